/*
 * Class loader that defines classes from encoded resources. A name such as a.b.C is read as
 * a/b/C.enc through the current thread's context class loader, passed through the encoder's
 * decode, and then defined. The encoder is ToolsClassEncoder until setEncoder replaces it.
 */
package com.ralsafen.framework.security;

import java.io.IOException;
import java.io.InputStream;

public class FileClassLoader extends ClassLoader implements EncoderClassLoader {
	private ClassEncoder encoder = null;
	private ClassLoader parent = null;
	private String EXTENSION = ".enc";
	
	public FileClassLoader() {
		super();
		parent = getSystemClassLoader();
		encoder = new ToolsClassEncoder();
	}
	public FileClassLoader(ClassLoader parent) {
		super(parent);
		this.parent = parent;
		encoder = new ToolsClassEncoder();
	}
    public void setEncoder(ClassEncoder encoder) {
    	this.encoder = encoder;
    }
    public ClassEncoder getEncoder() {
    	return encoder;
    }
    /**
     * Returns null rather than throwing ClassNotFoundException when no .enc resource exists.
     */
    public Class findClass(String name) {
		Class result = null;
		byte[] b = loadClassData(name, EXTENSION);
		if (b != null) {
			b = encoder.decode(b);
			result = defineClass(name, b, 0, b.length);
		}
		return result;
    }
    
    protected byte[] loadClassData(String name, String ext) {
    	byte[] result = null;
		try {
			// A missing resource and a read failure both yield null.
			InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(name.replace('.', '/')+ext);
			if (stream != null) {
				// le o fluxo todo: available() e um read() podem trazer menos
				result = stream.readAllBytes();
				stream.close();
			}
		} catch (IOException e) {
			result = null;
		}
		return result;
    }
}
