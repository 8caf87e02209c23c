/*
 * Decides whether an order line hold condition holds for an input whose root is the OrderLine,
 * with its Extn child and its parent Order nested below. Lines of type SO always pass, and lines
 * with ExtnPickCompleted Y never pass. SL lines pass when HDTransactionUtil reports the source
 * system BOSS or BODFS, or when an SO line is tied to them through product-service associations or
 * a shared will call number. Any other line type passes only for BODFS. Failures in those lookups
 * are rethrown as YFSException carrying only the message.
 */
package com.lanladex.sterling.order.condition;

import com.lanladex.sterling.order.util.HDTransactionUtil;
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
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDOrderLineHoldCnd implements YCPDynamicConditionEx {
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDOrderLineHoldCnd.class);
	
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();	
	
			
	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment,
			String cndName, Map aMapData, Document aInputDoc){
		mLogger.beginTimer("evaluateCondition - Start");
		mLogger.debug("Input to evaluateCondition method "+XMLUtil.getXMLString(aInputDoc));
		YFCElement currentOrderLineEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement currentOrderLineExtnEle = currentOrderLineEle.getChildElement("Extn");
		HDTransactionUtil transactionUtil=new HDTransactionUtil();
		// This check comes before the Extn check, so an SO line passes even when its pick is
		// completed.
		if ("SO".equalsIgnoreCase(currentOrderLineEle.getAttribute("LineType"))) return true;
        if ("Y".equalsIgnoreCase(currentOrderLineExtnEle.getAttribute("ExtnPickCompleted"))) return false;
		if ("SL".equalsIgnoreCase(currentOrderLineEle
				.getAttribute("LineType"))) {
				try {
					// The source system is looked up again for each comparison. Because BOSS and
					// BODFS both pass, ExtnReleaseType is only examined for other source systems.
					if ( "BOSS".equalsIgnoreCase(transactionUtil.getSourceSystemForOrderLine(aEnvironment,currentOrderLineEle))) {
						return true;
					}
					else if ( "BODFS".equalsIgnoreCase( transactionUtil.getSourceSystemForOrderLine(aEnvironment,currentOrderLineEle)))
					return true;
					else if ("D".equalsIgnoreCase(currentOrderLineExtnEle.getAttribute("ExtnReleaseType"))) {
								// Hold applies when any product line tied to the same service line is a store order line
								String currentLineKey  = currentOrderLineEle.getAttribute("OrderLineKey");
								// This finds the service line associated with the current product
								// line; the next query then lists every product line tied to that
								// service line, including the current line itself.
								String dsLineKey= XPathUtil.getString(aInputDoc,
										"OrderLine/Order/ProductServiceAssocs/ProductServiceAssoc[ProductLine/@OrderLineKey='"+currentLineKey+"']/ServiceLine/@OrderLineKey");
								NodeList productLinesList = XPathUtil.getNodeList(aInputDoc, "OrderLine/Order/ProductServiceAssocs/ProductServiceAssoc[ServiceLine/@OrderLineKey='"+dsLineKey+"']/ProductLine");
								int length = productLinesList.getLength();
								Element productLineNode = null;
								String lineKey = null;
								Node lineNode = null;
									for(int i = 0 ;i < length ; i++){
										productLineNode = (Element) productLinesList.item(i);
										lineKey =  productLineNode.getAttribute("OrderLineKey");
										// Each associated product line is checked for an SO order
										// line with the same OrderLineKey. The first match returns
										// true; if none match, control falls through to the final
										// false.
										lineNode = XPathUtil.getNode(aInputDoc, "OrderLine/Order/OrderLines/OrderLine[@LineType='SO' and @OrderLineKey='"+lineKey+"']");
										if(null != lineNode){
										    return true;	
                                        }
								}
						}
					else{
						// The empty default makes a missing attribute behave like a line with no
						// will call, which skips the lookup.
						String extnWillCallLineNum = currentOrderLineExtnEle.getAttribute("ExtnWillCallLineNum", "");
						if(!extnWillCallLineNum.isEmpty()){
							// Example: an SL line whose ExtnWillCallLineNum is 3 passes only if
							// some SO line's Extn also carries ExtnWillCallLineNum 3.
							Node lineNode = XPathUtil.getNode(aInputDoc, "OrderLine/Order/OrderLines/OrderLine[@LineType='SO']/Extn[@ExtnWillCallLineNum='"+extnWillCallLineNum+"']");
							if(null != lineNode){
								return true;
							}
						}
					}
					
				} catch (Exception e) {
					// Only the message is kept; the original exception type and stack trace are
					// not carried into the YFSException.
					YFSException y=new YFSException(e.getMessage());
					throw y;	
				}
			
		}else
		{
			try {
					if ( "BODFS".equalsIgnoreCase(transactionUtil.getSourceSystemForOrderLine(aEnvironment,currentOrderLineEle))) {
						return true;
				
					}
				} catch (Exception e) {
					YFSException y=new YFSException(e.getMessage());
					throw y;	
				}
		}
		
		// The timer is only ended on this false path; each early return skips it.
		mLogger.endTimer("evaluateCondition - End");
		return false;
		
	}

	@Override
	public void setProperties(Map aMapData) {

	}

}
