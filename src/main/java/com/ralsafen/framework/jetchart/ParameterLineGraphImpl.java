/*
 * Reads a chart definition from an XML element into a JetChart line Graph, then later fills that
 * Graph with line series taken from request or session data and encodes it as a GIF file. parse
 * must run before build(…, File) on the same instance. parse stores the data property name, the
 * data type class name, the x-axis caption and the legend color list in instance fields, and build
 * reads them. JetChartServlet creates an instance per request from the XML class element, calls
 * parse, then calls build with a temporary file and streams that file back. convertStyle and
 * convertColor turn the XML's font style and color text into Font style bits and Color objects.
 */
package com.ralsafen.framework.jetchart;

import com.jinsight.jetchart.Graph;
import com.jinsight.jetchart.LineSerie;
import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.util.XmlUtils;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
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
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Parseia uma linha Graficao a partir de um arquivo XML.
 * 
 */
public class ParameterLineGraphImpl implements ParameterGraph {

    /**
     * Constante PARAM_SERIE
     */
    public static final String PARAM_SERIE = "com.ralsafen.framework.jetchart.SERIE";

    /**
     * Constante Orientation.
     */
    public static final String TAG_ORIENTATION = "orientation";

    /**
     * Constante width.
     */
    public static final String TAG_WIDTH = "width";

    /**
     * Constante height.
     */
    public static final String TAG_HEIGHT = "height";

    /**
     * Constante backcolor.
     */
    public static final String TAG_BACKCOLOR = "backcolor";

    /**
     * Constante forecolor.
     */
    public static final String TAG_FORECOLOR = "forecolor";

    /**
     * Constante name.
     */
    public static final String TAG_NAME = "name";

    /**
     * Constante value format.
     */
    public static final String TAG_VALUEFORMAT = "valueformat";

    /**
     * Constante options.
     */
    public static final String TAG_OPTIONS = "options";

    /**
     * Constante data.
     */
    public static final String TAG_DATA = "data";

    /**
     * Constante data type.
     */
    public static final String TAG_DATATYPE = "datatype";

    /**
     * Constante legend.
     */
    public static final String TAG_LEGEND = "legend";

    /**
     * Constante TAG Title.
     */
    public static final String TAG_TITLE = "title";

    /**
     * Constante font.
     */
    public static final String TAG_FONT = "font";

    /**
     * Constante caption.
     */
    public static final String TAG_CAPTION = "caption";

    /**
     * Constante style.
     */
    public static final String TAG_STYLE = "style";

    /**
     * Constante size.
     */
    public static final String TAG_SIZE = "size";

    /**
     * Constante COLORS.
     */
    public static final String TAG_COLORS = "colors";

    /**
     * Constante COLOR.
     */
    public static final String TAG_COLOR = "color";

    /**
     * Constante XAXIS.
     */
    public static final String TAG_XAXIS = "xaxis";

    /**
     * Field Data.
     */
    private String data;

    /**
     * Data Type.
     */
    private String dataType;

    /**
     * XAxis Caption.
     */
    private String xaxisCaption;

    /**
     * List Color.
     */
    private ArrayList listColor;

    /**
     * Define Delimitator.
     */
    private static String DELIMITATOR = ",";

    /**
     * Array OF VALUES FOR FONT STYLE.
     */
    private static int[] stylevaluearray = new int[] { 2, 1, 0 };

    /**
     * Keys of Font Styles.
     */
    private static String[] stylekeyarray = new String[] { "ITALIC", "BOLD",
            "PLAIN" };

    /**
     * Tabela como Cores (valor)
     */
    private static Color[] colorvaluearray = new Color[] { Color.BLACK,
            Color.BLUE, Color.CYAN, Color.DARK_GRAY, Color.GRAY, Color.GREEN,
            Color.LIGHT_GRAY, Color.MAGENTA, Color.ORANGE, Color.PINK,
            Color.RED, Color.WHITE, Color.YELLOW };

    /**
     * Tabela lista cores (chave)
     */
    private static String[] colorkeyarray = new String[] { "BLACK", "BLUE",
            "CYAN", "DARK_GRAY", "GRAY", "GREEN", "LIGHT_GRAY", "MAGENTA",
            "ORANGE", "PINK", "RED", "WHITE", "YELLOW" };

    /**
     * Converte para uma string a uma chave para um valor inteiro.
     * 
     * @param value String
     * @return int
     */
    public int convertStyle(String value) {
        // Style words are summed as bit values that match Font.ITALIC, Font.BOLD and Font.PLAIN,
        // so "bold,italic" gives 1 + 2 = 3, the bold-italic style.
        int result = 0;
        boolean achou = false;
        // Tokens are split on commas only, so any spaces stay inside the token: "BOLD, ITALIC"
        // matches just BOLD and yields 1.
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

        // When no token names a style, the whole text must be plain integer text such as "3", or
        // parseInt throws NumberFormatException. "PLAIN" alone counts as found and yields 0.
        if (!achou) {
            result = Integer.parseInt(value);
        }

        return result;
    }

    /**
     * Converte para uma Cor a partir de uma string.
     * 
     * @param value String
     * @return Cor
     */
    public Color convertColor(String value) {
        Color result = null;

        // The lookup has three steps, and each runs only while nothing has been found: a
        // case-insensitive match against the named color table, then a system property of that
        // name, then numeric decoding.
        if (result == null) {
            for (int i = 0; i < colorkeyarray.length && result == null; i++) {
                if (colorkeyarray[i].equalsIgnoreCase(value)) {
                    result = colorvaluearray[i];
                }
            }
        }

        if (result == null) {
            // Color.getColor reads a system property with this name and decodes its integer value,
            // giving null when no such property exists.
            result = Color.getColor(value);
        }

        if (result == null) {
            // Color.decode accepts forms such as "#FF8000", "0xFF8000" or "16744448". Text that is
            // neither a known name nor a number throws NumberFormatException, which parse turns
            // into a BusinessException.
            result = Color.decode(value);
        }

        return result;
    }

    /**
     * Parse Graph.
     * 
     * @param element Element
     * @return Graph
     */
    public Graph parse(Element element) {
        Graph result = null;

        try {
            // The name becomes the single string passed to the Graph constructor.
            String name = XmlUtils.getNodeValue(element, TAG_NAME);
            result = new Graph(new String[] { name });

            // data and dataType are kept for build: data names the bean property read from each
            // series element, and dataType names the class each value is converted to.
            data = XmlUtils.getNodeValue(element, TAG_DATA);
            dataType = XmlUtils.getNodeValue(element, TAG_DATATYPE);

            // width and height must be integer text; a missing or non-numeric value fails the
            // whole parse.
            int width = Integer
                    .parseInt(XmlUtils.getNodeValue(element, TAG_WIDTH));
            int height = Integer.parseInt(XmlUtils.getNodeValue(element,
                    TAG_HEIGHT));
            result.setSize(width, height);

            Color backcolor = convertColor(XmlUtils.getNodeValue(element,
                    TAG_BACKCOLOR));
            Color forecolor = convertColor(XmlUtils.getNodeValue(element,
                    TAG_FORECOLOR));
            result.setBackground(backcolor);
            result.setForeground(forecolor);

            String valueFormat = XmlUtils.getNodeValue(element, TAG_VALUEFORMAT);
            result.setValueFormat(valueFormat);

            Collection listOptions = XmlUtils.getNodeElements(element,
                    TAG_OPTIONS);

            // Each child node of an options element is applied to the Graph as a bean property.
            // The child's node name is the property name, and BeanUtils converts the text looked
            // up under that name to the property's type. Every child node is visited, not only
            // elements.
            for (Iterator iterator = listOptions.iterator(); iterator.hasNext();) {
                Element elementOptions = (Element) iterator.next();

                for (int i = 0; i < elementOptions.getChildNodes().getLength(); i++) {
                    Node elementField = elementOptions.getChildNodes().item(i);
                    String value = XmlUtils.getNodeValue(elementOptions,
                            elementField.getNodeName());

                    BeanUtils.setProperty(result, elementField.getNodeName(),
                            value);
                }

            }

            Collection listLegend = XmlUtils.getNodeElements(element,
                    TAG_LEGEND);

            for (Iterator iterator = listLegend.iterator(); iterator.hasNext();) {
                Element elementLegend = (Element) iterator.next();
                // Each legend element sets the orientation from integer text. When there are
                // several legend or font elements, the later one overwrites the legend settings on
                // the Graph.
                int orientation = Integer.parseInt(XmlUtils.getNodeValue(
                        elementLegend, TAG_ORIENTATION));
                result.getLegend().setOrientation(orientation);

                Collection listFont = XmlUtils.getNodeElements(elementLegend,
                        TAG_FONT);

                for (Iterator iteratorChild = listFont.iterator(); iteratorChild
                        .hasNext();) {
                    Element elementFont = (Element) iteratorChild.next();
                    name = XmlUtils.getNodeValue(elementFont, TAG_NAME);

                    int size = Integer.parseInt(XmlUtils.getNodeValue(
                            elementFont, TAG_SIZE));

                    int style = convertStyle(XmlUtils.getNodeValue(elementFont,
                            TAG_STYLE));
                    Color color = convertColor(XmlUtils.getNodeValue(
                            elementFont, TAG_COLOR));
                    Font font = new Font(name, style, size);
                    result.getLegend().setFont(font);
                    result.getLegend().setForeground(color);
                }

                // The color list is replaced for each legend element, so only the last legend's
                // colors survive. build requires this list to be non-empty, and with no legend
                // element it is never created.
                this.listColor = new ArrayList();

                Collection listColors = XmlUtils.getNodeElements(elementLegend,
                        TAG_COLORS);

                for (Iterator iteratorChild = listColors.iterator(); iteratorChild
                        .hasNext();) {
                    Element elementColors = (Element) iteratorChild.next();

                    Collection listColor = XmlUtils.getNodeElements(
                            elementColors, TAG_COLOR);

                    for (Iterator iteratorColor = listColor.iterator(); iteratorColor
                            .hasNext();) {
                        Element elementColor = (Element) iteratorColor.next();
                        // Each color element's own text is converted and added in document order,
                        // and build uses that order to color the series in turn.
                        Color color = convertColor(XmlUtils.getNodeValue(
                                elementColor));
                        this.listColor.add(color);

                    }
                }
            }

            Collection listTitle = XmlUtils.getNodeElements(element, TAG_TITLE);

            for (Iterator iterator = listTitle.iterator(); iterator.hasNext();) {
                Element elementTitle = (Element) iterator.next();
                String caption = XmlUtils.getNodeValue(elementTitle, TAG_CAPTION);
                // The caption is set as a one-line title; a later title element replaces it.
                result.setTitle(new String[] { caption });

                Collection listFont = XmlUtils.getNodeElements(elementTitle,
                        TAG_FONT);

                for (Iterator iteratorChild = listFont.iterator(); iteratorChild
                        .hasNext();) {
                    Element elementFont = (Element) iteratorChild.next();
                    name = XmlUtils.getNodeValue(elementFont, TAG_NAME);

                    int size = Integer.parseInt(XmlUtils.getNodeValue(
                            elementFont, TAG_SIZE));
                    int style = convertStyle(XmlUtils.getNodeValue(elementFont,
                            TAG_STYLE));
                    Color color = convertColor(XmlUtils.getNodeValue(
                            elementFont, TAG_COLOR));
                    Font font = new Font(name, style, size);
                    result.setTitleFont(font);
                    result.setTitleForeground(color);
                }
            }

            Collection listXAxis = XmlUtils.getNodeElements(element, TAG_XAXIS);

            for (Iterator iterator = listXAxis.iterator(); iterator.hasNext();) {
                Element elementXAxis = (Element) iterator.next();

                // The x-axis caption is only stored here; build passes it to every LineSerie it
                // creates.
                xaxisCaption = XmlUtils.getNodeValue(elementXAxis, TAG_CAPTION);

                Collection listFont = XmlUtils.getNodeElements(elementXAxis,
                        TAG_FONT);

                for (Iterator iteratorChild = listFont.iterator(); iteratorChild
                        .hasNext();) {
                    Element elementFont = (Element) iteratorChild.next();
                    name = XmlUtils.getNodeValue(elementFont, TAG_NAME);

                    int size = Integer.parseInt(XmlUtils.getNodeValue(
                            elementFont, TAG_SIZE));
                    int style = convertStyle(XmlUtils.getNodeValue(elementFont,
                            TAG_STYLE));
                    Color color = convertColor(XmlUtils.getNodeValue(
                            elementFont, TAG_COLOR));
                    Font font = new Font(name, style, size);
                    result.setLabelsTitleFont(font);
                    result.setLabelsTitleForeground(color);
                }
            }

        } catch (Throwable e) {
            // Any failure, including bad number or color text, is rethrown as a BusinessException
            // built from the exception's string form.
            throw new BusinessException("" + e);
        }

        return result;
    }

    /**
     * Build.
     * 
     * @param request Servlet Request
     * @param response Servlet Response
     * @param param Graph
     * @param outputstream OutputStream
     */
    public void build(ServletRequest request, ServletResponse response,
            Graph param, OutputStream outputstream) {
        //Nao funcinha
        throw new BusinessException("Method not implemented");
    }

    /**
     * Build Graph.
     * 
     * @param request Servlet Request
     * @param response Servlet Response
     * @param param Graph
     * @param arq File
     */
    public void build(ServletRequest request, ServletResponse response,
            Graph param, File arq) {

        Object serie = null;
        // Series left from an earlier build on the same Graph are cleared, so only this request's
        // series are drawn.
        param.removeAllSeries();

        int colorno = 0;

        if (request instanceof HttpServletRequest) {
            String sUri = ((HttpServletRequest) request).getRequestURI();
            int posIni = sUri.lastIndexOf('/');
            int posFim = sUri.lastIndexOf('.');

            //captura o valor apos a ultima barra
            if (posIni < 0) {
                posIni = -1;
            }

            // The series key is the part of the URI between the last '/' and the last '.', so
            // "/app/charts/sales.chart" gives "sales". A URI with no '.' makes substring throw
            // before the try block is reached.
            String chartName = sUri.substring(posIni + 1, posFim);

            // The request attribute takes precedence, and the session is checked only when the
            // request has none. getSession creates a session if none exists.
            serie = request.getAttribute(chartName);

            if (serie == null) {
                if (request instanceof HttpServletRequest) {
                    serie = ((HttpServletRequest) request).getSession()
                            .getAttribute(chartName);
                }
            }

        } else {
            // Requests that are not HTTP requests fall back to the fixed PARAM_SERIE attribute.
            serie = request.getAttribute(PARAM_SERIE);
        }

        try {
            if (serie == null) {
                // With no series data the chart still gets one blank label and one series holding
                // a single zero value.
                param.setLabels(new String[] { "" });

                LineSerie lineserie = new LineSerie(new double[] { 0 },
                        xaxisCaption);
                param.addSerie(lineserie);
            } else {
                Map mapSerie = null;

                // A bare Collection is treated as a map with one entry under the empty key, which
                // gives one series with an empty title. A Map gives one series per entry, in the
                // map's own iteration order.
                if (serie instanceof Collection) {
                    mapSerie = new HashMap();
                    mapSerie.put("", serie);
                } else if (serie instanceof Map) {
                    mapSerie = (Map) serie;
                } else {
                    throw new BusinessException("Type mismatch ["
                            + serie.getClass() + "]");
                }

                for (Iterator iteratorMap = mapSerie.entrySet().iterator(); iteratorMap
                        .hasNext();) {
                    Map.Entry entry = (Map.Entry) iteratorMap.next();

                    if (!(entry.getValue() instanceof Collection)) {
                        throw new BusinessException("Entry Type mismatch ["
                                + entry.getClass() + "]");
                    }

                    Collection seriecollection = (Collection) entry.getValue();
                    double[] valuesarray = new double[seriecollection.size()];
                    // All labels are blank and there is one more label than values, so 4 values
                    // give 5 empty labels. Each entry sets the labels again, so the size from the
                    // last entry is the one kept.
                    String[] legendarray = new String[seriecollection.size() + 1];

                    for (int i = 0; i < seriecollection.size() + 1; i++) {
                        legendarray[i] = "";
                    }

                    param.setLabels(legendarray);

                    // dataType is a class name taken from the XML, for example java.lang.Double.
                    // ConvertUtils converts each value string to that class, and the result must
                    // be a Number.
                    Class clazz = Class.forName(dataType);

                    int contador = 0;

                    for (Iterator iterator = seriecollection.iterator(); iterator
                            .hasNext();) {
                        String value = null;

                        // With a data property set, BeanUtils reads that property from each
                        // element as a string: data "amount" with getAmount() returning 12.5 gives
                        // "12.5". Without it, the element's own string form is used.
                        if ((data != null) && !"".equals(data)) {
                            value = BeanUtils.getProperty(iterator.next(), data);
                        } else {
                            value = "" + iterator.next();
                        }

                        Object converted = ConvertUtils.convert(value, clazz);

                        if (!(converted instanceof Number)) {
                            throw new BusinessException(converted
                                    + " mistaken");
                        }

                        Number number = (Number) converted;
                        valuesarray[contador++] = number.doubleValue();
                    }

                    LineSerie lineserie = new LineSerie(valuesarray, xaxisCaption);
                    lineserie.setTitle("" + entry.getKey());

                    if (listColor.size() <= 0) {
                        throw new BusinessException("Color list not defined");
                    }

                    // Colors are assigned in a cycle by series order: with 3 colors and 5 series,
                    // the indexes used are 0, 1, 2, 0, 1.
                    if (colorno >= listColor.size()) {
                        colorno = 0;
                    }

                    lineserie.setColor((Color) listColor.get(colorno++));
                    param.addSerie(lineserie);
                }
            }

            // The finished Graph is encoded as a GIF into the given file, which JetChartServlet
            // then streams to the response and deletes.
            param.gifEncode(arq, 100);

        } catch (Throwable e) {
            e.printStackTrace();
            // The stack trace is printed before the failure is rethrown as a BusinessException
            // that carries only the exception's string form.
            throw new BusinessException("" + e);
        }
    }
}
