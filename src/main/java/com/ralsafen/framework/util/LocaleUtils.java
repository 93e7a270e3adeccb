/*
 * Resolves a locale string for each user and maps thread ids to users, through one lazily created
 * shared instance. A locale lookup first checks the cache of user locales. On a miss it loads the
 * getter class through a ServletClassLoader, asks a new instance for the locale, and caches either
 * that answer or the JVM default. getCurrentLocaleByThreadId joins the two maps, so a thread
 * registered with setThreadIdUser gets its user's locale and any other thread gets the default.
 */
package com.ralsafen.framework.util;

import com.ralsafen.framework.locale.LocaleGetter;
import com.ralsafen.framework.locale.ThreadIdUserHashtable;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.security.ServletClassLoader;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
	Define o locale do usuario atual.
	O locale especifico eh obtido atraves da classe definida
	na propriedade de sistema user.locale.getter.class
	(por padrao, LocaleGetter).
*/
public class LocaleUtils
{
	private ClassLoader loader = null;
	private ClassLoader wrappedLoader = null;

	private String localeGetterClass = "";
	private LocaleUtils ()
	{
		Logger log = LoggerManager.getLogger(ExcaliburUtils.EXCALIBUR_LOGGER);

		userLocales = new Hashtable<String, String> ();
		threadIdUsers = new ThreadIdUserHashtable();

		localeGetterClass = System.getProperty ("user.locale.getter.class");
		// A missing or blank property falls back to LocaleGetter. The name is read only once, when
		// the instance is built.
		if (null == localeGetterClass ||
				"".equals(localeGetterClass.trim()))
		{
			localeGetterClass = LocaleGetter.class.getName();
		}

		log.debug("user.locale.getter.class = [" + localeGetterClass + "]");
	}

	private static String localeType;
	private Hashtable<String, String> userLocales;
	private ThreadIdUserHashtable threadIdUsers;
	private static LocaleUtils instance;

	public static synchronized LocaleUtils getInstance()
	{
		if (instance == null)
		{
			instance = new LocaleUtils ();
		}
		return instance;
	}

	public void setThreadIdUser (long threadId, String user)
	{
		threadIdUsers.put (Long.valueOf(threadId), user);
	}

	public void dropThreadIdUser (String user)
	{
		// Advances the value and key enumerations in step, so each value is paired with its own
		// thread id, and removes every id that maps to this user.
		if (threadIdUsers.contains (user))
		{
			Enumeration<String> valores = threadIdUsers.elements();
			Enumeration<Long> chaves = threadIdUsers.keys();

			while (valores.hasMoreElements())
			{
				String valor = valores.nextElement();
				Long chave = chaves.nextElement();
				if (user.equals(valor))
				{
					threadIdUsers.remove (chave);
				}
			}
		}
	}

	public String getThreadIdUser (long threadId)
	{
		// An unknown thread id gives "" rather than null, which getCurrentLocaleByThreadId treats
		// as no user.
		if (! threadIdUsers.containsKey(threadId))
		{
			return "";
		}

		return threadIdUsers.get (threadId);
	}

	public void dropAllThreadIdUsers()
	{
		threadIdUsers.clear();
		return;
	}

	public String getCurrentLocaleByThreadId (long threadId)
	{
		String user = getThreadIdUser(threadId);
		if (null == user ||
				"".equals(user))
		{
			return getDefault ();
		}

		return getCurrentLocale (user);
	}

	public void setCurrentLocale (String user, String sLocale)
	{
		userLocales.put (user, sLocale);
	}

	public void dropCurrentLocale (String user)
	{
		userLocales.remove (user);
	}

	public void dropAllCurrentLocales()
	{
		userLocales.clear();
		return;
	}

	public String getCurrentLocale (String key)
	{
		if (userLocales.containsKey(key))
		{
			return userLocales.get(key);
		}

		// A miss is cached even when it falls back to the default, so later calls for the same
		// user skip the getter class until dropCurrentLocale or dropAllCurrentLocales clears the
		// entry.
		String specificLocale = getSpecificLocale (key);
		if (null == specificLocale ||
				"".equals(specificLocale))
		{
			setCurrentLocale (key, getDefault ());
			return getDefault ();
		}

		setCurrentLocale (key, specificLocale);
		return specificLocale;
	}

	public String getSpecificLocale (String key)
	{
		String result = "";
		try
		{
			// A new getter instance is created on each call. Any failure is printed and leaves the
			// result as "", which getCurrentLocale turns into the default.
			Class oClasse = getLoader().loadClass (localeGetterClass);
			LocaleGetter localeGetter = null;
			localeGetter = (LocaleGetter) createInstance (oClasse, null, null);
			result  = localeGetter.getSpecificLocale (key);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	public static String getDefault ()
	{
		return Locale.getDefault().toString();
	}

	public static String getLocaleType()
	{
		return localeType;
	}

	public static void setLocaleType(String localeType)
	{
		LocaleUtils.localeType = localeType;
	}

	/**
	 * Rebuilds the ServletClassLoader whenever the calling thread's context loader differs from
	 * the last one seen, using the system loader if the context loader is null. Otherwise it
	 * reuses the cached wrapper.
	 */
	private synchronized ClassLoader _getLoader()
	{
		if (wrappedLoader != Thread.currentThread().getContextClassLoader())
		{
			wrappedLoader = Thread.currentThread().getContextClassLoader();
			if (wrappedLoader == null)
				wrappedLoader = ClassLoader.getSystemClassLoader();
			loader = null;
		}
		if (loader == null)
			loader = new ServletClassLoader(wrappedLoader);
		return loader;
	}

	private static synchronized ClassLoader getLoader()
	{
		return LocaleUtils.getInstance()._getLoader();
	}

	/**
	 * Uses the no-argument constructor when params is null, otherwise the constructor matching
	 * types. Any lookup or construction failure ends in an Exception.
	 */
	private static Object createInstance (Class classe, Object params[], Class types[])
		throws Exception
	{
		Constructor constructor = null;
		Object result = null;

		if (params == null)
		{
			if (types != null)
			{
				// caso o usuario tenha informado o tipo de parametro
				// porem o parametro nao tenha sido informado
				throw new IllegalArgumentException ("Parametro nulo com tipo informado");
			}

			// executa o construtor default
			try
			{
				result = classe.newInstance();
			}
			catch (Exception temp)
			{
				result = null;
			}
		}
		else
		{
			try
			{
				constructor = classe.getConstructor(types);
			}
			catch (Exception e)
			{
				constructor = null;
			}

			if (constructor == null)
			{
				throw new Exception ("Construtor inexistente [" + classe.getName() + "]");
			}

			try
			{
				result = constructor.newInstance (params);
			}
			catch (Exception temp)
			{
				result = null;
			}
		}

		if (result == null)
		{
			throw new Exception ("Erro de Instanciacao");
		}

		return result;
	}
}
