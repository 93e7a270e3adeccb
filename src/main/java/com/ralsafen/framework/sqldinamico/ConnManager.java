/*
 * Tracks database connections per named profile and per thread, and hands out the same connection
 * again when the current thread already holds one for that profile. Settings come from properties
 * streams merged into one shared EvalProperties, or, when a profile has no class key there, from
 * system properties named user.<name>.database.*; load turns them into a ConnParameter cached by
 * profile name. createConnection either reuses a matching active ConnController and raises its
 * nesting count, or opens a new connection from the parameter's DataSource with auto-commit off
 * and adds a new controller to the shared list. disposeConnection lowers the count and, once it
 * reaches zero or below, commits or rolls back, closes the controller and drops it from the list.
 * Each createConnection must be paired with one disposeConnection on the same connection, and
 * every scan of the shared list works on a copy taken under that list's own lock.
 */
package com.ralsafen.framework.sqldinamico;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.security.LoaderUtils;
import com.ralsafen.framework.util.CriptoVO;
import com.ralsafen.framework.util.Criptografia;
import com.ralsafen.framework.util.Eval;
import com.ralsafen.framework.util.EvalProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

public class ConnManager {

    /**
     * Values for the commit argument of disposeConnection; any other value is rejected, but only
     * when the nesting count reaches zero.
     */
    public static final int COMMIT = 1;
    public static final int ROLLBACK = 2;
    private static final String SEPARATOR = ".";
    /**
     * Keys for a profile in the config file have the form torque.<name>.<suffix>; for profile crp
     * the driver key is torque.crp.class.
     */
    private static final String PREFIX = "torque" + SEPARATOR;
    /**
     * The fallback keys read from system properties have the form user.<name>.database.<suffix>,
     * for example user.crp.database.url.
     */
    private static final String PREFIX_SYSTEM = "user" + SEPARATOR;
    private static final String MIDDLE_SYSTEM = SEPARATOR + "database";
    private static final String SUFIX_CLASS = SEPARATOR + "class";
    private static final String SUFIX_URL = SEPARATOR + "url";
    private static final String SUFIX_USERNAME = SEPARATOR + "username";
    private static final String SUFIX_PASSWORD = SEPARATOR + "password";
    private static final String SUFIX_MINCONNECTION = SEPARATOR + "minconnection";
    private static final String SUFIX_MAXCONNECTION = SEPARATOR + "maxconnection";
    private static final String SUFIX_MAXIDLETIME = SEPARATOR + "maxidletime";
    private static final String SUFIX_MAXRESPONSETIME = SEPARATOR + "maxresponsetime";
    private static final String SUFIX_MAXLRULENGTH = SEPARATOR + "maxlrulength";
    private static final String SUFIX_KEEPALIVE = SEPARATOR + "keepalive";
    private static final String SUFIX_KEEPALIVESQL = SEPARATOR + "keepalivesql";
    private static final String SUFIX_JNDI = SEPARATOR + "jndi";
    /**
     * Wait time that setDelay keeps strictly positive; within this class it is only stored and
     * returned.
     */
    private static int m_siDelay = 1;
    /**
     * Profile name to ConnParameter, filled lazily by load and emptied by setConfigFile.
     */
    private static HashMap m_oMapaParametro = new HashMap();
    /**
     * Every ConnController currently handed out, across all threads; guarded by synchronizing on
     * the list itself, and readers copy it before iterating.
     */
    private static ArrayList m_oArrayconexao = new ArrayList();
    private static HashMap m_oMapaSemaforo = new HashMap();
    private static Object m_soDummy = new Object();
    /**
     * Path of the config file that setParameter reads and rewrites; addConfigFile(String) sets it
     * only while it is still null.
     */
    private static String m_sIniFile = null;
    /**
     * All loaded configuration merged together; load reads profile keys from here and also writes
     * the system-property fallback values into it.
     */
    private static EvalProperties m_soConnManagerProperties = new EvalProperties();

    /**
     * Loads the stream into a fresh EvalProperties and joins it into the shared properties; the
     * stream is not closed here, so its caller owns it. The null checks recreate the three
     * collections if they were cleared to null.
     */
    public static void addConfigFile(InputStream fluxo) {
        if (m_oMapaParametro == null) {
            m_oMapaParametro = new HashMap();
        }
        if (m_oArrayconexao == null) {
            m_oArrayconexao = new ArrayList();
        }
        if (m_oMapaSemaforo == null) {
            m_oMapaSemaforo = new HashMap();
        }
        try {

            EvalProperties props = new EvalProperties();
            props.load(fluxo);
            // The result of join replaces the shared object, so readers holding the old reference
            // keep seeing the old set.
            m_soConnManagerProperties = m_soConnManagerProperties.join(props);

        } catch (IOException e) {
            e.printStackTrace();
            // Read failures surface as BusinessException carrying the IOException text.
            throw new BusinessException("" + e);
        }
    }

    /**
     * Opens the named file from disk when it exists, otherwise as a classpath resource from the
     * default loader, merges it through addConfigFile(InputStream) and closes the stream.
     */
    public static void addConfigFile(String sIniFile) {
        InputStream fluxo = null;

        if (sIniFile == null) {
            throw new IllegalArgumentException("Nome do Arquivo Ini nao Enviado");
        }
        // Only the first file added becomes the config file that setParameter writes to; later
        // calls merge their settings but keep this path.
        if (m_sIniFile == null) {
            // do classpath: guarda o caminho do arquivo, onde setParameter grava
            m_sIniFile = new File(sIniFile).exists() ? sIniFile : LoaderUtils.getDefaultLoader().getResource(sIniFile).getFile();
        }
        try {
            if (new File(sIniFile).exists()) {
                fluxo = new FileInputStream(sIniFile);
            } else {
                fluxo = LoaderUtils.getDefaultLoader().getResourceAsStream(sIniFile);
            }
            addConfigFile(fluxo);
        } catch (IOException e) {
            e.printStackTrace();
            throw new BusinessException("Erro ao ler o fluxo [" + sIniFile + "]");
        } finally {
            // The stream is closed in every case, and a failure while closing is ignored so it
            // cannot hide the original error.
            if (fluxo != null) {
                try {
                    fluxo.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Points the manager at a new config file and discards cached parameters and tracked
     * controllers, so the next createConnection for any profile runs load again. The shared
     * properties are not cleared; the new file is joined on top of what was already loaded.
     */
    public static void setConfigFile(String sIniFile) {
        if (sIniFile == null) {
            throw new IllegalArgumentException("Nome do Arquivo Ini nao Enviado");
        }
        m_sIniFile = sIniFile;

        m_oMapaParametro = new HashMap();

        m_oArrayconexao = new ArrayList();

        m_oMapaSemaforo = new HashMap();

        addConfigFile(sIniFile);
    }

    public static String getConfigFile() {
        return m_sIniFile;
    }

    /**
     * Rejects zero and negative values so the stored delay is always at least 1.
     */
    public static void setDelay(int iDelay) {
        if (iDelay <= 0) {
            throw new IllegalArgumentException("Tempo de Espera Negativo ou Zero");
        }
        m_siDelay = iDelay;
    }

    public static int getDelay() {
        return m_siDelay;
    }

    /**
     * Returns the nesting count of the controller whose connection is the same object as con
     * (identity, not equals). addStack with 0 is used as a read of the count, as in
     * disposeConnection's trace line. Throws IllegalStateException when no tracked controller
     * holds con.
     */
    public static Integer getTranCount(Connection con) throws IllegalStateException {
        ArrayList aux;
        Iterator oIteratorConn = null;
        synchronized (m_oArrayconexao) {
            aux = new ArrayList(m_oArrayconexao);
        }
        oIteratorConn = aux.iterator();
        ConnController oConnController = null;
        while (oIteratorConn.hasNext()) {
            oConnController = (ConnController) oIteratorConn.next();
            if (oConnController.getConnection() == con) {
                return oConnController.addStack(new Integer(0));
            }
        }
        throw new IllegalStateException("Conexao com o BD inexistente");
    }

    /**
     * Same as the named variant with no profile filter: every active controller bound to the
     * calling thread.
     */
    public static Collection listActiveConnections4Thread() {
        return listActiveConnections4Thread(null);
    }

    /**
     * Collects active controllers whose current thread is the caller; when sName is given, only
     * those of that profile. The result is a new list, so changing it does not touch the tracked
     * set.
     */
    public static Collection listActiveConnections4Thread(String sName) {
        ArrayList aux;
        ArrayList result = new ArrayList();
        Iterator oIteratorConn = null;
        ConnController oConnController = null;
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        synchronized (m_oArrayconexao) {
            aux = new ArrayList(m_oArrayconexao);
        }
        oIteratorConn = aux.iterator();
        while (oIteratorConn.hasNext()) {
            oConnController = (ConnController) oIteratorConn.next();
            if (sName == null) {
                if (oConnController.isActive() && oConnController.getCurrentThread().equals(Thread.currentThread())) {
                    result.add(oConnController);
                }
            } else {
                if ((oConnController.getProfile().equals(sName))) {
                    if (oConnController.isActive()) {
                        if (oConnController.getCurrentThread().equals(Thread.currentThread())) {
                            result.add(oConnController);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns every active controller across all threads and profiles, as a new list built from a
     * copy of the tracked set.
     */
    public static Collection listActiveConnections() {
        ArrayList aux;
        ArrayList result = new ArrayList();
        Iterator oIteratorConn = null;
        ConnController oConnController = null;
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        synchronized (m_oArrayconexao) {
            aux = new ArrayList(m_oArrayconexao);
        }
        oIteratorConn = aux.iterator();
        while (oIteratorConn.hasNext()) {
            oConnController = (ConnController) oIteratorConn.next();
            if (oConnController.isActive()) {
                result.add(oConnController);
            }
        }
        return result;
    }

    /**
     * Unwinds every nesting level of con by calling disposeConnection with ROLLBACK until the
     * count is no longer positive. With a count of 3, the first two calls only lower it to 2 and
     * 1, and the third rolls back, closes and removes the controller. The returned collection is
     * never filled, so it is always empty.
     */
    public static Collection resetConnection(Connection con) {
        ArrayList aux;
        ArrayList result = new ArrayList();
        Iterator oIteratorConn = null;
        ConnController oConnController = null;
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        synchronized (m_oArrayconexao) {
            aux = new ArrayList(m_oArrayconexao);
        }
        oIteratorConn = aux.iterator();
        while (oIteratorConn.hasNext()) {
            oConnController = (ConnController) oIteratorConn.next();
            if (oConnController.getConnection() == con) {
                while (oConnController.addStack(new Integer(0)).intValue() > 0) {
                    disposeConnection(con, ROLLBACK);
                }
            }
        }
        return result;
    }

    /**
     * Same unwinding as the Connection overload, but the controller is found by comparing the
     * connection's string form with con, which allows a reset when only a printed connection
     * identifier is at hand.
     */
    public static Collection resetConnection(String con) {
        ArrayList aux;
        ArrayList result = new ArrayList();
        Iterator oIteratorConn = null;
        ConnController oConnController = null;
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        synchronized (m_oArrayconexao) {
            aux = new ArrayList(m_oArrayconexao);
        }
        oIteratorConn = aux.iterator();
        while (oIteratorConn.hasNext()) {
            oConnController = (ConnController) oIteratorConn.next();
            if (("" + oConnController.getConnection()).equals(con)) {
                while (oConnController.addStack(new Integer(0)).intValue() > 0) {
                    disposeConnection(oConnController.getConnection(), ROLLBACK);
                }
            }
        }
        return result;
    }

    /**
     * Builds the ConnParameter for one profile and stores it under sName. Being static
     * synchronized, it holds the lock on ConnManager.class, the same lock createConnection takes
     * before touching the parameter map.
     */
    public static synchronized void load(String sName) {
        String sClass = null;
        String sURL = null;
        String sUsername = null;
        String sPassword = null;
        Integer iMinConnection = null;
        Integer iMaxConnection = null;
        Integer iMaxIdleTime = null;
        Integer iMaxLRULength = null;
        Integer iMaxResponseTime = null;
        Integer iKeepAlive = null;
        String sKeepAliveSql = null;
        String sJndi = null;
        ConnParameter oParametro = null;
        Criptografia cripto = new Criptografia();


        // Profile ausente do arquivo de configuracao: usa as propriedades de sistema user.<nome>.database.*
        if (m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_CLASS) == null) {
            // Each fallback value is passed through Eval before being stored, and is stored under
            // the torque.<name> key, so the lookups below treat system-property and file settings
            // the same way.
            m_soConnManagerProperties.put(PREFIX + sName + SUFIX_CLASS, Eval.getInstance().evaluate(System.getProperty(PREFIX_SYSTEM + sName + MIDDLE_SYSTEM + SUFIX_CLASS)));
            m_soConnManagerProperties.put(PREFIX + sName + SUFIX_URL, Eval.getInstance().evaluate(System.getProperty(PREFIX_SYSTEM + sName + MIDDLE_SYSTEM + SUFIX_URL)));
            m_soConnManagerProperties.put(PREFIX + sName + SUFIX_MINCONNECTION, Eval.getInstance().evaluate(System.getProperty(PREFIX_SYSTEM + sName + MIDDLE_SYSTEM + SUFIX_MINCONNECTION)));
            m_soConnManagerProperties.put(PREFIX + sName + SUFIX_MAXCONNECTION, Eval.getInstance().evaluate(System.getProperty(PREFIX_SYSTEM + sName + MIDDLE_SYSTEM + SUFIX_MAXCONNECTION)));
            m_soConnManagerProperties.put(PREFIX + sName + SUFIX_MAXIDLETIME, Eval.getInstance().evaluate(System.getProperty(PREFIX_SYSTEM + sName + MIDDLE_SYSTEM + SUFIX_MAXIDLETIME)));
            m_soConnManagerProperties.put(PREFIX + sName + SUFIX_MAXLRULENGTH, Eval.getInstance().evaluate(System.getProperty(PREFIX_SYSTEM + sName + MIDDLE_SYSTEM + SUFIX_MAXLRULENGTH)));
            m_soConnManagerProperties.put(PREFIX + sName + SUFIX_MAXRESPONSETIME, Eval.getInstance().evaluate(System.getProperty(PREFIX_SYSTEM + sName + MIDDLE_SYSTEM + SUFIX_MAXRESPONSETIME)));
            m_soConnManagerProperties.put(PREFIX + sName + SUFIX_KEEPALIVE, Eval.getInstance().evaluate(System.getProperty(PREFIX_SYSTEM + sName + MIDDLE_SYSTEM + SUFIX_KEEPALIVE)));
            m_soConnManagerProperties.put(PREFIX + sName + SUFIX_KEEPALIVESQL, Eval.getInstance().evaluate(System.getProperty(PREFIX_SYSTEM + sName + MIDDLE_SYSTEM + SUFIX_KEEPALIVESQL)));
            m_soConnManagerProperties.put(PREFIX + sName + SUFIX_JNDI, Eval.getInstance().evaluate(System.getProperty(PREFIX_SYSTEM + sName + MIDDLE_SYSTEM + SUFIX_JNDI)));
            m_soConnManagerProperties.put(PREFIX + sName + SUFIX_USERNAME, Eval.getInstance().evaluate(System.getProperty(PREFIX_SYSTEM + sName + MIDDLE_SYSTEM + SUFIX_USERNAME)));
            m_soConnManagerProperties.put(PREFIX + sName + SUFIX_PASSWORD, Eval.getInstance().evaluate(System.getProperty(PREFIX_SYSTEM + sName + MIDDLE_SYSTEM + SUFIX_PASSWORD)));
        }
        sClass = m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_CLASS);
        sURL = m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_URL);
        // Numeric settings are parsed only when present; a non-numeric value makes Integer.valueOf
        // throw NumberFormatException out of load.
        if (m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_MINCONNECTION) != null) {
            iMinConnection = Integer.valueOf(m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_MINCONNECTION));
        }
        if (m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_MAXCONNECTION) != null) {
            iMaxConnection = Integer.valueOf(m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_MAXCONNECTION));
        }
        if (m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_MAXIDLETIME) != null) {
            iMaxIdleTime = Integer.valueOf(m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_MAXIDLETIME));
        }
        if (m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_MAXLRULENGTH) != null) {
            iMaxLRULength = Integer.valueOf(m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_MAXLRULENGTH));
        }
        if (m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_MAXRESPONSETIME) != null) {
            iMaxResponseTime = Integer.valueOf(m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_MAXRESPONSETIME));
        }
        if (m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_KEEPALIVE) != null) {
            iKeepAlive = Integer.valueOf(m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_KEEPALIVE));
        }
        sKeepAliveSql = m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_KEEPALIVESQL);
        sJndi = m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_JNDI);
        sUsername = m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_USERNAME);
        sPassword = m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_PASSWORD);

        // The stored password is decrypted only when it is non-empty; an empty password is passed
        // on as is, and a decryption failure becomes a BusinessException naming the exception
        // class and message.
        if (sPassword != null && sPassword.length() > 0) {
            try {
                sPassword = cripto.decriptaSenha(m_soConnManagerProperties.getProperty(PREFIX + sName + SUFIX_PASSWORD));
            } catch (Exception e) {
                throw new BusinessException("Erro ao decriptar a senha." + "\nExce??o: " + e.getClass().getName() + "\nMensagem: " + e.getMessage());
            }
        }

        // Setters run only for values that were found, so anything absent keeps whatever default
        // ConnParameter gives it.
        oParametro = new ConnParameter(sName);
        if (sClass != null) {
            oParametro.setClassname(sClass);
        }
        if (iMaxConnection != null) {
            oParametro.setMaxConnection(iMaxConnection);
        }
        if (iMinConnection != null) {
            oParametro.setMinConnection(iMinConnection);
        }
        if (iMaxIdleTime != null) {
            oParametro.setMaxIdleTime(iMaxIdleTime);
        }
        if (sPassword != null) {
            oParametro.setPassword(sPassword);
        }
        if (sURL != null) {
            oParametro.setURL(sURL);
        }
        if (sUsername != null) {
            oParametro.setUsername(sUsername);
        }

        if (iMaxLRULength != null) {
            oParametro.setMaxLRULength(iMaxLRULength);
        }

        if (iKeepAlive != null) {
            oParametro.setKeepAlive(iKeepAlive);
        }

        if (iMaxResponseTime != null) {
            oParametro.setMaxResponseTime(iMaxResponseTime);
        }

        if (sKeepAliveSql != null) {
            oParametro.setKeepAliveSql(sKeepAliveSql);
        }

        if (sJndi != null) {
            oParametro.setJndi(sJndi);
        }
        // The finished parameter replaces any earlier one for the same name.
        synchronized (m_oMapaParametro) {
            m_oMapaParametro.put(sName, oParametro);
        }
    }

    /**
     * Returns the calling thread's open connection for the profile if it has one, or opens and
     * registers a new one. Any failure, including from load or the DataSource, is logged and
     * rethrown as IllegalStateException.
     */
    public static Connection createConnection(String sName) {
        ArrayList aux;
        ConnParameter oParametro = null;
        Iterator oIteratorConn = null;
        ConnController oConnController = null;
        Connection oResult = null;
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        try {
            log.trace(">> createConnection()");
            log.trace("Profile [" + sName + "]");

            // a mesma ordem de load(): a classe e depois o mapa
            synchronized (ConnManager.class) {
                // The first request for a profile triggers load, so a profile can be used without
                // calling loadAll beforehand.
                if (!m_oMapaParametro.containsKey(sName)) {
                    load(sName);
                }
                oParametro = (ConnParameter) m_oMapaParametro.get(sName);
            }

            synchronized (m_oArrayconexao) {
                aux = new ArrayList(m_oArrayconexao);
            }
            oIteratorConn = aux.iterator();
            while (oIteratorConn.hasNext()) {
                oConnController = (ConnController) oIteratorConn.next();

                // Reuse needs all three conditions: same profile, controller active, and bound to
                // the calling thread. The first match has its count raised by one, so a nested
                // call on the same thread shares the outer transaction.
                if ((oConnController.getProfile().equals(sName))) {
                    if (oConnController.isActive()) {
                        if (oConnController.getCurrentThread().equals(Thread.currentThread())) {
                            oResult = oConnController.getConnection();
                            oConnController.addStack(new Integer(1));
                            break;
                        }
                    }
                }
            }

            if (oResult == null) {
                DataSource dsg = oParametro.getDataSource();
                oResult = dsg.getConnection();
                // Auto-commit is switched off so nothing is committed until the outermost
                // disposeConnection reaches a count of zero.
                oResult.setAutoCommit(false);
                oConnController = new ConnController(sName);
                oConnController.setCurrentThread(Thread.currentThread());
                oConnController.setActive(true);
                oConnController.setConnection(oResult);
                oConnController.setMaxLRULength(oParametro.getMaxLRULength());
                // A new controller starts with a count of 1, matching the single disposeConnection
                // this caller owes.
                oConnController.addStack(new Integer(1));

                // The controller is added only after it is fully set up, so list readers never see
                // a half-built entry.
                synchronized (m_oArrayconexao) {
                    m_oArrayconexao.add(oConnController);
                }
            }
            return oResult;
        } catch (Throwable e) {
            log.printStackTrace(e);
            throw new IllegalStateException("Erro ao criar a conexao [" + e + "]");
        } finally {
            log.trace("<< createConnection()");
        }
    }

    /**
     * Commits when this call closes the outermost level; on nested levels it only lowers the
     * count.
     */
    public static void disposeConnection(Connection con) {
        disposeConnection(con, COMMIT);
    }

    /**
     * Hands the statement to every tracked controller whose connection equals con, so
     * disposeConnection can close it later; statements for an untracked connection are silently
     * not registered.
     */
    public static void registerPreparedStatement(Connection con, String sql, PreparedStatement oPreparedStatement, Boolean bUseCache) {
        ArrayList aux = null;
        Iterator oIteratorConn = null;
        ConnController oConnController = null;
        synchronized (m_oArrayconexao) {
            aux = new ArrayList(m_oArrayconexao);
        }
        oIteratorConn = aux.iterator();
        while (oIteratorConn.hasNext()) {
            oConnController = (ConnController) oIteratorConn.next();
            if (oConnController.getConnection().equals(con)) {
                oConnController.registerPreparedStatement(sql, oPreparedStatement, bUseCache);
            }
        }
    }

    /**
     * Same as registerPreparedStatement, for callable statements, which disposeConnection closes
     * separately.
     */
    public static void registerCallableStatement(Connection con, String sql, CallableStatement oPreparedStatement, Boolean bUseCache) {
        ArrayList aux = null;
        Iterator oIteratorConn = null;
        ConnController oConnController = null;
        synchronized (m_oArrayconexao) {
            aux = new ArrayList(m_oArrayconexao);
        }
        oIteratorConn = aux.iterator();
        while (oIteratorConn.hasNext()) {
            oConnController = (ConnController) oIteratorConn.next();
            if (oConnController.getConnection().equals(con)) {
                oConnController.registerCallableStatement(sql, oPreparedStatement, bUseCache);
            }
        }
    }

    /**
     * For the controller holding con, closes its registered statements, lowers the nesting count
     * and, once the count is zero or less, ends the transaction as commit chooses, closes the
     * controller and removes it. Example: two createConnection calls on one thread give a count of
     * 2; the first dispose lowers it to 1 and does nothing else, and the second lowers it to 0 and
     * commits.
     */
    public static void disposeConnection(Connection con, int commit) {
        ArrayList aux;
        Iterator oIteratorConn = null;
        ConnController oConnController = null;
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        log.trace(">> disposeConnection()");
        try {
            synchronized (m_oArrayconexao) {
                aux = new ArrayList(m_oArrayconexao);
            }
            oIteratorConn = aux.iterator();
            while (oIteratorConn.hasNext()) {
                oConnController = (ConnController) oIteratorConn.next();
                if (oConnController.getConnection().equals(con)) {
                    try {
                        // Statements are closed on every dispose, nested or not, and closing
                        // errors are only logged so the count still gets lowered.
                        oConnController.closePreparedStatement();
                    } catch (Throwable e) {
                        log.printStackTrace(e);
                    }
                    try {
                        oConnController.closeCallableStatement();
                    } catch (Throwable e) {
                        log.printStackTrace(e);
                    }
                    log.trace("Conexões na pilha [" + oConnController.addStack(new Integer(0)) + "] do profile [" + oConnController.getProfile() + "]. Só comita se for 1");
                    // Only the call that brings the count to zero or below ends the transaction;
                    // an invalid commit value is therefore detected only at that point.
                    if (oConnController.addStack(new Integer(-1)).intValue() <= 0) {
                        try {
                        switch (commit) {
                            case COMMIT:
                                oConnController.getConnection().commit();
                                log.trace("******* Commiting => " + oConnController.getProfile());
                                break;
                            case ROLLBACK:
                                oConnController.getConnection().rollback();
                                log.trace("******* Rollbacking => " + oConnController.getProfile());
                                break;
                            default:
                                throw new IllegalArgumentException(
                                        "Tipo de Commit invalido");
                        }
                        } finally {
                        // fecha e tira da lista mesmo quando o commit ou o rollback falha
                        oConnController.close();
                        // Removal happens under the list lock, while the loop keeps walking its
                        // own copy, so other threads can scan the list meanwhile.
                        synchronized (m_oArrayconexao) {
                            m_oArrayconexao.remove(oConnController);
                        }
                        }
                    }
                }
            }

        } catch (Exception e) {
            log.printStackTrace(e);
            log.trace("<< disposeConnection()");
            // Any failure, including an invalid commit value or a failed commit, reaches the
            // caller as IllegalStateException after the controller has been closed and removed.
            throw new IllegalStateException("Erro ao liberar a conex?o " + e);
        } finally {
            log.trace("<< disposeConnection()");
        }
    }

    /**
     * For each controller on con, passes the negation of its current SQL time to addSqlTime; if
     * addSqlTime adds its argument, a time of 250 becomes 0.
     */
    public static void initSqlTime(Connection con) {
        ArrayList aux;
        synchronized (m_oArrayconexao) {
            aux = new ArrayList(m_oArrayconexao);
        }
        for (int nContador = aux.size() - 1; nContador >= 0; nContador--) {
            ConnController item = (ConnController) aux.get(nContador);
            if (item.getConnection().equals(con)) {
                item.addSqlTime(new Integer(item.getSqlTime().intValue() * -1));
            }
        }
    }

    /**
     * Like initSqlTime but passes one less than the negation; if addSqlTime adds its argument, 250
     * plus -251 leaves -1.
     */
    public static void resetSqlTime(Connection con) {
        ArrayList aux;
        synchronized (m_oArrayconexao) {
            aux = new ArrayList(m_oArrayconexao);
        }
        for (int nContador = aux.size() - 1; nContador >= 0; nContador--) {
            ConnController item = (ConnController) aux.get(nContador);
            if (item.getConnection().equals(con)) {
                item.addSqlTime(new Integer(item.getSqlTime().intValue() * -1 - 1));
            }
        }
    }

    /**
     * Loads every profile that has a torque.<name>.class key and is not cached yet. The name is
     * the text between the prefix and the last dot: for torque.crp.class the prefix length is 7
     * and the last dot is at index 10, giving crp; torque.a.b.class gives a.b.
     */
    public static void loadAll() {
        Iterator oIteratorKeys = null;
        String sKey = null;
        String sName = null;
        oIteratorKeys = m_soConnManagerProperties.keySet().iterator();
        while (oIteratorKeys.hasNext()) {
            sKey = (String) oIteratorKeys.next();
            if (sKey.startsWith(PREFIX) && sKey.endsWith(SUFIX_CLASS)) {
                sName = sKey.substring(PREFIX.length(), sKey.lastIndexOf(SEPARATOR));
                if (!m_oMapaParametro.containsKey(sName)) {
                    load(sName);
                }
            }
        }
    }

    /**
     * Loads all configured profiles first, then returns their parameters as a new list; profiles
     * known only through system properties appear here only after they have been loaded once.
     */
    public static Collection getAllParameters() {
        ArrayList oResult = new ArrayList();
        Iterator oIterator = null;

        loadAll();

        oIterator = m_oMapaParametro.entrySet().iterator();
        while (oIterator.hasNext()) {
            oResult.add(((Map.Entry) oIterator.next()).getValue());
        }
        return oResult;
    }

    /**
     * Validates the settings, writes them into the config file and then updates the cached
     * parameter in memory. Requires a config file path to have been set by addConfigFile(String)
     * or setConfigFile. Minimum and maximum connections, idle time and cache length must all be
     * positive, with the minimum no larger than the maximum.
     */
    public static void setParameter(String sName, String sClass, String sURL, String sUsername, String sPassword, int nMinConn, int nMaxConn, int nMaxIdleTime, int nLRULen) {
        Properties oProperties = null;
        FileInputStream oFileInStream = null;
        FileOutputStream oFileOutStream = null;
        ConnParameter oParameter = null;
        Criptografia cripto = new Criptografia();
        if (sName == null) {
            throw new IllegalArgumentException("Nome do BD deve ser informado");
        }
        if (sClass == null) {
            throw new IllegalArgumentException("Classe do BD deve ser informado");
        }
        if (sURL == null) {
            throw new IllegalArgumentException("URL do BD deve ser informado");
        }
        if (nMinConn <= 0) {
            throw new IllegalArgumentException("Quantidade minima de conexoes deve ser maior que zero");
        }
        if (nMaxConn <= 0) {
            throw new IllegalArgumentException("Quantidade maxima de conexoes deve ser maior que zero");
        }
        if (nMinConn > nMaxConn) {
            throw new IllegalArgumentException("Quantidade maxima de conexoes deve ser maior que a minima");
        }
        if (nMaxIdleTime <= 0) {
            throw new IllegalArgumentException("Quantidade de segundos de uma conex?o inativa deve ser maior que zero");
        }
        if (nLRULen <= 0) {
            throw new IllegalArgumentException("Quantidade de elementos do cache deve ser maior que zero");
        }
        try {
            // The whole file is read, edited and written back with Properties.store, which keeps
            // the keys but drops the file's comments and original line order.
            oFileInStream = new FileInputStream(getConfigFile());

            oProperties = new Properties();
            oProperties.load(oFileInStream);
            oFileInStream.close();

            oProperties.setProperty(PREFIX + sName + SUFIX_CLASS, sClass);
            oProperties.setProperty(PREFIX + sName + SUFIX_URL, sURL);

            oProperties.setProperty(PREFIX + sName + SUFIX_MINCONNECTION, String.valueOf(nMinConn));
            oProperties.setProperty(PREFIX + sName + SUFIX_MAXCONNECTION, String.valueOf(nMaxConn));
            oProperties.setProperty(PREFIX + sName + SUFIX_MAXIDLETIME, String.valueOf(nMaxIdleTime));
            oProperties.setProperty(PREFIX + sName + SUFIX_MAXLRULENGTH, String.valueOf(nLRULen));
            // A null username or password removes that key from the file instead of leaving an old
            // value behind.
            if (sUsername != null) {
                oProperties.setProperty(PREFIX + sName + SUFIX_USERNAME, sUsername);
            } else {
                oProperties.remove(PREFIX + sName + SUFIX_USERNAME);
            }
            if (sPassword != null) {
                // Only the encrypted form of the password goes to the file; load decrypts it when
                // the profile is read back.
                oProperties.setProperty(PREFIX + sName + SUFIX_PASSWORD, cripto.encripta(sPassword).getSenha());
            } else {
                oProperties.remove(PREFIX + sName + SUFIX_PASSWORD);
            }

            oFileOutStream = new FileOutputStream(getConfigFile());
            oProperties.store(oFileOutStream, null);
            oFileOutStream.close();

        } catch (IOException IOEx) {
            throw new IllegalStateException("Erro ao atualizar o arquivo de Propriedades [" + IOEx.getMessage() + "]");
        }
        try {
            // o profile novo acabou de ser gravado no arquivo
            addConfigFile(getConfigFile());
            // loadAll creates the parameter only for a profile not yet cached; an existing one is
            // kept, which is why its fields are overwritten one by one below.
            loadAll();
            synchronized (m_oMapaParametro) {
                oParameter = (ConnParameter) m_oMapaParametro.get(sName);
            }
            oParameter.setClassname(sClass);
            oParameter.setMaxConnection(nMaxConn);
            oParameter.setMinConnection(nMinConn);
            oParameter.setMaxLRULength(nLRULen);
            oParameter.setMaxIdleTime(nMaxIdleTime);
            oParameter.setProfile(sName);
            oParameter.setURL(sURL);
            // The in-memory parameter receives the plain password, not the encrypted file value.
            oParameter.setPassword(sPassword);
            oParameter.setUsername(sUsername);
            // resetDataSource makes the next getDataSource pick up the new settings; connections
            // already handed out keep their old settings.
            oParameter.resetDataSource();
        } catch (Exception Ex) {
            throw new IllegalStateException("Erro ao atualizar os parametros da conex?o [" + Ex.getMessage() + "]");
        }
    }

    /**
     * Demonstration run: defines profile crp through system properties, so load uses the fallback
     * path, then exercises nested use on one thread and concurrent use on four threads.
     */
    public static void main(String args[]) {
        Thread oThread1 = null;
        Thread oThread2 = null;
        Thread oThread3 = null;
        Thread oThread4 = null;
        try {

            Criptografia cripto = new Criptografia();
            CriptoVO vo = cripto.encripta("APP");
            String senha = vo.getSenha();

            System.setProperty("user.crp.database.class", "org.apache.derby.jdbc.ClientDriver");
            System.setProperty("user.crp.database.maxconnection", "2");
            System.setProperty("user.crp.database.maxidletime", "120");
            System.setProperty("user.crp.database.maxlrulength", "10");
            System.setProperty("user.crp.database.minconnection", "0");
            System.setProperty("user.crp.database.url", "jdbc:derby://localhost:1527/productiondb");
            System.setProperty("user.crp.database.username", "APP");
            // The password property holds the encrypted form because load decrypts every non-empty
            // password.
            System.setProperty("user.crp.database.password", senha);
            System.setProperty("user.crp.database.keepalive", "30");

            System.setProperty("user.tracelevel", "5");

            LoggerManager.setDirLog("/tmp/log");
            LoggerManager.addConfigFile("resources/log4j/excalibur.properties");
            Logger log = Logger.getLogger("ConnManager");

            addConfigFile("resources/db/excalibur.properties");
            // The second call on the same thread returns the same connection with a count of 2;
            // the first dispose only lowers it, and the second commits and releases it.
            Connection con = createConnection("crp");
            con = createConnection("crp");
            disposeConnection(con);
            disposeConnection(con);

            // Each worker thread gets its own connection, because reuse requires the same thread,
            // and holds it about five seconds before committing.
            oThread1 = new Thread(new Runnable() {

                @Override
                public void run() {

                    Connection con;
                    try {
                        Logger log = Logger.getLogger("ConnManager");
                        con = createConnection("crp");
                        try {
                            Thread.sleep(5000);
                        } catch (Exception e) {
                        }
                        disposeConnection(con);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });

            oThread1.start();

            oThread2 = new Thread(new Runnable() {

                @Override
                public void run() {

                    Connection con;
                    try {
                        Logger log = Logger.getLogger("ConnManager");
                        con = createConnection("crp");
                        try {
                            Thread.sleep(5000);
                        } catch (Exception e) {
                        }
                        disposeConnection(con);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });

            oThread2.start();

            oThread3 = new Thread(new Runnable() {

                @Override
                public void run() {

                    Connection con;
                    try {
                        Logger log = Logger.getLogger("ConnManager");
                        con = createConnection("crp");
                        try {
                            Thread.sleep(5000);
                        } catch (Exception e) {
                        }
                        disposeConnection(con);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });

            oThread3.start();

            oThread4 = new Thread(new Runnable() {

                @Override
                public void run() {

                    Connection con;
                    try {
                        Logger log = Logger.getLogger("ConnManager");
                        con = createConnection("crp");
                        try {
                            Thread.sleep(5000);
                        } catch (Exception e) {
                        }
                        disposeConnection(con);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });

            oThread4.start();

            // Waiting for all four workers keeps main alive until every connection has been
            // disposed.
            oThread1.join();
            oThread2.join();
            oThread3.join();
            oThread4.join();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
