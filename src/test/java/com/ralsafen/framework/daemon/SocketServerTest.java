/*
 * Runs SocketServer as a separate JVM on a free port with a temporary working folder, then talks
 * to it through ClientSocket and through the MonitorUpload applet. The server is started once for
 * the class and destroyed after all tests, so both tests share its port and base folder. Files are
 * laid out on disk beforehand, and the results are checked by where files end up after upload,
 * listing and download.
 */
package com.ralsafen.framework.daemon;

import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** O daemon de transferencia de arquivos, o cliente e o applet. */
public class SocketServerTest {

	static Process servidor;
	static int porta;
	static File base;

	@BeforeClass
	public static void iniciaServidor() throws Exception {
		// Binding port 0 gets a free port from the OS; the socket is closed at once so the child
		// process can bind that port.
		ServerSocket livre = new ServerSocket(0);
		porta = livre.getLocalPort();
		livre.close();
		base = Files.createTempDirectory("daemon").toFile();
		// The child uses the same java executable and classpath and receives the port and the
		// folder names "in" and "out"; directory(base) makes those folders relative to the temp
		// folder.
		servidor = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				SocketServer.class.getName(), String.valueOf(porta), "in", "out").directory(base).inheritIO().start();
		// Tries to connect up to 100 times, 100 ms apart (about 10 s), and returns as soon as the
		// server accepts a connection.
		for (int i = 0; i < 100; i++) {
			try {
				new Socket("127.0.0.1", porta).close();
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		fail("servidor nao subiu");
	}

	@AfterClass
	public static void paraServidor() {
		servidor.destroy();
	}

	/**
	 * Creates the missing folders, writes the text as the file's content and returns the file.
	 */
	static File escreve(File pasta, String nome, String conteudo) throws Exception {
		pasta.mkdirs();
		File f = new File(pasta, nome);
		Files.write(f.toPath(), conteudo.getBytes());
		return f;
	}

	@Test(timeout = 20000)
	public void clienteEnviaListaBaixaEFecha() throws Exception {
		File local = new File(base, "cliente");
		File servidorBase = new File(base, "in/servidor");
		escreve(local, "a.txt", "proposta A");
		escreve(local, "b.txt", "proposta B");
		// Files placed in the Proc and Erros subfolders of origin ORIG are what the DownloadProc
		// and DownloadErros requests fetch.
		escreve(new File(servidorBase, "ORIG/Proc"), "a.ret", "retorno A");
		escreve(new File(servidorBase, "ORIG/Erros"), "b.err", "erro B");
		File retornos = new File(base, "retornos");
		retornos.mkdirs();

		Socket s = new Socket("127.0.0.1", porta);
		// ObjectInputStream's constructor blocks until it reads the peer's stream header, so the
		// output stream, which sends ours, is created first.
		ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
		ObjectInputStream in = new ObjectInputStream(s.getInputStream());
		ClientSocket cs = new ClientSocket();
		// The calls keep the session order: upload, list, the two downloads, then fim to end the
		// session.
		cs.uploadFiles(local.getPath() + File.separator, "ORIG", servidorBase.getPath(), s, out);
		cs.listFiles(s, out, in, "Recebidos");
		cs.downloadFiles(retornos.getPath() + File.separator, "DownloadProc", "ORIG", servidorBase.getPath(), s, out, in);
		cs.downloadFiles(retornos.getPath() + File.separator, "DownloadErros", "ORIG", servidorBase.getPath(), s, out, in);
		cs.fim(s, out);
		s.close();

		// Uploaded files land in ORIG/Recebidos on the server side.
		assertEquals("proposta B", new String(Files.readAllBytes(new File(servidorBase, "ORIG/Recebidos/b.txt").toPath())));
		assertEquals("retorno A", new String(Files.readAllBytes(new File(retornos, "a.ret").toPath())));
		assertEquals("erro B", new String(Files.readAllBytes(new File(retornos, "b.err").toPath())));
		// A downloaded file is removed from its server folder.
		assertFalse(new File(servidorBase, "ORIG/Proc/a.ret").exists());
		assertFalse(new File(servidorBase, "ORIG/Erros/b.err").exists());

		// uma base fora da pasta do servidor (in) e recusada: nada e gravado
		s = new Socket("127.0.0.1", porta);
		try {
			// The server closes the connection for this base, so the client may throw
			// ToolsTransferException, which is expected here.
			cs.uploadFiles(local.getPath() + File.separator, "ORIG", new File(base, "fora").getPath(), s, new ObjectOutputStream(s.getOutputStream()));
		} catch (ToolsTransferException e) {
			// o servidor fechou a conexao
		}
		s.close();
		// The half-second pause lets any late write by the server happen before the test checks
		// that the folder is absent.
		Thread.sleep(500);
		assertFalse(new File(base, "fora").exists());
	}

	@Test(timeout = 30000)
	public void appletEnviaEMoveParaEnviados() throws Exception {
		// Applet parameters that the stub below returns by name.
		final HashMap parametros = new HashMap();
		File dir = new File(base, "applet");
		File servidorBase = new File(base, "in/servidorApplet");
		parametros.put("Debug", "S");
		parametros.put("Diretorio", dir.getPath());
		parametros.put("DirServer", servidorBase.getPath());
		parametros.put("Origem", "LOJA1");
		parametros.put("Server", "127.0.0.1");
		parametros.put("Port", String.valueOf(porta));
		MonitorUpload applet = new MonitorUpload();
		// o navegador: entrega os parametros do applet
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String nome) { return (String) parametros.get(nome); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int largura, int altura) { }
		});
		applet.init();
		// The proposal goes into the Envio folder of origin LOJA1 under Diretorio, after init and
		// before start.
		escreve(new File(dir, "LOJA1/Envio"), "p1.txt", "proposta 1");
		applet.start();
		try {
			File recebido = new File(servidorBase, "LOJA1/Recebidos/p1.txt");
			File enviado = new File(dir, "LOJA1/Enviados/p1.txt");
			// Waits until the server copy exists with all 10 bytes of "proposta 1" and the local
			// file has moved to Enviados; the 30 s test limit bounds the wait.
			while (!(recebido.exists() && enviado.exists() && recebido.length() == 10)) {
				Thread.sleep(200);
			}
			assertFalse(new File(dir, "LOJA1/Envio/p1.txt").exists());
		} finally {
			// Stops the applet even when an assertion fails.
			applet.stop();
		}
	}
}
