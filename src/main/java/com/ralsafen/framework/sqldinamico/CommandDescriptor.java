/*
 * Splits a base SQL statement into its select, WHERE, GROUP BY, HAVING and ORDER BY parts once at
 * construction, then rebuilds it with named dynamic filters appended to the WHERE part. quebraSQL
 * must run after converteReservadas, because it searches for the keywords only in uppercase.
 */
package com.ralsafen.framework.sqldinamico;

import com.ralsafen.framework.util.UtilString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/******************************************************************************************* 
 * 			Objetivos: decompor o SQL base de uma consulta e remontá-lo
 * 			acrescentando os filtros dinâmicos informados.
 ********************************************************************************************/
public class CommandDescriptor {

	private String sqlBase = null;
	private String orderBy = "";
	private String groupBy = "";
	private String having = "";
	private String where = "";
	private String whereAnd = "";
	private String select = "";

	private HashMap filtros;
	/**
	 * Kept for callers through getParametros; this class does not modify it.
	 */
	private ArrayList parametros;
		
	public CommandDescriptor(String sql, HashMap filtros, ArrayList parametros) {
		
		sqlBase = converteReservadas(sql);
		this.filtros = filtros;
		this.parametros = parametros;
		
		//Quebra SQL armazenando o formato de cada parte
		quebraSQL();
	}
	
	/**
	 * Peels clauses off from the end with lastIndexOf, cutting one character before each keyword:
	 * "SELECT A FROM T WHERE X=1 ORDER BY A" yields orderBy " ORDER BY A ", where " WHERE X=1 ",
	 * select "SELECT A FROM T" and whereAnd " AND ".
	 */
	private void quebraSQL() {
		// tokenizar SQL
		String sqlTMP = sqlBase;
		int pos = 0;
		pos = sqlTMP.lastIndexOf("ORDER BY");
		if ( pos >= 0 ) {
			orderBy = " " + sqlTMP.substring(pos, sqlTMP.length()) + " ";
			sqlTMP = sqlTMP.substring(0, pos-1);
		}

		pos = sqlTMP.lastIndexOf("HAVING");
		if ( pos >= 0 ) {
			having = " " + sqlTMP.substring(pos, sqlTMP.length()) + " ";
			sqlTMP = sqlTMP.substring(0, pos-1);
		}

		pos = sqlTMP.lastIndexOf("GROUP BY");
		if ( pos >= 0 ) {
			groupBy = " " + sqlTMP.substring(pos, sqlTMP.length()) + " ";
			sqlTMP = sqlTMP.substring(0, pos-1);
		}

		pos = sqlTMP.lastIndexOf("WHERE");
		if ( pos < 0 ) {
			// With no WHERE present, the first dynamic filter has to open the clause itself.
			whereAnd = " WHERE ";
			where = "";
			select = sqlTMP;
		}
		else {
			where = " " + sqlTMP.substring(pos, sqlTMP.length()) + " ";
			select = sqlTMP.substring(0, pos-1);			
			whereAnd = " AND ";								// já tem where montado
		}
	}
	
	private String converteReservadas(String sql) {
		String ret=sql;
		ret = UtilString.replaceUpperCase(ret,"SELECT");
		ret = UtilString.replaceUpperCase(ret,"FROM");
		ret = UtilString.replaceUpperCase(ret,"WHERE");
		ret = UtilString.replaceUpperCase(ret,"ORDER BY");
		ret = UtilString.replaceUpperCase(ret,"GROUP BY");
		ret = UtilString.replaceUpperCase(ret,"HAVING");
		ret = UtilString.replaceUpperCase(ret,"UPDATE");
		ret = UtilString.replaceUpperCase(ret,"INSERT");
		ret = UtilString.replaceUpperCase(ret,"DELETE");
		ret = UtilString.replaceUpperCase(ret,"INTO");
		ret = UtilString.replaceUpperCase(ret,"VALUES");
		ret = UtilString.replaceUpperCase(ret,"SET");
		
		return ret;
		
	}
		
	/**
	 * Each name in filtros is looked up lowercased and then as given, and must match the filter's
	 * own name ignoring case and surrounding spaces, or SQLDinamicoException is thrown; a null set
	 * adds no filter.
	 */
	public String getSQL(Set filtros) throws SQLDinamicoException {
		
		String sql = "";
		String filtroDinamico = "";
		String nomeCampo;

		if ( filtros != null ) { 
			for ( Iterator it = filtros.iterator(); it.hasNext(); ) {
				nomeCampo = (String) (it.next());
				Filtro filtro = (Filtro) this.filtros.get(nomeCampo.toLowerCase());
				if ( filtro == null ) filtro = (Filtro) this.filtros.get(nomeCampo);
				if ( filtro == null )
					throw new SQLDinamicoException("Não foi encontrado nenhum filtro com o nome " + nomeCampo + " ao executar o comando!!");
				if ( !nomeCampo.trim().equalsIgnoreCase( filtro.getNome() ) )
					throw new SQLDinamicoException("O campo da cláusula where da coleção não é igual a do objeto");
				if ( filtroDinamico.equals("") ) {
					// The first filter is prefixed with whereAnd and later ones with AND, in the
					// set's iteration order.
					filtroDinamico = whereAnd + filtro.getWhere();
				} else {
					filtroDinamico = filtroDinamico + " AND " + filtro.getWhere();
				}
			}
		}

		sql= select + where + 
			 "\n" + filtroDinamico + "\n" + 
			 groupBy + having + orderBy;
			 
		return sql;
	}

	public String getSqlBase() 	   {
		return sqlBase;
	}
	
	public ArrayList getParametros() {
		return parametros;
	}

	public HashMap getFiltros()	    {
		return filtros;
	}	
	
}
