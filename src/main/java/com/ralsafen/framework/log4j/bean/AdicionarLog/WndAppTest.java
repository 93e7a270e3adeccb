/*
 * Builds a Swing test window that collects configuration file paths and five text values, then
 * runs the "AdicionarLog" bean once for each press of Execute. The Execute handler first merges a
 * properties file into the JVM system properties. It then points BeanManager, ConnManager,
 * LoggerManager and SQLFactory at the typed paths, gets a schema and a bean, and copies the five
 * fields into the schema. Next it executes the bean and writes the schema values back into the
 * same fields. The bean and schema are handed back through BeanManager.reuse only when every step
 * succeeded.
 */
package com.ralsafen.framework.log4j.bean.AdicionarLog;

import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.security.LoaderUtils;
import com.ralsafen.framework.sqldinamico.ConnManager;
import com.ralsafen.framework.sqldinamico.SQLFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Classe responsavel por testar o bean implementado na classe
 * <code>BaseAdicionarLogBean</code>.
 * Esta classe disponibiliza uma interface gráfica para testar o bean.
 */
public class WndAppTest extends JFrame {

    /**
     * Instancia do Bean a ser testado.
     */
    BaseAdicionarLogBean bean = null;

    /**
     * Estrutura do Bean a ser utilizada em conjunto com o bean. O Bean
     * fica responsavel por gerenciar essa estrutura.
     */
    BaseAdicionarLogSchemaBean schema = null;


    /**
     * Inicializador do Componentes de Tela a ser utilizado para Testes via GUI
     * na WndAppTest.
     */
    public void initComponents() {
        // The container stacks one labeled row per input and sits inside the scroll pane, so every
        // row stays reachable when the window is small. The footer keeps the two buttons at the
        // bottom.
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
        // Cancel ends the whole JVM at once. Closing the window instead only disposes the frame,
        // as main configures it.
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });
        footer.add(test);
        footer.add(cancel);
        container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
        // Every input field is final because the anonymous Execute listener reads it later. Each
        // row repeats the same pattern: a BorderLayout panel with the label on the west, the field
        // in the center and 30 columns.
        final JFormattedTextField _m_diretorio = new JFormattedTextField();
        JPanel panel = new JPanel();
        container.add(panel);
        panel.setLayout(new BorderLayout());
        JLabel label = new JLabel("Dir SQL");
        panel.add(label, BorderLayout.WEST);
        panel.add(_m_diretorio, BorderLayout.CENTER);
        _m_diretorio.setColumns(30);
        _m_diretorio.setText("/dados/workspace/sistemas/bb/corpora-lib/src/resources/sql");
        // This field starts blank. Whatever it holds is resolved in the Execute handler, first as
        // a file path and then as a resource.
        final JFormattedTextField _m_propfile = new JFormattedTextField();
        JPanel panel1 = new JPanel();
        container.add(panel1);
        panel1.setLayout(new BorderLayout());
        JLabel label1 = new JLabel("Property File");
        panel1.add(label1, BorderLayout.WEST);
        panel1.add(_m_propfile, BorderLayout.CENTER);
        _m_propfile.setColumns(30);
        final JFormattedTextField _m_inifile = new JFormattedTextField();
        JPanel panel2 = new JPanel();
        container.add(panel2);
        panel2.setLayout(new BorderLayout());
        JLabel label2 = new JLabel("Bean Config File");
        panel2.add(label2, BorderLayout.WEST);
        panel2.add(_m_inifile, BorderLayout.CENTER);
        _m_inifile.setColumns(30);
        _m_inifile.setText("/dados/workspace/ROOT/bibliotecas/excalibur/src/java/resources/bean/excalibur.properties");
        final JFormattedTextField _m_log_inifile = new JFormattedTextField();
        JPanel panel3 = new JPanel();
        container.add(panel3);
        panel3.setLayout(new BorderLayout());
        JLabel label3 = new JLabel("Log Config File");
        panel3.add(label3, BorderLayout.WEST);
        panel3.add(_m_log_inifile, BorderLayout.CENTER);
        _m_log_inifile.setColumns(30);
        _m_log_inifile.setText("/dados/workspace/ROOT/bibliotecas/excalibur/src/java/resources/log4j/excalibur.properties");
        final JFormattedTextField _m_conn_inifile = new JFormattedTextField();
        JPanel panel4 = new JPanel();
        container.add(panel4);
        panel4.setLayout(new BorderLayout());
        JLabel label4 = new JLabel("Conn Config File");
        panel4.add(label4, BorderLayout.WEST);
        panel4.add(_m_conn_inifile, BorderLayout.CENTER);
        _m_conn_inifile.setColumns(30);
        _m_conn_inifile.setText("/dados/workspace/sistemas/bb/entrada-veiculo/JavaSource/resources/db/entrada-veiculo.properties");
// The five fields from here on map one to one onto the schema setters and getters used in the
// Execute handler. Adding a value needs a row here, a setter call and a read-back line there.
final JFormattedTextField COD_ROTINA = new JFormattedTextField();
        JPanel panel5 = new JPanel();
        container.add(panel5);
        panel5.setLayout(new BorderLayout());
        JLabel label5 = new JLabel("COD_ROTINA");
        panel5.add(label5, BorderLayout.WEST);
        panel5.add(COD_ROTINA, BorderLayout.CENTER);
        COD_ROTINA.setColumns(30);
        final JFormattedTextField ID_ROTINA = new JFormattedTextField();
        JPanel panel6 = new JPanel();
        container.add(panel6);
        panel6.setLayout(new BorderLayout());
        JLabel label6 = new JLabel("ID_ROTINA");
        panel6.add(label6, BorderLayout.WEST);
        panel6.add(ID_ROTINA, BorderLayout.CENTER);
        ID_ROTINA.setColumns(30);
        final JFormattedTextField DES_MENSAGEM = new JFormattedTextField();
        JPanel panel7 = new JPanel();
        container.add(panel7);
        panel7.setLayout(new BorderLayout());
        JLabel label7 = new JLabel("DES_MENSAGEM");
        panel7.add(label7, BorderLayout.WEST);
        panel7.add(DES_MENSAGEM, BorderLayout.CENTER);
        DES_MENSAGEM.setColumns(30);
        final JFormattedTextField COD_SUB_ROTINA = new JFormattedTextField();
        JPanel panel8 = new JPanel();
        container.add(panel8);
        panel8.setLayout(new BorderLayout());
        JLabel label8 = new JLabel("COD_SUB_ROTINA");
        panel8.add(label8, BorderLayout.WEST);
        panel8.add(COD_SUB_ROTINA, BorderLayout.CENTER);
        COD_SUB_ROTINA.setColumns(30);
        final JFormattedTextField COD_NIVEL = new JFormattedTextField();
        JPanel panel9 = new JPanel();
        container.add(panel9);
        panel9.setLayout(new BorderLayout());
        JLabel label9 = new JLabel("COD_NIVEL");
        panel9.add(label9, BorderLayout.WEST);
        panel9.add(COD_NIVEL, BorderLayout.CENTER);
        COD_NIVEL.setColumns(30);


        // Every click reapplies all configuration from the current field text before it builds a
        // fresh schema and bean.
        test.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String arquivoPropriedade = _m_propfile.getText();
                // System.getProperties returns the live JVM properties object, so each put is
                // visible at once. The later setProperties call installs that same object again.
                Properties properties = System.getProperties();
                InputStream stream = null;
                try {
                    Properties propertyfile = new Properties();
                    File file = new File(arquivoPropriedade);
                    // A path that exists on disk is read directly; otherwise it is looked up
                    // through the LoaderUtils default loader. A null stream becomes a
                    // FileNotFoundException. Because that exception is caught as an IOException, a
                    // missing property file only prints a message and the handler still goes on to
                    // the bean step.
                    if (file.exists())
                        stream = new FileInputStream(arquivoPropriedade);
                    else
                        stream = LoaderUtils.getDefaultLoader().getResourceAsStream(arquivoPropriedade);
                    if (stream == null)
                        throw new FileNotFoundException(arquivoPropriedade);
                    propertyfile.load(stream);
                    Iterator iterator = propertyfile.keySet().iterator();
                    while(iterator.hasNext()) {
                        // The empty-string concatenation turns each key and value into a String
                        // before it is copied into the system properties.
                        String key = ""+iterator.next();
                        String value = ""+propertyfile.getProperty(key);
                        properties.put(key, value);
                    }
                    System.setProperties(properties);
                } catch (IOException ex) {
                    System.err.println("N\u00e3o foi poss\u00ed\u00advel inicializar as propriedades.");
                    System.err.println(""+ex);
                } finally {
                    // The finally block closes whichever stream was opened, including when load
                    // throws.
                    if (stream != null)
                        try {
                            stream.close();
                        } catch (IOException ex) {
                            ex.printStackTrace(System.err);
                        }
                }

                // These settings are made before the schema and bean are requested below, and in
                // this order on every click.
                try {
                    BeanManager.setConfigFile(_m_inifile.getText());
                    ConnManager.setConfigFile(_m_conn_inifile.getText());
                    LoggerManager.setConfigFile(_m_log_inifile.getText());
                    // Log output goes to the process working directory.
                    LoggerManager.setDirLog("./");
                    SQLFactory.setDiretorioXML( _m_diretorio.getText());
                    Logger.getLogger("AppTest");
                    LoggerManager.setGuiLogger(true);

                    
                    // Both objects are requested under the same name and cast to their concrete
                    // types. Any other type throws ClassCastException, which the catch below
                    // reports in a dialog.
                    schema = (BaseAdicionarLogSchemaBean)BeanManager.getBeanParameterInstance("AdicionarLog");
                    bean = (BaseAdicionarLogBean)BeanManager.getBeanInstance("AdicionarLog");



// Raw field text is passed as is, so an untouched field sends an empty string, not null.
schema.setCOD_ROTINA(COD_ROTINA.getText());

schema.setID_ROTINA(ID_ROTINA.getText());

schema.setDES_MENSAGEM(DES_MENSAGEM.getText());

schema.setCOD_SUB_ROTINA(COD_SUB_ROTINA.getText());

schema.setCOD_NIVEL(COD_NIVEL.getText());


                    
                    // The schema must be set on the bean before execute. Values execute leaves in
                    // the schema are what the read-back below displays.
                    bean.setParameter(schema);
                    bean.execute();
                    
                    // A null value shows as "<<<<NULL>>>>" so it can be told apart from an empty
                    // string. For example, if COD_NIVEL comes back null, its field shows the
                    // marker, and a second click without editing would send that marker text as
                    // the value.
                    COD_ROTINA.setText(schema.getCOD_ROTINA()==null?"<<<<NULL>>>>":schema.getCOD_ROTINA().toString());
                    ID_ROTINA.setText(schema.getID_ROTINA()==null?"<<<<NULL>>>>":schema.getID_ROTINA().toString());
                    DES_MENSAGEM.setText(schema.getDES_MENSAGEM()==null?"<<<<NULL>>>>":schema.getDES_MENSAGEM().toString());
                    COD_SUB_ROTINA.setText(schema.getCOD_SUB_ROTINA()==null?"<<<<NULL>>>>":schema.getCOD_SUB_ROTINA().toString());
                    COD_NIVEL.setText(schema.getCOD_NIVEL()==null?"<<<<NULL>>>>":schema.getCOD_NIVEL().toString());
                    
                    JOptionPane.showMessageDialog(null, "Transaction Succeed");
                    // Reuse happens only on the success path, because any exception above jumps
                    // straight to the catch.
                    BeanManager.reuse(bean);
                    BeanManager.reuse(schema);
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(null, ex.getMessage());
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Main de execução dos testes via GUI para a classe <code>BaseAdicionarLogBean</code>.
     * @param args argumentos de inicialização de aplicação Swing.
     */
    public static void main(String[] args) {
        // initComponents must run before pack, so the packed size reflects all rows and the
        // footer.
        WndAppTest frm = new WndAppTest();
        frm.setTitle("AdicionarLog Tester");
        frm.initComponents();
        // Closing the window disposes only this frame and does not call System.exit, unlike the
        // Cancel button.
        frm.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frm.pack();
        frm.show();
    }
}
