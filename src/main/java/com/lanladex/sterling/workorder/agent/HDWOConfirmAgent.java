/*
 * Finds work orders in status 1100.675 whose alert timestamp has passed and confirms them against
 * their shipments. getJobs pages through either the work order table or the related work order
 * table, depending on FlowName, and resumes after the key of the previous batch's last message.
 * executeJob recalls each work order, loads its shipments and, if the work order is still in
 * 1100.675, calls confirmShipmentForWOConfirm. That method matches delivered quantities to
 * shipment lines and queues the work in two MultiApi documents. It runs the split document first,
 * points the confirm entries at the split-off target shipments, and only then confirms the
 * shipments and the work order and posts the follow-up messages.
 */
package com.lanladex.sterling.workorder.agent;

import com.lanladex.sterling.deferral.api.HDConfirmWODeferral;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDGetDataFromDB;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.workorder.api.HDGetResponseFromTracs;
import com.lanladex.sterling.workorder.api.HDWorkOrderRecall;
import com.yantra.ycp.japi.util.YCPBaseAgent;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * CLASS DESCRIPTION: HDWOConfirmAgent class is used to Confirm the Sterling
 * WorkOrders when Extn_wo_alert_TS expires.
 */
public class HDWOConfirmAgent extends YCPBaseAgent {
	/**
	 * Shared by every instance; the debug flag below is read once when the class loads, so a later
	 * change of log level is not seen by debug().
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDWOConfirmAgent.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Called by the agent framework to fill a batch; each returned Document becomes one executeJob
	 * call, and lastMessageCreated is the last document of the previous batch, or null on the
	 * first call.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public List getJobs(YFSEnvironment Env, Document criteria, Document lastMessageCreated) {
		debug("Entering getJobs for HDWOConfirmAgent");
		mLogger.beginTimer("HDWOConfirmAgent:getJobs - Start");
		List ls = new ArrayList();
		ResultSet rs = null;
		Element inpCritElem = criteria.getDocumentElement();
		Element oLastMessageElem = null;
		String sLastMsgKey = "";

		// Passed through as a string to the database helper as the batch size.
		String strNumTasksToBuffer = inpCritElem.getAttribute("NumRecordsToBuffer");

		/*
		 * First check if the LastMessageCreated is not null. If it is null then
		 * there are no messages and so this is the first invocation of the
		 * Agent.
		 */
		if (lastMessageCreated != null) {
			oLastMessageElem = lastMessageCreated.getDocumentElement();
			sLastMsgKey = oLastMessageElem.getAttribute("WorkOrderKey");
		}
		// Both queries select only status 1100.675 rows whose alert timestamp is at or before the
		// database time, and order by the key column so batches page in a stable order from
		// sLastMsgKey.
		HDGetDataFromDB db = new HDGetDataFromDB();
		try {
			// FlowName CONFRM_AGENT reads YFS_WORK_ORDER, limited to rows whose related-work-order
			// flag is N; any other FlowName reads HD_RELATED_WORK_ORDER ordered by
			// STERLING_WO_KEY.
			if (YFCCommon.equals(inpCritElem.getAttribute("FlowName"),"CONFRM_AGENT")) {
				ls = db.getWOListForConfirmAgent(Env, sLastMsgKey, strNumTasksToBuffer, " YFS_WORK_ORDER",
					" where extn_has_related_wo_flag= 'N' and status = '1100.675' and EXTN_WO_ALERT_TS <= sysdate",
					" ORDER BY WORK_ORDER_KEY ");
			} else {
				ls = db.getCustWOListForConfirmAgent(Env, sLastMsgKey, strNumTasksToBuffer, " HD_RELATED_WORK_ORDER",
						" where status = '1100.675' and WO_ALERT_TS <= sysdate ", " ORDER BY STERLING_WO_KEY ");
			}
		} catch (Exception e) {
			// Any failure ends the whole batch; only the message is carried in the YFSException.
			e.printStackTrace();
			throw new YFSException(e.getMessage());
		}
		mLogger.endTimer("HDWOConfirmAgent:getJobs - End");
		debug("Exiting getJobs for HDWOConfirmAgent");
		return ls;
	}
	/**
	 * Processes one job document; WorkOrderNo drives the recall, WorkOrderKey the shipment lookup,
	 * and WorkOrderType picks the Sterling or Custom path in confirmShipmentForWOConfirm.
	 */
	public void executeJob(YFSEnvironment Env, Document doc) throws Exception {
		debug("Entering executeJobs for HDWOConfirmAgent");
		Element eleWorkOrder = doc.getDocumentElement();
		String strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
		String strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
		String strWorkOrderType = eleWorkOrder.getAttribute("WorkOrderType");
		// The job element is later passed to updateCustomWO for Custom work orders and carries
		// this status along with the keys added there.
		eleWorkOrder.setAttribute("Status", "1100.675");
		try {
			Document docInWORecall = XMLUtil.createDocument("WorkOrder");
			Element eleInWORecall = docInWORecall.getDocumentElement();
			eleInWORecall.setAttribute("WorkOrderNo", strWorkOrderNo);
			HDWorkOrderRecall recall = new HDWorkOrderRecall();
			// The recall output supplies the current Status, the NodeKey, the Order header key,
			// the product deliveries with their order lines, and the Extn data used throughout the
			// confirm step.
			Document docOutRecall = recall.recallWO(Env, docInWORecall);
			String strStatus = docOutRecall.getDocumentElement().getAttribute("Status");
			String strNodeKey = docOutRecall.getDocumentElement().getAttribute("NodeKey");
			// Shipments are looked up for this work order at the node of the recalled work order;
			// this list is the pool that delivered quantities are matched against.
			Document docInShipmentList = XMLUtil.createDocument("Shipment");
			Element eleInShipmentList = docInShipmentList.getDocumentElement();
			eleInShipmentList.setAttribute("WorkOrderKey", strWorkOrderKey);
			eleInShipmentList.setAttribute("ShipNode", strNodeKey);
			Document docOutGetShipmentList = CommonUtil.invokeAPI(Env,
					"global/template/api/getShipmentList_Util.xml", "getShipmentList", docInShipmentList);
			// The status is checked again on the fresh recall, so a work order that has left
			// 1100.675 since getJobs selected it ends the job without changes.
			if (strStatus.equals("1100.675")) {
				confirmShipmentForWOConfirm(Env, docOutGetShipmentList, docOutRecall, strWorkOrderKey, strWorkOrderType,
						eleWorkOrder,strWorkOrderNo);
			}
		} catch (Exception e) {
			// Only the message is kept, so the original stack trace is lost from this point.
			throw new YFSException(e.getMessage());

		}
		debug("Exiting executeJobs for HDWOConfirmAgent");
	}

	/**
	 * Builds and runs the split and confirm calls for one work order, then posts the follow-ups;
	 * returns Y when at least one shipment line was matched with a quantity equal to or smaller
	 * than the shipment line's, else N.
	 */
	private String confirmShipmentForWOConfirm(YFSEnvironment Env, Document docOutGetShipmentList,
			Document docOutRecall, String strWorkOrderKey, String strWorkOrderType, Element eleWorkOrder, String strWorkOrderNo)
			throws Exception {
		debug("Entering into  confirmShipmentForWOConfirm method");
		// eleInMultiAPI is the root of the confirm document; its having children later decides
		// whether anything is confirmed at all.
		Document multiAPIConfirmShipmentDoc = XMLUtil.createDocument("MultiApi");
		Element eleInMultiAPI = multiAPIConfirmShipmentDoc.getDocumentElement();
		Document multiAPISpliShipmentDoc = XMLUtil.createDocument("MultiApi");
		boolean isConfirmed = false;
		Document docInConfirmWO = XMLUtil.createDocument("WorkOrder");
		Element eleInConfirmWO = docInConfirmWO.getDocumentElement();
		// Holds the status first seen for each shipment key during matching; the FI update step
		// reads it after confirmation.
		HashMap<String, String> shipmentStatusMap = new HashMap<String, String>();
		String strShipmentConfirmFlag = "N";
		eleInConfirmWO.setAttribute("WorkOrderKey", strWorkOrderKey);
		String strStatus = null;
		String strOrderLineKey = null;
		String strShipmentKey = null;
		
		// The clone holds only WorkOrderKey, so getWorkOrderList gets a minimal input while
		// docInConfirmWO goes on to collect product delivery children for confirmWorkOrder.
		Document docGetWOInput = (Document) docInConfirmWO.cloneNode(true);
		Document docGetWOList = CommonUtil.invokeAPI(Env,
				"global/template/api/getWorkOrderList_ConfirmWO.xml", "getWorkOrderList",
				docGetWOInput);
		// Used as input to the HDProcessFIForWOConfirm service
		String headerKey = XPathUtil.getString(docOutRecall.getDocumentElement(), "Order/@OrderHeaderKey");
		String strNodeKey = docOutRecall.getDocumentElement().getAttribute("NodeKey");
		
		
		eleInConfirmWO.setAttribute("AttemptSuccessful", "Y");
		Element eleWOProdDels = XMLUtil.createChild(eleInConfirmWO, "WorkOrderProdDeliveries");
		// Read once per work order and passed on only as ExtnHostLineForDel in the FI update
		// message.
		String strExtnHostLineFordel = XPathUtil.getString(docGetWOList, "//WorkOrders/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/Extn/@ExtnHostOrderLineReference");
		if (!YFCCommon.isStringVoid(strWorkOrderType)
				&& strWorkOrderType.equals("Sterling")) {
			// A Sterling work order is confirmed with AllProductsDelivered=Y and no per-line
			// deliveries; a Custom one gets a WorkOrderProdDelivery child per delivered line
			// below.
			eleWOProdDels.setAttribute("AllProductsDelivered", "Y");
		}
		NodeList nlWOProdDelList = docOutRecall.getElementsByTagName("WorkOrderProdDelivery");
		int iWOProdDelCount = nlWOProdDelList.getLength();
		for (int j = 0; j < iWOProdDelCount; j++) {
			Element eleProdDel = (Element) nlWOProdDelList.item(j);
			String strDeliveredQuantity = eleProdDel.getAttribute("QuantityRequired");
			if (strWorkOrderType.equals("Sterling")) {
				strDeliveredQuantity = eleProdDel.getAttribute("QuantityRequired");
			}
			// Lines with zero required quantity are skipped; an empty QuantityRequired makes
			// Double.valueOf throw and fails the whole job.
			if (Double.valueOf(strDeliveredQuantity) > 0) {
				Element eleSalesLine = XMLUtil.getChildElement(eleProdDel, "OrderLine");
				strOrderLineKey = eleSalesLine.getAttribute("OrderLineKey");
				Element eleLineExtn = XMLUtil.getChildElement(eleSalesLine, "Extn");
				String strExtnHostOrderLineref = eleLineExtn.getAttribute("ExtnHostOrderLineReference");				
				double dblExtnUOMConvQty = Double.valueOf(eleLineExtn.getAttribute("ExtnUOMConvQty"));
				double delQtyDbl = 0.0;
				// The quantity is scaled by the unit-of-measure factor and rounded to two
				// decimals, e.g. 3 × 2.5 gives "7.5", and 3 × 0.333 = 0.999 rounds to "1.0"; a
				// factor of 1 or of zero or below keeps the raw attribute string.
				if (dblExtnUOMConvQty > 0 && dblExtnUOMConvQty != 1){				
					delQtyDbl = Double.parseDouble(strDeliveredQuantity);				
					delQtyDbl = delQtyDbl*dblExtnUOMConvQty;
					delQtyDbl = Math.round(delQtyDbl*100.0)/100.0;
					strDeliveredQuantity = String.valueOf(delQtyDbl);				
				}
				String strLineNo = null;
				if ( null!=docGetWOList && docGetWOList.hasChildNodes() ){						
					// LineNo is found by matching this line's host order line reference against
					// the product deliveries returned by getWorkOrderList.
					strLineNo = XPathUtil.getString(docGetWOList, "//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[OrderLine/Extn/@ExtnHostOrderLineReference='"+strExtnHostOrderLineref+"']/@LineNo");						
				}					
				if (strWorkOrderType.equals("Custom")) {
					Element eleWOProdDel = XMLUtil.createChild(eleWOProdDels, "WorkOrderProdDelivery");
					eleWOProdDel.setAttribute("LineNo", strLineNo);
					eleWOProdDel.setAttribute("QuantityDelivered", strDeliveredQuantity);
				} 
				
				
				
				// Matching first looks for non-1400 shipments with a line for this order line
				// whose quantity equals the delivered quantity; XPath compares the number to the
				// string numerically, so a quantity of 5 matches '5.0'. Only if none match does it
				// fall back to every non-1400 shipment with a line for this order line.
				if (null != docOutGetShipmentList	&& docOutGetShipmentList.getDocumentElement().hasChildNodes()) {
					delQtyDbl = Double.parseDouble(strDeliveredQuantity);
					NodeList nlShipmentList = XPathUtil.getNodeList(docOutGetShipmentList,"Shipments/Shipment[@Status !='1400' and ShipmentLines/ShipmentLine[@OrderLineKey ='"
										+ strOrderLineKey + "' and number(@Quantity) ='"+delQtyDbl+"']]");
					int iShipmentCount = nlShipmentList.getLength();
					if(iShipmentCount == 0 ){
						nlShipmentList = XPathUtil.getNodeList(docOutGetShipmentList,"Shipments/Shipment[@Status !='1400' and ShipmentLines/ShipmentLine[@OrderLineKey ='"
								+ strOrderLineKey +"' ]]");
						iShipmentCount = nlShipmentList.getLength();
					}
					
					if(iShipmentCount > 0){					
						// Each shipment is tried in turn: an equal quantity confirms the line and
						// stops; a larger shipment quantity queues a split of the delivered
						// quantity plus a confirm and stops; a smaller positive quantity confirms
						// the whole shipment line and carries the rest on. For example, delivered
						// 10 against lines of 4 and then 8 confirms 4, leaves "6.0", then splits
						// and confirms 6 from the second.
						for (int k = 0; k < iShipmentCount; k++) {
							Element eleOutShipment = (Element) nlShipmentList.item(k);							
							// Only the first line in this shipment for the order line is used.
							Element eleShipmentLine = (Element) XPathUtil.getXpathNode(
									XMLUtil.getDocumentForElement(eleOutShipment),
									"//Shipment/ShipmentLines/ShipmentLine[@OrderLineKey='" + strOrderLineKey + "']");
							Element confirmShipmentLinesEle = null;
							Element confirmShpmtLineEle = null;
							Element splitShipmentLinesEle = null;
							Element splitShipmentLineEle = null;
							if (null!=eleShipmentLine){
								String strShipmentLineNo = eleShipmentLine.getAttribute("ShipmentLineNo");
								String strShipmentQty = eleShipmentLine.getAttribute("Quantity");
								String strShipmentLineKey = eleShipmentLine.getAttribute("ShipmentLineKey");
								strShipmentKey = eleOutShipment.getAttribute("ShipmentKey");
								strStatus = eleOutShipment.getAttribute("Status");
								// Shipments in 1400 or 9000 are not touched.
								if (null != strStatus	&& !"1400".equals(strStatus) && !"9000".equals(strStatus)) {
									// Only the first status seen per shipment is kept, so a
									// shipment hit by several order lines keeps one entry.
									if (!shipmentStatusMap.containsKey(strShipmentKey)) {
										shipmentStatusMap.put(strShipmentKey,	strStatus);
									}									
									if (Double.parseDouble(strShipmentQty) == Double.parseDouble(strDeliveredQuantity)) {
										confirmShipmentLinesEle = getConfirmShipmentLinesElement(
												multiAPIConfirmShipmentDoc, strShipmentKey);
										confirmShpmtLineEle = XMLUtil.createChild(
												confirmShipmentLinesEle, "ShipmentLine");
										confirmShpmtLineEle.setAttribute("Quantity", strDeliveredQuantity);
										confirmShpmtLineEle.setAttribute("ShipmentLineKey",	strShipmentLineKey);
										confirmShpmtLineEle.setAttribute("OrderLineKey", strOrderLineKey);
										strShipmentConfirmFlag = "Y";
										break;
									} else if (Double.parseDouble(strShipmentQty) > Double.parseDouble(strDeliveredQuantity)) {										
										
										splitShipmentLinesEle = getSplitShipmentLinesElement(multiAPISpliShipmentDoc,strShipmentKey);
										splitShipmentLineEle = XMLUtil.createChild(splitShipmentLinesEle,"ShipmentLine");
										splitShipmentLineEle.setAttribute("Quantity", strDeliveredQuantity);
										splitShipmentLineEle.setAttribute("ShipmentLineNo",strShipmentLineNo);
										splitShipmentLineEle.setAttribute("ShipmentLineKey",strShipmentLineKey);
										
										confirmShipmentLinesEle = getConfirmShipmentLinesElement(multiAPIConfirmShipmentDoc,strShipmentKey);
										confirmShpmtLineEle = XMLUtil.createChild(confirmShipmentLinesEle,"ShipmentLine");
										confirmShpmtLineEle.setAttribute("Quantity", strDeliveredQuantity);
										confirmShpmtLineEle.setAttribute("ShipmentLineKey",strShipmentLineKey);
										confirmShpmtLineEle.setAttribute("OrderLineKey", strOrderLineKey);
										strShipmentConfirmFlag = "Y";
										break;
									} else if (Double.parseDouble(strShipmentQty) > 0	&& Double.parseDouble(strShipmentQty) < Double.parseDouble(strDeliveredQuantity)) {
										confirmShipmentLinesEle = getConfirmShipmentLinesElement(multiAPIConfirmShipmentDoc, strShipmentKey);
										confirmShpmtLineEle = XMLUtil.createChild(confirmShipmentLinesEle,	"ShipmentLine");
										confirmShpmtLineEle.setAttribute("Quantity", strShipmentQty);
										confirmShpmtLineEle.setAttribute("ShipmentLineKey", strShipmentLineKey);
										confirmShpmtLineEle.setAttribute("OrderLineKey", strOrderLineKey);
										// The remaining quantity is kept as a double string, e.g.
										// 10 - 4 becomes "6.0", and is compared against the next
										// shipment's line.
										strDeliveredQuantity = String.valueOf(Double.parseDouble(strDeliveredQuantity)- Double.parseDouble(strShipmentQty));
										}
									}
								}
							}
						}					
					}				
				}
	
		}
		Document docOut = null;
		Document splitShipmentDocOut = null;
		
			// Adds split entries for shipments whose confirmed lines do not cover all of their
			// positive lines; this must run before the split call so those lines move to a target
			// shipment too.
			debug("multiAPI inDoc : " + multiAPISpliShipmentDoc);
			resuidualShipmentAlloction(multiAPISpliShipmentDoc,
					multiAPIConfirmShipmentDoc, docOutGetShipmentList);
			// multiApi is called for the split only when at least one split was queued.
			if(multiAPISpliShipmentDoc.getDocumentElement().hasChildNodes()){
				splitShipmentDocOut = CommonUtil.invokeAPI(Env, "multiApi", multiAPISpliShipmentDoc);
			}
			

		// The split output carries the new target shipment keys; the confirm entries are rewritten
		// to them so confirmShipment acts on the split-off shipment and not on the source.
		if (!YFCCommon.isVoid(splitShipmentDocOut)
				&& splitShipmentDocOut.getDocumentElement().hasChildNodes()) {
			updateMultiAPIConfirmShipmentDoc(multiAPIConfirmShipmentDoc,
					splitShipmentDocOut);
		}

		// Every later step, including confirmWorkOrder, runs only when at least one
		// confirmShipment entry was queued, so a work order with no matching shipment lines stays
		// unconfirmed in this run.
		if (null != eleInMultiAPI && eleInMultiAPI.hasChildNodes()) {
			CommonUtil.invokeAPI(Env, "multiApi", multiAPIConfirmShipmentDoc);
			// Invoking service HDProcessFIForWOConfirm
			NodeList shipmentNL = XPathUtil.getNodeList(multiAPIConfirmShipmentDoc, "//MultiApi/API/Input/Shipment");
			Element shipmentElement = null;
			String confirmShipmentKey = null;
			if (null != shipmentNL) {
				int length = shipmentNL.getLength();
				for (int i = 0; i < length; i++) {
					shipmentElement = (Element) shipmentNL.item(i);
					confirmShipmentKey =shipmentElement.getAttribute("ShipmentKey");
					if (!shipmentStatusMap.isEmpty() && shipmentStatusMap.containsKey(confirmShipmentKey)){
						strStatus = shipmentStatusMap.get(confirmShipmentKey);
						// The FI update is posted only for shipments recorded in status 1100.70 or
						// 1100.70.100.
						if("1100.70".equals(strStatus) || "1100.70.100".equals(strStatus)){
							Document docFIForWOConfirmation = XMLUtil.createDocument("FIUpdate");
							Element eleFIForWOConfirmation	= docFIForWOConfirmation.getDocumentElement();
							eleFIForWOConfirmation.setAttribute("NodeKey", strNodeKey);
							eleFIForWOConfirmation.setAttribute("HeaderKey", headerKey);
							eleFIForWOConfirmation.setAttribute("ExtnHostLineForDel", strExtnHostLineFordel);
							eleFIForWOConfirmation.setAttribute("Status", strStatus);
							eleFIForWOConfirmation.setAttribute("ConfirmShipmentKey", confirmShipmentKey);
							CommonUtil.invokeService(Env, "HDProcessFIForWOConfirm", docFIForWOConfirmation);
						}
					}
				}
			}

			// For a Custom work order with at least one matched line, the job element gets the
			// Sterling key and the recalled work order key, and the custom work order is moved to
			// 1400.
			if (null != strWorkOrderType && strWorkOrderType.equals("Custom") && strShipmentConfirmFlag.equals("Y")) {
				String strRelatedWorkOrderKey = docOutRecall.getDocumentElement().getAttribute("WorkOrderKey");				
				eleWorkOrder.setAttribute("SterlingWOKey", strWorkOrderKey);
				eleWorkOrder.setAttribute("RelatedWorkOrderKey", strRelatedWorkOrderKey);
				HDGetResponseFromTracs updateCustom = new HDGetResponseFromTracs();
				updateCustom.updateCustomWO(Env, eleWorkOrder, "Status","1400", "Monitor", "WO_CONFIRM_AGENT");
			}

			// Custom work orders are confirmed only when per-line deliveries were added; Sterling
			// ones always are. The deferral is then built from the same confirm input combined
			// with the recall output.
			if ((null != eleWOProdDels && eleWOProdDels.hasChildNodes()) || strWorkOrderType.equals("Sterling")) {
				docOut = CommonUtil.invokeAPI(Env, "confirmWorkOrder", docInConfirmWO);
				HDConfirmWODeferral hdConfirmWODeferral = new HDConfirmWODeferral();
				hdConfirmWODeferral.modifyWOInput(docInConfirmWO, docOutRecall);
				hdConfirmWODeferral.sendDeferral(Env,docInConfirmWO);
				isConfirmed = true;
			}
		}	
		

		// After confirmation the shipments are read again; each confirmed shipment now in 1400 is
		// enriched with release data and posted to the inventory update queue.
		if(isConfirmed){
			Document docInShipmentList = XMLUtil.createDocument("Shipment");
			Element eleInShipmentList = docInShipmentList.getDocumentElement();
			eleInShipmentList.setAttribute("WorkOrderKey", strWorkOrderKey);
			eleInShipmentList.setAttribute("ShipNode", strNodeKey);
			Document docGetShipmentList = CommonUtil.invokeAPI(Env, "global/template/api/getShipmentList_Util.xml", "getShipmentList", docInShipmentList);
			if (null != docGetShipmentList	&& docGetShipmentList.getDocumentElement().hasChildNodes()) {
				String strExtnHostOrderLineReference = null;
				String strExtnHostUserID = null;
				String strExtnSKUCode = null;
				String strExtnSystemLocationReference = null;
				String strExtnTransactionType = null;
				String strShipNode = null;
				// Every shipment line posted to the queue carries this fixed reason code.
				String strExtnReleaseReasonCode = "DeliveryConfirmed";	
				
				Element eleWorkOrderExtn = XMLUtil.getChildElement(docOutRecall.getDocumentElement(), "Extn");
				String strExtnHostOrderRef = eleWorkOrderExtn.getAttribute("ExtnHostOrderReference");
				
				
				NodeList  shipmentNL = XPathUtil.getNodeList(multiAPIConfirmShipmentDoc, "//MultiApi/API/Input/Shipment");
				Element shipmentElement = null;
				String confirmShipmentKey = null;
				if (null != shipmentNL) {
					int length = shipmentNL.getLength();
					for (int i = 0; i < length; i++) {				
						shipmentElement = (Element) shipmentNL.item(i);
						confirmShipmentKey = shipmentElement.getAttribute("ShipmentKey");
						
						NodeList nlShipment = XPathUtil.getXpathNodeList(docGetShipmentList,
								"//Shipments/Shipment[@Status='1400' and @ShipmentKey= '"+ confirmShipmentKey + "']");
						
						int shipmentCount = nlShipment.getLength();				
						for (int k = 0; k < shipmentCount; k++) {
							Element eleShipment = (Element) nlShipment.item(k);
							strShipNode = eleShipment.getAttribute("ShipNode");
							NodeList nlShipmentLine = XPathUtil.getNodeList(eleShipment,
									"ShipmentLines/ShipmentLine");
							int shipmentLineCount = nlShipmentLine.getLength();
							for (int j = 0; j < shipmentLineCount; j++) {
								Element eleShipmentLine = (Element) nlShipmentLine.item(j);
								strOrderLineKey = eleShipmentLine.getAttribute("OrderLineKey");
								Element eleOrderLine = (Element) XPathUtil.getXpathNode(docOutRecall,
										"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine[@OrderLineKey='"
												+ strOrderLineKey + "']");
								// When the order line is not found in the recall output, the Extn
								// values stay as set for the previous line, or null for the first
								// line.
								if (eleOrderLine != null) {
									Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine,
											"Extn");
									strExtnHostOrderLineReference = eleOrderLineExtn
											.getAttribute("ExtnHostOrderLineReference");
									strExtnHostUserID = eleOrderLineExtn.getAttribute("ExtnHostUserID");
									strExtnSKUCode = eleOrderLineExtn.getAttribute("ExtnSKUCode");
									// The system location reference and the shipment's inventory
									// location both come from the shipment's ShipNode.
									strExtnSystemLocationReference = strShipNode;
									strExtnTransactionType = "RELEASE";
								}
								Element eleShipmentLineExtn = XMLUtil.getChildElement(eleShipmentLine, "Extn", true);
								eleShipmentLineExtn.setAttribute("ExtnHostOrderLineReference",strExtnHostOrderLineReference);
								eleShipmentLineExtn.setAttribute("ExtnHostUserID",strExtnHostUserID);
								eleShipmentLineExtn.setAttribute("ExtnSKUCode",strExtnSKUCode);
								eleShipmentLineExtn.setAttribute("ExtnSystemLocationReference",strExtnSystemLocationReference);
								eleShipmentLineExtn.setAttribute("ExtnTransactionType",strExtnTransactionType);
								eleShipmentLineExtn.setAttribute("ExtnReleaseReasonCode",strExtnReleaseReasonCode);
							}
							Element eleGetShipmentExtn = XMLUtil.getChildElement(eleShipment, "Extn", true);
							eleGetShipmentExtn.setAttribute("ExtnDerivedTransactionType","RELEASE");
							eleGetShipmentExtn.setAttribute("ExtnHostOrderReference",strExtnHostOrderRef);
							eleGetShipmentExtn.setAttribute("ExtnInventoryLocation", strShipNode);
							Document docShipmentIn = XMLUtil.getDocumentForElement(eleShipment);
							debug(" Input Message to InventoryAdjustment Queue :: "	+ XMLUtil.getXMLString(docShipmentIn));
							// One queue message is posted per shipment, holding all its enriched
							// lines.
							CommonUtil.invokeService(Env, "HDPostInputToInvUpdQ", docShipmentIn);
						}
					}
				}
				
							
			}
		}
		debug("End of confirmShipmentForWOConfirm method");
		
		
		
		
		
		// The delivery notification is gated by the ECC_TRIGGERS common code SVS-5-1000-1 being Y,
		// a confirmWorkOrder output and isConfirmed.
		String codeValue = CommonUtil.getCommonCodeValue(Env,"ECC_TRIGGERS","SVS-5-1000-1");		
		if(!YFCCommon.isVoid(codeValue) && "Y".equals(codeValue) && !YFCCommon.isVoid(docOut) && isConfirmed){
			Element recallOutEle = docOutRecall.getDocumentElement();
			String strServiceItemGroupCode = recallOutEle.getAttribute("ServiceItemGroupCode");
			String isDMSCall = XPathUtil.getString(docOutRecall, "//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
			String strWOStatus = recallOutEle.getAttribute("Status");
			Element extnEle = XMLUtil.getChildElement(recallOutEle, "Extn");
			String strHostOrderRef = extnEle.getAttribute("ExtnHostOrderReference");
			// Work orders whose dispatch system owner is DMS also post HDPostWorkOrderUpdateMsg
			// with only the WorkOrderNo.
			if(isDMSCall!= null && !isDMSCall.equals("")){
				if("DMS".equals(isDMSCall)){
				debug("Inside My Account Info block");
				
				Document inputPostService = XMLUtil.createDocument("WorkOrder");
				Element elePostService = inputPostService.getDocumentElement();
				elePostService.setAttribute("WorkOrderNo", strWorkOrderNo);
				CommonUtil.invokeService(Env,"HDPostWorkOrderUpdateMsg",inputPostService);
				}

			}
			String strWOOverrideType  = extnEle.getAttribute("ExtnWOOverrideType");
			// The ECC notification is skipped for Backhaul or FlyBy override types and for service
			// item group PS.
			if(sendFlyByBackhaulNotfiyForWOConfirm(Env,strWorkOrderNo,strWOOverrideType) && !("PS".equals(strServiceItemGroupCode))	&& isConfirmed){
			Document createNotificationECCDoc = XMLUtil.createDocument("CreateNotificationECC");
			Element eleCreateNotificationECC = createNotificationECCDoc.getDocumentElement();
			eleCreateNotificationECC.setAttribute("HostOrderRef", strHostOrderRef);
			eleCreateNotificationECC.setAttribute("TriggerId","SVS-5-1000-1");
			eleCreateNotificationECC.setAttribute("OrderHeaderKey", null);
			eleCreateNotificationECC.setAttribute("POHeaderKey", null);
			eleCreateNotificationECC.setAttribute("WillCallKey", null);
			eleCreateNotificationECC.setAttribute("WillCallNo", null);
			eleCreateNotificationECC.setAttribute("WorkOrderNo",strWorkOrderNo);
			eleCreateNotificationECC.setAttribute("POLinesList", null);
			eleCreateNotificationECC.setAttribute("SalesLinesList", null);
			// The trigger is raised at delivery level for this work order, identified by its host
			// order reference and WorkOrderNo.
			eleCreateNotificationECC.setAttribute("TriggerLevel","DELIVERY");
			CommonUtil.invokeService(Env, "HDProcessECCTrigger", createNotificationECCDoc);
			}

		}
		
		return strShipmentConfirmFlag;
	}

	/**
	 * For each shipment in the confirm document, compares its count of positive-quantity confirm
	 * lines with the count of positive lines on the original shipment. If they differ, or the
	 * shipment already has a split entry, every confirmed line not yet in the split document is
	 * added there with its confirmed quantity. Example: a shipment with lines L1 (5) and L2 (3),
	 * of which only L1 is confirmed for 5, gives counts 1 and 2, so a split line for L1 with
	 * quantity 5 is added.
	 */
	private void resuidualShipmentAlloction(Document multiAPISplitShipmentDoc,
			Document multiAPIConfirmShipmentDoc, Document docOutGetShipmentList)
			throws Exception {
		NodeList shipmentNL = XPathUtil.getNodeList(multiAPIConfirmShipmentDoc,
				"//MultiApi/API/Input/Shipment");
		Element shipmentElement = null;
		String confirmShipmentKey = null;
		Element splitShipmentLinesEle = null;
		Element splitShipmentLineEle = null;
		boolean isSplitShipment = false;
		boolean splitReqd = false;
		if (null != shipmentNL) {
			int length = shipmentNL.getLength();
			int origShipmentLineLenght = 0;
			int confirmShipmentLineList = 0;
			for (int i = 0; i < length; i++) {

				// Both flags are reset for each shipment so one shipment's split decision does not
				// carry to the next.
				isSplitShipment = false;
				splitReqd = false;
				shipmentElement = (Element) shipmentNL.item(i);
				confirmShipmentKey = shipmentElement
						.getAttribute("ShipmentKey");

				// XPath 1.0 turns both sides of > into numbers, so lines with a quantity of zero
				// are left out of the count.
				NodeList ConfirmShipmentLineNode = XPathUtil
				.getXpathNodeList(multiAPIConfirmShipmentDoc,
						"//MultiApi/API/Input/Shipment[@ShipmentKey= '"
								+ confirmShipmentKey
								+ "']/ShipmentLines/ShipmentLine[@Quantity >'"
										+ "0" + "']");

				String strSplitShipmentKey = XPathUtil
				.getString(
						multiAPISplitShipmentDoc,
						"//MultiApi/API/Input/SplitShipment/Source/Shipment[@ShipmentKey= '"
								+ confirmShipmentKey + "']/@ShipmentKey");
				
				NodeList shipmentLineNode =XPathUtil
				.getXpathNodeList(docOutGetShipmentList,
						"Shipments/Shipment[@ShipmentKey= '"
								+ confirmShipmentKey
								+ "']/ShipmentLines/ShipmentLine[@Quantity >'"
										+ "0" + "']");
				origShipmentLineLenght = shipmentLineNode.getLength();
				
				
				
				confirmShipmentLineList = ConfirmShipmentLineNode.getLength();
				if( origShipmentLineLenght != confirmShipmentLineList)
					splitReqd = true;
				// A split entry queued during matching forces every other confirmed line of the
				// same shipment into the split as well.
				if (!YFCCommon.isStringVoid(strSplitShipmentKey)) {
					isSplitShipment  = true;
				} 
				
				
				if (confirmShipmentLineList > 0) {
					for (int j = 0; j < confirmShipmentLineList; j++) {
						Element shipmentLIneElement = (Element) ConfirmShipmentLineNode
								.item(j);
						String strQuantity = shipmentLIneElement
								.getAttribute("Quantity");
						String strConfirmShipmentLineKey = shipmentLIneElement
								.getAttribute("ShipmentLineKey");
						
						String strOriginalShipmentQty = XPathUtil
						.getString(
								docOutGetShipmentList,
								"Shipments/Shipment[@ShipmentKey= '"
										+ confirmShipmentKey
										+ "']/ShipmentLines/ShipmentLine[@ShipmentLineKey ='"
										+ strConfirmShipmentLineKey
										+ "']/@Quantity");
												
						NodeList SplitShipmentLineNode = null;
						if (isSplitShipment || splitReqd) {
							SplitShipmentLineNode = XPathUtil
							.getXpathNodeList(
									multiAPISplitShipmentDoc,
									"//MultiApi/API/Input/SplitShipment/Source/Shipment[@ShipmentKey= '"
											+ confirmShipmentKey
											+ "']/ShipmentLines/ShipmentLine[@ShipmentLineKey ='"
											+ strConfirmShipmentLineKey + "']");
							// Lines already queued for splitting during matching keep their
							// existing entry with its ShipmentLineNo; only missing lines are
							// added, and those carry just Quantity and ShipmentLineKey.
							if (SplitShipmentLineNode.getLength() == 0) {
								splitShipmentLinesEle = getSplitShipmentLinesElement(
										multiAPISplitShipmentDoc,
										confirmShipmentKey);
								splitShipmentLineEle = XMLUtil.createChild(
										splitShipmentLinesEle, "ShipmentLine");
								splitShipmentLineEle.setAttribute("Quantity",
										strQuantity);
								splitShipmentLineEle.setAttribute(
										"ShipmentLineKey",
										strConfirmShipmentLineKey);
							}
						}
					}
				}

			}
		}

	}

	/**
	 * Returns false only when the override type equals Backhaul or FlyBy, ignoring case; null,
	 * empty or any other value gives true, and a caught exception leaves it true.
	 */
	public boolean sendFlyByBackhaulNotfiyForWOConfirm(YFSEnvironment aEnvironment,String strWorkOrderNo,String strWOOverrideType) {				
		boolean sendnotification = true;
		try {
			Document docInWOList = XMLUtil.createDocument("WorkOrder");
			Element eleInWOList = docInWOList.getDocumentElement();
			eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);			
			
			
			
			if (strWOOverrideType != null
					&& !strWOOverrideType.equals("")) {
				if (strWOOverrideType.equalsIgnoreCase("Backhaul")
						|| strWOOverrideType.equalsIgnoreCase("FlyBy")) {
					sendnotification = false;
					return sendnotification;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		debug("sendFlyByBackhaulnotification CurrentWorkOrderNo :" + strWorkOrderNo + " return "+ sendnotification);
		return sendnotification;
	}

	/**
	 * Finds or creates the confirmShipment API entry for a shipment key, so lines from several
	 * order lines build up under one entry per shipment; returns its ShipmentLines element for the
	 * caller to append to.
	 */
	private Element getConfirmShipmentLinesElement(Document multiAPIInputDoc, String shipmentKeyString) throws Exception {
		mLogger.beginTimer("getConfirmShipmentLinesElement - Start");
		Node confirmShipmentNode = XPathUtil.getXpathNode(multiAPIInputDoc,
				"MultiApi/API[@Name='confirmShipment']/Input/Shipment[@ShipmentKey = '" + shipmentKeyString + "']");
		Element confirmShipmentLinesEle = null;
		if (YFCObject.isVoid(confirmShipmentNode)) {
			Element multiAPIInputEle = multiAPIInputDoc.getDocumentElement();
			Element eleAPI = XMLUtil.createChild(multiAPIInputEle, "API");
			eleAPI.setAttribute("Name", "confirmShipment");
			Element inputEle = XMLUtil.createChild(eleAPI, "Input");
			Element eleShipment = XMLUtil.createChild(inputEle, "Shipment");
			eleShipment.setAttribute("ShipmentKey", shipmentKeyString);
			confirmShipmentLinesEle = XMLUtil.createChild(eleShipment, "ShipmentLines");
		} else {
			Element confirmShipmentElement = (Element) confirmShipmentNode;
			confirmShipmentLinesEle = XMLUtil.getChildElement(confirmShipmentElement, "ShipmentLines");
		}
		mLogger.endTimer("getConfirmShipmentLinesElement - End");
		return confirmShipmentLinesEle;
	}

	/**
	 * Same find-or-create as the confirm helper, for a splitShipment entry under
	 * SplitShipment/Source, one per source shipment key.
	 */
	private Element getSplitShipmentLinesElement(Document multiAPIInputDoc, String shipmentKeyString) throws Exception {
		mLogger.beginTimer("getSplitShipmentLinesElement - Start");
		Node splitShipmentNode = XPathUtil.getXpathNode(multiAPIInputDoc,
				"MultiApi/API[@Name='splitShipment']/Input/SplitShipment/Source/Shipment[@ShipmentKey = '"
						+ shipmentKeyString + "']");
		Element splitShipmentLinesEle = null;

		if (YFCObject.isVoid(splitShipmentNode)) {
			Element multiAPIInputEle = multiAPIInputDoc.getDocumentElement();
			Element eleAPI = XMLUtil.createChild(multiAPIInputEle, "API");
			eleAPI.setAttribute("Name", "splitShipment");
			Element inputEle = XMLUtil.createChild(eleAPI, "Input");
			Element splitShipEle = XMLUtil.createChild(inputEle, "SplitShipment");
			Element sourceEle = XMLUtil.createChild(splitShipEle, "Source");
			Element eleShipment = XMLUtil.createChild(sourceEle, "Shipment");
			eleShipment.setAttribute("ShipmentKey", shipmentKeyString);
			splitShipmentLinesEle = XMLUtil.createChild(eleShipment, "ShipmentLines");
		} else {
			Element splitShipmentElement = (Element) splitShipmentNode;
			splitShipmentLinesEle = XMLUtil.getChildElement(splitShipmentElement, "ShipmentLines");
		}
		mLogger.endTimer("getSplitShipmentLinesElement - End");
		return splitShipmentLinesEle;
	}

	/**
	 * For each splitShipment result, moves the confirm entry of the source shipment to the target
	 * shipment key, then points each confirm line at the target's shipment line with the same
	 * OrderLineKey. It expects a confirm entry for every split source key.
	 */
	private void updateMultiAPIConfirmShipmentDoc(Document multiAPIConfirmShipmentDoc, Document outDoc) throws Exception {
		mLogger.beginTimer("updateMultiAPIConfirmShipmentDoc - Start");
		NodeList shipmentNodeList = XPathUtil.getXpathNodeList(outDoc, "MultiApi/API[@Name='splitShipment']");
		if (null != shipmentNodeList && shipmentNodeList.getLength() > 0) {
			for (int i = 0; i < shipmentNodeList.getLength(); i++) {
				Element apiElement = (Element) shipmentNodeList.item(i);
				Element sourceShipmentElement = (Element) XPathUtil.getXpathNode(
						XMLUtil.getDocumentForElement(apiElement), "API/Output/SplitShipment/Source/Shipment");
				String sourceShipmentKey = sourceShipmentElement.getAttribute("ShipmentKey");
				Element confirmShipmentElement = (Element) XPathUtil.getXpathNode(multiAPIConfirmShipmentDoc,
						"MultiApi/API[@Name='confirmShipment']/Input/Shipment[@ShipmentKey='" + sourceShipmentKey + "']");
				Element targetShipmentElement = (Element) XPathUtil.getXpathNode(
						XMLUtil.getDocumentForElement(apiElement), "API/Output/SplitShipment/Target/Shipment");
				String targetShipmentKey = targetShipmentElement.getAttribute("ShipmentKey");
				// The key is changed before the line lookup below, because that lookup finds the
				// confirm entry by the target key.
				confirmShipmentElement.setAttribute("ShipmentKey", targetShipmentKey);
				XMLUtil.getChildElement(targetShipmentElement, "ShipmentLines");
				NodeList shipmentLinesList = XPathUtil
						.getXpathNodeList(outDoc,
								"MultiApi/API[@Name='splitShipment']/Output/SplitShipment/Target/Shipment[@ShipmentKey='"
										+ targetShipmentKey + "']/ShipmentLines/ShipmentLine[@Quantity >'0" + "']");
				int noOfShipmentLines = shipmentLinesList.getLength();
				for (int j = 0; j < noOfShipmentLines; j++) {
					Element shipmentLineElement = (Element) shipmentLinesList.item(j);
					String shipmentLineKey = shipmentLineElement.getAttribute("ShipmentLineKey");
					String orderLineKey = shipmentLineElement.getAttribute("OrderLineKey");
					// The expression starts with //, so it searches the whole confirm document,
					// not just confirmShipmentElement; confirm lines with no positive target line
					// keep their source ShipmentLineKey.
					Element confirmShipmentLine = (Element) XPathUtil.getNode(confirmShipmentElement, "//Shipment[@ShipmentKey='"
							+ targetShipmentKey + "']/ShipmentLines/ShipmentLine[@OrderLineKey='" + orderLineKey + "']");
					if (null != confirmShipmentLine) {
						confirmShipmentLine.setAttribute("ShipmentLineKey", shipmentLineKey);
					}
				}
			}
		}
		mLogger.endTimer("updateMultiAPIConfirmShipmentDoc - End");
	}

	/**
	 * Builds a single-line splitShipment input moving the given quantity to a target at the same
	 * ship node, calls the API directly and returns the target shipment key read from the output.
	 */
	private String splitShipment(YFSEnvironment Env, Element eleOutShipment, Element eleShipmentLine,
			String strDeliveredQuantity) throws Exception {
		debug("Entering into  splitShipment method");
		String strShipmentKey = eleOutShipment.getAttribute("ShipmentKey");
		String strShipmentLineNo = eleShipmentLine.getAttribute("ShipmentLineNo");
		String strShipNode = eleOutShipment.getAttribute("ShipNode");
		Document docInSplitShipment = XMLUtil.createDocument("SplitShipment");
		Element eleInSplitShipment = docInSplitShipment.getDocumentElement();
		Element eleInSource = XMLUtil.createChild(eleInSplitShipment, "Source");
		Element eleSourceShipment = XMLUtil.createChild(eleInSource, "Shipment");
		eleSourceShipment.setAttribute("ShipmentKey", strShipmentKey);
		Element eleSourceShipmentLines = XMLUtil.createChild(eleSourceShipment, "ShipmentLines");
		Element eleSourceShipmentLine = XMLUtil.createChild(eleSourceShipmentLines, "ShipmentLine");
		eleSourceShipmentLine.setAttribute("ShipmentLineNo", strShipmentLineNo);
		eleSourceShipmentLine.setAttribute("Quantity", strDeliveredQuantity);
		Element eleInTarget = XMLUtil.createChild(eleInSplitShipment, "TARGET");
		Element eleTargetShipment = XMLUtil.createChild(eleInTarget, "Shipment");
		eleTargetShipment.setAttribute("ShipNode", strShipNode);
		Document docOutSplitShipment = CommonUtil.invokeAPI(Env, "global/template/api/splitShipment_WO.xml",
				"splitShipment", docInSplitShipment);
		String strTargetShipmentKey = ((Element) XPathUtil.getXpathNode(docOutSplitShipment,
				"//SplitShipment/Target/Shipment")).getAttribute("ShipmentKey");
		debug("End of  splitShipment method");
		mLogger.beginTimer("HDWOConfirmAgent - End");
		return strTargetShipmentKey;
	}

	/**
	 * Checks the flag cached at class load before logging.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
