package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDWorkOrderValidation extends HDBaseCustomAPI {
	
	private Document validateAddLine(YFSEnvironment aEnvironment, Document docOrderModifyInput,String strExtnDispatchSystemOwnerInd,boolean bolIsMultiValidation,Document docOutGetOrderList) throws Exception{

		debug("In validateAddLine :: HDWOValidation");
		debug("Input XML ::  " + XMLUtil.getXMLString(docOrderModifyInput));

		Document docReturn = XMLUtil.createDocument("WorkOrders");
		Element eleReturn = docReturn.getDocumentElement();
		// With no work order key for the added lines, an empty WorkOrders document is returned and
		// no order or work order is changed.
		String strWorkOrderKey = getWorkOrderKeyForAddLine(aEnvironment, docOrderModifyInput, docOutGetOrderList);
		
		if (null == strWorkOrderKey || strWorkOrderKey.length() == 0)
			return docReturn;

		Element eleReturnWO = XMLUtil.createChild(eleReturn, "WorkOrder");

		// Lines are added to the sales order first, so that its details can be passed to each work
		// order that gets the same lines.
		Document docSODetails = addLinesToSO(aEnvironment, docOrderModifyInput);
		
		/*Call HDGetCustomWOList to get the related work orders of the Sterling work order.*/
		Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleInGetCustomWOList  = docInGetCustomWOList.getDocumentElement();
		eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);
		Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
		Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();



		// Lines are added to the Sterling work order whether or not related work orders exist.
		addLinesToWO(aEnvironment, docOrderModifyInput, docSODetails, strWorkOrderKey, strExtnDispatchSystemOwnerInd);

		if (null != eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes()) {

			NodeList nlWOlist = docOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
			int iWOCount = nlWOlist.getLength();

			for (int j = 0; j < iWOCount; j++) {

				Element eleWorkOrder = (Element) nlWOlist.item(j);
				String strWorkOrderNo = eleWorkOrder.getAttribute("RelatedWorkOrderNo");
				String strRelatedWorkOrderKey = eleWorkOrder.getAttribute("RelatedWorkOrderKey");
				String strWOStatus = eleWorkOrder.getAttribute("Status");


				// A Promise element is added for every related work order, including those skipped
				// by the status check below, which then stay empty.
				Element elePromise = XMLUtil.createChild(eleReturnWO, "Promise");

				// Only related work orders with a status below 1100.600 get the new lines and a
				// promise response.
				if (CommonUtil.statusLessThan(strWOStatus, "1100.600")) {
					addLinesToCustomWO(aEnvironment, docOrderModifyInput, docSODetails, strWorkOrderKey	, strRelatedWorkOrderKey);

					if (!bolIsMultiValidation) {

						String strPromiseApptStartDate =null;
						String strPromiseApptEndDate = null;
						Element recallWorkDocEle=null;


						/*Calling service HDRecallWorkOrder for the recalled work order's appointment dates. */
						if(!YFCCommon.isStringVoid(strExtnDispatchSystemOwnerInd) && strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")){
							/*Creating the HDRecallWorkOrder service document having work order no*/
							Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
							Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
							workOrderRecalldocEle.setAttribute("WorkOrderNo",strWorkOrderNo);

							/*this step is to get the WorkOrderAppointment details of the order having the attribute PromisedApptStartDate*/
							Document recallWorkDoc = CommonUtil.invokeService(aEnvironment,"HDRecallWorkOrder",workOrderRecalldoc);
							recallWorkDocEle = recallWorkDoc.getDocumentElement();

							/*fetching PromisedApptStartDate and PromisedApptEndDate from the WorkOrderAppointment of the output document*/
							strPromiseApptStartDate = XPathUtil.getString(recallWorkDocEle,"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
							strPromiseApptEndDate = XPathUtil.getString(recallWorkDocEle,"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");

						}

						Element eleResponse = getResponse(aEnvironment,strWorkOrderNo,strPromiseApptStartDate,strPromiseApptEndDate);
						XMLUtil.copyElement(docReturn, eleResponse, elePromise);

						String strValidation = getValidationResult(eleResponse);
						// Each related work order overwrites this attribute, so the result of the
						// last processed one is kept.
						eleReturnWO.setAttribute("Validation", strValidation);
					}

					/* Get the status of the work order for add line */
					Document docIngetWOList = XMLUtil.createDocument("WorkOrder");
					Element eleIngetWOList= docIngetWOList.getDocumentElement();
					eleIngetWOList.setAttribute("WorkOrderKey", strWorkOrderKey);

					Document docOutWOList  = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getWorkOrderListForDel.xml","getWorkOrderList", docIngetWOList);

					Element workOrderEle = XMLUtil.getChildElement(docOutWOList.getDocumentElement(),"WorkOrder");
					String strStatus =workOrderEle.getAttribute("Status");

					/*In status 1600, add the work order details once and stop processing the related work orders.*/
					if ("1600".equals(strStatus)) {
						Element eleOutWO = getWorkOrderDetails(aEnvironment, strWorkOrderKey, strExtnDispatchSystemOwnerInd);

						/*Setting DeliveryDate and DeliveryEndDate for dispatch system 'DMS'*/
						if("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd))
						{
							String strDeliveryDate = XPathUtil.getString(eleOutWO,"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
							String strDeliveryEndDate = XPathUtil.getString(eleOutWO,"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
							eleOutWO.setAttribute("DeliveryDate", strDeliveryDate);
							eleOutWO.setAttribute("DeliveryEndDate", strDeliveryEndDate);
						}
						XMLUtil.copyElement(docReturn, eleOutWO, eleReturnWO);
						break;
					}
					Element eleOutWO = getWorkOrderDetails(aEnvironment, strWorkOrderKey, strExtnDispatchSystemOwnerInd);
					/*Setting DeliveryDate and DeliveryEndDate for dispatch system 'DMS'*/
					if("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd))
					{
						String strDeliveryDate = XPathUtil.getString(eleOutWO,"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
						String strDeliveryEndDate = XPathUtil.getString(eleOutWO,"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
						eleOutWO.setAttribute("DeliveryDate", strDeliveryDate);
						eleOutWO.setAttribute("DeliveryEndDate", strDeliveryEndDate);
					}
					XMLUtil.copyElement(docReturn, eleOutWO, eleReturnWO);
				}
			}

		} else {

			/*No related work orders found for the Sterling work order*/
			Element eleOutWO = getWorkOrderDetails(aEnvironment, strWorkOrderKey,strExtnDispatchSystemOwnerInd);
			// Only non-DMS work orders go through setElementForSterlingWO; DMS work orders instead
			// get the delivery dates copied from their first order line.
			if(!"DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)){
				eleOutWO = setElementForSterlingWO(eleOutWO);	
			}else{
				/*Setting DeliveryDate and DeliveryEndDate for dispatch system 'DMS'*/
				String strDeliveryDate = XPathUtil.getString(eleOutWO,"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
				String strDeliveryEndDate = XPathUtil.getString(eleOutWO,"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
				eleOutWO.setAttribute("DeliveryDate", strDeliveryDate);
				eleOutWO.setAttribute("DeliveryEndDate", strDeliveryEndDate);
			}
			XMLUtil.copyElement(docReturn, eleOutWO, eleReturnWO);

			Element elePromise = XMLUtil.createChild(eleReturnWO, "Promise");
			// The work order number is read from the order list, matching the work order whose key
			// was resolved for the added lines.
			String strWorkOrderNo = XPathUtil.getString(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine/WorkOrders/WorkOrder[@WorkOrderKey='"	+ strWorkOrderKey + "']/@WorkOrderNo");

			if (!bolIsMultiValidation) {
				/* The promise response is only fetched when this is not a multi validation */ 
				String strPromiseApptStartDate = null;
				String strPromiseApptEndDate = null;
				if(!YFCCommon.isStringVoid(strExtnDispatchSystemOwnerInd) && strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")) {
					strPromiseApptStartDate = XPathUtil.getString(eleOutWO,"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
					strPromiseApptEndDate = XPathUtil.getString(eleOutWO,"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
				}
				Element eleResponse = getResponse(aEnvironment, strWorkOrderNo,strPromiseApptStartDate,strPromiseApptEndDate);
				XMLUtil.copyElement(docReturn, eleResponse, elePromise);

				String strValidation = getValidationResult(eleResponse);
				eleReturnWO.setAttribute("Validation", strValidation);
			}
		}

		debug("Output XML ::  " + XMLUtil.getXMLString(docReturn));
		debug("Out validateAddLine :: HDWOValidation");

		return docReturn;
	}
	
	public Document processInput(Document docOrderModifyInput, HashMap mapAllValidationTypes, HashMap mapNewLineNumbersAdded, String sCurrentValidationType) throws Exception
	{
		debug("Input to processInput method - sCurrentValidationType: "+sCurrentValidationType);
		debug("Input to processInput method - mapAllValidationTypes: "+mapAllValidationTypes);
		debug("Input to processInput method - mapNewLineNumbersAdded: "+mapNewLineNumbersAdded);
		debug("Input to processInput method - docOrderModifyInput: "+XMLUtil.getXMLString(docOrderModifyInput));
		
		Element eleOrderModifyInput = docOrderModifyInput.getDocumentElement();
		// Every filter below removes lines from this document, and several filters can apply to
		// one validation type.
		Document docOrderModifyInputClone = XMLUtil.getDocumentForElement(eleOrderModifyInput);
		
		if("AddLine".equalsIgnoreCase(sCurrentValidationType)){
			/*if the current validation type is AddLine, remove those DS lines which are not newly added*/
			NodeList nlOrderLine = XPathUtil.getXpathNodeList(docOrderModifyInputClone, "//Order/OrderLines/OrderLine[@ItemGroupCode='DS']");
			int iOrderLineCount = nlOrderLine.getLength();
			for(int i = 0;i<iOrderLineCount;i++){
				Element eleOrderLine = (Element) nlOrderLine.item(i);
				Element eleExtnOrderLine = XMLUtil.getChildElement(eleOrderLine, "Extn");
				String sExtnHostOLRef = eleExtnOrderLine.getAttribute("ExtnHostOrderLineReference");
				// The new lines are matched on ExtnHostOrderLineReference against the keys of
				// mapNewLineNumbersAdded.
				if(!mapNewLineNumbersAdded.containsKey(sExtnHostOLRef)){
					eleOrderLine.getParentNode().removeChild(eleOrderLine);
				}
			}
		}
		// Lines without a host reference have not reached the host system yet, so every type
		// except AddLine drops them.
		if(!"AddLine".equalsIgnoreCase(sCurrentValidationType)){
			/*if the current validation type is not AddLine then remove those lines which have no
			 * ExtnHostOrderLineReference*/
			NodeList nlOrderLineList = XPathUtil.getXpathNodeList(docOrderModifyInputClone, "//Order/OrderLines/OrderLine");
			int iOLCount = nlOrderLineList.getLength();
			for(int i = 0;i<iOLCount;i++){
				Element eleOrderLine = (Element) nlOrderLineList.item(i);
				String sExtnHostOLRef = XPathUtil.getString(eleOrderLine, "Extn/@ExtnHostOrderLineReference");
				if(YFCCommon.isStringVoid(sExtnHostOLRef)){
					eleOrderLine.getParentNode().removeChild(eleOrderLine);
				}
			}
		}
		// The type name is compared as spelled here, so a caller must pass AtrributeUpdate. Under
		// the XPath != rule a line without an ItemGroupCode attribute does not match and is kept.
		if("AtrributeUpdate".equalsIgnoreCase(sCurrentValidationType)){
			/*If the current validation type is AtrributeUpdate, remove all lines whose ItemGroupCode is not DS*/
			NodeList nlOrderLine = XPathUtil.getXpathNodeList(docOrderModifyInputClone, "//Order/OrderLines/OrderLine[@ItemGroupCode!='DS']");
			int iOrderLineCount = nlOrderLine.getLength();
			for(int i = 0;i<iOrderLineCount;i++){
				Element eleOrderLine = (Element) nlOrderLine.item(i);
				eleOrderLine.getParentNode().removeChild(eleOrderLine);
			}
		}
		if("AccessorialAttributeUpdate".equalsIgnoreCase(sCurrentValidationType)){
			/*remove those lines which are newly added*/
			/*remove those lines which don't have line charges*/
			NodeList nlOrderLine = XPathUtil.getXpathNodeList(docOrderModifyInputClone, "//Order/OrderLines/OrderLine");
			int iOrderLineCount = nlOrderLine.getLength();
			for(int i = 0;i<iOrderLineCount;i++){
				Element eleOrderLine = (Element) nlOrderLine.item(i);
				String sExtnHostOLRef = XPathUtil.getString(eleOrderLine, "Extn/@ExtnHostOrderLineReference");
				// A null or empty map removes no lines here, so all lines go on to the charge
				// check.
				if(!YFCCommon.isVoid(mapNewLineNumbersAdded) && mapNewLineNumbersAdded.containsKey(sExtnHostOLRef)){
					eleOrderLine.getParentNode().removeChild(eleOrderLine);
					continue;
				}
				Element eleLineCharges = XMLUtil.getChildElement(eleOrderLine, "LineCharges");
				// A LineCharges element counts as present when it has any child node, including a
				// whitespace text node.
				if(YFCCommon.isVoid(eleLineCharges)||!eleLineCharges.hasChildNodes()){
					eleOrderLine.getParentNode().removeChild(eleOrderLine);
				}
			}
		}
		if("Cancel".equalsIgnoreCase(sCurrentValidationType)){
			/*remove those lines which are newly added*/
			NodeList nlOrderLine = XPathUtil.getXpathNodeList(docOrderModifyInputClone, "//Order/OrderLines/OrderLine");
			int iOrderLineCount = nlOrderLine.getLength();
			for(int i = 0;i<iOrderLineCount;i++){
				Element eleOrderLine = (Element) nlOrderLine.item(i);
				String sExtnHostOLRef = XPathUtil.getString(eleOrderLine, "Extn/@ExtnHostOrderLineReference");
				// Cancel keeps only lines that already existed; new lines cannot be cancelled in
				// the same request.
				if(!YFCCommon.isVoid(mapNewLineNumbersAdded) && mapNewLineNumbersAdded.containsKey(sExtnHostOLRef)){
					eleOrderLine.getParentNode().removeChild(eleOrderLine);
				}
			}
		}
		if(!"Cancel".equalsIgnoreCase(sCurrentValidationType)){
			/*if the current validation type is not Cancel, remove the non PROD lines
			 * having value(ExtnQuantityToCancel)>0*/
			NodeList nlOrderLine = XPathUtil.getXpathNodeList(docOrderModifyInputClone, "//Order/OrderLines/OrderLine[@ItemGroupCode!='PROD']");
			int iOrderLineCount = nlOrderLine.getLength();
			for(int i = 0;i<iOrderLineCount;i++){
				Element eleOrderLine = (Element) nlOrderLine.item(i);
				String sExtnQtyToCancel = XPathUtil.getString(eleOrderLine, "Extn/@ExtnQuantityToCancel"); 
				// For example, ExtnQuantityToCancel "2" removes the line and "0" keeps it. A
				// non-numeric value makes Double.valueOf throw NumberFormatException.
				if(!YFCCommon.isStringVoid(sExtnQtyToCancel) && Double.valueOf(sExtnQtyToCancel) >0.0 ){
					eleOrderLine.getParentNode().removeChild(eleOrderLine);
				}
			}
		}
		debug("Output from processInput method - docOrderModifyInputClone: "+XMLUtil.getXMLString(docOrderModifyInputClone));
		
		return docOrderModifyInputClone;
	}
}
