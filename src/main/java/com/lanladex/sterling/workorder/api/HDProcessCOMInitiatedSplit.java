/*
 * Splits one work order into several related work orders in a single multiApi call, then adjusts
 * shipments, schedules, alerts, audits and the DMS capacity reservation to match.
 * processSterlingWOSplit visits each WorkOrder element of the request once, then makes one closing
 * pass over the original work order, queuing one modifyWorkOrder per pass. The remaining quantity
 * of each split line builds up in a map over the earlier passes and is written back to the
 * original in the closing pass. After the multiApi call it runs splitShipmentForWO,
 * raiseAlertAndApplyHoldForCustomWorkOrders, addCustomStatusAuditForSplit, cancelWorkOrder and
 * updateRelationShipTable, and callDMSSystem for DMS-owned orders. Transaction objects set on the
 * environment (IsFlyBy, IsSplit, IsNewAssignment, TRNX_HANDLE_IT, TRN_OBJ_DELIVERY_WINDOW,
 * ShipNodeUpdateScenario) carry state from the split into callDMSSystem and its helpers, which
 * choose their path from them.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.recall.api.HDRecallAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Handles splitting a work order into related work orders. It reads the incoming work order,
 * classifies the related work orders, and builds the multi-API request that applies the split.
 *
 * Work order split helpers that write custom status audits, relationship records, cancellation
 * status and hold updates through platform APIs and custom services.
 *
 * Supports a split started from COM: picks the appointment date, maps status codes to
 * descriptions, raises work list alerts with holds for custom work orders, and scales line
 * quantities by UOM conversion.
 *
 * Sends work order changes to the DMS capacity web service and records the outcome on the work
 * orders. Flags read from the transaction environment decide which path runs.
 *
 * This class sends fly-by work orders to the DMS capacity web service and records the reservation
 * outcome on the parent work order.
 */
public class HDProcessCOMInitiatedSplit extends HDBaseCustomAPI
{
  /**
   * Shared by every method of the class. processSterlingWOSplit also uses it to time the whole
   * split with beginTimer and endTimer.
   */
  private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDProcessCOMInitiatedSplit.class);
	/**
	 * Read once when the class loads, so a later change of log level does not switch debug output
	 * for this class. The private debug() helper checks only this flag, not the logger.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
  
	/********************************************************************************************************************************
	* Processes a work order split request.
	* @param docInWOUpdate input Document object
	* @return the recalled split and original work orders
	* @throws Exception
	********************************************************************************************************************************/

	public Document processSterlingWOSplit(YFSEnvironment aEnvironment, Document docInWOUpdate) throws Exception
	{  
		// Paired with the endTimer call just before the return. That call runs only when the
		// method completes normally, so any exception thrown below ends the method without
		// endTimer.
		mLogger.beginTimer("HDProcessCOMInitiatedSplit:processSterlingWOSplit - Start");
		debug("processSterlingWOSplit method - starts");
		debug("Input to processSterlingWOSplit method " +XMLUtil.getXMLString(docInWOUpdate));

		// One helper instance serves both the immediate SVS-5-401-1 notification in the
		// custom-work-order branch and the notification loop over the new work orders after the
		// split.
		HDECCNotificationUtil notificationUtil =new HDECCNotificationUtil();
		// Each branch of the loop overwrites this value, so after the loop it holds the host order
		// reference read on the last pass, which is the closing pass for the original work order.
		// The notification loop after the split uses that last value for every new work order.
		String strHostOrderReference = null;
		Element eleWOUpdate 		 = docInWOUpdate.getDocumentElement();
		
		// Flag the transaction when the ship node is updated on the work order
		String sExtnWOShipNodeUpdate =  XPathUtil.getString(eleWOUpdate, "Extn/@ExtnWOShipNodeUpdate");
		
		// callDMSSystem and callFlyByUpdate read ShipNodeUpdateScenario later. In some paths it
		// decides whether the delivery window is copied onto work orders other than the one tagged
		// in TRN_OBJ_DELIVERY_WINDOW.
		if(!YFCCommon.isStringVoid(sExtnWOShipNodeUpdate) && "Y".equalsIgnoreCase(sExtnWOShipNodeUpdate)){
			aEnvironment.setTxnObject("ShipNodeUpdateScenario", sExtnWOShipNodeUpdate);
		}
		
		// Holds the PENDING_APPROVAL exception list from the latest lookup. With a custom related
		// record it is fetched once before the loop. Otherwise it is fetched again on every pass
		// of the first branch for the original work order key. After the multiApi call its first
		// Inbox is moved onto the custom record.
		Document outdocPendAppro=null;
		Document docOutGetCustomWOList = null;
		String strSalesStatus = null;
		// Numbers of work orders left without an appointment: new related records without one, and
		// the original when its own appointment is missing. After the split each one gets a
		// NO_DELIVERY_DATE work list entry and a hold through
		// raiseAlertAndApplyHoldForCustomWorkOrders.
		ArrayList<String> listCustomWorkOrders = new ArrayList<String>();
		// getElementsByTagName searches every depth below the root, so each WorkOrder element
		// anywhere in the request counts as one split target. The loop below visits each one and
		// then makes one more pass for the original work order.
		NodeList nlWOList 			 = eleWOUpdate.getElementsByTagName("WorkOrder");
		int iWOCount				 = nlWOList.getLength();
		// isDMSCall is filled in the loop from the original's ExtnDispatchSystemOwnerInd and later
		// decides auto approval, audit posts, whether approval requests go out and whether
		// callDMSSystem runs. isDMSCallflag is passed to getAutoApprovalFlag only as the fixed
		// value N.
		String isDMSCall="";
		String isDMSCallflag="N";
		HDUpdateWorkOrder getFlag= new HDUpdateWorkOrder();

		// With Y, new related records that get an appointment are marked Approved (or Submitted
		// And Approved for DMS) instead of staying Delivery Scheduled. A DMS owner found in the
		// loop forces the flag to Y, whatever this call returned.
		String strAutoApprovalFlag   = getFlag.getAutoApprovalFlag (aEnvironment,isDMSCallflag);
		
		HDUpdateWorkOrder appt 		 = new HDUpdateWorkOrder ();
		// Every modifyWorkOrder call built by the loop is appended under this one MultiApi root.
		// They are sent together in a single multiApi invocation after the loop, so none of the
		// related records exist until then.
		Document docInMultiAPI 		 = XMLUtil.createDocument("MultiApi");
		Element eleInMultiAPI 		 = docInMultiAPI.getDocumentElement();

		Document docOut				 = null;
		// Turns true when either exception lookup finds at least one Inbox, and is never reset.
		// After the split, the first Inbox of the last lookup is moved onto the custom record of
		// the original work order.
		Boolean isPendingApprovalPresent = false;
		
		HashMap<Integer,Double> hmProdQty = new HashMap<Integer,Double> ();
		// Original line numbers touched by any split. Its iterator drives the closing pass, and it
		// always receives the same keys as hmProdQty, so their sizes match.
		HashSet<Integer> hsLineNo 	   	  = new HashSet<Integer> ();
		// Numbers drawn for new related work orders. After the split they drive the status audits,
		// the recalled work orders in the response and the cancellation check; the original number
		// is handled separately.
		HashSet<String> hsRelatedWONo 	  = new HashSet<String> ();
		// Work orders sent to HDRequestTracsForApproval after the split when the owner is not DMS.
		// It holds the original when it was 1100.450 or 1100.500, and every new record marked
		// Approved under auto approval.
		HashSet<String> hsRelatedWONoForTracs 	  = new HashSet<String> ();
		// Maps each new FlyBy or Backhaul related number to the TripSequenceNo of its request
		// element. updateRelationShipTable writes one HDWoRelationship record per entry.
		HashMap<String,String> hmFlyByRelatedWONo 		  = new HashMap<String,String> ();
		// Sorted set of backhaul numbers: new children with override type Backhaul, plus the
		// original number when the closing pass sees Backhaul. It is handed to backHaulWorkList
		// once after the split, in sorted order.
		Set<String> backHaulWorkOrderNo = new TreeSet<String>(); 

		String strWorkOrderNo = eleWOUpdate.getAttribute("OrigWorkOrderNo");
		// Both names hold the request's OrigWorkOrderNo for the whole method. strOrigWONo is the
		// one used after the loop for approval lists, the XPath that finds the new child, the
		// recall, the relationship table and the DMS calls.
		String strOrigWONo = strWorkOrderNo;
		String strEntCode	= eleWOUpdate.getAttribute("EnterpriseCode");
		String strNodeKey	= eleWOUpdate.getAttribute("NodeKey");
		String strUserId	= eleWOUpdate.getAttribute("UserId");
		// Key of the original platform work order. It is set in the loop and passed to
		// updateRelationShipTable, where getLeadWOKey uses it as the lead key when no relationship
		// record exists.
		String strOrigWOKey = null;
		
		// The delivery window is tagged with the original work order number and stored on the
		// transaction. callDMSSystem and callFlyByUpdate later take the element from there, remove
		// the tag and copy the window onto the recalled work orders whose number matches, or onto
		// all of them in some paths.
		Element eleDeliveryWindow = XMLUtil.getChildElement(eleWOUpdate, "DeliveryWindow");
		if(eleDeliveryWindow != null){
			eleDeliveryWindow.setAttribute("ExtnWorkOrderNo",strWorkOrderNo);
			aEnvironment.setTxnObject("TRN_OBJ_DELIVERY_WINDOW", eleDeliveryWindow);
		}

		// Set the HandleIt attribute in the environment for the split workflow
		Element eleExtnWO = (Element) XPathUtil.getNode(eleWOUpdate,
				"//WorkOrders/WorkOrder/Extn");
		// Only the first WorkOrder/Extn that the XPath reaches is consulted, so a HandleIt value
		// on a later request element is ignored.
		if (eleExtnWO != null) {
			String strExtnHandleIt = eleExtnWO
					.getAttribute("ExtnHandleIt");
			if ((strExtnHandleIt != null)
					&& (!strExtnHandleIt.equals(""))) {
				// Stored so that callDMSSystem and callFlyByUpdate can stamp ExtnHandleIt on the
				// recalled work orders they send to DMS. It is set only when the value is
				// non-empty.
				aEnvironment.setTxnObject("TRNX_HANDLE_IT", strExtnHandleIt);
			}
		}

		/*********************************************************************************************************************
		* Get the custom related work order for this work order no
		*********************************************************************************************************************/
		Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInCustomWOList.setAttribute("RelatedWorkOrderNo",strWorkOrderNo);
		// Looks up custom related records whose RelatedWorkOrderNo equals the request number. Any
		// child in the result means the original is itself a custom related work order, which
		// sends every pass of the loop to the second branch instead of the first.
		docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
		Element eleOutGetCustomWOList= docOutGetCustomWOList.getDocumentElement();
		// This check and the identical test at the top of each pass read the same document, so all
		// passes take the same branch.
		if (eleOutGetCustomWOList.hasChildNodes())
		{
			Element eleRelatedWO = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
			// Only the first HDRelatedWorkOrder of the result is used. Its assignment exception is
			// resolved before the split begins.
			CommonUtil.invokeService(aEnvironment,"HDResolveCustomWorkList_WOAssignExc",
					XMLUtil.getDocumentForElement(eleRelatedWO));	
			String eleRelatedWOKey=eleRelatedWO.getAttribute("HDRelatedWorkOrderKey");
			// The exception query is keyed by the record's HDRelatedWorkOrderKey attribute. A
			// blank key is passed through unchanged.
			outdocPendAppro= getExceptionListForOrder(eleRelatedWOKey,aEnvironment);
			if(!YFCCommon.isVoid(outdocPendAppro) && outdocPendAppro.getElementsByTagName("Inbox").getLength()>0)
			{
				isPendingApprovalPresent=true;
			}
		}
		// Lookup by number, enterprise and node. It is reused to refresh the list after a
		// status-based unload, and it is also the input passed to recallWO for the original work
		// order.
		Document docInWOList = XMLUtil.createDocument("WorkOrder");
		Element eleInWOList = docInWOList.getDocumentElement();
		eleInWOList.setAttribute("WorkOrderNo",strWorkOrderNo);
		eleInWOList.setAttribute("EnterpriseCode",strEntCode);
		eleInWOList.setAttribute("NodeKey",strNodeKey);
		
		debug("Input getWorkOrderList :: " +XMLUtil.getXMLString(docInWOList));
		// Most reads in the first branch come from this result: the original's product deliveries
		// with their order lines, holds and extensions, its appointments, instructions, person
		// info and service lines.
		Document docOutSterlingWOList =	CommonUtil.invokeAPI (aEnvironment,"global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInWOList);
		debug("Output getWorkOrderList :: " +XMLUtil.getXMLString(docOutSterlingWOList));
		
		// One pass per request element, plus a closing pass where i equals iWOCount that rewrites
		// the original work order with what is left. With two request elements, i takes 0, 1 and
		// 2, and pass 2 stands for the original.
		for(int i=0; i<=iWOCount; i++)
		{
			Element eleWorkOrder =null;
			// The closing pass takes the last request element straight from the node list, without
			// updateLineQtyToBaby. Its Extn is still read below for the override type, so the
			// original's record gets the last element's type.
			if(i == iWOCount)
			{
				eleWorkOrder= (Element) nlWOList.item(i-1);
			}
			else
			{
				eleWorkOrder = (Element) nlWOList.item(i);
				// Converts each product delivery quantity by the order line's ExtnUOMConvQty
				// before any arithmetic. All remainders in hmProdQty are therefore in converted
				// units, and a line not found on the original throws EXTN_20061 here.
				eleWorkOrder = updateLineQtyToBaby(aEnvironment,XMLUtil.getDocumentForElement(eleWorkOrder),strWorkOrderNo).getDocumentElement();
			}

			// The request element's own Extn is assumed present here: the override type, source
			// process and node distance are read from it without a null check.
			Element eleWorkOrderExtn 			   = XMLUtil.getChildElement(eleWorkOrder, "Extn");
			String strExtnWOOverrideType     = eleWorkOrderExtn.getAttribute("ExtnWOOverrideType");
			eleWorkOrderExtn.getAttribute("ExtnShipNodeType");
			// FlyBy or Backhaul sets IsFlyBy and Split sets IsSplit on the transaction. Once set,
			// neither is cleared by this method. callDMSSystem tests IsFlyBy before DeliveryMerge
			// and IsSplit, so a request mixing FlyBy and Split elements takes the fly-by path.
			if(strExtnWOOverrideType != null && !strExtnWOOverrideType.equals("")) 
			{
				if((strExtnWOOverrideType.equals("FlyBy") || (strExtnWOOverrideType.equals("Backhaul")))){
					aEnvironment.setTxnObject("IsFlyBy","Y");
				}
				else if(strExtnWOOverrideType.equals("Split")){
					aEnvironment.setTxnObject("IsSplit","Y");
				}
			}
			// strCurrentNodeKey is the node this piece is moving to. In the closing pass it is
			// replaced by the request root's NodeKey, because that record describes the original.
			String strCurrentNodeKey		 = eleWorkOrder.getAttribute("NodeKey");
			String strTripSequenceNo		 = eleWorkOrder.getAttribute("TripSequenceNo");
			String strExtnModifySrcRef 		 = eleWorkOrderExtn.getAttribute("ExtnModifySrcProcess");
			String strNewExtnNodeDistance = eleWorkOrderExtn.getAttribute("ExtnNodeDistance");
			
			// First branch: the original is a plain platform work order. Each pass hangs one new
			// custom related record under it through its Extn.
			if (!eleOutGetCustomWOList.hasChildNodes())
			{
				/*********************************************************************************************************************
				* if order doesn't have any custom work order no assigned
				*********************************************************************************************************************/
				
				if (strWorkOrderNo.length() <= 0 || !docOutSterlingWOList.getDocumentElement().hasChildNodes()){
					// Raised when OrigWorkOrderNo is empty or getWorkOrderList found no work
					// order. The YFCException wrapper turns the code and the number into the XML
					// error text that the thrown YFSException carries.
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_20047");
					
					StringBuffer sbErrorDescSb= new StringBuffer();
					sbErrorDescSb.append("WorkOrderNo = "+strWorkOrderNo);
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee= new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}
				// Called on every pass of this branch with the same lookup document, so the
				// original's assignment exception is resolved once per request element and once
				// more in the closing pass.
				CommonUtil.invokeService(aEnvironment,"HDResolveWorkOrderAssignmentException",
						docOutSterlingWOList);	
				Element eleOutSterlingWO = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(), "WorkOrder");
				// Only the first WorkOrder of the lookup is used; the lookup is keyed by number,
				// enterprise and node, so more than one match is not expected.
				String strWorkOrderKey = eleOutSterlingWO.getAttribute("WorkOrderKey");
	
				strOrigWOKey = strWorkOrderKey;
					
				// Queried again on every pass. The flag is only ever set to true, so a hit on any
				// pass is kept even if a later query returns nothing.
				outdocPendAppro= getExceptionListForOrder(strWorkOrderKey,aEnvironment);
				if(!YFCCommon.isVoid(outdocPendAppro) && outdocPendAppro.getElementsByTagName("Inbox").getLength()>0)
				{
					isPendingApprovalPresent=true;
				}
				
				HDUpdateWorkOrder updateSrcRef= new HDUpdateWorkOrder();
				
				// Writes the request element's ExtnModifySrcProcess onto the original before its
				// modifyWorkOrder is queued. This branch passes N and null where the custom branch
				// passes Y and the custom record's parent key.
				updateSrcRef.updateExtnModifySrcRef(aEnvironment,strWorkOrderKey,strExtnModifySrcRef,"N", null);
				 
				String strStatus = eleOutSterlingWO.getAttribute("Status");
			
				Element eleOutSterlingWOExtn = XMLUtil.getChildElement(eleOutSterlingWO, "Extn");
				
				// These are Dispatch Rejected and Dispatch Approved per getStatusDescription. Such
				// an original is sent again to HDRequestTracsForApproval after the split, unless
				// the owner is DMS.
				if(null !=strStatus &&( strStatus.equals("1100.450") || strStatus.equals("1100.500"))){	
					hsRelatedWONoForTracs.add(strOrigWONo);
				}
				
				Element eleOutSterlingWOOrder = XMLUtil.getChildElement(eleOutSterlingWO, "Order");
				strSalesStatus = eleOutSterlingWOOrder.getAttribute("MaxOrderStatus");
	
				// Host order reference, capacity reservation id, total service time, dispatch
				// owner and time slot type are read from the original. They are copied onto every
				// new related record so each piece starts with the original's delivery data.
				strHostOrderReference = eleOutSterlingWOExtn.getAttribute("ExtnHostOrderReference");
				String strExtnCreateSrcRef 					   		= eleOutSterlingWOExtn.getAttribute("ExtnModifySrcProcess");
				String strExtnDelCapacityReservationID 	   		= eleOutSterlingWOExtn.getAttribute("ExtnDeliveryCapacityReservationID");
				String strExtnTotalDeliveryServiceTime 	   		= eleOutSterlingWOExtn.getAttribute("ExtnTotalDeliveryServiceTime");
				String strExtnDispatchSystemOwnerInd 		   		= eleOutSterlingWOExtn.getAttribute("ExtnDispatchSystemOwnerInd");
				String strExtnDelTimeSlotType 				   		= eleOutSterlingWOExtn.getAttribute("ExtnDeliveryTimeSlotType");
				String strExtnNodeDistance = "";
				
				// Node distance rule: the closing pass keeps the original's value. Other passes
				// take ExtnNodeDistance from the request element when it is non-empty, else fall
				// back to the original's. Example: request value 12 beats an original 30; a blank
				// request value gives 30.
				if (i == iWOCount) {

					strExtnNodeDistance = eleOutSterlingWOExtn
							.getAttribute("ExtnNodeDistance");
				}
				if (i != iWOCount) {

					if (strNewExtnNodeDistance != null	&& !strNewExtnNodeDistance.isEmpty()) {
						strExtnNodeDistance = strNewExtnNodeDistance;
					}

					else{

						strExtnNodeDistance = eleOutSterlingWOExtn
								.getAttribute("ExtnNodeDistance");
					
					}
				}
			
				// The record built in the closing pass describes the original, so its node is the
				// request root's NodeKey instead of the last element's target node.
				if(i==iWOCount){
					strCurrentNodeKey =strNodeKey; 
				}
				// In this branch every new record names the original work order itself as parent.
				String strParentWorkOrderNo = strWorkOrderNo;
				// Each pass appends one modifyWorkOrder aimed at the original's WorkOrderKey. The
				// new related record travels nested in its Extn/HDRelatedWorkOrderList, together
				// with that record's appointment and instructions.
				Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
				eleAPI.setAttribute("Name","modifyWorkOrder");				
				
				// output template for the modifyWorkOrder call
				Element eleTemplate = XMLUtil.createChild(eleAPI,"Template");
				Element eleTempWO = XMLUtil.createChild(eleTemplate,"WorkOrder");
				// The changeWorkOrderStatus template is read from the jar and copied in as the
				// output template of this call. This only shapes what the multiApi response
				// returns for this entry.
				String templateStr="/global/template/api/changeWorkOrderStatus.xml";
				HDRecallAPI recall=new HDRecallAPI();
				String templateXMLStr=recall.readTemplateXMLfromJAR(templateStr);
				Document tempDoc = XMLUtil.getDocument(templateXMLStr);
				Element tempRootEle = tempDoc.getDocumentElement();
				XMLUtil.copyElement( docInMultiAPI,tempRootEle, eleTempWO);
				
				Element inputEle = XMLUtil.createChild(eleAPI,"Input");
				Element eleInSplit = XMLUtil.createChild(inputEle, "WorkOrder");
				Element eleSplitAppointments = XMLUtil.createChild(eleInSplit, "WorkOrderAppointments");
				// IsMultiApptRequired lets the appointment added for the new record sit beside the
				// original's own. OverrideModificationRules is set on every call this method
				// queues.
				eleInSplit.setAttribute("WorkOrderKey",strWorkOrderKey);
				eleInSplit.setAttribute("IsMultiApptRequired","Y");
				eleInSplit.setAttribute("OverrideModificationRules","Y");
				Element eleInSplitExtn = XMLUtil.createChild(eleInSplit, "Extn");
				// Flags the original as having related work orders; the same Extn carries the
				// nested custom record.
				eleInSplitExtn.setAttribute("ExtnHasRelatedWOFlag","Y");
				Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInSplitExtn,"HDRelatedWorkOrderList");
				Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
					Element eleInExtn =null;
					Element eleSterlingWOExtn = null; 
					String OOBExtnSCAC = null;
					String customExtnSCAC =null;
					String strShipNodetype ="";
					// SCAC and ship node type are read from the original only when its lookup
					// element has any children.
					if (eleOutSterlingWO.hasChildNodes()) {
						eleSterlingWOExtn = XMLUtil.getChildElement(eleOutSterlingWO, "Extn");
						// extract scac value from OOB workorder
						// to update in custom workorder
						OOBExtnSCAC = eleSterlingWOExtn.getAttribute("ExtnSCAC");
						strShipNodetype = eleSterlingWOExtn.getAttribute("ExtnShipNodeType");
					}
					// if custom extn scac is null or blank then map OOB scac value into custom workorder extn SCAC
					if (i != (iWOCount)) {
						eleInExtn = XMLUtil.getChildElement(
								eleWorkOrder, "Extn");
					}
					else  {
						eleInExtn = XMLUtil.getChildElement(
								eleOutSterlingWO, "Extn");
					}
					customExtnSCAC = eleInExtn.getAttribute("ExtnSCAC");
					// A SCAC on the request wins. The original's SCAC fills it only when the
					// request left it blank. The original's ship node type overwrites the
					// request's whenever the original has one.
					if(YFCCommon.isStringVoid(customExtnSCAC)){
						if(!YFCCommon.isStringVoid(OOBExtnSCAC)){
							eleInExtn.setAttribute("ExtnSCAC", OOBExtnSCAC);		
						}
						
					}
					if(!YFCCommon.isStringVoid(strShipNodetype)){
						eleInExtn.setAttribute("ExtnShipNodeType", strShipNodetype);		
					}
					
					// Normal passes copy from the request element's Extn and the closing pass from
					// the original's. For the closing pass the same copy runs a second time
					// further down.
					if(null !=eleInExtn && !XMLUtil.isVoid(eleInExtn)){
						NamedNodeMap aList = eleInExtn.getAttributes();
						int attrCount = aList.getLength();
						for(int j=0; j<attrCount; j++)
						{
							// each attribute prints as ExtnName="value"; the first four characters are dropped
							String strTemp = String.valueOf(aList.item(j));
							if(null !=strTemp)
							{
								// The copy depends on the attribute's string form being
								// name="value". For example, ExtnSCAC="X1" becomes SCAC with value
								// X1, and the ExtnShipNodeType set above lands as ShipNodeType.
								String strTemp1 = strTemp.substring(4);
								String strName = strTemp1.substring(0, strTemp1.indexOf("="));
								// The name ends at the first equals sign. The value runs from just
								// after the first =" up to, but not including, the last character,
								// which drops the closing quote.
								String strValue = strTemp1.substring(strTemp1.indexOf("=\"")+2, strTemp1.length()-1);
								eleHDRelatedWorkOrder.setAttribute(strName, strValue);
							}
						}
					}

				// Draws a number from the platform work order number sequence. In the closing pass
				// the number only feeds the appointment sequence and is then replaced by the
				// original number.
				String strRelatedWorkOrderNo = Long.toString(((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_YFS_WORK_ORDER_NO"));
				eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderNo",strRelatedWorkOrderNo);
				// New records store parent number, override type, create and modify source, zero
				// retries and an alert time. The original's own record keeps only a Split, FlyBy
				// or Backhaul override type.
				if(i!=(iWOCount)){
					eleHDRelatedWorkOrder.setAttribute("ParentWorkOrderNo",strParentWorkOrderNo);
					eleHDRelatedWorkOrder.setAttribute("WOOverrideType",strExtnWOOverrideType);
					eleHDRelatedWorkOrder.setAttribute("CreateSrcReference",strExtnModifySrcRef);
					eleHDRelatedWorkOrder.setAttribute("ModifySrcReference",strExtnModifySrcRef);
					eleHDRelatedWorkOrder.setAttribute("NumberOfRetries","0");
					int iNoOfRetries =0;
					// getApprovedDate is called with zero retries. Its result is stored as the
					// alert time on the new record.
					String strExtnWOAlertTS = updateSrcRef.getApprovedDate(aEnvironment,iNoOfRetries);
	    			eleHDRelatedWorkOrder.setAttribute("WOAlertTS",strExtnWOAlertTS);
				}
				else {
					if(null != strExtnWOOverrideType && (strExtnWOOverrideType.equals("Split") || strExtnWOOverrideType.equals("FlyBy") || strExtnWOOverrideType.equals("Backhaul")) )
					eleHDRelatedWorkOrder.setAttribute("WOOverrideType",strExtnWOOverrideType);
				}
				
				// The original's record takes its own ExtnModifySrcProcess as CreateSrcReference
				// and the request element's as ModifySrcReference.
				if(i == iWOCount)
				{
					eleHDRelatedWorkOrder.setAttribute("CreateSrcReference",strExtnCreateSrcRef);
					eleHDRelatedWorkOrder.setAttribute("ModifySrcReference",strExtnModifySrcRef);
				}
				// Per-record copy of the original's delivery data. Every record, including the
				// original's, gets the same host order reference, reservation id, service time,
				// owner and slot type.
				eleHDRelatedWorkOrder.setAttribute("NodeKey",strCurrentNodeKey);
				// ParentWorkOrderKey and SterlingWOKey both point at the original platform work
				// order. When a record is later split again, the custom branch reads SterlingWOKey
				// from it to find that platform work order.
				eleHDRelatedWorkOrder.setAttribute("ParentWorkOrderKey",strWorkOrderKey);
				eleHDRelatedWorkOrder.setAttribute("SterlingWOKey",strWorkOrderKey);
				
				eleHDRelatedWorkOrder.setAttribute("HostOrderReference",strHostOrderReference);
				eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID",strExtnDelCapacityReservationID);
				eleHDRelatedWorkOrder.setAttribute("ExtnTotalDeliveryServiceTime",strExtnTotalDeliveryServiceTime);
				eleHDRelatedWorkOrder.setAttribute("ExtnDispatchSystemOwnerInd",strExtnDispatchSystemOwnerInd);
				eleHDRelatedWorkOrder.setAttribute("ExtnNodeDistance",strExtnNodeDistance);
				eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryTimeSlotType",strExtnDelTimeSlotType);
				
				// Only numbers drawn on normal passes join hsRelatedWONo, the fly-by map and the
				// backhaul set. The original's number enters the backhaul set only from the
				// closing pass.
				if(i!=iWOCount)
				{
					hsRelatedWONo.add(strRelatedWorkOrderNo);
					if(null != strExtnWOOverrideType &&(strExtnWOOverrideType.equals("FlyBy")|| strExtnWOOverrideType.equals("Backhaul") )){
						
						hmFlyByRelatedWONo.put(strRelatedWorkOrderNo, strTripSequenceNo);
					}
					// Backhaul children are collected for the backhaul work list. A Backhaul type
					// on the closing pass adds the original's number instead.
					if(strExtnWOOverrideType.equals("Backhaul")){
						backHaulWorkOrderNo.add(strRelatedWorkOrderNo);
					}
				}
				else{
					
					if(strExtnWOOverrideType.equals("Backhaul")){
						backHaulWorkOrderNo.add(strParentWorkOrderNo);
						// For a Backhaul original, the DC_INV_CHK_HOLD is resolved and its
						// backhaul work list is closed before the multiApi call is made.
						resolveINVCheckHold(aEnvironment,strWorkOrderKey);
						CommonUtil.invokeService(aEnvironment,
								"HDClose_BackHaulWorkList",
								XMLUtil.getDocumentForElement(eleOutSterlingWO));
					}
				}
				
				// Product lines of the record go here: moved lines for a child, or remaining and
				// untouched lines for the original.
				Element eleInProdDelList = XMLUtil.createChild(eleHDRelatedWorkOrder,"HDRelatedWoProdDelList");			
				String strSalesHeaderKey = null;
				// Appointment sequence = the value getApptSeq returns plus the pass index, so
				// pieces get increasing sequences. Example: a result of 2 gives 2, 3 and 4 on
				// passes 0, 1 and 2. The closing pass may replace this with the ApptSeq of the
				// original's appointment.
				String strApptSeq = String.valueOf(Integer.parseInt(appt.getApptSeq(docOutSterlingWOList,strRelatedWorkOrderNo))+i);

				/*********************************************************************************************************************
				* Last iteration: update the original work order with the remaining quantities
				*********************************************************************************************************************/
				
				if(i==iWOCount)
				{
					// The closing pass repeats the Extn copy with the original's Extn, after the
					// record's number has been set but before it is replaced by the original
					// number.
					if (null != eleInExtn && !XMLUtil.isVoid(eleInExtn)) {
						NamedNodeMap aList = eleInExtn
								.getAttributes();
						int attrCount = aList.getLength();
						for (int j = 0; j < attrCount; j++) {
							String strTemp = String.valueOf(aList.item(j));
							if (null != strTemp) {
								String strTemp1 = strTemp.substring(4);
								String strName = strTemp1.substring(0,strTemp1.indexOf("="));
								String strValue = strTemp1.substring(
										strTemp1.indexOf("=\"") + 2,
										strTemp1.length() - 1);
								eleHDRelatedWorkOrder.setAttribute(strName,strValue);
							}
						}
					}
							
					// With an appointment, the original's first appointment is copied into the
					// call and tagged with the original number, so it stays attached to the
					// original.
					Element eleAppointments = XMLUtil.getChildElement(eleOutSterlingWO, "WorkOrderAppointments");
					if(null !=eleAppointments && eleAppointments.hasChildNodes())
					{
						Element eleAppointment = XMLUtil.getChildElement(eleAppointments, "WorkOrderAppointment");
						Element eleSplitAppointment = XMLUtil.createChild(eleSplitAppointments, "WorkOrderAppointment");
						// The record of the original takes the sequence from its existing
						// appointment instead of the computed value.
						strApptSeq = eleAppointment.getAttribute("ApptSeq");
						XMLUtil.copyElement( docInMultiAPI, eleAppointment, eleSplitAppointment );
						eleHDRelatedWorkOrder.setAttribute("AppointmentSeq",strApptSeq);
						Element eleSplitAppointmentExtn = XMLUtil.getChildElement(eleSplitAppointment, "Extn");
						if(null == eleSplitAppointmentExtn && XMLUtil.isVoid(eleSplitAppointmentExtn))
						{
							eleSplitAppointmentExtn = XMLUtil.createChild(eleSplitAppointment, "Extn");
						}
						// The original number is written onto the copied appointment's Extn,
						// creating the Extn when the copy lacks one.
						eleSplitAppointmentExtn.setAttribute("ExtnWorkOrderNo",strParentWorkOrderNo);
					}
					else
					{	
						// resolve the no delivery date alert on the original work order
						YFCDocument aInputDoc = YFCDocument
								.createDocument("WorkOrder");
						aInputDoc
								.getDocumentElement().setAttribute(
										"WorkOrderKey",
										eleOutSterlingWO
										.getAttribute("WorkOrderKey"));
						aInputDoc
								.getDocumentElement().setAttribute(
										"WorkOrderNo",
										eleOutSterlingWO
										.getAttribute("WorkOrderNo"));
						aInputDoc
							.getDocumentElement().setAttribute(
									"NodeKey",
									eleOutSterlingWO
									.getAttribute("NodeKey"));
						aInputDoc
							.getDocumentElement().setAttribute(
									"EnterpriseCode",
									eleOutSterlingWO
									.getAttribute("EnterpriseCode"));
						// Without an appointment, the original's no-delivery-date alert is
						// resolved using its key, number, node and enterprise. The number is then
						// queued so that a fresh NO_DELIVERY_DATE entry and hold are raised once
						// the split is applied.
						CommonUtil.invokeService(
								aEnvironment, "HDResolveNoDeliveryDateAlert",
								aInputDoc.getDocument());
					
						// Queues the original for raiseAlertAndApplyHoldForCustomWorkOrders, which
						// looks up the custom record by this number.
						listCustomWorkOrders.add(strParentWorkOrderNo);
					}
					
					// The original's current status and its text from getStatusDescription are
					// copied onto its record. A code not in that mapping gives a null description.
					String strParentStatus = eleOutSterlingWO.getAttribute("Status");
					String strParentStatusDesc = getStatusDescription(strParentStatus);
					eleHDRelatedWorkOrder.setAttribute("Status",strParentStatus);
					eleHDRelatedWorkOrder.setAttribute("StatusDesc",strParentStatusDesc);
					// Replaces the number drawn earlier, so this record is keyed by the original
					// work order number.
					eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderNo",strParentWorkOrderNo);
					
					/*********************************************************************************************************************
					* Updating parent wo related Person info
					*********************************************************************************************************************/
					Element elePersonInfo = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrders/WorkOrder/PersonInfo");
					Element eleSplitPersonInfoList = XMLUtil.createChild(eleHDRelatedWorkOrder,"HDRelatedWoPersonInfoList");
					Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList,"HDRelatedWoPersonInfo");
					if(null !=elePersonInfo){
						Element elePersonInfoExtn =  XMLUtil.getChildElement(elePersonInfo, "Extn");
						//attach all extension fields
						if(null !=elePersonInfoExtn && !XMLUtil.isVoid(elePersonInfoExtn)){
							NamedNodeMap aList = elePersonInfoExtn.getAttributes();
							int attrCount = aList.getLength();
							for(int j=0; j<attrCount; j++)
							{
								String strTemp = String.valueOf(aList.item(j));
								if(null !=strTemp)
								{
									String strTemp1 = strTemp.substring(4);
									String strName = strTemp1.substring(0, strTemp1.indexOf("="));
									String strValue = strTemp1.substring(strTemp1.indexOf("=\"")+2, strTemp1.length()-1);
									elePersonInfo.setAttribute(strName, strValue);
								}
							}
						}
	
						XMLUtil.copyElement( docInMultiAPI,elePersonInfo, eleSplitPersonInfo );
					}
					// Writes the remaining quantity of each split line. k advances only when the
					// line is found, and a missing line throws EXTN_20061, so the loop ends after
					// iMapSize found lines. Iteration follows hash set order.
					int iMapSize = hmProdQty.size();
					// Remaining lines are renumbered from 1. Only lines whose remainder is nonzero
					// take a number.
					int iLineSequence = 1;
					Iterator itLineNoIterator = hsLineNo.iterator();
					int k=0;
	          	    while (k < iMapSize)
	          	    {
						String strLineNo = String.valueOf(itLineNoIterator.next());
						// The service line number is the PrimeLineNo of the first service line's
						// order line, so every product line gets the same value.
						String strServiceLineNo = ((Element) XPathUtil
								.getXpathNode(docOutSterlingWOList,
										"//WorkOrders/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine"))
								.getAttribute("PrimeLineNo");
						Element eleOutProdDel = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='"+strLineNo+"']");
						if (null != eleOutProdDel)
						{
							Element eleOutOrderLine = XMLUtil.getChildElement(eleOutProdDel, "OrderLine");
							String strSalesLineKey = eleOutOrderLine.getAttribute("OrderLineKey");
							String strRelatedWOProdKey = eleOutProdDel.getAttribute("RelatedWOProdKey");
							Element eleOutOrder = XMLUtil.getChildElement(eleOutOrderLine, "Order");
							strSalesHeaderKey = eleOutOrder.getAttribute("OrderHeaderKey");
							String strExtnHostOrderLine = XMLUtil.getChildElement(eleOutOrderLine, "Extn").getAttribute("ExtnHostOrderLineReference");
							String strSKUCode = XMLUtil.getChildElement(eleOutOrderLine, "Extn").getAttribute("ExtnSKUCode");
							Element eleInProdDel = XMLUtil.createChild(eleInProdDelList, "HDRelatedWoProdDel");
							eleInProdDel.setAttribute("LineNo",String.valueOf(iLineSequence));
							eleInProdDel.setAttribute("OrderHeaderKey",strSalesHeaderKey);
							eleInProdDel.setAttribute("OrderLineKey",strSalesLineKey);
							eleInProdDel.setAttribute("HostOrderLineReference",strExtnHostOrderLine);
							// The quantity written is the remainder from hmProdQty, not the
							// original's QuantityRequired.
							eleInProdDel.setAttribute("QuantityRequired",String.valueOf(hmProdQty.get(Integer.parseInt(strLineNo))));
							eleInProdDel.setAttribute("ServiceLineNo", strServiceLineNo);
							eleInProdDel.setAttribute("SKUCode", strSKUCode);

							if(hmProdQty.get(Integer.parseInt(strLineNo)) == 0)
							{
								eleInProdDel.getParentNode().removeChild(eleInProdDel);
								HDDeliveryMerge deleteProdLine = new HDDeliveryMerge();
								deleteProdLine.deleteSourceProdLine(aEnvironment,strRelatedWOProdKey);
							}
							else
							{
								iLineSequence = iLineSequence+1;
							}
							k++;
						}
						else
						{
							// A collected line number that the original no longer has raises
							// EXTN_20061 with an empty description.
							YFSException y = new YFSException();
							y.setErrorCode("EXTN_20061");
							StringBuffer sbErrorDescSb= new StringBuffer();
							y.setErrorDescription(sbErrorDescSb.toString());
							YFCException ee= new YFCException(y);
							throw new YFSException(ee.getXMLErrorBuf());
						}
	        	    }
					
					/*********************************************************************************************************************
					* update original work order
					*********************************************************************************************************************/
					
					NodeList nlOrigWOProdList = docOutSterlingWOList.getDocumentElement().getElementsByTagName("WorkOrderProdDelivery");
					int iOrigWOProdCount = nlOrigWOProdList.getLength();
					iLineSequence = 1;
					for(int l=0; l<iOrigWOProdCount; l++)
					{
						Element eleOutProdDel = (Element) nlOrigWOProdList.item(l);
						Element orderLineEle = XMLUtil.getChildElement(eleOutProdDel, "OrderLine");
						String orlineKey = orderLineEle.getAttribute("OrderLineKey");
						Element orderHoldsEle= XMLUtil.getChildElement(orderLineEle, "OrderHoldTypes");

						Element orderHoldEle= XMLUtil.getChildElement(orderHoldsEle, "OrderHoldType");
						// remove an open delivery date hold from the original lines
						if (!YFCCommon.isVoid(orderHoldEle)) {
							String holdtype = orderHoldEle.getAttribute("HoldType");
							String status = orderHoldEle.getAttribute("Status");
							// Status 1100 on a DELIVERY_DATE_HOLD triggers removeHold, which sends
							// status 1300 for that hold through changeOrder. A hold type other
							// than DELIVERY_DATE_HOLD is left alone.
							if(!YFCCommon.isVoid(holdtype) && holdtype.equalsIgnoreCase("DELIVERY_DATE_HOLD") && status.equalsIgnoreCase("1100"))
							{
								Element orderEle= XMLUtil.getChildElement(orderLineEle, "Order");
								String strohKey = orderEle.getAttribute("OrderHeaderKey");
							
								removeHold(aEnvironment, orlineKey, strohKey);
						 	}
						}
						
						// LineNo must be numeric; Integer.parseInt throws on an empty or
						// non-integer value.
						Integer iLineNo = Integer.parseInt(eleOutProdDel.getAttribute("LineNo"));
						String strQuantityRequired = eleOutProdDel.getAttribute("QuantityRequired");
						
						// Lines that no request element touched keep their full quantity and are
						// added after the split lines.
						if(!hmProdQty.containsKey(iLineNo))
						{
							Element eleInProdDel = XMLUtil.createChild(eleInProdDelList, "HDRelatedWoProdDel");
							Element eleOutServiceLineNo = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrders/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine");
							String strServiceLineNo = eleOutServiceLineNo.getAttribute("PrimeLineNo");

							Element eleOutOrderLine = XMLUtil.getChildElement(eleOutProdDel, "OrderLine");
							String strSalesLineKey = eleOutOrderLine.getAttribute("OrderLineKey");
							Element eleOutOrder = XMLUtil.getChildElement(eleOutOrderLine, "Order");
							strSalesHeaderKey = eleOutOrder.getAttribute("OrderHeaderKey");

							String strExtnHostOrderLine = XMLUtil.getChildElement(eleOutOrderLine, "Extn").getAttribute("ExtnHostOrderLineReference");
							String strSKUCode = XMLUtil.getChildElement(eleOutOrderLine, "Extn").getAttribute("ExtnSKUCode");
							// Numbered from iMapSize + 1, counting every split line, including
							// those removed for a zero remainder. Example: with 3 split lines, one
							// of which was dropped, the first untouched line gets LineNo 3+1=4.
							eleInProdDel.setAttribute("LineNo",String.valueOf(iMapSize+iLineSequence));
							eleInProdDel.setAttribute("OrderHeaderKey",strSalesHeaderKey);
							eleInProdDel.setAttribute("OrderLineKey",strSalesLineKey);
							eleInProdDel.setAttribute("HostOrderLineReference",strExtnHostOrderLine);
							eleInProdDel.setAttribute("QuantityRequired",strQuantityRequired);
							eleInProdDel.setAttribute("ServiceLineNo", strServiceLineNo);
							eleInProdDel.setAttribute("SKUCode", strSKUCode);
							iLineSequence = iLineSequence+1;
						}	
					}	
					
					/*********************************************************************************************************************
					* Populating Instructions Block
					*********************************************************************************************************************/
					Element eleInstructions = null ;
					// The original must carry an Instructions element: getElementsByTagName is
					// called on it without a null check.
					eleInstructions = XMLUtil.getChildElement(eleOutSterlingWO, "Instructions");
					
					// Used only for the instruction tags that follow.
					strRelatedWorkOrderNo = strParentWorkOrderNo;
					NodeList nlInstructionList = eleInstructions.getElementsByTagName("Instruction");
					int iInstructionCount = nlInstructionList.getLength();
					for (int j=0; j<iInstructionCount; j++)
					{
						Element eleInstuction = (Element) nlInstructionList.item(j);
						Element eleInstuctionExtn = XMLUtil.getChildElement(eleInstuction, "Extn");
						// Keeps an existing Extn and only sets its ExtnWorkOrderNo. The child
						// branch below instead replaces the Extn outright.
						if(XMLUtil.isVoid(eleInstuctionExtn)){
							eleInstuctionExtn = XMLUtil.createChild(eleInstuction, "Extn");
						}
						eleInstuctionExtn.setAttribute("ExtnWorkOrderNo",strRelatedWorkOrderNo);
					}	
					
					Element eleSplitInstructions = XMLUtil.createChild(eleInSplit, "Instructions");
					XMLUtil.copyElement( docInMultiAPI, eleInstructions, eleSplitInstructions );		
					
				}
				else
				{
					// Normal pass: the product lines of this request element become the product
					// lines of the new related record.
					NodeList origNodeListWOProdDelList = XPathUtil.getNodeList(docOutSterlingWOList,  "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
					// Drives IsNewAssignment, which callDMSSystem's split path uses to decide
					// whether the child's old reservation id is sent for cancellation.
					Boolean isNewAssignment = true;
							
					NodeList nlWOProdDelList 		   		   = eleWorkOrder.getElementsByTagName("WorkOrderProdDelivery");
					int iWOProdDelCount 			       		   = nlWOProdDelList.getLength();
					int iLineSequence	= 1;
					
					for(int j=0; j<iWOProdDelCount; j++)
					{
						Element eleWOProdDel 		= (Element) nlWOProdDelList.item(j);
						Element eleWOProdDelExtn 	= XMLUtil.getChildElement(eleWOProdDel, "Extn");
						// ExtnOrigLineNo ties the request line to the original line by LineNo; it
						// is also the key of hmProdQty.
						String strLineNo 	  		= eleWOProdDelExtn.getAttribute("ExtnOrigLineNo");
						String strSKUCode			= eleWOProdDelExtn.getAttribute("ExtnSKUCode");
						String strQtyRequired 		= eleWOProdDel.getAttribute("QuantityRequired");
						
						// a new assignment only when every original line moves with its full quantity
						for (int k = 0; k < (origNodeListWOProdDelList.getLength()); k++) {
							Element eleOrigWO = (Element) (origNodeListWOProdDelList
									.item(k));

							String strOrigLineNo = eleOrigWO
									.getAttribute("LineNo");

							Double dOrigQty = Double.valueOf(
									eleOrigWO
											.getAttribute("QuantityRequired"));

							if (strLineNo.equals(strOrigLineNo)) {
								if (!dOrigQty
										.equals(Double.valueOf(strQtyRequired))) {
									isNewAssignment = false;
								}
							} else if (iWOProdDelCount != origNodeListWOProdDelList.getLength()) {
								isNewAssignment = false;
							}
						}
						
						Element eleOutProdDel = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='"+strLineNo+"']");
						if (null!= eleOutProdDel)
						{
							Element eleWOOrderLine= XMLUtil.getChildElement(eleOutProdDel, "OrderLine");
							String strExtnFulfilAssigFinal =null;
							String strLineTye=null;

							// For FlyBy and Split moves, the order line's type is checked. An SO
							// line aborts the whole split, with the message itself used as the
							// error code.
							if(null !=eleWOOrderLine && null!=strExtnWOOverrideType && (strExtnWOOverrideType.equals("FlyBy") || strExtnWOOverrideType.equals("Split")))
							{	  
								strLineTye = eleWOOrderLine.getAttribute("LineType");
							
								if(eleWOOrderLine.hasChildNodes()){
									Element eleWOOrderLineExtn= XMLUtil.getChildElement(eleWOOrderLine, "Extn");
									strExtnFulfilAssigFinal = eleWOOrderLineExtn.getAttribute("ExtnFulfillmentAssignmentFinal");
								}
							 
								if(!YFCCommon.isStringVoid(strLineTye) && strLineTye.equals("SO")){
									YFSException y = new YFSException();
									y.setErrorCode("SO Line Work Orders cannot be moved to a new location");
									StringBuffer sbErrorDescSb= new StringBuffer();
									y.setErrorDescription(sbErrorDescSb.toString());
									YFCException ee= new YFCException(y);
									throw new YFSException(ee.getXMLErrorBuf());
								}
							}						
						
							// Remainder bookkeeping: the first split of a line subtracts from the
							// original's QuantityRequired, and later ones from the stored
							// remainder. The subtraction is never checked for going below zero.
							Double dOrigQty = Double.valueOf(eleOutProdDel.getAttribute("QuantityRequired"));
							if(!hsLineNo.contains(Integer.parseInt(strLineNo)))
							{
								hsLineNo.add(Integer.parseInt(strLineNo));
							}	
							
							// Example: original 10, request quantities 3 and then 5 on the same
							// line store 7 and then 2.
							if(!hmProdQty.containsKey(Integer.parseInt(strLineNo)))
							{
								hmProdQty.put(Integer.parseInt(strLineNo), dOrigQty-Double.valueOf(strQtyRequired));
							}
							else
							{
								dOrigQty = hmProdQty.get(Integer.parseInt(strLineNo));
								hmProdQty.put(Integer.parseInt(strLineNo), dOrigQty-Double.valueOf(strQtyRequired));
							}	
							Element eleOutOrderLine = XMLUtil.getChildElement(eleOutProdDel, "OrderLine");
							Element eleOutOrder = XMLUtil.getChildElement(eleOutOrderLine, "Order");
							strSalesHeaderKey = eleOutOrder.getAttribute("OrderHeaderKey");
							String strSalesLineKey = eleOutOrderLine.getAttribute("OrderLineKey");
							String strExtnHostOrderLine = XMLUtil.getChildElement(eleOutOrderLine, "Extn").getAttribute("ExtnHostOrderLineReference");
							Element eleInProdDel = XMLUtil.createChild(eleInProdDelList, "HDRelatedWoProdDel");
							
							Element eleOutServiceLineNo = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrders/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine");
							String strServiceLineNo = eleOutServiceLineNo.getAttribute("PrimeLineNo");

							// Child product lines are numbered 1, 2, ... in request order.
							// QuantityRequired is the converted request quantity.
							eleInProdDel.setAttribute("LineNo",String.valueOf(iLineSequence));
							eleInProdDel.setAttribute("OrderHeaderKey",strSalesHeaderKey);
							eleInProdDel.setAttribute("OrderLineKey",strSalesLineKey);
							eleInProdDel.setAttribute("HostOrderLineReference",strExtnHostOrderLine);
							eleInProdDel.setAttribute("QuantityRequired",strQtyRequired);
							eleInProdDel.setAttribute("ServiceLineNo", strServiceLineNo);
							eleInProdDel.setAttribute("SKUCode", strSKUCode);
							iLineSequence = iLineSequence+1;
						}
						else
						{
							YFSException y = new YFSException();
							y.setErrorCode("EXTN_20061");
							StringBuffer sbErrorDescSb= new StringBuffer();
							y.setErrorDescription(sbErrorDescSb.toString());
							YFCException ee= new YFCException(y);
							throw new YFSException(ee.getXMLErrorBuf());
						}
					}
					
					// Set whenever any pass qualifies, and never cleared in this method.
					if(isNewAssignment){
						aEnvironment.setTxnObject("IsNewAssignment", "Y");
					}

					//extracting Sterling WO info for WO_DMS System owner
					Element eleSterlingParent = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(), "WorkOrder");
					if(!YFCCommon.isVoid(eleSterlingParent))
					{
						Element childEleWOList= XMLUtil.getChildElement(eleSterlingParent, "Extn");
						
						if(!YFCCommon.isVoid(childEleWOList))
						{
							isDMSCall=XMLUtil.getAttribute(childEleWOList, "ExtnDispatchSystemOwnerInd");
						}
					}
					// A DMS owner forces auto approval, which changes the status given to new
					// records that have appointments.
					if(("DMS").equals(isDMSCall)) {	
						strAutoApprovalFlag="Y";
					}
					
					// With an appointment, the new record is scheduled: stampApptDateTime fills in
					// the dates, the appointment takes the computed sequence and the new number,
					// and status starts at 1100.400 Delivery Scheduled before the approval check
					// below.
					Element eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");
					if(null !=eleAppointments && eleAppointments.hasChildNodes())
					{
						// eleAppointments is read again because eleWorkOrder now points into the
						// document stampApptDateTime returned.
						eleWorkOrder =getFlag.stampApptDateTime(aEnvironment,XMLUtil.getDocumentForElement(eleWorkOrder),docOutSterlingWOList, strNodeKey,strRelatedWorkOrderNo,"N").getDocumentElement();
						eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");
						
						Element eleAppointment = XMLUtil.getChildElement(eleAppointments, "WorkOrderAppointment");
						Element eleSplitAppointment = XMLUtil.createChild(eleSplitAppointments, "WorkOrderAppointment");
						// The same sequence is stored on the record and on the appointment, so the
						// two stay linked.
						eleHDRelatedWorkOrder.setAttribute("AppointmentSeq",strApptSeq);
						eleAppointment.setAttribute("ApptSeq",strApptSeq);
						XMLUtil.copyElement( docInMultiAPI, eleAppointment, eleSplitAppointment );
						Element eleSplitAppointmentExtn = XMLUtil.getChildElement(eleSplitAppointment, "Extn");
						if(null == eleSplitAppointmentExtn)
						{
							eleSplitAppointmentExtn = XMLUtil.createChild(eleSplitAppointment, "Extn");
						}
						// Tags the copied appointment with the new number, so it belongs to the
						// new record rather than the original.
						eleSplitAppointmentExtn.setAttribute("ExtnWorkOrderNo",strRelatedWorkOrderNo);
							eleHDRelatedWorkOrder.setAttribute("Status","1100.400");
							eleHDRelatedWorkOrder.setAttribute("StatusDesc","Delivery Scheduled");

							// Stores the newest related number on the transaction. Each pass with
							// an appointment overwrites it.
							aEnvironment.setTxnObject("WorkOrderNo",strRelatedWorkOrderNo);						
						
							// status should be updated on the service lines as well
							HDWorkOrderRecall recallWorkOrder= new HDWorkOrderRecall ();
							// Recalls the original (docInWOList) to find its first service line.
							// That line is moved to Scheduled through
							// invokechangeOrderforSVSLineStatus with 401, unless its
							// ExtnSVSLineStatusDesc already reads Scheduled.
							Document	docReturn = recallWorkOrder.recallWO(aEnvironment, docInWOList );
							Element  recallOutEle = docReturn.getDocumentElement();
								
							Element orderElement  =XMLUtil.getChildElement(recallOutEle, "Order");
							String orderHeaderKey =orderElement.getAttribute("OrderHeaderKey");	 																					
							Element workOrderServiceLines  =XMLUtil.getChildElement(recallOutEle, "WorkOrderServiceLines");
							Element workOrderServiceLine  =XMLUtil.getChildElement(workOrderServiceLines, "WorkOrderServiceLine");													
							Element serviceOrderLineElement  =XMLUtil.getChildElement(workOrderServiceLine, "OrderLine");	
							String orderLineKey =serviceOrderLineElement.getAttribute("OrderLineKey");															
							Element	serviceOrderLineExtnElement  =XMLUtil.getChildElement(serviceOrderLineElement, "Extn");
							String extnSvsLineStatusDesc = serviceOrderLineExtnElement.getAttribute("ExtnSVSLineStatusDesc");	
							// move the service line to Scheduled if it is not already
							if((null != extnSvsLineStatusDesc) && (!extnSvsLineStatusDesc.equals("Scheduled") ))
							{
								// Runs again on every pass with an appointment, but only while the
								// line is not yet Scheduled.
								HDUpdateMESWorkOrder   hdUpdateMesWorkOrder = new HDUpdateMESWorkOrder  ();
								hdUpdateMesWorkOrder.invokechangeOrderforSVSLineStatus(aEnvironment, orderHeaderKey,orderLineKey,null,null,"401", "Scheduled");
							}
						
							// Under auto approval, DMS-owned orders become 1100.500.10 Submitted
							// And Approved. Other orders become 1100.425 Approved and are queued
							// for HDRequestTracsForApproval.
							if(null != strAutoApprovalFlag && !XMLUtil.isVoid(strAutoApprovalFlag) && strAutoApprovalFlag.equals("Y"))
							{
								if(("DMS").equals(isDMSCall)) {		
									eleHDRelatedWorkOrder.setAttribute("Status", "1100.500.10");
									eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Submitted And Approved");
								} else {
									eleHDRelatedWorkOrder.setAttribute("Status", "1100.425");
									eleHDRelatedWorkOrder.setAttribute("StatusDesc","Approved");
									hsRelatedWONoForTracs.add(strRelatedWorkOrderNo);
								}
							}
					}
					else
					{
						// No appointment: the record starts at 1100 Work Order Created and is
						// queued for the no-delivery-date alert and hold.
						listCustomWorkOrders.add(strRelatedWorkOrderNo);
						eleHDRelatedWorkOrder.setAttribute("Status","1100");
						eleHDRelatedWorkOrder.setAttribute("StatusDesc","Work Order Created");
					}
					
					/*********************************************************************************************************************
					* Updating person info
					*********************************************************************************************************************/ 
					Element elePersonInfo = XMLUtil.getChildElement(eleWorkOrder, "PersonInfo");
					Element eleSplitPersonInfoList = XMLUtil.createChild(eleHDRelatedWorkOrder,"HDRelatedWoPersonInfoList");
					Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList,"HDRelatedWoPersonInfo");
					// Falls back to the original's person info, so a new record always gets a
					// person info copy when the original has one.
					if(null == elePersonInfo)
					{
						elePersonInfo = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrders/WorkOrder/PersonInfo");
					}
					if(null !=elePersonInfo){
						Element elePersonInfoExtn =  XMLUtil.getChildElement(elePersonInfo, "Extn");
						//attach all extension fields
						if(null !=elePersonInfoExtn && !XMLUtil.isVoid(elePersonInfoExtn)){
							NamedNodeMap aList = elePersonInfoExtn.getAttributes();
							int attrCount = aList.getLength();
							for(int j=0; j<attrCount; j++)
							{
								String strTemp = String.valueOf(aList.item(j));
								if(null !=strTemp)
								{
									String strTemp1 = strTemp.substring(4);
									String strName = strTemp1.substring(0, strTemp1.indexOf("="));
									String strValue = strTemp1.substring(strTemp1.indexOf("=\"")+2, strTemp1.length()-1);
									elePersonInfo.setAttribute(strName, strValue);
								}
							}
						}
	
						XMLUtil.copyElement( docInMultiAPI,elePersonInfo, eleSplitPersonInfo );
					}
					
					/*********************************************************************************************************************
					* Updating child work order related Instructions
					*********************************************************************************************************************/
					Element eleInstructions = null ;
					if (i != (iWOCount))
					{
						eleInstructions = XMLUtil.getChildElement(eleWorkOrder, "Instructions");
					}
					else
					{
						eleInstructions = XMLUtil.getChildElement(eleOutSterlingWO, "Instructions");
						strRelatedWorkOrderNo = strParentWorkOrderNo;
					}
					
					// Instructions are optional here, unlike the closing pass.
					if(null != eleInstructions)
					{
						NodeList nlInstructionList = eleInstructions.getElementsByTagName("Instruction");
						int iInstructionCount = nlInstructionList.getLength();
						for (int j=0; j<iInstructionCount; j++)
						{
							Element eleInstuction = (Element) nlInstructionList.item(j);
							Element eleInstuctionExtnOld = XMLUtil.getChildElement(eleInstuction, "Extn");
							if(!XMLUtil.isVoid(eleInstuctionExtnOld)){
								eleInstuctionExtnOld.getParentNode().removeChild(eleInstuctionExtnOld);
							}
							// Each instruction gets a fresh Extn carrying only the new number, so
							// any other Extn attributes from the request are dropped.
							Element eleInstuctionExtn = XMLUtil.createChild(eleInstuction, "Extn");
							eleInstuctionExtn.setAttribute("ExtnWorkOrderNo",strRelatedWorkOrderNo);
						}
						Element eleSplitInstructions = XMLUtil.createChild(eleInSplit, "Instructions");
						XMLUtil.copyElement( docInMultiAPI, eleInstructions, eleSplitInstructions );
					}
					/*********************************************************************************************************************
					* for statuses 1100.600 / 1100.675, unload the quantity from the sales order
					*********************************************************************************************************************/
					if(strStatus.equals("1100.600") || strStatus.equals("1100.675"))
					{
						//call unload method for sterling wo
						HDUpdateDelConfObtained unloadSalesQty = new HDUpdateDelConfObtained();
						// When the original is In-Transit (1100.600) or Delivery Confirmation
						// Obtained (1100.675), the moved quantity is unloaded from the sales order
						// using the current lookup and this request element.
						unloadSalesQty.unloadSalesQtyForSterlingWO(aEnvironment,XMLUtil.getDocumentForElement
								(docOutSterlingWOList.getDocumentElement()), XMLUtil.getDocumentForElement(eleWorkOrder));
						
						//refresh OutDocSterlingWOList
						docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInWOList);
					}
				}								
			}
			else
			{
				/*********************************************************************************************************************
				* if order has related work order
				*********************************************************************************************************************/
				
				Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
				// Second branch: the original is itself a custom related work order. The call
				// targets its platform work order (SterlingWOKey), and new records become siblings
				// under the same parent.
				eleAPI.setAttribute("Name","modifyWorkOrder");				
					
				Element inputEle = XMLUtil.createChild(eleAPI,"Input");
				Element eleInSplit = XMLUtil.createChild(inputEle, "WorkOrder");
				Element eleSplitAppointments = XMLUtil.createChild(eleInSplit, "WorkOrderAppointments");
						
				// Only the first custom record is used. Its status, parent, references and SCAC
				// take the place of the platform attributes that the first branch reads.
				Element eleOutCustomWO = XMLUtil.getChildElement(docOutGetCustomWOList.getDocumentElement(), "HDRelatedWorkOrder");
				String strSterlingWOKey 		 = eleOutCustomWO.getAttribute("SterlingWOKey");	
				
				// The status of the custom record, not of the platform work order, decides
				// approval and unloading in this branch.
				String strStatus 				 = eleOutCustomWO.getAttribute("Status");
				
				if(null !=strStatus &&( strStatus.equals("1100.450") || strStatus.equals("1100.500"))){	
					hsRelatedWONoForTracs.add(strOrigWONo);
				}
				
				String strParentWorkOrderNo = eleOutCustomWO.getAttribute("RelatedWorkOrderNo");	
				String strParentWOKey 		 	 = eleOutCustomWO.getAttribute("RelatedWorkOrderKey");

				// Delivery data comes from the custom record and is copied onto every new sibling.
				strHostOrderReference = eleOutCustomWO.getAttribute("HostOrderReference");
				String strExtnCreateSrcRef 				= eleOutCustomWO.getAttribute("CreateSrcReference");
				String strSCAC 							= eleOutCustomWO.getAttribute("SCAC");
				String strExtnDelCapacityReservationID 	= eleOutCustomWO.getAttribute("ExtnDeliveryCapacityReservationID");
				String strExtnTotalDeliveryServiceTime 	= eleOutCustomWO.getAttribute("ExtnTotalDeliveryServiceTime");
				String strExtnDispatchSystemOwnerInd 	= eleOutCustomWO.getAttribute("ExtnDispatchSystemOwnerInd");
				String strExtnDelTimeSlotType 			= eleOutCustomWO.getAttribute("ExtnDeliveryTimeSlotType");
				String strExtnNodeDistance = "";
				
				if (i == iWOCount) {

					strExtnNodeDistance = eleOutCustomWO
							.getAttribute("ExtnNodeDistance");
				}
				if (i != iWOCount) {

					if (strNewExtnNodeDistance != null	&& !strNewExtnNodeDistance.isEmpty()) {
						strExtnNodeDistance = strNewExtnNodeDistance;
					}

					else{

						strExtnNodeDistance = eleOutCustomWO
								.getAttribute("ExtnNodeDistance");
					
					}
				}
				
				// populate the custom tables before the Sterling APIs are called
				HDUpdateWorkOrder updateSrcRef= new HDUpdateWorkOrder();
				 
				// Passes Y and the custom record's parent key, where the first branch passes N and
				// null.
				updateSrcRef.updateExtnModifySrcRef(aEnvironment,strSterlingWOKey,strExtnModifySrcRef,"Y",strParentWOKey);
				 
				// The split call targets the platform work order behind the custom record.
				eleInSplit.setAttribute("WorkOrderKey",strSterlingWOKey);
				eleInSplit.setAttribute("IsMultiApptRequired","Y");
				eleInSplit.setAttribute("OverrideModificationRules","Y");
			
				Document docInSterlingWO = XMLUtil.createDocument("WorkOrder");
				Element eleInSterlingWO = docInSterlingWO.getDocumentElement();
				eleInSterlingWO.setAttribute("WorkOrderKey",strSterlingWOKey);
				// The lookup is redone by platform key and replaces the number-based result
				// fetched before the loop. Later passes, appointment sequences and
				// splitShipmentForWO see the parent platform work order.
				docOutSterlingWOList =	CommonUtil.invokeAPI (aEnvironment,"global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInSterlingWO);
				Element eleOutSterlingWO = XMLUtil.getChildElement (docOutSterlingWOList.getDocumentElement(), "WorkOrder");
				Element eleOutSterlingWOOrder = XMLUtil.getChildElement(eleOutSterlingWO, "Order");
				strSalesStatus = eleOutSterlingWOOrder.getAttribute("MaxOrderStatus");
				strOrigWOKey = eleOutSterlingWOOrder.getAttribute("WorkOrderKey");
												
				Element eleInSplitExtn = XMLUtil.createChild(eleInSplit, "Extn");
				Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInSplitExtn,"HDRelatedWorkOrderList");
				Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
				
				// Product lines of this record: moved lines for a new sibling, or quantity updates
				// for the custom original.
				Element eleInProdDelList = XMLUtil.createChild(eleHDRelatedWorkOrder,"HDRelatedWoProdDelList");
				
				// Same owner check as the first branch, here on the platform work order behind the
				// custom record.
				Element eleSterlingParent = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(), "WorkOrder");
				if(!YFCCommon.isVoid(eleSterlingParent))
				{
					Element childEleWOList= XMLUtil.getChildElement(eleSterlingParent, "Extn");
					
					if(!YFCCommon.isVoid(childEleWOList))
					{
						isDMSCall=XMLUtil.getAttribute(childEleWOList, "ExtnDispatchSystemOwnerInd");
					}
				}
				// A DMS owner forces auto approval for the records that follow.
				if(("DMS").equals(isDMSCall)) {	
					//auto approve in DMS scenario		
					strAutoApprovalFlag="Y";
				}
				
				// Closing pass for a custom original: its record is addressed by
				// RelatedWorkOrderKey, and only its product line quantities change.
				if(i==iWOCount)
				{
					String strRelatedWorkOrderKey = eleOutCustomWO.getAttribute("RelatedWorkOrderKey");
					eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey",strRelatedWorkOrderKey);
					Iterator itLineNoList = hsLineNo.iterator();
					while(itLineNoList.hasNext())
					{
						String strLineNo = String.valueOf(itLineNoList.next());
						// Product lines are matched by LineNo in the custom list, which the
						// earlier passes keyed by ExtnOrigLineNo.
						Element eleOutProdDel = (Element) XPathUtil.getXpathNode(docOutGetCustomWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='"+strLineNo+"']");
						String strRelatedWOProdKey = eleOutProdDel.getAttribute("RelatedWOProdKey");
						
						// Example: a custom line of 8 split as 5 leaves 3, written as its new
						// QuantityRequired. Split as 8, it leaves 0 and the line is deleted
						// through HDDeleteProdDelLine. A negative remainder matches neither test
						// and leaves the line as it was.
						if(hmProdQty.get(Integer.parseInt(strLineNo)) > 0)
						{
							Element eleInProdDel = XMLUtil.createChild(eleInProdDelList, "HDRelatedWoProdDel");
							eleInProdDel.setAttribute("RelatedWOProdKey",strRelatedWOProdKey);
							eleInProdDel.setAttribute("QuantityRequired",String.valueOf(hmProdQty.get(Integer.parseInt(strLineNo))));
						}
						else if(hmProdQty.get(Integer.parseInt(strLineNo)) == 0)
						{
							// The deletion runs at once through a service, ahead of the multiApi
							// call.
							Document docInRemoveProdLine = XMLUtil.createDocument("HDRelatedWoProdDel");
							Element eleInRemoveProdLine = docInRemoveProdLine.getDocumentElement();			
							eleInRemoveProdLine.setAttribute("RelatedWOProdKey",strRelatedWOProdKey );
							CommonUtil.invokeService(aEnvironment, "HDDeleteProdDelLine", docInRemoveProdLine);
						}
					}
				}
				else
				{
					// A blank request SCAC takes the custom record's SCAC, before the Extn
					// attributes are copied onto the new sibling.
					Element eleInExtn = XMLUtil.getChildElement(eleWorkOrder, "Extn");
					String customExtnSCAC = eleInExtn.getAttribute("ExtnSCAC");
					if (YFCCommon.isStringVoid(customExtnSCAC)) {
						if (!YFCCommon.isStringVoid(strSCAC)) {
							eleInExtn.setAttribute("ExtnSCAC", strSCAC);
						}
					}
					// Same name="value" copy as in the first branch.
					if(null !=eleInExtn && !XMLUtil.isVoid(eleInExtn)){
						NamedNodeMap aList = eleInExtn.getAttributes();
						int attrCount = aList.getLength();
						for(int j=0; j<attrCount; j++)
						{
							String strTemp = String.valueOf(aList.item(j));
							if(null !=strTemp)
							{
								String strTemp1 = strTemp.substring(4);
								String strName = strTemp1.substring(0, strTemp1.indexOf("="));
								String strValue = strTemp1.substring(strTemp1.indexOf("=\"")+2, strTemp1.length()-1);
								eleHDRelatedWorkOrder.setAttribute(strName, strValue);
							}
						}
					}

					// Each sibling gets its own number from the platform sequence.
					String strRelatedWorkOrderNo = Long.toString(((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_YFS_WORK_ORDER_NO"));
					eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderNo",strRelatedWorkOrderNo);
					// New siblings start at 1100.400 Delivery Scheduled. The appointment and
					// approval checks below may change this.
					eleHDRelatedWorkOrder.setAttribute("Status","1100.400");
					eleHDRelatedWorkOrder.setAttribute("StatusDesc","Delivery Scheduled");
					eleHDRelatedWorkOrder.setAttribute("ParentWorkOrderNo",strParentWorkOrderNo);
					eleHDRelatedWorkOrder.setAttribute("WOOverrideType",strExtnWOOverrideType);
					eleHDRelatedWorkOrder.setAttribute("NodeKey",strCurrentNodeKey);
					eleHDRelatedWorkOrder.setAttribute("ParentWorkOrderKey",strParentWOKey);
					eleHDRelatedWorkOrder.setAttribute("SterlingWOKey",strSterlingWOKey);
					
					eleHDRelatedWorkOrder.setAttribute("HostOrderReference",strHostOrderReference);
					eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID",strExtnDelCapacityReservationID);
					eleHDRelatedWorkOrder.setAttribute("ExtnTotalDeliveryServiceTime",strExtnTotalDeliveryServiceTime);
					eleHDRelatedWorkOrder.setAttribute("ExtnDispatchSystemOwnerInd",strExtnDispatchSystemOwnerInd);
					eleHDRelatedWorkOrder.setAttribute("ExtnNodeDistance",strExtnNodeDistance);
					eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryTimeSlotType",strExtnDelTimeSlotType);
					
					/*********************************************************************************************************************
					* Calling createNotification for ECC
					*********************************************************************************************************************/
					
					if( notificationUtil.sendFlyByBackhaulnotification(aEnvironment, strRelatedWorkOrderNo)){

						// Sent straight away for the new sibling when
						// sendFlyByBackhaulnotification returns true. The final loop may create
						// another one, after checkForExstingRecordNotificationInfo.
						notificationUtil.createNotificationforECC(aEnvironment, strHostOrderReference,"SVS-5-401-1", null,null, null, null,strRelatedWorkOrderNo, null,null,"DELIVERY");
					}
					
					if(i!=iWOCount)
					{
						if(null!= strExtnWOOverrideType &&(strExtnWOOverrideType.equals("FlyBy")|| strExtnWOOverrideType.equals("Backhaul"))){
							hmFlyByRelatedWONo.put(strRelatedWorkOrderNo, strTripSequenceNo);
						}
						// The sibling joins the audit, response and cancellation set just like a
						// first-branch child.
						hsRelatedWONo.add(strRelatedWorkOrderNo);
						if(strExtnWOOverrideType.equals("Backhaul")){
							backHaulWorkOrderNo.add(strRelatedWorkOrderNo);
						}
					
						eleHDRelatedWorkOrder.setAttribute("CreateSrcReference",strExtnModifySrcRef);
						eleHDRelatedWorkOrder.setAttribute("ModifySrcReference",strExtnModifySrcRef);
					}
					else
					{
						if(strExtnWOOverrideType.equals("Backhaul")){
							backHaulWorkOrderNo.add(strParentWorkOrderNo);
						}
					
						eleHDRelatedWorkOrder.setAttribute("CreateSrcReference",strExtnCreateSrcRef);
						eleHDRelatedWorkOrder.setAttribute("ModifySrcReference",strExtnModifySrcRef);
					}
					// Here the original lines are the custom record's product lines, not the
					// platform ones. The new-assignment test works the same way.
					NodeList origNodeListWOProdDelList = XPathUtil.getNodeList(docOutGetCustomWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel");
					
					// items which need to be split
					NodeList nlWOProdDelList 		   		   = eleWorkOrder.getElementsByTagName("WorkOrderProdDelivery");
					int iWOProdDelCount 			       		   = nlWOProdDelList.getLength();
					// Sibling lines are numbered from 1 in request order.
					Integer iLineSequence	= 1;
					// Same rule as in the first branch, tested against the custom record's lines.
					Boolean isNewAssignment =true;
					for(int j=0; j<iWOProdDelCount; j++)
					{
						Element eleWOProdDel 		= (Element) nlWOProdDelList.item(j);
						Element eleWOProdDelExtn 	= XMLUtil.getChildElement(eleWOProdDel, "Extn");
						String strLineNo 	  		= eleWOProdDelExtn.getAttribute("ExtnOrigLineNo");
						String strSKUCode			= eleWOProdDelExtn.getAttribute("ExtnSKUCode");
						String strQtyRequired 		= eleWOProdDel.getAttribute("QuantityRequired");
						for (int k = 0; k < (origNodeListWOProdDelList.getLength()); k++) {
							Element eleOrigWO = (Element) (origNodeListWOProdDelList
									.item(k));

							String strOrigLineNo = eleOrigWO
									.getAttribute("LineNo");

							Double dOrigQty = Double.valueOf(
									eleOrigWO
											.getAttribute("QuantityRequired"));

							if (strLineNo.equals(strOrigLineNo)) {
								if (!dOrigQty
										.equals(Double.valueOf(strQtyRequired))) {
									isNewAssignment = false;
								}
							} else if (iWOProdDelCount != origNodeListWOProdDelList.getLength()) {
								isNewAssignment = false;
							}
						}
						
						Element eleOutProdDel= (Element) XPathUtil.getXpathNode(docOutGetCustomWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='"+strLineNo+"']");
						
						// Remainders are computed from the custom line quantity, the same way as
						// in the first branch.
						Double dOrigQty = Double.valueOf(eleOutProdDel.getAttribute("QuantityRequired"));
						if(!hsLineNo.contains(Integer.parseInt(strLineNo)))
						{
							hsLineNo.add(Integer.parseInt(strLineNo));
						}	
						
						if(!hmProdQty.containsKey(Integer.parseInt(strLineNo)))
						{
							hmProdQty.put(Integer.parseInt(strLineNo), dOrigQty-Double.valueOf(strQtyRequired));
						}
						else
						{
							dOrigQty = hmProdQty.get(Integer.parseInt(strLineNo));
							hmProdQty.put(Integer.parseInt(strLineNo), dOrigQty-Double.valueOf(strQtyRequired));
						}	
						// Order keys, host line reference and service line number come from the
						// custom product line rather than from a platform order line.
						String strSalesHeaderKey = eleOutProdDel.getAttribute("OrderHeaderKey");
						String strSalesLineKey = eleOutProdDel.getAttribute("OrderLineKey");
						String strExtnHostOrderLine = eleOutProdDel.getAttribute("HostOrderLineReference");
						Element eleInProdDel = XMLUtil.createChild(eleInProdDelList, "HDRelatedWoProdDel");
						String strServiceLineNo = eleOutProdDel.getAttribute("ServiceLineNo");
						// The QuantityRequired written is the converted request quantity.
						eleInProdDel.setAttribute("LineNo",String.valueOf(iLineSequence));
						eleInProdDel.setAttribute("OrderHeaderKey",strSalesHeaderKey);
						eleInProdDel.setAttribute("OrderLineKey",strSalesLineKey);
						eleInProdDel.setAttribute("HostOrderLineReference",strExtnHostOrderLine);
						eleInProdDel.setAttribute("QuantityRequired",strQtyRequired);
						eleInProdDel.setAttribute("ServiceLineNo", strServiceLineNo);
						eleInProdDel.setAttribute("SKUCode", strSKUCode);
						iLineSequence = iLineSequence+1;
					}
					
					// Set on the transaction whenever any pass qualifies.
					if(isNewAssignment){
						aEnvironment.setTxnObject("IsNewAssignment", "Y");
					}
					
					// Same appointment sequence rule as the first branch: the getApptSeq result
					// plus the pass index.
					String strApptSeq = String.valueOf(Integer.parseInt(appt.getApptSeq(docOutSterlingWOList,strRelatedWorkOrderNo))+i);
					HDWorkOrderRecall recallWO= new HDWorkOrderRecall ();
					// The recall of the original by number, enterprise and node supplies the
					// service line to reschedule and the fallback person info.
					Document docOutRecall = recallWO.recallWO(aEnvironment, docInWOList);
					if(i!=iWOCount)
					{
						Element eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");
						if(null !=eleAppointments && eleAppointments.hasChildNodes())
						{
							// Appointment dates are filled by stampApptDateTime against the parent
							// platform lookup.
							eleWorkOrder =getFlag.stampApptDateTime(aEnvironment,XMLUtil.getDocumentForElement(eleWorkOrder),docOutSterlingWOList, strNodeKey,strRelatedWorkOrderNo,"N").getDocumentElement();
							eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");
						
							Element eleAppointment = XMLUtil.getChildElement(eleAppointments, "WorkOrderAppointment");
							Element eleSplitAppointment = XMLUtil.createChild(eleSplitAppointments, "WorkOrderAppointment");
							// The sequence links the sibling's record with its copied appointment.
							eleHDRelatedWorkOrder.setAttribute("AppointmentSeq",strApptSeq);
							eleAppointment.setAttribute("ApptSeq",strApptSeq);
							XMLUtil.copyElement( docInMultiAPI, eleAppointment, eleSplitAppointment );
							Element eleSplitAppointmentExtn = XMLUtil.getChildElement(eleSplitAppointment, "Extn");
							if(null == eleSplitAppointmentExtn)
							{
								eleSplitAppointmentExtn = XMLUtil.createChild(eleSplitAppointment, "Extn");
							}
							eleSplitAppointmentExtn.setAttribute("ExtnWorkOrderNo",strRelatedWorkOrderNo);
						
							// Starting status for a sibling with an appointment; the approval
							// check may raise it.
							eleHDRelatedWorkOrder.setAttribute("Status","1100.400");
							eleHDRelatedWorkOrder.setAttribute("StatusDesc","Delivery Scheduled");
						
							// status should be updated on the service lines as well
							Element  recallOutEle = docOutRecall.getDocumentElement();
							
							Element orderElement  =XMLUtil.getChildElement(recallOutEle, "Order");
							String orderHeaderKey =orderElement.getAttribute("OrderHeaderKey");	 																					
							Element workOrderServiceLines  =XMLUtil.getChildElement(recallOutEle, "WorkOrderServiceLines");
							Element workOrderServiceLine  =XMLUtil.getChildElement(workOrderServiceLines, "WorkOrderServiceLine");													
							Element serviceOrderLineElement  =XMLUtil.getChildElement(workOrderServiceLine, "OrderLine");	
							String orderLineKey =serviceOrderLineElement.getAttribute("OrderLineKey");															
							Element	serviceOrderLineExtnElement  =XMLUtil.getChildElement(serviceOrderLineElement, "Extn");
							String extnSvsLineStatusDesc = serviceOrderLineExtnElement.getAttribute("ExtnSVSLineStatusDesc");	
							// move the service line to Scheduled if it is not already
							if((null != extnSvsLineStatusDesc) && (!extnSvsLineStatusDesc.equals("Scheduled") ))
							{
								HDUpdateMESWorkOrder   hdUpdateMesWorkOrder = new HDUpdateMESWorkOrder  ();
								hdUpdateMesWorkOrder.invokechangeOrderforSVSLineStatus(aEnvironment, orderHeaderKey,orderLineKey,null,null,"401", "Scheduled");
							}
						
							// Same auto approval outcome as in the first branch: Submitted And
							// Approved for DMS, otherwise Approved and queued for approval.
							if(null != strAutoApprovalFlag && !XMLUtil.isVoid(strAutoApprovalFlag) && strAutoApprovalFlag.equals("Y"))
							{
								if(("DMS").equals(isDMSCall)) {		
									eleHDRelatedWorkOrder.setAttribute("Status", "1100.500.10");
									eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Submitted And Approved");
								} else {
									eleHDRelatedWorkOrder.setAttribute("Status", "1100.425");
									eleHDRelatedWorkOrder.setAttribute("StatusDesc","Approved");
									hsRelatedWONoForTracs.add(strRelatedWorkOrderNo);
								}
							}
						}
						else
						{
							// A sibling without an appointment is queued for the no-delivery-date
							// alert and stays at 1100.
							listCustomWorkOrders.add(strRelatedWorkOrderNo);
							eleHDRelatedWorkOrder.setAttribute("Status","1100");
							eleHDRelatedWorkOrder.setAttribute("StatusDesc","Work Order Created");
						}
						// Request person info is copied as given here, without flattening Extn
						// attributes. Otherwise the PersonInfo of the recalled original is used.
						Element elePersonInfo = XMLUtil.getChildElement(eleWorkOrder, "PersonInfo");
						Element eleSplitPersonInfoList = XMLUtil.createChild(eleHDRelatedWorkOrder,"HDRelatedWoPersonInfoList");
						Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList,"HDRelatedWoPersonInfo");
						if(null != elePersonInfo)
						{
							XMLUtil.copyElement( docInMultiAPI,elePersonInfo, eleSplitPersonInfo );
						}
						else
						{
							elePersonInfo = (Element) XPathUtil.getXpathNode(docOutRecall, "//WorkOrder/PersonInfo");
							XMLUtil.copyElement( docInMultiAPI,elePersonInfo, eleSplitPersonInfo );
						}
					}
					else
					{
						String strParentStatus = eleOutCustomWO.getAttribute("Status");
						String strStatusDesc = getStatusDescription(strParentStatus);
						Element eleParentWOAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment[Extn/@ExtnWorkOrderNo='"+strParentWorkOrderNo+"']");
						if(null != eleParentWOAppt)
						{
							Element eleSplitAppointment = XMLUtil.createChild(eleSplitAppointments, "WorkOrderAppointment");
							XMLUtil.copyElement( docInMultiAPI, eleParentWOAppt, eleSplitAppointment );
							Element eleSplitAppointmentExtn = XMLUtil.getChildElement(eleSplitAppointment, "Extn");
							if(null == eleSplitAppointmentExtn && XMLUtil.isVoid(eleSplitAppointmentExtn))
							{
								eleSplitAppointmentExtn = XMLUtil.createChild(eleSplitAppointment, "Extn");
							}
							eleSplitAppointmentExtn.setAttribute("ExtnWorkOrderNo",strRelatedWorkOrderNo);
							eleSplitAppointment.removeAttribute("WorkOrderApptKey");
							eleSplitAppointment.removeAttribute("ApptSeq");
							eleHDRelatedWorkOrder.setAttribute("AppointmentSeq",strApptSeq);
							eleHDRelatedWorkOrder.setAttribute("Status",strParentStatus);
							eleHDRelatedWorkOrder.setAttribute("StatusDesc",strStatusDesc);
						}
						Element elePersonInfo = XMLUtil.getChildElement(eleWorkOrder, "PersonInfo");
						Element eleSplitPersonInfoList = XMLUtil.createChild(eleHDRelatedWorkOrder,"HDRelatedWoPersonInfoList");
						Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList,"HDRelatedWoPersonInfo");
						elePersonInfo = (Element) XPathUtil.getXpathNode(docOutRecall, "//WorkOrder/PersonInfo");
						if(null != elePersonInfo)
						{
							XMLUtil.copyElement( docInMultiAPI,elePersonInfo, eleSplitPersonInfo );
						}
					}
					
					/*********************************************************************************************************************
					* Updating child work order related Instructions
					*********************************************************************************************************************/
					Element eleInstructions = null ;
					// Instructions come only from the request element. Each gets a fresh Extn with
					// the sibling's number.
					eleInstructions = XMLUtil.getChildElement(eleWorkOrder, "Instructions");
					
					if(null != eleInstructions)
					{		
						NodeList nlInstructionList = eleInstructions.getElementsByTagName("Instruction");
						int iInstructionCount = nlInstructionList.getLength();
							
						// Any existing Extn on an instruction is removed first, so only
						// ExtnWorkOrderNo survives.
						for (int j=0; j<iInstructionCount; j++)
						{
							Element eleInstuction = (Element) nlInstructionList.item(j);
							Element eleInstuctionExtnOld = XMLUtil.getChildElement(eleInstuction, "Extn");
							
							if(!XMLUtil.isVoid(eleInstuctionExtnOld)){
								eleInstuctionExtnOld.getParentNode().removeChild(eleInstuctionExtnOld);
							}
							Element eleInstuctionExtn = XMLUtil.createChild(eleInstuction, "Extn");
							eleInstuctionExtn.setAttribute("ExtnWorkOrderNo",strRelatedWorkOrderNo);
						}
						Element eleSplitInstructions = XMLUtil.createChild(eleInSplit, "Instructions");
						XMLUtil.copyElement( docInMultiAPI, eleInstructions, eleSplitInstructions );
					}
					
					/*********************************************************************************************************************
					* for statuses 1100.600 / 1100.675, unload the quantity from the sales order
					*********************************************************************************************************************/
					if(strStatus.equals("1100.600") || strStatus.equals("1100.675"))
					{
						//call unload method for custom wo
						HDUpdateDelConfObtained unload = new HDUpdateDelConfObtained();
						// For an In-Transit or Delivery Confirmation Obtained custom original, the
						// moved quantity is unloaded using the custom record list instead of the
						// platform lookup.
						unload.unloadSalesQtyForCustomWO(aEnvironment, docOutGetCustomWOList, XMLUtil.getDocumentForElement(eleWorkOrder));
					}
				}
			}		

		}
		if(null != eleWOUpdate)
		{
			// The no-fulfillment-location alert is resolved once, with the whole request, before
			// the split is applied.
			CommonUtil.invokeService(aEnvironment,
					"HDResolveNoFulfillmentLocationAlert",
					XMLUtil.getDocumentForElement(eleWOUpdate));
		}
		debug("Input docInMultiAPI :: " +XMLUtil.getXMLString(docInMultiAPI));
		// Sends every queued modifyWorkOrder in one call. The steps below read related records by
		// number, so they run after it.
		docOut = CommonUtil.invokeAPI(aEnvironment,"multiApi", docInMultiAPI);
		// First-branch children carry the original number as ParentWorkOrderNo, so this reads a
		// new child's number. callDMSSystem is called with it for DMS-owned orders.
		String strNewWorkOrderNo =XPathUtil.getString(docInMultiAPI.getDocumentElement(), "//MultiApi/API/Input/WorkOrder/Extn/HDRelatedWorkOrderList/HDRelatedWorkOrder[@ParentWorkOrderNo='"+strOrigWONo+"']/@RelatedWorkOrderNo");
		// move the pending assignment exception to the custom related work order
		if(isPendingApprovalPresent && !YFCCommon.isVoid(outdocPendAppro))
		{	
			// Re-reads the custom record for the original number after the split. Its
			// RelatedWorkOrderKey becomes the new owner of the pending-approval exception.
			Document docCustomWO = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleCustomWO = docCustomWO.getDocumentElement();
			eleCustomWO.setAttribute("RelatedWorkOrderNo",strOrigWONo);
			Document docOutCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docCustomWO);
			Element outDocument = docOutCustomWOList.getDocumentElement();
			Element hdrelatedWorkOrderElement=(Element)outDocument.getElementsByTagName("HDRelatedWorkOrder").item(0);
			String relatedWorkOrderKey="";
			if(null != hdrelatedWorkOrderElement)
			{
				relatedWorkOrderKey=hdrelatedWorkOrderElement.getAttribute("RelatedWorkOrderKey");
			}
			
			// Only the first Inbox of the last exception lookup is moved.
			Element rootele=outdocPendAppro.getDocumentElement();
			Element inbox =XMLUtil.getChildElement(rootele, "Inbox");
			String inboxkey=inbox.getAttribute("InboxKey");
			// changeException re-keys that Inbox to the custom record and marks it with
			// ExtnWorkOrderType C. Nothing is done when either key is empty.
			if(!YFCCommon.isStringVoid(inboxkey) && !YFCCommon.isStringVoid(relatedWorkOrderKey)){
				Document getExpInDoc = XMLUtil.createDocument("Inbox");
				Element eledocInboxListInput = getExpInDoc.getDocumentElement();
				Element extn =XMLUtil.createChild(eledocInboxListInput, "Extn");
				eledocInboxListInput.setAttribute("InboxKey", inboxkey);
				eledocInboxListInput.setAttribute("WorkOrderKey",relatedWorkOrderKey);
				
				extn.setAttribute("ExtnWorkOrderType","C");
				CommonUtil.invokeAPI(aEnvironment, "changeException", getExpInDoc);
			}
		}
		
		// One backhaul work list call covers all collected numbers, in sorted order.
		if (!backHaulWorkOrderNo.isEmpty()) {
			HDCustomWOWorkList customWOWL = new HDCustomWOWorkList();
			customWOWL.backHaulWorkList(aEnvironment,backHaulWorkOrderNo);
		}
		
		// Shipments and schedules are adjusted after the split is applied. The lookup passed in is
		// replaced inside splitShipmentForWO before use.
		splitShipmentForWO(aEnvironment,docInWOUpdate,docOutGetCustomWOList,docOutSterlingWOList);
		// raise delivery date alert
		raiseAlertAndApplyHoldForCustomWorkOrders(aEnvironment, listCustomWorkOrders);
	   Document docOutReturn = XMLUtil.createDocument("WorkOrders");
	   Element eleOutReturn = docOutReturn.getDocumentElement();
	   // Audits use Split as the transaction id for every new number. For DMS, each number also
	   // posts HDPostWorkOrderUpdateMsg.
	   addCustomStatusAuditForSplit(aEnvironment,hsRelatedWONo,"Split",strUserId,isDMSCall);
	   // Non-DMS orders send the collected work orders to HDRequestTracsForApproval once the
	   // audits are written.
	   if(!"DMS".equals(isDMSCall)){
		   invokeTracs(aEnvironment,hsRelatedWONoForTracs);
	   }
	   // Each new work order is recalled into the response. cancelWorkOrder marks those left
	   // without product deliveries as 1600.
	   Iterator itCustomWO = hsRelatedWONo.iterator();
	   while(itCustomWO.hasNext())
		{
		String strRelatedWONo = itCustomWO.next().toString();
		Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn, "WorkOrder");
		eleOutWorkOrder.setAttribute("WorkOrderNo",strRelatedWONo);
	     HDWorkOrderRecall WOrecall= new HDWorkOrderRecall ();
	       // The recall input is the response element itself, which at that point carries only
	       // WorkOrderNo.
	       Element eleOutRecall = WOrecall.recallWO(aEnvironment, XMLUtil.getDocumentForElement(eleOutWorkOrder)).getDocumentElement();
	      // Cancellation also updates the custom record and may request approval or resolve the
	      // no-delivery-date alert.
	      eleOutRecall = cancelWorkOrder(aEnvironment,eleOutRecall,strUserId,isDMSCall);
		   XMLUtil.copyElement( docOutReturn, eleOutRecall, eleOutWorkOrder );
			   
		 // Both promised dates come from the first appointment found in the copied recall.
		 String strApptStartDate=XPathUtil.getString(eleOutWorkOrder, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
		 String strApptEndDate=XPathUtil.getString(eleOutWorkOrder, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");

		 // A notification is created only when both dates are present,
		 // sendFlyByBackhaulnotification allows it and checkForExstingRecordNotificationInfo
		 // returns true for SVS-5-401-1. It uses the host order reference of the last pass.
		 if(null !=strApptStartDate  && !strApptStartDate.equals("") && null !=strApptEndDate  && !strApptEndDate.equals("")  ){
			 if(notificationUtil.sendFlyByBackhaulnotification(aEnvironment, strRelatedWONo) 
					 && notificationUtil.checkForExstingRecordNotificationInfo(aEnvironment,strRelatedWONo,"SVS-5-401-1")){
			  notificationUtil.createNotificationforECC(aEnvironment,strHostOrderReference, "SVS-5-401-1",null,null, null, null,strRelatedWONo, null,null,"DELIVERY");
			 }
		 }
		}
	   // The original is appended last. The response lists the new work orders first, in hash set
	   // order, then the original.
	   Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn, "WorkOrder");
		eleOutWorkOrder.setAttribute("WorkOrderNo",strOrigWONo);
	     HDWorkOrderRecall WOrecall= new HDWorkOrderRecall ();
	       Element eleOutRecall = WOrecall.recallWO(aEnvironment, XMLUtil.getDocumentForElement(eleOutWorkOrder)).getDocumentElement();
	       	eleOutRecall = cancelWorkOrder(aEnvironment,eleOutRecall,strUserId,isDMSCall);
	    	  XMLUtil.copyElement( docOutReturn, eleOutRecall, eleOutWorkOrder );
	    	  
	    	  // Relationship records are written only for FlyBy and Backhaul children. The lead
	    	  // key is still computed when the map is empty.
	    	  updateRelationShipTable (aEnvironment,hmFlyByRelatedWONo,strOrigWONo,strOrigWOKey);
		
	       // DMS-owned splits resolve MODE_CAP_VALIDATION_FAILED and MODE_CAPACITY_SPLIT on the
	       // original, post its update message and then run the capacity callout.
	       if(("DMS").equals(isDMSCall)){
	        	Document docWOModeCapValidationExceptionList = CommonUtil
						.getExceptionListForWorkOrder(aEnvironment,
								strWorkOrderNo,
								"MODE_CAP_VALIDATION_FAILED");
				debug("Output from getExceptionListForWorkOrder method :"
						+ XMLUtil
								.getXMLString(docWOModeCapValidationExceptionList));

				CommonUtil.resolveException(aEnvironment,
						docWOModeCapValidationExceptionList,
						"MODE_CAP_VALIDATION_FAILED");
	        
				Document docWOModeCapSplitExceptionList = CommonUtil
						.getExceptionListForWorkOrder(aEnvironment,
								strWorkOrderNo,
								"MODE_CAPACITY_SPLIT");
				debug("Output from getExceptionListForWorkOrder method :"
						+ XMLUtil
								.getXMLString(docWOModeCapSplitExceptionList));

				CommonUtil
						.resolveException(
								aEnvironment,
								docWOModeCapSplitExceptionList,
								"MODE_CAPACITY_SPLIT");

					// post the work order update message for the original work order
					Document inputPostService = XMLUtil.createDocument("WorkOrder");
					Element elePostService = inputPostService.getDocumentElement();
					elePostService.setAttribute("WorkOrderNo", strOrigWONo);
					CommonUtil.invokeService(aEnvironment,"HDPostWorkOrderUpdateMsg", inputPostService);
					
					// callDMSSystem chooses its path from the IsFlyBy, DeliveryMerge and IsSplit
					// transaction objects set during the loop. Its returned document is not used
					// here.
					callDMSSystem(aEnvironment,strNewWorkOrderNo);
	    }
		
		debug("processSterlingWOSplit method - Ends");
		mLogger.endTimer("HDProcessCOMInitiatedSplit:processSterlingWOSplit- End");
	   // A WorkOrders document of recalled work orders: new ones first, then the original, each
	   // possibly marked cancelled.
	   return docOutReturn;					
	}

    /**
	 * Resolves the delivery date hold on the given order line.
	 * @param aEnvironment
	 * @param orlineKey
	 * @param strohKey
	 * @throws Exception
	 */
	private void removeHold(YFSEnvironment aEnvironment, String orlineKey, String strohKey) throws Exception {

		// Builds a changeOrder input that moves DELIVERY_DATE_HOLD to 1300 on a single order line.
		// The split calls it for original lines whose hold was at 1100.
		Document inDoc = XMLUtil.createDocument("Order");
		Element inEle = inDoc.getDocumentElement();
		inEle.setAttribute("OrderHeaderKey", strohKey);
		Element orderlInesEle = XMLUtil.createChild(inEle, "OrderLines");
		Element orderlIneEle = XMLUtil.createChild(orderlInesEle, "OrderLine");
		orderlIneEle.setAttribute("OrderLineKey", orlineKey);
		Element orderlholdsEle = XMLUtil.createChild(orderlIneEle, "OrderHoldTypes");
		Element orderlholdEle = XMLUtil.createChild(orderlholdsEle, "OrderHoldType");
		// Only this hold type is sent; other holds on the line are not touched by this input.
		orderlholdEle.setAttribute("HoldType", "DELIVERY_DATE_HOLD");
		orderlholdEle.setAttribute("Status", "1300");

		CommonUtil.invokeAPI(aEnvironment, "changeOrder", inDoc);


	}
	/**
	 * 
	 * @param eleWOKey
	 * @param aEnvironment
	 * @return
	 * @throws Exception
	 */
	private Document getExceptionListForOrder(String eleWOKey, YFSEnvironment aEnvironment)
	throws Exception
	{

		// Queries active PENDING_APPROVAL exceptions for one work order key. Callers test for
		// Inbox children to decide whether one exists.
		Document docOutputForGetExceptionListForOrder = null;
		Document docInputForGetExceptionListForOrder = XMLUtil.createDocument("Inbox");
		Element eleInputForGetExceptionListForOrder = docInputForGetExceptionListForOrder.getDocumentElement();
		eleInputForGetExceptionListForOrder.setAttribute("WorkOrderKey",eleWOKey);
		eleInputForGetExceptionListForOrder.setAttribute("ActiveFlag","Y");
		// Only active exceptions of this one type are returned, so resolved approvals do not set
		// the pending flag.
		eleInputForGetExceptionListForOrder.setAttribute("ExceptionType","PENDING_APPROVAL");

		//Call getExceptionListForOrder to fetch the active pending approval exceptions
		docOutputForGetExceptionListForOrder = CommonUtil.invokeAPI(aEnvironment,"getExceptionListForOrder",docInputForGetExceptionListForOrder);
		return docOutputForGetExceptionListForOrder;

	}
	/**
	 * Resolves the DC inventory check hold on the work order.
	 * @param aEnvironment
	 * @param strWorkOrderKey
	 * @throws Exception
	 */
	private void resolveINVCheckHold(
			YFSEnvironment aEnvironment, String strWorkOrderKey) throws Exception {

		debug("resolveINVCheckHold method - starts");

		// Sets the work order's DC_INV_CHK_HOLD to 1300 with reason BackHaul Created through
		// modifyWorkOrder. The split calls it for a Backhaul original in the closing pass, before
		// the multiApi.
		Document docInWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInWorkOrder = docInWorkOrder.getDocumentElement();
		eleInWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
		Element eleHoldTypes = XMLUtil.createChild(eleInWorkOrder, "WorkOrderHoldTypes");
		Element eleHoldType = XMLUtil.createChild(eleHoldTypes, "WorkOrderHoldType");
		// Only this hold is sent in the modifyWorkOrder input.
		eleHoldType.setAttribute("HoldType", "DC_INV_CHK_HOLD");
		eleHoldType.setAttribute("Status", "1300");
		eleHoldType.setAttribute("ReasonText", "BackHaul Created");

		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInWorkOrder);

		debug("resolveINVCheckHold method - Ends");

	}
	/**
	 * This method will add the audit for Custom WO if any split has been created
	 * @param aEnvironment
	 * @param hsRelatedWONo  HashSet Object containing the related WO numbers
	 * @throws Exception
	 */
	public void addCustomStatusAuditForSplit(
			YFSEnvironment aEnvironment, HashSet<String> hsRelatedWONo,String strTranId,String strUserId, String isDMSCall) throws Exception {

		debug("addCustomStatusAuditForSplit method - starts");

		// For each number, the current custom status decides which from-to audit rows are written,
		// so the audit shows the chain of statuses that leads to the current one.
		Iterator itCustomWO = hsRelatedWONo.iterator();

				while(itCustomWO.hasNext())
				{

					String strRelatedWONo =  itCustomWO.next().toString();
					// Each number's custom record must exist: the first HDRelatedWorkOrder is read
					// without a null check.
					HDDeliveryMerge getCustomWOList = new HDDeliveryMerge();
					Element eleOutGetCustomWOList =  getCustomWOList.getCustomWODetails(aEnvironment,
							strRelatedWONo);
					Element eleOutGetCustomWO =  XMLUtil.getChildElement(eleOutGetCustomWOList,"HDRelatedWorkOrder");
					String strRelatedWOKey = eleOutGetCustomWO.getAttribute("RelatedWorkOrderKey");
					String strStatus = eleOutGetCustomWO.getAttribute("Status");

					HDUpdateWorkOrder updateAudits = new HDUpdateWorkOrder();
					//Get the earlier OutBox Status - 1100.500 if earlier Status is Pending Quantities
					if(strStatus.equals("1100.600"))
					{

						// In-Transit is audited as coming from Dispatch Approved, under AutoSplit
						// rather than the caller's transaction id.
						updateAudits.updateCustomStatusAudit(aEnvironment,
								strRelatedWOKey, strRelatedWONo, "1100.500", "1100.600", "AutoSplit", strUserId);
					}
					//Get the original status- 1100.675 for Re Route Order
					else if(strStatus.equals("1100.675"))
					{
						// Delivery Confirmation Obtained is audited as coming from In-Transit,
						// also under AutoSplit.
						updateAudits.updateCustomStatusAudit(aEnvironment,
								strRelatedWOKey, strRelatedWONo, "1100.600", "1100.675", "AutoSplit", strUserId);
					}
					else if(strStatus.equals("1100.400"))
					{

						// Delivery Scheduled is one step up from Work Order Created.
						updateAudits.updateCustomStatusAudit(aEnvironment,
								strRelatedWOKey, strRelatedWONo, "1100", "1100.400", strTranId, strUserId);
					}

					// get the correct previous status
					else if (strStatus.equals("1100.425")) {
						// Approved writes two rows: 1100 to 1100.400, then 1100.400 to 1100.425.
						updateAudits.updateCustomStatusAudit(aEnvironment,
								strRelatedWOKey, strRelatedWONo, "1100", "1100.400", strTranId, strUserId);
						updateAudits.updateCustomStatusAudit(aEnvironment,
								strRelatedWOKey, strRelatedWONo, "1100.400", "1100.425", strTranId, strUserId);
					}
					//get the previous status for OOS related order
					else if("1100.500.10".equals(strStatus)){
						// Submitted And Approved writes three rows: no prior status to 1100, 1100
						// to 1100.400, and 1100.400 to 1100.500.10.
						updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo, null, "1100", strTranId, strUserId);
						updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo, "1100", "1100.400", strTranId, strUserId);
						updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo, "1100.400", "1100.500.10", strTranId, strUserId);
					}
					//Pass Null  as earlier status for the rest of the Order
					else
					{

						// Any other status gets one row from no prior status to 1100, whatever the
						// record's real status is; 1100.450 or 1400 are audited as 1100.
						updateAudits.updateCustomStatusAudit(aEnvironment,
								strRelatedWOKey, strRelatedWONo, null, "1100", strTranId, strUserId);

					}
					// Post a work order update message for DMS calls
					if("DMS".equals(isDMSCall)){
						// DMS-owned splits post an update message per new work order; the
						// original's message is posted separately by processSterlingWOSplit.
						Document inputPostService = XMLUtil.createDocument("WorkOrder");
						Element elePostService= inputPostService.getDocumentElement();
						elePostService.setAttribute("WorkOrderNo", strRelatedWONo);
						CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);
						
					}

				}


		debug("addCustomStatusAuditForSplit method - Ends");

	}
	/**
	 * @param aEnvironment
	 * @param hmFlyByRelatedWONo
	 * @param strOriginalWONo
	 * @param strOrigWOKey
	 * @throws Exception
	 */
	private void updateRelationShipTable(YFSEnvironment aEnvironment,
			HashMap<String, String> hmFlyByRelatedWONo, String strOriginalWONo,String strOrigWOKey) throws Exception {

		debug("updateRelationShipTable method - starts");
		// Each FlyBy or Backhaul child gets one HDWoRelationship record. Parent and keys are read
		// back from its custom record, the trip sequence comes from the request, and all children
		// share one lead key.
		Set<String> stKeys = hmFlyByRelatedWONo.keySet();
		Iterator itCustomWO = stKeys.iterator();
		// The lead key is computed once before the loop, so every child of this split shares it.
		String strLeadWOKey = getLeadWOKey(aEnvironment, strOriginalWONo,strOrigWOKey);
		while(itCustomWO.hasNext())
		{
			String strRelatedWONo =  itCustomWO.next().toString();
			String strTripSequence = hmFlyByRelatedWONo.get(strRelatedWONo);
			Document docIn = XMLUtil.createDocument("HDWoRelationship");
			Element eleIn = docIn.getDocumentElement();
			Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
			eleInGetCustomWOList.setAttribute("RelatedWorkOrderNo", strRelatedWONo);
			Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment,
					"HDGetCustomWOList", docInGetCustomWOList);
			// The child's custom record must exist by now, which holds because this runs after the
			// multiApi call.
			Element eleOutGetCustomWO =  XMLUtil.getChildElement(docOutGetCustomWOList.getDocumentElement(),"HDRelatedWorkOrder");
			String strParentWorkOrderKey = eleOutGetCustomWO.getAttribute("ParentWorkOrderKey");
			String strRelatedWorkOrderKey = eleOutGetCustomWO.getAttribute("RelatedWorkOrderKey");
			String strParentWorkOrderNo = eleOutGetCustomWO.getAttribute("ParentWorkOrderNo");
			eleIn.setAttribute("ParentWorkOrderNo", strParentWorkOrderNo);
			eleIn.setAttribute("ParentWorkOrderKey", strParentWorkOrderKey);
			eleIn.setAttribute("RelatedWorkOrderKey" ,strRelatedWorkOrderKey);
			eleIn.setAttribute("RelatedWorkOrderNo", strRelatedWONo);
			eleIn.setAttribute("TripSequenceNo", strTripSequence);
			eleIn.setAttribute("LeadWOKey" ,strLeadWOKey);
			// One service call per child; nothing is written when the map is empty.
			CommonUtil.invokeService(aEnvironment,
					"HDUpdateWORelation", docIn);
		}
		debug("updateRelationShipTable method - Ends");
	}

	/**
	 * @param aEnvironment
	 * @param strOriginalWONo
	 * @param strOrigWOKey
	 * @return
	 * @throws Exception
	 */
	public String getLeadWOKey(YFSEnvironment aEnvironment, String strOriginalWONo, String strOrigWOKey)throws Exception {

		// IsFlyBy from the transaction enables the fallback lookups. The split loop sets it to Y
		// for FlyBy or Backhaul elements.
		String strIsFlyBy   ="";
		if(aEnvironment.getTxnObject("IsFlyBy") !=null){
			strIsFlyBy = (String)aEnvironment.getTxnObject("IsFlyBy");
		}

		debug("getLeadWOKey method - starts");
		Document docInGetCustomWOList = XMLUtil.createDocument("HDWoRelationship");
		Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInGetCustomWOList.setAttribute("RelatedWorkOrderNo", strOriginalWONo);
		String strLeadWOKey = null;
		// First looks for a relationship in which the original is the related work order. If one
		// exists, its LeadWOKey is preferred.
		Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment,
				"HDGetFlyByWOList", docInGetCustomWOList);
		Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
		/* In the Fly_By scenario, if the related relationship record has no LeadWOKey,
		 * it is fetched from the relationship record where this order is the parent.*/
		if(eleOutGetCustomWOList.hasChildNodes())
		{
			Element eleHDWoRelationship = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDWoRelationship");
			strLeadWOKey = eleHDWoRelationship.getAttribute("LeadWOKey");

			// Fly-by fallback when that relationship has no lead key: the lead key of a
			// relationship in which the original is the parent. The null and empty tests on
			// strIsFlyBy add nothing beyond equals Y.
			if((strLeadWOKey==null ||strLeadWOKey.equals(""))&& strIsFlyBy !=null && !strIsFlyBy.equals("")  && strIsFlyBy.equals("Y")){

				Document docInGetCustomWOParent = XMLUtil.createDocument("HDWoRelationship");
				Element eleInCustomWOList = docInGetCustomWOParent.getDocumentElement();
				eleInCustomWOList.setAttribute("ParentWorkOrderNo", strOriginalWONo);
				Document docOutGetCustomWOParent = CommonUtil.invokeService(aEnvironment,
						"HDGetFlyByWOList", docInGetCustomWOParent);
				Element eleOutGetCustomWOParent = docOutGetCustomWOParent.getDocumentElement();
				//Fly_By scenario

				if(eleOutGetCustomWOParent.hasChildNodes())
				{
					Element eleOutGetCustomWOParentRelation = XMLUtil.getChildElement(docOutGetCustomWOParent.getDocumentElement(),"HDWoRelationship");
					strLeadWOKey = eleOutGetCustomWOParentRelation.getAttribute("LeadWOKey");
				}
			}

		}
		else{

			/* In the Fly_By scenario, if no LeadWOKey is available, it is fetched from the
			 * parent relationship record, and failing that from the custom work order list.*/
			strLeadWOKey=strOrigWOKey;
			// With no relationship record, the original's platform key is the lead. Only when it
			// is blank and IsFlyBy is Y are the parent relationship and then the custom record
			// tried. Example: key WK1 with no relationship returns WK1 without further calls.
			if((strLeadWOKey==null ||strLeadWOKey.equals(""))&& strIsFlyBy !=null && !strIsFlyBy.equals("")  && strIsFlyBy.equals("Y")){

				Document docInGetCustomWOParent = XMLUtil.createDocument("HDWoRelationship");
				Element eleInCustomWOList = docInGetCustomWOParent.getDocumentElement();
				eleInCustomWOList.setAttribute("ParentWorkOrderNo", strOriginalWONo);
				Document docOutGetCustomWOParent = CommonUtil.invokeService(aEnvironment,
						"HDGetFlyByWOList", docInGetCustomWOParent);
				Element eleOutGetCustomWOParent = docOutGetCustomWOParent.getDocumentElement();
				//Fly_By scenario

				if(eleOutGetCustomWOParent.hasChildNodes())
				{
					Element eleOutGetCustomWOParentRelation = XMLUtil.getChildElement(docOutGetCustomWOParent.getDocumentElement(),"HDWoRelationship");
					strLeadWOKey = eleOutGetCustomWOParentRelation.getAttribute("LeadWOKey");
				}
				// The last fallback reads RelatedWorkOrderKey of the custom record whose number is
				// the original.
				if (null == strLeadWOKey || "".equals(strLeadWOKey)) {
					Document docInGetCustomWORelated = XMLUtil.createDocument("HDRelatedWorkOrder");
					Element eleInCustomWOListRelated = docInGetCustomWORelated.getDocumentElement();
					eleInCustomWOListRelated.setAttribute("RelatedWorkOrderNo", strOriginalWONo);
					Document docOutGetCustomWORelated = CommonUtil.invokeService(
							aEnvironment, "HDGetCustomWOList", docInGetCustomWORelated);
					Element eleOutGetCustomWORelated = docOutGetCustomWORelated
							.getDocumentElement();
					strLeadWOKey = XPathUtil.getString(eleOutGetCustomWORelated,
							"//HDRelatedWorkOrderList/HDRelatedWorkOrder/@RelatedWorkOrderKey");
				}   
			}

		}
		debug("getLeadWOKey method - Ends");
		// May return null or empty when every source is blank; updateRelationShipTable writes that
		// value as LeadWOKey.
		return strLeadWOKey;
	}
	/**
	 * CANCELLATION
	 * @param aEnvironment
	 * @param eleOutRecall
	 * @return{@link Element}
	 * @throws Exception
	 */
	public Element cancelWorkOrder(
			YFSEnvironment aEnvironment, Element eleOutRecall, String strUserId, String isDMSCall) throws Exception {
		debug("cancelWorkOrder method - starts");
		// A recalled work order with product deliveries comes back unchanged. Without any, it is
		// cancelled in the custom table.
		String strWorkOrderNo = eleOutRecall.getAttribute("WorkOrderNo");
		Element eleWOProdDels = XMLUtil.getChildElement(eleOutRecall, "WorkOrderProdDeliveries");
		//No open products for scheduling
		if(null == eleWOProdDels|| !eleWOProdDels.hasChildNodes()){
			// The custom record for this number must exist, since its HDRelatedWorkOrder is read
			// without a null check.
			HDDeliveryMerge getCustomWO = new HDDeliveryMerge();
			Element eleCustomWOInfo = getCustomWO.getCustomWODetails(aEnvironment, strWorkOrderNo);
			Element eleWorkOrder = XMLUtil.getChildElement(eleCustomWOInfo, "HDRelatedWorkOrder");
			HDGetResponseFromTracs updateCustomWO = new HDGetResponseFromTracs();
			// The status before cancellation is read first, because the follow-up steps depend on
			// where the work order came from.
			String strInboxStatus = eleWorkOrder.getAttribute("Status");
			// Moves the custom record to 1600 under transaction Split, in the name of the given
			// user.
			updateCustomWO.updateCustomWO(aEnvironment, eleWorkOrder, "Status", "1600", "Split", strUserId);
			// Read again after the update, so the approval request below goes out only if the
			// record really reached 1600.
			Element eleCustomWO = getCustomWO.getCustomWODetails(aEnvironment, strWorkOrderNo);
			Element eleUpdatedWorkOrder = XMLUtil.getChildElement(eleCustomWO, "HDRelatedWorkOrder");
			String strWOStatus = eleUpdatedWorkOrder.getAttribute("Status");	
			
			//HOLD ORDER
			if(!"DMS".equals(isDMSCall) && null != strInboxStatus && "1600".equals(strWOStatus)) {				
				// A non-DMS order that was Dispatch Approved or Dispatch Rejected is sent again to
				// HDRequestTracsForApproval with its cancelled record.
				if(strInboxStatus.equals("1100.500") || strInboxStatus.equals("1100.450")) {
					CommonUtil.invokeService(aEnvironment, "HDRequestTracsForApproval", XMLUtil.getDocumentForElement(eleUpdatedWorkOrder));
				}
			}
			// A work order cancelled while still at Work Order Created has its no-delivery-date
			// alert resolved.
			if ("1100".equals(strInboxStatus)) {
				CommonUtil.invokeService(aEnvironment, "HDResolveNoDeliveryDateAlert",
						XMLUtil.getDocumentForElement(eleOutRecall));
			}
			// Only the returned element is relabelled; the caller copies it into the response.
			eleOutRecall.setAttribute("Status", "1600");
			eleOutRecall.setAttribute("StatusDescription", "Work Order Cancelled");
		}
		debug("cancelWorkOrder method - Ends");
		return eleOutRecall;
	}
	/**
	 * 
	 * @param aEnvironment
	 * @param hsRelatedWONoForTracs
	 * @throws Exception
	 */
	private void invokeTracs(YFSEnvironment aEnvironment,
			HashSet<String> hsRelatedWONoForTracs) throws Exception {


		debug("invokeTracs method - starts");

		// An empty set makes no calls.
		Iterator itCustomWO = hsRelatedWONoForTracs.iterator();

		while(itCustomWO.hasNext())
		{

			String strRelatedWONo =  itCustomWO.next().toString();
			Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
			eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strRelatedWONo);
			Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment,
					"HDGetCustomWOList", docInGetCustomWOList);
			// The whole custom list for the number is passed on as the approval request.
			CommonUtil.invokeService(aEnvironment,
					"HDRequestTracsForApproval", docOutGetCustomWOList);

		}
		debug("invokeTracs method - ends");

	}

    /**
     * Adjusts shipments and schedules for the lines moved by the split. For each request element
     * it finds open shipments of the original at its node and queues changeShipment calls that
     * reduce them. It then unschedules released lines, schedules the moved quantities at the
     * target node and reschedules the order. The shipment changes and unscheduling are skipped
     * while the order's MaxOrderStatus is 1100.
     */
    public void splitShipmentForWO(YFSEnvironment aEnvironment, Document docInWOUpdate, Document docOutGetCustomWOList, Document docOutSterlingWOList) throws Exception {
        debug("splitShipmentForWO method - starts");
        Element eleWOUpdate = docInWOUpdate.getDocumentElement();
        String strSalesStatus = null;
        String strWorkOrderKey = null;
        // Quantity the original keeps per line after earlier elements moved part of it. A later
        // element moving the same line starts from this instead of the original quantity. Example:
        // a line of 10 moved as 4 keeps 6, and a second move of 3 gives 6-3=3.
        HashMap<String, Double> hmQtyToRetain = new HashMap<String, Double>();
         // Set when a request element targets the node the original is already on. Combined with
         // an existing shipment, it stops the element loop.
         boolean splitWOToSameNode = false;
      // Never reset, so once any element finds open shipments the flag stays true for the elements
      // that follow.
      boolean isShipmentAlrdyExist = false;

        /*
                  Fetch the list of WorkOrders of the update
          */
        NodeList nlWOList = eleWOUpdate.getElementsByTagName("WorkOrder");
        // The same WorkOrder elements the split walked, once each, without a closing pass.
        int iWOCount = nlWOList.getLength();
        Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
        Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
        String strOrderHeaderKey = null;
        String strApptDate = null;
        String strIsMerge = "N";

        /*
         Prepare unScheduleOrder Document
         */
        Document docInUnSchedule = XMLUtil.createDocument("UnScheduleOrder");
        Element eleInUnSchedule = docInUnSchedule.getDocumentElement();
        // Override Y is sent with the unschedule request.
        eleInUnSchedule.setAttribute("Override", "Y");
        Element eleUnScheduleLines = XMLUtil.createChild(eleInUnSchedule, "OrderLines");

        // Order lines at MaxLineStatus 1500 or higher. They are unscheduled before the moved
        // quantities are scheduled again.
        HashSet<String> hsReleaseKeyList = new HashSet<String>();

        /*
            Prepare schedule document
         */
        Document docInSchedule = XMLUtil.createDocument("Promise");
        Element eleInSchedule = docInSchedule.getDocumentElement();
        // Schedule-and-release request that ignores the release date and skips the inventory
        // check. The order key is filled in from the first line seen.
        eleInSchedule.setAttribute("ScheduleAndRelease", "Y");
        eleInSchedule.setAttribute("IgnoreReleaseDate", "Y");
        eleInSchedule.setAttribute("CheckInventory", "N");

        Element eleInPromiseLines = XMLUtil.createChild(eleInSchedule, "PromiseLines");

        for (int i = 0; i < iWOCount; i++) {

            Element eleWorkOrder = (Element) nlWOList.item(i);
            // IsMerge Y switches the element to merge mode: work order number, target number,
            // original node and target node come from the element itself, and lines are matched by
            // LineNo.
            strIsMerge = eleWorkOrder.getAttribute("IsMerge");

            Document docInWOList = XMLUtil.createDocument("WorkOrder");
            Element eleInWOList = docInWOList.getDocumentElement();

            // By default the number and original node come from the request root, and the target
            // node from the element.
            String strWorkOrderNo = eleWOUpdate.getAttribute("OrigWorkOrderNo");
            String strEntCode = eleWorkOrder.getAttribute("EnterpriseCode");
            String strNodeKey = eleWorkOrder.getAttribute("NodeKey");
             String strOrigNodeKey = eleWOUpdate.getAttribute("NodeKey");
             String strTargetWONo = eleWOUpdate.getAttribute("TargetWONo");

             // Example: root NodeKey N1 and element NodeKey N1 mark a same-node split.
             if(!YFCCommon.isStringVoid(strOrigNodeKey) 
                && !YFCCommon.isStringVoid(strNodeKey)
                 && strOrigNodeKey.equals(strNodeKey)){
              splitWOToSameNode = true;
          } 
          if(null!=strIsMerge && strIsMerge.equals("Y")){
              strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
              strTargetWONo = eleWorkOrder.getAttribute("TargetWONo");
              strOrigNodeKey = eleWorkOrder.getAttribute("NodeKey");
              strNodeKey = eleWorkOrder.getAttribute("TargetNodeKey");
          }

               //Condition to check if we already have the records in our custom table
            Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();

            // With a custom record, the platform work order is looked up by its SterlingWOKey.
            // Otherwise it is looked up by number, enterprise and node.
            if (eleOutGetCustomWOList.hasChildNodes()) {
                Element eleHDRelatedWorkOrder = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");

                String strSterlingWOKey = eleHDRelatedWorkOrder.getAttribute("SterlingWOKey");

                eleInWOList.setAttribute("WorkOrderKey", strSterlingWOKey);

            } else {
                if (null == strOrigNodeKey) {
                    strOrigNodeKey = strNodeKey;
                }

                eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
                eleInWOList.setAttribute("EnterpriseCode", strEntCode);
                eleInWOList.setAttribute("NodeKey", strOrigNodeKey);

            }
            
             // The lookup passed in by the caller is replaced here on every element.
             docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInWOList);

            Element eleOutSterlingWO = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(), "WorkOrder");

            strWorkOrderKey = eleOutSterlingWO.getAttribute("WorkOrderKey");
            Element eleOutSterlingWOOrder = XMLUtil.getChildElement(eleOutSterlingWO, "Order");
            strSalesStatus = eleOutSterlingWOOrder.getAttribute("MaxOrderStatus");

              Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
            Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
            eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);
            
          // In merge mode the target's custom details replace the custom list. This changes the
          // appointment date lookup and the branch chosen below, while line matching still reads
          // the custom list passed in.
          if(null!=strIsMerge && strIsMerge.equals("Y")){
          HDDeliveryMerge getCustomWOList = new HDDeliveryMerge();
          eleOutGetCustomWOList = getCustomWOList.getCustomWODetails(aEnvironment, strTargetWONo);
            }
            // Ship date for this element's promise lines. When no appointment is found it falls
            // back to the current time further down.
            strApptDate = getApptDate(eleOutGetCustomWOList, docOutSterlingWOList, eleWorkOrder,strIsMerge);
            
            // A custom record's SterlingWOKey overrides the key from the lookup for the shipment
            // query.
            if(eleOutGetCustomWOList.hasChildNodes()){
                                Element eleHDRelatedWorkOrder = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");

                 strWorkOrderKey = eleHDRelatedWorkOrder.getAttribute("SterlingWOKey");
            }

            /*
           Check if the work order already has shipments that are not cancelled
             */
             Document docInGetShipmentList = XMLUtil.createDocument("Shipment");
            Element eleInShipment = docInGetShipmentList.getDocumentElement();

            // Shipments of that work order at the original node whose status is not 9000 (query
            // type NE).
            eleInShipment.setAttribute("WorkOrderKey", strWorkOrderKey);
            eleInShipment.setAttribute("ShipNode", strOrigNodeKey);
            eleInShipment.setAttribute("StatusQryType", "NE");
            eleInShipment.setAttribute("Status", "9000");

            Document docOutGetShipmentList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getShipmentList_Util.xml", "getShipmentList", docInGetShipmentList);
	// Any child of the result counts as existing shipments.
	if (null != docOutGetShipmentList && docOutGetShipmentList.getDocumentElement().hasChildNodes() && docOutGetShipmentList.getDocumentElement().getChildNodes().getLength() > 0) {		     
                        isShipmentAlrdyExist = true;
        }
              
            // The element is wrapped in its own document so only its product deliveries are read.
            NodeList nlWOProdDelList = XMLUtil.getDocumentForElement(eleWorkOrder).getElementsByTagName("WorkOrderProdDelivery");
            int iWOProdDelCount = nlWOProdDelList.getLength();
           
              // A same-node split with existing shipments ends the whole element loop. This and
              // later elements add no promise lines or shipment changes.
              if(isShipmentAlrdyExist && splitWOToSameNode){
                  break;
              } else {  
            for (int j = 0; j < iWOProdDelCount; j++) {
                Element eleProdDel = (Element) nlWOProdDelList.item(j);
                String strQuantity = eleProdDel.getAttribute("QuantityRequired");
                // Lines are matched by ExtnOrigLineNo, or by LineNo in merge mode.
                String strLineNo = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnOrigLineNo");
                if(null!=strIsMerge && strIsMerge.equals("Y")){
                    strLineNo = eleProdDel.getAttribute("LineNo");
                }
                Element eleOutProdDel = null;
                Element eleOutWOProdDel = null;
                String strOrigQuantityRequired = null;
                
                // With a custom record, the starting quantity is the custom line's
                // QuantityRequired, and the platform delivery is found through the custom line's
                // order line key.
                if(eleOutGetCustomWOList.hasChildNodes()){
                    
                eleOutProdDel = (Element) XPathUtil.getXpathNode(docOutGetCustomWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='" + strLineNo + "']");
                String strSalesLineKey = eleOutProdDel.getAttribute("OrderLineKey");
                
                eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[OrderLine/@OrderLineKey='" + strSalesLineKey + "']");
                 strOrigQuantityRequired = eleOutProdDel.getAttribute("QuantityRequired");
                 
                        // A quantity retained by an earlier element for the same line takes
                        // precedence over the stored one.
                        if (hmQtyToRetain.containsKey(strLineNo)) {
                        strOrigQuantityRequired = hmQtyToRetain.get(strLineNo).toString();
                }

                } else {
                              
                // Without a custom record, the platform delivery is matched by line number
                // directly.
                eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='" + strLineNo + "']");
                strOrigQuantityRequired = eleOutWOProdDel.getAttribute("QuantityRequired");
                
                if (hmQtyToRetain.containsKey(strLineNo)) {
                        strOrigQuantityRequired = hmQtyToRetain.get(strLineNo).toString();
                }
                }
                Element eleSalesLine = XMLUtil.getChildElement(eleOutWOProdDel, "OrderLine");
                String strOrderLineKey = eleSalesLine.getAttribute("OrderLineKey");
                String strMaxLineStatus = eleSalesLine.getAttribute("MaxLineStatus");
                
                // Lines at 1500 or above are queued for unscheduling, each key once.
                if (Double.valueOf(strMaxLineStatus) >= 1500) {
                    hsReleaseKeyList.add(strOrderLineKey);
                }

                // The order header comes from the first line of the first element. All unschedule
                // and promise lines are sent under this one order key.
                if (i == 0 && j == 0) {
                    Element eleSalesOrder = XMLUtil.getChildElement(eleSalesLine, "Order");
                    
                    strOrderHeaderKey = eleSalesOrder.getAttribute("OrderHeaderKey");

                    eleInUnSchedule.setAttribute("OrderHeaderKey", strOrderHeaderKey);

                    eleInSchedule.setAttribute("OrderHeaderKey", strOrderHeaderKey);
                    eleInSchedule.setAttribute("ScheduleAndRelease", "Y");
                    eleInSchedule.setAttribute("IgnoreReleaseDate", "Y");
                }

                // Shipment quantities are reworked only when open shipments exist. Otherwise the
                // moved quantity is just scheduled at the target.
                if (null != docOutGetShipmentList && docOutGetShipmentList.getDocumentElement().hasChildNodes() && docOutGetShipmentList.getDocumentElement().getChildNodes().getLength() > 0) {
                    NodeList nlShipmentList = docOutGetShipmentList.getElementsByTagName("Shipment");
                    int iShipmentCount = nlShipmentList.getLength();
                    // Quantity the original keeps on this line: starting quantity minus moved
                    // quantity. Example: 10 on the line and 4 moved gives 6, stored for later
                    // elements.
                    Double dQtyTORetain = Double.parseDouble(strOrigQuantityRequired) - Double.parseDouble(strQuantity);
                     hmQtyToRetain.put(strLineNo, dQtyTORetain);

                    // Walks the shipments for a line with this order line key. The first one large
                    // enough for the retained quantity gets the reduction and ends the walk;
                    // smaller ones are kept whole.
                    for (int k = 0; k < iShipmentCount; k++) {
                        Element eleOutShipment = (Element) nlShipmentList.item(k);

                        // Each shipment is searched in its own document, so only its own lines
                        // match.
                        Element eleShipmentLine = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutShipment), "//Shipment/ShipmentLines/ShipmentLine[@OrderLineKey='" + strOrderLineKey + "']");
                        if (null != eleShipmentLine) {

                            String strShipmentLineNo = eleShipmentLine.getAttribute("ShipmentLineNo");

                            String strShipmentLineKey = eleShipmentLine.getAttribute("ShipmentLineKey");
                            String strShipmentQty = eleShipmentLine.getAttribute("Quantity");
                            String strShipmentStatus = eleOutShipment.getAttribute("Status");
                            String strShipmentKey = eleOutShipment.getAttribute("ShipmentKey");
                            String strShipNode = eleOutShipment.getAttribute("ShipNode");

                            if (null != strShipmentStatus && !strShipmentStatus.equals("9000")) {
                             // The shipment holds at least the retained quantity. It is cut with
                             // the moved quantity recorded as ExtnDeltaQuantityToCancel, detached
                             // from the work order and appointment by blank keys, and cancelled
                             // when its total reaches zero.
                             if (Double.parseDouble(strShipmentQty) >= dQtyTORetain) {
                                    Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
                                    eleAPI.setAttribute("Name", "changeShipment");

                                    Element inputEle = XMLUtil.createChild(eleAPI, "Input");
                                    Element eleShipment = XMLUtil.createChild(inputEle, "Shipment");
                                    eleShipment.setAttribute("ShipmentKey", strShipmentKey);
                                    eleShipment.setAttribute("ShipNode", strShipNode);
                                    // ExtnFINeeded Y is set on every changeShipment queued here.
                                    eleShipment.setAttribute("ExtnFINeeded", "Y");
                                    eleShipment.setAttribute("CancelShipmentOnZeroTotalQuantity", "Y");
                                    eleShipment.setAttribute("WorkOrderKey", "");
                                    eleShipment.setAttribute("WorkOrderApptKey", "");

                                    Element eleShipmentLines = XMLUtil.createChild(eleShipment, "ShipmentLines");
                                    Element eleInShipmentLine = XMLUtil.createChild(eleShipmentLines, "ShipmentLine");
                                     // When the whole line moves, the retained amount is
                                     // recomputed from the shipment. Example: original 5, moved 5,
                                     // shipment 5 gives 5-5=0, stored for later elements.
                                     if (Double.parseDouble(strOrigQuantityRequired) == Double.parseDouble(strQuantity) && (Double.parseDouble(strShipmentQty) - Double.parseDouble(strQuantity)) >= 0 ) {
                                        dQtyTORetain = Double.parseDouble(strShipmentQty) - Double.parseDouble(strQuantity);
                                         hmQtyToRetain.put(strLineNo, dQtyTORetain);
                                    }
                                    // A shipment equal to the retained amount is reduced by the
                                    // moved quantity once more. Example: original 10, moved 4,
                                    // shipment 6: retained 6 equals 6, so the line is set to
                                    // 6-4=2.
                                    int isEqual = Double.compare(Double.parseDouble(strShipmentQty), dQtyTORetain);

                                    if (isEqual == 0) {
                                        dQtyTORetain = dQtyTORetain - Double.parseDouble(strQuantity);
                                    }

                                    // Written as String.valueOf of a double, so a count of 2 is
                                    // sent as 2.0.
                                    eleInShipmentLine.setAttribute("Quantity", String.valueOf(dQtyTORetain));
                                    eleInShipmentLine.setAttribute("ShipmentLineNo", strShipmentLineNo);
                                    eleInShipmentLine.setAttribute("ShipmentLineKey", strShipmentLineKey);
                                    eleInShipmentLine.setAttribute("OrderHeaderKey", strOrderHeaderKey);
                                    eleInShipmentLine.setAttribute("ExtnDeltaQuantityToCancel", strQuantity);
                                    break;
                                } else if (Double.parseDouble(strShipmentQty) > 0) {
                                    // A smaller nonzero shipment keeps its full quantity with
                                    // nothing to cancel. Its quantity comes off the retained
                                    // amount before the next shipment is checked. Example:
                                    // retained 6 and a shipment of 4 leave 2.
                                    Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
                                    eleAPI.setAttribute("Name", "changeShipment");

                                    Element inputEle = XMLUtil.createChild(eleAPI, "Input");
                                    Element eleShipment = XMLUtil.createChild(inputEle, "Shipment");
                                    eleShipment.setAttribute("ShipmentKey", strShipmentKey);
                                    eleShipment.setAttribute("ShipNode", strShipNode);
                                    eleShipment.setAttribute("ExtnFINeeded", "Y");

                                    Element eleShipmentLines = XMLUtil.createChild(eleShipment, "ShipmentLines");
                                    Element eleInShipmentLine = XMLUtil.createChild(eleShipmentLines, "ShipmentLine");

                                    eleInShipmentLine.setAttribute("Quantity", strShipmentQty);
                                    eleInShipmentLine.setAttribute("ShipmentLineNo", strShipmentLineNo);
                                    eleInShipmentLine.setAttribute("ShipmentLineKey", strShipmentLineKey);
                                    eleInShipmentLine.setAttribute("OrderHeaderKey", strOrderHeaderKey);
                                    eleInShipmentLine.setAttribute("ExtnDeltaQuantityToCancel", "0");
                                    // Only the local remainder changes; the stored value for later
                                    // elements keeps the first figure.
                                    dQtyTORetain = dQtyTORetain - Double.parseDouble(strShipmentQty);

                                }
                            }
                        }
                    }
                }
  /*
            If no appointment date was found, use the current date as the ship date
                   */
              if(null==strApptDate || strApptDate.length()==0) {
                                // No appointment date: the current local time in
                                // yyyy-MM-dd'T'HH:mm:ss, with no zone, becomes the ship date.
                                Date sysDate = new Date();
                                  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                String strYFCReqStartDate = sdf.format(sysDate);
                strApptDate = strYFCReqStartDate;  
            }

                /*
                Prepare the inputs of scheduleOrderLines
                 */
                Element eleInPromiseLine = XMLUtil.createChild(eleInPromiseLines, "PromiseLine");

                // Each moved line is scheduled for its moved quantity at the target node on the
                // ship date.
                eleInPromiseLine.setAttribute("Quantity", strQuantity);
                eleInPromiseLine.setAttribute("OrderLineKey", strOrderLineKey);
                eleInPromiseLine.setAttribute("ShipNode", strNodeKey);
                eleInPromiseLine.setAttribute("ShipDate", strApptDate);
            }
}
        }

        // Order status 1100 skips the shipment changes. strSalesStatus is the value read for the
        // last element processed.
        if (!strSalesStatus.equals("1100")) {

            CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
            // HDFIUpdateTransmit receives the same MultiApi document, even when no changeShipment
            // was queued.
            CommonUtil.invokeService(aEnvironment, "HDFIUpdateTransmit", docInMultiAPI);
        }

        /*
            Invoke UnSchedule API
         */
        if (!strSalesStatus.equals("1100") && !hsReleaseKeyList.isEmpty()) {

            // Release-eligible lines are unscheduled before scheduling, and only for orders past
            // 1100.
            Iterator itLineKey = hsReleaseKeyList.iterator();

            while (itLineKey.hasNext()) {
                Element eleUnScheduleLine = XMLUtil.createChild(eleUnScheduleLines, "OrderLine");
                String strLineKey = (String) itLineKey.next();
                eleUnScheduleLine.setAttribute("OrderLineKey", strLineKey);
            }

            // One unschedule call for all collected lines.
            CommonUtil.invokeAPI(aEnvironment, "unScheduleOrder", docInUnSchedule);
        }

        /*
            Invoke Schedule API
         */
        if (eleInPromiseLines.hasChildNodes()) {
            // Runs whenever promise lines exist, including orders at 1100.
            CommonUtil.invokeAPI(aEnvironment, "scheduleOrderLines", docInSchedule);
        }

        /*
        Invoke ScheduleOrder API
         */
        if (!strSalesStatus.equals("1100") && strOrderHeaderKey != null && !strOrderHeaderKey.isEmpty()) {
            // A final scheduleOrder for the whole order follows the line schedule when the order
            // is past 1100 and an order key was found.
            Document docInScheduleOrder = XMLUtil.createDocument("ScheduleOrder");

            Element eleInScheduleOrder = docInScheduleOrder.getDocumentElement();
            eleInScheduleOrder.setAttribute("OrderHeaderKey", strOrderHeaderKey);
            CommonUtil.invokeAPI(aEnvironment, "scheduleOrder", docInScheduleOrder);
        }

        debug("splitShipmentForWO method - ends");
    }

	/**
	 * This method will return -
	 * Appointment Date of Work Order
	 * @param eleOutGetCustomWOList
	 * @param docOutSterlingWOList
	 * @param eleWorkOrder
	 * @param strIsMerge
	 * @return
	 * @throws Exception
	 */
	private String getApptDate(Element eleOutGetCustomWOList , Document docOutSterlingWOList, Element eleWorkOrder , String strIsMerge ) throws Exception{
		debug("getApptDate method - starts");

		// Picks PromisedApptStartDate in this order: the request element's own appointment, the
		// lookup appointment tagged with the parent number (the related number when merging), the
		// one tagged with the parent number, then the first appointment in the lookup. Returns
		// null when none is found.
		String strApptDate = null;
		String strParentWorkOrderNo = null;
		// Check if related custom work order document is not empty
		if(eleOutGetCustomWOList.hasChildNodes()){
			// Only the first custom record is used.
			Element eleHDRelatedWorkOrder = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");

			String strRelatedWONo = eleHDRelatedWorkOrder.getAttribute("RelatedWorkOrderNo");
			
			strParentWorkOrderNo = eleHDRelatedWorkOrder.getAttribute("ParentWorkOrderNo");
			// In case of merge, look up the appointment by the related work order number
			if(null != strIsMerge && strIsMerge.equals("Y")){
				// Merge mode looks for the appointment tagged with the custom work order's own
				// number.
				strParentWorkOrderNo = strRelatedWONo;
			}
			
			// Get Parent Appointments, retrieve appointment date
			Element eleParentWOAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, 
					"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment[Extn/@ExtnWorkOrderNo='"+strParentWorkOrderNo+"']"); 

			// The request element's own appointment always beats anything in the lookup.
			Element eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");
			if(null != eleAppointments && eleAppointments.hasChildNodes()){
				Element eleAppointment =  XMLUtil.getChildElement(eleAppointments, "WorkOrderAppointment");
				strApptDate = eleAppointment.getAttribute("PromisedApptStartDate");
			}else if(null != eleParentWOAppt){
				strApptDate = eleParentWOAppt.getAttribute("PromisedApptStartDate");
			}else{ // Appointment date not found - look it up by the parent work order number
				// Reads ParentWorkOrderNo again; this second try differs from the first only in
				// merge mode.
				strParentWorkOrderNo = eleHDRelatedWorkOrder.getAttribute("ParentWorkOrderNo");
				eleParentWOAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, 
						"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment[Extn/@ExtnWorkOrderNo='"+strParentWorkOrderNo+"']"); 
				if(null != eleParentWOAppt){
					strApptDate = eleParentWOAppt.getAttribute("PromisedApptStartDate");
				}else{ // Grab the first Appointment
					// Last resort: the first appointment anywhere in the lookup, whoever it is
					// tagged for.
					eleParentWOAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, 
							"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment");
					if(null != eleParentWOAppt){
						strApptDate = eleParentWOAppt.getAttribute("PromisedApptStartDate");
					}
				}
			}
		} else{
			// Find Appointment PromisedApptStartDate from anywhere
			Element eleParentWOAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, 
					"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment"); 
			// Without a custom record, the request's appointment wins, then the lookup's first
			// appointment.
			Element eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");
			if(null != eleAppointments && eleAppointments.hasChildNodes()){
				Element eleAppointment =  XMLUtil.getChildElement(eleAppointments, "WorkOrderAppointment");
				strApptDate = eleAppointment.getAttribute("PromisedApptStartDate");
			}else if(null != eleParentWOAppt){
				strApptDate = eleParentWOAppt.getAttribute("PromisedApptStartDate");
			}
		}
		debug("getApptDate method - ends");
		return strApptDate;

	}

	/**
	 * Get the Status Description for Status
	 * @param strParentStatus
	 * @return
	 */
	public String getStatusDescription(String strParentStatus){
		debug("getStatusDescription method - starts");
		
		// Maps a status code to its display text. Unmapped codes give null, and a null status
		// throws on the first equals call.
		String strStatusDesc = null;
		
		if(strParentStatus.equals("1100")){
			strStatusDesc = "Work Order Created";
		}else if(strParentStatus.equals("1100.400")){
			strStatusDesc = "Delivery Scheduled";
		}else if(strParentStatus.equals("1100.425")){
			strStatusDesc = "Approved";
		}else if(strParentStatus.equals("1100.450")){
			strStatusDesc = "Dispatch Rejected";
		}else if(strParentStatus.equals("1100.500")){
			strStatusDesc = "Dispatch Approved";
		}else if(strParentStatus.equals("1100.600")){
			strStatusDesc = "In-Transit";
		}else if(strParentStatus.equals("1100.650")){
			strStatusDesc = "Delivery Attempted";
		}else if(strParentStatus.equals("1100.675")){
			strStatusDesc = "Delivery Confirmation Obtained";
		}else if(strParentStatus.equals("1400")){
			strStatusDesc = "Delivery Completed";
		}else if(strParentStatus.equals("1600")){
			strStatusDesc = "Work Order Cancelled";
		}else if(strParentStatus.equals("1100.500.10")){
			strStatusDesc = "Submitted And Approved";
		}else if(strParentStatus.equals("1100.500.25")){
			strStatusDesc = "Ready For Load";
		}else if(strParentStatus.equals("1100.500.50")){
			strStatusDesc = "Loading";
		}else if(strParentStatus.equals("1100.500.75")){
			strStatusDesc = "Loaded";
		}
		debug("getStatusDescription method - ends");

		// Example: 1100.500.25 gives Ready For Load; 1100.700 gives null.
		return strStatusDesc;
		
	}

	/**
	 * Raise Alert and Apply Hold for Custom Delivery WO's
	 * @param aEnvironment
	 * @param relatedWorkOrderNolist
	 * @throws Exception
	 */
	private void raiseAlertAndApplyHoldForCustomWorkOrders(YFSEnvironment aEnvironment, ArrayList<String> relatedWorkOrderNolist) throws Exception{
		
		debug("raiseAlertAndApplyHoldForCustomWorkOrders method - starts");
		
		// Loop through all the related WorkOrderNos and invoke HDGetCustomWOList
		for(int i=0;i<relatedWorkOrderNolist.size();i++){
			// One custom record lookup per queued number.
			Document docCustomWO =  XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleCustomWO = docCustomWO.getDocumentElement();
			
			eleCustomWO.setAttribute("RelatedWorkOrderNo", relatedWorkOrderNolist.get(i));

			// Invoke the service
			Document docOutCustomWOList =  CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList",docCustomWO );

			Element outDocument = docOutCustomWOList.getDocumentElement();
			Element hdrelatedWorkOrderElement = (Element) outDocument
					.getElementsByTagName("HDRelatedWorkOrder").item(0);

			// Fields default to empty strings, so a number with no custom record still produces a
			// work list call with blank keys.
			String relatedWorkOrderKey = "";
			String relatedWorkOrderNo = "";
			String parentWorkOrderKey = "";
			String strHostOrderRef = "";
			String orderHeaderKey  ="";
			if (null != hdrelatedWorkOrderElement) {
				relatedWorkOrderKey = hdrelatedWorkOrderElement
						.getAttribute("RelatedWorkOrderKey");
				relatedWorkOrderNo = hdrelatedWorkOrderElement
						.getAttribute("RelatedWorkOrderNo");
				parentWorkOrderKey = hdrelatedWorkOrderElement
						.getAttribute("SterlingWOKey");
				strHostOrderRef = hdrelatedWorkOrderElement
						.getAttribute("HostOrderReference");
				// The order header key comes from the first product line of the record, when it
				// has one.
				Element relatedWoProdDel = (Element) hdrelatedWorkOrderElement
						.getElementsByTagName("HDRelatedWoProdDel").item(0);
				if (null != relatedWoProdDel) {
					orderHeaderKey = relatedWoProdDel.getAttribute("OrderHeaderKey");
				}
			}
			Document inputDoc = XMLUtil.createDocument("WorkOrder");
			Element workOrder = inputDoc.getDocumentElement();
			workOrder.setAttribute("WorkOrderNo",relatedWorkOrderNo);
			workOrder.setAttribute("RelatedWorkOrderKey",relatedWorkOrderKey );
			workOrder.setAttribute("OrderHeaderKey",orderHeaderKey);
			// The custom record key is sent both as RelatedWorkOrderKey and as WorkOrderKey, with
			// CustomWorkOrder Y, on queue HD_DS_WORK_LIST_QUEUE.
			workOrder.setAttribute("WorkOrderKey",relatedWorkOrderKey );
			workOrder.setAttribute("CustomWorkOrder", "Y");
			workOrder.setAttribute("HostOrderReference", strHostOrderRef);
			workOrder.setAttribute("ExceptionType", "NO_DELIVERY_DATE");
			workOrder.setAttribute("QueueId", "HD_DS_WORK_LIST_QUEUE");
			
			// Invoke HD Work Order Publish  - for each custom delivery WO
			HDDeliveryWorkOrderPublishWorkList instance = new HDDeliveryWorkOrderPublishWorkList();
			// The work list entry is raised first, then applyHold gets the number and the record's
			// SterlingWOKey, the platform work order it hangs under.
			instance.createWorkList(aEnvironment,inputDoc);

			// Apply hold on Parent Work Order 
			instance.applyHold(aEnvironment,relatedWorkOrderNo,parentWorkOrderKey );

		}
		 debug("raiseAlertAndApplyHoldForCustomWorkOrders method - ends");
	}

	/**
	 * Update line quantity to Baby using the UOM conversion quantity of the order line
	 * @param aEnvironment
	 * @param aInputDoc
	 * @param strWorkOrderNo
	 * @return
	 * @throws Exception 
	 */
	public Document updateLineQtyToBaby(YFSEnvironment aEnvironment,Document aInputDoc,String strWorkOrderNo) throws Exception{
		debug("updateLineQtyToBaby method - starts");
		
		// Recall the Work Order to get its Product Delivery Lines
		Document docInWOList =  XMLUtil.createDocument("WorkOrder");

		// Recalls the original by number once; every request line is matched against that one
		// result.
		Element eleInWOList = docInWOList.getDocumentElement();
		eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);


		// Get Corresponding WO's
		Document docOutWORecall = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", docInWOList);

		// Get all Work Order Prod Delivery Lines from Input Document
		NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery"); 
		// Each product delivery of the request is converted in place.
		int iWOCount =  nlWOProdDelList.getLength();

		

		for(int i=0; i < iWOCount; i ++ ){
			double dblQuantityRequired = 0;
			Element eleProdDel = (Element) nlWOProdDelList.item(i);
			Element eleProdDelExtn = XMLUtil.getChildElement(eleProdDel,"Extn");
			// ExtnOrigLineNo is the original's LineNo for this line.
			String strLineNo = eleProdDelExtn.getAttribute("ExtnOrigLineNo");

			// Get Corresponding Order Line for the Product Line
			Element eleOutProdDelWO = (Element) XPathUtil.getNodeUsingCachedXPath(docOutWORecall, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo = '"
					+ strLineNo + "']");

			// A line missing from the original is an error, not a skip.
			if(null != eleOutProdDelWO){
				Element eleOutOrderLine  =  XMLUtil.getChildElement(eleOutProdDelWO,"OrderLine");
				Element eleOutOrderLineExtn  =  XMLUtil.getChildElement(eleOutOrderLine,"Extn");
				// ExtnUOMConvQty must hold a number. An empty or missing value makes
				// Double.valueOf throw.
				double dblExtnUOMConvQty = Double.valueOf(eleOutOrderLineExtn.getAttribute("ExtnUOMConvQty"));
				dblQuantityRequired = Double.valueOf(eleProdDel.getAttribute("QuantityRequired"));
				// Factors of 0 or less, and exactly 1, leave the quantity as is. Any other factor
				// multiplies it and rounds to two decimals. Example: 3 at 2.5 gives 7.5; 1 at
				// 0.333 gives 0.333, rounded to 0.33.
				if(dblExtnUOMConvQty>0 && dblExtnUOMConvQty!= 1){
					dblQuantityRequired = dblQuantityRequired * dblExtnUOMConvQty;
					dblQuantityRequired = ((double)Math.round(dblQuantityRequired*100))/100;
				}
				// Written back even when unchanged, as String.valueOf of a double, so 3 becomes
				// 3.0.
				eleProdDel.setAttribute("QuantityRequired", String.valueOf(dblQuantityRequired));
				
			}else{
				
				// The description names the line number that was not found.
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20061");
				StringBuffer sbErrorDescSb= new StringBuffer();
				sbErrorDescSb.append(",  Prod Line No = "+strLineNo);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
		}
			
			
		debug("updateLineQtyToBaby method - ends");
		
		// Returns the same document it was given, with quantities rewritten.
		return aInputDoc;
	}
    
	/**
	 * Sends the current state of the affected work orders to the DMS capacity web service and
	 * records the reservation outcome on the parent through modifyWorkOrder. Transaction objects
	 * choose the path in this order: IsFlyBy Y, DeliveryMerge Y, IsSplit Y, else a
	 * relationship-based update or a plain single work order callout. Appointment and
	 * STATUS_OF_WORK_ORDER are read once and cleared.
	 */
	public Document callDMSSystem(YFSEnvironment aEnvironment, String strOrigWONo) throws Exception {
		debug("In callDMSSystem :: HDProcessCOMInitiatedSplit");
		String isDeliveryMerge = null;
		String strIsFlyBy = null;
		String strIsNewAssignment = null;
		String strIsSplit = null;
		String isAppointmentChange = null;
		Document docOutReturn = null;
		
		String strStatusOfWO = null;
		String strHandleIt = null;
		
		// Set to Y on every call, before any path runs.
		aEnvironment.setTxnObject("HandleRPDownWOModify", "Y");
		
		if (aEnvironment.getTxnObject("DeliveryMerge") != null)
			isDeliveryMerge = (String) aEnvironment.getTxnObject("DeliveryMerge");
		if (aEnvironment.getTxnObject("IsFlyBy") != null)
			strIsFlyBy = (String) aEnvironment.getTxnObject("IsFlyBy");
		if (aEnvironment.getTxnObject("IsSplit") != null)
			strIsSplit = (String) aEnvironment.getTxnObject("IsSplit");
		if (aEnvironment.getTxnObject("IsNewAssignment") != null)
			strIsNewAssignment = (String) aEnvironment.getTxnObject("IsNewAssignment");
		// Cleared after reading, so a later call in the same transaction does not see the
		// appointment change again.
		if (aEnvironment.getTxnObject("Appointment") != null) {
			isAppointmentChange = (String) aEnvironment.getTxnObject("Appointment");
			aEnvironment.setTxnObject("Appointment", null);
		}
		if (aEnvironment.getTxnObject("STATUS_OF_WORK_ORDER") != null) {
			strStatusOfWO = (String) aEnvironment.getTxnObject("STATUS_OF_WORK_ORDER");
			// Also cleared once read; only this call sees the status.
			aEnvironment.setTxnObject("STATUS_OF_WORK_ORDER", null);
		}
		if (aEnvironment.getTxnObject("TRNX_HANDLE_IT") != null)
			strHandleIt = (String) aEnvironment.getTxnObject("TRNX_HANDLE_IT");
		
		// The delivery window stored during the split, tagged with the original number. It is
		// shared across calls, so the tag removal below is seen by later calls too.
		Element eleDeliveryWindow = (Element) aEnvironment.getTxnObject("TRN_OBJ_DELIVERY_WINDOW");
		
		// retain workOrderNo for reference only
		String sWorkOrderNoForRef = null;
		// The tag is taken off the shared element before it is copied anywhere. The paths compare
		// recalled numbers against the saved value.
		if(eleDeliveryWindow != null && eleDeliveryWindow.hasAttribute("ExtnWorkOrderNo")){
			sWorkOrderNoForRef = eleDeliveryWindow.getAttribute("ExtnWorkOrderNo");
			eleDeliveryWindow.removeAttribute("ExtnWorkOrderNo");
		}
		
		// set flag to determine ship node update on individual work order 
		boolean bolIsShipNodeUpdateScenario = false;
		
		if(aEnvironment.getTxnObject( "ShipNodeUpdateScenario") != null)
		{
			String sExtnWOShipNodeUpdate = (String) aEnvironment.getTxnObject("ShipNodeUpdateScenario");
			if(!YFCCommon.isStringVoid(sExtnWOShipNodeUpdate) && "Y".equalsIgnoreCase(sExtnWOShipNodeUpdate))
				bolIsShipNodeUpdateScenario = true;
		}

		Document recallWorkDoc = null;
		Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strOrigWONo);
    
		// strOrgParentWOKey is the SterlingWOKey of the custom record with this number. Every
		// modifyWorkOrder sent below targets it.
		Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
		Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
    
		String strOrgParentWOKey = XPathUtil.getString(eleOutGetCustomWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/@SterlingWOKey");
    
		// Fly-by path: every work order in the relationship list, parents and children, is
		// recalled and sent together in one WorkOrders document.
		if ((strIsFlyBy != null) && (!strIsFlyBy.isEmpty()) && (strIsFlyBy.equals("Y"))) {
			docOutReturn = XMLUtil.createDocument("WorkOrders");
			Element eleOutReturn = docOutReturn.getDocumentElement();    
			String strFlyByParentWONo = "";
			HashSet hsFlyByRelatedWONo = new HashSet();
			HashMap hmFlyByRelatedWOKey = new HashMap();
		
			HDUpdateWorkOrder hdUpdateWorkOrder = new HDUpdateWorkOrder();
			// getRelatedWOList returns the relationships for this number; each relationship adds
			// both of its numbers.
			Document docGetCustomWOList = hdUpdateWorkOrder.getRelatedWOList(aEnvironment, strOrigWONo);
		
			NodeList nlWOList = docGetCustomWOList.getElementsByTagName("HDWoRelationship");
			int iWOCount = nlWOList.getLength();
		
			Element eleCustomWorkOrder = null;
			for (int i = 0; i < iWOCount; i++) {
				eleCustomWorkOrder = (Element)nlWOList.item(i);
				String strFlyByRelatedWONo = eleCustomWorkOrder.getAttribute("RelatedWorkOrderNo");
				strFlyByParentWONo = eleCustomWorkOrder.getAttribute("ParentWorkOrderNo");
				// The set removes duplicates, so a parent shared by several relationships is
				// recalled once.
				hsFlyByRelatedWONo.add(strFlyByRelatedWONo);
				hsFlyByRelatedWONo.add(strFlyByParentWONo);
			} 
			Iterator itCustomWO = hsFlyByRelatedWONo.iterator();
		
			String strDispatchSystemOwnerID = null;
			boolean isApptDateAvl = true;
		
			// One reservation id is drawn for the whole group and stamped on each member that has
			// product lines.
			long seqNo = ((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
			String strOldCapacityID = "";
			while (itCustomWO.hasNext()) {
				String strWONo = itCustomWO.next().toString();
				Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
				Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
				workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);
				recallWorkDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
				Element recallWorkDocEle = recallWorkDoc.getDocumentElement();

				if(eleDeliveryWindow != null) {
					XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);
				}

				String strWorkOrderKey = recallWorkDocEle.getAttribute("WorkOrderKey");
				NodeList ndlWOProDel = XPathUtil.getNodeList(recallWorkDocEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
				strOldCapacityID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");
				// Outside a split, each member's existing reservation id is sent as
				// ExtnCancelDelCapReservID; the last one read wins.
				if (!(XMLUtil.isVoid(strOldCapacityID)) && !(strOldCapacityID.equals("")) && (strIsSplit == null || strIsSplit.isEmpty())) {
					eleOutReturn.setAttribute("ExtnCancelDelCapReservID", strOldCapacityID);
				}
				// Members with product lines get the new id and are remembered for the outcome
				// updates.
				if (ndlWOProDel != null && ndlWOProDel.getLength() > 0 && (strIsSplit == null || strIsSplit.isEmpty())) {
					hmFlyByRelatedWOKey.put(strWONo, strWorkOrderKey);
					Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
					eleExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
					// IsFlyBy is reset to N, so a later call in the same transaction does not take
					// the fly-by path again.
					aEnvironment.setTxnObject("IsFlyBy", "N");
				}

				// The owner is read from each member; the last member recalled decides the
				// callout.
				strDispatchSystemOwnerID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
				String strAppDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
				if(strAppDate != null && !strAppDate.isEmpty())
					isApptDateAvl = true;
				else {
					// A member without a promised start date stops the loop and blocks the
					// callout.
					isApptDateAvl = false;
					break;
				}
				// Only members with product lines go into the request document.
				if (ndlWOProDel != null && ndlWOProDel.getLength() > 0) {
					Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn, "WorkOrder");
					eleOutWorkOrder.setAttribute("WorkOrderNo", strWONo);
					XMLUtil.copyElement(docOutReturn, recallWorkDocEle, eleOutWorkOrder);
				}
			} 
    
			NodeList ndlWorkOrder = XPathUtil.getNodeList(docOutReturn.getDocumentElement(), "//WorkOrders/WorkOrder");
			boolean bolChangeToSplit = false;
			// A group left with a single member is sent as a split with CREATE, keeping its old
			// reservation id for cancellation.
			if (ndlWorkOrder != null && ndlWorkOrder.getLength() == 1) {
				if (eleOutReturn.getAttribute("ExtnCancelDelCapReservID") == null || eleOutReturn.getAttribute("ExtnCancelDelCapReservID").equals("")) {
					eleOutReturn.setAttribute("ExtnCancelDelCapReservID", strOldCapacityID);
				}
				Element eleWorkOrderInInput = (Element)ndlWorkOrder.item(0);
				Element eleExtninInput = XMLUtil.getChildElement(eleWorkOrderInInput, "Extn");
				// The lone member is recast as Split and carries the new id.
				eleExtninInput.setAttribute("ExtnWOOverrideType", "Split");
				eleExtninInput.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
				hmFlyByRelatedWOKey.put(eleWorkOrderInInput.getAttribute("WorkOrderNo"), eleWorkOrderInInput.getAttribute("WorkOrderKey"));
				bolChangeToSplit = true;
			}
		
			// Callout only for a DMS owner with an appointment and a configured URL.
			if (strDispatchSystemOwnerID != null && (strDispatchSystemOwnerID.equalsIgnoreCase("DMS") && isApptDateAvl)) {
				String url = YFSSystem.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
				if (url != null) {
					if (docOutReturn != null) {
						if (bolChangeToSplit) {
							// CREATE for the single-member case, UPDATE for a group.
							docOutReturn.getDocumentElement().setAttribute("Action", "CREATE");
						} else {
							docOutReturn.getDocumentElement().setAttribute("Action", "UPDATE");
						}
						docOutReturn.getDocumentElement().setAttribute("Url", url);
				
						// HDInvokeRestWebservice receives the document with Action and Url on its
						// root. Its ReservationStatus decides what follows.
						Document outDocument = CommonUtil.invokeService(aEnvironment, "HDInvokeRestWebservice", docOutReturn);
				
						if (outDocument != null) {
							Element outDocumentEle = outDocument.getDocumentElement();
							String responseType = outDocumentEle.getAttribute("ReservationStatus");
							if (responseType != null && !responseType.equalsIgnoreCase("SUCCESS")) {
								if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {
									Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
									Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
									Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
									while (itWO.hasNext()) {
										Map.Entry WOEntry = (Map.Entry)itWO.next();
										Object key = WOEntry.getKey();
										Object value = WOEntry.getValue();

										Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
										eleAPI.setAttribute("Name", "modifyWorkOrder");
										Element inputEle = XMLUtil.createChild(eleAPI, "Input");
										Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
										eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
										eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
										Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
										Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
										Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleInHDRelatedWorkOrderList, "HDRelatedWorkOrder");
										eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
										eleInHDRelatedWorkOrder.setAttribute("Status", "1100.450");
										eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Dispatch Rejected");
										eleInHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
										if (ndlWorkOrder != null && ndlWorkOrder.getLength() == 1) {
											eleInHDRelatedWorkOrder.setAttribute("WOOverrideType", "Split");
										}
									}
									debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
									CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
								}
							} else {
								// On SUCCESS only the new id, and Split for a single member, is
								// stored on the parent's related records.
								if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {
									Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
									Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
									Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
									while (itWO.hasNext()) {
										Map.Entry WOEntry = (Map.Entry)itWO.next();
										Object key = WOEntry.getKey();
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
										eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
										eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
										if (ndlWorkOrder != null && ndlWorkOrder.getLength() == 1) {
											eleHDRelatedWorkOrder.setAttribute("WOOverrideType", "Split");
										}
									}
									debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
									CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
								} 
							} 
						} 
					} 
				} 
			} 
		} else if ((isDeliveryMerge != null) && (!isDeliveryMerge.equals("")) && isDeliveryMerge.equals("Y")) {
		
			// Delivery merge path. An OverideType of FlyBy or Backhaul on the transaction switches
			// to the mixed fly-by branch further down.
			String strOverrideType = "";
			if(aEnvironment.getTxnObject("OverideType") != null)
				strOverrideType = (String) aEnvironment.getTxnObject("OverideType");
			// Non-fly-by merge: each merged work order is recalled and sent on its own.
			if(strOverrideType == null || strOverrideType.equals("") || (!strOverrideType.equals("FlyBy") && !strOverrideType.equals("Backhaul"))) {
				HashSet hsRelatedWONo = new HashSet();
				HashMap hmFlyByRelatedWOKey = new HashMap();
		
				ArrayList alWorkOrderNo = new ArrayList();
				// The merged numbers come from DeliveryMergeWorkOrders on the transaction. When it
				// is absent the list is empty and null is returned.
				if (aEnvironment.getTxnObject("DeliveryMergeWorkOrders") != null)
					alWorkOrderNo = (ArrayList)aEnvironment.getTxnObject("DeliveryMergeWorkOrders");
			
				String strDispatchSystemOwnerID = null;
				boolean isApptDateAvl = true;
		
				String strOldCapacityID = "";
				//create deliveryCapacity Reservation ID
				long seqNo = ((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
				
				// Each merged work order gets its own WorkOrders document and callout, all sharing
				// one new id. The key map grows across iterations, so later outcome updates
				// include earlier work orders.
				for (int loopWorkOrder = 0; loopWorkOrder < alWorkOrderNo.size(); loopWorkOrder++) {
					docOutReturn = XMLUtil.createDocument("WorkOrders");
		
					Element eleOutReturn = docOutReturn.getDocumentElement();    
					String strWONo = (String)alWorkOrderNo.get(loopWorkOrder);
					
		
					Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
					Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
					workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);
					recallWorkDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
					Element recallWorkDocEle = recallWorkDoc.getDocumentElement();

					// The window goes to the referenced work order, or to every work order in a
					// ship-node update.
					if(eleDeliveryWindow != null) {
						if(strWONo.equalsIgnoreCase(sWorkOrderNoForRef))
							XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);
						else if(bolIsShipNodeUpdateScenario)
							XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);
					}
		
					String strWorkOrderKey = recallWorkDocEle.getAttribute("WorkOrderKey");
					NodeList ndlWOProDel = XPathUtil.getNodeList(recallWorkDocEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
					strOldCapacityID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");
					// A merged work order with an existing id asks for it to be cancelled.
					if (!(XMLUtil.isVoid(strOldCapacityID)) && !(strOldCapacityID.equals(""))) {
						eleOutReturn.setAttribute("ExtnCancelDelCapReservID", strOldCapacityID);
					}
					strDispatchSystemOwnerID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
					String strAppDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
					if(strAppDate != null && !strAppDate.isEmpty())
						isApptDateAvl = true;
					else{
						// A work order without a promised start date ends the merge loop; work
						// orders already sent stay sent.
						isApptDateAvl = false;
						break;
					} 
		
					boolean bolisCancelWO = false;
			
					// Work orders with product lines carry the new id and are sent as CREATE.
					if (ndlWOProDel != null && ndlWOProDel.getLength() > 0) {
						hmFlyByRelatedWOKey.put(strWONo, strWorkOrderKey);
						Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
						eleExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
						XMLUtil.importElement(eleOutReturn, recallWorkDocEle);
		
					} else if (ndlWOProDel != null && ndlWOProDel.getLength() == 0) {
						Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
						// A merged work order left without product lines keeps no id and is sent
						// as UPDATE, so only the cancellation takes effect.
						eleExtn.removeAttribute("ExtnDeliveryCapacityReservationID");
						XMLUtil.importElement(eleOutReturn, recallWorkDocEle);
						bolisCancelWO = true;
					} 
		
			
					if (strDispatchSystemOwnerID != null && (strDispatchSystemOwnerID.equalsIgnoreCase("DMS") && isApptDateAvl)) {
						String url = YFSSystem.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
						if (url != null) {
							if (docOutReturn != null) {
								// The action follows whether this work order lost its lines.
								if (bolisCancelWO) {
									docOutReturn.getDocumentElement().setAttribute("Action", "UPDATE");
								} else {
									docOutReturn.getDocumentElement().setAttribute("Action", "CREATE");
								}
								docOutReturn.getDocumentElement().setAttribute("Url", url);
				
								Document outDocument = CommonUtil.invokeService(aEnvironment, "HDInvokeRestWebservice", docOutReturn);
	
								if (outDocument != null) {
									Element outDocumentEle = outDocument.getDocumentElement();
									String responseType = outDocumentEle.getAttribute("ReservationStatus");
									// Rejection marks every work order sent so far as Dispatch
									// Rejected on the parent, with the new id.
									if (responseType != null && !responseType.equalsIgnoreCase("SUCCESS")) {
										if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {									
											Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
											Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
											Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
										
											while (itWO.hasNext()) {
												Map.Entry WOEntry = (Map.Entry)itWO.next();
												Object key = WOEntry.getKey();
												Object value = WOEntry.getValue();
												Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
												eleAPI.setAttribute("Name", "modifyWorkOrder");
												Element inputEle = XMLUtil.createChild(eleAPI, "Input");
												Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
												eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
												eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
												Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
												Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
												Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleInHDRelatedWorkOrderList, "HDRelatedWorkOrder");
												eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
												eleInHDRelatedWorkOrder.setAttribute("Status", "1100.450");
												eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Dispatch Rejected");
												eleInHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
											}
											debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
											CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
										} 
									} else {
										// On success the id is stored for every work order sent so
										// far.
										if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {									
											Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
											Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
											Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
											while (itWO.hasNext()) {
												Map.Entry WOEntry = (Map.Entry)itWO.next();
												Object key = WOEntry.getKey();
												Object value = WOEntry.getValue();
												Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
												eleAPI.setAttribute("Name", "modifyWorkOrder");
												Element inputEle = XMLUtil.createChild(eleAPI, "Input");
												Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
												eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
												eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
												Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
												// On success the id is also stamped on the parent's
												// own Extn.
												eleInModifyWOrderExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
												Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
												Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
												eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
												eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
											}
											debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
											CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
										} 
									} 
								} 
							} 
						} 
					} 
				} 
				// Returns the document of the last merged work order sent.
				return docOutReturn;
			}
			// Fly By for DeliveryMerge scenario
			else {
				// Mixed fly-by merge: the work orders are grouped by the lead key of their
				// relationships.
				ArrayList alWorkOrderForMixedFlyBy = new ArrayList();
				if (aEnvironment.getTxnObject("DeliveryMergeWorkOrders") != null)
					alWorkOrderForMixedFlyBy = (ArrayList)aEnvironment.getTxnObject("DeliveryMergeWorkOrders");
				
				// Maps each lead key to one merged number. Several numbers with the same lead
				// collapse to the last one, so each lead group is sent once.
				HashMap hmLeadWorkOrderKey = new HashMap();
				for (int loopWorkOrder = 0; loopWorkOrder < alWorkOrderForMixedFlyBy.size(); loopWorkOrder++) {
					String strMixedWONo = (String)alWorkOrderForMixedFlyBy.get(loopWorkOrder);
					Document docInGetWORelationship = XMLUtil.createDocument("HDWoRelationship");
					Element eleInGetWORelationship = docInGetWORelationship.getDocumentElement();
					eleInGetWORelationship.setAttribute("RelatedWorkOrderNo", strMixedWONo);
		
					Document docOutGetWORelationship = CommonUtil.invokeService(aEnvironment, "HDGetFlyByWOList", docInGetWORelationship);
		
					Element eleOutGetWORelationship = docOutGetWORelationship.getDocumentElement();
					if (eleOutGetWORelationship.hasChildNodes()) {
						Element eleHDWoRelationship = XMLUtil.getChildElement(eleOutGetWORelationship, "HDWoRelationship");
						String strLeadWorkOrderKey = eleHDWoRelationship.getAttribute("LeadWOKey");
						// A number without a relationship record adds no group.
						hmLeadWorkOrderKey.put(strLeadWorkOrderKey, strMixedWONo);
					} 
				} 
				if (hmLeadWorkOrderKey != null && !hmLeadWorkOrderKey.isEmpty()) {
					Iterator itLeadWO = hmLeadWorkOrderKey.entrySet().iterator();
					while (itLeadWO.hasNext()) {
						// Each lead group builds its own request document.
						docOutReturn = XMLUtil.createDocument("WorkOrders");
		
						Element eleOutReturn = docOutReturn.getDocumentElement();
		
						Map.Entry WOLeadEntry = (Map.Entry)itLeadWO.next();
						Object keyLead = WOLeadEntry.getKey();
						Object valueLead = WOLeadEntry.getValue();
		
						Element eleHDRelatedWorkOrder = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
						String strFlyByParentWONo = "";
		
						String strRelatedWONo = (String)valueLead;
		
						HDUpdateWorkOrder hdUpdateWorkOrder = new HDUpdateWorkOrder();
						// The lead group's members are the parent and related numbers of every
						// relationship for this number.
						Document docGetCustomWOList = hdUpdateWorkOrder.getRelatedWOList(aEnvironment, strRelatedWONo);
		
						HashSet hsFlyByRelatedWONo = new HashSet();
						HashMap hmFlyByRelatedWOKey = new HashMap();
						NodeList nlWOList = docGetCustomWOList.getElementsByTagName("HDWoRelationship");
						int iWOCount = nlWOList.getLength();
		
						Element eleCustomWorkOrder = null;
						for (int i = 0; i < iWOCount; i++) {
							eleCustomWorkOrder = (Element)nlWOList.item(i);
							String strFlyByRelatedWONo = eleCustomWorkOrder.getAttribute("RelatedWorkOrderNo");
							strFlyByParentWONo = eleCustomWorkOrder.getAttribute("ParentWorkOrderNo");
							hsFlyByRelatedWONo.add(strFlyByRelatedWONo);
							hsFlyByRelatedWONo.add(strFlyByParentWONo);
						} 
						Iterator itCustomWO = hsFlyByRelatedWONo.iterator();
		
						String strDispatchSystemOwnerID = null;
						boolean isApptDateAvl = true;
		
						String strOldCapacityID = "";
						//create deliveryCapacity Reservation ID
						long seqNo = ((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
						
						// Each lead group draws its own reservation id and recalls each member
						// once.
						while (itCustomWO.hasNext()) {
							String strWONo = itCustomWO.next().toString();
							Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
							Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
							workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);
							recallWorkDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
							Element recallWorkDocEle = recallWorkDoc.getDocumentElement();

							if(eleDeliveryWindow != null) {
								if(strWONo.equalsIgnoreCase(sWorkOrderNoForRef))
									XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);
								else if(bolIsShipNodeUpdateScenario)
									XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);
							}
		
							String strWorkOrderKey = recallWorkDocEle.getAttribute("WorkOrderKey");
							NodeList ndlWOProDel = XPathUtil.getNodeList(recallWorkDocEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
		
							strOldCapacityID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");
							if (!(XMLUtil.isVoid(strOldCapacityID)) && !(strOldCapacityID.equals(""))) {
								eleOutReturn.setAttribute("ExtnCancelDelCapReservID", strOldCapacityID);
							}
							strDispatchSystemOwnerID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
							String strAppDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
							if(strAppDate != null && !strAppDate.isEmpty())
								isApptDateAvl = true;
							else {
								isApptDateAvl = false;
								break;
							}
		
							if (ndlWOProDel != null && ndlWOProDel.getLength() > 0) {
								hmFlyByRelatedWOKey.put(strWONo, strWorkOrderKey);
								Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
								eleExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
								XMLUtil.importElement(eleOutReturn, recallWorkDocEle);
							}
		
						} 
		
						NodeList ndlWorkOrder = XPathUtil.getNodeList(docOutReturn.getDocumentElement(), "//WorkOrders/WorkOrder");
		
						// A lead group with a single member with product lines is marked Split.
						// Every group is sent as CREATE.
						if (ndlWorkOrder != null && ndlWorkOrder.getLength() == 1) {
							Element eleWorkOrderInInput = (Element)ndlWorkOrder.item(0);
							Element eleExtninInput = XMLUtil.getChildElement(eleWorkOrderInInput, "Extn");
							eleExtninInput.setAttribute("ExtnWOOverrideType", "Split");
						}
		
						if (strDispatchSystemOwnerID != null && (strDispatchSystemOwnerID.equalsIgnoreCase("DMS") && isApptDateAvl)) {
							String url = YFSSystem.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
							if (url != null) {
								if (docOutReturn != null) {
		
									// Lead groups are always treated as new reservations.
									docOutReturn.getDocumentElement().setAttribute("Action", "CREATE");
		
									docOutReturn.getDocumentElement().setAttribute("Url", url);
				
									Document outDocument = CommonUtil.invokeService(aEnvironment, "HDInvokeRestWebservice", docOutReturn);
				
									if (outDocument != null) {
									Element outDocumentEle = outDocument.getDocumentElement();
									String responseType = outDocumentEle.getAttribute("ReservationStatus");
									if (responseType != null && !responseType.equalsIgnoreCase("SUCCESS")) {
											if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {									
												Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
												Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
												// noOfWO counts the members of this group with
												// product lines; a group of one is also recorded
												// with override type Split.
												int noOfWO = hmFlyByRelatedWOKey.size();
												Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
												while (itWO.hasNext()) {
													Map.Entry WOEntry = (Map.Entry)itWO.next();
													Object key = WOEntry.getKey();
													Object value = WOEntry.getValue();
													Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
													eleAPI.setAttribute("Name", "modifyWorkOrder");
													Element inputEle = XMLUtil.createChild(eleAPI, "Input");
													Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
													eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
													eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
													Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
													Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
													Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleInHDRelatedWorkOrderList, "HDRelatedWorkOrder");
													eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
													eleInHDRelatedWorkOrder.setAttribute("Status", "1100.450");
													eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Dispatch Rejected");
													eleInHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
													// Rejection marks the group 1100.450 on the parent's
													// related records.
													if (noOfWO == 1) {
														eleInHDRelatedWorkOrder.setAttribute("WOOverrideType", "Split");
													}
												}		
												debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
												CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
											} 
										} else {
											if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {									
												Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
												Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
												int noOfWO = hmFlyByRelatedWOKey.size();
												Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
												while (itWO.hasNext()) {
													Map.Entry WOEntry = (Map.Entry)itWO.next();
													Object key = WOEntry.getKey();
													Object value = WOEntry.getValue();
													Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
													eleAPI.setAttribute("Name", "modifyWorkOrder");
													Element inputEle = XMLUtil.createChild(eleAPI, "Input");
													Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
													eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
													eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
													Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
													Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
													eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
													eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
													eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
													if (noOfWO == 1) {
														eleHDRelatedWorkOrder.setAttribute("WOOverrideType", "Split");
													}
												}
												debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
												CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
											} 
										} 
									}
								} 
							} 
						} 
					} 
				} 
			}
		} else if ((strIsSplit != null) && (!strIsSplit.isEmpty()) && (strIsSplit.equals("Y"))) {
			docOutReturn = XMLUtil.createDocument("WorkOrders");
			Element eleOutReturn = docOutReturn.getDocumentElement();    
	    
			// Split path: this work order's host order reference finds all custom records of the
			// order. This number's record supplies its parent and its own number.
			String strHostOrderRef = XPathUtil.getString(eleOutGetCustomWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/@HostOrderReference");
			
			Document docGetCustomWOListIn = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleCustomWOListIn = docGetCustomWOListIn.getDocumentElement();
			eleCustomWOListIn.setAttribute("HostOrderReference", strHostOrderRef);
			
			// Every custom record sharing the host order reference is returned; only this number's
			// record is used.
			Document docGetCustomWOListOut = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docGetCustomWOListIn);
			Element eleGetCustomWOListOut = docGetCustomWOListOut.getDocumentElement();
			ArrayList alFlyByRelatedWONo = new ArrayList();
			int wono;
			Element eleReleatedWO = (Element)XPathUtil.getNode(eleGetCustomWOListOut, "//HDRelatedWorkOrderList/HDRelatedWorkOrder[@RelatedWorkOrderNo='" + strOrigWONo+"']");
			String strFlyByRelatedWONo = eleReleatedWO.getAttribute("RelatedWorkOrderNo");
			String strFlyByParentWONo = eleReleatedWO.getAttribute("ParentWorkOrderNo");
			// Processing order: the parent first, then this work order. With no parent only this
			// work order is processed.
			if(!YFCCommon.isStringVoid(strFlyByParentWONo)){
				alFlyByRelatedWONo.add(0, strFlyByParentWONo);
				alFlyByRelatedWONo.add(1, strFlyByRelatedWONo);
			}else{
				alFlyByRelatedWONo.add(0, strFlyByRelatedWONo);
			}
			
			HashSet hsFlyByRelatedWONo = new HashSet();
			HDUpdateWorkOrder hdUpdateWorkOrder = new HDUpdateWorkOrder();
			// The parent's relationship list tells whether the parent itself belongs to a fly-by
			// group.
			Document docGetCustomWOList = hdUpdateWorkOrder.getRelatedWOList(aEnvironment, strFlyByParentWONo);
			if (docGetCustomWOList != null) {
				NodeList nlWOList = docGetCustomWOList.getElementsByTagName("HDWoRelationship");
				int iWOCount = nlWOList.getLength();
				Element eleCustomWorkOrder = null;
				for (int i = 0; i < iWOCount; i++) {
					eleCustomWorkOrder = (Element)nlWOList.item(i);
					String strFlyByRelated = eleCustomWorkOrder.getAttribute("RelatedWorkOrderNo");
					String strFlyByParent = eleCustomWorkOrder.getAttribute("ParentWorkOrderNo");
					hsFlyByRelatedWONo.add(strFlyByRelated);
					hsFlyByRelatedWONo.add(strFlyByParent);
				}
			}
	    
			String strDispatchSystemOwnerID = null;
			boolean isApptDateAvl = true;
			// Set when a child gets a new id, so its callout is a CREATE.
			boolean IsNewCapacityReservation = false;
			
			long seqNo = ((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
			boolean bolIsParentFlyBy = false;
			// Each work order gets its own WorkOrders document and callout, all sharing one new
			// id.
			for (wono = 0; wono < alFlyByRelatedWONo.size(); wono++) {
				docOutReturn = XMLUtil.createDocument("WorkOrders");
		
				eleOutReturn = docOutReturn.getDocumentElement();
		
				String strWONo = (String)alFlyByRelatedWONo.get(wono);
				Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
				Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
				workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);
				
				recallWorkDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
				Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
				String strOverrideType = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnWOOverrideType");
				
				// A parent that is FlyBy or Backhaul, or that appears in its own relationship
				// list, goes to a recursive callDMSSystem with IsFlyBy Y, which takes the fly-by
				// path. Its own callout here is skipped.
				if(strFlyByParentWONo.equals(strWONo) &&
						((strOverrideType != null && !strOverrideType.equals("") && (strOverrideType.equals("FlyBy") || strOverrideType.equals("Backhaul"))) || 
								(hsFlyByRelatedWONo != null && !hsFlyByRelatedWONo.isEmpty() && hsFlyByRelatedWONo.contains(strWONo)))) {
					// The flag makes the recursive call take the fly-by path.
					aEnvironment.setTxnObject("IsFlyBy", "Y");
					bolIsParentFlyBy = true;
					callDMSSystem(aEnvironment, strWONo);
				}
				else {
					// In this path the window goes to every work order other than the referenced
					// one, and to it as well in a ship-node update.
					if(eleDeliveryWindow != null) {
						if(!strWONo.equalsIgnoreCase(sWorkOrderNoForRef))
							XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);				
						else if(bolIsShipNodeUpdateScenario)			
							XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);
					}
					
					String strWorkOrderKey = recallWorkDocEle.getAttribute("WorkOrderKey");
					String strOldCapacityID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");
					NodeList ndlWOProDel = XPathUtil.getNodeList(recallWorkDocEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
							
					HashMap hmFlyByRelatedWOKey = new HashMap();
					HashMap hmFlyByParentWOKey = new HashMap();
					
					// The third argument lets getChildElement supply an Extn when the recall has
					// none, so the id can always be set.
					Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn", true);
					// The parent keeps its existing reservation id.
					if(strWONo != null && !strWONo.equals("") && strFlyByParentWONo.equals(strWONo)) {
						eleExtn.setAttribute("ExtnDeliveryCapacityReservationID", strOldCapacityID);
						hmFlyByParentWOKey.put(strWONo, strWorkOrderKey);
					}
					else {
						// A child gets the new id, counts as a new reservation and carries
						// ExtnHandleIt when one was given.
						eleExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
						hmFlyByRelatedWOKey.put(strWONo, strWorkOrderKey);
						IsNewCapacityReservation = true;
						if(strHandleIt != null && !strHandleIt.equals(""))
							eleExtn.setAttribute("ExtnHandleIt", strHandleIt);
					}
					
					// Only a new assignment asks DMS to cancel this work order's old reservation.
					if ((strIsNewAssignment != null) && (!strIsNewAssignment.equals("")) && (strIsNewAssignment.equals("Y")) && (strWONo.equals(strFlyByRelatedWONo)) && 
							!(XMLUtil.isVoid(strOldCapacityID)) && !(strOldCapacityID.equals(""))) {
						eleOutReturn.setAttribute("ExtnCancelDelCapReservID", strOldCapacityID);
					}
					
					strDispatchSystemOwnerID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
					String strAppDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
					if(strAppDate != null && !strAppDate.isEmpty())
						isApptDateAvl = true;
					else{
						// Without an appointment this work order is not sent, but the loop goes on
						// to the next one.
						isApptDateAvl = false;
					} 					
					XMLUtil.importElement(eleOutReturn, recallWorkDocEle);    
					// After the parent went through the fly-by path, the cancel id is removed, so
					// the child call cancels nothing.
					if(bolIsParentFlyBy && eleOutReturn.hasAttribute("ExtnCancelDelCapReservID"))
						eleOutReturn.removeAttribute("ExtnCancelDelCapReservID");
					
					// Each work order is sent only if it still has product lines, a DMS owner and
					// an appointment.
					if (ndlWOProDel != null && ndlWOProDel.getLength() > 0 && strDispatchSystemOwnerID != null && (strDispatchSystemOwnerID.equalsIgnoreCase("DMS") && isApptDateAvl)) {
						String url = YFSSystem.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
						if (url != null) {
							if (docOutReturn != null) {						
								// CREATE is used once, for the first new reservation, and the flag
								// is reset. The parent, which keeps its id, goes as UPDATE.
								if(IsNewCapacityReservation) {
									docOutReturn.getDocumentElement().setAttribute("Action", "CREATE");
									IsNewCapacityReservation = false;
								} else {
									docOutReturn.getDocumentElement().setAttribute("Action", "UPDATE");
								}
								docOutReturn.getDocumentElement().setAttribute("Url", url);
								Document outDocument = CommonUtil.invokeService(aEnvironment, "HDInvokeRestWebservice", docOutReturn);
				
								if (outDocument != null) {
									Element outDocumentEle = outDocument.getDocumentElement();
									String responseType = outDocumentEle.getAttribute("ReservationStatus");
									// Rejection marks the child, or else the parent, 1100.450
									// Dispatch Rejected on the parent's related records.
									if (responseType != null && !responseType.equalsIgnoreCase("SUCCESS")) {
										if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {
											Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
											Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
											Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
											while (itWO.hasNext()) {
												Map.Entry WOEntry = (Map.Entry)itWO.next();
												Object key = WOEntry.getKey();
												Object value = WOEntry.getValue();
												Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
												eleAPI.setAttribute("Name", "modifyWorkOrder");
												Element inputEle = XMLUtil.createChild(eleAPI, "Input");
												Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
												eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
												eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
												Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
												Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
												Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleInHDRelatedWorkOrderList, "HDRelatedWorkOrder");
												eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
												eleInHDRelatedWorkOrder.setAttribute("Status", "1100.450");
												eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Dispatch Rejected");
												// Only a child has the new id stored; the parent
												// gets only the rejected status.
												if(strFlyByParentWONo != null && !strFlyByParentWONo.equals("") && strWONo != null && !strWONo.equals("") && !(strFlyByParentWONo.equals(strWONo)))
													eleInHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
											}
											debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
											CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
										}
										else if (hmFlyByParentWOKey != null && !hmFlyByParentWOKey.isEmpty()) {									
											// Reached when this pass handled the parent, which has
											// no new id to store.
											Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
											Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
											Iterator itWO = hmFlyByParentWOKey.entrySet().iterator();
											while (itWO.hasNext()) {
												Map.Entry WOEntry = (Map.Entry)itWO.next();
												Object key = WOEntry.getKey();
												Object value = WOEntry.getValue();
												Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
												eleAPI.setAttribute("Name", "modifyWorkOrder");
												Element inputEle = XMLUtil.createChild(eleAPI, "Input");
												Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
												eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
												eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
												Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
												Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
												Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleInHDRelatedWorkOrderList, "HDRelatedWorkOrder");
												eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
												eleInHDRelatedWorkOrder.setAttribute("Status", "1100.450");
												eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Dispatch Rejected");
											}
											debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
											CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
										}
									} else {
										// On success only a child's new id is stored; a successful
										// parent call writes nothing.
										if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {
											Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
											Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
											Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
											while (itWO.hasNext()) {
												Map.Entry WOEntry = (Map.Entry)itWO.next();
												Object key = WOEntry.getKey();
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
												eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
												// Example: parent P and child C: the call for C
												// stores the new id on C's related record; the call
												// for P stores nothing.
												if(strFlyByParentWONo != null && !strFlyByParentWONo.equals("") && strWONo != null && !strWONo.equals("") && !(strFlyByParentWONo.equals(strWONo)))
													eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
											}
											debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
											CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
										} 		
									}
								}
							}
						}
					}
				}
			}
		} else {
    
			// No merge, fly-by or split flag. If this number has relationships, a group update
			// follows; otherwise the single work order is sent.
			HDUpdateWorkOrder hdUpdateWorkOrder = new HDUpdateWorkOrder();
			Document docGetCustomWOList = hdUpdateWorkOrder.getRelatedWOList(aEnvironment, strOrigWONo);
			NodeList nlWOList = docGetCustomWOList.getElementsByTagName("HDWoRelationship");
			// An appointment change goes through callFlyByAppointmentChange, which sends the group
			// only when all members share the same window.
			if (nlWOList != null && nlWOList.getLength() > 0 && !YFCCommon.isStringVoid(strOrgParentWOKey)&&
		          isAppointmentChange != null && !isAppointmentChange.equals("") && isAppointmentChange.equals("Y")) {
				docOutReturn = callFlyByAppointmentChange(aEnvironment, docGetCustomWOList, strOrigWONo, strHandleIt, strOrgParentWOKey,
						 strStatusOfWO);
		        
			}
			else if (nlWOList != null && nlWOList.getLength() > 0 && !YFCCommon.isStringVoid(strOrgParentWOKey)&&
			          (isAppointmentChange == null || isAppointmentChange.equals(""))) {
				// With no appointment change, the group is sent as an update through
				// callFlyByUpdate.
				docOutReturn = callFlyByUpdate(aEnvironment, docGetCustomWOList, strOrigWONo, strHandleIt, strOrgParentWOKey,
						 strStatusOfWO);
			}	
			// Normal DMS CallOut 
			else {
				// Plain callout for one work order.
				boolean isWorkOrdStatusCreated = false; 
				docOutReturn = XMLUtil.createDocument("WorkOrders");
				Element eleOutReturn = docOutReturn.getDocumentElement();
				Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrders");
				Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
				workOrderRecalldocEle.setAttribute("WorkOrderNo", strOrigWONo);
				// The recall input's root is WorkOrders, with WorkOrderNo on it.
				recallWorkDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
				Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
	
				// The window goes to the referenced work order, or to it in a ship-node update.
				if(eleDeliveryWindow != null) {
					if(strOrigWONo.equalsIgnoreCase(sWorkOrderNoForRef))
						XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);
					else if(bolIsShipNodeUpdateScenario)
						XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);
				}
	
				String strAppDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
				String strDispatchSystemOwnerID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
				String strOldCapacityID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");
	
				Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn, "WorkOrder");
				eleOutWorkOrder.setAttribute("WorkOrderNo", strOrigWONo);
	
				NodeList ndlWOProDel = XPathUtil.getNodeList(recallWorkDocEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
	
				// Status, override type and key decide below whether the work order is live and
				// where the new id is stored.
				String strStatus = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Status/@Status");
	
				String strWOOverrideType = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnWOOverrideType");
	
				String strWorkOrderKey = recallWorkDocEle.getAttribute("WorkOrderKey");
				HashMap hmFlyByRelatedWOKey = new HashMap();
				long seqNo = 0;
	
				Element eleExtnWO = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
				// ExtnHandleIt from the split request travels with the work order to DMS.
				if (strHandleIt != null && !strHandleIt.equals(""))
					eleExtnWO.setAttribute("ExtnHandleIt", strHandleIt);
		
				// An appointment change on a Created (1100) or Delivery Attempted (1100.650) order
				// draws a new id when none exists, and always when Delivery Attempted. The order
				// is then sent as CREATE.
				if(isAppointmentChange != null && !isAppointmentChange.equals("") && isAppointmentChange.equals("Y") && (strStatusOfWO != null) && !strStatusOfWO.equals("") 
						&& (strStatusOfWO.equals("1100") || strStatusOfWO.equals("1100.650"))) {	
					// Example: status 1100 with an existing id draws nothing but is still sent as
					// CREATE; status 1100.650 with an id draws a new one.
					if(strOldCapacityID == null || strOldCapacityID.equals("") || strStatusOfWO.equalsIgnoreCase("1100.650")) {
						seqNo = ((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
						hmFlyByRelatedWOKey.put(strOrigWONo, strWorkOrderKey);
						Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
						eleExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
					}
					isWorkOrdStatusCreated = true;
				} else if(isAppointmentChange != null && !isAppointmentChange.equals("") && isAppointmentChange.equals("Y") && strStatusOfWO == null 
						&& (strOldCapacityID == null || strOldCapacityID.equals(""))) {
					// An appointment change with no status passed and no existing id also draws a
					// new id and is sent as CREATE.
					seqNo = ((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
					hmFlyByRelatedWOKey.put(strOrigWONo, strWorkOrderKey);
					Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
					eleExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
					isWorkOrdStatusCreated = true;
				}
	
				// Records whether the work order was sent as a cancellation.
				boolean bolisCancelWO = false;
	
				// A live work order with product lines is sent as is.
				if (ndlWOProDel != null && ndlWOProDel.getLength() > 0 && strStatus != null && !strStatus.equals("") && !strStatus.equals("1600")) {
					XMLUtil.copyElement(docOutReturn, recallWorkDocEle, eleOutWorkOrder);
				} else if ((ndlWOProDel != null && ndlWOProDel.getLength() == 0) || (strStatus != null && !strStatus.equals("") && strStatus.equals("1600"))) {
					// Without product lines, or cancelled (1600), the old id is sent for
					// cancellation and the current one is stripped.
					if (!(XMLUtil.isVoid(strOldCapacityID)) && !(strOldCapacityID.equals(""))) {
						eleOutReturn.setAttribute("ExtnCancelDelCapReservID", strOldCapacityID);
					}
					Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
					eleExtn.removeAttribute("ExtnDeliveryCapacityReservationID");
					XMLUtil.copyElement(docOutReturn, recallWorkDocEle, eleOutWorkOrder);
					bolisCancelWO = true;
				} 
	
		
				// Callout needs a DMS owner and an appointment start date.
				if (strDispatchSystemOwnerID != null && (strDispatchSystemOwnerID.equalsIgnoreCase("DMS") && (strAppDate != null && !"".equals(strAppDate)))) { 
					String url = YFSSystem.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
					if (url != null) {
						if (docOutReturn != null) {
							// CREATE only when a new id case matched above.
							if(isWorkOrdStatusCreated) {
								docOutReturn.getDocumentElement().setAttribute("Action", "CREATE");
							} else {
								docOutReturn.getDocumentElement().setAttribute("Action", "UPDATE");
							}
							docOutReturn.getDocumentElement().setAttribute("Url", url);
	
							Document outDocument = CommonUtil.invokeService(aEnvironment, "HDInvokeRestWebservice", docOutReturn);
							if (outDocument != null) {
								Element outDocumentEle = outDocument.getDocumentElement();
								String responseType = outDocumentEle.getAttribute("ReservationStatus");
								// A failed reservation records ROUTE_PLANNER_RESPONSE FAIL for
								// later steps in the transaction.
								if (responseType != null && !responseType.equalsIgnoreCase("SUCCESS")) {
									aEnvironment.setTxnObject("ROUTE_PLANNER_RESPONSE", "FAIL");
									// With a custom record, entries in the new-id map are marked
									// Dispatch Rejected on the parent. The map is empty when no id
									// was drawn, so the multiApi then carries no API entries.
									if (eleOutGetCustomWOList.hasChildNodes()) {										
										Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
										Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
										Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
										while (itWO.hasNext()) {
											Map.Entry WOEntry = (Map.Entry)itWO.next();
											Object key = WOEntry.getKey();
											Object value = WOEntry.getValue();
											Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
											eleAPI.setAttribute("Name", "modifyWorkOrder");
											Element inputEle = XMLUtil.createChild(eleAPI, "Input");
											Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
											eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
											eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
											Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
											Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
											Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
											eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
											if(isWorkOrdStatusCreated) {
												eleInHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
											}
											eleInHDRelatedWorkOrder.setAttribute("Status", "1100.450");
											eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Dispatch Rejected");
										}
										debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
										CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
									} else {
										// A platform-only work order that is not cancelled moves
										// to 1100.450 through changeWorkOrderStatus with
										// transaction DISPATCH_REJECTED.7001.ex.
										if (!"1600".equals(strStatus)) {
		
											String strWorkOrderNoDMS = recallWorkDocEle.getAttribute("WorkOrderNo");
											String strNodeKey = recallWorkDocEle.getAttribute("NodeKey");
											String strEnterpriseCode = recallWorkDocEle.getAttribute("EnterpriseCode");
											Document inDocForWOStatus = XMLUtil.createDocument("WorkOrder");
											Element inDocForWOStatusEle = inDocForWOStatus.getDocumentElement();
											inDocForWOStatusEle.setAttribute("WorkOrderNo", strWorkOrderNoDMS);
											inDocForWOStatusEle.setAttribute("NodeKey", strNodeKey);
											inDocForWOStatusEle.setAttribute("EnterpriseCode", strEnterpriseCode);
											// BaseDropStatus names the status the work order is
											// moved to.
											inDocForWOStatusEle.setAttribute("TransactionId", "DISPATCH_REJECTED.7001.ex");
				
											inDocForWOStatusEle.setAttribute("BaseDropStatus", "1100.450");
		
		
											debug("Input to ChangeWorkOrder :: " + XMLUtil.getXMLString(inDocForWOStatus));
				
											CommonUtil.invokeAPI(aEnvironment, "changeWorkOrderStatus", inDocForWOStatus);
										
											// The new id is stored only for work orders with no
											// override type and no parent key.
											if (isWorkOrdStatusCreated) {				
												if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {									
													Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
													Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
													Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
													while (itWO.hasNext()) {
														Map.Entry WOEntry = (Map.Entry)itWO.next();
														Object key = WOEntry.getKey();
														Object value = WOEntry.getValue();
														Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
														eleAPI.setAttribute("Name", "modifyWorkOrder");
														Element inputEle = XMLUtil.createChild(eleAPI, "Input");
														Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
														eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
														if((strWOOverrideType == null || strWOOverrideType.equals("")) && (strOrgParentWOKey == null || strOrgParentWOKey.equals(""))) {
															eleInModifyWOrder.setAttribute("WorkOrderKey", (String)value);
															Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
															eleInModifyWOrderExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
														}
													}
													debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
													CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
												}
											}
										} 
									} 
								} else {
									// SUCCESS records ROUTE_PLANNER_RESPONSE SUCCESS. When a new
									// id was drawn, it is stored on the parent's related record,
									// or on a standalone work order's own Extn.
									aEnvironment.setTxnObject("ROUTE_PLANNER_RESPONSE", "SUCCESS");
									if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {
										if (isWorkOrdStatusCreated) {
											Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
											Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
											Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
											while (itWO.hasNext()) {
												Map.Entry WOEntry = (Map.Entry)itWO.next();
												Object key = WOEntry.getKey();
												Object value = WOEntry.getValue();
												Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
												eleAPI.setAttribute("Name", "modifyWorkOrder");
												Element inputEle = XMLUtil.createChild(eleAPI, "Input");
												Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
												eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
												// An override type or a parent key means the id
												// belongs on the parent's related record.
												if((strWOOverrideType != null && !strWOOverrideType.equals("")) || (strOrgParentWOKey != null && !strOrgParentWOKey.equals(""))) {
													eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
													Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
													Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
													Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
													eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
													if(strOrigWONo != null && !strOrigWONo.equals(""))
														eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
												}
												else {
													eleInModifyWOrder.setAttribute("WorkOrderKey", (String)value);
													Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
													eleInModifyWOrderExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
												}														
											}
											debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
											CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
										}
									} 
								} 
							} 
						}
					} 
				} 
			} 
		} 
		// Returns the WorkOrders document of the path taken; the split path returns the last
		// document built.
		return docOutReturn;
	}
	private void debug(String aMsg) {
		// Messages are built by the caller even when this flag is off.
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}

	/**
	 * Recalls every fly-by work order, builds the input for the DMS capacity
	 * update web service and, depending on the reservation status returned,
	 * updates the related work orders on the parent work order.
	 * 
	 * @param aEnvironment
	 * @param docGetCustomWOList
	 * @param strOrigWONo
	 * @param strHandleIt
	 * @param strOrgParentWOKey
	 * @param strOrigStatus
	 * @return
	 */
	private Document callFlyByUpdate(YFSEnvironment aEnvironment,
			Document docGetCustomWOList, String strOrigWONo, String strHandleIt,
			String strOrgParentWOKey, String strOrigStatus)
			throws Exception {
		// The same document carries the work orders to DMS and is returned to the caller.
		Document docOutReturn = XMLUtil.createDocument("WorkOrders");
		Element eleOutReturn = docOutReturn.getDocumentElement();
		String strWorkOrderKey = "";
		NodeList ndlWOProDel = null;
		String strFlyByRelatedWONo = "";
		String strFlyByParentWONo = "";
		Document recallWorkDoc = null;
		HashSet<String> hsFlyByRelatedWONo = new HashSet<String>();
		/*
		 * When there is a ParentWorkOrder and RelatedWorkOrder is On Master
		 * Work Order, Update Parent Work Order with Delivery Reservation ID on
		 * Related Work Order
		 */
		HashMap<String, String> hmFlyByRelatedWOKey = new HashMap<String, String>();
		// Unlike the other paths, this window is copied onto every recalled member.
		Element eleDeliveryWindow = (Element) aEnvironment
				.getTxnObject("TRN_OBJ_DELIVERY_WINDOW");
		String sWorkOrderNoForRef = null;
		if (eleDeliveryWindow != null
				&& eleDeliveryWindow.hasAttribute("ExtnWorkOrderNo")) {
			sWorkOrderNoForRef = eleDeliveryWindow
					.getAttribute("ExtnWorkOrderNo");
			// The tag is removed from the shared element before any copy.
			eleDeliveryWindow.removeAttribute("ExtnWorkOrderNo");
		}
		boolean bolIsShipNodeUpdateScenario = false;
		if (aEnvironment.getTxnObject("ShipNodeUpdateScenario") != null) {
			String sExtnWOShipNodeUpdate = (String) aEnvironment
					.getTxnObject("ShipNodeUpdateScenario");

			if (!YFCCommon.isStringVoid(sExtnWOShipNodeUpdate)
					&& "Y".equalsIgnoreCase(sExtnWOShipNodeUpdate)) {
				bolIsShipNodeUpdateScenario = true;
			}
		}
		// Union of the parent and related numbers of every relationship. A work order in several
		// relationships is recalled once.
		NodeList nlWOList = docGetCustomWOList
				.getElementsByTagName("HDWoRelationship");
		int iWOCount = nlWOList.getLength();
		// The last relationship read leaves its numbers in these variables; only the set is used
		// afterwards.
		for (int i = 0; i < iWOCount; i++) {
			Element eleCustomWorkOrder = (Element) nlWOList.item(i);
			strFlyByRelatedWONo = eleCustomWorkOrder
					.getAttribute("RelatedWorkOrderNo");
			strFlyByParentWONo = eleCustomWorkOrder
					.getAttribute("ParentWorkOrderNo");
			hsFlyByRelatedWONo.add(strFlyByRelatedWONo);
			hsFlyByRelatedWONo.add(strFlyByParentWONo);
		}
		Iterator itCustomWO = hsFlyByRelatedWONo.iterator();
		Document workOrderRecalldoc;
		Element workOrderRecalldocEle;
		String strDispatchSystemOwnerID = null;
		boolean isNewReservationID = false;
		long seqNo = 0;
		// Only a Delivery Attempted (1100.650) original draws a new id for the whole group and
		// makes the call a CREATE. Otherwise the group is an UPDATE and ids stay as they are.
		if (!YFCCommon.isStringVoid(strOrigStatus)
				&& strOrigStatus.equalsIgnoreCase("1100.650")) {
			// Get the next sequence number, which will be used to update all
			// the work orders associated with the master.
			seqNo = ((YCPContext) aEnvironment)
					.getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
			// Also decides whether the outcome updates store the new id.
			isNewReservationID = true;
		}
		boolean isApptDateAvl = true ;
		while (itCustomWO.hasNext()) {
			String strWONo = itCustomWO.next().toString();
			workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
			workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
			workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);
			recallWorkDoc = CommonUtil.invokeService(aEnvironment,
					"HDRecallWorkOrder", workOrderRecalldoc);
			Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
			// Each member carries the delivery window.
			if (eleDeliveryWindow != null) {
				XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);

			}
			strWorkOrderKey = recallWorkDocEle.getAttribute("WorkOrderKey");
			ndlWOProDel = XPathUtil.getNodeList(recallWorkDocEle,
					"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
			strDispatchSystemOwnerID = XPathUtil.getString(recallWorkDocEle,
					"//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
			String strAppDate = XPathUtil.getString(recallWorkDocEle,
					"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
			String strStatus = XPathUtil.getString(recallWorkDocEle,
					"//WorkOrder/Status/@Status");
			Element eleExtnWO = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
			// HandleIt from the split request is stamped on each member.
			if(strHandleIt != null && !strHandleIt.equals("")){
				eleExtnWO.setAttribute("ExtnHandleIt", strHandleIt);
			}
			/**
			 * If the Appointment date is null, we should not get capacity density as we want to review such tickets.
			 */
			if (strAppDate == null || strAppDate.isEmpty()) {
				// A member without an appointment stops the walk and blocks the callout. Members
				// already added stay in the returned document.
				isApptDateAvl = false ;
				break;
			} else {
				isApptDateAvl = true;
				// Eligible members have product lines and a status other than 1600. They are
				// remembered for the outcome updates.
				if (ndlWOProDel != null
						&& ndlWOProDel.getLength() > 0
						&& (strStatus != null && !strStatus.equals(""))
						&& !strStatus.equals("1600")) {
					/*
					 * There is at least one Work Order Product Delivery so
					 * this Work Order is Eligible to Get Capacity Updates
					 */
					Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn,
							"WorkOrder");
					eleOutWorkOrder.setAttribute("WorkOrderNo", strWONo);
					// The shared new id replaces each eligible member's own id.
					if(isNewReservationID) {
						Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
						eleExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
					}
					XMLUtil.copyElement(docOutReturn, recallWorkDocEle,
							eleOutWorkOrder);
					hmFlyByRelatedWOKey.put(strWONo, strWorkOrderKey);
				} else if (ndlWOProDel != null
						&& ndlWOProDel.getLength() == 0
						|| (strStatus != null && !strStatus.equals(""))
						&& strStatus.equals("1600")) {
					/*
					 * This Work Order Shouldn't Get Capacity Update, Call DMS
					 * with Cancel Reservation
					 */
					String strOldCapacityID = XPathUtil.getString(
							recallWorkDocEle,
							"//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");
					// Ineligible members are still sent, without an id. The last old id found
					// becomes ExtnCancelDelCapReservID.
					if (!XMLUtil.isVoid(strOldCapacityID)
							&& !strOldCapacityID.equals("")) {
						// This Work Order Has Old Reservation ID
						eleOutReturn.setAttribute("ExtnCancelDelCapReservID",
								strOldCapacityID);
					}
					// Removing the id tells DMS this member holds no reservation.
					Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
					eleExtn.removeAttribute("ExtnDeliveryCapacityReservationID");
					Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn,
							"WorkOrder");
					eleOutWorkOrder.setAttribute("WorkOrderNo", strWONo);
					XMLUtil.copyElement(docOutReturn, recallWorkDocEle,
							eleOutWorkOrder);
				}
			}
		}
		Element eleFinalOutWorkOrdes = docOutReturn.getDocumentElement();
		NodeList ndlFinalWorkOrdersList = XPathUtil.getNodeList(
				eleFinalOutWorkOrdes, "//WorkOrders/WorkOrder");
		// The owner checked is that of the last member recalled.
		if (strDispatchSystemOwnerID != null
				&& strDispatchSystemOwnerID.equalsIgnoreCase("DMS") && isApptDateAvl) {
			String url = YFSSystem.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
			if (url != null && docOutReturn != null) {
				// CREATE when the group got a new id, UPDATE otherwise.
				if (isNewReservationID) {
					docOutReturn.getDocumentElement().setAttribute("Action",
							"CREATE");
				} else {
					docOutReturn.getDocumentElement().setAttribute("Action",
							"UPDATE");
				}
				docOutReturn.getDocumentElement().setAttribute("Url", url);

				Document outDocument = CommonUtil.invokeService(aEnvironment,
						"HDInvokeRestWebservice", docOutReturn);
				if (outDocument != null) {
					Element outDocumentEle = outDocument.getDocumentElement();
					String responseType = outDocumentEle
							.getAttribute("ReservationStatus");
					// Rejection marks each eligible member 1100.450 Dispatch Rejected on the
					// parent, and also stores the new id when one was drawn.
					if (responseType != null
							&& !responseType.equalsIgnoreCase("SUCCESS")) {
						/*
						 * Mark the related work orders as Dispatch Rejected
						 */
						if(hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {
							// One modifyWorkOrder per eligible member, all targeting the same
							// parent key.
							Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
							Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
							String value = null;
							Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
							while (itWO.hasNext()) {
								Map.Entry WOEntry = (Map.Entry)itWO.next();
								value = (String)WOEntry.getValue();

								Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
								eleAPI.setAttribute("Name", "modifyWorkOrder");
								Element inputEle = XMLUtil.createChild(eleAPI, "Input");
								Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
								eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
								eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
								Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
								Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn,
										"HDRelatedWorkOrderList");
								Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleInHDRelatedWorkOrderList,
										"HDRelatedWorkOrder");
								eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", value);
								// Without a new id, the rejected status is stored with no id
								// change.
								if (isNewReservationID) {
									eleInHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID",
											Long.toString(seqNo));
								}
								eleInHDRelatedWorkOrder.setAttribute("Status", "1100.450");
								eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Dispatch Rejected");
							}

							debug("Input to ModifyWorkOrder :: " + XMLUtil
									.getXMLString(docInMultiAPI));

							CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
						}
					}
					else // capacity update succesful
					{
						if(hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {
							// Success stores only a newly drawn id; an UPDATE success writes
							// nothing.
							if(isNewReservationID) {
								// Invoke ModifyWorkOrder API for related Fly By WorkOrders
								Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
								Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
								String value = null;
								Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
								while (itWO.hasNext()) {
									Map.Entry WOEntry = (Map.Entry)itWO.next();
									value = (String)WOEntry.getValue();

									Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
									eleAPI.setAttribute("Name", "modifyWorkOrder");
									Element inputEle = XMLUtil.createChild(eleAPI, "Input");
									Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
									eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
									eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
									Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
									Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn,
											"HDRelatedWorkOrderList");
									Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList,
											"HDRelatedWorkOrder");
									eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", value);
									eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID",
											Long.toString(seqNo));
								}

								debug("Input to ModifyWorkOrder :: " + XMLUtil
										.getXMLString(docInMultiAPI));

								CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
							}
						}
					}
				}
			}
		}

		// Returned even when no callout was made, for example when a member had no appointment.
		return docOutReturn;

	}

	/**
	 * Recalls the fly-by work orders and calls callFlyByUpdate only when all
	 * eligible work orders share the same appointment window.
	 * 
	 * @param aEnvironment
	 * @param docGetCustomWOList
	 * @param strOrigWONo
	 * @param strHandleIt
	 * @param strOrgParentWOKey
	 * @param strStatusOfWO
	 * @return
	 * @throws Exception
	 */
	private Document callFlyByAppointmentChange(YFSEnvironment aEnvironment,
			Document docGetCustomWOList, String strOrigWONo, String strHandleIt,
			String strOrgParentWOKey, String strStatusOfWO)
			throws Exception {
		// Returned empty when the windows differ, so the caller gets an empty WorkOrders document
		// and no callout happens.
		Document docOutReturn = XMLUtil.createDocument("WorkOrders");

		NodeList ndlWOProDel = null;
		String strFlyByRelatedWONo = "";
		String strFlyByParentWONo = "";
		Document recallWorkDoc = null;
		HashSet<String> hsFlyByRelatedWONo = new HashSet<String>();
		NodeList nlWOList = docGetCustomWOList
				.getElementsByTagName("HDWoRelationship");
		int iWOCount = nlWOList.getLength();
		// Parent and related numbers from every relationship, each recalled once below.
		for (int i = 0; i < iWOCount; i++) {
			Element eleCustomWorkOrder = (Element) nlWOList.item(i);
			strFlyByRelatedWONo = eleCustomWorkOrder
					.getAttribute("RelatedWorkOrderNo");
			strFlyByParentWONo = eleCustomWorkOrder
					.getAttribute("ParentWorkOrderNo");
			hsFlyByRelatedWONo.add(strFlyByRelatedWONo);
			hsFlyByRelatedWONo.add(strFlyByParentWONo);
		}
		// Now iterate over each of the Fly By records, and process them.
		String strFirstAppointmentStartDate = "";
		String strFirstAppointmentEndDate = "";
		// DMS is called only when all eligible work orders share the
		// appointment window of the first one.
		Iterator itCustomWO = hsFlyByRelatedWONo.iterator();
		Document workOrderRecalldoc = null;
		Element workOrderRecalldocEle = null;
		int k = 0;
		// Stays true only while every eligible member matches the first one's window.
		boolean bolCallDMSSystem = true;
		while (itCustomWO.hasNext()) {
			String strWONo = itCustomWO.next().toString();
			workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
			workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
			workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);
			recallWorkDoc = CommonUtil.invokeService(aEnvironment,
					"HDRecallWorkOrder", workOrderRecalldoc);
			Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
			ndlWOProDel = XPathUtil
					.getNodeList(recallWorkDocEle,
							"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
			String strAppStartDate = XPathUtil
					.getString(recallWorkDocEle,
							"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
			String strAppEndDate = XPathUtil
					.getString(recallWorkDocEle,
							"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");

			String strStatus = XPathUtil.getString(recallWorkDocEle,
					"//WorkOrder/Status/@Status");

			// Only members with product lines and a status other than 1600 take part.
			if (ndlWOProDel != null && ndlWOProDel.getLength() > 0
					&& (strStatus != null && !strStatus.equals(""))
					&& !strStatus.equals("1600")) {
				// If a Work Order has 'Product Delivery Ticket' and status is
				// not 'Cancelled',
				// then only this Work Order Can Been Sent to DMS
				k++;
				// The first eligible member sets the reference start and end dates.
				if (k == 1) {
					strFirstAppointmentStartDate = strAppStartDate;
					strFirstAppointmentEndDate = strAppEndDate;
				}
				// Example: members A and B both at 10:00 to 12:00 keep the flag. A member C at
				// 14:00 to 16:00 clears it, and nothing is sent.
				if (strFirstAppointmentStartDate
						.equalsIgnoreCase(strAppStartDate)
						&& strFirstAppointmentEndDate
								.equalsIgnoreCase(strAppEndDate)) {
					continue;
				} else {
					// The loop still recalls the remaining members after a mismatch.
					bolCallDMSSystem = false;
				}
			}
		}
		// callFlyByUpdate recalls the group again, so each member is recalled twice on this path.
		if (bolCallDMSSystem) {
			docOutReturn = callFlyByUpdate(aEnvironment, docGetCustomWOList,
					strOrigWONo, strHandleIt, strOrgParentWOKey, strStatusOfWO);
		}
		// Either the callFlyByUpdate result or the empty WorkOrders document.
		return docOutReturn;

	}
}
