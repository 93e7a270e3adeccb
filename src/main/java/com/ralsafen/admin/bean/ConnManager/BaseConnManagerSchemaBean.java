/*
 * Request and response holder for connection-manager commands. A caller sets Comando, plus the
 * pool settings for an update or the profile for a test. ConnManagerBean reads these fields and
 * writes back Mensagem, or a list of ConnectionsGroupBean entries, one per configured pool.
 * Entries are built with newConnections and added with addConnections. The constructor stamps
 * version and build date like the bean classes.
 */
package com.ralsafen.admin.bean.ConnManager;

import com.ralsafen.framework.bean.BaseParameterBean;

import java.math.BigInteger;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseConnManagerSchemaBean extends BaseParameterBean
{
	/**
	 * Command code checked against the CMD_ constants of ConnManagerBean; a null value makes its
	 * validation throw NullPointerException.
	 */
	String m_Comando =  null;	
	public String getComando(){ return m_Comando; }
	public void setComando(String Comando)	{ m_Comando = Comando; }
	String m_Profile =  null;	
	public String getProfile(){ return m_Profile; }
	public void setProfile(String Profile)	{ m_Profile = Profile; }
	String m_Classname =  null;	
	public String getClassname(){ return m_Classname; }
	public void setClassname(String Classname)	{ m_Classname = Classname; }
	String m_URL =  null;	
	public String getURL(){ return m_URL; }
	public void setURL(String URL)	{ m_URL = URL; }
	String m_Username =  null;	
	public String getUsername(){ return m_Username; }
	public void setUsername(String Username)	{ m_Username = Username; }
	String m_Password =  null;	
	public String getPassword(){ return m_Password; }
	public void setPassword(String Password)	{ m_Password = Password; }
	BigInteger m_MinConnection =  null;	
	public BigInteger getMinConnection(){ return m_MinConnection; }
	public void setMinConnection(BigInteger MinConnection){ m_MinConnection = MinConnection; }
	BigInteger m_MaxConnection =  null;	
	public BigInteger getMaxConnection(){ return m_MaxConnection; }
	public void setMaxConnection(BigInteger MaxConnection){ m_MaxConnection = MaxConnection; }
	BigInteger m_MaxLRULength =  null;	
	public BigInteger getMaxLRULength(){ return m_MaxLRULength; }
	public void setMaxLRULength(BigInteger MaxLRULength){ m_MaxLRULength = MaxLRULength; }
	/**
	 * Keeps insertion order and allows duplicates. ConnectionsGroupBean does not override equals,
	 * so removeConnections removes only the first entry that is the same object.
	 */
	private ArrayList m_ioConnections = new ArrayList();	
	public void removeConnections(ConnectionsGroupBean Connections)
	{
		m_ioConnections.remove(Connections);
	}
	public void addConnections(ConnectionsGroupBean Connections)
	{
		m_ioConnections.add(Connections);
	}
	/**
	 * Returns the live list rather than a copy, so changes made by the caller show up in this
	 * bean.
	 */
	public Collection getAllConnections()
	{
		return m_ioConnections;
	}
	 /**
	  * Factory needed because ConnectionsGroupBean is an inner class tied to this instance. It
	  * does not add the entry to the list, so callers must pass the result to addConnections. Note
	  * the argument order: MaxLRULength comes before MaxIdleTime.
	  */
	 ConnectionsGroupBean newConnections(String Profile, String Classname, String URL, String Username, String Password,BigInteger MinConnection, BigInteger MaxConnection, BigInteger MaxLRULength, BigInteger MaxIdleTime)
	{
		
		ConnectionsGroupBean oObject = new ConnectionsGroupBean();
		oObject.setProfile(Profile);
		oObject.setClassname(Classname);
		oObject.setURL(URL);
		oObject.setUsername(Username);
		oObject.setPassword(Password);
		oObject.setMinConnection(MinConnection);
		oObject.setMaxConnection(MaxConnection);
		oObject.setMaxLRULength(MaxLRULength);
		oObject.setMaxIdleTime(MaxIdleTime);
		return oObject;
	}
	 /**
	  * Builds an entry with every field null, to be filled through its setters.
	  */
	 ConnectionsGroupBean newConnections()
	{
		
		ConnectionsGroupBean oObject = new ConnectionsGroupBean();
		
		return oObject;
	}
	BigInteger m_MaxIdleTime =  null;	
	public BigInteger getMaxIdleTime(){ return m_MaxIdleTime; }
	public void setMaxIdleTime(BigInteger MaxIdleTime){ m_MaxIdleTime = MaxIdleTime; }
	/**
	 * Result text written by the test command, for example "Conexao OK" or the error message
	 * wrapped in "Conexao Incorreta [...]".
	 */
	String m_Mensagem =  null;	
	public String getMensagem(){ return m_Mensagem; }
	public void setMensagem(String Mensagem){ m_Mensagem = Mensagem; }
	public BaseConnManagerSchemaBean()
	{
		setVersionId("1.0.1");
		long lDate = Long.parseLong("1060644864249");
		setBuildDate(new Date(lDate));
	}
/**
 * One pool's settings in a list result. Being non-static, each instance holds a reference to the
 * schema bean that created it, and its constructors are package-private, so outside code obtains
 * entries only through newConnections.
 */
public class ConnectionsGroupBean
{
		String m_Profile =  null;
	public String getProfile() { return m_Profile; }
	public void setProfile(String Profile){ m_Profile = Profile; }
		String m_Classname =  null;
	public String getClassname() { return m_Classname; }
	public void setClassname(String Classname){ m_Classname = Classname; }
		String m_URL =  null;
	public String getURL() { return m_URL; }
	public void setURL(String URL){ m_URL = URL; }
		String m_Username =  null;
	public String getUsername() { return m_Username; }
	public void setUsername(String Username){ m_Username = Username; }
		String m_Password =  null;
	public String getPassword() { return m_Password; }
	public void setPassword(String Password){ m_Password = Password; }
		BigInteger m_MinConnection =  null;
	public BigInteger getMinConnection() { return m_MinConnection; }
	public void setMinConnection(BigInteger MinConnection){ m_MinConnection = MinConnection; }
		BigInteger m_MaxConnection =  null;
	public BigInteger getMaxConnection() { return m_MaxConnection; }
	public void setMaxConnection(BigInteger MaxConnection){ m_MaxConnection = MaxConnection; }
		BigInteger m_MaxLRULength =  null;
	public BigInteger getMaxLRULength() { return m_MaxLRULength; }
	public void setMaxLRULength(BigInteger MaxLRULength){ m_MaxLRULength = MaxLRULength; }
		BigInteger m_MaxIdleTime =  null;
	public BigInteger getMaxIdleTime() { return m_MaxIdleTime; }
	public void setMaxIdleTime(BigInteger MaxIdleTime){ m_MaxIdleTime = MaxIdleTime; }
 	  /**
 	   * Assigns through the setters in the same order as the parameters.
 	   */
 	  ConnectionsGroupBean(String Profile, String Classname, String URL, String Username, String Password,BigInteger MinConnection, BigInteger MaxConnection, BigInteger MaxLRULength, BigInteger MaxIdleTime){
	 	setProfile(Profile);
	 	setClassname(Classname);
	 	setURL(URL);
	 	setUsername(Username);
	 	setPassword(Password);
	 	setMinConnection(MinConnection);
	 	setMaxConnection(MaxConnection);
	 	setMaxLRULength(MaxLRULength);
	 	setMaxIdleTime(MaxIdleTime);
	}
 	  ConnectionsGroupBean(){}
}
}
