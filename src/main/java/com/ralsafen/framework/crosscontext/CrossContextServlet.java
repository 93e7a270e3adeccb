/*
 * A servlet that relays a request to the servlet mapped at "/local" in another web application on
 * the same container. init reads suffix-to-action pairs and a list of allowed contexts from init
 * parameters. processRequest resolves the target context, URL and dispatch method from request
 * parameters or attributes and rejects contexts that are not listed. It copies this session's
 * attributes into a map the other context can reach, then includes or forwards. Afterwards it
 * writes the map back into this session and removes names that are no longer in the map. doGet and
 * doPost both delegate to processRequest.
 */
package com.ralsafen.framework.crosscontext;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CrossContextServlet extends HttpServlet {

        /**
         * Holds SuffixItem entries in init-parameter order; both lookup methods stop at the first
         * matching suffix.
         */
        public ArrayList listSuffixes;

        /** Contextos para onde a ponte pode despachar (listContexts[i]) */
        public ArrayList listContexts;

        /**
         * Pairs a file extension, written without the dot, with the action processRequest compares
         * case-insensitively against "forward" and "include".
         */
        class SuffixItem {
                public String suffix;
                public String action;
        }

        /** Initializes the servlet.
         */
        public void init(ServletConfig config) throws ServletException    {
                // Calling super.init keeps the config available, since processRequest later
                // reaches the ServletContext through getServletConfig.
                super.init(config);
                listSuffixes = new ArrayList();
                // Expected parameters: listSuffixes.length = N, then listSuffixes[0].suffix,
                // listSuffixes[0].action, and so on; without the length the list stays empty, and
                // a non-numeric length makes parseInt throw and init fail.
                String str_QtSufixo = config.getInitParameter("listSuffixes.length");
                if (str_QtSufixo == null) {
                        ;
                }
                else {
                        int qtSufixo = Integer.parseInt(str_QtSufixo);

                        for(int i=0; i< qtSufixo; i++) {
                                String str_Sufixo_nome = config.getInitParameter("listSuffixes["+i+"].suffix");
                                String str_Sufixo_acao = config.getInitParameter("listSuffixes["+i+"].action");
                                // A missing suffix or action at any index from 0 to N-1 aborts
                                // init.
                                if ((str_Sufixo_nome == null) || (str_Sufixo_acao == null))
                                        throw new IllegalArgumentException("Sufixo ou nome nao informados");
                                SuffixItem item = new SuffixItem();
                                item.action = str_Sufixo_acao;
                                item.suffix = str_Sufixo_nome;
                                listSuffixes.add(item);
                        }
                }
                listContexts = new ArrayList();
                String str_QtContexto = config.getInitParameter("listContexts.length");
                // With listContexts.length = 2 this reads listContexts[0] and listContexts[1],
                // adding a missing entry as null; with no length the list is empty and every
                // request fails the whitelist check.
                for (int i = 0; str_QtContexto != null && i < Integer.parseInt(str_QtContexto); i++) {
                        listContexts.add(config.getInitParameter("listContexts[" + i + "]"));
                }
        }

        /**
         * Returns true if url ends with ".suffix" or contains ".suffix?" for any configured
         * suffix; with suffix "jsp", "/a/b.jsp" and "/a/b.jsp?x=1" match and "/a/b.jspx" does not.
         * url must be non-null.
         */
        public boolean urlInSuffixList(String url) {
                Logger log = LoggerManager.getLogger("com.ralsafen.framework");

                log.trace(">> CrossContextServlet.urlInSuffixList(String url)");

                boolean result = false;
                log.trace("url            => ["+url+"]");
                log.trace("Qtd de sufixos => ["+listSuffixes.size()+"]");

                for (int i=0; !result && (i<listSuffixes.size()); i++) {
                        SuffixItem item = (SuffixItem) listSuffixes.get(i);
                        String suffix = item.suffix;
                        log.trace("Sufixo = [" + suffix + "]");
                        result = url.endsWith("."+suffix) || (url.indexOf("."+suffix+"?") >= 0);
                        log.trace("Resultado => " + result);
                }

                log.trace("<< CrossContextServlet.urlInSuffixList(String url)");
                return result;
        }

        /**
         * Same match rule as urlInSuffixList, but returns the action of the first matching item,
         * or "" when none matches; the loop stops once result is non-empty.
         */
        public String suffixAction(String url) {
                Logger log = LoggerManager.getLogger("com.ralsafen.framework");

                log.trace(">> CrossContextServlet.suffixAction()");
                log.trace("url do sufixo => [" + url + "]");
                log.trace("listSuffixes => [" + listSuffixes + "]");
                String result = "";
                for (int i=0; (("".equals(result)) &&(i<listSuffixes.size())); i++) {
                        SuffixItem item = (SuffixItem) listSuffixes.get(i);
                        log.trace("item => " + item.action);
                        String suffix = item.suffix;
                        log.trace("suffix => " + suffix);

                        if ( url.endsWith("."+suffix) || (url.indexOf("."+suffix+"?") >= 0)) {
                                log.trace("Entrou no IF");
                                result = item.action;
                        }
                }

                log.trace("result = " + result);
                log.trace("<< CrossContextServlet.suffixAction()");
                return result;
        }

        /** Destroys the servlet.
         */
        public void destroy() {

        }


        /** Processes requests for both HTTP GET and POST methods.
         * @param request servlet request
         * @param response servlet response
         */
        protected void processRequest(HttpServletRequest request, HttpServletResponse response)
                throws ServletException, IOException {
                // This logger differs from the "com.ralsafen.framework" logger used by the two
                // suffix helpers.
                Logger log = Logger.getLogger("crosscontext");
                log.trace(">>CrossContextServlet.processRequest");
                try {
                        // All four start null, so each first "== null" test below is true; for
                        // each value a request parameter is tried before the attribute of the same
                        // name.
                        String CONTEXT = null;
                        String URL = null;
                        String PARAM = null;
                        String METHOD = null;

                        // 1a. Tentativa de ler o CONTEXT/URL dos parametros e atributos do request.

                        if (PARAM == null)
                                PARAM = request.getParameter("com.ralsafen.framework.portal.bridge.PARAM");
                        // Concatenating with "" turns an attribute of any type into its toString
                        // form.
                        if ((PARAM == null) && (request.getAttribute("com.ralsafen.framework.portal.bridge.PARAM") != null))
                                PARAM = ""+request.getAttribute("com.ralsafen.framework.portal.bridge.PARAM");

                        // With no PARAM, CONTEXT, URL and METHOD each come from the request
                        // parameter, falling back to the attribute.
                        if (PARAM == null) {
                                if (CONTEXT == null)
                                        CONTEXT = request.getParameter("com.ralsafen.framework.portal.bridge.CONTEXT");
                                if ((CONTEXT == null) && (request.getAttribute("com.ralsafen.framework.portal.bridge.CONTEXT") != null))
                                        CONTEXT =  ""+request.getAttribute("com.ralsafen.framework.portal.bridge.CONTEXT");

                                if (URL == null)
                                        URL = request.getParameter("com.ralsafen.framework.portal.bridge.URL");
                                if ((URL == null) && (request.getAttribute("com.ralsafen.framework.portal.bridge.URL") != null))
                                        URL =  ""+request.getAttribute("com.ralsafen.framework.portal.bridge.URL");

                                if (METHOD == null)
                                        METHOD = request.getParameter("com.ralsafen.framework.portal.bridge.METHOD");
                                if ((METHOD == null) && (request.getAttribute("com.ralsafen.framework.portal.bridge.METHOD") != null))
                                        METHOD =  ""+request.getAttribute("com.ralsafen.framework.portal.bridge.METHOD");

                        }
                        // 2a. Tentativa de ler o CONTEXT e URL dos atributos do request.
                        if (PARAM != null && PARAM.equals("request")) {
                                // PARAM "request" reads only attributes, and PARAM "url" reads
                                // only parameters; any other PARAM value leaves all three null, so
                                // the check below throws.
                                if ((CONTEXT == null) && (request.getAttribute("com.ralsafen.framework.portal.bridge.CONTEXT") != null))
                                        CONTEXT =  ""+request.getAttribute("com.ralsafen.framework.portal.bridge.CONTEXT");

                                if ((URL == null) && (request.getAttribute("com.ralsafen.framework.portal.bridge.URL") != null))
                                        URL =  ""+request.getAttribute("com.ralsafen.framework.portal.bridge.URL");

                                if ((METHOD == null) && (request.getAttribute("com.ralsafen.framework.portal.bridge.METHOD") != null))
                                        METHOD =  ""+request.getAttribute("com.ralsafen.framework.portal.bridge.METHOD");
                        }
                        else if (PARAM != null && PARAM.equals("url")) {
                                 if (CONTEXT == null)
                                        CONTEXT = request.getParameter("com.ralsafen.framework.portal.bridge.CONTEXT");
                                if (URL == null)
                                        URL = request.getParameter("com.ralsafen.framework.portal.bridge.URL");
                                if (METHOD == null)
                                        METHOD = request.getParameter("com.ralsafen.framework.portal.bridge.METHOD");
                        }

                        log.trace("CONTEXT ["+CONTEXT+"]");
                        // Ensures a leading slash, so "page.jsp" becomes "/page.jsp".
                        if (URL != null && !URL.startsWith("/"))
                                URL = "/"+URL;
                        log.trace("URL ["+URL+"]");

                        // CONTEXT and URL are required; METHOD may stay null and is then chosen
                        // from the URL suffix.
                        if ((URL == null) || (CONTEXT == null))
                                throw new BusinessException("Context or URL not supplied");

                        // Exact string match against the configured entries: a request for "/app2"
                        // passes only if "/app2" itself is listed.
                        if (!listContexts.contains(CONTEXT))
                                throw new BusinessException("Context [" + CONTEXT + "] not allowed");

                        // The resolved values are written back as attributes so the target
                        // "/local" servlet can read them, even when they arrived as parameters.
                        request.setAttribute("com.ralsafen.framework.portal.bridge.CONTEXT", CONTEXT);
                        request.setAttribute("com.ralsafen.framework.portal.bridge.URL", URL);
                        request.setAttribute("com.ralsafen.framework.portal.bridge.ORIGINAL_CONTEXT", request.getContextPath());

                        // The map holds references to this session's attribute values under their
                        // names, not copies; getSession() creates a session if there is none.
                        HashMap session = new HashMap();
                        Enumeration enumeration = request.getSession().getAttributeNames();

                        while (enumeration.hasMoreElements()) {
                        String name = ""+enumeration.nextElement();
                            log.trace("Colocando a referencia do atributo ["+name+"] para cópia para a sessão do outro contexto = ["+request.getSession().getAttribute(name)+"]");
                            session.put(name, request.getSession().getAttribute(name));
                        }

                        // Published on the request so the target context, which has its own
                        // session, can read and change the same map; it is read back after
                        // dispatch.
                        request.setAttribute("com.ralsafen.framework.portal.bridge.SESSION", session);
                        log.trace("ORIGINAL_CONTEXT ["+request.getContextPath()+"]");
                        log.trace("METHOD ["+METHOD+"]");
                        log.trace("URL ["+URL+"]");

                        // getContext needs the container to allow cross-context access to CONTEXT.
                        ServletContext contextinstance = getServletConfig().getServletContext().getContext(CONTEXT);

                        // Branch order decides the mode. With no METHOD and no configured suffix,
                        // the request is included. With METHOD null and URL "/x.do" where "do"
                        // maps to forward, it is forwarded. With METHOD "include" and a suffix
                        // mapped to forward, it is still forwarded, because forward is tested
                        // first. If nothing matches, it throws.
                        if ((METHOD == null) && (!urlInSuffixList(URL)))
                        {
                                request.setAttribute("com.ralsafen.framework.portal.bridge.METHOD", "include");
                                // Every dispatch targets "/local" in the other context; the real
                                // URL travels in the URL attribute, and METHOD is overwritten with
                                // the mode actually used.
                                contextinstance.getRequestDispatcher("/local").include(request, response);
                        }
                        else if (((METHOD != null) && "forward".equals(METHOD)) || (suffixAction(URL).equalsIgnoreCase("forward")))
                        {
                                log.trace("forward ["+URL+"]");
                                request.setAttribute("com.ralsafen.framework.portal.bridge.METHOD", "forward");
                                // After forward returns, control still continues to the session
                                // sync below.
                                contextinstance.getRequestDispatcher("/local").forward(request, response);
                        }
                        else if (((METHOD != null) && "include".equals(METHOD)) || (suffixAction(URL).equalsIgnoreCase("include")))
                        {
                                log.trace("include ["+URL+"]");
                                request.setAttribute("com.ralsafen.framework.portal.bridge.METHOD", "include");
                                contextinstance.getRequestDispatcher("/local").include(request, response);
                        }
                        else {
                                throw new IllegalArgumentException("Sufixo incorreto para a URL ["+URL+"]");
                        }

            // Returns the existing session or creates one.
            HttpSession thisSession =  request.getSession(true);
            //Segunda sincronizacao entre os atributos de sessão deste contexto com o outro
                Map otherSession =  (Map)request.getAttribute("com.ralsafen.framework.portal.bridge.SESSION");
                if (otherSession != null) {

                    log.trace("Segunda copia de atributos (depois dos includes para local)");
                    for(Iterator iterator = otherSession.entrySet().iterator(); iterator.hasNext(); ) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            String name = ""+entry.getKey();
                            Object otherAttr = entry.getValue();
                        Object thisAttr = thisSession.getAttribute(name);
                            // Only values that are a different object are set, so an attribute
                            // still holding the same object is not bound again.
                            if (otherAttr != thisAttr) {
                                thisSession.setAttribute(name, otherAttr);
                            }
                    }
                    // Names are collected first and removed in a separate loop, so the session is
                    // not changed while its names are being enumerated.
                    HashSet set2delete = new HashSet();
                    log.trace("Vai verificar os atributos a excluir");
                    for(enumeration = thisSession.getAttributeNames();enumeration.hasMoreElements();) {
                            //Verificando se houve remocao de atributos
                            String name = ""+enumeration.nextElement();
                            Object otherAttr = otherSession.get(name);
                            // A name that is missing from the map or maps to null is removed; if
                            // the other context dropped "cart" from the map, this session loses
                            // "cart".
                            if (otherAttr == null) {
                                log.trace("O Atributo ["+name+"] é nulo");
                                set2delete.add(name);
                            }
                            else {
                                 log.trace("O Atributo ["+name+"] não é nulo");
                            }
                    }
                    for (Iterator iterator = set2delete.iterator(); iterator.hasNext(); ) {
                            String name = ""+iterator.next();
                            log.trace("Tirando o Atributo ["+name+"] dessa sessão");
                            thisSession.removeAttribute(name);
                    }
                }
        } finally {
            // Logs the exit even when a check or dispatch throws; the exception still propagates
            // to the container.
            log.trace("<<CrossContextServlet.processRequest");
        }
    }

        /** Handles the HTTP GET method.
         * @param request servlet request
         * @param response servlet response
         */
        protected void doGet(HttpServletRequest request, HttpServletResponse response)
                throws ServletException, IOException {
                // Set before dispatch; GET and POST share the same processing.
                response.setContentType("text/html");
                processRequest(request, response);
        }

        /** Handles the HTTP POST method.
         * @param request servlet request
         * @param response servlet response
         */
        protected void doPost(HttpServletRequest request, HttpServletResponse response)
                throws ServletException, IOException {
                response.setContentType("text/html");
                processRequest(request, response);
        }

        /** Returns a short description of the servlet.
         */
        public String getServletInfo() {
                return "Cross Context Servlet";
        }

}
