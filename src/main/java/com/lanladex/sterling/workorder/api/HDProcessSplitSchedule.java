/*
 * Processes the MultiApi document that HDProcessSplitShipment builds before invoking the
 * HDProcessSplitSchedule service. For each API element named scheduleOrderLines, it takes the
 * Promise input and removes its WorkOrderKey. It runs scheduleOrderLines when there are promise
 * lines, then calls modifyWorkOrder to set that work order's SPLIT_SHIPMENT_HOLD to status 1300.
 * Other API names are ignored, and the input document is returned unchanged.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDProcessSplitSchedule extends HDBaseCustomAPI
{

	// a single instance of a Logger is instantiated at the
	// top of the Class
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDProcessSplitSchedule.class);

	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Schedules the order lines and resolves the split shipment hold on the work order.
	 *
	 * @param aEnvironment
	 *            the context under which this request is processed
	 * @param docInWOUpdate
	 *            the work order update document
	 * @return the input document
	 */
	public Document processSplitSchedule(YFSEnvironment aEnvironment, Document docInWOUpdate)
			throws Exception
	{

		debug("In processSplitSchedule :: HDProcessSplitSchedule");
		debug("Input XML :: " + XMLUtil.getXMLString(docInWOUpdate));

		Element eleWOUpdate = docInWOUpdate.getDocumentElement();

		// getElementsByTagName matches API elements at any depth, not just direct children.
		NodeList nodeList = eleWOUpdate.getElementsByTagName("API");

		for (int i = 0; i < nodeList.getLength(); i++)
		{

			Element eleAPI = (Element) nodeList.item(i);

			String strAPIName = eleAPI.getAttribute("Name");

			if (strAPIName != null && strAPIName.equalsIgnoreCase("scheduleOrderLines"))
			{

				// Calling scheduleOrderLines
				Element inputEle = XMLUtil.getChildElement(eleAPI, "Input");

				Element promiseEle = XMLUtil.getChildElement(inputEle, "Promise");

				// WorkOrderKey is read and removed from the Promise root before the call, so
				// scheduleOrderLines never receives it.
				Document promiseDoc = XMLUtil.getDocumentForElement(promiseEle);

				Element promiseElement = promiseDoc.getDocumentElement();

				String strWorkOrderKey = promiseElement.getAttribute("WorkOrderKey");

				promiseElement.removeAttribute("WorkOrderKey");

				Element eleInPromiseLines =
						XMLUtil.getChildElement(promiseElement, "PromiseLines");

				// hasChildNodes also counts whitespace text nodes, so a PromiseLines element that
				// holds only whitespace still triggers the call.
				if (eleInPromiseLines.hasChildNodes())
				{
					CommonUtil.invokeAPI(aEnvironment, strAPIName, promiseDoc);
				}

				Document workOrderDoc = XMLUtil.createDocument("WorkOrder");
				Element workOrderEle = workOrderDoc.getDocumentElement();
				workOrderEle.setAttribute("WorkOrderKey", strWorkOrderKey);

				Element HoldTypesEle =
						XMLUtil.createChild(workOrderEle, "WorkOrderHoldTypes");

				Element HoldTypeEle =
						XMLUtil.createChild(HoldTypesEle, "WorkOrderHoldType");

				HoldTypeEle.setAttribute("ReasonText", "Split Shipment Hold Resolved");
				HoldTypeEle.setAttribute("HoldType", "SPLIT_SHIPMENT_HOLD");
				HoldTypeEle.setAttribute("Status", "1300");

				// This runs whether or not scheduling ran. If WorkOrderKey was absent, the key
				// sent is an empty string.
				CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", workOrderDoc);

			}

		}

		debug("Out processSplitSchedule :: HDProcessSplitSchedule");

		return docInWOUpdate;
	}

	private void debug(String aMsg)
	{

		if (mIsDebugEnabled)
		{
			mLogger.debug(aMsg);
		}

	}

}
