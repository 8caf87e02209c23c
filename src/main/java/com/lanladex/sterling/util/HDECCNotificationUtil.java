/*
 * Decides whether an order event should raise a customer notification and, if so, builds and sends
 * the payload. createNotificationforECC acts only when the ECC_TRIGGERS common code for the
 * trigger is "Y" and the order passes the eligibility check (transaction objects or getOrderList).
 * It then loads order data for the trigger level, prunes it to the relevant will call, lines,
 * orders or work orders, stores a row through HDCustNotificationInfoEntry to get a
 * NotificationKey, attaches that key as an HDCustNotificationInfo element and invokes
 * HDSendECCNotification. Other methods decide work-order eligibility by comparing statuses across
 * FlyBy-linked work orders, look up stored notification rows, and replay potential will-call
 * triggers.
 */
package com.lanladex.sterling.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.agent.HDWLProcessAgentForPmc;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDECCNotificationUtil extends HDBaseCustomAPI{
	/**
	 * Logger shared by every instance; debug output goes through debug() below.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDECCNotificationUtil.class);
	/**
	 * Read once when the class loads, so changing the log level at runtime does not turn debug()
	 * output on or off.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * Per-instance direction flag for recursiveCheckForChildNodes. It starts true and is only ever
	 * set to false (when the walk descends into a FlyBy child), so after the first downward step
	 * every later call on the same instance also walks downward.
	 */
	private boolean isUpWard = true;

	/**
	 * Entry point for a trigger. poLinesList is used only by SPECIALORDER and salesLinesList only
	 * by OrderModify; both are matched against ExtnHostOrderLineReference values. Exceptions from
	 * services and APIs propagate to the caller, and an unrecognised triggerLevel results in
	 * nothing being sent.
	 */
	public void createNotificationforECC(YFSEnvironment aEnvironment, String hostOrderRef, String triggerID, String orderHdrKey, String poHdrKey, String willcallKey, String willcallLineNum,
			String WoNo, List poLinesList, List salesLinesList, String triggerLevel) throws Exception {
		// The trigger ID is the code value looked up under code type ECC_TRIGGERS; its value acts
		// as an on/off switch.
		String codeValue = CommonUtil.getCommonCodeValue(aEnvironment, "ECC_TRIGGERS", triggerID);
		// A void value or any value other than "Y" ends the method without sending anything.
		if (!YFCCommon.isVoid(codeValue)) {
			if ("Y".equals(codeValue)) {
				boolean isSVS = false;
				// Both transaction objects are cast to String, so whatever put them on the
				// environment must have stored strings.
				String isSVSstr = (String) aEnvironment.getTxnObject("SVS_ORDER");
				String strClientExtSrcProcess = (String) aEnvironment.getTxnObject("CLIENT_EXTERNAL_SRC_PROCESS"); 
				// If either transaction object is missing, eligibility comes from a full order
				// lookup instead of the cached values.
				if((YFCCommon.isVoid(isSVSstr) || YFCCommon.isVoid(strClientExtSrcProcess)))
				{
					isSVS = getOrderList(aEnvironment, hostOrderRef,  triggerID, WoNo);
				}
				else
				{
					// Because && binds tighter than ||, this is true when SVS_ORDER is "YES" and
					// either the client process is "0" (any trigger), or it is "10" and the
					// trigger is DD-1-700-0 or DD-1-800-0. Example: "YES", "10", "DD-1-700-0"
					// gives true; "YES", "10", "X" gives false.
					if(isSVSstr.equalsIgnoreCase("YES") && ("0".equals(strClientExtSrcProcess) || 
							"10".equals(strClientExtSrcProcess)
							&& !(XMLUtil.isVoid(triggerID))
							&& !(triggerID.equals(""))
							&& (triggerID.equals("DD-1-700-0") || triggerID.equals("DD-1-800-0") ) ))						
					{
						isSVS = true;
					}
				}
				debug("SVS initiated order:" + isSVS);
				// Every branch below records a notification row first and then sends the loaded
				// document with the returned key attached.
				if (isSVS) {
					String messageID = null;
					// The trigger level only selects how data is fetched and pruned and where the
					// notification element is attached.
					if ("ORDER".equals(triggerLevel)) {
						// prepareInputForGetOrderList returns null for levels it does not know, so
						// the isVoid check below also covers that case.
						Document docGetOrderListOut = prepareInputForGetOrderList(aEnvironment, hostOrderRef, triggerLevel);
						if (!YFCCommon.isVoid(docGetOrderListOut)) {

							Element orderListEle = docGetOrderListOut.getDocumentElement();
							// Only the first Order child is read; its OrderHeaderKey is used both
							// as the reference number and as the order key of the stored row.
							Element orderInEle = XMLUtil.getChildElement(orderListEle, "Order");
							String orderHeadrKey = orderInEle.getAttribute("OrderHeaderKey");

							// invoke HDCustNotification API to prepare create input
							messageID = prepareInputNotificationData(aEnvironment, hostOrderRef, triggerID, orderHeadrKey, orderHeadrKey, "ORDER", "N");

							// Prepare input for sending the Notification
							Element salesOrderEle = (Element) XPathUtil.getNode(orderListEle, "/OrderList/Order[@DocumentType='0001']");
							// The notification list is attached to the Order whose DocumentType is
							// '0001', which need not be the first Order read above.
							Element notificationsEle = XMLUtil.createChild(salesOrderEle,
									"HDCustNotificationInfoList");

							Element notificationEle = XMLUtil.createChild(notificationsEle, "HDCustNotificationInfo");
							notificationEle.setAttribute("NotificationTypeCode", triggerID);
							// NotificationKey links the payload to the row just stored through
							// HDCustNotificationInfoEntry.
							notificationEle.setAttribute("NotificationKey", messageID);

							// Invoke HDSendECCNotification Service
							CommonUtil.invokeService(aEnvironment, "HDSendECCNotification", docGetOrderListOut);
						}
					} else if ("OrderModify".equals(triggerLevel)) {
						// OrderModify reuses the ORDER template, because
						// prepareInputForGetOrderList only knows ORDER, WILLCALL and SPECIALORDER.
						Document docGetOrderListOut = prepareInputForGetOrderList(aEnvironment, hostOrderRef, "ORDER");
						// The lines must be pruned before the header key is read and the payload
						// is sent, because the same document object is sent as is.
						if (!YFCCommon.isVoid(docGetOrderListOut)) {
							// prepare getModifiedOrderList here
							prepareECCNotificationOrderModify(aEnvironment, salesLinesList, docGetOrderListOut);

							// Pruning removes only OrderLine elements, so the Order element and
							// its key are still present.
							Element orderListEle = docGetOrderListOut.getDocumentElement();
							Element orderInEle = XMLUtil.getChildElement(orderListEle, "Order");  
							String orderHeadrKey = orderInEle.getAttribute("OrderHeaderKey");

							// invoke HDCustNotification API to prepare create input
							messageID = prepareInputNotificationData(aEnvironment, hostOrderRef, triggerID, orderHeadrKey,
									orderHeadrKey, "ORDER", "N");

							// Prepare input for sending the Notification
							Element salesOrderEle = (Element) XPathUtil.getNode(orderListEle,
									"/OrderList/Order[@DocumentType='0001']");
							Element notificationsEle = XMLUtil.createChild(salesOrderEle,
									"HDCustNotificationInfoList");
							Element notificationEle = XMLUtil.createChild(notificationsEle, "HDCustNotificationInfo");
							notificationEle.setAttribute("NotificationTypeCode", triggerID);
							notificationEle.setAttribute("NotificationKey", messageID);

							// Invoke HDSendECCNotification Service
							CommonUtil.invokeService(aEnvironment,
									"HDSendECCNotification", docGetOrderListOut); 
						}
					} else if ("WILLCALL".equals(triggerLevel)) {
						// For will calls the stored row is keyed by willcallKey, while the order
						// key still comes from the loaded document.
						Document docGetOrderListOut = prepareInputForGetOrderList(aEnvironment, hostOrderRef, triggerLevel);
						if (!YFCCommon.isVoid(docGetOrderListOut)) {

							// prepare getOrderList here
							prepareECCNotificationWC(aEnvironment, willcallKey, willcallLineNum, docGetOrderListOut);

							// prepareECCNotificationWC has already cut the document down to one
							// will call and its lines.
							Element orderListEle = docGetOrderListOut.getDocumentElement();
							Element orderInEle = XMLUtil.getChildElement(orderListEle, "Order");
							String orderHeadrKey = orderInEle.getAttribute("OrderHeaderKey");

							// invoke HDCustNotification API to prepare create input
							messageID = prepareInputNotificationData(aEnvironment, hostOrderRef, triggerID, willcallKey,
									orderHeadrKey, triggerLevel, "N");

							// Prepare input for sending the Notification
							Element extnEle = XMLUtil.getChildElement(orderInEle, "Extn");
							// The code assumes the first Order has Extn/HDWillCallList; a missing
							// element makes the next lookup fail.
							Element willCallListEle = XMLUtil.getChildElement(extnEle, "HDWillCallList"); 
							// After pruning, the first HDWillCall is the one matching the given
							// line number or key, so the notification goes under it.
							Element willCallEle = XMLUtil.getChildElement(willCallListEle, "HDWillCall");
							Element notificationsEle = XMLUtil.createChild(willCallEle,
									"HDCustNotificationInfoList");
							Element notificationEle = XMLUtil.createChild(notificationsEle, "HDCustNotificationInfo");
							notificationEle.setAttribute("NotificationTypeCode", triggerID);
							notificationEle.setAttribute("NotificationKey", messageID);

							// Invoke HDSendECCNotification Service
							CommonUtil.invokeService(aEnvironment,
									"HDSendECCNotification", docGetOrderListOut);
						}
					} else if ("SPECIALORDER".equals(triggerLevel)) {
						// SPECIALORDER uses poHdrKey as the reference and the caller's orderHdrKey
						// as the order key rather than reading either from the document.
						Document docGetOrderListOut = prepareInputForGetOrderList(aEnvironment, hostOrderRef, triggerLevel);
						// prepareECCNotificationSO keeps only the listed lines in every order and
						// only the order with DocumentType '0005' whose key is poHdrKey.
						if (!YFCCommon.isVoid(docGetOrderListOut)) {

							// prepare getOrderList here
							prepareECCNotificationSO(aEnvironment, poLinesList, docGetOrderListOut, poHdrKey);

							// invoke HDCustNotification API to prepare create input
							messageID = prepareInputNotificationData(aEnvironment, hostOrderRef, triggerID, poHdrKey,
									orderHdrKey, triggerLevel, "N");

							// Prepare input for sending the Notification
							Element orderListEle = docGetOrderListOut.getDocumentElement();
							// The notification is attached under the remaining DocumentType '0005'
							// order.
							Element poEle = (Element) XPathUtil.getNode(orderListEle,
									"/OrderList/Order[@DocumentType='0005']");
							Element notificationsEle = XMLUtil.createChild(poEle, "HDCustNotificationInfoList");
							Element notificationEle = XMLUtil.createChild(notificationsEle, "HDCustNotificationInfo");
							notificationEle.setAttribute("NotificationTypeCode", triggerID);
							notificationEle.setAttribute("NotificationKey", messageID);

							// Invoke HDSendECCNotification Service
							CommonUtil.invokeService(aEnvironment,
									"HDSendECCNotification", docGetOrderListOut);
						}
					} else if ("DELIVERY".equals(triggerLevel) || "INSTALL".equals(triggerLevel) || "MEASURE".equals(triggerLevel)) {

						// call recall Order API here
						Document recallOutputDoc = null;
						// These levels read the HDRecall output, which includes work orders,
						// instead of a getOrderList template.
						recallOutputDoc = preparerecallAPIInput(aEnvironment, hostOrderRef);
						Element orderlistEle = recallOutputDoc.getDocumentElement(); 
						if (!YFCCommon.isVoid(recallOutputDoc)) {
							// SellerAddress is always created empty; it gets attributes only in
							// the DMS case further down.
							Element orderEle = XMLUtil.getChildElement(orderlistEle, "Order");
							Element sellerEle = XMLUtil.createChild(orderEle, "SellerAddress");
							String strSellerOrganizationCode = orderEle.getAttribute("SellerOrganizationCode");
							String orderHeadrKey = "";
							// The order key comes from the first HDOrderStatus entry; it stays
							// empty when there is none.
							Element eleOrderStatus = (Element) XPathUtil.getNode(orderlistEle, "//OrderList/Order/Extn/HDOrderStatusList/HDOrderStatus");
							if(eleOrderStatus!=null) {
								orderHeadrKey = eleOrderStatus.getAttribute("OrderHeaderKey");  
							}
							// The elements collected here are all removed from the payload before
							// it is sent.
							Element orderHoldTypesEle = XMLUtil.getChildElement(orderEle, "OrderHoldTypes");
							Element awardsEle = XMLUtil.getChildElement(orderEle, "Awards");
							Element promotionsEle = XMLUtil.getChildElement(orderEle, "Promotions");
							Element extnEle = XMLUtil.getChildElement(orderEle, "Extn");
							Element OrderStatusListEle = XMLUtil.getChildElement(extnEle, "HDOrderStatusList");
							Element OrdAppParmTypeListEle = XMLUtil.getChildElement(extnEle, "HDOrdAppParmTypeList");
							Element paymentStageInfoListEle = XMLUtil.getChildElement(extnEle, "HDPaymentStageInfoList");
							Element ordChangeListEle = XMLUtil.getChildElement(extnEle, "HDOrdChangeList");
							Element ordChangeDescListEle = XMLUtil.getChildElement(extnEle, "HDOrdChangeDescList");
							Element chargeTxnAdditionalList = XMLUtil.getChildElement(extnEle, "HDChargeTxnAdditionalList");
							Element custDsgnCustOrdList = XMLUtil.getChildElement(extnEle, "HDCustDsgnCustOrdList");
							Element willCallListEle = XMLUtil.getChildElement(extnEle, "HDWillCallList");
							Element storePaymentInfoListEle = XMLUtil.getChildElement(extnEle, "ExtnHDStorePaymentInfoList");

							// The removals dereference each element without a null check, so the
							// recall output must contain every one of these blocks.
							OrderStatusListEle.getParentNode().removeChild(OrderStatusListEle);
							OrdAppParmTypeListEle.getParentNode().removeChild(OrdAppParmTypeListEle);
							paymentStageInfoListEle.getParentNode().removeChild(paymentStageInfoListEle);
							ordChangeListEle.getParentNode().removeChild(ordChangeListEle);
							ordChangeDescListEle.getParentNode().removeChild(ordChangeDescListEle);
							chargeTxnAdditionalList.getParentNode().removeChild(chargeTxnAdditionalList);
							custDsgnCustOrdList.getParentNode().removeChild(custDsgnCustOrdList);
							willCallListEle.getParentNode().removeChild(willCallListEle);
							storePaymentInfoListEle.getParentNode().removeChild(storePaymentInfoListEle);
							orderHoldTypesEle.getParentNode().removeChild(orderHoldTypesEle);
							awardsEle.getParentNode().removeChild(awardsEle);
							promotionsEle.getParentNode().removeChild(promotionsEle);
							// The DMS indicator is read from the first line with LineType 'DL'; it
							// is passed on so non-DMS payloads lose their DMS attributes.
							String isDMSOrder = XPathUtil.getString(recallOutputDoc.getDocumentElement(), "//OrderList/Order/OrderLines/OrderLine[@LineType='DL']/Extn/@ExtnDispatchSystemOwnerInd");
							// Only a DMS order with trigger SVS-5-401-1 gets the seller
							// organization's corporate address copied into SellerAddress.
							if (isDMSOrder != null && !isDMSOrder.equals("") && isDMSOrder.equals("DMS")
									&& triggerID != null && !triggerID.equals("")
									&& triggerID.equalsIgnoreCase("SVS-5-401-1")) {
								// getOrganizationList is queried by the seller organization code
								// read from the recalled Order.
								Document inDoc = XMLUtil.createDocument("Organization");
								Element inDocEle = inDoc.getDocumentElement();
								inDocEle.setAttribute("OrganizationCode", strSellerOrganizationCode);
								Document outDoc = CommonUtil.invokeAPI(aEnvironment,
										"global/template/api/organizationList_Template.xml", "getOrganizationList",
										inDoc);
								Element corporateInfo = (Element) XPathUtil.getNode(outDoc,
										"//OrganizationList/Organization/CorporatePersonInfo");
								// Attributes from CorporatePersonInfo are copied onto the empty
								// SellerAddress element created earlier.
								XMLUtil.copyAttributes(sellerEle, corporateInfo);
							}
							// adHocflag is passed as "N"; work-order pruning, row creation and
							// sending all happen inside prepareECCNotificationDel.
							prepareECCNotificationDel(aEnvironment, recallOutputDoc, WoNo, hostOrderRef, triggerID, orderHeadrKey, triggerLevel, "N", isDMSOrder);
						}
					} else if ("Adhoc".equals(triggerLevel)) {
						// Adhoc loads data like ORDER but stores the row with level "Adhoc" and
						// AdhocTriggerFlag "Y".
						Document docGetOrderListOut = prepareInputForGetOrderList(aEnvironment, hostOrderRef, "ORDER");
						if (!YFCCommon.isVoid(docGetOrderListOut)) {

							// prepare getOrderList here
							Element orderListEle = docGetOrderListOut.getDocumentElement();
							// As in the ORDER branch, the first Order's key is both the reference
							// and the order key.
							Element orderInEle = XMLUtil.getChildElement(orderListEle, "Order");
							String orderHeadrKey = orderInEle.getAttribute("OrderHeaderKey");

							// invoke HDCustNotification API to prepare create input
							messageID = prepareInputNotificationData(aEnvironment, hostOrderRef, triggerID, orderHeadrKey,
									orderHeadrKey, triggerLevel, "Y");

							// Prepare input for sending the Notification
							Element salesOrderEle = (Element) XPathUtil.getNode(orderListEle,
									"/OrderList/Order[@DocumentType='0001']");
							// The notification goes under the Order with DocumentType '0001'.
							Element notificationsEle = XMLUtil.createChild(salesOrderEle,
									"HDCustNotificationInfoList");

							Element notificationEle = XMLUtil.createChild(notificationsEle, "HDCustNotificationInfo");
							// triggerID becomes the type code both in the stored row and in the
							// payload.
							notificationEle.setAttribute("NotificationTypeCode", triggerID);
							notificationEle.setAttribute("NotificationKey", messageID);

							// Invoke HDSendECCNotification Service
							CommonUtil.invokeService(aEnvironment,
									"HDSendECCNotification", docGetOrderListOut);
						}
					}
				}
			}
		}
	}

	/**
	 * Queries getOrderList by ExtnHostOrderReference with a template chosen by level. ORDER,
	 * WILLCALL and SPECIALORDER each use their own template; any other level returns null without
	 * calling the API.
	 */
	public Document prepareInputForGetOrderList(YFSEnvironment aEnvironment, String strHostOrderRef, String triggerLevel) throws Exception {
		YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
		YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
		YFCElement extnInEle = getOrderListInEle.createChild("Extn");
		extnInEle.setAttribute("ExtnHostOrderReference", strHostOrderRef);
		Document docOutGetOrderList = null;
		// The three branches differ only in template name, which controls which child elements
		// come back.
		if ("ORDER".equals(triggerLevel)) {
		docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/ECC_OrderLevel_Notification.xml",
				"getOrderList", getOrderListInDoc.getDocument());
		return docOutGetOrderList;
		} else if ("WILLCALL".equals(triggerLevel)) {
			docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/ECC_WCLevel_Notification.xml",
					"getOrderList", getOrderListInDoc.getDocument());
			return docOutGetOrderList;
		} else if ("SPECIALORDER".equals(triggerLevel)){
			docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/ECC_SOLevel_Notification.xml",
					"getOrderList", getOrderListInDoc.getDocument());
			return docOutGetOrderList;
			} 
		// Reached only for levels other than the three above.
		return null;
	}
	
	/**
	 * Prunes a getOrderList output in place to one will call and its lines. A non-void
	 * willcalllineNum wins over willcallKey; with only a key, the line number of the matching will
	 * call is picked up and then used to prune order lines. If both are void, nothing is removed.
	 */
	public static void prepareECCNotificationWC(YFSEnvironment aEnvironment, String willcallKey, String willcalllineNum, Document orderList) throws Exception {
		Element orderlistEle = orderList.getDocumentElement();
		Element orderEle = XMLUtil.getChildElement(orderlistEle, "Order");
		Element extnOrderEle = XMLUtil.getChildElement(orderEle, "Extn");
		Element willCallListEle = XMLUtil.getChildElement(extnOrderEle, "HDWillCallList");
		// Example: will calls with line numbers 1, 2, 3 and willcalllineNum "2": index 0 (1) is
		// removed and revisited, now holding 2, which is kept; index 1 (3) is removed, leaving
		// only 2.
		NodeList willCallList = orderEle.getElementsByTagName("HDWillCall");
		Element willCallEle = null;
		for (int i=0; i< willCallList.getLength(); i++) {
			if (!YFCCommon.isVoid(willcalllineNum)) {
				willCallEle = (Element) willCallList.item(i);
				String strwillcalllineNum = willCallEle.getAttribute("WillCallLineNum");
				if (!strwillcalllineNum.equals(willcalllineNum)) {
					// removeChild on the list element assumes every HDWillCall is its direct
					// child.
					willCallListEle.removeChild(willCallEle);
					// the node list is live, so the next element moved to this index
					i--;
				}
			} else if (!YFCCommon.isVoid(willcallKey)) {
				willCallEle = (Element) willCallList.item(i);
				String strwillcallKey = willCallEle.getAttribute("HDWillCallKey");
				if (!strwillcallKey.equals(willcallKey)) {
					willCallListEle.removeChild(willCallEle);
					i--;
				} else {
					// Reassigning the parameter lets the key-only case prune order lines by the
					// matched will call's line number.
					willcalllineNum = willCallEle.getAttribute("WillCallLineNum");
				}
			}
		}
		// Order lines are pruned only when a line number is known; otherwise every line is kept.
		Element orderLinesListtEle = XMLUtil.getChildElement(orderEle, "OrderLines");
		NodeList orderLineList = orderEle.getElementsByTagName("OrderLine");
		for (int j=0; j< orderLineList.getLength(); j++) {
			Element orderLineEle = (Element) orderLineList.item(j);
			Element extnEle = XMLUtil.getChildElement(orderLineEle, "Extn");
			// Each OrderLine must have an Extn child; a line with no ExtnWillCallLineNum yields ""
			// and is removed whenever a line number is set.
			String extnWillCallLineNum = extnEle.getAttribute("ExtnWillCallLineNum");
			if (!YFCCommon.isVoid(willcalllineNum)) {
				if (!willcalllineNum.equals(extnWillCallLineNum)) {
					// The NodeList is live, so j-- revisits the index the next line moved into.
					orderLinesListtEle.removeChild(orderLineEle);
					j--;
				}
			}
		}
	}
		
	/**
	 * Prunes a getOrderList output in place. In every Order, lines whose
	 * ExtnHostOrderLineReference is not in refNum are removed; then each DocumentType '0005' order
	 * whose key differs from poHdrKey is removed. An empty refNum removes every line, and poHdrKey
	 * must be non-null whenever a '0005' order is present.
	 */
	public static void prepareECCNotificationSO(YFSEnvironment aEnvironment, List refNum, Document orderList, String poHdrKey) throws Exception {
		Element orderlistEle = orderList.getDocumentElement();
	    NodeList ordersList = orderlistEle.getElementsByTagName("Order");
	    for (int i=0; i< ordersList.getLength(); i++) {
	    	Element orderEle = (Element) ordersList.item(i);
	    	String strDocType = orderEle.getAttribute("DocumentType");
	    	String strOrderHdrKey = orderEle.getAttribute("OrderHeaderKey");	    	
	    	Element orderLinesEle = XMLUtil.getChildElement(orderEle, "OrderLines");
	    	// Lines are searched anywhere under OrderLines but removed from OrderLines, so they
	    	// must be its direct children.
	    	NodeList orderLineList = orderLinesEle.getElementsByTagName("OrderLine");
	    	for (int j=0; j< orderLineList.getLength(); j++) {
	    		Element orderLineEle = (Element) orderLineList.item(j);
                Element extnEle = XMLUtil.getChildElement(orderLineEle, "Extn");
	    		String hostOrderLineRef = extnEle.getAttribute("ExtnHostOrderLineReference");
	    		// contains() compares with equals, so refNum must hold Strings for any line to
	    		// match.
	    		if (!refNum.contains(hostOrderLineRef)) {
	    			orderLinesEle.removeChild(orderLineEle);
	    			j--;
	    		}
	    	}
	    	// Orders with other document types keep their header even if all of their lines were
	    	// removed.
	    	if ("0005".equals(strDocType))  {
	    		if (!poHdrKey.equals(strOrderHdrKey)) {
					// ordersList is live, so i-- revisits the index the next Order moved into
					// after the removal.
					orderlistEle.removeChild(orderEle);
					i--;
	    		}
	    	}
	    }
	}
	
	/**
	 * Keeps only order lines whose ExtnHostOrderLineReference is in linesList, in every Order;
	 * orders themselves are never removed. An empty list strips every line.
	 */
	public static void prepareECCNotificationOrderModify(YFSEnvironment aEnvironment, List linesList, Document orderList) {
		Element orderlistEle = orderList.getDocumentElement();
	    NodeList ordersList = orderlistEle.getElementsByTagName("Order");
		for (int i=0; i< ordersList.getLength(); i++) {
	    	Element orderEle = (Element) ordersList.item(i);
	    	XMLUtil.getChildElement(orderEle, "OrderLines");
	    	// The search covers the whole Order subtree, and removal goes through getParentNode,
	    	// so lines are removed wherever they sit.
	    	NodeList orderLineList = orderEle.getElementsByTagName("OrderLine");
	    	for (int j=0; j< orderLineList.getLength(); j++) {
	    		Element orderLineEle = (Element) orderLineList.item(j);
	    		Element extnEle = XMLUtil.getChildElement(orderLineEle, "Extn");
	    		String hostOrderLineRef = extnEle.getAttribute("ExtnHostOrderLineReference");
	    		if (!linesList.contains(hostOrderLineRef)) {
	    			// The NodeList is live; j-- keeps the loop from skipping the line that moves
	    			// into this index.
	    			orderLineEle.getParentNode().removeChild(orderLineEle);
	    			j--;
	    		}
	    	}
		}
    }
	
	/**
	 * Sends a work-order-level notification from HDRecall output. With WoNo, other work orders are
	 * removed and the notification goes under the matching WorkOrder, which is sent only if it
	 * exists. Without WoNo, it goes under the first Order's WorkOrders element and is always sent.
	 * adHocflag is not read; rows are always stored with "N".
	 */
	public static void prepareECCNotificationDel(YFSEnvironment aEnvironment, Document orderList, String WoNo, String hostOrderRef, String triggerID, String orderHeadrKey, String triggerLevel, String adHocflag, String isDMSOrder) throws Exception {
		Element orderListEle = orderList.getDocumentElement();
	    if (!YFCCommon.isVoid(WoNo)) {
	    	// getElementsByTagName covers the whole document, so work orders under every Order are
	    	// pruned.
	    	NodeList workOrdersListEle = orderListEle.getElementsByTagName("WorkOrder");
	    	for (int i=0; i<workOrdersListEle.getLength(); i++) {
	    		Element workOrderEle = (Element) workOrdersListEle.item(i);
	    		String workOrderNo = workOrderEle.getAttribute("WorkOrderNo");
	    		if (!workOrderNo.equals(WoNo)) {
     				// The list is live, so i-- revisits the slot the next WorkOrder moved into.
     				workOrderEle.getParentNode().removeChild(workOrderEle);
     				i--;
	    		}
	    	}
	    	// The row is stored before the check below, so a row exists even when the work order
	    	// is missing and nothing is sent.
	    	String messageID = prepareInputNotificationData(aEnvironment, hostOrderRef, triggerID, WoNo, orderHeadrKey, triggerLevel, "N");
	    	// Strip the DMS-specific attributes when the order is not a DMS order
	    	if(isDMSOrder == null || isDMSOrder.equals("")) {
	    		orderList	=	removeDMSAttributes (orderList);
	    	}
	    	// The XPath is built from WoNo and, after pruning, can match only that work order.
	    	Element workOrderEle = (Element) XPathUtil.getNode(orderList, "//OrderList/Order/WorkOrders/WorkOrder[@WorkOrderNo='" + WoNo + "']");
	    	if (!YFCCommon.isVoid(workOrderEle)) {
	    		Element notificationsEle = XMLUtil.createChild(workOrderEle,
						"HDCustNotificationInfoList");
				Element notificationEle = XMLUtil.createChild(notificationsEle, "HDCustNotificationInfo");
				notificationEle.setAttribute("NotificationTypeCode", triggerID);
				notificationEle.setAttribute("NotificationKey", messageID);
		    	// SOCCWorkOrder is put on the environment before the service call, so the service
		    	// and anything it triggers can read it in the same transaction.
		    	aEnvironment.setTxnObject("SOCCWorkOrder", "Y");
		    	CommonUtil.invokeService(aEnvironment, "HDSendECCNotification", orderList);
	    	}
	    } else {
	    	// WoNo is void here, so the stored row gets whatever that void value is as its
	    	// reference number.
	    	String messageID = prepareInputNotificationData(aEnvironment, hostOrderRef, triggerID, WoNo, orderHeadrKey, triggerLevel, "N");
	    	Element orderEle = XMLUtil.getChildElement(orderListEle, "Order");
	    	Element workOrdersEle = XMLUtil.getChildElement(orderEle, "WorkOrders");
	    	// The first Order must have a WorkOrders child, or creating the child fails.
	    	Element notificationsEle = XMLUtil.createChild(workOrdersEle,
						"HDCustNotificationInfoList");
			Element notificationEle = XMLUtil.createChild(notificationsEle, "HDCustNotificationInfo");
			notificationEle.setAttribute("NotificationTypeCode", triggerID);
			notificationEle.setAttribute("NotificationKey", messageID);
	    	aEnvironment.setTxnObject("SOCCWorkOrder", "Y");
	    	CommonUtil.invokeService(aEnvironment, "HDSendECCNotification", orderList);
	    }
	}

	/**
	 * Removes ExtnIsUnattended, ExtnOMSID and ExtnLevelOfService from every Extn element in the
	 * document, changing it in place; the same document is returned. Removing attributes does not
	 * change the live element list, so the loop needs no index adjustment.
	 */
	private static Document removeDMSAttributes(Document orderList) {
		NodeList ndlExtnList	=	orderList.getElementsByTagName("Extn");
		for (int i = 0; i < ndlExtnList.getLength(); i++) {
			Element eleExtn	=	(Element) ndlExtnList.item(i);
			if(eleExtn!=null) {
				if(eleExtn.hasAttribute("ExtnIsUnattended")) {
					eleExtn.removeAttribute("ExtnIsUnattended");
				}
				if(eleExtn.hasAttribute("ExtnOMSID")) {
					eleExtn.removeAttribute("ExtnOMSID");
				}
				if(eleExtn.hasAttribute("ExtnLevelOfService")) {
					eleExtn.removeAttribute("ExtnLevelOfService");
				}
			}
		}
		return orderList;
	}	
	
	/**
	 * Stores a notification row through HDCustNotificationInfoEntry and returns its
	 * NotificationKey. Every caller puts that key into the payload's HDCustNotificationInfo
	 * element. If the output root has no NotificationKey, DOM getAttribute gives "" and that empty
	 * key is used.
	 */
	public static String prepareInputNotificationData(YFSEnvironment aEnvironment, String strHostOrderRef, String triggerID, String addnlReference, String orderHdrKey, String NotificationLevel, String adhoc) throws Exception {
		Document inputNotificationDoc = XMLUtil.createDocument("HDCustNotificationInfo");
		Element inputDocEle = inputNotificationDoc.getDocumentElement();
		inputDocEle.setAttribute("NotificationTypeCode", triggerID);
		inputDocEle.setAttribute("HostOrderRef", strHostOrderRef);
		inputDocEle.setAttribute("AdhocTriggerFlag", adhoc);
		inputDocEle.setAttribute("NotificationLevel", NotificationLevel);
		inputDocEle.setAttribute("NotificationLevelRefNum", addnlReference);
		inputDocEle.setAttribute("OrderHeaderKey", orderHdrKey);

		// Invoke HDCustNotificationInfoEntry to create HDCustNotificationInfo
		// in db
		Document notificationOutDoc = CommonUtil.invokeService(aEnvironment,
				"HDCustNotificationInfoEntry", inputNotificationDoc);

		// The service must return a document; a null output makes this line fail.
		Element outputDocEle = notificationOutDoc.getDocumentElement();
		String messageID = outputDocEle.getAttribute("NotificationKey");
		return messageID;
	}
	
	
		
	/**
	 * Calls HDRecall for the order with this host reference, with fixed EnterpriseCode HDUS and
	 * DocumentType '0001', asking for instructions, events, work orders, return orders and release
	 * details. The output is returned unchanged for the caller to prune.
	 */
	public static Document preparerecallAPIInput(YFSEnvironment aEnvironment, String strHostOrderRef) throws Exception {
		Document recallInDoc = XMLUtil.createDocument("Order");
		Element orderEle = recallInDoc.getDocumentElement();
		orderEle.setAttribute("EnterpriseCode", "HDUS");
		orderEle.setAttribute("DocumentType", "0001");
		Element extnEle = XMLUtil.createChild(orderEle, "Extn");
		extnEle.setAttribute("ExtnHostOrderReference", strHostOrderRef);
		extnEle.setAttribute("ExtnIncludeInstructions", "Y");
		extnEle.setAttribute("ExtnIncludeEventDetails", "Y");
		extnEle.setAttribute("ExtnIncludeWorkOrderDetails", "Y");
		extnEle.setAttribute("ExtnIncludeReturnOrderDetails", "Y");
		extnEle.setAttribute("ExtnIncludeReleaseDetails", "Y");
		Document recallOutDoc = CommonUtil.invokeService(aEnvironment, "HDRecall", recallInDoc);
		return recallOutDoc; 
	}
	
	/**
	 * Decides whether the order qualifies. It returns true when host process is "32", legacy is
	 * "0" and client is "0" or "10"; or when the first 'DL' line is owned by DMS and either client
	 * is "0" or its create location type is VIRTUAL. Both cases also need the level-of-service
	 * check to pass. Example: host "32", legacy "0", client "10", no listed service level gives
	 * true.
	 */
	public static boolean getOrderList (YFSEnvironment aEnvironment, String strHostOrderRef, String triggerID, String strWoNo) throws Exception {
		YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
		YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
		YFCElement extnInEle = getOrderListInEle.createChild("Extn");
		extnInEle.setAttribute("ExtnHostOrderReference", strHostOrderRef);
		// Uses the ORDER-level template, the same one prepareInputForGetOrderList uses for ORDER.
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/ECC_OrderLevel_Notification.xml",
				"getOrderList", getOrderListInDoc.getDocument());
		Element orderlistEle = docOutGetOrderList.getDocumentElement();
		Element orderEle = XMLUtil.getChildElement(orderlistEle, "Order");
		String strHostSrcProcess = "";
		String strLegacyHostSrcProcess = "";
		String strClientExtSrcProcess = "";
		String strExtnDispatchSystemOwnerInd ="";
		String strExtnCreateLocationType = "";
		String strExtnLevelOfService ="";
		// With no Order in the result, every value stays empty and the method returns false.
		if (!XMLUtil.isVoid(orderEle)) {
			// The first Order must have an Extn child; the three process codes come from it.
			strHostSrcProcess = (XMLUtil.getChildElement(orderEle, "Extn")).getAttribute("ExtnHostSrcProcess");
			strLegacyHostSrcProcess = (XMLUtil.getChildElement(orderEle, "Extn")).getAttribute("ExtnLegacyHostSrcProcess");
			strClientExtSrcProcess = (XMLUtil.getChildElement(orderEle, "Extn")).getAttribute("ExtnClientExternalSrcProcess");
			// Only the first line with LineType 'DL' is inspected.
			Element eleLineTypeDMS = (Element) XPathUtil.getXpathNode(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine[@LineType='DL']");
			Element eleLineTypeLocation = (Element) XPathUtil.getXpathNode(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine[@LineType='SL']");
			if(eleLineTypeLocation == null){
				eleLineTypeLocation = (Element) XPathUtil.getXpathNode(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine[@LineType='SO']");
			}
			if(eleLineTypeDMS != null){
				strExtnDispatchSystemOwnerInd = XPathUtil.getString(eleLineTypeDMS, "Extn/@ExtnDispatchSystemOwnerInd");
				strExtnCreateLocationType = XPathUtil.getString(eleLineTypeDMS, "Extn/@ExtnOrderCreateLocationType");
				// For SVS-5 triggers with a work order number, the service level comes from that
				// work order's Extn; otherwise it comes from the line's LevelOfService attribute.
				if(strWoNo != null && !strWoNo.equals("")&& (triggerID.contains("SVS-5")))
				{
					strExtnLevelOfService = XPathUtil.getString(eleLineTypeDMS,"WorkOrders/WorkOrder[@WorkOrderNo='"+strWoNo+"']/Extn/@ExtnLevelOfService");
				}
				else
				{
					strExtnLevelOfService = XPathUtil.getString(eleLineTypeDMS,"@LevelOfService");
				}
			}
			
		}
	
		// Defaults to true, so triggers other than SVS-1/SVS-5, or an empty service level, never
		// block eligibility.
		boolean extnLevelOfServiceStatus = true;
		if (!XMLUtil.isVoid(triggerID) && !triggerID.equals(""))
		{	
			boolean triggerIdStatus  = (triggerID.contains("SVS-1") || triggerID.contains("SVS-5"));		
			// Example: trigger "SVS-1-..." with level "X" listed under SERVICE_TYPE_NOTIFY gives
			// false, and both true branches below fail.
			if(triggerIdStatus && strExtnLevelOfService !=null && !strExtnLevelOfService.equals(""))
			{
				extnLevelOfServiceStatus = getExtnLevelOfService(aEnvironment,strExtnLevelOfService);
			}
		}
		if ("32".equals(strHostSrcProcess) && "0".equals(strLegacyHostSrcProcess) && 
					("0".equals(strClientExtSrcProcess) || "10".equals(strClientExtSrcProcess)) && extnLevelOfServiceStatus) {
			return true;
		} else if (("0".equals(strClientExtSrcProcess) && "DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd) || "DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd) && strExtnCreateLocationType.equalsIgnoreCase("VIRTUAL")) && extnLevelOfServiceStatus) {
			return true;
		} else {
			return false;
		}
	}

	// Returns false when the level of service is listed under SERVICE_TYPE_NOTIFY
	private static boolean getExtnLevelOfService(YFSEnvironment aEnvironment,
			String strExtnLevelOfService) throws Exception {
		
		// All SERVICE_TYPE_NOTIFY codes are fetched and then filtered locally by CodeValue.
		Document docGetCommonCodeListIn = XMLUtil.createDocument("CommonCode");
		Element eleGetCommonCodeListIn = docGetCommonCodeListIn.getDocumentElement();		
		eleGetCommonCodeListIn.setAttribute("CodeType", "SERVICE_TYPE_NOTIFY");
		
		Document getCommonCodeListOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getCommonCodeList_NodeUpdate.xml", "getCommonCodeList", docGetCommonCodeListIn);
		
		// The service level is placed directly into the XPath predicate to find an exact CodeValue
		// match.
		NodeList ndlCommonCodeList = XPathUtil.getNodeList(getCommonCodeListOutDoc.getDocumentElement(), "//CommonCodeList/CommonCode[@CodeValue='"+strExtnLevelOfService+"']");
		if(ndlCommonCodeList != null && ndlCommonCodeList.getLength() > 0){		
			return false;		   
		}
		else
		{			
			return true;
		}
	}	

/**
 * Returns whether a work order should notify. It recalls the work order; Backhaul override or
 * order DocumentType '0003' give false. Otherwise it recalls the order and returns the
 * linked-status check, or false if either recall is void.
 */
public boolean sendWrokOrderNotification (YFSEnvironment aEnvironment, String strWorkOrderNo) throws Exception {
		boolean sendEccNotification = false;
		debug("sendWrokOrderNotification :" + strWorkOrderNo);
		Document docInWOList = XMLUtil.createDocument("WorkOrder");
		Element eleInWOList = docInWOList.getDocumentElement();
		
		eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
		// HDRecallWorkOrder output is expected to be a WorkOrder root with Order and Extn
		// children.
		Document docOutWORecall = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", docInWOList);
		String strdocumentType = XPathUtil.getString(docOutWORecall.getDocumentElement(), "//WorkOrder/Order/@DocumentType");
		Element eleDocOutWORecall = docOutWORecall.getDocumentElement();
		String strWOOverrideType = XPathUtil.getString(eleDocOutWORecall, "//WorkOrder/Extn/@ExtnWOOverrideType");
		if (strWOOverrideType!=null && !strWOOverrideType.equals("") && strWOOverrideType.equalsIgnoreCase("Backhaul")){
			sendEccNotification = false;
			return sendEccNotification;			
		}
		if (strdocumentType!=null && !strdocumentType.equals("") && strdocumentType.equalsIgnoreCase("0003")) {
			sendEccNotification = false;
			return sendEccNotification;
				
		}
		String strHostOrderreference = XPathUtil.getString(eleDocOutWORecall, "//WorkOrder/Extn/@ExtnHostOrderReference");
		// callHDRecall returns null on any exception, which the isVoid check turns into a false
		// result.
		Document docOrderRecall = callHDRecall (aEnvironment, docOutWORecall);
		if(!XMLUtil.isVoid(docOrderRecall) && !XMLUtil.isVoid(docOutWORecall)){
			sendEccNotification=checkFlyByBackHaulWO(docOrderRecall, docOutWORecall, strWorkOrderNo, strHostOrderreference);
		}
		debug("sendWrokOrderNotification return :" + strWorkOrderNo + " return " + sendEccNotification);
		return sendEccNotification;
	}
	
	// Notification is sent only when all related work orders share the current work order's status
	private boolean checkFlyByBackHaulWO(Document docOrderRecall, Document docOutWORecall, String strCurrentWorkOrderNo,String strHostOrderreference)
	{
		// Starts true, so a missing WorkOrders element or an exception in the body returns true.
		boolean sendNotification = true;
		ArrayList<String> currentWOChildStatusesForEachLevel = new ArrayList<String>();
		try
		{
		
		debug("checkFlyByBackHaulWO CurrentWorkOrderNo :" + strCurrentWorkOrderNo);
		
		// Only the first Order's WorkOrders element is searched.
		Element eleWorkOrders = (Element) XPathUtil.getNode(docOrderRecall.getDocumentElement(), "/OrderList/Order/WorkOrders");
		if(!XMLUtil.isVoid(eleWorkOrders)){
			Element currentWOElement =  (Element) XPathUtil.getNode(eleWorkOrders, "WorkOrder[@WorkOrderNo='"+strCurrentWorkOrderNo+"']");
			String currentWOStatus = XPathUtil.getString(currentWOElement, "Status/@Status");
			// Statuses are collected before the override check, so an exception there is caught
			// below even for Backhaul work orders.
			currentWOChildStatusesForEachLevel = recursiveCheckForChildNodes(eleWorkOrders, strCurrentWorkOrderNo, currentWOChildStatusesForEachLevel);
			String strWOOverrideType = XPathUtil.getString(currentWOElement, "Extn/@ExtnWOOverrideType");
			if (strWOOverrideType!=null && !strWOOverrideType.equals("") && strWOOverrideType.equalsIgnoreCase("Backhaul")){
				sendNotification = false;
				return sendNotification;
			}
			// The list starts with the current work order's own status, which always matches.
			// Example: current "A" with linked statuses "A", "B" gives false.
			for (String status : currentWOChildStatusesForEachLevel) {
				if (!currentWOStatus.equals(status)) {
					sendNotification = false;
					break;
				}
			}
		}
		}
		catch(Exception e)
		{
			// Exceptions are printed and swallowed; the method then returns whatever
			// sendNotification held at that point.
			e.printStackTrace();
		}
		debug("checkFlyByBackHaulWO CurrentWorkOrderNo :" + strCurrentWorkOrderNo + " return " + sendNotification);
		return sendNotification;
	}
	
	// Collects the statuses of the work order and its FlyBy-linked parents/children
	private ArrayList<String> recursiveCheckForChildNodes(Element eleWorkOrders, String strCurrentWorkOrderNo,ArrayList<String> currentWOChildWOStatusesForEachLevel) throws Exception
	{
		// Looks up the work order relative to WorkOrders and appends its status first, even if it
		// was visited before.
		Element currentWOElement =  (Element) XPathUtil.getNode(eleWorkOrders, "WorkOrder[@WorkOrderNo='"+strCurrentWorkOrderNo+"']");
		String strOverrideType = XPathUtil.getString(currentWOElement, "Extn/@ExtnWOOverrideType");
		String parentWorkOrderNo = XPathUtil.getString(currentWOElement, "Extn/@ExtnParentWorkOrderNo");
		String currentWOStatus = XPathUtil.getString(currentWOElement, "Status/@Status");
		currentWOChildWOStatusesForEachLevel.add(currentWOStatus);
		// AutoSplit or Split work orders, and those without a parent, are treated as roots: only
		// their FlyBy children are followed.
		if((!XMLUtil.isVoid(strOverrideType) && !strOverrideType.equals("") && (strOverrideType.equalsIgnoreCase("AutoSplit") || strOverrideType.equalsIgnoreCase("Split"))) || parentWorkOrderNo == null || parentWorkOrderNo.equals(""))
		{
			debug("recursiveCheckForChildNodes():: CurrentWorkOrderNo :" + strCurrentWorkOrderNo);
			// Example: B is FlyBy with parent A, and A has no parent. Starting at B with isUpWard
			// true collects B, goes up to A, collects A, sets isUpWard false and descends to B,
			// collecting B again: [B, A, B].
			NodeList currentWorkOrderChildList = XPathUtil.getNodeList(eleWorkOrders,"/OrderList/Order/WorkOrders/WorkOrder[Extn/@ExtnParentWorkOrderNo='" + strCurrentWorkOrderNo + "']");
			for (int i = 0; i < currentWorkOrderChildList.getLength(); i++) {
				Element eleWorkOrder = (Element) currentWorkOrderChildList.item(i);
				if(!XMLUtil.isVoid(eleWorkOrder)){
					String childOverrideType ="";
					childOverrideType = XPathUtil.getString(eleWorkOrder, "Extn/@ExtnWOOverrideType");
					String childWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
					debug("recursiveCheckForChildNodes():: childWorkOrderNo :" + childWorkOrderNo + "::And childOverrideType is::"+childOverrideType);
					if((!XMLUtil.isVoid(childOverrideType) && !childOverrideType.equals("")) && childOverrideType.equalsIgnoreCase("FlyBy"))
					{
						// Set before descending so FlyBy children walk down to their own FlyBy
						// children instead of back up.
						isUpWard=false;
						recursiveCheckForChildNodes(eleWorkOrders, childWorkOrderNo,currentWOChildWOStatusesForEachLevel);
					}
				}
			}
		}
		else if(!XMLUtil.isVoid(strOverrideType) && !strOverrideType.equals("") && strOverrideType.equalsIgnoreCase("FlyBy"))
		{
			debug("recursiveCheckForChildNodes():: strCurrentWorkOrderNo :" + strCurrentWorkOrderNo + "::And parentWorkOrderNo is::" + parentWorkOrderNo+"::isUpWard::"+isUpWard);
			// Going up follows ExtnParentWorkOrderNo; going down repeats the FlyBy child search
			// used for roots.
			if(isUpWard){
				recursiveCheckForChildNodes(eleWorkOrders, parentWorkOrderNo,currentWOChildWOStatusesForEachLevel);
			}else{
				NodeList currentWorkOrderChildList = XPathUtil.getNodeList(eleWorkOrders,"/OrderList/Order/WorkOrders/WorkOrder[Extn/@ExtnParentWorkOrderNo='" + strCurrentWorkOrderNo + "']");
				for (int i = 0; i < currentWorkOrderChildList.getLength(); i++) {
					Element eleWorkOrder = (Element) currentWorkOrderChildList.item(i);
					if(!XMLUtil.isVoid(eleWorkOrder)){
						String childOverrideType ="";
						childOverrideType = XPathUtil.getString(eleWorkOrder, "Extn/@ExtnWOOverrideType");
						String childWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
						if((!XMLUtil.isVoid(childOverrideType) && !childOverrideType.equals("")) && childOverrideType.equalsIgnoreCase("FlyBy"))
						{
							recursiveCheckForChildNodes(eleWorkOrders, childWorkOrderNo,currentWOChildWOStatusesForEachLevel);
						}
					}
				}
			}
		}
		return currentWOChildWOStatusesForEachLevel;
	}
	
	/**
	 * Builds an HDRecall input for the order behind a recalled work order, copying DocumentType,
	 * EnterpriseCode and ExtnHostOrderReference from its Order element. ExtnPutOrderOnLock is "N"
	 * and work-order details are included. Any exception is printed and null is returned.
	 */
	private Document callHDRecall(YFSEnvironment aEnvironment, Document docWorkOrderRecall) {
		
		Document outHDRecallService = null;
		try {
			Document inputHDRecallDoc = XMLUtil.createDocument("Order");
			Element hdRecallEle = inputHDRecallDoc.getDocumentElement();
			Element orderEle = XMLUtil.getChildElement(docWorkOrderRecall.getDocumentElement(),"Order");
			String documentType = XMLUtil.getAttribute(orderEle, "DocumentType");
			String entCode = XMLUtil.getAttribute(orderEle, "EnterpriseCode");
			Element extnEle = XMLUtil.getChildElement(orderEle, "Extn");
			String extnHostOrderReference = XMLUtil.getAttribute(extnEle, "ExtnHostOrderReference");
			
			XMLUtil.setAttribute(hdRecallEle, "DocumentType", documentType);
			XMLUtil.setAttribute(hdRecallEle, "EnterpriseCode", entCode);
			Element extn = XMLUtil.createChild(hdRecallEle, "Extn");
			XMLUtil.setAttribute(extn, "ExtnHostOrderReference", extnHostOrderReference);
			XMLUtil.setAttribute(extn, "ExtnPutOrderOnLock", "N");
			XMLUtil.setAttribute(extn, "ExtnIncludeWorkOrderDetails", "Y");
			debug("Calling HDRecall Service HDECCNotificationUtil :::::"
					+ XMLUtil.getXMLString(inputHDRecallDoc));
			outHDRecallService = CommonUtil.invokeService(aEnvironment,
					"HDRecall", inputHDRecallDoc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outHDRecallService;

	}
	
	/**
	 * Returns false only when the recalled work order's override type is Backhaul or FlyBy. Any
	 * exception is printed and the default true is returned.
	 */
	public boolean sendFlyByBackhaulnotification(YFSEnvironment aEnvironment,
			String strWorkOrderNo) 
	{
		boolean sendNotification = true;
		try {
			Document docInWOList = XMLUtil.createDocument("WorkOrder");
			Element eleInWOList = docInWOList.getDocumentElement();

			eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);		
			Document docOutWORecall = CommonUtil.invokeService(aEnvironment,
					"HDRecallWorkOrder", docInWOList);
			Element eleDocOutWORecall = docOutWORecall.getDocumentElement();
			String strWOOverrideType = XPathUtil.getString(eleDocOutWORecall,
					"//WorkOrder/Extn/@ExtnWOOverrideType");
			if (strWOOverrideType != null && !strWOOverrideType.equals("")
					&& (strWOOverrideType.equalsIgnoreCase("Backhaul") || strWOOverrideType
							.equalsIgnoreCase("FlyBy"))) {
				sendNotification = false;
				return sendNotification;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		debug("sendFlyByBackhaulnotification CurrentWorkOrderNo :"
				+ strWorkOrderNo + " return " + sendNotification);
		return sendNotification;

	}
	
	/**
	 * Skips message output when debug logging was off at class load; callers still build the
	 * message string first.
	 */
	private void debug(String aMsg) {
		if(mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
	
	/**
	 * Returns true when no HDCustNotificationInfo row matches this reference number and type code,
	 * and false when one or more exist.
	 */
	public boolean checkForExstingRecordNotificationInfo(YFSEnvironment aEnvironment,String willcallKey,String statusNotification) throws Exception
	{
		
		Document inDocNotificationList = XMLUtil.createDocument("HDCustNotificationInfo");
		Element inDocNotificationListele = inDocNotificationList.getDocumentElement();
		inDocNotificationListele.setAttribute("NotificationLevelRefNum", willcallKey);
		inDocNotificationListele.setAttribute("NotificationTypeCode", statusNotification);
		Document outDocNotificationList = CommonUtil.invokeService(aEnvironment, "HDGetCustNotificationInfoList", inDocNotificationList);
		// The count of matching rows decides the result; one or more rows means a notification
		// already exists.
		NodeList outDocNotificationListEle= XPathUtil.getXpathNodeList(outDocNotificationList, "/HDCustNotificationInfoList/HDCustNotificationInfo");
		int length = outDocNotificationListEle.getLength();
		if(length>0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Returns the NotificationKey of the first row matching the reference number and type code.
	 */
	public String getNotificationKey(YFSEnvironment aEnvironment,String willcallKey,String statusNotification) throws Exception
	{
		Document inDocNotificationList = XMLUtil.createDocument("HDCustNotificationInfo");
		Element inDocNotificationListele = inDocNotificationList.getDocumentElement();
		inDocNotificationListele.setAttribute("NotificationLevelRefNum", willcallKey);
		inDocNotificationListele.setAttribute("NotificationTypeCode", statusNotification);
		Document outDocNotificationList = CommonUtil.invokeService(aEnvironment, "HDGetCustNotificationInfoList", inDocNotificationList);
		String strNotificationKey= XPathUtil.getString(outDocNotificationList.getDocumentElement(), "//HDCustNotificationInfoList/HDCustNotificationInfo/@NotificationKey");
		return strNotificationKey;
	}
	
/**
 * Replays potential will-call triggers. It queries HDPotentialWLTrigger rows where WlReference
 * equals ohKey or willcallKey, SvcStatus equals either given status, and WlTriggerFlag is "Y". For
 * each row it rebuilds the Inbox document from InputXml, stamps a follow-up date and, for service
 * level WillCall or Order, calls exceptionCreation.
 */
public void wlpotentialList (YFSEnvironment aEnvironment, String ohKey, String strExtnSVSStatus, String strExtnLineSVSStatus, String willcallKey) throws Exception {
		
		Document inDocForPtWLTrg = XMLUtil.createDocument("HDPotentialWLTrigger");
		Element inEleForPtWLTrg = inDocForPtWLTrg.getDocumentElement();

		Element complexQry = inDocForPtWLTrg.createElement("ComplexQuery");
		inEleForPtWLTrg.appendChild(complexQry);
		// The top-level OR has a single child, so the query is effectively the conjunction built
		// under andElement.
		complexQry.setAttribute("Operator", "OR");

		Element andElement = inDocForPtWLTrg.createElement("And");
		complexQry.appendChild(andElement);

		Element eleOr = inDocForPtWLTrg.createElement("Or");
		andElement.appendChild(eleOr);

		Element expElementWlRefLine = inDocForPtWLTrg.createElement("Exp");
		eleOr.appendChild(expElementWlRefLine);

		expElementWlRefLine.setAttribute("Name", "WlReference");
		expElementWlRefLine.setAttribute("QryType", "EQ");
		expElementWlRefLine.setAttribute("Value", ohKey);

		Element expElementWlRefWL = inDocForPtWLTrg.createElement("Exp");
		eleOr.appendChild(expElementWlRefWL);

		expElementWlRefWL.setAttribute("Name", "WlReference");
		expElementWlRefWL.setAttribute("QryType", "EQ");
		expElementWlRefWL.setAttribute("Value", willcallKey);

		Element eleOrSatus = inDocForPtWLTrg.createElement("Or");
		andElement.appendChild(eleOrSatus);

		Element expElementWlRefLineStatus = inDocForPtWLTrg.createElement("Exp");
		eleOrSatus.appendChild(expElementWlRefLineStatus);

		expElementWlRefLineStatus.setAttribute("Name", "SvcStatus");
		expElementWlRefLineStatus.setAttribute("QryType", "EQ");
		expElementWlRefLineStatus.setAttribute("Value", strExtnSVSStatus);

		Element expElementWlRefWLStatus = inDocForPtWLTrg.createElement("Exp");
		eleOrSatus.appendChild(expElementWlRefWLStatus);

		expElementWlRefWLStatus.setAttribute("Name", "SvcStatus");
		expElementWlRefWLStatus.setAttribute("QryType", "EQ");
		expElementWlRefWLStatus.setAttribute("Value", strExtnLineSVSStatus);

		// The flag condition is a third And child, so only rows with WlTriggerFlag "Y" are
		// returned.
		Element eleAnd = inDocForPtWLTrg.createElement("And");
		Element expElementWLFlag = inDocForPtWLTrg.createElement("Exp");
		andElement.appendChild(eleAnd);
		eleAnd.appendChild(expElementWLFlag);

		expElementWLFlag.setAttribute("Name", "WlTriggerFlag");
		expElementWLFlag.setAttribute("QryType", "EQ");
		expElementWLFlag.setAttribute("Value", "Y");

		Document outDocpotTrigger = CommonUtil.invokeService(aEnvironment,
				"HDPotentialWLTriggerList", inDocForPtWLTrg);
		NodeList outDocpotTriggerList = XPathUtil.getNodeList(
				outDocpotTrigger, "//HDPotentialWLTriggerList/HDPotentialWLTrigger");
		int length = outDocpotTriggerList.getLength();

		for (int j = 0; j < length; j++) {
			Element outDocpotTriggerEle = (Element) outDocpotTriggerList
					.item(j);
			outDocpotTriggerEle.getAttribute("WlTriggerFlag");
			String strInputXml = outDocpotTriggerEle
					.getAttribute("InputXml");

			// A new agent is created for each trigger and used to parse InputXml and to create the
			// exception.
			HDWLProcessAgentForPmc raiseException = new HDWLProcessAgentForPmc();

			// The trigger row itself becomes a separate document that is passed to
			// exceptionCreation.
			Document outDoc = XMLUtil
					.getDocumentForElement(outDocpotTriggerEle);
			Document inDocException = raiseException
					.getDocumentFromAddlnData(strInputXml);
			YFCDocument inYfcDocException = YFCDocument
					.getDocumentFor(inDocException);
			YFCElement inDocExceptionEle = inYfcDocException
					.getDocumentElement();
			Element inEleException = inDocException.getDocumentElement();
			String strOrderHeaderKey = inEleException
					.getAttribute("OrderHeaderKey");
			String strLineOrder = XPathUtil.getString(inDocException,
					"/Inbox/Extn/@ExtnServiceLevel");

			// Order details are loaded by the OrderHeaderKey stored in the Inbox document, not by
			// ohKey.
			Document outDocGetOrderDetails = HDWLProcessAgentForPmc
					.getOrderDetails(aEnvironment, strOrderHeaderKey);

			new HDAlertUtilAPI();
			// Modifies the Inbox document in place through its YFC wrapper before
			// exceptionCreation receives it.
			HDAlertUtilAPI.stampFollowUpDateOnAlertInput(inDocExceptionEle,aEnvironment,outDocGetOrderDetails);
			Element ele = (Element) XPathUtil.getNode(inDocException, "/Inbox/Extn");
			String strExtnWillCallReference = ele.getAttribute("ExtnWillCallReference");
			// The will call line number is found by matching HDWillCallKey against
			// ExtnWillCallReference from the Inbox Extn.
			String willCallLineNum = XPathUtil.getString(outDocGetOrderDetails, "OrderList/Order/Extn/HDWillCallList/HDWillCall[@HDWillCallKey='"+strExtnWillCallReference+"']"+"/@WillCallLineNum");
			NodeList orderLineLevel = null;
			NodeList orderLevel = null;
			int lengthpotential = 0;

			// Only the service levels WillCall and Order create an exception; any other value is
			// skipped.
			if (strLineOrder.equalsIgnoreCase("WillCall")) {
				orderLineLevel = XPathUtil.getNodeList(outDocGetOrderDetails,"OrderList/Order/OrderLines[OrderLine/Extn/@ExtnSVSLineStatus='"+ strExtnLineSVSStatus + "' and OrderLine/Extn/@ExtnWillCallLineNum='"+willCallLineNum+"']");
				lengthpotential = orderLineLevel.getLength();
				// The count passed is the number of triggers returned by the query, the same for
				// every row in the loop.
				raiseException.exceptionCreation(aEnvironment, length,inDocException, outDoc);
			}

			else if (strLineOrder.equalsIgnoreCase("Order")) {
				orderLevel = XPathUtil.getNodeList(outDocGetOrderDetails,
						  "OrderList[Order/Extn/@ExtnSVSOrderStatus='"+
						  strExtnSVSStatus + "' and "+
						  " Order/@OrderHeaderKey='"+strOrderHeaderKey + "']");
				lengthpotential = orderLevel.getLength();
				raiseException.exceptionCreation(aEnvironment, length,
						inDocException, outDoc);
			}

			// ExtnServiceLevel is removed only after exceptionCreation, so the exception input
			// still carries it.
			ele.removeAttribute("ExtnServiceLevel");

		}
	}

	
	
}
