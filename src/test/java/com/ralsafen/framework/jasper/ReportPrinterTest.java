/*
 * Fills the compiled example report with one row, given as a map of field names to string values,
 * exports it as CSV into a temp folder and checks the file named by getFileName. A printer built
 * with type code 9 must then fail with a JasperException that mentions tipoDeDado.
 */
package com.ralsafen.framework.jasper;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

/** O ReportPrinter sobre o relatorio compilado. */
public class ReportPrinterTest {

	@Test
	public void csvDasLinhasNoDiretorio() throws Exception {
		ArrayList linhas = new ArrayList();
		HashMap linha = new HashMap();
		linha.put("codigo", "7");
		linha.put("nome", "Carla");
		linhas.add(linha);
		// STRING_TYPE matches rows given as maps of field name to string value.
		ReportPrinter printer = new ReportPrinter("resources/reports/exemplo.jasper", ReportActionFormInt.STRING_TYPE);
		File dir = Files.createTempDirectory("relatorio").toFile();
		printer.setDirName(dir.getPath());
		printer.execute(linhas, new HashMap(), ReportPrinter.CSV);
		// The file is looked up by getFileName inside the folder set with setDirName; "\r" is
		// dropped so line endings don't matter.
		assertEquals("7;Carla\n", new String(Files.readAllBytes(new File(dir, printer.getFileName()).toPath())).replace("\r", ""));
		try {
			new ReportPrinter("resources/reports/exemplo.jasper", 9).execute(linhas, new HashMap(), ReportPrinter.CSV);
			fail();
		} catch (JasperException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("tipoDeDado"));
		}
	}
}
