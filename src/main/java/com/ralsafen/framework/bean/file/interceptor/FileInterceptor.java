package com.ralsafen.framework.bean.file.interceptor;

import com.ralsafen.framework.bean.BaseBean;

import java.util.HashMap;

/**
 * Interface do objeto generico do Interceptor para implementacao pelos
 * interceptadores
 * <p> 
 */
public interface FileInterceptor {

	/**
	 * Tratamento do objeto <code>Bean</code> na canalização do <code>Channel</code>
	 * 
	 * @param bean bean a sofrer a interceptação
	 * @param request parametros para uso no interceptador
	 */
	public void intercept(BaseBean bean, HashMap request);

}
