/*
 * Renders a tabbed panel as nested HTML tables. It evaluates the tag body three times and, after
 * each pass, writes the markup that closes one section and opens the next. Shared state lives in
 * page-scope attributes: doStartTag publishes the tabset name, cache flag, position and default
 * tab, and sets the pass marker ESTADO, which doAfterBody advances and doEndTag removes. With
 * position top the passes run with ESTADO 2, 0, then 1; with bottom they run 0, 2, then 1, where
 * the surrounding markup shows 2 as the tab strip and 0 as the tab bodies. After the body pass a
 * script is emitted that defines a per-tabset current-tab variable and a changeTab function.
 */
package com.ralsafen.framework.html.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.taglib.TagUtils;

public class Tabset2Tag extends BodyTagSupport {

    /**
     * Prefix of the generated JavaScript globals name_tabAtual and name_changeTab, and the value
     * published as the TABSET page attribute.
     */
    private String name;

    /**
     * JavaScript statement appended, followed by a semicolon, as the last step of the generated
     * changeTab function.
     */
    private String onafterchange;

    /**
     * JavaScript statement inserted at the start of the branch that runs only when name_tabAtual
     * is not null.
     */
    private String onbeforechange;

    /**
     * When set, the id and name of a hidden input that the generated script fills with the id of
     * the selected tab.
     */
    private String tabId;

    /**
     * Only published as the CACHE page attribute; this class does not read it otherwise.
     */
    private String cache = "false";

    /**
     * Accepted values are top and bottom; doStartTag replaces anything else, including null, with
     * bottom.
     */
    private String position = "bottom";
    
    /**
     * Id of the tab shown first; it becomes the initial value of name_tabAtual and, when not null,
     * the DEFAULTTAB page attribute.
     */
    private String defaulttab;

    public Tabset2Tag() {
    }

    /**
     * Publishes the settings, writes the opening of the outer table and of the first section for
     * the chosen position, and sets the first pass marker. Returns EVAL_BODY_INCLUDE so the body
     * is written straight to the current output.
     */
    public int doStartTag() throws JspException {

        // CACHE and TABSET are set before the nesting check, so they are overwritten even when
        // that check then throws.
        this.pageContext.setAttribute("com.ralsafen.framework.html.taglib.CACHE", this.getCache());
        this.pageContext.setAttribute("com.ralsafen.framework.html.taglib.TABSET", this.getName());

        //Verifica se ja foi chamado o TagSet, nao podendo ter dois ou mais
        if (this.pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO") != null) {
            // ESTADO is cleared only in doEndTag, so a non-null value means another tabset on this
            // page has not ended yet.
            throw new JspException("Tabset dentro de Tasbset nao implementado");
        }

        //Verifica posicionamento da tab
        if (this.getPosition() == null || (!"top".equals(this.getPosition()) && !"bottom".equals(this.getPosition()))) {
            // For example, position left or null becomes bottom, and the later comparisons treat
            // everything that is not top as bottom.
            this.setPosition("bottom");
        }

        this.pageContext.setAttribute("com.ralsafen.framework.html.taglib.POSITION", this.getPosition());

        //Verifica seta a tab padrao
        if (this.getDefaulttab() != null) {
            this.pageContext.setAttribute("com.ralsafen.framework.html.taglib.DEFAULTTAB", this.getDefaulttab());
        }

        // Inicia a tabela
        TagUtils.getInstance().write(this.pageContext, "<!--INICIO DA TAB --><table width='100%' height='100%' border='0' cellpadding='0' cellspacing='0'>");

        //Verifica se tem como guardar a aba selecionada
        if (tabId != null) {
            // Starts with an empty value; only the generated changeTab function fills it, so it
            // stays empty until the tab changes on the client.
            TagUtils.getInstance().write(this.pageContext, "<input type=\"hidden\" id=\"" + tabId + "\" name=\"" + tabId + "\" value=\"\">");
        }

        //Depencendo com a posicao, comeca de uma forma diferente
        if ("top".equals(this.getPosition())) {
            //Iniciando as linhas das tabs
            TagUtils.getInstance().write(this.pageContext, "<tr width='100%'><td width='100%'>");
            TagUtils.getInstance().write(this.pageContext, "<table cellpadding='0' cellspacing='0' border='0'><tr>");

            // Marker 2 means the first pass renders the tab strip, which the FIM TABS markup
            // closes later.
            this.pageContext.setAttribute("com.ralsafen.framework.html.taglib.ESTADO", "2");
        } else {
            TagUtils.getInstance().write(this.pageContext, "<tr height='100%' width='100%'><td height='100%' width='100%'>");
            TagUtils.getInstance().write(this.pageContext, "<table width='100%' height='100%' cellpadding='0' cellspacing='0' border='0'><tr width='100%' height='100%'>");

            // Marker 0 means the first pass renders the tab bodies, which sit above the tab strip
            // in this layout.
            this.pageContext.setAttribute("com.ralsafen.framework.html.taglib.ESTADO", "0");
        }

        return EVAL_BODY_INCLUDE;
    }

    /**
     * Advances the pass marker after each body evaluation and writes the markup between sections.
     * Both layouts run the body three times, each pass with a different ESTADO, and the call after
     * the pass with marker 1 returns SKIP_BODY. Any exception, including a missing marker, is
     * rethrown wrapped in a JspException.
     */
    public int doAfterBody() throws JspException {
        try {
            if (this.pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO") == null) {
                throw new Exception("Estado inválido no tabset.");
            }

            // Reads the field directly; doStartTag has already normalized it, so this branch
            // matches the layout it opened.
            if ("top".equals(this.position)) {

                if ("2".equals(this.pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO"))) {
                    this.pageContext.setAttribute("com.ralsafen.framework.html.taglib.ESTADO", "0");

                    // Closes the tab strip row and opens the full-height body row for the second
                    // pass.
                    TagUtils.getInstance().writePrevious(this.pageContext,
                            "  </tr>\n" +
                            "</table>" +
                            "</td></tr><!--FIM TABS -->" +
                            "<tr height='100%' width='100%'>" +
                            "<td height='100%' width='100%'>" +
                            "<table border='0' cellpadding='0' cellspacing='0' height='100%' width='100%'>" +
                            "\n  <tr height='100%' width='100%'>\n");

                    return EVAL_BODY_AGAIN;
                } else if ("0".equals(this.pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO"))) {
                    this.pageContext.setAttribute("com.ralsafen.framework.html.taglib.ESTADO", "1");

                    // In the top layout the body section comes last, so a single write closes it
                    // and the outer table.
                    TagUtils.getInstance().write(this.pageContext,
                            "  </tr>\n" +
                            "</table></td></tr>" +
                            "<!--FIM BODY -->\n" +
                            "</table><!--FIM DA TAB -->");

                    // Builds the client-side switcher. For name tabs, calling tabs_changeTab('t2')
                    // hides the element whose id is in tabs_tabAtual, shows element t2, stores t2,
                    // then hides div_t2_enable and shows div_t2_disable; the previous tab gets the
                    // opposite toggle on its own div pair.
                    String script = "<script>\n";

                    script += "var " + this.getName() + "_tabAtual;\n";
                    script += this.getName() + "_tabAtual = \"" + defaulttab + "\";\n";

                    script += "function " + this.getName() + "_changeTab( tab ){\n";
                    script += "    var divenable  = null;\n";
                    script += "    var divdisable = null;\n";
                    script += "    if ( " + this.getName() + "_tabAtual != null ) {\n";
                    if (this.onbeforechange != null) {
                        script += this.onbeforechange + ";";
                    }
                    script += "        divenable  = eval ('document.getElementById(\"div_\" + " + this.getName() + "_tabAtual + \"_enable\")');\n";
                    script += "        divdisable = eval ('document.getElementById(\"div_\" + " + this.getName() + "_tabAtual + \"_disable\")');\n";
                    script += "        divenable.style.display = '';\n";
                    script += "        divdisable.style.display = 'none';\n";
                    script += "     }\n";
                    script += "    document.getElementById( " + this.getName() + "_tabAtual ).style.display = 'none';\n";
                    script += "    document.getElementById( tab ).style.display = '';\n";
                    script += "    " + this.getName() + "_tabAtual = tab;\n";
                    if (this.tabId != null) {
                        script += "document.getElementById(\"" + this.tabId + "\").value = tab;";
                    }
                    script += "    divenable  = eval ('document.getElementById(\"div_\" + tab + \"_enable\")');\n";
                    script += "    divdisable = eval ('document.getElementById(\"div_\" + tab + \"_disable\")');\n";
                    script += "    divenable.style.display = 'none';\n";
                    script += "    divdisable.style.display = '';\n";
                    if (this.onafterchange != null) {
                        script += this.onafterchange + ";";
                    }
                    script += "}\n";

                    script += "</script>\n\n";

                    TagUtils.getInstance().writePrevious(this.pageContext, script);
                    // Emits any script left in the SCRIPT page attribute, then removes it so it is
                    // not written again.
                    TagUtils.getInstance().writePrevious(this.pageContext, (String) this.pageContext.getAttribute("com.ralsafen.framework.html.taglib.SCRIPT"));

                    this.pageContext.removeAttribute("com.ralsafen.framework.html.taglib.SCRIPT");

                    // One more pass runs with marker 1, and the call after it returns SKIP_BODY.
                    return EVAL_BODY_AGAIN;
                } else if ("1".equals(this.pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO"))) {
                    // Marker 1 ends the loop, and any unexpected marker value ends it too.
                    return SKIP_BODY;
                } else {
                    return SKIP_BODY;
                }

            } else {
                // Bottom layout: the first pass, run with marker 0, rendered the tab bodies.
                if ("0".equals(this.pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO"))) {
                    this.pageContext.setAttribute("com.ralsafen.framework.html.taglib.ESTADO", "2");

                    // Closes the body row but leaves the outer table open for the tab strip row
                    // below it.
                    TagUtils.getInstance().write(this.pageContext, "  </tr>\n" + "</table></td></tr><!--FIM BODY -->\n");

                    // Same switcher script as in the top layout; here its tail also closes the row
                    // that holds it and opens the row for the tab strip.
                    String script = "<script>\n";

                    script += "var " + this.getName() + "_tabAtual;\n";
                    script += this.getName() + "_tabAtual = \"" + defaulttab + "\";\n";

                    script += "function " + this.getName() + "_changeTab( tab ){\n";
                    script += "    var divenable  = null;\n";
                    script += "    var divdisable = null;\n";
                    script += "    if ( " + this.getName() + "_tabAtual != null ) {\n";
                    if (this.onbeforechange != null) {
                        script += this.onbeforechange + ";";
                    }
                    script += "        divenable  = eval ('document.getElementById(\"div_\" + " + this.getName() + "_tabAtual + \"_enable\")');\n";
                    script += "        divdisable = eval ('document.getElementById(\"div_\" + " + this.getName() + "_tabAtual + \"_disable\")');\n";
                    script += "        divenable.style.display = '';\n";
                    script += "        divdisable.style.display = 'none';\n";
                    script += "     }\n";
                    script += "    document.getElementById( " + this.getName() + "_tabAtual ).style.display = 'none';\n";
                    script += "    document.getElementById( tab ).style.display = '';\n";
                    script += "    " + this.getName() + "_tabAtual = tab;\n";
                    if (this.tabId != null) {
                        script += "document.getElementById(\"" + this.tabId + "\").value = tab;";
                    }
                    script += "    divenable  = eval ('document.getElementById(\"div_\" + tab + \"_enable\")');\n";
                    script += "    divdisable = eval ('document.getElementById(\"div_\" + tab + \"_disable\")');\n";
                    script += "    divenable.style.display = 'none';\n";
                    script += "    divdisable.style.display = '';\n";
                    if (this.onafterchange != null) {
                        script += this.onafterchange + ";";
                    }
                    script += "}\n";

                    script += "</script>\n\n" +
                            "    </td>\n" +
                            "  </tr>\n" +
                            "  <tr>\n" +
                            "    <td>\n      ";
                    TagUtils.getInstance().writePrevious(this.pageContext, script);
                    // Uses write rather than writePrevious, so the tab strip table opens in the
                    // current output, after the script.
                    TagUtils.getInstance().write(this.pageContext,
                            "<table border='0' cellpadding='0' cellspacing='0'>\n" +
                            "  <tr>\n");

                    return EVAL_BODY_AGAIN;
                } else if ("2".equals(this.pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO"))) {
                    // Marker 1 follows the tab strip pass, and the outer table is complete once
                    // this markup is written.
                    this.pageContext.setAttribute("com.ralsafen.framework.html.taglib.ESTADO", "1");

                    TagUtils.getInstance().write(this.pageContext,
                            "  </tr>\n" +
                            "</table></td></tr>" +
                            "<!--FIM TABS -->\n" +
                            "</table><!--FIM DA TAB -->");

                    return EVAL_BODY_AGAIN;
                } else if ("1".equals(this.pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO"))) {
                    // Unlike the top layout, the SCRIPT attribute is written only after the third
                    // pass, just before the loop ends.
                    TagUtils.getInstance().writePrevious(this.pageContext, (String) this.pageContext.getAttribute("com.ralsafen.framework.html.taglib.SCRIPT"));
                    this.pageContext.removeAttribute("com.ralsafen.framework.html.taglib.SCRIPT");

                    return SKIP_BODY;
                } else {
                    return SKIP_BODY;
                }
            }
        } catch (Exception ex) {
            throw new JspException(ex);
        }
    }

    /**
     * Clears the pass marker so a later tabset on the same page passes the nesting check. Then
     * writes any DEFAULTTABSCRIPT left in page scope and removes it afterward.
     */
    public int doEndTag() throws JspException {
        //Remove o estado do body do atributo do tag
        this.pageContext.removeAttribute("com.ralsafen.framework.html.taglib.ESTADO");

        //Caso haja um script pendente da tab padrao mostra
        if (this.pageContext.getAttribute("com.ralsafen.framework.html.taglib.DEFAULTTABSCRIPT") != null) {
            TagUtils.getInstance().writePrevious(this.pageContext, (String) this.pageContext.getAttribute("com.ralsafen.framework.html.taglib.DEFAULTTABSCRIPT"));
            this.pageContext.removeAttribute("com.ralsafen.framework.html.taglib.DEFAULTTABSCRIPT");
        }

        return SKIP_BODY;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getOnafterchange() {
        return onafterchange;
    }

    public void setOnafterchange(String value) {
        this.onafterchange = value;
    }

    public java.lang.String getOnbeforechange() {
        return onbeforechange;
    }

    public void setOnbeforechange(String value) {
        this.onbeforechange = value;
    }

    public java.lang.String getTabId() {
        return tabId;
    }

    public void setTabId(String value) {
        this.tabId = value;
    }

    public java.lang.String getCache() {
        return cache;
    }

    public void setCache(String value) {
        this.cache = value;
    }

    public java.lang.String getPosition() {
        return position;
    }

    public void setPosition(String value) {
        this.position = value;
    }
    
    public java.lang.String getDefaulttab() {
        return defaulttab;
    }
    
    public void setDefaulttab(String value) {
        this.defaulttab = value;
    }
    
    @Override
    public void release() {
        // Resets the fields for tag reuse; position goes back to null rather than bottom, and
        // doStartTag turns null into bottom.
        super.release();
        name = null;
        onafterchange = null;
        onbeforechange = null;
        tabId = null;
        cache = "false";
        position = null;
        defaulttab = null;
    }
}
