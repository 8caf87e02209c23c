/*
 * Checks each order line reservation in an inbound order against the reservations stored in the
 * system and reports problems through an inbox exception. applyReservation visits every
 * OrderLineReservation and calls getReservation for it. It then either cancels the stored
 * reservation or detaches the line's OrderLineReservations element, based on expiry, ship node,
 * quantity and ConditionVariable1. Alert text builds up in one StringBuffer across all lines;
 * after the loop, raiseException turns it into an Inbox document through getCreateExceptionInput
 * and sends it to the HDCreateException service. The input document is changed in place and
 * returned.
 */
package com.lanladex.sterling.order.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.util.YFCUtils;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.core.YFSObject;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDApplyReservationAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDApplyReservationAPI.class);
	/**
	 * Read once when the class loads, so debug() keeps this setting even if the log level changes
	 * later.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Returns the same aInputDoc it receives, possibly with OrderLineReservations elements
	 * removed; getReservation and cancelReservation calls, plus at most one exception, are the
	 * side effects.
	 */
	public Document applyReservation(YFSEnvironment aEnvironment,Document aInputDoc) throws Exception{
		
		mLogger.beginTimer("applyReservation - Start");
		debug("Input to HDApplyReservationAPI : " + XMLUtil.getXMLString(aInputDoc));
		// set local variables
		NodeList orderLineReservationList = XPathUtil.getXpathNodeList(aInputDoc,
				"Order/OrderLines/OrderLine/OrderLineReservations/OrderLineReservation");
		// With zero reservations both loops are skipped, no exception is raised and the document
		// comes back unchanged.
		int orderLineReservationListZize = orderLineReservationList.getLength();
		YFCElement orderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		String sellerOrgCode = orderEle.getAttribute("SellerOrganizationCode");
		String EntCode = orderEle.getAttribute("EnterpriseCode");
		// create Alert input

		Document alertInDoc = XMLUtil.createDocument("Order");
		Element alertOrderEle = alertInDoc.getDocumentElement();
		Element alertOrderExtnEle = XMLUtil.createChild(alertOrderEle, "Extn");
		alertOrderEle.setAttribute("OrderHeaderKey", orderEle.getAttribute("OrderHeaderKey"));
		// The alert document starts with the order key and host order reference;
		// addLineElementForAlert later appends copies of the problem lines under
		// alertOrderLinesEle.
		alertOrderExtnEle.setAttribute("ExtnHostOrderReference", orderEle.getChildElement("Extn").getAttribute("ExtnHostOrderReference"));
		Element alertOrderLinesEle = XMLUtil.createChild(alertOrderEle, "OrderLines");
		
		NodeList orderLineList = XPathUtil.getXpathNodeList(aInputDoc,
				"Order/OrderLines/OrderLine");
		int orderLinesize = orderLineList.getLength();

		Element orderLineReservationEle = null;
		String reservationId = null;
		String reservItemId = null;
		String reservProductClass = null;
		String reservUom = null;
		String originalItemID = null;
		Document getItemListOutDoc = null;
		Document getItemListDoc = null;
		Document getReservationDoc = null;
		Document getReservationOutDoc = null;
		Element getReservationEle = null;
		Element getItemListEle = null;
		Element getItemListOutEle = null;

		// Each reservation's grandparent is its OrderLine; these are captured before the loop
		// because the loop may detach the OrderLineReservations element, after which two
		// getParentNode calls would no longer reach the line.
		Node[] reservationOrderLines = new Node[orderLineReservationListZize];
		for (int i = 0; i < orderLineReservationListZize; i++) {
			reservationOrderLines[i] = orderLineReservationList.item(i).getParentNode().getParentNode();
		}
		StringBuffer sbAlertSb = new StringBuffer();
		for (int count = 0; count < orderLineReservationListZize; count++) {
			orderLineReservationEle = (Element) orderLineReservationList
					.item(count);

				reservationId = orderLineReservationEle
						.getAttribute("ReservationID");
				reservItemId = orderLineReservationEle
						.getAttribute("ItemID");
				reservProductClass = orderLineReservationEle
						.getAttribute("ProductClass");
				String reserveShipNode = orderLineReservationEle
						.getAttribute("Node");
				reservUom = orderLineReservationEle
						.getAttribute("UnitOfMeasure");

				// The lookup uses EnterpriseCode as organization and the reservation's own Node,
				// while the later cancel uses SellerOrganizationCode and the ship node of each
				// stored reservation.
				getReservationDoc = XMLUtil.createDocument("getReservation");
				getReservationEle = getReservationDoc.getDocumentElement();
				getReservationEle.setAttribute("OrganizationCode", EntCode);
				getReservationEle.setAttribute("ShipNode", reserveShipNode);
				getReservationEle.setAttribute("ReservationID",reservationId);
				getReservationEle.setAttribute("ItemID",reservItemId);
				getReservationEle.setAttribute("ProductClass",reservProductClass);
				getReservationEle.setAttribute("UnitOfMeasure",reservUom);
				debug("Input to getReservationAPI : " + XMLUtil.getXMLString(getReservationDoc));
			getReservationOutDoc = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getReservation.xml",
						"getReservation",
						getReservationDoc);
			debug("Output of getReservationAPI : " + XMLUtil.getXMLString(getReservationOutDoc));
			
			NodeList itemReservationNodeList = XPathUtil.getXpathNodeList(getReservationOutDoc, "/Item/ItemReservations/ItemReservation");
			int itemReservationNodeListSize = itemReservationNodeList.getLength();
			// No stored reservation matches: the alert records the line with a reserved quantity
			// of "0".
			if(itemReservationNodeListSize ==0){
								
				Node reservationsNode = orderLineReservationEle.getParentNode();
				Node orderLineNode=	reservationOrderLines[count];
				String hostOrderLineRef = XPathUtil.getString(orderLineNode, "Extn/@ExtnHostOrderLineReference");
				String OrderLineShipNode = XPathUtil.getString(orderLineNode,"@ShipNode");
				String shipNodeAtOrderLineReservation = orderLineReservationEle
						.getAttribute("Node");
				// The null-parent check stops a second removal when an earlier reservation in the
				// same group already detached this element; the ship node test keeps the element
				// when its Node matches the line's ShipNode.
				if(reservationsNode.getParentNode() != null && !OrderLineShipNode.equals(shipNodeAtOrderLineReservation)){
					orderLineNode.removeChild(reservationsNode);
				}
				
				sbAlertSb.append(" Reservation with ID "+ reservationId + " doesnot exist for the OrderLine with ExtnOrderLineReference " + hostOrderLineRef + "," );
				addLineElementForAlert(alertInDoc,  alertOrderLinesEle, (Element)orderLineNode,"0");
				
			}else{
			Element itemReservationEle = null;
			Node reservationsNode = orderLineReservationEle.getParentNode();
			Node orderLineNode=	reservationOrderLines[count];
			String orderLineShipNode = XPathUtil.getString(orderLineNode, "@ShipNode");
			String orderLineOrderQty = XPathUtil.getString(orderLineNode, "@OrderedQty");
			String strConditionvariable1 = XPathUtil.getString(orderLineNode, "@ConditionVariable1");
			// An empty OrderedQty parses to 0.0, so any positive stored reservation then counts as
			// exceeding the ordered quantity.
			double parsedOrderLineOrderQty = getParsedDouble(orderLineOrderQty);
			double sumOfAllOrderLineReservQty = 0;
			String lesserQtyAlert = "";
			for (int lineNo = 0; lineNo < itemReservationNodeListSize; lineNo++) {
				itemReservationEle = (Element) itemReservationNodeList.item(lineNo);
				String orderLineReservShipNode = itemReservationEle.getAttribute("ShipNode");

				String expirationDate = itemReservationEle.getAttribute("ExpirationDate"); 
				String reservationQty = itemReservationEle.getAttribute("ReservationQuantity"); 
				boolean isReservationExpireDate = compareDate(expirationDate);
				double parsedReservationQty = getParsedDouble(reservationQty);
				// The sum is updated before the checks, so reservations cancelled below still
				// count toward the total compared at the end.
				sumOfAllOrderLineReservQty 	= sumOfAllOrderLineReservQty+parsedReservationQty;
				// A stored reservation is cancelled if it is expired, sits at a different ship
				// node than the line, exceeds the ordered quantity, or the line's
				// ConditionVariable1 equals "W" in any letter case.
				if (isReservationExpireDate|| !orderLineShipNode.equals(orderLineReservShipNode)|| parsedReservationQty > parsedOrderLineOrderQty||strConditionvariable1.equalsIgnoreCase("W")) {
				
				//Cancel Reservation
				String hostOrderLineRef = XPathUtil.getString(orderLineNode, "Extn/@ExtnHostOrderLineReference");
				String OrderLineShipNode = XPathUtil.getString(orderLineNode,"@ShipNode");
				 String shipNodeAtOrderLineReservation = orderLineReservationEle
						.getAttribute("Node");
				 // Only expiry and excess quantity add alert text; a ship node mismatch or the "W"
				 // condition cancels silently.
				 if(isReservationExpireDate){
					 sbAlertSb.append(" Reservation with ID "+ reservationId + " is expired passed in the input for the OrderLine with ExtnOrderLineReference " + hostOrderLineRef + "," );
				 }
				 if(parsedReservationQty > parsedOrderLineOrderQty){
						sbAlertSb.append(" Reservation with ID "+ reservationId + " has greater reservation quantity passed in the input for the OrderLine with ExtnOrderLineReference " + hostOrderLineRef + "," );
				 }

					Document   cancelReservationInputDoc = XMLUtil
							.createDocument("CancelReservation");
					getReservationEle = cancelReservationInputDoc
							.getDocumentElement();
					getReservationEle.setAttribute("OrganizationCode",
							sellerOrgCode);
					getReservationEle.setAttribute(
							"ReservationID", reservationId);
					getReservationEle.setAttribute(
							"ItemID", reservItemId);
					getReservationEle.setAttribute(
							"ProductClass", reservProductClass);
					getReservationEle.setAttribute(
							"UnitOfMeasure", reservUom);
					getReservationEle.setAttribute(
							"ShipNode",orderLineReservShipNode);
					// String.valueOf on a double gives decimal text, so a stored quantity of 3 is
					// cancelled as "3.0", the full reserved amount.
					getReservationEle.setAttribute(
							"QtyToBeCancelled",
							String.valueOf(parsedReservationQty));
					debug("Input to cancelReservation : " + XMLUtil.getXMLString(cancelReservationInputDoc));
				    // The cancel output is not read; a failure surfaces only as an exception from
				    // invokeAPI.
				    CommonUtil.invokeAPI(aEnvironment,"cancelReservation",cancelReservationInputDoc);
				    
				    if(reservationsNode.getParentNode() != null && !OrderLineShipNode.equals(shipNodeAtOrderLineReservation)){
						orderLineNode.removeChild(reservationsNode);
					}
				    
				}else if( parsedOrderLineOrderQty > sumOfAllOrderLineReservQty){
					String hostOrderLineRef = XPathUtil.getString(orderLineNode, "Extn/@ExtnHostOrderLineReference");
					lesserQtyAlert = " Reservation with ID "+ reservationId + " has lesser reservation quantity passed in the input for the OrderLine with ExtnOrderLineReference " + hostOrderLineRef + ",";
				}
			}
			// Example with OrderedQty 5 and stored quantities 2 and 2: the sum is 4, so the
			// lesser-quantity text is appended and the line goes to the alert with "4.0". With 2
			// and 4 the sum is 6 and nothing is added.
			if(parsedOrderLineOrderQty > sumOfAllOrderLineReservQty){
				sbAlertSb.append(lesserQtyAlert);
				addLineElementForAlert(alertInDoc,  alertOrderLinesEle, (Element)orderLineNode,Double.toString(sumOfAllOrderLineReservQty));
			}
			}
		
		}
		// Every message ends with a comma, so a non-empty buffer always has a comma to replace.
		int aleartMsgSize = sbAlertSb.length();
		if (aleartMsgSize > 0) {
			// replace the trailing comma with a full stop
			sbAlertSb.setCharAt(aleartMsgSize - 1, '.');
			// One exception is raised per call, however many lines failed, carrying every
			// collected message.
			raiseException(aEnvironment,
					sbAlertSb.toString(),
					orderEle.getAttribute("EnterpriseCode"),
					orderEle.getChildElement("Extn").getAttribute("ExtnHostOrderReference"));
		}

		NodeList  orderLineNodeList = XPathUtil.getNodeListUsingCachedXPath(aInputDoc,
				"Order/OrderLines/OrderLine");
		Element  orderLineEle = null;
		Element orderLineExtnEle = null;
		if(!YFSObject.isVoid(orderLineNodeList)){
		    orderLineEle = (Element) orderLineNodeList.item(0);
		    orderLineExtnEle = XMLUtil.getChildElement(
				orderLineEle, "Extn");
		}
		
		debug("Output of HDApplyReservationAPI : " + XMLUtil.getXMLString(aInputDoc));
		mLogger.endTimer("applyReservation - end");
		return aInputDoc;
	}
	
	/*
	 * This method compares the passed date with the current date 
	 * returns true if passed date is before current date else false
	 * @param strDate requires String as input 
	 */
	private boolean compareDate(String strDate)throws Exception{
	    mLogger.beginTimer("compareDate - Start");
	    
	    // A null input would fail here; an empty or malformed string makes parse throw and aborts
	    // applyReservation.
	    String dateFromInput = strDate.trim();
        SimpleDateFormat dateFormatWithTime = null;
        SimpleDateFormat dateFormatWithOutTime = null;
        Date inputDate = null;
        boolean isExpiredDate = true;
	    
	    // The format is chosen by whether a "T" is present; both parse in the default time zone,
	    // and parse ignores trailing text such as a zone offset.
	    if(dateFromInput.contains("T")){
            dateFormatWithTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            inputDate = dateFormatWithTime.parse(dateFromInput);
        }else{
            dateFormatWithOutTime = new SimpleDateFormat("yyyy-MM-dd");
            inputDate =  dateFormatWithOutTime.parse(dateFromInput);
        }
	    Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        // A date without time parses to midnight at the start of that day, so a reservation
        // expiring today already counts as expired.
        if(inputDate.before(currentDate)){
            isExpiredDate = true;
        }else{
            isExpiredDate = false;
        }
        mLogger.endTimer("compareDate - End");
        return isExpiredDate;
	}
	
	/**
	 * Method to get the proper double value from string.
	 */
	private double getParsedDouble(String strVlue) {
		double doubleValue = 0.0;
		// Null or empty gives 0.0; any other non-numeric text throws NumberFormatException from
		// Double.valueOf.
		if (strVlue != null && !strVlue.equals("")) {
			doubleValue = Double.valueOf(strVlue);
		}

		return doubleValue;
	}
	/**
	 * This method call a generic service wrapper and raise an
	 * exception  in the Global
	 * Inbox.
	 * @param aEnvironment
	 * @param aErrorMessage
	 * @param aOrgCode
	 * @param aHostOrderRef
	 * @throws Exception
	 */
	public void raiseException(YFSEnvironment aEnvironment, String aErrorMessage, String aOrgCode, String aHostOrderRef)throws Exception{
		mLogger.beginTimer("raiseException - Start");
		// The Inbox document carries the fixed queue and exception type plus the message,
		// organization and host order reference.
		YFCDocument createExceptionInputDoc  = getCreateExceptionInput(aErrorMessage,aOrgCode,aHostOrderRef);

		HDAlertUtilAPI.removePrefixFromExceptionType(createExceptionInputDoc
				.getDocumentElement());
		
		HDTransactionUtil hdUtil = new HDTransactionUtil();
		// EXP_DAYS_VALUE comes from common codes; if it is void, ExpirationDays falls back to "0".
		String strExpDays = hdUtil.getCommonCodeValue(aEnvironment, "EXP_DAYS_VALUE");
		if (!YFCUtils.isVoid(strExpDays)) {
		    createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", strExpDays);
		} else {
		    createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", "0");
		}

		debug("createException inDoc : "+ createExceptionInputDoc);

		// The exception is created through the HDCreateException service rather than by calling
		// the API directly.
		CommonUtil.invokeService(aEnvironment,"HDCreateException", createExceptionInputDoc.getDocument());
		mLogger.endTimer("raiseException - End");
	}
	
	/**
	 * This method will return the input template document for createException
	 * API.
	 * @param aErrorMessage
	 * @param aOrgCode
	 * @param aHostOrderRef
	 * @return the Inbox input document
	 */
	private YFCDocument getCreateExceptionInput(String aErrorMessage, String aOrgCode, String aHostOrderRef) {

		mLogger.beginTimer("getCreateExceptionInput - Start");
		YFCDocument createExceptionInputDoc  =  YFCDocument.createDocument("Inbox");
		YFCElement createExceptionInputEle = createExceptionInputDoc.getDocumentElement();
		createExceptionInputEle.setAttribute("ActiveFlag", "Y");
		// Queue and exception type are fixed, so every alert from this class lands in the same
		// queue.
		createExceptionInputEle.setAttribute("QueueId", "HD_ORDERLINE_RESERVATION_QUEUE");
		createExceptionInputEle.setAttribute("DetailDescription", aErrorMessage);
		createExceptionInputEle.setAttribute("ExceptionType", "ORDERLINE_RESERVATION_ALERT");
		createExceptionInputEle.setAttribute("EnterpriseKey", aOrgCode);
		
		// inbox reference carrying the host order reference
		YFCElement yeleInboxRefsList = createExceptionInputEle.createChild("InboxReferencesList");
		// The single inbox reference lets the exception be searched by host order reference.
		YFCElement yeleInboxRefernces = yeleInboxRefsList.createChild("InboxReferences");
		yeleInboxRefernces.setAttribute("Name", "HostOrderReference");
		yeleInboxRefernces.setAttribute("ReferenceType", "TEXT");
		yeleInboxRefernces.setAttribute("Value", aHostOrderRef);
		mLogger.endTimer("getCreateExceptionInput - End");
		return createExceptionInputDoc;
	}
	
	/**
	 * Thie method is to log debugging information for a given string.
	 *
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
	
	
	/**
	 * Thie method is to add Order line element for a given alter message.
	 *
	 * @param alertDoc
	 * @param OrderLines
	 * @param OrderLine
	 * @param reservedQty
	 */
	public void addLineElementForAlert(Document alertDoc, Element OrderLines, Element OrderLine,String reservedQty) {
		mLogger.beginTimer("addLineElementForAlert - Start");
		// Deep clone, so the added back-order elements never touch the line in the input document.
		Element orderLineEle = (Element) OrderLine.cloneNode(true);
		// The reserved quantity passed in ("0" or the summed total) is recorded under
		// StatusBreakupForBackOrderedQty/BackOrderedFrom.
		Element statusBrkUpEle = XMLUtil.createChild(orderLineEle, "StatusBreakupForBackOrderedQty");
		Element backOrderedFromEle = XMLUtil.createChild(statusBrkUpEle, "BackOrderedFrom");
		backOrderedFromEle.setAttribute("ReservedQty", reservedQty);
		Element alertOrderLine = XMLUtil.createChild(OrderLines, "OrderLine");
		// adding order line elements to the alert order.
		XMLUtil.copyElement(alertDoc,orderLineEle, alertOrderLine);
		mLogger.endTimer("addLineElementForAlert - End");
	}
}
