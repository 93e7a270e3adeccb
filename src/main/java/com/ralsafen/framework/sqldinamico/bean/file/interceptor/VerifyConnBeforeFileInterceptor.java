/*
 * Runs before a bean's work and records, per profile, the addStack(zero) value of each active
 * connection of the current thread whose value is not zero. The map goes into requestMap under the
 * bean's string form plus ".connMap", where VerifyConnAfterFileInterceptor reads it back. An empty
 * map is stored when every value is zero.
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

public class VerifyConnBeforeFileInterceptor implements FileInterceptor {
    public void intercept(BaseBean bean, HashMap requestMap) {
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        log.trace(">> VerifyConnBeforeFileInterceptor.intercept()");
        try {
            Integer zero = new Integer(0);
            HashMap connMap = new HashMap();
            Iterator it = ConnManager.listActiveConnections4Thread().iterator();
            while (it.hasNext()) {
                ConnController con = (ConnController)it.next();
                if (!con.addStack(zero).equals(zero)) {
                    // Two active connections with the same profile share one key, so the later one
                    // in iteration order overwrites the earlier.
                    connMap.put(con.getProfile(),con.addStack(zero));
                    log.trace(bean.getId() + ", iniciando com o profile [" + con.getProfile() + "] = [" + con.addStack(zero) + "]");
                }
            }
            requestMap.put(bean + ".connMap", connMap);
        } catch (BusinessException e) {
            log.printStackTrace(e);
            throw(e);
        } catch (Throwable e) {
            // Failures that are not BusinessException are wrapped into one, with their toString as
            // the message, so callers see a single exception type.
            log.printStackTrace(e);
            throw new BusinessException(""+e);
        } finally {
            log.trace("<< VerifyConnBeforeFileInterceptor.intercept()");
        }

    }

}
