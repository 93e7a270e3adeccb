/*
 * Exercises the text-to-object helpers. Text2ObjectBuilder runs the script of each pattern that a
 * line matches and returns the last value a script set. Text2BeanBinder copies fixed-width slices
 * of a string into bean properties and fails when a slice runs past the end. RhinoUtils evaluates
 * a script with a map of input variables and a map for results.
 */
package com.ralsafen.framework.transform;

import static org.junit.Assert.*;

import com.ralsafen.framework.rhino.RhinoUtils;

import java.io.StringReader;
import java.util.HashMap;

import org.junit.Test;

/** Texto para objetos. */
public class TransformTest {

	@Test
	public void scriptDeCadaPadraoEmCadaLinha() throws Exception {
		Text2ObjectBuilder builder = new Text2ObjectBuilder();
		builder.addPattern("^00", "context.putValueByName('cabecalho', line.substring(2));");
		builder.addPattern("^01", "var n = context.returnValueByName('itens'); context.putValueByName('itens', n == null ? 1 : n + 1);"
				+ " context.setReturnValue(line.substring(2));");
		// Traced line by line: "00LOTE7" stores cabecalho as "LOTE7"; "01item a" sets itens and
		// returns "item a"; "02ignorada" matches no pattern and runs nothing; "01item b" returns
		// "item b". That last value is what build gives back.
		Object ultimo = builder.build(new StringReader("00LOTE7\n01item a\n02ignorada\n01item b\n"));
		assertEquals("item b", ultimo);
	}

	public static class Registro {
		private String codigo;
		private String nome;
		public String getCodigo() { return codigo; }
		public void setCodigo(String codigo) { this.codigo = codigo; }
		public String getNome() { return nome; }
		public void setNome(String nome) { this.nome = nome; }
	}

	@Test
	public void camposDeTamanhoFixoNoBean() {
		Text2BeanBinder binder = new Text2BeanBinder();
		// codigo takes 3 characters from index 0 and nome takes 5 from index 3, so the 8-character
		// "042Maria" fills both exactly.
		binder.add("codigo", 0, 3);
		binder.add("nome", 3, 5);
		Registro r = new Registro();
		binder.bind(r, "042Maria");
		assertEquals("042", r.getCodigo());
		assertEquals("Maria", r.getNome());
		try {
			// "042Ma" has only 5 characters, fewer than 3 + 5, so the nome slice cannot be taken
			// and bind throws with the message checked below.
			binder.bind(r, "042Ma");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().endsWith("Posicao+Tamanho incorreta"));
		}
	}

	@Test
	public void rhinoAvaliaComParametrosEResultado() throws Exception {
		HashMap parametros = new HashMap();
		parametros.put("a", Integer.valueOf(2));
		HashMap resultado = new HashMap();
		// Entries of parametros are visible to the script as variables, and resultado is reached
		// as result, so a * 2 stores 4 under "dobro".
		RhinoUtils.getInstance().evaluate("result.put('dobro', a * 2);", parametros, resultado);
		// The value is read through Number because the test does not fix which numeric type the
		// script's arithmetic yields.
		assertEquals(4, ((Number) resultado.get("dobro")).intValue());
	}
}
