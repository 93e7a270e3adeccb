/*
 * Loads the web application's runtime configuration from web.xml init parameters into framework
 * singletons and static registries, and merges database-stored portlet definitions into
 * WEB-INF/portlet.xml. init keeps the FilterConfig and the Eval instance, then calls the reset
 * methods in a fixed order, each skippable through its user.resetX system property. Most steps
 * read a count parameter plus indexed names, mapping names that start with "/" to disk under the
 * web root and loading others as class-loader resources. Failures surface as ServletException.
 * doFilter uses BOOLresetPortlet to run resetPortlet and then resetStruts once, on a request,
 * before continuing the chain.
 */
package com.ralsafen.framework.config;

import com.nabhinc.portal.core.PortalServlet;
import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.cache.CacheUtils;
import com.ralsafen.framework.config.bean.SelPtlPortlet.BaseSelPtlPortletBean;
import com.ralsafen.framework.config.bean.SelPtlPortlet.BaseSelPtlPortletSchemaBean;
import com.ralsafen.framework.domain.DomainManager;
import com.ralsafen.framework.error.ErrorManager;
import com.ralsafen.framework.jms.JmsEnvironment;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.security.LoaderUtils;
import com.ralsafen.framework.sqldinamico.ConnManager;
import com.ralsafen.framework.sqldinamico.SQLFactory;
import com.ralsafen.framework.struts.action.Action;
import com.ralsafen.framework.struts.converters.BigDecimalConverter;
import com.ralsafen.framework.struts.converters.BigIntegerConverter;
import com.ralsafen.framework.struts.converters.SqlDateConverter;
import com.ralsafen.framework.struts.converters.SqlTimestampConverter;
import com.ralsafen.framework.util.Base64;
import com.ralsafen.framework.util.Criptografia;
import com.ralsafen.framework.util.Eval;
import com.ralsafen.framework.wizard.WizardUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 
 * <p>
 * Classe que executa os seguintes servicos:
 * <ul>
 * <li> Configura o uso do JMS.</li>
 * <li> Configura as propriedades necessarias ao sistema.<li>
 * <ul>
 * , conforme configuracao existente no web.xml.
 * </p>
 * 
 * 
 */
public class ConfigFilter implements Filter {

    /**
     * 
     * Guarda as configuracoes do web.xml.
     * 
     */
    FilterConfig config = null;

    /**
     * 
     * Realiza a substituicao das variaveis nas strings.
     * 
     */
    Eval evalinstance = null;

    /**
     * Reseta o JMS.
     * 
     * Tag responsavel: user.resetJms
     * 
     * @param config
     *            {@link FilterConfig}. As configuracoes do web.xml.
     * @exception {@link ServletException}
     *                Efetua o tratamento de excecoes.
     */
    public void resetJms(FilterConfig config) throws ServletException {
        // The skip check ignores case: -Duser.resetJms=false or FALSE skips the method, while any
        // other value, or no property at all, lets it run. Every reset method below opens with the
        // same check on its own property name.
        String parm = System.getProperty("user.resetJms");
        if (parm != null && parm.equalsIgnoreCase("false"))
            return;

        // The correlation ID only changes when web.xml supplies jmsCorrelationID; otherwise
        // JmsEnvironment keeps whatever value it already holds.
        if (config.getInitParameter("jmsCorrelationID") != null) {
            JmsEnvironment.getInstance().setJMSCorrelationID(config.getInitParameter("jmsCorrelationID"));
        }
    }

    /**
     * Reseta as Propriedades.
     * 
     * Tag responsavel: user.resetProperty
     * 
     * @param config
     *            {@link FilterConfig}. As configuracoes do web.xml.
     * @exception {@link ServletException}
     *                Efetua o tratamento de excecoes.
     */
    public void resetProperty(FilterConfig config) throws ServletException {
        String parm = System.getProperty("user.resetProperty");
        if (parm != null && parm.equalsIgnoreCase("false"))
            return;

        if (config.getInitParameter("propertyfile") != null) {
            // The parameter goes through Eval before use, as do the file names in the later reset
            // methods; an empty result skips loading altogether.
            String arquivoPropriedade = (String) evalinstance.evaluate(config.getInitParameter("propertyfile"));

            InputStream stream = null;
            if (!"".equals(arquivoPropriedade)) {
                // Entries are merged into the live JVM property set, so a key already present,
                // such as one given with -D, takes the file's value. Because the skip flags are
                // system properties too, a file containing user.resetBean=false disables
                // resetBean, since every step init calls after this one reads its flag after the
                // merge.
                Properties properties = System.getProperties();
                try {
                    Properties propertyfile = new Properties();
                    File file = new File(arquivoPropriedade);
                    // A path that exists on disk wins; otherwise the same string is looked up as a
                    // class-loader resource, so a relative name can come from either place.
                    if (file.exists()) {
                        stream = new FileInputStream(arquivoPropriedade);
                    } else {
                        stream = LoaderUtils.getDefaultLoader(this).getResourceAsStream(arquivoPropriedade);
                    }
                    propertyfile.load(stream);

                    Iterator iterator = propertyfile.keySet().iterator();
                    while (iterator.hasNext()) {
                        // Concatenating with an empty string turns each key and value into a
                        // String before it is stored.
                        String key = "" + iterator.next();
                        String value = "" + propertyfile.getProperty(key);
                        properties.put(key, value);
                    }
                    System.setProperties(properties);
                } catch (Throwable e) {
                    System.err.println("N\u00e3o foi poss\u00ed\u00advel inicializar as propriedades.");
                    // Catching Throwable means a missing resource or unreadable file aborts filter
                    // initialization with a ServletException, after the message is printed to
                    // standard error.
                    throw new ServletException("Nao foi possivel inicializar as propriedades.", e);
                } finally {
                    // The stream is closed whichever source it came from; a close failure is only
                    // printed, so it does not replace the method's outcome.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace(System.err);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reseta as configuracoes para comandos do Struts.
     * 
     * Tag responsavel: user.resetStruts
     * 
     * @param config
     *            {@link FilterConfig}. As configuracoes do web.xml.
     * @exception {@link ServletException}
     *                Efetua o tratamento de excecoes.
     */
    public void resetStruts(FilterConfig config) throws ServletException {
        String parm = System.getProperty("user.resetStruts");
        if (parm != null && parm.equalsIgnoreCase("false"))
            return;

        // The locale values, the two single patterns and the chain count are all evaluated up
        // front, before the first try block.
        String idioma = (String) evalinstance.evaluate(config.getInitParameter("language"));
        String pais = (String) evalinstance.evaluate(config.getInitParameter("country"));
        String data = (String) evalinstance.evaluate(config.getInitParameter("data"));
        String timestamp = (String) evalinstance.evaluate(config.getInitParameter("timestamp"));

        // strutschain.length is only parsed in the third try block below; it must hold an integer,
        // or Integer.parseInt throws and initialization fails there.
        String strutsChainLen = (String) evalinstance.evaluate(config.getInitParameter("strutschain.length"));
        try {
            // Language and country become the JVM default Locale, so pt with BR gives pt_BR for
            // every later caller of Locale.getDefault().
            Locale currentLoc = new Locale(idioma, pais);
            Locale.setDefault(currentLoc);
            // The single timestamp pattern goes only to the timestamp converter, while the single
            // data pattern goes to both, so timestamps can also be parsed with a date-only
            // pattern.
            if (timestamp != null)
                SqlTimestampConverter.addPattern(timestamp);
            if (data != null) {
                SqlTimestampConverter.addPattern(data);
                SqlDateConverter.addPattern(data);
            }
            // entrou records whether any indexed pattern was found; it decides below whether the
            // shortened fallback pattern is added.
            boolean entrou = false;
            int i = 0;
            // Indexed patterns are read from timestamp[0].format upward and the scan stops at the
            // first missing index, so timestamp[0] and timestamp[1] with no timestamp[2] add two
            // patterns, while a gap at index 0 adds none.
            while (true) {
                String pattern = config.getInitParameter("timestamp[" + i + "].format");
                if (pattern == null)
                    break;
                entrou = true;
                // timestamp is reassigned here, so after the loop it holds the last indexed
                // pattern rather than the single parameter.
                timestamp = (String) evalinstance.evaluate(pattern);
                SqlTimestampConverter.addPattern(timestamp);
                i++;
            }
            i = 0;
            while (true) {
                // The same scan for date patterns, which again feed both converters; data ends up
                // as the last pattern read.
                String pattern1 = config.getInitParameter("data[" + i + "].format");
                if (pattern1 == null)
                    break;
                entrou = true;
                data = (String) evalinstance.evaluate(pattern1);
                SqlDateConverter.addPattern(data);
                SqlTimestampConverter.addPattern(data);
                i++;
            }
            // Only when no indexed pattern exists, the single date pattern is also added without
            // its first three characters: with data set to dd/MM/yyyy, MM/yyyy is registered as
            // well.
            if (data != null && !entrou) {
                SqlTimestampConverter.addPattern(data.substring(3));
                SqlDateConverter.addPattern(data.substring(3));
            }
        } catch (Throwable e) {
            System.err.println("N\u00e3o foi poss\u00ed\u00advel inicializar a internacionaliza\u00e7\u00e3o.");
            System.err.println("Verifique as parametriza\u00e7\u00f5es de Idioma");
            throw new ServletException("N\u00e3o foi poss\u00ed\u00advel inicializar a internacionaliza\u00e7\u00e3o.", e); // NOPMD
        }

        try {
            // Deregistering before registering makes the framework's converters take the place of
            // whatever BeanUtils held for BigDecimal, BigInteger, java.sql.Date and
            // java.sql.Timestamp; Class.forName with these names yields the same Class objects as
            // the class literals.
            ConvertUtils.deregister(Class.forName("java.math.BigDecimal"));
            ConvertUtils.register(new BigDecimalConverter(null), Class.forName("java.math.BigDecimal"));
            ConvertUtils.deregister(Class.forName("java.math.BigInteger"));
            ConvertUtils.register(new BigIntegerConverter(null), Class.forName("java.math.BigInteger"));
            ConvertUtils.deregister(Class.forName("java.sql.Date"));
            ConvertUtils.register(new SqlDateConverter(null), Class.forName("java.sql.Date"));
            ConvertUtils.deregister(Class.forName("java.sql.Timestamp"));
            ConvertUtils.register(new SqlTimestampConverter(null), Class.forName("java.sql.Timestamp"));
        } catch (Throwable e) {
            System.err.println("N\u00e3o foi poss\u00ed\u00advel inicializar o Converter do Struts.");
            throw new ServletException("NAo foi possivel inicializar o Converter do Struts.", e); // NOPMD
        }

        try {
            // With strutschain.length set to 2, strutschain[0].filename and then
            // strutschain[1].filename are added, in that order.
            for (int i = 0; i < Integer.parseInt(strutsChainLen); i++) {
                String paramValue = config.getInitParameter("strutschain[" + i + "].filename");
                String strutsChain = (String) evalinstance.evaluate(paramValue);

                // A leading slash marks a path inside the web application, mapped to disk with
                // getRealPath; any other value goes to Action.addChainFile unchanged instead of
                // through the class loader.
                if (strutsChain.startsWith("/")) {
                    strutsChain = config.getServletContext().getRealPath(strutsChain);
                    Action.addChainFile(strutsChain);
                } else {
                    Action.addChainFile(strutsChain);
                }
            }
        } catch (Throwable e) {
            System.err.println("N\u00e3o foi poss\u00ed\u00advel inicializar o Chain do Struts.");
            throw new ServletException("Nao foi possivel inicializar o Chain do Struts.", e); // NOPMD
        }
    }

    /**
     * Reseta as configuracoes do BeanManager.
     * 
     * Tag responsavel: user.resetBean
     * 
     * @param config
     *            {@link FilterConfig}. As configuracoes do web.xml.
     * @exception {@link ServletException}
     *                Efetua o tratamento de excecoes.
     */
    public void resetBean(FilterConfig config) throws ServletException {
        String parm = System.getProperty("user.resetBean");
        if (parm != null && parm.equalsIgnoreCase("false"))
            return;

        // bean.length must be present and numeric: otherwise Integer.parseInt throws, and the
        // catch below turns that into a ServletException that stops the filter from starting.
        String arquivoBeanLen = (String) evalinstance.evaluate(config.getInitParameter("bean.length"));
        try {
            for (int i = 0; i < Integer.parseInt(arquivoBeanLen); i++) {
                String propertyBean = config.getInitParameter("bean[" + i + "].filename");
                String arquivoBean = (String) evalinstance.evaluate(propertyBean);

                // Web-root paths reach BeanManager as file names, other names as class-loader
                // streams.
                if (arquivoBean.startsWith("/")) {
                    arquivoBean = config.getServletContext().getRealPath(arquivoBean);
                    BeanManager.addConfigFile(arquivoBean);
                } else {
                    BeanManager.addConfigFile(LoaderUtils.getDefaultLoader(this).getResourceAsStream(arquivoBean));
                }
            }
        } catch (Throwable e) {
            System.err.println("N\u00e3o foi poss\u00ed\u00advel inicializar o Beanmanager.");
            throw new ServletException("Nao foi possivel inicializar o Beanmanager.", e); // NOPMD
        }
    }

    /**
     * Reseta as configuracoes do DomainManager.
     * 
     * Tag responsavel: user.resetDomain
     * 
     * @param config
     *            {@link FilterConfig}. As configuracoes do web.xml.
     * @exception {@link ServletException}
     *                Efetua o tratamento de excecoes.
     */
    public void resetDomain(FilterConfig config) throws ServletException {
        String parm = System.getProperty("user.resetDomain");
        if (parm != null && parm.equalsIgnoreCase("false"))
            return;

        // Same scheme as resetBean, driven by domains.length and domains[i].filename.
        String arquivoDomainsLen = (String) evalinstance.evaluate(config.getInitParameter("domains.length"));
        try {
            for (int i = 0; i < Integer.parseInt(arquivoDomainsLen); i++) {
                String propertyDomains = config.getInitParameter("domains[" + i + "].filename");
                String arquivoDomains = (String) evalinstance.evaluate(propertyDomains);

                if (arquivoDomains.startsWith("/")) {
                    arquivoDomains = config.getServletContext().getRealPath(arquivoDomains);
                    DomainManager.getInstance().addConfigFile(arquivoDomains);
                } else {
                    // The resource stream is closed in finally once DomainManager has consumed it;
                    // a failure to close is ignored.
                    InputStream fluxo = null;
                    try {
                        fluxo = LoaderUtils.getDefaultLoader(this).getResourceAsStream(arquivoDomains);
                        DomainManager.getInstance().addConfigFile(fluxo);
                    } finally {
                        if (fluxo != null) {
                            try {
                                fluxo.close();
                            } catch (IOException ioe) { // NOPMD
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            System.err.println("N\u00e3o foi poss\u00ed\u00advel inicializar o Domain.");
            throw new ServletException("NAo foi possIvel inicializar o Domain.", e); // NOPMD
        }
    }

    /**
     * Reseta as configuracoes do LoggerManager.
     * 
     * Tag responsavel: user.resetLog
     * 
     * @param config
     *            {@link FilterConfig}. As configuracoes do web.xml.
     * @exception {@link ServletException}
     *                Efetua o tratamento de excecoes.
     */
    public void resetLog(FilterConfig config) throws ServletException {
        String parm = System.getProperty("user.resetLog");
        if (parm != null && parm.equalsIgnoreCase("false"))
            return;

        // Logging is the only step with a default count: without log4j.length no file is loaded
        // and the loop runs zero times.
        String arquivoLogLen = (String) evalinstance.evaluate(config.getInitParameter("log4j.length"));
        if (arquivoLogLen == null)
            arquivoLogLen = "0";
        String dirLog = (String) evalinstance.evaluate(config.getInitParameter("logdir"));

        try {
            for (int i = 0; i < Integer.parseInt(arquivoLogLen); i++) {
                String propertyLog = config.getInitParameter("log4j[" + i + "].filename");
                String arquivoLog = (String) evalinstance.evaluate(propertyLog);

                // Logger files follow the same split: web-root paths as file names, other names as
                // class-loader streams that are closed after loading.
                if (arquivoLog.startsWith("/")) {
                    arquivoLog = config.getServletContext().getRealPath(arquivoLog);
                    LoggerManager.addConfigFile(arquivoLog);
                } else {
                    InputStream fluxo = null;
                    try {
                        fluxo = LoaderUtils.getDefaultLoader(this).getResourceAsStream(arquivoLog);
                        LoggerManager.addConfigFile(fluxo);
                    } finally {
                        if (fluxo != null) {
                            try {
                                fluxo.close();
                            } catch (IOException ioe) { // NOPMD
                            }
                        }
                    }
                }
            }

            // logdir is optional and applied only after every log4j file has loaded; a failure in
            // any file skips it.
            if (dirLog != null)
                LoggerManager.setDirLog(dirLog);
        } catch (Throwable e) {
            System.err.println("N\u00e3o foi poss\u00ed\u00advel inicializar o LoggerManager.");
            throw new ServletException("Nao foi possivel inicializar o LoggerManager.", e); // NOPMD
        }
    }

    /**
     * Reseta as configuracoes de acesso ao banco de dados.
     * 
     * Tag responsavel: user.resetSql
     * 
     * @param config
     *            {@link FilterConfig}. As configuracoes do web.xml.
     * @exception {@link ServletException}
     *                Efetua o tratamento de excecoes.
     */
    public void resetSql(FilterConfig config) throws ServletException {
        String parm = System.getProperty("user.resetSql");
        if (parm != null && parm.equalsIgnoreCase("false"))
            return;

        // Three settings drive this step: conn.length with conn[i].filename for connection files,
        // connpoolingtime for the pool delay, and sql.length with sql[i].dir for query
        // directories.
        String dirSQLDinLen = (String) evalinstance.evaluate(config.getInitParameter("sql.length"));
        String arquivoPoolConLen = (String) evalinstance.evaluate(config.getInitParameter("conn.length"));
        String tempoPoolCon = (String) evalinstance.evaluate(config.getInitParameter("connpoolingtime"));
        try {
            // Connection files and the delay are set before any query directory, so a failure here
            // throws before SQLFactory receives a directory.
            for (int i = 0; i < Integer.parseInt(arquivoPoolConLen); i++) {
                String propertyPoolConTag = "conn[" + i + "].filename";
                String propertyPoolCon = config.getInitParameter(propertyPoolConTag);
                String arquivoPoolCon = (String) evalinstance.evaluate(propertyPoolCon);

                if (arquivoPoolCon.startsWith("/")) {
                    arquivoPoolCon = config.getServletContext().getRealPath(arquivoPoolCon);
                    ConnManager.addConfigFile(arquivoPoolCon);
                } else {
                    InputStream fluxo = null;
                    try {
                        fluxo = LoaderUtils.getDefaultLoader(this).getResourceAsStream(arquivoPoolCon);
                        ConnManager.addConfigFile(fluxo);
                    } finally {
                        if (fluxo != null) {
                            try {
                                fluxo.close();
                            } catch (IOException ioe) { // NOPMD
                            }
                        }
                    }
                }

            }
            // connpoolingtime is required and must parse as an int, or the catch below fails
            // initialization.
            ConnManager.setDelay(Integer.parseInt(tempoPoolCon));
        } catch (Throwable e) {
            System.err.println("N\u00e3o foi poss\u00ed\u00advel inicializar o ConnManager.");
            throw new ServletException("Nao foi possivel inicializar o ConnManager.", e); // NOPMD
        }

        try {
            for (int i = 0; i < Integer.parseInt(dirSQLDinLen); i++) {
                String paramValue = config.getInitParameter("sql[" + i + "].dir");
                String dirSQLDin = (String) evalinstance.evaluate(paramValue);

                // Directories starting with "/" are mapped to disk under the web root; other
                // values go to SQLFactory as given, not through the class loader.
                if (dirSQLDin.startsWith("/")) {
                    dirSQLDin = config.getServletContext().getRealPath(dirSQLDin);
                }
                SQLFactory.addDiretorioXML(dirSQLDin);
            }
        } catch (Throwable e) {
            System.err.println("N\u00e3o foi poss\u00ed\u00advel inicializar o framework de consultas.");
            throw new ServletException("Nao foi possivel inicializar o framework de consultas.", e); // NOPMD
        }

    }

    /**
     * Reseta as configuracoes do CacheUtils.
     * 
     * Tag responsavel: user.resetCache
     * 
     * @param config
     *            {@link FilterConfig}. As configuracoes do web.xml.
     * @exception {@link ServletException}
     *                Efetua o tratamento de excecoes.
     */
    public void resetCache(FilterConfig config) throws ServletException {
        String parm = System.getProperty("user.resetCache");
        if (parm != null && parm.equalsIgnoreCase("false"))
            return;

        // Cache names reach CacheUtils exactly as evaluated, with no web-root mapping or
        // class-loader lookup.
        String fileCacheLen = (String) evalinstance.evaluate(config.getInitParameter("cache.length"));
        try {
            for (int i = 0; i < Integer.parseInt(fileCacheLen); i++) {
                String propertyCache = config.getInitParameter("cache[" + i + "].filename");
                String fileCache = (String) evalinstance.evaluate(propertyCache);
                CacheUtils.getInstance().addCacheResource(fileCache);
            }
        } catch (Exception e) {
            // This catch takes Exception rather than Throwable, so an Error thrown while adding
            // cache resources leaves the method without being wrapped.
            System.err.println("" + e);
            System.err.println("N\u00e3o foi poss\u00ed\u00advel inicializar o framework de cache.");
            throw new ServletException("Nao foi possivel inicializar o framework de cache.", e); // NOPMD
        }
    }

    /**
     * Reseta as configuracoes do ErrorManager.
     * 
     * Tag responsavel: user.resetError
     * 
     * @param config
     *            {@link FilterConfig}. As configuracoes do web.xml.
     * @exception {@link ServletException}
     *                Efetua o tratamento de excecoes.
     */
    public void resetError(FilterConfig config) throws ServletException {
        String parm = System.getProperty("user.resetError");
        if (parm != null && parm.equalsIgnoreCase("false"))
            return;

        // errorconfig names a single file with no count; if the evaluated value is null,
        // startsWith throws inside the try and the error becomes a ServletException.
        String errorconfig = (String) evalinstance.evaluate(config.getInitParameter("errorconfig"));
        try {
            if (errorconfig.startsWith("/")) {
                errorconfig = config.getServletContext().getRealPath(errorconfig);
                ErrorManager.setConfigFile(errorconfig);
            } else {
                InputStream fluxo = null;
                try {
                    fluxo = LoaderUtils.getDefaultLoader(this).getResourceAsStream(errorconfig);
                    ErrorManager.setConfigFile(fluxo);
                } finally {
                    if (fluxo != null) {
                        try {
                            fluxo.close();
                        } catch (IOException ioe) { // NOPMD
                        }
                    }
                }
            }
        } catch (Throwable e) {
            System.err.println("N\u00e3o foi poss\u00ed\u00advel inicializar o ErrorManager.");
            System.err.println("" + e);
            throw new ServletException("Nao foi possivel inicializar o ErrorManager.", e); // NOPMD
        }
    }

    /**
     * Reseta o ConfigBuilder.
     * 
     * Tag responsavel: user.resetConfig
     * 
     * @param config
     *            {@link FilterConfig}. As configuracoes do web.xml.
     * @exception {@link ServletException}
     *                Efetua o tratamento de excecoes.
     */
    public void resetConfig(FilterConfig config) throws ServletException {
        String parm = System.getProperty("user.resetConfig");
        if (parm != null && parm.equalsIgnoreCase("false"))
            return;

        // ConfigBuilder is a singleton, so every config[i].filename is built into the same
        // instance in index order.
        String configXmlLen = (String) evalinstance.evaluate(config.getInitParameter("config.length"));
        try {
            ConfigBuilder builder = ConfigBuilder.getInstance();
            for (int i = 0; i < Integer.parseInt(configXmlLen); i++) {
                String propertyConfig = config.getInitParameter("config[" + i + "].filename");
                String configXml = (String) evalinstance.evaluate(propertyConfig);

                if (configXml.startsWith("/")) {
                    configXml = config.getServletContext().getRealPath(configXml);
                    builder.build(configXml);
                } else {
                    InputStream fluxo = null;
                    try {
                        fluxo = LoaderUtils.getDefaultLoader(this).getResourceAsStream(configXml);
                        builder.build(fluxo);
                    } finally {
                        if (fluxo != null) {
                            try {
                                fluxo.close();
                            } catch (IOException ioe) { // NOPMD

                            }
                        }
                    }
                }
            }
            // The menu colours are read from Config once all files are built and published as
            // servlet context attributes under these two names.
            config.getServletContext().setAttribute("design-menu-backcolor", Config.getBackColor());
            config.getServletContext().setAttribute("design-menu-fontcolor", Config.getFontColor());
        } catch (Throwable e) {
            System.err.println("Erro ao configurar o sistema. Contacte a Exemplo Sistemas.");
            throw new ServletException("Nao foi possivel inicializar o Config.", e); // NOPMD
        }
    }

    /**
     * Reseta as configuracoes do WizardUtils.
     * 
     * Tag responsavel: user.resetWizard
     * 
     * @param config
     *            {@link FilterConfig}. As configuracoes do web.xml.
     * @exception {@link ServletException}
     *                Efetua o tratamento de excecoes.
     */
    public void resetWizard(FilterConfig config) throws ServletException {
        String parm = System.getProperty("user.resetWizard");
        if (parm != null && parm.equalsIgnoreCase("false"))
            return;

        try {
            // wizard.length and wizard[i].filename follow the same indexed scheme; here the count
            // is evaluated inside the try, and class-loader streams are closed after
            // createMapping.
            String fileWizardLen = (String) evalinstance.evaluate(config.getInitParameter("wizard.length"));
            for (int i = 0; i < Integer.parseInt(fileWizardLen); i++) {
                String paramName = config.getInitParameter("wizard[" + i + "].filename");
                String fileWizard = (String) evalinstance.evaluate(paramName);

                if (fileWizard.startsWith("/")) {
                    fileWizard = config.getServletContext().getRealPath(fileWizard);
                    WizardUtils.getInstance().createMapping(fileWizard);
                } else {
                    InputStream fluxo = LoaderUtils.getDefaultLoader(this).getResourceAsStream(fileWizard);
                    try {
                        WizardUtils.getInstance().createMapping(fluxo);
                    } finally {
                        fluxo.close();
                    }
                }
            }
        } catch (Throwable e) {
            System.err.println("N\u00e3o foi poss\u00ed\u00advel inicializar as configura\u00e7\u00f5es dos wizards.");
            System.err.println("Verifique o arquivo de configura\u00e7\u00e3o dos wizards");
            throw new ServletException("Nao foi possivel inicializar as configuracoes dos wizards.", e); // NOPMD
        }
    }

    /**
     * Inclui os portlets no XML passado e reinicializa o arquivo de portlets já
     * deployados.
     * 
     * Tag responsavel: user.resetPortlet
     * 
     * @param config
     *            {@link FilterConfig}. As configuracoes do web.xml.
     * @exception {@link ServletException}
     *                Efetua o tratamento de excecoes.
     */
    public void resetPortlet(FilterConfig config, ServletRequest request) throws ServletException {
        // The request is needed only for its real path, so doFilter calls this rather than init;
        // it also relies on resetBean having registered the SelPtlPortlet bean.
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        try {
            String parm = System.getProperty("user.resetPortlet");
            if (parm != null && parm.equalsIgnoreCase("false"))
                return;

            // The bean and its parameter schema both come from BeanManager under the same name;
            // the schema set here is the object read below through getAllSelPtlPortlets after
            // execute.
            BaseSelPtlPortletBean bean = (BaseSelPtlPortletBean) BeanManager.getBeanInstance("SelPtlPortlet");
            BaseSelPtlPortletSchemaBean schema = (BaseSelPtlPortletSchemaBean) BeanManager
                    .getBeanParameterInstance("SelPtlPortlet");

            bean.setParameter(schema);
            try {
                // If the query fails for any reason, the method logs an error and returns, leaving
                // portlet.xml untouched and the filter running.
                bean.execute();
            } catch (Throwable e) {
                log.error("Tabela inexistente - versao antiga");
                return;
            }

            // portlet.xml is located under WEB-INF of the web application root that
            // getRealPath("") returns.
            String portletxml = request.getRealPath("") + File.separator + "WEB-INF" + File.separator + "portlet.xml";
            FileInputStream fsin = null;
            Document document = null;
            Element root = null;
            File fin = new File(portletxml);
            File fold = new File(portletxml + ".backup");
            // The first time the file exists without a backup it is copied to portlet.xml.backup;
            // that backup is never overwritten later, so it keeps the file as it was before any
            // merge.
            if (!fold.exists() && fin.exists()) {
                FileOutputStream fscopiaOut = null;
                try {
                    // A stream that cannot be opened becomes a ServletException, which the outer
                    // catch wraps again with the portlet message.
                    fscopiaOut = new FileOutputStream(fold);
                } catch (IOException e) {
                    throw new ServletException(e); // NOPMD
                }
                FileInputStream fscopiaIn = null;
                try {
                    fscopiaIn = new FileInputStream(fin);
                } catch (IOException e) {
                    throw new ServletException(e); // NOPMD
                }
                try {
                    int tamanho = 0;
                    while ((tamanho = fscopiaIn.available()) > 0) {
                        byte[] b = new byte[tamanho];
                        fscopiaIn.read(b);
                        fscopiaOut.write(b);
                    }
                } catch (IOException e) {
                    throw new ServletException(e); // NOPMD
                } finally {
                    try {
                        fscopiaIn.close();
                    } catch (IOException e) {
                        throw new ServletException(e); // NOPMD
                    }
                    try {
                        fscopiaOut.close();
                    } catch (IOException e) {
                        throw new ServletException(e); // NOPMD
                    }
                }
            }

            // Whenever a backup exists, portlet.xml is first restored from it, so each run merges
            // database portlets into the unmerged file and entries do not pile up across restarts.
            if (fold.exists()) {
                FileOutputStream fscopiaOut = null;
                try {
                    fscopiaOut = new FileOutputStream(fin);
                } catch (IOException e) {
                    throw new ServletException(e); // NOPMD
                }
                FileInputStream fscopiaIn = null;
                try {
                    fscopiaIn = new FileInputStream(fold);
                } catch (IOException e) {
                    throw new ServletException(e); // NOPMD
                }
                try {
                    int tamanho = 0;
                    while ((tamanho = fscopiaIn.available()) > 0) {
                        byte[] b = new byte[tamanho];
                        fscopiaIn.read(b);
                        fscopiaOut.write(b);
                    }
                } catch (IOException e) {
                    throw new ServletException(e); // NOPMD
                } finally {
                    try {
                        fscopiaIn.close();
                    } catch (IOException e) {
                        throw new ServletException(e); // NOPMD
                    }

                    try {
                        fscopiaOut.close();
                    } catch (IOException e) {
                        throw new ServletException(e); // NOPMD
                    }
                }
            }

            try {
                // The restored file is parsed into the DOM whose root element receives the
                // imported portlet nodes.
                fsin = new FileInputStream(portletxml);
            } catch (IOException e) {
                throw new ServletException(e); // NOPMD
            }

            try {
                DOMParser parser = new DOMParser();
                // Nao resolve entidades externas
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser.parse(new InputSource(fsin));
                document = parser.getDocument();
                root = document.getDocumentElement();
            } catch (SAXException e) {
                throw new ServletException(e); // NOPMD
            } catch (IOException e) {
                throw new ServletException(e); // NOPMD
            } finally {
                try {
                    fsin.close();
                } catch (IOException e) {
                    throw new ServletException(e); // NOPMD
                }
            }

            // Each row's DES_XML_PORTLET value is Base64-decoded, decrypted with Criptografia and
            // parsed as its own XML document.
            Iterator iterator = schema.getAllSelPtlPortlets().iterator();
            while (iterator.hasNext()) {
                BaseSelPtlPortletSchemaBean.SelPtlPortletsGroupBean schemabean = (BaseSelPtlPortletSchemaBean.SelPtlPortletsGroupBean) iterator
                        .next();

                String xml = schemabean.getDES_XML_PORTLET();
                try {
                    // new String turns the decoded bytes into text with the platform default
                    // charset.
                    xml = new String(Base64.decode(xml));
                    Criptografia criptografia = new Criptografia();
                    xml = criptografia.decriptaSenha(xml);
                } catch (Throwable e) {
                    // A row that cannot be decoded aborts the whole merge; because this happens
                    // before portlet.xml is rewritten, the restored file stays on disk as it is.
                    throw new ServletException("Erro ao decriptar o portlet", e); // NOPMD
                }

                try {
                    DOMParser parser = new DOMParser();
                    // Nao resolve entidades externas
                    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    parser.parse(new InputSource(new StringReader(xml)));
                    Document documentChild = parser.getDocument();
                    Element rootChild = documentChild.getDocumentElement();

                    // Every top-level child of the row's root, text nodes included, is imported
                    // into the main document and inserted at the front, so order reverses:
                    // children A, B, C end as C, B, A ahead of the existing content, and later
                    // rows land before earlier ones.
                    for (Node node = rootChild.getFirstChild(); node != null; node = node.getNextSibling()) {
                        Node newRootChild = document.importNode(node, true);
                        root.insertBefore(newRootChild, root.getFirstChild());
                    }
                } catch (SAXException e) {
                    throw new ServletException(e); // NOPMD
                } catch (IOException e) {
                    throw new ServletException(e); // NOPMD
                }
            }

            FileOutputStream fsout = null;
            try {
                // The merged document overwrites portlet.xml while the backup keeps the unmerged
                // version.
                fsout = new FileOutputStream(portletxml);
            } catch (IOException e) {
                throw new ServletException(e); // NOPMD
            }

            try {
                OutputFormat outFormat = new OutputFormat(document);

                outFormat.setLineSeparator(System.getProperty("line.separator"));
                outFormat.setIndenting(true);
                outFormat.setIndent(4);
                // This replaces the separator taken from line.separator just above, so the file is
                // written with \n line endings, four-space indentation and UTF-8 encoding.
                outFormat.setLineSeparator("\n");
                outFormat.setEncoding("UTF-8");

                XMLSerializer xmlSerializer = new XMLSerializer(fsout, outFormat);
                xmlSerializer.asDOMSerializer();
                // Only the document element is serialized.
                xmlSerializer.serialize(document.getDocumentElement());
            } catch (IOException e) {
                throw new ServletException(e); // NOPMD
            } finally {
                try {
                    fsout.close();
                } catch (IOException e) {
                    throw new ServletException(e); // NOPMD
                }
            }

            // processPortletFile is called only when portal.provider matches the expected provider
            // name, ignoring case, and the portal servlet instance already exists; it runs after
            // the merged file is written.
            String portalProvider = config.getInitParameter("portal.provider");
            if (portalProvider != null && portalProvider.equalsIgnoreCase("nabhinc")
                    && PortalServlet.getInstance() != null) {
                PortalServlet.getInstance().processPortletFile(null);
            }
        } catch (Throwable e) {
            // Any failure, including the ServletExceptions thrown above, is wrapped once more with
            // the portlet message.
            System.err.println("Verifique os portlets");
            throw new ServletException("Nao foi possivel inicializar os portlets.", e); // NOPMD
        }
    }

    // ---------------- Fim do resetPortlet ----------------------------------

    /**
     * Inicia o processamento.
     * 
     * @param servletconfig
     *            {@link FilterConfig}. As configuracoes do web.xml.
     * @exception {@link ServletException}
     *                Efetua o tratamento de excecoes.
     */
    public void init(FilterConfig servletconfig) throws ServletException {
        // config is kept in the field because doFilter later passes it to resetPortlet and
        // resetStruts.
        this.config = servletconfig;
        // Eval must be set before the reset methods run, since every one init calls except
        // resetJms evaluates init parameters through it.
        evalinstance = Eval.getInstance();
        resetJms(config);
        // Properties load second, so values from the property file, including user.resetX skip
        // flags, are in place for every later step.
        resetProperty(config);

        // Logging is configured ahead of the other framework steps, so the logger requested next
        // is obtained only after the log files are loaded.
        resetLog(config);
        Logger.getLogger("config");

        // The remaining steps run in this fixed order and the first failure ends init with its
        // ServletException, so later steps do not run; resetPortlet later depends on the bean
        // definitions loaded by resetBean.
        resetStruts(config);
        resetBean(config);
        resetDomain(config);
        resetSql(config);
        resetCache(config);
        resetError(config);
        resetConfig(config);
        resetWizard(config);
    }

    /**
     * Termina o Filter.
     */
    public void destroy() {
        // Only the reference is dropped; the framework singletons and static registries filled
        // during init are left as they are.
        this.config = null;
    }

    /**
     * Becomes TRUE once a request has run the portlet merge and the Struts reset; as an instance
     * field, it marks this work done once per filter instance.
     */
    protected Boolean BOOLresetPortlet = Boolean.FALSE;

    /**
     * Efetua o processamento do Filter.
     * 
     * @param request
     *            {@link ServletRequest}. A requisicao.
     * @param response
     *            {@link ServletResponse}. A resposta.
     * @param chain
     *            {@link FilterChain}. A cadeia de filtros.
     * @exception {@link IOException}
     *                Caso haja algum problema relacionado a leitura ou escrita.
     * @exception {@link ServletException}
     *                Efetua o tratamento de excecoes.
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException {

        // The one-time work runs under a lock; if resetPortlet or resetStruts throws, the flag
        // stays FALSE and the next request tries again. resetStruts runs again here after the
        // portlet merge, so its patterns and chain files are registered once more.
        synchronized (BOOLresetPortlet) {
            if (BOOLresetPortlet.equals(Boolean.FALSE)) {
                resetPortlet(config, request);
                resetStruts(config);
                BOOLresetPortlet = Boolean.TRUE;
            }
        }

        // Every request, the first included, continues down the chain after the one-time check.
        chain.doFilter(request, response);
    }

}
