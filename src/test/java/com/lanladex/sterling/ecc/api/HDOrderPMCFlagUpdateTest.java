/*
 * Checks that pmcFlagupdate sets the PMC flag in HD_CUST_GREC_INFO, updating the row whose golden
 * record ID exists and inserting a row for an unknown ID.
 */
package com.lanladex.sterling.ecc.api;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDOrderPMCFlagUpdateTest extends HostTestSupport {

	@Test
	public void updatesAKnownGoldenRecordAndInsertsANewOne() throws Exception {
		Connection c = db("INSERT INTO HD_CUST_GREC_INFO VALUES ('K1','G1','N',SYSDATE,SYSDATE,'a','a','p','p',0)");
		run(new HDOrderPMCFlagUpdate(), "pmcFlagupdate", "<PMCFlgUpdList><PMCFlgUpd ExtnCustGoldenRecID=\"G1\" ExtnPMCFlag=\"Y\"/>"
				+ "<PMCFlgUpd ExtnCustGoldenRecID=\"G2\" ExtnPMCFlag=\"Y\"/></PMCFlgUpdList>");
		// The third column shows whether a row still has the seeded key K1. That proves G1 was
		// updated in place and G2 was inserted with another key.
		ResultSet rs = c.createStatement().executeQuery("SELECT HD_CUST_GREC_ID, HD_PMC_FLAG, HD_CUST_GREC_KEY = 'K1' FROM HD_CUST_GREC_INFO ORDER BY 1");
		StringBuilder rows = new StringBuilder();
		while (rs.next()) {
			rows.append(rs.getString(1)).append(rs.getString(2)).append(rs.getBoolean(3)).append(' ');
		}
		assertEquals("G1Ytrue G2Yfalse ", rows.toString());
	}
}
