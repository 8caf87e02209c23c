package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDProcessCOMInitiatedSplitBackup extends HDBaseCustomAPI {
  private static YFCLogCategory mLogger = YFCLogCategory.instance(HDProcessCOMInitiatedSplitBackup.class);
  private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

  /**
   * Builds a WorkOrders document from every work order linked through HDWoRelationship and, when
   * the dispatch owner is DMS and every processed order has an appointment date, sends it to the
   * capacity webservice and writes the result back onto the parent work order.
   */
  private Document callFlyByUpdate(YFSEnvironment aEnvironment, Document docGetCustomWOList, String strOrigWONo, String strHandleIt, String strOrgParentWOKey, String strOrigStatus) throws Exception {
	  Document docOutReturn = XMLUtil.createDocument("WorkOrders");
	  Element eleOutReturn = docOutReturn.getDocumentElement();
	  String strFlyByParentWONo = "";
	  Document recallWorkDoc = null;
	  HashSet<String> hsFlyByRelatedWONo = new HashSet<String>();
	  HashMap<String, String> hmFlyByRelatedWOKey = new HashMap<String,String>();
	  Element eleDeliveryWindow = (Element)aEnvironment.getTxnObject("TRN_OBJ_DELIVERY_WINDOW");
	  String sWorkOrderNoForRef = null;
	  if(eleDeliveryWindow != null && eleDeliveryWindow.hasAttribute("ExtnWorkOrderNo"))
	  {
		  sWorkOrderNoForRef = eleDeliveryWindow.getAttribute("ExtnWorkOrderNo");
		  // The attribute is removed before the element is imported into each recalled work order,
		  // so ExtnWorkOrderNo is never stamped onto them.
		  eleDeliveryWindow.removeAttribute("ExtnWorkOrderNo");
	  }
	  boolean bolIsShipNodeUpdateScenario = false;
	if(aEnvironment.getTxnObject("ShipNodeUpdateScenario") != null)
	{
		String sExtnWOShipNodeUpdate = (String)aEnvironment.getTxnObject("ShipNodeUpdateScenario");
		if(!YFCCommon.isStringVoid(sExtnWOShipNodeUpdate) && "Y".equalsIgnoreCase(sExtnWOShipNodeUpdate))
			bolIsShipNodeUpdateScenario = true;
	}
	  NodeList nlWOList = docGetCustomWOList.getElementsByTagName("HDWoRelationship");
	  int iWOCount = nlWOList.getLength();
	  // Both sides of every relationship go into one set, so a parent shared by many rows is
	  // recalled only once. HashSet order is unspecified, so recall order is arbitrary.
	  for(int i = 0 ; i < iWOCount; i++){
		  Element eleCustomWorkOrder = (Element) nlWOList.item(i);
		  String strFlyByRelatedWONo = eleCustomWorkOrder.getAttribute("RelatedWorkOrderNo");
		  strFlyByParentWONo = eleCustomWorkOrder.getAttribute("ParentWorkOrderNo");
		  hsFlyByRelatedWONo.add(strFlyByRelatedWONo);
		  hsFlyByRelatedWONo.add(strFlyByParentWONo);
	  }
	  Iterator itCustomWO = hsFlyByRelatedWONo.iterator();
	  // A new capacity reservation id is taken from the DB sequence when the original status is 1100.650.
	  String strDispatchSystemOwnerID =null;
	  boolean isNewReservationID = false;
	long seqNo = 0;
	if(!YFCCommon.isStringVoid(strOrigStatus) && strOrigStatus.equalsIgnoreCase("1100.650"))
	{
		// One sequence value is drawn per call and shared by every active work order, so all of
		// them carry the same reservation id.
		seqNo =  ((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
	isNewReservationID = true;
	}
	boolean isApptDateAvl = true;
	  while (itCustomWO.hasNext()) {
		  String strWONo = itCustomWO.next().toString();

		  Document workOrderRecalldoc=XMLUtil.createDocument("WorkOrder");
		  Element workOrderRecalldocEle=workOrderRecalldoc.getDocumentElement();

		  //setting the Attributes
		  workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);

		  recallWorkDoc= CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
		  Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
		// Stamp the delivery window from the transaction object onto the recalled work order
		  if(eleDeliveryWindow!=null)
			  XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);
		  String strWorkOrderKey=recallWorkDocEle.getAttribute("WorkOrderKey");
		  NodeList ndlWOProDel = XPathUtil.getNodeList(recallWorkDocEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
		  // Overwritten on each pass, so the last recalled order decides the DMS check after the
		  // loop.
		  strDispatchSystemOwnerID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
		// No call is made to DMS when the promised appointment start date is blank on a work order.
		String strAppDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
		String strStatus = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Status/@Status");
		Element eleExtnWO = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
		if(strHandleIt != null && !strHandleIt.equals(""))
			eleExtnWO.setAttribute("ExtnHandleIt", strHandleIt);
		if(strAppDate == null || strAppDate.isEmpty()){
			isApptDateAvl = false;
			// Stops at the first order with a blank start date. Orders already copied stay in the
			// returned document, but the webservice is not called.
			break;
		}else {
		isApptDateAvl = true;
		// An order is active when it has product deliveries and a non-empty status other than
		// 1600. Only active orders get the new reservation id and go into the key map used for the
		// write-back.
		if((ndlWOProDel != null && ndlWOProDel.getLength() > 0) && (strStatus != null && !strStatus.equals("")) && !strStatus.equals("1600")){
			  Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn, "WorkOrder");
			  eleOutWorkOrder.setAttribute("WorkOrderNo", strWONo);
			  if(isNewReservationID)
			  {
				  Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
				  eleExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
			  }
			  XMLUtil.copyElement(docOutReturn, recallWorkDocEle, eleOutWorkOrder);
			  hmFlyByRelatedWOKey.put(strWONo,strWorkOrderKey);
		  }
		else if((ndlWOProDel != null && ndlWOProDel.getLength() == 0) || ((strStatus != null && !strStatus.equals("")) && strStatus.equals("1600"))){
				//Add Cancel DelCapacity Reservation ID
				String strOldCapacityID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");
				if(!XMLUtil.isVoid(strOldCapacityID) && !strOldCapacityID.equals("")){
					// This is a single attribute on the root, so when several orders are cancelled
					// only the last one's id survives.
					eleOutReturn.setAttribute("ExtnCancelDelCapReservID", strOldCapacityID);
				}
			  Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
			  eleExtn.removeAttribute("ExtnDeliveryCapacityReservationID");
			  Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn, "WorkOrder");
			  eleOutWorkOrder.setAttribute("WorkOrderNo", strWONo);
			  XMLUtil.copyElement(docOutReturn, recallWorkDocEle, eleOutWorkOrder);
		}
	  }
	  }
	  XPathUtil.getNodeList(docOutReturn.getDocumentElement(), "//WorkOrders/WorkOrder");
	  // Needs the DMS owner on the last recalled order and no blank appointment date among the
	  // orders processed.
	  if(strDispatchSystemOwnerID != null && strDispatchSystemOwnerID.equalsIgnoreCase("DMS") && isApptDateAvl){
		//Call Fly by Through API (Webservice)
		String url= YFSSystem.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
		if(url!=null){
			if(docOutReturn != null){
				// CREATE goes with a freshly drawn reservation id, and UPDATE keeps the existing
				// ones.
				if(isNewReservationID)
					docOutReturn.getDocumentElement().setAttribute("Action", "CREATE");
				else
					docOutReturn.getDocumentElement().setAttribute("Action", "UPDATE");
				docOutReturn.getDocumentElement().setAttribute("Url", url);
				Document outDocument = CommonUtil.invokeService(aEnvironment, "HDInvokeRestWebservice", docOutReturn);
				if(outDocument!=null){
					 Element outDocumentEle = outDocument.getDocumentElement();
					 String responseType = outDocumentEle.getAttribute("ReservationStatus");
					 // A missing ReservationStatus reads as empty and counts as a failure, just
					 // like any value other than SUCCESS.
					 if(responseType != null && !responseType.equalsIgnoreCase("SUCCESS")){
						if(hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()){
							Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
							Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
							Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
							while(itWO.hasNext()){
								Map.Entry WOEntry = (Map.Entry)itWO.next();
								WOEntry.getKey();
								Object value = WOEntry.getValue();
								Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
								eleAPI.setAttribute("Name", "modifyWorkOrder");
								Element inputEle = XMLUtil.createChild(eleAPI, "Input");
								Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
								eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
								// Every modifyWorkOrder call targets the original parent and adds
								// one related-order row to it, with one call per active order.
								eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
								Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
								Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
								Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleInHDRelatedWorkOrderList, "HDRelatedWorkOrder");
								eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey",(String)value);
								if(isNewReservationID)
									eleInHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
								// Marks each active related order as Dispatch Rejected on the
								// parent.
								eleInHDRelatedWorkOrder.setAttribute("Status", "1100.450"); //Dispatch Rejected
								eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Dispatch Rejected");
							}
							// Logic to modify work order
							debug("Input to ModifyWorkOrder :: "+XMLUtil.getXMLString(docInMultiAPI));
							CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
						}
					 }else if(hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty() && isNewReservationID){
						 Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
						Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
						Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
						while(itWO.hasNext()){
							Map.Entry WOEntry = (Map.Entry)itWO.next();
							WOEntry.getKey();
							Object value = WOEntry.getValue();
							Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
							eleAPI.setAttribute("Name", "modifyWorkOrder");
							Element inputEle = XMLUtil.createChild(eleAPI, "Input");
							Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
							eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
							eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
							Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
							Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
							Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
							eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey",(String)value);
							eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
						}
						// Logic to modify work order
						debug("Input to ModifyWorkOrder :: "+XMLUtil.getXMLString(docInMultiAPI));
						CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
					 }
				 }
			}
		}
	 }
	return docOutReturn;
  }

  /**
   * Calls callFlyByUpdate only when every active linked order has the same promised start and end
   * as the first active one. Otherwise it returns an empty WorkOrders document. Each order is
   * recalled here and again inside callFlyByUpdate.
   */
  private Document callFlyByAppointmentChange(YFSEnvironment aEnvironment, Document docGetCustomWOList, String strOrigWONo, String strHandleIt, String strOrgParentWOKey, String strStatusOfWO) throws Exception {
	  Document docOutReturn = XMLUtil.createDocument("WorkOrders");

	  String strFlyByParentWONo = "";
	  Document recallWorkDoc = null;
	  HashSet<String> hsFlyByRelatedWONo = new HashSet<String>();
	  NodeList nlWOList = docGetCustomWOList.getElementsByTagName("HDWoRelationship");
	  int iWOCount = nlWOList.getLength();
	  for(int i = 0 ; i < iWOCount; i++){
		  Element eleCustomWorkOrder = (Element) nlWOList.item(i);
		  String strFlyByRelatedWONo = eleCustomWorkOrder.getAttribute("RelatedWorkOrderNo");
		  strFlyByParentWONo = eleCustomWorkOrder.getAttribute("ParentWorkOrderNo");
		  hsFlyByRelatedWONo.add(strFlyByRelatedWONo);
		  hsFlyByRelatedWONo.add(strFlyByParentWONo);
	  }
	  String strFirstAppointmentStartDate = "";
	  String strFirstAppointmentEndDate = "";
	  Iterator itCustomWO = hsFlyByRelatedWONo.iterator();
	 	  int k = 0;
	 	  boolean bolCallDMSSystem = true;
	  while (itCustomWO.hasNext()) {
		  String strWONo = itCustomWO.next().toString();
		  Document workOrderRecalldoc=XMLUtil.createDocument("WorkOrder");
		  Element workOrderRecalldocEle=workOrderRecalldoc.getDocumentElement();
		  //setting the Attributes
		  workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);
		  recallWorkDoc= CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
		  Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
		  NodeList ndlWOProDel = XPathUtil.getNodeList(recallWorkDocEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
		String strAppStartDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
		String strAppEndDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");
		String strStatus = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Status/@Status");
		if((ndlWOProDel != null && ndlWOProDel.getLength() > 0) && (strStatus != null && !strStatus.equals("")) && !strStatus.equals("1600")){
			k++;
			// The first active order sets the window the others are compared against. For example,
			// with three active orders, one different end date sets the flag to false for good.
			if(k == 1){
				strFirstAppointmentStartDate = strAppStartDate;
				strFirstAppointmentEndDate = strAppEndDate;
			}
			if(strFirstAppointmentStartDate.equalsIgnoreCase(strAppStartDate) && strFirstAppointmentEndDate.equalsIgnoreCase(strAppEndDate))
				continue;
			else
				bolCallDMSSystem = false;
		}
	  }
	  // Update only when all active work orders share the same appointment window
	  if(bolCallDMSSystem)
		  docOutReturn = callFlyByUpdate(aEnvironment, docGetCustomWOList, strOrigWONo, strHandleIt, strOrgParentWOKey, strStatusOfWO);
	  return docOutReturn;
  }

  /**
   * The debug level is read once when the class loads, so changing it later does not affect this
   * class.
   */
  private void debug(String aMsg) {
    if (mIsDebugEnabled) {
      mLogger.debug(aMsg);
    }
  }
}
