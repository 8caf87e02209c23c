/*
 * Checks that every Orders/Order/Extn in the input carries a known ExtnDerivedTransactionType,
 * then makes one pass over the input per order, shipment or inbox category, in a fixed sequence,
 * and hands each matching fragment to a named service. The sequence is sales order create and
 * modify, purchase order create and modify, draft follow-up dates, manual alerts with work order
 * recall, shipment release and unrelease, the five PV payment types, and then document type 0003
 * create and modify. The purchase order modify pass uses getOrderList to choose between update and
 * create when a sales order modify is also present. An exception from any service call propagates,
 * so later passes do not run. The input document itself is returned.
 */
package com.lanladex.sterling.order.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.util.YFCUtils;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.Calendar;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDOrderLooperAPI extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDOrderLooperAPI.class);
	private Properties mProperties;
	/**
	 * Read once when the class loads, so debug() does not pick up a log level change made at
	 * runtime.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Only used by valueOf to validate names. AUTO_CANCEL passes validation, but no pass below
	 * selects it, so no service is called for such an order.
	 */
	private enum transactionType {
		ORDER_CREATE, ORDER_MODIFY, AUTO_CANCEL, RELEASE, PVTENDER, PVSALE, PVREFUND, PVRETURNREFUND, PVCANCELREFUND,UNRELEASE
	};

	public Document loop(YFSEnvironment env, Document aInputDoc) throws Exception {
		debug("Entering HDOrderLooperAPI->loop()");
		debug("Input Document \n" + XMLUtil.getXMLString(aInputDoc));
		// This validation covers orders of every DocumentType but not Orders/Shipment. It finishes
		// before any service is invoked, so one bad value aborts the whole input with no side
		// effects.
		NodeList nList = XPathUtil.getNodeList(aInputDoc, "Orders/Order/Extn");
		int nCount = nList.getLength();
		debug("Found (" + nCount + ") loop lines");
		if (nCount > 0) {
			for (int i = 0; i < nCount; i++) {
				Element node = (Element) nList.item(i);
				String transTypeStr = node.getAttribute("ExtnDerivedTransactionType");
				String extnHostOrderRefStr = node.getAttribute("ExtnHostOrderReference");
				try {
					// valueOf is case-sensitive, and getAttribute returns "" when the attribute is
					// absent. So "order_create", a blank value or a missing value all throw and
					// become error EXTN_10030, with the order's host reference as the description.
					transactionType.valueOf(transTypeStr);
				} catch (Exception e) {
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_10030");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append("Host Order Ref = " + extnHostOrderRefStr);
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					// The YFSException is wrapped in a YFCException only to obtain its XML error
					// buffer, which is rethrown as a new YFSException.
					throw new YFSException(ee.getXMLErrorBuf());
				}
			}
		}

		// Sales orders (DocumentType 0001) with ORDER_CREATE are handled in document order. The
		// Extn's parent is the Order, so the service receives the whole order, not just its Extn.
		nList = XPathUtil.getNodeList(aInputDoc,
				"Orders/Order[@DocumentType = '0001']/Extn[@ExtnDerivedTransactionType = 'ORDER_CREATE']");
		nCount = nList.getLength();
		debug("Found (" + nCount + ") loop lines");
		if (nCount > 0) {
			for (int i = 0; i < nCount; i++) {
				Element node = (Element) nList.item(i);
				Document serviceInDoc = XMLUtil.createDocument(node.getParentNode());
				debug("Input to Loop Service\n" + XMLUtil.getXMLString(serviceInDoc));
				CommonUtil.invokeService(env, "HDProcessTransaction", serviceInDoc);
			}
		}

		/* Processing Order Modification */
		
		boolean isOrderModify = false;
		nList = XPathUtil.getNodeList(aInputDoc,
				"Orders/Order[@DocumentType = '0001']/Extn[@ExtnDerivedTransactionType = 'ORDER_MODIFY']");
		nCount = nList.getLength();
		debug("Found (" + nCount + ") loop lines");
		if (nCount > 0) {
			// Remembers that a sales order modify exists in this input. The purchase order modify
			// pass reads it to decide whether the getOrderList lookup is needed.
			isOrderModify = true;
			for (int i = 0; i < nCount; i++) {
				Element node = (Element) nList.item(i);
				Document serviceInDoc = XMLUtil.createDocument(node.getParentNode());
				debug("Input to Loop Service\n" + XMLUtil.getXMLString(serviceInDoc));
				CommonUtil.invokeService(env, "HDProcessTransaction", serviceInDoc);
			}
		}

		/* Processing Purchase Order Creation */
   		nList = XPathUtil.getNodeList(aInputDoc,"Orders/Order[@DocumentType = '0005']/Extn[@ExtnDerivedTransactionType = 'ORDER_CREATE']");
		nCount = nList.getLength();
		debug("Found (" + nCount + ") loop lines");
		if (nCount > 0) {
			for (int i = 0; i < nCount; i++) {
				Element node = (Element) nList.item(i);
				Document serviceInDoc = XMLUtil.createDocument(node.getParentNode());
				debug("Input to Loop Service\n" + XMLUtil.getXMLString(serviceInDoc));
				CommonUtil.invokeService(env, "HDCreatePurchaseOrder", serviceInDoc);
			}
		}
		
		/* Processing Purchase Order Modification */
		nList = XPathUtil.getNodeList(aInputDoc,
				"Orders/Order[@DocumentType = '0005']/Extn[@ExtnDerivedTransactionType = 'ORDER_MODIFY']");
		nCount = nList.getLength();
		debug("Found (" + nCount + ") loop lines");
		Document getOrderListOutDoc = null;
		if (nCount > 0) {
			// The lookup runs once for all purchase order modifies. Host reference and enterprise
			// code are read from Orders/Order paths with no DocumentType filter, so the values
			// come from the first matching order.
			if(isOrderModify){
				String hostOrderRef = XPathUtil.getString(aInputDoc,"Orders/Order/Extn/@ExtnHostOrderReference");
				String aOrgCode = XPathUtil.getString(aInputDoc,"Orders/Order/@EnterpriseCode");
				getOrderListOutDoc = getOrderList(env, aOrgCode, hostOrderRef);
			}
			
			// isUpdate is declared outside the loop, but every branch below assigns it before it
			// is read, so nothing carries over from one iteration to the next.
			String splOrdLineNo = null;
			boolean isUpdate = false;
			for (int i = 0; i < nCount; i++) {
				Element node = (Element) nList.item(i);
				// invoke different service for SPO/PO update
				// find the order by splord line number
				
				Document serviceInDoc = XMLUtil.createDocument(node.getParentNode());
				debug("Input to Loop Service\n" + XMLUtil.getXMLString(serviceInDoc));
				if(isOrderModify){
					// Decision per purchase order: with no sales order modify, or with a blank
					// SplOrdLineNumber, it is an update. Otherwise it is an update only if an
					// existing 0005 order in the lookup result has the same SplOrdLineNumber; if
					// not, it is a create. Example: input line "3" against a lookup holding
					// HDSplOrd SplOrdLineNumber="3" gives an update.
					splOrdLineNo = XPathUtil.getString(node, "HDSplOrdList/HDSplOrd/@SplOrdLineNumber");
					//if found then update, or create it
					String outDoc = XMLUtil.getXMLString(getOrderListOutDoc);
					if(null != splOrdLineNo && !splOrdLineNo.isEmpty()){
						// The line number is quoted through toXPathLiteral so that a value
						// containing quote characters cannot break the XPath expression.
						Node poOrderNode = XPathUtil.getNode(getOrderListOutDoc, "OrderList/Order[@DocumentType = '0005']/Extn/HDSplOrdList/HDSplOrd[@SplOrdLineNumber = "+toXPathLiteral(splOrdLineNo)+"]");
						if(null == poOrderNode){
							//create the purchase order
							isUpdate = false;
						}else{
							//split order line number exist, modify the purchase order
							isUpdate = true;
						}
					}else{
						//modify the purchase order
						isUpdate = true;
					}
				}else{
					//modify the purchase order
					isUpdate = true;
				}
				if(isUpdate){
					// IsSVSUpd="Y" is set only on the update path, on the document passed to
					// HDProcessPOUpdate.
					serviceInDoc.getDocumentElement().setAttribute("IsSVSUpd", "Y");
					CommonUtil.invokeService(env, "HDProcessPOUpdate", serviceInDoc);
				}else{
					CommonUtil.invokeService(env, "HDCreatePurchaseOrder", serviceInDoc);
				}
				
			}
		}

		/* Processing Draft Follow-up Dates and Manual Alerts */
		nList = XPathUtil.getNodeList(aInputDoc,
				"Orders/Order[@DocumentType = '0001']/Extn[@ExtnDerivedTransactionType = 'ORDER_CREATE']");
		nCount = nList.getLength();
		boolean isDraft = false;
		boolean isManualAlert = false;
		isDraft = (nCount > 0);
		boolean isModifyOrder = XPathUtil.getNodeList(aInputDoc,
				"Orders/Order[@DocumentType = '0001']/Extn[@ExtnDerivedTransactionType = 'ORDER_MODIFY']").getLength()
				> 0;

		if (isDraft) {
			// The draft follow-up update is skipped when the input has no Orders/InboxList. When
			// it is present, its root also receives the host reference of the first sales order.
			Node inboxListNode = XPathUtil.getNode(aInputDoc, "Orders/InboxList");
			if (null != inboxListNode) {
				Document serviceInDoc = XMLUtil.createDocument(inboxListNode);
	
				serviceInDoc.getDocumentElement().setAttribute("ExtnHostOrderReference", XPathUtil.getString(aInputDoc,
						"Orders/Order[@DocumentType = '0001']/Extn/@ExtnHostOrderReference"));
	
				debug("Input to Loop Service\n" + XMLUtil.getXMLString(serviceInDoc));
	
				CommonUtil.invokeService(env, "HDDraftFollowupDateUpd", serviceInDoc);
	
				Element inboxListEle = serviceInDoc.getDocumentElement();
			}
		}
			if(isManualAlert || isModifyOrder ){
			String aOrgCode = XPathUtil.getString(aInputDoc,"Orders/Order/@EnterpriseCode");
			// getElementsByTagName searches the whole input at any depth, and only the first Inbox
			// found is sent. EnterpriseCode is set on that element of the input document itself,
			// so the returned document carries it.
			NodeList inboxNodeList = aInputDoc.getElementsByTagName("Inbox");
			int inboxNodeListLength = inboxNodeList.getLength();
			if(inboxNodeListLength > 0){
				Element inboxElement = (Element) inboxNodeList.item(0);
				if(inboxElement != null){
					inboxElement.setAttribute("EnterpriseCode", aOrgCode);
					Document inboxDocument = XMLUtil.createDocument(inboxElement);
					CommonUtil.invokeService(env, "HDCreateManualAlerts", inboxDocument);
				}
			}
			// Recall work orders that failed validation and raise an exception when none is active yet
			Element validattionRespList = (Element) XPathUtil.getNode(aInputDoc, "Orders/ValidationResponse");
			// Each WorkOrder under ValidationResponse, at any depth, whose ValidationResult equals
			// "FAIL" ignoring case is recalled. An assignment exception is then created only if
			// getExceptionList finds no active one, so reprocessing the same input does not
			// duplicate the exception.
			if(!YFCCommon.isVoid(validattionRespList)){
				NodeList WorkOrderList = validattionRespList.getElementsByTagName("WorkOrder");
					for (int k=0; k < WorkOrderList.getLength(); k++){
						Element workOrderEle = (Element) WorkOrderList.item(k);
						if(workOrderEle != null){
							String strValidationResult = workOrderEle.getAttribute("ValidationResult");
							String strWorkOrderNo = workOrderEle.getAttribute("WorkOrderNo");
							if("FAIL".equalsIgnoreCase(strValidationResult)){
								Document workOrderRecallInDoc = XMLUtil.createDocument("WorkOrder"); 
								Element workOrderRecallInEle = workOrderRecallInDoc.getDocumentElement();
								workOrderRecallInEle.setAttribute("WorkOrderNo", strWorkOrderNo);
								Document docRecallWorkOrderOut = CommonUtil.invokeService(env, "HDRecallWorkOrder", workOrderRecallInDoc);   
								// The key for the exception lookup comes from the recall output,
								// because the input WorkOrder supplies only WorkOrderNo.
								String strWokrOrderKey = docRecallWorkOrderOut.getDocumentElement().getAttribute("WorkOrderKey");
								Document getExceptionListOpDoc = getExceptionList(env, "WORK_ORDER_ASSIGNMENT_EXCEPTION","HD_DS_WORK_LIST_QUEUE", strWokrOrderKey, strWorkOrderNo);		
								int ExceptionListOpDocLength = getExceptionListOpDoc.getElementsByTagName("Inbox").getLength();
								if (ExceptionListOpDocLength == 0){					 
									createExceptionInput(env, "WORK_ORDER_ASSIGNMENT_EXCEPTION", "HD_DS_WORK_LIST_QUEUE", docRecallWorkOrderOut);
								}	
							}
						}
					}
			}		
		}

		// Shipments are selected with no DocumentType filter. RELEASE and UNRELEASE are separate
		// passes, so all releases in one input are processed before any unrelease.
		nList = XPathUtil.getNodeList(aInputDoc,
				"Orders/Shipment/Extn[@ExtnDerivedTransactionType = 'RELEASE']");
		nCount = nList.getLength();
		debug("Found (" + nCount + ") loop lines");
		if (nCount > 0) {
			for (int i = 0; i < nCount; i++) {
				Element node = (Element) nList.item(i);
				Document serviceInDoc = XMLUtil.createDocument(node.getParentNode());
				debug("Input to Loop Service\n" + XMLUtil.getXMLString(serviceInDoc));
				CommonUtil.invokeService(env, "HDProcessTransaction", serviceInDoc);
			}
		}
		
		nList = XPathUtil.getNodeList(aInputDoc,
				"Orders/Shipment/Extn[@ExtnDerivedTransactionType = 'UNRELEASE']");
		nCount = nList.getLength();
		debug("Found (" + nCount + ") loop lines");
		if (nCount > 0) {
			for (int i = 0; i < nCount; i++) {
				Element node = (Element) nList.item(i);
				Document serviceInDoc = XMLUtil.createDocument(node.getParentNode());
				debug("Input to Loop Service\n" + XMLUtil.getXMLString(serviceInDoc));
				CommonUtil.invokeService(env, "HDProcessTransaction", serviceInDoc);
			}
		}

		// The five payment types are matched on orders of any DocumentType, one pass per type. The
		// processing order is therefore always tender, sale, refund, return refund, then cancel
		// refund, whatever their order in the input.
		nList = XPathUtil.getNodeList(aInputDoc,
				"Orders/Order/Extn[@ExtnDerivedTransactionType = 'PVTENDER']");
		nCount = nList.getLength();
		debug("Found (" + nCount + ") loop lines");
		if (nCount > 0) {
			for (int i = 0; i < nCount; i++) {
				Element node = (Element) nList.item(i);
				Document serviceInDoc = XMLUtil.createDocument(node.getParentNode());
				debug("Input to Loop Service\n" + XMLUtil.getXMLString(serviceInDoc));
				CommonUtil.invokeService(env, "HDProcessTransaction", serviceInDoc);
			}
		}
		nList = XPathUtil.getNodeList(aInputDoc,
				"Orders/Order/Extn[@ExtnDerivedTransactionType = 'PVSALE']");
		nCount = nList.getLength();
		debug("Found (" + nCount + ") loop lines");
		if (nCount > 0) {
			for (int i = 0; i < nCount; i++) {
				Element node = (Element) nList.item(i);
				Document serviceInDoc = XMLUtil.createDocument(node.getParentNode());
				debug("Input to Loop Service\n" + XMLUtil.getXMLString(serviceInDoc));
				CommonUtil.invokeService(env, "HDProcessTransaction", serviceInDoc);
			}
		}

		nList = XPathUtil.getNodeList(aInputDoc,
				"Orders/Order/Extn[@ExtnDerivedTransactionType = 'PVREFUND']");
		nCount = nList.getLength();
		debug("Found (" + nCount + ") loop lines");
		if (nCount > 0) {
			for (int i = 0; i < nCount; i++) {
				Element node = (Element) nList.item(i);
				Document serviceInDoc = XMLUtil.createDocument(node.getParentNode());
				debug("Input to Loop Service\n" + XMLUtil.getXMLString(serviceInDoc));
				CommonUtil.invokeService(env, "HDProcessTransaction", serviceInDoc);
			}
		}
		
		nList = XPathUtil.getNodeList(aInputDoc,
				"Orders/Order/Extn[@ExtnDerivedTransactionType = 'PVRETURNREFUND']");
		nCount = nList.getLength();
		debug("Found (" + nCount + ") loop lines");
		if (nCount > 0) {
			for (int i = 0; i < nCount; i++) {
				Element node = (Element) nList.item(i);
				Document serviceInDoc = XMLUtil.createDocument(node.getParentNode());
				debug("Input to Loop Service\n" + XMLUtil.getXMLString(serviceInDoc));
				CommonUtil.invokeService(env, "HDProcessTransaction", serviceInDoc);
			}
		}

		nList = XPathUtil.getNodeList(aInputDoc,
				"Orders/Order/Extn[@ExtnDerivedTransactionType = 'PVCANCELREFUND']");
		nCount = nList.getLength();
		debug("Found (" + nCount + ") loop lines");
		if (nCount > 0) {
			for (int i = 0; i < nCount; i++) {
				Element node = (Element) nList.item(i);
				Document serviceInDoc = XMLUtil.createDocument(node.getParentNode());
				debug("Input to Loop Service\n" + XMLUtil.getXMLString(serviceInDoc));
				CommonUtil.invokeService(env, "HDProcessTransaction", serviceInDoc);
			}
		}
		
		/** Document type 0003 Order Create */
		nList = XPathUtil.getNodeList(aInputDoc,
				"Orders/Order[@DocumentType = '0003']/Extn[@ExtnDerivedTransactionType = 'ORDER_CREATE']");
		nCount = nList.getLength();
		debug("Found (" + nCount + ") loop lines");
		if (nCount > 0) {
			for (int i = 0; i < nCount; i++) {
				Element node = (Element) nList.item(i);
				Document serviceInDoc = XMLUtil.createDocument(node.getParentNode());
				debug("Input to Loop Service\n" + XMLUtil.getXMLString(serviceInDoc));
				CommonUtil.invokeService(env, "HDProcessTransaction", serviceInDoc);
			}
		}

		/** Document type 0003 Order Modify */
		nList = XPathUtil.getNodeList(aInputDoc,
				"Orders/Order[@DocumentType = '0003']/Extn[@ExtnDerivedTransactionType = 'ORDER_MODIFY']");
		nCount = nList.getLength();
		debug("Found (" + nCount + ") loop lines");
		if (nCount > 0) {
			for (int i = 0; i < nCount; i++) {
				
				Element node = (Element) nList.item(i);
				Document serviceInDoc = XMLUtil.createDocument(node.getParentNode());
				debug("Input to Loop Service\n" + XMLUtil.getXMLString(serviceInDoc));
				CommonUtil.invokeService(env, "HDProcessTransaction", serviceInDoc);
			}
		}
		
		
		
		debug("Returning Response \n" + XMLUtil.getXMLString(aInputDoc));
		debug("Leaving LooperAPI->loop()");
		// The caller receives the input document, not any service output.
		return aInputDoc;
	}
	
	/**
	 * Quotes a value as an XPath string literal, using concat() when it holds both quote kinds.
	 **/
	private static String toXPathLiteral(String aValue) {
		// Example: "12" becomes '12'. "O'Brien" has no double quote, so it becomes "O'Brien".
		// a'b"c has both kinds, so each ' closes the literal and is spliced back in, giving
		// concat('a', "'", 'b"c'). aValue must not be null, and the only caller checks this first.
		if (aValue.indexOf('\'') < 0) {
			return "'" + aValue + "'";
		}
		if (aValue.indexOf('"') < 0) {
			return "\"" + aValue + "\"";
		}
		return "concat('" + aValue.replace("'", "', \"'\", '") + "')";
	}
	
	/**
	 * Creates a work order assignment exception for a recalled work order 
	 **/
	private void createExceptionInput(YFSEnvironment env,String aExceptionType,String aQueueID,Document docRecallWorkOrderOut) throws Exception {
		debug("getCreateExceptionInput method - starts");
		// Builds an active, non-consolidated Inbox. Work order number and key come from the recall
		// output's root, and OrderHeaderKey comes from its Order child, so that output must
		// contain Order and Extn children.
		YFCDocument createExceptionInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement createExceptionInputEle = createExceptionInputDoc.getDocumentElement();
		// Set Exception Type and Queue Id
		createExceptionInputEle.setAttribute("ActiveFlag", "Y");
		createExceptionInputEle.setAttribute("Consolidate", "N");
		createExceptionInputEle.setAttribute("ExceptionType", aExceptionType);
		createExceptionInputEle.setAttribute("QueueId", aQueueID);
		
		Element eleWorkOrder = docRecallWorkOrderOut.getDocumentElement();
		createExceptionInputEle.setAttribute("WorkOrderNo", eleWorkOrder.getAttribute("WorkOrderNo"));
		createExceptionInputEle.setAttribute("WorkOrderKey", eleWorkOrder.getAttribute("WorkOrderKey"));		
		Element eleOrder = XMLUtil.getChildElement(eleWorkOrder, "Order");
		String orderHeaderKey = eleOrder.getAttribute("OrderHeaderKey");	
		createExceptionInputEle.setAttribute("OrderHeaderKey", orderHeaderKey);			
		
		// The follow-up date is two calendar days from now, computed in the JVM's default time
		// zone.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 2);
		YFCDate d = new YFCDate(c. getTimeInMillis());
		String followUpDate = d.getString();		
		createExceptionInputEle.setAttribute("FollowupDate",followUpDate.toString());
		
		YFCElement yeleInboxExtn = createExceptionInputEle.createChild("Extn");		
		// Set Alert Trans Level
		yeleInboxExtn.setAttribute("ExtnAlertTransLevelType", "DELIVERY");
		
		Element eleWorkOrderExtn = XMLUtil.getChildElement(eleWorkOrder, "Extn");	
		String strExtnHasRelatedWOFlag = eleWorkOrderExtn.getAttribute("ExtnHasRelatedWOFlag");
		
		// ExtnWorkOrderType is "C" only when ExtnHasRelatedWOFlag is exactly "Y". Any other value,
		// including a blank one, gives "O".
		if("Y".equals(strExtnHasRelatedWOFlag)){
			yeleInboxExtn.setAttribute("ExtnWorkOrderType", "C");
		}else{
			yeleInboxExtn.setAttribute("ExtnWorkOrderType", "O");
		}
		
		// Read expiration days from common code
		HDTransactionUtil hdUtil = new HDTransactionUtil();
		// ExpirationDays comes from the EXP_DAYS_VALUE common code and falls back to "0" when that
		// value is void.
		String strExpDays = hdUtil.getCommonCodeValue(env, "EXP_DAYS_VALUE");
		
		if(!YFCUtils.isVoid(strExpDays)){
			createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", strExpDays);}
		else{
			createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays","0");}
		
		if(! YFCDocument.isVoid(createExceptionInputDoc)){
			debug("createException inDoc : " + createExceptionInputDoc);
			HDAlertUtilAPI.removePrefixFromExceptionType(createExceptionInputDoc.getDocumentElement()); 
			CommonUtil.invokeService(env, "HDCreateException", createExceptionInputDoc
					.getDocument());
		}
		debug("getCreateExceptionInput method - Ends");
	}	
	
	
	/**
	 * Looks up orders by enterprise code and host order reference, with ReadFromHistory "B". The
	 * output shape is set by the POLooper_GetOrderList.xml template, which must return
	 * Extn/HDSplOrdList/HDSplOrd. Otherwise loop finds no split lines, and every purchase order
	 * modify with a line number is created instead of updated.
	 */
	public Document getOrderList(YFSEnvironment aEnvironment, String aOrgCode,
			String hostOrderRef) throws Exception{
		mLogger.beginTimer("getOrderList - Start");
		// prepare input document for calling getOrderList api.
		YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
		YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
		getOrderListInEle.setAttribute("EnterpriseCode", aOrgCode);
		getOrderListInEle.setAttribute("ReadFromHistory", "B");
		YFCElement extnEle = getOrderListInEle.createChild("Extn");
		extnEle.setAttribute("ExtnHostOrderReference", hostOrderRef);
		debug("getOrderList inDoc : " + getOrderListInDoc);
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/POLooper_GetOrderList.xml",
				"getOrderList",getOrderListInDoc.getDocument());
		debug("getOrderList outDoc : " + XMLUtil.getXMLString(docOutGetOrderList));
		mLogger.endTimer("getOrderList - End");
		return docOutGetOrderList;
	}
	
	/**
	 * Queries getExceptionListForOrder for active exceptions matching type, queue, work order
	 * number and key. The caller treats zero Inbox elements in the result as "none exists yet".
	 */
	private Document getExceptionList(YFSEnvironment aEnvironment,String aExceptionType,String aQueue,String strWokrOrderKey,String aWorkOrderNo) throws Exception {
		debug("getExceptionList method -Starts");
		//prepare input document for getExceptionListForOrder .....
		YFCDocument getExceptionListInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement getExceptionListInputEle = getExceptionListInputDoc.getDocumentElement();
		getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
		getExceptionListInputEle.setAttribute("ExceptionType",aExceptionType);		
		getExceptionListInputEle.setAttribute("QueueId",aQueue);
		getExceptionListInputEle.setAttribute("WorkOrderNo",aWorkOrderNo);
		getExceptionListInputEle.setAttribute("WorkOrderKey",strWokrOrderKey);
		/*Fetch the active exceptions of the work order.*/
		debug("getExceptionListforOrder inDoc : " + getExceptionListInputDoc);
		Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment,"getExceptionListForOrder", getExceptionListInputDoc.getDocument());
		debug("getExceptionList method -Ends");
		return getExceptionListOpDoc;
	}	
	
	/**
	 * The check happens before the call, but the message string is still built by the caller even
	 * when debug logging is off.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
