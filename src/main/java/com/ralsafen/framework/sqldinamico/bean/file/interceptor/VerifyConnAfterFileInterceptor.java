/*
 * Runs after a bean's work to check that each active connection of the current thread is back at
 * the value VerifyConnBeforeFileInterceptor recorded for its profile. It reads that record from
 * requestMap and compares it with con.addStack(zero) for every connection. Any profile above its
 * record is disposed down, and a BusinessException is thrown afterwards if any profile differed.
 * The before interceptor must have run for the same bean in the same request.
 */
package com.ralsafen.framework.sqldinamico.bean.file.interceptor;

import com.ralsafen.framework.bean.BaseBean;
import com.ralsafen.framework.bean.file.interceptor.FileInterceptor;
import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.sqldinamico.ConnController;
import com.ralsafen.framework.sqldinamico.ConnManager;

import java.util.HashMap;
import java.util.Iterator;

public class VerifyConnAfterFileInterceptor implements FileInterceptor {
    public void intercept(BaseBean bean, HashMap requestMap) {
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        log.trace(">> VerifyConnAfterFileInterceptor.intercept()");
        try {
            boolean excecao = false;
            String profile = "";
            Integer zero = new Integer(0);
            // The key is built from bean's string form, matching the key the before interceptor
            // stored. If that entry is missing, connMap is null and the first connection with a
            // non-zero value raises a NullPointerException, which the Throwable handler wraps.
            HashMap connMap = (HashMap)requestMap.get(bean + ".connMap");
            Iterator it = ConnManager.listActiveConnections4Thread().iterator();
            while (it.hasNext()) {
                ConnController con = (ConnController)it.next();
                if (!con.addStack(zero).equals(zero)) {
                    log.trace(bean.getId() + "Verificando a pilha para o profile [" + con.getProfile() + "] = [" + con.addStack(zero) + "]");
                    // A profile with no entry had a zero value when the bean started, so it is
                    // disposed until addStack(zero) is no longer above zero; this loop ends only
                    // once each dispose call lowers that value.
                    if (connMap.get(con.getProfile()) == null) {
                        excecao = true;
                        profile = profile + ((profile.length() > 0)?",":"") + con.getProfile();
                        while (con.addStack(zero).compareTo(zero) > 0){
                            ConnManager.disposeConnection(con.getConnection(),2);
                            log.warn("Fechando conexao com createConnection <> disposeConnection [" + con.getProfile() + "] para o bean o [" + bean.getId()+"] da classe + [" +bean.getClass().getName()+"]");

                        }
                    }
                    else if (!connMap.get(con.getProfile()).equals(con.addStack(zero))) {
                        excecao = true;
                        profile = profile + ((profile.length() > 0)?",":"") + con.getProfile();
                        // Disposes only down to the recorded value; a profile that is now below
                        // its record triggers no disposal but still marks the failure.
                        while (con.addStack(zero).compareTo((Integer)connMap.get(con.getProfile())) > 0){
                            ConnManager.disposeConnection(con.getConnection(),2);
                            log.warn("Fechando conexao com createConnection <> disposeConnection [" + con.getProfile() + "] para o bean o [" + bean.getId()+"] da classe + [" +bean.getClass().getName()+"]");
                        }
                    }
                }
            }
            // Thrown only after the loop, so every differing profile has been disposed before the
            // error reaches the caller.
            if (excecao) {
                throw new BusinessException(bean.getId() + ": O componente não finalizou todas as conexões, a transação foi desfeita.");
            }
        } catch (BusinessException e) {
            log.printStackTrace(e);
            throw(e);
        } catch (Throwable e) {
            log.printStackTrace(e);
            throw new BusinessException(""+e);
        } finally {
            log.trace("<< VerifyConnAfterFileInterceptor.intercept()");
        }
    }
}
