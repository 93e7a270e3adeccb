package com.ralsafen.framework.daemon;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * Esta é a classe que se conecta ao socket.
 *
 * O comando ao lado do socket (servidor) deve prever quatro comandos:
 *  Upload
 *  DownloadProc
 *  DownloadErros
 *  Close
 *
 * O comando Upload deverá informar o nome da origem, o diretório de upload e
 * a lista de arquivos (+ comprimento) a ser feito o upload. Em seguida deve
 * receber este arquivo, e colocá-lo no diretório correspondente.
 *
 * O Comando DownloadProc, deve informar a origem do upload, o diretório
 * de download e a lista de arquivos a ser feito o download; Em seguida o
 * Servidor deve enviar os arquivos para o cliente
 *
 * O comando DownloadErros, faz a mesma coisa que o comando DownloadProc, porém
 * em diretórios diferentes.
 *
 * O comando Close simplesmente fecha a conexão com o cliente
 *
 */
public class ClientSocket
{
    /**
     * Construtor default
     */
    public ClientSocket()
    {
        super();
    }

    /**
     * Para cada arquivo na lista, envia o conteúdo do arquivo pelo Stream
     *
     * @param sDiretorioIn          Diretório de onde os arquivos são lidos
     * @param origem                Código da origem
     * @param dirBase               Diretório
     * @param s                     Socket online
     * @param out                   Fluxo de saída
     */
    public void uploadFiles(String sDiretorioIn, String origem, String dirBase,
                            Socket s, ObjectOutputStream out) throws ToolsTransferException
    {
        try {
            int iCh;

            File file = new File(sDiretorioIn);

            // When the directory is missing nothing is written, not even the header.
            if (file.exists() && file.isDirectory()) {
                String[] dirList = file.list();
                Long[] lengthList = new Long[dirList.length];

                for (int i = 0; i < dirList.length; i++) {
                    // sDiretorioIn must end with a separator because names are appended directly:
                    // "Envio/" + "a.txt".
                    file = new File(sDiretorioIn +
                                    dirList[i]);
                    lengthList[i] = new Long(file.length());
                }

                // The header goes first, with names and lengths in the same order. The file bytes
                // then follow back to back with no delimiter, so the receiver splits them by these
                // lengths. A file changing size between the length pass and the send pass would
                // shift every later file.
                MessageHeader h = new MessageHeader();
                h.setFilenames(dirList);
                h.setLengths(lengthList);
                h.setCommand("Upload");
                h.setOrigem(origem);
                h.setDirBase(dirBase);
                out.writeObject(h);
                out.flush();
                for (int i = 0; i < dirList.length; i++) {
                    File f = new File(sDiretorioIn + dirList[i]);
                    FileInputStream fs = new FileInputStream(f);

                    while ((iCh = fs.read()) != -1) {
                        out.write(iCh);
                    }
                    fs.close();
                }
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure reaches the caller as ToolsTransferException carrying only the original
            // message.
            throw new ToolsTransferException(e.getMessage());
        }

    }

    /**
     * Move os arquivos do diretório de origem para o diretório de destino
     * @param dirOrigem
     * @param dirDestino
     */
    public void moveClientFiles(String dirOrigem, String dirDestino)
    {
        File origem = new File(dirOrigem);
        File destino = new File(dirDestino);
        if (origem.exists() && origem.isDirectory() && destino.exists() &&
            destino.isDirectory()) {
            String[] list = origem.list();
            for (int i = 0; i < list.length; i++) {

                File tempOrigem = new File(origem + File.separator + list[i]);
                File tempDestino = new File(destino + File.separator + list[i]);

                // renameTo's result is not checked, so a file that cannot be moved stays in the
                // origin and is uploaded again on the next run. Nothing is moved unless both
                // directories exist.
                tempOrigem.renameTo(tempDestino);
            }
        }
    }

    /**
     * Inicia o processo de Download dos arquivos; Para cada arquivo é chamada
     * e contabilizada a leitura do Stream de entrada
     *
     * @param sDiretorioOut     Diretório de saída
     * @param command
     * @param origem
     * @param dirServer
     * @param s
     * @param out
     * @param in
     */
    public void downloadFiles(String sDiretorioOut, String command,
                              String origem, String dirServer, Socket s,
                              ObjectOutputStream out, ObjectInputStream in) throws
        ToolsTransferException
    {
        int iCh = 0;
        MessageHeader h = new MessageHeader();

        String sFilename = null;

        try {
            h.setCommand(command);
            h.setOrigem(origem);
            h.setDirBase(dirServer);
            out.writeObject(h);
            out.flush();

            // The reply header lists the files to receive and their lengths, which are read
            // through the lengthList field.
            h = (MessageHeader)in.readObject();

            String[] dirList = h.getFilenames();
            Long[] lengthList = h.lengthList;

            for (int i = 0; i < dirList.length; i++) {
                // sDiretorioOut needs a trailing separator, as in uploadFiles.
                sFilename = sDiretorioOut + dirList[i];
                FileOutputStream oSaida = new FileOutputStream(sFilename);

                // Reads exactly lengthList[i] bytes per file, in list order; an early end of
                // stream raises EOFException named after the file. An existing file of the same
                // name is overwritten.
                for (int j = 0; j < lengthList[i].longValue(); j++) {
                    if ((iCh = in.read()) < 0) {
                        throw new EOFException(sFilename);
                    }
                    oSaida.write(iCh);
                }
                oSaida.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ToolsTransferException(e.getMessage());
        }
    }

    /**
     * Debug - Método usado para listar o conteúdo de um diretório do Server
     * @param s
     * @param out
     * @param in
     * @param dirToList
     * @throws ToolsTransferException
     */
    public void listFiles(Socket s, ObjectOutputStream out,
                          ObjectInputStream in, String dirToList) throws
        ToolsTransferException
    {
        MessageHeader h = new MessageHeader();
        try {
            h.setCommand("List");
            h.setDirToList(dirToList);
            out.writeObject(h);
            out.flush();

            h = (MessageHeader)in.readObject();

            String[] dirList = h.getFilenames();
            for (int i = 0; i < dirList.length; i++) {
            }

        } catch (Exception e) {
            throw new ToolsTransferException(e.getMessage());
        }
    }

    /**
     * Fecha a conexão com o cliente
     *
     * @param s
     * @param out
     * @throws ToolsTransferException
     */
    public void fim(Socket s, ObjectOutputStream out) throws
        ToolsTransferException
    {
        MessageHeader h = new MessageHeader();
        try {
            // Only sends the Close header; the caller closes the socket.
            h.setCommand("Close");
            out.writeObject(h);
            out.flush();
        } catch (Exception e) {
            throw new ToolsTransferException(e.getMessage());
        }
    }
}
