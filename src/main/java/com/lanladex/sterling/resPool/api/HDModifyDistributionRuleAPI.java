/*
 * Adds or removes one ship node, named by IncomingShipNode, across a family of distribution rules:
 * a production rule, its DEL_-prefixed draft rule, and DG_ rules built from common-code lists.
 * Each change follows one pattern: getDistributionRuleList fetches the rule named by
 * DistributionRuleId, the ItemShipNodes children are scanned for the node, and
 * manageDistributionRule is invoked with the edited rule only when something changes. IsNodeinGG
 * is the read-only membership test the combo methods use to choose which DG_ rules to add to or
 * remove from. The combo methods rewrite the DistributionRuleId of the caller's document between
 * calls, so that document can come back with a different id, while draft variants work on a clone.
 */
package com.lanladex.sterling.resPool.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * Maintains the ship nodes of the production and draft (DEL_) distribution rules.
 *
 */
public class HDModifyDistributionRuleAPI extends HDBaseCustomAPI {

	//Console logger
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDModifyDistributionRuleAPI.class);

	/**
	 * Read once when the class loads, so a later change of log level has no effect unless this
	 * public field is reassigned.
	 */
	public static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Every debug call also builds its message string, such as a full XML dump, even when debug
	 * logging is off, because the argument is evaluated before this check.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

	/**
	 * Only null and a single space become ""; other blank values such as "  " or a tab pass
	 * through unchanged and are then treated as a real ship node name.
	 */
	private static String convertNullToEmptyString(String strInput) {
		return ((strInput != null) && (!strInput.equals(" "))) ? strInput : "";
	}
	
	/**
	 *  Updates the existing Distribution Rule with latest set of incoming ship-nodes.
	 *  	<DistributionRule DistributionRuleId= "DEL_DG_SC_TREES_SPLIT" ItemGroupCode = "DS"
	 *  				IncomingShipNode="VSTU" ...>
	 * @param aEnvironment
	 * @param aInputDoc : <DistributionRule DistributionRuleId= "DEL_DG_SC_TREES_SPLIT" ItemGroupCode = "DS"
	 *  				IncomingShipNode="VSTU" ...>
	 * 			<ItemShipNodes>
	 * 				<ItemShipNode ShipnodeKey="VSRD" />
	 * 			<ItemShipNodes>
	 * 		</DistributionRule>
	 * @return
	 * @throws Exception
	 */
	public Document modifyDistributionRuleList(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		// Returns null when IncomingShipNode is blank, the getDistributionRuleList output when the
		// rule is missing or already holds the node, and the manageDistributionRule output when
		// the node was added.
		debug("Input XML to modifyDistributionRuleList");
		debug(XMLUtil.getXMLString(aInputDoc));

		final String EMPTYSTR = "";
		Document outDoc = null;
		Document manageDistributionRuleDoc = null;

		// The same input document is sent unchanged to getDistributionRuleList, so its
		// DistributionRuleId and other attributes act as the query.
		YFCDocument inputDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement inputEle = inputDoc.getDocumentElement();
		debug("start modifyDistributionRuleList");

		String strShipNode = convertNullToEmptyString(inputEle
				.getAttribute("IncomingShipNode"));

		debug("strShipNode = " + strShipNode);

		boolean bShipNode = false;
		String shipnodeKey = null;

		// A blank ship node skips both API calls and leaves outDoc null.
		if (!EMPTYSTR.equals(strShipNode)) {
			//get distribution rule list
			outDoc = CommonUtil.invokeAPI(aEnvironment,
					"getDistributionRuleList", aInputDoc);
			debug(XMLUtil.getXMLString(outDoc));

			YFCElement outDocEle = YFCDocument.getDocumentFor(outDoc)
					.getDocumentElement();

			// Only the first DistributionRule in the list output is used; if the query matched
			// several rules, the rest are ignored.
			YFCElement distributionRuleEle = outDocEle
					.getChildElement("DistributionRule");

			if (distributionRuleEle != null) {
				// iterate through here
				distributionRuleEle.setAttribute("Purpose", "SOURCING");
				String distRuleId = distributionRuleEle
						.getAttribute("DistributionRuleId");
				//Mutually exclusive condition :)
				if (distRuleId.startsWith("DEL_")) {
					// Purpose and ItemGroupCode are set on the fetched rule because this element
					// is later serialized and sent to manageDistributionRule; the group follows
					// the id prefix, e.g. "DEL_DG_SC_TREES_SPLIT" gets "DS" and "DG_SC_TREES" gets
					// "PROD".
					distributionRuleEle.setAttribute("ItemGroupCode", "DS");
				} else {
					distributionRuleEle.setAttribute("ItemGroupCode", "PROD");
				}

				YFCElement itemShipNodesEle = distributionRuleEle
						.getChildElement("ItemShipNodes");
				// Creating an empty ItemShipNodes here lets the loop below find no match and the
				// new ItemShipNode attach to a parent that is sure to exist.
				if (itemShipNodesEle == null) {
					itemShipNodesEle = distributionRuleEle.createChild("ItemShipNodes");
				}

				YFCIterable<YFCElement> nodeeItr = itemShipNodesEle
						.getChildren();

				// The scan does not stop at the first match; any case-insensitive match, e.g.
				// "vstu" against "VSTU", sets the flag and blocks the add.
				while (nodeeItr.hasNext()) {
					YFCElement nodeEle = nodeeItr.next();
					shipnodeKey = convertNullToEmptyString(nodeEle
							.getAttribute("ShipnodeKey"));

					if (strShipNode.equalsIgnoreCase(shipnodeKey)) {
						bShipNode = true;
					}
				}
				//update distribution rule list
				if (!bShipNode) {

					// The node is added for all items and item types as an active entry, and the
					// whole rule, with its existing nodes, is sent back.
					YFCElement itemShipNodeEle = itemShipNodesEle
							.createChild("ItemShipNode");

					itemShipNodeEle.setAttribute("ShipnodeKey", strShipNode);
					itemShipNodeEle.setAttribute("ItemId", "ALL");
					itemShipNodeEle.setAttribute("ItemType", "ALL");
					itemShipNodeEle.setAttribute("ActiveFlag", "Y");

					//Invoke manageDistributionRule API
					String strManageDistRule = distributionRuleEle.getString();
					debug("strManageDistRule = " + strManageDistRule);

					manageDistributionRuleDoc = YFCDocument
							.getDocumentFor(strManageDistRule).getDocument();

					debug("Input XML to manageDistributionRule API");
					debug(XMLUtil.getXMLString(manageDistributionRuleDoc));

					outDoc = CommonUtil.invokeAPI(aEnvironment,
							"manageDistributionRule", manageDistributionRuleDoc);
					debug("Output XML from manageDistributionRule API");
					debug(XMLUtil.getXMLString(outDoc));

				}

			}
		}
		return outDoc;
	}

	/**
	 * Updates the new Distribution Rule in Production with latest set of incoming ship-nodes and updates the corresponding draft rule
	 * (with DEL_ prefix) with different set of nodes based on the foot print
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return
	 * @throws Exception
	 */
	public Document modifyComboDistributionRuleListForFT(
			YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("Input XML to modifyComboDistributionRuleListFT");
		debug(XMLUtil.getXMLString(aInputDoc));

		YFCDocument inputDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement inputEle = inputDoc.getDocumentElement();
		//Retrieving the attributes IsDMSNode, DeleteDMSLOS (anything but "Y" means "N")
		String isDMSNode = inputEle.getAttribute("IsDMSNode");
		// Null, empty and any value other than a case-insensitive "Y" all become "N", so later
		// checks only need to compare against "Y" or "N".
		if(YFCObject.isNull(isDMSNode) || YFCObject.isVoid(isDMSNode) || (!(isDMSNode.equalsIgnoreCase("Y")))){
			isDMSNode = "N";
		}
		String deleteDMSLOS = inputEle.getAttribute("DeleteDMSLOS");
		if(YFCObject.isNull(deleteDMSLOS) || YFCObject.isVoid(deleteDMSLOS) || (!(deleteDMSLOS.equalsIgnoreCase("Y")))){
			deleteDMSLOS = "N";
		}

		// The clone has its own DistributionRuleId, so resetting it to DEFAULT_DEL below leaves
		// inputEle's id intact for the DEL_ draft id and the strDistributionRuleId read below.
		Document distRuleProd = CommonUtil.cloneDocument(aInputDoc);
		//Non-DMS nodes are added to the rule, DMS nodes are removed from it
		if(isDMSNode.equalsIgnoreCase("N")){
			// For a non-DMS node the production rule gets the node added; for a DMS node it is
			// removed, but only when IsNodeinGG finds it already in that rule.
			modifyDistributionRuleList(aEnvironment, distRuleProd);
		}else{
			if(IsNodeinGG(aEnvironment, distRuleProd) && isDMSNode.equalsIgnoreCase("Y")){
				deleteDMSNodeFromDistributionRuleListForFT(aEnvironment, distRuleProd);
			}
			
		}

		Element distRuleProdEle = distRuleProd.getDocumentElement();
		// The DEFAULT_DEL rule gets the node added whether or not it is a DMS node, since this
		// call is outside the DMS branch.
		distRuleProdEle.setAttribute("DistributionRuleId", "DEFAULT_DEL");
		
		
		modifyDistributionRuleList(aEnvironment, distRuleProd);

		// The draft clone is taken from aInputDoc, not from distRuleProd, so it starts with the
		// original id and not DEFAULT_DEL before the DEL_ prefix is applied.
		Document distRuleDS = CommonUtil.cloneDocument(aInputDoc);
		Element distRuleDSEle = distRuleDS.getDocumentElement();

		distRuleDSEle.setAttribute("ItemGroupCode", "DS");
		distRuleDSEle.setAttribute("DistributionRuleId", "DEL_"+inputEle.getAttribute("DistributionRuleId"));
		//Non-DMS nodes are added to the draft rule, DMS nodes are removed from it
		if(isDMSNode.equalsIgnoreCase("N")){
			modifyDistributionRuleList(aEnvironment, distRuleDS);	
		}else{
			if(IsNodeinGG(aEnvironment, distRuleDS) && isDMSNode.equalsIgnoreCase("Y")){
				deleteDMSNodeFromDistributionRuleListForFT(aEnvironment, distRuleDS);
			}
			
		}


		ArrayList <String> sourcingClassificationlist = null;
		String orgCode = "";
		{
			String strDistributionRuleId = inputEle.getAttribute("DistributionRuleId");
			// The first six characters of the incoming id are dropped to get the fulfillment type,
			// e.g. "DG_FT_SHIP" gives "SHIP"; an id shorter than six characters throws
			// StringIndexOutOfBoundsException.
			String strFulfillmentType = strDistributionRuleId.substring(6);
			orgCode = inputEle.getAttribute("OwnerKey");
			sourcingClassificationlist = HDSourcingUtil
					.getCommonCodes(aEnvironment,
							orgCode, 
							"ORDR_SRCNG_CLASSN", 
							null);

			// strFulfillmentType can never be null here, so only a null classification list skips
			// the loop; an empty list also does no work.
			if (sourcingClassificationlist != null && strFulfillmentType != null) {
				for (String sc : sourcingClassificationlist) {

					{
						String strScDg = "DG_SC_"+sc ;
						boolean bool1;
						boolean bool2;						
						// This writes into aInputDoc itself, so DistributionRuleId must be read
						// for the DEL_ draft id and strDistributionRuleId above before the loop
						// starts. The returned document keeps the last DG_ rule id set in the
						// loop.
						inputEle.setAttribute("DistributionRuleId", strScDg);
						debug("strScDg="+strScDg);
						// The DG_SC_<sc> rule acts as a gate: the per-fulfillment DG_<sc>_<ft>
						// rule is only added to when the node is already in DG_SC_<sc>.
						if(IsNodeinGG(aEnvironment, aInputDoc)){
							String strDGID = "DG_"+sc+"_"+strFulfillmentType;
							inputEle.setAttribute("DistributionRuleId",
									strDGID);
							debug("strDGID="+strDGID);
							// Adds to DG_<sc>_<ft> when the node is missing from it and either it
							// is non-DMS, or the rule id contains _DMS_ and DMS removal is off;
							// e.g. sc "DMS", ft "SHIP" gives "DG_DMS_SHIP", so a DMS node with
							// DeleteDMSLOS "N" is still added there.
							if(!IsNodeinGG(aEnvironment, aInputDoc) && (isDMSNode.equalsIgnoreCase("N") || (strDGID.contains("_DMS_") && deleteDMSLOS.equalsIgnoreCase("N")))){
								modifyDistributionRuleList(aEnvironment, aInputDoc);	//DG_SC_FT
							}else{
								// Separate clones fix each id, DG_SC_<sc> and DG_<sc>_<ft>, so the
								// two membership checks and deletes do not depend on the id last
								// written into aInputDoc.
								Document aInputDoc1 = CommonUtil.cloneDocument(aInputDoc);
								Element inputEle1 = aInputDoc1.getDocumentElement();
								inputEle1.setAttribute("DistributionRuleId",strScDg);		//DG_SC
								Document aInputDoc2 = CommonUtil.cloneDocument(aInputDoc);
								Element inputEle2 = aInputDoc2.getDocumentElement();
								inputEle2.setAttribute("DistributionRuleId",strDGID);		//DG_SC_FT
								bool1 = IsNodeinGG(aEnvironment, aInputDoc1);
								bool2 = IsNodeinGG(aEnvironment, aInputDoc2);
								//Remove a DMS node from the rules it is configured in
								if((bool1 || bool2) && isDMSNode.equalsIgnoreCase("Y")&& (!strDGID.contains("_DMS_") || 
										(strDGID.contains("_DMS_") && deleteDMSLOS.equalsIgnoreCase("Y")))){
									if(bool2){
										deleteDMSNodeFromDistributionRuleListForFT(aEnvironment, aInputDoc2);
									}
									if(bool1){
										// The DG_SC_<sc> rule is kept when its id contains "_DMS",
										// e.g. sc "DMS" gives "DG_SC_DMS", so a DMS node stays in
										// a DMS classification rule.
										if((isDMSNode.equalsIgnoreCase("Y")&& strScDg.contains("SC")) && !strScDg.contains("_DMS")){
											deleteDMSNodeFromDistributionRuleListForFT(aEnvironment, aInputDoc1);
										}
									}
								}
							}
						}else{
							// When the node is not in DG_SC_<sc>, nothing is added, but a DMS node
							// still present in DG_<sc>_<ft> is removed under the same _DMS_ and
							// DeleteDMSLOS rule as above.
							String strDGID = "DG_"+sc+"_"+strFulfillmentType;
							inputEle.setAttribute("DistributionRuleId",
									strDGID);
							debug("strDGID="+strDGID);
							if(IsNodeinGG(aEnvironment, aInputDoc) && (isDMSNode.equalsIgnoreCase("Y")&&(!strDGID.contains("_DMS_") ||
									(strDGID.contains("_DMS_") && deleteDMSLOS.equalsIgnoreCase("Y"))))){
								deleteDMSNodeFromDistributionRuleListForFT(aEnvironment, aInputDoc);
							}
						}
					}
					{
						// The draft half repeats the production logic with DEL_-prefixed ids on
						// distRuleDS, whose id is rewritten each pass the way aInputDoc's is
						// above.
						String strScDg = "DEL_DG_SC_"+sc ;
						boolean bool1;
						boolean bool2;
						debug("strScDg="+strScDg);
						distRuleDSEle.setAttribute("DistributionRuleId",strScDg);
						// Gate on the draft classification rule DEL_DG_SC_<sc>, matching the
						// production gate on DG_SC_<sc>.
						if(IsNodeinGG(aEnvironment, distRuleDS)){
							String strDGID = "DEL_"+"DG_"+sc+"_"+strFulfillmentType;
							debug("strDGID="+strDGID);
							distRuleDSEle.setAttribute("DistributionRuleId", strDGID);
							// Same add rule as the production half, now for DEL_DG_<sc>_<ft>; the
							// id from the previous line stays on distRuleDS for the add.
							if(!IsNodeinGG(aEnvironment, distRuleDS) && (isDMSNode.equalsIgnoreCase("N") || (strDGID.contains("_DMS_") && deleteDMSLOS.equalsIgnoreCase("N")))){
								modifyDistributionRuleList(aEnvironment, distRuleDS);	//DEL_DG_SC_FT
							}else{
								// Clones pin DEL_DG_SC_<sc> and DEL_DG_<sc>_<ft> so each draft
								// rule is checked and cleared on its own.
								Document distRuleDS1 = CommonUtil.cloneDocument(distRuleDS);
								Element distRuleEle1 = distRuleDS1.getDocumentElement();
								distRuleEle1.setAttribute("DistributionRuleId",strScDg);		//DEL_DG_SC
								Document distRuleDS2 = CommonUtil.cloneDocument(distRuleDS);
								Element distRuleEle2 = distRuleDS2.getDocumentElement();
								distRuleEle2.setAttribute("DistributionRuleId",strDGID);		//DEL_DG_SC_FT
								bool1 = IsNodeinGG(aEnvironment, distRuleDS1);
								bool2 = IsNodeinGG(aEnvironment, distRuleDS2);
								if((bool1 || bool2) && isDMSNode.equalsIgnoreCase("Y")&& (!strDGID.contains("_DMS_") || 
										(strDGID.contains("_DMS_") && deleteDMSLOS.equalsIgnoreCase("Y")))){
									if(bool2){
										deleteDMSNodeFromDistributionRuleListForFT(aEnvironment, distRuleDS2);
									}
									if(bool1){
										if((isDMSNode.equalsIgnoreCase("Y")&& strScDg.contains("SC")) && !strScDg.contains("_DMS")){
											deleteDMSNodeFromDistributionRuleListForFT(aEnvironment, distRuleDS1);
										}
									}
								}
							}
						}else{
							// Node not in the draft classification rule: only a DMS node is
							// removed from DEL_DG_<sc>_<ft>, following the same _DMS_ and
							// DeleteDMSLOS rule.
							String strDGID = "DEL_"+"DG_"+sc+"_"+strFulfillmentType;
							debug("strDGID="+strDGID);
							distRuleDSEle.setAttribute("DistributionRuleId", strDGID);
							if(IsNodeinGG(aEnvironment, distRuleDS) && (isDMSNode.equalsIgnoreCase("Y")&&(!strDGID.contains("_DMS_") ||
									(strDGID.contains("_DMS_") && deleteDMSLOS.equalsIgnoreCase("Y"))))){
								deleteDMSNodeFromDistributionRuleListForFT(aEnvironment, distRuleDS);
							}
						}
					}
				}
			}

		}
		
		return aInputDoc;
	}

	/*
	 * Updates the new Distribution Rule in Production with latest set of incoming ship-nodes and updates the corresponding draft rule (with DEL_ prefix) with different set of nodes based on the foot print
	 */
	public Document modifyComboDistributionRuleListForSC(
			YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("Input XML to modifyComboDistributionRuleListSC");
		debug(XMLUtil.getXMLString(aInputDoc));
		YFCDocument inputDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement inputEle = inputDoc.getDocumentElement();

		// Unlike the FT variant, the production and draft rules get the node added with no DMS
		// handling, and neither result is kept.
		modifyDistributionRuleList(aEnvironment, aInputDoc);


		Document distRuleDS = CommonUtil.cloneDocument(aInputDoc);
		Element distRuleDSEle = distRuleDS.getDocumentElement();

		distRuleDSEle.setAttribute("ItemGroupCode", "DS");
		distRuleDSEle.setAttribute("DistributionRuleId", "DEL_"+inputEle.getAttribute("DistributionRuleId"));

		modifyDistributionRuleList(aEnvironment, distRuleDS);

		ArrayList <String> fulfillmentTypelist = null;
		Document outdoc = null;

		{
			String strDistributionRuleId = inputEle.getAttribute("DistributionRuleId");
			// The first six characters are dropped to get the sourcing classification, e.g.
			// "DG_SC_TREES" gives "TREES".
			String strSourcingClassification = strDistributionRuleId.substring(6);

			String orgCode = inputEle.getAttribute("OwnerKey");

			fulfillmentTypelist = HDSourcingUtil
					.getCommonCodes(aEnvironment,
							orgCode,
							"FULFILLMENT_TYPE",
							"");

			if (fulfillmentTypelist != null  && fulfillmentTypelist.size()>0 && strSourcingClassification!=null) {
				for (String ft : fulfillmentTypelist ) {
					{
						String strFtDg = "DG_FT_"+ft ;
						debug ("strFtDg=" + strFtDg);						
						inputEle.setAttribute("DistributionRuleId", strFtDg);

						// Fulfillment types DEL and PICK, in any case, are skipped, so no
						// DG_<sc>_DEL or DG_<sc>_PICK rule is ever touched here; for others the
						// node must already be in DG_FT_<ft>.
						if(IsNodeinGG(aEnvironment, aInputDoc) && !"DEL".equalsIgnoreCase(ft) && !"PICK".equalsIgnoreCase(ft)){
							String strDGID = "DG_"+strSourcingClassification+"_"+ft;
							debug ("strDGID=" + strDGID);
							inputEle.setAttribute("DistributionRuleId", strDGID);
							// The add runs only when the node is missing, though
							// modifyDistributionRuleList would also skip a duplicate; this check
							// costs one more getDistributionRuleList call.
							if(!IsNodeinGG(aEnvironment, aInputDoc)){
								outdoc = modifyDistributionRuleList(aEnvironment, aInputDoc);	//DG_SC_FT
							}
						}
					}
					{
						String strFtDg = "DEL_DG_FT_"+ft ;
						debug ("strFtDg=" + strFtDg);						
						distRuleDSEle.setAttribute("DistributionRuleId", strFtDg);

						// The draft half uses DEL_DG_FT_<ft> as the gate and DEL_DG_<sc>_<ft> as
						// the target, with the same DEL and PICK exclusion.
						if(IsNodeinGG(aEnvironment, distRuleDS) && !"DEL".equalsIgnoreCase(ft) && !"PICK".equalsIgnoreCase(ft)){
							String strDGID = "DEL_"+"DG_"+strSourcingClassification+"_"+ft;
							debug ("strDGID=" + strDGID);
							distRuleDSEle.setAttribute("DistributionRuleId", strDGID);
							if(!IsNodeinGG(aEnvironment, distRuleDS)){
								outdoc = modifyDistributionRuleList(aEnvironment, distRuleDS);	//DEL_DG_SC_FT
							}
						}
					}
				}
			}
		}
		// Only the last add inside the loop is returned, or null when none ran; the two
		// modifyDistributionRuleList calls before the loop do not feed this value.
		return outdoc;
	}




	/**
	 * True only when IncomingShipNode is not blank, the rule named by DistributionRuleId exists,
	 * and its ItemShipNodes has a child whose ShipnodeKey matches ignoring case; any other case
	 * returns false.
	 */
	public boolean IsNodeinGG(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {

		boolean bShipNodeInDG = false;
		debug("Input XML to IsNodeinGG");
		debug(XMLUtil.getXMLString(aInputDoc));

		final String EMPTYSTR = "";
		Document outDoc = null;

		YFCDocument inputDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement inputEle = inputDoc.getDocumentElement();

		String strShipNode = convertNullToEmptyString(inputEle
				.getAttribute("IncomingShipNode"));

		debug("strShipNode = " + strShipNode);

		String shipnodeKey = null;

		// Each call performs a fresh getDistributionRuleList, so callers that rewrite the id
		// between calls always test the rule named at that moment.
		if (!EMPTYSTR.equals(strShipNode)) {
			//get distribution rule list
			outDoc = CommonUtil.invokeAPI(aEnvironment,
					"getDistributionRuleList", aInputDoc);
			debug(XMLUtil.getXMLString(outDoc));

			YFCElement outDocEle = YFCDocument.getDocumentFor(outDoc)
					.getDocumentElement();

			YFCElement distributionRuleEle = outDocEle
					.getChildElement("DistributionRule");

			if (distributionRuleEle != null) {
				// iterate through here
				distributionRuleEle.setAttribute("Purpose", "SOURCING");
				String distRuleId = distributionRuleEle
						.getAttribute("DistributionRuleId");
				//Mutually exclusive condition :)
				if (distRuleId.startsWith("DEL_")) {
					distributionRuleEle.setAttribute("ItemGroupCode", "DS");
				} else {
					distributionRuleEle.setAttribute("ItemGroupCode", "PROD");
				}

				YFCElement itemShipNodesEle = distributionRuleEle
						.getChildElement("ItemShipNodes");

				// A rule without ItemShipNodes yields a null iterator and so a false result, with
				// no exception.
				YFCIterable<YFCElement> nodeeItr = itemShipNodesEle == null ? null : itemShipNodesEle
						.getChildren();

				while (nodeeItr != null && nodeeItr.hasNext()) {
					YFCElement nodeEle = nodeeItr.next();
					shipnodeKey = convertNullToEmptyString(nodeEle
							.getAttribute("ShipnodeKey"));

					if (strShipNode.equalsIgnoreCase(shipnodeKey)) {
						bShipNodeInDG = true;
					}
				}

			}
		}
		return bShipNodeInDG;
	}

	/**
	 * Removes the ship node from the rule named by DistributionRuleId and returns nothing;
	 * manageDistributionRule is invoked only when a matching entry was found.
	 */
	public void deleteNodeFromDistributionRuleList(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {

		debug("Input XML to deleteNodeFromDistributionRuleList");
		debug(XMLUtil.getXMLString(aInputDoc));

		final String EMPTYSTR = "";
		boolean bShipNode = false;
		Document outDoc = null;
		Document inDoc = null;

		YFCDocument inputDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement inputEle = inputDoc.getDocumentElement();

		String strShipNode = convertNullToEmptyString(inputEle
				.getAttribute("IncomingShipNode"));

		debug("strShipNode = " + strShipNode);

		String shipnodeKey = null;

		Document manageDistributionRuleDoc = null;
		if (!EMPTYSTR.equals(strShipNode)) {
			//get distribution rule list
			outDoc = CommonUtil.invokeAPI(aEnvironment, "getDistributionRuleList", aInputDoc);
			debug("getDistributionRuleList output: " +XMLUtil.getXMLString(outDoc));

			YFCElement outDocEle = YFCDocument.getDocumentFor(outDoc).getDocumentElement();
			YFCElement distributionRuleEle = outDocEle.getChildElement("DistributionRule");
			if (distributionRuleEle != null) 
			{
				// iterate through here
				distributionRuleEle.setAttribute("Purpose", "SOURCING");
				String distRuleId = distributionRuleEle.getAttribute("DistributionRuleId");
				// Purpose and ItemGroupCode must be set before the element is copied into the
				// manageDistributionRule document, which happens after the scan.
				if (distRuleId.startsWith("DEL_")) {
					distributionRuleEle.setAttribute("ItemGroupCode", "DS");
				} else {
					distributionRuleEle.setAttribute("ItemGroupCode", "PROD");

				}

				YFCElement itemShipNodesEle = distributionRuleEle.getChildElement("ItemShipNodes");
				if (itemShipNodesEle != null) {
					YFCIterable<YFCElement> nodeeItr = itemShipNodesEle.getChildren();
					// Every matching child is removed, not just the first, and Reset="Y" is put on
					// the list only when a match is found.
					while (nodeeItr.hasNext()){
						YFCElement nodeEle = nodeeItr.next();
						shipnodeKey = convertNullToEmptyString(nodeEle.getAttribute("ShipnodeKey"));
						debug("ShipnodeKey :" + shipnodeKey);
						if (strShipNode.equalsIgnoreCase(shipnodeKey)) 
						{
							bShipNode = true;
							itemShipNodesEle.setAttribute("Reset", "Y");
							itemShipNodesEle.removeChild(nodeEle);
							debug(XMLUtil.getXMLString(outDoc));														
						}
					}
				}
				// The document sent to manageDistributionRule is built from the edited
				// DistributionRule element, so it carries the remaining ship nodes and the
				// attributes set above.
				YFCDocument manageDistInDoc = XMLUtil.getDocumentFromElement(distributionRuleEle);
				inDoc=manageDistInDoc.getDocument();
				debug("manageDistributionRule inDoc :" + XMLUtil.getXMLString(inDoc));
				debug("bShipNode: " +bShipNode);
				if (bShipNode){
					manageDistributionRuleDoc = CommonUtil.invokeAPI(aEnvironment,
							"manageDistributionRule", inDoc);
					debug(XMLUtil.getXMLString(manageDistributionRuleDoc));
				}
			}
		}		 
	}

	public Document deleteNodesFromDistributionRuleListForFT(
			YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("Input XML to deleteNodeFromComboDistributionRuleListForFT");
		debug(XMLUtil.getXMLString(aInputDoc));
		YFCDocument inputDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement inputEle = inputDoc.getDocumentElement();
		// The production rule is processed first; the draft clone is taken afterwards from
		// aInputDoc, which still holds the original id at this point.
		deleteNodeFromDistributionRuleList(aEnvironment, aInputDoc);
		Document distRuleDS = CommonUtil.cloneDocument(aInputDoc);
		Element distRuleDSEle = distRuleDS.getDocumentElement();
		distRuleDSEle.setAttribute("ItemGroupCode", "DS");
		distRuleDSEle.setAttribute("DistributionRuleId", "DEL_"+inputEle.getAttribute("DistributionRuleId"));
		deleteNodeFromDistributionRuleList(aEnvironment, distRuleDS);
		ArrayList <String> sourcingClassificationlist = null;
		// The id is read before the loop rewrites it; the fulfillment type is its text after the
		// first six characters, e.g. "DG_FT_SHIP" gives "SHIP".
		String strDistributionRuleId = inputEle.getAttribute("DistributionRuleId");
		String strFulfillmentType = strDistributionRuleId.substring(6); 
		debug("strFulfillmentType="+strFulfillmentType);
		String orgCode = inputEle.getAttribute("OwnerKey");
		sourcingClassificationlist = HDSourcingUtil
				.getCommonCodes(aEnvironment,
						orgCode, 
						"ORDR_SRCNG_CLASSN", 
						null);
		// An empty or null classification list leaves only the production and draft rules changed;
		// the caller's document then still has its original id.
		if (sourcingClassificationlist != null) {
			for (String sc : sourcingClassificationlist) {
				String strDGID = "DG_"+sc+"_"+strFulfillmentType;
				debug("strDGID="+strDGID);
				inputEle.setAttribute("DistributionRuleId", strDGID);
				// This check fetches the rule once, and the delete fetches it again, so a node in
				// DG_<sc>_<ft> costs two list calls plus the manage call.
				if(IsNodeinGG(aEnvironment, aInputDoc)){
					deleteNodeFromDistributionRuleList(aEnvironment, aInputDoc);  //DG_SC_FF
				}
				strDGID = "DEL_"+"DG_"+sc+"_"+strFulfillmentType;
				debug("strDGID="+strDGID);
				distRuleDSEle.setAttribute("DistributionRuleId", strDGID);
				// The draft rule id is built the same way with a DEL_ prefix and checked on
				// distRuleDS, so production and draft ids never share a document.
				if(IsNodeinGG(aEnvironment, distRuleDS)){
					deleteNodeFromDistributionRuleList(aEnvironment, distRuleDS); //DEL_DG_SC_FF
				}

			}
		}
		// The returned document is the caller's own, with DistributionRuleId left at the last
		// DG_<sc>_<ft> id when the loop ran.
		return aInputDoc;



	}

	public Document deleteDMSNodeFromDistributionRuleListForFT(
			YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		debug("Input XML to deleteDMSNodeFromDistributionRuleListForFT");
		debug(XMLUtil.getXMLString(aInputDoc));
		// A wrapper over the single-rule delete for the rule named in aInputDoc; it returns the
		// same document object it was given.
		deleteNodeFromDistributionRuleList(aEnvironment, aInputDoc); 

		return aInputDoc;

	}



	/*
	 * Removes the node with respect to the footprint from the draft Distribution Rules
	 */
	public Document deleteNodesFromDistributionRuleListForSC(
			YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("Input XML to deleteNodesFromDistributionRuleListForSC");
		debug(XMLUtil.getXMLString(aInputDoc));
		YFCDocument inputDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement inputEle = inputDoc.getDocumentElement();
		// Mirrors the FT delete with the roles swapped: the classification comes from the id and
		// the loop runs over fulfillment types.
		deleteNodeFromDistributionRuleList(aEnvironment, aInputDoc);
		Document distRuleDS = CommonUtil.cloneDocument(aInputDoc);
		Element distRuleDSEle = distRuleDS.getDocumentElement();
		distRuleDSEle.setAttribute("ItemGroupCode", "DS");
		distRuleDSEle.setAttribute("DistributionRuleId", "DEL_"+inputEle.getAttribute("DistributionRuleId"));
		deleteNodeFromDistributionRuleList(aEnvironment, distRuleDS);
		ArrayList <String> fulfillmentTypelist = null;
		String strDistributionRuleId = inputEle.getAttribute("DistributionRuleId");
		// e.g. "DG_SC_TREES" gives "TREES"; ids shorter than six characters throw
		// StringIndexOutOfBoundsException.
		String strSourcingClassification = strDistributionRuleId.substring(6); 
		debug("strSourcingClassification="+strSourcingClassification);
		String orgCode = inputEle.getAttribute("OwnerKey");
		fulfillmentTypelist = HDSourcingUtil
				.getCommonCodes(aEnvironment,
						orgCode, 
						"FULFILLMENT_TYPE", 
						null);
		if (fulfillmentTypelist != null) {
			// Unlike the add path for SC, DEL and PICK fulfillment types are not skipped, so the
			// node is removed from every DG_<sc>_<ft> and DEL_DG_<sc>_<ft> rule that holds it.
			for (String ft : fulfillmentTypelist) {
				String strDGID = "DG_"+strSourcingClassification+"_"+ft;
				debug("strDGID="+strDGID);
				inputEle.setAttribute("DistributionRuleId", strDGID);
				if(IsNodeinGG(aEnvironment, aInputDoc)){
					deleteNodeFromDistributionRuleList(aEnvironment, aInputDoc);  //DG_SC_FT
				}
				strDGID = "DEL_"+"DG_"+strSourcingClassification+"_"+ft;
				debug("strDGID="+strDGID);
				distRuleDSEle.setAttribute("DistributionRuleId", strDGID);
				if(IsNodeinGG(aEnvironment, distRuleDS)){
					deleteNodeFromDistributionRuleList(aEnvironment, distRuleDS);	//DEL_DG_SC_FT
				}
			}
		}

		return aInputDoc;
	}


}
