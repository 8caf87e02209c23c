package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.recall.api.HDRecallAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;
import java.util.HashSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class HDUpdateWorkOrder  extends HDBaseCustomAPI{

	/**
	 * Splits the work order: the existing work order keeps the loaded (or
	 * delivered) quantities and a new related work order is created for the
	 * remaining quantities.
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @param docOutWOList
	 * @return Doc
	 * @throws Exception
	 */

	public Document splitWO(YFSEnvironment aEnvironment, Document aInputDoc,
			Document docOutWOList, String strUserId, String strTranId,String strConsolidationloc,String strWoOverrideType,String isDMSCall)
					throws Exception {
		debug("splitWO method -Starts");

		String strIsDeliveryConfrimationUpdate = (aInputDoc.getDocumentElement()).getAttribute("IsDeliveryConfrimationUpdate");

		String strModifySrcReference = XMLUtil.getChildElement(aInputDoc.getDocumentElement(), "Extn").getAttribute("ExtnModifySrcProcess");

		HashSet<String> hsRelatedWONo = new HashSet<String>();
		HashSet<String> customWorkOrderSet = new HashSet<String>();

		// Deep copy taken before ExtnActualDeliveryDate is stripped from the input below, so the
		// sales order quantity update at the end still sees the full input, delivery date
		// included.
		Document docInOriginal = XMLUtil.getDocument(XMLUtil.getXMLString(aInputDoc));

		Element eleOutWOList  = XMLUtil.getChildElement(docOutWOList.getDocumentElement(),"WorkOrder");
		String strWorkOrderKey = eleOutWOList.getAttribute("WorkOrderKey");
		String strWOStatus = eleOutWOList.getAttribute("Status");
		String strParentWONo = eleOutWOList.getAttribute("WorkOrderNo");
		String strNodeKey = eleOutWOList.getAttribute("NodeKey");
		String strHostOrderReference = XMLUtil.getChildElement(eleOutWOList,"Extn").getAttribute("ExtnHostOrderReference");
		String strCreateSrcReference = XMLUtil.getChildElement(eleOutWOList, "Extn").getAttribute("ExtnModifySrcProcess");
		String strExtnDispatchSystemOwnerInd = XMLUtil.getChildElement(eleOutWOList,"Extn").getAttribute("ExtnDispatchSystemOwnerInd");

		String strExtnDelCapacityReservationID = XMLUtil.getChildElement(eleOutWOList,"Extn").getAttribute("ExtnDeliveryCapacityReservationID");
		String strExtnDelTimeSlotType = XMLUtil.getChildElement(eleOutWOList,"Extn").getAttribute("ExtnDeliveryTimeSlotType");

		Element eleExtn = (Element) XPathUtil.getNode(aInputDoc.getDocumentElement(),"//WorkOrder/Extn");
		String strActualDeliveryDate = null;
		if(eleExtn != null){
			strActualDeliveryDate = eleExtn.getAttribute("ExtnActualDeliveryDate");
			// Removed from the live input. The value is kept only for the existing work order's
			// entry, and docInOriginal still holds it.
			eleExtn.removeAttribute("ExtnActualDeliveryDate");
		}

		Document docInMultiAPI = XMLUtil.createDocument("MultiApi");

		// Pass 0 updates the existing work order, pass 1 creates the related work order
		for(int iCount=0;iCount<2;iCount++)
		{
			Element eleAPI = XMLUtil.createChild(docInMultiAPI.getDocumentElement(), "API");
			eleAPI.setAttribute("Name", "modifyWorkOrder");
			Element inputEle = XMLUtil.createChild(eleAPI, "Input");
			Element eleInSplit = XMLUtil.createChild(inputEle, "WorkOrder");

			// Both entries modify the same work order, each adding one HDRelatedWorkOrder. Pass 0
			// keeps the parent number and pass 1 gets a new one.
			eleInSplit.setAttribute("WorkOrderKey", strWorkOrderKey);

			eleInSplit.setAttribute("IsMultiApptRequired", "Y");
			eleInSplit.setAttribute("OverrideModificationRules", "Y");

			Element eleInSplitExtn = XMLUtil.createChild(eleInSplit, "Extn");
			eleInSplitExtn.setAttribute("ExtnHasRelatedWOFlag", "Y");
			Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInSplitExtn, "HDRelatedWorkOrderList");
			Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");

			Element eleInExtn = XMLUtil.getChildElement(eleOutWOList, "Extn");
			String strRelatedWorkOrderNo = strParentWONo;
			eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderNo",strParentWONo);
			eleHDRelatedWorkOrder.setAttribute("NodeKey", strNodeKey);

			eleHDRelatedWorkOrder.setAttribute("ParentWorkOrderKey", strWorkOrderKey);
			
			// Any override type other than Backhaul, including none, is recorded as AutoSplit.
			if(!YFCCommon.isVoid(strWoOverrideType) && strWoOverrideType.equalsIgnoreCase("Backhaul")){
				eleHDRelatedWorkOrder.setAttribute("WOOverrideType", "Backhaul");
			}
			else{
				eleHDRelatedWorkOrder.setAttribute("WOOverrideType", "AutoSplit");
			}
			

			eleHDRelatedWorkOrder.setAttribute("HostOrderReference", strHostOrderReference);
			eleHDRelatedWorkOrder.setAttribute("CreateSrcReference", strCreateSrcReference);

			eleHDRelatedWorkOrder.setAttribute("ModifySrcReference", strModifySrcReference);


			//If Dispatch System Ownership Indicator is DMS, pass the Capacity Reservation ID on the existing work order.
			if(iCount==0 && "DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd))
			{
				eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", strExtnDelCapacityReservationID);
			}


			//Time Slot Type for both work orders for DMS
			if("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd))
			{
				eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryTimeSlotType", strExtnDelTimeSlotType);
			}


			// With delivery confirmation both entries start at 1100.675, otherwise at 1100.600
			// whatever the transaction. Pass 1 is then reset to 1100, and pass 0 may be reset
			// below when there is no appointment.
			if("Y".equals(strIsDeliveryConfrimationUpdate))
			{
				eleHDRelatedWorkOrder.setAttribute("Status", "1100.675");
				eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Delivery Confirmation Obtained");

				// The actual delivery date goes only on the existing work order's entry.
				if(!YFCCommon.isStringVoid(strActualDeliveryDate) && iCount == 0)
					eleHDRelatedWorkOrder.setAttribute("ExtnActualDeliveryDate", strActualDeliveryDate);
			}
			else if("IN_TRANSIT.7001.ex".equals(strTranId))
			{
				debug("Enetering When the Transaction id is IN_TRANSIT= IN_TRANSIT.7001.ex ::::::::::::::::::::1100.600");
				debug("Setting the status & status desc attribute  ::::::::::::::::::::");
				eleHDRelatedWorkOrder.setAttribute("Status", "1100.600");
				eleHDRelatedWorkOrder.setAttribute("StatusDesc", "In-Transit");
			}
			else
			{
				eleHDRelatedWorkOrder.setAttribute("Status", "1100.600");
				eleHDRelatedWorkOrder.setAttribute("StatusDesc", "In-Transit");
			}	
			
			//A new Work Order is created in the system with all the details of the auto-split work order except Status.
			// The Status of this new work order is always set to "Work Order Created".
			int iCountLineNo=0;
			if(iCount==1)
			{
				// The new number comes from the work order number sequence. It is collected so the
				// status audit at the end covers it.
				strRelatedWorkOrderNo = Long.toString(((YCPContext) aEnvironment).getNextDBSeqNo("SEQ_YFS_WORK_ORDER_NO"));
				eleHDRelatedWorkOrder.setAttribute("Status", "1100");
				eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Work Order Created");
				eleHDRelatedWorkOrder.setAttribute("ParentWorkOrderNo", strParentWONo);
				customWorkOrderSet.add(strRelatedWorkOrderNo);

			}
			eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderNo",strRelatedWorkOrderNo);
			hsRelatedWONo.add(strRelatedWorkOrderNo);

			// Related Work Order
			Element eleInProdDelList = XMLUtil.createChild(eleHDRelatedWorkOrder, "HDRelatedWoProdDelList");

			NodeList nlWOProdDelList = docOutWOList.getElementsByTagName("WorkOrderProdDelivery");
			int iWOProdDelCount = nlWOProdDelList.getLength();
			for(int i=0;i<iWOProdDelCount;i++)
			{
				Element eleOutWOProdDel = (Element) nlWOProdDelList.item(i);
				String strLineNo = eleOutWOProdDel.getAttribute("LineNo");
				Element eleProdDel = (Element) XPathUtil.getXpathNode(aInputDoc,"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='"+ strLineNo  + "']");
				// Kept lines are numbered 1, 2, ... within each pass and dropped lines give their
				// number back. Example: of three lines, if the second is dropped, the third
				// becomes LineNo 2.
				iCountLineNo++;
				Element eleOrderLine = XMLUtil.getChildElement(eleOutWOProdDel, "OrderLine");
				String strQuantityRequired = eleOrderLine.getAttribute("OrderedQty");

				Element eleInProdDel = XMLUtil.createChild(eleInProdDelList, "HDRelatedWoProdDel");

				// A fetched line absent from the input counts as nothing loaded. It therefore goes
				// only onto the new work order, with its full ordered quantity.
				String strLoadedQty = "0";
				String strQuantityDelivered = "0";
				if(!XMLUtil.isVoid(eleProdDel)){
					if("Y".equals(strIsDeliveryConfrimationUpdate))
					{
						strQuantityDelivered = eleProdDel.getAttribute("QuantityDelivered");
						eleInProdDel.setAttribute("QuantityDelivered", strQuantityDelivered);
			                        strLoadedQty = strQuantityDelivered;                 
			                        eleInProdDel.setAttribute("LoadedQty", strLoadedQty);
					}
					else{
						strLoadedQty = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnLoadedQty");
						eleInProdDel.setAttribute("LoadedQty", strLoadedQty);
					}
				}

				// Pass 0 drops lines with nothing loaded, and pass 1 drops lines fully loaded.
				// Example: ordered 5, loaded 2 gives a line for 2 on the existing work order and a
				// line for 3 on the new one. Loaded 5 gives only the first; loaded 0 gives only
				// the second. Both quantities must parse as numbers, since an empty attribute
				// makes parseDouble throw.
				if((((Double.parseDouble(strQuantityRequired) - Double.parseDouble(strLoadedQty)) == 0) && iCount==1) || ((Double.parseDouble(strLoadedQty) == 0) && iCount==0))
				{
					//Remove the current line as it is no longer needed
					iCountLineNo--;
					eleInProdDel.getParentNode().removeChild(eleInProdDel);
				}
				else
				{
					if(iCount == 1){
		                       
		                        if("Y".equals(strIsDeliveryConfrimationUpdate))
		                        {
		                        	eleInProdDel.setAttribute("QuantityDelivered", "0"); //Quantity delivered on the new work order to be set to 0                          
		                            // Leaves strLoadedQty at the delivered quantity, so the
		                            // remainder below is ordered minus delivered.
		                            strLoadedQty = strQuantityDelivered;    //QuantityRequired for new work order line to be set to delta of Qty ordered - Qty Delivered
		                            eleInProdDel.setAttribute("LoadedQty", "0");
		                        }
		                        else{
		                            eleInProdDel.setAttribute("LoadedQty", "0");
		                        }
		                    }
					String strSalesLineKey = eleOrderLine.getAttribute("OrderLineKey");
					String strExtnHostOrderLine = XMLUtil.getChildElement(eleOrderLine,"Extn").getAttribute("ExtnHostOrderLineReference");

					String strSKUCode = XMLUtil.getChildElement(eleOrderLine,"Extn").getAttribute("ExtnSKUCode");

					eleInProdDel.setAttribute("OrderLineKey", strSalesLineKey);
					Element eleOrder = XMLUtil.getChildElement(eleOrderLine, "Order");
					String strSalesHeaderKey = eleOrder.getAttribute("OrderHeaderKey");

					eleInProdDel.setAttribute("OrderHeaderKey", strSalesHeaderKey);
					eleInProdDel.setAttribute("QuantityRequired", strLoadedQty);
					eleInProdDel.setAttribute("HostOrderLineReference", strExtnHostOrderLine);
					eleInProdDel.setAttribute("SKUCode", strSKUCode);

					if(iCount == 1){
						// Pass 1 carries the remainder ordered minus loaded, replacing the loaded
						// quantity set above. String.valueOf on a double yields forms like "3.0".
						eleInProdDel.setAttribute("QuantityRequired", String.valueOf((Double.parseDouble(strQuantityRequired) - Double.parseDouble(strLoadedQty))));
					}

					// Always the first service line of the fetched work order, the same for every
					// product line.
					String strServiceLineNo = ((Element) (Element) XPathUtil.getXpathNode(docOutWOList,"//WorkOrders/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine")).getAttribute("PrimeLineNo");
					eleInProdDel.setAttribute("ServiceLineNo", strServiceLineNo);

					eleInProdDel.setAttribute("LineNo", String.valueOf(iCountLineNo));
				}
			}

			Element eleInstructions = XMLUtil.getChildElement(eleOutWOList, "Instructions");
			NodeList nlInstructionList = eleInstructions.getElementsByTagName("Instruction");
			int iInstructionCount = nlInstructionList.getLength();
			// These instructions belong to docOutWOList and are changed in place on every pass.
			// Pass 1 overwrites the ExtnWorkOrderNo written by pass 0 before copying.
			for(int i=0;i<iInstructionCount;i++){
				Element eleInstuction = (Element)nlInstructionList.item(i);
				eleInstuction.removeAttribute("SequenceNo");
				Element eleInstuctionExtnOld = XMLUtil.getChildElement(eleInstuction, "Extn");
				if(!XMLUtil.isVoid(eleInstuctionExtnOld)){
					eleInstuctionExtnOld.getParentNode().removeChild(eleInstuctionExtnOld);
				}
				Element eleInstuctionExtn = XMLUtil.createChild(eleInstuction, "Extn");
				eleInstuctionExtn.setAttribute("ExtnWorkOrderNo", strRelatedWorkOrderNo);
			}

			Element eleSplitInstructions  = XMLUtil.createChild(eleInSplit, "Instructions");
			XMLUtil.copyElement(docInMultiAPI, eleInstructions,eleSplitInstructions);


			/* Copy the attributes of the Extn element of the existing work order
			 * onto the related work order entry.
			 * */
			Element eleOutSterlingWO =  XMLUtil.getChildElement(docOutWOList.getDocumentElement(), "WorkOrder");

			if(null != eleInExtn && !XMLUtil.isVoid(eleInExtn))
			{
				NamedNodeMap aList = eleInExtn.getAttributes();
				int attrCount = aList.getLength();
				for (int j = 0; j < attrCount; j++)
				{
					// Relies on each attribute's string form being name="value". substring(4)
					// drops the first four characters of the name, so ExtnHostOrderReference
					// becomes HostOrderReference. A copied attribute whose shortened name matches
					// one set above replaces that value.
					String strTemp = String.valueOf(aList.item(j));
					if (null != strTemp)
					{
						String strTemp1 = strTemp.substring(4);
						String strName = strTemp1.substring(0, strTemp1.indexOf("="));
						String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2, strTemp1.length() - 1);
						eleHDRelatedWorkOrder.setAttribute(strName, strValue);
					}
				}
			}

			//Existing work order: alert timestamp and appointment, or status created when there is no appointment
			
			
			if(iCount==0)
			{

				if("Y".equals(strIsDeliveryConfrimationUpdate))
				{
					String strExtnWOAlertTS = getExtnWOAlertTSForDelConf(aEnvironment);
					eleHDRelatedWorkOrder.setAttribute("WOAlertTS",
							 strExtnWOAlertTS);
				}
				// Only the first appointment is copied, tagged with the parent number. Without an
				// appointment, the existing work order's entry falls back to Work Order Created.
				Element eleParentAppointments = XMLUtil.getChildElement(eleOutSterlingWO, "WorkOrderAppointments");
				Element eleParentSplitAppointments = XMLUtil.createChild(eleInSplit,"WorkOrderAppointments");
				if(null != eleParentAppointments && eleParentAppointments.hasChildNodes()){

					Element eleAppointment = XMLUtil.getChildElement(eleParentAppointments, "WorkOrderAppointment");
					Element eleSplitAppointment = XMLUtil.createChild(eleParentSplitAppointments, "WorkOrderAppointment");

					String strApptSeq = eleAppointment.getAttribute("ApptSeq");
					XMLUtil.copyElement(docInMultiAPI, eleAppointment, eleSplitAppointment);

					Element eleSplitAppointmentExtn = XMLUtil.getChildElement(eleSplitAppointment, "Extn");
					// Creates the Extn only when the copied appointment has none.
					if(null == eleSplitAppointmentExtn && XMLUtil.isVoid(eleSplitAppointmentExtn))
					{
						eleSplitAppointmentExtn = XMLUtil.createChild(eleSplitAppointment, "Extn");
					}
					if(! YFCCommon.isStringVoid(strRelatedWorkOrderNo))
					{
						eleSplitAppointmentExtn.setAttribute("ExtnWorkOrderNo", strRelatedWorkOrderNo);
					}
					eleHDRelatedWorkOrder.setAttribute("AppointmentSeq", strApptSeq);
				}
				else{
					eleHDRelatedWorkOrder.setAttribute("Status", "1100");
					eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Work Order Created");
				}
			}

			// Set again after the Extn attribute copy so the input's modify source wins over any
			// copied value of the same name.
			eleHDRelatedWorkOrder.setAttribute("ModifySrcReference", strModifySrcReference);


			Element eleTemplate = XMLUtil.createChild(eleAPI, "Template");
			Element eleTempWO = XMLUtil.createChild(eleTemplate,"WorkOrder");

			String templateStr = "/global/template/api/changeWorkOrderStatus.xml";

			HDRecallAPI recall = new HDRecallAPI();
			String templateXMLStr = recall.readTemplateXMLfromJAR(templateStr);
			Document tempDoc = XMLUtil.getDocument(templateXMLStr);
			Element tempRootEle = tempDoc.getDocumentElement();
			XMLUtil.copyElement(docInMultiAPI, tempRootEle, eleTempWO);



			//Copying the customer details
			Element elePersonInfo = (Element)(Element)XPathUtil.getXpathNode(docOutWOList,"//WorkOrders/WorkOrder/PersonInfo");
			Element eleSplitPersonInfoList = XMLUtil.createChild(eleHDRelatedWorkOrder, "HDRelatedWoPersonInfoList");
			Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList, "HDRelatedWoPersonInfo");
			if(null != elePersonInfo){
				Element elePersonInfoExtn = XMLUtil.getChildElement(elePersonInfo, "Extn");
				if(null != elePersonInfoExtn && !XMLUtil.isVoid(elePersonInfoExtn))
				{
					NamedNodeMap aList = elePersonInfoExtn.getAttributes();
					int attrCount = aList.getLength();
					for (int j = 0; j < attrCount; j++)
					{
						String strTemp = String.valueOf(aList.item(j));
						if (null != strTemp)
						{
							// Same name="value" parsing as above, but the shortened attributes are
							// written onto the fetched PersonInfo itself, so the copy below
							// carries them. This modifies docOutWOList.
							String strTemp1 = strTemp.substring(4);
							String strName = strTemp1.substring(0, strTemp1.indexOf("="));
							String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2, strTemp1.length() - 1);
							elePersonInfo.setAttribute(strName, strValue);
						}
					}
				}
				XMLUtil.copyElement(docInMultiAPI, elePersonInfo, eleSplitPersonInfo);
			}
		}

		// One multiApi call submits both modifications together.
		Document docOut =  CommonUtil.invokeAPI(aEnvironment, "multiApi" ,docInMultiAPI);

		Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strParentWONo);
		// Queries by the parent number, which is the RelatedWorkOrderNo given to the pass-0 entry.
		// Only the first returned entry's key is used for the signature, audits and route details.
		Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
		
		//Capture Serial Number
		captureSerialNumber(aEnvironment, aInputDoc, docOutGetCustomWOList);

		Element eleOutGetCustomWO = XMLUtil.getChildElement(docOutGetCustomWOList.getDocumentElement(), "HDRelatedWorkOrder");

		String strRelatedWOKey = eleOutGetCustomWO.getAttribute("RelatedWorkOrderKey");
		//Store the signature against the related work order
		Element eleInputExtnElement = XMLUtil.getChildElement(aInputDoc.getDocumentElement(), "Extn");
		if(null != eleInputExtnElement)
		{
			String strSignatureBlob = eleInputExtnElement.getAttribute("ExtnSignatureBlob");
			if((null != strSignatureBlob) && (strSignatureBlob.length() > 0))
			{
				updateSigClob(aEnvironment,strRelatedWOKey,strSignatureBlob,true);
			}
		}

		//Creating Status Audit entries for Related Work Order

		String strStatusDesc = eleOutGetCustomWO.getAttribute("StatusDesc");
		// The audit transition is chosen from the status read back, not from the status that was
		// sent.
		if(null != strIsDeliveryConfrimationUpdate && "Y".equals(strIsDeliveryConfrimationUpdate) && strStatusDesc.equals("Delivery Confirmation Obtained"))
		{
			updateCustomStatusAudit(aEnvironment,strRelatedWOKey,strParentWONo, "1100.600", "1100.675", "AutoSplit", strUserId);
		}
		else if(null != strIsDeliveryConfrimationUpdate && strStatusDesc.equals("In-Transit"))
		{
			
			// Only for the in-transit transaction called from DMS is the parent's route details
			// record repointed to the related work order key.
			if("IN_TRANSIT.7001.ex".equals(strTranId)){
				
				updateCustomStatusAudit(aEnvironment,strRelatedWOKey,strParentWONo, strWOStatus, "1100.600", "AutoSplit", strUserId);

				
			    //Read the Route Details of the Parent WO and set
				//the same for the Related Auto Created WO.
				if("DMS".equals(isDMSCall)) {
					Document docsRouteDetails = XMLUtil.createDocument("HDWORouteDetails");
					XMLUtil.setAttribute(docsRouteDetails.getDocumentElement(), 
							"WorkOrderKey", strWorkOrderKey);
					Document docRouteDetailsOutInside = 
							CommonUtil.invokeService(aEnvironment, "HDGetRouteDetails", docsRouteDetails);
					Element docRouteDetailsOutInsideEle = docRouteDetailsOutInside.getDocumentElement();

					if(!YFCCommon.isVoid(docRouteDetailsOutInsideEle))
					{
						Element eleHDRouteDetails = XMLUtil.getChildElement(
								docRouteDetailsOutInsideEle, "HDWORouteDetails");

						String strWORouteDetailsKey = XMLUtil.getAttribute(eleHDRouteDetails, "WORouteDetailsKey");
						if(strWORouteDetailsKey != null && !strWORouteDetailsKey.isEmpty())
						{
							Document docChangeRouteDetails = XMLUtil.createDocument("HDWORouteDetails");
							XMLUtil.setAttribute(docChangeRouteDetails.getDocumentElement(), 
									"WORouteDetailsKey", strWORouteDetailsKey);
							XMLUtil.setAttribute(docChangeRouteDetails.getDocumentElement(), 
									"WorkOrderKey", strRelatedWOKey);
							CommonUtil.invokeService(aEnvironment, "ChangeHDRouteDetails", docChangeRouteDetails);
						}
					}
			}
			}
			else{
				
			updateCustomStatusAudit(aEnvironment,strRelatedWOKey,strParentWONo, "1100.500", "1100.600", "AutoSplit", strUserId);
			}
				
		}
		
		//Update audit for related work orders
		HDProcessCOMInitiatedSplit addStatusAudit = new HDProcessCOMInitiatedSplit();
		addStatusAudit.addCustomStatusAuditForSplit(aEnvironment, customWorkOrderSet, "AutoSplit", strUserId, isDMSCall);

		// Update the quantities on the related sales order.
		HDUpdateDelConfObtained salesUpdate = new HDUpdateDelConfObtained();
		// Uses the copy taken at the start, not the input altered above.
		docOut = salesUpdate.updateSOQtyForSterlingWO(aEnvironment, docOut, docInOriginal);

		debug("splitWO method -Ends");

		return docOut;
	}

	}
