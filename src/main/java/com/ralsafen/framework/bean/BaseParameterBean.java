/*
 * Base for the serializable input data of a unit of work, able to check itself. validate() runs
 * the subclass's field checks before its business-rule checks, so the rules can rely on fields
 * that have already passed. Changes to the version id notify registered PropertyChangeListeners
 * under "VersionId". The build date, id and Properties change without any event.
 */
package com.ralsafen.framework.bean;

import com.ralsafen.framework.bean.exception.AssignException;
import com.ralsafen.framework.bean.exception.BusinessLogicException;
import com.ralsafen.framework.bean.exception.ValidateException;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.sql.Date;
import java.util.Properties;

public abstract class BaseParameterBean
  implements Serializable
 {
  private static final String PROP_VERSION_ID="VersionId";
  
  private String VersionId = null;        
  private Date BuildDate = null;
 
 
 
 private Properties properties=null;
 private String id=null;
 private PropertyChangeSupport propertySupport;
 
 public Properties getProperties() {
	return properties;
}



public void setProperties(Properties properties) {
	this.properties = properties;
}




/**
 * The id-taking constructors chain here, so change support is created before any listener can be
 * registered.
 */
public BaseParameterBean() {
	   propertySupport = new PropertyChangeSupport(this);
}
   
   
   public BaseParameterBean(String id) {
	   this();
	 
	    this.id = id;
	}
   
   

	
	public BaseParameterBean(String id, Properties properties) {
		this(id);
		this.properties = properties;
	}



public String getId() {
	return id;
}




public void setId(String id) {
	this.id = id;
}




  public String getVersionId() { return VersionId; }
  public void setVersionId(String value) 
  { 
  
    // The old value is captured before the assignment so that the event carries both values. No
    // event is sent when the old and new strings are equal and non-null.
    String oOldValue = VersionId;
    VersionId = value; 
        

    propertySupport.firePropertyChange(BaseParameterBean.PROP_VERSION_ID, 
        oOldValue, VersionId);
  
  }
   
   public Date getBuildDate() { return BuildDate; }
   public void setBuildDate(Date oParameter) { BuildDate = oParameter; }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }
    
    /**
     * Throws AssignException on every call unless a subclass overrides it.
     */
    public void assign(BaseParameterBean oBaseParameterBeanDest)
       throws AssignException {
      throw new AssignException("Method not implemented");
    }

  public abstract void validateBusinessLogic() 
    throws BusinessLogicException;

  public abstract void validateFields()
    throws ValidateException;

  /**
   * A ValidateException from validateFields() means validateBusinessLogic() is never reached.
   */
  public void validate() 
   throws ValidateException, BusinessLogicException 
    {
     this.validateFields();
     this.validateBusinessLogic();
    }

  public void reset()
   { 
    
   }

 }
