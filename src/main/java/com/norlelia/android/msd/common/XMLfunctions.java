/*
 * Two helpers that are used together: getXMLAsDocument builds a DOM from a URL, and getValue reads
 * text out of its elements.
 */
package com.norlelia.android.msd.common;

import android.util.Log;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Reads the XML feeds
public class XMLfunctions {

	/**
	 * Downloads and parses the feed at url. Returns null when it cannot be fetched or parsed.
	 */
	public static Document getXMLAsDocument(String url) {
		try {
			// DocumentBuilder.parse(String) treats the string as a URI, then fetches and parses it
			// in one step.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url);
		} catch (Exception e) {
			// String.valueOf keeps the log call working when the exception has no message.
			Log.d("XMLfunctions", String.valueOf(e.getMessage()));
			return null;
		}
	}

	/**
	 * Text of the first element named tag under e, or "" when there is none.
	 */
	public static String getValue(Element e, String tag) {
		// getElementsByTagName searches all descendants, not only direct children, so the first
		// match in document order wins.
		NodeList nodes = e.getElementsByTagName(tag);
		if (nodes.getLength() == 0) {
			return "";
		}
		return nodes.item(0).getTextContent();
	}
}
