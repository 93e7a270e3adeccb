package com.ralsafen.framework.config;

import com.ralsafen.framework.bean.jms.JmsApp;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * Servlet de configuração que, após a inicialização, inicia o JmsApp.
 */
public class ApplicationConfigServlet extends ConfigServlet
{
    @Override
    public void init(ServletConfig servletConfig) throws ServletException
    {
	// Runs after super.init, so the servlet configuration is in place before JmsApp starts; main
	// receives a null array.
	super.init(servletConfig);
	String[] args = null;
	JmsApp.main(args);
    }
}
