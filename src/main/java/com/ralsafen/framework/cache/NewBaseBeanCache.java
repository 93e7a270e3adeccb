/*
 * Builds a per-locale cache from a bean. The constructor fixes the locale list and records the
 * creating class. _refresh runs the bean once per locale and stores its rows by joined primary key
 * in m_locales_valores, and isValid decides when the base-class accessors must call _refresh
 * again. dtRefresh ties these together: isValid stamps it each time it reports the cache stale, so
 * every refresh starts a new timeout window.
 */
package com.ralsafen.framework.cache;

import com.ralsafen.framework.bean.BaseBean;
import com.ralsafen.framework.bean.BaseParameterBean;
import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.sqldinamico.util.SQLDinamicoLocaleUtils;
import com.ralsafen.framework.util.DataException;
import com.ralsafen.framework.util.LocaleUtils;
import com.ralsafen.framework.util.ResourceBundleUtils;
import com.ralsafen.framework.util.UtilData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.MethodUtils;

public class NewBaseBeanCache extends NewBaseCache {
	
    private String cacheName = "";
    private String beanName = "";
    private String locales[];
    Date dtRefresh = null;
	public NewBaseBeanCache(String[] PK, String delimitator, String beanName, String cacheName) {
		// The bean name fills the parent's xml argument, and the datasource stays null.
		super(PK, delimitator, beanName );
        this.beanName = beanName;
        this.cacheName = cacheName;
        String modulo = ResourceBundleUtils.getModulo();
        String sLocales = LocaleUtils.getDefault();
        try {
            // A non-blank system property "<modulo>.locales" overrides the default list, and any
            // failure reading it keeps the default; "pt_BR,en_US" gives two locales.
            String sLocalesAux = System.getProperty(modulo + ".locales");
            if (sLocalesAux!=null && !"".equals(sLocalesAux.trim())) {
                sLocales = sLocalesAux;
            }
        } catch (Throwable t) {
        }
        locales = sLocales.split(",");
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace(">> NewBaseBeanCache()");
		StackTraceElement[] traces = Thread.currentThread().getStackTrace();
		// Frame 0 is getStackTrace and frame 1 is this constructor, so frame 3 lies two calls
		// further out; its class is logged and registered with CacheUtils as a used cache.
		String cacheClass = traces[3].getClassName();
		log.info("O cache [" + cacheClass + "] foi utilizado pela primeira vez");
		CacheUtils.getInstance().addUsedCache(cacheClass);
		log.trace("<< NewBaseBeanCache()");
	}

    public void _refresh() {
    	long inicio = Calendar.getInstance().getTimeInMillis();
        BaseBean bean = null;
        BaseParameterBean schema = null;
        Object linha = null;
        Iterator iterator = null, iteratorprop = null;
        Collection colecao = null;
        
        HashMap tmpValores = new HashMap();
        ArrayList rsLista = new ArrayList();
        HashMap listavalores = null;
        int nColumn = 0;
        
        String currentPK = null;
        
        long threadId = Thread.currentThread().getId();        
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        log.trace(">> NewBaseBeanCache._refresh");
        // Each locale is loaded on its own, after the locale is bound to the current thread id
        // through SQLDinamicoLocaleUtils and before the bean runs.
        for (int i=0;i<locales.length;i++) {
        	tmpValores = new HashMap();
        	rsLista = new ArrayList();
            String locale = locales[i];
            SQLDinamicoLocaleUtils.getInstance().setThreadIdLocale(threadId, locale);
            try {
                bean = BeanManager.getBeanInstance(this.beanName);
                schema = BeanManager.getBeanParameterInstance(this.beanName);
                bean.setBaseParameter(schema);
                bean.execute();
                // Rows come from the schema's getAll<beanName>s method, called by reflection; bean
                // "Cliente" needs getAllClientes.
                colecao = (Collection) MethodUtils.invokeMethod(schema, "getAll" + this.beanName + "s", null);
    			iterator = colecao.iterator();
    			// Property names are taken from the first row only and reused for every row. An
    			// empty collection leaves the locale with an empty map.
    			if (iterator.hasNext()) {
    				linha = iterator.next();
    				Map<?,?>  mapFields = BeanUtils.describe(linha);
    				iteratorprop = mapFields.keySet().iterator();
	    			while (iteratorprop.hasNext()) {
	    				 rsLista.add(iteratorprop.next());
	    			}
    			}
    			iterator = colecao.iterator();
                while (iterator.hasNext()) {
                	linha = iterator.next();
                	currentPK = "";
                    listavalores = new HashMap();
                    
        			Map<?,?>  mapFields = BeanUtils.describe(linha);
                    for (nColumn = 0; nColumn < rsLista.size(); nColumn++) {
                    	// Column keys are stored upper-cased, which is why _get and the filters
                    	// upper-case the names they look up.
                    	listavalores.put(((String)rsLista.get(nColumn)).toUpperCase(), mapFields.get(((String)rsLista.get(nColumn))));
                    }
                    // Key values are joined with m_delimitator in m_PK order: PK {codigo, idioma}
                    // with "|" gives "10|en". A missing key column aborts the refresh, and a later
                    // row with the same key replaces an earlier one.
                    for (nColumn = 0; nColumn < m_PK.length; nColumn++) {
                        if (nColumn > 0) {currentPK += m_delimitator;}
                        if (listavalores.get(m_PK[nColumn].toUpperCase()) == null) {
                        	throw new BusinessException("Erro no refresh do cache [" + cacheName + "]: Campo "+m_PK[nColumn]+" não encontrado no bean "+ beanName +".");
                        }
                    	currentPK +=  listavalores.get(m_PK[nColumn].toUpperCase()).toString();
                    }

                    tmpValores.put(currentPK, listavalores);
                }
            } catch (BusinessException e) {
                log.error("Erro no refresh do cache [" + cacheName + "], bean ["+ beanName +"], locale [" + locale + "] : " + e.getShortMessage());
                log.printStackTrace(e);
                log.trace("<< NewBaseBeanCache._refresh");
                throw e;
            } catch (Throwable e) {
                log.error("Erro no refresh do cache [" + cacheName + "], bean [" + beanName + "], bean ["+ beanName +"], locale [" + locale + "] : " + e);
                log.printStackTrace(e);
                log.trace("Saiu do NewBaseBeanCache._refresh");
                throw new BusinessException(e+"");
            }
            log.trace("Atualiza o cache na memória");
            // The locale's map is replaced whole rather than merged, so rows the bean no longer
            // returns disappear; locales refreshed before a failing one keep their new maps.
            this.m_locales_valores.put(locale, tmpValores);

        }
        SQLDinamicoLocaleUtils.getInstance().removeThreadIdLocale(threadId);
        
        long tempo = Calendar.getInstance().getTimeInMillis() - inicio;
        log.warn("(Re)Fez o cache [" + cacheName + "], bean ["+ this.beanName +"] em " + tempo + " ms");
        log.trace("<< NewBaseBeanCache.refresh");
    }

    
    protected boolean isValid() {
		boolean result;
		Date dtNow = new Date(System.currentTimeMillis());

		result = super.isValid();
		if (result) {
			result = dtRefresh != null;
		}
		if (result) {
			try {
				// The cache is valid while fewer seconds than the configured timeout have passed
				// since dtRefresh, or always when the timeout is negative. With timeout 300, 299 s
				// elapsed is valid and 300 s is not. A date error counts as stale.
				result = UtilData.dateDiff(dtRefresh, dtNow, UtilData.SECOND) < CacheUtils.getInstance()
						.getCacheConfig(cacheName).getTimeout() || CacheUtils.getInstance().getCacheConfig(cacheName).getTimeout() < 0;
			} catch (DataException e) {
				result = false;
			}
		}
		// Stamping the time on every stale answer also covers the first call, when dtRefresh is
		// still null.
		if (!result) {
			dtRefresh = dtNow;
		}
		return result;
	}
}
