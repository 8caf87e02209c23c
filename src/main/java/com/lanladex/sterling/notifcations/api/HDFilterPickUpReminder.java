/*
 * Strips the ship-to, mark-for and bill-to details from a pickup reminder's order when none of its
 * lines was created at a physical location. filterReminder changes the given document in place and
 * returns that same document.
 */
package com.lanladex.sterling.notifcations.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDFilterPickUpReminder extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDFilterPickUpReminder.class);

	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document filterReminder(YFSEnvironment aEnvironment, Document docReminder) throws Exception {

		debug("Entering filterReminder method - Start");		
		debug(" Input of filterReminder method : " + docReminder);

		Element eleRoot = docReminder.getDocumentElement();

		Element eleOrder = XMLUtil.getChildElement(eleRoot, "Order");

		// Matches order lines whose Extn has ExtnOrderCreateLocationType equal to PHYSICAL. The
		// path is anchored at a MonitorConsolidation root, so a document with another root finds
		// no lines and goes on to the removal below.
		NodeList nlOrderLines = XPathUtil.getXpathNodeList(docReminder, 
				"//MonitorConsolidation/Order/OrderLines/OrderLine[Extn/@ExtnOrderCreateLocationType='PHYSICAL']");

		// A single PHYSICAL line is enough to keep all three elements. For example, an order with
		// two lines, one of them PHYSICAL, is left unchanged.
		if(nlOrderLines.getLength() < 1) {

			Element elePersonInfoShipTo = XMLUtil.getChildElement(eleOrder, "PersonInfoShipTo");
			Element elePersonInfoMarkFor = XMLUtil.getChildElement(eleOrder, "PersonInfoMarkFor");
			Element elePersonInfoBillTo = XMLUtil.getChildElement(eleOrder, "PersonInfoBillTo");

			// Each element is removed only when present, so an order lacking any of them passes
			// through unchanged.
			if(!XMLUtil.isVoid(elePersonInfoShipTo)) {
				eleOrder.removeChild(elePersonInfoShipTo);	
			}

			if(!XMLUtil.isVoid(elePersonInfoMarkFor)) {
				eleOrder.removeChild(elePersonInfoMarkFor);
			}

			if(!XMLUtil.isVoid(elePersonInfoBillTo)) {
				eleOrder.removeChild(elePersonInfoBillTo);
			}
		}
		debug("Change Order Input Doc" + docReminder);
		debug("Coming Out of createPOOnSuccess Method");

		return docReminder;
	}
	/**
	 * This method logs the debug statements if the logger in DEBUG mode else
	 * the given statement is ignored
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
