package com.lanladex.sterling.recall.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

/** The query itself (Oracle outer joins) can't run on H2: only the input check is tried here. */
public class HDGetWOListAPIBackUpTest extends HostTestSupport {

	@Test
	public void theDaysBeforeTheAppointmentAreRequired() throws Exception {
		try {
			run(new HDGetWOListAPIBackUp(), "getWOList", "<WorkOrder NodeKey='5501'><Extn/></WorkOrder>", "MaxRecords=10");
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_10061", e.getErrorCode());
		}
	}
}
