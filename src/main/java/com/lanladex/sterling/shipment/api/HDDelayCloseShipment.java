/*
 * Schedules a shipment for closing by adding a CLOSE_SHIPMENT task queue entry whose available
 * date is now plus a configured number of days. The day count comes from a common code read
 * through HDTransactionUtil, with 30 used when it is empty, and the input document is returned
 * unchanged.
 */
package com.lanladex.sterling.shipment.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Calendar;

import org.w3c.dom.Document;

public class HDDelayCloseShipment extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDDelayCloseShipment.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Adds the shipment to the task queue of the CLOSE_SHIPMENT transaction,
	 * available after the number of days configured in the common code
	 * (30 when not configured).
	 */
	public Document closeShipment(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("Entering closeShipment method - Start");
		debug("closeShipment method input " + XMLUtil.getXMLString(aInputDoc));
		YFCElement shipEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		String shipmentkey = shipEle.getAttribute("ShipmentKey");
		YFCDocument inputtoTaskQueue = YFCDocument.createDocument("TaskQueue");
		HDTransactionUtil commonCode = new HDTransactionUtil();
		// The value must be a whole number; a non-numeric value makes Integer.parseInt throw and
		// no task queue entry is written.
		String noOfDays = commonCode.getCommonCodeValue(aEnvironment, "CLOSE_SHIPMENT");
		if (YFCCommon.isStringVoid(noOfDays)) {
			noOfDays = "30";
		}
		final Calendar c = Calendar.getInstance();
		// With the default of 30, a call made now gives an available date 30 calendar days later
		// at the same time of day, with Calendar rolling over month and year ends.
		c.add(Calendar.DATE, Integer.parseInt(noOfDays));
		final YFCDate d = new YFCDate(c.getTimeInMillis());
		String strAvailableDate = d.getString().toString();
		YFCElement eletaskqueue = inputtoTaskQueue.getDocumentElement();
		eletaskqueue.setAttribute(HDConstants.AVAILABLE_DATE, strAvailableDate);
		// The task is keyed on the shipment's ShipmentKey, so the CLOSE_SHIPMENT transaction picks
		// up this shipment when the date is reached.
		eletaskqueue.setAttribute("DataKey", shipmentkey);
		eletaskqueue.setAttribute("DataType", "ShipmentKey");
		eletaskqueue.setAttribute("Operation", "Manage");
		eletaskqueue.setAttribute("TransactionKey", "CLOSE_SHIPMENT");
		CommonUtil.invokeAPI(aEnvironment, "manageTaskQueue", inputtoTaskQueue.getDocument());
		return aInputDoc;
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
