/*
 * Builds a vertical XY line chart from an XML definition plus data found in request or session
 * attributes. createDataset turns a collection, or a map of collections, into numbered series.
 * parse reads sizes, colors, fonts and captions, creates the chart from that dataset and styles
 * its plot, and the file form of build saves it as PNG. Fields such as data, dataType,
 * xaxisCaption, width and height are written by these methods, so an instance carries one chart's
 * state between calls.
 */
package com.ralsafen.framework.jfreechart;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.util.XmlUtils;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.ui.Spacer;
import org.jfree.chart.StandardLegend;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Implements a XML document for define a line chart
 * 
 */

public class ParameterLineGraphImpl implements ParameterGraph {

	/**
	 * Attribute holding the series data when the request is not an HttpServletRequest.
	 */
	public final static String PARAM_SERIE = "com.ralsafen.framework.jfreechart.SERIE"; //$NON-NLS-1$

	/**
	 * Element names read from the chart definition through XmlUtils.
	 */
	public final static String TAG_ORIENTATION = "orientation"; //$NON-NLS-1$

	public final static String TAG_WIDTH = "width"; //$NON-NLS-1$

	public final static String TAG_HEIGHT = "height"; //$NON-NLS-1$

	public final static String TAG_BACKCOLOR = "backcolor"; //$NON-NLS-1$

	public final static String TAG_FORECOLOR = "forecolor"; //$NON-NLS-1$

	public final static String TAG_NAME = "name"; //$NON-NLS-1$

	public final static String TAG_VALUEFORMAT = "valueformat"; //$NON-NLS-1$

	public final static String TAG_OPTIONS = "options"; //$NON-NLS-1$

	public final static String TAG_DATA = "data"; //$NON-NLS-1$

	public final static String TAG_DATATYPE = "datatype"; //$NON-NLS-1$

	public final static String TAG_LEGEND = "legend"; //$NON-NLS-1$

	public final static String TAG_TITLE = "title"; //$NON-NLS-1$

	public final static String TAG_FONT = "font"; //$NON-NLS-1$

	public final static String TAG_CAPTION = "caption"; //$NON-NLS-1$

	public final static String TAG_STYLE = "style"; //$NON-NLS-1$

	public final static String TAG_SIZE = "size"; //$NON-NLS-1$

	public final static String TAG_COLORS = "colors"; //$NON-NLS-1$

	public final static String TAG_COLOR = "color"; //$NON-NLS-1$

	public final static String TAG_XAXIS = "xaxis"; //$NON-NLS-1$

	public final static String TAG_YAXIS = "yaxis"; //$NON-NLS-1$

	/**
	 * Bean property read from each data item; null or empty means the item's own text is used.
	 */
	private String data;

	/**
	 * Fully qualified class each value is converted to; the conversion must yield a Number.
	 */
	private String dataType;

	/**
	 * Set by parse from the xaxis caption, and used as the series name when createDataset finds no
	 * data.
	 */
	private String xaxisCaption;

	/**
	 * Rebuilt by parse for every legend element, so only the last legend's colors remain.
	 */
	private ArrayList listColor;

	private static String DELIMITATOR = ","; //$NON-NLS-1$

	private int width, height;

	/**
	 * Parallel to stylekeyarray: the name at index i stands for the Font constant at the same
	 * index.
	 */
	private static int stylevaluearray[] = { Font.ITALIC, Font.BOLD,
			Font.PLAIN };

	private static String stylekeyarray[] = { "ITALIC", "BOLD", "PLAIN" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * Parallel to colorkeyarray, 13 entries in the same order.
	 */
	private static Color colorvaluearray[] = { Color.BLACK, Color.BLUE,
			Color.CYAN, Color.DARK_GRAY, Color.GRAY, Color.GREEN,
			Color.LIGHT_GRAY, Color.MAGENTA, Color.ORANGE, Color.PINK,
			Color.RED, Color.WHITE, Color.YELLOW };

	private static String colorkeyarray[] = { "BLACK", "BLUE", "CYAN", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"DARK_GRAY", "GRAY", "GREEN", "LIGHT_GRAY", "MAGENTA", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"ORANGE", "PINK", "RED", "WHITE", "YELLOW" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/**
	 * Splits the value on commas, matches each token against the style names ignoring case, and
	 * sums the matched Font constants; for example bold,italic gives 1 + 2 = 3. If no token
	 * matches, the whole value must be an integer such as 1, otherwise NumberFormatException is
	 * thrown; a null value also throws.
	 */
	public int convertStyle(String value) {
		int result = 0;
		boolean achou = false;
		StringTokenizer tokens = new StringTokenizer(value, DELIMITATOR);
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			for (int i = 0; i < stylekeyarray.length; i++) {
				if (stylekeyarray[i].equalsIgnoreCase(token)) {
					achou = true;
					result += stylevaluearray[i];
				}
			}
		}
		if (!achou) {
			result = Integer.parseInt(value);
		}
		return result;
	}

	/**
	 * Tries three lookups in turn: the named constants ignoring case, then Color.getColor, which
	 * reads a system property of that name, then Color.decode, which parses numbers such as
	 * #FF8800 or 0xFF8800. Input matching none of these makes decode throw NumberFormatException.
	 */
	public Color convertColor(String value) {
		Color result = null;
		if (result == null) {
			for (int i = 0; i < colorkeyarray.length && (result == null); i++) {
				if (colorkeyarray[i].equalsIgnoreCase(value)) {
					result = colorvaluearray[i];
				}
			}
		}
		if (result == null) {
			result = Color.getColor(value);
		}
		if (result == null) {
			result = Color.decode(value);
		}
		return result;
	}

	/**
	 * Finds the data under the chart name taken from the URI, first as a request attribute and
	 * then as a session attribute, or under PARAM_SERIE for non-HTTP requests. A Collection
	 * becomes one series named by an empty key; a Map gives one series per entry, named by its
	 * key. Each item becomes a point whose x is its position and whose y is its converted value,
	 * so [10, 20] with java.lang.Integer gives (0, 10) and (1, 20). Every failure is printed and
	 * rethrown as BusinessException.
	 */
	public XYDataset createDataset(Element element, ServletRequest request,
			ServletResponse response) {
		XYSeriesCollection dataset = null;
		Object serie = null;
		int colorno = 0;
		if (request instanceof HttpServletRequest) {
			String sUri = ((HttpServletRequest) request).getRequestURI();
			int posIni = sUri.lastIndexOf('/');
			int posFim = sUri.lastIndexOf('.');
			if (posIni < 0)
				posIni = -1;
			String chartName = sUri.substring(posIni + 1, posFim);
			serie = request.getAttribute(chartName);
			if (serie == null && request instanceof HttpServletRequest) {
				// getSession() creates a session when none exists.
				serie = ((HttpServletRequest) request).getSession()
						.getAttribute(chartName);
			}
		} else {
			serie = request.getAttribute(PARAM_SERIE);
		}
		try {
			dataset = new XYSeriesCollection();
			data = XmlUtils.getNodeValue(element, TAG_DATA);
			dataType = XmlUtils.getNodeValue(element, TAG_DATATYPE);
			// Without data the dataset still holds one empty series, named by xaxisCaption.
			if (serie == null) {
				XYSeries series = new XYSeries(xaxisCaption);
				dataset.addSeries(series);
			} else {
				XYSeries series = null;
				Map mapSerie = null;
				if (serie instanceof Collection) {
					mapSerie = new HashMap();
					mapSerie.put("", serie); //$NON-NLS-1$
				} else if (serie instanceof Map) {
					mapSerie = (Map) serie;
				} else {
					throw new BusinessException("Type mismatch ["
							+ serie.getClass() + "]");
				}
				Iterator iteratorMap = mapSerie.entrySet().iterator();
				while (iteratorMap.hasNext()) {
					Map.Entry entry = (Map.Entry) iteratorMap.next();
					// Every map value must be a Collection; anything else stops the whole dataset.
					if (!(entry.getValue() instanceof Collection)) {
						throw new BusinessException("Entry Type mismatch ["
								+ entry.getClass() + "]");
					}
					Collection seriecollection = (Collection) entry.getValue();
					double valuesarray[] = new double[seriecollection.size()];
					Class clazz = Class.forName(dataType);
					int contador = 0;
					Iterator iterator = seriecollection.iterator();
					series = new XYSeries(""); //$NON-NLS-1$
					series.setName("" + entry.getKey()); //$NON-NLS-1$
					while (iterator.hasNext()) {
						String value = null;
						if (data == null || "".equals(data)) { //$NON-NLS-1$
							value = "" + iterator.next(); //$NON-NLS-1$
						} else {
							value = BeanUtils.getProperty(iterator.next(),
									data);
						}
						// ConvertUtils converts the text to dataType; anything not a Number is
						// rejected.
						Object converted = ConvertUtils.convert(value, clazz);
						if (converted instanceof Number) {
							series.add(contador++, ((Number) converted)
									.doubleValue());
						} else {
							throw new BusinessException(converted
									+ " mistaken"); //$NON-NLS-1$
						}
					}
					dataset.addSeries(series);
				}
			}
		} catch (Throwable e) {
			// This catch also receives the BusinessExceptions thrown above, so they are rewrapped
			// with their text as the message.
			e.printStackTrace();
			throw new BusinessException(e + ""); //$NON-NLS-1$
		}
		return dataset;
	}

	/**
	 * Reads size and colors, then the legend, title, xaxis and yaxis elements, and builds a
	 * vertical XY line chart from the given dataset. Where an element occurs more than once, each
	 * pass overwrites the values, so the last one wins. width and height must be integers; any
	 * failure, including a non-numeric size, is rethrown as BusinessException.
	 */
	public JFreeChart parse(Element element, XYDataset dataset) {
		JFreeChart result = null;
		try {
			String name = XmlUtils.getNodeValue(element, TAG_NAME); //$NON-NLS-1$
			data = XmlUtils.getNodeValue(element, TAG_DATA); //$NON-NLS-1$
			dataType = XmlUtils.getNodeValue(element, TAG_DATATYPE); //$NON-NLS-1$
			// These fields feed getWidth and getHeight, which the servlet reads after parse.
			width = Integer.parseInt(XmlUtils.getNodeValue(element, TAG_WIDTH)); //$NON-NLS-1$
			height = Integer.parseInt(XmlUtils.getNodeValue(element, TAG_HEIGHT)); //$NON-NLS-1$
			Color backcolor = convertColor(XmlUtils.getNodeValue(element,
					TAG_BACKCOLOR)); //$NON-NLS-1$
			Color forecolor = convertColor(XmlUtils.getNodeValue(element,
					TAG_FORECOLOR)); //$NON-NLS-1$
			String valueformat = XmlUtils.getNodeValue(element, TAG_VALUEFORMAT); //$NON-NLS-1$
			Collection listOptions = XmlUtils.getNodeElements(element,
					TAG_OPTIONS); //$NON-NLS-1$
			Iterator iterator = listOptions.iterator();
			while (iterator.hasNext()) {
				Element elementOptions = (Element) iterator.next();
				for (int i = 0; i < elementOptions.getChildNodes().getLength(); i++) {
					Node elementField = elementOptions.getChildNodes().item(i);
					String value = XmlUtils.getNodeValue(elementOptions,
							elementField.getNodeName()); //$NON-NLS-1$ 
				}
			}
			int orientation = 0;
			Font legendFont = null;
			Collection listLegend = XmlUtils.getNodeElements(element, TAG_LEGEND); //$NON-NLS-1$
			iterator = listLegend.iterator();
			while (iterator.hasNext()) {
				Element elementLegend = (Element) iterator.next();
				// Each legend element needs an integer orientation, or parsing fails.
				orientation = Integer.parseInt(XmlUtils.getNodeValue(
						elementLegend, TAG_ORIENTATION)); //$NON-NLS-1$
				Collection listFont = XmlUtils.getNodeElements(elementLegend,
						TAG_FONT); //$NON-NLS-1$
				Iterator iteratorChild = listFont.iterator();
				while (iteratorChild.hasNext()) {
					Element elementFont = (Element) iteratorChild.next();
					name = XmlUtils.getNodeValue(elementFont, TAG_NAME); //$NON-NLS-1$
					int size = Integer.parseInt(XmlUtils.getNodeValue(
							elementFont, TAG_SIZE));
					int style = convertStyle(XmlUtils.getNodeValue(elementFont,
							TAG_STYLE));
					forecolor = convertColor(XmlUtils.getNodeValue(elementFont,
							TAG_COLOR));
					// Font style comes from convertStyle, so it may be names such as BOLD or a
					// number.
					legendFont = new Font(name, style, size);
				}
				this.listColor = new ArrayList();
				Collection listColors = XmlUtils.getNodeElements(elementLegend,
						TAG_COLORS);
				iteratorChild = listColors.iterator();
				while (iteratorChild.hasNext()) {
					Element elementColors = (Element) iteratorChild.next();
					Collection listColor = XmlUtils.getNodeElements(
							elementColors, TAG_COLOR);
					Iterator iteratorColor = listColor.iterator();
					while (iteratorColor.hasNext()) {
						Element elementColor = (Element) iteratorColor.next();
						Color color = convertColor(XmlUtils
								.getNodeValue(elementColor));
						this.listColor.add(color);
					}
				}
			}
			String title = ""; //$NON-NLS-1$
			Font titleFont = null;
			Color titleColor = null;
			Collection listTitle = XmlUtils.getNodeElements(element, TAG_TITLE); //$NON-NLS-1$
			iterator = listTitle.iterator();
			while (iterator.hasNext()) {
				Element elementTitle = (Element) iterator.next();
				title = XmlUtils.getNodeValue(elementTitle, TAG_CAPTION); //$NON-NLS-1$
				Collection listFont = XmlUtils.getNodeElements(elementTitle,
						TAG_FONT); //$NON-NLS-1$
				Iterator iteratorChild = listFont.iterator();
				while (iteratorChild.hasNext()) {
					Element elementFont = (Element) iteratorChild.next();
					name = XmlUtils.getNodeValue(elementFont, TAG_NAME); //$NON-NLS-1$
					int size = Integer.parseInt(XmlUtils.getNodeValue(
							elementFont, TAG_SIZE)); //$NON-NLS-1$
					int style = convertStyle(XmlUtils.getNodeValue(elementFont,
							TAG_STYLE)); //$NON-NLS-1$
					titleColor = convertColor(XmlUtils.getNodeValue(elementFont,
							TAG_COLOR)); //$NON-NLS-1$
					titleFont = new Font(name, style, size);
				}
			}
			Font labelsTitle = null;
			Collection listXAxis = XmlUtils.getNodeElements(element, TAG_XAXIS); //$NON-NLS-1$
			iterator = listXAxis.iterator();
			while (iterator.hasNext()) {
				Element elementXAxis = (Element) iterator.next();
				// Stored in a field, which createDataset reads as the name of an empty series.
				xaxisCaption = XmlUtils.getNodeValue(elementXAxis, TAG_CAPTION); //$NON-NLS-1$
				Collection listFont = XmlUtils.getNodeElements(elementXAxis,
						TAG_FONT); //$NON-NLS-1$
				Iterator iteratorChild = listFont.iterator();
				while (iteratorChild.hasNext()) {
					Element elementFont = (Element) iteratorChild.next();
					name = XmlUtils.getNodeValue(elementFont, TAG_NAME); //$NON-NLS-1$
					int size = Integer.parseInt(XmlUtils.getNodeValue(
							elementFont, TAG_SIZE));
					int style = convertStyle(XmlUtils.getNodeValue(elementFont,
							TAG_STYLE));
					Color color = convertColor(XmlUtils.getNodeValue(
							elementFont, TAG_COLOR));
					labelsTitle = new Font(name, style, size);
				}
			}
			String yaxisCaption = ""; //$NON-NLS-1$
			Collection listYAxis = XmlUtils.getNodeElements(element, TAG_YAXIS); //$NON-NLS-1$
			iterator = listYAxis.iterator();
			while (iterator.hasNext()) {
				Element elementYAxis = (Element) iterator.next();
				yaxisCaption = XmlUtils.getNodeValue(elementYAxis, TAG_CAPTION); //$NON-NLS-1$
			}
			// Arguments after the orientation turn on the legend and tooltips and turn off URLs.
			result = ChartFactory.createXYLineChart(title, xaxisCaption,
					yaxisCaption, dataset, PlotOrientation.VERTICAL, true, true, false);
			result.setBackgroundPaint(backcolor);
			// The casts rely on ChartFactory's default legend and renderer types; any other type
			// raises ClassCastException, rethrown as BusinessException.
			StandardLegend legend = (StandardLegend) result.getLegend();
			legend.setItemFont(legendFont);
			legend.setDisplaySeriesShapes(true);
			XYPlot plot = result.getXYPlot();
			plot.setBackgroundPaint(backcolor);
			// Leaves a 5-unit gap on each side between the data area and the axes.
			plot.setAxisOffset(new Spacer(Spacer.ABSOLUTE, 5D, 5D, 5D, 5D));
			plot.setDomainGridlinePaint(Color.gray);
			plot.setRangeGridlinePaint(Color.gray);
			StandardXYItemRenderer renderer = (StandardXYItemRenderer) plot
					.getRenderer();
			renderer.setPlotShapes(true);
			renderer.setShapesFilled(true);
			NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
			// Integer tick units keep range ticks on whole numbers.
			rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		} catch (Throwable e) {
			throw new BusinessException(e + ""); //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * Always throws; only the file variant renders.
	 */
	public void build(ServletRequest request, ServletResponse response,
			JFreeChart graph, OutputStream stream) {
		throw new BusinessException("Method not implemented");
	}

	/**
	 * Writes the chart as PNG into arq at the given size; the rendering info collects chart
	 * entities during the draw. All failures are printed and rethrown as BusinessException.
	 */
	public void build(ServletRequest request, ServletResponse response,
			JFreeChart graph, File arq, int width, int height) {
		try {
			ChartRenderingInfo info = new ChartRenderingInfo(
					new StandardEntityCollection());
			ChartUtilities.saveChartAsPNG(arq, graph, width, height, info);
		} catch (IOException e) {
			e.printStackTrace();
			throw new BusinessException(e + ""); //$NON-NLS-1$
		} catch (Throwable e) {
			e.printStackTrace();
			throw new BusinessException(e + ""); //$NON-NLS-1$
		}
	}

	/**
	 * Set by parse or the setters; zero until one of them runs.
	 */
	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int value) {
		height = value;
	}

	public void setWidth(int value) {
		width = value;
	}

}
