/*
 * Bootstraps one web module's framework services from servlet init parameters when the container
 * initializes this servlet. init stores the config, gets the Eval instance, names the module after
 * the context path, and then calls the reset methods in a fixed order: JMS, properties, logging,
 * locales, Struts converters and chains, beans, domains, SQL, caches, errors, config XML, wizards,
 * and optionally portlets. Each reset method can be switched off with a system property
 * user.<methodName> set to "false", and most of them swallow and log their own failures so that
 * later steps still run. processRequest lets a GET or POST rerun any one of these methods by name,
 * using the stored config.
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
import com.ralsafen.framework.util.LocaleUtils;
import com.ralsafen.framework.util.ResourceBundleUtils;
import com.ralsafen.framework.wizard.WizardUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ConfigServlet extends HttpServlet {

	/**
	 * Kept by init so that processRequest can later pass the same ServletConfig to a reset method
	 * invoked by name.
	 */
	ServletConfig config = null;
	
    /**
     * Set in init before any reset method runs. Every reset method except resetJms and resetLocale
     * dereferences it, so none of them can be called before init.
     */
    Eval evalinstance = null;

	/**
	 * Sets the JMS correlation ID from the jmsCorrelationID init parameter. The value is used
	 * literally, without going through Eval. Because init calls this before resetProperty, its
	 * user.resetJms switch cannot come from the property file.
	 */
	public void resetJms(ServletConfig config) throws ServletException {
	    // The same opt-out check opens every reset method. Only "false", in any letter case, skips
	    // the step; a missing property or any other value lets it run.
	    String parm = System.getProperty("user.resetJms");
		if (parm!=null && parm.equalsIgnoreCase("false")) return;
		
		// CORRELATION ID JMS
		if (config.getInitParameter("jmsCorrelationID")!=null) {
			JmsEnvironment.getInstance().setJMSCorrelationID(config.getInitParameter("jmsCorrelationID"));		
		}		
	}
	
	/**
	 * Loads the properties file named by propertyfile, after Eval processing, and merges every
	 * entry into the JVM system properties. File keys overwrite existing keys. Because this runs
	 * second in init, the file can supply the user.reset* switches and the other system properties
	 * read by the later steps.
	 */
	public void resetProperty(ServletConfig config) throws ServletException {
	    String parm = System.getProperty("user.resetProperty");
		if (parm!=null && parm.equalsIgnoreCase("false")) return;
		
		// LE ARQUIVO DE PROPERTY
		if (config.getInitParameter("propertyfile")!=null) {
			String arquivoPropriedade = (String) evalinstance.evaluate(config.getInitParameter("propertyfile"));
			// An expression that evaluates to an empty string means there is no file, so nothing
			// is merged.
			if (!"".equals(arquivoPropriedade)) {
				// PEGA O "SYSTEM PROPERTY"
				Properties properties = System.getProperties();
				InputStream stream = null;
				try {
					Properties propertyfile = new Properties();
					
					// A path that exists on disk is read directly. Otherwise the same string is
					// looked up as a resource through LoaderUtils' default loader.
					File file = new File(arquivoPropriedade);
					if (file.exists())
						stream = new FileInputStream(arquivoPropriedade);
					else
						stream = LoaderUtils.getDefaultLoader(this).getResourceAsStream(arquivoPropriedade);
						
					propertyfile.load(stream);
					
					// ADICIONA TODAS PROPRIEDADES
					Iterator iterator = propertyfile.keySet().iterator();
					while (iterator.hasNext()) {
						// Concatenating with "" turns every key and value into a String before it
						// goes into the system Properties.
						String key  = "" + iterator.next();
						String value = "" + propertyfile.getProperty(key);
						properties.put(key, value);
					}
					// SETA O SYSTEM PROPERTY
					System.setProperties(properties);
				} catch (IOException e) {
					// An IOException is only reported on stderr. Initialization continues with the
					// system properties unchanged.
					System.err.println("Nao foi possivel inicializar as propriedades");
					e.printStackTrace();
				} finally {
					if (stream!=null)
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace(System.err);
						}
				}
			}
		}
	}

	/**
	 * Sets the default Locale and registers date and timestamp parsing patterns with the
	 * framework's converters. It then replaces the BeanUtils converters for BigDecimal,
	 * BigInteger, java.sql.Date and Timestamp, and finally registers the Struts chain files. These
	 * three phases sit in separate try blocks, so a failure in one is logged and the next still
	 * runs.
	 */
	public void resetStruts(ServletConfig config) throws ServletException {
	    Logger log = LoggerManager.getLogger("com.ralsafen.framework");
	    String parm = System.getProperty("user.resetStruts");
		if (parm!=null && parm.equalsIgnoreCase("false")) return;

		// LOCALE
		String idioma = (String) evalinstance.evaluate(config.getInitParameter("language"));
		String pais   = (String) evalinstance.evaluate(config.getInitParameter("country"));
		
		// DATA
		String data = (String) evalinstance.evaluate(config.getInitParameter("data"));
		String timestamp = (String) evalinstance.evaluate(config.getInitParameter("timestamp"));

		// CHAIN DE STRUTS
		String strutsChainLen =  (String) evalinstance.evaluate(config.getInitParameter("strutschain.length"));

		// TRY CATCH DO STRUTS
		try {

		    log.info("* Locale - [" + idioma + "],[" + pais + "]");
			log.info("* Pattern de data - [" + timestamp + "],[" + data + "]");

		    // Locale's constructor throws NullPointerException when language or country is null.
		    // The Throwable catch below then skips every date pattern registration in this first
		    // block.
		    Locale currentLoc = new Locale(idioma, pais);
			Locale.setDefault(currentLoc);
	
			// SETA O FORMATO DA DATA NO TIMESTAMP
		    if (timestamp != null) {
			    SqlTimestampConverter.addPattern(timestamp);
			} //if
			    
			// The base data pattern goes to both converters, so a timestamp field can also be
			// parsed from a date-only string.
			if (data != null) {
			    SqlTimestampConverter.addPattern(data);
			    SqlDateConverter.addPattern(data);
			} //if

			// Set when any indexed timestamp[i].format or data[i].format parameter exists. It
			// suppresses the fallback pattern added after the loops.
			boolean entrou = false;
			// The loop has no bound. Indexes are read from 0 upward until the first missing
			// parameter, so a gap (for example 0, 1 and 3) stops at 2 and ignores 3.
			for (int i=0;; i++) {
			    // SETA O FORMATO DE TIMESTAMP
			    String timestampFormat = config.getInitParameter("timestamp[" + i + "].format");
			    if (timestampFormat == null) break;
			    else {
			        entrou = true;
			        timestamp = (String) evalinstance.evaluate(timestampFormat);
			        log.info("* Timestamp - [" + timestamp + "]");
			        SqlTimestampConverter.addPattern(timestamp);
			    }
			} //for
			// Indexed date formats are registered with both converters, like the base data
			// pattern.
			for (int i=0;; i++) {
			    // SETA O FORMATO DE DATA
			    String dataFormat = config.getInitParameter("data[" + i + "].format");
			    if (dataFormat == null) break;
			    else {
			        entrou = true;
	 			    data = (String) evalinstance.evaluate(dataFormat);
			        log.info("* Date - [" + data + "]");
			        SqlDateConverter.addPattern(data);
			        SqlTimestampConverter.addPattern(data);
			    }
			} //for
			
			// Runs only when no indexed formats were given. It also registers the base date
			// pattern minus its first three characters; for example "dd/MM/yyyy" adds "MM/yyyy" to
			// both converters.
			if (data != null && !entrou) {
			    log.info("* Data reference  [" + data.substring(3) + "]");
			    SqlTimestampConverter.addPattern(data.substring(3));
			    SqlDateConverter.addPattern(data.substring(3));
			} //if
			
			
		} catch(Throwable e) {
		    log.error("Nao foi possivel inicializar a internacionalizacao");
			log.printStackTrace(e);
		} //try
		
		try {

			// Each type is deregistered before registration so that the framework converter
			// replaces whatever BeanUtils had. The null argument is passed to each converter's
			// constructor.
			ConvertUtils.deregister(Class.forName("java.math.BigDecimal"));
			ConvertUtils.register(new BigDecimalConverter(null), Class.forName("java.math.BigDecimal"));

			ConvertUtils.deregister(Class.forName("java.math.BigInteger"));
			ConvertUtils.register(new BigIntegerConverter(null), Class.forName("java.math.BigInteger"));
									
			ConvertUtils.deregister(Class.forName("java.sql.Date"));
			ConvertUtils.register(new SqlDateConverter(null), Class.forName("java.sql.Date"));

			ConvertUtils.deregister(Class.forName("java.sql.Timestamp"));
			ConvertUtils.register(new SqlTimestampConverter(null), Class.forName("java.sql.Timestamp"));

		} catch (Throwable e) {
			log.error("Nao foi poss\u00ed\u00advel inicializar o Converter do Struts");
			log.printStackTrace(e);
		} //try

		// LÊ E ESCREVE A CHAIN DO STRUTS
		try {
		    // Integer.parseInt is evaluated on every iteration. A missing or non-numeric
		    // strutschain.length throws NumberFormatException, which the catch logs, and no chain
		    // file is registered.
		    for (int i = 0; i < Integer.parseInt(strutsChainLen); i++) {
		        String strutsChain = (String) evalinstance.evaluate(config.getInitParameter("strutschain[" + i + "].filename"));
				log.info("* Struts Chain - [" + strutsChain + "]");
		        
				// VERIFICA SE É AMBIENTE WEB
				if (strutsChain.startsWith("/")) {
				    // ACHA O RESOURCE PASSADO DA APLICACAO WEB
				    strutsChain = config.getServletContext().getRealPath(strutsChain);
				    // This call also uses the "/" rule shared by the loader steps: paths starting
				    // with "/" are resolved inside the web application with getRealPath. Here the
				    // resolved path or the raw classpath name is passed to the same
				    // Action.addChainFile method.
				    Action.addChainFile(strutsChain);
				} else {
				    // CARREGA DO CLASSPATH
				    Action.addChainFile(strutsChain);
				} //if
		    } //for
		    
		} catch (Throwable e) {
			log.error("Nao foi possivel inicializar o Chain do Struts");
			log.printStackTrace(e);
		}	
	}

	/**
	 * Feeds BeanManager the bean definition files listed as bean[0..bean.length-1].filename. Web
	 * paths are passed as real file paths, and other names are passed as classpath streams.
	 * resetPortlet later asks BeanManager for the SelPtlPortlet bean, so this must run before it.
	 */
	public void resetBean(ServletConfig config) throws ServletException {
	    Logger log = LoggerManager.getLogger("com.ralsafen.framework");
	    String parm = System.getProperty("user.resetBean");
		if (parm!=null && parm.equalsIgnoreCase("false")) return;

		String arquivoBeanLen =  (String) evalinstance.evaluate(config.getInitParameter("bean.length"));

		// INICIALIZA BEAN MANAGER
		try {
		    // Any exception in any iteration aborts the remaining files, because the single try
		    // surrounds the whole loop.
		    for (int i = 0; i < Integer.parseInt(arquivoBeanLen); i++) {
		        String propertyBean = config.getInitParameter("bean[" + i + "].filename");
				// The raw parameter is logged before Eval and the evaluated path after it, so a
				// failing expression can be seen in the log.
				log.info("* Arquivo de bean relativo - [" + propertyBean + "]");
		        String arquivoBean = (String) evalinstance.evaluate(propertyBean);
				log.info("* Arquivo de bean absoluto - [" + arquivoBean + "]");
		        
				// VERIFICA SE É AMBIENTE WEB
				if (arquivoBean.startsWith("/")) {
				    // ACHA O RESOURCE PASSADO DA APLICACAO WEB
				    arquivoBean = config.getServletContext().getRealPath(arquivoBean);
				    BeanManager.addConfigFile(arquivoBean);
				} else {
				    // CARREGA DO CLASSPATH
				    BeanManager.addConfigFile(LoaderUtils.getDefaultLoader(this).getResourceAsStream(arquivoBean));
				} //if
		    } //for
		} catch (Throwable e) {
			log.error("Nao foi possivel inicializar o Beanmanager.");
			log.printStackTrace(e);
		}			
	} //resetBean
	
	/**
	 * Loads domain definition files into the DomainManager singleton, using the same "/" versus
	 * classpath rule and domains.length count as the other loaders.
	 */
	public void resetDomain(ServletConfig config) throws ServletException {
	    Logger log = LoggerManager.getLogger("com.ralsafen.framework");
	    String parm = System.getProperty("user.resetDomain");
		if (parm!=null && parm.equalsIgnoreCase("false")) return;

		String arquivoDomainsLen =  (String) evalinstance.evaluate(config.getInitParameter("domains.length"));

		// INICIALIZA DOMAIN MANAGER
		try {
		    for (int i = 0; i < Integer.parseInt(arquivoDomainsLen); i++) {
		        String arquivoDomains = (String) evalinstance.evaluate(config.getInitParameter("domains[" + i + "].filename"));
				log.info("* Arquido de Domain - [" + arquivoDomains + "]");
		        
				// VERIFICA SE É AMBIENTE WEB
				if (arquivoDomains.startsWith("/")) {
				    // ACHA O RESOURCE PASSADO DA APLICACAO WEB
				    arquivoDomains = config.getServletContext().getRealPath(arquivoDomains);
				    DomainManager.getInstance().addConfigFile(arquivoDomains);
				} else {
				    // CARREGA DO CLASSPATH
				    InputStream fluxo = null;
				    // The classpath stream is closed right after addConfigFile returns, so
				    // DomainManager must have read it fully by then. Close failures are ignored.
				    try {
					    fluxo = LoaderUtils.getDefaultLoader(this).getResourceAsStream(arquivoDomains);
						DomainManager.getInstance().addConfigFile(fluxo);
					} finally {
						if (fluxo != null) {
							try {
								fluxo.close();
							} catch (IOException e) {
								// ignora
							}
						}
					}
				} //if
		    } //for
		} catch (Throwable e) {
			log.error("Nao foi possivel inicializar os Domains");
			log.printStackTrace(e);
		}			
	} //resetDomain

	/**
	 * Configures LoggerManager from log4j[i].filename entries and an optional logdir. Errors go to
	 * stderr because logging may not be ready yet. init calls this before it first asks for a
	 * logger.
	 */
	public void resetLog(ServletConfig config) throws ServletException {
	    String parm = System.getProperty("user.resetLog");
		if (parm!=null && parm.equalsIgnoreCase("false")) return;

	    String arquivoLogLen =  (String) evalinstance.evaluate(config.getInitParameter("log4j.length"));
	    // Unlike the other length parameters, a missing log4j.length defaults to zero, so logdir
	    // is still applied when no log files are listed.
	    if (arquivoLogLen == null) arquivoLogLen = "0";
	    
	    String dirLog = (String) evalinstance.evaluate(config.getInitParameter("logdir"));

		// INICIALIZA LOG MANAGER
		try {
		    for (int i = 0; i < Integer.parseInt(arquivoLogLen); i++) {
		        String arquivoLog = (String) evalinstance.evaluate(config.getInitParameter("log4j[" + i + "].filename"));
				
				// VERIFICA SE É AMBIENTE WEB
				if (arquivoLog.startsWith("/")) {
				    // ACHA O RESOURCE PASSADO DA APLICACAO WEB
				    arquivoLog = config.getServletContext().getRealPath(arquivoLog);
				    LoggerManager.addConfigFile(arquivoLog);
				} else {
				    // CARREGA DO CLASSPATH
				    InputStream fluxo = null;
				    try {
				        fluxo = LoaderUtils.getDefaultLoader(this).getResourceAsStream(arquivoLog);
					    LoggerManager.addConfigFile(fluxo);
					} finally {
						if (fluxo != null) {
							try {
								fluxo.close();
							} catch (IOException e) {
							    // ignora
							}
						}
					}
				} //if
		    } //for
		    if (dirLog != null) {
		        LoggerManager.setDirLog(dirLog);
		    } //if
		} catch (Throwable e) {
			System.err.println("Nao foi possivel inicializar o LoggerManager.");
			e.printStackTrace();
		}			
	} //resetLog
	
	/**
	 * Registers connection pool files with ConnManager, sets its delay from connpoolingtime, and
	 * then registers the directories of dynamic SQL XML files with SQLFactory. The pool block and
	 * the SQL block fail independently of each other.
	 */
	public void resetSql(ServletConfig config) throws ServletException {
	    Logger log = LoggerManager.getLogger("com.ralsafen.framework");
	    String parm = System.getProperty("user.resetSql");
		if (parm!=null && parm.equalsIgnoreCase("false")) return;

		String dirSQLDinLen      =  (String) evalinstance.evaluate(config.getInitParameter("sql.length"));

		String arquivoPoolConLen =  (String) evalinstance.evaluate(config.getInitParameter("conn.length"));
		String tempoPoolCon      =  (String) evalinstance.evaluate(config.getInitParameter("connpoolingtime"));

		// INICIALIZA POOL DE CONEXOES
		try {
		    for (int i = 0; i < Integer.parseInt(arquivoPoolConLen); i++) {
		        String arquivoPoolCon = (String) evalinstance.evaluate(config.getInitParameter("conn[" + i + "].filename"));
				log.info("* Arquivo de conexoes dos pools -  [" + arquivoPoolCon + "]");
		        
				// VERIFICA SE É AMBIENTE WEB
				if (arquivoPoolCon.startsWith("/")) {
				    // ACHA O RESOURCE PASSADO DA APLICACAO WEB
				    arquivoPoolCon = config.getServletContext().getRealPath(arquivoPoolCon);
				    ConnManager.addConfigFile(arquivoPoolCon);
				} else {
				    // CARREGA O CLASSPATH
				    InputStream fluxo = null;
				    try {
				        fluxo = LoaderUtils.getDefaultLoader(this).getResourceAsStream(arquivoPoolCon);
					    ConnManager.addConfigFile(fluxo);
					} finally {
						if (fluxo != null) {
							try {
								fluxo.close();
							} catch (IOException e) {
							    // ignora
							}
						}
					}
				} //if
			} //for
		    // setDelay shares the try with the file loop. A failure while loading any pool file,
		    // or a missing conn.length, means the delay is never set. A non-numeric
		    // connpoolingtime is logged as a pool error after all the files have loaded.
		    ConnManager.setDelay(Integer.parseInt(tempoPoolCon));				    
		} catch (Throwable e) {
			log.error("Nao foi possivel inicializar os pools do ConnManager.");
			log.printStackTrace(e);
		}			

		// INICIALIZA CADASTRO DE SQLS NA MEMORIA
		try {
		    for (int i = 0; i < Integer.parseInt(dirSQLDinLen); i++) {
		        String dirSQLDin = (String) evalinstance.evaluate(config.getInitParameter("sql[" + i + "].dir"));
				log.info("* Diretorio de XML - [" + dirSQLDin + "]");

				// VERIFICA SE É AMBIENTE WEB
				if (dirSQLDin.startsWith("/")) {
				    // ACHA O RESOURCE PASSADO DA APLICACAO WEB
				    dirSQLDin = config.getServletContext().getRealPath(dirSQLDin);
				}
				// Both web-resolved and raw names go to the same method, so a name without a
				// leading "/" is passed through unchanged rather than read from the classpath.
				SQLFactory.addDiretorioXML(dirSQLDin);
		    } //for
		} catch (Throwable e) {
			log.error("Nao foi possivel inicializar os XMLs de SQL");
			log.printStackTrace(e);
		}	

	} //resetSql
	
	/**
	 * Passes each cache[i].filename, after Eval, straight to CacheUtils with no "/" resolution.
	 * Only Exception is caught here, not Throwable, so an Error would propagate out of init.
	 */
	public void resetCache(ServletConfig config) throws ServletException {
	    Logger log = LoggerManager.getLogger("com.ralsafen.framework");
	    String parm = System.getProperty("user.resetCache");
		if (parm!=null && parm.equalsIgnoreCase("false")) return;

		String fileCacheLen =  (String) evalinstance.evaluate(config.getInitParameter("cache.length"));
		
		try {
		    // INICIALIZA CACHE FRAMEWORK
		    for (int i = 0; i < Integer.parseInt(fileCacheLen); i++) {
		        String fileCache = (String) evalinstance.evaluate(config.getInitParameter("cache[" + i + "].filename"));
				log.info("* Arquivo de Cache - [" + fileCache + "]");
		        CacheUtils.getInstance().addCacheResource(fileCache);
		    } //for
		} catch (Exception e) {
			log.error("Nao foi possivel inicializar o framework de cache");
			log.printStackTrace(e);
		}
	}

	/**
	 * Loads the single error-message resource named by errorconfig into ErrorManager. A missing
	 * parameter makes startsWith throw, and the catch logs that ErrorManager could not be
	 * initialized.
	 */
	public void resetError(ServletConfig config) throws ServletException {
	    Logger log = LoggerManager.getLogger("com.ralsafen.framework");
	    String parm = System.getProperty("user.resetError");
		if (parm!=null && parm.equalsIgnoreCase("false")) return;

		String errorconfig =  (String) evalinstance.evaluate(config.getInitParameter("errorconfig"));
		
		try {
		    // INICIALIZA ERROR MANAGER
		    log.info("* Resource de mensagens de erro - [" + errorconfig + "]");
			// VERIFICA SE É AMBIENTE WEB
			if (errorconfig.startsWith("/")) {
			    // ACHA O RESOURCE PASSADO DA APLICACAO WEB
			    errorconfig = config.getServletContext().getRealPath(errorconfig);
			    ErrorManager.setConfigFile(errorconfig);
			} else {
			    // CARREGA DO CLASSPATH
			    InputStream fluxo = null;
			    try {
			        fluxo = LoaderUtils.getDefaultLoader(this).getResourceAsStream(errorconfig);
					ErrorManager.setConfigFile(fluxo);
				} finally {
					if (fluxo != null) {
						try {
							fluxo.close();
						} catch (IOException e) {
						    // ignora
						}
					}
				}
			} //if
		} catch (Throwable e) {
			log.error("Nao foi possivel inicializar o ErrorManager.");
			log.printStackTrace(e);
		}			
	}

	/**
	 * Builds the framework configuration with the ConfigBuilder singleton from each
	 * config[i].filename. It then publishes the menu back and font colors from Config as servlet
	 * context attributes, so the build must finish before those values are read.
	 */
	public void resetConfig(ServletConfig config) throws ServletException {
	    Logger log = LoggerManager.getLogger("com.ralsafen.framework");
	    String parm = System.getProperty("user.resetConfig");
		if (parm!=null && parm.equalsIgnoreCase("false")) return;

		String configXmlLen =  (String) evalinstance.evaluate(config.getInitParameter("config.length"));
		
		try {
		    // INICIALIZA CONFIG BUILDER
		    ConfigBuilder builder = ConfigBuilder.getInstance();
            for (int i = 0; i < Integer.parseInt(configXmlLen); i++) {
                String configXml = (String) evalinstance.evaluate(config.getInitParameter("config[" + i + "].filename"));
                log.info("* Arquivo de config - [" + configXml + "]");
                // VERIFICA SE É AMBIENTE WEB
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
                            } catch (IOException e) {
                                // ignora
                            }
                        }
                    }
                }
            }
		    
            // These attributes are set only when every config file was built, because any earlier
            // exception jumps to the catch.
            config.getServletContext().setAttribute("design-menu-backcolor", Config.getBackColor());
            config.getServletContext().setAttribute("design-menu-fontcolor", Config.getFontColor());
            
		} catch (Throwable e) {
			log.error("Nao foi possivel configurar os configs");
			log.printStackTrace(e);
		}			
	}

	/**
	 * Registers wizard mapping files with WizardUtils, calling getInstance before each
	 * createMapping. This step reads its length inside the try, so a missing wizard.length is
	 * logged like any other failure.
	 */
	public void resetWizard(ServletConfig config) throws ServletException {
	    Logger log = LoggerManager.getLogger("com.ralsafen.framework");
	    String parm = System.getProperty("user.resetWizard");
		if (parm!=null && parm.equalsIgnoreCase("false")) return;

		try {
		    String fileWizardLen =  (String) evalinstance.evaluate(config.getInitParameter("wizard.length"));		    
		    // INICIALIZA OS WIZARDS
            for (int i = 0; i < Integer.parseInt(fileWizardLen); i++) {
                String fileWizard = (String) evalinstance.evaluate(config.getInitParameter("wizard[" + i + "].filename"));
                log.info("* Wizards de JSP - [" + fileWizard + "]");
                // VERIFICA SE É AMBIENTE WEB
                if (fileWizard.startsWith("/")) {
                    // ACHA O RESOURCE PASSADO DA APLICACAO WEB
                    fileWizard = config.getServletContext().getRealPath(fileWizard);
                    WizardUtils.getInstance();
                    WizardUtils.createMapping(fileWizard);
                } else {
                    // CARREGA DO CLASSPATH
			        InputStream fluxo = LoaderUtils.getDefaultLoader(this).getResourceAsStream(fileWizard);
                    try {
                        WizardUtils.getInstance();
                        WizardUtils.createMapping(fluxo);
                    } finally {
                        fluxo.close();
                    }
                }
            }
		} catch (Throwable e) {
			log.error("Nao foi possivel inicializar as configuracoes dos wizards");
			log.printStackTrace(e);
		}			
	}

	/**
	 * Regenerates WEB-INF/portlet.xml. It restores the file from a backup, adds the portlet
	 * definitions stored in the database, writes the result as indented UTF-8 XML, and can ask the
	 * portal servlet to reload. Errors after the database query are rethrown as ServletException
	 * rather than logged.
	 */
	public void resetPortlet(ServletConfig config) throws ServletException {
	    
	    Logger log = LoggerManager.getLogger("com.ralsafen.framework");
	    String parm = System.getProperty("user.resetPortlet");
		if (parm!=null && parm.equalsIgnoreCase("false")) return;
	    
	    // BUSCA OS PORTLETS DA BASE
	    BaseSelPtlPortletBean bean = (BaseSelPtlPortletBean) BeanManager.getBeanInstance("SelPtlPortlet");
	    BaseSelPtlPortletSchemaBean schema = (BaseSelPtlPortletSchemaBean) BeanManager.getBeanParameterInstance("SelPtlPortlet");
    	// The schema bean is the parameter and also the result holder: after execute, its
    	// getAllSelPtlPortlets list holds the rows read by the query.
    	bean.setParameter(schema);
	    try {
			bean.execute();
		} catch (Throwable e) {
			// Any failure of the query ends the method before portlet.xml is touched, so the file
			// stays as deployed.
			log.error("Tabela inexistente - versao antiga");
			return;
		}
		
	    // PEGA O XML DE CONFIGURACAO DO MODULO
	    String portletxml = getServletContext().getRealPath("") + File.separator + "WEB-INF" + File.separator + "portlet.xml";
	    
	    FileInputStream fsin   = null;	   
	    Document document      = null;
	    Element root          = null;
	    
	    // COPIA O PORTLET ORIGINAL NA PRIMEIRA EXECUCAO
	    File fin = new File(portletxml);
	    File fold = new File(portletxml + ".backup");
	    // The backup is created only once, on the first run when no backup exists yet. It holds
	    // the portlet.xml as deployed, before any database portlets were merged.
	    if (!fold.exists()) {
	        if (fin.exists()) {
			    // COPIA O PORTLET.XML PARA O PORTLET.XML.BACKUP
			    FileOutputStream fscopiaOut = null;
			    try {
			        fscopiaOut = new FileOutputStream(fold);
                }  catch (IOException e) {
                    throw new ServletException(e);
                }
			    FileInputStream fscopiaIn   = null;
			    try {
			        fscopiaIn = new FileInputStream(fin);
			    } catch (IOException e) {
                    throw new ServletException(e);
                }
			    try {
			        int tamanho = 0;
			        byte[] b = null;
			        while((tamanho = fscopiaIn.available() )> 0) {
			            b = new byte[tamanho];
			            fscopiaIn.read(b);
			            fscopiaOut.write(b);
			        }
			    } catch(IOException e) {
                    throw new ServletException(e);
			    } finally {
			        try {
                        fscopiaIn.close();
                    } catch (IOException e) {
                        throw new ServletException(e);
                    }
			        try {
                        fscopiaOut.close();
                    } catch (IOException e) {
                        throw new ServletException(e);
                    }
			    }
	        }
	    }

        // The backup is always copied back over portlet.xml before merging. Each run therefore
        // starts from the deployed content, and repeated runs, including runs through
        // processRequest, do not stack the same database portlets again.
        if (fold.exists()) {
		    // RESTAURA O PORTLET.XML A PARTIR DO PORTLET.XML.BACKUP
		    FileOutputStream fscopiaOut = null;
		    try {
		        fscopiaOut = new FileOutputStream(fin);
            }  catch (IOException e) {
                throw new ServletException(e);
            }
		    FileInputStream fscopiaIn   = null;
		    try {
		        fscopiaIn = new FileInputStream(fold);
		    } catch (IOException e) {
                throw new ServletException(e);
            }
		    try {
		        int tamanho = 0;
		        byte[] b = null;
		        while((tamanho = fscopiaIn.available() )> 0) {
		            b = new byte[tamanho];
		            fscopiaIn.read(b);
		            fscopiaOut.write(b);
		        }
		    } catch(IOException e) {
                throw new ServletException(e);
		    } finally {
		        try {
                    fscopiaIn.close();
                } catch (IOException e) {
                    throw new ServletException(e);
                }
		        try {
                    fscopiaOut.close();
                } catch (IOException e) {
                    throw new ServletException(e);
                }
		    }
        }

        // LE O XML
        try {
            // The file read here is the one just restored. If no backup and no portlet.xml exist,
            // the FileInputStream constructor fails and the method throws ServletException.
            fsin = new FileInputStream(portletxml);
        }  catch (IOException e) {
            throw new ServletException(e);
        }
	    try {
		    DOMParser parser = new DOMParser();
		    parser.parse(new InputSource(fsin));
		    document = parser.getDocument();
		    root = document.getDocumentElement();
		} catch (SAXException e) {
            throw new ServletException(e);
        } catch (IOException e) {
            throw new ServletException(e);
        } finally {
            try {
                fsin.close();
            } catch (IOException e) {
                throw new ServletException(e);
            }
        }		
		    
        for (Iterator iterator = schema.getAllSelPtlPortlets().iterator(); iterator.hasNext();) {
            BaseSelPtlPortletSchemaBean.SelPtlPortletsGroupBean group = (BaseSelPtlPortletSchemaBean.SelPtlPortletsGroupBean) iterator.next();
            String xml = group.getDES_XML_PORTLET();
            try {
                // Each row's XML is Base64-decoded into a String with the platform charset and
                // then passed through Criptografia.decriptaSenha. Any failure in either step
                // aborts the whole regeneration, and portlet.xml stays as restored from the
                // backup.
                xml = new String(Base64.decode(xml));
				Criptografia criptografia = new Criptografia();
	            xml = criptografia.decriptaSenha(xml);
            } catch (Throwable e) {
                throw new ServletException("Erro ao decriptar o portlet", e);
            }

            try {
                DOMParser parser = new DOMParser();
                // NAO RESOLVE ENTIDADES EXTERNAS DO XML VINDO DA BASE
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser.parse(new InputSource(new StringReader(xml)));
                Document documentChild = parser.getDocument();                
                Element rootChild = documentChild.getDocumentElement();
                // Each child is imported into the main document and inserted at the front of the
                // root. For a row with children A then B, the root becomes B, A, followed by the
                // rows merged earlier, so later rows and later children come first.
                for (Node node=rootChild.getFirstChild(); node != null; node = node.getNextSibling()) {
                    Node newRootChild = document.importNode(node, true);
                    root.insertBefore(newRootChild, root.getFirstChild());
                }
            } catch (SAXException e) {
                throw new ServletException(e);
            } catch (IOException e) {
                throw new ServletException(e);
            }
        }
	    
		// SALVA O NOVO PORTLET.XML
		FileOutputStream fsout = null;
        try {
            // This truncates portlet.xml before serialization begins, so a serialization error
            // leaves the file incomplete.
            fsout = new FileOutputStream(portletxml);
        } catch (IOException e) {
            throw new ServletException(e);
        }
		
		try {
			OutputFormat outFormat = new OutputFormat(document);
			outFormat.setLineSeparator(System.getProperty("line.separator"));
			outFormat.setIndenting(true);
			outFormat.setIndent(4);
			// This second call replaces the platform separator set three lines above, so the
			// output always uses "\n".
			outFormat.setLineSeparator("\n");
			outFormat.setEncoding("UTF-8");
			
			XMLSerializer xmlSerializer = new XMLSerializer(fsout, outFormat);
			xmlSerializer.asDOMSerializer();
			xmlSerializer.serialize(document.getDocumentElement());

		} catch (IOException e) {
            throw new ServletException(e);
        } finally {
	        try {
                fsout.close();
            } catch (IOException e) {
                throw new ServletException(e);
            }
        }
		
		// NO PROVEDOR NABHINC, FORCA O PROCESSAMENTO DO ARQUIVO DE PORTLETS
		String portalProvider = config.getInitParameter("portal.provider");
		// Only when portal.provider names the provider checked here, case-insensitively, and the
		// PortalServlet singleton exists, is it asked to process its portlet file again so that
		// the new content takes effect.
		if (portalProvider != null && portalProvider.equalsIgnoreCase("nabhinc"))
	        if (PortalServlet.getInstance() != null)
	            PortalServlet.getInstance().processPortletFile(null);
	}

    /**
     * Publishes the class name from user.locale.getter.class and the module's list of locales as
     * system properties, and passes user.locale.type to LocaleUtils. It uses raw init parameters
     * without Eval.
     */
    public void resetLocale(ServletConfig config) throws ServletException {
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        String parm = System.getProperty("user.resetLocale");
        if (parm != null && parm.equalsIgnoreCase("false"))
            return;
            
        // APELIDO DA CLASSE QUE PEGA O LOCALE DO USUÁRIO
        try {
            // System.setProperty throws on a null value, so a missing parameter is caught and
            // stored as an empty string instead.
            System.setProperty("user.locale.getter.class", config.getInitParameter("user.locale.getter.class"));
        } catch (Throwable t) {
            System.setProperty("user.locale.getter.class", "");
        } //try
        
        String sNumLocales =  config.getInitParameter("locale.length");
        // With no locale.length, the method returns here, and LocaleUtils.setLocaleType is not
        // called.
        if (sNumLocales == null || "".equals(sNumLocales.trim())) return;

        String sLocales = "";
        // This joins locale[0..n-1] with commas. For example, length 2 with "pt_BR" and "en_US"
        // gives "pt_BR,en_US". In a context "/shop" the key is "shop.locales", because init stores
        // the context path without slashes as the module.
        for (int i = 0; i < Integer.parseInt(sNumLocales); i++) {
            String locale = config.getInitParameter("locale[" + i + "]");
            if (i != 0)
                locale = "," + locale;
            sLocales += locale;
        } //for

        String modulo = ResourceBundleUtils.getModulo();
        System.setProperty(modulo + ".locales", sLocales);

        String tpLocale = System.getProperty("user.locale.type");
        log.debug("user.locale.type = [" + tpLocale + "]");
        LocaleUtils.setLocaleType(tpLocale);
    } //resetLocale
         
	/* (non-Javadoc)
	 * @see javax.servlet.Servlet#init(javax.servlet.ServletConfig)
	 */
	@Override
	public void init(ServletConfig servletconfig) throws ServletException {
		// Stored before super.init so that the field is available to the reset methods. super.init
		// in turn lets the inherited getServletContext(), used by resetPortlet, work.
		config = servletconfig;
		
		// INICIALIZA O AVALIADOR DE PROPRIEDADES
		evalinstance = Eval.getInstance();
		
		super.init(config);

		// SETA O PATH DO MODULO
		ResourceBundleUtils.setModulo(config.getServletContext().getContextPath().replaceAll("/",""));
		
		// EXECUTA E GERA OS RESOURCES COM OS COMANDOS DO XML
		resetJms(config);
		// Properties are merged before logging and everything else, so user.reset* switches and
		// other system properties from the file affect every later step. Only resetJms runs before
		// the merge.
		resetProperty(config);

        // Logging is configured before the first getLogger call below, so the progress messages
        // from init go to the configured appenders.
        resetLog(config);
	    Logger log = LoggerManager.getLogger("com.ralsafen.framework");
	    log.info("-----------------------------------------------");
	    log.info("-- Inicio da configuracao do modulo " + servletconfig.getServletContext().getServletContextName());
	    log.info("-----------------------------------------------");

		log.info("Configurando os Locales...");
		resetLocale(config);
        
        log.info("Configurando o Struts...");
		resetStruts(config);

		log.info("Configurando os Beans...");
		resetBean(config);

		log.info("Configurando os Domains...");
		resetDomain(config);
		
		log.info("Configurando os acesso ao SGBD...");
		resetSql(config);
		
		log.info("Configurando os Caches...");
		resetCache(config);
		
		log.info("Configurando os Resources de Erros...");
    	resetError(config);

		log.info("Configurando os XML de Funcionalidade...");
		resetConfig(config);

		log.info("Configurando os Wizards de Tela...");
		resetWizard(config);

		// PEGA A PROPRIEDADE DE AMBIENTE
	    String isPortletContext = System.getProperty("ralsafen.portal");
	    log.trace("Propriedade que verifica se o contexto tem portal esta [" + isPortletContext + "]");
	    String loadPortlets = config.getInitParameter("loadportlets");
	    log.trace("Propriedade que indica se deve carregar o portlet esta [" + loadPortlets + "]");
	    // ralsafen.portal="0" turns portlet loading off for every module in the JVM.
	    // loadportlets="0" turns it off for this module only. Any other value, or none, runs
	    // resetPortlet.
	    if ("0".equals(isPortletContext)) {
	        // NENHUM MODULO DESTE CONTEXTO IRA CARREGAR O PORTLET
    	    log.info("Nenhum modulo deste contexto ira carregar os portlets");
	    } else if ("0".equals(loadPortlets)) {
	        // ESTE MODULO DESTE CONTEXTO NAO IRA CARREGAR O PORTLET
	        log.info("Este modulo deste contexto nao ira carregar os portlets");
	    } else {
		    log.info("Configurando os portlets cadastrados na base...");
   			resetPortlet(config);
	    }
	    
	    log.info("-----------------------------------------------");
	    log.info("-- Termino da configuracao do modulo " + servletconfig.getServletContext().getServletContextName());
	    log.info("-----------------------------------------------");
	}

	/* (non-Javadoc)
	 * @see javax.servlet.Servlet#destroy()
	 */
	public void destroy() {
	}
	
	/**
	 * Reruns one reset step on demand. The configAction request parameter names a public method of
	 * this class, for example configAction=resetCache, and that method takes a single
	 * ServletConfig and is called with the config stored by init. Nothing is written to the
	 * response, and a request without the parameter does nothing.
	 */
	protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	    
		String configAction = request.getParameter("configAction");
		if (configAction != null) {
		    Method method = null;
		    try {
		        // getMethod only finds public methods, including inherited ones, whose only
		        // parameter is ServletConfig. Any other name leaves method null and leads to the
		        // "not found" exception.
		        method = this.getClass().getMethod(configAction, new Class[] {ServletConfig.class});
		    } catch (NoSuchMethodException e) {
		        // ignora
		    }
		    if (method == null) 
		        throw new ServletException("configAction [" + configAction + "] not found");

		    try {
                // Exceptions thrown by the invoked method arrive wrapped by reflection and are
                // rethrown inside a ServletException that names the action.
                method.invoke(this, new Object[] {config});
            } catch (Throwable e) {
                throw new ServletException("Error invoking configAction [" + configAction + "]", e);
            }
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// GET and POST are handled alike.
		processRequest(request, response);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.Servlet#getServletInfo()
	 */
	public String getServletInfo() {
		// Identifies this servlet as the site configuration servlet.
		return "Servlet de Configuração do Site";
	}

}
