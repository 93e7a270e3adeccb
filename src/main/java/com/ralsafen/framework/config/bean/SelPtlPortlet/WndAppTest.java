/*
 * A Swing test window for the "SelPtlPortlet" bean. It collects a SQL directory and a config file
 * path. On Execute it points the framework managers at those paths and takes a parameter object
 * and a bean from BeanManager. It runs the bean, then rebuilds a read-only table with one row per
 * group that the parameter object returns. The handler stores the bean and parameter object in the
 * frame's two fields. main must call initComponents before pack, so the frame is sized to its
 * components.
 */
package com.ralsafen.framework.config.bean.SelPtlPortlet;

import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.sqldinamico.ConnManager;
import com.ralsafen.framework.sqldinamico.SQLFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class WndAppTest extends JFrame {
	/**
	 * Set on each Execute click; its execute runs the query, and it is handed back to
	 * BeanManager.reuse once the table is filled.
	 */
	BaseSelPtlPortletBean bean = null;

	/**
	 * Parameter object attached to bean through setParameter; after execute, getAllSelPtlPortlets
	 * on it supplies the rows for the table.
	 */
	BaseSelPtlPortletSchemaBean schema = null;

	/**
	 * Builds a scrollable vertical container in the centre and a button footer at the bottom; the
	 * two text fields and the table are captured by the Execute listener defined at the end.
	 */
	public void initComponents() {
		    JPanel container = new JPanel();
		    JPanel footer = new JPanel();
		    JScrollPane jScrollPaneMaster = new JScrollPane();

		    getContentPane().setLayout(new BorderLayout());
		    getContentPane().add(jScrollPaneMaster, BorderLayout.CENTER);
		    jScrollPaneMaster.setViewportView(container);
			getContentPane().add(footer, BorderLayout.SOUTH);
		    JButton test = new JButton("Execute");
		    JButton cancel = new JButton("Cancel");

			footer.setLayout(new FlowLayout(FlowLayout.CENTER));

		    // Cancel ends the whole JVM, whereas closing the window only disposes the frame (see
		    // main).
		    cancel.addActionListener(new ActionListener() {
		    	public void actionPerformed(ActionEvent e) {
				       System.exit(0);
				    }
				});

			footer.add(test);
			footer.add(cancel);

	  
			// Y_AXIS stacks the directory field, the config field and the table top to bottom, in
			// the order they are added.
			container.setLayout(new BoxLayout(container,BoxLayout.Y_AXIS));

		    // Declared final so the anonymous listener can read its text when the button is
		    // clicked.
		    final JFormattedTextField _m_diretorio = new JFormattedTextField();
		    JPanel panel = new JPanel();

			container.add(panel);
			panel.setLayout(new BorderLayout());

			JLabel label = new JLabel("Dir SQL");
			panel.add(label, BorderLayout.WEST);
			panel.add(_m_diretorio, BorderLayout.CENTER);
			_m_diretorio.setColumns(30);


	  
		    final JFormattedTextField _m_inifile = new JFormattedTextField();
		    JPanel panel1 = new JPanel();

			container.add(panel1);
			panel1.setLayout(new BorderLayout());

			JLabel label1 = new JLabel("Config File");
			panel1.add(label1, BorderLayout.WEST);
			panel1.add(_m_inifile, BorderLayout.CENTER);
			_m_inifile.setColumns(30);


		    final JTable SelPtlPortlets = new JTable();
		    JScrollPane jScrollPane = new JScrollPane();
		    JPanel panel2 = new JPanel();
		    TableColumn coluna = null;

		    TableColumnModel columnModel = new DefaultTableColumnModel();

			container.add(panel2);
			panel2.setLayout(new BorderLayout());
			panel2.add(jScrollPane);

			jScrollPane.setViewportView(SelPtlPortlets);


		    // Headers double as keys: the fill loops below find each target column by the exact
		    // header string, so a header renamed here without changing its matching string leaves
		    // that column blank.
		    SelPtlPortlets.setModel(new DefaultTableModel(new Object[][] {}, 
    				new String[] {
			    "Field: NOM_PORTLET", "Field: DES_PORTLET", "Field: NOM_CLIENTE", "Field: DES_XML_PORTLET", "Field: NOM_USUARIO_GERACAO", "Field: DT_GERACAO", "Field: DT_INSTALACAO"
			    			    }) {

			    // Indexed by column, so it needs one entry per header (seven); all false makes
			    // every cell read-only.
			    boolean[] canEdit = new boolean[] {
				false,false,false,false,false,false,false
			    };

			    public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit [columnIndex];
			    }
			});

			// Configuration happens first: config file, log directory and SQL directory are set
			// before any logger or bean is requested.
			test.addActionListener(new ActionListener() {
			    
			    public void actionPerformed(ActionEvent e) {
				try {
					// The same path goes to all three managers; an empty field passes an empty
					// string through.
					BeanManager.setConfigFile( _m_inifile.getText() );
					ConnManager.setConfigFile( _m_inifile.getText() );
					LoggerManager.setConfigFile( _m_inifile.getText() );
					LoggerManager.setDirLog("./");
					SQLFactory.setDiretorioXML( _m_diretorio.getText() );
					Logger log = Logger.getLogger("AppTest");
			
					LoggerManager.setGuiLogger( true );
			
					  // The parameter object is fetched first so it can be attached before
					  // execute; a wrong type raises ClassCastException, which the catch below
					  // shows in a dialog.
					  schema = (BaseSelPtlPortletSchemaBean )BeanManager.getBeanParameterInstance("SelPtlPortlet");
					  bean = (BaseSelPtlPortletBean )BeanManager.getBeanInstance("SelPtlPortlet");
					  bean.setParameter( schema );

					  bean.execute();

					    int _nContador = 0;
					    int _nColuna = 0;
					    String _sValor = null;
					    BaseSelPtlPortletSchemaBean.SelPtlPortletsGroupBean group = null;
					    Iterator oIterator = null;

					    // Removes row 0 once per existing row so a repeated click replaces rows
					    // instead of appending; with 3 rows, removeRow(0) runs three times.
					    for ( _nContador = ((DefaultTableModel)SelPtlPortlets.getModel()).getRowCount(); _nContador > 0; _nContador-- ) {
							((DefaultTableModel)SelPtlPortlets.getModel()).removeRow ( 0 );
					    }

					    // _nContador is reused here as the index of the row just appended.
					    oIterator = schema.getAllSelPtlPortlets().iterator();
					    _nContador = 0;

					    while ( oIterator.hasNext() ) {
							group = (BaseSelPtlPortletSchemaBean.SelPtlPortletsGroupBean)oIterator.next();

							// The blank row must exist before setValueAt can address row
							// _nContador.
							Object _m_object[] = {"" ,"" ,"" ,"" ,"" ,"" ,"" };
							((DefaultTableModel)SelPtlPortlets.getModel()).addRow ( _m_object );

							// A null value shows a visible marker instead of an empty cell, so a
							// null can be told apart from an empty string.
							_sValor = group.getNOM_PORTLET() == null ? "<<<<NULL>>>>" : group.getNOM_PORTLET().toString();

							// Scans every column for the matching header; only one header matches,
							// so one cell is written.
							for ( _nColuna = 0; _nColuna < ((DefaultTableModel)SelPtlPortlets.getModel()).getColumnCount(); _nColuna++ ) {
								if ( ((DefaultTableModel)SelPtlPortlets.getModel()).getColumnName(_nColuna).equals("Field: NOM_PORTLET") ) {
									((DefaultTableModel)SelPtlPortlets.getModel()).setValueAt ( _sValor  , _nContador, _nColuna );
								}
							}

								

							_sValor = group.getDES_PORTLET() == null ? "<<<<NULL>>>>" : group.getDES_PORTLET().toString();

							for ( _nColuna = 0; _nColuna < ((DefaultTableModel)SelPtlPortlets.getModel()).getColumnCount(); _nColuna++ ) {
								if ( ((DefaultTableModel)SelPtlPortlets.getModel()).getColumnName(_nColuna).equals("Field: DES_PORTLET") ) {
									((DefaultTableModel)SelPtlPortlets.getModel()).setValueAt ( _sValor  , _nContador, _nColuna );
								}
							}

								

							_sValor = group.getNOM_CLIENTE() == null ? "<<<<NULL>>>>" : group.getNOM_CLIENTE().toString();

							for ( _nColuna = 0; _nColuna < ((DefaultTableModel)SelPtlPortlets.getModel()).getColumnCount(); _nColuna++ ) {
								if ( ((DefaultTableModel)SelPtlPortlets.getModel()).getColumnName(_nColuna).equals("Field: NOM_CLIENTE") ) {
									((DefaultTableModel)SelPtlPortlets.getModel()).setValueAt ( _sValor  , _nContador, _nColuna );
								}
							}

								

							_sValor = group.getDES_XML_PORTLET() == null ? "<<<<NULL>>>>" : group.getDES_XML_PORTLET().toString();

							for ( _nColuna = 0; _nColuna < ((DefaultTableModel)SelPtlPortlets.getModel()).getColumnCount(); _nColuna++ ) {
								if ( ((DefaultTableModel)SelPtlPortlets.getModel()).getColumnName(_nColuna).equals("Field: DES_XML_PORTLET") ) {
									((DefaultTableModel)SelPtlPortlets.getModel()).setValueAt ( _sValor  , _nContador, _nColuna );
								}
							}

								

							_sValor = group.getNOM_USUARIO_GERACAO() == null ? "<<<<NULL>>>>" : group.getNOM_USUARIO_GERACAO().toString();

							for ( _nColuna = 0; _nColuna < ((DefaultTableModel)SelPtlPortlets.getModel()).getColumnCount(); _nColuna++ ) {
								if ( ((DefaultTableModel)SelPtlPortlets.getModel()).getColumnName(_nColuna).equals("Field: NOM_USUARIO_GERACAO") ) {
									((DefaultTableModel)SelPtlPortlets.getModel()).setValueAt ( _sValor  , _nContador, _nColuna );
								}
							}

								

							_sValor = group.getDT_GERACAO() == null ? "<<<<NULL>>>>" : group.getDT_GERACAO().toString();

							for ( _nColuna = 0; _nColuna < ((DefaultTableModel)SelPtlPortlets.getModel()).getColumnCount(); _nColuna++ ) {
								if ( ((DefaultTableModel)SelPtlPortlets.getModel()).getColumnName(_nColuna).equals("Field: DT_GERACAO") ) {
									((DefaultTableModel)SelPtlPortlets.getModel()).setValueAt ( _sValor  , _nContador, _nColuna );
								}
							}

								

							_sValor = group.getDT_INSTALACAO() == null ? "<<<<NULL>>>>" : group.getDT_INSTALACAO().toString();

							for ( _nColuna = 0; _nColuna < ((DefaultTableModel)SelPtlPortlets.getModel()).getColumnCount(); _nColuna++ ) {
								if ( ((DefaultTableModel)SelPtlPortlets.getModel()).getColumnName(_nColuna).equals("Field: DT_INSTALACAO") ) {
									((DefaultTableModel)SelPtlPortlets.getModel()).setValueAt ( _sValor  , _nContador, _nColuna );
								}
							}

								

							// Rows are appended after the clearing loop, so the counter stays
							// equal to the next row's index.
							_nContador++;
					    }
					// Shown even when no groups came back and the table is empty.
					JOptionPane.showMessageDialog(null, "Transaction Succeed");
				// Reached only when no exception was thrown before it.
				BeanManager.reuse(bean);
				BeanManager.reuse(schema);
				    } catch(Exception ex) {
					// A null exception message gives a dialog with no text; the stack trace goes
					// to standard error.
					JOptionPane.showMessageDialog(null, ex.getMessage());
					ex.printStackTrace();
				    }
				}
			    });
			}

		    /**
		     * The title is set and the components are built before pack, so pack can size the
		     * window to its contents.
		     */
		    public static void main(String[] args) {
			WndAppTest frm = new WndAppTest();
			frm.setTitle("SelPtlPortlet Tester");
			frm.initComponents();
			frm.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
			frm.pack();
			frm.show();
		    }

    }
