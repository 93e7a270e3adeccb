/*
 * PKCS#5-style padding: fills up to the block boundary with bytes whose value is the pad count,
 * and strips padding by reading that count from the last byte.
 */
package com.ralsafen.framework.security;

import javax.crypto.IllegalBlockSizeException;

final class PaddingPKCS5 extends Padding {

	PaddingPKCS5(Mode mode) {
		super(mode);
	}

	@Override
	final byte[] corePad(byte[] input, int inputLen) throws IllegalBlockSizeException {
		if (input == null) input = new byte[0];
		int pad = getPadSize(inputLen);
		byte[] b = new byte[pad + inputLen];
		System.arraycopy(input, 0, b, 0, inputLen);
		for (int i = 0; i < pad; i++)
			b[inputLen + i] = (byte) pad;
		return b;
	}

	@Override
	final int coreUnPad(byte[] input, int inputLen) {
		return inputLen - (input[inputLen - 1] & 0xFF);
	}

	@Override
	final int getPadSize(int inputLen) {
		int bs = getBlockSize();
		// Counts bytes already buffered too. With block size 16, 10 input bytes and 0 buffered,
		// pad is 6; when the total is already aligned, a full block of 16 is added.
		return bs - (inputLen + getBufSize()) % bs;
	}
}
