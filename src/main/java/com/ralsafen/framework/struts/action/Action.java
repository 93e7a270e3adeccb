package com.ralsafen.framework.struts.action;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.exception.ExceptionBundle;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.security.LoaderUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Action de extensão do struts
 *
 */
public class Action extends org.apache.struts.action.Action {

	/**
	 * This list is shared by every Action. Files are read in the order they were added, and a path
	 * added twice loads its commands twice. Once preChain and posChain are built, files added
	 * later take effect only after reset().
	 */
	private static ArrayList chainFile = new ArrayList();
	private static ArrayList preChain;
	private static ArrayList posChain;

	/**
	 * Sempre devolve null; os arquivos de configuração da corrente de
	 * responsabilidades são mantidos em uma lista.
	 * @return null
	 */
	public static String getChainFile() {
		return null;
	}

	/**
	 * Método que configura o nome do arquivo de configuração da corrente de
	 * responsabilidades. Evita, que ao pegar o valor novamente, o valor antigo seja substituído e as correntes antigas desapareçam.
	 * @param arq Nome do arquivo de configuração de corrente de responsabilidades
	 */
	public static void setChainFile(String arq) {
		addChainFile(arq);
	}

	public static void addChainFile(String arq) {
		chainFile.add(arq);
	}

	/**
	 * Método que limpa a corrente que foi criada para permitir que uma nova
	 * corrente seja criada.
	 *
	 */
	public static void reset() {
		// The next preProcess and posProcess rebuild their chains from chainFile, creating new
		// command instances.
		preChain = null;
		posChain = null;
	}

	/**
	 * Método que cria a corrente de responsabilidades, podendo ser ela para a
	 * corrente pré-process ou pós-process.
	 * @param tpChain Tipo de corrente (pré ou pós)
	 * @return ArrayList com a corrente de responsabilidades
	 */
	public ArrayList generateChain(String tpChain) {
		ArrayList result = new ArrayList();
		Iterator iterator = chainFile.iterator();
		while (iterator.hasNext()) {
			// Para todo arquivo contido em "chainFile", os pré-processamentos e os pós-processamentos serão adicionados na corrente de responsabilidades.
			String arq = (String) iterator.next();
			// A leading slash marks a file-system path. Any other value is looked up as a resource
			// through the default loader.
			if (arq.startsWith("/")) {
				// Detecta se é um arquivo externo.
				try {
					ArrayList lista = createChain(arq, tpChain);
					result.addAll(lista);
				} catch (Throwable t) {
					// Any failure in any file, including parse or class-loading errors, aborts the
					// whole build and discards the commands already collected. The message keeps
					// only the cause's toString.
					throw new BusinessException("" + t);
				}
			} else {
				// Se não for um caminho de um arquivo externo, será um arquivo contido na aplicação.
				InputStream fluxo = null;
				try {
					fluxo = LoaderUtils.getDefaultLoader().getResourceAsStream(arq);
					ArrayList lista = createChain(fluxo, tpChain);
					result.addAll(lista);
				} catch (Throwable e) {
					throw new BusinessException("" + e);
				} finally {
					if (fluxo != null) {
						try {
							fluxo.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Método que executa o pré-processamento
	 */
	public ActionForward preProcess(ActionMapping mapping, ActionForm form, HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace("Entrou no preProcess");
		// The chain is built on the first call and then reused for every request and every
		// subclass, because the field is static.
		if (preChain == null) {
			// Inicializa a corrente de pré-processamento
			preChain = generateChain("pre");
		}

		for (int i = 0; i < preChain.size(); i++) {
			// Executa o pré-processamento
			Object obj = preChain.get(i);
			log.trace("A classe do objeto é: " + obj.getClass().getName());
			log.trace("Interfaces implementadas: " + obj.getClass().getInterfaces().toString());
			// Every listed class must implement ChainCommand, or the cast throws
			// ClassCastException.
			ChainCommand command = (ChainCommand) obj;
			ActionForward forward = command.execute(mapping, form, req, res);
			// The first command that returns a forward ends the chain, and the remaining commands
			// are skipped for this request.
			if (forward != null) {
				return forward;
			}
		}

		log.trace("Saiu do preProcess");
		return null;
	}

	/**
	 * Processamento da ação; deve ser sobrescrito pelas subclasses.
	 */
	public ActionForward process(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
			throws Exception {

		// Returning null leaves the forward to posProcess. If that also returns null, execute
		// returns null.
		return null;
	}

	/**
	 * Método executa o pós-processamento
	 * @param mapping Mapeamento do ActionServlet
	 * @param form Formulário da informação postada
	 * @param req Objeto requisição
	 * @param res Objeto resposta
	 * @return ActionForward Retorno da classe de pós-processamento
	 * @throws Exception
	 */
	public ActionForward posProcess(ActionMapping mapping, ActionForm form, HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace("Entrou no posProcess");
		if (posChain == null) {
			// Cria a corrente para pós-processamento
			posChain = generateChain("pos");
		}

		for (int i = 0; i < posChain.size(); i++) {
			// Executa o pós-processamento
			ChainCommand command = (ChainCommand) posChain.get(i);
			ActionForward forward = command.execute(mapping, form, req, res);
			if (forward != null) {
				return forward;
			}
		}

		log.trace("Saiu do posProcess");
		return null;
	}

	/**
	 * Método implementado no pai. Executa do pré-processamento até o pós-processamento de uma ação.
	 * @param mapping Mapeamento do ActionServlet para aquela ação
	 * @param form Formulário da informação postada
	 * @param req Objeto requisição
	 * @param res Objeto resposta
	 * @return ActionForward O retorno do pré-processamento ou do pós-processamento
	 * @throws Exception
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace("Entrou no execute");
		ActionForward forward;
		try {
			// Executa o pré-processamento, o processamento e pós-processamento.
			forward = preProcess(mapping, form, req, res);
			if (forward == null) {
				forward = process(mapping, form, req, res);
			}
			ActionForward forwardPos = posProcess(mapping, form, req, res);
			if (forwardPos != null) {
				forward = forwardPos;
			}
		} catch (Exception e) {
			// The exception is logged and rethrown unchanged, so Struts exception handling still
			// receives it.
			log.printStackTrace(e);
			throw e;
		}

		log.trace("Saiu do execute");
		return forward;
	}

	/**
	 * Método que cria a corrente de classes para uma determinada corrente (pré
	 * ou pós) obtendo dados a partir de um arquivo
	 * @param arq Caminho do arquivo físico
	 * @param tpChain Tipo de corrente (pré ou pós)
	 * @return ArrayList com a corrente de classes
	 * @throws Exception
	 */
	private ArrayList createChain(String arq, String tpChain) throws Exception {
		ArrayList result = null;
		// Reseta a variavel que vai possuir o resultado
		FileInputStream fluxo = null;
		try {
			fluxo = new FileInputStream(arq);
			result = createChain(fluxo, tpChain);
		} catch (IOException e) {
			throw new BusinessException("" + e);
		} finally {
			if (fluxo != null) {
				try {
					fluxo.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Método que cria a corrente de classes para uma determinada corrente (pré
	 * ou pós)
	 * @param fluxo Fluxo do arquivo de corrente de responsabilidades que tem o
	 *            nome das classes a serem executadas
	 * @param tpChain Tipo de corrente (pré ou pós)
	 * @return ArrayList com a corrente de classes
	 * @throws Exception
	 */
	private ArrayList createChain(InputStream fluxo, String tpChain) throws Exception {
		ArrayList chain = new ArrayList();

		// Inicializa o parser
		DOMParser parser = new DOMParser();

		// Desabilita entidades externas
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// The external DTD is not loaded either, so a DOCTYPE in the chain file does not make the
		// parser fetch anything.
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		// Efetua o parser
		parser.parse(new InputSource(fluxo));

		// Obtem o documento gerado
		Document doc = parser.getDocument();
		// The expected layout is a root holding an element named by tpChain ("pre" or "pos"). Its
		// first global-links holds the class elements in execution order. Only the first match of
		// each is used, and a missing element ends in NullPointerException.
		Element root = doc.getDocumentElement();

		// Obtem o tpChain especificado.
		NodeList nlTpChain = ((Element) root.getElementsByTagName(tpChain).item(0)).getElementsByTagName("global-links");

		// Para todas as classes que estiverem debaixo do "global-links",
		// as mesmas serão executadas sob sua respectiva ordem.
		NodeList nlClassGlobal = ((Element) nlTpChain.item(0)).getElementsByTagName("class");
		String nomClass;
		for (int i = 0; i < nlClassGlobal.getLength(); i++) {
			// The whole text content of the element is used as the class name, so surrounding
			// whitespace becomes part of the name.
			nomClass = getNodeValue(nlClassGlobal.item(i));
			// Each class needs a public no-argument constructor. One instance per entry is created
			// per build and then shared by all requests.
			chain.add(Class.forName(nomClass).newInstance());
		}
		return chain;
	}

	/**
	 * Método que devolve o valor de um nó em formato String
	 * @param oNode Nó do qual se deseja obter o valor
	 * @return String do valor do nó
	 */
	private String getNodeValue(Node oNode) {
		// Element and document nodes concatenate their children's values recursively, and any
		// other node returns its own value. For example, <class>a.B</class> gives "a.B".
		String sResult = new String();

		switch (oNode.getNodeType()) {
		case Node.DOCUMENT_NODE:
		case Node.ELEMENT_NODE: {
			for (int iContador = 0; iContador < oNode.getChildNodes().getLength(); iContador++) {
				sResult = sResult + getNodeValue(oNode.getChildNodes().item(iContador));
			}
			break;
		}

		default: {
			sResult = oNode.getNodeValue();
			break;
		}
		}

		return sResult;
	}

	/**
	 * Valida a quantidade de resultado. Conforme propriedade "user.query.maxlines" a
	 * validação verifica o número de itens na propriedade "result" do form e
	 * garante que a quantidade deste result não ultrapasse
	 * parâmetro/propriedade "user.query.maxlines" do sistema.
	 *
	 * @param form
	 * @param req
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	protected void validateResultSize(ActionForm form, HttpServletRequest req) throws BusinessException {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace(">>validateResultSize()");
		// Le a propriedade user.query.maxlines que especifica o numero maximo
		// de linhas da busca

		log.trace("Verifica a quantidade de linhas retornadas de acordo com a parametrização (variável user.query.maxlines)");

		// An absent or blank property means 1000. A non-numeric value throws
		// NumberFormatException.
		String sMaxLines = System.getProperty("user.query.maxlines");
		int maxLines = 1000;
		if (sMaxLines == null || sMaxLines.trim().equals("")) {
			log.trace("Propriedade não configurada");
			maxLines = 1000;
		} else {
			maxLines = Integer.parseInt(sMaxLines);
		}

		log.trace("O número máximo de linhas é: " + maxLines);

		ArrayList result;
		try {
			// The form must expose a readable and writable "result" property holding an ArrayList.
			result = (ArrayList) PropertyUtils.getProperty(form, "result");
		} catch (IllegalAccessException e) {
			throw new BusinessException("Não foi possí\u00advel obter a propriedade \"result\" no form \"" + form.getClass()
					+ "\".", e);
		} catch (InvocationTargetException e) {
			throw new BusinessException("Não foi possí\u00advel obter a propriedade \"result\" no form \"" + form.getClass()
					+ "\".", e);
		} catch (NoSuchMethodException e) {
			throw new BusinessException("Não foi possí\u00advel obter a propriedade \"result\" no form \"" + form.getClass()
					+ "\".", e);
		}

		// Lists at or below the limit are left as they are. With a limit of 1000 and 1500 rows,
		// the first 1000 are kept in order in a new list, and a global error naming 1000 is saved
		// on the request.
		if (result.size() > maxLines) {
			log.warn("O resultado ultrapassou o número máximo de linhas. No action " + this.getClass().getName());

			ArrayList temp = new ArrayList();
			for (int i = 0; i < maxLines; i++) {
				temp.add(result.get(i));
			}

			try {
				PropertyUtils.setProperty(form, "result", temp);
			} catch (IllegalAccessException e) {
				throw new BusinessException("Não foi possí\u00advel obter a propriedade \"result\" no form \"" + form.getClass()
						+ "\".", e);
			} catch (InvocationTargetException e) {
				throw new BusinessException("Não foi possí\u00advel obter a propriedade \"result\" no form \"" + form.getClass()
						+ "\".", e);
			} catch (NoSuchMethodException e) {
				throw new BusinessException("Não foi possí\u00advel obter a propriedade \"result\" no form \"" + form.getClass()
						+ "\".", e);
			}

			log.trace("Acrescenta as variáveis com a mensagem de erro");
			ActionMessages messages = new ActionMessages();
			// This is called before getMessage, and its return value is not used.
			ExceptionBundle.getInstance("resources/exception-portal.properties");
			MessageFormat messform = new MessageFormat(ExceptionBundle.getMessage("CRP-99001"));
			String[] msgs = { String.valueOf(maxLines) };

			// The text is already formatted and is passed as the single argument of
			// "errors.notformatted".
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.notformatted", messform.format(msgs)));
			saveErrors(req, messages);
		}
		log.trace("<<validateResultSize()");
	}
}
