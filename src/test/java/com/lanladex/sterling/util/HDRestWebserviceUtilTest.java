package com.lanladex.sterling.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** The REST service is the web stand-in; the request's Url attribute names it. */
public class HDRestWebserviceUtilTest extends HostTestSupport {

	private Object post(String url) throws Exception {
		return run(new HDRestWebserviceUtil(), "invokeRestWebservice", "<WorkOrders Action='CREATE' Url='" + url
				+ "'><WorkOrder WorkOrderNo='WO1'/></WorkOrders>");
	}

	@Test
	public void postsTheRequestWithoutItsUrlAndReturnsTheAnswer() throws Exception {
		String url = web();
		answer("cap", "<DeliveryCapacity ReservationStatus='SUCCESS'/>");
		respond("getProperty", "<GetProperty PropertyValue='5000'/>");
		assertEquals("<DeliveryCapacity ReservationStatus=\"SUCCESS\"/>", xml(post(url + "/cap")));
		assertEquals(Arrays.asList("POST /cap <WorkOrders Action=\"CREATE\"><WorkOrder WorkOrderNo=\"WO1\"/></WorkOrders>"), webCalls());
		assertContains(callInput("getProperty", 1), "HD.STERLING.WEBSERVICE.CONNECTION_TIMEOUT");
		assertContains(callInput("getProperty", 2), "HD.STERLING.WEBSERVICE.READ_TIMEOUT");
	}

	@Test
	public void failuresGiveErrorsOrTheFailDocumentWhenTheFlagIsSet() throws Exception {
		String url = web();
		assertEquals("<Errors><Error ErrorCode=\"404\" ErrorDescription=\"Server is Down\"/></Errors>", xml(post(url + "/cap")));
		env.setTxnObject("HandleRPDownWOModify", "Y");
		env.setTxnObject("ReadTimeOutFromEnv", "Y");
		assertEquals("<DeliveryCapacity ReservationStatus=\"FAIL\"/>", xml(post(url + "/cap")));
		assertNull(env.getTxnObject("ReadTimeOutFromEnv"));
		assertTrue(callNames().toString(), callNames().size() == 2);
	}
}
