/*
 * JCE CipherSpi base class. Subclasses supply single-block encryption through coreInit and
 * coreCrypt. Mode objects (CFB by default, or OpenPGP CFB) turn that into a byte stream, and
 * optional PKCS5 padding is applied around it. update calls only buffer input and produce no
 * output. doFinal pads if encrypting, runs all buffered bytes through the mode in one pass, unpads
 * if decrypting, and then re-initialises the mode with the same IV so the next message starts
 * fresh.
 */
package com.ralsafen.framework.security;

import java.io.ByteArrayOutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

/**
 * Cifra de bloco do JCE: a subclasse cifra um bloco (coreInit, coreCrypt) e o
 * modo (CFB ou OpenPGP CFB) e o padding (PKCS5 ou nenhum) tratam o resto. Os
 * dados sao acumulados ate o doFinal.
 */
public abstract class BlockCipher extends CipherSpi {

	/**
	 * Returned by toString and used in error messages.
	 */
	private final String name;

	private final int blockSize;

	/**
	 * Starts as CFB in the constructor, so engineSetMode is optional.
	 */
	private Mode mode = null;

	/**
	 * When null, no padding is applied, which is the same as NoPadding.
	 */
	private Padding padding = null;

	private boolean decrypt = false;

	/**
	 * Set on every init and reused by each doFinal to restart the mode.
	 */
	private byte[] iv = null;

	/**
	 * Holds every byte given to update until doFinal.
	 */
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	protected BlockCipher(String name, int blockSize) {
		this.name = name;
		this.blockSize = blockSize;
		this.mode = new ModeCFB(this);
	}

	/**
	 * Prepara a cifra com a chave, para cifrar ou decifrar
	 */
	protected abstract void coreInit(Key key, boolean decrypt) throws InvalidKeyException;

	/**
	 * Cifra um bloco de in[inOff] em out[outOff]
	 */
	protected abstract void coreCrypt(byte[] in, int inOff, byte[] out, int outOff);

	public String toString() {
		return name;
	}

	/**
	 * The name is matched without regard to case. Any mode other than CFB or OpenpgpCFB is
	 * rejected.
	 */
	protected void engineSetMode(String modo) throws NoSuchAlgorithmException {
		if ("CFB".equalsIgnoreCase(modo)) {
			mode = new ModeCFB(this);
		} else if ("OpenpgpCFB".equalsIgnoreCase(modo)) {
			mode = new ModeOpenpgpCFB(this);
		} else {
			throw new NoSuchAlgorithmException("Modo [" + modo + "] nao suportado por " + name);
		}
	}

	/**
	 * PaddingPKCS5 is built with the mode object current at this call, so a later engineSetMode
	 * leaves it holding the earlier mode object.
	 */
	protected void engineSetPadding(String nome) throws NoSuchPaddingException {
		if ("PKCS5Padding".equalsIgnoreCase(nome)) {
			padding = new PaddingPKCS5(mode);
		} else if ("NoPadding".equalsIgnoreCase(nome)) {
			padding = null;
		} else {
			throw new NoSuchPaddingException("Padding [" + nome + "] nao suportado por " + name);
		}
	}

	protected int engineGetBlockSize() {
		return blockSize;
	}

	/**
	 * Buffered bytes plus new input plus one block of headroom for padding. With 10 bytes
	 * buffered, 5 new and an 8-byte block, this gives 23.
	 */
	protected int engineGetOutputSize(int inputLen) {
		return buffer.size() + inputLen + blockSize;
	}

	/**
	 * Returns a copy, so callers cannot alter the IV this cipher reuses.
	 */
	protected byte[] engineGetIV() {
		return iv == null ? null : iv.clone();
	}

	protected AlgorithmParameters engineGetParameters() {
		return null;
	}

	/**
	 * An IV-related error is reported as InvalidKeyException, because this overload may only throw
	 * that.
	 */
	protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		try {
			engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
		} catch (InvalidAlgorithmParameterException e) {
			throw new InvalidKeyException(e.getMessage());
		}
	}

	/**
	 * Single place where key, direction, IV and mode state are set. The other init overloads
	 * delegate here.
	 */
	protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		if (params != null && !(params instanceof IvParameterSpec)) {
			throw new InvalidAlgorithmParameterException("Somente IvParameterSpec");
		}
		// Both DECRYPT_MODE and UNWRAP_MODE decrypt. Any other opmode encrypts.
		decrypt = opmode == javax.crypto.Cipher.DECRYPT_MODE || opmode == javax.crypto.Cipher.UNWRAP_MODE;
		// With no parameters, the IV is a new array of one block's size.
		iv = params == null ? new byte[blockSize] : ((IvParameterSpec) params).getIV();
		if (params == null && !decrypt) {
			// cifrar sem IV: um IV aleatorio a cada init (engineGetIV o devolve); decifrar sem IV usa o de zeros
			(random != null ? random : new SecureRandom()).nextBytes(iv);
		}
		// The key is prepared before the mode is reset, then the buffer is emptied so bytes from
		// an earlier operation are dropped.
		coreInit(key, decrypt);
		mode.init(decrypt, iv);
		buffer.reset();
	}

	protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		try {
			// o IV que vem nos parametros
			engineInit(opmode, key, params == null ? null : params.getParameterSpec(IvParameterSpec.class), random);
		} catch (InvalidParameterSpecException e) {
			throw new InvalidAlgorithmParameterException(e.getMessage());
		}
	}

	/**
	 * Always returns an empty array: all output comes from doFinal.
	 */
	protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
		buffer.write(input, inputOffset, inputLen);
		return new byte[0];
	}

	protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
		buffer.write(input, inputOffset, inputLen);
		return 0;
	}

	/**
	 * A null input is allowed and means only the buffered bytes are processed.
	 */
	protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) throws IllegalBlockSizeException, BadPaddingException {
		if (input != null) {
			buffer.write(input, inputOffset, inputLen);
		}
		byte[] dados = buffer.toByteArray();
		buffer.reset();
		// Padding is added only when encrypting, before the mode runs.
		if (!decrypt && padding != null) {
			dados = padding.corePad(dados, dados.length);
		}
		byte[] result = new byte[dados.length];
		// The mode runs over the whole message at once. Its output has the same length as its
		// input.
		mode.crypt(dados, 0, dados.length, result, 0);
		// coreUnPad returns the unpadded length, and the result is cut to that length.
		if (decrypt && padding != null) {
			byte[] sem = new byte[padding.coreUnPad(result, result.length)];
			System.arraycopy(result, 0, sem, 0, sem.length);
			result = sem;
		}
		// Restarting with the same IV lets the cipher be reused without another init.
		mode.init(decrypt, iv);
		return result;
	}

	/**
	 * Wraps the array-returning doFinal and copies its result into the caller's buffer at
	 * outputOffset.
	 */
	protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
		byte[] guardado = buffer.toByteArray();
		// The nested call has already consumed the input, emptied the buffer and re-initialised
		// the mode.
		byte[] result = engineDoFinal(input, inputOffset, inputLen);
		if (output.length - outputOffset < result.length) {
			// devolve ao buffer o que havia antes: a chamada pode ser repetida com uma saida maior
			buffer.write(guardado, 0, guardado.length);
			throw new ShortBufferException("Saida menor que " + result.length);
		}
		System.arraycopy(result, 0, output, outputOffset, result.length);
		return result.length;
	}
}
