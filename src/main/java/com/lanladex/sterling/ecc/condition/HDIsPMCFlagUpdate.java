/*
 * Dynamic condition that is true only when the input's root element is named PMCFlgUpdList,
 * matched exactly and case-sensitively.
 */
package com.lanladex.sterling.ecc.condition;

import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDIsPMCFlagUpdate implements YCPDynamicConditionEx {
	public boolean evaluateCondition(YFSEnvironment env, String cndName, Map aMapData, Document inputDoc) {
		
		Element inputEle = inputDoc.getDocumentElement();

		if("PMCFlgUpdList".equals(inputEle.getNodeName())) {
			return true;
		} else {
			return false;
		}
	}
	  
	  /**
	   * Takes no configurable properties and ignores any that are passed in.
	   */
	  public void setProperties(Map aProperties) {
	  }
}
