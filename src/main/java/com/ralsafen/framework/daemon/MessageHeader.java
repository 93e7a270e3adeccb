package com.ralsafen.framework.daemon;

import java.io.Serializable;

/**
 * Cabeçalho das mensagens trocadas com o Servidor Socket
 *
 * Internamente possui:
 *
 * Lista de String, Lista de Longs (Comprimentos dos arquivos) e a String de Comando
 *
 */
public class MessageHeader implements Serializable {
    /** Mantém a lista de arquivos do diretório */
    String[] m_isFilenames;

    /** Comprimentos do Stream a ser enviado */
    Long[] lengthList;

    /** Comando a ser executado */
    String m_isCommand = null;

    /** Código da Origem */
    private String origem;

    /** Diretório de Trabalho */
    private String dirBase;

    /** Diretório solicitado para operação de visualização */
    private String dirToList;

    /**
     * All fields start null until a setter runs, so callers must handle null arrays and strings.
     */
    public MessageHeader() {
    }

    /**
     * Atribui os comprimentos de Stream
     *
     * @param lengthList   Lista dos comprimentos
     */
    public void setLengths(Long[] lengthList) {
        // The array reference is stored as given, with no copy. Changes the caller makes later
        // show through getLengths().
        this.lengthList = lengthList;
    }

    /**
     * Obtém os comprimentos dos Streams
     *
     * @return Lista de comprimentos
     */
    public Long[] getLengths() {
        return this.lengthList;
    }

    /**
     * Retorna a lista de arquivos configurada
     *
     * @return Lista de Arquivos
     */
    public String[] getFilenames() {
        return m_isFilenames;
    }

    /**
     * Armazena a lista de arquivos
     *
     * @param sFilenames
     */
    public void setFilenames(String[] sFilenames) {
        // The array is kept by reference, like lengthList.
        m_isFilenames = sFilenames;
    }

    /**
     * Comando associado à operação
     *
     * @return Comando (String)
     */
    public String getCommand() {
        return m_isCommand;
    }

    /**
     * Seta o comando associado à operação
     *
     * @param sCommand   Commando setado
     */
    public void setCommand(String sCommand) {
        m_isCommand = sCommand;
    }
    public String getOrigem()
    {
        return origem;
    }
    public void setOrigem(String origem)
    {
        this.origem = origem;
    }
    public String getDirBase() {
        return dirBase;
    }
    public void setDirBase(String dirBase) {
        this.dirBase = dirBase;
    }

    public String getDirToList() {
        return dirToList;
    }

    public void setDirToList(String dirToList)
    {
        this.dirToList = dirToList;
    }
}
