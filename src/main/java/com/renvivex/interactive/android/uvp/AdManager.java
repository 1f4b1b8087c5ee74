package com.renvivex.interactive.android.uvp;

import android.util.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Manages Preroll single ad call and VAST functionality
 */

public class AdManager {

	private Map<String,String> adResults = null;
	private String pacificInstance;
	private XMLParser mXMLParser = null;
	private String playerSessionId = null;
	/**
	 * Constructor
	 * 
	 * @param pacificInstance - url prefix to form the url for ad call
	 * @param player - player providing the session id
	 */

	public AdManager(String pacificInstance, MP4Player player) throws Exception {
		this.pacificInstance = pacificInstance;
		adResults = new HashMap<String,String>();
		Util.clearCookies();
		playerSessionId = player.getPlayerSessionId();
		mXMLParser = new XMLParser();
	}

	/**
	 * Updates the adResults map with the result of the Ad Call
	 * 
	 * @param adCallUrl - Ad Call
	 * @param index - position of the call in ad playlist
	 * @remark Saves the ad result in a map
	 */

	public void makeAdCall(String adCallUrl, int index)  {
		makeAdCall(adCallUrl, index, new ArrayList<String>());
	}

	/**
	 * Follows one step of the chain; chain holds the URLs already called for this ad.
	 */
	private void makeAdCall(String adCallUrl, int index, List<String> chain)  {
		chain.add(adCallUrl);
		try {
			String str;
			
			// The fetched body decides the branch: an anchor wrapping an image, a VAST wrapper
			// pointing elsewhere, a final VAST document, or a raw command response.
			str = Util.makeHTTPCall(new URL(adCallUrl),true);
			
			if (str.trim().startsWith("<a target"))	{
				int n = str.indexOf("<img src=");
				if (n>-1)	{
					// The offset of 10 skips the nine characters of "<img src=" plus the opening
					// quote, e.g. "<img src=\"x.gif\"" yields x.gif.
					str = str.substring(n+10,str.indexOf("\"", n+10));
					
					n = str.indexOf("/pacific/");
					if (n>-1)	{
						// Only the path from "/pacific/" onward is kept and re-rooted on
						// pacificInstance. A redirect without that segment is dropped, so no
						// result is stored for this index.
						str = pacificInstance + str.substring(n);
						// Recursion follows redirects; a URL already visited in this chain is
						// not followed again, so no result is stored for this index.
						if (!chain.contains(str))
							makeAdCall(str, index, chain);
					}
				}
			}
			else if (str.trim().indexOf("<VASTAdTagURI>")>-1)	{
				int n = str.indexOf("<VASTAdTagURI>");
				if (n>-1)	{
					// The offset of 14 is the length of "<VASTAdTagURI>", so the substring is
					// exactly the tag's text content.
					str = str.substring(n+14,str.indexOf("</VASTAdTagURI>", n+14));
					n = str.indexOf("/pacific/");
					if (n>-1)	{
						str = pacificInstance + str.substring(n);
						if (!chain.contains(str))
							makeAdCall(str, index, chain);
					}
				}
			}
			else if (str.trim().indexOf("<VAST")>-1)	{
				adResults.put(index + "", str);
			}
			else if ( adCallUrl.indexOf("command=") > -1 ) {
				adResults.put(index + "", str ) ;
			}
		}
		catch(Exception e)	{
			Log.wtf(Constants.TAG, "Exception(AdManager.makeAdCall): " + e.getMessage());
			// A failed call stores an empty string, so callers can tell a failure ("") from a call
			// that was never made or was dropped (null).
			adResults.put(index + "", "");
		}
	}

	/**
	 * Gets the ad result of the Ad Call
	 * 
	 * @param index - position of the call in ad playlist
	 * 
	 * @return - Ad result
	 * @remark Gets the ad result from adResults map for the index
	 */

	public String getAdResult (int index) {
		// Results are keyed by the decimal string of the index, matching how makeAdCall stores
		// them.
		return adResults.get(index + "");
	}
	
	enum ComponentTypeEnum {
		MEDIAFILE, // Media File
		MEDIATRACKING, // Tracking
		MEDIACLICK // Click event
		};
	
	/**
	 * Provides the details of VAST components
	 * @param componentType - kind of component to extract
	 * @param index - position of the call in ad playlist
	 * 
	 * @return - component values keyed by name, or null if none were found
	 */
	public Map<String,List<String>> getVASTComponent( ComponentTypeEnum componentType, int index ) {
		try {
			if ( adResults == null ) {
				Log.e( Constants.TAG, "AdManager.getVASTComponent null pointer of adResults. Throwing Exception" );
				Exception e = new Exception( "AdManager.getVASTComponent null pointer of adResults. Throwing Exception" ) ;
				e.printStackTrace();
				throw e ;
			}
			
			String res = adResults.get(index + "");
						
			// Return if there is no response
			if (res == null) {
				Log.e( Constants.TAG, "AdManager.getVASTCom response is empty" );
				return null; 
			}
			
			// Returning : if no VAST is returned 
			if (res.indexOf("<VAST")<=-1)	{
				// A stored result without VAST markup, including the empty failure marker, is
				// handed back unparsed under "pods" for every component type.
				Map<String,List<String>> map = new HashMap<String,List<String>>();
				List<String> list = new ArrayList<String>();
				list.add(res);
				map.put("pods", list);
				return map;
			}

			Document adDoc = mXMLParser.getDomElement(res);
			
			switch ( componentType) {
				case MEDIAFILE :
					{
						NodeList fileNodes = adDoc.getElementsByTagName ("MediaFile");
						List<String> list = new ArrayList<String>();
						Map<String,List<String>> map = new HashMap<String,List<String>>();
						for(int i=0; i<fileNodes.getLength();i++){
							Node fileNode = fileNodes.item(i);
							// Unlike the other branches this assumes each MediaFile has a child.
							// An empty element throws, and the catch then returns null for the
							// whole call.
							String src = fileNode.getFirstChild().getNodeValue();
							list.add(src);
						}
						map.put("media", list);
						Log.d(Constants.TAG, "AdManager:getVastComponent Adding media to map " + list.toString()) ;
						return map ;
					}
				case MEDIATRACKING:
					{
						Map<String,List<String>> map = new HashMap<String,List<String>>();
						List<String> list = new ArrayList<String>();

						NodeList impressionNodes = adDoc.getElementsByTagName ("Impression");
						for(int i=0; i<impressionNodes.getLength();i++){
							Node impressionNode = impressionNodes.item(i);
							if(impressionNode.hasChildNodes())	{
								String impression = impressionNode.getFirstChild().getNodeValue();
								list.add(impression);
							}
						}
						map.put("impression", list);

						NodeList trackingNodes = adDoc.getElementsByTagName ("Tracking");
						for(int i=0; i<trackingNodes.getLength();i++){
							Node trackingNode = trackingNodes.item(i);
							NamedNodeMap atts = trackingNode.getAttributes();
							Node event = atts.getNamedItem("event");
							// A Tracking element without an "event" attribute throws here and
							// turns the whole result into null.
							String key = event.getNodeValue();
							String tracking = null;
							if(trackingNode.hasChildNodes())	{
								tracking = trackingNode.getFirstChild().getNodeValue();
							}
							
							List<String> vList = null;
							if (tracking != null) {
								// Tracking URLs are grouped by event name, and repeated events
								// append to the same list. The "impression" key is always present,
								// so this branch returns a map even when nothing was found.
								vList = map.get (key);
								if (vList == null) {
									vList = new ArrayList<String>();
									map.put (key, vList);
								}
								vList.add (tracking);	
							}
						}		
						if (map.size()>0)
						return map;
						else return null;
					}
				case MEDIACLICK:
			        {
			        		Map <String, List<String>>map = new HashMap<String,List<String>>();
			        		
			        		List <String> list = new ArrayList<String>();
			        		NodeList clickthroughnodes = adDoc.getElementsByTagName ("ClickThrough");
			        		for (int i = 0 ; i < clickthroughnodes.getLength(); i++){
			        			Node clickthroughnode = clickthroughnodes.item(i);
			        			String clickthroughstr = null;
			        			if(clickthroughnode.hasChildNodes()) {
			        				clickthroughstr = clickthroughnode.getFirstChild().getNodeValue();
			        			}
			        			
			        			if(clickthroughstr != null) {	
								list.add(clickthroughstr);	
			        			}
			        		}
			        		if (list.size() > 0)
			        			map.put("clickthrough", list);
			        		
			        		
			        		list = new ArrayList<String>();
			        		NodeList clicktrackingnodes = adDoc.getElementsByTagName ("ClickTracking");
			        		for (int i = 0 ; i < clicktrackingnodes.getLength(); i++){
			        			Node clicktrackingnode = clicktrackingnodes.item(i);
			        			String clickTrackingUrl = null;
			        			if(clicktrackingnode.hasChildNodes()) {
			        				clickTrackingUrl = clicktrackingnode.getFirstChild().getNodeValue();
			        			}
			        			
			        			if(clickTrackingUrl != null) {	
								list.add(clickTrackingUrl);	
			        			}
			        		}
			        		
			        		if (list.size() > 0)
			        			map.put("clicktracking", list);
			        		
			        		// Keys appear only when at least one URL was found, and an empty
			        		// result falls through to null.
			        		if ( map.size() > 0)
			        			return map ;
					}
			}
			return null ;
		}
		catch(Exception e)	{
			Log.wtf(Constants.TAG, "Exception(AdManager.getVASTComponent): " + e.getMessage());
			e.printStackTrace();
		}
	return null;
	}
}
