/*
 * Stand-in for the Stringbeans portal (com.nabhinc.portal.core.PortalServlet),
 * which no package registry serves. It holds only the members that ralsafen
 * calls (ConfigServlet, ConfigFilter, ThemeDirTag, PortletPathTag); it is not
 * the portal.
 */
package com.nabhinc.portal.core;

import java.util.HashMap;

import javax.servlet.http.HttpServlet;

public class PortalServlet extends HttpServlet {

	private static PortalServlet instance = null;

	private static HashMap portalApps = new HashMap();

	public PortalServlet() {
		instance = this;
	}

	/** The portal servlet the container started, or null where none runs. */
	public static PortalServlet getInstance() {
		return instance;
	}

	/** Folder of the themes under the web app root. */
	public static String getThemesDir() {
		return "themes";
	}

	/** Application of the portal registered under that name. */
	public static PortalApp getPortalApp(String name) {
		return (PortalApp) portalApps.get(name);
	}

	/** The portal reads its portlet file again; the stand-in has no portlets to reload. */
	public void processPortletFile(String portletFile) {
	}
}
