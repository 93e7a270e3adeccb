/*
 * Keeps one shared registry of Domain objects, filled from XML config files and read back
 * according to the calling thread's locale. addConfigFile(String) opens a file and passes the
 * stream to addConfigFile(InputStream), which turns each domain element into a Domain and stores
 * it by its domain-name. Loads add to the same map, so domains from several files build up, and a
 * repeated domain-name replaces the earlier entry.
 */
package com.ralsafen.framework.domain;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.util.LocaleUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A classe <code>DomainManager</code> atua como um repositorio
 * de objetos <code>Domain</code>
 * 
 */
public class DomainManager {
	
	private static DomainManager instance = null;

	/**
	 * Maps a domain-name, which may carry an underscore and locale suffix, to its Domain; only
	 * addConfigFile puts entries here.
	 */
	private HashMap domains = new HashMap();

	private DomainManager() {
		
 	}
	
	public static synchronized DomainManager getInstance() {
		if(instance == null) {
			instance = new DomainManager();
		}
		return instance;
 	}
	
	/**
	 * For pattern uf and a current locale string L, this looks up uf_L first and then falls back
	 * to uf. If neither key exists, it throws DomainNotFoundException instead of returning null.
	 */
	public Domain getDomain(String pattern) {

		Domain domain = null;
		
		long threadId = Thread.currentThread().getId();
		String sUserLocale  = LocaleUtils.getInstance().getCurrentLocaleByThreadId(threadId);
		
		domain = (Domain)domains.get(pattern + "_" +sUserLocale);
		
		if (domain == null){
			domain = (Domain)domains.get(pattern);
		}
		
		if (domain == null)
			throw new DomainNotFoundException("O Dominio ["+ pattern +"] nao foi encontrado!");
		
		return domain;
	}
	
	/**
	 * Element and document nodes yield the joined values of all their descendants, found by
	 * recursion. Any other node, such as a text node, yields its own node value. A null node
	 * throws NullPointerException.
	 */
	private String getNodeValue(Node oNode) {

		String sResult = new String();

		switch(oNode.getNodeType()) {
			case Node.ELEMENT_NODE:
			case Node.DOCUMENT_NODE:
				for(int iContador = 0; iContador < oNode.getChildNodes().getLength(); iContador++) {
					sResult += getNodeValue(oNode.getChildNodes().item(iContador));
				}

				break;
			default:
				sResult = oNode.getNodeValue();

				break;
		}

		return sResult;

	}

	public static void main(String[] args) {

		new DomainManager();

	}
	
	/**
	 * Always returns null; the names of loaded files are not kept.
	 */
	public String getConfigFile() {
		return null;
	}

	public void addConfigFile(InputStream fsin) {
		
		HashMap tempProperties = new HashMap();
		Domain tempDomain = new Domain();
		
		try {
			
			DOMParser parser = new DOMParser();

			// Nao resolve entidades externas nem DTDs externos
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			parser.parse(new InputSource(fsin));
			Document doc = parser.getDocument();

			Element root = doc.getDocumentElement();

			NodeList domainList = root.getElementsByTagName("domain");

			for (int i = 0; i < domainList.getLength(); ++i) {
								
				String tempPattern = this.getNodeValue(((Element)domainList.item(i)).getElementsByTagName("domain-name").item(0));
				String tempTagClass = this.getNodeValue(((Element)domainList.item(i)).getElementsByTagName("domain-class").item(0));
				
				NodeList paramList = ((Element)domainList.item(i)).getElementsByTagName("init-param");
				
				for (int j = 0; j < paramList.getLength(); ++j) {
					String tempKey = this.getNodeValue(((Element)paramList.item(j)).getElementsByTagName("param-name").item(0));
					String tempValue = this.getNodeValue(((Element)paramList.item(j)).getElementsByTagName("param-value").item(0));
					String tempConcat;
					try {
						// When param-concat is missing, item(0) is null, so getNodeValue throws
						// and the catch below falls back to Domain.CONCAT_UPDATE.
						tempConcat = this.getNodeValue(((Element)paramList.item(j)).getElementsByTagName("param-concat").item(0));
						if (tempConcat == null) {
							tempConcat = Domain.CONCAT_UPDATE;
						}
					} catch (Throwable e) {				
						tempConcat = Domain.CONCAT_UPDATE;
					}

					// Each parameter is stored as a two-element array, value first and concat mode
					// second; a repeated param-name keeps the last one.
					tempProperties.put(tempKey, new String[] {tempValue,tempConcat} );
				}
				
				tempDomain.setPattern(tempPattern);
				tempDomain.setTagClass(tempTagClass);
				tempDomain.setProperties(tempProperties);
				
				domains.put(tempPattern,tempDomain);

				// New objects for each domain, so the entry just stored in the map is not changed
				// by the next iteration.
				tempProperties = new HashMap();
				tempDomain = new Domain();

			}

		}
		catch (SAXException e) {
			throw new BusinessException("" + e);
		}
		catch (IOException e) {
			throw new BusinessException("" + e);
		}		
	}
	
	public void addConfigFile(String domainsConfigFile) {
		
		FileInputStream fluxo = null;
		
		try {

			fluxo = new FileInputStream(domainsConfigFile);

			addConfigFile(fluxo);
			
		}
		catch (IOException e) {
			throw new BusinessException("" + e);
		}
		finally {
			
			if(fluxo != null) {
				try {
					fluxo.close();
				}
				catch(IOException e) {
					// ignorar
				}
			}
			
		}		

	}

	public static void setConfigFile(String domainsConfigFile) {
		DomainManager.getInstance().addConfigFile(domainsConfigFile);
	}

}
