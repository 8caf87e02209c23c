/*
 * Checks HDCustomWOWorkList, which raises and closes alerts for a related work order given as an
 * HDRelatedWorkOrder element. Creating an alert looks up expiry days under EXP_DAYS_VALUE and
 * passes them to HDCreateException. Closing lists the related work order's exceptions and resolves
 * the one found.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDCustomWOWorkListTest extends HostTestSupport {

	@Test
	public void raisesADeliveryAlertOnTheCustomWorkOrder() throws Exception {
		// CodeValue 5 becomes ExpirationDays. The alert is not consolidated and is marked as
		// DELIVERY level and type C, with a CustomWorkOrder reference of Y.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue='5'/></CommonCodeList>");
		run(new HDCustomWOWorkList(), "createCustomWOWorkList", "<HDRelatedWorkOrder ExceptionType='WO_NO_APPT' QueueId='Q1'"
				+ " RelatedWorkOrderKey='RK1' RelatedWorkOrderNo='C1'><HDRelatedWoProdDelList><HDRelatedWoProdDel OrderHeaderKey='OHK1'/>"
				+ "</HDRelatedWoProdDelList></HDRelatedWorkOrder>");
		assertEquals(Arrays.asList("getCommonCodeList", "HDCreateException"), callNames());
		assertContains(callInput("getCommonCodeList", 1), "CodeType=\"EXP_DAYS_VALUE\"");
		assertContains(callInput("HDCreateException", 1), "Consolidate=\"N\"", "ExceptionType=\"WO_NO_APPT\"", "ExpirationDays=\"5\"",
				"OrderHeaderKey=\"OHK1\"", "QueueId=\"Q1\"", "WorkOrderKey=\"RK1\"", "WorkOrderNo=\"C1\"",
				"ExtnAlertTransLevelType=\"DELIVERY\"", "ExtnWorkOrderType=\"C\"", "Name=\"CustomWorkOrder\" ReferenceType=\"Text\" Value=\"Y\"");
	}

	@Test
	public void aPrefixedTypeIsStoredWithoutItsPrefixAndExpiryDefaultsToZero() throws Exception {
		// With no common code the expiry falls to 0. The ME_ prefix is cut, so ME_351 is stored as
		// 351.
		respond("getCommonCodeList", "<CommonCodeList/>");
		run(new HDCustomWOWorkList(), "createCustomWOWorkList", "<HDRelatedWorkOrder ExceptionType='ME_351' RelatedWorkOrderNo='C1'/>");
		assertContains(callInput("HDCreateException", 1), "ExceptionType=\"351\" ExpirationDays=\"0\"");
	}

	@Test
	public void closesTheFirstOpenAlertOfTheRelatedWorkOrder() throws Exception {
		// One inbox, IB1, is returned. The exceptions are looked up by the related keys RK1 and
		// C1, not by the parent's keys.
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey='IB1'/></InboxList>");
		run(new HDCustomWOWorkList(), "closeCustomWOWorkList", "<HDRelatedWorkOrder ExceptionType='WO_NO_APPT' QueueId='Q1'"
				+ " RelatedWorkOrderKey='RK1' RelatedWorkOrderNo='C1' ParentWorkOrderKey='PK1' ParentWorkOrderNo='P1'/>");
		assertEquals(Arrays.asList("getExceptionListForOrder", "resolveException"), callNames());
		assertContains(callInput("getExceptionListForOrder", 1), "WorkOrderKey=\"RK1\"", "WorkOrderNo=\"C1\"");
	}
}
