package com.lanladex.sterling.fi.condition;

import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * Dynamic condition that is true when any order line Extn has ExtnSuppressFI set to "Y".
 */
public class HDIsFISuppressReqCnd implements YCPDynamicConditionEx {
	
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDIsFISuppressReqCnd.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	
	/**
	 * Method which evaluates a dynamic condition to check if suppress FI for order line exist. 
	 * If suppress FI exists, true is returned. Else false is returned. 
	 */
	
	@Override
	public boolean evaluateCondition(YFSEnvironment env, String transactionName, Map params, Document aInputDoc) {
		debug("Entering evaluateCondition method - Start");
        debug(" Input of updateShipment method : "+aInputDoc);
        YFCDocument yfcInDoc = YFCDocument.getDocumentFor(aInputDoc);
        //Get all the OrderLine elements
        YFCNodeList<YFCElement> orderLineNL = yfcInDoc.getDocumentElement().getElementsByTagName("OrderLine");
        int orderLineCount = orderLineNL.getLength();	
		if(orderLineCount > 0){
			for(int orderlineCounter = 0; orderlineCounter < orderLineCount; orderlineCounter++)
	        {
	        	YFCElement extnEle = orderLineNL.item(orderlineCounter).getChildElement("Extn"); 
	        	// Returns on the first match. Lines without Extn are skipped, and the comparison
	        	// is case sensitive, so "y" does not count.
	        	if (extnEle != null && extnEle.getAttribute("ExtnSuppressFI") != null && "Y".equals(extnEle.getAttribute("ExtnSuppressFI"))) {
	        		debug("Leaving evaluateCondition method - End");
	        		return true;
	        	}
	        	
	        }
			
		}
		debug("Leaving evaluateCondition method - End");
		// Also reached when the input has no order lines.
		return false;
		
	}
	
	@Override
	public void setProperties(Map params) {
		// No properties are used by this condition
		
	}
	
	private void debug(String msg){
		if(mIsDebugEnabled){
			mLogger.debug(msg);
		}
	}

}
