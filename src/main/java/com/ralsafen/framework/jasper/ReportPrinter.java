/*
 * Fills JasperReports templates with a list of rows and a parameter map, and renders the result as
 * PDF, HTML, XLS or CSV bytes. execute picks the format from a type code and calls a name-based
 * overload. That overload opens the compiled template either from the file system (when the name
 * starts with "/") or from the default class loader, then passes the stream to a stream-based
 * overload. The stream-based overload fills the report through NewJasperDataSource using dataType.
 * The formats reached from execute write their output into dirName under the name of a freshly
 * created temp file, remember that name in fileName, and read the file back to return its bytes;
 * XLS and CSV also store the export size in tamanho. Each call overwrites fileName and tamanho, so
 * their getters describe only the most recent export of this instance.
 */
package com.ralsafen.framework.jasper;

import com.ralsafen.framework.jasper.novo.NewJasperDataSource;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.security.LoaderUtils;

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

public class ReportPrinter {
    /**
     * Format codes compared by execute; any other value makes execute return an empty array
     * without writing a file.
     */
    public static final int PDF  = 0;
    public static final int HTML = 1;
    public static final int XLS  = 2;
    public static final int CSV  = 3;
    /**
     * Only read and written through getReportType and setReportType; execute takes its format from
     * its own argument, not from this field.
     */
    private int reportType;
    private String reportName;
    /**
     * Output directory for the file-based exports: paths are built as dirName + "/" + fileName, so
     * it has to be set through setDirName before execute, since both constructors leave it null.
     */
    private String dirName;
    /**
     * Overwritten by every file-based generator with the temp file name it used, so after execute
     * it names the file left in dirName.
     */
    private String fileName;
    /**
     * Handed to every NewJasperDataSource created here, so changing it through setDataType affects
     * all later fills.
     */
    private int dataType;
    /**
     * Byte length of the most recent XLS or CSV export; PDF and HTML exports leave it unchanged.
     */
    private int tamanho;

 
	/**
	 * Neither constructor sets dirName or reportType, so reportType keeps the int default of zero,
	 * the same value as PDF.
	 */
	public ReportPrinter(String reportName, int dataType) {
		this.reportName=reportName;
		this.dataType=dataType;
		this.fileName=null;
		this.dirName=null;
	}

	/**
	 * Uses dataType 1 for the data source; otherwise identical to the two-argument constructor.
	 */
	public ReportPrinter(String reportName) {
		this.reportName=reportName;
		this.dataType=1;
		this.fileName=null;
		this.dirName=null;
	}

    /**
     * Fills from an already compiled JasperReport and exports PDF to the stream it returns. A
     * JRException or any other exception except ClassCastException prints its stack trace and ends
     * the JVM with System.exit(1) instead of reaching the caller.
     */
    private OutputStream generatePdfStreamReport(JasperReport jRep, ArrayList resultadoConsulta, Map parametrosConsulta) {
    	OutputStream outStream=null;
    	try {
            long start = System.currentTimeMillis();
            JasperPrint jPrint=JasperFillManager.fillReport(jRep,
													   		parametrosConsulta,
														   	new NewJasperDataSource(resultadoConsulta,dataType));
            JasperExportManager.exportReportToPdfStream(jPrint,outStream);
        } catch(ClassCastException ee) {		    
            throw ee;
        } catch (JRException e) {
            e.printStackTrace();
            System.exit(1);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }    	
    	return outStream;
    }

	// Generate a PDF report, given a .jasper object ("jRep"), a resultset ("resultadoConsulta"),
	// a map of input parameters ("parametrosConsulta") and the path (without extension) of the PDF output file ("pathArqSaida").
    private void generatePdfFileReport(JasperReport jRep, ArrayList resultadoConsulta,Map parametrosConsulta, String pathArqSaida) {
        // Unlike the stream variant, a JRException here is only printed and the method returns
        // normally; other exceptions still end the JVM.
        try {
            long start = System.currentTimeMillis();
            JasperPrint jPrint=JasperFillManager.fillReport(jRep,
													   		parametrosConsulta,
														   	new NewJasperDataSource(resultadoConsulta,dataType));
            long fill = System.currentTimeMillis();
            JasperExportManager.exportReportToPdfFile(jPrint, pathArqSaida+".pdf");
            } catch(ClassCastException ee) {		    
                throw ee;
        } catch (JRException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Builds the PDF in memory through the three-argument overload, then writes the bytes to
     * outputFile. Any failure other than ClassCastException is logged and rethrown as a
     * JasperException carrying only the original message.
     */
    private void generatePdfReport(String reportName, ArrayList result,Map param, String outputFile) throws JasperException  {
    	Logger log=LoggerManager.getLogger("com.ralsafen.framework");
    	log.trace("Entrou no ReportPrinter.generatePdfReport");
    	try {
    		log.trace("Gera o relat\u00f3rio");
    		byte[] report=generatePdfReport(reportName,result,param);
    		log.trace("Grava o arquivo");
            FileOutputStream fo=new FileOutputStream(outputFile);
            fo.write(report);
            fo.flush();
            fo.close();
        } catch(ClassCastException ee) {		    
            // ClassCastException is rethrown unchanged before the generic catch, so callers see it
            // directly instead of wrapped in JasperException; every generator here repeats this
            // pattern.
            throw ee;
		} catch(Exception e) {
			log.printStackTrace(e);
            throw new JasperException(e.getMessage());
        }
       	log.trace("Saiu do ReportPrinter.generatePdfReport");
    }

    /**
     * A leading "/" selects an absolute file-system path, for example "/opt/rel/x.jasper"; any
     * other name, such as "rel/x.jasper", is looked up as a class-loader resource. The stream is
     * closed in the finally block whatever the outcome, and errors while closing are ignored.
     */
    private byte[] generatePdfReport(String reportName, ArrayList lista, Map param) throws JasperException  {
    	InputStream fluxo=null;
    	byte[] result;
		try {
			if(reportName.startsWith("/"))
				fluxo=new FileInputStream(reportName);
			else
				fluxo=LoaderUtils.getDefaultLoader().getResourceAsStream(reportName);
	    	result=generatePdfReport(fluxo,lista,param);
		} catch(ClassCastException ee) {		    
			throw ee;
		} catch (IOException e) {
			// Any IOException while loading, such as a missing file, becomes a JasperException
			// naming the report, and the original exception is dropped.
			throw new JasperException("Erro ao carregar o arquivo ["+reportName+"]");				
		} finally {
			if(fluxo!=null) {
				try {
					fluxo.close();
				} catch (IOException e) {}
			}
		}
		return result;
    }

    /**
     * Fills the template read from the stream and keeps the PDF entirely in memory. Nothing is
     * written to dirName and fileName is left unchanged.
     */
    private byte[] generatePdfReport(InputStream fluxo, ArrayList result,Map param) throws JasperException  {
    	Logger log=LoggerManager.getLogger("com.ralsafen.framework");
    	log.trace("Entrou no ReportPrinter.generatePdfReport");
    	try {
            JasperPrint jPrint=JasperFillManager.fillReport(fluxo,
				                                   		    param,
														    new NewJasperDataSource(result,dataType));
    		byte[] report=JasperExportManager.exportReportToPdf(jPrint);
	       	log.trace("Saiu do ReportPrinter.generatePdfReport");
	       	return report;
        } catch(ClassCastException ee) {		    
            throw ee;
		} catch(Exception e) {
			log.error("Erro ao gerar o PDF em mem\u00f3ria: "+e.getMessage());
			log.printStackTrace(e);
            throw new JasperException(e.getMessage());
        }
    }

    /**
     * Same loading rule as the in-memory PDF overload, but it delegates to the variant that writes
     * the PDF into dirName. execute uses this one for PDF.
     */
    private byte[] generatePdfReport2File(String reportName, ArrayList lista, Map param) throws JasperException, ClassCastException {
    	InputStream fluxo=null;
    	byte[] result;
		try {
			if(reportName.startsWith("/"))
				fluxo=new FileInputStream(reportName);
			else
				fluxo=LoaderUtils.getDefaultLoader().getResourceAsStream(reportName);
	    	result=generatePdfReport2File(fluxo,lista,param);
		} catch(ClassCastException ee) {		    
			throw ee;
		} catch (IOException e) {
			throw new JasperException("Erro ao carregar o arquivo ["+reportName+"]");				
		} finally {
			if(fluxo!=null) {
				try {
					fluxo.close();
				} catch (IOException e) {}
			}
		}
		return result;
    }

    private byte[] generatePdfReport2File(InputStream fluxo, ArrayList result,Map param) throws JasperException, ClassCastException  {
    	Logger log=LoggerManager.getLogger("com.ralsafen.framework");
    	log.trace("Entrou no ReportPrinter.generatePdfReport");
    	try {
    		// createTempFile creates an empty file in the system temp directory, but only its name
    		// is kept. For example, "jasper_123.pdf" becomes the output name, so the PDF lands at
    		// dirName/jasper_123.pdf rather than in the temp directory.
    		File tempfile=File.createTempFile("jasper_",".pdf");
    		fileName=tempfile.getName();
            JasperPrint jPrint=JasperFillManager.fillReport(fluxo,
				                                   		    param,
														    new NewJasperDataSource(result,dataType));
 			// The export must finish before the read below, because the returned bytes come from
 			// this file and not from the JasperPrint.
 			JasperExportManager.exportReportToPdfFile(jPrint, dirName+"/"+fileName);
 			
 			// L\u00ea o conte\u00fado do arquivo PDF em uma vari\u00e1vel, para devolver para a aplica\u00e7\u00e3o cliente.
            FileInputStream fs=new FileInputStream(dirName+"/"+fileName);
			// Create the byte array to hold the data
			byte[] report;
			try {
				report = new byte[fs.available()];
				// Read in the bytes
				fs.read(report);
			} finally {
				// Closed in finally so the read handle is released even if reading throws; that
				// exception then reaches the generic catch below.
				fs.close();
			}
			
	    	log.trace("Saiu do ReportPrinter.generatePdfReport");
	    	return report;
	    } catch(ClassCastException ee) {		    
            throw ee;
	    } catch(Exception e) {
			log.error("Erro ao gerar o PDF em mem\u00f3ria: "+e.getMessage());
			log.printStackTrace(e);
            throw new JasperException(e.getMessage());
        }
    }

    /**
     * Same fill and export sequence as generatePdfStreamReport, including ending the JVM on any
     * exception other than ClassCastException.
     */
    private OutputStream generateHtmlStreamReport(JasperReport jRep, ArrayList resultadoConsulta, Map parametrosConsulta) {
    	OutputStream outStream=null;
    	try {
            long start = System.currentTimeMillis();
            JasperPrint jPrint=JasperFillManager.fillReport(jRep,
													   		parametrosConsulta,
														   	new NewJasperDataSource(resultadoConsulta,dataType));
            JasperExportManager.exportReportToPdfStream(jPrint,outStream);
        } catch(ClassCastException ee) {		    
            throw ee;
        } catch (JRException e) {
            e.printStackTrace();
            System.exit(1);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }    	
    	return outStream;
    }

    private void generateHtmlFileReport(JasperReport jRep, ArrayList resultadoConsulta,Map parametrosConsulta, String pathArqSaida) {
        try {
            long start = System.currentTimeMillis();
            JasperPrint jPrint=JasperFillManager.fillReport(jRep,
													   		parametrosConsulta,
														   	new NewJasperDataSource(resultadoConsulta,dataType));
            long fill = System.currentTimeMillis();
            JasperExportManager.exportReportToPdfFile(jPrint, pathArqSaida+".pdf");
            } catch(ClassCastException ee) {		    
                throw ee;
        } catch (JRException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Writes the bytes from the three-argument HTML overload to outputFile; failures are wrapped
     * as in the PDF file writer.
     */
    private void generateHtmlReport(String reportName, ArrayList result, Map param, String outputFile) throws JasperException {
    	Logger log=LoggerManager.getLogger("com.ralsafen.framework");
    	log.trace("Entrou no ReportPrinter.generateHtmlReport");
    	try {
    		log.trace("Gera o relat\u00f3rio");
    		byte[] report=generateHtmlReport(reportName,result,param);
    		log.trace("Grava o arquivo");
            FileOutputStream fo=new FileOutputStream(outputFile);
            fo.write(report);
            fo.flush();
            fo.close();
        } catch(ClassCastException ee) {		    
            throw ee;
		} catch(Exception e) {
			log.printStackTrace(e);
            throw new JasperException(e.getMessage());
        }
       	log.trace("Saiu do ReportPrinter.generateHtmlReport");
    }

    private byte[] generateHtmlReport(String reportName, ArrayList lista, Map param) throws JasperException, ClassCastException {
    	InputStream fluxo=null;
    	// Starts as an empty array, but any exception other than ClassCastException or IOException
    	// propagates out of the method, so that value is never returned on a failure path.
    	byte[] result=new byte[0];
		try {
			if(reportName.startsWith("/"))
				fluxo=new FileInputStream(reportName);
			else
				fluxo=LoaderUtils.getDefaultLoader().getResourceAsStream(reportName);
	    	result=generateHtmlReport(fluxo,lista,param);
		} catch(ClassCastException ee) {		    
            throw ee;
		} catch (IOException e) {
			throw new JasperException("Erro ao carregar o arquivo ["+reportName+"]");				
		} finally {
			if(fluxo!=null) {
				try {
					fluxo.close();
				} catch (IOException e) {}
			}
		}
		return result;
    }

    private byte[] generateHtmlReport(InputStream fluxo, ArrayList result,Map param) throws JasperException, ClassCastException {
    	Logger log=LoggerManager.getLogger("com.ralsafen.framework");
    	log.trace("Entrou no ReportPrinter.generateHtmlReport");
    	try {
            JasperPrint jPrint=JasperFillManager.fillReport(fluxo,
            												param,
            												new NewJasperDataSource(result,dataType));
	    	// As with PDF, only the temp file's name is used; the HTML is exported to dirName
	    	// under that name and then read back.
	    	File tempfile=File.createTempFile("jasper_",".html");
			fileName=tempfile.getName();
	        JasperExportManager.exportReportToHtmlFile(jPrint,dirName+"/"+fileName);
 			
 			// L\u00ea o conte\u00fado do arquivo HTML em uma vari\u00e1vel, para devolver para a aplica\u00e7\u00e3o cliente.
            FileInputStream fs=new FileInputStream(dirName+"/"+fileName);
			// Create the byte array to hold the data
			byte[] report;
			try {
				report = new byte[fs.available()];
				// Read in the bytes
				fs.read(report);
			} finally {
				fs.close();
			}
       		log.trace("Saiu do ReportPrinter.generateHtmlReport");
       		return report;
		} catch(ClassCastException ee) {		    
            throw ee;
		} catch(Exception e) {
			log.error("Erro ao gerar o PDF em mem\u00f3ria: "+e.getMessage());
			log.printStackTrace(e);
            throw new JasperException(e.getMessage());
        }
    }

    /**
     * Points the exporter at the filled print and at an in-memory stream, runs it, and returns a
     * copy of the buffer. Flushing and closing the ByteArrayOutputStream after toByteArray does
     * not change the returned array.
     */
    private byte[] exportReportToBytes(JasperPrint jasperPrint, JRExporter exporter) throws JRException, IOException {
    	byte[] output=new byte[0];
    	ByteArrayOutputStream bytes=new ByteArrayOutputStream();
    	exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint );
    	exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, bytes);
    	exporter.exportReport();
    	output=bytes.toByteArray();
    	bytes.flush();
    	bytes.close();
    	return output;
    }

    /**
     * Same loading rule as the PDF and HTML overloads, except that a failure while closing the
     * template stream is printed instead of silently ignored.
     */
    private byte[] generateXLSReport(String reportName, ArrayList lista, Map param) throws JasperException {
    	InputStream fluxo=null;
    	byte[] result;
		try {
			if(reportName.startsWith("/"))
				fluxo=new FileInputStream(reportName);
			else
				fluxo=LoaderUtils.getDefaultLoader().getResourceAsStream(reportName);
	    	result=generateXLSReport(fluxo,lista,param);
		} catch(ClassCastException ee) {		    
			throw ee;
		} catch (IOException e) {
			throw new JasperException("Erro ao carregar o arquivo ["+reportName+"]");				
		} finally {
			if(fluxo!=null) {
				try {
					fluxo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
    }

    private byte[] generateXLSReport(InputStream fluxo, ArrayList result, Map param) throws JasperException {
    	Logger log=LoggerManager.getLogger("com.ralsafen.framework");
    	log.trace("Entrou no ReportPrinter.generateXLSReport");
    	try {
    		//Byte[0] para inicializar a vari\u00e1vel
            byte[] report=new byte[0];
            JasperPrint jPrint=JasperFillManager.fillReport(fluxo,
            												param,
            												new NewJasperDataSource(result,dataType));
	    	File tempfile=File.createTempFile("jasper_",".xls");
			fileName=tempfile.getName();
	        // A new exporter for each call, so no parameters carry over from an earlier export.
	        JRXlsExporter exporter = new JRXlsExporter();
	        
        	//byte para XLS
	        report=exportReportToBytes(jPrint, exporter);	        
	        
            // The in-memory bytes are saved under dirName so that getFileName names a real file
            // after the call.
            FileOutputStream fileOut = new FileOutputStream(dirName+"/"+fileName);
            fileOut.write(report);
            fileOut.flush();
            fileOut.close();
 			
 			// L\u00ea o conte\u00fado do arquivo XLS em uma vari\u00e1vel, para devolver para a aplica\u00e7\u00e3o cliente.
            FileInputStream fs=new FileInputStream(dirName+"/"+fileName);
			// Recorded before report is replaced by the bytes read back; for a 4096-byte export
			// tamanho becomes 4096.
			tamanho=report.length;
			// Create the byte array to hold the data
			try {
				report = new byte[fs.available()];
				// Read in the bytes
				fs.read(report);
			} finally {
				fs.close();
			}
       		log.trace("Saiu do ReportPrinter.generateXLSReport");
       		return report;
        }catch(ClassCastException ee) {		    
            throw ee;
        }catch(Exception e) {
        	e.printStackTrace();
			log.error("Erro ao gerar o XLS em mem\u00f3ria: "+e.getMessage());
			log.printStackTrace(e);
            throw new JasperException(e.getMessage());
        }
    }

    /**
     * Same as exportReportToBytes, plus a semicolon field delimiter for the CSV exporter, so a row
     * with fields "a" and "b" comes out as "a;b".
     */
    private byte[] exportReportToBytes2(JasperPrint jasperPrint, JRExporter exporter) throws JRException, IOException {
    	byte[] output=new byte[0];
    	ByteArrayOutputStream bytes=new ByteArrayOutputStream();
    	exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint );
    	exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, bytes);
        exporter.setParameter(JRCsvExporterParameter.FIELD_DELIMITER, ";");
    	exporter.exportReport();
    	output=bytes.toByteArray();
    	bytes.flush();
    	bytes.close();
    	return output;
    }
    
    /**
     * Same loading and stream-closing steps as generateXLSReport, feeding the CSV stream overload
     * instead.
     */
    private byte[] generateCSVReport(String reportName, ArrayList lista, Map param) throws JasperException {
    	InputStream fluxo=null;
    	byte[] result;
		try {
			if(reportName.startsWith("/"))
				fluxo=new FileInputStream(reportName);
			else
				fluxo=LoaderUtils.getDefaultLoader().getResourceAsStream(reportName);
	    	result=generateCSVReport(fluxo,lista,param);
		} catch(ClassCastException ee) {		    
			throw ee;
		} catch (IOException e) {
			throw new JasperException("Erro ao carregar o arquivo ["+reportName+"]");				
		} finally {
			if(fluxo!=null) {
				try {
					fluxo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
    }

    private byte[] generateCSVReport(InputStream fluxo, ArrayList result, Map param) throws JasperException {
    	Logger log=LoggerManager.getLogger("com.ralsafen.framework");
    	log.trace("Entrou no ReportPrinter.generateXLSReport");
    	try {
    		//Byte[0] para inicializar a vari\u00e1vel
            byte[] report=new byte[0];
            JasperPrint jPrint=JasperFillManager.fillReport(fluxo,
            												param,
            												new NewJasperDataSource(result,dataType));
	    	// Follows the XLS steps exactly: name from a temp file, export into memory with the
	    	// semicolon delimiter, write to dirName, record the size in tamanho, then read the
	    	// file back.
	    	File tempfile=File.createTempFile("jasper_",".csv");
			fileName=tempfile.getName();
	        JRCsvExporter exporter = new JRCsvExporter();
	        
		    //byte para CSV
	        report=exportReportToBytes2(jPrint, exporter);	        
	        
            FileOutputStream fileOut = new FileOutputStream(dirName+"/"+fileName);
            fileOut.write(report);
            fileOut.flush();
            fileOut.close();
 			
 			// L\u00ea o conte\u00fado do arquivo CSV em uma vari\u00e1vel, para devolver para a aplica\u00e7\u00e3o cliente.
            FileInputStream fs=new FileInputStream(dirName+"/"+fileName);
			// Holds the length of the in-memory CSV export, for example 250 for a 250-byte export,
			// and overwrites any size left by an earlier XLS export.
			tamanho=report.length;
			// Create the byte array to hold the data
			try {
				report = new byte[fs.available()];
				// Read in the bytes
				fs.read(report);
			} finally {
				fs.close();
			}
       		log.trace("Saiu do ReportPrinter.generateXLSReport");
       		return report;
        } catch(ClassCastException ee) {		    
            throw ee;
        } catch(Exception e) {
        	e.printStackTrace();
			log.error("Erro ao gerar o CSV em mem\u00f3ria: "+e.getMessage());
			log.printStackTrace(e);
            throw new JasperException(e.getMessage());
        }
    }

    /**
     * Returns whatever setReportType stored; execute never reads this value.
     */
    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    /**
     * Dispatches on the type argument. PDF goes through the variant that writes to dirName, not
     * the in-memory one. A type outside 0 to 3, such as 7, only logs a trace message and returns a
     * zero-length array. The HashMap is passed on as the template's parameter map. Each recognized
     * type sets fileName as a side effect, and XLS and CSV also set tamanho.
     */
    public byte[] execute(ArrayList result, HashMap param, int type) throws JasperException, ClassCastException {
    	Logger log=LoggerManager.getLogger("com.ralsafen.framework");
    	log.trace("Entrou no ReportPrinter.execute");
    	byte[] ret=new byte[0];
		if(type==ReportPrinter.PDF) {
			log.trace("O tipo do arquivo \u00e9 PDF");
			ret=generatePdfReport2File(reportName,result,param);
		} else if(type==ReportPrinter.HTML) {
		    log.trace("O tipo do arquivo \u00e9 HTM");
			ret=generateHtmlReport(reportName,result, param);
	    } else if(type==ReportPrinter.XLS) {
			log.trace("O tipo do arquivo \u00e9 XLS");
			ret=generateXLSReport(reportName, result, param);
	    } else if(type==ReportPrinter.CSV) {
			log.trace("O tipo do arquivo \u00e9 CSV");
			ret=generateCSVReport(reportName, result, param);
    	} else {
			log.trace("O tipo do arquivo \u00e9 diferente de PDF. Op\u00e7\u00e3o n\u00e3o implementada.");
        }
        log.trace("Saiu do ReportPrinter.execute");
        return ret;
    }

	/**
	 * @return Retorna reportName.
	 */
	public String getReportName() {
		return reportName;
	}

	/**
	 * @param reportName O reportName a ser configurado.
	 */
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}
	/**
	 * @return Returns the fileName.
	 */
	public String getFileName() {
		// After execute, this holds the name of the output file in dirName for PDF, HTML, XLS and
		// CSV.
		return fileName;
	}
	/**
	 * @param fileName The fileName to set.
	 */
	public void setFileName(String fileName) {
		// The next file-based export overwrites this value, so it does not choose the output name.
		this.fileName = fileName;
	}
    /**
     * @return Returns the dirName.
     */
    public String getDirName() {
        return dirName;
    }
    /**
     * @param dirName The dirName to set.
     */
    public void setDirName(String dirName) {
        // Must be set before execute; the value is joined to fileName with "/" to build the output
        // path.
        this.dirName = dirName;
    }
	/**
	 * @return Returns the dataType.
	 */
	public int getDataType() {
		return dataType;
	}
	/**
	 * @param dataType The dataType to set.
	 */
	public void setDataType(int dataType) {
		// Applies to later executions, because each fill creates a new NewJasperDataSource with
		// the current value.
		this.dataType = dataType;
	}

	public static void main(String[] args) {
	}

    public int getTamanho() {
        // Zero until an XLS or CSV export runs on this instance, then that export's byte length.
        return tamanho;
    }

    public void setTamanho(int tamanho) {
        // The next XLS or CSV export overwrites whatever is set here.
        this.tamanho = tamanho;
    }

}
