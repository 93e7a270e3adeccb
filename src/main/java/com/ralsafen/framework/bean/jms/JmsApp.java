/*
 * Boots the JMS bean server on a separate thread: the shared JmsManager gets the bean property
 * file, its digesters start, and the server class is named before createServer builds and runs it.
 */
package com.ralsafen.framework.bean.jms;

import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.jms.JmsManager;
import com.ralsafen.framework.jms.JmsSimpleServer;

public final class JmsApp {

	public static void main(String[] args) {
		
		Thread thServer = new Thread(new Runnable() {
			public void run() {
				JmsManager manager = JmsManager.getInstance();
				manager.setProperties(BeanManager.getPropertyFile());
				manager.startDigesters();
				manager.setServerClass("com.ralsafen.framework.bean.jms.JmsBeanServer");
				JmsSimpleServer server = manager.createServer();
				server.run();
			}
		});
		thServer.start();
	}
}
