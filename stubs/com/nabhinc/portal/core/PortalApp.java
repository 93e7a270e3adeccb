/*
 * Stand-in for the Stringbeans portal's application descriptor
 * (com.nabhinc.portal.core.PortalApp), which no package registry serves:
 * only the fields that ralsafen's PortletPathTag reads.
 */
package com.nabhinc.portal.core;

public class PortalApp {

	public String idParam = null;

	public String nameParam = null;
}
