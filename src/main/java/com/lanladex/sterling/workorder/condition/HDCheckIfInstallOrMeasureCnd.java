/*
 * A dynamic condition that returns true when the input shipment has at least one ShipmentLine with
 * LineType ME or IN, and false otherwise. The check runs one XPath query on the input document, so
 * no API is called. Any exception is printed and the condition evaluates to false.
 */
package com.lanladex.sterling.workorder.condition;

import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class HDCheckIfInstallOrMeasureCnd implements YCPDynamicConditionEx {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDCheckIfInstallOrMeasureCnd.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName,
			Map aMapData, Document aInputDoc) {

		debug("---- evaluateCondition method Starts ---- ");

		try {
			
			// The // steps match ShipmentLine elements at any depth below Shipment and
			// ShipmentLines, not only direct children.
			NodeList ndlistOrderLine = XPathUtil.getXpathNodeList(aInputDoc,
					"//Shipment//ShipmentLines//ShipmentLine[@LineType='ME' or @LineType='IN']");
			
			if(ndlistOrderLine.getLength() > 0)
			{
				debug("found a shipline with IN or ME LineType. Returning true.");
				debug("exiting evaluateCondition.");
				return true;
			}
			else
			{
				debug("did not find any shiplines with IN or ME LineTypes. Returning false.");
				debug("exiting evaluateCondiditon.");
				return false;
			}
			

		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		debug("---- evaluateCondition method Ends ---- ");

		// Both branches of the try return, so this line is reached only after an exception has
		// been caught and printed.
		return false;
	}

	public void setProperties(Map aMapData) {

	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
