package com.ralsafen.framework.struts.converters;

import com.ralsafen.framework.util.UtilData;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

/**
 * Conversor de String para java.sql.Timestamp, tentando primeiro os patterns
 * registrados e depois os formatos de data do locale padrão.
 */
public class SqlTimestampConverter implements Converter
{
  /**
   * Static: patterns added through addPattern apply to every instance and are tried in insertion
   * order.
   */
  private static ArrayList listaPattern = new ArrayList();

  /**
   * Valor default a ser retornado na impossibilidade da conversão.
   */
  private Object defaultValue;

  /**
   * Indica se valor default será usado ou não.
   */
  private boolean useDefault;

  /**
   * Data minima para aceitaçao de dois digitos(ano)
   */
  private static final Date YY_START = UtilData.getDate("01/01/1950",
      UtilData.SHORTDATE);

  /**
   * Construtor, sem valor default
   */
  public SqlTimestampConverter()
  {
    this.defaultValue = null;
    this.useDefault = true;
    this.defaultValue = null;
    // The last assignments win: this instance has no default.
    this.useDefault = false;
  }

  /**
   * Construtor, com valor default
   *
   * @param defaultValue
   *          Valor default
   */
  public SqlTimestampConverter(Object defaultValue)
  {
    this.defaultValue = defaultValue;
    this.useDefault = true;
  }

  public synchronized static void addPattern(String strPattern)
  {
    listaPattern.add(strPattern);
  }

  /**
   * Considera vazio o valor nulo ou sem nenhum dígito diferente de zero.
   */
  protected boolean isEmpty(Object Value)
  {
    boolean retorno = true;
    if (Value == null)
    {
      retorno = true;
    }
    else
    {
      String strValue = Value.toString();

      for (int nContador = 0; nContador < strValue.length(); nContador++)
      {
        if (Character.isDigit(strValue.charAt(nContador)) == true)
        {
          if (strValue.charAt(nContador) != '0')
          {
            retorno = false;
            break;
          }
        }

      }

    }

    return retorno;
  }

  /**
   * Conversor para java.sql.Timestamp a partir de String.
   *
   * @see org.apache.commons.beanutils.Converter#convert(java.lang.Class,
   *      java.lang.Object)
   */
  public Object convert(Class type, Object value)
  {
    DateFormat formatter = null;

    // Tratamento para valor nulo(null)
    if (value == null)
    {
      if (this.useDefault)
      {
        return (this.defaultValue);
      }
      else
      {
        throw new ConversionException("No value specified");
      }
    }

    // Se já é um java.util.Date, retornar o mesmo
    if (value instanceof java.util.Date)
    {
      return (value);
    }

    // Blank or all-zero input takes the default path before any parsing.
    if ((value.toString().trim().length() == 0) || (isEmpty(value) == true))
    {
      if (this.useDefault)
      {
        return (this.defaultValue);
      }
      else
      {
        throw new ConversionException("No value specified");
      }
    }

    // Efetua conversão
    Object objeto = null;

    // Tenta converter com o pattern fornecido externamente
    if (objeto == null)
    {
      int n = 0;
      // The first pattern that parses wins. Null entries are skipped.
      while ((n < listaPattern.size()) && (objeto == null))
      {
        formatter = SimpleDateFormat.getDateInstance(DateFormat.FULL);
        ((SimpleDateFormat)formatter).set2DigitYearStart(YY_START);
        try
        {
          if (listaPattern.get(n) != null)
          {
            ((SimpleDateFormat)formatter).applyLocalizedPattern(listaPattern
                .get(n).toString());
            // Lenient parse: trailing text is ignored, and "32/01/2003" with "dd/MM/yyyy" rolls
            // over to 1 Feb 2003.
            objeto = new Timestamp(formatter.parse(value
                .toString()).getTime());
          }
        }
        catch (Exception e)
        {
        }
        n++;
      }
    }
    // Tenta converter com o pattern full
    if (objeto == null)
    {
      try
      {
        formatter = SimpleDateFormat.getDateInstance(DateFormat.FULL);
        ((SimpleDateFormat)formatter).set2DigitYearStart(YY_START);
        objeto = new Timestamp(formatter.parse(value
            .toString()).getTime());
      }
      catch (Exception e)
      {
      }
    }
    // Tenta converter com o pattern Long
    if (objeto == null)
    {
      try
      {
        formatter = SimpleDateFormat.getDateInstance(DateFormat.LONG);
        ((SimpleDateFormat)formatter).set2DigitYearStart(YY_START);
        objeto = new Timestamp(formatter
            .parse(value.toString()).getTime());
      }
      catch (Exception e)
      {
      }
    }

    // Tenta converter com o pattern Medium
    if (objeto == null)
    {
      try
      {
        formatter = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
        ((SimpleDateFormat)formatter).set2DigitYearStart(YY_START);
        objeto = new Timestamp(formatter
            .parse(value.toString()).getTime());
      }
      catch (Exception e)
      {
      }
    }

    // Tenta converter com o pattern short
    if (objeto == null)
    {
      try
      {
        formatter = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
        ((SimpleDateFormat)formatter).set2DigitYearStart(YY_START);
        objeto = new Timestamp(formatter
            .parse(value.toString()).getTime());
      }
      catch (Exception e)
      {
      }
    }

    // Tenta converter com o pattern yyyy-mm-dd hh:mm:ss
    if (objeto == null)
    {
      try
      {
        objeto = java.sql.Timestamp.valueOf(value.toString());
      }
      catch (Exception e)
      {
      }
    }

    // Verifica se conseguiu converter, caso contrario errro.
    if (objeto == null)
    {
      throw new ConversionException("Invalid Format" + value.toString());
    }

    return (objeto);
  }

  /**
   * Manual check under pt_BR. "02/03" with "MM/yy" gives 1 Feb 2003.
   */
  public static void main(String args[])
  {
    try
    {
      Locale.setDefault(new Locale("pt", "BR"));

      SqlTimestampConverter b = new SqlTimestampConverter(null);
      addPattern("dd/MM/yyyy hh:mm:ss");
      addPattern("MM/yy");

      System.out.println(b.convert(Class.forName("java.sql.Timestamp"),
          "12/02/2003 16:01:01"));
      System.out.println(b.convert(Class.forName("java.sql.Timestamp"),
          "02/03"));
      System.out.println(b.convert(Class.forName("java.sql.Timestamp"), ""));

    }
    catch (Exception e)
    {
    }
  }
}
