package com.ralsafen.framework.sqldinamico;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Filtro {

	private String nome;
	private String where;
	private ArrayList params;
	
	/**
	 * Construtor 
	 * 
	 * @param nome
	 * @param where
	 * @param params
	 */
	public Filtro(String nome, String where, ArrayList params) {
		this.nome = nome;
		this.where = where;
		// The list is kept by reference, so the caller's later changes show through getParametros.
		this.params = params;
	}

	/**
	 * @return the nome
	 */
	public String getNome() {
		return nome;
	}

	/**
	 * @return the where
	 */
	public String getWhere() {
		return where;
	}

	/**
	 * @return the params
	 */
	public ArrayList getParametros() {
		return params;
	}

	/**
	 * Formata o valor de acordo com o formato suportado pelo banco
	 * 
	 * @param valor
	 * @return
	 */
	private String formataValor(Object valor) {
		// A null valor throws NullPointerException here. A java.util.Date is written as
		// year-month-day, dropping the time of day; any other value uses toString.
		if (valor.getClass().isInstance(new java.util.Date())) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			return df.format((Date)valor);
		}
		
		return valor.toString();
	}
	
}
