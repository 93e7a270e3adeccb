/*
 * Class loader that tries its parent first, then the default findClass, and only then reads the
 * class as an encoded .enc resource through the context class loader. That resource is decoded
 * with the current ClassEncoder and defined. The encoder defaults to ToolsClassEncoder, and a
 * class found nowhere raises ClassNotFoundException.
 */
package com.ralsafen.framework.security;

import java.io.IOException;
import java.io.InputStream;

public class ServletClassLoader extends ClassLoader implements EncoderClassLoader {
	private static final String ENCODED_EXTENSION = ".enc";
	private static final String CLASS_EXTENSION = ".class";
	
	private ClassEncoder encoder = null;
	private ClassLoader parent = null;
	
	public ServletClassLoader() {
		super();
		parent = getSystemClassLoader();
		encoder = new ToolsClassEncoder();
	}
	public ServletClassLoader(ClassLoader parent) {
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
    
    public Class findClass(String name) throws ClassNotFoundException {
		Class result = null;
		
		/*
		 * Tenta utilizar o loader original
		 */
		if (parent != null) {
			if (result == null) {
				try {
					// Failures from each earlier step are swallowed so the next one is tried.
					result = parent.loadClass(name);
				} catch (Exception e) {
					result = null;
				}
			}
		}
		
		/*
		 * Tenta utilizar o class loader padrão
		 */
		if (result == null) {
			try {
				// This is ClassLoader's own findClass, which throws ClassNotFoundException, so
				// this step falls through to the encoded resource.
				result = super.findClass(name);
			} catch (Exception e) {
				result = null;
			}
		}
		
		/*
		 * Se nao encontrou, le o recurso codificado e decodifica
		 */
		if (result == null) {
			// Example: com.x.Y is looked up as com/x/Y.enc.
			byte[] b = loadClassData(name, ENCODED_EXTENSION);
			if (b != null) {
				b = encoder.decode(b);
				result = defineClass(name, b, 0, b.length);
			}
		}
		if (result == null) {
			throw new ClassNotFoundException(name);
		}
		return result;
    }
	
	protected byte[] loadClassData(String name, String ext) {
    	byte[] result = null;
		try {
			// A missing resource or a read failure yields null, which ends in
			// ClassNotFoundException in findClass.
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
