/*
 * Streams a JSON body with Jackson and walks it recursively, reporting object and array boundaries
 * and each scalar to hook methods that subclasses override to fill the result. parse creates the
 * result through create(), passes it through the walk and returns the current field, so a hook may
 * replace it. Only parseValue must be implemented; the other hooks do nothing by default.
 */
package com.belreren.parsers;

import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.evlalio.util.IO;
import com.evlalio.util.ParseException;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * Abstract JSON parser.
 * 
 * @param <T> Parsed object type.
 */
public abstract class AbstractJsonParser<T> extends AbstractParser<T> {

	/**
	 * This instance field hides the inherited static TAG, so log lines name the concrete subclass.
	 */
	protected final String TAG = "CNET:"+this.getClass().getSimpleName();

	protected AbstractJsonParser(Class<? extends T> clazz) {
		super(clazz);
	}


	protected final static String ROOT_NODE = "<root>";

	protected static final JsonFactory jsonFactory = new JsonFactory();

	@Override
	public T parse(InputStream in) throws ParseException {
		if(in==null) {
			throw new ParseException("Empty InputStream.");
		}
		JsonParser jsonParser = null;
        try{
			current = create();
			if(current==null){

			}
			jsonParser = jsonFactory.createParser(in);

			final JsonToken token = jsonParser.nextToken();
			// An empty stream yields no first token.
			if(token==null) throw new ParseException("Parser nextToken failed.");

			switch(token){

			case START_OBJECT:
				parse(current, ROOT_NODE, 0, jsonParser);
				break;

			case START_ARRAY:
				parseArray(current, 0, jsonParser);
				break;

			// A scalar root value is only logged, and the freshly created result is returned
			// unchanged.
			default:
				Log.i(TAG, "Unhandled JSON token: "+token);
			}

		}catch(ParseException pe){
			// The exception is already a ParseException, so it is rethrown without another
			// wrapper.
			throw pe; 
		}catch(Exception e) {
			throw new ParseException(e);
		} finally {
			IO.close(jsonParser);
		}

		return current;
	}


	protected void parse(T result, String node, int depth, JsonParser jsonParser) throws ParseException, IOException {

		// Entered with the parser on START_OBJECT. For {"a":{"b":1}} the calls run
		// startObject(0,"<root>"), startObject(1,"a"), parseValue(node "a", depth 1, key "b"),
		// endObject(1,"a"), endObject(0,"<root>").
		startObject(depth, node);

		JsonToken token = jsonParser.nextToken();
		while(token!=JsonToken.END_OBJECT){

			// At the top of each pass the token is a FIELD_NAME, so its name is the key for the
			// value read next.
			String key = jsonParser.getCurrentName();

			token = jsonParser.nextToken();

			switch(token){

			case START_OBJECT: parse(result, jsonParser.getCurrentName(), depth+1, jsonParser); break;
			case START_ARRAY: parseArray(result, depth+1, jsonParser); break;
			// Scalars and nulls are reported at the enclosing object's depth and node name, not
			// one level deeper.
			case VALUE_NULL: parseNull(result, node, depth, key); break; 
			default: parseValue(result, node, depth, key, jsonParser); break;

			}

			// Nested parse and parseArray return on their own END token, so this step moves to the
			// next field name or to this object's END_OBJECT.
			token = jsonParser.nextToken();

		}

		endObject(depth, node);

	}

	private void parseArray(T result, int depth, JsonParser jsonParser) throws ParseException, IOException {

		// This is the name of the field holding the array. Object elements are reported under this
		// same node name one level deeper, and scalar elements go to parseArrayValue at the
		// array's own depth.
		String node = jsonParser.getCurrentName();

		startArray(depth, node);

		JsonToken token = jsonParser.nextToken();
		while(token!=JsonToken.END_ARRAY){

			switch(token){

			case START_OBJECT: parse(result, node, depth+1, jsonParser); break;
			case START_ARRAY: parseArray(result, depth+1, jsonParser); break;
			default: parseArrayValue(result, node, depth, jsonParser); break;

			}

			token = jsonParser.nextToken();
		}

		endArray(depth, node);

	}


	protected abstract void parseValue(T result, String node, int depth, String key, JsonParser jsonParser) throws ParseException, IOException;


	protected void parseArrayValue(T result, String node, int depth, JsonParser jsonParser) throws ParseException, IOException {

	}


	protected void parseNull(T result, String node, int depth, String key) {

	}

	protected void startObject(int depth, String node){

	}

	protected void startArray(int depth, String node){

	}

	protected void endObject(int depth, String node){

	}

	protected void endArray(int depth, String node){

	}

}
