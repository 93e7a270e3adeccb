package com.ralsafen.framework.util;

import com.ralsafen.framework.exception.BusinessException;

import java.util.ArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtils {
	
	private XmlUtils(){
	}
	
	/**
	 * Retrieves the node value.
	 * @param element XML element.
	 * @param name XML tag name.
	 * @return The node value.
	 */
	public static String getNodeValue(Element element, String name) {
		String result="";
		StringBuffer buffer = new StringBuffer();
		// Only direct children are matched, not deeper descendants. Null means there is no such
		// child. Otherwise the values of all matching children are joined, e.g. <a>x</a><a>y</a>
		// gives "xy".
		NodeList list=getElementsByTagName(element, name);
		if (list.getLength()==0){
			return null;
		}else{
			for(int i=0;i<list.getLength();i=i+1){
				buffer.append(getNodeValue(list.item(i)));
			}
		}
		return buffer.toString();
	}

	/**
	 * Retrieves the node attribute.
	 * @param element XML element.
	 * @param name XML Attribute name.
	 * @return The node attribute.
	 */
	public static String getNodeAttribute(Node element, String name) {
		StringBuffer buffer = new StringBuffer();
                              
                try {
		    // A node that is not an element yields an empty string.
		    if (element.getNodeType() == Node.ELEMENT_NODE){
		        // o atributo do proprio elemento vem antes dos atributos dos filhos
		        if (((Element)element).hasAttribute(name)) {
		            return ((Element)element).getAttribute(name);
		        }
    		    // If the element lacks the attribute itself, the values of that attribute on each
    		    // direct child are joined in document order. Text children have no attribute map,
    		    // hence the null check below.
    		    Node child = ((Element)element).getFirstChild();

            do {
                NamedNodeMap nnm = null;
                
                if (child == null) {
                    // This is reached only for an element with no children, and its own attribute
                    // is already known to be absent.
                    nnm = element.getAttributes();
                } else {
                    nnm = child.getAttributes();
                }
                
                if (nnm != null) {
    				int len = nnm.getLength ();
    				Attr attr;
    	
    				for(int i = 0; i < len; i++) {
    					attr = (Attr)nnm.item(i);
    					if (attr.getNodeName().equals(name)) {
                            buffer.append(attr.getNodeValue());
                        }
    				}
    	       }
                
                if (child != null) {
                    child = child.getNextSibling();
                }
    
            } while (child != null);
                
		    }
                       
                } 
                catch (NullPointerException e){
                    // A NullPointerException anywhere in the scan makes the whole result empty.
                    return "";
                } 
                
                return buffer.toString();
                
	}
	
	/**
	 * Retrieves the node value.
	 * @param element XML element instance.
	 * @return The node value.
	 */
	public static String getNodeValue(Node element) {
		StringBuffer buffer = new StringBuffer();
                              
                try {
		    // Element text is gathered recursively in document order, e.g. <a>x<b>y</b></a> gives
		    // "xy".
		    if (element.getNodeType() == Node.ELEMENT_NODE){
		       Node child = ((Element)element).getFirstChild();
               do { 
			    buffer.append(getNodeValue(child));
                child = child.getNextSibling(); 
			   } while (child != null);
		    } else {
			    buffer.append(element.getNodeValue());
		    }
                } 
                catch (NullPointerException e){
                    // For an element with no children, the recursive call gets a null child and
                    // ends here. An empty element therefore yields "".
                    return "";
                } 
                
                return buffer.toString();
	}
	
	/**
	 * Set the node value.
	 * @param element XML element.
	 * @param name XML tag name.
	 * @param value Node value.
	 */
	public static void setNodeValue(Element element, String name, String value) {
		setNodeValue(element, name, value, false);
	}
	   
	/**
	 * Retrieves all elements found.
	 * @param element XML element.
	 * @param name XML tag name.
	 * @return All elements found.
	 */
	private static NodeList getElementsByTagName(Element element, String name) {
		XmlUtilsNodeList result = new XmlUtilsNodeList();
		Node node = element.getFirstChild();
		for(;node!=null; node=node.getNextSibling()){
			// A null name matches every child element. Only the element's own children are
			// scanned, unlike the DOM getElementsByTagName, which searches all descendants.
			if ((node.getNodeType() == Node.ELEMENT_NODE) && (name==null || ((Element)node).getNodeName().equals(name))){
			    result.addNode(node);
			}
		}
		return result;
	}
	
	
	/**
	 * Cria um elemento de Nome informado.
	 * @param parent Root do Elemento.
	 * @param name XML tag name.
	 * @return O elemento Criado.
	 */
	public static Element appendElement(Element parent,String name){
		Element result = parent.getOwnerDocument().createElement(name);
		parent.appendChild(result);
		return result;
	}
	
	/**
	 * Retrieves the element object underline a tag name.
	 * @param element XML element.
	 * @param name XML tag name.
	 * @return The element object.
	 */
	public static Element createElement(Element parent, String name){
		return createElement(parent, name, false);
	}    
	
	/**
	 * Retrieves the element object underline a tag name. Can create the tag if it does not exist
	 * based on <code>create</code> argument.
	 * @param element XML element.
	 * @param name XML tag name.
	 * @param create When true create a new tag.Otherwise throws an exception.
	 * @return The element object.
	 */
	public static Element createElement(Element parent, String name, boolean create){    
		NodeList list =getElementsByTagName(parent, name);
		Element result=null;
		// An existing sole child is returned, not created. With create false, a missing child
		// throws.
		if (list.getLength()<=0){
			if (!create){
				throw new BusinessException("Tamanho nao pode ser zero");
			}
			result = appendElement(parent, name);
		}else if (list.getLength()>1){
			throw new BusinessException("Mais de um elemento a ser atualizado");
		}else{
			result = (Element)list.item(0);
		}
		
		return result;
	}    
	
	/**
	 * Atualiza o valor de um nó.
	 * @param element XML element.
	 * @param name XML tag name.
	 * @param create When true create a new tag.Otherwise throws an exception.
	 */
	public static void setNodeValue(Element element, String name, String value, boolean create) {
		String result="";
		StringBuffer buffer = new StringBuffer();
		NodeList list=getElementsByTagName(element, name);
		// Null is stored as an empty text node.
		if (value==null) value = "";
		if (list.getLength()==0 && !create){
			throw new BusinessException("Tamanho nao pode ser zero");
		}else if (list.getLength()==0){
		    Element child;
			child = element.getOwnerDocument().createElement(name);
			element.appendChild(child);
			Node textchild = child.getOwnerDocument().createTextNode(value);
			child.appendChild(textchild);
		}else if (list.getLength()>1){
			throw new BusinessException("Mais de um elemento a ser atualizado");
		}else{
			// An empty element first gets a text node, so the update below always has a first
			// child to work on.
			if (list.item(0).getFirstChild()==null){
			    Node textchild = list.item(0).getOwnerDocument().createTextNode(value);
				list.item(0).appendChild(textchild);
			}
			// Only the first child is updated. If that child is an element, its own children are
			// replaced instead.
			setNodeValue(list.item(0).getFirstChild(), value);
		}    
	} 

	public static void setNodeValue(Node element, String value) {
		setNodeValue(element, value, false);
	}
	
	public static void setNodeValue(Node element, String value, boolean create) {
		if (element.getNodeType() == Node.ELEMENT_NODE){
		  if (((Element)element).getFirstChild() == null){
			  if (!create) {
				  // This is thrown for an element that has no children when create is false.
				  throw new BusinessException("Mais de um elemento a ser atualizado");	  
			  }else{
				  Node textchild = element.getOwnerDocument().createTextNode(value);
				  element.appendChild(textchild);
			  }
		  }else{
			Node child = element.getLastChild();
            // Each pass removes at least the last child and then recurses. The recursion repeats
            // until the element is empty, and then a single text node with the value is appended.
            do {
			    element.removeChild(child);
                child = child.getPreviousSibling();
	        } while (child != null);                        		  
		    setNodeValue(element, value, true);
		  }
	   }else{
		  // Text, CDATA and attribute nodes take the value directly.
		  element.setNodeValue(value);
	   }
	}
	
	public static void setNodeAttributeValue(Node element, String name, String value) {
		if (element.getNodeType() == Node.ELEMENT_NODE){
		       // o atributo nao mexe nos filhos do elemento, vazio ou nao
	           NamedNodeMap nnm = element.getAttributes();
	       
	           // An existing attribute has its value replaced in place. Otherwise a new attribute
	           // is created and added to the map.
	           if (nnm.getNamedItem(name) != null) {
		        int len = nnm.getLength ();
		        Attr attr;

		        for(int i = 0; i < len; i++) {
		        	attr = (Attr)nnm.item(i);

		            if (attr.getNodeName().equals(name)) {
		            	attr.setNodeValue(value);
			        }
		        }
	           } else {
                 Node textchild = element.getOwnerDocument().createAttribute(name);
		         textchild.setNodeValue(value);
 			     nnm.setNamedItem(textchild);
		       }
		    
	    } else {
	        throw new BusinessException("Elemento do Tipo Invalido - Nao No");
		}
	}
	
	/**
	 * Example: children <a>1</a><b>2</b> give "a=1,b=2,". Repeated names show the joined values of
	 * all of them, so two <a> children holding 1 and 2 give "a=12,a=12,".
	 */
	public static String printElements(Element element){
		StringBuffer str = new StringBuffer("");
		NodeList nodelist = getElementsByTagName(element, null);
		for(int i=0;i<nodelist.getLength(); i=i+1){
			Node node = nodelist.item(i);
			str.append(node.getNodeName());
			str.append("=");
			str.append(getNodeValue(element, node.getNodeName()));
			str.append(",");
		}
		return str.toString();
	};
	public static ArrayList getNodeElements(Element element, String name){
		StringBuffer str = new StringBuffer("");
		ArrayList result = new ArrayList();
		NodeList nodelist = getElementsByTagName(element, name);
		if (nodelist==null){
			throw new BusinessException("Erro ao Localizar o Elemento " + name); 
		}
		for(int i=0;i<nodelist.getLength(); i=i+1){
			Node node = nodelist.item(i);
			result.add(node);
		}
		return result;
	};
	public static ArrayList getElements(Element element){
		StringBuffer str = new StringBuffer("");
		ArrayList result = new ArrayList();
		NodeList nodelist = getElementsByTagName(element, null);
		for(int i=0;i<nodelist.getLength(); i=i+1){
			Node node = nodelist.item(i);
			result.add(node);
		}
		return result;
	};

	  /**
	   * This field is static, so the name of the last element entered carries over from one walk
	   * call to the next.
	   */
	  public static String lastNodeName="";
	  /**
	   * Prints the subtree to standard output without escaping. Node types without a case print
	   * nothing, but their children are still visited.
	   */
	  static public void walk(Node node) {
	     int type = node.getNodeType ();

	     switch (type) {
	         case Node.DOCUMENT_NODE: {
	             break;
	         }

	         case Node.ELEMENT_NODE: {
	             System.out.print('<'+node.getNodeName());

	             NamedNodeMap nnm = node.getAttributes();
	             if (nnm != null) {
	                 int len = nnm.getLength ();
	                 Attr attr;

	                 for(int i = 0; i < len; i++) {
	                     attr = (Attr)nnm.item(i);
	                     System.out.print(' '+attr.getNodeName()+'='+
	                                      '"'+attr.getNodeValue()+'"');
	                 }
	             }

	             System.out.print('>');
	             break;
	         }
	         case Node.ENTITY_REFERENCE_NODE: {
	             System.out.print('&'+node.getNodeName()+';');
	             break;
	         }

	         case Node.TEXT_NODE: {
	             System.out.print(node.getNodeValue());
	             break;
	         }

	         default: {
	             break;
	         }
	     }

	     // Iterate and print the children.
	     for(Node child=node.getFirstChild();child!=null;child=child.getNextSibling())
	         walk(child);

	     // Print the closing tag.
	     if (type==Node.ELEMENT_NODE){
	    	 System.out.print("</"+node.getNodeName()+">"); 
	     }
	  };
	  
	  static public void walk(Node node, String name, ArrayList result) {
		     int type = node.getNodeType ();
		     
		     switch (type) {
		         case Node.DOCUMENT_NODE: {
		             break;
		         }

		         case Node.ELEMENT_NODE: {
		        	String nodename = node.getNodeName();
		        	// The name is not reset when an element closes, so text after a closing tag
		        	// counts for the last element entered. In <name><a>x</a>y</name> with name
		        	// "a", both "x" and "y" are collected.
		        	lastNodeName = nodename;
		            break;
		         }

		         case Node.TEXT_NODE: {
		        	// Collects the text when it belongs to the last element with the requested name.
		        	if (lastNodeName.equalsIgnoreCase(name)){
		        		result.add(node.getNodeValue());
		        	}
		            break;
		         }

		         default: {
		             break;
		         }
		     }
  		     
		     // Iterate the children.
		     for(Node child=node.getFirstChild();child!=null;child=child.getNextSibling())
		         walk(child, name, result);
		  };
		  
	// texto e valores de atributo com os caracteres de marcacao escapados
	private static String escape(String valor) {
		// The ampersand is replaced first. Otherwise the entities added by the later replacements
		// would be escaped again, so "<" would end up as "&amp;lt;".
		return valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

//	walk a partir do node posicionado
	static public void walktostring(Node node, StringBuffer sAux) {
		// Elements always get an explicit closing tag, even when empty (<a></a>). Other node
		// types, a Document included, write nothing themselves, but their children are still
		// visited.
		int type = node.getNodeType();
		switch (type) {
		
			//No Element
			case Node.ELEMENT_NODE:
				sAux.append("<");
				sAux.append(node.getNodeName());				
	            NamedNodeMap nnm = node.getAttributes();
				if(nnm != null) {
				    int len = nnm.getLength();
				    org.w3c.dom.Attr attr;
				    for(int i = 0; i < len; i++) {
				        attr = (org.w3c.dom.Attr)nnm.item(i);
				        sAux.append(" ");
				        sAux.append(attr.getNodeName());
				        sAux.append("=\"");
				        sAux.append(escape(attr.getNodeValue()));
				        sAux.append("\"");
				    }
				}
				sAux.append(">");
				break;
			//No Text
			case Node.TEXT_NODE:
				sAux.append(escape(node.getNodeValue()));
				break;
			//No CDATA
			case Node.CDATA_SECTION_NODE:
				// CDATA content is written unescaped between the section markers.
				sAux.append("<![CDATA[").append(node.getNodeValue()).append("]]>");
				break;
		}
		// Iterate and print the children.
		org.w3c.dom.Node child = node.getFirstChild();
		while(child != null)
			{
			walktostring(child, sAux);
			child = child.getNextSibling();
			}
		// Print the closing tag.
		if(type == org.w3c.dom.Node.ELEMENT_NODE)
			{
			sAux.append("</");
			sAux.append(node.getNodeName());
			sAux.append(">");
			}
	}
  
	
	/**
	 * The rules are the same as in setNodeValue, except that a newly created child is a CDATA
	 * section and a null value is not replaced by an empty string.
	 */
	public static void setCDATAValue(Element element, String name, String value, boolean create) {
		String result="";
		StringBuffer buffer = new StringBuffer();
		NodeList list=getElementsByTagName(element, name);
		if (list.getLength()==0 && !create){
			throw new BusinessException("Tamanho nao pode ser zero");
		}else if (list.getLength()==0){
		    Element child;
			child = element.getOwnerDocument().createElement(name);
			element.appendChild(child);
			Node textchild = child.getOwnerDocument().createCDATASection(value);
			child.appendChild(textchild);
		}else if (list.getLength()>1){
			throw new BusinessException("Mais de um elemento a ser atualizado");
		}else{
			if (list.item(0).getFirstChild()==null){
			    Node textchild = list.item(0).getOwnerDocument().createCDATASection(value);
				list.item(0).appendChild(textchild);
			}
			// An existing first child keeps its node type, so a text node stays a text node and
			// only gets the new value.
			setNodeValue(list.item(0).getFirstChild(), value);
		}    
	} 
	
	public static void setCDATAValue(Node element, String value) {
		setCDATAValue(element, value, false);
	}
	
	public static void setCDATAValue(Node element, String value, boolean create) {
		if (element.getNodeType() == Node.ELEMENT_NODE){
		  if (((Element)element).getFirstChild() == null){
			  if (!create) {
				  throw new BusinessException("Elemento a ser atualizado não existe.");	  
			  }else{
				  Node textchild = element.getOwnerDocument().createCDATASection(value);
				  element.appendChild(textchild);
			  }
		  }else{
			// As in setNodeValue, the recursion ends only when the element is empty, leaving one
			// CDATA section with the value.
			Node child = element.getLastChild();
            do {
			    element.removeChild(child);
                child = child.getPreviousSibling();
	        } while (child != null);                        		  
		    setCDATAValue(element, value, true);
		  }
	   }else{
		  element.setNodeValue(value);
	   }
	}
	
	/**
	 * Set the CDATA node value.
	 * @param element XML element.
	 * @param name XML tag name.
	 * @param value Node value.
	 */
	public static void setCDATAValue(Element element, String name, String value) {
		setCDATAValue(element, name, value, false);
	}
	
	public static void main(String args[]){
		try{
			//Separa em partes o conteúdo do arquivo.
			java.io.StringReader reader = new java.io.StringReader("<portlet><name><a>valora</a><b>valorb</b></name><name><a>valora2</a><b>valorb2</b></name><name1>teste</name1></portlet>");
			org.xml.sax.InputSource source = new org.xml.sax.InputSource(reader);		
	
			//Usa o parser do Xerces para analisar o conteúdo do arquivo.
			org.apache.xerces.parsers.DOMParser parser = new org.apache.xerces.parsers.DOMParser();
			parser.parse(source);
			
			//Armazena o conteúdo do arquivo na instância doc.
			org.w3c.dom.Document doc = parser.getDocument();
			Element root = doc.getDocumentElement(); 
			ArrayList array = XmlUtils.getNodeElements(root,"name");
			ArrayList arrayElementos = new ArrayList();
			arrayElementos.clear();
			walk( root, "name", arrayElementos);
			java.util.Iterator iterAux = arrayElementos.iterator();
			while(iterAux.hasNext()){
				String saux = (String)iterAux.next();
				System.out.println(saux);
			}
		
			
			java.util.Iterator iter = array.iterator();
			while(iter.hasNext()){
				Node node = (Node)iter.next();
				arrayElementos.clear();
				walk( node, "a", arrayElementos);
				java.util.Iterator iterAux1 = arrayElementos.iterator();
				while(iterAux1.hasNext()){
					String saux = (String)iterAux1.next();
					System.out.println(saux);
				}
			};

			java.util.Iterator iter1 = array.iterator();
			while(iter1.hasNext()){
				Node node = (Node)iter1.next();
				arrayElementos.clear();
				walk( node, "b", arrayElementos);
				java.util.Iterator iterAux1 = arrayElementos.iterator();
				while(iterAux1.hasNext()){
					String saux = (String)iterAux1.next();
					System.out.println(saux);
				}
			};
			
			
			StringBuffer sAux = new StringBuffer();
			//Imprimir todas as listas.
			java.util.Iterator iter2 = array.iterator();
			while(iter2.hasNext()){
				Node node = (Node)iter2.next();
				sAux.setLength(0);
				XmlUtils.setNodeValue((Element)node, "a", "Valorx");
				walktostring(node, sAux);
				System.out.println(sAux.toString());
			};
			
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
}
