/*
 * Thin wrapper that forwards log calls to a commons-logging Log chosen by name. The object and
 * class constructors chain down to the name form, using the runtime class name or the class name.
 * The static getLogger methods build a new wrapper on each call.
 */
package com.ralsafen.framework.log4j;

import com.ralsafen.framework.config.ConfigServlet;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Logger
{
	private Log log = null;
  /**
   * Construtor
   */
	public Logger(Class clazz)
	{
		this(clazz.getName());
	}
	  /**
	   * Construtor
	   */
		public Logger(Object obj)
		{
			// A null object fails here when getClass() is called.
			this(obj.getClass());
		}
  /**
   * Construtor
   */
  public Logger(String sName)
  {
	  log = LogFactory.getLog(sName);
      
  }
  
  public static Logger getLogger(String sName)
  { 
	  return new Logger(sName);
  }
  
  public static Logger getLogger(Class clazz)
  { 
	  return new Logger(clazz);
  }
  public static Logger getLogger(Object obj)
  { 
	  return new Logger(obj);
  }
  public static Logger getRootLogger()
  { 
	  return new Logger("root");
  }
  
  public void fatal(String sMsg)
  { 
	  log.fatal(sMsg);
  }
  
  public void warn(String sMsg)
  { 
	  log.warn(sMsg);
  }
  
  public void error(String sMsg)
  { 
	  log.error(sMsg);
  }
  
  public void info(String sMsg)
  { 
	  log.info(sMsg);
  }
  
  public void debug(String sMsg)
  { 
	  log.debug(sMsg);
  }
  public void trace(String sMsg)
  { 
	  log.trace(sMsg);
  }
  
  /**
   * Renders the whole trace, including any nested traces the throwable prints, into one string and
   * logs it as a single error entry. If rendering throws, only that exception's message is logged.
   */
  public void printStackTrace(Throwable e)
  { 
	 try {
		 StringWriter oStringWriter = new StringWriter();
		 PrintWriter oPrintWriter = new PrintWriter(oStringWriter);
		 e.printStackTrace(oPrintWriter);
		 error(oStringWriter.getBuffer().toString());
	 }catch(Exception ex)
	 {error(ex.getMessage());
		 
	 }
    
  }

  public void ident()
  {
  }

  public void unident()
  {
  }
   
			public static void main(String args[])
			{Object obj = new ConfigServlet();
				Logger log = getLogger(obj);
				log.error("teste");
			}

  
}
