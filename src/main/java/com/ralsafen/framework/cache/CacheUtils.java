/*
 * Process-wide singleton that collects CacheResource configurations and drives cache classes by
 * name through reflection. Resources are added from classpath resources, files or streams and are
 * searched in the order added. usedCaches is static and filled by BaseBeanCache's constructor;
 * refreshAll walks that list, while invalidateAll walks the class names from the configurations.
 * The refresh, invalidate and table-list helpers load a class by name and invoke a public method
 * on it with the Class object as target, so the called method must be static.
 */
package com.ralsafen.framework.cache;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.security.LoaderUtils;
import com.ralsafen.framework.util.ResourceBundleUtils;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class CacheUtils {

    /**
     * Instancia singleton
     */
    static private CacheUtils instance = null;

    /**
     * Contrutor padrao
     */
    private CacheUtils() {

    }

    /**
     * Lista de configuracoes
     */
    private ArrayList list = new ArrayList();
    
    /**
     * Lista dos caches usados
     */
    private static ArrayList<String> usedCaches = new ArrayList<String>();

    /**
     * Registra um cache que foi utilizado
     */
    public void addUsedCache(String cacheClass){
        // Appends even when the name is already present, so a class registered twice is refreshed
        // twice by refreshAll.
        usedCaches.add(cacheClass);
    }
    
    /**
     * Resgata a instancia singleton
     */
    static public synchronized CacheUtils getInstance() {
        // Created lazily; the method is synchronized so concurrent first calls share one instance.
        if (instance == null) {
            instance = new CacheUtils();
        }

        return instance;
    }

    public void addCacheResource(String resourcename) {
        ClassLoader loader = LoaderUtils.getDefaultLoader();
        // The resource is looked up through LoaderUtils' default loader rather than this class's
        // loader.
        list.add(CacheResource.load(loader.getResourceAsStream(resourcename)));
    }

    public void addCacheFile(String resourcename) {
        list.add(CacheResource.load(resourcename));
    }

    public void addCacheFile(InputStream stream) {
        list.add(CacheResource.load(stream));
    }

    public CacheConfig getCacheConfig(String name) {
        CacheConfig result = null;

        Iterator iterator = list.iterator();

        // The first resource in order of addition that knows the name wins; its lookup exception
        // is swallowed so the search can continue.
        while ((result == null) && iterator.hasNext()) {
            CacheResource resource = (CacheResource) iterator.next();

            try {
                result = resource.findConfigByName(name);
            } catch (Throwable t) {
            }
        }
        // The missing configuration is reported only after every resource has failed.
        if (result == null) {
            throw new BusinessException("configuracao do cache [" + name + "] nao encontrada");
        }

        return result;
    }
    
    
    public void refreshAll(){
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        log.trace(">>CacheUtils.refreshAll");
        
        for(int i = 0; i < usedCaches.size(); i++){
            String cacheName = usedCaches.get(i);
            log.trace("Vai refazer o cache ["+cacheName+"]");
            try {
                // A failure for one cache is logged and the loop goes on with the rest.
                refreshCache(cacheName);
            } catch (Exception e) {
                log.error("Erro ao refazer o cache [" + cacheName + "]: " + e.getMessage());
            }
        }
        log.trace("<<CacheUtils.refreshAll");
    }
    
    
    
    public static ArrayList getTableListByPK(String classname){
    	ArrayList result = null;
        try {
            Class cache = Class.forName(classname);
            Method refresh = null;
            // A null parameter-type array selects the no-argument tableListByPK; any failure,
            // including one thrown inside that method, becomes a BusinessException naming the
            // class.
            refresh = cache.getMethod("tableListByPK", null);

            result = (ArrayList)refresh.invoke(cache, null);
            
        }catch (Throwable e) {
        	throw new BusinessException("Erro ao pegar a listas do cache ["+classname+"] --> " + e);
        } 
    	
        return result;
    }
    
    public static ArrayList getTableListByPK(String classname, BaseFilter filter){
    	ArrayList result = null;
        try {

            Class cache = Class.forName(classname);
            Method refresh = null;

            refresh = cache.getMethod("tableListByPK", new Class[]{BaseFilter.class});
            // The filter is passed as the single argument matching the BaseFilter parameter.
            result = (ArrayList)refresh.invoke(cache, filter);
            
        }catch (Throwable e){
        	throw new BusinessException("Erro ao pegar a listas do cache ["+classname+"] --> " + e);
        } 
    	
        return result;
    }
    
    
    public static ArrayList getTableListByDescription(String classname){
    	ArrayList result = null;
        try {
            Class cache = Class.forName(classname);
            Method refresh = null;
            // Same pattern as getTableListByPK, calling tableListByDescription instead.
            refresh = cache.getMethod("tableListByDescription", null);

            result = (ArrayList)refresh.invoke(cache, null);
            
        }catch (Throwable e) {
        	throw new BusinessException("Erro ao pegar a listas do cache ["+classname+"] --> " + e);
        } 
    	
        return result;
    }
    
    public static ArrayList getTableListByDescription(String classname, BaseFilter filter){
    	ArrayList result = null;
        try {

            Class cache = Class.forName(classname);
            Method refresh = null;

            refresh = cache.getMethod("tableListByDescription", new Class[]{BaseFilter.class});
            result = (ArrayList)refresh.invoke(cache, filter);
            
        }catch (Throwable e){
        	throw new BusinessException("Erro ao pegar a listas do cache ["+classname+"] --> " + e);
        } 
    	
        return result;
    }
    
    public void refreshCache(String cacheName) throws Exception{
        try{
        	Class cache = Class.forName(cacheName);
            Method refresh = null;

            refresh = cache.getMethod("refresh", null);
            refresh.invoke(cache, null);
            
        }catch (Exception e) {
            // The new exception carries only the class name and the message text of the original.
            throw new Exception("Erro ao atualizar " + cacheName + ": " + e.getLocalizedMessage());
        }
    }
    
    public ArrayList getAllCaches(){     
        Iterator resourceList = this.list.iterator();
        ArrayList result = new ArrayList();
        
        while (resourceList.hasNext()){
            CacheResource r = (CacheResource)resourceList.next();
            // Class names are concatenated per resource, so a class named in two resources appears
            // twice.
            result.addAll(r.getAllCaches());
        }
        return result;
    }
    
    
    @SuppressWarnings("unchecked")
    public ArrayList<BaseElement> convertToBaseElement(ArrayList<Object[]>array, boolean isCombo) throws Exception{
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        log.trace(">> Cacheutils.convertToBaseElement");
        ArrayList<BaseElement> result = new ArrayList<BaseElement>();
        
        try{
            // A null array gives an empty list, not an exception.
            if(array != null){
                log.trace("Parâmetro: [" + array + "]");
                // For combo lists, an entry with an empty key and a message from the
                // resources.excalibur bundle is put first.
                if(isCombo){
                    BaseElement element = new BaseElement();
                    element.setPK("");
                    element.setValue( ResourceBundleUtils.getInstance().getBundleMessage("resources.excalibur", "excalibur.selecione", null));
                    result.add(element);
                }   
                for(int i = 0; i < array.size(); i++){
                    BaseElement element = new BaseElement(); 
                    Object[] linha = array.get(i);
                    // Each row is read by position: index 0 is the key and index 1 the description
                    // text. A shorter row or a non-String description throws and is wrapped below.
                    Comparable<String> pk = (Comparable<String>)linha[0];
                    String desc = (String)linha[1];
                    log.trace(pk + " - " + desc);
                    element.setPK(pk);
                    element.setValue(desc);
                    result.add(element);
                }
            }
        }catch (Throwable e) {
            log.error("Erro ao converter o array para BaseElement: " + e.getMessage());
            // The original is kept as the cause and its message is reused.
            throw new Exception(e.getMessage(), e);
        }finally{
            log.trace("<< Cacheutils.convertToBaseElement");
        }
        return result;
    }

	
    public void invalidateCache(String cacheName) throws Exception{
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        log.trace(">> CacheUtils.invalidateCache");
        
        try{
            Class cache = Class.forName(cacheName);
            Method refresh = null;

            refresh = cache.getMethod("invalidate", null);
            log.debug("Vai invalidar o cache [" + cacheName + "]");
            // invalidate is looked up with no parameters and invoked with the Class object as
            // target, which succeeds only for a static method.
            refresh.invoke(cache, null);
            log.debug("Cache [" + cacheName + "] invalidado");
            
        }catch (Exception e) {
            throw new Exception("Erro ao invalidar o cache " + cacheName + ": " + e.getMessage());
        }finally{
            log.trace("<< CacheUtils.invalidateCache");
        }
    }
    
    
    
    
    /**
     * Covers configured class names rather than usedCaches, and logs each failure without
     * stopping.
     */
    public void invalidateAll() {
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        log.trace(">> CacheUtils.invalidateAll");
  
        Iterator resourceList = list.iterator();
        
        while(resourceList.hasNext()){
            CacheResource r = (CacheResource)resourceList.next();
            Iterator cacheList = r.getAllCaches().iterator();
            
            while(cacheList.hasNext()){
                String cacheName = (String)cacheList.next();
                try {
                    invalidateCache(cacheName);
                } catch (Exception e) {
                    log.error("Erro ao invalidar o cache [" + cacheName + "]: " + e.getMessage());
                }
            }
        }
        
        log.trace("<< CacheUtils.invalidateAll");
    }

    public static void main(String[] args) {
        getInstance().addCacheResource("com/ralsafen/caw/cache/CacheBundle.properties");
        getInstance().addCacheResource("com/ralsafen/scc/cache/CacheBundle.properties");
        getInstance().addCacheResource("com/ralsafen/cap/cache/CacheBundle.properties");
        
        // Throws BusinessException if none of the three bundles configures this name.
        getInstance().getCacheConfig("CacheCapCorporacao");
        
    }
    
}
