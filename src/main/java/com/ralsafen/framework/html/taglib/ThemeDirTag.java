package com.ralsafen.framework.html.taglib;

import com.nabhinc.portal.core.PortalServlet;
import com.ralsafen.framework.util.LocaleUtils;

import java.lang.reflect.Field;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.taglib.TagUtils;

public class ThemeDirTag extends TagSupport {

	public static String tpLocale;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {
		TagUtils.getInstance().write(pageContext,
				getThemeDir((HttpServletRequest) pageContext.getRequest()));

		// The body is rendered after the theme directory.
		return Tag.EVAL_BODY_INCLUDE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
	 */
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.TagSupport#release()
	 */
	public void release() {
		super.release();
	}

	/*
	 * Funcao utilizada para recuperar a url do tema do cliente com algumas
	 * identificacoes requeridas pela biblioteca
	 */
	public String getThemeDir(HttpServletRequest request) throws JspException {
		
		// Diretorio de themas principal no portal (nao alterar/cuidado)
		String theme = "default";
		String themesDir = "/" + PortalServlet.getThemesDir() + "/";
		
		// Locale padrao do thread, personalizado
		long threadId = Thread.currentThread().getId();
		String sLocale = LocaleUtils.getInstance().getCurrentLocaleByThreadId(threadId);
		
		Object userConfig = null;
		String userID = null;
		String userConfigLocale = null;
		String path = null;

		try {
			// Configuracao personalizada e completa que contem as configuracoes
			// necessarias para os temas utilizados por cada cliente
			userConfig = request.getSession().getAttribute("com.nabhinc.portal.core.user_config");

			// Preenche os dados com os dados vindos do framework padrao
			if (userConfig != null) {
				Field campo = userConfig.getClass().getField("userID");
				// Concatenation turns a null field into the text "null", which the check below
				// treats as no user.
				userID = "" + campo.get(userConfig);
				campo = userConfig.getClass().getField("currentLocale");
				userConfigLocale = "" + campo.get(userConfig);
			}

			// Nada foi processado, será utilizado o tema padrao de acordo com o
			// objeto JAVA definido para o cliente
			if ( (userConfig == null || userID == null || "".equals(userID.trim()) || "null".equals(userID.trim())) ) {
				String customer = System.getProperty("user.customer");
				// One customer value maps to a different directory name. Any other non-empty value
				// is used as the theme name, and none falls back to "ralsafen".
				if ("ibi".equals(customer)) {
					theme = "ibibank";
				} else if (customer != null && !"".equals(customer)) {
					theme = customer;
				} else {
					theme = "ralsafen";
				}

				// Informa o Locale
				if ("browser".equalsIgnoreCase(LocaleUtils.getLocaleType())) {
					sLocale = request.getLocale().toString();
				} else if (userConfig == null) {
					sLocale = LocaleUtils.getDefault();
				} else {
					sLocale = userConfigLocale;
				}
			}

			// Caso nao tenha sido encontrado o Locale, tenta recuperar do
			// browser do cliente e caso nao, setar com o
			// padrao do sistema
			if (sLocale == null || "".equals(sLocale.trim())) {
				if ("browser".equalsIgnoreCase(LocaleUtils.getLocaleType())) {
					sLocale = request.getLocale().toString();
				} else if (userConfig != null) {
					sLocale = userConfigLocale;
				} else {
					sLocale = LocaleUtils.getDefault();
				}
			}

			if (sLocale == null || "".equals(sLocale.trim())) {
				sLocale = LocaleUtils.getDefault();
			}

			// A user's lfTheme always replaces the theme chosen from the customer property.
			if (userConfig != null) {
				// Recupera o tema configurado
				Field campo = userConfig.getClass().getField("lfTheme");
				theme = "" + campo.get(userConfig);
			}

			// Inside an include, the included request's context path is used.
			if (path == null
					&& request
							.getAttribute("javax.servlet.include.servlet_path") != null) {
				path = request
						.getAttribute("javax.servlet.include.context_path")
						+ "";
			}

			if (path == null && request.getContextPath() != null) {
				path = request.getContextPath();
			}

			// Only a non-default locale adds a suffix. For example, theme "ralsafen" with locale
			// "en_US" gives "ralsafen_en_US".
			if (!sLocale.equals(LocaleUtils.getDefault())) {
				theme = theme + "_" + sLocale;
			}

		} catch (Throwable e) {
			// Any failure, including a missing public field on the user config, is reported as a
			// JspException.
			throw new JspException(e);
		}

		return path + themesDir + theme;
	}

}
