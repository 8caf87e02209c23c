package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.api.HDProcessPOUpdate;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Validation helpers for order-modify requests against existing work orders: picking which
 * validation type applies, finding the affected work order, and asking for possible schedules.
 */
public class HDWorkOrderValidation extends HDBaseCustomAPI{
	
	/**
	 * The shown methods never assign this field. getWorkOrderKeyForCancel's local variable and
	 * getWorkOrderKeyForAttributeUpd's parameter of the same name hide it, so only the
	 * three-argument getValidationType reads it.
	 */
	Document docOutGetOrderList = null;
	
	
	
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
		strServiceHostOrderLineRef = ((Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOrderLine), "//OrderLine/Extn")).getAttribute("ExtnHostOrderLineReference");
		/* Calling GetOrderList as a part of validation
		 * 1.If valid; continue with getOrderListForDelValidate template
		 * 2.Else, throw exception
		 */
		HDProcessPOUpdate update =  new HDProcessPOUpdate();
		// The template has to return Order/OrderLines/OrderLine with Extn and
		// WorkOrders/WorkOrder, because the XPath lookups below depend on that shape.
		Document docInGetOrderList = update.getInputForSalesGetOrderList(strExtnHostOrderReference);
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderListForDelValidate.xml", "getOrderList", docInGetOrderList);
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
		// With a blank line reference no lookup is made and null is returned, but only after the
		// order-list check has passed.
		if(strServiceHostOrderLineRef != null && !strServiceHostOrderLineRef.equals("")){
			Element eleServiceLine = (Element) XPathUtil.getXpathNode(docOutGetOrderList, "//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+strServiceHostOrderLineRef+"']");
			Element eleWorkOrder =null;
			if(!YFCCommon.isVoid(eleServiceLine))
			{
				
				 // Wrapping the line in its own document keeps "//" inside this line. Only the
				 // first WorkOrder under it is used.
				 eleWorkOrder= (Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleServiceLine), "//OrderLine/WorkOrders/WorkOrder");
			}
			if(null != eleWorkOrder){
				strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
				// equalsIgnoreCase is false when the txn object is absent. The work order element
				// is kept for ship-node validation only when that call was flagged "Y".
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
					strValidationType = "Cancel";
				}else if(!strItemGroupCode.equals("PS") &&
						(null != strExtnVehicleTypeCode || null!=strLevelOfService ||null != elePersonInfoShipTo) ){
					// Callers compare against this exact spelling, so it must match the other
					// method and the multi-validation map key.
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
		HashMap<String, String> mapServiceLineChanges = new HashMap<String, String>();
		
		Element eleOrderModifyInput = docOrderModifyInput.getDocumentElement();
		Element eleOrder = XMLUtil.getChildElement(eleOrderModifyInput,"Order");
		Element eleOrderLines = XMLUtil.getChildElement(eleOrder,"OrderLines");
		//Get the ProductServiceAssocs node (if present) and store in a variable
		Element eleProdServAssocs= XMLUtil.getChildElement(eleOrder, "ProductServiceAssocs");
		
		// Handles the scenario where more than one attribute has changed in the order lines.
		
		boolean isAddressChange = false;
		
		if(null !=eleOrderLines){
			// getElementsByTagName also matches OrderLine elements nested at any depth under
			// OrderLines.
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
					
					if(!YFCCommon.isVoid(eleOrderLineExtn)){
						strExtnHostOLRef = eleOrderLineExtn.getAttribute("ExtnHostOrderLineReference");
						strExtnQuantityToCancel = eleOrderLineExtn.getAttribute("ExtnQuantityToCancel");
						strExtnHasServLineRefChanged = eleOrderLineExtn.getAttribute("ExtnHasServiceLineReferenceChanged");					
						strExtnVehicleTypeCode = eleOrderLineExtn.getAttribute("ExtnVehicleTypeCode");
						/**For ADD LINE - if there is a new product added to existing DS line*/
						strExtnAddLineToWO = eleOrderLineExtn.getAttribute("ExtnAddLineToWO");	
					}
					Element eleDSLinePersonInfo = null;
					// Runs only when the order-list field holds a document. While it is null,
					// eleDSLinePersonInfo stays null, the address comparison is skipped and
					// isAddressChange stays false.
					if(!YFCCommon.isVoid(docOutGetOrderList) && docOutGetOrderList.hasChildNodes())
					{
						// Reads the stored ship-to of the fetched DS line with the same host line
						// reference, used for comparison with the incoming address.
						eleDSLinePersonInfo = (Element) XPathUtil.getXpathNode(docOutGetOrderList, ("//OrderList/Order/OrderLines/OrderLine[@ItemGroupCode ='DS' and Extn/@ExtnHostOrderLineReference='"+strExtnHostOLRef +"']/PersonInfoShipTo"));
					}
					
					if (!YFCCommon.isStringVoid(strExtnHasServLineRefChanged) && "Y".equalsIgnoreCase(strExtnHasServLineRefChanged))
					{
						mapServiceLineChanges.put(strExtnHostOLRef, "Y");
					}
					
					String strLevelOfService = eleOrderLine.getAttribute("LevelOfService");
					String strShipNode = eleOrderLine.getAttribute("ShipNode");
					Element elePersonInfoShipTo = XMLUtil.getChildElement(eleOrderLine,"PersonInfoShipTo");
					
					
					
					if(!YFCCommon.isVoid(eleDSLinePersonInfo))
					{
						String strAddressLine1 = eleDSLinePersonInfo.getAttribute("AddressLine1");
						String strAddressLine2 = eleDSLinePersonInfo.getAttribute("AddressLine2");
						String strZipCode = eleDSLinePersonInfo.getAttribute("ZipCode");
						String strCity = eleDSLinePersonInfo.getAttribute("City");
						String strState = eleDSLinePersonInfo.getAttribute("State");
						
						// DMS only compares the zip code; otherwise the whole address is compared
						if("DMS".equals(strExtnDispatchSystemOwnerInd))
						{
							// A blank stored value never counts as a change. Only a non-empty
							// stored value that differs from the input does.
							if(!YFCCommon.isStringVoid(strZipCode) && !strZipCode.equals(elePersonInfoShipTo.getAttribute("ZipCode")))
							{
								isAddressChange = true;
						
							}
						}
						else
						{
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
						strValidationType = "AddLine"; 
						if(!mapAllValidationTypes.containsKey("AddLine"))
						{
							mapAllValidationTypes.put("AddLine","Y");
						}
					}
					
					if(null != strExtnQuantityToCancel && strExtnQuantityToCancel.length()>0 
							&& Double.valueOf(strExtnQuantityToCancel) > 0 && !strItemGroupCode.equals("PS")){
						strValidationType = "Cancel";
						if(!mapAllValidationTypes.containsKey("Cancel"))
						{
							mapAllValidationTypes.put("Cancel","Y");
						}
					}
					
					
					// Attribute updates count only for DS lines: a vehicle type, a level of
					// service, or an address change found so far.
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
					// Ship-node updates are recognised only for DMS-owned DS lines that carry a
					// ShipNode.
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
			
				strValidationType = "AddLine";
				mapAllValidationTypes.put("AddLine","Y");
				
				NodeList nlNewLineList = eleProdServAssocs.getElementsByTagName("ProductServiceAssoc");
				int iNewLineCount = nlNewLineList.getLength();
				for (int k = 0; k < iNewLineCount; k++) 
				{
					//get the extnhostorderlineno and assign to product line
					Element eleProdServAssoc = (Element) nlNewLineList.item(k);				
					// The host line reference of each new product line goes into NewLinesMap. A
					// duplicate reference only overwrites the same "Y".
					String sNewExtnHostOLRef = XPathUtil.getString(eleProdServAssoc, "//ProductServiceAssoc/ProductLine/Extn/@ExtnHostOrderLineReference");
					mapNewLineNumbersAdded.put(sNewExtnHostOLRef, "Y");
					
					String sRelatedServiceLineRef = null;
					// The service line is added only when an input line with this reference
					// carried ExtnHasServiceLineReferenceChanged="Y".
					if (mapServiceLineChanges.containsKey(sNewExtnHostOLRef))
					{
						//get the extnhostorderlineno and assign to service line
						sRelatedServiceLineRef = XPathUtil.getString(eleProdServAssoc, "//ProductServiceAssoc/ServiceLine/Extn/@ExtnHostOrderLineReference");
						mapNewLineNumbersAdded.put(sRelatedServiceLineRef, "Y");
					}
				}
			}
		
		
		// Change the main type for DMS only if there are two or more matching items found in the map.
		if("DMS".equals(strExtnDispatchSystemOwnerInd) && mapAllValidationTypes.size() > 1)
		{
			strValidationType = "MULTI";
			environment.setTxnObject("MultiValidationMap", mapAllValidationTypes);
		}
		
		//Store the map of new lines to txnobject for AddLine validation.
		if("DMS".equals(strExtnDispatchSystemOwnerInd) && mapNewLineNumbersAdded.size() > 0)
		{
			environment.setTxnObject("NewLinesMap", mapNewLineNumbersAdded);
		}
		

		// Set for any dispatch owner, unlike MULTI and NewLinesMap, which are DMS only.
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
		strConsiderOrderLineWhileResource = "Y";
		
		
		Element eleInPromiseExtn = XMLUtil.getChildElement(docInPromise.getDocumentElement(), "Extn");
		eleInPromiseExtn.setAttribute("DeliveryLineSourcingRequired", strDeliveryLineSourcingRequired);
		eleInPromiseExtn.setAttribute("ExtnIsValidation", "Y");
		String strWorkOrderNo = eleInPromiseExtn.getAttribute("ExtnWorkOrderNo");
		// When ExtnWorkOrderNo is absent, getAttribute returns an empty string, so the reference
		// is set to "".
		eleInPromiseExtn.setAttribute("ExtnWorkOrderReference", strWorkOrderNo);
		eleInPromiseExtn.removeAttribute("ExtnWorkOrderNo");
		
		// strConsiderOrderLineWhileResource is fixed to "Y" above, so sourcing always runs and the
		// method never returns null from skipping it.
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
	
}
