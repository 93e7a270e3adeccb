package com.ralsafen.framework.util;

/**
 * Codificacao Base64, atraves de java.util.Base64
 * 
 */
public class Base64 {

	/**
	 * Codifica os bytes, sem quebras de linha
	 */
	public static String encodeBytes(byte[] bytes) {
		// Standard alphabet with padding: 16 bytes give 24 characters.
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * Decodifica o texto, aceitando quebras de linha
	 */
	public static byte[] decode(String texto) {
		// Skips characters outside the alphabet, line breaks included.
		return java.util.Base64.getMimeDecoder().decode(texto);
	}
}
