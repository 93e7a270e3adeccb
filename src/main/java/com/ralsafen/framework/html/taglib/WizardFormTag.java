package com.ralsafen.framework.html.taglib;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;

public class WizardFormTag extends org.apache.struts.taglib.html.FormTag {

	protected String nextform = null;

	protected String previousform = null;

	protected String finishaction = null;

	protected String validation = null;

	protected String onactivate = null;

	public WizardFormTag() {
		super();
		nextform = "forward";
		previousform = "backward";
		finishaction = "";
		validation = null;
		onactivate = null;
	}

	public String getOnactivate() {
		return onactivate;
	}

	public void setOnactivate(String onactivate) {
		this.onactivate = onactivate;
	}

	public String getNextform() {
		return nextform;
	}

	public void setNextform(String nextform) {
		this.nextform = nextform;
	}

	public String getPreviousform() {
		return previousform;
	}

	public void setPreviousform(String previousform) {
		this.previousform = previousform;
	}

	public String getFinishaction() {
		return finishaction;
	}

	public void setFinishaction(String finishaction) {
		this.finishaction = finishaction;
	}

	public String getValidation() {
		return validation;
	}

	public void setValidation(String validation) {
		this.validation = validation;
	}

	public int doEndTag() throws JspException {
		// Render this element to our writer
		return super.doEndTag();
	}

	public int doStartTag() throws JspException {

		// Render this element to our writer
		int result = super.doStartTag();

		// Without a styleId the form is identified by the bean name
		if (getStyleId() == null) {
			// The styleId is set only after super.doStartTag has rendered the form element.
			setStyleId(this.beanName);
		}

		// Without a validation, use the last segment of the action
		if (validation == null) {
			// Without a validation, the last segment of the action is used. For example,
			// "/cad/salvarCliente" gives "salvarCliente".
			validation = getAction();
			if (validation.lastIndexOf('/') >= 0)
				validation = validation.substring(validation.lastIndexOf('/') + 1);
		}

		// Add the direction (control) and validation
		TagUtils.getInstance().write(pageContext,
				"<input type =\"hidden\" name=\"direction\" value=\"self\"/>\n");
		TagUtils.getInstance().write(pageContext,
				"<input type =\"hidden\" name=\"validation\" value=\"" + validation + "\"/>\n");

		// Add the code that waits for the wizard iterator frame to be loaded
		// and then registers this form in it
		TagUtils.getInstance().write(pageContext,
				"<script language=\"javascript\">\n");
		TagUtils.getInstance().write(pageContext, "var interval = \"\";\n");
		TagUtils.getInstance().write(pageContext, "function keepTimer () {\n");
		TagUtils.getInstance().write(pageContext, "try {\n");
		// The script polls every 100 ms until the wizard iterator frame has loaded, then registers
		// the next and previous forms, the finish action and this form in it.
		TagUtils
				.getInstance()
				.write(pageContext,
						"if ( window.parent.fra_wizarditerator.document.readyState == 'complete' ) {\n");
		TagUtils.getInstance().write(pageContext,
				"window.clearInterval (interval);\n");
		TagUtils.getInstance().write(pageContext,
				"setNextForm (\"" + nextform + "\");\n");
		TagUtils.getInstance().write(pageContext,
				"setPreviousForm (\"" + previousform + "\");\n");
		TagUtils.getInstance().write(pageContext,
				"setFinishAction (\"" + finishaction + "\");\n");
		TagUtils.getInstance().write(pageContext,
				"setParentForm (\"" + beanName + "\");\n");
		
		// Para os dados de formulario que deseja adicionar no activate do wizard
		if (onactivate != null) {
			// onactivate is inserted as raw script and runs once, when the frame is ready.
			TagUtils.getInstance().write(pageContext,onactivate + "\n");
		}

		TagUtils.getInstance().write(pageContext, "} else {\n");
		TagUtils.getInstance().write(pageContext,
				"window.clearInterval (interval);\n");
		TagUtils.getInstance().write(pageContext,
				"interval = window.setInterval ('keepTimer ()', 100);\n");
		TagUtils.getInstance().write(pageContext, "}\n");
		// Errors are ignored while the frame does not exist yet. The interval keeps running, so
		// the check is retried.
		TagUtils.getInstance().write(pageContext, "} catch (e) {  }\n");
		TagUtils.getInstance().write(pageContext, "}\n");
		TagUtils.getInstance().write(pageContext,
				"interval = window.setInterval ('keepTimer ()', 100);\n");
		TagUtils.getInstance().write(pageContext, "</script>\n");

		// Holds the target frame of the form
		TagUtils.getInstance().write(pageContext,
				"<input type=\"hidden\" value=\"\" name=\"form\"/>\n");

		String isWizard = null;
		// The request parameter takes precedence over the request attribute.
		isWizard = pageContext.getRequest().getParameter("isWizard");
		if (isWizard == null) {
			isWizard = (String) pageContext.getRequest().getAttribute("isWizard");
		}

		// Identifies the target frame, depending on whether the form is
		// inside a wizard
		TagUtils.getInstance().write(pageContext,
				"<script language='JavaScript'>\n");
		// Only the value "1" targets the wizard body frame. Any other value, or none, targets the
		// main frame.
		if (isWizard != null && isWizard.equals("1")) {
			TagUtils.getInstance().write(
					pageContext,
					super.getBeanName()
							+ ".form.value = 'top.fra_main.fra_wizardbody';\n");
		} else {
			TagUtils.getInstance().write(pageContext,
					super.getBeanName() + ".form.value = 'top.fra_main';\n");
		}
		TagUtils.getInstance().write(pageContext, "</script>\n");

		// The value is escaped before being echoed back, so the next request keeps the wizard
		// state.
		TagUtils.getInstance().write(pageContext,
				"<input type=\"hidden\" name='isWizard' value='" + TagUtils.getInstance().filter(isWizard) + "'/>\n");

		return result;
	}

	/**
	 * Release all allocated resources.
	 */
	public void release() {
		super.release();
		// Restores the defaults set in the constructor for reuse of this instance.
		nextform = "forward";
		previousform = "backward";
		finishaction = "";
		onactivate = null;
	}

}
