/*
 * Registers a cipher named CfiUsu with a block size of 256 through the BlockCipher base, and on
 * init records only the encrypt or decrypt direction.
 */
package com.ralsafen.framework.security.cfiusu;

import com.ralsafen.framework.security.BlockCipher;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.Provider;
import java.security.Security;

import javax.crypto.Cipher;

public class CfiUsuCipher extends BlockCipher {

  private static int BLOCK_SIZE = 256;
  private Double result = null;
  private String data = null;
  private String key = null;
  private boolean decrypt = false;


  public CfiUsuCipher() {
      super("CfiUsu", BLOCK_SIZE);
  }


  public void coreInit(Key key, boolean decrypt)
      throws InvalidKeyException {
          // The key argument is not stored.
          this.decrypt = decrypt;
  }


  public void coreCrypt(byte[] in, int inOffset, byte[] out, int outOffset) {
  }



  public static void main(String args[]) {
      // Security.getProvider returns null unless a provider named CfiUsu, such as CfiUsuProvider,
      // has been installed, so this check needs that setup first.
      Provider p = Security.getProvider("CfiUsu");
      System.out.println("CfiUsu provider name is " + p.getName());
      System.out.println("CfiUsu provider version # is " + p.getVersion());
      System.out.println("CfiUsu provider info is " + p.getInfo());
      
      try {
    		  System.out.println(Security.getAlgorithms("CfiUsu"));
          Cipher.getInstance("CfiUsu", p);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
}
