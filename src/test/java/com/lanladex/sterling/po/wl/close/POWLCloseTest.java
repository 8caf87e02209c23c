/*
 * Runs each work-list closer's closeWLDuringUpdate on one PO update and compares the inbox keys of
 * the resolveException calls it makes, in call order. The close helper seeds the environment each
 * time: the stored PO with a chosen MinOrderStatus, EXP_LIST both as Exp_List and as the
 * getExceptionListForOrder reply, and a changeOrder output at SVS status 580. Each closer resolves
 * a different subset of the same ten alerts. That subset shifts with MinOrderStatus, as the two
 * EDI runs show.
 */
package com.lanladex.sterling.po.wl.close;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.lanladex.sterling.po.api.PoLists;

import host.Host;

/** closeWLDuringUpdate of the PO, EPC, EDI, manual fax and automatic fax work lists. */
public class POWLCloseTest extends HostTestSupport {

	private static final String EXP_LIST = "<InboxList><Inbox InboxKey='I325' ExceptionType='325'/><Inbox InboxKey='I500' ExceptionType='500'/>"
			+ "<Inbox InboxKey='I580' ExceptionType='580'/><Inbox InboxKey='I581' ExceptionType='581'/><Inbox InboxKey='I350' ExceptionType='350'/>"
			+ "<Inbox InboxKey='I800' ExceptionType='SPO_800'/><Inbox InboxKey='I400' ExceptionType='400'/><Inbox InboxKey='I320A' ExceptionType='320A'/>"
			+ "<Inbox InboxKey='I175' ExceptionType='SPO_175'/><Inbox InboxKey='I495' ExceptionType='495'><InboxReferencesList>"
			+ "<InboxReferences Name='POLine_1'/><InboxReferences Name='POLine_2'/></InboxReferencesList></Inbox></InboxList>";

	private static final String UPDATE = "<Order Status='1200.160'><Extn ExtnPONumber='PO77'/><OrderLines>"
			+ "<OrderLine Status='1200.900'><Extn ExtnPOLineReference='1'/></OrderLine></OrderLines></Order>";

	/** Runs the closer with SVS status 580 and gives the inbox keys it resolved. */
	private List<String> close(Object closer, String minOrderStatus) throws Exception {
		env.setTxnObject("PO_GET_ORDERLIST", doc(PoLists.LIST.replace("MinOrderStatus='1100'", "MinOrderStatus='" + minOrderStatus + "'")));
		env.setTxnObject("Exp_List", doc(EXP_LIST));
		env.setTxnObject("PO_CHANGE_ORDER_OUT", doc("<Order Status='Open'><Extn ExtnSVSOrderStatus='580'/></Order>"));
		respond("getExceptionListForOrder", EXP_LIST);
		// Host.reset() runs after the environment is seeded and before the closer, so a second
		// close in the same test reads only its own resolveException calls. The second EDI and fax
		// expectations depend on this.
		Host.reset();
		run(closer, "closeWLDuringUpdate", UPDATE);
		List<String> keys = new ArrayList<String>();
		for (int n = 1; n <= callNames().stream().filter("resolveException"::equals).count(); n++) {
			String in = callInput("resolveException", n);
			// The key is cut from just after the first InboxKey=" to the last quote of the input;
			// 10 is the length of InboxKey=". This works only while InboxKey is the last attribute
			// written.
			keys.add(in.substring(in.indexOf("InboxKey=\"") + 10, in.lastIndexOf('"')));
		}
		return keys;
	}

	@Test
	public void poWorkListClosesAlertsOfOtherStatuses() throws Exception {
		assertEquals("[I800, I400, I175]", close(new HDPOWLCloseAPI(), "1100").toString());
	}

	/**
	 * I320A appears twice in the expected list, so that inbox is resolved twice in one run.
	 */
	@Test
	public void epcWorkListClosesByStatusAndCancelAcknowledgement() throws Exception {
		assertEquals("[I320A, I320A, I581, I500, I495]", close(new HDEPCWLCloseAPI(), "1100").toString());
		// line 1 is cancel-acknowledged but the alert also names line 2: only line 1's references go
		assertContains(callInput("updateExceptionReferences", 1), "InboxKey=\"I495\"", "Name=\"POLine_1\"", "Name=\"SalesLine_1\"");
	}

	@Test
	public void ediAndFaxWorkListsCloseTheirAlerts() throws Exception {
		assertEquals("[I500]", close(new HDEDIWLCloseAPI(), "1100").toString());
		// Raising MinOrderStatus from 1100 to 1200.3 adds I581 to what the EDI closer resolves.
		assertEquals("[I500, I581]", close(new HDEDIWLCloseAPI(), "1200.3").toString());
	}

	@Test
	public void manualAndAutomaticFaxWorkListsCloseTheirAlerts() throws Exception {
		assertEquals("[I325, I500, I175]", close(new HDManualFaxWLCloseAPI(), "1100").toString());
		assertEquals("[I350, I175, I500, I580]", close(new HDVisiFaxWLCloseAPI(), "1200.300").toString());
	}

	/**
	 * With an empty Exp_List, callNames stays empty: no host API is called.
	 */
	@Test
	public void emptyExceptionListClosesNothing() throws Exception {
		env.setTxnObject("PO_GET_ORDERLIST", doc(PoLists.LIST));
		env.setTxnObject("Exp_List", doc("<InboxList/>"));
		run(new HDPOWLCloseAPI(), "closeWLDuringUpdate", UPDATE);
		assertEquals(0, callNames().size());
	}
}
