/*
 * Builds a new Shipment release-notification document from an incoming shipment and a
 * "ResolvedInput" Shipment document that an earlier step must have stored on the same environment
 * as a transaction object. Each incoming ShipmentLine is paired with the resolved line that has
 * the same ExtnHostOrderLineReference. The output line then takes values from three places: the
 * incoming line, the resolved line, and the incoming header Extn. getOMSID adds one getItemList
 * call per line to look up an item alias, so the cost grows with the number of lines.
 */
package com.lanladex.sterling.notifcations.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class will prepare the output XML for release notification message and
 * return the output XML.
 * 
 */
public class HDPrepareReleaseNotification extends HDBaseCustomAPI {
	
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDPrepareReleaseNotification.class);
	
	/**
	 * Read once when the class loads, so debug() ignores log-level changes made after that.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public HDPrepareReleaseNotification() {
		super();
	}
	
	/**
	 * This method will prepare the output XML for release notification message and
	 * return the output XML..
	 * 
	 * @param aEnvironment
	 *            YFSEnvironment
	 * @param aInputDoc
	 *            Document
	 * @return Document
	 * @throws Exception
	 */
	public Document prepareNotification(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {
		debug("Entering prepareNotification method - Start");
		debug(" Input of prepareNotification method : " + aInputDoc);
		// The header Extn holds the system and host-order references that are repeated on every
		// output line and its Order.
		Element inputShipment = aInputDoc.getDocumentElement();
		Element inputShipmentExtn = XMLUtil.getChildElement(inputShipment,
				"Extn");
		NodeList inputShipmentLineList = XPathUtil
				.getNodeList(aInputDoc,
						"/Shipment/ShipmentLines/ShipmentLine");
		int inputShipmentLineSize = inputShipmentLineList.getLength();
		// Supplies LineType, Item and the PO and POS fields that the incoming message lacks; the
		// loop below expects this object to be present and to hold a line for each incoming
		// reference.
		Document resolvedInputDoc = (Document) aEnvironment
				.getTxnObject("ResolvedInput");
		
		// Only ShipNode and SellerOrganizationCode are carried over at header level; every other
		// header value goes to the line level.
		Document outputDoc = XMLUtil.createDocument("Shipment");
		Element outputShipment = outputDoc.getDocumentElement();
		outputShipment.setAttribute("ShipNode",
				inputShipment.getAttribute("ShipNode"));
		outputShipment.setAttribute("SellerOrganizationCode",
				inputShipment.getAttribute("SellerOrganizationCode"));
		Element outputShipmentLines = XMLUtil.createChild(outputShipment,
				"ShipmentLines");
		for (int i = 0; i < inputShipmentLineSize; i++) {
			Element inputShipmentLine = (Element) inputShipmentLineList.item(i);
			Element inputShipmentLineExtn = XMLUtil.getChildElement(
					inputShipmentLine, "Extn");
			// Matches the resolved line whose Extn has the same ExtnHostOrderLineReference; the
			// result is dereferenced at once, so a resolved line must exist for each incoming
			// line.
			Element resInputShipmentExtn = (Element) XPathUtil
					.getNode(
							resolvedInputDoc,
							"/Shipment/ShipmentLines/ShipmentLine/Extn[@ExtnHostOrderLineReference='"
									+ inputShipmentLineExtn
											.getAttribute("ExtnHostOrderLineReference")
									+ "']");
			// The matched Extn's parent is the resolved ShipmentLine, which is where LineType and
			// Item are read.
			Element resInputShipmentLine = (Element) resInputShipmentExtn
					.getParentNode();
			Element resInputItem = XMLUtil.getChildElement(
					resInputShipmentLine, "Item");
			// Each incoming line yields exactly one output ShipmentLine, with a nested
			// OrderLine/Extn and OrderLine/Order/Extn.
			Element outputShipmentLine = XMLUtil.createChild(
					outputShipmentLines, "ShipmentLine");
			outputShipmentLine.setAttribute("ProductClass",
					inputShipmentLine.getAttribute("ProductClass"));
			outputShipmentLine.setAttribute("Quantity",
					inputShipmentLine.getAttribute("Quantity"));
			Element outputOrderLine = XMLUtil.createChild(
					outputShipmentLine, "OrderLine");
			outputOrderLine.setAttribute("LineType",
					resInputShipmentLine.getAttribute("LineType"));
			Element outputOrderLineExtn = XMLUtil.createChild(
					outputOrderLine, "Extn");
			// These resolved-line values are copied for every line type; the PO fields further
			// down are copied only for SO lines.
			outputOrderLineExtn.setAttribute("ExtnOrderCreateLocationType",
					resInputShipmentExtn
							.getAttribute("ExtnOrderCreateLocationType"));
			outputOrderLineExtn.setAttribute("ExtnIsPreBOSS",
					resInputShipmentExtn.getAttribute("ExtnIsPreBOSS"));
			outputOrderLineExtn.setAttribute("ExtnHostOrderLineReference",
					inputShipmentLineExtn
							.getAttribute("ExtnHostOrderLineReference"));
			outputOrderLineExtn.setAttribute("ExtnHostUserID",
					inputShipmentLineExtn
							.getAttribute("ExtnHostUserID"));
			outputOrderLineExtn.setAttribute("ExtnPOSItemType",
					resInputShipmentExtn
							.getAttribute("ExtnPOSItemType"));
			outputOrderLineExtn.setAttribute("ExtnPOSItemID",
					inputShipmentLineExtn
							.getAttribute("ExtnPOSItemID"));
			outputOrderLineExtn.setAttribute("ExtnSKUCode",
					inputShipmentLineExtn.getAttribute("ExtnSKUCode"));
			// A DOM getAttribute returns an empty string for an absent attribute, so equals cannot
			// fail on a missing LineType. For example, "SO" copies the four PO fields below, while
			// any other value, including an empty one, leaves them off.
			String strLineType = resInputShipmentLine.getAttribute("LineType");
			if (strLineType.equals("SO")) {
				outputOrderLineExtn.setAttribute("ExtnPOCreateDate",
						resInputShipmentExtn.getAttribute("ExtnPOCreateDate"));
				outputOrderLineExtn.setAttribute("ExtnMVendorNo",
						resInputShipmentExtn.getAttribute("ExtnMVendorNo"));
				outputOrderLineExtn.setAttribute("ExtnVendorStockNumber",
						resInputShipmentExtn.getAttribute("ExtnVendorStockNumber"));
				outputOrderLineExtn.setAttribute("ExtnPONumber",
						resInputShipmentExtn.getAttribute("ExtnPONumber"));
			}
			// Header-level references are repeated on each line, so a shipment with three lines
			// carries three copies.
			outputOrderLineExtn.setAttribute("ExtnSystemLocationReference",
					inputShipmentExtn
							.getAttribute("ExtnSystemLocationReference"));
			outputOrderLineExtn.setAttribute("ExtnSystemReference",
					inputShipmentExtn
							.getAttribute("ExtnSystemReference"));
			outputOrderLineExtn.setAttribute("ExtnSystemReferenceTS",
					inputShipmentExtn
							.getAttribute("ExtnSystemReferenceTS"));
			outputOrderLineExtn.setAttribute("ExtnInventoryLocation",
					inputShipmentLineExtn
							.getAttribute("ExtnInventoryLocation"));
			outputOrderLineExtn.setAttribute("ExtnSellingLocation",
					inputShipmentLineExtn
							.getAttribute("ExtnSellingLocation"));
			// Looks up the OMS ID from the resolved Item's ItemID and UnitOfMeasure; an item with
			// no matching alias gets an empty attribute rather than none.
			outputOrderLineExtn.setAttribute("ExtnOMSID",   
					getOMSID(aEnvironment,resInputItem.getAttribute("ItemID"),resInputItem.getAttribute("UnitOfMeasure")));
			// A separate Order/Extn is created under each OrderLine, each with the same three
			// header values.
			Element outputOrder = XMLUtil.createChild(outputOrderLine,
						"Order");
				Element outputOrderExtn = XMLUtil.createChild(outputOrder,
						"Extn");
				outputOrderExtn.setAttribute("ExtnDerivedTransactionType", 
						inputShipmentExtn.getAttribute("ExtnDerivedTransactionType"));
				outputOrderExtn.setAttribute("ExtnHostOrderReference", 
						inputShipmentExtn.getAttribute("ExtnHostOrderReference"));
				outputOrderExtn.setAttribute("ExtnHostOrderSystemIdentifier", 
						inputShipmentExtn.getAttribute("ExtnHostOrderSystemIdentifier"));								
		}
		debug("Leaving prepareNotification method - End"+outputDoc);
		return outputDoc;
	}
	
	/*For this order Line calling getItemList and passing the template
	 * getItemList_BarcodeTranslator to get the value of  AliasValue as OMSID */

	private String getOMSID(YFSEnvironment aEnvironment,
			String ItemID,String UnitOfMeasure) throws Exception {
		debug("Entering getOMSID method - Start");
		debug(" Input of getOMSID method :ItemID::: " + ItemID);
		// The getItemList input filters on both ItemID and UnitOfMeasure, so the same ItemID with
		// a different unit is looked up separately.
		Document getItemListInputDoc = XMLUtil.createDocument("Item");
		Element rootEle = getItemListInputDoc.getDocumentElement();
		rootEle.setAttribute("ItemID", ItemID);
		rootEle.setAttribute("UnitOfMeasure", UnitOfMeasure);
		// The BarcodeTranslator template shapes the output so that the ItemAlias list can be
		// reached by the XPath below.
		Document outputDoc = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getItemList_BarcodeTranslator.xml",
				"getItemList", getItemListInputDoc);
		NodeList itemAliasList = XPathUtil.getNodeList(outputDoc,
				"/ItemList/Item/ItemAliasList/ItemAlias");
		int itemAliasListSize = itemAliasList.getLength();
		// Scans the aliases of all returned items in order and returns the first whose AliasName
		// equals HDConstants.OMS_ID, ignoring case; the leaving message is not logged on that
		// early return.
		for(int i=0;i<itemAliasListSize;i++){
			Element itemAlias = (Element)itemAliasList.item(i);
			if(itemAlias.getAttribute("AliasName").equalsIgnoreCase(HDConstants.OMS_ID)){
				return itemAlias.getAttribute("AliasValue");
			}
		}
		debug("Leaving getOMSID method - End");	
		// Returned when no alias matches or getItemList returns no items.
		return "";
	}
		

	/**
	 * Used for printing the logs.
	 * 
	 * @param aMsg
	 *            String
	 */
	private void debug(String aMsg) {
		// Guarding on the cached flag skips the logger call, but callers still build the message
		// string beforehand.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
