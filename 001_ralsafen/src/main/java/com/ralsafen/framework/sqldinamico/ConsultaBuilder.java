package com.ralsafen.framework.sqldinamico;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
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
			sql = descriptor.getSQL(valores);

			Statement st = con.createStatement();
			
			rs = st.executeQuery(sql);
			
			executou = true;
		} catch (Exception e) {
			
			ConsultaException conExc = new ConsultaException(e.getMessage());
			conExc.setSql(sql);
			
			throw conExc;
		}
	}
	
	public ResultSet getRS() throws ConsultaException {
		if (!executou) {
			throw new ConsultaException("A consulta não foi executada nenhuma vez!");			
		}
		return rs;
	}

}
