/*
 * Turns an order input document into return work orders. It reads product/service pairs from
 * ProductServiceAssoc elements and builds one createWorkOrder entry per distinct service line
 * inside a single MultiApi document, then creates them all in one multiApi call. Product lines
 * that share a service line become extra product deliveries on the same work order. Holds and
 * appointments are stamped before creation; non-DMS appointment windows come from the DS_SLOT
 * service slot group and are shifted from the ship node's locale time zone to the system one.
 * After creation, a second multiApi changes the status of DS work orders that have appointments or
 * a DMS owner, and each work order in that output is passed to the HDPostReturnWOSchedule service.
 */
package com.lanladex.sterling.returnworkorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDResolveInputAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.ibm.icu.util.TimeZone;
import com.sterlingcommerce.tools.datavalidator.XmlUtils;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfc.util.YFCLocale;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDCreateReturnWorkOrderAPI extends HDBaseCustomAPI{
		
	/**
	 * Log output goes under the category of HDResolveInputAPI, so debug messages from this class
	 * follow that class's logging setting.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDResolveInputAPI.class);
	/**
	 * Read once when the class loads, so a later change of log level does not affect debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	boolean putonWorkOrderHold = false;

	/**
	 * Builds and creates the work orders, then queues status changes and post-schedule service
	 * calls. It returns the raw multiApi output of the creation call, not the status-change
	 * output. A failure in either multiApi call or in HDPostReturnWOSchedule propagates to the
	 * caller.
	 */
	public Document createReturnWorkOrder(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {
		debug("Input to HDCreateReturnWorkOrderAPI\t : "
				+ XMLUtil.getXMLString(aInputDoc));
		debug("createReturnWorkOrder method starts");

		// The appointment window comes from a DL line. It stays null when no DL line exists, which
		// leads to the DMS hold instead of a DMS appointment.
		String promisedApptStartDate = null;
		String promisedApptEndDate = null;
		
		//input for Create Return Work Order
		
		YFCDocument yfcInDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement inEle = yfcInDoc.getDocumentElement();
		
		//Getting the required values - Extn, ProductServiceAssoc/ServiceLine/OrderLineKey
		YFCNodeList<YFCElement> orderlinesElementsNodeList = yfcInDoc.getElementsByTagName("OrderLine");
		// Creating MultiAPI Doc
		YFCDocument multiAPIDoc = YFCDocument.createDocument("MultiApi");
		// Ensures the work orders are built only once
		int iCounter = 0;
		// Counts OrderLine elements anywhere in the document. It only gates the build loop below,
		// so zero lines means no work order is built and an empty MultiApi is sent.
		int count = orderlinesElementsNodeList.getLength();

		// LineType check - DL
		NodeList orderLineNodeList = XPathUtil.getXpathNodeList(aInputDoc,
				"Order/OrderLines/OrderLine");
		// When several lines have LineType DL (case ignored), each overwrites the dates. The last
		// DL line in document order therefore supplies the window used for every DMS work order.
		for (int cnt = 0; cnt < orderLineNodeList.getLength(); cnt++) {
			Element orderline = (Element) orderLineNodeList.item(cnt);
			String lineType = orderline.getAttribute("LineType");
			if (lineType != null && lineType.equalsIgnoreCase("DL")) {
				promisedApptStartDate = orderline
						.getAttribute("PromisedApptStartDate");
				promisedApptEndDate = orderline
						.getAttribute("PromisedApptEndDate");
			}
		}
		// The flag is set when any work order gets the missing requested ship date hold. The
		// counter tracks how many such alerts are still to be raised after creation.
		boolean boolNoRequestedShipDate = false;
		int intNoRequestedShipDate = 0;

		//Create Return WorkOrder with service line Information
		//  Loop to support multiple service lines on same Work Order

		for (int i = 0; i < count; i++) {

			// iCounter becomes 1 on the first pass, so the whole work-order build runs once no
			// matter how many OrderLine elements exist.
			if (iCounter == 0) {

				//parsing original input for the fields like Extn, ProductServiceAssoc/ServiceLine/OrderLineKey
				int iProductServiceAssocCount = 0;
				// Each ProductServiceAssoc is expected to carry ProductLine and ServiceLine
				// children whose OrderLineKey values point at lines in this same input.
				YFCNodeList<YFCElement> nlProductServiceAssocList = inEle.getElementsByTagName("ProductServiceAssoc");
				iProductServiceAssocCount = nlProductServiceAssocList.getLength();
				// The order-level Extn element is expected to exist. Its host order reference is
				// copied onto every work order built below.
				String strExtnHostOrderReference = XMLUtil.getChildElement(
						aInputDoc.getDocumentElement(), "Extn").getAttribute(
									"ExtnHostOrderReference");
				iCounter = iCounter + 1;
				for (int k = 0; k < iProductServiceAssocCount; k++) {
				YFCElement eleProdSrvsLine = nlProductServiceAssocList.item(k);
				
				YFCElement inServiceLineele = eleProdSrvsLine.getChildElement("ServiceLine"); 
				String strServiceOrderLineKey = inServiceLineele.getAttribute("OrderLineKey");
				
				YFCElement inProdLineele = eleProdSrvsLine.getChildElement("ProductLine");
				String strProductOrderLineKey = inProdLineele.getAttribute("OrderLineKey");
				
				// Finds the full product OrderLine in the input by its key and copies it into its
				// own document. Its Extn host line reference and SKU are then read for the product
				// delivery.
				YFCElement ProdOrderLineEle = YFCDocument.getDocumentFor(XMLUtil.getDocumentForElement((Element) XPathUtil.getXpathNode(aInputDoc,"//Order/OrderLines/OrderLine[@OrderLineKey='"+strProductOrderLineKey+"']"))).getDocumentElement();
				
				 String strProdExtnHostOrderLineReference = ProdOrderLineEle
                         .getChildElement("Extn").getAttribute("ExtnHostOrderLineReference");
				
				String strProdExtnSKUCOde = ProdOrderLineEle
                                .getChildElement("Extn").getAttribute("ExtnSKUCode");
				
				Element prodServiceLineEle = null;
				
				
				// For every association after the first, searches the MultiApi being built for a
				// work order that already has this service line. The assignment inside the
				// condition keeps the matched OrderLine for the branch. The first association
				// always creates a new work order.
				if (k > 0 && !XMLUtil.isVoid(prodServiceLineEle = (Element) XPathUtil
							.getXpathNode(
									multiAPIDoc.getDocument(),
									"//MultiApi/API/Input/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine[@OrderLineKey='"
											+ strServiceOrderLineKey + "']"))) {
						// Walks up from OrderLine through WorkOrderServiceLine and
						// WorkOrderServiceLines to reach the existing WorkOrder.
						Element workOrderEle = (Element) prodServiceLineEle
								.getParentNode().getParentNode()
								.getParentNode();
						// Adds this product as another WorkOrderProdDelivery, with the same
						// OrderLine and Extn shape the new-work-order branch uses, so one service
						// line can deliver several products.
						Element prodDeliveriesEle = XMLUtil.getChildElement(
								workOrderEle, "WorkOrderProdDeliveries");

						Element prodDeliveryEle = XMLUtil.createChild(
								prodDeliveriesEle, "WorkOrderProdDelivery");
						Element prodOrderLineele = XMLUtil.createChild(
								prodDeliveryEle, "OrderLine");
						Element prodOrderLineeleExtn = XMLUtil.createChild(
								prodDeliveryEle, "Extn");

						prodOrderLineeleExtn.setAttribute("ExtnHostOrderLineReference",
								strProdExtnHostOrderLineReference);
						prodOrderLineeleExtn.setAttribute("ExtnSKUCode",strProdExtnSKUCOde);
						prodOrderLineele.setAttribute("OrderLineKey",strProductOrderLineKey);

						prodDeliveriesEle.appendChild(prodDeliveryEle);

					} else {
						// createWorkOrder call within the MultiApi
				YFCElement apiEle = multiAPIDoc.getDocumentElement()
					.createChild("API");
				 // Each new work order is its own createWorkOrder API entry. Their order in the
				 // MultiApi lets the output loop match the i-th output to the i-th input.
				 apiEle.setAttribute("Name","createWorkOrder");
				YFCElement inputEle = apiEle.createChild("Input");
				YFCElement workOrderEle = inputEle.createChild("WorkOrder");
				YFCElement workOrderExtnEle = workOrderEle.createChild("Extn"); 
				// Every work order built in one call carries the same order-level host reference.
				workOrderExtnEle.setAttribute("ExtnHostOrderReference",strExtnHostOrderReference);
				
				//stamping fields from OrderInput
				String strEnterpriseCode = inEle.getAttribute("EnterpriseCode");
				String strOHKey = yfcInDoc.getDocumentElement().getAttribute("OrderHeaderKey");
				workOrderEle.setAttribute("EnterpriseCode",strEnterpriseCode);
				workOrderEle.setAttribute("OverrideProductsToBeDelivered","Y");
				YFCElement orderele = workOrderEle.createChild("Order");
				orderele.setAttribute("OrderHeaderKey",strOHKey);
				orderele.setAttribute("DocumentType","0003");
				orderele.setAttribute("EnterpriseCode", strEnterpriseCode);
				YFCElement serviceLinesele = workOrderEle.createChild("WorkOrderServiceLines");
				YFCElement serviceLineele = serviceLinesele.createChild("WorkOrderServiceLine");
				YFCElement orderLineele = serviceLineele.createChild("OrderLine");
				orderLineele.setAttribute("OrderLineKey",strServiceOrderLineKey);
				
				// stamping Product Delieveries
				YFCElement prodLinesele = workOrderEle.createChild("WorkOrderProdDeliveries");
				YFCElement prodLineele = prodLinesele.createChild("WorkOrderProdDelivery");
				YFCElement prodOrderLineele = prodLineele.createChild("OrderLine");				
				prodOrderLineele.setAttribute("OrderLineKey",strProductOrderLineKey);
				YFCElement prodOrderLineeleExtn = prodLineele.createChild("Extn"); 
				prodOrderLineeleExtn.setAttribute("ExtnHostOrderLineReference",strProdExtnHostOrderLineReference);
				prodOrderLineeleExtn.setAttribute("ExtnSKUCode",strProdExtnSKUCOde);

				// Reads the service OrderLine from the input by key. The work order's Extn values,
				// the hold checks, the ship node and the appointment all come from this line, not
				// from the product line.
				YFCElement ServiceOrderLineEle = YFCDocument.getDocumentFor(XMLUtil.getDocumentForElement((Element) XPathUtil.getXpathNode(aInputDoc,"//Order/OrderLines/OrderLine[@OrderLineKey='"+strServiceOrderLineKey+"']"))).getDocumentElement();
				YFCElement ServiceOrderLineEleExtn = ServiceOrderLineEle.getChildElement("Extn");
				String strExtnHostOrderLineReference = ServiceOrderLineEleExtn.getAttribute("ExtnHostOrderLineReference");
				

				String strServiceExtnSKUCode = ServiceOrderLineEleExtn.getAttribute("ExtnSKUCode");
				String strExtnVehicleTypeCode = ServiceOrderLineEleExtn.getAttribute("ExtnVehicleTypeCode");
				String strExtnServiceType = ServiceOrderLineEleExtn.getAttribute("ExtnServiceType");
				String strExtnTypeOfSite = ServiceOrderLineEleExtn.getAttribute("ExtnTypeOfSite");
				String strExtnLevelOfService = ServiceOrderLineEle.getAttribute("LevelOfService");
				String strExtnDeliveryPalletQty = ServiceOrderLineEleExtn.getAttribute("ExtnDeliveryPalletQty");
				String strExtnSCAC = ServiceOrderLineEle.getAttribute("SCAC");
				String strExtnDeliverySystem = ServiceOrderLineEleExtn.getAttribute("ExtnDispatchSystemOwnerInd");
				String strExtnSlotType = ServiceOrderLineEleExtn.getAttribute("ExtnDeliveryTimeSlotType");
				String strExtnHasTransfer = ServiceOrderLineEleExtn.getAttribute("ExtnStr2StrMerchTransferFlg");
				String strExtnCapacityReservationID = ServiceOrderLineEleExtn.getAttribute("ExtnDeliveryCapacityReservationID");
    
debug("Checking for DMS Call :::::::::::::::::::");
				// A DMS dispatch owner changes three things below: the Purpose, which date hold
				// applies, and how the appointment is built.
				if("DMS".equals(strExtnDeliverySystem))
				{
debug("if strExtnDeliverySystem = DMS, It will hit the DMS Delivery Pipeline ::::::::");
					//Here we are stamping the value for the purpose as DMSRETURN
					if(!YFCCommon.isVoid(workOrderEle)) {
						workOrderEle.setAttribute("Purpose", "DMSRETURN");
					}
debug("Here we are stamping the value for the purpose as DMS_RETURN ::::::::");
				}
				// Each value is copied only when it is non-null, so an attribute that comes back
				// null is left off the work order Extn rather than set.
				if(null != strExtnVehicleTypeCode)
				{
					workOrderExtnEle.setAttribute("ExtnVehicleTypeCode",strExtnVehicleTypeCode);
				}
				if(null != strExtnServiceType)
				{
					workOrderExtnEle.setAttribute("ExtnServiceType",strExtnServiceType);
				}
				if(null != strExtnTypeOfSite)
				{
					workOrderExtnEle.setAttribute("ExtnTypeOfSite",strExtnTypeOfSite);
				}
				if(null != strExtnLevelOfService)
				{
					workOrderExtnEle.setAttribute("ExtnLevelOfService",strExtnLevelOfService);
				}
				if(null != strExtnSCAC)
				{
					workOrderExtnEle.setAttribute("ExtnSCAC",strExtnSCAC);
				}

				if(null != strExtnDeliveryPalletQty)
				{
					workOrderExtnEle.setAttribute("ExtnDeliveryPalletQty",strExtnDeliveryPalletQty);
				}
				if(null != strExtnSlotType)
				{
					workOrderExtnEle.setAttribute("ExtnDeliveryTimeSlotType",strExtnSlotType);
				}
				if(null != strExtnHasTransfer)
				{
					workOrderExtnEle.setAttribute("ExtnStr2StrMerchTransferFlg",strExtnHasTransfer);
				}
				if(null != strExtnCapacityReservationID)
				{
					workOrderExtnEle.setAttribute("ExtnDeliveryCapacityReservationID",strExtnCapacityReservationID);
				}
				if(null != strExtnDeliverySystem)
				{
					workOrderExtnEle.setAttribute("ExtnDispatchSystemOwnerInd",strExtnDeliverySystem);
				}
				
				
				// The service line's own host line reference and SKU go on the
				// WorkOrderServiceLine Extn, mirroring the Extn on each product delivery.
				YFCElement serviceLineseleExtn = serviceLineele.createChild("Extn");
				serviceLineseleExtn.setAttribute("ExtnHostOrderLineReference",strExtnHostOrderLineReference);
				serviceLineseleExtn.setAttribute("ExtnSKUCode",strServiceExtnSKUCode);
				
				//ShipNode

				String strShipNode = ServiceOrderLineEle.getAttribute("ShipNode");
				//SlotID
				String strSlotID = ServiceOrderLineEle.getChildElement("Extn").getAttribute("ExtnSlotID");
				//ReqShipDate

				String strReqShipDate = ServiceOrderLineEle.getAttribute("ReqShipDate");
				// Work order hold creation
					aEnvironment.setTxnObject("ReqShipDate", strReqShipDate);
					// A DMS line without both promised appointment dates gets DEL_DATE_HOLD. Any
					// other line without a requested ship date gets WORKLIST_HOLD and is counted
					// for the alert pass. A DMS line is not checked for ReqShipDate here.
					if ("DMS".equals(strExtnDeliverySystem)) {
						if (promisedApptStartDate == null
								|| "".equals(promisedApptStartDate)
								|| promisedApptEndDate == null
								|| "".equals(promisedApptEndDate)) {
							YFCElement HoldTypesEle = workOrderEle
									.createChild("WorkOrderHoldTypes");
							YFCElement HoldTypeEle = HoldTypesEle
									.createChild("WorkOrderHoldType");
							HoldTypeEle
									.setAttribute(
											"ReasonText",
											"No PromisedApptStartDate and PromisedApptEndDate on the Service Line");
							HoldTypeEle.setAttribute("HoldType", "DEL_DATE_HOLD");
						}
					} else if (YFCObject.isNull(strReqShipDate)) {
						// Both are read after creation: the flag short-circuits the alert check,
						// and the counter limits how many alerts are raised.
						boolNoRequestedShipDate = true;
						intNoRequestedShipDate++;
						// Create Workorder Hold = Requested Ship Date Not Present
						YFCElement HoldTypesEle = workOrderEle
								.createChild("WorkOrderHoldTypes");
						YFCElement HoldTypeEle = HoldTypesEle
								.createChild("WorkOrderHoldType");
						HoldTypeEle
								.setAttribute("ReasonText",
									"No Requested Ship Date passed for the Work Order");
						HoldTypeEle.setAttribute("HoldType", "WORKLIST_HOLD");
					}
		
					// This check is independent of the two above, so one work order can carry two
					// holds. Each hold builds its own WorkOrderHoldTypes element.
					if (XMLUtil.isVoid(strShipNode)
							&& XMLUtil
									.isVoid(ServiceOrderLineEle
											.getChildElement("PersonInfoShipTo"))) {
						// Falls back to the seller organization so that NodeKey and the slot
						// lookup still get a value, while the hold marks that no ship node was
						// given. A service line with a PersonInfoShipTo but no ShipNode keeps an
						// empty node and gets no hold.
						strShipNode = inEle
								.getAttribute("SellerOrganizationCode");
	
						YFCElement HoldTypesEle = workOrderEle
								.createChild("WorkOrderHoldTypes");
						YFCElement HoldTypeEle = HoldTypesEle
								.createChild("WorkOrderHoldType");
						HoldTypeEle.setAttribute("ReasonText",
								"No ShipNode on the Service Line");
						HoldTypeEle.setAttribute("HoldType", "DEL_DATE_HOLD");
	
					}
							
				// NodeKey is the resolved ship node, which may be the seller fallback from above.
				workOrderEle.setAttribute("NodeKey",strShipNode);

				//Work order appointment Logic
				if ("DMS".equals(strExtnDeliverySystem)) {
					// DMS appointments reuse the DL line window unchanged, with a fixed resource
					// pool. Without both dates no appointment is built, which matches the hold set
					// earlier.
					if (promisedApptStartDate != null && !"".equals(promisedApptStartDate) && promisedApptEndDate != null && !"".equals(promisedApptEndDate)) {
						YFCElement woApptsele = workOrderEle.createChild("WorkOrderAppointments");
						YFCElement woApptele = woApptsele.createChild("WorkOrderAppointment");
						woApptele.setAttribute("PromisedApptStartDate",promisedApptStartDate);
						woApptele.setAttribute("PromisedApptEndDate",promisedApptEndDate);
						woApptele.setAttribute("ResourcePoolId","RP_DS_DMS");
						woApptele.setAttribute("IsAppointmentOverridden","");
					}
				} else if(null != strSlotID && strSlotID.length() > 0  && null != strReqShipDate && strReqShipDate.length() > 0 )
				{
					// Non-DMS appointments need both a slot ID and a requested ship date. The
					// window is computed from the slot's start and end times on that ship date.
					YFCElement woApptsele = workOrderEle.createChild("WorkOrderAppointments");
					YFCElement woApptele = woApptsele.createChild("WorkOrderAppointment");
							
					if(null != strSlotID && strSlotID.length() > 0)
					{
						// Resolve the appointment window from the service slot
						HashMap<String, String> hmApptDates = getSlotDetails(strReqShipDate,strSlotID,strEnterpriseCode,strShipNode, aEnvironment);
						// getSlotDetails throws a YFSException when no slot matches, which aborts
						// the whole call before multiApi runs.
						String strStartDate =  hmApptDates.get("StartDate");
						String strEndDate = hmApptDates.get("EndDate");
						//Appointment logic building and mapping to Work ORder Appointment
						woApptele.setAttribute("PromisedApptStartDate",strStartDate);
						woApptele.setAttribute("PromisedApptEndDate",strEndDate);	
						
						// The pool name is built from the vehicle type; for example,
						// ExtnVehicleTypeCode V2 gives RP_DS_V2. A null vehicle type falls back to
						// RP_DS.
						if(null != strExtnVehicleTypeCode)
						{
							woApptele.setAttribute("ResourcePoolId","RP_DS_"+strExtnVehicleTypeCode);
						}
						else
						{
							woApptele.setAttribute("ResourcePoolId","RP_DS");
						}
						
						YFCElement woAppteleExtn = woApptele.createChild("Extn");
						woAppteleExtn.setAttribute("ExtnSlotID", strSlotID);
					}
					woApptele.setAttribute("IsAppointmentOverridden", "");
				}
				
					}
				}
			}
		}

		// calling multiAPI
		Document outDoc = CommonUtil.invokeAPI(aEnvironment, "multiApi",
				multiAPIDoc.getDocument());

		// Collects status changes for a second multiApi. It is built only after creation because
		// the new WorkOrderKey values are needed.
		Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
		Element eleInMultiAPI = docInMultiAPI.getDocumentElement();

		//get the created Work Order Key from output
		NodeList	nlDelWorkOrderList = XPathUtil
		.getXpathNodeList(outDoc, "//MultiApi/API/Output/WorkOrder");

		int iDelWOCount = nlDelWorkOrderList.getLength();
		// Each created work order gets at most one alert and up to two changeWorkOrderStatus
		// entries in the second MultiApi.
		for (int i = 0; i < iDelWOCount; i++) {

			Element eleWorkOrder = (Element) nlDelWorkOrderList.item(i);
			String strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
			
			// RAISE ALERT - To raise alert if requested
			// ship date is blank on Line
			// The i-th output work order comes from the i-th createWorkOrder input; alert only
			// when that input carried the missing requested ship date hold.
			if (boolNoRequestedShipDate && intNoRequestedShipDate > 0
					&& null != XPathUtil.getXpathNode(multiAPIDoc.getDocument(),
							"//MultiApi/API[" + (i + 1)
									+ "]/Input/WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType[@HoldType='WORKLIST_HOLD']")) {
				// Calling HDRaiseAlertRWO_NoRequestedShipDate service
				try {
					// Alert failures are logged and swallowed, so one failed alert does not stop
					// the remaining work orders from being processed.
					CommonUtil.invokeService(aEnvironment,
							"HDRaiseAlertRWO_NoRequestedShipDate",
							XMLUtil.getDocumentForElement(eleWorkOrder));
				} catch (Exception e) {
					debug("Error in raising HDRaiseAlertRWO_NoRequestedShipDate service\n");
					e.printStackTrace();
				}
				// Once every flagged work order has had its alert, the counter reaches zero and
				// later iterations skip the XPath lookup.
				intNoRequestedShipDate--;
			}

			// Only work orders whose ServiceItemGroupCode is exactly DS get a status change. A
			// missing attribute reads as an empty string, so those work orders are skipped.
			if (eleWorkOrder.getAttribute("ServiceItemGroupCode").equals("DS")) {

				// Schedule work orders that have appointments
				Element eleWOAppts = XMLUtil.getChildElement(eleWorkOrder,
						"WorkOrderAppointments");
				// Scheduling is queued only when the output WorkOrderAppointments has child nodes,
				// meaning an appointment was stamped at creation.
				if (eleWOAppts.hasChildNodes()) {

					Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
					eleAPI.setAttribute("Name", "changeWorkOrderStatus");
				Element eleAPIInput = XMLUtil.createChild(eleAPI, "Input");
				Element eleWOUpdate = XMLUtil.createChild(eleAPIInput,
						"WorkOrder");
				eleWOUpdate.setAttribute("WorkOrderKey", strWorkOrderKey);

				eleWOUpdate.setAttribute("TransactionId","SCHEDUE_WORK_ORDER.7001.ex");
				eleWOUpdate.setAttribute("BaseDropStatus", "1100.400");
			}
			// Reads the dispatch owner back from the created work order's Extn, where it was
			// copied at creation. The match here ignores case, unlike the exact DMS test during
			// the build.
			Element eleExtn = XMLUtil.getChildElement(eleWorkOrder, "Extn");
			String strExtnDeliverySystem = "";
			if(eleExtn != null ){
				strExtnDeliverySystem = eleExtn.getAttribute("ExtnDispatchSystemOwnerInd");

				// A DS work order that is DMS and has an appointment gets both entries, with
				// schedule before submit within the same MultiApi.
				if	(!YFCCommon.isStringVoid(strExtnDeliverySystem) &&	strExtnDeliverySystem.equalsIgnoreCase("DMS")) {
							// DMS work orders are moved to submitted and approved through changeWorkOrderStatus
							Element eleAPIDMS = XMLUtil.createChild(eleInMultiAPI, "API");
							eleAPIDMS.setAttribute("Name", "changeWorkOrderStatus");
							Element eleAPIInputDMS = XMLUtil.createChild(eleAPIDMS, "Input");
							Element eleChangeWorkOrderStatus = XMLUtil.createChild(eleAPIInputDMS,"WorkOrder");
							eleChangeWorkOrderStatus.setAttribute("WorkOrderKey", strWorkOrderKey);
							eleChangeWorkOrderStatus.setAttribute("TransactionId", "SUBMITTED_AND_APPROVED.7001.ex");
							eleChangeWorkOrderStatus.setAttribute("BaseDropStatus", "1100.500.10");
				}
			}
		}
	}

		// Runs even when no status change was queued, in which case the MultiApi has no API
		// children.
		Document outDocStatus = CommonUtil.invokeAPI(aEnvironment, "multiApi",
				docInMultiAPI);
		// Only API entries whose output holds a WorkOrder are picked up, and each is posted on its
		// own.
		NodeList nodeListReturnWOListToQueue	= XPathUtil.getXpathNodeList(outDocStatus,
				"//MultiApi/API/Output/WorkOrder");

		int returnWOListCount = nodeListReturnWOListToQueue.getLength();
		for (int i = 0; i < returnWOListCount; i++) {
			Element eleOutWorkOrder = (Element) nodeListReturnWOListToQueue.item(i);
			// Serialising and reparsing gives each service call a standalone document with the
			// WorkOrder as its root.
			String strElement = XmlUtils.getString(eleOutWorkOrder);
			Document docIn = XMLUtil.getDocument(strElement);
			CommonUtil.invokeService(aEnvironment, "HDPostReturnWOSchedule", docIn);
		}
		debug("createReturnWorkOrder method ends");
		return outDoc;
	}
	
	
	/**
	 * Takes the date part of the requested ship date, adds the slot's start and end times to it,
	 * and formats both ends. It then shifts them from the ship node's locale time zone to the
	 * system time zone and returns them under StartDate and EndDate.
	 */
	private HashMap<String, String> getShipDateForSlot(YFSEnvironment aEnvironment,String reqShipDate,String strShipNode,String starTimeString,String endTimeString) throws NumberFormatException, IllegalArgumentException, Exception {
		
				
				// Calling getOrganizationHieraryEle -NodeUpdate template
		String strReqShipDate = null;
		// Keeps only the part before the first T, so a date-time is cut to its date. An input with
		// no T, or with T at position 0, is used whole.
		int iIndexOfT = reqShipDate.indexOf("T");				
		if(iIndexOfT > 0)
			strReqShipDate = reqShipDate.substring(0,iIndexOfT);
		else	
			strReqShipDate = reqShipDate;
					
		Date reqStartDate = YFCDate.getYFCDate(strReqShipDate);
		Date reqEndDate = YFCDate.getYFCDate(strReqShipDate);
		HashMap<String, String> hm = new HashMap<String, String>();
		
		// Slot times must be colon-separated hours, minutes and seconds. Fewer than three parts
		// makes the index access below fail, and a non-numeric part throws NumberFormatException.
		String[] hhmmssStartTokens = starTimeString.split( ":" );
		String[] hhmmssEndTokens = endTimeString.split( ":" );

		
		// Adds hours, then minutes, then seconds to the parsed date; for example, a start time of
		// 08:30:00 adds 8 hours, 30 minutes and 0 seconds.
		reqStartDate = CommonUtil.addToDate(reqStartDate,Calendar.HOUR,Integer.parseInt(hhmmssStartTokens[0]));
		reqStartDate = CommonUtil.addToDate(reqStartDate,Calendar.MINUTE,Integer.parseInt(hhmmssStartTokens[1]));
		reqStartDate = CommonUtil.addToDate(reqStartDate,Calendar.SECOND,Integer.parseInt(hhmmssStartTokens[2]));
		
		reqEndDate = CommonUtil.addToDate(reqEndDate,Calendar.HOUR,Integer.parseInt(hhmmssEndTokens[0]));
		reqEndDate = CommonUtil.addToDate(reqEndDate,Calendar.MINUTE,Integer.parseInt(hhmmssEndTokens[1]));
		reqEndDate = CommonUtil.addToDate(reqEndDate,Calendar.SECOND,Integer.parseInt(hhmmssEndTokens[2]));

		// Formats in the JVM default time zone, using the same pattern that applyTimeZoneDiff
		// parses.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");				
		String strYFCReqStartDate = sdf.format(reqStartDate);	
		String strYFCReqEndDate = sdf.format(reqEndDate);	
		Document docInLocale = XMLUtil.createDocument("Organization");
		Element eleInLocale = docInLocale.getDocumentElement();
		eleInLocale.setAttribute("OrganizationCode", strShipNode);
		// Reads the ship node's organization hierarchy through a template. The output is expected
		// to contain a Node element carrying Localecode.
		Document docOutLocale = CommonUtil.invokeAPI(aEnvironment, 
				"global/template/api/getOrganizationHierarchy_NodeUpdate.xml", "getOrganizationHierarchy", docInLocale);
		Element eleOutLocale = docOutLocale.getDocumentElement();
		Element eleNode = XMLUtil.getChildElement(eleOutLocale, "Node");
		String strLocaleCode = eleNode.getAttribute("Localecode");
		String strReqStartDate = applyTimeZoneDiff(strYFCReqStartDate,strLocaleCode);
		String strReqEndDate = applyTimeZoneDiff(strYFCReqEndDate,strLocaleCode);
		hm.put("StartDate", strReqStartDate);
		hm.put("EndDate", strReqEndDate);
		return hm;
	}
	
	/**
	 * Looks up the DS_SLOT service slot group for the enterprise and picks the slot whose
	 * description matches the slot ID. getShipDateForSlot then turns that slot's times into a
	 * window on the requested ship date.
	 */
	public HashMap<String, String> getSlotDetails(String reqShipDate,String slotID, String entCode, String strShipNode, YFSEnvironment aEnvironment) throws Exception {
		
		Document docInSlot = XMLUtil.createDocument("ServiceSlotGroup");
		Element eleInSlot = docInSlot.getDocumentElement();
		String strOrgCode = null;
		String strNodeKey = null;
		strOrgCode = entCode;
		strNodeKey = strShipNode;
		
		eleInSlot.setAttribute("OrganizationKey", strOrgCode);
		eleInSlot.setAttribute("ServiceSlotGroupId", "DS_SLOT");
	
		Document docOutSlotList = CommonUtil.invokeAPI(aEnvironment,"getServiceSlotGroupList", docInSlot);
		
		Element eleOutSlot = null;
		
		// Slot ID NP is treated as the AM slot; any other ID must equal a ServiceSlotDesc exactly.
		if(slotID.equals("NP"))
		{
			eleOutSlot =  (Element)XPathUtil.getXpathNode(docOutSlotList, "//ServiceSlotGroupList/ServiceSlotGroup/ServiceSlotList/ServiceSlot[@ServiceSlotDesc='AM']");
		}
		else
		{
			eleOutSlot =  (Element)XPathUtil.getXpathNode(docOutSlotList, "//ServiceSlotGroupList/ServiceSlotGroup/ServiceSlotList/ServiceSlot[@ServiceSlotDesc='"+slotID+"']");
		}
		
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// When no slot matches, raises EXTN_20044 with the slot ID in the description. It is
		// wrapped through YFCException so the thrown YFSException carries the XML error text.
		if(null == eleOutSlot || (XMLUtil.isVoid(eleOutSlot)))
		{
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_20044");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append(", Slot ID = " + slotID);
			y.setErrorDescription(sbErrorDescSb.toString());

			YFCException ee = new YFCException(y);

			throw new YFSException(ee.getXMLErrorBuf());
		}
		else{
		String strStartTimeString = eleOutSlot.getAttribute("StartTime");
		String strEndTimeString = eleOutSlot.getAttribute("EndTime");
		
		hashmap = getShipDateForSlot(aEnvironment,reqShipDate,strShipNode,strStartTimeString,strEndTimeString);
		
		}
		
		return hashmap;
	}
	
	/**
	 * Parses a yyyy-MM-dd'T'HH:mm:ss value as being in the time zone of the given locale code. It
	 * rewrites the value in the system locale's time zone, using the same pattern.
	 */
	public String applyTimeZoneDiff(String strDate, String timezone)
	  {
		YFCDate date = new YFCDate(strDate, "yyyy-MM-dd'T'HH:mm:ss", false);
		TimeZone fromTZ = TimeZone.getTimeZone(YFCLocale.getYFCLocale(timezone).getTimezone());
		// The target is the system locale, so the result depends on the server's configured
		// locale.
		TimeZone toTZ = TimeZone.getTimeZone(YFCLocale.getSysYFCLocale().getTimezone());
	
		StringBuffer sb = new StringBuffer();
		sb.append("The from TimeZone is -");
		sb.append(fromTZ.getDisplayName());
		sb.append("The to TimeZone is -");
		sb.append(toTZ.getDisplayName());
		debug(sb.toString());
		
		date.applyTimeZone(fromTZ, toTZ);
	
		return date.getString("yyyy-MM-dd'T'HH:mm:ss");
	  }

	/**
	 * Utility method to log msgs
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		// Checks the flag cached at class load. Callers still build their message strings even
		// when debug is off.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
