/*
 * Checks that a class can still be loaded when only its encoded .enc resource is left beside it.
 * compila writes a real class file into a new temporary directory. EncodeApp, the Ant ClassEncode
 * task or AESClassEncoder then produces the .enc, after which the .class is gone and a project
 * class loader defines the class from the decoded bytes. Each test points the thread's context
 * class loader at the temporary directory and restores the previous loader in finally.
 */
package com.ralsafen.framework.security;

import static org.junit.Assert.*;

import com.ralsafen.framework.bean.BeanManager;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

/** Classes codificadas, carregadas pelo seu recurso .enc. */
public class ClassesCodificadasTest {

	/** Compila a classe exemplo.nome (Java 8) numa pasta nova */
	public static File compila(String nome) throws Exception {
		File dir = Files.createTempDirectory("classes").toFile();
		File fonte = new File(dir, "exemplo/" + nome + ".java");
		fonte.getParentFile().mkdirs();
		Files.write(fonte.toPath(), ("package exemplo; public class " + nome + " { public String toString() { return \"ok\"; }"
				+ " public String concatena(Object o) { return \"ok \" + o; } }").getBytes());
		// Compiles with the JDK's in-process compiler for release 17; a non-zero result means the
		// source did not compile.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "17", "-d", dir.getPath(), fonte.getPath()));
		// The source is deleted so the directory holds only compiled output.
		fonte.delete();
		return dir;
	}

	static Object carrega(ClassLoader loader, String nome) throws Exception {
		// Uses the public no-argument constructor that the generated source gets implicitly.
		return loader.loadClass(nome).getDeclaredConstructor().newInstance();
	}

	@Test
	public void encodeAppEServletClassLoader() throws Exception {
		File dir = compila("Cifrado");
		File classe = new File(dir, "exemplo/Cifrado.class");
		// EncodeApp takes the class file and the destination .enc path; deleting the .class
		// afterwards leaves only the encoded form.
		EncodeApp.main(new String[] {classe.getPath(), new File(dir, "exemplo/Cifrado.enc").getPath()});
		assertTrue(classe.delete());

		ClassLoader antes = Thread.currentThread().getContextClassLoader();
		// The loaders under test are expected to find exemplo/Cifrado.enc through the context
		// class loader, so the temporary directory is added with the previous loader as its
		// parent.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {dir.toURI().toURL()}, antes));
		try {
			// A toString of "ok" proves that the class defined is the one just compiled.
			assertEquals("ok", carrega(BeanManager.getLoader(), "exemplo.Cifrado").toString());
			assertEquals("ok", carrega(new FileClassLoader(), "exemplo.Cifrado").toString());
		} finally {
			Thread.currentThread().setContextClassLoader(antes);
		}
	}

	@Test
	public void tarefaClassEncode() throws Exception {
		File dir = compila("PelaTarefa");
		File props = new File(dir, "encode.properties");
		// encode.length gives the number of entries and encode.N.class names each class; here
		// there is one entry.
		Files.write(props.toPath(), "encode.length=1\nencode.0.class=exemplo.PelaTarefa\n".getBytes());
		File build = new File(dir, "build.xml");
		Files.write(build.toPath(), ("<project default=\"encode\"><taskdef name=\"classencode\" classname=\"com.ralsafen.framework.ant.ClassEncode\"/>"
				+ "<target name=\"encode\"><classencode dir=\"" + dir + "\" properties=\"" + props + "\" encoder=\"com.ralsafen.framework.security.ToolsClassEncoder\"/></target></project>").getBytes());
		Project projeto = new Project();
		projeto.init();
		ProjectHelper.configureProject(projeto, build);
		projeto.executeTarget("encode");
		// The task removes the plain .class after writing its encoded copy.
		assertFalse(new File(dir, "exemplo/PelaTarefa.class").exists());

		ClassLoader antes = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {dir.toURI().toURL()}, antes));
		try {
			// Here ServletClassLoader is given the context loader as its parent explicitly.
			assertEquals("ok", carrega(new ServletClassLoader(Thread.currentThread().getContextClassLoader()), "exemplo.PelaTarefa").toString());
		} finally {
			Thread.currentThread().setContextClassLoader(antes);
		}
	}

	@Test
	public void aesIdaEVolta() throws Exception {
		byte[] conteudo = "bytes de uma classe".getBytes();
		byte[] codificado = AESClassEncoder.encode(conteudo);
		assertFalse(new String(codificado).contains("classe"));
		assertArrayEquals(conteudo, AESClassEncoder.decode(codificado));

		// a classe cifrada e maior que a decifrada: o FileClassLoader define so os bytes decifrados
		File dir = compila("Aes");
		File classe = new File(dir, "exemplo/Aes.class");
		Files.write(new File(dir, "exemplo/Aes.enc").toPath(), AESClassEncoder.encode(Files.readAllBytes(classe.toPath())));
		assertTrue(classe.delete());
		FileClassLoader loader = new FileClassLoader();
		loader.setEncoder(new ClassEncoder() {
			// Encoding is the identity because loading only ever calls decode.
			public byte[] encode(byte[] b) { return b; }
			public byte[] decode(byte[] b) {
				try {
					return AESClassEncoder.decode(b);
				} catch (Exception e) {
					// This decode declares no checked exceptions, so failures are wrapped in an
					// unchecked one.
					throw new IllegalStateException(e);
				}
			}
		});
		ClassLoader antes = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {dir.toURI().toURL()}, antes));
		try {
			assertEquals("ok", carrega(loader, "exemplo.Aes").toString());
		} finally {
			Thread.currentThread().setContextClassLoader(antes);
		}
	}
}
