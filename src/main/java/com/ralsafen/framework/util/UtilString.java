package com.ralsafen.framework.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Trabalha com manipulacao de String.
 */
public class UtilString {
	public final static int RIGHT_ORIENTATION = 0;
	public final static int LEFT_ORIENTATION = 1;
	public final static int CENTER_ORIENTATION = 2;
	public final static char ZERO_FILLCHAR = '0';
	public final static char BLANK_FILLCHAR = ' ';
	
	/**
	 * Gera uma string com um tamanho especifico. Feita para todo campo fixo de um registro
	 * que tem tamanho fixo.
	 * @param value A string que sera usada para montar a string de tamanho fixo.
	 * @param length O tamanho da string a ser gerada.
	 * @return A string pronta de tamanho fixo.
	 */
	public static String mountFixedLenString(String value, int length) throws Exception {
		// Left-aligned and blank-filled. For example, "ab" with length 5 gives "ab   ".
		return mountFixedLenString(value, length, LEFT_ORIENTATION, BLANK_FILLCHAR) ;
	}
	
	/**
	 * Gera uma string com um tamanho especifico. Feita para todo campo fixo de um registro
	 * que tem tamanho fixo.
	 * @param value A string que sera usada para montar a string de tamanho fixo.
	 * @param length O tamanho da string a ser gerada.
	 * @param orientation A orientacao do conteudo da String.
	 * @return A string pronta de tamanho fixo.
	 */
	public static String mountFixedLenString(String value, int length, int orientation) throws Exception {
		// Blank-filled with the given orientation.
		return mountFixedLenString(value, length, orientation, BLANK_FILLCHAR) ;
	}

	/**
	 * Formata um valor decimal conforme o padrao localizado informado.
	 * @param value O valor a ser formatado.
	 * @param patthern O padrao localizado de formatacao.
	 * @return O valor formatado.
	 */
	public static String formatDecimal(BigDecimal value, String patthern) throws Exception {
		// Uses the default locale. A localized pattern is written with that locale's own symbols,
		// so the same pattern string can mean different things under another locale.
		DecimalFormat format = (DecimalFormat)DecimalFormat.getInstance();
		format.applyLocalizedPattern(patthern);
		return format.format(value);
	}

		/**
	 * Gera uma string com um tamanho especifico. Feita para todo campo fixo de um registro
	 * que tem tamanho fixo.
	 * @param value A string que sera usada para montar a string de tamanho fixo.
	 * @param length O tamanho da string a ser gerada.
	 * @param orientation A orientacao do conteudo da String.
	 * @param fillchar Caracter utilizado para completar a String.
	 * @return A string pronta de tamanho fixo.
	 */
	public static String mountFixedLenString(String value, int length, int orientation, char fillchar ) throws Exception {
		// Lets over-long input be cut instead of throwing.
		return mountFixedLenString(value, length, orientation, fillchar, true );
	}
	
	/**
	 * Gera uma string com um tamanho especifico. Feita para todo campo fixo de um registro
	 * que tem tamanho fixo.
	 * @param value A string que sera usada para montar a string de tamanho fixo.
	 * @param length O tamanho da string a ser gerada.
	 * @param orientation A orientacao do conteudo da String.
	 * @param fillchar Caracter utilizado para completar a String.
	 * @param cantrunc Permite truncar a string de entrada se ela estiver acima do tamanho maximo.
	 * @return A string pronta de tamanho fixo.
	 * @exception Exception Se a string de entrada e maior que o limite colocado no segundo parametro
	 * 			e cantrunc estiver false.
	 */
	public static String mountFixedLenString(String value, int length, int orientation, char fillchar, boolean cantrunc ) throws Exception {
		// A null value is accepted and yields a string made only of fillchar.
		return mountFixedLenString(value, length, orientation, fillchar, cantrunc, true );
	}
	
	/**
	 * Gera uma string com um tamanho especifico. Feita para todo campo fixo de um registro
	 * que tem tamanho fixo.
	 * @param value A string que sera usada para montar a string de tamanho fixo.
	 * @param length O tamanho da string a ser gerada.
	 * @param orientation A orientacao do conteudo da String.
	 * @param fillchar Caracter utilizado para completar a String.
	 * @param cantrunc Permite truncar a string de entrada se ela estiver acima do tamanho maximo.
	 * @param usedefault Usa um tamanho default se for true e null for passado no value.
	 * @return A string pronta de tamanho fixo.
	 * @exception Exception Se a string de entrada e maior que o limite colocado no segundo parametro
	 * 			e cantrunc estiver false.
	 */
	public static String mountFixedLenString(String value, int length, int orientation, char fillchar, boolean cantrunc,  boolean usedefault ) throws Exception {
		// When value is null and usedefault is true, the result is length copies of fillchar.
		StringBuffer sb=new StringBuffer() ;
		
		//Se eu tenho uma string de entrada
		if(value != null)
			// Coloco no buffer de saida
			sb.append(value) ;
		else if(usedefault==false)
			throw new Exception("value is null") ;
		
		// Enquanto o buffer for menor que o tamanho solicitado
		while(sb.length() < length) {
			// E se for para adicionar uma fillchar a direita ou for no centro
			if(orientation==LEFT_ORIENTATION || orientation==CENTER_ORIENTATION)
				// Adiciono o fillchar a direita
				sb.append(fillchar) ;
			
			// Enquanto for menor e se for para adicionar uma fillchar a esquerda ou centro
			if(sb.length() < length && (orientation==RIGHT_ORIENTATION || orientation==CENTER_ORIENTATION)) {
				// Se tem no buffer coloco no inicio
				if(sb.length()>0)
					sb.insert(0, fillchar) ;
				// Senao nao tem coloco localmente
				else
					sb.append(fillchar) ;
			}
		}

		// Verifico se o buffer e maior que o tamanho solicitado
		if(sb.length()>length) {
			// Se nao pode truncar
			if(cantrunc==false) 
				// Gero excessao
				throw new Exception("value is too long") ;
			else
				// Se pode truncar retiro o conteudo excessivo
				sb.setLength(length) ;
		}
		
		// Retorno a string pronta
		return sb.toString() ;
	}
	
	/**
	 * Retorna a String truncada a partir do inicio;
	 * @param str - String
	 * @param tam - Tamanho
	 * @return
	 */
	 public static String trunca(String str,int tam){
		if(str==null)
		  return null;
		// Keeps the first tam chars. For example, "abcdef" with 3 gives "abc".
		if(str.length()<=tam)
		  return str;
		 return str.substring(0,tam);
	}
	 
	
/**
* Descrição de Método para Trim
*
* @param str
* @return
*/
public static String trim(String str){
 if(str==null)
   return null;
 return str.trim();
}
	

/**
 * Removes only trailing ' ' chars, not tabs. Null, empty or all-space input returns null, and "ab
 * " gives "ab".
 */
protected String trimRight(String s){
	String trimed= "";
		if (s!= null){
		trimed = s;
		while (trimed.length()>0 && " ".equals(trimed.substring(trimed.length()-1))){
			trimed = trimed.substring(0, trimed.length()-1);
			}
		}
		if (trimed.length() == 0){
		return null;
		}else{
		return trimed;
		}
	}

	/**************************************************************************
	* Descrição de replaceUpperCase - Realiza o replace para strings independente do Case (maiúscula ou minuscula)
	*
	* @param original
	* @param palavra
	* @return String
	*/
	public static String replaceUpperCase(String original, String palavra){
		// Upper-cases every case-insensitive match of palavra inside original and leaves the rest
		// as it is. For example, "Ola mundo" with "mundo" gives "Ola MUNDO". Positions found in
		// tmp are applied to ret, so this relies on toUpperCase keeping the string length.
		String tmp = original.toUpperCase();
		String ret = original;
		palavra = palavra.toUpperCase();
		
		int pos = tmp.indexOf(palavra);
		while(pos >= 0){
			String rest = ret.substring(pos+palavra.length(), ret.length());
			ret =  ret.substring(0, pos);
			ret += palavra + rest;
			// Searching from pos+1 also catches overlapping matches.
			pos = tmp.indexOf(palavra, pos+1);
		}
		return ret;
	}
	

	/**
	 * @param str
	 * @param tam
	 * @return
	 */
	public static String truncaRight(String str,int tam){
		  if(str==null)
		    return null;
		  // Keeps the last tam chars. For example, "abcdef" with 3 gives "def".
		  if(str.length()<=tam)
		    return str;
		   return str.substring(str.length()-tam,str.length());
		}
	

	/**
	Indica se o conteudo de uma String e um nome válido para uma variável java.
	<b>Exemplo:</b><p>
	<code>UtilString.isJavaValidIdentifier("teste1") => true</code><p>
	<code>UtilString.isJavaValidIdentifier("1teste") => false</code><p>
	@param sName Conteudo da String.
	@return True se o conteudo da String "Varchar" e nome válido para uma variavel java.
	*/	
	public static boolean isJavaValidIdentifier(String sName) {
		int nContador = 0;
		boolean bResult = true;
		try {
			// The trim is used only to reject null and blank input. A leading space still fails,
			// because a space is not an identifier start.
			if(sName != null && sName.trim().length() > 0) {
				while (nContador < sName.length()) {
					// Only character classes are checked, so a keyword such as "class" is
					// accepted. Any RuntimeException below turns into false.
					bResult = 
								bResult &&
								(
									(
										nContador == 0 && 
										Character.isJavaIdentifierStart(sName.toCharArray()[nContador])
									) 
									||
									(
										nContador != 0 &&
										Character.isJavaIdentifierPart(sName.toCharArray()[nContador])
									)
								);
					nContador++;
				}
			} else {
				bResult = false;
			}
		} catch (RuntimeException e) {
			bResult = false;
		}
		return bResult;
	}
	
	/**
	Indica se o conteudo de uma String e um nome válido para um pacote java.
	<b>Exemplo:</b><p>
	<code>UtilString.isJavaValidPackage("teste1") => true</code><p>
	<code>UtilString.isJavaValidPackage("1teste") => false</code><p>
	<code>UtilString.isJavaValidPackage("Varchar test") => false</code><p>
	@param sName Conteudo da String.
	@return True se o conteudo da String "Varchar" e nome válido para um pacote java.
	*/
	public static boolean isJavaValidPackage(String sName) {
		int nContador = 0;
		boolean bResult = true;
		try {
			if(sName != null && sName.trim().length() > 0) {
				while (nContador < sName.length()) {
					// After the first char, '.' is accepted anywhere, including repeated or
					// trailing dots.
					bResult = 
								bResult &&
								(
									(
										nContador == 0 && 
										Character.isJavaIdentifierStart(sName.toCharArray()[nContador])
									) 
									||
									(
										nContador != 0 &&
										(
											sName.toCharArray()[nContador] == '.' ||
											Character.isJavaIdentifierPart(sName.toCharArray()[nContador])
										)
									)
								);
					nContador++;
				}
			} else {
				bResult = false;
			}
		} catch (RuntimeException e) {
			bResult = false;
		}
		return bResult;
	}	

	/**
	Converte o conteudo de uma String em boolean.
	<b>Exemplo:</b><p>
	<code>UtilString.strToBoolean("1") => true</code><p>
	<code>UtilString.strToBoolean("0") => false</code><p>
	@param fl Conteudo da String.
	@return True somente se o conteudo da String, sem espacos, for "1".
	*/	
	
	public static boolean strToBoolean(String fl){
		boolean ret = false;
		// Only "1", after trimming, is true. Null and any other text give false.
		if (fl !=null && "1".equals(fl.trim())){
			ret=true;
		}	
		return ret;
	}
	
	public static ArrayList createCharList(char ini, char end){
		ArrayList ret = new ArrayList();
		return ret;
	}
	
	/** 
	 * Verifica a existencia de maiusculas.
	 * @param s
	 * @return
	 */
	public static boolean containUpperCase(String s){
		boolean ret = false;
		// Null input throws. Empty input gives false.
		for(int i=0; i<s.length(); i++){
			if( Character.isUpperCase(s.charAt(i)) ){
				ret = true;
				
			}
		}
		return ret;
	}
	
	
	public static boolean containLowerCase(String s){
		boolean ret = false;
		for(int i=0; i<s.length(); i++){
			if(Character.isLowerCase(s.charAt(i))){
				ret=true;
				
			}
		}
		return ret;
	}
	
	
	public static boolean isLetterNumber(String s){
		boolean ret = true;
		// Empty input gives true. Null throws.
		for(int i=0; i<s.length(); i++){
				if(!Character.isLetterOrDigit(s.charAt(i))){
					ret = false;
				}
		}
		return ret;
	
	}
	
	
	
	/** Conta quantas letras numericas existem em um String
	 * @param s - String
	 * return int quantidade
	 */ 
	public static int countNumericChar(String s){
		int ret=0;
		for(int i=0; i<s.length(); i++){
			// Character.isDigit also counts non-ASCII Unicode digits.
			if(Character.isDigit(s.charAt(i))){
				ret++;
			}
		}
		return ret;
	}
}
