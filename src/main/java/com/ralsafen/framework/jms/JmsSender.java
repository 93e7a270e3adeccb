package com.ralsafen.framework.jms;

import com.ralsafen.framework.daemon.Semaphore;
import com.ralsafen.framework.log4j.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Classe que implementa o processo de envio para filas JMS.
 */
public class JmsSender implements Runnable{

  /**
   * These are fields rather than locals because run() rebuilds the whole JMS chain from them after
   * any send failure.
   */
  Context ic = null;
  Context jms = null;
  QueueConnectionFactory  queueFactory = null;
  Queue                   queue = null;
  JmsQueueKey queueid = null;
  QueueConnection         connection = null;
  QueueSession            session = null;
  QueueSender sender = null;
  

  
  /**
   * Created with 1 permit. send() and run() both call get() before changing the list and post()
   * after it.
   */
  Semaphore semaphore = new Semaphore(1);
  // send() inclui de outras threads enquanto o run() le e remove
  List toSendValues = Collections.synchronizedList(new ArrayList());
  
  
  
  /**
   * Construtor da classe JmsSender 
   * 
   * @param queueid identificacao da fila (factory, destino)
   */
  public JmsSender(JmsQueueKey queueid){

    // Kept so that run() can repeat the same lookups when it reconnects.
    this.queueid = queueid;

    try {
      
      // Cria o contexto JMS inicial
      ic = new InitialContext();

      // Verifica se o Servidor Local ou Remoto
      if (queueid.getContext()!=null){
        // Servidor Remoto
        // Erro = Se nao conseguir conctar no servidor de Aplicacao
        jms = (Context) ic.lookup(queueid.getContext());
      } else {
        // Servidor Local
        jms = ic;
      } // if-else

      
      // Obter a Connection Factory
      queueFactory = (QueueConnectionFactory) jms.lookup(queueid.getFactory());
      
      // Obter o destino (Queue)
      queue        = (Queue) jms.lookup(queueid.getQueuename());
      
      // Cria a Conexao com o JMS
      connection = queueFactory.createQueueConnection();

      // Cria a sessao de envio de msgs
      session = connection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);

      // Cria o sender da fila
      sender = session.createSender(queue);

      // Inicia a conexao JMS
      connection.start();
  
    } catch (NamingException ex){
      // Any naming or JMS failure ends construction with IllegalArgumentException, so the caller
      // never receives a sender.
      throw new IllegalArgumentException("Erro ao Criar o Sender");
    } catch (JMSException jmsex){
      throw new IllegalArgumentException("Erro ao Criar o Sender");
    } 
    
  }
  

  /**
   * Metodo para a inclusao de mensagens na fila de envios
   * 
   * @param value Object (Serializable) conteudo da mensagem
   */
  public void send(Serializable value){
    
    // Controla o Acesso Simultaneo -- GET
    try{
      // An interrupt while waiting is swallowed, and the value is still added.
      semaphore.get();
    } catch (InterruptedException interruptedexception){}

    // Incluir na Lista
    toSendValues.add(value);
    
    // Controla o Acesso Simultaneo -- POST
    try{
      semaphore.post();
    } catch (InterruptedException interruptedexception){}

  }
  

  /**
   * Metodo principal que roda em thread para o envio das mensagens enfileiradas 
   */
  public void run(){

    Logger log = Logger.getLogger("sender");

    // The loop ends only on interrupt. The sleep handler below restores the flag, so an interrupt
    // during the pause also stops it.
    while (!Thread.currentThread().isInterrupted()){

      // Processa todas as mensagens existentes
      try{

        // size() is read again on every pass, so values that send() appends during the drain go
        // out in the same pass.
        for (int nContador=0;nContador<toSendValues.size();nContador++){
          
          // Cria msg a ser enviada
          log.trace("Antes do createObjectMessage");
          ObjectMessage oMessage = session.createObjectMessage();
          // The list only receives values through send(Serializable), so this cast holds.
          oMessage.setObject((Serializable)toSendValues.get(nContador));
          log.trace("Depois do createObjectMessage");

          // Seta correlation ID para reply no JMS
          if ((JmsEnvironment.getInstance().getJMSCorrelationID()!=null) &&
              (!"".equals(JmsEnvironment.getInstance().getJMSCorrelationID()))) 
            oMessage.setJMSCorrelationID(JmsEnvironment.getInstance().getJMSCorrelationID());
          
          // Envia mensagem
          log.trace("Antes do Send");
          // A value is removed only after send returns. If send throws, the value stays at its
          // index and is sent again after reconnecting.
          sender.send(oMessage);
          log.trace("Depois do Send");

          // Controla o Acesso Simultaneo -- GET
          log.trace("Controla o Acesso Simultaneo -- GET");
          try{
            semaphore.get();
          } catch (InterruptedException interruptedexception){
            log.printStackTrace(interruptedexception);
          }
      
          // Remove da Lista de Envio
          log.trace("Remove na Lista de Envio");
          // send() only appends at the end, so the item at nContador is still the one just sent.
          toSendValues.remove(nContador);
          // o proximo passou para esta posicao
          nContador--;

          // Controla o Acesso Simultaneo -- POST
          log.trace("Controla o Acesso Simultaneo -- POST");
          try{
            semaphore.post();
          } catch (InterruptedException interruptedexception){
            log.printStackTrace(interruptedexception);
          }
        }

      } catch(Throwable j){
        
        // Any failure, including one from the send itself, drops the whole JMS chain. Values not
        // yet sent stay in the list.
        log.error("Sender Fechando JMS");
        log.printStackTrace(j);
   
        // Objects are closed in the reverse order of creation. Each reference is nulled so that a
        // later failure in this block does not close it twice.
        try{

          if (sender!=null){
            sender.close();
            sender=null;
          } 

          if (session!=null){
            session.close();
            session=null;
          }
          
          if (connection!=null){
            connection.close();
            connection = null;
          } 

        } catch(Throwable eventual){
          log.error("Sender Erro Fechando JMS");
          log.printStackTrace(eventual);
        }    

        log.error("Sender Conectando JMS");
        
        // This repeats the constructor's setup. If it fails, some fields may be null, so the next
        // pass that has a value fails again and retries after the pause.
        try{
          
          // Cria o contexto JMS inicial
          ic = new InitialContext();
    
          // Verifica se o Servidor Local ou Remoto
          if (queueid.getContext()!=null){
            // Servidor Remoto
            // Erro = Se nao conseguir conctar no servidor de Aplicacao
            jms = (Context) ic.lookup(queueid.getContext());
          } else {
            // Servidor Local
            jms = ic;
          } // if-else
    
          
          // Obter a Connection Factory
          queueFactory = (QueueConnectionFactory) jms.lookup(queueid.getFactory());
          
          // Obter o destino (Queue)
          queue        = (Queue) jms.lookup(queueid.getQueuename());
          
          // Cria a Conexao com o JMS
          connection = queueFactory.createQueueConnection();
    
          // Cria a sessao de envio de msgs
          session = connection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
    
          // Cria o sender da fila
          sender = session.createSender(queue);
    
          connection.start();

        } catch(Throwable e){
          log.error("Sender Erro Conectando JMS");
          log.printStackTrace(e);
        }    
        
      } // try-catch
      
      // Colocar em Espera para a verificao da proxima mensagem
      try{
        // A 100 ms pause between passes keeps an idle sender to about ten list checks per second.
        Thread.currentThread().sleep(100);
      } catch (InterruptedException t){
        // pedido de parada: mantem o sinal para o while terminar
        Thread.currentThread().interrupt();
      } catch (Throwable t){
        log.printStackTrace(t);
        // Apenas espera
      }

    } // while

  }
  

  /**
   * Metodo das boas praticas Java         
   * 
   * @throws Throwable Caso algum erro interno ocorra durante a finalizacao da classe 
   */
  
  protected void finalize() throws Throwable{

    // Fecha todas as conexoes JMS
    session.close();
    sender.close();
    connection.close();

  }

}
