/*
 * Runs HDWOTracsAgent on work orders at 1100.425 whose alert time has passed. The agent sends each
 * one to TRACS for approval and sets its next alert time from a retry interval. Sterling work
 * orders come from YFS_WORK_ORDER, and custom ones are read through HDGetCustomWOList and recalled
 * with HDConvertWORecall. A custom work order that still has an open TRACS_RESPONSE_HOLD is not
 * sent.
 */
package com.lanladex.sterling.workorder.agent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

import host.Host;

public class HDWOTracsAgentTest extends HostTestSupport {

	@Test
	public void dueSterlingWorkOrderIsSentToTracsAndRescheduled() throws Exception {
		// WO1 is due with 1 retry; WO2 has 3 retries and WO3 is not due until tomorrow. Neither
		// may appear in any call.
		db("INSERT INTO YFS_WORK_ORDER (WORK_ORDER_NO, EXTN_HAS_RELATED_WO_FLAG, STATUS, EXTN_NUMBER_OF_RETRIES, EXTN_WO_ALERT_TS) VALUES "
				+ "('WO1', 'N', '1100.425', 1, SYSDATE - 1), ('WO2', 'N', '1100.425', 3, SYSDATE - 1), ('WO3', 'N', '1100.425', 1, SYSDATE + 1)");
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		respond("getWorkOrderList", "<WorkOrders><WorkOrder WorkOrderNo='WO1' WorkOrderKey='WK1' NodeKey='N1'>"
				+ "<Extn ExtnNumberOfRetries='1'/><Order OrderHeaderKey='OH1'/></WorkOrder></WorkOrders>");
		respond("getOrganizationList", "<OrganizationList><Organization OrganizationName='Store'/></OrganizationList>");
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue='3'/></CommonCodeList>");
		// The second common-code reply is a dash-separated list of intervals in hours, which the
		// agent reads by retry count.
		respond("getCommonCodeList.2", "<CommonCodeList><CommonCode CodeValue='1-2-0.5'/></CommonCodeList>");
		// Taken before the run so the rescheduled time can be bounded from below.
		long before = System.currentTimeMillis();
		run(new HDWOTracsAgent(), null, "<Agent/>");
		assertContains(callInput("HDRequestTracsForApproval", 1), "<MonitorConsolidation WorkOrderType=\"Sterling\">",
				"WorkOrderNo=\"WO1\"");
		// Scans every recorded call input to prove WO2 and WO3 never reached any API.
		for (Host.Call c : Host.calls()) {
			assertFalse(xml(c.input), xml(c.input).contains("WO2") || xml(c.input).contains("WO3"));
		}
		String modify = callInput("modifyWorkOrder", 1);
		assertContains(modify, "WorkOrderKey=\"WK1\"");
		// Retry 1 takes the second interval of DELWO_RETRY_INTERVAL: 2 hours from now.
		String ts = modify.replaceAll("(?s).*ExtnWOAlertTS=\"([^\"]*)\".*", "$1");
		// The timestamp has whole seconds and no zone, so it is parsed in the local time zone.
		long alert = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(ts).getTime();
		// 7200000 ms is 2 hours. The lower bound truncates before to whole seconds and allows 1 s
		// of slack to match the second precision; the upper bound is now plus 2 hours.
		assertTrue(ts, alert >= before / 1000 * 1000 + 7200000 - 1000 && alert <= System.currentTimeMillis() + 7200000);
	}

	@Test
	public void customWorkOrderOnAnOpenTracsHoldIsSkipped() throws Exception {
		// Custom work order CWO1 is due with 1 retry.
		db("INSERT INTO HD_RELATED_WORK_ORDER (RELATED_WORK_ORDER_NO, STATUS, WO_ALERT_TS, NUMBER_OF_RETRIES) VALUES ('CWO1', '1100.425', SYSDATE - 1, 1)");
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList><HDRelatedWorkOrder RelatedWorkOrderNo='CWO1' RelatedWorkOrderKey='RK1'"
				+ " SterlingWOKey='WK1' NumberOfRetries='1'/></HDRelatedWorkOrderList>");
		respond("getWorkOrderList", "<WorkOrders><WorkOrder WorkOrderNo='WO1' WorkOrderKey='WK1'><Extn/><Order/></WorkOrder></WorkOrders>");
		respond("HDGetStatusAuditList", "<HDWoStatusAuditList/>");
		// The recall shows TRACS_RESPONSE_HOLD still open at 1100, which is what stops the
		// approval request.
		respond("HDConvertWORecall", "<WorkOrder WorkOrderNo='CWO1' WorkOrderKey='RK1'><Extn ExtnNumberOfRetries='1'/><Order/>"
				+ "<WorkOrderHoldTypes><WorkOrderHoldType HoldType='TRACS_RESPONSE_HOLD' Status='1100'/></WorkOrderHoldTypes></WorkOrder>");
		respond("getOrganizationList", "<OrganizationList><Organization OrganizationName='Store'/></OrganizationList>");
		run(new HDWOTracsAgent(), null, "<Agent/>");
		assertTrue(callNames().contains("HDConvertWORecall"));
		assertFalse(callNames().contains("HDRequestTracsForApproval"));
	}
}
