/*
 * Reversibly scrambles a short password under a text key and exchanges the result as uppercase
 * hexadecimal. Tipo 1 shifts each character by position parity in Cript_ALGO, XORs it with an
 * evolving key in Cript_XOR and hex-encodes it; any other tipo parses the hex, repeats the same
 * XOR and undoes the shifts in Decript_ALGO. The steps hand results to each other through instance
 * fields, so the call order in doCriptools and doCriptools20 must be kept.
 */
package com.ralsafen.framework.security.cap;

import com.ralsafen.framework.util.UtilString;

public class Criptools {

    /**
     * Shared work buffer; its 40 characters bound len, and characters past len keep values from
     * earlier calls.
     */
    private char[] buff_cript = new char[40];
    private String szHex ;
    private String pszHexStr;
    private char[] rch = new char[2];
    private String pucCharStr;

    private void Cript_XOR(String buff, String chave, int len)
    {
      int d, k0, kd, bi, tam_key, i, iComp;
      char[] key = new char[16];

      // The key array takes the length of chave, 16 after doCriptools formats it, so d cycles
      // through 16 positions.
      key  = (chave.toCharArray());

      d   = 0;
      tam_key = key.length;
      for (i = 0; i <= (len - 1); i++)
      {
          k0 = key[0];
          kd = key[d];
          bi = (int) buff.charAt(i);

          // Multiplication binds first, so the character is XORed with key[d] and with key[0]
          // times d; since the key schedule depends only on chave, a second pass with the same
          // chave restores characters below 256.
          buff_cript[i] = (char) (bi ^ kd ^ k0 * d);

          int ibuffCript = (int) buff_cript[i];
          iComp = ibuffCript;
          // Keeps the low 8 bits: 0x1F3 gives quotient 1, and 0x1F3 - 256 = 0xF3.
          iComp = iComp / 256;
          buff_cript[i] = (char) (ibuffCript - (iComp * 256) );

          // Advances the used key character by its right neighbour, or by key[0] at the end, with
          // char arithmetic wrapping at 65536; a result of 0 becomes 1.
          key[d] += (d < tam_key - 1)? key[d + 1] : key[0];
          if (key[d] == 0) // evita o 0 na chave
          	key[d]++;
          d++;
          if (d >= tam_key) d = 0;
      }
    }



    /**
     * Even positions rise by 3 and odd ones fall by 2, wrapping in 0..255: 'A' (65) becomes 'D' at
     * position 0 and '?' at position 1, and 254 at position 0 becomes 1.
     */
    private void Cript_ALGO(String buff)
    {
      int pos, lbuf, par, letra_ini, letra_fim;
      lbuf = buff.length();

      par = 0;
      for (pos = 0; pos <= (lbuf - 1); pos++)
      {
        letra_ini = (int)buff.charAt(pos);
        if (par == 0)
        {
          par = 1;
          letra_fim  =  letra_ini + 3;
          if (letra_fim > 255)
          	letra_fim -= 256;
        }
        else
        {
          par = 0;
          letra_fim  =  letra_ini - 2;
          if (letra_fim < 0)
          	letra_fim += 256;
        }
        buff_cript[pos] = (char) letra_fim;
      }
    }





    /**
     * Reverses Cript_ALGO on buff_cript, using buff only as a template of the right length, and
     * leaves len characters in pucCharStr.
     */
    private void Decript_ALGO(String buff, int len)
    {
      int pos, par, letra_ini, letra_fim;

      par = 0;
      for (pos = 0; pos <= (len - 1); pos++)
      {
          letra_ini = (int) buff_cript[pos];
          if (par == 0)
          {
            par = 1;
            letra_fim  =  letra_ini - 3;
            if (letra_fim < 0)
            	letra_fim += 256;
          }
          else
          {
            par = 0;
            letra_fim  =  letra_ini + 2;
            if (letra_fim > 255)
            	letra_fim -= 256;
          }
          char[] buffAux = buff.toCharArray();
          buffAux[pos] = (char) letra_fim;
          buff = String.valueOf(buffAux);
      }
      pucCharStr = buff.substring(0, len);
    }


    private void Char2Hex(char ch)
    {
        int[] xbyte = new int[2];
        char[] szHexC = new char[2];

        int Z = 48; // 30h
        int A = 65; // 41h
        // 0xAF splits into 10 and 15, which are written as 'A' and 'F'.
        xbyte[0] = ch / 0x10;
        xbyte[1] = ch % 0x10;
        for (int i = 0; i < 2; i++)
        {
          if (xbyte[i] >= 0 && xbyte[i] <= 9)
          	szHexC[i] = (char) (Z + xbyte[i]);
          else
          	szHexC[i] = (char) (A + xbyte[i] - 0x0A);
        }
        szHex = String.valueOf(szHexC);
    }


    private void Hex2Char()
    {
        char []szHexC = szHex.toCharArray();
        int rch0 = (int) rch[0];

        // Each uppercase hex digit shifts the accumulated value four bits left and adds itself on
        // top of whatever rch[0] already held; any other character stops the loop.
        for (int i = 0; i < 2; i++)
        {
            if (szHexC[i] >= '0' && szHexC[i] <= '9')
            {
                rch0 = (rch0 << 4) + (szHexC[i] - '0');
            }
            else if (szHexC[i] >= 'A' && szHexC[i] <= 'F')
            {
                rch0 = (rch0 << 4) + (( szHexC[i] - 'A' ) + 10);
            }
            else
            {
            	break;
            }
        }

        rch[0] = (char) rch0;
    }




    private void CharStr2HexStr(String pucCharStr, int iSize)
    {
        pszHexStr = null;
        StringBuffer sBuff = new StringBuffer();

        for (int i = 0; i < iSize; i++)
        {
            Char2Hex(pucCharStr.charAt(i));
            sBuff.append(szHex);
        }
        pszHexStr = sBuff.toString();
    }




    public void HexStr2CharStr(String pszHexStr, int iSize)
    {
        pucCharStr = new String(new char[iSize]);
        for (int i = 0; i < iSize; i++)
        {
       	    szHex = pszHexStr.substring(i*2, i*2+2) ;
            Hex2Char();
            char[] pucCharStrAux = pucCharStr.toCharArray();
            pucCharStrAux[i] = rch[0];
            pucCharStr = String.valueOf(pucCharStrAux);
        }
    }


    public String doCriptools(int tipo, String senha, String chave) {

        String senhacript = null;
                            
        try {

            // formata a chave para ter 16 bytes
            chave = UtilString.mountFixedLenString(chave, 16, 1, ' ');

            if (tipo == 1) {
                // formata a senha para ter 8 bytes
                senha = UtilString.mountFixedLenString(senha, 8, 1, ' ');
                Cript_ALGO(senha);
                // Passes a String copy because Cript_XOR overwrites buff_cript while it reads its
                // input.
                Cript_XOR((String.valueOf(buff_cript)), chave, 8);
                CharStr2HexStr(String.valueOf(buff_cript), 8);

                senhacript = pszHexStr;
            }
            else {
                // formata a senha para ter 8 bytes
                senha = UtilString.mountFixedLenString(senha, 16, 1, ' ');

                // The 16-character text carries 8 hex pairs.
                HexStr2CharStr(senha, 8);
                Cript_XOR(pucCharStr, chave, 8);
                Decript_ALGO(String.valueOf(buff_cript), 8);
                senhacript = pucCharStr;
            }
            
        } catch (Exception e) {
            // Any exception is printed and returned to the caller as "-1".
            e.printStackTrace();
            senhacript = "-1";
        }
        return senhacript;
    }

    /**
     * Same flow for 20 characters, giving 40 hex characters.
     */
    public String doCriptools20(int tipo, String senha, String chave) {

        String senhacript = null;
                            
        try {

            // formata a chave para ter 16 bytes
            chave = UtilString.mountFixedLenString(chave, 16, 1, ' ');

            if (tipo == 1) {
                // formata a senha para ter 20 bytes
                senha = UtilString.mountFixedLenString(senha, 20, 1, ' ');
                Cript_ALGO(senha);
                Cript_XOR((String.valueOf(buff_cript)), chave, 20);
                CharStr2HexStr(String.valueOf(buff_cript), 20);

                senhacript = pszHexStr;
            }
            else {
                // formata a senha para ter 20 bytes
                senha = UtilString.mountFixedLenString(senha, 40, 1, ' ');

                HexStr2CharStr(senha, 20);
                Cript_XOR(pucCharStr, chave, 20);
                Decript_ALGO(String.valueOf(buff_cript), 20);
                senhacript = pucCharStr;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            senhacript = "-1";
        }
        return senhacript;
    }

	public char[] getBuff_cript() {
		return buff_cript;
	}

	public void setBuff_cript(char[] buff_cript) {
		this.buff_cript = buff_cript;
	}

	public String getSzHex() {
		return szHex;
	}

	public void setSzHex(String szHex) {
		this.szHex = szHex;
	}

	public char[] getRch() {
		return rch;
	}

	public void setRch(char[] rch) {
		this.rch = rch;
	}
	
	/**
	 * Prints the hex encryption of a sample password.
	 */
	public static void main(String args[]) {
		Criptools crip = new Criptools();
		
		String MyPass = crip.doCriptools20(1, "<senha>", "<chave>");
		System.out.println("pass cripto--> " + MyPass);
	}
}
