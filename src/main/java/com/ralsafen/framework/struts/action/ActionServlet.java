/*
 * Extends the Struts action servlet so that startup loads per-locale property bundles and each
 * request gets extra handling before Struts dispatches it. init evaluates the "config" init
 * parameter through Eval, builds the default module's configuration, and, for every
 * message-resources entry and every configured locale, loads a bundle into ResourceBundleUtils
 * under a key prefixed by the module name. It does the same for the excalibur bundle before
 * super.init runs. process sets a cache header and, for requests under "/portal", rewrites the
 * include path info before delegating to Struts.
 */
package com.ralsafen.framework.struts.action;

import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.util.Eval;
import com.ralsafen.framework.util.LocaleUtils;
import com.ralsafen.framework.util.ResourceBundleUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.PropertyResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.config.MessageResourcesConfig;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.util.RequestUtils;

/**
 * ActionServlet de extensão do struts
 *
 */
public class ActionServlet extends org.apache.struts.action.ActionServlet {
	/**
	 * Assigned on each call to process; init and initOther declare local loggers that shadow this
	 * field.
	 */
	Logger log = null;

	/**
	 * @see org.apache.struts.action.ActionServlet#initOther()
	 */
	protected void initOther() throws ServletException {
		super.initOther();

		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.info(">> ActionServlet.initOther()");
		String value = null;

		value = this.getServletConfig().getInitParameter("config");
		if (value != null) {
			// Concatenating with "" turns the evaluated result into a String, so a null result
			// becomes the text "null".
			this.config = "" + Eval.getInstance().evaluate(value);
		}

		log.info(">> ActionServlet.initOther()");


	}

	/**
	 * @see javax.servlet.http.HttpServlet#init()
	 */
	public void init() throws ServletException {

		Logger log = LoggerManager.getLogger("com.ralsafen.framework");

		log.info(">> ActionServlet.init()");
		// le o init-param config antes: o super.init() so o faz depois
		initOther();
		// Depends on initOther having already set this.config; the module config is used here only
		// to list the message-resource parameters.
		ModuleConfig moduleConfig = initModuleConfig("", this.config);

		MessageResourcesConfig mrcs[] = moduleConfig.findMessageResourcesConfigs();
		String arq = "";
		PropertyResourceBundle propertyResourceBundle = null;
		String chave = "";

		String modulo = ResourceBundleUtils.getModulo();

		// Le do arquivo base as linguagens
		String sLocales = System.getProperty(modulo+".locales");
		String[] locales = null;
		// An unset or empty "<modulo>.locales" property leaves only the default locale; otherwise
		// values are split on commas without trimming, so "pt, en" yields " en".
		if(sLocales != null && !"".equals(sLocales)){
			locales = sLocales.split(",");
		}else{
			//Define a linguagem default
			locales = new String[]{LocaleUtils.getDefault()}; 
		}

		for (int i = 0; i < mrcs.length; i++) {
			String parameter = mrcs[i].getParameter();
			chave = modulo + "." + parameter;

			//Define o lugar por onde ira começar uma nova linguagem
			arq = parameter.split(".properties")[0];
			for (int j=0; j<locales.length; j++) {
			// Reset on every pass because the previous locale changed arq. Example: parameter
			// "resources.messages" with non-default locale "en" gives
			// "resources/messages_en.properties" and key modulo + ".resources.messages_en"; the
			// default locale gives "resources/messages.properties" and key modulo +
			// ".resources.messages".
			arq = parameter.split(".properties")[0];
			if(LocaleUtils.getDefault().equals(locales[j])){
				arq = arq.replace('.', '/') + ".properties";
				chave = modulo + "." + parameter;
			}else{
				arq = arq.replace('.', '/');
				arq += "_" + locales[j] + ".properties";
				chave = modulo + "." + parameter +  "_" + locales[j];
			}

			
			log.info("Carregando Bundle - [" + arq + "]");
			try {
				// A missing file makes getResourceAsStream return null and the constructor throw;
				// the catch logs it, so only that bundle is skipped.
				propertyResourceBundle = new PropertyResourceBundle(Thread.currentThread().getContextClassLoader()
						.getResourceAsStream(arq));
				ResourceBundleUtils.getInstance().addResourceBundle(chave,
						propertyResourceBundle);
			} catch (Throwable e) {
				log.info("Arquivo de propriedades " + arq + " nao encontrado.");
			}

			}
		}
		
		//Adiciona Resource Bundle do arquivo excalibur, da mesma moda que foi feito acima
		//Faz para o excalibur
		for (int j=0; j<locales.length; j++) {
			PropertyResourceBundle localePropertyResourceBundle = null;
			chave = modulo + ".resources.excalibur";
			
			if(LocaleUtils.getDefault().equals(locales[j])){
				arq = "resources/excalibur.properties";
				chave = modulo + ".resources.excalibur";
			}else{
				arq = "resources/excalibur_" + locales[j] + ".properties";
				chave = modulo + ".resources.excalibur_" +  locales[j] ;
			}
			
			log.info("Carregando Bundle - [" + arq + "]");
			try {
				localePropertyResourceBundle = new PropertyResourceBundle(Thread.currentThread().getContextClassLoader()
						.getResourceAsStream(arq));
				ResourceBundleUtils.getInstance().addResourceBundle(chave,
						localePropertyResourceBundle);
			} catch (Throwable e) {
				log.info("Arquivo de propriedades " + arq + " nao encontrado.");
			}
		}
		
		// Bundles are registered before the standard Struts initialisation runs.
		super.init();

		log.info("<< ActionServlet.init()");
	}

	/**
	 * @param request
	 * @param response
	 * @throws IOException
	 * @throws ServletException
	 * @see org.apache.struts.action.ActionServlet#process(javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	protected void process(HttpServletRequest request, HttpServletResponse response) throws IOException,
			ServletException {
		try {
			log = Logger.getLogger("process_action");
		} catch (Throwable ex) {
			throw new ServletException(ex.getMessage());
		}
		log.trace(">>ActionServlet.process");
		Locale browserLocale = request.getLocale();
		log.trace("Locale do usuario no Request [" + browserLocale.getLanguage() + "_" + browserLocale.getCountry()
				+ "]");
		log.trace("Locale do usuario no Struts  [" + RequestUtils.getUserLocale(request, null) + "]");

		// max-age=0 makes caches treat each response as immediately stale.
		response.setHeader("Cache-Control", "max-age=0");

		if ("/portal".equals(request.getServletPath())) {
			String url = (String) request.getAttribute("org.apache.catalina.core.DISPATCHER_REQUEST_PATH");
			// Strips a three-character extension whose dot is third from the end, so
			// "/app/login.do" becomes "/app/login". The result is then exposed as the include path
			// info that Struts uses for mapping.
			if (url.charAt(url.length() - 3) == '.') {
				url = url.substring(0, url.length() - 3);
			}
			request.setAttribute("javax.servlet.include.path_info", url);
		}
		super.process(request, response);

		log.trace("Locale do usuario no Struts após execução [" + request.getSession().getAttribute("org.apache.struts.action.LOCALE") + "]");
		log.trace("<<ActionServlet.process");
	}

}
