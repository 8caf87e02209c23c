/*
 * Tests moving stock and reservations between baby B1 and mama M1. respondStock supplies one
 * reservation of 25 at node S1, 25 available units and a UOM rounding precision. For an inactive
 * baby, the stock moves to M1 at once in whole cases. For an active baby, M1's stock is removed
 * now and the re-add to B1 is queued in the transaction. An inactive M2 makes the run throw
 * EXTN_10043.
 */
package com.lanladex.sterling.item.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.yantra.yfs.japi.YFSException;

public class HDInventoryActionsForBabyMamaAPITest extends ItemTestBase {

	/**
	 * uom sets the reservation's unit, and precision is the QtyUOMRoundingPrecision returned by
	 * the UOM master lookup.
	 */
	private void respondStock(String uom, String precision) throws Exception {
		respond("getReservation", "<getReservation><ItemReservations><ItemReservation ReservationID=\"R1\" ReservationQuantity=\"25\""
				+ " UnitOfMeasure=\"" + uom + "\" ShipNode=\"S1\" ShipDate=\"2026-12-20\" ExpirationDate=\"2026-12-30\"/></ItemReservations></getReservation>");
		respond("getSupplyDetails", "<getSupplyDetails><ShipNodes><ShipNode ShipNode=\"S1\"><Supplies><Supply AvailableQty=\"25\"/>"
				+ "</Supplies></ShipNode></ShipNodes></getSupplyDetails>");
		respond("getItemUOMMasterList", "<ItemUOMMasterList><ItemUOMMaster QtyUOMRoundingPrecision=\"" + precision + "\"/></ItemUOMMasterList>");
	}

	@Test
	public void movesTheStockAndReservationsOfADeactivatedBabyToItsMamaInWholeCases() throws Exception {
		respondStock("EA", "0");
		run(new HDInventoryActionsForBabyMamaAPI(), "updateInventory", baby("N", ""));
		assertContains(callInput("cancelReservation", 1), "ItemID=\"B1\"", "QtyToBeCancelled=\"25\"", "ReservationID=\"R1\"");
		// The 25 eaches fill 2 whole cases of 12, which is 24 units. So only 24 leave B1, and the
		// remaining 1 stays on it.
		assertContains(callInput("adjustInventory", 1), "ItemID=\"B1\"", "Quantity=\"-24.0\"");
		assertContains(callInput("adjustInventory", 2), "ItemID=\"M1\"", "Quantity=\"2.0\"", "UnitOfMeasure=\"CS\"");
		// The reservation is rebuilt as 2 cases of M1 at S1, with a second promise line for B1.
		assertContains(callInput("reserveAvailableInventory", 1), "<PromiseLine ItemID=\"M1\" LineId=\"1\" ProductClass=\"GOOD\""
				+ " RequiredQty=\"2.0\" ShipNode=\"S1\" UnitOfMeasure=\"CS\">", "<PromiseLine ItemID=\"B1\" LineId=\"2\"");
		// Nothing is left queued in the transaction in this direction; every call has already been
		// sent.
		assertEquals(null, env.getTxnObject("adjustInventory"));
	}

	@Test
	public void queuesTheMoveBackToAnActiveBabyAndConvertsByPrecision() throws Exception {
		// Here the reservation is in cases and the rounding precision is 2.
		respondStock("CS", "2");
		run(new HDInventoryActionsForBabyMamaAPI(), "updateInventory", baby("Y", ""));
		// All 25 cases leave M1 straight away.
		assertContains(callInput("adjustInventory", 1), "ItemID=\"M1\"", "Quantity=\"-25.0\"");
		// The 25 cases of 12 become 300 eaches for B1, and the reservation is rebuilt at that
		// quantity. Both go into the queued document instead of being called directly.
		assertContains(xml(env.getTxnObject("adjustInventory")), "<API Name=\"adjustInventory\"><Input><Items><Item AdjustmentType=\"ADJUSTMENT\""
				+ " ItemID=\"B1\" ProductClass=\"GOOD\" Quantity=\"300.0\"", "<API Name=\"reserveAvailableInventory\">", "RequiredQty=\"300.0\"");
		// M1 is then flagged as inventory-conflicted through manageItem.
		assertContains(callInput("manageItem", 1), "ItemID=\"M1\"", "ExtnIsInventoryConfilcted=\"Y\"");
	}

	@Test
	public void refusesAnInactiveMama() throws Exception {
		respondStock("EA", "0");
		try {
			run(new HDInventoryActionsForBabyMamaAPI(), "updateInventory", baby("Y", "N"));
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_10043", e.getErrorCode());
		}
	}
}
