/*
 * Runs one worker per configured queue pair, turning each incoming envelope into a bean call and
 * sending the result back. run reads jms.server.length entries from the properties and builds a
 * Server for each one. Each Server gets a message listener that takes envelopes from the input
 * queue and a process listener that executes the bean named by the envelope's service. Before
 * execution the parameter tree gets the server's properties restored, and after execution they are
 * stripped again, so the reply travels without them. Each Server runs on its own thread, and the
 * shared JmsManager singleton does both the receiving and the sending.
 */
package com.ralsafen.framework.bean.jms;

import com.ralsafen.framework.bean.BaseBean;
import com.ralsafen.framework.bean.BaseParameterBean;
import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.daemon.Server;
import com.ralsafen.framework.daemon.ServerException;
import com.ralsafen.framework.daemon.ShutdownException;
import com.ralsafen.framework.daemon.SimpleProcessWithParm;
import com.ralsafen.framework.daemon.SimpleServerWithParm;
import com.ralsafen.framework.jms.JmsEnvelope;
import com.ralsafen.framework.jms.JmsManager;
import com.ralsafen.framework.jms.JmsQueueKey;
import com.ralsafen.framework.jms.JmsSimpleServer;
import com.ralsafen.framework.log4j.Logger;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.beanutils.PropertyUtils;

public class JmsBeanServer extends JmsSimpleServer implements Runnable {

	protected JmsBeanServer() {
	}

	protected JmsBeanServer(Properties properties) {
		super(properties);
	}

	/**
	 * Set to true once at least one server has been configured in run; with a jms.server.length of
	 * zero it stays false.
	 */
	protected boolean active = false;

	public boolean isActive() {
		return active;
	}

	/**
	 * Goes through the synchronized getInstance, so every call replaces the properties of the one
	 * shared instance rather than creating a new server.
	 */
	public static JmsSimpleServer getInstance(Properties properties) {
		server = getInstance();
		server.setProperties(properties);
		return server;
	}

	/**
	 * Lazily creates the singleton in the inherited static server field; it is synchronized so two
	 * first callers cannot build two instances.
	 */
	public static synchronized JmsSimpleServer getInstance() {
		if (server == null) {
			server = new JmsBeanServer();
		}
		return server;
	}

	public void run() {

		int contador = 0;
		int qdadefila = 0;
		String initctxfactory = null;
		String factory = null;
		String queuein = null;
		String queueout = null;
		String beanname = null;
		int maxproc = 0;
		int timeout = 0;

		JmsQueueKey queuekeyin = null;
		JmsQueueKey queuekeyout = null;

		// A missing or non-numeric jms.server.length makes parseInt throw, so run fails before any
		// server starts.
		qdadefila = Integer.parseInt(getProperties().getProperty(
				"jms.server.length"));
		// Each index n reads the keys jms.server.n.context, .factory, .queuein, .queueout,
		// .maxproc and .timeout; for a length of 2 the loop starts servers 0 and 1.
		for (contador = 0; contador < qdadefila; contador++) {
			initctxfactory = getProperties().getProperty(
					"jms.server." + contador + ".context");
			factory = getProperties().getProperty(
					"jms.server." + contador + ".factory");
			queuein = getProperties().getProperty(
					"jms.server." + contador + ".queuein");
			queueout = getProperties().getProperty(
					"jms.server." + contador + ".queueout");
			maxproc = Integer.parseInt(getProperties().getProperty(
					"jms.server." + contador + ".maxproc"));
			timeout = Integer.parseInt(getProperties().getProperty(
					"jms.server." + contador + ".timeout"));

			// Both keys share the context and factory and differ only in queue name, so requests
			// and replies go through the same connection factory.
			queuekeyin = new JmsQueueKey(initctxfactory, factory, queuein);
			queuekeyout = new JmsQueueKey(initctxfactory, factory, queueout);

			// This local shadows the inherited static server field; the thread started below runs
			// this per-queue Server, not the singleton.
			Server server = new Server();
			server.setMaxProcess(maxproc);
			server.setTimeout(timeout);

			// The input key is handed to the listener through its parameter array and read back
			// with getParm()[0].
			Object[] pars = { queuekeyin };
			server.addServerListener(new SimpleServerWithParm(pars) {
				// Called by the Server to obtain the next unit of work; the envelope the manager
				// returns for the input queue key becomes the object later passed to execute.
				public Object getMessage() throws ServerException,
						ShutdownException {
					JmsEnvelope envelope = null;

					Logger log = Logger.getLogger("beanserver");

					JmsManager manager = JmsManager.getInstance();
					envelope = manager
							.waitResponseForQueue((JmsQueueKey) getParm()[0]);
					log.trace("Recebi o Envelope");
					return envelope;
				}
			});

			// Inside the process listener getParm()[0] is the output queue key and getParm()[1]
			// the server properties, so replies go to queueout.
			Object[] parstwo = { queuekeyout, getProperties() };
			server.addProcessListener(new SimpleProcessWithParm(parstwo) {

				// Sets properties to null on the bean and, through PropertyUtils.describe, on
				// every nested BaseParameterBean it exposes as a property; any failure is logged
				// and the walk stops at that level.
				public void cleanProperties(BaseParameterBean schema) {
					Logger log = Logger.getLogger("beanserver");
					try {
						schema.setProperties(null);

						Map map = PropertyUtils.describe(schema);
						for (Iterator iterator = map.entrySet().iterator(); iterator
								.hasNext();) {
							Map.Entry entry = (Map.Entry) iterator.next();
							if (entry.getValue() instanceof BaseParameterBean) {
								cleanProperties((BaseParameterBean) entry
										.getValue());
							}
						}
					} catch (Throwable e) {
						log.printStackTrace(e);
					}
				}

				// Mirror of cleanProperties: assigns the same Properties object to the bean and,
				// recursively, to each nested BaseParameterBean property.
				public void restoreProperties(BaseParameterBean schema,
						Properties schemaProperties) {
					Logger log = Logger.getLogger("beanserver");
					try {
						schema.setProperties(schemaProperties);

						Map map = PropertyUtils.describe(schema);
						for (Iterator iterator = map.entrySet().iterator(); iterator
								.hasNext();) {
							Map.Entry entry = (Map.Entry) iterator.next();
							if (entry.getValue() instanceof BaseParameterBean) {
								restoreProperties(
										(BaseParameterBean) entry.getValue(),
										schemaProperties);
							}
						}
					} catch (Throwable e) {
						log.printStackTrace(e);
					}
				}

				// Handles one envelope: looks up a bean for the envelope's service, runs it on the
				// envelope contents, writes the outcome back into the same envelope and sends it
				// to the output queue, then hands the bean back to BeanManager. Returns true when
				// it completes.
				public boolean execute(Object oTransObject, Object oObject)
						throws InterruptedException {

					Logger log = Logger.getLogger("beanserver");

					BaseBean bean = null;
					BaseParameterBean schema = null;

					log.trace("Vou processar o Envelope");
					JmsEnvelope envelope = (JmsEnvelope) oObject;
					log.trace("criando o bean");
					// The contents object itself becomes the bean's parameter, so changes the bean
					// makes land directly in the envelope that is sent back.
					bean = BeanManager.getBeanInstance(envelope.getService());
					bean
							.setBaseParameter((BaseParameterBean) envelope
									.getContents());
					log.trace("Execute Bean");

					log.trace("Tracing objects");
					try {
						// se true salva o objeto recebido no jms
						String trace = System.getProperty("bean.jms.trace");
						// When the system property bean.jms.trace is true, the received parameter
						// is serialized to the working directory under the envelope id with
						// slashes and backslashes replaced, for example id a/b\c gives
						// a_b_c_in.obj; trace failures are printed and ignored.
						if (trace != null && "true".equalsIgnoreCase(trace)) {

							ObjectOutputStream out = new ObjectOutputStream(
									new FileOutputStream(envelope
											.getId().replace('\\', '_').replace(
													'/', '_')
											+ "_in.obj"));
							out.writeObject((BaseParameterBean) envelope
									.getContents());
							out.close();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}

					// Properties are restored first because JmsChannel strips them before sending,
					// so the bean sees the server's properties during execute.
					try {
						log.trace("Restoring Properties");
						restoreProperties((BaseParameterBean) envelope
								.getContents(), (Properties) getParm()[1]);
						log.trace("Executing bean");
						bean.execute();
						log
								.trace("Realiza a instrospeccao para retirar os properties (Schema/Schema)");
						cleanProperties((BaseParameterBean) envelope
								.getContents());
					} catch (Throwable e) {
						// Any failure in restore, execute or clean replaces the contents with the
						// Throwable itself, which JmsChannel rethrows on the calling side.
						envelope.setContents(e);
					}
					log.trace("Fim bean execute");

					JmsManager manager = JmsManager.getInstance();
					log.trace("Tracing objects");
					try {
						// se true salva o objeto de resposta no jms
						String trace = System.getProperty("bean.jms.trace");
						if (trace != null && "true".equalsIgnoreCase(trace)) {

							ObjectOutputStream out = new ObjectOutputStream(
									new FileOutputStream(envelope
											.getId().replace('\\', '_').replace(
													'/', '_')
											+ "_out.obj"));
							out.writeObject((BaseParameterBean) envelope
									.getContents());
							out.close();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}

					// The reply reuses the incoming envelope, so it keeps the id the caller waits
					// on with waitResponseForId.
					manager
							.sendRequest((JmsQueueKey) getParm()[0], envelope);

					// INICIO REUTILIZACAO DE BEAN's
					bean.setBaseParameter(null);
					// The parameter is detached first so the reused bean holds no reference to
					// this request's data.
					BeanManager.reuse(bean);
					// TERMINO REUTILIZACAO DE BEAN's
					log.trace("Termino processamento o Envelope");
					return true;
				}
			});
			// Because this is set inside the loop, it turns true as soon as the first server is
			// prepared.
			active = true;

			// cada servidor configurado roda na sua thread
			new Thread(new Runnable() {
				public void run() {
					// run returns right after starting every thread, and the servers keep working
					// on their own threads.
					server.run();
				}
			}).start();
		}
	}
}
