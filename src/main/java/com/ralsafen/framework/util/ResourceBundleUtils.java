/*
 * Resolves localized message texts from PropertyResourceBundle objects that callers register in an
 * in-memory table, then fills their placeholders with MessageFormat. Each bundle is keyed by a
 * shared static prefix, the bundle name and an optional locale or language suffix, and lookup
 * falls from full locale to language to the unsuffixed name. The locale comes from the caller, or
 * else from the per-thread locale in LocaleUtils with the default as fallback. A missing bundle or
 * key is logged, not thrown. The single instance holds the table, so setModulo and
 * addResourceBundle must run before lookups can succeed.
 */
package com.ralsafen.framework.util;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.PropertyResourceBundle;

/**
 * Classe SINGLETON
 * 
 */
public class ResourceBundleUtils {
	/**
	 * Shared by every caller; getPropertyResourceBundle prepends it plus a dot to each bundle
	 * name, so registered keys must carry the same prefix.
	 */
	private static String modulo = null; //Prefixo do nome dos bundles da aplicação
	private static ResourceBundleUtils instance;

	/* lista de prpperty quem ja foram resolvidas */
	private Hashtable<String,PropertyResourceBundle> hashPropertyResourceBundle = new Hashtable<String,PropertyResourceBundle>();

	private ResourceBundleUtils(){
		// Não faz nada
	}
	
	
	/**
	 * Creates the instance on first call; the bundle table lives on it, so registrations and
	 * lookups must use this same instance.
	 */
	public static ResourceBundleUtils getInstance(){
		if (instance == null){
			instance = new ResourceBundleUtils();
		}
		return instance;
	}
	
	/**
	 * Returns the text unchanged when it is null or blank or there are no arguments, so quotes and
	 * braces then stay as written; otherwise "Total {0}" with {3} gives "Total 3".
	 */
	public static String formatBundleParms(String bundleMessage, Object[] messageArgs) {
		if (bundleMessage == null || "".equals(bundleMessage.trim())) {
			// Nao formata nada
		} else {
			if (messageArgs != null && messageArgs.length > 0) {
				MessageFormat form = new MessageFormat(bundleMessage);
				bundleMessage = form.format(messageArgs);
			}
		}

		return bundleMessage;
	}

	public String getBundleMessage(String messageBundle, String messageKey, Object[] messageArgs, String sLocale) {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace(">> ResourceBundleUtils.getBundleMessage()");

		String bundleMessage = null;

		try {
			// handleGetObject reads only this bundle's own entries, with no parent fallback, and
			// the cast expects string values.
			bundleMessage = (String) (getInstance().getPropertyResourceBundle(messageBundle, sLocale)).handleGetObject(messageKey);

			// A missing key leaves null; a blank value stays as found; both are only logged by the
			// catch below.
			if (bundleMessage == null || "".equals(bundleMessage.trim())) {
				throw new BusinessException((new StringBuilder("Nao foi encontrada a chave [")).append(messageKey).append("] no arquivo [").append(messageBundle).append("] para o Locale [").append(sLocale).append("].").toString());
			}

			bundleMessage = formatBundleParms(bundleMessage, messageArgs);
		} catch (BusinessException e) {
			// Failures, including an unregistered bundle, end here, so the caller gets null or the
			// blank text instead of an exception.
			log.error(e.getShortMessage());
		}

		log.trace("<< ResourceBundleUtils.getBundleMessage()");

		return bundleMessage;
	}

	public String getBundleMessage(String messageBundle, String messageKey, Object[] messageArgs) {
		// Kept if the per-thread lookup below throws.
		String sUserLocale = LocaleUtils.getDefault();

		try{
			sUserLocale = LocaleUtils.getInstance().getCurrentLocaleByThreadId(Thread.currentThread().getId());
		} catch (Exception e){
			
		}
				
		return getBundleMessage(messageBundle, messageKey, messageArgs, sUserLocale);
	}

	public String getBundleMessage(String messageBundle, String messageKey) {

		// With no arguments the text skips MessageFormat entirely.
		return getBundleMessage(messageBundle, messageKey, null);
	}

	/**
	 * Retorna o property do Bundle para o sUserLocale.
	 * 
	 * @param messageBundle
	 * @param sUserLocale
	 * @return ResourceBundle
	 */
	private PropertyResourceBundle getPropertyResourceBundle(String messageBundle, String sUserLocale){
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		log.trace(">> ResourceBundleUtils.getPropertyResourceBundle()");

		PropertyResourceBundle propertyResourceBundle = null;
		boolean achouNoHash = false;
		// Language is the part before the first underscore, "pt" from "pt_BR"; a locale without
		// one yields itself.
		String sUserLanguage = (sUserLocale.split("_"))[0];

		String modulo = getModulo();
		// Example: prefix "app", name "msgs", locale "pt_BR" probe "app.msgs_pt_BR", then
		// "app.msgs_pt", then "app.msgs".
		messageBundle = modulo + "." + messageBundle;

		//Saber se o Locale do usuário é o Locale padrão
		if (!LocaleUtils.getDefault().equals(sUserLocale)){	
			//Procura o property para o sUserLocale completo  
			if (hashPropertyResourceBundle.containsKey(messageBundle + "_" + sUserLocale)){
				propertyResourceBundle = hashPropertyResourceBundle.get(messageBundle + "_" + sUserLocale);
				achouNoHash = true;
				log.trace("Achou no hash: " + messageBundle + "_" + sUserLocale);
			}	
			
			//Procura o property para o sUserLanguage
			if (!achouNoHash){
				if (hashPropertyResourceBundle.containsKey(messageBundle + "_" + sUserLanguage)){
					propertyResourceBundle = hashPropertyResourceBundle.get(messageBundle + "_" + sUserLanguage);
					achouNoHash = true;
					log.trace("Achou no hash: " + messageBundle + "_" + sUserLanguage);
				}	 
			}
		} else {	//Se for o Locale padrão, procura pelo property padrão
			if (hashPropertyResourceBundle.containsKey(messageBundle)){
				propertyResourceBundle = hashPropertyResourceBundle.get(messageBundle);
				achouNoHash = true;
			}
			log.trace("Achou no hash: " + messageBundle);
		}
		
		//Não achou, então procura o property padrão
		if (!achouNoHash){
			if (hashPropertyResourceBundle.containsKey(messageBundle)){
				propertyResourceBundle = hashPropertyResourceBundle.get(messageBundle);
				achouNoHash = true;
			}
			log.trace("Achou no hash: " + messageBundle);
		}	
		
		// Nothing is loaded from files here; only bundles added through addResourceBundle can be
		// found.
		if (propertyResourceBundle == null) {
			throw new BusinessException((new StringBuilder("Nao foi encontrado o arquivo [")).append(messageBundle).append("] para o Locale [").append(sUserLocale).append("].").toString());
		}

		log.trace("<< ResourceBundleUtils.getPropertyResourceBundle()");

		return propertyResourceBundle;
	}


	/**
	 * The key must be the full probe key, prefix and suffix included; an existing entry is
	 * replaced.
	 */
	public void addResourceBundle(String key, PropertyResourceBundle bundle){
		hashPropertyResourceBundle.put(key, bundle);
	}
	
	public static String getModulo() {
		return modulo;
	}


	public static void setModulo(String modulo) {
		ResourceBundleUtils.modulo = modulo;
	}
}
