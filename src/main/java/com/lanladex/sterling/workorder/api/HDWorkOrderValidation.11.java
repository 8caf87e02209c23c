package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDWorkOrderValidation extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDWorkOrderValidation.class);
	/**
	 * The debug level is read once, when the class loads. Changing the log level later does not
	 * affect debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/******************************************************************************************************************
	 * Description : recalls the work orders of the DMS delivery lines and collects them, with their appointment
	 * dates, under a WorkOrders document
	 *
	 ******************************************************************************************************************/
	private Document validateAddLineSO(YFSEnvironment aEnvironment, Document docOutGetOrderList, Document docOrderModifyInput, String strExtnDispatchSystemOwnerInd) throws Exception {

		debug("In validateAddLineSO :: HDWOValidation");
		debug("Input XML ::  " + XMLUtil.getXMLString(docOrderModifyInput));
		Document docReturn = XMLUtil.createDocument("WorkOrders");
		Element eleReturn = docReturn.getDocumentElement();
		NodeList ndlDmsList = XPathUtil.getXpathNodeList(docOutGetOrderList,
				"//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnDispatchSystemOwnerInd='DMS' and @LineType='DL']");
		// A null or empty node list leaves the loop unrun, so callers get an empty WorkOrders
		// root, never null.
		if (ndlDmsList != null && ndlDmsList.getLength() > 0) {
			for (int i = 0; i < ndlDmsList.getLength(); i++) {
				Element eleServiceLine = (Element) ndlDmsList.item(i);
				String strWorkOrderKey = XPathUtil.getString(eleServiceLine, "WorkOrders/WorkOrder/@WorkOrderKey");
				String strWorkOrderNo = XPathUtil.getString(eleServiceLine, "WorkOrders/WorkOrder/@WorkOrderNo");
				if (null == strWorkOrderKey || strWorkOrderKey.length() == 0) {
					// An empty WorkOrderKey on any DMS delivery line ends the whole scan here.
					// Work orders gathered from earlier lines are returned, and later lines are
					// not read.
					return docReturn;
				}

				Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
				Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
				eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);
				Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
				Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
				// When HDGetCustomWOList returns no children, the work order on the order line
				// itself is recalled instead of its related ones.
				if (null != eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes()) {

					NodeList nlWOlist = docOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
					int iWOCount = nlWOlist.getLength();
					for (int j = 0; j < iWOCount; j++) {
						Element eleWorkOrder = (Element) nlWOlist.item(j);
						// This overwrites the number read from the order line. The else branch can
						// still use that number because this loop never runs there.
						strWorkOrderNo = eleWorkOrder.getAttribute("RelatedWorkOrderNo");

						Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
						Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
						workOrderRecalldocEle.setAttribute("WorkOrderNo", strWorkOrderNo);

						Document recallWorkDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
						Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
						// Every recalled work order is marked Pass, whatever its Status.
						recallWorkDocEle.setAttribute("Validation", "Pass");
						String strStatus = recallWorkDocEle.getAttribute("Status");
						if ("1600".equals(strStatus)) {
							// The XPath is absolute, so it resolves against the recall output
							// document as a whole, not just below this element.
							String strDeliveryDate = XPathUtil.getString(recallWorkDocEle,
									"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
							String strDeliveryEndDate = XPathUtil.getString(recallWorkDocEle,
									"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");
							recallWorkDocEle.setAttribute("DeliveryDate", strDeliveryDate);
							recallWorkDocEle.setAttribute("DeliveryEndDate", strDeliveryEndDate);
							XMLUtil.importElement(eleReturn, recallWorkDocEle);
							// Status 1600 ends the scan of this line's related work orders. The
							// break also skips the import below, so this element is added only
							// once.
							break;
						} else if ("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)) {
							String strDeliveryDate = XPathUtil.getString(recallWorkDocEle,
									"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
							String strDeliveryEndDate = XPathUtil.getString(recallWorkDocEle,
									"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");
							recallWorkDocEle.setAttribute("DeliveryDate", strDeliveryDate);
							recallWorkDocEle.setAttribute("DeliveryEndDate", strDeliveryEndDate);
						}
						XMLUtil.importElement(eleReturn, recallWorkDocEle);
					}

				} else {
					Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
					Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
					workOrderRecalldocEle.setAttribute("WorkOrderNo", strWorkOrderNo);

					Document recallWorkDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
					Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
					recallWorkDocEle.setAttribute("Validation", "Pass");
					String strDeliveryDate = XPathUtil.getString(recallWorkDocEle,
							"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
					String strDeliveryEndDate = XPathUtil.getString(recallWorkDocEle,
							"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");
					recallWorkDocEle.setAttribute("DeliveryDate", strDeliveryDate);
					recallWorkDocEle.setAttribute("DeliveryEndDate", strDeliveryEndDate);
					XMLUtil.importElement(eleReturn, recallWorkDocEle);
				}
			}
		}
		debug("Output XML ::  " + XMLUtil.getXMLString(docReturn));
		debug("Out validateAddLineSO :: HDWOValidation");
		return docReturn;
	}

	/******************************************************************************************************************
	 * Description : gets the Exception List for WorkOrderKey
	 *
	 ******************************************************************************************************************/
	private Document getExceptionList(YFSEnvironment aEnvironment, String aWorkOrderKey, String aExceptionType, String aQueue, String aWorkOrderNo)
			throws Exception {

		debug("getExceptionList method -Starts");
		YFCDocument getExceptionListInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement getExceptionListInputEle = getExceptionListInputDoc.getDocumentElement();
		// The Inbox input carries all five filter values as given, including nulls passed in by
		// callers.
		getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
		getExceptionListInputEle.setAttribute("ExceptionType", aExceptionType);
		getExceptionListInputEle.setAttribute("QueueId", aQueue);
		getExceptionListInputEle.setAttribute("WorkOrderNo", aWorkOrderNo);
		getExceptionListInputEle.setAttribute("WorkOrderKey", aWorkOrderKey);
		debug("getExceptionListforOrder inDoc : " + getExceptionListInputDoc);
		Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment, "getExceptionListForOrder",
				getExceptionListInputDoc.getDocument());
		debug("getExceptionList method -Ends");
		return getExceptionListOpDoc;
	}

	/******************************************************************************************************************
	 * Description : puts an ADD_MOD_EXP_HOLD hold on the work order
	 *
	 ******************************************************************************************************************/
	private void applyHold(YFSEnvironment aEnvironment, String strWOKey, String ExtnValidationType) throws Exception {

		debug("applyHold Method starts");
		// prepare input for modify WorkOrder api
		Document docInModifyWO = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWO = docInModifyWO.getDocumentElement();
		eleInModifyWO.setAttribute("WorkOrderKey", strWOKey);
		Element eleHoldTypes = XMLUtil.createChild(eleInModifyWO, "WorkOrderHoldTypes");
		Element eleHoldType = XMLUtil.createChild(eleHoldTypes, "WorkOrderHoldType");
		// ExtnValidationType must not be null. Any value other than "AddLine" gets the
		// attribute-update reason text.
		if (ExtnValidationType.equals("AddLine")) {
			eleHoldType.setAttribute("ReasonText", "Add Line with Exception");
		} else {
			eleHoldType.setAttribute("ReasonText", "Attribute Update not in line with current assignment");
		}
		eleHoldType.setAttribute("HoldType", "ADD_MOD_EXP_HOLD");
		// The output of modifyWorkOrder is not used. A failure reaches the caller only as a thrown
		// exception.
		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);
		debug("applyHold Method Ends");
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
