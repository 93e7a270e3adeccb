package com.ralsafen.framework.util;

import com.ralsafen.framework.exception.ExceptionBundle;
import com.ralsafen.framework.log4j.Logger;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Utilitários para coleções
 * 
 */

public class UtilCollection {
	/** Número máximo de linhas que poderão ser visualizadas numa pesquisa */
	public static final long MAX_LINES = 1000;
	
	/**
	 * Verifica se a consulta passou do número previsto de registros.
	 *  
	 * @param log - Logger
	 * @param result - O resultado da consulta 
	 * @return
	 */
	public static ActionMessages verifyEmptyQuery(Logger log, ArrayList result) {
		ActionMessages messages = null;

		log.trace("Verifica a quantidade de linhas retornadas de acordo com a parametrização (variável user.query.maxlines)");
		String sMaxLines = System.getProperty("user.query.maxlines");
		long maxLines = MAX_LINES;
				
		if (sMaxLines == null || sMaxLines.trim().equals("")){
			log.trace("Propriedade não configurada");
		} else {
			// A value that is not a whole number throws NumberFormatException here. A missing or
			// blank property keeps the default of 1000.
			maxLines = Integer.parseInt(sMaxLines);
		}
		
		log.trace("O número máximo de linhas é: " + maxLines);
		
		// A result of exactly maxLines rows is still accepted. Only a larger result is cut and
		// reported.
		if (result.size() > maxLines) {
			log.warn("O resultado ultrapassou o número máximo de linhas");

			ArrayList temp = new ArrayList();

			for (int i = 0; i < maxLines; i++) {
				temp.add(result.get(i));
			}

			// a lista do chamador fica so com as primeiras linhas
			result.clear();
			result.addAll(temp);

			log.trace("Acrescenta as variáveis com a mensagem de erro");
			
			messages = new ActionMessages();
        	
        	// Mensagem retirada da gestão de erros
        	ExceptionBundle.getInstance("resources/exception-portal.properties");
        	final MessageFormat messform = new MessageFormat(ExceptionBundle.getMessage("CRP-99001"));
        	// The limit is passed as a string so MessageFormat prints it as "1000" without
        	// applying locale digit grouping.
        	final String msgs[] = { String.valueOf(maxLines) };
        	
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.notformatted", messform.format(msgs)));
		}
		// Null means the result was within the limit, so callers must test for null before adding
		// these messages anywhere.
		return messages;
	}

	/**
	 * Para teste
	 * @param args
	 */
	public static void main(String[] args) {
		
	}

	
	
}
