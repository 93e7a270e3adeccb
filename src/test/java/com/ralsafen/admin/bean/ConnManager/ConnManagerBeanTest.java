/*
 * Exercises the ConnManager admin bean in process: it lists connection profiles, tests one, and
 * updates or adds a profile, then checks the written config file directly. roda runs a single
 * command for a profile, perfil finds a profile in the LSTBD listing, and atualiza resends a
 * listed profile under a new name or with a new maximum pool size. Each test puts the original
 * state back in a finally block.
 */
package com.ralsafen.admin.bean.ConnManager;

import static org.junit.Assert.*;

import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.sqldinamico.BaseDados;
import com.ralsafen.framework.sqldinamico.ConnManager;

import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/** Administracao das conexoes pelo bean ConnManager. */
public class ConnManagerBeanTest {

	@BeforeClass
	public static void configura() {
		BaseDados.configura();
	}

	static BaseConnManagerSchemaBean roda(String comando, String profile) throws Exception {
		BaseConnManagerSchemaBean schema = (BaseConnManagerSchemaBean) BeanManager.getBeanParameterInstance("ConnManager");
		BaseConnManagerBean bean = (BaseConnManagerBean) BeanManager.getBeanInstance("ConnManager");
		schema.setComando(comando);
		schema.setProfile(profile);
		bean.setParameter(schema);
		bean.execute();
		return schema;
	}

	static BaseConnManagerSchemaBean.ConnectionsGroupBean crp() throws Exception {
		return perfil("crp");
	}

	static BaseConnManagerSchemaBean.ConnectionsGroupBean perfil(String profile) throws Exception {
		// Returns null when no listed connection has the profile, so a caller that reads from the
		// result then fails with a NullPointerException.
		for (Iterator it = roda("LSTBD", null).getAllConnections().iterator(); it.hasNext();) {
			BaseConnManagerSchemaBean.ConnectionsGroupBean c = (BaseConnManagerSchemaBean.ConnectionsGroupBean) it.next();
			if (profile.equals(c.getProfile())) {
				return c;
			}
		}
		return null;
	}

	@Test
	public void listaTestaEAtualiza() throws Exception {
		BaseConnManagerSchemaBean.ConnectionsGroupBean c = crp();
		assertEquals("jdbc:mariadb://127.0.0.1:3306/ralsafen", c.getURL());
		assertEquals("ralsafen", c.getPassword());
		assertEquals("Conexao OK", roda("TSTBD", "crp").getMensagem());

		// The original pool size is kept so the finally block can write it back even when an
		// assertion fails.
		BigInteger original = c.getMaxConnection();
		try {
			atualiza(c, "crp", BigInteger.valueOf(5));
			assertEquals(BigInteger.valueOf(5), crp().getMaxConnection());
			Properties gravado = new Properties();
			// Reads the config file itself to confirm that UPDBD persisted the change as
			// torque.crp.maxconnection, and did not only change the in-memory list.
			gravado.load(new FileInputStream(ConnManager.getConfigFile()));
			assertEquals("5", gravado.getProperty("torque.crp.maxconnection"));
			assertEquals("Conexao OK", roda("TSTBD", "crp").getMensagem());
		} finally {
			atualiza(c, "crp", original);
		}
	}

	@Test
	public void incluiPerfilNovo() throws Exception {
		BaseConnManagerSchemaBean.ConnectionsGroupBean c = crp();
		// The whole file is saved byte for byte and written back afterwards, which removes the new
		// profile again.
		byte[] arquivo = Files.readAllBytes(Paths.get(ConnManager.getConfigFile()));
		try {
			atualiza(c, "crpnovo", BigInteger.valueOf(3));
			assertEquals(BigInteger.valueOf(3), perfil("crpnovo").getMaxConnection());
		} finally {
			Files.write(Paths.get(ConnManager.getConfigFile()), arquivo);
		}
	}

	/**
	 * Copies every field from the listed connection c and replaces only profile and maxConnection;
	 * a profile name not yet listed, such as crpnovo, makes UPDBD add that profile.
	 */
	private static void atualiza(BaseConnManagerSchemaBean.ConnectionsGroupBean c, String profile, BigInteger maxConnection) throws Exception {
		BaseConnManagerSchemaBean schema = (BaseConnManagerSchemaBean) BeanManager.getBeanParameterInstance("ConnManager");
		BaseConnManagerBean bean = (BaseConnManagerBean) BeanManager.getBeanInstance("ConnManager");
		schema.setComando("UPDBD");
		schema.setProfile(profile);
		schema.setClassname(c.getClassname());
		schema.setURL(c.getURL());
		schema.setUsername(c.getUsername());
		schema.setPassword(c.getPassword());
		schema.setMinConnection(c.getMinConnection());
		schema.setMaxConnection(maxConnection);
		schema.setMaxIdleTime(c.getMaxIdleTime());
		schema.setMaxLRULength(c.getMaxLRULength());
		bean.setParameter(schema);
		bean.execute();
	}
}
