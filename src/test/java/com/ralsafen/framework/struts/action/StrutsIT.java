/*
 * Requests pages of the deployed example Struts module and checks the rendered text. The checks
 * cover bundle messages per locale, the chains around the action, form converters, the limit on
 * result size and wizard navigation.
 */
package com.ralsafen.framework.struts.action;

import static com.ralsafen.framework.config.WebAppIT.get;
import static org.junit.Assert.*;

import org.junit.Test;

/** O ActionServlet, as chains, os conversores e o wizard, no web app rodando. */
public class StrutsIT {

	@Test
	public void mensagemDoBundleNosDoisLocales() throws Exception {
		// The locale parameter switches the bundle from Portuguese to English.
		assertTrue(get("/exemplo.do").contains("mensagem=Bem-vindo ao exemplo"));
		assertTrue(get("/exemplo.do?locale=en_US").contains("mensagem=Welcome to the example"));
	}

	@Test
	public void chainsAntesEDepoisDaAction() throws Exception {
		String bloqueado = get("/exemplo.do?bloquear=1");
		// A blocked request still runs the after-chain, since pos=executado appears alongside
		// bloqueado.
		assertTrue(bloqueado, bloqueado.contains("bloqueado pos=executado"));
		String normal = get("/exemplo.do");
		assertTrue(normal.contains("pos=executado"));
		assertTrue(normal.contains("mensagem=Bem-vindo"));
	}

	@Test
	public void conversoresDoFormulario() throws Exception {
		String pagina = get("/exemplo.do?data=25/12/2026&valor=1.234,56");
		// Day/month/year input is rendered back in ISO order as a java.sql.Date. 1.234,56, with a
		// dot for grouping and a comma for decimals, becomes the BigDecimal 1234.56.
		assertTrue(pagina, pagina.contains("data=2026-12-25 java.sql.Date"));
		assertTrue(pagina, pagina.contains("valor=1234.56 java.math.BigDecimal"));
		// Empty parameters leave valor empty rather than failing conversion.
		assertTrue(get("/exemplo.do?valor=&data=").contains("valor= </p>"));
	}

	@Test
	public void resultadoMaiorQueOLimiteRecusado() throws Exception {
		// 100 rows is the inclusive limit: 101 is refused and exactly 100 passes.
		assertTrue(get("/exemplo.do?targetAction=doLista&linhas=101").contains("erro=A consulta retornou mais de 100 linhas"));
		assertFalse(get("/exemplo.do?targetAction=doLista&linhas=100").contains("erro="));
	}

	@Test
	public void wizardNasTresDirecoesPulandoAPaginaInvalida() throws Exception {
		// Going forward from p1 lands on p3, skipping p2.
		String p3 = get("/exemplo.do?targetAction=doWizard&pagina=p1&direction=forward");
		assertTrue(p3, p3.contains("pagina=p3"));
		assertTrue(get("/exemplo.do?targetAction=doWizard&pagina=p3&direction=backward").contains("pagina=p1"));
		assertTrue(get("/exemplo.do?targetAction=doWizard&pagina=p3&direction=self").contains("pagina=p3"));
		// The page carries hidden fields for direction, validation and form, which the next submit
		// sends back.
		assertTrue(p3.contains("<input type =\"hidden\" name=\"direction\" value=\"self\"/>"));
		assertTrue(p3.contains("<input type =\"hidden\" name=\"validation\" value=\"exemplo\"/>"));
		assertTrue(p3.contains("<input type=\"hidden\" value=\"\" name=\"form\"/>"));
		// With isWizard set, the page also adds a script that targets a wizard frame.
		assertTrue(get("/exemplo.do?targetAction=doWizard&pagina=p1&direction=forward&isWizard=1").contains("exemploForm.form.value = 'top.fra_main.fra_wizardbody';"));
	}
}
