/*
 * Guards a getOrderList call. The configured properties map an XPath to an attribute name, and the
 * call runs only if some XPath finds an element in the input whose attribute is non-empty. The
 * first such hit ends the scan; otherwise EXTN_20065 is thrown. setProperties must supply the map
 * before validateArgsAndGetOrderList is used, and a Template attribute on the input root selects
 * the invokeAPI form that takes a template.
 */
package com.lanladex.sterling.order.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Calls getOrderList only when the input has a non-empty value for at least one
 * configured xpath/attribute pair.
 */
public class HDGetOrderListUtilAPI extends HDBaseCustomAPI {

	private Properties mProperties;
	private static boolean mIsDebugEnabled;
	/**
	 * Logger Constants
	 */

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDGetOrderListUtilAPI.class);

	public HDGetOrderListUtilAPI() {
		super();
	}

	public Document validateArgsAndGetOrderList(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		debug("Entering validateArgsAndGetOrderList method - Start");

		Document getOrderListOutDoc = null;
		StringBuffer sb = null;
		// With no properties isValid stays false, so an empty configuration always ends in
		// EXTN_20065.
		int argsSize = mProperties.size();
		boolean isValid = false;
		if (argsSize > 0) {
			sb = new StringBuffer();
			sb.append("Args Length = ");
			sb.append(argsSize);
			debug(sb.toString());
			Set<Object> argsSet = mProperties.keySet();

			if (!YFCObject.isVoid(argsSet)) {
				Iterator<Object> argsIter = argsSet.iterator();
				String xpathEleStr = null;
				String attrVlueStr = null;
				String attrNameStr = null;
				Element node = null;
				if (!YFCObject.isVoid(argsIter)) {

					while (argsIter.hasNext()) {
						xpathEleStr = (String) argsIter.next();
						attrNameStr = (String) mProperties.get(xpathEleStr);
						// An XPath that finds nothing is skipped; the attribute name is trimmed,
						// but the key used as the XPath is not.
						node = (Element) XPathUtil.getXpathNode(aInputDoc,
								xpathEleStr);
						if (!YFCObject.isVoid(node)) {
							attrVlueStr = node.getAttribute(attrNameStr.trim());
							if (null != attrVlueStr && !attrVlueStr.isEmpty()) {
								isValid = true;
								break;
							}
						}
					}
				}
			}
		}
		if (isValid) {
			String templateStr = aInputDoc.getDocumentElement().getAttribute(
					"Template");
			debug("getOrderList inDoc : " + aInputDoc);
			// The input is passed to getOrderList unchanged, Template attribute included; an empty
			// Template uses the plain call.
			if (templateStr.isEmpty()) {
				getOrderListOutDoc = CommonUtil.invokeAPI(aEnvironment,
						"getOrderList", aInputDoc);
			} else {
				getOrderListOutDoc = CommonUtil.invokeAPI(aEnvironment,
						templateStr, "getOrderList", aInputDoc);
			}
			debug("getOrderList outDoc : " + XMLUtil.getXMLString(getOrderListOutDoc));
			debug("Leaving validateArgsAndGetOrderList method - End");
			return getOrderListOutDoc;
		} else {			
				// The thrown exception carries only the error code, with no description.
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20065");
				throw y;			
		}
	}	
	
	private void debug(String aMsg)
	{
		// mIsDebugEnabled is never set in this class, so the logger's current level decides at
		// each call.
		if (mIsDebugEnabled || mLogger.isDebugEnabled())
		{
			mLogger.debug(aMsg);
		}
	}

	@Override
	public void setProperties(Properties properties) {
		// A null argument keeps any map set earlier.
		if (properties != null) {
			this.mProperties = properties;
		}
	}
}
