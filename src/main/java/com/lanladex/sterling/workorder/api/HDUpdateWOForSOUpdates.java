/*
 * Pushes sales order changes onto the work orders that deliver them. The public updateWorkOrder
 * first copies appointment, ship node and ship-to data onto the matching input lines, taken from
 * the service lines in the transaction object TRN_OBJ_SERVICE_LINE_LIST. It then passes the input
 * through HDWOValidation.deleteWillCallLines. Unless Order/Extn/@ExtnIsValidate is Y, it asks
 * HDWOValidation for a validation type and hands a wrapped copy of the order to the add-line,
 * cancel, attribute, ship node or appointment handler, or to several of them in a fixed order when
 * the type is MULTI. The handlers find related work orders through the HDGetCustomWOList service,
 * change them through modifyWorkOrder, multiApi, split, recall and delete services, and report
 * work order numbers through HDProcessCOMInitiatedSplit.callDMSSystem. State is shared through
 * transaction objects on the YFSEnvironment, which earlier steps of the same transaction must set,
 * and through props for PostToValidateQueue.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The only instance state is props, so each handler builds fresh request documents and reads
 * shared data from the transaction objects; setProperties must run before a call whenever the
 * PostToValidateQueue setting should take effect.
 */
public class HDUpdateWOForSOUpdates extends HDBaseCustomAPI {
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDUpdateWOForSOUpdates.class);
	/**
	 * The flag is read once when the class loads, so a later change of the log level does not
	 * switch this class's debug output on or off; debug() checks only this flag.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * Set by setProperties; only the PostToValidateQueue entry is read, by AddLine and by the
	 * private updateWorkOrder. While it is null, both readers treat the property as unset and skip
	 * posting to the validate queue.
	 */
	Properties props;
	
	@Override
	public void setProperties(Properties props) 
	{
		this.props=props;
	}
	
	/**
	 * Main flow of processing. This method calls the separate methods
	 * used to update the Work Orders. 
	 * 
	 * 
	 * Used For Scenarios: Add Line, Cancel Line, Attribute Update, Ship Node Update, Appointment Update
	 *  
	 *
	 * @param aEnvironment
	 * @param docOrderModify
	 * @return Document
	 * @throws Exception
	 */
	
	public Document updateWorkOrder(YFSEnvironment aEnvironment, Document docOrderModify) throws Exception
	{
		debug("updateWorkOrder method -Starts");
		
		Element eleOrder = docOrderModify.getDocumentElement();
		Element eleOrderExtn = XMLUtil.getChildElement(eleOrder,"Extn");
		// The order must carry an Extn child. ExtnIsValidate decides only whether the validation
		// and dispatch flow below runs; the service-line import, the will-call rewrite and the
		// delivery window capture happen in every case.
		String strIsValidate=eleOrderExtn.getAttribute("ExtnIsValidate");
		String  strExtnDispatchSystemOwnerInd = "";
		
		// When the transaction object is absent the owner stays an empty string, every comparison
		// with DMS fails, and the handlers take their non-DMS paths; for example MULTI is then not
		// recognised at all.
		if(null!=aEnvironment.getTxnObject("TRN_OBJ_DISPATCH_SYS_OWNER_ID"))
			strExtnDispatchSystemOwnerInd = (String)aEnvironment.getTxnObject("TRN_OBJ_DISPATCH_SYS_OWNER_ID");
		
		Element eleOrderLines = XMLUtil.getChildElement(docOrderModify.getDocumentElement(),"OrderLines");
		// The import runs once per transaction. Setting DSLineImported at the end of the block
		// below makes later calls in the same transaction skip it. When OrderLines is present,
		// TRN_OBJ_SERVICE_LINE_LIST must hold an element, or getElementsByTagName throws
		// NullPointerException.
		if(eleOrderLines!=null&&null==aEnvironment.getTxnObject("DSLineImported"))
		{
			Element eleServiceLineListFromEnv = (Element)aEnvironment.getTxnObject("TRN_OBJ_SERVICE_LINE_LIST");
			NodeList nlServLineList = eleServiceLineListFromEnv.getElementsByTagName("OrderLine");
			int iServLineCount = nlServLineList.getLength();
			
			for(int i=0; i<iServLineCount;i++)
			{
				Element eleServLine = (Element)nlServLineList.item(i);
				Element eleServiceLineExtn = XMLUtil.getChildElement(eleServLine,"Extn",true);
				Element eleServiceLineShipTo = XMLUtil.getChildElement(eleServLine,"PersonInfoShipTo");
				String sExtnHostOLRef= XPathUtil.getString(eleServLine, "Extn/@ExtnHostOrderLineReference");
				// Each service line is matched to the input line with the same
				// Extn/@ExtnHostOrderLineReference. Service lines without a matching input line
				// are skipped, and input lines with no service line keep their own values.
				Element eleInputServiceLine = (Element)XPathUtil.getXpathNode(docOrderModify, "//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+sExtnHostOLRef+"']");
				if(!YFCCommon.isVoid(eleInputServiceLine))
				{				
					// DOM getAttribute returns an empty string for a missing attribute, so each of
					// these five values overwrites the input line even when the service line lacks
					// it. For example, a service line without ShipNode leaves ShipNode="" on the
					// input line, and validateShipNodeUpdate then skips that line.
					eleInputServiceLine.setAttribute("PromisedApptStartDate", eleServLine.getAttribute("PromisedApptStartDate"));
					eleInputServiceLine.setAttribute("PromisedApptEndDate", eleServLine.getAttribute("PromisedApptEndDate"));
					eleInputServiceLine.setAttribute("ReqShipDate", eleServLine.getAttribute("ReqShipDate"));
					eleInputServiceLine.setAttribute("ShipNode", eleServLine.getAttribute("ShipNode"));
					eleInputServiceLine.setAttribute("LevelOfService", eleServLine.getAttribute("LevelOfService"));
					//Setting ExtnVehicleTypeCode to Input ServiceLine
					Element eleInputServiceLineExtn = XMLUtil.getChildElement(eleInputServiceLine,"Extn",true);
					if(!YFCCommon.isVoid(eleServiceLineExtn))
					{				
						// The vehicle type code is copied the same way, so an empty value on the
						// service line also empties it on the input line; the attribute update
						// later sends ExtnVehicleTypeCode only when it is non-empty.
						eleInputServiceLineExtn.setAttribute("ExtnVehicleTypeCode", eleServiceLineExtn.getAttribute("ExtnVehicleTypeCode"));
					}
					 

					if(!YFCCommon.isVoid(eleServiceLineShipTo))
					{
						// The service line's PersonInfoShipTo is imported under the input line,
						// where the attribute update later copies it into the work order's
						// PersonInfo.
						XMLUtil.importElement(eleInputServiceLine,eleServiceLineShipTo);
						
					}
						
					}
			}
			
			aEnvironment.setTxnObject("DSLineImported", "Y");
			
		}
		
		HDWOValidation deletelines = new HDWOValidation();
		// The document returned by deleteWillCallLines replaces the input from here on. It is what
		// gets wrapped for the handlers, and it is what the method returns when ExtnIsValidate is
		// Y, when the path is MULTI or when no handler runs.
		docOrderModify=deletelines.deleteWillCallLines(docOrderModify);
		// The first DeliveryWindow under Order/WorkOrders/WorkOrder is kept in
		// TRN_OBJ_DELIVERY_WINDOW for later steps of the transaction, and nothing is stored when
		// the input has none. The appointment handler here reads the window from its own input
		// instead.
		Element eleDeliveryWindow = (Element)XPathUtil.getXpathNode(docOrderModify, "//Order/WorkOrders/WorkOrder/DeliveryWindow");
		if(eleDeliveryWindow!=null){
			aEnvironment.setTxnObject("TRN_OBJ_DELIVERY_WINDOW", eleDeliveryWindow);
		}
		
		//Run the validation flow only if ExtnIsValidate is not Y, else return the input as it is
		if(null==strIsValidate||!strIsValidate.equals("Y"))
		{
			//Creating the input structure
			Document docOrderModifyInput = XMLUtil.createDocument("Orders");
			// Handlers receive a new document rooted at Orders that holds one Order built from the
			// input. Their //Order/... XPaths use the descendant axis, so they match under either
			// root.
			Element eleOrderModifyInput = docOrderModifyInput.getDocumentElement();
			Element eleInputOrder = XMLUtil.createChild(eleOrderModifyInput, "Order");	
			XMLUtil.copyElement(docOrderModifyInput, docOrderModify.getDocumentElement(), eleInputOrder);
	
			//get Validation type
			HDWOValidation getValidationType = new HDWOValidation();
			// The returned type selects the handler: AddLine, Cancel, AtrributeUpdate (spelled as
			// compared below), ShipNodeUpdate, AppointmentUpdate, or MULTI for several at once. A
			// null type goes to the final else branch, which only notifies DMS.
			String strValidationType = getValidationType.getValidationType(aEnvironment, docOrderModifyInput,strExtnDispatchSystemOwnerInd);
			
			boolean bolIsMultiValidation = false;
			HashMap mapAllValidationTypes = new HashMap();
			HashMap mapNewLineNumbersAdded= new HashMap();
			// MULTI is honoured only when the owner is DMS. For any other owner
			// bolIsMultiValidation stays false, MULTI matches none of the single-type names, and
			// no handler runs. For DMS the type map and the new-line map come from the transaction
			// objects MultiValidationMap and NewLinesMap.
			if(("DMS").equals(strExtnDispatchSystemOwnerInd))
			{
				if(!YFCCommon.isStringVoid(strValidationType)&& "MULTI".equalsIgnoreCase(strValidationType))
				{
					bolIsMultiValidation=true;
					mapAllValidationTypes=(HashMap)aEnvironment.getTxnObject("MultiValidationMap");
					
				}
					
					// Because && binds tighter than ||, NewLinesMap is fetched when the single
					// type is AddLine or when the MULTI map holds an AddLine key. It then goes to
					// processInput for each multi handler.
					if((!YFCCommon.isStringVoid(strValidationType)&& strValidationType.equals("AddLine")|| !YFCCommon.isVoid(mapAllValidationTypes)&&mapAllValidationTypes.containsKey("AddLine")))
						mapNewLineNumbersAdded=(HashMap)aEnvironment.getTxnObject("NewLinesMap");
				
			}
			
			// In the MULTI path each handler's result goes only into this variable, never into
			// docOrderModify, so that path returns the order as it stood after the will-call
			// rewrite. A single handler's result replaces docOrderModify, and since each handler
			// returns its input, that is the Orders-wrapped document.
			Document docOrderModifyInputClone = null;
			if(null!=strValidationType)
			{
				if(!bolIsMultiValidation)
				{
			
					// A single handler gets bolIsMultiValidation false, so it makes its own DMS
					// calls. AppointmentUpdate is dispatched only for a DMS owner; for other
					// owners nothing runs and the unwrapped input is returned.
					if(strValidationType.equals("AddLine"))
	
						docOrderModify = AddLine(aEnvironment, docOrderModifyInput,strExtnDispatchSystemOwnerInd,bolIsMultiValidation);
	
					else if(strValidationType.equals("Cancel"))
						docOrderModify = cancelWorkOrderQty(aEnvironment, docOrderModifyInput,strExtnDispatchSystemOwnerInd,bolIsMultiValidation);
		
					else if(strValidationType.equals("AtrributeUpdate"))
						docOrderModify = validateAttributeUpdate(aEnvironment, docOrderModifyInput,strExtnDispatchSystemOwnerInd,bolIsMultiValidation);
					
					else if(strValidationType.equals("ShipNodeUpdate"))
					{
						docOrderModify = validateShipNodeUpdate(aEnvironment, docOrderModifyInput,strExtnDispatchSystemOwnerInd,bolIsMultiValidation);
					}
					else if(("DMS").equals(strExtnDispatchSystemOwnerInd) && strValidationType.equals("AppointmentUpdate"))
					{
						docOrderModify = validateAppointmentUpdate(aEnvironment, docOrderModifyInput,strExtnDispatchSystemOwnerInd,bolIsMultiValidation);
					}
					
				}
				else if(bolIsMultiValidation)
				{
					
					// Multi handlers run in a fixed order: ship node, appointment, add line,
					// attribute, cancel. Each one except the appointment update gets the document
					// that processInput returns for its own type; the appointment update gets the
					// whole wrapped input. All of them receive bolIsMultiValidation true, so the
					// add-line, attribute and cancel handlers hold back their DMS calls, which are
					// made once below.
					if((mapAllValidationTypes.containsKey("ShipNodeUpdate")))
					{
						docOrderModifyInputClone=getValidationType.processInput(docOrderModifyInput,mapAllValidationTypes,mapNewLineNumbersAdded,"ShipNodeUpdate");
						docOrderModifyInputClone = validateShipNodeUpdate(aEnvironment, docOrderModifyInputClone,strExtnDispatchSystemOwnerInd,bolIsMultiValidation);
						
					}
					
					if(mapAllValidationTypes.containsKey("AppointmentUpdate"))
						docOrderModifyInputClone = 	validateAppointmentUpdate(aEnvironment, docOrderModifyInput,strExtnDispatchSystemOwnerInd,bolIsMultiValidation);
					
					if(mapAllValidationTypes.containsKey("AddLine"))
					{
						docOrderModifyInputClone=getValidationType.processInput(docOrderModifyInput,mapAllValidationTypes,mapNewLineNumbersAdded,"AddLine");
						docOrderModifyInputClone = AddLine(aEnvironment, docOrderModifyInputClone,strExtnDispatchSystemOwnerInd,bolIsMultiValidation);
					}
					if(mapAllValidationTypes.containsKey("AtrributeUpdate"))
					{
						docOrderModifyInputClone=getValidationType.processInput(docOrderModifyInput,mapAllValidationTypes,mapNewLineNumbersAdded,"AtrributeUpdate");
						docOrderModifyInputClone = validateAttributeUpdate(aEnvironment, docOrderModifyInputClone,strExtnDispatchSystemOwnerInd,bolIsMultiValidation);
					}
					
					if(mapAllValidationTypes.containsKey("Cancel"))
					{
						docOrderModifyInputClone=getValidationType.processInput(docOrderModifyInput,mapAllValidationTypes,mapNewLineNumbersAdded,"Cancel");
						docOrderModifyInputClone = cancelWorkOrderQty(aEnvironment, docOrderModifyInputClone,strExtnDispatchSystemOwnerInd,bolIsMultiValidation);
					}
					
					boolean bolAddPlusCancelScenario=false;
					// The add-plus-cancel case counts as set whenever the transaction object is
					// non-null, whatever its value.
					if(null!=aEnvironment.getTxnObject("AddPlusCancelScenario"))
					{
						bolAddPlusCancelScenario=true;
					}
					
					// The batched DMS calls cover every work order found with the order's
					// ExtnHostOrderReference. Without that reference, no call is made.
					String strHostOrderRef = XPathUtil.getString(docOrderModify.getDocumentElement(), "//Order/Extn/@ExtnHostOrderReference");
		
					if((strHostOrderRef!=null)&&!strHostOrderRef.equals(""))
					{
						Document docInSterlingWOListForCustom = XMLUtil.createDocument("WorkOrder");
						Element eleInSterlingWOListForCustom = docInSterlingWOListForCustom.getDocumentElement();
						
						Element eleExtn = XMLUtil.createChild(eleInSterlingWOListForCustom, "Extn");
						eleExtn.setAttribute("ExtnHostOrderReference", strHostOrderRef);
						
						debug(" docInSterlingWOListForCustom input "+XMLUtil.getXMLString(docInSterlingWOListForCustom));
						Document docOutSterlingGetWOList = CommonUtil.invokeAPI(aEnvironment, 
								"/global/template/api/getWorkOrderListForDelivery.xml", "getWorkOrderList", docInSterlingWOListForCustom);
						debug(" docOutSterlingGetWOList output"+XMLUtil.getXMLString(docOutSterlingGetWOList));
						
						 String strDispatchSystemOwnerInd = XPathUtil.getString(docOutSterlingGetWOList.getDocumentElement(),
			                        "//WorkOrders/WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
						
						int iWOCount=0;
						NodeList nlWorkOrders = XPathUtil.getXpathNodeList(docOutSterlingGetWOList, "//WorkOrders/WorkOrder");
						// Two owner checks must both pass: the transaction owner checked earlier
						// and the owner read here from the returned work orders.
						if(("DMS").equals(strDispatchSystemOwnerInd))
						{
							// Without AddPlusCancelScenario, any add, attribute or cancel update
							// notifies DMS for every returned work order that has a number; with
							// it, only a cancel does. Ship node and appointment updates alone
							// never trigger these calls. Example: the map {AddLine} with
							// AddPlusCancelScenario set makes no call, while {AddLine, Cancel}
							// calls callDMSSystem once per work order.
							if(!bolAddPlusCancelScenario&&(mapAllValidationTypes.containsKey("AddLine")||mapAllValidationTypes.containsKey("AtrributeUpdate")||mapAllValidationTypes.containsKey("Cancel")))
							{
								iWOCount = nlWorkOrders.getLength();
								for(int i=0; i<iWOCount; i++)
								{
									Element eleCurrentWorkOrder = (Element)nlWorkOrders.item(i);
									String strCurrentWorkOrderNo = eleCurrentWorkOrder.getAttribute("WorkOrderNo");
									if(!YFCCommon.isStringVoid(strCurrentWorkOrderNo))
									{
										HDProcessCOMInitiatedSplit comInitiatedSplit = new HDProcessCOMInitiatedSplit();
										comInitiatedSplit.callDMSSystem(aEnvironment, strCurrentWorkOrderNo);
									}
								}
							}
							else if(bolAddPlusCancelScenario&&mapAllValidationTypes.containsKey("Cancel"))
							{
								iWOCount = nlWorkOrders.getLength();
								for(int i=0; i<iWOCount; i++)
								{
									Element eleCurrentWorkOrder = (Element)nlWorkOrders.item(i);
									String strCurrentWorkOrderNo = eleCurrentWorkOrder.getAttribute("WorkOrderNo");
									if(!YFCCommon.isStringVoid(strCurrentWorkOrderNo))
									{
										HDProcessCOMInitiatedSplit comInitiatedSplit = new HDProcessCOMInitiatedSplit();
										comInitiatedSplit.callDMSSystem(aEnvironment, strCurrentWorkOrderNo);
									}
								}
							}
							
						}
					
					
					}
				
					
				}
					
				
			}
			
			else{
				
				Document inititalOrder = (Document)aEnvironment.getTxnObject("getOrderListOutputForSOCC");
				debug(" inititalOrder input "+XMLUtil.getXMLString(inititalOrder));
				// With no validation type, the order's work orders are looked up by host order
				// reference. When the owner read from them is DMS, DMS is called for a single work
				// order number read from that list.
				String strHostOrderRef = XPathUtil.getString(docOrderModify.getDocumentElement(), "//Order/Extn/@ExtnHostOrderReference");
			
				if((strHostOrderRef!=null)&&!strHostOrderRef.equals(""))
				{
					Document docInSterlingWOListForCustom = XMLUtil.createDocument("WorkOrder");
					Element eleInSterlingWOListForCustom = docInSterlingWOListForCustom.getDocumentElement();
					
					Element eleExtn = XMLUtil.createChild(eleInSterlingWOListForCustom, "Extn");
					eleExtn.setAttribute("ExtnHostOrderReference", strHostOrderRef);
					
					debug(" docInSterlingWOListForCustom input "+XMLUtil.getXMLString(docInSterlingWOListForCustom));
					Document docOutSterlingGetWOList = CommonUtil.invokeAPI(aEnvironment, 
							"/global/template/api/getWorkOrderListForDelivery.xml", "getWorkOrderList", docInSterlingWOListForCustom);
					debug(" docOutSterlingGetWOList output"+XMLUtil.getXMLString(docOutSterlingGetWOList));
					
					 String strDispatchSystemOwnerInd = XPathUtil.getString(docOutSterlingGetWOList.getDocumentElement(),
		                        "//WorkOrders/WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
					 if((strDispatchSystemOwnerInd!=null)&&!strDispatchSystemOwnerInd.equals("")&&strDispatchSystemOwnerInd.equals("DMS"))
					 {
						
						XPathUtil.getString(docOutSterlingGetWOList.getDocumentElement(),
		                        "//WorkOrders/WorkOrder/@Status");
						
						String strWorkOrderNo =  XPathUtil.getString(docOutSterlingGetWOList.getDocumentElement(),
		                        "//WorkOrders/WorkOrder/@WorkOrderNo");
						
						if(strWorkOrderNo!=null&&!strWorkOrderNo.equals("")){
						HDProcessCOMInitiatedSplit comInitiatedSplit = new HDProcessCOMInitiatedSplit();
						comInitiatedSplit.callDMSSystem(aEnvironment, strWorkOrderNo);
						}
				 	}
					 
				}
	
			}
			
		}
		debug("updateWorkOrder method -Ends");
		return docOrderModify;
	}
	/*----------------------------------------------------------------------------------------
	 * Updates the appointments of the work orders for DMS
	 -------------------------------------------------------------------------------------*/
	public Document validateAppointmentUpdate(YFSEnvironment aEnvironment, 
			Document docOrderModifyInput, String strExtnDispatchSystemOwnerInd,boolean bolIsMultiValidation) throws TransformerException, Exception 
	{

		debug("validateAppointmentUpdate method -Starts");
		String strNodeKey = null;
		// TRN_OBJ_GET_ORDER_LIST_OUTPUT must hold a getOrderList output with an Order child. Its
		// EnterpriseCode is used for every work order modification, and its order lines supply the
		// ship node and work orders for each input line.
		Document docOutGetOrderList = (Document)aEnvironment.getTxnObject("TRN_OBJ_GET_ORDER_LIST_OUTPUT");
		Element eleOrderOut = XMLUtil.getChildElement(docOutGetOrderList.getDocumentElement(), "Order");  
		String strEnterpriseCode = eleOrderOut.getAttribute("EnterpriseCode");

		// Only lines with ItemGroupCode DS are given appointments here; other lines are ignored.
		NodeList nlOrderLineList = XPathUtil.getXpathNodeList(docOrderModifyInput, "//Order/OrderLines/OrderLine[@ItemGroupCode='DS']");
		int iOrderLineCount = nlOrderLineList.getLength();

		for(int j=0; j < iOrderLineCount; j++)
		{
			
			Element eleOrderLineIn = (Element)nlOrderLineList.item(j);
			if(!YFCCommon.isVoid(eleOrderLineIn))
			{
				// Both promised dates, the slot id and the input's first DeliveryWindow are read
				// once per line and reused for every work order update of that line.
				String strPromisedApptStartDate =eleOrderLineIn.getAttribute("PromisedApptStartDate");
				String strPromisedApptEndDate =	eleOrderLineIn.getAttribute("PromisedApptEndDate");
				String strExtnSlotID =	XPathUtil.getString(eleOrderLineIn,"Extn/@ExtnSlotID");
				//Delivery Window passed on with the appointment update
				Element eleDeliveryWindow = (Element)XPathUtil.getXpathNode(docOrderModifyInput, "//Order/WorkOrders/WorkOrder/DeliveryWindow");
				
				String sExtnHostOrderLineRef = XPathUtil.getString(eleOrderLineIn,"Extn/@ExtnHostOrderLineReference");
				// The stored order line with the same host order line reference supplies the
				// NodeKey. strNodeKey is declared outside the loop, so a line without a match
				// reuses the node key of the previous matched line, or null if it is the first.
				Element eleOutOrderLine =  (Element)XPathUtil.getXpathNode(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+sExtnHostOrderLineRef+"']");
				if(eleOutOrderLine!=null){
					
					strNodeKey = eleOutOrderLine.getAttribute("ShipNode");
					
					}
				Element eleWorkOrders = XMLUtil.getChildElement(eleOutOrderLine, "WorkOrders"); 
				// Only the first WorkOrder under the stored line is handled. Its related work
				// orders, if any, are updated first and the Sterling work order after them through
				// updateMainWO; when it has none, the Sterling work order itself goes through
				// updateWO.
				Element eleWorkOrder = XMLUtil.getChildElement(eleWorkOrders, "WorkOrder");
				//Sterling WO
				if(null!= eleWorkOrder )
				{
					
					String strSterlingWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
					String strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
					
					//HD Custom WO
					Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
					Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
					eleInGetCustomWOList.setAttribute("SterlingWOKey", strSterlingWorkOrderKey);
					
					Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
					
					Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
					if(null!=eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes())
					{
						NodeList nlCustomWOList = docOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
						int iCustomWOListCount = nlCustomWOList.getLength();
						for(int i = 0; i<iCustomWOListCount; i++){
							
							Element eleHDRelatedWorkOrder = (Element)nlCustomWOList.item(i);
							String strRelatedWONo = eleHDRelatedWorkOrder.getAttribute("RelatedWorkOrderNo");
							Document docInWOModify = XMLUtil.createDocument("WorkOrder");
							Element eleInWOModify = docInWOModify.getDocumentElement();
							eleInWOModify.setAttribute("EnterpriseCode", strEnterpriseCode);
							eleInWOModify.setAttribute("WorkOrderNo", strRelatedWONo);
							eleInWOModify.setAttribute("NodeKey", strNodeKey);
							String strCustomWOStatus = eleHDRelatedWorkOrder.getAttribute("Status");
							
							// Related work orders in status 1600 are skipped. For the rest, an
							// update is sent only for a DMS owner and only when both promised
							// dates are non-empty; otherwise the request built above is dropped.
							// The owner string is dereferenced, so callers must pass a non-null
							// value, as updateWorkOrder does with its empty default.
							if(!"1600".equalsIgnoreCase(strCustomWOStatus))
							{
								HDUpdateWorkOrder update = new HDUpdateWorkOrder();
								
								if(strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS"))
								{
									if(!YFCCommon.isStringVoid(strPromisedApptStartDate)&&!YFCCommon.isStringVoid(strPromisedApptEndDate))
									{
										// The request sets TransactionId to Appointment and
										// carries one WorkOrderAppointment with both dates and the
										// slot id in its Extn. The slot id is sent even when it is
										// empty.
										eleInWOModify.setAttribute("TransactionId", "Appointment");
										Element eleWOAppts = XMLUtil.createChild(eleInWOModify, "WorkOrderAppointments");
										Element eleWOAppt = XMLUtil.createChild(eleWOAppts, "WorkOrderAppointment");
										Element eleWOApptExtn = XMLUtil.createChild(eleWOAppt,"Extn");
										eleWOAppt.setAttribute("PromisedApptStartDate", strPromisedApptStartDate);
										eleWOAppt.setAttribute("PromisedApptEndDate", strPromisedApptEndDate);
										eleWOApptExtn.setAttribute("ExtnSlotID", strExtnSlotID);
										if(eleDeliveryWindow!=null){
											Element eleDeliveryWindowInput=XMLUtil.createChild(eleInWOModify, "DeliveryWindow");
											XMLUtil.copyElement(docInWOModify, eleDeliveryWindow, eleDeliveryWindowInput);
										}
										
										// Related work orders are updated through updateWO first.
										// The parent Sterling work order follows through
										// updateMainWO after this loop.
										update.updateWO(aEnvironment,docInWOModify);
									}
								}
								
							}
						
						}
						// The Sterling work order gets the same appointment after its related work
						// orders, whatever their statuses, provided the owner and dates pass the
						// same checks. It is sent through updateMainWO rather than updateWO.
						Document docInWOModify = XMLUtil.createDocument("WorkOrder");
						Element eleInWOModify = docInWOModify.getDocumentElement();
						eleInWOModify.setAttribute("EnterpriseCode", strEnterpriseCode);
						eleInWOModify.setAttribute("WorkOrderNo", strWorkOrderNo);
						eleInWOModify.setAttribute("NodeKey", strNodeKey);
						
						HDUpdateWorkOrder updateWO = new HDUpdateWorkOrder();
						
						
						if(strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS"))
						{
							if(!YFCCommon.isStringVoid(strPromisedApptStartDate)&&!YFCCommon.isStringVoid(strPromisedApptEndDate))
							{
								eleInWOModify.setAttribute("TransactionId", "Appointment");
								Element eleWOAppts = XMLUtil.createChild(eleInWOModify, "WorkOrderAppointments");
								Element eleWOAppt = XMLUtil.createChild(eleWOAppts, "WorkOrderAppointment");
								Element eleWOApptExtn = XMLUtil.createChild(eleWOAppt,"Extn");
								eleWOAppt.setAttribute("PromisedApptStartDate", strPromisedApptStartDate);
								eleWOAppt.setAttribute("PromisedApptEndDate", strPromisedApptEndDate);
								eleWOApptExtn.setAttribute("ExtnSlotID", strExtnSlotID);
								if(eleDeliveryWindow!=null){
									Element eleDeliveryWindowInput=XMLUtil.createChild(eleInWOModify, "DeliveryWindow");
									XMLUtil.copyElement(docInWOModify, eleDeliveryWindow, eleDeliveryWindowInput);
								}
								
								updateWO.updateMainWO(aEnvironment,docInWOModify);
							}
						}
					}
					else 
					{
						
						// With no related work orders, the Sterling work order is updated through
						// updateWO, using the same appointment structure and delivery window copy.
						Document docInWOModifyForAppt = XMLUtil.createDocument("WorkOrder");
						Element eleInWOModifyForAppt = docInWOModifyForAppt.getDocumentElement();
						eleInWOModifyForAppt.setAttribute("EnterpriseCode", strEnterpriseCode);
						eleInWOModifyForAppt.setAttribute("WorkOrderNo", strWorkOrderNo);
						eleInWOModifyForAppt.setAttribute("NodeKey", strNodeKey);
						
						
						HDUpdateWorkOrder update = new HDUpdateWorkOrder();
						
						if(strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS"))
						{
							if(!YFCCommon.isStringVoid(strPromisedApptStartDate)&&!YFCCommon.isStringVoid(strPromisedApptEndDate))
							{
								eleInWOModifyForAppt.setAttribute("TransactionId", "Appointment");
								
								Element eleWOAppts = XMLUtil.createChild(eleInWOModifyForAppt, "WorkOrderAppointments");
								Element eleWOAppt = XMLUtil.createChild(eleWOAppts, "WorkOrderAppointment");
								Element eleWOApptExtn = XMLUtil.createChild(eleWOAppt,"Extn");
								eleWOAppt.setAttribute("PromisedApptStartDate", strPromisedApptStartDate);
								eleWOAppt.setAttribute("PromisedApptEndDate", strPromisedApptEndDate);
								eleWOApptExtn.setAttribute("ExtnSlotID", strExtnSlotID);
								if(eleDeliveryWindow!=null){
									Element eleDeliveryWindowInput=XMLUtil.createChild(eleInWOModifyForAppt, "DeliveryWindow");
									XMLUtil.copyElement(docInWOModifyForAppt, eleDeliveryWindow, eleDeliveryWindowInput);
								}
								
								update.updateWO(aEnvironment,docInWOModifyForAppt);
								// The Appointment transaction object is cleared only on this path,
								// after the Sterling-only update. The related and main work order
								// updates above leave it as it is.
								aEnvironment.setTxnObject("Appointment", null);
							}
							
						
						}
					
					}
					
				}
			
				
				}
		}
		debug("validateAddressUpdateForPSLines method -Ends");
		
	return docOrderModifyInput;

	}
/*-------------------------------------------------------------
 * Method for Ship node update for DMS
 ---------------------------------------------------------------*/
	private Document validateShipNodeUpdate(YFSEnvironment aEnvironment,Document docOrderModifyInput, String strExtnDispatchSystemOwnerInd, boolean bolIsMultiValidation) throws Exception {
		
		debug("validateShipNodeUpdate method -Starts");
		
		int countOpenWO=0;
		// ValidateShipNodeCall is set to Y for the rest of the transaction before any work order
		// key is resolved, and this method never clears it.
		aEnvironment.setTxnObject("ValidateShipNodeCall", "Y");
		
		//extract the DS order lines
		NodeList nlOrderLineList = XPathUtil.getXpathNodeList(docOrderModifyInput, "//Order/OrderLines/OrderLine[@ItemGroupCode='DS']");
		int iOrderLineCount = nlOrderLineList.getLength();
		
		for(int j=0; j < iOrderLineCount; j++)
		{
			Element eleOrderLine = (Element)nlOrderLineList.item(j);
			// The open count, the chosen work order and its node are reset for each line, so each
			// DS line is judged on its own.
			countOpenWO=0;
			String sNewShipNode=eleOrderLine.getAttribute("ShipNode");
		
			String sWorkOrderNoToConsiderForShipNode=null;
			String sInitialWONodeKey=null;
			// Lines with an empty ShipNode are skipped. The service-line import in updateWorkOrder
			// can leave ShipNode empty.
			if(!YFCCommon.isStringVoid(sNewShipNode))
			{
				HDWOValidation getValidationType = new HDWOValidation();
				
				// The Sterling work order key comes from getWorkOrderKeyForCancel; a null key
				// skips the line.
				String strWorkOrderKey=getValidationType.getWorkOrderKeyForCancel(aEnvironment, docOrderModifyInput,eleOrderLine);
				if(null!=strWorkOrderKey)
				{
					Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
					Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
					eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);
					Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
					Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
					if(null!=eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes())
					{
						NodeList nlCustomWOList = docOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
						int iCustomWOCount = nlCustomWOList.getLength();
						
						for(int k=0;k<iCustomWOCount;k++)
						{
							Element eleRelatedWO = (Element)nlCustomWOList.item(k);
							String sCustomWOStatus = eleRelatedWO.getAttribute("Status");
							// A related work order counts as open when its Status is non-empty and
							// not 1600. The number and NodeKey kept are those of the last open one
							// in list order.
							if(!YFCCommon.isStringVoid(sCustomWOStatus)&&!sCustomWOStatus.equalsIgnoreCase("1600"))
							{
								countOpenWO+=1;
								sWorkOrderNoToConsiderForShipNode=eleRelatedWO.getAttribute("RelatedWorkOrderNo");
								sInitialWONodeKey=eleRelatedWO.getAttribute("NodeKey");
							}
						}
						
					}
					else
					{
						// With no related work orders, the Sterling work order in
						// ValShipNodeWOElement is checked instead, so that transaction object must
						// hold an element here. It counts as open under the same status rule.
						Element eleSterlingWorkOrder = (Element)aEnvironment.getTxnObject("ValShipNodeWOElement");
						String sSterlingWOStatus = eleSterlingWorkOrder.getAttribute("Status");
						if(!YFCCommon.isStringVoid(sSterlingWOStatus)&&!sSterlingWOStatus.equalsIgnoreCase("1600"))
						{
							countOpenWO+=1;
							sWorkOrderNoToConsiderForShipNode=eleSterlingWorkOrder.getAttribute("WorkOrderNo");
							sInitialWONodeKey=eleSterlingWorkOrder.getAttribute("NodeKey");
						}
					}
				debug("Count of Open WO = "+countOpenWO);
					
					// A split happens only when exactly one work order is open and its NodeKey
					// differs from the new ShipNode, ignoring case. Example: one open work order
					// on node A with ShipNode B is split to B; two open work orders give a count
					// of 2 and no split, whatever their nodes.
					if(countOpenWO==1&&!sNewShipNode.equalsIgnoreCase(sInitialWONodeKey))
					{
						Document docInCreateWOSplit = prepareInputForWOSplit(aEnvironment,sWorkOrderNoToConsiderForShipNode,sInitialWONodeKey,sNewShipNode);
						debug("Input to HDProcessWOSplitFlyBy - docInCreateWOSplit: "+XMLUtil.getXMLString(docInCreateWOSplit));
						CommonUtil.invokeService(aEnvironment, "HDProcessWOSplitFlyBy", docInCreateWOSplit);
					}
				}
			}
		}
		
		debug("validateShipNodeUpdate method -Ends");
		return docOrderModifyInput;
	}

	/*------------------------------------------------------------------------------------------------------------------------
	 * Prepares the input for the Split WO service moving the work order to the new ship node
	 *------------------------------------------------------------------------------------------------------------------------*/
	private Document prepareInputForWOSplit(YFSEnvironment aEnvironment, String origWorkOrderNo, String initialWONodeKey, String newWONodeKey)throws Exception 
	{	
		// The split request keeps the original work order number and the old node on the
		// WorkOrders root, and puts the new node on a single WorkOrder child built from the
		// recalled work order.
		debug("Input to prepareInputForWOSplit method - origWorkOrderNo: "+origWorkOrderNo);
		debug("Input to prepareInputForWOSplit method - initialWONodeKey: "+initialWONodeKey);
		debug("Input to prepareInputForWOSplit method - newWONodeKey: "+newWONodeKey);
		
		//call recall WO and extract details to form input for split
		Document docInRecallWO = XMLUtil.createDocument("WorkOrders");
		Element eleInRecallWO = docInRecallWO.getDocumentElement();
		eleInRecallWO.setAttribute("WorkOrderNo", origWorkOrderNo);
		// HDRecallWorkOrder returns the current work order. Its EnterpriseCode, Extn, product
		// deliveries, appointments and instructions feed the split.
		Document docOutRecallWO = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", docInRecallWO);
		Element eleOutRecallWO = docOutRecallWO.getDocumentElement();
		debug("Output from HDRecallWorkOrder: "+XMLUtil.getXMLString(docOutRecallWO));
		
		//create input for the split
		Document docInCreateWOSplit = XMLUtil.createDocument("WorkOrders");
		Element eleWorkOrders = docInCreateWOSplit.getDocumentElement();
		eleWorkOrders.setAttribute("OrigWorkOrderNo", origWorkOrderNo);
		eleWorkOrders.setAttribute("NodeKey", initialWONodeKey);
		eleWorkOrders.setAttribute("EnterpriseCode", eleOutRecallWO.getAttribute("EnterpriseCode"));
		Element eleExtn = XMLUtil.createChild(eleWorkOrders, "Extn");
		// Both Extn flags are set to Y on every split request built here.
		eleExtn.setAttribute("ExtnAcquireLockAndUpdate", "Y");
		eleExtn.setAttribute("ExtnWOShipNodeUpdate", "Y");
		
		Element eleWorkOrder = XMLUtil.createChild(eleWorkOrders, "WorkOrder");
		eleWorkOrder.setAttribute("NodeKey", newWONodeKey);
		eleWorkOrder.setAttribute("EnterpriseCode", eleOutRecallWO.getAttribute("EnterpriseCode"));
		//copy logic for all extn attributes --start
		Element eleWorkOrderExtn=XMLUtil.importElement(eleWorkOrder, XMLUtil.getChildElement(eleOutRecallWO, "Extn"));
		// The copied Extn loses the old node's ExtnDeliveryCapacityReservationID, and
		// ExtnWOOverrideType Split marks the new work order.
		eleWorkOrderExtn.removeAttribute("ExtnDeliveryCapacityReservationID");
		eleWorkOrderExtn.setAttribute("ExtnWOOverrideType", "Split");
		//copy logic for all extn attributes --end
		Element eleWorkOrderProdDels = XMLUtil.importElement(eleWorkOrder, XMLUtil.getChildElement(eleOutRecallWO, "WorkOrderProdDeliveries"));
			NodeList nlWOProdDelList = eleWorkOrderProdDels.getElementsByTagName("WorkOrderProdDelivery");
			int iWOProdDelCount = nlWOProdDelList.getLength();
			// Each imported product delivery records its current LineNo as Extn/@ExtnOrigLineNo,
			// so the split keeps the original line numbering alongside its own.
			for(int i=0; i<iWOProdDelCount;i++)
			{
				Element eleWOProdDel = (Element)nlWOProdDelList.item(i);
				Element eleWOProdDelExtn = XMLUtil.getChildElement(eleWOProdDel, "Extn",true);
				eleWOProdDelExtn.setAttribute("ExtnOrigLineNo", eleWOProdDel.getAttribute("LineNo"));
			}
		Element eleWorkOrderAppts = XMLUtil.importElement(eleWorkOrder, XMLUtil.getChildElement(eleOutRecallWO, "WorkOrderAppointments"));
		// Appointments move to the new work order only when the first WorkOrderAppointment has
		// both promised dates and isDateAfterCurrentDate returns true for the start date at the
		// new node. Otherwise the whole WorkOrderAppointments element is removed. An appointments
		// element with no children is kept as it is.
		if(!YFCCommon.isVoid(eleWorkOrderAppts)&&eleWorkOrderAppts.hasChildNodes())
		{
			Element eleWorkOrderAppt = XMLUtil.getChildElement(eleWorkOrderAppts, "WorkOrderAppointment");
			String sPromApptStartDate = eleWorkOrderAppt.getAttribute("PromisedApptStartDate");
			String sPromApptEndDate = eleWorkOrderAppt.getAttribute("PromisedApptEndDate");
			if(YFCCommon.isStringVoid(sPromApptStartDate)||YFCCommon.isStringVoid(sPromApptEndDate)||
					!CommonUtil.isDateAfterCurrentDate(aEnvironment, sPromApptStartDate, newWONodeKey))
			{
				XMLUtil.removeChild(eleWorkOrder, eleWorkOrderAppts);
			}
		}
		XMLUtil.importElement(eleWorkOrder, XMLUtil.getChildElement(eleOutRecallWO, "Instructions"));
		debug("Output from prepareInputForWOSplit - Value of docInCreateWOSplit: "+XMLUtil.getXMLString(docInCreateWOSplit));
		return docInCreateWOSplit;
	}
	
	/**
	 * To cancel the line(s) or the Qty on the Work Orders
	 * 
	 * Used For: Scenario: Cancel line
	 *
	 * @param aEnvironment
	 * @param docOrderModifyInput
	 * @return
	 * @throws Exception
	 */

	private Document cancelWorkOrderQty(YFSEnvironment aEnvironment,Document docOrderModifyInput,String strExtnDispatchSystemOwnerInd,boolean bolIsMultiValidation)throws Exception
	{
		debug("cancelWorkOrderQty method -Starts");
		//multiApi input collecting the quantity updates on the related work orders
		Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
		// sendCancelUpdate becomes true only when a DMS line has no related work orders.
		// strWorkOrderNo is shared across all lines and both branches, so the single DMS call
		// after the loop uses whichever number was set last.
		boolean sendCancelUpdate = false;
		String strWorkOrderNo = null;
		//hash set to hold the work order numbers eligible to be sent for update
		HashSet<String> hsRelatedWONo = new HashSet<String>();
		
		//extract the canceled order lines
		NodeList nlOrderLineList = docOrderModifyInput.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();
		for(int j=0; j < iOrderLineCount; j++)
		{
			Element eleOrderLine = (Element)nlOrderLineList.item(j);
			String strItemGroupCode = eleOrderLine.getAttribute("ItemGroupCode");
			if(!"DS".equals(strItemGroupCode))
			{
				HDWOValidation getKey = new HDWOValidation();
				String strSterlingWorkOrderKey =getKey.getWorkOrderKeyForCancel(aEnvironment, docOrderModifyInput, eleOrderLine);
				
				String strUpdateSuccess="N";
				if(null!=strSterlingWorkOrderKey)
				{
					String orderLineKey = null;
					String ExtnHasSerLinRefChang = null;
					Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
					orderLineKey = eleOrderLine.getAttribute("OrderLineKey");
					ExtnHasSerLinRefChang = eleOrderLineExtn.getAttribute("ExtnHasServiceLineReferenceChanged");
					String strExtnHostOrderLineRef = eleOrderLineExtn.getAttribute("ExtnHostOrderLineReference");
					// ExtnQuantityToCancel and each matched QuantityRequired are parsed with
					// Double.valueOf, so both must be numbers; an empty value throws
					// NumberFormatException.
					String strQtyToCancel = eleOrderLineExtn.getAttribute("ExtnQuantityToCancel");
					Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
					Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
					eleInGetCustomWOList.setAttribute("SterlingWOKey",strSterlingWorkOrderKey);
					
					Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
					Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
					
					if(null!=eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes())
					{
						//To validate the Cancel Quantity
						HDWOValidation validateBeforeUpdate = new HDWOValidation();
						// validateCancelLine checks the whole input, not just this line, and runs
						// again for every cancelled line that has related work orders. Any result
						// other than Pass throws YFSException EXTN_20060 with an empty
						// description, which stops the method before any multiApi call.
						String strValidationResult = validateBeforeUpdate.validateCancelLine(aEnvironment, docOrderModifyInput);
						if(strValidationResult.equals("Pass"))
						{
							
	
							NodeList nlWOList = docOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
							int iWOCount = nlWOList.getLength();
							
							for(int i=0; i<iWOCount;i++)
							{
								Element eleOutWO = (Element)nlWOList.item(i);
								String strStatus = eleOutWO.getAttribute("Status");
								String strRelatedWOKey = eleOutWO.getAttribute("RelatedWorkOrderKey");
								strWorkOrderNo=eleOutWO.getAttribute("RelatedWorkOrderNo");
								// Every related work order visited here is added to the set,
								// whether or not it holds a delivery line for this order line. All
								// of them are later recalled and cancelled by the loop over
								// hsRelatedWONo near the end of this method. Because the loop
								// breaks on the first work order that takes the cancel, work
								// orders after it are not added.
								hsRelatedWONo.add(strWorkOrderNo);
								// The delivery line is matched by HostOrderLineReference. Only
								// when none matches and ExtnHasServiceLineReferenceChanged is Y is
								// it matched by OrderLineKey instead.
								Element eleOutWOProdDel = (Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWO), "//HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@HostOrderLineReference='"+strExtnHostOrderLineRef+"']");
								if(YFCCommon.isVoid(eleOutWOProdDel) && ("Y".equalsIgnoreCase(ExtnHasSerLinRefChang)))
									eleOutWOProdDel = (Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWO), "//HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@OrderLineKey='"+orderLineKey+"']");
								if(! YFCCommon.isVoid(eleOutWOProdDel))
								{
									String strWOProdDelKey = eleOutWOProdDel.getAttribute("RelatedWOProdKey");
									String strQuantityRequired = eleOutWOProdDel.getAttribute("QuantityRequired");
									
									// First pass: the first open related work order (status below
									// 1100.600 per statusLessThan) whose delivery line can absorb
									// the whole quantity takes it. Example: QuantityRequired 5
									// with a cancel of 2 leaves 3.0, which is sent through
									// multiApi; QuantityRequired 2 with a cancel of 2 leaves 0, so
									// the delivery line is deleted instead.
									if((Double.valueOf(strQuantityRequired)>=Double.valueOf(strQtyToCancel))&&(CommonUtil.statusLessThan(strStatus, "1100.600")))
									{
										strUpdateSuccess="Y";
										
										String strQtyRequiredNew = String.valueOf(Double.valueOf(strQuantityRequired)-Double.valueOf(strQtyToCancel));
										if(Double.valueOf(strQtyRequiredNew)>0)
										{
											docInMultiAPI = addAPIElement(docInMultiAPI, strSterlingWorkOrderKey,
													strRelatedWOKey, strWOProdDelKey, strQtyRequiredNew);
											break;
										}
										else
											{
												// Deletions go straight through HDDeleteProdDelLine.
												// They are not part of the multiApi document, so
												// they happen before any quantity change sent
												// through the multiApi call below.
												deletProdLine(aEnvironment, strWOProdDelKey);
												break;
											}
									
									}
								}
							}
							//No single line could take the whole cancel quantity, so cancel it across the work orders
							if(strUpdateSuccess.equals("N"))
							{
								// Second pass, used when no single line could take the cancel: the
								// remaining quantity is drawn from each open work order's line in
								// list order. A line that is used up is deleted; the first line
								// that leaves a negative remainder keeps its absolute value and
								// the pass stops. Example: a cancel of 7 over lines of 4 and 5
								// deletes the 4 (3 left) and sets the 5 to 2.0.
								for(int i=0; i<iWOCount;i++)
								{
									Element eleOutWO = (Element)nlWOList.item(i);
									String strStatus = eleOutWO.getAttribute("Status");
									String strRelatedWOKey = eleOutWO.getAttribute("RelatedWorkOrderKey");
									Element eleOutWOProdDel = (Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWO), "//HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@HostOrderLineReference='"+strExtnHostOrderLineRef+"']");
									if(YFCCommon.isVoid(eleOutWOProdDel) && ("Y".equalsIgnoreCase(ExtnHasSerLinRefChang)))
										eleOutWOProdDel = (Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWO), "//HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@OrderLineKey='"+orderLineKey+"']");
									if(! YFCCommon.isVoid(eleOutWOProdDel))
									{
										String strWOProdDelKey = eleOutWOProdDel.getAttribute("RelatedWOProdKey");
										String strQuantityRequired = eleOutWOProdDel.getAttribute("QuantityRequired");
										
										if(CommonUtil.statusLessThan(strStatus, "1100.600"))
										{
											
											strQtyToCancel =String.valueOf(Double.valueOf(strQtyToCancel)-Double.valueOf(strQuantityRequired));
											// A remainder of exactly 0 is not negative, so that
											// line is deleted and the pass goes on; the next open
											// line then gets a multiApi update to its unchanged
											// quantity. Example: a cancel of 4 over lines of 4 and
											// 5 deletes the first and resends 5.0 for the second.
											if(Double.valueOf(strQtyToCancel)<0)
											{
												strValidationResult="Pass";
												//updating quantity
													String strQtyRequiredNew = String.valueOf(0-(Double.valueOf(strQtyToCancel)));
													docInMultiAPI = addAPIElement(docInMultiAPI, strSterlingWorkOrderKey,
															strRelatedWOKey, strWOProdDelKey, strQtyRequiredNew);
													break;
											}
											else
												{
													deletProdLine(aEnvironment, strWOProdDelKey);
												}
											}
									}
								}
							}
							
							// multiApi is called only when at least one modifyWorkOrder element
							// was added. Delivery line deletions have already gone through their
							// own service by then.
							if(docInMultiAPI.getDocumentElement().hasChildNodes())
							{
								CommonUtil.invokeAPI(aEnvironment,"multiApi", docInMultiAPI);
							}
							
						}
						else
						{	
							YFSException y = new YFSException();
							y.setErrorCode("EXTN_20060");
							StringBuffer sbErrorDescSb =  new StringBuffer();
							y.setErrorDescription(sbErrorDescSb.toString());
							YFCException ee = new YFCException(y);
							throw new YFSException(ee.getXMLErrorBuf());
						}
					}
					else 
					{
						//for Sterling workorders
						if(("DMS").equalsIgnoreCase(strExtnDispatchSystemOwnerInd))
						{
							/*------------------------------------------------------------------------------
							 * To extract the Work order No for a given Sterling WO Key
							 -------------------------------------------------------------------------------*/
							Document docInSterlingWOListForCustom = XMLUtil.createDocument("WorkOrder");
							Element eleInSterlingWOListForCustom = docInSterlingWOListForCustom.getDocumentElement();
							
							eleInSterlingWOListForCustom.setAttribute("WorkOrderKey", strSterlingWorkOrderKey);
							Document docOutSterlingGetWOList = CommonUtil.invokeAPI(aEnvironment, 
									"/global/template/api/getWorkOrderListForDelivery.xml", "getWorkOrderList", docInSterlingWOListForCustom);
							debug(" docOutSterlingGetWOList output"+XMLUtil.getXMLString(docOutSterlingGetWOList));
							strWorkOrderNo = XPathUtil.getString(docOutSterlingGetWOList.getDocumentElement(),"//WorkOrders/WorkOrder/@WorkOrderNo");
							
							// Reached only for a DMS owner: a line whose Sterling work order has
							// no related work orders is marked for one DMS call with that work
							// order's number. For other owners, such a line changes nothing here.
							sendCancelUpdate =  true;
						}
					}
				}
			}
		}
		
		// The single DMS call for a Sterling-only cancel is skipped in the MULTI path, where
		// updateWorkOrder makes its batched calls afterwards.
		if(sendCancelUpdate&&("DMS").equalsIgnoreCase(strExtnDispatchSystemOwnerInd)&&!bolIsMultiValidation)
		{
			if(strWorkOrderNo !=null&& !strWorkOrderNo.isEmpty())
			{
				HDProcessCOMInitiatedSplit comInitiatedSplit = new HDProcessCOMInitiatedSplit();
				comInitiatedSplit.callDMSSystem(aEnvironment, strWorkOrderNo);
				
			}
		}	
		
		//Cancel the related work orders
		Iterator itCustomWO = hsRelatedWONo.iterator();
	
		// HashSet iteration order is unspecified, so the recall-and-cancel calls with SYSCOM here,
		// and the DMS calls below, do not follow the order of the related work order list.
		while(itCustomWO.hasNext())
		{
			String strRelatedWONo = itCustomWO.next().toString();
			
			Document docIn = XMLUtil.createDocument("WorkOrder");
			Element eleIn = docIn.getDocumentElement();
			eleIn.setAttribute("WorkOrderNo",strRelatedWONo);
			HDWorkOrderRecall WOrecall = new HDWorkOrderRecall();
			Element eleOutRecall = WOrecall.recallWO(aEnvironment,docIn).getDocumentElement();	

			HDProcessCOMInitiatedSplit cancel = new HDProcessCOMInitiatedSplit();
			cancel.cancelWorkOrder(aEnvironment, eleOutRecall,"SYSCOM",strExtnDispatchSystemOwnerInd);
			
		}

		//Notify DMS for each related work order
		if(("DMS").equals(strExtnDispatchSystemOwnerInd)&&!bolIsMultiValidation)
		{
			// Each collected related work order is then reported to DMS, again only outside the
			// MULTI path.
			Iterator itrCustomWO = hsRelatedWONo.iterator();

			while(itrCustomWO.hasNext())
			{
				String strRelatedWONo = itrCustomWO.next().toString();
				HDProcessCOMInitiatedSplit dmsCall = new HDProcessCOMInitiatedSplit();
				dmsCall.callDMSSystem(aEnvironment, strRelatedWONo);
			}
		}
		
		debug("cancelWorkOrderQty method -Ends");
		return docOrderModifyInput;
	}
	
	/**
	 * Adds a modifyWorkOrder API element updating the required quantity of a related work order delivery line
	 * 
	 * @param docInMultiAPI
	 * @param strSterlingWorkOrderKey
	 * @param strRelatedWOKey
	 * @param strWOProdDelKey
	 * @param strQtyRequiredNew
	 * @return
	 */
	private Document addAPIElement(Document docInMultiAPI,
			String strSterlingWorkOrderKey, String strRelatedWOKey,
			String strWOProdDelKey, String strQtyRequiredNew) {
		
		// Appends one API element named modifyWorkOrder to the multiApi document. It is keyed by
		// the Sterling work order and nests one related work order with one delivery line and its
		// new QuantityRequired. Each call adds a separate API element, so several changed lines
		// become several modifyWorkOrder calls in one multiApi request.
		debug("addAPIElement method -Starts");
		Element eleAPI = XMLUtil.createChild(docInMultiAPI.getDocumentElement(), "API");
		eleAPI.setAttribute("Name", "modifyWorkOrder");
		Element inputEle=XMLUtil.createChild(eleAPI, "Input");
		Element eleInWorkOrder = XMLUtil.createChild(inputEle, "WorkOrder");
		eleInWorkOrder.setAttribute("WorkOrderKey", strSterlingWorkOrderKey);
		Element eleInSplitExtn = XMLUtil.createChild(eleInWorkOrder, "Extn");
		Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInSplitExtn, "HDRelatedWorkOrderList");
		Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
		eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", strRelatedWOKey);
		Element eleHDRelatedProdDelList = XMLUtil.createChild(eleHDRelatedWorkOrder, "HDRelatedWoProdDelList");
		Element eleHDRelatedProdDel = XMLUtil.createChild(eleHDRelatedProdDelList, "HDRelatedWoProdDel");
		eleHDRelatedProdDel.setAttribute("RelatedWOProdKey", strWOProdDelKey);
		eleHDRelatedProdDel.setAttribute("QuantityRequired", strQtyRequiredNew);
		debug("addAPIElement method -Ends");
		return docInMultiAPI;
	}

	/**
	 * Deletes a delivery line of a related work order
	 * 
	 * @param aEnvironment
	 * @param strWOProdDelKey
	 * @throws Exception
	 */
	private void deletProdLine(YFSEnvironment aEnvironment, String strWOProdDelKey) throws Exception
	{
		debug("deletProdLine method -Starts");
		// Deletes one delivery line by RelatedWOProdKey through the HDDeleteProdDelLine service
		// straight away, outside the multiApi batch that cancelWorkOrderQty builds.
		Document docInRemoveProdLine = XMLUtil.createDocument("HDRelatedWoProdDel");
		Element eleInRemoveProdLine = docInRemoveProdLine.getDocumentElement();
		eleInRemoveProdLine.setAttribute("RelatedWOProdKey", strWOProdDelKey);
		CommonUtil.invokeService(aEnvironment, "HDDeleteProdDelLine", docInRemoveProdLine);
		debug("deletProdLine method -ends");
	}
	
	/**
	 * Updates the work orders of the order lines; work orders without related
	 * work orders get the line attributes VehicleTypeCode, LevelOfService, SCAC and the ship to address
	 * 
	 * @param docOrderModifyInput
	 * @return
	 * @throws Exception
	 */
	private Document validateAttributeUpdate(YFSEnvironment aEnvironment, Document docOrderModifyInput,String strExtnDispatchSystemOwnerInd,boolean bolIsMultiValidation)throws Exception
	{
		debug("validateAttributeUpdate method -Starts");
		
		// Every OrderLine is read with no DS filter. Each distinct Sterling work order key is
		// processed once, because HashSet.add returns false for a key already seen.
		NodeList nlOrderLineList = docOrderModifyInput.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();
		HashSet<String> hsUpdatedWOKeys = new HashSet<String>();
		for(int j=0; j < iOrderLineCount; j++)
		{
			Element eleOrderLine = (Element)nlOrderLineList.item(j);
			
			HDWOValidation getValidationType = new HDWOValidation();
			String strWorkOrderKey=getValidationType.getWorkOrderKeyForCancel(aEnvironment, docOrderModifyInput,eleOrderLine);
			if(null!=strWorkOrderKey&&hsUpdatedWOKeys.add(strWorkOrderKey))
			{
				Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
				Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
				eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);
				Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
				Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
				// Work orders that have related work orders are not modified here. Only a Sterling
				// work order without related work orders reaches the private updateWorkOrder,
				// which then picks out the lines that belong to it.
				if(null!=eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes())
				{
					Document inDocCustomWorkOrderList = XMLUtil.createDocument("HDRelatedWorkOrder");
					Element  eleCustomWOList = inDocCustomWorkOrderList.getDocumentElement();
					eleCustomWOList.setAttribute("RelatedWorkOrderKey", strWorkOrderKey);
					CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", inDocCustomWorkOrderList);
					XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
				
				}
				else
				{
					updateWorkOrder(aEnvironment,strWorkOrderKey,docOrderModifyInput,strExtnDispatchSystemOwnerInd,bolIsMultiValidation);	
				}
			}
		}
		debug("validateAttributeUpdate method -Ends");
		return docOrderModifyInput;
	}
	
	/**
	 * Updates the Sterling work order with the attributes of the order lines, raises an alert for
	 * each work order with a failed mode cap validation and posts the update to the validate queue if configured.
	 * 
	 * @param aEnvironment
	 * @param strWorkOrderKey
	 * @param docOrderModifyInput
	 * @throws Exception
	 */
	private void updateWorkOrder(YFSEnvironment aEnvironment, String strWorkOrderKey, Document docOrderModifyInput,String strExtnDispatchSystemOwnerInd,boolean bolIsMultiValidation) throws Exception 
	{
		
		// An overload of the public updateWorkOrder, told apart by its five parameters. It runs
		// once for each distinct work order key the attribute handler passes in.
		debug("updateWorkOrder method -Starts");
		debug("Input to updateWorkOrder method - docOrderModifyInput: "+XMLUtil.getXMLString(docOrderModifyInput));
		debug("Value of strWorkOrderKey: "+strWorkOrderKey);
		
		//PostToValidateQueue decides whether the validation request is posted to the queue
		String strPostToValidateQueue=null;
		if(!YFCCommon.isVoid(props))
		{
			strPostToValidateQueue=props.getProperty("PostToValidateQueue");
		}
		
		/*----------------------------------------------------------------------------
		 * Fetch the Work Order No. and raise the Exception, if applicable
		 ----------------------------------------------------------------------------*/
		
		String sWorkOrderNo=null;
		NodeList nlWOValidationRuleList = docOrderModifyInput.getElementsByTagName("WOValidationResultList");
		Element eleWorkOrderValidationList=null;
		NodeList nlWorkOrder=null;
		
		// Only the first WOValidationResultList is read. Each WorkOrder in it raises one exception
		// that pairs its WorkOrderNo with the key passed in, and this repeats for every work order
		// key the attribute handler processes.
		if(nlWOValidationRuleList.getLength() > 0)
		{
			eleWorkOrderValidationList = (Element) nlWOValidationRuleList.item(0);
			nlWorkOrder = eleWorkOrderValidationList.getElementsByTagName("WorkOrder");
			if(nlWorkOrder.getLength()>0){
				int numOfWorkOrders = nlWorkOrder.getLength();
				for(int k=0;k<numOfWorkOrders;k++)
				{
					Element eleWorkOrder = (Element)nlWorkOrder.item(k);
					sWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
					debug("Value of sWorkOrderNo: "+sWorkOrderNo);
					raiseModeCapValFailedAlert(aEnvironment,strWorkOrderKey,sWorkOrderNo);
					
				}
			}
		}

		NodeList nlOrderLineList=null;
		// For DMS only lines with ItemGroupCode DS and LineType DL are considered. Otherwise every
		// OrderLine in the input is considered. Only lines of this work order key are applied.
		if(("DMS").equals(strExtnDispatchSystemOwnerInd))
		{
			nlOrderLineList = XPathUtil.getXpathNodeList(docOrderModifyInput, "//Order/OrderLines/OrderLine[@ItemGroupCode='DS' and @LineType='DL']");
		}
		else
		{
			nlOrderLineList = docOrderModifyInput.getElementsByTagName("OrderLine");
		}
		
		int iOrderLineCount = nlOrderLineList.getLength();
		for(int j=0; j < iOrderLineCount; j++)
		{
			Element eleOrderLine = (Element)nlOrderLineList.item(j);
			
			// getWorkOrderKeyForCancel is called again for each line to keep only the lines of
			// this work order. strWorkOrderKey must not be null, which validateAttributeUpdate
			// ensures before calling.
			if(!strWorkOrderKey.equals(new HDWOValidation().getWorkOrderKeyForCancel(aEnvironment, docOrderModifyInput, eleOrderLine)))
				continue;
			Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
			String strExtnVehicleTypeCode = eleOrderLineExtn.getAttribute("ExtnVehicleTypeCode");
			String strLevelOfService = eleOrderLine.getAttribute("LevelOfService");
			String strSCAC = eleOrderLine.getAttribute("SCAC");
			Element elePersonInfoShipTo = XMLUtil.getChildElement(eleOrderLine, "PersonInfoShipTo"); 
			
			//WO input for modification
			Document docInModifyWO = XMLUtil.createDocument("WorkOrder");
			Element eleInModifyWO = docInModifyWO.getDocumentElement();
			eleInModifyWO.setAttribute("WorkOrderKey", strWorkOrderKey);
			// OverrideModificationRules Y is sent on every request. Vehicle type, level of service
			// and SCAC are added to the Extn only when the line has a non-empty value, so an empty
			// one is simply not sent.
			eleInModifyWO.setAttribute("OverrideModificationRules", "Y");

			Element eleWOExtn = XMLUtil.createChild(eleInModifyWO, "Extn");
			
			if(null!=strExtnVehicleTypeCode&&strExtnVehicleTypeCode.length()>0)
				eleWOExtn.setAttribute("ExtnVehicleTypeCode", strExtnVehicleTypeCode);
			if(null!=strLevelOfService&&strLevelOfService.length()>0)
				eleWOExtn.setAttribute("ExtnLevelOfService", strLevelOfService);
			if(null!=strSCAC&&strSCAC.length()>0)
				eleWOExtn.setAttribute("ExtnSCAC", strSCAC);
			
			//ship To address update
			if(null!=elePersonInfoShipTo)
			{
				// When the line has a PersonInfoShipTo, it is copied into a PersonInfo element on
				// the work order request.
				Element elePersonInfo = XMLUtil.createChild(eleInModifyWO, "PersonInfo");
				XMLUtil.copyElement(docInModifyWO, elePersonInfoShipTo, elePersonInfo);
			}

			//API call to modify work order
			CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);

			// Each matching line sends its own modifyWorkOrder, number lookup, DMS call and
			// validate request. Example: three DS DL lines of one work order for a DMS owner
			// outside MULTI give three modifications and three callDMSSystem calls for the same
			// work order.
			String strWorkOrderNo = getWorkOrderNo(aEnvironment, strWorkOrderKey);
			
			//Notify DMS of the updated work order
			if(("DMS").equals(strExtnDispatchSystemOwnerInd)&&!bolIsMultiValidation)
			{
				HDProcessCOMInitiatedSplit dmsCall = new HDProcessCOMInitiatedSplit();
				dmsCall.callDMSSystem(aEnvironment, strWorkOrderNo);
				
			}
			
			//Request validation of the updated work order
			Document docInResource = XMLUtil.createDocument("Promise");		
			// The Promise request asks for validation without a capacity check and carries the
			// work order number, its key and the AttributeUpdate type. It is built every time but
			// posted to HDPostToValidateQ only when PostToValidateQueue is Y, ignoring case.
			Element eleInResource = docInResource.getDocumentElement();
			
			eleInResource.setAttribute("CheckCapacity", "N");
			Element eleInResourceExtn = XMLUtil.createChild(eleInResource, "Extn");
			eleInResourceExtn.setAttribute("ExtnWorkOrderNo", strWorkOrderNo);
			eleInResourceExtn.setAttribute("ExtnValidationType", "AttributeUpdate");
			eleInResourceExtn.setAttribute("WorkOrderKey", strWorkOrderKey);
			
			if(!YFCCommon.isStringVoid(strPostToValidateQueue)&&strPostToValidateQueue.equalsIgnoreCase("Y")){
				CommonUtil.invokeService(aEnvironment, "HDPostToValidateQ", docInResource);
			}
		}
		
		debug("updateWorkOrder method -Ends");
	}

	
	/**
	 * For getting the work order no for the original work order
	 * 
	 * @param aEnvironment
	 * @param strSterlingWOKey
	 * @return
	 * @throws Exception
	 */
	private String getWorkOrderNo(YFSEnvironment aEnvironment,
			String strSterlingWOKey) throws Exception 
			{
		debug("getWorkOrderNo method -Starts");
		Document docInSterlingWO = XMLUtil.createDocument("WorkOrder");
		Element eleInSterlingWO = docInSterlingWO.getDocumentElement();
		eleInSterlingWO.setAttribute("WorkOrderKey", strSterlingWOKey);
		// Looks the work order up by key with the getWorkOrderListForDel template and returns the
		// WorkOrderNo of the first WorkOrder child in the result.
		Document docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInSterlingWO);
		
		Element eleOutWO = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(), "WorkOrder");
		String strWorkOrderNo = eleOutWO.getAttribute("WorkOrderNo");
		debug("getWorkOrderNo method -Ends");
		return strWorkOrderNo;
	}

	/**
	 * Getting all the rule determining elements for the custom work orders
	 * 
	 * @param aEnvironment
	 * @param eleOutWO
	 * @return
	 * @throws Exception
	 */
	private Element setElementForCustomWO(YFSEnvironment aEnvironment,Element eleOutWO) throws Exception 
	{
		// Builds a short WorkOrder summary for a related work order. Number, NodeKey and
		// EnterpriseCode come from recalling that work order. DeliveryDate is set only when an
		// appointment has Extn/@ExtnWorkOrderNo equal to the related number, and Validation is
		// always Pass.
		debug("setElementForCustomWO method -Starts");
		Document docReturnWO = XMLUtil.createDocument("WorkOrder");
		Element eleReturnWO = docReturnWO.getDocumentElement();
		
		String strRelatedWONo = eleOutWO.getAttribute("RelatedWorkOrderNo");
			
		Element eleOutWorkOrder = getWOForRelatedWONo(aEnvironment, strRelatedWONo);
		String strWorkOrderNo = eleOutWorkOrder.getAttribute("WorkOrderNo");
		String strNodeKey = eleOutWorkOrder.getAttribute("NodeKey");
		String strEntCode = eleOutWorkOrder.getAttribute("EnterpriseCode");
			
		String strApptStartDate = null;
		Element eleAppt = (Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWorkOrder), 
				"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment[Extn/@ExtnWorkOrderNo='"+strRelatedWONo+"']");
		if(null!= eleAppt)
			strApptStartDate = eleAppt.getAttribute("PromisedApptStartDate");
		
		eleReturnWO.setAttribute("WorkOrderNo",strWorkOrderNo);
		eleReturnWO.setAttribute("NodeKey",strNodeKey);
		eleReturnWO.setAttribute("EnterpriseCode", strEntCode);
		if(null!=strApptStartDate)
			eleReturnWO.setAttribute("DeliveryDate", strApptStartDate);
		eleReturnWO.setAttribute("Validation", "Pass");
		debug("setElementForCustomWO method -Ends");
		return eleReturnWO; 
	}
	
	/**
	 * To get Work order detail with the related Work orderNo
	 * for getting all the necessary attributes.
	 * 
	 * @param aEnvironment
	 * @param strRelatedWONo
	 * @return
	 * @throws Exception
	 */
	private Element getWOForRelatedWONo(YFSEnvironment aEnvironment,String strRelatedWONo) throws Exception 
	{
		debug("getWOForRelatedWONo method -Starts");
		Document docIn = XMLUtil.createDocument("WorkOrder");
		Element eleIn = docIn.getDocumentElement();
		eleIn.setAttribute("WorkOrderNo", strRelatedWONo);
		// Recalls the work order through HDWorkOrderRecall and returns the root element of the
		// recall output.
		HDWorkOrderRecall recall = new HDWorkOrderRecall();
		Element eleRecall = recall.recallWO(aEnvironment, docIn).getDocumentElement();

		debug("getWOForRelatedWONo method -Ends");
		return eleRecall;
	}

	/**
	 * Getting all the rule determining elements for the Sterling work order
	 * 
	 * @param eleOutWorkOrder
	 * @return
	 * @throws Exception
	 */
	private Element setElementForSterlingWO(Element eleOutWorkOrder) throws Exception 
	{
		// Builds the same summary as setElementForCustomWO, but reads it directly from the given
		// Sterling work order and takes DeliveryDate from its first WorkOrderAppointment; no
		// service is called.
		debug("setElementForSterlingWO method -Starts");
		Document docReturnWO = XMLUtil.createDocument("WorkOrder");	
		Element eleReturnWO = docReturnWO.getDocumentElement();
		
		String strWorkOrderNo = eleOutWorkOrder.getAttribute("WorkOrderNo");
		String strNodeKey = eleOutWorkOrder.getAttribute("NodeKey");
		String strEntCode = eleOutWorkOrder.getAttribute("EnterpriseCode");
			
		String strApptStartDate = null;
		Element eleAppt = (Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWorkOrder), "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment");
		if(null!= eleAppt)
			strApptStartDate = eleAppt.getAttribute("PromisedApptStartDate");
		
		eleReturnWO.setAttribute("WorkOrderNo",strWorkOrderNo);
		eleReturnWO.setAttribute("NodeKey",strNodeKey);
		eleReturnWO.setAttribute("EnterpriseCode", strEntCode);
		if(null!=strApptStartDate)
			eleReturnWO.setAttribute("DeliveryDate", strApptStartDate);
		eleReturnWO.setAttribute("Validation", "Pass");
		debug("setElementForSterlingWO method -Ends");
		return eleReturnWO; 
	}

	/**
	 * Adds the new order lines (lines without OrderLineKey) to the existing work order
	 * and schedules the newly added lines.
	 * 
	 * @param aEnvironment
	 * @param docOrderModifyInput
	 * @return
	 * @throws Exception
	 */
	private Document AddLine(YFSEnvironment aEnvironment,Document docOrderModifyInput,String strExtnDispatchSystemOwnerInd,boolean bolIsMultiValidation) throws Exception
	{	
		debug("AddLine method -Starts");
		//PostToValidateQueue decides whether the validation request is posted to the queue
		String strPostToValidateQueue=null;
		// PostToValidateQueue is read here as in the attribute update; if props or the property is
		// missing, the AddLine validation requests below are built but never posted.
		if(!YFCCommon.isVoid(props))
		{
			strPostToValidateQueue=props.getProperty("PostToValidateQueue");
		}
		
		Document clonedOrderModifyInput = (Document) docOrderModifyInput.cloneNode(true);
		
		//remove the existing lines so only the new lines remain
		Element eleOrderLinesInput = (Element) XPathUtil.getXpathNode(clonedOrderModifyInput, "//Order/OrderLines");
		// Lines with a non-empty OrderLineKey already exist, so they are removed from the clone.
		// The original input keeps them, which addLinesToWO and addLinesToCustomWO below rely on.
		NodeList nlExisitngOrderLineList = XPathUtil.getNodeList(clonedOrderModifyInput, "//Order/OrderLines/OrderLine[string-length(@OrderLineKey)>0]");
		int exisitngOrderLineCount= nlExisitngOrderLineList.getLength();
		for(int i=0;i<exisitngOrderLineCount;i++)
		{
			Element eleOrderDSLine = (Element) nlExisitngOrderLineList.item(i);
			
			if(eleOrderDSLine != null)
				
				XMLUtil.removeChild(eleOrderLinesInput, eleOrderDSLine);
								
		}
		
		// The list is taken after the removal, so it holds only the new lines. The index here
		// counts new lines only, unlike the index that addLinesToCustomWO uses for its line
		// numbers.
		NodeList nlOrderLineList = clonedOrderModifyInput.getDocumentElement().getElementsByTagName("OrderLine");
		boolean bolLinesAdded=false;
		int iOrderLineCount = nlOrderLineList.getLength();
		for(int i=0;i<iOrderLineCount;i++)
		{
			Element eleOrderLine = (Element)nlOrderLineList.item(i);
			String strOrderLineKey = eleOrderLine.getAttribute("OrderLineKey");
			String strShipNode=eleOrderLine.getAttribute("ShipNode");
			String strQty = eleOrderLine.getAttribute("OrderedQty");
			if(null==strOrderLineKey||strOrderLineKey.length()==0)
			{
				
				
					Element eleOrderLineExtn =XMLUtil.getChildElement(eleOrderLine, "Extn");
					String strExtnHostOrderLineReference=eleOrderLineExtn.getAttribute("ExtnHostOrderLineReference");
					// A work order number given in the line's ExtnWorkOrderNo is used first;
					// otherwise getWorkOrderNoForAddLine finds one through the associated service
					// line. A line for which neither yields a number is skipped entirely: no work
					// order change, no scheduling and no validate request.
					String strWorkOrderNo=eleOrderLineExtn.getAttribute("ExtnWorkOrderNo");
					if(null==strWorkOrderNo||strWorkOrderNo.length()==0){
						//get the work order no from service order line		
						strWorkOrderNo = getWorkOrderNoForAddLine(aEnvironment,strExtnHostOrderLineReference,strShipNode,docOrderModifyInput);
					}
					if(null!=strWorkOrderNo&&strWorkOrderNo.length()>0)
					{
						Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
						Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
						eleInGetCustomWOList.setAttribute("RelatedWorkOrderNo",strWorkOrderNo);
				
						Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
						Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
						// A non-empty HDGetCustomWOList result means the number belongs to a
						// related work order. Its SterlingWOKey and NodeKey are used, and the
						// list's first delivery line supplies OrderHeaderKey and ServiceLineNo;
						// both stay null when the list has no delivery line.
						if(null != eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes())
						{
							Element eleOutGetCustomWO = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
							String strSterlingWOKey = eleOutGetCustomWO.getAttribute("SterlingWOKey");
							String strWOShipNode = eleOutGetCustomWO.getAttribute("NodeKey");
							
							
							Element eleProdDel = (Element)XPathUtil.getXpathNode(docOutGetCustomWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel");
							
							String strOrderHeaderKey=null;
							String strServiceLineNo=null;
							if(null!=eleProdDel)
							{
								strOrderHeaderKey = eleProdDel.getAttribute("OrderHeaderKey");
								strServiceLineNo  = eleProdDel.getAttribute("ServiceLineNo");
							}
							
						//Get SO
						Document docInSo = XMLUtil.createDocument("Order");
						Element eleInSo = docInSo.getDocumentElement();
						eleInSo.setAttribute("OrderHeaderKey", strOrderHeaderKey);
						Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment,
								"global/template/api/PO_Update_GetOrderList.xml", "getOrderList", docInSo);
						// The new line's OrderLineKey is looked up on the sales order by host
						// order line reference. If the sales order has no such line, the key is
						// empty and the scheduling call below is skipped.
						strOrderLineKey = XPathUtil.getString(docOutGetOrderList,
																"//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+strExtnHostOrderLineReference+"']/@OrderLineKey");
							
							
						
						
						HDWOValidation addWOLines = new HDWOValidation();
						// addLinesToWO and addLinesToCustomWO get the whole input and add every
						// line without an OrderLineKey themselves. So they run once, on the first
						// new line whose work order number is found, not once per new line.
						if(!bolLinesAdded)
						{
							bolLinesAdded=true;
							addWOLines.addLinesToWO(aEnvironment, docOrderModifyInput,docOutGetOrderList,strSterlingWOKey,strExtnDispatchSystemOwnerInd);
							addLinesToCustomWO(aEnvironment, docOrderModifyInput,docOutGetOrderList,docOutGetCustomWOList,strWorkOrderNo,strSterlingWOKey, strOrderHeaderKey,strServiceLineNo,strExtnDispatchSystemOwnerInd);
							if(("DMS").equals(strExtnDispatchSystemOwnerInd))
							{
								if(!bolIsMultiValidation)
								{
									HDProcessCOMInitiatedSplit dmsCall = new HDProcessCOMInitiatedSplit();
									dmsCall.callDMSSystem(aEnvironment,strWorkOrderNo);
					 			}
							}				
							else
							{
								// For non-DMS owners, TRACS approval is always requested here with
								// the related list fetched above. addLinesToCustomWO also requests
								// it for status 1100.450 or 1100.500, so a work order in those
								// statuses gets two requests.
								CommonUtil.invokeService(aEnvironment, "HDRequestTracsForApproval", docOutGetCustomWOList);
							}
							
						}
													
							/*-----------------------------------------------------------------------
							 * Call to Schedule Order Lines for Newly Added Line
							 -----------------------------------------------------------------------*/
							YFCDocument scheduleOrderLinesInDoc = formScheduleOrderLinesInput("HDUS",strOrderHeaderKey);
							YFCElement scheduleOrderLinesInEle = scheduleOrderLinesInDoc.getDocumentElement();
							YFCElement promiseLinesEle = 	scheduleOrderLinesInEle.getChildElement("PromiseLines");
							// Each new line on a related work order is scheduled and released on
							// that work order's node for its OrderedQty, with ShipDate set to now,
							// under enterprise HDUS. New lines resolved to a Sterling work order
							// without related work orders are not scheduled here.
							YFCElement promiseLineEle = promiseLinesEle.createChild("PromiseLine");
							promiseLineEle.setAttribute("ShipNode",strWOShipNode);
							promiseLineEle.setAttribute("Quantity", strQty);
							promiseLineEle.setAttribute("ShipDate", new YFCDate().getYTimestamp());
							promiseLineEle.setAttribute("OrderLineKey", strOrderLineKey);
							
							if(scheduleOrderLinesInDoc.hasChildNodes() &&!YFCCommon.isStringVoid(strOrderLineKey)){
					    			debug("scheduleOrderLines inDoc : "+scheduleOrderLinesInDoc);
					    			CommonUtil.invokeAPI(aEnvironment, "scheduleOrderLines", scheduleOrderLinesInDoc.getDocument());
									
							}
														
					}
					else
					{
						//get the Sterling work order
						Document docIngetWOList = XMLUtil.createDocument("WorkOrder");
						// With no related work order, the number names a Sterling work order. That
						// work order must be found, because its Status, its key and its Order's
						// OrderHeaderKey are read directly from the getWorkOrderList result.
						Element eleIngetWOList = docIngetWOList.getDocumentElement();
						eleIngetWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
						Document docOutWOList=CommonUtil.invokeAPI(aEnvironment,"global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docIngetWOList);
						Element eleOutWorkOrder =XMLUtil.getChildElement(docOutWOList.getDocumentElement(), "WorkOrder");
						String strOrderHeaderKey = XMLUtil.getChildElement(eleOutWorkOrder, "Order").getAttribute("OrderHeaderKey");
					
						//Get SO	
						Document docInSo = XMLUtil.createDocument("Order");
						Element eleInSo = docInSo.getDocumentElement();
						eleInSo.setAttribute("OrderHeaderKey", strOrderHeaderKey);
						Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment,
								"global/template/api/PO_Update_GetOrderList.xml", "getOrderList", docInSo);
						
						String strWorkOrderKey = eleOutWorkOrder.getAttribute("WorkOrderKey");
						// Status is read before the lines are added. The TRACS check below uses
						// this earlier value, but sends a freshly fetched work order list.
						String strStatus=eleOutWorkOrder.getAttribute("Status");
						HDWOValidation addWOLines = new HDWOValidation();
						if(!bolLinesAdded)
						{
							bolLinesAdded=true;
							
							addWOLines.addLinesToWO(aEnvironment, docOrderModifyInput,docOutGetOrderList,strWorkOrderKey,strExtnDispatchSystemOwnerInd);
							if(("DMS").equals(strExtnDispatchSystemOwnerInd)&&!bolIsMultiValidation)
							{
								HDProcessCOMInitiatedSplit dmsCall = new HDProcessCOMInitiatedSplit();
								dmsCall.callDMSSystem(aEnvironment, strWorkOrderNo);
							}
						}
							
						
						/*-----------------------------------------------------------------------
						 * Request TRACS approval for work orders in status 1100.450 or 1100.500
						 -----------------------------------------------------------------------*/					

						if(!("DMS").equals(strExtnDispatchSystemOwnerInd))
						{
							// Only non-DMS owners request TRACS approval here, and only for these
							// two statuses. The list is fetched again so that it reflects the
							// state after the lines were added.
							if(null!=strStatus&&(strStatus.equals("1100.450")||strStatus.equals("1100.500"))){
								docOutWOList=CommonUtil.invokeAPI(aEnvironment,"global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docIngetWOList);
								CommonUtil.invokeService(aEnvironment, "HDRequestTracsForApproval", docOutWOList);
							}
						}
						
					}
					// One AddLine validation request is made for each handled new line, carrying
					// the resolved work order number. It is posted only when PostToValidateQueue
					// is Y, ignoring case.
					Document docInResource = XMLUtil.createDocument("Promise");
					Element eleInResource = docInResource.getDocumentElement();
					eleInResource.setAttribute("CheckCapacity", "N");	
					Element eleInResourceExtn = XMLUtil.createChild(eleInResource, "Extn");
					eleInResourceExtn.setAttribute("ExtnWorkOrderNo", strWorkOrderNo);
					eleInResourceExtn.setAttribute("ExtnValidationType", "AddLine");
					
					
					if(!YFCCommon.isStringVoid(strPostToValidateQueue)&&strPostToValidateQueue.equalsIgnoreCase("Y")){
						CommonUtil.invokeService(aEnvironment, "HDPostToValidateQ", docInResource);
					}
				}
						
			}
		
	
		}
		debug("AddLine method -Ends");
		return docOrderModifyInput;
	
	}
	
	
	private YFCDocument formScheduleOrderLinesInput(String aOrgCode, String aOrderHeaderKey) throws Exception {
		// Builds the scheduleOrderLines Promise root for one order with CheckInventory N,
		// IgnoreReleaseDate Y and ScheduleAndRelease Y, plus an empty PromiseLines for AddLine to
		// fill. The timer calls are not guarded by mIsDebugEnabled.
		mLogger.beginTimer("formScheduleOrderLinesInput - Start");
		
    	YFCDocument scheduleOrderLinesInDoc = YFCDocument.createDocument("Promise");
    	YFCElement scheduleOrderLinesInEle = scheduleOrderLinesInDoc.getDocumentElement();
    	
    	scheduleOrderLinesInEle.setAttribute("CheckInventory", "N");
    	scheduleOrderLinesInEle.setAttribute("EnterpriseCode", aOrgCode);
    	scheduleOrderLinesInEle.setAttribute("IgnoreReleaseDate", "Y");
    	scheduleOrderLinesInEle.setAttribute("ScheduleAndRelease", "Y");
    	scheduleOrderLinesInEle.setAttribute("OrderHeaderKey", aOrderHeaderKey);
    	scheduleOrderLinesInEle.createChild("PromiseLines");
    	
    	mLogger.endTimer("formScheduleOrderLinesInput - End");
    	return scheduleOrderLinesInDoc;
		}


	/**
	 * Finds an open work order number for a new product line through the work order
	 * of its associated service line, preferring work orders on the given ship node.
	 * 
	 * @param aEnvironment
	 * @param strExtnHostOrderLineReference
	 * @param strShipNode
	 * @param docOrderModifyInput
	 * @return
	 * @throws Exception
	 */
	public String getWorkOrderNoForAddLine(YFSEnvironment aEnvironment,String strExtnHostOrderLineReference,String strShipNode,Document docOrderModifyInput)throws Exception
	{
		debug("getWorkOrderNoForAddLine method -Starts");
		String strWorkOrderNo=null;
		String strWorkOrderKey=null;
		String strWorkOrderNoOut=null;
		
		
		// The new product line is linked to its service line through the ProductServiceAssoc whose
		// ProductLine has the same host order line reference, then to the input OrderLine with
		// that service line's TransactionalLineId. The search continues only if that service line
		// already has an OrderLineKey; otherwise null is returned.
		Element ProductServiceAssoc = (Element) XPathUtil.getXpathNode(docOrderModifyInput,
				"//Order/ProductServiceAssocs/ProductServiceAssoc[ProductLine/Extn/@ExtnHostOrderLineReference='"+strExtnHostOrderLineReference+"']");

		Element eleServiceLine = XMLUtil.getChildElement(ProductServiceAssoc, "ServiceLine");
		if(null!=eleServiceLine)
		{
			String strExtnServiceLineTranLineId = eleServiceLine.getAttribute("TransactionalLineId");
				
			Element eleServiceOrderLine = (Element) XPathUtil.getXpathNode(docOrderModifyInput, "//Order/OrderLines/OrderLine[@TransactionalLineId='"+strExtnServiceLineTranLineId+"']");
			String strOrderLineKey=null;
			 if(!YFCCommon.isVoid(eleServiceOrderLine))
			 strOrderLineKey = eleServiceOrderLine.getAttribute("OrderLineKey");
			if(null!=strOrderLineKey&&strOrderLineKey.length()>0)
			{
				
				Document docInGetOrderLineList = XMLUtil.createDocument("OrderLine");
				Element eleInGetOrderLineList = docInGetOrderLineList.getDocumentElement();
				eleInGetOrderLineList.setAttribute("OrderLineKey",strOrderLineKey);
				Document docOutGetOrderLineList = CommonUtil.invokeAPI(aEnvironment,
						"/global/template/api/getOrderLineListForDelivery.xml", "getOrderLineList", docInGetOrderLineList);
				Element eleOutGetOrderLineList = docOutGetOrderLineList.getDocumentElement();
				Element eleOutOrderLine = XMLUtil.getChildElement(eleOutGetOrderLineList, "OrderLine");
				
				Element eleOutOrderLineWorkOrders = XMLUtil.getChildElement(eleOutOrderLine, "WorkOrders");
				if(null != eleOutOrderLineWorkOrders && eleOutOrderLineWorkOrders.hasChildNodes())
				{
					// The service order line is fetched with getOrderLineList, and its first
					// WorkOrder supplies the number and key the search starts from.
					Element eleOutOrderLineWorkOrder = XMLUtil.getChildElement(eleOutOrderLineWorkOrders, "WorkOrder");
					strWorkOrderNo = eleOutOrderLineWorkOrder.getAttribute("WorkOrderNo");
					strWorkOrderKey=	eleOutOrderLineWorkOrder.getAttribute("WorkOrderKey");
					
					Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
					Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
					eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);
					Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
					// When related work orders exist, the list is queried again with the same
					// request document, now restricted to the line's ship node and to statuses
					// other than 1600 through StatusQryType NE. If the restricted result is empty,
					// the unrestricted list is used instead.
					if(docOutGetCustomWOList.getDocumentElement().hasChildNodes())
					{
						/*--------------------------------------------------------------------------------------------------------------
						 * Filter the WOs on Ship Node and open status; the last open WO is picked.
						 * Without a match the unfiltered list is used.
						 --------------------------------------------------------------------------------------------------------------*/
						eleInGetCustomWOList.setAttribute("NodeKey", strShipNode);
						eleInGetCustomWOList.setAttribute("Status", "1600");
						eleInGetCustomWOList.setAttribute("StatusQryType", "NE");
						Document docOutGetCustomWOListWithNodeKey =  CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
						if(docOutGetCustomWOListWithNodeKey.getDocumentElement().hasChildNodes())
						{
							docOutGetCustomWOList=docOutGetCustomWOListWithNodeKey;
						}
						NodeList nlHDRelatedWOLoist = docOutGetCustomWOList.getDocumentElement().getElementsByTagName("HDRelatedWorkOrder");
						int iWOCount  = nlHDRelatedWOLoist.getLength();
						// There is no break, so the last related work order whose status passes
						// statusLessThan against 1100.600 wins. Example: if the first and third
						// entries pass and the second does not, the third entry's number is
						// returned.
						for(int i=0; i<iWOCount;i++)
						{
							Element eleHDRelatedWO = (Element)nlHDRelatedWOLoist.item(i);
							String strStatus=eleHDRelatedWO.getAttribute("Status");
							if(CommonUtil.statusLessThan(strStatus, "1100.600"))										
								strWorkOrderNoOut=eleHDRelatedWO.getAttribute("RelatedWorkOrderNo");									
						}
					}
					else
					{
						// Without related work orders, the Sterling work order itself is returned
						// when its status passes the same check. Otherwise the result stays null
						// and AddLine skips the line.
						Document docInGetWOList = XMLUtil.createDocument("WorkOrder");
						Element eleInGetWOList = docInGetWOList.getDocumentElement();
						eleInGetWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
						Document docOutWOList=CommonUtil.invokeAPI(aEnvironment,"global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInGetWOList);
						
						Element eleOutWOList = docOutWOList.getDocumentElement();
						if(eleOutWOList.hasChildNodes())
						{
							Element eleOutWO=XMLUtil.getChildElement(eleOutWOList, "WorkOrder");
							String strStatus=eleOutWO.getAttribute("Status");
							if(CommonUtil.statusLessThan(strStatus, "1100.600"))
								strWorkOrderNoOut=strWorkOrderNo;
						}
					}
					
				}
			}
		}
		debug("getWorkOrderNoForAddLine method -Ends");
		return strWorkOrderNoOut;

	}
	
	/**
	 * Add Line: The line qty will be added to single custom wO
	 * This will not add lines to more than 1 WO
	 * @param aEnvironment
	 * @param docOrderModifyInput
	 * @param docOutGetOrderList
	 * @param docOutGetCustomWOList
	 * @param strWorkOrderNo
	 * @param strSterlingWorkOrderKey
	 * @param strOrderHeaderKey
	 * @param strServiceLineNo
	 * @param strExtnDispatchSystemOwnerInd
	 * @throws Exception
	 */	
	public void addLinesToCustomWO(YFSEnvironment aEnvironment,Document docOrderModifyInput, Document docOutGetOrderList,
			Document docOutGetCustomWOList,String strWorkOrderNo,String strSterlingWorkOrderKey,String strOrderHeaderKey,String strServiceLineNo,String strExtnDispatchSystemOwnerInd)throws Exception 
	{
		debug("addLinesToCustomWO method -Starts");
		HDWOValidation recall = new HDWOValidation();
		// Recalls the related work order to get its key and Status. The Status decides, after the
		// modification, whether TRACS approval is requested.
		Element eleOutWorkOrder = recall.getWOForRelatedWONo(aEnvironment, strWorkOrderNo);
			//Getting Related Work Order key
		String strRelatedWOKey = eleOutWorkOrder.getAttribute("WorkOrderKey");
		String strStatus=eleOutWorkOrder.getAttribute("Status");

		Document docInModifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWorkOrder = docInModifyWorkOrder.getDocumentElement();
		// One modifyWorkOrder on the Sterling work order nests a single related work order. Every
		// new line therefore goes to this one related work order, whichever work order its own
		// lookup in AddLine found.
		eleInModifyWorkOrder.setAttribute("WorkOrderKey", strSterlingWorkOrderKey);
		eleInModifyWorkOrder.setAttribute("IsMultiApptRequired", "Y");
		eleInModifyWorkOrder.setAttribute("OverrideModificationRules", "Y");
		Element eleInSplitExtn = XMLUtil.createChild(eleInModifyWorkOrder, "Extn");
		Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInSplitExtn, "HDRelatedWorkOrderList");
		
		Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
		eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", strRelatedWOKey);
		Element eleInProdDelList = XMLUtil.createChild(eleHDRelatedWorkOrder, "HDRelatedWoProdDelList");
		
		// Every OrderLine of the full input is scanned, and each one without an OrderLineKey
		// becomes a delivery line. Its sales order line must exist in docOutGetOrderList, because
		// its OrderLineKey and OrderedQty are read from there.
		NodeList nlOrderLineList = docOrderModifyInput.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();
		for(int i=0; i<iOrderLineCount; i++)
		{
			Element eleOrderLine = (Element)nlOrderLineList.item(i);
			
			Element eleOrderLineExtn =XMLUtil.getChildElement(eleOrderLine, "Extn");
			String strExtnHostOrderLineRef  = eleOrderLineExtn.getAttribute("ExtnHostOrderLineReference");
			String strOrderLineKey=eleOrderLine.getAttribute("OrderLineKey");
			if(null==strOrderLineKey||strOrderLineKey.length()==0)
			{			
					Element eleInProdDel = XMLUtil.createChild(eleInProdDelList, "HDRelatedWoProdDel");
					Element eleOutSOLine = (Element)XPathUtil.getXpathNode(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+strExtnHostOrderLineRef+"']");
					
					
					String strSalesLineKey = eleOutSOLine.getAttribute("OrderLineKey");
					String strSKUCode = eleOrderLineExtn.getAttribute("ExtnSKUCode");
					String strQtyRequired = eleOutSOLine.getAttribute("OrderedQty");
					
					HDDeliveryMerge getLineNo = new HDDeliveryMerge();
					String strLineNo = getLineNo.getLineNo(docOutGetCustomWOList.getDocumentElement());

					eleInProdDel.setAttribute("OrderLineKey", strSalesLineKey);
					eleInProdDel.setAttribute("SKUCode", strSKUCode);
					eleInProdDel.setAttribute("OrderHeaderKey", strOrderHeaderKey);
					eleInProdDel.setAttribute("QuantityRequired", strQtyRequired);
					// LineNo is the base from getLineNo plus the line's index in the full input
					// list, existing lines included, so the numbers can have gaps. Example: a base
					// of 3 with new lines at indexes 2 and 4 gives 5 and 7. getLineNo must return
					// an integer string, or parseInt throws NumberFormatException.
					eleInProdDel.setAttribute("LineNo", String.valueOf(Integer.parseInt(strLineNo)+i));
					eleInProdDel.setAttribute("ServiceLineNo", strServiceLineNo);
					eleInProdDel.setAttribute("HostOrderLineReference", strExtnHostOrderLineRef);
			}
		}
		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWorkOrder);
		//Request TRACS approval for non-DMS work orders in status 1100.450 or 1100.500
		if(null != strStatus&&(strStatus.equals("1100.450")||strStatus.equals("1100.500"))){
			Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
			eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);
			// The list is fetched by RelatedWorkOrderNo after the modification, so it reflects the
			// new state. For a DMS owner the fetch still happens, but nothing is sent.
			docOutGetCustomWOList =CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList",docInGetCustomWOList);
			if(!("DMS").equals(strExtnDispatchSystemOwnerInd))
			{
				CommonUtil.invokeService(aEnvironment, "HDRequestTracsForApproval", docOutGetCustomWOList);
			}
		}
		
		debug("addLinesToCustomWO method -Ends");
	}


	/**
	 * All logging in this class passes through here, so it follows the flag read at class load.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}	
	
	/*
	 * Raises an inbox exception for a work order whose mode cap validation has failed
	 */
	private void raiseModeCapValFailedAlert(YFSEnvironment env, String aWorkOrderKey, String aWorkOrderNo)
			  throws Exception
			{
			    debug("Input to method raiseModeCapValFailedAlert - Work Order No. :" + aWorkOrderNo);
			    // Raises one active inbox exception of type MODE_CAP_VALIDATION_FAILED for the
			    // given work order number and key through the HDCreateException service. QueueId,
			    // OrderHeaderKey and FollowupDate are sent as empty strings.
			    YFCDocument createExceptionInputDoc = YFCDocument.createDocument("Inbox");
			    YFCElement createExceptionInputEle = createExceptionInputDoc.getDocumentElement();
			    createExceptionInputEle.setAttribute("ActiveFlag", "Y");
			    createExceptionInputEle.setAttribute("QueueId", "");
			    createExceptionInputEle.setAttribute("DetailDescription","Exception while validating Mode Cap reservation");
			    createExceptionInputEle.setAttribute("ExceptionType", "MODE_CAP_VALIDATION_FAILED");
			    createExceptionInputEle.setAttribute("WorkOrderNo", aWorkOrderNo);
			    createExceptionInputEle.setAttribute("WorkOrderKey", aWorkOrderKey);
			    createExceptionInputEle.setAttribute("OrderHeaderKey", "");
			    createExceptionInputEle.setAttribute("FollowupDate", "");

			    debug("createException inDoc : " + createExceptionInputDoc);
			    CommonUtil.invokeService(env, "HDCreateException", createExceptionInputDoc.getDocument());
			}
}
