package com.lanladex.sterling.sourcing.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.userexit.HDGetShipToAddressGPSCoordAPI;
import com.lanladex.sterling.sourcing.userexit.HDGetStreetMileDistanceAPI;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A seller organization, or its configured alternate, within the service radius of the ship-to
 * address gets every line. Otherwise the request goes to processInventoryInquiry without capacity.
 */
public class HDResolveSOSkuOutputAPI extends HDBaseCustomAPI {

	// logger and logger flag
	public static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDResolveSOSkuOutputAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document resolveSOSkuOutput(YFSEnvironment aEnvironment,
			Document aInputDoc) throws TransformerException, Exception {

		debug("resolveSOSkuOutput Start ");

		int itemlen = 0;
		String shipNodeDistance = "";
		Document findInventoryOutput = null;
		// This is the default radius in miles. It serves as the search radius for
		// getSurroundingNodeList and as the distance limit below. Only the GPS branch can replace it,
		// from the MAX_SVC_RADIUS common code.
		String maxDistance = "50";
		NodeList promiseLineList = null;

		Element inDocRootEle = aInputDoc.getDocumentElement();

		// Set the formulated inquiry type as SO
		HDSourcingUtil.setInquiryType(aEnvironment,
				"SO", true);

		String orgCode = inDocRootEle
				.getAttribute("OrganizationCode");
		String entCode = aInputDoc.getDocumentElement().getAttribute(
				"EnterpriseCode");
		//Identify if there are any excluded organization codes which need AlternateDefaultFulfillmentLocation
		ArrayList<String> codeList = HDSourcingUtil.getCommonCodes(aEnvironment,orgCode, "ALT_DFLT_FLOC", 
				"ALT_DFLT_FLOC" + "_"+orgCode);
		
		// Only the first common code is used. It replaces orgCode everywhere below: the distance
		// lookups and every Assignment ShipNode.
		if(codeList != null && codeList.size() >0 && codeList.get(0) != null ){
			orgCode = codeList.get(0);
		}
		
		// This takes the first ShipToAddress anywhere in the document, not only one directly under
		// the root.
		Element shipToAddEle = (Element) aInputDoc.getElementsByTagName(
				"ShipToAddress").item(0);
		String shipToAddress = "";
		if (null != shipToAddEle) {
			shipToAddress = XMLUtil.getElementXMLString(shipToAddEle);
		}

		promiseLineList = inDocRootEle
				.getElementsByTagName("PromiseLine");
		itemlen = promiseLineList.getLength();

		// Item details of the first promise line
		Document gpsCoordInputDoc = null;
		Element promiseLineEle = null;
		String itemID = "";
		String prodClass = "";
		String uom = "";
		String lineId = "";
		String requiredQty = "";

		// Only the first promise line's item data goes into the GPS and distance request. The
		// resulting distance is applied to every line.
		promiseLineEle = (Element) promiseLineList.item(0);

		if (null != promiseLineEle) {
			itemID = promiseLineEle.getAttribute("ItemID");
			prodClass = promiseLineEle.getAttribute("ProductClass");
			uom = promiseLineEle.getAttribute("UnitOfMeasure");
			lineId = promiseLineEle.getAttribute("LineId");
			requiredQty = promiseLineEle.getAttribute("RequiredQty");
		}

		YFCDocument promiseLineDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement extnEle = promiseLineDoc.getDocumentElement().getChildElement("Extn");
		String extnGetServicesOption=null;
		String strDispatchSystem=null;
		
		if(!YFCCommon.isVoid(extnEle)){
			extnGetServicesOption = extnEle.getAttribute("ExtnGetServiceOptions");
			strDispatchSystem = extnEle.getAttribute("ExtnDispatchSystemOwnerInd");
		}
		
		/*
		 * if get service input flag is Y OR DMS order, calculate distance using getSurroundingNodeList
		 * if input flag is N and not DMS order, calculate distance as calculated in SI.
		 */
		if (extnEle!= null && ("Y".equalsIgnoreCase(extnGetServicesOption) || "DMS".equals(strDispatchSystem))) {
			Document docSurroundingNodeList =  XMLUtil.createDocument("GetSurroundingNodeList"); 
			Element eledocSurroundingNodeList = docSurroundingNodeList.getDocumentElement();
			XMLUtil.setAttribute(eledocSurroundingNodeList, "OrganizationCode", "HDRETAIL");
			XMLUtil.setAttribute(eledocSurroundingNodeList, "DistanceToConsider", maxDistance);
			XMLUtil.setAttribute(eledocSurroundingNodeList, "DistanceToConsiderUOM", "MILE");
			if (null != shipToAddEle) {
				docSurroundingNodeList.getDocumentElement().appendChild(docSurroundingNodeList.importNode(shipToAddEle, true));
				Document surroundingNodeListDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getSurroundingNodeList_SourcingLite.xml", "getSurroundingNodeList", docSurroundingNodeList);
				// The match is on the already resolved orgCode, so an alternate location is looked up,
				// not the seller. A missing node gets distance "10000", which is above the default
				// radius and sends the request to the fallback inquiry.
				NodeList listOfNodes = XPathUtil.getNodeList(surroundingNodeListDoc, "//Node[@ShipNode = "+toXPathLiteral(orgCode)+"]");
				//If the org node is not in the list then the units are beyond the distance radius.
				if(!YFCCommon.isVoid(listOfNodes) && listOfNodes.getLength() > 0){
					Element elelistOfNodes = (Element)listOfNodes.item(0);
					shipNodeDistance = XMLUtil.getAttribute(elelistOfNodes, "DistanceFromShipToAddress");
				}else{
					//if for whatever reason the organization is not in the list or in the distance range, make the units beyond distance
					shipNodeDistance = "10000";

				}
			}
		
		}else{
			// Forming the input document for the Get Ship To Address GPS
			// Coordinates API

			gpsCoordInputDoc = XMLUtil.createDocument("ItemCostList");

			Element rootElement = gpsCoordInputDoc.getDocumentElement();
			rootElement.setAttribute("EnterpriseCode", entCode);
			rootElement.setAttribute("OrganizationCode", orgCode);

			Element itemCostElement = XMLUtil.createChild(rootElement,
					"ItemCost");
			itemCostElement.setAttribute("ItemID", itemID);
			itemCostElement.setAttribute("ProductClass", prodClass);
			itemCostElement
					.setAttribute("UnitOfMeasure", uom);

			Element nodesElement = XMLUtil.createChild(itemCostElement,
					"Nodes");

			Element nodeElement = XMLUtil.createChild(nodesElement,
					"Node");
			nodeElement.setAttribute("ShipNode", orgCode);
			nodeElement.setAttribute("Qty", requiredQty);

			Element promiseLinesElement = XMLUtil.createChild(rootElement,
					"PromiseLines");

			Element promiseLineElement = XMLUtil.createChild(
					promiseLinesElement, "PromiseLine");
			promiseLineElement.setAttribute("ItemID", itemID);
			promiseLineElement.setAttribute("LineId", lineId);
			promiseLineElement.setAttribute("ProductClass",
					prodClass);
			promiseLineElement.setAttribute("UnitOfMeasure", uom);

			// Invoke Get Ship To Address GPS Coordinates API

			HDGetShipToAddressGPSCoordAPI shipToGPSCoord = new HDGetShipToAddressGPSCoordAPI();
			Document shipToGPSCoordoutDoc = null;
			if (null != shipToAddEle) {
				rootElement.appendChild(gpsCoordInputDoc.importNode(shipToAddEle,
						true));
				shipToGPSCoordoutDoc = shipToGPSCoord
						.getShipToAddressGPSCoord(aEnvironment, gpsCoordInputDoc);
			}
			
			if(null != shipToGPSCoordoutDoc){
				// Once the GPS coordinates of the orders ship to address are obtained, get the Mileage between ship to address and orgCode node by invoking
				// HDGetStreetMileDistanceAPI
							
				HDGetStreetMileDistanceAPI streetMileAPI = new HDGetStreetMileDistanceAPI();
				Document streetMileOutDoc = streetMileAPI.getStreetMileDistance(aEnvironment, shipToGPSCoordoutDoc);
				
				if(streetMileOutDoc != null){

					// The distance is read from the first Node's UnitCost attribute in the
					// street-mile response.
					shipNodeDistance = XPathUtil.getString(streetMileOutDoc,"/ItemCostList/ItemCost/Nodes/Node/@UnitCost");
				}				
			}
				
			// This runs when neither service gave a distance and a ship-to address is present. The
			// distance then comes from the ship-to zip code.
			if((shipNodeDistance == null || shipNodeDistance.equalsIgnoreCase("")) && null != shipToAddEle){
				
				String zipCode= shipToAddEle.getAttribute("ZipCode");	
				shipNodeDistance = HDSourcingUtil.getDistanceForNode(aEnvironment, orgCode, zipCode);
				
			}
			
			ArrayList<String> svcRadList = HDSourcingUtil.getCommonCodes(aEnvironment, entCode, "MAX_SVC_RADIUS", null);
			if(svcRadList != null && svcRadList.size() > 0 && svcRadList.get(0) != null){					
				maxDistance = svcRadList.get(0);
			}	
			debug("maxDist : "+maxDistance);
			debug("shipNodeDistance : "+shipNodeDistance);
		}

		// Both values are compared as floats, and a distance equal to the limit still counts as in
		// range: "50" against "50" passes, "10000" against "50" fails. A non-numeric value makes
		// Float.parseFloat throw NumberFormatException, so nothing is returned. An empty distance
		// sends the request to the inquiry fallback.
		if (null != shipNodeDistance && !shipNodeDistance.equalsIgnoreCase("") && null != maxDistance && !maxDistance.equalsIgnoreCase("") && 
				Float.parseFloat(shipNodeDistance) <= Float.parseFloat(maxDistance)) {

			debug("Setting seller organization  as Fulfillment node ");
			Element promiseline = null;

			// Unlike the default-location output, each Assignment also carries the Distance, and
			// no FirstDate or capacity data is added.
			for (int itemCount = 0; itemCount < itemlen; itemCount++) {
				promiseline = (Element) promiseLineList.item(itemCount);
				Element child = XMLUtil.getChildElement(promiseline, "Extn");

				// Remove Extn from promiseline request
				if (child != null) {
					promiseline.removeChild(child);
				}

				Element assignments = XMLUtil.createChild(promiseline,
						"Assignments");
				Element assignment = XMLUtil.createChild(assignments,
						"Assignment");

				assignment.setAttribute("Quantity",
						promiseline.getAttribute("RequiredQty"));
				assignment.setAttribute("ShipNode",
						orgCode);
				assignment.setAttribute("Distance",
						shipNodeDistance);
			}

			// Forming PromiseLines element
			Element promiseLines = (Element) XPathUtil.getXpathNode(aInputDoc,
					"/Promise/PromiseLines");

			// Forming findInventory output document
			Element rootEle = aInputDoc.getDocumentElement();
			findInventoryOutput = XMLUtil.createDocument("Promise");
			Element promise = findInventoryOutput.getDocumentElement();
			XMLUtil.copyAttributes(promise, rootEle);
			Element suggestedOption = XMLUtil.createChild(promise,
					"SuggestedOption");
			Element option = XMLUtil.createChild(suggestedOption,
					"Option");
			option.appendChild(findInventoryOutput
					.importNode(promiseLines, true));
			
			debug("aInputDoc" + XMLUtil.getXMLString(aInputDoc));
			debug("findInventoryOutput"
					+ XMLUtil.getXMLString(findInventoryOutput));
		} else {
			// set the Check Capacity value in aInputDoc
			// to 'N' and invoke
			// processInventoryInquiry API
			Element rootEle = aInputDoc.getDocumentElement();
			// This changes the caller's document before delegating. The lines themselves are left
			// untouched on this path, because Assignments are only added in the in-range branch.
			rootEle.setAttribute("CheckCapacity", "N");

			HDProcessInventoryInquiryAPI inquiryAPI = new HDProcessInventoryInquiryAPI();
			findInventoryOutput = inquiryAPI.processInventoryInquiry(
					aEnvironment, aInputDoc);
		}

		debug("resolveSOSkuOutput End ");
		return findInventoryOutput;
	}

	/**
	 * Quote a value as an XPath 1.0 string literal, whatever quotes it holds.
	 */
	private static String toXPathLiteral(String aValue) {
		// Single quotes are tried first, then double quotes. A value holding both is split at each
		// single quote and joined with concat. For example, a'b"c becomes concat('a',"'",'b"c'),
		// so the ShipNode predicate in resolveSOSkuOutput cannot be broken by the org code.
		if (aValue.indexOf('\'') < 0) {
			return "'" + aValue + "'";
		}
		if (aValue.indexOf('"') < 0) {
			return "\"" + aValue + "\"";
		}
		return "concat('" + aValue.replace("'", "',\"'\",'") + "')";
	}

	/**
	 * Set debug log
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		if (this.mIsDebugEnabled)
			this.mLogger.debug(aMsg);
	}
}
