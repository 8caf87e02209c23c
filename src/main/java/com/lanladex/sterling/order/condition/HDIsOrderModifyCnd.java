/*
 * Workflow condition that is true when HDTransactionUtil reports the input as an ORDER_MODIFY or
 * an AUTO_CANCEL transaction.
 */
package com.lanladex.sterling.order.condition;

import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

/**
 *
 * This class checks if it is order modify (or auto cancel) transaction or not.
 */

public class HDIsOrderModifyCnd implements YCPDynamicConditionEx{

	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName,
			Map aMapData, Document aInputDoc) {

		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		// The short-circuit or skips the AUTO_CANCEL check once ORDER_MODIFY matches; a new
		// utility is built on each call.
		return 	transactionUtil.checkIfSpecificTransaction(aInputDoc, "ORDER_MODIFY") || 
				transactionUtil.checkIfSpecificTransaction(aInputDoc, "AUTO_CANCEL");
	}

	@Override
	public void setProperties(Map aMapData) {

	}

}
