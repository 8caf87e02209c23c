/*
 * Holds XML fixtures as string constants that tests load with doc: a stored PO header and its
 * lines, its sales order, the two joined as one order list, and an always-working calendar.
 * PO_HEADER leaves its Order element open, and PO_LINES closes it, so the two must be joined in
 * that order. Tests adjust single values with String.replace on exact attribute text such as
 * MinOrderStatus='1100' or ExtnSVSOrderStatus='320'. Rewording those attributes silently turns
 * such replacements into no-ops.
 */
package com.lanladex.sterling.po.api;

/** A stored PO (PO77, two lines) and its sales order, as the host's getOrderList gives them. */
public final class PoLists {

	/**
	 * SVS status 320 and MinOrderStatus 1100 are the baselines that tests compare against or
	 * replace. Special-order key SPL1 and transmission codes 10 and 1 are expected to show up in
	 * work-list output.
	 */
	public static final String PO_HEADER = "<Order DocumentType='0005' OrderHeaderKey='PO1' EnterpriseCode='HDUS' MinOrderStatus='1100'>"
			+ "<Extn ExtnPONumber='PO77' ExtnHostOrderReference='H100' ExtnTransmissionMechCode='10' ExtnTransmissionTypeCode='1' ExtnSVSOrderStatus='320'>"
			+ "<HDSplOrdList><HDSplOrd HDSplOrdKey='SPL1' SplOrdExpectedArrivalDate='2030-05-01'/></HDSplOrdList></Extn><OrderDates/>";

	/**
	 * POL1 derives from sales line SOL1 and POL2 from SOL2. PO line references 1 and 2 equal host
	 * line references 1 and 2. Both lines receive at node 6601.
	 */
	public static final String PO_LINES = "<OrderLines>"
			+ "<OrderLine OrderLineKey='POL1' OrderedQty='10' MinLineStatus='1200.150' DerivedFromOrderHeaderKey='SO1' DerivedFromOrderLineKey='SOL1' ReceivingNode='6601' ReqShipDate='2030-04-01T00:00:00'>"
			+ "<Item UnitCost='10.00'/><LinePriceInfo UnitPrice='20'/><Extn ExtnPOLineReference='1' ExtnHostOrderLineReference='1' ExtnUnitCost='10.00'/></OrderLine>"
			+ "<OrderLine OrderLineKey='POL2' OrderedQty='5' MinLineStatus='1200.150' DerivedFromOrderHeaderKey='SO1' DerivedFromOrderLineKey='SOL2' ReceivingNode='6601' ReqShipDate='2030-04-01T00:00:00'>"
			+ "<Item UnitCost='4.00'/><LinePriceInfo UnitPrice='8'/><Extn ExtnPOLineReference='2' ExtnHostOrderLineReference='2' ExtnUnitCost='4.00'/></OrderLine></OrderLines></Order>";

	/**
	 * SOL1 sits at 1100. SOL2 sits at 9000 on both its minimum and maximum status, which the
	 * changeStatus test treats as a cancelled sales line. Each sales line carries the PO number
	 * PO77.
	 */
	public static final String SO = "<Order DocumentType='0001' OrderHeaderKey='SO1' SellerOrganizationCode='6601' EnterpriseCode='HDUS'>"
			+ "<Extn ExtnHostOrderReference='H100'/><PersonInfoBillTo FirstName='Ann'/><OrderLines>"
			+ "<OrderLine OrderLineKey='SOL1' MinLineStatus='1100' MaxLineStatus='1100' CustomerLinePONo='PO77' ShipNode='6601' OrderedQty='10'><LinePriceInfo UnitPrice='20'/><LineOverallTotals LineTotal='200' Tax='14'/><Extn ExtnHostOrderLineReference='1' ExtnNetUnitPrice='19'/></OrderLine>"
			+ "<OrderLine OrderLineKey='SOL2' MinLineStatus='9000' MaxLineStatus='9000' CustomerLinePONo='PO77' ShipNode='6601' OrderedQty='5'><LinePriceInfo UnitPrice='8'/><LineOverallTotals LineTotal='40' Tax='3'/><Extn ExtnHostOrderLineReference='2' ExtnNetUnitPrice='7'/></OrderLine>"
			+ "</OrderLines></Order>";

	/** The PO and its sales order, as stored under PO_GET_ORDERLIST. */
	public static final String LIST = "<OrderList>" + PO_HEADER + PO_LINES + SO + "</OrderList>";

	/** A business calendar on which every day is a working day. */
	public static final String CALENDAR = "<Calendar><EffectivePeriods><EffectivePeriod><Shifts><Shift SundayValid='Y' MondayValid='Y' TuesdayValid='Y'"
			+ " WednesdayValid='Y' ThursdayValid='Y' FridayValid='Y' SaturdayValid='Y'/></Shifts></EffectivePeriod></EffectivePeriods><CalendarDayExceptions/></Calendar>";

	/**
	 * Constants only, so no instance is ever created.
	 */
	private PoLists() {
	}
}
