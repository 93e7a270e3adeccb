/*
 * Runs the BeanManager admin bean inside the test's own process, using the bean file from the
 * classpath. The tests check its listings, the Mandatory validator, the rejection of an unknown
 * command, and how BusinessBeanUtils.addGroup matches an add method. executa is shared by the
 * tests: it builds a fresh schema, sets only the command and runs the bean.
 */
package com.ralsafen.framework.bean;

import static org.junit.Assert.*;

import com.ralsafen.admin.bean.BeanManager.BaseBeanManagerBean;
import com.ralsafen.admin.bean.BeanManager.BaseBeanManagerSchemaBean;
import com.ralsafen.framework.bean.exception.ValidateException;

import java.util.ArrayList;
import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

/** O bean de administracao roda no proprio processo atraves do canal file. */
public class FileChannelTest {

	@BeforeClass
	public static void configura() {
		BeanManager.addConfigFile("resources/bean/excalibur.properties");
	}

	static BaseBeanManagerSchemaBean executa(String comando) throws Exception {
		BaseBeanManagerSchemaBean schema = (BaseBeanManagerSchemaBean) BeanManager.getBeanParameterInstance("BeanManager");
		BaseBeanManagerBean bean = (BaseBeanManagerBean) BeanManager.getBeanInstance("BeanManager");
		schema.setComando(comando);
		bean.setParameter(schema);
		bean.execute();
		return schema;
	}

	@Test
	public void listaBeansEValidacoes() throws Exception {
		ArrayList nomes = new ArrayList();
		for (Iterator it = executa("LSTBEAN").getAllBeans().iterator(); it.hasNext();) {
			BaseBeanManagerSchemaBean.BeansGroupBean b = (BaseBeanManagerSchemaBean.BeansGroupBean) it.next();
			nomes.add(b.getNome() + "=" + b.getClasse() + "/" + b.getVersao());
		}
		// The list itself is the assertion message, so a failure shows every name=class/version
		// entry that was found.
		assertTrue(nomes.toString(), nomes.contains("BeanManager=com.ralsafen.admin.bean.BeanManager.BeanManagerBeanDelegate/1.0.0"));
		assertEquals("Administracao dos beans", BeanManager.getBeanDescription("BeanManager"));

		BaseBeanManagerSchemaBean.ValidationsGroupBean v = (BaseBeanManagerSchemaBean.ValidationsGroupBean) executa("LSTVAL").getAllValidations().iterator().next();
		assertEquals("Mandatory", v.getNome());
		assertEquals("com.ralsafen.framework.bean.validate.MandatoryValidator", v.getClasse());
		try {
			// A null value must raise ValidateException with a message ending in the validator's
			// text; reaching fail means the value was accepted.
			BeanManager.getValidationInstance("Mandatory").validate(null);
			fail();
		} catch (ValidateException e) {
			assertTrue(e.getMessage().endsWith("Campo nao Preenchido"));
		}
		// A non-empty value passes without an exception.
		BeanManager.getValidationInstance("Mandatory").validate("x");
	}

	/** Schema cujo add recebe uma interface */
	public static class EsquemaDeListas {
		/**
		 * addGrupos declares List rather than ArrayList, so the next test shows that addGroup
		 * finds an add method whose parameter type is only a supertype of the value.
		 */
		public ArrayList grupos = new ArrayList();

		public void addGrupos(java.util.List grupo) {
			grupos.add(grupo);
		}
	}

	@Test
	public void addGroupAceitaUmaImplementacaoDoParametro() {
		EsquemaDeListas schema = new EsquemaDeListas();
		ArrayList grupo = new ArrayList();
		BusinessBeanUtils.addGroup(schema, "grupos", grupo);
		// assertSame checks that the very list passed in was stored.
		assertSame(grupo, schema.grupos.get(0));
	}

	@Test
	public void comandoInvalidoRecusado() {
		try {
			executa("XPTO");
			fail();
		} catch (Exception e) {
			// The exception message has to name the rejected command, and it also serves as the
			// assertion message.
			assertTrue(e.getMessage(), e.getMessage().contains("Comando [XPTO] invalido"));
		}
	}
}
