/*
 * Serves reports for URIs ending in .pdf, .jasper, .html, .xls or .csv: the file name before the
 * extension names a form bean, whose result list, report name and parameters go to a printer from
 * NewReportFactory that writes the report into a web-visible directory. The response is then a
 * small HTML page whose script sends the browser to that file. init must run first: it reads the
 * configuration, creates and empties that directory, and registers the XML folders. processRequest
 * tries processRequestAntigo and falls back to processRequestNovo when a ClassCastException
 * escapes. Both paths record each generated file name and its creation time in two parallel lists,
 * locked on listArquivo, and delete files older than timeout.
 */
package com.ralsafen.framework.jasper;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.jasper.novo.NewReportFactory;
import com.ralsafen.framework.jasper.novo.NewReportPrinter;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.util.Eval;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

import org.apache.struts.taglib.TagUtils;

public class ReportPrinterServlet extends HttpServlet {

	/**
	 * Absolute filesystem path of the report directory, resolved from relativeDirName through
	 * getRealPath; printers write here and cleanup scans it.
	 */
	private String dirName;
  /**
   * Web-relative form of the report directory, as configured by the "dirName" init parameter; used
   * to build the browser redirect URL.
   */
  private String relativeDirName;
  /**
   * Creation times in milliseconds as Long, kept index-aligned with listArquivo; both lists are
   * changed only inside a block locked on listArquivo.
   */
  private ArrayList listTime;
  /**
   * Names of generated report files, in the order they were created.
   */
  private ArrayList listArquivo;
  /**
   * Age in milliseconds after which a tracked report is deleted; 600000 is ten minutes unless the
   * "timeout" init parameter overrides it.
   */
  private int timeout = 600000;
  /**
   * When true, non-GET requests get an HTML page that reloads the same URI, so the report is
   * produced by a GET instead.
   */
  private boolean forceRedirect = false;

  public void destroy() {
  }

  /**
   * The fallback is triggered only by ClassCastException, which processRequestAntigo rethrows as
   * is; every other failure reaches the caller as a ServletException.
   */
  protected void processRequest(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

    Logger log = LoggerManager.getLogger("com.ralsafen.framework");
    log.trace(">>ReportPrinterServlet.processRequest");

    try {
      log.trace("Vai tentar tratar com a API antiga");
      processRequestAntigo(request, response);
    } catch (ClassCastException e) {
      log.trace("Não conseguiu com a antiga, vai tentar tratar com a API nova");
      processRequestNovo(request, response);
    } finally {
      log.trace("<<ReportPrinterServlet.processRequest");
    }
  }

  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    processRequest(request, response);
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    processRequest(request, response);
  }

  public String getServletInfo() {
    return "Short description";
  }

	/**
	 * Configuration values go through Eval before use, so init parameters may hold expressions
	 * rather than literal values.
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		Eval evalinstance = Eval.getInstance();

		listTime = new ArrayList();
		listArquivo = new ArrayList();

		if (config.getInitParameter("timeout") != null) {
			try {
				// A timeout that fails to evaluate or parse is ignored, and the 600000 ms default
				// is kept.
				timeout = Integer.parseInt("" + evalinstance.evaluate(config.getInitParameter("timeout")));
			} catch (Throwable e) {
			}
		}

		// Must evaluate to a numeric string; otherwise Integer.parseInt in the loop below throws
		// and init fails.
		String XMLFolderLen = (String) evalinstance.evaluate(config.getInitParameter("XMLFolder.length"));

		relativeDirName = (String) evalinstance.evaluate(config.getInitParameter("dirName"));
		dirName = this.getServletContext().getRealPath(relativeDirName);

		// mkdirs creates any missing parent directories, so the report directory exists before
		// printers are given its path.
		File dir = new File(dirName);
		dir.mkdirs();
		dir.mkdir();

		// Registers each configured XML folder with both report factories
		for (int i = 0; i < Integer.parseInt(XMLFolderLen); i++) {
			String XMLFolder = (String) evalinstance.evaluate(config.getInitParameter("XMLFolder[" + i + "].dir"));
			// A folder starting with '/' is taken as relative to the web application root and
			// mapped to a real path; any other value is used as given.
			if (XMLFolder.startsWith("/")) {
				XMLFolder = config.getServletContext().getRealPath(XMLFolder);
			}
			NewReportFactory.addXMLFolder(XMLFolder);
		}

		// The tracking lists start empty, so files left from an earlier run would never expire;
		// they are deleted here instead, one directory level deep, because File.delete cannot
		// remove a directory that still holds entries.
		if (relativeDirName != null && !("").equals(relativeDirName)) {
			File dirFile = new File(dirName);
			if (dirFile.isDirectory()) {
				File[] arquivos = dirFile.listFiles();
				for (int i = 0; i < arquivos.length; i++) {
					if (arquivos[i].isDirectory()) {
						File[] arquivosIn = arquivos[i].listFiles();
						for (int j = 0; j < arquivosIn.length; j++) {
							arquivosIn[j].delete();
						}
					}
					arquivos[i].delete();
				}
			}
		}
	}

  /**
   * Any ClassCastException, such as a bean that does not implement ReportActionFormInt, is
   * rethrown unwrapped so processRequest can retry with processRequestNovo.
   */
  protected void processRequestAntigo(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    Logger log = LoggerManager.getLogger("com.ralsafen.framework");
    log.trace(">>ReportPrinterServlet.processRequestAntigo");
    try {

      if (forceRedirect) {
        String request_uri = null;
        // For a request reached through RequestDispatcher.include, the include attribute holds the
        // included URI, which is preferred over the outer request URI.
        if (request_uri == null && request.getAttribute("javax.servlet.include.request_uri") != null) {
          request_uri = "" + request.getAttribute("javax.servlet.include.request_uri");
        }
        if (request_uri == null && request.getRequestURI() != null) {
          request_uri = request.getRequestURI();
        }
        if (request_uri == null) {
          throw new NullPointerException();
        }

        if (request.getMethod() != null && !request.getMethod().equalsIgnoreCase("get")) {
          response.setContentType("text/html");
          PrintWriter writer = response.getWriter();
          writer.println(
                  "<HTML><HEAD><TITLE>Jasper redirecting ...</TITLE></HEAD><BODY><script language='javascript'>window.location.href = '"
                          + request_uri + "';</script></BODY></HTML>");
          return;
        }
      }

      log.trace("Pega o nome do ActionForm, que deve ser o mesmo do mapeamento forward + .jasper");
      String sUri = null;
      if (sUri == null && request.getAttribute("javax.servlet.include.request_uri") != null) {
        sUri = "" + request.getAttribute("javax.servlet.include.request_uri");
      }
      if (sUri == null && request.getRequestURI() != null) {
        sUri = request.getRequestURI();
      }

      // Example: "/app/rel/vendas.pdf" gives actionForm "vendas" and extension "pdf". A URI with
      // no '.' makes posFim -1, so substring throws and the error reaches the caller as a
      // ServletException.
      int posIni = sUri.lastIndexOf('/');
      int posFim = sUri.lastIndexOf('.');
      if (posIni < 0) posIni = -1;

      String actionForm = sUri.substring(posIni + 1, posFim);
      String extension = sUri.substring(posFim + 1);

      if (extension == null
              || (!"pdf".equalsIgnoreCase(extension)
              && !"jasper".equalsIgnoreCase(extension)
              && !"html".equalsIgnoreCase(extension)
              && !"xls".equalsIgnoreCase(extension)
              && !"csv".equalsIgnoreCase(extension))) {
        throw new BusinessException("Extension [" + extension + "] not implemented in ReportPrinterServlet");
      }

      log.trace("Nome do actionform - " + actionForm);
      log.trace("extension - " + extension);

      // A PageContext is built only so Struts TagUtils.lookup can search the page, request,
      // session and application scopes for the bean. If no bean is found, lookup returns null and
      // the getResult call below fails.
      PageContext pageContext = JspFactory.getDefaultFactory().getPageContext(this, request, response, null, true, 8192, true);
      ReportActionFormInt bean = (ReportActionFormInt) TagUtils.getInstance().lookup(pageContext, actionForm, null);

      log.trace("Pega o ArrayList com o resultado no ActionForm");
      ArrayList result = bean.getResult();
      if (result == null) {
        throw new JasperException("O resultado está nulo");
      }

      log.trace("Pega o nome do report no ActionForm");
      String reportName = bean.getReportName();
      if (reportName == null) {
        throw new JasperException("O nome do report nao foi informado");
      }

      log.trace("Passo os parametros para o relatorio");
      // The bean's parameters are copied entry by entry into a new map, so the printer does not
      // receive the bean's own map.
      HashMap param = new HashMap();
      if (bean.getParameters() != null) {
        Iterator it = bean.getParameters().keySet().iterator();
        while (it.hasNext()) {
          String chave = (String) it.next();
          param.put(chave, bean.getParameters().get(chave));
        }
      }

      NewReportPrinter rp = NewReportFactory.getReportPrinter(reportName);
      rp.setDataType(bean.getDataType());

      byte[] report = new byte[0];

      // The printer needs the directory before execute, because the redirect below points into
      // this directory by rp.getFileName.
      rp.setDirName(dirName);

      // The extension selects the mode code passed to execute: 0 for pdf and jasper, 1 for html, 2
      // for xls, 3 for csv. The check above has already rejected every other extension.
      if ("pdf".equalsIgnoreCase(extension) || "jasper".equalsIgnoreCase(extension)) {
        report = rp.execute(result, param, 0);
        response.setContentType("text/html");
      }

      if ("html".equalsIgnoreCase(extension)) {
        report = rp.execute(result, param, 1);
        response.setContentType("text/html");
      }

      if ("xls".equalsIgnoreCase(extension)) {
        report = rp.execute(result, param, 2);
        response.setContentType("text/html");
      }

      if ("csv".equalsIgnoreCase(extension)) {
        report = rp.execute(result, param, 3);
        response.setContentType("text/html");
      }

      String path = null;
      // For included requests the context path comes from the include attribute; otherwise the
      // request's own context path is used.
      if (path == null && request.getAttribute("javax.servlet.include.servlet_path") != null) {
        path = "" + request.getAttribute("javax.servlet.include.context_path");
      }
      if (path == null && request.getContextPath() != null) {
        path = request.getContextPath();
      }
      if (path == null) throw new NullPointerException();

      // Example: context "/app", relativeDirName "rel" and file "r1.pdf" give "/app/rel/r1.pdf".
      String redirecturl = path + "/" + relativeDirName + "/" + rp.getFileName();
      log.trace("Redirecting [" + redirecturl + "]");
      PrintWriter writer = response.getWriter();
      writer.println("<BODY><script language='javascript'>document.location.href = '" + redirecturl + "';</script></BODY>");
      writer.flush();
      writer.close();

      // Cleanup runs after the response is closed, so the client already has its redirect. The
      // lock keeps the two parallel lists aligned across concurrent requests.
      synchronized (listArquivo) {
        int tamanho = listArquivo.size();
        long atual = System.currentTimeMillis();
        // The loop walks backward so that removing index i does not shift entries that have not
        // yet been checked.
        for (int i = tamanho - 1; i >= 0; i--) {
          long criacao = ((Long) listTime.get(i)).longValue();
          if (atual - criacao > timeout) {
            String arquivo = (String) listArquivo.get(i);
            // Each file name must contain a '.', or substring throws. Every entry in the directory
            // whose name contains the prefix before the first '.' is deleted, including the files
            // one level inside a matching directory.
            String prefixo = arquivo.substring(0, arquivo.indexOf("."));

            File dirTemp = new File(dirName);
            File[] arquivoFile = dirTemp.listFiles();

            for (int j = 0; j < arquivoFile.length; j++) {
              if (arquivoFile[j].getName().indexOf(prefixo) >= 0) {
                if (arquivoFile[j].isDirectory()) {
                  File[] arquivosIn = arquivoFile[j].listFiles();
                  for (int k = 0; k < arquivosIn.length; k++) {
                    arquivosIn[k].delete();
                  }
                }
                arquivoFile[j].delete();
              }
            }
            listArquivo.remove(i);
            listTime.remove(i);
          }
        }
        // The new file is recorded after the sweep, so it cannot expire in the same request.
        listArquivo.add(rp.getFileName());
        listTime.add(new Long(System.currentTimeMillis()));
      }

    } catch (ClassCastException ee) {
      throw ee;
    } catch (Exception e) {
      log.printStackTrace(e);
      throw new ServletException(e);
    } finally {
      log.trace("<<ReportPrinterServlet.processRequestAntigo");
    }
  }

  /**
   * Follows the same steps as processRequestAntigo, but a ClassCastException is not rethrown here;
   * it is wrapped in a ServletException like any other failure.
   */
  protected void processRequestNovo(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

    Logger log = LoggerManager.getLogger("com.ralsafen.framework");
    log.trace("Entrou no ReportPrinterServlet.processRequestNovo");

    try {

      // Same self-redirect for non-GET requests as in processRequestAntigo, applied only when
      // forceRedirect is true.
      if (forceRedirect) {
        String request_uri = null;
        if (request_uri == null && request.getAttribute("javax.servlet.include.request_uri") != null) {
          request_uri = "" + request.getAttribute("javax.servlet.include.request_uri");
        }
        if (request_uri == null && request.getRequestURI() != null) {
          request_uri = request.getRequestURI();
        }
        if (request_uri == null) {
          throw new NullPointerException();
        }

        if (request.getMethod() != null && !request.getMethod().equalsIgnoreCase("get")) {
          response.setContentType("text/html");
          PrintWriter writer = response.getWriter();
          writer.println(
                  "<HTML><HEAD><TITLE>Jasper redirecting ...</TITLE></HEAD><BODY><script language='javascript'>window.location.href = '"
                          + request_uri + "';</script></BODY></HTML>");
          return;
        }
      }

      log.trace("Pega o nome do ActionForm, que deve ser o mesmo do mapeamento forward + .jasper");
      String sUri = null;
      if (sUri == null && request.getAttribute("javax.servlet.include.request_uri") != null) {
        sUri = "" + request.getAttribute("javax.servlet.include.request_uri");
      }
      if (sUri == null && request.getRequestURI() != null) {
        sUri = request.getRequestURI();
      }

      // The last '/' and the last '.' delimit the bean name; the text after the '.' is the
      // extension checked below.
      int posIni = sUri.lastIndexOf('/');
      int posFim = sUri.lastIndexOf('.');
      if (posIni < 0) posIni = -1;

      String actionForm = sUri.substring(posIni + 1, posFim);
      String extension = sUri.substring(posFim + 1);

      if (extension == null
              || (!"pdf".equalsIgnoreCase(extension)
              && !"jasper".equalsIgnoreCase(extension)
              && !"html".equalsIgnoreCase(extension)
              && !"xls".equalsIgnoreCase(extension)
              && !"csv".equalsIgnoreCase(extension))) {
        throw new BusinessException("Extension [" + extension + "] not implemented in ReportPrinterServlet");
      }

      log.trace("Nome do actionform - " + actionForm);
      log.trace("extension - " + extension);

      PageContext pageContext = JspFactory.getDefaultFactory().getPageContext(this, request, response, null, true, 8192, true);
      // Bean lookup searches every scope by the name taken from the URI; a bean that is not a
      // ReportActionFormInt fails the cast here.
      ReportActionFormInt bean = (ReportActionFormInt) TagUtils.getInstance().lookup(pageContext, actionForm, null);

      log.trace("Pega o ArrayList com o resultado no ActionForm");
      ArrayList result = bean.getResult();
      if (result == null) {
        throw new JasperException("O resultado está nulo");
      }

      log.trace("Pega o nome do report no ActionForm");
      String reportName = bean.getReportName();
      if (reportName == null) {
        throw new JasperException("O nome do report nao foi informado");
      }

      log.trace("Passo os parametros para o relatorio");
      HashMap param = new HashMap();
      if (bean.getParameters() != null) {
        Iterator it = bean.getParameters().keySet().iterator();
        while (it.hasNext()) {
          String chave = (String) it.next();
          param.put(chave, bean.getParameters().get(chave));
        }
      }

      NewReportPrinter rp = NewReportFactory.getReportPrinter(reportName);
      rp.setDataType(bean.getDataType());

      byte[] report = new byte[0];

      rp.setDirName(dirName);

      // The same extension-to-mode mapping as processRequestAntigo: pdf and jasper 0, html 1, xls
      // 2, csv 3.
      if ("pdf".equalsIgnoreCase(extension) || "jasper".equalsIgnoreCase(extension)) {
        report = rp.execute(result, param, 0);
        response.setContentType("text/html");
      }

      if ("html".equalsIgnoreCase(extension)) {
        report = rp.execute(result, param, 1);
        response.setContentType("text/html");
      }

      if ("xls".equalsIgnoreCase(extension)) {
        report = rp.execute(result, param, 2);
        response.setContentType("text/html");
      }

      if ("csv".equalsIgnoreCase(extension)) {
        report = rp.execute(result, param, 3);
        response.setContentType("text/html");
      }

      String path = null;
      if (path == null && request.getAttribute("javax.servlet.include.servlet_path") != null) {
        path = "" + request.getAttribute("javax.servlet.include.context_path");
      }
      if (path == null && request.getContextPath() != null) {
        path = request.getContextPath();
      }
      if (path == null) throw new NullPointerException();

      // The URL joins the context path, the configured relative directory and the printer's file
      // name.
      String redirecturl = path + "/" + relativeDirName + "/" + rp.getFileName();
      log.trace("Redirecting [" + redirecturl + "]");
      PrintWriter writer = response.getWriter();
      writer.println("<BODY><script language='javascript'>document.location.href = '" + redirecturl + "';</script></BODY>");
      writer.flush();
      writer.close();

      // The same timed cleanup and registration as processRequestAntigo, under the same lock, so
      // files from both paths expire together.
      synchronized (listArquivo) {
        int tamanho = listArquivo.size();
        long atual = System.currentTimeMillis();
        for (int i = tamanho - 1; i >= 0; i--) {
          long criacao = ((Long) listTime.get(i)).longValue();
          if (atual - criacao > timeout) {
            String arquivo = (String) listArquivo.get(i);
            // Matching uses the name up to the first '.', so any report files sharing that stem
            // are removed together.
            String prefixo = arquivo.substring(0, arquivo.indexOf("."));

            File dirTemp = new File(dirName);
            File[] arquivoFile = dirTemp.listFiles();

            for (int j = 0; j < arquivoFile.length; j++) {
              if (arquivoFile[j].getName().indexOf(prefixo) >= 0) {
                if (arquivoFile[j].isDirectory()) {
                  File[] arquivosIn = arquivoFile[j].listFiles();
                  for (int k = 0; k < arquivosIn.length; k++) {
                    arquivosIn[k].delete();
                  }
                }
                arquivoFile[j].delete();
              }
            }
            listArquivo.remove(i);
            listTime.remove(i);
          }
        }
        listArquivo.add(rp.getFileName());
        listTime.add(new Long(System.currentTimeMillis()));
      }

    } catch (Exception e) {
      // Any failure in this path is logged and rethrown as a ServletException.
      log.printStackTrace(e);
      throw new ServletException(e);
    } finally {
    	log.trace("Entrou no ReportPrinterServlet.processRequestNovo");
    }
  }
}
