/*
 * Parses an XML query definition into a list of command descriptors and builds the final SQL text
 * from them. A constructor opens the XML from a file path, a loader resource or a given stream,
 * then calls prepare right away. prepare reads the descricao, tipo, footer and union elements and
 * builds one CommandDescriptor per comando element, each holding its base SQL, its fixed
 * parameters and a map of named filters. getSQL then asks the stored commands for their SQL for a
 * set of active filters. It either uses only the first command or joins all of them with UNION,
 * and adds the footer.
 */
package com.ralsafen.framework.sqldinamico;

import com.ralsafen.framework.security.LoaderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SQLDescriptor {

  public static String COMMAND = "C";

  public static String QUERY = "Q";

  public static String PROCEDURE = "P";

  private InputStream fsin = null;

  /**
   * Holds one CommandDescriptor per comando element, in document order; getSQL uses only the first
   * one unless the descriptor is a union query.
   */
  private ArrayList comandos;

  private String tipo;

  /**
   * Text added after the generated SQL; the element must be present, because prepare reads it with
   * no check.
   */
  private String footer;

  /**
   * Union mode for queries: N uses only the first command, A joins all commands with UNION ALL,
   * and any other value joins them with UNION.
   */
  private String union;

  private String descricao;

  private String nome;

  public SQLDescriptor(String nome, String nomeArq) throws SQLDinamicoException {
    try {
      // A path that exists on the file system wins; otherwise the name is looked up as a resource
      // of the default loader, and any failure, including a missing resource, surfaces as
      // SQLDinamicoException.
      if (new File(nomeArq).exists()) {
        fsin = new FileInputStream(nomeArq);
      } else {
        fsin = LoaderUtils.getDefaultLoader().getResourceAsStream(nomeArq);
      }
      prepare();
      // nome is assigned only after prepare has succeeded.
      this.nome = nome;
    } catch (Throwable t) {
      throw new SQLDinamicoException("Erro ao criar o descritor para o arquivos "
          + nomeArq + t);
    }
  }

  /**
   * prepare closes the caller's stream once parsing ends, whether it succeeds or fails.
   */
  public SQLDescriptor(String nome, InputStream fsin) throws SQLDinamicoException {
    this.fsin = fsin;
    prepare();
    this.nome = nome;
  }

  private void prepare() throws SQLDinamicoException {
    try {
      org.apache.xerces.parsers.DOMParser parser = new DOMParser();
      // desabilita a resolucao de entidades externas e DTDs externos
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

      parser.parse(new InputSource(fsin));
      Document doc = parser.getDocument();
      Element root = doc.getDocumentElement();
      // getElementsByTagName searches all descendants and item(0) takes the first match; if the
      // element is absent, item(0) is null and getNodeValue throws, which the catch below turns
      // into SQLDinamicoException.
      descricao = getNodeValue(root.getElementsByTagName("descricao").item(0));

      tipo = getNodeValue(root.getElementsByTagName("tipo").item(0));
      // The comparison ignores case, so q, c and p are accepted too.
      if (!tipo.equalsIgnoreCase(QUERY) && !tipo.equalsIgnoreCase(COMMAND)
          && !tipo.equalsIgnoreCase(PROCEDURE)) {
        throw new SQLDinamicoException(
            "O tipo do comando não foi especificado ou está diferente de (Q)uery ou (C)omando.");
      }
      footer = getNodeValue(root.getElementsByTagName("footer").item(0));
      union = getNodeValue(root.getElementsByTagName("union").item(0));

      NodeList nlComandos = root.getElementsByTagName("comando");
      if (nlComandos == null) {
        throw new SQLDinamicoException("Não foi localizado nenhum nó <comando> no XML");
      }
      comandos = new ArrayList();
      for (int i = 0; i < nlComandos.getLength(); i++) {
        Element eComando = (Element) nlComandos.item(i);

        // pega o SQL Base
        String sqlBase = getNodeValue(eComando.getElementsByTagName("sql").item(0));

        ArrayList parametrosCmd;
        // Fixed parameter names are stored lower-cased, whatever case the XML uses.
        NodeList nlParams = eComando.getElementsByTagName("paramfixo");
        if (nlParams != null) {
          parametrosCmd = new ArrayList();
          for (int k = 0; k < nlParams.getLength(); k++) {
            String param = getNodeValue(nlParams.item(k));
            parametrosCmd.add(param.toLowerCase());
          }
        } else {
          parametrosCmd = null;
        }

        HashMap filtros2 = null;
        NodeList nlFiltros = eComando.getElementsByTagName("filtro");
        if (nlFiltros != null) {
          filtros2 = new HashMap();
          for (int j = 0; j < nlFiltros.getLength(); j++) {
            ArrayList parametros = null;
            Element eFiltro = (Element) nlFiltros.item(j);
            String nomFiltro = eFiltro.getAttribute("id");
            // Each filtro contributes its where fragment and its own parametro names, lower-cased
            // like the fixed ones.
            String where = getNodeValue(eFiltro.getElementsByTagName("where").item(0));
            nlParams = eFiltro.getElementsByTagName("parametro");
            if (nlParams != null) {
              parametros = new ArrayList();
              for (int k = 0; k < nlParams.getLength(); k++) {
                String param = getNodeValue(nlParams.item(k));
                parametros.add(param.toLowerCase());
              }
            } else {
              parametros = null;
            }
            Filtro filtro = new Filtro(nomFiltro.toLowerCase(), where, parametros);
            filtros2.put(nomFiltro, filtro);
          }
        } else {
          filtros2 = null;
        }
        CommandDescriptor comando = new CommandDescriptor(sqlBase, filtros2, parametrosCmd);
        comandos.add(comando);
      }
      fsin.close();
    } catch (Exception e) {
      // The stream is also closed on failure, and any close error is ignored, so the parse error
      // is the one reported.
      try {
        if (fsin != null) {
          fsin.close();
        }
      } catch (IOException safe) {
      }
      throw new SQLDinamicoException(
          "Erro na leitura do arquivo  com o xml da consulta"
              + "\nExceção - " + e.getClass().getName() + "\n" + e.getMessage());
    }
  }

  public String getSQL(Set filtros) throws SQLDinamicoException {
    String sql = "";
    String cmdUnion = "";

    // Commands, procedures and queries with union N use only the first command; its SQL is
    // followed by a space and the footer, even when the footer is empty.
    if ((tipo.equalsIgnoreCase(QUERY) && union.equalsIgnoreCase("N"))
        || tipo.equalsIgnoreCase(COMMAND) || tipo.equalsIgnoreCase(PROCEDURE)) {
      CommandDescriptor comando = (CommandDescriptor) comandos.get(0);
      sql = comando.getSQL(filtros) + " " + footer;
    } else if (tipo.equalsIgnoreCase("Q")) {
      if (union.equalsIgnoreCase("A")) {
        cmdUnion = " UNION ALL ";
      } else {
        cmdUnion = " UNION ";
      }
      // With two commands giving sql1 and sql2 and union A, the loop yields sql1 UNION ALL sql2:
      // the first non-blank result starts the text and each later one is added after the
      // separator.
      Iterator itComandos = comandos.iterator();
      while (itComandos.hasNext()) {
        CommandDescriptor comando = (CommandDescriptor) itComandos.next();
        if (sql.trim().equals("")) {
          sql = comando.getSQL(filtros);
        } else {
          sql += cmdUnion + comando.getSQL(filtros);
        }
      }
      // A non-blank footer wraps the union in parentheses, so the footer ORDER BY 1 gives (sql1
      // UNION ALL sql2) followed by a newline and ORDER BY 1; a blank footer leaves the union
      // unwrapped.
      if (!footer.trim().equals("")) {
        sql = "(" + sql + ") \n" + footer;
      }
    } else {
      throw new SQLDinamicoException("Tipo de consulta inválido");
    }
    return sql;
  }

  /**
   * Returns the field itself, so a caller that changes this list changes what getSQL combines.
   */
  public ArrayList getComandos() {
    return comandos;
  }

  /**
   * Joins the text of an element or document by recursing into every child, so
   * <sql>a<b>c</b></sql> yields ac; any other node returns its own value.
   */
  private String getNodeValue(Node oNode) {
    String sResult = new String();
    switch (oNode.getNodeType()) {
    case Node.ELEMENT_NODE:
    case Node.DOCUMENT_NODE:
      for (int iContador = 0; iContador < oNode.getChildNodes().getLength(); iContador++) {
        sResult += getNodeValue(oNode.getChildNodes().item(iContador));
      }
      break;
    default:
      sResult = oNode.getNodeValue();
    }
    return sResult;
  }

  public String getDescricao() {
    return descricao;
  }

  /**
   * Retorna o tipo atual.
   */
  public String getTipo() {
    return tipo;
  }

  /**
   * Retorna o nome do descritor que foi encontrado
   */
  public String getNome() {
    return nome;
  }

  /**
   * @param nome
   *          the nome to set
   */
  public void setNome(String nome) {
    this.nome = nome;
  }

}
