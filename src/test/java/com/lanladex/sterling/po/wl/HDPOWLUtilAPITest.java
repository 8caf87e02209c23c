/*
 * Runs importHDSplOrd against the stored PO. It checks the returned order and two documents the
 * service leaves in the environment.
 */
package com.lanladex.sterling.po.wl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Document;

import com.lanladex.sterling.HostTestSupport;
import com.lanladex.sterling.po.api.PoLists;

public class HDPOWLUtilAPITest extends HostTestSupport {

	@Test
	public void importHDSplOrdCompletesTheUpdateAndStoresTheExceptionList() throws Exception {
		env.setTxnObject("PO_GET_ORDERLIST", doc(PoLists.LIST));
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey='I1'/></InboxList>");
		String out = xml(run(new HDPOWLUtilAPI(), "importHDSplOrd", "<Order><Extn ExtnPONumber='PO77'/><OrderLines>"
				+ "<OrderLine><Extn ExtnPOLineReference='1'/></OrderLine><OrderLine ReqShipDate='2030-09-09'><Extn ExtnPOLineReference='2'/></OrderLine>"
				+ "</OrderLines></Order>"));
		assertContains(out, "ExtnTransmissionMechCode=\"10\" ExtnTransmissionTypeCode=\"1\"",
				"<HDSplOrdList><HDSplOrd HDSplOrdKey=\"SPL1\"", "<OrderLine ReqShipDate=\"2030-04-01T00:00:00\">",
				"<OrderLine ReqShipDate=\"2030-09-09\">");
		assertContains(callInput("getExceptionListForOrder", 1), "OrderHeaderKey=\"SO1\"", "ExtnPurchaseOrderHeaderKey=\"PO1\"");
		assertEquals("<InboxList><Inbox InboxKey=\"I1\"/></InboxList>", xml((Document) env.getTxnObject("Exp_List")));
		assertEquals("<MultiApi/>", xml((Document) env.getTxnObject("Create_Exp_Input")));
	}
}
