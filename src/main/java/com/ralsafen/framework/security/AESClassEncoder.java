/*
 * Encrypts and decrypts byte arrays with a freshly generated 128-bit AES key that travels inside
 * the output. encode returns the Base64 text of the key split around the Base64 text of the
 * ciphertext: the first 12 key characters, then the ciphertext, then the last 12. decode takes
 * that layout apart, rebuilds the key and decrypts. Both rewrap any failure as a plain Exception
 * whose message holds the cause's class name and message.
 */
package com.ralsafen.framework.security;

import com.ralsafen.framework.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESClassEncoder {
	public static byte[] encode(byte[] contents) throws Exception {
        try {
	    	byte[] keyBytes = new byte[24];
        	KeyGenerator keygen = KeyGenerator.getInstance("AES");
        	keygen.init(128, SecureRandom.getInstance("SHA1PRNG"));
	        SecretKey key = keygen.generateKey();
	        Cipher cip = Cipher.getInstance("AES");
	        cip.init(Cipher.ENCRYPT_MODE, key);
	        
        	// A 16-byte key is 24 characters in Base64, which is the fixed key length decode
        	// relies on.
        	keyBytes = Base64.encodeBytes(key.getEncoded()).getBytes();
        	byte[] arquivoBytes = Base64.encodeBytes(cip.doFinal(contents)).getBytes();
        	
			byte[] resultBytes = new byte[keyBytes.length + arquivoBytes.length];
        	// Example: with 44 characters of ciphertext text the result is 68 bytes. Key
        	// characters 0-11 sit at 0-11, the ciphertext at 12-55, and key characters 12-23 at
        	// 56-67.
        	System.arraycopy(keyBytes, 0, resultBytes, 0, 12);
        	System.arraycopy(arquivoBytes, 0, resultBytes, 12, arquivoBytes.length);
        	System.arraycopy(keyBytes, 12, resultBytes, resultBytes.length - 12, 12);
        	return resultBytes;
        } catch (Exception e) {
        	throw new Exception("Erro ao encriptar arquivo.\nExceção: "+e.getClass().getName()+"\nMensagem: "+e.getMessage());
        }
	}

	public static byte[] decode(byte[] contents) throws Exception {
        try {
	    	byte[] keyBytes = new byte[24];
	    	// Everything except the first and last 12 bytes is the Base64 ciphertext. Input
	    	// shorter than 24 bytes fails here with a negative array size, which is rewrapped like
	    	// any other failure.
	    	byte[] arquivoBytes = new byte[contents.length - keyBytes.length];
        	
        	System.arraycopy(contents, 0, keyBytes, 0, 12);
        	System.arraycopy(contents, contents.length - 12, keyBytes, 12, 12);
        	System.arraycopy(contents, 12, arquivoBytes, 0, (contents.length - keyBytes.length));
        	
        	keyBytes = Base64.decode(new String(keyBytes));
        	arquivoBytes = Base64.decode(new String(arquivoBytes));
        	
	        Cipher cip = Cipher.getInstance("AES");
	        SecretKey key = new SecretKeySpec(keyBytes, "AES");
	        cip.init(Cipher.DECRYPT_MODE, key);

	        return cip.doFinal(arquivoBytes);
        } catch (Exception e) {
        	throw new Exception("Erro ao decriptar arquivo.\nExceção: "+e.getClass().getName()+"\nMensagem: "+e.getMessage());
        }
	}
	
	/**
	 * Round-trip demo on a fixed string, printing the original, encoded and decoded forms.
	 */
	public static void main(String[] Args) {
		try {
			String sTeste = "Tools Software";
			System.out.println("Original....: "+sTeste);
			byte[] encTeste = AESClassEncoder.encode(sTeste.getBytes());
			System.out.println("Encriptado..: "+(new String(encTeste)));
			encTeste = AESClassEncoder.decode(encTeste);
			System.out.println("Decriptado..: "+(new String(encTeste)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
