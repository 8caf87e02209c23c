/*
 * Resolves work-order assignment exceptions and the ADD_MOD_EXP_HOLD hold tied to them. resolve
 * picks one or more work order numbers from the input, depending on the root element's shape, and
 * calls checkAndCloseActiveAlert for each. That method asks the HDGetCustomWOList service for a
 * related custom work order record. If a record is found, the exception is resolved by the
 * record's RelatedWorkOrderKey, and resolveHold removes that record's number from the hold's
 * comma-separated ExtnCustomWoNos list on the SterlingWOKey work order. Otherwise the exception is
 * resolved by work order number, and resolveOrderHold updates the hold on the work order itself.
 * applyHold does the opposite of resolveHold, appending a number to the same list.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDResolveWorkOrderAssignmentException 
{
	/**
	 * Shared by all instances. The debug flag below is read once when the class loads, so a later
	 * change of log level is not seen by debug.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDResolveWorkOrderAssignmentException.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * This method performs resolution of work order assignment exceptions by taking the following work order list as inputs.
	 * <WorkOrders>
     *	<WorkOrder EnterpriseCode="" ExternalLastUpdated="" NodeKey="" WorkOrderNo="" Shipnode=""/>
     *	</WorkOrders>
     */
	public Document resolve(YFSEnvironment aEnvironment, Document aInDoc ) throws Exception {
		debug("resolve method - Starts");
		debug("resolve inDoc : " + aInDoc);
		/*This class  is a generic and does not expect specific input.
		 * It takes any of the below inputs. The work order element that contains WorkOrderNo attribute is considered .
		 * Element eleInDoc will have only one WorkOrders or WorkOrder element. 
		 * 1. WorkOrders element with OrigWorkOrderNo attribute
		 * <WorkOrders OrigWorkOrderNo="H00001961" IsTransactional="Y" OrigEnterpriseCode="HDUS" EnterpriseCode="HDUS" NodeKey="0232" ProcessAt="" ExternalLastUpdated="" OrigNodeKey="0123">
		 * <WorkOrder WorkOrderNo="H00001961" IsTransactional="Y" DocumentType="0025">
		 * <WorkOrder WorkOrderNo="HDUS01" IsTransactional="Y">
		 * 2. WorkOrders element with Action="Merge"; the WorkOrder with Action="MODIFY" is used.
		 * <WorkOrders Action="Merge" IsTransactional="Y" OrigEnterpriseCode="HDUS" EnterpriseCode="HDUS" NodeKey="0123" ProcessAt="" ExternalLastUpdated="" OrigNodeKey="0232">
		 * 3. <WorkOrder ><WorkOrder/>
        */
		String strWorkOrderNo = null;
		String enterpriseCode = null;
		String nodeKey = null;
		// Only the root decides which shape is handled. Any other root name, or a WorkOrder root
		// without WorkOrderNo, resolves nothing, and the input is still returned.
		Element eleInDoc = aInDoc.getDocumentElement();
		if(eleInDoc.getNodeName().equals("WorkOrders")) {
			// OrigWorkOrderNo takes precedence over Action. Here the enterprise and node come from
			// the root, not from any child. For example, OrigWorkOrderNo="H00001961" with
			// NodeKey="0232" makes a single call for H00001961 at node 0232.
			if(eleInDoc.hasAttribute("OrigWorkOrderNo")) {
					strWorkOrderNo = eleInDoc.getAttribute("OrigWorkOrderNo");
					enterpriseCode = eleInDoc.getAttribute("EnterpriseCode");
					nodeKey = eleInDoc.getAttribute("NodeKey");
					checkAndCloseActiveAlert(aEnvironment, strWorkOrderNo, enterpriseCode, nodeKey);
			}
			else if(eleInDoc.hasAttribute("Action")) {
				// An Action other than Merge resolves nothing, and the child work orders are not
				// scanned either.
				if(eleInDoc.getAttribute("Action").equals("Merge")) {
					// The same XPath is evaluated for each of the three attributes. The node it
					// finds is the WorkOrder child whose Action is MODIFY, and only that one work
					// order is resolved.
					strWorkOrderNo = ((Element)XPathUtil.getXpathNode(aInDoc, "//WorkOrders/WorkOrder[@Action='MODIFY']")).getAttribute("WorkOrderNo");
					enterpriseCode = ((Element)XPathUtil.getXpathNode(aInDoc, "//WorkOrders/WorkOrder[@Action='MODIFY']")).getAttribute("EnterpriseCode");
					nodeKey = ((Element)XPathUtil.getXpathNode(aInDoc, "//WorkOrders/WorkOrder[@Action='MODIFY']")).getAttribute("NodeKey");
					checkAndCloseActiveAlert(aEnvironment, strWorkOrderNo, enterpriseCode, nodeKey);
				}
			}
			else {
				// Without OrigWorkOrderNo or Action, every child carrying a non-empty WorkOrderNo
				// is resolved by its own call. The three local variables are overwritten on each
				// pass.
				Iterator<Element> iteratorWorkOrders = XMLUtil.getChildren(eleInDoc);
				while (iteratorWorkOrders.hasNext()) {
					Element eleWorkOrder = iteratorWorkOrders .next();
					if (!YFCCommon.isStringVoid(eleWorkOrder.getAttribute("WorkOrderNo"))) {
						strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
						enterpriseCode = eleWorkOrder.getAttribute("EnterpriseCode");
						nodeKey = eleWorkOrder.getAttribute("NodeKey");
						checkAndCloseActiveAlert(aEnvironment, strWorkOrderNo, enterpriseCode, nodeKey);
					}
				}
			}
		}
		else if (eleInDoc.getNodeName().equals("WorkOrder") && !YFCCommon.isStringVoid(eleInDoc.getAttribute("WorkOrderNo"))) {	
			strWorkOrderNo = eleInDoc.getAttribute("WorkOrderNo");
			enterpriseCode = eleInDoc.getAttribute("EnterpriseCode");
			nodeKey = eleInDoc.getAttribute("NodeKey");
			checkAndCloseActiveAlert(aEnvironment, strWorkOrderNo, enterpriseCode, nodeKey);
		}
		debug("resolve method - Starts");
        // The input document is handed back as is, whatever was resolved.
        return aInDoc;
	}
	
	/**
	 * Call HDGetCustomWOList Service to find the custom work order related to the given work order no
	 * and resolve its assignment exception and hold
	 */
	private Document checkAndCloseActiveAlert(YFSEnvironment aEnvironment, String workOrderNo, String enterpriseCode, String nodeKey) throws Exception
	{
		debug("checkAndCloseActiveAlert method - Starts");
		String aExceptionType = "WORK_ORDER_ASSIGNMENT_EXCEPTION";
		String aQueue = "HD_DS_WORK_LIST_QUEUE";
		// The lookup is by RelatedWorkOrderNo, so the given number is matched against the related
		// side of the custom records.
		Document inDocCustomWorkOrderList = XMLUtil.createDocument("HDRelatedWorkOrder");
	    Element eleCustomWOList = inDocCustomWorkOrderList.getDocumentElement();
	    eleCustomWOList.setAttribute("RelatedWorkOrderNo", workOrderNo);
	    Document docOutCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", inDocCustomWorkOrderList);  
	    //Incase of no custom work order present in custom table resolve the exception and hold on the work order itself
	    if(docOutCustomWOList !=null && docOutCustomWOList.getDocumentElement().hasChildNodes()) {
		    // Only the first HDRelatedWorkOrder child is used. If the output root has children but
		    // none with that name, neither the exception nor any hold is touched.
		    Element customWorkOrder = XMLUtil.getChildElement(docOutCustomWOList.getDocumentElement(), "HDRelatedWorkOrder");
		    if(null != customWorkOrder)
		    {
			    String strRelatedWOKey= customWorkOrder.getAttribute("RelatedWorkOrderKey");
		        String strSterlingWOKey = customWorkOrder.getAttribute("SterlingWOKey");
			    String strRelatedWorkOrderNo = customWorkOrder.getAttribute("RelatedWorkOrderNo");
			    // The record's RelatedWorkOrderKey and RelatedWorkOrderNo are what the exception
			    // search matches, not the number passed in.
			    resolveException(aEnvironment, strRelatedWOKey, aExceptionType, aQueue, strRelatedWorkOrderNo);
			    // The hold list lives on the SterlingWOKey work order. resolveHold looks up the
			    // related number again by RelatedWorkOrderKey before removing it from that list.
			    resolveHold(aEnvironment, strRelatedWOKey, strSterlingWOKey, "ADD_MOD_EXP_HOLD", "Attribute Update not in line with current assignment");
		    }
	    }
	    else {
	    	// With an empty key, the exception search relies on the work order number. The hold
	    	// update also receives the empty key and the given number.
	    	String aWorkOrderKey = "";
	    	resolveException(aEnvironment, aWorkOrderKey, aExceptionType, aQueue, workOrderNo);
	    	resolveOrderHold(aEnvironment, enterpriseCode, nodeKey, workOrderNo, aWorkOrderKey);
	    }
		debug("checkAndCloseActiveAlert method - Ends");
		// resolve does not use this return value.
		return docOutCustomWOList;
		
	}
	
	/**
	 * Recalls the work order by number through the HDRecallWorkOrder service, and finds its
	 * ADD_MOD_EXP_HOLD entry in the result.
	 */
	private void resolveOrderHold(YFSEnvironment aEnvironment, String enterpriseCode, String nodeKey,String workOrderNo, 
			String workOrderKey) throws Exception {
		debug("resolveOrderHold method - Starts");
		YFCDocument workOrderRecallIn = YFCDocument.createDocument("WorkOrder");
		YFCElement workOrderRecallElement = workOrderRecallIn.getDocumentElement();
		workOrderRecallElement.setAttribute("WorkOrderNo", workOrderNo);
		Document recallOutput = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecallIn.getDocument());
		//check for hold type exists and for whwther it is active
		Element workOrderholdTypEelement = (Element) XPathUtil.getXpathNode(recallOutput,"//WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType[@HoldType='"+"ADD_MOD_EXP_HOLD"+"']");
		// Only a hold at status 1100 is changed, to 1300. A missing hold, or one at any other
		// status, leaves the work order untouched, and no modifyWorkOrder call is made.
		if((null !=workOrderholdTypEelement) && (workOrderholdTypEelement.getAttribute("Status").equals("1100")))
		{
		YFCDocument workOrder = YFCDocument.createDocument("WorkOrder");
		YFCElement workOrderElement = workOrder.getDocumentElement();
		// The enterprise code comes from the recall output rather than from the caller's
		// enterpriseCode.
		workOrderElement.setAttribute("EnterpriseCode", recallOutput.getDocumentElement().getAttribute("EnterpriseCode"));
		workOrderElement.setAttribute("NodeKey", nodeKey);
		if(workOrderNo!=null && workOrderNo!="")
		workOrderElement.setAttribute("WorkOrderNo", workOrderNo);
		if(workOrderKey!=null && workOrderKey!="")
			workOrderElement.setAttribute("WorkOrderKey", workOrderKey);
		YFCElement workOrderHoldTypes = workOrderElement.createChild("WorkOrderHoldTypes");
		YFCElement workOrderHoldType = workOrderHoldTypes.createChild("WorkOrderHoldType");
		workOrderHoldType.setAttribute("HoldType", "ADD_MOD_EXP_HOLD");
		// Sending just this hold type with the new status makes modifyWorkOrder update that one
		// hold entry.
		workOrderHoldType.setAttribute("Status", "1300");
		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", workOrder.getDocument());
		}
		debug("resolveOrderHold method - Ends");
	}
	
	/**
	 * Passing work order key, exception type, queue id and work order no will invoke getExceptionListForOrder API. From 
	 * its output, InboxKey will be retrieved and passed to resolveException API
	 */
	private void resolveException(YFSEnvironment aEnvironment, String aWorkOrderKey, String aExceptionType, String aQueue, String aWorkOrderNo) throws Exception
	{
		debug("---- resolveException Start ---- ");
		// A void result, or one with no Inbox, resolves nothing.
		Document getExceptionListOpDoc = getExceptionList(aEnvironment,aWorkOrderKey, aExceptionType, aQueue, aWorkOrderNo);
		if (!YFCDocument.isVoid(getExceptionListOpDoc)) {
			// Only the first matching Inbox is resolved. Any further active exceptions of this
			// type and queue stay open.
			Element eleInbox = (Element) XPathUtil.getXpathNode(getExceptionListOpDoc, "/InboxList/Inbox");
			if(!YFCElement.isVoid(eleInbox)) {
				String aInboxKey= eleInbox.getAttribute("InboxKey");
				YFCDocument resolveExceptionInputDoc = YFCDocument.createDocument("ResolutionDetails");
				YFCElement resolveExceptionInputEle = resolveExceptionInputDoc.getDocumentElement();
				YFCElement yeleInbox = resolveExceptionInputEle.createChild("Inbox");
				yeleInbox.setAttribute("InboxKey", aInboxKey);
				debug("resolveException inDoc : " + resolveExceptionInputDoc);
				CommonUtil.invokeAPI(aEnvironment, "resolveException", resolveExceptionInputDoc.getDocument());
			}
		
		}
		
		debug("resolveException method - Ends");
	}

	/**
	 * This method is used to get the list of active exceptions for a particular 
	 * work order
	 * @return output of getExceptionListForOrder API
	 */
	private Document getExceptionList(YFSEnvironment aEnvironment, String aWorkOrderKey, String aExceptionType, String aQueue, String aWorkOrderNo) throws Exception {
		
		debug("getExceptionList method -Starts");
		Document getExceptionListOpDoc = null;
		
		YFCDocument getExceptionListInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement getExceptionListInputEle = getExceptionListInputDoc.getDocumentElement();
		// ActiveFlag Y limits the search to exceptions still open. The key, number, type and queue
		// all go into the same query.
		getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
		getExceptionListInputEle.setAttribute("ExceptionType", aExceptionType);
		getExceptionListInputEle.setAttribute("QueueId", aQueue);
		getExceptionListInputEle.setAttribute("WorkOrderNo", aWorkOrderNo);
		// From checkAndCloseActiveAlert's fallback path this key is empty, so the number is what
		// identifies the work order there.
		getExceptionListInputEle.setAttribute("WorkOrderKey", aWorkOrderKey);
		
		debug("getExceptionListforOrder inDoc : " + getExceptionListInputDoc);
		getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment, "getExceptionListForOrder", getExceptionListInputDoc.getDocument());
		
		debug("getExceptionList method -Ends");
		
		return getExceptionListOpDoc;

	}
	
	/**
	 * Adds relatedWorkOrderNo to the comma-separated ExtnCustomWoNos list on the given hold type
	 * of the work order identified by workOrderKey, then sends the change through modifyWorkOrder.
	 */
	public void applyHold(YFSEnvironment aEnvironment, String relatedWorkOrderNo, String workOrderKey, String holdType, String holdReasonText) throws Exception
	{
		debug("applyHold method -Starts");
	    StringBuffer workOrderNos = null;
		YFCDocument customWorkOrder = YFCDocument.createDocument("WorkOrder");
		YFCElement workOrderEle = customWorkOrder.getDocumentElement();
		workOrderEle.setAttribute("WorkOrderKey", workOrderKey);
		YFCElement holdTypesEles= workOrderEle.createChild("WorkOrderHoldTypes");
		YFCElement holdTypeEle = holdTypesEles.createChild("WorkOrderHoldType");
		holdTypeEle.setAttribute("ReasonText", holdReasonText);
		holdTypeEle.setAttribute("HoldType", holdType); //"ADD_MOD_EXP_HOLD"
		YFCElement extn = holdTypeEle.createChild("Extn");
		// The current list is read back through getWorkOrderList, whose template returns the hold
		// types with their Extn.
		Document workOrderList = getWorkOrderList(aEnvironment, workOrderKey);
		Element element = workOrderList.getDocumentElement();
		Element workOrderholdTypEelement = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(element),"//WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType[@HoldType='"+holdType+"']");
		Element extnElement = XMLUtil.getChildElement(workOrderholdTypEelement, "Extn");
		// If the list already has entries and the number is new, it is appended and the status is
		// left alone. For example, "A1,A2" plus A3 becomes "A1,A2,A3". If A2 is passed instead, no
		// list is set, and modifyWorkOrder is still called with just the hold type and reason
		// text.
		if( extnElement != null ) {
			String extnCustomWoNos = extnElement.getAttribute("ExtnCustomWoNos");
			if(!YFCCommon.isStringVoid(extnCustomWoNos)) {
				List<String> listWorkOrderNos = new ArrayList<>();
				 String[] list = extnCustomWoNos.split(",");
				 listWorkOrderNos = Arrays.asList(list);
				if(!listWorkOrderNos.contains(relatedWorkOrderNo)) {
					 workOrderNos = new StringBuffer (extnCustomWoNos);
					 workOrderNos.append(",");
					 workOrderNos.append(relatedWorkOrderNo);
				     extn.setAttribute("ExtnCustomWoNos", workOrderNos.toString());
				}
			}
			else {
				// The first number on an empty list also sets the hold to status 1100.
				holdTypeEle.setAttribute("Status", "1100");
				extn.setAttribute("ExtnCustomWoNos", relatedWorkOrderNo);
			}
		}
		else {
			// If no Extn was returned for this hold type, the hold starts a new list with this
			// number, at status 1100.
			holdTypeEle.setAttribute("Status", "1100");
			extn.setAttribute("ExtnCustomWoNos", relatedWorkOrderNo);
		}
		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", customWorkOrder.getDocument());
		debug("applyHold method -Ends");
	}
	
	/**
	 * The counterpart of applyHold. It removes one related work order number from the hold's
	 * ExtnCustomWoNos list, and when the list becomes empty it sets the hold to status 1300.
	 */
	public void resolveHold(YFSEnvironment aEnvironment, String relatedWorkOrderKey, String workOrderKey, String holdType, String holdReasonText) throws Exception
	{
		debug("resolveHold method -Starts");
		 
		StringBuffer workOrderNos = null;
		YFCDocument customWorkOrder = YFCDocument.createDocument("WorkOrder");
		YFCElement workOrderEle = customWorkOrder.getDocumentElement();
		workOrderEle.setAttribute("WorkOrderKey", workOrderKey);
		//To get rel work order No
		Document docCustomWO = XMLUtil.createDocument("HDRelatedWorkOrder");
	    Element eleCustomWO = docCustomWO.getDocumentElement();
    	eleCustomWO.setAttribute("RelatedWorkOrderKey", relatedWorkOrderKey);
    	// The number to remove is found by looking up the custom record by RelatedWorkOrderKey.
    	// Only the first HDRelatedWorkOrder in the output is read.
    	Document docOutCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docCustomWO);  
    	Element outDocument = docOutCustomWOList.getDocumentElement();
    	Element hdrelatedWorkOrderElement = (Element) outDocument.getElementsByTagName("HDRelatedWorkOrder").item(0);
		// Stays empty when no record is found, and is then matched against the list entries as an
		// empty string.
		String relatedWorkOrderNo = "";
		if(null != hdrelatedWorkOrderElement) {
			relatedWorkOrderNo = hdrelatedWorkOrderElement.getAttribute("RelatedWorkOrderNo");
		}
		YFCElement holdTypesEles = workOrderEle.createChild("WorkOrderHoldTypes");
		YFCElement holdTypeEle = holdTypesEles.createChild("WorkOrderHoldType");
		holdTypeEle.setAttribute("ReasonText", holdReasonText);
		holdTypeEle.setAttribute("HoldType", holdType);
		YFCElement extn = holdTypeEle.createChild("Extn");
		Document workOrderList = getWorkOrderList(aEnvironment, workOrderKey);
		Element element = workOrderList.getDocumentElement();
		Element workOrderholdTypEelement = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(element),"//WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType[@HoldType='"+holdType+"']");
		Element extnElement =  XMLUtil.getChildElement(workOrderholdTypEelement, "Extn");
		// Without an Extn on this hold type, nothing is sent to modifyWorkOrder.
		if(extnElement!=null) {
			String extnCustomWoNos = extnElement.getAttribute("ExtnCustomWoNos");
			// split yields one entry per comma-separated number. The list copy is needed because
			// the array-backed list from Arrays.asList does not support removal.
			String[] arr = extnCustomWoNos.split(",");
			ArrayList<String> listWorkOrderNos = new ArrayList<String>(Arrays.asList(arr));
			// Only the first occurrence is removed, so for a duplicate entry one copy stays. For
			// example, "A1,A2,A3" minus A2 becomes "A1,A3".
			if(listWorkOrderNos.contains(relatedWorkOrderNo)) {
				for (Iterator<String> it = listWorkOrderNos.iterator(); it.hasNext();) {
				    String temp = it.next();
				    if (temp.equals(relatedWorkOrderNo)) {
				        it.remove();
				        break;
				    }
				}
				// Rejoins the remaining entries with commas. When nothing remains, the loop never
				// runs and the buffer is not built.
				for (int i = 0; i < listWorkOrderNos.size(); i++ ) {
					if ( i == 0 ) {
						workOrderNos = new StringBuffer(listWorkOrderNos.get(i));
					}
					else {
						workOrderNos.append(",");
						workOrderNos.append(listWorkOrderNos.get(i));
					}
				}
				if(listWorkOrderNos.size()!=0) {
					extn.setAttribute("ExtnCustomWoNos", workOrderNos.toString());
				}
				// Removing the last entry clears the list and sets the hold to status 1300. For
				// example, "A1" minus A1 gives an empty list.
				if(listWorkOrderNos.size()==0) {
					holdTypeEle.setAttribute("Status", "1300");
					extn.setAttribute("ExtnCustomWoNos", "");
				}
			}
			else {
				// If the number is not in the list, the list is written back unchanged, and
				// modifyWorkOrder is still called.
				workOrderNos = new StringBuffer(extnCustomWoNos);
				extn.setAttribute("ExtnCustomWoNos", workOrderNos.toString());
			}
			CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", customWorkOrder.getDocument());
		}
		debug("resolveHold method -Ends");
	}

	/**
	 * Fetches a work order by key with an output template. The template limits the result to the
	 * key, the number, and each hold's reason text, type and ExtnCustomWoNos.
	 */
	private Document getWorkOrderList(YFSEnvironment aEnvironment, String workOrderKey) throws Exception
	{
		debug("getWorkOrderList method -Starts");
		YFCDocument workOrderInputDoc = YFCDocument.createDocument("WorkOrder");
		YFCElement rootEle = workOrderInputDoc.getDocumentElement();
		rootEle.setAttribute("WorkOrderKey", workOrderKey);
		YFCDocument workOrderTemplateDoc = YFCDocument.createDocument("WorkOrders");
		YFCElement rootElement = workOrderTemplateDoc.getDocumentElement();
		YFCElement workOrderEle = rootElement.createChild("WorkOrder");
		workOrderEle.setAttribute("WorkOrderKey", "");
		workOrderEle.setAttribute("WorkOrderNo", "");
		YFCElement holdTypesEle = workOrderEle.createChild("WorkOrderHoldTypes");
		YFCElement holdTypeEle = holdTypesEle.createChild("WorkOrderHoldType");
		holdTypeEle.setAttribute("ReasonText", "");
		holdTypeEle.setAttribute("HoldType", "");
		YFCElement extn = holdTypeEle.createChild("Extn");
		extn.setAttribute("ExtnCustomWoNos", "");
		debug("getWorkOrderList method -Ends");
		// The template document is passed ahead of the API name so the output is shaped by it. The
		// list is returned to applyHold and resolveHold.
		return CommonUtil.invokeAPI(aEnvironment, workOrderTemplateDoc.getDocument(), "getWorkOrderList", workOrderInputDoc.getDocument());
	}
	
	/**
	 * Skips logging when debug was off at class load.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}	
	}
}
