/*
 * Checks the recall lock API. It finds an order by host order reference and restores the order
 * when it comes from history. It then creates a lock-protect record and adds an ORDER_RECALL_LOCK
 * hold through changeOrder. An existing hold in status 1100 blocks the lock unless
 * ExtnOverrideLockForRecall is Y, and a failed lock-protect call stops the lock before any hold is
 * added.
 */
package com.lanladex.sterling.recall.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDApplyRecallLockTest extends HostTestSupport {

	/**
	 * The lock request: its store 0121 and user assoc1 become the new hold's ExtnStore and
	 * ExtnUserId, and the override flag is N.
	 */
	private static final String LOCK = "<Order DocumentType='0001'><Extn ExtnHostOrderReference='HOR1' ExtnOverrideLockForRecall='N' "
			+ "ExtnStoreRequestingLock='0121' ExtnUserId='assoc1'/></Order>";

	/**
	 * Sets the getOrderList reply to one order OHK1 with location LOC9 and an existing recall-lock
	 * hold held by store 0200 and user old; each test picks the hold status and the isHistory
	 * value.
	 */
	private void order(String holdStatus, String isHistory) throws Exception {
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='OHK1' isHistory='" + isHistory + "'><Extn ExtnSystemLocationReference='LOC9'/>"
				+ "<OrderHoldTypes><OrderHoldType HoldType='ORDER_RECALL_LOCK' Status='" + holdStatus + "'>"
				+ "<Extn ExtnStore='0200' ExtnUserId='old'/></OrderHoldType></OrderHoldTypes></Order></OrderList>");
	}

	/**
	 * Runs the lock expecting it to fail and returns "code:description", so a test can check both
	 * in one assertion.
	 */
	private String lockFails(String input) throws Exception {
		try {
			run(new HDApplyRecallLock(), "applyRecallLock", input);
			fail();
			return null;
		} catch (YFSException e) {
			return e.getErrorCode() + ":" + e.getErrorDescription();
		}
	}

	@Test
	public void restoresTheOrderAndAddsARecallLockHold() throws Exception {
		// With isHistory Y, restoreOrder appears in the call list ahead of the lock protect.
		order("1300", "Y");
		// The API returns its input unchanged, and the extra SelectMethod=WAIT argument shows up
		// on the changeOrder root.
		assertEquals(xml(doc(LOCK)), xml(run(new HDApplyRecallLock(), "applyRecallLock", LOCK, "SelectMethod=WAIT")));
		assertEquals(Arrays.asList("getOrderList", "restoreOrder", "HDCreateLockProtect", "changeOrder"), callNames());
		// The lookup keeps DocumentType, adds ReadFromHistory B and keeps only the host reference
		// from the Extn, dropping the lock fields.
		assertEquals("<Order DocumentType=\"0001\" ReadFromHistory=\"B\"><Extn ExtnHostOrderReference=\"HOR1\"/></Order>",
				callInput("getOrderList", 1));
		assertEquals("<HDLockProtect OrderHeaderKey=\"OHK1\"/>", callInput("HDCreateLockProtect", 1));
		// The new hold gets status 1100 and a generated ExtnLockID, of which only the prefix is
		// checked; store and user come from the request and the location comes from the found
		// order.
		assertContains(callInput("changeOrder", 1), "<Order OrderHeaderKey=\"OHK1\" Override=\"Y\" SelectMethod=\"WAIT\">",
				"<OrderHoldType HoldType=\"ORDER_RECALL_LOCK\" Status=\"1100\"><Extn ExtnLockID=\"",
				"ExtnStore=\"0121\" ExtnSystemLocationReference=\"LOC9\" ExtnUserId=\"assoc1\"/>");
	}

	@Test
	public void anOpenLockWithoutOverrideOrNoOrderFails() throws Exception {
		order("1100", "N");
		// The message names the host reference and the store and user of the hold already in
		// place, and only the getOrderList call is made before the failure.
		assertEquals("EXTN_20040:, Host Order Reference = HOR1, Locked By Store = 0200, Locked By User = old", lockFails(LOCK));
		assertEquals(1, callNames().size());
		// With the same hold but override Y, the lock goes through to changeOrder.
		run(new HDApplyRecallLock(), "applyRecallLock", LOCK.replace("ExtnOverrideLockForRecall='N'", "ExtnOverrideLockForRecall='Y'"));
		assertEquals("changeOrder", callNames().get(callNames().size() - 1));
		// An empty order list gives EXTN_10001 naming the reference searched for; an empty
		// reference gives the same code with nothing after the equals sign.
		respond("getOrderList", "<OrderList/>");
		assertEquals("EXTN_10001:ExtnHostOrderReference = HOR1", lockFails(LOCK));
		assertEquals("EXTN_10001:ExtnHostOrderReference = ", lockFails("<Order DocumentType='0001'><Extn ExtnHostOrderReference=''/></Order>"));
	}

	@Test
	public void aLockProtectFailureAddsNoHold() throws Exception {
		order("1300", "N");
		// The lock-protect error code YFS1 is replaced by EXTN_20040, and here the description
		// lacks the store and user part.
		respond("HDCreateLockProtect", "<Errors><Error ErrorCode='YFS1' ErrorDescription='dup'/></Errors>");
		assertEquals("EXTN_20040:, Host Order Reference = HOR1", lockFails(LOCK));
		assertFalse(callNames().contains("changeOrder"));
	}
}
