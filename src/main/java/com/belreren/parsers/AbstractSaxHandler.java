package com.belreren.parsers;

import org.xml.sax.helpers.DefaultHandler;

/**
 *
 * Base class for parsing xml documents.
 * Standard SDK Sax Parser provides an override able callback interface called DefaultHandler. 
 * This class is abstracted to allow for parsing of the various sax objects based on original design
 * that include performing object creation attributes assignment conditions of value setting
 * and object assembly.
 *
 * This class assumes a single SAX hander can be instantiated in the calling application, should be able
 * to return a specific object instance that represents the parsed xml document.
 * 
 *
 * @param <T>
 */
@Deprecated
public abstract class AbstractSaxHandler<T> extends DefaultHandler{
	
	/**
	 * Returns the object represented by the parsed xml document
	 * @return
	 */
	protected abstract T getData();
}
