package com.ralsafen.framework.log4j.bean.AdicionarLog;

import com.ralsafen.framework.bean.BaseParameterBean;
import com.ralsafen.framework.bean.exception.AssignException;
import com.ralsafen.framework.bean.exception.BusinessLogicException;
import com.ralsafen.framework.bean.exception.ValidateException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Date;

/**
 * Classe que representa o Schema do bean, definindo os campos e tipos dos campos
 */
public abstract class BaseAdicionarLogSchemaBean extends BaseParameterBean 
implements Serializable {

  /**
   * Construtor da classe, inicializa os parametros. Inicialmente, todos sem valor informado.
   */
	public BaseAdicionarLogSchemaBean() {

    setVersionId("1.0.0");

    // The build date comes from this fixed millisecond value, independent of when the class is
    // loaded or instantiated.
    long lDate = Long.parseLong("1150739637208"); 
    setBuildDate(new Date(lDate));

		// All five fields start null; reset restores exactly this state.
		m_COD_ROTINA     = null;
		m_ID_ROTINA      = null;
		m_DES_MENSAGEM   = null;
		m_COD_SUB_ROTINA = null;
		m_COD_NIVEL      = null;

	}
	
	// Definicao dos atributos (campos) do schema do bean em questao com seus respectivos 
  // getters e setters
	String m_COD_ROTINA;
	
	/**
	 * Retorna o valor do campo COD_ROTINA
	 *
	 * @return m_COD_ROTINA campo COD_ROTINA
	 */
	public String getCOD_ROTINA(){
	  return m_COD_ROTINA;
	}

	/**
	 * Altera o valor do campo COD_ROTINA
	 *
	 * @param COD_ROTINA novo valor do campo COD_ROTINA
	 */
	public void setCOD_ROTINA(String COD_ROTINA){
	  m_COD_ROTINA = COD_ROTINA;
	}
  
	String m_ID_ROTINA;
	
	/**
	 * Retorna o valor do campo ID_ROTINA
	 *
	 * @return m_ID_ROTINA campo ID_ROTINA
	 */
	public String getID_ROTINA(){
	  return m_ID_ROTINA;
	}

	/**
	 * Altera o valor do campo ID_ROTINA
	 *
	 * @param ID_ROTINA novo valor do campo ID_ROTINA
	 */
	public void setID_ROTINA(String ID_ROTINA){
	  m_ID_ROTINA = ID_ROTINA;
	}
  
	String m_DES_MENSAGEM;
	
	/**
	 * Retorna o valor do campo DES_MENSAGEM
	 *
	 * @return m_DES_MENSAGEM campo DES_MENSAGEM
	 */
	public String getDES_MENSAGEM(){
	  return m_DES_MENSAGEM;
	}

	/**
	 * Altera o valor do campo DES_MENSAGEM
	 *
	 * @param DES_MENSAGEM novo valor do campo DES_MENSAGEM
	 */
	public void setDES_MENSAGEM(String DES_MENSAGEM){
	  m_DES_MENSAGEM = DES_MENSAGEM;
	}
  
	String m_COD_SUB_ROTINA;
	
	/**
	 * Retorna o valor do campo COD_SUB_ROTINA
	 *
	 * @return m_COD_SUB_ROTINA campo COD_SUB_ROTINA
	 */
	public String getCOD_SUB_ROTINA(){
	  return m_COD_SUB_ROTINA;
	}

	/**
	 * Altera o valor do campo COD_SUB_ROTINA
	 *
	 * @param COD_SUB_ROTINA novo valor do campo COD_SUB_ROTINA
	 */
	public void setCOD_SUB_ROTINA(String COD_SUB_ROTINA){
	  m_COD_SUB_ROTINA = COD_SUB_ROTINA;
	}
  
	String m_COD_NIVEL;
	
	/**
	 * Retorna o valor do campo COD_NIVEL
	 *
	 * @return m_COD_NIVEL campo COD_NIVEL
	 */
	public String getCOD_NIVEL(){
	  return m_COD_NIVEL;
	}

	/**
	 * Altera o valor do campo COD_NIVEL
	 *
	 * @param COD_NIVEL novo valor do campo COD_NIVEL
	 */
	public void setCOD_NIVEL(String COD_NIVEL){
	  m_COD_NIVEL = COD_NIVEL;
	}

	/**
  * Metodo que a partir do codigo binario representando o objeto, recompoe o objeto
  * preenchendo os valores em suas variaveis. Usado para criar objetos serializaveis.
  *
  * @throws IOException Caso nao seja possivel recompor o objeto
  * @throws ClassNotFoundException Caso a classe de algum campo nao seja encontrada
  * @param in Ojeto de entrada com os dados do objeto
	 */	
	private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException {

		// Must read the fields in exactly the order writeObject writes them, because the stream
		// carries no field names. Neither method calls defaultReadObject or defaultWriteObject, so
		// these five objects are this class's entire serialized form.
		m_COD_ROTINA      = (String)in.readObject();
		m_ID_ROTINA       = (String)in.readObject();
		m_DES_MENSAGEM    = (String)in.readObject();
		m_COD_SUB_ROTINA  = (String)in.readObject();
		m_COD_NIVEL       = (String)in.readObject();

	}

	/**
  * Metodo que serializa o objeto, gerando o objeto de saida com todos seus campos e 
  * tipos, preenchidos com os valores do objeto original.
  * 
  * @throws IOException Caso ocorra algum erro com entrada/saida
  * @param out Objeto que ira conter todos os dados do objeto original
	 */
  private void writeObject(ObjectOutputStream out) throws IOException {

		// This order defines the stream layout. Adding, removing or reordering a field must be
		// mirrored in readObject, and streams written with the old layout will no longer read
		// correctly.
		out.writeObject(m_COD_ROTINA);
		out.writeObject(m_ID_ROTINA);
		out.writeObject(m_DES_MENSAGEM);
		out.writeObject(m_COD_SUB_ROTINA);
		out.writeObject(m_COD_NIVEL);

	}

	/**
	 * Faz reset da classe
	 */
	public void reset(){

		// Matches the initial state set by the constructor.
		m_COD_ROTINA      = null;
		m_ID_ROTINA       = null;
		m_DES_MENSAGEM    = null;
		m_COD_SUB_ROTINA  = null;
		m_COD_NIVEL       = null;

	}

	/**
	 * Metodo que valida as regras de negocio da classe. 
	 * Valida os campos que tem correlacoes entre si. 
	 * Validacoes gerais.
	 *
	 * @throws BusinessLogicException Caso estas validacoes nao sejam realizadas
	 */
	public void validateBusinessLogic() throws BusinessLogicException{

	}

	/**
	 * Metodo que valida os campos de uma classe. Validacoes simples com regras de validacao.
	 * Ex.: Campo A deve ser numerico.
	 *
	 * @throws ValidateException Caso estas validacoes nao sejam realizadas
	 */
	public void validateFields() throws ValidateException{

	}



	/**
	 * Copies the five fields from any BaseAdicionarLogSchemaBean, subclasses included. Any other
	 * type throws AssignException. A null schema reaches the else branch and throws
	 * NullPointerException from getClass.
	 */
	public void assign(BaseParameterBean schema) throws AssignException{

		if (schema instanceof BaseAdicionarLogSchemaBean){

			// Copies String references. Strings are immutable, so later changes to the source
			// schema's fields do not affect this object.
			m_COD_ROTINA     = ((BaseAdicionarLogSchemaBean)schema).getCOD_ROTINA();
			m_ID_ROTINA      = ((BaseAdicionarLogSchemaBean)schema).getID_ROTINA();
			m_DES_MENSAGEM   = ((BaseAdicionarLogSchemaBean)schema).getDES_MENSAGEM();
			m_COD_SUB_ROTINA = ((BaseAdicionarLogSchemaBean)schema).getCOD_SUB_ROTINA();
			m_COD_NIVEL      = ((BaseAdicionarLogSchemaBean)schema).getCOD_NIVEL();


		} else
			throw new AssignException("Classe ["+schema.getClass().toString()+"] nao implementada");


	}




}
