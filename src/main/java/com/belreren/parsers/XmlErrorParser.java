/*
 * Reads an XML error body into a ServerException. The Error tag's code attribute and the
 * ErrorMessage text are held in fields until the response root tag closes, and then the exception
 * is built from them and the HTTP status given at construction.
 */
package com.belreren.parsers;

import com.belreren.events.ServerException;
import com.evlalio.net.HttpStatus;
import com.evlalio.util.Utils;

import org.xmlpull.v1.XmlPullParser;

public class XmlErrorParser extends AbstractXmlParser<ServerException> {

	private HttpStatus status;
	private String errorCode;
	private String errorMsg;

	public XmlErrorParser(HttpStatus status) {
		super(null);
		this.status = status;
	}

	@Override
	protected void parseTag(String name, XmlPullParser xpp) {
		if (PConstants.ERROR.equals(name)) {
			errorCode = xpp.getAttributeValue(null, PConstants.XCODE);
		}
	}

	@Override
	protected void parseText(String name, String text) {
		if (PConstants.ERROR_MESSAGE.equals(name)) errorMsg = text;
	}

	@Override
	protected void endTag(String name) {
		// A missing message falls back to status.message, and the numeric code is errorCode parsed
		// with status.code as the fallback: "404" gives 404, while a non-numeric code gives
		// status.code.
		if (PConstants.ERROR_RESPONSE.equals(name)) current = new ServerException(errorCode, //
				(errorMsg == null) ? status.message : errorMsg, //
				Utils.parseInt(errorCode, status.code));
	}

}
