package com.ralsafen.framework.security;

class ModeOpenpgpCFB extends ModeCFB {
	/**
	 * additional pad count for the initialization of OPENPGP_CFB
	 */
	private final long extraCrankCount = CIPHER_BLOCK_SIZE + 2;

	/**
	 * constructor.
	 * 
	 * @param cipher
	 *            cipher engine to use.
	 */
	ModeOpenpgpCFB(BlockCipher cipher) {
		super(cipher);
	}

	@Override
	protected boolean needCrank() {
		// After the one-block-plus-two prefix, resync points shift by 2 bytes. Example: with an
		// 8-byte block the cranks fall at 10, 18, 26 and so on.
		if (byteCount > extraCrankCount) {
			return (byteCount - 2) % CIPHER_BLOCK_SIZE == 0;
		}
		return super.needCrank() || byteCount == extraCrankCount;
	}
}
