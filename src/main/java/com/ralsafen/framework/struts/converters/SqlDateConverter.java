package com.ralsafen.framework.struts.converters;

import com.ralsafen.framework.util.UtilData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

/**
 * Conversor de String para java.sql.Date, tentando primeiro os patterns
 * registrados e depois os formatos de data do locale padrão.
 */
public class SqlDateConverter implements Converter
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
  public SqlDateConverter()
  {
    this.defaultValue = null;
    this.useDefault = true;
    this.defaultValue = null;
    // The last assignments win: this instance has no default, so empty or unparseable input
    // throws.
    this.useDefault = false;
  }

  /**
   * Construtor, com valor default
   *
   * @param defaultValue
   *          Valor default
   */
  public SqlDateConverter(Object defaultValue)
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
   * Conversor para java.sql.Date a partir de String.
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

    // Se já é um java.sql.Date, retornar o mesmo
    if (value instanceof java.sql.Date)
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
      // The first pattern that parses the whole text wins. Null entries are skipped.
      while ((n < listaPattern.size()) && (objeto == null))
      {
        // A fresh formatter for each pattern. The FULL instance only serves as a SimpleDateFormat
        // carrier for the localized pattern.
        formatter = SimpleDateFormat.getDateInstance(DateFormat.FULL);
        ((SimpleDateFormat)formatter).set2DigitYearStart(YY_START);
        try
        {
          if (listaPattern.get(n) != null)
          {
            ((SimpleDateFormat)formatter).applyLocalizedPattern(listaPattern
                .get(n).toString());
            objeto = new java.sql.Date(
                parse(formatter, value.toString()).getTime());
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
        objeto = new java.sql.Date(parse(formatter, value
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
        objeto = new java.sql.Date(parse(formatter, value
            .toString()).getTime());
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
        objeto = new java.sql.Date(parse(formatter, value
            .toString()).getTime());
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
        objeto = new java.sql.Date(parse(formatter, value
            .toString()).getTime());
      }
      catch (Exception e)
      {
      }
    }

    // Tenta converter com o pattern yyyy-mm-dd
    if (objeto == null)
    {
      try
      {
        objeto = java.sql.Date.valueOf(value.toString());
      }
      catch (Exception e)
      {
      }
    }

    // Verifica se conseguiu converter, caso contrario o default ou errro.
    if (objeto == null && this.useDefault)
    {
      return (this.defaultValue);
    }
    if (objeto == null)
    {
      throw new ConversionException("Invalid Format" + value.toString());
    }

    return (objeto);
  }

  /**
   * Data exata: sem dia ou mes fora da faixa e sem texto sobrando.
   */
  private static java.util.Date parse(DateFormat formatter, String texto)
      throws ParseException
  {
    ParsePosition posicao = new ParsePosition(0);
    texto = texto.trim();
    formatter.setLenient(false);
    java.util.Date result = formatter.parse(texto, posicao);
    // parse(String) alone would accept trailing text. The position check rejects it.
    if (result == null || posicao.getIndex() != texto.length())
    {
      throw new ParseException(texto, posicao.getIndex());
    }
    return result;
  }

  /**
   * Manual check under pt_BR with three registered patterns.
   */
  public static void main(String args[])
  {
    try
    {
      Locale.setDefault(new Locale("pt", "BR"));

      SqlDateConverter b = new SqlDateConverter(null);
      addPattern("dd/MM/yyyy");
      addPattern("MM/yy");
      addPattern("MM/yyyy");

      System.out.println(b.convert(Class.forName("java.sql.Date"), "02/2003"));
      System.out.println(b.convert(Class.forName("java.sql.Date"), "02/05"));
      System.out.println(b.convert(Class.forName("java.sql.Date"), ""));

    }
    catch (Exception e)
    {
    }
  }
}
