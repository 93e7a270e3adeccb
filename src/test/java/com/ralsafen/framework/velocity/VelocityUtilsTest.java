/*
 * Renders the classpath template velocity/extrato.vm over a list of map beans under the pt_BR
 * locale and compares the exact output.
 */
package com.ralsafen.framework.velocity;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

/** Template do classpath com os beans e as ferramentas. */
public class VelocityUtilsTest {

	@Test
	public void templateComBeansEFerramentas() throws Exception {
		ArrayList beans = new ArrayList();
		for (String[] linha : new String[][] {{"7", "Ana", "1.5"}, {"42", "Bruno", "10"}}) {
			HashMap bean = new HashMap();
			bean.put("codigo", linha[0]);
			bean.put("nome", linha[1]);
			bean.put("valor", Double.valueOf(linha[2]));
			beans.add(bean);
		}
		// The locale is set before initialize and parse so that numbers are formatted with the
		// Brazilian decimal comma.
		java.util.Locale.setDefault(new java.util.Locale("pt", "BR"));
		VelocityUtils.initialize();
		StringWriter saida = new StringWriter();
		VelocityUtils.parse(beans, "velocity/extrato.vm", saida);
		// Values 1.5 and 10 come out as 3,00 and 20,00. Codes are zero-padded to five digits, and
		// names are padded with dots to eight characters.
		assertEquals("00007;Ana.....;3,00\n00042;Bruno...;20,00\n", saida.toString());
	}
}
