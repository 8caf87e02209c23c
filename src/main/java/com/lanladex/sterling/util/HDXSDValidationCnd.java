package com.lanladex.sterling.util;

import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * This class is a dynamic condition for XSD validation; If the XML failed in XSD validation,
 * the message will be routed to a new queue 
 */

public class HDXSDValidationCnd implements YCPDynamicConditionEx {

	/**
	 * This method is to return "true" if the received XML is failed in XSD validation 
	 * 
	 * @param YFSEnvironment
	 *            : Sterling fully qualified POJO containing all of the request sent to the sterling application server
	 * @param String
	 *            : dynamicConditionName
	 * @param Map
	 *            : aMapData
	 * @param Document
	 *            : aInputDoc
	 * 
	 * @return true if input received from XSD failure Queue 
	 * 
	 */
	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName, Map aMapData, Document aInputDoc) 
	{
		boolean validationFailed = false;
		YFCDocument inputDocument = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement inputEle = inputDocument.getDocumentElement();
		if ("Inbox".equals(inputEle.getNodeName()))  // since this condition is introduced after XSD validation
			validationFailed = true;
		return validationFailed;
	}

	public void setProperties(Map properties) {
	}

}
