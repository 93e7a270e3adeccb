/*
 * Checks the form field converters under the pt_BR default locale: SqlDateConverter must accept
 * only a date that fits its pattern exactly, throwing ConversionException otherwise unless it was
 * built with a default, and BigDecimalConverter must read Brazilian grouping with a minus sign.
 */
package com.ralsafen.framework.struts.converters;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Locale;

import org.apache.commons.beanutils.ConversionException;
import org.junit.Test;

/** As regras dos conversores dos campos do form. */
public class ConversoresTest {

	@Test
	public void dataSoExataOuODefault() {
		Locale.setDefault(new Locale("pt", "BR"));
		// addPattern is called on the class, so the pattern applies to every converter made
		// afterwards, including the one built with a default below.
		SqlDateConverter.addPattern("dd/MM/yyyy");
		SqlDateConverter conversor = new SqlDateConverter();
		assertEquals(java.sql.Date.valueOf("2026-12-25"), conversor.convert(java.sql.Date.class, "25/12/2026"));
		// 31/02/2026 is not a real day, and 25/12/2026x has text left after the date; both must
		// throw rather than be rolled over or cut short.
		for (String errada : new String[] {"31/02/2026", "25/12/2026x"}) {
			try {
				conversor.convert(java.sql.Date.class, errada);
				fail(errada);
			} catch (ConversionException e) {
			}
		}
		java.sql.Date padrao = java.sql.Date.valueOf("2000-01-01");
		assertEquals(padrao, new SqlDateConverter(padrao).convert(java.sql.Date.class, "12/xx"));
	}

	@Test
	public void decimalNegativo() {
		Locale.setDefault(new Locale("pt", "BR"));
		// "-1.234,56" uses the dot for thousands and the comma for decimals, so it reads as
		// -1234.56.
		assertEquals(new BigDecimal("-1234.56"), new BigDecimalConverter().convert(BigDecimal.class, "-1.234,56"));
	}
}
