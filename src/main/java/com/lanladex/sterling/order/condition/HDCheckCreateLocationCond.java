/*
 * Workflow condition that returns true when the input holds a sales order (document type 0001)
 * with a line whose extension create location type is VIRTUAL, or else with a line whose create
 * source process equals the POS code read through HDTransactionUtil. The VIRTUAL query runs first,
 * and the POS code query runs only when it finds no line. Any exception is printed and leaves the
 * result false.
 */
package com.lanladex.sterling.order.condition;

import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class HDCheckCreateLocationCond implements YCPDynamicConditionEx{
 	private static YFCLogCategory mLogger= YFCLogCategory.instance(HDCheckCreateLocationCond.class);
	
	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName,
			Map aMapData, Document aInputDoc) {
		boolean bolCreateLocationIdVirtual=false;
		NodeList ndlOrderLines=null;		
		mLogger.debug("Input to evaluateCondition method - aInputDoc- " +" " +XMLUtil.getXMLString(aInputDoc));
		Document indoc=null;
		//Resolved input kept on the transaction, logged for reference
		 Document resolvedInput=(Document) aEnvironment.getTxnObject("ResolvedInput");
		 mLogger.debug("Input to evaluateCondition method - ResolvedInput - " +XMLUtil.getXMLString(resolvedInput));
		HDTransactionUtil transactionUtil=new HDTransactionUtil();
		try {
			// The POS code is read before either query, so a failing lookup skips both tests and
			// the condition returns false.
			String posCode = transactionUtil.getCommonCodeValue(aEnvironment, "POSCode");
			
			/* True when a sales order line has a virtual create location type,
			 * otherwise when its create source process matches the POS code (S2S order). */
			ndlOrderLines=XPathUtil.getNodeList(aInputDoc,"//Order[@DocumentType = '0001']/OrderLines/OrderLine[Extn/@ExtnOrderCreateLocationType='VIRTUAL']");
			 
			if (ndlOrderLines.getLength()>0){
				 bolCreateLocationIdVirtual= true;
				 mLogger.debug("Returning true as this order create location type is Virtual ");
			}else{
				 // posCode is spliced into the XPath literal as read, so the line's
				 // ExtnCreateSrcProcess must equal it exactly.
				 ndlOrderLines=XPathUtil.getNodeList(aInputDoc,"//Order[@DocumentType = '0001']/OrderLines/OrderLine[Extn/@ExtnCreateSrcProcess='"+posCode+"']");
				if (ndlOrderLines.getLength()>0){
					 bolCreateLocationIdVirtual= true;
					 mLogger.debug("Returning true as this order CreateSrcProcess is  14 which is S2S order.");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		  return bolCreateLocationIdVirtual;
	}
	
	@Override
	public void setProperties(Map aMapData) {
		
	}
	
	
}
