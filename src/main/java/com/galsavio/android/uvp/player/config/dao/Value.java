/*
 * Holds one configuration value as a String, a List of Strings or a Map of Strings, picked by the
 * type code and parsed once in the constructor from raw text separated by "|" and by ":=" or "=".
 */
package com.galsavio.android.uvp.player.config.dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Value {

	public static final int VALUE_STRING = 100;
	public static final int VALUE_LIST = 101;
	public static final int VALUE_MAP = 102;

	public static final String MULTI_VALUE_SEPARATOR = "|";
	public static final String MULTI_VALUE_SEPARATOR_REGEX = "\\|";
	public static final String MAPPED_VALUE_SEPARATOR_1 = ":=";
	public static final String MAPPED_VALUE_SEPARATOR_2 = "=";
	
	private Object value;
	private final int type;
	
	/**
	 * Constructor for Value.
	 * @param type Value type (VALUE_STRING, VALUE_LIST or VALUE_MAP).
	 * @param value The raw value.
	 */
	public Value(int type, String value) {
		this.type = type;

		// A type code other than the three constants leaves the value null.
		switch (type){
			case VALUE_STRING: {
				this.value = value;
				break;
			}
			case VALUE_LIST: {
				// The split uses the escaped pattern because a bare "|" is regex alternation, and
				// String.split drops trailing empty pieces, so "a|b|" gives the list [a, b].
				String values[] = value.split(MULTI_VALUE_SEPARATOR_REGEX);
				List<String> list = new ArrayList<String>();
				Collections.addAll(list, values);
				this.value = list;
				break;
			}
			case VALUE_MAP: {
				String values[] = value.split(MULTI_VALUE_SEPARATOR_REGEX);
				Map<String, String> map = new HashMap<String, String>();
				
				for(String x : values) {
					// ":=" is tested before "=" because "=" also occurs inside ":="; checking "="
					// first would turn "k:=v" into key "k:" with value "v".
					if (x.contains(MAPPED_VALUE_SEPARATOR_1)) {
						String mappedKey = x.substring(0, x.indexOf(MAPPED_VALUE_SEPARATOR_1));
						String mappedValue = x.substring(x.indexOf(MAPPED_VALUE_SEPARATOR_1) + MAPPED_VALUE_SEPARATOR_1.length());
						map.put(mappedKey, mappedValue);
					} else if (x.contains(MAPPED_VALUE_SEPARATOR_2)) {
						// Only the first "=" divides the piece, so "a=b=c" maps key "a" to "b=c".
						String mappedKey = x.substring(0, x.indexOf(MAPPED_VALUE_SEPARATOR_2));
						String mappedValue = x.substring(x.indexOf(MAPPED_VALUE_SEPARATOR_2) + MAPPED_VALUE_SEPARATOR_2.length());
						map.put(mappedKey, mappedValue);
					}
				}

				this.value = map;
				break;
			}
		}
	}
	
	/**
	 * Returns the value type.
	 * 
	 * @return The value type.
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Returns the value.
	 * 
	 * @return The value.
	 */
	public Object getValue() {
		return value;
	}
}
