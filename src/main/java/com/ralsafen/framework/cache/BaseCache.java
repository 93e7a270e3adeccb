package com.ralsafen.framework.cache;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.sqldinamico.ConnManager;
import com.ralsafen.framework.sqldinamico.SQLBuilder;
import com.ralsafen.framework.sqldinamico.SQLDescriptor;
import com.ralsafen.framework.sqldinamico.SQLFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Classe responsável pela implementação do cache, pode ser utilizada para
 * trabalhar com diversos cache distintos.
 * 
 * A classe é sub-classeada para agrupar classes que utilizam o mesmo
 * SQL/DataSource/PK.
 * 
 * É de fundamental importancia que todos os atributos sejam inicializados em
 * todas as classes.
 * 
 */

public class BaseCache {

    /**
     * Valor da PK das tabelas
     */
    protected String[] m_PK = null;

    /**
     * Valor do delimitador
     */
    protected String m_delimitator = null;

    /**
     * Nome do XML que contem o SQL
     */
    protected String m_xml = null;

    /**
     * Nome do DataSource
     */
    protected String m_datasource = null;

    /**
     * Valores associados aos cache, sempre verificar a validade com o metodo
     * <code>isValid()</code>
     */
    protected HashMap m_valores = new HashMap();
    
    /**
     * Set by invalidate(). Only a refresh that completes clears it.
     */
    protected boolean forceInvalid = false;

    /**
     * Forca o refresh do cache no proximo acesso
     */
    public void invalidate(){
        forceInvalid = true;
    }
    
    
    /**
     * Contrutor que permite definir o DataSource
     * 
     * @param PK
     *            - PK da tabela
     * @param delimitator -
     *            delimitador da PK
     * @param xml
     *            - XML para resgatar o SQL
     * @param datasource
     *            - Nome do DataSource
     */
    public BaseCache(String[] PK, String delimitator, String xml, String datasource) {
        applyParameters(PK, delimitator, xml, datasource);
    }

    /**
     * Construtor padrão para a classe, por padrão, o datasource não é definido
     * 
     * @param PK
     *            - PK da tabela
     * @param delimitator -
     *            delimitador da PK
     * @param xml
     *            - XML para resgatar o SQL
     */
    public BaseCache(String[] PK, String delimitator, String xml) {
        this(PK, delimitator, xml, null);
    }

    /**
     * Valida o cache de acordo com as condições de validade
     * 
     * @return - <code>true</code> se o cache tem dados e não foi invalidado
     */

    protected boolean isValid() {
        boolean result = true;
        if (result) {
            result = m_valores != null;
        }

        if (result) {
            result = m_valores.size() != 0;
        }
        
        if(forceInvalid){
        	// so o refresh que deu certo desfaz o invalidate
        	result = false;
        }
        
        return result;
    }

    /**
     * Refaz o cache da pesquisa, ou seja, reexecuta o SQL.
     * 
     */
    public void refresh() {
        SQLDescriptor sqlDescriptor = null;
        SQLBuilder sqlBuilder = null;
        ArrayList rsLista = new ArrayList();
        HashMap listavalores = null;
        int nColumn = 0;
        Connection con = null;
        String currentPK = null;
        HashMap tmpValores = new HashMap();
        
        Logger log = LoggerManager.getLogger("com.ralsafen.framework"); 

        log.trace("Entrou no BaseCache.refresh");

        try {
            // A null m_datasource, the default of the three-argument constructor, is passed as-is
            // to ConnManager.
            sqlDescriptor = SQLFactory.getSQLDescriptor(m_xml);   
            con = ConnManager.createConnection( m_datasource );
            sqlBuilder = new SQLBuilder(sqlDescriptor, new HashSet(), con);
            // The first builder only supplies the column names. A second builder on the same
            // connection runs the query.
            ResultSetMetaData rsMeta = sqlBuilder.getResultSetMetaData();
            
            for (nColumn = 1; nColumn <= rsMeta.getColumnCount(); nColumn++) {
                rsLista.add(rsMeta.getColumnName(nColumn));
            }
            
            sqlBuilder = new SQLBuilder(sqlDescriptor, new HashSet(), con);
            sqlBuilder.execute(null);

            ResultSet rs = sqlBuilder.getRS();

            while (rs.next()) {
                currentPK = "";
                listavalores = new HashMap();
                for (nColumn = 0; nColumn < rsLista.size(); nColumn++) {
                    listavalores.put(((String) rsLista.get(nColumn)).toUpperCase(), rs.getObject(((String) rsLista.get(nColumn))));
                }
                // PK columns are matched in upper case against the row map. With PK {"ID","TIPO"}
                // and delimiter "-", a row 7 / "X" is stored under "7-X". A missing or null PK
                // column throws and aborts the refresh.
                for(nColumn = 0; nColumn < m_PK.length; nColumn++){
                    if(nColumn > 0){
                        currentPK += m_delimitator;    
                    }
                    currentPK += listavalores.get((m_PK[nColumn]).toUpperCase()).toString();
                }
                
                // Rows with the same joined PK overwrite each other; the last row read wins.
                tmpValores.put(currentPK, listavalores);
            }

            // The connection is disposed on success and in both catch blocks. On failure m_valores
            // and forceInvalid stay as they were.
            ConnManager.disposeConnection(con);
            con = null;
        }catch (BusinessException e) {
            log.error("Erro no get do cache: " + e.getMessage());
            log.printStackTrace( e );

            if (con != null) {
                ConnManager.disposeConnection(con);
            }
            
            log.trace("Saiu do BaseCache.refresh");
            throw e;
            
        }catch (Throwable e) {
            log.error("Erro no get do cache: " + e.getMessage());
            log.printStackTrace( e );

            if (con != null) {
                ConnManager.disposeConnection(con);
            }
            
            log.trace("Saiu do BaseCache.refresh");
            throw new BusinessException("" + e);
        }
        
        // The map is replaced, not mutated. Sets returned earlier by keySet or entrySet keep
        // showing the old contents.
        m_valores = tmpValores;
        forceInvalid = false;
    
        log.trace("Saiu do BaseCache.refresh");

    }

    /**
     * Retorna a lista de PK das linhas que estão associadas ao SQL. Sempre
     * verifica a validade do cache e no caso do cache ser invalido, faz o
     * <code>refresh()</code> da pesquisa
     * 
     * @return a lista de PK's das linhas
     */
    public Set keySet() {
        Set result = null;
        if (!isValid()) {
            refresh();
        }
        try {
            result = m_valores.keySet();
        } catch (RuntimeException e) {
            throw e;
        }

        return result;
    }

    /**
     * Retorna as entradas (PK e valores) das linhas que estão associadas ao
     * SQL. Sempre verifica a validade do cache e no caso do cache ser
     * invalido, faz o <code>refresh()</code> da pesquisa
     * 
     * @return as entradas das linhas
     */
    public Set entrySet() {
        Set result = null;
        if (!isValid()) {
            refresh();
        }
        try {
            result = m_valores.entrySet();
        } catch (RuntimeException e) {
            throw e;
        }

        return result;
    }

    /**
     * Retorna o valor associado a uma Coluna para uma determinada PK.
     * 
     * @param PK
     *            - PK da linha
     * @param columnname
     *            - nome da Coluna
     * @return - o valor associado a PK e nome da Coluna
     */
    public Object get(String PK, String columnname) {

        HashMap map = get(PK);

        Object result = null;

        if (map == null) {
            return null;
        }

        try {
            result = map.get(columnname.toUpperCase());
        } catch (RuntimeException e) {
            throw e;
        }

        return result;
    }

    /**
     * Retorna o valor associado a uma PK
     * 
     * @param PK
     * @return o valor associado a PK
     */
    public HashMap get(String PK) {
        HashMap result = null;
        if (!isValid()) {
            refresh();
        }

        try {
            result = (HashMap) m_valores.get(PK);
        } catch (RuntimeException e) {
            throw e;
        }

        return result;
    }

    /**
     * Atualiza os membros da classe com a PK/xml/datasource
     * 
     * @param PK
     *            - PK da tabela
     * @param delimitator -
     *            delimitador da PK
     * @param xml
     *            - XML para resgatar o SQL
     * @param datasource
     *            - Nome do DataSource
     */
    public void applyParameters(String[] PK, String delimitator, String xml, String datasource) {
        try {

            m_PK = PK;

            m_delimitator = delimitator;

            m_xml = xml;

            m_datasource = datasource;

        } catch (Exception e) {
            throw new IllegalStateException("Erro ao atualizar os parametros do cache");
        }
    }
}
