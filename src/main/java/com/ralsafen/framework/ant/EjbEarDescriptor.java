/*
 * Ant task that moves EJB jars out of an unpacked web application's WEB-INF/lib into an EAR
 * directory and writes META-INF/application.xml for it. execute checks the three directories,
 * resets application.xml to an empty file, and opens each jar to look for META-INF/ejb-jar.xml.
 * Jars that have it are moved into dirEar, and their names without ".jar" are collected. Those
 * names and the war name go into one Bean2Velocity, which parse gives to the application.vm
 * Velocity template. The template output fills application.xml.
 */
package com.ralsafen.framework.ant;

import com.ralsafen.framework.security.LoaderUtils;
import com.ralsafen.framework.velocity.tools.GenericTools;

import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.tools.generic.DateTool;
import org.apache.velocity.tools.generic.MathTool;
import org.apache.velocity.tools.generic.NumberTool;

/**
 * Attributes set from the Ant build are dirWar (web root), dirEar (target) and war (module name
 * passed to the template).
 */
public class EjbEarDescriptor extends Task {

	/** O nome do war */
	String war = null;

	/** O diretório da aplicação web */
	String dirWar = null;

	/** O diretório do ear */
	String dirEar = null;

  /**
   * With these empty defaults the null checks in execute do not fire, but an empty dirWar or
   * dirEar fails the existence checks, since new File("") does not exist.
   */
  public EjbEarDescriptor() {
		this.dirEar = "";
    this.dirWar = "";
    this.war = "";
	}

  public void setDirEar(String dirEar) {
		this.dirEar = dirEar;
	}

  public String getDirEar() {
		return this.dirEar;
	}

  public void setDirWar(String dirWar) {
    this.dirWar = dirWar;
  }

  public String getDirWar() {
    return this.dirWar;
  }

  public void setWar(String war) {
    this.war = war;
  }

  public String getWar() {
    return this.war;
  }

    /**
     * Read by the template through its getters: libs holds the moved jars' base names, and war
     * holds the war attribute.
     */
    public class Bean2Velocity {

        Collection libs;

        String war;

        Bean2Velocity(Collection libs, String war) {
            this.war = war;
            this.libs = libs;
        }

        public Collection getLibs() {
            return this.libs;
        }

        public String getWar() {
            return this.war;
        }
    };

    /**
     * Velocity is initialised on every call, and the context exposes the date, number, math and
     * matera tools and the beans collection. templateFile is tried first as a filesystem path,
     * then as a resource of LoaderUtils' default loader. The caller owns and closes the writer.
     */
    public static void parse(Collection beans, String templateFile, Writer w) throws Exception {
      Velocity.init();
      VelocityContext context = new VelocityContext();
      NumberTool nt = new NumberTool();
      DateTool dt = new DateTool();
      GenericTools gt = new GenericTools();
      MathTool mt = new MathTool();

      context.put("date", dt);
      context.put("number", nt);
      context.put("math", mt);
      context.put("matera", gt);
      context.put("beans", beans);

      Reader r = null;
      File f = new File(templateFile);
      if (f.exists())
          r = new FileReader(f);
      else
          r = new InputStreamReader(LoaderUtils.getDefaultLoader().getResourceAsStream(templateFile));
      Velocity.evaluate(context, w, null, r);
    }

	public void execute() throws BuildException {
        if (dirWar == null)
            throw new BuildException("dirWar not especified");
        
        if (dirEar == null)
            throw new BuildException("dirEar not especified");
        
        if (war == null)
            throw new BuildException("war not especified");

        final File fileWar = new File(dirWar);
        if (!(fileWar.exists() && fileWar.isDirectory()))
            throw new BuildException("dirWar does not exists or not an directory");

        // dirWar counts as a web application only if WEB-INF/lib is a directory under it.
        final File warLib = new File(dirWar + File.separatorChar + "WEB-INF" + File.separatorChar + "lib");
        if (!(warLib.exists() && warLib.isDirectory()))
            throw new BuildException("dirWar does not an web application");

        final File fileEar = new File(dirEar);
        if (!(fileEar.exists() && fileEar.isDirectory()))
            throw new BuildException("dirEar does not exists or not an directory");

        try {
            // mkdirs creates META-INF and also a directory named application.xml; delete removes
            // that empty leaf, and createNewFile leaves an empty file. If application.xml already
            // existed as a file, mkdirs does nothing, delete removes the old file, and it is
            // recreated empty.
            String namemetainf = dirEar + File.separator + "META-INF" + File.separator + "application.xml"; 
            File filemetainf = new File(namemetainf);
            filemetainf.mkdirs();
            filemetainf.delete();
            filemetainf.createNewFile();

            final ArrayList listlib = new ArrayList();
            // Only entries whose names end in ".jar" are considered.
            File[] jars = warLib.listFiles( new FileFilter(){ public boolean accept(File arq) {
        							boolean result = false;
        							if (arq.getName().endsWith(".jar")) {
        									result = true;
        							}
        							return result;
        			}});
            for (int i=0; i < jars.length; i++) {
                File jarfile = jars[i];
                boolean haveBean = false;
                JarFile jar = new JarFile(jarfile);

                // Stops at the first entry named exactly META-INF/ejb-jar.xml.
                for (Enumeration enumeration = jar.entries() ; enumeration.hasMoreElements() ;) {
                    JarEntry entry = (JarEntry)enumeration.nextElement();

                    if (entry.getName().equals("META-INF/ejb-jar.xml")) {
                        haveBean = true;
                        break;
                    }
                }

                // The jar is closed before renameTo so it is not held open while being moved.
                jar.close();

                if (haveBean) {
                    String fileJarEar = dirEar + File.separatorChar + jarfile.getName();
                    // Moves the jar under the same file name into dirEar, so it leaves
                    // WEB-INF/lib.
                    jarfile.renameTo(new File(fileJarEar));
                    // Cuts at the first ".jar": orders-ejb.jar gives orders-ejb.
                    listlib.add(jarfile.getName().substring(0, jarfile.getName().indexOf(".jar")));
                }
            }

            final ArrayList listBean2Velocity = new ArrayList();
            // The template receives a one-element list under the key "beans".
            listBean2Velocity.add(new Bean2Velocity(listlib, war));
		
            FileWriter writermetainf = new FileWriter(filemetainf);
            try {
                parse(listBean2Velocity, "com/ralsafen/framework/ant/application.vm", writermetainf);
            }
            finally {
                // Closed even if rendering fails, leaving whatever was written so far.
                writermetainf.close();
            }
        }
        catch(org.apache.tools.ant.BuildException e) {
            // BuildExceptions pass through unchanged; any other Throwable, including an I/O error
            // from a jar, is wrapped.
            throw e;
        }
        catch(Throwable e) {
            throw new BuildException(e);
        }
    }

  /**
   * Runs the task outside Ant with fixed settings and prints any failure instead of rethrowing it.
   */
  public static void main(String[] args) {
      try {
          EjbEarDescriptor desc = new EjbEarDescriptor();
          desc.setWar("portal");
          desc.setDirEar("/dados/workspace/sistemas/portal-core/portal/bin");
          desc.setDirWar("/dados/workspace/sistemas/portal-core/portal/bin/portal.tmp");
          desc.execute();
      }
      catch(Throwable e) {
          e.printStackTrace();
      }
  }
}
