/*
 * Tests the receipt-closing agent. It pages through open receipts of one document type older than
 * the given hours using getReceiptList, and calls closeReceipt for each. When a close answers with
 * errors, it sets that receipt's date to 2090-10-10 through changeReceipt and writes the failure
 * to standard error. The last key of each page drives the query for the next one.
 */
package com.lanladex.sterling.returns.agent;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDCloseReceiptAgentTest extends HostTestSupport {

	@Test
	public void closesOldReceiptsAndPushesBackThoseThatFail() throws Exception {
		respond("getReceiptList.1", "<ReceiptList><Receipt ReceiptHeaderKey='R1' DocumentType='0003'/><Receipt ReceiptHeaderKey='R2' DocumentType='0003'/></ReceiptList>");
		respond("getReceiptList", "<ReceiptList/>");
		// Only the second close, for R2, answers with an Errors document.
		respond("closeReceipt.2", "<Errors><Error ErrorCode='YFS10' ErrorDescription='cannot close'/></Errors>");
		// The run returns the list of receipts found, two here.
		List<?> jobs = (List<?>) run(new HDCloseReceiptAgent(), null, "<Receipt DocumentType='0003' DaysInHours='36'/>");
		assertEquals(2, jobs.size());
		assertEquals("[getReceiptList, closeReceipt, closeReceipt, changeReceipt, getReceiptList]", callNames().toString());
		assertContains(callInput("getReceiptList", 1), "DocumentType=\"0003\" EnterpriseCode=\"HDUS\"", "OpenReceiptFlag=\"Y\" Status=\"1300\"",
				"Name=\"ReceiptDate\" QryType=\"LT\"");
		assertContains(callInput("closeReceipt", 1), "DocumentType=\"0003\" ReceiptHeaderKey=\"R1\"");
		// The failed receipt R2 is pushed far ahead so it no longer matches the age filter of
		// later runs.
		assertContains(callInput("changeReceipt", 1), "ReceiptDate=\"2090-10-10\" ReceiptHeaderKey=\"R2\"");
		// The next page starts after the last key R2 and comes back empty, which ends the run.
		assertContains(callInput("getReceiptList", 2), "Name=\"ReceiptHeaderKey\" QryType=\"GT\" Value=\"R2\"");
	}

	@Test
	public void failedCloseIsLogged() throws Exception {
		respond("getReceiptList.1", "<ReceiptList><Receipt ReceiptHeaderKey='R2' DocumentType='0003'/></ReceiptList>");
		respond("getReceiptList", "<ReceiptList/>");
		respond("closeReceipt", "<Errors><Error ErrorCode='YFS10' ErrorDescription='record locked'/></Errors>");
		// System.err is swapped for a buffer so the failure message can be read, and restored in
		// finally so later tests print normally.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			run(new HDCloseReceiptAgent(), null, "<Receipt DocumentType='0003' DaysInHours='36'/>");
		} finally {
			System.setErr(err);
		}
		assertContains(log.toString(), "closeReceipt failed for ReceiptHeaderKey R2", "record locked");
	}
}
