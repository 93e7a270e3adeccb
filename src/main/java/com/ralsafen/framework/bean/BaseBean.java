/*
 * Base for an executable unit of work that holds a parameter bean, an id, optional Properties and
 * version data. Callers set a parameter bean and then call execute(). That validates the parameter
 * bean, runs the subclass's own business checks and only then calls process(). Replacing the
 * parameter bean notifies registered PropertyChangeListeners under the property name "Parameter".
 */
package com.ralsafen.framework.bean;

import com.ralsafen.framework.bean.exception.BusinessLogicException;
import com.ralsafen.framework.bean.exception.ExecuteException;
import com.ralsafen.framework.bean.exception.ValidateException;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Date;
import java.util.Properties;

public abstract class BaseBean
 {
  protected static final String SUFIX_CHANNEL=".channel";
  
  private static final String PROP_PARAMETER ="Parameter";
  
  private Date BuildDate = null;
  private String VersionId = null;
  private BaseParameterBean oBaseParameterBean = null;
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
 * Every other constructor chains here, so the change-support object always exists before any
 * listener is added or any event is fired.
 */
public BaseBean() {
	   propertySupport = new PropertyChangeSupport(this);
}
   
   
   public BaseBean(String id) {
	   this();
	 
	    this.id = id;
	}
   
   

	
	public BaseBean(String id, Properties properties) {
		this(id);
		this.properties = properties;
	}



public String getId() {
	return id;
}




public void setId(String id) {
	this.id = id;
}


   
   public Date getBuildDate() { return BuildDate; }
   public void setBuildDate(Date oParameter) { BuildDate = oParameter; }
   public String getVersionId() { return VersionId; }
   public void setVersionId(String sValor) { VersionId = sValor; }
   public BaseParameterBean getBaseParameter() { return oBaseParameterBean; }

    /**
     * The event is fired even when the new bean is null. PropertyChangeSupport stays silent only
     * when the old and new values are equal and non-null, so setting the same instance twice
     * notifies listeners once.
     */
    public void setBaseParameter(BaseParameterBean value) {
        BaseParameterBean oOldValue = oBaseParameterBean;
  
        oBaseParameterBean = value; 
        
        // Notify all listeners of the property change
        propertySupport.firePropertyChange(BaseBean.PROP_PARAMETER, 
                                           oOldValue, 
                                           oBaseParameterBean);
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }
    
    /**
     * A parameter bean must have been set first, because it is used with no null check. The checks
     * run in this order: parameter fields, parameter business rules, then this bean's rules. The
     * first exception stops the rest.
     */
    public void validate() throws ValidateException, BusinessLogicException {
        oBaseParameterBean.validate();
        this.validateBusinessLogic();
    }
    
    /**
     * process() runs only if validate() returned normally.
     */
    public void execute() 
       throws ValidateException, BusinessLogicException, ExecuteException {
        validate();
        process();
    }
    
    public abstract void validateBusinessLogic()
       throws BusinessLogicException ;
       
    public abstract void process()
      throws ExecuteException;
      
    public void reset()
    { 
    }
 }
