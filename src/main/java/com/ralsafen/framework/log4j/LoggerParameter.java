/*
 * Plain holder for a logger's service name, file name and three integer settings. The constructor
 * fills only the service name. The integers start at 0 and the file name at null. The fields have
 * package access, so code in the same package can read them without the getters.
 */
package com.ralsafen.framework.log4j;

public class LoggerParameter
{

	public LoggerParameter(String sServicename)
	{
		setServicename(sServicename);
	}
	
	String m_isServicename=null;
	String m_isFilename=null;
	int    m_iiTraceLevel=0;
	int    m_iiFlags=0;
	int    m_iiMaxCols=0;
	
    public void setFilename(String sFilename)
    {
       m_isFilename = sFilename;	
    }
    
    public String getFilename()
     { return m_isFilename;
     }
    
	
	public void setServicename(String sServicename)
	{
	   m_isServicename = sServicename;	
	}
	
	public String getServicename()
	 { return m_isServicename;
	 }
	
	public int getTraceLevel()
	 { return m_iiTraceLevel;
	 }
	public void setTraceLevel(int iTraceLevel)
	 {  m_iiTraceLevel=iTraceLevel;
	 }
	
	public int getFlags()
	 { return m_iiFlags;
	 }
	public void setFlags(int iFlags)
	 {  m_iiFlags=iFlags;
	 }
	
	public int getMaxCols()
	 { return m_iiMaxCols;
	 }
	public void setMaxCols(int iMaxCols)
	 {  m_iiMaxCols=iMaxCols;
	 }

	
	
	}
