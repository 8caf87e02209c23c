package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.HDTranslateItemUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds the sourcing input for a work order and, for DMS owners, adds delivery lines for each
 * promise line. It then reprepares the order lines and returns the getPossibleSchedules output.
 */
public class HDWorkOrderValidation extends HDBaseCustomAPI {

	/*******************************************************************************************************
	 * Purpose: Invokes the HDCreateInputForSourcing service to build the sourcing input for the work order.
	            If the DispatchSystemOwnerInd is DMS it is set in the env, delivery lines are added for
	                the promise lines and the sourcing input is built again.
	            CheckCapacity, ExtnIsValidation, DeliveryLineSourcingRequired and the sourcing attributes
	                are copied from the input. For DMS, CheckCapacity defaults to Y and ExtnReqDeliveryDate
	                defaults to the Promised Appointment Start date; otherwise an empty CheckCapacity becomes N.
	            The order lines are then prepared for resourcing and getPossibleSchedules is invoked.
	   @param aEnvironment,aInputDoc
	   @return Document output of getPossibleSchedules
	                                       
	 *******************************************************************************************************/

	public Document createInputForSourcing(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {

		debug("In createInputForSourcing :: HDCreateInputForSourcingAPI");
		debug("Input XML :: " + XMLUtil.getXMLString(aInputDoc));
		/**
		 * ************** Start ****************** Variable Declaration
		 * ***********************************
		 */
		Element eleaInputDoc = aInputDoc.getDocumentElement();
		// The transaction is marked rollback-only before any change is made, so the changeOrder
		// and service calls below shape data for this call's reads only and are undone when the
		// transaction ends. It is set again before the second set of changes.
		aEnvironment.setRollbackOnly(true);
		
		// attributes from input XML to be appended in final XML

		String checkCapacity = eleaInputDoc.getAttribute("CheckCapacity");
		String ReqStartDate = eleaInputDoc.getAttribute("ReqStartDate");
		String ReqEndDate = eleaInputDoc.getAttribute("ReqEndDate");
		// The input root must have an Extn child, or reading its attributes throws.
		Element eleExtnaInputDoc = XMLUtil.getChildElement(eleaInputDoc,"Extn");
		
		String strExtnReSourceLevel = eleExtnaInputDoc.getAttribute("ExtnReSourceLevel");
		// A missing attribute reads as an empty string, so the transaction object is set even when
		// no level was sent.
		if(strExtnReSourceLevel != null){
		aEnvironment.setTxnObject("ExtnReSourceLevel",strExtnReSourceLevel);
		}
		
		String strDeliveryLineSourcingRequired = eleExtnaInputDoc
				.getAttribute("DeliveryLineSourcingRequired");
		String strExtnIsValidation = eleExtnaInputDoc
				.getAttribute("ExtnIsValidation");
		String strExtnVehicleTypeCode = eleExtnaInputDoc
				.getAttribute("ExtnVehicleTypeCode");
		String strExtnLevelOfService = eleExtnaInputDoc.getAttribute("ExtnLevelOfService");
		String strExtnServiceTime = eleExtnaInputDoc.getAttribute("ExtnServiceTime");
		Element eleOutAppt = (Element) XPathUtil.getXpathNode(aInputDoc,
				"//Promise/WorkOrderAppointments/WorkOrderAppointment");
		String strPromisedApptStartDate = null;
		String strPromisedApptEndDate = null;
		
		if(!YFCCommon.isVoid(eleOutAppt)){
			strPromisedApptStartDate = eleOutAppt.getAttribute("PromisedApptStartDate");
			strPromisedApptEndDate = eleOutAppt.getAttribute("PromisedApptEndDate");
		}
		
		
		Element elePersonInfo = XMLUtil.getChildElement(eleaInputDoc,
				"PersonInfo");
		/**
		 * ****************** End *****************************End Variable
		 * Declaration***********************************
		 */
		Document workOrderDoc = CommonUtil.invokeService(aEnvironment,
				"HDCreateInputForSourcing", aInputDoc);
		debug("workOrderDoc :: " + XMLUtil.getXMLString(workOrderDoc));
		
		String strExtnDispatchSystemOwnerInd = XPathUtil.getString(
				workOrderDoc.getDocumentElement(),
				"//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
		
		debug("strExtnDispatchSystemOwnerInd :: "
				+ strExtnDispatchSystemOwnerInd);

		// Only DMS owners get delivery lines added and the appointment and fallback defaults
		// applied. The owner is also stored in the transaction.
		if("DMS".equals(strExtnDispatchSystemOwnerInd)){
			aEnvironment.setTxnObject("ExtnDispatchSystemOwnerInd", strExtnDispatchSystemOwnerInd);

			Element elePromiseLine = (Element) XPathUtil.getXpathNode(
					aInputDoc, "//Promise/PromiseLines/PromiseLine");
			if(elePromiseLine != null){
			Element eleWorkOrderDoc = workOrderDoc.getDocumentElement();
			String strWorkOrderNo = XPathUtil.getString(eleWorkOrderDoc,
					"//WorkOrder/@WorkOrderNo");
			String strWorkOrderKey = XPathUtil.getString(eleWorkOrderDoc,
					"//WorkOrder/@WorkOrderKey");
			String orderHeaderKey = XPathUtil.getString(eleWorkOrderDoc,
					"//WorkOrder/Order/@OrderHeaderKey");
			
			// Prepare input doc -- docInOrderModify
			Document docInOrderModify = XMLUtil.createDocument("Order");
			Element eledocInOrderModify = docInOrderModify
					.getDocumentElement();
			eledocInOrderModify.setAttribute("Override", "Y");
			eledocInOrderModify.setAttribute(
					"OrderHeaderKey",
					XPathUtil.getString(eleWorkOrderDoc,
							"//WorkOrder/Order/@OrderHeaderKey"));

			Element eleOrderLines = XMLUtil.createChild(eledocInOrderModify,
					"OrderLines");

			NodeList woProdList = XPathUtil
					.getXpathNodeList(
							workOrderDoc,
							"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
			int woProdLength = woProdList.getLength();
			for (int i = 0; i < woProdLength; i++) {
				Element eleOrderLine = XMLUtil.getChildElement(
						(Element) woProdList.item(i), "OrderLine");
				XMLUtil.importElement(eleOrderLines, eleOrderLine);
			}

			NodeList woServiceList = XPathUtil
					.getXpathNodeList(
							workOrderDoc,
							"//WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine");
			int woServiceLength = woServiceList.getLength();
			for (int i = 0; i < woServiceLength; i++) {
				Element eleOrderLine = XMLUtil.getChildElement(
						(Element) woServiceList.item(i), "OrderLine");
				XMLUtil.importElement(eleOrderLines, eleOrderLine);
			}

			// Store count of existing product service assocs
			int extstingProductServiceAssocCount = 0;

			Element eleProductServiceAssocs = XMLUtil.createChild(
					eledocInOrderModify, "ProductServiceAssocs");
			// Each existing product line is tied to the first service line's key, since getString
			// returns only the first match. The count therefore equals the number of existing
			// deliveries.
			for (int i = 0; i < woProdLength; i++) {
				Element eleProductServiceAssoc = XMLUtil.createChild(
						eleProductServiceAssocs, "ProductServiceAssoc");

				Element eleProductLine = XMLUtil.createChild(
						eleProductServiceAssoc, "ProductLine");
				eleProductLine.setAttribute("OrderLineKey", XPathUtil
						.getString(woProdList.item(i), "OrderLine/@OrderLineKey"));

				Element eleServiceLine = XMLUtil.createChild(
						eleProductServiceAssoc, "ServiceLine");
				eleServiceLine
						.setAttribute(
								"OrderLineKey",
								XPathUtil
										.getString(
												eleWorkOrderDoc,
												"//WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/@OrderLineKey"));

				// Passed on as the number of associations that existed before the new delivery
				// lines were added.
				extstingProductServiceAssocCount++;
			}

			debug("extstingProductServiceAssocCount :: " + Integer.toString(extstingProductServiceAssocCount));
			
			
			Document babyMamaItemsDoc = XMLUtil.createDocument("Items");
			Document aliasDoc = XMLUtil.createDocument("Alias");
			String extnItemTypeStr = null;
			Element originalTranslatedEle = null;
			// Add a new delivery line and its service association for each promise line
			NodeList promiseLineList = XPathUtil
					.getXpathNodeList(aInputDoc,
							"//Promise/PromiseLines/PromiseLine");
			// New delivery lines are numbered from 10001 upward. The counter is incremented before
			// use, so two promise lines get 10001 and 10002, each with SubLineNo 1.
			int primeLineNo = 10000;
			HashMap hmItemIDCombination = new HashMap();
			int promiseLineLength = promiseLineList.getLength();
			for(int count=0;count<promiseLineLength;count++){
				Element promiseLineElement = (Element) promiseLineList.item(count);
				String strProdExtnSKUCode = promiseLineElement.getAttribute("ItemID");
				Element promiseLineExtnElement = XMLUtil.getChildElement(promiseLineElement, "Extn");
				String strExtnFulfillmentAssignmentFinal = promiseLineExtnElement.getAttribute("ExtnFulfillmentAssignmentFinal");

				Element eleProductServiceAssoc = XMLUtil.createChild(
						eleProductServiceAssocs, "ProductServiceAssoc");
				eleProductServiceAssoc.setAttribute("Action", "CREATE");

				Element eleProductLine = XMLUtil.createChild(
						eleProductServiceAssoc, "ProductLine");
				primeLineNo++;
				// The new line has no OrderLineKey yet, so this association points to it through
				// the same PrimeLineNo and SubLineNo that the new order line carries.
				eleProductLine.setAttribute("PrimeLineNo", Integer.toString(primeLineNo));
				eleProductLine.setAttribute("SubLineNo", "1");				

				Element eleServiceLine = XMLUtil.createChild(
						eleProductServiceAssoc, "ServiceLine");
				eleServiceLine
						.setAttribute(
								"OrderLineKey",
								XPathUtil
										.getString(
												eleWorkOrderDoc,
												"//WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/@OrderLineKey"));

				// This always selects the first delivery's OrderLine as the template for each new
				// line. At least one WorkOrderProdDelivery must exist, or the next line fails with
				// a NullPointerException.
				Element eleNewOrderLine = (Element) XPathUtil.getXpathNode(
						workOrderDoc,
						"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine");
				// Without the key, changeOrder would treat this as the existing line rather than a
				// new one numbered by PrimeLineNo and SubLineNo.
				eleNewOrderLine.removeAttribute("OrderLineKey");
				eleNewOrderLine.setAttribute("PrimeLineNo", Integer.toString(primeLineNo));
				eleNewOrderLine.setAttribute("SubLineNo", "1");
				eleNewOrderLine.setAttribute("OrderedQty", promiseLineElement.getAttribute("RequiredQty"));
				
				Element eleOrderLineExtn = XMLUtil.getChildElement(eleNewOrderLine, "Extn");
				eleOrderLineExtn.setAttribute("ExtnSKUCode", strProdExtnSKUCode);
				eleOrderLineExtn.setAttribute("ExtnFulfillmentAssignmentFinal", strExtnFulfillmentAssignmentFinal);
				
				    // Create input to alias translation API

					Document translateInDoc = XMLUtil.createDocument("BarCode");
					Element promiseLineEle = (Element) promiseLineList.item(count);
					NodeList extnList = promiseLineEle
							.getElementsByTagName("Extn");
					
					// Every promise line needs an Extn element. Otherwise the request fails with
					// EXTN_10061 and the item ID.
					if (extnList == null || extnList.getLength() <= 0) {
						YFSException exception = HDSourcingUtil.createException(
								"EXTN_10061",
								"Extn Element is not available in Promise Line Input with Item ID: "
										+ promiseLineEle
												.getAttribute("ItemID"));
						throw exception;
					}

					// Only the first Extn descendant is used. ExtnSKU is set from ItemID before
					// the translation input is built from it.
					Element extn = (Element) extnList.item(0);
					extnItemTypeStr = extn.getAttribute("ExtnItemType");
					
					extn.setAttribute("ExtnSKU",
							promiseLineEle.getAttribute("ItemID"));
					
					HDTranslateItemUtil.formInputForTranslateBarCode(translateInDoc, promiseLineEle,
							extnItemTypeStr);
					String originalItemIDStr = promiseLineEle.getAttribute("ItemID");
					debug("Origianl Item : " + originalItemIDStr);
					String originalUOM = promiseLineEle.getAttribute("UnitOfMeasure");
					debug("Origianl UOM : " + originalUOM);
					originalTranslatedEle = babyMamaItemsDoc.createElement("OriginalTranslatedItem");
					originalTranslatedEle.setAttribute(
							HDConstants.ORIGINAL_ITEM_ID,
							originalItemIDStr);
					originalTranslatedEle.setAttribute(
							HDConstants.ORIGINAL_UOM, originalUOM);
					babyMamaItemsDoc
							.getDocumentElement()
							.appendChild(originalTranslatedEle);
					  HDTranslateItemUtil.calltranslatebarCode(translateInDoc, aliasDoc,
								originalTranslatedEle, promiseLineEle, aEnvironment);
					System.out.println("aliasDoc "+XMLUtil.getXMLString(aliasDoc));
				//Create new order line element for Delivery line
				
				Element eleItem = XMLUtil.createChild(eleNewOrderLine, "Item");
				eleItem.setAttribute("ItemID", promiseLineElement.getAttribute("ItemID"));
				eleItem.setAttribute("ProductClass", promiseLineElement.getAttribute("ProductClass"));
				eleItem.setAttribute("UnitOfMeasure", promiseLineElement.getAttribute("UnitOfMeasure"));
				
				// The key and the value are both the promise line ItemID. Repeated item IDs keep a
				// single entry.
				hmItemIDCombination.put(strProdExtnSKUCode,promiseLineElement.getAttribute("ItemID"));
				XMLUtil.importElement(eleOrderLines, eleNewOrderLine);
			}

			debug("docInOrderModify :: " + XMLUtil.getXMLString(docInOrderModify));
			CommonUtil.invokeAPI(aEnvironment, "changeOrder", docInOrderModify);
			Document getOrderListDoc = XMLUtil.createDocument("Order");
			getOrderListDoc.getDocumentElement().setAttribute("OrderHeaderKey", orderHeaderKey);
			Document docOutGetOrderDetails = CommonUtil.invokeAPI(aEnvironment, 
					"getOrderDetails",getOrderListDoc);
			
			Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
			eleInGetCustomWOList.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);
			
			Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
			Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
			
			// When a related custom work order exists, the new lines go to it. Otherwise they go
			// to this work order by its WorkOrderKey.
			if(null !=eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes()){
				Element eleOutGetCustomWO = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
				String strSterlingWOKey = eleOutGetCustomWO.getAttribute("SterlingWOKey"); 
				Element eleProdDel = (Element) XPathUtil
						.getXpathNode(
								docOutGetCustomWOList,
								"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel");
					String strOrderHeaderKey = null;
					String strServiceLineNo = null;
					if(null !=eleProdDel){
					strOrderHeaderKey = eleProdDel.getAttribute("OrderHeaderKey");
					strServiceLineNo = eleProdDel.getAttribute("ServiceLineNo");
					}
					addLinesToCustomWO(aEnvironment,docOutGetOrderDetails,docOutGetCustomWOList,strWorkOrderNo,strSterlingWOKey,strOrderHeaderKey,strServiceLineNo,extstingProductServiceAssocCount,hmItemIDCombination);
			}else{
				addLinesToWO(aEnvironment,docOutGetOrderDetails,strWorkOrderKey,extstingProductServiceAssocCount,hmItemIDCombination);
				
			}
			// Sourcing input is rebuilt so that the work order document includes the delivery
			// lines just added.
			workOrderDoc = CommonUtil.invokeService(aEnvironment,
					"HDCreateInputForSourcing", aInputDoc);
			}if (workOrderDoc != null) {
				debug("workOrderDoc :: " + XMLUtil.getXMLString(workOrderDoc));
				
				Element eleoutputDoc = workOrderDoc.getDocumentElement();

				// overriding default value of DeliverLineSourcingRequired, CheckCapacity
				if(null != checkCapacity && !checkCapacity.isEmpty()){
				eleoutputDoc.setAttribute("CheckCapacity", checkCapacity);
				}else{
					eleoutputDoc.setAttribute("CheckCapacity","Y");	
				}

				// Promised appointment dates win only when both start and end are non-empty.
				// ReqStartDate and ReqEndDate are used only when both of them are non-empty. When
				// neither pair is complete, the dates from the sourcing output stay unchanged.
				if(strPromisedApptStartDate != null && !strPromisedApptStartDate.isEmpty() 
						&& strPromisedApptEndDate != null && !strPromisedApptEndDate.isEmpty()){

					eleoutputDoc.setAttribute("ExtnReqDeliveryDate",strPromisedApptStartDate);

					eleoutputDoc.setAttribute("ReqStartDate",
							strPromisedApptStartDate);
					eleoutputDoc.setAttribute("ReqEndDate", strPromisedApptEndDate);



				}
				else if (ReqStartDate != null && !ReqStartDate.isEmpty() && ReqEndDate != null && !ReqEndDate.isEmpty()){

					eleoutputDoc.setAttribute("ExtnReqDeliveryDate",ReqStartDate);

					eleoutputDoc.setAttribute("ReqStartDate",ReqStartDate);
					eleoutputDoc.setAttribute("ReqEndDate", ReqEndDate);

				}

				// Add Delivery Line specific input parameters

				eleoutputDoc.setAttribute("ExtnIsValidation", strExtnIsValidation);
				eleoutputDoc.setAttribute("DeliveryLineSourcingRequired",strDeliveryLineSourcingRequired);
				Element eleExtnoutputDoc = XMLUtil.getChildElement(eleoutputDoc,"Extn");
				if(null != strExtnVehicleTypeCode && !strExtnVehicleTypeCode.isEmpty()){
				eleExtnoutputDoc.setAttribute("ExtnVehicleTypeCode", strExtnVehicleTypeCode);
				eleoutputDoc.setAttribute("ExtnIsInputWithSourcingAttrs","Y");
				}
				else{
					// Falls back to the work order's vehicle type code.
					// ExtnIsInputWithSourcingAttrs is set to Y in both branches.
					strExtnVehicleTypeCode = XPathUtil.getString(workOrderDoc.getDocumentElement(), "//WorkOrder/Extn/@ExtnVehicleTypeCode");
					eleExtnoutputDoc.setAttribute("ExtnVehicleTypeCode",strExtnVehicleTypeCode);
					eleoutputDoc.setAttribute("ExtnIsInputWithSourcingAttrs", "Y");
				}

				if (null != strExtnLevelOfService && !strExtnLevelOfService.isEmpty()) {

					eleExtnoutputDoc.setAttribute("ExtnLevelOfService",strExtnLevelOfService);

					eleoutputDoc.setAttribute("ExtnIsInputWithSourcingAttrs",
							"Y");
				}

				else {
					
					// Falls back to the work order's level of service, and sets it only when that
					// value is non-empty.
					strExtnVehicleTypeCode = XPathUtil.getString(workOrderDoc.getDocumentElement(), "//WorkOrder/Extn/@ExtnLevelOfService");
					
					if(strExtnVehicleTypeCode!=null && !strExtnVehicleTypeCode.equals("")){
						eleExtnoutputDoc.setAttribute("ExtnLevelOfService",strExtnVehicleTypeCode);
						eleoutputDoc.setAttribute("ExtnIsInputWithSourcingAttrs", "Y");
					}
					
				}
				if(null != strExtnServiceTime && !strExtnServiceTime.isEmpty()){
					eleExtnoutputDoc.setAttribute("ExtnServiceTime", strExtnServiceTime);
				}else{
					// Falls back to the work order's total delivery service time, even when that
					// value is empty.
					strExtnServiceTime = XPathUtil.getString(workOrderDoc.getDocumentElement(), "//WorkOrder/Extn/@ExtnTotalDeliveryServiceTime");
					eleExtnoutputDoc.setAttribute("ExtnServiceTime",strExtnServiceTime);	
				}

				Element elePersonInfoOut = XMLUtil.getChildElement(eleoutputDoc,"PersonInfo");

				if(elePersonInfoOut!=null){
					
					if(elePersonInfo!=null){
						if(workOrderDoc!=null){
							XMLUtil.copyElement(workOrderDoc, elePersonInfo, elePersonInfoOut);
						}
					}
				}
			}

		}
			else{
				if (workOrderDoc != null) {
					debug("workOrderDoc :: " + XMLUtil.getXMLString(workOrderDoc));
					Element eleoutputDoc = workOrderDoc.getDocumentElement();

					// overriding default value of DeliverLineSourcingRequired, CheckCapacity
					if(checkCapacity!= null && checkCapacity.isEmpty()){	
						
					checkCapacity = "N";
					}
					
					eleoutputDoc.setAttribute("CheckCapacity", checkCapacity);
					
					// Add Delivery Line specific input parameters

					eleoutputDoc.setAttribute("ExtnIsValidation", strExtnIsValidation);
					eleoutputDoc.setAttribute("DeliveryLineSourcingRequired",strDeliveryLineSourcingRequired);
					Element eleExtnoutputDoc = XMLUtil.getChildElement(eleoutputDoc,"Extn");
					
					if(null != strExtnVehicleTypeCode && !strExtnVehicleTypeCode.isEmpty()){
					eleExtnoutputDoc.setAttribute("ExtnVehicleTypeCode", strExtnVehicleTypeCode);
					eleoutputDoc.setAttribute("ExtnIsInputWithSourcingAttrs","Y");
					}

					if (null != strExtnLevelOfService && !strExtnLevelOfService.isEmpty()) {

						eleExtnoutputDoc.setAttribute("ExtnLevelOfService",strExtnLevelOfService);

						eleoutputDoc.setAttribute("ExtnIsInputWithSourcingAttrs",
								"Y");
					}

					
				}
				
				
			}
			if (workOrderDoc != null) {
				debug("Output XML :: " + XMLUtil.getXMLString(workOrderDoc));
			}
			
			debug("Out createInputForSourcing :: HDCreateInputForSourcingAPI");

		// workOrderDoc must be non-null here. Both branches above leave it unchanged when it is
		// null, and this line then throws.
		Element inputEle = workOrderDoc.getDocumentElement();
		aEnvironment.setRollbackOnly(true);
		// prepare input to change order 
		
		YFCDocument orderDoc = YFCDocument.createDocument("Order");
		YFCElement orderEle = orderDoc.getDocumentElement();
		// The owner indicator is read from the input's /WorkOrder/Extn, not from the sourcing
		// output. DMS work orders get DMS as sourcing classification, and all others get the
		// vehicle type code.
		Element eleExtnForWO = (Element)XPathUtil.getNodeUsingCachedXPath(aInputDoc, "/WorkOrder/Extn");
		String strExtnDeliverySystem = XMLUtil.getAttribute(eleExtnForWO, "ExtnDispatchSystemOwnerInd");
		// Prepare changeOrder doc for modifying PROD lines - Sourcing classification
		YFCDocument changeProdLinesDoc = YFCDocument.createDocument("Order");
		YFCElement changeProdLinesEle = changeProdLinesDoc.getDocumentElement();
		YFCElement changeOrderLinesEle = changeProdLinesEle.createChild("OrderLines");
		String orderHeaderKey = XPathUtil.getString(inputEle, "/WorkOrder/Order/@OrderHeaderKey");
		String entCode = XPathUtil
				.getString(inputEle,
						"/WorkOrder/@EnterpriseCode");
		String hostOrderRef = XPathUtil
				.getString(
						inputEle,
						"/WorkOrder/Order/Extn/@ExtnHostOrderReference");
		
		changeProdLinesEle.setAttribute("OrderHeaderKey",XPathUtil.getString(inputEle,"/WorkOrder/Order/@OrderHeaderKey"));
		if("DMS".equals(strExtnDeliverySystem)){
			changeProdLinesEle.setAttribute("SourcingClassification", "DMS");
		}else{
		changeProdLinesEle.setAttribute("SourcingClassification", XPathUtil.getString(inputEle,"/WorkOrder/Extn/@ExtnVehicleTypeCode"));
		}
		
		changeProdLinesEle.setAttribute("Override", "Y");
		
		orderEle.setAttribute("Override", "Y");
		orderEle.setAttribute("SelectMethod", "WAIT");
		orderEle.setAttribute("OrderHeaderKey", XPathUtil.getString(inputEle,"/WorkOrder/Order/@OrderHeaderKey"));
		YFCElement orderLinesEle = orderEle.createChild("OrderLines");
		YFCElement orderLineEle = orderLinesEle.createChild("OrderLine");
		orderLineEle.setAttribute("OrderLineKey", XPathUtil.getString(inputEle,
				"/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/@OrderLineKey"));
		// A zero quantity on the first service line is what the later changeOrder uses to delete
		// the delivery service line.
		orderLineEle.setAttribute("OrderedQty", "0");

		NodeList woProdList = XPathUtil.getXpathNodeList(aInputDoc,
				"/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
		int len = woProdList.getLength();
		for (int i=0;i<len;i++) {
			YFCElement changeOrderLineEle = changeOrderLinesEle.createChild("OrderLine");
			changeOrderLineEle.setAttribute("DeliveryMethod", "SHP");
			// The XPath is absolute, so it resolves from the document root, not from this
			// delivery. Every line gets the same work order level of service.
			changeOrderLineEle.setAttribute("FulfillmentType", XPathUtil.getString(woProdList.item(i),
					"/WorkOrder/Extn/@ExtnLevelOfService"));
			// Apply the UOM conversion quantity to the required quantity
			Element woOrderLineEle =XMLUtil.getChildElement((Element)woProdList.item(i),"OrderLine");
			Element woOrderLineExtnEle =XMLUtil.getChildElement(woOrderLineEle,"Extn");
			String strConversionQty = woOrderLineExtnEle.getAttribute("ExtnUOMConvQty");
			double dbUOMConvQty = 0.0;
			if(!YFCCommon.isStringVoid(strConversionQty))
			{
				dbUOMConvQty = Double.parseDouble(strConversionQty);
			}
			
			String strQtyRequired = ((Element)woProdList.item(i)).getAttribute("QuantityRequired");
			double dbQtyRqd = 0.0;
			if(!YFCCommon.isStringVoid(strQtyRequired))
			{
				dbQtyRqd = Double.parseDouble(strQtyRequired);
			}

			// Conversion applies only when both values are positive. QuantityRequired 3 with
			// ExtnUOMConvQty 2.5 gives OrderedQty "7.5". Otherwise the raw QuantityRequired string
			// is sent as is, even when empty. A non-numeric value makes parseDouble throw
			// NumberFormatException.
			if(dbQtyRqd>0.0 && dbUOMConvQty>0.0)
			{
				dbQtyRqd = dbUOMConvQty*dbQtyRqd;
				changeOrderLineEle.setAttribute("OrderedQty", String.valueOf(dbQtyRqd));
			}
			else
			{
				changeOrderLineEle.setAttribute("OrderedQty", strQtyRequired);
			}
			changeOrderLineEle.setAttribute("OrderLineKey", XPathUtil.getString(woProdList.item(i),
					"OrderLine/@OrderLineKey"));
		}
		Document getOrderListDoc = XMLUtil.createDocument("Order");
		getOrderListDoc.getDocumentElement().setAttribute("OrderHeaderKey", orderHeaderKey);
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getOrderListForResourcing.xml","getOrderList",getOrderListDoc);
		Element eleOutGetOrderList = (Element)XPathUtil.getNodeUsingCachedXPath(docOutGetOrderList,"OrderList/Order");
		if (!XMLUtil.isVoid(eleOutGetOrderList)) {
			// A recall lock hold in status 1100 is resolved to 1300 before the lines are changed.
			Element eleOrderHoldType = (Element)XPathUtil.getNodeUsingCachedXPath(XMLUtil.getDocumentForElement(eleOutGetOrderList), "Order/OrderHoldTypes/OrderHoldType[@HoldType = 'ORDER_RECALL_LOCK'][@Status = '1100']");
			if (null != eleOrderHoldType) {
				HDConfirmWorkOrder hdConfirmWorkOrder = new HDConfirmWorkOrder();
				hdConfirmWorkOrder.invokechangeOrderAPIforHoldResolve(aEnvironment, entCode,"0001",hostOrderRef,"ORDER_RECALL_LOCK","1300");
			}
		}

		YFCDocument releatedWODoc = YFCDocument.createDocument("HDRelatedWorkOrder"); 
		YFCElement releatedWODocEle = releatedWODoc.getDocumentElement();
		releatedWODocEle.setAttribute("RelatedWorkOrderNo", XPathUtil.getString(inputEle,"/WorkOrder/@WorkOrderNo"));
		Document releatedWOOutDoc = CommonUtil.invokeService(aEnvironment,"HDGetCustomWOList",releatedWODoc.getDocument());
		String sterlingWOKey = null;
		// The related custom work order's SterlingWOKey is preferred. This work order's own key is
		// used only when the custom list is empty.
		if (releatedWOOutDoc.getDocumentElement().hasChildNodes()) {
			sterlingWOKey = XPathUtil.getString(releatedWOOutDoc,"/HDRelatedWorkOrderList/HDRelatedWorkOrder/@SterlingWOKey");
		}else{
			sterlingWOKey =XPathUtil.getString(inputEle,"/WorkOrder/@WorkOrderKey");
		}
		
		YFCDocument getShipListDoc = YFCDocument.createDocument("Shipment");
		YFCElement getShipListDocEle = getShipListDoc.getDocumentElement();
		getShipListDocEle.setAttribute("WorkOrderKey",sterlingWOKey);
		
		debug("Input to changeOrder to delete DS lines: "+XMLUtil.getXMLString(getShipListDoc.getDocument()));
		// Cancel the shipments and delete the service line unless this is a validation request with delivery line sourcing
		if(null!=strExtnIsValidation && strExtnIsValidation.length()>0 && strExtnIsValidation.equals("Y") && null!=strDeliveryLineSourcingRequired && strDeliveryLineSourcingRequired.length()>0 && strDeliveryLineSourcingRequired.equals("Y")){
			
		}else{
		Document getShipmentListOutDoc = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getShipmentListForOrder_Recall.xml","getShipmentList", getShipListDoc.getDocument());
		CommonUtil.invokeService(aEnvironment,"HDCancelShipments", getShipmentListOutDoc);
		
		debug("Input to changeOrder to delete DS lines: "+XMLUtil.getXMLString(orderDoc.getDocument()));
		CommonUtil.invokeAPI(aEnvironment, "changeOrder",orderDoc.getDocument());
		}

		debug("Input to changeOrder to change PROD lines: "+XMLUtil.getXMLString(changeProdLinesDoc.getDocument()));
		
		Document changeOrdWithSrcCtrlDoc = changeProdLinesDoc.getDocument();
		changeOrdWithSrcCtrlDoc.getDocumentElement().setAttribute("SelectMethod", "WAIT");
		// Lines are unscheduled before the sourcing classification and quantities change, so the
		// later schedule lookup starts from unscheduled lines.
		unScheduleOrderLine(aEnvironment,docOutGetOrderList);
		CommonUtil.invokeAPI(aEnvironment, "changeOrder",changeOrdWithSrcCtrlDoc);
		//Prepare input for HDPrepareInputForGetPossibleSchedule
		debug("Input to HDPrepareInputForGetPossibleSchedule XSL: "+XMLUtil.getXMLString(workOrderDoc));
		Document getPossibleInput = CommonUtil.invokeService(aEnvironment,"HDPrepareInputForGetPossibleSchedule", workOrderDoc);
		
		debug("getPossbileSchedule: "+XMLUtil.getXMLString(getPossibleInput));
		
		// The prepared input must carry an Extn child. Its ExtnOrderHeaderKey becomes the root
		// OrderHeaderKey.
		getPossibleInput.getDocumentElement().setAttribute("OrderHeaderKey",XMLUtil.getChildElement(getPossibleInput.getDocumentElement(), "Extn").getAttribute("ExtnOrderHeaderKey"));
		
		// This transaction object is set before getPossibleSchedules so that it is in place during
		// that call.
		aEnvironment.setTxnObject("ExtnInvokExternalAvailabilityCheck", "Y");
		
		NodeList promiseLineList = XPathUtil.getNodeList(
				getPossibleInput, "//PromiseLine");
		int countlen = promiseLineList.getLength();
		Document translateInDoc = null;
		String extnItemTypeStr = null;
		Element originalTranslatedEle = null;
		Document babyMamaItemsDoc = XMLUtil.createDocument("Items");
		Document aliasDoc = XMLUtil.createDocument("Alias");
		 HashMap skuDetails = new HashMap();
		for(int count=0;count<countlen;count++){
			// Create input to alias translation API

			translateInDoc = XMLUtil.createDocument("BarCode");
			Element promiseLineEle = (Element) promiseLineList.item(count);
			NodeList extnList = promiseLineEle
					.getElementsByTagName("Extn");
			if (extnList == null || extnList.getLength() <= 0) {
				YFSException exception = HDSourcingUtil.createException(
						"EXTN_10061",
						"Extn Element is not available in Promise Line Input with Item ID: "
								+ promiseLineEle
										.getAttribute("ItemID"));
				throw exception;
			}
			Element extn = (Element) extnList.item(0);
			extnItemTypeStr = extn.getAttribute("ExtnItemType");
			extn.setAttribute("ExtnSKU",
					promiseLineEle.getAttribute("ItemID"));

			formInputForTranslateBarCode(translateInDoc, promiseLineEle,
					extnItemTypeStr);
			
			String originalItemIDStr = promiseLineEle
					.getAttribute("ItemID");
			debug("Origianl Item : " + originalItemIDStr);
			String originalUOM = promiseLineEle
					.getAttribute("UnitOfMeasure");
			debug("Origianl UOM : " + originalUOM);

			originalTranslatedEle = babyMamaItemsDoc
					.createElement("OriginalTranslatedItem");
			originalTranslatedEle.setAttribute(
					HDConstants.ORIGINAL_ITEM_ID,
					originalItemIDStr);
			originalTranslatedEle.setAttribute(
					HDConstants.ORIGINAL_UOM, originalUOM);
			babyMamaItemsDoc
					.getDocumentElement()
					.appendChild(originalTranslatedEle);
			// even the translated item id will be stored in the
			// originalTranslatedEle

			// Call Translation API
			
			debug("Input tocalltranslatebarCode method in HDProcessInquiry : "+XMLUtil.getXMLString(translateInDoc));
			debug("aliasDoc : "+ XMLUtil.getXMLString(translateInDoc));
			debug("originalTranslatedEle : "+ originalTranslatedEle);
			debug("promiseLineEle : "+ promiseLineEle);
			
			calltranslatebarCode(translateInDoc, aliasDoc,
					originalTranslatedEle, promiseLineEle, aEnvironment);
			
			// Use the component item ID, falling back to the translated item ID
			String babyItemId = XPathUtil.getString(originalTranslatedEle, "Component/@ComponentItemID");
			if(babyItemId == null || "".equals(babyItemId)){
				babyItemId = XPathUtil.getString(originalTranslatedEle, "@TranslatedItemID");
			}	
			
			skuDetails.put(babyItemId, originalTranslatedEle);
			debug("OutPut String of tocalltranslatebarCode method in HDProcessInquiry : ");
		}
		
		// SKU_DETAILS maps each resolved item ID to its translated element. It must be stored
		// before getPossibleSchedules runs.
		aEnvironment.setTxnObject("SKU_DETAILS", skuDetails);
		
		Document getPossibleOutput = CommonUtil.invokeAPI(aEnvironment,"getPossibleSchedules", getPossibleInput);
		debug("getPossbileSchedule Output: "+XMLUtil.getXMLString(getPossibleOutput));
		// Put the item IDs from the input back on the returned promise lines
		NodeList nlPromiseLine=XPathUtil.getNodeList(getPossibleOutput,"//PromiseLine");
		
		for(int p=0;p<nlPromiseLine.getLength();p++)
		{
			  Element elePromiseLine = (Element)nlPromiseLine.item(p);
			  String strOrderLineKey = elePromiseLine.getAttribute("OrderLineKey");
            // The input ItemID is matched by OrderLineKey. When no input line matches, the
            // returned ItemID stays.
            String strItemId = XPathUtil.getString(getPossibleInput,"//PromiseLine[@OrderLineKey='"+strOrderLineKey+"']/@ItemID");
            
            if(!YFCCommon.isStringVoid(strItemId))
            {
                  elePromiseLine.setAttribute("ItemID", strItemId);
            }
		}
		
		        return getPossibleOutput;

		
	}

	
	
}
