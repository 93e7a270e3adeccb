package com.ralsafen.framework.sqldinamico;

import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * Classe construtora de statements que utiliza como base um descritor.
 * 
 * Extrai os parâmetros e trata de forma automatizada.
 * </pre>
 */
public class SQLBuilder {

	/** resultset da consulta */
	private ResultSet rs;

	/** descritor da consulta */
	private SQLDescriptor descriptor;

	/** verifica se a consulta foi executada ou nao */
	private boolean executou = false;

	/** lista de parametros da consulta */
	private ArrayList parametros;

	/** lista de filtros que deve ser utilizada na montagem do SQL */
	private Set filtros;

	/** conexao que ferramenta JDBC que deve ser utilizada na consulta */
	private Connection con;

	/** statement pre-compilado */
	private PreparedStatement st;

	/** sql que e executado */
	private String sql;

	/** numero de linhas afetadas em uma DML */
	private int nulinhas = 0;

	/** verifica se e um procedure */
	private boolean isCallableStatement = false;

	/**
	 * lista com os paramentros de output armazenados no formato <indice> <tipo>
	 */
	private Map outputParameters;

	/**
	 * Set only by the procedure constructor; st is set only by the statement constructor.
	 */
	CallableStatement cst;

	/**
	 * Cria uma consulta 'SQL' com base no SQLDescriptor passado por parametro.
	 * 
	 * @param cd
	 *            descritor do comando SQL
	 * @param filtros
	 *            lista de filtros que dever tratados na montagem de comando
	 * @param con
	 * @throws SQLDinamicoException
	 */
	public SQLBuilder(SQLDescriptor cd, Set filtros, Connection con) throws SQLDinamicoException {
		// Builds the SQL for the active filters, prepares it once and records the parameter names.
		// Every execute call reuses this statement. Only SQLException is wrapped here; other
		// exceptions pass through.
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace(">> SQLBuilder.SQLBuilder");
		try {
			descriptor = cd;
			this.filtros = filtros;
			this.con = con;
			isCallableStatement = false;
			log.debug("Criou a query a seguir para o descritor [" + descriptor.getNome() + "]");
			sql = descriptor.getSQL(filtros);
			log.debug(sql);
			st = con.prepareStatement(sql);
			ConnManager.registerPreparedStatement(con, sql, st, Boolean.FALSE);
			listaParametros();
		}
		catch (SQLException e) {
			log.error(e.getMessage());
			log.printStackTrace(e);
			SQLDinamicoException sqlEx = new SQLDinamicoException(e.getMessage());
			sqlEx.setSqlException(e);
			sqlEx.setSql(sql);
			log.trace("<< SQLBuilder.SQLBuilder");
			throw sqlEx;
		}
		log.trace("<< SQLBuilder.SQLBuilder");
	}

	/**
	 * Cria uma consulta 'procedure' com base no SQLDescriptor passado por
	 * parametro.
	 * 
	 * @param cd
	 *            descritor do comando SQL
	 * @param outputParameters
	 *            lista de parametros no formato <indice> <tipo>
	 * @param con
	 * @throws SQLDinamicoException
	 */
	public SQLBuilder(SQLDescriptor cd, Map outputParameters, Connection con) throws SQLDinamicoException {
		// The SQL is built with no active filters. Each key of outputParameters must be an Integer
		// index and each value an Integer java.sql.Types code. Any failure in registerOutParameter
		// is reported as an invalid type.
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace(">> SQLBuilder.SQLBuilder");
		try {
			descriptor = cd;
			this.outputParameters = outputParameters;
			this.con = con;
			isCallableStatement = true;
			log.debug("Vai criar o CallableStatement para o descritor [" + descriptor.getNome() + "]");
			sql = descriptor.getSQL(new HashSet());
			cst = con.prepareCall(sql);
			Iterator out = outputParameters.keySet().iterator();
			while (out.hasNext()) {
				Integer i;
				try {
					i = (Integer)out.next();
				}
				catch (ClassCastException e) {
					throw new SQLDinamicoException("O campo de indice deve ser do tipo Integer");
				}
				Integer type;
				try {
					type = (Integer)outputParameters.get(i);
				}
				catch (ClassCastException e) {
					throw new SQLDinamicoException("O campo de valor (tipo do parâmetro) deve ser do tipo Integer");
				}
				try {
					cst.registerOutParameter(i.intValue(), type.intValue());
				}
				catch (Throwable e) {
					throw new SQLDinamicoException("O tipo do parâmetro deve ser um tipo de sqlType definido pelo driver JDBC");
				}
			}
			listaParametros();
		}
		catch (SQLException e) {
			log.error(e.getMessage());
			
			SQLDinamicoException sqlEx = new SQLDinamicoException(e.getMessage(),e);
			sqlEx.setSqlException(e);
			sqlEx.setSql(sql);
			throw sqlEx;
		}
		finally {
			log.trace("<< SQLBuilder.SQLBuilder");
		}
	}

	/**
	 * Cria a lista com os nomes dos paramentros existentes em todos os
	 * comandos do descritor e nos filtros ativos.
	 */
	private void listaParametros() {
		// Names are collected command by command: a command's own parameters first, then those of
		// each active filter in the Set's iteration order. This order must match the placeholders
		// getSQL produced. A name that appears twice is bound twice, from the same value.
		ArrayList comandos = descriptor.getComandos();

		parametros = new ArrayList();
		for (int i = 0; i < comandos.size(); i++) {
			CommandDescriptor cmd = (CommandDescriptor)comandos.get(i);
			ArrayList param = cmd.getParametros();
			insereParams(param);
			HashMap filtrosCmd = cmd.getFiltros();
			if (filtros != null) {
				Iterator it = filtros.iterator();
				while (it.hasNext()) {
					String nomeFiltro = (String)it.next();
					// The filter is looked up by its lower-case name first, then by the name as
					// given.
					Filtro ftrTmp = (Filtro)filtrosCmd.get(nomeFiltro
							.toLowerCase());
					if (ftrTmp == null) {
						ftrTmp = (Filtro)filtrosCmd.get(nomeFiltro);
					}
					param = ftrTmp.getParametros();
					insereParams(param);
				}
			}
		}
	}

	private void insereParams(ArrayList param) {
		if (param != null) {
			for (int j = 0; j < param.size(); j++) {
				String nomeParam = (String)param.get(j);
				parametros.add(nomeParam);
			}
		}
	}

	/**
	 * preenche o statement com os valores passados na lista de valores e depois
	 * executa a consulta.
	 * 
	 * @param listMap
	 *            lista de hashes que representam os valores a serem definidos no statement
	 * @throws SQLDinamicoException
	 */
	public void executeBatch(List listMap) throws SQLDinamicoException {
		// Rejects QUERY descriptors and procedure builders. Each map's keys are lower-cased before
		// lookup, so only lower-case parameter names can be matched.
		if (SQLDescriptor.QUERY.equals(descriptor.getTipo())) {
			throw new SQLDinamicoException("Não é permitido batch DML que tenham retorno de resultset");
		}
		else if (isCallableStatement) {
			throw new SQLDinamicoException("O SQLBuilder foi criado para tratar CallableStatements, por favor utilize o método executeProc");
		}

		long inicio = System.currentTimeMillis();
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace(">> SQLBuilder.executeBatch()");
		if (listMap != null) {
			log.debug("Executando o SQL com os valores: " + listMap.toString());
		}
		else {
			log.debug("Nenhum valor passado para a execução da query");
		}
		try {
			ConnManager.initSqlTime(con);
			// When the driver lacks batch support, the rows run one by one with executeUpdate and
			// the same bindings.
			if (!con.getMetaData().supportsBatchUpdates()) {
				int size = listMap.size();
				for (int i = 0; i < size; i++) {
					HashMap valores = (HashMap)listMap.get(i);
					st.clearParameters();
					HashMap valConv = Map2LowerCase(valores);
					fillValues(valConv);
					st.executeUpdate();
				}
			}
			else {
				int size = listMap.size();
				for (int i = 0; i < size; i++) {
					HashMap valores = (HashMap)listMap.get(i);
					st.clearParameters();
					HashMap valConv = Map2LowerCase(valores);
					fillValues(valConv);
					st.addBatch();
				}
				st.executeBatch();
			}
			// Batch update counts are not kept, so nulinhas keeps its previous value.
			executou = true;
		}
		catch (Exception e) {
			log.error("Erro ao executar o comando SQL");
			log.printStackTrace(e);
			executou = false;
			SQLDinamicoException conExc = new SQLDinamicoException("" + e);
			if (e instanceof SQLException) {
				conExc.setSqlException((SQLException)e);
			}
			conExc.setSql(sql);
			throw conExc;
		}
		finally {
			ConnManager.resetSqlTime(con);
			/*
			 * verifica se excedeu o tempo maximo de execucao
			 */
			log.trace("Verifica se o tempo maximo foi excedido");
			long tempo = System.currentTimeMillis() - inicio;
			long tempoMax;
			// Time limit in ms. Unset or blank means 1000, and 0 or a negative value disables the
			// warning. The value must parse as a long. A run of exactly tempoMax ms already warns,
			// since the check is <=.
			String sTempoMax = System.getProperty("trace.sql.maxexectime");
			if (sTempoMax != null && !sTempoMax.trim().equals("")) {
				tempoMax = Long.parseLong(sTempoMax.trim());
			}
			else {
				tempoMax = 1000;
			}
			if ((tempoMax > 0) && (tempoMax <= tempo)) {
				log.warn("Execucao do comando de banco de dados "
						+ descriptor.getNome() + " levou " + tempo
						+ " ms sem parâmetros ");
			}
			log.trace("<< SQLBuilder.executeBatch()");
		}
	}

	/**
	 * transforma o nome do campo de todos os campos passado como parametro para
	 * lower case
	 */
	protected HashMap Map2LowerCase(HashMap valores) {
		// Null in gives null out. Keys must be Strings. Keys that differ only in case collapse
		// into one entry, and whichever comes later in iteration wins.
		HashMap valConv = null;
		if (valores != null) {
			valConv = new HashMap();
			Iterator it = valores.keySet().iterator();
			while (it.hasNext()) {
				String keyTmp = (String)it.next();
				valConv.put(keyTmp.toLowerCase(), valores.get(keyTmp));
			}
		}
		else {
			valConv = null;
		}
		return valConv;
	}

	/**
	 * Binds each collected name at its 1-based position. A missing key throws; a key present with
	 * a null value binds SQL NULL. Extra keys are ignored.
	 */
	public void fillValues(HashMap valConv) throws SQLDinamicoException {
		for (int i = 0; i < parametros.size(); i++) {
			String nomeParam = (String)parametros.get(i);
			if (valConv.containsKey(nomeParam)) {
				Object valor = valConv.get(nomeParam);
				incluiParametro(i + 1, valor);
			}
			else {
				throw new SQLDinamicoException("O parametro " + nomeParam
						+ " não foi informado na coleção com os valores!!");
			}
		}
	}

	/**
	 * preenche o statement com os valores passados na lista de valores e depois
	 * executa a consulta.
	 * 
	 * @param valores
	 *            hash que representa os valores a serem definidos no statement
	 * @throws SQLDinamicoException
	 */
	public void execute(HashMap valores) throws SQLDinamicoException {
		// A QUERY stores the ResultSet; any other type stores the update count. A failure clears
		// executou, so getRS throws after a failed run.
		long inicio = System.currentTimeMillis();
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace(">> SQLBuilder.execute()");
		if (isCallableStatement) {
			log.trace("<< SQLBuilder.execute()");
			throw new SQLDinamicoException("O SQLBuilder foi criado para tratar CallableStatements, por favor utilize o método executeProc");
		}
		log.trace("Descritor => " + descriptor.getNome());
		if (filtros != null) {
			log.trace("Filtros ativos: " + filtros.toString());
		}
		else {
			log.trace("Nenhum filtro ativo");
		}
		if (valores != null) {
			log.debug("Valores: " + valores.toString());
		}
		else {
			log.debug("Nenhum valor passado");
		}
		try {
			st.clearParameters();
			HashMap valConv = Map2LowerCase(valores);
			fillValues(valConv);
			ConnManager.initSqlTime(con);
			if (SQLDescriptor.QUERY.equals(descriptor.getTipo())) {
				rs = st.executeQuery();
			}
			else {
				st.executeUpdate();
				nulinhas = st.getUpdateCount();
			}
			executou = true;
		}
		catch (Exception e) {
			log.error("Erro ao executar o comando SQL");
			log.printStackTrace(e);
			executou = false;
			SQLDinamicoException conExc = new SQLDinamicoException("" + e);
			if (e instanceof SQLException) {
				conExc.setSqlException((SQLException)e);
			}
			conExc.setSql(sql);
			throw conExc;
		}
		finally {
			ConnManager.resetSqlTime(con);
			/*
			 * verifica se excedeu o tempo maximo de execucao
			 */
			long tempo = System.currentTimeMillis() - inicio;
			long tempoMax;
			String sTempoMax = System.getProperty("trace.sql.maxexectime");
			if (sTempoMax != null && !sTempoMax.trim().equals("")) {
				tempoMax = Long.parseLong(sTempoMax.trim());
			}
			else {
				tempoMax = 1000;
			}
			if ((tempoMax > 0) && (tempoMax <= tempo)) {
				if (valores != null) {
					log.warn("Execucaoo do comando de banco de dados "
							+ descriptor.getNome() + " levou " + tempo
							+ " ms com os parâmetros " + valores.toString());
				}
				else {
					log.warn("Execucaoo do comando de banco de dados "
							+ descriptor.getNome() + " levou " + tempo
							+ " ms sem parâmetros ");
				}
			}
			log.trace("<< SQLBuilder.execute()");
		}
	}

	/**
	 * Binds the values but does not execute. It returns the builder's own statement, so a later
	 * execute or createPreparedStatement call rebinds the same object.
	 */
	public PreparedStatement createPreparedStatement(HashMap valores)
			throws SQLDinamicoException {
		PreparedStatement result = null;
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace(">> SQLBuilder.execute()");
		log.trace("Descritor => " + descriptor.getNome());
		if (filtros != null) {
			log.trace("Filtros ativos: " + filtros.toString());
		}
		else {
			log.trace("Nenhum filtro ativo");
		}
		if (valores != null) {
			log.debug("Executando o SQL com os valores: " + valores.toString());
		}
		else {
			log.debug("Nenhum valor passado para a execução da query");
		}
		try {
			st.clearParameters();
			HashMap valConv = Map2LowerCase(valores);
			fillValues(valConv);
			log.trace("Executa o comando");
			result = st;
			executou = true;
		}
		catch (Exception e) {
			log.error("Erro ao executar o comando SQL");
			log.printStackTrace(e);
			SQLDinamicoException conExc = new SQLDinamicoException("" + e);
			if (e instanceof SQLException) {
				conExc.setSqlException((SQLException)e);
			}
			conExc.setSql(sql);
			throw conExc;
		}
		finally {
			log.trace("<< SQLBuilder.execute()");
		}
		return result;
	}

	/**
	 * inclui o valor passado como parametro no PreparedStatement.
	 * 
	 * @param indice
	 *            indice do parametro
	 * @param valor
	 *            valor que deve ser incluido
	 * @throws SQLDinamicoException
	 */
	private void incluiParametro(int indice, Object valor)
			throws SQLDinamicoException {
		// Binds to cst for procedure builders and to st otherwise. Only exact classes match:
		// subclasses and types such as Long or Double reach the last branch and throw. Clob alone
		// is checked with instanceof, so driver implementations are accepted.
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		PreparedStatement st;

		if (isCallableStatement) {
			st = cst;
		}
		else {
			st = this.st;
		}
		try {
			boolean typecast = false;
			// try byte array
			if (valor != null) {
				try {
					// Values that are not byte[] fail this cast and fall through to the checks
					// below. An error from setBytes is swallowed too, and the array is then
					// reported as an unhandled type.
					byte[] arrayb = (byte[])valor;
					st.setBytes(indice, arrayb);
					typecast = true;
				}
				catch (Throwable e) {
				}
			}

			// try insert like other types
			if (!typecast) {
				if (valor == null) {
					// A null value is bound as SQL NULL of type CHAR, whatever the column type.
					st.setNull(indice, java.sql.Types.CHAR);
				}
				else if (valor.getClass() == String.class) {
					st.setString(indice, (String)valor);
				}
				else if (valor.getClass() == Timestamp.class) {
					st.setTimestamp(indice, (Timestamp)valor);
				}
				else if (valor.getClass() == Date.class) {
					st.setDate(indice, (Date)valor);
				}
				else if (valor.getClass() == Integer.class) {
					st.setInt(indice, ((Integer)valor).intValue());
				}
				else if (valor.getClass() == BigDecimal.class) {
					st.setBigDecimal(indice, (BigDecimal)valor);
				}
				else if (valor.getClass() == BigInteger.class) {
					st.setBigDecimal(indice, new BigDecimal((BigInteger)valor));
				}
				else if (valor.getClass() == Boolean.class) {
					try {
						st.setBoolean(indice, ((Boolean)valor).booleanValue());
					}
					catch (Exception e) {
						if ((((Boolean)valor).booleanValue())) {
							st.setInt(indice, 1);
						}
						else {
							st.setInt(indice, 0);
						}
					}
				}
				else if (valor instanceof Clob) {
					st.setClob(indice, (Clob)valor);
				}
				else {
					log.error("Tipo de valor não tratado: "
							+ valor.getClass().getName() + "!!");
					throw new SQLDinamicoException(
							"Tipo de valor não tratado: "
									+ valor.getClass().getName() + "!!");
				}
			}

		}
		catch (SQLException e) {
			SQLDinamicoException sqlEx = new SQLDinamicoException(
					"Não foi poss\u00ed\u00advel incluir o " + String.valueOf(indice)
							+ " parâmetro no statement\n" + e.getMessage());
			sqlEx.setSqlException(e);
			sqlEx.setSql(sql);
			throw sqlEx;
		}
	}

	/**
	 * retorna o numero de linhas afetadas pela DML.
	 */
	public int getLinhasAfetadas() {
		return nulinhas;
	}

	/**
	 * retorna o resultset obtido pela execucao da consulta.
	 * 
	 * @exception SQLDinamicoException
	 *                executa quando ainda nao houve uma execucao ou houve algum
	 *                erro na ultima execucao.
	 */
	public ResultSet getRS() throws SQLDinamicoException {
		if (!executou) {
			throw new SQLDinamicoException("A consulta não foi executada "
					+ "nenhuma vez ou obteve um erro na última execução!");
		}
		return rs;
	}

	/**
	 * retorna o statement que esta pre compilado na base de dados.
	 */
	public PreparedStatement getPreparedStatement() {
		return st;
	}

	/**
	 * retorna o resultset meta data referente ao statement retornado pela
	 * execução do sql montado.
	 * 
	 * @return ResultSetMetaData
	 * @throws SQLDinamicoException
	 */
	public ResultSetMetaData getResultSetMetaData() throws SQLDinamicoException {

		// Calls execute with every parameter null just to obtain metadata. A descriptor that is
		// not a QUERY is therefore really executed with those nulls.
		try {
			HashMap val = new HashMap();
			for (int i = 0; i < parametros.size(); i++) {
				String nomeParam = (String)parametros.get(i);
				val.put(nomeParam, null);
			}
			execute(val);

			return getPreparedStatement().getMetaData();
		}
		catch (SQLException e) {
			SQLDinamicoException sqlEx = new SQLDinamicoException(e
					.getMessage());
			sqlEx.setSqlException(e);
			throw sqlEx;
		}

	}

	public Map getOutputParameters() {
		return outputParameters;
	}

	public void setOutputParameters(Map outputParameters) {
		this.outputParameters = outputParameters;
	}

	/**
	 * Only for builders created by the procedure constructor. The PROCEDURE type check runs after
	 * binding, so a binding error is reported first. Output values can then be read through
	 * getOutputValue.
	 */
	public void executeProc(HashMap valores) throws SQLDinamicoException {
		long inicio = System.currentTimeMillis();
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace(">> SQLBuilder.execute()");
		if (!isCallableStatement) {
			log.trace("<< SQLBuilder.execute()");
			throw new SQLDinamicoException("O SQLBuilder foi criado para tratar PreparedStatements, por favor utilize o método execute ou executeBatch");
		}

		if (valores != null) {
			log.debug("Valores: " + valores.toString());
		}
		else {
			log.debug("Nenhum valor passado");
		}
		try {
			cst.clearParameters();
			HashMap valConv = Map2LowerCase(valores);
			fillValues(valConv);
			ConnManager.initSqlTime(con);

			if (!SQLDescriptor.PROCEDURE.equals(descriptor.getTipo())) {
				throw new SQLDinamicoException("O descritor não é do tipo (P)rocedure");
			}

			cst.execute();
			executou = true;
		}
		catch (Exception e) {
			log.error("Erro ao executar a procedure");
			executou = false;
			SQLDinamicoException conExc = new SQLDinamicoException(e
					.getMessage(), e);
			if (e instanceof SQLException) {
				conExc.setSqlException((SQLException)e);
			}
			conExc.setSql(sql);
			throw conExc;
		}
		finally {
			ConnManager.resetSqlTime(con);
			/*
			 * verifica se excedeu o tempo maximo de execucao
			 */
			long tempo = System.currentTimeMillis() - inicio;
			long tempoMax;
			String sTempoMax = System.getProperty("trace.sql.maxexectime");
			if (sTempoMax != null && !sTempoMax.trim().equals("")) {
				tempoMax = Long.parseLong(sTempoMax.trim());
			}
			else {
				tempoMax = 1000;
			}
			if ((tempoMax > 0) && (tempoMax <= tempo)) {
				if (valores != null) {
					log.warn("Execucaoo do comando de banco de dados "
							+ descriptor.getNome() + " levou " + tempo
							+ " ms com os parâmetros " + valores.toString());
				}
				else {
					log.warn("Execucaoo do comando de banco de dados "
							+ descriptor.getNome() + " levou " + tempo
							+ " ms sem parâmetros ");
				}
			}
			log.trace("<< SQLBuilder.execute()");
		}
	}

	/**
	 * i is an index registered in outputParameters. The last executeProc must have succeeded.
	 */
	public Object getOutputValue(int i) throws SQLDinamicoException {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace(">>SQLBuilder.getOutputValue");

		Object obj = null;

		if (!executou) {
			throw new SQLDinamicoException("O comando ainda não foi executado. Não é poss\u00ed\u00advel retornar um output da procedure.");
		}

		try {
			if (cst == null) {
				throw new SQLDinamicoException("O statement está fechado, houve algum problema na comunicação com o banco de dados.");
			}

			obj = cst.getObject(i);
		}
		catch (SQLException e) {

			log.error(e.getMessage());
			throw new SQLDinamicoException(
					"Erro ao recuperar o parâmetro " + i
							+ " de output da procedure", e);
		}
		finally {
			log.trace("<<SQLBuilder.getOutputValue");
		}

		return obj;
	}

}
