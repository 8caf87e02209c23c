/*
 * Re-requests TRACS approval for work orders in status 1100.425 whose alert time has passed and
 * whose retry count is below 3. getJobs loads candidates from the related work order table and
 * from standard work orders that have no related work order. executeJob skips custom work orders
 * under an open TRACS_RESPONSE_HOLD and reads the DEL_WO_RETRIES common code. It then sends a
 * MonitorConsolidation document to the HDRequestTracsForApproval service and, for some retry
 * counts, updates the next approval or alert time.
 */
package com.lanladex.sterling.workorder.agent;

import com.lanladex.sterling.pick.api.HDHandleMultiplePickNotifications;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDGetDataFromDB;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.workorder.api.HDGetResponseFromTracs;
import com.lanladex.sterling.workorder.api.HDUpdateWorkOrder;
import com.lanladex.sterling.workorder.api.HDWorkOrderRecall;
import com.yantra.ycp.japi.util.YCPBaseAgent;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Scheduled agent that re-sends work orders for TRACS approval and moves their next alert time
 * forward.
 */
public class HDWOTracsAgent extends YCPBaseAgent{

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDWOTracsAgent.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();


  public List getJobs(YFSEnvironment Env, Document inXML)
	{
		debug("Entering getJobs for HDWOTracsAgent");
		List ls = new ArrayList();
		ResultSet rs = null;
		HDGetDataFromDB db = new HDGetDataFromDB();
	
		try {
			// Reads both related work order rows and standard work orders without related ones.
			// The "< 3" retry limit here is fixed, separate from the DEL_WO_RETRIES common code.
			// A failure that reaches here is raised, not returned as an empty list.
			ls = db.getWOListForTracs(Env, "HD_RELATED_WORK_ORDER", "where  status = '1100.425' and WO_ALERT_TS <= sysdate and number_of_retries < 3", "YFS_WORK_ORDER", "where extn_has_related_wo_flag = 'N' and status = '1100.425' and extn_number_of_retries < 3 and EXTN_WO_ALERT_TS <= sysdate");
		} catch (Exception e) {			
			e.printStackTrace();
			// Only the message survives in the YFSException; the original stack trace is printed
			// just above.
			throw new YFSException(e.getMessage());
		}
		debug("Exiting getJobs for HDWOTracsAgent");
		return ls;
	}

	@Override
	public void executeJob(YFSEnvironment Env, Document doc) throws Exception {
		debug("Entering executeJobs for HDWOTracsAgent");
		Element eleWorkOrder = doc.getDocumentElement();
		String strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
		String strWorkOrderType = eleWorkOrder.getAttribute("WorkOrderType");
		
		// The hold check applies only when WorkOrderType is exactly Custom. getHoldFlag runs
		// outside the try block, so its exceptions propagate directly.
		if(strWorkOrderType.equals("Custom"))
		{
			boolean bIsOnTracsHold = getHoldFlag(Env,strWorkOrderNo);
			if(bIsOnTracsHold)
			{
				return;	
			}			
		}
		
		try {
			Document docInWORecall = XMLUtil.createDocument("WorkOrder");
			Element eleInWORecall = docInWORecall.getDocumentElement();
			eleInWORecall.setAttribute("WorkOrderNo", strWorkOrderNo);
			
			HDUpdateWorkOrder update = new HDUpdateWorkOrder();
			
			Document docInMonitor = XMLUtil.createDocument("MonitorConsolidation");
			Element	eleInMonitor = docInMonitor.getDocumentElement();
			eleInMonitor.setAttribute("WorkOrderType", strWorkOrderType);
			HDHandleMultiplePickNotifications commomCode = new HDHandleMultiplePickNotifications();
			// Only the first CommonCode's CodeValue is used, and it must parse as an integer in
			// the retry checks below.
			Document docIngetCommonCodeList = commomCode.getInputForCommonCode("DEL_WO_RETRIES");
			Document docOutGetCommonCodeList = CommonUtil.invokeAPI(Env, "getCommonCodeList", docIngetCommonCodeList);
			if(docOutGetCommonCodeList!=null)
			{
				Element eleOutGetCommonCodeList = docOutGetCommonCodeList.getDocumentElement();
				Element eleOutCommonCode = XMLUtil.getChildElement(eleOutGetCommonCodeList, "CommonCode");
				String strCodeValue = eleOutCommonCode.getAttribute("CodeValue");		
				// Any type other than Sterling, including Custom, takes the related work order
				// branch below.
				if(strWorkOrderType.equals("Sterling"))
				{
					HDWorkOrderRecall WOrecall = new HDWorkOrderRecall();
					Element eleOutRecall = (WOrecall.recallWO(Env, XMLUtil.getDocumentForElement(eleWorkOrder))).getDocumentElement();
					Element eleExtn = XMLUtil.getChildElement(eleOutRecall,"Extn");
					// The retry count is read from the recall made before the approval request is
					// sent.
					Integer iNoOfRetries = Integer.valueOf(eleExtn.getAttribute("ExtnNumberOfRetries"));
						Element eleInMonitorWO = XMLUtil.createChild(eleInMonitor, "WorkOrder");
						XMLUtil.copyElement(docInMonitor, eleOutRecall, eleInMonitorWO);
						CommonUtil.invokeService(Env,"HDRequestTracsForApproval" , docInMonitor);
						
						// Recalled again after the service call, so updateApprovedDate receives
						// the work order as it stands after the request.
						eleOutRecall =  (WOrecall.recallWO(Env, XMLUtil.getDocumentForElement(eleWorkOrder))).getDocumentElement();
						// With CodeValue 5 the bound is 4, so retries 1, 2 and 3 update the
						// approved date, while 0 and 4 or more do not.
						if(iNoOfRetries.intValue() < Integer.parseInt(strCodeValue) - 1 && !iNoOfRetries.equals(Integer.parseInt("0")))
						{
							update.updateApprovedDate(Env, eleOutRecall);
						}
				}
				 
				
				else
				{
					Document docInGetWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
					Element eleInWOList = docInGetWOList.getDocumentElement();
					eleInWOList.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);
					Element eleInMonitorWO = XMLUtil.createChild(eleInMonitor, "HDRelatedWorkOrder");
					Document docOutGetWOList = CommonUtil.invokeService(Env, "HDGetCustomWOList", docInGetWOList);
					// Only the first HDRelatedWorkOrder returned by the service is copied into the
					// monitor document.
					Element eleOutRecall = XMLUtil.getChildElement(docOutGetWOList.getDocumentElement(), "HDRelatedWorkOrder");
					XMLUtil.copyElement(docInMonitor, eleOutRecall, eleInMonitorWO);
					
					CommonUtil.invokeService(Env,"HDRequestTracsForApproval" , docInMonitor);
					// Read from the row fetched before the approval request; the same rule applies
					// as in the Sterling branch, so with CodeValue 5 only retries 1 to 3 update.
					Integer iNoOfRetries = Integer.parseInt(eleOutRecall.getAttribute("NumberOfRetries"));
					if( iNoOfRetries.intValue() < Integer.parseInt(strCodeValue) - 1 && !iNoOfRetries.equals(Integer.parseInt("0")))
					{
						// The new WOAlertTS comes from getApprovedDate for this retry count and is
						// written to the related work order row.
						String strExtnWOAlertTS = update.getApprovedDate(Env, iNoOfRetries);
						HDGetResponseFromTracs updateCWO = new HDGetResponseFromTracs();
						updateCWO.updateCustomWO(Env, eleOutRecall, "WOAlertTS", strExtnWOAlertTS, "Monitor", "WO_TRACS_AGENT");
					}					
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		debug("Exiting executeJobs for HDWOTracsAgent");
	}
	
	/**
	 * Recalls the work order by number and returns true only when a TRACS_RESPONSE_HOLD hold type
	 * exists with Status exactly 1100. No such hold, or any other status, returns false.
	 */
	private boolean getHoldFlag(YFSEnvironment env, String strWorkOrderNo) throws Exception
	{
		Document docInWORecall = XMLUtil.createDocument("WorkOrder");
		Element eleInWORecall = docInWORecall.getDocumentElement();
		eleInWORecall.setAttribute("WorkOrderNo", strWorkOrderNo);
		HDWorkOrderRecall recall = new HDWorkOrderRecall();
		Document docReturn = recall.recallWO(env,docInWORecall);		
		Element  eleWOHoldType = (Element)XPathUtil.getXpathNode(docReturn, "//WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType[@HoldType='TRACS_RESPONSE_HOLD']");
		if(null!= eleWOHoldType)
		  {
			   String strStatus = eleWOHoldType.getAttribute("Status");
			   if(strStatus.equals("1100"))
				{
				 return true;
				}
		  }
		return false;
	}
	

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
