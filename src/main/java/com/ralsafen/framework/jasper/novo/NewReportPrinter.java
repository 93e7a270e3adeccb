/*
 * Fills a JasperReports template with a list of rows, which is wrapped in a NewJasperDataSource
 * built with the instance's dataType, and returns the rendered report as bytes in PDF, HTML, XLS
 * or CSV. The public entry, execute, chooses the format from its type code and calls a name-based
 * overload. That overload opens the template either from the filesystem or through the default
 * loader, then passes the stream to an overload that fills and exports it. For execute's four
 * formats, the export is written under dirName with a fresh temp-style name, and that file is read
 * back and returned. The fields fileName and tamanho are overwritten by each generation and
 * describe the latest call, so dirName must be set before execute runs.
 */
package com.ralsafen.framework.jasper.novo;

import com.ralsafen.framework.jasper.JasperException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.security.LoaderUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRCsvExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;

public class NewReportPrinter {

	/**
	 * Format codes compared against execute's type argument; any other value makes execute return
	 * an empty array without throwing.
	 */
	public static final int PDF = 0;
	public static final int HTML = 1;
	public static final int XLS = 2;
	public static final int CSV = 3;

	/**
	 * Only read and written through its getter and setter; execute takes the format as an argument
	 * instead of using this field.
	 */
	private int reportType;

	/**
	 * A name starting with "/" is opened as an absolute file path; any other name is looked up
	 * through LoaderUtils' default loader.
	 */
	private String reportName;

	/**
	 * Directory where every format that execute produces is written and then read back from; it is
	 * combined as dirName + "/" + fileName.
	 */
	private String dirName;

	/**
	 * Bare name, with no directory, of the most recently generated file; both constructors reset
	 * it to null.
	 */
	private String fileName;

	/**
	 * Passed unchanged to every NewJasperDataSource this class creates, so it decides how the row
	 * list is read.
	 */
	private int dataType;

	/**
	 * Length of the most recent XLS or CSV export; PDF and HTML generation leave it unchanged.
	 */
	private int tamanho;

	public NewReportPrinter(String reportName, int dataType) {
		this.reportName = reportName;
		this.dataType = dataType;
		fileName = null;
		dirName = null;
	}

	/**
	 * Same as the two-argument constructor with dataType fixed at 1.
	 */
	public NewReportPrinter(String reportName) {
		this.reportName = reportName;

		this.dataType = 1;
		fileName = null;
		dirName = null;
	}
	
	/**
	 * Fills an already loaded JasperReport and hands the print to the PDF stream exporter together
	 * with outStream; any exception prints its trace and ends the JVM with status 1.
	 */
	private OutputStream generatePdfStreamReport(JasperReport jRep, ArrayList resultadoConsulta, Map parametrosConsulta) {
		OutputStream outStream = null;
		try {
			long inicio = System.currentTimeMillis();
			
			JasperPrint jPrint = JasperFillManager.fillReport(jRep, parametrosConsulta, new NewJasperDataSource(resultadoConsulta, dataType));

			
			JasperExportManager.exportReportToPdfStream(jPrint, outStream);
		} catch (JRException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (Exception e) {
			
			e.printStackTrace();
			System.exit(1);
		}
		
		return outStream;
	}
	
	/**
	 * Fills the report and writes it to pathArqSaida with ".pdf" appended, for example "out/rel"
	 * becomes "out/rel.pdf"; a JRException is only printed, while any other exception ends the JVM
	 * with status 1.
	 */
	private void generatePdfFileReport(JasperReport jRep, ArrayList resultadoConsulta, Map parametrosConsulta, String pathArqSaida) {
		try {
			long inicio = System.currentTimeMillis();
			
			JasperPrint jPrint = JasperFillManager.fillReport(jRep, parametrosConsulta, new NewJasperDataSource(resultadoConsulta, dataType));
			
			long fim = System.currentTimeMillis();
			
			JasperExportManager.exportReportToPdfFile(jPrint,pathArqSaida + ".pdf");
		} catch (JRException e) {
			
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Builds the whole PDF in memory through the name-based overload and only then creates
	 * outputFile, so a fill failure leaves no partial file behind; any failure is logged and
	 * rethrown as a JasperException that carries the original message.
	 */
	private void generatePdfReport(String reportName, ArrayList result, Map param, String outputFile) throws JasperException {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace("Entrou no ReportPrinter.generatePdfReport");

		try {
			log.trace("Gera o relatório");
			byte[] report = generatePdfReport(reportName, result, param);
			
			log.trace("Grava o arquivo");
			FileOutputStream fo = new FileOutputStream(outputFile);
			fo.write(report);
			fo.flush();
			fo.close();
		} catch (Exception e) {
			log.printStackTrace(e);
			throw new JasperException(e.getMessage());
		}
		log.trace("Saiu do ReportPrinter.generatePdfReport");
	}

	/**
	 * Resolves the template, for example "/opt/rel/a.jasper" from disk and "rel/a.jasper" from the
	 * loader; the stream is closed in finally with close errors ignored, and an IOException such
	 * as a missing file becomes a JasperException naming the report.
	 */
	private byte[] generatePdfReport(String reportName, ArrayList lista, Map param) throws JasperException {
		InputStream fluxo = null;
		byte[] result;

		try {
			if (reportName.startsWith("/")) {
				fluxo = new FileInputStream(reportName);
			} else {
				fluxo = LoaderUtils.getDefaultLoader().getResourceAsStream(reportName);
			}
			result = generatePdfReport(fluxo, lista, param);
		} catch (IOException e) {
			throw new JasperException("Erro ao carregar o arquivo [" + reportName + "]");
		} finally {
			if (fluxo != null) {
				try {
					fluxo.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Builds the PDF entirely in memory: no file is touched and fileName is not changed; any
	 * failure is logged and wrapped in a JasperException.
	 */
	private byte[] generatePdfReport(InputStream fluxo, ArrayList result, Map param) throws JasperException {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace("Entrou no ReportPrinter.generatePdfReport");

		try {
			JasperPrint jPrint = JasperFillManager.fillReport(fluxo, param, new NewJasperDataSource(result, dataType));

			byte[] report = JasperExportManager.exportReportToPdf(jPrint);

			log.trace("Saiu do ReportPrinter.generatePdfReport");
			return report;
		} catch (Exception e) {
			log.error("Erro ao gerar o PDF em memória: " + e.getMessage());
			log.printStackTrace(e);
			throw new JasperException(e.getMessage());
		}
	}

	/**
	 * Resolves and closes the template stream exactly as generatePdfReport does, but delegates to
	 * the variant that also leaves the PDF on disk under dirName.
	 */
	private byte[] generatePdfReport2File(String reportName, ArrayList lista, Map param) throws JasperException {
		InputStream fluxo = null;
		byte[] result;

		try {
			if (reportName.startsWith("/")) {
				fluxo = new FileInputStream(reportName);
			} else {
				fluxo = LoaderUtils.getDefaultLoader().getResourceAsStream(reportName);
			}
			result = generatePdfReport2File(fluxo, lista, param);
		} catch (IOException e) {
			throw new JasperException("Erro ao carregar o arquivo [" + reportName + "]");
		} finally {
			if (fluxo != null) {
				try {
					fluxo.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Only the name of the file from createTempFile is kept; the PDF is written to dirName with
	 * that name, for example dirName "/srv/out" and name "jasper_42.pdf" give
	 * "/srv/out/jasper_42.pdf", and then it is read back into memory.
	 */
	private byte[] generatePdfReport2File(InputStream fluxo, ArrayList result, Map param) throws JasperException {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace("Entrou no ReportPrinter.generatePdfReport");

		try {
			File tempfile = File.createTempFile("jasper_", ".pdf");
			// fileName is assigned before filling, so after a failed fill getFileName still
			// returns the new name even though no report was written.
			fileName = tempfile.getName();

			JasperPrint jPrint = JasperFillManager.fillReport(fluxo, param, new NewJasperDataSource(result, dataType));
			
			JasperExportManager.exportReportToPdfFile(jPrint, dirName + "/" + fileName);
			
			FileInputStream fs = new FileInputStream(dirName + "/" + fileName);
			
			byte[] report;
			
			try {
				// The result array is sized from available() and filled by one read call, so the
				// returned length is whatever available() reported.
				report = new byte[fs.available()];
				
				fs.read(report);
			} finally {
				fs.close();
			}
			
			log.trace("Saiu do ReportPrinter.generatePdfReport");
			return report;
		} catch (Exception e) {
			log.error("Erro ao gerar o PDF em memória: " + e.getMessage());
			log.printStackTrace(e);
			throw new JasperException(e.getMessage());
		}
	}
	
	/**
	 * Fills the report and passes the print to the PDF stream exporter together with outStream;
	 * exceptions print their trace and end the JVM with status 1.
	 */
	private OutputStream generateHtmlStreamReport(JasperReport jRep, ArrayList resultadoConsulta, Map parametrosConsulta) {
		OutputStream outStream = null;
		try {
			long inicio = System.currentTimeMillis();
			
			JasperPrint jPrint = JasperFillManager.fillReport(jRep, parametrosConsulta, new NewJasperDataSource(resultadoConsulta, dataType));

			
			JasperExportManager.exportReportToPdfStream(jPrint, outStream);
		} catch (JRException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (Exception e) {
			
			e.printStackTrace();
			System.exit(1);
		}
		
		return outStream;
	}
	
	/**
	 * Same steps and error handling as generatePdfFileReport: the output path is pathArqSaida with
	 * ".pdf" appended.
	 */
	private void generateHtmlFileReport(JasperReport jRep, ArrayList resultadoConsulta, Map parametrosConsulta, String pathArqSaida) {
		try {
			long inicio = System.currentTimeMillis();
			
			JasperPrint jPrint = JasperFillManager.fillReport(jRep, parametrosConsulta, new NewJasperDataSource(resultadoConsulta, dataType));
			
			long fim = System.currentTimeMillis();
			
			JasperExportManager.exportReportToPdfFile(jPrint,pathArqSaida + ".pdf");
		} catch (JRException e) {
			
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Generates the HTML through the name-based overload first, then writes the bytes to
	 * outputFile; failures are logged and rethrown as a JasperException.
	 */
	private void generateHtmlReport(String reportName, ArrayList result, Map param, String outputFile) throws JasperException {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace("Entrou no ReportPrinter.generateHtmlReport");

		try {
			log.trace("Gera o relatório");
			byte[] report = generateHtmlReport(reportName, result, param);
			
			log.trace("Grava o arquivo");
			FileOutputStream fo = new FileOutputStream(outputFile);
			fo.write(report);
			fo.flush();
			fo.close();
		} catch (Exception e) {
			log.printStackTrace(e);
			throw new JasperException(e.getMessage());
		}
		log.trace("Saiu do ReportPrinter.generateHtmlReport");
	}

	private byte[] generateHtmlReport(String reportName, ArrayList lista, Map param) throws JasperException {
		InputStream fluxo = null;
		// Starts as an empty array, but every exit path other than a successful delegate call
		// throws, so the empty value is never returned.
		byte[] result = new byte[0];

		try {
			if (reportName.startsWith("/")) {
				fluxo = new FileInputStream(reportName);
			} else {
				fluxo = LoaderUtils.getDefaultLoader().getResourceAsStream(reportName);
			}
			result = generateHtmlReport(fluxo, lista, param);
		} catch (IOException e) {
			
			throw new JasperException("Erro ao carregar o arquivo [" + reportName + "]");
		} finally {
			if (fluxo != null) {
				try {
					fluxo.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Unlike the PDF file variant, the report is filled before fileName is reassigned, so a fill
	 * failure leaves the previous fileName in place.
	 */
	private byte[] generateHtmlReport(InputStream fluxo, ArrayList result, Map param) throws JasperException {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace("Entrou no ReportPrinter.generateHtmlReport");

		try {

			JasperPrint jPrint = JasperFillManager.fillReport(fluxo, param, new NewJasperDataSource(result, dataType));
			
			File tempfile = File.createTempFile("jasper_", ".html");
			fileName = tempfile.getName();
			JasperExportManager.exportReportToHtmlFile(jPrint,dirName + "/" + fileName);
			
			FileInputStream fs = new FileInputStream(dirName + "/" + fileName);
			
			byte[] report;
			
			try {
				report = new byte[fs.available()];
				
				fs.read(report);
			} finally {
				fs.close();
			}

			log.trace("Saiu do ReportPrinter.generateHtmlReport");
			return report;
		} catch (Exception e) {
			log.error("Erro ao gerar o PDF em memória: " + e.getMessage());
			log.printStackTrace(e);
			throw new JasperException(e.getMessage());
		}
	}

	/**
	 * Generic in-memory export: the exporter gets the print and a byte buffer, then runs once; the
	 * bytes are copied out before flush and close, which have no effect on a
	 * ByteArrayOutputStream.
	 */
	private byte[] exportReportToBytes(JasperPrint jasperPrint, JRExporter exporter) throws JRException, IOException {
		byte[] output = new byte[0];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
		exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, bytes);
		exporter.exportReport();
		output = bytes.toByteArray();
		bytes.flush();
		bytes.close();
		return output;
	}

	/**
	 * Same template resolution as the other name-based overloads, except that a failure while
	 * closing the stream prints its trace instead of being ignored.
	 */
	private byte[] generateXLSReport(String reportName, ArrayList lista, Map param) throws JasperException {
		InputStream fluxo = null;
		byte[] result;

		try {
			if (reportName.startsWith("/")) {
				fluxo = new FileInputStream(reportName);
			} else {
				fluxo = LoaderUtils.getDefaultLoader().getResourceAsStream(reportName);
			}
			result = generateXLSReport(fluxo, lista, param);
		} catch (IOException e) {
			
			throw new JasperException("Erro ao carregar o arquivo [" + reportName + "]");
		} finally {
			if (fluxo != null) {
				try {
					fluxo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Exports the XLS to memory, writes those bytes to dirName/fileName, records their count in
	 * tamanho, and then returns a copy read back from that file.
	 */
	private byte[] generateXLSReport(InputStream fluxo, ArrayList result, Map param) throws JasperException {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace("Entrou no ReportPrinter.generateXLSReport");

		try {
			byte[] report = new byte[0];
			JasperPrint jPrint = JasperFillManager.fillReport(fluxo, param, new NewJasperDataSource(result, dataType));
			
			File tempfile = File.createTempFile("jasper_", ".xls");
			fileName = tempfile.getName();
			
			JRXlsExporter exporter = new JRXlsExporter();
			report = exportReportToBytes(jPrint, exporter);
			
			FileOutputStream fileOut = new FileOutputStream(dirName + "/" + fileName);
			fileOut.write(report);
			fileOut.flush();
			fileOut.close();
					
			FileInputStream fs = new FileInputStream(dirName + "/" + fileName);
			
			// Recorded from the in-memory export, before the file is read back, so it does not
			// depend on what available() reports.
			tamanho = report.length;
			try {
				report = new byte[fs.available()];
				
				fs.read(report);
			} finally {
				fs.close();
			}
			
			log.trace("Saiu do ReportPrinter.generateXLSReport");
			return report;
		} catch (Exception e) {
			e.printStackTrace();
			log.error("Erro ao gerar o XLS em memória: " + e.getMessage());
			log.printStackTrace(e);
			throw new JasperException(e.getMessage());
		}
	}

	/**
	 * Same as exportReportToBytes, but also sets the CSV field delimiter to ";", so a row with
	 * fields a and b is written as "a;b".
	 */
	private byte[] exportReportToBytes2(JasperPrint jasperPrint, JRExporter exporter) throws JRException, IOException {
		byte[] output = new byte[0];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
		exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, bytes);
		exporter.setParameter(JRCsvExporterParameter.FIELD_DELIMITER, ";");
		
		exporter.exportReport();
		output = bytes.toByteArray();
		bytes.flush();
		bytes.close();
		return output;
	}
	
	/**
	 * Resolves the template the same way as generateXLSReport, including printing any failure
	 * while closing the stream.
	 */
	private byte[] generateCSVReport(String reportName, ArrayList lista, Map param) throws JasperException {
		InputStream fluxo = null;
		byte[] result;

		try {
			if (reportName.startsWith("/")) {
				fluxo = new FileInputStream(reportName);
			} else {
				fluxo = LoaderUtils.getDefaultLoader().getResourceAsStream(reportName);
			}
			result = generateCSVReport(fluxo, lista, param);
		} catch (IOException e) {
			
			throw new JasperException("Erro ao carregar o arquivo [" + reportName + "]");
		} finally {
			if (fluxo != null) {
				try {
					fluxo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Follows the same write, record and read-back sequence as the XLS version, but produces
	 * semicolon-separated text through exportReportToBytes2.
	 */
	private byte[] generateCSVReport(InputStream fluxo, ArrayList result, Map param) throws JasperException {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace("Entrou no ReportPrinter.generateXLSReport");

		try {
			byte[] report = new byte[0];
			JasperPrint jPrint = JasperFillManager.fillReport(fluxo, param, new NewJasperDataSource(result, dataType));
			
			File tempfile = File.createTempFile("jasper_", ".csv");
			fileName = tempfile.getName();
			
			JRCsvExporter exporter = new JRCsvExporter();
			
			report = exportReportToBytes2(jPrint, exporter);
			
			FileOutputStream fileOut = new FileOutputStream(dirName + "/" + fileName);
			fileOut.write(report);
			fileOut.flush();
			fileOut.close();
					
			FileInputStream fs = new FileInputStream(dirName + "/" + fileName);
			
			tamanho = report.length;
			try {
				report = new byte[fs.available()];
				
				fs.read(report);
			} finally {
				fs.close();
			}
			
			log.trace("Saiu do ReportPrinter.generateXLSReport");
			return report;
		} catch (Exception e) {
			e.printStackTrace();
			log.error("Erro ao gerar o CSV em memória: " + e.getMessage());
			log.printStackTrace(e);
			throw new JasperException(e.getMessage());
		}
	}
	/**
	 * @return the reportType
	 */
	public int getReportType() {
		return reportType;
	}

	/**
	 * @param reportType
	 *            the reportType to set
	 */
	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	
	/**
	 * The HashMap becomes the fill parameters and the list becomes the data rows; for example,
	 * type 2 runs the XLS path and leaves the file at dirName + "/" + getFileName() with tamanho
	 * set, while type 7 only logs and returns an empty array.
	 */
	public byte[] execute(ArrayList result, HashMap param, int type) throws JasperException {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace("Entrou no ReportPrinter.execute");

		byte[] ret = new byte[0];
		if (type == PDF) {
			log.trace("O tipo do arquivo é PDF");
			// The file-backed PDF variant is the one used here, so a PDF request also leaves its
			// file under dirName and updates fileName, like the other three formats.
			ret = generatePdfReport2File(reportName, result, param);
		}else if (type == HTML) {
			log.trace("O tipo do arquivo é HTM");
			ret = generateHtmlReport(reportName, result, param);
		}else if (type == XLS) {
			log.trace("O tipo do arquivo é XLS");
			ret = generateXLSReport(reportName, result, param);
		}else if (type == CSV) {
			log.trace("O tipo do arquivo é CSV");
			ret = generateCSVReport(reportName, result, param);
		} else {
			log.trace("O tipo do arquivo é diferente de PDF. Opção não implementada.");
		}
		
		log.trace("Saiu do ReportPrinter.execute");
		
		return ret;
	}

	/**
	 * @return the reportName
	 */
	public String getReportName() {
		return reportName;
	}

	/**
	 * @param reportName
	 *            the reportName to set
	 */
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		// After execute, this name joined to getDirName() with "/" locates the file that was just
		// written.
		return fileName;
	}

	/**
	 * @param fileName
	 *            the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the dirName
	 */
	public String getDirName() {
		return dirName;
	}

	/**
	 * @param dirName
	 *            the dirName to set
	 */
	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	/**
	 * @return the dataType
	 */
	public int getDataType() {
		return dataType;
	}

	/**
	 * @param dataType
	 *            the dataType to set
	 */
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public static void main(String[] args) {
	}

	/**
	 * @return the tamanho
	 */
	public int getTamanho() {
		// Holds the byte count from the last XLS or CSV call, and whatever setTamanho stored if it
		// was called after that.
		return tamanho;
	}

	/**
	 * @param tamanho
	 *            the tamanho to set
	 */
	public void setTamanho(int tamanho) {
		this.tamanho = tamanho;
	}
}
