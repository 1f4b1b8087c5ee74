package com.renvivex.interactive.android.uvp;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Parses an XML response (e.g. a VAST document) held in a string into a DOM document
 */
public class XMLParser {

	/**
	 * Builds the DOM of an XML string
	 * 
	 * @param xml - XML text
	 * 
	 * @return - the parsed document, or null if the text is not well-formed XML
	 * @remark CDATA sections are merged into the text around them, so an element's first child
	 * holds its whole text value
	 */
	public Document getDomElement(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setCoalescing(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The reader supplies characters, so an encoding named in the XML declaration is not
			// applied.
			return builder.parse(new InputSource(new StringReader(xml)));
		}
		catch(Exception e)	{
			Log.e(Constants.TAG, "Exception(XMLParser.getDomElement): " + e.getMessage());
			return null;
		}
	}
}
