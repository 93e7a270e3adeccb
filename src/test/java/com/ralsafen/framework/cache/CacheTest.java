/*
 * Checks the cache layer against seeded PTL_PORTLET and TAB_ITEM rows. It covers ordered and
 * filtered lists from the CachePortletExemplo cache, reached through CacheUtils by class name, and
 * expiry both by timeout and by invalidation. It also tests caches built directly over a SQL
 * descriptor and over a bean. Tests that need fresh data start with invalidateAll, so rows cached
 * by another test are not reused.
 */
package com.ralsafen.framework.cache;

import static org.junit.Assert.*;

import com.ralsafen.framework.sqldinamico.BaseDados;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Caches sobre um bean e sobre um descritor. */
public class CacheTest {

	static final String CACHE = "com.ralsafen.framework.cache.CachePortletExemplo";

	@BeforeClass
	public static void prepara() throws Exception {
		Locale.setDefault(new Locale("pt", "BR"));
		BaseDados.sql("DELETE FROM PTL_PORTLET", "DELETE FROM TAB_ITEM",
				"INSERT INTO PTL_PORTLET (NOM_PORTLET, DES_PORTLET, NOM_CLIENTE) VALUES ('p1', 'Zeta', 'c1'), ('p2', 'Alfa', 'c2'), ('p3', 'Beta', 'c1')",
				"INSERT INTO TAB_ITEM VALUES ('A1', 'Azul', 'Blue'), ('B2', 'Branco', 'White')");
		CacheUtils.getInstance().addCacheResource("cache/exemplo.properties");
	}

	@AfterClass
	public static void limpa() throws Exception {
		BaseDados.sql("DELETE FROM PTL_PORTLET");
	}

	/**
	 * Turns each cached row, an Object array, into key=description from its first two entries, for
	 * example p2=Alfa.
	 */
	private static List linhas(ArrayList lista) {
		ArrayList result = new ArrayList();
		for (Iterator it = lista.iterator(); it.hasNext();) {
			Object[] linha = (Object[]) it.next();
			result.add(linha[0] + "=" + linha[1]);
		}
		return result;
	}

	@Test
	public void listasPorChaveEPorDescricaoComFiltros() throws Exception {
		CacheUtils.getInstance().invalidateAll();
		assertEquals(Arrays.asList("p1=Zeta", "p2=Alfa", "p3=Beta"), linhas(CacheUtils.getTableListByPK(CACHE)));
		// Ordered by description the rows run Alfa, Beta, Zeta, so p2 comes first and p1 last.
		assertEquals(Arrays.asList("p2=Alfa", "p3=Beta", "p1=Zeta"), linhas(CacheUtils.getTableListByDescription(CACHE)));
		assertEquals(Arrays.asList("p1=Zeta", "p3=Beta"), linhas(CacheUtils.getTableListByPK(CACHE, new DefaultFilter("NOM_CLIENTE", "c1"))));
		// Two rows have NOM_CLIENTE c1, p1 and p3, yet the size is 1, so this filter keeps one row
		// per distinct NOM_CLIENTE value.
		assertEquals(1, CachePortletExemplo.tableListByPK(new DistinctMapFilter(java.util.Collections.singletonMap("nom_cliente", "c1"), new String[] {"NOM_CLIENTE"})).size());
		// Index 1 of the key-ordered list is p2, whose description is Alfa.
		assertEquals("Alfa", ((BaseElement) CacheUtils.getInstance().convertToBaseElement(CacheUtils.getTableListByPK(CACHE), false).get(1)).getValue());
	}

	@Test
	public void expiraPeloTimeoutEInvalidate() throws Exception {
		CacheUtils.getInstance().invalidateAll();
		assertEquals(3, CacheUtils.getTableListByPK(CACHE).size());
		BaseDados.sql("INSERT INTO PTL_PORTLET (NOM_PORTLET, DES_PORTLET) VALUES ('p4', 'Gama')");
		try {
			// The new row is not seen yet because the list still comes from the cache.
			assertEquals(3, CacheUtils.getTableListByPK(CACHE).size());
			// Waits past the cache expiry so that the next read reloads from the bean and sees
			// four rows.
			Thread.sleep(2100);
			assertEquals(4, CacheUtils.getTableListByPK(CACHE).size());
			BaseDados.sql("DELETE FROM PTL_PORTLET WHERE NOM_PORTLET = 'p4'");
			// After p4 is removed, invalidateAll forces an immediate reload instead of waiting for
			// the expiry.
			CacheUtils.getInstance().invalidateAll();
			assertEquals(3, CacheUtils.getTableListByPK(CACHE).size());
		} finally {
			BaseDados.sql("DELETE FROM PTL_PORTLET WHERE NOM_PORTLET = 'p4'");
		}
	}

	@Test
	public void cacheSobreDescritorESobreBean() throws Exception {
		BaseCache porDescritor = new BaseCache(new String[] {"codigo"}, ";", "selitem", "crp");
		assertEquals("Branco", porDescritor.get("B2", "descricao"));
		assertEquals(2, porDescritor.keySet().size());

		BaseBeanCache porBean = new BaseBeanCache(new String[] {"NOM_CLIENTE", "NOM_PORTLET"}, "|", "SelPtlPortlet");
		// The key joins NOM_CLIENTE and NOM_PORTLET with the | separator, so row p2 of client c2
		// is c2|p2; the field name is given here in lower case.
		assertEquals("Alfa", porBean.get("c2|p2", "des_portlet"));
		CacheUtils.getInstance().refreshAll();
	}
}
