/*
 * Declares a JCA provider named CfiUsu at version 1.1 whose one cipher service maps to
 * CfiUsuCipher.
 */
package com.ralsafen.framework.security.cfiusu;

import java.security.Provider;
import java.security.Security;

public final class CfiUsuProvider extends Provider {

  private static String info = "CfiUsu Provider " +
      "(implementa a criptografia para a tabela CfiUsu)";

  public CfiUsuProvider() {
    super("CfiUsu", 1.1, info);

    put("Cipher.CfiUsu", "com.ralsafen.framework.security.cfiusu.CfiUsuCipher");

  }

  public static void main(String args[]) {
      
	  // The provider is found only after it has been added to Security; otherwise p is null.
	  Provider p = Security.getProvider("CfiUsu");
      System.out.println("CfiUsu provider name is " + p.getName());
      System.out.println("CfiUsu provider version # is " + p.getVersion());
      System.out.println("CfiUsu provider info is " + p.getInfo());
  }

}
