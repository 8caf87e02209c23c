package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks work order changes for delivery validation and routes each change to
 * its matching validation step.
 */
public class HDWorkOrderValidation extends HDBaseCustomAPI {
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDWorkOrderValidation.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * This holds the getOrderList result of the latest call on this instance and is replaced on
	 * every call.
	 */
	Document docOutGetOrderList = null;
	
	/**
	 * Returns null when no validation type is found or the type matches no branch, unless the
	 * capacity service replaces it.
	 */
	public Document workOrderValidation(YFSEnvironment aEnvironment, Document docOrderModifyInput) throws Exception{


		debug("---- workOrderValidation method Starts ---- ");
		
		// Remove will call lines if any before delivery validation
		docOrderModifyInput = deleteWillCallLines(docOrderModifyInput);
		
		// Validation only; nothing done in this transaction is kept
		aEnvironment.setRollbackOnly(true);

		Document docReturn = null;
		

		Element eleOrder = XMLUtil.getChildElement(docOrderModifyInput.getDocumentElement(), "Order");
		Element eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
		String strExtnHostOrderReference = eleOrderExtn.getAttribute("ExtnHostOrderReference");

		// get order details
		Document docInGetOrderList = getInputForSalesGetOrderList(strExtnHostOrderReference);
		docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderListForDelValidate.xml", "getOrderList", docInGetOrderList);
		// The key comes from the order whose DocumentType is 0001. It is written onto the input so
		// that the validation steps see it.
		String strOrderHeaderKey = XPathUtil.getString(docOutGetOrderList, "//OrderList/Order[@DocumentType= '0001']/@OrderHeaderKey");
		eleOrder.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		String strServiceLineRef = XPathUtil.getString(XMLUtil.getDocumentForElement(eleOrder), "Order/ProductServiceAssocs/ProductServiceAssoc/ServiceLine/Extn/@ExtnHostOrderLineReference");
		String strProdLineRef = XPathUtil.getString(XMLUtil.getDocumentForElement(eleOrder), "Order/ProductServiceAssocs/ProductServiceAssoc/ProductLine/Extn/@ExtnHostOrderLineReference");
		// Quote the reference so that an apostrophe in it cannot alter the XPath expression
		String strServiceLineRefLiteral = (strServiceLineRef != null && strServiceLineRef.indexOf('\'') >= 0)
				? "\"" + strServiceLineRef + "\"" : "'" + strServiceLineRef + "'";
		// The key is searched across every order in the list, matching the host line reference of
		// the service line.
		String strServiceLineKey = XPathUtil.getString(docOutGetOrderList,
				"//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference=" + strServiceLineRefLiteral + "]/@OrderLineKey");
		
		// When the service line exists on the order and a product line reference is given,
		// link them in the input
		if (!YFCCommon.isStringVoid(strServiceLineKey) && !YFCCommon.isStringVoid(strProdLineRef)) {
			// Add the order line key of the service line to the input
			Element eleProdServiceAssns = XMLUtil.getChildElement(eleOrder, "ProductServiceAssocs");
			Element eleProdServiceAss = XMLUtil.getChildElement(eleProdServiceAssns, "ProductServiceAssoc");
			Element eleServiceLine = XMLUtil.getChildElement(eleProdServiceAss, "ServiceLine");
			eleServiceLine.setAttribute("OrderLineKey", strServiceLineKey);
			
			Element eleProductLine = XMLUtil.getChildElement(eleProdServiceAss, "ProductLine");
			// The product line is tagged with its host line reference so that it can be matched to
			// the service line key.
			eleProductLine.setAttribute("TransactionalLineId", strProdLineRef);
		
		}

		XPathUtil.getString(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine/WorkOrders/WorkOrder/@WorkOrderNo");

		String strExtnDispatchSystemOwnerInd = "";
		// DMS wins if any delivery line (LineType DL) carries the DMS indicator. Otherwise the
		// indicator is taken from the work order extension, and it may be empty.
		NodeList strDmsList = XPathUtil.getXpathNodeList(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnDispatchSystemOwnerInd='DMS' and @LineType='DL']");
		
		int len = strDmsList.getLength();
		
		if(len > 0)
			strExtnDispatchSystemOwnerInd = "DMS";
		else
			strExtnDispatchSystemOwnerInd = XPathUtil.getString(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine/WorkOrders/WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
			
			
		String strValidationType = null;
		// This checks whether the incoming change has at least one SO line; it feeds the service
		// sale flag below.
		NodeList ndlOrdLineTypeSO = XPathUtil.getXpathNodeList(docOrderModifyInput, "//Orders/Order/OrderLines[OrderLine/@LineType='SO']");
		boolean bolIsSOOrdLnPresent = false;
		// logic to determine the Validation type based on the input order modify xml
		strValidationType=getValidationType(aEnvironment, docOrderModifyInput , strExtnDispatchSystemOwnerInd);

		// Check for Multi type validation
		Document docOrderModifyInputClone = null;
		boolean bolIsMultiValidation = false;
		HashMap mapAllValidationTypes = new HashMap();
		HashMap mapNewLineNumbersAdded = new HashMap();
		if(!YFCCommon.isStringVoid(strValidationType)){
			if("MULTI".equalsIgnoreCase(strValidationType)){
				bolIsMultiValidation=true;
				// The map must be present when the type is MULTI, because the multi branch calls
				// containsKey on it without a null check. Keys are matched exactly as spelled,
				// including "AtrributeUpdate".
				mapAllValidationTypes = (HashMap)aEnvironment.getTxnObject("MultiValidationMap");
			}
		}
		if((!YFCCommon.isStringVoid(strValidationType) && strValidationType.equals("AddLine"))
				|| (!YFCCommon.isVoid(mapAllValidationTypes)&& mapAllValidationTypes.containsKey("AddLine"))){
			// New line numbers are only needed when AddLine runs, alone or as part of multi
			// validation, and are passed on to processInput.
			mapNewLineNumbersAdded=(HashMap)aEnvironment.getTxnObject("NewLinesMap");
		}
		
		Element docReturnElem = null;
		String strValidation = null;
		String strMultiValidation = "Pass";
		boolean bolIsScheduleCallReqd = false;
		// The service sale path needs all three: a DMS owner, an SO line in the input, and AddLine
		// as the type or among the multi types. When it is set, every multi scenario except
		// AddLine is skipped, and so is the capacity call.
		if(strExtnDispatchSystemOwnerInd !=null && !strExtnDispatchSystemOwnerInd.equals("") && strExtnDispatchSystemOwnerInd.equals("DMS")
				&& ndlOrdLineTypeSO!= null && ndlOrdLineTypeSO.getLength()>0){
			if((bolIsMultiValidation && mapAllValidationTypes != null && !mapAllValidationTypes.isEmpty() && mapAllValidationTypes.containsKey("AddLine")) 
					|| (strValidationType !=null && !strValidationType.equals("") && strValidationType.equals("AddLine"))){
				bolIsSOOrdLnPresent = true;
			}
		}
		if (null != strValidationType) {
			// Single type validation
			if (!bolIsMultiValidation) {
				//AddLine validation
				if (strValidationType.equals("AddLine")) {
					if (bolIsSOOrdLnPresent) {
						docReturn = validateAddLineSO(aEnvironment, docOutGetOrderList, docOrderModifyInput,strExtnDispatchSystemOwnerInd);
					}
					else {
						docReturn = validateAddLine(aEnvironment, docOrderModifyInput, strExtnDispatchSystemOwnerInd,bolIsMultiValidation,docOutGetOrderList);
					}
				}
				// validation for cancellation
				else if(strValidationType.equals("Cancel")) {
					docReturn = validateCancelLineOutput(aEnvironment, docOrderModifyInput,bolIsMultiValidation);
				} 
				else if (strValidationType.equals("AtrributeUpdate")) {
					docReturn = validateAttributeUpdate(aEnvironment, docOrderModifyInput, strExtnDispatchSystemOwnerInd,bolIsMultiValidation,docOutGetOrderList);
				} 
				else if(strValidationType.equals("AccessorialAttributeUpdate") 
						&&strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")) {
					docReturn=validateAssessorialAttributeUpdate(aEnvironment, docOrderModifyInput,docOutGetOrderList,strExtnDispatchSystemOwnerInd,bolIsMultiValidation);
				}
			}
			// Multi type validation
			else if (bolIsMultiValidation && "DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)) {
				// Scenario 1:AddLine and other scenario 
				if(mapAllValidationTypes.containsKey("AddLine")){
					// Only the AddLine and AtrributeUpdate scenarios turn on the per work order
					// promise call. Accessorial and Cancel alone do not.
					bolIsScheduleCallReqd=true;
					// Build the input for AddLine validation
					docOrderModifyInputClone = processInput(docOrderModifyInput, mapAllValidationTypes,mapNewLineNumbersAdded,"AddLine");
					if (bolIsSOOrdLnPresent) {
						// The service sale path validates the unmodified input, not a clone. Its
						// result is not folded into strMultiValidation.
						docReturn = validateAddLineSO(aEnvironment, docOutGetOrderList, docOrderModifyInput,strExtnDispatchSystemOwnerInd);
					}
					
					else {
					docReturn = validateAddLine(aEnvironment, docOrderModifyInputClone, strExtnDispatchSystemOwnerInd, bolIsMultiValidation,docOutGetOrderList);
					docReturnElem=docReturn.getDocumentElement();
					strValidation=XPathUtil.getString(docReturnElem, "WorkOrder/@Validation");
					// Any non-empty result other than Pass marks the whole multi validation as
					// failed. Nothing sets it back to Pass.
					if(!YFCCommon.isStringVoid(strValidation)&&!strValidation.equalsIgnoreCase("Pass")){
						strMultiValidation = "Fail";
					}
					}
				}
				// Scenario 2: AttributeUpdt and others (No AddLine)
				if(mapAllValidationTypes.containsKey("AtrributeUpdate") && !bolIsSOOrdLnPresent){
					bolIsScheduleCallReqd=true;
					// Build the input for attribute update validation
					docOrderModifyInputClone = processInput(docOrderModifyInput, mapAllValidationTypes,mapNewLineNumbersAdded,"AtrributeUpdate");
					docReturn = validateAttributeUpdate(aEnvironment, docOrderModifyInputClone, strExtnDispatchSystemOwnerInd, bolIsMultiValidation,docOutGetOrderList);
					docReturnElem=docReturn.getDocumentElement();
					strValidation=XPathUtil.getString(docReturnElem, "WorkOrder/@Validation");
					if(!YFCCommon.isStringVoid(strValidation)&&!strValidation.equalsIgnoreCase("Pass")){
						strMultiValidation = "Fail";
					}
				}
				// Scenario AccessorialAttributeUpdate
				if(mapAllValidationTypes.containsKey("AccessorialAttributeUpdate") && !bolIsSOOrdLnPresent 
						&& strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")){
					// Build the input for accessorial attribute update validation
					docOrderModifyInputClone = processInput(docOrderModifyInput, mapAllValidationTypes,mapNewLineNumbersAdded,"AssessorialAtrributeUpdatek");
					docReturn=validateAssessorialAttributeUpdate(aEnvironment, docOrderModifyInputClone, docOutGetOrderList, strExtnDispatchSystemOwnerInd,bolIsMultiValidation);
					docReturnElem=docReturn.getDocumentElement();
					strValidation=XPathUtil.getString(docReturnElem, "WorkOrder/@Validation");
					if(!YFCCommon.isStringVoid(strValidation)&&!strValidation.equalsIgnoreCase("Pass")){
						strMultiValidation = "Fail";
					}
				}
				// Scenario 3: Cancellation and others(No ADd Line)
				if(mapAllValidationTypes.containsKey("Cancel") && !bolIsSOOrdLnPresent){
					// Build the input for cancellation validation
					docOrderModifyInputClone = processInput(docOrderModifyInput, mapAllValidationTypes,mapNewLineNumbersAdded,"Cancel");
					docReturn = validateCancelLineOutput(aEnvironment, docOrderModifyInputClone,bolIsMultiValidation);
					docReturnElem=docReturn.getDocumentElement();
					strValidation=XPathUtil.getString(docReturnElem, "WorkOrder/@Validation");
					if(!YFCCommon.isStringVoid(strValidation)&&!strValidation.equalsIgnoreCase("Pass")){
						strMultiValidation = "Fail";
					}
				}
				// Scenario 4: recall each work order and collect the results
				if(!bolIsSOOrdLnPresent){
					Document docReturnMulti = XMLUtil.createDocument("WorkOrders");
					Element eleReturnMulti = docReturnMulti.getDocumentElement(); //WorkOrders
					Element eleOutWorkOrder = null; //WorkOrder, Empty, will get appended multiple times
					//Get the work order # and related wo numbers for validation
					Document docInGetWOList = XMLUtil.createDocument("WorkOrder");
					Element eleInWorkOrder = docInGetWOList.getDocumentElement();
					Element eleInWOExtn = XMLUtil.createChild(eleInWorkOrder, "Extn");
					eleInWOExtn.setAttribute("ExtnHostOrderReference", strExtnHostOrderReference);
					// Work orders are looked up by the host order reference, together with their
					// related work orders.
					Document docOutGetWOList = CommonUtil.invokeAPI(
							aEnvironment,
							"/global/template/api/getWorkOrderListForDelivery.xml",
							"getWorkOrderList", docInGetWOList);
					// A single request document is reused. Its WorkOrderNo is overwritten before
					// each recall.
					Document docInRecallWO = XMLUtil.createDocument("WorkOrders");
					Element eleInRecallWO = docInRecallWO.getDocumentElement();
					Document docOutRecallWO = null;
					Element eleOutRecallWO = null;
					//for each of the sterling work orders
					NodeList nlSterlingWOList = docOutGetWOList.getElementsByTagName("WorkOrder");
					int iWOCount = nlSterlingWOList.getLength();
					for(int j = 0; j < iWOCount; j++) {
						Element eleSterlingWO = (Element) nlSterlingWOList.item(j);
						String sSterlingWONo = eleSterlingWO.getAttribute("WorkOrderNo");
						//and the custom related work orders associated to each sterling WO
						NodeList nlCustomWOList = eleSterlingWO.getElementsByTagName("HDRelatedWorkOrder");
						int iCustomWOCount = nlCustomWOList.getLength();
						// When a work order has any HDRelatedWorkOrder under it, only those
						// related numbers are recalled and validated. The work order itself is
						// recalled only when it has none.
						if(iCustomWOCount>0){
							//for each of the custom related work order attached to the sterling work order
							for(int i = 0; i < iCustomWOCount; i++) {
								Element eleCustomWO = (Element) nlCustomWOList.item(i);
								String sCustomWONo = eleCustomWO.getAttribute("RelatedWorkOrderNo");
								//get the prod delivery info, for each of the related WO#s
								eleInRecallWO.setAttribute("WorkOrderNo", sCustomWONo);
								docOutRecallWO = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder",  docInRecallWO);						
								eleOutRecallWO = docOutRecallWO.getDocumentElement();
								String strDeliveryDate = XPathUtil.getString(eleOutRecallWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
								String strDeliveryEndDate = XPathUtil.getString(eleOutRecallWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
								eleOutRecallWO.setAttribute("DeliveryDate",strDeliveryDate);
								eleOutRecallWO.setAttribute("DeliveryEndDate",strDeliveryEndDate);
								//if the dispatch owner is DMS, take the promise appt date times from the work order appointment
								String strPromiseApptStartDate=null;
								String strPromiseApptEndDate=null;
								// Inside the multi branch the owner is always DMS, so the
								// appointment dates are always read here.
								if(!YFCCommon.isStringVoid(strExtnDispatchSystemOwnerInd) && strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")){
									strPromiseApptStartDate = XPathUtil.getString(eleOutRecallWO, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
									strPromiseApptEndDate = XPathUtil.getString(eleOutRecallWO, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");	
								}
								
								// Call the Multi Scenario ScheduleCall, skipped for Service Sale
								if(!bolIsSOOrdLnPresent 
										&& (bolIsScheduleCallReqd && (!"Fail".equalsIgnoreCase(strValidation)
										&& !"Fail".equalsIgnoreCase(strMultiValidation)))){
									//Capture promise time 
									Element eleResponse = getResponse(aEnvironment, sCustomWONo, strPromiseApptStartDate, strPromiseApptEndDate);
									Element elePromise = XMLUtil.createChild(eleOutRecallWO, "Promise");
									XMLUtil.copyElement(docOutRecallWO, eleResponse, elePromise);
									// Each response overwrites strValidation, so the last work
									// order processed decides its final value.
									strValidation = getValidationResult(eleResponse);
									//Check if Validation returned FAIL status
									if(!YFCCommon.isStringVoid(strValidation)&&!strValidation.equalsIgnoreCase("Pass")){
										strMultiValidation = "Fail";
									}
									//create Validation Attribute
									eleOutRecallWO.setAttribute("Validation", strValidation);
								}
								// create work order element for response
								eleOutWorkOrder = XMLUtil.createChild(eleReturnMulti, "WorkOrder");
								// Copy into response element
								XMLUtil.copyElement(docReturnMulti, eleOutRecallWO, eleOutWorkOrder);
							}//end-related WO loop
						}//end-if: related WO exist
						else{
							//no related work order exist
							//get the prod delivery info, for the sterling WO
							eleInRecallWO.setAttribute("WorkOrderNo", sSterlingWONo);
							docOutRecallWO = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder",  docInRecallWO);						
							eleOutRecallWO = docOutRecallWO.getDocumentElement();
							String strDeliveryDate = XPathUtil.getString(eleOutRecallWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
							String strDeliveryEndDate = XPathUtil.getString(eleOutRecallWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
							eleOutRecallWO.setAttribute("DeliveryDate",strDeliveryDate);
							eleOutRecallWO.setAttribute("DeliveryEndDate",strDeliveryEndDate);
							//Call the Multi Scenario ScheduleCall, skipped for Service Sale
							if(!bolIsSOOrdLnPresent
									&&(bolIsScheduleCallReqd && (!"Fail".equalsIgnoreCase(strValidation)
									&& !"Fail".equalsIgnoreCase(strMultiValidation)))){
								// If the dispatch owner is DMS, take the promise appt date times from the work order appointment
								String strPromiseApptStartDate=null;
								String strPromiseApptEndDate=null;
								if(!YFCCommon.isStringVoid(strExtnDispatchSystemOwnerInd) && strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")){
									strPromiseApptStartDate = XPathUtil.getString(eleOutRecallWO, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
									strPromiseApptEndDate = XPathUtil.getString(eleOutRecallWO, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");
							}
								Element eleResponse = getResponse(aEnvironment, sSterlingWONo, strPromiseApptStartDate, strPromiseApptEndDate);
								Element elePromise = XMLUtil.createChild(eleOutRecallWO, "Promise");
								XMLUtil.copyElement(docOutRecallWO, eleResponse, elePromise);
								debug("elePromise  "+XMLUtil.getElementXMLString(elePromise));
								debug("eleResponse  "+XMLUtil.getElementXMLString(eleResponse));
								debug("docOutRecallWO  "+XMLUtil.getXMLString(docOutRecallWO));
								strValidation = getValidationResult(eleResponse);
								//Check if Validation returned FAIL status
								if(!YFCCommon.isStringVoid(strValidation)&&!strValidation.equalsIgnoreCase("Pass")){
									strMultiValidation = "Fail";
								}
								//create Validation Attribute
								eleOutRecallWO.setAttribute("Validation", strValidation);
							}
							// create work order element for response
							eleOutWorkOrder = XMLUtil.createChild(eleReturnMulti, "WorkOrder");
							// Copy into response element
							XMLUtil.copyElement(docReturnMulti, eleOutRecallWO, eleOutWorkOrder);	
						}
					}//end-sterling WO loop
					// Logic to handle Fail scenario
					if(bolIsMultiValidation && !strMultiValidation.equalsIgnoreCase("Pass")){
						// In multi validation, any failure makes the overall result Fail even if
						// the last work order passed.
						strValidation="Fail";
					}
				}
			}
			debug("Validation Result = " + strValidation);
			
			}
		
		// For DMS, send a passed validation to the capacity validate web service
		if("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)&&!bolIsSOOrdLnPresent){
		// len > 0 means the DMS owner came from a DMS delivery line, not from the work order
		// fallback. Only then is the capacity service considered.
		if(len>0){
			if(!bolIsMultiValidation){
			// In single validation, docReturn must be non-null here. It stays null when the type
			// matched no branch.
			docReturnElem=docReturn.getDocumentElement();
			strValidation=XPathUtil.getString(docReturnElem, "WorkOrder/@Validation");
			}
		// In multi validation, strValidation holds the last value written in the multi branch,
		// which is Fail if any step failed.
		if(strValidation.equalsIgnoreCase("Pass")){
		String url = YFSSystem.getProperty("HD.STERLING.DMS_GET_CAPACITY_VALIDATE.WEBSERVICE.URL");
		if(url != null && docReturn!=null){
			docReturn.getDocumentElement().setAttribute("Url", url);
		 // The service response replaces docReturn, so the caller gets the web service output. The
		 // validation document is returned only when the Url property is absent.
		 docReturn=CommonUtil.invokeService(aEnvironment, "HDInvokeRestWebservice", docReturn);
		}
		}
	}}
		
		debug("---- workOrderValidation method Ends ---- ");
		return docReturn;
		
		
	}
	
	
}
