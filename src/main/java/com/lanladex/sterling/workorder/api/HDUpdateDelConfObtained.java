/*
 * Confirms delivery of work orders and moves the linked sales order lines to matching statuses.
 * updateStatus takes each input WorkOrder down one of two paths: when HDGetCustomWOList finds no
 * linked custom record it works on the platform work order, otherwise on the custom record and on
 * the platform order named by its SterlingWOKey. Either path compares delivered quantities with
 * required ones, then queues changeWorkOrderStatus or modifyWorkOrder calls in one shared MultiApi
 * document, or splits the order when delivery is partial. The batched outputs feed
 * updateSOQtyForSterlingWO, and the sales order methods share allocateRelease for lines spread
 * over several release statuses.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.recall.api.HDRecallAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.ArrayList;
import java.util.HashSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * HDUpdateDelConfObtained class used to Update Delivery confirmation for Sterling and Custom work orders.
 *
 */
public class HDUpdateDelConfObtained extends HDBaseCustomAPI {
	 /**
	  * Shared by every instance; all logging goes through debug() at the end of the class.
	  */
	 private static YFCLogCategory mLogger = YFCLogCategory.instance(HDUpdateDelConfObtained.class);
	 /**
	  * Read once when the class loads, so a later change to the log level does not change what
	  * debug() writes.
	  */
	 private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 *
	 * This method is used to update work orders for delivery confirmation.
	 */
	public Document updateStatus(YFSEnvironment aEnvironment, Document docInWOUpdate) throws Exception {
		// The input root carries UserId and one or more WorkOrder elements, each with WorkOrderNo,
		// EnterpriseCode, NodeKey, an optional Extn and WorkOrderProdDelivery lines. The result is
		// a WorkOrders document with one recalled WorkOrder per handled order, unless the DMS case
		// near the end replaces it with a single recalled order.
		debug("updateStatus method -Starts");

		Element eleWOUpdate = docInWOUpdate.getDocumentElement();
		// Passed on to the split calls and to the custom status audit, not checked here.
		String strUserId = eleWOUpdate.getAttribute("UserId");
		Document docOutSterlingWOList = null;
		Document docOutGetCustomWOList = null;
		Document docTemp = null;
		// Turns to Y once any platform work order is queued for changeWorkOrderStatus; only then
		// are sales order quantities moved after the final batch call.
		String strInvokeSalesUpdate = "N";

		// getElementsByTagName searches all descendants, so WorkOrder elements at any depth under
		// the root are handled, in document order.
		NodeList nlWOList = eleWOUpdate.getElementsByTagName("WorkOrder");
		int iWOCount = nlWOList.getLength();
		HashSet<String> hsWONoList = new HashSet<String>();

		// Shared batch for the whole call: platform changes for all work orders are queued here
		// and sent together after the loop, unless a fully delivered custom work order sends the
		// batch early.
		Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
		Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
		// Collects the output of every multiApi call made from the shared batch, so the sales
		// order update after the loop sees outputs from both the early and the final calls.
		Document docOutSent = XMLUtil.createDocument("MultiApi");

		/*
		 * Creating output document for response and adding WorkOrder element for each workOrder
		 */

		Document docOutResponse = XMLUtil.createDocument("WorkOrders");
		Element eleOutResponse = docOutResponse.getDocumentElement();

		// Keys whose pending delivery confirmation alerts are closed after the loop: the platform
		// WorkOrderKey for platform orders that reach the status check, and the
		// RelatedWorkOrderKey for fully delivered custom orders.
		ArrayList<String> alWorkOrderKey = new ArrayList<String>();
		for (int i = 0; i < iWOCount; i++) {
			Element eleWorkOrder = (Element) nlWOList.item(i);
			// Set on the input element itself, so every copy made from it below (alert service,
			// split, recall, batched status change) starts with this TransactionId.
			eleWorkOrder.setAttribute("TransactionId", "DeliveryConfirmation");
			HDUpdateWorkOrder convertQty = new HDUpdateWorkOrder();
			// Receives the whole input document, not just this WorkOrder, and runs again on each
			// pass of the loop.
			convertQty.updateLineQtyToBaby(aEnvironment,docInWOUpdate);
			String strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
			String strEntCode = eleWorkOrder.getAttribute("EnterpriseCode");
			String strNodeKey = eleWorkOrder.getAttribute("NodeKey");
			Element eleWorkOrderExtn = XMLUtil.getChildElement(eleWorkOrder, "Extn", true);
			String strExtnModifySrcRef = "";
			String strActualDeliveryDate="";
			// Both values stay empty when there is no Extn; an empty ExtnActualDeliveryDate later
			// means no modifyWorkOrder is queued for a platform order.
			if(eleWorkOrderExtn!=null)
			{   
				strExtnModifySrcRef = eleWorkOrderExtn.getAttribute("ExtnModifySrcProcess");
				strActualDeliveryDate=eleWorkOrderExtn.getAttribute("ExtnActualDeliveryDate");
			}

			// Runs with a copy of the WorkOrder taken before the line references below are added,
			// once per input work order, before any lookup can throw.
			CommonUtil.invokeService(aEnvironment,"HDCloseAlertWO_PendingDeliveryConfirmation",XMLUtil.getDocumentForElement(eleWorkOrder));

			hsWONoList.add(strWorkOrderNo);

			Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
			eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);
			// An output root with no child elements means no custom record is linked to this work
			// order number, which selects the platform path below.
			docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
			Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();

			// No custom work order found: use the getWorkOrderList API for the Sterling work order.
			if(!eleOutGetCustomWOList.hasChildNodes()){      		
				Document docInWOList = XMLUtil.createDocument("WorkOrder");
				Element eleInWOList = docInWOList.getDocumentElement();
				eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
				eleInWOList.setAttribute("EnterpriseCode", strEntCode);
				eleInWOList.setAttribute("NodeKey", strNodeKey);
				// Looks the work order up by number, enterprise and node with the delivery
				// template, which the later code reads for line numbers, OrderLine quantities,
				// WorkOrderKey and Status.
				docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInWOList);

				// Walks every WorkOrderProdDelivery in the whole input, not only this work order's
				// lines, so with several WorkOrders a line whose LineNo also exists in this order
				// gets this order's reference.
				NodeList nlWOProdDelList = docInWOUpdate.getElementsByTagName("WorkOrderProdDelivery");
				int iWOProdDelCount = nlWOProdDelList.getLength();
				for (int j = 0; j < iWOProdDelCount; j++) {
					Element eleInWOProdDel = (Element) nlWOProdDelList.item(j);
					String strLineNo = eleInWOProdDel.getAttribute("LineNo");
					if (null != docOutSterlingWOList && docOutSterlingWOList.getDocumentElement().hasChildNodes()) {
						// Picks the platform line with the same LineNo; for example an input line
						// with LineNo 2 takes its ExtnHostOrderLineReference from the platform
						// line whose LineNo is 2.
						Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,"//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='" + strLineNo + "']");
						if (null != eleOutWOProdDel) {
							/*** Map Order line reference from GC to Sterling ****/
							Element eleOutWOProdDelExtn = XMLUtil.getChildElement(eleOutWOProdDel,"Extn");
							if(eleOutWOProdDelExtn!=null)
							{
								String strExtnHostOrderLine = eleOutWOProdDelExtn.getAttribute("ExtnHostOrderLineReference");
								Element eleInProdDelExtn = XMLUtil.getChildElement(eleInWOProdDel,"Extn",true);
								// Writing the reference onto the input line lets the later steps
								// that copy the input, such as addEvent, the split and the batched
								// status change, carry it.
								eleInProdDelExtn.setAttribute("ExtnHostOrderLineReference",strExtnHostOrderLine);
								// Also copied onto the WorkOrder element when it has an Extn; with
								// several matching lines the last one processed wins.
								if(eleWorkOrderExtn!=null)
									eleWorkOrder.setAttribute("ExtnHostOrderLineReference",strExtnHostOrderLine);
							}
						}
					}
				}

				// Adding the transaction Extn.
				HDUpdateWorkOrder addEvent = new HDUpdateWorkOrder();			
				// Records the delivery event with mode D, passing the custom list output, which on
				// this path has no child records.
				addEvent.addEvent(aEnvironment, XMLUtil.getDocumentForElement(eleWorkOrder), docOutGetCustomWOList, docOutSterlingWOList,"D");
				// A work order number with no matching platform work order ends in error
				// EXTN_20047 in the else branch below.
				if (strWorkOrderNo.length() > 0 && docOutSterlingWOList.getDocumentElement().hasChildNodes()) {
					// AllProductsDelivered is stored on WorkOrderProdDeliveries of the input so
					// updateSOQtyForSterlingWO can read it later from the same input document.
					String strAllProductsDelivered = getAllProductsDeliveredValueForSterlingWO(XMLUtil.getDocumentForElement(eleWorkOrder), docOutSterlingWOList);
					XMLUtil.getChildElement(eleWorkOrder, "WorkOrderProdDeliveries").setAttribute("AllProductsDelivered", strAllProductsDelivered);

					// Only the first WorkOrder of the list output supplies the key and status.
					String strWorkOrderKey = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(), "WorkOrder").getAttribute("WorkOrderKey");

					String strStatus = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(),"WorkOrder").getAttribute("Status");
					alWorkOrderKey.add(strWorkOrderKey);
					HDUpdateWorkOrder updateTS = new HDUpdateWorkOrder();
					// Runs before the status check below, so it happens even when EXTN_20069 is
					// then thrown.
					updateTS.updateExtnModifySrcRef(aEnvironment,strWorkOrderKey,strExtnModifySrcRef, "N", null);

					// A work order already at 1100.675 that is reported fully delivered again is
					// rejected with EXTN_20069; throwing here means the batch queued so far in
					// this call is never sent.
					if (strStatus.equals("1100.675")&& strAllProductsDelivered.equals("Y")) {
						YFSException y = new YFSException();
						y.setErrorCode("EXTN_20069");
						StringBuffer sbErrorDescSb = new StringBuffer();
						sbErrorDescSb.append(", Work Order No = " + strWorkOrderNo);
						y.setErrorDescription(sbErrorDescSb.toString());
						YFCException ee = new YFCException(y);
						throw new YFSException(ee.getXMLErrorBuf());
					}

					/* Apply DeliveryConfirmation on the Sterling Workorder only when all products delivered is Y. */
					if (strAllProductsDelivered.equals("Y")) {
						// Queues the status change instead of calling it, so all fully delivered
						// platform orders are changed in the one multiApi call after the loop.
						Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
						eleAPI.setAttribute("Name", "changeWorkOrderStatus");
						Element eleAPIInput = XMLUtil.createChild(eleAPI, "Input");
						Element eleWorkOrderNew = XMLUtil.createChild(eleAPIInput, "WorkOrder");
						// Fills the queued WorkOrder from the input element, then overrides
						// TransactionId and sets BaseDropStatus on the copy only.
						XMLUtil.copyElement(docInMultiAPI,eleWorkOrder, eleWorkOrderNew);
						eleWorkOrderNew.setAttribute("TransactionId","DLVRY_CNFRMATION_OBTND.7001.ex");
						eleWorkOrderNew.setAttribute("BaseDropStatus","1100.675");

						Element eleTemplate = XMLUtil.createChild(eleAPI, "Template");
						Element eleTempWO = XMLUtil.createChild(eleTemplate,"WorkOrder");
						String templateStr = "/global/template/api/changeWorkOrderStatus.xml";
						HDRecallAPI recall = new HDRecallAPI();
						String templateXMLStr = recall.readTemplateXMLfromJAR(templateStr);
						Document tempDoc = XMLUtil.getDocument(templateXMLStr);
						Element tempRootEle = tempDoc.getDocumentElement();
						// The template read from the jar is placed under the API's Template
						// element to shape what multiApi returns for this call.
						XMLUtil.copyElement(docInMultiAPI, tempRootEle,eleTempWO);

						strInvokeSalesUpdate = "Y";

						/** Invoking HOW service **/
						HDWorkOrderRecall WOrecall = new HDWorkOrderRecall();
						// Runs before the queued changeWorkOrderStatus is sent after the loop, and
						// its output both fills the response and supplies WorkOrderKey for the
						// date update.
						Element eleOutRecall = WOrecall.recallWO(aEnvironment,XMLUtil.getDocumentForElement(eleWorkOrder)).getDocumentElement();

						/*
						 * Adding the work order element to the output response document 
						 */

						Element eleOutResponseWO=XMLUtil.createChild(eleOutResponse, "WorkOrder");
						XMLUtil.copyElement(docOutResponse, eleOutRecall, eleOutResponseWO);

						// updating the Alert TS for SterlingWO when all product delivered is Y
						updateTS.updateExtnWOAlertTSForSterlingDelConf(aEnvironment, eleOutRecall);

						//Update sterling WO with Actual Delivery date if available in the Input.
						if(!YFCCommon.isStringVoid(strActualDeliveryDate))
						{
							// Queued after the status change in the same batch, so multiApi
							// applies the date once the status change entry has run; only
							// Extn/@ExtnActualDeliveryDate is sent.
							Element eleAPIModifyWO = XMLUtil.createChild(eleInMultiAPI, "API");
							eleAPIModifyWO.setAttribute("Name", "modifyWorkOrder");
							Element eleAPIInputModifyWO = XMLUtil.createChild(eleAPIModifyWO, "Input");
							Element eleWorkOrderNewModify = XMLUtil.createChild(eleAPIInputModifyWO,"WorkOrder");
							eleWorkOrderNewModify.setAttribute("WorkOrderKey",eleOutRecall.getAttribute("WorkOrderKey"));
							Element eleExtnModifyWO = XMLUtil.createChild(eleWorkOrderNewModify,"Extn");
							eleExtnModifyWO.setAttribute("ExtnActualDeliveryDate",strActualDeliveryDate);
							//Sterling API Call is made below in multiAPI
						}
					} else {
						// Partial delivery: the platform work order is split instead of changed,
						// and nothing is queued in the batch for it.
						HDUpdateWorkOrder splitSterlingWO = new HDUpdateWorkOrder();
						// Set on the input element so the split and the recall copies below both
						// see that this is a delivery confirmation update.
						eleWorkOrder.setAttribute("IsDeliveryConfrimationUpdate", "Y");
						// The literal string TransactionId is passed as an argument here, not a
						// transaction id value.
						docTemp = splitSterlingWO.splitWO(aEnvironment,XMLUtil.getDocumentForElement(eleWorkOrder),docOutSterlingWOList, strUserId, "TransactionId",null, null, "");
						/** Invoking HOW service **/
						HDWorkOrderRecall WOrecall = new HDWorkOrderRecall();
						Element eleOutRecall = WOrecall.recallWO(aEnvironment,XMLUtil.getDocumentForElement(eleWorkOrder)).getDocumentElement();
						Document docRecall = eleOutRecall.getOwnerDocument();

						// Reads the custom work orders linked to the recalled platform order, to
						// raise alerts for those still at status 1100.
						NodeList RelatedWOList = XPathUtil.getNodeList(docRecall,"WorkOrder/Extn/HDRelatedWorkOrderList/HDRelatedWorkOrder");
						if(RelatedWOList.getLength()>0){
							for(int l = 0; l<RelatedWOList.getLength();l++){
								Element RelatedWONode = (Element) RelatedWOList.item(l);
								String strRelatedWOStatus = RelatedWONode.getAttribute("Status");
								String strRelatedWONo = RelatedWONode.getAttribute("RelatedWorkOrderNo");
								Document getExceptionListOpDoc = null;
								Document getNoFulFillLocWLOpDoc = null;
								if(strRelatedWOStatus.equals("1100")){
									// Stored per related order in the transaction, so with several
									// matching related orders the last one set is what later
									// readers of the transaction object see.
									aEnvironment.setTxnObject("RelatedWONo",strRelatedWONo);
									if(!YFCCommon.isStringVoid(strRelatedWONo)){
										getExceptionListOpDoc = getExceptionList(aEnvironment, "NO_DELIVERY_DATE", "HD_DS_WORK_LIST_QUEUE", strRelatedWONo);
									}
									// An alert is raised only when no active NO_DELIVERY_DATE
									// record exists in the queue for the related order, so
									// repeated confirmations do not raise the alert again.
									if (getExceptionListOpDoc.getElementsByTagName("Inbox").getLength()==0)
									{
										// The service receives the whole recalled document, not
										// just the related work order element.
										CommonUtil.invokeService(aEnvironment,"RaiseAlertWO_NoDelDateForCusWO", docRecall);
									}

									if(!YFCCommon.isStringVoid(strRelatedWONo)){
										getNoFulFillLocWLOpDoc = getExceptionList(aEnvironment, "NO_FULFILLMENT_LOCATION", "HD_DS_WORK_LIST_QUEUE", strRelatedWONo);
									}

									// Same check for NO_FULFILLMENT_LOCATION, with its own alert
									// service.
									if (getNoFulFillLocWLOpDoc.getElementsByTagName("Inbox").getLength()==0)
									{
										CommonUtil.invokeService(aEnvironment,"RaiseAlertWO_NoFulFillmentLocationForCusWO", docRecall);
									}

								}
							}
						}



						/*
						 * Adding the work order element to the output response document 
						 */

						Element eleOutResponseWO=XMLUtil.createChild(eleOutResponse, "WorkOrder");
						// The response entry is the recalled state after the split.
						XMLUtil.copyElement(docOutResponse, eleOutRecall, eleOutResponseWO);
					}
				} else {
					// Reached when the work order number is empty or getWorkOrderList returned no
					// WorkOrder.
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_20047");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append("WorkOrderNo = " + strWorkOrderNo);
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}

      		}
      		else
      		{

      			// Computed before the status check, so a missing custom line still throws
      			// EXTN_20061 even when the status is not allowed.
      			String strAllProductsDelivered = getAllProductsDeliveredValueForCustomWO(XMLUtil.getDocumentForElement(eleWorkOrder), docOutGetCustomWOList);

      			/* validate the status of the HOW based on which GC WO will be updated */
      			Element eleOutGetWOList = docOutGetCustomWOList.getDocumentElement();
      			// Only the first HDRelatedWorkOrder in the custom list output is used for status
      			// and keys.
      			Element eleHDRelatedWorkOrder = XMLUtil.getChildElement(eleOutGetWOList, "HDRelatedWorkOrder");
      			String strStatus = eleHDRelatedWorkOrder.getAttribute("Status");

      			// Only 1100.600 or 1100.675 are accepted; any other status, including an empty
      			// one, throws EXTN_20063 and stops the whole call.
      			if((null==strStatus) || (!strStatus.equals("1100.600") && !strStatus.equals("1100.675")))
      			{
      				YFSException y = new YFSException();
      				y.setErrorCode("EXTN_20063");
      				StringBuffer sbErrorDescSb = new StringBuffer();
      				sbErrorDescSb.append(", Work Order No = " + strWorkOrderNo);
      				y.setErrorDescription(sbErrorDescSb.toString());
      				YFCException ee = new YFCException(y);
      				throw new YFSException(ee.getXMLErrorBuf());
      			}
      			// SterlingWOKey links the custom record to its platform work order, which is then
      			// fetched by key rather than by number.
      			String strSterlingWOKey = eleHDRelatedWorkOrder.getAttribute("SterlingWOKey");
      			/**** Calling sterling get WO List *****/

				Document docInWOList = XMLUtil.createDocument("WorkOrder");
				Element eleInWOList = docInWOList.getDocumentElement();
				eleInWOList.setAttribute("WorkOrderKey", strSterlingWOKey);
				docOutSterlingWOList = CommonUtil.invokeAPI(
						aEnvironment,
						"global/template/api/getWorkOrderListForDel.xml",
						"getWorkOrderList", docInWOList);

				NodeList nlWOProdDeliveryList = docInWOUpdate
						.getElementsByTagName("WorkOrderProdDelivery");
				int iWOProdDeliveryCount = nlWOProdDeliveryList.getLength();
				for (int j = 0; j < iWOProdDeliveryCount; j++) {
					Element eleInWOProdDel = (Element) nlWOProdDeliveryList.item(j);
					String strLineNo = eleInWOProdDel.getAttribute("LineNo");
					/***  Mapping Order Line Reference from GC to Sterling ****/
					if (null != docOutGetCustomWOList && docOutGetCustomWOList.getDocumentElement().hasChildNodes()) 
					{
						// On this path the reference comes from the custom line's
						// HostOrderLineReference attribute, not from a platform Extn.
						Element eleOutWOProdDelivery = (Element) XPathUtil.getXpathNode(
								docOutGetCustomWOList,"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='"+ strLineNo + "']");
						if (null != eleOutWOProdDelivery) {
							String strExtnHostOrderLine = eleOutWOProdDelivery.getAttribute("HostOrderLineReference");
							Element eleInProdDelExtn = XMLUtil.getChildElement(eleInWOProdDel,"Extn",true);
							eleInProdDelExtn.setAttribute("ExtnHostOrderLineReference",strExtnHostOrderLine);
							if(eleWorkOrderExtn!=null)
							{
								eleWorkOrder.setAttribute("ExtnHostOrderLineReference",strExtnHostOrderLine);
							}       	
						}	
					}
				}

				// Adding the transaction Extn.
				HDUpdateWorkOrder addEvent = new HDUpdateWorkOrder();
				// Unlike the platform path, addEvent here receives both the custom list and the
				// platform list.
				addEvent.addEvent(aEnvironment, XMLUtil.getDocumentForElement(eleWorkOrder), docOutGetCustomWOList, docOutSterlingWOList,"D");

				// Partial delivery of a custom order: split, recall, alert and answer at once.
				if (!strAllProductsDelivered.equals("Y")) { /* Call splitCustomWO only if All products delivered is N. */
					HDUpdateWorkOrder splitSterlingWO = new HDUpdateWorkOrder();
					eleWorkOrder.setAttribute("IsDeliveryConfrimationUpdate", "Y");
					// The custom list output and ExtnModifySrcRef drive the split of the custom
					// record.
					docTemp = splitSterlingWO.splitCustomWO(aEnvironment,	XMLUtil.getDocumentForElement(eleWorkOrder),docOutGetCustomWOList,
							strExtnModifySrcRef, strUserId,"");

					HDWorkOrderRecall WOrecall = new HDWorkOrderRecall();
					Element eleOutRecall = WOrecall.recallWO(aEnvironment,
							XMLUtil.getDocumentForElement(eleWorkOrder))
							.getDocumentElement();
					Document docReturn = eleOutRecall.getOwnerDocument();

					// Same related-order alert checks as on the platform path, using the recalled
					// document.
					NodeList RelatedWOList = XPathUtil.getNodeList(docReturn,"WorkOrder/Extn/HDRelatedWorkOrderList/HDRelatedWorkOrder");

					if(RelatedWOList.getLength()>0){
						for(int l = 0; l<RelatedWOList.getLength();l++){
							Element RelatedWONode = (Element) RelatedWOList.item(l);
							String strRelatedWOStatus = RelatedWONode.getAttribute("Status");
							String strRelatedWONo = RelatedWONode.getAttribute("RelatedWorkOrderNo");
							Document getExceptionListOpDoc = null;
							Document getNoFulFillLocWLOpDoc = null;
							if(strRelatedWOStatus.equals("1100")){
								aEnvironment.setTxnObject("RelatedWONo",strRelatedWONo);
								if(!YFCCommon.isStringVoid(strRelatedWONo)){
									getExceptionListOpDoc = getExceptionList(aEnvironment, "NO_DELIVERY_DATE", "HD_DS_WORK_LIST_QUEUE", strRelatedWONo);
								}
								if (getExceptionListOpDoc.getElementsByTagName("Inbox").getLength()==0)
								{
									CommonUtil.invokeService(aEnvironment,"RaiseAlertWO_NoDelDateForCusWO", docReturn);
								}

								if(!YFCCommon.isStringVoid(strRelatedWONo)){
									getNoFulFillLocWLOpDoc = getExceptionList(aEnvironment, "NO_FULFILLMENT_LOCATION", "HD_DS_WORK_LIST_QUEUE", strRelatedWONo);
								}

								if (getNoFulFillLocWLOpDoc.getElementsByTagName("Inbox").getLength()==0)
								{
									CommonUtil.invokeService(aEnvironment,"RaiseAlertWO_NoFulFillmentLocationForCusWO", docReturn);
								}
							}
						}
					}



					/*
					 * Adding the work order element to the output response document 
					 */

					Element eleOutResponseWO=XMLUtil.createChild(eleOutResponse, "WorkOrder");
					XMLUtil.copyElement(docOutResponse, eleOutRecall, eleOutResponseWO);

					// Returning here skips any later WorkOrders, the final multiApi call, alert
					// closing for collected keys and the DMS check, so platform changes queued
					// earlier in this call are not sent.
					return docOutResponse;
				}

				/**** Apply the status to the Sterling WO:
				 * Modify the HDRelatedWO with the following parameters
				 * - RelatedWOKey
				 * - Status = 1100.675
				 * - ExtnActualDeliveryDate = from the input
				 * - StatusDesc = Delivery Confirmation Obtained
				 * - WOAlertTS
				 * - Applicable Related WO prodlines and their quantity delivered ****/


				String strRelatedWOKey = eleHDRelatedWorkOrder.getAttribute("RelatedWorkOrderKey");
				String strRelatedWONo = eleHDRelatedWorkOrder.getAttribute("RelatedWorkOrderNo");
				// The custom record's key, not the platform key, is collected for the alert
				// closing after the loop.
				alWorkOrderKey.add(strRelatedWOKey);
				HDUpdateWorkOrder update = new HDUpdateWorkOrder();
				// Y marks the custom case and the related key is passed with the platform key.
				update.updateExtnModifySrcRef(aEnvironment,strSterlingWOKey,strExtnModifySrcRef, "Y", strRelatedWOKey);

				/**** Calling sterling modify WO ****/

				Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
				eleAPI.setAttribute("Name", "modifyWorkOrder");
				Element eleAPIInput = XMLUtil.createChild(eleAPI, "Input");

				Element eleTemplate = XMLUtil.createChild(eleAPI, "Template");
				Element eleTempWO = XMLUtil.createChild(eleTemplate,"WorkOrder");

				// The changeWorkOrderStatus template also shapes the output of this
				// modifyWorkOrder call.
				String templateStr = "/global/template/api/changeWorkOrderStatus.xml";
				HDRecallAPI recall = new HDRecallAPI();
				String templateXMLStr = recall.readTemplateXMLfromJAR(templateStr);
				Document tempDoc = XMLUtil.getDocument(templateXMLStr);
				Element tempRootEle = tempDoc.getDocumentElement();
				XMLUtil.copyElement(docInMultiAPI, tempRootEle, eleTempWO);

				Element eleInWorkOrder = XMLUtil.createChild(eleAPIInput,
						"WorkOrder");
				eleInWorkOrder.setAttribute("WorkOrderKey", strSterlingWOKey);
				Element eleExtn = XMLUtil.createChild(eleInWorkOrder, "Extn");
				Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(
						eleExtn,
						"HDRelatedWorkOrderList");
				Element eleInHDRelatedWorkOrder = XMLUtil.createChild(
						eleInHDRelatedWorkOrderList,
						"HDRelatedWorkOrder");
				eleInHDRelatedWorkOrder.setAttribute(
						"RelatedWorkOrderKey", strRelatedWOKey);
				// The custom record moves to 1100.675 with its description, matching the status
				// accepted by the check above.
				eleInHDRelatedWorkOrder.setAttribute("Status","1100.675");
				// Sent even when empty, since nothing here checks the date.
				eleInHDRelatedWorkOrder.setAttribute("ExtnActualDeliveryDate",strActualDeliveryDate);
				eleInHDRelatedWorkOrder.setAttribute("StatusDesc","Delivery Confirmation Obtained");

				HDUpdateWorkOrder splitSterlingWO = new HDUpdateWorkOrder();
				String strWOAlertTS = splitSterlingWO.getExtnWOAlertTSForDelConf(aEnvironment);
				eleInHDRelatedWorkOrder.setAttribute("WOAlertTS",strWOAlertTS);
				/***** Related WO Prod Lines *****/
				NodeList nlWOProdDelList = XMLUtil.getDocumentForElement(eleWorkOrder).getElementsByTagName("WorkOrderProdDelivery");
				int iWOProdDelCount = nlWOProdDelList.getLength();

				Element eleInHDRelatedWoProdDelList = XMLUtil.createChild(eleInHDRelatedWorkOrder,"HDRelatedWoProdDelList");

				String strQuantityDelivered = "0";
				for (int j = 0; j < iWOProdDelCount; j++) {
					Element eleProdDel = (Element) nlWOProdDelList.item(j);
					String strLineNo = eleProdDel.getAttribute("LineNo");
					strQuantityDelivered = eleProdDel.getAttribute("QuantityDelivered");

					// A match exists for every line here: AllProductsDelivered is Y only when
					// getAllProductsDeliveredValueForCustomWO checked every input line of this
					// order, and it throws EXTN_20061 on a missing one.
					Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutGetCustomWOList,"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='"+ strLineNo + "']");

					String strRelatedWOProdKey = eleOutWOProdDel.getAttribute("RelatedWOProdKey");
					Element eleInHDRelatedWoProdDel = XMLUtil.createChild(eleInHDRelatedWoProdDelList,"HDRelatedWoProdDel");

					eleInHDRelatedWoProdDel.setAttribute("RelatedWOProdKey",strRelatedWOProdKey);
					// Delivered quantities are copied as given, per custom line key.
					eleInHDRelatedWoProdDel.setAttribute("QuantityDelivered",strQuantityDelivered);
				}
				// Sends everything queued so far, including platform changes from earlier
				// WorkOrders, before the sales order update and the recall below run.
				XMLUtil.addDocument(docOutSent, CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI), true);
				// Emptied so the call after the loop sends only the calls queued after this one. The
				// outputs so far are kept in docOutSent, and the later outputs are added to them.
				while (eleInMultiAPI.getFirstChild() != null) {
					eleInMultiAPI.removeChild(eleInMultiAPI.getFirstChild());
				}

				// Receives the whole input document and this order's custom list; it moves sales
				// order lines for each input WorkOrder against that one list.
				updateSOQtyForCustomWO(aEnvironment, docOutGetCustomWOList, docInWOUpdate);

				/**** Call Recall HOW after all HDRelatedWO are updated ****/
				HDWorkOrderRecall WOrecall = new HDWorkOrderRecall();
				// Recalls after the batch and sales order changes, so the response shows the
				// updated state.
				Element eleOutRecall = WOrecall.recallWO(aEnvironment,XMLUtil.getDocumentForElement(eleWorkOrder)).getDocumentElement();

				/**** Adding the Work order elements to the response XML *****/
				Element eleOutResponseWO = XMLUtil.createChild(eleOutResponse,"WorkOrder");
				XMLUtil.copyElement(docOutResponse, eleOutRecall, eleOutResponseWO);

				HDUpdateWorkOrder updateDate = new HDUpdateWorkOrder();
				String strExtnWOAlertTS = updateDate.getExtnWOAlertTSForDelConf(aEnvironment);
				// The new timestamp is written onto the element of the fetched custom list, after
				// the batch holding the custom update was sent.
				eleHDRelatedWorkOrder.setAttribute("WOAlertTS",strExtnWOAlertTS);

				HDUpdateWorkOrder updateAudits = new HDUpdateWorkOrder();
				// Records the custom status move from 1100.600 to 1100.675 under the confirmation
				// transaction and the input UserId.
				updateAudits.updateCustomStatusAudit(aEnvironment,strRelatedWOKey,strRelatedWONo, "1100.600","1100.675", "DLVRY_CNFRMATION_OBTND.7001.ex",strUserId);

      		}

		}     

		/**** Calling sterling change WO Status ****/
		Document docOut = XMLUtil.addDocument(docOutSent, CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI), true);

		/* Call the HDCloseAlertWO_PendingDeliveryConfirmation service to close Pending_DeliveryConfirmation alerts */
		Document docInputToHDCloseAlertWO_PendingDeliveryConfirmation=XMLUtil.createDocument("WorkOrder");
		// One input document is reused for every key, with WorkOrderKey overwritten on each pass.
		Element eleInputToHDCloseAlertWO_PendingDeliveryConfirmation=docInputToHDCloseAlertWO_PendingDeliveryConfirmation.getDocumentElement();
		Document docOutputToHDCloseAlertWO_PendingDeliveryConfirmation = null;
		// Keys are closed from last collected to first.
		int intWorkOrderIndex = alWorkOrderKey.size()-1;
		while(intWorkOrderIndex>=0){
			eleInputToHDCloseAlertWO_PendingDeliveryConfirmation.setAttribute("WorkOrderKey", alWorkOrderKey.get(intWorkOrderIndex));
			intWorkOrderIndex--;
			try {
				// Each key is closed on its own, so one failure does not stop the rest.
				docOutputToHDCloseAlertWO_PendingDeliveryConfirmation = CommonUtil.invokeService(aEnvironment,"HDCloseAlertWO_PendingDeliveryConfirmation",docInputToHDCloseAlertWO_PendingDeliveryConfirmation);
			} catch (Exception e) {
				// A failure is only printed; the loop goes on and the caller is not told.
				e.printStackTrace();
			}
		}
		// docOut merges outputs of any early custom flush with the final multiApi call, which runs
		// even when nothing was queued; sales order lines for platform orders move only when one
		// was queued for a status change.
		if (strInvokeSalesUpdate.equals("Y")) {
			updateSOQtyForSterlingWO(aEnvironment, docOut, docInWOUpdate);
		}
		// Only the first WorkOrder output found in the merged outputs is checked for the DMS
		// marker.
		Element eleOutWorkOrderQ = (Element) XPathUtil.getXpathNode(docOut,"//MultiApi/API/Output/WorkOrder");
		String isDMSCall = null;

		if (!YFCCommon.isVoid(eleOutWorkOrderQ)) {
			String finalWorkOrderNo = XMLUtil.getAttribute(eleOutWorkOrderQ,"WorkOrderNo");
			Element finalExtn = XMLUtil.getChildElement(eleOutWorkOrderQ,"Extn");
			if (!YFCCommon.isVoid(finalExtn)) {
				isDMSCall = XMLUtil.getAttribute(finalExtn,"ExtnDispatchSystemOwnerInd");
				// When that order's Extn marks it DMS, the response built in the loop is replaced
				// by a fresh recall of that one order, and update and survey services are called
				// for it.
				if ("DMS".equals(isDMSCall)) {
					Document inputPostService = XMLUtil.createDocument("WorkOrder");
					Element elePostService = inputPostService.getDocumentElement();
					elePostService.setAttribute("WorkOrderNo", finalWorkOrderNo);
					/*
					 * Recall the work order for the response
					 */

					HDWorkOrderRecall WOrecall = new HDWorkOrderRecall();
					docOutResponse = WOrecall.recallWO(aEnvironment,inputPostService);

					/* Post the work order update message and transmit to survey. */
					CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg",inputPostService);
					CommonUtil.invokeService(aEnvironment, "HDTransmitTo3PDSurvey",inputPostService);

					Element eleDocOutResponse = docOutResponse.getDocumentElement();

					docOutResponse = XMLUtil.createDocument("WorkOrders");
					// The recalled root is imported under a new WorkOrders root so the response
					// keeps the same root element as in the other cases.
					XMLUtil.importElement(docOutResponse.getDocumentElement(), eleDocOutResponse);
				}
			}

		}
		debug("Change Work Order Status Input Doc" + docInMultiAPI);

		if (docOutResponse != null)
		{
			debug("Work Order Confirmation Output Doc :: " + docOutResponse);
		}
		debug("Coming Out of updateQTy Method");
		return docOutResponse;
	}


	/**
	 *
	 * This method is used to set the AllProductsDelivered flag for work orders.
	 */
	private String getAllProductsDeliveredValueForCustomWO(Document aInputDoc, Document docOutWOList) throws Exception {

		// Returns Y only when the count of custom lines with QuantityRequired above zero equals
		// the count of input lines and every input line's QuantityDelivered equals its custom
		// QuantityRequired. With no input lines the loop does not run and Y is returned.
		debug("getAllProductsDeliveredValueForCustomWO method -Starts");

		NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery");
		int iWOProdDelCount = nlWOProdDelList.getLength();
		String strAllProductsDelivered = "Y";
		/* Confirm if all the available lines have received the delivery confirmation */
		for (int i = 0; i < iWOProdDelCount; i++) {

			// This query does not depend on i, so it gives the same count on every pass; in XPath
			// 1.0 the > comparison is numeric, so lines with QuantityRequired 0 are not counted.
			NodeList nlOutWOProdDelList = XPathUtil.getNodeList(docOutWOList,"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@QuantityRequired >'0']");
			int iOutWOProdDelCount = nlOutWOProdDelList.getLength();
			/*** We have found mismatch between the sterling WO and the WO from GC if any existed so returning N ***/
			if (iOutWOProdDelCount != iWOProdDelCount) {
				strAllProductsDelivered = "N";
				break;
			}
			Element eleProdDel = (Element) nlWOProdDelList.item(i);
			String strLineNo = eleProdDel.getAttribute("LineNo");
			String strQuantityDelivered = eleProdDel.getAttribute("QuantityDelivered");

			Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutWOList,"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='"+ strLineNo + "']");

			// An input line with no custom line of the same LineNo throws EXTN_20061 instead of
			// returning N.
			if (null == eleOutWOProdDel) {
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20061");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append("Line No = " + strLineNo);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
			String strOrderedQty = eleOutWOProdDel.getAttribute("QuantityRequired");

			// For example delivered 2 against required 2.0 matches, while 1 against 2 returns N;
			// an empty QuantityDelivered makes parseDouble throw NumberFormatException.
			if (Double.parseDouble(strQuantityDelivered) != Double.parseDouble(strOrderedQty)) {
				strAllProductsDelivered = "N";
				break;
			}
		}
		debug("getAllProductsDeliveredValueForCustomWO method -Ends");

		return strAllProductsDelivered;

	}

	private String getAllProductsDeliveredValueForSterlingWO(Document aInputDoc, Document docOutSterlingWOList) throws Exception {

		debug("getAllProductsDeliveredValueForSterlingWO method -Starts");

		NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery");
		int iWOProdDelCount = nlWOProdDelList.getLength();
		String strAllProductsDelivered = "Y";
		/* Confirm if all the available lines have received the delivery confirmation */
		for (int i = 0; i < iWOProdDelCount; i++) {

			// Repeated on every pass with the same result, so a count mismatch stops the check at
			// the first pass.
			NodeList nlOutWOProdDelList = XPathUtil.getNodeList(docOutSterlingWOList,"//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@QuantityRequired >'0']");
			int iOutWOProdDelCount = nlOutWOProdDelList.getLength();
			/*** We have found mismatch between the sterling WO and the WO from GC if any existed so returning N ***/
			if (iOutWOProdDelCount != iWOProdDelCount) {
				strAllProductsDelivered = "N";
				break;
			}

			Element eleProdDel = (Element) nlWOProdDelList.item(i);
			String strLineNo = eleProdDel.getAttribute("LineNo");
			String strQuantityDelivered = eleProdDel.getAttribute("QuantityDelivered");

			Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='"+ strLineNo + "']");

			if (null == eleOutWOProdDel) {
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20061");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append("Line No = " + strLineNo);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
			Element eleOrderLine = XMLUtil.getChildElement(eleOutWOProdDel,"OrderLine");
			// A platform line without an OrderLine child makes this dereference throw.
			String strOrderedQty = eleOrderLine.getAttribute("OrderedQty");
			/*** Considered quantities which are receiving confirmation from GC side and made a check if they are matching. If there is a match then its fine else throwing N ***/
			if (Double.parseDouble(strQuantityDelivered) != Double.parseDouble(strOrderedQty)) {
				strAllProductsDelivered = "N";
				break;
			}
		}
		debug("getAllProductsDeliveredValueForSterlingWO method -Ends");

		return strAllProductsDelivered;

	}

	/**
	 *
	 * This method is used to get allocated quantity of sales order and update it during delivery confirmation.
	 */
	public Document updateSOQtyForSterlingWO(YFSEnvironment aEnvironment,Document docOutDelWOUpdate, Document docInWOUpdate)throws Exception {

		// Moves sales order line quantities for each input WorkOrder after the work order status
		// changes. Input WorkOrders without an output in docOutDelWOUpdate are skipped.
		// The input root's TransactionId, not the per-WorkOrder one, picks the mode. "Loaded" or
		// "IN_TRANSIT.7001.ex" sends Extn/@ExtnLoadedQty under SHIPMENT_LOADED.0001.ex. Any other
		// value sends QuantityDelivered under SHIPMNT_CONFRMN_OBTAINED.0001.ex.
		debug("updateSOQtyForSterlingWO method -Starts");
		// One changeOrderStatus entry per handled work order is queued here and all are sent in
		// one multiApi call at the end.
		Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
		Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
		NodeList nlWOList = docInWOUpdate.getElementsByTagName("WorkOrder");
		int iWOCount = nlWOList.getLength();

		for (int i = 0; i < iWOCount; i++) {
			Element eleWorkOrder = (Element) nlWOList.item(i);
			String strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
			String strNodeKey = eleWorkOrder.getAttribute("NodeKey");
			// Read back from the value updateStatus stored on the input; when no value was stored
			// it reads as empty, which is not Y.
			String strAllProductsDelivered = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderProdDeliveries").getAttribute("AllProductsDelivered");
			
			Element eleInput = docInWOUpdate.getDocumentElement();
			String strTranId = eleInput.getAttribute("TransactionId");
			// Input WorkOrders are matched to batch outputs by WorkOrderNo; with no output the
			// work order is skipped.
			Element eleOutWorkOrder = (Element) XPathUtil.getXpathNode(docOutDelWOUpdate, "//MultiApi/API/Output/WorkOrder[@WorkOrderNo='" + strWorkOrderNo + "']");
			if (null == eleOutWorkOrder) {
				continue;
			}
			debug("Checking for the Transaction id is IN_TRANSIT= IN_TRANSIT.7001.ex ::::::::::::::::::::");
			if(!strTranId.equals("Loaded") && !"IN_TRANSIT.7001.ex".equals(strTranId)) {
				// For a partial delivery, the undelivered loaded quantity is unloaded first, in
				// its own call, before this method queues its change.
				if(!strAllProductsDelivered.equals("Y")){
					unloadSalesQtyForSterlingWO(aEnvironment, XMLUtil.getDocumentForElement(eleOutWorkOrder),
							XMLUtil.getDocumentForElement(eleWorkOrder));
				}
			}

			eleOutWorkOrder.getAttribute("WorkOrderKey");
			/**** Get the sterling WO list *****/
			Document docInGetSterlingWOList = XMLUtil.createDocument("WorkOrder");
			Element eleInGetSterlingWOList = docInGetSterlingWOList.getDocumentElement();
			eleInGetSterlingWOList.setAttribute("WorkOrderNo", eleOutWorkOrder.getAttribute("WorkOrderNo"));
			// The list is fetched again by number to get current OrderLine, Order and OrderStatus
			// data for each line.
			Element eleOutGetSterlingWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInGetSterlingWOList).getDocumentElement();

			eleOutWorkOrder = XMLUtil.getChildElement(eleOutGetSterlingWOList, "WorkOrder");
			// Each work order gets its own changeOrderStatus entry, even when none of its lines
			// adds an OrderLine.
			Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
			eleAPI.setAttribute("Name", "changeOrderStatus");
			Element eleAPIInput = XMLUtil.createChild(eleAPI, "Input");
			Element eleSOUpdate = XMLUtil.createChild(eleAPIInput, "OrderStatusChange");
			Element eleSOOrderLines = XMLUtil.createChild(eleSOUpdate,"OrderLines");

			NodeList nlWOProdList = XMLUtil.getDocumentForElement(eleWorkOrder)
					.getElementsByTagName("WorkOrderProdDelivery");
			int iWOProdCount = nlWOProdList.getLength();
			for (int k = 0; k < iWOProdCount; k++) {
				Element eleInProdDel = (Element) nlWOProdList.item(k);
				String strLineNo = eleInProdDel.getAttribute("LineNo");          
				String strSalesUpdateQty = null;
				debug("Checking for the Transaction id is IN_TRANSIT= IN_TRANSIT.7001.ex ::::::::::::::::::::");
				if(!strTranId.equals("Loaded") && !"IN_TRANSIT.7001.ex".equals(strTranId)) {
					// Set on every line pass; all lines of one work order share the same mode, so
					// the value does not change within it.
					eleSOUpdate.setAttribute("TransactionId", "SHIPMNT_CONFRMN_OBTAINED.0001.ex");
					strSalesUpdateQty = eleInProdDel.getAttribute("QuantityDelivered"); 
				}
				else{
					eleSOUpdate.setAttribute("TransactionId", "SHIPMENT_LOADED.0001.ex");
					// In loading mode the quantity comes from the input line's
					// Extn/@ExtnLoadedQty, so a line without Extn makes this throw.
					strSalesUpdateQty = XMLUtil.getChildElement(eleInProdDel, "Extn").getAttribute("ExtnLoadedQty");
				}
				// The platform line is found by the input line's LineNo and supplies the sales
				// order line, order header and status list.
				Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWorkOrder), "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='" + strLineNo + "']");
				Element eleSOLine = XMLUtil.getChildElement(eleOutWOProdDel,"OrderLine");
				String strSOLineKey = eleSOLine.getAttribute("OrderLineKey");
				String strSOHeaderKey = XMLUtil.getChildElement(eleSOLine,"Order").getAttribute("OrderHeaderKey");
				String strOrderReleaseKey = null;

				/* With a single order status the quantities are updated here;
				* other cases are handled in allocateRelease()
				*/
				NodeList nlOrderLineStatusList = XPathUtil.getXpathNodeList(XMLUtil.getDocumentForElement(eleOutWOProdDel),"//WorkOrderProdDelivery/OrderLine/OrderStatuses/OrderStatus");
				int iStatusCount = nlOrderLineStatusList.getLength();
				String strLoadedQtyFromDB = null;
				String strStatus = null;

				// A single OrderStatus is handled here; several go to allocateRelease, which picks
				// releases by node and status.
				if (iStatusCount == 1) {
					Element ele = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWOProdDel),"//WorkOrderProdDelivery/OrderLine/OrderStatuses/OrderStatus");
					strOrderReleaseKey = ((Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWOProdDel),"//WorkOrderProdDelivery/OrderLine/OrderStatuses/OrderStatus")).getAttribute("OrderReleaseKey");
					// get the loaded qty from the OrderStatus of the sales order.
					if(ele!=null)
					{
						strLoadedQtyFromDB = ((Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWOProdDel),"//WorkOrderProdDelivery/OrderLine/OrderStatuses/OrderStatus")).getAttribute("StatusQty");
						strStatus = ((Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWOProdDel),"//WorkOrderProdDelivery/OrderLine/OrderStatuses/OrderStatus")).getAttribute("Status");
					}
					Element eleSOOrderLine = XMLUtil.createChild(eleSOOrderLines,"OrderLine");
					eleSOOrderLine.setAttribute("Quantity", strSalesUpdateQty);
					/* Check whether strLoadedQtyFromDB differs from strSalesUpdateQty */
					if(!YFCCommon.isStringVoid(strLoadedQtyFromDB) && !strLoadedQtyFromDB.equals(strSalesUpdateQty) && "Loaded".equals(strTranId) && "3350.800".equals(strStatus)){
						strSalesUpdateQty = Double.toString(Double.parseDouble(strLoadedQtyFromDB) - Double.parseDouble(strSalesUpdateQty));
						eleSOOrderLine.setAttribute("Quantity", strSalesUpdateQty);
						eleSOOrderLine.setAttribute("BaseDropStatus","3350");
					}
					else if(!strTranId.equals("Loaded") && !"IN_TRANSIT.7001.ex".equals(strTranId)) {
						eleSOOrderLine.setAttribute("BaseDropStatus","3350.900");
					}
					else{
						eleSOOrderLine.setAttribute("BaseDropStatus","3350.800");
					}
					eleSOOrderLine.setAttribute("OrderLineKey", strSOLineKey);
					eleSOOrderLine.setAttribute("OrderReleaseKey", strOrderReleaseKey);
				} else { 
					// allocateRelease appends OrderLine elements to the element passed in and
					// returns that same element.
					eleSOOrderLines = allocateRelease(aEnvironment, nlOrderLineStatusList,strSalesUpdateQty, strTranId, strNodeKey, eleSOOrderLines, strSOLineKey);
				}
				// The order header key comes from the first line of each work order.
				if(k==0){
					eleSOUpdate.setAttribute("OrderHeaderKey", strSOHeaderKey);
				}
			}

		}
		Document docOut = CommonUtil.invokeAPI(aEnvironment, "multiApi",docInMultiAPI);

		debug("Change Order Input Doc" + docInMultiAPI);
		debug("updateSOQtyForSterlingWO method -Ends");
		return docOut;
	}
    
	/**
	 * Unloads, per sales order line of a platform work order, the loaded quantity that was not
	 * delivered. docInWOUpdate is a copy of one input WorkOrder, so NodeKey and Extn are read from
	 * that work order.
	 */
	public void unloadSalesQtyForSterlingWO(YFSEnvironment aEnvironment,Document docOutDelWOUpdate, Document docInWOUpdate)throws Exception {
		debug("unloadSalesQtyForSterlingWO method -Starts");
		Element eleInWOUpdate = docInWOUpdate.getDocumentElement();
		Element eleWOUpdateExtn = XMLUtil.getChildElement(eleInWOUpdate, "Extn");
		String strNodeKey = eleInWOUpdate.getAttribute("NodeKey");
		String strExtnWOOverrideType = null;
		if(null != eleWOUpdateExtn){
			strExtnWOOverrideType = eleWOUpdateExtn.getAttribute("ExtnWOOverrideType");
		}
		Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
		Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
		Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
		eleAPI.setAttribute("Name", "changeOrderStatus");
		Element eleInput = XMLUtil.createChild(eleAPI, "Input");
		Element eleSOUpdate = XMLUtil.createChild(eleInput, "OrderStatusChange");
		Element eleSOOrderLines = XMLUtil.createChild(eleSOUpdate,"OrderLines");
		// Lines are driven by the platform work order's delivery lines, not by the input lines.
		NodeList nlWOProdList = docOutDelWOUpdate.getElementsByTagName("WorkOrderProdDelivery");
		int iWOProdCount = nlWOProdList.getLength();
		for (int k = 0; k < iWOProdCount; k++) {
			Element eleOutWOProdDel = (Element) nlWOProdList.item(k);
			String strLineNo = eleOutWOProdDel.getAttribute("LineNo");
			Element eleInProdDel = (Element) XPathUtil.getXpathNode(docInWOUpdate, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='" + strLineNo + "']");
			// For Split or FlyBy overrides the input line is found by Extn/@ExtnOrigLineNo instead
			// of LineNo.
			if(null != strExtnWOOverrideType && (strExtnWOOverrideType.equals("Split") || strExtnWOOverrideType.equals("FlyBy"))){
				eleInProdDel = (Element) XPathUtil.getXpathNode(docInWOUpdate, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[Extn/@ExtnOrigLineNo='" + strLineNo + "']");
			}
			Element eleSOLine = XMLUtil.getChildElement(eleOutWOProdDel,"OrderLine");
			String strSOLineKey = eleSOLine.getAttribute("OrderLineKey");
			String strSOHeaderKey = XMLUtil.getChildElement(eleSOLine,"Order").getAttribute("OrderHeaderKey");
			String strQtyDelivered = "0";
			String strExtnLoadedQty = "0";
			if (!XMLUtil.isVoid(eleInProdDel)){
				strQtyDelivered = eleInProdDel.getAttribute("QuantityDelivered");
			}
			// With an override, a platform line with no input counterpart is skipped, and a
			// matched one unloads its whole QuantityRequired with nothing counted as delivered.
			if(null != strExtnWOOverrideType && (strExtnWOOverrideType.equals("Split") || strExtnWOOverrideType.equals("FlyBy"))){
				if (XMLUtil.isVoid(eleInProdDel))
					continue;
				else{
					strQtyDelivered = "0"; 
					strExtnLoadedQty = eleInProdDel.getAttribute("QuantityRequired");
				} 
			}else{
				strExtnLoadedQty = XMLUtil.getChildElement(eleOutWOProdDel, "Extn").getAttribute("ExtnLoadedQty");
			}
			// An input line without QuantityDelivered counts as zero delivered, so its whole
			// loaded quantity is unloaded.
			if(null == strQtyDelivered || strQtyDelivered.length() == 0){
				strQtyDelivered = "0";
			}
			// For example ExtnLoadedQty 5 and QuantityDelivered 3 give 2.0 to unload; a result of
			// zero or less skips the line.
			String strSalesUpdateQty = String.valueOf(Double.parseDouble(strExtnLoadedQty) - Double.parseDouble(strQtyDelivered));
			if(Double.parseDouble(strSalesUpdateQty)<=0)
				continue;
			else{
				NodeList nlOrderLineStatusList = XPathUtil.getXpathNodeList(XMLUtil.getDocumentForElement(eleOutWOProdDel),"//WorkOrderProdDelivery/OrderLine/OrderStatuses/OrderStatus");
				int iStatusCount = nlOrderLineStatusList.getLength();
				// A single status gets one OrderLine back to 3350; several statuses are spread by
				// allocateRelease in Unload mode.
				if (iStatusCount == 1) {
					String strOrderReleaseKey = ((Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWOProdDel),"//WorkOrderProdDelivery/OrderLine/OrderStatuses/OrderStatus")).getAttribute("OrderReleaseKey");
					Element eleSOOrderLine = XMLUtil.createChild(eleSOOrderLines,"OrderLine");
					eleSOOrderLine.setAttribute("Quantity", strSalesUpdateQty);		
					eleSOOrderLine.setAttribute("OrderLineKey", strSOLineKey);
					eleSOOrderLine.setAttribute("OrderReleaseKey", strOrderReleaseKey);
					eleSOOrderLine.setAttribute("BaseDropStatus","3350");
				} else { 
					eleSOOrderLines = allocateRelease(aEnvironment, nlOrderLineStatusList,strSalesUpdateQty, "Unload", strNodeKey, eleSOOrderLines, strSOLineKey);
				}
				// The first line that adds quantity sets the order header key; later lines keep
				// it.
				if(!eleSOUpdate.hasAttribute("OrderHeaderKey")){
					eleSOUpdate.setAttribute("OrderHeaderKey", strSOHeaderKey);
				}
				eleSOUpdate.setAttribute("TransactionId", "UNLOAD.0001.ex");
			}
		}
		// The multiApi call is made only when at least one OrderLine was added.
		if(eleSOOrderLines.hasChildNodes())
			CommonUtil.invokeAPI(aEnvironment, "multiApi",docInMultiAPI);
		debug("unloadSalesQtyForSterlingWO method -Ends");
	}
	/**
	 * Moves sales order lines for a custom work order. Each input WorkOrder gets a
	 * changeOrderStatus entry, but every entry reads lines and keys from the one custom list
	 * passed in and from the platform order named by its SterlingWOKey.
	 */
	public Document updateSOQtyForCustomWO(YFSEnvironment aEnvironment,Document docOutGetWOList,Document docInOriginal) throws Exception {
		debug("updateSOQtyForCustomWO method -Starts");
		Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
		Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
		NodeList nlWOList = docInOriginal.getElementsByTagName("WorkOrder");
		int iWOCount = nlWOList.getLength();
		for (int i = 0; i < iWOCount; i++) {
			Element eleWorkOrder = (Element) nlWOList.item(i);      
			String strNodeKey = eleWorkOrder.getAttribute("NodeKey");
			String strAllProductsDelivered = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderProdDeliveries").getAttribute("AllProductsDelivered");
			NodeList nlHDRelatedWOProdList = XMLUtil.getDocumentForElement(eleWorkOrder).getElementsByTagName("WorkOrderProdDelivery");
			int iWOProdDelCount = nlHDRelatedWOProdList.getLength();
			// The mode comes from the input root's TransactionId, as in updateSOQtyForSterlingWO.
			String strTranId=docInOriginal.getDocumentElement().getAttribute("TransactionId");
			debug("Enetering When the Transaction id is IN_TRANSIT= IN_TRANSIT.7001.ex ::::::::::::::::::::");
			if(!strTranId.equals("Loaded") && !"IN_TRANSIT.7001.ex".equals(strTranId)) {
				if(!strAllProductsDelivered.equals("Y")){
				// Receives the whole input document rather than this WorkOrder.
				unloadSalesQtyForCustomWO(aEnvironment, docOutGetWOList, docInOriginal);
				}}
			Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
			eleAPI.setAttribute("Name", "changeOrderStatus");
			Element eleAPIInput = XMLUtil.createChild(eleAPI, "Input");
			Document docInSterlingWOList = XMLUtil.createDocument("WorkOrder");
			Element eleInSterlingWOList = docInSterlingWOList.getDocumentElement();
			eleInSterlingWOList.setAttribute("WorkOrderKey",XMLUtil.getChildElement(docOutGetWOList.getDocumentElement(), "HDRelatedWorkOrder").getAttribute("SterlingWOKey"));
			Document docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getWorkOrderListForDel.xml","getWorkOrderList", docInSterlingWOList);
			Element eleSOUpdate = XMLUtil.createChild(eleAPIInput, "OrderStatusChange");
			Element eleSOOrderLines = XMLUtil.createChild(eleSOUpdate,"OrderLines");

			for (int j = 0; j < iWOProdDelCount; j++) {
				Element eleInProdDel = (Element) nlHDRelatedWOProdList.item(j);
				String strLineNo = eleInProdDel.getAttribute("LineNo");
				// The custom line with this LineNo supplies the sales order line and header keys.
				Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutGetWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='"+ strLineNo + "']");
				String strSOLineKey = eleOutWOProdDel.getAttribute("OrderLineKey");
				String strSalesHeaderKey = eleOutWOProdDel.getAttribute("OrderHeaderKey");
				String strSalesUpdateQty = null;
				debug("Enetering When the Transaction id is IN_TRANSIT= IN_TRANSIT.7001.ex ::::::::::::::::::::");
				if(!strTranId.equals("Loaded") && !"IN_TRANSIT.7001.ex".equals(strTranId)) {	
					strSalesUpdateQty = eleInProdDel.getAttribute("QuantityDelivered");
				}
				else{
					strSalesUpdateQty = XMLUtil.getChildElement(eleInProdDel, "Extn").getAttribute("ExtnLoadedQty");
				}
				// The platform line is matched by sales order line key, not by LineNo, to read its
				// release statuses.
				Element eleSterlingProdDel = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[OrderLine/@OrderLineKey='"+ strSOLineKey+ "']");

				NodeList nlOrderLineStatusList = XPathUtil.getXpathNodeList(XMLUtil.getDocumentForElement(eleSterlingProdDel),"//WorkOrderProdDelivery/OrderLine/OrderStatuses/OrderStatus");
				Integer iStatusCount = nlOrderLineStatusList.getLength();
				String strOrderReleaseKey = null;

				// With one status only the release key is taken here and the OrderLine is built
				// below; with several, allocateRelease adds the OrderLines and none is built
				// below.
				if (iStatusCount == 1) {
					strOrderReleaseKey = ((Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleSterlingProdDel),"//WorkOrderProdDelivery/OrderLine/OrderStatuses/OrderStatus")).getAttribute("OrderReleaseKey");
				}else{
					eleSOOrderLines = allocateRelease(aEnvironment, nlOrderLineStatusList, strSalesUpdateQty, strTranId, strNodeKey, eleSOOrderLines, strSOLineKey);
				}

				// Header key and TransactionId are reset on every line pass, so the last line's
				// header key is the one sent.
				eleSOUpdate.setAttribute("OrderHeaderKey", strSalesHeaderKey);
				if(!strTranId.equals("Loaded") && !"IN_TRANSIT.7001.ex".equals(strTranId)) {
				eleSOUpdate.setAttribute("TransactionId", "SHIPMNT_CONFRMN_OBTAINED.0001.ex");
				}else
					eleSOUpdate.setAttribute("TransactionId", "SHIPMENT_LOADED.0001.ex");
				
				Element eleSOOrderLine = null;
				
					if (iStatusCount == 1) {
					eleSOOrderLine = XMLUtil.createChild(eleSOOrderLines,"OrderLine");
					}
				debug("Enetering When the Transaction id is IN_TRANSIT= IN_TRANSIT.7001.ex ::::::::::::::::::::");
				// Confirmation mode drops the line to 3350.900, loading modes to 3350.800, for the
				// full requested quantity.
				if (null != eleSOOrderLine && (!strTranId.equals("Loaded") && !"IN_TRANSIT.7001.ex".equals(strTranId))) {
					eleSOOrderLine.setAttribute("BaseDropStatus",	"3350.900");
					
				}else if(null != eleSOOrderLine)
					eleSOOrderLine.setAttribute("BaseDropStatus",	"3350.800");
				if (null != eleSOOrderLine) {
					eleSOOrderLine.setAttribute("OrderLineKey", strSOLineKey);
					eleSOOrderLine.setAttribute("Quantity", strSalesUpdateQty);
				}
				/*** Set the order release key when available ***/				
				if (null != eleSOOrderLine && (null != strOrderReleaseKey && strOrderReleaseKey.length() > 0)) {
					eleSOOrderLine.setAttribute("OrderReleaseKey",strOrderReleaseKey);
				}

			}
		}
		Document docOut = CommonUtil.invokeAPI(aEnvironment, "multiApi",	docInMultiAPI);
		debug("updateSOQtyForCustomWO method -Ends");
		return docOut;
	}


	/**
	 * Asks getExceptionListForOrder for active Inbox records of one exception type in one queue
	 * for one work order number; callers test for an Inbox element in the output.
	 */
	private Document getExceptionList(YFSEnvironment aEnvironment,String aExceptionType,String aQueue,String aWorkOrderNo) throws Exception
	{
		debug("getExceptionList method -Starts");
		YFCDocument getExceptionListInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement getExceptionListInputEle = getExceptionListInputDoc.getDocumentElement();
		getExceptionListInputEle.setAttribute("ActiveFlag","Y");
		getExceptionListInputEle.setAttribute("ExceptionType",aExceptionType);
		getExceptionListInputEle.setAttribute("QueueId",aQueue);
		getExceptionListInputEle.setAttribute("WorkOrderNo",aWorkOrderNo);

		debug("getExceptionListforOrder inDoc : "+ getExceptionListInputDoc);
		Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment, "getExceptionListForOrder", getExceptionListInputDoc.getDocument());
		debug("getExceptionList method -Ends");
		return getExceptionListOpDoc;
	}

	/**
	 * Unloads each custom line's loaded but undelivered quantity in one direct changeOrderStatus
	 * call. The override type comes from the Extn directly under the input root.
	 */
	public void unloadSalesQtyForCustomWO(YFSEnvironment aEnvironment,Document docOutGetWOList, Document docInOriginal) throws Exception {
		debug("unloadSalesQtyForCustomWO method -Starts");

		Document docInChangeStatus = XMLUtil.createDocument("OrderStatusChange");
		Element eleSOUpdate = docInChangeStatus.getDocumentElement();
		Element eleSOOrderLines = XMLUtil.createChild(eleSOUpdate,"OrderLines");

		Element eleInWOUpdate = docInOriginal.getDocumentElement();
		Element eleWOUpdateExtn = XMLUtil.getChildElement(eleInWOUpdate,"Extn");

		String strExtnWOOverrideType = null;
		if(null != eleWOUpdateExtn && !XMLUtil.isVoid(eleWOUpdateExtn)){
			strExtnWOOverrideType	= eleWOUpdateExtn.getAttribute("ExtnWOOverrideType");
		}

		Document docInSterlingWOList = XMLUtil.createDocument("WorkOrder");
		Element eleInSterlingWOList = docInSterlingWOList.getDocumentElement();
		eleInSterlingWOList.setAttribute("WorkOrderKey",XMLUtil.getChildElement(docOutGetWOList.getDocumentElement(), "HDRelatedWorkOrder").getAttribute("SterlingWOKey"));
		// The platform work order is fetched by SterlingWOKey to read each line's release key.
		Document docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getWorkOrderListForDel.xml","getWorkOrderList", docInSterlingWOList);

		NodeList nlHDRelatedWOProdList = docOutGetWOList.getElementsByTagName("HDRelatedWoProdDel");
		int iWOProdDelCount = nlHDRelatedWOProdList.getLength();

		for (int j = 0; j < iWOProdDelCount; j++) {
			Element eleOutProdDel = (Element) nlHDRelatedWOProdList.item(j);
			String strLineNo = eleOutProdDel.getAttribute("LineNo");
			Element eleInWOProdDel = (Element) XPathUtil.getXpathNode(docInOriginal, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='" + strLineNo + "']");
			if (null != strExtnWOOverrideType && (strExtnWOOverrideType.equals("Split") || strExtnWOOverrideType.equals("FlyBy"))) {
				eleInWOProdDel = (Element) XPathUtil.getXpathNode(docInOriginal,"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[Extn/@ExtnOrigLineNo='" + strLineNo + "']");
			}
			Element eleSterlingProdDel = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='" + strLineNo + "']");
			// The release key is taken from the first OrderStatus of the platform line, however
			// many it has.
			Element eleOrderLineStatus = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleSterlingProdDel), "//WorkOrderProdDelivery/OrderLine/OrderStatuses/OrderStatus");
			String strOrderReleaseKey = eleOrderLineStatus.getAttribute("OrderReleaseKey");

			String strQuantityDelivered = "0";
			if (!XMLUtil.isVoid(eleInWOProdDel)) {
				strQuantityDelivered = eleInWOProdDel.getAttribute("QuantityDelivered");
			}
			String strSalesLineKey = eleOutProdDel.getAttribute("OrderLineKey");
			String strSalesHeaderKey = eleOutProdDel.getAttribute("OrderHeaderKey");
			// The custom line's LoadedQty is the base; with a Split or FlyBy override it becomes
			// the input line's QuantityRequired and delivered counts as zero.
			String strLoadedQty = eleOutProdDel.getAttribute("LoadedQty");

			if (null != strExtnWOOverrideType
					&& (strExtnWOOverrideType.equals("Split") || strExtnWOOverrideType.equals("FlyBy"))) {
				if (XMLUtil.isVoid(eleInWOProdDel))
					continue;
				else {
					strQuantityDelivered = "0";
					strLoadedQty = eleInWOProdDel.getAttribute("QuantityRequired");
				}
			}

			// Header key and TransactionId are set before the quantity check, so even skipped
			// lines overwrite the header key.
			eleSOUpdate.setAttribute("OrderHeaderKey", strSalesHeaderKey);
			eleSOUpdate.setAttribute("TransactionId", "UNLOAD.0001.ex");
			// For example LoadedQty 4 and QuantityDelivered 1 give 3.0 to unload; a result of zero
			// or less adds no OrderLine.
			double dbSalesUpdateQty = Double.parseDouble(strLoadedQty)	- Double.parseDouble(strQuantityDelivered);
			if (dbSalesUpdateQty <= 0)
				continue;
			else {
				Element eleSOOrderLine = XMLUtil.createChild(eleSOOrderLines,	"OrderLine");
				eleSOOrderLine.setAttribute("BaseDropStatus","3350.200");
				eleSOOrderLine.setAttribute("OrderLineKey",	strSalesLineKey);
				eleSOOrderLine.setAttribute("Quantity", String.valueOf(dbSalesUpdateQty));
				eleSOOrderLine.setAttribute("OrderReleaseKey",strOrderReleaseKey);
			}
		}
		// The call is made only when at least one OrderLine was added.
		if (eleSOOrderLines.hasChildNodes()) {
			CommonUtil.invokeAPI(aEnvironment, "changeOrderStatus",docInChangeStatus);

		}
		debug("unloadSalesQtyForCustomWO method -Ends");
	}// end unloadSalesQtyForCustomWO

	/**
	 * Builds OrderLine entries for one sales order line that has several OrderStatus records,
	 * choosing by ship node, status and mode. Status strings are parsed as doubles, so 3350.800
	 * compares equal to the literal 3350.8. Statuses at other nodes are skipped.
	 */
	public Element allocateRelease(YFSEnvironment aEnvironment,
			NodeList nlOrderLineStatusList, String strSalesUpdateQty,
			String strTranId, String strNodeKey, Element eleSOOrderLines,
			String strSOLineKey) {

		debug("allocateRelease method -Starts");

		Integer iStatusCount = nlOrderLineStatusList.getLength();
		String strOrderReleaseKey = null;
		// Read from the transaction; only the value Y enables the load correction branch.
		String strLoadCorrection = (String) aEnvironment.getTxnObject("LoadCorrection");
		for (int l = 0; l < iStatusCount; l++) {
			Element eleOrderLineStatus = (Element) nlOrderLineStatusList.item(l);
			
			String strShipNode = eleOrderLineStatus.getAttribute("ShipNode");
			Double dbStatusQuantity = Double.parseDouble(eleOrderLineStatus.getAttribute("StatusQty"));
			Double dbStatus = Double.parseDouble(eleOrderLineStatus.getAttribute("Status"));
			// A single release at the node covers the whole quantity
			if (dbStatusQuantity >= Double.parseDouble(strSalesUpdateQty) && strShipNode.equals(strNodeKey) && dbStatus != 1400) {
				// Loading or in transit with a positive quantity moves releases at 3350.2 or
				// 3350.0 to 3350.800.
				if ((strTranId.equals("Loaded") || "IN_TRANSIT.7001.ex".equals(strTranId)) && Double.parseDouble(strSalesUpdateQty) > 0 && (dbStatus==3350.2 || dbStatus==3350.0)) {
					strOrderReleaseKey = eleOrderLineStatus.getAttribute("OrderReleaseKey");

					Element eleSOOrderLine = XMLUtil.createChild(eleSOOrderLines, "OrderLine");
					eleSOOrderLine.setAttribute("OrderLineKey",	strSOLineKey);
					eleSOOrderLine.setAttribute("Quantity",strSalesUpdateQty);
					eleSOOrderLine.setAttribute("OrderReleaseKey", strOrderReleaseKey);
					eleSOOrderLine.setAttribute("BaseDropStatus","3350.800");
					break;
				} else if(strTranId.equals("Loaded") && dbStatus==3350.8 && !YFCCommon.isStringVoid(strLoadCorrection) && "Y".equals(strLoadCorrection)) {
					strOrderReleaseKey = eleOrderLineStatus.getAttribute("OrderReleaseKey");
					Element eleSOOrderLine = XMLUtil.createChild(eleSOOrderLines, "OrderLine");
					eleSOOrderLine.setAttribute("OrderLineKey",	strSOLineKey);
					// Load correction: StatusQty 10 at 3350.8 with 6 loaded sends 4.0 back to
					// 3350.
					Double dbLoadCorrectionQtyDiff = dbStatusQuantity	- Double.parseDouble(strSalesUpdateQty);
					eleSOOrderLine.setAttribute("Quantity",dbLoadCorrectionQtyDiff.toString());
					eleSOOrderLine.setAttribute("OrderReleaseKey", strOrderReleaseKey);
					eleSOOrderLine.setAttribute("BaseDropStatus","3350");
				break;	 
				}	else if(!strTranId.equals("Loaded") && !"IN_TRANSIT.7001.ex".equals(strTranId)&& !strTranId.equals("Unload") && dbStatus==3350.8) {
					strOrderReleaseKey = eleOrderLineStatus.getAttribute("OrderReleaseKey");

					Element eleSOOrderLine = XMLUtil.createChild(eleSOOrderLines, "OrderLine");
					eleSOOrderLine.setAttribute("OrderLineKey",	strSOLineKey);
					eleSOOrderLine.setAttribute("Quantity",strSalesUpdateQty);
					eleSOOrderLine.setAttribute("OrderReleaseKey", strOrderReleaseKey);
					eleSOOrderLine.setAttribute("BaseDropStatus","3350.900");
					break;
				} 	else if(strTranId.equals("Unload") && dbStatus==3350.8) {
					strOrderReleaseKey = eleOrderLineStatus.getAttribute("OrderReleaseKey");

					Element eleSOOrderLine = XMLUtil.createChild(eleSOOrderLines, "OrderLine");
					eleSOOrderLine.setAttribute("OrderLineKey",	strSOLineKey);

					eleSOOrderLine.setAttribute("Quantity",strSalesUpdateQty);
					eleSOOrderLine.setAttribute("OrderReleaseKey", strOrderReleaseKey);
					eleSOOrderLine.setAttribute("BaseDropStatus","3350");
					break;
				} 	
			} else if (strShipNode.equals(strNodeKey)) {
				// Spread the quantity over the releases at the node

				if (strTranId.equals("Loaded") && (dbStatus==3350.2 || dbStatus==3350.0)) {
					strOrderReleaseKey = eleOrderLineStatus.getAttribute("OrderReleaseKey");
					Element eleSOOrderLine = XMLUtil.createChild(eleSOOrderLines, "OrderLine");
					eleSOOrderLine.setAttribute("OrderLineKey",	strSOLineKey);
					eleSOOrderLine.setAttribute("OrderReleaseKey", strOrderReleaseKey);
					eleSOOrderLine.setAttribute("Quantity",dbStatusQuantity.toString());
					eleSOOrderLine.setAttribute("BaseDropStatus","3350.800");
					strSalesUpdateQty = Double.toString(Double.parseDouble(strSalesUpdateQty)- dbStatusQuantity);

				}	else if(!strTranId.equals("Loaded") && !strTranId.equals("Unload") && dbStatus==3350.8) {
					strOrderReleaseKey = eleOrderLineStatus.getAttribute("OrderReleaseKey");
					Element eleSOOrderLine = XMLUtil.createChild(eleSOOrderLines, "OrderLine");
					eleSOOrderLine.setAttribute("OrderLineKey",	strSOLineKey);
					eleSOOrderLine.setAttribute("OrderReleaseKey", strOrderReleaseKey);
					eleSOOrderLine.setAttribute("Quantity",dbStatusQuantity.toString());
					eleSOOrderLine.setAttribute("BaseDropStatus","3350.900");
					strSalesUpdateQty = Double.toString(Double.parseDouble(strSalesUpdateQty) - dbStatusQuantity);
				}
				else if(strTranId.equals("Unload")&& dbStatus==3350.8){
					strOrderReleaseKey = eleOrderLineStatus
							.getAttribute("OrderReleaseKey");
					Element eleSOOrderLine = XMLUtil.createChild(eleSOOrderLines,
							"OrderLine");
					eleSOOrderLine.setAttribute("OrderLineKey", strSOLineKey);
					eleSOOrderLine.setAttribute("Quantity",dbStatusQuantity.toString());
					eleSOOrderLine.setAttribute("OrderReleaseKey",	strOrderReleaseKey);
					eleSOOrderLine.setAttribute("BaseDropStatus","3350");
					strSalesUpdateQty = Double.toString(Double.parseDouble(strSalesUpdateQty)- dbStatusQuantity);

				}
			}
		}


		debug("allocateRelease method -Ends");
		// Returns the same OrderLines element it received, with any new OrderLine children added.
		return eleSOOrderLines;
	}
	/**
	 * Builds no message cost beyond the string the caller already made; it only checks the flag
	 * read at class load.
	 */
	private void debug(String aMsg)
	{
		if(mIsDebugEnabled)
		{
			mLogger.debug(aMsg);
		}
	}


}
