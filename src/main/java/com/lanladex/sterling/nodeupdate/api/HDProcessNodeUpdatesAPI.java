/*
 * Keeps a ship node's distribution membership in step with its node type while saving the
 * organization. processNodeUpdates first reads the node type stored for the organization, then
 * saves the input through manageOrganizationHierarchy with three flags forced to N, then looks up
 * the distribution rule from the DistGroup common code. A node whose new type is OpenStore is
 * added to that rule's distribution if not already there, and a node leaving OpenStore is removed
 * from it. The old type must be read before the save, because the save overwrites it.
 */
package com.lanladex.sterling.nodeupdate.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class HDProcessNodeUpdatesAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDProcessNodeUpdatesAPI.class);
	/**
	 * Read once when the class loads, so a later change to the log level does not switch this
	 * class's debug output on or off.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public void processNodeUpdates(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("Entering processNodeUpdates - Start");
				
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		String action = inputEle.getAttribute("Operation");

		YFCElement nodeInputEle = inputEle.getChildElement("Node");
		String nodeType = nodeInputEle.getAttribute("NodeType");

		String orgCode = inputEle.getAttribute("OrganizationCode");

		String oldNodeType = null;

		// A missing or blank Operation is treated as Manage, so it still goes through the lookup
		// of the stored node type below.
		if(null == action || "".equals(action.trim())) {
			action = "Manage";
		}

		// The stored type is fetched only for Modify or Manage. For any other Operation,
		// oldNodeType stays null and the delete branch further down cannot run.
		if ("Modify".equalsIgnoreCase(action) || "Manage".equalsIgnoreCase(action)) {
			YFCDocument getOrgListInDoc = YFCDocument.createDocument("Organization");
			YFCElement getOrgListInEle = getOrgListInDoc.getDocumentElement();
			getOrgListInEle.setAttribute("OrganizationCode", orgCode);

			debug("getOrganizationList inDoc : " + getOrgListInDoc);

			Document getOrgListOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrganizationList_NodeUpdate.xml", "getOrganizationList", getOrgListInDoc.getDocument());

			debug("getOrganizationList outDoc : " + getOrgListOutDoc);

			YFCElement orgListEle = YFCDocument.getDocumentFor(getOrgListOutDoc).getDocumentElement();
			
			// An empty list means the organization is not yet stored, so oldNodeType stays null.
			// Otherwise the first Organization's Node supplies the type.
			if (orgListEle.hasChildNodes()) {
				YFCElement nodeEle = orgListEle.getChildElement("Organization").getChildElement("Node");
				oldNodeType = nodeEle.getAttribute("NodeType");
			}

		}

		// These values are written into the caller's own document, so they are part of the save
		// and stay visible to the caller afterwards.
		inputEle.setAttribute("RequiresChainedOrder", "N");	
		nodeInputEle.setAttribute("ProcureToShipAllowed", "N");	
		nodeInputEle.setAttribute("RequireTransferAcceptance", "N");

		debug("manageOrganizationHierarchy inDoc : " + XMLUtil.getXMLString(aInputDoc));

		CommonUtil.invokeAPI(aEnvironment, "manageOrganizationHierarchy", aInputDoc);

		YFCDocument modifyDistributionInDoc = YFCDocument.createDocument("ItemShipNode");
		YFCElement modifyDistributionInEle = modifyDistributionInDoc.getDocumentElement();
		

		YFCDocument getCommonCodeListInDoc = YFCDocument.createDocument("CommonCode");
		YFCElement getCommonCodeListInEle = getCommonCodeListInDoc.getDocumentElement();
		getCommonCodeListInEle.setAttribute("CodeType", "DistGroup");

		debug("getCommonCodeList inDoc : " + getCommonCodeListInDoc);

		Document getCommonCodeListOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getCommonCodeList_NodeUpdate.xml", "getCommonCodeList", getCommonCodeListInDoc.getDocument());

		debug("getCommonCodeList outDoc : " + getCommonCodeListOutDoc);

		YFCElement commonCodeListEle = YFCDocument.getDocumentFor(getCommonCodeListOutDoc).getDocumentElement();

		// The rule id is the CodeValue of the first CommonCode returned for CodeType DistGroup.
		String distributionRuleId = commonCodeListEle.getChildElement("CommonCode").getAttribute("CodeValue");

		modifyDistributionInEle.setAttribute("DistributionRuleId", distributionRuleId);
		// The same ItemShipNode document is the input for both createDistribution and
		// deleteDistribution. ItemId ALL with ShipnodeKey set to the organization code covers the
		// whole node rather than one item.
		modifyDistributionInEle.setAttribute("ItemId", "ALL");
		modifyDistributionInEle.setAttribute("OwnerKey", inputEle.getAttribute("PrimaryEnterpriseKey"));
		modifyDistributionInEle.setAttribute("ShipnodeKey", orgCode);


		// Example: old type Store with new type OpenStore takes this branch, and old OpenStore
		// with new Store takes the delete branch. Old OpenStore with no NodeType in the input
		// takes neither branch, since nodeType is null.
		if ("OpenStore".equalsIgnoreCase(nodeType)) {
			YFCDocument getDistributionInDoc = YFCDocument.createDocument("ItemShipNode");
			YFCElement getDistributionInEle = getDistributionInDoc.getDocumentElement();
			getDistributionInEle.setAttribute("ActiveFlag", "Y");
			getDistributionInEle.setAttribute("ItemType", "ALL");
			getDistributionInEle.setAttribute("DistributionRuleId", distributionRuleId);
			getDistributionInEle.setAttribute("ItemId", "ALL");
			getDistributionInEle.setAttribute("OwnerKey", inputEle.getAttribute("PrimaryEnterpriseKey"));
			getDistributionInEle.setAttribute("ShipnodeKey", orgCode);

			debug("getDistributionList  inDoc : " + getDistributionInDoc);

			YFCElement getDistributionOutEle = YFCDocument.getDocumentFor(CommonUtil.invokeAPI(aEnvironment, "getDistributionList", getDistributionInDoc.getDocument())).getDocumentElement();

			// An empty result means no active entry exists for this node and rule, so one is
			// created. A repeated save of an OpenStore node therefore does not call
			// createDistribution again.
			if(!getDistributionOutEle.hasChildNodes()) {
				modifyDistributionInEle.setAttribute("ActiveFlag", "Y");
				modifyDistributionInEle.setAttribute("ItemType", "ALL");

				debug("createDistribution inDoc : " + modifyDistributionInDoc);

				CommonUtil.invokeAPI(aEnvironment, "createDistribution", modifyDistributionInDoc.getDocument());

			}				
		} else if ("OpenStore".equalsIgnoreCase(oldNodeType) && nodeType != null && !"OpenStore".equalsIgnoreCase(nodeType)) {
			debug("deleteDistribution inDoc : " + modifyDistributionInDoc);
			CommonUtil.invokeAPI(aEnvironment, "deleteDistribution", modifyDistributionInDoc.getDocument());
		}

		debug("Leaving processNodeUpdates - End");

	}

	/**
	 * This method logs the debug statements if the logger in DEBUG mode else
	 * the given statement is ignored
	 * 
	 * @param msg
	 */
	private void debug(String msg) {
		if (mIsDebugEnabled) {
			mLogger.debug(msg);
		}
	}

}
