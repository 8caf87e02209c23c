/*
 * Builds the sourcing input document for a work order and, for work orders whose dispatch owner is
 * DMS, first adds the request's promise lines to the underlying sales order and work order.
 * createInputForSourcing calls the HDCreateInputForSourcing service. In the DMS case with promise
 * lines it sends changeOrder, reads the order back with getOrderDetails, and passes the new
 * product-service associations to addLinesToCustomWO when a related custom work order exists, or
 * to addLinesToWO otherwise; both send modifyWorkOrder. The service is then called again so the
 * returned document reflects the added lines. Request attributes such as capacity check, dates,
 * vehicle type, level of service and service time are finally copied onto the returned root and
 * its Extn.
 */
package com.lanladex.sterling.sourcing.api;

import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.HDTranslateItemUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.workorder.api.HDDeliveryMerge;
import com.lanladex.sterling.workorder.api.HDWOValidation;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds no instance state: every value moves between the three work methods as parameters, so one
 * instance can serve repeated calls.
 */
public class HDCreateInputForSourcingAPI {

	/**
	 * Shared by all instances; debug messages go through it.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDCreateInputForSourcingAPI.class);
	/**
	 * Read once when the class loads, so later changes to the logger's level do not affect debug()
	 * until the class is reloaded.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * Returns the service's work order document, decorated with the request's sourcing attributes,
	 * or null when the service returns null. In the DMS path with promise lines, the order and
	 * work order are updated first and the service is called a second time.
	 */
	public Document createInputForSourcing(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("In createInputForSourcing :: HDCreateInputForSourcingAPI");
		debug("Input XML :: " + XMLUtil.getXMLString(aInputDoc));
		Element eleaInputDoc = aInputDoc.getDocumentElement();
		// The environment is flagged rollback-only before any of the changeOrder or
		// modifyWorkOrder calls below run.
		aEnvironment.setRollbackOnly(true);
		String checkCapacity = eleaInputDoc.getAttribute("CheckCapacity");
		String ReqStartDate = eleaInputDoc.getAttribute("ReqStartDate");
		String ReqEndDate = eleaInputDoc.getAttribute("ReqEndDate");
		Element eleExtnaInputDoc = XMLUtil.getChildElement(eleaInputDoc, "Extn");
		String strExtnReSourceLevel = eleExtnaInputDoc.getAttribute("ExtnReSourceLevel");
		// Puts the re-source level into the transaction objects, where other code running in the
		// same environment can read it.
		if (strExtnReSourceLevel != null) {
		aEnvironment.setTxnObject("ExtnReSourceLevel", strExtnReSourceLevel);
		}
		String strDeliveryLineSourcingRequired = eleExtnaInputDoc.getAttribute("DeliveryLineSourcingRequired");
		String strExtnIsValidation = eleExtnaInputDoc.getAttribute("ExtnIsValidation");
		String strExtnVehicleTypeCode = eleExtnaInputDoc.getAttribute("ExtnVehicleTypeCode");
		String strExtnLevelOfService = eleExtnaInputDoc.getAttribute("ExtnLevelOfService");
		String strExtnServiceTime = eleExtnaInputDoc.getAttribute("ExtnServiceTime");
		// Promised appointment dates from the request, when present, take priority over
		// ReqStartDate and ReqEndDate when the output dates are set further down.
		Element eleOutAppt = (Element)XPathUtil.getXpathNode(aInputDoc, "//Promise/WorkOrderAppointments/WorkOrderAppointment");
		String strPromisedApptStartDate = null;
		String strPromisedApptEndDate = null;
		if(!YFCCommon.isVoid(eleOutAppt)){
			strPromisedApptStartDate = eleOutAppt.getAttribute("PromisedApptStartDate");
			strPromisedApptEndDate = eleOutAppt.getAttribute("PromisedApptEndDate");
		}
		// Kept from the request so it can be copied into the output's PersonInfo after the service
		// has run.
		Element elePersonInfo = XMLUtil.getChildElement(eleaInputDoc, "PersonInfo");
		
		// First call to the service. In the DMS path with promise lines it is called again after
		// the order and work order are updated, so its output here serves only as the source of
		// keys and template lines.
		Document workOrderDoc = CommonUtil.invokeService(aEnvironment, "HDCreateInputForSourcing", aInputDoc);
		debug("workOrderDoc :: " + XMLUtil.getXMLString(workOrderDoc));
		//add lines to re-call only for DMS WO's
		String strExtnDispatchSystemOwnerInd = null;
		// A null service output leaves the owner indicator null, which sends control to the
		// non-DMS branch. That branch and the final return both handle null.
		if(!YFCCommon.isVoid(workOrderDoc)){
			 strExtnDispatchSystemOwnerInd = XPathUtil.getString(workOrderDoc.getDocumentElement(), "//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
		}
		
		debug("strExtnDispatchSystemOwnerInd :: " + strExtnDispatchSystemOwnerInd);
		// Only work orders owned by DMS have new promise lines added to them. The indicator is
		// also placed in the transaction objects for code running later in the same environment.
		if("DMS".equals(strExtnDispatchSystemOwnerInd)){
			aEnvironment.setTxnObject("ExtnDispatchSystemOwnerInd", strExtnDispatchSystemOwnerInd);
			Element elePromiseLine = (Element)XPathUtil.getXpathNode(aInputDoc, "//Promise/PromiseLines/PromiseLine");
			// With no promise line in the request, nothing is added, and only the output
			// decoration below runs on the first service result.
			if(elePromiseLine != null){
				
				Element eleWorkOrderDoc = workOrderDoc.getDocumentElement();
				
				String strWorkOrderNo = XPathUtil.getString(eleWorkOrderDoc, "//WorkOrder/@WorkOrderNo");
				String strWorkOrderKey = XPathUtil.getString(eleWorkOrderDoc, "//WorkOrder/@WorkOrderKey");
				String orderHeaderKey = XPathUtil.getString(eleWorkOrderDoc, "//WorkOrder/Order/@OrderHeaderKey");
				
				//changeOrder input: existing lines plus the new promise lines
				Document docInOrderModify = XMLUtil.createDocument("Order");
				Element eledocInOrderModify = docInOrderModify.getDocumentElement();
				// Override=Y is sent on the changeOrder root so the order can be changed through
				// this call.
				eledocInOrderModify.setAttribute("Override", "Y");
				eledocInOrderModify.setAttribute("OrderHeaderKey", XPathUtil.getString(eleWorkOrderDoc, "//WorkOrder/Order/@OrderHeaderKey"));
				Element eleOrderLines = XMLUtil.createChild(eledocInOrderModify, "OrderLines");
				// The existing product delivery lines and service lines are copied into the
				// changeOrder input, so the order is sent with its current lines as well as the
				// new ones added in the loop below.
				NodeList woProdList = XPathUtil.getXpathNodeList(workOrderDoc, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
				int woProdLength = woProdList.getLength();
				for(int i=0;i<woProdLength;i++){
					Element eleOrderLine = XMLUtil.getChildElement((Element)woProdList.item(i), "OrderLine");
					XMLUtil.importElement(eleOrderLines, eleOrderLine);
				}
				NodeList woServiceList = XPathUtil.getXpathNodeList(workOrderDoc, "//WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine");
				int woServiceLength = woServiceList.getLength();
				for(int i=0;i<woServiceLength;i++){
					Element eleOrderLine = XMLUtil.getChildElement((Element)woServiceList.item(i), "OrderLine");
					XMLUtil.importElement(eleOrderLines, eleOrderLine);
				}
				// Counts one association per existing product delivery. getOrderDetails is
				// expected to list these first, so both helper methods start reading associations
				// at this index. For example, 2 existing deliveries and 3 promise lines give 5
				// associations, and indices 2 to 4 are treated as new.
				int extstingProductServiceAssocCount = 0;
				Element eleProductServiceAssocs = XMLUtil.createChild(eledocInOrderModify, "ProductServiceAssocs");
				for(int i=0;i<woProdLength;i++){
					Element eleProductServiceAssoc = XMLUtil.createChild(eleProductServiceAssocs, "ProductServiceAssoc");
					Element eleProductLine = XMLUtil.createChild(eleProductServiceAssoc, "ProductLine");
					eleProductLine.setAttribute("OrderLineKey", XPathUtil.getString(woProdList.item(i), "OrderLine/@OrderLineKey"));
					Element eleServiceLine = XMLUtil.createChild(eleProductServiceAssoc, "ServiceLine");
					// Every association built here uses the same service-line XPath, so each
					// existing product line is paired with the single key that expression yields.
					eleServiceLine.setAttribute("OrderLineKey", XPathUtil.getString(eleWorkOrderDoc, "//WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/@OrderLineKey"));
					extstingProductServiceAssocCount++;
				}
				
				debug("extstingProductServiceAssocCount :: "+Integer.toString(extstingProductServiceAssocCount));
				
				// One OriginalTranslatedItem is appended here per promise line, recording the item
				// ID and UOM as received before translation.
				Document babyMamaItemsDoc = XMLUtil.createDocument("Items"); //Document for translatebarcode output items
				Document aliasDoc = XMLUtil.createDocument("Alias");
				String extnItemTypeStr = null;
				Element originalTranslatedEle = null;
				
				NodeList promiseLineList = XPathUtil.getXpathNodeList(aInputDoc, "//Promise/PromiseLines/PromiseLine");
				// New lines are numbered from 10001 upward, one per promise line. For example, 3
				// promise lines get PrimeLineNo 10001, 10002 and 10003, each with SubLineNo 1.
				int primeLineNo = 10000;
				// Maps each new line's SKU code to its item ID. Both come from the promise line's
				// ItemID, so the helpers' lookup by ExtnSKUCode gives back that same ID. A
				// repeated ItemID simply overwrites its entry with the same value.
				HashMap hmItemIDCombination = new HashMap();
				int promiseLineLength = promiseLineList.getLength();
				for(int count = 0; count < promiseLineLength; count++){
					
					Element promiseLineElement = (Element)promiseLineList.item(count);
					String strProdExtnSKUCode = promiseLineElement.getAttribute("ItemID");
					
					Element promiseLineExtnElement = XMLUtil.getChildElement(promiseLineElement, "Extn");
					String strExtnFulfillmentAssignmentFinal = promiseLineExtnElement.getAttribute("ExtnFulfillmentAssignmentFinal");
					
					// The new association names its product line by PrimeLineNo and SubLineNo,
					// because the new order line has no key until changeOrder creates it. Action
					// CREATE marks it as one to add.
					Element eleProductServiceAssoc = XMLUtil.createChild(eleProductServiceAssocs, "ProductServiceAssoc");
					eleProductServiceAssoc.setAttribute("Action", "CREATE");
					Element eleProductLine = XMLUtil.createChild(eleProductServiceAssoc, "ProductLine");
					primeLineNo++;
					eleProductLine.setAttribute("PrimeLineNo", Integer.toString(primeLineNo));
					eleProductLine.setAttribute("SubLineNo", "1");
					Element eleServiceLine = XMLUtil.createChild(eleProductServiceAssoc, "ServiceLine");
					eleServiceLine.setAttribute("OrderLineKey", XPathUtil.getString(eleWorkOrderDoc, "//WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/@OrderLineKey"));
					
					// Deep-clones the first existing delivery order line as a template, so each
					// new line inherits that line's attributes and children, including its Extn,
					// before being overwritten below.
					Element eleNewOrderLine = (Element)XPathUtil.getXpathNode(workOrderDoc, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine").cloneNode(true);
					// The template is a copy of an existing delivery line. Dropping its OrderLineKey makes
					// changeOrder add a line instead of addressing the existing one.
					eleNewOrderLine.removeAttribute("OrderLineKey");
					eleNewOrderLine.setAttribute("PrimeLineNo", Integer.toString(primeLineNo));
					eleNewOrderLine.setAttribute("SubLineNo", "1");
					// The new line's quantity is the promise line's RequiredQty.
					eleNewOrderLine.setAttribute("OrderedQty", promiseLineElement.getAttribute("RequiredQty"));
					Element eleOrderLineExtn = XMLUtil.getChildElement(eleNewOrderLine, "Extn");
					eleOrderLineExtn.setAttribute("ExtnSKUCode", strProdExtnSKUCode);
					// SKU code and fulfilment-assignment flag come from the promise line,
					// replacing the template's values.
					eleOrderLineExtn.setAttribute("ExtnFulfillmentAssignmentFinal", strExtnFulfillmentAssignmentFinal);
					
					
					
					//Item Alias - invoke TranslateBarCode
					Document translateInDoc = XMLUtil.createDocument("BarCode"); //document for translatebarcode input.
					// Same element as promiseLineElement, fetched again from the list.
					Element promiseLineEle = (Element) promiseLineList.item(count);
					
					//Read ExtnItemType from the Extn element and store the item ID as <Extn ExtnSKU=''>
					NodeList extnList = promiseLineEle.getElementsByTagName("Extn");
					// getElementsByTagName searches all descendants and returns them in document
					// order, so the first Extn found is used.
					if (extnList != null && extnList.getLength() > 0) {
						// Pick the first Extn
						Element extn = (Element) extnList.item(0);
						extnItemTypeStr = extn.getAttribute("ExtnItemType");
						// Writes ExtnSKU into the request document itself. That request is later
						// passed to the second service call and to the bar-code translation, so
						// the change is visible there.
						extn.setAttribute("ExtnSKU",
								promiseLineEle.getAttribute("ItemID"));
					} else {
						// A promise line with no Extn stops the whole call with error EXTN_10061,
						// and changeOrder is not sent for any line.
						YFSException exception = HDSourcingUtil
								.createException(
										"EXTN_10061",
										"Extn Element is not available in Promise Line Input with Item ID: "
												+ promiseLineEle
														.getAttribute("ItemID"));
						throw exception;
					}

					
					// Builds the TranslateBarCode input from this promise line and its item type.
					HDTranslateItemUtil.formInputForTranslateBarCode(translateInDoc, promiseLineEle, extnItemTypeStr);
					
					String originalItemIDStr = promiseLineEle.getAttribute("ItemID");
					debug("Origianl Item : "+originalItemIDStr);
					String originalUOM = promiseLineEle.getAttribute("UnitOfMeasure");
					debug("Origianl UOM : "+originalUOM);
					// The OriginalTranslatedItem element is also handed to calltranslatebarCode
					// below, alongside the shared aliasDoc.
					originalTranslatedEle = babyMamaItemsDoc.createElement("OriginalTranslatedItem");
					originalTranslatedEle.setAttribute(HDConstants.ORIGINAL_ITEM_ID, originalItemIDStr);
					originalTranslatedEle.setAttribute(HDConstants.ORIGINAL_UOM, originalUOM);
					babyMamaItemsDoc.getDocumentElement().appendChild(originalTranslatedEle);
					
					HDTranslateItemUtil.calltranslatebarCode(translateInDoc, aliasDoc, originalTranslatedEle, promiseLineEle, aEnvironment);
					// Writes the alias document to standard output on every iteration, whatever
					// the debug setting.
					System.out.println("aliasDoc "+XMLUtil.getXMLString(aliasDoc));
					
					// The new line's Item carries the untranslated ItemID, ProductClass and
					// UnitOfMeasure from the promise line.
					Element eleItem = XMLUtil.createChild(eleNewOrderLine, "Item");
					eleItem.setAttribute("ItemID",promiseLineElement.getAttribute("ItemID"));
					eleItem.setAttribute("ProductClass",promiseLineElement.getAttribute("ProductClass"));
					eleItem.setAttribute("UnitOfMeasure", promiseLineElement.getAttribute("UnitOfMeasure"));
					
					hmItemIDCombination.put(strProdExtnSKUCode, promiseLineElement.getAttribute("ItemID"));
					
					// Adds the finished line to the same OrderLines list as the existing lines. It
					// must be complete before this point, since it is not touched again.
					XMLUtil.importElement(eleOrderLines, eleNewOrderLine);
				}
				debug("docInOrderModify :: "+XMLUtil.getXMLString(docInOrderModify));
				// Creates the new lines and associations in one call. The order is re-read
				// afterwards because only the saved order carries the new OrderLineKeys that
				// modifyWorkOrder needs.
				CommonUtil.invokeAPI(aEnvironment, "changeOrder", docInOrderModify);
				
				
				//Retrieve new Order lines from Order
				Document getOrderListDoc = XMLUtil.createDocument("Order");
				getOrderListDoc.getDocumentElement().setAttribute("OrderHeaderKey", orderHeaderKey);
				// Reads the order by the OrderHeaderKey taken from the work order. This output
				// supplies both the associations and the order lines the helpers look up by key.
				Document docOutGetOrderDetails = CommonUtil.invokeAPI(aEnvironment, "getOrderDetails", getOrderListDoc);
				
				//Check the Related Work Order Key
				Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
				Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
				eleInGetCustomWOList.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);
				// Looks for custom related work order records tied to this work order number.
				// Their presence decides which helper receives the new lines.
				Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
				
					Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
					// Any child node under the list root selects the custom work order path. An
					// empty or null root selects the plain work order path.
					if(null != eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes()){
						Element eleOutGetCustomWO = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
						String strSterlingWOKey = eleOutGetCustomWO.getAttribute("SterlingWOKey");
						
						// The first related product delivery supplies the order header key and
						// service line number that every new custom delivery record reuses.
						// Without one, both stay null.
						Element eleProdDel = (Element)XPathUtil.getXpathNode(docOutGetCustomWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel");
						String strOrderHeaderKey = null;
						String strServiceLineNo = null;
						if(null != eleProdDel){
							strOrderHeaderKey = eleProdDel.getAttribute("OrderHeaderKey");
							strServiceLineNo = eleProdDel.getAttribute("ServiceLineNo");
						}
						
						// The custom work order is updated under its SterlingWOKey rather than the
						// key of the work order returned by the service.
						addLinesToCustomWO(aEnvironment, docOutGetOrderDetails, docOutGetCustomWOList, strWorkOrderNo, strSterlingWOKey, strOrderHeaderKey, strServiceLineNo, extstingProductServiceAssocCount, hmItemIDCombination);
					}else{
						// The work order returned by the service is updated directly with the new
						// deliveries.
						addLinesToWO(aEnvironment, docOutGetOrderDetails, strWorkOrderKey, extstingProductServiceAssocCount, hmItemIDCombination);
					}
				//Done with re call WO
				workOrderDoc = CommonUtil.invokeService(aEnvironment, "HDCreateInputForSourcing", aInputDoc);

			
			}
	
			// In the DMS branch the document here is the re-fetched service output when promise
			// lines were added, and the first output otherwise.
			if(workOrderDoc!=null){
				debug("workOrderDoc :: " + XMLUtil.getXMLString(workOrderDoc));
				Element eleoutputDoc = workOrderDoc.getDocumentElement();	
				// A missing or empty CheckCapacity in the request defaults to Y in the DMS branch.
				if(null != checkCapacity && !checkCapacity.isEmpty()){
					eleoutputDoc.setAttribute("CheckCapacity", checkCapacity);
				}else
				{
					eleoutputDoc.setAttribute("CheckCapacity", "Y");
				}
				// Dates are copied only as complete pairs. The promised appointment pair wins. If
				// either promised date is empty, the request's ReqStartDate and ReqEndDate are
				// used instead, but only if both are non-empty. Otherwise no date attributes are
				// set. In both cases the start date is also written as ExtnReqDeliveryDate.
				if(strPromisedApptStartDate != null && !strPromisedApptStartDate.isEmpty() &&
						strPromisedApptEndDate != null && !strPromisedApptEndDate.isEmpty())
				{
					eleoutputDoc.setAttribute("ExtnReqDeliveryDate", strPromisedApptStartDate);
					eleoutputDoc.setAttribute("ReqStartDate", strPromisedApptStartDate);
					eleoutputDoc.setAttribute("ReqEndDate", strPromisedApptEndDate);
				}
				else 
					if(ReqStartDate != null && !ReqStartDate.isEmpty() &&
							ReqEndDate != null && !ReqEndDate.isEmpty()){
						eleoutputDoc.setAttribute("ExtnReqDeliveryDate", ReqStartDate);
						eleoutputDoc.setAttribute("ReqStartDate", ReqStartDate);
						eleoutputDoc.setAttribute("ReqEndDate", ReqEndDate);
					}
				
				// Copied as received, including when the request left them empty.
				eleoutputDoc.setAttribute("ExtnIsValidation",strExtnIsValidation );
				eleoutputDoc.setAttribute("DeliveryLineSourcingRequired",strDeliveryLineSourcingRequired );	
				Element eleExtnoutputDoc = XMLUtil.getChildElement(eleoutputDoc, "Extn");
				// Vehicle type comes from the request when given, otherwise from the work order's
				// own Extn. Either way ExtnIsInputWithSourcingAttrs is set to Y.
				if(null != strExtnVehicleTypeCode && !strExtnVehicleTypeCode.isEmpty()){
					eleExtnoutputDoc.setAttribute("ExtnVehicleTypeCode", strExtnVehicleTypeCode);
					eleoutputDoc.setAttribute("ExtnIsInputWithSourcingAttrs","Y" );
				}else
				{
					strExtnVehicleTypeCode = XPathUtil.getString(workOrderDoc.getDocumentElement(), "//WorkOrder/Extn/@ExtnVehicleTypeCode");
					eleExtnoutputDoc.setAttribute("ExtnVehicleTypeCode", strExtnVehicleTypeCode);
					eleoutputDoc.setAttribute("ExtnIsInputWithSourcingAttrs","Y" );
				}
				// Level of service comes from the request when given. Otherwise the work order's
				// ExtnLevelOfService is used, and it and the Y flag are written only if that value
				// is non-empty.
				if(null != strExtnLevelOfService && !strExtnLevelOfService.isEmpty()){
					eleExtnoutputDoc.setAttribute("ExtnLevelOfService", strExtnLevelOfService);
					eleoutputDoc.setAttribute("ExtnIsInputWithSourcingAttrs","Y" );
				}else
				{
					strExtnVehicleTypeCode = XPathUtil.getString(workOrderDoc.getDocumentElement(), "//WorkOrder/Extn/@ExtnLevelOfService");
					if(!(strExtnVehicleTypeCode == null || strExtnVehicleTypeCode.equals(""))){
					eleExtnoutputDoc.setAttribute("ExtnLevelOfService", strExtnVehicleTypeCode);
					eleoutputDoc.setAttribute("ExtnIsInputWithSourcingAttrs","Y" );
					}
				}
				// Service time falls back to the work order's ExtnTotalDeliveryServiceTime when
				// the request gives none, and is written in either case.
				if(null != strExtnServiceTime && !strExtnServiceTime.isEmpty()){
					eleExtnoutputDoc.setAttribute("ExtnServiceTime", strExtnServiceTime);
				}else
				{
					strExtnServiceTime = XPathUtil.getString(workOrderDoc.getDocumentElement(), "//WorkOrder/Extn/@ExtnTotalDeliveryServiceTime");
					eleExtnoutputDoc.setAttribute("ExtnServiceTime", strExtnServiceTime);
				}
				// The request's PersonInfo is copied through XMLUtil.copyElement only when both
				// the request and the output have a PersonInfo element.
				Element elePersonInfoOut = XMLUtil.getChildElement(eleoutputDoc, "PersonInfo");
				if(elePersonInfoOut!=null && elePersonInfo!=null && workOrderDoc!=null){
					XMLUtil.copyElement(workOrderDoc, elePersonInfo, elePersonInfoOut);				
				}						
			}
		}else{
			if(workOrderDoc!=null){
				debug("workOrderDoc :: " + XMLUtil.getXMLString(workOrderDoc));
				Element eleoutputDoc = workOrderDoc.getDocumentElement();	
				// Only the assignment depends on the condition. The setAttribute below always
				// runs, writing N when the request value is empty and the request value otherwise.
				// This differs from the Y default in the DMS branch.
				if(checkCapacity!=null && checkCapacity.isEmpty()  )
					checkCapacity = "N";
					eleoutputDoc.setAttribute("CheckCapacity", checkCapacity);
				eleoutputDoc.setAttribute("ExtnIsValidation",strExtnIsValidation );
				eleoutputDoc.setAttribute("DeliveryLineSourcingRequired",strDeliveryLineSourcingRequired );	
				Element eleExtnoutputDoc = XMLUtil.getChildElement(eleoutputDoc, "Extn");
				// Outside DMS there is no fallback to the work order: vehicle type and level of
				// service are written, with the Y flag, only when the request supplies them.
				if(null != strExtnVehicleTypeCode && !strExtnVehicleTypeCode.isEmpty()){
					eleExtnoutputDoc.setAttribute("ExtnVehicleTypeCode", strExtnVehicleTypeCode);
					eleoutputDoc.setAttribute("ExtnIsInputWithSourcingAttrs","Y" );
				}
				if(null != strExtnLevelOfService && !strExtnLevelOfService.isEmpty()){
					eleExtnoutputDoc.setAttribute("ExtnLevelOfService", strExtnLevelOfService);
					eleoutputDoc.setAttribute("ExtnIsInputWithSourcingAttrs","Y" );
				}
			}
		}
		if(workOrderDoc!=null){
			debug("Output XML :: " + XMLUtil.getXMLString(workOrderDoc));
		}
		
		debug("Out createInputForSourcing :: HDCreateInputForSourcingAPI");
		// May be null when the service returned nothing, in which case all of the decoration above
		// is skipped.
		return workOrderDoc;
	}

	
	/**
	 * This method is to update the original work order with the line details
	 * @param aEnvironment
	 * @param docOutGetOrderDetails
	 * @param strWorkOrderKey
	 * @param extstingProductServiceAssocCount 
	 * @param hmItemIDCombination 
	 * @throws Exception 
	 */
	private void addLinesToWO(YFSEnvironment aEnvironment,
			Document docOutGetOrderDetails,
			String strWorkOrderKey,int extstingProductServiceAssocCount, HashMap hmItemIDCombination) throws Exception {
		
		// Adds one WorkOrderProdDelivery per new association to the work order with the given key,
		// then sends a single modifyWorkOrder. It relies on the new associations following the
		// existing ones in the getOrderDetails output.
		debug("In addLinesToWO :: HDCreateInputForSourcingAPI");
		
		Document docInModifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWorkOrder = docInModifyWorkOrder.getDocumentElement();
		eleInModifyWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
		// OverrideModificationRules=Y is sent with the modifyWorkOrder input so the deliveries can
		// be added through this call.
		eleInModifyWorkOrder.setAttribute("OverrideModificationRules", "Y");
		
		Element eleWOProdDels = XMLUtil.createChild(eleInModifyWorkOrder, "WorkOrderProdDeliveries");
		
		NodeList nlProdSerAssocList = XPathUtil.getXpathNodeList(docOutGetOrderDetails, "//Order/ProductServiceAssocs/ProductServiceAssoc");
		// If the order returns no more associations than the existing count, the loop does not run
		// and modifyWorkOrder is sent with an empty delivery list.
		int iProdSerAssCount = nlProdSerAssocList.getLength();
		// skip the associations that already existed before changeOrder
		for(int i=extstingProductServiceAssocCount;i<iProdSerAssCount;i++){
			Element eleProdServiceAssoc = (Element)nlProdSerAssocList.item(i);
			Element eleProdLine = XMLUtil.getChildElement(eleProdServiceAssoc, "ProductLine");
			String strLineKey = eleProdLine.getAttribute("OrderLineKey");
			// Finds the order line whose key matches the association's product line. An
			// association with no matching line adds no delivery.
			Element eleSOOrderLine = (Element)XPathUtil.getXpathNode(docOutGetOrderDetails, "//Order/OrderLines/OrderLine[@OrderLineKey='"+strLineKey+"']");
			if(null != eleSOOrderLine){
				Element eleSOOrderLineExtn = XMLUtil.getChildElement(eleSOOrderLine, "Extn");
				String strExtnSKUCode = eleSOOrderLineExtn.getAttribute("ExtnSKUCode");
				
				String strPrimeLineNo = eleSOOrderLine.getAttribute("PrimeLineNo");
				String strSubLineNo = eleSOOrderLine.getAttribute("SubLineNo");
				
				// Each delivery names its order line by key, PrimeLineNo and SubLineNo as read
				// back from the order, and carries the line's SKU code.
				Element eleWOProdDel = XMLUtil.createChild(eleWOProdDels, "WorkOrderProdDelivery");
				Element eleOrderLine = XMLUtil.createChild(eleWOProdDel, "OrderLine");
				eleOrderLine.setAttribute("OrderLineKey", strLineKey);
				eleOrderLine.setAttribute("PrimeLineNo", strPrimeLineNo);
				eleOrderLine.setAttribute("SubLineNo", strSubLineNo);
				
				Element eleWOProdDelExtn = XMLUtil.createChild(eleWOProdDel, "Extn");
				eleWOProdDelExtn.setAttribute("ExtnSKUCode", strExtnSKUCode);
				
				
				Document docItemdetailsOutput = null;
				
				// Item dimensions are added only when the SKU code maps to a non-empty item ID and
				// item details are returned. Otherwise the delivery is still sent, just without
				// dimension attributes.
				if (hmItemIDCombination != null && !hmItemIDCombination.isEmpty()) {
					String strItemId = (String)hmItemIDCombination.get(strExtnSKUCode);
					if (strItemId != null && !strItemId.equals("")) {
						// getItemDetails is called once per delivery, even when several deliveries
						// share an item.
						HDSourcingLiteOutput hdSourcingLiteOutput = new HDSourcingLiteOutput();
						docItemdetailsOutput = hdSourcingLiteOutput. getItemDetails(
								aEnvironment, strItemId);
						if (docItemdetailsOutput != null){
							Element eleItemdetailsOutput = docItemdetailsOutput
									.getDocumentElement();
							// Height, length, volume, weight and width, each with its unit of
							// measure, are read from the item's PrimaryInformation.
							String strUnitHeight = XPathUtil
									.getString(
											eleItemdetailsOutput,
											"//ItemList/Item/PrimaryInformation/@UnitHeight");
							String strUnitHeightUOM = XPathUtil
									.getString(
									eleItemdetailsOutput,
									"//ItemList/Item/PrimaryInformation/@UnitHeightUOM");
	
							String strUnitLength = XPathUtil
									.getString(
											eleItemdetailsOutput,
											"//ItemList/Item/PrimaryInformation/@UnitLength");
							String strUnitLengthUOM = XPathUtil
									.getString(
									eleItemdetailsOutput,
									"//ItemList/Item/PrimaryInformation/@UnitLengthUOM");
	
							String strUnitVolume = XPathUtil
									.getString(
											eleItemdetailsOutput,
											"//ItemList/Item/PrimaryInformation/@UnitVolume");
							String strUnitVolumeUOM = XPathUtil
									.getString(
											eleItemdetailsOutput,
											"//ItemList/Item/PrimaryInformation/@UnitVolumeUOM");
	
							String strUnitWeight = XPathUtil
									.getString(
											eleItemdetailsOutput,
											"//ItemList/Item/PrimaryInformation/@UnitWeight");
							String strUnitWeightUOM = XPathUtil
									.getString(
									eleItemdetailsOutput,
									"//ItemList/Item/PrimaryInformation/@UnitWeightUOM");
	
							String strUnitWidth = XPathUtil
									.getString(
											eleItemdetailsOutput,
											"//ItemList/Item/PrimaryInformation/@UnitWidth");
							String strUnitWidthUOM = XPathUtil
									.getString(
											eleItemdetailsOutput,
											"//ItemList/Item/PrimaryInformation/@UnitWidthUOM");
							// Each dimension is copied into the delivery's Extn under an
							// Extn-prefixed name, and only when getString returned non-null for
							// it.
							if (strUnitHeight != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitHeight",
										strUnitHeight);
							}
							if (strUnitHeightUOM != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitHeightUOM",
										strUnitHeightUOM);
							}
							if (strUnitLength != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitLength",
										strUnitLength);
							}
							if (strUnitLengthUOM != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitLengthUOM",
										strUnitLengthUOM);
							}
							if (strUnitVolume != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitVolume",
										strUnitVolume);
							}
							if (strUnitVolumeUOM != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitVolumeUOM",
										strUnitVolumeUOM);
							}
							if (strUnitWeight != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitWeight",
										strUnitWeight);
							}
							if (strUnitWeightUOM != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitWeightUOM",
										strUnitWeightUOM);
							}
							if (strUnitWidth != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitWidth",
										strUnitWidth);
							}
							if (strUnitWidthUOM != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitWidthUOM",
										strUnitWidthUOM);
							}
						}
					}
				}
			}
		}
		
		debug("docInModifyWorkOrder :: " + XMLUtil.getXMLString(docInModifyWorkOrder));
		// One call carries all the new deliveries for this work order.
		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWorkOrder);
		
		debug("Out addLinesToWO :: HDCreateInputForSourcingAPI");
		
	}

	/**
	 * This method is to update the Custom WO with the line details
	 * @param aEnvironment
	 * @param docOutGetOrderDetails
	 * @param docOutGetCustomWOList
	 * @param strWorkOrderNo
	 * @param strSterlingWorkOrderKey 
	 * @param strOrderHeaderKey 
	 * @param strServiceLineNo 
	 * @param extstingProductServiceAssocCount 
	 * @param hmItemIDCombination 
	 * @throws Exception 
	 */
	private void addLinesToCustomWO(YFSEnvironment aEnvironment,
			Document docOutGetOrderDetails,
			Document docOutGetCustomWOList, String strWorkOrderNo,
			String strSterlingWorkOrderKey, String strOrderHeaderKey, String strServiceLineNo,
			int extstingProductServiceAssocCount, HashMap hmItemIDCombination) throws Exception {
		
		// Adds the new associations as deliveries to the custom work order keyed by
		// strSterlingWorkOrderKey. Each delivery is also recorded in the custom related-delivery
		// list, which points back to the work order found by strWorkOrderNo. The loop, dimension
		// lookup and final modifyWorkOrder follow the same pattern as addLinesToWO.
		debug("In addLinesToCustomWO :: HDCreateInputForSourcingAPI");
		
		// Get Original WO from Custom WO
		HDWOValidation recall = new HDWOValidation();
		// The WorkOrderKey of the work order found by number becomes the RelatedWorkOrderKey in
		// the custom link built below.
		Element eleOutWorkOrder = recall.getWOForRelatedWONo(aEnvironment, strWorkOrderNo);
		String strRelatedWOKey = eleOutWorkOrder.getAttribute("WorkOrderKey");
		Element eleInProdDelList = null;
		
		Document docInModifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWorkOrder = docInModifyWorkOrder.getDocumentElement();
		// The modification targets the custom work order's key, not the key of the work order
		// found above.
		eleInModifyWorkOrder.setAttribute("WorkOrderKey", strSterlingWorkOrderKey);
		eleInModifyWorkOrder.setAttribute("OverrideModificationRules", "Y");
		
		Element eleWOProdDels = XMLUtil.createChild(eleInModifyWorkOrder, "WorkOrderProdDeliveries");
		
		// Same skip rule as addLinesToWO: associations before extstingProductServiceAssocCount are
		// treated as existing.
		NodeList nlProdSerAssocList = XPathUtil.getXpathNodeList(docOutGetOrderDetails, "//Order/ProductServiceAssocs/ProductServiceAssoc");
		int iProdSerAssCount = nlProdSerAssocList.getLength();
		// skip the associations that already existed before changeOrder
		for(int i=extstingProductServiceAssocCount;i<iProdSerAssCount;i++){
			Element eleProdServiceAssoc = (Element)nlProdSerAssocList.item(i);
			Element eleProdLine = XMLUtil.getChildElement(eleProdServiceAssoc, "ProductLine");
			String strLineKey = eleProdLine.getAttribute("OrderLineKey");
			Element eleSOOrderLine = (Element)XPathUtil.getXpathNode(docOutGetOrderDetails, "//Order/OrderLines/OrderLine[@OrderLineKey='"+strLineKey+"']");
			if(null != eleSOOrderLine){
				Element eleSOOrderLineExtn = XMLUtil.getChildElement(eleSOOrderLine, "Extn");
				String strExtnSKUCode = eleSOOrderLineExtn.getAttribute("ExtnSKUCode");
				
				String strPrimeLineNo = eleSOOrderLine.getAttribute("PrimeLineNo");
				String strSubLineNo = eleSOOrderLine.getAttribute("SubLineNo");
				// OrderedQty of the new order line becomes the related record's QuantityRequired.
				String strQtyRequired = eleSOOrderLine.getAttribute("OrderedQty");
				Element eleWOProdDel = XMLUtil.createChild(eleWOProdDels, "WorkOrderProdDelivery");
				Element eleOrderLine = XMLUtil.createChild(eleWOProdDel, "OrderLine");
				eleOrderLine.setAttribute("OrderLineKey", strLineKey);
				eleOrderLine.setAttribute("PrimeLineNo", strPrimeLineNo);
				eleOrderLine.setAttribute("SubLineNo", strSubLineNo);
				
				Element eleWOProdDelExtn = XMLUtil.createChild(eleWOProdDel, "Extn");
				eleWOProdDelExtn.setAttribute("ExtnSKUCode", strExtnSKUCode);
				
				// The Extn, HDRelatedWorkOrderList, HDRelatedWorkOrder and HDRelatedWoProdDelList
				// chain is created once, on the first matched line, and reused afterwards. With no
				// new lines, the input carries no Extn at all.
				if (eleInProdDelList == null) {
					Element eleInSplitExtn = XMLUtil.createChild(eleInModifyWorkOrder, "Extn");
					Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInSplitExtn, "HDRelatedWorkOrderList");
					
					Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
					eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", strRelatedWOKey);
					
					eleInProdDelList = XMLUtil.createChild(eleHDRelatedWorkOrder, "HDRelatedWoProdDelList");
				}
				// One related delivery record is added per new delivery, under the single
				// related-work-order entry.
				Element eleInProdDel = XMLUtil.createChild(eleInProdDelList, "HDRelatedWoProdDel");
				
				HDDeliveryMerge getLineNo = new HDDeliveryMerge();
    			// Called on every iteration with the same custom list. Integer.parseInt below
    			// throws NumberFormatException if the returned value is null or not numeric.
    			String strLineNo = getLineNo.getLineNo(docOutGetCustomWOList.getDocumentElement());
    			eleInProdDel.setAttribute("OrderLineKey", strLineKey);
    			eleInProdDel.setAttribute("SKUCode", strExtnSKUCode);
    			eleInProdDel.setAttribute("OrderHeaderKey", strOrderHeaderKey);
    			eleInProdDel.setAttribute("QuantityRequired", strQtyRequired);
    			// Offsets by the association index i, not by a count starting at zero. For
    			// example, if getLineNo yields "3" and two associations already existed, the first
    			// new record gets LineNo 5 and the next gets 6.
    			eleInProdDel.setAttribute("LineNo", String.valueOf(Integer.parseInt(strLineNo)+i));
    			// Every record reuses the order header key and service line number taken from the
    			// first existing related delivery, which may be null.
    			eleInProdDel.setAttribute("ServiceLineNo", strServiceLineNo);
    			
    			Document docItemdetailsOutput = null;
    			
				// Item dimensions are copied exactly as in addLinesToWO, into the delivery's Extn
				// and not into the related record.
				if (hmItemIDCombination != null && !hmItemIDCombination.isEmpty()) {
					String strItemId = (String)hmItemIDCombination.get(strExtnSKUCode);
					if (strItemId != null && !strItemId.equals("")) {
						HDSourcingLiteOutput hdSourcingLiteOutput = new HDSourcingLiteOutput();
						docItemdetailsOutput = hdSourcingLiteOutput. getItemDetails(
								aEnvironment, strItemId);
						if (docItemdetailsOutput != null){
							Element eleItemdetailsOutput = docItemdetailsOutput
									.getDocumentElement();
							String strUnitHeight = XPathUtil
									.getString(
											eleItemdetailsOutput,
											"//ItemList/Item/PrimaryInformation/@UnitHeight");
							String strUnitHeightUOM = XPathUtil
									.getString(
									eleItemdetailsOutput,
									"//ItemList/Item/PrimaryInformation/@UnitHeightUOM");
	
							String strUnitLength = XPathUtil
									.getString(
											eleItemdetailsOutput,
											"//ItemList/Item/PrimaryInformation/@UnitLength");
							String strUnitLengthUOM = XPathUtil
									.getString(
									eleItemdetailsOutput,
									"//ItemList/Item/PrimaryInformation/@UnitLengthUOM");
	
							String strUnitVolume = XPathUtil
									.getString(
											eleItemdetailsOutput,
											"//ItemList/Item/PrimaryInformation/@UnitVolume");
							String strUnitVolumeUOM = XPathUtil
									.getString(
											eleItemdetailsOutput,
											"//ItemList/Item/PrimaryInformation/@UnitVolumeUOM");
	
							String strUnitWeight = XPathUtil
									.getString(
											eleItemdetailsOutput,
											"//ItemList/Item/PrimaryInformation/@UnitWeight");
							String strUnitWeightUOM = XPathUtil
									.getString(
									eleItemdetailsOutput,
									"//ItemList/Item/PrimaryInformation/@UnitWeightUOM");
	
							String strUnitWidth = XPathUtil
									.getString(
											eleItemdetailsOutput,
											"//ItemList/Item/PrimaryInformation/@UnitWidth");
							String strUnitWidthUOM = XPathUtil
									.getString(
											eleItemdetailsOutput,
											"//ItemList/Item/PrimaryInformation/@UnitWidthUOM");
							if (strUnitHeight != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitHeight",
										strUnitHeight);
							}
							if (strUnitHeightUOM != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitHeightUOM",
										strUnitHeightUOM);
							}
							if (strUnitLength != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitLength",
										strUnitLength);
							}
							if (strUnitLengthUOM != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitLengthUOM",
										strUnitLengthUOM);
							}
							if (strUnitVolume != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitVolume",
										strUnitVolume);
							}
							if (strUnitVolumeUOM != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitVolumeUOM",
										strUnitVolumeUOM);
							}
							if (strUnitWeight != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitWeight",
										strUnitWeight);
							}
							if (strUnitWeightUOM != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitWeightUOM",
										strUnitWeightUOM);
							}
							if (strUnitWidth != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitWidth",
										strUnitWidth);
							}
							if (strUnitWidthUOM != null) {
								eleWOProdDelExtn.setAttribute(
										"ExtnUnitWidthUOM",
										strUnitWidthUOM);
							}
						}
					}
				}
			}
		}
		
		debug("docInModifyWorkOrder :: " + XMLUtil.getXMLString(docInModifyWorkOrder));
		// Sends the deliveries and the related-delivery records together in one modifyWorkOrder
		// call.
		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWorkOrder);
		
		debug("Out addLinesToCustomWO :: HDCreateInputForSourcingAPI");
		
	}
	
	/**
	 * Builds no log output at all when debug was off at class load, though callers still build the
	 * message string before calling.
	 */
	private void debug(String aMsg) {
		if( mIsDebugEnabled ) {
			mLogger.debug( aMsg );
		}
	}
}
