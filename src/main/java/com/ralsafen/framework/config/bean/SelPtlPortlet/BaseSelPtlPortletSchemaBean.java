/*
 * Holds an ordered list of rows, each an inner SelPtlPortletsGroupBean with seven write-once
 * fields: five strings and two timestamps. newSelPtlPortlets builds a row but does not store it,
 * so callers pass the result to addSelPtlPortlets. getAllSelPtlPortlets and assign hand out or
 * adopt the list object itself rather than a copy. Validation walks the list and delegates to each
 * row. Serialization writes only the list, and each row writes its seven fields in a fixed order
 * that its readObject must mirror.
 */
package com.ralsafen.framework.config.bean.SelPtlPortlet;

import com.ralsafen.framework.bean.BaseParameterBean;
import com.ralsafen.framework.bean.exception.AssignException;
import com.ralsafen.framework.bean.exception.BusinessLogicException;
import com.ralsafen.framework.bean.exception.ValidateException;

public abstract class BaseSelPtlPortletSchemaBean extends com.ralsafen.framework.bean.BaseParameterBean  implements java.io.Serializable 
{

    /**
     * Raw list of rows in insertion order. Both validation loops cast every element to
     * SelPtlPortletsGroupBean.
     */
    private java.util.ArrayList m_ioSelPtlPortlets;
	public BaseSelPtlPortletSchemaBean(){
		super();
		setVersionId("1.0.0");
		long lDate = Long.parseLong("1126538656435");
		setBuildDate(new java.sql.Date(lDate));
        // Starts empty, so add and the validation loops work on a fresh bean. reset, readObject
        // and assign later replace this list object.
        m_ioSelPtlPortlets = new java.util.ArrayList();
	}
	
	/**
	 * Inner class, so every row belongs to an enclosing schema instance. Each setter throws
	 * IllegalArgumentException once its field is non-null. Passing null leaves the field open, so
	 * setNOM_PORTLET(null) followed by setNOM_PORTLET("b") succeeds, but "a" followed by "b"
	 * throws.
	 */
	public class SelPtlPortletsGroupBean implements  java.io.Serializable
	{
		/**
		 * The schema's validation loops call these two hooks for every row. As written they accept
		 * any row.
		 */
		public void validateBusinessLogic() throws BusinessLogicException
		{
		}
	
		public void validateFields() throws ValidateException
	   	{
	   	}
	
		/**
		 * Package-private constructors, so code outside the package obtains rows through
		 * newSelPtlPortlets.
		 */
		SelPtlPortletsGroupBean(){};
		/**
		 * Field initializers run before this body, so every field is still null and none of these
		 * setters can throw here.
		 */
		SelPtlPortletsGroupBean(
							java.lang.String NOM_PORTLET,
					java.lang.String DES_PORTLET,
					java.lang.String NOM_CLIENTE,
					java.lang.String DES_XML_PORTLET,
					java.lang.String NOM_USUARIO_GERACAO,
					java.sql.Timestamp DT_GERACAO,
					java.sql.Timestamp DT_INSTALACAO
				)
		{
			setNOM_PORTLET(NOM_PORTLET);
			setDES_PORTLET(DES_PORTLET);
			setNOM_CLIENTE(NOM_CLIENTE);
			setDES_XML_PORTLET(DES_XML_PORTLET);
			setNOM_USUARIO_GERACAO(NOM_USUARIO_GERACAO);
			setDT_GERACAO(DT_GERACAO);
			setDT_INSTALACAO(DT_INSTALACAO);
		}

		java.lang.String m_NOM_PORTLET = null;
		public java.lang.String getNOM_PORTLET()
		{
			return m_NOM_PORTLET;
		}
		
		public void setNOM_PORTLET(java.lang.String NOM_PORTLET)
		{
			// Write-once rule; the same check guards all seven setters.
			if (m_NOM_PORTLET != null)
			{
				throw new java.lang.IllegalArgumentException(
					"Campo NOM_PORTLET ja foi preenchido");
			}

			m_NOM_PORTLET = NOM_PORTLET;
		}
		java.lang.String m_DES_PORTLET = null;
		public java.lang.String getDES_PORTLET()
		{
			return m_DES_PORTLET;
		}
		
		public void setDES_PORTLET(java.lang.String DES_PORTLET)
		{
			if (m_DES_PORTLET != null)
			{
				throw new java.lang.IllegalArgumentException(
					"Campo DES_PORTLET ja foi preenchido");
			}

			m_DES_PORTLET = DES_PORTLET;
		}
		java.lang.String m_NOM_CLIENTE = null;
		public java.lang.String getNOM_CLIENTE()
		{
			return m_NOM_CLIENTE;
		}
		
		public void setNOM_CLIENTE(java.lang.String NOM_CLIENTE)
		{
			if (m_NOM_CLIENTE != null)
			{
				throw new java.lang.IllegalArgumentException(
					"Campo NOM_CLIENTE ja foi preenchido");
			}

			m_NOM_CLIENTE = NOM_CLIENTE;
		}
		java.lang.String m_DES_XML_PORTLET = null;
		public java.lang.String getDES_XML_PORTLET()
		{
			return m_DES_XML_PORTLET;
		}
		
		public void setDES_XML_PORTLET(java.lang.String DES_XML_PORTLET)
		{
			if (m_DES_XML_PORTLET != null)
			{
				throw new java.lang.IllegalArgumentException(
					"Campo DES_XML_PORTLET ja foi preenchido");
			}

			m_DES_XML_PORTLET = DES_XML_PORTLET;
		}
		java.lang.String m_NOM_USUARIO_GERACAO = null;
		public java.lang.String getNOM_USUARIO_GERACAO()
		{
			return m_NOM_USUARIO_GERACAO;
		}
		
		public void setNOM_USUARIO_GERACAO(java.lang.String NOM_USUARIO_GERACAO)
		{
			if (m_NOM_USUARIO_GERACAO != null)
			{
				throw new java.lang.IllegalArgumentException(
					"Campo NOM_USUARIO_GERACAO ja foi preenchido");
			}

			m_NOM_USUARIO_GERACAO = NOM_USUARIO_GERACAO;
		}
		java.sql.Timestamp m_DT_GERACAO = null;
		public java.sql.Timestamp getDT_GERACAO()
		{
			return m_DT_GERACAO;
		}
		
		public void setDT_GERACAO(java.sql.Timestamp DT_GERACAO)
		{
			if (m_DT_GERACAO != null)
			{
				throw new java.lang.IllegalArgumentException(
					"Campo DT_GERACAO ja foi preenchido");
			}

			m_DT_GERACAO = DT_GERACAO;
		}
		java.sql.Timestamp m_DT_INSTALACAO = null;
		public java.sql.Timestamp getDT_INSTALACAO()
		{
			return m_DT_INSTALACAO;
		}
		
		public void setDT_INSTALACAO(java.sql.Timestamp DT_INSTALACAO)
		{
			if (m_DT_INSTALACAO != null)
			{
				throw new java.lang.IllegalArgumentException(
					"Campo DT_INSTALACAO ja foi preenchido");
			}

			m_DT_INSTALACAO = DT_INSTALACAO;
		}
		/**
		 * Assigns the fields directly, bypassing the write-once setters. The read order must match
		 * writeObject exactly, or values land in the wrong fields or the casts fail.
		 */
		private void readObject(java.io.ObjectInputStream in)
			throws java.io.IOException, java.lang.ClassNotFoundException
		{
			m_NOM_PORTLET = (java.lang.String)in.readObject();
			m_DES_PORTLET = (java.lang.String)in.readObject();
			m_NOM_CLIENTE = (java.lang.String)in.readObject();
			m_DES_XML_PORTLET = (java.lang.String)in.readObject();
			m_NOM_USUARIO_GERACAO = (java.lang.String)in.readObject();
			m_DT_GERACAO = (java.sql.Timestamp)in.readObject();
			m_DT_INSTALACAO = (java.sql.Timestamp)in.readObject();
		}

		/**
		 * Writes the seven fields in the same order readObject reads them. Reordering either side
		 * alone breaks reading.
		 */
		private void writeObject(java.io.ObjectOutputStream out)
			throws java.io.IOException
		{
			out.writeObject(m_NOM_PORTLET);
			out.writeObject(m_DES_PORTLET);
			out.writeObject(m_NOM_CLIENTE);
			out.writeObject(m_DES_XML_PORTLET);
			out.writeObject(m_NOM_USUARIO_GERACAO);
			out.writeObject(m_DT_GERACAO);
			out.writeObject(m_DT_INSTALACAO);
	    }
	}
	
	/**
	 * ArrayList.remove(Object) matches by equals, and the row class defines none, so only that
	 * same instance is removed. Only the first occurrence goes, and an absent row changes nothing.
	 */
	public void removeSelPtlPortlets(SelPtlPortletsGroupBean SelPtlPortlets)
	{
		m_ioSelPtlPortlets.remove(SelPtlPortlets);
	}

	/**
	 * Appends at the end. Duplicates and null are accepted.
	 */
	public void addSelPtlPortlets(SelPtlPortletsGroupBean SelPtlPortlets)
	{
		m_ioSelPtlPortlets.add(SelPtlPortlets);
	}

	/**
	 * Returns the live list, so changes made through it alter this schema directly.
	 */
	public java.util.Collection getAllSelPtlPortlets()
	{
		return m_ioSelPtlPortlets;
	}
	/**
	 * The new row is empty and not yet in the list.
	 */
	public SelPtlPortletsGroupBean newSelPtlPortlets()
	{
		SelPtlPortletsGroupBean oObject = new SelPtlPortletsGroupBean();
		return oObject;
	}
	/**
	 * Same result as the seven-argument row constructor. A null argument leaves that field unset.
	 * The row is returned but not added.
	 */
	public SelPtlPortletsGroupBean newSelPtlPortlets(java.lang.String NOM_PORTLET,
				java.lang.String DES_PORTLET,
				java.lang.String NOM_CLIENTE,
				java.lang.String DES_XML_PORTLET,
				java.lang.String NOM_USUARIO_GERACAO,
				java.sql.Timestamp DT_GERACAO,
				java.sql.Timestamp DT_INSTALACAO
			)
	{
		SelPtlPortletsGroupBean oObject = new SelPtlPortletsGroupBean();

		oObject.setNOM_PORTLET(NOM_PORTLET);
		oObject.setDES_PORTLET(DES_PORTLET);
		oObject.setNOM_CLIENTE(NOM_CLIENTE);
		oObject.setDES_XML_PORTLET(DES_XML_PORTLET);
		oObject.setNOM_USUARIO_GERACAO(NOM_USUARIO_GERACAO);
		oObject.setDT_GERACAO(DT_GERACAO);
		oObject.setDT_INSTALACAO(DT_INSTALACAO);
		return oObject;
	}
	
	/**
	 * Restores only the list; each row's own readObject restores its fields.
	 */
	private void readObject(java.io.ObjectInputStream in)
		throws java.io.IOException, java.lang.ClassNotFoundException
	{
		m_ioSelPtlPortlets = (java.util.ArrayList)in.readObject();
	}

	private void writeObject(java.io.ObjectOutputStream out)
		throws java.io.IOException
	{
		out.writeObject(m_ioSelPtlPortlets);
	}

	/**
	 * Installs a new empty list. Collections obtained earlier from getAllSelPtlPortlets keep their
	 * old rows.
	 */
	public void reset()
	{
		m_ioSelPtlPortlets = new java.util.ArrayList();
	}

	/**
	 * An empty list passes. The first row that throws stops the loop, and later rows are not
	 * checked.
	 */
	public void validateBusinessLogic() throws BusinessLogicException
	{
    	java.util.Iterator iterator = m_ioSelPtlPortlets.iterator();
    	while(iterator.hasNext())
    	{
    		SelPtlPortletsGroupBean linha = (SelPtlPortletsGroupBean)iterator.next();
    		linha.validateBusinessLogic();
    	}
	}

	public void validateFields() throws ValidateException
   	{
    	java.util.Iterator iterator = m_ioSelPtlPortlets.iterator();
    	while(iterator.hasNext())
    	{
    		SelPtlPortletsGroupBean linha = (SelPtlPortletsGroupBean)iterator.next();
    		linha.validateFields();
    	}
	}
   /**
    * Adopts the other schema's list object, so both schemas then share one list. A null schema
    * fails the instanceof test and reaches schema.getClass(), which throws NullPointerException
    * rather than AssignException.
    */
   public void assign(BaseParameterBean schema) throws AssignException
   {
      	if (schema instanceof BaseSelPtlPortletSchemaBean)
	  	{
		 	m_ioSelPtlPortlets = (java.util.ArrayList)((BaseSelPtlPortletSchemaBean)schema).getAllSelPtlPortlets();
      	}
	  	else
	  	{
		  	throw new AssignException("Classe [" + schema.getClass().toString() + "] nao implementada");
	  	}
   }
}
