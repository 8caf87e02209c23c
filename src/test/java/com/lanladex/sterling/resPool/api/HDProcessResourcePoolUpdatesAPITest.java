/*
 * Tests processResourcePoolUpdates against scripted host answers. Each test scripts what
 * getResourcePoolList returns and runs the API on one ResourcePool document. It then checks the
 * order of the calls made and the XML sent to them. The tests cover a node update that also
 * creates three shared pools, an update for a DMS node, and a delete.
 */
package com.lanladex.sterling.resPool.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDProcessResourcePoolUpdatesAPITest extends HostTestSupport {

	@Test
	public void keepsTheNodePoolAndTheThreeSharedPoolsInStep() throws Exception {
		// The .1 answer serves the first lookup, which finds the node pool and so leads to
		// changeResourcePool. The bare answer serves the three later lookups, which find nothing
		// and so each lead to createResourcePool.
		respond("getResourcePoolList.1", "<ResourcePools><ResourcePool ResourcePoolId=\"1001_DS\"/></ResourcePools>");
		respond("getResourcePoolList", "<ResourcePools/>");
		run(new HDProcessResourcePoolUpdatesAPI(), "processResourcePoolUpdates", "<ResourcePool CapacityOrganizationCode=\"HDUS\" Node=\"1001\" "
				+ "ResourcePoolId=\"1001_DS\"><ServiceSkills><ServiceSkill ServiceSkillId=\"INST\"/></ServiceSkills></ResourcePool>");
		assertEquals("[getResourcePoolList, changeResourcePool, getResourcePoolList, createResourcePool, getResourcePoolList, "
				+ "createResourcePool, getResourcePoolList, createResourcePool]", callNames().toString());
		// The first lookup carries item group DS and the incoming service skill INST.
		assertContains(callInput("getResourcePoolList", 1), "ItemGroupCode=\"DS\"", "<ServiceSkill ServiceSkillId=\"INST\"/>");
		assertContains(callInput("createResourcePool", 2), "ItemGroupCode=\"PS\"", "ResourcePoolId=\"RP_PSI\"", "ServiceSlotGroupId=\"INSTALL\"");
		// Unlike the node pool, the third created pool is sent without any ServiceSkills.
		assertEquals(false, callInput("createResourcePool", 3).contains("ServiceSkills"));
	}

	@Test
	public void aDmsNodeDropsItsOtherDeliveryPoolsForTheDmsPool() throws Exception {
		// This one list answers every lookup, so the node pool, RP_DS_DMS and RP_PSI all appear to
		// exist.
		respond("getResourcePoolList", "<ResourcePools><ResourcePool ResourcePoolId=\"1001_DS\" ItemGroupCode=\"DS\"/>"
				+ "<ResourcePool ResourcePoolId=\"RP_DS_DMS\" ItemGroupCode=\"DS\"/><ResourcePool ResourcePoolId=\"RP_PSI\" ItemGroupCode=\"PS\"/></ResourcePools>");
		Object out = run(new HDProcessResourcePoolUpdatesAPI(), "processResourcePoolUpdates",
				"<ResourcePool CapacityOrganizationCode=\"HDUS\" Node=\"1001\" ResourcePoolId=\"RP_DS_DMS\" IsDMSNode=\"Y\"/>");
		// No pool is created. The first of the two changes deletes the node pool 1001_DS, and the
		// returned document gains IsDMSNode Y and the capacity organisation as provider.
		assertEquals("[getResourcePoolList, changeResourcePool, changeResourcePool]", callNames().toString());
		assertContains(callInput("changeResourcePool", 1), "Operation=\"Delete\"", "ResourcePoolId=\"1001_DS\"");
		assertContains(xml(out), "IsDMSNode=\"Y\"", "ProviderOrganizationCode=\"HDUS\"");
	}

	@Test
	public void aDeleteTouchesOnlyTheNodePool() throws Exception {
		respond("getResourcePoolList", "<ResourcePools><ResourcePool ResourcePoolId=\"1001_DS\"/></ResourcePools>");
		run(new HDProcessResourcePoolUpdatesAPI(), "processResourcePoolUpdates", "<ResourcePool Node=\"1001\" Operation=\"Delete\"><ServiceSkills/></ResourcePool>");
		// A delete makes one lookup and one change, and none of the shared pools is looked up.
		assertEquals("[getResourcePoolList, changeResourcePool]", callNames().toString());
	}
}
