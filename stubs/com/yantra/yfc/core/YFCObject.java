// Host stand-in: the host's emptiness checks, written for this project's calls.
package com.yantra.yfc.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.NodeList;

import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCNodeList;

public class YFCObject {

	/** Null, a blank string, an empty collection, map, node list, buffer or iterator, or a zero number; a node is void only when null. */
	public static boolean isVoid(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof String) {
			return ((String) obj).trim().length() == 0;
		}
		if (obj instanceof CharSequence) {
			return ((CharSequence) obj).toString().trim().length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		if (obj instanceof NodeList && !(obj instanceof org.w3c.dom.Node)) {
			return ((NodeList) obj).getLength() == 0;
		}
		if (obj instanceof YFCNodeList) {
			return ((YFCNodeList<?>) obj).getLength() == 0;
		}
		if (obj instanceof Iterator) {
			return !((Iterator<?>) obj).hasNext();
		}
		if (obj instanceof YFCDocument) {
			return ((YFCDocument) obj).getDocument() == null;
		}
		if (obj instanceof Integer || obj instanceof Long) {
			return ((Number) obj).longValue() == 0;
		}
		return false;
	}

	public static boolean isVoid(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNull(Object obj) {
		return obj == null;
	}
}
