/*
 * Runs createException and checks the Inbox passed on to the createException API. InboxReferences
 * are kept only when the exception type appears in the RefTypes argument, and long
 * DetailDescription values are shortened.
 */
package com.lanladex.sterling.order.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDCreateExceptionAPITest extends HostTestSupport {

	/**
	 * One reference pair, so it is easy to see whether references are kept.
	 */
	private static final String REFS = "<InboxReferencesList><InboxReferences Name=\"N\" Value=\"V\"/></InboxReferencesList>";

	/**
	 * Runs createException with the given type and name=value arguments, and checks that the API's
	 * stubbed answer comes back unchanged. It returns the input of the last createException call,
	 * using the total call count as the index, so it expects each run to make that one call only.
	 */
	private String created(String type, String... pairs) throws Exception {
		respond("createException", "<Inbox InboxKey=\"IB1\"/>");
		assertEquals("<Inbox InboxKey=\"IB1\"/>", xml(run(new HDCreateExceptionAPI(), "createException",
				"<Inbox ExceptionType=\"" + type + "\">" + REFS + "</Inbox>", pairs)));
		String input = callInput("createException", callNames().size());
		return input;
	}

	@Test
	public void referencesAreKeptOnlyForTheListedExceptionTypes() throws Exception {
		// RefTypes "WL_402, 250" contains a space after the comma, and type 250 still matches.
		assertContains(created("250", "RefTypes=WL_402, 250"), "InboxReferences Name=\"N\"");
		// Type 300 is not listed and type 250 with no RefTypes argument at all both lose every
		// reference.
		assertEquals("<Inbox ExceptionType=\"300\"/>", created("300", "RefTypes=WL_402, 250"));
		assertEquals("<Inbox ExceptionType=\"250\"/>", created("250"));
		// An empty ExceptionType with RefTypes WL_402 keeps its references.
		assertContains(created("", "RefTypes=WL_402"), "InboxReferences Name=\"N\"");
	}

	@Test
	public void longDescriptionsAreCut() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4100; i++) {
			sb.append('x');
		}
		// A DetailDescription of 4100 characters is passed to createException cut down to its
		// first 3999.
		run(new HDCreateExceptionAPI(), "createException", "<Inbox DetailDescription=\"" + sb + "\"/>");
		assertContains(callInput("createException", 1), "DetailDescription=\"" + sb.substring(0, 3999) + "\"/>");
	}
}
