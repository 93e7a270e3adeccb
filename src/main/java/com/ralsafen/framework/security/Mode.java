package com.ralsafen.framework.security;

/**
 * Modo de operacao de uma BlockCipher: passa os dados pela cifra de bloco
 */
abstract class Mode {

	/**
	 * The mode drives its BlockCipher one block at a time through coreCrypt.
	 */
	protected final BlockCipher cipher;

	protected final int CIPHER_BLOCK_SIZE;

	Mode(BlockCipher cipher) {
		this.cipher = cipher;
		// The block size is read once, here. BlockCipher sets blockSize before it creates its
		// mode.
		this.CIPHER_BLOCK_SIZE = cipher.engineGetBlockSize();
	}

	/**
	 * Reinicia o modo com o vetor de inicializacao
	 */
	abstract void init(boolean decrypt, byte[] iv);

	/**
	 * Cifra (ou decifra) len bytes de in[inOff] em out[outOff]
	 */
	abstract void crypt(byte[] in, int inOff, int len, byte[] out, int outOff);

	/**
	 * Quantidade de bytes ja tratados no bloco corrente
	 */
	abstract int getBufSize();

	int getBlockSize() {
		return CIPHER_BLOCK_SIZE;
	}
}
