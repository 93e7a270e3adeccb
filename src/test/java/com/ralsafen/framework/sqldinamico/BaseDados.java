package com.ralsafen.framework.sqldinamico;

import com.ralsafen.framework.bean.BeanManager;

import java.sql.Connection;
import java.sql.Statement;

/** Configura o profile crp, os descritores e os beans, como o ConfigServlet, uma vez por JVM. */
public class BaseDados {

	/**
	 * Guarded by the synchronized configura, so concurrent tests load the files only once.
	 */
	private static boolean configurado = false;

	public static synchronized void configura() {
		if (!configurado) {
			ConnManager.addConfigFile("resources/db/excalibur.properties");
			SQLFactory.addDiretorioXML("resources/sql");
			BeanManager.addConfigFile("resources/bean/excalibur.properties");
			// Set only after all three loads succeed, so a failure leaves it false and the next
			// call retries all three.
			configurado = true;
		}
	}

	/** Executa SQL direto no banco, fora do framework */
	public static void sql(String... comandos) throws Exception {
		// Commands run in order on one statement, and the first one that throws stops the rest.
		configura();
		Connection con = ConnManager.createConnection("crp");
		try {
			Statement st = con.createStatement();
			for (String comando : comandos) {
				st.execute(comando);
			}
			st.close();
		} finally {
			// The connection is released even when a command throws.
			ConnManager.disposeConnection(con);
		}
	}
}
