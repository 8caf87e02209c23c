package com.lanladex.sterling.po.condition;

import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

public class HDDrpShpCnd implements YCPDynamicConditionEx {

	public HDDrpShpCnd() {
	}

	/** Evaluate the condition, get the drop ship ind from the input map and check whether it is Y
		@param aEnvironment the environment object
		@aMapData input xml map data
		@aInputDoc input xml
	*/
	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment,
			String cndName, Map aMapData, Document aInputDoc) {
		String strDrpShpInd = (String)aMapData.get("ConditionVariable2");
		// The match ignores case, so "y" also passes. A missing ConditionVariable2 gives null,
		// which evaluates to false instead of throwing.
		if("Y".equalsIgnoreCase(strDrpShpInd)) return true;
		return false;
	}

	@Override
	public void setProperties(Map aMapData) {
		
	}

}
