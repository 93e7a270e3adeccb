package com.ralsafen.framework.ant;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import org.apache.bcel.Repository;
import org.apache.bcel.classfile.JavaClass;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task that rewrites the major and minor class-file version of every .class file under dir, in
 * place.
 */
public class JavaChangeVersion extends Task {

	/** O diretório com as classes. */
	String dir = null;

	/** A versão secundaria de byte-code do java. */
	String minor = null;

	/** A principal versão de byte-code do java. */
	String major = null;

	/**
	 * scan fills this and nothing clears it, so a second execute on one instance processes the
	 * earlier files again.
	 */
	ArrayList classlist = new ArrayList();

  /**
   * Constructor
   */
  public JavaChangeVersion() {
		this.dir = "";
		this.minor = "";
		this.major = "";
	}

  /**
   * Define o diretorio.
   * @param dir
   */
  public void setDir(String dir) {
		this.dir = dir;
	}

  /**
   * Obtem o diretório
   * @return String
   */
  public String getDir() {
		return this.dir;
	}

  /**
   * Define a versão secundaria.
   * @param minor
   */
  public void setMinor(String minor) {
		this.minor = minor;
	}

  /**
   * Obtem a versão secundaria.
   * @return String
   */
  public String getMinor() {
		return this.minor;
	}

  /**
   * Define a versão primaria.
   * @param major
   */
  public void setMajor(String major) {
		this.major = major;
	}

  /**
   * Obtem a versão primaria.
   * @return String
   */
  public String getMajor() {
		return this.major;
	}

  /**
   * Executa a task
   * @throws BuildException
   */
  public void execute() throws BuildException {
		// Order matters: classes are collected and dir is added to the class path before BCEL
		// looks them up by name.
		validateAttributes();
		scan(new File(this.dir));
		includeInClassPath();
		doBcelOperations();
	}

	/**
	 * Inclui os novos diretorios no classpath.
	 */
	protected void includeInClassPath() throws BuildException {
		System.setProperty("java.class.path", System.getProperty("java.class.path") + File.pathSeparatorChar + this.dir);
	}

	/**
	 * Scan por diretorios e adiciona todos os arquivos ".class" para serem transformado.
	 *
	 * @param fDirectory data folder.
	 * @throws BuildException
	 */
	protected void scan(File fDirectory) throws BuildException {
		if (fDirectory == null) {
			throw new BuildException("Directory is null.");
		}

		if (fDirectory.isDirectory()) {
			File[] filelist = fDirectory.listFiles();
			for(int nContador=0; nContador < filelist.length; nContador++) {
				if (filelist[nContador].isDirectory()) {
					scan(filelist[nContador]);
				}
				else if (filelist[nContador].isFile() && filelist[nContador].getAbsolutePath().endsWith(".class")) {
					this.classlist.add(filelist[nContador]);
				}
			}
		}
		else {
			// Only the top-level call can get here, since the recursion happens only for
			// directories.
			throw new BuildException(this.dir + " is not a directory.");
		}
	}

	/**
	 * Valida os atributos
	 *
	 * @throws BuildException
	 */
	protected void validateAttributes() throws BuildException {
		if (this.dir == null || "".equals(this.dir) ||
				this.minor == null || "".equals(this.minor) ||
				this.major == null || "".equals(this.major)) {
			throw new BuildException("Specify at least dir, minor and major.");
		}
	}

	/**
	 * DoClass Bcel operations.
	 *
	 * @throws BuildException
	 */
	protected void doBcelOperations() throws BuildException {
		File fDir = new File(this.dir);
		for(Iterator iterator = this.classlist.iterator(); iterator.hasNext(); ) {
			File fClazz = (File)iterator.next();
			String sClazz = fClazz.getAbsolutePath();
			String sDir = fDir.getAbsolutePath();
			// Turns the absolute path into a class name. With dir "/out" and file
			// "/out/a/B.class", skipping dir and its separator gives "a/B.class", dropping
			// ".class" gives "a/B", and the last step gives "a.B".
			sClazz = sClazz.substring(sDir.length()+1);
			sClazz = sClazz.substring(0, sClazz.length()-6);
			sClazz = sClazz.replace(File.separatorChar, '.');
			System.out.println("Change Version Class [" + sClazz + "]");

			try {
				JavaClass clazz = Repository.lookupClass(sClazz);
				// major and minor must parse as ints. Otherwise the NumberFormatException becomes
				// a BuildException, and files already rewritten stay changed.
				clazz.setMajor(Integer.parseInt(this.major));
				clazz.setMinor(Integer.parseInt(this.minor));
				FileOutputStream fs = new FileOutputStream(fClazz);
				clazz.dump(fs);
				fs.close();
			}
			catch(Exception e) {
				e.printStackTrace();
				throw new BuildException(e);
			}
		}
	}

  /**
   * Lista as propriedades do sistema.
   *
   * @param args
   */
  public static void main(String[] args) {
      Enumeration enume = System.getProperties().propertyNames();
      while (enume.hasMoreElements()) {
          String prop = (String)enume.nextElement();
          System.out.println(prop + " = " + System.getProperty(prop));
      }

	}
}
