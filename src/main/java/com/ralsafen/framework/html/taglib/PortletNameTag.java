/*
 * Writes the display name of the current portlet into the JSP page. For any portlet other than
 * "Menu", it reads an XML menu held as text in the application-scope portlet session. It then
 * walks each role element and that role's function elements, and writes the description of the
 * first function whose id matches the portlet name, ignoring case. For the "Menu" portlet it
 * writes the session attribute "_too_description" instead, when that attribute is set. Any failure
 * writes an empty string, and the tag body is always included.
 */
package com.ralsafen.framework.html.taglib;

import com.ralsafen.framework.util.XmlUtils;

import java.io.StringReader;

import javax.portlet.PortletConfig;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.taglib.TagUtils;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PortletNameTag extends TagSupport {

	public PortletNameTag() {
		super();
	}

	/**
	 * Element names searched for in the menu document read from the session.
	 */
	protected final String ROLE_NODE = "role";

	protected final String FUNCTION_NODE = "function";

	protected final String DESC_NODE = "description";

	protected final String PARAMETER_NODE = "parameter";

	@Override
	public int doStartTag() throws JspException {
	
		try {

			HttpServletRequest request =
				(HttpServletRequest) this.pageContext.getRequest();
			
			PortletConfig portletConfig = 
				(PortletConfig) request.getAttribute("javax.portlet.config");

			if(!portletConfig.getPortletName().equals("Menu")){
				RenderRequest pReq = (RenderRequest)request.getAttribute("javax.portlet.request");
				PortletSession portletSession = pReq.getPortletSession();
				// Concatenating with "" turns an absent attribute into the text "null", which does
				// not parse as XML and so ends in the catch block below.
				String str_doc = portletSession.getAttribute("com.ralsafen.portal.MENU",PortletSession.APPLICATION_SCOPE)+"";
	
				DOMParser parser = new DOMParser();

				InputSource is = new InputSource( new StringReader(str_doc) );
				parser.parse(is);

				Document doc = parser.getDocument();
				Element root = doc.getDocumentElement();
				
				// Set once a matching function is written, so both loops stop at the first match
				// and later roles with the same function id are skipped.
				boolean achou = false;
		
				NodeList roles =  root.getElementsByTagName(ROLE_NODE);
				 String menuName = "";
				String menuDesc = ""; 
				for (int it=0;it<roles.getLength();it++){
					Element role = (Element)roles.item(it);	
					menuName = role.getAttribute("id");
					// When a role has no description element, item(0) is null and the resulting
					// exception ends the whole lookup through the catch block.
					menuDesc = getNodeValue(role.getElementsByTagName(DESC_NODE).item(0));
			
					NodeList functions = role.getElementsByTagName(FUNCTION_NODE);
			
					for (int j=0;j<functions.getLength();j++){			
						Element function = (Element)functions.item(j);	
						// Both sides are upper-cased, so a portlet named "Cadastro" matches a
						// function with id "CADASTRO".
						if(portletConfig.getPortletName().toUpperCase().equals(function.getAttribute("id").toUpperCase())){
							TagUtils.getInstance().write(this.pageContext,XmlUtils.getNodeValue(function, DESC_NODE));
							achou = true;
							break;						
						}
					}
					if(achou) break;						
					
				}
			} else {
				RenderRequest pReq = (RenderRequest)request.getAttribute("javax.portlet.request");
				PortletSession portletSession = pReq.getPortletSession();
				if(portletSession.getAttribute("_too_description") != null) {
					TagUtils.getInstance().write(this.pageContext, portletSession.getAttribute("_too_description")+"" );
				}
			}
		} catch (Throwable t) {
			// Any exception or error, such as a missing portlet config or request attribute,
			// produces empty output instead of failing the page.
			TagUtils.getInstance().write(this.pageContext, "");
		}

		
		return EVAL_BODY_INCLUDE;
	}
	
	/**
	 * Builds the text of a node. Element and document nodes recurse over their children in order
	 * and join the results, while any other node returns its own value. For example,
	 * <description>Ab<b>c</b></description> gives "Abc".
	 */
	public String getNodeValue(Node oNode){
	    String sResult = new String();
	    
	    switch(oNode.getNodeType()){
	        case Node.ELEMENT_NODE:
	        case Node.DOCUMENT_NODE:
		        for(int iContador = 0;iContador<oNode.getChildNodes().getLength();iContador++){
		            sResult += getNodeValue(oNode.getChildNodes().item(iContador)); 
		        } 
		        break;
	    
	        default: 
	            sResult = oNode.getNodeValue();
	    }
	    
	    return sResult;
	}
	
	@Override
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}
	
	@Override
	public void release() {
		super.release();
	}
}
