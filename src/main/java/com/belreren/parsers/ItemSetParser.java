/*
 * Reads the result counts of an item set from a DOM. The first Items element anywhere below the
 * root supplies numFound as the total and numReturned as the returned count. If no Items element
 * exists, the result keeps ItemResultSet's initial counts. For a missing attribute, -1 is passed
 * as the default.
 */
package com.belreren.parsers;

import com.belreren.Helper;
import com.belreren.model.ItemResultSet;
import com.pritavel.core.utils.DomUtils;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ItemSetParser<T> extends AbstractDomParser<ItemResultSet<T>> {


    @SuppressWarnings("unchecked")
    public ItemSetParser() {
        // A generic class literal cannot carry T, so Helper's type parameter does.
        super(Helper.<T>itemSetClass());
    }



    @Override
    public ItemResultSet<T> parse(Document doc) {
        final ItemResultSet<T> crs = new ItemResultSet<T>();

        NodeList itemsNodes = doc.getDocumentElement().getElementsByTagName("Items");
        if (itemsNodes.getLength() > 0) {
            Node itemsNode = itemsNodes.item(0);

            // Get attributes
            NamedNodeMap itemsAtts = itemsNode.getAttributes();
            crs.setTotal(DomUtils.getIntNodeValue(itemsAtts.getNamedItem("numFound"), -1));
            crs.setNumReturned(DomUtils.getIntNodeValue(itemsAtts.getNamedItem("numReturned"), -1));
        }

        return crs;
    }

}
