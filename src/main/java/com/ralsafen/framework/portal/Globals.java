package com.ralsafen.framework.portal;

import java.io.Serializable;

/**
 * Classe responsável por manter as informações globais do portal.
 */
public class Globals implements Serializable {
    
    /** Contante com a chave do nome d usuario do portal. */
    public static final String PORTAL_USER_NAME_KEY = "com.ralsafen.framework.portal.PORTAL_USER_NAME";
    
    /** Constante com a chave do locale do portal. */
    public static final String PORTAL_USER_LOCALE_KEY = "com.ralsafen.framework.portal.PORTAL_USER_LOCALE";
}
