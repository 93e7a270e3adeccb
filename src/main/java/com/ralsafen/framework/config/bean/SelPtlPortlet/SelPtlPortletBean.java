/*
 * Loads every record of the "selptlportlet" query on a "crp" connection into the parameter schema,
 * one row per record. setParameter must have been called first, or getParameter returns null and
 * the loop fails. Any failure releases the connection, logs the stack trace and is rethrown as
 * ExecuteException carrying only the original message.
 */
package com.ralsafen.framework.config.bean.SelPtlPortlet;

import com.ralsafen.framework.bean.exception.BusinessLogicException;
import com.ralsafen.framework.bean.exception.ExecuteException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.sqldinamico.ConnManager;
import com.ralsafen.framework.sqldinamico.SQLBuilder;
import com.ralsafen.framework.sqldinamico.SQLDescriptor;
import com.ralsafen.framework.sqldinamico.SQLFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.HashSet;

public class SelPtlPortletBean extends BaseSelPtlPortletBean {

    public void validateBusinessLogic() throws BusinessLogicException {
        super.validateBusinessLogic();
       
    }
    
    public void process() throws ExecuteException 
    {
    	Logger log;	
		log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace(">> SelPtlPortletBean.process()");
		Connection con = ConnManager.createConnection("crp");
		try
		{		       
			SQLDescriptor	sqlDescriptor;	       
			sqlDescriptor = SQLFactory.getSQLDescriptor("selptlportlet"); 
	
			
			// An empty filter set and null values are handed to SQLBuilder.
			HashSet filtros = new HashSet();
        	SQLBuilder sqlBuilder = new SQLBuilder(sqlDescriptor,filtros,con);
			ResultSet rs = null;
			HashMap valores = null;
			sqlBuilder.execute(valores);
			rs = sqlBuilder.getRS();
   		    // Columns are read by name. A SQL NULL yields null, which leaves that write-once field
   		    // unset in the new row.
   		    while (rs.next())
   		    {
        	    getParameter().addSelPtlPortlets(
				getParameter().newSelPtlPortlets(
			     rs.getString("NOM_PORTLET"),
			     rs.getString("DES_PORTLET"),
			     rs.getString("NOM_CLIENTE"),
			     rs.getString("DES_XML_PORTLET"),
			     rs.getString("NOM_USUARIO_GERACAO"),
			     rs.getTimestamp("DT_GERACAO"),
			     rs.getTimestamp("DT_INSTALACAO") ) );					  
			}
	        // On success the connection is released here, before the closing trace.
	        ConnManager.disposeConnection(con);
	   		con = null;		   		
		}
		catch(Exception e)
		{
			// Best-effort release; any error from it is swallowed so the original exception is the
			// one reported.
			try{if (con != null) ConnManager.disposeConnection(con);}catch(Exception ee){}
			log.trace("<< SelPtlPortletBean.process()");
			log.printStackTrace(e);				
			throw new ExecuteException(e.getMessage());
		}	
		log.trace("<< SelPtlPortletBean.process()");         
    }
    
}
