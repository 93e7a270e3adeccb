/*
 * Holds a set of string settings plus five lists of nested group records: beans, validations, bean
 * parameters, digesters and JMS servers. Callers build a record with a newX factory, attach it
 * with addX, and read the live list back with getAllX. validateFields and validateBusinessLogic
 * walk the five lists in a fixed order and delegate to each record. Hand-written
 * readObject/writeObject methods stream every field in one fixed order, reset returns the bean to
 * its freshly constructed state, and assign takes over the state of another instance of this type.
 */
package com.ralsafen.admin.bean.BeanManager;

import com.ralsafen.framework.bean.BaseParameterBean;
import com.ralsafen.framework.bean.exception.AssignException;
import com.ralsafen.framework.bean.exception.BusinessLogicException;
import com.ralsafen.framework.bean.exception.ValidateException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Abstract, so only subclasses are instantiated. The constructor, reset, assign, readObject and
 * writeObject each list every field by hand, so a new field has to be added to all five to survive
 * a reset, an assign or a serialization round trip.
 */
public abstract class BaseBeanManagerSchemaBean extends com.ralsafen.framework.bean.BaseParameterBean
     implements java.io.Serializable {

    /**
     * Raw ArrayList: only addBeans limits what goes in, and the casts in the validate loops fail
     * with ClassCastException on any other element type.
     */
    private ArrayList m_ioBeans;
    private ArrayList m_ioValidations;
    private ArrayList m_ioBeanParameters;
    /**
     * Scalar settings are package-private, plain strings, null until a setter, assign or
     * readObject fills them.
     */
    String m_Comando;
    String m_Nome;
    String m_Channel;
    String m_jmsContext;
    String m_jmsFactory;
    String m_jmsQueue;
    String m_jmsInterval;
    String m_jmsTimeout;
    String m_fileFile;
    String m_httpHttp;
    /**
     * Holds DigestersGroupBean records under the same raw-list rules as m_ioBeans.
     */
    private ArrayList m_ioDigesters;
    String m_digAtual;
    String m_digContext;
    String m_digFactory;
    String m_digQueue;
    String m_jmsBeanServer;
    /**
     * Holds JmsServersGroupBean records under the same raw-list rules as m_ioBeans.
     */
    private ArrayList m_ioJmsServers;
    String m_jmsQueueOut;
    String m_jmsMaxProc;
    String m_jmsAtual;

    /**
     * Leaves all five lists empty rather than null, so the validate loops and the getAll methods
     * work on a new instance with no null checks.
     */
    public BaseBeanManagerSchemaBean() {
        super();
        // The version and build stamp are fixed literals in code; they do not change at run time.
        setVersionId("1.0.0");

        // The literal is parsed as milliseconds since the epoch, which is what the java.sql.Date
        // constructor below expects.
        long lDate = Long.parseLong("1086812820744");

        setBuildDate(new java.sql.Date(lDate));

        m_ioBeans = new ArrayList();
        m_ioValidations = new ArrayList();
        m_ioBeanParameters = new ArrayList();
        // Setting the scalars to null repeats the field defaults and mirrors reset, so a new bean
        // and a reset bean are in the same state.
        m_Comando = null;
        m_Nome = null;
        m_Channel = null;
        m_jmsContext = null;
        m_jmsFactory = null;
        m_jmsQueue = null;
        m_jmsInterval = null;
        m_jmsTimeout = null;
        m_fileFile = null;
        m_httpHttp = null;
        m_ioDigesters = new ArrayList();
        m_digAtual = null;
        m_digContext = null;
        m_digFactory = null;
        m_digQueue = null;
        m_jmsBeanServer = null;
        m_ioJmsServers = new ArrayList();
        m_jmsQueueOut = null;
        m_jmsMaxProc = null;
        m_jmsAtual = null;
    }

    /**
     * Non-static inner class, so every record is tied to an enclosing schema instance; that is why
     * the newBeans factories below, not outside code, create it.
     */
    public class BeansGroupBean
        implements java.io.Serializable {

        /**
         * The body is empty, so every record passes and the outer validateBusinessLogic loop never
         * stops on a bean record.
         */
        public void validateBusinessLogic() throws BusinessLogicException {
        }

        /**
         * The body is empty, so the outer validateFields loop accepts every bean record.
         */
        public void validateFields() throws ValidateException {
        }

        /**
         * Package-private, and it fills the same thirteen fields through the same setters as
         * newBeans(...), so both paths give equal records.
         */
        BeansGroupBean(String Nome, String Classe, java.sql.Date Data_Compilacao, java.sql.Date Data_Distribuicao, String Versao, String Channel, String jmsContext, String jmsFactory, String jmsQueue, String jmsInterval, String jmsTimeout, String fileFile, String httpHttp) {
            super();
            setNome(Nome);
            setClasse(Classe);
            setData_Compilacao(Data_Compilacao);
            setData_Distribuicao(Data_Distribuicao);
            setVersao(Versao);
            setChannel(Channel);
            setjmsContext(jmsContext);
            setjmsFactory(jmsFactory);
            setjmsQueue(jmsQueue);
            setjmsInterval(jmsInterval);
            setjmsTimeout(jmsTimeout);
            setfileFile(fileFile);
            sethttpHttp(httpHttp);
        } BeansGroupBean() {
            super();
        }

        /**
         * Each record field starts null and is only changed by its setter, the constructor or
         * readObject.
         */
        String m_Nome = null;
        public String getNome() { return m_Nome; }
        public void setNome(String Nome) { m_Nome = Nome; }
        String m_Classe = null;
        public String getClasse() { return m_Classe; }
        public void setClasse(String Classe) { m_Classe = Classe; }
        java.sql.Date m_Data_Compilacao = null;
        public java.sql.Date getData_Compilacao() { return m_Data_Compilacao; }
        public void setData_Compilacao(java.sql.Date Data_Compilacao) { m_Data_Compilacao = Data_Compilacao; }
        java.sql.Date m_Data_Distribuicao = null;
        public java.sql.Date getData_Distribuicao() { return m_Data_Distribuicao; }
        public void setData_Distribuicao(java.sql.Date Data_Distribuicao) { m_Data_Distribuicao = Data_Distribuicao; }
        String m_Versao = null;
        public String getVersao() { return m_Versao; }
        public void setVersao(String Versao) { m_Versao = Versao; }
        String m_Channel = null;
        public String getChannel() { return m_Channel; }
        public void setChannel(String Channel) { m_Channel = Channel; }
        String m_jmsContext = null;
        public String getjmsContext() { return m_jmsContext; }
        public void setjmsContext(String jmsContext) { m_jmsContext = jmsContext; }
        String m_jmsFactory = null;
        public String getjmsFactory() { return m_jmsFactory; }
        public void setjmsFactory(String jmsFactory) { m_jmsFactory = jmsFactory; }
        String m_jmsQueue = null;
        public String getjmsQueue() { return m_jmsQueue; }
        public void setjmsQueue(String jmsQueue) { m_jmsQueue = jmsQueue; }
        String m_jmsInterval = null;
        public String getjmsInterval() { return m_jmsInterval; }
        public void setjmsInterval(String jmsInterval) { m_jmsInterval = jmsInterval; }
        String m_jmsTimeout = null;
        public String getjmsTimeout() { return m_jmsTimeout; }
        public void setjmsTimeout(String jmsTimeout) { m_jmsTimeout = jmsTimeout; }
        String m_fileFile = null;
        public String getfileFile() { return m_fileFile; }
        public void setfileFile(String fileFile) { m_fileFile = fileFile; }
        String m_httpHttp = null;
        public String gethttpHttp() { return m_httpHttp; }
        public void sethttpHttp(String httpHttp) { m_httpHttp = httpHttp; }

        /**
         * Reads the thirteen values in exactly the order writeObject writes them; if the two lists
         * drift apart, a cast throws ClassCastException or values land in the wrong fields.
         */
        private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
            m_Nome = (String)in.readObject();
            m_Classe = (String)in.readObject();
            m_Data_Compilacao = (java.sql.Date)in.readObject();
            m_Data_Distribuicao = (java.sql.Date)in.readObject();
            m_Versao = (String)in.readObject();
            m_Channel = (String)in.readObject();
            m_jmsContext = (String)in.readObject();
            m_jmsFactory = (String)in.readObject();
            m_jmsQueue = (String)in.readObject();
            m_jmsInterval = (String)in.readObject();
            m_jmsTimeout = (String)in.readObject();
            m_fileFile = (String)in.readObject();
            m_httpHttp = (String)in.readObject();
        }

        /**
         * Writes thirteen values, strings and dates alike, as objects in fixed order; a null field
         * is written as null and read back as null.
         */
        private void writeObject(java.io.ObjectOutputStream out) throws IOException {
            out.writeObject(m_Nome);
            out.writeObject(m_Classe);
            out.writeObject(m_Data_Compilacao);
            out.writeObject(m_Data_Distribuicao);
            out.writeObject(m_Versao);
            out.writeObject(m_Channel);
            out.writeObject(m_jmsContext);
            out.writeObject(m_jmsFactory);
            out.writeObject(m_jmsQueue);
            out.writeObject(m_jmsInterval);
            out.writeObject(m_jmsTimeout);
            out.writeObject(m_fileFile);
            out.writeObject(m_httpHttp);
        }

    }

    /**
     * ArrayList.remove(Object) matches with equals, and the group classes do not define equals, so
     * only the same instance is removed; only its first occurrence goes, and an absent record
     * leaves the list unchanged. Example: list [A, A], removeBeans(A) leaves [A].
     */
    public void removeBeans(BeansGroupBean Beans) {
        m_ioBeans.remove(Beans);
    }
    /**
     * Appends without checks, so duplicates are kept; a null added here reaches the validate loops
     * and raises NullPointerException when its method is called.
     */
    public void addBeans(BeansGroupBean Beans) {
        m_ioBeans.add(Beans);
    }
    /**
     * Returns the live list itself, so changes made through it change this bean, and assign on
     * another bean takes this same list.
     */
    public Collection getAllBeans() {
        return m_ioBeans;
    }
    /**
     * Only builds the record; it is not in m_ioBeans until the caller passes it to addBeans.
     */
    public BeansGroupBean newBeans(String Nome, String Classe, java.sql.Date Data_Compilacao, java.sql.Date Data_Distribuicao, String Versao, String Channel, String jmsContext, String jmsFactory, String jmsQueue, String jmsInterval, String jmsTimeout, String fileFile, String httpHttp) {
        BeansGroupBean oObject = new BeansGroupBean();
        oObject.setNome(Nome);
        oObject.setClasse(Classe);
        oObject.setData_Compilacao(Data_Compilacao);
        oObject.setData_Distribuicao(Data_Distribuicao);
        oObject.setVersao(Versao);
        oObject.setChannel(Channel);
        oObject.setjmsContext(jmsContext);
        oObject.setjmsFactory(jmsFactory);
        oObject.setjmsQueue(jmsQueue);
        oObject.setjmsInterval(jmsInterval);
        oObject.setjmsTimeout(jmsTimeout);
        oObject.setfileFile(fileFile);
        oObject.sethttpHttp(httpHttp);
        return oObject;
    }
    /**
     * Returns a record with every field null, to be filled through its setters.
     */
    public BeansGroupBean newBeans() {
        return new BeansGroupBean();
    }


    /**
     * Same pattern as BeansGroupBean with five fields: a non-static inner record, empty
     * validation, and field-by-field serialization.
     */
    public class ValidationsGroupBean
        implements java.io.Serializable {

        /**
         * Empty, so validation records always pass business-logic checks.
         */
        public void validateBusinessLogic() throws BusinessLogicException {
        }

        public void validateFields() throws ValidateException {
        }

        /**
         * Package-private; gives the same result as newValidations(...) with the same arguments.
         */
        ValidationsGroupBean(String Nome, String Classe, java.sql.Date Data_Compilacao, java.sql.Date Data_Distribuicao, String Versao) {
            super();
            setNome(Nome);
            setClasse(Classe);
            setData_Compilacao(Data_Compilacao);
            setData_Distribuicao(Data_Distribuicao);
            setVersao(Versao);
        } ValidationsGroupBean() {
            super();
        }

        String m_Nome = null;
        public String getNome() { return m_Nome; }
        public void setNome(String Nome) { m_Nome = Nome; }
        String m_Classe = null;
        public String getClasse() { return m_Classe; }
        public void setClasse(String Classe) { m_Classe = Classe; }
        java.sql.Date m_Data_Compilacao = null;
        public java.sql.Date getData_Compilacao() { return m_Data_Compilacao; }
        public void setData_Compilacao(java.sql.Date Data_Compilacao) { m_Data_Compilacao = Data_Compilacao; }
        java.sql.Date m_Data_Distribuicao = null;
        public java.sql.Date getData_Distribuicao() { return m_Data_Distribuicao; }
        public void setData_Distribuicao(java.sql.Date Data_Distribuicao) { m_Data_Distribuicao = Data_Distribuicao; }
        String m_Versao = null;
        public String getVersao() { return m_Versao; }
        public void setVersao(String Versao) { m_Versao = Versao; }

        /**
         * Reads five values in the same order writeObject below writes them.
         */
        private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
            m_Nome = (String)in.readObject();
            m_Classe = (String)in.readObject();
            m_Data_Compilacao = (java.sql.Date)in.readObject();
            m_Data_Distribuicao = (java.sql.Date)in.readObject();
            m_Versao = (String)in.readObject();
        }

        private void writeObject(java.io.ObjectOutputStream out) throws IOException {
            out.writeObject(m_Nome);
            out.writeObject(m_Classe);
            out.writeObject(m_Data_Compilacao);
            out.writeObject(m_Data_Distribuicao);
            out.writeObject(m_Versao);
        }

    }

    /**
     * Matches by identity, because ValidationsGroupBean has no equals, and removes only the first
     * occurrence.
     */
    public void removeValidations(ValidationsGroupBean Validations) {
        m_ioValidations.remove(Validations);
    }
    public void addValidations(ValidationsGroupBean Validations) {
        m_ioValidations.add(Validations);
    }
    /**
     * Live list, not a copy; see getAllBeans.
     */
    public Collection getAllValidations() {
        return m_ioValidations;
    }
    /**
     * Builds the record without adding it; call addValidations to keep it.
     */
    public ValidationsGroupBean newValidations(String Nome, String Classe, java.sql.Date Data_Compilacao, java.sql.Date Data_Distribuicao, String Versao) {
        ValidationsGroupBean oObject = new ValidationsGroupBean();
        oObject.setNome(Nome);
        oObject.setClasse(Classe);
        oObject.setData_Compilacao(Data_Compilacao);
        oObject.setData_Distribuicao(Data_Distribuicao);
        oObject.setVersao(Versao);
        return oObject;
    }
    public ValidationsGroupBean newValidations() {
        return new ValidationsGroupBean();
    }


    /**
     * Same five-field shape as ValidationsGroupBean, kept in m_ioBeanParameters.
     */
    public class BeanParametersGroupBean
        implements java.io.Serializable {

        /**
         * Empty, so parameter records never make the outer check throw.
         */
        public void validateBusinessLogic() throws BusinessLogicException {
        }

        public void validateFields() throws ValidateException {
        }

        BeanParametersGroupBean(String Nome, String Classe, java.sql.Date Data_Compilacao, java.sql.Date Data_Distribuicao, String Versao) {
            super();
            setNome(Nome);
            setClasse(Classe);
            setData_Compilacao(Data_Compilacao);
            setData_Distribuicao(Data_Distribuicao);
            setVersao(Versao);
        } BeanParametersGroupBean() {
            super();
        }

        String m_Nome = null;
        public String getNome() { return m_Nome; }
        public void setNome(String Nome) { m_Nome = Nome; }
        String m_Classe = null;
        public String getClasse() { return m_Classe; }
        public void setClasse(String Classe) { m_Classe = Classe; }
        java.sql.Date m_Data_Compilacao = null;
        public java.sql.Date getData_Compilacao() { return m_Data_Compilacao; }
        public void setData_Compilacao(java.sql.Date Data_Compilacao) { m_Data_Compilacao = Data_Compilacao; }
        java.sql.Date m_Data_Distribuicao = null;
        public java.sql.Date getData_Distribuicao() { return m_Data_Distribuicao; }
        public void setData_Distribuicao(java.sql.Date Data_Distribuicao) { m_Data_Distribuicao = Data_Distribuicao; }
        String m_Versao = null;
        public String getVersao() { return m_Versao; }
        public void setVersao(String Versao) { m_Versao = Versao; }

        /**
         * Reads Nome, Classe, the two dates and Versao in the order writeObject writes them.
         */
        private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
            m_Nome = (String)in.readObject();
            m_Classe = (String)in.readObject();
            m_Data_Compilacao = (java.sql.Date)in.readObject();
            m_Data_Distribuicao = (java.sql.Date)in.readObject();
            m_Versao = (String)in.readObject();
        }

        private void writeObject(java.io.ObjectOutputStream out) throws IOException {
            out.writeObject(m_Nome);
            out.writeObject(m_Classe);
            out.writeObject(m_Data_Compilacao);
            out.writeObject(m_Data_Distribuicao);
            out.writeObject(m_Versao);
        }

    }

    /**
     * Matches by identity and removes at most one occurrence.
     */
    public void removeBeanParameters(BeanParametersGroupBean BeanParameters) {
        m_ioBeanParameters.remove(BeanParameters);
    }
    public void addBeanParameters(BeanParametersGroupBean BeanParameters) {
        m_ioBeanParameters.add(BeanParameters);
    }
    /**
     * Live list; a caller that adds through it skips addBeanParameters but still gets its element
     * validated and serialized.
     */
    public Collection getAllBeanParameters() {
        return m_ioBeanParameters;
    }
    /**
     * Returns the filled record unattached; addBeanParameters stores it.
     */
    public BeanParametersGroupBean newBeanParameters(String Nome, String Classe, java.sql.Date Data_Compilacao, java.sql.Date Data_Distribuicao, String Versao) {
        BeanParametersGroupBean oObject = new BeanParametersGroupBean();
        oObject.setNome(Nome);
        oObject.setClasse(Classe);
        oObject.setData_Compilacao(Data_Compilacao);
        oObject.setData_Distribuicao(Data_Distribuicao);
        oObject.setVersao(Versao);
        return oObject;
    }
    public BeanParametersGroupBean newBeanParameters() {
        return new BeanParametersGroupBean();
    }

    /**
     * Plain accessors over the package-private scalar fields, with no checks or conversion; null
     * passes straight through.
     */
    public String getComando() { return m_Comando; }
    public void setComando(String Comando) { m_Comando = Comando; }
    public String getNome() { return m_Nome; }
    public void setNome(String Nome) { m_Nome = Nome; }
    public String getChannel() { return m_Channel; }
    public void setChannel(String Channel) { m_Channel = Channel; }
    public String getjmsContext() { return m_jmsContext; }
    public void setjmsContext(String jmsContext) { m_jmsContext = jmsContext; }
    public String getjmsFactory() { return m_jmsFactory; }
    public void setjmsFactory(String jmsFactory) { m_jmsFactory = jmsFactory; }
    public String getjmsQueue() { return m_jmsQueue; }
    public void setjmsQueue(String jmsQueue) { m_jmsQueue = jmsQueue; }
    public String getjmsInterval() { return m_jmsInterval; }
    public void setjmsInterval(String jmsInterval) { m_jmsInterval = jmsInterval; }
    public String getjmsTimeout() { return m_jmsTimeout; }
    public void setjmsTimeout(String jmsTimeout) { m_jmsTimeout = jmsTimeout; }
    public String getfileFile() { return m_fileFile; }
    public void setfileFile(String fileFile) { m_fileFile = fileFile; }
    public String gethttpHttp() { return m_httpHttp; }
    public void sethttpHttp(String httpHttp) { m_httpHttp = httpHttp; }

    /**
     * Four-field record stored in m_ioDigesters; digNum is held as a string like every other field
     * here.
     */
    public class DigestersGroupBean
        implements java.io.Serializable {

        /**
         * Empty, so digester records always pass.
         */
        public void validateBusinessLogic() throws BusinessLogicException {
        }

        public void validateFields() throws ValidateException {
        }

        /**
         * Package-private; the same as newDigesters(...) with the same arguments.
         */
        DigestersGroupBean(String Context, String Factory, String Queue, String digNum) {
            super();
            setContext(Context);
            setFactory(Factory);
            setQueue(Queue);
            setdigNum(digNum);
        } DigestersGroupBean() {
            super();
        }

        String m_Context = null;
        public String getContext() { return m_Context; }
        public void setContext(String Context) { m_Context = Context; }
        String m_Factory = null;
        public String getFactory() { return m_Factory; }
        public void setFactory(String Factory) { m_Factory = Factory; }
        String m_Queue = null;
        public String getQueue() { return m_Queue; }
        public void setQueue(String Queue) { m_Queue = Queue; }
        String m_digNum = null;
        public String getdigNum() { return m_digNum; }
        public void setdigNum(String digNum) { m_digNum = digNum; }

        /**
         * Reads Context, Factory, Queue and digNum in the order writeObject writes them.
         */
        private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
            m_Context = (String)in.readObject();
            m_Factory = (String)in.readObject();
            m_Queue = (String)in.readObject();
            m_digNum = (String)in.readObject();
        }

        private void writeObject(java.io.ObjectOutputStream out) throws IOException {
            out.writeObject(m_Context);
            out.writeObject(m_Factory);
            out.writeObject(m_Queue);
            out.writeObject(m_digNum);
        }

    }

    /**
     * Matches by identity and removes the first occurrence only.
     */
    public void removeDigesters(DigestersGroupBean Digesters) {
        m_ioDigesters.remove(Digesters);
    }
    public void addDigesters(DigestersGroupBean Digesters) {
        m_ioDigesters.add(Digesters);
    }
    /**
     * Live list shared with any caller and with assign.
     */
    public Collection getAllDigesters() {
        return m_ioDigesters;
    }
    /**
     * Builds the record without storing it; addDigesters does that.
     */
    public DigestersGroupBean newDigesters(String Context, String Factory, String Queue, String digNum) {
        DigestersGroupBean oObject = new DigestersGroupBean();
        oObject.setContext(Context);
        oObject.setFactory(Factory);
        oObject.setQueue(Queue);
        oObject.setdigNum(digNum);
        return oObject;
    }
    public DigestersGroupBean newDigesters() {
        return new DigestersGroupBean();
    }

    /**
     * Scalar digester settings kept on the schema itself, apart from the records in m_ioDigesters;
     * assign, reset and serialization all handle them.
     */
    public String getdigAtual() { return m_digAtual; }
    public void setdigAtual(String digAtual) { m_digAtual = digAtual; }
    public String getdigContext() { return m_digContext; }
    public void setdigContext(String digContext) { m_digContext = digContext; }
    public String getdigFactory() { return m_digFactory; }
    public void setdigFactory(String digFactory) { m_digFactory = digFactory; }
    public String getdigQueue() { return m_digQueue; }
    public void setdigQueue(String digQueue) { m_digQueue = digQueue; }
    public String getjmsBeanServer() { return m_jmsBeanServer; }
    public void setjmsBeanServer(String jmsBeanServer) { m_jmsBeanServer = jmsBeanServer; }

    /**
     * Seven-field record stored in m_ioJmsServers; maxproc and timeout are kept as strings and
     * never parsed here.
     */
    public class JmsServersGroupBean
        implements java.io.Serializable {

        /**
         * Empty, so JMS server records always pass.
         */
        public void validateBusinessLogic() throws BusinessLogicException {
        }

        public void validateFields() throws ValidateException {
        }

        /**
         * Package-private; fills the seven fields the same way newJmsServers(...) does.
         */
        JmsServersGroupBean(String context, String factory, String queuein, String queueout, String maxproc, String timeout, String jmsNum) {
            super();
            setcontext(context);
            setfactory(factory);
            setqueuein(queuein);
            setqueueout(queueout);
            setmaxproc(maxproc);
            settimeout(timeout);
            setjmsNum(jmsNum);
        } JmsServersGroupBean() {
            super();
        }

        String m_context = null;
        public String getcontext() { return m_context; }
        public void setcontext(String context) { m_context = context; }
        String m_factory = null;
        public String getfactory() { return m_factory; }
        public void setfactory(String factory) { m_factory = factory; }
        String m_queuein = null;
        public String getqueuein() { return m_queuein; }
        public void setqueuein(String queuein) { m_queuein = queuein; }
        String m_queueout = null;
        public String getqueueout() { return m_queueout; }
        public void setqueueout(String queueout) { m_queueout = queueout; }
        String m_maxproc = null;
        public String getmaxproc() { return m_maxproc; }
        public void setmaxproc(String maxproc) { m_maxproc = maxproc; }
        String m_timeout = null;
        public String gettimeout() { return m_timeout; }
        public void settimeout(String timeout) { m_timeout = timeout; }
        String m_jmsNum = null;
        public String getjmsNum() { return m_jmsNum; }
        public void setjmsNum(String jmsNum) { m_jmsNum = jmsNum; }

        /**
         * Reads the seven values in the exact order writeObject writes them; a mismatch shifts
         * every later field.
         */
        private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
            m_context = (String)in.readObject();
            m_factory = (String)in.readObject();
            m_queuein = (String)in.readObject();
            m_queueout = (String)in.readObject();
            m_maxproc = (String)in.readObject();
            m_timeout = (String)in.readObject();
            m_jmsNum = (String)in.readObject();
        }

        private void writeObject(java.io.ObjectOutputStream out) throws IOException {
            out.writeObject(m_context);
            out.writeObject(m_factory);
            out.writeObject(m_queuein);
            out.writeObject(m_queueout);
            out.writeObject(m_maxproc);
            out.writeObject(m_timeout);
            out.writeObject(m_jmsNum);
        }

    }

    /**
     * Matches by identity and removes at most one occurrence.
     */
    public void removeJmsServers(JmsServersGroupBean JmsServers) {
        m_ioJmsServers.remove(JmsServers);
    }
    public void addJmsServers(JmsServersGroupBean JmsServers) {
        m_ioJmsServers.add(JmsServers);
    }
    /**
     * Returns the live list, not a copy.
     */
    public Collection getAllJmsServers() {
        return m_ioJmsServers;
    }
    /**
     * Creates the record unattached; addJmsServers stores it.
     */
    public JmsServersGroupBean newJmsServers(String context, String factory, String queuein, String queueout, String maxproc, String timeout, String jmsNum) {
        JmsServersGroupBean oObject = new JmsServersGroupBean();
        oObject.setcontext(context);
        oObject.setfactory(factory);
        oObject.setqueuein(queuein);
        oObject.setqueueout(queueout);
        oObject.setmaxproc(maxproc);
        oObject.settimeout(timeout);
        oObject.setjmsNum(jmsNum);
        return oObject;
    }
    public JmsServersGroupBean newJmsServers() {
        return new JmsServersGroupBean();
    }

    /**
     * Plain accessors with no parsing; jmsMaxProc and jmsAtual stay strings.
     */
    public String getjmsQueueOut() { return m_jmsQueueOut; }
    public void setjmsQueueOut(String jmsQueueOut) { m_jmsQueueOut = jmsQueueOut; }
    public String getjmsMaxProc() { return m_jmsMaxProc; }
    public void setjmsMaxProc(String jmsMaxProc) { m_jmsMaxProc = jmsMaxProc; }
    public String getjmsAtual() { return m_jmsAtual; }
    public void setjmsAtual(String jmsAtual) { m_jmsAtual = jmsAtual; }

    /**
     * Reads 23 values in writeObject's order: three lists, ten strings, the digesters list, five
     * strings, the JMS servers list and three strings. Reading a list also runs each element's own
     * readObject. Moving or adding one line here without doing the same in writeObject breaks
     * every later cast.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The list casts need what was written to be an ArrayList, which holds because writeObject
        // writes the list fields as they are.
        m_ioBeans = (ArrayList)in.readObject();
        m_ioValidations = (ArrayList)in.readObject();
        m_ioBeanParameters = (ArrayList)in.readObject();
        m_Comando = (String)in.readObject();
        m_Nome = (String)in.readObject();
        m_Channel = (String)in.readObject();
        m_jmsContext = (String)in.readObject();
        m_jmsFactory = (String)in.readObject();
        m_jmsQueue = (String)in.readObject();
        m_jmsInterval = (String)in.readObject();
        m_jmsTimeout = (String)in.readObject();
        m_fileFile = (String)in.readObject();
        m_httpHttp = (String)in.readObject();
        m_ioDigesters = (ArrayList)in.readObject();
        m_digAtual = (String)in.readObject();
        m_digContext = (String)in.readObject();
        m_digFactory = (String)in.readObject();
        m_digQueue = (String)in.readObject();
        m_jmsBeanServer = (String)in.readObject();
        m_ioJmsServers = (ArrayList)in.readObject();
        m_jmsQueueOut = (String)in.readObject();
        m_jmsMaxProc = (String)in.readObject();
        m_jmsAtual = (String)in.readObject();
    }

    /**
     * Writes the same 23 fields in the same order readObject expects; the lists are written whole,
     * elements included.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        out.writeObject(m_ioBeans);
        out.writeObject(m_ioValidations);
        out.writeObject(m_ioBeanParameters);
        out.writeObject(m_Comando);
        out.writeObject(m_Nome);
        out.writeObject(m_Channel);
        out.writeObject(m_jmsContext);
        out.writeObject(m_jmsFactory);
        out.writeObject(m_jmsQueue);
        out.writeObject(m_jmsInterval);
        out.writeObject(m_jmsTimeout);
        out.writeObject(m_fileFile);
        out.writeObject(m_httpHttp);
        out.writeObject(m_ioDigesters);
        out.writeObject(m_digAtual);
        out.writeObject(m_digContext);
        out.writeObject(m_digFactory);
        out.writeObject(m_digQueue);
        out.writeObject(m_jmsBeanServer);
        out.writeObject(m_ioJmsServers);
        out.writeObject(m_jmsQueueOut);
        out.writeObject(m_jmsMaxProc);
        out.writeObject(m_jmsAtual);
    }

    /**
     * Puts in new lists instead of clearing the old ones, so a list handed out by getAll or shared
     * through assign keeps its contents for its other holders. Example: after t.assign(s),
     * s.reset() leaves t's lists as they were.
     */
    public void reset() {
        // Every field is set the same way as in the constructor, so a reset bean matches a new
        // one.
        m_ioBeans = new ArrayList();
        m_ioValidations = new ArrayList();
        m_ioBeanParameters = new ArrayList();
        m_Comando = null;
        m_Nome = null;
        m_Channel = null;
        m_jmsContext = null;
        m_jmsFactory = null;
        m_jmsQueue = null;
        m_jmsInterval = null;
        m_jmsTimeout = null;
        m_fileFile = null;
        m_httpHttp = null;
        m_ioDigesters = new ArrayList();
        m_digAtual = null;
        m_digContext = null;
        m_digFactory = null;
        m_digQueue = null;
        m_jmsBeanServer = null;
        m_ioJmsServers = new ArrayList();
        m_jmsQueueOut = null;
        m_jmsMaxProc = null;
        m_jmsAtual = null;
    }

    /**
     * Checks beans, validations, bean parameters, digesters, then JMS servers, in that order; the
     * first BusinessLogicException stops the rest. Scalar fields are not checked. With the group
     * methods empty as shown, this completes without throwing.
     */
    public void validateBusinessLogic() throws BusinessLogicException {

        Iterator iterator = null;

        // Each loop reuses the one iterator variable; the cast throws ClassCastException if a
        // foreign object was added through a getAll list.
        iterator = m_ioBeans.iterator();
        while (iterator.hasNext()) {
            BeansGroupBean linha = (BeansGroupBean) iterator.next();
            linha.validateBusinessLogic();
        }

        // Validation records come second, so a failure among bean records keeps them from being
        // checked.
        iterator = m_ioValidations.iterator();
        while (iterator.hasNext()) {
            ValidationsGroupBean linha = (ValidationsGroupBean) iterator.next();
            linha.validateBusinessLogic();
        }

        iterator = m_ioBeanParameters.iterator();
        while (iterator.hasNext()) {
            BeanParametersGroupBean linha = (BeanParametersGroupBean) iterator.next();
            linha.validateBusinessLogic();
        }

        // Digesters are checked after the three schema-detail lists.
        iterator = m_ioDigesters.iterator();
        while (iterator.hasNext()) {
            DigestersGroupBean linha = (DigestersGroupBean) iterator.next();
            linha.validateBusinessLogic();
        }

        // JMS servers come last, so they are checked only if every earlier list passes.
        iterator = m_ioJmsServers.iterator();
        while (iterator.hasNext()) {
            JmsServersGroupBean linha = (JmsServersGroupBean) iterator.next();
            linha.validateBusinessLogic();
        }

    }

    /**
     * Same order and early stop as validateBusinessLogic, but calls validateFields and can throw
     * ValidateException; scalar fields are again not checked.
     */
    public void validateFields() throws ValidateException {

        Iterator iterator = null;

        // An empty list skips its loop, so a new or reset bean passes at once.
        iterator = m_ioBeans.iterator();
        while (iterator.hasNext()) {
            BeansGroupBean linha = (BeansGroupBean) iterator.next();
            linha.validateFields();
        }

        iterator = m_ioValidations.iterator();
        while (iterator.hasNext()) {
            ValidationsGroupBean linha = (ValidationsGroupBean) iterator.next();
            linha.validateFields();
        }

        iterator = m_ioBeanParameters.iterator();
        while (iterator.hasNext()) {
            BeanParametersGroupBean linha = (BeanParametersGroupBean) iterator.next();
            linha.validateFields();
        }

        iterator = m_ioDigesters.iterator();
        while (iterator.hasNext()) {
            DigestersGroupBean linha = (DigestersGroupBean) iterator.next();
            linha.validateFields();
        }

        iterator = m_ioJmsServers.iterator();
        while (iterator.hasNext()) {
            JmsServersGroupBean linha = (JmsServersGroupBean) iterator.next();
            linha.validateFields();
        }

    }

    /**
     * Takes over the other schema's state field by field. The lists are shared, not copied: after
     * t.assign(s), s.addBeans(x) also puts x in t.getAllBeans(). Any other type ends in
     * AssignException.
     */
    public void assign(BaseParameterBean schema) throws AssignException {
        // Accepts any subclass of this type; a null schema fails this test and reaches the throw
        // below.
        if (schema instanceof BaseBeanManagerSchemaBean) {
            // The ArrayList casts rely on getAll returning the ArrayList fields as shown; a
            // subclass override that returns another Collection type fails here with
            // ClassCastException.
            m_ioBeans = (ArrayList) ((BaseBeanManagerSchemaBean) schema).getAllBeans();
            m_ioValidations = (ArrayList) ((BaseBeanManagerSchemaBean) schema).getAllValidations();
            m_ioBeanParameters = (ArrayList) ((BaseBeanManagerSchemaBean) schema).getAllBeanParameters();
            m_Comando = ((BaseBeanManagerSchemaBean) schema).getComando();
            m_Nome = ((BaseBeanManagerSchemaBean) schema).getNome();
            m_Channel = ((BaseBeanManagerSchemaBean) schema).getChannel();
            m_jmsContext = ((BaseBeanManagerSchemaBean) schema).getjmsContext();
            m_jmsFactory = ((BaseBeanManagerSchemaBean) schema).getjmsFactory();
            m_jmsQueue = ((BaseBeanManagerSchemaBean) schema).getjmsQueue();
            m_jmsInterval = ((BaseBeanManagerSchemaBean) schema).getjmsInterval();
            m_jmsTimeout = ((BaseBeanManagerSchemaBean) schema).getjmsTimeout();
            m_fileFile = ((BaseBeanManagerSchemaBean) schema).getfileFile();
            m_httpHttp = ((BaseBeanManagerSchemaBean) schema).gethttpHttp();
            m_ioDigesters = (ArrayList) ((BaseBeanManagerSchemaBean) schema).getAllDigesters();
            // Digester scalars are copied in field order, as in serialization.
            m_digAtual = ((BaseBeanManagerSchemaBean) schema).getdigAtual();
            m_digContext = ((BaseBeanManagerSchemaBean) schema).getdigContext();
            m_digFactory = ((BaseBeanManagerSchemaBean) schema).getdigFactory();
            m_digQueue = ((BaseBeanManagerSchemaBean) schema).getdigQueue();
            m_jmsBeanServer = ((BaseBeanManagerSchemaBean) schema).getjmsBeanServer();
            m_ioJmsServers = (ArrayList) ((BaseBeanManagerSchemaBean) schema).getAllJmsServers();
            m_jmsQueueOut = ((BaseBeanManagerSchemaBean) schema).getjmsQueueOut();
            m_jmsMaxProc = ((BaseBeanManagerSchemaBean) schema).getjmsMaxProc();
            m_jmsAtual = ((BaseBeanManagerSchemaBean) schema).getjmsAtual();
            // Returning here keeps a successful assign from reaching the throw.
            return;
        }
        // The message names the runtime class of the argument; with a null schema, getClass throws
        // NullPointerException here instead of AssignException.
        throw new AssignException("Classe [" + schema.getClass().toString() + "] nao implementada");
    }

}
