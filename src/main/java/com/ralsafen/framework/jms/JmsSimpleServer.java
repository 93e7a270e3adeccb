package com.ralsafen.framework.jms;

import com.ralsafen.framework.exception.BusinessException;

import java.util.Properties;

/**
 * Classe básica para o comportamento de um servidor
 */

public class JmsSimpleServer implements Runnable{
  
  /** 
   * Instancia unica da classe JmsSimpleServer
   */
  protected static JmsSimpleServer server = null;

  /** 
   * Referencia para as properties
   */
  private Properties properties = null;



  /**
   * Construtor protegido do JmsSimpleServer
   */
  protected JmsSimpleServer(){
	  
  } // JmsSimpleServer()
  
	
  /**
   * Construtor protegido do JmsSimpleServer
   * 
   * @param properties As properties do servidor
   */
  protected JmsSimpleServer(Properties properties){
	  
	  // Goes through setProperties, so a subclass that overrides it also sees properties passed to
	  // the constructor.
	  this.setProperties(properties);
	  
  } // JmsSimpleServer(Properties)
  
	
  /**
   * Metodo que controla a criacao dos objetos que representaram a instancia 
   * unica do sistema.
   * 
   * @param properties As properties do servidor
   * @return server Objeto unico desta instancia do sistema 
   */
  public static JmsSimpleServer getInstance(Properties properties){

	  // Reuses the single shared instance and creates it on the first call. The given properties
	  // replace whatever an earlier caller set, even when they are null.
	  server = JmsSimpleServer.getInstance();
	  server.setProperties(properties);
	  
	  return server;
	  
  } // getInstance(Properties)


  /**
   * Metodo que controla a criacao dos objetos que representaram a instancia 
   * unica do sistema.
   * 
   * @return server Objeto unico nesta instancia do sistema 
   */
  public static JmsSimpleServer getInstance(){

	  // Lazy creation uses the no-argument constructor, so getProperties returns null until
	  // setProperties is called.
	  if (server==null)
		  server = new JmsSimpleServer();
		
	  return server;
		
  } // getInstance()


  /**
   * Metodo que altera as properties do servidor
   * 
   * @param prop As properties do servidor
   */
  public void setProperties(Properties prop){
	  properties = prop; 
  } // setProperties(Properties)

  
  /**
   * Metodo que retorna as properties do servidor
   * 
   * @return properties As properties do servidor
   */
  public Properties getProperties(){
    return properties; 
  } // getProperties()
  

  /**
   * Servidor nao implementado: sempre lanca BusinessException
   */
  public void run() {
    throw new BusinessException("Server not implemented");
  }// run()

} // Classe JmsSimpleServer
