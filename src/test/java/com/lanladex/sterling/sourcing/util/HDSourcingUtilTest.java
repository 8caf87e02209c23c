/*
 * Tests the carrier-service helpers against yfs_carrier_service, seeded with an STH row. Also
 * tests how the HTTP POST helper turns server errors into Error elements.
 */
package com.lanladex.sterling.sourcing.util;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDSourcingUtilTest extends HostTestSupport {

	private Connection carrierServices() throws Exception {
		// Seeds the STH row and returns the connection that rows() reads afterwards.
		return db("INSERT INTO yfs_carrier_service (carrier_service_key, carrier_service_code) VALUES ('STH', 'STH')");
	}

	/**
	 * Lists each row as key=description, sorted by key, so one string comparison covers the whole
	 * table.
	 */
	private static String rows(Connection c) throws Exception {
		StringBuilder s = new StringBuilder();
		try (ResultSet rs = c.createStatement().executeQuery("select carrier_service_key, carrier_service_desc from yfs_carrier_service order by 1")) {
			while (rs.next()) {
				s.append(rs.getString(1)).append('=').append(rs.getString(2)).append(' ');
			}
		}
		return s.toString();
	}

	@Test
	public void findsACarrierServiceByItsCode() throws Exception {
		carrierServices();
		// The code value is trimmed before the lookup, so " STH " finds STH.
		assertEquals(true, run(new HDSourcingUtil(), "isCarrierServiceExist", "<CommonCode CodeValue=\" STH \"/>"));
		assertEquals(false, run(new HDSourcingUtil(), "isCarrierServiceExist", "<CommonCode CodeValue=\"CURB\"/>"));
	}

	@Test
	public void addsUpdatesAndDeletesCarrierServices() throws Exception {
		Connection c = carrierServices();
		run(new HDSourcingUtil(), "createYFSCarrierService", "<CommonCode CodeValue=\"CURB\" CodeLongDescription=\"Curbside\"/>");
		// Creating STH again updates its description instead of adding a row.
		run(new HDSourcingUtil(), "createYFSCarrierService", "<CommonCode CodeValue=\"STH\" CodeLongDescription=\"Ship to home\"/>");
		assertEquals("CURB=Curbside STH=Ship to home ", rows(c));
		run(new HDSourcingUtil(), "createYFSCarrierService", "<CommonCode CodeValue=\"STH\" Operation=\"Delete\"/>");
		// Deleting a code that has no row leaves the table unchanged and throws nothing.
		run(new HDSourcingUtil(), "createYFSCarrierService", "<CommonCode CodeValue=\"NONE\" Operation=\"Delete\"/>");
		assertEquals("CURB=Curbside ", rows(c));
	}

	@Test
	public void failedWebCallsGiveErrors() throws Exception {
		String url = web() + "/ws";
		answer("ws.1", "HTTP/1.1 503 Service Unavailable\n\n");
		answer("ws.2", "HTTP/1.1 504 Gateway Timeout\n\n");
		answer("ws.3", "HTTP/1.1 500 Internal Server Error\n\n");
		// The three calls are answered 503, 504 and 500 in turn, and each status maps to its own
		// Error description.
		assertContains(HDSourcingUtil.callPostMethod(env, "<X/>", url), "<Error ErrorCode=\"503\" ErrorDescription=\"Server is Down\"/>");
		assertContains(HDSourcingUtil.callPostMethod(env, "<X/>", url), "<Error ErrorCode=\"504\" ErrorDescription=\"Request Timeout\"/>");
		assertContains(HDSourcingUtil.callPostMethod(env, "<X/>", url), "<Error ErrorCode=\"500\" ErrorDescription=\"Internal server Error\"/>");
	}
}
