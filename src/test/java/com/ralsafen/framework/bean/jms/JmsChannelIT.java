/*
 * Sends beans from this test JVM over JMS to the bean server in the running web app, using the
 * client bean file that routes them through the jms channel. portlet and log each build a fresh
 * schema and run one bean. The tests compare the results against the database, which cliente seeds
 * and limpa empties. Each test has a 60 second timeout, so a reply that never arrives fails the
 * test instead of hanging it.
 */
package com.ralsafen.framework.bean.jms;

import static org.junit.Assert.*;

import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.config.bean.SelPtlPortlet.BaseSelPtlPortletBean;
import com.ralsafen.framework.config.bean.SelPtlPortlet.BaseSelPtlPortletSchemaBean;
import com.ralsafen.framework.log4j.bean.AdicionarLog.BaseAdicionarLogBean;
import com.ralsafen.framework.log4j.bean.AdicionarLog.BaseAdicionarLogSchemaBean;
import com.ralsafen.framework.sqldinamico.BaseDados;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Beans pelo canal JMS ate o servidor de beans do web app (ApplicationConfigServlet). */
public class JmsChannelIT {

	@BeforeClass
	public static void cliente() throws Exception {
		// o cliente chega ao broker do web app por TCP
		System.setProperty("java.naming.provider.url", "tcp://127.0.0.1:61616");
		// ActiveMQ deserializes object message payloads only from the listed packages, and the
		// bean schemas travel as objects from com.ralsafen together with the JDK types they hold.
		System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "java.lang,java.util,java.sql,java.math,java.beans,com.ralsafen,org.apache.activemq");
		BaseDados.configura();
		BeanManager.addConfigFile("bean/cliente-jms.properties");
		BaseDados.sql("DELETE FROM PTL_PORTLET", "DELETE FROM PTL_LOG", "INSERT INTO PTL_PORTLET (NOM_PORTLET, DES_PORTLET) VALUES ('jms1', 'pelo canal jms')");
	}

	@AfterClass
	public static void limpa() throws Exception {
		BaseDados.sql("DELETE FROM PTL_PORTLET", "DELETE FROM PTL_LOG");
	}

	static String portlet() throws Exception {
		BaseSelPtlPortletSchemaBean schema = (BaseSelPtlPortletSchemaBean) BeanManager.getBeanParameterInstance("SelPtlPortlet");
		BaseSelPtlPortletBean bean = (BaseSelPtlPortletBean) BeanManager.getBeanInstance("SelPtlPortlet");
		bean.setParameter(schema);
		bean.execute();
		// Returns the description of the first portlet only; the setup leaves a single row, so the
		// value is pelo canal jms.
		return ((BaseSelPtlPortletSchemaBean.SelPtlPortletsGroupBean) schema.getAllSelPtlPortlets().iterator().next()).getDES_PORTLET();
	}

	static void log(String nivel) throws Exception {
		BaseAdicionarLogSchemaBean schema = (BaseAdicionarLogSchemaBean) BeanManager.getBeanParameterInstance("AdicionarLog");
		BaseAdicionarLogBean bean = (BaseAdicionarLogBean) BeanManager.getBeanInstance("AdicionarLog");
		schema.setCOD_ROTINA("JMS");
		schema.setDES_MENSAGEM("pelo segundo servidor");
		schema.setCOD_NIVEL(nivel);
		bean.setParameter(schema);
		bean.execute();
	}

	@Test(timeout = 60000)
	public void statJmsServerPeloBeanDeAdministracao() throws Exception {
		com.ralsafen.admin.bean.BeanManager.BaseBeanManagerSchemaBean schema = (com.ralsafen.admin.bean.BeanManager.BaseBeanManagerSchemaBean) BeanManager.getBeanParameterInstance("BeanManager");
		com.ralsafen.admin.bean.BeanManager.BaseBeanManagerBean bean = (com.ralsafen.admin.bean.BeanManager.BaseBeanManagerBean) BeanManager.getBeanInstance("BeanManager");
		schema.setComando("STATJMSSERVER");
		bean.setParameter(schema);
		bean.execute();
		// STATJMSSERVER fills jmsBeanServer with the server state reported back, which must be
		// Running.
		assertEquals("Running", schema.getjmsBeanServer());
	}

	@Test(timeout = 60000)
	public void beansNosDoisServidoresComExcecaoDeVolta() throws Exception {
		assertEquals("pelo canal jms", portlet());
		log("INFO");
		// The inserted log row is read straight from the database through the crp profile, which
		// proves that the bean ran on the server side.
		java.sql.Connection con = com.ralsafen.framework.sqldinamico.ConnManager.createConnection("crp");
		java.sql.ResultSet rs = con.createStatement().executeQuery("SELECT COD_NIVEL FROM PTL_LOG WHERE COD_ROTINA = 'JMS'");
		assertTrue(rs.next());
		assertEquals("INFO", rs.getString(1));
		com.ralsafen.framework.sqldinamico.ConnManager.disposeConnection(con);
		try {
			// A level too long for the column makes the server-side insert fail; the exception
			// must reach this client with the bean error text.
			log("NIVEL-LONGO-DEMAIS-PARA-A-COLUNA");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Erro ao executar o bean"));
		}
		// Repeats the query with user.jms.compress set, and clears the property in finally so
		// later tests run without it.
		System.setProperty("user.jms.compress", "true");
		try {
			assertEquals("pelo canal jms", portlet());
		} finally {
			System.clearProperty("user.jms.compress");
		}
	}
}
