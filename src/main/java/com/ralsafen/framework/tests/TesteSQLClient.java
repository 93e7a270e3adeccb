/*
 * Stand-alone JDBC test that runs a SELECT over four joined tables with one parameter and prints
 * every column of each row. The constructor opens the Oracle connection kept in con. execute binds
 * the parameter, turns the ResultSet into a list of row objects with SQLClient.getResult and reads
 * each column from each row by name through PropertyUtils. finaliza closes con, and main calls the
 * three in that order.
 */
package com.ralsafen.framework.tests;

import com.ralsafen.framework.sqldinamico.client.SQLClient;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.commons.beanutils.PropertyUtils;

public class TesteSQLClient {
	/**
	 * Shared by execute and finaliza; stays null if the driver cannot be loaded or the connection
	 * fails.
	 */
	private Connection con;
	
	public TesteSQLClient() {
		try {
			// Loading the driver class by name makes it available to DriverManager before
			// getConnection is asked for an Oracle URL.
			Class.forName("oracle.jdbc.OracleDriver");
			Properties info = new Properties();
			info.put("user", "db_user");
			info.put("password", "db_password");
			con = DriverManager.getConnection("jdbc:oracle:thin:@192.168.0.57:1521:oralin", info);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the query text with one placeholder, bound to pacss.cod_pacote. Unqualified columns
	 * such as desc_pacote must resolve to exactly one of the four tables, or Oracle rejects the
	 * query as ambiguous.
	 */
	private String getSQLText(){
		String sSQL = "";
		sSQL += 
		"SELECT pacote.cod_pacote, desc_pacote, val_seguro, perc_seguro,       dt_inicio, dt_fim, tx_contrato, val_comiss_corretagem,        perc_comiss_corretagem, val_comiss_interm_corretagem,        perc_comiss_interm_corretagem, tpseg.desc_seg, seg.cod_seg,       seg.cod_seguradora, idade_min, idade_max, carencia,       val_max, num_prt_cobertas, franquia, tp_seg_cobertura,       fl_tp_data_fim, num_max_requisicao, num_dias_prox_requisicao,       periodo_minimo_emprego, periodo_minimo_ultimo_emprego,        periodo_min_emp_anteriores, periodo_maximo_desempregado  FROM seguro_seguradora seg, pacote_seguro_seguradora pacss,       tp_seguro tpseg, pacote WHERE seg.cod_seg = pacss.cod_seg AND       seg.cod_seguradora = pacss.cod_seguradora AND       tpseg.cod_seg = seg.cod_seg AND       pacss.cod_pacote = ? AND       pacote.cod_pacote = pacss.cod_pacote";
		
		return sSQL;
	}
	
	public boolean execute() {
		String sCmd = "";
		ResultSet rs = null;
		PreparedStatement stmt = null;

		try
		{
			sCmd = getSQLText();
			// Printed before prepareStatement, so the exact text shows even if preparing fails.
			System.out.println(sCmd);
			stmt = con.prepareStatement(sCmd);
			// Binds "01" as a string to the only placeholder, pacss.cod_pacote = ?.
			stmt.setString(1, "01");
			// execute returns true for a SELECT, so getResultSet below yields its rows.
			stmt.execute();
			
			rs = stmt.getResultSet();
			// SQLClient.getResult turns the rows into an ArrayList, and each element is read below
			// as a bean.
			ArrayList al = SQLClient.getResult(rs);
			
	        // An empty list has size 0, so the loop prints nothing.
	        for (int i = 0; i < al.size(); i++) {
	        	Object row = al.get(i);
	        	
	        	// Property names are the column names as written in the SELECT; for example,
	        	// "cod_pacote" stands for pacote.cod_pacote. A name the row lacks makes
	        	// getProperty throw, and the catch below then ends the loop.
	        	System.out.println("cod_pacote:                    " + PropertyUtils.getProperty(row, "cod_pacote"));
	        	System.out.println("desc_pacote:                   " + PropertyUtils.getProperty(row, "desc_pacote"));
	        	System.out.println("val_seguro:                    " + PropertyUtils.getProperty(row, "val_seguro"));
	        	System.out.println("perc_seguro:                   " + PropertyUtils.getProperty(row, "perc_seguro"));
	        	System.out.println("dt_inicio:                     " + PropertyUtils.getProperty(row, "dt_inicio"));
	        	System.out.println("dt_fim:                        " + PropertyUtils.getProperty(row, "dt_fim"));
	        	System.out.println("tx_contrato:                   " + PropertyUtils.getProperty(row, "tx_contrato"));
	        	System.out.println("val_comiss_corretagem:         " + PropertyUtils.getProperty(row, "val_comiss_corretagem"));
	        	System.out.println("perc_comiss_corretagem:        " + PropertyUtils.getProperty(row, "perc_comiss_corretagem"));
	        	System.out.println("val_comiss_interm_corretagem:  " + PropertyUtils.getProperty(row, "val_comiss_interm_corretagem"));
	        	System.out.println("perc_comiss_interm_corretagem: " + PropertyUtils.getProperty(row, "perc_comiss_interm_corretagem"));
	        	System.out.println("desc_seg:                      " + PropertyUtils.getProperty(row, "desc_seg"));
	        	System.out.println("cod_seg:                       " + PropertyUtils.getProperty(row, "cod_seg"));
	        	System.out.println("cod_seguradora:                " + PropertyUtils.getProperty(row, "cod_seguradora"));
	        	System.out.println("idade_min:                     " + PropertyUtils.getProperty(row, "idade_min"));
	        	System.out.println("idade_max:                     " + PropertyUtils.getProperty(row, "idade_max"));
	        	System.out.println("carencia:                      " + PropertyUtils.getProperty(row, "carencia"));
	        	System.out.println("val_max:                       " + PropertyUtils.getProperty(row, "val_max"));
	        	System.out.println("num_prt_cobertas:              " + PropertyUtils.getProperty(row, "num_prt_cobertas"));
	        	System.out.println("franquia:                      " + PropertyUtils.getProperty(row, "franquia"));
	        	System.out.println("tp_seg_cobertura:              " + PropertyUtils.getProperty(row, "tp_seg_cobertura"));
	        	System.out.println("fl_tp_data_fim:                " + PropertyUtils.getProperty(row, "fl_tp_data_fim"));
	        	System.out.println("num_max_requisicao:            " + PropertyUtils.getProperty(row, "num_max_requisicao"));
	        	System.out.println("num_dias_prox_requisicao:      " + PropertyUtils.getProperty(row, "num_dias_prox_requisicao"));
	        	System.out.println("periodo_minimo_emprego:        " + PropertyUtils.getProperty(row, "periodo_minimo_emprego"));
	        	System.out.println("periodo_minimo_ultimo_emprego: " + PropertyUtils.getProperty(row, "periodo_minimo_ultimo_emprego"));
	        	System.out.println("periodo_min_emp_anteriores:    " + PropertyUtils.getProperty(row, "periodo_min_emp_anteriores"));
	        	System.out.println("periodo_maximo_desempregado:   " + PropertyUtils.getProperty(row, "periodo_maximo_desempregado"));
	        }
			
		} catch (Exception e)
		{
			// Any failure, including the one raised when con is null, prints the trace. execute
			// then returns false, as it does on success.
			e.printStackTrace();
		}
		// False on success and failure alike, so the caller cannot tell them apart from this
		// value.
		return false;
	}
	
	/**
	 * Closes the shared connection; call it only after execute.
	 */
	public void finaliza(){
		
		try {
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		// The order matters: constructing opens con, execute uses it, and finaliza closes it.
		TesteSQLClient t = new TesteSQLClient();
		t.execute();
		t.finaliza();
	}
}
