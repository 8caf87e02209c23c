/*
 * Puts a distance-based UnitCost on the Node elements of an ItemCostList document. In the DMS
 * dispatch case, it asks the getSurroundingNodeList API for nodes around the ShipToAddress, and
 * prepareOutputForDMS copies each node's DistanceFromShipToAddress into the matching Node.
 * Otherwise, when the first ShipToAddress carries both Latitude and Longitude, the whole document
 * is posted to the mileage web service and its ItemCostList response is returned. Without
 * coordinates, every Node gets UnitCost 1. Exceptions are only logged, and a null result falls
 * back to the input document.
 */
package com.lanladex.sterling.sourcing.userexit;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class fetch the street mile distance between ShipTo and All Nodes
 * passed in the ItemCostList inputDoc via web service, and return an ItemCostList Output Document to sterling
 */
public class HDGetStreetMileDistanceAPI extends HDBaseCustomAPI
{
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDGetStreetMileDistanceAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	public Document getStreetMileDistance(YFSEnvironment aEnvironment, Document aInputDoc)
	{
		debug("getStreetMileDistance method - start"+ XMLUtil.getXMLString(aInputDoc));
		Document outDoc = null;
		try
		{
			/** Get ShipToAddress from the input xml
			 *  and see whether we have latitude and longituide available */
			Element rootEle = aInputDoc.getDocumentElement();
			// Collected before the branch but used only by the non-DMS path; the DMS path looks up
			// ShipToAddress again.
			NodeList shipToList = rootEle.getElementsByTagName("ShipToAddress");
			if(aEnvironment.getTxnObject("DISPATCH_SYSTEM") != null && !aEnvironment.getTxnObject("DISPATCH_SYSTEM").toString().equals("") && aEnvironment.getTxnObject("DISPATCH_SYSTEM").toString().equalsIgnoreCase("DMS")){
				Element eleShipToAdd = (Element)aInputDoc.getElementsByTagName("ShipToAddress").item(0);
				Document docSurroundingNodeList = XMLUtil.createDocument("GetSurroundingNodeList");
				Element eledocSurroundingNodeList = docSurroundingNodeList.getDocumentElement();
				XMLUtil.setAttribute(eledocSurroundingNodeList, "OrganizationCode", "HDRETAIL");
				// The radius comes from the GET_SURROUNDING_NODE_LIST_DISTANCE property and is
				// always sent with MILE as its unit.
				XMLUtil.setAttribute(eledocSurroundingNodeList, "DistanceToConsider",HDSourcingUtil.getProperty(aEnvironment, "GET_SURROUNDING_NODE_LIST_DISTANCE"));
				XMLUtil.setAttribute(eledocSurroundingNodeList, "DistanceToConsiderUOM","MILE");
				// importNode with deep set to true copies the ShipToAddress and all its children
				// into the request document, so the input element stays where it is.
				docSurroundingNodeList.getDocumentElement().appendChild(docSurroundingNodeList.importNode(eleShipToAdd, true));
				Document surroundingNodeListDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getSurroundingNodeList_SourcingLite.xml", "getSurroundingNodeList", docSurroundingNodeList);
				/** Append a copy of the ShipToAddress to Input Document */
				NodeList shipToAddList = aInputDoc.getElementsByTagName("ShipToAddress");
				if (shipToAddList != null && shipToAddList.getLength() > 0) {
					// A shallow copy of the first ShipToAddress is appended to the root.
					// PromiseLines are then removed and not put back, so the returned document
					// lacks them.
					Node rootShipTo = shipToAddList.item(0).cloneNode(false);
					aInputDoc.getDocumentElement().appendChild(rootShipTo);
					
					Element promiseLines = (Element)XPathUtil.getNode(aInputDoc,"/ItemCostList/PromiseLines");
					if(promiseLines!=null){
						aInputDoc.getDocumentElement().removeChild(promiseLines);
					}
							
				}
				// The surrounding-node list is fetched before the input is altered.
				// prepareOutputForDMS then edits aInputDoc itself rather than a copy.
				outDoc = prepareOutputForDMS(surroundingNodeListDoc,aInputDoc);			
			}else{
				if(shipToList != null && shipToList.getLength() > 0)
				{
					Element input = (Element)shipToList.item(0);
					String latitude = input.getAttribute("Latitude");
					debug("LATITUDE: " + latitude);
					String longitude = input.getAttribute("Longitude");
					debug("LONGITUDE: " + longitude);
	
					if(latitude != null && !latitude.equalsIgnoreCase("") && longitude != null && !longitude.equalsIgnoreCase("") )
					{
	
						// The request is the whole root element, PromiseLines included, unlike the
						// request sent for the GPS lookup.
						String requestString = XMLUtil.getElementXMLString(rootEle);  
						debug("getStreetMileDistance requestString : " + requestString);
	
						/** Getting the web service url */
						String url = HDSourcingUtil.getProperty(aEnvironment, "HD.STERLING.CALC_MILEAGE.WEBSERVICE.URL");
	
						if(url != null)
						{
	
							String responseString = HDSourcingUtil.callPostMethod(aEnvironment, requestString, url);
							debug("getStreetMileDistance itemCostListString : " + responseString);
	
							/** Check that the response xml contains
							 * the ItemCostList tag */
	
							if(responseString != null && responseString.contains("ItemCostList"))
							{
								// Reached only when the response text contains ItemCostList; the
								// parsed service response then replaces the input as the output.
								YFCDocument respDoc = YFCDocument.getDocumentFor(responseString);
								outDoc = respDoc.getDocument();
							}
						}				
					}		
					else
					{
	
						/** Prepare the outputDoc with a default UnitCost of 1 */
						YFCDocument outDocument = YFCDocument.getDocumentFor(aInputDoc);
						// Reached when either coordinate is missing. PromiseLines are dropped, and
						// every Node element at any depth gets UnitCost 1.
						YFCElement rootElement = outDocument.getDocumentElement();
						YFCElement promiseline =  rootElement.getChildElement("PromiseLines");
						if(promiseline != null){
							rootElement.removeChild(promiseline);
						}
	
						YFCNodeList<YFCElement> nodeList = outDocument.getElementsByTagName("Node");
						for (int i = 0; i < nodeList.getLength(); i++) {
							YFCElement itemCost = nodeList.item(i);
							itemCost.setAttribute("UnitCost", "1");
						}
						outDoc = outDocument.getDocument();
					}			
				}
			}
		}
		catch (Exception e)
		{
			debug("HDGetStreetMileDistanceAPI method - Exception : "+ e);
		}
		// Covers a missing URL, a response without ItemCostList, no ShipToAddress in the non-DMS
		// path, and any caught exception.
		if( outDoc == null )
		{
			outDoc = aInputDoc;
		}
	
		debug("HDGetStreetMileDistanceAPI method - End : "+XMLUtil.getXMLString(outDoc));
		return outDoc;
	}
	/**
	 * Writes distances into aInputDoc in place and returns that same document. For each Node under
	 * each ItemCost, it looks up the Node with the same ShipNode in the surrounding-node response.
	 * When isVoid reports a value, that distance becomes UnitCost and Qty is removed; otherwise
	 * the Node is left as is. Example: Node ShipNode=S1 Qty=2 and a response Node S1 with
	 * DistanceFromShipToAddress 12.5 yield UnitCost=12.5 and no Qty. An exception stops the loops,
	 * and the document is returned with the updates made so far.
	 */
	private Document prepareOutputForDMS(Document surroundingNodeListDoc, Document aInputDoc) {
		Document outDoc = aInputDoc;
		try {
			Element eleOutPut = outDoc.getDocumentElement();
			NodeList nlItemCost = XPathUtil.getNodeList(eleOutPut,"//ItemCostList/ItemCost");
			for (int intItemCost = 0; intItemCost < nlItemCost.getLength(); intItemCost++) {
				Element eleItemCost = (Element) nlItemCost.item(intItemCost);
				if (!XMLUtil.isVoid(eleItemCost)) {
					NodeList nlShipNodeList = XPathUtil.getNodeList(eleItemCost,"Nodes/Node");
					for (int intNode = 0; intNode < nlShipNodeList.getLength(); intNode++) {
						Element eleInpShipNode = (Element) nlShipNodeList.item(intNode);
						String strInpShipNode = eleInpShipNode.getAttribute("ShipNode");
						// The ShipNode value is quoted through toXPathLiteral so that a quote
						// inside it cannot end the string literal early.
						String strUnitDistance = XPathUtil.getString(surroundingNodeListDoc.getDocumentElement(),"//GetSurroundingNodeList/NodeList/Node[@ShipNode="+ toXPathLiteral(strInpShipNode) + "]/@DistanceFromShipToAddress");
						if(!XMLUtil.isVoid(strUnitDistance)){
							eleInpShipNode.setAttribute("UnitCost", strUnitDistance);
							eleInpShipNode.removeAttribute("Qty");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outDoc;
		
	}
	/** Quotes a value as an XPath string literal, whatever quotes it contains */
	private static String toXPathLiteral(String value) {
		// Values without an apostrophe go in single quotes, so S1 becomes 'S1'. The value a'b has
		// one, so it falls through to the double-quote case and becomes "a'b".
		if (!value.contains("'")) {
			return "'" + value + "'";
		}
		if (!value.contains("\"")) {
			return "\"" + value + "\"";
		}
		// With both quote kinds present, each apostrophe is split out as a double-quoted piece, so
		// a'b"c becomes concat('a', "'", 'b"c').
		return "concat('" + value.replace("'", "', \"'\", '") + "')";
	}
	private void debug(final String aMsg)
	{
		if (mIsDebugEnabled)
		{
			mLogger.debug(aMsg);
		}
	}
}
