/*
 * Ant task that writes META-INF/ejb-jar.xml under a library directory, listing the beans named in
 * the properties files found under dirLib/beanLocation. execute resets the descriptor to an empty
 * file and loads each file in that directory as Properties. From every key of the form
 * bean.NAME.rest it takes NAME. The names gathered in a set, together with the lib attribute, go
 * in one Bean2Velocity, which parse gives to the ejb-jar.vm template, and its output becomes the
 * descriptor.
 */
package com.ralsafen.framework.ant;

import com.ralsafen.framework.security.LoaderUtils;
import com.ralsafen.framework.velocity.tools.GenericTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.tools.generic.DateTool;
import org.apache.velocity.tools.generic.MathTool;
import org.apache.velocity.tools.generic.NumberTool;

/**
 * Attributes set from the Ant build are lib (passed to the template), dirLib (root) and
 * beanLocation (properties directory relative to dirLib).
 */
public class EjbLibDescriptor extends Task {

  /** O nome da biblioteca */
  String lib = null;

  /** O diretório da biblioteca */
  String dirLib = null;

  /** O diretório, relativo a dirLib, com os arquivos de propriedades dos beans */
  String beanLocation = null;


  /**
   * An empty beanLocation makes execute read its properties files straight from dirLib.
   */
  public EjbLibDescriptor() {
    this.lib = "";
    this.dirLib = "";
    this.beanLocation = "";
  }

  public void setLib(String lib) {
    this.lib = lib;
  }

  public String getLib() {
    return this.lib;
  }

  public void setDirLib(String dirLib) {
    this.dirLib = dirLib;
  }

  public String getDirLib() {
    return this.dirLib;
  }

  public void setBeanLocation(String beanLocation) {
    this.beanLocation = beanLocation;
  }

  public String getBeanLocation() {
    return this.beanLocation;
  }


    /**
     * Read by the template: sessions is the set of bean names, so their order is not defined, and
     * lib is the lib attribute.
     */
    public class Bean2Velocity {

        Collection sessions;

        String lib;

        Bean2Velocity(Collection sessions, String lib) {
            this.sessions = sessions;
            this.lib = lib;
        }

        public Collection getSessions() {
            return this.sessions;
        }

        public String getLib() {
            return this.lib;
        }
    };

    /**
     * Same as the EAR task: Velocity is initialised per call, the file path is tried before the
     * classpath resource, and the caller closes the writer.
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
      Velocity.evaluate(context, w, "", r);
  }

    public void execute() throws BuildException {
        // Only dirLib is checked; lib and beanLocation are used as they are.
        if (dirLib == null)
            throw new BuildException("dirLib not especified");

        try {
            HashSet listBean = new HashSet();
            
            String namemetainf = dirLib + File.separator + "META-INF" + File.separator + "ejb-jar.xml";
                File filemetainf = new File(namemetainf);
                // mkdirs also makes a directory named ejb-jar.xml, delete removes it or an older
                // file, and createNewFile leaves the descriptor empty with META-INF in place.
                filemetainf.mkdirs();
                filemetainf.delete();
                filemetainf.createNewFile();

            File resourcesdir = new File(dirLib + File.separator + beanLocation);
            // Every entry is opened as a properties file, so a subdirectory or a missing
            // beanLocation directory raises an exception that execute wraps in BuildException.
            File[] resources = resourcesdir.listFiles();
            for (int j = 0; j < resources.length; j++) {
                
                File resource = resources[j];
                Properties props = new Properties();
                FileInputStream propstream = new FileInputStream(resource);
                // The stream is closed in finally even when load fails.
                try {
                props.load(propstream);
                
                Set keyset = props.keySet();
                Iterator iterator = keyset.iterator();
                
                while (iterator.hasNext()) {
                    // Concatenation turns the key object into a String.
                    String name = "" + iterator.next();
                    // The search starts after "bean.", so bean.order.transaction.class gives
                    // order, while bean.order with no further dot is ignored.
                    if (name.startsWith("bean.") && name.indexOf(".", 5) != -1) {
                        int posicao = name.indexOf(".", 5);
                        String beanname = name.substring(5, posicao);
                        // The set removes duplicates, so a bean named in several files or keys
                        // appears once.
                        if (!listBean.contains(beanname)) {
                            listBean.add(beanname);
                        }
                    }
                }
                
                }
                finally {
                propstream.close();
                }
            }

            final ArrayList list2Velocity = new ArrayList();
            list2Velocity.add(new Bean2Velocity(listBean, lib));

            FileWriter writermetainf = new FileWriter(filemetainf);
            try {
                parse(list2Velocity, "com/ralsafen/framework/ant/ejb-jar.vm", writermetainf);
            }
            finally {
                writermetainf.close();
            }
        }
        catch(org.apache.tools.ant.BuildException e) {
            throw e;
        }
        catch(Throwable e) {
            throw new BuildException(e);
        }
    }

  /**
   * Runs the task outside Ant with fixed settings and prints any failure.
   */
  public static void main(String[] args) {
      try {
          EjbLibDescriptor desc = new EjbLibDescriptor();

          desc.setBeanLocation("resources/bean/");
          desc.setDirLib("/dados/workspace/sistemas/portal-core/portal-lib/bin");
          desc.setLib("portal-lib");
          desc.execute();
      }
      catch(Throwable e) {
          e.printStackTrace();
      }
  }
}
