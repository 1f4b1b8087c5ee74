package com.evlalio.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An HttpSerializer that reads a whole response body into memory as bytes; toString() of the
 * result gives the body text.
 */
public class HttpReader extends HttpSerializer<ByteArrayOutputStream> {

	public HttpReader() {
	}

	@Override
	public ByteArrayOutputStream readData(InputStream in) throws IOException {
		return readBytes(in);
	}

	/**
	 * Reads the stream to its end; the initial buffer size is the one set with
	 * setInitialReadSize, if any.
	 */
	public ByteArrayOutputStream readBytes(InputStream in) throws IOException {
		// The initial size is only a starting capacity; the buffer grows past it for larger
		// bodies.
		ByteArrayOutputStream out = new ByteArrayOutputStream(buffSize > 0 ? buffSize : 4096);
		byte[] buf = new byte[4096];
		// Reads until read() returns -1. The stream is left open, for whoever opened it to close.
		for (int n; (n = in.read(buf)) != -1; ) {
			out.write(buf, 0, n);
		}
		return out;
	}
}
