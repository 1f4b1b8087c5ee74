/*
 * Binds a JSON string to an instance of the given class with Jackson, ignoring properties the
 * class lacks.
 */
package com.belreren.parsers;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.evlalio.util.DataParser;
import com.evlalio.util.Log;
import com.evlalio.util.ParseException;
import com.evlalio.util.Utils;

public class JsonObjectMapper <T> 
implements DataParser<T, String>{

	private final Class<T> clazz;
	
	public JsonObjectMapper(Class<T> clazz){
		this.clazz = clazz;
	}
	
	@Override
	public T parse(String data) throws ParseException {
		T object = null;
		try{

		    // Null or empty input skips binding and returns null.
		    if(!Utils.isEmpty(data)){
	            ObjectMapper mapper = new ObjectMapper();
	            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);         
	            object = mapper.readValue(data, clazz);
	        }
            
        } catch (Exception e) {
            // On a binding error, an empty instance from the no-arg constructor is returned
            // instead. If that also fails, the result is null.
            Log.e("CNET", e.getLocalizedMessage(), e);
            try {
				object = clazz.newInstance();
			} catch (Exception e1) {
				Log.e("CNET", e1.getLocalizedMessage(), e1);
			}
        }
        return object;
		
	}

}
