/*
 * Compiles a sample class, runs the JavaChangeVersion Ant task on its directory through an
 * in-process Ant project, and reads the class file header to confirm that the version numbers were
 * rewritten.
 */
package com.ralsafen.framework.ant;

import static org.junit.Assert.*;

import com.ralsafen.framework.security.ClassesCodificadasTest;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

/** A tarefa Ant que troca a versao das classes. */
public class JavaChangeVersionTest {

	@Test
	public void trocaAVersaoDeCadaClasse() throws Exception {
		File dir = ClassesCodificadasTest.compila("Versao");
		File build = new File(dir, "build.xml");
		// A minimal build file registers the task and points it at the compiled directory, asking
		// for major 50 and minor 3.
		Files.write(build.toPath(), ("<project default=\"versao\"><taskdef name=\"javachangeversion\" classname=\"com.ralsafen.framework.ant.JavaChangeVersion\"/>"
				+ "<target name=\"versao\"><javachangeversion dir=\"" + dir + "\" major=\"50\" minor=\"3\"/></target></project>").getBytes());
		Project projeto = new Project();
		projeto.init();
		ProjectHelper.configureProject(projeto, build);
		projeto.executeTarget("versao");

		DataInputStream in = new DataInputStream(new FileInputStream(new File(dir, "exemplo/Versao.class")));
		// A class file starts with the magic number, followed by the minor version and then the
		// major version; they are read here in file order, so 3 comes before 50.
		assertEquals(0xCAFEBABE, in.readInt());
		assertEquals(3, in.readUnsignedShort());
		assertEquals(50, in.readUnsignedShort());
		in.close();
	}
}
