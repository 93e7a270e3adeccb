/*
 * Checks password encryption: encripta must hide the text and decriptaSenha must give it back.
 * validaSenha must accept only the matching password. main must print a value that decrypts to its
 * argument, and an encrypted value that was not made by encripta must be refused.
 */
package com.ralsafen.framework.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Encriptacao de senhas. */
public class CriptografiaTest {

	@Test
	public void idaEVolta() {
		Criptografia cripto = new Criptografia();
		CriptoVO vo = cripto.encripta("segredo");
		assertNotEquals("segredo", vo.getSenha());
		assertEquals("segredo", cripto.decriptaSenha(vo.getSenha()));
		assertTrue(cripto.validaSenha("segredo", vo.getSenha()));
		assertFalse(cripto.validaSenha("outra", vo.getSenha()));
	}

	@Test
	public void mainImprimeValorQueVolta() {
		PrintStream antes = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so that what main prints can be read back; the
		// finally block restores it even if main throws.
		System.setOut(new PrintStream(saida));
		try {
			Criptografia.main(new String[] {"APP"});
		} finally {
			System.setOut(antes);
		}
		// Only the first printed line is taken as the encrypted value; \R splits on any kind of
		// line break.
		String senha = saida.toString().split("\\R")[0];
		assertEquals("APP", new Criptografia().decriptaSenha(senha));
	}

	@Test(expected = CriptografiaException.class)
	public void senhaAlteradaRecusada() {
		// This value did not come from encripta, so decriptaSenha must throw CriptografiaException
		// instead of returning text.
		new Criptografia().decriptaSenha("AAAAAAAAAAAAxxxxAAAAAAAAAAAA");
	}
}
