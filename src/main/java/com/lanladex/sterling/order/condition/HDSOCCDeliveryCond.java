/*
 * Passes once for each time the SOCCWorkOrder transaction object is set to Y in the environment,
 * and resets it to empty so later evaluations fail until it is set to Y again. The input document
 * is never read.
 */
package com.lanladex.sterling.order.condition;

import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * Returns true once when the SOCCWorkOrder transaction object is set to Y,
 * and clears that transaction object.
 */
public class HDSOCCDeliveryCond implements YCPDynamicConditionEx {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDSOCCDeliveryCond.class);

	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName, Map aMapData, Document aInputDoc){
	
		String soccWorkOrderValue = (String)aEnvironment.getTxnObject("SOCCWorkOrder");
		// The null and empty checks add nothing beyond equals("Y"). Only an exact uppercase Y
		// passes, unlike the case-insensitive checks in the other conditions.
		if(soccWorkOrderValue!=null && !soccWorkOrderValue.equals("") && soccWorkOrderValue.equals("Y")) {
			// Resetting the value to an empty string, not null, still fails the next check.
			aEnvironment.setTxnObject("SOCCWorkOrder", "");
			return true;
		}
		return false;
		
	}
	
	
	public void setProperties(Map aMapData) {
		
	}

}
