package com.lanladex.sterling.order.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDValidationUtilAPI extends HDBaseCustomAPI {

	private Properties mProperties;

	private static boolean mIsDebugEnabled;

	private static YFCLogCategory mLogger =
			YFCLogCategory.instance(HDValidationUtilAPI.class);

	/**
	 * This method checks that the attributes configured for each XPath are
	 * non-empty on every matching element of the Input XML. Each service
	 * argument key is an XPath and its value a comma-separated list of
	 * attribute names.
	 *  
	 * @param aInputDoc
	 * @param aEnvironment 
	 * @return the input document
	 * @throws Exception
	 */
	public Document validateArgs(YFSEnvironment aEnvironment,Document aInputDoc)
			throws Exception {
		// Each configured XPath must select elements. Every matched element must have each listed
		// attribute non-empty, and the first failure throws EXTN_10061. An XPath that matches
		// nothing checks nothing.
		debug("Entering validateArgs method - Start");
		StringBuffer sb = null;
		// When no arguments were ever set, validation is skipped and the input is passed through.
		if (YFCObject.isVoid(mProperties)) {
			sb = new StringBuffer();
			sb.append("No properties set ");
			sb.append("hence, returning");
			debug(sb.toString());
			return aInputDoc;
		}

		/* iterate through the properties and get the 
		 * XPath and corresponding list of attributes */
		int argsSize = mProperties.size();
		if (argsSize > 0) {
			sb = new StringBuffer();
			sb.append("Args Length = ");
			sb.append(argsSize);
			debug(sb.toString());

			
			Set<Object> argsSet = mProperties.keySet();

			if (!YFCObject.isVoid(argsSet)) {
				// Keys come in Properties hash order, so when several attributes fail, the one
				// reported is not fixed.
				Iterator<Object> argsIter = argsSet.iterator();

				NodeList nodeList = null;
				String xpathEleStr = null;
				String attrVlueStr = null;
				String attrNamesStr = null;
				int listLength = 0;
				int attrCount = 0;
				Element node = null;

				if (!YFCObject.isVoid(argsIter)) {
					while (argsIter.hasNext()) {
						xpathEleStr = (String) argsIter.next();
						attrNamesStr = (String) mProperties.get(xpathEleStr);
						String[] attrNames = attrNamesStr.split(",");
						attrCount = attrNames.length;
						nodeList = XPathUtil.getXpathNodeList(aInputDoc, xpathEleStr);
						if(!YFCObject.isVoid(nodeList)) {
							listLength = nodeList.getLength();

							for (int i = 0; i < listLength; i++) {
								node = (Element)nodeList.item(i);

								for (int j = 0; j < attrCount; j++) {
									// Names are trimmed for the lookup, so "a, b" checks "b". The
									// error text uses the untrimmed name.
									attrVlueStr = node.getAttribute(attrNames[j].trim());
									// A DOM attribute that is absent reads as "", so a missing
									// attribute fails the same as an empty one.
									if(null == attrVlueStr || attrVlueStr.isEmpty()) {
										YFSException y = new YFSException();
										y.setErrorCode("EXTN_10061");
										StringBuffer sbErrorDescSb=new StringBuffer();
										sbErrorDescSb.append(attrNames[j]+" is empty");
										y.setErrorDescription(sbErrorDescSb.toString());
										YFCException ee = new YFCException(y);
										throw new YFSException(ee.getXMLErrorBuf());
									}
								}
							}
						}
					} // end of while iterating the argument keys 
				}
			}
		}
		debug("Leaving validateArgs method - End");
		return aInputDoc;
	}

	/**
	 * By default, debug would be set to false
	 * a check with a flag increases the performance
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		mIsDebugEnabled = mLogger.isDebugEnabled();
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

	/**
	 * Keeps the service arguments; a null set is ignored.
	 */

	@Override
	public void setProperties(Properties properties) {
		// A null set keeps the previously stored arguments rather than clearing them.
		if (properties != null) {
			mProperties = properties;
		}
	}

}
