/*
 * Contract the chart servlet drives on each request: createDataset turns request data into an
 * XYDataset, parse combines the definition element with it into a JFreeChart, and the file form of
 * build renders that chart at the size given by getWidth and getHeight.
 */
package com.ralsafen.framework.jfreechart;

import java.io.File;
import java.io.OutputStream;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYDataset;
import org.w3c.dom.Element;

public interface ParameterGraph {

    public XYDataset createDataset(Element element, ServletRequest request,
            ServletResponse response);

    public JFreeChart parse(Element element, XYDataset dataset);

    public void build(ServletRequest request, ServletResponse response,
            JFreeChart graph, OutputStream stream);

    public void build(ServletRequest request, ServletResponse response,
            JFreeChart graph, File arq, int width, int height);

    public int getWidth();

    public void setWidth(int value);

    public int getHeight();

    public void setHeight(int value);

}
