/*
 * Checks a step that reads the LOG_INPUT_IN_DB property and passes its input to the HDLogInputToDB
 * service only when the value is Y, returning the input unchanged either way.
 */
package com.lanladex.sterling.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDLogInputToDBCheckTest extends HostTestSupport {

	@Test
	public void logsTheInputOnlyWhenTheSettingIsY() throws Exception {
		// The first answer is a lower-case y and still triggers logging, so the check ignores
		// case; the second answer, N, skips it, which leaves three calls in all.
		respond("getProperty", "<GetProperty PropertyValue='y'/>");
		respond("getProperty.2", "<GetProperty PropertyValue='N'/>");
		assertEquals("<Order OrderNo=\"1\"/>", xml(run(new HDLogInputToDBCheck(), null, "<Order OrderNo='1'/>")));
		run(new HDLogInputToDBCheck(), null, "<Order OrderNo='2'/>");
		assertEquals(Arrays.asList("getProperty", "HDLogInputToDB", "getProperty"), callNames());
		assertEquals("<GetProperty PropertyName=\"LOG_INPUT_IN_DB\"/>", callInput("getProperty", 1));
		assertEquals("<Order OrderNo=\"1\"/>", callInput("HDLogInputToDB", 1));
	}
}
