/*
 * Dynamic condition that is false for notification event lists and trigger rule lists and true for
 * every other input, judged only by the root element's name.
 */
package com.lanladex.sterling.ecc.condition;

import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDIsProcessOrderUpdateCnd implements YCPDynamicConditionEx {
	
 public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName, Map aMapData, Document aInputDoc) {
	 
	 Element inputElemen = aInputDoc.getDocumentElement();
	 
	 // For example, a TriggerRulesList root gives false, the opposite of HDIsTriggerUpdateCnd,
	 // while an Order root gives true.
	 if("HDNotificationEventList".equals(inputElemen.getNodeName()) || 
			  "TriggerRulesList".equals(inputElemen.getNodeName()) ) {
		  return false;
	  } else {
		  return true;
	  }
	 
    }

    public void setProperties(Map aProperties) {
    }

}
