/*
 * Runs JDBC experiments through one connection. A singleton opens the connection with
 * DriverManager, and helper methods query by document code, read the database clock from dual, and
 * call a stored procedure that has an output parameter. Each helper closes its own statement in
 * finally and ignores errors on close, while the caller owns the connection. main opens it, runs
 * the dual query and the procedure, and then closes it.
 */
package com.ralsafen.framework.example;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBTest {

	private static DBTest instance = null;
	public static synchronized DBTest getInstance() {
		if (instance == null) {
			instance = new DBTest();
		}
		return instance;
	}

	private DBTest() {
	}

	/**
	 * Binds cpf as the single parameter and walks every matching row, reading the first column
	 * without keeping it.
	 */
	public void Select2Cpf (Connection con, String cpf) throws Exception {
		PreparedStatement pstmt = null;
		try {
			pstmt = con.prepareStatement("Select entity_nam " +
					"from crp_cred_app_entity " +
					"where legal_document_cod = ?");
			pstmt.setString(1, cpf);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()){
				rs.getString(1);
			}
		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			if (pstmt != null)
				try {pstmt.close();} catch (SQLException e){}
		}
	}
	/**
	 * Runs the same prepared query as Select2Cpf, binding and reading rows the same way.
	 */
	public void Select2CpfStmt (Connection con, String cpf) throws Exception {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement("Select entity_nam " +
					"from crp_cred_app_entity " +
					"where legal_document_cod = ?");
			stmt.setString(1, cpf);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()){
				rs.getString(1);
			}
		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			if (stmt != null)
				try {stmt.close();} catch (SQLException e){}
		}
	}
	public void Select4Dual (Connection con) throws Exception {
		Statement stmt = null;
		try {
			stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery("Select sysdate from dual");
			while (rs.next()){
				System.out.println("" + rs.getString(1));
			}
		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			if (stmt != null)
				try {stmt.close();} catch (SQLException e){}
		}
	}
	public void PrTeste (Connection con) throws Exception {
		CallableStatement stmt = null;
		try {
			stmt = con.prepareCall("call finamax_d.pr_teste (?, ?)");
			stmt.setInt(1, 10);
			stmt.setInt(2, 0);

			// Parameter 2 is set to 0 and also registered as an INTEGER output, so it works as
			// in-out, and its value is read back after execute.
			stmt.registerOutParameter(2, java.sql.Types.INTEGER);

			stmt.execute();

			int var = stmt.getInt(2);
			System.out.println ("Resultado [" + var+ "]");


		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			if (stmt != null)
				try {stmt.close();} catch (SQLException e){}
		}
	}

	public Connection createConnection (String driver, String url, String user, String passwd) throws Exception{
		// Loading the driver class lets drivers that register themselves on load become visible to
		// DriverManager before getConnection.
		Class.forName(driver);
		return DriverManager.getConnection(url, user, passwd);
	}

    public static void main(String[] arg) {
    	Connection con = null;
    	try {
    		con = DBTest.getInstance().createConnection("oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@db-host.example:1521:oralin9", "finamax_d", "<password>");
    		getInstance().Select4Dual(con);
    		getInstance().PrTeste(con);

    	}
    	catch (Exception e) {
    		e.printStackTrace();

    	}
    	finally {
    		if (con != null)
    			try {con.close();} catch (SQLException e){}
    	}
    }
}
