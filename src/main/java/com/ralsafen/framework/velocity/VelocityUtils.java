/*
 * Renders a Velocity template against a collection of beans, with number, date, math and
 * GenericTools helpers placed in the context under fixed names. Either initialize overload must
 * run before parse, because parse evaluates through the static Velocity engine. prop remembers the
 * property file given to the last initialize call, or null after the no-argument form.
 */
package com.ralsafen.framework.velocity;

import com.ralsafen.framework.security.LoaderUtils;
import com.ralsafen.framework.velocity.tools.GenericTools;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.util.Collection;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.tools.generic.DateTool;
import org.apache.velocity.tools.generic.MathTool;
import org.apache.velocity.tools.generic.NumberTool;

public class VelocityUtils{
	private static VelocityUtils instance;

	private static String prop = null;
	/**
	 * Creates the single instance lazily on the first call and returns that same object
	 * afterwards.
	 */
	public static VelocityUtils getInstance(){
		if(instance == null){
			instance = new VelocityUtils();
		}
		return instance;
	}

	public static void initialize() throws Exception{
		Velocity.init();
		prop = null;
	}

	public static void initialize(String velocityProp) throws Exception{
	    Velocity.init(velocityProp);
	    prop = velocityProp;
	}
	/**
	 * The same GenericTools object is exposed as both "matera" and "tools", so templates may use
	 * either name; the collection is reachable as $beans.
	 */
	public static void parse(Collection beans, String templateFile, Writer w)
			throws Exception{
		VelocityContext context = new VelocityContext();

		NumberTool nt = new NumberTool();
		DateTool dt = new DateTool();

		GenericTools gt = new GenericTools();
		MathTool mt = new MathTool();
		context.put("date", dt);

		context.put("number", nt);

		context.put("math", mt);

		context.put("matera", gt);

		context.put("tools", gt);

		context.put("beans", beans);

		Reader r;
		File f = new File(templateFile);
		// template is read from the file system first, then from the class path
		if(f.exists()){
		    r = new FileReader(f);
		}
		else{
		    r = new InputStreamReader(LoaderUtils.getDefaultLoader().getResourceAsStream(templateFile));
		}
		
		// Evaluates the template text straight from the reader rather than through the engine's
		// resource loaders, writing the output into the caller's writer.
		Velocity.evaluate(context, w, null, r);
	}
}
