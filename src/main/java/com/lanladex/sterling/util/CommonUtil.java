package com.lanladex.sterling.util;

import com.yantra.interop.japi.YIFClientFactory;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCLocale;
import com.yantra.yfs.japi.YFSConnectionHolder;
import com.yantra.yfs.japi.YFSEnvironment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Shared helpers: calls to the host's APIs and services, common codes, exceptions, holds, work
 * order status, golden records, context objects and dates.
 */
public class CommonUtil {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(CommonUtil.class);

	/** Calls the host API with the input document and returns its output. */
	public static Document invokeAPI(YFSEnvironment env, String apiName, Document inDoc) throws Exception {
		debug("invokeAPI " + apiName);
		return YIFClientFactory.getInstance().getApi().invoke(env, apiName, inDoc);
	}

	/** Calls the host API with the input given as an XML string. */
	public static Document invokeAPI(YFSEnvironment env, String apiName, String inXml) throws Exception {
		return invokeAPI(env, apiName, YFCDocument.getDocumentFor(inXml).getDocument());
	}

	/** Calls the host API with the output template named by its path, cleared again after the call. */
	public static Document invokeAPI(YFSEnvironment env, String template, String apiName, Document inDoc)
			throws Exception {
		env.setApiTemplate(apiName, template);
		try {
			return invokeAPI(env, apiName, inDoc);
		} finally {
			env.clearApiTemplate(apiName);
		}
	}

	/** Calls the host API with the output template given as a document, cleared again after the call. */
	public static Document invokeAPI(YFSEnvironment env, Document template, String apiName, Document inDoc)
			throws Exception {
		env.setApiTemplate(apiName, template);
		try {
			return invokeAPI(env, apiName, inDoc);
		} finally {
			env.clearApiTemplate(apiName);
		}
	}

	/** Runs the host service (flow) with the input document and returns its output. */
	public static Document invokeService(YFSEnvironment env, String serviceName, Document inDoc) throws Exception {
		debug("invokeService " + serviceName);
		return YIFClientFactory.getInstance().getApi().executeFlow(env, serviceName, inDoc);
	}

	/** Runs the host service with the input given as an XML string. */
	public static Document invokeService(YFSEnvironment env, String serviceName, String inXml) throws Exception {
		return invokeService(env, serviceName, YFCDocument.getDocumentFor(inXml).getDocument());
	}

	/** A new environment of the host for the user and program. */
	public static YFSEnvironment createEnvironment(String userId, String progId) throws Exception {
		YFCDocument envDoc = YFCDocument.createDocument("YFSEnvironment");
		envDoc.getDocumentElement().setAttribute("userId", userId);
		envDoc.getDocumentElement().setAttribute("progId", progId);
		return YIFClientFactory.getInstance().getApi().createEnvironment(envDoc.getDocument());
	}

	/** The database connection held by the environment. */
	public static Connection getDBConnection(YFSEnvironment env) {
		return ((YFSConnectionHolder) env).getDBConnection();
	}

	/** A deep copy of the document. */
	public static Document cloneDocument(Document inDoc) {
		return (Document) inDoc.cloneNode(true);
	}

	/** The object stored in the environment's transaction under the name. */
	public static Object getContextObject(YFSEnvironment env, String name) {
		return env.getTxnObject(name);
	}

	/** Stores the document in the environment's transaction under the name. */
	public static void setContextObject(YFSEnvironment env, String name, Document doc) {
		env.setTxnObject(name, doc);
	}

	/** The DOM element under the YFC element. */
	public static Element getElementFromYFCElement(YFCElement ele) {
		return ele.getDOMNode();
	}

	/**
	 * The CodeValue of the first common code of the type, or "" when there is none. A code type
	 * that holds one setting keeps it in its CodeValue. Any exception is printed and null is
	 * returned, which the callers treat as a missing setting.
	 */
	public static String getCommonCodeValue(YFSEnvironment env, String codeType) {
		try {
			YFCDocument inDoc = YFCDocument.createDocument("CommonCode");
			inDoc.getDocumentElement().setAttribute("CodeType", codeType);
			Document outDoc = invokeAPI(env, "getCommonCodeList", inDoc.getDocument());
			return XPathUtil.getString(outDoc, "/CommonCodeList/CommonCode/@CodeValue");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The CodeShortDescription of the common code with the type and value, or "" when there is
	 * none. For ECC_TRIGGERS it is the trigger's Enabled flag (Y or N).
	 */
	public static String getCommonCodeValue(YFSEnvironment env, String codeType, String codeValue) throws Exception {
		YFCDocument inDoc = YFCDocument.createDocument("CommonCode");
		inDoc.getDocumentElement().setAttribute("CodeType", codeType);
		inDoc.getDocumentElement().setAttribute("CodeValue", codeValue);
		Document outDoc = invokeAPI(env, HDConstants.TEMPLATE_GETCOMMONCODELIST_ECCNOTIFICATION, "getCommonCodeList",
				inDoc.getDocument());
		return XPathUtil.getString(outDoc, "/CommonCodeList/CommonCode/@CodeShortDescription");
	}

	/**
	 * The common codes of the type for the organization, filtered by the value when it is not
	 * null. Any exception is printed and null is returned, which the caller treats as no match.
	 */
	public static Document getCommonCodeList(YFSEnvironment env, String orgCode, String codeType, String codeValue) {
		Document outDoc = null;
		try {
			YFCDocument inDoc = YFCDocument.createDocument("CommonCode");
			YFCElement inEle = inDoc.getDocumentElement();
			inEle.setAttribute("CodeType", codeType);
			if (codeValue != null) {
				inEle.setAttribute("CodeValue", codeValue);
			}
			inEle.setAttribute("OrganizationCode", orgCode);
			outDoc = invokeAPI(env, "getCommonCodeList", inDoc.getDocument());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outDoc;
	}

	/** The charge categories of the organization and document type. */
	public static Document getChargeCategoryList(YFSEnvironment env, String orgCode, String docType) throws Exception {
		YFCDocument inDoc = YFCDocument.createDocument("ChargeCategory");
		inDoc.getDocumentElement().setAttribute("CallingOrganizationCode", orgCode);
		inDoc.getDocumentElement().setAttribute("DocumentType", docType);
		return invokeAPI(env, HDConstants.TEMPLATE_GET_CHRGE_CATEGORY_LIST, HDConstants.GET_CHRGE_CATEGORY_LIST_API,
				inDoc.getDocument());
	}

	/** The active exceptions of the type raised for the work order. */
	public static Document getExceptionListForWorkOrder(YFSEnvironment env, String workOrderNo, String exceptionType)
			throws Exception {
		YFCDocument inDoc = YFCDocument.createDocument("Inbox");
		YFCElement inEle = inDoc.getDocumentElement();
		inEle.setAttribute("ActiveFlag", "Y");
		inEle.setAttribute("ExceptionType", exceptionType);
		inEle.setAttribute("WorkOrderNo", workOrderNo);
		return invokeAPI(env, "getExceptionListForOrder", inDoc.getDocument());
	}

	/** Resolves each exception (Inbox) of the list, one resolveException call each. */
	public static void resolveException(YFSEnvironment env, Document exceptionList, String exceptionType)
			throws Exception {
		NodeList inboxList = XPathUtil.getNodeList(exceptionList, "/InboxList/Inbox");
		for (int i = 0; i < inboxList.getLength(); i++) {
			YFCDocument inDoc = YFCDocument.createDocument("ResolutionDetails");
			inDoc.getDocumentElement().createChild("Inbox")
					.setAttribute("InboxKey", ((Element) inboxList.item(i)).getAttribute("InboxKey"));
			debug("resolveException " + exceptionType + " : " + inDoc);
			invokeAPI(env, "resolveException", inDoc.getDocument());
		}
	}

	/** The work orders of the order, with their service lines and appointments. */
	public static Document invokegetWorkOrderList(YFSEnvironment env, String orderHeaderKey) throws Exception {
		YFCDocument inDoc = YFCDocument.createDocument("WorkOrder");
		inDoc.getDocumentElement().setAttribute("OrderHeaderKey", orderHeaderKey);
		return invokeAPI(env, "global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", inDoc.getDocument());
	}

	/** Moves the work order to the drop status through the transaction. */
	public static Document invokeChangeWorkOrderStatusAPI(YFSEnvironment env, String workOrderKey, String transactionId,
			String baseDropStatus) throws Exception {
		YFCDocument inDoc = YFCDocument.createDocument("WorkOrder");
		YFCElement inEle = inDoc.getDocumentElement();
		inEle.setAttribute("WorkOrderKey", workOrderKey);
		inEle.setAttribute("TransactionId", transactionId);
		inEle.setAttribute("BaseDropStatus", baseDropStatus);
		return invokeAPI(env, "changeWorkOrderStatus", inDoc.getDocument());
	}

	/** True when the first status is below the second. Statuses are compared as numbers. */
	public static boolean statusLessThan(String status, String otherStatus) {
		return Double.parseDouble(status) < Double.parseDouble(otherStatus);
	}

	/**
	 * Moves the open (1100) holds of the type on the lines of the order whose
	 * ExtnHostOrderLineReference is a key of the map to the given status, in one changeOrder per
	 * order. Nothing is sent when no line has such a hold.
	 */
	public static void ResolveHoldsOfOrderLine(YFSEnvironment env, String enterpriseCode, String docType,
			String hostOrderRef, String holdType, String status, HashMap hostOrderLineRefMap) throws Exception {
		YFCDocument inDoc = YFCDocument.createDocument("Order");
		inDoc.getDocumentElement().setAttribute("EnterpriseCode", enterpriseCode);
		inDoc.getDocumentElement().setAttribute("DocumentType", docType);
		inDoc.getDocumentElement().createChild("Extn").setAttribute("ExtnHostOrderReference", hostOrderRef);
		Document orderList = invokeAPI(env, HDConstants.TEMPLATE_GET_ORDER_LIST_ORDER_LINE_HOLDS, "getOrderList",
				inDoc.getDocument());
		for (YFCElement orderEle : YFCDocument.getDocumentFor(orderList).getDocumentElement().getChildren("Order")) {
			YFCDocument changeOrderDoc = YFCDocument.createDocument("Order");
			YFCElement changeOrderEle = changeOrderDoc.getDocumentElement();
			changeOrderEle.setAttribute("OrderHeaderKey", orderEle.getAttribute("OrderHeaderKey"));
			changeOrderEle.setAttribute("Override", "Y");
			YFCElement changeLinesEle = changeOrderEle.createChild("OrderLines");
			NodeList lineList = XPathUtil.getNodeList(orderEle.getDOMNode(), "OrderLines/OrderLine[OrderHoldTypes/OrderHoldType[@HoldType='"
					+ holdType + "' and @Status='1100']]");
			for (int i = 0; i < lineList.getLength(); i++) {
				Element lineEle = (Element) lineList.item(i);
				if (hostOrderLineRefMap.containsKey(XPathUtil.getString(lineEle, "Extn/@ExtnHostOrderLineReference"))) {
					YFCElement changeLineEle = changeLinesEle.createChild("OrderLine");
					changeLineEle.setAttribute("OrderLineKey", lineEle.getAttribute("OrderLineKey"));
					YFCElement holdEle = changeLineEle.createChild("OrderHoldTypes").createChild("OrderHoldType");
					holdEle.setAttribute("HoldType", holdType);
					holdEle.setAttribute("Status", status);
				}
			}
			if (changeLinesEle.hasChildNodes()) {
				debug("changeOrder to resolve holds : " + changeOrderDoc);
				invokeAPI(env, "changeOrder", changeOrderDoc.getDocument());
			}
		}
	}

	/** True when the pruned output templates are switched on by the common code PRUNED_TEMPLATE (Y). */
	public static boolean prunedTemplateTobeSet(YFSEnvironment env) {
		return "Y".equals(getCommonCodeValue(env, "PRUNED_TEMPLATE"));
	}

	/**
	 * Takes each HDPotentialWLTriggerCreate entry out of the multiApi input and stores its Inbox,
	 * marked with the service level, as a potential work list trigger of the reference and SVS
	 * status, with the message id of the notification sent for it. HDWLProcessAgentForPmc raises
	 * the exception from it later if the status still holds.
	 */
	public static void prepareInputForPotentialTrigger(YFSEnvironment env, Document multiApiDoc, String serviceLevel,
			String svsStatus, String reference, String messageId) throws Exception {
		NodeList apiList = XPathUtil.getNodeList(multiApiDoc, "MultiApi/API[@FlowName = 'HDPotentialWLTriggerCreate']");
		for (int i = 0; i < apiList.getLength(); i++) {
			Element apiEle = (Element) apiList.item(i);
			Element inboxEle = (Element) XPathUtil.getNode(apiEle, "Input/Inbox");
			XMLUtil.getChildElement(inboxEle, "Extn", true).setAttribute("ExtnServiceLevel", serviceLevel);
			YFCDocument triggerDoc = YFCDocument.createDocument(HDConstants.HD_POTENTIAL_WL_TRIGGER);
			YFCElement triggerEle = triggerDoc.getDocumentElement();
			triggerEle.setAttribute(HDConstants.WL_REFERENCE, reference);
			triggerEle.setAttribute(HDConstants.SVC_STATUS, svsStatus);
			triggerEle.setAttribute(HDConstants.WL_TRIGGER_FLAG, "Y");
			triggerEle.setAttribute(HDConstants.WL_TRIGGER_DATE, new YFCDate().getString(HDConstants.DATE_FORMAT));
			triggerEle.setAttribute(HDConstants.MESSAGE_ID, messageId);
			triggerEle.setAttribute(HDConstants.INPUT_XML, XMLUtil.getElementXMLString(inboxEle));
			invokeService(env, HDConstants.HD_POTENTIAL_TRIGGER_CREATE, triggerDoc.getDocument());
			apiEle.getParentNode().removeChild(apiEle);
		}
	}

	/** The golden records (HDCustGrecInfo) of the golden record id, in an HDCustGrecInfoList. */
	public static Document getGoldenRecIdList(YFSEnvironment env, String goldenRecId) throws Exception {
		YFCDocument outDoc = YFCDocument.createDocument(HDConstants.HD_CUST_GREC_INFO + "List");
		PreparedStatement stmt = getDBConnection(env).prepareStatement(
				"SELECT HD_CUST_GREC_KEY, HD_CUST_GREC_ID, HD_PMC_FLAG, MODIFYTS FROM HD_CUST_GREC_INFO WHERE HD_CUST_GREC_ID = ?");
		try {
			stmt.setString(1, goldenRecId);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				YFCElement grecEle = outDoc.getDocumentElement().createChild(HDConstants.HD_CUST_GREC_INFO);
				grecEle.setAttribute(HDConstants.HD_CUST_GREC_KEY, rs.getString(1));
				grecEle.setAttribute(HDConstants.HD_CUST_GREC_ID, rs.getString(2));
				grecEle.setAttribute(HDConstants.HD_EXTN_PMC_FLAG, rs.getString(3));
				grecEle.setAttribute(HDConstants.HD_PMC_MODIFY_TS, new YFCDate(rs.getTimestamp(4)).getString());
			}
		} finally {
			stmt.close();
		}
		return outDoc.getDocument();
	}

	/** Inserts a golden record for the id with the PMC flag. */
	public static void insertGoldenRecId(YFSEnvironment env, String goldenRecId, String pmcFlag) throws SQLException {
		String key = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
				+ ((YCPContext) env).getNextDBSeqNo("SEQ_HD_CUST_GREC_KEY");
		executeUpdate(env, "INSERT INTO HD_CUST_GREC_INFO (HD_CUST_GREC_KEY, HD_CUST_GREC_ID, HD_PMC_FLAG, CREATETS, MODIFYTS,"
				+ " CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID, LOCKID) VALUES (?, ?, ?, SYSDATE, SYSDATE, ?, ?, ?, ?, 0)",
				key, goldenRecId, pmcFlag, env.getUserId(), env.getUserId(), env.getProgId(), env.getProgId());
	}

	/** Sets the PMC flag of the golden record with the key, and its ModifyTS to now. */
	public static void updateHDPmcFlagAndModifyTsForGoldenRecId(YFSEnvironment env, String pmcFlag, String goldenRecKey)
			throws SQLException {
		executeUpdate(env, "UPDATE HD_CUST_GREC_INFO SET HD_PMC_FLAG = ?, MODIFYTS = SYSDATE WHERE HD_CUST_GREC_KEY = ?",
				pmcFlag, goldenRecKey);
	}

	/** Sets the PMC flag of the golden records of the id, where there are any. */
	public static void updateGoldenRecIdIfAlreadyPresent(YFSEnvironment env, String goldenRecId, String pmcFlag)
			throws SQLException {
		executeUpdate(env, "UPDATE HD_CUST_GREC_INFO SET HD_PMC_FLAG = ?, MODIFYTS = SYSDATE WHERE HD_CUST_GREC_ID = ?",
				pmcFlag, goldenRecId);
	}

	private static void executeUpdate(YFSEnvironment env, String sql, String... values) throws SQLException {
		debug("Query fired in CommonUtil : " + sql);
		PreparedStatement stmt = getDBConnection(env).prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) {
				stmt.setString(i + 1, values[i]);
			}
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	/** The date of a host date or timestamp text, at the start of its day. */
	public static YFCDate getYFCDate(String strDate) {
		return YFCDate.getYFCDate(strDate).getYDate();
	}

	/** The date moved by the amount of the Calendar field (negative moves back). */
	public static Date addToDate(Date inputDate, int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(inputDate);
		calendar.add(field, amount);
		return calendar.getTime();
	}

	/** True when the day of the date is after today. */
	public static boolean isDateAfterCurrentDate(String strDate) {
		return YFCDate.getYFCDate(strDate).gt(new YFCDate(), true);
	}

	/** True when the day of the date is after today, both taken in the time zone of the node. */
	public static boolean isDateAfterCurrentDate(YFSEnvironment env, String strDate, String node) throws Exception {
		YFCDocument inDoc = YFCDocument.createDocument("Organization");
		inDoc.getDocumentElement().setAttribute("OrganizationCode", node);
		Document outDoc = invokeAPI(env, "global/template/api/getOrganizationHierarchy_NodeUpdate.xml",
				"getOrganizationHierarchy", inDoc.getDocument());
		String localeCode = XPathUtil.getString(outDoc, "/Organization/Node/@Localecode");
		YFCDate date = YFCDate.getYFCDate(applyTimeZoneDiff(strDate, localeCode));
		return date.gt(YFCDate.getYFCDate(applyTimeZoneDiff(new YFCDate().getString(HDConstants.DATE_FORMAT), localeCode)), true);
	}

	/**
	 * Reads a yyyy-MM-dd'T'HH:mm:ss time in the system locale's time zone and returns it, in the
	 * same format, in the time zone of the locale.
	 */
	public static String applyTimeZoneDiff(String strDate, String localeCode) {
		return shiftTimeZone(strDate, YFCLocale.getSysYFCLocale(), YFCLocale.getYFCLocale(localeCode));
	}

	/**
	 * Reads a yyyy-MM-dd'T'HH:mm:ss time in the time zone of the locale and returns it, in the
	 * same format, in the system locale's time zone.
	 */
	public static String applyTimeZoneDifference(String strDate, String localeCode) {
		return shiftTimeZone(strDate, YFCLocale.getYFCLocale(localeCode), YFCLocale.getSysYFCLocale());
	}

	private static String shiftTimeZone(String strDate, YFCLocale from, YFCLocale to) {
		YFCDate date = new YFCDate(strDate, HDConstants.DATE_FORMAT, false);
		TimeZone fromTZ = TimeZone.getTimeZone(from.getTimezone());
		TimeZone toTZ = TimeZone.getTimeZone(to.getTimezone());
		debug("The from TimeZone is -" + fromTZ.getDisplayName() + "The to TimeZone is -" + toTZ.getDisplayName());
		date.applyTimeZone(fromTZ, toTZ);
		return date.getString(HDConstants.DATE_FORMAT);
	}

	private static void debug(String aMsg) {
		if (mLogger.isDebugEnabled()) {
			mLogger.debug(aMsg);
		}
	}
}
