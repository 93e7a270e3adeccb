package com.ralsafen.framework.bean.http;

import com.ralsafen.framework.bean.BaseBean;
import com.ralsafen.framework.bean.BaseParameterBean;
import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.log4j.Logger;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Classe responsavel pelo recebimento das chamadas para NetBeans, bem como
 * controlar as listas de construtores destes para a otimizacao do processamento
 * 
 * <p>
 * 
 * A chamada das NetBeans seguem o formato http://[servidor]/[servlet]/Bean.trx
 *
 */
public class HttpServletBean extends HttpServlet
{

    public HttpServletBean()
    {
        super();
    }

    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }

    public void destroy()
    {
    }

    /**
     * Processado todas as chamadas de maneira unica.
     * 
     * @param request Intencao de processamento do servico
     * @param response Resposta para o solicitante do processamento
     * @exception ServletException Problemas no processamento do servico
     * @exception IOException Problemas diversos na comunicacao
     */

    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        Logger log = null;
        try
        {
            // Criando o objeto log
            log = Logger.getLogger("HttpServletBean");
            log.trace(">> HttpServletBean ()");

            // identificar o Bean
            String sClassName = request.getRequestURI();
            // The bean name is the last path segment without its extension, so
            // "/app/servlet/Cliente.trx" gives "Cliente".
            if ( sClassName.lastIndexOf('/') >= 0 )
                sClassName = sClassName.substring(sClassName.lastIndexOf('/') + 1);
            if ( sClassName.lastIndexOf('.') >= 0 )
                sClassName = sClassName.substring(0, sClassName.lastIndexOf('.'));
            log.trace("Bean [" + sClassName + "]");

            log.trace("Pegando o Schema do Fluxo");
            // The request body must hold exactly one serialized BaseParameterBean, for GET as well
            // as POST.
            ObjectInputStream in = new ObjectInputStream(request.getInputStream());
            // so as classes que os Bean's trocam: as mesmas confiaveis do canal JMS
            in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;java.sql.*;java.math.*;java.beans.*;com.ralsafen.**;!*"));
            // Classes outside the filter's allowed packages are rejected while the stream is read,
            // before the cast is reached.
            BaseParameterBean schema = (BaseParameterBean) in.readObject();
            in.close();

            log.trace("Criando o Bean");
            BaseBean bean = BeanManager.getBeanInstance(sClassName);
            bean.setBaseParameter(schema);

            try
            {
                log.trace("Executando o Bean");
                bean.execute();
    
                log.trace("Buscando o Schema");
                schema = bean.getBaseParameter();
                // The parameter is detached before the bean goes back to the pool, so a reused
                // instance never carries an earlier caller's schema.
                bean.setBaseParameter(null);

                // Pooling happens only after execute succeeds. A bean whose execute threw is not
                // returned to the pool.
                BeanManager.reuse(bean);

                log.trace("Escrevendo no Fluxo");
                ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
                out.writeObject(schema);
                out.close();
            }
            catch(Exception e) 
            {
                // A failure in the bean is serialized to the client as the response object instead
                // of an HTTP error. The client tells the two outcomes apart by the object's type.
                log.trace("Escrevendo no Fluxo");
                ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
                out.writeObject(e);
                out.close();
            }
            
            log.trace("<< HttpServletBean ()");
        }
        catch(Exception e)
        {
            // Failures outside the inner block, such as reading the request or looking up the
            // bean, surface as a ServletException.
            if ( log != null )
                log.trace("<< HttpServletBean ()");
            throw new ServletException(e);
        }
    }

    /**
     * Responde a uma solicitacao do tipo Get
     * 
     * @param request Intencao de processamento da Bean
     * @param response Resposta para o solicitante do processamento
     * @exception ServletException Problemas no processamento do servico
     * @exception IOException Problemas diversos na comunicacao
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        processRequest(request, response);
    }

    /**
     * Solicitacao do tipo Post. Esta implementacao chama a processRequest()
     * 
     * @param request Intencao de processamento do servico
     * @param response Resposta para o solicitante do processamento
     * @exception ServletException Problemas no processamento do servico
     * @exception IOException Problemas diversos na comunicacao
     */

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        processRequest(request, response);
    }

    /**
     * Retornar as informacoes referente ao servico
     * 
     * @return Uma String com as informacoes do Servico
     */
    public String getServletInfo()
    {
        return "Servlet para processamento dos Bean's de Negocios";
    }
}
