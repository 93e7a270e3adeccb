package com.ralsafen.framework.security;

/**
 * Cipher feedback: o fluxo de chave e a cifra dos ultimos CIPHER_BLOCK_SIZE
 * bytes cifrados; a cifra e acionada (crank) quando needCrank() diz.
 */
class ModeCFB extends Mode {

	/**
	 * bytes tratados desde o init
	 */
	protected long byteCount = 0;

	/**
	 * Circular buffer of the last CIPHER_BLOCK_SIZE ciphertext bytes. registerPos marks the oldest
	 * one.
	 */
	private byte[] register;

	private int registerPos = 0;

	private byte[] keyStream;

	private int keyStreamPos = 0;

	private boolean decrypt = false;

	ModeCFB(BlockCipher cipher) {
		super(cipher);
		register = new byte[CIPHER_BLOCK_SIZE];
		keyStream = new byte[CIPHER_BLOCK_SIZE];
	}

	void init(boolean decrypt, byte[] iv) {
		this.decrypt = decrypt;
		register = new byte[CIPHER_BLOCK_SIZE];
		// An IV longer than a block is cut. A shorter one leaves zeros at the end.
		System.arraycopy(iv, 0, register, 0, Math.min(iv.length, CIPHER_BLOCK_SIZE));
		registerPos = 0;
		// With byteCount back at 0, needCrank is true, so the first byte after init always cranks.
		byteCount = 0;
	}

	/**
	 * Aciona a cifra no inicio de cada bloco
	 */
	protected boolean needCrank() {
		return byteCount % CIPHER_BLOCK_SIZE == 0;
	}

	private void crank() {
		byte[] bloco = new byte[CIPHER_BLOCK_SIZE];
		for (int i = 0; i < CIPHER_BLOCK_SIZE; i++) {
			// Reads the register from registerPos onward, so the oldest byte goes into the cipher
			// first.
			bloco[i] = register[(registerPos + i) % CIPHER_BLOCK_SIZE];
		}
		cipher.coreCrypt(bloco, 0, keyStream, 0);
		keyStreamPos = 0;
	}

	void crypt(byte[] in, int inOff, int len, byte[] out, int outOff) {
		for (int i = 0; i < len; i++) {
			if (needCrank()) {
				crank();
			}
			byte entrada = in[inOff + i];
			byte saida = (byte) (entrada ^ keyStream[keyStreamPos++]);
			out[outOff + i] = saida;
			// The feedback is always the ciphertext byte: the input when decrypting, the output
			// when encrypting.
			register[registerPos] = decrypt ? entrada : saida;
			registerPos = (registerPos + 1) % CIPHER_BLOCK_SIZE;
			byteCount++;
		}
	}

	int getBufSize() {
		return (int) (byteCount % CIPHER_BLOCK_SIZE);
	}
}
