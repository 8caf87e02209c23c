/*
 * Builds a promise (inventory availability) request for an existing work order and passes it to
 * the "HDFindInventory" service. resourceWorkOrder first recalls the work order through
 * "HDRecallWorkOrder" using the input's Extn/@ExtnWorkOrderReference. It then takes a base Promise
 * document: a fixed template, or a copy of the input when the work order's dispatch owner
 * indicator is DMS. It fills that document with dates, ship-to address, capacity, service level
 * and one PromiseLine for each WorkOrderProdDelivery. Along the way it builds per-item quantity
 * totals and stores them on the environment as "FindInv_Data_Map", next to a "RESOURCE_CALL" flag,
 * so later services in the same transaction can read them. setProperties must be called before
 * resourceWorkOrder for a UseUnplannedInventory property to have any effect.
 */
package com.lanladex.sterling.sourcing.api;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDReSourcingAPI
{
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDReSourcingAPI.class);
	/**
	 * Read once when the class loads, so debug() ignores any later change to the log level.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * May stay null when setProperties is never called; resourceWorkOrder checks it with isVoid
	 * before reading it.
	 */
	Properties props ;

	public void setProperties(Properties props) {
		this.props = props;
	}
	
	/**
	 * The input root needs an Extn child, and the recalled work order needs an Extn child, because
	 * attributes are read from both without a null check. The returned document is whatever
	 * HDFindInventory produces.
	 */
	public Document resourceWorkOrder(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception 
	{
		debug("Start : resourceWorkOrder Method "+XMLUtil.getXMLString(aInputDoc));

		Element eleInputDoc = aInputDoc.getDocumentElement();
		Element elePromiseExtn = XMLUtil.getChildElement(eleInputDoc, "Extn");

		String reqStartDate = eleInputDoc.getAttribute("ReqStartDate");
		String reqEndDate = eleInputDoc.getAttribute("ReqEndDate");
		String strWorkOrderNo = elePromiseExtn.getAttribute("ExtnWorkOrderReference");
		String strIsValidation = elePromiseExtn.getAttribute("ExtnIsValidation");

		// Only the first WorkOrderAppointment is used, and only for the request dates when the
		// call is not a validation.
		Element workOrderApptReq = (Element)XPathUtil.getXpathNode(aInputDoc,"Promise/WorkOrderAppointments/WorkOrderAppointment");

		Document workOrderRecallInDoc = XMLUtil.createDocument(
				"WorkOrder");
		Element workOrderRecallInEle = workOrderRecallInDoc
				.getDocumentElement();
		workOrderRecallInEle.setAttribute(
				"WorkOrderNo", strWorkOrderNo);
		// The recalled work order supplies the node key, seller organization, promised start,
		// PersonInfo and the deliveries that become promise lines.
		Document docRecallWorkOrderOut = CommonUtil.invokeService(
				aEnvironment, "HDRecallWorkOrder",
				workOrderRecallInDoc);
		Element eleRecallWorkOrderOut = docRecallWorkOrderOut.getDocumentElement();
		
		YFCElement recallWOele = null;
		// Set before any promise work so that the services called below, in the same transaction,
		// can see this is a re-sourcing call.
		aEnvironment.setTxnObject("RESOURCE_CALL", "Y");
		YFCDate startDate= null;
		YFCDate endDate= null;
		// Keyed by item ID. Each value holds REQUIRED_QTY, SHIP_NODE and PROMISED_APP_START_DATE
		// as strings.
		Map<String,HashMap> findInventoryOuterDataMap = new HashMap<String, HashMap>();
		
		String strPromisedApptStartDate = eleRecallWorkOrderOut.getAttribute("PromisedApptStartDate");
		String strNodeKey = eleRecallWorkOrderOut.getAttribute("NodeKey");
		String strSKUCode = null; 
		String strItemID=null;

		Element eleWorkOrderExtn = XMLUtil.getChildElement(eleRecallWorkOrderOut,"Extn");
		String sExtnDispatchSystemOwnerInd=eleWorkOrderExtn.getAttribute("ExtnDispatchSystemOwnerInd");
		// The default "Y" is replaced whenever props is set, even if the property is absent. In
		// that case getProperty returns null and the isStringVoid check further down skips the
		// attribute.
		String strUseUnplannedInventory="Y";
		if(!YFCCommon.isVoid(props))
		{
			strUseUnplannedInventory = props.getProperty("UseUnplannedInventory");
		}
		Document PromiseDoc = null;

		// The comparison ignores case, so "dms" also takes the branch that copies the input,
		// keeping the caller's attributes and PromiseLines.
		if(!"DMS".equalsIgnoreCase(sExtnDispatchSystemOwnerInd)){
			PromiseDoc = XMLUtil
					.getDocument("<Promise UseLandedCost=\"Y\" MaximumRecords=\"10\" IgnoreUnpromised=\"N\" IgnorePromised=\"N\" FulfillmentType=\"DEL\" EnterpriseCode=\"HDUS\" DeliveryDateBased=\"N\" CheckInventory=\"Y\"  > <Extn ExtnIsShipSingleNode=\"N\" ExtnIsShipComplete=\"N\" ExtnIsLineShipSingleNode=\"N\" ExtnIsLineShipComplete=\"N\" ExtnConsiderInclRule=\"Y\" /> </Promise>");
		}else{
			PromiseDoc=XMLUtil
					.getDocumentForElement(eleInputDoc);
		}
		
		Element PromiseEle = PromiseDoc.getDocumentElement();
		if( !YFCCommon.isStringVoid(strUseUnplannedInventory))
		{
			PromiseEle.setAttribute("UseUnplannedInventory", strUseUnplannedInventory);	
		}
		
		// For DMS the copied input keeps its own values, and only missing attributes get the
		// template's defaults. DeliveryDateBased is forced to N.
		if("DMS".equalsIgnoreCase(sExtnDispatchSystemOwnerInd)){
			 if(!PromiseEle.hasAttribute("UseLandedCost")){
					PromiseEle.setAttribute("UseLandedCost", "Y");
				}
				if(!PromiseEle.hasAttribute("MaximumRecords")){
					PromiseEle.setAttribute("MaximumRecords", "10");
				}
				if(!PromiseEle.hasAttribute("IgnoreUnpromised")){
					PromiseEle.setAttribute("IgnoreUnpromised", "N");
				}
				if(!PromiseEle.hasAttribute("IgnorePromised")){
					PromiseEle.setAttribute("IgnorePromised", "N");
				}
				if(!PromiseEle.hasAttribute("FulfillmentType")){
					PromiseEle.setAttribute("FulfillmentType", "DEL");
				}
				if(!PromiseEle.hasAttribute("EnterpriseCode")){
					PromiseEle.setAttribute("EnterpriseCode", "HDUS");
				}
				if(!PromiseEle.hasAttribute("CheckInventory")){
					PromiseEle.setAttribute("CheckInventory", "Y");
				}
				PromiseEle.setAttribute("DeliveryDateBased", "N");
		}
		
		// In validation mode, both request dates come from the work order's PromisedApptStartDate,
		// formatted as yyyy-MM-dd, so ReqStartDate and ReqEndDate hold the same day. The search is
		// also limited to the work order's own node through ShipNodes.
		if("Y".equals(strIsValidation))
		{
			if(!YFCCommon.isVoid(eleRecallWorkOrderOut))
			{
				recallWOele =new YFCElement(YFCDocument.getDocumentFor(eleRecallWorkOrderOut.getOwnerDocument()),eleRecallWorkOrderOut); 
				startDate=recallWOele.getDateAttribute("PromisedApptStartDate");
				endDate=recallWOele.getDateAttribute("PromisedApptStartDate");
			}
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			if(startDate != null && endDate != null)
			{
				PromiseEle.setAttribute("ReqStartDate", formatter.format(startDate));
				PromiseEle.setAttribute("ReqEndDate", formatter.format(endDate));
			}
			Element eleShipNodes = XMLUtil.createChild(PromiseEle, "ShipNodes");
			Element eleShipNode = XMLUtil.createChild(eleShipNodes, "ShipNode");
			eleShipNode.setAttribute("ShipNode", strNodeKey);
		}
		else if(!YFCCommon.isVoid(workOrderApptReq)) 
		{
			PromiseEle.setAttribute("ReqStartDate", workOrderApptReq.getAttribute("PromisedApptStartDate"));
			PromiseEle.setAttribute("ReqEndDate", workOrderApptReq.getAttribute("PromisedApptEndDate"));
		}
		else
		{
			PromiseEle.setAttribute("ReqStartDate", reqStartDate);
			PromiseEle.setAttribute("ReqEndDate", reqEndDate);
		}



		// The input's PersonInfo is preferred. The work order's PersonInfo is copied only after
		// its PersonInfoKey is removed, which changes the recalled document itself. For DMS, this
		// element may be replaced further down by the input's ShipToAddress.
		Element eleShipToAddress = XMLUtil.createChild(PromiseEle,"ShipToAddress");
		Element elePersonInfoReq = XMLUtil.getChildElement(eleInputDoc, "PersonInfo", false);
		Element eleWOPersonInfo = XMLUtil.getChildElement(eleRecallWorkOrderOut, "PersonInfo");
		if( !YFCCommon.isVoid(elePersonInfoReq)) 
		{
			XMLUtil.copyElement(PromiseDoc, elePersonInfoReq, eleShipToAddress);
		}
		else if(!YFCCommon.isVoid(eleWOPersonInfo))
		{
			eleWOPersonInfo.removeAttribute("PersonInfoKey");
			XMLUtil.copyElement(PromiseDoc, eleWOPersonInfo, eleShipToAddress);
		}
		Element PromiseExtnEle = XMLUtil.getChildElement(PromiseEle, "Extn");
		Element PromiseLinesEle = XMLUtil.getChildElement(PromiseEle, "PromiseLines", true);

		
		// The organization always comes from the work order's seller, overriding any value in a
		// DMS input copy.
		PromiseEle.setAttribute("OrganizationCode", eleRecallWorkOrderOut.getAttribute("SellerOrganizationCode"));

		// An explicit CheckCapacity on the input wins. Otherwise DMS work orders check capacity
		// ("Y") and others do not ("N").
		if( !YFCCommon.isVoid(aInputDoc.getDocumentElement().getAttribute("CheckCapacity")))
		{
			PromiseEle.setAttribute("CheckCapacity", aInputDoc.getDocumentElement().getAttribute("CheckCapacity"));
		}
		else{
			if("DMS".equalsIgnoreCase(sExtnDispatchSystemOwnerInd))
			{
				PromiseEle.setAttribute("CheckCapacity", "Y");
			}
			else
			{
				PromiseEle.setAttribute("CheckCapacity", "N");
			}
		}
		
		
		// LevelOfService and ExtnVehicleTypeCode take the input's root attribute when it is
		// present, and the work order's Extn value when it is not.
		if(!YFCCommon.isVoid(aInputDoc.getDocumentElement().getAttribute("ExtnLevelOfService")))
		{
			PromiseEle.setAttribute("LevelOfService",	aInputDoc.getDocumentElement().getAttribute("ExtnLevelOfService"));
		}
		else
		{
			PromiseEle.setAttribute("LevelOfService",	eleWorkOrderExtn.getAttribute("ExtnLevelOfService"));	
		} 
		if(YFCCommon.isVoid(aInputDoc.getDocumentElement().getAttribute("ExtnVehicleTypeCode")))
		{
			PromiseExtnEle.setAttribute("ExtnVehicleTypeCode", eleWorkOrderExtn.getAttribute("ExtnVehicleTypeCode"));
		}
		else
		{
			PromiseExtnEle.setAttribute("ExtnVehicleTypeCode", aInputDoc.getDocumentElement().getAttribute("ExtnVehicleTypeCode"));
		}
		if("DMS".equalsIgnoreCase(sExtnDispatchSystemOwnerInd)){
			PromiseExtnEle.setAttribute("ExtnDispatchSystemOwnerInd",sExtnDispatchSystemOwnerInd);
		}
		PromiseExtnEle.setAttribute("ExtnIsResourceCall","Y");
		
		// Each delivery becomes one PromiseLine. ExtnUOMConvQty is parsed without a check, so an
		// empty or non-numeric value makes Double.valueOf throw NumberFormatException.
		NodeList eleWorkOrderProdDeliveries = docRecallWorkOrderOut.getElementsByTagName("WorkOrderProdDelivery");
		int length = eleWorkOrderProdDeliveries.getLength();
		for (int i = 0; i < length; i++) {
			Map<String,String> findInventoryInnerDataMap = new HashMap<String,String>();
			Element eleWorkOrderProDel = (Element)eleWorkOrderProdDeliveries.item(i);
			Element eleOutOrderLine = XMLUtil.getChildElement(eleWorkOrderProDel, "OrderLine");
			Element eleOutOrderLineExtn = XMLUtil.getChildElement(eleOutOrderLine, "Extn");
			double dblExtnUOMConvQty = Double.valueOf(eleOutOrderLineExtn.getAttribute("ExtnUOMConvQty"));
			String strRqdQty = eleWorkOrderProDel.getAttribute("QuantityRequired");
			String strLineNo = eleWorkOrderProDel.getAttribute("LineNo");
			String strProductClass = eleWorkOrderProDel.getAttribute("ProductClass");
			Element eleWorkOrderProDelExtn = XMLUtil.getChildElement(eleWorkOrderProDel, "Extn");
			Element elePromiseLine =XMLUtil.createChild(PromiseLinesEle, "PromiseLine");
			
			double dblRqdQty = 0.0;
			// When QuantityRequired is empty, the line gets no RequiredQty, but the map below
			// still records 0.0 for the item.
			if(!YFCCommon.isStringVoid(strRqdQty)) {
				dblRqdQty = Double.valueOf(strRqdQty);
				// The conversion applies only for positive factors other than 1, and the result is
				// rounded to two decimals. Example: quantity 3 with factor 0.333 gives 0.999,
				// Math.round(99.9) = 100, so RequiredQty is 1.0.
				if(dblExtnUOMConvQty > 0.0 && dblExtnUOMConvQty != 1.0) {
					dblRqdQty = dblRqdQty * dblExtnUOMConvQty;
					dblRqdQty = (double)Math.round(dblRqdQty * 100)/100;
				}
				elePromiseLine.setAttribute("RequiredQty", String.valueOf(dblRqdQty));
			}
			
					strSKUCode=eleWorkOrderProDelExtn.getAttribute("ExtnSKUCode");
					strItemID=eleWorkOrderProDel.getAttribute("ItemID");

					// The current time is used only when the work order has no promised start.
					// Because the variable is reassigned, every later line reuses that same
					// timestamp.
					if(null == strPromisedApptStartDate || strPromisedApptStartDate.length() == 0) {
						Date sysDate = new Date();  
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");  
						String strYFCReqStartDate = sdf.format(sysDate);       
						strPromisedApptStartDate = strYFCReqStartDate;
					}
					findInventoryInnerDataMap.put("REQUIRED_QTY", String.valueOf(dblRqdQty));
					findInventoryInnerDataMap.put("SHIP_NODE", strNodeKey);
					findInventoryInnerDataMap.put("PROMISED_APP_START_DATE", strPromisedApptStartDate);
					
					// Deliveries that share an ItemID are summed. Example: 2.0 then 3.0 for the
					// same item leaves REQUIRED_QTY "5.0". The new inner map replaces the old one,
					// so SHIP_NODE and the start date come from the latest line.
					if(findInventoryOuterDataMap.containsKey(strItemID)){
						Map innerMap = findInventoryOuterDataMap.get(strItemID);
						if(!YFCCommon.isVoid(innerMap) && innerMap.size()>0){
							String totalReqQunty = (String)innerMap.get("REQUIRED_QTY");
							if(!YFCCommon.isStringVoid(totalReqQunty)) {
								dblRqdQty = Double.parseDouble(totalReqQunty) + dblRqdQty;
								findInventoryInnerDataMap.put("REQUIRED_QTY", String.valueOf(dblRqdQty));
							}
						}
					}
					findInventoryOuterDataMap.put(strItemID, (HashMap)findInventoryInnerDataMap);
				// LineId, UnitOfMeasure and ItemID come from the delivery. ItemID is the SKU code,
				// while the map above is keyed by the delivery's ItemID.
				elePromiseLine.setAttribute("LineId", strLineNo);
				if(!YFCCommon.isStringVoid(strProductClass)) {
					elePromiseLine.setAttribute("ProductClass", strProductClass);
				}
				else {
					// An empty ProductClass defaults to "GOOD", and ExtnMiscSku and
					// ExtnFulfillmentAssignmentFinal default to "N" below.
					elePromiseLine.setAttribute("ProductClass", "GOOD");
				}
				elePromiseLine.setAttribute("UnitOfMeasure", eleWorkOrderProDel.getAttribute("Uom"));
				
				elePromiseLine.setAttribute("ItemID", eleWorkOrderProDelExtn.getAttribute("ExtnSKUCode"));
				Element elePromiseLineExtn=XMLUtil.createChild(elePromiseLine, "Extn");
				elePromiseLineExtn.setAttribute("ExtnItemType", "SKU");
				if(!YFCCommon.isStringVoid(eleOutOrderLineExtn.getAttribute("ExtnMiscSKUFlag"))) {
					elePromiseLineExtn.setAttribute("ExtnMiscSku", eleOutOrderLineExtn.getAttribute("ExtnMiscSKUFlag"));
				}else {
					elePromiseLineExtn.setAttribute("ExtnMiscSku", "N");
				}
				String strExtnFulfillmentAssFinal=eleOutOrderLineExtn.getAttribute("ExtnFulfillmentAssignmentFinal");
				if(!YFCCommon.isStringVoid(strExtnFulfillmentAssFinal)) {
					elePromiseLineExtn.setAttribute("ExtnFulfillmentAssignmentFinal", strExtnFulfillmentAssFinal);
				}else {
					elePromiseLineExtn.setAttribute("ExtnFulfillmentAssignmentFinal", "N");
				}
				
				// Only "SO" order lines pass their Segment, SegmentType and ShipNode to the
				// promise line. All other line types are marked "REG".
				if("SO".equals(eleOutOrderLine.getAttribute("LineType")))
				{
					elePromiseLineExtn.setAttribute("ExtnMerTypeInd", "SO");
					elePromiseLine.setAttribute("Segment", eleOutOrderLine.getAttribute("Segment"));
					elePromiseLine.setAttribute("SegmentType", eleOutOrderLine.getAttribute("SegmentType"));
					elePromiseLine.setAttribute("ShipNode", eleOutOrderLine.getAttribute("ShipNode"));
				}else{
					elePromiseLineExtn.setAttribute("ExtnMerTypeInd", "REG");
				}
		}
		// For DMS, a ShipToAddress supplied in the input replaces the one built above. The input's
		// PromiseLines, already present in the copied document, are added to the same totals map.
		if("DMS".equalsIgnoreCase(sExtnDispatchSystemOwnerInd)){
			Element eleShipToInput = XMLUtil.getChildElement(eleInputDoc, "ShipToAddress");
			if( !YFCCommon.isVoid(eleShipToInput)) {
				XMLUtil.removeChild(PromiseEle, eleShipToAddress);
				XMLUtil.importElement(PromiseEle, eleShipToInput);
			}
			NodeList nlInputPromiseLines = aInputDoc.getElementsByTagName("PromiseLine");
			int noOfInPromLines = nlInputPromiseLines.getLength();
			for(int j = 0; j < noOfInPromLines; j++) {
				Map<String,String> findInventoryInnerDataMap = new HashMap<String,String>();
				double dblRqdQty = 0.0;
				Element eleInPromLine = (Element)nlInputPromiseLines.item(j);
				String sRqdQty = eleInPromLine.getAttribute("RequiredQty");

				strItemID=eleInPromLine.getAttribute("ItemID");
				// The start date recorded for these lines is the promise's ReqStartDate when set.
				// Otherwise it keeps the value left by the delivery loop.
				if(!YFCCommon.isStringVoid(PromiseEle.getAttribute("ReqStartDate"))) {
					strPromisedApptStartDate = PromiseEle.getAttribute("ReqStartDate");
				}
				
				if(!YFCCommon.isStringVoid(sRqdQty)) {
					dblRqdQty = Double.valueOf(sRqdQty);
				}
			
						findInventoryInnerDataMap.put("REQUIRED_QTY", String.valueOf(dblRqdQty));
						findInventoryInnerDataMap.put("SHIP_NODE", strNodeKey);
						findInventoryInnerDataMap.put("PROMISED_APP_START_DATE", strPromisedApptStartDate);

				// The same summing rule as for deliveries applies, so a DMS input line for an item
				// already counted adds to that item's total.
				if(findInventoryOuterDataMap.containsKey(strItemID)){
					Map innerMap = findInventoryOuterDataMap.get(strItemID);
					if(!YFCCommon.isVoid(innerMap) && innerMap.size()>0){
						String totalReqQunty = (String)innerMap.get("REQUIRED_QTY");
						if(!YFCCommon.isStringVoid(totalReqQunty)) {
							dblRqdQty = Double.parseDouble(totalReqQunty) + dblRqdQty;
							findInventoryInnerDataMap.put("REQUIRED_QTY", String.valueOf(dblRqdQty));
						}
					}
				}

				findInventoryOuterDataMap.put(strItemID, (HashMap)findInventoryInnerDataMap);

				}
			}
		// The map is put on the transaction only when at least one delivery or input line was
		// seen.
		if(!findInventoryOuterDataMap.isEmpty()){
			aEnvironment.setTxnObject("FindInv_Data_Map", findInventoryOuterDataMap);
		}

		// The assembled PromiseDoc is sent once, and the service's result is returned as is.
		Document outDoc = CommonUtil.invokeService(aEnvironment,
				"HDFindInventory",
				PromiseDoc);
		debug("Start : resourceWorkOrder Method "+XMLUtil.getXMLString(outDoc));
		return outDoc;
	}

	
	
	
	/**
	 * Builds nothing extra, but callers still concatenate the XML string before this check runs.
	 */
	private void debug(String aMsg){ 
		if (mIsDebugEnabled){
			mLogger.debug(aMsg);
		}
	}
}
