/*
 * Reads text from DOM nodes and returns a default instead of failing. The single-node readers
 * parse getNodeValue and fall back to the default when the node is null or parsing throws. The
 * Inner readers take the node's first child and pass it to those readers, so they need a non-null
 * node.
 */
package com.pritavel.core.utils;

import android.text.Html;

import org.w3c.dom.Node;

public class DomUtils {
	
	public static String getStringNodeValue(Node resultNode) {
		return getStringNodeValue(resultNode, "");
	}

	/**
	 * The default is used only for a null node; an element node, whose getNodeValue is null under
	 * DOM, returns null, not the default.
	 */
	public static String getStringNodeValue(Node resultNode, String defaultVal) {
		String returnVal = defaultVal;
		if (resultNode != null) {
			returnVal = resultNode.getNodeValue();
		}

		return returnVal;
	}

	/**
	 * Any parse failure gives the default, including a null value or "abc"; "2.5" gives 2.5.
	 */
	public static double getDoubleNodeValue(Node resultNode, double defaultVal) {
		double returnVal = defaultVal;

		try {
			if (resultNode != null) {
				returnVal = Double.parseDouble(resultNode.getNodeValue());
			}
		} catch (Exception ignoreException) {
		}

		return returnVal;
	}

	public static float getFloatNodeValue(Node resultNode, float defaultVal) {
		float returnVal = defaultVal;

		try {
			if (resultNode != null) {
				returnVal = Float.parseFloat(resultNode.getNodeValue());
			}
		} catch (Exception ignoreException) {
		}

		return returnVal;
	}

	public static long getLongNodeValue(Node resultNode, long defaultVal) {
		long returnVal = defaultVal;

		try {
			if (resultNode != null) {
				returnVal = Long.parseLong(resultNode.getNodeValue());
			}
		} catch (Exception ignoreException) {
		}

		return returnVal;
	}
	
	/**
	 * "12" gives 12, but "12.0" or " 12" fails to parse and gives the default.
	 */
	public static int getIntNodeValue(Node resultNode, int defaultVal) {
		int returnVal = defaultVal;

		try {
			if (resultNode != null) {
				returnVal = Integer.parseInt(resultNode.getNodeValue());
			}
		} catch (Exception ignoreException) {
		}

		return returnVal;
	}

	public static String getStringInnerNodeValue(Node resultNode, boolean unescape) {

		// normalize merges adjacent text children, so the first child holds the full text; a node
		// with no children gives "".
		resultNode.normalize();
		String returnVal = "";
		if (resultNode.getFirstChild() != null) {
			Node val = resultNode.getFirstChild();
			val.normalize();

			if (unescape == false) {
				returnVal = val.getNodeValue();
			} else {
				// Html.fromHtml turns entities and tags into plain text, for example "a &amp; b"
				// becomes "a & b".
				returnVal = Html.fromHtml(val.getNodeValue()).toString();
			}
		}
		return returnVal;
	}

	public static String getStringInnerNodeValue(Node resultNode) {
		return getStringInnerNodeValue(resultNode, true);
	}

	/**
	 * resultNode must be non-null, because getFirstChild is called on it without a check.
	 */
	public static int getIntInnerNodeValue(Node resultNode, int defaultVal) {
		int returnVal = defaultVal;
		if (resultNode.getFirstChild() != null) {
			Node val = resultNode.getFirstChild();
			returnVal = getIntNodeValue(val, returnVal);
		}

		return returnVal;
	}

	public static long getLongInnerNodeValue(Node resultNode, long defaultVal) {
		long returnVal = defaultVal;
		if (resultNode.getFirstChild() != null) {
			Node val = resultNode.getFirstChild();
			returnVal = getLongNodeValue(val, returnVal);
		}

		return returnVal;
	}

	/**
	 * The default is a long that is widened to float.
	 */
	public static float getFloatInnerNodeValue(Node resultNode, long defaultVal) {
		float returnVal = defaultVal;
		if (resultNode.getFirstChild() != null) {
			Node val = resultNode.getFirstChild();
			returnVal = getFloatNodeValue(val, returnVal);
		}

		return returnVal;
	}
}
