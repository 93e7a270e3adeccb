/*
 * Expands ${name} placeholders in a string into Java system property values, through one lazily
 * created shared instance.
 */
package com.ralsafen.framework.util;

import com.ralsafen.framework.exception.BusinessException;

public class Eval
{
	private static Eval instance = null;

	private Eval() { }

	public Object evaluate (String expression)
	{
		if (expression == null)
		{
			return null;
		}

		int inicio;
		StringBuffer buffer = new StringBuffer (expression);

		// Each pass searches again from the start, so a substituted value that itself contains
		// ${...} is expanded too. "a${user.dir}b" becomes "a", then the property value, then "b".
		while ((inicio = buffer.indexOf("${")) >= 0)
		{
			int fim;
			if ((fim = buffer.indexOf("}", inicio)) < 0)
			{
				throw new IllegalStateException ("Erro no parser da expressao");
			}

			// ok, evaluate now
			String argumento = buffer.substring(inicio + 2, fim);
			String valor = System.getProperty (argumento);

			// An unknown name fails instead of being left in place.
			if (valor == null)
			{
				throw new BusinessException ("Environment [" + argumento + "] nao encontrado");
			}

			// replace it
			buffer.replace(inicio, fim + 1, valor);
		}

		return buffer.toString();
	}

	public static synchronized Eval getInstance()
	{
		if (instance == null)
		{
			instance = new Eval ();
		}

		return instance;
	}

	public static void main (String args[])
	{
		Eval eval = Eval.getInstance ();
		System.out.println (eval.evaluate ("${user.dir}"));
	}
}
