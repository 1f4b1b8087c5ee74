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
	 * @param moduleName name of the module whose params are read
	 * @remark Fetches the configuration information and saves it in a map for later use.
	 */
	public Map<String,String> loadConfiguration(URL configUrl, String moduleName){
		
		String config;
		Map<String,String> moduleMap = new HashMap<String,String>();
		int start, end;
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
			start = config.indexOf (moduleName);
			
			if (start > -1) {
				// parsing param
				start = config.indexOf ("<params>", start);
				if (start > -1) {
					// The offset of 8 is the length of "<params>". Only the first params block
					// after the match is read.
					String paramStr = config.substring(start+8,config.indexOf("</params>",start)).trim();
					start = paramStr.indexOf("<param ");
					while(start>-1)	{
						end = paramStr.indexOf("/>", start);
						String paramTag = paramStr.substring(start,end).trim();
						int attrIndex = paramTag.indexOf("name=");
						// The offsets of 6 and 7 skip "name=\"" and "value=\"". Attributes must
						// use double quotes with no spaces around "=".
						String name = paramTag.substring(attrIndex+6,paramTag.indexOf("\"",attrIndex+6));
						attrIndex = paramTag.indexOf("value=");
						String value = paramTag.substring(attrIndex+7,paramTag.indexOf("\"",attrIndex+7));
						moduleMap.put(name, value);
						// Cutting at end leaves "/>" at the front, so the next search moves past
						// the param just read.
						paramStr = paramStr.substring(end);
						start = paramStr.indexOf("<param ");
					}
				}
			}
		}
		catch (Exception e) {
		}
		return moduleMap;
	}
}
