/*
 * Dynamic condition that is true when any will call under the order has a scheduled pickup
 * timestamp. It takes the first Order element found anywhere in the input and walks every
 * HDWillCall beneath it. It stops at the first non-empty ScheduledPickUpTs and otherwise returns
 * false.
 */
package com.lanladex.sterling.ecc.condition;

import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDWCDateReminderCnd implements YCPDynamicConditionEx {

	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment,
			String cndName, Map aMapData, Document aInputDoc) {

		Element root = aInputDoc.getDocumentElement();
		Element eleOrder = null;
		try {
			// A failed XPath lookup is printed and leaves eleOrder null instead of throwing out of
			// the condition.
			eleOrder = (Element) XPathUtil.getXpathNode(aInputDoc, "//Order");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Element willcallEle = null;
		if (!YFCCommon.isVoid(eleOrder)) {

			NodeList nlWillCallList = eleOrder.getElementsByTagName("HDWillCall");
			int iWillCallCount = nlWillCallList.getLength();
			for (int i = 0; i < iWillCallCount; i++) {
				willcallEle = (Element) nlWillCallList.item(i);
				// A missing attribute reads as an empty string, which counts as having no
				// timestamp.
				String strScheduledPickupTs = willcallEle
						.getAttribute("ScheduledPickUpTs");
				if (!YFCCommon.isVoid(strScheduledPickupTs))
					return true;

			}

		
		}
		return false;
	}

	@Override
	public void setProperties(Map aProperties) {

	}

}
