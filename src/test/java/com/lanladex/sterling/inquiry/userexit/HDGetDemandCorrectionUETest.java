/*
 * Checks HDGetDemandCorrectionUE. It removes demands that ship more than LEADDAYS days from today,
 * but only when the environment flag ExtnInvokExternalAvailabilityCheck is Y.
 */
package com.lanladex.sterling.inquiry.userexit;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDGetDemandCorrectionUETest extends HostTestSupport {

	@Test
	public void dropsDemandsShippingAfterTheLeadDaysOfAnExternalCheck() throws Exception {
		// Dates are built from today, so the demand 3 days out sits on the LEADDAYS boundary and
		// the one 5 days out is beyond it.
		String items = "<Items><Item ItemID=\"I1\"><Demands><Demand DemandShipDate=\"" + LocalDate.now().plusDays(3) + "\"/>"
				+ "<Demand DemandShipDate=\"" + LocalDate.now().plusDays(5) + "\"/></Demands></Item>"
				+ "<Item ItemID=\"I2\"><Demands><Demand DemandShipDate=\"2099-01-01\"/></Demands></Item></Items>";
		// Without the flag, the output equals the input.
		assertEquals(xml(doc(items)), xml(run(new HDGetDemandCorrectionUE(), null, items, "LEADDAYS=3")));
		env.setTxnObject("ExtnInvokExternalAvailabilityCheck", "Y");
		// With LEADDAYS 3 the day-3 demand is kept, so the bound is inclusive. The day-5 and
		// distant demands are removed, which leaves I2 with an empty Demands.
		assertEquals("<Items><Item ItemID=\"I1\"><Demands><Demand DemandShipDate=\"" + LocalDate.now().plusDays(3) + "\"/></Demands></Item>"
				+ "<Item ItemID=\"I2\"><Demands/></Item></Items>", xml(run(new HDGetDemandCorrectionUE(), null, items, "LEADDAYS=3")));
	}
}
