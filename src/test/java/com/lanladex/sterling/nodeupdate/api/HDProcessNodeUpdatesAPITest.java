/*
 * Tests node updates. Each update sends the organization through manageOrganizationHierarchy with
 * chained-order and procure-to-ship turned off. When the node is an OpenStore with no distribution
 * yet, an ALL-items distribution is created under rule DIST1. The distribution is deleted when the
 * stored organization reports an OpenStore but the input gives a different node type.
 */
package com.lanladex.sterling.nodeupdate.api;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDProcessNodeUpdatesAPITest extends HostTestSupport {

	/**
	 * node builds an organization S1 under enterprise HDUS with both flags at Y, so the test can
	 * see them rewritten.
	 */
	private static String node(String type) {
		return "<Organization OrganizationCode=\"S1\" PrimaryEnterpriseKey=\"HDUS\" RequiresChainedOrder=\"Y\"><Node NodeType=\"" + type
				+ "\" ProcureToShipAllowed=\"Y\"/></Organization>";
	}

	@Before
	public void setUp() throws Exception {
		respond("getOrganizationList", "<OrganizationList><Organization><Node NodeType=\"OpenStore\"/></Organization></OrganizationList>");
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"DIST1\"/><CommonCode CodeValue=\"DIST2\"/></CommonCodeList>");
	}

	@Test
	public void updatesTheNodeAndDistributesAllItemsToAnOpenStoreOnce() throws Exception {
		// The first distribution lookup is empty and the second returns one, so only the first of
		// the two runs creates a distribution.
		respond("getDistributionList.1", "<ItemShipNodeList/>");
		respond("getDistributionList.2", "<ItemShipNodeList><ItemShipNode/></ItemShipNodeList>");
		run(new HDProcessNodeUpdatesAPI(), "processNodeUpdates", node("OpenStore"));
		run(new HDProcessNodeUpdatesAPI(), "processNodeUpdates", node("OpenStore"));
		// RequiresChainedOrder and ProcureToShipAllowed are turned from Y to N, and
		// RequireTransferAcceptance is added as N.
		assertEquals("<Organization OrganizationCode=\"S1\" PrimaryEnterpriseKey=\"HDUS\" RequiresChainedOrder=\"N\"><Node NodeType=\"OpenStore\""
				+ " ProcureToShipAllowed=\"N\" RequireTransferAcceptance=\"N\"/></Organization>", callInput("manageOrganizationHierarchy", 1));
		assertEquals(1, callNames().stream().filter("createDistribution"::equals).count());
		assertEquals("<ItemShipNode ActiveFlag=\"Y\" DistributionRuleId=\"DIST1\" ItemId=\"ALL\" ItemType=\"ALL\" OwnerKey=\"HDUS\""
				+ " ShipnodeKey=\"S1\"/>", callInput("createDistribution", 1));
	}

	@Test
	public void removesTheDistributionOfANodeNoLongerAnOpenStore() throws Exception {
		// The stored organization still reports OpenStore while the input says Store, so S1's
		// DIST1 distribution is deleted.
		run(new HDProcessNodeUpdatesAPI(), "processNodeUpdates", node("Store"));
		assertEquals("<ItemShipNode DistributionRuleId=\"DIST1\" ItemId=\"ALL\" OwnerKey=\"HDUS\" ShipnodeKey=\"S1\"/>",
				callInput("deleteDistribution", 1));
		// Once the stored organization reports no node, a second Store update deletes nothing
		// more.
		respond("getOrganizationList", "<OrganizationList/>");
		run(new HDProcessNodeUpdatesAPI(), "processNodeUpdates", node("Store"));
		assertEquals(1, callNames().stream().filter("deleteDistribution"::equals).count());
	}

	@Test
	public void aModifyWithoutANodeTypeKeepsTheDistribution() throws Exception {
		// A Modify without a NodeType must not be read as leaving OpenStore, even though the
		// stored node is one.
		run(new HDProcessNodeUpdatesAPI(), "processNodeUpdates", "<Organization OrganizationCode=\"S1\" Operation=\"Modify\"><Node/></Organization>");
		assertEquals(0, callNames().stream().filter("deleteDistribution"::equals).count());
	}
}
