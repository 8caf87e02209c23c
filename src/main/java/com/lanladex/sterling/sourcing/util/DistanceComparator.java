/*
 * Sorts YFCElement nodes by their UnitCost attribute, lowest first. Both Object arguments are
 * cast, so any other type throws ClassCastException.
 */
package com.lanladex.sterling.sourcing.util;

import com.yantra.yfc.dom.YFCElement;

import java.util.Comparator;

public class DistanceComparator implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		YFCElement objAvlItemShipNodesEle1 = (YFCElement)o1;
		YFCElement objAvlItemShipNodesEle2 = (YFCElement)o2;
		String strUnitCost1 = objAvlItemShipNodesEle1.getAttribute(HDSourcingConstants.UNIT_COST);
		String strUnitCost2 = objAvlItemShipNodesEle2.getAttribute(HDSourcingConstants.UNIT_COST);
		// Missing unit cost sorts after any real cost
		if (strUnitCost1 == null || strUnitCost1.equalsIgnoreCase(HDSourcingConstants.EMPTY_STRING)){
			// A real cost above 9999 sorts after a node with no cost, and two nodes without a cost
			// compare equal.
			strUnitCost1 = "9999";
		}
		if (strUnitCost2 == null || strUnitCost2.equalsIgnoreCase(HDSourcingConstants.EMPTY_STRING)){
			strUnitCost2 = "9999";
		}
		// Text that is not a number throws NumberFormatException out of compare.
		float unit1 = Float.parseFloat(strUnitCost1);
		float unit2 = Float.parseFloat(strUnitCost2);
		if(unit1 > unit2){
			return 1;
		}else if(unit1 < unit2){
			return -1;
		}else{
			return 0;
		}
	}

}
