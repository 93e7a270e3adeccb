package com.ralsafen.framework.log4j.bean.AdicionarLog;

import com.ralsafen.framework.bean.exception.BusinessLogicException;
import com.ralsafen.framework.bean.exception.ExecuteException;
import com.ralsafen.framework.sqldinamico.ConnManager;
import com.ralsafen.framework.sqldinamico.SQLBuilder;
import com.ralsafen.framework.sqldinamico.SQLDescriptor;
import com.ralsafen.framework.sqldinamico.SQLFactory;

import java.sql.Connection;
import java.util.HashMap;
import java.util.HashSet;

public class AdicionarLogBean extends BaseAdicionarLogBean {

  /**
   * Metodo que valida as regras de negocio da classe. Valida os campos que têm 
   * correlacoes entre si. Validacoes gerais.
   *
   * @throws BusinessLogicException Caso estas validacoes nao sejam realizadas
   */
  public void validateBusinessLogic() throws BusinessLogicException{
    super.validateBusinessLogic();
  }
  
  /**
   * Metodo process que executa o processamento do Bean (seu objetivo)
   *
   * @throws ExecuteException (Exception do sistema)
   */
  public void process() throws ExecuteException{

    // Opened before the try, so a failure here propagates as is instead of being wrapped in
    // ExecuteException.
    Connection con = ConnManager.createConnection("crp");

    try{
      
       // Prepara um objeto SQLDescriptor para insercao
       SQLDescriptor sqlDescriptor = SQLFactory.getSQLDescriptor("insptllog");

       // Cria o objeto SQLBuilder (na mao)
       HashSet   filtros    = new HashSet();
       SQLBuilder sqlBuilder = new SQLBuilder(sqlDescriptor, filtros, con);
      
       // Prepara o objeto com dados recebidos
       HashMap valores = new HashMap();

       // Keys are the lowercase field names. Schema values go in unchanged, nulls included.
       valores.put("cod_rotina",     getParameter().getCOD_ROTINA());
       valores.put("id_rotina",      getParameter().getID_ROTINA());
       valores.put("des_mensagem",   getParameter().getDES_MENSAGEM());
       valores.put("cod_sub_rotina", getParameter().getCOD_SUB_ROTINA());
       valores.put("cod_nivel",      getParameter().getCOD_NIVEL());
       
       // Executa a gravacao
       sqlBuilder.execute(valores);
       
     
       // Disponibiliza a conexao novamente para o pool
       ConnManager.disposeConnection(con);
       // Marks the connection as returned, so the catch block skips disposing it.
       con = null;

    } catch (Exception ex){
      
      // Disponibiliza a conexao novamente para pool
      try{
        // Errors while returning the connection are dropped, so the exception wrapped below is the
        // original one.
        if (con!=null) ConnManager.disposeConnection(con);
      } catch (Exception ex2){
        
      }

      throw new ExecuteException("Erro ao executar o bean", ex); 
    
    } // try-catch

  } // process

  
} // Classe AdicionarLogBean
