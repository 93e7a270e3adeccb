package com.ralsafen.framework.util;

/**
 * Senha encriptada e a chave usada pela Criptografia
 * 
 */
public class CriptoVO {

	/**
	 * Holds the ciphertext with the key text spliced around it.
	 */
	private String senha = null;

	private String key = null;

	public CriptoVO(String senha, String key) {
		this.senha = senha;
		this.key = key;
	}

	public String getSenha() {
		return senha;
	}

	public String getKey() {
		return key;
	}
}
