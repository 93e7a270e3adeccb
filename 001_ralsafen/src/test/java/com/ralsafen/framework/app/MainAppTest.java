package com.ralsafen.framework.app;

import static org.junit.Assert.*;

import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.sqldinamico.SQLFactory;
import com.ralsafen.framework.tests.AppTeste;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** J29: o programa batch AppTeste sobre MainApp. */
public class MainAppTest {

	@Test
	public void rodaAppTeste() throws Exception {
		final ArrayList passos = new ArrayList();
		new AppTeste() {
			public boolean execute() {
				passos.add("execute");
				return super.execute() || passos.size() < 2;
			}

			public void destroy() {
				passos.add("destroy");
			}

			public void exit() {
				passos.add("exit");
			}
		}.run(new String[0]);

		assertEquals(Arrays.asList("execute", "execute", "destroy", "exit"), passos);
		assertEquals(System.getProperty("user.dir") + "/log", LoggerManager.getDirLog());
		// resources/sql/oracle, pasta que o init nomeou
		assertEquals("P", SQLFactory.getSQLDescriptor("excprotesteleituracursor").getTipo());
	}
}
