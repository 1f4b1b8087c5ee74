package com.belreren.model.remote;

import java.io.Serializable;
import java.util.List;

/**
 * One specification line of a product: a name and its value. The value is kept as the feed
 * sends it (a text or a list of texts).
 */
public class Attribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Object value;

	public Attribute() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * The value as one line of text: list entries are joined with ", "; no value gives "".
	 */
	public String getValueAsString() {
		if (value == null) return "";
		// Null entries are skipped: ["a", null, "b"] gives "a, b"; an empty list gives "".
		if (value instanceof List) {
			StringBuilder s = new StringBuilder();
			for (Object v : (List<?>) value) {
				if (v == null) continue;
				if (s.length() > 0) s.append(", ");
				s.append(v);
			}
			return s.toString();
		}
		// Any other value, a number too, gives its toString; a scalar is never split.
		return String.valueOf(value);
	}
}
