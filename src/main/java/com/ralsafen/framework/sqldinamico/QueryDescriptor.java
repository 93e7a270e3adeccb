package com.ralsafen.framework.sqldinamico;

import com.ralsafen.framework.util.UtilString;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * One <query> entry. For type "Q" the base SQL is split into clauses so that dynamic filters can
 * be inserted after WHERE and before GROUP BY.
 */
public class QueryDescriptor {

	private String sqlBase;
	private String tipo;
	private String union;

    private String orderBy = "";
    private String groupBy = "";
    private String having = "";
    private String where = "";
    private String whereAnd = "";
    private String select = "";
    private HashMap filtros;
    
    
	public QueryDescriptor(String sql, String tipo, String union, HashMap filtros) {
        this.sqlBase = converteReservadas(sql);
        this.tipo = tipo;
        this.union = union;
        this.filtros = filtros;
        
        // quebra o sql
        if (tipo.equalsIgnoreCase("Q")) {		
        	quebraSQL();
        }
	}
	
    /*
     * quebra o sql em suas partes básicas
     */
    private void quebraSQL() {
        
        // Clauses are peeled off from the end: ORDER BY, then HAVING, then GROUP BY, then WHERE,
        // each at its last occurrence. For example, "SELECT a FROM t WHERE x=1 GROUP BY a ORDER BY
        // a" gives select "SELECT a FROM t", where " WHERE x=1 ", groupBy " GROUP BY a " and
        // orderBy " ORDER BY a ".
        String sqlTMP = this.sqlBase;
        int pos;
        
        // order by
        pos = sqlTMP.lastIndexOf("ORDER BY");
        if (pos>=0) {
            this.orderBy = " "+sqlTMP.substring(pos, sqlTMP.length())+" ";
            // pos-1 drops the one character before the keyword, which is expected to be
            // whitespace.
            sqlTMP = sqlTMP.substring(0, pos-1);
        }
        
        // having
        pos = sqlTMP.lastIndexOf("HAVING");
        if (pos>=0) {
            this.having = " "+sqlTMP.substring(pos, sqlTMP.length())+" ";
            sqlTMP = sqlTMP.substring(0, pos-1);
        }
        
        // group by
        pos = sqlTMP.lastIndexOf("GROUP BY");
        if (pos>=0) {
            this.groupBy = " "+sqlTMP.substring(pos, sqlTMP.length())+" ";
            sqlTMP = sqlTMP.substring(0, pos-1);
        }
        
        // where
        pos = sqlTMP.lastIndexOf("WHERE");
        // whereAnd prefixes the first dynamic filter. It is " WHERE " when the base has no WHERE,
        // otherwise " AND ".
        if (pos<0) {//caso nao exista cláusula WHERE
        	this.whereAnd = " WHERE ";
        	this.where = "";
        	this.select = sqlTMP;
        } else {
	        this.where = " "+sqlTMP.substring(pos, sqlTMP.length())+" ";
	        this.select = sqlTMP.substring(0, pos-1);
        	this.whereAnd = " AND ";
        }
    }
    
    
    
    /*
     * Método privado que converte os comandos SQL reservados para upperCase,
     * para que a quebra do SQL os localize
     */
    private String converteReservadas(String sql){
        String ret = sql;
        ret = UtilString.replaceUpperCase(ret, "SELECT");
        ret = UtilString.replaceUpperCase(ret, "FROM");
        ret = UtilString.replaceUpperCase(ret, "WHERE");
        ret = UtilString.replaceUpperCase(ret, "ORDER BY");
        ret = UtilString.replaceUpperCase(ret, "GROUP BY");
        ret = UtilString.replaceUpperCase(ret, "HAVING");
        return ret;
    }    
    

    /**
     * Método que retorna o SQl parseado e pronto para ser usado pelo BD
     * 
     * @param valores
     * @param parametros recebe os valores dos filtros, na ordem dos ? do SQL
     * @return String com o SQL para se utilizado
     * @throws ConsultaException
     */
    public String getSQL(HashMap valores, List parametros) throws ConsultaException{
        String sql = "";
        ClausulaWhere filtro;
        String nomeCampo;
        String filtroDinamico = "";
        
        
        //monta o filtro dinâmico a partir dos valores
        Set campos = valores.keySet();
        for (Iterator it = campos.iterator();it.hasNext(); ){
            nomeCampo = (String)it.next();
            filtro = (ClausulaWhere)this.filtros.get(nomeCampo);
            
            if (filtro == null) {
                throw new ConsultaException("Não foi encontrado nenhum filtro correspondente " +
                	"ao campo " +  nomeCampo + " ao executar a consulta");
            }
            
            
            // Checks that the filter found for the key reports the same field name, compared
            // trimmed and ignoring case.
            if (!nomeCampo.trim().equalsIgnoreCase(filtro.getCampo()) ) {
                throw new ConsultaException("O campo da cláusula where da coleção " +
                	"não bate com a do objeto");
            }
            
            if (filtroDinamico.equals("")) {
                filtroDinamico = this.whereAnd + filtro.getClausulaWhere(valores.get(nomeCampo), parametros);
            }
            else {
                filtroDinamico += " AND " +filtro.getClausulaWhere(valores.get(nomeCampo), parametros);
            }
        }

        // Example: select + "\n" + " WHERE x=1 " + "\n" + " AND y=?" + groupBy + having + orderBy.
        sql = this.select + "\n" +
              this.where + "\n" +
              filtroDinamico +
              this.groupBy + this.having + this.orderBy;
        
        return sql;
    }


	/**
	 * @return the sqlBase
	 */
	public String getSqlBase() {
		return sqlBase;
	}


	/**
	 * @return the tipo
	 */
	public String getTipo() {
		return tipo;
	}

    /**
	 * @return the union
	 */
	public String getUnion() {
		return union;
	}
		
}
