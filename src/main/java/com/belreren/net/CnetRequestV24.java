/*
 * Base class for stream-based requests that start on the version 2.4 helper. prepareURL asks
 * prepareUrlString, which picks the Spanish or the default builder from the current edition. Both
 * builders return null here, so subclasses override one of them or prepareUrlString itself. The
 * helper supplies the endpoint, the global parameters built from the accept type, and the headers.
 * processIOException turns an error response into a thrown exception.
 */
package com.belreren.net;

import android.net.Uri;

import com.belreren.EditionManager;
import com.belreren.net.version.ApiVersion;
import com.belreren.net.version.ApiVersionHelper;
import com.belreren.net.version.ApiVersionHelperFactory;
import com.belreren.parsers.Parsers;
import com.evlalio.net.HttpReader;
import com.evlalio.net.HttpStatus;
import com.evlalio.net.RemoteException;
import com.evlalio.net.StreamRequest;
import com.evlalio.util.DataParser;
import com.evlalio.util.ParserFactory;
import com.evlalio.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings("unchecked")
public class CnetRequestV24<T> extends StreamRequest<T> implements ParserFactory {

	/**
	 * Protected so subclasses can read the endpoint from it, and replaced by setApiVersion.
	 */
	protected ApiVersionHelper	apiVersionHelper	= ApiVersionHelperFactory.getApiVersionHelper(ApiVersion.V_2_4);
	private DataType			content				= DataType.XML;
	private DataType			accept				= DataType.JSON;
	protected final String		TAG					= "CNET:" + getClass().getSimpleName();

	protected CnetRequestV24() {
	}

	/**
	 * Passes this object as the parser factory together with the target class, so getDataParser
	 * resolves the parser through Parsers.
	 */
	protected CnetRequestV24(Class<?> clz) {
		setParser(this, clz);
	}

	/**
	 * Keeps a preset URL for subclasses whose prepareUrlString returns an empty string.
	 */
	public CnetRequestV24(URL url) {
		super(url);
	}

	@Override
	public final <U, V> DataParser<U, V> getDataParser(Class<?> targetClass) {
		return Parsers.getDataParser(targetClass);
	}

	@Override
	public void processConnection(HttpURLConnection conn) throws IOException {
		apiVersionHelper.appendHeaderFields(conn);
	}

	private static void setRequestProperty(HttpURLConnection conn, String name, String value) {
		conn.setRequestProperty(name, value);
	}

	/**
	 * Final; the URL string comes only from prepareUrlString, and a malformed non-empty string
	 * raises MalformedURLException.
	 */
	@Override
	protected final URL prepareURL() throws MalformedURLException {
		String str = prepareUrlString();
		return Utils.isEmpty(str) ? url : new URL(str);
	}
	
	protected String getEndpoint(){
		return apiVersionHelper.getEndPoint();
	}

	protected String prepareUrlString() {
		// The edition is checked on every call, so an edition change is picked up by the next URL
		// that gets built.
		return EditionManager.getInstance().isEspaniol() ? prepareUrlEspaniol() : prepareUrlDefault();
	}
	
	protected String prepareUrlDefault() {
		return null;
	}
	
	protected String prepareUrlEspaniol() {
		return null;
	}

	protected Uri.Builder appendGlobalParams(Uri.Builder builder) {
		return apiVersionHelper.appendGlobalParams(builder, accept);
	}

	/**
	 * Sets both types together, so a caller that wants to change only one must pass the current
	 * value of the other.
	 */
	protected void setDataTypes(DataType content, DataType accept) {
		this.content = content;
		this.accept = accept;
	}

	protected static String escapeXml(String data) {
		return data.replaceAll("&", "&amp;");
	}
	
	/**
	 * Without an error stream, only the HTTP status is thrown as a RemoteException. Otherwise the
	 * error body is read and the reader closed before the status is checked.
	 */
	@Override
	public void processIOException(HttpURLConnection conn) throws IOException {
		HttpStatus status = HttpStatus.valueOf(conn.getResponseCode());
		InputStream err = conn.getErrorStream();
		if (err == null) { throw new RemoteException(status); }
		HttpReader httpReader = new HttpReader();

		String errMessage = httpReader.readBytes(err).toString();
		httpReader.close();

		// A status of OK with an error body returns normally; any other status is parsed into an
		// exception using the body text.
		if (status != HttpStatus.OK) { throw Parsers.parseException(status, errMessage); }
	}

	protected void setApiVersion(ApiVersion version) {
		apiVersionHelper = ApiVersionHelperFactory.getApiVersionHelper(version);
	}

}
