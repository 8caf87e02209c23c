package com.lanladex.sterling.order.condition;

import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * This class passes for order modify, auto cancel and release transactions,
 * and for order create of document type 0003.
 *
 */
public class HDCheckForInfoMsgCnd implements YCPDynamicConditionEx{
		private static YFCLogCategory mLogger= YFCLogCategory.instance(HDCheckForInfoMsgCnd.class);
		@Override
		public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName,
				Map aMapData, Document aInputDoc) {
			
			mLogger.beginTimer("evaluateCondition - Start");
			mLogger.debug("Input to evaluateCondition method " +XMLUtil.getXMLString(aInputDoc));
			// Checks run in this order and the first match returns true at once.
			HDTransactionUtil transactionUtil = new HDTransactionUtil();
	       //check if transaction type is ORDER_MODIFY
			if(transactionUtil.checkIfSpecificTransaction(aInputDoc, "ORDER_MODIFY"))
			{
				return true;
			}
			//Auto Cancel flow
			else if(transactionUtil.checkIfSpecificTransaction(aInputDoc, "AUTO_CANCEL"))
			{
				return true;
			}
			//Release flow
			else if(transactionUtil.checkIfSpecificTransaction(aInputDoc, "RELEASE"))
			{
				return true;
			}
			//Order create where the order has document type 0003
			else if(transactionUtil.checkIfSpecificTransaction(aInputDoc, "ORDER_CREATE")&& YFCDocument.getDocumentFor(aInputDoc).getDocumentElement().getAttribute("DocumentType").equalsIgnoreCase("0003"))
			{			
				return true;	
			}
			
			// Reached for any other transaction, including ORDER_CREATE whose root DocumentType is
			// not 0003.
			mLogger.endTimer("evaluateCondition - End");
			return false;
		}
		
		@Override
		public void setProperties(Map aMapData) 
		{
		}
}
