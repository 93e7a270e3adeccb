/*
 * Fetches the example JSP page of each tag family from the running web app via WebAppIT.get and
 * checks exact fragments of the rendered HTML. Before the class runs, TAB_ITEM gets two items (A1
 * Azul, B2 Branco) that the option-list and domain pages read; the table is emptied afterwards.
 * Expected strings cover pt_BR number and date formatting, input masks, hidden read-only variants,
 * tab scripts and messages from resource bundles.
 */
package com.ralsafen.framework.html.taglib;

import static com.ralsafen.framework.config.WebAppIT.get;
import static org.junit.Assert.*;

import com.ralsafen.framework.sqldinamico.BaseDados;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** As paginas de exemplo de cada familia de tags, no web app rodando. */
public class TagsIT {

	@BeforeClass
	public static void itens() throws Exception {
		// Two rows, so lists show both items and B2 can appear as the selected one.
		BaseDados.sql("DELETE FROM TAB_ITEM", "INSERT INTO TAB_ITEM VALUES ('A1', 'Azul', 'Blue'), ('B2', 'Branco', 'White')");
	}

	@AfterClass
	public static void limpa() throws Exception {
		BaseDados.sql("DELETE FROM TAB_ITEM");
	}

	@Test
	public void camposComFormatosENasLinhasDoRelatorio() throws Exception {
		String pagina = get("/exemplo/tags/campos.jsp");
		// The value is shown with a dot for thousands and a comma for decimals, matching the
		// '#.##0,00' mask passed to maskEdit2.
		assertTrue(pagina, pagina.contains("<input type=\"text\" name=\"valor\" value=\"1.234,50\" id=\"valor\"><script language=\"javascript\">try{maskEdit2 (document.getElementById('valor'),'#.##0,00',RIGHT_INPUT,KEEP_MASK"));
		assertTrue(pagina.contains("<input type=\"text\" name=\"data\" value=\"25/12/2026\" id=\"data\">"));
		// Integer com o formato do bundle, e o inputmethod dele (nao o da data, na mesma tag reaproveitada)
		assertTrue(pagina, pagina.contains("<input type=\"text\" name=\"quantidade\" value=\"1.234\" id=\"quantidade\"><script language=\"javascript\">try{maskEdit2 (document.getElementById('quantidade'),'#.##0',RIGHT_INPUT,"));
		// The read-only form of the same field is rendered as a hidden input that keeps the
		// formatted value.
		assertTrue(pagina.contains("<input type=\"hidden\" name=\"quantidade\" value=\"1.234\" id=\"quantidade\">"));
		assertTrue(pagina.contains("function endereco_rua_onblur () {"));
		assertTrue(pagina.contains("<input type=\"hidden\" name=\"nome\" value=\"Ana\" id=\"nome\">"));
		assertTrue(pagina.contains("<input type=\"password\" name=\"nome\""));
		assertTrue(pagina.contains("<textarea name=\"nome\" id=\"nome\">Ana</textarea>"));
		assertTrue(pagina.contains("<select name=\"cor\" id=\"cor\">"));
		assertTrue(pagina.contains("<input type=\"radio\" name=\"cor\" value=\"azul\" checked=\"checked\""));
		assertTrue(pagina.contains("<input type=\"checkbox\" name=\"opcoes\" value=\"a\" checked=\"checked\""));
		// Inside report rows the name is indexed per row, list[0].x and list[1].x; row 1 is
		// rendered hidden.
		assertTrue(pagina.contains("<input type=\"text\" name=\"list[0].x\" value=\"linha0\""));
		assertTrue(pagina.contains("<input type=\"hidden\" name=\"list[1].x\" value=\"linha1\""));
	}

	@Test
	public void listasDeOpcoes() throws Exception {
		// Each line of the page holds one variant of the option-list tag, so the lines are checked
		// by index.
		String[] linhas = get("/exemplo/tags/opcoes.jsp").split("\n");
		// The select starts with an empty "Selecione" option, and B2 is marked SELECTED; "null"
		// appears literally in the rendered tag.
		String select = "<select  id='cor' name='cor' null><option value=''>Selecione</option><option value = 'A1'>Azul</option><option value = 'B2' SELECTED>Branco</option></select>";
		assertTrue(linhas[0], linhas[0].endsWith(select));
		assertEquals("Branco<input type='hidden' id='cor' name='cor' value='B2'/>", linhas[1]);
		assertEquals("Branco<input type='hidden' id='cor' name='cor' value='B2'/>", linhas[2]);
		assertEquals(select, linhas[3]);
	}

	@Test
	public void exibicao() throws Exception {
		String pagina = get("/exemplo/tags/exibicao.jsp");
		assertTrue(pagina.contains("mascara=123.456.789-01"));
		assertTrue(pagina.contains("numero=1.234"));
		assertTrue(pagina.contains("cache=Azul"));
		// The {0} placeholder is left unfilled in the bundle message.
		assertTrue(pagina.contains("erro=A consulta retornou mais de {0} linhas"));
		assertTrue(pagina.contains("linha 1<BR/>linha 2"));
		assertTrue(pagina.contains("locale=pt_BR"));
		assertTrue(pagina.contains("<script language=\"JavaScript\" src=\"/ralsafen/js/exemplo.js\"></script>"));
		assertTrue(pagina.contains("visivel"));
		// Content whose condition fails must not appear at all.
		assertFalse(pagina.contains("escondido"));
		assertTrue(pagina.contains("destacarRequired('nome');"));
	}

	@Test
	public void abas() throws Exception {
		String pagina = get("/exemplo/tags/abas.jsp");
		assertTrue(pagina.contains("<td id='tab[1]'>\n    <div id='div_dois_enable' onclick=\"abas_changeTab('dois')\">"));
		assertTrue(pagina.contains("<div id='div_um_disable' style='display: none'>"));
		assertTrue(pagina.contains("<script>abas_changeTab('um');</script>"));
		// Removes "= null" and "!= null" (as in script comparisons) before checking that no
		// literal null leaked into the page.
		assertFalse(pagina, pagina.replaceAll("!?= null", "").contains("null"));
		// On the first tab set, tab dois is an iframe hidden at start; the second set, abas2, has
		// its own functions and starts on tres.
		assertTrue(pagina.contains("<iframe name=\"dois\" id=\"dois\" src=\"dois.html\" style=\"display:none\""));
		assertTrue(pagina.contains("<iframe name=\"tres\" id=\"tres\" src=\"tres.html\""));
		assertTrue(pagina.contains("function abas2_changeTab( tab )"));
		assertTrue(pagina.contains("<div id='div_tres_enable' onclick=\"abas2_changeTab('tres')\">"));
		assertTrue(pagina.contains("<script>abas2_changeTab('tres');</script>"));
	}

	/** Dominios do XML de dominios, com a variante do locale, e o domainSwitch */
	@Test
	public void dominios() throws Exception {
		String texto = get("/exemplo/tags/dominios.jsp?padrao=valor&tipo=cor");
		// tipo=cor makes the switch render a select of TAB_ITEM; locale en_US yields three
		// decimals, "1.234,500"; padrao=cores with tipo=x adds class "campo"; an unknown domain
		// shows its not-found message.
		assertTrue(texto, texto.contains("dominio=<input type=\"text\" name=\"valor\" value=\"1.234,5\" id=\"valor\" class=\"campo grande\">"));
		assertTrue(texto.contains("switch=<select  id='cor' name='cor' null><option value=''>Selecione</option><option value = 'A1'>Azul</option>"));
		String ingles = get("/exemplo/tags/dominios.jsp?padrao=valor&locale=en_US&tipo=x");
		assertTrue(ingles, ingles.contains("switch=<input type=\"text\" name=\"valor\" value=\"1.234,500\" id=\"valor\">"));
		assertTrue(get("/exemplo/tags/dominios.jsp?padrao=cores&tipo=x").contains("switch=<input type=\"text\" name=\"valor\" value=\"1.234,50\" id=\"valor\" class=\"campo\">"));
		assertTrue(get("/exemplo/tags/dominios.jsp?padrao=xpto").contains("O Dominio [xpto] nao foi encontrado!"));
		// o dominio sem valor (slot 0) vale quando nenhum valor confere, e tambem para a propriedade nula
		assertTrue(get("/exemplo/tags/dominios.jsp?padrao=valor&tipo=x").contains("padrao=<input type=\"text\" name=\"valor\""));
		assertTrue(get("/exemplo/tags/dominios.jsp?padrao=valor").contains("padrao=<input type=\"text\" name=\"valor\""));
	}

	@Test
	public void tagsDeNegocio() throws Exception {
		String pagina = get("/exemplo/tags/negocio.jsp");
		// Business tags render the command, two validation kinds in order, and the scope flag.
		assertTrue(pagina.contains("comando=LSTVAL"));
		assertTrue(pagina.contains("<p>validacao=Manual</p><p>validacao=Mandatory</p>"));
		assertTrue(pagina.contains("escopo=true"));
	}
}
