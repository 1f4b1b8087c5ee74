/*
 * Wraps one ExoPlayer ID3 frame, or a plain String, as a numeric type plus a map of named fields.
 * The constructor tests the runtime class of the data and hands its fields to one builder. Each
 * builder returns a new HashMap that holds only that frame's keys. Callers read the fields through
 * getValues or getData, and toString formats them. The stored type is the one passed in and is
 * never checked against the data's class. The map's keys follow the data's class, while toString
 * picks which keys to print from the type.
 */
package com.galsavio.android.uvp.player.dao;

import com.galsavio.android.uvp.player.core.util.Util;
import com.google.android.exoplayer.metadata.id3.ApicFrame;
import com.google.android.exoplayer.metadata.id3.BinaryFrame;
import com.google.android.exoplayer.metadata.id3.GeobFrame;
import com.google.android.exoplayer.metadata.id3.PrivFrame;
import com.google.android.exoplayer.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer.metadata.id3.TxxxFrame;

import java.util.HashMap;
import java.util.Map;

/**
 * An instance is fixed after construction. The map is assigned once in the constructor and never
 * replaced.
 */
public class ID3Metadata {
	// Metadata Types
	public static final int TXXX = 1;
	public static final int PRIV = 2;
	public static final int GEOB = 3;
	public static final int APIC = 4;
	public static final int TEXT = 5;
	public static final int BINARY = 6;
	/**
	 * No constant is defined for the values 7 and 8. OTHER is the type that goes with a String
	 * payload, which is stored under KEY.
	 */
	public static final int OTHER = 9;
	
	// Keys
	public static final String KEY = "key";
	public static final String TYPE = "type";
	public static final String DESCRIPTION = "desc";
	public static final String VALUE = "val";
	public static final String FILENAME = "file";
	public static final String MIMETYPE = "mime";
	public static final String OWNER = "owner";
	public static final String DATA = "data";
	
	// Meta data info
	private final int type;
	/**
	 * Stays null when data is null or is none of the handled classes. In that case getValues
	 * returns null and getData throws NullPointerException.
	 */
	private Map<String, Object> map;
	
	/**
	 * Each branch reads public fields of the matching frame class and keeps no reference to the
	 * frame itself. The byte arrays are put into the map as the same array objects.
	 */
	public ID3Metadata(int type, Object data) {
		this.type = type;
		
		if (data instanceof TxxxFrame) {
			TxxxFrame id3Data = (TxxxFrame)data;
			map = buildTXXX(id3Data.description, id3Data.value);
		} else if (data instanceof PrivFrame) {
			PrivFrame id3Data = (PrivFrame)data;
			map = buildPRIV(id3Data.owner, id3Data.privateData);
		} else if (data instanceof GeobFrame) {
			GeobFrame id3Data = (GeobFrame)data;
			map = buildGEOB(id3Data.description, id3Data.mimeType, id3Data.filename, id3Data.data);
		} else if (data instanceof ApicFrame) {
			ApicFrame id3Data = (ApicFrame)data;
			map = buildAPIC(id3Data.description, id3Data.mimeType, id3Data.pictureType, id3Data.pictureData);
		} else if (data instanceof TextInformationFrame) {
			TextInformationFrame id3Data = (TextInformationFrame)data;
			// Only the description of a text frame is kept.
			map = buildTEXT(id3Data.description);
		} else if (data instanceof BinaryFrame) {
			BinaryFrame id3Data = (BinaryFrame)data;
			map = buildBINARY(id3Data.data);
		} else if (data instanceof String) {
			map = buildOTHER((String)data);
		}
	} // End of ID3Metadata()

	public int getType() {
		return type;
	} // End of getType()
	
	public Map<String, Object> getValues() {
		return map;
	} // End of getValues()

	public byte[] getData() {
		// Returns the array stored under DATA, which only PRIV, GEOB, APIC and BINARY maps
		// contain. For TXXX, TEXT and OTHER maps the key is absent, so the result is null.
		return (byte[])map.get(DATA);
	} // End of getData()
	
	private Map<String, Object> buildTXXX(String description, String value) {
		Map<String, Object> newMap = new HashMap<String, Object>();
		newMap.put(DESCRIPTION, description);
		newMap.put(VALUE, value);
		return newMap;
	} // End of buildTXXX()
	
	private Map<String, Object> buildPRIV(String owner, byte[] data) {
		Map<String, Object> newMap = new HashMap<String, Object>();
		newMap.put(OWNER, owner);
		newMap.put(DATA, data);
		return newMap;
	} // End of buildPRIV()
	
	private Map<String, Object> buildGEOB(String description, String mimeType, String fileName, byte[] data) {
		Map<String, Object> newMap = new HashMap<String, Object>();
		newMap.put(DESCRIPTION, description);
		newMap.put(MIMETYPE, mimeType);
		newMap.put(FILENAME, fileName);
		newMap.put(DATA, data);
		return newMap;
	} // End of buildGEOB()
	
	private Map<String, Object> buildAPIC(String description, String mimeType, int pictureType, byte[] data) {
		Map<String, Object> newMap = new HashMap<String, Object>();
		newMap.put(DESCRIPTION, description);
		newMap.put(MIMETYPE, mimeType);
		// TYPE here holds the picture type from the frame, autoboxed to Integer. It is unrelated
		// to the metadata type returned by getType.
		newMap.put(TYPE, pictureType);
		newMap.put(DATA, data);
		return newMap;
	} // End of buildAPIC()
	
	private Map<String, Object> buildTEXT(String description) {
		Map<String, Object> newMap = new HashMap<String, Object>();
		newMap.put(DESCRIPTION, description);
		return newMap;
	} // End of buildTEXT()
	
	private Map<String, Object> buildBINARY(byte[] data) {
		Map<String, Object> newMap = new HashMap<String, Object>();
		newMap.put(DATA, data);
		return newMap;
	} // End of buildBINARY()

	private Map<String, Object> buildOTHER(String data) {
		Map<String, Object> newMap = new HashMap<String, Object>();
		newMap.put(KEY, data);
		return newMap;
	} // End of buildOTHER()

    @Override
    public String toString() {
    	String retVal = "";
    	
    	// A type outside the listed constants falls through the switch and returns "". BINARY also
    	// returns "", so its bytes are never printed.
    	switch (type) {
    	case TXXX:
    		retVal = Util.concatenate("description=", map.get(DESCRIPTION), ",value=", map.get(VALUE));
    		break;
    	case PRIV:
    		retVal = Util.concatenate("owner=", map.get(OWNER));
    		break;
    	case GEOB:
    		retVal = Util.concatenate("description=", map.get(DESCRIPTION), ",mimetype=", map.get(MIMETYPE), 
    				                  ",filename=", map.get(FILENAME));
    		break;
    	case APIC:
    		retVal = Util.concatenate("description=", map.get(DESCRIPTION), ",mimetype=", map.get(MIMETYPE), 
                                      ",type=", map.get(TYPE));
    		break;
    	case TEXT:
    		retVal = Util.concatenate("description=", map.get(DESCRIPTION));
    		break;
    	case BINARY:
    		retVal = "";
    		break;
    	case OTHER:
    		retVal = Util.concatenate("key=", map.get(KEY));
    		break;
    	}
    		
    	return retVal;
    } // End of toString()
} // End of ID3Metadata
