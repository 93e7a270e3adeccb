/*
 * Stand-in for the Stringbeans portal's user configuration
 * (com.nabhinc.portal.core.UserConfig), which no package registry serves:
 * only the fields that ralsafen's PortletPathTag reads.
 */
package com.nabhinc.portal.core;

public class UserConfig {

	public String[] tabs = null;

	public String[] tabLabels = null;
}
