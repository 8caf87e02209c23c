/*
 * Workflow condition that hands the whole decision to HDTransactionUtil.checkIfSpecificTransaction
 * with ORDER_CREATE.
 */
package com.lanladex.sterling.order.condition;

import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

/**
 *
 * This class checks if it is order create transaction or not.
 */

public class HDIsOrderCreateCnd implements YCPDynamicConditionEx{

	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName,
			Map aMapData, Document aInputDoc) {

		// A new utility is built on each evaluation, and nothing is kept between calls;
		// setProperties ignores its map.
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		return transactionUtil.checkIfSpecificTransaction(aInputDoc, "ORDER_CREATE");
	}

	@Override
	public void setProperties(Map aMapData) {

	}

}
