/*
 * Scans a directory tree for JSP files and rewrites each one so that include directives naming a
 * .jsp file name the same path ending in .inc. It then renames those included files to .inc.
 * listFiles gathers the paths recursively, listJspIncludeSources rewrites one file in place and
 * returns the include paths it found, and main runs both steps before renaming.
 */
package com.ralsafen.framework.util;

import gnu.regexp.RE;
import gnu.regexp.REMatchEnumeration;
import gnu.regexp.RESyntax;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class JspIncludeConverter
{
	// jsps que serao pesquisados
	private ArrayList listFiles = null;
	private ArrayList listIncludes = null;

	public JspIncludeConverter (ArrayList listFiles)
	{
		this.listFiles = listFiles;
		this.listIncludes = new ArrayList ();
	}

	public static ArrayList listJspIncludeSources (File jsp)
	{
		ArrayList result = new ArrayList ();
		try
		{
			StringBuffer buffer = new StringBuffer ();
			BufferedReader reader = new BufferedReader (new FileReader (jsp.getAbsolutePath()));
			RESyntax res = new RESyntax (RESyntax.RE_SYNTAX_PERL5).setLineSeparator("\n");
			// Matches text such as include file = "menu/top.jsp", where the quoted path contains
			// no whitespace.
			RE reg = new RE ("include[ ]*file[ ]*=[ ]*\"[\\S]*.jsp\"", 10, res);

			String path = jsp.getAbsolutePath ();
			// Keeps the trailing separator, so include paths resolve against the JSP's own
			// directory: /web/a/page.jsp gives /web/a/.
			path = path.substring (0, path.lastIndexOf(File.separator) + 1);

			String linha = null;
			while ( (linha = reader.readLine()) != null)
			{
				REMatchEnumeration en = reg.getMatchEnumeration (linha);
				while (en.hasMoreMatches ())
				{

					String exprFound = "" + en.nextMatch ();

					// Takes the text between the first and last quote, for example menu/top.jsp.
					int inicio = exprFound.indexOf("\"") + 1;
					int fim = exprFound.lastIndexOf("\"");

					String jspinclude = exprFound.substring (inicio, fim);

					result.add (path + jspinclude);

					String newexpr = exprFound.replaceAll (".jsp\"", ".inc\"");
					linha = linha.replaceAll (exprFound, newexpr);
				}
				buffer.append (linha);
				buffer.append ("\n");
			}
			reader.close();

			// The file is written back even when no include was found, and every line now ends in
			// \n.
			FileWriter writer = new FileWriter (jsp.getAbsolutePath());
			writer.write (buffer.toString());
			writer.close();

		}
		catch (Throwable e)
		{
			// o JSP nao foi reescrito: seus includes nao podem ser renomeados
			throw new IllegalStateException("Erro ao converter o JSP [" + jsp + "]: " + e, e);
		}

		return result;
	}

	public static ArrayList listFiles (File dir)
	{
		ArrayList result = new ArrayList ();
		File[] entries = dir.listFiles();
		for (int i = 0; i < entries.length; i++)
		{
			File entry = entries[i];
			if (entry.isDirectory ())
			{
				result.addAll (listFiles (entry));
			}
			else
			{
				if (entry.getAbsolutePath().endsWith(".jsp"))
				{
					result.add (entry.getAbsolutePath());
				}
			}
		}

		return result;
	}

/**
	main do arquivo
*/
	public static void main (String[] args)
	{
		ArrayList listFiles = new ArrayList ();
		if (args.length != 1) { throw new IllegalArgumentException ("Quantidade de parametros incorreta"); }
		File dir = new File (args[0]);
		if ( !dir.exists() ) throw new IllegalArgumentException ("Diretorio inexistente");
		else if ( !dir.isDirectory() ) throw new IllegalArgumentException ("Parametro nao eh um Diretorio");

		ArrayList listModifiedSources = new ArrayList ();
		Iterator iterator = listFiles (dir).iterator();
		while (iterator.hasNext())
		{
			// Every JSP is rewritten before any rename. A path listed twice is skipped the second
			// time, because exists() is then false.
			listModifiedSources.addAll (listJspIncludeSources (new File ("" + iterator.next())));
		}

		iterator = listModifiedSources.iterator();
		while (iterator.hasNext())
		{
			String arquivo = "" + iterator.next();
			if (arquivo.toLowerCase().endsWith(".jsp"))
			{
				// Renomeando o source
				String novo = arquivo.substring (0, arquivo.length() - 3) + "inc";
				File file = new File (arquivo);
				if (file.exists())
				{
					file.renameTo (new File (novo));
				}
			}
		}
	}

}
