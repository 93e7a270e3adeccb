/*
 * Holds keyed rows per locale and serves them to the current thread. Each read checks isValid,
 * calls the subclass's _refresh when it returns false, and then looks up the map for the locale
 * that LocaleUtils reports for the current thread id. m_locales_valores maps a locale to a map
 * from a joined primary-key string to a row map with upper-cased column names. _tableMap and
 * _orderTableList build key–description views from _keySet and _get.
 */
package com.ralsafen.framework.cache;

import com.ralsafen.framework.util.LocaleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public abstract class NewBaseCache {
	
    protected String[] m_PK = null;
    
    protected String m_delimitator = null;
    
    protected String m_xml = null;
    
    protected String m_datasource = null;
    
    // lido pelas threads de cada locale enquanto o refresh grava
    protected Map m_locales_valores = Collections.synchronizedMap(new HashMap());
    
    protected HashMap m_valores = new HashMap();
    
    /**
     * One-shot flag: invalidate sets it, and the next isValid call clears it and reports the cache
     * stale.
     */
    protected boolean forceInvalid = false;  
    
    protected final static int ORDERBYPK = 0;
	
	protected final static int ORDERBYDESCRIPTION = 1;
	
	public void invalidate() {
		forceInvalid = true;
	}	
	
	public NewBaseCache(String[] PK, String delimitator, String xml, String datasource) {
        applyParameters (PK, delimitator, xml, datasource);
	}
	
	public NewBaseCache(String[] PK, String delimitator, String xml) {
        this(PK, delimitator, xml, (String)null);
    }
    
    
    /**
     * Stale when no locale has been loaded yet or after invalidate; NewBaseBeanCache adds its
     * timeout on top of this.
     */
    protected boolean isValid() {
        boolean result = true;
        
        if (result) {
            result = m_locales_valores!=null;
        }
        if (result) {
            result = m_locales_valores.size()!=0;
        }
        if (forceInvalid){
            forceInvalid = false;
            result  = false;
        }
        return result;
    }
    
    public abstract void _refresh();
    
    public Set _keySet() {

        Set result = null;
        
        if (!isValid()) {
            _refresh();
        }
        
        try { 
            // The thread's locale must be one the refresh loaded, otherwise valores is null and a
            // NullPointerException follows. The result is a view of that locale's map.
            HashMap valores = (HashMap)m_locales_valores.get(LocaleUtils.getInstance().getCurrentLocaleByThreadId(Thread.currentThread().getId()));
            result = valores.keySet();
        } catch (RuntimeException e) {
            throw e;
        }

        return result;
    }
    
    public Set _entrySet() {

        Set result = null;
        
        if (!isValid()) {
            _refresh();
        }
        
        try { 
            HashMap valores = (HashMap)m_locales_valores.get(LocaleUtils.getInstance().getCurrentLocaleByThreadId(Thread.currentThread().getId()));
            result = valores.entrySet();
        } catch (RuntimeException e) {
            throw e;
        }

        return result;
    }

    public Object _get(String PK, String columnname) {

        Object result;
        HashMap map = _get(PK);
        
        if (map==null) {
            return null;
        }
        
        try {
            // The column name is upper-cased to match how rows are stored. An unknown key returns
            // null instead of throwing.
            result = map.get(columnname.toUpperCase()); 
        } catch (RuntimeException e) {
            throw e;
        }

        return result; 
    }

    public HashMap _get(String PK) {

        HashMap result = null;

        if (!isValid()) {
            _refresh();
        }
        
        try {
            HashMap valores = (HashMap)m_locales_valores.get(LocaleUtils.getInstance().getCurrentLocaleByThreadId(Thread.currentThread().getId()));
            result = (HashMap)valores.get(PK);  
        } catch (RuntimeException e) {
            throw e;
        }

        return result;
    }

    public HashMap _tableMap(String DESCRIPTION) {

        HashMap result = new HashMap();

        String PK = null;
        
        for (Iterator key = _keySet().iterator(); key.hasNext();) {
            PK = (String) key.next();
            // Each key maps to that row's DESCRIPTION column, and every _get call here runs
            // isValid again.
            result.put(PK, _get(PK, DESCRIPTION));
        }
        
        return result;
    }

    public ArrayList _orderTableList(int orderby, BaseFilter filtro, String DESCRIPTION) {

        TreeSet set = null;

        ArrayList result = new ArrayList();

        String PK = null;
        BaseElement elemento = null;
        Object[] lista = null;
       
        set = new TreeSet();
        
        for (Iterator key = _keySet().iterator(); key.hasNext();) {
            PK = (String) key.next();

            // The filter sees the full row map. The distinct filters remember keys, so each call
            // needs a fresh instance.
            if (filtro!=null && !filtro.validate(_get(PK))) {
                continue;
            }

            elemento = new BaseElement();
            // ORDERBYDESCRIPTION swaps the roles so the TreeSet sorts by description, which must
            // then be Comparable; ordering and the dropping of equal elements follow BaseElement's
            // comparison.
            switch (orderby) {
                case ORDERBYPK:
                    elemento.setPK(PK);
                    elemento.setValue(_get(PK, DESCRIPTION));
                    break;

                case ORDERBYDESCRIPTION:
                    elemento.setValue(PK);
                    elemento.setPK((Comparable)_get(PK, DESCRIPTION));
                    break;
                    
                default:
                    throw new IllegalStateException("Tipo de ordenacao invalida");
            }
            
            set.add(elemento);
        }

        
        
        for (Iterator key = set.iterator(); key.hasNext();) {
            elemento = (BaseElement) key.next();
            // Swapping back makes every entry [key, description] in either order, for example
            // {"10", "Brasil"}.
            switch (orderby) {
                case ORDERBYPK:
                    lista = new Object[] { elemento.getPK(), elemento.getValue() };
                    break;

                case ORDERBYDESCRIPTION:
                    lista = new Object[] { elemento.getValue(), elemento.getPK() };
                    break;
                    
                default:
                    throw new IllegalStateException("Tipo de ordenacao invalida");
            }
            result.add(lista);
        }        
        
        return result;
    }
    
    /**
     * Stores the values as given; NewBaseBeanCache builds row keys from m_PK and m_delimitator.
     */
    public void applyParameters(String[] PK, String delimitator, String xml, String datasource)  {
        try {
            this.m_PK = PK;
            this.m_delimitator = delimitator;
            this.m_xml = xml;
            this.m_datasource = datasource;
        } catch (Exception e) {
            throw new  IllegalStateException("Erro ao atualizar os parametros do cache");
        }
    }     

}
