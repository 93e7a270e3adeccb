package com.ralsafen.framework.security;

/**
 * Reverses byte order in both directions, so decode(encode(x)) returns x; for example {1, 2, 3}
 * becomes {3, 2, 1}.
 */
public class ToolsClassEncoder implements ClassEncoder {

	/* -----------------------------------------------------------------------*/
	/**
	 ** método para decodificar o .class (inverte a ordem dos bytes)
	 **			@param  - contents -> bytes a serem decodificados
	 **			@return - retorna array de bytes decodificado com a técnica
	 *					    da classe
	 */
	public byte[] decode(byte[] contents) {
	        // contents must not be null; an empty array gives an empty array.
	        byte[] result = new byte[contents.length];
	        for (int nContador = 0; nContador < contents.length; nContador++){
				result[nContador] = contents[contents.length - 1 - nContador];
	        }
	        return result;
	}


	/* -----------------------------------------------------------------------*/
	/**
	 ** método para codificar o .class (inverte a ordem dos bytes)
	 **			@param  - contents -> bytes a serem codificados
	 **			@return - retorna array de bytes codificado com a técnica
	 *					    da classe
	 */
	public byte[] encode(byte[] contents) {
	        // Same reversal as decode; the two must stay identical or encoded classes will not
	        // decode.
	        byte[] result = new byte[contents.length];
	        for (int nContador = 0; nContador < contents.length; nContador++){
				result[nContador] = contents[contents.length - 1 - nContador];
	        }
	        return result;
	}

}
