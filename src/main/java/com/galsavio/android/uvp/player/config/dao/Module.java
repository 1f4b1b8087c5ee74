package com.galsavio.android.uvp.player.config.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration module which holds named parameters. A parameter value is either a single string, a list of values separated by "|", or a map of
 * entries written as key:=value or key=value and separated by "|".
 * 
 */
public class Module {

	private final String name;
	private final String category;
	private final Map<String, Value> parameterMap;
	private boolean enabledFlag;

	/**
	 * Constructor for Module.
	 * 
	 * @param name The name.
	 * @param category The category.
	 */
	public Module(String name, String category) {
		this.name = name;
		this.category = category;
		this.parameterMap = new HashMap<String, Value>();
	}

	/**
	 * Sets the parameter.
	 * 
	 * @param key The key.
	 * @param type The type.
	 * @param value The value.
	 */
	public void setParameter(String key, int type, String value) {
		if (value != null) {
			Value value_ = null;

			switch (type) {
			case Value.VALUE_STRING:
				value_ = new Value(Value.VALUE_STRING, value);
				break;
			case Value.VALUE_LIST:
			case Value.VALUE_MAP:
				// List and map are treated alike here: the parser picks the actual type from the
				// text, so a value passed as VALUE_LIST may end up stored as a map.
				value_ = parseValue(value);
				break;
			}

			if (value_ != null) {
				parameterMap.put(key, value_);
			}
		} else {
			parameterMap.remove(key);
		}
	}

	/**
	 * Sets the parameter for the specified key and value.
	 * 
	 * @param key The key.
	 * @param value The value
	 */
	public void setParameter(String key, String value) {
		Value value_ = parseValue(value);
		parameterMap.put(key, value_);
	}

	/**
	 * Returns the parameters.
	 * 
	 * @return The parameters.
	 */
	public Map<String, Value> getParameters() {
		return parameterMap;
	}

	/**
	 * Returns the parameter for the specified key.
	 * 
	 * @param key The key.
	 * @return The value.
	 */
	public Value getParameter(String key) {
		return parameterMap.get(key);
	}

	/**
	 * Returns the module name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the module category.
	 * 
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * Tells if enable the module.
	 * 
	 * @return the enabledFlag
	 */
	public boolean isEnabledFlag() {
		return enabledFlag;
	}

	/**
	 * Enables or disable the module.
	 * 
	 * @param enabledFlag set to false to disable the module.
	 */
	public void setEnabledFlag(boolean enabledFlag) {
		this.enabledFlag = enabledFlag;
	}

	/**
	 * Parses a string value.
	 * 
	 * @param value The value.
	 * @return The value.
	 */
	private Value parseValue(String value) {
		// Only the first non-blank segment decides the type, so "a|b=c" becomes a list while
		// "a=b|c" becomes a map. A value made only of separators and blanks falls through to a
		// plain string.
		if (value.contains(Value.MULTI_VALUE_SEPARATOR)) {
			String values[] = value.split(Value.MULTI_VALUE_SEPARATOR_REGEX);

			for (String value_ : values) {
				if (value_.trim().length() > 0) {
					if (value_.contains(Value.MAPPED_VALUE_SEPARATOR_1)) {
						return new Value(Value.VALUE_MAP, value);
					} else if (value_.contains(Value.MAPPED_VALUE_SEPARATOR_2)) {
						return new Value(Value.VALUE_MAP, value);
					} else {
						return new Value(Value.VALUE_LIST, value);
					}
				}
			}
		} else {
			// Without "|" a single "key=value" still becomes a one-entry map, so a plain string
			// can never hold "=" or ":=".
			if (value.contains(Value.MAPPED_VALUE_SEPARATOR_1)) {
				return new Value(Value.VALUE_MAP, value);
			} else if (value.contains(Value.MAPPED_VALUE_SEPARATOR_2)) {
				return new Value(Value.VALUE_MAP, value);
			}
		}

		// Reached for values with no separator at all, and for values whose "|" segments are all
		// blank.
		return new Value(Value.VALUE_STRING, value);
	}
}
