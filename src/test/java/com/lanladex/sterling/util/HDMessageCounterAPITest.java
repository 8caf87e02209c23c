/*
 * Checks that the message counter returns its input unchanged and prints a warning to standard
 * output only when the serialized message's byte length exceeds MaxSize.
 */
package com.lanladex.sterling.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDMessageCounterAPITest extends HostTestSupport {

	/**
	 * Swaps System.out for a buffer to capture the printout, and restores it in finally so a
	 * failed assertion can't leave later tests printing into the buffer.
	 */
	private String count(String input, String maxSize) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			assertEquals(xml(doc(input)), xml(run(new HDMessageCounterAPI(), null, input, "CountNeeded=Y", "MaxSize=" + maxSize,
					"Queue=Q1", "MsgType=ORDER")));
		} finally {
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	@Test
	public void reportsOnlyMessagesOverTheMaximumSize() throws Exception {
		String input = "<Order OrderNo='SO1'><OrderLine/></Order>";
		// If the message is N bytes, MaxSize N-1 prints the warning and MaxSize N prints nothing,
		// so the limit is strictly greater-than.
		int size = xml(doc(input)).getBytes().length;
		assertEquals("Message exceeded the max size.  Size of message = " + size + " in queue Q1 MsgType : ORDER.",
				count(input, String.valueOf(size - 1)).trim());
		assertEquals("", count(input, String.valueOf(size)));
	}
}
