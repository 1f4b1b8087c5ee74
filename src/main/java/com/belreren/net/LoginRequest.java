/*
 * Builds a call to the login service as a URL whose query carries the credential and flag fields,
 * with the Action chosen at construction sent as the resource. Every parameter is appended whether
 * or not its field was set, and booleans are sent as "true" or "false". processIOException is
 * overridden to do nothing, so an error response raises nothing there. processData tags the parsed
 * result with the action and throws any error the result holds.
 */
package com.belreren.net;

import android.net.Uri;

import com.belreren.model.LoginResult;
import com.evlalio.net.RemoteException;
import com.evlalio.util.ParseException;
import com.evlalio.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class LoginRequest extends CnetRequestV24<LoginResult> {

	public static final String processed = "processed";

	/**
	 * Each constant carries the resource name sent for that operation.
	 */
	public enum Action {
		AUTHENTICATE("rps-authenticate"),
		CHECK_USERNAME("rps-checkUserName"),
		SEND_EMAIL("rps-sendClcEmailSecure"),
		CREATE_USER("rps-createUser"),
		RESET_PASS("rps-sendPassword"),
		RESTORE("rps-loadSession"),
		USERNAME("rps-updateUserSecure");

		public final String value;

		Action(String value) {
			this.value = value;
		}
	}

	/**
	 * Starts at 295 and can be changed with setAppId.
	 */
	private int appId = 295;
	private String regId;
	private String password;
	private String sessId;
	private String locale;
	private String email;
	private boolean remember;
	private boolean fieldCheck;
	private String ipAddress;
	private boolean onlyRequired;
	private String permToken;
	private String sessToken;
	/**
	 * Fixed at construction, so one request object performs one operation.
	 */
	private final Action action;
	private String username;

	public LoginRequest(Action action) {
		super(LoginRequest.class);
		this.action = action;
	}

	/**
	 * Each of these constructors first chains to the Action constructor, then fills in only the
	 * credentials it is given.
	 */
	public LoginRequest(String email, Action action) {
		this(action);
		this.email = email;
	}

	public LoginRequest(String userName, String email, String password, Action action) {
		this(action);
		this.username = userName;
		this.email = email;
		this.password = password;
	}

	public LoginRequest(String email, String password, Action action) {
		this(action);
		this.email = email;
		this.password = password;
	}

	@Override
	public void processIOException(HttpURLConnection conn) throws IOException {
	}

	@Override
	protected String prepareUrlString() {
		// The base URL can be replaced through the login.url system property; otherwise the
		// built-in address is used.
		Uri.Builder b = Uri.parse(System.getProperty("login.url", "https://secure.portal.example/8750-4_1-0.html")).buildUpon();
		b.appendQueryParameter("regId", Utils.blankIfNull(regId));
		b.appendQueryParameter("password", Utils.blankIfNull(password));
		b.appendQueryParameter("sessToken", Utils.blankIfNull(sessToken));
		b.appendQueryParameter("rememberMe", Boolean.toString(remember));
		b.appendQueryParameter("performFieldCheck", Boolean.toString(fieldCheck));
		b.appendQueryParameter("email", Utils.blankIfNull(email));
		b.appendQueryParameter("userName", Utils.blankIfNull(username));
		b.appendQueryParameter("permToken", Utils.blankIfNull(permToken));
		// The action's value is what the service receives as the resource.
		b.appendQueryParameter("resource", action.value);
		// A zero or negative appId sends an empty value: setAppId(0) gives "appId=".
		b.appendQueryParameter("appId", appId > 0 ? Integer.toString(appId) : "");
		b.appendQueryParameter("ipAddress", Utils.blankIfNull(ipAddress));
		b.appendQueryParameter("onlyRequired", Boolean.toString(onlyRequired));

		// The global parameters come after the login fields and use the inherited accept type,
		// JSON, because setDataTypes is never called here.
		appendGlobalParams(b);
		return b.toString();
	}

	public void setRegId(String regId) {
		this.regId = regId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSessId(String sessId) {
		this.sessId = sessId;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setRemember(boolean remember) {
		this.remember = remember;
	}

	public void setFieldCheck(boolean fieldCheck) {
		this.fieldCheck = fieldCheck;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setOnlyRequired(boolean onlyRequired) {
		this.onlyRequired = onlyRequired;
	}

	public void setPermToken(String permToken) {
		this.permToken = permToken;
	}

	public void setSessToken(String sessToken) {
		this.sessToken = sessToken;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	protected LoginResult processData(InputStream data) throws ParseException, RemoteException {
		LoginResult result = super.processData(data);
		// The action is set before the error check, so the thrown error comes from a result that
		// already has its action.
		result.setAction(action);

		// An error held in the parsed result is thrown instead of the result being returned.
		if (result.err != null) { throw result.err; }
		return result;
	}
}
