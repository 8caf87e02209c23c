package com.lanladex.sterling.order.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.fi.api.HDCreateLineConfirmShipment;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDOrderSVSStatusAPI;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every member except the static logger and debug flag is a private helper that passes DOM state
 * through parameters, so an instance holds no per-call state; confirmShipment is the only public
 * entry point.
 */
public class HDReleaseAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDReleaseAPI.class);

	/**
	 * Read once when the class loads, so a later change of log level does not affect debug(),
	 * which checks this flag rather than asking the logger each time.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Returns aInputDoc, the same document shipmentInputEle was read from, so the caller sees any
	 * input lines that exact-match allocation removed.
	 */
	public Document confirmShipment(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {
		mLogger.beginTimer("confirmShipment - Start");

		debug("confirmShipment method input "+ XMLUtil.getXMLString(aInputDoc));

		// This batch collects one confirmShipment API per shipment key; the next one collects
		// splitShipment APIs and, later, the changeOrder, and is sent first so the split targets
		// exist before anything is confirmed.
		YFCDocument multiAPIConfirmShipmentDoc = YFCDocument.createDocument("MultiApi");
		YFCDocument multiAPISpliShipmentDoc = YFCDocument.createDocument("MultiApi");
		YFCElement shipmentInputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();		
		// Stays true once any line in any shipment has been split during residual allocation;
		// splitShipIfPartialConfirm uses it as the starting value for every shipment.
		boolean isShipmentSplit = false;
		// Deep copies are taken before allocation changes the input. This one feeds changeOrder
		// and the release reason codes, so lines removed by exact matching still contribute their
		// Extn data. The next one feeds drop-ship confirmation, createShipment and the relief
		// document.
		YFCElement shipmentCloneForResonCodeEle = (YFCElement)shipmentInputEle.cloneNode(true);
		YFCElement shipmentCloneEle = (YFCElement)shipmentInputEle.cloneNode(true);

		YFCElement extnEle = shipmentInputEle.getChildElement("Extn");
		// doOptimalShipmentAllocation later removes matched lines from this list, so any step that
		// needs the full list uses the clone made just below.
		Document getShipmentListForOrderOutDoc = getShipmentListForOrder(aEnvironment, shipmentInputEle.getAttribute("OrderHeaderKey"));
		Document cloneGetSpmtListForOrderDoc = null;
		
		if (!YFCCommon.isVoid(getShipmentListForOrderOutDoc)){
			cloneGetSpmtListForOrderDoc =(Document)getShipmentListForOrderOutDoc.cloneNode(true);
		}
		// Cloned before any line is removed, so FI processing sees every requested line and
		// quantity.
		Document cloneaInputDoc = (Document)aInputDoc.cloneNode(true);
		
		if (null != getShipmentListForOrderOutDoc){
			if (getShipmentListForOrderOutDoc.getDocumentElement().hasChildNodes()) {
				// Exact quantity matches are taken first and removed from both the input and the
				// shipment list, so the residual passes below only see what is left.
				doOptimalShipmentAllocation(getShipmentListForOrderOutDoc, shipmentInputEle, multiAPIConfirmShipmentDoc);
			}						
		}
				 
		debug("Input XML after optimal shipment allocation : "+shipmentInputEle);

		// Built after exact matching, so it holds only OrderLineKeys whose quantity found no exact
		// shipment line; an empty map skips residual allocation and the createShipment step.
		HashMap<String, Double> confirmShipMap = formConfirmShipMap(aInputDoc);

		if (!confirmShipMap.isEmpty()) {
			
			HashMap<String, YFCElement> createdMatchingLinesMap = new HashMap<String, YFCElement>();
			HashMap<String, YFCElement> sentNodeMatchingLinesMap = new HashMap<String, YFCElement>();
			HashMap<String, YFCElement> pickedMatchingLinesMap = new HashMap<String, YFCElement>();		
			
			// Reads the working list after exact matching, so lines already confirmed in full are
			// not offered again as candidates.
			YFCElement shipmentsEle = YFCDocument.getDocumentFor(getShipmentListForOrderOutDoc).getDocumentElement();
			YFCIterable<YFCElement> shipmentsItr = shipmentsEle.getChildren("Shipment");

			// Buckets the remaining shipment lines by shipment status: created (1100), sent to
			// node (1100.70) and picked (1100.70.100).
			formMapswithDescQty(createdMatchingLinesMap, sentNodeMatchingLinesMap, pickedMatchingLinesMap, confirmShipMap, shipmentsItr);
			// Picked lines are consumed first, then sent-to-node, then created, because each pass
			// lowers the quantities in confirmShipMap that the next pass allocates. The split flag
			// is threaded through all three calls.
			isShipmentSplit = doResidualShipmentAllocation(pickedMatchingLinesMap, confirmShipMap,  multiAPIConfirmShipmentDoc, multiAPISpliShipmentDoc, extnEle, isShipmentSplit);			
			isShipmentSplit = doResidualShipmentAllocation(sentNodeMatchingLinesMap, confirmShipMap,  multiAPIConfirmShipmentDoc,multiAPISpliShipmentDoc, extnEle, isShipmentSplit);			
			isShipmentSplit = doResidualShipmentAllocation(createdMatchingLinesMap, confirmShipMap,  multiAPIConfirmShipmentDoc, multiAPISpliShipmentDoc, extnEle, isShipmentSplit);			
		}
		
		// Adds whole confirm lines to a shipment's splitShipment when that shipment is being
		// split, so everything confirmed on it moves to the split target together.
		splitShipIfPartialConfirm(aEnvironment, multiAPIConfirmShipmentDoc, multiAPISpliShipmentDoc, getShipmentListForOrderOutDoc, isShipmentSplit, cloneGetSpmtListForOrderDoc);

		// Computed before the multiApi call, so the keys are still those of the source shipments.
		// sendFiMsg looks up these confirmed quantities by ShipmentLineKey plus _S or _P.
		HashMap<String, Double> OptmlandResidConfirmQtyMap=getSplitShipmentQty(aEnvironment, multiAPIConfirmShipmentDoc.getDocument(),cloneGetSpmtListForOrderDoc);

		
		YFCDocument changeOrderDoc = null;		
		// Holds are released through changeOrder only when some quantity was left after exact
		// matching; when every line matched exactly, the changeOrder carries no hold changes.
		if (!confirmShipMap.isEmpty()) {
			changeOrderDoc = formChangeOrderInputForMultiAPI(aEnvironment, shipmentCloneForResonCodeEle, true);		
		} else {
			changeOrderDoc = formChangeOrderInputForMultiAPI(aEnvironment, shipmentCloneForResonCodeEle, false);		
		}

		// Appended after every splitShipment API, so the multiApi runs all the splits before it
		// changes the order.
		multiAPISpliShipmentDoc.getDocumentElement().importNode(changeOrderDoc.getDocumentElement());

		// Called before the batch is sent, so it sees the batch with both its splitShipment and
		// its changeOrder entries.
		new HDOrderSVSStatusAPI().setOrderSVSStatus(aEnvironment, multiAPISpliShipmentDoc.getDocument());		

		// Split quantities per source line key, built with the same _S/_P suffix rule, for FI
		// processing.
		HashMap<String, Double> splitShipmentQtyMap=getSplitShipmentQty(aEnvironment, multiAPISpliShipmentDoc.getDocument(), cloneGetSpmtListForOrderDoc);

		debug("multiAPI inDoc : "+multiAPISpliShipmentDoc);
		
		// Runs the splits and the changeOrder in one call; its output supplies the target shipment
		// and line keys needed just below.
		Document outDoc = CommonUtil.invokeAPI(aEnvironment, "multiApi", multiAPISpliShipmentDoc.getDocument());
		
		debug("multiAPI outdoc "+ XMLUtil.getXMLString(outDoc));
		
		// shipment key update of the multiAPI confirmShipment Doc
		updateMultiAPIConfirmShipmentDoc(multiAPIConfirmShipmentDoc, outDoc);
		// drop ship (I/C) goes through line confirm shipment, all other orders through the multiApi confirmShipment
		Document confirmShipOutDoc = null;
		// An empty value means the order is not a drop ship; that value also decides whether the
		// createShipment step runs and which output shape formReliefDoc reads.
		String drpShpLoc = shipmentInputEle.getAttribute("IsDrpShp", "");
		if(drpShpLoc.startsWith("I") || drpShpLoc.startsWith("C")) {
			HDCreateLineConfirmShipment createShipMent = new HDCreateLineConfirmShipment();
			confirmShipOutDoc = createShipMent.inputdrpShip(aEnvironment,YFCDocument.getDocumentFor(shipmentCloneEle.getString()),shipmentInputEle.getAttribute("SellerOrganizationCode"),shipmentInputEle.getAttribute("EnterpriseCode"));

		}else{
			// Reason codes come from the pre-allocation clone, so confirm lines created by exact
			// matching are tagged as well.
			setReleaseReasonCode(multiAPIConfirmShipmentDoc,
					shipmentCloneForResonCodeEle);			
			debug("multiAPI inDoc : "+ multiAPIConfirmShipmentDoc);

			confirmShipOutDoc = CommonUtil.invokeAPI(aEnvironment,
					"multiApi", multiAPIConfirmShipmentDoc.getDocument());
			debug("multiAPI outdoc "+ XMLUtil.getXMLString(confirmShipOutDoc));

		}
		
		// Runs on the unmodified shipment list and input, so the FI messages cover lines consumed
		// by both allocation passes.
		if (null != cloneGetSpmtListForOrderDoc) {
			if (cloneGetSpmtListForOrderDoc.getDocumentElement().hasChildNodes()) {
				doFiProcessingOnRelease(aEnvironment, cloneaInputDoc, cloneGetSpmtListForOrderDoc, splitShipmentQtyMap, OptmlandResidConfirmQtyMap);
			}
		}

		// create and confirm shipments for the quantity still left to confirm
		if (!confirmShipMap.isEmpty() && drpShpLoc.isEmpty()) {
			// Handles confirm-map quantity that no existing shipment line absorbed; entries
			// already at zero or below produce no shipment lines there.
			Document createAndconfirmShipOutDoc = formShipmentAndConfirm(
					aEnvironment, confirmShipMap, shipmentCloneEle);
			// When both outputs exist, the createShipment result is nested as an extra API/Output
			// under the multiApi output. When the multiApi output is null, the created shipment
			// output is used on its own and keeps createShip Y, which selects the single Shipment
			// path in formReliefDoc.
			if (null != confirmShipOutDoc) {
				YFCElement apiEle=YFCDocument.getDocumentFor(confirmShipOutDoc).getDocumentElement().createChild("API");
				YFCElement outEle=apiEle.createChild("Output");
				if(null != createAndconfirmShipOutDoc){
					YFCElement outShipEle = YFCDocument.getDocumentFor(
							createAndconfirmShipOutDoc).getDocumentElement();
					outEle.importNode(outShipEle);
					// formShipmentAndConfirm set createShip to Y; clearing it makes formReliefDoc
					// read the MultiApi path, which now holds both outputs.
					shipmentCloneEle.setAttribute("createShip", "");
				}
			}else
				
				confirmShipOutDoc= createAndconfirmShipOutDoc;
		}

		// Defer Relief
		YFCDocument reliefDoc = YFCDocument.createDocument("DeferRelief");
		// Adds one relief Shipment per confirmed shipment; the queue service is posted only when
		// at least one was added.
		formReliefDoc(aEnvironment, confirmShipOutDoc, shipmentCloneEle,
					reliefDoc.getDocumentElement());
		if (reliefDoc.getDocumentElement().hasChildNodes()) {
			debug("HDPostToHandleDeferReliefQueue indoc "
					+ XMLUtil.getXMLString(reliefDoc.getDocument()));
			CommonUtil.invokeService(aEnvironment, "HDPostToHandleDeferReliefQueue", reliefDoc.getDocument());
		}

		mLogger.endTimer("confirmShipment - End");
		
		return aInputDoc;
	}
	
	/**
	 * Maps ShipmentLineKey plus _S or _P to the Quantity of every ShipmentLine in the given
	 * document. _S is used when the owning shipment's status in the original list is at or below
	 * 1100.70 (released before pick), _P otherwise; for example, a line on a 1100.70.100 shipment
	 * becomes key_P, because 1100.70100 is above 1100.70. Lines with no key or no quantity are
	 * skipped, and a later line with the same suffixed key overwrites the earlier one.
	 */
	private HashMap<String, Double> getSplitShipmentQty(YFSEnvironment aEnvironment, Document multiAPIConfirmShipmentDoc, Document cloneGetSpmtListForOrderDoc) throws Exception{
		HashMap<String, Double> splitQtyMap=new HashMap<String, Double>();
		String shipmentLineKey = null;
		
		Element elemultiAPISpliShipment=multiAPIConfirmShipmentDoc.getDocumentElement();
		
		NodeList nlSplitLine= elemultiAPISpliShipment.getElementsByTagName("ShipmentLine");
		Element shipmentLineInputEle = null;
		int shipLineLen=nlSplitLine.getLength();
		// Declared outside the loop, so a line whose shipment status cannot be found keeps the
		// previous line's result.
		boolean releaseBeforePick = false;
		for(int p=0;p<shipLineLen; p++){
			shipmentLineInputEle = (Element)nlSplitLine.item(p);
			shipmentLineKey = shipmentLineInputEle.getAttribute("ShipmentLineKey");
			if (!YFCCommon.isStringVoid(shipmentLineKey)) {
				// Looks up the status of the shipment that owns this line in the original,
				// pre-allocation list.
				String strStatus = XPathUtil.getString(cloneGetSpmtListForOrderDoc, new StringBuilder()
						.append("//ShipmentList/Shipment[ShipmentLines/ShipmentLine/@ShipmentLineKey='")
						.append(shipmentLineKey)
						.append("']/@Status").toString());

				if (!YFCCommon.isStringVoid(strStatus))
				{
					releaseBeforePick = checkReleaseBeforePick(aEnvironment, strStatus);
				}
				if(releaseBeforePick){
					shipmentLineKey = shipmentLineKey.concat("_").concat("S");
				}
				else{
					shipmentLineKey = shipmentLineKey.concat("_").concat("P");
				}
				String strAvailableQty = shipmentLineInputEle.getAttribute("Quantity");

				if (!YFCCommon.isStringVoid(strAvailableQty)) {
					splitQtyMap.put(shipmentLineKey, Double.parseDouble(strAvailableQty));
				}
			}
		}

		return splitQtyMap;
	}


	/**
	 * Rewrites the confirm batch after the splits have run. Each confirmShipment input whose
	 * ShipmentKey was a split source is pointed at the split target, and its lines take the
	 * target's ShipmentLineKeys, matched by OrderLineKey, so the confirmation acts on the
	 * split-off shipment instead of the source.
	 */
	private void updateMultiAPIConfirmShipmentDoc(
			YFCDocument multiAPIConfirmShipmentDoc, Document outDoc)
	throws Exception {
		mLogger.beginTimer("updateMultiAPIConfirmShipmentDoc - Start");

		// When the output has no splitShipment, the confirm batch is left unchanged.
		NodeList shipmentNodeList = XPathUtil.getXpathNodeList(outDoc, "MultiApi/API[@Name='splitShipment']");
		if (null != shipmentNodeList && shipmentNodeList.getLength() > 0){
			for (int i = 0; i < shipmentNodeList.getLength(); i++) {
				Element apiElement = (Element)shipmentNodeList.item(i);

				Element sourceShipmentElement = (Element) XPathUtil
						.getXpathNode(XMLUtil
								.getDocumentForElement(apiElement),
								"API/Output/SplitShipment/Source/Shipment");
				String sourceShipmentKey = sourceShipmentElement
						.getAttribute("ShipmentKey");

				// Every splitShipment source key was added together with a confirmShipment for the
				// same key, in doResidualShipmentAllocation or splitShipIfPartialConfirm, so this
				// lookup expects to find one.
				Element confirmShipmentElement = (Element) XPathUtil
						.getXpathNode(
								multiAPIConfirmShipmentDoc.getDocument(),
								"MultiApi/API[@Name='confirmShipment']/Input/Shipment[@ShipmentKey='"
								+ sourceShipmentKey + "']");

				Element targetShipmentElement = (Element) XPathUtil
						.getXpathNode(XMLUtil
								.getDocumentForElement(apiElement),
								"API/Output/SplitShipment/Target/Shipment");
				String targetShipmentKey = targetShipmentElement
						.getAttribute("ShipmentKey");

				// Rekeyed before the line lookup below, because that lookup searches by the target
				// key.
				confirmShipmentElement.setAttribute("ShipmentKey",
						targetShipmentKey);

				XMLUtil.getChildElement(
						targetShipmentElement, "ShipmentLines");

				// Only target lines with a positive quantity are remapped.
				NodeList shipmentLinesList = XPathUtil
						.getXpathNodeList(
								outDoc,
								new StringBuilder()
								.append("MultiApi/API[@Name='splitShipment']/Output/SplitShipment/Target/Shipment[@ShipmentKey='")
								.append(targetShipmentKey)
								.append("']/ShipmentLines/ShipmentLine[@Quantity >'")
								.append("0")
								.append("']").toString());
				int noOfShipmentLines = shipmentLinesList.getLength();

				for (int j = 0; j < noOfShipmentLines; j++) {
					Element shipmentLineElement = (Element) shipmentLinesList
							.item(j);
					String shipmentLineKey = shipmentLineElement
							.getAttribute("ShipmentLineKey");
					String orderLineKey = shipmentLineElement
							.getAttribute("OrderLineKey");

					// The leading // searches the whole confirm document, narrowed by the target
					// ShipmentKey just set; a confirm line whose OrderLineKey is not in the target
					// keeps its source key.
					Element confirmShipmentLine = (Element) XPathUtil
							.getNode(
									(Node) confirmShipmentElement,
									"//Shipment[@ShipmentKey='"
									+ targetShipmentKey
									+ "']/ShipmentLines/ShipmentLine[@OrderLineKey='"
									+ orderLineKey + "']");
					if (null != confirmShipmentLine) {
						confirmShipmentLine.setAttribute(
								"ShipmentLineKey",
								shipmentLineKey);
					}
				}
			}
		}
		mLogger.endTimer("updateMultiAPIConfirmShipmentDoc - End");
	}


	/**
	 * Fills reliefEle with one Shipment per shipment in the confirmation output. Each one combines
	 * header data from the input with every confirmed line's ordered quantity, item, pricing,
	 * charges and a cleaned Extn. The output fields it reads (ShipmentNo, ShipNode, and each
	 * line's OrderLineKey and Quantity) are the ones the confirmShipment template in
	 * getConfirmShipmentLinesElement asks for.
	 */
	private void formReliefDoc(YFSEnvironment aEnvironment,
			Document confirmShipOutDoc, YFCElement shipmentInputEle,
			YFCElement reliefEle) throws Exception {

		mLogger.beginTimer("formReliefDoc - Start");

		NodeList shipmentList = null;
		String drpShpLoc=shipmentInputEle.getAttribute("IsDrpShp","");
		String isCreateShip= shipmentInputEle.getAttribute("createShip","");
		
		// When both flags are empty the output is a plain multiApi confirm output; a drop ship or
		// a standalone createShipment output has Shipment as its root.
		if (drpShpLoc.isEmpty() && isCreateShip.isEmpty()) { // multiApi output
			shipmentList = XPathUtil.getNodeListUsingCachedXPath(
					confirmShipOutDoc, "MultiApi/API/Output/Shipment");
		} else { // single shipment output
			shipmentList = XPathUtil.getNodeListUsingCachedXPath(
					confirmShipOutDoc, "Shipment");
		}
		int shipmentsCount = shipmentList.getLength();

		Element shipmentElement = null;
		YFCElement shipmentEle = null;
		YFCElement extnEle = null;
		YFCElement shipmentLinesEle = null;
		YFCElement shipmentLineEle = null;
		YFCElement shipmentLineInputEle = null;
		YFCElement lineChargesEle = null;
		YFCElement shipmentLineExtnEle = null;
		YFCElement shipmentLineAppTrnsEle = null;
		YFCElement inputExtnEle = shipmentInputEle.getChildElement("Extn");
		YFCElement orderLineRelDBEle = shipmentInputEle
				.getChildElement("OrderLineRelationships");

		YFCElement itemEle = null;
		YFCElement linePriceEle = null;
		NodeList shipmentLinesList = null;
		int shipmentLinesCount = 0;

		Element shipmentLineElement = null;
		Element shipmentLineInputElement = null;

		String qtyStr = null;
		String hostOrderLineRefStr = null;
		for (int counter = 0; counter < shipmentsCount; counter++) {
			shipmentElement = (Element) shipmentList.item(counter);
			shipmentEle = reliefEle.createChild("Shipment");
			// Every relief shipment gets the fixed DocumentType 0001, whatever the order.
			shipmentEle.setAttribute("DocumentType", "0001");
			shipmentEle.setAttribute("EnterpriseCode", shipmentInputEle
					.getAttribute("EnterpriseCode"));
			shipmentEle.setAttribute("SellerOrganizationCode", shipmentInputEle
					.getAttribute("SellerOrganizationCode"));
			shipmentEle.setAttribute("OrderNo", shipmentInputEle
					.getAttribute("OrderNo"));
			shipmentEle.setAttribute("OrderDate", shipmentInputEle
					.getAttribute("OrderDate"));
			if (null != orderLineRelDBEle) {
				shipmentEle.importNode(orderLineRelDBEle);
			}
			extnEle = shipmentEle.createChild("Extn");
			// The input shipment must have a header Extn child; its references are copied to every
			// relief shipment.
			extnEle.setAttribute("ExtnHostOrderReference", inputExtnEle
					.getAttribute("ExtnHostOrderReference"));
			extnEle.setAttribute("ExtnDerivedTransactionType", inputExtnEle
					.getAttribute("ExtnDerivedTransactionType"));
			extnEle.setAttribute("ExtnSterlingShipmentNo", shipmentElement
					.getAttribute("ShipmentNo"));
			extnEle.setAttribute("ExtnHostOrderSystemIdentifier",
					inputExtnEle.getAttribute("ExtnHostOrderSystemIdentifier"));

			if (!drpShpLoc.isEmpty()) {
				shipmentEle.setAttribute("IsDropShip", "Y");
				extnEle.setAttribute("ExtnDeliveryLocIndicator", drpShpLoc.substring(0, 1));
			}
			shipmentLinesEle = shipmentEle.createChild("ShipmentLines");

			shipmentLinesList = XPathUtil.getNodeListUsingCachedXPath(
					shipmentElement, "ShipmentLines/ShipmentLine");
			shipmentLinesCount = shipmentLinesList.getLength();

			for (int i = 0; i < shipmentLinesCount; i++) {
				shipmentLineElement = (Element) shipmentLinesList.item(i);
				qtyStr = shipmentLineElement.getAttribute("Quantity");
				// intValue truncates, so a quantity such as 0.5 counts as zero and the line is
				// left out; empty quantities are skipped too.
				if (null != qtyStr && !qtyStr.isEmpty() && (new Double(qtyStr)).intValue() > 0) {
					shipmentLineEle = shipmentLinesEle.createChild("ShipmentLine");

					// The input line is chosen by OrderLineKey; when the input has several lines
					// for one key, the first match wins.
					shipmentLineInputElement = (Element) XPathUtil.getNode(
							(Node) shipmentInputEle.getDOMNode(),
							"//ShipmentLine[@OrderLineKey='"
							+ shipmentLineElement.getAttribute("OrderLineKey")
							+ "']");
					if (!YFCObject.isVoid(shipmentLineInputElement)) {
					shipmentLineInputEle = new YFCElement(YFCDocument
							.getDocumentFor(shipmentLineInputElement
									.getOwnerDocument()),
							shipmentLineInputElement);
					HDHandleMamaOnOrderAPI  handleMamaOnOrderAPI=new HDHandleMamaOnOrderAPI();
		    		double conversionFactor=1;
		    		double qtyStrdb=Double.valueOf(qtyStr);
					// Factors below 1 are raised to 1, so the released quantity is never scaled
					// up: 12 units with factor 6 gives 2, and with factor 0.5 stays 12.
					conversionFactor=handleMamaOnOrderAPI.getMamaConversionFactor(shipmentLineInputEle);

		    		if(conversionFactor<1.0){
						conversionFactor=1.0;
					}

					// released quantity in ordered quantity units
					double qtyStrdbinOrderedQty=qtyStrdb/conversionFactor;

					
					// Quantity takes the input line's ordered transaction quantity, not the
					// confirmed quantity, which appears only as ExtnCurrentReleasedQty.
					shipmentLineEle.setAttribute("Quantity", shipmentLineInputEle.getChildElement("OrderLineTranQuantity").getAttribute("OrderedQty"));
					shipmentLineEle.setAttribute("PrimeLineNo",	shipmentLineInputEle.getAttribute("PrimeLineNo"));
					shipmentLineEle.setAttribute("SubLineNo",shipmentLineInputEle.getAttribute("SubLineNo"));
					shipmentLineEle.setAttribute("LineType",shipmentLineInputEle.getAttribute("LineType"));
					shipmentLineEle.setAttribute("ReqShipDate",shipmentLineInputEle.getAttribute("ReqShipDate"));

					// ShipNode comes from the confirmed shipment, not from the input.
					shipmentLineEle.setAttribute("ShipNode",shipmentElement.getAttribute("ShipNode"));

					itemEle = shipmentLineInputEle.getChildElement("Item");

					if (!YFCElement.isVoid(itemEle)) {
						shipmentLineEle.importNode(itemEle);
						shipmentLineEle.setAttribute("UnitCost",itemEle.getAttribute("UnitCost"));

					}
					linePriceEle = shipmentLineInputEle.getChildElement("LinePriceInfo");
					if (!YFCElement.isVoid(linePriceEle)) {
						shipmentLineEle.importNode(linePriceEle);
					}
					lineChargesEle = shipmentLineInputEle.getChildElement("LineCharges");
					if (!YFCElement.isVoid(lineChargesEle)) {
						shipmentLineEle.importNode(lineChargesEle);
						// Repointed at the copy under the relief line, so the rounding flag set
						// below lands in the relief document.
						lineChargesEle = shipmentLineEle.getChildElement("LineCharges");

					}

					// This Extn belongs to the input line itself, so the edits below also change
					// the input clone. Once the applied-transaction list is removed, a later
					// output line for the same OrderLineKey keeps the ExtnHostOrderLineReference
					// copied the first time.
					shipmentLineExtnEle = shipmentLineInputEle.getChildElement("Extn");
					if (!YFCElement.isVoid(shipmentLineExtnEle)) {
						shipmentLineAppTrnsEle = shipmentLineExtnEle.getChildElement("HDAppliedTransactionList");
						if (!YFCElement.isVoid(shipmentLineAppTrnsEle)) {
							// Only the first HDAppliedTransaction's reference is copied.
							hostOrderLineRefStr = shipmentLineAppTrnsEle
							.getChildElement("HDAppliedTransaction")
							.getAttribute("HostOrderLineReference");
							shipmentLineExtnEle.setAttribute("ExtnHostOrderLineReference",hostOrderLineRefStr);
							shipmentLineExtnEle.removeChild(shipmentLineAppTrnsEle);
						}
						//set ExtnCurrentReleasedQty
						shipmentLineExtnEle.setAttribute("ExtnCurrentReleasedQty",qtyStrdbinOrderedQty);
						
						//clear tender and refund quantities
						if(shipmentLineExtnEle.hasAttribute("ExtnTenderQuantity")){
							// Tender and refund quantities are stripped before the Extn is copied
							// into the relief line.
							shipmentLineExtnEle.removeAttribute("ExtnTenderQuantity");
						}
						if(shipmentLineExtnEle.hasAttribute("ExtnRefundQuantity")){
							shipmentLineExtnEle.removeAttribute("ExtnRefundQuantity");
						}
						
						shipmentLineEle.importNode(shipmentLineExtnEle);

						if (!YFCElement.isVoid(lineChargesEle)) {
							lineChargesEle.setAttribute("ExtnRoundingRelieved",
									shipmentLineExtnEle.getAttribute("ExtnRoundingRelieved"));
						}

					}

				}
				}
			}
		}
		
		mLogger.endTimer("formReliefDoc - End");
	}

	/**
	 * Returns the WillCallType of the HDWillCall entry whose WillCallLineNum matches, searching
	 * from the Shipment root of aInputDoc. An empty line number returns null without any lookup.
	 */
	private String getWillCallType(String willcallLineNum, Document aInputDoc) throws Exception {
		 if(!willcallLineNum.isEmpty()){
			return XPathUtil.getString(aInputDoc,"Shipment/Extn/HDWillCallList/HDWillCall[@WillCallLineNum= '"
					+ willcallLineNum + "']/@WillCallType");
		}
		return null;
	}

	/**
	 * Finds the purchase order (DocumentType 0005) line whose ExtnPOLineReference equals
	 * hostOrderLineRef in the PO_ORDERLIST transaction object, and returns its order's
	 * SplOrdDeliveryLocIndicator, or an empty string when no line matches. PO_ORDERLIST must
	 * already be stored in the environment.
	 */
	private String getDrpShpInd(YFSEnvironment aEnvironment, String hostOrderLineRef)throws Exception {
		mLogger.beginTimer("getDrpShpInd - Start");

		Document getOrderListOutDoc=(Document) aEnvironment.getTxnObject("PO_ORDERLIST");
		String drpInd = "";

		Element eleGetOrderListOrder = (Element) XPathUtil.getNodeUsingCachedXPath(
				getOrderListOutDoc, "OrderList/Order[@DocumentType = '0005']/OrderLines/OrderLine[Extn/@ExtnPOLineReference='"
				+ hostOrderLineRef + "']");
		if (null != eleGetOrderListOrder) {
			// Two parents up from an OrderLine is its Order, by way of OrderLines.
			Element poOrderEle = (Element) eleGetOrderListOrder.getParentNode().getParentNode();
			drpInd = XPathUtil.getString(poOrderEle, "//Order/Extn/HDSplOrdList/HDSplOrd/@SplOrdDeliveryLocIndicator");
		}
		mLogger.endTimer("getDrpShpInd - End");
		return drpInd;
	}

	/**
	 * Builds a changeOrder API entry for the multiApi batch. It holds order Extn data (host
	 * reference, SVS status, a status timestamp, and the will call, payment and POS lists), one
	 * OrderLine per input shipment line carrying that line's Extn, will-call pickup events, and
	 * hold releases when removeHold is true. It also changes inputShipmentEle by forcing
	 * ExtnRoundingRelieved to Y on each line's Extn.
	 */
	private YFCDocument formChangeOrderInputForMultiAPI(YFSEnvironment aEnvironment,
			YFCElement inputShipmentEle, boolean removeHold) throws Exception {
		mLogger.beginTimer("formChangeOrderInputForMultiAPI - Start");

		YFCDocument apiDoc = YFCDocument.createDocument("API");
		YFCElement apiEle = apiDoc.getDocumentElement();
		apiEle.setAttribute("Name", "changeOrder");

		YFCElement inputEle = apiEle.createChild("Input");
		YFCElement orderEle = inputEle.createChild("Order");
		orderEle.setAttribute("Override", "Y");
		orderEle.setAttribute("OrderHeaderKey", inputShipmentEle
				.getAttribute("OrderHeaderKey"));
		orderEle.setAttribute("SelectMethod", "WAIT");

		// order status captured in changeOrder
		YFCElement inputShipmentExtnEle = inputShipmentEle.getChildElement("Extn");
		YFCElement inputShipmentExtnHDWillCallListEle = inputShipmentExtnEle.getChildElement("HDWillCallList");
		YFCElement orderExtnEle = orderEle.createChild("Extn");
		
		String strExtnHostOrderReference = inputShipmentExtnEle.getAttribute("ExtnHostOrderReference");
		orderExtnEle.setAttribute("ExtnHostOrderReference", strExtnHostOrderReference);
		
		String statusinDB = inputShipmentExtnEle.getAttribute("ExtnSVSOrderStatus");
		orderExtnEle.setAttribute("ExtnSVSOrderStatus", statusinDB );

		Date date = new Date();
		// Formatted in the JVM's default time zone, with no zone suffix.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String formattedDate  = sdf.format(date);

		orderExtnEle.setAttribute("ExtnStatusEffectiveTs", formattedDate);
		if(null != inputShipmentExtnHDWillCallListEle){
			orderExtnEle.importNode(inputShipmentExtnHDWillCallListEle);
		}
		orderExtnEle.importNode(inputShipmentExtnEle.getChildElement("HDPaymentStageInfoList"));
		YFCElement hdPosAppliedTransListEle = inputShipmentExtnEle.getChildElement("HDPosAppliedTransList");
		if(null != hdPosAppliedTransListEle){
			orderExtnEle.importNode(inputShipmentExtnEle.getChildElement("HDPosAppliedTransList"));
		}

		YFCElement orderLinesEle = orderEle.createChild("OrderLines");

		// Every child of ShipmentLines is treated as a shipment line and must have an Extn child.
		YFCIterable<YFCElement> shipmentLinesItr = inputShipmentEle.getChildElement(
				"ShipmentLines").getChildren();
		YFCElement shipmentLineEle = null;
		YFCElement orderLineEle = null;
		YFCElement shipmentLineExtnEle = null;
		YFCElement orderLineExtnEle = null;
		String roundingRelieved = null;
		String willCallType = null;
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		String eventCode = null;
		String willCallLineNum = null;
		while (shipmentLinesItr.hasNext()) {
			shipmentLineEle = shipmentLinesItr.next();
			orderLineEle = orderLinesEle.createChild("OrderLine");
			orderLineEle.setAttribute("OrderLineKey", shipmentLineEle
					.getAttribute("OrderLineKey"));
			shipmentLineExtnEle = shipmentLineEle.getChildElement("Extn");
			roundingRelieved = shipmentLineExtnEle.getAttribute("ExtnRoundingRelieved", "");
			// Set on the input Extn before the import, so the OrderLine copy carries Y; any value
			// other than empty or N is left as it is.
			if (roundingRelieved.isEmpty() || "N".equalsIgnoreCase(roundingRelieved)) {
				shipmentLineExtnEle.setAttribute("ExtnRoundingRelieved", "Y");
			}
			orderLineEle.importNode(shipmentLineExtnEle);
			orderLineExtnEle = orderLineEle.getChildElement("Extn");
			
			String strReleaseReasonCode = shipmentLineExtnEle.getAttribute(
					"ExtnReleaseReasonCode", "");
			if (null != strReleaseReasonCode && !strReleaseReasonCode.isEmpty()) {
				orderLineExtnEle.setAttribute("ExtnReleaseReasonCode", strReleaseReasonCode);
			}
			String strModifySrcProcess = shipmentLineExtnEle.getAttribute(
					"ExtnModifySrcProcess", "");
			if (null != strModifySrcProcess && !strModifySrcProcess.isEmpty()) {
				orderLineExtnEle.setAttribute("ExtnModifySrcProcess", strModifySrcProcess);
			}

			// HD WillCall event capturing
			if ("PROD".equalsIgnoreCase(shipmentLineEle.getAttribute("ItemGroupCode"))
					&& "P".equalsIgnoreCase(shipmentLineExtnEle.getAttribute("ExtnReleaseType"))) {

				// Will-call events and hold removal apply only to PROD lines with ExtnReleaseType
				// P; the will call type comes from the header HDWillCallList, looked up by the
				// line's ExtnWillCallLineNum.
				willCallType = getWillCallType(shipmentLineExtnEle.getAttribute("ExtnWillCallLineNum", ""), inputShipmentEle.getOwnerDocument().getDocument());
												
				// event IP when willcall type is I, CP when it is C or R
				if (!YFCCommon.isStringVoid(willCallType)) {
					willCallLineNum = shipmentLineExtnEle.getAttribute("ExtnWillCallLineNum", "");
					if (!YFCCommon.isStringVoid(willCallLineNum)) {

						eventCode = null;
						if ("I".equalsIgnoreCase(willCallType)) {
							eventCode = "IP";
						} else if ("C".equalsIgnoreCase(willCallType) || "R".equalsIgnoreCase(willCallType)) {
							eventCode = "CP";
						}
						// Any other will call type leaves eventCode null, and no event is added.
						if (!YFCCommon.isStringVoid(eventCode)) {
							String releasedQunatity =shipmentLineEle.getAttribute("Quantity");
							
							// convert the released quantity to ordered quantity units (mama conversion)
							String orderedQunatity =shipmentLineEle.getAttribute("OrderedQty");
							YFCElement eleOrderLineTranQuantity=
								shipmentLineEle.getChildElement("OrderLineTranQuantity");
							
							String transOrderedQunatity="";

							if(!YFCCommon.isVoid(eleOrderLineTranQuantity)){
								transOrderedQunatity=eleOrderLineTranQuantity.getAttribute("OrderedQty");
								
							}
							
							if (!YFCCommon.isStringVoid(releasedQunatity) && 
									!YFCCommon.isStringVoid(orderedQunatity) && 
									!YFCCommon.isStringVoid(transOrderedQunatity)) {
								
								double dborderedQunatity=Double.parseDouble(orderedQunatity);
								double dbreleasedQunatity=Double.parseDouble(releasedQunatity);
								double dbtransOrderedQunatity= Double.parseDouble(transOrderedQunatity);
								
								// Scales the released quantity into transaction units: 12 released
								// with OrderedQty 24 and a transaction OrderedQty of 4 gives
								// 12*(4/24) = 2.0. If any of the three values is missing, the raw
								// Quantity string is used.
								dbreleasedQunatity=dbreleasedQunatity*(dbtransOrderedQunatity/dborderedQunatity);
								
								if (!YFCCommon.isVoid(releasedQunatity)) {
									releasedQunatity=String.valueOf(dbreleasedQunatity);
									
								}
								
							}
							
							// Logged with a leading minus, for example -2.0, together with the
							// shipment line's ship node.
							transactionUtil.addHDEvent(aEnvironment, orderLineEle, eventCode,
									new YFCDate().getYTimestamp().getString(), shipmentLineEle.getAttribute("ShipNode"), "-"
									+releasedQunatity, shipmentLineExtnEle.getAttribute("ExtnHostUserID"),
									"", "", "", "", "");
						}
					}

				}
				if (removeHold) {
					// This call sits inside the PROD/P branch, so other lines never get hold
					// changes even when removeHold is true.
					removeHold(orderLineEle, shipmentLineEle);
				}
			}
		}
		mLogger.endTimer("formChangeOrderInputForMultiAPI - End");
		return apiDoc;
	}

	/**
	 * For each hold on the shipment line with Status 1100 that is either an ORDER_LINE_HOLDS hold
	 * or any hold on an NM or FR line, adds an OrderHoldType with Status 1300 under the OrderLine.
	 * Holds on NM or FR lines are sent as NON_MER_LINE_HOLD. Each qualifying hold adds its own
	 * OrderHoldTypes element.
	 */
	private void removeHold(YFCElement orderLineEle,
			YFCElement shipmentLineEle) {
		mLogger.beginTimer("removeHold - Start");
		YFCElement orderHoldTypesEle = shipmentLineEle.getChildElement("OrderHoldTypes");
		YFCElement orderHoldTypeEle = null;
		YFCIterable<YFCElement> orderHoldTypesItr = null;
		String lineType = shipmentLineEle.getAttribute("LineType");
		boolean removeNMOrderLineHold = false;
		if (null != lineType
				&& (lineType.equals("NM") || lineType
						.equals("FR"))) {
			removeNMOrderLineHold = true;
		}
		if (!YFCElement.isVoid(orderHoldTypesEle)) {
			orderHoldTypesItr = orderHoldTypesEle.getChildren();
			if (!YFCObject.isVoid(orderHoldTypesItr)) {
				while (orderHoldTypesItr.hasNext()) {
					orderHoldTypeEle = orderHoldTypesItr.next();
					if ("1100"
							.equalsIgnoreCase(orderHoldTypeEle.getAttribute("Status"))
							&& ("ORDER_LINE_HOLDS"
									.equalsIgnoreCase(orderHoldTypeEle.getAttribute("HoldType")) || removeNMOrderLineHold)) {
						YFCElement inputHoldTypesEle = orderLineEle.createChild("OrderHoldTypes");
						YFCElement inputHoldTypeEle = inputHoldTypesEle.createChild("OrderHoldType");
						if(removeNMOrderLineHold) {
							inputHoldTypeEle.setAttribute("HoldType", "NON_MER_LINE_HOLD");
						} else {
							inputHoldTypeEle.setAttribute("HoldType", "ORDER_LINE_HOLDS");
						}
						inputHoldTypeEle.setAttribute("Status", "1300");
					}
				}
			}
		}
		mLogger.endTimer("removeHold - End");
	}


	/**
	 * For each confirmShipment in the batch, adds whole confirm lines to that shipment's
	 * splitShipment when the shipment is being split. Example: a shipment holds A (2) and B (5),
	 * and the request confirms A 2 and B 3. Exact matching confirms A and removes it from the
	 * working list, and the residual pass splits B by 3, setting the flag. Here A is not found
	 * among the remaining lines, and its original quantity 2 equals its confirm quantity, so A 2
	 * joins B 3 in the split.
	 */
	private void splitShipIfPartialConfirm(YFSEnvironment aEnvironment, YFCDocument multiAPIConfirmShipmentDoc,
			YFCDocument multiAPISpliShipmentDoc, Document getShipmentListForOrderOutDoc, boolean isShipmentSplit, Document cloneGetSpmtListForOrderDoc) throws Exception {
		mLogger.beginTimer("splitShipIfPartialConfirm - Start");
		NodeList confirmShipmentList = XPathUtil
				.getXpathNodeList(multiAPIConfirmShipmentDoc.getDocument(),
						"MultiApi/API[@Name='confirmShipment']/Input/Shipment");
		Node unAllocShipmentNode = null;
		Element confirmShipmentElement = null;
		YFCElement confirmShipmentLinesEle = null;
		YFCIterable<YFCElement> confirmShipmentLinesItr = null;
		YFCElement confirmShipmentLineEle = null;
		YFCElement unAllocShipmentLinesEle = null;
		YFCIterable<YFCElement> unAllocShipmentLinesItr = null;
		YFCElement unAllocShipmentLineEle = null;
		String shipmentKeyString = null;
		int noofConfirmShipments = confirmShipmentList.getLength();
		boolean isFound = false;
		YFCElement splitShipmentLinesEle = null;
		YFCElement splitShipmentLineEle = null;
		YFCElement unAllocShipmentEle = null;
		YFCElement confirmShipmentEle = null;
		Element unAllocShipmentElement = null;
		String shipmentLineKeyString = null;
		String confirmShipmentLineKeyString = null;
		double unallocQty = 0;

		int countConfirmShipLines = 0;
		// Caller's value, restored for each shipment so a partial confirm affects only its own shipment.
		boolean isShipmentSplitOnEntry = isShipmentSplit;

		for (int counter = 0; counter < noofConfirmShipments; counter++) {
			confirmShipmentElement = (Element) confirmShipmentList.item(counter);
			shipmentKeyString = confirmShipmentElement.getAttribute("ShipmentKey");
			isShipmentSplit = isShipmentSplitOnEntry;
			// Read from the working list after exact matching, so lines confirmed by exact match
			// are no longer under it.
			unAllocShipmentNode = XPathUtil.getXpathNode(getShipmentListForOrderOutDoc,
					"ShipmentList/Shipment[@ShipmentKey = '"
							+ shipmentKeyString + "']");

			// Counted in the original list: the positive-quantity lines the shipment had before
			// allocation.
			NodeList shipmentLineNode = XPathUtil.getXpathNodeList(cloneGetSpmtListForOrderDoc,
					new StringBuilder()
					.append("ShipmentList/Shipment[@ShipmentKey= '")
					.append(shipmentKeyString)
					.append("']/ShipmentLines/ShipmentLine[@Quantity >'")
					.append("0")
					.append("']").toString());
			int shipmentLineCount = shipmentLineNode.getLength();

			if (!YFCObject.isVoid(unAllocShipmentNode)) {
				confirmShipmentEle = new YFCElement(YFCDocument
						.getDocumentFor(confirmShipmentElement
								.getOwnerDocument()), confirmShipmentElement);
				confirmShipmentLinesEle = confirmShipmentEle
				.getChildElement("ShipmentLines");
				confirmShipmentLinesItr = confirmShipmentLinesEle.getChildren();
				YFCNodeList<YFCElement> confirmShipmentNodeList = confirmShipmentLinesEle
				.getElementsByTagName("ShipmentLine");
				countConfirmShipLines = confirmShipmentNodeList.getLength();

				unAllocShipmentElement = (Element) unAllocShipmentNode;
				unAllocShipmentEle = new YFCElement(YFCDocument
						.getDocumentFor(unAllocShipmentElement
								.getOwnerDocument()),
								unAllocShipmentElement);

				confirmShipmentLinesItr = confirmShipmentLinesEle
				.getChildren();
				unAllocShipmentLinesEle = unAllocShipmentEle
				.getChildElement("ShipmentLines");

				while (confirmShipmentLinesItr.hasNext()) {

					confirmShipmentLineEle = confirmShipmentLinesItr
					.next();
					// Count of the source shipment lines can be more than the confirmShipment shipmentLines
					if( shipmentLineCount !=  countConfirmShipLines  ) {
						// A mismatch between the shipment's original positive lines and its
						// confirm lines means only part of the shipment is confirmed, so it is
						// treated as split.
						isShipmentSplit = true;
					}
					unAllocShipmentLinesItr = unAllocShipmentLinesEle
					.getChildren();

					if (!YFCObject.isVoid(unAllocShipmentLinesItr)) {
						while (unAllocShipmentLinesItr.hasNext()) {
							// isFound ends false in two cases: the line with the same key has the
							// same quantity and a split already exists for this shipment, or no
							// remaining line has this key and the last line scanned had a nonzero
							// quantity. A different quantity means the line was already split by
							// its own amount, so it is not added again.
							isFound = false;
							unAllocShipmentLineEle = unAllocShipmentLinesItr
							.next();
							
							// Zero-quantity lines set isFound true, which only decides the result
							// when no later line matches the key.
							if(0.0 == unAllocShipmentLineEle.getDoubleAttribute("Quantity")){
								isFound = true;
							}
							shipmentLineKeyString = unAllocShipmentLineEle.getAttribute("ShipmentLineKey");
							confirmShipmentLineKeyString = confirmShipmentLineEle.getAttribute("ShipmentLineKey");
							
							if (!confirmShipmentLineEle.getAttribute("ShipmentLineKey").equals(
									shipmentLineKeyString)) {
								continue;
							}
							if (confirmShipmentLineEle.getDoubleAttribute("Quantity") == unAllocShipmentLineEle.getDoubleAttribute("Quantity")) {
								Node splitShipmentNode = XPathUtil.getXpathNode(multiAPISpliShipmentDoc.getDocument(),
										"MultiApi/API[@Name='splitShipment']/Input/SplitShipment/Source/Shipment[@ShipmentKey = '"
												+ confirmShipmentEle
												.getAttribute("ShipmentKey") + "']");
								if(null != splitShipmentNode){
									isFound = false;
								} else {
									isFound = true;
								}
							} else {								
								isFound = true;
							}
							break;
						}
						if (!isFound && isShipmentSplit) {
							// create or reuse the split shipment shipmentline
							unallocQty = confirmShipmentLineEle.getDoubleAttribute("Quantity");
							Node shipmentLineQtyNode = XPathUtil.getNode(cloneGetSpmtListForOrderDoc,
									new StringBuilder()
									.append("ShipmentList/Shipment[@ShipmentKey= '")
									.append(shipmentKeyString)
									.append("']/ShipmentLines/ShipmentLine[@ShipmentLineKey ='")
									.append(confirmShipmentLineKeyString)
									.append("' and @Quantity >'")
									.append("0")
									.append("']").toString());
							String strQty = null;
							double dbQty=0.0;
							if(!YFCObject.isVoid(shipmentLineQtyNode)){
								Element shipmentLineQtyEle = (Element) shipmentLineQtyNode;
								strQty = shipmentLineQtyEle.getAttribute("Quantity");
								dbQty=Double.parseDouble(strQty);
								
								// Only a line confirmed for its whole original quantity is added,
								// with that quantity: original 2 with confirm 2 adds 2, while
								// original 5 with confirm 3 adds nothing here.
								if(unallocQty >0 && dbQty > 0 && dbQty == unallocQty){
									splitShipmentLinesEle = getSplitShipmentLinesElement(
											multiAPISpliShipmentDoc, shipmentKeyString);
									splitShipmentLineEle = splitShipmentLinesEle
									.createChild("ShipmentLine");
									splitShipmentLineEle.setAttribute("ShipmentLineKey",
											confirmShipmentLineKeyString);
									splitShipmentLineEle.setAttribute("Quantity",
											unallocQty);
								}
									
							}
						}
					}
				}
			}
		}
		mLogger.endTimer("splitShipIfPartialConfirm - End");
	}

	/**
	 * Returns the ShipmentLines of the splitShipment API for shipmentKeyString, creating the API
	 * entry the first time a key is seen. The batch therefore holds at most one splitShipment per
	 * source shipment, and repeated calls append to the same line list.
	 */
	private YFCElement getSplitShipmentLinesElement(
			YFCDocument multiAPIInputDoc, String shipmentKeyString) throws Exception {
		mLogger.beginTimer("getSplitShipmentLinesElement - Start");
		Node splitShipmentNode = XPathUtil.getXpathNode(
				multiAPIInputDoc.getDocument(),
				"MultiApi/API[@Name='splitShipment']/Input/SplitShipment/Source/Shipment[@ShipmentKey = '"
				+ shipmentKeyString + "']");
		YFCElement splitShipmentLinesEle = null;
		if (YFCObject.isVoid(splitShipmentNode)) {
			YFCElement multiAPIInputEle = multiAPIInputDoc.getDocumentElement();
			YFCElement splitShipApiEle = multiAPIInputEle.createChild("API");
			splitShipApiEle.setAttribute("Name", "splitShipment");
			YFCElement splitShipInputEle = splitShipApiEle.createChild("Input");
			YFCElement splitShipEle = splitShipInputEle
			.createChild("SplitShipment");
			YFCElement sourceEle = splitShipEle.createChild("Source");
			YFCElement splitShipmentEle = sourceEle.createChild("Shipment");
			splitShipmentEle.setAttribute("ShipmentKey", shipmentKeyString);
			splitShipmentLinesEle = splitShipmentEle
			.createChild("ShipmentLines");
		} else {
			Element splitShipmentElement = (Element) splitShipmentNode;
			YFCElement splitShipmentEle = new YFCElement(YFCDocument
					.getDocumentFor(splitShipmentElement.getOwnerDocument()),
					splitShipmentElement);
			splitShipmentLinesEle = splitShipmentEle
			.getChildElement("ShipmentLines");

		}
		mLogger.endTimer("getSplitShipmentLinesElement - End");
		return splitShipmentLinesEle;
	}

	/**
	 * Applies the same find-or-create rule to confirmShipment APIs: one entry per ShipmentKey. A
	 * new entry gets the input header Extn, OverrideModificationRules Y and an output Template of
	 * ShipmentNo, ShipNode and each line's OrderLineKey and Quantity, the fields formReliefDoc
	 * reads. extnEle is used only when the entry is created.
	 */
	private YFCElement getConfirmShipmentLinesElement(
			YFCDocument multiAPIInputDoc, String shipmentKeyString, YFCElement extnEle)
			throws Exception {
		mLogger.beginTimer("getConfirmShipmentLinesElement - Start");
		Node confirmShipmentNode = XPathUtil.getXpathNode(
				multiAPIInputDoc.getDocument(),
				"MultiApi/API[@Name='confirmShipment']/Input/Shipment[@ShipmentKey = '"
				+ shipmentKeyString + "']");
		YFCElement confirmShipmentLinesEle = null;
		if (YFCObject.isVoid(confirmShipmentNode)) {
			YFCElement multiAPIInputEle = multiAPIInputDoc.getDocumentElement();
			YFCElement apiEle = multiAPIInputEle.createChild("API");
			apiEle.setAttribute("Name", "confirmShipment");
			YFCElement inputEle = apiEle.createChild("Input");
			YFCElement confirmShipmentEle = inputEle.createChild("Shipment");
			confirmShipmentEle.importNode(extnEle);
			confirmShipmentEle.setAttribute("ShipmentKey", shipmentKeyString);
			confirmShipmentEle.setAttribute("OverrideModificationRules", "Y");
			confirmShipmentLinesEle = confirmShipmentEle
			.createChild("ShipmentLines");
			YFCElement templateEle = apiEle.createChild("Template");
			YFCElement shipmentEle = templateEle.createChild("Shipment");
			shipmentEle.setAttribute("ShipmentNo", "");
			shipmentEle.setAttribute("ShipNode", "");
			YFCElement shipmentLinesEle = shipmentEle
			.createChild("ShipmentLines");
			YFCElement shipmentLineEle = shipmentLinesEle
			.createChild("ShipmentLine");
			shipmentLineEle.setAttribute("OrderLineKey", "");
			shipmentLineEle.setAttribute("Quantity", "");

		} else {
			Element confirmShipmentElement = (Element) confirmShipmentNode;
			YFCElement confirmShipmentEle = new YFCElement(YFCDocument
					.getDocumentFor(confirmShipmentElement.getOwnerDocument()),
					confirmShipmentElement);
			confirmShipmentLinesEle = confirmShipmentEle
			.getChildElement("ShipmentLines");

		}
		mLogger.endTimer("getConfirmShipmentLinesElement - End");
		return confirmShipmentLinesEle;
	}

	/**
	 * Spreads each remaining confirm quantity over the candidate shipment lines for its
	 * OrderLineKey. It adds a confirm line for each line used, and a splitShipment line when a
	 * line holds more than what is left, then stores the leftover back in confirmShipMap. Example:
	 * 5 to confirm over lines of 3 and 4 confirms 3, then splits the 4 by 2 and confirms 2; the
	 * stored leftover is 5-3-4 = -2. Returns true if the flag came in true or any line was split.
	 */
	private boolean doResidualShipmentAllocation(
			HashMap<String, YFCElement> matchingLinesMap,
			HashMap<String, Double> confirmShipMap,
			YFCDocument multiAPIConfirmShipmentDoc, YFCDocument multiAPISpliShipmentDoc, YFCElement extnEle, boolean isShipmentSplit) throws Exception {
		mLogger.beginTimer("doResidualShipmentAllocation - Start");
		YFCElement splitShipmentLinesEle = null;
		YFCElement confirmShipmentLinesEle = null;
		YFCElement splitShipmentLineEle = null;
		YFCElement confirmShipmentLineEle = null;
		YFCElement matchingLinesEle = null;
		YFCElement matchingShipLineEle = null;
		YFCIterable<YFCElement> matchingLinesItr = null;
		Set<String> matchingLinesKeySet = null;
		Iterator<String> matchingLinesKeyIter = null;
		String orderLineKeyString = null;
		String matchingOrderLineKeyString = null;
		String shipmentKeyString = null;
		String shipmentLineKeyString = null;
		double qtyToConfirm = 0.0;
		double shipmentLineQty = 0.0;
		int confirmShipMapSize = 0;

		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		// The candidate map is passed to HDTransactionUtil.sortXMLinMapForDescQty before it is
		// walked; the order of each entry's children decides which lines are consumed first.
		transactionUtil.sortXMLinMapForDescQty(matchingLinesMap);
		Set<String> orderLineKeySet = confirmShipMap.keySet();
		confirmShipMapSize = confirmShipMap.size();
		Iterator<String> orderLineKeyIter = orderLineKeySet.iterator();
		while (orderLineKeyIter.hasNext()) {
			orderLineKeyString = orderLineKeyIter.next();
			qtyToConfirm = confirmShipMap.get(orderLineKeyString);
			matchingLinesKeySet = matchingLinesMap.keySet();
			matchingLinesKeyIter = matchingLinesKeySet.iterator();

			// Scans the key set for an equal key, which finds the same entry a direct get would; a
			// key with no candidates is left untouched in confirmShipMap.
			while(matchingLinesKeyIter.hasNext()) {
				matchingOrderLineKeyString = matchingLinesKeyIter.next();
				if(orderLineKeyString.equals(matchingOrderLineKeyString)){
					matchingLinesEle = matchingLinesMap.get(orderLineKeyString);
					matchingLinesItr = matchingLinesEle.getChildren();

					// allocate the quantity to confirm over the matching shipment lines
					while (matchingLinesItr.hasNext()
							&& qtyToConfirm > 0) {
						matchingShipLineEle = matchingLinesItr.next();
						shipmentLineQty = matchingShipLineEle
						.getDoubleAttribute("Quantity");
						shipmentKeyString = matchingShipLineEle.getAttribute("ShipmentKey");
						shipmentLineKeyString = matchingShipLineEle.getAttribute("ShipmentLineKey");
						confirmShipmentLinesEle = getConfirmShipmentLinesElement(multiAPIConfirmShipmentDoc, shipmentKeyString,extnEle);
						confirmShipmentLineEle = confirmShipmentLinesEle.createChild("ShipmentLine");
						confirmShipmentLineEle.setAttribute("ShipmentLineKey", shipmentLineKeyString);
						confirmShipmentLineEle.setAttribute("OrderLineKey", orderLineKeyString);
						// split the shipment line when it holds more than the quantity to confirm
						if (shipmentLineQty > qtyToConfirm) {
							isShipmentSplit = true;
							splitShipmentLinesEle = getSplitShipmentLinesElement(multiAPISpliShipmentDoc, shipmentKeyString);
							splitShipmentLineEle = splitShipmentLinesEle.createChild("ShipmentLine");
							splitShipmentLineEle.setAttribute("ShipmentLineKey", shipmentLineKeyString);
							splitShipmentLineEle.setAttribute("Quantity", qtyToConfirm);
							confirmShipmentLineEle.setAttribute("Quantity", qtyToConfirm);						
						} else {
							confirmShipmentLineEle.setAttribute("Quantity", shipmentLineQty);
						}
						// The full line quantity is subtracted even when only part was confirmed,
						// so after a split the remainder goes negative and the loop stops.
						qtyToConfirm = qtyToConfirm - shipmentLineQty;
					}
					// Written back so the next status pass and the createShipment step start from
					// what is still unconfirmed; the key stays in the map even at zero or below,
					// and no later step adds shipment lines for it.
					confirmShipMap.put(orderLineKeyString, qtyToConfirm);
					break;
				}
			}		
		}

		mLogger.endTimer("doResidualShipmentAllocation - End");
		return isShipmentSplit;
	}

	/**
	 * Sorts the order's shipments into three candidate maps by exact Status: 1100 into created,
	 * 1100.70.100 into picked and 1100.70 into sent-node. Shipments in any other status contribute
	 * no candidates. Each shipment's entries are built by
	 * HDTransactionUtil.formMapwithMatchingShipmentLines against confirmShipMap.
	 */
	private void formMapswithDescQty( HashMap<String, YFCElement> createdMatchingLinesMap,
			HashMap<String, YFCElement> sentNodeMatchingLinesMap,
			HashMap<String, YFCElement> pickedMatchingLinesMap,
			HashMap<String, Double> confirmShipMap,
			YFCIterable<YFCElement> shipmentsItr) {
		mLogger.beginTimer("formMapswithDescQty - Start");

		YFCElement shipmentEle = null;
		String statusString = null;
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		while (shipmentsItr.hasNext()) {
			shipmentEle = shipmentsItr.next();
			statusString = shipmentEle.getAttribute("Status");
			if ("1100".equals(statusString)) {

				transactionUtil.formMapwithMatchingShipmentLines(shipmentEle, confirmShipMap,
						createdMatchingLinesMap);

			} else if ("1100.70.100"
					.equals(statusString)) {

				transactionUtil.formMapwithMatchingShipmentLines(shipmentEle, confirmShipMap,
						pickedMatchingLinesMap);

			} else if ("1100.70"
					.equals(statusString)) {

				transactionUtil.formMapwithMatchingShipmentLines(shipmentEle, confirmShipMap,
						sentNodeMatchingLinesMap);

			}
		}

		mLogger.endTimer("formMapswithDescQty - End");
	}

	/**
	 * For each input shipment line, finds the first shipment line, in a shipment not at status
	 * 1400, with the same OrderLineKey and exactly the requested quantity, and confirms it in
	 * full. It then removes that line from both the shipment list and the input, so a later input
	 * line cannot match it again and neither one reaches residual allocation or the confirm map.
	 */
	private void doOptimalShipmentAllocation(
			Document getShipmentListForOrderOutDoc,
			YFCElement shipmentInputEle, YFCDocument multiAPIInputDoc) throws Exception {
		mLogger.beginTimer("doOptimalShipmentAllocation - Start");
		YFCElement shipmentLinesInputEle = shipmentInputEle
		.getChildElement("ShipmentLines");
		YFCIterable<YFCElement> shipmentLinesInputIter = shipmentLinesInputEle
		.getChildren();
		YFCElement shipmentLineInputEle = null;
		YFCElement confirmShipmentLinesEle = null;
		YFCElement confirmShipmentLineEle = null;
		String orderLineKeyStr = null;
		double releaseQtyDbl = 0;
		Node shipmentLineNode = null;
		Element shipmentLinesEle = null;
		Element shipmentLineEle = null;
		Element shipmentEle = null;
		if (!YFCObject.isVoid(shipmentLinesInputIter)) {
			while (shipmentLinesInputIter.hasNext()) {
				shipmentLineInputEle = shipmentLinesInputIter
				.next();
				orderLineKeyStr = shipmentLineInputEle
				.getAttribute("OrderLineKey");
				releaseQtyDbl = shipmentLineInputEle
				.getDoubleAttribute("Quantity");
				// The quantity test is numeric: number(@Quantity) is compared with the string form
				// of a double such as 3.0, which XPath turns back into a number, so a stored 3
				// matches.
				shipmentLineNode = XPathUtil
				.getNode(
						getShipmentListForOrderOutDoc,
						"ShipmentList/Shipment[@Status !='1400']/ShipmentLines/ShipmentLine[@OrderLineKey = '"
						+ orderLineKeyStr
						+ "' and number(@Quantity) = '"
						+ releaseQtyDbl + "']");
				if (!YFCObject.isVoid(shipmentLineNode)) {
					shipmentLineEle = (Element) shipmentLineNode;
					shipmentLinesEle = (Element) shipmentLineNode
					.getParentNode();
					shipmentEle = (Element) shipmentLinesEle.getParentNode();
					confirmShipmentLinesEle = getConfirmShipmentLinesElement(
							multiAPIInputDoc,shipmentEle.getAttribute("ShipmentKey"),shipmentInputEle.getChildElement("Extn"));
					confirmShipmentLineEle = confirmShipmentLinesEle
					.createChild("ShipmentLine");
					confirmShipmentLineEle.setAttribute("ShipmentLineKey",
							shipmentLineEle.getAttribute("ShipmentLineKey"));
					confirmShipmentLineEle.setAttribute("Quantity",
							shipmentLineEle.getAttribute("Quantity"));
					confirmShipmentLineEle.setAttribute("OrderLineKey",
							orderLineKeyStr);
					shipmentLinesEle.removeChild(shipmentLineNode);
					shipmentLinesInputEle.removeChild(shipmentLineInputEle);
				}
			}
		}
		mLogger.endTimer("doOptimalShipmentAllocation - End");
	}

	/**
	 * Copies each input line's non-empty ExtnReleaseReasonCode onto every confirm line in the
	 * batch with the same OrderLineKey, as a new Extn child; lines without a key or a code are
	 * skipped. It runs after the splits were applied, and rekeyed lines still match because they
	 * keep their OrderLineKey.
	 */
	private void setReleaseReasonCode(YFCDocument multiAPIInputDoc,
			YFCElement inputShipmentEle) throws Exception {
		mLogger.beginTimer("setReleaseReasonCode - Start");
		YFCElement shipmentLinesEle = inputShipmentEle.getChildElement("ShipmentLines");
		if (null != shipmentLinesEle) {
			YFCIterable<YFCElement> shipmentLinesItr = shipmentLinesEle.getChildren();
			YFCElement shipmentLineEle = null;
			YFCElement lineEle = null;
			YFCElement extnEle = null;
			YFCElement shipmentLineExtnEle = null;
			String orderLineKey = null;
			NodeList lineNodeList = null;
			Element lineElement = null;
			String extnReasonCode = null;
			int length = 0;
			if (null != shipmentLinesItr) {
				while (shipmentLinesItr.hasNext()) {
					shipmentLineEle = shipmentLinesItr.next();
					extnEle = shipmentLineEle.getChildElement("Extn");
					if (null != extnEle) {
						extnReasonCode = extnEle.getAttribute("ExtnReleaseReasonCode", "");
						if (!extnReasonCode.isEmpty()) {
							orderLineKey = shipmentLineEle.getAttribute("OrderLineKey", "");
							if (!orderLineKey.isEmpty()) {
								lineNodeList = XPathUtil.getNodeList(
										multiAPIInputDoc.getDocument(),
										"MultiApi/API/Input/Shipment/ShipmentLines/ShipmentLine[@OrderLineKey = '"
												+ orderLineKey + "']");
								if (null != lineNodeList) {
									length = lineNodeList.getLength();
									for (int i = 0; i < length; i++) {
										lineElement = (Element) lineNodeList.item(i);
										lineEle = new YFCElement(YFCDocument.getDocumentFor(lineElement.getOwnerDocument()),lineElement);
										shipmentLineExtnEle = lineEle.createChild("Extn");
										shipmentLineExtnEle.setAttribute("ExtnReleaseReasonCode",
												extnReasonCode);

									}
								}
							}
						}
					}
				}
			}
		}
		mLogger.endTimer("setReleaseReasonCode - End");
	}

	/**
	 * Ships confirm-map quantity that no existing shipment absorbed by building one createShipment
	 * input from the input lines' OrderStatuses. Each status quantity is capped at what is left.
	 * Statuses 9000 and 1400, statuses above 3200 in string order, and statuses capped to zero or
	 * less are skipped. A status below 1500 needs scheduling, and 1500 needs a release. Returns
	 * the confirmShipment output, or null when no line qualified.
	 */
	private Document formShipmentAndConfirm(YFSEnvironment aEnvironment,
			HashMap<String, Double> confirmShipMap,	YFCElement shipmentInputEle) throws Exception {
		mLogger.beginTimer("formShipmentAndConfirm - Start");
		YFCElement inputLinesEle = shipmentInputEle.getChildElement("ShipmentLines");
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		// HDTransactionUtil.sortOrderStatuses is applied first, and the status order decides which
		// statuses absorb the quantity.
		transactionUtil.sortOrderStatuses(inputLinesEle, false);
		YFCIterable<YFCElement> inputLinesIter = inputLinesEle.getChildren();
		String orderLineKeyString = null;
		String inputOrderLineKeyString = null;
		String statusStr = null;

		YFCElement inputLineEle = null;
		YFCElement orderStatusesEle = null;
		YFCIterable<YFCElement> orderStatusesIter = null;
		YFCElement orderStatusEle = null;
		double qtyToConfirm = 0;
		double statusQty = 0;
		ArrayList<String> lineList = new ArrayList<String>();
		String strShipNode = shipmentInputEle.getAttribute("ShipNode");
		String strOrderHeaderKey = shipmentInputEle.getAttribute("OrderHeaderKey");
		// Starts with an empty PromiseLines list, which the status loop fills.
		YFCDocument scheduleOrderLinesInDoc = formScheduleOrderLinesInput(
				shipmentInputEle.getAttribute("EnterpriseCode"),
				strOrderHeaderKey);

		YFCElement scheduleOrderLinesInEle = scheduleOrderLinesInDoc
		.getDocumentElement();
		YFCElement promiseLinesEle = scheduleOrderLinesInEle
		.getChildElement("PromiseLines");
		YFCElement promiseLineEle = null;
		boolean scheduleOrderLinesBool = false;
		boolean releaseOrderLinesBool = false;
		boolean createShipmentBool = false;
		YFCDocument createShipmentInDoc = YFCDocument.createDocument("Shipment");
		YFCElement createShipmentInEle = createShipmentInDoc.getDocumentElement();
		createShipmentInEle.setAttribute("SellerOrganizationCode", shipmentInputEle.getAttribute("SellerOrganizationCode"));
		createShipmentInEle.setAttribute("ShipNode", strShipNode);
		createShipmentInEle.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		
		YFCElement shipmentExtnElement = shipmentInputEle.getChildElement("Extn");
		String extnSignatureBlob = shipmentExtnElement.getAttribute("ExtnSignatureBlob");
		String extnBarCodeData = shipmentExtnElement.getAttribute("ExtnBarCodeData");

		YFCElement createShipmentLinesEle = createShipmentInEle
		.createChild("ShipmentLines");
		YFCElement createShipmentLineEle = null;
		Set<String> orderLineKeySet = confirmShipMap.keySet();
		Iterator<String> orderLineKeyIter = orderLineKeySet.iterator();
		while (orderLineKeyIter.hasNext()) {
			orderLineKeyString = orderLineKeyIter.next();
			qtyToConfirm = confirmShipMap.get(orderLineKeyString);

			inputLinesIter = inputLinesEle.getChildren();
			if (!YFCObject.isVoid(inputLinesIter)) {
				while (inputLinesIter.hasNext()) {
					inputLineEle = inputLinesIter.next();
					inputOrderLineKeyString = inputLineEle
					.getAttribute("OrderLineKey");
					if (inputOrderLineKeyString
							.equalsIgnoreCase(orderLineKeyString)) {
						// lineList keeps each matched OrderLineKey once, for the release lookup
						// later.
						if (!lineList.contains(inputOrderLineKeyString)) {
							lineList.add(inputOrderLineKeyString);
						}

						orderStatusesEle = inputLineEle
						.getChildElement("OrderStatuses");
						// Each matching input line must have an OrderStatuses child.
						orderStatusesIter = orderStatusesEle.getChildren("OrderStatus");
						while (orderStatusesIter.hasNext()) {
							orderStatusEle = orderStatusesIter
							.next();

							statusQty = orderStatusEle.getDoubleAttribute("StatusQty");
							statusStr = orderStatusEle.getAttribute("Status");
							// Example: with 5 left and statuses of 3 and 4, the lines get 3 and
							// then 2; the second leaves 0 and the key is removed.
							if (statusQty > qtyToConfirm) {
								statusQty = qtyToConfirm;
							}
							// Status strings are compared as text, so 1100.70 sorts below 1500 and
							// 3350 above 3200.
							if (0 != statusQty && statusQty > 0
									&& !"9000".equalsIgnoreCase(statusStr)
									&& !"1400".equalsIgnoreCase(statusStr)
									&& statusStr.compareToIgnoreCase("3200") <= 0) {
								if (statusStr
										.compareToIgnoreCase("1500") == 0) {

									releaseOrderLinesBool = true;

								}

								if (statusStr
										.compareToIgnoreCase("1500") < 0) {
									scheduleOrderLinesBool = true;
									releaseOrderLinesBool = true;
									// schedule order lines to create shipment
									
									promiseLineEle = promiseLinesEle.createChild("PromiseLine");
									promiseLineEle.setAttribute("ShipNode", strShipNode);
									promiseLineEle.setAttribute("Quantity", statusQty);
									promiseLineEle.setAttribute("ShipDate",
											new YFCDate().getYTimestamp());
									promiseLineEle.setAttribute("OrderLineKey",	inputOrderLineKeyString);
									
								}

								createShipmentBool = true;

								createShipmentLineEle = createShipmentLinesEle
								.createChild("ShipmentLine");
								createShipmentLineEle.setAttribute("Quantity",
										statusQty);
								createShipmentLineEle.setAttribute("OrderHeaderKey",
										strOrderHeaderKey);
								createShipmentLineEle.setAttribute("OrderLineKey",
										inputOrderLineKeyString);
								//for SigBlob and Barcode
								YFCElement shipmentExtnEle = createShipmentInEle.createChild("Extn");
								if(null != extnSignatureBlob){
									shipmentExtnEle.setAttribute("ExtnSignatureBlob", extnSignatureBlob);
								}
								if(null != extnBarCodeData){
									shipmentExtnEle.setAttribute("ExtnBarCodeData", extnBarCodeData);
								}
								qtyToConfirm = qtyToConfirm - statusQty;
								if (qtyToConfirm > 0) {
									confirmShipMap.put(orderLineKeyString,
											qtyToConfirm);
								} else {

									// Removes the key from the caller's confirmShipMap through its
									// key set; any later status for this key is capped to zero or
									// less and skipped.
									orderLineKeyIter.remove();

								}
							}
						}
					}
				}
			}
		}
		Document confirmShipOutDoc = null;
		// lines not yet released: create the shipment with ConfirmShip in a single call
		if (scheduleOrderLinesBool) {
			// The createShipment output then serves as the confirmation, and the release path
			// below is skipped even if other lines needed only a release.
			createShipmentInDoc.getDocumentElement().setAttribute("ConfirmShip", "Y");
			debug("createShipment inDoc : "+createShipmentInDoc);
			confirmShipOutDoc = CommonUtil.invokeAPI(aEnvironment, "createShipment", createShipmentInDoc.getDocument());
			debug("confirmShipment inDoc : "+ XMLUtil.getXMLString(confirmShipOutDoc));
			createShipmentBool = false;			
		}
		if (createShipmentBool) {
			if (releaseOrderLinesBool) {
				// Runs only when some status was exactly 1500; lines that are already released
				// skip releaseOrder.
				releaseOrder(aEnvironment,shipmentInputEle.getAttribute("EnterpriseCode"),strOrderHeaderKey);
			}

			Document docInGetReleaseList = XMLUtil.createDocument("OrderRelease");
			Element eleInGetReleaseList =docInGetReleaseList.getDocumentElement();
			eleInGetReleaseList.setAttribute("OrderHeaderKey", strOrderHeaderKey);

			for (int j = 0; j < lineList.size(); j++) {
				String strOrderLineKey = lineList.get(j);
				debug("getOrderReleaseList indoc "+ XMLUtil.getXMLString(docInGetReleaseList));

				// The input is the same for every line, so each pass fetches the same release list
				// and filters it by OrderLineKey and Released status.
				Document docOutGetReleaseList = CommonUtil.invokeAPI(aEnvironment,
						"global/template/api/OrderReleaseListForRelease.xml",
						"getOrderReleaseList", docInGetReleaseList);

				debug("getOrderReleaseList outdoc "+ XMLUtil.getXMLString(docOutGetReleaseList));

				NodeList eleOutOrderReleaseList = XPathUtil.getXpathNodeList(
						docOutGetReleaseList,
						"//OrderReleaseList/OrderRelease[Order/OrderLines/OrderLine/@OrderLineKey='"
						+ strOrderLineKey
						+ "' and @Status='Released']");
				for (int k = 0; k < eleOutOrderReleaseList.getLength(); k++) {
					Element orderReleaseElement = (Element) eleOutOrderReleaseList.item(k);
					String strReleaseKey = orderReleaseElement.getAttribute("OrderReleaseKey");
					String quantity = XPathUtil.getString(orderReleaseElement,
							"//Order/OrderLines/OrderLine[@OrderLineKey='"
							+ strOrderLineKey
							+ "']/OrderStatuses/OrderStatus[@OrderReleaseKey='"
							+ strReleaseKey + "']/@StatusQty");
					if (null != strReleaseKey && null != quantity
							&& strReleaseKey.length() > 0
							&& quantity.length() > 0) {
						NodeList crShipmentLineEleList = XPathUtil
						.getXpathNodeList(
								createShipmentInDoc.getDocument(),
								"Shipment/ShipmentLines/ShipmentLine[@OrderLineKey='"
								+ strOrderLineKey + "']");
						for (int l = 0; l < crShipmentLineEleList.getLength(); l++) {
							Element shipmentLineElement = (Element) crShipmentLineEleList.item(l);
							if (null != shipmentLineElement) {
								// When one line has several Released releases, the last one
								// processed sets its key on every create line for that
								// OrderLineKey.
								shipmentLineElement.setAttribute("OrderReleaseKey",strReleaseKey);
								String strShipmentLineQty = shipmentLineElement.getAttribute("Quantity");
								// Whichever way this comparison goes, Quantity ends as the create
								// line's own value.
								if (!strShipmentLineQty.equals(quantity)) {
									quantity = strShipmentLineQty;
								}
								shipmentLineElement.setAttribute("Quantity", quantity);
							}
						}
					}
				}
			}

			debug("createShipment inDoc : "+createShipmentInDoc);
			Document shipmentOutDoc = CommonUtil.invokeAPI(aEnvironment,
					"createShipment", createShipmentInDoc.getDocument());
			debug("confirmShipment inDoc : "+ XMLUtil.getXMLString(shipmentOutDoc));

			// createShipment's output is passed straight into confirmShipment, whose output
			// follows the createShipment_drpshp template.
			confirmShipOutDoc = CommonUtil.invokeAPI(aEnvironment,
					"global/template/api/createShipment_drpshp.xml",
					"confirmShipment", shipmentOutDoc);
			mLogger.debug("createShipment ourput  "+ XMLUtil.getXMLString(confirmShipOutDoc));

		}
		// The createShip flag tells formReliefDoc, through confirmShipment, that this output has
		// Shipment as its root.
		if (null != confirmShipOutDoc) {
			shipmentInputEle.setAttribute("createShip", "Y");
		}
		mLogger.endTimer("formShipmentAndConfirm - End");
		return confirmShipOutDoc;
	}

	/**
	 * Releases the whole order without an inventory check and ignoring release dates, so statuses
	 * at 1500 reach Released before the release list is read.
	 */
	private void releaseOrder(YFSEnvironment env, String strEnterpriseCode,
			String strOrderHeaderKey) throws Exception {
		mLogger.beginTimer("releaseOrder - Start");
		//Release the order
		YFCDocument aInputDoc = YFCDocument.createDocument("ReleaseOrder");
		YFCElement releaseOrderElement = aInputDoc.getDocumentElement();
		releaseOrderElement.setAttribute("EnterpriseCode",
				strEnterpriseCode);
		releaseOrderElement.setAttribute("OrderHeaderKey",
				strOrderHeaderKey);
		releaseOrderElement.setAttribute("CheckInventory",
				"N");
		releaseOrderElement.setAttribute("IgnoreReleaseDate",
				"Y");
		debug("releaseOrder indoc "+ XMLUtil.getXMLString(aInputDoc.getDocument()));
		CommonUtil.invokeAPI(env, "releaseOrder",aInputDoc.getDocument());
		mLogger.endTimer("releaseOrder - End");
	}

	/**
	 * Returns a Promise document set to schedule and release without an inventory check, with an
	 * empty PromiseLines element for the caller to fill.
	 */
	private YFCDocument formScheduleOrderLinesInput(String aOrgCode,
			String aOrderHeaderKey) throws Exception {
		mLogger.beginTimer("formScheduleOrderLinesInput - Start");
		YFCDocument scheduleOrderLinesInDoc = YFCDocument.createDocument("Promise");
		YFCElement scheduleOrderLinesInEle = scheduleOrderLinesInDoc
		.getDocumentElement();
		scheduleOrderLinesInEle.setAttribute("CheckInventory", "N");
		scheduleOrderLinesInEle.setAttribute("EnterpriseCode", aOrgCode);
		scheduleOrderLinesInEle.setAttribute("IgnoreReleaseDate", "Y");
		scheduleOrderLinesInEle.setAttribute("ScheduleAndRelease", "Y");
		scheduleOrderLinesInEle.setAttribute("OrderHeaderKey",aOrderHeaderKey);
		scheduleOrderLinesInEle.createChild("PromiseLines");
		mLogger.endTimer("formScheduleOrderLinesInput - End");
		return scheduleOrderLinesInDoc;
	}

	/**
	 * Maps each input ShipmentLine's OrderLineKey to its Quantity as a double; when two lines
	 * share a key, the later line overwrites the earlier one. The input must have a ShipmentLines
	 * child.
	 */
	private HashMap<String, Double> formConfirmShipMap(Document aInputDoc) {
		mLogger.beginTimer("formConfirmShipMap - Start");
		YFCElement shipmentInputEle = YFCDocument.getDocumentFor(aInputDoc)
		.getDocumentElement();
		HashMap<String, Double> confirmShipMap = new HashMap<String, Double>();
		YFCElement shipmentLinesInputEle = shipmentInputEle
		.getChildElement("ShipmentLines");
		YFCIterable<YFCElement> shipmentLinesInputIter = shipmentLinesInputEle
		.getChildren();
		YFCElement shipmentLineInputEle = null;
		if (!YFCObject.isVoid(shipmentLinesInputIter)) {
			while (shipmentLinesInputIter.hasNext()) {
				shipmentLineInputEle = shipmentLinesInputIter
				.next();
				confirmShipMap.put(shipmentLineInputEle
						.getAttribute("OrderLineKey"),
						new Double(shipmentLineInputEle
								.getDoubleAttribute("Quantity")));
			}
		}
		mLogger.endTimer("formConfirmShipMap - End");
		return confirmShipMap;
	}


	/**
	 * Calls the HDGetShipmentListForOrder service with only the OrderHeaderKey; the XPath queries
	 * elsewhere expect a ShipmentList root with Shipment children.
	 */
	private Document getShipmentListForOrder(YFSEnvironment aEnvironment,
			String orderHeaderKeyStr) throws Exception{
		mLogger.beginTimer("getShipmentListForOrder - Start");
		YFCDocument inDoc= YFCDocument.createDocument("Order");
		inDoc.getDocumentElement().setAttribute("OrderHeaderKey", orderHeaderKeyStr);
		Document getShipmentListForOrderOutDoc = CommonUtil.invokeService(aEnvironment, "HDGetShipmentListForOrder", inDoc.getDocument());
		debug("getShipmentListForOrder outDoc : "+ XMLUtil.getXMLString(getShipmentListForOrderOutDoc));
		mLogger.endTimer("getShipmentListForOrder - End");
		return getShipmentListForOrderOutDoc;
	}

	// turns a status like 1100.70.100 into a parseable number (1100.70100)
	private String handleStatusString(String statusString) {
		mLogger.beginTimer("handleStatusString - Start");
		int counter = 0;
		StringTokenizer tokenizer = new StringTokenizer(statusString, ".");
		while (tokenizer.hasMoreTokens()) {
			if (counter == 0) {
				statusString = tokenizer.nextToken();
			}
			if (counter == 1) {
				statusString = statusString + "." + tokenizer.nextToken();

			}
			// Third and later parts are appended without a dot, so 1100.70.100.5 gives
			// 1100.701005; statuses with one or two parts come back unchanged.
			if (counter > 1) {
				statusString = statusString + tokenizer.nextToken();
			}
			counter++;
		}
		mLogger.endTimer("handleStatusString - End");
		return statusString;
	}

	/**
	 * Walks the original shipments, skipping any with an OriginalShipmentKey, and collects the
	 * matching lines of qualifying shipments into pickedLinesMap. When any shipment qualifies, it
	 * hands those lines, the status flags and both quantity maps to sendFiMsg.
	 */
	private void doFiProcessingOnRelease(YFSEnvironment aEnvironment,
			Document aInputDoc, Document getShipmentListForOrderOutDoc,
			HashMap<String, Double> splitShipmentQtyMap,
			HashMap<String, Double> OptmlandResidConfirmQtyMap) throws Exception {
		debug("Inside  doFiProcessingOnRelease method - Start");

		boolean sendFI = false;
		boolean fiExists = false;
		boolean releaseBeforePick = false;
		String statusString = null;
		String dbStatusString = null;
		YFCElement shipmentInputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		// capture the shipment document element
		YFCElement shipmentsEle = YFCDocument.getDocumentFor(getShipmentListForOrderOutDoc).getDocumentElement();
		YFCIterable<YFCElement> shipmentsItr = shipmentsEle.getChildren("Shipment");
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		HashMap<String, YFCElement> pickedLinesMap = new HashMap<String, YFCElement>();
		YFCElement shipmentEle = null;

		// Built from the pre-allocation clone, so it holds every requested line and quantity.
		HashMap<String, Double> confirmShipMap = formConfirmShipMap(aInputDoc);

		while (shipmentsItr.hasNext()) {
			shipmentEle = shipmentsItr.next();
			
			String strOrgShipmentKey = shipmentEle.getAttribute("OriginalShipmentKey");
			if (null != strOrgShipmentKey && strOrgShipmentKey.length() > 0) {
				continue;
			}
						
			statusString = shipmentEle.getAttribute("Status");
			if (null != statusString) {
				dbStatusString = handleStatusString(statusString);
			}

			double dbMinShipmentStatus = 0.0;
			if (null != dbStatusString) {
				dbMinShipmentStatus = Double.parseDouble(dbStatusString);
			}

			// Both flags carry over between shipments: fiExists turns true once any shipment is at
			// or above 1100.70, and releaseBeforePick once any shipment is at or below it. A
			// 1100.70 shipment sets both.
			if ((dbMinShipmentStatus > 0 && dbMinShipmentStatus >=
				Double.parseDouble("1100.70"))) {
				fiExists = true;
			}
			if ((dbMinShipmentStatus > 0 && (dbMinShipmentStatus <= Double
					.parseDouble("1100.70")))) {
				releaseBeforePick = true;
			}

			// A 1100.70.100 shipment always qualifies. Once fiExists is true, every later shipment
			// not at 1400 qualifies as well, including created ones.
			if ("1100.70.100".equals(statusString)
					|| (fiExists && (dbMinShipmentStatus != Double
							.parseDouble("1400")))) {
				sendFI = true;
				transactionUtil.formMapwithMatchingShipmentLines(shipmentEle, confirmShipMap,
						pickedLinesMap);
			}
		}

		if (sendFI) {
			sendFiMsg(aEnvironment, pickedLinesMap, confirmShipMap,
					shipmentInputEle, getShipmentListForOrderOutDoc, fiExists,
					releaseBeforePick, splitShipmentQtyMap, OptmlandResidConfirmQtyMap);
		}
		debug("Exiting  doFiProcessingOnRelease method ");
	}

	/**
	 * Builds one Shipment message flagged ExtnFINeeded, with a ShipmentLine for each picked
	 * candidate line. Quantities are converted into transaction units where the ordered and
	 * transaction quantities differ. Lines released before pick may get ExtnIgnorePicking and
	 * ExtnDeltaRelQtyBeforePick; lines after pick get ExtnDeltaRelAfterPick. The message is posted
	 * to HDFIUpdateTransmit when the picked map has any key.
	 */
	private void sendFiMsg(YFSEnvironment aEnvironment,
			HashMap<String, YFCElement> pickedLinesMap,
			HashMap<String, Double> confirmShipMap,
			YFCElement shipmentInputEle,
			Document	   getShipmentListForOrderOutDoc,
			boolean fiExists,
			boolean releaseBeforePick,
			HashMap<String, Double> splitShipmentQtyMap,
			HashMap<String, Double> OptmlandResidConfirmQtyMap) throws Exception {
		debug("Inside  sendFiMsg method - Start");

		YFCElement inputLinesEle = shipmentInputEle.getChildElement("ShipmentLines");
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		transactionUtil.sortOrderStatuses(inputLinesEle, false);
		YFCIterable<YFCElement> inputLinesIter = inputLinesEle.getChildren();
		String orderLineKeyString = null;
		String inputOrderLineKeyString = null;
		YFCElement inputLineEle = null;
		String shipNode = null;
		String strShipmentKey = null;
		shipmentInputEle.getAttribute("EnterpriseCode");
		Set<String> orderLineKeySet = pickedLinesMap.keySet();
		Iterator<String> orderLineKeyIter = orderLineKeySet.iterator();
		YFCDocument aInputDoc = YFCDocument.createDocument("Shipment");
		YFCElement shipmentElement = aInputDoc.getDocumentElement();
		shipmentElement.setAttribute("ExtnFINeeded", "Y");
		shipmentElement.setAttribute("OverrideModificationRules", "Y");
		YFCElement shipmentLinesElement = shipmentElement.createChild("ShipmentLines");
		int noOfLines = 0;

		while (orderLineKeyIter.hasNext()) {
			noOfLines++;
			orderLineKeyString = orderLineKeyIter.next();
			inputLinesIter = inputLinesEle.getChildren();
			if (!YFCObject.isVoid(inputLinesIter)) {
				while (inputLinesIter.hasNext()) {
					inputLineEle = inputLinesIter.next();
					shipNode = inputLineEle.getAttribute("ShipNode");
					// Set for every input line scanned, matching or not, so the message ends up
					// with the ShipNode of the last input line walked.
					shipmentElement.setAttribute("ShipNode", shipNode);
					inputOrderLineKeyString = inputLineEle.getAttribute("OrderLineKey");
					String releasedQty = inputLineEle.getAttribute("Quantity");
					String releasedShipmentQty = inputLineEle.getAttribute("Quantity");
					String sentToNodeQuantity=null;
					String orderLineQuantity=null;
					String dbTranOrderedQty= null;

					if (inputOrderLineKeyString.equalsIgnoreCase(orderLineKeyString)) {
						YFCElement matchingShipLineEle = pickedLinesMap.get(orderLineKeyString);
						YFCElement shipmentLineEle = null;
						YFCIterable<YFCElement> shipmentLineEleIter = matchingShipLineEle.getChildren();

						while (shipmentLineEleIter.hasNext()) {
							shipmentLineEle = shipmentLineEleIter.next();
							double deltaRelAfterPick = confirmShipMap.get(orderLineKeyString);
							String shipmentKey = shipmentLineEle.getAttribute("ShipmentKey");
							String shipmentLineKey = shipmentLineEle.getAttribute("ShipmentLineKey");
							// Overwritten for each candidate line, so the single message root
							// keeps the ShipmentKey of the last line processed.
							shipmentElement.setAttribute("ShipmentKey", shipmentKey);

							String strShipmentLineQty = shipmentLineEle.getAttribute("Quantity");
							String strStatus = XPathUtil.getString(getShipmentListForOrderOutDoc,
										"//ShipmentList/Shipment[@ShipmentKey='" + shipmentKey
										+ "']/@Status");
							if(!YFCCommon.isStringVoid(strStatus))
							{
								// Recomputed for each line from its own shipment; when no status
								// is found, the value passed in or the one from the previous line
								// stays.
								releaseBeforePick = checkReleaseBeforePick(aEnvironment, strStatus);
							}
							Double releaseBeforePickQty=0.0;
							Double releaseAfterPick=0.0;
							// Confirmed quantities come from the confirm batch map under key_S or
							// key_P, and a missing key gives 0. For lines after pick, this value
							// replaces the confirm-map value in deltaRelAfterPick.
							if(releaseBeforePick){
								shipmentLineKey = shipmentLineKey.concat("_").concat("S");
								if(!OptmlandResidConfirmQtyMap.isEmpty() && OptmlandResidConfirmQtyMap.containsKey(shipmentLineKey)){
									releaseBeforePickQty=OptmlandResidConfirmQtyMap.get(shipmentLineKey);
								}
								releasedQty=String.valueOf(releaseBeforePickQty);
							}else{
								shipmentLineKey = shipmentLineKey.concat("_").concat("P");
								if(!OptmlandResidConfirmQtyMap.isEmpty() && OptmlandResidConfirmQtyMap.containsKey(shipmentLineKey)){
									releaseAfterPick=OptmlandResidConfirmQtyMap.get(shipmentLineKey);
								}
								deltaRelAfterPick=releaseAfterPick;
							}
													
							YFCElement shipmentLineElement = shipmentLinesElement
							.createChild("ShipmentLine");
							shipmentLineElement.setAttribute("OrderHeaderKey",shipmentInputEle.getAttribute("OrderHeaderKey"));
							// Quantity of this order line at status 3350 in this shipment's data.
							sentToNodeQuantity = XPathUtil.getString(getShipmentListForOrderOutDoc,
									new StringBuilder()
													.append("/ShipmentList/Shipment[@ShipmentKey='")
													.append(shipmentKey)
													.append("']/ShipmentLines/ShipmentLine")
													.append("/OrderLine/OrderStatuses/OrderStatus[@Status ='")
													.append("3350")
													.append("' and @OrderLineKey= '")
													.append(orderLineKeyString)
													.append("']/@StatusQty")
													.toString());

							orderLineQuantity = XPathUtil.getString(getShipmentListForOrderOutDoc,
									"/ShipmentList/Shipment[@ShipmentKey='"+shipmentKey+"']/ShipmentLines/ShipmentLine[@OrderLineKey='"+orderLineKeyString+"']/OrderLine/@OrderedQty");
							
							// Transaction ordered quantity taken from the input line itself,
							// reparsed as a document of its own.
							dbTranOrderedQty =XPathUtil.getString(XMLUtil.getDocument(inputLineEle.getString()).getDocumentElement()
								,"/ShipmentLine[@OrderLineKey='"+orderLineKeyString+"']/OrderLineTranQuantity/@OrderedQty");
							
							// convert the released quantity when ordered and transaction quantities differ
							if(releaseBeforePick){
								if(!orderLineQuantity.equals(dbTranOrderedQty)){
									
									
									double orderedQtyint = Double.parseDouble(orderLineQuantity);
									double orderLineTranQtyint = Double.parseDouble(dbTranOrderedQty);
									// Example: OrderedQty 24 and transaction OrderedQty 4 give a
									// ratio of 6, so 12 released becomes 2.0 in transaction units.
									double kitQtyRatio = orderedQtyint/orderLineTranQtyint;
									double inverseKitQty = 1/kitQtyRatio;
									
									double convMamaQty = Double.parseDouble(releasedQty) * inverseKitQty;
									releasedShipmentQty = String.valueOf(convMamaQty);
								}else{
									releasedShipmentQty=releasedQty;
								}
							}

							// Released means the unconverted confirmed quantity, and sent means
							// the 3350 quantity. If ordered equals sent, released equal to sent
							// adds ExtnIgnorePicking and the delta, and released below sent adds
							// only the delta. If ordered differs from sent, released below sent
							// adds only the delta, and released at or above sent adds both.
							// Ordered equal to sent with released above it matches no branch and
							// sets neither.
							if (releaseBeforePick && fiExists && null != sentToNodeQuantity 
									&& null != orderLineQuantity && sentToNodeQuantity.length() > 0 
									&& orderLineQuantity.length() > 0 
									&& Double.parseDouble(orderLineQuantity) == Double.parseDouble(sentToNodeQuantity) 
									&& Double.parseDouble(releasedQty) == Double.parseDouble(sentToNodeQuantity)) {
								shipmentLineElement.setAttribute("ExtnIgnorePicking","Y");
								shipmentLineElement.setAttribute("ExtnDeltaRelQtyBeforePick",releasedShipmentQty);
							} else if (releaseBeforePick && fiExists && null != sentToNodeQuantity 
									&& null != orderLineQuantity && sentToNodeQuantity.length() > 0 
									&& orderLineQuantity.length() > 0 
									&& Double.parseDouble(orderLineQuantity) == Double.parseDouble(sentToNodeQuantity) 
									&& Double.parseDouble(releasedQty) <= Double.parseDouble(sentToNodeQuantity)) {
								shipmentLineElement.setAttribute("ExtnDeltaRelQtyBeforePick",releasedShipmentQty);
							}else if (releaseBeforePick && fiExists && null != sentToNodeQuantity 
									&& null != orderLineQuantity && sentToNodeQuantity.length() > 0 
									&& orderLineQuantity.length() > 0 
									&& Double.parseDouble(orderLineQuantity) != Double.parseDouble(sentToNodeQuantity) 
									&& Double.parseDouble(releasedQty) < Double.parseDouble(sentToNodeQuantity)) {
								shipmentLineElement.setAttribute("ExtnDeltaRelQtyBeforePick",releasedShipmentQty);
							} else if (releaseBeforePick && fiExists && null != sentToNodeQuantity 
									&& null != orderLineQuantity && sentToNodeQuantity.length() > 0 
									&& orderLineQuantity.length() > 0 
									&& Double.parseDouble(orderLineQuantity) != Double.parseDouble(sentToNodeQuantity)
									&& Double.parseDouble(releasedQty) >= Double.parseDouble(sentToNodeQuantity)) {
								shipmentLineElement.setAttribute("ExtnIgnorePicking","Y");
								shipmentLineElement.setAttribute("ExtnDeltaRelQtyBeforePick",releasedShipmentQty);
							} 
														
							shipmentLineElement.setAttribute("ShipmentLineKey",shipmentLineEle.getAttribute("ShipmentLineKey"));
							// Applies the same unit conversion to the shipment line's own
							// quantity.
							if (!YFCCommon.isVoid(orderLineQuantity) && !orderLineQuantity.equals(dbTranOrderedQty)) {
								
								double orderedQtyint = Double.parseDouble(orderLineQuantity);
								double orderLineTranQtyint = Double.parseDouble(dbTranOrderedQty);
								double kitQtyRatio = orderedQtyint/orderLineTranQtyint;
								double inverseKitQty = 1/kitQtyRatio;
								String shipmentLineQty = shipmentLineEle.getAttribute("Quantity");
								double convMamaQty = Double.parseDouble(shipmentLineQty) * inverseKitQty;
								String convertedShipmentLineQty = String.valueOf(convMamaQty);
								shipmentLineElement.setAttribute("Quantity", convertedShipmentLineQty);
								
							} else {
								shipmentLineElement.setAttribute("Quantity", shipmentLineEle.getAttribute("Quantity"));
							}
							// After pick, the delta is converted the same way when the quantities
							// differ; otherwise it is set unconverted, and only for lines with a
							// positive quantity.
							if (!releaseBeforePick && 
									!orderLineQuantity.equals(dbTranOrderedQty)) {
								
								double orderedQtyint = Double.parseDouble(orderLineQuantity);
								double orderLineTranQtyint = Double.parseDouble(dbTranOrderedQty);
								double kitQtyRatio = orderedQtyint/orderLineTranQtyint;
								double inverseKitQty = 1/kitQtyRatio;
								double convMamaQty = deltaRelAfterPick * inverseKitQty;
								String convertedDeltaRelAfterPick = String.valueOf(convMamaQty);
								shipmentLineElement.setAttribute("ExtnDeltaRelAfterPick", convertedDeltaRelAfterPick);

							} else{
								if(!releaseBeforePick){
									if (Double.parseDouble(strShipmentLineQty) > 0) 
										shipmentLineElement.setAttribute("ExtnDeltaRelAfterPick", deltaRelAfterPick);
								}
							}								
						}
					}
				}
			}
		}
		debug("Input to  HDFIUpdateTransmit :::" + XMLUtil.getXMLString(aInputDoc.getDocument()));
		// noOfLines counts picked OrderLineKeys, not message lines.
		if (noOfLines > 0) {
			debug("HDFIUpdateTransmit indoc "+ XMLUtil.getXMLString(aInputDoc.getDocument()));
			CommonUtil.invokeService(aEnvironment, "HDFIUpdateTransmit",aInputDoc.getDocument());
		}
		debug("Exiting   sendFiMsg method ");
	}

	/**
	 * Returns true when the status, normalised by handleStatusString, is positive and at most
	 * 1100.70. So 1100 and 1100.70 count as before pick, while 1100.70.100 (1100.70100) and 1400
	 * do not. A null status gives false.
	 */
	private boolean checkReleaseBeforePick(YFSEnvironment aEnvironment,
			String statusString) {
		String dbStatusString=null;
		if (null != statusString) {
			dbStatusString = handleStatusString(statusString);
		}

		double dbMinShipmentStatus = 0.0;
		if (null != dbStatusString) {
			dbMinShipmentStatus = Double.parseDouble(dbStatusString);
		}

		if ((dbMinShipmentStatus > 0 && (dbMinShipmentStatus <= Double
				.parseDouble("1100.70")))) {
			return true;
		}else{
			return false;
		}
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);

		}
	}
}
