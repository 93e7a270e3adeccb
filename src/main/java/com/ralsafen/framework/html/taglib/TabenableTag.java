package com.ralsafen.framework.html.taglib;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;

/**
 * Cabecalho da aba quando ela pode ser escolhida (a contraparte do
 * tabdisable, que fecha o div): numera a aba (tab[i]) e, ao clicar, troca
 * para ela
 */
public class TabenableTag extends TabdisableTag {

	@Override
	public int doStartTag() throws JspException {
		if("2".equals(pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO"))){
			// Must sit inside a tab, since NOMEFRAME comes from it and is dereferenced below.
			String tab = (String) pageContext.getAttribute("com.ralsafen.framework.html.taglib.NOMEFRAME");
			String tabset = (String) pageContext.getAttribute("com.ralsafen.framework.html.taglib.TABSET");
			Integer numero = (Integer) pageContext.getAttribute("com.ralsafen.framework.html.taglib.TAB_ID_NUMBER");
			// Headers are numbered from 0 in the order met: the first is tab[0], the fifth tab[4].
			// TabsetTag reads the last number to count the tabs.
			numero = new Integer(numero == null ? 0 : numero.intValue() + 1);
			pageContext.setAttribute("com.ralsafen.framework.html.taglib.TAB_ID_NUMBER", numero);
			if (tab.equals(pageContext.getAttribute("com.ralsafen.framework.html.taglib.DEFAULTTAB"))) {
				// a aba padrao comeca escolhida
				pageContext.setAttribute("com.ralsafen.framework.html.taglib.DEFAULTTABSCRIPT",
						"<script>" + tabset + "_changeTab('" + tab + "');</script>\n");
			}
			// o script do tabset mostra o cabecalho de cada aba que pode ser escolhida
			String script = (String) pageContext.getAttribute("com.ralsafen.framework.html.taglib.SCRIPT");
			// The tabset writes these lines only after the header cells exist, so getElementById
			// finds them.
			pageContext.setAttribute("com.ralsafen.framework.html.taglib.SCRIPT", (script == null ? "" : script)
					+ "<script>document.getElementById('tab[" + numero + "]').style.display = '';</script>\n");
			// The div opened here is closed by the inherited doAfterBody.
			TagUtils.getInstance().write(pageContext,
					 "<td id='tab[" + numero + "]'>\n    <div id='div_" + tab + "_enable' onclick=\"" + tabset + "_changeTab('" + tab + "')\">\n    ");
			return EVAL_BODY_INCLUDE;
		} else {
			return EVAL_BODY_BUFFERED;
		}
	}
}
