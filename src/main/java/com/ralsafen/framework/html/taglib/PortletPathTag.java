/*
 * Writes a breadcrumb trail for the current portal page. It reads the page index, the tab labels
 * and the application name from request attributes set by the portal, and picks the label of the
 * tab at that index. For ordinary portlets it writes a fixed "Menu de Topo" link followed by the
 * page name. For the "Menu" portlet it writes the page name, then "_too_path" and
 * "_too_description" from the portlet session. Any exception writes nothing, and the body is still
 * included.
 */
package com.ralsafen.framework.html.taglib;

import com.nabhinc.portal.core.PortalApp;
import com.nabhinc.portal.core.PortalServlet;
import com.nabhinc.portal.core.UserConfig;

import java.net.URLEncoder;

import javax.portlet.PortletConfig;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.taglib.TagUtils;
import org.w3c.dom.Node;

public class PortletPathTag extends TagSupport {

	public PortletPathTag() {
		super();
	}
	
	@Override
	public int doStartTag() throws JspException {
	
		try {
			HttpServletRequest request =
				(HttpServletRequest) this.pageContext.getRequest();
				
			UserConfig appConfig = 
				(UserConfig)request.getAttribute("com.nabhinc.portal.core.app_config");
			
			PortletConfig portletConfig = 
				(PortletConfig) request.getAttribute("javax.portlet.config");

			int pageIndex = -1;
			// Unboxing throws when the page index attribute is absent, and the catch below turns
			// that into empty output.
			pageIndex = ((Integer)request.getAttribute("com.nabhinc.portal.core.page_index")).intValue();
			String appName = (String)request.getAttribute("com.nabhinc.portal.core.app_name");
			
			String appParamStr = "?";
			PortalApp appInfo = PortalServlet.getPortalApp(appName);
	
			// Builds a query string from the application's id and name request parameters. For
			// example, idParam "app" with value "a b" and nameParam "n" with value "x" give
			// "?app=a+b&n=x". A missing request parameter makes encode throw, which ends the tag
			// with empty output.
			if (appInfo != null && appInfo.idParam != null) {
				StringBuffer sb = new StringBuffer();
				if (appInfo.idParam!=null) {
					String appParamValue = request.getParameter(appInfo.idParam);
					sb.append("?");
					sb.append(appInfo.idParam);
					sb.append("=");
					sb.append(URLEncoder.encode(appParamValue,"UTF-8"));
				}
				if (appInfo.nameParam!=null) {
					String appParamValue = request.getParameter(appInfo.nameParam);
					sb.append("&");
					sb.append(appInfo.nameParam);
					sb.append("=");
					sb.append(URLEncoder.encode(appParamValue,"UTF-8"));
				}
				appParamStr = sb.toString();
			}
	
			String pageName;
			
			// Only the tab whose position equals pageIndex writes anything, so an index of -1 or
			// one past the end of tabs writes nothing. tabLabels is read at the same position, so
			// it must be at least as long as tabs.
			for (int i=0;i<appConfig.tabs.length;i++) {
				if (i==pageIndex) {
					pageName = appConfig.tabLabels[i];
					if(!portletConfig.getPortletName().equals("Menu")){
						TagUtils.getInstance().write(this.pageContext, "<a class=\"lnk_bread\">Menu de Topo</a> \u00bb <b>"+pageName+"</b>");
					} else {
						RenderRequest pReq = (RenderRequest)request.getAttribute("javax.portlet.request");
						PortletSession portletSession = pReq.getPortletSession();
						Object _too_description = portletSession.getAttribute("_too_description");
						Object _too_path = portletSession.getAttribute("_too_path");
						Object _too_item = portletSession.getAttribute("_too_item");
						
						// All three session values must be present; if any one is missing, the
						// "Menu" portlet writes no breadcrumb at all.
						if(_too_description != null && _too_path != null && _too_item != null) {
							TagUtils.getInstance().write(this.pageContext, "<a class=\"lnk_bread\">"+pageName+"</a>" + " \u00bb " + "<a class=\"lnk_bread\">"+_too_path+"</a>" + " \u00bb " + "<b>"+_too_description+"</b>");
						}
					}
				}
			}
	
		} catch (Throwable t) {
			// Any exception, including a missing request attribute or a null UserConfig, ends here
			// with empty output.
			TagUtils.getInstance().write(this.pageContext, "");
		}
		
		return EVAL_BODY_INCLUDE;
	}
	
	/**
	 * Joins the text of a node recursively, as in PortletNameTag: element and document nodes
	 * concatenate their children's text, and other nodes return their own value.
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
