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
 * Dynamic condition that is true when the input holds at least one ShipmentLine.
 */
public class HDShipmentLineExistsCnd implements YCPDynamicConditionEx {
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDShipmentLineExistsCnd.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	
	/**
	 * Method which evaluates a dynamic condition to check shipment lines exists in the input message. 
	 * Returns true if the shipment lines exists, otherwise returns false. 
	 */
	
	@Override
	public boolean evaluateCondition(YFSEnvironment env, String transactionName, Map params, Document aInputDoc) {
		
		debug("Entering evaluateCondition method - Start");
        debug(" Input of updateShipment method : "+aInputDoc);
        
        YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();      
        // Matches ShipmentLine elements at any depth, not only under ShipmentLines.
        YFCNodeList<YFCElement> ShipmentLineList = inputEle.getElementsByTagName("ShipmentLine");
        
        // One line is enough; an empty ShipmentLines wrapper gives false.
        if(ShipmentLineList.getLength() >0) {
        	debug("Leaving evaluateCondition method - End");
        	return true;
        }else {
        	debug("Leaving evaluateCondition method - End");
        	return false;
        }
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
