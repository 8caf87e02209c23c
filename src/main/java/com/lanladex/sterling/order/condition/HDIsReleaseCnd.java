/*
 * Workflow condition that hands the whole decision to HDTransactionUtil.checkIfSpecificTransaction
 * with RELEASE.
 */
package com.lanladex.sterling.order.condition;

import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

/**
 *
 * This class checks if it is release transaction or not.
 */

public class HDIsReleaseCnd implements YCPDynamicConditionEx{

	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName,
			Map aMapData, Document aInputDoc) {

		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		// No state is kept between calls, and setProperties ignores its map.
		return transactionUtil.checkIfSpecificTransaction(aInputDoc, "RELEASE");
	}

	@Override
	public void setProperties(Map aMapData) {

	}

}
