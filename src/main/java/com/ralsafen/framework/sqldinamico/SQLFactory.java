/*
 * Finds, loads and caches SQLDescriptor objects by name, choosing a locale-specific XML variant
 * when the current thread's locale differs from the default. All state is static and is changed
 * only inside synchronized methods, so every thread shares the cache, the list of search
 * directories and the list of names known to lack a locale variant. getSQLDescriptor checks the
 * cache first. It then looks for name_locale.xml, name_language.xml and name.xml in each
 * registered directory on the file system, and then tries the same paths as context class loader
 * resources. A lookup can succeed only after setDiretorioXML or addDiretorioXML has registered a
 * directory.
 */
package com.ralsafen.framework.sqldinamico;

import com.ralsafen.framework.sqldinamico.util.SQLDinamicoLocaleUtils;
import com.ralsafen.framework.util.LocaleUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SQLFactory {

  /**
   * Cache of loaded descriptors keyed by the name that was actually resolved, for example insVenda
   * or insVenda_pt_BR.
   */
  private static HashMap descritores = new HashMap();

  private static ArrayList dirXMLList = new ArrayList();

  /**
   * An entry such as insVenda_pt_BR records that a lookup for that locale or language fell back to
   * a different name.
   */
  private static ArrayList descartarProcura = new ArrayList();

  private SQLFactory() {
  }

  /**
   * Reinicia o cache dos descritores
   */
  public static synchronized void reset() {
    // Only the descriptor cache is cleared; the directories and the recorded fallbacks stay.
    descritores = new HashMap();
  }

  /**
   * Procura o XML definindo a consulta parametrizada
   */
  public static synchronized SQLDescriptor getSQLDescriptor(String nomSQL) throws SQLDinamicoException {
    SQLDescriptor desc = null;
    long threadId = Thread.currentThread().getId();
    String sLocale = LocaleUtils.getDefault();
    String nomSQLAux = null;
    
    // se o nome tiver espaço em branco, retira antes de procurar o arquivo.
    nomSQL = nomSQL.trim();

    // antes de tudo, verifica se foi definido algum locale para a thread
    String sLocaleSqlDinamico = SQLDinamicoLocaleUtils.getInstance().getThreadIdLocale(threadId);
    if ((sLocaleSqlDinamico != null) && (!"".equals(sLocaleSqlDinamico.trim()))) {
      sLocale = sLocaleSqlDinamico;
    } else {
      sLocale = LocaleUtils.getInstance().getCurrentLocaleByThreadId(threadId);  
    }
    // The language is the part before the first underscore, so pt_BR gives pt.
    String sLanguage = sLocale.split("_")[0];

    // The plain name is taken from the cache only after both the locale variant and the language
    // variant have been recorded as missing.
    if ((descartarProcura.contains(nomSQL + "_" + sLocale)) && (descartarProcura.contains(nomSQL + "_" + sLanguage))) {      
      nomSQLAux = nomSQL;
      desc = (SQLDescriptor) descritores.get(nomSQL);
    }
    // For a non-default locale the cache is checked for the locale name, then the language name;
    // the plain name is checked only on the default locale or after the discard check above.
    if ((desc == null) && (sLocale != null) && (!sLocale.equals(LocaleUtils.getDefault()))) {
      nomSQLAux = nomSQL + "_" + sLocale;
      desc = (SQLDescriptor) descritores.get(nomSQLAux);
      if (desc == null) {
        nomSQLAux = nomSQL + "_" + sLanguage;
        desc = (SQLDescriptor) descritores.get(nomSQLAux);
      }      
    } else {
      nomSQLAux = nomSQL;
      desc = (SQLDescriptor) descritores.get(nomSQL);
    }

    // Directories are tried in the order they were added, and the first one holding a matching
    // file wins; inside it the locale file comes first, then the language file, then the plain
    // one.
    if (desc == null) {
      Iterator iterator = dirXMLList.iterator();
      while (iterator.hasNext()) {
        String diretorio = iterator.next().toString();
        String nomArq = "";
        File f = new File(nomArq);
        if ((sLocale != null) && (!sLocale.equals(LocaleUtils.getDefault()))) {
          nomSQLAux = nomSQL + "_" + sLocale;
          nomArq = diretorio + "/" + nomSQLAux + ".xml";
          f = new File(nomArq);
          if (!f.exists()) {
            nomSQLAux = nomSQL + "_" + sLanguage;
            nomArq = diretorio + "/" + nomSQLAux + ".xml";
            f = new File(nomArq);
            if (!f.exists()) {
              nomSQLAux = nomSQL;
              nomArq = diretorio + "/" + nomSQLAux + ".xml";
              f = new File(nomArq);
            }
          }
        } else {
          nomSQLAux = nomSQL;
          nomArq = diretorio + "/" + nomSQLAux + ".xml";
          f = new File(nomArq);
        }
        if (f.exists()) {
          // A parse error stops the search at once instead of trying later directories.
          try {
            desc = new SQLDescriptor(nomSQLAux, nomArq);
            descritores.put(nomSQLAux, desc);
          } catch (Exception e) {
            throw new SQLDinamicoException("Erro ao fazer o parse do arquivo "
                + nomArq + ".\n" + e.getMessage());
          }
          break;
        }
      }
    }

    // Fallback that reads the same relative paths through the context class loader, with the same
    // order of preference.
    if (desc == null) {
      Iterator iterator = dirXMLList.iterator();
      while (iterator.hasNext()) {
        String diretorio = iterator.next().toString();
        String nomArq = "";
        try {
          InputStream in = null;
          if ((sLocale != null) && (!sLocale.equals(LocaleUtils.getDefault()))) {       
            nomSQLAux = nomSQL + "_" + sLocale;
            nomArq = diretorio + "/" + nomSQLAux + ".xml";
            in = Thread.currentThread().getContextClassLoader().getResourceAsStream(
                nomArq);
            if (in == null) {
              nomSQLAux = nomSQL + "_" + sLanguage;
              nomArq = diretorio + "/" + nomSQLAux + ".xml";
              in = Thread.currentThread().getContextClassLoader().getResourceAsStream(
                  nomArq);
              if (in == null) {
                nomSQLAux = nomSQL;
                nomArq = diretorio + "/" + nomSQLAux + ".xml";
                in = Thread.currentThread().getContextClassLoader().getResourceAsStream(
                    nomArq);
              }
            }
          } else {
            nomSQLAux = nomSQL;
            nomArq = diretorio + "/" + nomSQLAux + ".xml";
            in = Thread.currentThread().getContextClassLoader().getResourceAsStream(
                nomArq);
          }
          if (in != null) {
            try {
              desc = new SQLDescriptor(nomSQLAux, in);
              descritores.put(nomSQLAux, desc);
            } catch (Exception e) {
              throw new SQLDinamicoException(
                  "Erro ao criar o descritor para o arquivo " + nomArq + ".\n" + e);
            }
            break;
          }
        } catch (Throwable t) {
          throw new SQLDinamicoException("Erro ao criar o descritor para o arquivo "
              + nomArq + ".\n" + t);
        }
      }
    }

    // Example: insVenda under pt_BR that resolved to insVenda.xml records both insVenda_pt_BR and
    // insVenda_pt, so the next call finds the plain name in the cache; had it resolved to
    // insVenda_pt.xml, only insVenda_pt_BR would be recorded, since that name contains pt.
    if ((sLocale != null) && (!sLocale.equals(LocaleUtils.getDefault()))) {
      if ((nomSQLAux.indexOf(sLocale) == -1) && !descartarProcura.contains(nomSQL + "_" + sLocale)) {
        descartarProcura.add(nomSQL + "_" + sLocale);
      }

      if ((nomSQLAux.indexOf(sLanguage) == -1)&& !descartarProcura.contains(nomSQL + "_" + sLanguage)) {
        descartarProcura.add(nomSQL + "_" + sLanguage);
      }
    }

    if (desc == null) {
      throw new SQLDinamicoException("Descritor nulo para o XML " + nomSQL);
    }
    return desc;
  }

  /**
   * Replaces every registered search directory with the single one given.
   */
  public static synchronized void setDiretorioXML(String dirXML) {
    dirXMLList = new ArrayList();
    dirXMLList.add(dirXML);
  }

  /**
   * O método acrescenta uma nova pasta em que foram definidos os arquivos XML para
   * procura na SQLFactory.getSQLDescriptor(nomeSQL)...<br>
   * A procura é feita pelo exato local passado como parâmetro.
   * 
   * @param dirXML
   */
  public static synchronized void addDiretorioXML(String dirXML) {
    dirXMLList.add(dirXML);
  }

  /**
   * Grava como um novo local de procura para os arquivos XML - em add
   * 
   * @param dirXML
   */
  public static void addXMLFolder(String dirXML) {
    addDiretorioXML(dirXML);
  }

  /**
   * Registers the sql folder, loads insVenda and prints any failure.
   */
  public static void main(String[] args) {
    try {
      addXMLFolder("sql");
      getSQLDescriptor("insVenda");
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }
}
