/*
 * Holds cache configurations keyed by cache name, loaded from properties whose keys start with
 * "cache.". For each such key, load derives the cache name, reads that cache's name, timeout and
 * classname properties, and registers a CacheConfig under the derived name. findConfigByName fails
 * instead of returning null, which CacheUtils relies on when searching several resources, and
 * getAllCaches reports the configured class names.
 */
package com.ralsafen.framework.cache;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.util.EvalProperties;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class CacheResource {

    /**
     * Conjunto de configuracoes
     */
    private HashMap set = new HashMap();

    /**
     * Resgata a configuracao de um cache pelo nome
     */
    public CacheConfig findConfigByName(String name) {
        CacheConfig result = null;

        result = (CacheConfig) set.get(name);

        // Throws on an unknown name; CacheUtils.getCacheConfig catches this to move on to the next
        // resource.
        if (result == null) {
            throw new BusinessException("Nao ha configuracao para o cache [" + name + "]");
        }

        return result;
    }

    /**
     * Registra uma configuracao especifica. OBS: Duplicar uma configuracao em
     * um cache ja existente ira trocar a definicao para a nova informada.
     */
    public void registerConfig(String name, CacheConfig config) {
        set.put(name, config);
    }

    static public CacheResource load(String filename) {
        CacheResource result = null;
        FileInputStream stream = null;

        try {
            stream = new FileInputStream(filename);
            // The stream opened here is closed in finally, and a failure while closing is ignored.
            result = load(stream);
        } catch (BusinessException b) {
            throw b;
        } catch (Throwable t) {
            throw new BusinessException("" + t, t);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable t) {
                }
            }
        }

        return result;

    }

    /**
     * Carrega um stream especifico
     * 
     * 
     */
    static public CacheResource load(InputStream stream) {
        String name = null;
        int timeout = -1;
        String classname = null;
        CacheResource result = new CacheResource();
        
        
        try {
            Properties props = new EvalProperties();
            props.load(stream);
            
            Iterator iterator = props.keySet().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();

                // Each of a cache's keys reaches this branch, so cache.Foo.name, cache.Foo.timeout
                // and cache.Foo.classname build and register the same Foo config three times, each
                // replacing the last.
                if (key.startsWith("cache.")) {
                    name = props.getProperty(CacheConfig.getNameKey(CacheConfig
                            .getCacheNameFromKey(key)));

                    // A missing or non-numeric timeout makes parseInt throw, which is wrapped
                    // below and aborts the whole load; no partial resource is returned.
                    timeout = Integer.parseInt(props.getProperty(CacheConfig
                            .getTimeoutKey(CacheConfig.getCacheNameFromKey(key))));

                    classname = props.getProperty(CacheConfig
                            .getClassNameKey(CacheConfig.getCacheNameFromKey(key)));

                    // A missing name or classname makes the CacheConfig setters throw
                    // BusinessException.
                    CacheConfig config = new CacheConfig(name, timeout, classname);
                    result.registerConfig(CacheConfig.getCacheNameFromKey(key), config);
                }
            }
        } catch (BusinessException b) {
            throw b;
        } catch (Throwable t) {
            throw new BusinessException("" + t, t);
        }
        
        return result;
    }

    
    public ArrayList getAllCaches() {
        Iterator cacheList = this.set.keySet().iterator();
        ArrayList result = new ArrayList();

        while (cacheList.hasNext()) {
            try {
                // a classe do cache: o nome configurado pode ser outro
                String cacheName = ((CacheConfig) this.set.get(cacheList.next()))
                        .getClassName();
                // Order follows the HashMap, and any entry whose lookup throws is skipped
                // silently.
                result.add(cacheName);
            } catch (Exception e) {
            }
        }
        return result;
    }

}
