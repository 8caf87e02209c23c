package com.lanladex.sterling.order.condition;

import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

/**
 *
 * This condition checks whether orderline is NM or FR.
 */

public class HDNMOrderLineHoldCnd implements YCPDynamicConditionEx{

	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName,
			Map aMapData, Document aInputDoc) {
		// The input root must be the order line. LineType is compared ignoring case, so nm or Fr
		// also give true, and a missing LineType gives false.
		YFCElement currentOrderLineEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		// Check if Order line is an NM or FR line, if yes, then return true.
		if(!"NM".equalsIgnoreCase(currentOrderLineEle.getAttribute("LineType"))
				&& !"FR".equalsIgnoreCase(currentOrderLineEle.getAttribute("LineType"))
				)
		{
			return false;
		}
		return true;
	}

	@Override
	public void setProperties(Map aMapData) 
	{
	}
}
