/*
 * Adds hold requests to a non-draft order document by writing OrderHoldTypes/OrderHoldType
 * children under its order lines. applyOrderLineHold first builds four lookups from the whole
 * order: will call numbers of type O; install parent-to-child line ids; numbers of other customer
 * will calls that have SO lines; and product lines sharing a service line with a delivered SO
 * line. It then walks the lines of a DocumentType 0001 order and applies holds from those lookups
 * and from line attributes. addOrderLineHold is called once per matching rule, with no duplicate
 * check, so a line can receive ORDER_LINE_HOLDS more than once. The input document is changed in
 * place and returned.
 */
package com.lanladex.sterling.order.hold;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDHoldLogicAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDHoldLogicAPI.class);

	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Apply order line holds logic
	 * @param aEnvironment environment
	 * @param aInputDoc order document
	 * @return the input document with order line holds added
	 * @throws Exception
	 */
	public Document applyOrderLineHold(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		// Orders with DraftOrderFlag Y are returned unchanged.
		if (!"Y".equals(aInputDoc.getDocumentElement().getAttribute(
				"DraftOrderFlag"))) {
			// Prepare local list of Repair Items from Service Will Calls
			ArrayList<String> repairList = new ArrayList<String>();
			
			// The map is keyed by the install parent's TransactionalLineId. A parent with several
			// install children keeps only the last child put.
			HashMap<String, String> installerMap = new HashMap<String, String>();
			// Prepare local list of Store Order Lines from Customer Will Calls
			// for Store Orders
			ArrayList<String> SOlist = new ArrayList<String>();
			// A set, so a product line reached through several delivered SO lines is stored once.
			Set<String> prodServLinelist = new HashSet<String>();
			NodeList willCallNode = XPathUtil
					.getNodeListUsingCachedXPath(aInputDoc,
							"Order/Extn/HDWillCallList/HDWillCall[@WillCallType='O']");
			for (int i = 0; i < willCallNode.getLength(); i++) {
				Element willCallEle = (Element) willCallNode.item(i);
				String strWillCallNo = willCallEle
						.getAttribute("WillCallLineNum");
				// Blank numbers are skipped, so a line with an empty ExtnWillCallLineNum never
				// matches the repair list.
				if (!YFCCommon.isStringVoid(strWillCallNo)) {
					repairList.add(strWillCallNo);
				}
			}
			
			NodeList ndListOrderLineRelationship = XPathUtil
					.getNodeListUsingCachedXPath(aInputDoc,
							"Order/OrderLineRelationships/OrderLineRelationship[@RelationshipType='Install']");
			for (int k = 0; k < ndListOrderLineRelationship.getLength(); k++) {
				Element orderLineRelationship = (Element) ndListOrderLineRelationship
						.item(k);
				String parentLineID = XPathUtil
						.getString(orderLineRelationship,
								"ParentLine/@TransactionalLineId");
				String childLineID = XPathUtil.getString(
						orderLineRelationship,
						"ChildLine/@TransactionalLineId");
				if (!YFCCommon.isStringVoid(parentLineID)
						&& !YFCCommon.isStringVoid(childLineID)) {
					installerMap.put(parentLineID, childLineID);
				}
			}
			
			// Under XPath comparison rules, a will call with no WillCallType attribute fails both
			// inequality tests and is excluded, just like types W and O.
			NodeList customerWillCallNL = XPathUtil
					.getNodeListUsingCachedXPath(aInputDoc,
							"Order/Extn/HDWillCallList/HDWillCall[@WillCallType !='W' and @WillCallType !='O']");
			for (int i = 0; i < customerWillCallNL.getLength(); i++) {
				Element willCallEle = (Element) customerWillCallNL.item(i);
				String strWillCallNo = willCallEle
						.getAttribute("WillCallLineNum");
				// Prepare local list of Store Order Lines from Customer Will
				// Calls
				NodeList lineNodeList = XPathUtil
						.getNodeListUsingCachedXPath(
								aInputDoc,
								"Order/OrderLines/OrderLine[@LineType='SO']/Extn[@ExtnWillCallLineNum='"
										+ strWillCallNo + "']");
				if (lineNodeList.getLength() > 0) {
					SOlist.add(strWillCallNo);
				}

			}
			// Collect product lines that share a service line with a delivered store order line
			NodeList splOrderDelNL = XPathUtil.getNodeListUsingCachedXPath(
					aInputDoc,
					"Order/OrderLines/OrderLine[@DeliveryMethod='DEL' and @LineType='SO']");
			for (int i = 0; i < splOrderDelNL.getLength(); i++) {
				Element orderLineEle = (Element) splOrderDelNL.item(i);
				String strTranLineId = orderLineEle
						.getAttribute("TransactionalLineId");
				// Example: a delivered SO line T1 is associated with service line S1, and S1 also
				// serves product line T2. Both T1 and T2 are added to prodServLinelist, so T2
				// later gets ORDER_LINE_HOLDS.
				String dsLineTranId = XPathUtil
						.getString(
								aInputDoc,
								"Order/ProductServiceAssocs/ProductServiceAssoc[ProductLine/@TransactionalLineId='"
										+ strTranLineId
										+ "']/ServiceLine/@TransactionalLineId");

				NodeList prodLineDelNL = XPathUtil
						.getNodeListUsingCachedXPath(
								aInputDoc,
								"Order/ProductServiceAssocs/ProductServiceAssoc[ServiceLine/@TransactionalLineId='"
										+ dsLineTranId + "']/ProductLine");
				for (int j = 0; j < prodLineDelNL.getLength(); j++) {
					Element prodLineEle = (Element) prodLineDelNL.item(j);
					String strProdTranLineId = prodLineEle
							.getAttribute("TransactionalLineId");
					if (!YFCCommon.isStringVoid(strProdTranLineId)) {
						prodServLinelist.add(strProdTranLineId);
					}
				}

			}

			// Only lines of a DocumentType 0001 order receive holds; for other document types the
			// lookups above are built but nothing is added.
			NodeList orderLineNL = XPathUtil
					.getNodeListUsingCachedXPath(
							aInputDoc,
							"Order[@DocumentType='0001']/OrderLines/OrderLine");
			for (int j = 0; j < orderLineNL.getLength(); j++) {
				Element currentOrderLineEle = (Element) orderLineNL.item(j);
				String strCurrentTranLineId = currentOrderLineEle
						.getAttribute("TransactionalLineId");
				Element eleCurrentOrderLineExtn = XMLUtil.getChildElement(
						currentOrderLineEle, "Extn");
				String strExtnWillCallNo = eleCurrentOrderLineExtn
						.getAttribute("ExtnWillCallLineNum");
				String posCode = "14";
				String createLocType = eleCurrentOrderLineExtn
						.getAttribute("ExtnOrderCreateLocationType");
				String extnSource = eleCurrentOrderLineExtn
						.getAttribute("ExtnCreateSrcProcess");
				String deliveryMethod = currentOrderLineEle
						.getAttribute("DeliveryMethod");
				String itemGroupCode = currentOrderLineEle
						.getAttribute("ItemGroupCode");

				// Lines created at a VIRTUAL location are BODFS when delivered or drop shipped, else BOSS
				String lineTypeStr = null;
				// Example: a VIRTUAL location with a method other than DEL but ItemGroupCode DS
				// gives BODFS; a VIRTUAL location with neither gives BOSS; any other location
				// leaves lineTypeStr null.
				if ("VIRTUAL".equalsIgnoreCase(createLocType)
						&& ("DEL".equalsIgnoreCase(deliveryMethod) || "DS"
								.equalsIgnoreCase(itemGroupCode))) {
					lineTypeStr = "BODFS";
				} else if ("VIRTUAL".equalsIgnoreCase(createLocType)) {
					lineTypeStr = "BOSS";
				}
				// Non merchandise and FR lines are put on hold
				if ("NM".equalsIgnoreCase(currentOrderLineEle
						.getAttribute("LineType"))
						|| "FR"
								.equalsIgnoreCase(currentOrderLineEle
										.getAttribute("LineType"))) {
					addOrderLineHold(currentOrderLineEle, strCurrentTranLineId,
							"NON_MER_LINE_HOLD");
				}
				if (!repairList.isEmpty()
						&& repairList.contains(strExtnWillCallNo))
				{
					addOrderLineHold(currentOrderLineEle, strCurrentTranLineId,
							"REPAIR_LINE_HOLD");
				}
				// This is the same test as HDReverseBackHaulCondition.
				if(!"DEL".equalsIgnoreCase(currentOrderLineEle.getAttribute("DeliveryMethod"))
						&& !"NM".equalsIgnoreCase(currentOrderLineEle.getAttribute("LineType"))){
					if("Y".equalsIgnoreCase(eleCurrentOrderLineExtn.getAttribute("ExtnDC2StrMerTransFlg"))) {
						addOrderLineHold(currentOrderLineEle, strCurrentTranLineId,
								"REVERSE_BACKHAUL");
					}
				}
				// BOSS/BODFS lines are put on hold
				if (!YFCCommon.isStringVoid(lineTypeStr)) {
					addOrderLineHold(currentOrderLineEle, strCurrentTranLineId,
							"ORDER_LINE_HOLDS");
				}

				// Because && binds tighter than ||, this holds when the line's will call number is
				// in SOlist, or when the line is SO, is not in prodServLinelist and is neither
				// BOSS nor BODFS. Example: a non-virtual SO line not tied to a delivered service
				// line gets the hold here.
				if (!SOlist.isEmpty() && SOlist.contains(strExtnWillCallNo)
						|| ("SO"
								.equalsIgnoreCase(currentOrderLineEle
										.getAttribute("LineType"))
								&& !prodServLinelist
										.contains(strCurrentTranLineId) && YFCCommon
									.isStringVoid(lineTypeStr))) {
					addOrderLineHold(currentOrderLineEle, strCurrentTranLineId,
							"ORDER_LINE_HOLDS");
				}
				// An SO line in prodServLinelist skips the previous rule but gets its
				// ORDER_LINE_HOLDS here, as does any non-SO product line in the set.
				if (!prodServLinelist.isEmpty()
						&& prodServLinelist.contains(strCurrentTranLineId)) {
					addOrderLineHold(currentOrderLineEle, strCurrentTranLineId,
							"ORDER_LINE_HOLDS");
				}
				
				// Install hold when the related install line has no vendor number
				if (!installerMap.isEmpty()
						&& installerMap.containsKey(strCurrentTranLineId)) {
					String strChildTranId= installerMap.get(strCurrentTranLineId);
					// The child install line is found by TransactionalLineId. If that line is
					// missing or its vendor number is blank, YFCCommon.isVoid is true and
					// INSTALL_HOLD is added.
					String strVendorNo= XPathUtil.getString(aInputDoc, "Order/OrderLines/OrderLine[@TransactionalLineId='"+strChildTranId+"']/Extn/@ExtnMVendorNo");
					if(YFCCommon.isVoid(strVendorNo))
					{
						addOrderLineHold(currentOrderLineEle, strCurrentTranLineId,
								"INSTALL_HOLD");
					}					
				}
			}
		}
		return aInputDoc;
	}

	/**
	 * This method is used to insert Order line hold at sub components level
	 * 
	 * @param eleOrderline
	 *            - Order Line
	 * @param strTranLineId
	 *            - Transactional Line
	 * @param strHoldType
	 *            - Hold Type
	 */
	private void addOrderLineHold(Element eleOrderline, String strTranLineId,
			String strHoldType) {
		// Each hold carries the line's TransactionalLineId, which may be empty, along with the
		// hold type and Status 1100.
		Element eleOrderLineHolds = XMLUtil.createChild(eleOrderline,
				"OrderHoldTypes");
		Element eleOrderLineHold = XMLUtil.createChild(eleOrderLineHolds,
				"OrderHoldType");
		eleOrderLineHold.setAttribute("TransactionalLineId",
				strTranLineId);
		eleOrderLineHold.setAttribute("HoldType", strHoldType);
		eleOrderLineHold.setAttribute("Status", "1100");
	}

	/**
	 * This method added to handle debug logging
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		// The flag is read once when the class loads, so a later change to the log level is not
		// seen here.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
