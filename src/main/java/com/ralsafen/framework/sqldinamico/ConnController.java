/*
 * Holds the JDBC connection of one database profile, together with an active flag, an owning
 * thread, a stack depth and SQL time and timeout counters, and tracks the prepared and callable
 * statements opened on it. Each register call appends the statement to index-aligned tracking
 * lists tagged with the current stack depth. When caching is requested, it also appends the
 * statement to a bounded queue whose oldest entry is closed once the queue reaches the maximum
 * length. The find methods search that queue by SQL text and re-register a hit at the current
 * depth. The closePreparedStatement and closeCallableStatement methods release the statements of
 * the current depth that are not queued, and close() releases the queued ones and then the
 * connection.
 */
package com.ralsafen.framework.sqldinamico;

import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class ConnController {

	String m_sName = null;
	Boolean m_bActive = null;
	Connection m_oConexao = null;
	Integer m_iSqlTime = new Integer(0);
	Integer m_iTimeout = new Integer(0);
	/**
	 * Depth tag stamped on every registered statement; the per-depth close methods release only
	 * the entries whose tag equals this value.
	 */
	Integer m_iStack = new Integer(0);
	Thread m_oThread = null;
	Integer m_iMaxLRULength = new Integer(0);

	//ArrayLists for Prepared Statements
	ArrayList m_oArrayPreparedStatement = new ArrayList();
	/**
	 * SQL text of each queued prepared statement, kept index-aligned with the list above so that
	 * position i in both refers to the same statement.
	 */
	ArrayList m_oSqlPreparedStatement = new ArrayList();
	//ArrayLists for Callable Statements
	ArrayList m_oArrayCallableStatement = new ArrayList();
	/**
	 * SQL text of each queued callable statement, index-aligned with the list above.
	 */
	ArrayList m_oSqlCallableStatement = new ArrayList();
	//ArrayList for trace
	ArrayList m_oTracePreparedStatement = new ArrayList();
	//ArrayList for finding uncached PreparedStatement
	//Data
	ArrayList m_oIdFinPreparedStatement = new ArrayList();
	//Pointer
	ArrayList m_oSqlFinPreparedStatement = new ArrayList();
	//ArrayList for finding uncached CallableStatement
	//Data
	ArrayList m_oIdFinCallableStatement = new ArrayList();
	//Pointer
	ArrayList m_oSqlFinCallableStatement = new ArrayList();

	/**
	 * SQL text of each tracked callable statement, index-aligned with the Id and Sql Fin callable
	 * lists and removed together with them.
	 */
	ArrayList m_oTraceCallableStatement = new ArrayList();

	public ConnController(
			String sName) {
		setProfile(sName);
	}

	public void setProfile(
			String sName) {
		if (sName == null) throw new IllegalArgumentException("Nome do Profile do BD vazio");
		m_sName = sName;
	}

	public String getProfile() {
		return m_sName;
	}

	/**
	 * The active flag stays null until the first call, so isActive reports false before then.
	 * Deactivating also drops the owning thread and resets the depth to 0.
	 */
	public void setActive(
			boolean bActive) {
		m_bActive = new Boolean(bActive);
		if (!bActive) {
			m_oThread = null;
			m_iStack = new Integer(0);
		}
	}

	public void setCurrentThread(
			Thread oThread) {
		if (oThread == null) throw new IllegalArgumentException("Thread nao informada");
		m_oThread = oThread;
	}

	public Thread getCurrentThread() {
		return m_oThread;
	}

	public boolean isActive() {
		return (m_bActive == null ? false : m_bActive.booleanValue());
	}

	public void setConnection(
			Connection oConexao) {
		if (oConexao == null) throw new IllegalArgumentException("Conex?o nao Informada");
		m_oConexao = oConexao;
	}

	public Connection getConnection() {
		return m_oConexao;
	}

	/**
	 * The accumulated time survives only while active; reading it while inactive resets it to 0.
	 */
	public Integer getSqlTime() {
		if (!isActive()) m_iSqlTime = new Integer(0);
		else if (m_iSqlTime == null) m_iSqlTime = new Integer(0);
		return m_iSqlTime;
	}

	/**
	 * Example: active with 120 stored, adding 30 stores and returns 150; while inactive the base
	 * is reset first, so adding 30 stores 30.
	 */
	public Integer addSqlTime(
			Integer oAdd) {
		m_iSqlTime = new Integer(getSqlTime().intValue() + oAdd.intValue());
		return m_iSqlTime;
	}

	/**
	 * Reads 0 whenever active, so a value accumulates only while inactive; for example adding 5
	 * and then 10 while inactive gives 15.
	 */
	public Integer getTimeout() {
		if (isActive()) m_iTimeout = new Integer(0);
		return m_iTimeout;
	}

	public Integer addTimeout(
			Integer oAdd) {
		if (!isActive())
			m_iTimeout = new Integer(getTimeout().intValue() + oAdd.intValue());
		else m_iTimeout = new Integer(0);
		return m_iTimeout;
	}

	/**
	 * Adds a signed delta; statements registered afterwards are tagged with the new value, for
	 * example depth 2 plus 1 gives 3.
	 */
	public Integer addStack(
			Integer oAdd) {
		m_iStack = new Integer(m_iStack.intValue() + oAdd.intValue());
		return m_iStack;
	}

	public void setMaxLRULength(
			Integer iMaxLRULength) {
		if (iMaxLRULength == null) throw new IllegalArgumentException("Tamanho do Cache nao Informada");
		m_iMaxLRULength = iMaxLRULength;
	}

	public Integer getMaxLRULength() {
		return m_iMaxLRULength;
	}

	public void registerPreparedStatement(
			String sSql,
			PreparedStatement oPreparedStatement,
			Boolean bUseCache) {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		try {
			// These three appends happen together so the tracking lists keep matching indexes.
			m_oIdFinPreparedStatement.add(m_iStack);
			m_oSqlFinPreparedStatement.add(oPreparedStatement);
			m_oTracePreparedStatement.add(sSql);

			// A null flag counts as false, so the statement is only tracked and not queued.
			if (Boolean.TRUE.equals(bUseCache)) {
				m_oArrayPreparedStatement.add(oPreparedStatement);
				m_oSqlPreparedStatement.add(sSql);
				// Eviction is checked after the add. With a maximum of 3, the third add makes the
				// size 3, so the oldest statement is closed and 2 remain.
				if (m_oArrayPreparedStatement.size() >= m_iMaxLRULength.intValue()) {
					try {
						((PreparedStatement)m_oArrayPreparedStatement.remove(0)).close();
						m_oSqlPreparedStatement.remove(0);
						log.trace("Releasing Sql in Cache");									
					} catch (Throwable e) {
						// TODO Apurar qual a exception retornada
						e.printStackTrace();
					}
				}
			}
		} catch (Throwable e) {
			// Any other failure is wrapped as IllegalStateException carrying only the original
			// message.
			throw new IllegalStateException("Erro ao registrar o Statement [" + e.getMessage() + "]");
		}
	}

	/**
	 * Linear scan of the queued SQL texts; the first equal text gives the index into the parallel
	 * statement list. Returns null when there is no match.
	 */
	public PreparedStatement findPreparedStatement(
			String sSql) {
		PreparedStatement oResult = null;
		Iterator oIteratorSql = m_oSqlPreparedStatement.iterator();
		int nContador = 0;

		if (sSql == null) throw new IllegalArgumentException("Sql nao informado");
		while (oIteratorSql.hasNext()){
			if (sSql.equals((String)oIteratorSql.next())) {
				oResult = (PreparedStatement)m_oArrayPreparedStatement.get(nContador);
				break;
			}
			nContador ++;
		}
		// ja esta no cache: registra so para o escalonamento atual
		if (oResult != null) registerPreparedStatement(sSql, oResult, Boolean.FALSE);
		return oResult;
	}

	public void registerCallableStatement(
			String sSql,
			CallableStatement oCallableStatement,
			Boolean bUseCache) {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		try {
			m_oIdFinCallableStatement.add(m_iStack);
			m_oSqlFinCallableStatement.add(oCallableStatement);
			m_oTraceCallableStatement.add(sSql);
			log.trace("Add Callable Statement [" + oCallableStatement + "] [" + sSql + "]");
			if (Boolean.TRUE.equals(bUseCache)) {
				m_oArrayCallableStatement.add(oCallableStatement);
				m_oSqlCallableStatement.add(sSql);
				try {
					// The eviction check follows the same rule as for prepared statements; a
					// failure while closing the evicted statement is printed and does not
					// propagate.
					if (m_oArrayCallableStatement.size() >= m_iMaxLRULength.intValue()) {
						((CallableStatement)m_oArrayCallableStatement.remove(0)).close();
						m_oSqlCallableStatement.remove(0);
						log.trace("Releasing Sql in Cache");									
					}
				} catch (Throwable e) {
					// TODO: Apurar qual a exception retornada
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			throw new IllegalStateException("Erro ao registrar o Statement [" + e.getMessage() + "]");
		}
	}

	public CallableStatement findCallableStatement(
			String sSql) {
		CallableStatement oResult = null;
		Iterator oIteratorSql = m_oSqlCallableStatement.iterator();
		int nContador = 0;

		if (sSql == null) throw new IllegalArgumentException("Sql nao informado");
		while (oIteratorSql.hasNext()){
			if (sSql.equals((String)oIteratorSql.next())) {
				oResult = (CallableStatement)m_oArrayCallableStatement.get(nContador);
				break;
			}
			nContador ++;
		}
		// ja esta no cache: registra so para o escalonamento atual
		if (oResult != null) registerCallableStatement(sSql, oResult, Boolean.FALSE);
		return oResult;
	}

	/**
	 * Only queued statements are closed here. The finally block closes the connection even when a
	 * statement close fails.
	 */
	public void close() {
		Iterator oIteratorStatement = null;

		try {
			try {
				oIteratorStatement = m_oArrayPreparedStatement.iterator();
				while (oIteratorStatement.hasNext()) {
					((PreparedStatement)oIteratorStatement.next()).close();
				}
				oIteratorStatement = m_oArrayCallableStatement.iterator();
				while (oIteratorStatement.hasNext()) {
					((CallableStatement)oIteratorStatement.next()).close();
				}
			} catch (Throwable e) {
				throw new IllegalStateException("Erro ao fechar a Conexao [" + e + "]");
			} finally {
				m_oConexao.close();
			}
		} catch (IllegalStateException e) {
			// Rethrown as is, so the statement-close error is not wrapped a second time.
			throw e;
		} catch (Throwable e) {
			throw new IllegalStateException("Erro ao fechar a Conexao [" + e + "]");
		}
	}

	public void closeCallableStatement() {
		String sSql = null;
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");

		// Walks backwards so that removing an entry does not shift the indexes still to be
		// visited.
		int nContador = m_oIdFinCallableStatement.size() -1;
		while (nContador >= 0) {
			// Fecha todos os Statement registrados no ultimo escalonamento,
			// que n?o estejam presentes na fila de SQLs cacheados.
			if (m_oIdFinCallableStatement.get(nContador).equals(m_iStack) 
					&& m_oArrayCallableStatement.indexOf(m_oSqlFinCallableStatement.get(nContador)) == -1 ) {
				CallableStatement stmt = null;
				try {
					stmt = (CallableStatement)m_oSqlFinCallableStatement.get(nContador);
					// A close failure is ignored, and the entry is removed from all three lists
					// anyway.
					stmt.close();
				} catch (SQLException e) {
				}
				m_oIdFinCallableStatement.remove(nContador);
				m_oSqlFinCallableStatement.remove(nContador);
				sSql = (String)m_oTraceCallableStatement.remove(nContador);
				log.trace("Releasing Callable Statement [" + stmt + "] [" + sSql + "]");
			}
			nContador --;
		}
	}

	public void closePreparedStatement() {
		String sSql = null;
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");

		// Same backward walk as for callable statements: entries tagged with the current depth are
		// closed and removed unless the statement is still queued, since indexOf finds it there.
		int nContador = m_oIdFinPreparedStatement.size() -1;
		while (nContador >= 0) {
			// Fecha todos os Statement registrados no ultimo escalonamento,
			// que n?o estejam presentes na fila de SQLs cacheados.
			if (m_oIdFinPreparedStatement.get(nContador).equals(m_iStack) 
					&& m_oArrayPreparedStatement.indexOf(m_oSqlFinPreparedStatement.get(nContador)) == -1 ) {
				PreparedStatement stmt = null;
				try {
					stmt = (PreparedStatement)m_oSqlFinPreparedStatement.get(nContador);
					// On failure the stack trace is printed and removal continues, so the lists
					// stay aligned.
					stmt.close();
				} catch (SQLException e) {
					// Ignora o erro, pois n?o tem mais o que fazer
					e.printStackTrace();
				}
				m_oIdFinPreparedStatement.remove(nContador);
				m_oSqlFinPreparedStatement.remove(nContador);
				sSql = (String)m_oTracePreparedStatement.remove(nContador);
			}
			nContador --;
		}
	}

}
