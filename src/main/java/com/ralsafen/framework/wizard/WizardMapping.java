/*
 * Parses a wizard definition XML and indexes each wizard element by the text of its name child,
 * also recording its finish-action text. listPages later rebuilds WizardPage objects and their
 * directions from the stored element on every call, and iterator wraps that list. Read and parse
 * failures are turned into BusinessException.
 */
package com.ralsafen.framework.wizard;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.util.XmlUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;


public class WizardMapping{
    /**
     * Maps a wizard name to its DOM element, kept so listPages can read the pages again; a
     * repeated name replaces the earlier entry.
     */
    private HashMap mapWizard = new HashMap();

    /**
     * Maps a wizard name to its finish-action text.
     */
    private HashMap mapFinish = new HashMap();

    public static final String XML_WIZARD = "wizard";

    public static final String XML_NAME = "name";

    public static final String XML_FINISH_ACTION = "finish-action";

    public static final String XML_PAGES = "pages";

    public static final String XML_PAGE = "page";

    public static final String XML_FORWARD = "forward";

    public static final String XML_VALIDATION = "validation";

    public static final String XML_ATT_ID = "id";

    public static final String XML_TYPE = "type";

    public static final String XML_VALUE = "value";

    public static final String XML_DIRECTIONS = "directions";

    public static final String XML_DIRECTION = "direction";

    public static final String DIRECTION_FORWARD = "forward";

    public static final String DIRECTION_BACKWARD = "backward";

    public static final String DIRECTION_SELF = "self";

    /**
     * The stream is closed in the finally block even when load throws; open and close errors
     * become a BusinessException carrying the exception text.
     */
    public WizardMapping(String file){
	try{
	    InputStream fluxo = new FileInputStream(file);
	    try{
		load(fluxo);		
	    }
	    finally{
		fluxo.close();
	    }
	}
	catch(FileNotFoundException e){
	    throw new BusinessException("" + e);
	}
	catch(IOException e){
	    throw new BusinessException("" + e);
	}
    }

    /**
     * The caller keeps ownership of the stream; it is not closed here.
     */
    public WizardMapping(InputStream file){
	load(file);
    }

    public void load(InputStream fluxo){
	try{ 
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    // These three features stop the parser from resolving external entities or loading an
	    // external DTD while reading the file.
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    DocumentBuilder builder = factory.newDocumentBuilder();
	    Document document = builder.parse(fluxo);
	    Element element = document.getDocumentElement();

	    ArrayList wizardList = XmlUtils.getNodeElements(element, XML_WIZARD);
	    String name = "";

	    for(Iterator iterAux = wizardList.iterator(); iterAux.hasNext();){
		Element ELEMENT = (Element) iterAux.next();

		name = XmlUtils.getNodeValue(ELEMENT, XML_NAME);
		mapWizard.put(name, ELEMENT);
		mapFinish.put(name, XmlUtils.getNodeValue(ELEMENT, XML_FINISH_ACTION));
	    }
	}
	catch(BusinessException e){
	    throw e;
	}
	catch(Exception e){
	    throw new BusinessException(BusinessException.USER_SEVERITY, "EXCALIBUR", e.getMessage());
	}
    }

    public String getFinishAction(String wizardName){
	String finishAction = null;
	finishAction = (String) mapFinish.get(wizardName);
	return finishAction;
    }

    /**
     * Builds a new list on each call, in document order: every page under every pages element.
     * Within a page, each direction whose type is self, forward or backward sets that target;
     * other types are ignored, a repeated type lets the last one win, and a missing one stays "".
     */
    public ArrayList listPages(String name){
	Element element = (Element) mapWizard.get(name);

	ArrayList pages = new ArrayList();
	ArrayList xmlPages = com.ralsafen.framework.util.XmlUtils.getNodeElements(element, XML_PAGES);
	com.ralsafen.framework.wizard.WizardPage wizardPage = null;
	com.ralsafen.framework.wizard.WizardPageDirection dir = null;

	for(Iterator iterAux = xmlPages.iterator(); iterAux.hasNext();){

	    Element ELEMENT = (Element) iterAux.next();
	    ArrayList xmlPage = com.ralsafen.framework.util.XmlUtils.getNodeElements(ELEMENT, XML_PAGE);

	    for(Iterator iterChild = xmlPage.iterator(); iterChild.hasNext();){

		Element ELEMENTCHILD = (Element) iterChild.next();
		wizardPage = new WizardPage();
		dir = new WizardPageDirection();
		ArrayList pageDirections = com.ralsafen.framework.util.XmlUtils.getNodeElements(ELEMENTCHILD,
				XML_DIRECTIONS);

		for(Iterator iterDirs = pageDirections.iterator(); iterDirs.hasNext();){
		    Element ELEMENTDIRS = (Element) iterDirs.next();
		    ArrayList pageDirection = com.ralsafen.framework.util.XmlUtils.getNodeElements(ELEMENTDIRS,
					    XML_DIRECTION);
		    for(Iterator iterDir = pageDirection.iterator(); iterDir.hasNext();){
			Element ELEMENTDIR = (Element) iterDir.next();

			if(com.ralsafen.framework.util.XmlUtils.getNodeValue(ELEMENTDIR, XML_TYPE).equals(
					DIRECTION_SELF)){
			    dir.setSelf(com.ralsafen.framework.util.XmlUtils.getNodeValue(ELEMENTDIR,
						XML_VALUE));
			}

			if(com.ralsafen.framework.util.XmlUtils.getNodeValue(ELEMENTDIR, XML_TYPE).equals(
					DIRECTION_FORWARD)){
			    dir.setForward(com.ralsafen.framework.util.XmlUtils.getNodeValue(ELEMENTDIR,
						XML_VALUE));
			}

			if(com.ralsafen.framework.util.XmlUtils.getNodeValue(ELEMENTDIR, XML_TYPE).equals(
					DIRECTION_BACKWARD)){
			    dir.setBackward(com.ralsafen.framework.util.XmlUtils.getNodeValue(ELEMENTDIR,
						XML_VALUE));
			}
		    }
		}

		wizardPage.setDirections(dir);

		// DOM getAttribute returns "" when the id attribute is absent, so such a page has an empty
		// id.
		wizardPage.setPageId(ELEMENTCHILD.getAttribute(XML_ATT_ID));

		wizardPage.setForward(com.ralsafen.framework.util.XmlUtils.getNodeValue(ELEMENTCHILD,
				XML_FORWARD));

		wizardPage.setValidation(com.ralsafen.framework.util.XmlUtils.getNodeValue(ELEMENTCHILD,
				XML_VALIDATION));

		pages.add(wizardPage);
	    }
	}
	return pages;
    }

    /**
     * Each call re-reads the pages, so iterators never share state.
     */
    public WizardIterator iterator(String name){
	return new WizardIterator(listPages(name));
    }
}
