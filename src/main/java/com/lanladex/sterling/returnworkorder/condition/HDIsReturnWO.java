/*
 * Acts as a dynamic condition that answers true or false from the order's ProductServiceAssocs
 * element, found by XPath in the input document; the environment, condition name, map data and
 * properties are not used.
 */
package com.lanladex.sterling.returnworkorder.condition;

import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.workorder.condition.HDCheckDelWORetriesCnd;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDIsReturnWO implements YCPDynamicConditionEx {

	/*
	 * Class for logging
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDCheckDelWORetriesCnd.class);
	/*
	 * Variable to indicate if logger is enabled in debug mode
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public boolean evaluateCondition(YFSEnvironment aEnvironment,
			String cndName, Map aMapData, Document aInputDoc) {
		// True only when the order has a ProductServiceAssocs element with children.
		try {
			// The leading // matches an Order element at any depth in the document, not only at
			// the root.
			Element eleProductServiceAssocs = (Element) XPathUtil
					.getXpathNode(aInputDoc,
							"//Order/ProductServiceAssocs");
			if (null != eleProductServiceAssocs) {
				// hasChildNodes counts any DOM node, so whitespace-only text inside the element
				// also yields true.
				if (eleProductServiceAssocs.hasChildNodes()) {
					return true;

				}

			}

		} catch (Exception e) {
			// Any failure, such as an XPath error or a failed cast to Element, is printed to
			// standard error and reported as false rather than thrown.
			e.printStackTrace();
			return false;
		}

		return false;
	}

	public void setProperties(Map properties) {

	}

	private void debug(String aMsg) {
		// The flag is read once when the class loads, so later changes to the log level are not
		// seen here.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
