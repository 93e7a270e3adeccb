/*
 * Holds the settings of one database profile and builds a DataSource from them on first request.
 * The setters reject null values and check some fields against others, so the order of calls
 * matters: setMaxIdleTime must come before setKeepAlive, and the minimum and maximum connection
 * counts are only compared once both have been set. getDataSource either looks up a JNDI name or
 * configures a commons-dbcp BasicDataSource, then reuses the result until resetDataSource clears
 * it.
 */
package com.ralsafen.framework.sqldinamico;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;

import java.rmi.Remote;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

public class ConnParameter {

	String m_sName = null;
	String m_sClass = null;
	String m_sURL = null;
	String m_sJndi = null;
	String m_sUsername = null;
	String m_sPassword = null;
	Integer m_iMinConnection = null;
	Integer m_iMaxConnection = null;
	Integer m_iMaxIdleTime = null;
	Integer m_iMaxLRULength = null;
	Integer m_iKeepAlive = null;
	Integer m_iMaxResponseTime = null;
	String m_sKeepAliveSql = null;

	public ConnParameter(
			String sName) {
		setProfile(sName);
	}
	
	public void setProfile(
			String sName) {
		if (sName == null) throw new IllegalArgumentException("Nome do profile do BD vazio");
		m_sName = sName;
	}
	
	public String getProfile() {
		return m_sName;
	}
	
	public void setClassname(
			String sClass) {
		if (sClass == null) throw new IllegalArgumentException("Nome da Classe nao Informado");
		m_sClass = sClass;
	}
	
	public String getClassname() {
		return m_sClass;
	}
	
	public void setURL(
			String sURL) {
		if (sURL == null) throw new IllegalArgumentException("URL nao Informado");
		m_sURL = sURL;
	}
	
	public String getURL() {
		return m_sURL;
	}
	
	public void setJndi(
			String sJndi) {
		m_sJndi = sJndi;
	}
	
	public String getJndi() {
		return m_sJndi;
	}
	
	public void setUsername(
			String sUsername) {
		m_sUsername = sUsername;
	}
	
	public String getUsername() {
		return m_sUsername;
	}

	public void setPassword(
			String sPassword) {
		m_sPassword = sPassword;
	}
	
	public String getPassword() {
		return m_sPassword;
	}
	
	public void setMinConnection(
			int nMinConnection) {
		setMinConnection(new Integer(nMinConnection));
	}

	/**
	 * The cast to int keeps only the low 32 bits of the long value; the same holds for the other
	 * long overloads.
	 */
	public void setMinConnection(
			long nMinConnection) {
		setMinConnection(new Integer((int) nMinConnection));
	}

	/**
	 * A minimum above the maximum is rejected only when a nonzero maximum is already set. For
	 * example, with a maximum of 10, a minimum of 12 is refused, while before any maximum is set
	 * it is accepted.
	 */
	public void setMinConnection(
			Integer iMinConnection) {
		if (iMinConnection == null)
			throw new IllegalArgumentException("Quantidade minima de conexões deve ser informada");
		if (m_iMaxConnection != null 
				&& iMinConnection.compareTo(m_iMaxConnection) > 0
				&& m_iMaxConnection.compareTo(new Integer(0)) != 0)
			throw new IllegalArgumentException("Quantidade Minima de Conexoes maior que a maxima [" + m_sName + "," + iMinConnection + "," + m_iMaxConnection + "]");
		m_iMinConnection = iMinConnection;
	}
	
	public Integer getMinConnection() {
		return m_iMinConnection;
	}
	
	public void setMaxConnection(
			int nMaxConnection) {
		setMaxConnection(new Integer(nMaxConnection));
	}

	public void setMaxConnection(
			long nMaxConnection) {
		setMaxConnection(new Integer((int)nMaxConnection));
	}

	/**
	 * The maximum must be positive and not below an already set minimum; with a minimum of 5, a
	 * maximum of 3 is refused.
	 */
	public void setMaxConnection(
			Integer iMaxConnection) {
		if (iMaxConnection == null) throw new IllegalArgumentException("Quantidade Maxima de Conexoes deve ser informada");
		if (iMaxConnection.compareTo(new Integer(0)) <= 0) throw new IllegalArgumentException("Quantidade Maxima de Conexoes nao pode ser negativa ou zero");
		if (m_iMinConnection != null 
				&& iMaxConnection.compareTo(m_iMinConnection) < 0) 
			throw new IllegalArgumentException("Quantidade máxima de conexões deve ser maior que a minima [" + m_sName + "," + m_iMinConnection + "," + iMaxConnection + "]");
		m_iMaxConnection = iMaxConnection;
	}
	
	public Integer getMaxConnection() {
		return m_iMaxConnection;
	}
	
	public void setMaxIdleTime(
			int nMaxIdleTime) {
		setMaxIdleTime(new Integer(nMaxIdleTime));
	}

	public void setMaxIdleTime(
			long nMaxIdleTime) {
		setMaxIdleTime(new Integer((int)nMaxIdleTime));
	}

	/**
	 * Zero is accepted; getDataSource applies this value only when it is greater than zero.
	 */
	public void setMaxIdleTime(
			Integer iMaxIdleTime) {
		if (iMaxIdleTime == null) 
			throw new IllegalArgumentException("Quantidade Maxima de Segundos deve ser informada");
		if (iMaxIdleTime.compareTo(new Integer(0)) < 0) 
			throw new IllegalArgumentException("Quantidade Maxima de Segundos nao pode ser negativa");
		m_iMaxIdleTime = iMaxIdleTime;
	}
	
	public Integer getMaxIdleTime() {
		return m_iMaxIdleTime;
	}
	
	public void setMaxLRULength(
			int nMaxLRULength) {
		setMaxLRULength(new Integer(nMaxLRULength));
	}

	public void setMaxLRULength(
			long nMaxLRULength) {
		setMaxLRULength(new Integer((int) nMaxLRULength));
	}

	/**
	 * Zero is accepted; only negative lengths are refused.
	 */
	public void setMaxLRULength(
			Integer iMaxLRULength) {
		if (iMaxLRULength == null)
			throw new IllegalArgumentException("Quantidade de Sqls no Cache deve ser informada");
		if (iMaxLRULength.compareTo(new Integer(0)) < 0) 
			throw new IllegalArgumentException("Quantidade de Sqls no Cache nao pode ser negativa");
		m_iMaxLRULength = iMaxLRULength;
	}

	public Integer getMaxLRULength() {
		return m_iMaxLRULength;
	}
	
	/**
	 * Requires the idle time to be set first, and the keep-alive must be strictly smaller: with an
	 * idle time of 60, 60 is refused and 59 is accepted.
	 */
	public void setKeepAlive(
			Integer iKeepAlive) {
		if (m_iMaxIdleTime == null)
			throw new IllegalArgumentException("Timeout nao informado");
		if (iKeepAlive.compareTo(m_iMaxIdleTime) >= 0)
			throw new IllegalArgumentException("Quantidade de segundos do keep alive maior ou igual ao timeout");
		m_iKeepAlive = iKeepAlive;
	}
	
	public Integer getKeepAlive() {
		return m_iKeepAlive;
	}
	
	public void setKeepAliveSql(
			String sKeepAliveSql) {
		m_sKeepAliveSql = sKeepAliveSql;
	}
	
	public String getKeepAliveSql() {
		return m_sKeepAliveSql;
	}

	/**
	 * Any non-null value is stored; getDataSource applies it only when it is positive.
	 */
	public void setMaxResponseTime(
			Integer iMaxResponseTime) {
		if (iMaxResponseTime == null)
			throw new IllegalArgumentException("MaxResponseTime nao informado");
		m_iMaxResponseTime = iMaxResponseTime;
	}
	
	public Integer getMaxResponseTime() {
		return m_iMaxResponseTime;
	}

	/**
	 * Built lazily by getDataSource and reused by later calls until resetDataSource sets it back
	 * to null.
	 */
	public DataSource datasource = null;
	public synchronized DataSource getDataSource() {

		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		try {
			try {
				if (datasource==null) {
					// A non-empty JNDI name takes priority, and the URL, driver and credential
					// settings are then ignored.
					if (m_sJndi != null && !"".equals(m_sJndi)) {
						InitialContext initialContext = new InitialContext(null);
						final Object objRef = initialContext.lookup(m_sJndi);
						
						//Transforms the object reference into a value that 
						//is compatible with the specific class
						//or interface passed to the method.
						final Class narrowTo = DataSource.class;
						if (narrowTo.isInstance(Remote.class)) {
							datasource = (DataSource) PortableRemoteObject.narrow(objRef, narrowTo);
						} else {
							datasource = (DataSource) objRef;
						}						
					} else {
						// Auto-commit is disabled on pooled connections. The validation query is
						// the profile's keep-alive SQL if set, otherwise the user.validationQuery
						// system property if non-empty, otherwise none. The maximum connection
						// count becomes the pool's max active, so if it was never set the call
						// fails.
						datasource=new BasicDataSource();
						((BasicDataSource)datasource).setUrl(m_sURL);
						((BasicDataSource)datasource).setUsername(m_sUsername);
						((BasicDataSource)datasource).setPassword(m_sPassword);
						((BasicDataSource)datasource).setDriverClassName(m_sClass);
						((BasicDataSource)datasource).setDefaultAutoCommit(false);
						// Estah prioridade!
						if (m_sKeepAliveSql != null && !"".equals(m_sKeepAliveSql)) {
							((BasicDataSource)datasource).setValidationQuery(m_sKeepAliveSql);
						}
						else if (System.getProperty("user.validationQuery") != null 
								&& !"".equals(System.getProperty("user.validationQuery"))) {
							((BasicDataSource)datasource).setValidationQuery(System.getProperty("user.validationQuery"));
						}
						// A positive idle-time value goes to the pool's max-idle setting; zero or
						// unset leaves the pool default.
						if (m_iMaxIdleTime != null && m_iMaxIdleTime.intValue() > 0) {
							((BasicDataSource)datasource).setMaxIdle(m_iMaxIdleTime);
						}
						// A positive response time becomes the pool's maximum wait for a free
						// connection.
						if (m_iMaxResponseTime != null && m_iMaxResponseTime.intValue() > 0) {
							((BasicDataSource)datasource).setMaxWait(m_iMaxResponseTime.intValue());
						}
						((BasicDataSource)datasource).setMaxActive(m_iMaxConnection.intValue());
					}
				}
			} catch (Throwable e) {
				// Any failure while building is logged with its stack trace and reported as a
				// BusinessException carrying the original message.
				log.error("Erro ao criar o datasouce: " + e.getMessage());
				log.printStackTrace(e);
				throw new BusinessException("Erro ao criar o datasouce: ", e.getMessage());
			}
		} catch (Throwable e) {
			throw e;
		}

		return datasource;
	}

	/**
	 * The next getDataSource call rebuilds the data source from the current settings.
	 */
	public synchronized void resetDataSource() {
		datasource = null;
	}

}
