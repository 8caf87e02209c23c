package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* This class
* 1) Confirms the Shipment of the WorkOrder unless it is already in status 1400
* 2) Confirms the Work Order with the appointments, product deliveries and service lines of the input
* 
* 
*
*/
public class HDConfirmShipAndWO extends HDBaseCustomAPI {
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDConfirmShipAndWO.class);

	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * This method is custom API_Target class of API confirmShipAndWO.
	 * 
	 * @param aEnvironment
	 *            An object holding YFS environment.
	 * @param aInputDoc
	 *            Input holding the WorkOrder element.
	 * @return always null
	 * @throws Exception
	 */
	public Document confirmShipAndWO(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		// The shipment is confirmed before the work order. If confirmShipment throws,
		// confirmWorkOrder is never called.
		debug("Entering into confirmShipAndWO method ");
		debug("Input to confirmShipAndWO : "+ XMLUtil.getXMLString(aInputDoc));
		Element eleInput = aInputDoc.getDocumentElement();
		Element eleWorkOrder = XMLUtil.getChildElement(eleInput, "WorkOrder");
		// The input root must have a WorkOrder child carrying WorkOrderKey; without it this line
		// fails with a NullPointerException.
		String strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
		
		//call confirmShipment
		confirmShipment(aEnvironment, strWorkOrderKey);
		
		//call confirmWO
		confirmWO(aEnvironment, aInputDoc);
		debug("End of confirmShipAndWO method ");
		// Callers get null, not the confirmWorkOrder output.
		return null;
	}

	/**
	 * This method invokes confirmWorkOrder for the WorkOrder of the input.
	 * 
	 * @param aEnvironment
	 *            An object holding YFS environment.
	 * @param aInputDoc
	 *            Input holding the WorkOrder element.
	 * @return {@link Document}
	 * @throws Exception
	 */
	private Document confirmWO(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {
		debug("Entering into confirmWO method ");
		debug("Input to confirmWO : " + XMLUtil.getXMLString(aInputDoc));
		Element eleInput = aInputDoc.getDocumentElement();
		Element eleWorkOrder = XMLUtil.getChildElement(eleInput, "WorkOrder");
		String strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
		
		Element eleAppts = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");
		Element eleProdDels = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderProdDeliveries");
		Element eleSVSLines = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderServiceLines");
		
		Document docInConfirmWO = XMLUtil.createDocument("WorkOrder");
		Element eleInConfirmWO = docInConfirmWO.getDocumentElement();
		eleInConfirmWO.setAttribute("WorkOrderKey", strWorkOrderKey);
		
		Element eleApptsNew = XMLUtil.createChild(eleInConfirmWO, "WorkOrderAppointments");
		XMLUtil.copyElement(docInConfirmWO, eleAppts, eleApptsNew);
		
		Element eleProdDelsNew = XMLUtil.createChild(eleInConfirmWO, "WorkOrderProdDeliveries");
		// AllProductsDelivered is set to Y whatever the input says.
		eleProdDelsNew.setAttribute("AllProductsDelivered", "Y");
		XMLUtil.copyElement(docInConfirmWO, eleProdDels, eleProdDelsNew);
		
		Element eleSVSLinesNew = XMLUtil.createChild(eleInConfirmWO, "WorkOrderServiceLines");
		XMLUtil.copyElement(docInConfirmWO, eleSVSLines, eleSVSLinesNew);
		
		Document docOut = CommonUtil.invokeAPI(aEnvironment, "confirmWorkOrder", docInConfirmWO);
		debug("Output of confirmWO method: "+XMLUtil.getXMLString(docOut));
		debug("End of confirmWO method ");
		return docOut;
	}

	/**
	 * This method confirms Shipment
	 * 
	 * @param aEnvironment
	 *            An object holding YFS environment.
	 * @param strWorkOrderKey
	 *            An object holding WorkOrderKey
	 * @throws Exception
	 */
	private void confirmShipment(YFSEnvironment aEnvironment, String strWorkOrderKey) throws Exception {
		debug("Entering into confirmShipment method ");
		Document docInShipmentList = XMLUtil.createDocument("Shipment");
		Element eleInShipmentList = docInShipmentList.getDocumentElement();
		eleInShipmentList.setAttribute("WorkOrderKey", strWorkOrderKey);
		Document docOutShipmentList = CommonUtil.invokeAPI(aEnvironment, "getShipmentList", docInShipmentList);
		Element eleOutShipmentList = docOutShipmentList.getDocumentElement();
		// With no shipment for the WorkOrderKey, nothing is confirmed and the work order step
		// still runs.
		if(eleOutShipmentList.hasChildNodes()){
			// Only the first Shipment in the list is checked and confirmed.
			Element eleOutShipment = XMLUtil.getChildElement(eleOutShipmentList, "Shipment");
			String strShipmentKey = eleOutShipment.getAttribute("ShipmentKey");
			// The status is compared numerically, so "1400" and "1400.00" both count as 1400. An
			// empty or non-numeric status throws NumberFormatException, which stops the work order
			// confirmation.
			double dblStatus = Double.parseDouble(eleOutShipment.getAttribute("Status"));
			if(dblStatus != Double.parseDouble("1400")){
				Document docInConfirmShipment = XMLUtil.createDocument("Shipment");
				Element eleInConfirmShipment = docInConfirmShipment.getDocumentElement();
				eleInConfirmShipment.setAttribute("ShipmentKey", strShipmentKey);
				CommonUtil.invokeAPI(aEnvironment, "confirmShipment", docInConfirmShipment);
			}
		}
		debug("End of confirmShipment method ");
	}
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
