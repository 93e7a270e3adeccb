/*
 * Stand-alone JDBC test that calls an Oracle stored procedure with 45 parameters and prints
 * selected outputs. The constructor loads the Oracle driver and opens the connection kept in con.
 * chamaProcedure prepares the block returned by SQLLuiz, registers output types, binds every
 * position, executes and prints results. finaliza closes con. main runs these steps in that order,
 * and each prints the trace of the exceptions it catches instead of rethrowing them.
 */
package com.ralsafen.framework.tests;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class TesteSQL {
	/**
	 * Shared by chamaProcedure and finaliza; stays null if the driver cannot be loaded or the
	 * connection fails.
	 */
	private Connection con;
	
	public TesteSQL() {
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
	
	
	public void chamaProcedure() {
		CallableStatement stmt = null;
		
		try
		{
			String sCmd = "begin\n";
			sCmd += "pck_tec_retorna_cursor.sp_testa_cursor(?, ?, ?, ?);\n";
			sCmd += "end;";

			// The statement actually prepared is the block returned by SQLLuiz, whose 45
			// placeholders are numbered 1 to 45 in the order listed there.
			sCmd = SQLLuiz();
			
			// Printed before prepareCall, so the text is visible even when preparing fails.
			System.out.println(sCmd);

			stmt = con.prepareCall(sCmd);
			// Codes are java.sql.Types values: 12 is VARCHAR and 2 is NUMERIC. Registration must
			// come before execute. A position registered here and also bound below is passed in
			// and read back, acting as IN OUT; for example, position 1 is sent as "17". Wrapping a
			// value in Integer and calling intValue gives the same int as the bare literal.
			stmt.registerOutParameter(new Integer(1).intValue(),  new Integer(12).intValue());
			stmt.registerOutParameter(new Integer(2).intValue(),  new Integer(12).intValue());
			stmt.registerOutParameter(new Integer(5).intValue(),  new Integer(2).intValue());
			stmt.registerOutParameter(new Integer(6).intValue(),  new Integer(12).intValue());
			stmt.registerOutParameter(new Integer(7).intValue(),  new Integer(12).intValue());
			stmt.registerOutParameter(new Integer(8).intValue(),  new Integer(12).intValue());
			stmt.registerOutParameter(new Integer(9).intValue(),  new Integer(12).intValue());
			stmt.registerOutParameter(new Integer(12).intValue(), new Integer(12).intValue());
			stmt.registerOutParameter(new Integer(13).intValue(), new Integer(2).intValue());
			stmt.registerOutParameter(new Integer(15).intValue(), new Integer(2).intValue());
			stmt.registerOutParameter(new Integer(16).intValue(), new Integer(2).intValue());
			stmt.registerOutParameter(new Integer(17).intValue(), new Integer(2).intValue());
			stmt.registerOutParameter(new Integer(18).intValue(), new Integer(2).intValue());
			stmt.registerOutParameter(new Integer(21).intValue(), new Integer(2).intValue());
			stmt.registerOutParameter(new Integer(22).intValue(), new Integer(2).intValue());
			stmt.registerOutParameter(new Integer(23).intValue(), new Integer(12).intValue());
			stmt.registerOutParameter(new Integer(33).intValue(), new Integer(12).intValue());
			stmt.registerOutParameter(new Integer(34).intValue(), new Integer(12).intValue());
			stmt.registerOutParameter(new Integer(35).intValue(), new Integer(12).intValue());
			stmt.registerOutParameter(new Integer(36).intValue(), new Integer(12).intValue());
			stmt.registerOutParameter(new Integer(37).intValue(), new Integer(2).intValue());
			stmt.registerOutParameter(new Integer(38).intValue(), new Integer(2).intValue());
			stmt.registerOutParameter(new Integer(39).intValue(), new Integer(2).intValue());
			stmt.registerOutParameter(new Integer(40).intValue(), new Integer(2).intValue());
			stmt.registerOutParameter(new Integer(41).intValue(), new Integer(2).intValue());
			stmt.registerOutParameter(new Integer(42).intValue(), new Integer(12).intValue());
			stmt.registerOutParameter(new Integer(43).intValue(), new Integer(12).intValue());
			stmt.registerOutParameter(new Integer(44).intValue(), new Integer(2).intValue());
			stmt.registerOutParameter(new Integer(45).intValue(), new Integer(12).intValue());

			// Parâmetros na ordem declarada em SQLLuiz()
			stmt.setString(1, "17");
			stmt.setString(2, "OFFLINE");
			// Numeric inputs are built from strings so BigDecimal keeps the exact digits; for
			// example, "20080102" becomes an integer value with scale 0.
			stmt.setBigDecimal(3, new BigDecimal("20080102"));
			stmt.setBigDecimal(4, new BigDecimal("150101"));
			stmt.setBigDecimal(5, new BigDecimal("1"));
			stmt.setString(6, "604982");
			stmt.setString(7, "6049820000004912");
			stmt.setString(8, "7362");
			stmt.setString(9, "0000");
			stmt.setString(10, "07");
			stmt.setString(11, "001");
			stmt.setString(12, "7");
			
			stmt.setBigDecimal(13, new BigDecimal("100"));
			stmt.setBigDecimal(14, new BigDecimal("0"));
			stmt.setBigDecimal(15, new BigDecimal("0"));
			stmt.setBigDecimal(16, new BigDecimal("1"));
			stmt.setBigDecimal(17, new BigDecimal("0"));
			stmt.setBigDecimal(18, new BigDecimal("0"));

			stmt.setString(19, "R");
			stmt.setString(20, " ");
						
			stmt.setBigDecimal(21, new BigDecimal("0"));
			// A null BigDecimal sends SQL NULL. Position 22 is also registered as NUMERIC, so the
			// call can return a value there.
			stmt.setBigDecimal(22, null);

			stmt.setString(23, "0");
			stmt.setString(24, "0");
			stmt.setString(25, "0");
			stmt.setString(26, null);
			// Null strings are sent as SQL NULL, the same as the null BigDecimal above.
			stmt.setBigDecimal(27, new BigDecimal("0"));
			stmt.setBigDecimal(28, new BigDecimal("0"));
			stmt.setString(29, null);

			stmt.setString(30, null);
			stmt.setString(31, "CEN");
			stmt.setString(32, "000299");
			
			// Positions 33 to 45 are all registered as outputs above; binding null gives each one
			// an SQL NULL starting value before the call.
			stmt.setString(33, null);
			stmt.setString(34, null);
			stmt.setString(35, null);
			stmt.setString(36, null);
			
			
			stmt.setString(37, null);
			stmt.setString(38, null);
			stmt.setString(39, null);
			stmt.setString(40, null);
			stmt.setString(41, null);
			
			stmt.setString(42, null);
			stmt.setString(43, null);
			stmt.setString(44, null);
			stmt.setString(45, null);
			
			// Runs the block; registered outputs can be read only after this returns.
			stmt.execute();
			
			System.out.println("--Variáveis de retorno--");
			// replace swaps each space for '@' so padding in these codes shows; for example, "7  "
			// prints as "7@@". A null output here throws NullPointerException, which the catch
			// below takes, skipping the later prints.
			System.out.println("tpCartao=" + stmt.getString(12).replace(' ', '@'));
			System.out.println("loja    =" + stmt.getString(8).replace(' ', '@'));
			System.out.println("filial  =" + stmt.getString(9).replace(' ', '@'));
			// Text outputs are read with getString and numeric ones (37 to 41 and 44) with
			// getBigDecimal, matching the VARCHAR or NUMERIC type each was registered with.
			System.out.println("StStatus=" + stmt.getString(34));
			System.out.println("CodMotivo=" + stmt.getString(35));
			System.out.println("Obs=" + stmt.getString(36));
			System.out.println("ValTotFinanciado=" + stmt.getBigDecimal(37));
			System.out.println("ValorTac=" + stmt.getBigDecimal(38));
			System.out.println("TaxaJurosAno=" + stmt.getBigDecimal(39));
			System.out.println("TaxaJurosMes=" + stmt.getBigDecimal(40));
			System.out.println("ValorIof=" + stmt.getBigDecimal(41));
			System.out.println("CodCooperativa=" + stmt.getString(42));
			System.out.println("CodLojaUa=" + stmt.getString(43));
			System.out.println("ValLimiteDisponivel=" + stmt.getBigDecimal(44));
			System.out.println("MsgPortador=" + stmt.getString(45));
			
		} catch (Exception e)
		{
			// Any failure in preparing, binding, executing or reading lands here, including the
			// one raised when con is null. The method then returns normally, so main still calls
			// finaliza.
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the connection shared with chamaProcedure, so it must come last; con cannot be used
	 * after this.
	 */
	public void finaliza(){
		
		try {
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		// The order matters: constructing opens con, the procedure call uses it, and finaliza
		// closes it.
		TesteSQL t = new TesteSQL();
		t.chamaProcedure();
		t.finaliza();
	}

	
	/**
	 * Builds an anonymous PL/SQL block that calls the procedure with 45 placeholders. The text
	 * after each "--" is a PL/SQL line comment naming the parameter, so every line must end in
	 * "\n"; without it, the comment would run on and hide the next placeholder.
	 */
	private String SQLLuiz(){

		String sReturn = "";

		sReturn = "BEGIN\n";
		sReturn += "pck_ele_trans_saque.sp_ele_trans_saque_p2( ?, --sCodEvento\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --sNumTerminal\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --nData\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --nHora\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --nNumTransacao\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --sBin\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --sNumCartao\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --sCodLoja\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --sCodFilial\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --sCodProduto\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --sCodTab\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --sTpCartao\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --nValTotSaque\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --nNumDias\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --nDtPriVct\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --nNumPrestacoes\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --nValPrestacao\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --nCodAutorizacao\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --sTpSaque\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --sSenha\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --nValCPMF\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --nValSeg\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --sExcedeuSaques\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --sCodValidacao\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --sFlSeguro\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --asTpPgto\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --anTaxaRefinMes\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --anCodMcc\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --asEstabelecimento\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --asCidade\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --asCodCanal\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --asCodEmpTransacao\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --sNomeAbreviado\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --sStStatus\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --sCodMotivo\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --sObs\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --nTotalFinanciado\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --nValorTac\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --nTaxaJurosAno\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --nTaxaJurosMes\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --nValorIOF\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --asCodCooperativa\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --asCodLojaUA\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t?, --aNLimiteDisponivel\n";
		// The last placeholder has no comma, since only the closing parenthesis follows it.
		sReturn += "\t\t\t\t\t\t\t\t\t\t?  --asMsgPortador\n";
		sReturn += "\t\t\t\t\t\t\t\t\t\t);\n";
		sReturn += "END;\n";

		return sReturn;
	}
}
