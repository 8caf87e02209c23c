/*
 * Exercises processMamaOnOrder and processMamaOnNotification, which move quantities between a host
 * SKU's ordered unit and its inventory unit using translateBarCode and getItemList. On a new
 * order, a bundle SKU is replaced by its component item, priced in CASE, with the kit quantity
 * kept as the conversion factor, while other SKUs keep their own item. Existing lines and
 * notifications use the ratio of OrderedQty to the transactional quantity instead. A SKU with no
 * translation raises EXTN_10019.
 */
package com.lanladex.sterling.order.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDHandleMamaOnOrderAPITest extends HostTestSupport {

	/**
	 * Builds a one-record translation whose ItemID keeps a %s for String.format, with the given
	 * status and kit code and a component C1 of kit quantity 12 in an inventory UOM of CASE.
	 */
	private static String translation(String status, String kit) {
		return "<BarCode><Translations TotalNumberOfRecords=\"1\"><Translation><ItemContextualInfo ItemID=\"I%s\" Status=\"" + status
				+ "\" KitCode=\"" + kit + "\" InventoryUOM=\"CASE\"><Component ComponentItemID=\"C1\" ComponentUnitOfMeasure=\"EACH\""
				+ " KitQuantity=\"12\"/></ItemContextualInfo></Translation></Translations></BarCode>";
	}

	@Test
	public void bundleLinesOfANewOrderAreOrderedAsTheirComponent() throws Exception {
		// The first SKU translates as a bundle and the second as the plain item I2.
		respond("translateBarCode.1", String.format(translation("2000", "BUNDLE"), "1"));
		respond("translateBarCode.2", String.format(translation("3000", ""), "2"));
		// The component's item lookup gives its SKU alias 999.
		respond("getItemList", "<ItemList><Item><ItemAliasList><ItemAlias AliasName=\"SKU\" AliasValue=\"999\"/></ItemAliasList></Item></ItemList>");
		String out = xml(run(new HDHandleMamaOnOrderAPI(), "processMamaOnOrder", "<Order DocumentType=\"0001\" EnterpriseCode=\"HDUS\">"
				+ "<Extn ExtnDerivedTransactionType=\"ORDER_CREATE\" ExtnHostOrderReference=\"H1\"/><OrderLines>"
				+ "<OrderLine OrderedQty=\"2\"><Extn ExtnSKUCode=\"100\"/><Item ItemID=\"X\" UnitOfMeasure=\"EA\"/><LinePriceInfo UnitPrice=\"5\"/></OrderLine>"
				+ "<OrderLine OrderedQty=\"3\"><Extn ExtnSKUCode=\"200\"/><Item ItemID=\"Y\"/></OrderLine></OrderLines></Order>"));
		// SKUs are translated as HD_SKU bar codes.
		assertContains(callInput("translateBarCode", 1), "BarCodeData=\"100\"", "BarCodeType=\"HD_SKU\"");
		// The item lookup asks for the component in its component unit.
		assertContains(callInput("getItemList", 1), "ItemID=\"C1\"", "UnitOfMeasure=\"EACH\"");
		// The bundle line becomes item C1 with factor 12.00 and inventory SKU 999, and keeps its
		// quantity 2 as a transactional quantity in CASE. The plain line uses its own SKU as
		// inventory SKU, factor 1, and takes item I2 in CASE.
		assertContains(out, "<OrderLine><Extn ExtnInvSKUCode=\"999\" ExtnSKUCode=\"100\" ExtnUOMConvQty=\"12.00\"/><Item ItemID=\"C1\"/>",
				"PricingQuantityStrategy=\"IQTY\"", "PricingUOM=\"CASE\"", "<OrderLineTranQuantity OrderedQty=\"2\" TransactionalUOM=\"CASE\"/>",
				"<OrderLine OrderedQty=\"3\"><Extn ExtnInvSKUCode=\"200\" ExtnSKUCode=\"200\" ExtnUOMConvQty=\"1\"/>"
						+ "<Item ItemID=\"I2\" UnitOfMeasure=\"CASE\"/>");
		// The call also leaves WithComponentDetails set to Y in the environment.
		assertEquals("Y", env.getTxnObject("WithComponentDetails"));
	}

	@Test
	public void existingLinesScaleTheirQuantitiesAndUnknownSkusFail() throws Exception {
		// An existing line takes its factor from OrderedQty over the transactional quantity, 24 /
		// 2 = 12.
		String out = xml(run(new HDHandleMamaOnOrderAPI(), "processMamaOnOrder", "<Order><Extn ExtnDerivedTransactionType=\"ORDER_MODIFY\"/>"
				+ "<OrderLines><OrderLine OrderLineKey=\"L1\" OrderedQty=\"24\"><Extn ExtnQuantityToCancel=\"1\"/>"
				+ "<OrderLineTranQuantity OrderedQty=\"2\"/></OrderLine></OrderLines></Order>"));
		// Cancelling 1 ordered unit becomes 1 × 12 = 12.00 inventory units.
		assertContains(out, "ExtnQuantityToCancel=\"12.00\"");
		// Zero translations means the SKU is unknown.
		respond("translateBarCode", "<BarCode><Translations TotalNumberOfRecords=\"0\"/></BarCode>");
		try {
			run(new HDHandleMamaOnOrderAPI(), "processMamaOnOrder", "<Order><Extn ExtnDerivedTransactionType=\"ORDER_MODIFY\""
					+ " ExtnHostOrderReference=\"H1\"/><OrderLines><OrderLine><Extn ExtnSKUCode=\"1\"><HDAppliedTransactionList>"
					+ "<HDAppliedTransaction HostOrderLineReference=\"7\"/></HDAppliedTransactionList></Extn></OrderLine></OrderLines></Order>");
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_10019", e.getErrorCode());
			// The description names the host order and the host line reference taken from the
			// applied transaction.
			assertContains(e.getErrorDescription(), "Host Order No = H1", "Host Order Line Reference = 7");
		}
	}

	@Test
	public void notificationQuantitiesGoBackToTheOrderedUnit() throws Exception {
		// Quantity 24 with a factor of 24 / 2 = 12 goes back to 2.00, on the shipment line and the
		// order line alike.
		String out = xml(run(new HDHandleMamaOnOrderAPI(), "processMamaOnNotification", "<Shipment><ShipmentLines><ShipmentLine Quantity=\"24\">"
				+ "<OrderLine OrderedQty=\"24\"><OrderLineTranQuantity OrderedQty=\"2\"/></OrderLine></ShipmentLine></ShipmentLines></Shipment>"));
		assertContains(out, "<ShipmentLine Quantity=\"2.00\"><OrderLine OrderedQty=\"2.00\">");
	}

	@Test
	public void onlyAShipmentLineParentIsDivided() throws Exception {
		// A ShipmentKey on the root changes nothing in the division.
		String out = xml(run(new HDHandleMamaOnOrderAPI(), "processMamaOnNotification", "<Shipment ShipmentKey=\"S1\"><ShipmentLines>"
				+ "<ShipmentLine Quantity=\"24\"><OrderLine OrderedQty=\"24\"><OrderLineTranQuantity OrderedQty=\"2\"/></OrderLine>"
				+ "</ShipmentLine></ShipmentLines></Shipment>"));
		assertContains(out, "<ShipmentLine Quantity=\"2.00\"><OrderLine OrderedQty=\"2.00\">");
		// Under an Order root there is no shipment line, and only the order line's OrderedQty is
		// divided.
		out = xml(run(new HDHandleMamaOnOrderAPI(), "processMamaOnNotification", "<Order><OrderLines><OrderLine OrderedQty=\"24\">"
				+ "<OrderLineTranQuantity OrderedQty=\"2\"/></OrderLine></OrderLines></Order>"));
		assertContains(out, "<OrderLines><OrderLine OrderedQty=\"2.00\">");
	}
}
