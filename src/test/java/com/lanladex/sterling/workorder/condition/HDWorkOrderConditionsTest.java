/*
 * Checks the work order conditions against canned API answers, asserting the boolean each one
 * returns and the input of its lookup. It covers a retry limit read from common codes, a search of
 * shipment lines for the ME type, and line type and item group checks on an order fetched by its
 * OrderHeaderKey. Conditions whose input has no OrderHeaderKey are expected to return false
 * without calling any API.
 */
package com.lanladex.sterling.workorder.condition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDWorkOrderConditionsTest extends HostTestSupport {

	/**
	 * The first placeholder sets the first line's LineType, the second sets the DL line's
	 * ItemGroupCode. "0001" occurs only as DocumentType, so the replace in the last test changes
	 * just that.
	 */
	private static final String ORDER_LIST = "<OrderList><Order OrderHeaderKey='OH1' DocumentType='0001'><OrderLines>"
			+ "<OrderLine LineType='%s' ItemGroupCode='PROD'/><OrderLine LineType='DL' ItemGroupCode='%s'/></OrderLines></Order></OrderList>";

	@Test
	public void delWORetriesTrueUpToTheCommonCodeLimit() throws Exception {
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue='3'/></CommonCodeList>");
		// A retry count equal to the limit of 3 is still true, 4 is over it, and a blank count
		// gives false.
		assertEquals(true, run(new HDCheckDelWORetriesCnd(), null, "<WorkOrder><Extn ExtnNumberOfRetries='3'/></WorkOrder>"));
		assertEquals(false, run(new HDCheckDelWORetriesCnd(), null, "<WorkOrder><Extn ExtnNumberOfRetries='4'/></WorkOrder>"));
		assertEquals(false, run(new HDCheckDelWORetriesCnd(), null, "<WorkOrder><Extn ExtnNumberOfRetries=''/></WorkOrder>"));
		assertContains(callInput("getCommonCodeList", 1), "CodeType=\"DEL_WO_RETRIES\"");
	}

	@Test
	public void installOrMeasureLookedForAtAnyDepth() throws Exception {
		// The ME line sits under ShipmentLines, one level below the root. A shipment with only a
		// DL line gives false.
		assertEquals(true, run(new HDCheckIfInstallOrMeasureCnd(), null,
				"<Shipment><ShipmentLines><ShipmentLine LineType='DL'/><ShipmentLine LineType='ME'/></ShipmentLines></Shipment>"));
		assertEquals(false, run(new HDCheckIfInstallOrMeasureCnd(), null,
				"<Shipment><ShipmentLines><ShipmentLine LineType='DL'/></ShipmentLines></Shipment>"));
	}

	@Test
	public void lineTypeConditionsReadTheOrderOfTheKeyMap() throws Exception {
		respond("getOrderList", String.format(ORDER_LIST, "ME", "DS"));
		// With an ME line, both HDCheckLineTypeAPI and the ME check are true and the IN check is
		// false.
		assertEquals(true, run(new HDCheckLineTypeAPI(), null, "<Order OrderHeaderKey='OH1'/>"));
		assertEquals(true, run(new HDCheckLineTypeForMEAPI(), null, "<Order OrderHeaderKey='OH1'/>"));
		assertEquals(false, run(new HDCheckLineTypeForINAPI(), null, "<Order OrderHeaderKey='OH1'/>"));
		assertContains(callInput("getOrderList", 1), "OrderHeaderKey=\"OH1\"");
		respond("getOrderList", String.format(ORDER_LIST, "IN", "DS"));
		assertEquals(true, run(new HDCheckLineTypeForINAPI(), null, "<Order OrderHeaderKey='OH1'/>"));
		// With an IN line, only the IN check holds: HDCheckLineTypeAPI is false for IN.
		assertEquals(false, run(new HDCheckLineTypeAPI(), null, "<Order OrderHeaderKey='OH1'/>"));
	}

	@Test
	public void lineTypeConditionsAreFalseWithoutAnOrderKey() throws Exception {
		assertEquals(false, run(new HDCheckLineTypeAPI(), null, "<Order/>"));
		assertEquals(false, run(new HDDocTypeAndItemGroupCheckAPI(), null, "<Order/>"));
		// No API is called when the OrderHeaderKey is missing.
		assertEquals(0, callNames().size());
	}

	@Test
	public void docTypeAndItemGroupNeedsASalesOrderWithADSLine() throws Exception {
		respond("getOrderList", String.format(ORDER_LIST, "ST", "DS"));
		// A DS item group on a DocumentType 0001 order is true. A PS item group, or DS under
		// DocumentType 0005, gives false.
		assertEquals(true, run(new HDDocTypeAndItemGroupCheckAPI(), null, "<Order OrderHeaderKey='OH1'/>"));
		respond("getOrderList", String.format(ORDER_LIST, "ST", "PS"));
		assertEquals(false, run(new HDDocTypeAndItemGroupCheckAPI(), null, "<Order OrderHeaderKey='OH1'/>"));
		respond("getOrderList", String.format(ORDER_LIST, "ST", "DS").replace("0001", "0005"));
		assertEquals(false, run(new HDDocTypeAndItemGroupCheckAPI(), null, "<Order OrderHeaderKey='OH1'/>"));
	}
}
