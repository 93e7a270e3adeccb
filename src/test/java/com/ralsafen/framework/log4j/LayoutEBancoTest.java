/*
 * Configures log4j through LoggerManager from in-memory properties and checks the framework's
 * PatternLayout and DBAppender. The first test writes three events to a file and compares the %#,
 * %s and %h fields of each line. The second sends events through the database appender into
 * PTL_LOG and reads the row back through ConnManager.
 */
package com.ralsafen.framework.log4j;

import static org.junit.Assert.*;

import com.ralsafen.framework.sqldinamico.BaseDados;
import com.ralsafen.framework.sqldinamico.ConnManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

/** O PatternLayout do framework e o DBAppender, configurados pelo LoggerManager. */
public class LayoutEBancoTest {

	@Test
	public void contadorSeveridadeEHost() throws Exception {
		File dir = Files.createTempDirectory("layout").toFile();
		// With additivity false, the events reach only this appender and not those of parent
		// loggers.
		LoggerManager.addConfigFile(new ByteArrayInputStream(("log4j.logger.ralsafen.layout=INFO, layout\nlog4j.additivity.ralsafen.layout=false\n"
				+ "log4j.appender.layout=org.apache.log4j.FileAppender\nlog4j.appender.layout.File=" + dir + "/layout.log\n"
				+ "log4j.appender.layout.layout=com.ralsafen.framework.log4j.PatternLayout\nlog4j.appender.layout.layout.ConversionPattern=%# %s %h %m%n\n").getBytes()));
		Logger log = LoggerManager.getLogger("ralsafen.layout");
		log.error("erro");
		log.fatal("fatal");
		log.info("info");
		String host = InetAddress.getLocalHost().getHostName();
		// The first field counts the events 1, 2, 3; the second field gives 2 for error, 1 for
		// fatal and 3 for info; the host name comes next.
		assertEquals("1 2 " + host + " erro\n2 1 " + host + " fatal\n3 3 " + host + " info\n", new String(Files.readAllBytes(new File(dir, "layout.log").toPath())));
	}

	@Test
	public void eventoViraLinhaNoBanco() throws Exception {
		BaseDados.configura();
		BaseDados.sql("DELETE FROM PTL_LOG");
		LoggerManager.addConfigFile(new ByteArrayInputStream(("log4j.logger.ralsafen.banco=WARN, banco\nlog4j.additivity.ralsafen.banco=false\n"
				+ "log4j.appender.banco=com.ralsafen.framework.log4j.DBAppender\n"
				+ "log4j.appender.banco.layout=com.ralsafen.framework.log4j.PatternLayout\nlog4j.appender.banco.layout.ConversionPattern=%s %m\n").getBytes()));
		// Only the error passes the WARN threshold; the info event is discarded, so exactly one
		// row is expected.
		LoggerManager.getLogger("ralsafen.banco").error("falha gravada no banco");
		LoggerManager.getLogger("ralsafen.banco").info("abaixo do nivel");
		Connection con = ConnManager.createConnection("crp");
		ResultSet rs = con.createStatement().executeQuery("SELECT DES_MENSAGEM, COD_SUB_ROTINA, COD_NIVEL FROM PTL_LOG");
		assertTrue(rs.next());
		// The message column holds the layout output, "2 " plus the text; the logger name goes to
		// COD_SUB_ROTINA and the level name to COD_NIVEL.
		assertEquals("2 falha gravada no banco", rs.getString(1));
		assertEquals("ralsafen.banco", rs.getString(2));
		assertEquals("ERROR", rs.getString(3));
		assertFalse(rs.next());
		ConnManager.disposeConnection(con);
		BaseDados.sql("DELETE FROM PTL_LOG");
	}
}
