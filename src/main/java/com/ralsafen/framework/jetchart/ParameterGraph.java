package com.ralsafen.framework.jetchart;

import com.jinsight.jetchart.Graph;

import java.io.File;
import java.io.OutputStream;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.w3c.dom.Element;

/**
 * Interface para contruir um GraphParameter.
 * 
 * 
 */
public interface ParameterGraph {

    /**
     * Parse do Graph.
     * 
     * @param element Element
     * @return Graph
     */
    Graph parse(Element element);

    /**
     * Build.
     * 
     * @param request Servlet Request
     * @param response Servlet Response
     * @param param
     *            Graph
     * @param outputstream
     *            OutputStream
     */
    void build(ServletRequest request, ServletResponse response, Graph param,
            OutputStream outputstream);

    /**
     * Build.
     * 
     * @param request Servlet Request
     * @param response Servlet Response
     * @param param Graph
     * @param file File
     */
    void build(ServletRequest request, ServletResponse response, Graph param,
            File file);

}
