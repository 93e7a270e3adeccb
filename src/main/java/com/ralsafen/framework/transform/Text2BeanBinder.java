/*
 * Copies fixed-width fields of a text line into bean properties. Each add call validates a
 * property name, start position, length, optional Converter and target class, and records them.
 * bind walks the records in insertion order, cuts each substring and sets it on the given object
 * through BusinessBeanUtils, converting it first when a converter was given. One binder is set up
 * once and then reused for every line.
 */
package com.ralsafen.framework.transform;

import com.ralsafen.framework.bean.BusinessBeanUtils;
import com.ralsafen.framework.exception.BusinessException;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.beanutils.Converter;

/**
	esta ligacao ao text2obj baseia-se na seguinte estrutura
	<pre>
		bindar = new Text2BeanBinder:
		bindar.add ("propriedade1", <posicao>, <tamanho>;
		bindar.add ("propriedade2", <posicao>, <tamanho>, <Converter>, propriedade2.class);
		...
		while ( (linha = reader.getLine()) != null )
		{
			Minhalinha obj = new Minhalinha ();
			bindar.bind(obj, linha);
		}
	</pre>
*/
public class Text2BeanBinder
{
	/**
	 * Holds Text2BeanBinderRecord entries in add order, and bind applies them in that same order.
	 */
	public ArrayList list = new ArrayList  ();

	class Text2BeanBinderRecord
	{
		private String property = null;
		private int pos = 0;
		private int length = 0;
		private Converter converter = null;
		private Class clazz;
	}

	public void add (String property, int pos, int length)
	{
		add (property, pos, length, null, null);
	}

	public void add (String property, int pos, int length, Converter converter, Class clazz)
	{
		if (property == null || "".equals(property) )
		{
			throw new BusinessException ("Propriedade nao informado");
		}
		else if ( pos < 0 )
		{
			throw new BusinessException ("Posicao nao informado ou incorreto");
		}
		else if ( length <= 0 )
		{
			throw new BusinessException ("Tamanho nao informado ou incorreto");
		}


		Text2BeanBinderRecord record = new Text2BeanBinderRecord ();
		record.property = property;
		record.pos = pos;
		record.length = length;
		record.converter = converter;
		record.clazz = clazz;

		list.add(record);
	}

	public void bind (Object value, String line)
	{
		Iterator iterator = list.iterator ();
		while (iterator.hasNext())
		{
			Text2BeanBinderRecord record = (Text2BeanBinderRecord) iterator.next();

			// Positions are zero-based. For a 10-character line, pos 8 with length 2 passes
			// because 8+2 = 10, while length 3 fails the second check.
			if (record.pos >= line.length())
			{
				throw new BusinessException ("Posicao incorreta");
			}
			else if (record.pos+record.length > line.length())
			{
				throw new BusinessException ("Posicao+Tamanho incorreta");
			}

			// The substring is taken raw, so any padding spaces inside the field are kept.
			String strvalue = line.substring (record.pos, record.pos + record.length);

			if (record.converter == null)
			{
				BusinessBeanUtils.setProperty (value, record.property, strvalue);
			}
			else
			{
				Object convvalue = record.converter.convert (record.clazz,strvalue);
				BusinessBeanUtils.setProperty (value, record.property, convvalue);
			}
		}
	}
}
