package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDWorkOrderValidation extends HDBaseCustomAPI {

	/**
	 * Form the input to the service to fetch the order details
	 */
	public Document getInputForSalesGetOrderList (String strExtnHostOrderReference) throws Exception{
		Document docSalesInputGetOrderList = XMLUtil.createDocument("Order");
		Element eleSalesInputGetOrderList = docSalesInputGetOrderList.getDocumentElement();
		Element eleExtnSalesInputGetOrderList = XMLUtil.createChild(eleSalesInputGetOrderList, "Extn");
		eleExtnSalesInputGetOrderList.setAttribute("ExtnHostOrderReference", strExtnHostOrderReference);
		eleSalesInputGetOrderList.setAttribute("DocumentType", "0001");
		return docSalesInputGetOrderList;
	}

	/**
	 * This method is used to update the Assessorial Attributes
	 */
	public Document validateAssessorialAttributeUpdate(YFSEnvironment aEnvironment, Document docOrderModifyInput,
			Document docOutGetOrderList, String strExtnDispatchSystemOwnerInd, boolean bolIsMultiValidation)
			throws Exception {

		Document inDocWorkOrder = null;
		String strWorkOrderKey = null;

		Document inDoc = null;
		// Copying the line charges of each input line to the matching order line
		String extnHostOrderLineReference = null;
		NodeList  outDocGetOrdelineList  = docOrderModifyInput.getElementsByTagName("OrderLine");
		int length = outDocGetOrdelineList.getLength();
		for (int i=0; i<length; i++) {
			Element outDocEle = (Element)outDocGetOrdelineList.item(i);
			Element extnoutDocEle = XMLUtil.getChildElement(outDocEle, "Extn");
			Element assesorialEle = XMLUtil.getChildElement(outDocEle, "LineCharges");
			extnHostOrderLineReference=extnoutDocEle.getAttribute("ExtnHostOrderLineReference");
			// The reference is passed through toXPathLiteral so quotes inside it cannot end the
			// predicate early.
			Element prodServiceLineEle = (Element)XPathUtil.getXpathNode(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference="+toXPathLiteral(extnHostOrderLineReference)+"]");
			// The match is the Extn element, so three parent steps reach OrderLine, OrderLines and
			// then Order for the keys.
			Element orderlineEle = (Element)prodServiceLineEle.getParentNode();	
			Element orderLinesEle = (Element)orderlineEle.getParentNode();
			Element OrderEle = (Element)orderLinesEle.getParentNode();
			
			String strOrderLinekey = orderlineEle.getAttribute("OrderLineKey");
			String strOrderheaderKey= OrderEle.getAttribute("OrderHeaderKey");
			
			inDoc = XMLUtil.createDocument("Order");
			Element inEle = inDoc.getDocumentElement();
			inEle.setAttribute("OrderHeaderKey", strOrderheaderKey);
			
			inEle.setAttribute("Action", "MODIFY");
			Element orderLinesEleChange = XMLUtil.createChild(inEle, "OrderLines");
			Element orderLineEleChange = XMLUtil.createChild(orderLinesEleChange, "OrderLine");
			orderLineEleChange.setAttribute("OrderLineKey", strOrderLinekey);
			Element lineChargesEle = XMLUtil.createChild(orderLineEleChange, "LineCharges");
			XMLUtil.copyElement(inDoc, assesorialEle, lineChargesEle);

		}
		CommonUtil.invokeAPI(aEnvironment, "changeOrder", inDoc);

		inDocWorkOrder = XMLUtil.createDocument("WorkOrders");

		if (null != docOutGetOrderList
				&& docOutGetOrderList.getDocumentElement().hasChildNodes()) {
			// This selects an OrderLines element that holds the referenced line and also a line
			// with LineType DL.
			Element prodServiceLineEle = (Element)XPathUtil.getXpathNode(docOutGetOrderList, "//OrderList/Order/OrderLines[OrderLine/Extn/@"
					+"ExtnHostOrderLineReference"+"="+toXPathLiteral(extnHostOrderLineReference)+" and "
					+"OrderLine/@"+"LineType"+"='"+"DL"+"']");
			// The leading // makes this path absolute, so it searches the whole document that
			// contains prodServiceLineEle, not just that element.
			strWorkOrderKey = XPathUtil.getString(prodServiceLineEle, "//OrderLines/OrderLine/WorkOrders/WorkOrder/@" + "WorkOrderKey");

			Element workOrderEle = getWorkOrderDetails(aEnvironment, strWorkOrderKey, strExtnDispatchSystemOwnerInd);

			// The promised appointment window of the delivered order line is copied onto the work
			// order as DeliveryDate and DeliveryEndDate.
			String strDeliveryDate = XPathUtil.getString(workOrderEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@"+"PromisedApptStartDate");
			String strDeliveryEndDate = XPathUtil.getString(workOrderEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@"+"PromisedApptEndDate");
			workOrderEle.setAttribute("DeliveryDate", strDeliveryDate);
			workOrderEle.setAttribute("DeliveryEndDate", strDeliveryEndDate);
			workOrderEle.setAttribute("Validation","Pass");

			Element inDocWorkOrderEle = inDocWorkOrder.getDocumentElement();
			Element inDocWorkOrderele = XMLUtil.createChild(inDocWorkOrderEle,"WorkOrder");
			XMLUtil.copyElement(inDocWorkOrder,workOrderEle,inDocWorkOrderele);
			return inDocWorkOrder;
		}else{

			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10002");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append(", Host Order No = "+extnHostOrderLineReference);			
			sbErrorDescSb.append(", Host Order Line Reference = "+extnHostOrderLineReference);

			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		}	
	}
	/**
	 * Builds an XPath string literal that matches the given value exactly
	 */
	private static String toXPathLiteral(String value) {
		// String.valueOf turns a null reference into the text "null", so a null value is matched
		// as the literal 'null' rather than failing here.
		String strValue = String.valueOf(value);
		// Single quotes are tried first; they are usable whenever the value itself has no
		// apostrophe, for example abc becomes 'abc'.
		if (strValue.indexOf('\'') < 0) {
			return "'" + strValue + "'";
		}
		// A value with an apostrophe but no double quote is wrapped in double quotes, for example
		// O'Neil becomes "O'Neil".
		if (strValue.indexOf('"') < 0) {
			return "\"" + strValue + "\"";
		}
		// The limit of -1 keeps trailing empty parts, so a value ending in an apostrophe still
		// gets its final quote; a'b"c becomes concat('a', "'", 'b"c').
		String[] parts = strValue.split("'", -1);
		StringBuilder sb = new StringBuilder("concat(");
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(", \"'\", ");
			}
			sb.append('\'').append(parts[i]).append('\'');
		}
		return sb.append(')').toString();
	}
	/**
	 * The method deletes will call order lines from input to changeOrder API
	 */
	public Document deleteWillCallLines(Document docOrderModifyInput) throws Exception,Exception{
		debug("---- deleteWillCallLines method Starts ---- ");

		NodeList nlOrderLine = XPathUtil.getXpathNodeList(docOrderModifyInput, "//Order/OrderLines/OrderLine");
		int iOrderLineCount = nlOrderLine.getLength();
		for (int i = 0; i < iOrderLineCount; i++) {

			Element eleOrderLine = (Element) nlOrderLine.item(i);
			Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine,"Extn");
			String strExtnWillCallLineNum = eleOrderLineExtn.getAttribute("ExtnWillCallLineNum");
			String strDeliveryMethod = eleOrderLine.getAttribute("DeliveryMethod");
			// Removing Will Call lines from input document.
			if (null != strExtnWillCallLineNum && strExtnWillCallLineNum.length()>0 
					&& strDeliveryMethod != null && !strDeliveryMethod.equals("")
					&& strDeliveryMethod.equalsIgnoreCase("PICK")){
				eleOrderLine.getParentNode().removeChild(
						eleOrderLine);
			}
		}
		debug("---- deleteWillCallLines method Ends ---- ");
		return docOrderModifyInput;
	}
	/**
	 * This method is used to check if Attribute update is allowed or not
	 */
	private Document validateAttributeUpdate(YFSEnvironment aEnvironment,
			Document docOrderModifyInput, String strExtnDispatchSystemOwnerInd,
			boolean bolIsMultiValidation, Document docOutGetOrderList) throws Exception {
		debug("---- validateAttributeUpdate method Starts ---- ");

		/** Intializing docReturn which will return the work orders that
		 * belong to the edited lines*/
		Document docReturn = XMLUtil.createDocument("WorkOrders");
		Element eleReturn = docReturn.getDocumentElement();
		String strWorkOrderKey = null;
		String strValidationResult = null;
		String strReason = null;
		Document docOutGetCustomWOList = null;

		/** OrderLine list from input*/
		NodeList nlOrderLineList = docOrderModifyInput.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();

		/** Iterating through the lines to check whether the changes are allowed to the edited lines */
		for (int j = 0; j < iOrderLineCount; j++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(j);

			/** Fetching the work order key from the DS line*/
			strWorkOrderKey = getWorkOrderKeyForAttributeUpd(aEnvironment,docOrderModifyInput,eleOrderLine, docOutGetOrderList);
			// The result is reset for every line so one line's outcome does not carry over to the
			// next.
			strValidationResult = "Fail";
			strReason = null;

			// Lines with no work order key add nothing to the returned document.
			if (null != strWorkOrderKey) {

				Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
				Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
				eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);
				docOutGetCustomWOList = CommonUtil
						.invokeService(aEnvironment,"HDGetCustomWOList", docInGetCustomWOList);

				Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
				NodeList nlWOList = docOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
				int iWOCount = nlWOList.getLength();

				if (null != eleOutGetCustomWOList
						&& eleOutGetCustomWOList.hasChildNodes()) {


					for (int i = 0; i < iWOCount; ++i) {
						Element eleOutWO = (Element) nlWOList.item(i);
						// strExtnDispatchSystemOwnerInd must not be null here, because
						// equalsIgnoreCase is called on it.
						if (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")){
							strValidationResult = "Pass";
							strReason = "Pass";
							// element to set values for Custom Table

							Element eleReturnWO = XMLUtil.createChild(eleReturn,"WorkOrder");
							Element eleReturnWOTemp = setElementForCustomWO(aEnvironment, eleOutWO);
							XMLUtil.copyElement(docReturn, eleReturnWOTemp, eleReturnWO);
							eleReturnWO.setAttribute("Validation", strValidationResult);
							eleReturnWO.setAttribute("Reason", strReason);
						} else {
							// For any owner other than DMS, every related work order is reported
							// as Fail.
							strValidationResult = "Fail";
							strReason = "Multiple WorkOrders Exist for the given DS Line";
							// element to set values for Custom Table

							Element eleReturnWO = XMLUtil.createChild(eleReturn,"WorkOrder");
							Element eleReturnWOTemp = setElementForCustomWO(aEnvironment, eleOutWO);
							XMLUtil.copyElement(docReturn, eleReturnWOTemp, eleReturnWO);
							eleReturnWO.setAttribute("Validation", strValidationResult);
							eleReturnWO.setAttribute("Reason", strReason);
						}
					}
					/** For DMS the attribute changes are validated against the work order*/
					if (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")){
						// For DMS this replaces docReturn, so the Pass entries built in the loop
						// above are not returned.
						docReturn = validateAttrChanges(aEnvironment,strWorkOrderKey, docOrderModifyInput,strExtnDispatchSystemOwnerInd, bolIsMultiValidation);
					}
				}else {
					// With no related work orders, the changes are validated directly against the
					// Sterling work order key.
					docReturn = validateAttrChanges(aEnvironment,strWorkOrderKey, docOrderModifyInput,strExtnDispatchSystemOwnerInd, bolIsMultiValidation);
				}
			}
		}
		debug("---- validateAttributeUpdate method Ends ---- ");
		return docReturn;
	}

}
