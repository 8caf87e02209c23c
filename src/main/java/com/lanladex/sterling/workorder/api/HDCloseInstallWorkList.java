/*
 * Closes out install and measure work for an order whose IN or ME order lines have reached certain
 * service statuses. It reads the OrderHeaderKey from the input and fetches the stored order
 * through getOrderList. For each IN or ME line, it compares the stored ExtnSVSLineStatus with the
 * input's status for the same ExtnHostOrderLineReference. When the two differ and the stored
 * status is 925, 935, 800, 327 or 326, it looks up the line's WorkOrder, tags it with a queue and
 * an exception type, and closes its alert through HDWorkOrderPublishWorkList unless the status is
 * 935 or 326. The input document is returned unmodified.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * This class handles a change of the ExtnSVSLineStatus field of IN and ME OrderLines when the current status is 925, 935, 800, 327 or 326.
 * It sets QueueId and ExceptionType on the matching WorkOrder based on the status and closes the Alert associated with
 * the WorkOrder, except for the statuses 935 and 326.
 * 
 *
 */
public class HDCloseInstallWorkList extends HDBaseCustomAPI {
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDCloseInstallWorkList.class);

	/**
	 * Read once when the class loads, so a later change to the logger level does not affect the
	 * debug helper.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	
	public Document closeInstallWorkListforChargeback(
			YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {

		debug("Entering into closeInstallWorkListforChargeback method ");
		debug("Input to HDCloseInstallWorkList _ closeInstallWorkListforChargeback\t : "
				+ XMLUtil.getXMLString(aInputDoc));
		
		boolean isSVSStatusChange = false;
		
		YFCDocument yfcInputDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement yeleRoot = yfcInputDoc.getDocumentElement();
		String strLineType = null;
		
		//Retrieve OrderHeaderKey.
		String strOrderHeaderKey = yeleRoot.getAttribute("OrderHeaderKey");
		XPathUtil.getXpathNodeList(aInputDoc, "//Order/OrderLines/OrderLine[@LineType='IN'or @LineType='ME']");

		/*Invoke the getOrderList API to retrieve the Order details and OrderLines for
		the Order OrderHeaderKey*/
		Document indocgetOrderList = XMLUtil.createDocument("Order");
		Element elegetOrderList = indocgetOrderList.getDocumentElement();
		elegetOrderList.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		
		// Output template asking for the Order, its Extn and each OrderLine with its Extn, which
		// supply the LineType, OrderLineKey and ExtnSVSLineStatus read below.
		YFCDocument yfcdoctempgetOrderList = YFCDocument.createDocument("OrderList");
		YFCElement eletempgetOrderList = yfcdoctempgetOrderList.getDocumentElement();
		YFCElement eleOrdertempgetOrderList = eletempgetOrderList.createChild("Order");
		eleOrdertempgetOrderList.createChild("Extn");
		YFCElement eleOrderLinestempgetOrderList = eleOrdertempgetOrderList.createChild("OrderLines");
		YFCElement eleOrderLinetempgetOrderList = eleOrderLinestempgetOrderList.createChild("OrderLine");
		eleOrderLinetempgetOrderList.createChild("Extn");
		Document opDocgetOrderList = CommonUtil.invokeAPI(aEnvironment, yfcdoctempgetOrderList.getDocument(), "getOrderList", indocgetOrderList);
		
		NodeList ndlistOrderLine = null;
		// Only the first Order in the list is used.
		Element eleOrdergetOrderList = (Element) opDocgetOrderList.getDocumentElement().getElementsByTagName("Order").item(0);
		// Without an Order the node list stays null, the check at the loop guard fails, and the
		// input is returned untouched.
		if(!YFCElement.isVoid(eleOrdergetOrderList))
		{
			ndlistOrderLine = XPathUtil.getXpathNodeList(opDocgetOrderList, "//Order/OrderLines/OrderLine[@LineType='IN' or @LineType='ME']");
		}
		
				

		if (!YFCCommon.isVoid(ndlistOrderLine) && ndlistOrderLine.getLength() > 0) {
			
			Element eleOrderLine = null;
			Element eleExtnOrderLine = null;
			Document opDocWOList = null;
			Element eleWorkOrder = null;
			String strOrderLineKey = null;
			String strExtnSVSLineStatus = null;
			String strExtnHostOrderLineRef = null;
			/*Loop through the IN and ME OrderLines in the output.
			For each OrderLine compare its ExtnSVSLineStatus with the one in the input for the same ExtnHostOrderLineReference.
			Only act when they differ and the current status is one of 925, 935, 800, 327, 326*/
			for(int i=0; i<ndlistOrderLine.getLength(); i++)
			{
				
				eleOrderLine = (Element) ndlistOrderLine.item(i);
				strLineType = eleOrderLine.getAttribute("LineType");
				 // When a line has no Extn, the reference and status variables keep their values
				 // from the previous iteration because they are declared outside the loop.
				 eleExtnOrderLine = (Element) eleOrderLine.getElementsByTagName("Extn").item(0);
				 if(!YFCElement.isVoid(eleExtnOrderLine))
				 {
					 strExtnHostOrderLineRef = eleExtnOrderLine.getAttribute("ExtnHostOrderLineReference");		 
					 strExtnSVSLineStatus = eleExtnOrderLine.getAttribute("ExtnSVSLineStatus");
				 
				 }
			
				// Finds the input line carrying the same host reference; a void result fails the
				// first condition below, so that line is skipped.
				String inExtnSVSLineStatus = XPathUtil.getString(aInputDoc, "//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+strExtnHostOrderLineRef+"']/Extn/@ExtnSVSLineStatus");

				// For example, a stored status of 925 with an input status of 800 passes, while
				// identical values, or a stored 900, are ignored.
				if(!(YFCCommon.isStringVoid(inExtnSVSLineStatus)) && 
						!inExtnSVSLineStatus.equals(strExtnSVSLineStatus) 
						&& !(YFCCommon.isStringVoid(strExtnSVSLineStatus))
						&& ("925".equals(strExtnSVSLineStatus) || "935".equals(strExtnSVSLineStatus) || "800".equals(strExtnSVSLineStatus) || "327".equals(strExtnSVSLineStatus) || "326".equals(strExtnSVSLineStatus)))
				{
					strOrderLineKey = XPathUtil.getString(eleOrdergetOrderList, "//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+strExtnHostOrderLineRef+"']/@OrderLineKey");

					// Fetched again for every qualifying line, using the whole order's key; the
					// next line picks the first WorkOrder whose service line points at this
					// OrderLineKey.
					opDocWOList = CommonUtil.invokegetWorkOrderList(aEnvironment, strOrderHeaderKey);	
					eleWorkOrder = (Element)XPathUtil.getXpathNode(opDocWOList, "/WorkOrders/WorkOrder[WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/@OrderLineKey='"+strOrderLineKey+"']");
					if(!YFCElement.isVoid(eleWorkOrder))
					{
					
						if(!YFCCommon.isStringVoid(strLineType) && "IN".equals(strLineType))
						{
							// IN lines go to INSTALL_QUEUE; statuses 925, 935 and 800 map to
							// IN_-prefixed exception types, while 327 is kept as it is.
							eleWorkOrder.setAttribute("QueueId", "INSTALL_QUEUE");
			
							if("925".equals(strExtnSVSLineStatus)){
								eleWorkOrder.setAttribute("ExceptionType", "IN_925");
							}
							else if("935".equals(strExtnSVSLineStatus)){
								eleWorkOrder.setAttribute("ExceptionType", "IN_935");
							}
							else if("327".equals(strExtnSVSLineStatus)){
								eleWorkOrder.setAttribute("ExceptionType", "327");
							}
							else if("800".equals(strExtnSVSLineStatus)){
								eleWorkOrder.setAttribute("ExceptionType", "IN_800");
							}
						
						}
						else if(!YFCCommon.isStringVoid(strLineType) && "ME".equals(strLineType))
						{
							// ME lines only get an ExceptionType for 326. For example, an ME line
							// at 925 gets MEASURE_QUEUE, no ExceptionType, and its alert is
							// closed.
							eleWorkOrder.setAttribute("QueueId", "MEASURE_QUEUE");
							if("326".equals(strExtnSVSLineStatus)){
								eleWorkOrder.setAttribute("ExceptionType", "326");
							}
						}
						
						// The attributes set above reach only the document passed to closeAlert;
						// no call in this method stores them on the WorkOrder.
						if(!("935".equals(strExtnSVSLineStatus)) && !("326".equals(strExtnSVSLineStatus))){
							HDWorkOrderPublishWorkList hdWorkOrderCloseWorkList = new HDWorkOrderPublishWorkList();
							hdWorkOrderCloseWorkList.closeAlert(aEnvironment, XMLUtil.getDocumentForElement(eleWorkOrder));
						}
					}
					
				}
			
			}
			
			
		}
		
		debug("End of HDCloseInstallWorkList _ closeInstallWorkListforChargeback");
		// The caller gets back exactly what it sent in.
		return aInputDoc;
	}
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
