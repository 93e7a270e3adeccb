/*
 * Reads text line by line and runs the script of every registered pattern that the line matches,
 * in registration order, through RhinoUtils. All scripts of one build get the same
 * MapObjectBuilderContext, passed to evaluate along with the name "context". Whatever a script
 * stores as the return value becomes the result of build, or null if no script sets one.
 */
package com.ralsafen.framework.transform;

import com.ralsafen.framework.regexp.RegexpUtils;
import com.ralsafen.framework.rhino.RhinoUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Text2ObjectBuilder implements ObjectBuilder
{
	ArrayList array = new ArrayList();

	class ScriptPatternClass
	{
		String patthern;
		String script;
		public ScriptPatternClass(String patthern, String script)
		{
			this.patthern = patthern;
			this.script = script;
		}

		public ScriptPatternClass()
		{
		}

		public void setPatthern(String patthern)
		{
			this.patthern = patthern;
		}

		public String getPatthern()
		{
			return this.patthern;
		}

		public void setScript(String script)
		{
			this.script = script;
		}

		public String getScript()
		{
			return this.script;
		}
	}

	public void addPattern(String patthern, String script)
	{
		// Patterns are only appended, never removed, so a line that matches several patterns
		// triggers several scripts.
		array.add (new ScriptPatternClass (patthern, script));
	}

	public Object build (Reader r) throws Exception
	{
		String line = null;
		MapObjectBuilderContext context = new MapObjectBuilderContext ();
		BufferedReader br = new BufferedReader (r);
		while ( (line = br.readLine()) != null)
		{
			Iterator iterator = array.iterator();
			while (iterator.hasNext())
			{
				ScriptPatternClass entry = (ScriptPatternClass) iterator.next();
				if (RegexpUtils.getInstance().match (line, entry.getPatthern()) )
				{
					// A new map per match holds only the current line under "line". State that
					// must outlive one script has to go into the context.
					HashMap map = new HashMap ();
					map.put ("line", line);

					RhinoUtils.getInstance().evaluate (entry.getScript(), map, context, "context");
				}
			}
		}

		return context.getReturnValue();
	}

	/**
	 * Sample run that prints one word per matched line of a fixed file and reports the elapsed
	 * milliseconds.
	 */
	public static void main (String[] args)
	{
		try {
long inicio = System.currentTimeMillis();

			Text2ObjectBuilder builder = new Text2ObjectBuilder ();
			builder.addPattern ("00", "java.lang.System.out.println (\"header\");");
			builder.addPattern ("01", "java.lang.System.out.println (\"detail\");");
			builder.addPattern ("99", "java.lang.System.out.println (\"footer\");");

			FileReader reader = new FileReader ("/java/_desv/bibliotecas/excalibur/src/java/com/ralsafen/framework/transform/Sample.txt");
			builder.build(reader);
			reader.close();

long fim = System.currentTimeMillis();
System.out.println ("Tempo ["+(fim-inicio)+"] em ms");
		} catch ( Throwable e)
		{
			e.printStackTrace();
		}
	}

}
