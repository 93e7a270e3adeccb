package com.ralsafen.framework.sqldinamico;

public class ConsultaException extends Exception {

	/**
	 * Stays null until setSql is called, since neither constructor sets it.
	 */
	private String sql;
	
	/**
	 * Construtor padrão da classe
	 */
	public ConsultaException() {
		super();
	}

	/**
	 * Para poder setar a msg de erro
	 * 
	 * @param msg
	 */
	public ConsultaException(String msg) {
		super(msg);
	}
	
	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
	
}
