/*
 * Checks that the auditor writes a line with WorkOrderNo and ExtnHostOrderReference to
 * NodeKey_failed_conversion.log under FOUNDATION_LOG_PATH. It also checks that a NodeKey pointing
 * outside that folder writes nothing, while the input still passes through.
 */
package com.lanladex.sterling.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class TransactionAuditorTest extends HostTestSupport {

	@Test
	public void logsTheWorkOrderToTheNodesFile() throws Exception {
		File logs = folder.newFolder("logs");
		run(new TransactionAuditor(), null, "<WorkOrderDetail WorkOrderNo='WO1' ExtnHostOrderReference='HOR1' NodeKey='5501'/>",
				"FOUNDATION_LOG_PATH=" + logs.getPath() + File.separator);
		assertEquals("WorkOrderNo : WO1     ExtnHostOrderReference : HOR1",
				new String(Files.readAllBytes(new File(logs, "5501_failed_conversion.log").toPath())).trim());
	}

	@Test
	public void aNodeKeyOutsideTheFolderWritesNoFile() throws Exception {
		// Nests the log folder one level down so that ../N2 would land in logs, where the next
		// assertion looks for it.
		File logs = folder.newFolder("logs", "inner");
		String in = "<WorkOrderDetail WorkOrderNo='WO2' NodeKey='../N2'/>";
		assertEquals(xml(doc(in)), xml(run(new TransactionAuditor(), null, in, "FOUNDATION_LOG_PATH=" + logs.getPath() + File.separator)));
		assertFalse(new File(logs.getParentFile(), "N2_failed_conversion.log").exists());
	}
}
