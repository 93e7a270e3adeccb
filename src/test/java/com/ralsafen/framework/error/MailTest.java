/*
 * Tests the error-mail sender and UtilMail against a GreenMail SMTP server on loopback. The server
 * runs on a free port, which the tests publish through the mail.smtp.port system property.
 * ErrorManager is configured from in-memory properties text via configura, so each check sets its
 * own recipients, server and send2vendor flag. Received mail is read back from GreenMail and
 * purged, so the counts in the next check start from zero.
 */
package com.ralsafen.framework.error;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ralsafen.framework.error.sender.ErrorSender;
import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.util.SendMailException;
import com.ralsafen.framework.util.UtilMail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** E-mail de erro e UtilMail, contra o GreenMail em loopback. */
public class MailTest {

	static GreenMail greenMail;

	@BeforeClass
	public static void inicia() throws Exception {
		ServerSocket livre = new ServerSocket(0);
		int porta = livre.getLocalPort();
		livre.close();
		greenMail = new GreenMail(new ServerSetup(porta, "127.0.0.1", "smtp"));
		greenMail.start();
		// The port reaches the senders only through this system property, so it is set before any
		// send.
		System.setProperty("mail.smtp.port", String.valueOf(porta));
	}

	@AfterClass
	public static void para() {
		greenMail.stop();
	}

	/**
	 * Lists two mailboxes, so a single send produces two received messages.
	 */
	static void configura(String send2vendor) {
		ErrorManager.setConfigFile(new ByteArrayInputStream(("errors.subject=Erro no teste\nerrors.server=127.0.0.1\nerrors.mailbox=suporte@localhost, dev@localhost\n"
				+ "errors.sender=ralsafen@localhost\nerrors.send2vendor=" + send2vendor + "\nerrors.type=text/plain\n").getBytes()));
	}

	@Test
	public void emailDeErroSoComSend2Vendor() throws Exception {
		configura("true");
		ErrorSender sender = new ErrorSender();
		sender.setMessage("falhou");
		// With send2vendor true, send returns true; GreenMail keeps one copy per recipient, giving
		// two messages, each listing both TO addresses.
		assertTrue(sender.send());
		MimeMessage[] recebidas = greenMail.getReceivedMessages();
		assertEquals(2, recebidas.length);
		assertEquals("Erro no teste", recebidas[0].getSubject());
		assertEquals(2, recebidas[0].getRecipients(Message.RecipientType.TO).length);

		configura("false");
		// With false, send returns false and nothing new arrives, so the count stays at 2.
		assertFalse(sender.send());
		assertEquals(2, greenMail.getReceivedMessages().length);
		greenMail.purgeEmailFromAllMailboxes();

		try {
			// A configuration without the server property is rejected with a BusinessException
			// whose message ends in "Server vazio".
			ErrorManager.setConfigFile(new ByteArrayInputStream("errors.subject=x\n".getBytes()));
			fail();
		} catch (BusinessException e) {
			assertTrue(e.getMessage().endsWith("Server vazio"));
		}
	}

	@Test
	public void utilMailComAnexoECopia() throws Exception {
		File anexo = Files.createTempFile("anexo", ".txt").toFile();
		Files.write(anexo.toPath(), "conteudo do anexo".getBytes());
		// The recipient maps go from address to display name, and the attachment list holds file
		// paths.
		HashMap para = new HashMap();
		para.put("cliente@localhost", "Cliente");
		HashMap copia = new HashMap();
		copia.put("gerente@localhost", "Gerente");
		ArrayList arquivos = new ArrayList();
		arquivos.add(anexo.getPath());
		UtilMail.send("127.0.0.1", "Relatorio", "segue o anexo", "ralsafen@localhost", "Ralsafen", para, copia, "text/plain", arquivos);

		MimeMessage recebida = greenMail.getReceivedMessagesForDomain("localhost")[0];
		assertEquals("Relatorio", recebida.getSubject());
		assertEquals(1, recebida.getRecipients(Message.RecipientType.CC).length);
		MimeMultipart partes = (MimeMultipart) recebida.getContent();
		// The attachment is the second body part and keeps the temp file's name.
		assertEquals(anexo.getName(), partes.getBodyPart(1).getFileName());
		greenMail.purgeEmailFromAllMailboxes();

		try {
			// An empty recipient map makes send throw SendMailException before anything is sent.
			UtilMail.send("127.0.0.1", "Relatorio", "x", "ralsafen@localhost", "Ralsafen", new HashMap(), null, "text/plain", null);
			fail();
		} catch (SendMailException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("E-mail de Destino Vazio"));
		}
	}
}
