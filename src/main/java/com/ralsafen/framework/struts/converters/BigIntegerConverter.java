package com.ralsafen.framework.struts.converters;

import java.math.BigInteger;
import java.util.Locale;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

/**
 * Conversor de String para BigInteger.
 */
public class BigIntegerConverter implements Converter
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
  public BigIntegerConverter()
  {
    // Without a default, null, blank or unparseable input always ends in a ConversionException.
    this.defaultValue = null;
    this.useDefault = false;
  }

  /**
   * Construtor, com valor default
   *
   * @param defaultValue
   *          Valor default
   */
  public BigIntegerConverter(Object defaultValue)
  {
    this.defaultValue = defaultValue;
    // With a default, every failure returns defaultValue, even when that default is null.
    this.useDefault = true;
  }

  /**
   * Conversor para BigInteger a partir de String.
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

    // Se já é um BigInteger, retornar o mesmo
    if (value instanceof BigInteger)
    {
      // A BigInteger is returned as the same instance, with no parsing.
      return (value);
    }

    // Converte o valor para uma String e manipula para padrão BigInteger
    try
    {
      valueStr = value.toString().trim();
      while (valueStr.startsWith(" "))
      {
        valueStr = valueStr.substring(1);
      }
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
      // BigInteger(String) takes only an optional sign and decimal digits, so "1.5" or "1,000"
      // throws NumberFormatException, which is handled below.
      return (new BigInteger(valueStr));
    }
    catch (Exception cce)
    {
      // The "No value specified" exception thrown above also lands here and is rethrown wrapped.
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
    try
    {
      Locale.setDefault(new Locale("pt", "BR"));

      BigIntegerConverter b = new BigIntegerConverter(null);

      System.out.println(b.convert(Class.forName("java.math.BigInteger"), "12"));
      System.out.println(b.convert(Class.forName("java.math.BigInteger"), "   13"));
      System.out.println(b.convert(Class.forName("java.math.BigInteger"), "   14    "));
      System.out.println(b.convert(Class.forName("java.math.BigInteger"), ""));
    }
    catch (Exception e)
    {
    }
  }

}
