package com.ralsafen.framework.download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

/**
 * A classe <code>DownloadServlet</code> atua como servi&ccedil;o para 
 * realizar o download de um arquivo.<p>
 */
public class DownloadServlet extends HttpServlet {

	// Diretórios de onde podem ser baixados arquivos
	private String[] arrDir = null;

	/**
	 * Init parameters are read as dir.length and dir[0].name, dir[1].name and so on.
	 */
	private static final String DIR = "dir";
	private static final String GZIP = "gzip";
	private ServletContext context;
	private String separator = "/";
	private String root = ".";

	/**
	 * Inicialização do servlet, onde todas as definições necessárias são recuperadas e testadas.
	 *
	 * @param config Objeto com os parâmetros de configuração do servlet.
	 *
	 * @exception ServletException - para erros genérico de um servlet
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = config.getServletContext();	

		String sdir = "";

		//Pegando os parâmetros de configuração
		String dirLength = config.getInitParameter(DIR + ".length");

		try {
			// dir.length is parsed on every pass. A missing or non-numeric value throws, is caught
			// below, and leaves arrDir null. For example, dir.length 2 with /a and /b/ gives
			// "/a/;/b/".
			for (int i = 0 ; i < Integer.parseInt(dirLength); i++) {
				String sAux = config.getInitParameter(DIR + "[" + i + "].name");
				
				// Verifica se a string de caminho possui como último caracter um
				// caminho vazio e adiciona uma '/' caso falte.
				if (!sAux.endsWith(separator) && !sAux.endsWith("/")) {
					sAux = sAux + separator;
				}
					
				sdir = sdir + sAux + ";";
			} //for

			if (sdir != null && sdir.length() > 0) {
				// Drops the final ";". With dir.length 0, sdir stays empty and split returns one
				// empty string.
				sdir = sdir.substring(0, sdir.length() - 1);
			} 

			// Cria o array com os diretorio para tentar localizar o arquivo posteriormente
			arrDir = sdir.split(";");
		} 
		catch (Throwable e) {
			System.err.println("N\u00e3o foi poss\u00ed\u00advel inicializar o array com os diret\u00f3rios a serem pesquisados.");
			System.err.println(e);
		}
	} //init

	/**
	 * Chamado quando o servlet é removido; não há recursos a liberar.
	 */
	public void destroy() {}

	/**
	 * Processa a requisicao de download do nome de arquivo relativo
	 * no endereco HTTP. Utiliza o atributo name como nome ou path
	 * de arquivo a ser transferido. 
	 *
	 * @param request É o objeto que encapsula a requisição cliente.
	 * @param response É o objeto que encapsula a resposta do servidor para o cliente.
	 * 
	 * @exception ServletException - para erros genérico de um servlet
	 * @exception IOException - para erros de comunicacao de E/S
	 */
	protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		Object obj = null;
		String requestUrl = "";
		requestUrl = HttpUtils.getRequestURL(request).toString();

		// Recebendo o nome do arquivo solicitado
        String sRelativePath = request.getParameter("name");

		if (sRelativePath == null || sRelativePath.length() == 0) {
			// erro
            response.setContentType("text/html");
            PrintWriter writer = response.getWriter();
            writer.println("<html>");
            writer.println("<br><br><br>Could not get file name ");
            writer.println("</html>");
            writer.flush();
            writer.close(); 			
			return;
		} 

		// Protecão contra aceso a diretórios superiores
		if(sRelativePath.indexOf(".." + separator) >= 0 || sRelativePath.indexOf("../") >= 0) {
            // erro
            response.setContentType("text/html");
            PrintWriter writer = response.getWriter();
            writer.println("<html>");
            writer.println("<br><br><br>Could not use this file name by the security restrictions ");
            writer.println("</html>");
            writer.flush();
            writer.close(); 			
            return;
		}

		boolean found = false;
		int index = -1;
		
		// Realiza a pesquisa nos possíveis diretorio onde podem estar o arquivo
		while (!found && (index + 1 < arrDir.length)) {
			index++;
				
			System.out.println("DownloadServlet: Procuro pelo arquivo " + arrDir[index] + sRelativePath + ", para fazer o download.");
				
			File file = new File(arrDir[index] + sRelativePath);
			// The canonical-path check is what keeps the file inside the directory. It also covers
			// symbolic links and separators the text check above does not test.
			if (file != null && isInsideDir(new File(arrDir[index]), file) && file.exists() && file.canRead()) {
				found = true;							
			}
		} // while

		if (!found) {
            // erro
            response.setContentType("text/html");
            PrintWriter writer = response.getWriter();
            writer.println("<html>");
            // The name is escaped before being echoed as HTML. "&" is replaced first so the
            // entities added afterwards are not escaped again.
            writer.println("<br><br><br>Could not find path " + sRelativePath.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
            writer.println("</html>");
            writer.flush();
            writer.close(); 			
			return;
		}

		OutputStream out2 = null;
		String acceptEncoding = request.getHeader("Accept-Encoding");
		// procura nos parametros para definir se deverá compactar
		boolean useGzip = false;

		// Compresses only when the client lists gzip (substring match) and the servlet's gzip init
		// parameter is "true", ignoring case.
		if (acceptEncoding != null && acceptEncoding.indexOf(GZIP) >= 0 && "true".equalsIgnoreCase(getInitParameter(GZIP))) {
			useGzip = true;
		} 

		if (useGzip) {
			response.setHeader("Content-Encoding", GZIP);
			// Only the last path component is offered as the download name.
			response.setHeader("Content-Disposition","attachment;filename=\""+ new File(sRelativePath).getName() + "\"");
			ServletOutputStream out = response.getOutputStream();
			out2 = new GZIPOutputStream(out);
			dumpFile(arrDir[index] + sRelativePath, out2);
			// Closing the GZIPOutputStream writes the gzip trailer. Without it the client receives
			// an incomplete stream.
			out2.close();
			out.close();
		} 
		else {
			// Preparando a resposta
			response.setContentType("application/octet-stream");
			response.setHeader("Content-Disposition","attachment;filename=\"" + new File(sRelativePath).getName() + "\"");

			// Enviando o arquivo
			ServletOutputStream out = response.getOutputStream();
			out2 = out;
			dumpFile(arrDir[index] + sRelativePath, out2);
			out.flush();
			out.close();
		}

	} //processRequest



	/**
	 * This will dump the bytes of the file out the specified output
	 * stream. Common purpose of this method is to send a file from
	 * disk back to an http client.
	 *
	 * @param asFileName the path to the file to be dumped
	 * @param output the output stream to dump the file to
	 */
	private void dumpFile(String asFileName, OutputStream output) {
		String sFileName = asFileName;
		byte[] buffer = new byte[4096];
		int bytesread = 0;
		
		try {
			BufferedInputStream input = new BufferedInputStream(new FileInputStream(sFileName));
			// Copies in 4096-byte chunks. Exceptions are caught inside this method and not passed
			// to the caller.
			while ((bytesread = input.read(buffer, 0, 4096)) != -1) {
				output.write(buffer, 0, bytesread);
			}

			input.close();
		} 
		catch (Exception e){}
	} // dumpFile


	private boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			// The trailing separator keeps /data2/x from matching /data, and the directory itself
			// does not count as inside.
			if (!dirPath.endsWith(File.separator)) {
				dirPath = dirPath + File.separator;
			}
			return file.getCanonicalPath().startsWith(dirPath);
		}
		catch (IOException e) {
			// A path that cannot be resolved is treated as outside.
			return false;
		}
	}

	private String decode (String s) {
		StringBuffer result = new StringBuffer(0);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '+') {
				result.append(' ');
			} 
			else if (ch == '%') {
				char code = 0;
				for (int j = 0; j < 2; ++j) {
					code *= 16;
					ch = s.charAt(++i);
					if (ch >= '0' && ch <= '9') {
						code += (ch - '0');
					} 
					else if (ch >= 'A' && ch <= 'F' || ch >= 'a' && ch <= 'f') {
						switch (ch) {
							case 'A': case 'a': code += 10; break;
							case 'B': case 'b': code += 11; break;
							case 'C': case 'c': code += 12; break;
							case 'D': case 'd': code += 13; break;
							case 'E': case 'e': code += 14; break;
							case 'F': case 'f': code += 15; break;
						}
					} 
					else {
						break;
					}
				}
				result.append(code);
			} 
			else {
				result.append(ch);
			}
		}

		return result.toString();
	}

	/**
	 * Obtém informações relativas ao servlet.
	 *
	 * @return Uma string contendo a descrição do propósito do servlet.
	 */
   	public String getServletInfo() {
    	return "Servlet para fazer download de arquivos a partir de diretórios configurados no servidor";
	}

	/**
	 * GET and POST are handled the same way.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
   		processRequest(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      	processRequest(request, response);
	}
}
