package com.ralsafen.framework.log4j;

import java.io.InputStream;

public class LoggerManager
{
	public static void setGuiLogger(boolean bGuiLogger)
	{
	}

	public static boolean isGuiLogger()
	{
		return false;
	}

	public static String getDirLog()
	{
		return null;
	}

	public static void setDirLog(String sDirLog)
	{
		
	}
	
	public static void addConfigFile(String sConfigFile)
	{
		
	}
	
	public static void addConfigFile(InputStream oArquivo)
	{
		
	}
	
	
	public static void setConfigFile(String s)
	{
       addConfigFile(s);
	}
	
	public static String getConfigFile()
	{
		return null;
	}

	public static void setDelay(int iDelay)
	{
	   
	}
	
	public static int getDelay()
	{
		return 0;
	}

	public static Logger getLogger(String sName)
	{ 
		return Logger.getLogger(sName);
	}
  
    public static Logger getRootLogger()
    { 
        return Logger.getRootLogger();
    }
	
	
	public static void forceRefresh()
	{
		
	}

	public static void refresh()
	{
		
	}

	public static void main(String args[])
	{
	}

	
	
}
