package com.lanladex.sterling.pickRemainder.condition;

import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*****************************************************
 *  This class is used to implement the dynamic condition
 * HDProfileNotificationCnd.
 *  
 *  
 *  
 * 
 */
public class HDProfileNotificationCnd implements YCPDynamicConditionEx{
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDProfileNotificationCnd.class);
	/**
	 * Debug state is read once at class load, so a later log level change has no effect on this
	 * class.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/*****************************************************
	 *  Overridden method. It invokes the debug method to check if debug is enabled or not.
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
	 * @throws YFSException
	 * 
	 */	 
	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName, Map aMapData,
			Document aInputDoc) {
		debug("Input to HDProfileNotificationCnd : " + XMLUtil.getXMLString(aInputDoc));
		Element eleOrder=null;
		try {
			// Only the first Order node anywhere in the input is used; any XPath failure is
			// rethrown as a YFSException without its cause.
			eleOrder = (Element) XPathUtil.getXpathNode(aInputDoc,"//Order");
		} catch (Exception e) {
			throw new YFSException();
		}
		
		// No profile check is made here, so every order is judged by its line statuses alone; with
		// no lines the result is false.
		NodeList nlOrderLineList = eleOrder.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();
		debug("Input to HDProfileNotificationCnd" + XMLUtil.getXMLString(aInputDoc));

		 
		for(int i=0;i<iOrderLineCount;i++)
		{
			Element eleOrderLine=(Element)nlOrderLineList.item(i);
			String strMaxOrderLineStatus=eleOrderLine.getAttribute("MaxLineStatus");
			// An empty or non-numeric MaxLineStatus throws NumberFormatException out of the
			// method.
			Double dbmaxOrderLineStatus=Double.valueOf(strMaxOrderLineStatus);
			// True on the first line whose status is at least 3350.200 and below 3700; for example
			// 3350.2 and 3699 pass, 3350.1 and 3700 do not.
			if(dbmaxOrderLineStatus>=Double.valueOf("3350.200")&&dbmaxOrderLineStatus<Double.valueOf("3700"))
			{
				return true;
					
			}  
		}
		return false;
		
	}

	public void setProperties(Map aMapData) { 
		// Do nothing

	}
 

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
