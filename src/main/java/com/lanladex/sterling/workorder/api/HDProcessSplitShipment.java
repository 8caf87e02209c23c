package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Dispatches each API element by its Name, case-insensitively and in document order. Names other
 * than the three handled here are ignored.
 */
public class HDProcessSplitShipment extends HDBaseCustomAPI
{

	// a single instance of a Logger is instantiated at the
	// top of the Class
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDProcessSplitShipment.class);

	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Runs the split shipment APIs contained in the work order update document.
	 *
	 * @param aEnvironment
	 *            the context under which this request is processed
	 * @param docInWOUpdate
	 *            the work order update document
	 * @return the input document
	 */
	public Document processSplitShipment(YFSEnvironment aEnvironment, Document docInWOUpdate)
			throws Exception
	{

		debug("In processSplitShipment :: HDProcessSplitShipment");
		debug("Input XML :: " + XMLUtil.getXMLString(docInWOUpdate));

		Element eleWOUpdate = docInWOUpdate.getDocumentElement();

		// Nested API elements are matched too, because getElementsByTagName searches all
		// descendants.
		NodeList nodeList = eleWOUpdate.getElementsByTagName("API");

		for (int i = 0; i < nodeList.getLength(); i++)
		{

			Element eleAPI = (Element) nodeList.item(i);

			String strAPIName = eleAPI.getAttribute("Name");

			if (strAPIName != null && strAPIName.equalsIgnoreCase("changeShipment"))
			{

				// Prepare Input for changeShipment
				Element inputEle = XMLUtil.getChildElement(eleAPI, "Input");

				Element shipmentEle = XMLUtil.getChildElement(inputEle, "Shipment");

				Document shipmentDoc = XMLUtil.getDocumentForElement(shipmentEle);

				// Calling changeShipment
				CommonUtil.invokeAPI(aEnvironment, strAPIName, shipmentDoc);

				// Prepare Input for HDFIUpdateTransmit
				Document docInMultiAPI = XMLUtil.createDocument("MultiApi");

				Element eleInMultiAPI = docInMultiAPI.getDocumentElement();

				Element inputAPIEle = XMLUtil.createChild(eleInMultiAPI, "API");

				// The whole API element is copied under a new MultiApi root, and changeShipment
				// has already run by the time HDFIUpdateTransmit sees it.
				XMLUtil.copyElement(docInMultiAPI, eleAPI, inputAPIEle);

				// Calling HDFIUpdateTransmit
				CommonUtil.invokeService(aEnvironment, "HDFIUpdateTransmit", docInMultiAPI);

			}
			else if (strAPIName != null && strAPIName.equalsIgnoreCase("unScheduleOrder"))
			{

				// Prepare Input for unScheduleOrder
				Element inputEle = XMLUtil.getChildElement(eleAPI, "Input");

				Element unScheduleOrderEle = XMLUtil.getChildElement(inputEle, "UnScheduleOrder");

				// Only the UnScheduleOrder child becomes the API input. The rest of the API
				// element is not passed on.
				Document unScheduleOrderDoc = XMLUtil.getDocumentForElement(unScheduleOrderEle);

				// Calling unScheduleOrder
				CommonUtil.invokeAPI(aEnvironment, strAPIName, unScheduleOrderDoc);

			}
			else if (strAPIName != null && strAPIName.equalsIgnoreCase("scheduleOrderLines"))
			{

				// Prepare Input for HDProcessSplitSchedule
				Document docInMultiAPI = XMLUtil.createDocument("MultiApi");

				Element eleInMultiAPI = docInMultiAPI.getDocumentElement();

				Element inputAPIEle = XMLUtil.createChild(eleInMultiAPI, "API");

				// Wrapped in MultiApi/API because HDProcessSplitSchedule scans its input for API
				// elements named scheduleOrderLines.
				XMLUtil.copyElement(docInMultiAPI, eleAPI, inputAPIEle);

				// Calling HDProcessSplitSchedule
				CommonUtil.invokeService(aEnvironment, "HDProcessSplitSchedule", docInMultiAPI);
			}

		}

		debug("Out processSplitShipment :: HDProcessSplitShipment");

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
