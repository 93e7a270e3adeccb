package com.ralsafen.framework.jasper.novo;

import com.ralsafen.framework.jasper.JasperException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.security.LoaderUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A classe armazena um ReportPrinter para cada relatorio.
 */
public class NewReportFactory 
{
	
	/**
	 * Extencao do arquivo de modelo original
	 */
	private static final String REPORT_EXTENSION = ".xml";
	
	/**
	 * Extencao do arquivo compilado
	 */
	private static final String COMPILED_EXTENSION = ".jasper";
	
	/** 
	 * Guarda os ReportPrinters para os relatorios que ja foram criados.
	 */
	private static HashMap mapReports = new HashMap();
	
	/**
	 * Caminhos para encontrar os relatorios compilados. Se o caminho comecar 
	 * com '/', a busca pelo relatorio sera feita no sistema de arquivos; caso contrario, no Classloader.
	 */
	private static ArrayList pathXML = new ArrayList();

	/**
	 * Construtor padrao, nunca usado.
	 */
	private NewReportFactory()
	{
	}

	/**
	 * Descarrega o HashMap de relatorios, forcando a recarga dos mesmos.
	 */
	public static void reset()
	{
		// The map is replaced rather than cleared, so printers already handed out stay usable. The
		// registered folders are kept.
		mapReports = new HashMap();
	}

	/**
	 * Adiciona um diretorio (pasta) onde a FrameWork ira procurar os relatorios. Caso esse caminho comece com '/', 
	 * a busca sera feita no sistema de arquivos; caso contrario, no classloader.
	 * 
	 * @see com.ralsafen.framework.jasper.novo.NewReportFactory#pathXML
	 *
	 * @param dir A pasta que contem os relatorios.
	 *
	 */
	public static void addXMLFolder(String dir)
	{
		// Folders are searched in the order they were added, and the first match wins. Duplicates
		// are not filtered.
		NewReportFactory.pathXML.add(dir);
	}
	
	/**
	 * Metodo para evitar problemas na mudanca da FrameWork. (Compatibilidade)
	 * 
	 * @see com.ralsafen.framework.jasper.novo.NewReportFactory#addXMLFolder(String)
	 */
	public static void setXMLFolder(String dir)
	{
		// This adds another folder; it does not replace the ones already registered.
		NewReportFactory.addXMLFolder(dir);
	}
	
	/**
	 * Metodo para evitar problemas na mudanca da FrameWork. (Compatibilidade)
	 */
	public static String getXMLFolder()
	{
		// This always returns null, whatever folders are registered.
		return null;
	}
	
	/**
	 * Recupera o ReportPrinter necessario para imprimir o relatorio reportName. O relatorio compilado
	 * (reportName + extensao .jasper) deve estar em uma das pastas registradas. Os ReportPrinters sao guardados
	 * em um HashMap para serem reutilizados sem perda de performance. Isto e valido para grandes volumes de relatorios
	 * e relatorios repetitivos.
	 * 
	 * @see com.ralsafen.framework.jasper.novo.NewReportPrinter
	 * @see com.ralsafen.framework.jasper.novo.NewReportPrinter#NewReportPrinter(java.lang.String)
     
	 * @param reportName Nome do relatorio (que devera estar compilado em jasper)
	 * 
	 * @return Retorna o ReportPrinter para o relatorio como o nome reportName
	 * 
	 * @throws JasperException Esta exceção é lançada caso ocorra algum problema na obtenção do ReportPrinter
	 */
	public static NewReportPrinter getReportPrinter(String reportName) throws JasperException
	{
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace("Entrou no ReportFactory.getReportPrinter");

		String file = null;
		
		Iterator iterator = pathXML.iterator();
		// The search stops at the first folder that contains the compiled report.
		while (iterator.hasNext() && file == null)
		{
			String dir = (String)iterator.next();
			if (dir.startsWith("/"))
			{
				// Caminho completo no sistema de arquivos
				file = dir + "/" + reportName + NewReportFactory.COMPILED_EXTENSION;
				File arquivo = new File(file);
				if (!arquivo.exists()) {
					file = null;
				}
			}
			else
			{
				// Busca no classloader
				InputStream fluxo = null;
				file = dir + "/" + reportName + NewReportFactory.COMPILED_EXTENSION;
				// The stream is opened only to test whether the resource exists. For example,
				// "rel/vendas.jasper" is looked up relative to the loader root.
				fluxo = LoaderUtils.getDefaultLoader().getResourceAsStream(file);
				if (fluxo == null) {
					file = null;
				}
				else
				{
					try
					{
						// A failure to close is ignored, because only existence was needed.
						fluxo.close();
					}
					catch (IOException e)
					{
						//Nao precisa tratar a exceção aqui
					}
				}
			}
		}

		// The file search runs before the cache lookup, so even a cached report fails here if its
		// file can no longer be found.
		if (file == null)
		{
			throw new JasperException("Nao encontrado o jasper do relatorio [" + reportName + "]");
		}

		NewReportPrinter rp;
		
		try 
		{
			// The cache is keyed by reportName, not by path. The path found first stays in use
			// until reset(), even if folders are added later.
			if (!mapReports.containsKey(reportName)) 
			{
				log.trace("Nao achou a chave " + reportName + ", vai criar o ReportPrinter...");

				log.trace("Vai criar o ReportPrinter...");
				rp = new NewReportPrinter(file);
				mapReports.put(reportName,rp);
			} 
			else 
			{
				rp = (NewReportPrinter)mapReports.get(reportName);	
			}
		} 
		catch (Exception e) 
		{
			log.error("Erro ao recuperar o report: " + e.getMessage());
			log.printStackTrace(e);
			// The message carries the original exception's toString().
			throw new JasperException("" + e);
		}
		log.trace("Saiu do ReportFactory.getReportPrinter");
		
		return rp;
	}
}
