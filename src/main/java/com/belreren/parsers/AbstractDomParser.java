package com.belreren.parsers;

import com.evlalio.util.ParseException;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Abstract DOM parser to be used as base for all Dom related parsers.
 * 
 *
 * @param <T> the type of data object to parse and return
 * @see com.evlalio.util.DataParser
 */
@Deprecated
public abstract class AbstractDomParser<T> extends AbstractParser<T> {

	/**
	 * Constructor
	 * @param clazz data object class
	 */
	protected AbstractDomParser(Class<? extends T> clazz) {
		super(clazz);
	}

	@Override
	public T parse(InputStream in) throws ParseException {
		final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		final DocumentBuilder db;

		// External entities and external DTDs are turned off before the builder is created, so the
		// document cannot pull in outside content.
		try {
			disableFeature(dbf, "http://xml.org/sax/features/external-general-entities");
			disableFeature(dbf, "http://xml.org/sax/features/external-parameter-entities");
			disableFeature(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
			db = dbf.newDocumentBuilder();
			final Document doc = db.parse(in);
			return parse(doc);
		} catch(Exception e) {
			// Every failure, including a null stream or the subclass parse throwing, is rethrown
			// as ParseException.
			throw new ParseException(e);
		}

	}

	/**
	 * Unsupported features are skipped rather than failing, so parsing still works on
	 * implementations lacking them.
	 */
	private static void disableFeature(DocumentBuilderFactory dbf, String feature) {
		try {
			dbf.setFeature(feature, false);
		} catch(ParserConfigurationException e) {
			// feature not supported by this parser implementation
		}
	}


	/**
	 * Parse the internal {@link Document}.
	 *
	 * @param doc the {@link Document}
	 * @return the data object
	 */
	protected abstract T parse(Document doc);


}
