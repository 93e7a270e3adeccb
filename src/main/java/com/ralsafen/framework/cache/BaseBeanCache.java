/*
 * Fills the same PK-to-row-map cache as BaseCache, but from a bean instead of SQL. refresh builds
 * the bean and parameter schema named by m_xml, runs the bean, and reads the result collection
 * from the schema by reflection. Each element becomes an upper-cased column map stored under its
 * composite PK string, so BaseCache's get, keySet and entrySet read it unchanged. Only a refresh
 * that completes replaces m_valores and clears forceInvalid.
 */
package com.ralsafen.framework.cache;

import com.ralsafen.framework.bean.BaseBean;
import com.ralsafen.framework.bean.BaseParameterBean;
import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.MethodUtils;

public class BaseBeanCache extends BaseCache{

    public BaseBeanCache(String[] PK, String delimitator, String xml) {
        super(PK, delimitator, xml);
        
        Logger log = LoggerManager.getLogger("com.ralsafen.framework"); 

        log.trace(">> BaseBeanCache()");

        // Counting getStackTrace itself as index 0 and this constructor as 1, index 3 is the class
        // three calls up. Adding another constructor or helper in between changes which class is
        // recorded.
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        String cacheClass = traces[3].getClassName();
        
        log.info("O cache ["+cacheClass+"] foi utilizado pela primeira vez");
        // Runs on every construction and the list keeps duplicates, so each instance adds one
        // entry for refreshAll.
        CacheUtils.getInstance().addUsedCache(cacheClass);
        
        log.trace("<< BaseBeanCache()");
    }

    public void refresh() {
        long inicio = Calendar.getInstance().getTimeInMillis();
        BaseBean bean = null;
        BaseParameterBean schema = null;
        Object linha = null;
        Iterator iterator = null;
        Iterator iteratorprop = null;
        Collection colecao = null;
        HashMap tmpValores = new HashMap();
        ArrayList rsLista = new ArrayList();
        HashMap listavalores = null;
        int nColumn = 0;
        String currentPK = null;
        
        Logger log = LoggerManager.getLogger("com.ralsafen.framework"); 

        log.trace(">> BaseBeanCache.refresh");
        try{
            bean = BeanManager.getBeanInstance(m_xml);
            schema = BeanManager.getBeanParameterInstance(m_xml);
            bean.setBaseParameter(schema);
            // The results are read from the schema after execute, so the schema must be attached
            // before execute runs.
            bean.execute();
            
            // The getter name is built from m_xml: an m_xml of Foo calls getAllFoos with no
            // arguments.
            colecao = (Collection)MethodUtils.invokeMethod(schema, "getAll"+m_xml+"s", null);

            iterator = colecao.iterator();
            // Column names come only from the first element; an empty collection leaves both
            // rsLista and the new map empty.
            if (iterator.hasNext()){
                linha = iterator.next();
                Map mapFields = BeanUtils.describe(linha);
                iteratorprop = mapFields.keySet().iterator();
                
                while ( iteratorprop.hasNext() ){
                    rsLista.add( iteratorprop.next() );
                }
            }
            
            iterator = colecao.iterator();
            while (iterator.hasNext()){
                linha = iterator.next();
                currentPK = "";
                listavalores = new HashMap();
                Map mapFields = BeanUtils.describe(linha);
                
                for(nColumn = 0; nColumn < rsLista.size(); nColumn++){
                    // Keys are upper-cased so that BaseCache.get(PK, column), which upper-cases
                    // its column name, matches regardless of property case.
                    listavalores.put(((String)rsLista.get(nColumn)).toUpperCase(), mapFields.get(((String)rsLista.get(nColumn))));
                }
                for(nColumn = 0; nColumn < m_PK.length; nColumn++){
                    if(nColumn > 0){
                        currentPK += m_delimitator;
                    }
                    // With m_PK {ID, TIPO}, delimiter "|" and values 7 and A, the key is "7|A"; a
                    // later row with the same key replaces the earlier one.
                    currentPK += listavalores.get((m_PK[nColumn]).toUpperCase()).toString();
                }
                tmpValores.put(currentPK, listavalores);
            }
        }catch (BusinessException e){
            // A failed refresh leaves m_valores and forceInvalid as they were; a BusinessException
            // is rethrown as is, and anything else is wrapped.
            log.error("Erro no refresh do cache [ "+this.m_xml +"] : " + e.getMessage() );
            log.printStackTrace( e );
            log.trace("<< BaseBeanCache.refresh");
            throw e;
        }catch (Throwable e) {
            log.error("Erro no refresh do cache [ "+this.m_xml +"] : " + e.getMessage() );
            log.printStackTrace( e );
            log.trace("Saiu do BaseBeanCache.refresh");
            throw new BusinessException("" + e);
        }
        
        log.trace("Atuliza o cache na memória");
        m_valores = tmpValores;
        forceInvalid = false;
        
        long tempo =  Calendar.getInstance().getTimeInMillis() - inicio;
        log.warn("Refez o cache [" + m_xml + "] datasource: [" + m_datasource + "] em " + tempo + " ms");
        log.trace("<< BaseBeanCache.refresh");

    }

}
