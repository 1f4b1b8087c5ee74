package com.belreren.parsers;

import com.belreren.model.ItemResultSet;

import java.util.List;

import org.w3c.dom.Document;

/**
 *
 * Abstract base class used to parse a collection of items in an ItemResultSet instance.
 * @param <T>
 */
public abstract class AbstractSetParser<T> extends ItemSetParser<T>{


    /**
     * Reads totals from the base parse, then the list parser reads the items from the same
     * document.
     */
    @Override
    public ItemResultSet<T> parse(Document doc) {
        final ItemResultSet<T> crs = super.parse(doc);
        final AbstractDomParser<List<T>> listParser = createParser();
        crs.setItems(listParser.parse(doc));
        return crs;
    }

	/**
	 * Creates a list DOM parser that internally parses the objects.
	 * @return dom parser
	 */
	protected abstract AbstractDomParser<List<T>> createParser();
	
}
