/*
 * Builds a temporary lib, war and ear layout, runs the Ant tasks that write the EJB descriptors
 * for it, and then starts an embedded OpenEJB container over the lib directory so that beans can
 * be sent through the ejb channel. The static fields are set once in descritoresEDeploy and shared
 * by both tests. One test reads the generated ejb-jar.xml and application.xml; the other sends a
 * query bean and a failing insert bean through the container. para closes the container and clears
 * the naming property set for it.
 */
package com.ralsafen.framework.bean.ejb;

import static org.junit.Assert.*;

import com.ralsafen.framework.bean.BaseChannel;
import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.config.bean.SelPtlPortlet.BaseSelPtlPortletBean;
import com.ralsafen.framework.config.bean.SelPtlPortlet.BaseSelPtlPortletSchemaBean;
import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.log4j.bean.AdicionarLog.BaseAdicionarLogBean;
import com.ralsafen.framework.log4j.bean.AdicionarLog.BaseAdicionarLogSchemaBean;
import com.ralsafen.framework.sqldinamico.BaseDados;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.Context;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** As tarefas Ant dos descritores EJB e os beans pelo canal EJB no OpenEJB embutido. */
public class EjbChannelTest {

	static File lib;
	static File ear;
	static EJBContainer container;

	@BeforeClass
	public static void descritoresEDeploy() throws Exception {
		File base = Files.createTempDirectory("ejb").toFile();
		lib = new File(base, "lib");
		// The bean file is copied under resources/bean, the location the ejblib task is given as
		// beanLocation, so that the descriptor lists the beans this file declares.
		new File(lib, "resources/bean").mkdirs();
		Files.copy(EjbChannelTest.class.getResourceAsStream("/resources/bean/excalibur.properties"),
				new File(lib, "resources/bean/excalibur.properties").toPath());
		File war = new File(base, "war");
		new File(war, "WEB-INF/lib").mkdirs();
		// ralsafen-beans.jar holds an empty META-INF/ejb-jar.xml entry, while outra.jar is written
		// with no entries; the descriptor test checks that only the first one appears in
		// application.xml.
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(war, "WEB-INF/lib/ralsafen-beans.jar")));
		jar.putNextEntry(new ZipEntry("META-INF/ejb-jar.xml"));
		jar.close();
		new JarOutputStream(new FileOutputStream(new File(war, "WEB-INF/lib/outra.jar"))).close();
		ear = new File(base, "ear");
		ear.mkdirs();

		File build = new File(base, "build.xml");
		// ejblib writes lib/META-INF/ejb-jar.xml with the display name ralsafen-beans; ejbear
		// reads the war's libraries and produces ear/META-INF/application.xml, and the EJB jar is
		// expected to appear in the ear directory as well.
		Files.write(build.toPath(), ("<project default=\"descritores\">"
				+ "<taskdef name=\"ejblib\" classname=\"com.ralsafen.framework.ant.EjbLibDescriptor\"/>"
				+ "<taskdef name=\"ejbear\" classname=\"com.ralsafen.framework.ant.EjbEarDescriptor\"/>"
				+ "<target name=\"descritores\"><ejblib dirLib=\"" + lib + "\" beanLocation=\"resources/bean\" lib=\"ralsafen-beans\"/>"
				+ "<ejbear dirWar=\"" + war + "\" dirEar=\"" + ear + "\" war=\"ralsafen\"/></target></project>").getBytes());
		Project projeto = new Project();
		projeto.init();
		ProjectHelper.configureProject(projeto, build);
		projeto.executeTarget("descritores");

		BaseDados.configura();
		// Sets the JNDI factory as a system property so that naming lookups made in this JVM
		// resolve inside the embedded container; para clears it again.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
		HashMap propriedades = new HashMap();
		propriedades.put(EJBContainer.MODULES, lib);
		// Binds each bean under its bare EJB name instead of a module-qualified one.
		propriedades.put("openejb.jndiname.format", "{ejbName}");
		container = EJBContainer.createEJBContainer(propriedades);
	}

	@AfterClass
	public static void para() {
		container.close();
		System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
	}

	@Test
	public void descritoresDasTarefasAnt() throws Exception {
		String ejbJar = new String(Files.readAllBytes(new File(lib, "META-INF/ejb-jar.xml").toPath()));
		for (String bean : new String[] {"BeanManager", "ConnManager", "SelPtlPortlet", "AdicionarLog"}) {
			assertTrue(ejbJar, ejbJar.contains("<ejb-name>" + bean + "</ejb-name>"));
		}
		assertTrue(ejbJar.contains("<display-name>ralsafen-beans</display-name>"));
		String application = new String(Files.readAllBytes(new File(ear, "META-INF/application.xml").toPath()));
		assertTrue(application, application.contains("<ejb>ralsafen-beans.jar</ejb>"));
		assertFalse(application.contains("outra"));
		assertTrue(application.contains("<web-uri>ralsafen.war</web-uri>"));
		assertTrue(new File(ear, "ralsafen-beans.jar").exists());
	}

	@Test
	public void beanPeloCanalEjb() throws Exception {
		// The table is emptied and given a single row, so the first group in the result must be
		// that row.
		BaseDados.sql("DELETE FROM PTL_PORTLET", "INSERT INTO PTL_PORTLET (NOM_PORTLET, DES_PORTLET) VALUES ('ejb1', 'pelo canal ejb')");
		try {
			BaseSelPtlPortletSchemaBean schema = (BaseSelPtlPortletSchemaBean) BeanManager.getBeanParameterInstance("SelPtlPortlet");
			BaseSelPtlPortletBean bean = (BaseSelPtlPortletBean) BeanManager.getBeanInstance("SelPtlPortlet");
			bean.setParameter(schema);
			BaseChannel canal = BeanManager.getChannelInstance("ejb");
			canal.processRequest(bean);
			assertEquals("pelo canal ejb", ((BaseSelPtlPortletSchemaBean.SelPtlPortletsGroupBean) schema.getAllSelPtlPortlets().iterator().next()).getDES_PORTLET());
		} finally {
			BaseDados.sql("DELETE FROM PTL_PORTLET");
		}

		BaseAdicionarLogSchemaBean log = (BaseAdicionarLogSchemaBean) BeanManager.getBeanParameterInstance("AdicionarLog");
		BaseAdicionarLogBean bean = (BaseAdicionarLogBean) BeanManager.getBeanInstance("AdicionarLog");
		// This level text is longer than the column allows, so the insert fails in the container
		// and comes back as a BusinessException carrying the bean error text.
		log.setCOD_NIVEL("NIVEL-LONGO-DEMAIS-PARA-A-COLUNA");
		bean.setParameter(log);
		try {
			BeanManager.getChannelInstance("ejb").processRequest(bean);
			fail();
		} catch (BusinessException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Erro ao executar o bean"));
		}
	}
}
