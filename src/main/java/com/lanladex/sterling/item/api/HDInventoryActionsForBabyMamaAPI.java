/*
 * Shifts on-hand supply and reservations between an item and the alternate-UOM item listed on it,
 * converting quantities by the alternate's Quantity and the UOM rounding precision.
 * updateInventory reads the input Item, then for each active alternate calls moveInventory in one
 * direction or the other, depending on whether the item's Extn ExtnIsActive is N. moveInventory
 * reads the source item's reservations and cancels them, moves supply node by node through
 * moveSupply, then re-creates the reservations on the target item, leaving any quantity that does
 * not convert on the source. When the item is being deactivated, every call is sent immediately.
 * Otherwise the target-side adjustments and reservations are collected in a shared MultiApi
 * element stored on the environment, and the source item is flagged through manageItem.
 */
package com.lanladex.sterling.item.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.w3c.dom.Document;

/*
 * Moves inventory and reservations between a baby item and its alternate UOM (mama) item.
 */
public class HDInventoryActionsForBabyMamaAPI extends HDBaseCustomAPI {

	/**
	 * Logger for this class, written only through debug.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDInventoryActionsForBabyMamaAPI.class);
	/**
	 * Evaluated once when the class loads, so a later change to the logger level does not switch
	 * this class's debug output on or off.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * Returns the input document unchanged, since all work is done through API calls. Alternates
	 * whose ExtnIsActive is neither Y nor N are skipped. When there are several active alternates,
	 * each is processed in turn and all of them share one MultiApi element, so its API entries
	 * accumulate across alternates.
	 */
	public Document updateInventory(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
			
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement itemEle = inputEle.getChildElement("Item");
		String itemId = itemEle.getAttribute("ItemID");
		String UOM = itemEle.getAttribute("UnitOfMeasure");
		YFCElement extnEle = itemEle.getChildElement("Extn");
		// True only when an Extn element exists and its ExtnIsActive is N; a missing Extn or any
		// other value selects the reverse direction.
		boolean deactivateBaby = (!YFCElement.isVoid(extnEle) && "N".equalsIgnoreCase(extnEle.getAttribute("ExtnIsActive")));
		String orgCode = itemEle.getAttribute("OrganizationCode");
		String newItemId = null;
		String newUOM = null;
		
		// non-baby UOM qty is always 1
		double oldUOMQty = 1;
		// Set for each alternate from its Quantity attribute. It is the divisor when converting
		// toward the alternate and the multiplier when converting back.
		double newUOMQty = 0;
		// MultiApi document handed down through moveInventory and moveSupply, which append API
		// entries to its root only when the item is not being deactivated.
		YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
		YFCElement multiAPIInputEle = multiAPIInputDoc.getDocumentElement();
		
		YFCElement alternateUOMListEle = itemEle.getChildElement("AlternateUOMList");
		YFCIterable<YFCElement> itrAlternateUOMs = alternateUOMListEle.getChildren();
		YFCElement alternateUOMEle = null;
		
		while (itrAlternateUOMs.hasNext()){
			alternateUOMEle = itrAlternateUOMs.next();
			if ("Y".equalsIgnoreCase(alternateUOMEle.getAttribute("ExtnIsActive"))){
				newItemId = alternateUOMEle.getAttribute("ExtnAlternateUOMItemID");
				newUOM = alternateUOMEle.getAttribute("UnitOfMeasure");
				newUOMQty = alternateUOMEle.getDoubleAttribute("Quantity");
				// Direction example: when deactivating, supply flows from this item (quantity 1)
				// to the alternate (its Quantity, say 12). Otherwise the item roles and both
				// quantities are swapped, so supply flows from the alternate back to this item.
				if (deactivateBaby){
					moveInventory(aEnvironment, orgCode, itemId, UOM, newItemId, newUOM, oldUOMQty, newUOMQty, deactivateBaby, multiAPIInputEle);
				}else{
					moveInventory(aEnvironment, orgCode, newItemId, newUOM, itemId, UOM, newUOMQty, oldUOMQty, deactivateBaby, multiAPIInputEle);
					// Stores the shared MultiApi document on the environment under
					// adjustInventory. It is stored again after each active alternate with the
					// same document, so it ends up holding every collected entry; nothing in this
					// class invokes it.
					aEnvironment.setTxnObject("adjustInventory", multiAPIInputDoc.getDocument());
				}
			}else if ("N".equalsIgnoreCase(alternateUOMEle.getAttribute("ExtnIsActive"))){
				// Finding an inactive alternate stops the whole call with error EXTN_10043, and
				// the description names the item and that alternate.
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_10043");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append("Item ID = "+itemId);
				sbErrorDescSb.append(", Alternate UOM ID = "+alternateUOMEle.getAttribute("ExtnAlternateUOMItemID"));
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
		}
		return aInputDoc;
	}
	
	
	/**
	 * itemId and UOM are always the source, and newItemId and newUOM the target. oldUOMQty and
	 * newUOMQty are the source and target quantities that are passed to the conversion.
	 */
	private void moveInventory(YFSEnvironment aEnvironment, String aOrgCode, String itemId, String UOM, String newItemId, String newUOM, 
			double oldUOMQty, double newUOMQty, boolean deactivateBaby, YFCElement multiAPIInputEle) throws Exception {

		// Reservations are read once, before any cancellation, so the same element can be iterated
		// again below to re-create them on the target item.
		YFCElement itemReservationsEle = getItemReservations(aEnvironment, aOrgCode, itemId, UOM);
		
		YFCIterable<YFCElement> itrItemResservations = itemReservationsEle.getChildren(); 
		YFCElement itemReservationEle = null;
		if(!YFCObject.isVoid(itrItemResservations)) {
			//first cancel the existing reservations for the old item
			while (itrItemResservations.hasNext()){
				itemReservationEle = itrItemResservations.next();
				// Each reservation is cancelled in full, using the source item and UOM.
				cancelReservation(aEnvironment, aOrgCode, itemReservationEle, itemId, UOM);
			}
		}
		
		// move Supply
		moveSupply(aEnvironment, aOrgCode, itemId, newItemId, UOM, newUOM, oldUOMQty, newUOMQty, deactivateBaby, multiAPIInputEle);

		// Fresh iterator over the same list captured before the cancellations.
		itrItemResservations = itemReservationsEle.getChildren();
		//create reservations with the new item
		if(!YFCObject.isVoid(itrItemResservations)) {
			YFCDocument reserveAvailableInventoryInDoc = YFCDocument.createDocument("Promise");
			YFCElement promiseEle = reserveAvailableInventoryInDoc.getDocumentElement();
			promiseEle.setAttribute("OrganizationCode", aOrgCode);
			YFCElement reservParamsEle = promiseEle.createChild("ReservationParameters");
			reservParamsEle.setAttribute("AllowMultipleReservations", "Y");
			reservParamsEle.setAttribute("AllowPartialReservation", "Y");
			YFCElement promiseLinesEle = promiseEle.createChild("PromiseLines");
			
			boolean createReserveBool = false;
			int lineIdint = 0;
			while (itrItemResservations.hasNext()){
				createReserveBool = true;
				itemReservationEle = itrItemResservations.next();
				// The id is advanced before each call and then replaced by the returned value,
				// which is the last id used. A reservation that also leaves a remainder takes ids
				// 1 and 2, so the next reservation starts at 3.
				lineIdint++;
				lineIdint = formReserveAvblInvInput(aEnvironment, aOrgCode, promiseLinesEle, itemReservationEle, newItemId, newUOM, 
						oldUOMQty, newUOMQty, lineIdint, itemId, UOM);
			}
			if (createReserveBool){
				if (deactivateBaby){ // if baby is deactivated then call reserveAvailableInventory, otherwise add to multiapi call
					debug("reserveAvailableInventory  inDoc : " + reserveAvailableInventoryInDoc);
					CommonUtil.invokeAPI(aEnvironment, "reserveAvailableInventory", reserveAvailableInventoryInDoc.getDocument());
				}else{
					// The Promise element is copied into an API entry of the shared MultiApi
					// element and is not invoked here.
					YFCElement apiEle = multiAPIInputEle.createChild("API");
					apiEle.setAttribute("Name", "reserveAvailableInventory");
					YFCElement inputEle = apiEle.createChild("Input");
					inputEle.importNode(promiseEle);
				}
			}
		}
		
		// Runs only in the reverse direction. It flags the source item, which is the alternate
		// because updateInventory swapped the arguments, as inventory-conflicted through an
		// immediate manageItem call.
		if (!deactivateBaby){
			Document manageItemInputDoc = getManageItemInputDoc(aOrgCode, itemId, UOM);
			debug("manageItem inDoc : " + manageItemInputDoc);
			CommonUtil.invokeAPI(aEnvironment, "manageItem", manageItemInputDoc);
		}

	}

	/**
	 * Builds an ItemList holding one Item whose only change is the Extn flag
	 * ExtnIsInventoryConfilcted set to Y.
	 */
	Document getManageItemInputDoc(String aOrgCode, String aItemId, String aUOM) {
		YFCDocument manageItemInDoc = YFCDocument.createDocument("ItemList");
		YFCElement manageItemInEle = manageItemInDoc.getDocumentElement();
		YFCElement itemEle = manageItemInEle.createChild("Item");
		itemEle.setAttribute("ItemID", aItemId);
		itemEle.setAttribute("OrganizationCode", aOrgCode);
		itemEle.setAttribute("UnitOfMeasure", aUOM);
		YFCElement extnEle = itemEle.createChild("Extn");
		extnEle.setAttribute("ExtnIsInventoryConfilcted", "Y");
		return manageItemInDoc.getDocument();
	}


	/**
	 * Adds one PromiseLine for the target item carrying the converted quantity. When the
	 * conversion leaves a remainder, it adds a second line for the source item carrying that
	 * remainder. Both lines reuse the original ReservationID, ExpirationDate and ShipNode. Returns
	 * the last LineId used.
	 */
	private int formReserveAvblInvInput(YFSEnvironment aEnvironment, String aOrgCode, YFCElement aPromiseLinesEle,
			YFCElement aItemReservationEle, String aItemId, String aUOM, double aOldUOMQty, 
			double aNewUOMQty, int aLineId, String aOldItemId, String aOldUOM)
					throws Exception {
		
		String reserveId = aItemReservationEle.getAttribute("ReservationID");
		String expireDate = aItemReservationEle.getAttribute("ExpirationDate");
		String shipNode = aItemReservationEle.getAttribute("ShipNode");
		YFCElement promiseLineEle = aPromiseLinesEle.createChild("PromiseLine");
		promiseLineEle.setAttribute("ItemID" ,aItemId);
		promiseLineEle.setAttribute("ProductClass", "GOOD");
		promiseLineEle.setAttribute("UnitOfMeasure", aUOM);
		
		double reservQty = aItemReservationEle.getDoubleAttribute("ReservationQuantity");
		
		//convert the reservation qty to new UOM
		double[] convertedQtys = getConvertedQtys(aEnvironment, aOrgCode, aItemReservationEle.getAttribute("UnitOfMeasure"), aOldUOMQty, aNewUOMQty, reservQty);
		
		// Written through Double.toString, so a whole number appears as, for example, 2.0.
		promiseLineEle.setAttribute("RequiredQty", new Double(convertedQtys[1]).toString());
		promiseLineEle.setAttribute("ShipNode", shipNode);
		promiseLineEle.setAttribute("LineId", aLineId);
		
		YFCElement reservParamsEle = promiseLineEle.createChild("ReservationParameters");
		reservParamsEle.setAttribute("ReservationID", reserveId);
		reservParamsEle.setAttribute("ExpirationDate", expireDate);
		
		
		double babyReserveQty = convertedQtys[0];
		// reserve the remaining quantity that could not be converted on the old item
		if (babyReserveQty > 0){
			YFCElement promiseLineBabyEle = aPromiseLinesEle.createChild("PromiseLine");
			promiseLineBabyEle.setAttribute("ItemID" ,aOldItemId);
			promiseLineBabyEle.setAttribute("ProductClass", "GOOD");
			promiseLineBabyEle.setAttribute("UnitOfMeasure", aOldUOM);
			promiseLineBabyEle.setAttribute("RequiredQty", babyReserveQty);
			promiseLineBabyEle.setAttribute("ShipNode", shipNode);
			aLineId++;
			promiseLineBabyEle.setAttribute("LineId", aLineId);
			
			YFCElement reservParamsBabyEle = promiseLineBabyEle.createChild("ReservationParameters");
			reservParamsBabyEle.setAttribute("ReservationID", reserveId);
			reservParamsBabyEle.setAttribute("ExpirationDate", expireDate);
			
		}
		return aLineId;
	}


	/**
	 * Calls getReservation with the template. It returns the ItemReservations element, whose
	 * children are the individual reservations that moveInventory iterates twice.
	 */
	private YFCElement getItemReservations(YFSEnvironment aEnvironment, String aOrgCode, String aItemId, String aUOM) throws Exception {

		YFCDocument getReservationInDoc = YFCDocument.createDocument("getReservation");
		YFCElement getReservationInEle = getReservationInDoc.getDocumentElement();
		getReservationInEle.setAttribute("OrganizationCode", aOrgCode);
		getReservationInEle.setAttribute("ItemID", aItemId);
		getReservationInEle.setAttribute("ProductClass", "GOOD");
		getReservationInEle.setAttribute("UnitOfMeasure", aUOM);
		debug("getReservation  inDoc : " + getReservationInDoc);
		
		YFCDocument getReservationOutDoc = YFCDocument.getDocumentFor(CommonUtil.invokeAPI(aEnvironment, "global/template/api/getReservation.xml", 
				"getReservation", getReservationInDoc.getDocument()));
		debug("getReservation  outDoc : " + getReservationOutDoc);
		
		YFCElement itemReservationsEle = getReservationOutDoc.getDocumentElement().getChildElement("ItemReservations");
		return itemReservationsEle;
	}
	
	/**
	 * Item and UOM come from the caller. Quantity, ReservationID, ShipDate and ShipNode come from
	 * the reservation element, so the whole ReservationQuantity is cancelled.
	 */
	private void cancelReservation(YFSEnvironment aEnvironment, String aOrgCode, YFCElement aItemReservationEle, String aItemId, String aUOM)
			throws Exception {
		
		YFCDocument cancelReservationInDoc = YFCDocument.createDocument("CancelReservation");
		YFCElement cancelReservationInEle = cancelReservationInDoc.getDocumentElement();
		cancelReservationInEle.setAttribute("OrganizationCode", aOrgCode);
		cancelReservationInEle.setAttribute("ItemID", aItemId);
		cancelReservationInEle.setAttribute("ProductClass", "GOOD");
		cancelReservationInEle.setAttribute("UnitOfMeasure", aUOM);
		cancelReservationInEle.setAttribute("QtyToBeCancelled", aItemReservationEle.getAttribute("ReservationQuantity"));
		cancelReservationInEle.setAttribute("ReservationID", aItemReservationEle.getAttribute("ReservationID"));
		cancelReservationInEle.setAttribute("ShipDate", aItemReservationEle.getAttribute("ShipDate"));
		cancelReservationInEle.setAttribute("ShipNode", aItemReservationEle.getAttribute("ShipNode"));	
		
		debug("cancelReservation  inDoc : " + cancelReservationInDoc);
		CommonUtil.invokeAPI(aEnvironment, "cancelReservation", cancelReservationInDoc.getDocument());
	}


	/**
	 * For every supply record at every ship node, removes from the source item only the part that
	 * converts and adds the converted amount to the target item. The source adjustment is always
	 * sent immediately. The target adjustment is sent immediately when deactivating; otherwise it
	 * is appended to the MultiApi element.
	 */
	private void moveSupply(YFSEnvironment aEnvironment, String aOrgCode, String aOldItemId, String aNewItemId, String aOldUOM, 
			String aNewUOM, double aOldUOMQty, double aNewUOMQty, boolean deactivateBaby, YFCElement multiAPIInputEle) throws Exception {
	
		// read supply of the old item across all nodes
		YFCDocument getSupplyDetailsInDoc = YFCDocument.createDocument("getSupplyDetails");
		YFCElement getSupplyDetailsInEle = getSupplyDetailsInDoc.getDocumentElement();
		getSupplyDetailsInEle.setAttribute("ConsiderAllNodes", "Y");
		getSupplyDetailsInEle.setAttribute("ItemID", aOldItemId);
		getSupplyDetailsInEle.setAttribute("OrganizationCode", aOrgCode);
		getSupplyDetailsInEle.setAttribute("ProductClass", "GOOD");
		getSupplyDetailsInEle.setAttribute("UnitOfMeasure", aOldUOM);
		debug("getSupplyDetails  inDoc : " + getSupplyDetailsInDoc);
		
		YFCDocument getSupplyDetailsOutDoc = YFCDocument.getDocumentFor(
				CommonUtil.invokeAPI(aEnvironment, "getSupplyDetails", getSupplyDetailsInDoc.getDocument()));
		debug("getSupplyDetails  outDoc : " + getSupplyDetailsOutDoc);
		
		YFCElement getSupplyDetailsOutEle = getSupplyDetailsOutDoc.getDocumentElement();
		// ConsiderAllNodes is Y, so the result groups supplies under each ShipNode, and the node
		// id is carried into every adjustment.
		YFCIterable<YFCElement> itrShipNodes = getSupplyDetailsOutEle.getChildElement("ShipNodes").getChildren("ShipNode");
		YFCElement shipNodeEle = null;
		YFCIterable<YFCElement> itrSupplies = null;
		YFCElement supplyEle = null;
		double avlQty = 0;
		double[] convertedQtys = null;
		String shipNode = null;
		
		if (null != itrShipNodes){
			while (itrShipNodes.hasNext()){
				shipNodeEle = itrShipNodes.next();
				shipNode = shipNodeEle.getAttribute("ShipNode");
				itrSupplies = shipNodeEle.getChildElement("Supplies").getChildren();
				while (itrSupplies.hasNext()){
					supplyEle = itrSupplies.next();
					avlQty = supplyEle.getDoubleAttribute("AvailableQty");
					// convert to new item Qty
					convertedQtys = getConvertedQtys(aEnvironment, aOrgCode, aOldUOM, aOldUOMQty, aNewUOMQty, avlQty);
					// Worked example with precision 0, from 1 to 12: an available quantity of 30
					// converts to 2 with remainder 6. The source is adjusted by -24 and the target
					// by +2, leaving 6 on the source. In the reverse direction, from 12 to 1, an
					// available 2 gives -2 on the source and +24 on the target.
					adjustInventory(aEnvironment, aOldItemId, shipNode, new Double(-(avlQty - convertedQtys[0])).toString(), aOldUOM);
					if(deactivateBaby){
						adjustInventory(aEnvironment, aNewItemId, shipNode, new Double(convertedQtys[1]).toString(), aNewUOM);
					}else{
						formMultiAPIAdjustInventoryInput(multiAPIInputEle, aNewItemId, shipNode, new Double(convertedQtys[1]).toString(), aNewUOM);
					}
				}
			}
		}
		
	}

	/**
	 * Single-value conversion. It multiplies by aOldUOMQty / aNewUOMQty in double arithmetic and
	 * truncates to the UOM's rounding precision, dropping any remainder instead of returning it.
	 * For example, 30 with 1 and 12 gives 2.5, which becomes 2 at precision 0.
	 */
	public double getConvertedQty(YFSEnvironment aEnvironment, String aOrgCode, String aOldUOM, double aOldUOMQty, 
			double aNewUOMQty, double aAvblQty) throws Exception {

		YFCDocument getItemUOMMasterListInDoc = YFCDocument.createDocument("ItemUOMMaster");
		YFCElement getItemUOMMasterListInEle = getItemUOMMasterListInDoc.getDocumentElement();
		getItemUOMMasterListInEle.setAttribute("OrganizationCode", aOrgCode);
		getItemUOMMasterListInEle.setAttribute("UnitOfMeasure", aOldUOM);
		debug("getItemUOMMasterList  inDoc : " + getItemUOMMasterListInDoc);
		
		YFCDocument getItemUOMMasterListOutDoc = YFCDocument.getDocumentFor( CommonUtil.invokeAPI(aEnvironment, "global/template/api/getItemUOMMasterList_Item.xml",
				"getItemUOMMasterList", getItemUOMMasterListInDoc.getDocument()));
		debug("getItemUOMMasterList  outDoc in getConvertedQty method: " + getItemUOMMasterListOutDoc);
		// Precision is taken from the first ItemUOMMaster in the list returned for aOldUOM.
		int decimalPlace = getItemUOMMasterListOutDoc.getDocumentElement().getChildElement("ItemUOMMaster").getIntAttribute("QtyUOMRoundingPrecision");
		
		double conversionFactor = aOldUOMQty / aNewUOMQty;
		double convertedQty = conversionFactor * aAvblQty;
		
		BigDecimal qtyBigDec = new BigDecimal(convertedQty).setScale(decimalPlace, RoundingMode.DOWN);
		convertedQty = qtyBigDec.doubleValue(); 
		return convertedQty;
	}
	
	/**
	 * Returns a two-element array: index 0 is the quantity left in the source UOM, and index 1 is
	 * the quantity in the target UOM. Every invocation makes its own getItemUOMMasterList call to
	 * read the rounding precision.
	 */
	public double[] getConvertedQtys(YFSEnvironment aEnvironment, String aOrgCode, String aOldUOM, double aOldUOMQty, 
			double aNewUOMQty, double aAvblQty) throws Exception {

		YFCDocument getItemUOMMasterListInDoc = YFCDocument.createDocument("ItemUOMMaster");
		YFCElement getItemUOMMasterListInEle = getItemUOMMasterListInDoc.getDocumentElement();
		getItemUOMMasterListInEle.setAttribute("OrganizationCode", aOrgCode);
		getItemUOMMasterListInEle.setAttribute("UnitOfMeasure", aOldUOM);
		debug("getItemUOMMasterList  inDoc : " + getItemUOMMasterListInDoc);
		
		YFCDocument getItemUOMMasterListOutDoc = YFCDocument.getDocumentFor( CommonUtil.invokeAPI(aEnvironment, "global/template/api/getItemUOMMasterList_Item.xml",
				"getItemUOMMasterList", getItemUOMMasterListInDoc.getDocument()));
		debug("getItemUOMMasterList  outDoc : : " + getItemUOMMasterListOutDoc);
		int decimalPlace = getItemUOMMasterListOutDoc.getDocumentElement().getChildElement("ItemUOMMaster").getIntAttribute("QtyUOMRoundingPrecision");
		
		double[] convertedQtys = {0,0};
		
		// Precision 0 uses whole-unit arithmetic. From quantity 1, the remainder after dividing by
		// aNewUOMQty stays behind. From any other source quantity, the amount is multiplied by
		// aOldUOMQty alone and index 0 stays 0.
		if (decimalPlace == 0){
			// when decimal place is zero, then peform remainder operations
			if (aOldUOMQty == 1){
				double remainder = (aAvblQty % aNewUOMQty);
				// decimal part of old UOM
				convertedQtys[0] = remainder;
				// part of old UOM to be converted to new UOM
				convertedQtys[1] = (aAvblQty - remainder) / aNewUOMQty;
			}else{
				// if old UOM Qty is greater than 1, then multiply it into the new UOM qty
				convertedQtys[1] = aAvblQty * aOldUOMQty;
			}
		}else{
			// Non-zero precision computes aOldUOMQty times aAvblQty divided by aNewUOMQty in
			// decimal arithmetic, truncated toward zero at that many places. Index 0 stays 0, so
			// nothing remains on the source. For example, 1 times 30 over 12 at 2 places gives
			// 2.50.
			BigDecimal qtyBigDec = BigDecimal.valueOf(aOldUOMQty).multiply(BigDecimal.valueOf(aAvblQty))
					.divide(BigDecimal.valueOf(aNewUOMQty), decimalPlace, RoundingMode.DOWN);
			double convertedQty = qtyBigDec.doubleValue(); 
			convertedQtys[1] = convertedQty;
		}
		return convertedQtys;
	}
	

	/**
	 * Sends one immediate ONHAND ADJUSTMENT of aQty for product class GOOD. aQty is a signed
	 * decimal string, and moveSupply passes a negative value to remove supply from the source.
	 */
	void adjustInventory(YFSEnvironment aEnvironment, String aItemId, String aShipNode, String aQty, String aUOM) throws Exception {
		YFCDocument adjustInventoryInDoc = YFCDocument.createDocument("Items");
		YFCElement adjustInventoryInEle = adjustInventoryInDoc.getDocumentElement();
		YFCElement itemEle = adjustInventoryInEle.createChild("Item");
		itemEle.setAttribute("ItemID", aItemId);
		itemEle.setAttribute("AdjustmentType", "ADJUSTMENT");
		itemEle.setAttribute("Quantity", aQty);
		itemEle.setAttribute("ShipNode", aShipNode);
		itemEle.setAttribute("SupplyType", "ONHAND");
		itemEle.setAttribute("UnitOfMeasure", aUOM);
		itemEle.setAttribute("ProductClass", "GOOD");
		
		debug("adjustInventory inDoc : " + adjustInventoryInDoc);
		CommonUtil.invokeAPI(aEnvironment, "adjustInventory", adjustInventoryInDoc.getDocument());
	}
	
	/**
	 * Builds the same Items payload as adjustInventory, but appends it as an API entry named
	 * adjustInventory to the given MultiApi element instead of invoking it.
	 */
	void formMultiAPIAdjustInventoryInput(YFCElement multiAPIEle, String aItemId, String aShipNode, String aQty, String aUOM) throws Exception {
		YFCElement apiEle = multiAPIEle.createChild("API");
		apiEle.setAttribute("Name", "adjustInventory");
		YFCElement inputEle = apiEle.createChild("Input");
		YFCElement adjustInventoryInEle = inputEle.createChild("Items");
		YFCElement itemEle = adjustInventoryInEle.createChild("Item");
		itemEle.setAttribute("ItemID", aItemId);
		itemEle.setAttribute("AdjustmentType", "ADJUSTMENT");
		itemEle.setAttribute("Quantity", aQty);
		itemEle.setAttribute("ShipNode", aShipNode);
		itemEle.setAttribute("SupplyType", "ONHAND");
		itemEle.setAttribute("UnitOfMeasure", aUOM);
		itemEle.setAttribute("ProductClass", "GOOD");		
	}

	  
	/**
	 * Logs only when debug was enabled at class load. Callers still build the message string
	 * before calling.
	 */
	private void debug(String aMsg){
			if (mIsDebugEnabled){
				mLogger.debug(aMsg);
			}
	}
}
