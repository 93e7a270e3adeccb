/*
 * Keeps a static, ordered list of log4j configuration sources and rebuilds the log4j setup from
 * all of them. A source is either a file or resource name, or Properties already read from a
 * stream. Each add appends through adicionar and then calls refresh(). refresh() merges every
 * source, sets the log directory and passes the result to PropertyConfigurator.
 */
package com.ralsafen.framework.log4j;

import com.ralsafen.framework.security.LoaderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;

public class LoggerManager
{
	/**
	 * Variavel que os arquivos do log4j usam para o diretorio de log: ${logdir}
	 */
	public static final String DIRLOG = "logdir";

	private static boolean m_sbGuiLogger = false;
	private static String m_ssDirLog = null;
	private static String m_ssConfigFile = null;
	private static int m_siDelay = 0;

	// Arquivos adicionados: o nome (String) ou o conteudo lido de um fluxo (Properties)
	private static ArrayList m_soArquivos = new ArrayList();

	public static void setGuiLogger(boolean bGuiLogger)
	{
		m_sbGuiLogger = bGuiLogger;
	}

	public static boolean isGuiLogger()
	{
		return m_sbGuiLogger;
	}

	public static String getDirLog()
	{
		return m_ssDirLog;
	}

	/**
	 * Before any source has been added, the value is only stored; the refresh done by the first
	 * add applies it.
	 */
	public static void setDirLog(String sDirLog)
	{
		m_ssDirLog = sDirLog;
		if (!m_soArquivos.isEmpty())
			refresh();
	}
	
	/**
	 * Only the first successfully added name is remembered. Later names are still merged, but they
	 * do not change getConfigFile().
	 */
	public static void addConfigFile(String sConfigFile)
	{
		adicionar(sConfigFile);
		if (m_ssConfigFile == null)
			m_ssConfigFile = sConfigFile;
	}
	
	/**
	 * The stream is read only once, here, and later refreshes reuse the loaded Properties. A read
	 * error becomes IllegalArgumentException, and nothing is added.
	 */
	public static void addConfigFile(InputStream oArquivo)
	{
		Properties props = new Properties();
		try {
			props.load(oArquivo);
		} catch (IOException e) {
			throw new IllegalArgumentException("Erro ao ler o arquivo de log [" + e.getMessage() + "]");
		}
		adicionar(props);
	}

	// Guarda o arquivo so quando ele pode ser lido
	private static synchronized void adicionar(Object arquivo)
	{
		m_soArquivos.add(arquivo);
		try {
			refresh();
		} catch (IllegalArgumentException e) {
			// Drops the entry just appended, so a source that fails its first refresh is not kept.
			m_soArquivos.remove(m_soArquivos.size() - 1);
			throw e;
		}
	}
	
	
	/**
	 * Appends rather than replaces, so earlier sources stay in the merge.
	 */
	public static void setConfigFile(String s)
	{
       addConfigFile(s);
	}
	
	public static String getConfigFile()
	{
		return m_ssConfigFile;
	}

	public static void setDelay(int iDelay)
	{
	   m_siDelay = iDelay;
	}
	
	public static int getDelay()
	{
		return m_siDelay;
	}

	public static Logger getLogger(String sName)
	{ 
		return Logger.getLogger(sName);
	}
  
    public static Logger getRootLogger()
    { 
        return Logger.getRootLogger();
    }
	
	
	/**
	 * Clears the current log4j configuration first, so loggers and appenders from earlier setups
	 * are not carried over.
	 */
	public static void forceRefresh()
	{
		LogManager.resetConfiguration();
		refresh();
	}

	public static synchronized void refresh()
	{
		Properties props = new Properties();
		Iterator oIterator = m_soArquivos.iterator();
		while (oIterator.hasNext()) {
			Object arquivo = oIterator.next();
			if (arquivo instanceof Properties) {
				props.putAll((Properties) arquivo);
			} else {
				InputStream fluxo = null;
				try {
					// A name that exists on disk is read as a file; any other name is looked up as
					// a resource through LoaderUtils.getDefaultLoader(). Any failure to open or
					// read it becomes IllegalArgumentException naming the entry.
					if (new File((String) arquivo).exists()) {
						fluxo = new FileInputStream((String) arquivo);
					} else {
						fluxo = LoaderUtils.getDefaultLoader().getResourceAsStream((String) arquivo);
					}
					props.load(fluxo);
				} catch (Exception e) {
					throw new IllegalArgumentException("Erro ao ler o arquivo de log [" + arquivo + "]");
				} finally {
					try {
						if (fluxo != null) fluxo.close();
					} catch (IOException e) {
					}
				}
			}
		}
		// This is set after merging, so it replaces any logdir key that came from the sources.
		if (m_ssDirLog != null)
			props.setProperty(DIRLOG, m_ssDirLog);
		PropertyConfigurator.configure(props);
	}

	public static void main(String args[])
	{
	}

	
	
}
