/*
 * Drives the Swing tester windows of the SelPtlPortlet and AdicionarLog beans. Each test calls the
 * window's main, finds the frame by title, fills text fields located by their label, clicks
 * Execute and reads the result message from the dialog. Components are found by a recursive walk
 * of the container tree, and waits poll Window.getWindows every 100 ms. Each test leaves its frame
 * in janela; the after-method clears PTL_PORTLET and PTL_LOG and disposes that frame.
 */
package com.ralsafen.framework.log4j;

import static org.junit.Assert.*;

import com.ralsafen.framework.sqldinamico.BaseDados;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/** As janelas de teste dos beans SelPtlPortlet e AdicionarLog, sob o Xvfb. */
public class TestadoresSwingTest {

	/**
	 * Frame under test, set by each test and disposed after it.
	 */
	JFrame janela;

	@After
	public void fecha() throws Exception {
		BaseDados.sql("DELETE FROM PTL_PORTLET", "DELETE FROM PTL_LOG");
		if (janela != null) {
			janela.dispose();
		}
	}

	/**
	 * Depth-first search returning the first component of the given type whose text equals texto,
	 * where null accepts any text; non-label matches are read as AbstractButton, so a text filter
	 * works only for labels and buttons.
	 */
	static Component procura(Container raiz, Class tipo, String texto) {
		for (Component c : raiz.getComponents()) {
			if (tipo.isInstance(c) && (texto == null || texto.equals(c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).getText()))) {
				return c;
			}
			if (c instanceof Container) {
				Component achado = procura((Container) c, tipo, texto);
				if (achado != null) {
					return achado;
				}
			}
		}
		return null;
	}

	/** O campo do painel do rotulo */
	void preenche(String rotulo, String valor) {
		// A label and its field share one parent panel, and the field is the first text component
		// in that panel.
		Container painel = procura(janela.getContentPane(), JLabel.class, rotulo).getParent();
		((JTextComponent) procura(painel, JTextComponent.class, null)).setText(valor);
	}

	/** Aperta Execute e devolve a mensagem do dialogo, que e fechado */
	String executa() throws Exception {
		final AbstractButton botao = (AbstractButton) procura(janela.getContentPane(), AbstractButton.class, "Execute");
		// The click is posted to the event thread so this thread stays free to look for the dialog
		// the click opens.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				botao.doClick();
			}
		});
		// Polls 300 times, 100 ms apart (about 30 s), and returns null if no dialog appears.
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					// Joining with "" turns any message object into text; disposing the dialog
					// means the next call starts with no dialog showing.
					String mensagem = "" + ((JOptionPane) procura((JDialog) w, JOptionPane.class, null)).getMessage();
					w.dispose();
					return mensagem;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test(timeout = 60000)
	public void selPtlPortletListaNaTabela() throws Exception {
		BaseDados.sql("INSERT INTO PTL_PORTLET (NOM_PORTLET, DES_PORTLET) VALUES ('swing', 'na janela')");
		com.ralsafen.framework.config.bean.SelPtlPortlet.WndAppTest.main(new String[0]);
		janela = (JFrame) ultimaJanela("SelPtlPortlet Tester");
		preenche("Dir SQL", "resources/sql");
		preenche("Config File", "resources/tester.properties");
		// The single row inserted above fills the table with one row: name in column 0,
		// description in column 1.
		assertEquals("Transaction Succeed", executa());
		JTable tabela = (JTable) procura(janela.getContentPane(), JTable.class, null);
		assertEquals(1, tabela.getRowCount());
		assertEquals("swing", tabela.getValueAt(0, 0));
		assertEquals("na janela", tabela.getValueAt(0, 1));
	}

	@Test(timeout = 60000)
	public void adicionarLogGravaALinha() throws Exception {
		com.ralsafen.framework.log4j.bean.AdicionarLog.WndAppTest.main(new String[0]);
		janela = (JFrame) ultimaJanela("AdicionarLog Tester");
		preenche("Dir SQL", "resources/sql");
		preenche("Property File", "resources/system.properties");
		preenche("Bean Config File", "resources/bean/excalibur.properties");
		preenche("Log Config File", "resources/log4j/excalibur.properties");
		preenche("Conn Config File", "resources/db/excalibur.properties");
		preenche("COD_ROTINA", "SWING");
		preenche("DES_MENSAGEM", "pela janela");
		preenche("COD_NIVEL", "INFO");
		assertEquals("Transaction Succeed", executa());
		Connection con = com.ralsafen.framework.sqldinamico.ConnManager.createConnection("crp");
		ResultSet rs = con.createStatement().executeQuery("SELECT DES_MENSAGEM FROM PTL_LOG WHERE COD_ROTINA = 'SWING'");
		assertTrue(rs.next());
		assertEquals("pela janela", rs.getString(1));
		com.ralsafen.framework.sqldinamico.ConnManager.disposeConnection(con);
		// sem o arquivo de propriedades: avisa no console e executa o bean assim mesmo
		preenche("Property File", "resources/nao/existe.properties");
		assertEquals("Transaction Succeed", executa());
	}

	static Window ultimaJanela(String titulo) throws Exception {
		// Polls 100 times, 100 ms apart (about 10 s), then fails with an AssertionError naming the
		// title.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JFrame && titulo.equals(((JFrame) w).getTitle()) && w.isShowing()) {
					return w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("janela " + titulo);
	}
}
