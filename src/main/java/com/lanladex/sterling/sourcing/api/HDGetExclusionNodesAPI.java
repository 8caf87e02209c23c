/*
 * Adds an ExcludedShipNodes list to each PromiseLine of a Promise document so that sourcing skips
 * those ship nodes. getExcludedNodes gathers one shared list of "no delivery" nodes from common
 * codes and a per-item map of nodes from active exclusion rules, then writes both under every line
 * through setExclusionNode, which drops repeats. For each line, the rule map is built by looking
 * up the selling node's market and buying office, fetching the item's department, class and
 * subclass, and building a where clause that HDSourcingUtil runs. The market and buying office
 * numbers that come back are then widened into ship node codes by further getShipNodeList calls.
 */
package com.lanladex.sterling.sourcing.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.util.ExclusionNodes;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.interop.japi.YIFApi;
import com.yantra.interop.japi.YIFClientFactory;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDGetExclusionNodesAPI extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDGetExclusionNodesAPI.class);
	public static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * Shared by all instances and set once in the static block; if the factory throws, the error
	 * is only logged and the field stays null. It is used only by getItemDetailInfo.
	 */
	private static YIFApi api;

	static {
		try {
			api = YIFClientFactory.getInstance().getApi();
			mLogger.debug("api created");
		} catch (Exception ex) {
			mLogger.error("Error while instantiating YIFApi:", ex);
			mLogger.debug("caught exception in class");
		}
	}
	
	/**
	 * This is the generic debug method that checks to see if the debug flag is
	 * on, before outputting to the log.
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		// The flag is read once when the class loads, so a later change to the log level does not
		// change it.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

	/**
	 * This method checks all the items in the input document against the
	 * Exclusion Rules and returns the Excluded Nodes back into the input XML
	 * 
	 * @param aEnvironment 
	 *            YFSEnvironment
	 * @param aInputDoc
	 *            Document
	 * @return Document
	 * @throws Exception
	 */
	public Document getExcludedNodes(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {
		debug(" Start getExcludedNodes : " + XMLUtil.getXMLString(aInputDoc));
		String entCode = aInputDoc.getDocumentElement().getAttribute(
				"EnterpriseCode");		
		String orgCode = aInputDoc.getDocumentElement().getAttribute(
				"OrganizationCode");
		
		/*
		 * Start - Excluded Nodes for "No Delivery" Support
		 */
		NodeList promiseLineList = XPathUtil.getXpathNodeList(aInputDoc,
				"/Promise/PromiseLines/PromiseLine");
		// With no PromiseLine elements, no lookups run and the input comes back unchanged.
		if (promiseLineList != null && promiseLineList.getLength() > 0) {
			int countlen= promiseLineList.getLength();
			// Fetched once per request and applied to every line, while the rule-based nodes below
			// are looked up per item.
			ArrayList<String> nonDeliveryNodes = getExclusionaryNodesForNoDeliverySupport(
					aEnvironment, entCode, orgCode);
			
			
			/*
			 * Start - Excluded Nodes for Exclusion Rules
			 */
			HashMap<String, ArrayList<String>> excludedNodesMap = getExclusionaryNodesFromExclusionRule(
					aEnvironment, aInputDoc);
			YFCDocument inputDoc = YFCDocument.getDocumentFor(aInputDoc);
			YFCElement inputDocEle = inputDoc.getDocumentElement();
			YFCElement shipToAddress = inputDocEle
			.getChildElement("ShipToAddress");
			String zipcode =null;
			if(shipToAddress!=null){
				debug("promiseEle :" + shipToAddress);
				 zipcode = shipToAddress.getAttribute("ZipCode");				
			}
			// Lines find their rule nodes by ItemID. If two lines share an ItemID, the list built
			// for the later line in getExclusionaryNodesFromExclusionRule overwrites the earlier
			// one and is used for both.
			for (int elementCount=0;elementCount< countlen ; elementCount++) {
				Element promiseLineEle = (Element) promiseLineList
						.item(elementCount);
				String itemIdStr = promiseLineEle.getAttribute("ItemID");
				debug("itemIdStr " + itemIdStr);				
				// Null when the item has no map entry; setExclusionNode treats null as nothing to
				// add.
				ArrayList<String> excludedNodes = excludedNodesMap
				.get(itemIdStr);
				Element excludedShipNodes = XMLUtil.createChild(promiseLineEle, "ExcludedShipNodes");
				// No-delivery nodes are written first, so a node that is in both lists keeps the
				// entry from this first pass.
				setExclusionNode(excludedShipNodes,nonDeliveryNodes);
				setExclusionNode(excludedShipNodes,excludedNodes);	
			}
			
		}
		debug(" End getExcludedNodes : " + XMLUtil.getXMLString(aInputDoc));
		return aInputDoc;
	}
	
	/**
	 * This method adds each given node as an ExcludedShipNode under the
	 * ExcludedShipNodes element, skipping nodes that are already present.
	 * 
	 * @param excludedShipNodes
	 *            Element
	 * @param nodes
	 *            ArrayList<String>
	 */
	private void setExclusionNode(Element excludedShipNodes, ArrayList<String> nodes) {
		// A null or empty list leaves the ExcludedShipNodes element untouched.
		if(nodes!=null && nodes.size()>0){
			debug("excludedNodes.size()"+nodes.size());
			Iterator excludedNodesItr = nodes.iterator();
			while(excludedNodesItr.hasNext()){
				String node = (String) excludedNodesItr.next();						
				// Re-read for each candidate so that children added earlier in this loop, or by
				// the previous call on the same element, are seen. Example: nodes [N1, n1, N2]
				// yield two children, N1 and N2.
				NodeList exShipNodeList = excludedShipNodes.getElementsByTagName("ExcludedShipNode");
		
				boolean isExists=false;
				if(exShipNodeList!=null){
						int length = exShipNodeList.getLength();
						for (int count = 0; count < length; count++) {
							Element excludedNodeElement = (Element) exShipNodeList
							.item(count);
							String excludedShipNode = excludedNodeElement.getAttribute("Node");
							// The match ignores case, and the first spelling added is the one
							// kept.
							if(excludedShipNode!=null && excludedShipNode.equalsIgnoreCase(node)){
								isExists=true;
							
							}
						}
				}							
				if(!isExists){
					Element exclNode =XMLUtil.createChild(excludedShipNodes, "ExcludedShipNode");
					exclNode.setAttribute("Node",node);
					// Every node added here gets this flag, spelled exactly as the attribute name
					// shown.
					exclNode.setAttribute("SupressSourcing","Y");
					debug("exclNode:"+XMLUtil.getXMLString(exclNode.getOwnerDocument()));
					debug("excludedShipNodes in loop "+XMLUtil.getXMLString(excludedShipNodes.getOwnerDocument()));
				}
			}
			
		}
	}


	/**
	 * This method checks all the items in the input document against the
	 * Exclusion Rules and returns the Exclusion Nodes back as a HashMap<String,
	 * ArrayList<String>>
	 * 
	 * @param env 
	 *            YFSEnvironment
	 * @param inputXML
	 *            Document
	 * @return HashMap<String, ArrayList<String>>
	 * @throws Exception
	 */
public HashMap<String, ArrayList<String>> getExclusionaryNodesFromExclusionRule(
		YFSEnvironment env, Document inputXML) throws Exception {
	// Holds one entry per line under PromiseLines, keyed by ItemID.
	HashMap<String, ArrayList<String>> excludedNodesMap = new HashMap<String, ArrayList<String>>();
	try {
		debug("In HDGetExclusionNodesAPI::getExclusionaryNodesFromExclusionRule");
		debug("Input to getExclusionaryNodesFromExclusionRule :"	+ XMLUtil.getXMLString(inputXML));
		YFCDocument inputDoc = YFCDocument.getDocumentFor(inputXML);
		YFCElement inputDocEle = inputDoc.getDocumentElement();
			
		String strSellingOrganizationCode = inputDocEle.getAttribute("OrganizationCode");
		debug("OrganizationCode :" + strSellingOrganizationCode);
		String strEnterpriseCode = inputDocEle.getAttribute("EnterpriseCode");
		debug("EnterpriseCode :" + strEnterpriseCode);
		YFCElement shipToAddress = inputDocEle
			.getChildElement("ShipToAddress");
		String zipcode = null;
		if(shipToAddress!=null){
			debug("promiseEle :" + shipToAddress);
			zipcode = shipToAddress.getAttribute("ZipCode");
			
		}
		// Every child element of PromiseLines is treated as a promise line.
		YFCElement promiseEle = inputDocEle.getChildElement("PromiseLines");
		
		debug("promiseEle :" + promiseEle);
		YFCIterable<YFCElement> nodesItr = promiseEle
			.getChildren();
		while (nodesItr.hasNext()) {
			YFCElement nodeEle = nodesItr.next();
			ArrayList<String> excludedNodes=new ArrayList<String>();
			debug("nodeEle :" + nodeEle);
			// Base filter for active OF/EXCL rules, joined to the exclusion rule detail. It is
			// rebuilt for each line, and each later step appends one more "and" condition.
			String whereClause = " srcng_rule.rule_group ='OF'  and srcng_rule.rule_type='EXCL' and srcng_rule.is_active ='Y' and excl_rule.hd_excl_rule_id = srcng_rule.hd_rule_id ";
			
			// The request's OrganizationCode is used as the ShipNode key to find the selling
			// node's Extn market number and buying office.
			YFCDocument org1 = YFCDocument.createDocument("ShipNode");
			YFCElement orgElement = org1.getDocumentElement();
			orgElement.setAttribute("ShipNode", strSellingOrganizationCode);
			env.setApiTemplate("getShipNodeList", "global/template/api/getShipNodeList.xml");
			Document outDoc=CommonUtil.invokeAPI(env,"getShipNodeList",org1.getDocument());
			// Stays empty when getShipNodeList returns no document, and in that case the market
			// condition is not appended.
			String byoNumber="";
			if(outDoc!=null){	
				byoNumber = XPathUtil.getString(outDoc,"/ShipNodeList/ShipNode/Extn/@ExtnBuyingOffice");
				String mktNbr= XPathUtil.getString(outDoc,"/ShipNodeList/ShipNode/Extn/@ExtnMarketNo");
				// skip rules defined for the selling node's own market
				whereClause = whereClause+" and ( excl_rule.excl_mkt_nbr!='"+StringEscapeUtils.escapeSql(mktNbr)+"' ) ";
			}
			// An ExtnStatus on the line, when present, narrows the getItemList lookup to items
			// with that status.
			YFCElement extn= nodeEle.getChildElement("Extn");
			String extnStatus =null;
			if(extn!=null){
				
				 extnStatus = extn.getAttribute("ExtnStatus");
			}
			String strItemID = nodeEle.getAttribute("ItemID");
			String strUom = nodeEle.getAttribute("UnitOfMeasure");
			
			debug("ItemID :" + strItemID);
			debug("UnitOfMeasure :" + strUom);
			debug("Invoke getItemDetailInfo ");
			Document itemDoc = getItemDetailInfo(env, strItemID,
					strUom, strEnterpriseCode, extnStatus);
			debug("End getItemDetailInfo ");
			
			String strDepartment = HDSourcingUtil
					.getValue(itemDoc, "/ItemList/Item/Extn/@ExtnDepartment");
			debug("ExtnDepartment :" + strDepartment);
			// escapeSql doubles single quotes, so department A'B is written as 'A''B'. The class
			// and subclass conditions below are built the same way.
			whereClause = whereClause
					+ " and (excl_rule.department='" + StringEscapeUtils.escapeSql(strDepartment)
					+ "' )";	
			
			String strItemClass = HDSourcingUtil
					.getValue(itemDoc, "/ItemList/Item/Extn/@ExtnClass");
			debug("ExtnItemClass :" + strItemClass);
			whereClause = whereClause
					+ " \tand (excl_rule.item_class='" + StringEscapeUtils.escapeSql(strItemClass)
					+ "' )";
			
			String strSubClass = HDSourcingUtil
					.getValue(itemDoc, "/ItemList/Item/Extn/@ExtnSubClass");
			debug("ExtnSubClass :" + strSubClass);
			whereClause = whereClause
					+ "and (excl_rule.sub_class='" + StringEscapeUtils.escapeSql(strSubClass) + "' )";
			debug("whereClause :" + whereClause);
			
			HDSourcingUtil hdSourcingUtil = new HDSourcingUtil();
			ExclusionNodes excludedNodesObj =null;
			// Rules are only queried when the ship-to address supplied a ZipCode; otherwise the
			// item keeps an empty list.
			if(byoNumber!=null && zipcode!=null){
			excludedNodesObj = 
					hdSourcingUtil.getExcludedNodes(env, whereClause,byoNumber,zipcode);
			}
			if (excludedNodesObj!=null){
				// Ship node codes found from the market and buying office numbers below are
				// appended to this list.
				excludedNodes = excludedNodesObj.getExcludedNodes();
				if(excludedNodesObj.getMktNbrList()!=null && excludedNodesObj.getMktNbrList().size()>0){
					debug("excludedNodesObj.getMktNbrList().size() :"+excludedNodesObj.getMktNbrList().size());
					// Each market number is expanded by a getShipNodeList query on
					// Extn/ExtnMarketNo, and every non-blank ShipNode it returns is added.
					for (String mktNbr : excludedNodesObj.getMktNbrList()) {
						
						YFCDocument organization = YFCDocument.createDocument("ShipNode");
						YFCElement extnElement = organization.createElement("Extn");
						extnElement.setAttribute("ExtnMarketNo", mktNbr);
						organization.getDocumentElement().appendChild(extnElement);
						env.setApiTemplate("getShipNodeList", "global/template/api/getShipNodeList.xml");
						Document outputDoc=CommonUtil.invokeAPI(env,"getShipNodeList",organization.getDocument());
						if(outputDoc!=null){
							NodeList orgList = XPathUtil.getNodeList(outputDoc, "/ShipNodeList/ShipNode");
							if(orgList!=null && orgList.getLength()>0){
								for(int count=0;count<orgList.getLength();count++){
									Node orgNode = orgList.item(count);
									if(orgNode!=null){
										Element orgEle = (Element)orgNode; 
										String orgCode = orgEle.getAttribute("ShipNode");
										if(StringUtils.isNotBlank(orgCode)){
											excludedNodes.add(orgCode);
										}
									}
								}
							}
						}
						
					}
				}
				if(excludedNodesObj.getByoNbrList()!=null && excludedNodesObj.getByoNbrList().size()>0){
					debug("excludedNodesObj.getByoNbrList().size() :"+excludedNodesObj.getByoNbrList().size());
					// Same expansion by buying office. Example: rules return node A, market 12 and
					// office 7; if market 12 holds B and C and office 7 holds C and D, the list is
					// A,B,C,C,D, and setExclusionNode writes A,B,C,D. Duplicates are not removed
					// at this stage.
					for (String byoNbr : excludedNodesObj.getByoNbrList()) {
						
						YFCDocument organization = YFCDocument.createDocument("ShipNode");
						YFCElement extnElement = organization.createElement("Extn");
						extnElement.setAttribute("ExtnBuyingOffice", byoNbr);
						organization.getDocumentElement().appendChild(extnElement);
						env.setApiTemplate("getShipNodeList", "global/template/api/getShipNodeList.xml");
						Document outputDoc=CommonUtil.invokeAPI(env,"getShipNodeList",organization.getDocument());
						if(outputDoc!=null){
							NodeList orgList = XPathUtil.getNodeList(outputDoc, "/ShipNodeList/ShipNode");
							if(orgList!=null && orgList.getLength()>0){
								for(int count=0;count<orgList.getLength();count++){
									Node orgNode = orgList.item(count);
									if(orgNode!=null){
										Element orgEle = (Element)orgNode; 
										String orgCode = orgEle.getAttribute("ShipNode");
										if(StringUtils.isNotBlank(orgCode)){
											excludedNodes.add(orgCode);
										}
									}
								}
							}
						}					
					}
				}		
			}
			// An item is left out of the map only when the ExclusionNodes object returned a null
			// list.
			if(excludedNodes!=null){
				debug(" excludedNodes.size() : "+excludedNodes.size());
				excludedNodesMap.put(strItemID, excludedNodes);
			}	
		}
		return excludedNodesMap;
	} catch (Exception ex) {
		// The exception is logged at info level and rethrown unchanged, so getExcludedNodes fails
		// with it and leaves no partial result.
		mLogger
				.info("exception caught in HDGetExclusionNodesAPI::getExclusionaryNodesFromExclusionRule");
		mLogger.info(ex.getMessage());
		throw ex;
	}
}
/**
 * This method returns the excluded node list for "No Delivery" Support,
 * leaving out the given organization code.
 * 
 * @param env
 *            YFSEnvironment
 * @param entCode
 *            String
 *  @param orgCode
 *            String
 * @return ArrayList<String>
 * @throws Exception
 */
public ArrayList<String> getExclusionaryNodesForNoDeliverySupport(
		YFSEnvironment env, String entCode,String orgCode) throws Exception {
	// Stays null, not empty, when no NO_DELIVERY_SUPPORT codes exist; setExclusionNode accepts
	// null.
	ArrayList<String> excludedNodeList=null;
	try {
		debug("In HDGetExclusionNodesAPI::getExclusionaryNodesForNoDeliverySupport");
		
		ArrayList<String> codeList = HDSourcingUtil.getCommonCodes(env,
				entCode,
				"NO_DELIVERY_SUPPORT",
				null);
		if (codeList != null && codeList.size() > 0) {
			excludedNodeList= new ArrayList<String>();
			for(String codevalue:codeList){
				if (null != codevalue){
					// The request's own OrganizationCode is dropped, ignoring case. Example: codes
					// [S1, s2, null] with orgCode "S2" give [S1].
					if(!orgCode.equalsIgnoreCase(codevalue)){
						debug("node :" + codevalue);
						excludedNodeList.add(codevalue);
					}
				}
			}
		}
		return excludedNodeList;
	} catch (Exception ex) {
		mLogger
				.info("exception caught in HDGetExclusionNodesAPI::getExclusionaryNodesFromExclusionRule");
		mLogger.info(ex.getMessage());
		throw ex;
	}
}
/**
 * This method fetches the item attribute values for Department, Class and Sub Class for a given 
 * item and UOM.
 * 
 * @param env
 *            YFSEnvironment
 * @param strItemID
 *            String
 * @param strUom
 *            Item UOM
 * @param strEnterpriseCode
 *            String
 * @param extnStatus
 *            Item status, may be null
 * @return Document
 * @throws Exception
 */
public Document getItemDetailInfo(YFSEnvironment env, String strItemID,
		String strUom, String strEnterpriseCode, String extnStatus) throws Exception {
	

	Document iDoc = null;
	try {
		debug("In HDGetExclusionNodesAPI::getItemDetailInfo");
		// The query keys on ItemID and UnitOfMeasure, with the enterprise code used as
		// OrganizationCode.
		YFCDocument getItemDtlsYDoc = YFCDocument
				.getDocumentFor("<Item/> ");
		Document getItemDtlsDoc = getItemDtlsYDoc
				.getDocument();
		YFCElement itemDocEle = getItemDtlsYDoc
				.getDocumentElement();
		itemDocEle.setAttribute("ItemID", strItemID);
		itemDocEle.setAttribute("UnitOfMeasure", strUom);
		itemDocEle.setAttribute("OrganizationCode", strEnterpriseCode);
		// The status filter is added only when a non-empty status was given.
		if(extnStatus!=null && !extnStatus.equalsIgnoreCase("")){
			YFCElement info = itemDocEle.createChild("PrimaryInformation");
			info.setAttribute("Status", extnStatus);
		}
		debug("Input to getItemList :" + XMLUtil.getXMLString(getItemDtlsDoc));

		// The output template limits the reply to the item keys and the Extn department, class and
		// subclass, which are the only values the caller reads.
		YFCDocument getItemDtlsTemplateYDoc = YFCDocument
				.getDocumentFor("<ItemList><Item ItemID=\"\" OrganizationCode=\"\" UnitOfMeasure=\"\"> <Extn ExtnDepartment=\"\" ExtnClass=\"\" ExtnSubClass=\"\"></Extn> </Item></ItemList> ");
		Document getItemDtlsTemplateDoc = getItemDtlsTemplateYDoc
				.getDocument();
		
		env.setApiTemplate("getItemList", getItemDtlsTemplateDoc);
		debug("Template for getItemList :"
				+ XMLUtil.getXMLString(getItemDtlsTemplateDoc));
		// Called through the static api rather than CommonUtil.invokeAPI. The template set on env
		// just above applies to this call.
		iDoc = api.getItemList(env, getItemDtlsDoc);
		debug("Output :" + XMLUtil.getXMLString(iDoc));
		
			return iDoc;
			
		} catch (Exception ex) {
			mLogger
					.info("exception caught in HDGetExclusionNodesAPI::getItemDetailInfo");
			mLogger.error(ex.getMessage());
			throw ex;
		}

	}

}
