/*
 * Adds date and timestamp patterns for the SQL converters to ConfigServlet's Struts reset. Unless
 * the system property user.resetStruts is "false", it reads the init parameters through
 * evalinstance and runs the parent reset. It then registers the configured patterns and a fixed
 * set of month/year patterns.
 */
package com.ralsafen.framework.config;

import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.struts.converters.SqlDateConverter;
import com.ralsafen.framework.struts.converters.SqlTimestampConverter;


import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * Classe para Configuração.
 *
 */
public class ConfigServlet_pt_br extends ConfigServlet
{
    @Override
    public void resetStruts(ServletConfig servletConfig) throws ServletException
    {
	// Instancia Logger do Framework
	Logger log = LoggerManager.getLogger("com.ralsafen.framework");
	log.trace(">>ConfigServlet_pt_br.resetStruts");

	// A propriedade de sistema user.resetStruts=false desativa o reset
	String parm = System.getProperty("user.resetStruts");
	// The check ignores case, so "FALSE" also skips the reset; if the property is missing or has
	// any other value, the reset runs.
	if (parm != null && parm.equalsIgnoreCase("false"))
	{
	    return;
	}
	String idioma, pais, data, timestamp, strutsChainLen;

	// Each value is cast to String outside the try, so a ClassCastException here is not caught by
	// the handler below.
	idioma = (String) evalinstance.evaluate(servletConfig.getInitParameter("language"));
	pais = (String) evalinstance.evaluate(servletConfig.getInitParameter("country"));

	// Padrões das datas
	data = (String) evalinstance.evaluate(servletConfig.getInitParameter("data"));
	timestamp = (String) evalinstance.evaluate(servletConfig.getInitParameter("timestamp"));

	// Numero de Chains a usar
	strutsChainLen = (String) evalinstance.evaluate(servletConfig.getInitParameter("strutschain.length"));

	try
	{
	    // The parent reset runs first, so any failure there also skips every pattern registration
	    // below.
	    super.resetStruts(servletConfig);

	    if (timestamp != null)
	    {
		SqlTimestampConverter.addPattern(timestamp);
	    }
	    if (data != null)
	    {
		// The date pattern, for example "dd/MM/yyyy", goes to both converters, while the timestamp
		// pattern only reaches the timestamp converter.
		SqlTimestampConverter.addPattern(data);
		SqlDateConverter.addPattern(data);
	    }

	    // These month/year patterns are added on every reset, whatever the init parameters say.
	    SqlDateConverter.addPattern("MM/yy");
	    SqlTimestampConverter.addPattern("MM/yy");
	    SqlDateConverter.addPattern("MM/yyyy");
	    SqlTimestampConverter.addPattern("MM/yyyy");
	}
	catch (Throwable e)
	{
	    // Any Throwable is logged and swallowed, so the servlet's init goes on without the chain.
	    log.error("N\u00e3o foi poss\u00ed\u00advel inicializar o Chain do Struts.");
	    log.printStackTrace(e);
	    return;
	}
	finally
	{
	    log.trace("<<ConfigServlet_pt_br.resetStruts");
	}
    }
}
