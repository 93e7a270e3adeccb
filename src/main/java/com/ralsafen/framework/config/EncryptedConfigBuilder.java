/*
 * Follows the same steps as ConfigBuilder, but the source holds encrypted text. build(InputStream)
 * reads the whole stream into a string, decrypts it with Criptografia.decriptaSenha and parses the
 * result as XML. It then copies the design, environment, browser and feature values into Config.
 * Each single value is stored only when it is still unset, and features are merged. build(String)
 * finds the source as a file or a classpath resource. This class logs nothing, and its constructor
 * is protected, so it can be subclassed, yet getInstance always creates this class itself.
 */
package com.ralsafen.framework.config;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.security.LoaderUtils;
import com.ralsafen.framework.util.Criptografia;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashSet;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Lê o XML de configuração criptografado da aplicação e preenche a classe Config.
 */
public class EncryptedConfigBuilder
{

    /**
     * Single instance, created on the first call to the synchronized getInstance.
     */
    private static EncryptedConfigBuilder configbuilder = null;

    protected EncryptedConfigBuilder()
    {
    }

    /** Retorna a instância única. */
    public static synchronized EncryptedConfigBuilder getInstance()
    {
	if (configbuilder == null)
	{
	    configbuilder = new EncryptedConfigBuilder();
	}
	return configbuilder;
    }

    public void build(InputStream fluxo)
    {
	try
	{
	    Criptografia crip = new Criptografia();
	    // The whole stream must be read before decryption, because decriptaSenha works on one
	    // complete string.
	    String configCriptografado = readingTextFromInputStream(fluxo);
	    String sXmlConfig = crip.decriptaSenha(configCriptografado);
	    // The decrypted text is parsed from a StringReader, so it must be a whole XML document and
	    // no byte encoding is applied during parsing.
	    StringReader reader = new StringReader(sXmlConfig);
	    DOMParser parser = new DOMParser();
	    // Não resolve entidades externas nem DTDs externos
	    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    parser.parse(new InputSource(reader));
	    Document doc = parser.getDocument();
	    Element root = doc.getDocumentElement();
	    // Only the first match of each tag is used; if a tag is missing, the null from item(0)
	    // makes the next call throw, and that ends up as a BusinessException.
	    Element eConfDesign = (Element) root.getElementsByTagName("design").item(0);
	    Element eConfMenu = (Element) eConfDesign.getElementsByTagName("menu").item(0);
	    String backColor = getNodeValue(eConfMenu.getElementsByTagName("backcolor").item(0));
	    if (Config.getBackColor() == null)
	    {
		Config.setBackColor(backColor);
	    }
	    String fontColor = getNodeValue(eConfMenu.getElementsByTagName("fontcolor").item(0));
	    if (Config.getFontColor() == null)
	    {
		Config.setFontColor(fontColor);
	    }
	    Element eConfEnv = (Element) root.getElementsByTagName("environment").item(0);
	    String datasource = getNodeValue(eConfEnv.getElementsByTagName("datasource").item(0));
	    if (Config.getDataSource() == null)
	    {
		Config.setDataSource(datasource);
	    }
	    Element eConfBrowser = (Element) root.getElementsByTagName("browser").item(0);
	    String provider = getNodeValue(eConfBrowser.getElementsByTagName("provider").item(0));
	    if (Config.getBrowser() == null)
	    {
		Config.setBrowser(provider);
	    }
	    String version = getNodeValue(eConfBrowser.getElementsByTagName("version").item(0));
	    // Version 0 means unset; the text is parsed as a double, so "7" gives 7.0.
	    if (Config.getVersion() == 0)
	    {
		Config.setVersion(Double.parseDouble(version));
	    }
	    Element eConfFeatures = (Element) root.getElementsByTagName("features").item(0);
	    HashSet map = new HashSet();
	    NodeList nl = eConfFeatures.getElementsByTagName("feature");
	    for (int i = 0; i < nl.getLength(); i++)
	    {
		// Repeated feature names collapse into one set entry before they are merged into Config.
		map.add(getNodeValue(nl.item(i)));
	    }
	    Config.addFuncionalidades(map);
	}
	catch (Exception e)
	{
	    // Every failure, including one from decryption, is rethrown with only its toString text as
	    // the message.
	    throw new BusinessException(e + "");
	}
    }

    public void build(String xml)
    {
	InputStream fsin = null;
	try
	{
	    // A matching file path is preferred; otherwise the string is treated as a classpath
	    // resource name.
	    if (new File(xml).exists())
	    {
		fsin = new FileInputStream(xml);
	    }
	    else
	    {
		fsin = LoaderUtils.getDefaultLoader().getResourceAsStream(xml);
	    }
	    build(fsin);
	}
	catch (IOException e)
	{
	}
	finally
	{
	    try
	    {
		if (fsin != null)
		{
		    fsin.close();
		}
	    }
	    catch (IOException e)
	    {
	    }
	}
    }

    /**
     * Joins the text of element and document nodes recursively, so <a>x<b>y</b></a> gives "xy";
     * any other node returns its own value.
     */
    private String getNodeValue(Node oNode)
    {
	String sResult = new String();
	switch (oNode.getNodeType())
	{
	case Node.DOCUMENT_NODE:
	case Node.ELEMENT_NODE:
	    for (int iContador = 0; iContador < oNode.getChildNodes().getLength(); iContador++)
	    {
		sResult += this.getNodeValue(oNode.getChildNodes().item(iContador));
	    }
	    break;
	default:
	    sResult = oNode.getNodeValue();
	}
	return sResult;
    }

    /**
     * Each byte becomes one char with the same value from 0 to 255, so byte 0x41 gives 'A';
     * multi-byte sequences are not combined.
     */
    private static String readingTextFromInputStream(InputStream fluxo)
    {
	String ret = "";
	try
	{
	    // Read data in regular order

	    BufferedInputStream in = new BufferedInputStream(fluxo);
	    // Create a buffered stream
	    int bytelido = 0;
	    while ((bytelido = in.read()) != -1)
	    {
		ret += (char) bytelido;
	    }
	    // Closing the buffered wrapper also closes the caller's stream; build(String) closes it
	    // again in its finally block.
	    in.close();

	}
	catch (IOException e)
	{
	}
	// If reading fails, the text gathered up to that point is returned, and decryption runs on
	// that partial text.
	return ret;
    }
}
