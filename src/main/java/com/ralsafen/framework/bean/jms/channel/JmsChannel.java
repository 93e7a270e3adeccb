/*
 * Sends a bean's parameter over JMS, blocks until the matching reply arrives, then copies the
 * reply into the bean. processRequest resolves context, factory, queue, interval and timeout from
 * the properties, preferring a key specific to the bean and channel over a root-level one.
 * Properties are stripped from the parameter tree before sending and restored on the reply,
 * matching the server side. A reply holding a Throwable is rethrown, and every failure surfaces as
 * a BusinessException.
 */
package com.ralsafen.framework.bean.jms.channel;

import com.ralsafen.framework.bean.BaseBean;
import com.ralsafen.framework.bean.BaseChannel;
import com.ralsafen.framework.bean.BaseParameterBean;
import com.ralsafen.framework.bean.BusinessBeanUtils;
import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.jms.JmsEnvelope;
import com.ralsafen.framework.jms.JmsManager;
import com.ralsafen.framework.jms.JmsQueueKey;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

import org.apache.commons.beanutils.PropertyUtils;

public class JmsChannel extends BaseChannel {

	public JmsChannel(String key, Properties properties) {
		super(key, properties);
	}

	/**
	 * The channel holds no connection of its own; queue access goes through JmsManager inside
	 * processRequest, so open, close and safeClose have nothing to do.
	 */
	public void open() {
	}
	
	/**
	 * Assigns the given Properties to the bean and, through PropertyUtils.describe, to each nested
	 * BaseParameterBean property at any depth; errors are logged, not thrown.
	 */
	public void restoreProperties(BaseParameterBean schema, Properties schemaProperties) {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		try {
			schema.setProperties(schemaProperties);			
			Map map = PropertyUtils.describe(schema);			
			for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				if ( entry.getValue() instanceof BaseParameterBean ) {
					restoreProperties((BaseParameterBean)entry.getValue(), schemaProperties);
				}
			}
		} catch (Throwable e) {
			log.printStackTrace(e);
		}
	}
	
	/**
	 * Sets properties to null through the same recursive walk, so the parameter is sent without
	 * them.
	 */
	public void cleanProperties(BaseParameterBean schema) {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		try {
			schema.setProperties(null);
			
			Map map = PropertyUtils.describe(schema);			
			for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				if ( entry.getValue() instanceof BaseParameterBean ) {
					cleanProperties((BaseParameterBean)entry.getValue());					
				}
			}
		} catch (Throwable e) {
			log.printStackTrace(e);
		}
	}
	
	public void processRequest(BaseBean bean) {
		Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		
		QueueConnectionFactory queueFactory = null;
		Queue queue = null;
		QueueConnection conn = null;

		log.trace(">> JmsChannel.processRequest()");
		
		try {
			// The key is the base property of the bean id, a separator, the channel id, a
			// separator and "context"; when that is absent, the root property takes the bean
			// part's place. The same two-step lookup repeats for factory, queue, interval and
			// timeout.
			String context = getProperties().getProperty(BusinessBeanUtils.getBaseProperty(bean
								.getId())
								+ BusinessBeanUtils.getSeparatorProperty()
								+ getId()
								+ BusinessBeanUtils.getSeparatorProperty()
								+ "context");
			// Only a null result triggers the fallback; an empty configured value is kept.
			if ( context == null ) {
				context = getProperties().getProperty(BusinessBeanUtils.getRootProperty() 
						+ BusinessBeanUtils.getSeparatorProperty()
						+ getId()
						+ BusinessBeanUtils.getSeparatorProperty()
						+ "context");
			} 
			log.trace("context [" + context + "]");
			
			
			String factory = getProperties().getProperty(BusinessBeanUtils.getBaseProperty(bean
								.getId())
								+ BusinessBeanUtils.getSeparatorProperty()
								+ getId()
								+ BusinessBeanUtils.getSeparatorProperty()
								+ "factory");
			if ( factory == null ) {
				factory = getProperties().getProperty(BusinessBeanUtils.getRootProperty() 
						+ BusinessBeanUtils.getSeparatorProperty()
						+ getId()
						+ BusinessBeanUtils.getSeparatorProperty()
						+ "factory");
			} 			
			log.trace("factory [" + factory + "]");
			
			String queuename = getProperties().getProperty(BusinessBeanUtils.getBaseProperty(bean
								.getId())
								+ BusinessBeanUtils.getSeparatorProperty()
								+ getId()
								+ BusinessBeanUtils.getSeparatorProperty()
								+ "queue");
			if ( queuename == null ) {
				queuename = getProperties().getProperty(BusinessBeanUtils.getRootProperty() 
						+ BusinessBeanUtils.getSeparatorProperty()
						+ getId()
						+ BusinessBeanUtils.getSeparatorProperty()
						+ "queue");
			} 			
			log.trace("queuename [" + queuename + "]");
			
			String interval = getProperties().getProperty(BusinessBeanUtils.getBaseProperty(bean
								.getId())
								+ BusinessBeanUtils.getSeparatorProperty()
								+ getId()
								+ BusinessBeanUtils.getSeparatorProperty()
								+ "interval");
			if ( interval == null ) {
				interval = getProperties().getProperty(BusinessBeanUtils.getRootProperty() 
						+ BusinessBeanUtils.getSeparatorProperty()
						+ getId()
						+ BusinessBeanUtils.getSeparatorProperty()
						+ "interval");
			} 						
			log.trace("interval [" + interval + "]");
			// A missing or non-numeric interval makes parseInt throw, and the outer catch turns
			// that into a BusinessException; the same holds for timeout.
			int nInterval = Integer.parseInt(interval);
			
			String timeout = getProperties().getProperty(BusinessBeanUtils.getBaseProperty(bean
								.getId())
								+ BusinessBeanUtils.getSeparatorProperty()
								+ getId()
								+ BusinessBeanUtils.getSeparatorProperty()
								+ "timeout");
			if ( timeout == null ) {
				timeout = getProperties().getProperty(BusinessBeanUtils.getRootProperty() 
						+ BusinessBeanUtils.getSeparatorProperty()
						+ getId()
						+ BusinessBeanUtils.getSeparatorProperty()
						+ "timeout");
			} 						
			log.trace("timeout [" + timeout + "]");
			int nTimeout = Integer.parseInt(timeout);			

			// The manager singleton is reconfigured with this channel's properties, and its
			// digesters are started, on every request before sending.
			JmsManager manager = JmsManager.getInstance();
			manager.setProperties(getProperties());
			manager.startDigesters();
			
			JmsQueueKey queueid = new JmsQueueKey(context,factory,queuename);
			// The envelope wraps the bean's own parameter object, so cleanProperties below also
			// strips the properties from the caller's parameter.
			JmsEnvelope envelope = new JmsEnvelope(bean.getBaseParameter(), bean.getId()); 
			
			cleanProperties(bean.getBaseParameter());

			log.trace("Tracing objects");
			try {

				String trace = System.getProperty("bean.jms.trace");
				// With bean.jms.trace set to true, the outgoing parameter is saved as the envelope
				// id plus _snd.obj, with slashes and backslashes turned into underscores; trace
				// errors are only logged.
				if (trace != null && "true".equalsIgnoreCase(trace)) {

					ObjectOutputStream out = new ObjectOutputStream(
							new FileOutputStream(envelope.getId().replace(
									'\\', '_').replace('/', '_')
									+ "_snd.obj"));
					out.writeObject((BaseParameterBean) envelope.getContents());
					out.close();
				}
			} catch (Throwable e) {
				log.printStackTrace(e);
			}			
			
			manager.sendRequest(queueid,envelope);

			// Waits for a reply whose id matches the sent envelope, using nTimeout and nInterval;
			// a null result means no reply was obtained.
			envelope = manager.waitResponseForId(envelope.getId(),nTimeout,nInterval);

			if ( envelope == null ) {
				throw new BusinessException("Nao ha resposta no canal de saida");
			}

			// The server stores any exception from the bean in the contents, so it is rethrown
			// here and then wrapped by the catch below unless it is already a BusinessException.
			if (envelope.getContents() instanceof Throwable) {
				throw (Throwable) envelope.getContents();
			}

			BaseParameterBean schema = (BaseParameterBean) envelope.getContents();
			// Replies arrive without properties, so they are restored before the reply is merged
			// into the caller's parameter with assign.
			restoreProperties(schema, getProperties());
			
			bean.getBaseParameter().assign(schema);
		}  catch (BusinessException e) {
			log.printStackTrace(e);
			// BusinessException is caught first so it propagates unchanged instead of being
			// wrapped again.
			throw e;			
		} catch (Throwable e) {
			log.printStackTrace(e);
			// Other failures, including exceptions rethrown from the reply, are wrapped with their
			// toString as the message and the original as the cause.
			throw new BusinessException(e+"", e);
		} finally {			
			log.trace("<< JmsChannel.processRequest()");
		}

	}

	public void close() {
	}

	public void safeClose() {
	}
}
