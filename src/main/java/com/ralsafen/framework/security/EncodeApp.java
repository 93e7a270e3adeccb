/*
 * Command-line tool: reads the file named by the first argument, encodes its bytes with
 * ToolsClassEncoder, and writes the result to the file named by the second argument. Errors are
 * only printed.
 */
package com.ralsafen.framework.security;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class EncodeApp {
	public static void main(String[] args) {
		try {
			ToolsClassEncoder enc = new ToolsClassEncoder();
			
			//Lendo os bytes do arquivo
			FileInputStream fluxoin = new FileInputStream(args[0]);
			byte[] b = new byte[fluxoin.available()];
			fluxoin.read(b);
			fluxoin.close();

			//Escrevendo bytes do arquivo codificado
			FileOutputStream fluxoout = new FileOutputStream(args[1]);
			fluxoout.write(enc.encode(b));
			fluxoout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
