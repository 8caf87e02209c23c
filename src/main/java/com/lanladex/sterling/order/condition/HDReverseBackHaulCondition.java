/*
 * A condition that passes for a line whose DeliveryMethod is not DEL, whose LineType is not NM,
 * and whose Extn has ExtnDC2StrMerTransFlg Y. This is the same test that HDHoldLogicAPI uses to
 * add REVERSE_BACKHAUL holds.
 */
package com.lanladex.sterling.order.condition;

import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

public class HDReverseBackHaulCondition implements YCPDynamicConditionEx {

	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment,
			String cndName, Map aMapData, Document aInputDoc) {
		YFCElement currentOrderLineEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		// Because of short-circuit evaluation, the Extn flag is read only after the first two
		// checks pass.
		YFCElement extnOrderLineEle = currentOrderLineEle.getChildElement("Extn");
		// Non-delivery, non-NM lines flagged for DC to store merchandise transfer
		if(!"DEL".equalsIgnoreCase(currentOrderLineEle.getAttribute("DeliveryMethod")) && !"NM".equalsIgnoreCase(currentOrderLineEle.getAttribute("LineType")) && "Y".equalsIgnoreCase(extnOrderLineEle.getAttribute("ExtnDC2StrMerTransFlg"))){
			return true;
		}
		return false;
	}

	@Override
	public void setProperties(Map aMapData) {
		
	}

}
