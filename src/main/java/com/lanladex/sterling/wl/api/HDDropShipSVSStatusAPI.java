package com.lanladex.sterling.wl.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDDropShipSVSStatusAPI extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDDropShipSVSStatusAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document setDoneSVSLineStatus(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		if (transactionUtil.checkIfSpecificTransaction(aInputDoc, "RELEASE")) {
			YFCElement shipmentInputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
			String drpShpInd = shipmentInputEle.getAttribute("IsDrpShp");
			if (null != drpShpInd && (drpShpInd.startsWith("I") || drpShpInd.startsWith("C"))) {
				YFCElement linesEle = shipmentInputEle.getChildElement("ShipmentLines");
				if (null != linesEle && linesEle.hasChildNodes()) {
					YFCIterable<YFCElement> linesItr = linesEle.getChildren();
					if (!YFCObject.isVoid(linesItr)) {
						YFCElement lineEle = null;
						while (linesItr.hasNext()) {
							lineEle = linesItr.next();
							// Each child element of ShipmentLines is assumed to have an Extn
							// child.
							lineEle.getChildElement("Extn").setAttribute("ExtnSVSLineStatus", "1000");
							lineEle.getChildElement("Extn").setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS,
									new YFCDate().getYTimestamp());
						}
					}
				}
				/* If shipment is done, raise install work list */
				if ("IDONE".equalsIgnoreCase(shipmentInputEle.getAttribute("IsDrpShp"))
						|| "CDONE".equalsIgnoreCase(shipmentInputEle.getAttribute("IsDrpShp"))) {
					setInstallLineStatus(aEnvironment, aInputDoc);// This is to
																	// add
																	// svs line
																	// status
				}
			}
		}
		return aInputDoc;
	}

	private void setInstallLineStatus(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		// The special order line number is read from the first shipment line only; all install
		// processing below is keyed on that one value.
		String splOrdLineNo = XPathUtil.getString(aInputDoc,
				"Shipment/ShipmentLines/ShipmentLine/Extn/@ExtnSplOrderLineNumber");
		Document getOrderListOutDoc = (Document) aEnvironment.getTxnObject("PO_ORDERLIST");
		// The number is placed straight into the XPath literal, so only sales order lines carrying
		// exactly that ExtnSplOrderLineNumber are visited.
		NodeList linesList = XPathUtil.getNodeList(getOrderListOutDoc, "OrderList/Order[@DocumentType='0001']/OrderLines/OrderLine[Extn/@ExtnSplOrderLineNumber='" + splOrdLineNo + "']");
		int length = linesList.getLength();
		Element extnEle = null;
		Element orderLineEle = null;
		Element installLineEle = null;
		YFCDocument changeOrderInDoc = YFCDocument.createDocument("Order");
		YFCElement changeOrderInEle = changeOrderInDoc.getDocumentElement();
		// One changeOrder document collects the status updates for all qualifying install lines
		// and is sent at most once.
		changeOrderInEle.setAttribute("Override", "Y");
		String orderHeaderKey = XPathUtil.getString(getOrderListOutDoc,
				"OrderList/Order[@DocumentType='0001']/@OrderHeaderKey");
		changeOrderInEle.setAttribute("OrderHeaderKey", orderHeaderKey);
		changeOrderInEle.setAttribute("SelectMethod", "WAIT");
		YFCElement changeOrderLinesEle = changeOrderInEle.createChild("OrderLines");
		String installLineKey = null;
		String extnHostOrderLineRef = null;
		// Holds each handled install line's ExtnHostOrderLineReference, with a Y suffix for
		// statuses 352 and 300. Example: product lines L1 and L2 share install line R5; L1 adds
		// "R5Y" for status 300, so L2 finds it and R5 is not updated twice.
		Set<String> processedInstallLinesSet = new HashSet<String>();
		for (int i = 0; i < length; i++) {
			orderLineEle = (Element) linesList.item(i);
			installLineEle = getInstallLine(orderLineEle, getOrderListOutDoc);
			if (null != installLineEle) {
				installLineKey = installLineEle.getAttribute("OrderLineKey");
				extnEle = XMLUtil.getChildElement(installLineEle, "Extn");
				extnHostOrderLineRef = extnEle.getAttribute("ExtnHostOrderLineReference");
				if (!processedInstallLinesSet.contains(extnHostOrderLineRef)
						&& !processedInstallLinesSet.contains(extnHostOrderLineRef + "Y")) {
					// An install line is updated only when all its other product lines pass the
					// completion check.
					if (checkIfAllLinesRelatedToInstallDone(installLineEle.getAttribute("PrimeLineNo"),
							getOrderListOutDoc, splOrdLineNo)) {
						/*
						 * 352 - Install Requested, Automatically
						 * 
						 */
						if ("Y".equalsIgnoreCase(extnEle.getAttribute("ExtnSuppressTransmissionFlag"))) {
							processedInstallLinesSet.add(extnHostOrderLineRef + "Y");
							addSVSLineStatus(changeOrderLinesEle, installLineKey, "352",
									"Install requested automatically");
						} else if (!"20".equals(extnEle.getAttribute("ExtnTransmissionMechCode"))) {
							if ("4".equals(extnEle.getAttribute("ExtnTransmissionTypeCode"))) {
								processedInstallLinesSet.add(extnHostOrderLineRef);
								/*
								 * 327 - Install Requested, Manually
								 * 
								 */
								addSVSLineStatus(changeOrderLinesEle, installLineKey, "327",
										"Install requested manually");
							} else if ("2".equals(extnEle.getAttribute("ExtnTransmissionTypeCode"))) {
								processedInstallLinesSet.add(extnHostOrderLineRef + "Y");
								/*
								 * 300 - Staged for Faxing
								 * 
								 */
								addSVSLineStatus(changeOrderLinesEle, installLineKey, "300", "Staged for FAXing");
							}
						}
					}
				}
			}
		}

		// The work list service and the notification run only if changeOrder had at least one line
		// to update.
		if (changeOrderLinesEle.hasChildNodes()) {
			debug("calling changeOrder: " + changeOrderInDoc);
			CommonUtil.invokeAPI(aEnvironment, "changeOrder", changeOrderInDoc.getDocument());
			debug("calling HDRaiseInstallWorkList: " + aInputDoc);
			CommonUtil.invokeService(aEnvironment, "HDRaiseInstallWorkList", aInputDoc);
			// HashSet order is undefined, so any Y-suffixed entry may be the one found; break
			// keeps it to one notification per call.
			Iterator<String> itr = processedInstallLinesSet.iterator();
			while (itr.hasNext()) {
				extnHostOrderLineRef = itr.next();
				// A "Y"-suffixed entry, for statuses 352 and 300, triggers the single order notification.
				if (extnHostOrderLineRef.endsWith("Y")) {
					sendPOToCOMMsg(aEnvironment, orderHeaderKey, extnHostOrderLineRef);
					break;
				}
			}
		}
	}

	/**
	 * Looks at the parent (product) lines of relationships whose child PrimeLineNo is the install
	 * line's number, and skips lines sharing the shipment's special order line number. A remaining
	 * line passes if both its statuses are 9000 or its MinLineStatus is at least 3700; otherwise
	 * its SVS status must be 1000 or 1300. Example: Min 3200, Max 3700, SVS 1300 passes, but SVS
	 * 1200 returns false at once.
	 */
	private boolean checkIfAllLinesRelatedToInstallDone(String installLineNo, Document getOrderListOutDoc,
			String splOrdLineNo) throws Exception {
		boolean isDone = true;
		NodeList productLinesList = XPathUtil.getNodeList(getOrderListOutDoc,
				"OrderList/Order[@DocumentType='0001']/OrderLineRelationships/OrderLineRelationship[ChildLine/@PrimeLineNo='"
						+ installLineNo + "']/ParentLine");
		int length = productLinesList.getLength();
		Element productLineNode = null;
		String lineNo = null;
		Element extnEle = null;
		Element lineEle = null;
		String svsStatus = null;
		String extnSplOrdLineNo = null;
		String maxLineStatus = null;
		String minLineStatus = null;
		double maxLineStatusDbl = 0;
		double minLineStatusDbl = 0;
		for (int i = 0; i < length; i++) {
			productLineNode = (Element) productLinesList.item(i);
			lineNo = productLineNode.getAttribute("PrimeLineNo");
			extnEle = (Element) XPathUtil.getNode(getOrderListOutDoc,
					"OrderList/Order[@DocumentType='0001']/OrderLines/OrderLine[@PrimeLineNo='" + lineNo + "']/Extn");
			// Parent lines with no matching order line Extn are skipped and do not block the
			// result.
			if (null != extnEle) {
				extnSplOrdLineNo = extnEle.getAttribute("ExtnSplOrderLineNumber");
				if (!splOrdLineNo.equalsIgnoreCase(extnSplOrdLineNo)) {
					lineEle = (Element) extnEle.getParentNode();
					minLineStatus = lineEle.getAttribute("MinLineStatus");
					maxLineStatus = lineEle.getAttribute("MaxLineStatus");
					// A missing status attribute reads as an empty string, and parseDouble then
					// throws NumberFormatException, which ends the whole API call.
					maxLineStatusDbl = Double.parseDouble(maxLineStatus);
					minLineStatusDbl = Double.parseDouble(minLineStatus);
					if ((9000.00 == maxLineStatusDbl && 9000.00 == minLineStatusDbl)
							|| (minLineStatusDbl >= 3700.00)) {
						continue;
					} else {
						svsStatus = extnEle.getAttribute("ExtnSVSLineStatus");
						if (!("1000".equals(svsStatus) || "1300".equals(svsStatus))) {
							return false;
						}
					}
				}
			}
		}
		return isDone;

	}

	/**
	 * Re-reads the order with the work-order notification template, marks the order Extn with line
	 * type IN, removes ExtnPONumber and publishes the result. If the output has no Order element,
	 * it is published unchanged.
	 */
	private void sendPOToCOMMsg(YFSEnvironment aEnvironment, String strOrderHKey, String strExtnHostOrderLineRef)
			throws Exception {
		Document opDoc = null;
		Document inDoc = XMLUtil.createDocument("Order");
		Element eleRoot = inDoc.getDocumentElement();
		eleRoot.setAttribute("OrderHeaderKey", strOrderHKey);
		opDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderList_WorkOrderNotification.xml",
				"getOrderList", inDoc);
		Element eleOpDocElement = opDoc.getDocumentElement();
		Element eleOrder = (Element) eleOpDocElement.getElementsByTagName("Order").item(0);
		if (null != eleOrder) {
			// The first Order is assumed to have an Extn child.
			Element eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
			eleOrderExtn.setAttribute(HDConstants.EXTN_LINE_TYPE, "IN");
			if (eleOrderExtn.hasAttribute("ExtnPONumber")) { // Removing the
																// attribute
																// ExtnPONumber
																// from the
																// getOrderList
																// output
				eleOrderExtn.removeAttribute("ExtnPONumber");
			}
		}
		CommonUtil.invokeService(aEnvironment, "PublishNotificationToQueue", opDoc);

	}

	/**
	 * Appends one OrderLine for the install line with the status code and description on its Extn.
	 * It also adds an HDLineStatus history entry with the same code and the SYSCOM audit user.
	 * Each timestamp comes from its own YFCDate, so the two values can differ slightly.
	 */
	private void addSVSLineStatus(YFCElement changeOrderLinesEle, String installLineKey, String strSVSLineStatus,
			String strSVSLineStatusDesc) {
		YFCElement changeOrderLineEle = changeOrderLinesEle.createChild("OrderLine");
		changeOrderLineEle.setAttribute("OrderLineKey", installLineKey);
		YFCElement changeOrderLineExtnEle = changeOrderLineEle.createChild("Extn");
		changeOrderLineExtnEle.setAttribute("ExtnSVSLineStatus", strSVSLineStatus);
		changeOrderLineExtnEle.setAttribute("ExtnSVSLineStatusDesc", strSVSLineStatusDesc);
		changeOrderLineExtnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, new YFCDate().getYTimestamp());
		YFCElement hdLineStatusListEle = changeOrderLineExtnEle.createChild("HDLineStatusList");
		YFCElement hdLineStatusEle = hdLineStatusListEle.createChild("HDLineStatus");
		hdLineStatusEle.setAttribute("StatusCode", strSVSLineStatus);
		hdLineStatusEle.setAttribute("StatusDescription", strSVSLineStatusDesc);
		hdLineStatusEle.setAttribute("StatusEffectiveTs", new YFCDate().getYTimestamp());
		hdLineStatusEle.setAttribute("UserAuditID", "SYSCOM");
	}

	/**
	 * Looks for child lines through their ParentOrderLineRelationships in the same cached order
	 * list and returns null when none has LineType IN, in any case; the caller then skips that
	 * order line.
	 */
	public Element getInstallLine(Element orderLineEle, Document getOrderListOutDoc) throws Exception {
		String orderLineKey = orderLineEle.getAttribute("OrderLineKey");
		// To get the child order lines of this line; the first one with
		// LineType IN is the install line
		NodeList installLineList = XPathUtil.getNodeList(getOrderListOutDoc,
				"OrderList/Order[@DocumentType='0001']/OrderLines/OrderLine[ParentOrderLineRelationships/OrderLineRelationship/ParentLine/@OrderLineKey='"
						+ orderLineKey + "']");
		int length = installLineList.getLength();
		Element childLineEle = null;
		for (int i = 0; i < length; i++) {
			childLineEle = (Element) installLineList.item(i);
			if ("IN".equalsIgnoreCase(childLineEle.getAttribute("LineType"))) {
				return childLineEle;
			}
		}
		return null;
	}

	/*
	 * This is to print the logs
	 */

	private void debug(String aMessage) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMessage);
		}
	}

}
