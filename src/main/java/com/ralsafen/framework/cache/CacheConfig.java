package com.ralsafen.framework.cache;

import com.ralsafen.framework.exception.BusinessException;

/**
 * A classe representa os dados minimos necessarios para o cache crie as
 * listas
 * 
 */
public class CacheConfig {

    /**
     * Nome do cache.
     */
    private String name;

    /**
     * Tempo de Timeout
     */
    private int timeout;
    
    /**
     * Nome da classe
     */
    private String className;

    /**
     * Contrutor padrao
     */
    public CacheConfig() {

    }

    /**
     * Contrutor com o nome
     */
    public CacheConfig(String name) {
        this();
        setName(name);
    }

    /**
     * Contrutor com o nome e o timeout
     */
    public CacheConfig(String name, int timeout) {
        // Each constructor chains to the shorter one, so the name is set first. A null name throws
        // before timeout or class name is assigned.
        this(name);
        setTimeout(timeout);
    }

    /**
     * Contrutor com o nome, o timeout e o nome da classe
     */
    public CacheConfig(String name, int timeout, String className) {
        this(name, timeout);
        setClassName(className);
    }

    /**
     * Atualiza o nome
     */
    public void setName(String value) {
        if (value == null) {
            throw new BusinessException("Nome do Cache nula");
        }

        name = value;
    }

    /**
     * resgata o nome
     */
    public String getName() {
        return name;
    }

    /**
     * Atualiza o nome da classe
     */
    public void setClassName(String value) {
        if (value == null) {
            throw new BusinessException("Nome da classe do cache nula");
        }

        className = value;
    }

    /**
     * resgata o nome da classe
     */
    public String getClassName() {
        return className;
    }

    /**
     * Atualiza o tempo de timeout
     */
    public void setTimeout(int value) {
        // No range check here. Zero or negative timeouts are stored as given.
        timeout = value;
    }

    /**
     * Resgata o tembo do timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Resgata o nome da key do arquivo de propiedades
     */
    static public String getNameKey(String key) {
        if (key == null) {
            throw new BusinessException("Chave do cache nula");
        }

        // For example, key "users" gives "cache.users.name".
        return "cache." + key + ".name";
    }

    /**
     * Resgata o nome da key do arquivo de propiedades
     */
    static public String getTimeoutKey(String key) {
        if (key == null) {
            throw new BusinessException("Chave do cache nula");
        }

        return "cache." + key + ".timeout";
    }

    /**
     * Resgata o nome da key do arquivo de propiedades
     */
    static public String getClassNameKey(String key) {
        if (key == null) {
            throw new BusinessException("Chave do cache nula");
        }

        return "cache." + key + ".classname";
    }

    /**
     * Resgata o nome do cache a partir da key de uma propiedade.
     */
    static protected String getCacheNameFromKey(String key) {
        String result = null;

        if (key.startsWith("cache.")) {
            // 6 is the length of the "cache." prefix.
            String subkey = key.substring(6);
            int pos = -1;

            if ((pos = subkey.indexOf('.')) < 0) {
                throw new BusinessException("Key [" + key + "] nao e referente ao cache");
            }
            // Cuts at the first dot after the prefix. "cache.users.timeout" gives "users", and
            // "cache.a.b.name" gives "a". "cache.users" has no second dot, so it throws above.
            result = subkey.substring(0, pos);
        } else {
            throw new BusinessException("Key [" + key + "] nao e referente ao cache");
        }

        return result;
    }

}
