/*
 * A condition that passes only for SL lines whose ExtnWillCallLineNum matches a will call of type
 * O in the order's Extn/HDWillCallList. Any other line type, or an SL line without a will call
 * number, fails. The input root is the order line, with its parent Order nested below it.
 */
package com.lanladex.sterling.order.condition;

import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class HDRepairLineHoldCnd implements YCPDynamicConditionEx {
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDRepairLineHoldCnd.class);
	
	
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();	
	
			
	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment,
			String cndName, Map aMapData, Document aInputDoc){
		mLogger.beginTimer("evaluateCondition - Start");
		mLogger.debug("Input to evaluateCondition method "+XMLUtil.getXMLString(aInputDoc));
		YFCElement currentOrderLineEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement currentOrderLineExtnEle = currentOrderLineEle.getChildElement("Extn");	
		if ("SL".equalsIgnoreCase(currentOrderLineEle
				.getAttribute("LineType"))) {
				try {
					// The empty default makes a missing attribute behave like no will call, so the
					// line fails without querying.
					String extnWillCallLineNum = currentOrderLineExtnEle.getAttribute("ExtnWillCallLineNum", "");
					if(!extnWillCallLineNum.isEmpty()){
						// Example: a line with ExtnWillCallLineNum 2 passes only if an HDWillCall
						// has WillCallLineNum 2 and WillCallType O. A will call of another type
						// with the same number does not count. These are the same type O will
						// calls that HDHoldLogicAPI uses for REPAIR_LINE_HOLD.
						Node willCallNode = XPathUtil.getNode(aInputDoc,
								"OrderLine/Order/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"+extnWillCallLineNum+"' and @WillCallType='O']");
										if (null != willCallNode) {
										    return true;	
		                                        }

					}
							
				} catch (Exception e) {
					// Any failure is rethrown as YFSException with only the message kept.
					YFSException y=new YFSException(e.getMessage());
					throw y;	
				}
			
		}
		mLogger.endTimer("evaluateCondition - End");
		return false;
		
	}

	@Override
	public void setProperties(Map aMapData) {

	}

}
