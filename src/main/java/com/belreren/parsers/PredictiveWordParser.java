/*
 * Collects the text of every "str" element under the document root, in document order, into a list
 * of suggested words. Empty texts are skipped, and a document with no matches yields an empty
 * list.
 */
package com.belreren.parsers;

import android.text.TextUtils;

import com.belreren.Helper;
import com.pritavel.core.utils.DomUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This parser parses predictive keywords results
 */
public class PredictiveWordParser extends AbstractDomParser<List<String>>
{

	public PredictiveWordParser()
	{
		super(Helper.listClass());
	}

	@Override
	protected List<String> parse(Document doc)
	{
		NodeList resultList = doc.getDocumentElement().getElementsByTagName("str");
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < resultList.getLength(); i++)
		{
			Node result = resultList.item(i);
			String word = DomUtils.getStringInnerNodeValue(result);
			// Blank entries are dropped, so the list can be shorter than the number of elements.
			if (!TextUtils.isEmpty(word))
			{
				words.add(word);
			}
		}

		return words;
	}

}
