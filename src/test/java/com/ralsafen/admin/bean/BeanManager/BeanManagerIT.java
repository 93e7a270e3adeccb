/*
 * Drives the admin bean named BeanManager through the HTTP client channel against the running web
 * app, and checks the results both in the returned schema and in the bean file the web app keeps
 * under target/webapp. Every test goes through executa, which fills a fresh schema with a command
 * and field values and runs the bean. arquivo re-reads the properties file from disk after each
 * change, so the assertions see what was written rather than any state held in memory.
 */
package com.ralsafen.admin.bean.BeanManager;

import static com.ralsafen.framework.config.WebAppIT.CONFIGURADOR;
import static com.ralsafen.framework.config.WebAppIT.get;
import static org.junit.Assert.*;

import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.sqldinamico.BaseDados;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/** Os comandos do bean de administracao, pelo canal http, no web app rodando. */
public class BeanManagerIT {

	@BeforeClass
	public static void cliente() {
		BaseDados.configura();
		// Loads the client bean file so that BeanManager requests from this test go out through
		// the HTTP channel.
		BeanManager.addConfigFile("bean/cliente-http.properties");
	}

	static BaseBeanManagerSchemaBean executa(String comando, String... campos) throws Exception {
		BaseBeanManagerSchemaBean schema = (BaseBeanManagerSchemaBean) BeanManager.getBeanParameterInstance("BeanManager");
		BaseBeanManagerBean bean = (BaseBeanManagerBean) BeanManager.getBeanInstance("BeanManager");
		schema.setComando(comando);
		// campos holds name/value pairs: even positions are schema property names and odd
		// positions are their values, so an odd-length array fails on campos[i + 1].
		for (int i = 0; i < campos.length; i += 2) {
			org.apache.commons.beanutils.PropertyUtils.setProperty(schema, campos[i], campos[i + 1]);
		}
		bean.setParameter(schema);
		bean.execute();
		return schema;
	}

	/** O arquivo de beans que o web app carregou pelo caminho */
	static Properties arquivo() throws Exception {
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(new File("target/webapp/WEB-INF/classes/resources/bean/excalibur.properties"));
		props.load(in);
		in.close();
		return props;
	}

	@Test
	public void listas() throws Exception {
		BaseBeanManagerSchemaBean.BeansGroupBean admin = null;
		// Scans every listed bean and keeps the last one named BeanManager; if none matches, admin
		// stays null and the getfileFile assertion fails with a NullPointerException.
		for (Iterator it = executa("LSTBEAN").getAllBeans().iterator(); it.hasNext();) {
			BaseBeanManagerSchemaBean.BeansGroupBean b = (BaseBeanManagerSchemaBean.BeansGroupBean) it.next();
			if ("BeanManager".equals(b.getNome())) {
				admin = b;
			}
		}
		assertEquals("com.ralsafen.admin.bean.BeanManager.BeanManagerBean", admin.getfileFile());
		assertNotNull(admin.getData_Distribuicao());
		assertEquals("Mandatory", ((BaseBeanManagerSchemaBean.ValidationsGroupBean) executa("LSTVAL").getAllValidations().iterator().next()).getNome());
		assertFalse(executa("LSTPARAMETER").getAllBeanParameters().isEmpty());
	}

	@Test
	public void atualizaBeanELeDepoisDeRecarregar() throws Exception {
		// Every other bean field is sent blank so that only the JMS timeout differs; vazio has 16
		// entries, so campos gets 18 and its last pair is jmsTimeout=30.
		String[] vazio = {"nome", "ConnManager", "channel", "", "jmsContext", "", "jmsFactory", "", "jmsQueue", "", "jmsInterval", "", "fileFile", "", "httpHttp", ""};
		String[] campos = new String[vazio.length + 2];
		System.arraycopy(vazio, 0, campos, 0, vazio.length);
		campos[vazio.length] = "jmsTimeout";
		campos[vazio.length + 1] = "30";
		executa("UPDBEAN", campos);
		assertEquals("30", arquivo().getProperty("bean.ConnManager.jms.timeout"));
		// Asks the web app to reload its beans through the config servlet, so the LSTBEAN below
		// reads the value back from the reloaded configuration and not from what UPDBEAN just
		// wrote.
		assertTrue(get("/config?configAction=resetBean", CONFIGURADOR).startsWith("200"));
		boolean achou = false;
		for (Iterator it = executa("LSTBEAN").getAllBeans().iterator(); it.hasNext();) {
			BaseBeanManagerSchemaBean.BeansGroupBean b = (BaseBeanManagerSchemaBean.BeansGroupBean) it.next();
			achou |= "ConnManager".equals(b.getNome()) && "30".equals(b.getjmsTimeout());
		}
		assertTrue(achou);
		// Sending the same fields with an empty timeout removes the key from the file instead of
		// writing an empty value.
		campos[vazio.length + 1] = "";
		executa("UPDBEAN", campos);
		assertNull(arquivo().getProperty("bean.ConnManager.jms.timeout"));
	}

	@Test
	public void incluiAtualizaEExcluiDigesterEServidor() throws Exception {
		int digesters = executa("LSTDIG").getAllDigesters().size();
		executa("NEWDIG");
		// The new digester is addressed by the old count as a zero-based index: with 2 digesters
		// before NEWDIG, digAtual is 2 and the key checked is jms.digester.2.queue.
		executa("UPDDIG", "digAtual", String.valueOf(digesters), "digContext", "", "digFactory", "ConnectionFactory", "digQueue", "ralsafen.nova");
		assertEquals("ralsafen.nova", arquivo().getProperty("jms.digester." + digesters + ".queue"));
		assertEquals(digesters + 1, executa("LSTDIG").getAllDigesters().size());
		executa("DELDIG", "digAtual", String.valueOf(digesters));
		assertEquals(digesters, executa("LSTDIG").getAllDigesters().size());
		assertNull(arquivo().getProperty("jms.digester." + digesters + ".queue"));

		int servidores = executa("LSTSRV").getAllJmsServers().size();
		executa("NEWSRV");
		// NEWSRV raises jms.server.length by one; DELSRV then removes the server at index
		// servidores, which is the one just added.
		assertEquals(String.valueOf(servidores + 1), arquivo().getProperty("jms.server.length"));
		executa("DELSRV", "jmsAtual", String.valueOf(servidores));
		assertEquals(servidores, executa("LSTSRV").getAllJmsServers().size());
	}
}
