/*
 * Builds and sends one SMTP message through JavaMail in a single static call. The recipient maps
 * go from address to display name and become the TO and optional CC lists. The body gets the given
 * content type; when files are listed the message becomes a multipart whose first part is the body
 * and whose other parts are the files as attachments. Any failure, the input checks included, is
 * rethrown as SendMailException carrying only the original message text. The main method sends a
 * sample HTML message with two attachments.
 */
package com.ralsafen.framework.util;

import com.ralsafen.framework.exception.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class UtilMail {
	public static void send(String smtpHost, String subject, String message, String senderEmail, String senderName, HashMap mailTo, HashMap mailCC , String type , ArrayList files) throws SendMailException {

		try {
			// A null message or subject, or no TO recipient, fails before any session is built;
			// empty strings pass.
			if (message == null) throw new BusinessException("Mensagem vazia");
			if (subject == null) throw new BusinessException("Subject Vazio");

			if (mailTo == null || mailTo.size() < 1) throw new BusinessException("E-mail de Destino Vazio");

			// This is the JVM-wide system properties object, so the host setting remains visible
			// to later code.
			Properties properties = System.getProperties();
			properties.put("mail.smtp.host", smtpHost);

			Session session = Session.getDefaultInstance(properties, null);

			MimeMessage mimemessage = new MimeMessage(session);

			Iterator it = mailTo.keySet().iterator();
			int i = 0;
			// Sized to the map; keys are addresses and values display names, filled in the map's
			// iteration order.
			InternetAddress to[] = new InternetAddress[mailTo.size()];
			while(it.hasNext()) {
				String eMail = (String) it.next();
    			to[i++] = new InternetAddress(eMail, (String) mailTo.get(eMail));
			}
			mimemessage.addRecipients(Message.RecipientType.TO, to);
			
			// CC is optional; null or empty adds no CC recipients.
			if (mailCC != null && mailCC.size() > 0) {
				it = mailCC.keySet().iterator();
				i = 0;
				InternetAddress cc[] = new InternetAddress[mailCC.size()];
				while(it.hasNext()) {
					String eMail = (String) it.next();
	    			cc[i++] = new InternetAddress(eMail, (String) mailCC.get(eMail));
				}
				mimemessage.addRecipients(Message.RecipientType.CC, cc);
			}
			
			mimemessage.setFrom(new InternetAddress(senderEmail, senderName));
			mimemessage.setSubject(subject);

			/*Se estiver configurado para gerar o e-mail com anexo(s).
			 */
			if(files != null && files.size() > 0){
				MimeBodyPart bodyMessage = new MimeBodyPart();
				// type is a MIME type string such as "text/html;charset=iso8859-1", as main
				// passes.
				bodyMessage.setContent(message, type);
				Multipart mp = new MimeMultipart();
				mp.addBodyPart(bodyMessage);
				
				for(i=0; i < files.size(); i++){
					String fileName = (String)files.get(i);
					MimeBodyPart bodyAttach = new MimeBodyPart();
					FileDataSource fds = new FileDataSource(fileName);
					bodyAttach.setDataHandler(new DataHandler(fds));
					// Uses only the file name from the path, not the full path.
					bodyAttach.setFileName(fds.getName());
					mp.addBodyPart(bodyAttach);
				}
				
				mimemessage.setContent(mp);
				mimemessage.saveChanges();
			} else {
				mimemessage.setContent(message, type);
			}

			Transport.send(mimemessage);
		} catch (Exception er) {
			// Checked and unchecked exceptions alike end here; the cause itself is not attached.
			throw new SendMailException("Erro ao enviar o e-mail: " + er.getMessage());
		}
	}

	/**
	 * Para teste
	 * @param args
	 */
	public static void main(String[] args) {
		String smtpHost = "192.168.0.93";
		String subject = "TesteSQL do UtilMail";
		String senderEmail = "remetente@mail.example";
		String senderName = "Remetente Teste";
		HashMap to = new HashMap();
		to.put("remetente@mail.example", "Remetente Teste");
        to.put("destinatario@mail.example", "Destinatario Teste");
		HashMap cc = new HashMap();
        cc.put("copia@mail.example", "Copia Teste");
		StringBuffer sb = new StringBuffer();
		sb.append("<font face=\"verdana\" size=\"2\"><b>Carí\u00adssimo Desenvolvedor,</b><br><br>");
		sb.append("Você foi comtemplado com um e-mail de teste, infelizmente outros virão até que os testes terminem.<br>"); 
		sb.append("Aproveitamos a oportunidade para divulgar nosso site: <a href=\"http://www.empresa.example/\">www.empresa.example </a> <br><br>");
		sb.append("<b>Equipe Tecnologia</b></font>");

		ArrayList files = new ArrayList();
		files.add("c:\\temp\\teste.pdf");
		files.add("c:\\temp\\teste2.pdf");
		
		try {
			send(smtpHost, subject, sb.toString(), senderEmail, senderName, to, cc, "text/html;charset=iso8859-1", files);
		} catch (SendMailException e) {
            e.printStackTrace();
        }
		
	}

}
