/*
 * Orders YFCElement objects ascending by their UnitCost attribute, parsed as a float for each
 * comparison.
 */
package com.lanladex.sterling.util;

import com.yantra.yfc.dom.YFCElement;

import java.util.Comparator;

public class DistanceComparator implements Comparator<Object>{

	public int compare(Object o1, Object o2) {
		YFCElement ele1 = (YFCElement)o1;
		YFCElement ele2 = (YFCElement)o2;
		float unit1 = Float.parseFloat(ele1.getAttribute("UnitCost"));
		float unit2 = Float.parseFloat(ele2.getAttribute("UnitCost"));
		// For example, 2.5 against 3.0 returns -1; a NaN on either side fails both tests and
		// returns 0.
		if(unit1 > unit2)
			return 1;
		else if(unit1 < unit2)
			return -1;
		return 0;
	}

}
