/*
 * Sends one HTTP request to a URL and turns the response body into a T with whichever parser is
 * set. readData(URL) builds the connection, folding params into the query for GET, and applies
 * method, timeout and cache settings. An optional interceptor can then adjust the connection
 * before a body is written from the writer or from form params, and the buffered response is
 * parsed. The connection and the last status code live in fields, so an instance handles one
 * request at a time and getResponseCode reports the latest one.
 */
package com.evlalio.net;

import com.evlalio.util.DataParser;
import com.evlalio.util.IO;
import com.evlalio.util.ParseException;
import com.evlalio.util.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpSerializer<T> implements StreamReader<T> {
	protected HttpURLConnection conn;
	private DataParser<T,InputStream> parser;
	private RemoteParser<T,InputStream> rParser;
	protected RemoteWriter writer;
	protected RequestMethod method;
	protected String params;
	int buffSize;
	int timeout;
	/**
	 * Holds -1 while no status has been read for the current request; readData(URL) resets it at
	 * the start and turns any value still negative into 0 when it ends.
	 */
	int responseCode = -1;
	boolean read;
	/**
	 * When true, readData(URL) reads the status code after the body stream opens, so it is known
	 * before the parser runs rather than only afterwards.
	 */
	boolean checkResponseBeforeRead;
	boolean useCache;
	
	ConnectionInterceptor connInterceptor;
	public interface ConnectionInterceptor {

		/**
		 * Called to process the connection before the request is written.
		 * 
		 * @param conn
		 *           HttpURLConnection is passed to interceptor.
		 * @throws IOException
		 *            if any errors occured during processing.
		 */
		void processConnection(HttpURLConnection conn) throws IOException;

		/**
		 * Called when connection error occurs.
		 * 
		 * @param conn
		 *           HttpURLConnection is passed to interceptor.
		 * @throws IOException
		 *            if any errors occured during processing.
		 */
		void processIOException(HttpURLConnection conn) throws IOException;
	}

	public HttpSerializer() {
	}

	public HttpSerializer(int buffSize, int timeout, boolean useCache) {
		this.buffSize = buffSize;
		this.timeout = timeout;
		this.useCache = useCache;
	}
	
	
	
	public HttpSerializer(RemoteParser<T,InputStream> rParser) {
		this.rParser = rParser;
	}
	
	public HttpSerializer(DataParser<T,InputStream> parser) {
		this.parser = parser;
	}


	public synchronized void close() throws IOException {
		if (conn != null) {
			conn.disconnect();
			conn = null;
		}
		read = false;
	}

	protected HttpURLConnection createConnection(URL url) throws IOException {
		// Params join the URL only for GET or an unset method, and only when the URL has no query
		// of its own; POST and PUT send them as the body in writeBytes instead.
		if ((method == null || method == RequestMethod.GET) && url.getQuery() == null && params != null) {
			String urlstr = url.toExternalForm();
			if (urlstr.endsWith("/") && !urlstr.endsWith("//")) {
				urlstr = urlstr.substring(0, urlstr.length()-1);
			}
			// The URL has no query yet, so the params become it after a '?'; a leading '&' is dropped.
			url = new URL(urlstr + '?' + (params.startsWith("&") ? params.substring(1) : params));
		}
		return (HttpURLConnection) url.openConnection();
	}

	public int getResponseCode() {
		return responseCode;
	}

	public T readData(InputStream in) throws IOException, ParseException {
		// The DataParser wins if both are set, though each setParser clears the other; with no
		// parser the result is null.
		return parser != null ? parser.parse(in) : rParser != null ? rParser.parse(in) : null;
	}

	public T readData(URL url) throws IOException, ParseException {
		T data;
		InputStream is = null;
		responseCode = -1;

		try {
			conn = createConnection(url);

			conn.setRequestMethod(method == null ? RequestMethod.GET.toString() : method.toString());
			conn.setConnectTimeout(timeout);
			conn.setUseCaches(useCache);
			
			// The interceptor runs after method, timeout and cache are set and before any body is
			// written, so it can override them or add request headers.
			if (connInterceptor != null) {
				connInterceptor.processConnection(conn);
			}
			// The body must go out before getInputStream, which sends the request.
			writeBytes(conn);
			is = new BufferedInputStream(conn.getInputStream());
			if (checkResponseBeforeRead) {
				try { responseCode = conn.getResponseCode(); } catch (IOException e) {}
			}
			data = readData(is);
		} catch (IOException e) {
			try {
				if (conn != null) {
					responseCode = conn.getResponseCode();
					if (connInterceptor != null) {
						connInterceptor.processIOException(conn);
					}
				}
			} catch (RemoteException e2) {
				throw e2;
			} catch (IOException e2) {
			}
			throw e;
		} finally {
			try {
				// Runs on success and failure alike: the code is fetched if still unknown, then
				// the stream and connection are closed, and 0 is stored when no code could be
				// obtained.
				if (conn != null && responseCode < 0) {
					responseCode = conn.getResponseCode();
				}
			} catch (IOException e) {
			} finally {
				IO.close(is);
				close();
				if (responseCode < 0) {
					responseCode = 0;
				}
			}
		}
		return data;
	}

	public void setCheckResponseBeforeRead(boolean checkResponseBeforeRead) {
		this.checkResponseBeforeRead = checkResponseBeforeRead;
	}

	public void setConnectionInterceptor(ConnectionInterceptor connInterceptor) {
		this.connInterceptor = connInterceptor;
	}

	public void setInitialReadSize(int buffSize) {
		this.buffSize = buffSize;
	}

	public void setParamString(String params) {
		this.params = params;
	}
	
	public void setParser(RemoteParser<T,InputStream> rParser) {
		this.rParser = rParser;
		this.parser = null;
	}
	
	public void setParser(DataParser<T,InputStream> parser) {
		this.parser = parser;
		this.rParser = null;
	}
	
	public void setRequestMethod(RequestMethod method) {
		this.method = Utils.defaultIfNull(method, RequestMethod.GET);
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	public void setWriter(RemoteWriter writer) {
		this.writer = writer;
	}

	protected void writeBytes(OutputStream out) throws IOException {
		if (writer != null) {
			writer.writeData(out);
		}
	}

	protected void writeBytes(HttpURLConnection conn) throws IOException {
		// A writer takes precedence; without one, form params go out as the body only for POST and
		// PUT.
		if (writer != null) {
			conn.setDoOutput(true);
			writeBytes(conn.getOutputStream());
		} else if ((method == RequestMethod.POST || method == RequestMethod.PUT) && params != null) {
			// A Content-Type already set, for example by the interceptor, is kept.
			if (Utils.isEmpty(conn.getRequestProperty("Content-Type"))) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}
			// The length counts the bytes of the body in the same default charset the writer uses.
			conn.setRequestProperty("Content-Length", "" + params.getBytes().length);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
			osw.write(params);
			osw.flush();
		}
	}

}
