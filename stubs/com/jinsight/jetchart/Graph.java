/*
 * Stand-in for JetChart's Graph (com.jinsight.jetchart), a commercial chart
 * renderer that no package registry serves. It keeps only the members that
 * ralsafen's jetchart/ParameterLineGraphImpl calls, draws the line series it
 * is given with JFreeChart and writes the GIF with javax.imageio.
 */
package com.jinsight.jetchart;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardLegend;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class Graph {

	private String[] title;
	private int width = 400;
	private int height = 300;
	private Color background = Color.WHITE;
	private Color foreground = Color.BLACK;
	private String valueFormat;
	private boolean gridEnabled = false;
	private Legend legend = new Legend();
	private Font titleFont;
	private Color titleForeground = Color.BLACK;
	private Font labelsTitleFont;
	private Color labelsTitleForeground = Color.BLACK;
	private String[] labels = new String[0];
	private ArrayList series = new ArrayList();

	public Graph(String[] title) {
		this.title = title;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public void setValueFormat(String valueFormat) {
		this.valueFormat = valueFormat;
	}

	/** Option of the chart XML: grid lines on the plot. */
	public void setGridEnabled(boolean gridEnabled) {
		this.gridEnabled = gridEnabled;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setTitle(String[] title) {
		this.title = title;
	}

	public void setTitleFont(Font titleFont) {
		this.titleFont = titleFont;
	}

	public void setTitleForeground(Color titleForeground) {
		this.titleForeground = titleForeground;
	}

	public void setLabelsTitleFont(Font labelsTitleFont) {
		this.labelsTitleFont = labelsTitleFont;
	}

	public void setLabelsTitleForeground(Color labelsTitleForeground) {
		this.labelsTitleForeground = labelsTitleForeground;
	}

	public void removeAllSeries() {
		series.clear();
	}

	public void setLabels(String[] labels) {
		this.labels = labels;
	}

	public void addSerie(LineSerie serie) {
		series.add(serie);
	}

	/** Draws the series and writes the chart to the file as a GIF. */
	public void gifEncode(File file, int quality) throws IOException {
		XYSeriesCollection dataset = new XYSeriesCollection();
		String axis = "";
		for (Iterator it = series.iterator(); it.hasNext();) {
			LineSerie serie = (LineSerie) it.next();
			XYSeries xy = new XYSeries(serie.getTitle() == null ? "" : serie.getTitle());
			double[] values = serie.getValues();
			for (int i = 0; i < values.length; i++) {
				xy.add(i, values[i]);
			}
			dataset.addSeries(xy);
			axis = serie.getName();
		}
		JFreeChart chart = ChartFactory.createXYLineChart(title == null || title.length == 0 ? "" : title[0], axis, "", dataset,
				PlotOrientation.VERTICAL, legend.getOrientation() >= 0, false, false);
		chart.setBackgroundPaint(background);
		if (titleFont != null) {
			chart.getTitle().setFont(titleFont);
		}
		chart.getTitle().setPaint(titleForeground);
		if (chart.getLegend() instanceof StandardLegend) {
			StandardLegend standard = (StandardLegend) chart.getLegend();
			if (legend.getFont() != null) {
				standard.setItemFont(legend.getFont());
			}
			standard.setItemPaint(legend.getForeground());
		}
		XYPlot plot = chart.getXYPlot();
		plot.setBackgroundPaint(background);
		plot.setDomainGridlinesVisible(gridEnabled);
		plot.setRangeGridlinesVisible(gridEnabled);
		if (labelsTitleFont != null) {
			plot.getDomainAxis().setLabelFont(labelsTitleFont);
		}
		plot.getDomainAxis().setLabelPaint(labelsTitleForeground);
		plot.getRangeAxis().setTickLabelPaint(foreground);
		if (valueFormat != null && valueFormat.length() > 0) {
			((NumberAxis) plot.getRangeAxis()).setNumberFormatOverride(new DecimalFormat(valueFormat));
		}
		for (int i = 0; i < series.size(); i++) {
			Color color = ((LineSerie) series.get(i)).getColor();
			if (color != null) {
				plot.getRenderer().setSeriesPaint(i, color);
			}
		}
		ImageIO.write(chart.createBufferedImage(width, height), "gif", file);
	}
}
