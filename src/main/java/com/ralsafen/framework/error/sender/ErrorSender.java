package com.ralsafen.framework.error.sender;

import com.ralsafen.framework.error.ErrorManager;
import com.ralsafen.framework.exception.BusinessException;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Classe para enviar mensagens de erro
 */
public class ErrorSender {
	/**
	 * assunto a ser utilizado na mensagem
	 */
	private String subject = null;

	/**
	 * caixa de correio para envio do erro
	 */
	private String mailbox = null;

	/**
	 * se deve enviar email para um fornecedor
	 */
	private Boolean mail2vendor = null;

	/**
	 * MIME content type handed to setContent; when null, send() uses ErrorManager.getType().
	 */
	private String type = null;
	/**
	 * mensagem para ser enviada
	 */
	private String message = null;

	/**
	 * All fields start null, so send() takes every missing value except the message from
	 * ErrorManager.
	 */
	public ErrorSender(){
		subject = null;
		mailbox = null;
		mail2vendor = null;
		message = null;
	}

	public String getType() {
		return type;
	}

	public String getSubject() {
		return subject;
	}



	public String getMailbox() {
		return mailbox;
	}



	public Boolean getMail2vendor() {
		return mail2vendor;
	}



	public String getMessage() {
		return message;
	}



	public void setType(String type) {
		this.type = type;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}



	public void setMailbox(String mailbox) {
		this.mailbox = mailbox;
	}



	public void setMail2vendor(Boolean mail2vendor) {
		this.mail2vendor = mail2vendor;
	}



	public void setMessage(String message) {
		this.message = message;
	}


	/***************************************************************************
	 * Envia o e-mail de erro
	 */
	public Boolean send() {

		//Strings auxiliares caso os default sejam aplicados
		String subject = null;
		String mailbox = null;
		Boolean mail2vendor = null;
		String message = null;
		String type = null;
		Boolean bResult = false;

		try{

			//caso nao tenha algum campo, assumir o do ErrorManager
			subject = this.subject;
			mailbox = this.mailbox;
			mail2vendor = this.mail2vendor;
			message = this.message;
			type = this.type;

			// Only the message is mandatory. Defaults are filled into locals, so the fields stay
			// null and each call reads ErrorManager again.
			if(message == null)
				throw new BusinessException("Mensagem vazia");
			if(subject == null)
				subject = ErrorManager.getSubject();
			if(mailbox == null)
				mailbox = ErrorManager.getMailBox();
			if(mail2vendor == null)
				mail2vendor = ErrorManager.getSend2Vendor();
			if(type == null)
				type = ErrorManager.getType();

			// If mail2vendor resolves to false, nothing is sent and false is returned. True is
			// returned only after Transport.send completes.
			if(mail2vendor){
				// Get system properties
				Properties properties = System.getProperties();

				// Setup mail server
				properties.put("mail.smtp.host", ErrorManager.getServer());

				// Get the default Session object.
				Session session = Session.getDefaultInstance(properties,null);

				// Create a default MimeMessage object.
				MimeMessage mimemessage = new MimeMessage( session );

				// The mailbox may list several comma-separated addresses; false selects the
				// non-strict parse.
				InternetAddress[] ainternetaddress = InternetAddress.parse(mailbox, false);

				// Set To: header field of the header.
				mimemessage.setRecipients(Message.RecipientType.TO, ainternetaddress);

				// Set From: header field of the header.
				mimemessage.setFrom(new InternetAddress(ErrorManager.getSender()));

				// Set Subject: header field
				mimemessage.setSubject(subject);

				// Now set the actual message
				mimemessage.setContent(message, type);

				// Send message
				Transport.send(mimemessage);

				bResult = true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			// Every failure, including the empty-message check above, becomes this one
			// BusinessException. The cause appears only in the printed stack trace.
			throw new BusinessException("Erro ao enviar mail de erro");
		}
		return(bResult);
	}

	public static void main (String[] args){
		ErrorManager.setConfigFile("C:\\Java\\_Desv\\caw\\WEB-INF\\application.properties");
		ErrorSender sender = new ErrorSender();
		sender.setMessage("teste");
		sender.send();
	}

}//end ErrorSender
