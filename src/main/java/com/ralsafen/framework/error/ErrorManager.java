/*
 * Holds one global set of error-reporting settings in static fields, loaded from a properties
 * stream whose keys all start with errors., such as errors.subject. The loaders are synchronized
 * and check each value in a fixed order. The getters throw BusinessException for any value that is
 * still null, so a getter called before a successful load fails instead of returning null.
 */
package com.ralsafen.framework.error;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.util.EvalProperties;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ErrorManager {

	private static final String SEPARATOR = ".";
	private static final String PREFIX = "errors" + SEPARATOR;
	private static final String SUBJECT = "subject";
	private static final String SERVER = "server";
	private static final String MAILBOX = "mailbox";
	private static final String SENDER = "sender";
	private static final String SEND2VENDOR = "send2vendor";
	private static final String TYPE = "type";
	
	private static String m_ssConfigFile = null;
	private static String m_ssSubject = null;
	private static String m_ssServer = null;
	private static String m_ssMailBox = null;
	private static String m_ssSender = null;
	private static Boolean m_ssSend2Vendor = null;
	private static String m_ssType = null;
	
	/**
	 * Stops at the first missing key, so fields read earlier in this call keep their new values
	 * while later ones keep whatever a previous load set.
	 */
	public synchronized static void setConfigFile(InputStream fluxo) {
		
		EvalProperties inifile = null;
		
		try {
			
			inifile = new EvalProperties();
			inifile.load(fluxo);
			
			m_ssSubject = inifile.getProperty(PREFIX + SUBJECT);

			if(m_ssSubject == null)
				throw new BusinessException("Subject vazio");
			
			m_ssServer = inifile.getProperty(PREFIX + SERVER);
			
			if(m_ssServer == null)
				throw new BusinessException("Server vazio");
			
			m_ssMailBox = inifile.getProperty(PREFIX + MAILBOX);
			
			if(m_ssMailBox == null)
				throw new BusinessException("Mailbox vazio");
			
			m_ssSender = inifile.getProperty(PREFIX + SENDER);
			
			if(m_ssSender == null)
				throw new BusinessException("Sender vazio");
			
			// Boolean.valueOf gives TRUE only for the text true in any letter case, and FALSE for
			// any other value or a missing key.
			m_ssSend2Vendor = Boolean.valueOf(inifile.getProperty(PREFIX + SEND2VENDOR));
						
			if(m_ssSend2Vendor == null)
				throw new BusinessException("Send2Vendor vazio");
			
			m_ssType = inifile.getProperty(PREFIX + TYPE);
						
			if(m_ssType == null)
				throw new BusinessException("Type vazio");
				
		}
		catch(BusinessException e) {
			
			// Rethrown unchanged so the generic handler below does not replace its specific
			// message.
			throw e;
		}
		
		catch(Exception ex) {
			
			// Any other failure, such as a read error from load, becomes one generic message that
			// drops the cause.
			throw new BusinessException("Erro ao carregar os parametros para envio de erro");
		}	
		
	}
	
	public synchronized static void setConfigFile(String sConfigFile) {

		FileInputStream fluxo = null;
		
		try {
			
			// Stored before the file is opened, so getConfigFile returns this name even when the
			// file cannot be opened.
			m_ssConfigFile = sConfigFile;
			
			// If the file cannot be opened, the IOException is swallowed below: nothing is loaded
			// and earlier settings stay in place.
			fluxo = new FileInputStream(sConfigFile);	
			
			setConfigFile(fluxo);
			
		}
		catch(IOException ex) {
			// do nothing
		}
		finally {
			
			if(fluxo != null) {
				try {
					fluxo.close();
				}
				catch(IOException e) {
					// do nothing
				}
			}
			
		}
		
	}
	
	public static String getConfigFile() {
		
		if(m_ssConfigFile == null)
			throw new BusinessException("Config vazio");
		
		return m_ssConfigFile;
		
	}
	
	public static String getSubject() {
		
		if(m_ssSubject == null)
			throw new BusinessException("Subject vazio");
		
		return m_ssSubject;
		
	}
	
	public static String getServer() {
		
		if(m_ssServer == null)
			throw new BusinessException("Server vazio");
		
		return m_ssServer;
		
	}
	
	public static String getMailBox() {
		
		if(m_ssMailBox == null)
			throw new BusinessException("Mailbox vazio");
		
		return m_ssMailBox;
		
	}
	
	public static String getSender() {
		
		if(m_ssSender == null)
			throw new BusinessException("Sender vazio");
		
		return m_ssSender;
		
	}
	
	public static Boolean getSend2Vendor() {
		
		if(m_ssSend2Vendor == null)
			throw new BusinessException("Send2Vendor vazio");
		
		return m_ssSend2Vendor;
		
	}
	
	public static String getType() {
		
		if(m_ssType == null)
			throw new BusinessException("Type vazio");
		
		return m_ssType;
		
	}
	
}
