package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfs.japi.YFSEnvironment;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Helpers used while splitting a work order: status audits, relationship rows, lead work order
 * lookup, cancellation and TRACS approval requests.
 */
public class HDProcessCOMInitiatedSplitBackup extends HDBaseCustomAPI{

	/**
	 * This method shall be used to get the active PENDING_APPROVAL exceptions of a work order
	 * by executing the getExceptionListForOrder API.
	 * @param eleWOKey
	 * @param aEnvironment
	 * @throws Exception
	 */
	private Document getExceptionListForOrder(String eleWOKey,	 YFSEnvironment aEnvironment) throws Exception {
		Document docOutputForGetExceptionListForOrder=null;
		//form input
		Document docInputForGetExceptionListForOrder = XMLUtil.createDocument("Inbox");
		Element eleInputForGetExceptionListForOrder = docInputForGetExceptionListForOrder.getDocumentElement();
		// Only active PENDING_APPROVAL exceptions of this work order are requested.
		eleInputForGetExceptionListForOrder.setAttribute("WorkOrderKey", eleWOKey);
		eleInputForGetExceptionListForOrder.setAttribute("ActiveFlag", "Y");
		eleInputForGetExceptionListForOrder.setAttribute("ExceptionType", "PENDING_APPROVAL");
		//Invoke getExceptionListForOrder API
		docOutputForGetExceptionListForOrder=CommonUtil.invokeAPI(aEnvironment,"getExceptionListForOrder", docInputForGetExceptionListForOrder);
		return docOutputForGetExceptionListForOrder;
	}

	/**
	 * This method is to resolve the DC inventory check hold on the work order.
	 */
	private void resolveINVCheckHold(YFSEnvironment aEnvironment, String strWorkOrderKey) throws Exception {
		debug("resolveINVCheckHold method - starts");
		Document docInWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInWorkOrder = docInWorkOrder.getDocumentElement();
		eleInWorkOrder.setAttribute("WorkOrderKey",strWorkOrderKey);
		Element eleHoldTypes = XMLUtil.createChild(eleInWorkOrder, "WorkOrderHoldTypes");
		Element eleHoldType = XMLUtil.createChild(eleHoldTypes, "WorkOrderHoldType");
		// This marks the DC_INV_CHK_HOLD hold on the work order with status 1300 and the reason
		// text below, through a single modifyWorkOrder call.
		eleHoldType.setAttribute("HoldType", "DC_INV_CHK_HOLD");
		eleHoldType.setAttribute("Status", "1300");
		eleHoldType.setAttribute("ReasonText", "BackHaul Created");
		CommonUtil.invokeAPI(aEnvironment,"modifyWorkOrder", docInWorkOrder);
		debug("resolveINVCheckHold method - Ends");

	}

	/**
	 * This method is used to add custom status audits while splitting a WO.
	 * @param aEnvironment
	 * @param hsRelatedWONo
	 * @param strTranId
	 * @param strUserId
	 * @param isDMSCall
	 * @throws Exception
	 */
	public void addCustomStatusAuditForSplit(YFSEnvironment aEnvironment,
			HashSet<String> hsRelatedWONo, String strTranId,String strUserId,String isDMSCall)
			throws Exception {
		debug("addCustomStatusAuditForSplit method - starts");
		// HashSet order is undefined, so audits for different work orders are written in no fixed
		// order. Within one work order the order below matters.
		Iterator 			itCustomWO = hsRelatedWONo.iterator();
		//now iterating to get the related work order keys and insert the audits

		while(itCustomWO.hasNext()){
			String strRelatedWONo = itCustomWO.next().toString();
			//retreive work order key
			HDDeliveryMerge  getCustomWOList = new HDDeliveryMerge();
			Element eleOutGetCustomWOList = getCustomWOList.getCustomWODetails(aEnvironment, strRelatedWONo);
			Element eleOutGetCustomWO = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
			String strRelatedWOKey = eleOutGetCustomWO.getAttribute("RelatedWorkOrderKey");
			String strStatus = eleOutGetCustomWO.getAttribute("Status");
			//update audits according to the current status
			HDUpdateWorkOrder updateAudits = new HDUpdateWorkOrder();
			// The 1100.600 and 1100.675 audits are recorded under "AutoSplit" rather than the
			// caller's transaction id.
			if(strStatus.equals("1100.600")){
				updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo,
						"1100.500", "1100.600","AutoSplit", strUserId);
			}
			else if(strStatus.equals("1100.675")){
				updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo,
						"1100.600", "1100.675","AutoSplit", strUserId);
			}
			else if(strStatus.equals("1100.400")){
				updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo,
						"1100", "1100.400", strTranId, strUserId);
			}else if(strStatus.equals("1100.425")){
				// The audit trail is filled in step by step, so a work order already at 1100.425
				// also gets the 1100 to 1100.400 step.
				updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo,
						"1100", "1100.400", strTranId, strUserId);
				updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo,
						"1100.400", "1100.425", strTranId, strUserId);
			}else if("1100.500.10".equals(strStatus)){
				// For 1100.500.10 the full chain from no status through 1100 and 1100.400 is
				// written, in that order.
				updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo,
						null, "1100", strTranId, strUserId);
				updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo,
						"1100", "1100.400", strTranId, strUserId);
				updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo,
						"1100.400", "1100.500.10", strTranId, strUserId);
			}
			else{
			// Any other status gets only the initial audit into 1100.
			updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo,
					null, "1100", strTranId, strUserId);
		}

			// post a work order update message for DMS calls
					if("DMS".equals(isDMSCall)){
						Document inputPostService = XMLUtil.createDocument("WorkOrder");
						Element elePostService = inputPostService.getDocumentElement();
						elePostService.setAttribute("WorkOrderNo", strRelatedWONo);
						CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg",inputPostService);
					}
		}
		debug("addCustomStatusAuditForSplit method - Ends");

	}

	private void updateRelationShipTable(YFSEnvironment aEnvironment,
			HashMap<String, String> hmFlyByRelatedWONo, String strOriginalWONo, String strOrigWOKey) throws Exception {
		debug("updateRelationShipTable method - starts");
		//iterate the FlyBy list and update the relationship table
		Set<String> stKeys = hmFlyByRelatedWONo.keySet();
		Iterator 			itCustomWO = stKeys.iterator();
		//get lead order key from relationship
		String strLeadWOKey = getLeadWOKey(aEnvironment,strOriginalWONo, strOrigWOKey);

		while(itCustomWO.hasNext()){
			String strRelatedWONo = itCustomWO.next().toString();
			// The map value is the trip sequence for that work order. HashMap order is undefined,
			// so rows are written in no fixed order.
			String strTripSequence = hmFlyByRelatedWONo.get(strRelatedWONo);
			Document docIn = XMLUtil.createDocument("HDWoRelationship");
			Element eleIn = docIn.getDocumentElement();
			//retreive parent WO key and number
			Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
			eleInGetCustomWOList.setAttribute("RelatedWorkOrderNo", strRelatedWONo);
			Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
			Element eleOutGetCustomWO = XMLUtil.getChildElement(docOutGetCustomWOList.getDocumentElement(), "HDRelatedWorkOrder");
			String strParentWorkOrderKey = eleOutGetCustomWO.getAttribute("ParentWorkOrderKey");
			String strRelatedWorkOrderKey = eleOutGetCustomWO.getAttribute("RelatedWorkOrderKey");
			String strParentWorkOrderNo = eleOutGetCustomWO.getAttribute("ParentWorkOrderNo");

			eleIn.setAttribute("ParentWorkOrderNo",strParentWorkOrderNo);
			eleIn.setAttribute("ParentWorkOrderKey", strParentWorkOrderKey);
			eleIn.setAttribute("RelatedWorkOrderKey", strRelatedWorkOrderKey);
			eleIn.setAttribute("RelatedWorkOrderNo", strRelatedWONo);
			eleIn.setAttribute("TripSequenceNo", strTripSequence);
			eleIn.setAttribute("LeadWOKey", strLeadWOKey);
			CommonUtil.invokeService(aEnvironment,"HDUpdateWORelation", docIn);
		}
		debug("updateRelationShipTable method - Ends");
	}

	/** It retrives lead WO Key of the base WO.
	 * 	1: From the relationship record of the WO, take LeadWOKey.
	 *  2: If it is blank and the IsFlyBy flag is Y, go on with case 3.
	 *  3: Take LeadWOKey from a relationship record where the WO is the parent.
	 *  4: If the WO has no relationship record, take strOrigWOKey; if it is blank and the IsFlyBy flag is Y,
	 *     go on with case 3 and, if still blank, take the RelatedWorkOrderKey of the custom WO.
	 * @param strOrigWOKey
	 * @param strOriginalWONo
	 * @param aEnvironment
	 * @return
	 * @throws Exception
	 */
	public String getLeadWOKey(YFSEnvironment aEnvironment, String strOriginalWONo,String strOrigWOKey) throws Exception {
		// Stays empty when the transaction holds no IsFlyBy object. Every fly-by fallback below
		// then is skipped. The object is cast, so it must be a String when present.
		String strIsFlyBy = "";
		if(aEnvironment.getTxnObject("IsFlyBy")!=null){
			strIsFlyBy = (String) aEnvironment.getTxnObject("IsFlyBy");
		}
		debug("getLeadWOKey method - starts");
		Document docInGetCustomWOList = XMLUtil.createDocument("HDWoRelationship");
		Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInGetCustomWOList.setAttribute("RelatedWorkOrderNo", strOriginalWONo);
		String strLeadWOKey=null;
		Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetFlyByWOList", docInGetCustomWOList);
		Element eleOutGetCustomWOList=docOutGetCustomWOList.getDocumentElement();
		// Case 1 applies when the work order already has a relationship row as the related side.
		// Otherwise case 4 starts from the key the caller passed in.
		if(eleOutGetCustomWOList.hasChildNodes()){
			//CASE 1
			Element eleHDWoRelationship=XMLUtil.getChildElement(eleOutGetCustomWOList, "HDWoRelationship");
			strLeadWOKey=eleHDWoRelationship.getAttribute("LeadWOKey");
			//CASE 2
			if((strLeadWOKey==null || strLeadWOKey.equals(""))&&(strIsFlyBy!=null && !strIsFlyBy.equals("") && strIsFlyBy.equals("Y"))){
				//CASE 3
				Document docInGetCustomWOParent = XMLUtil.createDocument("HDWoRelationship");
				Element eleInCustomWOList = docInGetCustomWOParent.getDocumentElement();
				eleInCustomWOList.setAttribute("ParentWorkOrderNo", strOriginalWONo);
				Document docOutGetCustomWOParent = CommonUtil.invokeService(aEnvironment, "HDGetFlyByWOList", docInGetCustomWOParent);
				Element eleOutGetCustomWOParent=docOutGetCustomWOParent.getDocumentElement();
				// If no row names this work order as parent, the key stays blank here.
				if(eleOutGetCustomWOParent.hasChildNodes()){
					Element eleOutGetCustomWOParentRelation = XMLUtil.getChildElement(docOutGetCustomWOParent.getDocumentElement(), "HDWoRelationship");
					strLeadWOKey=eleOutGetCustomWOParentRelation.getAttribute("LeadWOKey");
				}
			}
		}else{
			//CASE 4
			strLeadWOKey=strOrigWOKey;
			// Example: with no relationship row, a null strOrigWOKey and IsFlyBy "N", the method
			// returns null and does no further lookups.
			if((strLeadWOKey==null || strLeadWOKey.equals(""))&&(strIsFlyBy!=null && !strIsFlyBy.equals("")&& strIsFlyBy.equals("Y"))){
				//CASE 3
				Document docInGetCustomWOParent = XMLUtil.createDocument("HDWoRelationship");
				Element eleInCustomWOList = docInGetCustomWOParent.getDocumentElement();
				eleInCustomWOList.setAttribute("ParentWorkOrderNo", strOriginalWONo);
				Document docOutGetCustomWOParent = CommonUtil.invokeService(aEnvironment, "HDGetFlyByWOList", docInGetCustomWOParent);
				Element eleOutGetCustomWOParent=docOutGetCustomWOParent.getDocumentElement();
				if(eleOutGetCustomWOParent.hasChildNodes()){
					Element eleOutGetCustomWOParentRelation = XMLUtil.getChildElement(docOutGetCustomWOParent.getDocumentElement(), "HDWoRelationship");
					strLeadWOKey=eleOutGetCustomWOParentRelation.getAttribute("LeadWOKey");
				}	
				// This is the last fallback. The work order's own RelatedWorkOrderKey becomes its
				// lead key.
				if(strLeadWOKey==null || strLeadWOKey.equals("")){
					Document docInGetCustomWORelated = XMLUtil.createDocument("HDRelatedWorkOrder");
					Element eleInCustomWOListRelated = docInGetCustomWORelated.getDocumentElement();
					eleInCustomWOListRelated.setAttribute("RelatedWorkOrderNo", strOriginalWONo);
					Document docOutGetCustomWORelated = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWORelated);
					Element eleOutGetCustomWORelated=docOutGetCustomWORelated.getDocumentElement();
					strLeadWOKey=XPathUtil.getString(eleOutGetCustomWORelated,"//HDRelatedWorkOrderList/HDRelatedWorkOrder/@RelatedWorkOrderKey");
				}

			}
		}
		debug("getLeadWOKey method - Ends");
		return strLeadWOKey;
	}

	/**
	 * The work order is cancelled only when it has no production deliveries. Otherwise
	 * eleOutRecall is returned unchanged.
	 */
	public Element cancelWorkOrder(YFSEnvironment aEnvironment, Element eleOutRecall, String strUserId,String isDMSCall) throws Exception {
		debug("cancelWorkOrder method - starts");
		String strWorkOrderNo = eleOutRecall.getAttribute("WorkOrderNo");
		//get production deliveries
		Element eleWOProdDels = XMLUtil.getChildElement(eleOutRecall, "WorkOrderProdDeliveries");
		//check if there is atleast one production delivery associated to WO
		if (null == eleWOProdDels || !eleWOProdDels.hasChildNodes()) {
			//no fly by delivery and hence cancel the work order
			//get custom table WO details
			HDDeliveryMerge  getCustomWO = new HDDeliveryMerge ();
			Element eleWorkOrder = XMLUtil.getChildElement(getCustomWO.getCustomWODetails(aEnvironment, strWorkOrderNo), "HDRelatedWorkOrder");
			//update the status of cancel WO	
			HDGetResponseFromTracs updateCustomWO = new HDGetResponseFromTracs();
			// The status is read before the update to 1600, because the branches below depend on
			// the status the work order had before cancelling.
			String strInboxStatus=eleWorkOrder.getAttribute("Status");

			updateCustomWO.updateCustomWO(aEnvironment,eleWorkOrder,"Status","1600","Split",strUserId);
			// The custom record is read again so the TRACS request below is sent only if the
			// status really became 1600.
			Element eleCancelledWO = XMLUtil.getChildElement(getCustomWO.getCustomWODetails(aEnvironment, strWorkOrderNo), "HDRelatedWorkOrder");
			String strWOStatus=eleCancelledWO.getAttribute("Status");
			// The approval request is skipped for DMS callers and is sent only when the prior
			// status was 1100.500 or 1100.450.
			if(!"DMS".equals(isDMSCall) && null!=strInboxStatus&&"1600".equals(strWOStatus)){
				if(strInboxStatus.equals("1100.500")||strInboxStatus.equals("1100.450")){
					CommonUtil.invokeService(aEnvironment, "HDRequestTracsForApproval", XMLUtil.getDocumentForElement(eleCancelledWO));
				}
			}
			// This step runs for DMS and non-DMS callers alike whenever the prior status was 1100.
			if("1100".equals(strInboxStatus)){
				CommonUtil.invokeService(aEnvironment, "HDResolveNoDeliveryDateAlert", XMLUtil.getDocumentForElement(eleOutRecall));
			}
			// The caller's element is changed in place as well as returned.
			eleOutRecall.setAttribute("Status", "1600");
			eleOutRecall.setAttribute("StatusDescription", "Work Order Cancelled");
		}
		debug("cancelWorkOrder method - Ends");
		return eleOutRecall;
	}

	private void invokeTracs(YFSEnvironment aEnvironment,
			HashSet<String> hsRelatedWONoForTracs) throws  Exception {
		debug("invokeTracs method - starts");
		//iterate through the hashset and invoke tracs for each WO
		Iterator 			itCustomWO = hsRelatedWONoForTracs.iterator();
		while(itCustomWO.hasNext()){
			String strRelatedWONo = itCustomWO.next().toString();
			//retreive the WO details
			Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
			eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strRelatedWONo);
			// The whole list output is passed on as the TRACS request input, one call per work
			// order.
			Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
			//invoke HDRequestTracsForApproval
			CommonUtil.invokeService(aEnvironment, "HDRequestTracsForApproval", docOutGetCustomWOList);
		}
		debug("invokeTracs method - ends");
	}


}
