/*
 * A dynamic condition that is true only when the environment's IsDeliveryAssociation transaction
 * object equals "Y"; the condition name, data map and input document are not read.
 */
package com.lanladex.sterling.workorder.api;

import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

public class HDIsDelAssociationPresent implements YCPDynamicConditionEx {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDIsDelAssociationPresent.class);

	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment,
			String aStrCondName, Map aMapData, Document aDocInXml) {
		// The transaction object is cast to String, so a value of another type would throw
		// ClassCastException; a null or empty value gives false.
		debug("evaluateCondition method - starts");

		// Initializing check variable
		Boolean IsDeliveryAssoExistForPO = false;

		// Getting IsDeliveryAssociation transaction object from
		// environment.
		String strIsDeliveryAssociation = (String) aEnvironment
				.getTxnObject("IsDeliveryAssociation");

		// Checking the transaction object for "Y"
		if (!YFCCommon.isStringVoid(strIsDeliveryAssociation)
				&& "Y".equals(strIsDeliveryAssociation)) {
			IsDeliveryAssoExistForPO = true;
		}

		debug("evaluateCondition method - Ends");

		return IsDeliveryAssoExistForPO;
	}

	/**
	 * No properties are kept, so configured arguments have no effect on the result.
	 */
	@Override
	public void setProperties(Map aMapData) {
	}

	/**
	 * write debug statements
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
