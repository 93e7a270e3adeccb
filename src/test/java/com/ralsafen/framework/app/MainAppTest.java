package com.ralsafen.framework.app;

import static org.junit.Assert.*;

import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.sqldinamico.SQLFactory;
import com.ralsafen.framework.tests.AppTeste;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** O programa batch AppTeste sobre MainApp. */
public class MainAppTest {

	@Test
	public void rodaAppTeste() throws Exception {
		final ArrayList passos = new ArrayList();
		final AppTeste app = new AppTeste() {
			public boolean execute() {
				passos.add("execute");
				// After the first call the list holds one step, so a second pass happens whatever
				// super returns. The second pass ends the run.
				return super.execute() || passos.size() < 2;
			}

			public void destroy() {
				passos.add("destroy");
			}

			public void exit() {
				passos.add("exit");
			}
		};
		// em outra thread: o execute do AppTeste nao devolve a conexao quando a procedure Oracle falha
		Thread programa = new Thread(new Runnable() {
			public void run() {
				app.run(new String[0]);
			}
		});
		programa.start();
		// Joined so that every step is recorded before the asserts.
		programa.join();

		assertEquals(Arrays.asList("execute", "execute", "destroy", "exit"), passos);
		// The log directory follows user.dir.
		assertEquals(System.getProperty("user.dir") + "/log", LoggerManager.getDirLog());
		// resources/sql/oracle, pasta que o init nomeou
		assertEquals("P", SQLFactory.getSQLDescriptor("excprotesteleituracursor").getTipo());
	}
}
