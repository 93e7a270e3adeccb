/*
 * Encrypts a password with a freshly generated 128-bit AES key and returns, in a CriptoVO, one
 * string that carries both the Base64 ciphertext and the Base64 key. decriptaSenha splits that
 * string apart and decrypts it, and validaSenha compares a plain password with the result. Each
 * failure is rethrown as CriptografiaException carrying the original exception class name and
 * message.
 */
package com.ralsafen.framework.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Criptografia
{
	public Criptografia()
	{
	}

	public CriptoVO encripta (String senha)
		throws CriptografiaException
	{
		try
		{
			KeyGenerator keyGen = KeyGenerator.getInstance ("AES");
			keyGen.init (128, SecureRandom.getInstance ("SHA1PRNG"));
			SecretKey key = keyGen.generateKey();
			String senhaConv = encriptaSenha (senha, key);
			String key64 = Base64.encodeBytes(key.getEncoded());
			// A 16-byte key encodes to 24 Base64 characters, so the result is key[0..12] +
			// ciphertext + key[12..24], the layout that decriptaSenha expects.
			senhaConv = key64.substring (0, 12) + senhaConv + key64.substring (12, key64.length());
			return new CriptoVO (senhaConv, key64);
		}
		catch (Exception e)
		{
			throw new CriptografiaException ("Erro ao encriptar a senha.\nExce\u00e7\u00e3o: " + e.getClass().getName() + "\nMensagem: " + e.getMessage());
		}
	}

	private String encriptaSenha (String senha, SecretKey key)
		throws CriptografiaException
	{
		try
		{
			Cipher cip = Cipher.getInstance ("AES");
			cip.init (Cipher.ENCRYPT_MODE, key);
			// getBytes here and new String in decriptaSenha both use the platform default charset,
			// so both ends must run with the same charset.
			byte encriptado[] = cip.doFinal (senha.getBytes());
			return Base64.encodeBytes (encriptado);
		}
		catch (Exception e)
		{
			throw new CriptografiaException ("Erro ao encriptar a senha.\nExce\u00e7\u00e3o: " + e.getClass().getName() + "\nMensagem: " + e.getMessage());
		}
	}

	public String decriptaSenha (String senha)
		throws CriptografiaException
	{
		try
		{
			Cipher cipher = Cipher.getInstance ("AES");
			// Rebuilds the key from the first and last 12 characters and treats the middle as
			// ciphertext, so any input shorter than 24 characters fails here.
			String keyString = senha.substring (0, 12) + senha.substring (senha.length() - 12, senha.length());
			String temp = senha.substring (12, senha.length() - 12);
			byte senhaBytes[] = Base64.decode (temp);
			byte keyBytes[] = Base64.decode (keyString);
			SecretKey key = new SecretKeySpec (keyBytes, "AES");
			cipher.init (Cipher.DECRYPT_MODE, key);
			senhaBytes = cipher.doFinal (senhaBytes);
			senha = new String (senhaBytes);
		}
		catch (Exception e)
		{
			throw new CriptografiaException ("Erro ao decriptar a senha.\nExce\u00e7\u00e3o: " + e.getClass().getName() + "\nMensagem: " + e.getMessage());
		}

		return senha;
	}

	public boolean validaSenha (String senhaParam, String senhaBanco)
	{
		try
		{
			return senhaParam.equals(decriptaSenha(senhaBanco));
		} catch (Exception e)
		{
			throw new CriptografiaException ("Erro ao encriptar a senha.\nExce\u00e7\u00e3o: " + e.getClass().getName() + "\nMensagem: " + e.getMessage());
		}
	}

	public static void main (String args[])
	{
		try
		{
			Criptografia criptografia = new Criptografia();
			CriptoVO vo = criptografia.encripta (args[0]);
			System.out.println (vo.getSenha());
			System.out.println (vo.getKey());
			System.out.println (vo.getSenha().length());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
