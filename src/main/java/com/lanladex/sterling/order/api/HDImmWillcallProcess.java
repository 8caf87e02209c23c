/*
 * Creates an order in two stages and also raises backhaul exceptions for work orders.
 * immediateWillCallProcess first prepares the input: the flush-fill delete, inventory events, line
 * Extn fixes, SVS status and HDOrder references. immediateWillCalllines then imports only the
 * lines whose ConditionVariable1 is W, already in status 3700, under a new Y-prefixed order
 * number. Next, changeOrder adds the other lines, service associations and relationships to that
 * order, with parent lines bound to the keys the import returned. The output keeps only input
 * lines with a nonzero tender quantity, and its payment methods are staged in the transaction
 * object PaymentKey. backHaulWL and raiseBackHaulWL are separate entry points for work orders.
 */
package com.lanladex.sterling.order.api;

import com.lanladex.sterling.ecc.api.HDECCOrderLevelTriggerAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.payment.api.HDStagePaymentsAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDOrderSVSStatusAPI;
import com.yantra.util.YFCUtils;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDImmWillcallProcess {
	
	/**
	 * Shared by every instance; each helper brackets its work with beginTimer and endTimer under
	 * this category.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDImmWillcallProcess.class);
	/**
	 * Read once when the class loads, so debug() does not see a later change of the log level.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * Creates the order in the system: immediate will call lines are imported
	 * first, the remaining lines are then added through changeOrder.
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return the resulting order document
	 * @throws Exception
	 */
	public Document immediateWillCallProcess(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {
		debug("Entering orderCreate method - Start");
		debug("orderCreate method input " + XMLUtil.getXMLString(aInputDoc));
		Element inputEle = aInputDoc.getDocumentElement();
		// YFC element for the input root, used later to read the header Extn and the MeasureDocs.
		YFCElement orderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement extnEle = orderEle.getChildElement("Extn");
		
		// Starts as the key given on input and is replaced by the importOrder response key when
		// the immediate will call import ran.
		String orderHeaderKey = inputEle.getAttribute("OrderHeaderKey");
		// This helper serves the flush-fill delete and, near the end, the MeasureDocs key copying.
		HDTransactionUtil trnsUtil = new HDTransactionUtil();		
		
		/*
		 * Check for isFlushFill of the input document and make Delete API 
		 * call to delete the held order from the system.
		 */
		
		boolean isFlushFill = "Y".equals(inputEle.getAttribute("IsFlushFill"));
		// The held order is deleted by its host order reference before anything else runs, and
		// removeKeys is then applied to the input document.
		if(isFlushFill) {
			trnsUtil.deleteOrder(aEnvironment, extnEle.getAttribute("ExtnHostOrderReference"));
			trnsUtil.removeKeys(aInputDoc);
		}
		
		/*
		 * Add events unless DraftOrderFlag = Y
		 */
		
		if (!"Y".equalsIgnoreCase(inputEle.getAttribute("DraftOrderFlag"))) {
			addEvents(aEnvironment, aInputDoc);
		}
		
		// Holds the dispatch owner of the last DL/DS line that has an Extn, so if such lines
		// differ only the last one decides the DMS branch below.
		String strExtnDispatchSystemOwnerInd =null;
		NodeList dsOrderLineList = XPathUtil.getNodeListUsingCachedXPath(aInputDoc, "Order/OrderLines/OrderLine");
		int dsOrderLineListSize = dsOrderLineList.getLength();
				
		for (int count = 0; count < dsOrderLineListSize; count++) {
		    Element inputOrderLineEle  = (Element)dsOrderLineList.item(count);
		    String lineType = inputOrderLineEle.getAttribute("LineType");
		    String strItemGroupCode = inputOrderLineEle.getAttribute("ItemGroupCode");
		    // Delivery lines of the DS item group copy ReqShipDate into ExtnReqShipDate and then
		    // blank the standard attribute; a line without Extn still has its date cleared with no
		    // copy kept.
		    if ("DL".equalsIgnoreCase(lineType) && "DS".equalsIgnoreCase(strItemGroupCode)) {
		    	String reqShipDate = inputOrderLineEle.getAttribute("ReqShipDate");
		    	Element extnInputOrderLineEle = XMLUtil.getChildElement(inputOrderLineEle, "Extn");
		    	if(extnInputOrderLineEle != null )
		    	{
		    		extnInputOrderLineEle.setAttribute("ExtnReqShipDate",reqShipDate);	
			    }
		    	/* Clear ReqShipDate on DL lines; it is kept in the Extn instead */
		        inputOrderLineEle.setAttribute("ReqShipDate", "");
		        if(!YFCCommon.isVoid(extnInputOrderLineEle)){
		        	strExtnDispatchSystemOwnerInd = extnInputOrderLineEle.getAttribute("ExtnDispatchSystemOwnerInd");
		           }
		    	} 					 				         
			}
			
		  
		
		// For a DMS owner every line's reservation ID goes to ExtnReservationID.
		// getElementsByTagName finds OrderLineReservation at any depth under the line, and with
		// several reservations on one line the last one's ID remains.
		if("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)){
			NodeList orderLineList = XPathUtil.getNodeListUsingCachedXPath(aInputDoc, "Order/OrderLines/OrderLine");
			int orderLineListSize = orderLineList.getLength();
					
			for (int count = 0; count < orderLineListSize; count++) {
			    Element inputOrderLineEle  = (Element)orderLineList.item(count);
			
			    NodeList orderLineEleReservationList  = inputOrderLineEle.getElementsByTagName("OrderLineReservation");
			    int orderLineEleReservationListSize = orderLineEleReservationList.getLength();
			      
			    for(int cnt = 0; cnt < orderLineEleReservationListSize; cnt++) {
			    	Node orderLineResNode = orderLineEleReservationList.item(cnt);
		            if(orderLineResNode.getNodeType() == Node.ELEMENT_NODE){
		                   Element orderLineResElement = (Element)orderLineResNode;
		                   String inventoryReservationId = orderLineResElement
		                                   .getAttribute("ReservationID");
		                              
		                   Element eleOrderLineExtn=XMLUtil.getChildElement(inputOrderLineEle,"Extn",true);
		                   eleOrderLineExtn.setAttribute("ExtnReservationID", inventoryReservationId);
		    }
		   }
		  }
		 }
		
		
	 NodeList orderLineExtnList = XPathUtil.getNodeListUsingCachedXPath(aInputDoc, "Order/OrderLines/OrderLine/Extn");
     int extnListSize = orderLineExtnList.getLength();
	 Element orderLineExtnEle = null;
	 
	 String extnTenderQtyStr = null;
     // Host line references of every input line with an Extn; removeTenderQtyZeroOrderLines later
     // deletes any output line whose reference is missing from this set. A line without the
     // attribute adds the empty string.
     HashSet<String> hostLineRefSet = new HashSet<String>();	
	
	 for(int counter = 0; counter < extnListSize; counter++) {	
		  orderLineExtnEle = (Element)orderLineExtnList.item(counter);
		 //save the input host order line references
		 hostLineRefSet.add(orderLineExtnEle.getAttribute("ExtnHostOrderLineReference"));
		 extnTenderQtyStr = orderLineExtnEle.getAttribute("ExtnTenderQuantity");		 
		 // Flags only strictly positive tender quantities: "2" sets ExtnRoundingDeferred=Y, "0" or
		 // "" leaves it unset, and a non-numeric value throws NumberFormatException and aborts the
		 // create.
		 if( null !=  extnTenderQtyStr  && !extnTenderQtyStr .isEmpty()
			         && new Double(extnTenderQtyStr)> 0) {
		           orderLineExtnEle.setAttribute("ExtnRoundingDeferred", "Y");
		 }
	   }
	  
	/*Setting the SVS status of the order */
	new HDOrderSVSStatusAPI().setOrderSVSStatus(aEnvironment,aInputDoc);	
			
	
		/*
		 * Create the HDOrder element
		 */
		addHDOrderElement(aEnvironment, aInputDoc);
		// Runs after the HDOrder element is added and before any W line is removed, so it receives
		// every input line.
		HDECCOrderLevelTriggerAPI eccOrderLevelTrigger = new HDECCOrderLevelTriggerAPI();
		eccOrderLevelTrigger.getWillCallList(aEnvironment,aInputDoc);
		Document outputDoc = null;
		
		// Filled by immediateWillCalllines with the host references of relationship parent lines,
		// and used below to give those parents the OrderLineKey the import produced.
		ArrayList<String> immediateWillCall = new ArrayList<String>();
		outputDoc = immediateWillCalllines( aEnvironment,  inputEle,
				 extnEle, immediateWillCall);
		// importOrder ran only when DraftOrderFlag is N; otherwise outputDoc stays null and the
		// key read from the input is used for changeOrder.
		if(!YFCCommon.isVoid(outputDoc))
			orderHeaderKey = outputDoc.getDocumentElement().getAttribute(
				"OrderHeaderKey");
		// W lines are already on the imported order, so they are removed from the input before the
		// rest goes through changeOrder.
		NodeList immediateWillcalllist = XPathUtil.getNodeList(aInputDoc, "//Order/OrderLines/OrderLine[@ConditionVariable1 ='W']");
		int lenghtimmediateWillcalllist = immediateWillcalllist.getLength();
		for (int i = 0; i < lenghtimmediateWillcalllist; i++) {
			Element immWillCallLineEle = (Element) immediateWillcalllist
					.item(i);
			immWillCallLineEle.getParentNode().removeChild(immWillCallLineEle);
		}
		Document changeOrderinputDoc = XMLUtil.createDocument("Order");
		Element changeOrderinputEle = changeOrderinputDoc
				.getDocumentElement();
		changeOrderinputEle.setAttribute("OrderHeaderKey", orderHeaderKey);
		Element orderLinesEle = XMLUtil.getChildElement(aInputDoc
				.getDocumentElement(), "OrderLines");
		Element orderLineEle = XMLUtil.getChildElement(orderLinesEle,
				"OrderLine");
		// Lines are sent only when at least one non-W line remains, and changeOrder runs only with
		// a known header key; if either check fails, outputDoc remains the importOrder response.
		if (!YFCCommon.isVoid(orderLineEle)) {
			XMLUtil.importElement(changeOrderinputEle, orderLinesEle);
			if (!YFCCommon.isVoid(orderHeaderKey)) {
				changeOrderinputEle.setAttribute("Override", "Y");
				debug("changeOrder indoc "
						+ XMLUtil.getXMLString(aInputDoc));
				aInputDoc.getDocumentElement().setAttribute(
						"OrderHeaderKey", orderHeaderKey);
				NodeList nlProdSerAssocList = XPathUtil.getXpathNodeList(
						aInputDoc, "//Order/ProductServiceAssocs/ProductServiceAssoc");
				int iProdSerAssCount = nlProdSerAssocList.getLength();
				
				// Every service association is sent with Action CREATE, because
				// immediateWillCalllines stripped them from the import and they reach the order
				// only here.
				for (int i = 0; i < iProdSerAssCount; i++) {
					Element eleProdServAssoc = (Element) nlProdSerAssocList.item(i);
					eleProdServAssoc.setAttribute("Action", "CREATE");  
				}

				 Element prodServAssoccs =
				 XMLUtil.getChildElement(aInputDoc.getDocumentElement(),
				 "ProductServiceAssocs");
				 if (!YFCCommon.isVoid(prodServAssoccs)) {
					 XMLUtil.importElement(changeOrderinputEle, prodServAssoccs);
				 }

				 Element orderLineRelationShips =
				 XMLUtil.getChildElement(aInputDoc.getDocumentElement(),
				 "OrderLineRelationships");
				 if (!YFCCommon.isVoid(orderLineRelationShips)) {
					 XMLUtil.importElement(changeOrderinputEle,
							 orderLineRelationShips); 
					 // Relationship parents that were imported as W lines are found in the import
					 // response by host line reference, and their OrderLineKey is set on the
					 // matching ParentLine. For example, parent reference 10 imported with key K1
					 // gives ParentLine OrderLineKey=K1. A parent that was not imported finds no
					 // node and is left unchanged.
					 for (int j = 0;j < immediateWillCall.size();j++) {
						 String extnHostRefe = immediateWillCall.get(j);
						 Element importedOrderLineEle=(Element)  XPathUtil.getXpathNode(outputDoc, "//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+extnHostRefe+"']");
						if(!YFCCommon.isVoid(importedOrderLineEle)){
							String strOrderlineKey= importedOrderLineEle.getAttribute("OrderLineKey");
							Element parentLine=(Element)  XPathUtil.getXpathNode(changeOrderinputDoc, "//Order/OrderLineRelationships/OrderLineRelationship/ParentLine[Extn/@ExtnHostOrderLineReference='"+extnHostRefe+"']");  
							if(!YFCCommon.isVoid(parentLine))
								parentLine.setAttribute("OrderLineKey",strOrderlineKey); 
						}
						
					}
				 }

				//call ChangeOrder
				outputDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/deferralRelief_Schema_ChangeOrder.xml", "changeOrder", changeOrderinputDoc);
				debug("changeOrder outdoc "
						+ XMLUtil.getXMLString(outputDoc));
			}
		}
		// W lines are dropped from whichever response outputDoc holds, so an order made only of W
		// lines is returned with no OrderLine children.
		NodeList immediateWillcalllistChangeOrder = XPathUtil.getNodeList(outputDoc, "//Order/OrderLines/OrderLine[@ConditionVariable1 ='W']");
		int lenghtimmediateWillcalllistChangeOrder = immediateWillcalllistChangeOrder.getLength();
		for (int i = 0; i < lenghtimmediateWillcalllistChangeOrder; i++) {
			Element immWillCallLineEle = (Element) immediateWillcalllistChangeOrder
					.item(i);
			immWillCallLineEle.getParentNode().removeChild(immWillCallLineEle);
		}

		// A golden record ID is read only for a sales order (DocumentType 0001); when it is
		// present, it is passed with the PMC flag to updateGoldenRecIdIfAlreadyPresent.
		String strExtnCustGoldenRecID =XPathUtil.getString(aInputDoc,
					"//Order[@DocumentType='0001']/Extn/@ExtnCustGoldenRecID");		
		 
		 if (!YFCCommon.isVoid(strExtnCustGoldenRecID) && !strExtnCustGoldenRecID.equals("")) {
			   String strExtnPMCFlag =XPathUtil.getString(aInputDoc,"//Order[@DocumentType='0001']/Extn/@ExtnPMCFlag");
			    CommonUtil.updateGoldenRecIdIfAlreadyPresent(aEnvironment,strExtnCustGoldenRecID, strExtnPMCFlag); 
		}		

		new HDTransactionUtil().setAttrInDeferral(aEnvironment, outputDoc);
	
		YFCElement orderOutEle = YFCDocument.getDocumentFor(outputDoc).getDocumentElement();
		
		// Each MeasureDocs child is a separate changeOrder input. Before it is sent,
		// setDerivedFrmKeys fills its lines from the created order in outputDoc, and the responses
		// are not kept.
		YFCElement measureList = orderEle.getChildElement("MeasureDocs");
		if(!YFCElement.isVoid(measureList)) {
			YFCIterable<YFCElement> measureDocsList =  measureList.getChildren();
			if(!YFCObject.isVoid(measureDocsList)) {
				YFCElement measureOrderEle = null;
				YFCIterable<YFCElement> orderLinesItr = null;
				while(measureDocsList.hasNext()) {
					measureOrderEle = measureDocsList.next();
					orderLinesItr = measureOrderEle.getChildElement(
							"OrderLines").getChildren();
					trnsUtil.setDerivedFrmKeys(orderLinesItr, outputDoc);
					debug("In HDOrderCreateAPI calling changeOrder for Measure with Input: "
							+ measureOrderEle);
					CommonUtil.invokeAPI(aEnvironment, "changeOrder", measureOrderEle.toString());
				}
			}
		}
		
		//add the payment info to environment context
		orderOutEle.removeAttribute("OrderHeaderKey");
		// The clone is taken after OrderHeaderKey is removed but before PaymentMethods is, so
		// PaymentKey keeps the payment methods without the key while the returned document loses
		// them.
		YFCElement paymentMethodsEle = orderOutEle.getChildElement("PaymentMethods");		
		YFCElement socEle = (YFCElement) orderOutEle.cloneNode(true);
		aEnvironment.setTxnObject("PaymentKey", YFCDocument.getDocumentFor(socEle.toString()).getDocument());
		orderOutEle.removeChild(paymentMethodsEle);
		
		// An output line stays only when its host reference came from the input and its tender
		// quantity is nonzero.
		removeTenderQtyZeroOrderLines(outputDoc,hostLineRefSet);
		Element orderExtnEle = (Element) XPathUtil.getNodeUsingCachedXPath(outputDoc, "Order/Extn");
	    orderExtnEle.setAttribute("ExtnDerivedTransactionType", "ORDER_CREATE");
	    // Runs last, on the trimmed document, so only the surviving will call lines get a released
	    // quantity.
	    handleImmWillCall(outputDoc);
		debug("Leaving orderCreate method - End");
		return outputDoc;
	}
	
	
	/**
	 * Each line Extn with ExtnWillCallType W gets ExtnCurrentReleasedQty equal to its
	 * ExtnTenderQuantity; tender 3 gives released 3, and an empty tender gives an empty released
	 * quantity.
	 */
	private void handleImmWillCall(Document outputDoc) throws Exception {
		mLogger.beginTimer("handleImmWillCall - Start");
		NodeList orderLineExtnList = XPathUtil.getXpathNodeList(outputDoc, "/Order/OrderLines/OrderLine/Extn[@ExtnWillCallType='W']");
		if(!YFCElement.isVoid(orderLineExtnList)) {
			int length = orderLineExtnList.getLength();
			Element orderLineExtnEle = null;
			for(int i=0; i<length; i++) {
				orderLineExtnEle = (Element)orderLineExtnList.item(i);
				orderLineExtnEle.setAttribute("ExtnCurrentReleasedQty",orderLineExtnEle.getAttribute("ExtnTenderQuantity"));
			}
		}
		mLogger.endTimer("handleImmWillCall - End");
	}
	
	/**
	 * Builds and sends the importOrder input for the immediate will call lines and returns its
	 * response. It returns null when DraftOrderFlag is anything but N (case ignored), so an empty
	 * flag skips the import. It also sets OrderNo on the caller's input element and fills
	 * immediateWillCall with the distinct parent references from OrderLineRelationships.
	 */
	private Document immediateWillCalllines(YFSEnvironment aEnvironment,
			Element inputEle, YFCElement extnEle,
			ArrayList<String> immediateWillCall) throws Exception {

		Document inDocDummy = XMLUtil.createDocument("Dummy");
		Element inEle = inDocDummy.getDocumentElement();
		SimpleDateFormat sdfFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		// One timestamp serves every status date and expected shipment date, so all statuses on
		// the imported lines share it.
		Date dtCurrentDate = Calendar.getInstance().getTime();
		String strTodayDate = sdfFormat.format(dtCurrentDate);
		Document importOutDoc = null;
		String strDraftorder = inputEle.getAttribute("DraftOrderFlag");
		if (!YFCCommon.isVoid(strDraftorder)
				&& strDraftorder.equalsIgnoreCase("N")) {
			// The order is placed under a Dummy root and then made into its own document inDoc,
			// which is the document the loop below edits and sends.
			XMLUtil.importElement(inEle, inputEle);
			Element inorderEle = XMLUtil.getChildElement(inEle, "Order");
			// The number is Y followed by the next SEQ_YFS_ORDER_NO value, so sequence 12345 gives
			// Y12345. The environment must be a YCPContext for the cast. Setting it on inputEle
			// also writes it into the caller's document.
			String strorderSeqNo = "Y".concat(Long
					.toString(((YCPContext) aEnvironment)
							.getNextDBSeqNo("SEQ_YFS_ORDER_NO")));
			Document inDoc = XMLUtil.createDocument(inorderEle);
			Element inEleForDoc = inDoc.getDocumentElement();
			NodeList orderLineList = XPathUtil.getNodeList(inDoc,
					"//Order/OrderLines/OrderLine");
			int lenghtImmWillCall = orderLineList.getLength();
			inputEle.setAttribute("OrderNo", strorderSeqNo);
			inEleForDoc.setAttribute("OrderNo", strorderSeqNo);
			for (int j = 0; j < lenghtImmWillCall; j++) {
				Element orderlineEle = (Element) orderLineList.item(j);
				Element orderTranQtyEle = (Element) orderlineEle
						.getElementsByTagName("OrderLineTranQuantity").item(0);
				String immcallString = orderlineEle
						.getAttribute("ConditionVariable1");
				if (!YFCCommon.isVoid(immcallString)
						&& immcallString.equalsIgnoreCase("W")) {
					orderlineEle.setAttribute("PipelineId",
							"Immediate WillCall");
					orderlineEle.setAttribute("PipelineOwnerKey", "DEFAULT");
					orderlineEle.setAttribute("PrimeLineNo", String.valueOf(j+1));
					Element orderStatusesEle = XMLUtil.createChild(
							orderlineEle, "OrderStatuses");
					Element orderStatuseEle = XMLUtil.createChild(
							orderStatusesEle, "OrderStatus");
					orderStatuseEle.setAttribute("Status", "3700");
					// Without OrderedQty the quantity is derived: the SKU in ExtnSKUCode is
					// translated to an item ID, its kit quantity under HDUS is looked up, and the
					// transactional OrderedQty is multiplied by it.
					if (YFCObject.isVoid(orderlineEle
							.getAttribute("OrderedQty"))) {
						Document translateBarcodeInput = null;
						Document translateBarcodeOutPut = null;
						translateBarcodeInput = getTranslateBarcodeInput(
								inputEle.getAttribute("EnterpriseCode"),
								XMLUtil.getChildElement(orderlineEle, "Extn")
										.getAttribute("ExtnSKUCode"));
						translateBarcodeOutPut = CommonUtil.invokeService(
								aEnvironment, "HDItemBarcodeTrans",
								translateBarcodeInput);
						String mamaItemId = XPathUtil.getString(
								translateBarcodeOutPut,
								"//ItemContextualInfo/@ItemID");
						Double conversionQtyDbl = getConversionQty(
								aEnvironment, "HDUS",
								mamaItemId);
						String orderedQty = orderTranQtyEle
								.getAttribute("OrderedQty");
						if (!XMLUtil.isVoid(orderedQty)) {
							Double orderedQtydbl = null;
							orderedQtydbl = Double.parseDouble(orderedQty);
							// Rounded half-up to two decimals, so 4 × 0.333 = 1.332 becomes 1.33
							// and 3 × 2.5 gives 7.5. If the transactional OrderedQty is also
							// empty, the line gets no OrderedQty, StatusQty or ShippedQuantity.
							double convertedQty = orderedQtydbl
									* conversionQtyDbl;
							convertedQty = BigDecimal
									.valueOf(convertedQty)
									.setScale(2, BigDecimal.ROUND_HALF_UP)
									.doubleValue();
							orderlineEle.setAttribute("OrderedQty", String
									.valueOf(convertedQty));
							orderlineEle.setAttribute("ShippedQuantity",
									String.valueOf(convertedQty));
							orderStatuseEle.setAttribute("StatusQty", String
									.valueOf(convertedQty));
							orderlineEle.setAttribute("OrderingUOM",
									orderTranQtyEle
											.getAttribute("TransactionalUOM"));
						}
					} else {
						// With OrderedQty given, the whole quantity is both the 3700 status
						// quantity and the shipped quantity.
						orderStatuseEle.setAttribute("StatusQty", orderlineEle
								.getAttribute("OrderedQty"));
						orderlineEle.setAttribute("ShippedQuantity",
								orderlineEle.getAttribute("OrderedQty"));
					}
					orderStatuseEle.setAttribute("StatusDate", strTodayDate);
					Element scheduleEle = XMLUtil.createChild(orderStatuseEle,
							"Schedule");
					scheduleEle.setAttribute("ExpectedShipmentDate",
							strTodayDate);
					scheduleEle.setAttribute("ShipNode", orderlineEle
							.getAttribute("ShipNode"));
					Element orderStatuseEleCreated = XMLUtil.createChild(
							orderStatusesEle, "OrderStatus");
					orderStatuseEleCreated.setAttribute("Status", "1100");
					orderStatuseEleCreated.setAttribute("StatusQty", "0");
					orderStatuseEleCreated.setAttribute("StatusDate",
							strTodayDate);
					Element scheduleEleCreated = XMLUtil.createChild(
							orderStatuseEleCreated, "Schedule");
					scheduleEleCreated.setAttribute("ExpectedShipmentDate",
							strTodayDate);
					scheduleEleCreated.setAttribute("ShipNode", orderlineEle
							.getAttribute("ShipNode"));
				} else {
					orderlineEle.getParentNode().removeChild(orderlineEle);
				}
			}
			Element eleProdServiceAssoc = XMLUtil.getChildElement(inDoc
					.getDocumentElement(), "ProductServiceAssocs");
			Element eleParentChileRel = XMLUtil.getChildElement(inDoc
					.getDocumentElement(), "OrderLineRelationships");
			// Service associations are kept out of the import; the caller sends them through
			// changeOrder with Action CREATE.
			if (!YFCCommon.isVoid(eleProdServiceAssoc)) {
				eleProdServiceAssoc.getParentNode().removeChild(
						eleProdServiceAssoc);
			}
			// Each relationship's parent host reference is recorded once, as an empty string when
			// the parent has no Extn. The relationships are then dropped from the import, and the
			// caller adds them through changeOrder after the parents have keys.
			if (!YFCCommon.isVoid(eleParentChileRel)) {
				NodeList orderLineRelationShipList = XPathUtil.getNodeList(
						inDoc.getDocumentElement(),
						"//Order/OrderLineRelationships/OrderLineRelationship");
				int orderLineRelationShipListlen = orderLineRelationShipList
						.getLength();
				for (int j = 0; j < orderLineRelationShipListlen; j++) {
					Element orderLineRelationShipListele = (Element) orderLineRelationShipList
							.item(j);
					Element parentLine = XMLUtil.getChildElement(
							orderLineRelationShipListele, "ParentLine");
					String strRefNo = "";
					if (!YFCCommon.isVoid(parentLine)) {
						Element extnparentLine = XMLUtil.getChildElement(
								parentLine, "Extn");
						if (!YFCCommon.isVoid(extnparentLine)) {
							strRefNo = extnparentLine
									.getAttribute("ExtnHostOrderLineReference");
						}
					}
					if (!immediateWillCall.contains(strRefNo)) {
						immediateWillCall.add(strRefNo);
					}
				}
				eleParentChileRel.getParentNode().removeChild(
						eleParentChileRel);
			}
			// call importOrder
			importOutDoc = CommonUtil.invokeAPI(aEnvironment,
					"global/template/api/deferralRelief_Schema_ChangeOrder.xml",
					"importOrder", inDoc);
		}
		return importOutDoc;
	}
	
	/**
	 * Uses BarCodeType HD_SKU with the SKU as BarCodeData, and puts the single organization code
	 * in both EnterpriseCode and OrganizationCode of ContextualInfo.
	 */
	private Document getTranslateBarcodeInput(String aOrgCode,
			String aExtnSKUCode) {
		debug("Entering getTranslateBarcodeInput method - Start");
		YFCDocument translateBarCodeInDoc = YFCDocument
				.createDocument("BarCode");
		YFCElement translateBarCodeInEle = translateBarCodeInDoc
				.getDocumentElement();
		translateBarCodeInEle.setAttribute("BarCodeType", "HD_SKU");
		YFCElement contextualInfoEle = translateBarCodeInEle
				.createChild("ContextualInfo");
		contextualInfoEle.setAttribute("EnterpriseCode", aOrgCode);
		contextualInfoEle.setAttribute("OrganizationCode", aOrgCode);
		translateBarCodeInEle.setAttribute("BarCodeData", aExtnSKUCode);
		debug("Leaving getTranslateBarcodeInput method - End");
		return translateBarCodeInDoc.getDocument();
	}
	
	/**
	 * This Method creates the HDOrder element and add it to the Order Extn Based on transaction type
	 * @param aEnvironment
	 * @param createOrderInputDoc
	 * @throws Exception
	 */
	public void addHDOrderElement(YFSEnvironment aEnvironment, Document createOrderInputDoc) throws Exception {
		mLogger.beginTimer("addHDOrderElement - Start");
		debug("addHDOrderElement method input " + XMLUtil.getXMLString(createOrderInputDoc));
		Element orderEle = createOrderInputDoc.getDocumentElement();
		String strDocType = orderEle.getAttribute("DocumentType");
		Element orderExtnEle = XMLUtil.getChildElement(orderEle, "Extn");
		String strHostOrderRefNo = null;
		String strReturnOrderRef = null;
		String strPONumber = null;
		Element eleHDOrderList = null;
		Element eleHDOrder = null;
		// The DocumentType checks are separate ifs, but the values differ, so at most one branch
		// runs. A sales order always gets an HDOrder with its host order reference, even when that
		// is empty.
		if(strDocType.equals("0001")) {
			strHostOrderRefNo= orderExtnEle.getAttribute("ExtnHostOrderReference");
			eleHDOrderList = XMLUtil.createChild(orderExtnEle, "HDOrderList");
			eleHDOrder = XMLUtil.createChild(eleHDOrderList, "HDOrder");
			eleHDOrder.setAttribute("HostOrderReference", strHostOrderRefNo);
			eleHDOrder.setAttribute("DocumentType", strDocType);
		} if(strDocType.equals("0003")) {
			 // A return gets an HDOrder only when ExtnReturnOrderReference is non-empty. Each line
			 // with a return line reference then gets one HDOrderLine, and an Extn that already
			 // has an HDOrderLineList is left as it is.
			 strReturnOrderRef = orderExtnEle.getAttribute("ExtnReturnOrderReference");
			if(null != strReturnOrderRef && !strReturnOrderRef.isEmpty()) {
				eleHDOrderList = XMLUtil.createChild(orderExtnEle, "HDOrderList");
				eleHDOrder = XMLUtil.createChild(eleHDOrderList, "HDOrder");
				eleHDOrder.setAttribute("HostOrderReference", strReturnOrderRef);
				eleHDOrder.setAttribute("DocumentType", strDocType);
				//creating HdOrderLineList populating with all the partial return lines
				NodeList orderLineExtnList = XPathUtil.getXpathNodeList(createOrderInputDoc, "Order/OrderLines/OrderLine/Extn");
				int orderLineExtnListSize = orderLineExtnList.getLength();
				if(orderLineExtnListSize > 0) {
					Element orderLineExtnEle = null;
					for(int counter = 0; counter < orderLineExtnListSize; counter++) {
						orderLineExtnEle = (Element)orderLineExtnList.item(counter);
						String strExtnReturnOrderLineReference = orderLineExtnEle.getAttribute("ExtnReturnOrderLineReference");
						if(null!=strExtnReturnOrderLineReference && !strExtnReturnOrderLineReference.isEmpty()) {
								Element eleHDOrderLineList = XMLUtil.getChildElement(orderLineExtnEle, "HDOrderLineList");
								if (eleHDOrderLineList == null && null!=strExtnReturnOrderLineReference && !strExtnReturnOrderLineReference.isEmpty()) {
									Element eleHDOrderLineListNew = XMLUtil.createChild(orderLineExtnEle, "HDOrderLineList");
									Element eleHDOrderLine = XMLUtil.createChild(eleHDOrderLineListNew, "HDOrderLine");
									eleHDOrderLine.setAttribute("HostOrdernumber", strReturnOrderRef);
									eleHDOrderLine.setAttribute("DocumentType", strDocType);
									eleHDOrderLine.setAttribute("HostOrderLineReference", strExtnReturnOrderLineReference);		
							}
						}
					}
				}
			}
		} if(strDocType.equals("0005")){
			
		}	
		mLogger.endTimer("addHDOrderElement - End");
	}
	
	/**
	 * Adds a V event with a plus quantity for each PROD line that has a nonzero TenderQuantity,
	 * and an RF event with a minus quantity for each PROD line that has a nonzero RefundQuantity.
	 * A line with both gets both events, and TenderQuantity 2 is sent as "+2". Each event carries
	 * the line's ship node, host user ID and POS transaction ID.
	 */
	public void addEvents(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {
		mLogger.beginTimer("addEvents - Start");
		debug("addEvents method input "+ XMLUtil.getXMLString(aInputDoc));
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		NodeList orderLineWithTender = XPathUtil
				.getNodeList(
						aInputDoc,
						"Order/OrderLines/OrderLine[Extn/HDAppliedTransactionList/HDAppliedTransaction[@TenderQuantity!=0 and string-length(@TenderQuantity)>0]]");
		int length = orderLineWithTender.getLength();
		Element lineEle = null;
		Element extnEle = null;
		String qty = null;
		for (int i = 0; i < length; i++) {
			lineEle = (Element) orderLineWithTender.item(i);
			// Only PROD item group lines raise events; other matched lines are skipped.
			if ("PROD".equalsIgnoreCase(lineEle.getAttribute("ItemGroupCode"))) {
			extnEle = XMLUtil.getChildElement(lineEle, "Extn");
			qty = XPathUtil
					.getString(extnEle,
							"HDAppliedTransactionList/HDAppliedTransaction/@TenderQuantity");
			transactionUtil
					.addHDEvent(
							aEnvironment,
							new YFCElement(YFCDocument.getDocumentFor(lineEle
									.getOwnerDocument()), lineEle),
							"V",
							new YFCDate().getYTimestamp().getString(), lineEle
									.getAttribute("ShipNode"), "+" + qty,
							extnEle.getAttribute("ExtnHostUserID"), "",
							"", "", "",
							getPOSTrnsIDInEvnt(extnEle.getAttribute("ExtnHostOrderLineReference"), aInputDoc));
		}
		}
		NodeList orderLineWithRefund = XPathUtil
				.getNodeList(
						aInputDoc,
						"Order/OrderLines/OrderLine[Extn/HDAppliedTransactionList/HDAppliedTransaction[@RefundQuantity!=0 and string-length(@RefundQuantity)>0]]");
		length = orderLineWithRefund.getLength();
		for (int i = 0; i < length; i++) {
			lineEle = (Element) orderLineWithRefund.item(i);
			if ("PROD".equalsIgnoreCase(lineEle.getAttribute("ItemGroupCode"))) {
					extnEle = XMLUtil.getChildElement(lineEle, "Extn");
					qty = XPathUtil
					.getString(extnEle,
							"HDAppliedTransactionList/HDAppliedTransaction/@RefundQuantity");
					transactionUtil
					.addHDEvent(
							aEnvironment,
							new YFCElement(YFCDocument.getDocumentFor(lineEle.getOwnerDocument()), lineEle),
							"RF",
							new YFCDate().getYTimestamp().getString(),
							lineEle.getAttribute("ShipNode"),
							"-" + qty,
							extnEle.getAttribute("ExtnHostUserID"), "",
							"",
							"",
							"",
							getPOSTrnsIDInEvnt(extnEle.getAttribute("ExtnHostOrderLineReference"),aInputDoc));
				}
		}
		mLogger.endTimer("addEvents - End");
		}

	
	/**
	 * Selects the staged payment rows for this host line with Status 0 and lets
	 * HDStagePaymentsAPI.sort pick one element. It returns that element's POSTransID, or an empty
	 * string when sort returns nothing.
	 */
	private String getPOSTrnsIDInEvnt(String hostOrderLineRef,
			Document aInputDoc) throws Exception {
		mLogger.beginTimer("getPOSTrnsIDInEvnt - Start");
		HDStagePaymentsAPI hdStagePaymentsAPI = new HDStagePaymentsAPI();
		NodeList ndListHDPaymentStageInfo = XPathUtil
				.getXpathNodeList(
						aInputDoc,
						"Order/Extn/HDPaymentStageInfoList/HDPaymentStageInfo[@HostOrderLineReference='"
								+ hostOrderLineRef + "' and @Status='"
								+ "0" + "']");
		Element lastUpdatedPaymentInfoEle = hdStagePaymentsAPI
				.sort(ndListHDPaymentStageInfo);
		String posTrnsId = "";
		if (!YFCElement.isVoid(lastUpdatedPaymentInfoEle)) {
			posTrnsId = lastUpdatedPaymentInfoEle
					.getAttribute("POSTransID");
		}
		mLogger.endTimer("getPOSTrnsIDInEvnt - End");
		return posTrnsId;
	}
	
	
	/**
	 * Deletes every output line whose host reference was not in the input set, and every other
	 * line whose ExtnTenderQuantity is empty or parses to zero. With set {A, B} and output lines A
	 * (tender 2), B (tender 0) and C (tender 5), only A remains. A non-numeric quantity throws
	 * NumberFormatException.
	 */
	private void removeTenderQtyZeroOrderLines(Document aInput,HashSet<String> hostLineRefSet) throws Exception {
		mLogger.beginTimer("removeTenderQtyZeroOrderLines - Start");
		NodeList orderLineExtnList = XPathUtil.getNodeList(aInput,"//OrderLines/OrderLine/Extn");
		int orderLineExtnListSize = orderLineExtnList.getLength();
		Element orderLineExtn = null;
		String extnTenderQty = null;
		String extnHostOrderLineRef = null;
		for (int count = 0; count < orderLineExtnListSize; count++) {
			orderLineExtn = (Element) orderLineExtnList.item(count);
			extnHostOrderLineRef = orderLineExtn.getAttribute("ExtnHostOrderLineReference");
			if(hostLineRefSet.contains(extnHostOrderLineRef)) {
				extnTenderQty = orderLineExtn.getAttribute("ExtnTenderQuantity");
				if(null == extnTenderQty) {
					removeOrderLine(orderLineExtn);
				} else if(extnTenderQty.isEmpty()) {
					removeOrderLine(orderLineExtn);
				} else if(0 == Double.parseDouble(extnTenderQty)) {
					removeOrderLine(orderLineExtn);
				}
			} else {
				removeOrderLine(orderLineExtn);
			}
		}
		mLogger.endTimer("removeTenderQtyZeroOrderLines - End");
	}
	
	/**
	 * The Extn's parent must be the OrderLine and its grandparent the OrderLines, because the line
	 * is removed from that grandparent.
	 */
	private void removeOrderLine(Element orderLineExtn) {
		mLogger.beginTimer("removeOrderLine - Start");
		Element orderLinesEle = (Element) orderLineExtn.getParentNode()
				.getParentNode();
		Element orderLineEle = (Element) orderLineExtn.getParentNode();
		XMLUtil.removeChild(orderLinesEle, orderLineEle);
		mLogger.endTimer("removeOrderLine - End");
	}
	
	/**
	 * Looks up DC ship nodes whose ShipNode equals the work order's NodeKey. When the response
	 * root has any child node, it sends the unchanged work order to the HD_RAISE_BACKHAUL_WL
	 * service; otherwise nothing is raised.
	 */
	public void backHaulWL(YFSEnvironment aEnvironment, Document aIDocument)
	throws Exception {
		mLogger.beginTimer("backHaulWL - Start");
		debug("backHaulWL method input " + XMLUtil.getXMLString(aIDocument));
		Element eleInWorkOrder = aIDocument.getDocumentElement();
		Document inDocGetShipNodeList = XMLUtil.createDocument("ShipNode");
		Element eleInShipNodeList = inDocGetShipNodeList.getDocumentElement();
		eleInShipNodeList.setAttribute("NodeType",
		"DC");
		eleInShipNodeList.setAttribute("ShipNode",
				eleInWorkOrder.getAttribute("NodeKey"));
		debug("getShipNodeList indoc "
				+ XMLUtil.getXMLString(inDocGetShipNodeList));
		Document outDocGetShipNodeList = CommonUtil.invokeAPI(aEnvironment,
		"getShipNodeList", inDocGetShipNodeList);
		debug("getShipNodeList outdoc "
				+ XMLUtil.getXMLString(outDocGetShipNodeList));
		if (outDocGetShipNodeList.getDocumentElement().hasChildNodes()) {
			debug("HDRaise_BackHaulWorkList indoc "
					+ XMLUtil.getXMLString(aIDocument));
			Document outDocRaiseWL = CommonUtil.invokeService(
					aEnvironment, HDConstants.HD_RAISE_BACKHAUL_WL,
					aIDocument);
			debug("HDRaise_BackHaulWorkList outdoc "
					+ XMLUtil.getXMLString(outDocRaiseWL));
		}
		mLogger.endTimer("backHaulWL - End");
	}

/**
 * Applies the DC inventory check hold on the work order and raises
 * an exception for it.
 */
public Document raiseBackHaulWL(YFSEnvironment aEnvironment,
		Document aIDocument) throws Exception {
	mLogger.beginTimer("raiseBackHaulWL - Start");
	debug("raiseBackHaulWL method input "
			+ XMLUtil.getXMLString(aIDocument));
	Element eleIn = aIDocument.getDocumentElement();
	String workOrderKey = eleIn.getAttribute("WorkOrderKey");
	String workOrderNo = eleIn.getAttribute("WorkOrderNo");
	String excType = eleIn.getAttribute("ExceptionType");
	String queueId = eleIn.getAttribute("QueueId");
	String orderHeaderKey = null;
	Element eleOrder = XMLUtil.getChildElement(eleIn, "Order");
	// The input must contain an Order child, whose OrderHeaderKey links the exception to the
	// order.
	orderHeaderKey = eleOrder.getAttribute("OrderHeaderKey");
	Calendar c = Calendar.getInstance();
	// Calendar.add rolls into the next month or year, so two days after the 30th of a 30-day month
	// is the 2nd.
	c.add(Calendar.DATE, 2); // follow-up date two days ahead
	YFCDate d = new YFCDate(c.getTimeInMillis());
	String followUpDate = d.getString();
	YFCDocument createExceptionInputDoc = YFCDocument.createDocument("Inbox");
	YFCElement createExceptionInputEle = createExceptionInputDoc
			.getDocumentElement();
	createExceptionInputEle.setAttribute("ActiveFlag", "Y");
	// Consolidate=Y works with the ConsolidationTemplate below, which matches on ExceptionType and
	// WorkOrderKey.
	createExceptionInputEle.setAttribute("Consolidate", "Y");
	createExceptionInputEle.setAttribute("ExceptionType", excType);
	createExceptionInputEle.setAttribute("Description","Check For Inventory in DC");
	createExceptionInputEle.setAttribute("QueueId", queueId);
	createExceptionInputEle.setAttribute("OrderHeaderKey", orderHeaderKey);
	createExceptionInputEle.setAttribute("WorkOrderKey", workOrderKey);
	createExceptionInputEle.setAttribute("WorkOrderNo", workOrderNo);
	createExceptionInputEle.setAttribute("FollowupDate",
			followUpDate.toString());
	YFCElement yeleConsolidationTemplate = createExceptionInputEle
			.createChild("ConsolidationTemplate");
	YFCElement yeleInbox = yeleConsolidationTemplate
			.createChild("Inbox");
	yeleInbox.setAttribute("ExceptionType", excType);
	yeleInbox.setAttribute("WorkOrderKey", workOrderKey);
	// The ExceptionType reference is always added; the order and work order references follow only
	// when their values are non-empty.
	YFCElement yeleInboxRefsList = createExceptionInputEle
			.createChild("InboxReferencesList");
	YFCElement yeleInboxRefernces = yeleInboxRefsList
			.createChild("InboxReferences");
	yeleInboxRefernces.setAttribute("Name", "ExceptionType");
	yeleInboxRefernces.setAttribute("ReferenceType", "Text");
	yeleInboxRefernces.setAttribute("Value", excType);
	if (!YFCCommon.isStringVoid(orderHeaderKey)) {
		yeleInboxRefernces = yeleInboxRefsList
				.createChild("InboxReferences");
		yeleInboxRefernces.setAttribute("Name", "OrderHeaderKey");
		yeleInboxRefernces.setAttribute("ReferenceType", "Text");
		yeleInboxRefernces.setAttribute("Value", orderHeaderKey);
	}
	if (!YFCCommon.isStringVoid(workOrderKey)) {
		yeleInboxRefernces = yeleInboxRefsList
				.createChild("InboxReferences");
		yeleInboxRefernces.setAttribute("Name", "WorkOrderKey");
		yeleInboxRefernces.setAttribute("ReferenceType", "Text");
		yeleInboxRefernces.setAttribute("Value", workOrderKey);
	}
	if (!YFCCommon.isStringVoid(workOrderNo)) {
		yeleInboxRefernces = yeleInboxRefsList
				.createChild("InboxReferences");
		yeleInboxRefernces.setAttribute("Name", "WorkOrderNo");
		yeleInboxRefernces.setAttribute("ReferenceType", "Text");
		yeleInboxRefernces.setAttribute("Value", workOrderNo);
	}
		// applyHold
	applyHold(aEnvironment, workOrderKey);
	// Add Creating Exception
	HDAlertUtilAPI.removePrefixFromExceptionType(createExceptionInputDoc
			.getDocumentElement());
	// The hold is already applied here, so a failing modifyWorkOrder call throws before any
	// exception is created. ExpirationDays comes from the EXP_DAYS_VALUE common code, or 0 when
	// that code has no value.
	HDTransactionUtil hdUtil = new  HDTransactionUtil();
	String strExpDays=hdUtil.getCommonCodeValue(aEnvironment,"EXP_DAYS_VALUE");
	if(!YFCUtils.isVoid(strExpDays)){
		createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", strExpDays);
	}
	else
		createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays","0");
	mLogger.endTimer("raiseBackHaulWL - End");
	debug("createException indoc "
			+ XMLUtil
					.getXMLString(createExceptionInputDoc
							.getDocument()));
	// The timer ended above, so its time excludes this service call.
	return CommonUtil.invokeService(aEnvironment, "HDCreateException",
			createExceptionInputDoc.getDocument());
}

/**
 * Puts hold DC_INV_CHK_HOLD in status 1100 on the work order through modifyWorkOrder; an empty
 * workOrderKey is passed on as it is.
 */
private void applyHold(YFSEnvironment aEnvironment, String workOrderKey)
		throws Exception {
	mLogger.beginTimer("applyHold - Start");
	Document inDocModifyWorkOrder = XMLUtil.createDocument("WorkOrder");
	Element eleWorkOrder = inDocModifyWorkOrder.getDocumentElement();
	eleWorkOrder.setAttribute("WorkOrderKey", workOrderKey);
	Element workOrderHoldTypes = XMLUtil.createChild(eleWorkOrder,
			"WorkOrderHoldTypes");
	Element workOrderHoldType = XMLUtil.createChild(workOrderHoldTypes,
			"WorkOrderHoldType");
	workOrderHoldType.setAttribute("HoldType",
			"DC_INV_CHK_HOLD");
	workOrderHoldType.setAttribute("ReasonText", "DC Inventory Check");
	workOrderHoldType.setAttribute("Status", "1100");
	debug("modifyWorkOrder indoc "
			+ XMLUtil.getXMLString(inDocModifyWorkOrder));
	CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",
			inDocModifyWorkOrder);
	mLogger.endTimer("applyHold - End");
}

/**
 * Returns the item's KitQuantity as the multiplier for a will call quantity. It returns 1.0 when
 * ItemId is empty, in which case getItemList is not called, or when the response has no
 * KitQuantity. KitQuantity "6" returns 6.0, so a transactional quantity of 2 becomes 12.0.
 */
private Double getConversionQty(YFSEnvironment aEnvironment,
		String aOrgCode, String ItemId) throws Exception {
	YFCDocument getItemListInDoc = YFCDocument.createDocument("Item");
	YFCElement getItemListEle = getItemListInDoc.getDocumentElement();
	getItemListEle.setAttribute("OrganizationCode", aOrgCode);
	getItemListEle.setAttribute("ItemID", ItemId);
	getItemListEle.setAttribute("GetUnpublishedItems", "Y");
	debug("getItemList inDoc : " + getItemListInDoc);
	Double conversionQtydbl = 1.00D;
	if (!YFCObject.isVoid(ItemId)) {
	YFCDocument ydocGetItemListOutDoc = YFCDocument
			.getDocumentFor(CommonUtil
					.invokeAPI(
							aEnvironment,
					"global/template/api/getItemList_BarcodeTranslator_Component.xml",
							"getItemList", getItemListInDoc
									.getDocument()));
	String conversionQty = XPathUtil.getString(ydocGetItemListOutDoc
			.getDocument(), "//Component/@KitQuantity");

	if (!XMLUtil.isVoid(conversionQty)) {
		conversionQtydbl = Double.parseDouble(conversionQty);
	}
	}
	return conversionQtydbl;
	}

	/**
	 * The guard uses the flag cached at class load; callers build their message, including any XML
	 * serialization, before this check runs.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

	
}
