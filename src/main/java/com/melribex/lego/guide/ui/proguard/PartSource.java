/*
 * Where model files come from. PartLoader opens each referenced file by name through
 * openNamedStream.
 */
package com.melribex.lego.guide.ui.proguard;

import java.io.InputStream;

public interface PartSource {
	public abstract String getName();

	public abstract void setName(String name);

	public abstract InputStream openStream() throws Exception;

	public abstract InputStream openNamedStream(String fileName) throws Exception;
}
