/*
 * Exercises the block-cipher framework with a toy cipher that adds to each byte, then the CfiUsu
 * provider, CfiUsuEncode and Criptools. roda wires a Mode, its Padding and the toy cipher by hand.
 * The key and the direction go to the cipher, the fixed 8-byte IV goes to the mode, and padding is
 * added before encrypting or stripped after decrypting. The remaining tests use the JCE-style
 * entry points, including a child JVM that installs the provider from a security properties file.
 */
package com.ralsafen.framework.security;

import static org.junit.Assert.*;

import com.ralsafen.framework.security.cap.Criptools;
import com.ralsafen.framework.security.cfiusu.CfiUsuEncode;
import com.ralsafen.framework.security.cfiusu.CfiUsuProvider;

import java.io.File;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** Cifras. */
public class CifrasTest {

	/** Cifra de bloco de teste: soma a chave a cada byte do bloco */
	static class CifraSoma extends BlockCipher {
		/**
		 * Only the first byte of the key's encoding is kept; the tests use a one-byte key of 7.
		 */
		byte k;

		CifraSoma() {
			super("Soma", 8);
		}

		protected void coreInit(Key key, boolean decrypt) throws InvalidKeyException {
			k = key.getEncoded()[0];
		}

		/**
		 * Each output byte is input + k + position, so with k = 7 a zero block becomes 7, 8, ...,
		 * 14. The decrypt flag is ignored because CFB modes only ever run the block cipher
		 * forward.
		 */
		protected void coreCrypt(byte[] in, int inOff, byte[] out, int outOff) {
			for (int i = 0; i < 8; i++) {
				out[outOff + i] = (byte) (in[inOff + i] + k + i);
			}
		}
	}

	static byte[] roda(Mode modo, Padding padding, boolean decrypt, byte[] dados) throws Exception {
		modo.cipher.coreInit(new javax.crypto.spec.SecretKeySpec(new byte[] {7}, "Soma"), decrypt);
		modo.init(decrypt, new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
		// Padding is added only on the way in; on the way out, the unpadded length from coreUnPad
		// trims the copy.
		byte[] entrada = decrypt ? dados : padding.corePad(dados, dados.length);
		byte[] saida = new byte[entrada.length];
		modo.crypt(entrada, 0, entrada.length, saida, 0);
		return decrypt ? Arrays.copyOf(saida, padding.coreUnPad(saida, saida.length)) : saida;
	}

	@Test
	public void openpgpCfbComPkcs5VoltaAEntrada() throws Exception {
		byte[] texto = "texto de dezenove b".getBytes();
		ModeOpenpgpCFB cifra = new ModeOpenpgpCFB(new CifraSoma());
		byte[] cifrado = roda(cifra, new PaddingPKCS5(cifra), false, texto);
		// PKCS#5 pads the 19 bytes up to the next multiple of 8, which is 24, so five pad bytes
		// are added.
		assertEquals(24, cifrado.length);
		assertFalse(Arrays.equals(Arrays.copyOf(cifrado, 19), texto));
		ModeOpenpgpCFB decifra = new ModeOpenpgpCFB(new CifraSoma());
		assertArrayEquals(texto, roda(decifra, new PaddingPKCS5(decifra), true, cifrado));
		// o modo OpenPGP aciona a cifra fora do limite de bloco: difere do CFB comum a partir do byte 10
		ModeCFB cfb = new ModeCFB(new CifraSoma());
		byte[] comum = roda(cfb, new PaddingPKCS5(cfb), false, texto);
		// Ten is one 8-byte block plus two bytes.
		assertArrayEquals(Arrays.copyOf(comum, 10), Arrays.copyOf(cifrado, 10));
		assertFalse(Arrays.equals(comum, cifrado));
	}

	@Test
	public void ivAleatorioAoCifrarEODosParametrosAoDecifrar() throws Exception {
		SecretKeySpec chave = new SecretKeySpec(new byte[] {7}, "Soma");
		byte[] texto = "dezesseis bytes!".getBytes();
		CifraSoma cifra = new CifraSoma();
		cifra.engineInit(Cipher.ENCRYPT_MODE, chave, new SecureRandom());
		byte[] cifrado = cifra.engineDoFinal(texto, 0, texto.length);
		// An all-zero array would mean no IV was generated; encrypting with only a SecureRandom
		// must pick a random one.
		assertFalse(Arrays.equals(new byte[8], cifra.engineGetIV()));
		// The DES parameter type serves only as a carrier for an 8-byte IvParameterSpec.
		AlgorithmParameters parametros = AlgorithmParameters.getInstance("DES");
		parametros.init(new IvParameterSpec(cifra.engineGetIV()));
		CifraSoma decifra = new CifraSoma();
		decifra.engineInit(Cipher.DECRYPT_MODE, chave, parametros, new SecureRandom());
		assertArrayEquals(texto, decifra.engineDoFinal(cifrado, 0, cifrado.length));
	}

	@Test
	public void providerCfiUsuInstaladoPeloArquivoDeSeguranca() throws Exception {
		File seguranca = new File(getClass().getResource("/resources/security/cfiusu.security").toURI());
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.security.properties=" + seguranca,
				"-cp", System.getProperty("java.class.path"), "com.ralsafen.framework.security.cfiusu.CfiUsuCipher").redirectErrorStream(true).start();
		// The output is read to the end before waitFor, so a full pipe cannot block the child.
		String saida = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor());
		assertTrue(saida, saida.startsWith("CfiUsu provider name is CfiUsu"));
		assertFalse(saida, saida.contains("Exception"));
	}

	@Test
	public void cfiUsuCfbPkcs5IdaEVolta() throws Exception {
		SecretKeySpec chave = new SecretKeySpec("chave".getBytes(), "CfiUsu");
		// pad de 253 bytes (acima de 127) e de 56 bytes
		for (String texto : new String[] {"abc", "texto de duzentos bytes ".repeat(8) + "abcdefgh"}) {
			Cipher cifra = Cipher.getInstance("CfiUsu/CFB/PKCS5Padding", new CfiUsuProvider());
			cifra.init(Cipher.ENCRYPT_MODE, chave);
			byte[] cifrado = cifra.doFinal(texto.getBytes());
			// Both inputs come out as 256 bytes, so the cipher pads to a 256-byte block.
			assertEquals(256, cifrado.length);
			// Decryption reuses the IV that the cipher generated while encrypting.
			cifra.init(Cipher.DECRYPT_MODE, chave, new IvParameterSpec(cifra.getIV()));
			assertEquals(texto, new String(cifra.doFinal(cifrado)));
		}
	}

	@Test
	public void cfiUsuEncodeDependeDosDadosEDaChave() {
		CfiUsuEncode enc = new CfiUsuEncode();
		enc.setData("ab");
		enc.setKey("cd");
		enc.encode();
		// ('a'+'c')*2 + ('b'+'d')*4 = 1184, vezes e^2
		assertEquals((float) (1184 * Math.exp(2)), enc.getResult().floatValue(), 0.01f);
		enc.setData("ab");
		enc.setKey("c");
		enc.encode();
		// With a one-character key only the pair 'a'+'c' = 196 contributes, weighted by 2, and the
		// exponent drops from 2 to 1.
		assertEquals((float) (196 * 2 * Math.exp(1)), enc.getResult().floatValue(), 0.01f);
	}

	@Test
	public void criptoolsIdaEVolta() {
		// Mode 1 encrypts and mode 2 decrypts, and three characters come back as 16. Results are
		// trimmed before comparing, so any trailing blanks left by decryption are ignored.
		String cifrada = new Criptools().doCriptools(1, "abc", "chave");
		assertEquals(16, cifrada.length());
		assertEquals("abc", new Criptools().doCriptools(2, cifrada, "chave").trim());
		String cifrada20 = new Criptools().doCriptools20(1, "senha de vinte", "chave");
		assertEquals("senha de vinte", new Criptools().doCriptools20(2, cifrada20, "chave").trim());
		// Decrypting with a different key must not give back the plaintext.
		assertNotEquals("abc", new Criptools().doCriptools(2, cifrada, "outra").trim());
	}
}
