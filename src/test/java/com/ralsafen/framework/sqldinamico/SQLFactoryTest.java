/*
 * Covers the dynamic-SQL layer against table TAB_ITEM. Named descriptors run through SQLBuilder
 * for queries, DML, batches and procedures, and SQLClient drives the same queries from a Struts
 * form. It also covers the option and list builders and literal queries through ConsultaBuilder.
 * Each test starts from three known rows and one open crp connection, which counts as level 1;
 * tests that hit errors check the level is back to 1, which shows nested opens were released. A
 * per-thread locale switches a descriptor to its locale variant, so it is removed after every
 * test.
 */
package com.ralsafen.framework.sqldinamico;

import static org.junit.Assert.*;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.html.ListboxBuilder;
import com.ralsafen.framework.html.OptionBuilder;
import com.ralsafen.framework.sqldinamico.client.SQLClient;
import com.ralsafen.framework.sqldinamico.util.SQLDinamicoLocaleUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.struts.action.ActionForm;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** SQL nomeado, consulta pelo form e SQL literal. */
public class SQLFactoryTest {

	/**
	 * Opened in prepara and disposed in libera; code under test that opens crp on this thread
	 * nests inside it.
	 */
	Connection con;

	@Before
	public void prepara() throws Exception {
		// Fixes the default locale so the run does not depend on the machine's locale.
		Locale.setDefault(new Locale("pt", "BR"));
		BaseDados.sql("DELETE FROM TAB_ITEM",
				"INSERT INTO TAB_ITEM VALUES ('A1', 'Azul', 'Blue'), ('B2', 'Branco', 'White'), ('C3', 'Cinza', 'Grey')");
		con = ConnManager.createConnection("crp");
	}

	@After
	public void libera() {
		// Without this, the en_US setting from one test would stay attached to the thread id for
		// later tests.
		SQLDinamicoLocaleUtils.getInstance().removeThreadIdLocale(Thread.currentThread().getId());
		ConnManager.disposeConnection(con);
	}

	private static ArrayList linhas(ResultSet rs) throws Exception {
		ArrayList result = new ArrayList();
		while (rs.next()) {
			// Column labels are read in lower case, and each row is rendered as code=description
			// to make comparison easy.
			result.add(rs.getString("codigo") + "=" + rs.getString("descricao"));
		}
		return result;
	}

	@Test
	public void consultaComFiltroEVarianteDoLocale() throws Exception {
		// The second argument names the filters to switch on.
		SQLBuilder builder = new SQLBuilder(SQLFactory.getSQLDescriptor("selitem"), new HashSet(Arrays.asList("codigo")), con);
		HashMap valores = new HashMap();
		// The key is upper case while the filter is named in lower case; the single expected row
		// shows that the match ignores case.
		valores.put("CODIGO", "B2");
		builder.execute(valores);
		assertEquals(Arrays.asList("B2=Branco"), linhas(builder.getRS()));

		SQLDinamicoLocaleUtils.getInstance().setThreadIdLocale(Thread.currentThread().getId(), "en_US");
		SQLDescriptor en = SQLFactory.getSQLDescriptor("selitem");
		assertEquals("selitem_en", en.getNome());
		// A second lookup returns the English variant again while the thread locale is set.
		assertEquals("selitem_en", SQLFactory.getSQLDescriptor("selitem").getNome());
		builder = new SQLBuilder(en, new HashSet(), con);
		// With no filters switched on, null values are accepted and all three rows come back in
		// English.
		builder.execute(null);
		assertEquals(Arrays.asList("A1=Blue", "B2=White", "C3=Grey"), linhas(builder.getRS()));
	}

	@Test
	public void filtroSemValorRecusado() throws Exception {
		SQLBuilder builder = new SQLBuilder(SQLFactory.getSQLDescriptor("selitem"), new HashSet(Arrays.asList("descricao")), con);
		try {
			// A filter that is switched on but has no value in the map raises SQLDinamicoException
			// instead of running the query.
			builder.execute(new HashMap());
			fail();
		} catch (SQLDinamicoException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("O parametro descricao não foi informado"));
		}
	}

	@Test
	public void comandoEBatch() throws Exception {
		SQLBuilder builder = new SQLBuilder(SQLFactory.getSQLDescriptor("insitem"), new HashSet(), con);
		HashMap item = new HashMap();
		item.put("codigo", "D4");
		item.put("descricao", "Dourado");
		// A null value is bound for the English column.
		item.put("descricao_en", null);
		builder.execute(item);
		assertEquals(1, builder.getLinhasAfetadas());
		// numeros grandes vao sem perder digitos
		item.put("codigo", new java.math.BigInteger("3000000000"));
		item.put("descricao", new java.math.BigDecimal("12345678901234567.89"));
		builder.execute(item);
		java.sql.ResultSet gravado = con.createStatement().executeQuery("SELECT CODIGO, DESCRICAO FROM TAB_ITEM WHERE CODIGO LIKE '3%'");
		assertEquals(Arrays.asList("3000000000=12345678901234567.89"), linhas(gravado));

		ArrayList lote = new ArrayList();
		for (String codigo : new String[] {"E5", "F6"}) {
			HashMap linha = new HashMap();
			linha.put("codigo", codigo);
			linha.put("descricao", "lote " + codigo);
			linha.put("descricao_en", "batch " + codigo);
			lote.add(linha);
		}
		// Both maps run as one batch; the query below finds them by their shared "lote" prefix.
		builder.executeBatch(lote);

		SQLBuilder consulta = new SQLBuilder(SQLFactory.getSQLDescriptor("selitem"), new HashSet(Arrays.asList("descricao")), con);
		HashMap filtro = new HashMap();
		filtro.put("descricao", "lote%");
		consulta.execute(filtro);
		assertEquals(Arrays.asList("E5=lote E5", "F6=lote F6"), linhas(consulta.getRS()));

		try {
			// A SELECT descriptor cannot run as a batch.
			new SQLBuilder(SQLFactory.getSQLDescriptor("selitem"), new HashSet(), con).executeBatch(lote);
			fail();
		} catch (SQLDinamicoException e) {
			assertTrue(e.getMessage().contains("batch DML"));
		}
	}

	@Test
	public void procedureComInInoutOut() throws Exception {
		HashMap saidas = new HashMap();
		// Keys are parameter positions and values are java.sql.Types codes for the outputs;
		// position 2 is read back as text and position 3 as a date.
		saidas.put(Integer.valueOf(2), Integer.valueOf(java.sql.Types.VARCHAR));
		saidas.put(Integer.valueOf(3), Integer.valueOf(java.sql.Types.DATE));
		SQLBuilder builder = new SQLBuilder(SQLFactory.getSQLDescriptor("prcitem"), saidas, con);
		HashMap valores = new HashMap();
		valores.put("codigo", "C3");
		valores.put("texto", "cor: ");
		builder.executeProc(valores);
		// Position 2 returns the texto input joined with the description of C3.
		assertEquals("cor: Cinza", builder.getOutputValue(2));
		// The values are compared as date strings, so only the day matters and not the time.
		assertEquals(new java.sql.Date(System.currentTimeMillis()).toString(), builder.getOutputValue(3).toString());
	}

	/** Form de uma consulta do SQLClient: nome, indicador de filtro e valores nos campos publicos */
	public static class FormItem extends ActionForm {
		/**
		 * Public fields read by SQLClient; the test below switches the codigo filter by setting
		 * cdnftrcodigo and s_codigo together.
		 */
		public String cdnnome = "selitem";
		public Boolean cdnftrcodigo = Boolean.FALSE;
		public String s_codigo = null;
	}

	@Test
	public void sqlClientPeloForm() throws Exception {
		FormItem form = new FormItem();
		// With the filter off, all three rows come back.
		assertEquals(3, new SQLClient(form).executeArray("crp").size());

		form.cdnftrcodigo = Boolean.TRUE;
		form.s_codigo = "A1";
		ArrayList result = new SQLClient(form).executeArray("crp");
		assertEquals(1, result.size());
		assertEquals("Azul", ((DynaBean) result.get(0)).get("descricao"));

		// consulta inexistente: o erro chega e a conexao volta ao nivel de antes
		form.cdnnome = "naoexiste";
		try {
			new SQLClient(form).executeArray("crp");
			fail();
		} catch (SQLDinamicoException e) {
		}
		// Level 1 is the connection from prepara, so the failed call released whatever it had
		// opened.
		assertEquals(1, ConnManager.getTranCount(con).intValue());
	}

	/** As listas montadas do banco devolvem a conexao no erro; a linha de valor nulo nao derruba a lista */
	@Test
	public void listasDeOpcoesDevolvemAConexaoNoErro() throws Exception {
		// An unknown query name surfaces as BusinessException, and the level check after each call
		// shows the connection was handed back.
		try {
			OptionBuilder.getComboBD("cor", "crp", "naoexiste", new HashSet(), new HashMap(), "", null);
			fail();
		} catch (BusinessException e) {
		}
		assertEquals(1, ConnManager.getTranCount(con).intValue());
		try {
			ListboxBuilder.getListboxBD("cor", "crp", "naoexiste", new HashSet(), new HashMap(), "", false, null);
			fail();
		} catch (BusinessException e) {
		}
		assertEquals(1, ConnManager.getTranCount(con).intValue());

		BasicDynaClass classe = new BasicDynaClass("linha", BasicDynaBean.class,
				new DynaProperty[] {new DynaProperty("codigo", String.class), new DynaProperty("descricao", String.class)});
		DynaBean semDescricao = classe.newInstance();
		semDescricao.set("codigo", "A1");
		// Two rows with descricao unset still produce an option for code A1.
		String lista = ListboxBuilder.getListboxCol("cor", new ArrayList(Arrays.asList(semDescricao, semDescricao)), "codigo", "descricao", "", null, "false", false, null);
		assertTrue(lista, lista.contains("<option value = 'A1'>"));
	}

	@Test
	public void consultaLiteral() throws Exception {
		// Points ConsultaFactory at the consulta XML directory on the test classpath before any
		// lookup.
		ConsultaFactory.setDiretorioXML(new File(getClass().getResource("/resources/consulta").toURI()).getPath());
		ConsultaBuilder builder = new ConsultaBuilder(ConsultaFactory.getConsultaDescriptor("consitem"));
		HashMap valores = new HashMap();
		valores.put("descricao", "o'");
		builder.execute(valores, con);
		// A single quote in the value does not break the statement; it is searched as text, and no
		// description contains "o'".
		assertFalse(builder.getRS().next());
		valores.put("descricao", "nz");
		builder.execute(valores, con);
		// Among Azul, Branco and Cinza, only Cinza contains "nz", so the value is matched as a
		// substring.
		assertEquals(Arrays.asList("C3=Cinza"), linhas(builder.getRS()));
	}
}
