/*
 * Dynamic condition that is true only when the input's root element is named TriggerRulesList,
 * matched exactly.
 */
package com.lanladex.sterling.ecc.condition;

import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

public class HDIsTriggerUpdateCnd implements YCPDynamicConditionEx {
	  
	  public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName, Map aMapDate, Document aInputDoc) {
		  // The DOM document is wrapped as a YFCDocument only to read the root element's name, and
		  // nothing in it is changed.
		  YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		  if(!"TriggerRulesList".equals(inputEle.getNodeName())) {
			  return false;
		  } else {
			  return true;
		  }
	  }

      /**
       * Properties are ignored.
       */
      public void setProperties(Map aProperties) {
	  }
}
