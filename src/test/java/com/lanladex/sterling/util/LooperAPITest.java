/*
 * Checks that the looper selects elements with LOOP_BINDING_XPATH, calls LOOP_SERVICE_NAME once
 * per match in document order with that element and its children as input, and returns the
 * original input unchanged.
 */
package com.lanladex.sterling.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class LooperAPITest extends HostTestSupport {

	@Test
	public void callsTheServiceOnceForEachMatchedElement() throws Exception {
		String in = "<Order><OrderLines><OrderLine PrimeLineNo='1'/><OrderLine PrimeLineNo='2'><Extn/></OrderLine></OrderLines></Order>";
		assertEquals(xml(doc(in)), xml(run(new LooperAPI(), null, in, "LOOP_BINDING_XPATH=/Order/OrderLines/OrderLine",
				"LOOP_SERVICE_NAME=HDLineSvc")));
		assertEquals(Arrays.asList("HDLineSvc", "HDLineSvc"), callNames());
		assertEquals("<OrderLine PrimeLineNo=\"1\"/>", callInput("HDLineSvc", 1));
		assertEquals("<OrderLine PrimeLineNo=\"2\"><Extn/></OrderLine>", callInput("HDLineSvc", 2));
	}
}
