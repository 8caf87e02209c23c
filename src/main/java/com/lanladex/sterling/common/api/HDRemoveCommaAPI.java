/*
 * Strips commas from attribute values in the input document in place. Each property key is an
 * XPath that selects elements, and its value is a comma separated list of attribute names on those
 * elements. setProperties stores this configuration in this class's own mProperties field, which
 * removeComma then reads. The same input document object is returned after editing.
 */
package com.lanladex.sterling.common.api;

import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDRemoveCommaAPI extends HDBaseCustomAPI {

	private Properties mProperties;

	private static boolean mIsDebugEnabled;

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDRemoveCommaAPI.class);;

	public Document removeComma(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {

		debug("Entering removeComma method - Start");

		StringBuffer sb = null;
		// With no properties set, the input goes back unchanged.
		if (YFCObject.isVoid(mProperties)) {
			sb = new StringBuffer();
			sb.append("No properties set ");
			sb.append("hence, returning");
			debug(sb.toString());
			return aInputDoc;
		}
		int argsSize = mProperties.size();
		if (argsSize > 0) {
			sb = new StringBuffer();
			sb.append("Args Length = ");
			sb.append(argsSize);
			debug(sb.toString());
			Set<Object> argsSet = mProperties.keySet();
			if (!YFCObject.isVoid(argsSet)) {
				Iterator<Object> argsIter = argsSet.iterator();
				NodeList nodeList = null;
				String xpathEleStr = null;
				String attrVlueStr = null;
				String attrNamesStr = null;
				String attrNameStr =null;
				int listLength = 0;
				int attrCount =0;
				Element node = null;
				if (!YFCObject.isVoid(argsIter)) {
					while (argsIter.hasNext()) {
						xpathEleStr = (String) argsIter.next();
						attrNamesStr = (String) mProperties.get(xpathEleStr);

						// The configured value is split on commas and each name is trimmed, so
						// "Price, Cost" names the attributes Price and Cost.
						String[] attrNames = attrNamesStr.split(",");
						attrCount = attrNames.length;

						nodeList = XPathUtil.getXpathNodeList(aInputDoc,
								xpathEleStr);
						if (!YFCObject.isVoid(nodeList)) {
							listLength = nodeList.getLength();
							for (int i = 0; i < listLength; i++) {
								// Each matched node is cast to Element, so every key XPath has to
								// select elements.
								node = (Element) nodeList.item(i);
								
								for(int j=0; j<attrCount; j++)
								{
									attrNameStr = attrNames[j].trim();
									attrVlueStr = node
									.getAttribute(attrNameStr);
									
									// Missing or empty attributes are left as they are; otherwise
									// every comma is removed, e.g. "1,234,567" becomes "1234567".
									if ((null != attrVlueStr)
											&& (!attrVlueStr.isEmpty())) {
										node.setAttribute(attrNameStr, attrVlueStr
												.replaceAll(",", ""));
									}
								}
							}
						}
					}
				}
			}
		}
		debug("Leaving removeComma method - End");
		return aInputDoc;
	}

	/**
	 * Sets the properties specified through the configuration. Each key is
	 * an element xpath and each value a comma separated list of attribute
	 * names.
	 * 
	 * @param props
	 *            java.util.Properties
	 */

	public void setProperties(Properties props) {
		this.mProperties = props;
	}

	private void debug(String aMsg) {
		// The debug flag is read again on each call, so a change in log level applies to the next
		// message.
		mIsDebugEnabled = mLogger.isDebugEnabled();
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
