/*
 * Workflow condition that fails only for an order create of a sales order (document type 0001)
 * whose OrderLines holds more lines than a configured limit. setProperties stores the property
 * map. A NoOfLinesCheck value of N turns the check off, and NoOfLines gives the limit. Inputs
 * without an Extn, of another document type or another derived transaction type pass, and so does
 * any exception while reading the lines.
 */
package com.lanladex.sterling.order.condition;

import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

/**
 *
 *  This class will be used for implementing workflow dynamic Condition to check number of input OrderLines in Input Document.
 */
public class HDCheckNoOrderLinesCond implements YCPDynamicConditionEx{
 	/**
 	 * Filled by setProperties; while it is null no flag is read and the limit stays 0.
 	 */
 	Map props = null;
 	private static YFCLogCategory mLogger= YFCLogCategory.instance(HDCheckNoOrderLinesCond.class);
	
	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName,
			Map aMapData, Document aInputDoc) {
		String strNoofLinesCheck=null;
		if(!YFCCommon.isVoid(props)){
			strNoofLinesCheck=(String)props.get("NoOfLinesCheck");
		}
		int iNoofLines=0;
		if(!YFCCommon.isVoid(props) && !"N".equals(strNoofLinesCheck)){
			// Parsing runs outside the try, so a missing or non-numeric NoOfLines throws from the
			// condition instead of passing.
			iNoofLines=Integer.valueOf((String)props.get("NoOfLines"));
		}
		if("N".equals(strNoofLinesCheck)){
			return true;
		}
		try{
			 // The Order is read as a child of the root, not as the root itself.
			 YFCElement inputOrderEle=YFCDocument.getDocumentFor(aInputDoc).getDocumentElement().getChildElement("Order");
			 YFCElement inputExtnEle = inputOrderEle.getChildElement("Extn");
			 if (YFCElement.isVoid(inputExtnEle)){
				 return true;
			 }
			 if(!"0001".equals(inputOrderEle.getAttribute("DocumentType")) || 
									!"ORDER_CREATE".equalsIgnoreCase(inputExtnEle.getAttribute("ExtnDerivedTransactionType"))){
				 return true;
			 }
			 YFCElement OrderLinesEle;
			 YFCNodeList<YFCElement> orderLineNodeList;
				 OrderLinesEle = inputOrderEle.getChildElement("OrderLines");
				orderLineNodeList = OrderLinesEle.getElementsByTagName("OrderLine");
		    	// Example: with NoOfLines 5, six OrderLine elements return false and five return
		    	// true.
		    	if (orderLineNodeList.getLength()>iNoofLines){
		    		return false;
		    	}
		}catch(Exception e){
				e.printStackTrace();
		}
		return true;
}
	@Override
	public void setProperties(Map aMapData) {
		props=aMapData;
	}
}
