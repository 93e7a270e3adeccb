package com.ralsafen.framework.sqldinamico;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/********************************************************************************************
 * 		Objetivos: O objetivo desta classe é encapsular os dados de uma cláusula
 *		 		   where. No conjunto do SQL esta classe 
 * 		 		   encapsula as varias expresões separadas pelo AND
 ********************************************************************************************/
public class ClausulaWhere {

    /**
     * Nulls are not checked here; a null tipoCampo or operador fails in getClausulaWhere, and a
     * null tabela or campoBD fails there too.
     */
    String campo;
    String tabela;
    String campoBD;
    String operador;
    String tipoCampo;

	//construtor da classe
	public ClausulaWhere(String campo, String tabela, String campoBD, String operador, String tipoCampo) {
		this.campo = campo;
		this.tabela = tabela;
		this.campoBD = campoBD;
		this.operador = operador;    
		this.tipoCampo = tipoCampo;    
	}

	public String getCampo() {
		return campo;
	}

    /**
     *
     *	Retorna a clausula where montado 
	 * @return String
     * @param valor Objeto de valor da clausula
     * @param parametros recebe o valor, que vai como parametro do comando
     */
    public String getClausulaWhere(Object valor, List parametros) {
        String where = "";
        // trata valores em clausula where
        String sepIni = "" , sepFim = ""; 
        if (tipoCampo.equalsIgnoreCase("N")) {
            // campo é numérico
            sepIni = "" ; sepFim = ""; 
        }
        else if (tipoCampo.equalsIgnoreCase("D")) {
            // campo é data
            sepIni = "" ; sepFim = ""; 
        }        
        if (tipoCampo.equalsIgnoreCase("S")) {
            // campo é string
            // operador LIKE?
            if (operador.trim().equalsIgnoreCase("LIKE")) {
                // A LIKE on a string field matches anywhere in the column: the value "ana" goes in
                // as the parameter "%ana%" and the text becomes "t.c LIKE ?".
                sepIni = "%" ; sepFim = "%"; 
            } else {
                sepIni = ""; sepFim = ""; 
            }
        }
        // valor para campos que não pertencem a uma tabela do cmd original
        if ( tabela.trim().equalsIgnoreCase("VAZIA") && campoBD.trim().equalsIgnoreCase("VAZIA") ) {
            where = "1 = 1";
        }
        else {
			// Only this branch adds a parameter, and the VAZIA/VAZIA case above yields "1 = 1"
			// with none, so parametros gets one value per "?" and in the order the terms are
			// built.
			String valorFormatado = formataValor(valor);
			// o valor vai como parametro do comando, nunca no texto do SQL
			parametros.add(sepIni + valorFormatado + sepFim);
			where = tabela + "." + campoBD + " " + operador.toUpperCase() + " ?";
        }
        return where;
    }   
    
    private String formataValor (Object valor) {
		// This asks whether a new Date is an instance of the value's class, so it holds for a
		// plain java.util.Date; a subclass of Date takes the toString path below. A null valor
		// throws here.
		if ( valor.getClass().isInstance( new Date() ) ) {
		    // Dates go as yyyy-MM-dd text, not as a Date object.
		    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		    return df.format((Date)valor);
        }
        else {
        	return valor.toString(); 
        }    
    }
}
