package com.ralsafen.framework.jetchart;

import com.jinsight.jetchart.Graph;
import com.ralsafen.framework.security.LoaderUtils;
import com.ralsafen.framework.util.Eval;
import com.ralsafen.framework.util.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Servlet responsavel para gerar o graphico.
 * 
 */
public class JetChartServlet extends HttpServlet {

    /**
     * Constante Tag.
     */
    public static final String TAG_CLASS = "class";

    /**
     * Constante Param Chart Dir.
     */
    public static final String PARAM_CHARTDIR = "chartDir";

    /**
     * Chart Dir.
     */
    private String chartDir;

    /**
     * Constante Extension .xml.
     */
    public static final String EXTENSION = ".xml";

    /**
     * Constante symbolic . path.length
     */
    public static final String PATHLENGTH = "path.length";

    /**
     * Constante path dir.
     */
    public static final String PATHDIR = "path[{0}].dir";

    /**
     * Lista de path de configuracao.
     */
    private ArrayList pathList;

    /**
     * Servlet Config.
     */
    private ServletConfig config;

    /**
     * @param config servlet config
     * @throws ServletException ServletException
     * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        this.config = config;

        pathList = new ArrayList();
        // path.length is required; a missing or non-numeric value fails init. A path[i].dir entry
        // that evaluates to null is skipped, so pathList can be shorter than length.
        int length = Integer.parseInt((String) Eval.getInstance()
                .evaluate(config.getInitParameter(PATHLENGTH)));

        for (int i = 0; i < length; i++) {
            // Example: i = 0 gives "path[0].dir". MessageFormat groups digits, so an index of 1000
            // or more would contain a separator.
            String key = MessageFormat.format(PATHDIR, new Integer(i));
            String path = (String) Eval.getInstance().evaluate(config
                    .getInitParameter(key));

            if (path != null) {
                this.pathList.add(path);
            }
        }

        // The value is prefixed directly to the temporary file name, so it needs a trailing '/' to
        // name a folder.
        chartDir = config.getInitParameter(PARAM_CHARTDIR);
    }

    /**
     * Procedimento para destruir instancia.
     * 
     * 
     * @see javax.servlet.GenericServlet#destroy()
     */
    public void destroy() {

    }

    /**
     * Retorna o relatorio.
     * 
     * @param name nome do arquivo
     * @return the inputstream
     * @throws ServletException ServletException
     * @throws IOException IOException
     */
    public InputStream findReport(String name) throws ServletException,
            IOException {
        // Tries each configured folder in order and returns the first match, or null if none has
        // the file. Example: path "/WEB-INF/charts/" and name "vendas" give
        // "/WEB-INF/charts/vendas.xml". Names starting with "/" are webapp files; other names are
        // classpath resources.
        InputStream result = null;

        for (int i = 0; result == null && i < pathList.size(); i++) {
            String path = (String) pathList.get(i);

            String fullname = path + name + JetChartServlet.EXTENSION;

            if (fullname.startsWith("/")) {

                // baseDir is the real path of the folder up to and including its last '/'. A name
                // that leaves it, for example through "..", ends the whole search with
                // FileNotFoundException instead of moving on to the next folder.
                String baseDir = config.getServletContext().getRealPath(
                        path.substring(0, path.lastIndexOf('/') + 1));
                fullname = config.getServletContext().getRealPath(fullname);
                if (!isWithin(baseDir, fullname)) {
                    throw new FileNotFoundException(name);
                }
                // ausente neste caminho: tenta o proximo
                if (new File(fullname).isFile()) {
                    result = new FileInputStream(fullname);
                }
            } else {
                result = LoaderUtils.getDefaultLoader().getResourceAsStream(
                        fullname);
            }
        }

        return result;
    }

    /**
     * Verifica se o arquivo esta dentro do diretorio base.
     * 
     * @param base diretorio base
     * @param target arquivo
     * @return true se o arquivo estiver dentro do diretorio
     * @throws IOException IOException
     */
    private static boolean isWithin(String base, String target)
            throws IOException {
        // getRealPath returns null when a path cannot be mapped to the filesystem; in that case
        // the check passes.
        if (base == null || target == null) {
            return true;
        }
        File dir = new File(base).getCanonicalFile();
        // Canonical forms resolve ".." and links. The target is accepted only if the base is one
        // of its ancestors.
        File parent = new File(target).getCanonicalFile().getParentFile();
        while (parent != null) {
            if (parent.equals(dir)) {
                return true;
            }
            parent = parent.getParentFile();
        }
        return false;
    }

    /**
     * Processa requisicaoe HttpServletResquest.
     * 
     * @param request ServletRequest
     * @param response ServletResponse
     * @throws ServletException ServletException
     * @throws IOException Eception de IO
     */
    protected void processRequest(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {

        // Example: "/app/grafico/vendas.chart" gives chartName "vendas". The URI needs a '.' after
        // its last '/'.
        String sUri = request.getRequestURI();
        int posIni = sUri.lastIndexOf('/');
        int posFim = sUri.lastIndexOf('.');

        //captura o valor apos a ultima barra
        if (posIni < 0) {
            posIni = -1;
        }

        String chartName = sUri.substring(posIni + 1, posFim);

        //Tipo Gif 
        response.setContentType("gif/octet-stream");
        InputStream fluxo = findReport(chartName);

        try {
            DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory
                    .newInstance();
            // Nao resolve entidades externas
            documentbuilderfactory.setFeature(
                    "http://xml.org/sax/features/external-general-entities",
                    false);
            documentbuilderfactory.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities",
                    false);
            DocumentBuilder documentbuilder = documentbuilderfactory
                    .newDocumentBuilder();
            Document document = documentbuilder.parse(fluxo);
            Element element = document.getDocumentElement();

            String classname = XmlUtils.getNodeValue(element,
                    JetChartServlet.TAG_CLASS);

            // The "class" element must name a ParameterGraph implementation with a public
            // no-argument constructor.
            ParameterGraph graphparms = (ParameterGraph) Class.forName(
                    classname).newInstance();
            Graph result = graphparms.parse(element);
            // Current time plus thread id keeps concurrent requests from writing to the same file.
            File file = new File(config.getServletContext().getRealPath(
                    chartDir + System.currentTimeMillis() + "_" + Thread.currentThread().getId() + ".gif"));
            graphparms.build(request, response, result, file);

            FileInputStream gif = new FileInputStream(file);

            try {
                while (gif.available() > 0) {
                    response.getOutputStream().write(gif.read());
                }
            } finally {
                // The temporary gif is deleted even when copying to the response fails.
                gif.close();
                file.delete();
            }
        } catch (Throwable e) {
            throw new ServletException(e);

        } finally {
            fluxo.close();
        }
    }

    /**
     * Metodo get.
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @throws ServletException
     *             ServletException
     * @throws IOException
     *             Exception de IO
     */
    protected void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Metodo post.
     * 
     * @param request ServletRequest
     * @param response ServletResponse
     * @throws ServletException Exception de Servlet
     * @throws IOException Exception IO
     */
    protected void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Recupera servlet info.
     * 
     * @return the servlet info
     * 
     * @see javax.servlet.GenericServlet#getServletInfo()
     */
    public String getServletInfo() {
        return "Graph Servlet";
    }
}
