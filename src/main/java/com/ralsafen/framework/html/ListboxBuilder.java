/*
 * Renders HTML option lists, selects and hidden inputs. The data comes either from a database
 * query described by an XML file or from in-memory collections of beans, maps, two-element arrays,
 * a code-to-description map or dyna beans. Short overloads fill in a null current value and "true"
 * for collapsing a single result, then call one full overload per source. Each full overload
 * builds escaped option tags and marks as SELECTED the codes listed in a comma-separated current
 * value. It then emits either text plus a hidden input, or a hidden input, an underscore-prefixed
 * select and the script from fillListBoxJavascript that keeps them in sync.
 */
package com.ralsafen.framework.html;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.sqldinamico.ConnManager;
import com.ralsafen.framework.sqldinamico.SQLBuilder;
import com.ralsafen.framework.sqldinamico.SQLDescriptor;
import com.ralsafen.framework.sqldinamico.SQLFactory;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BeanUtils;

/**
 * <p>Monta listboxes HTML a partir de coleções e da base de dados. </p>
 */
public class ListboxBuilder {
 
  /**
   * Private, so the class is used only through its static methods and is never instantiated.
   */
  private ListboxBuilder () {
  }

  /**
   * <p>Codifica um valor para ser escrito como texto ou valor de atributo HTML.</p>
   * @param value Object
   * @return String
   */
  private static String escapeHtml (Object value) {
    // String concatenation turns null into the text "null", so a null value is rendered literally
    // instead of failing.
    String       text = "" + value;
    StringBuffer sb   = new StringBuffer (text.length ());
    for (int i = 0; i < text.length (); i++) {
      char c = text.charAt (i);
      // Every character that could close a quoted attribute or open a tag or entity is replaced,
      // so the result fits inside both single- and double-quoted attributes. Example: a<b & 'c'
      // becomes a&lt;b &amp; &#39;c&#39;.
      switch (c) {
        case '&':  sb.append ("&amp;");  break;
        case '<':  sb.append ("&lt;");   break;
        case '>':  sb.append ("&gt;");   break;
        case '"':  sb.append ("&quot;"); break;
        case '\'': sb.append ("&#39;");  break;
        default:   sb.append (c);
      }
    }
    return sb.toString ();
  }
 
  
  /**
   * <p>Método que monta os options de uma combo.</p>
   * @param col Collection
   * @param propValor String
   * @param propDescricao String
   * @return String
   */  
  public static String getListboxes (Collection col, String propValor, String propDescricao) {
    // Only option tags are produced here, with no surrounding select, no hidden input and no
    // SELECTED marking; an empty collection yields an empty string.
    StringBuffer opcoes         = new StringBuffer ();
	Object       obj            = null;
    String       valor          = null;
    String       desc           = null;
    
    /**
     * Cria o Logger
     * */
    Logger log = LoggerManager.getLogger("com.ralsafen.framework");            
    log.trace ("In\u00ed\u00adcio getListboxes");
				
	try {				
      // A null collection fails here with NullPointerException, which the Throwable handler below
      // wraps into a BusinessException.
      if (!col.isEmpty()) {
		  Iterator it = col.iterator ();        
          while (it.hasNext ()) {        
          obj    = it.next ();
          // BeanUtils.getProperty reads the named bean property and returns it as a String; a
          // missing accessor makes it throw, and that failure is also wrapped below.
          valor    = BeanUtils.getProperty (obj, propValor);
          desc  = BeanUtils.getProperty (obj, propDescricao);
          // Both pieces are escaped before going into the single-quoted attribute and the option
          // text, so a quote or angle bracket in the data cannot end the attribute or open a tag.
          opcoes.append ("<option value='").append (escapeHtml (valor)).append ("'>").append (escapeHtml (desc)).append ("</option>");
        }                                                  
      }      
	} catch (BusinessException e) {
		log.printStackTrace (e);
		log.trace ("Fim getListboxes");
		// Rethrown unchanged so its message survives; since the method declares no throws clause,
		// BusinessException has to be an unchecked exception.
		throw e;
	} catch (Throwable e) {
		log.printStackTrace (e);
		log.trace ("Fim getListboxes");
		// Any other failure becomes a BusinessException whose message is the original exception's
		// toString, so the original stack trace is only visible in the log.
		throw new BusinessException ("" + e);
	}
	return opcoes.toString();
  }

  
  
  

    /**
	 * <p>Método que cria a combo a partir de um XML com os campos da query.</p>
	 * @param nome String
	 * @param profiler String
	 * @param xml String
	 * @param filtros HashSet
	 * @param valores HashMap
	 * @param atributos String
	 * @param bmultiselected boolean
	 * @param imaxlines BigInteger
	 * @return String
	 */
  public static String getListboxBD (String nome,
                                     String profiler,
                                     String xml,
                                     HashSet filtros,
                                     HashMap valores,
                                     String atributos,
                                     boolean bmultiselected,
                                     BigInteger imaxlines) {
							  
	// Delegates with a null current value, so no option starts as SELECTED and the hidden input
	// starts empty.
	return getListboxBD (nome,profiler,xml,filtros,valores,atributos,null,bmultiselected,imaxlines);
  }
  



/**
 * <p>Método que cria a combo a partir de um XML com os campos da query.</p>
 * @param nome String
 * @param profiler String
 * @param xml String
 * @param filtros HashSet
 * @param valores HashMap
 * @param atributos String
 * @param valoratual Object
 * @param bmultiselected boolean
 * @param imaxlines BigInteger
 * @return String
 */
public static String getListboxBD (String nome,
                                String profiler,
                                String xml,
                                HashSet filtros,
                                HashMap valores,
                                String atributos,
                                Object valoratual,
                                boolean bmultiselected,        
                                BigInteger imaxlines) {
						 
// Passes "true" for hiddenavaible, so by default a query returning exactly one row is shown as
// text plus a hidden input instead of a select.
return getListboxBD (nome,profiler,xml,filtros,valores,atributos,valoratual,"true",bmultiselected,imaxlines);
}



 /**
	 * <p>Método que cria a combo a partir de um XML com os campos da query.</p>
	 * @param nome String
	 * @param profiler String
	 * @param xml String
	 * @param filtros HashSet
	 * @param valores HashMap
	 * @param atributos String
	 * @param valoratual Object
     * @param hiddenavaible String
	 * @param bmultiselected boolean
	 * @param imaxlines BigInteger
	 * @return String
	 */
	public static String getListboxBD (String nome,
								String profiler,
								String xml,
								HashSet filtros,
								HashMap valores,
								String atributos,
								Object valoratual,
								String hiddenavaible,
								boolean bmultiselected,
								BigInteger imaxlines) {
									
		// Stays empty until one of the two rendering branches below assigns it.
		String html       = "";

		/**
		 * Cria o Logger
		 * */
		Logger log = LoggerManager.getLogger ("com.ralsafen.framework");
		log.trace ("In\u00ed\u00adcio getListboxBD");

		// Declared outside the try so the finally block can hand the connection back whatever
		// happens; it stays null if createConnection itself throws, and the null check then skips
		// disposal.
		Connection         con      = null;
		try {
			int                linhas   = 0;
			SQLDescriptor      sd       = null;
			SQLBuilder         builder  = null;      
			ResultSet          rs       = null;
			StringBuffer       options  = new StringBuffer();
			String             cod      = "";
			String             desc     = "";
    

			/**
			 * Pega uma conexão
			 * */
			log.trace ("Vai pegar a conex\u00e3o com a base de dados do profiler "+profiler);
			// The connection is picked by the profiler name and is returned through
			// ConnManager.disposeConnection in the finally block, on success and on failure alike.
			con = ConnManager.createConnection (profiler);

			if (valoratual != null) {
				log.trace ("Valor Atual ["+valoratual+"]");
			} else {
				log.trace ("Valor Atual NULL");
			}

			/**
			 * Pega o descritor do xml
			 * */
			log.trace ("Vai pegar o xml "+xml);
			// Order matters: the descriptor loaded from xml, the filter set and the open
			// connection go into SQLBuilder, execute binds the valores map, and only after that
			// does getRS hold the rows read below.
			sd = SQLFactory.getSQLDescriptor (xml);
 
			/**
			 * Cria o builder
			 * */
			log.trace ("Vai criar o builder");
			builder = new SQLBuilder (sd, filtros, con);
      
			/**
			 * Executa
			 * */
			log.trace ("Vai executar a consulta");
			builder.execute (valores);
      
			/**
			 * Pega o result set
			 * */
			rs = builder.getRS ();
      
      
			/**
			 * Vai montar o select
			 * */
			log.trace ("Vai montar as tags <options>");
			// The query must expose columns named codigo and descricao; each row becomes one
			// option, and after the loop cod and desc keep the last row's values.
			while (rs.next ()) {
				cod   = rs.getString ("codigo");
				desc  = rs.getString ("descricao");
          

				/**
				 * Verifica se existe um codigo atual
				 * */            
				ArrayList       listTokens  = new ArrayList ();
				StringTokenizer tokens      = null;
 
 
				/**
				 * Separa os valores atuais pela virgula
				 * */
				if (valoratual != null) {
					// The current value may list several codes separated by commas.
					// StringTokenizer drops empty pieces and does not trim, so "3,,7" yields 3 and
					// 7 while "3, 7" yields 3 and " 7", which will not match code 7.
					tokens = new StringTokenizer (""+valoratual, ",");
					while ( tokens.hasMoreTokens() ) {
						listTokens.add (tokens.nextToken());
					}
				}
 
 
				// A code is marked SELECTED only on exact string equality with one token: with
				// valoratual "3,7", a row with codigo 7 is selected and one with codigo 37 is not;
				// a null code is never selected.
				if ((cod != null) && (listTokens.contains ("" + cod))) {
					options.append ("<option value = '" + escapeHtml (cod) + "' SELECTED>");
				} else {
					options.append ("<option value = '" + escapeHtml (cod) + "'>");
				}
				options.append (escapeHtml (desc));
				options.append ("</option>");                                  
          
				// The row count decides the branch below and, when imaxlines is null, becomes the
				// select's size.
				linhas++;
			}

    
			// The control collapses only when there is exactly one row and hiddenavaible equals
			// "true" in any letter case. Zero rows fall through to the select branch, which gives
			// an empty select with size 0 when imaxlines is null.
			if ((linhas == 1) && ("true".equalsIgnoreCase (hiddenavaible))) {
				log.trace ("Apenas um registro foi retornado. Vai returnar um hidden");
				// The visible text is the lone row's description and the hidden input carries its
				// code under the field name nome, so the form submits that value without the user
				// choosing.
				html = escapeHtml (desc)+"<input type='hidden' id='"+nome+"' name='"+nome+"' value='"+escapeHtml (cod)+"'/>";
			} else {
				log.trace ("Retornou mais de um registro. Vai retornar um select");
				// The hidden input named nome is the field the form submits; it starts with the
				// current value as given, for example "3,7", and the appended script rewrites it
				// on each change of the select.
				if (valoratual == null) {
					html = "<input type='hidden' id='"+nome+"' name='"+nome+"' value=''/>";          
				} else {
					html = "<input type='hidden' id='"+nome+"' name='"+nome+"' value='"+escapeHtml (valoratual)+"'/>";          
				}
        
				if (imaxlines == null) {
					// The select's id and name are nome with a leading underscore so they do not
					// clash with the hidden field; its visible height equals the row count, for
					// example 12 rows give size='12'.
					html = html + "<select id='_"+nome+"' name='_"+nome+"' "+(bmultiselected?"MULTIPLE":"")+" size='"+linhas+"' "+atributos+">";
				} else {
					// BigInteger.intValue keeps only the low 32 bits, so a value above
					// Integer.MAX_VALUE wraps to a different number.
					html = html + "<select id='_"+nome+"' name='_"+nome+"' "+(bmultiselected?"MULTIPLE":"")+" size='"+imaxlines.intValue()+"' "+atributos+">";
				}
				html = html + options.toString();        
				html = html + "</select>";

				/**
				 * Vai preencher o hidden sempre que o usuário alterar a seleção realizada
				 * */
				html = html + fillListBoxJavascript (nome);
			}
		} catch (BusinessException e) {
			log.error ("Erro ao montar a combo " +nome);
			log.printStackTrace (e);
			log.trace ("Fim getListboxBD");
			throw e;
		} catch (Throwable e) {
			log.error ("Erro ao montar a combo " +nome);
			log.printStackTrace (e);
			log.trace ("Fim getListboxBD");
			throw new BusinessException ("" + e);
		} finally {
			// devolve a conexao tambem no erro
			if (con != null)
				ConnManager.disposeConnection (con);
		}
		// The trace log records the complete generated markup, including every code and
		// description.
		log.trace ("O HTML montado foi: "+html);            
		log.trace ("Fim getListboxBD");    
		return html; 
	}
  
  
   
  
   /**
	 * <p>Cria Listbox de uma coleção.</p>
	 */
	public static String getListboxCol (String nome,
								 Collection col,
								 String chave,
								 String descricao,
								 String atributos,
								 boolean bmultiselected,
								 BigInteger imaxlines) {
		// Delegates with no current value; the next overload then adds "true", so a one-element
		// collection collapses to text plus a hidden input.
		return getListboxCol (nome,col,chave,descricao,atributos,null,bmultiselected,imaxlines);
	}

   
   
  
  /**
	 * <p>Cria Listbox de uma coleção.</p>
	 */
	public static String getListboxCol (String nome,
								 Collection col,
								 String chave,
								 String descricao,
								 String atributos,
								 Object valoratual,        
								 boolean bmultiselected,   
								 BigInteger imaxlines) {
		return getListboxCol (nome,col,chave,descricao,atributos,valoratual,"true",bmultiselected,imaxlines);
	}
  
  
  /**
   * Returns a script that writes the values of all selected options of the select with id '_'+name
   * into the hidden input with id name, comma-separated in option order. Example: for name "uf"
   * with options SP and RJ selected, the hidden value becomes "SP,RJ".
   */
  public static String fillListBoxJavascript (String name) {
    StringBuffer sb = new StringBuffer();
    sb.append ("<script language='javascript'>");
    // The globals carry name as a suffix so several listboxes can live on one page; name must
    // therefore contain only characters valid in a JavaScript identifier.
    sb.append ("var component" + name + " = null;");
    sb.append ("var event" + name + "     = null;");
    sb.append ("function handleChange" + name + " () {");        
    sb.append ("\ttry {");
    sb.append ("\t\tvar hidden   = document.getElementById ('" + name + "');");
    sb.append ("\t\tvar contador = 0;");
    sb.append ("\t\tvar i        = 0;");
    // Cleared first so that deselecting every option leaves an empty value rather than the
    // previous one.
    sb.append ("\t\thidden.value = '';"); 
    sb.append ("\t\tfor (i=0; i < component" + name + ".options.length; i++) {");
    sb.append ("\t\t\tif ( component" + name + ".options[i].selected ) {");        
    sb.append ("\t\t\t\tif (contador > 0) {");
    sb.append ("\t\t\t\t\thidden.value = hidden.value + ',';");
    sb.append ("\t\t\t\t}");
    sb.append ("\t\t\t\thidden.value = hidden.value + component" + name + ".options[i].value;");
    sb.append ("\t\t\t\t++contador;");
    sb.append ("\t\t\t}");
    sb.append ("\t\t}");        
    // Any onchange handler the select already had, such as one written into the atributos string,
    // still runs after the hidden field is updated, and its return value is passed on.
    sb.append ("\t\tif ( event" + name + " != null ) {");
    sb.append ("\t\t\treturn event" + name + " ();");
    sb.append ("\t\t} else {");
    sb.append ("\t\t\treturn true;");
    sb.append ("\t\t}");        
    sb.append ("\t} catch (e) {");
    sb.append ("\t\talert (e.description);");
    sb.append ("\t}");      
    sb.append ("}");
    sb.append ("\ttry {");
    // These statements run as soon as the script is parsed, so the select must already be in the
    // document; the builders append the script right after the closing select tag, which satisfies
    // this.
    sb.append ("\t\tcomponent" + name + "\t\t\t= document.getElementById ('_" + name + "');");
    sb.append ("\t\tevent" + name + "\t\t\t\t= component" + name + ".onchange;");
    sb.append ("\t\tcomponent" + name + ".onchange\t= handleChange" + name + ";");
    sb.append ("\t} catch (e) {");
    sb.append ("\t\talert (e.description);");
    sb.append ("\t}");  
    sb.append ("</script>"); 
    return sb.toString();
  }
  
  
  
  /**
	 * <p>Cria Listbox de uma coleção.</p>
	 */
  public static String getListboxCol (String nome,
			   				   Collection col,
							   String chave,
							   String descricao,
							   String atributos,
							   Object valoratual,        
							   String hiddenavaible,
							   boolean bmultiselected,        
							   BigInteger imaxlines) {
								   
	String html       = "";

	/**
	 * Cria o Logger
	 * */
	Logger log = LoggerManager.getLogger("com.ralsafen.framework");
	log.trace("In\u00ed\u00adcio ListboxBuilder.getListboxCol(String nome, HashMap col, String atributos)");

	try {
		int       linhas   = 0;
		StringBuffer options  = new StringBuffer();
		String    cod      = "";
		String    desc     = "";
		Iterator  it       = null;
		Map elemento = null;
		Object      linha    = null;
    
		if (valoratual != null) {
			log.trace ("Valor Atual ["+valoratual+"]");
		} else {
			log.trace ("Valor Atual NULL");
		}
  
		/**
		 * Vai montar o select
		 * */
		log.trace("Vai montar as tags <options>");
		it = col.iterator();    
        
		// The count comes from size() before iterating and decides the output branch, while the
		// loop leaves only the last element's values in cod and desc.
		linhas = col.size();
		while (it.hasNext()) {
			linha = it.next();
			// Elements may be mixed: a Map is read by key and must hold String values or the cast
			// throws, and any other object is read as a bean through BeanUtils.
			if (linha instanceof Map) {
				elemento = (Map)linha;              
				cod = (String)elemento.get(chave);
				desc = (String)elemento.get(descricao);              
			} else {
				cod = BeanUtils.getProperty(linha,chave);
				desc = BeanUtils.getProperty(linha,descricao);                
			}

			/**
			 * Verifica se existe um codigo atual
			 * */            
			ArrayList listTokens = new ArrayList();
			StringTokenizer tokens = null;

			/**
			 * Separa os valores atuais pela virgula
			 * */
			if (valoratual!=null) {
				tokens = new StringTokenizer(""+valoratual,",");
				while(tokens.hasMoreTokens()) {
					listTokens.add(tokens.nextToken());
				}         
			}
 
			// The match is per token of valoratual: with "A,B", elements whose code is A or B get
			// SELECTED and all others do not.
			if ((cod!=null)&&(listTokens.contains(""+cod))) {
				options.append("<option value = '"+escapeHtml(cod)+"' SELECTED>");
			} else {
				options.append("<option value = '"+escapeHtml(cod)+"'>");
			}
			options.append(escapeHtml(desc));
			options.append("</option>");                                  
		}
    
		// With hiddenavaible "true", one element becomes text plus a hidden input and an empty
		// collection becomes a bare empty hidden input with no select and no script. "false" or
		// null always gives the select, even with one element (size 1) or none (size 0 when
		// imaxlines is null).
		if ((linhas==1)&&("true".equalsIgnoreCase(hiddenavaible))) {
			log.trace("Apenas um registro foi retornado. Vai returnar um hidden");
			// cod and desc still hold the only element's values from the loop.
			html = escapeHtml(desc)+"<input type='hidden' id='"+nome+"' name='"+nome+"' value='"+escapeHtml(cod)+"'/>";
		} else if ((linhas==0)&&("true".equalsIgnoreCase(hiddenavaible))) {
				log.trace("Nenhum registro foi retornado. Vai returnar um hidden");
				html = "<input type='hidden' id='"+nome+"' name='"+nome+"' value=''/>";          
			} else {
			log.trace("Retornou mais de um registro. Vai retornar um select");
			if (valoratual==null) {
				html = "<input type='hidden' id='"+nome+"' name='"+nome+"' value=''/>";          
			} else {
				// The hidden field starts with the escaped string form of the whole current value,
				// so a multi-code value such as "A,B" is kept intact until the user changes the
				// selection.
				html = "<input type='hidden' id='"+nome+"' name='"+nome+"' value='"+escapeHtml(valoratual)+"'/>";          
			}
        
			if (imaxlines==null) {
			html = html + "<select id='_"+nome+"' name='_"+nome+"' "+(bmultiselected?"MULTIPLE":"")+" size='"+linhas+"' "+atributos+">";
			} else {
			html = html + "<select id='_"+nome+"' name='_"+nome+"' "+(bmultiselected?"MULTIPLE":"")+" size='"+imaxlines.intValue()+"' "+atributos+">";
			}
			html = html + options.toString();        
			html = html + "</select>";

				/**
				 * Vai preencher o hidden sempre que o usuário alterar a seleção realizada
				 * */
				html = html + fillListBoxJavascript (nome);
			}    
		} catch (BusinessException e) {
		log.error("Erro ao montar a combo " +nome);
		log.printStackTrace(e);
		log.trace("Fim getListboxBD");
		throw e;
	} catch (Throwable e) {
		log.error("Erro ao montar a combo " +nome);
		log.printStackTrace(e);
		log.trace("Fim getListboxBD");
		throw new BusinessException(""+e);
	}
	log.trace("O HTML montado foi: "+html);            
	log.trace("Fim ListboxBuilder.getListboxCol(String nome, HashMap col, String atributos)");    
	return html; 
  }  
  
  
  /**
	 * <p>Cria Listbox de uma coleção Object[2].</p>
	 */
	public static String getListboxCol (String nome,
								 Collection col,
								 String atributos,
								 boolean bmultiselected,
								 BigInteger imaxlines) {
		// Delegates with a null current value; the following overload supplies "true" for
		// hiddenavaible.
		return getListboxCol(nome,col,atributos,null,bmultiselected,imaxlines);
	}

  
  
  /**
	 * <p>Cria Listbox de uma coleção Object[2].</p>
	 */
	public static String getListboxCol (String nome,
								 Collection col,
								 String atributos,
								 Object valoratual,        
								 boolean bmultiselected,        
								 BigInteger imaxlines) {
		return getListboxCol(nome,col,atributos,valoratual, "true", bmultiselected,imaxlines);
	}  
  
  
  /**
	 * <p>Cria Listbox de uma coleção Object[2].</p>
	 */
	public static String getListboxCol (String nome,
								 Collection col,
								 String atributos,
								 Object valoratual,        
								 String hiddenavaible,
								 boolean bmultiselected,        
								 BigInteger imaxlines) {
									 
		String html       = "";

		/**
		 * Cria o Logger
		 * */
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace("In\u00ed\u00adcio ListboxBuilder.getListboxCol(String nome, HashMap col, String atributos)");

		try {
			int       linhas   = 0;
			StringBuffer options  = new StringBuffer();
			String    cod      = "";
			String    desc     = "";
			Iterator  it       = null;    
			Object [] elemento = null;
    
			/**
			 * Vai montar o select
			 * */
			log.trace("Vai montar as tags <options>");

			if (valoratual!=null) {
				log.trace ("Valor Atual ["+valoratual+"]");
			} else {
				log.trace ("Valor Atual NULL");
			}

			it = col.iterator();    
			linhas = col.size();
			while (it.hasNext()) {
				// Each element must be an Object array; any other type throws ClassCastException,
				// which the outer handler wraps in a BusinessException.
				elemento = (Object [])it.next();
				// Exactly two slots, code then description; any other length aborts the whole
				// build, so a single bad element means no listbox is returned.
				if (elemento.length!=2) {
					throw new IllegalStateException ("Elemento Invalido");
				}
          
				// Both slots are cast to String, so codes or descriptions of other types throw
				// here instead of being converted.
				cod  = (String)elemento[0];
				desc = (String)elemento[1];

				/**
				 * Verifica se existe um codigo atual
				 * */            
				ArrayList listTokens = new ArrayList();
				StringTokenizer tokens = null;

				/**
				 * Separa os valores atuais pela virgula
				 * */
				if (valoratual!=null) {
					tokens = new StringTokenizer(""+valoratual,",");
					while(tokens.hasMoreTokens()) {
						listTokens.add(tokens.nextToken());
					}         
				}
 
				if ((cod!=null)&&(listTokens.contains(""+cod))) {
					options.append("<option value = '"+escapeHtml(cod)+"' SELECTED>");
				} else {
					options.append("<option value = '"+escapeHtml(cod)+"'>");
				}
				options.append(escapeHtml(desc));
				options.append("</option>");                                  
			}
    
			// Same three outcomes as the bean and map builder: text plus hidden for one element, a
			// bare empty hidden for none, otherwise hidden plus select plus script.
			if ((linhas==1)&&("true".equalsIgnoreCase(hiddenavaible))) {
				log.trace("Apenas um registro foi retornado. Vai returnar um hidden");
				html = escapeHtml(desc)+"<input type='hidden' id='"+nome+"' name='"+nome+"' value='"+escapeHtml(cod)+"'/>";
			} else if ((linhas==0)&&("true".equalsIgnoreCase(hiddenavaible))) {
					log.trace("Nenhum registro foi retornado. Vai returnar um hidden");
					html = "<input type='hidden' id='"+nome+"' name='"+nome+"' value=''/>";          
				} else {
				log.trace("Retornou mais de um registro. Vai retornar um select");
				if (valoratual==null) {
					html = "<input type='hidden' id='"+nome+"' name='"+nome+"' value=''/>";          
				} else {
					html = "<input type='hidden' id='"+nome+"' name='"+nome+"' value='"+escapeHtml(valoratual)+"'/>";          
				}
        
				if (imaxlines==null) {
				html = html + "<select id='_"+nome+"' name='_"+nome+"' "+(bmultiselected?"MULTIPLE":"")+" size='"+linhas+"' "+atributos+">";
				} else {
				html = html + "<select id='_"+nome+"' name='_"+nome+"' "+(bmultiselected?"MULTIPLE":"")+" size='"+imaxlines.intValue()+"' "+atributos+">";
				}
				html = html + options.toString();        
				html = html + "</select>";

					/**
					 * Vai preencher o hidden sempre que o usuário alterar a seleção realizada
					 * */
					html = html + fillListBoxJavascript (nome);
				}
		} catch (BusinessException e) {
			log.error ("Erro ao montar a combo " +nome);
			log.printStackTrace (e);
			log.trace ("Fim getListboxBD");
			throw e;
		} catch (Throwable e) {
			log.error ("Erro ao montar a combo " +nome);
			log.printStackTrace (e);
			log.trace ("Fim getListboxBD");
			throw new BusinessException (""+e);
		}
		log.trace("O HTML montado foi: "+html);            
		log.trace("Fim ListboxBuilder.getListboxCol(String nome, HashMap col, String atributos)");    
		return html; 
	}    
    
    
  
  /**
	 * <p>Cria Listbox de uma coleção.</p>
	 */
	public static String getListboxCol (String nome,
								 HashMap col,
								 String atributos,
								 boolean bmultiselected,        
								 BigInteger imaxlines) {
		// Delegates with a null current value; the next overload adds "true" for hiddenavaible.
		return getListboxCol (nome,col,atributos,null,bmultiselected,imaxlines);
	}
  
  
  
  /**
	 * <p>Cria Listbox de uma coleção.</p>
	 */
	public static String getListboxCol (String nome,
								 HashMap col,
								 String atributos,
								 Object valoratual,        
								 boolean bmultiselected,        
								 BigInteger imaxlines) {
		return getListboxCol (nome,col,atributos,valoratual,"true",bmultiselected,imaxlines);
	}
  
  
  /**
	 * <p>Cria Listbox de uma coleção.</p>
	 */
  public static String getListboxCol (String nome,
			   				   HashMap col,
							   String atributos,
							   Object valoratual,        
							   String hiddenavaible,
							   boolean bmultiselected,        
							   BigInteger imaxlines) {
								   
	String html       = "";

	/**
	 * Cria o Logger
	 * */
	Logger log = LoggerManager.getLogger("com.ralsafen.framework");
	log.trace("In\u00ed\u00adcio ListboxBuilder.getListboxCol(String nome, HashMap col, String atributos)");

	try {
		int       linhas   = 0;
		StringBuffer options  = new StringBuffer();
		String    cod      = "";
		String    desc     = "";
    
		/**
		 * Vai montar o select
		 * */
		log.trace("Vai montar as tags <options>");
  
		if (valoratual!=null) {
			log.trace ("Valor Atual ["+valoratual+"]");
		} else {
			log.trace ("Valor Atual NULL");
		}

		// Keys are the option codes and values their descriptions; options come out in HashMap
		// iteration order, which is neither insertion nor sorted order.
		Iterator it = col.keySet().iterator();    
		linhas = col.size();
		while (it.hasNext()) {
			// Keys and values are cast to String. A null key, which HashMap allows, yields an
			// option that is never SELECTED and whose value renders as the text null.
			cod = (String)it.next();
			desc = (String)col.get(cod);
			
			/**
			 * Verifica se existe um codigo atual
			 * */            
			ArrayList listTokens = new ArrayList();
			StringTokenizer tokens = null;

			/**
			 * Separa os valores atuais pela virgula
			 * */
			if (valoratual!=null) {
				tokens = new StringTokenizer(""+valoratual,",");
				while(tokens.hasMoreTokens()) {
					listTokens.add(tokens.nextToken());
				}         
			}
 
			if ((cod!=null)&&(listTokens.contains(""+cod))) {
				options.append("<option value = '"+escapeHtml(cod)+"' SELECTED>");
			} else {
				options.append("<option value = '"+escapeHtml(cod)+"'>");
			}
			options.append(escapeHtml(desc));
			options.append("</option>");                                  
		}
    
		// For a one-entry map, cod and desc hold that entry's key and value after the loop.
		if ((linhas==1)&&("true".equalsIgnoreCase(hiddenavaible))) {
			log.trace("Apenas um registro foi retornado. Vai returnar um hidden");
			html = escapeHtml(desc)+"<input type='hidden' id='"+nome+"' name='"+nome+"' value='"+escapeHtml(cod)+"'/>";
		} else if ((linhas==0)&&("true".equalsIgnoreCase(hiddenavaible))) {
				log.trace("Nenhum registro foi retornado. Vai returnar um hidden");
				html = "<input type='hidden' id='"+nome+"' name='"+nome+"' value=''/>";          
			} else {
			log.trace("Retornou mais de um registro. Vai retornar um select");
			if (valoratual==null) {
				html = "<input type='hidden' id='"+nome+"' name='"+nome+"' value=''/>";          
			} else {
				html = "<input type='hidden' id='"+nome+"' name='"+nome+"' value='"+escapeHtml(valoratual)+"'/>";          
			}
        
			if (imaxlines==null) {
			html = html + "<select id='_"+nome+"' name='_"+nome+"' "+(bmultiselected?"MULTIPLE":"")+" size='"+linhas+"' "+atributos+">";
			} else {
			html = html + "<select id='_"+nome+"' name='_"+nome+"' "+(bmultiselected?"MULTIPLE":"")+" size='"+imaxlines.intValue()+"' "+atributos+">";
			}
			html = html + options.toString();        
			html = html + "</select>";

				/**
				 * Vai preencher o hidden sempre que o usuário alterar a seleção realizada
				 * */
				html = html + fillListBoxJavascript (nome);
			}    
		} catch (BusinessException e) {
		log.error("Erro ao montar a combo " +nome);
		log.printStackTrace(e);
		log.trace("Fim getListboxBD");
		throw e;
	} catch (Throwable e) {
		log.error("Erro ao montar a combo " +nome);
		log.printStackTrace(e);
		log.trace("Fim getListboxBD");
		throw new BusinessException(""+e);
	}
	log.trace("O HTML montado foi: "+html);            
	log.trace("Fim ListboxBuilder.getListboxCol(String nome, HashMap col, String atributos)");    
	return html; 
  }
  
   
  
  /**
	 * <p>Cria Listbox de uma coleção.</p>
	 */
  public static String getListboxCol (String nome,
			   				   ArrayList col,
              				   String propValor,
							   String propDescricao,
							   String atributos,
							   boolean bmultiselected,        
							   BigInteger imaxlines) {
	// When the caller's variable is declared as ArrayList, Java picks these overloads over the
	// Collection ones, so the elements must then be BasicDynaBean instances, or the casts below
	// throw.
	return getListboxCol (nome,col,propValor,propDescricao,atributos,null,bmultiselected,imaxlines);
  }  
  
  /**
	 * <p>Cria Listbox de uma coleção.</p>
	 */
  public static String getListboxCol (String nome,
			   				   ArrayList col,
              				   String propValor,
							   String propDescricao,
							   String atributos,
							   Object valoratual,                            
							   boolean bmultiselected,        
							   BigInteger imaxlines) {
	// Adds "true" for hiddenavaible, so one bean becomes text plus a hidden input and an empty
	// list becomes a bare empty hidden input.
	return getListboxCol (nome,col,propValor,propDescricao,atributos,valoratual,"true",bmultiselected,imaxlines);
  }
  
  /**
	 * <p>Cria Listbox de uma coleção.</p>
	 */
  public static String getListboxCol (String nome,
			   				   ArrayList col,
              				   String propValor,
							   String propDescricao,
							   String atributos,
							   Object valoratual,   
							   String hiddenavaible,
							   boolean bmultiselected,        
							   BigInteger imaxlines) {
								   
	String html       = "";

	/**
	 * Cria o Logger
	 * */
	Logger log = LoggerManager.getLogger("com.ralsafen.framework");
	log.trace("In\u00ed\u00adcio ListboxBuilder.getListboxCol(String nome, HashMap col, String atributos)");

	try {    
		StringBuffer options  = new StringBuffer();
		String    valor    = "";
		String    desc     = "";
    
		/**
		 * Vai montar o select
		 * */
		log.trace ("Vai montar as tags <options>");

		if (valoratual!=null) {
			log.trace ("Valor Atual ["+valoratual+"]");
		} else {
			log.trace ("Valor Atual NULL");
		}
  
		// Unlike the other builders, the single-element case reads element 0 directly and never
		// builds any option tags.
		if ((col.size()==1)&&("true".equalsIgnoreCase(hiddenavaible))) {
			// Objects.toString with a null default keeps a missing property value as null instead
			// of the text "null"; escapeHtml still prints null as "null" in the output.
			valor = Objects.toString(((BasicDynaBean)col.get(0)).get(propValor), null);
			desc  = Objects.toString(((BasicDynaBean)col.get(0)).get(propDescricao), null);

			log.trace("Apenas um registro foi retornado. Vai returnar um hidden");
			html = escapeHtml(desc)+"<input type='hidden' id='"+nome+"' name='"+nome+"' value='"+escapeHtml(valor)+"'/>";

		} else if ((col.size()==0)&&("true".equalsIgnoreCase(hiddenavaible))) {
				log.trace("Nenhum registro foi retornado. Vai returnar um hidden");
				html = "<input type='hidden' id='"+nome+"' name='"+nome+"' value=''/>"; 
			} else {
			log.trace("Retornou mais de um registro. Vai retornar um select");            
			// The options are built only in this branch; get(i) on an ArrayList reads each element
			// by index in constant time.
			for (int i=0;i<col.size();i++) {
				valor = Objects.toString(((BasicDynaBean)col.get(i)).get(propValor), null);
				desc = Objects.toString(((BasicDynaBean)col.get(i)).get(propDescricao), null);

				/**
				 * Verifica se existe um codigo atual
				 * */            
				ArrayList listTokens = new ArrayList();
				StringTokenizer tokens = null;

				/**
				 * Separa os valores atuais pela virgula
				 * */
				if (valoratual!=null) {
					tokens = new StringTokenizer(""+valoratual,",");
					while(tokens.hasMoreTokens()) {
						listTokens.add(tokens.nextToken());
					}         
				}
 
				// A null value is never marked SELECTED; otherwise matching follows the comma
				// tokens of valoratual, so "10,20" selects the beans whose value is 10 or 20.
				if ((valor!=null)&&(listTokens.contains(""+valor))) {
					options.append("<option value = '" + escapeHtml(valor) + "' SELECTED>");
				} else {
					options.append("<option value = '" + escapeHtml(valor) + "'>");
				}              
				options.append(escapeHtml(desc)+"</option>");                                  
			}      

			// The hidden field receives the current value's escaped string form, or an empty
			// string when none was given.
			if (valoratual==null) {
				html = "<input type='hidden' id='"+nome+"' name='"+nome+"' value=''/>";          
			} else {
				html = "<input type='hidden' id='"+nome+"' name='"+nome+"' value='"+escapeHtml(valoratual)+"'/>";          
			}
        
			if (imaxlines==null) {
				// Without imaxlines the select is sized to the whole list, for example 5 beans
				// give size='5'.
				html = html + "<select id='_"+nome+"' name='_"+nome+"' "+(bmultiselected?"MULTIPLE":"")+" size='"+col.size()+"' "+atributos+">";
			} else {
				html = html + "<select id='_"+nome+"' name='_"+nome+"' "+(bmultiselected?"MULTIPLE":"")+" size='"+imaxlines.intValue()+"' "+atributos+">";
			}
			
			html = html + options.toString();        
			html = html + "</select>";
				
			/**
			 * Vai preencher o hidden sempre que o usuário alterar a seleção realizada
			 * */
			html = html + fillListBoxJavascript (nome);
		}    
		} catch (BusinessException e) {
		log.error("Erro ao montar a combo " +nome);
		log.printStackTrace(e);
		log.trace("Fim getListboxBD");
		throw e;
	} catch (Throwable e) {
		log.error("Erro ao montar a combo " +nome);
		log.printStackTrace(e);
		log.trace("Fim getListboxBD");
		throw new BusinessException(""+e);
	}
	log.trace("O HTML montado foi: "+html);            
	log.trace("Fim ListboxBuilder.getListboxCol(String nome, ArrayList col, String propValor, String propDescricao, String atributos)");    
	return html;
  } 
}
