/*
 * Servlet filter that screens every value of every request parameter against two lists of regular
 * expressions read in init, compiled in Perl 5 syntax, case-insensitive and multiline. A value
 * that contains a match for any denied expression, or lacks a match for any granted expression,
 * stops the request with a ServletException. Before throwing, it writes a line on standard error
 * naming the remote host and address. Only when all checks pass does the request continue down the
 * chain.
 */
package com.ralsafen.framework.security;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatchEnumeration;
import gnu.regexp.RESyntax;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class ICaseRegexpHttpFilter implements Filter {
	/**
	 * Denied and granted pattern strings, filled once by init in index order and read by doFilter
	 * on every request.
	 */
	private ArrayList deniedRegexp = new ArrayList();
	private ArrayList grantedRegexp = new ArrayList();
	
	public ICaseRegexpHttpFilter() {
		super();
	}
	public void destroy() {}
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
		try {
			// Patterns are compiled again on each request, so an invalid one only fails here, as a
			// ServletException wrapping the REException. Denied patterns are all checked before
			// any granted one.
			RESyntax res = new RESyntax(RESyntax.RE_SYNTAX_PERL5).setLineSeparator("\n");
			Iterator iterator = this.deniedRegexp.iterator();
			while (iterator.hasNext()) {
				String expression = ""+iterator.next();
		        RE reg = new RE(expression, RE.REG_ICASE + RE.REG_MULTILINE, res);		
				Enumeration enumeration = servletRequest.getParameterNames();
				while (enumeration.hasMoreElements()) {
					String key = ""+enumeration.nextElement();
					String[] values = servletRequest.getParameterValues(key);
					for (int i=0; i<values.length; i++) {
						String value = values[i];
						REMatchEnumeration en = reg.getMatchEnumeration(value);
						if (en.hasMoreMatches()) {
							String exprFound = "" + en.nextMatch();
					        System.err.println("Expressao nao permitida ["+exprFound+"] Remote Host ["+servletRequest.getRemoteHost()+"] Remote Addr ["+servletRequest.getRemoteAddr()+"]");
							throw new ServletException("Access Denied");
						}
					}
				}
			}
			// Every granted expression must be found in every value, and an empty list allows
			// everything. Example: with the single granted pattern ^[0-9]+$, id=42 passes while
			// id=abc is denied.
			iterator = this.grantedRegexp.iterator();
			while (iterator.hasNext()) {
				String expression = ""+iterator.next();
		        RE reg = new RE(expression, RE.REG_ICASE + RE.REG_MULTILINE, res);		
				Enumeration enumeration = servletRequest.getParameterNames();
				while (enumeration.hasMoreElements()) {
					String key = ""+enumeration.nextElement();
					String[] values = servletRequest.getParameterValues(key);
					for (int i=0; i<values.length; i++) {
						String value = values[i];
						boolean achou = false;
						REMatchEnumeration en = reg.getMatchEnumeration(value);
						// Only whether at least one match exists matters; the matched text is not
						// used.
						while (en.hasMoreMatches()) {
							String exprFound = "" + en.nextMatch();
							achou = true;
						}
						if (achou == false) {
					        System.err.println("Valor nao permitida ["+value+"] Remote Host ["+servletRequest.getRemoteHost()+"] Remote Addr ["+servletRequest.getRemoteAddr()+"]");
							throw new ServletException("Access Denied");
						}
					}
				}
			}
			filterChain.doFilter(servletRequest, servletResponse);
		} catch (REException e) {
			throw new ServletException(e);
		}
	}
	public void init(FilterConfig filterConfig) throws ServletException {
		String tagdeniedRegexpSize = "deniedRegexp.size";
		// The size parameters are required, because a missing one makes parseInt throw. Indexes
		// with no expression parameter are skipped, so size 3 with only entries 0 and 2 yields two
		// patterns.
		int deniedRegexpSize = Integer.parseInt(filterConfig.getInitParameter(tagdeniedRegexpSize));
		for (int i=0; i<deniedRegexpSize; i++) {
			String tagdeniedRegexpExpression = "deniedRegexp["+i+"].expression";
			String expression = filterConfig.getInitParameter(tagdeniedRegexpExpression);
			if (expression != null) this.deniedRegexp.add(expression);
		}
		String taggrantedRegexpSize = "grantedRegexp.size";
		int grantedRegexpSize = Integer.parseInt(filterConfig.getInitParameter(taggrantedRegexpSize));
		for (int i=0; i<grantedRegexpSize; i++) {
			String taggrantedRegexpExpression = "grantedRegexp["+i+"].expression";
			String expression = filterConfig.getInitParameter(taggrantedRegexpExpression);
			if (expression != null) this.grantedRegexp.add(expression);
		}
	}
}
