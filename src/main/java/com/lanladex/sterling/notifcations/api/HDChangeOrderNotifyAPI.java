/*
 * Builds an order-modification notification by editing the incoming order document and returning
 * it. formOrderModifyNotifyMsg reads the OrderAudit, and for the AUTO_CANCEL and ORDER_MODIFY
 * reason codes it walks each CANCEL modification. A whole-order cancel yields one order-level
 * AffectedNode. Otherwise each cancelled line's ship node is sorted into a store-wide cancel set
 * or a plain cancel set, using a shipment list fetched once on demand. The helpers then turn those
 * sets into AffectedNode entries (or a single IGNORE entry), rescale quantities by the line
 * conversion factor and drop order lines that belong to no set.
 */
package com.lanladex.sterling.notifcations.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.api.HDHandleMamaOnOrderAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * Package			:	com.lanladex.sterling.notifcations.api
 * Class Name		:	HDChangeOrderNotifyAPI
 * 
 */
public class HDChangeOrderNotifyAPI extends HDBaseCustomAPI{

	/**
	 * Shared logger for every instance of this class.
	 */
	private static YFCLogCategory  mLogger = YFCLogCategory.instance(HDChangeOrderNotifyAPI.class);
	/**
	 * Read once when the class loads, so a log level changed later does not switch debug output on
	 * or off for this class.
	 */
	private static boolean mIsDebugEnabled  = mLogger.isDebugEnabled();
	/**
	 * 
	 * This method forms the Order modification message structure as per interface defined
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return
	 * @throws Exception 
	 */

	public Document formOrderModifyNotifyMsg(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{

		debug("Entering formOrderModifyNotifyMsg method - Start");
		debug(" Input of formOrderModifyNotifyMsg method : "+ aInputDoc);

		// The method returns aInputDoc itself, so the edits below are made through this wrapper
		// onto the caller's document.
		YFCDocument orderDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement orderEle = orderDoc.getDocumentElement();
		YFCElement orderAuditEle = orderEle.getChildElement("OrderAudit");
		String reasonCodeStr = null;
		YFCDocument affectedStoresDoc = null;
		YFCElement affectedStoresEle = null;
		YFCElement affectedStoreEle = null;
		YFCElement modTypesEle = null;
		YFCElement attributesEle = null;
		YFCIterable<YFCElement> modTypesItr = null;
		YFCIterable<YFCElement> attributesItr = null;
		// Node sets become AffectedNode entries, one per ship node. Line sets decide which
		// OrderLine elements survive filterOrderLines. HashSets collapse a node or line seen more
		// than once into one entry.
		Set<String> storeCancelNodesSet = new HashSet<String>();
		Set<String> cancelNodesSet  = new HashSet<String>();
		Set<String> storeCancelLinesSet  = new HashSet<String>();
		Set<String> cancelLinesSet  = new HashSet<String>();
		Set<String> tenderNodesSet = new HashSet<String>();
		Set<String> tenderLinesSet  = new HashSet<String>();
		boolean isAutoCancel = false;
		Document getShipmentListForOrderOutDoc = null;
		boolean isCompleteOrderCancel = false;

		// Without an OrderAudit element nothing is added and the input comes back as it arrived.
		if (!YFCObject.isVoid(orderAuditEle)) {
			reasonCodeStr = orderAuditEle.getAttribute("ReasonCode");
			affectedStoresDoc = YFCDocument.createDocument("AffectedNodes");
			affectedStoresEle = affectedStoresDoc.getDocumentElement();
			// Picks the AUTO_ variant of every cancel message type built below.
			isAutoCancel = "AUTO_CANCEL".equalsIgnoreCase(reasonCodeStr);
			// Any other reason code skips the line analysis but still reaches the element
			// building. With every set empty it gets a single IGNORE AffectedNode, and
			// filterOrderLines then removes all order lines.
			if(isAutoCancel || "ORDER_MODIFY".equalsIgnoreCase(reasonCodeStr)){

				// When the reason code matches, OrderAuditLevels must be present, because
				// getChildren is called on it directly.
				YFCElement orderAuditLevelsEle = orderAuditEle.getChildElement("OrderAuditLevels");
				YFCIterable<YFCElement> orderAuditLevelsItr = orderAuditLevelsEle.getChildren("OrderAuditLevel");

				if(!YFCElement.isVoid(orderAuditLevelsItr)){

					YFCElement orderAuditLevelEle = null;
					String orderlineKeyStr = null;
					while(orderAuditLevelsItr.hasNext()){

						orderAuditLevelEle = orderAuditLevelsItr.next();
						modTypesEle = orderAuditLevelEle.getChildElement("ModificationTypes");
						if (modTypesEle != null){
							modTypesItr = modTypesEle.getChildren("ModificationType");
							// Once a whole-order cancel has been recorded, later audit levels are
							// passed over, since the break below leaves only the inner loop.
							if(!YFCObject.isVoid(modTypesItr) && !isCompleteOrderCancel){

								while(modTypesItr.hasNext()){

									modTypesEle = modTypesItr.next();
									if("CANCEL".equalsIgnoreCase(modTypesEle.getAttribute("Name"))){

										// Order-level cancel is chosen only when MinOrderStatus
										// and MaxOrderStatus are both exactly "9000". A mixed
										// order, for example 1100 to 9000, goes to the per-line
										// branch.
										if("9000".equalsIgnoreCase(orderEle.getAttribute("MinOrderStatus")) &&
												"9000".equalsIgnoreCase(orderEle.getAttribute("MaxOrderStatus"))){

											isCompleteOrderCancel = true;
											// This order-level entry carries no ExtnAffectedNode,
											// because it applies to the order rather than to one
											// ship node.
											affectedStoreEle = affectedStoresEle.createChild("AffectedNode");
											if(isAutoCancel) {
												affectedStoreEle.setAttribute("ExtnMessageType", "AUTO_ORDER_CANCEL");
											} else {
												affectedStoreEle.setAttribute("ExtnMessageType", "ORDER_CANCEL");
											}
											// Rescales the OrderedQty audit values of every CANCEL
											// level in one pass, which is why the loop can stop
											// after this.
											doMamaBabyHandlingForOrder(aInputDoc);
											setOrderLineAttr(orderEle);
											break;

										} else {

											orderlineKeyStr = orderAuditLevelEle.getAttribute("OrderLineKey");
											// Audit levels without an OrderLineKey (header-level
											// changes) have no line to classify and are skipped.
											if(YFCObject.isVoid(orderlineKeyStr)) {
												continue;
											}
											// The shipment list is fetched at most once per call
											// and shared by every line checked afterwards.
											if(YFCObject.isVoid(getShipmentListForOrderOutDoc)) {
												getShipmentListForOrderOutDoc = getShipmentListForOrder(aEnvironment, orderEle);
											}											

											// Skips lines already classified. For example, if
											// lines L1 and L2 both ship from node S with status
											// 9000, handling L1 puts both in storeCancelLinesSet,
											// so L2 is not checked again.
											if(!cancelLinesSet.contains(orderlineKeyStr) && !storeCancelLinesSet.contains(orderlineKeyStr)) {
												checkIfAllLinesForaStoreCancelled(orderlineKeyStr, aInputDoc, 
														storeCancelNodesSet, cancelNodesSet, storeCancelLinesSet, cancelLinesSet, getShipmentListForOrderOutDoc);
											}
											// Quantity rescaling and line attributes are still
											// applied to lines skipped by the check above.
											doMamaBabyHandlingForOrderLine(aInputDoc, orderlineKeyStr, orderAuditLevelEle);
											setOrderLineAttr(orderEle, orderlineKeyStr);
										}
									}
								}
							}
						}
					}
				}
			}
			// AffectedNode children are added in this order: plain cancels, store-wide cancels,
			// then tenders.
			formCancelEle(affectedStoresEle, cancelNodesSet, isAutoCancel);
			formStoreCancelEle(affectedStoresEle, storeCancelNodesSet, isAutoCancel);
			formStoreTenderEle(affectedStoresEle, tenderNodesSet);
			affectedStoreEle = affectedStoresEle.getChildElement("AffectedNode");
			// No AffectedNode at all means no node qualified, so a single IGNORE entry is written
			// to keep the message well formed.
			if(YFCElement.isVoid(affectedStoreEle)){
				formIgnoreMsg(affectedStoresEle);

			}
			// Adds the AffectedNodes element under the root Order element of the returned
			// document.
			orderEle.importNode(affectedStoresEle);
			// A whole-order cancel keeps every order line. Otherwise only lines recorded in one of
			// the line sets remain.
			if(!isCompleteOrderCancel) {
				filterOrderLines(tenderLinesSet, cancelLinesSet, storeCancelLinesSet, orderEle);
			}
			XMLUtil.getXMLString(aInputDoc); 
		}

		debug("Leaving formOrderModifyNotifyMsg method - End");
		return aInputDoc;

	}

	/**
	 * 
	 * This method filters the list of order lines that should be sent to each store 
	 * 
	 * @param tenderLinesSet
	 * @param cancelLinesSet
	 * @param storeCancelLinesSet
	 * @param orderEle
	 */
	private void filterOrderLines(Set<String> tenderLinesSet, Set<String> cancelLinesSet,
			Set<String> storeCancelLinesSet, YFCElement orderEle) {

		debug("Entering filterOrderLines method - Start");
		debug(" Input of filterOrderLines method : "+orderEle.toString());

		// Assumes an OrderLines element exists under Order. All of its children are visited, not
		// only OrderLine elements.
		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");
		YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();
		if(!YFCObject.isVoid(orderLinesItr)){

			YFCElement orderLineEle = null;
			String orderLineKey = null;
			while(orderLinesItr.hasNext()){

				orderLineEle = orderLinesItr.next();
				orderLineKey = orderLineEle.getAttribute("OrderLineKey");
				// A line is kept if it appears in any of the three sets and is removed otherwise.
				// A line with no OrderLineKey matches none and is removed.
				if(!tenderLinesSet.contains(orderLineKey) && !cancelLinesSet.contains(orderLineKey) 
						&& !storeCancelLinesSet.contains(orderLineKey)){

					orderLinesEle.removeChild(orderLineEle);

				}
			}
		}
		debug("Leaving filterOrderLines method - End");

	}

	/**
	 * 
	 * This methods sets the cancel Quantity in each order line. Also the ordered Quantity is converted to each Order
	 * 
	 * @param orderEle
	 */

	private void setOrderLineAttr(YFCElement orderEle) {

		debug("Entering setOrderLineAttr method - Start");
		debug(" Input of setOrderLineAttr method : "+orderEle.toString());
		YFCElement orderLineEle = null;
		YFCElement extnEle = null;
		double conversionFactorDbl = 0.0;
		HDHandleMamaOnOrderAPI handleMamaAPI = new HDHandleMamaOnOrderAPI();
		// Used for the whole-order cancel, so every line under OrderLines is updated.
		YFCElement orderLinesEle =  orderEle.getChildElement("OrderLines");
		YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();
		if(!YFCObject.isVoid(orderLinesItr)){
			HDPrepareNotification prepareNotify = new HDPrepareNotification();			
			while(orderLinesItr.hasNext()){
				orderLineEle = orderLinesItr.next();
				// A factor of 0.0 leaves OrderedQty untouched. Otherwise the quantity is divided,
				// so OrderedQty 24 with factor 12 becomes 2.
				conversionFactorDbl = handleMamaAPI.getMamaConversionFactor(orderLineEle);
				// Each line is expected to carry an Extn child, which receives the cancelled
				// quantity computed by HDPrepareNotification.
				extnEle = orderLineEle.getChildElement("Extn");
				extnEle.setAttribute("ExtnCancelQuantity", prepareNotify.getCancelledQtyInOrderedSKU(orderLineEle));

				if(conversionFactorDbl != 0.0) {
					orderLineEle.setAttribute("OrderedQty", orderLineEle.getDoubleAttribute("OrderedQty")/conversionFactorDbl);
				}
			}
		}
		debug("Leaving setOrderLineAttr method - End");

	}


	/**
	 * This methods sets the cancel Quantity in the given order line. Also the ordered Quantity is converted to each Order
	 * 
	 * @param orderEle
	 * @param orderlineKeyStr
	 * @throws Exception 
	 */
	private void setOrderLineAttr(YFCElement orderEle, String orderlineKeyStr) throws Exception {
		debug("Entering setOrderLineAttr method - Start");
		debug(" Input of setOrderLineAttr method : "+orderEle.toString());

		// Finds the single line whose OrderLineKey equals the given key. The path starts at Order,
		// so the root must be Order, and the key must match a line or the next statement fails on
		// null.
		Element orderLineElement = (Element) XPathUtil
		.getNodeUsingCachedXPath(
				orderEle.getOwnerDocument()
				.getDocument(),"Order/OrderLines/OrderLine[@OrderLineKey = '" + orderlineKeyStr + "']");
		// Wraps the DOM element so the YFC attribute helpers can be used on it.
		YFCElement orderLineEle = new YFCElement(YFCDocument.getDocumentFor(orderLineElement.getOwnerDocument()),
				orderLineElement);
		YFCElement extnEle = null;
		double conversionFactorDbl = 0.0;
		HDHandleMamaOnOrderAPI handleMamaAPI = new HDHandleMamaOnOrderAPI();
		HDPrepareNotification prepareNotify = new HDPrepareNotification();
		// Same conversion as the whole-order version, applied only to this line. For example, with
		// factor 6, OrderedQty 18 becomes 3.
		conversionFactorDbl = handleMamaAPI.getMamaConversionFactor(orderLineEle);
		extnEle = orderLineEle.getChildElement("Extn");
		extnEle.setAttribute("ExtnCancelQuantity", prepareNotify.getCancelledQtyInOrderedSKU(orderLineEle));

		if(conversionFactorDbl != 0.0) {
			orderLineEle.setAttribute("OrderedQty", orderLineEle.getDoubleAttribute("OrderedQty")/conversionFactorDbl);
		}
		debug("Leaving setOrderLineAttr method - End");
	}

	/**
	 * 
	 * This method creates the Affected node elements in case of Store Ordered Cancellation for the store
	 * 
	 * @param affectedStoresEle
	 * @param storeCancelNodesSet
	 * @param isAutoCancel
	 */
	private void formStoreCancelEle(YFCElement affectedStoresEle,
			Set<String> storeCancelNodesSet, boolean isAutoCancel) {

		debug("Entering formStoreCancelEle method - Start");
		debug(" Input of formStoreCancelEle method : "+affectedStoresEle.toString());

		// One AffectedNode is created per ship node whose lines were all in status 9000. HashSet
		// order is unspecified, so these entries may appear in any order.
		if(!storeCancelNodesSet.isEmpty()) {
			Iterator<String> cancelNodesItr = storeCancelNodesSet.iterator();
			YFCElement affectedStoreEle = null;
			while(cancelNodesItr.hasNext()){
				affectedStoreEle = affectedStoresEle.createChild("AffectedNode");
				affectedStoreEle.setAttribute("ExtnAffectedNode", cancelNodesItr.next());
				if(isAutoCancel) {
					affectedStoreEle.setAttribute("ExtnMessageType", "AUTO_STORE_ORDER_CANCEL");
				} else {
					affectedStoreEle.setAttribute("ExtnMessageType", "STORE_ORDER_CANCEL");
				}
			}
		}
		debug("Leaving formStoreCancelEle method - End");

	}

	/**
	 * 
	 * This method creates the Affected node elements in case of Cancel for the store
	 * 
	 * @param affectedStoresEle
	 * @param cancelNodesSet
	 * @param isAutoCancel
	 */
	private void formCancelEle(YFCElement affectedStoresEle,
			Set<String> cancelNodesSet, boolean isAutoCancel) {

		debug("Entering formCancelEle method - Start");
		debug(" Input of formCancelEle method : "+affectedStoresEle.toString());

		// One AffectedNode per ship node that had a single line cancelled after pick, tagged
		// CANCEL or AUTO_CANCEL.
		if(!cancelNodesSet.isEmpty()) {

			Iterator<String>  cancelNodesItr = cancelNodesSet.iterator();
			YFCElement affectedStoreEle = null;
			while(cancelNodesItr.hasNext()){
				affectedStoreEle = affectedStoresEle.createChild("AffectedNode");
				affectedStoreEle.setAttribute("ExtnAffectedNode", cancelNodesItr.next());
				if(isAutoCancel) {
					affectedStoreEle.setAttribute("ExtnMessageType", "AUTO_CANCEL");
				} else {
					affectedStoreEle.setAttribute("ExtnMessageType", "CANCEL");
				}

			}
		}
		debug("Leaving formCancelEle method - End");

	}

	/**
	 * This method creates the Affected node elements in case of Store Tender for the store
	 * 
	 * @param affectedStoresEle
	 * @param tenderNodesSet
	 */
	private void formStoreTenderEle(YFCElement affectedStoresEle,
			Set<String> tenderNodesSet) {

		debug("Entering formStoreTenderEle method - Start");
		debug(" Input of formStoreTenderEle method : "+affectedStoresEle.toString());
		YFCElement affectedStoreEle;
		// One STORE_TENDER AffectedNode per node in the set. No AUTO_ variant is used for this
		// type.
		if(!tenderNodesSet.isEmpty()) {
			Iterator<String>  tenderNodesItr =  tenderNodesSet.iterator();
			affectedStoreEle = null;
			while(tenderNodesItr.hasNext()){
				affectedStoreEle = affectedStoresEle.createChild("AffectedNode");
				affectedStoreEle.setAttribute("ExtnAffectedNode", tenderNodesItr.next());
				affectedStoreEle.setAttribute("ExtnMessageType", "STORE_TENDER");
			}
		}
		debug("Leaving formStoreTenderEle method - End");

	}

	/**
	 * 
	 * This method sets ignore as Message type. 
	 * 
	 * @param affectedStoresEle
	 */
	private void formIgnoreMsg(YFCElement affectedStoresEle) {

		debug("Entering formIgnoreMsg method - Start");
		debug(" Input of formIgnoreMsg method : "+affectedStoresEle.toString());
		// The IGNORE entry has no ExtnAffectedNode attribute.
		YFCElement affectedStoreEle = affectedStoresEle.createChild("AffectedNode");
		affectedStoreEle.setAttribute("ExtnMessageType", "IGNORE");
		debug("Leaving formIgnoreMsg method - End");
	}

	/**
	 * 
	 * This methods does MamaBaby handling for Cancelled Order level lines
	 * 
	 * @param aInputDoc
	 * @throws Exception
	 */
	private void doMamaBabyHandlingForOrder(Document aInputDoc) throws Exception{

		debug("Entering doMamaBabyHandlingForOrder method - Start");
		debug(" Input of doMamaBabyHandlingForOrder method : "+ aInputDoc);

		YFCDocument orderDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement orderEle = orderDoc.getDocumentElement();
		YFCElement orderAuditEle = orderEle.getChildElement("OrderAudit");
		// Reached only after the caller found OrderAuditLevels, so this lookup has an element to
		// read.
		YFCElement orderAuditLevelsEle = orderAuditEle.getChildElement("OrderAuditLevels");
		YFCIterable<YFCElement> orderAuditLevelsItr = orderAuditLevelsEle.getChildren("OrderAuditLevel");
		if(!YFCElement.isVoid(orderAuditLevelsItr)){
			YFCElement orderAuditLevelEle = null;
			String orderlineKeyStr = null;
			YFCElement modTypesEle = null;
			YFCIterable<YFCElement> modTypesItr = null;
			while(orderAuditLevelsItr.hasNext()){
				orderAuditLevelEle = orderAuditLevelsItr.next();
				modTypesEle = orderAuditLevelEle.getChildElement("ModificationTypes");
				// Audit levels without ModificationTypes are skipped here, mirroring the null
				// check in the caller.
				if(modTypesEle == null) {
					continue;
				}
				modTypesItr = modTypesEle.getChildren("ModificationType");
				if(!YFCObject.isVoid(modTypesItr)){
					while(modTypesItr.hasNext()){
						modTypesEle = modTypesItr.next();
						if("CANCEL".equalsIgnoreCase(modTypesEle.getAttribute("Name"))){
							orderlineKeyStr = orderAuditLevelEle.getAttribute("OrderLineKey");
							// Header-level audit entries without an OrderLineKey have no line
							// quantities to rescale.
							if(!YFCObject.isVoid(orderlineKeyStr)){
								doMamaBabyHandlingForOrderLine(aInputDoc, orderlineKeyStr, orderAuditLevelEle);
							}


						}
					}


				}
			}
		}
		debug("Leaving doMamaBabyHandlingForOrder method - End");


	}

	/**
	 * 
	 * This methods does MamaBaby handling of lines cancelled at OrderLine Level
	 * 
	 * @param aInputDoc
	 * @param orderlineKeyStr
	 * @param orderAuditLevelEle
	 * @throws Exception 
	 */
	private void doMamaBabyHandlingForOrderLine(Document aInputDoc,String orderlineKeyStr, YFCElement orderAuditLevelEle) throws Exception {

		debug("Entering doMamaBabyHandlingForOrderLine method - Start");
		debug(" Input of doMamaBabyHandlingForOrderLine method : "+ aInputDoc);

		HDHandleMamaOnOrderAPI handleMamaAPI = new HDHandleMamaOnOrderAPI();
		YFCElement attributeEle = null;
		// Expects OrderAuditDetails, OrderAuditDetail and Attributes to be present. Only the first
		// OrderAuditDetail of the level is read.
		YFCElement attributesEle = orderAuditLevelEle.getChildElement("OrderAuditDetails")
		.getChildElement("OrderAuditDetail").getChildElement("Attributes");
		YFCIterable<YFCElement> attributesItr = attributesEle.getChildren();
		Element orderLineElement = null;
		YFCElement orderLineEle = null;
		double conversionFactorDbl = 0.0;
		while(attributesItr.hasNext()) {

			attributeEle = attributesItr.next();
			// Matches the attribute name exactly and case-sensitively, unlike the case-insensitive
			// comparisons used elsewhere.
			if("OrderedQty".equals(attributeEle.getAttribute("Name"))){

				// The line is looked up only when an OrderedQty change exists, because its
				// conversion factor is needed to rescale the change.
				orderLineElement = (Element) XPathUtil
				.getNodeUsingCachedXPath(
						aInputDoc,"Order/OrderLines/OrderLine[@OrderLineKey = '" + orderlineKeyStr + "']");
				orderLineEle = new YFCElement(YFCDocument.getDocumentFor(orderLineElement.getOwnerDocument()),
						orderLineElement);
				conversionFactorDbl = handleMamaAPI.getMamaConversionFactor(orderLineEle);

				// Both audit values are divided by the same factor. OldValue 24 and NewValue 12
				// with factor 12 become 2 and 1. A factor of 0.0 leaves them unchanged.
				if(conversionFactorDbl != 0.0) {				
					attributeEle.setAttribute("NewValue", attributeEle.getDoubleAttribute("NewValue")/conversionFactorDbl);
					attributeEle.setAttribute("OldValue", attributeEle.getDoubleAttribute("OldValue")/conversionFactorDbl);
				}

			}
		}
		debug("Leaving doMamaBabyHandlingForOrderLine method - End");
	}

	/**
	 * 
	 * This methods checks if all the line for the store have been cancelled.
	 * 
	 * @param orderlineKeyStr
	 * @param orderDoc
	 * @param storeCancelNodesList
	 * @param cancelNodesList
	 * @param storeCancelLinesList
	 * @param cancelLinesList
	 * @param getShipmentListForOrderOutDoc
	 * @return
	 * @throws Exception
	 */
	private boolean checkIfAllLinesForaStoreCancelled(String orderlineKeyStr, Document orderDoc, 
			Set<String> storeCancelNodesList,Set<String> cancelNodesList, Set<String> storeCancelLinesList,
			Set<String> cancelLinesList, Document getShipmentListForOrderOutDoc) throws Exception{

		debug("Entering checkIfAllLinesForaStoreCancelled method - Start");
		debug(" Input of checkIfAllLinesForaStoreCancelled method : "+ getShipmentListForOrderOutDoc);

		// Looks up the cancelled line in the order document by its key.
		Element orderLineEle = (Element) XPathUtil
		.getNodeUsingCachedXPath(orderDoc,"Order/OrderLines/OrderLine[@OrderLineKey = '" + orderlineKeyStr + "']");
		boolean allStoreLinesCancelledBool = true;
		String shipNodeStr = null;
		Set<String> orderLinesSet = new HashSet<String>();
		// If the key matches no line, the flag stays true and shipNodeStr stays null, so addtoMap
		// records a null node with no lines.
		if(!YFCObject.isVoid(orderLineEle)){

			shipNodeStr = orderLineEle.getAttribute("ShipNode");
			// Collects every line sharing the cancelled line's ShipNode, including that line
			// itself.
			NodeList orderLineNodeList=  XPathUtil.getNodeListUsingCachedXPath(orderDoc,
					"Order/OrderLines/OrderLine[@ShipNode = '"+shipNodeStr+"']");

			int orderLineNodeListSize = orderLineNodeList.getLength();
			for(int counter = 0; counter< orderLineNodeListSize; counter++){

				orderLineEle = (Element)orderLineNodeList.item(counter);
				orderLinesSet.add(orderLineEle.getAttribute("OrderLineKey"));
				// A line counts as fully cancelled only if both MinLineStatus and MaxLineStatus
				// equal "9000". The first line that fails ends the scan.
				if(!("9000".equalsIgnoreCase(orderLineEle.getAttribute("MinLineStatus")) &&
						"9000".equalsIgnoreCase(orderLineEle.getAttribute("MaxLineStatus")))){

					allStoreLinesCancelledBool = false;
					break;

				}

			}
		}
		// The store-wide case records the node together with every line key collected from it.
		if(allStoreLinesCancelledBool){
			addtoMap(shipNodeStr, orderLinesSet, storeCancelLinesList, storeCancelNodesList);

		} else {

			// When other lines at the node remain active, only this line is recorded, and only if
			// it had reached the after-pick stage. Otherwise it lands in no set and
			// filterOrderLines later removes it.
			if(checkIfLineStatusAfterPick(orderlineKeyStr, orderDoc, getShipmentListForOrderOutDoc)){
				// Discards the keys gathered for the store-wide case, which may cover only part of
				// the node's lines because of the early break.
				orderLinesSet.clear();
				orderLinesSet.add(orderlineKeyStr);
				addtoMap(shipNodeStr, orderLinesSet, cancelLinesList, cancelNodesList);
			}
		}
		debug("Leaving checkIfAllLinesForaStoreCancelled method - End");
		return allStoreLinesCancelledBool;

	}

	/**
	 * 
	 * This method adds the passed information of shipNode, Order lines and nodeSet and linesSet accordingly. 
	 * 
	 * @param shipNodeStr
	 * @param orderLinesSet
	 * @param cancelLinesList
	 * @param cancelNodesList
	 */
	private void addtoMap(String shipNodeStr, Set<String> orderLinesSet, Set<String> cancelLinesList,
			Set<String> cancelNodesList) {
		debug("Entering addtoMap method - Start");

		// Records the node and then every given line key. Keys already present are not duplicated.
		cancelNodesList.add(shipNodeStr);
		Iterator<String> orderlinesItr = orderLinesSet.iterator();
		while(orderlinesItr.hasNext()){
			cancelLinesList.add(orderlinesItr.next());
		}
		debug("Leaving addtoMap method - End");

	}


	/**
	 * 
	 * This methods checks if all the lines for a given store has been tendered.
	 * 
	 * @param orderlineKeyStr
	 * @param orderDoc
	 * @param nodesList
	 * @param linesList
	 * @throws Exception 
	 */
	private void checkIfAllLinesForaStoreTendered(String orderlineKeyStr, Document orderDoc, Set<String> nodesList, Set<String> linesList) throws Exception {

		debug("Entering checkIfAllLinesForaStoreTendered method - Start");
		debug(" Input of checkIfAllLinesForaStoreTendered method : "+orderDoc);

		Element orderLineEle = (Element) XPathUtil
		.getNodeUsingCachedXPath(orderDoc,"Order/OrderLines/OrderLine[@OrderLineKey = '" + orderlineKeyStr + "']");
		boolean allStoreLinesTenderedBool = true;
		String shipNodeStr = null;
		YFCElement orderLineyele = null;
		YFCElement extnEle = null;
		double orderedQty = 0.0;
		double tenderedQty = 0.0;
		double conversionFactorDbl = 0.0;
		HDHandleMamaOnOrderAPI handleMamaAPI = new HDHandleMamaOnOrderAPI();
		// Each line at the same ShipNode must have a tendered quantity at least equal to its
		// ordered quantity, converted by the line's conversion factor.
		if(!YFCObject.isVoid(orderLineEle)){
			shipNodeStr = orderLineEle.getAttribute("ShipNode");
			NodeList orderLineNodeList=  XPathUtil.getNodeListUsingCachedXPath(orderDoc,
					"Order/OrderLines/OrderLine[@ShipNode = '"+shipNodeStr+"']");

			int orderLineNodeListSize = orderLineNodeList.getLength();
			for(int counter = 0; counter< orderLineNodeListSize; counter++){
				orderLineEle = (Element)orderLineNodeList.item(counter);
				orderLineyele = new YFCElement(YFCDocument.getDocumentFor(orderLineEle.getOwnerDocument()),
						orderLineEle);

				conversionFactorDbl = handleMamaAPI.getMamaConversionFactor(orderLineyele);
				// OrderedQty 24 with factor 12 gives 2, so ExtnTenderQuantity 2 counts as
				// tendered. A factor of 0.0 compares OrderedQty unconverted.
				if(conversionFactorDbl != 0.0) {
					orderedQty = orderLineyele.getDoubleAttribute("OrderedQty")/conversionFactorDbl;
				} else {
					orderedQty = orderLineyele.getDoubleAttribute("OrderedQty");
				}				
				extnEle = orderLineyele.getChildElement("Extn");
				tenderedQty = extnEle.getDoubleAttribute("ExtnTenderQuantity");
				if(orderedQty <= tenderedQty){

					// Keys of lines that pass are added as they are met, so lines checked before a
					// failing line stay in linesList even when the node is not added.
					linesList.add(orderLineEle.getAttribute("OrderLineKey"));

				} else {
					allStoreLinesTenderedBool = false;
					break;
				}

			}
		}
		// The node is added only when no line at it failed the check.
		if(allStoreLinesTenderedBool){
			nodesList.add(shipNodeStr);
		}
		debug("Leaving checkIfAllLinesForaStoreTendered method - End");

	}


	/**
	 * 
	 * This method check the the status of the shipment for a given order line and returns a boolean value true if lines after pick else false.
	 * 
	 * 
	 * @param orderlineKeyStr
	 * @param orderDoc
	 * @param getShipmentListForOrderOutDoc
	 * @return
	 * @throws Exception
	 */
	private boolean checkIfLineStatusAfterPick(String orderlineKeyStr, Document orderDoc, Document getShipmentListForOrderOutDoc) throws Exception{

		debug("Entering checkIfLineStatusAfterPick method - Start");
		debug(" Input of checkIfLineStatusAfterPick method : "+ orderDoc);
		debug(" Input of checkIfLineStatusAfterPick method : "+ getShipmentListForOrderOutDoc);
		
		boolean isAfterPickBool = false;
		// Only called from the branch where the line was found earlier, so orderLineEle is not
		// null here.
		Element orderLineEle = (Element) XPathUtil
		.getNodeUsingCachedXPath(orderDoc,"Order/OrderLines/OrderLine[@OrderLineKey = '" + orderlineKeyStr + "']");
		YFCElement orderLineyele = new YFCElement(YFCDocument.getDocumentFor(orderLineEle.getOwnerDocument()),
				orderLineEle);
		YFCElement orderStatusesEle = orderLineyele.getChildElement("OrderStatuses");
		YFCElement orderStatusEle = null;
		String statusString = null;
		boolean isCompleteLineCancel = true;
		// A line with no OrderStatuses keeps both flags at their initial values and goes straight
		// to the shipment check.
		if(!YFCCommon.isVoid(orderStatusesEle)){
			YFCIterable<YFCElement> orderStatusItr = orderStatusesEle.getChildren("OrderStatus");
			while(orderStatusItr.hasNext()){
				orderStatusEle = orderStatusItr.next();
				statusString = orderStatusEle.getAttribute("Status"); 
				// This compares strings, not numbers. For "3700", the '7' is greater than the '3'
				// in "3350.200", so the status counts as at or past the threshold. For "1100", the
				// '1' is smaller, so it does not.
				if("3350.200".compareToIgnoreCase(statusString) <= 0 && !"9000".equals(statusString)){
					isAfterPickBool = true;
					break;
				}
				/*
				 * If all status associated with a line is only canceled status then isCompleteLineCancel will be true else isCompleteLineCancel will be set to false.
				 * isCompleteLineCancel = true means, it means that the order line was not picked.
				 * isCompleteLineCancel = false means, it means that the order line was either picked partially or picked completely.
				 */
				if(!"9000".equals(statusString)){
					isCompleteLineCancel = false;
				}
			}
		}

		// The shipment is consulted only when no status reached the threshold and every status
		// listed was "9000".
		if(!isAfterPickBool && isCompleteLineCancel){
			// Only the first ShipmentLine for this order line, across all shipments, is
			// considered.
			orderLineEle = (Element) XPathUtil
			.getNodeUsingCachedXPath(getShipmentListForOrderOutDoc,"ShipmentList/Shipment/ShipmentLines/ShipmentLine[@OrderLineKey = '" + orderlineKeyStr + "']");
			if(!YFCObject.isVoid(orderLineEle)){
				// Climbs from ShipmentLine through ShipmentLines to its Shipment, following the
				// shape requested from getShipmentList.
				Element shipmentEle = (Element)orderLineEle.getParentNode().getParentNode();
				YFCElement shipmentyele = new YFCElement(YFCDocument.getDocumentFor(shipmentEle.getOwnerDocument()),
						shipmentEle);
				statusString = shipmentEle.getAttribute("Status"); 
				// A shipment currently in status 1100.70.100 counts as after pick.
				if("1100.70.100".equals(statusString)) {
					isAfterPickBool = true;
				} else if("9000".equals(statusString)) {
					// For a shipment in status 9000, ShipmentStatusAudits must be present in the
					// output. The line counts as after pick if any audit moved into 9000 from
					// 1100.70.100 or 1400.
					YFCElement shipmentStatusesEle = shipmentyele.getChildElement("ShipmentStatusAudits");
					YFCIterable<YFCElement> statusAuditItr  = shipmentStatusesEle.getChildren();
					YFCElement statusAuditEle = null;
					while(statusAuditItr.hasNext()){
						statusAuditEle = statusAuditItr.next();
						if("9000".equals(statusAuditEle.getAttribute("NewStatus"))){
							statusString = statusAuditEle.getAttribute("OldStatus");
							if( "1100.70.100".equals(statusString) || "1400".equals(statusString)) {
								isAfterPickBool = true;
								break;
							}
						} 


					}
				}
			}
		}
		debug("Leaving checkIfLineStatusAfterPick method - End");
		return isAfterPickBool;

	}

	/**
	 * 
	 * This methods invokes the getShipmentList API for the order header key of the input order and returns the output Document 
	 * 
	 * @param aEnvironment
	 * @param orderEle
	 * @return
	 * @throws Exception
	 */

	private Document getShipmentListForOrder(YFSEnvironment aEnvironment, YFCElement orderEle) throws Exception {
		debug("Entering getShipmentListForOrder method - Start");

		String orderHdrKey = orderEle.getAttribute("OrderHeaderKey");
		// The input filters shipments by order header key through a ShipmentLine child, so the
		// result holds every shipment with a line on this order.
		YFCDocument getShipmentListInDoc = YFCDocument.createDocument("Shipment");
		YFCElement getShipmentListInEle = getShipmentListInDoc.getDocumentElement();
		YFCElement getShipmentListLinesEle = getShipmentListInEle.createChild("ShipmentLines");
		YFCElement getShipmentListLineEle = getShipmentListLinesEle.createChild("ShipmentLine");
		getShipmentListLineEle.setAttribute("OrderHeaderKey", orderHdrKey);		
		debug("getShipmentList inDoc : "+getShipmentListInDoc);

		// The output template controls which attributes come back. checkIfLineStatusAfterPick
		// needs Status, ShipmentStatusAudits and ShipmentLine OrderLineKey from it.
		Document getShipmentListForOrderOutDoc = CommonUtil.invokeAPI(
				aEnvironment, "global/template/api/getShipmentListForOrder_Notify.xml",
				"getShipmentList", getShipmentListInDoc.getDocument());

		// The root is renamed to ShipmentList so that the XPath paths in
		// checkIfLineStatusAfterPick, which start at ShipmentList, match the output.
		getShipmentListForOrderOutDoc.renameNode(getShipmentListForOrderOutDoc.getDocumentElement(),
				getShipmentListForOrderOutDoc.getNamespaceURI(), "ShipmentList");
		debug("getShipmentListForOrder outDoc : "+XMLUtil.getXMLString(getShipmentListForOrderOutDoc));
		debug("Leaving getShipmentListForOrder method - End");
		return getShipmentListForOrderOutDoc;
	}

	/**
	 * Skips the logger call when debug is off. The message strings passed in are still built by
	 * the callers.
	 */
	private void debug(String aMsg) {
		if(mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
