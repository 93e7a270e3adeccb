package com.ralsafen.framework.portal;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.struts.action.Action;
import com.ralsafen.framework.util.LocaleUtils;
import com.ralsafen.framework.util.ResourceBundleUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Classe basica para Portal.
 */
public abstract class PortalAction extends Action{
    
    /**
     * Método para processar as ações de formulários.
     */
    public ActionForward process(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {

        long inicio = Calendar.getInstance().getTimeInMillis();
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        log.trace(">>PortalAction.process()");
        
        //Utilização de locale
        
        try {
            // Locale setup is best effort: any Throwable thrown in this block, including a session
            // attribute that is not a String, is discarded and dispatch still goes on.
            long threadId = Thread.currentThread().getId(); 
            String user = (String)req.getSession().getAttribute(Globals.PORTAL_USER_NAME_KEY);
            String locale = (String)req.getSession().getAttribute(Globals.PORTAL_USER_LOCALE_KEY);
            
            log.trace("Setando locale do usuário " + user + " na thread[" + threadId + "] do módulo " + ResourceBundleUtils.getModulo() + ".");

            LocaleUtils.getInstance().setCurrentLocale(user, locale);
            LocaleUtils.getInstance().setThreadIdUser(threadId, user);
        } catch (Throwable t) {}
        
        
        
        //Obtenção do targetAction
        String targetAction = null;
        // A request parameter named targetAction takes precedence over a request attribute of the
        // same name.
        if (req.getParameter("targetAction")!=null)
            targetAction = req.getParameter("targetAction");
        else        
            targetAction = (String)req.getAttribute("targetAction");
        log.trace("TargetAction: " + targetAction);
        //Cria parâmetros para invocação de métodos
        Class[] params = {ActionMapping.class, ActionForm.class, HttpServletRequest.class, HttpServletResponse.class};
        Object[] args = {mapping, form, req, res};
        
        //Executar o método
        Method method = null;
        // A null or blank target falls back to doView. A non-blank value is looked up untrimmed,
        // so " doEdit" finds no method.
        if (targetAction == null || "".equals(targetAction.trim()))
            targetAction = "doView";
        try {
            // getMethod finds only public methods, inherited ones included, whose parameters are
            // exactly mapping, form, request and response.
            method = this.getClass().getMethod(targetAction,params);
        } catch (NoSuchMethodException e) {
            throw new BusinessException("The method " + targetAction + " does not exist");
        }
        // A public method that exists is still refused unless isDispatchMethod accepts it. The
        // message is the same as for a missing method.
        if (!isDispatchMethod(method))
            throw new BusinessException("The method " + targetAction + " does not exist");
        log.trace("Vai chamar o método: " + targetAction);
        
        ActionForward forward = null;
        try {
            // The target must return an ActionForward or null; any other return type fails this
            // cast.
            forward = (ActionForward)method.invoke(this, args);
        } catch (InvocationTargetException e) {
            // Only exceptions thrown inside the target are logged and wrapped here;
            // IllegalAccessException propagates unchanged.
            log.printStackTrace(e.getTargetException());
            throw new BusinessException("Erro ao executar o método " + targetAction + "\n" + e.getTargetException());
        }
        
        log.trace("Sair do método: " + targetAction);

        
        if (forward!=null) {
            log.trace("A classe de retorno foi: " + forward.getClass());
            log.trace("O forward é o: " + forward.getName());
        } 
        else 
            log.trace("O forward é null");
        
        log.trace("Verifica se o tempo máximo foi excedido");
        long tempo = Calendar.getInstance().getTimeInMillis() - inicio;
        // Threshold in milliseconds. Unset or blank means 1000. Zero or negative turns the warning
        // off, and a non-numeric value throws after the action has already run.
        String sTempoMax = System.getProperty("trace.action.maxexectime");
        long tempoMax = 0;
        if (sTempoMax!=null && !"".equals(sTempoMax.trim()))
            tempoMax = Long.parseLong(sTempoMax.trim());
        else
            tempoMax = 1000;
        // The limit is inclusive: with the default 1000, a run of exactly 1000 ms warns.
        if (tempoMax > 0 && tempoMax <= tempo) {            
            log.warn("Execução do action " + this.getClass().getName() + " levou " + tempo + " ms" 
                    + " e o tamanho do retorno foi de " + res.getWriter().toString().length() + " bytes");
        }
        
        log.trace("<<PortalAction.process()");
        
        return forward;
    }

    /**
     * Indica se o método pode ser acionado pelo targetAction: deve ser
     * declarado nesta classe ou em suas subclasses e não pode ser o próprio
     * ponto de entrada do action.
     */
    private static boolean isDispatchMethod(Method method) {
        String name = method.getName();
        // Excluding the entry points by name keeps a request from dispatching back into process or
        // execute.
        if ("process".equals(name) || "execute".equals(name))
            return false;
        // Methods declared in Action or Object fail this check even though getMethod can find
        // them.
        return PortalAction.class.isAssignableFrom(method.getDeclaringClass());
    }
    
    /**
     * Trata ação de visualizacao.
     * 
     * @return O retorno possivel dependendo se houve um erro ou nao 
     * @param mapping O mapeamento utilizar
     * @param form O form utilizado
     * @param req A request utilizada
     * @param res A response a ser retornada
     * @throws BusinessException O erro gerado ao tentar uma requisicao
     */
    public abstract ActionForward doView(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws BusinessException;
    
    /**
     * Trata ação de edicao.
     * 
     * @return O retorno possivel dependendo se houve um erro ou nao 
     * @param mapping O mapeamento utilizar
     * @param form O form utilizado
     * @param req A request utilizada
     * @param res A response a ser retornada
     * @throws BusinessException O erro gerado ao tentar uma requisicao
     */
    public abstract ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws BusinessException;

    /**
     * Trata ação de ajuda.
     * 
     * @return O retorno possivel dependendo se houve um erro ou nao 
     * @param mapping O mapeamento utilizar
     * @param form O form utilizado
     * @param req A request utilizada
     * @param res A response a ser retornada
     * @throws BusinessException O erro gerado ao tentar uma requisicao
     */
    public abstract ActionForward doHelp(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws BusinessException;
    
    /**
     * Trata ação de resetar.
     *
     * @param mapping O mapeamento utilizado
     * @param form O formulary utilizado
     * @param req A requisição a ser utilizada
     * @param res resposta a ser retornada
     * @return O retorno possivel dependendo se houve um erro ou nao 
     * @throws java.lang.Exception O erro gerado ao tentar uma requisicao
     *
     */
    public ActionForward doReset(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
        form.reset(mapping, req);
        // A null forward is returned unchanged by process.
        return null;
    }
}
