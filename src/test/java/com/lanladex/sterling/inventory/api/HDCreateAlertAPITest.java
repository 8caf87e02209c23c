/*
 * Checks HDCreateAlertAPI.createAlert. It gathers the items flagged as unprocessed into one
 * HDCreateException inbox entry and raises nothing when no item is flagged.
 */
package com.lanladex.sterling.inventory.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDCreateAlertAPITest extends HostTestSupport {

	@Test
	public void raisesOneExceptionListingTheUnprocessedItems() throws Exception {
		// The code value 5 from getCommonCodeList becomes the alert's ExpirationDays.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"5\"/></CommonCodeList>");
		// A and C are flagged Y and y, so the flag match ignores case. B, with N, is left out.
		run(new HDCreateAlertAPI(), "createAlert", "<Items><Item ItemID=\"A\" UnitOfMeasure=\"EA\" ProductClass=\"GOOD\""
				+ " InventoryOrganizationCode=\"HDUS\" Unprocessed=\"Y\"/><Item ItemID=\"B\" Unprocessed=\"N\"/>"
				+ "<Item ItemID=\"C\" UnitOfMeasure=\"CS\" ProductClass=\"GOOD\" InventoryOrganizationCode=\"HDUS\" Unprocessed=\"y\"/></Items>");
		// References are numbered Item1 and Item2 by position among the flagged items. Each value
		// joins ID, unit and product class with " , ", and EnterpriseKey comes from the inventory
		// organization.
		assertEquals("<Inbox ActiveFlag=\"Y\" DetailDescription=\"Exception while processing following items during inventory sync\""
				+ " EnterpriseKey=\"HDUS\" ExceptionType=\"INV_SYNC_ALERT\" ExpirationDays=\"5\" QueueId=\"HD_INV_SYNC_UNPROCESSED_QUEUE\">"
				+ "<InboxReferencesList><InboxReferences Name=\"Item1\" ReferenceType=\"TEXT\" Value=\"A , EA , GOOD\"/>"
				+ "<InboxReferences Name=\"Item2\" ReferenceType=\"TEXT\" Value=\"C , CS , GOOD\"/></InboxReferencesList></Inbox>",
				callInput("HDCreateException", 1));
	}

	@Test
	public void raisesNothingWhenEveryItemWasProcessed() throws Exception {
		// An item flagged N and an item with no flag lead to no call at all, not even
		// getCommonCodeList.
		run(new HDCreateAlertAPI(), "createAlert", "<Items><Item ItemID=\"B\" Unprocessed=\"N\"/><Item ItemID=\"C\"/></Items>");
		assertEquals("[]", callNames().toString());
	}
}
