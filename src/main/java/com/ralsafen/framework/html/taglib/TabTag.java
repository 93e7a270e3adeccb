/*
 * Renders one tab of a tab set, driven by the page-scope value ESTADO. In state "0" it writes a
 * table cell with a borderless iframe of class fraTableSet, shown only when the tab is DEFAULTTAB.
 * In state "2" it records its name as NOMETAB and includes its body. In any other state the body
 * is buffered and dropped. NOMEFRAME carries the tab name to nested tags while the body runs.
 */
package com.ralsafen.framework.html.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.taglib.TagUtils;

public class TabTag extends BodyTagSupport {

	private String name;

	private String src = "";

	@Override
	public int doStartTag() throws JspException {

		// Published before the body runs so nested tags such as TabdisableTag can build ids from
		// it.
		pageContext.setAttribute("com.ralsafen.framework.html.taglib.NOMEFRAME", this.name);

		if ("0".equals(pageContext
						.getAttribute("com.ralsafen.framework.html.taglib.ESTADO"))) {
			TagUtils.getInstance().write(pageContext, "<td>\n");
			return EVAL_BODY_INCLUDE;
		} else if ("2".equals(pageContext
						.getAttribute("com.ralsafen.framework.html.taglib.ESTADO"))) {
			pageContext.setAttribute("com.ralsafen.framework.html.taglib.NOMETAB", getName());
			return EVAL_BODY_INCLUDE;
		} else {
			// The buffered body is never written out, so in these states the tab produces no
			// output.
			return EVAL_BODY_BUFFERED;
		}
	}

	@Override
	public int doAfterBody() throws JspException {

		try {
			if ("0".equals(pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO"))) {
				String visible;

				// A null name throws here and is wrapped in a JspException. A tab "t1" with
				// DEFAULTTAB "t1" is visible, and all others are hidden with display:none.
				if (getName().equals(pageContext.getAttribute("com.ralsafen.framework.html.taglib.DEFAULTTAB"))) {
					visible = "";
				} else {
					visible = "style=\"display:none\"";
				}

				// The iframe follows the body output, and "</td>" closes the cell opened in
				// doStartTag.
				TagUtils.getInstance().writePrevious(pageContext,
						"<iframe name=\"" + getName() + "\" id=\""
								+ getName() + "\" src=\"" + getSrc() + "\" "
								+ visible
								+ " frameborder='0' height='100%' width='100%' class='fraTableSet'></iframe>\n"
								+ "</td>");
			}
			// Cleared so content after this tab does not pick up its frame name.
			pageContext.removeAttribute("com.ralsafen.framework.html.taglib.NOMEFRAME");
		} catch (Exception ex) {
			throw new JspException(ex);
		}
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	public String getName() {
		return name;
	}

	public void setName(final String value) {
		this.name = value;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(final String value) {
		this.src = value;
	}

	@Override
	public void release() {
		super.release();
		this.name = null;
		this.src = "";
	}
}
