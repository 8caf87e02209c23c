/*
 * Checks HDRecallFlyByWorkOrderAPI. From one work order number it finds the lead key of the fly-by
 * group, lists the group's relationships, and recalls each distinct work order once. A blank
 * number is rejected with EXTN_20047 before any call.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDRecallFlyByWorkOrderAPITest extends HostTestSupport {

	@Test
	public void recallsEveryWorkOrderOfTheFlyByGroupOnce() throws Exception {
		respond("HDGetFlyByWOList.1", "<HDWoRelationshipList><HDWoRelationship LeadWOKey='LK1'/></HDWoRelationshipList>");
		// C1 appears as parent twice, and C2 is also the input, yet each of C1, C2 and C3 must be
		// recalled once.
		respond("HDGetFlyByWOList.2", "<HDWoRelationshipList><HDWoRelationship RelatedWorkOrderNo='C2' ParentWorkOrderNo='C1'/>"
				+ "<HDWoRelationship RelatedWorkOrderNo='C3' ParentWorkOrderNo='C1'/></HDWoRelationshipList>");
		respond("HDRecallWorkOrder", "<WorkOrder Status='1100.500'><Extn/></WorkOrder>");
		Object out = run(new HDRecallFlyByWorkOrderAPI(), null, "<WorkOrder WorkOrderNo='C2'/>");
		assertContains(callInput("HDGetFlyByWOList", 2), "LeadWOKey=\"LK1\"");
		Set<String> recalled = new HashSet<String>();
		for (int n = 1; n <= 3; n++) {
			recalled.add(callInput("HDRecallWorkOrder", n));
		}
		assertEquals(new HashSet<String>(Arrays.asList("<WorkOrders WorkOrderNo=\"C1\"/>", "<WorkOrders WorkOrderNo=\"C2\"/>",
				"<WorkOrders WorkOrderNo=\"C3\"/>")), recalled);
		// Two list calls plus three recalls make five; a repeated recall would raise the count.
		assertEquals(5, callNames().size());
		// Recalled work orders are gathered under WorkOrders with their number added, and the
		// requested C2 comes first.
		assertContains(xml(out), "<WorkOrders><WorkOrder Status=\"1100.500\" WorkOrderNo=\"C2\"><Extn/></WorkOrder><WorkOrder");
	}

	@Test
	public void aBlankWorkOrderNumberRaisesExtn20047() throws Exception {
		try {
			// A single space counts as blank.
			run(new HDRecallFlyByWorkOrderAPI(), null, "<WorkOrder WorkOrderNo=' '/>");
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_20047", e.getErrorCode());
		}
		assertEquals(0, callNames().size());
	}
}
