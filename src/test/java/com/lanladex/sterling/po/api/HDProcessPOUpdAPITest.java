/*
 * Checks HDProcessPOUpdAPI.processPOUpdate against a PO list cached under PO_GET_ORDERLIST. It
 * covers the changeOrder built for unshipped lines with a cost audit, the not-costed status, and
 * the error codes for an unknown line, an unknown PO or an empty PO number. handleKeyRecResponse
 * first changes the PO and then adds a K event with the key rec number to the linked sales line.
 */
package com.lanladex.sterling.po.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDProcessPOUpdAPITest extends HostTestSupport {

	private String update(String lines) throws Exception {
		env.setTxnObject("PO_GET_ORDERLIST", doc(PoLists.LIST));
		// The reply value 5 becomes the ReasonCode of the cost audit.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue='5'/></CommonCodeList>");
		return xml(run(new HDProcessPOUpdAPI(), "processPOUpdate", "<Order DocumentType='0005' EnterpriseCode='HDUS'>"
				+ "<Extn ExtnPONumber='PO77' ExtnHostOrderReference='H100'/><OrderLines>" + lines + "</OrderLines></Order>"));
	}

	@Test
	public void processPOUpdateBuildsChangeOrderForUnshippedLines() throws Exception {
		String out = update("<OrderLine Status='1200.160'><Item UnitCost='10.40'/><Extn ExtnPOLineReference='1' ExtnUnitCost='10.40'/></OrderLine>"
				+ "<OrderLine LineStatus='Shipped' OrderedQty='5'><Extn ExtnPOLineReference='2'/></OrderLine>");
		assertContains(out, "OrderHeaderKey=\"PO1\"", "<OrderLine OrderLineKey=\"POL1\" Status=\"1200.160\">",
				"<HDCostAudit NewCost=\"10.40\" PreviousCost=\"10.00\" ReasonCode=\"5\"", "ExtnSVSOrderStatus=\"581\"",
				"ExtnTransmissionMechCode=\"10\"");
		assertFalse(out, out.contains("POL2"));
	}

	@Test
	public void notCostedStatusTakesTheStoreOfTheStoredLines() throws Exception {
		env.setTxnObject("PO_GET_ORDERLIST", doc(PoLists.LIST.replace(" ExtnUnitCost='4.00'", "")));
		String out = xml(run(new HDProcessPOUpdAPI(), "processPOUpdate", "<Order DocumentType='0005'><Extn ExtnPONumber='PO77'/>"
				+ "<OrderLines><OrderLine><Extn ExtnPOLineReference='2'/></OrderLine></OrderLines></Order>"));
		assertContains(out, "ExtnSVSOrderStatus=\"400\"", "StatusCode=\"400\" StatusDescription=\"Not costed\"", "StoreNumber=\"6601\"");
	}

	@Test
	public void unknownPoOrLineIsRefused() throws Exception {
		// A PO line reference missing from the stored PO gives EXTN_20035. A PO number that
		// differs from the cached PO77 gives EXTN_20034, and an empty one gives EXTN_10061.
		assertError("EXTN_20035", "<OrderLine><Extn ExtnPOLineReference='9'/></OrderLine>", "PO77");
		assertError("EXTN_20034", "<OrderLine><Extn ExtnPOLineReference='1'/></OrderLine>", "PO99");
		assertError("EXTN_10061", "<OrderLine><Extn ExtnPOLineReference='1'/></OrderLine>", "");
	}

	private void assertError(String code, String lines, String poNo) throws Exception {
		// The cache is reset before each case, so one case cannot affect the next.
		env.setTxnObject("PO_GET_ORDERLIST", doc(PoLists.LIST));
		try {
			run(new HDProcessPOUpdAPI(), "processPOUpdate", "<Order DocumentType='0005'><Extn ExtnPONumber='" + poNo + "'/><OrderLines>"
					+ lines + "</OrderLines></Order>");
			fail(code);
		} catch (YFSException e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	@Test
	public void keyRecResponseChangesPoThenAddsKEventsToSalesLines() throws Exception {
		respond("getOrderList", "<OrderList>" + PoLists.PO_HEADER + PoLists.PO_LINES + "</OrderList>");
		run(new HDProcessPOUpdAPI(), "handleKeyRecResponse", "<Order><Extn ExtnHostOrderReference='H100' ExtnPONumber='PO77'/>"
				+ "<OrderLines><OrderLine><Extn ExtnPOLineReference='2' ExtnKeyRecNumber='KR5'/></OrderLine></OrderLines></Order>");
		// The PO is changed first and carries SubLineNo 1.
		assertContains(callInput("changeOrder", 1), "OrderHeaderKey=\"PO1\"", "SubLineNo=\"1\"");
		assertContains(callInput("changeOrder", 2), "OrderHeaderKey=\"SO1\"", "OrderLineKey=\"SOL2\"", "EventTrkCode=\"K\"",
				"KeyRecNumber=\"KR5\"", "MerQty=\"+5\"");
	}
}
