/*
 * Applies reservation changes carried by a Promise or a ReserveItemInventory document. For
 * Promise, each line with a ReservationID is translated through barcode lookup. A BUNDLE line is
 * rewritten to its component item and unit, and its required quantity is multiplied by the kit
 * quantity. A line with Action "Create" then sends one ReserveItemInventory request for the whole
 * quantity to the HDProcessReservationUpdate service. Other lines read the existing reservation
 * records and send one reserve-or-cancel delta per record. A ReserveItemInventory root is passed
 * straight to reserveItemInventory. The input document, with any line rewrites, is always
 * returned.
 */
package com.lanladex.sterling.reservation.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.inventory.util.HDInventoryUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDProcessReservationUpdatesAPI extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDProcessReservationUpdatesAPI.class);

	/**
	 * Evaluated once at class load, like the other API's flag.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Any other root element falls through both branches and the input is returned untouched.
	 */
	public Document processReservationUpdates(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		String strRootElement = aInputDoc.getDocumentElement().getNodeName();
		Element elePromise = aInputDoc.getDocumentElement();
		String strOrgCOde = elePromise.getAttribute("OrganizationCode");
		HDInventoryUtil hdInventoryUtil = new HDInventoryUtil();
		// Collects one OriginalTranslatedItem per processed line and is never cleared. The XPath
		// lookups by ItemID below can therefore match an element added for an earlier line with
		// the same ItemID.
		Document babyMamaItemsDoc = XMLUtil.createDocument("Items");
		Document aliasDoc = XMLUtil.createDocument("Alias");
		NodeList promiseLineList = null;
		Document translateInDoc = null;
		String extnItemTypeStr = null;
		Element originalTranslatedEle = null;
		Document statusAndKitcodeDoc = null;
		Document docResItemInve = null;
		Boolean isConversionRqd = false;
		// if root element is Promise
		if ("Promise".equals(strRootElement)) {
			Document GetInventReservListDoc = null;
			Document getInventReservListOutDoc = null;
			// get all the promise lines
			promiseLineList = XPathUtil.getXpathNodeList(aInputDoc,
					"/Promise/PromiseLines/PromiseLine");
			int countlen = promiseLineList.getLength();
			Element promiseLineEle = null;
			Element extnEle = null;
			Double dbReqQty = 0.0D;
			String strExpirationDate = null;
			// loop thru all the promise lines for kit code check
			for (int count = 0; count < countlen; count++) {
				// Reset for each line so one bundle line does not make the next line convert.
				isConversionRqd = false;
				translateInDoc = XMLUtil.createDocument("BarCode");
				promiseLineEle = (Element) promiseLineList.item(count);
				String originalItemID = promiseLineEle.getAttribute("ItemID");
				Element reservEle = (Element) promiseLineEle
						.getElementsByTagName("ReservationParameters").item(0);
				// Lines without ReservationParameters, or with an empty ReservationID, are skipped
				// with no translation or reservation call.
				if (!YFCCommon.isVoid(reservEle)
						&& !YFCCommon.isStringVoid(reservEle
								.getAttribute("ReservationID"))) {
					extnEle = (Element) promiseLineEle.getElementsByTagName(
							"Extn").item(0);
					if (null != extnEle) {
						extnItemTypeStr = extnEle
								.getAttribute("ExtnItemType");
					}
					hdInventoryUtil.formInputForTranslateBarCode(
							translateInDoc, promiseLineEle);
					String originalItemIDStr = promiseLineEle
							.getAttribute("ItemID");
					String originalUOM = promiseLineEle
							.getAttribute("UnitOfMeasure");
					originalTranslatedEle = babyMamaItemsDoc
							.createElement("OriginalTranslatedItem");
					originalTranslatedEle.setAttribute(
							HDConstants.ORIGINAL_ITEM_ID, originalItemIDStr);
					originalTranslatedEle.setAttribute(HDConstants.ORIGINAL_UOM,
							originalUOM);
					babyMamaItemsDoc.getDocumentElement().appendChild(
							originalTranslatedEle);
					debug("Input tocalltranslatebarCode method in HDProcessReservationUpdate : "
							+ XMLUtil.getXMLString(translateInDoc));
					statusAndKitcodeDoc = hdInventoryUtil.calltranslatebarCode(
							translateInDoc, aliasDoc, originalTranslatedEle,
							promiseLineEle, aEnvironment);
					String bundleStr = statusAndKitcodeDoc
							.getDocumentElement().getAttribute(HDConstants.KIT_CODE);
					// The error is raised only when both the kit code and the status are empty. It
					// stops the loop, so later lines are not processed while calls already made
					// for earlier lines stand.
					if (bundleStr.isEmpty()
							&& statusAndKitcodeDoc
									.getDocumentElement()
									.getAttribute("Status")
									.isEmpty()) {
						YFSException y = new YFSException();
						y.setErrorCode("EXTN_10019");
						YFCException ee = new YFCException(y);
						throw new YFSException(ee.getXMLErrorBuf());
					}
					String strKitQty = XPathUtil.getString(babyMamaItemsDoc,
							"/Items/OriginalTranslatedItem[@originalItemID='"
									+ originalItemID
									+ "']/Component/@KitQuantity");
					String strBabyItem = XPathUtil.getString(babyMamaItemsDoc,
							"/Items/OriginalTranslatedItem[@originalItemID='"
									+ originalItemID
									+ "']/Component/@ComponentItemID");
					String strBabyUOM = XPathUtil.getString(babyMamaItemsDoc,
							"/Items/OriginalTranslatedItem[@originalItemID='"
									+ originalItemID
									+ "']/Component/@ComponentUnitOfMeasure");
					// KitQuantity is parsed only for BUNDLE lines, so a non-bundle line with no
					// component never reaches parseDouble. A BUNDLE line with zero kit quantity
					// keeps its original item.
					if ((("BUNDLE").equals(bundleStr))
							&& (Double.parseDouble(strKitQty) > 0.0D)) {
						isConversionRqd = true;
						// The promise line itself is rewritten, so the returned document and the
						// Create branch below use the component item and unit.
						promiseLineEle.setAttribute("ItemID", strBabyItem);
						promiseLineEle.setAttribute("UnitOfMeasure",
								strBabyUOM);
					}
					String resservationId = null;
					NodeList inventoryReservationList = null;
					if (reservEle != null) {
						resservationId = reservEle
								.getAttribute("ReservationID");
					}
					strExpirationDate = reservEle.getAttribute("ExpirationDate");
					if ((resservationId != null) && (!resservationId.equals(""))) {
						GetInventReservListDoc = XMLUtil
								.createDocument("InventoryReservation");
						Element reservMultiApiReservEle = GetInventReservListDoc
								.getDocumentElement();
						reservMultiApiReservEle.setAttribute("OrganizationCode",
								strOrgCOde);
						reservMultiApiReservEle.setAttribute("ReservationID",
								resservationId);
						// For example, RequiredQty 2 on a bundle with KitQuantity 3 gives 6,
						// counted in component units.
						dbReqQty = Double.valueOf(Double.parseDouble(promiseLineEle
								.getAttribute("RequiredQty")));
						if (isConversionRqd) {
							dbReqQty = Double.valueOf(Double
									.parseDouble(strKitQty) * dbReqQty.doubleValue());
						}
					}
					// A missing or any non-"Create" Action takes the lookup path and adjusts
					// existing records instead of reserving afresh.
					if ((!YFCCommon.isVoid(GetInventReservListDoc))
							&& (!"Create".equals(promiseLineEle
									.getAttribute("Action")))) {
						getInventReservListOutDoc = CommonUtil
								.invokeAPI(
										aEnvironment,
										"getInventoryReservationList",
										GetInventReservListDoc);
						inventoryReservationList = XPathUtil
								.getXpathNodeList(
										getInventReservListOutDoc,
										"/InventoryReservations/InventoryReservation");
						Element inventoryReservationEle = null;
						String shipNode = null;
						String quantity = null;
						String orgCode = null;
						Element inentoryReservationitem = null;
						String itemId = null;
						String productClass = null;
						String unitOfMeasure = null;
						Double deltaQty = 0.0D;
						String shipDate = null;
						// Each reservation record gets its own ReserveItemInventory request,
						// compared with what the earlier records leave of the required quantity;
						// the last record takes the rest. A record with an empty Quantity sends
						// nothing.
						int invLen = inventoryReservationList.getLength();
						for (int invCount = 0; invCount < invLen; invCount++) {
							inventoryReservationEle = (Element) inventoryReservationList
									.item(invCount);
							if (null != inventoryReservationEle) {
								orgCode = inventoryReservationEle
										.getAttribute("OrganizationCode");
								quantity = inventoryReservationEle
										.getAttribute("Quantity");
								shipNode = inventoryReservationEle
										.getAttribute("ShipNode");
								shipDate = inventoryReservationEle
										.getAttribute("ShipDate");
								inentoryReservationitem = (Element) inventoryReservationEle
										.getElementsByTagName("Item")
										.item(0);
							}
							if (null != inentoryReservationitem) {
								itemId = inentoryReservationitem
										.getAttribute("ItemID");
								productClass = inentoryReservationitem
										.getAttribute("ProductClass");
								unitOfMeasure = inentoryReservationitem
										.getAttribute("UnitOfMeasure");
							}
							if (!quantity.trim().isEmpty()) {
								Document ResItemInvInputDoc = XMLUtil.createDocument("ReserveItemInventory");
								Element eleResItemInvInput = ResItemInvInputDoc
										.getDocumentElement();
								// For example, required 10 against records of 4 then 3: the first
								// record takes min(10,4)=4, so it reserves 0 and 6 remain. The
								// last record takes all 6 against 3 and reserves 3 more. Required
								// 2 against the same records cancels 2 on the first and 3 on the
								// last.
								double recordReqQty = invCount == invLen - 1 ? dbReqQty.doubleValue()
										: Math.min(dbReqQty.doubleValue(), Double.parseDouble(quantity));
								dbReqQty = Double.valueOf(dbReqQty.doubleValue() - recordReqQty);
								// Only one of QtyToBeReserved and QtyToBeCancelled is set. Equal
								// quantities send QtyToBeReserved "0".
								if (recordReqQty > Double
										.parseDouble(quantity)) {
									deltaQty = Double.valueOf(recordReqQty
											- Double.parseDouble(quantity));
									// String.valueOf on a double writes a decimal form such as
									// "3.0".
									eleResItemInvInput.setAttribute(
											"QtyToBeReserved",
											String.valueOf(deltaQty));
								} else if (recordReqQty == Double
										.parseDouble(quantity)) {
									eleResItemInvInput.setAttribute(
											"QtyToBeReserved", "0");
								} else {
									deltaQty = Double.valueOf(Double.parseDouble(quantity)
											- recordReqQty);
									eleResItemInvInput.setAttribute(
											"QtyToBeCancelled",
											String.valueOf(deltaQty));
								}
								// Organization, item, unit, node and ship date come from the
								// existing reservation record, not from the promise line.
								eleResItemInvInput.setAttribute(
										"OrganizationCode", orgCode);
								eleResItemInvInput.setAttribute(
										"UnitOfMeasure", unitOfMeasure);
								eleResItemInvInput.setAttribute(
										"ItemID", itemId);
								eleResItemInvInput.setAttribute(
										"ProductClass",
										productClass);
								eleResItemInvInput.setAttribute(
										"ShipNode", shipNode);
								eleResItemInvInput.setAttribute(
										"ReservationID",
										resservationId);
								eleResItemInvInput.setAttribute(
										"CheckInventory", "N");
								eleResItemInvInput.setAttribute(
										"ShipDate", shipDate);
								if (!YFCCommon.isVoid(strExpirationDate)) {
									eleResItemInvInput.setAttribute("ExpirationDate",strExpirationDate);
								}
								debug("input to cancelReservationInputDoc API in HDProcessReservationUpdate : "
										+ XMLUtil.getXMLString(ResItemInvInputDoc));
								// The service is called once per existing reservation record. A
								// non-Create line with no existing reservation sends nothing.
								CommonUtil.invokeService(aEnvironment,"HDProcessReservationUpdate",ResItemInvInputDoc);
							}
						}
					}else if ("Create".equals(promiseLineEle.getAttribute("Action"))) 
					{
						// Reserves the whole converted required quantity under the promise line's
						// item, unit, node and ship date, without first reading existing records.
						Document ResItemInvInputDoc = XMLUtil.createDocument("ReserveItemInventory");
						Element eleResItemInvInput = ResItemInvInputDoc
								.getDocumentElement();
						// dbReqQty here is the line's RequiredQty, times the kit quantity for a
						// bundle.
						eleResItemInvInput.setAttribute("QtyToBeReserved",
								String.valueOf(dbReqQty));
						eleResItemInvInput.setAttribute(
								"OrganizationCode",
								aInputDoc.getDocumentElement().getAttribute(
										"OrganizationCode"));
						eleResItemInvInput.setAttribute("UnitOfMeasure",
								promiseLineEle.getAttribute("UnitOfMeasure"));
						eleResItemInvInput.setAttribute("ItemID",
								promiseLineEle.getAttribute("ItemID"));
						eleResItemInvInput.setAttribute(
								"ProductClass",
								promiseLineEle.getAttribute("ProductClass"));
						eleResItemInvInput.setAttribute(
								"ShipNode",
								promiseLineEle.getAttribute("ShipNode"));
						Element eleResPara = XMLUtil.getChildElement(
								promiseLineEle, "ReservationParameters");
						eleResItemInvInput.setAttribute(
								"ReservationID",
								eleResPara
										.getAttribute("ReservationID"));
						// Sent as "N" on every request this class builds, including the per-record
						// requests above.
						eleResItemInvInput.setAttribute("CheckInventory", "N");
						eleResItemInvInput.setAttribute("ShipDate",
								promiseLineEle
										.getAttribute("ShipDate"));
						if (!YFCCommon.isVoid(strExpirationDate)) {						
							eleResItemInvInput.setAttribute("ExpirationDate",strExpirationDate);
						}
						if (!YFCCommon.isVoid(ResItemInvInputDoc)) {
							debug("input to HDProcessReservationUpdate API in HDProcessReservationUpdate : "
									+ XMLUtil.getXMLString(ResItemInvInputDoc));
							CommonUtil
									.invokeService(aEnvironment,"HDProcessReservationUpdate",ResItemInvInputDoc);
						}
					}
				}
			}
		}else if ("ReserveItemInventory".equals(strRootElement)) 
		{
			// The API output is discarded, and the unchanged input is returned below.
			CommonUtil.invokeAPI(aEnvironment,"reserveItemInventory", aInputDoc);
		}
		return aInputDoc;
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
