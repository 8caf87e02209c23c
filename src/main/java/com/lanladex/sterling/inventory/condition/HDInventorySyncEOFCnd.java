/*
 * Decides whether an inventory sync group may be closed out by comparing the message count the
 * group announced with the rows stored for it. The input root carries the group id, an optional
 * expected count and an optional manual override. A missing count or an override of Y passes at
 * once. Otherwise the group's rows in YFS_INVENTORY_SUPPLY_TEMP are counted, and the shortfall is
 * checked against a threshold that getThersold reads from the InvSync common codes. Every passing
 * path creates a sync start alert before returning true, and a shortfall above the threshold or
 * any failure ends in an exception rather than a false result.
 */
package com.lanladex.sterling.inventory.condition;

import com.lanladex.sterling.inventory.api.HDCreateAlertAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDGetDataFromDB;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Map;

import org.w3c.dom.Document;

public class HDInventorySyncEOFCnd implements YCPDynamicConditionEx {
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDInventorySyncEOFCnd.class);

	/**
	 * Read once when the class loads, so a later change of the log level does not turn debug
	 * output on or off here.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName, Map aMapData, Document aInputDoc) {
		debug("Inside method HDInventorySyncEOFCnd.evaluateCondition");
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();

		// Trimmed so the id used in the alert and in the SQL text has no surrounding spaces.
		String messageGrpID = inputEle.getAttribute("YantraMessageGroupID").trim();
		
		String messageCount = inputEle.getAttribute("ExtnMessageGroupCount", "");
		if(messageCount.isEmpty()){
			HDCreateAlertAPI hdalert=new HDCreateAlertAPI();
			try {
				// The same alert call, with "N" and the current epoch milliseconds, ends every
				// path that returns true.
				hdalert.createSyncStartAlert(aEnvironment, "N", messageGrpID, String.valueOf(Calendar.getInstance().getTimeInMillis()));
				return true;
			} catch (Exception e) {
				// An alert failure is rethrown as a YFSException carrying the XML error buffer, so
				// this branch never yields false.
				YFCException ex=new YFCException(e);
				throw new YFSException(ex.getXMLErrorBuf());
			}
		}
		
		String isOverride = inputEle.getAttribute("ExtnManualOverride","");
		// The comparison ignores case, so "y" also skips the count check.
		if("Y".equalsIgnoreCase(isOverride)){
			HDCreateAlertAPI hdalert=new HDCreateAlertAPI();
			try {
				hdalert.createSyncStartAlert(aEnvironment, "N", messageGrpID, String.valueOf(Calendar.getInstance().getTimeInMillis()));
				return true;
			} catch (Exception e) {
				YFCException ex=new YFCException(e);
				throw new YFSException(ex.getXMLErrorBuf());
			}
		}
		
		
		
		boolean retValue = false;

		StringBuffer sb = null;
		String whereClause = null;
		long resultCount = 0L;

		sb = new StringBuffer();
		sb.append("where ");
		sb.append("YANTRA_MESSAGE_GROUP_ID='");
		// Escape single quotes so the group id stays a literal
		sb.append(messageGrpID.replace("'", "''"));
		sb.append("'");
		// For a group id G1 this yields where YANTRA_MESSAGE_GROUP_ID='G1', and a quote inside the
		// id is doubled by the step above.
		whereClause = sb.toString();

		debug("The SQL query constructed = " + whereClause);
		
		HDGetDataFromDB hdGetDataFromDB= new HDGetDataFromDB();
		
		try {
			// Counts only the temp supply rows that belong to this message group.
			resultCount = hdGetDataFromDB.getCount(aEnvironment, "YFS_INVENTORY_SUPPLY_TEMP", whereClause);
		} catch (SQLException e) {
			YFCException ee=new YFCException(e);
			throw new YFSException(ee.getXMLErrorBuf());
			
		}
		try{
			int thersold = getThersold(aEnvironment);
			// Passes when the expected count minus the stored rows is at most the threshold. For
			// example, a count of 1000 with 980 rows and a threshold of 25 gives 20 and passes,
			// while 950 rows gives 50 and falls through. More rows than announced gives a negative
			// difference, which also passes.
			if(thersold>=Integer.parseInt(messageCount)-resultCount){
				HDCreateAlertAPI hdalert=new HDCreateAlertAPI();
					hdalert.createSyncStartAlert(aEnvironment, "N", messageGrpID, String.valueOf(Calendar.getInstance().getTimeInMillis()));
					return true;
			}
		}catch (Exception e) {
			YFCException ee=new YFCException(e);
			throw new YFSException(ee.getXMLErrorBuf());
		}

		sb = new StringBuffer();
		sb.append("Exiting method evaluateCondition ");
		sb.append("with the return value - ");
		sb.append(retValue);

		debug(sb.toString());
		// Reached only when the threshold test failed, and retValue is still false, so the method
		// throws a YFCException instead of returning.
		if(false==retValue){
			throw new YFCException("Message Count mismatch higher than thersold");
		}
		return retValue;
		
		
	}

	// Fetching the thersold value
	private int getThersold(YFSEnvironment aEnvironment) throws Exception {
		YFCDocument getCommonCodeListInDoc = YFCDocument.createDocument("CommonCode");

		YFCElement getCommonCodeListInEle = getCommonCodeListInDoc.getDocumentElement();

		// Asks getCommonCodeList, with the given output template, for common codes of type
		// InvSync.
		getCommonCodeListInEle.setAttribute("CodeType", "InvSync");
		debug("getCommonCodeList inDoc : " + getCommonCodeListInDoc);
		Document getCommonCodeListOutDoc = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getCommonCodeList_NodeUpdate.xml", "getCommonCodeList",
				getCommonCodeListInDoc.getDocument());
		debug("getCommonCodeList outDoc : " + getCommonCodeListOutDoc);

		YFCElement commonCodeListEle = YFCDocument.getDocumentFor(getCommonCodeListOutDoc).getDocumentElement();
		// The CodeValue of the first CommonCode child is taken as the integer threshold.
		return commonCodeListEle.getChildElement("CommonCode").getIntAttribute("CodeValue");
	}

	/**
	 * Takes no configuration, so the result depends only on the input document and the database.
	 */
	@Override
	public void setProperties(Map aMapData) {

	}
	private void debug(String aMsg)
	  {
	    if (mIsDebugEnabled)
	    mLogger.debug(aMsg);
	  }

}
