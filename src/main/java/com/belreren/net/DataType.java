/*
 * Pairs each payload format with its MIME type in value and its short name in param.
 */
package com.belreren.net;

public enum DataType {
	XML("application/xml", "xml"), JSON("application/json", "json");

	public final String value;
	public final String param;

	private DataType(String value, String param) {
		this.value = value;
		this.param = param;
	}
}
