/*
 * Renders a tabbed panel as nested HTML tables plus generated JavaScript, and steps its body
 * through a small state machine kept in the page-scope ESTADO attribute. doStartTag places the
 * tabset's settings in page scope, writes the opening markup and sets the first state: "2" when
 * tabs sit on top, "0" otherwise. doAfterBody then has the body evaluated again after each state
 * change, closing one section and opening the next, until state "1" ends the loop, so the body
 * runs three times. The page attributes SCRIPT, TAB_ID_NUMBER and DEFAULTTABSCRIPT are only read
 * here, then flushed and cleared by doAfterBody and doEndTag. doEndTag also adds the scroll script
 * when there are more tabs than nummaxtabs, and removes ESTADO.
 */
package com.ralsafen.framework.html.taglib;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.taglib.TagUtils;

public class TabsetTag extends BodyTagSupport {

	/**
	 * Used verbatim as the prefix of the generated JavaScript names, so it must form a valid
	 * identifier: name "abas" yields abas_tabAtual and abas_changeTab; it is also published as the
	 * TABSET page attribute.
	 */
	private String name;
	private String onafterchange;
	private String onbeforechange;
	private String tabId;
	/**
	 * Published unchanged as the CACHE page attribute; this class never reads it back.
	 */
	private String cache = "false";
	/**
	 * Only "top" and "bottom" are honoured; doStartTag rewrites any other value, null included, to
	 * "bottom".
	 */
	private String position = "bottom";
	/**
	 * Id of the tab shown first: stored as DEFAULTTAB and used as the initial value of
	 * <name>_tabAtual in the generated script.
	 */
	private String defaulttab;
	/**
	 * Kept as text but parsed with Integer.parseInt in doEndTag, so a non-numeric value fails
	 * there with NumberFormatException; null or empty turns scrolling off.
	 */
	private String nummaxtabs;

	/**
	 * A non-null ESTADO means another tabset on this page has not reached doEndTag, which is what
	 * clears it, so nesting is rejected with a JspException. Returning EVAL_BODY_INCLUDE writes
	 * the body straight to the current output instead of buffering it, which lets the later passes
	 * close and open markup around it in place.
	 */
	public int doStartTag() throws JspException {

		// Set in page scope, where code in the body can reach them, before the nesting check runs.
		pageContext.setAttribute( "com.ralsafen.framework.html.taglib.CACHE", this.getCache() );
		pageContext.setAttribute( "com.ralsafen.framework.html.taglib.TABSET", this.getName() );
		
		if (this.pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO") == null) {
			// Se a position for diferente de top ou bottom seta como bottom
			if (this.getPosition() != null && ("top".equals(this.getPosition()) || "bottom".equals(this.getPosition())) ) {
				pageContext.setAttribute("com.ralsafen.framework.html.taglib.POSITION", this.getPosition());
			} else {
				// The field is normalized too because doAfterBody branches on this.position
				// directly, and it must take the same branch as the POSITION attribute.
				this.setPosition("bottom");
				pageContext.setAttribute("com.ralsafen.framework.html.taglib.POSITION", this.getPosition());
			}
			if (this.getDefaulttab() != null) {
				pageContext.setAttribute("com.ralsafen.framework.html.taglib.DEFAULTTAB", this.getDefaulttab());
			}
			// Outer table shared by both layouts; the top layout puts the button row first and the
			// content row second, the bottom layout the other way round.
			TagUtils.getInstance().write(this.pageContext, "<!--INICIO DA TAB -->\n<table width='100%' class='tbTableSet' height='100%' border='0' cellpadding='0' cellspacing='0'>");
			
			if (this.tabId != null) {
				// Id and name are both tabId; the generated changeTab function stores the selected
				// tab id in this input, so the choice travels with the form.
				TagUtils.getInstance().write(pageContext, "\n<input type=\"hidden\" id=\"" + this.tabId + "\" name=\"" + this.tabId + "\" value=\"\">");
			}
			
			if( "top".equals( this.getPosition() ) ){
				TagUtils.getInstance().write( this.pageContext,"\n<tr class='trTableSetButtons' width='100%'>\n<td  class='tdTableSetButtons' width='100%'>" );
				TagUtils.getInstance().write( this.pageContext,"\n<table class='tbTableSetButtons bg_vrd_b' cellpadding='0' cellspacing='0' border='0' width='100%'>\n<tr>" );
				// The first body pass runs inside the button table opened above; the bottom layout
				// instead starts at "0", inside the content row.
				pageContext.setAttribute("com.ralsafen.framework.html.taglib.ESTADO", "2");
			}else {
				TagUtils.getInstance().write( this.pageContext, "\n<tr class='trTableSetButtons' height='100%' width='100%'>\n<td class='tdTableSetButtons' height='100%' width='100%'>");
				TagUtils.getInstance().write( this.pageContext, "\n<table class='tbTableSetButtons' width='100%' height='100%' cellpadding='0' cellspacing='0' border='0'>\n<tr width='100%' height='100%'>");
				pageContext.setAttribute("com.ralsafen.framework.html.taglib.ESTADO", "0");
			}
			return EVAL_BODY_INCLUDE;
		} else {
			throw new JspException("Tabset dentro de Tasbset nao implementado");
		}
	}

	/**
	 * Called after each body pass; it reads ESTADO, closes the markup the body was just written
	 * into, opens the next section and advances the state. Top layout: 2 (buttons) then 0
	 * (content) then 1 (stop); bottom layout: 0 (content) then 2 (buttons) then 1 (stop). Any
	 * unknown value also stops. Every exception, the missing-state one included, is rethrown
	 * wrapped in a JspException.
	 */
	public int doAfterBody()
			throws JspException {
		
		try {
		
			if (pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO") == null) {
				throw new Exception("Estado inv\u00e1lido no tabset.");
			} else {
				if( "top".equals( this.position ) ){
					if ("2".equals(pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO"))) {
						
						pageContext.setAttribute("com.ralsafen.framework.html.taglib.ESTADO",         "0");                    
						// TagUtils.writePrevious prints to the enclosing writer when the current
						// out is a BodyContent, otherwise to the same writer as write. The filler
						// cell's background path comes from ThemeDirTag.getThemeDir for this
						// request.
						TagUtils.getInstance().writePrevious(
								pageContext,
								"<td width='100%' align='right' class='tdLinkTabSet' background='" + (new ThemeDirTag()).getThemeDir((HttpServletRequest)pageContext.getRequest())
										+ "/images/sub_mn_line.gif'>\n\t\n"
						);
						
						//Visualiza botoes de scroll somente se nummaxtabs for informado
						if (this.getNummaxtabs() != null && this.getNummaxtabs().length() != 0) {
							// Both buttons pass nummaxtabs as the window size to scroll_tab, which
							// doEndTag defines only when there are more tabs than that; the ids
							// scroll_down, scroll_up and show_all are the ones init_scroll_tab
							// shows and hides.
							TagUtils.getInstance().writePrevious(pageContext, "<a title='Clique nas setas para visualizar as demais telas.'><input type='button' class='bt_scroll_tab' value='&lt;' onclick=\"scroll_tab('-',"+this.getNummaxtabs()+");\" id='scroll_down'/></a>&nbsp;");
							TagUtils.getInstance().writePrevious(pageContext, "<a title='Clique nas setas para visualizar as demais telas.'><input type='button' class='bt_scroll_tab' value='&gt;' onclick=\"scroll_tab('+',"+this.getNummaxtabs()+");\" id='scroll_up'/></a>&nbsp;");
							TagUtils.getInstance().writePrevious(pageContext, "<input type='image' src='"  + (new ThemeDirTag()).getThemeDir((HttpServletRequest)pageContext.getRequest()) + "/images/ico_lupa.gif' alt='Mostrar Todas' onclick='init_scroll_tab(27);' id='show_all'/>");
						}
						
						// Closes the button table and opens the content row, so the second body
						// pass lands inside it.
						TagUtils.getInstance().writePrevious(
								pageContext,
								"<img src='"  + (new ThemeDirTag()).getThemeDir((HttpServletRequest)pageContext.getRequest())
										+ "/images/sub_mn_right.gif' width='13' height='23' alt='' border='0'>\n</td>\n</tr>\n</table>\n</td>\n</tr><!--FIM TABS -->\n<tr height='100%' width='100%'><td height='100%' width='100%'>\n<table border='0' cellpadding='0' cellspacing='0' height='100%' width='100%'>\n  <tr height='100%' width='100%'>\n"
						);
						return EVAL_BODY_AGAIN;
					
					} else if ("0".equals(pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO"))) {
					
						// Moves to "1" but still returns EVAL_BODY_AGAIN, so the body runs a third
						// time after the table is closed; the call after that returns SKIP_BODY.
						pageContext.setAttribute("com.ralsafen.framework.html.taglib.ESTADO",         "1");
						TagUtils.getInstance().write( this.pageContext,
								"  </tr>\n</table></td></tr><!--FIM BODY -->\n</table><!--FIM DA TAB -->"
						);
							   
						// Builds <name>_changeTab(tab): it restores the previous tab's
						// div_<id>_enable and div_<id>_disable pair, hides the previous tab
						// element, shows the new one, records it in <name>_tabAtual and the tabId
						// input, then flips the new tab's pair. With name "abas",
						// abas_changeTab('t2') hides the element named by abas_tabAtual, shows
						// "t2", hides div_t2_enable and shows div_t2_disable.
						String script = "<script>\n";
						script += "var " + this.getName() + "_tabAtual;\n";
						script += this.getName() + "_tabAtual = \"" + defaulttab + "\";\n";
						script += "function " + this.getName() + "_changeTab( tab ){\n";
						script += "    var divenable  = null;\n";
						script += "    var divdisable = null;\n";
						script += "    if ( " + this.getName() + "_tabAtual != null ) {\n";
						if( this.onbeforechange != null ) {
							// onbeforechange is pasted as a statement ahead of restoring and
							// hiding the old tab; onafterchange is pasted after the whole swap.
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
						
						if( tabId != null ){
							script += "document.getElementById(\""+ tabId + "\").value = tab;";
						}
						
						script += "    divenable  = eval ('document.getElementById(\"div_\" + tab + \"_enable\")');\n";
						script += "    divdisable = eval ('document.getElementById(\"div_\" + tab + \"_disable\")');\n";
						script += "    divenable.style.display = 'none';\n";
						script += "    divdisable.style.display = '';\n";
						if( this.onafterchange != null ) {
							script += this.onafterchange + ";";
						}
						script += "}\n";
						script += "</script>\n";
						script += "\n";
						
						// In the top layout the script and the collected SCRIPT attribute follow
						// the closed table; SCRIPT is removed so it is written only once.
						TagUtils.getInstance().writePrevious(pageContext, script);
						TagUtils.getInstance().writePrevious( 
								pageContext, 
								(String)pageContext.getAttribute( "com.ralsafen.framework.html.taglib.SCRIPT" )
								);
						pageContext.removeAttribute( "com.ralsafen.framework.html.taglib.SCRIPT" );
						return EVAL_BODY_AGAIN;
				
					} else if ("1".equals(pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO"))) {
						return SKIP_BODY;
					} else {
						return SKIP_BODY;
					}
				}else {
					if ("0".equals(pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO"))) {
						
						// Bottom layout: the content pass is done and the buttons come next; the
						// changeTab script sits between the closed content table and the button
						// table opened below.
						pageContext.setAttribute(	"com.ralsafen.framework.html.taglib.ESTADO",         "2"	);
						TagUtils.getInstance().write( this.pageContext,
								"  \n</tr>\n</table>\n</td>\n</tr>\n<!--FIM BODY -->\n"
						);
		  
						String script = "<script>\n";
						script += "var " + this.getName() + "_tabAtual;\n";
						script += this.getName() + "_tabAtual = \"" + defaulttab + "\";\n";
						script += "function " + this.getName() + "_changeTab( tab ){\n";
						script += "    var divenable  = null;\n";
						script += "    var divdisable = null;\n";
						script += "    if ( " + this.getName() + "_tabAtual != null ) {\n";
						if( this.onbeforechange != null ) {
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
						
						if( tabId != null ){
							script += "document.getElementById(\""+ tabId + "\").value = tab;";
						}
						
						script += "    divenable  = eval ('document.getElementById(\"div_\" + tab + \"_enable\")');\n";
						script += "    divdisable = eval ('document.getElementById(\"div_\" + tab + \"_disable\")');\n";
						script += "    divenable.style.display = 'none';\n";
						script += "    divdisable.style.display = '';\n";
						if( this.onafterchange != null ) {
							script += this.onafterchange + ";";
						}
						script += "}\n";
						script += "</script>\n";
						script += "\n";
						// Closes the content cell opened by doStartTag and starts the row that
						// holds the button table written next.
						script += "    </td>\n  </tr>\n  <tr>\n    <td>\n      ";
						
						TagUtils.getInstance().writePrevious( pageContext, script	);
						TagUtils.getInstance().write( pageContext, "<table border='0' cellpadding='0' cellspacing='0'>\n  <tr>\n");
						return EVAL_BODY_AGAIN;
					
					} else if ("2".equals(
							pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO" ) ) ) {
						
						// Closes the button row with a themed filler cell and ends the outer
						// table; the body still runs once more under state "1".
						pageContext.setAttribute("com.ralsafen.framework.html.taglib.ESTADO", "1");
						TagUtils.getInstance().write( this.pageContext,
								 "<td width='100%' background='"  + (new ThemeDirTag()).getThemeDir((HttpServletRequest)pageContext.getRequest())
										+ "/images/sub_mn_line.gif'></td>\n</tr>\n</table>\n</td>\n</tr><!--FIM TABS -->\n</table><!--FIM DA TAB -->"
						);
						return EVAL_BODY_AGAIN;
					} else
						if ("1".equals(pageContext.getAttribute("com.ralsafen.framework.html.taglib.ESTADO"))) {
							// Last call in the bottom layout: flushes and clears SCRIPT before the
							// body loop ends.
							TagUtils.getInstance().writePrevious( 
									pageContext, 
									(String)pageContext.getAttribute( "com.ralsafen.framework.html.taglib.SCRIPT" )
									);
							pageContext.removeAttribute( "com.ralsafen.framework.html.taglib.SCRIPT" );
							
							return SKIP_BODY;
					} else {
						return SKIP_BODY;
					}
				}
			}
		} catch (Exception e) {
			throw new JspException(e);
		}
	}

	/**
	 * Expects TAB_ID_NUMBER to hold an Integer once the body is done and treats it as the last tab
	 * index, so 4 means five tabs. The scroll script is emitted only when nummaxtabs parses to
	 * fewer than that total: "3" with five tabs emits it, "5" does not.
	 */
	public int doEndTag()
			throws JspException {
		
		//Captura o total de tabs resgistrados no ultimo TAB_ID_NUMBER
		Integer lastTabIdNumber = (Integer)this.pageContext.getAttribute( "com.ralsafen.framework.html.taglib.TAB_ID_NUMBER" );
		int numTotTabs = lastTabIdNumber.intValue() + 1;
		
		String script  = "";
		
		//Script Scroll Tabs - so fara algo se qtd de tabs > nummaxtabs;
		if (this.getNummaxtabs() != null && this.getNummaxtabs().length() != 0 && Integer.parseInt(this.getNummaxtabs()) < numTotTabs) {
		
			// The generated scroll_tab takes the first visible tab[i] as inicial and the last
			// visible one as final, returns at either edge, otherwise hides every tab[i] and shows
			// the window shifted by one. With tot 5 and tabs 0 to 2 shown, '+' shows 1 to 3, while
			// '-' at inicial 0 does nothing. Each loop stops at 90 or at the first missing tab[i],
			// whose style access throws.
			script = "\n<script language='JavaScript'>";
			script += "\n\tvar tot = "+numTotTabs+";";
			script += "\n\tfunction scroll_tab( sinal, tam) {";
			script += "\n\t\tvar inicial = 0;";
			script += "\n\t\tvar final = 0;";
			script += "\n";
			script += "\n\t\tfor ( i=0; i < 90; i++ ) {";
			script += "\n\t\t\ttry {";
			script += "\n\t\t\t\tif ( document.getElementById('tab[' + i + ']').style.display == '' ) {";
			script += "\n\t\t\t\t\tinicial = i;";
			script += "\n\t\t\t\t\tbreak;";
			script += "\n\t\t\t\t}";
			script += "\n\t\t\t} catch (e) { break; }";
			script += "\n\t\t}";
			script += "\n\t\t";
			script += "\n\t\tfor ( i=0; i < 90; i++ ) {";
			script += "\n\t\t\ttry {";
			script += "\n\t\t\t\t";
			script += "\n\t\t\t\tif ( i == tot ) {";
			script += "\n\t\t\t\t\tfinal = (i - 1);";
			script += "\n\t\t\t\t\tbreak;\t\t\t\t\t";
			script += "\n\t\t\t\t}";
			script += "\n\t\t\t\t";
			script += "\n\t\t\t\t";
			script += "\n\t\t\t\tif ( (document.getElementById('tab[' + i + ']').style.display == 'none' && i > inicial) || i == tot ) {";
			script += "\n\t\t\t\t\tfinal = (i - 1);";
			script += "\n\t\t\t\t\tbreak;";
			script += "\n\t\t\t\t}";
			script += "\n\t\t\t} catch (e) { break; }";
			script += "\n\t\t}";
			script += "\n\t\t";
			script += "\n";
			script += "\n\t\tif (inicial <= 0 && sinal != '+' ) {";
			script += "\n\t\t\treturn;";
			script += "\n\t\t}\t\t";
			script += "\n\t\t";
			script += "\n\t\tif (final >= ( tot - 1) && sinal == '+' ) {";
			script += "\n\t\t\treturn;";
			script += "\n\t\t}";
			script += "\n\t\t";
			script += "\n\t\tfor ( i=0; i < 90; i++ ) {";
			script += "\n\t\t\ttry {";
			script += "\n\t\t\t\tdocument.getElementById('tab[' + i + ']').style.display = 'none';";
			script += "\n\t\t\t} catch (e) { break; }";
			script += "\n\t\t}\t\t";
			script += "\n\t\t";
			script += "\n\t\tif ( sinal == '+' ) {";
			script += "\n\t\t\t";
			script += "\n\t\t\tinicial++;";
			script += "\n\t\t\tfinal++;";
			script += "\n";
			script += "\n\t\t} else {";
			script += "\n\t\t\t";
			script += "\n\t\t\tinicial--;";
			script += "\n\t\t\tfinal--;\t\t\t";
			script += "\n\t\t\t";
			script += "\n\t\t}";
			script += "\n";
			script += "\n\t\t";
			script += "\n\t\tfor ( i=inicial; i <= final; i++ ) {";
			script += "\n\t\t\ttry {";
			script += "\n\t\t\t\tdocument.getElementById('tab[' + i + ']').style.display = '';";
			script += "\n\t\t\t} catch (e) { break; }";
			script += "\n\t\t}";
			script += "\n\t\t\t\t";
			script += "\n\t}";
			script += "\n";
			// init_scroll_tab(tam) hides every tab[i], then shows tabs 0 to tam-1; the scroll and
			// show-all controls are hidden only when tam equals the total tab count. It runs once
			// on load with nummaxtabs.
			script += "\n\tfunction init_scroll_tab(tam) {";
			script += "\n\t\t";
			script += "\n\t\tif ( tam == tot  ) {";
			script += "\n\t\t\tdocument.getElementById('scroll_down').style.display = 'none';";
			script += "\n\t\t\tdocument.getElementById('scroll_up').style.display = 'none';";
			script += "\n\t\t\tdocument.getElementById('show_all').style.display = 'none';";
			script += "\n\t\t} else {";
			script += "\n\t\t\t";
			script += "\n\t\t\tdocument.getElementById('scroll_down').style.display = '';";
			script += "\n\t\t\tdocument.getElementById('scroll_up').style.display = '';";
			script += "\n\t\t\tdocument.getElementById('show_all').style.display = '';";
			script += "\n\t\t\t";
			script += "\n\t\t}";
			script += "\n\t\t";
			script += "\n\t\tvar i = 0;";
			script += "\n\t\t";
			script += "\n\t\tfor ( i=0; i < 90; i++ ) {";
			script += "\n\t\t\ttry {";
			script += "\n\t\t\t\tdocument.getElementById('tab[' + i + ']').style.display = 'none';";
			script += "\n\t\t\t} catch (e) { break; }";
			script += "\n\t\t}\t\t";
			script += "\n\t\t";
			script += "\n\t\tfor ( i=0; i < tam; i++ ) {";
			script += "\n\t\t\tdocument.getElementById('tab[' + i + ']').style.display = '';";
			script += "\n\t\t}";
			script += "\n\t}";
			script += "\n";
			script += "\n\tinit_scroll_tab("+this.getNummaxtabs()+");";
			script += "\n\t";
			script += "\n</script>        ";
		
			TagUtils.getInstance().write( this.pageContext, script);
		}
		
		// Clearing ESTADO is what lets a later tabset on the same page pass the nesting check in
		// doStartTag; TAB_ID_NUMBER is removed so the next tabset does not read this one's count.
		pageContext.removeAttribute("com.ralsafen.framework.html.taglib.TAB_ID_NUMBER");
		pageContext.removeAttribute("com.ralsafen.framework.html.taglib.ESTADO");
		// A default-tab script found in page scope is written after the tabset output and then
		// removed, so a later tabset does not write it again.
		if (pageContext.getAttribute("com.ralsafen.framework.html.taglib.DEFAULTTABSCRIPT") != null){
			TagUtils.getInstance().writePrevious(pageContext,(String)pageContext.getAttribute("com.ralsafen.framework.html.taglib.DEFAULTTABSCRIPT"));
			pageContext.removeAttribute("com.ralsafen.framework.html.taglib.DEFAULTTABSCRIPT");
		}

		return EVAL_PAGE;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}

	public String getOnafterchange() {
		return onafterchange;
	}

	public void setOnafterchange(String value) {
		onafterchange = value;
	}

	public String getOnbeforechange() {
		return onbeforechange;
	}

	public void setOnbeforechange(String value) {
		onbeforechange = value;
	}
	
	public String getTabId() {
		return tabId;
	}
	
	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public String getCache() {
		return this.cache;
	}

	public void setCache( String value ) {
		this.cache = value;
	}
	
	public String getPosition () {
		return position;
	}
	
	public void setPosition (String position) {
		this.position = position;
	}
	
	public String getDefaulttab() {
		return defaulttab;
	}
	
	public void setDefaulttab(String defaulttab) {
		this.defaulttab = defaulttab;
	}

	public String getNummaxtabs() {
		return nummaxtabs;
	}

	public void setNummaxtabs(String nummaxtabs) {
		this.nummaxtabs = nummaxtabs;
	}

	/**
	 * Resets the attributes for tag reuse; position goes back to null instead of "bottom", which
	 * doStartTag maps to "bottom" anyway, and cache returns to its "false" default.
	 */
	@Override
	public void release() {
		super.release();
		name = null;
		onafterchange = null;
		onbeforechange = null;
		tabId = null;
		cache = "false";
		position = null;
		defaulttab = null;
		nummaxtabs = null;
	}
}
