/*
 * Turns an inbound purchase order document into createOrder-ready input by linking it to the sales
 * order that shares its host order reference. createPO reads the sales order through getOrderList.
 * For each PO line it checks for duplicates, both against existing PO lines (validatePO) and
 * within the input. It then copies sales keys, segment, item and price data onto the line. If
 * there is no sales order, or any PO line has no matching sales line, the input is stored through
 * the HDStorePOCreate service and flagged IsNoPOCreate instead. Sales orders whose seller is a
 * VIRTUAL location also get a changeOrder carrying events plus special-order data on the PO.
 */
package com.lanladex.sterling.po.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.api.HDHandleMamaOnOrderAPI;
import com.lanladex.sterling.order.util.HDResolveInputAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Custom API whose entry point is createPO; every other method is a private helper, and the
 * enriched input document itself is returned.
 */
public class HDPOCreate extends HDBaseCustomAPI{

	/**
	 * Logger shared by all instances; debug and the BOSS timer write to it.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDPOCreate.class);
	/**
	 * Read once at class load, so a later change to the log level does not alter what debug
	 * writes.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Enriches and returns the same createPOInputDoc it was given, rather than a new document.
	 * Callers read IsNoPOCreate="Y" to skip PO creation, and ExtnPOFail="Y" marks the
	 * unmatched-line case. Throws YFSException with EXTN_20036, EXTN_20037 or EXTN_10019 on
	 * duplicate lines or an untranslatable SKU.
	 */
	public Document createPO(YFSEnvironment aEnvironment,Document createPOInputDoc) throws Exception {
		debug( "Entering createPO Method" );
		// Default the bill-to address when none is given
		Element eleInputOrder = createPOInputDoc.getDocumentElement();
		Element elePersonInfoBillTo = XMLUtil.getChildElement(eleInputOrder, "PersonInfoBillTo");		
		if(null == elePersonInfoBillTo){
			Element elePersonInfoBillToNew = XMLUtil.createChild(eleInputOrder, "PersonInfoBillTo");
			elePersonInfoBillToNew.setAttribute("Country", "US");
			eleInputOrder.appendChild(elePersonInfoBillToNew);
		}
		Set<String> POLineRefSet = new HashSet<String>();
		Set<String> hostOrderLineRefSet = new HashSet<String>();
		Element eleInPOOrderExtn = XMLUtil.getChildElement(eleInputOrder, "Extn");
		// The header Extn is required here; a missing one fails at this line, while missing
		// attributes read as empty strings.
		String strHostOrderReference = eleInPOOrderExtn.getAttribute("ExtnHostOrderReference");	
		String strExtnPONumber = eleInPOOrderExtn.getAttribute("ExtnPONumber");		
		String statusinDB = eleInPOOrderExtn.getAttribute("ExtnSVSOrderStatus");
		
		// A non-empty SVS status is stamped with the current server-local time in a zone-less
		// pattern.
		if(null != statusinDB && !("").equals(statusinDB)) {
				Date date = new Date();		
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				String formattedDate=sdf.format(date);
				eleInPOOrderExtn.setAttribute("ExtnStatusEffectiveTs", formattedDate);			
			
		}	

		// Built once and reused for every line; its line-level Extn is rewritten per line before
		// validatePO queries with it.
		Document docInPOGetOrderList = getPOInXML(strHostOrderReference);
		// Picks the empty line-level Extn that getPOInXML placed directly under the OrderLine
		// root.
		Element eleOrderListLineExtn =(Element) XPathUtil.getXpathNode(docInPOGetOrderList, "OrderLine/Extn");
		
		HDProcessPOUpdate update = new HDProcessPOUpdate();
		Document docInGetOrderList = update.getInputForSalesGetOrderList(strHostOrderReference);
		debug("getOrderList inDoc : "+XMLUtil.getXMLString(docInGetOrderList));	
		// Call getOrderList to get associated Orders based on HostOrderReference attribute of OrderExtn.
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment,"global/template/api/PO_Update_GetOrderList.xml",
				"getOrderList", docInGetOrderList);
		debug("getOrderList outDoc : "+XMLUtil.getXMLString(docOutGetOrderList));	
		Document docCreateOrderOut = null;
		Document docTranslateBarCodeOut = null;
		HDResolveInputAPI resolveApi = new HDResolveInputAPI();
		/* If the sales order exists already, set the derived from info at header and line level.
		 */
		if (!(docOutGetOrderList.getDocumentElement().getAttribute("TotalOrderList").equals("0"))) {
			// Only the first returned sales order is used for keys, enterprise code, seller and
			// line matching.
			Element eleOutGetOrderList = (Element) XPathUtil.getXpathNode(
					docOutGetOrderList, "OrderList/Order");
			String strOHKey = eleOutGetOrderList.getAttribute("OrderHeaderKey");
			String strOrgCode=eleOutGetOrderList.getAttribute("EnterpriseCode");
			// The location type of the seller organisation decides the BOSS handling after the
			// line loop.
			String locType = resolveApi.getLocationType(aEnvironment, eleOutGetOrderList.getAttribute("SellerOrganizationCode"));
			boolean isDraft = "Y"
					.equalsIgnoreCase(eleOutGetOrderList
							.getAttribute("DraftOrderFlag"));
			
			// SVS status 100 or 125 is handled as a draft order
			if (!isDraft) {
				String svsStatus = XPathUtil
						.getString(eleInputOrder,
								"/Order/Extn/@ExtnSVSOrderStatus");
				if ("100".equals(svsStatus)
						|| "125".equals(svsStatus)) {
					isDraft = true;
				}
			}

			if (isDraft) {				
				eleInputOrder.setAttribute(
						"DraftOrderFlag", "Y");
			}
			// Tested on the input rather than on isDraft, so a DraftOrderFlag="Y" already present
			// on the PO input also causes the keys to be removed.
			if ("Y"
					.equalsIgnoreCase(eleInputOrder
							.getAttribute("DraftOrderFlag"))) {
				
				HDTransactionUtil hdTranUtil = new HDTransactionUtil();
				
				hdTranUtil.removeKeys(createPOInputDoc);
			}
			HDProcessPOUpdAPI updAPI = new HDProcessPOUpdAPI();
			
			// Direct ship special orders not delivered to a store
			String drpShpInd = "";	
			
			// drpShpInd becomes "Y" only when the special order is direct ship and its delivery
			// indicator is not "S". Every other combination leaves it empty, and that value is
			// written to ConditionVariable2 on each matched line.
			if("Y".equalsIgnoreCase(XPathUtil.getString(eleInputOrder, "/Order/Extn/HDSplOrdList/HDSplOrd/@SplOrdIsDirectShip"))){				
				if(!"S".equalsIgnoreCase(XPathUtil.getString(eleInputOrder, "/Order/Extn/HDSplOrdList/HDSplOrd/@SplOrdDeliveryLocIndicator"))){				
					drpShpInd = "Y";			
				}			
			}
			NodeList nlOrderLineList = eleInputOrder.getElementsByTagName("OrderLine");
			int iOrderLineCount = nlOrderLineList.getLength();
			// In agent-triggered mode any existing PO line makes validatePO return false. The
			// non-matching branch also skips the store service.
			boolean isAgentTriggered = "Y"
					.equalsIgnoreCase(eleInputOrder
							.getAttribute("ExtnIsAgentTriggered"));
			for (int i = 0; i < iOrderLineCount; i++) {
				Element eleOrderLine = (Element) nlOrderLineList.item(i);
				Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine,
						"Extn");
				String strExtnHostOrderLineReference = "";
				if (!YFCCommon.isVoid(eleOrderLineExtn)) {
					strExtnHostOrderLineReference = eleOrderLineExtn
							.getAttribute("ExtnHostOrderLineReference");
				}
				  Element elementItem=XMLUtil.getChildElement(eleOrderLine,
							"Item");
				  String unitcost = null;
				  if (elementItem!= null) {
					      unitcost = elementItem
							.getAttribute("UnitCost");
				  }
					// The item UnitCost is mirrored into ExtnUnitCost only when it is non-empty
					// and the line has an Extn.
					if(eleOrderLineExtn != null && null != unitcost && !unitcost.equals(""))
						eleOrderLineExtn.setAttribute("ExtnUnitCost", unitcost);
				// Mutates the shared getOrderLineList input so that validatePO's query is narrowed
				// to this host line reference.
				eleOrderListLineExtn.setAttribute(
						"ExtnHostOrderLineReference",
						strExtnHostOrderLineReference);
			
				// To handle duplicate orderline record case, 
				// validate that no active PO line exists for the host order line reference. 
				// If it already exists, then error out.
				boolean isNoPOExists = validatePO(aEnvironment, docInPOGetOrderList,strHostOrderReference, strExtnHostOrderLineReference, isAgentTriggered);
				// An early return leaves lines already processed in this loop enriched, and later
				// lines untouched.
				if(!isNoPOExists){
					createPOInputDoc.getDocumentElement().setAttribute("IsNoPOCreate", "Y");
					return createPOInputDoc;
				}
				
				String strExtnPOLineReference = "";
				// The PO line reference is read only when the line has an Extn.
				if(!YFCCommon.isVoid(eleOrderLineExtn))
					strExtnPOLineReference=eleOrderLineExtn.getAttribute("ExtnPOLineReference");
					
				// Catches the same host line reference twice within one input. Existing PO lines
				// were already checked by validatePO above. Empty references are never tracked.
				if(null!=strExtnHostOrderLineReference && !strExtnHostOrderLineReference.isEmpty()) {
					if(hostOrderLineRefSet.contains(strExtnHostOrderLineReference)) {
						YFSException y = new YFSException();
						y.setErrorCode("EXTN_20037");
						StringBuffer sbErrorDescSb = new StringBuffer();
						sbErrorDescSb.append(", Host Order Reference = "+strHostOrderReference);
						sbErrorDescSb.append(", Host Order Line Reference = "+strExtnHostOrderLineReference);			
						y.setErrorDescription(sbErrorDescSb.toString());	
						YFCException ee = new YFCException(y);
						throw new YFSException(ee.getXMLErrorBuf());						
					}
					hostOrderLineRefSet.add(strExtnHostOrderLineReference);					
				}
				
				// Same duplicate rule for ExtnPOLineReference inside this input, reported as
				// EXTN_20036 together with the PO number.
				if(null!=strExtnPOLineReference && !strExtnPOLineReference.isEmpty()) {
					if(POLineRefSet.contains(strExtnPOLineReference)) {
						YFSException y = new YFSException();
						y.setErrorCode("EXTN_20036");
						StringBuffer sbErrorDescSb = new StringBuffer();
						sbErrorDescSb.append(", PO Line Reference = "+strExtnPOLineReference);
						sbErrorDescSb.append(", Extn Po Number = "+strExtnPONumber);			
						y.setErrorDescription(sbErrorDescSb.toString());	
						YFCException ee = new YFCException(y);
						throw new YFSException(ee.getXMLErrorBuf());						
					}
					POLineRefSet.add(strExtnPOLineReference);					
				}
				
				// Fetch Matching orderline and orderLineKey of the sales order from getOrderList output
				Element eleMatchingOrderLine = (Element) XPathUtil
						.getNode(
								eleOutGetOrderList,
								"OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"
										+ strExtnHostOrderLineReference + "']");
				
				if (eleMatchingOrderLine != null) {
					String strOLKey = eleMatchingOrderLine
							.getAttribute("OrderLineKey");
					eleOrderLine.setAttribute(
							"DerivedFromOrderHeaderKey",
							strOHKey);
					eleOrderLine.setAttribute(
							"DerivedFromOrderLineKey", strOLKey);
									
					eleOrderLine.setAttribute("SegmentType",
							"MTO");
					// The segment is the plain concatenation of both references, e.g. host order
					// "H1" and line "3" give "H13".
					eleOrderLine.setAttribute(
							"Segment",
							strHostOrderReference
									+ strExtnHostOrderLineReference);
					
					String strExtnSKUCode = eleOrderLineExtn
							.getAttribute("ExtnSKUCode");
					// The SKU is resolved through translateBarCode against the sales order's
					// enterprise. Zero translations abort the whole call with EXTN_10019, and the
					// OrderHeaderKey is added to the description only when present.
					HDHandleMamaOnOrderAPI barCode = new HDHandleMamaOnOrderAPI();
					Document docIntranslateBarCode = barCode.getTranslateBarcodeInput(strOrgCode, strExtnSKUCode);
					debug("translateBarCode inDoc : "+XMLUtil.getXMLString(docIntranslateBarCode));
					docTranslateBarCodeOut = CommonUtil.invokeAPI(aEnvironment, "translateBarCode", docIntranslateBarCode);
					debug("translateBarCode outDoc : "+XMLUtil.getXMLString(docTranslateBarCodeOut));	
					
					Element eleTranslations = XMLUtil.getChildElement(docTranslateBarCodeOut.getDocumentElement(), "Translations");
					if (eleTranslations.getAttribute("TotalNumberOfRecords").equals("0")) {
						YFSException y = new YFSException();
						y.setErrorCode("EXTN_10019");
						StringBuffer sbErrorDescSb = new StringBuffer();						
						if(null!=strOHKey && !strOHKey.isEmpty()) {
							sbErrorDescSb.append(",OrderHeaderKey = "+strOHKey);
						}
						sbErrorDescSb.append(", Host Order No = "+strHostOrderReference);
						sbErrorDescSb.append(", Host Order Line Reference = "+strExtnHostOrderLineReference);			
						y.setErrorDescription(sbErrorDescSb.toString());	
						YFCException ee = new YFCException(y);
						throw new YFSException(ee.getXMLErrorBuf());						
					}
					// Only the first translation's ItemContextualInfo is used.
					Element eleItemContextualInfo = (Element)XPathUtil.getXpathNode(docTranslateBarCodeOut, "//BarCode/Translations/Translation/ItemContextualInfo");
					String strItemID =  eleItemContextualInfo.getAttribute("ItemID");	
					String strUOM =  eleItemContextualInfo.getAttribute("InventoryUOM");	

					Element eleItem = XMLUtil.getChildElement(eleOrderLine,
							"Item");
					// ItemID and ProductClass are overwritten only for a non-empty ItemID.
					// UnitOfMeasure is always written, because DOM getAttribute yields "" rather
					// than null.
					if(strItemID != null && strItemID.length() != 0 ){
					eleItem.setAttribute("ItemID", strItemID);		
					eleItem.setAttribute("ProductClass", "GOOD");	
					}	
					if(strUOM != null )
					  eleItem.setAttribute("UnitOfMeasure", strUOM);	
					
					// An existing LinePriceInfo is kept as is; otherwise the sales line's
					// UnitPrice is copied into a new one.
					Element eleLinePriceInfo = XMLUtil.getChildElement(eleOrderLine, "LinePriceInfo");
					if(null == eleLinePriceInfo ){
						eleLinePriceInfo = XMLUtil.createChild(eleOrderLine, "LinePriceInfo");
						eleLinePriceInfo.setAttribute("UnitPrice", XMLUtil.getChildElement(eleMatchingOrderLine, "LinePriceInfo").getAttribute("UnitPrice"));
					}
					
					eleOrderLine.setAttribute("ConditionVariable2", drpShpInd);	
					XMLUtil.getChildElement(eleOrderLine,"Extn").setAttribute("ExtnCancelReqSent", "N");
					XMLUtil.getChildElement(eleOrderLine,"Extn").setAttribute("ExtnPOTrnsMonTriggered", "Y");
					// Cleared to an empty string rather than removed.
					eleOrderLineExtn.setAttribute("ExtnETAChangeRequiredFlag", "");
					String strReqShipDate = eleOrderLine.getAttribute("ReqShipDate");
					// The time part of ReqShipDate is reset to the start of its day; a value that
					// does not parse to a date is left unchanged.
					if(!YFCCommon.isVoid(strReqShipDate)) {
						YFCDate inputReqShipDate = YFCDate.getYFCDate(eleOrderLine.getAttribute("ReqShipDate"));
						if(null != inputReqShipDate) {
							inputReqShipDate.setBeginOfDay();
							eleOrderLine.setAttribute("ReqShipDate", inputReqShipDate.getString());
						}
					}
	
					// Direct-ship lines are received at DEFAULT_VENDOR_NODE instead of the node
					// given in the input.
					if("Y".equalsIgnoreCase(drpShpInd)){
						eleOrderLine.setAttribute("ReceivingNode", "DEFAULT_VENDOR_NODE");
					}

				} else { // No matching sales order line
					
					// Store the PO input through the HDStorePOCreate service.
					Element elePO = createPOInputDoc.getDocumentElement();
					// Only a value of exactly "Y" skips storing here, while isAgentTriggered above
					// accepts any case.
					String strExtnIsAgentTriggered = elePO.getAttribute("ExtnIsAgentTriggered");
					
					if(!strExtnIsAgentTriggered.equals("Y"))
					{
						debug("HDStorePOCreate inDoc : "+XMLUtil.getXMLString(createPOInputDoc));	
						CommonUtil.invokeService(aEnvironment, "HDStorePOCreate", createPOInputDoc);
					}
					elePO.setAttribute("ExtnPOFail", "Y");	
					elePO.setAttribute("IsNoPOCreate", "Y");
					return createPOInputDoc;

				}

			}
			// Reached only when every line matched a sales line, so addEventForBOSS can rely on a
			// match for each line.
			if("VIRTUAL".equals(locType)) {
				debug("This PO is BOSS PO");
				eleInputOrder.setAttribute("IsBOSS", "Y");
				addEventForBOSS(aEnvironment, createPOInputDoc, eleOutGetOrderList);
				//- for BOSS orders, ExtnVendorName and ExtnTransmissionTypeCode are set here
				eleInPOOrderExtn.setAttribute("ExtnVendorName", eleInPOOrderExtn.getAttribute("ExtnMVendorNo"));
				eleInPOOrderExtn.setAttribute("ExtnTransmissionTypeCode", "1");
				// The special-order list is appended after any list already in the Extn.
				Element hdSplOrdListEle = 
						XMLUtil.createChild(eleInPOOrderExtn, "HDSplOrdList");
				Element hdSplOrdEle = 
						XMLUtil.createChild(hdSplOrdListEle, "HDSplOrd");
				hdSplOrdEle.setAttribute("SplOrdDeliveryLocIndicator", "S");
				// The XPath string value takes the first order line's ExtnVendorStockNumber.
				hdSplOrdEle.setAttribute("SplOrdMVendorRefNumber", 
						XPathUtil.getString(createPOInputDoc, "Order/OrderLines/OrderLine/Extn/@ExtnVendorStockNumber"));
				hdSplOrdEle.setAttribute("SplOrdExpectedArrivalDate", new YFCDate().getYTimestamp().getString());
				
				// One sequence number is drawn per PO and shared by the header special order and
				// every line.
				String splOrdLineNo = generateSplOrdLineNo(aEnvironment);
				hdSplOrdEle.setAttribute("SplOrdLineNumber", splOrdLineNo);
				
				for (int j = 0; j < iOrderLineCount; j++) {
					Element eleOrderLine = (Element) nlOrderLineList.item(j);
					Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine,
							"Extn");
					eleOrderLineExtn.setAttribute("ExtnSplOrderLineNumber", splOrdLineNo);
					Element eleItem = XMLUtil.getChildElement(eleOrderLine,
							"Item");
					String unitcost = null;
				  if (eleItem != null) {
					      unitcost = eleItem
							.getAttribute("UnitCost");
				  }
				  // Lines without a unit cost get "0.0", so ExtnUnitCost is never left empty for
				  // BOSS lines.
				  if(YFCObject.isVoid(unitcost))
					  eleOrderLineExtn.setAttribute("ExtnUnitCost", "0.0");
				}
				
				// Adds SVS status 581 "Vendor ordered" using the first line's ReceivingNode.
				updAPI.addSVSOrderStatus(YFCDocument.getDocumentFor(createPOInputDoc).getDocumentElement(), XPathUtil.getString(eleInputOrder, "OrderLines/OrderLine/@ReceivingNode"), "581", "Vendor ordered", null);
			}
		} else {
			 // Store the PO input through the HDStorePOCreate service.
			debug("HDStorePOCreate inDoc : "+XMLUtil.getXMLString(createPOInputDoc));	
			// No sales order was found: the PO input is stored and marked for no creation,
			// whatever ExtnIsAgentTriggered holds.
			CommonUtil.invokeService(aEnvironment, "HDStorePOCreate", createPOInputDoc);
			createPOInputDoc.getDocumentElement().setAttribute("IsNoPOCreate", "Y");
		}
		debug( "Create PO Input Doc"+createPOInputDoc);	
		debug( "Coming Out of createPO Method" );
		return createPOInputDoc;
	}
	
	/**
	 * Builds a single changeOrder on the sales order with one OrderLine per PO line, keyed by the
	 * matching sales line. It attaches an "MO" event to each line, carrying the sales ship node,
	 * the PO quantity with a leading "+" (OrderedQty "2" becomes "+2") and the PO number and line
	 * reference. It then sends all of it in one changeOrder call.
	 */
	private void addEventForBOSS(YFSEnvironment aEnvironment, Document aInputDoc, Element eleOutGetOrderList) throws Exception{
		mLogger.beginTimer("addEventForBOSS");
		String orderHdrKey = eleOutGetOrderList.getAttribute("OrderHeaderKey");
		
		Document changeOrderInDoc = getChangeOrderDoc(orderHdrKey);
		Element changeOrderLinesEle = (Element)XPathUtil.getNode(changeOrderInDoc, "Order/OrderLines");
		String strExtnPONumber = XPathUtil.getString(aInputDoc, "Order/Extn/@ExtnPONumber");				
		NodeList nlOrderLineList = XPathUtil.getNodeList(aInputDoc, "Order/OrderLines/OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();
		Element eleOrderLine = null;
		Element eleOrderLineExtn = null;
		String strExtnPOLineReference = null;
		String strExtnHostOrderLineReference = null;
		String orderLineKey = null;
		Element changeOrderLineEle = null;
		Element eleMatchingOrderLine = null;
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		for(int i = 0; i < iOrderLineCount; i++){
			eleOrderLine = (Element)nlOrderLineList.item(i);
			eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
			// Each PO line is assumed to have an Extn here.
			strExtnPOLineReference = eleOrderLineExtn.getAttribute("ExtnPOLineReference");
			strExtnHostOrderLineReference = eleOrderLineExtn.getAttribute("ExtnHostOrderLineReference");
			eleMatchingOrderLine = (Element) XPathUtil.getNode(eleOutGetOrderList, "OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"
					+ strExtnHostOrderLineReference + "']");
			orderLineKey = eleMatchingOrderLine.getAttribute("OrderLineKey");
			changeOrderLineEle = XMLUtil.createChild(changeOrderLinesEle, "OrderLine");
			changeOrderLineEle.setAttribute("OrderLineKey", orderLineKey);

			transactionUtil.addHDEvent(aEnvironment, new YFCElement(YFCDocument.getDocumentFor(changeOrderLineEle.getOwnerDocument()), changeOrderLineEle),
					"MO", new YFCDate().getYTimestamp().getString(), eleMatchingOrderLine.getAttribute("ShipNode"), 
					"+"+eleOrderLine.getAttribute("OrderedQty"), "online",
					strExtnPONumber, strExtnPOLineReference, "", "", "");
		}
		debug("changeOrder Input: "+XMLUtil.getXMLString(changeOrderInDoc));
		CommonUtil.invokeAPI(aEnvironment, "changeOrder", changeOrderInDoc);
		mLogger.endTimer("addEventForBOSS");
	}
	
	/**
	 * Header-level changeOrder input with Override and SelectMethod WAIT. The empty OrderLines
	 * child is filled by addEventForBOSS.
	 */
	private Document getChangeOrderDoc(String orderHdrKey){
		YFCDocument changeOrderInDoc = YFCDocument.createDocument("Order");
		YFCElement changeOrderInEle = changeOrderInDoc.getDocumentElement();
		changeOrderInEle.setAttribute("Override", "Y");
		changeOrderInEle.setAttribute("OrderHeaderKey", orderHdrKey);
		changeOrderInEle.setAttribute("SelectMethod", "WAIT");
		changeOrderInEle.createChild("OrderLines");
		return changeOrderInDoc.getDocument();
	}
	
	/**
	 * Returns true when getOrderLineList finds no PO line for the current host line reference.
	 * When not agent-triggered it also returns true when every line found has MinLineStatus
	 * "9000". An agent-triggered call returns false at the first line found, whatever its status.
	 * Otherwise any line with another status throws EXTN_20037.
	 */
	private boolean validatePO(YFSEnvironment aEnvironment, Document docInPOGetOrderList, String strExtnHostOrderReference, String strExtnHostOrderLineReference, boolean isAgentTriggered) throws Exception {
		
		Document docOutGetOrderListPO = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/PO_Update_GetOrderList.xml", "getOrderLineList", docInPOGetOrderList);
		Element eleOutGetOrderLineListPO = docOutGetOrderListPO.getDocumentElement();
		if(eleOutGetOrderLineListPO != null)
		{	
		NodeList nlPOOrderLineList = eleOutGetOrderLineListPO.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlPOOrderLineList.getLength();	

		for (int i = 0; i < iOrderLineCount; i++) {
			Element elePOOrderLine = (Element) nlPOOrderLineList.item(i);
			// If agent triggered, an existing PO line means no PO is created.
			if(isAgentTriggered){
				return false;
			}
			else {
				if(elePOOrderLine.getAttribute("MinLineStatus").equals("9000")){
					continue;				
				}
				else {
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_20037");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append(", Host Order Reference = "+strExtnHostOrderReference);
					sbErrorDescSb.append(", Host Order Line Reference = "+strExtnHostOrderLineReference);			
					y.setErrorDescription(sbErrorDescSb.toString());	
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}
			}
				
			}
		}
		return true;
	}
	
	
	/**
	 * getOrderLineList input filtering on DocumentType "0005" and the order's
	 * ExtnHostOrderReference. The trailing empty line-level Extn is where createPO writes each
	 * line's host reference.
	 */
	private Document getPOInXML(String strHostOrderReference) throws Exception {
			Document docInPOGetOrderLineList = XMLUtil.createDocument("OrderLine");
			Element eleInPOGetOrderLineList = docInPOGetOrderLineList.getDocumentElement();
			Element eleOrder = XMLUtil.createChild(eleInPOGetOrderLineList, "Order");
			eleOrder.setAttribute("DocumentType",
					"0005");
			Element eleOrderExtn = XMLUtil
					.createChild(eleOrder, "Extn");
			eleOrderExtn.setAttribute("ExtnHostOrderReference",
					strHostOrderReference);
			XMLUtil.createChild(eleInPOGetOrderLineList, "Extn");
			return docInPOGetOrderLineList;
	}
	
	/**
	 * Adds a LineOverallTotals child to the PO line holding only LineTotal and Tax from the given
	 * totals element.
	 */
	private void filterAttributes(Document docIMSUpdate, Element elePOOrderLine, Element eleLineOverAllTotals){
		String strLineTotal = eleLineOverAllTotals.getAttribute("LineTotal");
		String strTax = eleLineOverAllTotals.getAttribute("Tax");
		Element eleIMSLineTotal = XMLUtil.createChild(elePOOrderLine, "LineOverallTotals");
		eleIMSLineTotal.setAttribute("LineTotal", strLineTotal);
		eleIMSLineTotal.setAttribute("Tax", strTax);
		elePOOrderLine.appendChild(eleIMSLineTotal);
	}
	
	/**
	 * The environment must be a YCPContext for this cast; the result is the next value of
	 * SEQ_HD_SPL_ORD_LINE_NO as a decimal string.
	 */
	private String generateSplOrdLineNo(YFSEnvironment aEnvironment){
		long seqNo = ((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_HD_SPL_ORD_LINE_NO");
		return Long.toString(seqNo);
	}
	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}
}
