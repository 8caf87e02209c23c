/*
 * Workflow condition that returns true when the document stored on the transaction under
 * InsSeqNoInputDoc has a root Extn whose ExtnDerivedTransactionType is ORDER_MODIFY, ignoring
 * case. aInputDoc itself is only logged. When the stored document is absent, or its root has no
 * Extn, the result is false.
 */
package com.lanladex.sterling.order.condition;

import com.lanladex.sterling.util.XMLUtil;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

public class HDCheckTransactionTypeCond implements YCPDynamicConditionEx{
 	private static YFCLogCategory mLogger= YFCLogCategory.instance(HDCheckTransactionTypeCond.class);
 	
	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName,
			Map aMapData, Document aInputDoc) {
		boolean isOrderModify = false;
		mLogger.debug("Input to evaluateCondition method - aInputDoc-  " +XMLUtil.getXMLString(aInputDoc));
		//Input document with install sequence numbers kept on the transaction
		Document inputWithInsSeqNoDoc = (Document) aEnvironment.getTxnObject("InsSeqNoInputDoc");
		if(!YFCCommon.isVoid(inputWithInsSeqNoDoc)){
			YFCElement inputWithSeqNoEle = YFCDocument.getDocumentFor(inputWithInsSeqNoDoc).getDocumentElement();
			if(!YFCCommon.isVoid(inputWithSeqNoEle)){
				// Extn is read directly under the stored document's root, so that root must be the
				// order element.
				YFCElement orderExtnEle = inputWithSeqNoEle.getChildElement("Extn");
				if(!YFCCommon.isVoid(orderExtnEle)){
					String strTranType = orderExtnEle.getAttribute("ExtnDerivedTransactionType");
					// Logs aInputDoc again under the ResolvedInput label; the stored document is
					// not logged.
					mLogger.debug("Input to evaluateCondition method - ResolvedInput - " +XMLUtil.getXMLString(aInputDoc));
					if (!YFCCommon.isStringVoid(strTranType) && strTranType.equalsIgnoreCase("ORDER_MODIFY")){
						isOrderModify = true;
					}else{
						isOrderModify = false;
					}
				}
			}
		}
		return isOrderModify;
	}
	
	@Override
	public void setProperties(Map aMapData) {
	}
}
