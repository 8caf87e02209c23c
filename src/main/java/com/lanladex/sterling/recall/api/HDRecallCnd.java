package com.lanladex.sterling.recall.api;

import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * Dynamic condition that evaluates to true when the TriggerEvent transaction object is "N".
 */
public class HDRecallCnd implements YCPDynamicConditionEx {

	/**
	 * No configured properties are used.
	 */
	@Override
	public void setProperties(Map aMapData) {		
	}
	
	/**
	 * A null or empty value gives false. The comparison ignores case, so "n" also gives true.
	 */
	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName,
			Map aMapData, Document aInputDoc) {
		
		// Initializing variables
		String strTriggerEvent 	= (String) aEnvironment.getTxnObject("TriggerEvent");
		
		// Return true only when TriggerEvent is set to N
		if(!YFCCommon.isStringVoid(strTriggerEvent) && "N".equalsIgnoreCase(strTriggerEvent))
			return true;
		else 	
			return false;
	}
}
