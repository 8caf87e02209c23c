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
 * Work order split helpers that write custom status audits, relationship records, cancellation
 * status and hold updates through platform APIs and custom services.
 */
public class HDProcessCOMInitiatedSplit  extends HDBaseCustomAPI {

    /**
	 * Resolves the delivery date hold on the given order line.
	 * @param aEnvironment
	 * @param orlineKey
	 * @param strohKey
	 * @throws Exception
	 */
	private void removeHold(YFSEnvironment aEnvironment, String orlineKey, String strohKey) throws Exception {

		Document inDoc = XMLUtil.createDocument("Order");
		Element inEle = inDoc.getDocumentElement();
		inEle.setAttribute("OrderHeaderKey", strohKey);
		Element orderlInesEle = XMLUtil.createChild(inEle, "OrderLines");
		Element orderlIneEle = XMLUtil.createChild(orderlInesEle, "OrderLine");
		// Only the one order line named by orlineKey, under this header, is changed.
		orderlIneEle.setAttribute("OrderLineKey", orlineKey);
		Element orderlholdsEle = XMLUtil.createChild(orderlIneEle, "OrderHoldTypes");
		Element orderlholdEle = XMLUtil.createChild(orderlholdsEle, "OrderHoldType");
		// The hold type and status sent here decide which hold changeOrder updates on the line.
		orderlholdEle.setAttribute("HoldType", "DELIVERY_DATE_HOLD");
		orderlholdEle.setAttribute("Status", "1300");

		CommonUtil.invokeAPI(aEnvironment, "changeOrder", inDoc);


	}
	/**
	 * 
	 * @param eleWOKey
	 * @param aEnvironment
	 * @return
	 * @throws Exception
	 */
	private Document getExceptionListForOrder(String eleWOKey, YFSEnvironment aEnvironment)
	throws Exception
	{

		Document docOutputForGetExceptionListForOrder = null;
		Document docInputForGetExceptionListForOrder = XMLUtil.createDocument("Inbox");
		Element eleInputForGetExceptionListForOrder = docInputForGetExceptionListForOrder.getDocumentElement();
		eleInputForGetExceptionListForOrder.setAttribute("WorkOrderKey",eleWOKey);
		// Only active PENDING_APPROVAL exceptions for this work order are requested.
		eleInputForGetExceptionListForOrder.setAttribute("ActiveFlag","Y");
		eleInputForGetExceptionListForOrder.setAttribute("ExceptionType","PENDING_APPROVAL");

		//Call getExceptionListForOrder to fetch the active pending approval exceptions
		docOutputForGetExceptionListForOrder = CommonUtil.invokeAPI(aEnvironment,"getExceptionListForOrder",docInputForGetExceptionListForOrder);
		return docOutputForGetExceptionListForOrder;

	}
	/**
	 * Resolves the DC inventory check hold on the work order.
	 * @param aEnvironment
	 * @param strWorkOrderKey
	 * @throws Exception
	 */
	private void resolveINVCheckHold(
			YFSEnvironment aEnvironment, String strWorkOrderKey) throws Exception {

		debug("resolveINVCheckHold method - starts");

		Document docInWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInWorkOrder = docInWorkOrder.getDocumentElement();
		eleInWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
		Element eleHoldTypes = XMLUtil.createChild(eleInWorkOrder, "WorkOrderHoldTypes");
		Element eleHoldType = XMLUtil.createChild(eleHoldTypes, "WorkOrderHoldType");
		// Only the DC_INV_CHK_HOLD hold is changed. The reason text is stored with the status
		// change.
		eleHoldType.setAttribute("HoldType", "DC_INV_CHK_HOLD");
		eleHoldType.setAttribute("Status", "1300");
		eleHoldType.setAttribute("ReasonText", "BackHaul Created");

		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInWorkOrder);

		debug("resolveINVCheckHold method - Ends");

	}
	/**
	 * This method will add the audit for Custom WO if any split has been created
	 * @param aEnvironment
	 * @param hsRelatedWONo  HashSet Object containing the related WO numbers
	 * @throws Exception
	 */
	public void addCustomStatusAuditForSplit(
			YFSEnvironment aEnvironment, HashSet<String> hsRelatedWONo,String strTranId,String strUserId, String isDMSCall) throws Exception {

		debug("addCustomStatusAuditForSplit method - starts");

		// HashSet order is not defined, so work orders are audited in no fixed order. An empty set
		// writes nothing.
		Iterator itCustomWO = hsRelatedWONo.iterator();

				while(itCustomWO.hasNext())
				{

					String strRelatedWONo =  itCustomWO.next().toString();
					HDDeliveryMerge getCustomWOList = new HDDeliveryMerge();
					Element eleOutGetCustomWOList =  getCustomWOList.getCustomWODetails(aEnvironment,
							strRelatedWONo);
					Element eleOutGetCustomWO =  XMLUtil.getChildElement(eleOutGetCustomWOList,"HDRelatedWorkOrder");
					String strRelatedWOKey = eleOutGetCustomWO.getAttribute("RelatedWorkOrderKey");
					String strStatus = eleOutGetCustomWO.getAttribute("Status");

					HDUpdateWorkOrder updateAudits = new HDUpdateWorkOrder();
					//Get the earlier OutBox Status - 1100.500 if earlier Status is Pending Quantities
					if(strStatus.equals("1100.600"))
					{

						// This branch and the 1100.675 branch record the fixed transaction
						// "AutoSplit" instead of strTranId.
						updateAudits.updateCustomStatusAudit(aEnvironment,
								strRelatedWOKey, strRelatedWONo, "1100.500", "1100.600", "AutoSplit", strUserId);
					}
					//Get the original status- 1100.675 for Re Route Order
					else if(strStatus.equals("1100.675"))
					{
						updateAudits.updateCustomStatusAudit(aEnvironment,
								strRelatedWOKey, strRelatedWONo, "1100.600", "1100.675", "AutoSplit", strUserId);
					}
					else if(strStatus.equals("1100.400"))
					{

						updateAudits.updateCustomStatusAudit(aEnvironment,
								strRelatedWOKey, strRelatedWONo, "1100", "1100.400", strTranId, strUserId);
					}

					// get the correct previous status
					else if (strStatus.equals("1100.425")) {
						updateAudits.updateCustomStatusAudit(aEnvironment,
								strRelatedWOKey, strRelatedWONo, "1100", "1100.400", strTranId, strUserId);
						updateAudits.updateCustomStatusAudit(aEnvironment,
								strRelatedWOKey, strRelatedWONo, "1100.400", "1100.425", strTranId, strUserId);
					}
					//get the previous status for OOS related order
					else if("1100.500.10".equals(strStatus)){
						// Three chained audits run from no earlier status through 1100 and
						// 1100.400 to 1100.500.10, in this order.
						updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo, null, "1100", strTranId, strUserId);
						updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo, "1100", "1100.400", strTranId, strUserId);
						updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo, "1100.400", "1100.500.10", strTranId, strUserId);
					}
					//Pass Null  as earlier status for the rest of the Order
					else
					{

						updateAudits.updateCustomStatusAudit(aEnvironment,
								strRelatedWOKey, strRelatedWONo, null, "1100", strTranId, strUserId);

					}
					// Post a work order update message for DMS calls
					if("DMS".equals(isDMSCall)){
						Document inputPostService = XMLUtil.createDocument("WorkOrder");
						Element elePostService= inputPostService.getDocumentElement();
						elePostService.setAttribute("WorkOrderNo", strRelatedWONo);
						CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);
						
					}

				}


		debug("addCustomStatusAuditForSplit method - Ends");

	}
	/**
	 * @param aEnvironment
	 * @param hmFlyByRelatedWONo
	 * @param strOriginalWONo
	 * @param strOrigWOKey
	 * @throws Exception
	 */
	private void updateRelationShipTable(YFSEnvironment aEnvironment,
			HashMap<String, String> hmFlyByRelatedWONo, String strOriginalWONo,String strOrigWOKey) throws Exception {

		debug("updateRelationShipTable method - starts");
		Set<String> stKeys = hmFlyByRelatedWONo.keySet();
		Iterator itCustomWO = stKeys.iterator();
		// The lead key is looked up once, so every relationship record written in the loop gets
		// the same LeadWOKey. The lookup still runs when the map is empty.
		String strLeadWOKey = getLeadWOKey(aEnvironment, strOriginalWONo,strOrigWOKey);
		while(itCustomWO.hasNext())
		{
			String strRelatedWONo =  itCustomWO.next().toString();
			// The map value is the trip sequence for that related work order number.
			String strTripSequence = hmFlyByRelatedWONo.get(strRelatedWONo);
			Document docIn = XMLUtil.createDocument("HDWoRelationship");
			Element eleIn = docIn.getDocumentElement();
			Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
			eleInGetCustomWOList.setAttribute("RelatedWorkOrderNo", strRelatedWONo);
			Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment,
					"HDGetCustomWOList", docInGetCustomWOList);
			Element eleOutGetCustomWO =  XMLUtil.getChildElement(docOutGetCustomWOList.getDocumentElement(),"HDRelatedWorkOrder");
			String strParentWorkOrderKey = eleOutGetCustomWO.getAttribute("ParentWorkOrderKey");
			String strRelatedWorkOrderKey = eleOutGetCustomWO.getAttribute("RelatedWorkOrderKey");
			String strParentWorkOrderNo = eleOutGetCustomWO.getAttribute("ParentWorkOrderNo");
			eleIn.setAttribute("ParentWorkOrderNo", strParentWorkOrderNo);
			eleIn.setAttribute("ParentWorkOrderKey", strParentWorkOrderKey);
			eleIn.setAttribute("RelatedWorkOrderKey" ,strRelatedWorkOrderKey);
			eleIn.setAttribute("RelatedWorkOrderNo", strRelatedWONo);
			eleIn.setAttribute("TripSequenceNo", strTripSequence);
			eleIn.setAttribute("LeadWOKey" ,strLeadWOKey);
			CommonUtil.invokeService(aEnvironment,
					"HDUpdateWORelation", docIn);
		}
		debug("updateRelationShipTable method - Ends");
	}

	/**
	 * @param aEnvironment
	 * @param strOriginalWONo
	 * @param strOrigWOKey
	 * @return
	 * @throws Exception
	 */
	public String getLeadWOKey(YFSEnvironment aEnvironment, String strOriginalWONo, String strOrigWOKey)throws Exception {

		// The Fly_By fallbacks run only when the transaction object IsFlyBy is exactly "Y". A
		// missing object leaves this empty, so the fallbacks are skipped.
		String strIsFlyBy   ="";
		if(aEnvironment.getTxnObject("IsFlyBy") !=null){
			strIsFlyBy = (String)aEnvironment.getTxnObject("IsFlyBy");
		}

		debug("getLeadWOKey method - starts");
		Document docInGetCustomWOList = XMLUtil.createDocument("HDWoRelationship");
		Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInGetCustomWOList.setAttribute("RelatedWorkOrderNo", strOriginalWONo);
		String strLeadWOKey = null;
		Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment,
				"HDGetFlyByWOList", docInGetCustomWOList);
		Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
		/* In the Fly_By scenario, if the related relationship record has no LeadWOKey,
		 * it is fetched from the relationship record where this order is the parent.*/
		if(eleOutGetCustomWOList.hasChildNodes())
		{
			Element eleHDWoRelationship = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDWoRelationship");
			strLeadWOKey = eleHDWoRelationship.getAttribute("LeadWOKey");

			if((strLeadWOKey==null ||strLeadWOKey.equals(""))&& strIsFlyBy !=null && !strIsFlyBy.equals("")  && strIsFlyBy.equals("Y")){

				Document docInGetCustomWOParent = XMLUtil.createDocument("HDWoRelationship");
				Element eleInCustomWOList = docInGetCustomWOParent.getDocumentElement();
				eleInCustomWOList.setAttribute("ParentWorkOrderNo", strOriginalWONo);
				Document docOutGetCustomWOParent = CommonUtil.invokeService(aEnvironment,
						"HDGetFlyByWOList", docInGetCustomWOParent);
				Element eleOutGetCustomWOParent = docOutGetCustomWOParent.getDocumentElement();
				//Fly_By scenario

				if(eleOutGetCustomWOParent.hasChildNodes())
				{
					Element eleOutGetCustomWOParentRelation = XMLUtil.getChildElement(docOutGetCustomWOParent.getDocumentElement(),"HDWoRelationship");
					strLeadWOKey = eleOutGetCustomWOParentRelation.getAttribute("LeadWOKey");
				}
			}

		}
		else{

			/* In the Fly_By scenario, if no LeadWOKey is available, it is fetched from the
			 * parent relationship record, and failing that from the custom work order list.*/
			strLeadWOKey=strOrigWOKey;
			if((strLeadWOKey==null ||strLeadWOKey.equals(""))&& strIsFlyBy !=null && !strIsFlyBy.equals("")  && strIsFlyBy.equals("Y")){

				Document docInGetCustomWOParent = XMLUtil.createDocument("HDWoRelationship");
				Element eleInCustomWOList = docInGetCustomWOParent.getDocumentElement();
				eleInCustomWOList.setAttribute("ParentWorkOrderNo", strOriginalWONo);
				Document docOutGetCustomWOParent = CommonUtil.invokeService(aEnvironment,
						"HDGetFlyByWOList", docInGetCustomWOParent);
				Element eleOutGetCustomWOParent = docOutGetCustomWOParent.getDocumentElement();
				//Fly_By scenario

				if(eleOutGetCustomWOParent.hasChildNodes())
				{
					Element eleOutGetCustomWOParentRelation = XMLUtil.getChildElement(docOutGetCustomWOParent.getDocumentElement(),"HDWoRelationship");
					strLeadWOKey = eleOutGetCustomWOParentRelation.getAttribute("LeadWOKey");
				}
				// This is the last fallback: the RelatedWorkOrderKey of the order's own custom
				// record. The result can still be null or empty.
				if (null == strLeadWOKey || "".equals(strLeadWOKey)) {
					Document docInGetCustomWORelated = XMLUtil.createDocument("HDRelatedWorkOrder");
					Element eleInCustomWOListRelated = docInGetCustomWORelated.getDocumentElement();
					eleInCustomWOListRelated.setAttribute("RelatedWorkOrderNo", strOriginalWONo);
					Document docOutGetCustomWORelated = CommonUtil.invokeService(
							aEnvironment, "HDGetCustomWOList", docInGetCustomWORelated);
					Element eleOutGetCustomWORelated = docOutGetCustomWORelated
							.getDocumentElement();
					strLeadWOKey = XPathUtil.getString(eleOutGetCustomWORelated,
							"//HDRelatedWorkOrderList/HDRelatedWorkOrder/@RelatedWorkOrderKey");
				}   
			}

		}
		debug("getLeadWOKey method - Ends");
		return strLeadWOKey;
	}
	/**
	 * CANCELLATION
	 * @param aEnvironment
	 * @param eleOutRecall
	 * @return{@link Element}
	 * @throws Exception
	 */
	public Element cancelWorkOrder(
			YFSEnvironment aEnvironment, Element eleOutRecall, String strUserId, String isDMSCall) throws Exception {
		debug("cancelWorkOrder method - starts");
		String strWorkOrderNo = eleOutRecall.getAttribute("WorkOrderNo");
		Element eleWOProdDels = XMLUtil.getChildElement(eleOutRecall, "WorkOrderProdDeliveries");
		//No open products for scheduling
		if(null == eleWOProdDels|| !eleWOProdDels.hasChildNodes()){
			HDDeliveryMerge getCustomWO = new HDDeliveryMerge();
			Element eleCustomWOInfo = getCustomWO.getCustomWODetails(aEnvironment, strWorkOrderNo);
			Element eleWorkOrder = XMLUtil.getChildElement(eleCustomWOInfo, "HDRelatedWorkOrder");
			HDGetResponseFromTracs updateCustomWO = new HDGetResponseFromTracs();
			// The status is read before updateCustomWO changes it, because the approval and alert
			// decisions below depend on the status the order had before cancellation.
			String strInboxStatus = eleWorkOrder.getAttribute("Status");
			updateCustomWO.updateCustomWO(aEnvironment, eleWorkOrder, "Status", "1600", "Split", strUserId);
			// The record is read again after the update so that approval is requested only if the
			// stored status really became 1600.
			Element eleCustomWO = getCustomWO.getCustomWODetails(aEnvironment, strWorkOrderNo);
			Element eleUpdatedWorkOrder = XMLUtil.getChildElement(eleCustomWO, "HDRelatedWorkOrder");
			String strWOStatus = eleUpdatedWorkOrder.getAttribute("Status");	
			
			//HOLD ORDER
			if(!"DMS".equals(isDMSCall) && null != strInboxStatus && "1600".equals(strWOStatus)) {				
				if(strInboxStatus.equals("1100.500") || strInboxStatus.equals("1100.450")) {
					CommonUtil.invokeService(aEnvironment, "HDRequestTracsForApproval", XMLUtil.getDocumentForElement(eleUpdatedWorkOrder));
				}
			}
			// This runs for DMS and non-DMS calls alike, keyed only on the status before
			// cancellation.
			if ("1100".equals(strInboxStatus)) {
				CommonUtil.invokeService(aEnvironment, "HDResolveNoDeliveryDateAlert",
						XMLUtil.getDocumentForElement(eleOutRecall));
			}
			// The same element passed in is modified and returned, so the caller's recall output
			// also reports 1600.
			eleOutRecall.setAttribute("Status", "1600");
			eleOutRecall.setAttribute("StatusDescription", "Work Order Cancelled");
		}
		debug("cancelWorkOrder method - Ends");
		return eleOutRecall;
	}
	/**
	 * 
	 * @param aEnvironment
	 * @param hsRelatedWONoForTracs
	 * @throws Exception
	 */
	private void invokeTracs(YFSEnvironment aEnvironment,
			HashSet<String> hsRelatedWONoForTracs) throws Exception {


		debug("invokeTracs method - starts");

		Iterator itCustomWO = hsRelatedWONoForTracs.iterator();

		while(itCustomWO.hasNext())
		{

			String strRelatedWONo =  itCustomWO.next().toString();
			Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
			eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strRelatedWONo);
			// The whole list output, not a single element, is passed to the approval request.
			// There is one lookup and one request per work order number.
			Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment,
					"HDGetCustomWOList", docInGetCustomWOList);
			CommonUtil.invokeService(aEnvironment,
					"HDRequestTracsForApproval", docOutGetCustomWOList);

		}
		debug("invokeTracs method - ends");

	}

}
