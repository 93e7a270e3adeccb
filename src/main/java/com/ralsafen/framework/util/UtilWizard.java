/*
 * Finds web application directories around a WEB-INF folder and rewrites a properties file with
 * fixed logging settings. The two path methods are independent string checks, while initialize
 * reads the file named by PROPFILE, if present, then overwrites it with the merged keys.
 */
package com.ralsafen.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class UtilWizard {
	public static String PROPFILE="wizard.properties";
	public static String LOGGER="wizard";		 
	private static String PROPHEADER = "wizard";
		
    public static String getDocumentBase(String sDiretorio){
		String sResult = null;
		// A path already containing WEB-INF, in any letter case, is returned unchanged; a null
		// path throws.
		if (sDiretorio.toUpperCase().indexOf("WEB-INF") >=0) {
			sResult = sDiretorio;
		}else if (new File(sDiretorio + File.separatorChar + "WEB-INF").exists()){
			sResult = sDiretorio + File.separatorChar + "WEB-INF";
		}else{
			sResult = sDiretorio;
		}
		return sResult;			
    }

    public static String getDocumentRoot(String sDiretorio){
		String sResult = null;
		if (sDiretorio.toUpperCase().indexOf("WEB-INF") >=0) {
			// Drops the last 8 characters, a separator plus WEB-INF, so /app/WEB-INF gives /app.
			sResult = sDiretorio.substring(0, sDiretorio.length() - 8);
		}else{
			sResult = sDiretorio;
		}
		return sResult;			
    }
			
	public static void initialize() {
		FileInputStream fsin = null;
		FileOutputStream fsout = null;
		Properties prop = null;
		File file = null;

		try{
			prop = new Properties();
			file = new File(PROPFILE);
			if (file.exists()){
				fsin = new FileInputStream(PROPFILE);
				prop.load(fsin);
				fsin.close();
				fsin = null;
			}
			// Opening the output stream truncates the file, so the existing keys must be loaded
			// and the input closed first.
			fsout = new FileOutputStream(PROPFILE);
			prop.setProperty("log4j."+LOGGER+".tracelevel","5");
			prop.setProperty("log4j."+LOGGER+".flags","7");		
			prop.setProperty("log4j."+LOGGER+".filename","wizard.log");		

            prop.setProperty("log4j.ConnManager.tracelevel","5");
            prop.setProperty("log4j.ConnManager.flags","7");
            prop.setProperty("log4j.ConnManager.filename","ConnManager.log");        
						
			prop.store(fsout,PROPHEADER);
			fsout.close();
			fsout = null;
		}catch(IOException e){
			try{
				if (fsout != null){
					fsout.close();
				}
				if (fsin != null){
					fsin.close();
				}
			}catch(IOException ee){}	
			// Stream failures are rethrown unchecked after both streams are closed.
			throw new java.lang.IllegalStateException("IOException = " + e.getMessage());
		}catch(RuntimeException e){
			try{
				if (fsout != null){
					fsout.close();
				}
				if (fsin != null){
					fsin.close();
				}
			}catch(IOException ee){}
			throw e;
		}
	}
}
