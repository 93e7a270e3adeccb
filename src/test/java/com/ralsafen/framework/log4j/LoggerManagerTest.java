package com.ralsafen.framework.log4j;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** O arquivo do log4j escreve no diretorio dado a setDirLog, mesmo depois de um arquivo que nao pode ser lido. */
public class LoggerManagerTest {

	/**
	 * A missing file must throw IllegalArgumentException naming the file, and the manager must
	 * still work afterwards.
	 */
	@Test
	public void escreveNoDiretorioDeLog() throws Exception {
		try {
			LoggerManager.addConfigFile("resources/log4j/naoexiste.properties");
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("naoexiste"));
		}
		File dir = Files.createTempDirectory("log").toFile();
		// The log directory is set before the config file is added, so the file appender in that
		// config writes into the temp directory.
		LoggerManager.setDirLog(dir.getPath());
		LoggerManager.addConfigFile("resources/log4j/excalibur.properties");
		assertEquals(dir.getPath(), LoggerManager.getDirLog());

		LoggerManager.getLogger("com.ralsafen.framework").info("mensagem de teste");

		// The file is read right after one info call, so this passes only if the appender has
		// already written the line by then.
		String log = new String(Files.readAllBytes(new File(dir, "excalibur.log").toPath()));
		assertTrue(log, log.contains("INFO  [com.ralsafen.framework] mensagem de teste"));
	}
}
