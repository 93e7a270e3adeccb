/*
 * Keeps a process-wide pool of JDBC connections in five static parallel Vectors, where index i of
 * each Vector describes the same connection. createConnection first looks for a released entry
 * with identical URL, user and password and marks it in use; if none matches, it opens a new
 * connection and appends it. disposeConnection only flips the entry back to released and does not
 * close it. Both methods synchronize on one shared lock object.
 */
package com.ralsafen.framework.daemon;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Classe que implementa um pool de Conexões
 * 
 *
 */

public class PooledDataServer extends com.ralsafen.framework.daemon.SimpleServer
{
	/**
	 * OPENED marks a pooled connection as handed out; CLOSED marks it as released and available
	 * for reuse.
	 */
	public static final int OPENED = 0;
	public static final int CLOSED = 1;
  
	// Mantém os objetos em um vetor	
	private static Vector m_vConnection = new Vector();
	/**
	 * These Vectors must grow together and keep the same order; entries are only ever appended,
	 * never removed.
	 */
	private static Vector m_vStatus = new Vector();
	private static Vector m_vUrl = new Vector();
	private static Vector m_vUsername = new Vector();
	private static Vector m_vPassword = new Vector();
  
	// Controle de Acesso
	private static Object m_oDummy = new Object();
	
	


	/**
	 * Reutiliza uma conexão liberada com os mesmos dados de acesso ou
	 * cria a conexão com o banco de dados e a adiciona à lista
	 * 
	 * @param sUrl Url de acesso ao Banco
	 * @param sUsername Usuário
	 * @param sPassword Senha
	 */
	public static Connection createConnection(String sUrl, String sUsername, String sPassword) throws SQLException
	{
		// Conexão
		Connection oConnection = null;
		
		// Controle para percorrer a lista de conexões
		Iterator oIterator = null;
		Connection oVectorConnection = null;
		int nCurrentIndex = 0;
		boolean bEqual = false;
    
		// The scan and any append happen under one lock, so two callers cannot claim the same
		// released entry.
		synchronized (m_oDummy) 
		{
			oIterator = m_vConnection.iterator();
			nCurrentIndex = 0;
      
			while (oIterator.hasNext()) 
			{
				oVectorConnection = (Connection)oIterator.next();

				// Only entries marked CLOSED are candidates; connections still handed out are
				// skipped.
				if (((Integer)m_vStatus.elementAt(nCurrentIndex)).intValue() == CLOSED) 
				{
					bEqual = true;
		  
					// Each field compares null-aware: two nulls count as equal, and null against a
					// value counts as different.
					if (m_vUrl.elementAt(nCurrentIndex) == null) 
					{
						if (sUrl != null) 
						{
							bEqual = false;
						}
			    
					} else 
					{
						if (sUrl == null) 
						{
							bEqual = false;
			      
						} else 
						{
							bEqual = ((String)m_vUrl.elementAt(nCurrentIndex)).equals(sUrl);
						}
			    
					}
		  
					if (m_vUsername.elementAt(nCurrentIndex) == null) 
					{
						if (sUsername != null) 
						{
							bEqual = false;
						}
			    
					} else 
					{
						if (sUsername == null) 
						{
							bEqual = false;

						} else 
						{
							// Username and password checks are ANDed, so a mismatch in an earlier
							// field sticks.
							bEqual = bEqual && ((String)m_vUsername.elementAt(nCurrentIndex)).equals(sUsername);
						}
			    
					}
		  
					if (m_vPassword.elementAt(nCurrentIndex) == null) 
					{
						if (sPassword != null) 
						{
							bEqual = false;
						}
			    
					} else 
					{
						if (sPassword == null) 
						{
							bEqual = false;
			      
						} else 
						{
							bEqual = bEqual && ((String)m_vPassword.elementAt(nCurrentIndex)).equals(sPassword);
						}
			    
					}
		  
					// On a match the entry is flagged OPENED before it is returned, and the loop
					// stops with bEqual still true.
					if (bEqual) 
					{
						oConnection = oVectorConnection;
						m_vStatus.setElementAt(new Integer(OPENED), nCurrentIndex);
						break;
					}
					
				}
		
				nCurrentIndex++;
			}
      
			// bEqual is false when there were no released entries, or when the last one examined
			// did not match.
			if (!bEqual) 
			{
				// A failure here throws SQLException before anything is appended, so the Vectors
				// stay aligned.
				oConnection = DriverManager.getConnection(sUrl, sUsername, sPassword);
				m_vStatus.addElement(new Integer(OPENED));
				m_vConnection.addElement(oConnection);
				m_vUrl.addElement(sUrl);
				m_vUsername.addElement(sUsername);
				m_vPassword.addElement(sPassword);
			}
      
			return oConnection;
		}
  
	}
  
	/**
	 * Cria a conexão sem usuário e senha
	 * 
  	 */
	public static Connection createConnection(String sUrl) throws SQLException
	{
		return createConnection(sUrl, null, null);
	}

	/**
	 * Libera a conexão
	 * 
	 * 
	 * @param oConnection Conexão que será liberada 
	 */
	public static void disposeConnection(Connection oConnection)
	{
		Iterator oIterator = null;
		Connection oVectorConnection = null;
		int nCurrentIndex = 0;
		
		synchronized (m_oDummy) 
		{
			oIterator = m_vConnection.iterator();
			
			while (oIterator.hasNext()) 
			{
				oVectorConnection = (Connection)oIterator.next();

				// Connections are matched by reference, so passing a connection that is not in the
				// pool changes nothing.
				if (oVectorConnection == oConnection) 
				{
					m_vStatus.setElementAt(new Integer(CLOSED), nCurrentIndex);
					break;
				}
		
				nCurrentIndex++;
			}
			
		} // End of synchronized (m_oDummy)
	
	}

	/**
	 *  Debug...
	 */
	public static void main(String[] args) 
	{
		Connection cnx1 = null;
		Connection cnx2 = null;
	
		try 
		{
			// Loading the driver class registers it with DriverManager, which createConnection
			// needs.
			Class.forName("oracle.jdbc.OracleDriver");
			
			cnx1 = createConnection("jdbc:oracle:thin:@192.168.0.16:1521:ORALIN", "usuario_exemplo", "PASSWORD_PLACEHOLDER");
			
			disposeConnection(cnx1);
			
			// This call reuses the entry released just above; the next call finds no released
			// entry and opens a second connection.
			cnx1 = createConnection("jdbc:oracle:thin:@192.168.0.16:1521:ORALIN", "usuario_exemplo", "PASSWORD_PLACEHOLDER");
			cnx2 = createConnection("jdbc:oracle:thin:@192.168.0.16:1521:ORALIN", "usuario_exemplo", "PASSWORD_PLACEHOLDER");
			
			disposeConnection(cnx1);
			disposeConnection(cnx2);
	
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		System.exit(0);
		
	}
	
}
