/*
 * Finds compiled classes named in an application properties file, turns each one's bytes into
 * encoded bytes with a pluggable ClassEncoder, and writes them out. execute fixes the order:
 * validate the attributes, let scan fill classlist, append dir to the java.class.path property,
 * then let doEncodeOperations handle each file. Each listed file is read whole, passed to one
 * encoder instance, written beside itself with the .class suffix swapped for .enc, and then
 * deleted. classlist is the only state shared between scanning and encoding.
 */
package com.ralsafen.framework.ant;

import com.ralsafen.framework.security.ClassEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.apache.tools.ant.BuildException;

public class ClassEncode {

	/**
	 * Root directory for the class files and the only URL of the loader that finds the encoder;
	 * validateAttributes rejects null or empty.
	 */
	String dir = null;

  String encoder = null;

  String properties = null;

  /**
   * Filled by scan and drained by doEncodeOperations; it is not cleared, so a second execute on
   * the same object adds its files again.
   */
  ArrayList classlist = new ArrayList();

  public ClassEncode() {
    this.dir = "";
    // Default encoder class name, loaded by reflection in getEncoderInstance.
    this.encoder = "com.ralsafen.framework.security.ToolsClassEncoder";
    // Resolved against the process working directory, not against dir.
    this.properties = "./WEB-INF/application.properties";
  }

  public void setProperties(String properties) {
    this.properties = properties;
  }

  public String getProperties() {
    return this.properties;
  }

  public void setDir(String dir) {
	  this.dir = dir;
	}

	public String getDir() {
	  return this.dir;
	}

  public void setEncoder(String encoder) {
    this.encoder = encoder;
  }

  public String getEncoder() {
    return this.encoder;
  }

  /**
   * The loader searches the parent loader first, then dir, so an encoder that exists only under
   * dir can still be found. Class.forName is asked to initialise the class, so its static code
   * runs here. A missing class or a bad dir URL becomes "Encoder not found." The class needs an
   * accessible no-argument constructor.
   */
  public ClassEncoder getEncoderInstance() throws BuildException {
    Class clazz = null;
    ClassEncoder instance = null;

    try {
      // o encoder pode estar so no diretorio da tarefa
      clazz = Class.forName(this.encoder, true, new java.net.URLClassLoader(new java.net.URL[] {new File(this.dir).toURI().toURL()}, getClass().getClassLoader()));
      if (clazz == null) {
        throw new BuildException("Encoder not found.");
      }
    }
    catch (ClassNotFoundException e) {
      throw new BuildException("Encoder not found.");
    }
    catch (java.net.MalformedURLException e) {
      throw new BuildException("Encoder not found.");
    }

    try {
      // The cast assumes the loaded class implements ClassEncoder.
      instance = (ClassEncoder)clazz.newInstance();
    }
    catch (InstantiationException e) {
      throw new BuildException("Encoder cannot instantiate.");
    }
    catch (IllegalAccessException e) {
      throw new BuildException("Encoder cannot instantiate.");
    }

    return instance;
  }

	public void execute() throws BuildException {
		validateAttributes();
		scan(new File(this.dir));
		includeInClassPath();
		doEncodeOperations();
	}

	/**
	 * Inclui o diretorio no classpath.
	 *
	 * @throws BuildException
	 */
	protected void includeInClassPath() throws BuildException {
		// Only the property string changes: existing value, path separator, then dir.
		System.setProperty("java.class.path", System.getProperty("java.class.path") + File.pathSeparatorChar + this.dir);
	}

	/**
	 * Reads the properties file and collects the class files it lists.
	 *
	 * @param fDirectory data folder.
	 * @throws BuildException
	 */
	protected void scan(File fDirectory) throws BuildException {
		// Only null is checked here; scan resolves every file from getDir(), not from this
		// argument.
		if (fDirectory == null) {
			throw new BuildException("Directory is null.");
		}

    Properties properties = null;
    try {
      // An unreadable or missing properties file surfaces as a BuildException carrying the
      // IOException message.
      FileInputStream fs = new FileInputStream(this.properties);
      properties = new Properties();
      properties.load(fs);
      fs.close();
    }
    catch(IOException e) {
      throw new BuildException(e.getMessage());
    }

    try {
      for(Iterator iterator = properties.keySet().iterator(); iterator.hasNext(); ) {
        String key = (String)iterator.next();

        // Example: key bean.order.transaction.class with value a.b.Order maps to
        // dir/a/b/Order.class; keys of any other shape are ignored.
        if (key.startsWith("bean.") && (key.endsWith(".transaction.class") || key.endsWith(".parameter.class"))) {
          String value = properties.getProperty(key);
          File arq = new File(getDir() + '/' + value.replace('.', '/') + ".class");
          // A listed class with no matching file is skipped silently.
          if (arq.exists()) {
            this.classlist.add(arq);
          }
        }
      }

      // encode.length gives a count N, and keys encode.0.class through encode.(N-1).class are
      // read. A non-numeric count or an absent indexed key throws inside the try and becomes a
      // BuildException.
      String length = properties.getProperty("encode.length");
      if (length != null) {
        for (int i=0; i < Integer.parseInt(length); i++) {
          String value = properties.getProperty("encode." + i + ".class");
          File arq = new File(getDir() + '/' + value.replace('.', '/') + ".class");
          if (arq.exists()) {
            this.classlist.add(arq);
          }
        }
      }
    }
    catch(Exception e) {
      // The stack trace is printed before only the message is passed on.
      e.printStackTrace();
      throw new BuildException(e.getMessage());
    }
  }

	/**
	 * Valida os atributos da task
	 *
	 * @throws BuildException
	 */
	protected void validateAttributes() throws BuildException {
		// Only dir and encoder are checked; the properties path is left for scan to fail on.
		if (this.dir == null || "".equals(this.dir) ||
        this.encoder == null || "".equals(this.encoder)) {
			throw new BuildException("Specify at least dir, minor and major.");
		}
	}

	/**
	 * DoClass encode.
	 *
	 * @throws BuildException
	 */
	protected void doEncodeOperations() throws BuildException {
		try {
			File fDir = new File(this.dir);
			// One encoder instance is made before the loop and used for every file.
			ClassEncoder encoder = getEncoderInstance();
			for(Iterator iterator = this.classlist.iterator(); iterator.hasNext(); ) {
				File fClazz = (File)iterator.next();
				String sClazz = fClazz.getAbsolutePath();
				System.out.println("Encode Class [" + sClazz + "]");

        FileInputStream fsin = new FileInputStream(sClazz);
        // The buffer holds the whole file, sized from its length, and one read call fills it.
        byte[] contents = new byte[(int)fClazz.length()];
        fsin.read(contents);
        fsin.close();

        byte[] result = encoder.encode(contents);

        // Drops the six-character ".class" suffix, so /x/Order.class becomes /x/Order.enc.
        String encodeClazz = sClazz.substring(0, sClazz.length() - 6) + ".enc";
        // The encoded bytes go beside the original, which is deleted only after the write and
        // close succeed.
        FileOutputStream fsout = new FileOutputStream(encodeClazz);
        fsout.write(result);
        fsout.close();
        (new File(sClazz)).delete();
			}
		}
		catch(Exception e) {
			// The first failure stops the loop; files already handled stay encoded and deleted.
			e.printStackTrace();
			throw new BuildException(e);
		}
	}
}
