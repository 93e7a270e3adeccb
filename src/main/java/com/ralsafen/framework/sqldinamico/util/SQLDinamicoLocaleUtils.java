package com.ralsafen.framework.sqldinamico.util;

import java.util.Hashtable;

/**
 * Classe utilitário para controlar o locale da thread que está consultando
 * a aplicação SQL Dinâmico
 */
public class SQLDinamicoLocaleUtils {
    /**
     * Hashtable synchronizes each call, so threads can record and read locales at the same time.
     * Each thread id holds one locale, and a later set replaces the earlier one. A null locale
     * makes Hashtable throw NullPointerException.
     */
    private Hashtable<Long, String> threadIdLocales = new Hashtable<Long, String>();

    private static SQLDinamicoLocaleUtils instance;
    
    /** Construtor privado */
    private SQLDinamicoLocaleUtils() {
    }
    
    /** Implementação do Singleton */
    public static synchronized SQLDinamicoLocaleUtils getInstance() {
        if(instance == null) {
            instance = new SQLDinamicoLocaleUtils();
        }
        
        return instance;
    }
    
    /**
     * Recebe o identificador da thread e a linguagem da thread e guarda em memória
     * @param threadId Identificador da thread que está requisitando o SQL Dinâmico
     * @param locale Linguagem da requisição da thread
     */
    public void setThreadIdLocale(long threadId, String locale) {
        threadIdLocales.put(threadId, locale);
    }
    
    /**
     * Recebe um id de uma thread e devolve a linguagem do usuário que
     * acionou a thread
     * @param threadId Identificador da thread para a qual se deseja identificar a linguagem
     * @return Linguagem da thread
     */
    public String getThreadIdLocale(long threadId) {
        // A thread with no recorded locale gets an empty string, never null.
        String locale = "";
        
        if(threadIdLocales.containsKey(threadId)) {
            locale = threadIdLocales.get(threadId);
        }
        
        return locale;
    }
    
    /**
     * Recebe o identificador de uma thread e remove a configuração de linguagem
     * da memória
     * @param threadId Identificador da thread que está com a linguagem configurada na memória
     */
    public void removeThreadIdLocale(long threadId) {
        // Removing an id that has no locale does nothing.
        if(threadIdLocales.containsKey(threadId)) {
            threadIdLocales.remove(threadId);
        }
    }
}
