/*
 * Checks that HDProcessRoutePublishFromDMSAPI fetches the work order through HDRecallWorkOrder,
 * using only number, node and enterprise. It then changes route details when the work order
 * already has them and creates them when it has none.
 */
package com.lanladex.sterling.routePublish.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDProcessRoutePublishFromDMSAPITest extends HostTestSupport {

	/**
	 * The input's RouteId R9 is the value that must reach the change or create call.
	 */
	private static final String IN = "<WorkOrder WorkOrderNo=\"WO1\" NodeKey=\"1001\" EnterpriseCode=\"HDUS\"><Extn><HDWORouteDetailsList>"
			+ "<HDWORouteDetails RouteId=\"R9\"/></HDWORouteDetailsList></Extn></WorkOrder>";

	@Test
	public void changesRouteDetailsTheWorkOrderAlreadyHas() throws Exception {
		respond("HDRecallWorkOrder", "<WorkOrder WorkOrderKey=\"WK1\"><HDWORouteDetails WORouteDetailsKey=\"RD1\" WorkOrderKey=\"WK1\"/></WorkOrder>");
		run(new HDProcessRoutePublishFromDMSAPI(), "ProcessRoutePublishFromDMS", IN);
		// The recall input keeps only the three identifying attributes and drops the Extn payload.
		assertEquals("<WorkOrder EnterpriseCode=\"HDUS\" NodeKey=\"1001\" WorkOrderNo=\"WO1\"/>", callInput("HDRecallWorkOrder", 1));
		// The existing WORouteDetailsKey RD1 and WorkOrderKey WK1 are merged with the new RouteId.
		assertContains(callInput("HDChangeRouteDetails", 1), "<HDWORouteDetails RouteId=\"R9\" WORouteDetailsKey=\"RD1\" WorkOrderKey=\"WK1\"/>");
	}

	@Test
	public void createsRouteDetailsTheWorkOrderDoesNotHaveYet() throws Exception {
		respond("HDRecallWorkOrder", "<WorkOrder WorkOrderKey=\"WK2\"/>");
		run(new HDProcessRoutePublishFromDMSAPI(), "ProcessRoutePublishFromDMS", IN);
		// Without existing details, only the work order key WK2 is added to the route before
		// creation.
		assertContains(callInput("HDCreateRouteDetails", 1), "<HDWORouteDetails RouteId=\"R9\" WorkOrderKey=\"WK2\"/>");
	}
}
