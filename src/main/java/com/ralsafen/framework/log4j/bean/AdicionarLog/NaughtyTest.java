package com.ralsafen.framework.log4j.bean.AdicionarLog;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Classe de testes unitarios JUnit
 *
 */
public class NaughtyTest 
    extends AbstractTestCase
{
  
  
  /**
   * Cria uma instancia de um caso de teste com o nome indicado
   * 
   * @param testName Descricao do caso de teste
   */
  public NaughtyTest( String testName )
  {
    super( testName );
  } 

  
  /**
   * Metodo que devolve o conjunto de testes a ser executado
   * 
   * @return Uma instancia da classe TestSuite
   */
  public static Test suite()
  {
    // TestSuite collects every public method named test*. testApp has no assertions.
    return new TestSuite( NaughtyTest.class );
  }
  
  /**
   * Testes da classe
   */
  public void testApp()
  {
  }


  
} // Classe
