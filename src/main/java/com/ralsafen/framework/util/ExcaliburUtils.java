package com.ralsafen.framework.util;

import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;

/**
	Classe que provera acesso ao Logger do sistema Excalibur
*/
public class ExcaliburUtils
{
	public static final String EXCALIBUR_LOGGER = "com.ralsafen.framework";

	/**
	 * All callers share the one logger named by EXCALIBUR_LOGGER.
	 */
	public static Logger getLogger()
	{
		return LoggerManager.getLogger (EXCALIBUR_LOGGER);
	}
	
}
