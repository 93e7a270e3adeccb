/*
 * Resolves named business beans, parameter beans, validators and channels from key/value
 * configuration merged from one or more property sources, and loads their classes through a loader
 * tied to the calling thread. Each static method delegates to a lazily created singleton. Its
 * instance methods build a property key from a prefix, the item name and separator-joined
 * suffixes, read a class name or metadata from the merged properties, and load that class. Bean
 * and parameter lookups first take a reset instance from a pool kept per class name, which reuse
 * and putPooledClassInstance refill. Configuration has to be added before lookups, since every
 * lookup reads the one shared property set.
 */
package com.ralsafen.framework.bean;

import com.ralsafen.framework.bean.ejb.channel.EjbChannel;
import com.ralsafen.framework.bean.file.channel.FileChannel;
import com.ralsafen.framework.bean.http.channel.HttpChannel;
import com.ralsafen.framework.bean.jms.channel.JmsChannel;
import com.ralsafen.framework.bean.validate.Validator;
import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.security.LoaderUtils;
import com.ralsafen.framework.security.ServletClassLoader;
import com.ralsafen.framework.util.EvalProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class BeanManager {

    /**
     * The suffixes are fixed once, when the class is initialized, so the separator property must
     * already be available then; prefix + name + SUFIX_TRANSACTION + SUFIX_CLASS is the key that
     * holds a bean's class name.
     */
    private static final String SUFIX_CLASS = BusinessBeanUtils.getSeparatorProperty() + "class";

    private static final String SUFIX_VALIDATION = BusinessBeanUtils.getSeparatorProperty() + "validation";

    private static final String SUFIX_PARAMETER = BusinessBeanUtils.getSeparatorProperty() + "parameter";

    private static final String SUFIX_TRANSACTION = BusinessBeanUtils.getSeparatorProperty() + "transaction";

    private static final String SUFIX_DESCRIPTION = BusinessBeanUtils.getSeparatorProperty() + "description";

    private static final String SUFIX_FILENAME = BusinessBeanUtils.getSeparatorProperty() + "filename";

    private static BeanManager m_instance = null;

    /**
     * Maps a channel name to its channel class and is filled with four entries when the singleton
     * is created.
     */
    private HashMap m_isChannel = new HashMap();

    /**
     * The wrapper built around wrappedLoader; it is set back to null whenever the wrapped loader
     * changes, so that it is rebuilt.
     */
    private ClassLoader loader = null;

    private ClassLoader wrappedLoader = null;

    /**
     * Lock for every read and write of poolinstance, separate from the monitor used by the
     * synchronized loader methods.
     */
    private Object dummy = new Object();

    /**
     * Class name to ArrayList of idle instances; instances are appended at the end and handed out
     * from the front.
     */
    private HashMap poolinstance = new HashMap();

    /**
     * Holds only the first name passed to _addConfigFile(String); it appears in error messages and
     * decides whether _getAllValidations scans at all.
     */
    private String m_isIniFile = null; // Nome do arquivo de configuracao

    /**
     * Merged properties of every source added so far; a later source overwrites any key it shares
     * with an earlier one.
     */
    private EvalProperties propertyfile = new EvalProperties(); // Properties

    // do
    // arquivo de

    // configuracao

    public static synchronized BeanManager getInstance() {
        // Creation happens lazily under the class monitor, so concurrent first calls still produce
        // one instance and register the default channels once.
        if (m_instance == null) {
            m_instance = new BeanManager();
            m_instance._initDefaultChannels();
        }
        return m_instance;
    }

    /**
     * Holds the class monitor and then, inside _getLoader, the instance monitor, so loader lookups
     * are serialized.
     */
    public static synchronized ClassLoader getLoader() {
        return getInstance()._getLoader();
    }

    private synchronized ClassLoader _getLoader() {

        // The wrapper is rebuilt whenever the calling thread's context loader differs from the one
        // last wrapped, so classes load through the asking thread's loader.
        if (this.wrappedLoader != Thread.currentThread().getContextClassLoader()) {
            this.wrappedLoader = Thread.currentThread().getContextClassLoader();
            // With no context loader, the system loader is wrapped instead.
            if (this.wrappedLoader == null) {
                this.wrappedLoader = ClassLoader.getSystemClassLoader();
            }
            this.loader = null;
        }

        if (this.loader == null) {
            this.loader = new ServletClassLoader(this.wrappedLoader);
        }

        return this.loader;
    }

    // Metodos de inicializacao

    protected static void initDefaultChannels() {
        getInstance()._initDefaultChannels();
    }

    /**
     * Registers "http", "file", "jms" and "ejb"; calling it again just overwrites the same four
     * entries.
     */
    protected void _initDefaultChannels() {
        m_isChannel.put("http", HttpChannel.class);
        m_isChannel.put("file", FileChannel.class);
        m_isChannel.put("jms", JmsChannel.class);
        m_isChannel.put("ejb", EjbChannel.class);
    }

    // Metodos de Channel

    public static BaseChannel getChannelInstance(String sChannel) {
        return getInstance()._getChannelInstance(sChannel);

    }

    public BaseChannel _getChannelInstance(String sChannel) {
        BaseChannel result = null;
        Class channelclass = null;
        EvalProperties oPropriedades = null;

        try {
            oPropriedades = getPropertyFile();
            // Channel names must match a registered key exactly, case included.
            channelclass = (Class) m_isChannel.get(sChannel);
            if (channelclass == null) {
                throw new IllegalStateException("Channel [" + sChannel + "] nao implementada");
            }
            // A new channel is built on every call from its class, its name and the shared
            // properties; channels are not pooled.
            result = BusinessBeanUtils.createChannel(channelclass, sChannel, oPropriedades);
        } catch (Exception e) {
            throw new IllegalStateException("Erro ao Buscar a classe da channel [" + sChannel + "]");
        }
        return result;
    }

    // Metodos do arquivo de configuracao

    public static void setConfigFile(String sIniFile) {
        // Works the same as addConfigFile: properties already loaded are kept and the new file is
        // merged over them.
        getInstance()._addConfigFile(sIniFile);
    }

    public static void addConfigFile(String sIniFile) {
        getInstance()._addConfigFile(sIniFile);
    }

    /**
     * The caller keeps ownership of the stream; it is read here but not closed.
     */
    public static void addConfigFile(InputStream stream) {
        getInstance()._addConfigFile(stream);
    }

    private void _addConfigFile(String sIniFile) {

        // Only the first name is recorded; files added later are merged into the properties, but
        // getConfigFile still returns the first name.
        if (this.m_isIniFile == null)
            this.m_isIniFile = sIniFile;

        InputStream fluxo = null;
        try {

            // A path that exists on the file system wins; otherwise the name is looked up as a
            // resource through LoaderUtils' default loader.
            if ((new File(sIniFile)).exists()) {
                fluxo = new FileInputStream(sIniFile);
            } else {
                fluxo = LoaderUtils.getDefaultLoader().getResourceAsStream(sIniFile);
            }
            this._addConfigFile(fluxo);
        } catch (Exception e) {
            // Any failure, including one from the merge step, is rethrown as a BusinessException
            // that carries only the text of the original exception.
            throw new BusinessException("" + e);
        } finally {
        	// The stream opened here is closed on every path, and a failure while closing is
        	// ignored so it cannot replace the original exception.
        	try {
        		if (fluxo != null) fluxo.close();
			} catch (Exception e) {
			}
        }
    }

    private void _addConfigFile(InputStream stream) {

        try {
            // Because the source is loaded into a separate object first, a failing load merges
            // none of its keys.
            EvalProperties props = new EvalProperties();
            props.load(stream);
            Iterator iterator = props.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // Keys already present are overwritten, so when two sources define the same key,
                // the last one added wins.
                propertyfile.setProperty(key, props.getProperty(key));
            }

        } catch (Exception e) {
            throw new BusinessException("" + e);
        }
    }

    public static String getConfigFile() {
        return getInstance()._getConfigFile();
    }

    public String _getConfigFile() {
        return m_isIniFile;
    }

    // Metodos da Validacao

    public static Validator getValidationInstance(String sValidation) {
        return getInstance()._getValidationInstance(sValidation);
    }

    public Validator _getValidationInstance(String sValidation) {

        EvalProperties oPropriedades = null;
        String sClasse = null;
        Validator oResult = null;
        Class oClasse = null;

        if (sValidation == null) {
            throw new IllegalArgumentException("Nome da Validacao nao Informada");
        }

        try {
            // The key begins with whatever getBaseProperty returns for the name, followed by the
            // validation and class suffixes.
            oPropriedades = getPropertyFile(); // Carrega a
            // classe de validacao
            sClasse = oPropriedades.getProperty(BusinessBeanUtils.getBaseProperty(sValidation) + SUFIX_VALIDATION
                    + SUFIX_CLASS);
            // If the key is missing, sClasse is null, and the catch below reports the load failure
            // as an IllegalStateException naming the validation and the config file.
            oClasse = getLoader().loadClass(sClasse);
            // A new validator is created on every call; validators are never taken from the pool.
            oResult = BusinessBeanUtils.createValidator(oClasse, sValidation, oPropriedades);
        } catch (Exception e) {
            throw new IllegalStateException("Erro ao Buscar a classe da validacao [" + sValidation
                    + "] no arquivo [" + m_isIniFile + "]");
        }
        return oResult;
    }

    public static String getValidationImpl(String sValidation) {
        return getInstance()._getValidationImpl(sValidation);
    }

    private String _getValidationImpl(String sValidation) {

        EvalProperties oPropriedades = null;
        String sResult = null;

        // A null name is rejected before any lookup; a name that is simply not configured returns
        // null instead of throwing.
        if (sValidation == null) {
            throw new IllegalArgumentException("Nome da Validacao nao Informada");
        }

        try {
            oPropriedades = getPropertyFile(); // Carrega a
            // classe de
            // validacao
            sResult = oPropriedades.getProperty(BusinessBeanUtils.getPrefixProperty() + sValidation + SUFIX_VALIDATION
                    + SUFIX_CLASS);
        } catch (Exception e) {
            throw new IllegalStateException("Erro ao Buscar a classe da validacao [" + sValidation
                    + "] no arquivo [" + m_isIniFile + "]");
        }
        return sResult;
    }

    public static Collection getAllValidations() {
        return getInstance()._getAllValidations();
    }

    private Collection _getAllValidations() {
        ArrayList oArray = new ArrayList(); // Array de Resultado
        EvalProperties oPropriedades = null; // Propriedades do arquivo de
        // configuracao
        Iterator oIterator = null; // Iterator do arquivo de configuracao
        String sPrefixo = null; // Prefixo da chave
        String sSufixo = null; // Sufixo da chave
        String sChave = null; // Chave do Bean / Validation

        try {
            // With no file name recorded, for example when only streams were added, the result is
            // empty even if validation keys were merged.
            if (m_isIniFile != null) {
                oPropriedades = getPropertyFile(); // Carrega a classe de
                // validacao
                oIterator = oPropriedades.keySet().iterator();
                while (oIterator.hasNext()) {
                    sChave = (String) oIterator.next();
                    // A key is selected when it starts with the prefix and ends with the
                    // validation and class suffixes; the result follows the property set's key
                    // iteration order.
                    if (sChave.startsWith(BusinessBeanUtils.getPrefixProperty())
                            && sChave.endsWith(SUFIX_VALIDATION + SUFIX_CLASS)) {
                        // Copia o valor da chave sem o prefixo e o sufixo

                        sChave = sChave.substring(BusinessBeanUtils.getPrefixProperty().length(), sChave.length()
                                - BusinessBeanUtils.getPrefixProperty().length() - SUFIX_VALIDATION.length()
                                - SUFIX_CLASS.length() + 5);

                        // The end index of the cut is key length minus prefix length minus both
                        // suffix lengths plus 5. For example, a 5-character prefix, a 4-character
                        // name and suffixes of 11 and 6 characters give a 26-character key and an
                        // end of 26-5-11-6+5=9, so characters 5 to 8, the name, are kept.
                        oArray.add(sChave);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Erro ao Buscar todas as classe da validacao [" + e.getMessage()
                    + "]");
        }
        return oArray;
    }

    // Metodos dos Beans

    /**
     * Retorna o objeto com as properties de configuracao do arquivo
     */

    public static EvalProperties getPropertyFile() {
        return getInstance()._getPropertyFile();
    }

    /**
     * Returns the live shared object, not a copy, so any change a caller makes is seen by every
     * later lookup.
     */
    private EvalProperties _getPropertyFile() {
        return this.propertyfile;
    }

    protected static Object _getPooledClassInstance(Class clazz) {
        return getInstance().getPooledClassInstance(clazz);
    }

    public Object getPooledClassInstance(Class clazz) {
        Object result = null;

        // All pool access uses the same lock as _putPooledClassInstance, so each pooled instance
        // is handed to only one caller.
        synchronized (dummy) {
            try {
                // The pool is keyed by class name, so classes with the same name loaded by
                // different loaders share one list.
                ArrayList list = (ArrayList) poolinstance.get(clazz.getName());
                // An empty or absent list gives null, which tells callers to create a new
                // instance.
                if (list != null && list.size() > 0) {
                    result = list.get(0);
                    list.remove(0);
                }
            } catch (Exception e) {
                // Any exception, including a null clazz, yields null instead of propagating.
                result = null;
            }
        }

        return result;
    }

    public static void reuse(BaseParameterBean instance) {
        // The instance is reset before it enters the pool, and the bean and parameter lookups
        // reset it again when they take it out.
        instance.reset();
        getInstance()._putPooledClassInstance(instance);
    }

    public static void reuse(BaseBean instance) {
        instance.reset();
        getInstance()._putPooledClassInstance(instance);
    }

    public static void putPooledClassInstance(Object instance) {
        getInstance()._putPooledClassInstance(instance);
    }

    protected void _putPooledClassInstance(Object instance) {
        synchronized (dummy) {
            try {
                // A null instance fails here and the exception is swallowed, so nothing is pooled.
                ArrayList list = (ArrayList) poolinstance.get(instance.getClass().getName());
                if (list != null) {
                    list.add(instance);
                } else {
                    // The first instance of a class creates its list, so later puts and gets for
                    // that name find it.
                    list = new ArrayList();
                    poolinstance.put(instance.getClass().getName(), list);
                    list.add(instance);
                }
            } catch (Exception e) {
                ;
            }
        }
    }

    /**
     * Retorna uma instancia do bean de negocio
     */

    public static BaseBean getBeanInstance(String sBean) {
        return getInstance()._getBeanInstance(sBean);
    }

    private BaseBean _getBeanInstance(String sBean) {
        EvalProperties oPropriedades = null;
        String sClasse = null;
        BaseBean oResult = null;
        Class oClasse = null;

        if (sBean == null) {
            throw new IllegalArgumentException("Nome do Bean de Negocio nao Informado");
        }

        try {
            oPropriedades = getPropertyFile(); // Carrega a classe da
            // transacao
            sClasse = oPropriedades.getProperty(BusinessBeanUtils.getPrefixProperty() + sBean + SUFIX_TRANSACTION
                    + SUFIX_CLASS);
            // A bean with no configured class is refused before any class is loaded; the catch
            // below wraps this exception.
            if (sClasse == null) {
                throw new IllegalStateException("Classe do Bean nao configurada [" + sClasse + "]");
            }
            oClasse = getLoader().loadClass(sClasse);
            // A pooled instance of the loaded class is reused after a reset; a new bean is built
            // through createBean, from the name and properties, only when the pool is empty.
            if ((oResult = (BaseBean) getPooledClassInstance(oClasse)) != null) {

                oResult.reset();

            } else {
                oResult = BusinessBeanUtils.createBean(oClasse, sBean, oPropriedades);
            }

        } catch (Exception e) {
            // Unlike the other lookups, this one keeps the original exception as the cause of the
            // BusinessException.
            throw new BusinessException("Erro ao Buscar a classe da transacao [" + sBean + "]"
                    + " no arquivo [" + m_isIniFile + "]", e);
        }
        return oResult;
    }

    public static String getBeanImpl(String sBean) {
        return getInstance()._getBeanImpl(sBean);
    }

    private String _getBeanImpl(String sBean) {

        EvalProperties oPropriedades = null;
        String sResult = null;

        if (sBean == null) {
            throw new IllegalArgumentException("Nome do Bean de Negocio nao Informado");
        }

        // Only the class name is read and no class is loaded, so an absent key returns null and a
        // name that doesn't resolve still returns its text.
        try {
            oPropriedades = getPropertyFile(); // Carrega a
            // classe da
            // transacao
            sResult = oPropriedades.getProperty(BusinessBeanUtils.getPrefixProperty() + sBean + SUFIX_TRANSACTION
                    + SUFIX_CLASS);
        } catch (Exception e) {
            throw new IllegalStateException("Erro ao Buscar a classe da transacao [" + sBean + "]");
        }
        return sResult;
    }

    public static String getBeanDescription(String sBean) {
        return getInstance()._getBeanDescription(sBean);
    }

    public String _getBeanDescription(String sBean) {
        EvalProperties oPropriedades = null;
        String sResult = null;

        if (sBean == null) {
            throw new IllegalArgumentException("Nome do Bean de Negocio nao Informado");
        }

        // The description sits under the transaction suffix followed by the description suffix; an
        // absent key gives null.
        try {
            oPropriedades = getPropertyFile(); // Carrega a
            // descricao da
            // transacao
            sResult = oPropriedades.getProperty(BusinessBeanUtils.getPrefixProperty() + sBean + SUFIX_TRANSACTION
                    + SUFIX_DESCRIPTION);
        } catch (Exception e) {
            throw new IllegalStateException("Erro ao Buscar a descricao da transacao [" + sBean + "]");
        }
        return sResult;
    }

    public static String getBeanFilename(String sBean) {
        return getInstance()._getBeanFilename(sBean);
    }

    public String _getBeanFilename(String sBean) {
        EvalProperties oPropriedades = null;
        String sResult = null;

        if (sBean == null) {
            throw new IllegalArgumentException("Nome do Bean de Negocio nao Informado");
        }

        // The interface file name sits under the transaction suffix followed by the filename
        // suffix; an absent key gives null.
        try {
            oPropriedades = getPropertyFile(); // Carrega o nome do
            // arquivo de interface
            sResult = oPropriedades.getProperty(BusinessBeanUtils.getPrefixProperty() + sBean + SUFIX_TRANSACTION
                    + SUFIX_FILENAME);
        } catch (Exception e) {
            throw new IllegalStateException("Erro ao Buscar o arquivo de interface da transacao [" + sBean
                    + "]");
        }
        return sResult;
    }

    public static Collection getAllBeans() {
        return getInstance()._getAllBeans();
    }

    public Collection _getAllBeans() {
        ArrayList oArray = new ArrayList(); // Array de Resultado
        EvalProperties oPropriedades = null; // Propriedades do arquivo de
        // configuracao
        Iterator oIterator = null; // Iterator do arquivo de configuracao
        String sPrefixo = null; // Prefixo da chave
        String sSufixo = null; // Sufixo da chave
        String sChave = null; // Chave do Bean

        try {
            // Unlike _getAllValidations, this lists beans whether or not a file name was recorded.
            oPropriedades = getPropertyFile(); // Carrega as classes das
            // transacoes
            oIterator = oPropriedades.keySet().iterator();
            while (oIterator.hasNext()) {
                sChave = (String) oIterator.next();
                if (sChave.startsWith(BusinessBeanUtils.getPrefixProperty())
                        && sChave.endsWith(SUFIX_TRANSACTION + SUFIX_CLASS)) {
                    // Copia o valor da chave sem o prefixo e o sufixo

                    sChave = sChave.substring(BusinessBeanUtils.getPrefixProperty().length(), sChave.length()
                            - BusinessBeanUtils.getPrefixProperty().length() - SUFIX_TRANSACTION.length()
                            - SUFIX_CLASS.length() + 5);

                    // The name is cut with the same arithmetic as in _getAllValidations, here
                    // subtracting the transaction suffix instead of the validation suffix.
                    oArray.add(sChave);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Erro ao Buscar todas as classe de Bean de Negocio ["
                    + e.getMessage() + "]");
        }
        return oArray;
    }

    // Metodos de Parametros

    public static BaseParameterBean getBeanParameterInstance(String sBeanParameter) {
        return getInstance()._getBeanParameterInstance(sBeanParameter);
    }

    public BaseParameterBean _getBeanParameterInstance(String sBeanParameter) {
        EvalProperties oPropriedades = null;
        String sClasse = null;
        BaseParameterBean oResult = null;
        Class oClasse = null;

        if (sBeanParameter == null) {
            throw new IllegalArgumentException("Nome do Parametro do Bean de Negocio nao Informado");
        }

        try {
            oPropriedades = getPropertyFile(); // Carrega a classe de
            // parametro
            sClasse = oPropriedades.getProperty(BusinessBeanUtils.getPrefixProperty() + sBeanParameter
                    + SUFIX_PARAMETER + SUFIX_CLASS);
            // A parameter with no configured class is refused here, and the catch below turns that
            // into its own IllegalStateException.
            if (sClasse == null) {
                throw new IllegalStateException("Classe do Bean nao configurada [" + sClasse + "]");
            }
            oClasse = getLoader().loadClass(sClasse);

            // Parameter beans share the pool with business beans: a reset pooled instance is used
            // when one exists, and createParameter is called otherwise.
            if ((oResult = (BaseParameterBean) getPooledClassInstance(oClasse)) != null) {
                oResult.reset();
            } else {

                oResult = BusinessBeanUtils.createParameter(oClasse, sBeanParameter, oPropriedades);
            }

        } catch (Exception e) {
            // The original exception, including a ClassCastException when the class is not a
            // BaseParameterBean, is replaced by this message without a cause.
            throw new IllegalStateException("Erro ao Buscar a classe do Parametro da transacao ["
                    + sBeanParameter + "]" + " no arquivo [" + m_isIniFile + "]");
        }
        return oResult;
    }

    public static String getBeanParameterImpl(String sBeanParameter) {
        return getInstance()._getBeanParameterImpl(sBeanParameter);
    }

    public String _getBeanParameterImpl(String sBeanParameter) {
        EvalProperties oPropriedades = null;
        String sResult = null;

        if (sBeanParameter == null) {
            throw new IllegalArgumentException("Nome do Parametro do Bean de Negocio nao Informado");
        }

        // Returns only the configured class name, or null when the key is absent; nothing is
        // loaded or instantiated.
        try {
            oPropriedades = getPropertyFile(); // Carrega a classe de
            // parametro
            sResult = oPropriedades.getProperty(BusinessBeanUtils.getPrefixProperty() + sBeanParameter
                    + SUFIX_PARAMETER + SUFIX_CLASS);

        } catch (Exception e) {
            throw new IllegalStateException("Erro ao Buscar a classe do Parametro da transacao ["
                    + sBeanParameter + "]" + " no arquivo [" + m_isIniFile + "]");
        }
        return sResult;
    }

    public static Collection getAllBeanParameters() {
        return getInstance()._getAllBeanParameters();
    }

    public Collection _getAllBeanParameters() {
        ArrayList oArray = new ArrayList(); // Array de Resultado
        EvalProperties oPropriedades = null; // Propriedades do arquivo de
        // configuracao
        Iterator oIterator = null; // Iterator do arquivo de configuracao
        String sPrefixo = null; // Prefixo da chave
        String sSufixo = null; // Sufixo da chave
        String sChave = null; // Chave do Bean

        try {
            // Parameters are listed whether or not a file name was recorded, in the order of the
            // property set's keys.
            oPropriedades = getPropertyFile(); // Carrega a classe de
            // parametros
            oIterator = oPropriedades.keySet().iterator();
            while (oIterator.hasNext()) {
                sChave = (String) oIterator.next();
                if (sChave.startsWith(BusinessBeanUtils.getPrefixProperty())
                        && sChave.endsWith(SUFIX_PARAMETER + SUFIX_CLASS)) {
                    // Copia o valor da chave sem o prefixo e o sufixo

                    sChave = sChave.substring(BusinessBeanUtils.getPrefixProperty().length(), sChave.length()
                            - BusinessBeanUtils.getPrefixProperty().length() - SUFIX_PARAMETER.length()
                            - SUFIX_CLASS.length() + 5);

                    // The name is cut with the same prefix and suffix arithmetic as the other
                    // listings, using the parameter suffix.
                    oArray.add(sChave);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Erro ao Buscar todas as classe da parametros ["
                    + e.getMessage() + "]");
        }
        return oArray;
    }

}
