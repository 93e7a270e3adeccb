package com.ralsafen.framework.portal;

import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;

import java.io.IOException;

import javax.portlet.GenericPortlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * Portlet que encaminha as requisições para uma URL do struts.
 */
public class DefaultPortlet extends GenericPortlet {
    /** Constante do contexto do portlet. */
    public static final String CONFIG =  "com.ralsafen.framework.portal.config";
    
    /** Referencia a configuracao do portlet. */
    private PortletConfig config;
    
    /** Atributo de URL do struts. */
    private String strutsURL;
    
    /** Atributo de bean do struts. */
    private String strutsBEAN;
    
    /** Atributo de contexto do struts. */
    private String strutsCONTEXT;

    /** Constante do Parametro com a data de validade. */
    public static final String PARAM_VALIDADE = "expiration-date";

    /** Atributo utilizado para guardar a data em milisegundos. */
    private long validade;
    
    /**
     * Parametro com referencia a um portlet filho.
     */
    protected class ChildPortletParameter {
        
        /** Parametro utilizado para referenciar o portlet. */
        protected GenericPortlet portlet;
    }
    
    /**
     * Le os parametros de inicializacao do portlet.
     */
    public void init(PortletConfig config) throws PortletException {
        // super.init keeps the config, so the inherited GenericPortlet getters work.
        super.init(config);
        try {
            this.config = config;
            this.strutsURL = config.getInitParameter("struts-url");
            this.strutsBEAN = config.getInitParameter("struts-bean");
            this.strutsCONTEXT = config.getInitParameter("struts-context");
            // The value is read in milliseconds, on the same scale as System.currentTimeMillis().
            // Absent or empty gives -1, which means no expiry. A non-numeric value throws before
            // validade is set, so it keeps 0 and every request is then treated as expired.
            String strValidade =  config.getInitParameter(PARAM_VALIDADE);
            if (strValidade != null && strValidade.length()>0) 
                validade = Long.parseLong(strValidade);
            else
                validade = -1;
            if (strutsURL == null || strutsURL.trim().equals(""))
                throw new PortletException("The init param struts-url was not initialized");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Trata o modo de visualizacao.
     * @param request
     * @param response
     * @throws PortletException
     */
    public void doView(RenderRequest request, RenderResponse response) throws PortletException {
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        log.trace(">>> DefaultPortlet.doView");
        // targetAction selects the struts method. A missing or blank value falls back to the name
        // of the portlet mode.
        String method = request.getParameter("targetAction");
        if (method == null || method.trim().equals("")) 
            method = "doView";
        this.doRequest(method, request, response);
        log.trace("<<< DefaultPortlet.doView");
    }

    /**
     * Trata o modo de edicao.
     * @param request
     * @param response
     * @throws PortletException
     * @throws IOException
     */
    public void doEdit(RenderRequest request, RenderResponse response) throws PortletException, IOException {
        String method = request.getParameter("targetAction");
        if (method == null || method.trim().equals("")) 
            method = "doEdit";
        doRequest(method, request, response);
    }

    /**
     * Trata o modo de ajuda.
     * @param request
     * @param response
     * @throws PortletException
     * @throws IOException
     */
    public void doHelp(RenderRequest request, RenderResponse response) throws PortletException, IOException {
        String method = request.getParameter("targetAction");
        if (method == null || method.trim().equals("")) 
            method = "doHelp";
        doRequest(method, request, response);
    }

    /**
     * Copia o bean do struts do escopo de aplicacao para o escopo do portlet.
     * @param request
     */
    private void saveContext(RenderRequest request) {
        if (strutsBEAN != null) {
            // Copies the application-scope bean into portlet scope after the dispatch. The portlet
            // copy is removed when the application one is absent, so the next render restores
            // exactly what this request left.
            if (request.getPortletSession().getAttribute(strutsBEAN, PortletSession.APPLICATION_SCOPE) != null)
                request.getPortletSession().setAttribute(strutsBEAN, request.getPortletSession().getAttribute(strutsBEAN, PortletSession.APPLICATION_SCOPE));
            else
                request.getPortletSession().removeAttribute(strutsBEAN);
        }
    }

    /**
     * Copia o bean do struts do escopo do portlet para o escopo de aplicacao
     * e publica a configuracao do portlet.
     * @param request
     */
    private void restoreContext(RenderRequest request) {
        if (strutsBEAN != null) {
            // Before dispatch, this portlet's copy is put back into application scope, which all
            // portlets of the application share. An absent copy clears the shared attribute.
            if (request.getPortletSession().getAttribute(strutsBEAN) != null)
                request.getPortletSession().setAttribute(strutsBEAN, request.getPortletSession().getAttribute(strutsBEAN), PortletSession.APPLICATION_SCOPE);
            else
                request.getPortletSession().removeAttribute(strutsBEAN ,PortletSession.APPLICATION_SCOPE);
        }
        // Set on every request, so the included resource can read this portlet's config from
        // application scope.
        request.getPortletSession().setAttribute(CONFIG , this.config, PortletSession.APPLICATION_SCOPE);
    }

    /**
     * Encaminha a requisicao para a URL do struts.
     * @param method
     * @param request
     * @param response
     * @throws PortletException
     */
    private void doRequest(String method, RenderRequest request, RenderResponse response) throws PortletException {
        // The expiry check runs before any output is written. A value of -1 skips it.
        if (validade >= 0 &&  validade < System.currentTimeMillis())
            throw new PortletException("Validade deste portlet expirada");

        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        log.trace(">>> DefaultPortlet.doRequest");
        try {
            restoreContext(request);
            response.getWriter();
            try {
                if (strutsURL == null || strutsURL.trim().equals("")) {
                    log.error("The Struts URL is not defined");
                    throw new PortletException("The Struts URL is not defined");
                }
                log.trace("Struts URL => " + this.strutsURL);
                request.setAttribute("targetAction", method);
                // Without a context, the URL is included from this portlet application. With one,
                // context and URL travel as request attributes to "/crosscontext".
                if (strutsCONTEXT == null)
                    this.config.getPortletContext().getRequestDispatcher(strutsURL).include(request, response);
                else {
                    request.setAttribute("com.ralsafen.framework.portal.bridge.CONTEXT", strutsCONTEXT);
                    request.setAttribute("com.ralsafen.framework.portal.bridge.URL", strutsURL);
                    this.config.getPortletContext().getRequestDispatcher("/crosscontext").include(request, response);
                }
            } catch (Throwable e) {
                // Errors from the dispatch render the error page inside the portlet instead of
                // propagating, and the bean state is still saved afterwards.
                request.setAttribute("exception", e);
                this.config.getPortletContext().getRequestDispatcher("/pages/frm_erro.jsp").include(request, response);
            }
            // Runs after either the normal include or the error page.
            saveContext(request);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        log.trace("<<< DefaultPortlet.doView");
    }
}
