package com.ralsafen.framework.portal;

/**
 * Declares no methods; implementers only inherit the always-true constant below.
 */
public interface PortalFormIdentifier {
	
	/**
	 * Se este formulário for um formulário para o portal, informar o elemento portalActionForm como verdadeiro
	 */
	public static final Boolean IS_PORTAL_ACTIONFORM = true;

}
