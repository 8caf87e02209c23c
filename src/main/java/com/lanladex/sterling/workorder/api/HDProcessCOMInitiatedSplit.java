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
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Handles splitting a work order into related work orders. It reads the incoming work order,
 * classifies the related work orders, and builds the multi-API request that applies the split.
 */
public class HDProcessCOMInitiatedSplit extends HDBaseCustomAPI
{
  private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDProcessCOMInitiatedSplit.class);
	/**
	 * Read once when the class loads, so a later change of log level does not affect it.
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
		// Builds one modifyWorkOrder request per split plus one for the original and runs them in
		// a single multiApi. It then returns the recalled splits followed by the original.
		mLogger.beginTimer("HDProcessCOMInitiatedSplit:processSterlingWOSplit - Start");
		debug("processSterlingWOSplit method - starts");
		debug("Input to processSterlingWOSplit method " +XMLUtil.getXMLString(docInWOUpdate));

		HDECCNotificationUtil notificationUtil =new HDECCNotificationUtil();
		String strHostOrderReference = null;
		Element eleWOUpdate 		 = docInWOUpdate.getDocumentElement();
		
		// Flag the transaction when the ship node is updated on the work order
		String sExtnWOShipNodeUpdate =  XPathUtil.getString(eleWOUpdate, "Extn/@ExtnWOShipNodeUpdate");
		
		if(!YFCCommon.isStringVoid(sExtnWOShipNodeUpdate) && "Y".equalsIgnoreCase(sExtnWOShipNodeUpdate)){
			aEnvironment.setTxnObject("ShipNodeUpdateScenario", sExtnWOShipNodeUpdate);
		}
		
		Document outdocPendAppro=null;
		Document docOutGetCustomWOList = null;
		String strSalesStatus = null;
		ArrayList<String> listCustomWorkOrders = new ArrayList<String>();
		NodeList nlWOList 			 = eleWOUpdate.getElementsByTagName("WorkOrder");
		int iWOCount				 = nlWOList.getLength();
		String isDMSCall="";
		String isDMSCallflag="N";
		HDUpdateWorkOrder getFlag= new HDUpdateWorkOrder();

		String strAutoApprovalFlag   = getFlag.getAutoApprovalFlag (aEnvironment,isDMSCallflag);
		
		HDUpdateWorkOrder appt 		 = new HDUpdateWorkOrder ();
		Document docInMultiAPI 		 = XMLUtil.createDocument("MultiApi");
		Element eleInMultiAPI 		 = docInMultiAPI.getDocumentElement();

		Document docOut				 = null;
		Boolean isPendingApprovalPresent = false;
		
		HashMap<Integer,Double> hmProdQty = new HashMap<Integer,Double> ();
		HashSet<Integer> hsLineNo 	   	  = new HashSet<Integer> ();
		HashSet<String> hsRelatedWONo 	  = new HashSet<String> ();
		HashSet<String> hsRelatedWONoForTracs 	  = new HashSet<String> ();
		HashMap<String,String> hmFlyByRelatedWONo 		  = new HashMap<String,String> ();
		Set<String> backHaulWorkOrderNo = new TreeSet<String>(); 

		String strWorkOrderNo = eleWOUpdate.getAttribute("OrigWorkOrderNo");
		String strOrigWONo = strWorkOrderNo;
		String strEntCode	= eleWOUpdate.getAttribute("EnterpriseCode");
		String strNodeKey	= eleWOUpdate.getAttribute("NodeKey");
		String strUserId	= eleWOUpdate.getAttribute("UserId");
		String strOrigWOKey = null;
		
		Element eleDeliveryWindow = XMLUtil.getChildElement(eleWOUpdate, "DeliveryWindow");
		if(eleDeliveryWindow != null){
			eleDeliveryWindow.setAttribute("ExtnWorkOrderNo",strWorkOrderNo);
			// Stamps the original number on the request's DeliveryWindow element and stores it in
			// the transaction.
			aEnvironment.setTxnObject("TRN_OBJ_DELIVERY_WINDOW", eleDeliveryWindow);
		}

		// Set the HandleIt attribute in the environment for the split workflow
		Element eleExtnWO = (Element) XPathUtil.getNode(eleWOUpdate,
				"//WorkOrders/WorkOrder/Extn");
		if (eleExtnWO != null) {
			String strExtnHandleIt = eleExtnWO
					.getAttribute("ExtnHandleIt");
			// HandleIt is read from the first WorkOrder Extn matched and is stored only when
			// non-empty.
			if ((strExtnHandleIt != null)
					&& (!strExtnHandleIt.equals(""))) {
				aEnvironment.setTxnObject("TRNX_HANDLE_IT", strExtnHandleIt);
			}
		}

		/*********************************************************************************************************************
		* Get the custom related work order for this work order no
		*********************************************************************************************************************/
		Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInCustomWOList.setAttribute("RelatedWorkOrderNo",strWorkOrderNo);
		// The custom list is looked up by the original number. Its first HDRelatedWorkOrder is the
		// record used for the rest of the method.
		docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
		Element eleOutGetCustomWOList= docOutGetCustomWOList.getDocumentElement();
		if (eleOutGetCustomWOList.hasChildNodes())
		{
			Element eleRelatedWO = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
			// With a custom record, the assignment exception is resolved on it, and a pending
			// approval Inbox is remembered for transfer after multiApi.
			CommonUtil.invokeService(aEnvironment,"HDResolveCustomWorkList_WOAssignExc",
					XMLUtil.getDocumentForElement(eleRelatedWO));	
			String eleRelatedWOKey=eleRelatedWO.getAttribute("HDRelatedWorkOrderKey");
			outdocPendAppro= getExceptionListForOrder(eleRelatedWOKey,aEnvironment);
			if(!YFCCommon.isVoid(outdocPendAppro) && outdocPendAppro.getElementsByTagName("Inbox").getLength()>0)
			{
				isPendingApprovalPresent=true;
			}
		}
		Document docInWOList = XMLUtil.createDocument("WorkOrder");
		Element eleInWOList = docInWOList.getDocumentElement();
		eleInWOList.setAttribute("WorkOrderNo",strWorkOrderNo);
		eleInWOList.setAttribute("EnterpriseCode",strEntCode);
		eleInWOList.setAttribute("NodeKey",strNodeKey);
		
		debug("Input getWorkOrderList :: " +XMLUtil.getXMLString(docInWOList));
		Document docOutSterlingWOList =	CommonUtil.invokeAPI (aEnvironment,"global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInWOList);
		debug("Output getWorkOrderList :: " +XMLUtil.getXMLString(docOutSterlingWOList));
		
		// The loop runs one pass more than there are incoming WorkOrder elements. Passes 0 to
		// iWOCount-1 each build one split work order and subtract its quantities in hmProdQty. The
		// extra pass (i == iWOCount) rebuilds the original work order from what is left, so it has
		// to come last. For example, with two incoming work orders, passes 0 and 1 create splits
		// and pass 2 updates the original.
		for(int i=0; i<=iWOCount; i++)
		{
			Element eleWorkOrder =null;
			if(i == iWOCount)
			{
				// The extra pass has no element of its own, so it reuses the last incoming work
				// order. Only its Extn override type, node key, trip sequence and modify source
				// are read from it.
				eleWorkOrder= (Element) nlWOList.item(i-1);
			}
			else
			{
				eleWorkOrder = (Element) nlWOList.item(i);
				// The returned document's root replaces the incoming element, so all later reads
				// on this pass see the adjusted quantities.
				eleWorkOrder = updateLineQtyToBaby(aEnvironment,XMLUtil.getDocumentForElement(eleWorkOrder),strWorkOrderNo).getDocumentElement();
			}

			Element eleWorkOrderExtn 			   = XMLUtil.getChildElement(eleWorkOrder, "Extn");
			String strExtnWOOverrideType     = eleWorkOrderExtn.getAttribute("ExtnWOOverrideType");
			eleWorkOrderExtn.getAttribute("ExtnShipNodeType");
			if(strExtnWOOverrideType != null && !strExtnWOOverrideType.equals("")) 
			{
				// These transaction flags are only ever set to "Y" and never cleared, so any one
				// split can raise them for the whole call.
				if((strExtnWOOverrideType.equals("FlyBy") || (strExtnWOOverrideType.equals("Backhaul")))){
					aEnvironment.setTxnObject("IsFlyBy","Y");
				}
				else if(strExtnWOOverrideType.equals("Split")){
					aEnvironment.setTxnObject("IsSplit","Y");
				}
			}
			String strCurrentNodeKey		 = eleWorkOrder.getAttribute("NodeKey");
			String strTripSequenceNo		 = eleWorkOrder.getAttribute("TripSequenceNo");
			String strExtnModifySrcRef 		 = eleWorkOrderExtn.getAttribute("ExtnModifySrcProcess");
			String strNewExtnNodeDistance = eleWorkOrderExtn.getAttribute("ExtnNodeDistance");
			
			// Every pass takes the same branch, because the custom list is fetched once before the
			// loop. The branch depends on whether the original already has a custom related work
			// order.
			if (!eleOutGetCustomWOList.hasChildNodes())
			{
				/*********************************************************************************************************************
				* if order doesn't have any custom work order no assigned
				*********************************************************************************************************************/
				
				if (strWorkOrderNo.length() <= 0 || !docOutSterlingWOList.getDocumentElement().hasChildNodes()){
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_20047");
					
					StringBuffer sbErrorDescSb= new StringBuffer();
					sbErrorDescSb.append("WorkOrderNo = "+strWorkOrderNo);
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee= new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}
				CommonUtil.invokeService(aEnvironment,"HDResolveWorkOrderAssignmentException",
						docOutSterlingWOList);	
				Element eleOutSterlingWO = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(), "WorkOrder");
				String strWorkOrderKey = eleOutSterlingWO.getAttribute("WorkOrderKey");
	
				strOrigWOKey = strWorkOrderKey;
					
				outdocPendAppro= getExceptionListForOrder(strWorkOrderKey,aEnvironment);
				if(!YFCCommon.isVoid(outdocPendAppro) && outdocPendAppro.getElementsByTagName("Inbox").getLength()>0)
				{
					isPendingApprovalPresent=true;
				}
				
				HDUpdateWorkOrder updateSrcRef= new HDUpdateWorkOrder();
				
				// "N" marks an update with no parent key. The custom branch passes "Y" together
				// with the parent work order key.
				updateSrcRef.updateExtnModifySrcRef(aEnvironment,strWorkOrderKey,strExtnModifySrcRef,"N", null);
				 
				String strStatus = eleOutSterlingWO.getAttribute("Status");
			
				Element eleOutSterlingWOExtn = XMLUtil.getChildElement(eleOutSterlingWO, "Extn");
				
				// Statuses 1100.450 and 1100.500 queue the original number for TRACS. TRACS is
				// skipped entirely for DMS.
				if(null !=strStatus &&( strStatus.equals("1100.450") || strStatus.equals("1100.500"))){	
					hsRelatedWONoForTracs.add(strOrigWONo);
				}
				
				Element eleOutSterlingWOOrder = XMLUtil.getChildElement(eleOutSterlingWO, "Order");
				strSalesStatus = eleOutSterlingWOOrder.getAttribute("MaxOrderStatus");
	
				strHostOrderReference = eleOutSterlingWOExtn.getAttribute("ExtnHostOrderReference");
				String strExtnCreateSrcRef 					   		= eleOutSterlingWOExtn.getAttribute("ExtnModifySrcProcess");
				String strExtnDelCapacityReservationID 	   		= eleOutSterlingWOExtn.getAttribute("ExtnDeliveryCapacityReservationID");
				String strExtnTotalDeliveryServiceTime 	   		= eleOutSterlingWOExtn.getAttribute("ExtnTotalDeliveryServiceTime");
				String strExtnDispatchSystemOwnerInd 		   		= eleOutSterlingWOExtn.getAttribute("ExtnDispatchSystemOwnerInd");
				String strExtnDelTimeSlotType 				   		= eleOutSterlingWOExtn.getAttribute("ExtnDeliveryTimeSlotType");
				String strExtnNodeDistance = "";
				
				// The last pass keeps the stored node distance. Splits prefer the distance sent in
				// the request and fall back to the stored one when it is empty.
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
			
				// The original keeps the node key from the request root, not from the reused last
				// element.
				if(i==iWOCount){
					strCurrentNodeKey =strNodeKey; 
				}
				String strParentWorkOrderNo = strWorkOrderNo;
				Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
				eleAPI.setAttribute("Name","modifyWorkOrder");				
				
				// output template for the modifyWorkOrder call
				Element eleTemplate = XMLUtil.createChild(eleAPI,"Template");
				Element eleTempWO = XMLUtil.createChild(eleTemplate,"WorkOrder");
				// The output template is read from the jar and copied under Template, so the
				// modifyWorkOrder result follows it. The custom branch sends no template.
				String templateStr="/global/template/api/changeWorkOrderStatus.xml";
				HDRecallAPI recall=new HDRecallAPI();
				String templateXMLStr=recall.readTemplateXMLfromJAR(templateStr);
				Document tempDoc = XMLUtil.getDocument(templateXMLStr);
				Element tempRootEle = tempDoc.getDocumentElement();
				XMLUtil.copyElement( docInMultiAPI,tempRootEle, eleTempWO);
				
				Element inputEle = XMLUtil.createChild(eleAPI,"Input");
				Element eleInSplit = XMLUtil.createChild(inputEle, "WorkOrder");
				Element eleSplitAppointments = XMLUtil.createChild(eleInSplit, "WorkOrderAppointments");
				eleInSplit.setAttribute("WorkOrderKey",strWorkOrderKey);
				eleInSplit.setAttribute("IsMultiApptRequired","Y");
				eleInSplit.setAttribute("OverrideModificationRules","Y");
				Element eleInSplitExtn = XMLUtil.createChild(eleInSplit, "Extn");
				eleInSplitExtn.setAttribute("ExtnHasRelatedWOFlag","Y");
				Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInSplitExtn,"HDRelatedWorkOrderList");
				Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
					Element eleInExtn =null;
					Element eleSterlingWOExtn = null; 
					String OOBExtnSCAC = null;
					String customExtnSCAC =null;
					String strShipNodetype ="";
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
					if(YFCCommon.isStringVoid(customExtnSCAC)){
						if(!YFCCommon.isStringVoid(OOBExtnSCAC)){
							eleInExtn.setAttribute("ExtnSCAC", OOBExtnSCAC);		
						}
						
					}
					if(!YFCCommon.isStringVoid(strShipNodetype)){
						eleInExtn.setAttribute("ShipNodeType", strShipNodetype);		
					}
					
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
								// X1, and the ShipNodeType attribute set above lands as NodeType.
								String strTemp1 = strTemp.substring(4);
								String strName = strTemp1.substring(0, strTemp1.indexOf("="));
								String strValue = strTemp1.substring(strTemp1.indexOf("=\"")+2, strTemp1.length()-1);
								eleHDRelatedWorkOrder.setAttribute(strName, strValue);
							}
						}
					}

				// A fresh number is taken from SEQ_YFS_WORK_ORDER_NO on every pass, including the
				// last. The environment must be a YCPContext, or the cast throws.
				String strRelatedWorkOrderNo = Long.toString(((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_YFS_WORK_ORDER_NO"));
				eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderNo",strRelatedWorkOrderNo);
				if(i!=(iWOCount)){
					eleHDRelatedWorkOrder.setAttribute("ParentWorkOrderNo",strParentWorkOrderNo);
					eleHDRelatedWorkOrder.setAttribute("WOOverrideType",strExtnWOOverrideType);
					eleHDRelatedWorkOrder.setAttribute("CreateSrcReference",strExtnModifySrcRef);
					eleHDRelatedWorkOrder.setAttribute("ModifySrcReference",strExtnModifySrcRef);
					eleHDRelatedWorkOrder.setAttribute("NumberOfRetries","0");
					int iNoOfRetries =0;
					// Alert timestamp comes from getApprovedDate with a retry count of 0.
					String strExtnWOAlertTS = updateSrcRef.getApprovedDate(aEnvironment,iNoOfRetries);
	    			eleHDRelatedWorkOrder.setAttribute("WOAlertTS",strExtnWOAlertTS);
				}
				else {
					if(null != strExtnWOOverrideType && (strExtnWOOverrideType.equals("Split") || strExtnWOOverrideType.equals("FlyBy") || strExtnWOOverrideType.equals("Backhaul")) )
					eleHDRelatedWorkOrder.setAttribute("WOOverrideType",strExtnWOOverrideType);
				}
				
				if(i == iWOCount)
				{
					eleHDRelatedWorkOrder.setAttribute("CreateSrcReference",strExtnCreateSrcRef);
					eleHDRelatedWorkOrder.setAttribute("ModifySrcReference",strExtnModifySrcRef);
				}
				eleHDRelatedWorkOrder.setAttribute("NodeKey",strCurrentNodeKey);
				eleHDRelatedWorkOrder.setAttribute("ParentWorkOrderKey",strWorkOrderKey);
				eleHDRelatedWorkOrder.setAttribute("SterlingWOKey",strWorkOrderKey);
				
				eleHDRelatedWorkOrder.setAttribute("HostOrderReference",strHostOrderReference);
				eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID",strExtnDelCapacityReservationID);
				eleHDRelatedWorkOrder.setAttribute("ExtnTotalDeliveryServiceTime",strExtnTotalDeliveryServiceTime);
				eleHDRelatedWorkOrder.setAttribute("ExtnDispatchSystemOwnerInd",strExtnDispatchSystemOwnerInd);
				eleHDRelatedWorkOrder.setAttribute("ExtnNodeDistance",strExtnNodeDistance);
				eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryTimeSlotType",strExtnDelTimeSlotType);
				
				if(i!=iWOCount)
				{
					hsRelatedWONo.add(strRelatedWorkOrderNo);
					if(null != strExtnWOOverrideType &&(strExtnWOOverrideType.equals("FlyBy")|| strExtnWOOverrideType.equals("Backhaul") )){
						
						hmFlyByRelatedWONo.put(strRelatedWorkOrderNo, strTripSequenceNo);
					}
					if(strExtnWOOverrideType.equals("Backhaul")){
						backHaulWorkOrderNo.add(strRelatedWorkOrderNo);
					}
				}
				else{
					
					if(strExtnWOOverrideType.equals("Backhaul")){
						backHaulWorkOrderNo.add(strParentWorkOrderNo);
						// When the original itself is a Backhaul, its inventory check hold is
						// resolved and its backhaul work list is closed during the loop, ahead of
						// multiApi.
						resolveINVCheckHold(aEnvironment,strWorkOrderKey);
						CommonUtil.invokeService(aEnvironment,
								"HDClose_BackHaulWorkList",
								XMLUtil.getDocumentForElement(eleOutSterlingWO));
					}
				}
				
				Element eleInProdDelList = XMLUtil.createChild(eleHDRelatedWorkOrder,"HDRelatedWoProdDelList");			
				String strSalesHeaderKey = null;
				// The sequence read from the current list is offset by the pass index so each
				// split gets its own value. For example, "3" on pass 1 gives "4". The returned
				// value must parse as an integer.
				String strApptSeq = String.valueOf(Integer.parseInt(appt.getApptSeq(docOutSterlingWOList,strRelatedWorkOrderNo))+i);

				/*********************************************************************************************************************
				* Last iteration: update the original work order with the remaining quantities
				*********************************************************************************************************************/
				
				if(i==iWOCount)
				{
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
							
					// When the original has an appointment, it is copied into the request under
					// the parent number. Otherwise the no-delivery-date alert is resolved and the
					// original joins the delay-alert list.
					Element eleAppointments = XMLUtil.getChildElement(eleOutSterlingWO, "WorkOrderAppointments");
					if(null !=eleAppointments && eleAppointments.hasChildNodes())
					{
						Element eleAppointment = XMLUtil.getChildElement(eleAppointments, "WorkOrderAppointment");
						Element eleSplitAppointment = XMLUtil.createChild(eleSplitAppointments, "WorkOrderAppointment");
						// The original keeps its existing appointment sequence rather than the
						// offset one computed above.
						strApptSeq = eleAppointment.getAttribute("ApptSeq");
						XMLUtil.copyElement( docInMultiAPI, eleAppointment, eleSplitAppointment );
						eleHDRelatedWorkOrder.setAttribute("AppointmentSeq",strApptSeq);
						Element eleSplitAppointmentExtn = XMLUtil.getChildElement(eleSplitAppointment, "Extn");
						if(null == eleSplitAppointmentExtn && XMLUtil.isVoid(eleSplitAppointmentExtn))
						{
							eleSplitAppointmentExtn = XMLUtil.createChild(eleSplitAppointment, "Extn");
						}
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
						CommonUtil.invokeService(
								aEnvironment, "HDResolveNoDeliveryDateAlert",
								aInputDoc.getDocument());
					
						listCustomWorkOrders.add(strParentWorkOrderNo);
					}
					
					String strParentStatus = eleOutSterlingWO.getAttribute("Status");
					String strParentStatusDesc = getStatusDescription(strParentStatus);
					eleHDRelatedWorkOrder.setAttribute("Status",strParentStatus);
					eleHDRelatedWorkOrder.setAttribute("StatusDesc",strParentStatusDesc);
					// On the last pass the sequence number drawn above is replaced, so this entry
					// describes the original work order itself.
					eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderNo",strParentWorkOrderNo);
					
					/*********************************************************************************************************************
					* Updating parent wo related Person info
					*********************************************************************************************************************/
					Element elePersonInfo = (Element) (Element) XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrders/WorkOrder/PersonInfo");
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
					int iMapSize = hmProdQty.size();
					int iLineSequence = 1;
					Iterator itLineNoIterator = hsLineNo.iterator();
					int k=0;
	          	    // k advances only when the delivery line is found; otherwise EXTN_20061 is
	          	    // thrown. hsLineNo and hmProdQty always receive the same keys, so the iterator
	          	    // yields exactly iMapSize entries.
	          	    while (k < iMapSize)
	          	    {
						String strLineNo = String.valueOf(itLineNoIterator.next());
						// Every product line gets the PrimeLineNo of the first service line in the
						// list.
						String strServiceLineNo = ((Element) (Element) XPathUtil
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
							eleInProdDel.setAttribute("QuantityRequired",String.valueOf(hmProdQty.get(Integer.parseInt(strLineNo))));
							eleInProdDel.setAttribute("ServiceLineNo", strServiceLineNo);
							eleInProdDel.setAttribute("SKUCode", strSKUCode);

							// A remaining quantity of 0 takes the line out of the request and
							// deletes the source product line at once, before multiApi runs.
							// LineNo then advances only for kept lines. For example, remainders 2,
							// 0 and 1 on lines 1, 2 and 3 produce LineNo 1 and 2.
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
							// Only the first OrderHoldType of each line is examined. It is removed
							// only when it is DELIVERY_DATE_HOLD with status "1100".
							if(!YFCCommon.isVoid(holdtype) && holdtype.equalsIgnoreCase("DELIVERY_DATE_HOLD") && status.equalsIgnoreCase("1100"))
							{
								Element orderEle= XMLUtil.getChildElement(orderLineEle, "Order");
								String strohKey = orderEle.getAttribute("OrderHeaderKey");
							
								removeHold(aEnvironment, orlineKey, strohKey);
						 	}
						}
						
						Integer iLineNo = Integer.parseInt(eleOutProdDel.getAttribute("LineNo"));
						String strQuantityRequired = eleOutProdDel.getAttribute("QuantityRequired");
						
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
							// Lines no split touched keep their full quantity. They are numbered
							// after the touched-line count, so with two touched lines they get
							// LineNo 3, 4 and so on.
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
					// Instructions of the original are stamped with the parent number. An existing
					// Extn is reused here, while the split passes replace it.
					eleInstructions = XMLUtil.getChildElement(eleOutSterlingWO, "Instructions");
					
					strRelatedWorkOrderNo = strParentWorkOrderNo;
					NodeList nlInstructionList = eleInstructions.getElementsByTagName("Instruction");
					int iInstructionCount = nlInstructionList.getLength();
					for (int j=0; j<iInstructionCount; j++)
					{
						Element eleInstuction = (Element) nlInstructionList.item(j);
						Element eleInstuctionExtn = XMLUtil.getChildElement(eleInstuction, "Extn");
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
					// Original delivery lines used to decide whether this split moves the whole
					// work order.
					NodeList origNodeListWOProdDelList = XPathUtil.getNodeList(docOutSterlingWOList,  "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
					Boolean isNewAssignment = true;
							
					NodeList nlWOProdDelList 		   		   = eleWorkOrder.getElementsByTagName("WorkOrderProdDelivery");
					int iWOProdDelCount 			       		   = nlWOProdDelList.getLength();
					int iLineSequence	= 1;
					
					for(int j=0; j<iWOProdDelCount; j++)
					{
						Element eleWOProdDel 		= (Element) nlWOProdDelList.item(j);
						Element eleWOProdDelExtn 	= XMLUtil.getChildElement(eleWOProdDel, "Extn");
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
							} else {
								isNewAssignment = false;
							}
						}
						
						Element eleOutProdDel = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='"+strLineNo+"']");
						if (null!= eleOutProdDel)
						{
							Element eleWOOrderLine= XMLUtil.getChildElement(eleOutProdDel, "OrderLine");
							String strExtnFulfilAssigFinal =null;
							String strLineTye=null;

							// FlyBy and Split moves are refused for lines whose LineType is "SO".
							// The error code itself carries the message text.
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
						
							Double dOrigQty = Double.valueOf(eleOutProdDel.getAttribute("QuantityRequired"));
							if(!hsLineNo.contains(Integer.parseInt(strLineNo)))
							{
								hsLineNo.add(Integer.parseInt(strLineNo));
							}	
							
							if(!hmProdQty.containsKey(Integer.parseInt(strLineNo)))
							{
								// Remaining quantity per original line number is the stored
								// quantity minus what this split takes. For example, a line of 5
								// split as 2 and then 1 leaves 5-2=3 after the first split and
								// 3-1=2 after the second. A line that reaches 0 is dropped from
								// the original on the last pass.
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
					// A DMS dispatch owner forces auto approval. The flag then stays "Y" for all
					// later passes of this call.
					if(("DMS").equals(isDMSCall)) {	
						strAutoApprovalFlag="Y";
					}
					
					Element eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");
					if(null !=eleAppointments && eleAppointments.hasChildNodes())
					{
						// stampApptDateTime returns a new document, so the element and its
						// appointments must be read again from the result.
						eleWorkOrder =getFlag.stampApptDateTime(aEnvironment,XMLUtil.getDocumentForElement(eleWorkOrder),docOutSterlingWOList, strNodeKey,strRelatedWorkOrderNo,"N").getDocumentElement();
						eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");
						
						Element eleAppointment = XMLUtil.getChildElement(eleAppointments, "WorkOrderAppointment");
						Element eleSplitAppointment = XMLUtil.createChild(eleSplitAppointments, "WorkOrderAppointment");
						eleHDRelatedWorkOrder.setAttribute("AppointmentSeq",strApptSeq);
						eleAppointment.setAttribute("ApptSeq",strApptSeq);
						XMLUtil.copyElement( docInMultiAPI, eleAppointment, eleSplitAppointment );
						Element eleSplitAppointmentExtn = XMLUtil.getChildElement(eleSplitAppointment, "Extn");
						if(null == eleSplitAppointmentExtn)
						{
							eleSplitAppointmentExtn = XMLUtil.createChild(eleSplitAppointment, "Extn");
						}
						eleSplitAppointmentExtn.setAttribute("ExtnWorkOrderNo",strRelatedWorkOrderNo);
							// Starts at 1100.400 "Delivery Scheduled". It is overwritten below
							// only when auto approval is "Y": DMS gives 1100.500.10 and others
							// give 1100.425, and only the latter are queued for TRACS.
							eleHDRelatedWorkOrder.setAttribute("Status","1100.400");
							eleHDRelatedWorkOrder.setAttribute("StatusDesc","Delivery Scheduled");

							aEnvironment.setTxnObject("WorkOrderNo",strRelatedWorkOrderNo);						
						
							// status should be updated on the service lines as well
							HDWorkOrderRecall recallWorkOrder= new HDWorkOrderRecall ();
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
								HDUpdateMESWorkOrder   hdUpdateMesWorkOrder = new HDUpdateMESWorkOrder  ();
								hdUpdateMesWorkOrder.invokechangeOrderforSVSLineStatus(aEnvironment, orderHeaderKey,orderLineKey,null,null,"401", "Scheduled");
							}
						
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
						// A split with no appointment is recorded here so a delivery date alert
						// and hold are raised for it after multiApi.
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
					if(null == elePersonInfo)
					{
						elePersonInfo = (Element) (Element) XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrders/WorkOrder/PersonInfo");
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
				eleAPI.setAttribute("Name","modifyWorkOrder");				
					
				Element inputEle = XMLUtil.createChild(eleAPI,"Input");
				Element eleInSplit = XMLUtil.createChild(inputEle, "WorkOrder");
				Element eleSplitAppointments = XMLUtil.createChild(eleInSplit, "WorkOrderAppointments");
						
				Element eleOutCustomWO = XMLUtil.getChildElement(docOutGetCustomWOList.getDocumentElement(), "HDRelatedWorkOrder");
				String strSterlingWOKey 		 = eleOutCustomWO.getAttribute("SterlingWOKey");	
				
				String strStatus 				 = eleOutCustomWO.getAttribute("Status");
				
				if(null !=strStatus &&( strStatus.equals("1100.450") || strStatus.equals("1100.500"))){	
					hsRelatedWONoForTracs.add(strOrigWONo);
				}
				
				String strParentWorkOrderNo = eleOutCustomWO.getAttribute("RelatedWorkOrderNo");	
				String strParentWOKey 		 	 = eleOutCustomWO.getAttribute("RelatedWorkOrderKey");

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
				 
				updateSrcRef.updateExtnModifySrcRef(aEnvironment,strSterlingWOKey,strExtnModifySrcRef,"Y",strParentWOKey);
				 
				eleInSplit.setAttribute("WorkOrderKey",strSterlingWOKey);
				eleInSplit.setAttribute("IsMultiApptRequired","Y");
				eleInSplit.setAttribute("OverrideModificationRules","Y");
			
				Document docInSterlingWO = XMLUtil.createDocument("WorkOrder");
				Element eleInSterlingWO = docInSterlingWO.getDocumentElement();
				eleInSterlingWO.setAttribute("WorkOrderKey",strSterlingWOKey);
				// In this branch the Sterling list is replaced on every pass by a lookup on the
				// custom record's Sterling key. The copy kept at method level is the one from the
				// final pass.
				docOutSterlingWOList =	CommonUtil.invokeAPI (aEnvironment,"global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInSterlingWO);
				Element eleOutSterlingWO = XMLUtil.getChildElement (docOutSterlingWOList.getDocumentElement(), "WorkOrder");
				Element eleOutSterlingWOOrder = XMLUtil.getChildElement(eleOutSterlingWO, "Order");
				strSalesStatus = eleOutSterlingWOOrder.getAttribute("MaxOrderStatus");
				strOrigWOKey = eleOutSterlingWOOrder.getAttribute("WorkOrderKey");
												
				Element eleInSplitExtn = XMLUtil.createChild(eleInSplit, "Extn");
				Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInSplitExtn,"HDRelatedWorkOrderList");
				Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
				
				Element eleInProdDelList = XMLUtil.createChild(eleHDRelatedWorkOrder,"HDRelatedWoProdDelList");
				
				Element eleSterlingParent = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(), "WorkOrder");
				if(!YFCCommon.isVoid(eleSterlingParent))
				{
					Element childEleWOList= XMLUtil.getChildElement(eleSterlingParent, "Extn");
					
					if(!YFCCommon.isVoid(childEleWOList))
					{
						isDMSCall=XMLUtil.getAttribute(childEleWOList, "ExtnDispatchSystemOwnerInd");
					}
				}
				if(("DMS").equals(isDMSCall)) {	
					//auto approve in DMS scenario		
					strAutoApprovalFlag="Y";
				}
				
				if(i==iWOCount)
				{
					String strRelatedWorkOrderKey = eleOutCustomWO.getAttribute("RelatedWorkOrderKey");
					eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey",strRelatedWorkOrderKey);
					Iterator itLineNoList = hsLineNo.iterator();
					while(itLineNoList.hasNext())
					{
						String strLineNo = String.valueOf(itLineNoList.next());
						Element eleOutProdDel = (Element) XPathUtil.getXpathNode(docOutGetCustomWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='"+strLineNo+"']");
						String strRelatedWOProdKey = eleOutProdDel.getAttribute("RelatedWOProdKey");
						
						// Remaining quantity above 0 updates the existing custom product line by
						// its key, and exactly 0 deletes it through HDDeleteProdDelLine. A
						// negative remainder changes neither.
						if(hmProdQty.get(Integer.parseInt(strLineNo)) > 0)
						{
							Element eleInProdDel = XMLUtil.createChild(eleInProdDelList, "HDRelatedWoProdDel");
							eleInProdDel.setAttribute("RelatedWOProdKey",strRelatedWOProdKey);
							eleInProdDel.setAttribute("QuantityRequired",String.valueOf(hmProdQty.get(Integer.parseInt(strLineNo))));
						}
						else if(hmProdQty.get(Integer.parseInt(strLineNo)) == 0)
						{
							Document docInRemoveProdLine = XMLUtil.createDocument("HDRelatedWoProdDel");
							Element eleInRemoveProdLine = docInRemoveProdLine.getDocumentElement();			
							eleInRemoveProdLine.setAttribute("RelatedWOProdKey",strRelatedWOProdKey );
							CommonUtil.invokeService(aEnvironment, "HDDeleteProdDelLine", docInRemoveProdLine);
						}
					}
				}
				else
				{
					Element eleInExtn = XMLUtil.getChildElement(eleWorkOrder, "Extn");
					String customExtnSCAC = eleInExtn.getAttribute("ExtnSCAC");
					if (YFCCommon.isStringVoid(customExtnSCAC)) {
						if (!YFCCommon.isStringVoid(strSCAC)) {
							eleInExtn.setAttribute("ExtnSCAC", strSCAC);
						}
					}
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

					String strRelatedWorkOrderNo = Long.toString(((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_YFS_WORK_ORDER_NO"));
					eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderNo",strRelatedWorkOrderNo);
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

						notificationUtil.createNotificationforECC(aEnvironment, strHostOrderReference,"SVS-5-401-1", null,null, null, null,strRelatedWorkOrderNo, null,null,"DELIVERY");
					}
					
					if(i!=iWOCount)
					{
						if(null!= strExtnWOOverrideType &&(strExtnWOOverrideType.equals("FlyBy")|| strExtnWOOverrideType.equals("Backhaul"))){
							hmFlyByRelatedWONo.put(strRelatedWorkOrderNo, strTripSequenceNo);
						}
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
					// In the custom branch the original lines come from the custom related work
					// order, not from getWorkOrderList.
					NodeList origNodeListWOProdDelList = XPathUtil.getNodeList(docOutGetCustomWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel");
					
					// items which need to be split
					NodeList nlWOProdDelList 		   		   = eleWorkOrder.getElementsByTagName("WorkOrderProdDelivery");
					int iWOProdDelCount 			       		   = nlWOProdDelList.getLength();
					Integer iLineSequence	= 1;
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
							} else {
								isNewAssignment = false;
							}
						}
						
						Element eleOutProdDel= (Element) XPathUtil.getXpathNode(docOutGetCustomWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='"+strLineNo+"']");
						
						Double dOrigQty = Double.valueOf(eleOutProdDel.getAttribute("QuantityRequired"));
						if(!hsLineNo.contains(Integer.parseInt(strLineNo)))
						{
							hsLineNo.add(Integer.parseInt(strLineNo));
						}	
						
						if(!hmProdQty.containsKey(Integer.parseInt(strLineNo)))
						{
							// Same bookkeeping as the Sterling branch, but the starting quantity
							// comes from the custom related work order's product line, not from
							// getWorkOrderList.
							hmProdQty.put(Integer.parseInt(strLineNo), dOrigQty-Double.valueOf(strQtyRequired));
						}
						else
						{
							dOrigQty = hmProdQty.get(Integer.parseInt(strLineNo));
							hmProdQty.put(Integer.parseInt(strLineNo), dOrigQty-Double.valueOf(strQtyRequired));
						}	
						String strSalesHeaderKey = eleOutProdDel.getAttribute("OrderHeaderKey");
						String strSalesLineKey = eleOutProdDel.getAttribute("OrderLineKey");
						String strExtnHostOrderLine = eleOutProdDel.getAttribute("HostOrderLineReference");
						Element eleInProdDel = XMLUtil.createChild(eleInProdDelList, "HDRelatedWoProdDel");
						String strServiceLineNo = eleOutProdDel.getAttribute("ServiceLineNo");
						eleInProdDel.setAttribute("LineNo",String.valueOf(iLineSequence));
						eleInProdDel.setAttribute("OrderHeaderKey",strSalesHeaderKey);
						eleInProdDel.setAttribute("OrderLineKey",strSalesLineKey);
						eleInProdDel.setAttribute("HostOrderLineReference",strExtnHostOrderLine);
						eleInProdDel.setAttribute("QuantityRequired",strQtyRequired);
						eleInProdDel.setAttribute("ServiceLineNo", strServiceLineNo);
						eleInProdDel.setAttribute("SKUCode", strSKUCode);
						iLineSequence = iLineSequence+1;
					}
					
					if(isNewAssignment){
						aEnvironment.setTxnObject("IsNewAssignment", "Y");
					}
					
					String strApptSeq = String.valueOf(Integer.parseInt(appt.getApptSeq(docOutSterlingWOList,strRelatedWorkOrderNo))+i);
					HDWorkOrderRecall recallWO= new HDWorkOrderRecall ();
					// Recalls the original work order number. The result supplies order keys and a
					// fallback PersonInfo.
					Document docOutRecall = recallWO.recallWO(aEnvironment, docInWOList);
					if(i!=iWOCount)
					{
						Element eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");
						if(null !=eleAppointments && eleAppointments.hasChildNodes())
						{
							eleWorkOrder =getFlag.stampApptDateTime(aEnvironment,XMLUtil.getDocumentForElement(eleWorkOrder),docOutSterlingWOList, strNodeKey,strRelatedWorkOrderNo,"N").getDocumentElement();
							eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");
						
							Element eleAppointment = XMLUtil.getChildElement(eleAppointments, "WorkOrderAppointment");
							Element eleSplitAppointment = XMLUtil.createChild(eleSplitAppointments, "WorkOrderAppointment");
							eleHDRelatedWorkOrder.setAttribute("AppointmentSeq",strApptSeq);
							eleAppointment.setAttribute("ApptSeq",strApptSeq);
							XMLUtil.copyElement( docInMultiAPI, eleAppointment, eleSplitAppointment );
							Element eleSplitAppointmentExtn = XMLUtil.getChildElement(eleSplitAppointment, "Extn");
							if(null == eleSplitAppointmentExtn)
							{
								eleSplitAppointmentExtn = XMLUtil.createChild(eleSplitAppointment, "Extn");
							}
							eleSplitAppointmentExtn.setAttribute("ExtnWorkOrderNo",strRelatedWorkOrderNo);
						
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
							listCustomWorkOrders.add(strRelatedWorkOrderNo);
							eleHDRelatedWorkOrder.setAttribute("Status","1100");
							eleHDRelatedWorkOrder.setAttribute("StatusDesc","Work Order Created");
						}
						Element elePersonInfo = XMLUtil.getChildElement(eleWorkOrder, "PersonInfo");
						Element eleSplitPersonInfoList = XMLUtil.createChild(eleHDRelatedWorkOrder,"HDRelatedWoPersonInfoList");
						Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList,"HDRelatedWoPersonInfo");
						if(null != elePersonInfo)
						{
							XMLUtil.copyElement( docInMultiAPI,elePersonInfo, eleSplitPersonInfo );
						}
						else
						{
							elePersonInfo = (Element) (Element) XPathUtil.getXpathNode(docOutRecall, "//WorkOrder/PersonInfo");
							XMLUtil.copyElement( docInMultiAPI,elePersonInfo, eleSplitPersonInfo );
						}
					}
					else
					{
						String strParentStatus = eleOutCustomWO.getAttribute("Status");
						String strStatusDesc = getStatusDescription(strParentStatus);
						// Picks the appointment whose Extn/@ExtnWorkOrderNo equals the parent
						// number. If there is none, no appointment is added and the status stays
						// unset.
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
							// The copied appointment drops the existing appointment key and
							// sequence, so it does not carry over the identifiers of the
							// appointment it was copied from.
							eleSplitAppointment.removeAttribute("WorkOrderApptKey");
							eleSplitAppointment.removeAttribute("ApptSeq");
							eleHDRelatedWorkOrder.setAttribute("AppointmentSeq",strApptSeq);
							eleHDRelatedWorkOrder.setAttribute("Status",strParentStatus);
							eleHDRelatedWorkOrder.setAttribute("StatusDesc",strStatusDesc);
						}
						Element elePersonInfo = XMLUtil.getChildElement(eleWorkOrder, "PersonInfo");
						Element eleSplitPersonInfoList = XMLUtil.createChild(eleHDRelatedWorkOrder,"HDRelatedWoPersonInfoList");
						Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList,"HDRelatedWoPersonInfo");
						elePersonInfo = (Element) (Element) XPathUtil.getXpathNode(docOutRecall, "//WorkOrder/PersonInfo");
						if(null != elePersonInfo)
						{
							XMLUtil.copyElement( docInMultiAPI,elePersonInfo, eleSplitPersonInfo );
						}
					}
					
					/*********************************************************************************************************************
					* Updating child work order related Instructions
					*********************************************************************************************************************/
					Element eleInstructions = null ;
					eleInstructions = XMLUtil.getChildElement(eleWorkOrder, "Instructions");
					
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
						unload.unloadSalesQtyForCustomWO(aEnvironment, docOutGetCustomWOList, XMLUtil.getDocumentForElement(eleWorkOrder));
					}
				}
			}		

		}
		if(null != eleWOUpdate)
		{
			CommonUtil.invokeService(aEnvironment,
					"HDResolveNoFulfillmentLocationAlert",
					XMLUtil.getDocumentForElement(eleWOUpdate));
		}
		debug("Input docInMultiAPI :: " +XMLUtil.getXMLString(docInMultiAPI));
		// Every modifyWorkOrder request built in the loop runs here in one multiApi call. Service
		// calls made inside the loop, such as line deletions, hold removals, unloads and source
		// reference updates, have already taken effect by this point.
		docOut = CommonUtil.invokeAPI(aEnvironment,"multiApi", docInMultiAPI);
		// Finds the new number of a split whose ParentWorkOrderNo equals the original number. When
		// there are several, XPath returns the first in document order. This value is only used by
		// the DMS call at the end.
		String strNewWorkOrderNo =XPathUtil.getString(docInMultiAPI.getDocumentElement(), "//MultiApi/API/Input/WorkOrder/Extn/HDRelatedWorkOrderList/HDRelatedWorkOrder[@ParentWorkOrderNo='"+strOrigWONo+"']/@RelatedWorkOrderNo");
		// move the pending assignment exception to the custom related work order
		if(isPendingApprovalPresent && !YFCCommon.isVoid(outdocPendAppro))
		{	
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
			
			Element rootele=outdocPendAppro.getDocumentElement();
			Element inbox =XMLUtil.getChildElement(rootele, "Inbox");
			String inboxkey=inbox.getAttribute("InboxKey");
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
		
		// TreeSet passes backhaul numbers sorted and without duplicates. The original number is
		// included when it is itself a backhaul.
		if (!backHaulWorkOrderNo.isEmpty()) {
			HDCustomWOWorkList customWOWL = new HDCustomWOWorkList();
			customWOWL.backHaulWorkList(aEnvironment,backHaulWorkOrderNo);
		}
		
		splitShipmentForWO(aEnvironment,docInWOUpdate,docOutGetCustomWOList,docOutSterlingWOList);
		// raise delivery date alert
		raiseAlertAndApplyHoldForCustomWorkOrders(aEnvironment, listCustomWorkOrders);
	   Document docOutReturn = XMLUtil.createDocument("WorkOrders");
	   Element eleOutReturn = docOutReturn.getDocumentElement();
	   addCustomStatusAuditForSplit(aEnvironment,hsRelatedWONo,"Split",strUserId,isDMSCall);
	   if(!"DMS".equals(isDMSCall)){
		   invokeTracs(aEnvironment,hsRelatedWONoForTracs);
	   }
	   // HashSet order is unspecified, so the splits appear in the output in no fixed order. The
	   // original is always appended after them.
	   Iterator itCustomWO = hsRelatedWONo.iterator();
	   while(itCustomWO.hasNext())
		{
		String strRelatedWONo = itCustomWO.next().toString();
		Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn, "WorkOrder");
		eleOutWorkOrder.setAttribute("WorkOrderNo",strRelatedWONo);
	     HDWorkOrderRecall WOrecall= new HDWorkOrderRecall ();
	       Element eleOutRecall = WOrecall.recallWO(aEnvironment, XMLUtil.getDocumentForElement(eleOutWorkOrder)).getDocumentElement();
	      eleOutRecall = cancelWorkOrder(aEnvironment,eleOutRecall,strUserId,isDMSCall);
		   XMLUtil.copyElement( docOutReturn, eleOutRecall, eleOutWorkOrder );
			   
		 String strApptStartDate=XPathUtil.getString(eleOutWorkOrder, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
		 String strApptEndDate=XPathUtil.getString(eleOutWorkOrder, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");

		 // The notification is sent only when both promised appointment dates are present and both
		 // notification checks pass.
		 if(null !=strApptStartDate  && !strApptStartDate.equals("") && null !=strApptEndDate  && !strApptEndDate.equals("")  ){
			 if(notificationUtil.sendFlyByBackhaulnotification(aEnvironment, strRelatedWONo) 
					 && notificationUtil.checkForExstingRecordNotificationInfo(aEnvironment,strRelatedWONo,"SVS-5-401-1")){
			  notificationUtil.createNotificationforECC(aEnvironment,strHostOrderReference, "SVS-5-401-1",null,null, null, null,strRelatedWONo, null,null,"DELIVERY");
			 }
		 }
		}
	   Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn, "WorkOrder");
		eleOutWorkOrder.setAttribute("WorkOrderNo",strOrigWONo);
	     HDWorkOrderRecall WOrecall= new HDWorkOrderRecall ();
	       Element eleOutRecall = WOrecall.recallWO(aEnvironment, XMLUtil.getDocumentForElement(eleOutWorkOrder)).getDocumentElement();
	       	eleOutRecall = cancelWorkOrder(aEnvironment,eleOutRecall,strUserId,isDMSCall);
	    	  XMLUtil.copyElement( docOutReturn, eleOutRecall, eleOutWorkOrder );
	    	  
	    	  // Maps each FlyBy or Backhaul split number to its trip sequence against the
	    	  // original.
	    	  updateRelationShipTable (aEnvironment,hmFlyByRelatedWONo,strOrigWONo,strOrigWOKey);
		
	       // For DMS owners, both mode capacity exceptions on the original are resolved. The
	       // update message is then posted before the DMS call.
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
					
					callDMSSystem(aEnvironment,strNewWorkOrderNo);
	    }
		
		debug("processSterlingWOSplit method - Ends");
		mLogger.endTimer("HDProcessCOMInitiatedSplit:processSterlingWOSplit- End");
	   return docOutReturn;					
	}
}
