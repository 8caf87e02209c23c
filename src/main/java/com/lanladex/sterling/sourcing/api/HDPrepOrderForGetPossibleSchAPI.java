/*
 * Prepares the order behind a work order for a later possible-schedules call, using Sterling API
 * and service calls driven by the input WorkOrder document. prepareOrderForGetPossibleSchCall
 * builds two Order change documents from that input and reads the order once with getOrderList. It
 * then resolves an open recall-lock hold, and may cancel shipments and zero the service line. Next
 * it adds excluded-node sourcing controls when a common code enables them, unschedules lines in
 * two statuses, marks final-assignment lines firm, and sends the production-line changeOrder.
 * Besides logging, the helpers only read or edit the documents passed to them, except
 * unScheduleOrderLine, which calls unScheduleOrder.
 */
package com.lanladex.sterling.sourcing.api;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.workorder.api.HDConfirmWorkOrder;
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

public class HDPrepOrderForGetPossibleSchAPI {
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDPrepOrderForGetPossibleSchAPI.class);
	/**
	 * Read once when the class loads, so a log level changed later does not switch the debug
	 * messages on or off.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	public Document prepareOrderForGetPossibleSchCall(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("Input to HDPrepOrderForgetPossibleSchAPI : " + XMLUtil.getXMLString(aInputDoc));
		String orderHeaderKey = null;
		String strExtnIsValidation = null;
		String strDeliveryLineSourcingRequired = null;
		Element inputEle = aInputDoc.getDocumentElement();
		aEnvironment.setRollbackOnly(true);
		YFCDocument orderDoc = YFCDocument.createDocument("Order");
		YFCElement orderEle = orderDoc.getDocumentElement();
		strDeliveryLineSourcingRequired = inputEle.getAttribute("DeliveryLineSourcingRequired");
		strExtnIsValidation = inputEle.getAttribute("ExtnIsValidation");

		// Getting the "ExtnDispatchSystemOwnerInd" value from Extn element
				Element eleExtnForWO = (Element) XPathUtil
						.getNodeUsingCachedXPath(aInputDoc, "/WorkOrder/Extn");
				String strExtnDeliverySystem = XMLUtil.getAttribute(eleExtnForWO,
						"ExtnDispatchSystemOwnerInd");
		// changeProdLinesDoc collects one OrderLine per production delivery for the final
		// changeOrder, while orderDoc, built below, targets the service line and is sent only in
		// the cancellation branch.
		YFCDocument changeProdLinesDoc = YFCDocument.createDocument("Order");
		YFCElement changeProdLinesEle = changeProdLinesDoc.getDocumentElement();
		YFCElement changeOrderLinesEle = changeProdLinesEle.createChild("OrderLines");

		orderHeaderKey = XPathUtil.getString(inputEle, "/WorkOrder/Order/@OrderHeaderKey");
		String entCode = XPathUtil.getString(inputEle, "/WorkOrder/@EnterpriseCode");
		String hostOrderRef = XPathUtil.getString(inputEle, "/WorkOrder/Order/Extn/@ExtnHostOrderReference");

		changeProdLinesEle.setAttribute("OrderHeaderKey",XPathUtil.getString(inputEle, "/WorkOrder/Order/@OrderHeaderKey"));
		// Only a dispatch owner of exactly DMS fixes the classification to DMS; any other value,
		// including a missing one, takes the work order's vehicle type code.
		if( "DMS".equals(strExtnDeliverySystem) ){
			changeProdLinesEle.setAttribute("SourcingClassification", "DMS");
		}else{
			changeProdLinesEle.setAttribute("SourcingClassification", XPathUtil.getString(inputEle, "/WorkOrder/Extn/@ExtnVehicleTypeCode"));
		}
		
		
		changeProdLinesEle.setAttribute("Override", "Y");
		
		orderEle.setAttribute("Override", "Y");
		orderEle.setAttribute("SelectMethod", "WAIT");
		orderEle.setAttribute("OrderHeaderKey", XPathUtil.getString(inputEle, "/WorkOrder/Order/@OrderHeaderKey"));
		YFCElement orderLinesEle = orderEle.createChild("OrderLines");
		// A single OrderLine is built from the service line path, and changeOrder receives it with
		// OrderedQty 0 and Override Y.
		YFCElement orderLineEle = orderLinesEle.createChild("OrderLine");
		
		orderLineEle.setAttribute("OrderLineKey", XPathUtil.getString(inputEle, "/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/@OrderLineKey"));
		orderLineEle.setAttribute("OrderedQty", "0");
		
		
		NodeList woProdList = XPathUtil.getXpathNodeList(aInputDoc, "/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
		int len = woProdList.getLength();
		for(int i=0; i<len; i++){
			YFCElement changeOrderLineEle = changeOrderLinesEle.createChild("OrderLine");
			changeOrderLineEle.setAttribute("IsFirmPredefinedNode", "N");
			changeOrderLineEle.setAttribute("DeliveryMethod", "SHP");
			// The path starts at the document root /WorkOrder, so every production line gets the
			// work order's level of service rather than a value from its own delivery.
			changeOrderLineEle.setAttribute("FulfillmentType",XPathUtil.getString(woProdList.item(i), "/WorkOrder/Extn/@ExtnLevelOfService"));
			Element woOrderLineEle = XMLUtil.getChildElement((Element)woProdList.item(i), "OrderLine");
			Element woOrderLineExtnEle = XMLUtil.getChildElement(woOrderLineEle, "Extn");
			String strConversionQty = woOrderLineExtnEle.getAttribute("ExtnUOMConvQty");
			double dbUOMConvQty=0.0d;
			if (!YFCCommon.isStringVoid(strConversionQty)) {
				// A non-numeric value makes Double.parseDouble throw, ending the whole call before
				// getOrderList or any other API runs.
				dbUOMConvQty = Double.parseDouble(strConversionQty);
			}
			String strQtyRequired=((Element)woProdList.item(i)).getAttribute("QuantityRequired");
			double dbQtyRqd=0.0d;
			if(!YFCCommon.isStringVoid(strQtyRequired)) {
				dbQtyRqd = Double.parseDouble(strQtyRequired);
			}
			// Apply the UOM conversion only when both quantities are positive
			if (dbQtyRqd>0.0d && dbUOMConvQty >0.0d) {
				// Example: QuantityRequired 3 and ExtnUOMConvQty 2.5 give OrderedQty "7.5"; 3 and
				// 2 give "6.0", since String.valueOf on a double keeps the decimal part.
				dbQtyRqd = dbUOMConvQty*dbQtyRqd;
				changeOrderLineEle.setAttribute("OrderedQty", String.valueOf(dbQtyRqd));
			}
			else
			{
				// When either value is zero, negative or blank, the QuantityRequired text is sent
				// as read; for example, 3 with no conversion quantity stays "3".
				changeOrderLineEle.setAttribute("OrderedQty",strQtyRequired);
			}
			// Unlike the level of service above, this key is read relative to the current
			// delivery.
			changeOrderLineEle.setAttribute("OrderLineKey", XPathUtil.getString(woProdList.item(i), "OrderLine/@OrderLineKey"));
		}
		
		Document getOrderListDoc = XMLUtil.createDocument("Order");
		getOrderListDoc.getDocumentElement().setAttribute("OrderHeaderKey", orderHeaderKey);
		// This one getOrderList result is reused by the hold check, unScheduleOrderLine and
		// checkExtnFullFillmentAsignmentFlag. All of them therefore see the order as it was before
		// the cancellations and changeOrder calls below.
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderListForResourcing.xml", "getOrderList", getOrderListDoc);
		Element eleOutGetOrderList = (Element) XPathUtil.getNodeUsingCachedXPath(docOutGetOrderList, "OrderList/Order");
		
		// Resolve an open order recall lock hold
		if( !XMLUtil.isVoid(eleOutGetOrderList) ){
			// Only a recall-lock hold in status 1100 is acted on; HDConfirmWorkOrder is asked to
			// move it to 1300 with the enterprise code and host order reference read earlier.
			Element eleOrderHoldType = (Element) XPathUtil.getNodeUsingCachedXPath(
					XMLUtil.getDocumentForElement(eleOutGetOrderList), "Order/OrderHoldTypes/OrderHoldType[@HoldType = 'ORDER_RECALL_LOCK']" +
							"[@Status = '1100']");
			if( null != eleOrderHoldType ){
				HDConfirmWorkOrder hdConfirmWorkOrder = new HDConfirmWorkOrder();
				hdConfirmWorkOrder.invokechangeOrderAPIforHoldResolve(aEnvironment, entCode, "0001", hostOrderRef, "ORDER_RECALL_LOCK", "1300");
			}
		}
		
		YFCDocument releatedWODoc = YFCDocument.createDocument("HDRelatedWorkOrder");
		YFCElement releatedWODocEle = releatedWODoc.getDocumentElement();
		releatedWODocEle.setAttribute("RelatedWorkOrderNo", XPathUtil.getString(inputEle, "/WorkOrder/@WorkOrderNo"));
		Document releatedWOOutDoc = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", releatedWODoc.getDocument());
		String sterlingWOKey = null;
		// When HDGetCustomWOList returns any child, the related record's SterlingWOKey is used to
		// find shipments; otherwise the input's own WorkOrderKey is used.
		if(releatedWOOutDoc.getDocumentElement().hasChildNodes()){
			sterlingWOKey = XPathUtil.getString(releatedWOOutDoc, "/HDRelatedWorkOrderList/HDRelatedWorkOrder/@SterlingWOKey");
		}else{
			sterlingWOKey = XPathUtil.getString(inputEle, "/WorkOrder/@WorkOrderKey");
		}
		
		YFCDocument getShipListDoc = YFCDocument.createDocument("Shipment");
		YFCElement getShipListDocEle = getShipListDoc.getDocumentElement();
		getShipListDocEle.setAttribute("WorkOrderKey", sterlingWOKey);
		debug("Input to changeOrder to delete DS lines: "+XMLUtil.getXMLString(getShipListDoc.getDocument()));
		
		// The block is skipped only when both ExtnIsValidation and DeliveryLineSourcingRequired
		// are exactly Y. A missing attribute reads as an empty string, so Y with a blank second
		// flag still cancels shipments and zeroes the service line.
		if (null==strExtnIsValidation || strExtnIsValidation.length()<=0 || !strExtnIsValidation.equals("Y") ||
				null==strDeliveryLineSourcingRequired || strDeliveryLineSourcingRequired.length()<=0 || !strDeliveryLineSourcingRequired.equals("Y") ) {
		// Delete DS Lines
		
		Document getShipmentListOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getShipmentListForOrder_Recall.xml", "getShipmentList", getShipListDoc.getDocument());
		// The whole getShipmentList output goes to HDCancelShipments, and only after that does
		// changeOrder zero the service line.
		CommonUtil.invokeService(aEnvironment, "HDCancelShipments", getShipmentListOutDoc);
		debug("Input to changeOrder to delete DS lines: "+XMLUtil.getXMLString(orderDoc.getDocument()));
		CommonUtil.invokeAPI(aEnvironment, "changeOrder", orderDoc.getDocument());
		
		}
		
		debug("Input to changeOrder to change PROD lines: "+XMLUtil.getXMLString(changeProdLinesDoc.getDocument()));
		
		/* Codes related to Require source control starts from here*/
		YFCDocument getCommonCodeListInDoc = YFCDocument.createDocument("CommonCode");
		// changeOrdWithSrcCtrlDoc starts as the production-line document and is reassigned by the
		// exclusion and firm-node steps, each of which edits and returns the document it is given.
		Document changeOrdWithSrcCtrlDoc =  changeProdLinesDoc.getDocument();
		changeOrdWithSrcCtrlDoc.getDocumentElement().setAttribute("SelectMethod","WAIT");
		YFCElement getCommonCodeListInEle = getCommonCodeListInDoc.getDocumentElement();
    getCommonCodeListInEle.setAttribute("CodeType", "ExclusionCodeReady");

		debug("getCommonCodeList inDoc : " + getCommonCodeListInDoc);
		Document getCommonCodeListOutDoc = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getCommonCodeList_NodeUpdate.xml", "getCommonCodeList", getCommonCodeListInDoc.getDocument());

		debug("getCommonCodeList outDoc : " + getCommonCodeListOutDoc);
		YFCElement commonCodeListEle = YFCDocument.getDocumentFor(getCommonCodeListOutDoc).getDocumentElement();
		// Only the first CommonCode child of the ExclusionCodeReady list is read, and exclusion
		// sourcing controls are added only when its CodeValue is exactly Y.
		if("Y".equals(commonCodeListEle.getChildElement("CommonCode").getAttribute("CodeValue"))){
			Document exclusionOInDoc=CommonUtil.invokeService(aEnvironment, "HDFormInputForExclusionAPI", aInputDoc);
			Document getExclusionNodesOutDoc=CommonUtil.invokeService(aEnvironment, "HDGetExclusionNodes", exclusionOInDoc);
			changeOrdWithSrcCtrlDoc = addExclusionNodesAPI(changeProdLinesDoc.getDocument(),getExclusionNodesOutDoc);
		}
		// Unscheduling happens before the final changeOrder; its return value is just the list
		// document passed in, so it is ignored.
		unScheduleOrderLine(aEnvironment, docOutGetOrderList);
		changeOrdWithSrcCtrlDoc= checkExtnFullFillmentAsignmentFlag(docOutGetOrderList,changeOrdWithSrcCtrlDoc);
		
		// This changeOrder runs on every path that reaches this point, whichever branches above
		// were taken.
		CommonUtil.invokeAPI(aEnvironment, "changeOrder", changeOrdWithSrcCtrlDoc);
		debug("Output of HDPrepOrderForgetPossibleSchAPI : "+XMLUtil.getXMLString(aInputDoc));
		return aInputDoc;
	}
	
	
	
	/**
	 * Marks the change order lines whose fulfillment assignment is final as firm predefined node.
	 *
	 * @param docOutGetOrderList
	 * @param changeOrdWithSrcCtrlDoc
	 * @return
	 * @throws Exception
	 */
	private Document checkExtnFullFillmentAsignmentFlag(Document docOutGetOrderList,
			Document changeOrdWithSrcCtrlDoc) throws Exception {
		List<String> listOrderLineKey = new ArrayList<String>();
		String strOrderLineKey =null;
		// Keys come from the getOrderList output, not from the change document. With no final
		// lines, the list stays empty and the change document comes back untouched.
		NodeList ndListOrderLineOpgetOrderList =XPathUtil.getXpathNodeList(docOutGetOrderList,"//Order/OrderLines/OrderLine[Extn/@ExtnFulfillmentAssignmentFinal='Y']");
		for(int i=0;i<ndListOrderLineOpgetOrderList.getLength();i++)
		{
			Element eleOrderLineOpgetOrderList=(Element) ndListOrderLineOpgetOrderList.item(i);
			strOrderLineKey =eleOrderLineOpgetOrderList.getAttribute("OrderLineKey");
			listOrderLineKey.add(strOrderLineKey);
		}
		if (listOrderLineKey!=null)
		{
			NodeList  ndListOrderLine = XPathUtil.getXpathNodeList(changeOrdWithSrcCtrlDoc,"//Order/OrderLines/OrderLine");
			for(int j=0;j<ndListOrderLine.getLength();j++)
			{
				Element eleOrderLine = (Element)ndListOrderLine.item(j);
				strOrderLineKey = eleOrderLine.getAttribute("OrderLineKey");
				// Lines not in the list keep the IsFirmPredefinedNode value N set when the change
				// document was built.
				if(listOrderLineKey.contains(strOrderLineKey))
				{
					eleOrderLine.setAttribute("IsFirmPredefinedNode", "Y");	
				}
			}
		}	
		
		return changeOrdWithSrcCtrlDoc;
	}
	
	/**
	 * Unschedules the order lines in status 3200 or 1500.
	 *
	 * @param environment
	 * @param docOutGetOrderList
	 * @return
	 * @throws Exception
	 */
	public Document unScheduleOrderLine(YFSEnvironment environment, Document docOutGetOrderList) throws Exception{
		// Each Order in the list gets its own UnScheduleOrder input with Override Y and its
		// OrderHeaderKey.
		NodeList ndListOrder  = XPathUtil.getXpathNodeList(docOutGetOrderList,
				"/OrderList/Order");
		String strOrderLineKey= null;
		for (int i = 0; i < ndListOrder.getLength(); i++) {
			Element eleOrder = (Element)ndListOrder.item(i);
			if(!YFCElement.isVoid(eleOrder))
			{
				// A line qualifies when any OrderStatus under it has Status 3200 or 1500.
				NodeList ndListOrderLine  = XPathUtil.getNodeList(eleOrder,
						"//Order/OrderLines/OrderLine[OrderStatuses/OrderStatus/@Status='3200' or OrderStatuses/OrderStatus/@Status='1500']");
				Document ipDocUnscheduleOrder = XMLUtil.createDocument("UnScheduleOrder");
				Element eleRoot = ipDocUnscheduleOrder.getDocumentElement();
				eleRoot.setAttribute("Override", "Y");
				//As we are getting single order from getOrderList
				//Dont need to create OrderList in ipUnscheduleOrder
				
				eleRoot.setAttribute("OrderHeaderKey", eleOrder.getAttribute("OrderHeaderKey"));

				Element eleOrderLines = ipDocUnscheduleOrder.createElement("OrderLines");
				eleRoot.appendChild(eleOrderLines);

				for(int j=0;j<ndListOrderLine.getLength();j++)
				{
					strOrderLineKey = ((Element)ndListOrderLine.item(j)).getAttribute("OrderLineKey");
					Element eleOrderLine = ipDocUnscheduleOrder.createElement("OrderLine");
					eleOrderLine.setAttribute("OrderLineKey", strOrderLineKey);
					eleOrderLines.appendChild(eleOrderLine);
				}
				// unScheduleOrder is called only when at least one line qualified, so an order
				// with none makes no API call.
				if(eleOrderLines.hasChildNodes()){
					CommonUtil.invokeAPI(environment, "unScheduleOrder", ipDocUnscheduleOrder);}
			}	
		}	
		// The list document is returned unchanged, so callers may ignore the result.
		return docOutGetOrderList;
	}
	
	/**
	 * For each ExcludedShipNode under a PromiseLine, adds a control that suppresses sourcing from
	 * that node on the change-order line with the same OrderLineKey, and returns the edited
	 * document.
	 */
	public Document addExclusionNodesAPI(Document aInputDoc,Document getExclusionNodesOutDoc) throws Exception {
		debug("Input to HDAddExclusionNodesAPI\t : "+XMLUtil.getXMLString(aInputDoc));
		NodeList exclusionNodeList = XPathUtil.getNodeList(getExclusionNodesOutDoc, "//PromiseLine");
		int len = exclusionNodeList.getLength();
		for(int i=0; i<len; i++){
			Element promiselineEle = (Element)exclusionNodeList.item(i);
			String orderLineKey = promiselineEle.getAttribute("OrderLineKey");
			// getElementsByTagName matches at any depth under the PromiseLine, not only direct
			// children.
			NodeList excludedShipNodeList = promiselineEle.getElementsByTagName("ExcludedShipNode");
			int shipnodeLen = excludedShipNodeList.getLength();
			if(shipnodeLen>0){
				for(int k=0; k<shipnodeLen; k++){
					Element excludedShipNodeEle = (Element)excludedShipNodeList.item(k);
					String excludeNode = excludedShipNodeEle.getAttribute("Node");
					Element orderLine = (Element)XPathUtil.getXpathNode(aInputDoc, "/Order/OrderLines/OrderLine[@OrderLineKey='"+orderLineKey+"']");
					// A fresh OrderLineSourcingControls element is made for every excluded node,
					// so a line with two excluded nodes ends up with two containers of one control
					// each.
					Element OrderLineSourcingCtrlsEle = XMLUtil.createChild(orderLine, "OrderLineSourcingControls");
					// Under DOM rules, appendChild on a node that is already a child moves it to
					// the end rather than adding a second copy.
					orderLine.appendChild(OrderLineSourcingCtrlsEle);
					attachSourceCtrl(OrderLineSourcingCtrlsEle, excludeNode);
				}
			}
		}
		debug("Output of HDAddExclusionNodesAPI\t : "+XMLUtil.getXMLString(aInputDoc));
		return aInputDoc;
	}
	private void attachSourceCtrl(Element OrderLineSourcingCtrlsEle, String excludeNode){
		// Each control is created with NOINV inventory checking and SuppressSourcing Y for the one
		// node passed in.
		Element orderLineSourcingCntrlEle = XMLUtil.createChild(OrderLineSourcingCtrlsEle, "OrderLineSourcingCntrl");
		orderLineSourcingCntrlEle.setAttribute("Action", "Create");
		orderLineSourcingCntrlEle.setAttribute("InventoryCheckCode",
		"NOINV");
		orderLineSourcingCntrlEle.setAttribute("SuppressSourcing", "Y");
		orderLineSourcingCntrlEle.setAttribute("Node", excludeNode);
		OrderLineSourcingCtrlsEle.appendChild(orderLineSourcingCntrlEle);
	}
	
	/**
	 * Callers build their message strings, including full XML dumps, before this check runs, so
	 * that work is done even when debug is off.
	 */
	private void debug(String aMsg) {
        if (mIsDebugEnabled) {
              mLogger.debug(aMsg);
        }
  }

}
