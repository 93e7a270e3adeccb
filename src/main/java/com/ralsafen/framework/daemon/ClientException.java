package com.ralsafen.framework.daemon;

/**
 * ClientException é a exceção lançada por erros ocorridos no Client.
 *
 */
public class ClientException extends Exception
{
    /**
     * Construtor default
     */
    public ClientException()
    {
        // No detail message; getMessage() returns null.
        super();
    }
    /**
     * Construtor com mensagem
     *
     * @param msg  String (mensagem)
     */
    public ClientException(String msg)
    {
        // The text is kept as the detail message that getMessage() returns.
        super(msg);
    }
}
