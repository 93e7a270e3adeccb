/*
 * Checks how ConnManager nests connections per thread for the crp profile. A nested
 * createConnection on the same thread returns the same Connection and raises a level. Commit or
 * rollback takes effect only at the outermost dispose. Results are checked from a separate JDBC
 * connection, so only committed rows are counted, and rows with codes starting CM are cleared
 * before each test.
 */
package com.ralsafen.framework.sqldinamico;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Before;
import org.junit.Test;

/** Profiles de conexao. */
public class ConnManagerTest {

	@Before
	public void limpa() throws Exception {
		BaseDados.sql("DELETE FROM TAB_ITEM WHERE CODIGO LIKE 'CM%'");
	}

	private static int conta(String codigo) throws Exception {
		// Opened outside ConnManager, so it sees only data that other connections have committed.
		Connection outra = java.sql.DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/ralsafen", "ralsafen", "ralsafen");
		ResultSet rs = outra.createStatement().executeQuery("SELECT COUNT(*) FROM TAB_ITEM WHERE CODIGO = '" + codigo + "'");
		rs.next();
		int n = rs.getInt(1);
		outra.close();
		return n;
	}

	@Test
	public void statementDoCacheNemDuplicadoNemFechadoNoDisposeAninhado() throws Exception {
		Connection con = ConnManager.createConnection("crp");
		try {
			ConnController controle = (ConnController) ConnManager.listActiveConnections4Thread("crp").iterator().next();
			// Shrinks the statement cache to two entries.
			controle.setMaxLRULength(new Integer(2));
			// Opens a second level on the same connection; the dispose below closes it, and the
			// finally closes the first level.
			ConnManager.createConnection("crp");
			PreparedStatement st = con.prepareStatement("SELECT 1");
			ConnManager.registerPreparedStatement(con, "SELECT 1", st, Boolean.TRUE);
			assertSame(st, controle.findPreparedStatement("SELECT 1"));
			assertSame(st, controle.findPreparedStatement("SELECT 1"));
			assertFalse(st.isClosed());
			// Disposing the inner level must leave the cached statement open.
			ConnManager.disposeConnection(con);
			assertFalse(st.isClosed());
		} finally {
			ConnManager.disposeConnection(con);
		}
	}

	@Test
	public void aninhadasCompartilhamEComitamNoFim() throws Exception {
		Connection externa = ConnManager.createConnection("crp");
		Connection interna = ConnManager.createConnection("crp");
		assertSame(externa, interna);
		interna.createStatement().execute("INSERT INTO TAB_ITEM (CODIGO) VALUES ('CM1')");
		ConnManager.disposeConnection(interna);
		// The row is not visible yet, because disposing the inner level does not commit.
		assertEquals(0, conta("CM1"));
		ConnManager.disposeConnection(externa);
		assertEquals(1, conta("CM1"));
	}

	@Test
	public void rollbackNoFimDescarta() throws Exception {
		Connection externa = ConnManager.createConnection("crp");
		Connection interna = ConnManager.createConnection("crp");
		interna.createStatement().execute("INSERT INTO TAB_ITEM (CODIGO) VALUES ('CM2')");
		// A COMMIT on the inner level is overridden by the outer ROLLBACK.
		ConnManager.disposeConnection(interna, ConnManager.COMMIT);
		ConnManager.disposeConnection(externa, ConnManager.ROLLBACK);
		assertEquals(0, conta("CM2"));
		assertTrue(ConnManager.listActiveConnections4Thread().isEmpty());
	}

	@Test(timeout = 60000)
	public void mainTermina() {
		long inicio = System.currentTimeMillis();
		ConnManager.main(new String[0]);
		// quatro threads de 5 s em duas conexoes (maxconnection=2)
		assertTrue(System.currentTimeMillis() - inicio >= 9500);
		assertTrue(ConnManager.listActiveConnections().isEmpty());
	}
}
