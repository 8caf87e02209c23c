// Host stand-in: the host's XML helpers, written for this project's calls.
package com.sterlingcommerce.tools.datavalidator;

import org.w3c.dom.Element;

import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;

public class XmlUtils extends YFCObject {

	/** The element as XML text. */
	public static String getString(Element ele) {
		return YFCDocument.serialize(ele);
	}
}
