package com.ralsafen.framework.bean;

import java.util.Properties;

/**
 * Classe base dos canais que levam a chamada do Bean de negocio ate a sua
 * implementacao (file, http, jms, ejb)
 * 
 */
public abstract class BaseChannel {

	/**
	 * Channel name. BeanManager registers http, file, jms and ejb.
	 */
	private String id = null;

	private Properties properties = null;

	/**
	 * Construtor
	 * 
	 * @param id
	 *            Nome do canal
	 * @param properties
	 *            Dados de categoria/bean
	 */
	public BaseChannel(String id, Properties properties) {
		this.id = id;
		// The same Properties object is kept, not copied, so later changes made by the caller are
		// seen here.
		this.properties = properties;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	/**
	 * Abre o canal
	 */
	public abstract void open();

	/**
	 * Executa o bean atraves do canal
	 */
	public abstract void processRequest(BaseBean bean);

	/**
	 * Fecha o canal
	 */
	public abstract void close();

	/**
	 * Fecha o canal apos um erro, sem lancar excecoes verificadas
	 */
	public abstract void safeClose();
}
