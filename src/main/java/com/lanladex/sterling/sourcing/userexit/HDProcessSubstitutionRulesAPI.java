/*
 * Adjusts the per-node UnitCost values of each ItemCost for one ship-to address, edits the input
 * document in place and returns it. processSubstitutionRules reads radius settings from common
 * codes and replaces node costs with database substitution values keyed by ship node and zip code.
 * It marks nodes beyond their service radius with 99999, and restores them when no node with a
 * cost is inside its radius but some lie within the alternate radius. When the seller organization
 * is among the nodes, compareDistances may then lower the seller's UnitCost toward a nearby node.
 * The two quoting helpers build the SQL node list and the XPath node lookup.
 */
package com.lanladex.sterling.sourcing.userexit;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.util.DistanceComparator;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.interop.japi.YIFApi;
import com.yantra.interop.japi.YIFClientFactory;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * API used to process the substitution rules by looping through the XML passed in.
 */

public class HDProcessSubstitutionRulesAPI extends HDBaseCustomAPI {

	private static final String CLASSNAME = HDProcessSubstitutionRulesAPI.class.getSimpleName();

	/**
	 * Shared client created once in the static block below; if creation fails it stays null and
	 * only the error is logged.
	 */
	static YIFApi api = null;
	protected Properties props;
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDProcessSubstitutionRulesAPI.class);
	/**
	 * Read once when the class loads, so debug() does not see later changes to the log level.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	static {
		
		try {
			api = YIFClientFactory.getInstance().getApi();
			mLogger.debug("api created");
		} catch (Exception ex) {
			mLogger.error("Error while instantiating YIFApi:", ex);
			mLogger.debug("caught exception in class");
		}
	}

	public Document processSubstitutionRules(YFSEnvironment env, Document inDoc) throws Exception {
		String methodName="processSubstitutionRules";
		debug(methodName + " start :"+XMLUtil.getXMLString(inDoc));
		
		YFCDocument doc = YFCDocument.getDocumentFor(inDoc);
		YFCElement inDocRootEle = doc.getDocumentElement();
		String entCode=inDocRootEle.getAttribute("EnterpriseCode");
		String orgCode=inDocRootEle.getAttribute("OrganizationCode");
		// The seller defaults to the organization code; for HDUS it is taken from the ship-to
		// Department instead.
		String sellerOrgCode=orgCode;
		HashMap<String,String> unitCostMap = null;
		String zipCode = null;
		
		String maxDistanceString = null;
		String minDistance = null;
		Float maxAltDistance = null;
		HashMap<String,Float> maxAltDistanceMap = null;
		YFCNodeList<YFCElement> itemCostList = inDocRootEle.getElementsByTagName("ItemCost");
		YFCNodeList<YFCElement> shipToAddressList = inDocRootEle.getElementsByTagName("ShipToAddress");
		// Without a ShipToAddress, nothing is edited and the input comes back unchanged.
		if(shipToAddressList!=null && shipToAddressList.getLength()>0){
			zipCode = shipToAddressList.item(0).getAttribute("ZipCode");
			if(orgCode.equals("HDUS")){
				sellerOrgCode=shipToAddressList.item(0).getAttribute("Department");
			}

			//Get Maximum Distance
			Document commonCodeInputDoc = XMLUtil.createDocument("CommonCode");
			commonCodeInputDoc.getDocumentElement().setAttribute("CodeType", "MAX_ALTERNATE_RADIUS");
			debug("Getting Maximum Service Radii: "+XMLUtil.getXMLString(commonCodeInputDoc));
			Document commonCodeOutputDoc = CommonUtil.invokeAPI(env, "getCommonCodeList", commonCodeInputDoc);
			// Both radii come from the one MAX_ALTERNATE_RADIUS code list and are told apart by
			// CodeShortDescription; a blank alternate radius leaves maxAltDistance null, which
			// turns off restoring alternate costs.
			if(commonCodeOutputDoc!=null && commonCodeOutputDoc.getDocumentElement().hasChildNodes()){
				maxDistanceString = XPathUtil.getString(commonCodeOutputDoc.getDocumentElement(), "//CommonCodeList/CommonCode[@CodeShortDescription=\"MAX_DEFAULT_RADIUS\"]/@CodeValue");
				String maxAltDistanceString = XPathUtil.getString(commonCodeOutputDoc.getDocumentElement(), "//CommonCodeList/CommonCode[@CodeShortDescription=\"MAX_ALTERNATE_RADIUS\"]/@CodeValue");
				if(maxAltDistanceString!=null && !maxAltDistanceString.equals("")){
					maxAltDistance =  Float.parseFloat(maxAltDistanceString);
				}
			}
			// The minimum saving distance uses the organization-specific code first and falls back
			// to the enterprise code when that gives no usable first value; only the first entry
			// is used.
			ArrayList<String> minRadList  =  HDSourcingUtil.getCommonCodes( env, orgCode, "RM_MIN_SAV_DISTANCE", "RM_MIN_SAV_DISTANCE_" + orgCode );
			if ((minRadList == null) || (minRadList.size() <= 0) || minRadList.get(0) == null)  {
				minRadList  =  HDSourcingUtil.getCommonCodes( env, entCode, "RM_MIN_SAV_DISTANCE", "RM_MIN_SAV_DISTANCE" );
			}
			if ((minRadList != null) && (minRadList.size() > 0) && (minRadList.get(0) != null) )
				minDistance=minRadList.get(0);
			
			int itemCostlength= itemCostList.getLength();
			debug("itemCostList.getLength()  :" +itemCostList.getLength());
			for(int itemCostCount=0;itemCostCount < itemCostlength;itemCostCount++) {
				YFCElement itemCostElement=	itemCostList.item(itemCostCount);
				YFCNodeList<YFCElement> nodesList = itemCostElement.getElementsByTagName("Nodes");
				// Each ItemCost is expected to hold a Nodes element; only the first one is read.
				YFCElement nodesElement=nodesList.item(0);
				YFCNodeList<YFCElement>	nodesEleList =  nodesElement.getElementsByTagName("Node");
				boolean isSellerOrg = false;
				boolean isUnitCostEmpty = false;
				int sellerCount=0;
				debug("sellerOrgCode  :" +sellerOrgCode);
				//Get all nodes for DB call comparison
				int length = nodesEleList.getLength();
				debug("nodesEleList.getLength()  :" +nodesEleList.getLength());
				String shipNodesString = null;
				// The first pass joins every ShipNode as a quoted SQL literal, so nodes 101 and
				// 202 become '101' and '202' separated by a comma, for the substitution rule
				// query.
				for(int nodecount=0;nodecount<length;nodecount++) {
					YFCElement nodeElement=	nodesEleList.item(nodecount);
					String shipNode = nodeElement.getAttribute("ShipNode");
					String quotedShipNode = toSqlLiteral(shipNode);
					if(shipNodesString == null){
						shipNodesString =" " +  quotedShipNode + " ";
					}
					else{
						shipNodesString=shipNodesString.concat(" , ").concat(" " + quotedShipNode + " ");
					}
					String unitCost = nodeElement.getAttribute("UnitCost");
					// One Node without a UnitCost makes this whole ItemCost skip substitution,
					// radius checks and the seller comparison.
					if(unitCost == null){
						isUnitCostEmpty = true;
					}
				}
				if(!isUnitCostEmpty){
					// Stays true only while no node with a cost is inside its service radius; one
					// in-range node blocks restoring alternate costs.
					boolean allowAltRadius = true;
					// Created fresh for each ItemCost so remembered costs never carry over to
					// another item.
					maxAltDistanceMap = new HashMap<String, Float>();
					//Call DB for substitution rules
					if(shipNodesString!=null && zipCode!=null){
						unitCostMap = HDSourcingUtil.getSubstitutionRules(env,shipNodesString,zipCode);
					}
					
					for(int nodecount=0;nodecount<length;nodecount++) {
						YFCElement nodeElement=	nodesEleList.item(nodecount);
						String shipNode = nodeElement.getAttribute("ShipNode");
						debug("shipNode" + " : "+shipNode);
						if(shipNode != null){
							//Set unit cost from DB
							if(unitCostMap!=null && unitCostMap.size()>0){
								String overrideDistance=unitCostMap.get(shipNode);
								if(overrideDistance!=null){
									debug("substitute UnitCost : "+overrideDistance);
									nodeElement.setAttribute("UnitCost", overrideDistance);
								}
							}
							//Check max distance
							//GetMaxDistance for each node
							String maxDist = maxDistanceString;
							// A per-node STR_MAX_SVC_RADIUS value overrides the default radius
							// read earlier.
							ArrayList<String> codeList  =  HDSourcingUtil.getCommonCodes( env, shipNode, "STR_MAX_SVC_RADIUS", "STR_MAX_SVC_RADIUS_" + shipNode );
							if ((codeList != null) && (codeList.size() > 0) && (codeList.get(0) != null) )
								maxDist=codeList.get(0);
							if(maxDist != null && !maxDist.equalsIgnoreCase("")){
								String unitCostString = nodeElement.getAttribute("UnitCost");
								if (StringUtils.isNotBlank(unitCostString)){
									Float maxDistance = Float.parseFloat(maxDist);
									Float unitCost = Float.parseFloat(unitCostString);
									// Example: radius 50 and UnitCost 60 give 99999; with an
									// alternate radius of 75 the 60 is remembered for restoring,
									// while a cost of 80 is not.
									if(unitCost > maxDistance){
										debug(" MAX UnitCost : 99999");
										nodeElement.setAttribute("UnitCost", "99999");
										
										if(maxAltDistance!=null && unitCost<maxAltDistance){
											maxAltDistanceMap.put(shipNode, unitCost);
										}
									}
									else{
										allowAltRadius=false;
									}
								}
							}
							if (shipNode.equalsIgnoreCase(sellerOrgCode)){
								isSellerOrg=true;
								// Index in document order, used by compareDistances to find the
								// seller element; if several nodes match, the last one wins.
								sellerCount=nodecount;
							}
						}else{
							mLogger.debug("HDProcessSubstitutionRulesAPI"+"processSubstitutionRules"+"ShipNode is missing in the inputXML");
						}
					}
					//Set Alternate Distance
					if(allowAltRadius && maxAltDistanceMap!=null && !maxAltDistanceMap.isEmpty()){
						for(Map.Entry<String, Float> altDistance: maxAltDistanceMap.entrySet()){
							String node = altDistance.getKey();
							// The ship node is quoted by toXPathLiteral so apostrophes or double
							// quotes in it cannot break the expression.
							Node nodeEle = XPathUtil.getNode(itemCostElement.getDOMNode(), "Nodes/Node[@ShipNode="+ toXPathLiteral(node) + "]");
							if(nodeEle!=null){
								((Element)nodeEle).setAttribute("UnitCost", String.valueOf(altDistance.getValue()));
							}
						}
					}
					
					
					
					//call comparison function
					if(isSellerOrg){
						// Runs after substitution and radius edits, so it compares the adjusted
						// costs, including any 99999 values.
						compareDistances(env,nodesEleList,sellerCount,entCode,minDistance);
					}
				}
				

			}
			//removeShipToAddress from input XML.
			Element shipTo = (Element) XPathUtil.getNode(inDoc, "/ItemCostList/ShipToAddress");
			if(shipTo!=null){
				inDoc.getDocumentElement().removeChild(shipTo);
			}
		}
		debug("End " + methodName + " :"+XMLUtil.getXMLString(inDoc));
		return inDoc;
	}

	/**Method to compare Distance
	 * @param env the environment
	 */
	public void compareDistances(YFSEnvironment env,YFCNodeList<YFCElement> nodesEleList,int sellerCount, String entCode, String minDistance)
			throws Exception {
		// Nothing changes when the list is empty or minDistance is blank.
		if((nodesEleList!=null && nodesEleList.getLength()!=0) ) {
			//Get all nodes to compare distance
			int length =  nodesEleList.getLength();
			debug("Compare seller org and node distances for shipto address");
			float sellerNodeCost = 0.0f;
			float nodeCost = 0.0f;
			float differnce = 0.0f;
			
			// sellerCount must be a valid index into nodesEleList; a blank seller cost leaves 0,
			// which turns off every comparison.
			YFCElement sellerElement=	nodesEleList.item(sellerCount);
			String sellerCostString = sellerElement.getAttribute("UnitCost");
			String sellerOrg = sellerElement.getAttribute("ShipNode");
			if (StringUtils.isNotBlank(sellerCostString))
				sellerNodeCost = Float.parseFloat(sellerCostString);
			//Sorting the elements in the ArrayList of nodes
			ArrayList<YFCElement> eleList=new ArrayList<YFCElement>();
			for(int nodeCount=0 ; nodeCount < length ; nodeCount++) {
				YFCElement nodeEle= nodesEleList.item(nodeCount);
				eleList.add(nodeEle);
			}
			// The order comes from DistanceComparator; only nodes it places before the seller are
			// examined.
			Collections.sort(eleList, new DistanceComparator());
			if(minDistance!=null && !minDistance.equalsIgnoreCase("")){
				for(int nodeCount=0 ; nodeCount < length ; nodeCount++) {
					debug("Get node distances for compare");
					YFCElement nodeElement=	eleList.get(nodeCount);
					String shipnode = nodeElement.getAttribute("ShipNode");
					//If node is Sellerorg dont compare
					if(!shipnode.equalsIgnoreCase(sellerOrg)){
						if(nodeCount != length-1){
							debug("shipnode :"+shipnode);
							String nodeCostString = nodeElement.getAttribute("UnitCost");
							if (StringUtils.isNotBlank(nodeCostString))
							{
								// A blank cost keeps the nodeCost of the node examined before it.
								nodeCost = Float.parseFloat(nodeCostString);
							}
							if(sellerNodeCost != 0.0f  && nodeCost !=0.0f){
								//compare difference and minimum distance
								if (StringUtils.isNotBlank(minDistance)){
									debug("compare difference and mindistance ");
									float minimumdistance = Float.parseFloat(minDistance);
									if(sellerNodeCost >= nodeCost){
										differnce = sellerNodeCost - nodeCost;
										mLogger.debug("differnce = sellerNodeCost - nodeCost: "+sellerNodeCost+" - "+nodeCost);
									}
									else{
										differnce = nodeCost - sellerNodeCost;
										mLogger.debug("differnce = nodeCost- sellerNodeCost: "+nodeCost+" - "+sellerNodeCost);
									}
									debug("differnce : "+differnce);
									// Example: minDistance 5, seller 30, and nodes A at 20 and B
									// at 28 sorted ahead of it. A differs by 10 and is passed
									// over; B differs by 2, so the seller becomes (28+20)/2 =
									// 24.0. Had B come first, it would be 28/2 = 14.0.
									if(differnce <= minimumdistance){
										float calculatedValue = 0.0f;
										//calculate new inventory  unitcost to be set on seller org
										//Include previous element distance also for calculating the inventory unit cost
										if(nodeCount == 0){
											// There is no previous element in the arraylist
											calculatedValue = nodeCost/2;
										}
										else{
											YFCElement previousElement=	eleList.get(nodeCount-1);
											String prevDistance = previousElement.getAttribute("UnitCost");
											// A blank previous cost leaves calculatedValue at 0,
											// and that 0 is still written to the seller.
											if (StringUtils.isNotBlank(prevDistance))
											{
												float previousDistance = Float.parseFloat(prevDistance);
												calculatedValue = (nodeCost + previousDistance)/2;
											}
										}
										//Set inventoryunitcost
										sellerCostString = String.valueOf(calculatedValue);
										sellerElement.setAttribute("UnitCost", sellerCostString);
										debug("InventoryUnitCost set for seller org is : "+ sellerCostString);
										// Only the first qualifying node changes the seller's
										// cost.
										break;
									}
								}
							}
						}else{
							//This is the last element in the list
							break;
						}
					}
					else{
						break;
					}
				}
			}
		}
	}
	
	private static String toXPathLiteral(String value) {
		// Picks the quote style the value lacks; a value holding both becomes a concat, for
		// example a'b"c gives concat('a', "'", 'b"c').
		if (value.indexOf('\'') < 0) return "'" + value + "'";
		if (value.indexOf('"') < 0) return "\"" + value + "\"";
		return "concat('" + value.replace("'", "', \"'\", '") + "')";
	}

	private static String toSqlLiteral(String value) {
		// Doubles each apostrophe and wraps the result, so O'Neil becomes 'O''Neil'; a null value
		// becomes 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * Skips the log call whenever debug was off at class load.
	 */
	private void debug(String aMsg) {
		if(mIsDebugEnabled == true) {
			mLogger.debug(aMsg);
		}	
	}
	
	@Override
	public void setProperties(Properties props) throws YFSException {
		// props is stored here and is not read anywhere else in this class.
		this.props = props;
	}
}
