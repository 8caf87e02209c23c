/*
 * Runs HDPOCreate with stubbed order, organization, order line and barcode lookups, and checks the
 * purchase order it returns. That order is linked to sales order SO1, marked BOSS for a
 * VirtualStore node, and given a translated item. The sales order receives an MO event through
 * changeOrder. Other tests check the refusal of repeated host or PO line references. They also
 * check that a line with an unknown host reference is flagged and handed to HDStorePOCreate.
 */
package com.lanladex.sterling.po.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDPOCreateTest extends HostTestSupport {

	private static final String LINES = "<OrderLine OrderedQty='2' ReceivingNode='6601' ReqShipDate='2030-04-01T13:45:00'><Item UnitCost='9.5'/>"
			+ "<Extn ExtnHostOrderLineReference='1' ExtnPOLineReference='1' ExtnSKUCode='111'/></OrderLine>"
			+ "<OrderLine OrderedQty='1' ReceivingNode='6601'><Item/><Extn ExtnHostOrderLineReference='2' ExtnPOLineReference='P2' ExtnSKUCode='222'/></OrderLine>";

	/**
	 * nodeType is the only varying stub. VirtualStore yields IsBOSS Y in the first test, and the
	 * others use Store.
	 */
	private Object create(String nodeType, String lines) throws Exception {
		respond("getOrderList", "<OrderList TotalOrderList='1'>" + PoLists.SO + "</OrderList>");
		respond("getOrganizationList", "<OrganizationList><Organization><Node NodeType='" + nodeType + "'/></Organization></OrganizationList>");
		respond("getOrderLineList", "<OrderLineList/>");
		respond("translateBarCode", "<BarCode><Translations TotalNumberOfRecords='1'><Translation><ItemContextualInfo ItemID='ITEM1' InventoryUOM='EACH'/>"
				+ "</Translation></Translations></BarCode>");
		return run(new HDPOCreate(), null, "<Order DocumentType='0005' EnterpriseCode='HDUS'><Extn ExtnHostOrderReference='H100' ExtnPONumber='PO77'"
				+ " ExtnMVendorNo='V9'/><OrderLines>" + lines + "</OrderLines></Order>");
	}

	@Test
	public void createPOLinksLinesToTheSalesOrderAndAddsBossEvents() throws Exception {
		String out = xml(create("VirtualStore", LINES));
		// The 13:45 ship time is cut to midnight. ExtnUnitCost comes out as 0.0 despite the item's
		// UnitCost of 9.5.
		assertContains(out, "IsBOSS=\"Y\"", "DerivedFromOrderHeaderKey=\"SO1\" DerivedFromOrderLineKey=\"SOL1\"", "ReqShipDate=\"2030-04-01T00:00:00\"",
				"Segment=\"H1002\" SegmentType=\"MTO\"", "<Item ItemID=\"ITEM1\" ProductClass=\"GOOD\" UnitOfMeasure=\"EACH\"/>",
				"ExtnUnitCost=\"0.0\"", "StatusCode=\"581\"", "StoreNumber=\"6601\"", "<LinePriceInfo UnitPrice=\"8\"/>");
		assertContains(callInput("changeOrder", 1), "OrderHeaderKey=\"SO1\"", "EventTrkCode=\"MO\"", "MerQty=\"+2\"", "POLineReference=\"P2\"");
	}

	@Test
	public void repeatedReferencesAreRefused() throws Exception {
		// A host line reference used twice is refused with EXTN_20037, and a PO line reference
		// used twice with EXTN_20036.
		assertError("EXTN_20037", LINES.replace("ExtnHostOrderLineReference='2'", "ExtnHostOrderLineReference='1'"));
		assertError("EXTN_20036", LINES.replace("'P2'", "'1'"));
	}

	private void assertError(String code, String lines) throws Exception {
		try {
			create("Store", lines);
			// Passing the code to fail names the error that was expected. As an AssertionError, it
			// is not caught below.
			fail(code);
		} catch (YFSException e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	@Test
	public void unmatchedLineIsStoredForLater() throws Exception {
		String out = xml(create("Store", LINES.replace("ExtnHostOrderLineReference='2'", "ExtnHostOrderLineReference='8'")));
		assertContains(out, "ExtnPOFail=\"Y\"", "IsNoPOCreate=\"Y\"");
		assertContains(callInput("HDStorePOCreate", 1), "ExtnHostOrderLineReference=\"8\"");
	}
}
