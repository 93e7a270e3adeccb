package com.ralsafen.framework.daemon;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * Este applet permite fazer upload de propostas para o servidor.
 * A ideia é disponibilizar este applet em todos os Clientes que possuirem
 * arquivos desta natureza. A partir do momento que este applet seja
 * levantado, ele itera em uma thread contínua que fica fazendo upload
 * e requisitando a mudança de status dos arquivos já trafegados
 * Existem alguns diretórios que devem ser considerados:
 *
 * Envio - Arquivos que ainda não trafegaram
 * Enviados - Arquivos que já trafegaram
 * Proc - Arquivos processados
 * Erros - Erros ocorridos durante o processamento
 *
 * Este applet deve efetuar o upload de todos os arquivos existentes no
 * diretório Envio, movendo-os para o diretório enviados. Em seguida ele
 * verifica se foram gerados arquivos de retorno (em proc ou em erros);
 * Em caso positivo estes arquivos devem ser transferidos para o cliente;
 * Qualquer erro de trafego ou de sucesso deve ser informado ao usuário;
 *
 * As seguintes informações (parâmetros) devem ser passados para este applet:
 *
 * Debug (S/N)
 * Diretório Base de Operação
 * Nomenclatura da Financeira
 * Código da Origem
 * Servidor
 * Porta de acesso ao servidor
 * Senha de acesso ao Servidor
 * Usuário (Máquina de Trabalho)
 * Diretório Base de trabalho no servidor
 *
 *
 */
public class MonitorUpload extends Applet implements Runnable {

  /**
   * Pause in milliseconds after each cycle, so a cycle starts about one second after the previous
   * one ends.
   */
  long intervalo = 1000;
  boolean ocupado = false;

  Thread monitor = null;
  MonitorUpload ref = this;

  /**
   * When false, the thread keeps looping and sleeping but does no work.
   */
  boolean executando = true;
  long interacoes = 0;

  String doDebug = "N",
  origem,
  porta,
  nomeFinanceira,
  dirServer = "",
  dir,
  servidor,
  usuario,
  senha;

  /**
   * Start time is set at the end of init; tempoProc counts from here.
   */
  long inicio;
  private boolean isStandalone = false;
  private Label lStatus = new Label();
  private Panel panel1 = new Panel();
  private Label label2 = new Label();
  private Label lOrigem = new Label();
  private TextArea tAResultado = new TextArea();
  private BorderLayout borderLayout1 = new BorderLayout();
  private Button bControle = new Button();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Get a parameter value
   */
  public String getParameter(String key, String def) {
      // Standalone mode reads system properties instead of applet parameters.
      return isStandalone ? System.getProperty(key, def) :
            (getParameter(key) != null ? getParameter(key) : def);
  }

  /**Construtor*/
  public MonitorUpload() {
      tAResultado.setText("Yo!\n");
  }

  /**Trata a Inicialização do Applet*/
  public void init() {
    tAResultado.setText("Entrou no init\n");

      try {

          // Missing parameters default to "", never null.
          doDebug = getParameter("Debug", "");
          dir = getParameter("Diretorio", "");
          dirServer = getParameter("DirServer", "");
          nomeFinanceira = getParameter("Financeira", "");
          origem = getParameter("Origem", "");
          porta = getParameter("Port", "");
          senha = getParameter("Senha", "");
          servidor = getParameter("Server", "");
          usuario = getParameter("Usuario", "");

          // Verifica necessidade de criar os diretórios na estação
          verificaDiretorios(dir, origem, new File(dir + File.separator + origem));

      } catch (Exception e) {
          e.printStackTrace();
      }

    try
    {
        tAResultado.setText("Vai chamar jbInit!\n");
        jbInit();
        tAResultado.setText("Chamou jbInit!\n");

    } catch (Exception e)
    {
      e.printStackTrace();
    }

    lOrigem.setText(origem);

    inicio = System.currentTimeMillis();
  }

  /**
   * Verifica se os diretórios já existem
   *
   * @param dirBase     Diretório de trabalho
   * @param origem      Código da origem
   * @param dirRaiz     Diretório Raiz (origem)
   */
  private void verificaDiretorios(String dirBase, String origem, File dirRaiz) {

      /**
       * Diretórios que devem existir no cliente
       * Envio - Arquivos a serem processados
       * Enviados - Arquivos processados
       * Proc - Diretório de Processados
       * Erros - Diretório de Arquivos com Erros
       */

      if (!dirRaiz.exists()) {
          // A new root gets all four subdirectories, while the branch below creates only the
          // missing ones. mkdirs results are not checked.
          dirRaiz.mkdirs();

          dirRaiz = new File(dirBase + File.separator + origem + File.separator + "Envio");
          dirRaiz.mkdirs();

          dirRaiz = new File(dirBase + File.separator + origem + File.separator + "Enviados");
          dirRaiz.mkdirs();

          dirRaiz = new File(dirBase + File.separator + origem + File.separator + "Proc");
          dirRaiz.mkdirs();

          dirRaiz = new File(dirBase + File.separator + origem + File.separator + "Erros");
          dirRaiz.mkdirs();

      } else {
          // Cria somente os diretórios que ainda não existem

          dirRaiz = new File(dirBase + File.separator + origem + File.separator + "Envio");
          if (!dirRaiz.exists()) dirRaiz.mkdirs();

          dirRaiz = new File(dirBase + File.separator + origem + File.separator + "Enviados");
          if (!dirRaiz.exists()) dirRaiz.mkdirs();

          dirRaiz = new File(dirBase + File.separator + origem + File.separator + "Proc");
          if (!dirRaiz.exists()) dirRaiz.mkdirs();

          dirRaiz = new File(dirBase + File.separator + origem + File.separator + "Erros");
          if (!dirRaiz.exists()) dirRaiz.mkdirs();

      }

  }

  /**Inicia a thread, caso ainda não tenha sido*/
  public void start() {
      // Starts a thread only when none is registered, so repeated start() calls do not run two
      // monitors.
      if (monitor == null) {
          monitor = new Thread(this, "MonitorUpload");
          monitor.start();
      }
  }

  public void stop()
  {
      monitor = null;
  }

  // Método que define o "corpo" da thread; enquanto ela for a
  // thread de monitoração, o upload e o download são feitos de
  // intervalo em intervalo.
  public void run() {
      Thread atual = Thread.currentThread();
      // The loop runs only while monitor is this thread. stop() or the Parar button clears it, and
      // a restart replaces it, so an old thread exits at its next check, after at most one sleep.
      while (monitor == atual) {
          if (executando) {
              lStatus.
                  setText("Efetuando o processo de integração...");
              interacoes++;
              loga("O Monitor de Upload está rodando a " + tempoProc() +
                   "s.");
              lStatus.
                  setText("Processo de integração finalizado...");

              // The transfer runs synchronously on the monitor thread; the next sleep starts only
              // after it returns or fails.
              bControle();

              repaint();

          }
          try {
              Thread.sleep(intervalo);
          } catch (InterruptedException e) {
          }
      }
  }

  /**
   * Inicia os componentes
   */
  private void jbInit() throws Exception{
    tAResultado.setText("Entrou na jbInit!\n");
    this.setLayout(borderLayout1);
    lStatus.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    lStatus.setText("Aqui será exibido o resultado do processamento");
    panel1.setLayout(gridBagLayout1);
    label2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    label2.setText("Origem:");
    lOrigem.setText("Código da Origem");
    bControle.setLabel("Parar");
    bControle.addActionListener(new PararAction(this));

      GridBagConstraints gbcLabel2 = new GridBagConstraints();
      gbcLabel2.gridx = 0;
      gbcLabel2.gridy = 0;
      gbcLabel2.gridwidth = 1;
      gbcLabel2.gridheight = 1;
      gbcLabel2.weightx = 0.0;
      gbcLabel2.weighty = 0.0;
      gbcLabel2.anchor = GridBagConstraints.WEST;
      gbcLabel2.fill = GridBagConstraints.NONE;
      gbcLabel2.insets = new Insets(1, 4, 0, 0);
      gbcLabel2.ipadx = 0;
      gbcLabel2.ipady = 2;

      panel1.add(label2, gbcLabel2);

      GridBagConstraints gbcOrigem = new GridBagConstraints();
      gbcOrigem.gridx = 1;
      gbcOrigem.gridy = 0;
      gbcOrigem.gridwidth = 1;
      gbcOrigem.gridheight = 1;
      gbcOrigem.weightx = 0.0;
      gbcOrigem.weighty = 0.0;
      gbcOrigem.anchor = GridBagConstraints.WEST;
      gbcOrigem.fill = GridBagConstraints.NONE;
      gbcOrigem.insets = new Insets(1, 6, 0, 186);
      gbcOrigem.ipadx = 5;
      gbcOrigem.ipady = 2;

      panel1.add(lOrigem, gbcOrigem);

      GridBagConstraints gbcResultado = new GridBagConstraints();
      gbcResultado.gridx = 0;
      gbcResultado.gridy = 1;
      gbcResultado.gridwidth = 2;
      gbcResultado.gridheight = 1;
      // Only the text area has weights, so it takes all extra space when the applet is resized.
      gbcResultado.weightx = 1.0;
      gbcResultado.weighty = 1.0;
      gbcResultado.anchor = GridBagConstraints.CENTER;
      gbcResultado.fill = GridBagConstraints.BOTH;
      gbcResultado.insets = new Insets(0, 4, 0, 4);
      gbcResultado.ipadx = 319;
      gbcResultado.ipady = 109;

      panel1.add(tAResultado, gbcResultado);

      GridBagConstraints gbcControle = new GridBagConstraints();
      gbcControle.gridx = 0;
      gbcControle.gridy = 2;
      gbcControle.gridwidth = 2;
      gbcControle.gridheight = 1;
      gbcControle.weightx = 0.0;
      gbcControle.weighty = 0.0;
      gbcControle.anchor = GridBagConstraints.CENTER;
      gbcControle.fill = GridBagConstraints.BOTH;
      gbcControle.insets = new Insets(14, 88, 24, 137);
      gbcControle.ipadx = 8;
      gbcControle.ipady = -2;

      panel1.add(bControle, gbcControle);


    this.add(lStatus, BorderLayout.SOUTH);
    this.add(panel1, BorderLayout.CENTER);
  }

  //Retorna a informação a respeito do applet
  public String getAppletInfo() {
      return "Exemplo Cr\u00e9dito - Upload Autom\u00e1tico de Propostas";
  }


  private void verificaRetorno()
  {
      if (!ocupado)
      {
         ocupado = true;

      }

  }

  /** Debug a operação*/
  public void debuga(String msg) {
      // Debug output appears only when the Debug parameter is exactly "S".
      if (doDebug.compareTo("S") == 0)
      {
        // The newest message goes on top; the text area grows with every call.
        tAResultado.setText("***** " + tempoProc() +
                            " ***** " + msg + "\n" + tAResultado.getText());
        repaint();
      }
  }

  /** Retorna o tempo de processamento */
  private long tempoProc() {
      // Whole seconds since init, truncated: 65999 ms gives 65.
      return (System.currentTimeMillis() - inicio) / 1000;
  }

  /** Loga a operação*/
  private void loga(String msg) {
      tAResultado.setText(msg + "\n" + tAResultado.getText());
        repaint();

  }

  /** A classe do evento para parar e reiniciar o applet
   */
  class PararAction implements ActionListener {
      Runnable m_ioRunnable = null;

      PararAction(Runnable oRunnable) {
          m_ioRunnable = oRunnable;
      }

      public void actionPerformed(ActionEvent e)
      {

          // The button toggles: with no thread it starts a new one running this applet; otherwise
          // it clears monitor so the running loop ends.
          if (monitor == null) {
              tAResultado.
                  setText("O Upload Automático foi reiniciado.\n");
              bControle.setLabel("Parar");
              monitor = new Thread(m_ioRunnable, "MonitorUpload");
              monitor.start();
          } else {
              monitor = null;
              tAResultado.
                  setText("O Upload Automático foi cancelado.\n");
              bControle.setLabel("Reiniciar");
          }

      }
  }

  /**
   * Operação  síncrona de Upload e Download
   */
  void bControle()
  {
      // Steps run in a fixed order over one socket: upload Envio, move Envio to Enviados, download
      // Proc, download Erros, then Close. The server must answer in the same order, and the move
      // has to follow the upload because files are sent from Envio.
      Socket s = null;

      try {
          tAResultado.setText("Entrou na bControle!\n");

          // After init both values are at least "", so this test passes; an empty or non-numeric
          // port fails at parseInt and the message is shown.
          if (servidor != null && porta != null)
          {
              tAResultado.setText("");
              tAResultado.setText("Abrindo o Socket\n");
              s = new Socket(servidor, Integer.parseInt(porta));
              ClientSocket cs = new ClientSocket();

              tAResultado.setText("Criando os Fluxos\n");
              // The output stream is created before the input stream because the ObjectInputStream
              // constructor blocks until it reads the peer's stream header. If both ends opened
              // input first, both would wait forever.
              ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
              ObjectInputStream in = new ObjectInputStream(s.getInputStream());

              tAResultado.setText(tAResultado.getText() + "Iniciando o Upload de propostas\n");
              // The trailing separator is required because uploadFiles appends file names
              // directly.
              cs.uploadFiles(dir + File.separator + origem + File.separator + "Envio" + File.separator, origem, dirServer, s, out);
              tAResultado.setText(tAResultado.getText() + "Movendo arquivos\n");
              cs.moveClientFiles(dir + File.separator + origem + File.separator + "Envio",
                                 dir + File.separator + origem + File.separator + "Enviados");
              tAResultado.setText(tAResultado.getText() +
                                  "Fazendo o download dos arquivos processados\n");

              cs.downloadFiles(dir + File.separator + origem + File.separator + "Proc" + File.separator, "DownloadProc", origem, dirServer, s, out, in);

              cs.downloadFiles(dir + File.separator + origem + File.separator + "Erros" + File.separator, "DownloadErros", origem, dirServer, s, out, in);

              tAResultado.setText(tAResultado.getText() + "Fim\n");
              cs.fim(s, out);
              out.flush();
              s.close();
          }

      } catch (Exception ex) {
          // The error message replaces the whole text area content.
          tAResultado.setText(ex.getMessage());
      } finally {
          // fecha tambem quando a transferencia falha
          try {
              // Closes the socket also when a step fails. On success it was already closed above,
              // and closing a closed Socket has no effect.
              if (s != null)
                  s.close();
          } catch (Exception ex) {
          }
      }
  }

}
