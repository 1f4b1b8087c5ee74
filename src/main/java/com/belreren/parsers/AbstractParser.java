package com.belreren.parsers;

import android.util.Log;

import com.evlalio.util.DataParser;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract parser providing some basic functionalities for data parsing
 * that can further be extended for specialized data parsing.
 * 
 *
 * @param <T> the type of the object to parse and return
 */
public abstract class AbstractParser<T> implements DataParser<T, InputStream> {

	protected static final String TAG = "CNET:Parser";

	/** data object class */
	protected final Class<? extends T> clazz;

	/** holds the current object during the parsing */
	protected T current;


	/**
	 * Constructor
	 * @param clazz data object class
	 */
	protected AbstractParser(Class<? extends T> clazz){
		this.clazz = clazz;
	}


	/**
	 * Creates a new instance of the data object from the internal data object class.
	 * @return data object instance
	 * @throws InstantiationException
	 */
	protected T create() throws InstantiationException{
		// Returns null when clazz is null or access is denied; an InstantiationException from
		// newInstance propagates.
		Object val = null;
		if(clazz!=null){
			try{
				// List cannot be instantiated directly, so an ArrayList is used; an array class
				// gives an empty array of length 0.
				if(clazz == List.class){
					val = new ArrayList();
				}else if(clazz.isArray()){
					val = Array.newInstance(clazz.getComponentType(), 0);
				}else{
					val = clazz.newInstance();
				}

			}catch(IllegalAccessException e){
				Log.e(TAG, "IllegalAccessException trying to instantiate "+clazz+"  "+e.getLocalizedMessage(), e);
			}
		}
		return (T)val;
	}


}
