/*
 * Checks HDGetPossibleScheduleWrapper, which forwards a Promise to HDReSourceAPI as a validation
 * request and returns that API's answer as it is.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDGetPossibleScheduleWrapperTest extends HostTestSupport {

	@Test
	public void asksForAValidationResourcingOfTheWorkOrder() throws Exception {
		respond("HDReSourceAPI", "<Promise><SuggestedOption><Option OptionNo='1'/></SuggestedOption></Promise>");
		Object out = run(new HDGetPossibleScheduleWrapper(), null,
				"<Promise EnterpriseCode='HDUS'><Extn ExtnWorkOrderNo='WO1'/><PromiseLines><PromiseLine LineId='1'/></PromiseLines></Promise>");
		assertEquals("<Promise><SuggestedOption><Option OptionNo=\"1\"/></SuggestedOption></Promise>", xml(out));
		assertEquals(Arrays.asList("HDReSourceAPI"), callNames());
		// The work order number moves from ExtnWorkOrderNo to ExtnWorkOrderReference, and
		// ExtnIsValidation Y and DeliveryLineSourcingRequired N are added. Promise lines pass
		// through.
		assertContains(callInput("HDReSourceAPI", 1), "<Extn DeliveryLineSourcingRequired=\"N\" ExtnIsValidation=\"Y\""
				+ " ExtnWorkOrderReference=\"WO1\"/>", "<PromiseLine LineId=\"1\"/>");
	}
}
