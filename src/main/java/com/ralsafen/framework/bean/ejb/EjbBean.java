package com.ralsafen.framework.bean.ejb;

import javax.ejb.SessionContext;

/**
 * Session bean (EJB 2.x) de cada bean de negocio do ejb-jar.xml: executa o bean
 * pelo BeanManager
 */
public class EjbBean extends BaseEjbBean {

	private SessionContext context = null;

	/**
	 * Container callback; the context is kept for the lifetime of this instance.
	 */
	public void setSessionContext(SessionContext context) {
		this.context = context;
	}

	public void ejbRemove() {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}
}
