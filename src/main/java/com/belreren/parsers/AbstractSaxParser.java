/*
 * Parses XML with the platform SAX parser. Each call gets a fresh handler from createHandler,
 * which receives every event, and the method returns that handler's getData result once the
 * document ends. Any failure, including one from createHandler, is logged with the subclass name
 * and rethrown as ParseException.
 */
package com.belreren.parsers;

import android.util.Log;

import com.evlalio.util.ParseException;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

@Deprecated
public abstract class AbstractSaxParser<T> 
	extends AbstractParser<T> {
	
	protected AbstractSaxParser(Class<? extends T> clazz){
		super(clazz);
	}
    
    /**
     * Creates a new SAX handler.
     * @return
     */
    protected abstract AbstractSaxHandler<T> createHandler();
	
	
	@Override
	public T parse(InputStream in) throws ParseException {
		
		try{

			final SAXParserFactory spf = SAXParserFactory.newInstance();
			// creates a new instance of a SAXParser using the currently
			// configured factory parameters.
			final SAXParser sp = spf.newSAXParser();
			final XMLReader xr = sp.getXMLReader();
			final AbstractSaxHandler<T> handler = createHandler();

			xr.setContentHandler(handler);
			sp.parse(in, handler);
            return handler.getData();
            

		}catch(Exception e){
			Log.e(TAG, "Abstract parse error in "+getClass().getSimpleName()+".", e);
			throw new ParseException(e);
		}
		
		
	}

}
