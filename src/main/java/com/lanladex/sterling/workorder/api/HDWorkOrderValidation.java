package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.api.HDHandleMamaOnOrderAPI;
import com.lanladex.sterling.po.api.HDProcessPOUpdate;
import com.lanladex.sterling.sourcing.api.HDSourcingLiteOutput;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.HDTranslateItemUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.interop.japi.YIFApi;
import com.yantra.interop.japi.YIFClientCreationException;
import com.yantra.interop.japi.YIFClientFactory;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Checks work order changes for delivery validation and routes each change to
 * its matching validation step.
 *
 * This class has all the required methods to validate work orders
 *
 * Validation helpers for order-modify requests against existing work orders: picking which
 * validation type applies, finding the affected work order, and asking for possible schedules.
 *
 * Builds the sourcing input for a work order and, for DMS owners, adds delivery lines for each
 * promise line. It then reprepares the order lines and returns the getPossibleSchedules output.
 *
 * Work order validation: when scheduling cannot place all lines, it places holds and raises work
 * order assignment exceptions, and it adds new order lines to custom work orders.
 */
public class HDWorkOrderValidation extends HDBaseCustomAPI {
	
	/**
	 * Class-wide logger shared by every instance; the private debug method writes through it only
	 * when the flag below is set.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDWorkOrderValidation.class);
	/**
	 * Read once when the class loads, so raising the log level later does not turn on debug output
	 * from this class; calltranslatebarCode also tests it directly before building its
	 * whole-document debug string.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * Holds the getOrderList output of the latest workOrderValidation call on this instance. The
	 * three-argument getValidationType reads this field rather than a parameter, so it can compare
	 * stored and requested ship-to addresses only after workOrderValidation has filled it. Several
	 * other methods take a parameter with the same name, which hides this field inside them.
	 */
	Document docOutGetOrderList = null;
	
	/**
	 * Validates one order-modify request and returns a WorkOrders document whose WorkOrder
	 * children carry a Validation value, or null when the change type matches no branch. The order
	 * is read by the input's ExtnHostOrderReference, the dispatch owner and change type are
	 * derived, and then one validator runs. For a DMS MULTI change, several validators run over
	 * filtered inputs, followed by a recall of every work order. A passing DMS result is finally
	 * sent to the capacity web service, whose output then becomes the return value.
	 */
	public Document workOrderValidation(YFSEnvironment aEnvironment, Document docOrderModifyInput) throws Exception{


		debug("---- workOrderValidation method Starts ---- ");
		
		// Remove will call lines if any before delivery validation
		docOrderModifyInput = deleteWillCallLines(docOrderModifyInput);
		
		// Validation only; nothing done in this transaction is kept
		aEnvironment.setRollbackOnly(true);

		// Stays null unless a branch below assigns it. For example, a single ShipNodeUpdate type
		// has no branch here, so the method returns null and no capacity call is made.
		Document docReturn = null;
		

		// The request root holds one Order whose Extn carries ExtnHostOrderReference. That
		// reference is the only key used below to find the order and its work orders, so a request
		// without Order/Extn cannot be processed.
		Element eleOrder = XMLUtil.getChildElement(docOrderModifyInput.getDocumentElement(), "Order");
		Element eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
		String strExtnHostOrderReference = eleOrderExtn.getAttribute("ExtnHostOrderReference");

		// get order details
		Document docInGetOrderList = getInputForSalesGetOrderList(strExtnHostOrderReference);
		// Must run before getValidationType, which reads this field to compare ship-to addresses.
		// The getOrderListForDelValidate template decides which line, work order and address
		// attributes the XPaths below can find.
		docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderListForDelValidate.xml", "getOrderList", docInGetOrderList);
		// The header key of the order with DocumentType 0001 is written onto the input Order, so
		// documents built later from the input address that order.
		String strOrderHeaderKey = XPathUtil.getString(docOutGetOrderList, "//OrderList/Order[@DocumentType= '0001']/@OrderHeaderKey");
		eleOrder.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		// Both paths are relative to the document built from the input Order, so they start at
		// Order and read only the first ProductServiceAssoc. On a request without associations
		// both references come back empty.
		String strServiceLineRef = XPathUtil.getString(XMLUtil.getDocumentForElement(eleOrder), "Order/ProductServiceAssocs/ProductServiceAssoc/ServiceLine/Extn/@ExtnHostOrderLineReference");
		String strProdLineRef = XPathUtil.getString(XMLUtil.getDocumentForElement(eleOrder), "Order/ProductServiceAssocs/ProductServiceAssoc/ProductLine/Extn/@ExtnHostOrderLineReference");
		// Quote the reference so that an apostrophe in it cannot alter the XPath expression
		String strServiceLineRefLiteral = (strServiceLineRef != null && strServiceLineRef.indexOf('\'') >= 0)
				? "\"" + strServiceLineRef + "\"" : "'" + strServiceLineRef + "'";
		// Finds the order line carrying the service line's host reference. For a reference 40 the
		// predicate reads [Extn/@ExtnHostOrderLineReference='40']. A null reference becomes the
		// text null, which matches only a line that literally carries that value.
		String strServiceLineKey = XPathUtil.getString(docOutGetOrderList,
				"//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference=" + strServiceLineRefLiteral + "]/@OrderLineKey");
		
		// When the service line exists on the order and a product line reference is given,
		// link them in the input
		if (!YFCCommon.isStringVoid(strServiceLineKey) && !YFCCommon.isStringVoid(strProdLineRef)) {
			// Add the order line key of the service line to the input
			Element eleProdServiceAssns = XMLUtil.getChildElement(eleOrder, "ProductServiceAssocs");
			Element eleProdServiceAss = XMLUtil.getChildElement(eleProdServiceAssns, "ProductServiceAssoc");
			Element eleServiceLine = XMLUtil.getChildElement(eleProdServiceAss, "ServiceLine");
			// The association's service line now names the order line already on the order by its
			// key, so the later add-line steps link the new product to that existing service line.
			eleServiceLine.setAttribute("OrderLineKey", strServiceLineKey);
			
			Element eleProductLine = XMLUtil.getChildElement(eleProdServiceAss, "ProductLine");
			// The product line gets TransactionalLineId equal to its own host reference, the same
			// pairing addLinesToSO applies to every input order line.
			eleProductLine.setAttribute("TransactionalLineId", strProdLineRef);
		
		}

		XPathUtil.getString(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine/WorkOrders/WorkOrder/@WorkOrderNo");

		String strExtnDispatchSystemOwnerInd = "";
		// DL lines whose Extn marks DMS. Their count is kept in len and later gates the capacity
		// web-service call.
		NodeList ndlDmsList = XPathUtil.getXpathNodeList(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnDispatchSystemOwnerInd='DMS' and @LineType='DL']");
		
		int len = ndlDmsList.getLength();
		
		// Owner rule: any DMS DL line makes the owner DMS. Otherwise the indicator is read from a
		// work order Extn on the order lines, and it may be empty when no work order carries one.
		if(len > 0)
			strExtnDispatchSystemOwnerInd = "DMS";
		else
			strExtnDispatchSystemOwnerInd = XPathUtil.getString(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine/WorkOrders/WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
			
			
		String strValidationType = null;
		// Matches OrderLines elements that contain at least one SO line. A non-empty result,
		// together with DMS ownership and an AddLine change, sends add-line validation to
		// validateAddLineSO.
		NodeList ndlOrdLineTypeSO = XPathUtil.getXpathNodeList(docOrderModifyInput, "//Orders/Order/OrderLines[OrderLine/@LineType='SO']");
		boolean bolIsSOOrdLnPresent = false;
		// logic to determine the Validation type based on the input order modify xml
		strValidationType=getValidationType(aEnvironment, docOrderModifyInput , strExtnDispatchSystemOwnerInd);

		// Check for Multi type validation
		Document docOrderModifyInputClone = null;
		boolean bolIsMultiValidation = false;
		// Both maps start empty so the containsKey checks below work even when no transaction
		// object replaces them.
		HashMap mapAllValidationTypes = new HashMap();
		HashMap mapNewLineNumbersAdded = new HashMap();
		if(!YFCCommon.isStringVoid(strValidationType)){
			if("MULTI".equalsIgnoreCase(strValidationType)){
				bolIsMultiValidation=true;
				// getValidationType stores MultiValidationMap only for DMS when two or more kinds
				// were found, which is exactly when it returns MULTI. The map read here therefore
				// holds those kinds as keys, for example AddLine and Cancel.
				mapAllValidationTypes = (HashMap)aEnvironment.getTxnObject("MultiValidationMap");
			}
		}
		if((!YFCCommon.isStringVoid(strValidationType) && strValidationType.equals("AddLine"))
				|| (!YFCCommon.isVoid(mapAllValidationTypes)&& mapAllValidationTypes.containsKey("AddLine"))){
			// NewLinesMap holds the host line references of newly added product lines, plus their
			// service lines when those changed. processInput uses it to split new lines from
			// existing ones.
			mapNewLineNumbersAdded=(HashMap)aEnvironment.getTxnObject("NewLinesMap");
		}
		
		Element docReturnElem = null;
		String strValidation = null;
		String strMultiValidation = "Pass";
		boolean bolIsScheduleCallReqd = false;
		// bolIsSOOrdLnPresent is true only for a DMS owner, an input with an SO line, and an
		// AddLine change, either single or inside the multi map. When it is true, the other multi
		// scenarios, the recall loop and the capacity call are all skipped.
		if(strExtnDispatchSystemOwnerInd !=null && !strExtnDispatchSystemOwnerInd.equals("") && strExtnDispatchSystemOwnerInd.equals("DMS")
				&& ndlOrdLineTypeSO!= null && ndlOrdLineTypeSO.getLength()>0){
			if((bolIsMultiValidation && mapAllValidationTypes != null && !mapAllValidationTypes.isEmpty() && mapAllValidationTypes.containsKey("AddLine")) 
					|| (strValidationType !=null && !strValidationType.equals("") && strValidationType.equals("AddLine"))){
				bolIsSOOrdLnPresent = true;
			}
		}
		// With no detected type nothing is validated and docReturn stays null.
		if (null != strValidationType) {
			// Single type validation
			if (!bolIsMultiValidation) {
				//AddLine validation
				if (strValidationType.equals("AddLine")) {
					// Service-sale add lines only recall the DMS delivery work orders and mark
					// them Pass; no schedule call is made on this path.
					if (bolIsSOOrdLnPresent) {
						docReturn = validateAddLineSO(aEnvironment, docOutGetOrderList, docOrderModifyInput,strExtnDispatchSystemOwnerInd);
					}
					else {
						// Adds the new lines to the order, the work order and each open related
						// work order. In single mode it also requests possible schedules for each
						// open related work order.
						docReturn = validateAddLine(aEnvironment, docOrderModifyInput, strExtnDispatchSystemOwnerInd,bolIsMultiValidation,docOutGetOrderList);
					}
				}
				// validation for cancellation
				else if(strValidationType.equals("Cancel")) {
					// Compares the cancel quantities with the work order quantities; cancellation
					// makes no schedule call.
					docReturn = validateCancelLineOutput(aEnvironment, docOrderModifyInput,bolIsMultiValidation);
				} 
				else if (strValidationType.equals("AtrributeUpdate")) {
					// The attribute change is applied to the work order with modifyWorkOrder
					// before schedules are requested.
					docReturn = validateAttributeUpdate(aEnvironment, docOrderModifyInput, strExtnDispatchSystemOwnerInd,bolIsMultiValidation,docOutGetOrderList);
				} 
				else if(strValidationType.equals("AccessorialAttributeUpdate") 
						&&strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")) {
					// Reached only for DMS; for any other owner an AccessorialAttributeUpdate type
					// leaves docReturn null.
					docReturn=validateAssessorialAttributeUpdate(aEnvironment, docOrderModifyInput,docOutGetOrderList,strExtnDispatchSystemOwnerInd,bolIsMultiValidation);
				}
			}
			// Multi type validation
			else if (bolIsMultiValidation && "DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)) {
				// Scenario 1:AddLine and other scenario 
				if(mapAllValidationTypes.containsKey("AddLine")){
					// In multi mode the validators receive bolIsMultiValidation true, which makes
					// them skip their own schedule calls. This flag asks the recall loop below to
					// make one schedule call per work order instead. Only the AddLine and
					// AtrributeUpdate scenarios set it, so a Cancel-only multi change gets no
					// schedule call.
					bolIsScheduleCallReqd=true;
					// Build the input for AddLine validation
					docOrderModifyInputClone = processInput(docOrderModifyInput, mapAllValidationTypes,mapNewLineNumbersAdded,"AddLine");
					if (bolIsSOOrdLnPresent) {
						// The unfiltered input is passed here, and no Validation is read back, so
						// this call cannot change strMultiValidation.
						docReturn = validateAddLineSO(aEnvironment, docOutGetOrderList, docOrderModifyInput,strExtnDispatchSystemOwnerInd);
					}
					
					else {
					docReturn = validateAddLine(aEnvironment, docOrderModifyInputClone, strExtnDispatchSystemOwnerInd, bolIsMultiValidation,docOutGetOrderList);
					docReturnElem=docReturn.getDocumentElement();
					// Each scenario reads the first WorkOrder's Validation from its own result.
					// Any non-empty value other than Pass makes strMultiValidation Fail for the
					// rest of the method, while an empty value leaves it unchanged.
					strValidation=XPathUtil.getString(docReturnElem, "WorkOrder/@Validation");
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
					// Each later scenario overwrites docReturn, so unless the recall loop replaces
					// it, the result of the last scenario run is returned.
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
					docOrderModifyInputClone = processInput(docOrderModifyInput, mapAllValidationTypes,mapNewLineNumbersAdded,"AccessorialAttributeUpdate");
					// Lines newly added and lines without LineCharges were removed from this
					// input, so only existing lines with charges reach changeOrder.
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
					// The filtered input excludes the new lines, so only cancellations on existing
					// lines are checked.
					docReturn = validateCancelLineOutput(aEnvironment, docOrderModifyInputClone,bolIsMultiValidation);
					docReturnElem=docReturn.getDocumentElement();
					strValidation=XPathUtil.getString(docReturnElem, "WorkOrder/@Validation");
					if(!YFCCommon.isStringVoid(strValidation)&&!strValidation.equalsIgnoreCase("Pass")){
						strMultiValidation = "Fail";
					}
				}
				// Scenario 4: recall each work order and collect the results
				if(!bolIsSOOrdLnPresent){
					// Collects one WorkOrder per recalled work order. It replaces docReturn only
					// when at least one entry received a Validation value.
					Document docReturnMulti = XMLUtil.createDocument("WorkOrders");
					Element eleReturnMulti = docReturnMulti.getDocumentElement(); //WorkOrders
					Element eleOutWorkOrder = null; //WorkOrder, Empty, will get appended multiple times
					//Get the work order # and related wo numbers for validation
					Document docInGetWOList = XMLUtil.createDocument("WorkOrder");
					Element eleInWorkOrder = docInGetWOList.getDocumentElement();
					Element eleInWOExtn = XMLUtil.createChild(eleInWorkOrder, "Extn");
					eleInWOExtn.setAttribute("ExtnHostOrderReference", strExtnHostOrderReference);
					// Reads every work order of the order by host order reference; the template
					// brings each work order's HDRelatedWorkOrder children.
					Document docOutGetWOList = CommonUtil.invokeAPI(
							aEnvironment,
							"/global/template/api/getWorkOrderListForDelivery.xml",
							"getWorkOrderList", docInGetWOList);
					// One request document is reused, and each recall overwrites its WorkOrderNo
					// before HDRecallWorkOrder is invoked.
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
						// A work order that has related work orders is replaced by them: each
						// related one is recalled and validated, and the work order itself is not.
						if(iCustomWOCount>0){
							//for each of the custom related work order attached to the sterling work order
							for(int i = 0; i < iCustomWOCount; i++) {
								Element eleCustomWO = (Element) nlCustomWOList.item(i);
								String sCustomWONo = eleCustomWO.getAttribute("RelatedWorkOrderNo");
								//get the prod delivery info, for each of the related WO#s
								eleInRecallWO.setAttribute("WorkOrderNo", sCustomWONo);
								docOutRecallWO = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder",  docInRecallWO);						
								eleOutRecallWO = docOutRecallWO.getDocumentElement();
								// Delivery dates come from the first product delivery's order line
								// and are copied onto the top of the recalled work order for the
								// caller.
								String strDeliveryDate = XPathUtil.getString(eleOutRecallWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
								String strDeliveryEndDate = XPathUtil.getString(eleOutRecallWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
								eleOutRecallWO.setAttribute("DeliveryDate",strDeliveryDate);
								eleOutRecallWO.setAttribute("DeliveryEndDate",strDeliveryEndDate);
								//if the dispatch owner is DMS, take the promise appt date times from the work order appointment
								String strPromiseApptStartDate=null;
								String strPromiseApptEndDate=null;
								// The requested window for the schedule call comes from the work
								// order appointment; getResponse sends it only when both dates are
								// non-empty.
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
									// The schedule response is kept under a Promise child of the
									// recalled work order, so the caller sees the options beside
									// the work order data.
									Element elePromise = XMLUtil.createChild(eleOutRecallWO, "Promise");
									XMLUtil.copyElement(docOutRecallWO, eleResponse, elePromise);
									// strValidation now holds this work order's result. The guard
									// above tests it and strMultiValidation, so one Fail stops
									// schedule calls for the remaining work orders, which are
									// still listed but without a Validation attribute. Example:
									// with work orders A and B, A fails, so B is recalled and
									// listed but not scheduled. A Fail from an earlier scenario
									// stops every schedule call in this loop.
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
							// Without related work orders the work order itself is recalled and
							// scheduled, under the same Fail guard as above.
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
								// The response is requested by the work order's own number, and
								// its Promise child carries the schedule options.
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
					// Where a schedule call ran, the collected results are returned
					if (null != XPathUtil.getNode(docReturnMulti, "WorkOrders/WorkOrder/@Validation")) {
						// If no entry received a Validation value, docReturn keeps the last
						// scenario's result. This happens, for example, when an earlier scenario
						// failed and every schedule call was skipped.
						docReturn = docReturnMulti;
					}
					// Logic to handle Fail scenario
					if(bolIsMultiValidation && !strMultiValidation.equalsIgnoreCase("Pass")){
						// In multi mode this value, not the returned document, decides the
						// capacity call below. When nothing failed, strValidation keeps the last
						// value read, and it stays null if no validator or schedule call set one,
						// in which case no capacity call follows.
						strValidation="Fail";
					}
				}
			}
			debug("Validation Result = " + strValidation);
			
			}
		
		// For DMS, send a passed validation to the capacity validate web service
		if("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)&&!bolIsSOOrdLnPresent){
		// The capacity service is called only when the order has DMS DL lines and some result
		// exists.
		if(len>0 && docReturn!=null){
			if(!bolIsMultiValidation){
			// docReturn stays null when the type matched no branch, and then no capacity call is
			// made.
			docReturnElem=docReturn.getDocumentElement();
			// In single mode the first WorkOrder's Validation in the result decides whether
			// capacity is checked.
			strValidation=XPathUtil.getString(docReturnElem, "WorkOrder/@Validation");
			}
		if("Pass".equalsIgnoreCase(strValidation)){
		// Without this system property no capacity call is made, and the validation result is
		// returned as it is.
		String url = YFSSystem.getProperty("HD.STERLING.DMS_GET_CAPACITY_VALIDATE.WEBSERVICE.URL");
		if(url != null && docReturn!=null){
			docReturn.getDocumentElement().setAttribute("Url", url);
		 // The Url travels on the result root, and the service output replaces the validation
		 // result returned to the caller.
		 docReturn=CommonUtil.invokeService(aEnvironment, "HDInvokeRestWebservice", docReturn);
		}
		}
	}}
		
		debug("---- workOrderValidation method Ends ---- ");
		return docReturn;
		
		
	}

	/**
	 * Form the input to the service to fetch the order details
	 */
	public Document getInputForSalesGetOrderList (String strExtnHostOrderReference) throws Exception{
		Document docSalesInputGetOrderList = XMLUtil.createDocument("Order");
		Element eleSalesInputGetOrderList = docSalesInputGetOrderList.getDocumentElement();
		Element eleExtnSalesInputGetOrderList = XMLUtil.createChild(eleSalesInputGetOrderList, "Extn");
		eleExtnSalesInputGetOrderList.setAttribute("ExtnHostOrderReference", strExtnHostOrderReference);
		// The type matches the one workOrderValidation filters on when taking the order header
		// key, so the same order is found for the host reference.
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
		// Every OrderLine in the input, at any depth, is treated as carrying LineCharges to apply.
		// Each one needs an Extn whose ExtnHostOrderLineReference matches a line in the order
		// list.
		NodeList  outDocGetOrdelineList  = docOrderModifyInput.getElementsByTagName("OrderLine");
		int length = outDocGetOrdelineList.getLength();
		for (int i=0; i<length; i++) {
			Element outDocEle = (Element)outDocGetOrdelineList.item(i);
			Element extnoutDocEle = XMLUtil.getChildElement(outDocEle, "Extn");
			Element assesorialEle = XMLUtil.getChildElement(outDocEle, "LineCharges");
			extnHostOrderLineReference=extnoutDocEle.getAttribute("ExtnHostOrderLineReference");
			// toXPathLiteral quotes the reference. Walking up the parent chain Extn, OrderLine,
			// OrderLines, Order then gives the line key and the header key.
			Element prodServiceLineEle = (Element)XPathUtil.getXpathNode(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference="+toXPathLiteral(extnHostOrderLineReference)+"]");
			Element orderlineEle = (Element)prodServiceLineEle.getParentNode();	
			Element orderLinesEle = (Element)orderlineEle.getParentNode();
			Element OrderEle = (Element)orderLinesEle.getParentNode();
			
			String strOrderLinekey = orderlineEle.getAttribute("OrderLineKey");
			String strOrderheaderKey= OrderEle.getAttribute("OrderHeaderKey");
			
			// One changeOrder document is built for the first line, and each later line appends an
			// OrderLine with its LineCharges, so a single changeOrder call covers all lines.
			if (null == inDoc) {
				inDoc = XMLUtil.createDocument("Order");
				Element inEle = inDoc.getDocumentElement();
				inEle.setAttribute("OrderHeaderKey", strOrderheaderKey);
				
				inEle.setAttribute("Action", "MODIFY");
				XMLUtil.createChild(inEle, "OrderLines");
			}
			Element orderLinesEleChange = XMLUtil.getChildElement(inDoc.getDocumentElement(), "OrderLines");
			Element orderLineEleChange = XMLUtil.createChild(orderLinesEleChange, "OrderLine");
			orderLineEleChange.setAttribute("OrderLineKey", strOrderLinekey);
			Element lineChargesEle = XMLUtil.createChild(orderLineEleChange, "LineCharges");
			// Copies the input line's LineCharges content into the new LineCharges element.
			XMLUtil.copyElement(inDoc, assesorialEle, lineChargesEle);

		}
		CommonUtil.invokeAPI(aEnvironment, "changeOrder", inDoc);

		inDocWorkOrder = XMLUtil.createDocument("WorkOrders");

		if (null != docOutGetOrderList
				&& docOutGetOrderList.getDocumentElement().hasChildNodes()) {
			// extnHostOrderLineReference still holds the last input line's reference, so only that
			// line's work order is reported. The predicate selects an OrderLines element that has
			// both a line with that reference and a DL line.
			Element prodServiceLineEle = (Element)XPathUtil.getXpathNode(docOutGetOrderList, "//OrderList/Order/OrderLines[OrderLine/Extn/@"
					+"ExtnHostOrderLineReference"+"="+toXPathLiteral(extnHostOrderLineReference)+" and "
					+"OrderLine/@"+"LineType"+"='"+"DL"+"']");
			// Takes the WorkOrderKey of the work order under the line with that reference.
			strWorkOrderKey = XPathUtil.getString(prodServiceLineEle, "OrderLine[Extn/@ExtnHostOrderLineReference=" + toXPathLiteral(extnHostOrderLineReference) + "]/WorkOrders/WorkOrder/@WorkOrderKey");

			Element workOrderEle = getWorkOrderDetails(aEnvironment, strWorkOrderKey, strExtnDispatchSystemOwnerInd);

			String strDeliveryDate = XPathUtil.getString(workOrderEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@"+"PromisedApptStartDate");
			String strDeliveryEndDate = XPathUtil.getString(workOrderEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@"+"PromisedApptEndDate");
			workOrderEle.setAttribute("DeliveryDate", strDeliveryDate);
			workOrderEle.setAttribute("DeliveryEndDate", strDeliveryEndDate);
			// No schedule call is made here. The result is Pass once the charges were applied,
			// with delivery dates copied from the first product delivery.
			workOrderEle.setAttribute("Validation","Pass");

			Element inDocWorkOrderEle = inDocWorkOrder.getDocumentElement();
			Element inDocWorkOrderele = XMLUtil.createChild(inDocWorkOrderEle,"WorkOrder");
			XMLUtil.copyElement(inDocWorkOrder,workOrderEle,inDocWorkOrderele);
			return inDocWorkOrder;
		}else{

			// Reached when the order list is empty; the EXTN_10002 error names the host order and
			// the last line reference.
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10002");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append(", Host Order No = "+XPathUtil.getString(docOrderModifyInput, "//Order/Extn/@ExtnHostOrderReference"));			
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
		// String.valueOf turns null into the text null, so a missing reference produces the
		// literal 'null'.
		String strValue = String.valueOf(value);
		// Choice of quoting: a value without an apostrophe, such as abc, becomes 'abc'; a value
		// with an apostrophe but no double quote, such as O'Neil, becomes "O'Neil"; a value with
		// both needs the concat form below.
		if (strValue.indexOf('\'') < 0) {
			return "'" + strValue + "'";
		}
		if (strValue.indexOf('"') < 0) {
			return "\"" + strValue + "\"";
		}
		// split with limit -1 keeps empty pieces, so apostrophes at either end are kept. Example:
		// a'b"c splits into a and b"c and becomes concat('a', "'", 'b"c'); x' becomes concat('x',
		// "'", '').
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

		// The method edits and returns the same document the caller passed, so workOrderValidation
		// keeps working on it with the will-call lines gone.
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
		// Starts as an empty WorkOrders document and is returned unchanged when no input line
		// yields a work order key.
		Element eleReturn = docReturn.getDocumentElement();
		String strWorkOrderKey = null;
		String strValidationResult = null;
		String strReason = null;
		Document docOutGetCustomWOList = null;

		/** OrderLine list from input*/
		NodeList nlOrderLineList = docOrderModifyInput.getElementsByTagName("OrderLine");
		// getElementsByTagName searches at any depth, so every input OrderLine is checked, not
		// only the DS line.
		int iOrderLineCount = nlOrderLineList.getLength();

		/** Iterating through the lines to check whether the changes are allowed to the edited lines */
		for (int j = 0; j < iOrderLineCount; j++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(j);

			/** Fetching the work order key from the DS line*/
			strWorkOrderKey = getWorkOrderKeyForAttributeUpd(aEnvironment,docOrderModifyInput,eleOrderLine, docOutGetOrderList);
			strValidationResult = "Fail";
			strReason = null;

			if (null != strWorkOrderKey) {

				Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
				Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
				eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);
				// HDGetCustomWOList returns the related work orders of this work order; an empty
				// list root means the work order has none.
				docOutGetCustomWOList = CommonUtil
						.invokeService(aEnvironment,"HDGetCustomWOList", docInGetCustomWOList);

				Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
				NodeList nlWOList = docOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
				int iWOCount = nlWOList.getLength();

				if (null != eleOutGetCustomWOList
						&& eleOutGetCustomWOList.hasChildNodes()) {


					// Each related work order becomes a WorkOrder entry built by
					// setElementForCustomWO, marked Pass for DMS, or Fail with the reason text for
					// any other owner.
					for (int i = 0; i < iWOCount; ++i) {
						Element eleOutWO = (Element) nlWOList.item(i);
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
						// For DMS the Pass entries are discarded: docReturn is replaced by
						// validateAttrChanges, which applies the change and runs the schedule
						// checks. For other owners the Fail entries stay in the result.
						docReturn = validateAttrChanges(aEnvironment,strWorkOrderKey, docOrderModifyInput,strExtnDispatchSystemOwnerInd, bolIsMultiValidation);
					}
				}else {
					// A work order with no related work orders is changed and checked through
					// validateAttrChanges. docReturn is replaced per line, so the last input line
					// with a key decides the result.
					docReturn = validateAttrChanges(aEnvironment,strWorkOrderKey, docOrderModifyInput,strExtnDispatchSystemOwnerInd, bolIsMultiValidation);
				}
			}
		}
		debug("---- validateAttributeUpdate method Ends ---- ");
		return docReturn;
	}

	/**
	 * Applies each input line's vehicle type, level of service and ship-to address to the work
	 * order with modifyWorkOrder, then builds a WorkOrders result with schedule validation. For
	 * DMS with an address or vehicle change, each related work order is updated in the same call,
	 * then recalled and scheduled separately; otherwise the work order itself is scheduled. In
	 * multi mode every schedule call here is skipped, and the caller's recall loop makes them.
	 */
	private Document validateAttrChanges(YFSEnvironment aEnvironment, String strWorkOrderKey, Document docOrderModifyInput, String strExtnDispatchSystemOwnerInd, boolean bolIsMultiValidation) throws Exception {
		debug("---- validateAttrChanges method Starts ---- ");
		// Create return document
		Document docReturn = XMLUtil.createDocument("WorkOrders");
		Element eleReturn = docReturn.getDocumentElement();
		// One WorkOrder element serves every input line; each line adds its own Promise child and
		// copies the work order data into it again.
		Element eleReturnWO = XMLUtil.createChild(eleReturn, "WorkOrder");

		NodeList nlOrderLineList = null;
		// For DMS only DS lines carry the attribute change; for other owners every OrderLine is
		// processed.
		if (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")) {
			// Get the order lines with ItemGroupCode = DS
			nlOrderLineList = XPathUtil.getXpathNodeList(docOrderModifyInput,"//Order/OrderLines/OrderLine[@ItemGroupCode='DS']");
		} else {
			nlOrderLineList = docOrderModifyInput.getElementsByTagName("OrderLine");
		}
		int iOrderLineCount = nlOrderLineList.getLength();
		for (int j = 0; j < iOrderLineCount; j++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(j);
			// Create dummy element to hold promise
			Element elePromise = XMLUtil.createChild(eleReturnWO, "Promise");
			Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
			String strValidation = null;
			/* Get the Extn values from input doc */
			String strExtnVehicleTypeCode = eleOrderLineExtn.getAttribute("ExtnVehicleTypeCode");
			String strLevelOfService = eleOrderLine.getAttribute("LevelOfService");
			// Fetch ShipTo
			Element elePersonInfoShipTo = XMLUtil.getChildElement(eleOrderLine, "PersonInfoShipTo");
			// Get the Input Doc for modifyWorkOrder & Set WorkOrderKey,
			// Extn, PersonInfo
			Document docInModifyWO = XMLUtil.createDocument("WorkOrder");
			Element eleInModifyWO = docInModifyWO.getDocumentElement();
			eleInModifyWO.setAttribute("WorkOrderKey", strWorkOrderKey);
			eleInModifyWO.setAttribute("OverrideModificationRules", "Y");

			Element eleWOExtn = XMLUtil.createChild(eleInModifyWO, "Extn");
			// Only non-empty values are sent, so an attribute missing from the input is left out
			// of the modify input. LevelOfService goes onto the work order as ExtnLevelOfService.
			if ((null != strExtnVehicleTypeCode) && (strExtnVehicleTypeCode.length() > 0)) {
				eleWOExtn.setAttribute("ExtnVehicleTypeCode", strExtnVehicleTypeCode);
			}

			if ((null != strLevelOfService) && (strLevelOfService.length() > 0)) {
				eleWOExtn.setAttribute("ExtnLevelOfService", strLevelOfService);
			}
			Element elePersonInfo = null;
			// The line's PersonInfoShipTo is copied in as the work order's PersonInfo.
			if (null != elePersonInfoShipTo) {
				elePersonInfo = XMLUtil.createChild(eleInModifyWO, "PersonInfo");
				XMLUtil.copyElement(docInModifyWO, elePersonInfoShipTo, elePersonInfo);
			}
			// For DMS with an address or vehicle change, each related work order gets an
			// HDRelatedWorkOrder entry in the same modifyWorkOrder input. The entry carries the
			// vehicle type code and, when an address was sent, the new person info.
			if (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")
					&& (!YFCCommon.isVoid(elePersonInfoShipTo) || !YFCCommon.isStringVoid(strExtnVehicleTypeCode))) {

				Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(eleWOExtn, "HDRelatedWorkOrderList");
				String strInfoKey = null;
				//Fetch relatedWorkorder info from service
				Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
				Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
				eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);
				Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
				Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
				// Split into related work orders List
				NodeList nlWOList = eleOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
				int length = nlWOList.getLength();
				for (int i = 0; i < length; i++) {
					Element eleOutCustomWO = (Element) nlWOList.item(i);
					String strRelatedWOKey = eleOutCustomWO.getAttribute("RelatedWorkOrderKey");
					
					Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleInHDRelatedWorkOrderList,
							"HDRelatedWorkOrder");
					eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", strRelatedWOKey);

					// Add Vehicle Type Code
					if (!YFCCommon.isStringVoid(strExtnVehicleTypeCode)) {
						eleInHDRelatedWorkOrder.setAttribute("VehicleTypeCode", strExtnVehicleTypeCode);
					}

					// Child related work order person info list is added only if the parent order has PersonInfoShipTo
					if (!YFCCommon.isVoid(elePersonInfoShipTo)) {
						NodeList outSplitPersonInfoList = eleOutCustomWO.getElementsByTagName("HDRelatedWoPersonInfo");
						/* Node Check */
						for (int k = 0; k < outSplitPersonInfoList.getLength(); k++) {
							Node personInfoListNode = outSplitPersonInfoList.item(k);
							if (personInfoListNode.getNodeType() == Node.ELEMENT_NODE) {
								Element personInfoListElement = (Element) personInfoListNode;
								strInfoKey = personInfoListElement.getAttribute("RelatedWOPersonInfoKey");
							}
						}

						Element eleSplitPersonInfoList = XMLUtil.createChild(eleInHDRelatedWorkOrder,
								"HDRelatedWoPersonInfoList");
						Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList,
								"HDRelatedWoPersonInfo");
						
						if ((null != strInfoKey) && (strInfoKey.length() > 0))
							eleSplitPersonInfo.setAttribute("RelatedWOPersonInfoKey", strInfoKey);
						// The PersonInfo Extn attributes are merged onto PersonInfo itself before
						// PersonInfo is copied into the related work order's person info.
						if (null != elePersonInfo) {
							Element elePersonInfoExtn = XMLUtil.getChildElement(elePersonInfo, "Extn");
							if (null != elePersonInfoExtn) {
								if (!XMLUtil.isVoid(elePersonInfoExtn)) {
									// Copy the Extn attributes onto PersonInfo, parsed from their name="value" text form
									NamedNodeMap aList = elePersonInfoExtn.getAttributes();
									int attrCount = aList.getLength();
									for (int k = 0; k < attrCount; k++) {
										String strTemp = String.valueOf(aList.item(k));
										if (null != strTemp) {
											String strTemp1 = strTemp.substring(4);
											String strName = strTemp1.substring(0, strTemp1.indexOf("="));
											String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2,
													strTemp1.length() - 1);
											elePersonInfo.setAttribute(strName, strValue);
										}
									}
								}
							}

							XMLUtil.copyElement(docInModifyWO, elePersonInfo, eleSplitPersonInfo);
						}
					}
				}
			}
			// Invoke modifyWorkOrder api to modify personInfoShipTo, vehicle
			// type code and Level of Service
			CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);
			// Re-reads the work order after modifyWorkOrder so the result shows the changed
			// values; the template depends on the owner.
			Element eleOutWO = getWorkOrderDetails(aEnvironment, strWorkOrderKey, strExtnDispatchSystemOwnerInd);
			String strWorkOrderNo = eleOutWO.getAttribute("WorkOrderNo");
			/**********
			 * For Sterling WO, output is "same as" getWOList but template should be trimmed
			 * For DMS WO output is getWOList with the delivery dates added
			 **********/
			if (!strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")) {
				// Non-DMS owners get only the trimmed fields from setElementForSterlingWO.
				eleOutWO = setElementForSterlingWO(eleOutWO);
				XMLUtil.copyElement(docReturn, eleOutWO, eleReturnWO);
			} else {
				String strDeliveryDate = XPathUtil.getString(eleOutWO,
						"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
				String strDeliveryEndDate = XPathUtil.getString(eleOutWO,
						"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
				eleOutWO.setAttribute("DeliveryDate", strDeliveryDate);
				eleOutWO.setAttribute("DeliveryEndDate", strDeliveryEndDate);
				XMLUtil.copyElement(docReturn, eleOutWO, eleReturnWO);
			}

			if (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")) {

				// DMS without an address or vehicle change: only the work order itself is
				// scheduled, with its first product delivery dates as the requested window.
				if (((null == elePersonInfoShipTo)) && (YFCCommon.isVoid(strExtnVehicleTypeCode))) {
					/* If Person Info ShipTo and Vehicle Type Code is null then do the following */

					if (!bolIsMultiValidation) {
						String strPromiseApptStartDate = null;
						String strPromiseApptEndDate = null;
						// Get promised appointment dates
						if ((!YFCCommon.isStringVoid(strExtnDispatchSystemOwnerInd))
								&& (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS"))) {
							strPromiseApptStartDate = XPathUtil.getString(eleOutWO,
									"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
							strPromiseApptEndDate = XPathUtil.getString(eleOutWO,
									"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
						}
						//Get Response from DMS - Sterling passes its WO number to DMS
						Element eleResponse = getResponse(aEnvironment, strWorkOrderNo, strPromiseApptStartDate, strPromiseApptEndDate);
						XMLUtil.copyElement(docReturn, eleResponse, elePromise);
						strValidation = getValidationResult(eleResponse);
						eleReturnWO.setAttribute("Validation", strValidation);
					}
				} else {
					/* Person Info ShipTo or Vehicle type code is not null */
					// Fetch all related work orders using service and loop through the WOlist
					Document docInGetCustomWOList1 = XMLUtil.createDocument("HDRelatedWorkOrder");
					// DMS with an address or vehicle change: HDGetCustomWOList is called again so
					// that each related work order can be scheduled by its own number.
					Element eleInGetCustomWOList1 = docInGetCustomWOList1.getDocumentElement();
					eleInGetCustomWOList1.setAttribute("SterlingWOKey", strWorkOrderKey);
					Document docOutGetCustomWOList1 = CommonUtil.invokeService(aEnvironment,"HDGetCustomWOList", docInGetCustomWOList1);
					NodeList nlWOListDMS = docOutGetCustomWOList1.getElementsByTagName("HDRelatedWorkOrder");
					int lengthDMS = nlWOListDMS.getLength();
					if (lengthDMS > 0) {
						for (int i = 0; i < lengthDMS; i++) {
							Element eleOutCustomWO = (Element) nlWOListDMS.item(i);
							strWorkOrderNo = eleOutCustomWO.getAttribute("RelatedWorkOrderNo");

							Document relatedDoc = XMLUtil.createDocument("WorkOrders");
							Element relatedDocEle = relatedDoc.getDocumentElement();
							relatedDocEle.setAttribute("WorkOrderNo", strWorkOrderNo);
							// The related work order is recalled through HDRecallWorkOrderDMS, and
							// the recalled document becomes its entry in the result.
							Document relatedOutDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrderDMS", relatedDoc);
							Element relatedOutDocEle = relatedOutDoc.getDocumentElement();

							// Delivery dates and the requested window come from the parent work
							// order's first product delivery, not from the related work order.
							String strDeliveryDate = XPathUtil.getString(eleOutWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
							String strDeliveryEndDate = XPathUtil.getString(eleOutWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
							relatedOutDocEle.setAttribute("DeliveryDate", strDeliveryDate);
							relatedOutDocEle.setAttribute("DeliveryEndDate", strDeliveryEndDate);

							// importElement places the recalled work order under the result root,
							// and the schedule response is imported under it below.
							Element eleWorkOrder = XMLUtil.importElement(eleReturn, relatedOutDocEle);

							if (!bolIsMultiValidation) {
								String strPromiseApptStartDate = null;
								String strPromiseApptEndDate = null;
								// Get promised appointment dates
								if ((!YFCCommon.isStringVoid(strExtnDispatchSystemOwnerInd))
										&& (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS"))) {
									strPromiseApptStartDate = XPathUtil.getString(eleOutWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
									strPromiseApptEndDate = XPathUtil.getString(eleOutWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
								}

								Element eleResponse = getResponse(aEnvironment, strWorkOrderNo, strPromiseApptStartDate, strPromiseApptEndDate);
								XMLUtil.importElement(eleWorkOrder, eleResponse);
								strValidation = getValidationResult(eleResponse);
								eleWorkOrder.setAttribute("Validation", strValidation);
							}
						}
						// Once related entries exist, the placeholder Promise and the shared
						// WorkOrder are removed, so the result lists only the related work orders.
						// The parent check stops a later DS line from removing the shared
						// WorkOrder a second time.
						XMLUtil.removeChild(eleReturnWO, elePromise);
						if (eleReturnWO.getParentNode() == eleReturn) {
							XMLUtil.removeChild(eleReturn, eleReturnWO);
						}
					} else if (!bolIsMultiValidation) {
						String strPromiseApptStartDate = null;
						String strPromiseApptEndDate = null;
						// Get promised appointment dates
						if ((!YFCCommon.isStringVoid(strExtnDispatchSystemOwnerInd))
								&& (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS"))) {
							strPromiseApptStartDate = XPathUtil.getString(eleOutWO,
									"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
							strPromiseApptEndDate = XPathUtil.getString(eleOutWO,
									"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
						}
						Element eleResponse = getResponse(aEnvironment, strWorkOrderNo, strPromiseApptStartDate, strPromiseApptEndDate);

						XMLUtil.copyElement(docReturn, eleResponse, elePromise);
						strValidation = getValidationResult(eleResponse);
						eleReturnWO.setAttribute("Validation", strValidation);
					}
				}
			} else {
				// Non-DMS owners: the owner test below fails, so both dates stay null and
				// getResponse sends no requested window.
				String strPromiseApptStartDate = null;
				String strPromiseApptEndDate = null;
				// Get promised appointment dates
				if ((!YFCCommon.isStringVoid(strExtnDispatchSystemOwnerInd))
						&& (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS"))) {
					strPromiseApptStartDate = XPathUtil.getString(eleOutWO,
							"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
					strPromiseApptEndDate = XPathUtil.getString(eleOutWO,
							"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
				}
				Element eleResponse = getResponse(aEnvironment, strWorkOrderNo, strPromiseApptStartDate, strPromiseApptEndDate);
				XMLUtil.copyElement(docReturn, eleResponse, elePromise);
				strValidation = getValidationResult(eleResponse);
				eleReturnWO.setAttribute("Validation", strValidation);
			}
		}
		debug("---- validateAttrChanges method Ends ---- ");
		return docReturn;
	}

	/**
	 * Turns a getPossibleSchedules output into Pass or Fail. Pass needs a SuggestedOption whose
	 * Option element has children and an UnavailableLines that XMLUtil.isVoid reports as void. For
	 * example, an Option holding a promise line with no UnavailableLines gives Pass, while the
	 * same Option beside an UnavailableLines holding a line gives Fail. A missing Option stays
	 * Fail.
	 */
	private String getValidationResult(Element eleResponse) {
		debug("---- getValidationResult method Starts ---- ");
		String strValidationResult = "Fail";
		Element eleSuggestedOption = XMLUtil.getChildElement(eleResponse, "SuggestedOption");
		Element eleOption = XMLUtil.getChildElement(eleSuggestedOption, "Option");
		Element eleUnavailableLines = XMLUtil.getChildElement(eleSuggestedOption, "UnavailableLines");
		// If SuggestedOption -> Option child element exists and not Null and
		// UnavailableLines child element does not exist
		// set it as Validation - Pass
		if ((null != eleOption) && (eleOption.hasChildNodes() && (XMLUtil.isVoid(eleUnavailableLines)))) {
			strValidationResult = "Pass";
		}

		debug("---- getValidationResult method Ends ---- ");
		return strValidationResult;
	}

	/**
	 * Builds the Promise input for one work order and returns the root of its possible-schedule
	 * output. ReqStartDate and ReqEndDate are set only when both dates are non-empty, so a half
	 * window is dropped. The work order number goes in Extn/ExtnWorkOrderNo, which
	 * getPossibleScheduleForWO renames to ExtnWorkOrderReference. The input has no PromiseLines or
	 * WorkOrderAppointments, so createInputForSourcing skips its add-delivery-line step and uses
	 * the Req dates.
	 */
	private Element getResponse(YFSEnvironment aEnvironment, String strWorkOrderNo, String strPromiseApptStartDate,
			String strPromiseApptEndDate) throws Exception {
		debug("---- getResponse method Starts ---- ");
		Document docInResource = XMLUtil.createDocument("Promise");
		Element eleInResource = docInResource.getDocumentElement();
		if (!(YFCCommon.isStringVoid(strPromiseApptStartDate)) && !(YFCCommon.isStringVoid(strPromiseApptEndDate))) {
			eleInResource.setAttribute("ReqStartDate", strPromiseApptStartDate);
			eleInResource.setAttribute("ReqEndDate", strPromiseApptEndDate);
		}
		Element eleInResourceExtn = XMLUtil.createChild(eleInResource, "Extn");
		// passing workorder number as input for validation
		eleInResourceExtn.setAttribute("ExtnWorkOrderNo", strWorkOrderNo);
		Document docOutSchedules = getPossibleScheduleForWO(aEnvironment, docInResource);
		debug("---- getResponse method Ends ---- ");
		return docOutSchedules.getDocumentElement();
	}

	/**
	 * Looks a work order up by key with getWorkOrderList and returns the first WorkOrder element
	 * of the output. DMS work orders use the getWorkOrderListForDel_DMS template and other owners
	 * getWorkOrderList_Validate, so which nested elements the callers' XPaths can find depends on
	 * the owner passed in.
	 */
	private Element getWorkOrderDetails(YFSEnvironment aEnvironment, String strWorkOrderKey,
			String strExtnDispatchSystemOwnerInd) throws Exception {
		Document docOutWOList = null;
		Element eleOutWOList = null;
		Element eleOutWorkOrder = null;
		Document docIngetWOList = XMLUtil.createDocument("WorkOrder");
		Element eleIngetWOList = docIngetWOList.getDocumentElement();
		eleIngetWOList.setAttribute("WorkOrderKey", strWorkOrderKey);
		// getWorkOrderList with the getWorkOrderListForDel_DMS template if DMS, else with the getWorkOrderList_Validate template
		if (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")) {
			docOutWOList = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getWorkOrderListForDel_DMS.xml", "getWorkOrderList", docIngetWOList);
			eleOutWOList = docOutWOList.getDocumentElement();
			eleOutWorkOrder = XMLUtil.getChildElement(eleOutWOList, "WorkOrder");
		} else {
			docOutWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderList_Validate.xml","getWorkOrderList", docIngetWOList);
			eleOutWOList = docOutWOList.getDocumentElement();
			eleOutWorkOrder = XMLUtil.getChildElement(eleOutWOList, "WorkOrder");
		}
		return eleOutWorkOrder;
	}

	/**
	 * This method is used to validate the modify/cancel line functionality
	 * 
	 * @param aEnvironment the environment
	 * @param docOrderModifyInput the order modify input
	 * @return "Pass" or "Fail"
	 * @throws Exception 
	 */
	public String validateCancelLine(final YFSEnvironment aEnvironment, final Document docOrderModifyInput)
			throws Exception {
		debug("---- validateCancelLine method Starts ---- ");

		// Create the return document.
		Document docReturn = XMLUtil.createDocument("WorkOrders");
		Element eleReturn = docReturn.getDocumentElement();
		Element eleInGetCustomWOList = null;
		Element eleOutGetCustomWOList = null;
		Document docIngetWOList = null;
		Document docOutWOList = null;
		Document docInGetCustomWOList = null;
		Document docOutGetCustomWOList = null;
		NodeList nlWOList = null;	
		// Each checked line starts from "Fail", and a line that did not pass fails the whole
		// cancel. It stays "Fail" when no comparison runs at all.
		String strValidationResult = "Fail";
		// Marks that at least one line with a quantity to cancel has been examined; until then the
		// loop cannot stop early.
		boolean bolLineChecked = false;
		Element eleOutWOProdDel = null;
		Element eleOutWorkOrder = null;
		Element eleHDRelatedProdDelList = null;
		
		String strExtnHostOrderLineRef = null;
		String strQtyToCancel = null;
		String strQuantityRequired = null;
		String strStatus = null;
		

		NodeList nlOrderLineList = docOrderModifyInput.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();
		for (int j = 0; j < iOrderLineCount; j++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(j);
			
			// Get the work order key to be cancelled
			String strWorkOrderKey = getWorkOrderKeyForCancel(aEnvironment, docOrderModifyInput, eleOrderLine);
			if (null != strWorkOrderKey) {

				// Get HostOrderLineReference on order line
				strExtnHostOrderLineRef = ((Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOrderLine),
						"OrderLine/Extn")).getAttribute("ExtnHostOrderLineReference");

				// Get quantity to cancel on order line
				strQtyToCancel = ((Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOrderLine),
						"//OrderLine/Extn")).getAttribute("ExtnQuantityToCancel");
				// Lines without ExtnQuantityToCancel are skipped and do not change the result.
				if (YFCCommon.isStringVoid(strQtyToCancel)) {
					continue;
				}
				// Once a checked line has ended without Pass, no further line is examined and the
				// method returns Fail.
				if (bolLineChecked && !"Pass".equals(strValidationResult)) {
					break;
				}
				bolLineChecked = true;
				strValidationResult = "Fail";

				// Create input to call HDGetCustomWOList
				docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
				eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
				eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);
				// Reads the related work orders of the work order; each HDRelatedWorkOrder lists
				// its product deliveries in HDRelatedWoProdDelList.
				docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
				eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
				if (null != eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes()) {
					// Get all related work orders for current Sterling WO
					nlWOList = docOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
					int iWOCount = nlWOList.getLength();
					for (int i = 0; i < iWOCount; i++) {
						Element eleOutWO = (Element) nlWOList.item(i);
						strStatus = eleOutWO.getAttribute("Status");

						// Iterate over each related work order for related work order line
						// check has work order line
						eleHDRelatedProdDelList = XMLUtil.getChildElement(eleOutWO, "HDRelatedWoProdDelList");
						// Each related work order needs an HDRelatedWoProdDelList child, and the
						// delivery for this line is matched by HostOrderLineReference.
						if (eleHDRelatedProdDelList.hasChildNodes()) {
							// Fetch the element for  HDRelatedWoProdDel 
							eleOutWOProdDel = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWO),
									"//HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@HostOrderLineReference='"
											+ strExtnHostOrderLineRef + "']");
							// Single check: one related work order below status 1100.600 that
							// holds at least the cancel quantity is enough. Example: to cancel 2
							// against related quantities 1 and 3, the first fails, the second
							// passes and the loop stops.
							if (null!=eleOutWOProdDel) {

								// Get the quantity of related work order for the work order line
								strQuantityRequired = eleOutWOProdDel.getAttribute("QuantityRequired");

								// Scenario 1 : Single
								// Check if quantity to cancel is less than or equal to any related work order and status is below 1100.600.
								if (Double.valueOf(strQuantityRequired) >= Double.valueOf(strQtyToCancel)
										&& CommonUtil.statusLessThan(strStatus, "1100.600")) {
									strValidationResult = "Pass";
									break;
								} else {
									strValidationResult = "Fail";
								}
							}
						}

					} // End of for iterating work order list
				
					//Scenario 2 : Multiple
					// If single validation fails then add up all the related work orders of the current Sterling WO
					// whose status is below 1100.600.
					if (!strValidationResult.equals("Pass")) {
						// Combined check: quantities of related work orders below the status are
						// subtracted in list order until nothing is left to cancel. Example:
						// cancel 5 against 2 and 3 gives 5-2=3, then 3-3=0, so Pass; against 2 and
						// 2 the remainder is 1 and the line fails. A work order at or past the
						// status contributes nothing.
						for (int i = 0; i < iWOCount; i++) {
							Element eleOutWO = (Element) nlWOList.item(i);
							strStatus = eleOutWO.getAttribute("Status");

							eleHDRelatedProdDelList = XMLUtil.getChildElement(eleOutWO, "HDRelatedWoProdDelList");
							if (eleHDRelatedProdDelList.hasChildNodes()) {
								// Fetch the element for HDRelatedWoProdDel
								eleOutWOProdDel = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWO),
										"//HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@HostOrderLineReference='"
												+ strExtnHostOrderLineRef + "']");
								if (null!=eleOutWOProdDel) {
									// Get the quantity of related work order for the work order line
									strQuantityRequired = eleOutWOProdDel.getAttribute("QuantityRequired");

									if (CommonUtil.statusLessThan(strStatus, "1100.600")) {
										// Deduct the quantity of that work order line from the quantity to be cancelled
										strQtyToCancel = String.valueOf(Double.valueOf(strQtyToCancel)
												- Double.valueOf(strQuantityRequired));

										// If remaining quantity is less than or equal to zero it means that cancellation is possible.
										if (Double.valueOf(strQtyToCancel) <= 0) {
											strValidationResult = "Pass";
											break;
										}
									}
								}
							}
						} // End of for
						
						// Add each related work order to the return document
						for (int i = 0; i < iWOCount; i++) {
							Element eleOutWO = (Element) nlWOList.item(i);
							strStatus = eleOutWO.getAttribute("Status");
							Element eleReturnWO =XMLUtil.createChild(eleReturn, "WorkOrder");
							// Set desired elements in output for UI
							Element eleReturnWOTemp= setElementForCustomWO(aEnvironment, eleOutWO);
							
							XMLUtil.copyElement(docReturn, eleReturnWOTemp, eleReturnWO);
							// Set attribute
							if (strValidationResult.equals("Pass") && CommonUtil.statusLessThan(strStatus, "1100.600")) {
								eleReturnWO.setAttribute("Validation", "Pass");
							} else {
								eleReturnWO.setAttribute("Validation", "Fail");
							}
						}
						
					}
				} else {

					// Create input to call api getWorkOrderList
					docIngetWOList = XMLUtil.createDocument("WorkOrder");
					Element eleIngetWOList = docIngetWOList.getDocumentElement();
					eleIngetWOList.setAttribute("WorkOrderKey", strWorkOrderKey);
					docOutWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml",
							"getWorkOrderList", docIngetWOList);

					eleOutWorkOrder = XMLUtil.getChildElement(docOutWOList.getDocumentElement(), "WorkOrder");

					// Get the current status
					strStatus = eleOutWorkOrder.getAttribute("Status");
					// When the status is not below 1100.600, or no delivery matches the host line
					// reference, the line fails.
					if (null != strStatus && CommonUtil.statusLessThan(strStatus, "1100.600")) {
						// Scenario 3 : Single
						// Check if quantity to be cancelled is less than or equal to the quantity in that work order.
							// Get the quantity of related work order for the work order line
							eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutWOList,
									"//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[Extn/@ExtnHostOrderLineReference='"
											+ strExtnHostOrderLineRef + "']");
							// The line passes when the work order is below the status and the
							// delivery for this host reference holds at least the cancel quantity.
							// For example, 3 required with 2 to cancel passes, and 1 required with
							// 2 to cancel fails.
							if (null!=eleOutWOProdDel) {
								strQuantityRequired = eleOutWOProdDel.getAttribute("QuantityRequired");

								if (Double.valueOf(strQuantityRequired) >= Double.valueOf(strQtyToCancel)) {
									strValidationResult = "Pass";

								} else {
									strValidationResult = "Fail";
								}
							}
						}
					
					//Adding for output to UI
					Element eleReturnWO =XMLUtil.createChild(eleReturn, "WorkOrder");
					Element eleReturnWOTemp = setElementForSterlingWO(eleOutWorkOrder);
					XMLUtil.copyElement(docReturn, eleReturnWOTemp, eleReturnWO);
					eleReturnWO.setAttribute("Validation", strValidationResult);
					
					
				}

			}

		} // End of for iterating order line

		debug("---- validateCancelLine method Ends ---- ");
		// Returns the result of the last line checked: Pass only when every checked line passed,
		// and Fail when no line was checked at all.
		return strValidationResult;
	}
	
	/**
	 * Validates the cancel line and prepares the output document.
	 * 
	 * @param aEnvironment the environment
	 * @param docOrderModifyInput the order modify input
	 * @param bolIsMultiValidation not used
	 * @return the work orders with their validation result
	 * @throws Exception
	 */
	public Document validateCancelLineOutput(final YFSEnvironment aEnvironment,
			final Document docOrderModifyInput, boolean bolIsMultiValidation) throws Exception {

		// Call the validate cancel line method
		String strValidationResult = validateCancelLine(aEnvironment, docOrderModifyInput);

		// Prepare output
		Document docReturn = prepareOutputForCancel(aEnvironment, docOrderModifyInput, strValidationResult);

		// validateCancelLine and prepareOutputForCancel each look up the work order key for every
		// line, so each line's order list is fetched twice per request.
		return docReturn;
	}
	

	/**
	 * This method formats the output for cancel order line
	 * 
	 * @param aEnvironment the environment
	 * @param docOrderModifyInput the order modify input
	 * @param strValidationResult the overall validation result
	 * @return the work orders with their validation result
	 * @throws Exception 
	 */
	private Document prepareOutputForCancel(final YFSEnvironment aEnvironment, final Document docOrderModifyInput,
			final String strValidationResult) throws Exception {
		debug("---- prepareOutputForCancel method Starts ---- ");

		Document docReturn = XMLUtil.createDocument("WorkOrders");
		Element eleReturn = docReturn.getDocumentElement();
		Document docIngetWOList = null;
		Document docOutWOList = null;
		Element eleOutWorkOrder = null;
		Document docOutGetCustomWOList = null;
		Document docInGetCustomWOList = null;
		Element eleOutGetCustomWOList = null;
		Element eleInGetCustomWOList = null;
		// Holds the work order numbers already listed, so two input lines on the same work order
		// produce a single entry.
		HashSet<String> hsWONoSet = new HashSet<String>();

		NodeList nlOrderLineList = docOrderModifyInput.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();
		for (int j = 0; j < iOrderLineCount; j++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(j);

			// Get the work order key to be cancelled
			String strWorkOrderKey = getWorkOrderKeyForCancel(aEnvironment, docOrderModifyInput, eleOrderLine);
			if (null != strWorkOrderKey) {

				// Create input to call HDGetCustomWOList
				docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
				eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
				eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);
				docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList",
						docInGetCustomWOList);
				eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();

				if (null != eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes()) {
					NodeList nlWOList = docOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
					int iWOCount = nlWOList.getLength();
					for (int i = 0; i < iWOCount; i++) {
						Element eleOutWO = (Element) nlWOList.item(i);
						String strStatus = eleOutWO.getAttribute("Status");
						String strWONo = eleOutWO.getAttribute("RelatedWorkOrderNo");

						// Check for set so that same work order not added twice
						if (hsWONoSet.add(strWONo)) {

							Element eleReturnWO = XMLUtil.createChild(eleReturn, "WorkOrder");
							Element eleReturnWOTemp = setElementForCustomWO(aEnvironment, eleOutWO);
							XMLUtil.copyElement(docReturn, eleReturnWOTemp, eleReturnWO);
							// Per-entry result: Pass only when the overall result is Pass and this
							// work order is below status 1100.600. Example: with an overall Pass
							// and related work orders on either side of that status, one entry
							// shows Pass and the other Fail.
							if (strValidationResult.equals("Pass")
									&& CommonUtil.statusLessThan(strStatus, "1100.600")) {
								eleReturnWO.setAttribute("Validation", "Pass");
							} else {
								eleReturnWO.setAttribute("Validation", "Fail");
							}

						}
					}

				} else {

					// Create input to call api getWorkOrderList
					docIngetWOList = XMLUtil.createDocument("WorkOrder");
					Element eleIngetWOList = docIngetWOList.getDocumentElement();
					eleIngetWOList.setAttribute("WorkOrderKey", strWorkOrderKey);
					// Without related work orders, the work order itself is listed under its own
					// number, using the same de-duplication set.
					docOutWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml",
							"getWorkOrderList", docIngetWOList);

					eleOutWorkOrder = XMLUtil.getChildElement(docOutWOList.getDocumentElement(), "WorkOrder");

					// Get the work order number and current status
					String strStatus = eleOutWorkOrder.getAttribute("Status");
					String strWONo = eleOutWorkOrder.getAttribute("WorkOrderNo");

					// Check for set so that same work order not added twice
					if (hsWONoSet.add(strWONo)) {

						Element eleReturnWO = XMLUtil.createChild(eleReturn, "WorkOrder");
						Element eleReturnWOTemp = setElementForSterlingWO(eleOutWorkOrder);
						XMLUtil.copyElement(docReturn, eleReturnWOTemp, eleReturnWO);
						if (strValidationResult.equals("Pass")
								&& CommonUtil.statusLessThan(strStatus, "1100.600")) {
							eleReturnWO.setAttribute("Validation", "Pass");
						} else {
							eleReturnWO.setAttribute("Validation", "Fail");
						}
					}
				}
			}

		}// End of for loop

		debug("---- prepareOutputForCancel method Ends ---- ");
		return docReturn;
	}
	

	/**
	 * This method would set the values needed for ui for Custom WO
	 * 
	 * @param aEnvironment the environment
	 * @param eleOutWO the custom related work order
	 * @return the work order element for the UI
	 * @throws Exception
	 */
	private Element setElementForCustomWO(final YFSEnvironment aEnvironment, Element eleOutWO) throws Exception {
		debug("---- setElementForCustomWO method Starts ---- ");
		Element eleAppt = null;
		Document docReturnWO = XMLUtil.createDocument("WorkOrder");
		Element eleReturnWO = docReturnWO.getDocumentElement();

		// Get the elements for work order that need to be returned for UI
		String strRelatedWONo = eleOutWO.getAttribute("RelatedWorkOrderNo");
		// The related work order is recalled by its number through getWOForRelatedWONo. Only its
		// number, node, enterprise and first appointment start date are returned.
		Element eleOutWorkOrder = getWOForRelatedWONo(aEnvironment, strRelatedWONo);
		String strWorkOrderNo = eleOutWorkOrder.getAttribute("WorkOrderNo");
		String strNodeKey = eleOutWorkOrder.getAttribute("NodeKey");
		String strEntCode = eleOutWorkOrder.getAttribute("EnterpriseCode");
		String strApptStartDate = null;
		eleAppt = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWorkOrder),
				"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment");
		if (null != eleAppt) {
			strApptStartDate = eleAppt.getAttribute("PromisedApptStartDate");
		}
		// Set the attribute to output element
		eleReturnWO.setAttribute("WorkOrderNo", strWorkOrderNo);
		eleReturnWO.setAttribute("NodeKey", strNodeKey);
		eleReturnWO.setAttribute("EnterpriseCode", strEntCode);
		// DeliveryDate is added only when an appointment exists; a missing date attribute gives an
		// empty string rather than null.
		if (null != strApptStartDate) {
			eleReturnWO.setAttribute("DeliveryDate", strApptStartDate);
		}

		debug("---- setElementForCustomWO method Ends ---- ");
		return eleReturnWO;
	}

	/**
	 * This method is used to get the work order details for custom related work order
	 * 
	 * @param aEnvironment the environment
	 * @param strRelatedWONo the related work order number
	 * @return the recalled work order element
	 * @throws Exception
	 */
	public Element getWOForRelatedWONo(final YFSEnvironment aEnvironment, final String strRelatedWONo) throws Exception {
		debug("---- getWOForRelatedWONo method Starts ---- ");

		Document docIn = XMLUtil.createDocument("WorkOrder");
		Element eleIn = docIn.getDocumentElement();
		eleIn.setAttribute("WorkOrderNo", strRelatedWONo);

		// Invoke recall work order api
		HDWorkOrderRecall recall = new HDWorkOrderRecall();
		// HDWorkOrderRecall.recallWO is called directly, in the caller's environment, with a
		// WorkOrder that carries only WorkOrderNo.
		Element eleRecall = recall.recallWO(aEnvironment, docIn).getDocumentElement();

		debug("---- getWOForRelatedWONo method Ends ---- ");
		return eleRecall;
	}

	/**
	 * This method would set the values needed for ui for Sterling Work order
	 * 
	 * @param eleOutWorkOrder the Sterling work order
	 * @return the work order element for the UI
	 * @throws Exception
	 */
	private Element setElementForSterlingWO(Element eleOutWorkOrder) throws Exception {
		debug("---- setElementForSterlingWO method Starts ---- ");

		Element eleAppt = null;
		Document docReturnWO = XMLUtil.createDocument("WorkOrder");
		Element eleReturnWO = docReturnWO.getDocumentElement();

		// Get the elements for work order that need to be returned for UI
		String strWorkOrderNo = eleOutWorkOrder.getAttribute("WorkOrderNo");
		String strNodeKey = eleOutWorkOrder.getAttribute("NodeKey");
		String strEntCode = eleOutWorkOrder.getAttribute("EnterpriseCode");
		String strApptStartDate = null;
		// Same fields as setElementForCustomWO, read from the element given instead of from a
		// recall.
		eleAppt = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWorkOrder),
				"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment");
		if (null != eleAppt) {
			strApptStartDate = eleAppt.getAttribute("PromisedApptStartDate");
		}
		// Set the attribute to output element
		eleReturnWO.setAttribute("WorkOrderNo", strWorkOrderNo);
		eleReturnWO.setAttribute("NodeKey", strNodeKey);
		eleReturnWO.setAttribute("EnterpriseCode", strEntCode);
		if (null != strApptStartDate) {
			eleReturnWO.setAttribute("DeliveryDate", strApptStartDate);
		}

		debug("---- setElementForSterlingWO method Ends ---- ");
		return eleReturnWO;
	}
	
	/**
	 * Adds the new product lines to the order, to the work order of their service line, and to
	 * each open related work order, then reports one WorkOrder entry with Promise children and a
	 * Validation value. Returns an empty WorkOrders document when the service line has no work
	 * order. In multi mode no schedule call is made and no Validation is set here.
	 */
	private Document validateAddLine(YFSEnvironment aEnvironment, Document docOrderModifyInput,String strExtnDispatchSystemOwnerInd,boolean bolIsMultiValidation,Document docOutGetOrderList) throws Exception{

		debug("In validateAddLine :: HDWOValidation");
		debug("Input XML ::  " + XMLUtil.getXMLString(docOrderModifyInput));

		Document docReturn = XMLUtil.createDocument("WorkOrders");
		Element eleReturn = docReturn.getDocumentElement();
		// The work order is the one on the order line that matches the first association's service
		// line reference.
		String strWorkOrderKey = getWorkOrderKeyForAddLine(aEnvironment, docOrderModifyInput, docOutGetOrderList);
		
		// No work order means nothing can be validated; the caller reads no Validation from the
		// empty result.
		if (null == strWorkOrderKey || strWorkOrderKey.length() == 0)
			return docReturn;

		Element eleReturnWO = XMLUtil.createChild(eleReturn, "WorkOrder");

		// addLinesToSO runs changeOrder and re-reads the order, so the returned list contains the
		// keys of the new lines that addLinesToWO and addLinesToCustomWO need.
		Document docSODetails = addLinesToSO(aEnvironment, docOrderModifyInput);
		
		/*Call HDGetCustomWOList to get the related work orders of the Sterling work order.*/
		Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleInGetCustomWOList  = docInGetCustomWOList.getDocumentElement();
		eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);
		// Related work orders are read before the work order is modified, so the list reflects
		// them as they stood before the change.
		Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
		Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();



		// Every association's product line becomes a product delivery of the work order, whether
		// or not related work orders exist.
		addLinesToWO(aEnvironment, docOrderModifyInput, docSODetails, strWorkOrderKey, strExtnDispatchSystemOwnerInd);

		if (null != eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes()) {

			NodeList nlWOlist = docOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
			int iWOCount = nlWOlist.getLength();

			for (int j = 0; j < iWOCount; j++) {

				Element eleWorkOrder = (Element) nlWOlist.item(j);
				String strWorkOrderNo = eleWorkOrder.getAttribute("RelatedWorkOrderNo");
				String strRelatedWorkOrderKey = eleWorkOrder.getAttribute("RelatedWorkOrderKey");
				String strWOStatus = eleWorkOrder.getAttribute("Status");


				// A Promise child is added for each related work order, including those skipped
				// below, so their count matches the related list.
				Element elePromise = XMLUtil.createChild(eleReturnWO, "Promise");

				// Only related work orders below status 1100.600 receive the new lines and are
				// scheduled.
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
							// For DMS the requested window comes from the related work order's own
							// appointment, read through an HDRecallWorkOrder call; other owners
							// send no window.
							Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
							workOrderRecalldocEle.setAttribute("WorkOrderNo",strWorkOrderNo);

							/*this step is to get the WorkOrderAppointment details of the order having the attribute PromisedApptStartDate*/
							Document recallWorkDoc = CommonUtil.invokeService(aEnvironment,"HDRecallWorkOrder",workOrderRecalldoc);
							recallWorkDocEle = recallWorkDoc.getDocumentElement();

							/*fetching PromisedApptStartDate and PromisedApptEndDate from the WorkOrderAppointment of the output document*/
							strPromiseApptStartDate = XPathUtil.getString(recallWorkDocEle,"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
							strPromiseApptEndDate = XPathUtil.getString(recallWorkDocEle,"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");

						}

						// Scheduled by the related work order number. Validation is overwritten
						// for each related work order, so the last one scheduled decides the
						// attribute.
						Element eleResponse = getResponse(aEnvironment,strWorkOrderNo,strPromiseApptStartDate,strPromiseApptEndDate);
						XMLUtil.copyElement(docReturn, eleResponse, elePromise);

						String strValidation = getValidationResult(eleResponse);
						eleReturnWO.setAttribute("Validation", strValidation);
					}

					/* Get the status of the work order for add line */
					Document docIngetWOList = XMLUtil.createDocument("WorkOrder");
					Element eleIngetWOList= docIngetWOList.getDocumentElement();
					eleIngetWOList.setAttribute("WorkOrderKey", strWorkOrderKey);

					// The work order's status is read fresh after the modifications above.
					Document docOutWOList  = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getWorkOrderListForDel.xml","getWorkOrderList", docIngetWOList);

					Element workOrderEle = XMLUtil.getChildElement(docOutWOList.getDocumentElement(),"WorkOrder");
					String strStatus =workOrderEle.getAttribute("Status");

					/*In status 1600, add the work order details once and stop processing the related work orders.*/
					if ("1600".equals(strStatus)) {
						// At status 1600 the work order details are copied once, and the remaining
						// related work orders are not processed.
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
					// Otherwise the details are copied again for each related work order
					// processed, into the same WorkOrder element each time.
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
			// The work order number is looked up in the order list passed in, by the work order
			// key.
			String strWorkOrderNo = XPathUtil.getString(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine/WorkOrders/WorkOrder[@WorkOrderKey='"	+ strWorkOrderKey + "']/@WorkOrderNo");

			if (!bolIsMultiValidation) {
				/* The promise response is only fetched when this is not a multi validation */ 
				String strPromiseApptStartDate = null;
				String strPromiseApptEndDate = null;
				// Requested window: DMS uses the work order's first product delivery dates; other
				// owners send none.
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
	
	/**
	 * Builds the input for one scenario of a multi validation by removing lines from the document
	 * that XMLUtil.getDocumentForElement returns for the request root. Each rule below runs on its
	 * own test of the type. For example, with Cancel the new lines and the lines without a host
	 * reference are removed, and non-PROD lines with a quantity to cancel stay; with AddLine those
	 * non-PROD cancel lines are removed.
	 */
	public Document processInput(Document docOrderModifyInput, HashMap mapAllValidationTypes, HashMap mapNewLineNumbersAdded, String sCurrentValidationType) throws Exception
	{
		debug("Input to processInput method - sCurrentValidationType: "+sCurrentValidationType);
		debug("Input to processInput method - mapAllValidationTypes: "+mapAllValidationTypes);
		debug("Input to processInput method - mapNewLineNumbersAdded: "+mapNewLineNumbersAdded);
		debug("Input to processInput method - docOrderModifyInput: "+XMLUtil.getXMLString(docOrderModifyInput));
		
		Element eleOrderModifyInput = docOrderModifyInput.getDocumentElement();
		Document docOrderModifyInputClone = XMLUtil.getDocumentForElement(eleOrderModifyInput);
		
		if("AddLine".equalsIgnoreCase(sCurrentValidationType)){
			/*if the current validation type is AddLine, remove those DS lines which are not newly added*/
			NodeList nlOrderLine = XPathUtil.getXpathNodeList(docOrderModifyInputClone, "//Order/OrderLines/OrderLine[@ItemGroupCode='DS']");
			int iOrderLineCount = nlOrderLine.getLength();
			for(int i = 0;i<iOrderLineCount;i++){
				Element eleOrderLine = (Element) nlOrderLine.item(i);
				Element eleExtnOrderLine = XMLUtil.getChildElement(eleOrderLine, "Extn");
				String sExtnHostOLRef = eleExtnOrderLine.getAttribute("ExtnHostOrderLineReference");
				if(!mapNewLineNumbersAdded.containsKey(sExtnHostOLRef)){
					eleOrderLine.getParentNode().removeChild(eleOrderLine);
				}
			}
		}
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
				if(!YFCCommon.isVoid(mapNewLineNumbersAdded) && mapNewLineNumbersAdded.containsKey(sExtnHostOLRef)){
					eleOrderLine.getParentNode().removeChild(eleOrderLine);
					continue;
				}
				Element eleLineCharges = XMLUtil.getChildElement(eleOrderLine, "LineCharges");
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
				if(!YFCCommon.isStringVoid(sExtnQtyToCancel) && Double.valueOf(sExtnQtyToCancel) >0.0 ){
					eleOrderLine.getParentNode().removeChild(eleOrderLine);
				}
			}
		}
		debug("Output from processInput method - docOrderModifyInputClone: "+XMLUtil.getXMLString(docOrderModifyInputClone));
		
		return docOrderModifyInputClone;
	}
	/**
	 * Adds every association's product line to one related work order through a modifyWorkOrder
	 * call on the work order that owns it. Each HDRelatedWoProdDel takes the line key, header key,
	 * ordered quantity and SKU from the order list returned by addLinesToSO, matched by the
	 * product line's host reference. Its ServiceLineNo is the matched service line's PrimeLineNo.
	 */
	private void addLinesToCustomWO(YFSEnvironment aEnvironment,
			Document docOrderModifyInput, Document docSODetails,
			String strWorkOrderKey, String strRelatedWorkOrderKey)
			throws Exception {
		debug("---- addLinesToCustomWO method Starts ---- ");
		// Create temp template doc like:-
		/*
		 * <WorkOrder OverrideModificationRules="Y" WorkOrderKey="">
		 *    <Extn>
		 *        <HDRelatedWorkOrderList>
		 *            <HDRelatedWorkOrder RelatedWorkOrderKey="">
		 *                <HDRelatedWoProdDelList>
		 *                    <HDRelatedWoProdDel ServiceLineNo="" HostOrderLineReference= ""/>
		 *                </HDRelatedWoProdDelList>
		 *            </HDRelatedWorkOrder>
		 * 		   </HDRelatedWorkOrderList>
		 * 	    </Extn>
		 * </WorkOrder>
		 *
		 */
		Document docInModifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWorkOrder = docInModifyWorkOrder
				.getDocumentElement();
		// Set the OverrideModificationRule attribute to Y
		eleInModifyWorkOrder.setAttribute("OverrideModificationRules", "Y");
		// Set the work order key
		eleInModifyWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
		// Create Extn element of WorkOrder element and append it to WorkOrder
		// Element
		Element eleModifyExtn = XMLUtil.createChild(eleInModifyWorkOrder,
				"Extn");
		// Create HDRelatedWorkOrderList Element and append it to Extn Element
		Element eleHDRelatedWOList = XMLUtil.createChild(eleModifyExtn,
				"HDRelatedWorkOrderList");
		// Create HDRelatedWorkOrder Element and append it to
		// HDRelatedWorkOrderList Element
		Element eleHDRelatedWO = XMLUtil.createChild(eleHDRelatedWOList,
				"HDRelatedWorkOrder");
		// Set the related work order key
		eleHDRelatedWO
				.setAttribute("RelatedWorkOrderKey", strRelatedWorkOrderKey);
		// Create HDRelatedWoProdDelList element and append it to
		// HDRelatedWorkOrder element
		Element eleHDRelatedWOProdDelList = XMLUtil.createChild(eleHDRelatedWO,
				"HDRelatedWoProdDelList");

		// Retrieve the product service assoc list from input order modify
		// document
		NodeList nlProdSerAssocList = XPathUtil.getXpathNodeList(
				docOrderModifyInput,
				"//Orders/Order/ProductServiceAssocs/ProductServiceAssoc");
		int iProdSerAssCount = nlProdSerAssocList.getLength();
		// Traverse the prod service assoc list
		for (int i = 0; i < iProdSerAssCount; i++) {
			Element eleProdServiceAssoc = (Element) nlProdSerAssocList.item(i);
			Element eleProdLine = XMLUtil.getChildElement(eleProdServiceAssoc,
					"ProductLine");
			Element eleProdLineExtn = XMLUtil.getChildElement(eleProdLine,
					"Extn");
			// Retrieve the host order line reference from input order modify
			// document
			String strInExtnHostOrderLineRef = eleProdLineExtn
					.getAttribute("ExtnHostOrderLineReference");

			Element eleServiceLine = XMLUtil.getChildElement(
					eleProdServiceAssoc, "ServiceLine");
			Element eleServiceLineExtn = XMLUtil.getChildElement(
					eleServiceLine, "Extn");
			// Retrieve the host order line reference from input order modify
			// document
			String strServiceLineExtnHostOrderLineRef = eleServiceLineExtn
					.getAttribute("ExtnHostOrderLineReference");

			// Both lookups must find a line in the re-read order list, one by the product line's
			// host reference and one by the service line's.
			Element eleSOOrderLine = (Element) XPathUtil.getXpathNode(
					docSODetails, "//OrderList/Order/OrderLines/OrderLine"
							+ "[Extn/@ExtnHostOrderLineReference='"
							+ strInExtnHostOrderLineRef + "']");

			Element eleSOServiceOrderLine = (Element) XPathUtil.getXpathNode(
					docSODetails, "//OrderList/Order/OrderLines/OrderLine"
							+ "[Extn/@ExtnHostOrderLineReference='"
							+ strServiceLineExtnHostOrderLineRef + "']");

			Element eleSOOrderLineExtn = XMLUtil.getChildElement(
					eleSOOrderLine, "Extn");
			// Retrieve the SKU Code from sales order document
			String strExtnSKUCode = eleSOOrderLineExtn
					.getAttribute("ExtnSKUCode");
			// Retrieve the order line key from sales order document
			String strLineKey = eleSOOrderLine.getAttribute("OrderLineKey");
			// Retrieve the order header key from sales order document
			String strOrderHeaderKey = eleSOOrderLine
					.getAttribute("OrderHeaderKey");
			// Retrieve the ordered quantity from sales order document

			String strOrderedQty = eleSOOrderLine.getAttribute("OrderedQty");
			String strServiceLineNo = eleSOServiceOrderLine
					.getAttribute("PrimeLineNo");

			// Create HDRelatedWoProdDel element and append it to
			// HDRelatedWoProdDelList element
			Element eleHDRelatedWOProdDel = XMLUtil.createChild(
					eleHDRelatedWOProdDelList, "HDRelatedWoProdDel");
			// Set the OrderLineKey attribute
			eleHDRelatedWOProdDel.setAttribute("OrderLineKey", strLineKey);
			// Set the OrderHeaderKey attribute
			eleHDRelatedWOProdDel.setAttribute("OrderHeaderKey",
					strOrderHeaderKey);
			// Set the QuantityRequired attribute
			eleHDRelatedWOProdDel.setAttribute("QuantityRequired",
					strOrderedQty);
			// Set the SKUCode attribute
			eleHDRelatedWOProdDel.setAttribute("SKUCode", strExtnSKUCode);
			// Set the ServiceLineNo attribute
			eleHDRelatedWOProdDel.setAttribute("ServiceLineNo",
					strServiceLineNo);
			// Set the Host Order Line Reference
			eleHDRelatedWOProdDel.setAttribute("HostOrderLineReference",
					strInExtnHostOrderLineRef);
		}// End of product service assoc list traverse

		// Invoke modifyWorkOrder API
		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",
				docInModifyWorkOrder);
		debug("---- addLinesToCustomWO method Ends ---- ");
	}// End of addLinesToCustomWO method

	/**
	 * Appends one WorkOrderProdDelivery per association to the work order through a single
	 * modifyWorkOrder call. Each delivery takes the line key and SKU from the re-read order list,
	 * and for DMS the item dimensions are added to the delivery just created. A product line not
	 * found in the order list stops the method with EXTN_20064 before modifyWorkOrder is called.
	 */
	public void addLinesToWO(YFSEnvironment aEnvironment,
			Document docOrderModifyInput, Document docSODetails,
			String strWorkOrderKey, String strExtnDispatchSystemOwnerInd)
			throws Exception {
		debug("---- addLinesToWO method Starts ---- ");
		Document docInModifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWorkOrder = docInModifyWorkOrder
				.getDocumentElement();
		// Set the attribute WorkOrderKey
		eleInModifyWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
		// Set the attribute OverrideModificationRules to "Y"
		eleInModifyWorkOrder.setAttribute("OverrideModificationRules", "Y");
		// Create WorkOrderProdDeliveries element & add it to modify workorder
		// document
		Element eleWOProdDels = XMLUtil.createChild(eleInModifyWorkOrder,
				"WorkOrderProdDeliveries");
		// Retrieve the product service assoc list from input order modify
		// document
		NodeList nlProdSerAssocList = XPathUtil.getXpathNodeList(
				docOrderModifyInput,
				"//Orders/Order/ProductServiceAssocs/ProductServiceAssoc");
		int iProdSerAssCount = nlProdSerAssocList.getLength();
		// Retrieve the sales order details

		Element eleSOOrder = (Element) XPathUtil.getXpathNode(docSODetails,
				"//OrderList/Order");
		// The enterprise code of the first order in the list is later copied onto each input
		// product line.
		String sEnterpriseCode = eleSOOrder.getAttribute("EnterpriseCode");

		// Traverse the product service assoc list
		for (int i = 0; i < iProdSerAssCount; i++) {
			Element eleProdServiceAssoc = (Element) nlProdSerAssocList.item(i);
			Element eleProdLine = XMLUtil.getChildElement(eleProdServiceAssoc,
					"ProductLine");
			Element eleProdLineExtn = XMLUtil.getChildElement(eleProdLine,
					"Extn");
			// Retrieve the host order line reference from input order modify
			// document
			String strInExtnHostOrderLineRef = eleProdLineExtn
					.getAttribute("ExtnHostOrderLineReference");
			// Retrieve the order line information from sales order detail by
			// passing host order reference
			Element eleSOOrderLine = (Element) XPathUtil.getXpathNode(
					docSODetails, "//OrderList/Order/OrderLines/OrderLine"
							+ "[Extn/@ExtnHostOrderLineReference='"
							+ strInExtnHostOrderLineRef + "']");
			// The input's own order line for the product is needed because setItemDetailsOnWO
			// sends it to the item lookup service.
			Element eleProdLineFromInput = (Element) XPathUtil
					.getXpathNode(docOrderModifyInput, "//Orders/Order/OrderLines/OrderLine"
							+ "[Extn/@ExtnHostOrderLineReference='"
							+ strInExtnHostOrderLineRef + "']");
			// Null check in case sales order line is not found for given
			// product line
			if (null != eleSOOrderLine) {
				// Retrieve the Extn element from sales order line
				Element eleSOOrderLineExtn = XMLUtil.getChildElement(
						eleSOOrderLine, "Extn");
				// Retrieve the SKU Code from sales order document
				String strExtnSKUCode = eleSOOrderLineExtn
						.getAttribute("ExtnSKUCode");
				// Retrieve the order line key from sales order document
				String strLineKey = eleSOOrderLine
						.getAttribute("OrderLineKey");
				// Create WorkOrderProdDelivery element & add it to modify
				// workorder document
				Element eleWOProdDel = XMLUtil.createChild(eleWOProdDels,
						"WorkOrderProdDelivery");
				// Create the OrderLine element & add it to workorder prod
				// delivery element
				Element eleOrderLine = XMLUtil.createChild(eleWOProdDel,
						"OrderLine");
				// Add the order line key attribute to order line element
				eleOrderLine.setAttribute("OrderLineKey", strLineKey);
				// Create the Extn element & add it to workorder prod delivery
				// element
				Element eleWOProdDelExtn = XMLUtil.createChild(eleWOProdDel,
						"Extn");
				// Add ExtnHostOrderLineReference attribute to Extn element
				eleWOProdDelExtn.setAttribute("ExtnHostOrderLineReference",
						strInExtnHostOrderLineRef);
				// Add ExtnSKUCode attribute to Extn element
				eleWOProdDelExtn.setAttribute("ExtnSKUCode", strExtnSKUCode);
				
				// EnterpriseCode is written into the request document itself, so the item lookup
				// below sees it.
				eleProdLineFromInput.setAttribute("EnterpriseCode", sEnterpriseCode);
				
				if ("DMS".equals(strExtnDispatchSystemOwnerInd)) {
					// Must come right after this delivery is created: setItemDetailsOnWO writes to
					// the last WorkOrderProdDelivery in the modify input.
					setItemDetailsOnWO(aEnvironment, eleProdLineFromInput,
							docInModifyWorkOrder);
				}

			} else {// End of null check
				// if the sales order line is not found for the product line,
				// throw the exception with error number & description
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20064");
				StringBuffer sbErrorDescSb = new StringBuffer();
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw (new YFSException(ee.getXMLErrorBuf()));
			}
		}// End of product service assoc traverse

		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",
				docInModifyWorkOrder);
		debug("---- addLinesToWO method Ends ---- ");
	}// End of addLinesToWO method
	
	/**
	 * Reads item dimensions and the restricted truck type through the HDCreateGetItemListInput
	 * service for one product line, and copies them onto the Extn of the last
	 * WorkOrderProdDelivery in the modify input. Dimensions come from the first Item's
	 * PrimaryInformation. Because DOM getAttribute returns an empty string for a missing
	 * attribute, the null checks below skip a value only when PrimaryInformation or Extn itself is
	 * missing.
	 */
	private static void setItemDetailsOnWO(YFSEnvironment aEnvironment,
			Element eleProdLine, Document docInModifyWorkOrder) throws Exception {

		Document ProdOrderLineDoc = XMLUtil.getDocumentForElement(eleProdLine);

		// Invoke HDCreateGetItemListInput service to fetch the item details
		Document outDocValidateOrder = CommonUtil.invokeService(
				aEnvironment, "HDCreateGetItemListInput", ProdOrderLineDoc);

		// Retrieve the item primary information and item extn
		Element outDocValidateOrderEle = (Element) XPathUtil
				.getNode(outDocValidateOrder,
						"/ItemList/Item/PrimaryInformation");
		Element outDocValidateOrderEleExtn = (Element) XPathUtil
				.getNode(outDocValidateOrder, "/ItemList/Item/Extn");
		String strUnitHeight = null;
		String strUnitHeightUOM = null;
		String strUnitLength = null;
		String strUnitLengthUOM = null;
		String strUnitVolume = null;
		String strUnitVolumeUOM = null;
		String strUnitWeight = null;
		String strUnitWeightUOM = null;
		String strUnitWidth = null;
		String strUnitWidthUOM = null;
		String strExtnRestrictedTruckType = null;

		// Retrieve Unit height,Unit Length,Unit Volume, Unit Weight,Unit Width
		// & Unit UOM, Unit
		// volume UOM, Unit weight UOM, Unit Width UOM & Restricted Truck type
		// from getItemList
		// output
		if (outDocValidateOrderEle != null) {
			strUnitHeight = outDocValidateOrderEle
					.getAttribute("UnitHeight");
			strUnitHeightUOM = outDocValidateOrderEle
					.getAttribute("UnitHeightUOM");
			strUnitLength = outDocValidateOrderEle
					.getAttribute("UnitLength");
			strUnitLengthUOM = outDocValidateOrderEle
					.getAttribute("UnitLengthUOM");
			strUnitVolume = outDocValidateOrderEle
					.getAttribute("UnitVolume");
			strUnitVolumeUOM = outDocValidateOrderEle
					.getAttribute("UnitVolumeUOM");
			strUnitWeight = outDocValidateOrderEle
					.getAttribute("UnitWeight");
			strUnitWeightUOM = outDocValidateOrderEle
					.getAttribute("UnitWeightUOM");
			strUnitWidth = outDocValidateOrderEle
					.getAttribute("UnitWidth");
			strUnitWidthUOM = outDocValidateOrderEle
					.getAttribute("UnitWidthUOM");
		}
		if (outDocValidateOrderEleExtn != null) {
			strExtnRestrictedTruckType = outDocValidateOrderEleExtn
					.getAttribute("ExtnRestrictedTruckType");

		}
		Element workOrderEle = docInModifyWorkOrder.getDocumentElement();
		Element prodDeliveriesEle = XMLUtil.getChildElement(workOrderEle,
				"WorkOrderProdDeliveries");
		Element prodDeliveryEle = (Element) prodDeliveriesEle.getLastChild();
		Element prodOrderLineeleExtn = XMLUtil.getChildElement(prodDeliveryEle,
				"Extn");

		if (strUnitHeight != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitHeight", strUnitHeight);
		}
		if (strUnitHeightUOM != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitHeightUOM",
					strUnitHeightUOM);

		}

		if (strUnitLength != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitLength", strUnitLength);
		}
		if (strUnitLengthUOM != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitLengthUOM",
					strUnitLengthUOM);

		}

		if (strUnitVolume != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitVolume", strUnitVolume);
		}
		if (strUnitVolumeUOM != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitVolumeUOM",
					strUnitVolumeUOM);

		}

		if (strUnitWeight != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitWeight", strUnitWeight);
		}
		if (strUnitWeightUOM != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitWeightUOM",
					strUnitWeightUOM);

		}
		if (strUnitWidth != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitWidth", strUnitWidth);
		}
		if (strUnitWidthUOM != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitWidthUOM",
					strUnitWidthUOM);

		}
		if (strExtnRestrictedTruckType != null) {
			prodOrderLineeleExtn.setAttribute("ExtnRestrictedTruckType",
					strExtnRestrictedTruckType);
		}

		prodDeliveriesEle.appendChild(prodDeliveryEle);

	}

	/**
	 * Adds the request's new lines to the order and returns the re-read order list. The request
	 * document is changed on the way: Order/Extn gets ExtnIsValidate Y, every ProductServiceAssoc
	 * gets Action CREATE, and every order line gets TransactionalLineId equal to its host
	 * reference. These changes stay visible to later users of the same document.
	 * HDHandleMamaOnOrderAPI.processMamaOnOrder converts the Order before changeOrder runs, and
	 * getOrderList with the getOrderListForDelValidate template follows.
	 */
	private Document addLinesToSO(YFSEnvironment aEnvironment,
			Document docOrderModifyInput) throws Exception, Exception {
		debug("---- addLinesToSO method Starts ---- ");
		// Retrieve Order element from input order modify document
		Element eleOrder = XMLUtil.getChildElement(
				docOrderModifyInput.getDocumentElement(), "Order");
		// Retrieve host order reference from input order modify doc
		String strExtnHostOrderRef = XMLUtil
				.getChildElement(eleOrder, "Extn").getAttribute(
						"ExtnHostOrderReference");
		Element eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
		// Set ExtnIsValidate to Y to indicate the sales order is newly created
		// one through
		// validation
		eleOrderExtn.setAttribute("ExtnIsValidate", "Y");
		// Retrieve the product service assoc list from input order modify
		// document
		NodeList nlProdSerAssocList = XPathUtil.getXpathNodeList(
				docOrderModifyInput,
				"//Orders/Order/ProductServiceAssocs/ProductServiceAssoc");
		int iProdSerAssCount = nlProdSerAssocList.getLength();
		for (int i = 0; i < iProdSerAssCount; i++) {
			Element eleProdServAssoc = (Element) nlProdSerAssocList.item(i);
			eleProdServAssoc.setAttribute("Action", "CREATE");
		}
		// Retrieve the sales order line list from input order modify document
		NodeList nlOrderLineList = XPathUtil.getXpathNodeList(
				docOrderModifyInput, "//Orders/Order/OrderLines/OrderLine");
		int iLineCount = nlOrderLineList.getLength();
		// For each order line get the value of attribute ExtnHostOrderLineRef
		// and set it as
		// TransactionalLineId attribute to order line
		for (int i = 0; i < iLineCount; i++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(i);
			Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine,
					"Extn");
			// Retrieve the host order line reference
			String strLineRef = eleOrderLineExtn
					.getAttribute("ExtnHostOrderLineReference");
			// Set the TransactionalLineId
			eleOrderLine.setAttribute("TransactionalLineId", strLineRef);
		}// End of line list traverse
		// Invoke HDHandleMamaOnOrderAPI's processMamaOnOrder() to get the sales
		// order in
		// format which changeOrder handles it
		HDHandleMamaOnOrderAPI conversion = new HDHandleMamaOnOrderAPI();
		Document conversionOutDoc = conversion.processMamaOnOrder(aEnvironment,
				XMLUtil.getDocumentForElement(eleOrder));
		// Invoke changeOrder API passing the document whose output is generated
		// by
		// processMamaOnOrder()
		CommonUtil.invokeAPI(aEnvironment, "changeOrder", conversionOutDoc);

		// Invoke getOrderList API passing the host order reference
		// and retrieve the sales order more information for further processing
		Document docInGetSOList = XMLUtil.createDocument("Order");
		Element eleInGetSOList = docInGetSOList.getDocumentElement();
		Element eleInGetSOListExtn = XMLUtil.createChild(eleInGetSOList,
				"Extn");
		eleInGetSOListExtn.setAttribute(
				"ExtnHostOrderReference", strExtnHostOrderRef);
		eleInGetSOList.setAttribute("DocumentType", "0001");
		Document docOutSOList = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getOrderListForDelValidate.xml",
				"getOrderList", docInGetSOList);
		debug("---- addLinesToSO method Ends ---- ");
		return docOutSOList;
	}// End of addLinesToSO method

	/**
	 * Returns the key of the first work order on the order line that matches the first
	 * association's service line host reference. Returns null when there is no association, no
	 * such line, or no work order. Without a service line Extn the reference stays null and
	 * becomes the text null inside the XPath.
	 */
	public String getWorkOrderKeyForAddLine(YFSEnvironment aEnvironment,
			Document docOrderModifyInput, Document docOutGetOrderList)
			throws Exception {
		debug("---- getWorkOrderKeyForAddLine method Starts ---- ");
		Element eleOrder = XMLUtil.getChildElement(
				docOrderModifyInput.getDocumentElement(), "Order");
		Element eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
		eleOrderExtn.getAttribute("ExtnHostOrderReference");

		// Retrieve the Service line extn from product service assoc list
		Element eleServiceLineExtn = (Element) XPathUtil.getXpathNode(
				docOrderModifyInput,
				"//Orders/Order/ProductServiceAssocs/ProductServiceAssoc/ServiceLine/Extn");
		String strServiceHostOrderLineRef = null;
		// Retrieve service line host order line reference
		if (null != eleServiceLineExtn) {
			strServiceHostOrderLineRef = eleServiceLineExtn
					.getAttribute("ExtnHostOrderLineReference");
		}
		String strWorkOrderKey = null;
		// Retrieve order line from sales order details for the given host order
		// line reference
		Element eleServiceLine = (Element) XPathUtil.getXpathNode(
				docOutGetOrderList, "//Order/OrderLines/OrderLine"
						+ "[Extn/@ExtnHostOrderLineReference='"
						+ strServiceHostOrderLineRef + "']");
		// If eleServiceLine is not null
		if (null != eleServiceLine) {
			// Fetch the work order element for the service line
			Element eleWorkOrder = (Element) XPathUtil.getXpathNode(
					XMLUtil.getDocumentForElement(eleServiceLine),
					"//OrderLine/WorkOrders/WorkOrder");
			if (null != eleWorkOrder) {
				// set the WOrkOrderKey
				strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
			}
		}
		debug("---- getWorkOrderKeyForAddLine method Ends ---- ");
		return strWorkOrderKey;
	}// End of getWorkOrderKeyForAddLine method
	
	
	
	/**
	 * Method to get the Work Order Key for Cancel Minus scanario
	 * @param aEnvironment
	 * @param docOrderModifyInput
	 * @param eleOrderLine
	 * @return String
	 * @throws Exception
	 */
	public String getWorkOrderKeyForCancel(YFSEnvironment aEnvironment, Document docOrderModifyInput, Element eleOrderLine)throws Exception{
		debug("---- getWorkOrderKeyForCancel method Starts ---- ");
		String strWorkOrderKey =null;
		Element eleOrder = XMLUtil.getChildElement(docOrderModifyInput.getDocumentElement(), "Order");
		Element eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
		String strExtnHostOrderReference = eleOrderExtn.getAttribute("ExtnHostOrderReference");
		String strServiceHostOrderLineRef =null;
		// The line's host reference is read from the first Extn of a document built from this one
		// line.
		strServiceHostOrderLineRef = ((Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOrderLine), "//OrderLine/Extn")).getAttribute("ExtnHostOrderLineReference");
		/* Calling GetOrderList as a part of validation
		 * 1.If valid; continue with getOrderListForDelValidate template
		 * 2.Else, throw exception
		 */
		HDProcessPOUpdate update =  new HDProcessPOUpdate();
		// The order is fetched again on every call, using HDProcessPOUpdate's input builder for
		// the host order reference.
		Document docInGetOrderList = update.getInputForSalesGetOrderList(strExtnHostOrderReference);
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderListForDelValidate.xml", "getOrderList", docInGetOrderList);
		/*
		 * Check condition for docOutGetOrderList if null or has no child node then throw Yantra Exception. 
		 */
		if(null == docOutGetOrderList || !docOutGetOrderList.getDocumentElement().hasChildNodes()){
			// An empty result stops the method with EXTN_10002, naming the host order and the line
			// reference.
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10002");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append(", Host Order No = "+strExtnHostOrderReference);
			sbErrorDescSb.append(", Host Order Line Reference = "+strServiceHostOrderLineRef);
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		}
		// An empty line reference returns null without any lookup.
		if(strServiceHostOrderLineRef != null && !strServiceHostOrderLineRef.equals("")){
			Element eleServiceLine = (Element) XPathUtil.getXpathNode(docOutGetOrderList, "//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+strServiceHostOrderLineRef+"']");
			Element eleWorkOrder =null;
			if(!YFCCommon.isVoid(eleServiceLine))
			{
				
				 eleWorkOrder= (Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleServiceLine), "//OrderLine/WorkOrders/WorkOrder");
			}
			if(null != eleWorkOrder){
				strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
				// When the ValidateShipNodeCall transaction object equals Y, the WorkOrder element
				// found is stored as ValShipNodeWOElement for that caller.
				if("Y".equalsIgnoreCase((String)aEnvironment.getTxnObject("ValidateShipNodeCall"))){
					aEnvironment.setTxnObject("ValShipNodeWOElement", eleWorkOrder);
				}
			}
			
		}
		debug("---- getWorkOrderKeyForCancel method ends ---- ");
		return strWorkOrderKey;
	}
	
	
	
	/**
	 * Method to get the Work Order Key for an attribute update, using an already fetched order list
	 * @param aEnvironment
	 * @param docOrderModifyInput
	 * @param eleOrderLine
	 * @param docOutGetOrderList
	 * @return String
	 * @throws Exception
	 */
	public String getWorkOrderKeyForAttributeUpd(YFSEnvironment aEnvironment, Document docOrderModifyInput, Element eleOrderLine,Document docOutGetOrderList)throws Exception{
		debug("---- getWorkOrderKeyForCancel method Starts ---- ");
		String strWorkOrderKey =null;
		Element eleOrder = XMLUtil.getChildElement(docOrderModifyInput.getDocumentElement(), "Order");
		Element eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
		String strExtnHostOrderReference = eleOrderExtn.getAttribute("ExtnHostOrderReference");
		String strServiceHostOrderLineRef =null;
		// Same lookup as getWorkOrderKeyForCancel, but on the order list passed in, so no
		// getOrderList call is made here.
		strServiceHostOrderLineRef = ((Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOrderLine), "//OrderLine/Extn")).getAttribute("ExtnHostOrderLineReference");
		
		/*
		 * Check condition for docOutGetOrderList if null or has no child node then throw Yantra Exception. 
		 */
		if(null == docOutGetOrderList || !docOutGetOrderList.getDocumentElement().hasChildNodes()){
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10002");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append(", Host Order No = "+strExtnHostOrderReference);
			sbErrorDescSb.append(", Host Order Line Reference = "+strServiceHostOrderLineRef);
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		}
		if(strServiceHostOrderLineRef != null && !strServiceHostOrderLineRef.equals("")){
			Element eleServiceLine = (Element) XPathUtil.getXpathNode(docOutGetOrderList, "//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+strServiceHostOrderLineRef+"']");
			Element eleWorkOrder =null;
			if(!YFCCommon.isVoid(eleServiceLine))
			{
				
				 eleWorkOrder= (Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleServiceLine), "//OrderLine/WorkOrders/WorkOrder");
			}
			if(null != eleWorkOrder){
				strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
				// The same ValShipNodeWOElement storage applies when ValidateShipNodeCall is Y.
				if("Y".equalsIgnoreCase((String)aEnvironment.getTxnObject("ValidateShipNodeCall"))){
					aEnvironment.setTxnObject("ValShipNodeWOElement", eleWorkOrder);
				}
			}
			
		}
		debug("---- getWorkOrderKeyForCancel method ends ---- ");
		return strWorkOrderKey;
	}
	
	/**
	 * Method to get the Distinct validation type required for each order
	 * @param docOrderModifyInput
	 * @return String
	 * @throws Exception
	 */
	public String getValidationType(Document docOrderModifyInput) throws Exception{
		debug("---- getValidationType method Starts ---- ");
		String strValidationType = null;
		Element eleOrderModifyInput = docOrderModifyInput.getDocumentElement();
		Element eleOrder = XMLUtil.getChildElement(eleOrderModifyInput,"Order");
		Element eleOrderLines = XMLUtil.getChildElement(eleOrder,"OrderLines");
		Element eleOrderLine =null;
		// Only the first OrderLine is examined. The checks run in the order AddLine by
		// associations, AddLine by ExtnAddLineToWO, Cancel by a positive ExtnQuantityToCancel,
		// then AtrributeUpdate. A line with ItemGroupCode PS matches none of them, and the result
		// is null.
		if(null !=eleOrderLines){
			eleOrderLine = XMLUtil.getChildElement(eleOrderLines,"OrderLine");
			if(null != eleOrderLine){
				String strItemGroupCode = eleOrderLine.getAttribute("ItemGroupCode");
				 
							
				Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine,"Extn");
				// Get the values of ExtnQuantityToCancel, ExtnVehicleTypeCode, LevelOfService, PersonInfoShipTo 
				// and the other relevant data items to check which kind of change is requested
				String strExtnQuantityToCancel = eleOrderLineExtn.getAttribute("ExtnQuantityToCancel");
				Element eleProdServAssocs= XMLUtil.getChildElement(eleOrder,"ProductServiceAssocs");
				String strExtnVehicleTypeCode = eleOrderLineExtn.getAttribute("ExtnVehicleTypeCode");
				/**For ADD LINE - if there is a new product added to existing DS line*/
				String strExtnAddLineToWO = eleOrderLineExtn.getAttribute("ExtnAddLineToWO");
				String strLevelOfService = eleOrderLine.getAttribute("LevelOfService");
				eleOrder.getAttribute("SellerOrganizationCode");
				Element elePersonInfoShipTo = XMLUtil.getChildElement(eleOrderLine,"PersonInfoShipTo");
				
				if(null != eleProdServAssocs && eleProdServAssocs.hasChildNodes() && !strItemGroupCode.equals("PS")){
					strValidationType = "AddLine";
				}
				/**For ADD LINE - if there is a new product added to existing DS line*/
				else if(null != strExtnAddLineToWO && strExtnAddLineToWO.length()>0 && !strItemGroupCode.equals("PS")){
					strValidationType = "AddLine";
				}
				else if(null != strExtnQuantityToCancel && strExtnQuantityToCancel .length()>0 
						&& Double.valueOf(strExtnQuantityToCancel) > 0 && !strItemGroupCode.equals("PS")){
					// Example: ExtnQuantityToCancel 0 is not a Cancel while 1.5 is; a non-numeric
					// value makes Double.valueOf throw NumberFormatException.
					strValidationType = "Cancel";
				}else if(!strItemGroupCode.equals("PS") &&
						(null != strExtnVehicleTypeCode || null!=strLevelOfService ||null != elePersonInfoShipTo) ){
					strValidationType = "AtrributeUpdate";
				}
			}
		}
		debug("---- getValidationType method Ends ---- ");
		return strValidationType;
 	}
	
	
	/**
	 * Method to get the Distinct validation type required for each order
	 * NOTE: This method can also retrieve multi validations required for each order.
	 * @param environment
	 * @param docOrderModifyInput
	 * @param strExtnDispatchSystemOwnerInd
	 * @return String
	 * @throws Exception
	 */
	public String getValidationType(YFSEnvironment environment, Document docOrderModifyInput, String strExtnDispatchSystemOwnerInd) throws Exception{
		debug("---- getValidationType method Starts ---- ");
		
		String strValidationType = null;
		HashMap<String, String> mapAllValidationTypes = new HashMap<String, String>();
		HashMap<String, String> mapNewLineNumbersAdded = new HashMap<String, String>();
		// Host references of lines flagged ExtnHasServiceLineReferenceChanged Y; they decide
		// whether a new product's service line also counts as new.
		HashMap<String, String> mapServiceLineChanges = new HashMap<String, String>();
		
		Element eleOrderModifyInput = docOrderModifyInput.getDocumentElement();
		Element eleOrder = XMLUtil.getChildElement(eleOrderModifyInput,"Order");
		Element eleOrderLines = XMLUtil.getChildElement(eleOrder,"OrderLines");
		//Get the ProductServiceAssocs node (if present) and store in a variable
		Element eleProdServAssocs= XMLUtil.getChildElement(eleOrder, "ProductServiceAssocs");
		
		// Handles the scenario where more than one attribute has changed in the order lines.
		
		boolean isAddressChange = false;
		
		if(null !=eleOrderLines){
			// getElementsByTagName searches at any depth below OrderLines.
			NodeList nlOrderLineList = eleOrderLines.getElementsByTagName("OrderLine");
			int iOrderLineCount = nlOrderLineList.getLength();
			for (int j = 0; j < iOrderLineCount; j++) {
				Element eleOrderLine = (Element) nlOrderLineList.item(j);
				
				if(!YFCCommon.isVoid(eleOrderLine))
				{
					
					String strItemGroupCode = eleOrderLine.getAttribute("ItemGroupCode");
					Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine,"Extn");
					
					String strExtnHostOLRef = null;
					String strExtnQuantityToCancel = null;
					String strExtnVehicleTypeCode = null;
					/**For ADD LINE - if there is a new product added to existing DS line*/
					String strExtnAddLineToWO = null;
					String strExtnHasServLineRefChanged = null;
					
					// Without an Extn every Extn-derived value stays null, and the line can
					// qualify only through DS attributes, the address or the ship node.
					if(!YFCCommon.isVoid(eleOrderLineExtn)){
						strExtnHostOLRef = eleOrderLineExtn.getAttribute("ExtnHostOrderLineReference");
						strExtnQuantityToCancel = eleOrderLineExtn.getAttribute("ExtnQuantityToCancel");
						strExtnHasServLineRefChanged = eleOrderLineExtn.getAttribute("ExtnHasServiceLineReferenceChanged");					
						strExtnVehicleTypeCode = eleOrderLineExtn.getAttribute("ExtnVehicleTypeCode");
						/**For ADD LINE - if there is a new product added to existing DS line*/
						strExtnAddLineToWO = eleOrderLineExtn.getAttribute("ExtnAddLineToWO");	
					}
					Element eleDSLinePersonInfo = null;
					// Reads the docOutGetOrderList field that workOrderValidation sets. When it is
					// null no stored address is found and no address change is detected.
					if(!YFCCommon.isVoid(docOutGetOrderList) && docOutGetOrderList.hasChildNodes())
					{
						// The stored ship-to of the DS order line with the same host reference is
						// compared with the requested one.
						eleDSLinePersonInfo = (Element) XPathUtil.getXpathNode(docOutGetOrderList, ("//OrderList/Order/OrderLines/OrderLine[@ItemGroupCode ='DS' and Extn/@ExtnHostOrderLineReference='"+strExtnHostOLRef +"']/PersonInfoShipTo"));
					}
					
					if (!YFCCommon.isStringVoid(strExtnHasServLineRefChanged) && "Y".equalsIgnoreCase(strExtnHasServLineRefChanged))
					{
						mapServiceLineChanges.put(strExtnHostOLRef, "Y");
					}
					
					String strLevelOfService = eleOrderLine.getAttribute("LevelOfService");
					String strShipNode = eleOrderLine.getAttribute("ShipNode");
					Element elePersonInfoShipTo = XMLUtil.getChildElement(eleOrderLine,"PersonInfoShipTo");
					
					
					
					// The comparison needs both the stored DS ship-to and a requested
					// PersonInfoShipTo. isAddressChange is declared outside the loop, so once it
					// is set every later DS line also counts as an attribute update.
					if(!YFCCommon.isVoid(eleDSLinePersonInfo) && null != elePersonInfoShipTo)
					{
						String strAddressLine1 = eleDSLinePersonInfo.getAttribute("AddressLine1");
						String strAddressLine2 = eleDSLinePersonInfo.getAttribute("AddressLine2");
						String strZipCode = eleDSLinePersonInfo.getAttribute("ZipCode");
						String strCity = eleDSLinePersonInfo.getAttribute("City");
						String strState = eleDSLinePersonInfo.getAttribute("State");
						
						// DMS only compares the zip code; otherwise the whole address is compared
						if("DMS".equals(strExtnDispatchSystemOwnerInd))
						{
							// DMS compares only the zip code: stored 12345 against requested 12346
							// is a change, while an empty stored zip never counts.
							if(!YFCCommon.isStringVoid(strZipCode) && !strZipCode.equals(elePersonInfoShipTo.getAttribute("ZipCode")))
							{
								isAddressChange = true;
						
							}
						}
						else
						{
							// Other owners compare address lines, zip code, city and state, and a
							// difference in any non-empty stored field is a change.
							if((!YFCCommon.isStringVoid(strAddressLine1) && !strAddressLine1.equals(elePersonInfoShipTo.getAttribute("AddressLine1")))
								||(!YFCCommon.isStringVoid(strAddressLine2) && !strAddressLine2.equals(elePersonInfoShipTo.getAttribute("AddressLine2")))
								||(!YFCCommon.isStringVoid(strZipCode) && !strZipCode.equals(elePersonInfoShipTo.getAttribute("ZipCode")))
								||(!YFCCommon.isStringVoid(strCity) && !strCity.equals(elePersonInfoShipTo.getAttribute("City")))
								||(!YFCCommon.isStringVoid(strState) && !strState.equals(elePersonInfoShipTo.getAttribute("State")))
								)
							{
								isAddressChange = true;
								
							}
						}
					}
						
					Element eleOrderLineCharges = XMLUtil.getChildElement(eleOrderLine, "LineCharges");
					Element eleOrderLineCharge = null;
					Element eleOrderLineChargeExtn = null;
					if(!YFCCommon.isVoid(eleOrderLineCharges))
					{
						eleOrderLineCharge = XMLUtil.getChildElement(eleOrderLineCharges,"LineCharge");
						if(!YFCCommon.isVoid(eleOrderLineCharge))
						{
							eleOrderLineChargeExtn = XMLUtil.getChildElement(eleOrderLineCharge, "Extn");
						}
						
					}
					
					//Collect all the validations required.
					/**For ADD LINE - if there is a new product added to existing DS line*/
					if(null != strExtnAddLineToWO && strExtnAddLineToWO.length()>0 && !strItemGroupCode.equals("PS") )
					{
						// A non-empty ExtnAddLineToWO on a non-PS line marks an add line.
						strValidationType = "AddLine"; 
						if(!mapAllValidationTypes.containsKey("AddLine"))
						{
							mapAllValidationTypes.put("AddLine","Y");
						}
					}
					
					if(null != strExtnQuantityToCancel && strExtnQuantityToCancel.length()>0 
							&& Double.valueOf(strExtnQuantityToCancel) > 0 && !strItemGroupCode.equals("PS")){
						// A positive ExtnQuantityToCancel on a non-PS line marks a cancellation; a
						// non-numeric value throws NumberFormatException.
						strValidationType = "Cancel";
						if(!mapAllValidationTypes.containsKey("Cancel"))
						{
							mapAllValidationTypes.put("Cancel","Y");
						}
					}
					
					
					// Only DS lines qualify for AtrributeUpdate, through a vehicle type code, a
					// level of service or the address change flag.
					if (strItemGroupCode.equalsIgnoreCase("DS"))
					{
						
						if(!YFCCommon.isVoid(strExtnVehicleTypeCode)||!YFCCommon.isVoid(strLevelOfService) 
								|| isAddressChange )
						{
					
							strValidationType = "AtrributeUpdate";
							if(!mapAllValidationTypes.containsKey("AtrributeUpdate"))
							{
								mapAllValidationTypes.put("AtrributeUpdate","Y");
							}
						}
					
					}
					// For DMS, a DS line with a ShipNode adds ShipNodeUpdate, which counts toward
					// the MULTI size check below.
					if ("DMS".equals(strExtnDispatchSystemOwnerInd) && strItemGroupCode.equalsIgnoreCase("DS"))
					{
						if(!YFCCommon.isVoid(strShipNode))
						{
							strValidationType = "ShipNodeUpdate";
							if(!mapAllValidationTypes.containsKey("ShipNodeUpdate"))
							{
								mapAllValidationTypes.put("ShipNodeUpdate","Y");
							}
						}
						
						
					}
					
			}
		
			}
		}
		
		
		// ProductServiceAssocs present: treat as ADD scenario and collect the host order line
		// references of the new product lines (and of their service lines when those changed).
		if(null != eleProdServAssocs && eleProdServAssocs.hasChildNodes()){
			
				// Any association makes AddLine the returned type, overriding the line checks, and
				// records the new product lines' host references in mapNewLineNumbersAdded.
				strValidationType = "AddLine";
				mapAllValidationTypes.put("AddLine","Y");
				
				NodeList nlNewLineList = eleProdServAssocs.getElementsByTagName("ProductServiceAssoc");
				int iNewLineCount = nlNewLineList.getLength();
				for (int k = 0; k < iNewLineCount; k++) 
				{
					//get the extnhostorderlineno and assign to product line
					Element eleProdServAssoc = (Element) nlNewLineList.item(k);				
					String sNewExtnHostOLRef = XPathUtil.getString(eleProdServAssoc, "ProductLine/Extn/@ExtnHostOrderLineReference");
					mapNewLineNumbersAdded.put(sNewExtnHostOLRef, "Y");
					
					String sRelatedServiceLineRef = null;
					// A service line is recorded as new only when the product line's own reference
					// was flagged ExtnHasServiceLineReferenceChanged, because the flag map is
					// keyed by each line's own host reference.
					if (mapServiceLineChanges.containsKey(sNewExtnHostOLRef))
					{
						//get the extnhostorderlineno and assign to service line
						sRelatedServiceLineRef = XPathUtil.getString(eleProdServAssoc, "ServiceLine/Extn/@ExtnHostOrderLineReference");
						mapNewLineNumbersAdded.put(sRelatedServiceLineRef, "Y");
					}
				}
			}
		
		
		// Change the main type for DMS only if there are two or more matching items found in the map.
		if("DMS".equals(strExtnDispatchSystemOwnerInd) && mapAllValidationTypes.size() > 1)
		{
			// MULTI is returned only for DMS with two or more kinds. For example, Cancel plus
			// AtrributeUpdate gives MULTI for DMS, while another owner gets whichever type was set
			// last. The map is stored as MultiValidationMap for workOrderValidation.
			strValidationType = "MULTI";
			environment.setTxnObject("MultiValidationMap", mapAllValidationTypes);
		}
		
		//Store the map of new lines to txnobject for AddLine validation.
		if("DMS".equals(strExtnDispatchSystemOwnerInd) && mapNewLineNumbersAdded.size() > 0)
		{
			// NewLinesMap is stored only for DMS, the only owner whose requests reach
			// processInput.
			environment.setTxnObject("NewLinesMap", mapNewLineNumbersAdded);
		}
		

		// AddPlusCancelScenario is set to Y for any owner when both AddLine and Cancel were found.
		if(mapAllValidationTypes.containsKey("AddLine") && mapAllValidationTypes.containsKey("Cancel"))
		{
			//validate add line and cancel minus scenario
			environment.setTxnObject("AddPlusCancelScenario","Y");
		}
		
		debug("Output from getValidationType method - strValidationType: "+strValidationType);
		debug("Output from getValidationType method - mapAllValidationTypes: "+mapAllValidationTypes);
		debug("Output from getValidationType method - mapNewLineNumbersAdded: "+mapNewLineNumbersAdded);
		debug("---- getValidationType method Ends ---- ");
 		return strValidationType;
 	}
	
	
	
	/**
	 * @param aEnvironment
	 * @param docInPromise
	 * @return Document
	 * @throws Exception
	 */
	public Document getPossibleScheduleForWO(YFSEnvironment aEnvironment,Document docInPromise)throws Exception {
		debug("getPossibleSchedule method - starts");
		
		Document docOutSchedules=null;
		String strDeliveryLineSourcingRequired = null;
		String strConsiderOrderLineWhileResource = null;
		
		/*
		 * Set DeliveryLineSourcingRequired="N" and move the work order number
		 * to ExtnWorkOrderReference.
		 */
		
		strDeliveryLineSourcingRequired = "N";
		// Both flags are fixed here, so createInputForSourcing always runs with
		// DeliveryLineSourcingRequired N. With N, it later cancels shipments and sets the service
		// line quantity to zero inside the rollback-only transaction.
		strConsiderOrderLineWhileResource = "Y";
		
		
		Element eleInPromiseExtn = XMLUtil.getChildElement(docInPromise.getDocumentElement(), "Extn");
		// The request document is changed in place: the Extn gets both flags, and ExtnWorkOrderNo
		// is renamed to ExtnWorkOrderReference, so the caller's document no longer carries
		// ExtnWorkOrderNo afterwards. The root needs an Extn child, which getResponse creates.
		eleInPromiseExtn.setAttribute("DeliveryLineSourcingRequired", strDeliveryLineSourcingRequired);
		eleInPromiseExtn.setAttribute("ExtnIsValidation", "Y");
		String strWorkOrderNo = eleInPromiseExtn.getAttribute("ExtnWorkOrderNo");
		eleInPromiseExtn.setAttribute("ExtnWorkOrderReference", strWorkOrderNo);
		eleInPromiseExtn.removeAttribute("ExtnWorkOrderNo");
		
		if( null != strConsiderOrderLineWhileResource && strConsiderOrderLineWhileResource.length() > 0
				&& strConsiderOrderLineWhileResource.equals("Y")){
			
			/*
			 * Build the sourcing input and get the possible schedules
			 */
			docOutSchedules = createInputForSourcing(aEnvironment, docInPromise);
			
		}
		debug("getPossibleSchedule method - Endss");
		return docOutSchedules;
	}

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
		// The transaction is marked rollback-only before any changeOrder, modifyWorkOrder or
		// shipment call below.
		aEnvironment.setRollbackOnly(true);
		
		// attributes from input XML to be appended in final XML

		String checkCapacity = eleaInputDoc.getAttribute("CheckCapacity");
		String ReqStartDate = eleaInputDoc.getAttribute("ReqStartDate");
		String ReqEndDate = eleaInputDoc.getAttribute("ReqEndDate");
		Element eleExtnaInputDoc = XMLUtil.getChildElement(eleaInputDoc,"Extn");
		
		String strExtnReSourceLevel = eleExtnaInputDoc.getAttribute("ExtnReSourceLevel");
		// DOM getAttribute returns an empty string for a missing attribute, so ExtnReSourceLevel
		// is stored even when the input has none.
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
		// Appointment dates take precedence over ReqStartDate and ReqEndDate later. The input from
		// getResponse has no WorkOrderAppointments, so on that path the Req dates are used.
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
		
		// HDCreateInputForSourcing turned the Promise into a WorkOrder document, and its Extn
		// owner indicator picks the DMS or non-DMS branch below.
		String strExtnDispatchSystemOwnerInd = XPathUtil.getString(
				workOrderDoc.getDocumentElement(),
				"//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
		
		debug("strExtnDispatchSystemOwnerInd :: "
				+ strExtnDispatchSystemOwnerInd);

		if("DMS".equals(strExtnDispatchSystemOwnerInd)){
			// The DMS owner is stored as the ExtnDispatchSystemOwnerInd transaction object.
			aEnvironment.setTxnObject("ExtnDispatchSystemOwnerInd", strExtnDispatchSystemOwnerInd);

			Element elePromiseLine = (Element) XPathUtil.getXpathNode(
					aInputDoc, "//Promise/PromiseLines/PromiseLine");
			// The add-delivery-line step runs only when the input has PromiseLines; the input from
			// getResponse has none.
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
			// The changeOrder input lists the existing delivery and service order lines and one
			// association per existing delivery, before the new lines are appended.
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
			for (int i = 0; i < woProdLength; i++) {
				Element eleProductServiceAssoc = XMLUtil.createChild(
						eleProductServiceAssocs, "ProductServiceAssoc");

				Element eleProductLine = XMLUtil.createChild(
						eleProductServiceAssoc, "ProductLine");
				eleProductLine.setAttribute("OrderLineKey", XPathUtil
						.getString(woProdList.item(i), "OrderLine/@OrderLineKey"));

				Element eleServiceLine = XMLUtil.createChild(
						eleProductServiceAssoc, "ServiceLine");
				// Every association points to the key of the first work order service line.
				eleServiceLine
						.setAttribute(
								"OrderLineKey",
								XPathUtil
										.getString(
												eleWorkOrderDoc,
												"//WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/@OrderLineKey"));

				// The number of existing associations is later used as the start index when
				// reading associations from getOrderDetails, which assumes the new associations
				// follow the existing ones.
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
			// New lines are numbered upward from 10001: three promise lines get PrimeLineNo 10001,
			// 10002 and 10003, each with SubLineNo 1.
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

				// This always copies the first delivery's OrderLine as the template for each new
				// line. At least one WorkOrderProdDelivery must exist, or this lookup fails with
				// a NullPointerException.
				Element eleNewOrderLine = (Element) XPathUtil.getXpathNode(
						workOrderDoc,
						"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine").cloneNode(true);
				// The copy has its OrderLineKey removed and receives new line numbers and the
				// promise line's RequiredQty as OrderedQty.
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
					
					// Every promise line needs an Extn; otherwise EXTN_10061 is thrown, naming the
					// item.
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
					
					// ExtnSKU records the item ID as it stood before translation.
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
					  // HDTranslateItemUtil.calltranslatebarCode fills aliasDoc and the
					  // original-item entry for this promise line.
					  HDTranslateItemUtil.calltranslatebarCode(translateInDoc, aliasDoc,
								originalTranslatedEle, promiseLineEle, aEnvironment);
					System.out.println("aliasDoc "+XMLUtil.getXMLString(aliasDoc));
				//Create new order line element for Delivery line
				
				Element eleItem = XMLUtil.createChild(eleNewOrderLine, "Item");
				// The Item element takes the promise line's ItemID, ProductClass and UnitOfMeasure
				// as they stand after the translation call.
				eleItem.setAttribute("ItemID", promiseLineElement.getAttribute("ItemID"));
				eleItem.setAttribute("ProductClass", promiseLineElement.getAttribute("ProductClass"));
				eleItem.setAttribute("UnitOfMeasure", promiseLineElement.getAttribute("UnitOfMeasure"));
				
				// Maps each SKU code to its item ID; addLinesToWO and addLinesToCustomWO use it to
				// look items up and copy their dimensions.
				hmItemIDCombination.put(strProdExtnSKUCode,promiseLineElement.getAttribute("ItemID"));
				XMLUtil.importElement(eleOrderLines, eleNewOrderLine);
			}

			debug("docInOrderModify :: " + XMLUtil.getXMLString(docInOrderModify));
			// changeOrder adds the new lines, and getOrderDetails then returns the order with
			// their keys and associations.
			CommonUtil.invokeAPI(aEnvironment, "changeOrder", docInOrderModify);
			Document getOrderListDoc = XMLUtil.createDocument("Order");
			getOrderListDoc.getDocumentElement().setAttribute("OrderHeaderKey", orderHeaderKey);
			Document docOutGetOrderDetails = CommonUtil.invokeAPI(aEnvironment, 
					"getOrderDetails",getOrderListDoc);
			
			Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
			// Related work orders are searched by this work order's number; a non-empty result
			// sends the new lines down the related-work-order path.
			eleInGetCustomWOList.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);
			
			Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
			Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
			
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
					// Related path: the new deliveries go onto the owning work order together with
					// the related work order entry, using the first related delivery's header key
					// and service line number.
					addLinesToCustomWO(aEnvironment,docOutGetOrderDetails,docOutGetCustomWOList,strWorkOrderNo,strSterlingWOKey,strOrderHeaderKey,strServiceLineNo,extstingProductServiceAssocCount,hmItemIDCombination);
			}else{
				// Otherwise the new deliveries go onto this work order only.
				addLinesToWO(aEnvironment,docOutGetOrderDetails,strWorkOrderKey,extstingProductServiceAssocCount,hmItemIDCombination);
				
			}
			// The sourcing input is built again so it includes the new delivery lines.
			workOrderDoc = CommonUtil.invokeService(aEnvironment,
					"HDCreateInputForSourcing", aInputDoc);
			}if (workOrderDoc != null) {
				debug("workOrderDoc :: " + XMLUtil.getXMLString(workOrderDoc));
				
				Element eleoutputDoc = workOrderDoc.getDocumentElement();

				// overriding default value of DeliverLineSourcingRequired, CheckCapacity
				if(null != checkCapacity && !checkCapacity.isEmpty()){
				// For DMS an empty CheckCapacity becomes Y, and a given value is kept.
				eleoutputDoc.setAttribute("CheckCapacity", checkCapacity);
				}else{
					eleoutputDoc.setAttribute("CheckCapacity","Y");	
				}

				// Appointment dates win; otherwise both Req dates must be non-empty. Example
				// through getResponse: ReqStartDate and ReqEndDate are given and there is no
				// appointment, so ExtnReqDeliveryDate and ReqStartDate both take the requested
				// start.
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
				// Vehicle type is the input value when given, otherwise the work order's value;
				// ExtnIsInputWithSourcingAttrs is set to Y in both cases.
				if(null != strExtnVehicleTypeCode && !strExtnVehicleTypeCode.isEmpty()){
				eleExtnoutputDoc.setAttribute("ExtnVehicleTypeCode", strExtnVehicleTypeCode);
				eleoutputDoc.setAttribute("ExtnIsInputWithSourcingAttrs","Y");
				}
				else{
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
					
					// Level of service falls back to the work order's ExtnLevelOfService, and is
					// written only when that value is non-empty; the vehicle variable is reused to
					// hold it.
					strExtnVehicleTypeCode = XPathUtil.getString(workOrderDoc.getDocumentElement(), "//WorkOrder/Extn/@ExtnLevelOfService");
					
					if(strExtnVehicleTypeCode!=null && !strExtnVehicleTypeCode.equals("")){
						eleExtnoutputDoc.setAttribute("ExtnLevelOfService",strExtnVehicleTypeCode);
						eleoutputDoc.setAttribute("ExtnIsInputWithSourcingAttrs", "Y");
					}
					
				}
				if(null != strExtnServiceTime && !strExtnServiceTime.isEmpty()){
					eleExtnoutputDoc.setAttribute("ExtnServiceTime", strExtnServiceTime);
				}else{
					// Service time falls back to the work order's ExtnTotalDeliveryServiceTime.
					strExtnServiceTime = XPathUtil.getString(workOrderDoc.getDocumentElement(), "//WorkOrder/Extn/@ExtnTotalDeliveryServiceTime");
					eleExtnoutputDoc.setAttribute("ExtnServiceTime",strExtnServiceTime);	
				}

				Element elePersonInfoOut = XMLUtil.getChildElement(eleoutputDoc,"PersonInfo");

				// An input PersonInfo is copied over the output's PersonInfo only when the output
				// already has one.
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
					// Other owners: an empty CheckCapacity becomes N, and vehicle type and level
					// of service are copied only when given, with no fallback to the work order.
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

		// From here the order is prepared for re-sourcing: the service line quantity is set to
		// zero, the product lines get a sourcing classification, and getPossibleSchedules is
		// called.
		Element inputEle = workOrderDoc.getDocumentElement();
		aEnvironment.setRollbackOnly(true);
		// prepare input to change order 
		
		YFCDocument orderDoc = YFCDocument.createDocument("Order");
		YFCElement orderEle = orderDoc.getDocumentElement();
		// The owner indicator is read from the sourcing output's /WorkOrder/Extn. DMS work orders get
		// DMS as sourcing classification, and all others get the vehicle type code.
		Element eleExtnForWO = (Element)XPathUtil.getNodeUsingCachedXPath(workOrderDoc, "/WorkOrder/Extn");
		// DMS work orders get SourcingClassification DMS, and others get the work order's vehicle
		// type code.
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
		// This changeOrder sets the first service line's OrderedQty to 0; it is sent only in the
		// shipment-cancelling branch below.
		orderEle.setAttribute("SelectMethod", "WAIT");
		orderEle.setAttribute("OrderHeaderKey", XPathUtil.getString(inputEle,"/WorkOrder/Order/@OrderHeaderKey"));
		YFCElement orderLinesEle = orderEle.createChild("OrderLines");
		YFCElement orderLineEle = orderLinesEle.createChild("OrderLine");
		orderLineEle.setAttribute("OrderLineKey", XPathUtil.getString(inputEle,
				"/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/@OrderLineKey"));
		orderLineEle.setAttribute("OrderedQty", "0");

		NodeList woProdList = XPathUtil.getXpathNodeList(workOrderDoc,
				"/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
		int len = woProdList.getLength();
		// Each product delivery becomes a SHP order line whose OrderedQty is the required quantity
		// times ExtnUOMConvQty when both are positive. Example: QuantityRequired 4 with
		// ExtnUOMConvQty 2.5 gives 10.0, and an empty conversion keeps 4.
		for (int i=0;i<len;i++) {
			YFCElement changeOrderLineEle = changeOrderLinesEle.createChild("OrderLine");
			changeOrderLineEle.setAttribute("DeliveryMethod", "SHP");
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
		// The order is read with the getOrderListForResourcing template, and the same list feeds
		// the unschedule step.
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getOrderListForResourcing.xml","getOrderList",getOrderListDoc);
		Element eleOutGetOrderList = (Element)XPathUtil.getNodeUsingCachedXPath(docOutGetOrderList,"OrderList/Order");
		if (!XMLUtil.isVoid(eleOutGetOrderList)) {
			// An ORDER_RECALL_LOCK hold in status 1100 is resolved through HDConfirmWorkOrder with
			// status 1300 before the order is changed.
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
		// Shipments are searched by the owning work order's key when this work order has a related
		// entry, otherwise by its own key.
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
		// Shipments are cancelled and the service line set to zero unless both ExtnIsValidation
		// and DeliveryLineSourcingRequired are Y. getPossibleScheduleForWO sets the latter to N,
		// so its calls take this branch.
		Document getShipmentListOutDoc = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getShipmentListForOrder_Recall.xml","getShipmentList", getShipListDoc.getDocument());
		CommonUtil.invokeService(aEnvironment,"HDCancelShipments", getShipmentListOutDoc);
		
		debug("Input to changeOrder to delete DS lines: "+XMLUtil.getXMLString(orderDoc.getDocument()));
		CommonUtil.invokeAPI(aEnvironment, "changeOrder",orderDoc.getDocument());
		}

		debug("Input to changeOrder to change PROD lines: "+XMLUtil.getXMLString(changeProdLinesDoc.getDocument()));
		
		Document changeOrdWithSrcCtrlDoc = changeProdLinesDoc.getDocument();
		changeOrdWithSrcCtrlDoc.getDocumentElement().setAttribute("SelectMethod", "WAIT");
		// Lines in the statuses selected by unScheduleOrderLine are unscheduled before the
		// classification changeOrder.
		unScheduleOrderLine(aEnvironment,docOutGetOrderList);
		CommonUtil.invokeAPI(aEnvironment, "changeOrder",changeOrdWithSrcCtrlDoc);
		//Prepare input for HDPrepareInputForGetPossibleSchedule
		debug("Input to HDPrepareInputForGetPossibleSchedule XSL: "+XMLUtil.getXMLString(workOrderDoc));
		// HDPrepareInputForGetPossibleSchedule builds the getPossibleSchedules input from the work
		// order document.
		Document getPossibleInput = CommonUtil.invokeService(aEnvironment,"HDPrepareInputForGetPossibleSchedule", workOrderDoc);
		
		debug("getPossbileSchedule: "+XMLUtil.getXMLString(getPossibleInput));
		
		// The input's Extn must carry ExtnOrderHeaderKey, which becomes the root OrderHeaderKey.
		getPossibleInput.getDocumentElement().setAttribute("OrderHeaderKey",XMLUtil.getChildElement(getPossibleInput.getDocumentElement(), "Extn").getAttribute("ExtnOrderHeaderKey"));
		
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
		// Each promise line is translated as in the add-delivery step, and the translated item
		// replaces ItemID and UnitOfMeasure on the input line.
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
			// skuDetails is keyed by the component item ID for bundles, otherwise by the
			// translated item ID, and maps to the original-item entry.
			if(babyItemId == null || "".equals(babyItemId)){
				babyItemId = XPathUtil.getString(originalTranslatedEle, "@TranslatedItemID");
			}	
			
			skuDetails.put(babyItemId, originalTranslatedEle);
			debug("OutPut String of tocalltranslatebarCode method in HDProcessInquiry : ");
		}
		
		// Stored as SKU_DETAILS before getPossibleSchedules runs.
		aEnvironment.setTxnObject("SKU_DETAILS", skuDetails);
		
		Document getPossibleOutput = CommonUtil.invokeAPI(aEnvironment,"getPossibleSchedules", getPossibleInput);
		debug("getPossbileSchedule Output: "+XMLUtil.getXMLString(getPossibleOutput));
		// Put the item IDs from the input back on the returned promise lines
		NodeList nlPromiseLine=XPathUtil.getNodeList(getPossibleOutput,"//PromiseLine");
		
		// Each output line takes the ItemID of the input line with the same OrderLineKey, which is
		// the translated ID; lines with no match keep their own.
		for(int p=0;p<nlPromiseLine.getLength();p++)
		{
			  Element elePromiseLine = (Element)nlPromiseLine.item(p);
			  String strOrderLineKey = elePromiseLine.getAttribute("OrderLineKey");
            String strItemId = XPathUtil.getString(getPossibleInput,"//PromiseLine[@OrderLineKey='"+strOrderLineKey+"']/@ItemID");
            
            if(!YFCCommon.isStringVoid(strItemId))
            {
                  elePromiseLine.setAttribute("ItemID", strItemId);
            }
		}
		
		        return getPossibleOutput;

		
	}

	/**
	 * The method "calltranslatebarcode" is used to call the API translatebarcode
	 * and update item id, UOM and status on the promise line
	 * @param translateInDoc
	 * @param aliasDoc
	 * @param originalTranslateElement
	 * @param promiseLineEle
	 * @param aEnvironment
	 * @throws Exception
	 */
	private void calltranslatebarCode(Document translateInDoc,
			Document aliasDoc, Element originalTranslateElement,
			Element promiseLineEle, YFSEnvironment aEnvironment) throws Exception {
		String translatedItemIDStr = null;
		String inventoryUOMStr = null;
		String bundleStr = null;
		Document translateBarcodOutDoc = null;
		Element componentEle=null;

		debug("Input for translaebarCode API in HDProcessInquiry"+ XMLUtil.getXMLString(translateInDoc));

		String originalItemIDStr = promiseLineEle.getAttribute("ItemID");
		// WithComponentDetails is Y only around the translateBarCode call.
		aEnvironment.setTxnObject("WithComponentDetails" , "Y");
		translateBarcodOutDoc = CommonUtil.invokeAPI(
				aEnvironment, "translateBarCode", translateInDoc);
		aEnvironment.setTxnObject("WithComponentDetails" , "N");
		debug("Output of translaebarCode API in HDProcessInquiry"+ XMLUtil.getXMLString(translateBarcodOutDoc));
		// No ItemContextualInfo in the output means no alias was found, and EXTN_10040 is thrown.
		if(!XMLUtil.getElementsByTagName(translateBarcodOutDoc.getDocumentElement(), HDConstants.ITEM_CONTEXT_INFO).isEmpty()){
			bundleStr =  XPathUtil.getString(translateBarcodOutDoc,
						"/BarCode/Translations/Translation/ItemContextualInfo/@KitCode");
			translatedItemIDStr = XPathUtil.getString(translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/@ItemID");
			String isAvailableForWebSale = XPathUtil.getString(translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/@OMSID");
			inventoryUOMStr = XPathUtil.getString(translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/@InventoryUOM");

			// component item id and uom
			String componentItemIDStr = XPathUtil.getString(translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/Component/@ComponentItemID");
			String componentUOMStr = XPathUtil.getString(translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/Component/@ComponentUnitOfMeasure");
			String kitQuantityStr = XPathUtil.getString(translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/Component/@KitQuantity");
			String statusStr = XPathUtil.getString(translateBarcodOutDoc,
			"/BarCode/Translations/Translation/ItemContextualInfo/@Status");

			// Record the alias of non-bundle items
			if (!bundleStr.equals("BUNDLE")) {
				// Items that are not BUNDLE get an alias entry that pairs the original and
				// translated ID and UOM.
				Element itemEle = aliasDoc.createElement("Item");
				itemEle.setAttribute(HDConstants.ORIGINAL_ITEM_ID, promiseLineEle
						.getAttribute("ItemID"));
				itemEle
						.setAttribute(HDConstants.TRANSLATED_ITEM_ID, translatedItemIDStr);
				itemEle.setAttribute(HDConstants.ORIGINAL_UOM, promiseLineEle
						.getAttribute("UnitOfMeasure"));
				itemEle.setAttribute(HDConstants.TRANSLATED_UOM, inventoryUOMStr);
				itemEle.setAttribute("ExtnIsAvailableForWebSale",isAvailableForWebSale);
				aliasDoc.getDocumentElement().appendChild(itemEle);
			}
			
			//Set translated ItemID and UOM on promise line
			promiseLineEle.setAttribute("ItemID", translatedItemIDStr);
			promiseLineEle.setAttribute("UnitOfMeasure", inventoryUOMStr);
			// The translated item's Status goes onto the promise line's first Extn as ExtnStatus.
			NodeList extnList = promiseLineEle.getElementsByTagName("Extn");
			if(extnList != null  && extnList.getLength() > 0 && extnList.item(0) != null)
			{
				Element extn = (Element)extnList.item(0);
				extn.setAttribute("ExtnStatus", statusStr);
			}
			
			// The original-item entry records the line, quantity, translated ID, UOM and kit code;
			// for BUNDLE a Component child adds the component ID, UOM and kit quantity.
			originalTranslateElement.setAttribute("LineId",
					promiseLineEle.getAttribute("LineId"));
			originalTranslateElement.setAttribute("Quantity",
					promiseLineEle.getAttribute("RequiredQty"));
			originalTranslateElement.setAttribute(HDConstants.TRANSLATED_ITEM_ID,
					translatedItemIDStr);
			originalTranslateElement.setAttribute(HDConstants.TRANSLATED_UOM,
					inventoryUOMStr);
			originalTranslateElement.setAttribute(HDConstants.KIT_CODE, bundleStr);
			originalTranslateElement.setAttribute("ExtnIsAvailableForWebSale",isAvailableForWebSale);
			if("BUNDLE".equals(bundleStr)){
			componentEle =  originalTranslateElement.getOwnerDocument().createElement("Component");

			componentEle =  originalTranslateElement.getOwnerDocument().createElement("Component");
			componentEle.setAttribute("ComponentItemID", componentItemIDStr);
			componentEle.setAttribute("ComponentUnitOfMeasure", componentUOMStr);
			componentEle.setAttribute("KitQuantity", kitQuantityStr);
			originalTranslateElement.appendChild(componentEle);
			}
			if (mIsDebugEnabled) {
				debug("HDProcessInquiry Input after calling calltranslatebarCode method"
						+ XMLUtil.getXMLString(promiseLineEle
								.getOwnerDocument()));
			}
			
		} else {
			YFSException exception = HDSourcingUtil.createException(
					"EXTN_10040",
					"Alias for the Item :" + originalItemIDStr
							+ " is not Found");
			throw exception;
		}
	}

	/**
	 * Calling unScheduleOrder API to unschedule the scheduled
	 * and backordered lines of each order
	 * @param environment
	 * @param docOutGetOrderList
	 * @throws Exception
	 */
	public Document unScheduleOrderLine(YFSEnvironment environment,Document docOutGetOrderList) throws Exception {

		NodeList nlOrderList=null;
		Element eleOrder=null;

		// One unScheduleOrder call is made per order that has lines in status 3200 or 1500. An
		// order with none is skipped, and the list is returned unchanged.
		NodeList ndListOrder=XPathUtil.getXpathNodeList(docOutGetOrderList, "/OrderList/Order");
		Element eleOrderLines=null;
		String strOrderLineKey=null;
		for(int i=0;i<ndListOrder.getLength();i++){
			eleOrder=(Element)ndListOrder.item(i);
			if(!YFCElement.isVoid(eleOrder)){
				// Lines in status 3200 or 1500 (backordered)
				nlOrderList=XPathUtil.getNodeList(eleOrder,"OrderLines/OrderLine[OrderStatuses/OrderStatus/@Status='3200' or OrderStatuses/OrderStatus/@Status='1500']");
				Document ipDocUnscheduleOrder=XMLUtil.createDocument("UnScheduleOrder");
				Element eleRoot=ipDocUnscheduleOrder.getDocumentElement();
				eleRoot.setAttribute("Override","Y");
				eleRoot.setAttribute("OrderHeaderKey",eleOrder.getAttribute("OrderHeaderKey"));
				eleOrderLines=ipDocUnscheduleOrder.createElement("OrderLines");
				eleRoot.appendChild(eleOrderLines);
				for(int j=0;j<nlOrderList.getLength();j++){
					strOrderLineKey=((Element)nlOrderList.item(j)).getAttribute("OrderLineKey");
					Element eleOrderLine=ipDocUnscheduleOrder.createElement("OrderLine");
					eleOrderLine.setAttribute("OrderLineKey",strOrderLineKey);
					eleOrderLines.appendChild(eleOrderLine);
				}
				if(eleOrderLines.hasChildNodes()){
					CommonUtil.invokeAPI(environment, "unScheduleOrder", ipDocUnscheduleOrder);
				}
			}
		}
		
		return docOutGetOrderList;
	}
			
	/**
	 * For each PromiseLine of the exclusion output, every ExcludedShipNode adds an
	 * OrderLineSourcingControls element with one control to the input order line that has the same
	 * OrderLineKey. Example: two excluded nodes on one line give that line two
	 * OrderLineSourcingControls elements, one per node.
	 */
	public Document addExclusionNodesAPI(Document aInputDoc,Document getExclusionNodesOutDoc) throws Exception{
		debug("Input to HDAddExclusionNodesAPI\t : " + XMLUtil.getXMLString(aInputDoc));		
		NodeList exclusionNodeList = XPathUtil.getNodeList(getExclusionNodesOutDoc, "//PromiseLine");
		int len = exclusionNodeList.getLength();
		for(int i=0;i<len;i++){
			Element promiselineEle = (Element)exclusionNodeList.item(i);
			String orderLineKey = promiselineEle.getAttribute("OrderLineKey");
			NodeList excludedShipNodeList = promiselineEle.getElementsByTagName("ExcludedShipNode");
			int shipnodeLen = excludedShipNodeList.getLength();
			if(shipnodeLen >0){				
				for(int k=0;k<shipnodeLen;k++){
					Element excludedShipNodeEle = (Element) excludedShipNodeList.item(k);
					String excludeNode = excludedShipNodeEle.getAttribute("Node");
					Element orderLine = (Element) XPathUtil.getXpathNode(aInputDoc,"/Order/OrderLines/OrderLine[@OrderLineKey='"+orderLineKey+"']");
					Element OrderLineSourcingCtrlsEle = XMLUtil.createChild(orderLine, "OrderLineSourcingControls");
					orderLine.appendChild(OrderLineSourcingCtrlsEle);
					attachSourceCtrl(OrderLineSourcingCtrlsEle, excludeNode);
				}
			}
		}
		debug("Output of HDAddExclusionNodesAPI\t : " + XMLUtil.getXMLString(aInputDoc));
		return aInputDoc;		
	}
	/**
	 * Each control names one node, with Action Create, InventoryCheckCode NOINV and
	 * SuppressSourcing Y.
	 */
	private void attachSourceCtrl(Element OrderLineSourcingCtrlsEle,
			String excludeNode) {
		Element orderLineSourcingCntrlEle = XMLUtil.createChild(OrderLineSourcingCtrlsEle, "OrderLineSourcingCntrl") ;
		orderLineSourcingCntrlEle.setAttribute("Action", "Create");
		orderLineSourcingCntrlEle.setAttribute("InventoryCheckCode", "NOINV");
		orderLineSourcingCntrlEle.setAttribute("SuppressSourcing", "Y");
		orderLineSourcingCntrlEle.setAttribute("Node", excludeNode);
		OrderLineSourcingCtrlsEle.appendChild(orderLineSourcingCntrlEle);
	}
	/**
	 * Form the input document for translateBarCode API
	 * @param translateInDoc
	 * @param promiseLineEle
	 * @param extnItemTypeStr
	 * @throws Exception
	 */
	private void formInputForTranslateBarCode(Document translateInDoc, Element promiseLineEle, String extnItemTypeStr) throws Exception {
		Element contextualInfoEle;
		String itemIDStr = promiseLineEle.getAttribute("ItemID");
			
		// The promise line's ItemID is the bar code data, and a ContextualInfo child carries the
		// enterprise and organization.
		contextualInfoEle = XMLUtil.createChild(translateInDoc.getDocumentElement(), "ContextualInfo");
		Element tranEle=translateInDoc.getDocumentElement();
		tranEle.setAttribute("BarCodeData",itemIDStr);		
		// The first matching substring decides the type, in the order OMS ID constant, STOREUPC,
		// WEBUPC, BINBOLTID, SKU. For example, STOREUPC gives HD_STOREUPC and SKU gives HD_SKU,
		// while a type containing none of them fails with EXTN_20041.
		if (extnItemTypeStr.contains(HDConstants.OMS_ID)) {
			translateInDoc.getDocumentElement().setAttribute("BarCodeType","HD_OMSID");
		} else if (extnItemTypeStr.contains("STOREUPC")) {
			translateInDoc.getDocumentElement().setAttribute("BarCodeType", "HD_STOREUPC");
		} else if (extnItemTypeStr.contains("WEBUPC")) {
			translateInDoc.getDocumentElement().setAttribute("BarCodeType", "HD_WEBUPC");
		}else if (extnItemTypeStr.contains("BINBOLTID")) {
			translateInDoc.getDocumentElement().setAttribute("BarCodeType", "HD_BINBOLTID");
		}else if (extnItemTypeStr.contains("SKU")) {
			translateInDoc.getDocumentElement().setAttribute("BarCodeType", "HD_SKU");
		} else {

			YFSException exception = HDSourcingUtil.createException("EXTN_20041", "Item Type:" + extnItemTypeStr +", is not valid for Item ID passed: " + itemIDStr);
			throw exception;
		}
		debug("BAR_CODE_TYPE : " + translateInDoc.getDocumentElement().getAttribute("BarCodeType"));
		// Both the enterprise and organization codes come from the root of the document that holds
		// the promise line.
		String entCode = promiseLineEle.getOwnerDocument().getDocumentElement().getAttribute("EnterpriseCode");
		contextualInfoEle.setAttribute("EnterpriseCode", entCode);
		contextualInfoEle.setAttribute("OrganizationCode", entCode);
	}

	/**
	 * Adds the order lines of the product service associations after the existing
	 * ones to the work order's product deliveries, with the dimensional details of
	 * their items, and calls modifyWorkOrder.
	 * @param aEnvironment
	 * @param docOutGetOrderDetails
	 * @param strWorkOrderKey
	 * @param extstingProductServiceAssocCount
	 * @param hmItemIDCombination
	 * @throws Exception
	 */
	private void addLinesToWO(YFSEnvironment aEnvironment,
			Document docOutGetOrderDetails, String strWorkOrderKey,int extstingProductServiceAssocCount, HashMap hmItemIDCombination) throws Exception {
		debug("In addLinesToWO :: HDCreateInputForSourcingAPI");
		
		Document docInModifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWorkOrder = docInModifyWorkOrder.getDocumentElement();
		eleInModifyWorkOrder.setAttribute("WorkOrderKey",strWorkOrderKey);
		eleInModifyWorkOrder.setAttribute("OverrideModificationRules","Y");
		
		Element eleWOProdDels = XMLUtil.createChild(eleInModifyWorkOrder,"WorkOrderProdDeliveries");
		
		// Init oms product service assoc list here
		NodeList nlProdSerAssocList = XPathUtil.getXpathNodeList(docOutGetOrderDetails,"//Order/ProductServiceAssocs/ProductServiceAssoc");
		// Associations are read in document order, and those before the count of existing ones are
		// skipped. For example, with 2 existing associations and 5 in the details, indexes 2 to 4
		// are added.
		int iProdSerAssCount = nlProdSerAssocList.getLength();
		// Only the associations after the existing ones are added
		for (int i = extstingProductServiceAssocCount; i < iProdSerAssCount; i++) {
			Element eleProdServiceAssoc = (Element) nlProdSerAssocList.item(i);
			Element eleProdLine = XMLUtil.getChildElement(eleProdServiceAssoc, "ProductLine");
			String strLineKey = eleProdLine.getAttribute("OrderLineKey");

		// getting order line of sell-off 
			Element eleSOOrderLine = (Element)XPathUtil.getXpathNode(docOutGetOrderDetails,
				"//Order/OrderLines/OrderLine[@OrderLineKey='"+strLineKey+"']");
			
			// An association whose product line key is not among the order lines is skipped
			// without an error.
			if(null != eleSOOrderLine){
			// getting extnskucode from sell-off order line
				Element eleSOOrderLineExtn = XMLUtil.getChildElement(eleSOOrderLine, "Extn");
				String strExtnSKUCode = eleSOOrderLineExtn.getAttribute("ExtnSKUCode");
				String strPrimeLineNo = eleSOOrderLine.getAttribute("PrimeLineNo");
				String strSubLineNo = eleSOOrderLine.getAttribute("SubLineNo");
				
				Element eleWOProdDel = XMLUtil.createChild(eleWOProdDels,"WorkOrderProdDelivery");				
				Element eleOrderLine = XMLUtil.createChild(eleWOProdDel,"OrderLine");
				eleOrderLine.setAttribute("OrderLineKey", strLineKey);
				eleOrderLine.setAttribute("PrimeLineNo", strPrimeLineNo);
				eleOrderLine.setAttribute("SubLineNo", strSubLineNo);

				Element eleWOProdDelExtn = XMLUtil.createChild(eleWOProdDel,"Extn");

				eleWOProdDelExtn.setAttribute("ExtnSKUCode",strExtnSKUCode);
				Document docItemdetailsOutput = null;
				
				// Copy the dimensions of the item mapped to the sku
				if (hmItemIDCombination != null && !hmItemIDCombination.isEmpty()) {
					// Dimensions are copied only when the SKU maps to an item in
					// hmItemIDCombination; HDSourcingLiteOutput.getItemDetails reads that item.
					String strItemId = (String)hmItemIDCombination.get(strExtnSKUCode);
					if (strItemId != null && !strItemId.equals("")) {
						HDSourcingLiteOutput hdSourcingLiteOutput = new HDSourcingLiteOutput();
						docItemdetailsOutput = hdSourcingLiteOutput.getItemDetails(aEnvironment, strItemId);
						if (docItemdetailsOutput != null) {
							Element eleItemdetailsOutput = docItemdetailsOutput.getDocumentElement();
							String strUnitHeight = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitHeight");
							String strUnitHeightUOM = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitHeightUOM");
							String strUnitLength = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitLength");
							String strUnitLengthUOM = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitLengthUOM");
							String strUnitVolume = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitVolume");
							String strUnitVolumeUOM = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitVolumeUOM");
							String strUnitWeight = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitWeight");
							String strUnitWeightUOM = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitWeightUOM");
							String strUnitWidth = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitWidth");
							String strUnitWidthUOM = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitWidthUOM");
							if (strUnitHeight != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitHeight",strUnitHeight);
							if (strUnitHeightUOM != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitHeightUOM",strUnitHeightUOM);
							if (strUnitLength != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitLength",strUnitLength);
							if (strUnitLengthUOM != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitLengthUOM", strUnitLengthUOM);
							if (strUnitVolume != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitVolume", strUnitVolume);
							if (strUnitVolumeUOM != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitVolumeUOM", strUnitVolumeUOM);
							if (strUnitWeight != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitWeight", strUnitWeight);
							if (strUnitWeightUOM != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitWeightUOM",strUnitWeightUOM);
							if (strUnitWidth != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitWidth", strUnitWidth);
							if (strUnitWidthUOM != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitWidthUOM", strUnitWidthUOM);
						}
					}
				}
				
			}
		}
		
		debug("docInModifyWorkOrder :: " + XMLUtil.getXMLString(docInModifyWorkOrder));
		// One modifyWorkOrder call carries every new delivery, and it is made even when none was
		// added.
		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",
				docInModifyWorkOrder);
		debug("Out addLinesToWO :: HDCreateInputForSourcingAPI");
	}

	/**
	 * Add new lines to existing Custom Work Order
	 * @throws Exception 
	 */
	private void addLinesToCustomWO(YFSEnvironment aEnvironment,
			Document docOutGetOrderDetails, Document docOutGetCustomWOList,
			String strWorkOrderNo, String strSterlingWorkOrderKey,
			String strOrderHeaderKey, String strServiceLineNo,
			int extstingProductServiceAssocCount,
			HashMap hmItemIDCombination) throws Exception {
		debug("In addLinesToCustomWO :: HDCreateInputForSourcingAPI");
		HDWOValidation recall = new HDWOValidation();
		// The related work order's key comes from a recall by its number through HDWOValidation.
		Element eleOutWorkOrder = recall.getWOForRelatedWONo(aEnvironment, strWorkOrderNo);
		String strRelatedWOKey = eleOutWorkOrder.getAttribute("WorkOrderKey");
		Document docInModifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWorkOrder = docInModifyWorkOrder
				.getDocumentElement();
		// The modify input addresses the owning work order; each new line adds both a delivery and
		// an entry for the related work order under a new Extn.
		eleInModifyWorkOrder.setAttribute("WorkOrderKey",
				strSterlingWorkOrderKey);
		eleInModifyWorkOrder.setAttribute("OverrideModificationRules", "Y");
		Element eleWOProdDels = XMLUtil.createChild(eleInModifyWorkOrder,
				"WorkOrderProdDeliveries");
		NodeList nlProdSerAssocList = XPathUtil.getXpathNodeList(
				docOutGetOrderDetails,
				"//Order/ProductServiceAssocs/ProductServiceAssoc");
		int iProdSerAssCount = nlProdSerAssocList.getLength();

		for (int i = extstingProductServiceAssocCount; i < iProdSerAssCount; i++) {
			Element eleProdServiceAssoc = (Element) nlProdSerAssocList.item(i);
			Element eleProdLine = XMLUtil.getChildElement(eleProdServiceAssoc,
					"ProductLine");
			String strLineKey = eleProdLine.getAttribute("OrderLineKey");
			Element eleSOOrderLine = (Element) XPathUtil.getXpathNode(
					docOutGetOrderDetails, "//Order/OrderLines/OrderLine[@OrderLineKey='"
							+ strLineKey + "']");

			if (null != eleSOOrderLine) {
				Element eleSOOrderLineExtn = XMLUtil.getChildElement(
						eleSOOrderLine, "Extn");
				String strExtnSKUCode = eleSOOrderLineExtn
						.getAttribute("ExtnSKUCode");

				String strPrimeLineNo = eleSOOrderLine
						.getAttribute("PrimeLineNo");
				String strSubLineNo = eleSOOrderLine.getAttribute("SubLineNo");
				String strQtyRequired = eleSOOrderLine
						.getAttribute("OrderedQty");

				Element eleWOProdDel = XMLUtil.createChild(eleWOProdDels,
						"WorkOrderProdDelivery");

				Element eleOrderLine = XMLUtil.createChild(eleWOProdDel,
						"OrderLine");
				eleOrderLine.setAttribute("OrderLineKey", strLineKey);
				eleOrderLine.setAttribute("PrimeLineNo", strPrimeLineNo);
				eleOrderLine.setAttribute("SubLineNo", strSubLineNo);

				Element eleWOProdDelExtn = XMLUtil.createChild(eleWOProdDel,
						"Extn");
				eleWOProdDelExtn.setAttribute("ExtnSKUCode", strExtnSKUCode);

				Element eleInSplitExtn = XMLUtil.createChild(
						eleInModifyWorkOrder, "Extn");
				Element eleHDRelatedWorkOrderList = XMLUtil.createChild(
						eleInSplitExtn, "HDRelatedWorkOrderList");

				Element eleHDRelatedWorkOrder = XMLUtil.createChild(
						eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
				eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey",
						strRelatedWOKey);

				Element eleInProdDelList = XMLUtil.createChild(
						eleHDRelatedWorkOrder, "HDRelatedWoProdDelList");

				Element eleInProdDel = XMLUtil.createChild(eleInProdDelList,
						"HDRelatedWoProdDel");
				HDDeliveryMerge getLineNo = new HDDeliveryMerge();
				String strLineNo = getLineNo
						.getLineNo(docOutGetCustomWOList.getDocumentElement());
				eleInProdDel.setAttribute("OrderLineKey", strLineKey);
				eleInProdDel.setAttribute("SKUCode", strExtnSKUCode);
				eleInProdDel.setAttribute("OrderHeaderKey", strOrderHeaderKey);
				eleInProdDel.setAttribute("QuantityRequired", strQtyRequired);
				// LineNo is the base from HDDeliveryMerge.getLineNo plus the association index:
				// base 3 at index 2 gives 5.
				eleInProdDel.setAttribute("LineNo",
						String.valueOf(Integer.parseInt(strLineNo) + i));
				eleInProdDel.setAttribute("ServiceLineNo", strServiceLineNo);
				
				Document docItemdetailsOutput =null;
	            
	            if(hmItemIDCombination!=null && !hmItemIDCombination.isEmpty()){
	            	String strItemId = (String)hmItemIDCombination.get(strExtnSKUCode);
	            	if(strItemId!=null && !strItemId.equals("")){
	            		HDSourcingLiteOutput hdSourcingLiteOutput= new HDSourcingLiteOutput();
	            		docItemdetailsOutput = hdSourcingLiteOutput.getItemDetails(aEnvironment, strItemId);
	            		if(docItemdetailsOutput!=null){
	            			Element eleItemdetailsOutput = docItemdetailsOutput.getDocumentElement();
	            			String strUnitHeight = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitHeight");
	            			String strUnitHeightUOM = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitHeightUOM");
	            			String strUnitLength = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitLength");
	            			String strUnitLengthUOM = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitLengthUOM");
	            			String strUnitVolume = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitVolume");
	            			String strUnitVolumeUOM = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitVolumeUOM");
	            			String strUnitWeight = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitWeight");
	            			String strUnitWeightUOM = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitWeightUOM");
	            			String strUnitWidth = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitWidth");
	            			String strUnitWidthUOM = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitWidthUOM");
	            			if (strUnitHeight != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitHeight", strUnitHeight);
		            		}
		            		if (strUnitHeightUOM != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitHeightUOM", strUnitHeightUOM);
		            		}
		            		if (strUnitLength != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitLength", strUnitLength);
		            		}
		            		if (strUnitLengthUOM != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitLengthUOM", strUnitLengthUOM);
		            		}
		            		if (strUnitVolume != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitVolume", strUnitVolume);
		            		}
		            		if (strUnitVolumeUOM != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitVolumeUOM", strUnitVolumeUOM);
		            		}
		            		if (strUnitWeight != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitWeight", strUnitWeight);
		            		}
		            		if (strUnitWeightUOM != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitWeightUOM", strUnitWeightUOM);
		            		}
		            		if (strUnitWidth != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitWidth", strUnitWidth);
		            		}
		            		if (strUnitWidthUOM != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitWidthUOM", strUnitWidthUOM);
		            		}
	            			
	            		}
	            	}
	            }
			}
		}
		debug("docInModifyWorkOrder :: "
				+ XMLUtil.getXMLString(docInModifyWorkOrder));
		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",
				docInModifyWorkOrder);
		debug("Out addLinesToCustomWO :: HDCreateInputForSourcingAPI");

	}

	/**
	 * Work Order Validation.
	 * 
	 * @param aEnvironment
	 * @param docInResponse
	 * @return always null
	 * @throws Exception
	 */
	public Document WOValidation(YFSEnvironment aEnvironment,
			Document docInResponse) throws Exception {

		debug("workOrderValidation Method starts");
		Element elePromiseExtn = XMLUtil.getChildElement(
				docInResponse.getDocumentElement(), "Extn");
		// The work order number and change type come from the Promise Extn;
		// getPossibleScheduleForWO later renames ExtnWorkOrderNo on this same document.
		String strWorkOrderNo = elePromiseExtn.getAttribute("ExtnWorkOrderNo");
		String ExtnValidationType = elePromiseExtn
				.getAttribute("ExtnValidationType");
		String strWorkOrderKey = null;
		YIFApi yanAPI = null;
		YFSEnvironment oEnv = null;
		try {
			// An API client is created, and an environment is built and released; the schedule and
			// hold calls below use the environment passed in.
			yanAPI = YIFClientFactory.getInstance().getApi();
		} catch (YIFClientCreationException exClient) {
			throw new Exception("YIFClientCreationException:"
					+ exClient.getMessage());
		}

		try {
			YFCDocument getEnvDoc = YFCDocument.createDocument("YFSEnvironment");
			YFCElement elemRoot = getEnvDoc.getDocumentElement();
			elemRoot.setAttribute("progId", "admin");
			elemRoot.setAttribute("userId", "admin");
			oEnv = yanAPI.createEnvironment(getEnvDoc.getDocument());
			yanAPI.releaseEnvironment(oEnv);
		} catch (RemoteException exRemote) {
			throw new Exception("Remote Exception " + exRemote.getMessage());
		} catch (YFSException exYFS) {
			throw new Exception("Remote Exception " + exYFS.getMessage());
		}

		// The work order is scheduled once, and everything after this only reacts to a failed
		// result.
		Document docOutSchedules = getPossibleScheduleForWO(aEnvironment,
				docInResponse);

		Element eleSuggestedOption = XMLUtil.getChildElement(
				docOutSchedules.getDocumentElement(), "SuggestedOption");
		Element eleOption = XMLUtil
				.getChildElement(eleSuggestedOption, "Option");

		// Check for Unavailable Lines
		NodeList nlUnAvailableLine = XPathUtil.getNodeList(
				eleSuggestedOption, "//SuggestedOption/UnavailableLines/UnavailableLine");
		// Failure is any UnavailableLine, a missing Option or an Option without children, close to
		// the rule getValidationResult applies.
		if (nlUnAvailableLine.getLength() > 0 || null == eleOption
				||  !eleOption.hasChildNodes()) {
			
			// For AttributeUpdate, AddLine and ADDRESS_UPDATE a hold is placed and an assignment
			// exception raised; other types only raise the exception for a related work order.
			if (null != ExtnValidationType
					&& ExtnValidationType.length() > 0
					&& (ExtnValidationType.equals("AttributeUpdate")
							|| ExtnValidationType.equals("AddLine") || ExtnValidationType
								.equals("ADDRESS_UPDATE"))) {

				Document inDocCustomWorkOrderList = XMLUtil
						.createDocument("HDRelatedWorkOrder");

				Element eleCustomWOList = inDocCustomWorkOrderList
						.getDocumentElement();
				eleCustomWOList
						.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);

				Document docOutCustomWOList = CommonUtil.invokeService(
						aEnvironment, "HDGetCustomWOList",
						inDocCustomWorkOrderList);

				Element customWorkOrder = null;
				if (!YFCCommon.isVoid(docOutCustomWOList)) {
					customWorkOrder = XMLUtil.getChildElement(docOutCustomWOList
							.getDocumentElement(), "HDRelatedWorkOrder");
				}

				Document docInWorkList = XMLUtil.createDocument("WorkOrder");
				Element eleInWorkList = docInWorkList.getDocumentElement();

				// Related-work-order path: needs a non-empty list whose first HDRelatedWorkOrder
				// has children.
				if (null != docOutCustomWOList && docOutCustomWOList.getDocumentElement().hasChildNodes() && null != customWorkOrder && customWorkOrder.hasChildNodes()) {
					Element eleProdLine = (Element) XPathUtil.getXpathNode(
							docOutCustomWOList,
							"HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel");
					String strOrderHeaderKey = null == eleProdLine ? "" : eleProdLine
							.getAttribute("OrderHeaderKey");
					String strRelatedWOKey = customWorkOrder
							.getAttribute("RelatedWorkOrderKey");
					String strSterlingWOKey = customWorkOrder
							.getAttribute("SterlingWOKey");
					String strRelatedWorkOrderNo = customWorkOrder
							.getAttribute("RelatedWorkOrderNo");

					eleInWorkList.setAttribute("WorkOrderNo", strWorkOrderNo);
					eleInWorkList.setAttribute("RelatedWorkOrderKey",
							strRelatedWOKey);
					eleInWorkList.setAttribute("SterlingWOKey",
							strSterlingWOKey);
					eleInWorkList.setAttribute("OrderHeaderKey",
							strOrderHeaderKey);
					eleInWorkList.setAttribute("CustomWorkOrder", "Y");
					HDResolveWorkOrderAssignmentException applyCustomWorkOrderHold = new HDResolveWorkOrderAssignmentException();
					// The hold goes on the related work order through
					// HDResolveWorkOrderAssignmentException.applyHold, with reason text chosen by
					// type.
					if (ExtnValidationType.equals("AddLine")) {
						applyCustomWorkOrderHold.applyHold(aEnvironment,
								strRelatedWorkOrderNo, strSterlingWOKey,
								"ADD_MOD_EXP_HOLD", "Add Line with Exception");
					} else {
						applyCustomWorkOrderHold.applyHold(aEnvironment,
								strRelatedWorkOrderNo, strSterlingWOKey,
								"ADD_MOD_EXP_HOLD",
								"Order Modify With Exception");
					}
					Document getExceptionListOpDoc = getExceptionList(
							aEnvironment, strRelatedWOKey,
							"WORK_ORDER_ASSIGNMENT_EXCEPTION",
							"HD_DS_WORK_LIST_QUEUE", strRelatedWorkOrderNo);

					// A new work-list exception is raised only when no active
					// WORK_ORDER_ASSIGNMENT_EXCEPTION exists in HD_DS_WORK_LIST_QUEUE for the work
					// order, so repeated failures do not pile up exceptions.
					if (getExceptionListOpDoc.getElementsByTagName("Inbox")
							.getLength() == 0) {
						CommonUtil.invokeService(aEnvironment,
								"HDRaiseCustomWorkList_WOAssignExc", XMLUtil
										.getDocumentForElement(customWorkOrder));
					}
				}
				// No Related Work Order Found
				else {
					Document docInWO = XMLUtil
							.createDocument("WorkOrder");
					Element eleInWO=docInWO.getDocumentElement();
					eleInWO.setAttribute("WorkOrderNo", strWorkOrderNo);
					
					HDWorkOrderRecall WOrecall = new HDWorkOrderRecall();

					// No related work order: the work order is recalled to get its key and order
					// header key, then held with applyHold.
					Element eleOutRecall = WOrecall.recallWO(aEnvironment, docInWO)
							.getDocumentElement();

					String strOrderHeaderKey = XMLUtil.getChildElement(
							eleOutRecall, "Order").getAttribute("OrderHeaderKey");
					strWorkOrderKey = eleOutRecall.getAttribute("WorkOrderKey");

					eleInWorkList.setAttribute("WorkOrderNo", strWorkOrderNo);
					eleInWorkList
							.setAttribute("OrderHeaderKey", strOrderHeaderKey);
					eleInWorkList.setAttribute("WorkOrderKey", strWorkOrderKey);
					eleInWorkList.setAttribute("CustomWorkOrder", "N");

					applyHold(aEnvironment, strWorkOrderKey,ExtnValidationType); 

					Document getExceptionListOpDoc = getExceptionList(
							aEnvironment, strWorkOrderKey,
							"WORK_ORDER_ASSIGNMENT_EXCEPTION",
							"HD_DS_WORK_LIST_QUEUE", strWorkOrderNo);

					if (getExceptionListOpDoc.getElementsByTagName("Inbox")
							.getLength() == 0) {
						// The alert input carries the number, header key, work order key and
						// CustomWorkOrder N.
						CommonUtil.invokeService(aEnvironment,
								"RaiseAlert_WorkOrderAssignmentException",
								docInWorkList);
					}

				}
			} else if (null != strWorkOrderNo) {

				// Other types with a work order number: no hold is placed, only the exception
				// check for the first related work order.
				Document inDocCustomWorkOrderList = XMLUtil
						.createDocument("HDRelatedWorkOrder");
				Element eleCustomWOList = inDocCustomWorkOrderList
						.getDocumentElement();
				eleCustomWOList
						.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);

				Document docOutCustomWOList = CommonUtil.invokeService(
						aEnvironment, "HDGetCustomWOList",
						inDocCustomWorkOrderList);

				if (docOutCustomWOList != null) {

					Element customWorkOrder = XMLUtil.getChildElement(
							docOutCustomWOList.getDocumentElement(),
							"HDRelatedWorkOrder");

					if (null != customWorkOrder) {
						Document getExceptionListOpDoc = getExceptionList(
								aEnvironment, customWorkOrder
										.getAttribute("RelatedWorkOrderKey"),
								"WORK_ORDER_ASSIGNMENT_EXCEPTION",
								"HD_DS_WORK_LIST_QUEUE",
								customWorkOrder
										.getAttribute("RelatedWorkOrderNo"));

						if (getExceptionListOpDoc.getElementsByTagName("Inbox")
								.getLength() == 0) {
							CommonUtil
									.invokeService(
											aEnvironment,
											"HDRaiseCustomWorkList_WOAssignExc",
											XMLUtil
													.getDocumentForElement(customWorkOrder));
						}
					}
				}
			}
		}
		debug("workOrderValidation Method Ends");
		// The outcome is carried by the holds and exceptions, and the method returns null.
		return null;
	}

	/******************************************************************************************************************
	 * Description : recalls the work orders of the DMS delivery lines and collects them, with their appointment
	 * dates, under a WorkOrders document
	 *
	 ******************************************************************************************************************/
	private Document validateAddLineSO(YFSEnvironment aEnvironment, Document docOutGetOrderList, Document docOrderModifyInput, String strExtnDispatchSystemOwnerInd) throws Exception {

		debug("In validateAddLineSO :: HDWOValidation");
		debug("Input XML ::  " + XMLUtil.getXMLString(docOrderModifyInput));
		Document docReturn = XMLUtil.createDocument("WorkOrders");
		Element eleReturn = docReturn.getDocumentElement();
		// Only DMS DL order lines are visited, and each line's first work order key and number are
		// read.
		NodeList ndlDmsList = XPathUtil.getXpathNodeList(docOutGetOrderList,
				"//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnDispatchSystemOwnerInd='DMS' and @LineType='DL']");
		if (ndlDmsList != null && ndlDmsList.getLength() > 0) {
			for (int i = 0; i < ndlDmsList.getLength(); i++) {
				Element eleServiceLine = (Element) ndlDmsList.item(i);
				String strWorkOrderKey = XPathUtil.getString(eleServiceLine, "WorkOrders/WorkOrder/@WorkOrderKey");
				String strWorkOrderNo = XPathUtil.getString(eleServiceLine, "WorkOrders/WorkOrder/@WorkOrderNo");
				// A line without a work order key ends the method with the entries gathered so
				// far.
				if (null == strWorkOrderKey || strWorkOrderKey.length() == 0) {
					return docReturn;
				}

				Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
				Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
				eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);
				Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
				Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
				// Related work orders: each one is recalled and marked Pass, with no schedule
				// call.
				if (null != eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes()) {

					NodeList nlWOlist = docOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
					int iWOCount = nlWOlist.getLength();
					for (int j = 0; j < iWOCount; j++) {
						Element eleWorkOrder = (Element) nlWOlist.item(j);
						strWorkOrderNo = eleWorkOrder.getAttribute("RelatedWorkOrderNo");

						Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
						Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
						workOrderRecalldocEle.setAttribute("WorkOrderNo", strWorkOrderNo);

						Document recallWorkDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
						Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
						recallWorkDocEle.setAttribute("Validation", "Pass");
						String strStatus = recallWorkDocEle.getAttribute("Status");
						// A related work order in status 1600 is added once and ends this line's
						// loop; the others are added with their DMS appointment dates.
						if ("1600".equals(strStatus)) {
							String strDeliveryDate = XPathUtil.getString(recallWorkDocEle,
									"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
							String strDeliveryEndDate = XPathUtil.getString(recallWorkDocEle,
									"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");
							recallWorkDocEle.setAttribute("DeliveryDate", strDeliveryDate);
							recallWorkDocEle.setAttribute("DeliveryEndDate", strDeliveryEndDate);
							XMLUtil.importElement(eleReturn, recallWorkDocEle);
							break;
						} else if ("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)) {
							String strDeliveryDate = XPathUtil.getString(recallWorkDocEle,
									"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
							String strDeliveryEndDate = XPathUtil.getString(recallWorkDocEle,
									"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");
							recallWorkDocEle.setAttribute("DeliveryDate", strDeliveryDate);
							recallWorkDocEle.setAttribute("DeliveryEndDate", strDeliveryEndDate);
						}
						XMLUtil.importElement(eleReturn, recallWorkDocEle);
					}

				} else {
					// No related work orders: the work order itself is recalled, marked Pass and
					// given its appointment dates.
					Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
					Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
					workOrderRecalldocEle.setAttribute("WorkOrderNo", strWorkOrderNo);

					Document recallWorkDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
					Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
					recallWorkDocEle.setAttribute("Validation", "Pass");
					String strDeliveryDate = XPathUtil.getString(recallWorkDocEle,
							"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
					String strDeliveryEndDate = XPathUtil.getString(recallWorkDocEle,
							"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");
					recallWorkDocEle.setAttribute("DeliveryDate", strDeliveryDate);
					recallWorkDocEle.setAttribute("DeliveryEndDate", strDeliveryEndDate);
					XMLUtil.importElement(eleReturn, recallWorkDocEle);
				}
			}
		}
		debug("Output XML ::  " + XMLUtil.getXMLString(docReturn));
		debug("Out validateAddLineSO :: HDWOValidation");
		return docReturn;
	}

	/******************************************************************************************************************
	 * Description : gets the Exception List for WorkOrderKey
	 *
	 ******************************************************************************************************************/
	private Document getExceptionList(YFSEnvironment aEnvironment, String aWorkOrderKey, String aExceptionType, String aQueue, String aWorkOrderNo)
			throws Exception {

		debug("getExceptionList method -Starts");
		// Requests active exceptions of the given type and queue for the work order key and number
		// through getExceptionListForOrder; callers test the result for Inbox children.
		YFCDocument getExceptionListInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement getExceptionListInputEle = getExceptionListInputDoc.getDocumentElement();
		getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
		getExceptionListInputEle.setAttribute("ExceptionType", aExceptionType);
		getExceptionListInputEle.setAttribute("QueueId", aQueue);
		getExceptionListInputEle.setAttribute("WorkOrderNo", aWorkOrderNo);
		getExceptionListInputEle.setAttribute("WorkOrderKey", aWorkOrderKey);
		debug("getExceptionListforOrder inDoc : " + getExceptionListInputDoc);
		Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment, "getExceptionListForOrder",
				getExceptionListInputDoc.getDocument());
		debug("getExceptionList method -Ends");
		return getExceptionListOpDoc;
	}

	/******************************************************************************************************************
	 * Description : puts an ADD_MOD_EXP_HOLD hold on the work order
	 *
	 ******************************************************************************************************************/
	private void applyHold(YFSEnvironment aEnvironment, String strWOKey, String ExtnValidationType) throws Exception {

		debug("applyHold Method starts");
		// prepare input for modify WorkOrder api
		Document docInModifyWO = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWO = docInModifyWO.getDocumentElement();
		eleInModifyWO.setAttribute("WorkOrderKey", strWOKey);
		Element eleHoldTypes = XMLUtil.createChild(eleInModifyWO, "WorkOrderHoldTypes");
		Element eleHoldType = XMLUtil.createChild(eleHoldTypes, "WorkOrderHoldType");
		// AddLine gets the add-line reason text and every other type gets the attribute-update
		// reason; the hold type is ADD_MOD_EXP_HOLD in both cases.
		if (ExtnValidationType.equals("AddLine")) {
			eleHoldType.setAttribute("ReasonText", "Add Line with Exception");
		} else {
			eleHoldType.setAttribute("ReasonText", "Attribute Update not in line with current assignment");
		}
		eleHoldType.setAttribute("HoldType", "ADD_MOD_EXP_HOLD");
		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);
		debug("applyHold Method Ends");
	}

	private void debug(String aMsg) {
		// Guarded by the flag read at class load, so messages are dropped when debug was off at
		// that time.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
	
	
}
