package com.ralsafen.framework.locale;

import java.util.Enumeration;
import java.util.Hashtable;

public class ThreadIdUserHashtable extends Hashtable<Long, String>{
  
  public synchronized String put(Long key, String value){
    // Cada valor fica associado a uma unica chave: remove as chaves anteriores com o mesmo valor
    if (contains(value)){
      Enumeration<String> valores = this.elements();
      Enumeration<Long>   chaves  = this.keys();
    
      while (valores.hasMoreElements()){
        String valor = valores.nextElement();
        Long   chave = chaves.nextElement();

        if (value.equals(valor))
          remove(chave);
      }

    }
    
    super.put(key, value);
    // Always returns null, not the previous value for the key as Hashtable.put would.
    return null;
  }
  
}
