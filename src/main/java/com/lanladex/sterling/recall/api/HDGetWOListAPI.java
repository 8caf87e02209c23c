/*
 * Finds work orders in status 1100.500 at one node whose promised appointment starts within a
 * given number of days, optionally narrowed by slot IDs, level of service and vehicle type, and
 * returns the ones that pass a status check. getWOList reads the filters from the input document
 * and builds a quoted slot-ID list, then calls getWorkOrderNo, which delegates to execSQL to run a
 * two-part union query on the environment's connection. execSQL numbers each returned work order
 * number from 1 in a map. For each number, getWOList invokes the HDRecallWorkOrder service, and
 * statusValidation decides whether that output is merged into one WorkOrders document.
 */
package com.lanladex.sterling.recall.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.shared.ycp.YFSContext;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDGetWOListAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDGetWOListAPI.class);
	/**
	 * Read once when the class loads, so debug() keeps this value even if the log level changes
	 * later.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * The input root needs a NodeKey attribute and an Extn child carrying the day offset, level of
	 * service and vehicle type, and may hold WorkOrderAppointments whose Extn children carry
	 * ExtnSlotID values.
	 */
	public Document getWOList(YFSEnvironment aEnvironment, Document docInput) throws Exception {

		mLogger.debug("Entering getWOList method");
		mLogger.debug("Input to getWOList :" + docInput);
		HashMap<Integer, String> woNoMap = null;
		String nodeKey = null;
		String extnDaysBeforeApptDate = null;
		String extnVehicalTypeCode = null;
		String extnLevelOfService = null;
		String extnSlotIDs = null;

		YFCDocument yfcWOInput = null;
		Document yfcWOOutput = null;
		Document yfcServiceOutput = null;

		YFCElement yfcWOInputRootEle = null;
		Element yfcWOOuptRootEle = null;
		YFCElement yfcWOInputExtnEle = null;
		YFCElement yfcWOInputWOAPPs = null;
		YFCIterable yfcWOAPPItor = null;
		YFCElement yfcInputWOAPPEle = null;

		StringBuilder extnSlotId = null;

		Document woInput = null;

		int recordCount = 0;

		yfcWOInput = YFCDocument.getDocumentFor(docInput);

		yfcWOInputRootEle = yfcWOInput.getDocumentElement();
		nodeKey = yfcWOInputRootEle.getAttribute("NodeKey");

		// moving Extn element and its attributes
		yfcWOInputExtnEle = yfcWOInputRootEle.getChildElement("Extn");
		// Getting these attributes requires the Extn child to be present.
		extnDaysBeforeApptDate = yfcWOInputExtnEle.getAttribute("ExtnDaysBeforeApptDate");
		extnVehicalTypeCode = yfcWOInputExtnEle.getAttribute("ExtnVehicleTypeCode");
		extnLevelOfService = yfcWOInputExtnEle.getAttribute("ExtnLevelOfService");

		// move to the WOAPP element; if exists take the slot ids and append them
		// to list
		yfcWOInputWOAPPs = yfcWOInputRootEle.getChildElement("WorkOrderAppointments");

		if (!YFCElement.isVoid(yfcWOInputWOAPPs) && !YFCElement.isVoid(yfcWOInputWOAPPs.getChildren("WorkOrderAppointment"))) {

			yfcWOAPPItor = yfcWOInputWOAPPs.getChildren("WorkOrderAppointment");
			// Each non-empty slot ID is trimmed, its single quotes are doubled and it is wrapped
			// in quotes, so slots A1 and B'2 give 'A1','B''2', before the last comma is dropped.
			extnSlotId = new StringBuilder();

			while (yfcWOAPPItor.hasNext()) {
				yfcInputWOAPPEle = (YFCElement) yfcWOAPPItor.next();

				if (!YFCElement.isVoid(yfcInputWOAPPEle.getChildElement("Extn"))) {
					String slotId = yfcInputWOAPPEle.getChildElement("Extn").getAttribute("ExtnSlotID");
					if (!YFCCommon.isVoid(slotId))
						extnSlotId.append("\'").append(escapeSql(slotId.trim())).append("\',");
				}
			}
			// If no appointment has a slot ID, this stays empty and no comma is removed.
			extnSlotIDs = extnSlotId.toString().trim();

			// drop the trailing comma
			if (!extnSlotIDs.isEmpty()) {
				int slotIdCount = extnSlotIDs.length();
				// The comma is always the last character because every appended entry ends with
				// one; for example 'A1','B2', becomes 'A1','B2'.
				extnSlotIDs = extnSlotIDs.substring(0, slotIdCount - 1);
			}
		}

		// The null map and zero count are passed in; getWorkOrderNo builds a new map, and
		// numbering starts at 1.
		woNoMap = getWorkOrderNo(woNoMap, extnDaysBeforeApptDate, extnSlotIDs, nodeKey, extnLevelOfService, extnVehicalTypeCode, aEnvironment, recordCount);

		// HashMap does not guarantee iteration order, so the output need not follow the query's
		// row order.
		Iterator<Map.Entry<Integer, String>> woNoItor = woNoMap.entrySet().iterator();

		yfcWOOutput = XMLUtil.createDocument("WorkOrders");
		yfcWOOuptRootEle = yfcWOOutput.getDocumentElement();

		boolean filterOut = false;

		while (woNoItor.hasNext()) {
			Map.Entry entry = woNoItor.next();

			String woNoStr = "";
			// A null work order number from the query is sent to the service as an empty string.
			if (!XMLUtil.isVoid(entry.getValue())) {
				woNoStr = entry.getValue().toString();
			}

			woInput = XMLUtil.createDocument("WorkOrder");
			Element woInputRootEle = woInput.getDocumentElement();
			woInputRootEle.setAttribute("WorkOrderNo", woNoStr);
			// The day offset is forwarded with each work order number so the service receives the
			// same window.
			woInputRootEle.setAttribute("ExtnDaysBeforeApptDate", extnDaysBeforeApptDate);

			debug("HDRecallWorkOrder inDoc : " + XMLUtil.getXMLString(woInput));
			yfcServiceOutput = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", woInput);

			// A true result means the work order is left out of the response.
			filterOut = statusValidation(aEnvironment, yfcServiceOutput);

			if (!filterOut) {
				yfcWOOutput = XMLUtil.addDocument(yfcWOOutput, yfcServiceOutput, false);
			}

		}

		// If the query returns no rows, this is a WorkOrders root with no children.
		return yfcWOOutput;
	}

	private HashMap<Integer, String> getWorkOrderNo(HashMap<Integer, String> woNoMap, String extnDaysBeforeApptDate, String extnSlotIDs, String nodeKey, String extnLevelOfService,
			String extnVehicalTypeCode, YFSEnvironment aEnvironment, int recordCount) {
		// Any incoming map is replaced, so results never accumulate across calls.
		woNoMap = new HashMap<Integer, String>();

		woNoMap = execSQL(extnDaysBeforeApptDate, extnSlotIDs, nodeKey, extnLevelOfService, extnVehicalTypeCode, aEnvironment, woNoMap, recordCount);

		return woNoMap;
	}

	private HashMap<Integer, String> execSQL(String extnDaysBeforeApptDate, String extnSlotIDs, String nodeKey, String extnLevelOfService, String extnVehicalTypeCode,
			YFSEnvironment aEnvironment, HashMap<Integer, String> woNoMap, int recordCount) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			mLogger.beginTimer("execSQL");

			StringBuilder queryForOOBTWO = null;

			queryForOOBTWO = new StringBuilder();
			// Both branches keep work orders in status 1100.500 at the node with an appointment
			// starting before sysdate plus the bound day count. They differ only in the
			// EXTN_SLOT_ID IN filter, which is added only when a slot list exists.
			if (!YFCCommon.isStringVoid(extnSlotIDs)) {
				queryForOOBTWO.append("select work_order_no from YFS_WORK_ORDER where work_order_key in ( ")
						.append("select work_order_key from YFS_WORK_ORDER_APPT where PROMISED_APPT_START_DATE ").append(" < ").append(" sysdate +  ").append("?")
						.append(" and EXTN_SLOT_ID in (  ").append(extnSlotIDs).append(" ) ").append(" )").append(" and status = ").append("\'").append("1100.500").append("\'")
						.append(" and node_key = \'").append(escapeSql(nodeKey)).append("\'");
			} else {
				queryForOOBTWO.append("select work_order_no from YFS_WORK_ORDER where work_order_key in ( ")
						.append("select work_order_key from YFS_WORK_ORDER_APPT where PROMISED_APPT_START_DATE ").append(" < ").append(" sysdate +  ").append("?").append(" )")
						.append(" and status = ").append("\'").append("1100.500").append("\'").append(" and node_key = \'").append(escapeSql(nodeKey)).append("\'");
			}

			// These filters attach to the first select; the second call below adds the same
			// filters to the related work order select.
			checkAndAppend(queryForOOBTWO, extnLevelOfService, extnVehicalTypeCode);

			if (!YFCCommon.isStringVoid(extnSlotIDs)) {
				// The second half returns related work order numbers whose key matches the
				// extn_work_order_no of appointments in the same window. UNION also removes
				// duplicate numbers across both halves.
				queryForOOBTWO.append(" union ")
						.append(" select related_work_order_no from HD_RELATED_WORK_ORDER where related_work_order_key in ( select extn_work_order_no from YFS_WORK_ORDER_APPT where PROMISED_APPT_START_DATE")
						.append(" < ").append(" sysdate + ").append("?").append(" and EXTN_SLOT_ID in ( ").append(extnSlotIDs).append(" ) ").append(" )")
						.append(" and status = ").append("\'").append("1100.500").append("\'").append(" and node_key = \'").append(escapeSql(nodeKey)).append("\'");
			} else {
				queryForOOBTWO.append(" union ")
						.append(" select related_work_order_no from HD_RELATED_WORK_ORDER where related_work_order_key in ( select extn_work_order_no from YFS_WORK_ORDER_APPT where PROMISED_APPT_START_DATE")
						.append(" < ").append(" sysdate + ").append("?").append(" )").append(" and status = ").append("\'").append("1100.500").append("\'")
						.append(" and node_key = \'").append(escapeSql(nodeKey)).append("\'");
			}

			checkAndAppend(queryForOOBTWO, extnLevelOfService, extnVehicalTypeCode);

			mLogger.beginTimer(queryForOOBTWO.toString());
			System.out.println("query sql script:" + queryForOOBTWO.toString());

			// getContext returns null when the environment is not a YFSContext; the resulting
			// exception is wrapped by the catch below.
			pstmt = getContext(aEnvironment).getConnection().prepareStatement(queryForOOBTWO.toString());
			// the days offset is used once in each part of the union
			pstmt.setString(1, extnDaysBeforeApptDate);
			// Each branch leaves exactly two placeholders, one per half of the union, so both
			// indexes are always bound.
			pstmt.setString(2, extnDaysBeforeApptDate);
			rs = pstmt.executeQuery();

			// Keys follow row order; three rows give keys 1, 2 and 3.
			while (rs.next()) {
				recordCount++;
				woNoMap.put(recordCount, rs.getString(1));
			}
			pstmt.close();
			rs.close();

		} catch (Exception e) {
			// Any failure, including SQLException, is rethrown as an unchecked YFCException.
			throw new YFCException(e);
		} finally {
			// These closes run even after a failure; JDBC treats closing an already closed
			// statement or result set as a no-op.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ignore) {
				}
			}
			// Ends the timer whether the query succeeded or not.
			mLogger.endTimer("execSQL");
		}
		return woNoMap;
	}

	/**
	 * Appends AND conditions to whichever select was last added. A null or empty value adds no
	 * condition, and each value has its quotes doubled before it is inserted.
	 */
	private void checkAndAppend(StringBuilder sb, String extnLevelOfService, String extnVehicalTypeCode) {

		String filedName = null;

		if (null != extnLevelOfService && !"".equalsIgnoreCase(extnLevelOfService)) {
			sb.append(" and LEVEL_OF_SERVICE = '").append(escapeSql(extnLevelOfService)).append("' ");
		}
		if (null != extnVehicalTypeCode && !"".equalsIgnoreCase(extnVehicalTypeCode)) {
			sb.append(" and EXTN_VEHICLE_TYPE_CODE = '").append(escapeSql(extnVehicalTypeCode)).append("' ");
		}
	}

	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	/**
	 * Returns true, meaning drop, only when the Status child's Description exactly matches one of
	 * the two strings; the match is case-sensitive. A Status child must be present in the service
	 * output.
	 */
	private boolean statusValidation(YFSEnvironment env, Document inDoc) throws Exception {
		mLogger.debug("Entering statusValidation method");
		mLogger.debug("Input to statusValidation :" + inDoc);

		boolean flag = false;

		Element workOrderDoc = inDoc.getDocumentElement();
		Element statusElement = XMLUtil.getChildElement(workOrderDoc, "Status");
		String statusDesc = statusElement.getAttribute("Description");

		if (null != statusDesc && (statusDesc.equals("Work Order Cancelled")||statusDesc.equals("In-Transit"))) {
			flag = true;
		}

		mLogger.debug("Output from statusValidation :" + flag);

		return flag;
	}

	/**
	 * Unwraps the environment to reach its database connection; any other implementation yields
	 * null.
	 */
	private YFSContext getContext(YFSEnvironment env) {
		if (env instanceof YFSContext)
			return (YFSContext) env;
		else
			return null;
	}

	/**
	 * Checks the cached flag before logging.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}

}
