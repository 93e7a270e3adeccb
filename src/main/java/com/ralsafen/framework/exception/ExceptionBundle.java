/*
 * Loads exception messages from a classpath properties file into one shared instance and looks
 * them up by key. Whichever getInstance call first loads successfully fixes the file for all later
 * lookups, and getMessage uses the default path.
 */
package com.ralsafen.framework.exception;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

public class ExceptionBundle {

	/**
	 * Stays null until a load succeeds, so a failed load is tried again on the next call.
	 */
	private static ExceptionBundle m_instance = null;
	private PropertyResourceBundle m_propertyresourcebundle;

    public static ExceptionBundle getInstance() {
        try {
        	final String fileName = "resources/exception.properties";
        	
            if ( m_instance == null) {
                m_instance = carrega( fileName );
            }
        } catch(FileNotFoundException e) {
            System.err.println("Arquivo não encontrado: /WEB-INF/classes/" + "resources/exception.properties");
        } catch(IOException e) {
            System.err.println("Erro na leitura do arquivo: /WEB-INF/classes/" + "resources/exception.properties");
        }
        return m_instance;
    }	

	public static ExceptionBundle getInstance(String resource) {
		try {
			String s = resource;
			// Once an instance exists, the resource argument is ignored and the file already
			// loaded is kept.
			if (m_instance == null) {
				m_instance = carrega(s);
			}
		} catch (FileNotFoundException e) {
			System.out.println((new StringBuilder()).append("Arquivo não encontrado: ").append(resource).toString());
		} catch (IOException e) {
			System.out.println((new StringBuilder()).append("Erro na leitura do arquivo: ").append(resource).toString());
		}
		
		return m_instance;
	}

	/** Le o arquivo do classpath: a instancia so existe se o leu */
	private static ExceptionBundle carrega(String arquivo) throws IOException {
		InputStream fluxo = Thread.currentThread().getContextClassLoader().getResourceAsStream(arquivo);
		// A missing resource yields null, not an exception, so it becomes a FileNotFoundException
		// for getInstance to report.
		if (fluxo == null)
			throw new FileNotFoundException(arquivo);
		ExceptionBundle instance = new ExceptionBundle();
		instance.m_propertyresourcebundle = new PropertyResourceBundle(fluxo);
		return instance;
	}

	public static String getMessage(String key) {
		// handleGetObject returns null for a key not in the file.
		return (String) getInstance().m_propertyresourcebundle.handleGetObject(key);
	}
}
