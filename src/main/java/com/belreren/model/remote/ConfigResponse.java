package com.belreren.model.remote;

/**
 * A wrapper that matches the top-level JSON object holding the config.
 */
public class ConfigResponse {

	/**
	 * Null when the response has no config object.
	 */
	private Config config;

	public ConfigResponse() {
	}

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}
}
