package com.ralsafen.framework.daemon;

/**
 * Interface que os Frameworks que irão
 * trabalhar em conjunto com o THREAD POOLING devem
 * implementar. A Classe do THREAD POOLING terá
 * um objeto implementando esta interface. Desta forma
 * O que importa é que o THREAD sabe que irá trabalhar 
 * com um objeto que prove estes métodos, e eles por 
 * sua vez podem implementar o que desejarem se estiverem de
 * acordo com a interface
 */
public interface ProcessInt 
{
    /**
     * Declares InterruptedException, so an interrupted worker can leave the call without catching
     * it.
     */
    boolean execute(Object oObject, Object oTransObject) throws InterruptedException;

    /**
     * Terminou Corretamente
     */
    void sucessfull();

   /**
    * Terminou com problemas
    */
    void fail();
}
