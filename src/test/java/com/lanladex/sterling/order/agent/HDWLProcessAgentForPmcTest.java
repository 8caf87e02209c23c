/*
 * Runs the HDWLProcessAgentForPmc agent over pages of stored potential-WL triggers, each holding
 * an escaped Inbox document in InputXml. For each trigger the agent loads the order and common
 * codes, then updates the trigger. It creates the stored exception only when the trigger's status
 * still holds on the order, checked on the order for Order triggers and on a line for WillCall
 * triggers. The list is read with WlTriggerFlag=Y and read again for keys greater than the last
 * one seen, and an empty page ends the run.
 */
package com.lanladex.sterling.order.agent;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDWLProcessAgentForPmcTest extends HostTestSupport {

	/**
	 * Builds one trigger flagged Y; the escaped Inbox has exception type WL_ plus the key, the
	 * given service level, which decides whether the order or a line is checked, and will-call
	 * reference WC1.
	 */
	private static String trigger(String key, String svsStatus, String level) {
		return "<HDPotentialWLTrigger HDPotentialWLTriggerKey=\"" + key + "\" SvcStatus=\"" + svsStatus + "\" WlTriggerFlag=\"Y\""
				+ " InputXml=\"&lt;Inbox ExceptionType=&quot;WL_" + key + "&quot; OrderHeaderKey=&quot;OH1&quot;&gt;"
				+ "&lt;Extn ExtnServiceLevel=&quot;" + level + "&quot; ExtnWillCallReference=&quot;WC1&quot;/&gt;&lt;/Inbox&gt;\"/>";
	}

	@Test
	public void raisesTheStoredExceptionOnlyWhileTheStatusHolds() throws Exception {
		// The suffixed reply serves the first list query and the plain one every later query, so
		// the second page comes back empty.
		respond("HDPotentialWLTriggerList.1", "<HDPotentialWLTriggerList>" + trigger("1", "S10", "WillCall")
				+ trigger("2", "S20", "Order") + trigger("3", "S10", "Order") + "</HDPotentialWLTriggerList>");
		respond("HDPotentialWLTriggerList", "<HDPotentialWLTriggerList/>");
		respond("getOrderList", "<OrderList><Order OrderHeaderKey=\"OH1\"><Extn ExtnSVSOrderStatus=\"S10\"><HDWillCallList>"
				+ "<HDWillCall HDWillCallKey=\"WC1\" WillCallLineNum=\"3\"/></HDWillCallList></Extn><OrderLines><OrderLine>"
				+ "<Extn ExtnSVSLineStatus=\"S10\" ExtnWillCallLineNum=\"3\"/></OrderLine></OrderLines></Order></OrderList>");
		respond("getCommonCodeList", "<CommonCodeList/>");
		List<?> jobs = (List<?>) run(new HDWLProcessAgentForPmc(), null, "<HDPotentialWLTrigger/>");
		// One job per trigger on the first page.
		assertEquals(3, jobs.size());
		// Each trigger costs an order lookup, a code lookup and an update, with createException
		// only for triggers 1 and 3, before the final empty page.
		assertEquals(Arrays.asList("HDPotentialWLTriggerList", "getOrderList", "getCommonCodeList", "createException",
				"HDPotentialWLTriggerUpdate", "getOrderList", "getCommonCodeList", "HDPotentialWLTriggerUpdate", "getOrderList",
				"getCommonCodeList", "createException", "HDPotentialWLTriggerUpdate", "HDPotentialWLTriggerList"), callNames());
		assertContains(callInput("createException", 1), "ExceptionType=\"WL_1\"");
		assertContains(callInput("createException", 2), "ExceptionType=\"WL_3\"");
		// The second update, for the trigger that failed the check, clears its flag to N.
		assertContains(callInput("HDPotentialWLTriggerUpdate", 2), "HDPotentialWLTriggerKey=\"2\"", "WlTriggerFlag=\"N\"");
		// The list query selects only triggers still flagged Y.
		assertContains(callInput("HDPotentialWLTriggerList", 1), "Name=\"WlTriggerFlag\"", "Value=\"Y\"");
	}

	@Test
	public void lineCheckNeedsOneLineWithBothTheStatusAndTheWillCall() throws Exception {
		// Adds a Description whose ampersand is escaped twice, so it is still well-formed once
		// InputXml is unescaped into the Inbox.
		respond("HDPotentialWLTriggerList.1", "<HDPotentialWLTriggerList>" + trigger("4", "S10", "WillCall")
				.replace("OrderHeaderKey=&quot;", "Description=&quot;A &amp;amp; B&quot; OrderHeaderKey=&quot;") + "</HDPotentialWLTriggerList>");
		respond("HDPotentialWLTriggerList", "<HDPotentialWLTriggerList/>");
		respond("getOrderList", "<OrderList><Order OrderHeaderKey=\"OH1\"><Extn><HDWillCallList><HDWillCall HDWillCallKey=\"WC1\""
				+ " WillCallLineNum=\"3\"/></HDWillCallList></Extn><OrderLines><OrderLine><Extn ExtnSVSLineStatus=\"S10\" ExtnWillCallLineNum=\"4\"/>"
				+ "</OrderLine><OrderLine><Extn ExtnSVSLineStatus=\"S20\" ExtnWillCallLineNum=\"3\"/></OrderLine></OrderLines></Order></OrderList>");
		respond("getCommonCodeList", "<CommonCodeList/>");
		run(new HDWLProcessAgentForPmc(), null, "<HDPotentialWLTrigger/>");
		// No createException appears; the trigger is only updated.
		assertEquals(Arrays.asList("HDPotentialWLTriggerList", "getOrderList", "getCommonCodeList", "HDPotentialWLTriggerUpdate",
				"HDPotentialWLTriggerList"), callNames());
		// The next page asks for keys greater than 4, the last key processed.
		assertContains(callInput("HDPotentialWLTriggerList", 2), "Name=\"HDPotentialWLTriggerKey\"", "QryType=\"GT\"", "Value=\"4\"");
	}
}
