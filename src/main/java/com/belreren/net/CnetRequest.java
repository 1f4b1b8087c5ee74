/*
 * Base class for string-based requests that use the version 3.0 helper by default. Subclasses
 * build the URL string in prepareUrlString, usually from getEndPoint and appendGlobalParams, and
 * this class turns that string into a URL, adds the helper's headers to each connection and gets
 * parsers from Parsers. One helper serves endpoint, query parameters and headers, so setApiVersion
 * changes all three together.
 */
package com.belreren.net;

import android.net.Uri;
import android.util.Log;

import com.belreren.libtp.LibTPAuditNetworkHelper;
import com.belreren.net.version.ApiVersion;
import com.belreren.net.version.ApiVersionHelper;
import com.belreren.net.version.ApiVersionHelperFactory;
import com.belreren.parsers.Parsers;
import com.evlalio.android.Resource;
import com.evlalio.net.RemoteException;
import com.evlalio.net.StringRequest;
import com.evlalio.util.DataParser;
import com.evlalio.util.ParseException;
import com.evlalio.util.ParserFactory;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class CnetRequest<T> extends StringRequest<T> implements ParserFactory {

	/**
	 * Read once from an integer resource when the class loads.
	 */
	private static final int RETRY_ATTEMPTS = Resource.getInteger(R.integer.request_retry);
	protected final String	CLASS_NAME		= getClass().getSimpleName();
	protected final String	TAG				= "CNET:CnetRequestV30";

	private static final int THREAD_DELAY = Resource.getInteger(R.integer.thread_delay);

	/**
	 * Chosen when the object is built and replaced by setApiVersion. A subclass constructor can
	 * switch versions because this initializer runs before the subclass constructor body.
	 */
	private ApiVersionHelper	apiVersionHelper	= ApiVersionHelperFactory.getApiVersionHelper(ApiVersion.V_3_0);
	/**
	 * Passed to the helper with every appendGlobalParams call, so it decides the format of the
	 * global parameters.
	 */
	protected DataType			accept				= DataType.JSON;

	public CnetRequest() {
	}

	@Override
	protected void doRequest() throws RemoteException, ParseException {
		// The network state is only logged, and the request goes on whether or not the network is
		// online.
		boolean isNetworkOnline = LibTPAuditNetworkHelper.isNetworkOnline();
		Log.d(TAG, "Is network online?" + isNetworkOnline);

		super.doRequest();
	}

	/**
	 * Final, so subclasses shape the URL only through prepareUrlString. A non-empty string that is
	 * not a valid URL raises MalformedURLException from new URL.
	 */
	@Override
	protected final URL prepareURL() throws MalformedURLException {
		String str = prepareUrlString();
		return Utils.isEmpty(str) ? url : new URL(str);
	}

	protected Uri.Builder appendGlobalParams(Uri.Builder builder) {
		return apiVersionHelper.appendGlobalParams(builder, accept);
	}

	protected Uri.Builder appendGlobalParamsForAsset(Uri.Builder builder) {
		return apiVersionHelper.appendGlobalParamsForAsset(builder);
	}

	protected String getEndPoint() {
		return apiVersionHelper.getEndPoint();
	}

	/**
	 * Builds the URL string for this request. An empty result falls back to
	 * the preset {@link URL}.
	 * 
	 * @return The URL string.
	 */
	protected abstract String prepareUrlString();

	@Override
	public void processConnection(HttpURLConnection conn) throws IOException {
		// Runs for each connection, so every request carries the current helper's header fields.
		apiVersionHelper.appendHeaderFields(conn);
	}

	@Override
	public <U, V> DataParser<U, V> getDataParser(Class<?> targetClass) {
		return Parsers.getDataParser(targetClass);
	}

	protected void setApiVersion(ApiVersion version) {
		// Later calls to getEndPoint, appendGlobalParams and processConnection use the new
		// version's helper.
		apiVersionHelper = ApiVersionHelperFactory.getApiVersionHelper(version);
	}

}
