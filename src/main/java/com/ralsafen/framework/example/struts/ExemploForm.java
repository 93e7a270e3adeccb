package com.ralsafen.framework.example.struts;

import com.ralsafen.framework.jasper.ReportActionFormInt;
import com.ralsafen.framework.portal.PortalForm;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Map;

/**
 * Exemplo: form de uma aplicacao que usa o framework (datas e valores
 * convertidos pelos conversores do framework; o resultado impresso pelo
 * relatorio "exemplo")
 */
public class ExemploForm extends PortalForm implements ReportActionFormInt {

	private Date data;

	private BigDecimal valor;

	/**
	 * Starts as an empty list. initialize swaps in a new one, and doRelatorio sets it to null when
	 * no itens are sent.
	 */
	private ArrayList result = new ArrayList();

	public void initialize() {
		result = new ArrayList();
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public ArrayList getResult() {
		return result;
	}

	public void setResult(ArrayList result) {
		this.result = result;
	}

	/**
	 * Selects the "exemplo" report, which prints result.
	 */
	public String getReportName() {
		return "exemplo";
	}

	/**
	 * Always null; this form supplies no report parameters.
	 */
	public Map getParameters() {
		return null;
	}

	public int getDataType() {
		return STRING_TYPE;
	}
}
