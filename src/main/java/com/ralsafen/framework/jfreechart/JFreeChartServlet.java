/*
 * Serves chart images over HTTP. The last segment of the request URI, without its extension, names
 * an XML chart definition looked up along the search paths read by init. The definition's class
 * element names a ParameterGraph implementation, created fresh per request, which builds a dataset
 * and a JFreeChart and renders it into a temporary file under chartDir; that file is copied to the
 * response and then deleted. init must run before any request, since it fills pathList and
 * chartDir.
 */
package com.ralsafen.framework.jfreechart;

import com.ralsafen.framework.security.LoaderUtils;
import com.ralsafen.framework.util.Eval;
import com.ralsafen.framework.util.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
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

import org.jfree.chart.JFreeChart;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Representa um serviço http de geração de gráficos JFreeChart
 * 
 */
public class JFreeChartServlet extends HttpServlet {
    public static final String TAG_CLASS = "class";

    /**
     * Init parameter giving the webapp-relative prefix for temporary image files; it is joined
     * directly to the file name, so it needs its own trailing separator.
     */
    public final static String PARAM_CHARTDIR = "chartDir";

    private String chartDir;

    public final static String EXTENSION = ".xml";

    /**
     * Init parameters path.length and path[i].dir, for i from 0 up to that length, are each passed
     * through Eval before use.
     */
    public final static String PATHLENGTH = "path.length";

    public final static String PATHDIR = "path[{0}].dir";

    private java.util.ArrayList pathList;

    private ServletConfig config;

    // Initialize global variables
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        this.config = config;
        pathList = new ArrayList();
        // A count that does not evaluate to a decimal string makes parseInt throw, so init fails.
        int length = Integer.parseInt((String) Eval.getInstance().evaluate(
                config.getInitParameter(PATHLENGTH)));
        for (int i = 0; i < length; i++) {
            String key = MessageFormat.format(PATHDIR, new Object[] {
                    new Integer(i)}); //$NON-NLS-1$
            String path = (String) Eval.getInstance().evaluate(
                    config.getInitParameter(key)); //$NON-NLS-1$
            // Indices whose parameter evaluates to null are skipped, so the list may be shorter
            // than the count.
            if (path != null) {
                pathList.add(path);
            }
        }
        chartDir = config.getInitParameter(PARAM_CHARTDIR); //$NON-NLS-1$;
    }

    public void destroy() {
    }

    /**
     * Tries each search path in configured order and returns the first stream found, or null when
     * no path holds name plus .xml. Paths starting with / are resolved inside the web application
     * and must name an existing file; other paths are looked up as resources through the default
     * loader. For example, path /WEB-INF/charts/ and name vendas give /WEB-INF/charts/vendas.xml.
     * The caller closes the stream.
     */
    public InputStream findReport(String name) throws ServletException,
            IOException {
        InputStream result = null;
        for (int i = 0; result == null && i < pathList.size(); i++) {
            String path = (String) pathList.get(i);
            String fullname = path + name + EXTENSION;
            if (fullname.startsWith("/")) { //$NON-NLS-1$
                fullname = config.getServletContext().getRealPath(fullname);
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

    protected void processRequest(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        String sUri = request.getRequestURI();
        int posIni = sUri.lastIndexOf('/');
        int posFim = sUri.lastIndexOf('.');
        if (posIni < 0)
            posIni = -1;
        // For /app/graficos/vendas.chart this yields vendas. A URI with no dot, or whose last dot
        // falls before the last slash, makes substring throw.
        String chartName = sUri.substring(posIni + 1, posFim);
        response.setContentType("gif/octet-stream");
        // When no definition is found the stream is null, parse then fails, and the failure ends
        // as a ServletException.
        InputStream fluxo = findReport(chartName);

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            // External general and parameter entities are turned off, so the parser does not fetch
            // content referenced from the definition.
            factory.setFeature(
                    "http://xml.org/sax/features/external-general-entities",
                    false);
            factory.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities",
                    false);
            DocumentBuilder documentbuilder = factory.newDocumentBuilder();
            Document document = documentbuilder.parse(fluxo);
            Element element = document.getDocumentElement();
            String classname = XmlUtils.getNodeValue(element, TAG_CLASS); //$NON-NLS-1$
            // A new instance per request keeps the implementation's per-chart fields apart from
            // other requests; the class needs a public no-argument constructor.
            ParameterGraph graphparms = (ParameterGraph) Class.forName(
                    classname).newInstance();
            // createDataset runs before parse because it is evaluated as parse's argument.
            JFreeChart result = graphparms
                    .parse(element, graphparms.createDataset(element, request,
                            response));
            // Milliseconds plus thread id keep names distinct across threads serving requests at
            // the same moment.
            File file = new File(config.getServletContext().getRealPath(
                    chartDir + System.currentTimeMillis() + "_" + Thread.currentThread().getId() + ".gif"));
            // Width and height are read only after parse, which fills them from the definition.
            graphparms.build(request, response, result, file, graphparms
                    .getWidth(), graphparms.getHeight());
            FileInputStream gif = new FileInputStream(file);
            try {
                while (gif.available() > 0) {
                    response.getOutputStream().write(gif.read());
                }
            } finally {
                gif.close();
                file.delete();
            }
        } catch (Throwable e) {
            // Any failure, unchecked ones included, reaches the container as a ServletException
            // wrapping the cause.
            throw new ServletException(e);
        } finally {
            if (fluxo != null) {
                fluxo.close();
            }
        }
    }

    /** Handles the HTTP <code>GET</code> method. */
    protected void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    /** Handles the HTTP <code>POST</code> method. */
    protected void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    /** Returns a short description of the servlet. */
    public String getServletInfo() {
        return "Graph Servlet"; //$NON-NLS-1$
    }

}
