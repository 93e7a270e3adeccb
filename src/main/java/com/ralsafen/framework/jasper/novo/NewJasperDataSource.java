package com.ralsafen.framework.jasper.novo;

import com.ralsafen.framework.jasper.JasperException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;

import java.util.ArrayList;
import java.util.Iterator;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Esta classe implementa um DataSource (JRDataSource) para ser utilizado na geracao de relatorios pelo JasperReports.
 * Ela possui a capacidade de armazenar as informacoes a serem inseridas em um relatorio e utiliza-las de 
 * maneiras distintas dependendo de como foi configurado no parametro tipo de dado:
 * 1) Os valores dos campos sao retornados como estao nos objetos
 * 2) Os valores dos campos sao retornados como Strings
 * 
 * @see com.ralsafen.framework.jasper.novo.NewJasperDataSource#NewJasperDataSource(ArrayList, int)
 * 
 * @see com.ralsafen.framework.jasper.novo.NewReportPrinter
 */
public class NewJasperDataSource implements JRDataSource
{
	/**
	 * Ira configurar a classe para funcionar com os dados repassados.
	 * Deve ser os valores para o parametro tipoDeDado.
	 * 
	 * @see com.ralsafen.framework.jasper.novo.NewJasperDataSource#NewJasperDataSource(ArrayList, int)
	 */
	public static final int DATABASE_TYPE = 1;
	public static final int STRING_TYPE = 2;
	
	/**
	 * Ira guardar todos os valores a serem inseridos no relatorio.
	 */
	private ArrayList jasperData;

	/**
	 * Ira guardar o Iterator que vai percorrer jasperData (jasperData.iterator()).
	 * 
	 * @see com.ralsafen.framework.jasper.novo.NewJasperDataSource#jasperData
	 */	
	private Iterator it;

	/**
	 * Indica qual o tipo de dado a ser trabalhado na classe.
	 * Os possiveis valores:
	 * 1) DATABASE_TYPE
	 * 2) STRING_TYPE
	 * 
	 * @see com.ralsafen.framework.jasper.novo.NewJasperDataSource#DATABASE_TYPE
	 * @see com.ralsafen.framework.jasper.novo.NewJasperDataSource#STRING_TYPE
	 */
	private int tipoDado; 
	
	/**
	 * Each element of dynaBeanList is one report row. A null list or a tipoDeDado other than
	 * DATABASE_TYPE or STRING_TYPE is rejected before any field is set.
	 */
	public NewJasperDataSource(ArrayList dynaBeanList, int tipoDeDado) throws JasperException
	{
		// Verifica se esta recebendo um valor valido para dynaBeanList
		if (dynaBeanList == null)
		{
			throw new JasperException("O argumento dynaBeanList foi passado incorretamente. Valor recebido: null");
		}

		// Verifica se esta sendo passado um valor valido para o tipo do dado
		if ( (tipoDeDado != NewJasperDataSource.DATABASE_TYPE) &&
			 (tipoDeDado != NewJasperDataSource.STRING_TYPE) )
		{
			throw new JasperException("O argumento tipoDeDado foi passado incorretamente. Valor recebido:" + String.valueOf(tipoDeDado));
		}
		
		this.tipoDado = tipoDeDado;
		try
		{
			// The caller's list itself is kept, not a copy. Adding or removing elements after this
			// point makes the iterator fail on the next call to next().
			jasperData = dynaBeanList; 
			
			// The iterator is created only once, so the rows can be walked a single time and
			// cannot be rewound.
			it = jasperData.iterator(); //Iterator que ira percorrer o ArrayList jasperData
		}
		catch (Exception e)
		{
			throw new JasperException("Erro no constructor - copia os parametros recebidos para as variaveis da classe." + e.getMessage());
		}
	}
	
	public NewJasperDataSource(ArrayList dynaBeanList) throws JasperException
	{
		//Verifica se esta recebendo um valor valido para dynaBeanList
		if (dynaBeanList == null)
		{
			throw new JasperException("O argumento dynaBeanList foi passado incorretamente. Valor recebido: null");
		}
		
		try
		{
			// Without a type argument, values are returned with their own types, as in
			// DATABASE_TYPE.
			this.tipoDado = NewJasperDataSource.DATABASE_TYPE;
			jasperData = dynaBeanList;
			
			it = jasperData.iterator(); //Iterator que ira percorrer o ArrayList jasperData
		}
		catch (Exception e)
		{
			throw new JasperException("Erro no constructor - no atribui o tipo default ou na copia dos parametros recebidos para as variaveis da classe." + e.getMessage());
		}
	}
	
	/**
	 * Retorna o valor que teria na coluna determinada pelo parametro jrf. O seu retorno depende
	 * do tipo de dado.
	 */
	public Object getFieldValue(JRField jrf) throws JRException, JasperException
	{
		//Variavel auxiliar que ira guardar o valor retornado pelo metodo.
		Object value = null; 

		try
		{
			Logger log = LoggerManager.getLogger("com.ralsafen.framework");
			
			log.trace("Entrou na JasperDataSource.getFieldValue()");
			
			//Verifica se tipoDado foi preenchido com um valor valido.
			if ( (this.tipoDado != NewJasperDataSource.DATABASE_TYPE) &&
				 (this.tipoDado != NewJasperDataSource.STRING_TYPE) )
			{
				throw new JasperException("O argumento tipoDeDado foi está válido. Valor recebido:" + String.valueOf(this.tipoDado));
			}
			//Obtem o nome do campo atual, ira utilizar o nome para fazer a comparacao, referente ao indicado no relatorio XML.
			String fieldName = jrf.getName(); 
			log.trace("Campo -> " + fieldName);
			//Dependendo do tipo de dado, repassa um valor.
			if (this.tipoDado == NewJasperDataSource.DATABASE_TYPE)
			{
				//BasicDynaBeans sao consultados pelo nome do campo em minusculas
				if ( dBean instanceof org.apache.commons.beanutils.BasicDynaBean )
				{
					// BasicDynaBean rows are looked up by the lower-cased field name, so the
					// report field "NOME" reads the property "nome". Other beans use the name
					// exactly as written.
					value = ((BasicDynaBean)dBean).get(fieldName.toLowerCase());
				}
				else
				{
					// PropertyUtils returns the property with its own type and does no conversion.
					value = PropertyUtils.getProperty(dBean, fieldName);
				}
			}
			else if (this.tipoDado == NewJasperDataSource.STRING_TYPE)
			{
				if ( dBean instanceof org.apache.commons.beanutils.BasicDynaBean )
				{
					// In STRING_TYPE a null property becomes "", so the report never receives null
					// in this mode.
					if ( ((BasicDynaBean)dBean).get(fieldName.toLowerCase()) != null )
					{
						value = String.valueOf(((BasicDynaBean)dBean).get(fieldName.toLowerCase()));
					}
					else
					{
						value = "";
					}
				}
				else 
				{
					// BeanUtils.getProperty already converts the value to a String. It is called
					// twice, once for the null test and once for the value.
					if ( BeanUtils.getProperty(dBean, fieldName) != null )
					{
						value = String.valueOf(BeanUtils.getProperty(dBean, fieldName));
					}
					else
					{
						value = "";
					}
				}
			} 
			else
			{
				throw new JasperException("O argumento tipoDado não está válido. Valor recebido:" + String.valueOf(this.tipoDado));
			}
			
			log.trace("Valor -> " + String.valueOf(value));
			log.trace("Classe do valor -> " + (value != null ? value.getClass().getName() : "null"));
			log.trace("Saiu do JasperDataSource.getFieldValue()");
		}
		catch (Exception e)
		{
			// Every failure, including the JasperExceptions thrown above, leaves here as a
			// JasperException whose message starts with "Jasper --> ".
			throw new JasperException("Jasper --> " + e.getMessage());
		}
		//retorna o valor
		return value;
	}
	
	/**
	 * Retorna se existe mais um registro em jasperData para que esteja disponivel no relatorio
	 */
	public boolean next() throws JRException
	{
		//Avalia se existe pelo menos mais um reg em jasperData.
		if (it.hasNext())
		{
			//Caso exista mais um objeto em jasperData, ele passa a ser o objeto atual
			dBean = it.next();
			// The row just read becomes the current row for the following getFieldValue calls.
			return true;
		}
			
		// When the rows run out, dBean still holds the last row.
		return false;
	}  
 
	/**
	 * This is null until next() first returns true, so field values only make sense after that.
	 */
	private Object dBean;
		

}
