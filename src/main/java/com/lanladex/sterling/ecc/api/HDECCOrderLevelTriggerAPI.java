/*
 * Decides which ECC notifications to raise through HDECCNotificationUtil when an order is created
 * or changed, and adjusts requested dates on will-call order lines. Each trigger method reads the
 * order's Extn source-process codes and SVS status, plus the dispatch owner and create-location
 * type of the first order line with LineType 'DL', to pick an event code such as SVS-1-800-0. The
 * modify path compares the incoming lines with the order list stored beforehand in the transaction
 * object PO_ORDERLIST. Both trigger methods store the 800 event code in the transaction object
 * 800_CREATE_CHANGE. getWillCallList selects will-call numbers and passes them to getOrderDates,
 * which calls setReqShipDate for each matching line.
 */
package com.lanladex.sterling.ecc.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCDateUtils;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Description: This class is responsible for triggering ECC Create and Modify
 * flows respectively on Order change/create
 */
public class HDECCOrderLevelTriggerAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDECCOrderLevelTriggerAPI.class);
	/**
	 * Read once when the class loads, so later changes to the log level do not affect debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Returns the input document unchanged; its only effects are the notification calls and the
	 * transaction object set in the 800 branches.
	 */
	public Document initiateTriggerForOrderCreate(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		debug("In initiateECCTriggerForOrderCreate method");

		Element orderEle = aInputDoc.getDocumentElement();

		HDECCNotificationUtil notificationUtilAPI = new HDECCNotificationUtil();

		// Each lookup assumes an Extn child exists; a missing attribute reads as an empty string,
		// so none of the code comparisons below match.
		String strHostOrderRef = XMLUtil
				.getChildElement(orderEle, "Extn")
				.getAttribute("ExtnHostOrderReference");
		String strHostSrcProcess = XMLUtil
				.getChildElement(orderEle, "Extn")
				.getAttribute("ExtnHostSrcProcess");

		String strLegacyHostSrcProcess = XMLUtil
				.getChildElement(orderEle, "Extn")
				.getAttribute("ExtnLegacyHostSrcProcess");

		String strClientExtSrcProcess = XMLUtil
				.getChildElement(orderEle, "Extn")
				.getAttribute("ExtnClientExternalSrcProcess");
		
		String strSVSStatus = XMLUtil
				.getChildElement(orderEle, "Extn")
				.getAttribute("ExtnSVSOrderStatus");
		
		// Only the first 'DL' line is examined; with no such line both values stay empty, so the
		// DMS branch cannot be taken.
		Element eleLineTypeDMS = (Element) XPathUtil.getXpathNode(aInputDoc, "//Order/OrderLines/OrderLine[@LineType='DL']");
		String strExtnDispatchSystemOwnerInd="";
		String strExtnCreateLocationType ="";
		if(eleLineTypeDMS != null) {
			strExtnDispatchSystemOwnerInd = XPathUtil.getString(eleLineTypeDMS, "Extn/@ExtnDispatchSystemOwnerInd");
			strExtnCreateLocationType = XPathUtil.getString(eleLineTypeDMS, "Extn/@ExtnOrderCreateLocationType");
		}

		// Branches are tested in order and only the first match fires; for example, host 32,
		// legacy 0 and client 0 on a DMS order takes this first branch, not the DMS branch.
		if ("32".equals(strHostSrcProcess)
				&& "0".equals(strLegacyHostSrcProcess)
				&& "0".equals(strClientExtSrcProcess)) {
			
			// trigger SVS ECC event
			if("700".equals(strSVSStatus)) {
				notificationUtilAPI.createNotificationforECC(aEnvironment,
						strHostOrderRef, "SVS-1-700-0", null, null, null,
						null, null, null, null, "ORDER");
			}
			else if("800".equals(strSVSStatus)) {
				notificationUtilAPI.createNotificationforECC(aEnvironment,
						strHostOrderRef, "SVS-1-800-0", null, null, null,
						null, null, null, null, "ORDER");
				// Records the event code in the environment so later steps in the same transaction
				// can see that an 800 create event was raised.
				aEnvironment.setTxnObject("800_CREATE_CHANGE", "SVS-1-800-0");
			}
			
		} else if ("32".equals(strHostSrcProcess)
				&& "0".equals(strLegacyHostSrcProcess)
				&& "10".equals(strClientExtSrcProcess)) {
			
			// trigger DD ECC event
				if("700".equals(strSVSStatus)) {
					// The DD branch, with client external source process 10, never sets
					// 800_CREATE_CHANGE.
					notificationUtilAPI.createNotificationforECC(aEnvironment,
							strHostOrderRef, "DD-1-700-0", null, null, null,
							null, null, null, null, "ORDER");
				}
				else if("800".equals(strSVSStatus)) {
					notificationUtilAPI.createNotificationforECC(aEnvironment,
							strHostOrderRef, "DD-1-800-0", null, null, null,
							null, null, null, null, "ORDER");
				}
			
		} else if(("0".equals(strClientExtSrcProcess) && "DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)) || 
				("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd) && strExtnCreateLocationType.equalsIgnoreCase("VIRTUAL"))) {
			
						// trigger SVS ECC event
						if("700".equals(strSVSStatus)) {
							// Reached when the client external process is 0 on a DMS order, or
							// when a DMS order was created at a VIRTUAL location whatever its
							// process codes; for example, host 40 and client 10 with DMS and
							// VIRTUAL still raises the SVS event.
							notificationUtilAPI.createNotificationforECC(aEnvironment,
									strHostOrderRef, "SVS-1-700-0", null, null, null,
									null, null, null, null, "ORDER");
						}
						else if("800".equals(strSVSStatus)) {
							notificationUtilAPI.createNotificationforECC(aEnvironment,
									strHostOrderRef, "SVS-1-800-0", null, null, null,
									null, null, null, null, "ORDER");
							aEnvironment.setTxnObject("800_CREATE_CHANGE", "SVS-1-800-0");
						}
		}
		return aInputDoc;
	}

	/**
	 * Raises an SVS modify event (suffix -2) listing the host line references that are new or have
	 * a quantity to cancel, and returns the input unchanged.
	 */
	public Document initiateTriggerForOrderModify(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {

		debug("Input to initiateECCTriggerForOrderModify Method:"+ aInputDoc);

		HDECCNotificationUtil notificationUtilAPI = new HDECCNotificationUtil();
		HashMap<String, String> hashOrderLineQty = new HashMap<String, String>();
		ArrayList<String> orderLineRef = new ArrayList<String>();

		// The order as it stood before this change; its Order/OrderLines are read to tell new
		// lines from existing ones.
		Document inititalOrder = (Document) aEnvironment
				.getTxnObject("PO_ORDERLIST");

		Element orderEle = aInputDoc.getDocumentElement();
		Element extnInputDocEle = XMLUtil.getChildElement(orderEle, "Extn");
		String strHostOrderRef = extnInputDocEle
				.getAttribute("ExtnHostOrderReference");
		String strSVSStatus = extnInputDocEle.getAttribute("ExtnSVSOrderStatus");
		String strHostSrcProcess = extnInputDocEle.getAttribute("ExtnHostSrcProcess");
		String strLegacyHostSrcProcess = extnInputDocEle.getAttribute("ExtnLegacyHostSrcProcess");
		String strClientExtSrcProcess = extnInputDocEle.getAttribute("ExtnClientExternalSrcProcess");
		
		// The DMS check uses the stored order list, not the incoming change document.
		Element eleLineTypeDMS = (Element) XPathUtil.getXpathNode(inititalOrder, "//OrderList/Order/OrderLines/OrderLine[@LineType='DL']");
		String strExtnDispatchSystemOwnerInd="";
		String strExtnCreateLocationType ="";
		if(eleLineTypeDMS != null) {
			strExtnDispatchSystemOwnerInd = XPathUtil.getString(eleLineTypeDMS, "Extn/@ExtnDispatchSystemOwnerInd");
			strExtnCreateLocationType = XPathUtil.getString(eleLineTypeDMS, "Extn/@ExtnOrderCreateLocationType");
		}
		// The DD combination (client process 10) is not included here, so DD orders raise no
		// modify event.
		if (("32".equals(strHostSrcProcess) && "0".equals(strLegacyHostSrcProcess)
				&& "0".equals(strClientExtSrcProcess)) || ("0".equals(strClientExtSrcProcess) && "DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)) ||
				("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd) && strExtnCreateLocationType.equalsIgnoreCase("VIRTUAL"))) {

			// Builds a map from each existing line's ExtnHostOrderLineReference to its OrderedQty,
			// taken from the first Order in the list; a repeated reference keeps the last
			// quantity.
			if (inititalOrder != null) {

				Element orderListElement = inititalOrder.getDocumentElement();
				Element orderElement = XMLUtil.getChildElement(orderListElement, "Order");
				Element orderLinesElement = XMLUtil.getChildElement(orderElement, "OrderLines");

				NodeList orderLineNodeList = orderLinesElement.getElementsByTagName("OrderLine");
				String strOrderedQuantity = null;

				if (!YFCObject.isVoid(orderLineNodeList)) {

					int listLength = orderLineNodeList.getLength();
					Element orderLineElement = null;
				
					
					YFCElement orderLineEle=null;
					
					for (int i = 0; i < listLength; i++) {

						orderLineElement = (Element) orderLineNodeList.item(i);
				        orderLineEle = new YFCElement(YFCDocument.getDocumentFor(orderLineElement.getOwnerDocument()),orderLineElement);

						YFCElement extnEle = orderLineEle.getChildElement("Extn");
						String strHostOrderLineRef = extnEle.getAttribute("ExtnHostOrderLineReference");
						strOrderedQuantity = orderLineEle.getAttribute("OrderedQty");
						hashOrderLineQty.put(strHostOrderLineRef,strOrderedQuantity);
					}
				}
			}

			// Second pass over the incoming lines, checked against the map built above.
			Element orderLinesEle = XMLUtil.getChildElement(orderEle,
					"OrderLines");

			if (!YFCCommon.isVoid(orderLinesEle)) {

				NodeList orderLineList = orderLinesEle
						.getElementsByTagName("OrderLine");

				if (!YFCObject.isVoid(orderLineList)) {

					int listLength = orderLineList.getLength();
					Element orderLineElement = null;
					
					YFCElement orderLineEle = null;

					if (hashOrderLineQty.isEmpty()) {

					}

					for (int i = 0; i < listLength; i++) {

						orderLineElement = (Element) orderLineList.item(i);
						orderLineEle = new YFCElement(YFCDocument.getDocumentFor(orderLineElement.getOwnerDocument()),orderLineElement);

						YFCElement extnEle = orderLineEle.getChildElement("Extn");
						String strHostOrderLineRef = extnEle.getAttribute("ExtnHostOrderLineReference");
						String strCancelledQuantity = extnEle.getAttribute("ExtnQuantityToCancel");

						// An existing line is listed only when ExtnQuantityToCancel parses to more
						// than zero; a reference absent from the map counts as a new line and is
						// always listed. Example: the stored order has L1 and L2, and the input
						// has L1 with cancel 2, L2 with cancel 0 and L3, giving [L1, L3]. A
						// non-numeric value makes parseDouble throw.
						if (hashOrderLineQty.containsKey(strHostOrderLineRef)) {
							if (!YFCCommon.isVoid(strCancelledQuantity) && strCancelledQuantity!=null) {
							double cancelledQuantity = Double.parseDouble(strCancelledQuantity);
								if (cancelledQuantity > 0) { 
							orderLineRef.add(strHostOrderLineRef);
							}
							}
						} else {
							orderLineRef.add(strHostOrderLineRef);
						}
					}
				}
			}
			// When no line qualifies, no event is raised; status 825 is handled only on modify.
			if (!orderLineRef.isEmpty()) {

				if("700".equals(strSVSStatus)) {
					notificationUtilAPI.createNotificationforECC(aEnvironment,
							strHostOrderRef, "SVS-1-700-2", null, null, null,
							null, null, null, orderLineRef, "OrderModify");
				}
				else if("800".equals(strSVSStatus)) {
					notificationUtilAPI.createNotificationforECC(aEnvironment,
							strHostOrderRef, "SVS-1-800-2", null, null, null,
							null, null, null, orderLineRef, "OrderModify");
					// Sets the same transaction marker as the create path, but with the modify
					// code.
					aEnvironment.setTxnObject("800_CREATE_CHANGE", "SVS-1-800-2");
				}
				else if("825".equals(strSVSStatus)) {
					notificationUtilAPI.createNotificationforECC(aEnvironment,
							strHostOrderRef, "SVS-1-825-2", null, null, null,
							null, null, null, orderLineRef, "OrderModify");
				}
			}
		}
		return aInputDoc;
	}

	/**
	 * Collects the WillCallLineNum of every HDWillCall descendant that has a non-void
	 * ScheduledPickUpTs, then adjusts the matching order lines.
	 */
	public void getWillCallList(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {

		Element orderEle = aInputDoc.getDocumentElement();

		Element willCallElement = null;
		ArrayList<String> willcallNum = new ArrayList<String>();

		NodeList willcallNodeList = orderEle.getElementsByTagName("HDWillCall");

		if (!YFCCommon.isVoid(willcallNodeList)) {

			int listLength = willcallNodeList.getLength();

			for (int i = 0; i < listLength; i++) {

				willCallElement = (Element) willcallNodeList.item(i);
				String reqShipDate = willCallElement
						.getAttribute("ScheduledPickUpTs");
				if (!YFCCommon.isVoid(reqShipDate)) {

					String willcallLineNum = willCallElement
							.getAttribute("WillCallLineNum");
					willcallNum.add(willcallLineNum);
				}
			}
		}

		getOrderDates(aEnvironment, willcallNum, aInputDoc);
	}

	public void getOrderDates(YFSEnvironment aEnvironment, List willcallLineNum,
			Document aInputDoc) throws Exception {

		YFCDocument ydocInput = YFCDocument.getDocumentFor(aInputDoc);
		ydocInput.getDocumentElement();

		YFCElement orderLineEle=null;
		YFCNodeList orderLineNodeList = ydocInput.getElementsByTagName("OrderLine");

		if (!YFCCommon.isVoid(orderLineNodeList)) {

			int listLength = orderLineNodeList.getLength();

			for (int i = 0; i < listLength; i++) {

				orderLineEle = (YFCElement)orderLineNodeList.item(i);
 
				YFCElement extnEle = orderLineEle.getChildElement("Extn");
				
				String extnWillCallLineNum = extnEle
						.getAttribute("ExtnWillCallLineNum");

				if (!YFCCommon.isVoid(extnWillCallLineNum)
						&& willcallLineNum.contains(extnWillCallLineNum)) {

					// Check the ReqShipDate in input and set it to order with
					// -1 day
					String inputReqShipDate = orderLineEle
							.getAttribute("ReqShipDate");
					setReqShipDate(orderLineEle, inputReqShipDate);

				}

			}

		}

	}

	/**
	 * This method will set ReqShipDate
	 * 
	 * @param orderLineEle
	 * @param reqShipDate
	 * @throws ParseException
	 */

	public void setReqShipDate(YFCElement orderLineEle, String reqShipDate)
			throws ParseException {

		// Null or empty dates are skipped, leaving the line untouched.
		if (null != reqShipDate && !"".equals(reqShipDate)) {

			YFCElement datetypesEle = null;
			datetypesEle = orderLineEle.getChildElement("OrderDates");

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

			// Values without a 'T' are parsed as date-only, which gives midnight; both forms are
			// then rewritten with a time part.
			if (!reqShipDate.contains("T")) {

				df = new SimpleDateFormat("yyyy-MM-dd");
			}

			Date reqShipDateTime = df.parse(reqShipDate);

			// Setting the Calendar and reading it back yields the same instant, so the parsed
			// value passes through unchanged.
			Calendar cal = Calendar.getInstance();

			cal.setTime(reqShipDateTime);

			reqShipDateTime = cal.getTime();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			String yfcRegDate = formatter.format(reqShipDateTime);
			YFCDate date = new YFCDate(yfcRegDate, "yyyy-MM-dd'T'HH:mm:ss",
					false);
			// Moves the date back exactly 24 hours, so 10:30:00 becomes 10:30:00 on the previous
			// day and a date-only value becomes midnight of the previous day.
			YFCDateUtils.addHours(date, -24);
			String strReqShipDate = date.getString(
					"yyyy-MM-dd'T'HH:mm:ss");
			// OrderDates is created only when missing, but a new ORDER_DATE entry is appended on
			// every call, so calling this twice on the same line adds two entries.
			if (YFCElement.isVoid(datetypesEle)) {

				datetypesEle = orderLineEle.createChild("OrderDates");

			}

			YFCElement datatypeEle = datetypesEle.createChild("OrderDate");

			datatypeEle.setAttribute("DateTypeId", "ORDER_DATE");
			datatypeEle.setAttribute("RequestedDate", strReqShipDate);

		}

	}

	/**
	 * Builds an Order input whose Extn carries the host order reference and runs getOrderList with
	 * the ECC_OrderLevel_Notification output template, returning the raw output document.
	 */
	public static Document prepareInputForGetOrderList(YFSEnvironment env,
			String strHostOrderRef) throws Exception {

		YFCDocument getOrderListInDoc = YFCDocument
				.createDocument("Order");

		YFCElement getOrderListInEle = getOrderListInDoc
				.getDocumentElement();

		YFCElement extnInEle = getOrderListInEle.createChild("Extn");
		extnInEle.setAttribute("ExtnHostOrderReference", strHostOrderRef);

		Document docOutGetOrderList = CommonUtil.invokeAPI(env,
				"global/template/api/ECC_OrderLevel_Notification.xml",
				"getOrderList",
				getOrderListInDoc.getDocument());

		return docOutGetOrderList;
	}

	/**
	 * Checks the cached flag before logging.
	 */
	private void debug(String aMsg) {

		if (mIsDebugEnabled) {

			mLogger.debug(aMsg);

		}

	}

}
