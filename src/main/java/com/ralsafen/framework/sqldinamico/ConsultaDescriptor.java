/*
 * Reads a query definition from an XML file and builds the final SQL text from it. The constructor
 * parses the file once and turns each query element into a QueryDescriptor, kept in file order.
 * For type Q queries it also maps each campo element's id to a ClausulaWhere. getSQL asks each
 * descriptor for its SQL, joins the pieces with UNION or UNION ALL, and wraps the result when
 * there is a footer.
 */
package com.ralsafen.framework.sqldinamico;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConsultaDescriptor  {

	/**
	 * These descriptors stay in document order, and that order sets both the union sequence and
	 * the order of the values added to parametros.
	 */
	private ArrayList queries; 
	private String nomeArq;
	
	public ConsultaDescriptor(String nomeArq) throws ConsultaException {
		super();
		this.nomeArq = nomeArq;
		this.montaConsulta();
	}
	
	private void montaConsulta() throws ConsultaException{
    	try{
    		FileInputStream fi = new FileInputStream(this.nomeArq);
    		DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
            // não resolve entidades nem DTDs externos
            fac.setFeature("http://xml.org/sax/features/external-general-entities", false);
            fac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            fac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            fac.setExpandEntityReferences(false);
            DocumentBuilder builder = fac.newDocumentBuilder();
		
            Document doc = builder.parse(fi);
            fi.close();
            
            Element root = doc.getDocumentElement(); // querys

            NodeList nlQueries = root.getElementsByTagName("query");
            if (nlQueries == null) {
            	throw new ConsultaException("Não foi localizado nenhum nó <query> no XML");
            }
            
            this.queries = new ArrayList();
            for (int i=0; i<nlQueries.getLength(); i++){
            	QueryDescriptor query;
            	HashMap filtros;
            	Element eQuery = (Element)nlQueries.item(i);
            	
            	// captura o sql base
            	String sqlBase = getNodeValue(eQuery.getElementsByTagName("sql").item(0));
            	String union  = getNodeValue(eQuery.getElementsByTagName("union").item(0));
            	String tipo = getNodeValue(eQuery.getElementsByTagName("tipo").item(0));
            	
            	// monta os filtros
            	if (tipo.equalsIgnoreCase("Q")) {
	            	NodeList nlFiltros = eQuery.getElementsByTagName("campo"); 
	            	filtros = new HashMap();
	            	for (int j=0; j<nlFiltros.getLength(); j++){
	            		ClausulaWhere filtro;
	            		Element eFiltro = (Element)nlFiltros.item(j);
	            		String campo = eFiltro.getAttribute("id"); 
	            		String tabela = getNodeValue(eFiltro.getElementsByTagName("tabela").item(0));
	            		String campoBD = getNodeValue(eFiltro.getElementsByTagName("campobd").item(0));
	            		String operador = getNodeValue(eFiltro.getElementsByTagName("operador").item(0));
	            		String tipoCampo = getNodeValue(eFiltro.getElementsByTagName("tipo").item(0));
	            		
						filtro = new ClausulaWhere(campo, tabela, campoBD, operador, tipoCampo);
	            		// A repeated id replaces the earlier filter.
	            		filtros.put(campo, filtro);
	            	}
            	} else {
            		filtros = null;
            	}
            	
            	query = new QueryDescriptor(sqlBase, tipo, union, filtros);
            	this.queries.add(query);
            }
            
		}
		catch (Exception e){
			// Every failure becomes one ConsultaException naming the file, the original exception
			// class and its message. This includes a missing element, whose null node fails inside
			// getNodeValue.
			throw new ConsultaException("Erro na leitura do arquivo "+this.nomeArq+" com o xml da consulta\n"+
			                            "Exceção - "+e.getClass().getName()+"\n"+
			                            e.getMessage());
		}
	}
        
    public String getSQL(HashMap valores, List parametros) throws ConsultaException{
        String sql = "";
        QueryDescriptor qd;
        boolean hasFooter = false;
        String footer = "";
        
        // All descriptors share the same parametros list, so values pile up in the order the
        // queries are appended.
        for (Iterator it = this.queries.iterator(); it.hasNext(); ){
            qd = (QueryDescriptor)it.next();
            
            // If several footers exist, the last one read wins, and its SQL is used as written.
            if (qd.getTipo().equalsIgnoreCase("F")){//footer
                hasFooter = true;
                footer = qd.getSqlBase();
            } else {            
	            // The first query that produces text ignores its union code. Later queries join
	            // only when their code is U or A, and any other code leaves that query out.
	            if (sql.trim().equals("")) {
	            	sql = qd.getSQL(valores, parametros);
	            }
	            else {
	            	if (qd.getUnion().equalsIgnoreCase("U")) {
	                    sql += "\n" + " UNION " + "\n" + qd.getSQL(valores, parametros);
		            }
	            	
	            	if (qd.getUnion().equalsIgnoreCase("A")) {
	                    sql += "\n" + " UNION ALL " + "\n" + qd.getSQL(valores, parametros);
		            }
	            }
            }
        }
        
        if (hasFooter) {
            // For example, "A UNION B" with the footer "ORDER BY 1" becomes "(A UNION B) \nORDER
            // BY 1".
            sql = "(" + sql + ") \n" + footer; 
        }
        
        return sql;
    }
    

    // Recupera o valor de um Nó (Element, Text, etc.)
	private String getNodeValue( Node oNode ) {
		String sResult = new String();
	
		// An element or document returns the text of all its descendants, joined in document
		// order. Any other node returns its own value, so <sql>SELECT <b>x</b></sql> yields
		// "SELECT x".
		switch( oNode.getNodeType() ) {
			case Node.DOCUMENT_NODE:
			case Node.ELEMENT_NODE: {
				// Se for um nó composto, atravessa o mesmo recursivamente
				for( int iContador = 0; iContador < oNode.getChildNodes().getLength(); iContador++ ) {
					sResult += getNodeValue( oNode.getChildNodes().item( iContador ) );
				} // for
			} break;
	
			// text node
			default: {
				sResult = oNode.getNodeValue();
			} break;
		} // switch
	
		return sResult;
	}
	
}
