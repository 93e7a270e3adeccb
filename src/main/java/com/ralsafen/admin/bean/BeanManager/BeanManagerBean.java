/*
 * Serves an administration command that reads or edits the framework's bean registry and its
 * properties file, choosing its action by the command string in the parameter bean.
 * validateBusinessLogic rejects any command outside the fourteen codes declared below, and process
 * then runs the one branch whose code matches. List branches read from BeanManager and the
 * properties object and add one entry per item to the parameter bean. Update, new and delete
 * branches edit the properties object returned by BeanManager.getPropertyFile() and write the
 * whole of it back to BeanManager.getConfigFile(). saveProperty and loadProperty share one rule:
 * an empty string stands for an absent key.
 */
package com.ralsafen.admin.bean.BeanManager;

import com.ralsafen.framework.bean.BaseBean;
import com.ralsafen.framework.bean.BaseParameterBean;
import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.bean.exception.BusinessLogicException;
import com.ralsafen.framework.bean.exception.ExecuteException;
import com.ralsafen.framework.bean.jms.JmsApp;
import com.ralsafen.framework.bean.jms.JmsBeanServer;
import com.ralsafen.framework.bean.validate.Validator;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.util.Iterator;
import java.util.Properties;

/**
 * Bean Impl 
 */

public class BeanManagerBean extends BaseBeanManagerBean { 

    /**
     * Command codes carried in the parameter's getComando(); both validateBusinessLogic and
     * process compare against them with String.equals, so matching is exact and case-sensitive.
     */
    public static String CMD_LSTBEAN = "LSTBEAN" ;
    public static String CMD_LSTVALIDATE = "LSTVAL" ;
    public static String CMD_LSTPARAMETER = "LSTPARAMETER";
    public static String CMD_UPDBEAN = "UPDBEAN";
    public static String CMD_LSTDIGESTER = "LSTDIG";
    public static String CMD_UPDDIGESTER = "UPDDIG";
    public static String CMD_NEWDIGESTER = "NEWDIG";
    public static String CMD_DELDIGESTER = "DELDIG";
    public static String CMD_STARTJMSSERVER = "STARTJMSSERVER";
    public static String CMD_STATJMSSERVER = "STATJMSSERVER";
    public static String CMD_UPDSERVER = "UPDSRV";
    public static String CMD_NEWSERVER = "NEWSRV";
    public static String CMD_DELSERVER = "DELSRV";
    public static String CMD_LSTSERVER = "LSTSRV";

    /**
     * Guards process: any command that equals none of the fourteen codes ends in
     * BusinessLogicException, and a listed command returns normally with no other check on the
     * parameter's fields.
     */
    public void validateBusinessLogic() throws BusinessLogicException {
      Logger oLogger = null;
      oLogger = LoggerManager.getLogger("com.ralsafen.framework");

      oLogger.trace(">> validateBusinessLogic");
      // getComando() is dereferenced on each test, so a null command throws NullPointerException
      // here rather than the BusinessLogicException below.
      if( ! getParameter().getComando().equals(CMD_LSTBEAN) && 
      	  ! getParameter().getComando().equals(CMD_LSTVALIDATE) &&
      	  ! getParameter().getComando().equals(CMD_LSTPARAMETER) &&
      	  ! getParameter().getComando().equals(CMD_UPDBEAN) &&
		  ! getParameter().getComando().equals(CMD_UPDDIGESTER) &&
		  ! getParameter().getComando().equals(CMD_NEWDIGESTER) &&
		  ! getParameter().getComando().equals(CMD_DELDIGESTER) &&
          ! getParameter().getComando().equals(CMD_LSTDIGESTER) &&
		  ! getParameter().getComando().equals(CMD_UPDSERVER) &&
		  ! getParameter().getComando().equals(CMD_NEWSERVER) &&
		  ! getParameter().getComando().equals(CMD_DELSERVER) &&
          ! getParameter().getComando().equals(CMD_LSTSERVER) &&
          ! getParameter().getComando().equals(CMD_STARTJMSSERVER) &&
          ! getParameter().getComando().equals(CMD_STATJMSSERVER)) {  

			    	oLogger.trace("Saida por Excecao");
              	  	oLogger.trace("<< validateBusinessLogic");
					// The rejected command is embedded in brackets, so an empty command shows as
					// "[]" in the message.
					throw new BusinessLogicException("Comando ["+getParameter().getComando()+"] invalido");
			  }
      oLogger.trace("<< validateBusinessLogic");
      return ;
    } /* validateBusinessLogic() */

    /**
     * Writes one key with "empty means absent" semantics: a non-empty value is set, an empty value
     * removes the key if present, and an empty value for a missing key changes nothing, so a key
     * is never stored with an empty string; a null value throws NullPointerException on
     * value.equals.
     */
    private void saveProperty(String key, String value, Properties oProperties)
    {
      // For example, with "a=1" stored, saveProperty("a", "", p) removes a, while
      // saveProperty("a", "2", p) replaces it with 2.
      if( oProperties.containsKey(key) && value.equals("") ) { 
  	    oProperties.remove(key) ; 
      }
      else {	   
		if( ! value.equals("") ) {
	   		oProperties.setProperty(key,value) ;
	  	} /* any value */
	  } /* property */
	  return ;
    } /* saveProperty() */
    
    /**
     * Mirror of saveProperty: a missing key yields a fresh empty string instead of null, so
     * callers can concatenate, log and pass the result without null checks, and an empty field
     * read here and saved again deletes its key.
     */
    private String loadProperty(String key, Properties oProperties) {
		if( oProperties.getProperty(key) == null ) {
		    return new String("") ;
		}
		return oProperties.getProperty(key) ;
	} /* loadProperty() */

 /**
  * Runs one command as a series of independent if blocks; the codes are distinct strings, so at
  * most one block matches the command and the rest are skipped.
  */
 public void process() throws ExecuteException { 
        Iterator oIterator = null ;
        String sClasse = null ;
        String sNome = null ;
        Date dDataCompilacao = null;
        Date dDataDistribuicao  = null ;
        String sVersao =null;
        String sArquivo = null;
        File oArquivo = null;
      
      //Registro JMS
        String sJmsContext = null;
        String sJmsFactory = null;
        String sJmsQueue = null;
        String sJmsInterval = null;
        String sJmsTimeout = null;
                
      //Registro HTTP
        String sHttpHttp = null;
      
      //Registro FILE
        String sFileFile = null;
      
      //Channel
        String sChannel = null;
        
      	BaseBean oBean = null ;
        BaseParameterBean oBeanParameter = null ;
        Validator oValidator = null;
        Logger oLogger = null;
        Properties oProperties = null ;

        oLogger = LoggerManager.getLogger("com.ralsafen.framework");

    // Only RuntimeException is caught, to log the exit trace before rethrowing; ExecuteException
    // from the save blocks leaves process without that trace.
    try {

        oLogger.trace(">> BeanManagerBean.process ()");
        oLogger.trace("Comando [" + getParameter().getComando() + "]");
        
        // Reports the JMS server state to the caller by writing "Running" or "Stopped" into the
        // parameter bean, based on isActive() of the JmsBeanServer singleton.
        if (getParameter().getComando().equals(CMD_STATJMSSERVER)) {
            if (((JmsBeanServer) JmsBeanServer.getInstance()).isActive()) {
                getParameter().setjmsBeanServer("Running");
            } else {
                getParameter().setjmsBeanServer("Stopped");
            }
        }
        
        // Starts the server by calling JmsApp.main with no arguments, and only when the singleton
        // reports it inactive, so repeating the command on a running server does nothing.
        if (getParameter().getComando().equals(CMD_STARTJMSSERVER)) {
            if (!((JmsBeanServer) JmsBeanServer.getInstance()).isActive()) {
                System.out.println("Starting Server");
                JmsApp.main(new String[0]);
            }
        }
        
        // Saves eight settings for the bean named in the parameter under keys
        // bean.<name>.jms.context, .jms.factory, .jms.queue, .jms.interval, .jms.timeout, .http,
        // .file and .channel; any field left empty deletes its key through saveProperty.
        if (getParameter().getComando().equals(CMD_UPDBEAN)) {
            sNome = getParameter().getNome();
            oLogger.trace("Salvando atualizacao do bean "+sNome);
            
            oLogger.trace("Carregando arquivo de propriedades");
            oProperties = BeanManager.getPropertyFile();
            
            oLogger.trace("jmsContext = "+getParameter().getjmsContext());
            // For a bean named Pedido and a context "ctx", this sets bean.Pedido.jms.context=ctx;
            // an empty context instead removes that key.
            saveProperty("bean."+sNome+".jms.context",getParameter().getjmsContext(),oProperties);
    
            oLogger.trace("jmsFactory = "+getParameter().getjmsFactory());
            saveProperty("bean."+sNome+".jms.factory",getParameter().getjmsFactory(),oProperties);
            
            oLogger.trace("jmsQueue = "+getParameter().getjmsQueue());
            saveProperty("bean."+sNome+".jms.queue",getParameter().getjmsQueue(),oProperties);

            oLogger.trace("jmsInterval = "+getParameter().getjmsInterval());
            saveProperty("bean."+sNome+".jms.interval",getParameter().getjmsInterval(),oProperties);

            oLogger.trace("jmsTimeout = "+getParameter().getjmsTimeout());
            saveProperty("bean."+sNome+".jms.timeout",getParameter().getjmsTimeout(),oProperties);
            
            oLogger.trace("httpHttp = "+getParameter().gethttpHttp());
            saveProperty("bean."+sNome+".http",getParameter().gethttpHttp(),oProperties);
            
            oLogger.trace("fileFile = "+getParameter().getfileFile());
            saveProperty("bean."+sNome+".file",getParameter().getfileFile(),oProperties);
            
            oLogger.trace("Channel = "+getParameter().getChannel());
            saveProperty("bean."+sNome+".channel",getParameter().getChannel(),oProperties);
          
            try{
                // The entire properties object is written over the config file, so keys belonging
                // to other beans, digesters and servers are rewritten as they are held in memory;
                // Properties.store adds a timestamp comment line.
                OutputStream outFile = new FileOutputStream(BeanManager.getConfigFile());
                oProperties.store(outFile, "");
            } catch (Exception ex) {
                oLogger.trace("Erro ao gravar no arquivo de propriedades");
                // Any failure to open or write the file surfaces as ExecuteException with a fixed
                // message; the cause is not attached.
                throw new ExecuteException("Erro ao gravar no arquivo de propriedades");
            }
        } /* Comando UPDBEAN */

        // Builds one entry per registered bean name, joining runtime details from the bean
        // instance with the settings stored under bean.<name>.* in the properties file.
        if (getParameter().getComando().equals(CMD_LSTBEAN)) {
            oLogger.trace("Inside CMD_LSTBEAN");
            oProperties = BeanManager.getPropertyFile();

            oIterator = BeanManager.getAllBeans().iterator();
            oLogger.trace("Bean List Size: " + BeanManager.getAllBeans().size());
            // Every per-bean field is reset at the top of the loop so that a failed lookup leaves
            // nulls instead of the previous bean's values in the entry added below.
            for (; oIterator.hasNext(); ) {
                sNome = null ;
                sClasse = null ;
                oBean = null ;
                sVersao = null;
                dDataCompilacao = null;
                dDataDistribuicao  = null ;  
                
                sJmsContext = null;
                sJmsFactory = null;
                sJmsQueue = null;
                sJmsInterval = null;
                sJmsTimeout = null;
                
                sHttpHttp = null;
                
                sFileFile = null;
                
                sChannel = null;
        
                try { 
        
                    sNome = (String) oIterator.next();
                    oLogger.trace("sNome = " + sNome);
        
                    // Class and instance lookups have their own catch of Throwable, so a bean
                    // whose class cannot be found or loaded (even with an Error) is logged as a
                    // warning and still gets its stored settings read below.
                    try {
                        sClasse = BeanManager.getBeanImpl(sNome);
                        oBean = BeanManager.getBeanInstance(sNome);
                        sVersao = oBean.getVersionId();
                        dDataCompilacao = oBean.getBuildDate();
                        // Locates the bean's .class file through its class loader by turning the
                        // class name into a path, e.g. a.b.C becomes a/b/C.class; a null resource
                        // throws here and is absorbed by the catch.
                        sArquivo = oBean.getClass().getClassLoader().getResource(sClasse.replace('.', '/') + ".class").getFile();
                        oArquivo = new File(sArquivo);
                        // Only a class found as a plain file gets a distribution date; a class
                        // packed inside a jar resolves to a path that is not an existing regular
                        // file, so the date stays null.
                        if (oArquivo.exists() && oArquivo.isFile()) {
                            // The file's modification time in milliseconds becomes a
                            // java.sql.Date, which keeps the day for display.
                            dDataDistribuicao  = new Date(oArquivo.lastModified());
                        }
                    } catch (Throwable e) {
                        oLogger.warn("Bean "+sNome+" não encontrado.");
                    }
                    
                    // loadProperty returns "" for every missing setting, so a bean with no
                    // configuration still gets empty strings rather than nulls in these fields.
                    sJmsContext = loadProperty("bean."+sNome+".jms.context",oProperties);
                    oLogger.trace("sJmsContext = "+sJmsContext);
                    
                    sJmsFactory = loadProperty("bean."+sNome+".jms.factory",oProperties);
                    oLogger.trace("sJmsFactory = "+sJmsFactory);
                    
                    sJmsQueue = loadProperty("bean."+sNome+".jms.queue",oProperties);
                    oLogger.trace("sJmsQueue = "+sJmsQueue);
                    
                    sJmsInterval = loadProperty("bean."+sNome+".jms.interval",oProperties);
                    oLogger.trace("sJmsInterval = "+sJmsInterval);  
                    
                    sJmsTimeout = loadProperty("bean."+sNome+".jms.timeout",oProperties);
                    oLogger.trace("sJmsTimeout = "+sJmsTimeout);
                    
                    sFileFile = loadProperty("bean."+sNome+".file",oProperties);
                    oLogger.trace("sFileFile = "+sFileFile);
        
                    sHttpHttp = loadProperty("bean."+sNome+".http",oProperties);
                    oLogger.trace("sHttpHttp = "+sHttpHttp);
            
                    sChannel = loadProperty("bean."+sNome+".channel",oProperties);
                    oLogger.trace("sChannel = "+sChannel);            
				} 				
				catch(Exception e) {
				}
				
                // The entry is added after the try, so every name from getAllBeans() appears in
                // the list even when reading it failed; fields not reached before the failure stay
                // null.
                getParameter().addBeans(	getParameter().newBeans(
                                            sNome,
                                            sClasse,
                                            dDataCompilacao,
                                            dDataDistribuicao,
                                            sVersao,
                                            sChannel,
                                            // Registro JMS
                                            sJmsContext,
                                            sJmsFactory,
                                            sJmsQueue,
                                            sJmsInterval,
                                            sJmsTimeout,
                                            // Registro FILE
                                            sFileFile,
                                            // Registro HTTP
                                            sHttpHttp));
            } /* loop */
        } /* LSTBEAN */
        // Lists registered validations with class name and distribution date; compilation date and
        // version are never assigned in this loop and are always passed as null.
        if (getParameter().getComando().equals(CMD_LSTVALIDATE)) {
            
            for (oIterator = BeanManager.getAllValidations().iterator(); oIterator.hasNext(); ) {
                sNome = null ;
                sClasse = null ;
                oBean = null ;
                sVersao =null;
                dDataCompilacao = null;
                dDataDistribuicao  = null ;
                // A failed lookup is swallowed and still produces an entry, carrying whatever of
                // name and class were read before the failure.
                try { 
                    sNome = (String) oIterator.next();
                    sClasse = BeanManager.getValidationImpl(sNome);
                    oValidator = BeanManager.getValidationInstance(sNome);
                    sArquivo = oValidator.getClass().getClassLoader().getResource(sClasse.replace('.', '/') + ".class").getFile();
                    oArquivo = new File(sArquivo);
                    if (oArquivo.exists() && oArquivo.isFile()) {
                        dDataDistribuicao  = new Date(oArquivo.lastModified());
                        }
                } catch (Exception e) {
                }
                // One entry per name from getAllValidations(), in the iterator's order.
                getParameter().addValidations(getParameter().newValidations (sNome, sClasse, dDataCompilacao, dDataDistribuicao, sVersao));
                } /* loop */
            } /* LSTVALIDATE */

            // Lists parameter-bean types the same way as beans, reading version and build date
            // from each parameter instance but no properties-file settings.
            if (getParameter().getComando().equals(CMD_LSTPARAMETER)) {
                
                for (oIterator = BeanManager.getAllBeanParameters().iterator(); oIterator.hasNext(); ) {
                    sNome = null ;
                    sClasse = null ;
                    oBean = null ;
                    sVersao =null;
                    dDataCompilacao = null;
                    dDataDistribuicao  = null ;
                    try { 
                        sNome = (String) oIterator.next();
                        sClasse = BeanManager.getBeanParameterImpl(sNome);
                        oBeanParameter = BeanManager.getBeanParameterInstance(sNome);
                        sVersao = oBeanParameter.getVersionId();
                        dDataCompilacao = oBeanParameter.getBuildDate();
                        sArquivo = oBeanParameter.getClass().getClassLoader().getResource(sClasse.replace('.', '/') + ".class").getFile();
                        oArquivo = new File(sArquivo);
                        if (oArquivo.exists() && oArquivo.isFile()) {
                            dDataDistribuicao  = new Date(oArquivo.lastModified());
                        }
                    } catch (Exception e) {
                    }
                    // As in the other list branches, an entry is added for every name, with null
                    // fields where the lookup failed.
                    getParameter().addBeanParameters(
                        getParameter().newBeanParameters(
                            sNome, sClasse, dDataCompilacao, dDataDistribuicao, sVersao));
                } /* loop */
            } /* LSTPARAMETER */
            
            // Updates the three fields of one digester slot, chosen by the index in getdigAtual(),
            // under keys jms.digester.<n>.context, .factory and .queue.
            if (getParameter().getComando().equals(CMD_UPDDIGESTER)) {
            	oProperties = BeanManager.getPropertyFile();
            	
            	// A non-numeric index throws NumberFormatException, a RuntimeException that the
            	// outer catch rethrows; the index is not compared with jms.digester.length, so any
            	// integer is accepted.
            	int digAtual = Integer.parseInt(getParameter().getdigAtual());
            	
            	oLogger.trace("Atualizando digester " + digAtual);
            	
				// For index 1 and context "ctx" this sets jms.digester.1.context=ctx; an empty
				// field removes the key, which listing later reads back as "".
				saveProperty("jms.digester." + String.valueOf(digAtual) + ".context", getParameter().getdigContext(), oProperties);
            	oLogger.trace("jms.digester." + String.valueOf(digAtual) + ".context = " + getParameter().getdigContext());
            	
                saveProperty("jms.digester." + String.valueOf(digAtual) + ".factory", getParameter().getdigFactory(), oProperties);
            	oLogger.trace("jms.digester." + String.valueOf(digAtual) + ".factory = " + getParameter().getdigFactory());
            	
                saveProperty("jms.digester." + String.valueOf(digAtual) + ".queue", getParameter().getdigQueue(), oProperties);
            	oLogger.trace("jms.digester." + String.valueOf(digAtual) + ".queue = " + getParameter().getdigQueue());
            	          
                // Same full-file write as the other save branches; the success trace is only
                // reached after store returns.
                try{ 
                    OutputStream outFile = new FileOutputStream(BeanManager.getConfigFile());
                    oProperties.store(outFile, "");
                    oLogger.trace("Atualização realizada com sucesso");
                } catch (Exception ex) {
                	oLogger.trace("Erro ao gravar no arquivo de propriedades");
                	throw new ExecuteException("Erro ao gravar no arquivo de propriedades");
                }
            } /* UPDDIGESTER */
            // Deletes one digester slot and keeps the indices contiguous by moving every later
            // slot down one place, then dropping the last slot and decrementing
            // jms.digester.length.
            if (getParameter().getComando().equals(CMD_DELDIGESTER)) {
            	oProperties = BeanManager.getPropertyFile();
            	
            	int digAtual = Integer.parseInt(getParameter().getdigAtual());
				
            	String sContext = null;
            	String sFactory = null;
            	String sQueue = null;
				
            	int numDigesters = 0;
            	
            	try {
            		// A missing or non-numeric length is ignored and leaves the count at 0.
            		numDigesters = Integer.parseInt(loadProperty("jms.digester.length", oProperties));
            	} catch(Exception e) {
            	}
            	
            	// shift the following digesters down over the removed one
            	while (digAtual < numDigesters - 1) {
            		// Each pass copies slot n+1 into slot n; because saveProperty removes a key
            		// when the copied value is empty, missing fields move down as missing too.
            		// Example: length 3, delete 0 copies 1 into 0 and 2 into 1, then stops when n
            		// reaches 2.
            		sContext = loadProperty("jms.digester." + String.valueOf(digAtual + 1) + ".context", oProperties);
            		sFactory = loadProperty("jms.digester." + String.valueOf(digAtual + 1) + ".factory", oProperties);
            		sQueue = loadProperty("jms.digester." + String.valueOf(digAtual + 1) + ".queue", oProperties);
            		saveProperty("jms.digester." + String.valueOf(digAtual) + ".context", sContext, oProperties);
            		saveProperty("jms.digester." + String.valueOf(digAtual) + ".factory", sFactory, oProperties);
            		saveProperty("jms.digester." + String.valueOf(digAtual) + ".queue", sQueue, oProperties);
            		digAtual++;
            	}
            	// The last slot, now duplicated one place lower (or the deleted slot itself when
            	// it was last), is removed directly.
            	oProperties.remove("jms.digester." + String.valueOf(numDigesters - 1) + ".context");
            	oProperties.remove("jms.digester." + String.valueOf(numDigesters - 1) + ".factory");
            	oProperties.remove("jms.digester." + String.valueOf(numDigesters - 1) + ".queue");
            	
            	numDigesters--;
            	// The new count is written back; with count 3 and one deletion the file then holds
            	// jms.digester.length=2.
            	saveProperty("jms.digester.length", String.valueOf(numDigesters), oProperties);
            	            	
                try{ 
                    OutputStream outFile = new FileOutputStream(BeanManager.getConfigFile());
                    oProperties.store(outFile, "");
                } catch (Exception ex) {
                	oLogger.trace("Erro ao gravar no arquivo de propriedades");
                	throw new ExecuteException("Erro ao gravar no arquivo de propriedades");
                }
            } /* DELDIGESTER */
            // Appends an empty digester slot at index equal to the current length and raises the
            // length by one, e.g. length 2 gives slot 2 and length 3.
            if (getParameter().getComando().equals(CMD_NEWDIGESTER)) {
            	oProperties = BeanManager.getPropertyFile();
            	
				String sContext = null;
            	String sFactory = null;
            	String sQueue = null;
            	
            	int numDigesters = 0;
            	
            	try {
            		numDigesters = Integer.parseInt(loadProperty("jms.digester.length", oProperties));
            	} catch(Exception e) {
            	}
            	// saveProperty with "" never creates a key, so the new slot has no keys at all and
            	// only removes leftovers at that index; listing shows its fields as "" through
            	// loadProperty.
            	saveProperty("jms.digester." + String.valueOf(numDigesters) + ".context", "", oProperties);
				saveProperty("jms.digester." + String.valueOf(numDigesters) + ".factory", "", oProperties);
				saveProperty("jms.digester." + String.valueOf(numDigesters) + ".queue", "", oProperties);
            	
            	// The length key is what makes the slot visible, since the list branch iterates
            	// from 0 to length minus 1.
            	numDigesters++;
            	saveProperty("jms.digester.length", String.valueOf(numDigesters), oProperties);
            	            	
                try{
                    OutputStream outFile = new FileOutputStream(BeanManager.getConfigFile());
                    oProperties.store(outFile, "");
                } catch (Exception ex) {
                	oLogger.trace("Erro ao gravar no arquivo de propriedades");
                	throw new ExecuteException("Erro ao gravar no arquivo de propriedades");
                }
            } /* NEWDIGESTER */
            // Lists every digester slot from 0 to jms.digester.length minus 1, passing the index
            // as a string so the caller can use it for later update or delete commands.
            if (getParameter().getComando().equals(CMD_LSTDIGESTER)) {
            	oProperties = BeanManager.getPropertyFile();
        	
            	String sContext = null;
            	String sFactory = null;
            	String sQueue = null;
            	String sdigAtual = null;
            	
            	int numDigesters = 0;
            	
            	try {
            		numDigesters = Integer.parseInt(loadProperty("jms.digester.length", oProperties));
            	} catch(Exception e) {
            	}
            	
            	// With no valid length the count stays 0 and no entries are added; missing fields
            	// in a slot come back as "".
            	for (int digAtual = 0; digAtual < numDigesters; digAtual++) {
            		sContext = loadProperty("jms.digester." + String.valueOf(digAtual) + ".context", oProperties);
            		sFactory = loadProperty("jms.digester." + String.valueOf(digAtual) + ".factory", oProperties);
            		sQueue = loadProperty("jms.digester." + String.valueOf(digAtual) + ".queue", oProperties);
            		sdigAtual = String.valueOf(digAtual);
            		getParameter().addDigesters(
                        getParameter().newDigesters(sContext
                        						, sFactory
                        						, sQueue
                        						, sdigAtual));
            	}
            } /* LSTDIGESTER */
            // Updates one JMS server slot, chosen by getjmsAtual(), under jms.server.<n>.context,
            // .factory, .queuein, .queueout, .timeout and .maxproc.
            if (getParameter().getComando().equals(CMD_UPDSERVER)) {
            	oProperties = BeanManager.getPropertyFile();
            	
            	// Same index rules as the digester update: a non-numeric value throws
            	// NumberFormatException, and no range check is made against jms.server.length.
            	int jmsAtual = Integer.parseInt(getParameter().getjmsAtual());
            	
            	oLogger.trace("Atualizando jms " + jmsAtual);
            	
				saveProperty("jms.server." + String.valueOf(jmsAtual) + ".context", getParameter().getjmsContext(), oProperties);
				oLogger.trace("jms.server." + String.valueOf(jmsAtual) + ".context = " + getParameter().getjmsContext());
				
            	saveProperty("jms.server." + String.valueOf(jmsAtual) + ".factory", getParameter().getjmsFactory(), oProperties);
				oLogger.trace("jms.server." + String.valueOf(jmsAtual) + ".factory = " + getParameter().getjmsFactory());
            	
            	// The parameter's single queue field feeds queuein, while queueout has its own
            	// getter; the context, factory, queue and timeout getters are the same ones
            	// UPDBEAN reads.
            	saveProperty("jms.server." + String.valueOf(jmsAtual) + ".queuein", getParameter().getjmsQueue(), oProperties);
				oLogger.trace("jms.server." + String.valueOf(jmsAtual) + ".queuein = " + getParameter().getjmsQueue());
            	
            	saveProperty("jms.server." + String.valueOf(jmsAtual) + ".queueout", getParameter().getjmsQueueOut(), oProperties);
				oLogger.trace("jms.server." + String.valueOf(jmsAtual) + ".queueout = " + getParameter().getjmsQueueOut());
            	
            	saveProperty("jms.server." + String.valueOf(jmsAtual) + ".timeout", getParameter().getjmsTimeout(), oProperties);
				oLogger.trace("jms.server." + String.valueOf(jmsAtual) + ".timeout = " + getParameter().getjmsTimeout());
            	
            	saveProperty("jms.server." + String.valueOf(jmsAtual) + ".maxproc", getParameter().getjmsMaxProc(), oProperties);
				oLogger.trace("jms.server." + String.valueOf(jmsAtual) + ".maxproc = " + getParameter().getjmsMaxProc());
            	
                try{
                    OutputStream outFile = new FileOutputStream(BeanManager.getConfigFile());
                    oProperties.store(outFile, "");
                    oLogger.trace("Atualização realizada com sucesso");
                } catch (Exception ex) {
                	oLogger.trace("Erro ao gravar no arquivo de propriedades");
                	throw new ExecuteException("Erro ao gravar no arquivo de propriedades");
                }
            } /* UPDSERVER */
            // Deletes one JMS server slot with the same move-down scheme as digesters, applied to
            // six fields instead of three.
            if (getParameter().getComando().equals(CMD_DELSERVER)) {
            	oProperties = BeanManager.getPropertyFile();
            	
            	int jmsAtual = Integer.parseInt(getParameter().getjmsAtual());
				
            	String sContext = null;
            	String sFactory = null;
            	String sQueueIn = null;
            	String sQueueOut = null;
            	String sMaxProc = null;
            	String sTimeout = null;
				
            	int numServers = 0;
            	
            	try {
            		// A missing or non-numeric length is ignored and the count stays 0.
            		numServers = Integer.parseInt(loadProperty("jms.server.length", oProperties));
            	} catch(Exception e) {
            	}
            	
            	// shift the following servers down over the removed one
            	while (jmsAtual < numServers - 1) {
            		// All six fields of slot n+1 are read before any write to slot n; empty values
            		// remove the target key, so gaps move along with the data. Example: length 2,
            		// delete 0 copies 1 into 0 and ends.
            		sContext = loadProperty("jms.server." + String.valueOf(jmsAtual + 1) + ".context", oProperties);
            		sFactory = loadProperty("jms.server." + String.valueOf(jmsAtual + 1) + ".factory", oProperties);
            		sQueueIn = loadProperty("jms.server." + String.valueOf(jmsAtual + 1) + ".queuein", oProperties);
            		sQueueOut = loadProperty("jms.server." + String.valueOf(jmsAtual + 1) + ".queueout", oProperties);
            		sMaxProc = loadProperty("jms.server." + String.valueOf(jmsAtual + 1) + ".maxproc", oProperties);
            		sTimeout = loadProperty("jms.server." + String.valueOf(jmsAtual + 1) + ".timeout", oProperties);
					saveProperty("jms.server." + String.valueOf(jmsAtual) + ".context", sContext, oProperties);
            		saveProperty("jms.server." + String.valueOf(jmsAtual) + ".factory", sFactory, oProperties);
            		saveProperty("jms.server." + String.valueOf(jmsAtual) + ".queuein", sQueueIn, oProperties);
            		saveProperty("jms.server." + String.valueOf(jmsAtual) + ".queueout", sQueueOut, oProperties);
            		saveProperty("jms.server." + String.valueOf(jmsAtual) + ".maxproc", sMaxProc, oProperties);
					saveProperty("jms.server." + String.valueOf(jmsAtual) + ".timeout", sTimeout, oProperties);

            		jmsAtual++;
            	}
            	// Removes the six keys of the last slot, which is now either a copy of its
            	// neighbour or the deleted slot itself.
            	oProperties.remove("jms.server." + String.valueOf(numServers - 1) + ".context");
            	oProperties.remove("jms.server." + String.valueOf(numServers - 1) + ".factory");
            	oProperties.remove("jms.server." + String.valueOf(numServers - 1) + ".queuein");
            	oProperties.remove("jms.server." + String.valueOf(numServers - 1) + ".queueout");
            	oProperties.remove("jms.server." + String.valueOf(numServers - 1) + ".maxproc");
            	oProperties.remove("jms.server." + String.valueOf(numServers - 1) + ".timeout");
            	
            	numServers--;
            	// Stores the decremented count, e.g. 2 becomes jms.server.length=1.
            	saveProperty("jms.server.length", String.valueOf(numServers), oProperties);
            	            	
                try{         
                    OutputStream outFile = new FileOutputStream(BeanManager.getConfigFile());
                    oProperties.store(outFile, "");
                } catch (Exception ex) {
                	oLogger.trace("Erro ao gravar no arquivo de propriedades");
                	throw new ExecuteException("Erro ao gravar no arquivo de propriedades");
                }
            } /* DELSERVER */
            // Appends an empty JMS server slot at the index equal to the current length and stores
            // the length plus one.
            if (getParameter().getComando().equals(CMD_NEWSERVER)) {
            	oProperties = BeanManager.getPropertyFile();
            	
				String sContext = "";
            	String sFactory = "";
            	String sQueueIn = "";
            	String sQueueOut = "";
            	String sMaxProc = "";
				String sTimeout = "";
            	
            	int numServers = 0;
            	
            	try {
            		numServers = Integer.parseInt(loadProperty("jms.server.length", oProperties));
            	} catch(Exception e) {
            	}
            	
            	// As with digesters, these empty-string saves create no keys and only clear
            	// leftovers at the new index, so the slot exists solely through the raised length.
            	saveProperty("jms.server." + String.valueOf(numServers) + ".context", "", oProperties);
				saveProperty("jms.server." + String.valueOf(numServers) + ".factory", "", oProperties);
				saveProperty("jms.server." + String.valueOf(numServers) + ".queuein", "", oProperties);
				saveProperty("jms.server." + String.valueOf(numServers) + ".queueout", "", oProperties);
				saveProperty("jms.server." + String.valueOf(numServers) + ".maxproc", "", oProperties);
				saveProperty("jms.server." + String.valueOf(numServers) + ".timeout", "", oProperties);
            	
            	numServers++;
            	saveProperty("jms.server.length", String.valueOf(numServers), oProperties);
            	            	
                try {
                    OutputStream outFile = new FileOutputStream(BeanManager.getConfigFile());
                    oProperties.store(outFile, "");
                } catch (Exception ex) {
                	oLogger.trace("Erro ao gravar no arquivo de propriedades");
                	throw new ExecuteException("Erro ao gravar no arquivo de propriedades");
                }
            } /* NEWSERVER */
            // Lists JMS server slots 0 to jms.server.length minus 1, with missing fields as "" and
            // the index passed as a string for later commands.
            if (getParameter().getComando().equals(CMD_LSTSERVER)) {
            	oProperties = BeanManager.getPropertyFile();
        	
            	String sContext = null;
            	String sFactory = null;
            	String sQueueIn = null;
            	String sQueueOut = null;
            	String sMaxProc = null;
            	String sTimeout = null;
            	String sjmsAtual = null;
            	
            	int numServers = 0;
            	
            	try {
            		numServers = Integer.parseInt(loadProperty("jms.server.length", oProperties));
            	} catch(Exception e) {
            	}
            	
            	// A missing or invalid length leaves the count at 0, and the list is empty.
            	for (int jmsAtual = 0; jmsAtual < numServers; jmsAtual++) {
            		sContext = loadProperty("jms.server." + String.valueOf(jmsAtual) + ".context", oProperties);
            		sFactory = loadProperty("jms.server." + String.valueOf(jmsAtual) + ".factory", oProperties);
            		sQueueIn = loadProperty("jms.server." + String.valueOf(jmsAtual) + ".queuein", oProperties);
            		sQueueOut = loadProperty("jms.server." + String.valueOf(jmsAtual) + ".queueout", oProperties);
            		sMaxProc = loadProperty("jms.server." + String.valueOf(jmsAtual) + ".maxproc", oProperties);
            		sTimeout = loadProperty("jms.server." + String.valueOf(jmsAtual) + ".timeout", oProperties);
            		sjmsAtual = String.valueOf(jmsAtual);
            		getParameter().addJmsServers(
                        getParameter().newJmsServers(sContext
                						, sFactory
                						, sQueueIn
                						, sQueueOut
                						, sMaxProc
                						, sTimeout
                						, sjmsAtual));
            	}
            } /* LSTSERVER */
            
            // Reached after whichever branch ran; a command that matched no branch also ends here
            // with no change.
            oLogger.trace("<< BeanManagerBean.process ()");
      } /* try */
  catch(RuntimeException e) {
      // Logs the exit trace on the runtime-failure path too, then rethrows the same exception
      // unchanged.
      oLogger.trace("<< BeanManagerBean.process ()");
      throw e ; 
  }

  } /* process() */

} /* class */
