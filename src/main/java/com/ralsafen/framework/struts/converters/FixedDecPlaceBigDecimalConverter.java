package com.ralsafen.framework.struts.converters;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

/**
 * Conversor de String para BigDecimal com número fixo de casas decimais
 * (padrão 2): o valor informado é dividido por 10 ^ decplace.
 */
public class FixedDecPlaceBigDecimalConverter implements Converter
{
  /**
   * Valor default a ser retornado na impossibilidade da conversão.
   */
  private Object defaultValue;

  /**
   * Indica se valor default será usado ou não.
   */
  private boolean useDefault;

  /**
   * The input is divided by 10 ^ decplace, e.g. "1234" with 2 places gives 12.34.
   */
  private int decplace = 2;

  /**
   * Construtor, sem valor default
   */
  public FixedDecPlaceBigDecimalConverter()
  {
    this.defaultValue = null;
    this.useDefault = false;
  }

  /**
   * Construtor, sem valor default, com definicao do numero de decimais Este
   * Converter ao inves de retornar o parametro field., transforma o valor do
   * parametro field baseado no numero de decimais Matematicamente: field =
   * field / 10 ^ decplace
   *
   * @param decplace
   *          numero de casas decimais
   */
  public FixedDecPlaceBigDecimalConverter(int decplace)
  {
    // this() runs first so that the no-default state is set before decplace replaces the default
    // of 2.
    this();
    this.decplace = decplace;
  }

  /**
   * Construtor, com valor default
   *
   * @param defaultValue
   *          Valor default
   */
  public FixedDecPlaceBigDecimalConverter(int decplace, Object defaultValue)
  {
    this(decplace);
    this.defaultValue = defaultValue;
    // Chaining through this(decplace) clears useDefault, so it must be set again afterwards.
    this.useDefault = true;
  }

  /**
   * Retorna o texto a partir do primeiro dígito, ou null se não houver dígito.
   */
  public String clearDotSpace(String valor)
  {
    // A null valor makes length() throw, which is swallowed, so null is returned; "R$ 12,5" gives
    // "12,5".
    String retorno = null;

    try
    {
      int nContador = 0;

      for (nContador = 0; nContador < valor.length(); nContador++)
      {
        if (Character.isDigit(valor.charAt(nContador)))
        {
          retorno = valor.substring(nContador);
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
      // A BigDecimal is returned unchanged, without the division by 10 ^ decplace.
      return value;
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

      try
      {
        // BigDecimal(String) only accepts '.' as the decimal separator, so "10.012,10" fails to
        // parse.
        BigDecimal aux = new BigDecimal(valueStr);
        // The value passes through double, so precision is limited to that of a double; setScale
        // then rounds half-even to decplace places, e.g. 1234 / 100 gives 12.34.
        return (new BigDecimal((aux.doubleValue() / Math.pow(10, decplace)))
            .setScale(decplace, BigDecimal.ROUND_HALF_EVEN));
      }
      catch (Throwable t)
      {
        // Any parse failure becomes a ConversionException, which the outer catch turns into
        // defaultValue or rethrows wrapped.
        throw new ConversionException("" + t);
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
