/*
 * Takes an incoming Order document, finds the stored order that has the same
 * ExtnHostOrderReference through getOrderList, and stamps each input order line's Extn with the
 * current key rec date. For each stored IN or ME line whose host line reference also appears in
 * the input, it records a "K" event through HDTransactionUtil. It then sends the stamped input to
 * changeOrder. The input document is changed in place and returned, even when no order is found.
 * changeOrder is called only after an OrderHeaderKey has been copied onto the input root.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Calendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDRecordKeyRecResponse extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDRecordKeyRecResponse.class);
	/**
	 * The debug level is read once, when the class loads, so a later change to the log level does
	 * not affect debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/*
	 * Stamps the key rec date on the incoming order lines, records a "K" event
	 * for matching IN/ME lines and applies the input through changeOrder.
	 */
	public Document recordKeyRecResponseforINME(YFSEnvironment aEnvironment, Document aInputDoc)throws Exception{
		debug("recordKeyRecResponseforINME method - starts");
		debug("Input to recordKeyRecResponseforINME\t : "+XMLUtil.getXMLString(aInputDoc));
		Element eleRoot = aInputDoc.getDocumentElement();
		// This is set before any check, so the returned document carries SelectMethod even when no
		// order is found.
		eleRoot.setAttribute("SelectMethod", "WAIT");
		String strExtnHostOrderRef = null;
		YFCDocument yfcdoctempgetOrderList = YFCDocument.createDocument("OrderList");
		YFCElement	eletempgetOrderList = yfcdoctempgetOrderList.getDocumentElement(); 
		YFCElement eleOrdertempgetOrderList = eletempgetOrderList.createChild("Order");
		eleOrdertempgetOrderList.setAttribute("OrderNo", "");
		eleOrdertempgetOrderList.setAttribute("OrderHeaderKey", "");
		eleOrdertempgetOrderList.setAttribute("DocumentType", "");
		eleOrdertempgetOrderList.createChild("Extn");
		// Any root other than Order skips all lookups and comes back with only SelectMethod added.
		if("Order".equals(eleRoot.getNodeName())){
			eleRoot.setAttribute("DocumentType", "0001");
			Element eleOrderExtn = XMLUtil.getChildElement(eleRoot, "Extn");
			if(!YFCElement.isVoid(eleOrderExtn)){
				strExtnHostOrderRef = eleOrderExtn.getAttribute("ExtnHostOrderReference");
			}
			// With no host order reference, neither getOrderList nor changeOrder is called.
			if(!YFCCommon.isStringVoid(strExtnHostOrderRef)){
				Document docipgetOrderList = XMLUtil.createDocument("Order");
				Element eleipgetOrderListOrderExtn = docipgetOrderList.createElement("Extn");
				docipgetOrderList.getDocumentElement().appendChild(eleipgetOrderListOrderExtn);
				eleipgetOrderListOrderExtn.setAttribute("ExtnHostOrderReference", strExtnHostOrderRef);
				Document docopgetOrderList = null;
				if(CommonUtil.prunedTemplateTobeSet(aEnvironment)) 
					docopgetOrderList = CommonUtil.invokeAPI(aEnvironment,"/global/template/api/getOrderList_OrderHeader","getOrderList",docipgetOrderList);
				else 
					docopgetOrderList = CommonUtil.invokeAPI(aEnvironment,"/global/template/api/getOrderList_OrderHeader","getOrderList",docipgetOrderList);
				YFCElement yfcOrderLineele = null;
				if(!YFCDocument.isVoid(docopgetOrderList)){
					Element eleopgetOrderList = docopgetOrderList.getDocumentElement();
					// An OrderList with no child nodes means no matching order, and processing
					// stops here.
					if(!YFCElement.isVoid(eleopgetOrderList)&&eleopgetOrderList.hasChildNodes()){
						String lineType = null;
						// Only the first Order in the list is used, even if several orders share
						// the host reference.
						Element eleOrder = XMLUtil.getChildElement(eleopgetOrderList, "Order");
						String strOrderHeaderKey = eleOrder.getAttribute("OrderHeaderKey");
						if(!YFCCommon.isStringVoid(strOrderHeaderKey)){
							// Copying the stored key onto the input root is what lets the later
							// changeOrder call find the order.
							eleRoot.setAttribute("OrderHeaderKey", strOrderHeaderKey);
							NodeList nodeList = XPathUtil.getNodeList(eleRoot, "//Order/OrderLines/OrderLine");
							for(int i=0;i<nodeList.getLength();i++){
								Element orderLine = (Element)nodeList.item(i);
								yfcOrderLineele = new YFCElement(YFCDocument.getDocumentFor(orderLine.getOwnerDocument()), orderLine);
								Element OrderLineExtn = XMLUtil.getChildElement((Element)nodeList.item(i), "Extn");
								if(!YFCObject.isVoid(OrderLineExtn)){
									// The timestamp is taken anew for each line, so lines stamped
									// in one call can differ slightly; lines without an Extn are
									// left unstamped.
									Calendar c = Calendar.getInstance();
									YFCDate d = new YFCDate(c.getTimeInMillis());
									String timeStampString = d.getString().toString();
									OrderLineExtn.setAttribute("ExtnKeyRecDate",timeStampString);
								}
							}
							// Event data comes from the stored lines, which hold LineType,
							// ShipNode and OrderedQty, rather than from the input lines.
							NodeList orderLineList = XPathUtil.getNodeList(eleopgetOrderList, "//OrderList/Order/OrderLines/OrderLine");
							for(int i=0;i<orderLineList.getLength();i++){
								Element orderLine = (Element)orderLineList.item(i);
								Element eleExtn = XMLUtil.getChildElement(orderLine, "Extn");
								String extnPONumber = eleExtn.getAttribute("ExtnPONumber");
								String extnHostOrderLineRef = eleExtn.getAttribute("ExtnHostOrderLineReference");
                                // Only lines present in the input get an event
                                Element matchingLineEle = (Element)XPathUtil.getNode(eleRoot,
                                                                                            "//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+
                                                                                            extnHostOrderLineRef + "']");
								if(!YFCObject.isVoid(orderLine)){
									lineType =  orderLine.getAttribute("LineType");
									// Example: a stored line with LineType "ME", OrderedQty "3"
									// and a host line reference that also appears in the input
									// gives one event with quantity "+3"; a line with LineType
									// "DS", or with no matching input line, gives none.
									if(!YFCCommon.isVoid(matchingLineEle)&&lineType!=null && (lineType.equals("IN") || lineType.equals("ME"))){
										// The event is built from the matching input line and
										// passes the stored line's ship node, the signed ordered
										// quantity, the PO number and the host line reference.
										new HDTransactionUtil().addHDEvent(aEnvironment, new YFCElement(YFCDocument.getDocumentFor(aInputDoc), matchingLineEle), "K", new YFCDate().getYTimestamp().getString(), orderLine.getAttribute("ShipNode"), "+"+orderLine.getAttribute("OrderedQty"), "SYSCOM", extnPONumber, extnHostOrderLineRef, "", "","");
									}
								}
							}
							debug("Input to recordKeyRecResponseforINME>> ChangeOrderAPI : "+XMLUtil.getXMLString(aInputDoc));
							// The output of changeOrder is not kept; the caller gets the modified
							// input document.
							CommonUtil.invokeAPI(aEnvironment,"changeOrder", aInputDoc);
						}
						
					}
				}
				
			}
		}
		
		debug("Output to recordKeyRecResponseforINME\t : "+XMLUtil.getXMLString(aInputDoc));
		debug("recordKeyRecResponseforINME method - Ends");
		return aInputDoc;}
	
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
