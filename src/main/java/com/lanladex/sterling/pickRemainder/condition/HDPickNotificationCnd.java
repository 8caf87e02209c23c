package com.lanladex.sterling.pickRemainder.condition;

import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

/*****************************************************
 * This class is used to implement the dynamic condition HDPickNotificationCnd.
 * 
 * 
 *  
 */
public class HDPickNotificationCnd implements YCPDynamicConditionEx {

	/*****************************************************
	 * Evaluates whether the pick notification condition holds.
	 * 
	 * @param aEnvironment
	 *            of type YFSEnvironment
	 * @param cndName
	 *            of type String
	 * @param aMapData
	 *            of type Map
	 * @param aInputDoc
	 *            of type Document
	 * @return boolean
	 * 
	 */	
	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName, Map aMapData,
			Document aInputDoc) {
		/* Find the MinOrderStatus, if 3700 or more, return false;
		 * else return true; 
		 * */
		String minOrderStatus = aInputDoc.getDocumentElement().getAttribute("MinOrderStatus");
		// MinOrderStatus is read from the root element; an empty or non-numeric value throws
		// NumberFormatException.
		Double minOrderStatusDb=Double.valueOf(minOrderStatus);
		// Statuses below 3700 return true; for example 3350.200 gives true, while 3700 or higher
		// gives false.
		if(minOrderStatusDb>=Double.valueOf("3700"))
		{
			return false;
		}
		
		return true;
	}

	public void setProperties(Map aMapData) { 
		// Do nothing

	}

}
