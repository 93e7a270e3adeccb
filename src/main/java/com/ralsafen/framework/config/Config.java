/*
 * Holds the application's settings in static fields shared by the whole JVM: data source, feature
 * set, menu colours, browser provider and version. ConfigBuilder and EncryptedConfigBuilder set
 * each single value only while it is still null, or 0 for version, so the first source to set it
 * wins, while features build up through addFuncionalidades.
 */
package com.ralsafen.framework.config;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Classe para resgate das configurações da aplicação.
 */
public class Config
{

    private static String dataSource;

    /**
     * Raw set of feature names that every build merges into; setFuncionalidades swaps in a
     * different set object instead of merging.
     */
    private static HashSet funcionalidades = new HashSet();

    public static String backColor = null;

    public static String fontColor = null;

    public static String browser = null;

    /**
     * The builders read 0 as "not set yet", so a real version of 0 gets replaced on the next
     * build.
     */
    public static double version = 0;

    private Config()
    {
    }

    public static String getDataSource()
    {
	return dataSource;
    }

    public static void setDataSource(String tmp)
    {
	dataSource = tmp;
    }

    public static HashSet getFuncionalidades()
    {
	return funcionalidades;
    }

    public static void setFuncionalidades(HashSet tmp)
    {
	funcionalidades = tmp;
    }

    public static void addFuncionalidades(HashSet tmp)
    {
	// Acrescenta Funcionalidades
	for (Iterator iterator = tmp.iterator(); iterator.hasNext();)
	{
	    // A null argument fails here with NullPointerException when its iterator is requested.
	    Object funcionalidade = iterator.next();
	    // HashSet.add already ignores duplicates, so this check only skips the call and the result
	    // is the same.
	    if (!funcionalidades.contains(funcionalidade))
	    {
		funcionalidades.add(funcionalidade);
	    }
	}
    }

    public static String getBrowser()
    {
	return browser;
    }

    public static void setBrowser(String tmp)
    {
	browser = tmp;
    }

    public static double getVersion()
    {
	return version;
    }

    public static void setVersion(double tmp)
    {
	version = tmp;
    }

    public static String getBackColor()
    {
	return backColor;
    }

    public static void setBackColor(String tmp)
    {
	backColor = tmp;
    }

    public static String getFontColor()
    {
	return fontColor;
    }

    public static void setFontColor(String tmp)
    {
	fontColor = tmp;
    }

}
