package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Forwards a work order update notification for the order line named in the input, but only when
 * the vendor acknowledgement flag is set.
 */
public class HDSendOrderNotification extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDSendOrderNotification.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document sendWorkOrderUpdateNotification(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("sendWorkOrderUpdateNotification method -Starts");
		debug("Input to HDUpdateMESWorkOrderStatus _ updateMEINWorkOrderStatus\t : " + XMLUtil.getXMLString(aInputDoc));

		// The flag must have been stored as "Y" earlier in the same transaction. Otherwise the
		// method only returns its input.
		String strVendorAck = (String) aEnvironment.getTxnObject("PS_WORK_ORDER_STATUS_UPDATE_VENDOR_ACK");
		if(!YFCCommon.isStringVoid(strVendorAck) && strVendorAck.equals("Y")) {
			Element eleRoot = aInputDoc.getDocumentElement();
			// An Orders root is reduced to its first Order. Any further orders are not notified.
			if (eleRoot.getNodeName().equals("Orders")) {
				eleRoot = (Element) eleRoot.getElementsByTagName("Order").item(0);
			}

			Element eleOrderExtn = null;
			String strSellerOrgCode = "";
			if (null != eleRoot) {
				// Only a direct child Extn is taken, so this is the order's own Extn and never one
				// under OrderLines.
				eleOrderExtn = (Element) XPathUtil.getNode(eleRoot, "Extn");
				strSellerOrgCode = eleRoot.getAttribute("SellerOrganizationCode");
			}

			/* Retrieve host order ref id of the order from eleRoot */
			String strExtnHostOrderReference = "";
			if (null != eleOrderExtn) {
				strExtnHostOrderReference = eleOrderExtn.getAttribute("ExtnHostOrderReference");
			}
			/* Retrieve host order line ref from eleRoot */
			String strExtnhostOrderLineReftoChange = XPathUtil.getString(eleRoot, "//Order/OrderLines/OrderLine/Extn/@ExtnHostOrderLineReference");

			/* Prepare getOrderList input. */

			Document indocgetOrderList = XMLUtil.createDocument("Order");
			Element elegetOrderList = indocgetOrderList.getDocumentElement();
			// The lookup always uses enterprise HDUS and document type 0001, whatever the input
			// carries.
			elegetOrderList.setAttribute("EnterpriseCode", "HDUS");
			elegetOrderList.setAttribute("DocumentType", "0001");
			if (!YFCCommon.isStringVoid(strSellerOrgCode)) {
				elegetOrderList.setAttribute("SellerOrganizationCode", strSellerOrgCode);
			}
			Element eleExtngetOrderList = indocgetOrderList.createElement("Extn");
			eleExtngetOrderList.setAttribute("ExtnHostOrderReference", strExtnHostOrderReference);
			elegetOrderList.appendChild(eleExtngetOrderList);

			Document opDocgetOrderList = null;

			/* Invoke getOrderList API if ExtnHostOrderReference is set */
			if (!YFCCommon.isStringVoid(strExtnHostOrderReference)) {
				if(CommonUtil.prunedTemplateTobeSet(aEnvironment)) {
					opDocgetOrderList = CommonUtil.invokeAPI(aEnvironment,
							"global/template/api/getOrderList_OrderLine_Extn.xml", "getOrderList", indocgetOrderList);
				}
				else {
					opDocgetOrderList = CommonUtil.invokeAPI(aEnvironment, "getOrderList",
							indocgetOrderList);
				}				
			}

			/* Process output of getOrderList. */
			if (!YFCDocument.isVoid(opDocgetOrderList)) {
				// When several orders share the host order reference, the one holding the line is used.
				Element eleOrder = (Element) XPathUtil.getNode(opDocgetOrderList,
						"/OrderList/Order[OrderLines/OrderLine/Extn/@ExtnHostOrderLineReference='" + strExtnhostOrderLineReftoChange + "']");

				if (!YFCElement.isVoid(eleOrder)) {
					/* Retrieve OrderHeaderKey from getOrderList output */

					String strOrderHeaderKey = eleOrder.getAttribute("OrderHeaderKey");
					/* Retrieve ReqShipDate from getOrderList output */
					Element eleOrderLine = (Element) XPathUtil.getNode(eleOrder,
							"OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='" + strExtnhostOrderLineReftoChange + "']");
					// The order was chosen by this line, so it is found. It is the line whose Extn
					// reference equals the one read from the input.
					String strReqShipDate = eleOrderLine.getAttribute("ReqShipDate");
					String strLineType = eleOrderLine.getAttribute("LineType");
					Element eleExtnOrderLine = (Element) eleOrderLine.getElementsByTagName("Extn").item(0);
					String strExtnhostOrderLineRef = "";
					if (null != eleExtnOrderLine) {
						strExtnhostOrderLineRef = eleExtnOrderLine.getAttribute("ExtnHostOrderLineReference");
					}
					/* Invoke HDUpdateMESWorkOrder class method */
					HDUpdateMESWorkOrder hdUpdateMESWorkOrder = new HDUpdateMESWorkOrder();

					// The line reference is read again from the matched line, so it equals the
					// value searched for.
					hdUpdateMESWorkOrder.invokeNotificationforWorkOrderUpdate(aEnvironment, strOrderHeaderKey, strReqShipDate, strExtnhostOrderLineRef, strLineType);

				}
			}

		}

		debug("sendWorkOrderUpdateNotification method -Ends");

		/* Return inputXML as such */
		return aInputDoc;

	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
