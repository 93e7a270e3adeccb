/*
 * Business bean that administers connection pools through ConnManager. validateBusinessLogic
 * accepts only the three command codes. process then either test-opens a connection for a profile,
 * replaces a profile's pool settings, or copies every configured pool into the parameter's
 * connection list.
 */
package com.ralsafen.admin.bean.ConnManager;

import com.ralsafen.framework.bean.exception.BusinessLogicException;
import com.ralsafen.framework.bean.exception.ExecuteException;
import com.ralsafen.framework.sqldinamico.ConnManager;
import com.ralsafen.framework.sqldinamico.ConnParameter;

import java.math.BigInteger;
import java.sql.Connection;
import java.util.Iterator;

public class ConnManagerBean extends BaseConnManagerBean 
{
	/**
	 * Command codes compared with equals against the parameter's Comando.
	 */
	public static final String CMD_LIST = "LSTBD";
	public static final String CMD_UPD_BD = "UPDBD";
	public static final String CMD_TST_BD = "TSTBD";
	
	public void validateBusinessLogic() throws BusinessLogicException
	{
		// If Comando is null, the first equals call throws NullPointerException before the
		// rejection message can be built.
		if( !(getParameter().getComando().equals(CMD_LIST)) && !(getParameter().getComando().equals(CMD_TST_BD)) && !(getParameter().getComando().equals(CMD_UPD_BD)) )
		{
			throw new BusinessLogicException("Parametro [" + getParameter().getComando() + "] incorreto");
		}
	}

	public void process() throws ExecuteException
	{
		Iterator oIterator = null;
		ConnParameter oParameter = null;
		Connection oConexao = null;
		
		// The three blocks are independent if statements, but the codes differ, so at most one
		// runs per call.
		if( getParameter().getComando().equals(CMD_TST_BD) )
		{
			try
			{
				// Opens and at once disposes a connection only to prove the profile works. A
				// failure is reported through Mensagem, not thrown, so process returns normally
				// either way.
				oConexao = ConnManager.createConnection( getParameter().getProfile( ));
				ConnManager.disposeConnection(oConexao);
				getParameter().setMensagem("Conexao OK");
			}
			catch(Exception e)
			{
				getParameter().setMensagem("Conexao Incorreta [" + e.getMessage() + "]");
			}
		}
		
		if( getParameter().getComando().equals(CMD_UPD_BD) )
		{
			// Here the idle time is passed before the LRU length, the reverse of newConnections.
			// Any null numeric field throws NullPointerException, and intValue keeps only the low
			// 32 bits, so 2^32 + 5 becomes 5.
			ConnManager.setParameter( 
						getParameter().getProfile(),
						getParameter().getClassname(),
						getParameter().getURL(),
						getParameter().getUsername(),
						getParameter().getPassword(),
						getParameter().getMinConnection().intValue(),
						getParameter().getMaxConnection().intValue(),
						getParameter().getMaxIdleTime().intValue(),
						getParameter().getMaxLRULength().intValue());
		}				

		
		// Entries are appended without clearing, so listing twice with the same parameter
		// duplicates every pool.
		if( getParameter().getComando().equals(CMD_LIST) )
		{
			oIterator = ConnManager.getAllParameters().iterator();
			while( oIterator.hasNext() )
			{
				oParameter = (ConnParameter)oIterator.next();
				getParameter().addConnections( 
						 getParameter().newConnections(
								 oParameter.getProfile(),
								 oParameter.getClassname(),
								 oParameter.getURL(),
								 oParameter.getUsername(),
								 oParameter.getPassword(),
								 BigInteger.valueOf(oParameter.getMinConnection().intValue()),
								 BigInteger.valueOf(oParameter.getMaxConnection().intValue()),
								 BigInteger.valueOf(oParameter.getMaxLRULength().intValue()),
								 BigInteger.valueOf(oParameter.getMaxIdleTime().intValue())
								 ));
			}
		}
	}
}
