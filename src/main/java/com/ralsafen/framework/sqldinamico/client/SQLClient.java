/*
 * Turns the public fields of a Struts form into the inputs of a named dynamic query, runs it
 * through SQLBuilder, and returns either the live ResultSet or a list of detached row beans. The
 * constructor sorts the form fields into three pieces of shared state: the query name, the set of
 * active filters and the map of values to bind. The execute variants set the connection field and
 * then call the private execute(), which checks the name and the connection before building the
 * query. Callers of execute(String) or execute(Connection) must read the ResultSet before calling
 * disposeConnection(), while executeArray(String) reads the rows and releases the connection in
 * one call.
 */
package com.ralsafen.framework.sqldinamico.client;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.sqldinamico.ConnManager;
import com.ralsafen.framework.sqldinamico.SQLBuilder;
import com.ralsafen.framework.sqldinamico.SQLDescriptor;
import com.ralsafen.framework.sqldinamico.SQLDinamicoException;
import com.ralsafen.framework.sqldinamico.SQLFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.beanutils.ResultSetDynaClass;
import org.apache.struts.action.ActionForm;

/**
 * SQLClient trabalha "em cima" do SQLBuilder. Ela recebe o ActionForm para que consiga
 * montar o SQL a partir dos campos publicos do form.
 */
public class SQLClient {
    /**
     * Values to bind, keyed by the field name after its first underscore; the whole map is passed
     * to SQLBuilder.execute.
     */
    private HashMap valores;
    /**
     * Lowercased filter names whose cdnftr flag field held true; given to the SQLBuilder
     * constructor.
     */
    private HashSet filtros;
    /**
     * Name looked up in SQLFactory; the constructor sets it to "" so that execute() rejects a form
     * that has no cdnnome field.
     */
    private String nomeSQL;
    /**
     * Set by the execute variants and reused by disposeConnection(); it stays null until one of
     * them runs.
     */
    private Connection con;

    /**
     * Instancia um novo objeto SQLClient.
     */
  public SQLClient( ActionForm form ) throws SQLDinamicoException {
    Logger log = LoggerManager.getLogger("com.ralsafen.framework");
    log.trace("Início SQLClient");
    try {
      log.trace("Pega as propriedades do ActionForm");
      HashMap campos = new HashMap();
      Class c = form.getClass();
      Field fields[] = c.getDeclaredFields();

      for (int i = 0; i<fields.length; i++) {
        // Exact equality with Modifier.PUBLIC keeps only plain public fields, so public static or
        // public final fields are skipped. getDeclaredFields also leaves out fields inherited from
        // superclasses.
        if (fields[i].getModifiers() == Modifier.PUBLIC) {
          campos.put(fields[i].getName(), fields[i].get(form));
        }
      }
      log.trace("Monta os dados do SQL");
      valores = new HashMap();
      filtros = new HashSet();
      nomeSQL = "";
      if (!campos.isEmpty()) {
        Iterator itKey = campos.keySet().iterator();
        while (itKey.hasNext()) {
          String nomCampo = (String)itKey.next();
          log.trace("Campo: " + nomCampo);
          // Case-insensitive prefix test. For example, a field cdnftrCliente holding Boolean.TRUE
          // adds the filter "cliente", while FALSE or null adds nothing.
          if (nomCampo.trim().regionMatches(true, 0, "cdnftr", 0, 6)) {
            String nomFiltro = nomCampo.trim().substring(6 , nomCampo.length() );
            log.trace("O campo é um indicador de utilização do filtro " + nomFiltro + ".");

            // A non-null value that is not a Boolean fails this cast and ends the constructor with
            // SQLDinamicoException.
            if ((campos.get(nomCampo) != null) && ((Boolean)campos.get(nomCampo)) && (!filtros.contains(nomFiltro.trim().toLowerCase()))) {
              log.trace("...e ele está selecionado");
              filtros.add(nomFiltro.trim().toLowerCase());
            }
          }
          else if (nomCampo.trim().regionMatches(true, 0, "cdnnome", 0, 7)) {
            log.trace("O campo é o nome da consulta." );
            nomeSQL = (String)campos.get(nomCampo);
          }
          else {
            // Only the part after the first underscore names the value, so str_codigo becomes
            // "codigo". Fields with no underscore and no cdn prefix are ignored.
            int pos = nomCampo.indexOf("_");
            if ( pos >= 0 ) {
              String tipo = nomCampo.substring(0,pos);
              String nomValor = nomCampo.substring(pos+1 , nomCampo.length() ).trim();
              log.trace("O campo é um campo de valor. Nome: " + nomValor );
              // When two fields map to the same name, the first one met is kept, and HashMap key
              // order decides which one that is.
              if (!valores.containsKey(nomValor)) {
                valores.put(nomValor, campos.get(nomCampo));
              }
            }
          }
        }
        log.trace("Fim da leitura dos campos");
      }
      else {
        log.trace("Não foi localizado nenhum campo com o midificador public no form");
      }
    }
    catch (Exception e) {
        log.error("Erro ao criar o SQLClient...");
        log.printStackTrace(e);
        throw new SQLDinamicoException(e.getMessage());
    }
    log.trace("Fim SQLClient");
  }

    /**
     * Uses the current field values, so setters called after construction change what runs. Both
     * checks come first, so a missing name or closed connection fails before any descriptor
     * lookup.
     */
    private ResultSet execute() throws SQLDinamicoException {
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        log.trace("Início SQLClient.execute()");
        ResultSet rs = null;

        log.trace("Verifica o nome da consulta");
        if (nomeSQL == null || nomeSQL.trim().equalsIgnoreCase("")) {
            log.error("O nome do SQL não foi informado.");
            throw new SQLDinamicoException(
                "O nome do SQL não foi informado.");
        }

        log.trace("Verifica a conexão com a base de dados");
        try {
            if (con == null || con.isClosed()) {
                log.error("A conexão com o SGBD não está aberta.");
                throw new SQLDinamicoException(
                    "A conexão com o SGBD não está aberta.");
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
            throw new SQLDinamicoException("Erro ao validar a conexão." +
                                           "\n" + e.getMessage());
        }
        log.trace("Executa o SQL");
            // The returned ResultSet depends on con, so the connection must stay open until its
            // rows are read.
            SQLDescriptor desc = SQLFactory.getSQLDescriptor(nomeSQL);
            SQLBuilder builder = new SQLBuilder(desc, filtros, con);
            builder.execute(valores);
            rs = builder.getRS();
      log.trace("Fim SQLClient.execute()");
      return rs;
    }

    /**
     * Este método converte para ArrayList o resultado de um ResultSet,
     * se possuir linhas.
     * @param rs ResultSet É o ResultSet a ser convertido para ArrayList.
     * @return ArrayList campos dinâmicos para compatibilidade.
     */
    public static ArrayList getResult(ResultSet rs) {
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        log.trace("Início SQLClient.getResult(ResultSet rs)");
        ArrayList results = new ArrayList();
        Iterator rows;
        DynaBean oldRow;
        DynaBean newRow;
        DynaBean auxRow;
        DynaProperty properties[];
        
        try {
            // Rows from a ResultSetDynaClass iterator are views over the cursor's current row, so
            // each row is copied into a BasicDynaBean built from the same properties before the
            // cursor moves on. An empty ResultSet gives an empty list, and rs is not closed here.
            ResultSetDynaClass rsdc = new ResultSetDynaClass(rs);

            properties = rsdc.getDynaProperties();

            BasicDynaClass bdc = new BasicDynaClass("result",
                                                    BasicDynaBean.class,
                                                    rsdc.getDynaProperties());
            
            rows = rsdc.iterator();

            log.trace("Entra no loop para converter linha a linha");

            while (rows.hasNext()) {
                oldRow = (DynaBean)rows.next();

                newRow = bdc.newInstance();
                auxRow = bdc.newInstance();

                for (int i=0; i < properties.length; i++)
                {
                    DynaProperty prp = properties[i];
                    // Only columns typed as Timestamp get special handling. A java.sql.Date value
                    // becomes a Timestamp with the same milliseconds, while null or any other
                    // value is copied unchanged.
                    if ("java.sql.Timestamp".equals(prp.getType().getCanonicalName()))
                    {
                        if (oldRow.get(prp.getName()) == null)
                        {
                            auxRow.set(prp.getName(), null);
                        }
                        else if ("java.sql.Date".equals(oldRow.get(prp.getName()).getClass().getName()))
                        {
                            auxRow.set(prp.getName(), new Timestamp(((java.sql.Date)oldRow.get(prp.getName())).getTime()));
                            log.trace("O Bug do driver da Oracle no tratamento de campos data ainda permanece");
                        }
                        else if ("java.sql.Timestamp".equals(oldRow.get(prp.getName()).getClass().getName()))
                        {
                            auxRow.set(prp.getName(),oldRow.get(prp.getName()));
                            log.trace("O Bug do driver da Oracle no tratamento de campos data foi resolvido");
                        }
                        else
                        {
                            auxRow.set(prp.getName(),oldRow.get(prp.getName()));
                            log.trace("O Bug do driver da Oracle. Situação não prevista");
                        }
                    }
                    else
                    {
                        auxRow.set(prp.getName(),oldRow.get(prp.getName()));
                    }
                }
                
                // newRow receives auxRow's values, so each list element holds the converted values
                // and no reference to the cursor.
                PropertyUtils.copyProperties(newRow, auxRow);

                results.add(newRow);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            log.error("Erro ao converter o ResultSet para ArrayList");
            log.printStackTrace(e);
            // o chamador nao recebe uma lista parcial como se a consulta tivesse dado certo
            throw new BusinessException("Erro ao converter o ResultSet para ArrayList: " + e);
        }
        log.trace("Fim SQLClient.getResult(ResultSet rs)");
        return results;
    }

    /**
   * Disponibiliza a conexão no pool novamente
   */
  public void disposeConnection() {
    // Hands the connection back to ConnManager and then closes it; a failure from close is printed
    // and not rethrown.
    ConnManager.disposeConnection(con);
    try {
      con.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
   * Executa o SQL do sistemas.
   * Utilizado no modo conectado, ele recebe uma conexão já existe,
   * executa um comando SQL e devolve um ResultSet.
   * @param con Connection É a conexão na base aberta
   * @return ResultSet Resultado do SQL executado
   */
  public ResultSet execute(Connection con) throws SQLDinamicoException {
      Logger log = LoggerManager.getLogger("com.ralsafen.framework");
      log.trace("Início execute(Connection con)");
      // Stored so that a later disposeConnection() acts on this caller-supplied connection too.
      this.con = con;
      ResultSet rs = execute();
      log.trace("Fim execute(Connection con)");
      return rs;
  }

  /**
   * Executa o SQL do sistemas.
   * Utilizado no modo desconectado, ele recebe um profile buscando a conexão
   * no pool, executa um comando SQL e devolve um ResultSet.
   * @param profile String É o profile da conexão
   * @return ResultSet Resultado do SQL executado
   */
  public ResultSet execute(String profile) throws SQLDinamicoException {
      Logger log = LoggerManager.getLogger("com.ralsafen.framework");
      log.trace("Início execute(String profile)");
      log.trace("Pega a conexão do pool");
    // The connection is not released here; it stays in con until the caller runs
    // disposeConnection().
    con = ConnManager.createConnection(profile);
    log.trace("Chama o execute()");
    ResultSet rs = execute();
    log.trace("Fim execute(String profile)");
    return rs;
  }

  /**
   * Executa o SQL do sistemas.
   * Utilizado no modo desconectado, ele recebe um profile buscando a conexão
   * no pool, executa um comando SQL, libera a conexão e devolve um ArrayList.
   * @param profile String É o profile da conexão
   * @return ArrayList Resultado do SQL executado
   */
  public ArrayList executeArray(String profile) throws SQLDinamicoException {
      Logger log = LoggerManager.getLogger("com.ralsafen.framework");
      log.trace("Início executeArray(String profile)");
      log.trace("Pega uma conexão do pool");
    con = ConnManager.createConnection(profile);
    ArrayList result = null;
    try {
    log.trace("Chama o execute e converte para ArrayList");
    // getResult copies every row while the connection is still open, before the finally block
    // releases it.
    result = getResult(execute());
    } finally {
    // devolve a conexao tambem no erro
    log.trace("Libera a conexão");
    // Unlike disposeConnection(), this only returns the connection to ConnManager and does not
    // call close().
    ConnManager.disposeConnection(con);
    }
    log.trace("Fim executeArray(String profile)");
    return result;
  }

    /**
     * Replaces the map the constructor built; execute() reads whichever map is set at the time it
     * runs.
     */
    public void setValores(HashMap aValores) {
        valores = aValores;
    }

    public HashMap getValores() {
        return valores;
    }

    public void setFiltros(HashSet aFiltros) {
        filtros = aFiltros;
    }

    public HashSet getFiltros() {
        return filtros;
    }

    public String getNomeSQL() {
        return nomeSQL;
    }

    public void setNomeSQL(String aNomeSQL) {
        nomeSQL = aNomeSQL;
    }
}
