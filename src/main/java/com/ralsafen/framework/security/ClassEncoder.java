/*
 * Pair of byte-array transforms; the class loaders here call decode on stored class bytes.
 */
package com.ralsafen.framework.security;

public interface ClassEncoder {
	public byte[] encode(byte[] contents);
	public byte[] decode(byte[] contents);
}
