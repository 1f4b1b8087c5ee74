package com.evlalio.net;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a request body to the connection's output stream.
 */
public interface RemoteWriter {

	/**
	 * Called with the connection's output stream; every byte of the body goes through out.
	 */
	void writeData(OutputStream out) throws IOException;
}
