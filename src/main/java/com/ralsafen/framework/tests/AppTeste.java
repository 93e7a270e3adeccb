/*
 * Test application built on MainApp. init registers where configuration and SQL files live through
 * inherited setters. execute calls a stored procedure through the framework's SQL layer: it opens
 * a named connection, fetches a SQL descriptor, describes the output parameters by position and
 * passes input values by name to SQLBuilder. It reads the outputs back by the same positions and
 * walks the fourth one as a ResultSet.
 */
package com.ralsafen.framework.tests;

import com.ralsafen.framework.app.MainApp;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.sqldinamico.ConnManager;
import com.ralsafen.framework.sqldinamico.SQLBuilder;
import com.ralsafen.framework.sqldinamico.SQLDescriptor;
import com.ralsafen.framework.sqldinamico.SQLFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;

/**
 * Aplicação de teste.
 */
public class AppTeste extends MainApp {
	
	/** (non-Javadoc)
	 * @see com.ralsafen.framework.app.MainApp#destroy()
	 */
	public void destroy() {
	}

	/** (non-Javadoc)
	 * @see com.ralsafen.framework.app.MainApp#execute()
	 */
	public boolean execute() {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace(">>App.execute()");
		try {
			Connection con = ConnManager.createConnection("crp");
			SQLDescriptor desc = SQLFactory.getSQLDescriptor("excprotesteleituracursor");
			// Keys are parameter positions and values are java.sql.Types codes, for example 12 is
			// VARCHAR and 91 is DATE.
			HashMap out = new HashMap();
			out.put(new Integer(2),new Integer(12)); //in out varchar
			out.put(new Integer(3),new Integer(91)); //out date
			out.put(new Integer(4),new Integer(-10)); //out cursor
			SQLBuilder builder = new SQLBuilder(desc,out,con);
			// Inputs are passed by name rather than by position, and "inout" starts as an empty
			// string.
			HashMap valores = new HashMap();
			valores.put("in","Variável de input");
			valores.put("inout","");
			builder.executeProc(valores);
			// Outputs are read back with the same positions used as keys in the out map.
			System.out.println("inout = " + builder.getOutputValue(2));
			System.out.println("data = " + builder.getOutputValue(3));
			// Position 4 comes back as a ResultSet, which is read here by its first two columns.
			ResultSet rs = (ResultSet)builder.getOutputValue(4);
			while(rs.next()) {
				System.out.println(rs.getString(1) + " | " + rs.getString(2));
			}
			ConnManager.disposeConnection(con);
		} catch (Exception e) {
			e.printStackTrace();
		}

		log.trace("<<App.execute()");
		// Returns false on both the success path and the error path.
		return false;
	}

	/** (non-Javadoc)
	 * @see com.ralsafen.framework.app.MainApp#exit()
	 */
	public void exit() {
	}

	/** (non-Javadoc)
	 * @see com.ralsafen.framework.app.MainApp#init(Object[])
	 */
	public void init(Object[] args) {
		Logger log = LoggerManager.getLogger("AppTeste");
		log.trace(">>App.init()");
		try {
			// Only the database properties and SQL folders get entries; the paths are relative to
			// the working directory.
			String[] beanserverini = new String[] {};
			String[] configxml = new String[] {};
			String[] databaseini = new String[] {"resources/db/excalibur.properties"};
			String[] sqldir = new String[] {"resources/sql","resources/sql/oracle"};
			String[] log4jini = new String[] {};
			String log4jdir = "${user.dir}/log";
			this.setBeanserverini(beanserverini);
			this.setConfigxml(configxml);
			this.setDatabaseini(databaseini);
			this.setSqldir(sqldir);
			this.setLog4jini(log4jini);
			this.setLog4jdir(log4jdir);

		} catch (Throwable e) {
			log.error("*** Erro na inicialização da rotina, contacte o suporte ***");
			log.printStackTrace(e);
			System.exit(-1);
		} finally {
			// Runs on normal exit only: System.exit in the catch block halts the JVM before the
			// finally block can run.
			log.trace("<<App.init()");
		}
	}

	/**
	 * <p>Rotina principal.</p>
	 */
	public static void main(String[] args) {
		// Builds the application and hands the command-line arguments to the inherited run.
		AppTeste aplicacao = new AppTeste();
		aplicacao.run(args);
	}
}
