/*
 * Wraps one lazily built NewBaseBeanCache over the SelPtlPortlet bean, keyed by NOM_PORTLET with ;
 * as the separator and DES_PORTLET as the description. Every public method goes through getCache,
 * which is synchronized so that concurrent first calls build only one cache instance.
 */
package com.ralsafen.framework.cache;

import java.util.ArrayList;

/** Cache de exemplo da aplicacao: os portlets do bean SelPtlPortlet, pela chave NOM_PORTLET. */
public class CachePortletExemplo {

	private static NewBaseBeanCache cache = null;

	private static synchronized NewBaseBeanCache getCache() {
		if (cache == null) {
			cache = new NewBaseBeanCache(new String[] {"NOM_PORTLET"}, ";", "SelPtlPortlet", "CachePortletExemplo");
		}
		return cache;
	}

	public static ArrayList tableListByPK() {
		// A null filter returns every row; the filtered overload passes its filter through
		// unchanged.
		return getCache()._orderTableList(NewBaseCache.ORDERBYPK, null, "DES_PORTLET");
	}

	public static ArrayList tableListByPK(BaseFilter filtro) {
		return getCache()._orderTableList(NewBaseCache.ORDERBYPK, filtro, "DES_PORTLET");
	}

	public static ArrayList tableListByDescription() {
		return getCache()._orderTableList(NewBaseCache.ORDERBYDESCRIPTION, null, "DES_PORTLET");
	}

	public static void invalidate() {
		getCache().invalidate();
	}

	public static void refresh() {
		getCache()._refresh();
	}
}
