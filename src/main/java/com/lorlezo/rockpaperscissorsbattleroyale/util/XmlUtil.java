package com.lorlezo.rockpaperscissorsbattleroyale.util;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the text of the first child element with a given tag; a missing tag gives null, 0 or
 * false.
 */
public class XmlUtil {
	public static String getString(String tag, Element e) {
		NodeList nodes = e.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	public static int getInt(String tag, Element e) {
		String s = getString(tag, e);
		return s == null ? 0 : Integer.parseInt(s.trim());
	}

	public static boolean getBoolean(String tag, Element e) {
		return Boolean.parseBoolean(getString(tag, e));
	}
}
