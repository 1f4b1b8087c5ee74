package com.evlalio.net;

import com.evlalio.util.DataParser;
import com.evlalio.util.ParseException;
import com.evlalio.util.ParserFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * One HTTP request and the parsing of its answer, run synchronously by {@link #execute()} through
 * an {@link HttpSerializer}; the request is its serializer's ConnectionInterceptor, so subclasses
 * can add headers and read error bodies.
 *
 * @param <T> the result type
 */
public abstract class RemoteRequest<T> implements HttpSerializer.ConnectionInterceptor {
	/**
	 * Read by configure, so a change applies to serializers configured afterwards; serializers
	 * already configured keep their timeout.
	 */
	private static int defaultTimeout = 30000;

	protected URL url;
	protected DataParser<T,?> parser;
	private HttpSerializer<?> serializer;
	private T result;

	protected RemoteRequest() {
	}

	protected RemoteRequest(URL url) {
		this.url = url;
	}

	/**
	 * Sets the connect timeout, in milliseconds, of requests run from now on.
	 */
	public static void setDefaultTimeout(int timeout) {
		defaultTimeout = timeout;
	}

	/**
	 * Uses the parser the factory gives for the class.
	 */
	public void setParser(ParserFactory factory, Class<?> targetClass) {
		// A factory with no parser for the class leaves parser null, and the shown subclasses then
		// return a null result.
		this.parser = factory.<T,Object>getDataParser(targetClass);
	}

	/**
	 * Runs the request on the calling thread: init(), then doRequest() (which builds the URL with
	 * prepareURL(), reads the answer and parses it).
	 * 
	 * @return the parsed result.
	 * @throws RemoteException
	 *            if the server answered with an error or the transport failed.
	 * @throws ParseException
	 *            if the answer could not be parsed.
	 */
	public T execute() throws RemoteException, ParseException {
		result = null;
		init();
		doRequest();
		return result;
	}

	/**
	 * Called first by execute(), before the URL is built; does nothing by default.
	 */
	protected void init() {
	}

	/**
	 * @return the URL to request; the preset url by default.
	 */
	protected URL prepareURL() throws MalformedURLException {
		return url;
	}

	/**
	 * Builds the URL and reads and parses the answer. An IOException becomes a RemoteException
	 * carrying the HTTP status that was read (0 if none) and the IOException as its cause.
	 */
	protected void doRequest() throws RemoteException, ParseException {
		// Cleared so that a failure before configure, e.g. in prepareURL, reports status 0 rather
		// than the status of an earlier run.
		serializer = null;
		try {
			URL target = prepareURL();
			if (target == null) {
				// MalformedURLException is an IOException, so a null URL ends as a RemoteException
				// with status 0.
				throw new MalformedURLException("No URL for " + getClass().getName());
			}
			result = fetch(target);
		} catch (RemoteException e) {
			// RemoteException is itself an IOException. It is rethrown as is so its own code isn't
			// replaced.
			throw e;
		} catch (IOException e) {
			// E.g. a 404 read before the failure gives responseCode 404 and the message "Not
			// Found". ParseException is not caught here and passes through unchanged.
			throw new RemoteException(HttpStatus.valueOf(serializer != null ? serializer.getResponseCode() : 0), e);
		}
	}

	/**
	 * Reads the answer at the URL through a serializer from {@link #configure(HttpSerializer)}
	 * and parses it.
	 */
	protected abstract T fetch(URL target) throws IOException, ParseException;

	/**
	 * Sets up a serializer for this request: the default timeout and this request as its
	 * interceptor.
	 */
	protected <S extends HttpSerializer<?>> S configure(S s) {
		s.setTimeout(defaultTimeout);
		s.setConnectionInterceptor(this);
		// Recorded so doRequest can read the status on failure, which means fetch must build its
		// serializer through configure.
		serializer = s;
		return s;
	}

	/**
	 * Called before the request is sent; does nothing by default.
	 */
	public void processConnection(HttpURLConnection conn) throws IOException {
	}

	/**
	 * Called when the request failed with an IOException; does nothing by default, so the failure
	 * is reported with its HTTP status.
	 */
	public void processIOException(HttpURLConnection conn) throws IOException {
	}
}
