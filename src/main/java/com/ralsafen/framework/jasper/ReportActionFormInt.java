package com.ralsafen.framework.jasper;

import java.util.ArrayList;
import java.util.Map;

/**
 * Form cujo resultado o ReportPrinterServlet imprime
 */
public interface ReportActionFormInt {

	/** Tipo de dado: os valores como estao nos objetos */
	public static final int DATABASE_TYPE = 1;

	/** Tipo de dado: os valores como Strings */
	public static final int STRING_TYPE = 2;

	/** Linhas do relatorio */
	public ArrayList getResult();

	/** Nome do relatorio (o .jasper) */
	public String getReportName();

	/** Parametros do relatorio */
	public Map getParameters();

	/** Tipo de dado das linhas: DATABASE_TYPE ou STRING_TYPE */
	public int getDataType();
}
