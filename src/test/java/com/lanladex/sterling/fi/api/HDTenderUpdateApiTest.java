/*
 * Checks that HDTenderUpdateApi.updatePrice, given the bare order without a PriceUpdate wrapper,
 * resolves the same holds as HDPriceUpdateAPI but calls no SVS sync afterwards.
 */
package com.lanladex.sterling.fi.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDTenderUpdateApiTest extends HostTestSupport {

	@Test
	public void resolvesTheOpenHoldsOfTheNamedLines() throws Exception {
		respond("getOrderList", HDPriceUpdateAPITest.HELD_LINES);
		run(new HDTenderUpdateApi(), "updatePrice", HDPriceUpdateAPITest.ORDER);
		assertEquals(Arrays.asList("getOrderList", "changeOrder"), callNames());
		assertEquals(HDPriceUpdateAPITest.RESOLVE, callInput("changeOrder", 1));
	}
}
