package com.ralsafen.framework.security;

import javax.crypto.IllegalBlockSizeException;

/**
 * Completa (e retira) os dados ate um numero inteiro de blocos do modo
 */
abstract class Padding {

	/**
	 * Block size and bytes already handled are read from this mode, so it must be the mode
	 * actually in use.
	 */
	private final Mode mode;

	Padding(Mode mode) {
		this.mode = mode;
	}

	int getBlockSize() {
		return mode.getBlockSize();
	}

	/**
	 * Bytes que o modo ja tratou no bloco corrente
	 */
	int getBufSize() {
		// Used so that padding completes the block the mode is currently in.
		return mode.getBufSize();
	}

	/**
	 * Devolve os dados completados
	 */
	abstract byte[] corePad(byte[] input, int inputLen) throws IllegalBlockSizeException;

	/**
	 * Devolve o tamanho dos dados sem o complemento
	 */
	abstract int coreUnPad(byte[] input, int inputLen);

	/**
	 * Tamanho do complemento para inputLen bytes
	 */
	abstract int getPadSize(int inputLen);
}
