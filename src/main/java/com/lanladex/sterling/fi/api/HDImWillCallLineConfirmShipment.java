/*
 * Takes an order document, picks the order lines tied to will call entries of type W that are
 * still below status 1500, and carries them through to a confirmed shipment.
 * cofirmShipmentForImWilCallLine builds a reduced Order document of those lines and hands it to
 * processOrderLine. processOrderLine calls removeHoldFromOrderLines, re-reads the order with
 * getOrderList, drops lines at MinLineStatus 3700 through isScheduled, then runs
 * scheduleOrderLines and createAndConfirmShipment in that order. createAndConfirmShipment matches
 * each line to its release, creates and confirms one shipment, posts it with postToInvUpdQ and,
 * unless the SVS flag is set, writes the SVS order status through formChangeOrderInputForMultiAPI
 * and changeOrder. The reduced Order document is shared and changed along the way: SelectMethod
 * and hold elements are added to it, and lines are removed from it.
 */
package com.lanladex.sterling.fi.api;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDOrderSVSStatusAPI;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Removes holds from, schedules, creates and confirms the shipment for
 * the Immediate Will Call order lines of an order.
 */
public class HDImWillCallLineConfirmShipment {

	/**
	 * Logger shared by all instances of the class; every trace in the class goes through debug().
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDImWillCallLineConfirmShipment.class);
	/**
	 * Read once when the class loads, so a log level changed later does not switch this class's
	 * debug output on or off.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * This method creates and confirms the shipment for the Immediate Will Call(IWC) order lines.
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return the input document
	 * @throws Exception
	 */

	public Document cofirmShipmentForImWilCallLine(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		debug("Entering cofirmShipmentForImWilCallLine method - Start");
		debug("Input to cofirmShipmentForImWilCallLine Method"+aInputDoc);
		// Holds the WillCallLineNum of each HDWillCall entry whose WillCallType is W, ignoring
		// case. A number listed twice is looked up twice, so its order lines end up twice in the
		// reduced document.
		ArrayList<String> willCallLineList = new ArrayList<String>();
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();

		//get the attribute from the input Doc and store it in different string variables
		String strEnterpriseCode = inputEle.getAttribute("EnterpriseCode");
		String strDocumentType = inputEle.getAttribute("DocumentType");
		String strOrderHeaderKey = inputEle.getAttribute("OrderHeaderKey");
		String sellerOrganizationCode = inputEle.getAttribute("SellerOrganizationCode");
		String docType = inputEle.getAttribute("DocumentType");
		String strMinOrderStatus = inputEle.getAttribute("MinOrderStatus");
		// Precondition: the root carries an Extn child, because the result is used without a
		// check.
		YFCElement inputExtnEle = inputEle.getChildElement("Extn");
		String strExtnHostOrderRef = inputExtnEle.getAttribute("ExtnHostOrderReference");
		YFCElement hdWillCallList =  inputExtnEle.getChildElement("HDWillCallList");
		// Without an HDWillCallList the list stays empty, and then nothing is scheduled or
		// shipped.
		if(!YFCElement.isVoid(hdWillCallList))
		{
			YFCIterable<YFCElement> hdWillCallItr = hdWillCallList.getChildren();
			if (!YFCObject.isVoid(hdWillCallItr)) {
				YFCElement hdWillCallEle= null;

				while (hdWillCallItr.hasNext()) {
					hdWillCallEle = hdWillCallItr.next();
					if("W".equalsIgnoreCase(hdWillCallEle.getAttribute("WillCallType"))){
						willCallLineList.add(hdWillCallEle.getAttribute("WillCallLineNum"));
					}
				}	
			}

		}

		// Holds the lines searched below; it is serialized and re-parsed for each will call
		// number, so the absolute /OrderLines XPath runs against a standalone document whose root
		// is OrderLines.
		YFCElement orderLinesElement = inputEle.getChildElement("OrderLines"); //get the OrderLines Ele from the inputEle

		//creating the order document holding the will call lines to process
		YFCDocument orderDoc=YFCDocument.createDocument("Order");
		YFCElement orderDocElement=orderDoc.getDocumentElement();
		orderDocElement.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		orderDocElement.setAttribute("EnterpriseCode", strEnterpriseCode);
		orderDocElement.setAttribute("SellerOrganizationCode", sellerOrganizationCode);
		orderDocElement.setAttribute("DocumentType", docType);
		YFCElement orderLinesEle=orderDocElement.createChild("OrderLines");

		NodeList orderLineList = null;
		String willCallLineNum= null;
		// Counts the lines copied into the reduced document; processing needs at least one.
		int numberOfLines=0;

		//For Order getting the orderline of each will call line

		for (int i = 0; i < willCallLineList.size(); i++) {
			willCallLineNum = willCallLineList.get(i);
			// Matches lines whose Extn/@ExtnWillCallLineNum equals the number, e.g. number 2
			// matches ExtnWillCallLineNum='2'. The number is placed into the XPath literal as it
			// stands.
			orderLineList = XPathUtil.getNodeList(
					XMLUtil.getDocument(orderLinesElement.getString()).getDocumentElement(),
					"/OrderLines/OrderLine[Extn/@ExtnWillCallLineNum ='" + willCallLineNum + "']");

			for (int j = 0; j < orderLineList.getLength(); j++) {

				Element orderLineElement = (Element) orderLineList.item(j);
				String strMinLineStatus = orderLineElement.getAttribute("MinLineStatus");

				// For a DOM Element, getAttribute returns an empty string and never null when the
				// attribute is missing. A line without MinLineStatus keeps status 0 and is dropped below.
				double dbMinLineStatus = 0.0;
				if(!XMLUtil.isVoid(strMinLineStatus)){
					dbMinLineStatus =  Double.parseDouble(strMinLineStatus);

				}//end of if
				// Keeps only lines strictly between 0 and 1500. For example, MinLineStatus 1100 is
				// kept, while 1500 and 3700 are dropped, and so is a line without a status, which
				// stays at 0.
				if(dbMinLineStatus > 0.0 && dbMinLineStatus < Double.parseDouble("1500")){
					numberOfLines++;

					String orderLinKey = orderLineElement.getAttribute("OrderLineKey");
					String shipNode = orderLineElement.getAttribute("ShipNode");
					String quantity = orderLineElement.getAttribute("OrderedQty");
					// Copies only the three attributes that the hold, scheduling and shipment
					// steps read.
					YFCElement orderLineEle=orderLinesEle.createChild("OrderLine");
					orderLineEle.setAttribute("OrderLineKey", orderLinKey);
					orderLineEle.setAttribute("ShipNode", shipNode);
					orderLineEle.setAttribute("OrderedQty", quantity);
				}

			} //end of for
		} //end of for

		double dbMinOrderStatus = 0.0;
		if(null != strMinOrderStatus){
			// A non-numeric MinOrderStatus makes parseDouble throw NumberFormatException out of
			// this method.
			dbMinOrderStatus =  Double.parseDouble(strMinOrderStatus);

		}//end of if

		// Searches every line of the full input, not only the will call lines, for an applied
		// transaction with SVSRemEntriesReqd='N'.
		NodeList ndListOrderLine = XPathUtil.getXpathNodeList(aInputDoc, "//Order/OrderLines/OrderLine[Extn/HDAppliedTransactionList/HDAppliedTransaction/@SVSRemEntriesReqd='N']");
		int ndListOrderLinecount = ndListOrderLine.getLength();
		boolean isSVSRemEntriesReqd = false;

		// Processes only when at least one W entry exists, at least one line qualified, and the
		// order status is below 1500. For example, an order at 1100 with a line at 1100 is
		// processed, but an order at 1500 is left alone even if its lines qualify.
		if(willCallLineList.size() > 0 && (numberOfLines > 0 ) && dbMinOrderStatus < Double.parseDouble("1500")){
			if(ndListOrderLinecount > 0){
				// When set, createAndConfirmShipment still ships but skips the SVS order status
				// update.
				isSVSRemEntriesReqd = true;
			}
			processOrderLine(aEnvironment, orderDoc.getDocument(),aInputDoc,isSVSRemEntriesReqd);
		}

		debug("Output:::"+aInputDoc);

		debug("Leaving cofirmShipmentForImWilCallLine method - End");

		// Returns the caller's input document; nothing built in this method is returned.
		return aInputDoc;

	}

	/**
	 * THis method is used to remove the hold for the Immediate Will Call Line
	 * @param env
	 * @param inDoc
	 * @throws Exception
	 */
	private void removeHoldFromOrderLines(YFSEnvironment env, Document inDoc) throws Exception {  
		debug("Entering removeHoldFromOrderLines method - Start");

		debug("Input to removeHoldFromOrderLines Method"+inDoc);
		int holdsCount = 0;
		Element inDocEle = inDoc.getDocumentElement();

		// SelectMethod WAIT goes into the changeOrder call below and stays on the shared document
		// for the later steps.
		inDocEle.setAttribute("SelectMethod", "WAIT");

		String orderHeaderKey = inDocEle.getAttribute("OrderHeaderKey");

		Document docInGetOrderList = XMLUtil.createDocument("Order");
		Element eleInGetOrderList = docInGetOrderList.getDocumentElement();
		eleInGetOrderList.setAttribute("OrderHeaderKey", orderHeaderKey);

		// Fetches the holds of all lines with one getOrderList call, using the holds template.
		Document docOutGetOrderList = CommonUtil.invokeAPI(env, "global/template/api/getOrderList_OrderLineHolds.xml", "getOrderList", docInGetOrderList);
		Element orderListElement = docOutGetOrderList.getDocumentElement();
		Element orderLinesEle = XMLUtil.getChildElement(inDocEle, "OrderLines");
		NodeList orderLineList = orderLinesEle.getElementsByTagName("OrderLine");

		for(int i=0; i<orderLineList.getLength();i++){
			Element orderLineEle = (Element) orderLineList.item(i);
			String orderLineKey = orderLineEle.getAttribute("OrderLineKey");

			// getNode yields only the first OrderHoldType of the line, so when a line has several
			// holds only the first one is considered.
			Element orderHoldTypeEle = (Element) XPathUtil.getNode(orderListElement, "//Order/OrderLines/OrderLine[@OrderLineKey ='"
					+ orderLineKey + "']/OrderHoldTypes/OrderHoldType");
			if(null != orderHoldTypeEle){
				String holdStatus = orderHoldTypeEle.getAttribute("Status");

				// Only a hold in status 1100 is changed, by appending a request to move it to 1300
				// on the line in the shared document. A line whose first hold is already at 1300
				// is left as it is.
				if(holdStatus.equals("1100")){
					holdsCount++;
					//create element of Order Hold Types for remove hold call
					Element holdTypesEle = XMLUtil.createChild(orderLineEle, "OrderHoldTypes");
					Element holdTypeEle = XMLUtil.createChild(holdTypesEle, "OrderHoldType");
					holdTypeEle.setAttribute("HoldType", orderHoldTypeEle.getAttribute("HoldType"));
					holdTypeEle.setAttribute("Status", "1300");
				}//end of if
			}//end of if
		}//end of for

		// changeOrder runs only when at least one hold was found. The request carries every line
		// of the document, but hold elements only on the lines that had one.
		if (holdsCount != 0 && inDocEle.hasChildNodes()) {
			debug("Inupt to change order api:::"+inDoc);

			CommonUtil.invokeAPI(env, "changeOrder", inDoc);
		} //end of if
		debug("Leaving removeHoldFromOrderLines method - End");

	}

	/**
	 * This method is used to Analyze or Schedule order for the Immediate Will Call Line
	 * 
	 * @param env
	 * @param inDoc
	 * @throws Exception
	 */
	private void scheduleOrderLines(YFSEnvironment env, Document inDoc) throws Exception {
		debug("Entering scheduleOrderLines method - Start");

		debug("Input to scheduleOrderLines Method"+inDoc);
		Element inDocEle = inDoc.getDocumentElement();
		String strEnterpriseCode = inDocEle.getAttribute("EnterpriseCode");
		String orderHeaderkey = inDocEle.getAttribute("OrderHeaderKey");
		Element orderLinesEle = XMLUtil.getChildElement(inDocEle, "OrderLines");
		NodeList orderLineList = orderLinesEle.getElementsByTagName("OrderLine");

		// CheckInventory N, IgnoreReleaseDate Y and ScheduleAndRelease Y ask scheduleOrderLines to
		// release the lines as well; createAndConfirmShipment later looks those releases up
		// through getOrderReleaseList.
		YFCDocument scheduleOrderLinesInDoc = YFCDocument.createDocument("Promise");
		YFCElement scheduleOrderLinesInEle = scheduleOrderLinesInDoc.getDocumentElement();
		scheduleOrderLinesInEle.setAttribute("CheckInventory", "N");
		scheduleOrderLinesInEle.setAttribute("EnterpriseCode", strEnterpriseCode);
		scheduleOrderLinesInEle.setAttribute("IgnoreReleaseDate", "Y");
		scheduleOrderLinesInEle.setAttribute("ScheduleAndRelease", "Y");
		scheduleOrderLinesInEle.setAttribute("OrderHeaderKey", orderHeaderkey);
		YFCElement promiseLinesEle = scheduleOrderLinesInEle.createChild("PromiseLines");

		for(int i = 0; i<orderLineList.getLength(); i++){
			Element orderLineEle = (Element) orderLineList.item(i);
			YFCElement promiseLineEle = promiseLinesEle.createChild("PromiseLine");
			promiseLineEle.setAttribute("ShipNode", orderLineEle.getAttribute("ShipNode"));
			promiseLineEle.setAttribute("Quantity", orderLineEle.getAttribute("OrderedQty"));
			// ShipDate is the current timestamp, taken anew for each line.
			promiseLineEle.setAttribute("ShipDate",  new YFCDate().getYTimestamp());
			promiseLineEle.setAttribute("OrderLineKey", orderLineEle.getAttribute("OrderLineKey"));
		} //end of for

		if(inDocEle.hasChildNodes()){
			debug("Input to  scheduleOrderLines api ::"+scheduleOrderLinesInDoc);

			CommonUtil.invokeAPI(env, "scheduleOrderLines", scheduleOrderLinesInDoc.getDocument());
		}
		debug("Leaving scheduleOrderLines method - End");

	}//end of method

	/**
	 *  This method is used to process the order line
	 * @param env
	 * @param inDoc
	 * @param inputDocument
	 * @param isSVSRemEntriesReqd
	 * @throws Exception
	 */
	private void processOrderLine(YFSEnvironment env, Document inDoc,Document inputDocument, boolean isSVSRemEntriesReqd) throws Exception {
		debug("Entering processOrderLine method - starts");
		debug("Input to scheduleOrderLines Method"+inDoc);
		Element inDocElement = inDoc.getDocumentElement();
		String orderHeaderKey = inDocElement.getAttribute("OrderHeaderKey");

		// Holds are removed first, so the getOrderList call below already reflects the hold
		// change.
		removeHoldFromOrderLines(env, inDoc);

		//input for getOrderList api
		Document docInGetOrderList = XMLUtil.createDocument("Order");
		Element eleInGetOrderList = docInGetOrderList.getDocumentElement();
		eleInGetOrderList.setAttribute("OrderHeaderKey", orderHeaderKey);

		debug("Input to  getOrderLis api ::"+docInGetOrderList);
		// Plain getOrderList without a template. Its line MinLineStatus values feed isScheduled,
		// and the first Order's MinOrderStatus feeds the check below.
		Document docOutGetOrderList = CommonUtil.invokeAPI(env, "getOrderList", docInGetOrderList); //getOrderList
		debug("Output of  getOrderLis api call is::"+docOutGetOrderList);

		Element orderListElement = docOutGetOrderList.getDocumentElement();
		Element orderElement = XMLUtil.getChildElement(orderListElement, "Order");
		String minOrderStatus = orderElement.getAttribute("MinOrderStatus");

		double dbMinOrderStatus = 0.0;

		// isScheduled edits inDoc in place and returns it, so doc and inDoc are the same document
		// from here on.
		Document doc = isScheduled(env, inDoc, docOutGetOrderList);
		Element docElement = doc.getDocumentElement();
		Element orderLinesElement = XMLUtil.getChildElement(docElement, "OrderLines");

		// DOM getAttribute returns an empty string rather than null for a missing attribute, so an
		// empty MinOrderStatus reaches parseDouble and throws NumberFormatException.
		if(null != minOrderStatus){
			dbMinOrderStatus =  Double.parseDouble(minOrderStatus);
		}

		// Continues only if a line survived isScheduled and the refreshed order status lies in (0,
		// 1500). For example, if every line is at 3700, OrderLines is left empty and nothing is
		// scheduled.
		if (orderLinesElement.hasChildNodes() && (dbMinOrderStatus > 0.0) && dbMinOrderStatus < Double.parseDouble("1500")) {
			// Scheduling has to come first, so that the releases exist when
			// createAndConfirmShipment looks them up.
			scheduleOrderLines(env, doc);
			createAndConfirmShipment(env, doc, inputDocument,isSVSRemEntriesReqd);
		}
		debug("Leaving processOrderLine method - End");
	}

	/**
	 * This method removes the order lines whose MinLineStatus in the getOrderList output is 3700
	 * @param env
	 * @param inDoc
	 * @param docOutGetOrderList
	 * @return the input document without the removed order lines
	 * @throws Exception
	 */
	private Document isScheduled(YFSEnvironment env, Document inDoc, Document docOutGetOrderList) throws Exception {
		debug("Entering isScheduled method - starts");
		debug("Input to isScheduled Method inDoc"+inDoc);
		debug("Input to isScheduled Method docOutGetOrderList"+docOutGetOrderList);
		Element orderElement = inDoc.getDocumentElement();
		String orderHeaderkey = orderElement.getAttribute("OrderHeaderKey");
		Element orderLinesElement = XMLUtil.getChildElement(orderElement, "OrderLines");

		// getElementsByTagName returns a live list, so lines are gathered into a set and removed
		// afterwards; removing them inside the loop would shift the indexes and skip lines.
		NodeList orderList = orderLinesElement.getElementsByTagName("OrderLine");

		double dbMinLineStatus = 0.0;

		Set<Element> targetElements = new HashSet<Element>();

		for(int i=0; i< orderList.getLength();i++){
			Element orderLineElement = (Element) orderList.item(i);
			String orderLineKey = orderLineElement.getAttribute("OrderLineKey");
			// Each line key has to appear in the getOrderList output under the same header key;
			// otherwise getNode yields null and the next line throws NullPointerException.
			Element orderListOrderLineEle = (Element) XPathUtil.getNode(docOutGetOrderList,
					"/OrderList/Order[@OrderHeaderKey='" + orderHeaderkey + "']/OrderLines/OrderLine[@OrderLineKey='" + orderLineKey + "']");
			String strMinLineStatus = orderListOrderLineEle.getAttribute("MinLineStatus");
			if(null != strMinLineStatus){
				dbMinLineStatus =  Double.parseDouble(strMinLineStatus);
			}
			// Removes only lines at exactly 3700; a line at 3350 stays, and "3700.0" parses equal
			// and is removed.
			if(dbMinLineStatus > 0.0 && dbMinLineStatus == Double.parseDouble("3700")){
				targetElements.add(orderLineElement);
			}
		}
		for (Element eleToRemove : targetElements) {
			eleToRemove.getParentNode().removeChild(eleToRemove);
		}

		debug("Leaving isScheduled method - End");

		return inDoc;
	}



	/**
	 * This method is used to create shipment and confirm shipment for the Immediate Will Call Order
	 * @param env
	 * @param inDoc
	 * @param inputDocument
	 * @param isSVSRemEntriesReqd
	 * @throws Exception
	 */
	private void createAndConfirmShipment(YFSEnvironment env, Document inDoc, Document inputDocument,
			boolean isSVSRemEntriesReqd) throws Exception {
		Element orderLineEle = null;
		debug("Entering createAndConfirmShipment method - Starts");
		debug("Input to createAndConfirmShipment Method inDoc"+inDoc);
		debug("Input to createAndConfirmShipment Method inputDocument"+inputDocument);
		boolean crateAndConfirmShipment= false;
		Element inDocElement = inDoc.getDocumentElement();

		// The Shipment header copies DocumentType, EnterpriseCode and SellerOrganizationCode from
		// the reduced Order document.
		YFCDocument createShipmentInDoc = YFCDocument.createDocument("Shipment");
		YFCElement createShipmentInEle = createShipmentInDoc.getDocumentElement();
		createShipmentInEle.setAttribute("DocumentType", inDocElement.getAttribute("DocumentType"));
		createShipmentInEle.setAttribute("EnterpriseCode", inDocElement.getAttribute("EnterpriseCode"));
		createShipmentInEle.setAttribute("SellerOrganizationCode", inDocElement.getAttribute("SellerOrganizationCode"));

		Element orderLinesElement = XMLUtil.getChildElement(inDocElement, "OrderLines");
		YFCElement createShipmentLinesEle = createShipmentInEle.createChild("ShipmentLines");

		Document docInGetReleaseList = XMLUtil.createDocument("OrderRelease");
		Element eleInGetReleaseList = docInGetReleaseList.getDocumentElement();
		eleInGetReleaseList.setAttribute("OrderHeaderKey", inDocElement.getAttribute("OrderHeaderKey"));

		debug("Input to  getOrderReleaseList api ::"+docInGetReleaseList);
		// Fetches one release list for the whole order with the delivery template, then searches
		// it per line.
		Document docOutGetReleaseList = CommonUtil.invokeAPI(env, "global/template/api/OrderReleaseListForDel.xml", "getOrderReleaseList", docInGetReleaseList);

		debug("Output from   getOrderReleaseList api call::"+docOutGetReleaseList);

		NodeList orderLineList = orderLinesElement.getElementsByTagName("OrderLine");

		for (int i = 0; i < orderLineList.getLength(); i++) {

			Element orderLineElement = (Element) orderLineList.item(i);
			String orderLinKey = orderLineElement.getAttribute("OrderLineKey");

			// Finds the first release that contains an OrderLine with this key.
			Element eleOutOrderRelease = (Element) XPathUtil.getXpathNode(docOutGetReleaseList,"//OrderReleaseList/OrderRelease[OrderLine/@OrderLineKey='"+orderLinKey+"']");

			// A line without a release is left out of the shipment, and the shipment is created
			// only if at least one line matched.
			if(!YFCElement.isVoid(eleOutOrderRelease))
			{
				crateAndConfirmShipment = true;

				String strReleaseKey = eleOutOrderRelease.getAttribute("OrderReleaseKey");

				YFCElement createShipmentLineEle = createShipmentLinesEle.createChild("ShipmentLine");
				// The header ShipNode is overwritten for each matched line, so the last match
				// wins; lines at nodes A then B give the shipment node B.
				createShipmentInEle.setAttribute("ShipNode", orderLineElement.getAttribute("ShipNode"));
				// Each shipment line ships the line's full OrderedQty.
				createShipmentLineEle.setAttribute("Quantity", orderLineElement.getAttribute("OrderedQty"));
				createShipmentLineEle.setAttribute("OrderHeaderKey", inDocElement.getAttribute("OrderHeaderKey")); 
				createShipmentLineEle.setAttribute("OrderLineKey", orderLinKey);
				createShipmentLineEle.setAttribute("OrderReleaseKey", strReleaseKey);
			}//end of if

		} //end of for

		if(crateAndConfirmShipment)
		{
			debug("createShipment inDoc : "+ createShipmentInDoc);
			// The createShipment output is passed as it is to confirmShipment.
			Document shipmentOutDoc = CommonUtil.invokeAPI(env, "createShipment", createShipmentInDoc.getDocument());

			debug("createShipment outDoc : "+ shipmentOutDoc);

			debug("confirmShipment inDoc : "+ XMLUtil.getXMLString(shipmentOutDoc));

			// postToInvUpdQ reads ShipmentLine/Order and ShipmentLine/OrderLine data from this
			// output, so the template has to return those elements.
			Document confirmShipmentOutDoc = CommonUtil.invokeAPI(env, "global/template/api/confirmShipment_immWillCall.xml", "confirmShipment", shipmentOutDoc);
			debug("confirmShipment outDoc : "+ XMLUtil.getXMLString(confirmShipmentOutDoc));

			postToInvUpdQ(env,confirmShipmentOutDoc);

			// The SVS status update runs only when the flag is false, that is, when no input line
			// had SVSRemEntriesReqd='N'.
			if(!isSVSRemEntriesReqd){
				// Built from the original input document rather than the reduced one, so it covers
				// every OrderLine of the input.
				YFCDocument multiApiDoc = formChangeOrderInputForMultiAPI(env,inputDocument);
				YFCElement eleMultiApiDoc = multiApiDoc.getDocumentElement();
				eleMultiApiDoc.setAttribute("IsImmediateWillCall", "Y");
				NodeList willCallOrderNodeList = XPathUtil.getXpathNodeList(inputDocument, "/Order/OrderLines/OrderLine");
				int iWillcallOrderlineCount = willCallOrderNodeList.getLength();
				// Runs once per OrderLine of the original input. Each pass calls setOrderSVSStatus
				// with the same MultiApi document and sends a header-level changeOrder, so three
				// input lines give three calls of each.
				for (int i = 0; i < iWillcallOrderlineCount ; i++) {
					orderLineEle = (Element) willCallOrderNodeList.item(iWillcallOrderlineCount);
					Document changeOrderDoc = new HDOrderSVSStatusAPI().setOrderSVSStatus(env, multiApiDoc.getDocument()); //invoke the multiAPI
					YFCDocument changeOrderInDoc = YFCDocument.createDocument("Order");
					YFCElement orderElement = changeOrderInDoc.getDocumentElement();
					String strOrderHeaderkey = inDocElement.getAttribute("OrderHeaderKey");
					orderElement.setAttribute("OrderHeaderKey", strOrderHeaderkey);
					orderElement.setAttribute("Override", "Y");
					orderElement.setAttribute("SelectMethod", "WAIT");
					YFCElement extnElement = orderElement.createChild("Extn");
					String svsOrderStatus = null;
					String svsOrderDesc = null;
					if(!YFCDocument.isVoid(changeOrderDoc)){
						// Status and description are taken from the changeOrder Input block for
						// this header key in the returned MultiApi document.
						svsOrderStatus = XPathUtil.getString(changeOrderDoc, "/MultiApi/API[@Name='changeOrder']/Input/Order[@OrderHeaderKey='"+ strOrderHeaderkey+"']/Extn/@ExtnSVSOrderStatus");
						svsOrderDesc = XPathUtil.getString(changeOrderDoc, "/MultiApi/API[@Name='changeOrder']/Input/Order[@OrderHeaderKey='"+ strOrderHeaderkey+"']/Extn/@ExtnSVSOrderStatusDesc");
					}//end of if
					// The status and its effective timestamp are set together, and only when the
					// status is non-empty. Otherwise Extn stays empty and changeOrder is still
					// called.
					if(null !=svsOrderStatus && svsOrderStatus.length()>0 && !isSVSRemEntriesReqd){
						extnElement.setAttribute("ExtnSVSOrderStatus",svsOrderStatus);
						extnElement.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS,new YFCDate().getYTimestamp());
					}//end of if
					if(null !=svsOrderDesc && svsOrderDesc.length()>0 && !isSVSRemEntriesReqd){
						extnElement.setAttribute("ExtnSVSOrderStatusDesc",svsOrderDesc);
					}//end of if
					debug("Input to  changeOrder api ::"+changeOrderInDoc);
					// Sends the header-level update with Override Y and SelectMethod WAIT.
					CommonUtil.invokeAPI(env, "changeOrder", changeOrderInDoc.getDocument()); //invoke changeOrder Api
				}//end of for
			}
			debug("Leaving createAndConfirmShipment method - End");
		}
	}//end of createAndConfirmShipment
	
	/**
	 * This method posts a release message built from the confirmed shipment
	 * to the inventory update queue.
	 * @param env
	 * @param confirmShipmentOutDoc
	 */
	public void postToInvUpdQ(YFSEnvironment env,Document confirmShipmentOutDoc) throws Exception{
		debug("Entering postToInvUpdQ method - Starts");
		debug("Input to postToInvUpdQ Method inDoc"+confirmShipmentOutDoc);
		YFCDocument shipDoc = YFCDocument.createDocument("Shipment");
		YFCElement shipEle = shipDoc.getDocumentElement();
		// The relative paths are evaluated from the document node, so "Shipment/..." matches the
		// root. Header values come from the first ShipmentLine's Order.
		shipEle.setAttribute("EnterpriseCode",XPathUtil.getString(confirmShipmentOutDoc, "Shipment/ShipmentLines/ShipmentLine/Order/@EnterpriseCode"));
		shipEle.setAttribute("ShipNode",XPathUtil.getString(confirmShipmentOutDoc, "Shipment/@ShipNode"));
		shipEle.setAttribute("SellerOrganizationCode",XPathUtil.getString(confirmShipmentOutDoc, "Shipment/ShipmentLines/ShipmentLine/Order/@SellerOrganizationCode"));
		YFCElement shipmentExtnEle = shipEle.createChild("Extn");
		shipmentExtnEle.setAttribute("ExtnHostOrderReference",XPathUtil.getString(confirmShipmentOutDoc, "Shipment/ShipmentLines/ShipmentLine/Order/Extn/@ExtnHostOrderReference"));
		// The message is always marked as a RELEASE transaction.
		shipmentExtnEle.setAttribute("ExtnDerivedTransactionType","RELEASE"); 
		YFCElement shipmenLinesEle = shipEle.createChild("ShipmentLines");
		NodeList linesList = XPathUtil.getNodeList(confirmShipmentOutDoc, "Shipment/ShipmentLines/ShipmentLine");
		int length = linesList.getLength();
		Node lineNode = null;
		YFCElement shipmentLineEle = null;
		YFCElement shipmentLineExtnEle = null;
		// Adds one message line per confirmed ShipmentLine, with its quantity and with the host
		// line reference and SKU from that line's OrderLine Extn.
		for(int i=0; i<length; i++){
			lineNode = linesList.item(i);
			shipmentLineEle = shipmenLinesEle.createChild("ShipmentLine");
			shipmentLineEle.setAttribute("Quantity", ((Element)lineNode).getAttribute("Quantity"));
			shipmentLineExtnEle = shipmentLineEle.createChild("Extn");
			shipmentLineExtnEle.setAttribute("ExtnHostOrderLineReference",XPathUtil.getString(lineNode,"OrderLine/Extn/@ExtnHostOrderLineReference"));
			shipmentLineExtnEle.setAttribute("ExtnSKUCode",XPathUtil.getString(lineNode,"OrderLine/Extn/@ExtnSKUCode"));
		}
		debug("release xml posted to inv upd q : "+ shipDoc);
		// Sent through the HDPostInputToInvUpdQ service rather than a direct API call.
		CommonUtil.invokeService(env, "HDPostInputToInvUpdQ", shipDoc.getDocument());
		debug("Leaving postToInvUpdQ method - End");
	}

	/**
	 * This method is used to form change order api to set the
	 * SVS OrderStatus
	 * @param aEnvironment
	 * @param inDoc
	 * @return the MultiApi document with the changeOrder input
	 * @throws Exception 
	 */
	public YFCDocument formChangeOrderInputForMultiAPI(final YFSEnvironment aEnvironment, final Document inDoc) throws Exception{

		debug("Entering formChangeOrderInputForMultiAPI method - Starts");
		debug("Input to formChangeOrderInputForMultiAPI Method inDoc"+inDoc);

		// Wraps a single changeOrder call with Override Y in the MultiApi layout that
		// setOrderSVSStatus receives.
		YFCDocument multiAPIDoc = YFCDocument.createDocument("MultiApi");
		YFCElement multiApiElement = multiAPIDoc.getDocumentElement();
		YFCElement apiEle = multiApiElement.createChild("API");
		apiEle.setAttribute("Name", "changeOrder");
		YFCElement inputEle = apiEle.createChild("Input");
		YFCElement orderEle = inputEle.createChild("Order");
		orderEle.setAttribute("Override", "Y");

		YFCElement inDocElement = YFCDocument.getDocumentFor(inDoc).getDocumentElement();
		orderEle.setAttribute("OrderHeaderKey", inDocElement.getAttribute("OrderHeaderKey"));

		YFCElement inDocExtnEle = inDocElement.getChildElement("Extn");
		YFCElement inDocWillCallList = inDocExtnEle.getChildElement("HDWillCallList");
		// Imports the whole header Extn, HDWillCallList included.
		orderEle.importNode(inDocExtnEle);

		YFCElement orderLinesEle=orderEle.createChild("OrderLines");

		// Requires OrderLines, and an Extn on every line, because both are used without a check.
		YFCIterable<YFCElement> orderLinesItr=inDocElement.getChildElement("OrderLines").getChildren();
		YFCElement inDocorderLineEle=null,orderLineEle=null;
		YFCElement shipmentLineExtnEle=null,orderLineExtnEle=null;
		String roundingRelieved= null, willCallType = null,eventCode = null;
		while(orderLinesItr.hasNext()){
			inDocorderLineEle=orderLinesItr.next();
			orderLineEle=orderLinesEle.createChild("OrderLine");
			orderLineEle.setAttribute("OrderLineKey", inDocorderLineEle.getAttribute("OrderLineKey"));

			shipmentLineExtnEle = inDocorderLineEle.getChildElement("Extn");
			roundingRelieved = shipmentLineExtnEle.getAttribute("ExtnRoundingRelieved","");

			// An empty value or N, in either case, becomes Y; Y and any other value stay
			// unchanged. It is set on the source Extn before the import, so the imported line Extn
			// carries Y.
			if(roundingRelieved.isEmpty() || "N".equalsIgnoreCase(roundingRelieved)){
				shipmentLineExtnEle.setAttribute("ExtnRoundingRelieved","Y");
			}

			orderLineEle.importNode(shipmentLineExtnEle);
			orderLineExtnEle = orderLineEle.getChildElement("Extn");
			// Makes sure ExtnReleaseReasonCode is present on the copied Extn, as an empty string
			// when the source lacks it.
			orderLineExtnEle.setAttribute("ExtnReleaseReasonCode",shipmentLineExtnEle.getAttribute("ExtnReleaseReasonCode",""));

		} //end of while

		debug("Leaving postToInvUpdQ method - End" + XMLUtil.getXMLString(multiAPIDoc.getDocument()));
		return multiAPIDoc;
	}//end of formChangeOrderInputForMultiAPI

	/**
	 * @param willcallLineNum
	 * @param aInputDoc
	 * @return the WillCallType of the given will call line, or null for an empty line number
	 * @throws Exception
	 */
	private String getWillCallType (String willcallLineNum, Document aInputDoc ) throws Exception {
		// A null line number throws NullPointerException here. The path is rooted at
		// Shipment/Extn, so it finds values only in a document whose root is Shipment.
		if(!willcallLineNum.isEmpty())
		{
			return XPathUtil.getString(aInputDoc, "Shipment/Extn/HDWillCallList/HDWillCall[@WillCallLineNum= '"+willcallLineNum+"']/@WillCallType");
		}
		return null;    
	}


	/**
	 * Callers build the message string before this check, so the concatenation still happens when
	 * debug is off.
	 */
	private void debug(String aMsg) {
		if(mIsDebugEnabled)  {
			mLogger.debug(aMsg);;
		}
	}
}
