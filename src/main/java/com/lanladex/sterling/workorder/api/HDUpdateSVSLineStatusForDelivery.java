package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDOrderSVSStatusAPI;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The class declares no instance fields, so each public method builds its own changeOrder document
 * and shares nothing with the others.
 */
public class HDUpdateSVSLineStatusForDelivery extends HDBaseCustomAPI {
	/**
	 * This constant holds instance of YFCLogCategory class
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDUpdateSVSLineStatusForDelivery.class);

	/**
	 * This constant holds flag for getting debug mode
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Expects a root element carrying the OrderLineKey of one service line and an Order child
	 * carrying OrderHeaderKey; other service lines on the order are skipped.
	 */
	public void updateStatus(YFSEnvironment aEnvironment, Document docInput)
			throws Exception {
		
		debug("updateStatus method -Starts");
		
		// Retrieve Order Header Key
		String strOrderHeaderKey = XMLUtil.getChildElement(docInput.getDocumentElement(), "Order").getAttribute("OrderHeaderKey");
		// Retrieving the incoming service order line key
		String strInServiceLineKey = docInput.getDocumentElement().getAttribute("OrderLineKey");
				
		// Calling getOrderList API to obtain Order details
		Document docOutGetOrderList = getOrderList(aEnvironment, strOrderHeaderKey);
		Element getOrderListElement = docOutGetOrderList.getDocumentElement();
		
		Element extnEle = (Element) XPathUtil.getNode(getOrderListElement,"//OrderList/Order/Extn");
		
		// Input Document to changeOrder call
		// Preparing input to change associated Product Lines to 1000 - Done only when they are Released (3700)
		YFCDocument docInChangeOrder = YFCDocument
				.createDocument("Order");
		YFCElement eleInChangeOrder = docInChangeOrder.getDocumentElement();
		eleInChangeOrder.setAttribute("OrderHeaderKey",
				strOrderHeaderKey);
		eleInChangeOrder.setAttribute("Override",
				"Y");
		eleInChangeOrder.setAttribute("SelectMethod", "WAIT");
		YFCElement eleInChangeOrderLines = eleInChangeOrder
				.createChild("OrderLines");
		YFCElement eleInChangeOrderLine = null;
		YFCElement eleInChangeOrderLineExtn = null;
		
		List<String> lOrderLineKeyList = new ArrayList<String>();
		// Starts as Y and can only turn to N, so one unreleased product line blocks both the
		// service-line entry and the HDOrderSVSStatusAPI step, while released product lines are
		// still updated.
		String strAllLinesReleased = "Y";
		// Retrieving all Order Lines
		NodeList nlOrderLineList = docOutGetOrderList
				.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();
		// getElementsByTagName finds OrderLine elements at any depth of the response; only DS
		// lines whose key equals the incoming key go further.
		for (int i = 0; i < iOrderLineCount; i++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(i);
			String strItemGroupCode = eleOrderLine.getAttribute("ItemGroupCode");
			// If the order line is Service Line
			if (strItemGroupCode.equals("DS")) {
				String strServiceLineKey = eleOrderLine.getAttribute("OrderLineKey");

				// Following if block executes only if the incoming service order line key is matching
				if (strInServiceLineKey.equals(strServiceLineKey)){
				
				// To get list of Associated Product Line keys with Service Line
				NodeList nlProdServAssocList = XPathUtil
						.getXpathNodeList(
								docOutGetOrderList,
								"//Order/ProductServiceAssocs/ProductServiceAssoc[ServiceLine/@OrderLineKey='"
										+ strServiceLineKey + "']");
				// Only associations whose ServiceLine key matches are selected, so a service line
				// with no associations leaves the flag at Y and is itself marked Done.
				int iProdServAssocCount = nlProdServAssocList.getLength();
				for (int k = 0; k < iProdServAssocCount; k++) {
					Element eleProductServiceAssoc = (Element) nlProdServAssocList
							.item(k);
					// Retrieving Product Line Element
					Element eleProductLine = XMLUtil.getChildElement(
							eleProductServiceAssoc, "ProductLine");
					String strProdLineKey = eleProductLine.getAttribute("OrderLineKey");
					Element eleOutOrderLine = (Element) XPathUtil.getXpathNode(docOutGetOrderList,"//OrderList/Order/OrderLines/OrderLine[@OrderLineKey='"+ strProdLineKey + "']");
					// The status comes from the order's own OrderLine with the product key, not
					// from the association. An empty MinLineStatus makes Double.valueOf throw
					// NumberFormatException, ending the call before any changeOrder is sent.
					Double dMinLineStatus = Double.valueOf(eleOutOrderLine.getAttribute("MinLineStatus"));
					// Worked numbers: "3700" gives 3700.0, which is below 3700.7777, so the line
					// counts as not released; "3700.8" or "3800" passes and gets a Done entry.
					if ((null != dMinLineStatus) && (dMinLineStatus < 3700.7777))
					{
						// No break follows, so later product lines are still checked and any
						// released ones still get their own Done entry in the same changeOrder.
						strAllLinesReleased = "N";
					}
					else
					{
						// Product lines get only the Extn status attributes and timestamp; unlike
						// service lines below, they receive no HDLineStatusList history entry.
						eleInChangeOrderLine = eleInChangeOrderLines
								.createChild("OrderLine");
						eleInChangeOrderLine
								.setAttribute("OrderLineKey",
										strProdLineKey);
						eleInChangeOrderLineExtn = eleInChangeOrderLine
								.createChild("Extn");
						eleInChangeOrderLineExtn.setAttribute(
								"ExtnSVSLineStatus", "1000");
						eleInChangeOrderLineExtn.setAttribute(
								"ExtnSVSLineStatusDesc", "Done");
						
						eleInChangeOrderLineExtn.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS,
								new YFCDate().getYTimestamp());
					}
				}
				if (strAllLinesReleased.equals("Y")) {
					lOrderLineKeyList.add(strServiceLineKey);
				}
			  }
			}
		}
		
		// Service lines are appended after all product lines, so product lines come first in the
		// changeOrder request.
		if (strAllLinesReleased.equals("Y"))
		{
			int iListSize = lOrderLineKeyList.size();
			int lineCounter=0;
			for (int j=0;j<iListSize;j++)
			{
			// The counter rises once per key, so after the loop it equals iListSize and the status
			// step below runs whenever the flag is Y, even with an empty key list.
			lineCounter++;
			String strOrderLineKey = lOrderLineKeyList.get(j);
			eleInChangeOrderLine = eleInChangeOrderLines.createChild("OrderLine");
			eleInChangeOrderLine.setAttribute("OrderLineKey", strOrderLineKey);
			eleInChangeOrderLineExtn = eleInChangeOrderLine.createChild("Extn");
			eleInChangeOrderLineExtn.setAttribute("ExtnSVSLineStatus", "1000");
			eleInChangeOrderLineExtn.setAttribute("ExtnSVSLineStatusDesc", "Done");
			
			// This timestamp uses YFCDate's format, while the history entry below uses
			// yyyy-MM-dd'T'HH:mm:ss from the local clock; both are taken once per key.
			eleInChangeOrderLineExtn.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS,
					new YFCDate().getYTimestamp());
			// for creating List Hd_lineStatusList
			 YFCElement eleHDLineStatusList = eleInChangeOrderLineExtn.createChild("HDLineStatusList");
			 YFCElement eleHDLineStatus = eleHDLineStatusList.createChild("HDLineStatus");
			 eleHDLineStatus.setAttribute("StatusCode", "1000");
			 eleHDLineStatus.setAttribute("StatusDescription", "Done");
			 eleHDLineStatus.setAttribute("UserAuditID", "SYSCOM");
			 Date date = new Date();
		     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		     String formattedDate = sdf.format(date);
			 eleHDLineStatus.setAttribute("StatusEffectiveTs", formattedDate);
			}
			//Order Status calculation once we process all lines then order status transaction should be trigger
			
			if(lineCounter==iListSize)
			{
				// order Status transaction process for Order status
				HDOrderSVSStatusAPI orderAPI = new HDOrderSVSStatusAPI();
				// HDOrderSVSStatusAPI is handed the document holding the requested line statuses
				// before this method sends changeOrder below.
				orderAPI.setOrderSVSStatus(aEnvironment, docInChangeOrder.getDocument());				
			}
			
		}
		
		
		//Calling changeOrder API
		if (eleInChangeOrderLines.hasChildNodes()) {
			CommonUtil.invokeAPI(aEnvironment, "changeOrder",
					docInChangeOrder.getDocument());
		}
		debug("updateStatus method -Ends");
	}
	
	/**
	 * Queries one order by OrderHeaderKey with the getOrderListForDelivery.xml output template and
	 * returns the whole response; updateStatus reads line statuses and associations from it.
	 */
	private Document getOrderList(YFSEnvironment aEnvironment,
			String strOrderHeaderKey) throws Exception {
		debug("getOrderList method -Starts");
		
		Document docInGetOrderList = XMLUtil
				.createDocument("Order");
		Element eleInGetOrderList = docInGetOrderList.getDocumentElement();
		eleInGetOrderList.setAttribute("OrderHeaderKey",
				strOrderHeaderKey);

		Document docOutGetOrderList = CommonUtil.invokeAPI(
				aEnvironment,"/global/template/api/getOrderListForDelivery.xml",
				 "getOrderList", docInGetOrderList);
		
		debug("getOrderList method -Ends");
		return docOutGetOrderList;
	}
	
	/**
	 * Expects a Receipt whose ReceiptLine elements each carry an OrderLine with
	 * DerivedFromOrderLineKey; that key leads to the order line whose work orders are checked.
	 */
	public void updateStatusForCompletePOReceipt(YFSEnvironment aEnvironment, Document docInput)
			throws Exception {
		
		debug("updateStatusForCompletePOReceipt method -Starts");
		String strOrderHeaderKey = null;
		// Read once from the receipt and reused for every notification sent at the end of the
		// method.
		String hostOrderRef = XPathUtil.getString(docInput, "Receipt/ReceiptLines/ReceiptLine/OrderLine/Order/Extn/@ExtnHostOrderReference");
		// Preparing input
		Document docInChangeOrder = XMLUtil
				.createDocument("Order");
		Element eleInChangeOrder = docInChangeOrder.getDocumentElement();
		// OrderHeaderKey is not set here; each WorkOrderProdDelivery below overwrites it, so the
		// last one read decides which order changeOrder targets.
		eleInChangeOrder.setAttribute("SelectMethod", "WAIT");
		Element eleInChangeOrderLines = XMLUtil.createChild(eleInChangeOrder,
				"OrderLines");
		List<String> lOrderLineKeyList = new ArrayList<String>();
		// Lives for the whole call, unlike lOrderLineKeyList; the final loop for each receipt line
		// consults it before adding a line.
		List<String> lAddedLineKeyList = new ArrayList<String>();
		HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();
		// Retrieve Receipt Lines
		NodeList nlReceiptLineList = docInput
				.getElementsByTagName("ReceiptLine");
		int iReceiptLineCount = nlReceiptLineList.getLength();
		for (int i = 0; i < iReceiptLineCount; i++) {
			// Reset for each receipt line; it turns Y only when the first work order is reached,
			// so a receipt line with no work orders updates no service line.
			String strAllMerReceived = "N";
			Element eleReceiptLine = (Element) nlReceiptLineList.item(i);
			Element eleOrderLine = XMLUtil.getChildElement(eleReceiptLine,
					"OrderLine");
			String strOrderLineKey = eleOrderLine
					.getAttribute("DerivedFromOrderLineKey");
			
			// call getOrderLineList
			Element eleOutOrderLine = getOrderLineList(aEnvironment,
					strOrderLineKey);
			
			NodeList nlWorkOrderList = eleOutOrderLine
					.getElementsByTagName("WorkOrder");
			int iWorkOrderCount = nlWorkOrderList.getLength();
			for (int j = 0; j < iWorkOrderCount; j++) {
				if (j == 0) {
					strAllMerReceived = "Y";
				}
				Element eleWorkOrder = (Element) nlWorkOrderList.item(j);
				NodeList nlWOProdDelList = eleWorkOrder
						.getElementsByTagName("WorkOrderProdDelivery");
				int iProdDelListCount = nlWOProdDelList.getLength();
				for (int k = 0; k < iProdDelListCount; k++) {
					Element eleProdLine = (Element) nlWOProdDelList.item(k);
					String strProdLineKey = eleProdLine
							.getAttribute("OrderLineKey");
					
					strOrderHeaderKey = eleProdLine
							.getAttribute("OrderHeaderKey");
					eleInChangeOrder.setAttribute(
							"OrderHeaderKey", strOrderHeaderKey);
					// Retrieve associated Service line key
					Element eleServiceLine = (Element) XPathUtil.getXpathNode(
							XMLUtil.getDocumentForElement(eleWorkOrder),
							"//WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine");
					// The lookup runs on a document built from this work order alone and uses the
					// first WorkOrderServiceLine; a work order without one adds no key, but its
					// product line is still checked.
					if(null!=eleServiceLine){
						String strServiceLineKey = eleServiceLine
							.getAttribute("OrderLineKey");
					// Adding service line key to the list if not exist
					if (!lOrderLineKeyList.contains(strServiceLineKey)) {
						// The key is recorded before the purchase order check, so it is listed
						// even when that check fails; the flag then keeps it out of changeOrder.
						lOrderLineKeyList.add(strServiceLineKey);
					}
					}
					// Retrieve Purchase Order for the associated product line
					Document docInGetPOList = XMLUtil
							.createDocument("Order");
					Element eleInGetPOList = docInGetPOList
							.getDocumentElement();
					// Looks up orders of document type 0005 whose line has DerivedFromOrderLineKey
					// equal to this product line key.
					eleInGetPOList.setAttribute("DocumentType",
							"0005");
					Element eleInPOOrderLine = XMLUtil.createChild(
							eleInGetPOList, "OrderLine");
					eleInPOOrderLine
							.setAttribute(
									"DerivedFromOrderLineKey",
									strProdLineKey);

					Document docOutGetPOList = CommonUtil.invokeAPI(
							aEnvironment, "getOrderList",
							docInGetPOList);
					
					Element eleOutGetPOList = docOutGetPOList
							.getDocumentElement();
					
					// Only the first Order returned is checked; when none comes back, this product
					// line leaves the flag unchanged.
					Element orderElement = XMLUtil.getChildElement(
							eleOutGetPOList, "Order");
					
					if (null != orderElement) {
						String strMinOrderStatus = orderElement
								.getAttribute("MinOrderStatus");
						
						// Worked numbers: MinOrderStatus "3900" or "3950" keeps the flag, while
						// "1100" or "9000" sets it to N. An empty value makes parseDouble throw
						// NumberFormatException.
						if (!(Double
								.parseDouble(strMinOrderStatus) >= Double
									.parseDouble("3900") && Double
											.parseDouble(strMinOrderStatus) < Double
											.parseDouble("9000"))){
							strAllMerReceived = "N";
							// The break leaves only this work order's delivery loop; later work
							// orders are still walked and can add keys, but the flag stays N
							// because only j == 0 sets it to Y.
							break;
						}
					}				
				}
			}
			// Taken once per receipt line, so every service line added for one receipt line shares
			// the same timestamp.
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			String formattedDate = sdf.format(date);
			if (strAllMerReceived.equals("Y")) {
				int iListSize = lOrderLineKeyList.size();
				for (int j = 0; j < iListSize; j++) {
					String strLineKey = lOrderLineKeyList.get(j);
					if (lAddedLineKeyList.contains(strLineKey)) {
						continue;
					}
					lAddedLineKeyList.add(strLineKey);
					Element eleInChangeOrderLine = XMLUtil.createChild(
							eleInChangeOrderLines, "OrderLine");
					Element eleInChangeOrderLineExtn = XMLUtil.createChild(
							eleInChangeOrderLine, "Extn");
					eleInChangeOrderLine.setAttribute(
							"OrderLineKey", strLineKey);
					eleInChangeOrderLineExtn.setAttribute(
							"ExtnSVSLineStatus", "301");
					eleInChangeOrderLineExtn.setAttribute(
							"ExtnSVSLineStatusDesc", "Ready For Delivery");
					
					eleInChangeOrderLineExtn.setAttribute(
							HDConstants.EXTN_STATUS_EFFECTIVE_TS, formattedDate);
					//HDLineStatusList
					Element eleHDLineStatusList = XMLUtil.createChild(eleInChangeOrderLineExtn, "HDLineStatusList");
					Element eleHDLineStatus = XMLUtil.createChild(eleHDLineStatusList, "HDLineStatus");
					eleHDLineStatus.setAttribute("StatusCode", "301");
					eleHDLineStatus.setAttribute("StatusDescription", "Ready For Delivery");
					eleHDLineStatus.setAttribute("UserAuditID", "SYSCOM");
					eleHDLineStatus.setAttribute("StatusEffectiveTs", formattedDate);

				}
			}
			// The list is cleared for each receipt line so that service keys from one receipt line
			// are not reused for the next. The same key can still be listed again by a later
			// receipt line, but it is added to changeOrder only once.
			lOrderLineKeyList.clear();
		}
		if (eleInChangeOrderLines.hasChildNodes()) {
			// Calling changeOrder API
			CommonUtil.invokeAPI(aEnvironment, "changeOrder",
					docInChangeOrder);

			// Reads back OrderLine elements of the changeOrder request, which hold only the
			// service lines added above, so one notification follows changeOrder for each updated
			// line.
			NodeList nlOrderLineList = docInChangeOrder.getElementsByTagName("OrderLine");
			int iOrderLineCount = nlOrderLineList.getLength();
			
			for (int i = 0; i < iOrderLineCount; i++) {
				Element eleOrderLine = (Element) nlOrderLineList.item(i);
				String strOrderLineKey = eleOrderLine.getAttribute("OrderLineKey");
				Element eleOutOrderLine = getOrderLineList(aEnvironment, strOrderLineKey);
				// Each service line is queried again, and WorkOrderNo is taken from the first
				// WorkOrder element in the response.
				Element WorkOrderele = (Element) eleOutOrderLine.getElementsByTagName("WorkOrder").item(0);
				String WoNo = WorkOrderele.getAttribute("WorkOrderNo");
				// Sends event code SVS-5-301-1 with type DELIVERY, the receipt's host order
				// reference and the work order number; the remaining arguments are passed as null.
				notificationUtil.createNotificationforECC(aEnvironment,hostOrderRef, "SVS-5-301-1", null, null, null, null, WoNo, null, null, "DELIVERY");

			}
		}
		
		debug("updateStatusForCompletePOReceipt method -Ends");
	}


	/**
	 * Uses only the input order, which must carry OrderHeaderKey, OrderLines with ItemGroupCode,
	 * MinLineStatus and Extn, and ProductServiceAssocs; no getOrderList call is made here.
	 */
	public void updateStatusForScheduled(YFSEnvironment aEnvironment, Document docInput) throws Exception {
		
		debug("updateStatusForScheduled method -Starts");
		
		String strOrderHeaderKey = XMLUtil.getAttribute(docInput.getDocumentElement(),"OrderHeaderKey");
		Element inputEle = docInput.getDocumentElement();
		Element extnEle = XMLUtil.getChildElement(inputEle,
				"Extn");
		String extnRefNo = XMLUtil.getAttribute(extnEle,
				"ExtnHostOrderReference");
		
		// Input Document to changeOrder call
		// Preparing input to change Service Lines to 401 - Scheduled when all associated Product Lines are Scheduled (1500)
		Document docInChangeOrder = XMLUtil.createDocument("Order");
		Element eleInChangeOrder = docInChangeOrder.getDocumentElement();
		eleInChangeOrder.setAttribute("OrderHeaderKey",strOrderHeaderKey);
		eleInChangeOrder.setAttribute("Override","Y");
		eleInChangeOrder.setAttribute("SelectMethod", "WAIT");
		Element eleInChangeOrderLines = XMLUtil.createChild(eleInChangeOrder,
				"OrderLines");
		List<String> lOrderLineKeyList = new ArrayList<String>();
		String strAllLinesScheduled = "Y";
		// Retrieving all Order Lines
		NodeList nlOrderLineList = docInput
		.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();
		
		//get svs line status for each service line;
		HashMap<String, String> createdLineStatusMap = new HashMap<String, String>();
		for (int i = 0; i < iOrderLineCount; i++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(i);
			String strItemGroupCode = eleOrderLine
					.getAttribute("ItemGroupCode");
			// If the order line is Service Line
			if (strItemGroupCode.equals("DS")) {
				// Reset for every DS line, so unlike updateStatus an unscheduled product line
				// blocks only its own service line.
				strAllLinesScheduled = "Y";
				String strServiceLineKey = eleOrderLine
						.getAttribute("OrderLineKey");				

				// To get list of Associated Product Line keys with Service Line
				NodeList nlProdServAssocList = XPathUtil
						.getXpathNodeList(
								docInput,
								"//Order/ProductServiceAssocs/ProductServiceAssoc[ServiceLine/@OrderLineKey='"
										+ strServiceLineKey + "']");
				int iProdServAssocCount = nlProdServAssocList.getLength();
				for (int k = 0; k < iProdServAssocCount; k++) {
					Element eleProductServiceAssoc = (Element) nlProdServAssocList
							.item(k);
					// Retrieving Product Line Element
					Element eleProductLine = XMLUtil.getChildElement(
							eleProductServiceAssoc, "ProductLine");
					String strProdLineKey = eleProductLine.getAttribute("OrderLineKey");
					Element eleOutOrderLine = (Element) XPathUtil.getXpathNode(docInput,"//Order/OrderLines/OrderLine[@OrderLineKey='"+ strProdLineKey + "']");
					// The product line's status comes from the input's own OrderLine with that
					// key; an empty MinLineStatus makes Double.valueOf throw
					// NumberFormatException.
					Double dMinLineStatus = Double.valueOf(eleOutOrderLine.getAttribute("MinLineStatus"));
					// A MinLineStatus of exactly "1500" counts as scheduled, since only values
					// below 1500.0 fail the check.
					if ((null != dMinLineStatus) && (dMinLineStatus < 1500.0))
					{
						strAllLinesScheduled = "N";
						// One product line below 1500 (for example 1400) keeps its own service
						// line from the update; the other service lines are still checked.
						break;
					}
				}
				if (strAllLinesScheduled.equals("Y")) {
					lOrderLineKeyList.add(strServiceLineKey);
					Element eleOrderLineExtn =XMLUtil.getChildElement(eleOrderLine, "Extn");
					String svsStatus = eleOrderLineExtn.getAttribute("ExtnSVSLineStatus");
					// The current SVS status is stored now so the second loop can skip lines
					// already at or past 401.
					createdLineStatusMap.put(strServiceLineKey, svsStatus);
				}
			}
		}
		Date date = new Date();
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	    // One timestamp is taken for the whole call and shared by every Scheduled entry.
	    String formattedDate = sdf.format(date);
		if (!lOrderLineKeyList.isEmpty())
		{
			int iListSize = lOrderLineKeyList.size();
			for (int j=0;j<iListSize;j++)
			{
			String strOrderLineKey = lOrderLineKeyList.get(j);
			String svsStatus = createdLineStatusMap.get(strOrderLineKey);
			// A missing or empty status stays 0.0, so such a line is treated as not yet scheduled
			// and gets updated.
			Double dSvsStatus = 0.0;
			if(null != svsStatus && !svsStatus.equals(""))
			{
				dSvsStatus = Double.valueOf(svsStatus);
			}
			
			// if the status is < 401.0 then only update
			// if the status is > 401.0 then no need to update
			if((null != dSvsStatus) && (dSvsStatus < 401.0))
			{
			
			Element eleInChangeOrderLine = XMLUtil.createChild(eleInChangeOrderLines, "OrderLine");
			Element eleInChangeOrderLineExtn = XMLUtil.createChild(eleInChangeOrderLine, "Extn");
			eleInChangeOrderLine.setAttribute("OrderLineKey", strOrderLineKey);
			eleInChangeOrderLineExtn.setAttribute("ExtnSVSLineStatus", "401");
			eleInChangeOrderLineExtn.setAttribute("ExtnSVSLineStatusDesc", "Scheduled");
			eleInChangeOrderLineExtn.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS,formattedDate);
			//HDLineStatusList
			Element eleHDLineStatusList = XMLUtil.createChild(eleInChangeOrderLineExtn, "HDLineStatusList");
			Element eleHDLineStatus = XMLUtil.createChild(eleHDLineStatusList, "HDLineStatus");
			eleHDLineStatus.setAttribute("StatusCode", "401");
			eleHDLineStatus.setAttribute("StatusDescription", "Scheduled");
			eleHDLineStatus.setAttribute("UserAuditID", "SYSCOM");
			eleHDLineStatus.setAttribute("StatusEffectiveTs", formattedDate);		
			}
			}
		}
		
		// Calling changeOrder API
		if (eleInChangeOrderLines.hasChildNodes()) {

			CommonUtil.invokeAPI(aEnvironment, "changeOrder",
					docInChangeOrder);		
		}
		debug("updateStatusForScheduled method -Ends");
	}
	
	
	/**
	 * Returns the first OrderLine child of the getOrderLineList response for one key, read with
	 * the getOrderLineListForDelivery.xml template; both callers read WorkOrder elements from it.
	 */
	private Element getOrderLineList(YFSEnvironment aEnvironment,
			String strOrderLineKey) throws Exception {
		
		debug("getOrderLineList method -Starts");
		
		Document docIn = XMLUtil.createDocument("OrderLine");
		Element eleIn = docIn.getDocumentElement();
		eleIn.setAttribute("OrderLineKey", strOrderLineKey);
		Document docOut = CommonUtil.invokeAPI(aEnvironment,
				"/global/template/api/getOrderLineListForDelivery.xml",
				"getOrderLineList", docIn);
		Element eleOut = docOut.getDocumentElement();
		debug("getOrderLineList method -Ends");
		return XMLUtil.getChildElement(eleOut, "OrderLine");
		
	}

	/**
	 * This API method is used for logging debugging messages.
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
