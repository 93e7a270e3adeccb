/*
 * Base class for batch programs. run calls the subclass's init first, so init is where the setters
 * fill the configuration lists. Each entry is then passed through Eval and registered in this
 * order: log4j files and log directory, bean files, database files, SQL directories, and finally
 * the ConfigBuilder XML. After that, execute is called repeatedly until it returns false, and then
 * destroy and exit run once. Lists that are never set stay empty and their step does nothing. A
 * null log4jdir skips setting the log directory.
 */
package com.ralsafen.framework.app;

import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.config.ConfigBuilder;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.sqldinamico.ConnManager;
import com.ralsafen.framework.sqldinamico.SQLFactory;
import com.ralsafen.framework.util.Eval;

/**
 * Base dos programas batch: a subclasse informa em <code>init</code> os
 * arquivos de configuracao, que sao carregados na ordem do ConfigServlet, e
 * <code>execute</code> e chamado enquanto retornar <code>true</code>.
 */
public abstract class MainApp {

	/**
	 * Empty by default, so run can loop over them without null checks when a subclass never calls
	 * the setter.
	 */
	private String[] beanserverini = new String[0];
	private String[] configxml = new String[0];
	private String[] databaseini = new String[0];
	private String[] sqldir = new String[0];
	private String[] log4jini = new String[0];
	private String log4jdir = null;

	public abstract void init(Object[] args);

	public abstract boolean execute();

	public abstract void destroy();

	public abstract void exit();

	/**
	 * Roda o programa: init, configuracao, execute enquanto retornar true,
	 * destroy e exit
	 */
	public void run(String[] args) {
		// This must come first, because the lists read below are only filled by the setter calls
		// the subclass makes in init.
		init(args);

		Eval eval = Eval.getInstance();
		// Log configuration is registered before getLogger is called, ahead of every other
		// configuration step.
		for (int i = 0; i < log4jini.length; i++) {
			LoggerManager.addConfigFile((String) eval.evaluate(log4jini[i]));
		}
		if (log4jdir != null) {
			LoggerManager.setDirLog((String) eval.evaluate(log4jdir));
		}
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace(">> MainApp.run()");
		for (int i = 0; i < beanserverini.length; i++) {
			BeanManager.addConfigFile((String) eval.evaluate(beanserverini[i]));
		}
		for (int i = 0; i < databaseini.length; i++) {
			ConnManager.addConfigFile((String) eval.evaluate(databaseini[i]));
		}
		for (int i = 0; i < sqldir.length; i++) {
			SQLFactory.addDiretorioXML((String) eval.evaluate(sqldir[i]));
		}
		// ConfigBuilder files are built last, after the beans, connections and SQL directories
		// have been registered.
		for (int i = 0; i < configxml.length; i++) {
			ConfigBuilder.getInstance().build((String) eval.evaluate(configxml[i]));
		}

		// An execute that returns true three times and then false runs four times and logs three
		// traces.
		while (execute()) {
			log.trace("MainApp.execute() pediu nova execucao");
		}
		// Teardown runs only after execute returns false: destroy first, then exit.
		destroy();
		exit();
		log.trace("<< MainApp.run()");
	}

	public void setBeanserverini(String[] beanserverini) {
		this.beanserverini = beanserverini;
	}

	public void setConfigxml(String[] configxml) {
		this.configxml = configxml;
	}

	public void setDatabaseini(String[] databaseini) {
		this.databaseini = databaseini;
	}

	public void setSqldir(String[] sqldir) {
		this.sqldir = sqldir;
	}

	public void setLog4jini(String[] log4jini) {
		this.log4jini = log4jini;
	}

	public void setLog4jdir(String log4jdir) {
		this.log4jdir = log4jdir;
	}
}
