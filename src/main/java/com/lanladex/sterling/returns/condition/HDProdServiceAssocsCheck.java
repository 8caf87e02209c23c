package com.lanladex.sterling.returns.condition;

import com.lanladex.sterling.util.XMLUtil;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is a custom condition that checks if the product being returned has a service attached.
 *
 */
public class HDProdServiceAssocsCheck implements YCPDynamicConditionEx {

	
	/**
	 * This method evaluates the condition.
	 */
	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment, String transactionKey, Map conditionMap, Document aIDocument) {
		// Only a ProductServiceAssocs element directly under the root is checked.
		Element prodServiceAssocs = XMLUtil.getChildElement(aIDocument.getDocumentElement(), "ProductServiceAssocs");
		// Only element content counts, so an element holding only whitespace
		// evaluates false.
		if(prodServiceAssocs != null && prodServiceAssocs.getElementsByTagName("*").getLength() > 0){
			return true;
		}
		return false;
	}

	@Override
	public void setProperties(Map arg0) {
		
	}

}
