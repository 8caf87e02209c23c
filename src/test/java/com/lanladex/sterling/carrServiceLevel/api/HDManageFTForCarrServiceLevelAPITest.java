/*
 * Tests how a LEVEL_OF_SERVICE common code is mirrored. On Create, a FULFILLMENT_TYPE common code
 * is written for HDUS, and a row is inserted into yfs_carrier_service in a fresh H2 database. On
 * delete, that row is removed. CURB_SD comes back marked IsSameDay Y.
 */
package com.lanladex.sterling.carrServiceLevel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDManageFTForCarrServiceLevelAPITest extends HostTestSupport {

	@Test
	public void addsTheLevelAsAFulfillmentTypeAndACarrierService() throws Exception {
		// db() with no statements leaves the shipped tables empty, so the row checked below can
		// only come from this call.
		Connection c = db();
		run(new HDManageFTForCarrServiceLevelAPI(), "manageFTForCarrServiceLevel",
				"<CommonCode CodeType=\"LEVEL_OF_SERVICE\" CodeValue=\"CURB\" CodeLongDescription=\"Curbside\" Action=\"Create\"/>");
		// The fulfillment type is the second manageCommonCode call of the run.
		assertContains(callInput("manageCommonCode", 2), "CodeType=\"FULFILLMENT_TYPE\"", "OrganizationCode=\"HDUS\"");
		try (ResultSet rs = c.createStatement().executeQuery("select carrier_service_key, carrier_service_desc, carrier_type from yfs_carrier_service")) {
			rs.next();
			// The code value becomes the key, the long description the description, and the
			// carrier type PARCEL; a single row is expected.
			assertEquals("CURB Curbside PARCEL", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
			assertFalse(rs.next());
		}
	}

	@Test
	public void deletesTheCarrierServiceAndLeavesSameDayLevelsAlone() throws Exception {
		// Seeds the row that the delete has to remove.
		Connection c = db("INSERT INTO yfs_carrier_service (carrier_service_key, carrier_service_code) VALUES ('CURB', 'CURB')");
		run(new HDManageFTForCarrServiceLevelAPI(), "manageFTForCarrServiceLevel",
				"<CommonCode CodeType=\"LEVEL_OF_SERVICE\" CodeValue=\"CURB\" Action=\"delete\"/>");
		try (ResultSet rs = c.createStatement().executeQuery("select count(*) from yfs_carrier_service")) {
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
		Object out = run(new HDManageFTForCarrServiceLevelAPI(), "manageFTForCarrServiceLevel",
				"<CommonCode CodeType=\"LEVEL_OF_SERVICE\" CodeValue=\"CURB_SD\"/>");
		assertContains(xml(out), "IsSameDay=\"Y\"");
		// Counts host calls across both runs of this test.
		assertEquals(3, callNames().size());
	}
}
