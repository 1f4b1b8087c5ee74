package com.renvivex.interactive.android.uvp;

import android.util.Log;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Module configuration information
 * @remark Loads module configuration from the URL given to loadConfiguration 
 * <br/>Parses and saves information in a map
 */
public class ConfigManager {

	private static final String defaultConfig = 
		"<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
		"<player-config>" +
		"<modules>" +
		"<module name=\"PacificAdProxy\" category=\"internal\" enabled=\"y\"> " +
		"\t<params> <param name=\"BaseURL\" value=\"http://adproxy.example\"/> " +
		"<param name=\"AdBaseURL\" value=\"http://adproxy.example\"/> " +
		"</params>" +
		"\t</module>" +
		"<module name=\"CNetTracking\" category=\"tracking\" enabled=\"y\"> <params> <param name=\"host\" value=\"http://tracking.example/levt/video/e.gif?\"/> <param name=\"siteid\" value=\"164\"/> </params> </module>  </modules> </player-config>";
		
	public ConfigManager(){
		Util.clearCookies();
	}
	
	/**
	 * Loads the module configuration received from the module service
	 * @param configUrl URL of the module configuration
	 * @param value name of the module whose params are read
	 * @remark Fetches the configuration information and saves it in a map for later use.
	 */
	public Map<String,String> loadConfiguration(URL configUrl, String value){
		
		String config;
		Map<String,String> moduleMap = new HashMap<String,String>();
		int n0, n1;
		try {
			
			// Any URL whose path starts with "/default" uses the built-in configuration without a
			// network call.
			if(configUrl.getPath().startsWith("/default"))	{
				config = defaultConfig;
			}
			else	{
				try {
					config = Util.makeHTTPCall(configUrl, true);
				}
				catch(Exception e)	{
					Log.e (Constants.TAG, "Error in loading config from " + configUrl.toString() );
					Log.e (Constants.TAG, "Using default configuration" + defaultConfig);
					config = defaultConfig;
				}
			}
			
			// Parsing
			n0 = config.indexOf (value);
			
			if (n0 > -1) {
				// parsing param
				n0 = config.indexOf ("<params>", n0);
				if (n0 > -1) {
					// The offset of 8 is the length of "<params>". Only the first params block
					// after the match is read.
					String paramStr = config.substring(n0+8,config.indexOf("</params>",n0)).trim();
					n0 = paramStr.indexOf("<param ");
					while(n0>-1)	{
						n1 = paramStr.indexOf("/>", n0);
						String paramStr0 = paramStr.substring(n0,n1).trim();
						int x = paramStr0.indexOf("name=");
						// The offsets of 6 and 7 skip "name=\"" and "value=\"". Attributes must
						// use double quotes with no spaces around "=".
						String n = paramStr0.substring(x+6,paramStr0.indexOf("\"",x+6));
						x = paramStr0.indexOf("value=");
						String v = paramStr0.substring(x+7,paramStr0.indexOf("\"",x+7));
						moduleMap.put(n, v);
						// Cutting at n1 leaves "/>" at the front, so the next search moves past
						// the param just read.
						paramStr = paramStr.substring(n1);
						n0 = paramStr.indexOf("<param ");
					}
				}
			}
		}
		catch (Exception e) {
		}
		return moduleMap;
	}
}
