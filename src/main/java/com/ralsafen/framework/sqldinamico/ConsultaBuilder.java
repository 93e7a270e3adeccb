/*
 * Runs one query from a ConsultaDescriptor: getSQL fills the parameter list, the parameters are
 * bound in order, and the ResultSet is kept for getRS.
 */
package com.ralsafen.framework.sqldinamico;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class ConsultaBuilder {

	ResultSet rs;
	ConsultaDescriptor descriptor;

	boolean executou = false;
	
	public ConsultaBuilder(ConsultaDescriptor cd) {
		descriptor = cd;
	}

	public void execute(HashMap valores, Connection con) throws ConsultaException {

		String sql = "";
		try {
			ArrayList parametros = new ArrayList();
			sql = descriptor.getSQL(valores, parametros);

			PreparedStatement st = con.prepareStatement(sql);
			// JDBC parameters are 1-based, so the list [a, b] binds a to the first placeholder and
			// b to the second.
			for (int i = 0; i < parametros.size(); i++) {
				st.setObject(i + 1, parametros.get(i));
			}
			
			rs = st.executeQuery();
			
			executou = true;
		} catch (Exception e) {
			
			// The SQL is attached to the exception, and it is empty if getSQL itself failed.
			ConsultaException conExc = new ConsultaException(e.getMessage());
			conExc.setSql(sql);
			
			throw conExc;
		}
	}
	
	public ResultSet getRS() throws ConsultaException {
		// Succeeds only after an execute has completed.
		if (!executou) {
			throw new ConsultaException("A consulta não foi executada nenhuma vez!");			
		}
		return rs;
	}

}
