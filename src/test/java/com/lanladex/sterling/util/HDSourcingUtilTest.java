/*
 * Checks carrier-service lookups and writes against a table seeded with one GROUND row. Results
 * are read back through the same database connection.
 */
package com.lanladex.sterling.util;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** The carrier service services, on YFS_CARRIER_SERVICE in H2. */
public class HDSourcingUtilTest extends HostTestSupport {

	/**
	 * Seeds the GROUND row without a CARRIER_TYPE and returns the connection, so rows can inspect
	 * later writes.
	 */
	private Connection carrierServices() throws Exception {
		return db("INSERT INTO YFS_CARRIER_SERVICE (CARRIER_SERVICE_KEY, CARRIER_SERVICE_CODE, CARRIER_SERVICE_DESC) VALUES ('GROUND', 'GROUND', 'Ground')");
	}

	/**
	 * Flattens each row to key|description|type; in the test output. Sorting by key keeps the
	 * string stable, and a null column prints as the word null.
	 */
	private static String rows(Connection c) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (ResultSet rs = c.createStatement().executeQuery(
				"SELECT CARRIER_SERVICE_KEY, CARRIER_SERVICE_DESC, CARRIER_TYPE FROM YFS_CARRIER_SERVICE ORDER BY 1")) {
			while (rs.next()) {
				sb.append(rs.getString(1)).append('|').append(rs.getString(2)).append('|').append(rs.getString(3)).append(';');
			}
		}
		return sb.toString();
	}

	@Test
	public void isCarrierServiceExistLooksUpTheTrimmedCode() throws Exception {
		carrierServices();
		// The trailing space in 'GROUND ' still matches, so the code is trimmed before lookup; an
		// unknown code gives false.
		assertEquals(true, run(new HDSourcingUtil(), "isCarrierServiceExist", "<CommonCode CodeValue='GROUND '/>"));
		assertEquals(false, run(new HDSourcingUtil(), "isCarrierServiceExist", "<CommonCode CodeValue='AIR'/>"));
	}

	@Test
	public void createYFSCarrierServiceInsertsUpdatesAndDeletes() throws Exception {
		Connection c = carrierServices();
		run(new HDSourcingUtil(), "createYFSCarrierService", "<CommonCode CodeValue='NEXTDAY' CodeShortDescription=\"Next Day's\"/>");
		run(new HDSourcingUtil(), "createYFSCarrierService", "<CommonCode CodeValue='GROUND' CodeShortDescription='Ground 5 days'/>");
		// NEXTDAY is new and gets its code as the key, the description with its apostrophe intact,
		// and type PARCEL. GROUND already existed, so only its description changed and its type
		// stays null as seeded.
		assertEquals("GROUND|Ground 5 days|null;NEXTDAY|Next Day's|PARCEL;", rows(c));
		run(new HDSourcingUtil(), "createYFSCarrierService", "<CommonCode CodeValue='GROUND' Operation='Delete'/>");
		assertEquals("NEXTDAY|Next Day's|PARCEL;", rows(c));
	}
}
