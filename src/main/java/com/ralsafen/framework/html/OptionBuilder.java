/*
 * Builds HTML option lists and form fields for choosing a code from rows read through a dynamic
 * SQL descriptor, from collections of beans, maps or two-element arrays, from a map of code to
 * label, or from a list of BasicDynaBean. Each builder escapes codes and labels through
 * escapeHtml, marks the option whose code equals the string form of the current value as SELECTED,
 * and puts a blank option first whose label comes from the resource bundle. When hiddenavaible is
 * "true", a single row becomes plain text plus a hidden input. Failures are logged and thrown as
 * BusinessException, and the shorter overloads only fill in defaults and delegate.
 */
package com.ralsafen.framework.html;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.sqldinamico.ConnManager;
import com.ralsafen.framework.sqldinamico.SQLBuilder;
import com.ralsafen.framework.sqldinamico.SQLDescriptor;
import com.ralsafen.framework.sqldinamico.SQLFactory;
import com.ralsafen.framework.util.ResourceBundleUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BeanUtils;

public class OptionBuilder {
	/**
	 * The private constructor keeps the class from being instantiated, since every member is
	 * static.
	 */
	private OptionBuilder() {
	}

	/*-----------------------------------------------------------------------------
	 * Método:     getOptions
	 * Descrição:  Método que pega uma collection e monta as opções para a combo.
	 * Parâmetro:  	1) col: Collection com os dados a serem adicionados na combo
	 * 				2) propValor: Define o nome da propriedade do objeto
	 * 				   que será o value do Option
	 * 				3) propDescricao: Define o nome da propriedade do objeto
	 * 					  que será a descrição do Option
	 * 
	 * Retorno:	String com as tags <option>
	 *---------------------------------------------------------------------------*/
	public static String getOptions(Collection col, String propValor,
			String propDescricao) {
		StringBuffer opcoes = new StringBuffer();
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace("In\u00ed\u00adcio getOptions");
		try {
			// An empty collection yields an empty string, and options follow the collection's
			// iteration order. Unlike the combo builders, no SELECTED marker and no blank first
			// option are added.
			if (!col.isEmpty()) {
				Iterator it = col.iterator();
				while (it.hasNext()) {
					Object obj = it.next();

					// BeanUtils.getProperty reads the named property and converts it to a String,
					// so a bean with id 5 and name "A&B" gives <option value='5'>A&amp;B</option>.
					String valor = BeanUtils.getProperty(obj, propValor);
					String desc = BeanUtils.getProperty(obj, propDescricao);

					opcoes.append("<option value='");
					opcoes.append(escapeHtml(valor));
					opcoes.append("'>");
					opcoes.append(escapeHtml(desc));
					opcoes.append("</option>");
				}
			}

		} catch (BusinessException e) {
			log.printStackTrace(e);
			log.trace("Fim getOptions");
			// A BusinessException passes through unchanged; it is thrown without a throws clause,
			// so it is an unchecked exception.
			throw e;
		} catch (Throwable e) {
			log.printStackTrace(e);
			log.trace("Fim getOptions");
			// Any other Throwable, such as an unknown property name reported by BeanUtils, is
			// wrapped into a BusinessException whose message is the cause's toString text.
			throw new BusinessException("" + e);
		}

		return opcoes.toString();
	}

	/*-----------------------------------------------------------------------------
	 * Método:     getComboBD
	 * Descrição:  Método usado para construir uma combo pegando os dados
	 *          diretamente da base de dados.
	 *             *Se apenas um registro for retornado pela consulta e
	 * hiddenavaible for "true", o combo retornado é um <input type='hidden'>
	 * e não um <select>
	 * 
	 * Parâmetro:  	1) nome: Nome do combo
	 * 				2) profiler: Profiler de acesso ao banco de dados
	 * 				3) xml: SQLDescriptor com as instruções
	 * 				4) filtros: HashSet com a definição da disposição dos
	 *                   parâmetros para o select
	 * 				5) valores: HashMap com os parâmetros "?"
	 * 				6) atributos: Atributos para a combo
	 * 				7) valoratual: Valor atual (para exibição em edições)
	 * 
	 * Retorno:	String com o HTML da combo
	 *---------------------------------------------------------------------------*/
	public static String getComboBD(String nome, String profiler, String xml,
			HashSet filtros, HashMap valores, String atributos,
			String comboCompletion) {
		// Passes null as valoratual, so no option is preselected.
		return getComboBD(nome, profiler, xml, filtros, valores, atributos,
				null, comboCompletion);
	}

	public static String getComboBD(String nome, String profiler, String xml,
			HashSet filtros, HashMap valores, String atributos,
			Object valoratual, String comboCompletion) {
		// Defaults hiddenavaible to "true", which allows the single-row hidden input.
		return getComboBD(nome, profiler, xml, filtros, valores, atributos,
				valoratual, "true", comboCompletion);
	}

	/**
	 * Opens a connection for the given profiler on every call and disposes of it in the finally
	 * block, whether the build succeeds or fails.
	 */
	public static String getComboBD(String nome, String profiler, String xml,
			HashSet filtros, HashMap valores, String atributos,
			Object valoratual, String hiddenavaible, String comboCompletion) {
		String html = "";
		// Declared outside the try so the finally block can reach it; if createConnection throws,
		// it stays null and nothing is disposed.
		Connection con = null;
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace("In\u00ed\u00adcio getComboBD");

		try {
			SQLDescriptor sd;
			SQLBuilder builder;
			ResultSet rs;
			int linhas = 0;

			StringBuffer options = new StringBuffer();
			String cod = "";
			String desc = "";

			log.trace("Vai pegar a conexão com a base de dados do profiler "
					+ profiler);
			con = ConnManager.createConnection(profiler);

			if (valoratual != null) {
				log.trace("Valor Atual [" + valoratual + "]");
			} else {
				log.trace("Valor Atual NULL");
			}

			log.trace("Vai pegar o xml " + xml);
			// The order of these steps matters: the descriptor is loaded by name, the builder
			// binds it to the filter set and the open connection, execute receives the values for
			// the "?" parameters, and only after execute does getRS return the rows.
			sd = SQLFactory.getSQLDescriptor(xml);

			log.trace("Vai criar o builder");
			builder = new SQLBuilder(sd, filtros, con);

			log.trace("Vai executar a consulta");
			builder.execute(valores);

			rs = builder.getRS();

			log.trace("Vai montar as tags <options>");
			while (rs.next()) {
				// The query must expose columns labelled codigo and descricao; getString on a
				// missing label throws SQLException, which the catch below turns into a
				// BusinessException.
				cod = rs.getString("codigo");
				desc = rs.getString("descricao");

				// valoratual is compared through its string form, so an Integer 7 selects the row
				// whose codigo is "7", and a null valoratual selects nothing.
				if (valoratual != null && cod.equals("" + valoratual)) {
					options.append("<option value = '" + escapeHtml(cod) + "' SELECTED>");
				} else {
					options.append("<option value = '" + escapeHtml(cod) + "'>");
				}

				options.append(escapeHtml(desc));
				options.append("</option>");
				// Rows are counted here because a ResultSet gives no size up front. After the
				// loop, cod and desc hold the last row read, and the single-row branch relies on
				// that.
				linhas++;
			}

			// With exactly one row and hiddenavaible "true" there is nothing to choose, so the
			// label is shown as text and the code is submitted through a hidden input named nome.
			// Zero rows still fall through to the select branch, which then holds only the blank
			// option.
			if (linhas == 1 && "true".equalsIgnoreCase(hiddenavaible)) {
				log
						.trace("Apenas um registro foi retornado. Vai returnar um hidden");
				html = escapeHtml(desc) + "<input type='hidden' id='" + nome + "' name='"
						+ nome + "' value='" + escapeHtml(cod) + "'/>";
			} else {
				log.trace("Retornou mais de um registro. Vai retornar um select");
				// getCompletionCode adds the keyboard handlers only when comboCompletion is
				// exactly "true", and atributos is inserted into the tag as given.
				html = "<select " + getCompletionCode(comboCompletion) + " id='"
						+ nome + "' name='" + nome + "' " + atributos + ">";
				// The blank first option lets the form submit an empty value when nothing is
				// picked; its label is the excalibur.selecione message of the resources.excalibur
				// bundle.
				html += "<option value=''>"
						+ ResourceBundleUtils.getInstance().getBundleMessage(
								"resources.excalibur", "excalibur.selecione",
								null) + "</option>";
				html += options.toString();
				html += "</select>";
			}

		} catch (BusinessException e) {
			log.error("Erro ao montar a combo " + nome);
			log.printStackTrace(e);
			log.trace("Fim getComboBD");
			throw e;
		} catch (Throwable e) {
			log.error("Erro ao montar a combo " + nome);
			log.printStackTrace(e);
			log.trace("Fim getComboBD");
			throw new BusinessException("" + e);
		} finally {
			/* Libera a conexão com o banco de dados, tambem no erro */
			if (con != null)
				ConnManager.disposeConnection(con);
		}

		log.trace("O HTML montado foi: " + html);
		log.trace("Fim getComboBD");
		return html;

	}

	/*-----------------------------------------------------------------------------
	 * Método:     getComboCol
	 * Descrição:  Método que pega uma collection e monta a combo.
	 * Parâmetro:  	1) col: Collection com os dados a serem adicionados na combo
	 *                   -> est: os dados podem ser <Map> ou beans
	 * 				2) chave: Define a chave (ou propriedade) que será o
	 * 				   value do Option
	 * 				3) descricao: Define a chave (ou propriedade) que será
	 * 				   a descrição do Option
	 * 
	 * Retorno:	String com o HTML da combo
	 *---------------------------------------------------------------------------*/
	public static String getComboCol(String nome, Collection col, String chave,
			String descricao, String atributos, String comboCompletion) {
		return getComboCol(nome, col, chave, descricao, atributos, null,
				comboCompletion);
	}

	public static String getComboCol(String nome, Collection col, String chave,
			String descricao, String atributos) {
		// Uses no current value and leaves out the completion handlers.
		return getComboCol(nome, col, chave, descricao, atributos, null,
				"false");
	}

	public static String getComboCol(String nome, Collection col, String chave,
			String descricao, String atributos, Object valoratual,
			String comboCompletion) {
		return getComboCol(nome, col, chave, descricao, atributos, valoratual,
				"true", comboCompletion);
	}

	public static String getComboCol(String nome, Collection col, String chave,
			String descricao, String atributos, Object valoratual) {
		// Keeps the hidden-input behaviour on but leaves out the completion handlers.
		return getComboCol(nome, col, chave, descricao, atributos, valoratual,
				"true", "false");
	}

	public static String getComboCol(String nome, Collection col, String chave,
			String descricao, String atributos, Object valoratual,
			String hiddenavaible, String comboCompletion) {
		String html = "";

		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log
				.trace("In\u00ed\u00adcio OptionBuilder.getComboCol(String nome, HashMap col, String atributos)");

		try {
			int linhas = 0;

			StringBuffer options = new StringBuffer();
			String cod = "";
			String desc = "";

			Iterator it = null;
			Map elemento = null;
			Object linha = null;

			if (valoratual != null) {
				log.trace("Valor Atual [" + valoratual + "]");
			} else {
				log.trace("Valor Atual NULL");
			}
			log.trace("Vai montar as tags <options>");
			it = col.iterator();
			// The count comes from col.size() before iterating, so here it does not depend on the
			// loop. A null col throws NullPointerException at iterator(), and the catch turns that
			// into a BusinessException.
			linhas = col.size();
			while (it.hasNext()) {
				linha = it.next();

				// Each element is checked on its own: a Map is read by key and anything else as a
				// bean through BeanUtils, so a collection may mix both. Map values are cast to
				// String, so an Integer stored under chave fails with ClassCastException.
				if (linha instanceof Map) {
					elemento = (Map) linha;
					cod = (String) elemento.get(chave);
					desc = (String) elemento.get(descricao);
				} else {
					cod = BeanUtils.getProperty(linha, chave);
					desc = BeanUtils.getProperty(linha, descricao);
				}

				if (valoratual != null && cod.equals("" + valoratual)) {
					options.append("<option value = '" + escapeHtml(cod) + "' SELECTED>");
				} else {
					options.append("<option value = '" + escapeHtml(cod) + "'>");
				}

				options.append(escapeHtml(desc));
				options.append("</option>");
			}

			// After the loop, cod and desc hold the only element, so a one-element collection with
			// hiddenavaible "true" becomes its escaped label followed by a hidden input.
			if (linhas == 1 && "true".equalsIgnoreCase(hiddenavaible)) {
				log
						.trace("Apenas um registro foi retornado. Vai returnar um hidden");
				html = escapeHtml(desc) + "<input type='hidden' id='" + nome + "' name='"
						+ nome + "' value='" + escapeHtml(cod) + "'/>";

			} else if (linhas == 0 && "true".equalsIgnoreCase(hiddenavaible)) {
				// An empty collection with hiddenavaible "true" yields only an empty hidden input,
				// so the field still exists and submits an empty value.
				log
						.trace("Nenhum registro foi retornado. Vai returnar um hidden");
				html = "<input type='hidden' id='" + nome + "' name='" + nome
						+ "' value=''/>";

			} else {
				log.trace("Retornou mais de um registro. Vai retornar um select");
				html = "<select " + getCompletionCode(comboCompletion) + " id='"
						+ nome + "' name='" + nome + "' " + atributos + ">";
				html += "<option value=''>"
						+ ResourceBundleUtils.getInstance().getBundleMessage(
								"resources.excalibur", "excalibur.selecione",
								null) + "</option>";
				html += options.toString();
				html += "</select>";

			}
		} catch (BusinessException e) {
			log.error("Erro ao montar a combo " + nome);
			log.printStackTrace(e);
			log.trace("Fim getComboBD");
			throw e;
		} catch (Throwable e) {
			log.error("Erro ao montar a combo " + nome);
			log.printStackTrace(e);
			log.trace("Fim getComboBD");
			throw new BusinessException("" + e);
		}
		log.trace("O HTML montado foi: " + html);
		log
				.trace("Fim OptionBuilder.getComboCol(String nome, HashMap col, String atributos)");
		return html;
	}

	public static String getComboCol(String nome, Collection col,
			String atributos, String comboCompletion) {
		// Without the (Object) cast, a bare null would match the more specific five-argument
		// overload that takes chave and descricao as Strings; the cast sends the call to the
		// Object[] variant.
		return getComboCol(nome, col, atributos, (Object) null, comboCompletion);
	}

	public static String getComboCol(String nome, Collection col,
			String atributos) {
		// A variable typed Object, rather than a bare null, keeps the call from matching the
		// six-argument bean overloads whose fourth parameter is a String.
		Object valoratual = null;
		return getComboCol(nome, col, atributos, valoratual, "true", "false");
	}

	public static String getComboCol(String nome, Collection col,
			String atributos, Object valoratual, String comboCompletion) {
		return getComboCol(nome, col, atributos, valoratual, "true",
				comboCompletion);
	}

	public static String getComboCol(String nome, Collection col,
			String atributos, Object valoratual) {
		return getComboCol(nome, col, atributos, valoratual, "true", "false");
	}

	/* Cada elemento da collection é um Object[] {codigo, descricao} */
	public static String getComboCol(String nome, Collection col,
			String atributos, Object valoratual, String hiddenavaible,
			String comboCompletion) {
		String html = "";

		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log
				.trace(">> OptionBuilder.getComboCol(String nome, Collection col, String atributos, Object valoratual, String hiddenavaible, String comboCompletion)");

		try {
			int linhas = 0;
			StringBuffer options = new StringBuffer();
			String cod = "";
			String desc = "";
			Iterator it = null;
			Object elemento[] = null;

			log.trace("Vai montar as tags <options>");
			if (valoratual != null) {
				log.trace("Valor Atual [" + valoratual + "]");
			} else {
				log.trace("Valor Atual NULL");
			}

			it = col.iterator();
			linhas = col.size();

			while (it.hasNext()) {
				// Every element must be an Object[] of exactly two entries, code first and label
				// second. Another element type fails the cast, and a wrong length throws
				// IllegalStateException; both are rethrown as BusinessException.
				elemento = (Object[]) it.next();

				if (elemento.length != 2)
					throw new IllegalStateException("Elemento Invalido");

				// Both entries are cast to String, so {"1", "One"} works while {Integer 1, "One"}
				// throws ClassCastException.
				cod = (String) elemento[0];
				desc = (String) elemento[1];

				if (valoratual != null && cod.equals("" + valoratual)) {
					options.append("<option value = '" + escapeHtml(cod) + "' SELECTED>");
				} else {
					options.append("<option value = '" + escapeHtml(cod) + "'>");
				}

				options.append(escapeHtml(desc));
				options.append("</option>");
			}

			if (linhas == 1 && "true".equalsIgnoreCase(hiddenavaible)) {
				log
						.trace("Apenas um registro foi retornado. Vai returnar um hidden");
				html = escapeHtml(desc) + "<input type='hidden' id='" + nome + "' name='"
						+ nome + "' value='" + escapeHtml(cod) + "'/>";

			} else if (linhas == 0 && "true".equalsIgnoreCase(hiddenavaible)) {
				log
						.trace("Nenhum registro foi retornado. Vai returnar um hidden");
				html = "<input type='hidden' id='" + nome + "' name='" + nome
						+ "' value=''/>";

			} else {
				log.trace("Retornou mais de um registro. Vai retornar um select");
				html = "<select " + getCompletionCode(comboCompletion) + " id='"
						+ nome + "' name='" + nome + "' " + atributos + ">";
				html += "<option value=''>"
						+ ResourceBundleUtils.getInstance().getBundleMessage(
								"resources.excalibur", "excalibur.selecione",
								null) + "</option>";
				html += options.toString();
				html += "</select>";

			}

		} catch (BusinessException e) {
			// This variant logs only the message, not the stack trace. Its finally block logs the
			// built HTML on success and on failure alike.
			log.error("Erro ao montar a combo " + nome + ": " + e.getMessage());
			throw e;
		} catch (Throwable e) {
			log.error("Erro ao montar a combo " + nome + ": " + e.getMessage());
			throw new BusinessException("" + e);
		} finally {
			log.trace("O HTML montado foi: " + html);
			log
					.trace("<< OptionBuilder.getComboCol(String nome, HashMap col, String atributos)");
		}

		return html;
	}

	public static String getComboCol(String nome, HashMap col,
			String atributos, String comboCompletion) {
		// HashMap is not a Collection, so this call can only match the map-based overload that
		// takes valoratual.
		return getComboCol(nome, col, atributos, null, comboCompletion);
	}

	public static String getComboCol(String nome, HashMap col,
			String atributos, Object valoratual, String comboCompletion) {
		return getComboCol(nome, col, atributos, valoratual, "true",
				comboCompletion);
	}

	public static String getComboCol(String nome, HashMap col,
			String atributos, Object valoratual, String hiddenavaible,
			String comboCompletion) {
		String html = "";

		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log
				.trace("In\u00ed\u00adcio OptionBuilder.getComboCol(String nome, HashMap col, String atributos)");

		try {
			int linhas = 0;
			StringBuffer options = new StringBuffer();
			String cod = "";
			String desc = "";
			log.trace("Vai montar as tags <options>");
			if (valoratual != null) {
				log.trace("Valor Atual [" + valoratual + "]");
			} else {
				log.trace("Valor Atual NULL");
			}

			// Keys are the option codes and values their labels, and both are cast to String.
			// Options follow HashMap iteration order, which is neither sorted nor insertion order.
			Iterator it = col.keySet().iterator();
			linhas = col.size();
			while (it.hasNext()) {
				cod = (String) it.next();
				desc = (String) col.get(cod);

				if (valoratual != null && cod.equals("" + valoratual)) {
					options.append("<option value = '" + escapeHtml(cod) + "' SELECTED>");
				} else {
					options.append("<option value = '" + escapeHtml(cod) + "'>");
				}

				options.append(escapeHtml(desc));
				options.append("</option>");
			}

			// After the loop, cod and desc hold the single entry, so a one-entry map becomes its
			// label plus a hidden input.
			if (linhas == 1 && "true".equalsIgnoreCase(hiddenavaible)) {
				log
						.trace("Apenas um registro foi retornado. Vai returnar um hidden");
				html = escapeHtml(desc) + "<input type='hidden' id='" + nome + "' name='"
						+ nome + "' value='" + escapeHtml(cod) + "'/>";

			} else if (linhas == 0 && "true".equalsIgnoreCase(hiddenavaible)) {
				log
						.trace("Nenhum registro foi retornado. Vai returnar um hidden");
				html = "<input type='hidden' id='" + nome + "' name='" + nome
						+ "' value=''/>";

			} else {
				log.trace("Retornou mais de um registro. Vai retornar um select");
				html = "<select " + getCompletionCode(comboCompletion) + " id='"
						+ nome + "' name='" + nome + "' " + atributos + ">";
				html += "<option value=''>"
						+ ResourceBundleUtils.getInstance().getBundleMessage(
								"resources.excalibur", "excalibur.selecione",
								null) + "</option>";
				html += options.toString();
				html += "</select>";

			}

		} catch (BusinessException e) {
			log.error("Erro ao montar a combo " + nome);
			log.printStackTrace(e);
			log.trace("Fim getComboBD");
			throw e;
		} catch (Throwable e) {
			log.error("Erro ao montar a combo " + nome);
			log.printStackTrace(e);
			log.trace("Fim getComboBD");
			throw new BusinessException("" + e);
		}
		log.trace("O HTML montado foi: " + html);
		log
				.trace("Fim OptionBuilder.getComboCol(String nome, HashMap col, String atributos)");
		return html;
	}

	public static String getComboCol(String nome, ArrayList col,
			String propValor, String propDescricao, String atributos,
			String comboCompletion) {
		return getComboCol(nome, col, propValor, propDescricao, atributos,
				null, comboCompletion);
	}

	public static String getComboCol(String nome, ArrayList col,
			String propValor, String propDescricao, String atributos,
			Object valoratual, String comboCompletion) {
		return getComboCol(nome, col, propValor, propDescricao, atributos,
				valoratual, "true", comboCompletion);
	}

	public static String getComboCol(String nome, ArrayList col,
			String propValor, String propDescricao, String atributos,
			Object valoratual, String hiddenavaible, String comboCompletion) {
		String html = "";

		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log
				.trace("In\u00ed\u00adcio OptionBuilder.getComboCol(String nome, HashMap col, String atributos)");

		try {
			StringBuffer opcoes = new StringBuffer();
			log.trace("Vai montar as tags <options>");
			if (valoratual != null) {
				log.trace("Valor Atual [" + valoratual + "]");
			} else {
				log.trace("Valor Atual NULL");
			}
			// This variant picks the output form before reading any row, so in the one-row case
			// only element 0 is read, and the option loop runs only in the select branch.
			if (col.size() == 1 && "true".equalsIgnoreCase(hiddenavaible)) {
				// Every element must be a BasicDynaBean. Property values are turned into text with
				// toString, so numbers work, but a null property value throws
				// NullPointerException, which becomes a BusinessException.
				String valor = ((BasicDynaBean) col.get(0)).get(propValor)
						.toString();
				String desc = ((BasicDynaBean) col.get(0)).get(propDescricao)
						.toString();
				log
						.trace("Apenas um registro foi retornado. Vai returnar um hidden");
				html = escapeHtml(desc) + "<input type='hidden' id='" + nome + "' name='"
						+ nome + "' value='" + escapeHtml(valor) + "'/>";

			} else if (col.size() == 0 && "true".equalsIgnoreCase(hiddenavaible)) {
				log
						.trace("Nenhum registro foi retornado. Vai returnar um hidden");
				html = "<input type='hidden' id='" + nome + "' name='" + nome
						+ "' value=''/>";

			} else {
				log.trace("Retornou mais de um registro. Vai retornar um select");
				for (int i = 0; i < col.size(); i++) {
					String valor = ((BasicDynaBean) col.get(i)).get(propValor)
							.toString();
					String desc = ((BasicDynaBean) col.get(i))
							.get(propDescricao).toString();

					// As in the other builders, the current value matches through its string form,
					// so a Long 3 selects the option whose value prints as "3".
					if (valoratual != null && valor.equals("" + valoratual)) {
						opcoes.append("<option value = '" + escapeHtml(valor) + "' SELECTED>");
					} else {
						opcoes.append("<option value = '" + escapeHtml(valor) + "'>");
					}

					opcoes.append(escapeHtml(desc) + "</option>");
				}
				html = "<select " + getCompletionCode(comboCompletion) + " id='"
						+ nome + "' name='" + nome + "' " + atributos + ">";
				html += "<option value=''>"
						+ ResourceBundleUtils.getInstance().getBundleMessage(
								"resources.excalibur", "excalibur.selecione",
								null) + "</option>";
				html += opcoes.toString();
				html += "</select>";

			}

		} catch (BusinessException e) {
			log.error("Erro ao montar a combo " + nome);
			log.printStackTrace(e);
			log.trace("Fim getComboBD");
			throw e;
		} catch (Throwable e) {
			log.error("Erro ao montar a combo " + nome);
			log.printStackTrace(e);
			log.trace("Fim getComboBD");
			throw new BusinessException("" + e);
		}
		log.trace("O HTML montado foi: " + html);
		log
				.trace("Fim OptionBuilder.getComboCol(String nome, ArrayList col, String propValor, String propDescricao, String atributos)");
		return html;
	}

	/**
	 * Replaces the five characters that are special in HTML text and in quoted attributes with
	 * entities, so "O'Neil & <Co>" becomes "O&#39;Neil &amp; &lt;Co&gt;". Escaping the single
	 * quote matters because every builder wraps values in single-quoted attributes. A null input
	 * returns null, which the callers' string concatenation renders as the text "null".
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		// The buffer starts at the input length, because escaping can only make the text longer.
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Only the exact, case-sensitive string "true" turns the handlers on, whereas hiddenavaible is
	 * compared ignoring case. The keydown handler lets the listed key codes through unchanged; for
	 * any other key it calls keyp and cancels the key's default action. If keyp throws, the error
	 * is swallowed, return false is never reached, and the key acts normally. On focus, initkeyp
	 * is called.
	 */
	public static String getCompletionCode(String comboCompletion) {
		if ("true".equals(comboCompletion))
			return "onkeydown='if ( event.keyCode != 9 && event.keyCode != 16 && event.keyCode != 38 && event.keyCode != 40 ) { try { keyp(event,this); return false; } catch (e) { } }' onfocus='initkeyp();;'";
		else
			return "";
	}

}
