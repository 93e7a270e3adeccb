package com.ralsafen.framework.struts.converters;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

/**
 * Conversor de String para BigDecimal, usando o formato numérico do locale
 * padrão.
 */
public class BigDecimalConverter implements Converter
{
  /**
   * Valor default a ser retornado na impossibilidade da conversão.
   */
  private Object defaultValue = null;

  /**
   * Indica se valor default será usado ou não.
   */
  private boolean useDefault = true;

  /**
   * Construtor, sem valor default
   */
  public BigDecimalConverter()
  {
    // Without a default, null, empty or unparseable input throws ConversionException.
    this.defaultValue = null;
    this.useDefault = false;
  }

  /**
   * Construtor, com valor default
   *
   * @param defaultValue
   *          Valor default
   */
  public BigDecimalConverter(Object defaultValue)
  {
    this.defaultValue = defaultValue;
    this.useDefault = true;
  }

  /**
   * Retorna o texto a partir do primeiro dígito, ou null se não houver dígito.
   */
  public String clearDotSpace(String valor)
  {
    String retorno = null;

    try
    {
      int nContador = 0;

      for (nContador = 0; nContador < valor.length(); nContador++)
      {
        if (Character.isDigit(valor.charAt(nContador)))
        {
          // o sinal de menos logo antes do primeiro digito fica
          retorno = valor.substring(nContador > 0 && valor.charAt(nContador - 1) == '-' ? nContador - 1 : nContador);
          break;
        }
      }
    }
    catch (Exception e)
    {

    }

    return retorno;
  }

  /**
   * Conversor para BigDecimal a partir de String.
   *
   * @see org.apache.commons.beanutils.Converter#convert(java.lang.Class,
   *      java.lang.Object)
   */
  public Object convert(Class type, Object value)
  {
    String valueStr = null;
    NumberFormat formatter = null;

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

    // Se já é um BigDecimal, retornar o mesmo
    if (value instanceof BigDecimal)
    {
      return (value);
    }

    // Converte o valor para uma String e manipula para padrão BigDecimal
    try
    {
      // Remove espaços no inicio/fim do texto
      valueStr = value.toString().trim();
      while (valueStr.startsWith(" "))
      {
        valueStr = valueStr.substring(1);
      }
      // Objeto nulo ou String Vazia
      if (valueStr.length() == 0)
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
      // Descarta os caracteres anteriores ao primeiro dígito
      valueStr = clearDotSpace(valueStr);

      // Uses the default locale's format: under pt_BR, "10.012,10" gives 10012.1. Parsing reads
      // the longest valid prefix, so "1,5abc" gives 1.5. The result passes through a double.
      formatter = NumberFormat.getNumberInstance();
      try
      {
        return (BigDecimal.valueOf(formatter.parse(valueStr).doubleValue()));
      }
      catch (Throwable t)
      {
        // Reached only when the locale format rejects the text. BigDecimal syntax uses '.' as the
        // decimal point.
        return (new BigDecimal(valueStr));
      }

    }
    catch (Exception cce)
    {
      if (this.useDefault)
      {
        return (this.defaultValue);
      }
      else
      {
        throw new ConversionException(cce);
      }
    }
  }

  /**
   * Manual check under pt_BR.
   */
  public static void main(String args[])
  {
    Format format = null;

    try
    {
      Locale.setDefault(new Locale("pt", "BR"));

      BigDecimalConverter b = new BigDecimalConverter(null);

      System.out.println(b.convert(Class.forName("java.math.BigDecimal"),
          "10.012,10"));
      System.out.println(b.convert(Class.forName("java.math.BigDecimal"),
          "   13"));
      System.out
          .println(b.convert(Class.forName("java.math.BigDecimal"), "   14    "));
      System.out.println(b.convert(Class.forName("java.math.BigDecimal"), ""));

      format = NumberFormat.getNumberInstance();
      ((DecimalFormat)format).applyLocalizedPattern("###.##0,00");

      System.out.println(format.format(new BigDecimal(10)));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
