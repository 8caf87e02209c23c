/*
 * Decides when a sales line's ORDER_LINE_HOLDS hold at status 1100 can move to 1300, based on the
 * status of purchase orders (DocumentType 0005) whose lines were derived from that sales line.
 * checkIfPOLineReceived is the shared test; the other checks combine it over the product lines of
 * a delivery service line, or over the SO lines of a will call line number.
 * remveHoldOnPOReceiveForDel fetches the POs itself and calls changeOrder. The other two
 * ForWillCall/ForSOLine methods only append release entries to a caller-built OrderLines element.
 * removeOrderLineHoldonDateUpd edits the given line in place and reads the PO list from the
 * "PO_ORDERLIST" transaction object, which must be set before it runs.
 */
package com.lanladex.sterling.wl.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDWillCallHoldAPI extends HDBaseCustomAPI{

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDWillCallHoldAPI.class);
	/**
	 * Read once when the class loads, so a log level changed later does not affect debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	
	/**
	 * Goes from the given product line to its service line, then to every product line tied to
	 * that service line. Only when each of those found as an SO line has a received PO does it
	 * send one changeOrder, with Override, that releases the holds.
	 */
	public void remveHoldOnPOReceiveForDel(YFSEnvironment aEnvironment,
			Document getOrderListOutDoc,
			String derivedFromOrderHeaderKey, String derivedFrmLineKey) throws Exception {
		String dsLineKey = XPathUtil.getString(getOrderListOutDoc,"OrderList/Order/ProductServiceAssocs/ProductServiceAssoc[ProductLine/@OrderLineKey='"+ derivedFrmLineKey +"']/ServiceLine/@OrderLineKey");
		NodeList productLinesList = XPathUtil.getNodeList(getOrderListOutDoc,"OrderList/Order/ProductServiceAssocs/ProductServiceAssoc[ServiceLine/@OrderLineKey='"+ dsLineKey +"']/ProductLine");
		// The PO list is fetched once, by the order's host reference, and reused for every product
		// line check below.
		Document getOrderListDocForPO = getOrderListForPO(aEnvironment, XPathUtil.getString(getOrderListOutDoc,"OrderList/Order/Extn/@ExtnHostOrderReference"));
		// Starts true, so an empty product line list counts as all received; the empty OrderLines
		// check further down then prevents any API call.
		boolean isAllPOReceived = true;
		int length = productLinesList.getLength();
		String lineKey = null;
		Element lineNode = null;
		Element lineEle = null;
		for(int i=0;i<length;i++)
		{
			lineEle = (Element)productLinesList.item(i);
			 lineKey = lineEle.getAttribute("OrderLineKey");
             lineNode = (Element) XPathUtil.getNode(getOrderListOutDoc,"//Order/OrderLines/OrderLine[@LineType='SO' and @OrderLineKey='" + lineKey + "']");
             // Product lines that are not SO lines in the order list are skipped rather than
             // counted as unreceived.
             if ((null != lineNode)  && (!checkIfPOLineReceived(lineEle, getOrderListDocForPO))) {
                isAllPOReceived = false;
             }
		}
		
		if(isAllPOReceived)
		{
			YFCDocument changeOrderDoc = YFCDocument.createDocument("Order");
            YFCElement changeOrderEle = changeOrderDoc.getDocumentElement();
            changeOrderEle.setAttribute("Override", "Y");
            changeOrderEle.setAttribute("OrderHeaderKey", derivedFromOrderHeaderKey);
            changeOrderEle.setAttribute("SelectMethod", "WAIT");
            YFCElement changeOrderLinesEle = changeOrderEle.createChild("OrderLines");
            Element productLineNode = null;
            YFCElement orderLineEle = null;
			for(int i=0;i<length;i++)
			{
				productLineNode = (Element)productLinesList.item(i);
				 lineKey = productLineNode.getAttribute("OrderLineKey");
				 // For each product line, looks up the matching SL order line with the same key;
				 // only lines found there get release entries.
				 lineNode = (Element) XPathUtil.getNode(getOrderListOutDoc,"OrderList/Order/OrderLines/OrderLine[@LineType='SL' and @OrderLineKey='" + lineKey + "']");
				 if ((null != lineNode))
				 {
					 orderLineEle = new YFCElement(YFCDocument.getDocumentFor(lineNode.getOwnerDocument()), lineNode);

					 removeHoldonPOReceive(orderLineEle, changeOrderLinesEle);
				 }
			}
			
			// changeOrder is called only if at least one line had an open ORDER_LINE_HOLDS hold to
			// release.
			if(changeOrderLinesEle.hasChildNodes())
			{
				CommonUtil.invokeAPI(aEnvironment, "changeOrder", changeOrderDoc.getDocument());
			}
		}
	}
	
	// Adds hold release entries for the SL lines of the will call line that have a requested ship date
	public void remveHoldOnPOReceiveForWillCall(
			Document getOrderListOutDoc, 
			String willCallLineNum, 
			YFCElement changeOrderLinesEle
			) throws Exception {

		// Get the list of all SL lines linked to this will call line
		NodeList lineList = XPathUtil.getNodeList(getOrderListOutDoc,
				"OrderList/Order/OrderLines/OrderLine[@LineType='SL' and Extn/@ExtnWillCallLineNum='" + willCallLineNum + "']");
		
		// No PO status is checked here; the caller decides the will call line qualifies, and this
		// only filters its SL lines.
		int length = lineList.getLength();
		Element lineEle = null;
		String reqShipDate = null;
		YFCElement orderLineEle = null;
		
		for(int i=0;i<length;i++)
		{
			lineEle = (Element)lineList.item(i);
			orderLineEle = new YFCElement(YFCDocument.getDocumentFor(lineEle.getOwnerDocument()), lineEle);
			// The "" default makes a missing ReqShipDate count as empty, so those lines are left
			// on hold.
			reqShipDate = orderLineEle.getAttribute("ReqShipDate", "");
			if(!reqShipDate.isEmpty())
			{
				removeHoldonPOReceive(orderLineEle, changeOrderLinesEle);
			}
		}
	}
	
	//Adds hold release entries for the SO lines of the will call line that are already present in the change order lines
	public void removeHoldOnPOReceiveForSOLine(Document getOrderListOutDoc, String willCallLineNum, YFCElement changeOrderLinesEle) throws Exception{
		NodeList lineList = XPathUtil.getNodeList(getOrderListOutDoc, "OrderList/Order/OrderLines/OrderLine[@LineType='SO' and Extn/@ExtnWillCallLineNum='"+ willCallLineNum +"']");
		
		int length = lineList.getLength();
		Element lineEle = null;
		YFCElement orderLineEle = null;
		
		for(int i=0;i<length;i++)
		{
			lineEle = (Element)lineList.item(i);
			String lineKey = lineEle.getAttribute("OrderLineKey");
			orderLineEle = new YFCElement(YFCDocument.getDocumentFor(lineEle.getOwnerDocument()), lineEle);
			// The leading // searches the whole document that owns changeOrderLinesEle, not only
			// this element's children. An empty result means the SO line is not yet in the change
			// input.
			String changeOrderLineKey = XPathUtil.getString(changeOrderLinesEle.getDOMNode(),"//OrderLines/OrderLine[@OrderLineKey= '"+lineKey+"']/@OrderLineKey");
			
			if(!YFCCommon.isVoid(changeOrderLineKey)){
				// Appends a new OrderLine element with the same key, alongside the one already
				// present.
				removeHoldonPOReceive(orderLineEle, changeOrderLinesEle);	
			}
		}
	}
	
	/**
	 * This method removes OLH on line when shipdate of the line gets updated.
	 * @param aEnvironment
	 * @param aInputDoc
	 * @param orderLineEle
	 * @throws Exception
	 */
	public void removeOrderLineHoldonDateUpd(YFSEnvironment aEnvironment,
			Document aInputDoc,YFCElement orderLineEle) throws Exception 
			{
			// For DocumentType 0003 the whole method does nothing.
			if(!"0003".equals(aInputDoc.getDocumentElement().getAttribute("DocumentType"))){ //remove hold only if not document type 0003
			boolean isBOPISLine=false;
			if("SL".equalsIgnoreCase(orderLineEle
					.getAttribute("LineType"))) {
				HDTransactionUtil transactionUtil = new HDTransactionUtil();
				// Only SL lines are looked up, since only they can be excluded as BOPIS below.
				String lineType= transactionUtil.getLineTypeForOrderLine(aEnvironment, orderLineEle);
				if(lineType.startsWith("BOPIS")) {
					isBOPISLine=true;
				}
			}
			/**
			 * Only non-BOPIS SL lines are handled.
			 * For delivery lines, remove OLH once all linked POs are received.
			 */
			if("SL".equalsIgnoreCase(orderLineEle.getAttribute("LineType")) && !isBOPISLine){
				// ExtnReleaseType "D" takes the delivery path. Any other value takes the will call
				// path, which needs an ExtnWillCallLineNum. The line's Extn child must exist.
				if("D".equalsIgnoreCase(orderLineEle.getChildElement("Extn").getAttribute("ExtnReleaseType")))
				
				{
					
					String currentLineKey = orderLineEle.getAttribute("OrderLineKey");
					// The //Order prefix lets this work whether the input root is Order or
					// OrderList.
					String dsLineKey = XPathUtil.getString(aInputDoc,"//Order/ProductServiceAssocs/ProductServiceAssoc[ProductLine/@OrderLineKey='"+ currentLineKey +"']/ServiceLine/@OrderLineKey");
					NodeList productLinesList = XPathUtil.getNodeList(aInputDoc,"//Order/ProductServiceAssocs/ProductServiceAssoc[ServiceLine/@OrderLineKey='"+ dsLineKey +"']/ProductLine");
					// order list output kept on the transaction so the order list api is not called multiple times
					Document getOrderListForPO = (Document) aEnvironment.getTxnObject("PO_ORDERLIST");
					if(checkIfAllPOsReceivedForDel(getOrderListForPO,productLinesList))
					{
						// Changes the hold status on the input element itself; no API is called,
						// so the caller's document must carry the change onward.
						removeHold(orderLineEle);
					} 
				}
				else {
					
					String extnWillCallLineNum = orderLineEle.getChildElement("Extn").getAttribute("ExtnWillCallLineNum", "");
					
					if(!extnWillCallLineNum.isEmpty()){
						Element eleParentElement = aInputDoc.getDocumentElement();
						String strParentName = eleParentElement.getNodeName();
						Element eleOrder = null;
						// For an OrderList root only the first Order child is used.
						if (strParentName.equals("OrderList")) {
							eleOrder = XMLUtil.getChildElement(eleParentElement, "Order");
						}
						else {
							eleOrder = eleParentElement;
						}

						Element eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");

						String hostOrderRef = eleOrderExtn.getAttribute("ExtnHostOrderReference");
						
						// Releases the hold when every PO of the will call line is received. If
						// none are found, that also counts as all received.
						if(checkIfAllPOsReceivedForWillCall(aEnvironment,hostOrderRef, extnWillCallLineNum)){
							removeHold(orderLineEle);
						}
						else {
							/**
							 * Remove OLH on customer/receiving type will call when at least one PO
							 * of the will call line (document type 0001) is fully received
							 */
							String willCallType = XPathUtil.getString(eleOrder,"Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"+ extnWillCallLineNum +"']/@WillCallType");
							// For will call types C and R, one PO number with all its lines
							// received is enough; other types keep the hold.
							if(("C".equalsIgnoreCase(willCallType)
									|| ("R".equalsIgnoreCase(willCallType)))
									&& (checkIfPOReceivedForWillCall(aEnvironment,hostOrderRef, extnWillCallLineNum))){
								removeHold(orderLineEle);
							}
						}
					}
				}
				
			}
			}
		}
	
	/**
	 * True when at least one distinct CustomerLinePONo among the will call line's 0001 SO lines
	 * has all its lines received. Example: lines A (PO1, received), B (PO1, not), C (PO2,
	 * received) give {PO1, PO2}; B removes PO1, leaving {PO2}, so the result is true.
	 */
	private boolean checkIfPOReceivedForWillCall(YFSEnvironment aEnvironment,String hostOrderRef, String willCallLineNum) throws Exception {

		Document getOrderListOutDoc = (Document) aEnvironment.getTxnObject("PO_ORDERLIST");
		XMLUtil.getXMLString(getOrderListOutDoc);
		
		//Line Extn elements of document type 0001 SO lines for this will call line
		Set<String> poNoList = new HashSet<String>();
		// Matches the line Extn elements, so each item's parent is the OrderLine; 0005 POs are
		// then looked up in this same document.
		NodeList lineList = XPathUtil.getNodeList(getOrderListOutDoc,
				"OrderList/Order[@DocumentType='0001' and Extn/@ExtnHostOrderReference = '" + hostOrderRef + "']/OrderLines/OrderLine[ @LineType='SO' ]/Extn[@ExtnWillCallLineNum='" + willCallLineNum + "']");
		int length = lineList.getLength();
		Element lineExtnEle = null;
		Element lineEle = null;
		String poNo = null;
		for(int i=0;i<length;i++)
		{
			lineExtnEle = (Element)lineList.item(i);
			lineEle = (Element)lineExtnEle.getParentNode();
			poNo = lineEle.getAttribute("CustomerLinePONo");
			if(!poNoList.contains(poNo)){
				poNoList.add(poNo);
			}		
		}
		// Any line with an unreceived PO removes its PO number from the set. Lines without a PO
		// number all share the empty key.
		for(int i=0;i<length;i++)
		{
			lineExtnEle = (Element)lineList.item(i);
			lineEle = (Element)lineExtnEle.getParentNode();
			if(!checkIfPOLineReceived(lineEle, getOrderListOutDoc))
			{
				lineEle = (Element)lineExtnEle.getParentNode();
				poNo = lineEle.getAttribute("CustomerLinePONo");
				if(poNoList.contains(poNo)){
					poNoList.remove(poNo);
				}
			}
		}
		
		// No matching lines, or no fully received PO number, both give false.
		if(poNoList.isEmpty()){
			return false;
		}
		
		return true;
	}

	/**
	 * Leaves the source line untouched and writes a release request into the change input instead.
	 * Each matching hold entry appends its own OrderLine, so two matching entries produce two
	 * OrderLine elements.
	 */
	public void removeHoldonPOReceive(YFCElement orderLineEle, YFCElement changeOrderLinesEle) {
		YFCElement orderHoldTypesEle = orderLineEle.getChildElement("OrderHoldTypes");
		if (!YFCElement.isVoid(orderHoldTypesEle)) {
			YFCElement changeOrderLineEle = null;
			YFCIterable<YFCElement> orderHoldTypesItr = null;
			YFCElement orderHoldTypeEle = null;
			String holdType = null;
			String status = null;
			YFCElement changeOrderHoldTypesEle = null;
			YFCElement changeOrderHoldTypeEle = null;
			orderHoldTypesItr = orderHoldTypesEle.getChildren();
			if (!YFCObject.isVoid(orderHoldTypesItr)) {
				while (orderHoldTypesItr.hasNext()) {

					orderHoldTypeEle = orderHoldTypesItr.next();
					holdType = orderHoldTypeEle
							.getAttribute("HoldType");
					status = orderHoldTypeEle
							.getAttribute("Status");
					if ("1100".equals(status)
							&& "ORDER_LINE_HOLDS"
									.equals(holdType)) {
						changeOrderLineEle = changeOrderLinesEle
								.createChild("OrderLine");
						changeOrderLineEle.setAttribute(
								"OrderLineKey",
								orderLineEle.getAttribute(
										"OrderLineKey"));

						changeOrderHoldTypesEle = changeOrderLineEle
								.createChild("OrderHoldTypes");
						changeOrderHoldTypeEle = changeOrderHoldTypesEle
								.createChild("OrderHoldType");

						changeOrderHoldTypeEle.setAttribute(
								"HoldType",
								"ORDER_LINE_HOLDS");
						changeOrderHoldTypeEle.setAttribute(
								"Status",
								"1300");
					}

				}
			}
		}
	
	}

	/**
	 * In-place counterpart of removeHoldonPOReceive: flips each 1100 ORDER_LINE_HOLDS entry on the
	 * line itself to 1300.
	 */
	private void removeHold(YFCElement orderLineEle) {
		YFCElement orderHoldTypesEle = orderLineEle.getChildElement("OrderHoldTypes");
		if(null != orderHoldTypesEle){
			YFCIterable<YFCElement> orderHoldTypesItr = orderHoldTypesEle.getChildren();
			YFCElement orderHoldTypeEle = null;
			String holdType = null;
			String status = null;
			if(!YFCObject.isVoid(orderHoldTypesItr))
			{
				while(orderHoldTypesItr.hasNext())
				{

					orderHoldTypeEle = orderHoldTypesItr.next();
					holdType = orderHoldTypeEle.getAttribute("HoldType");
					status = orderHoldTypeEle.getAttribute("Status");
					if("1100".equals(status) && "ORDER_LINE_HOLDS".equals(holdType))
					{
						orderHoldTypeEle.setAttribute("Status", "1300");
					}

				}
			}
		}

	}


	/**
	 * Stops at the first SO product line whose PO is not received; an empty list, or lines not
	 * found as SO lines, give true.
	 */
	private boolean checkIfAllPOsReceivedForDel(Document aInputDoc,NodeList lineList) throws Exception
	{
		int length = lineList.getLength();
		String lineKey = null;
		Node lineNode = null;
		Element lineEle = null;
		for(int i=0;i<length;i++)
		{
			lineEle = (Element)lineList.item(i);
			 lineKey = lineEle.getAttribute("OrderLineKey");
			 lineNode = XPathUtil.getNode(aInputDoc,"//Order/OrderLines/OrderLine[@LineType='SO' and @OrderLineKey='" + lineKey + "']");
			 // checkIfPOLineReceived uses the path OrderList/Order, so the document passed here
			 // needs an OrderList root.
			 if ((null != lineNode)  && (!checkIfPOLineReceived(lineEle, aInputDoc))) 
			 {
				 return false;
			 }
		}
		return true;
		
	}
	
	/**
	 * checkIfAllPOsReceivedForWillCall method to check if all PO lines are received
	 * @param aEnvironment
	 * @param hostOrderRef
	 * @param willCallLineNum
	 * @throws Exception
	 */
	private boolean checkIfAllPOsReceivedForWillCall(YFSEnvironment aEnvironment,String hostOrderRef, String willCallLineNum) throws Exception {

		
		Document getOrderListOutDoc = (Document) aEnvironment.getTxnObject("PO_ORDERLIST");
		XMLUtil.getXMLString(getOrderListOutDoc);
		NodeList lineList = XPathUtil.getNodeList(getOrderListOutDoc,
				"OrderList/Order[@DocumentType='0001' and Extn/@ExtnHostOrderReference = '" + hostOrderRef + "']/OrderLines/OrderLine[ @LineType='SO' ]/Extn[@ExtnWillCallLineNum='" + willCallLineNum + "']");
		int length = lineList.getLength();
		Element lineExtnEle = null;
		Element lineEle = null;
		for(int i=0;i<length;i++)
		{
			lineExtnEle = (Element)lineList.item(i);
			lineEle = (Element)lineExtnEle.getParentNode();
			if(!checkIfPOLineReceived(lineEle, getOrderListOutDoc))
			{
				return false;
			}			 
		}
		return true;
	}

	/**
	 * Finds the first 0005 order that has any line derived from this line's key and tests that
	 * order's MinOrderStatus. The whole PO must therefore have reached 3900 and be below 9000.
	 * Examples: 3900 passes, 3700.01 fails, and 9000 fails because it is cancelled. A missing
	 * status gives "", which makes parseDouble throw NumberFormatException.
	 */
	public boolean checkIfPOLineReceived(Element lineEle, Document aInputDoc) throws  Exception 
	{
		XMLUtil.getXMLString(aInputDoc);
		String lineKey = lineEle.getAttribute("OrderLineKey");
		
		Element poOrderEle = (Element) XPathUtil.getNode(aInputDoc, "OrderList/Order[@DocumentType='0005' and OrderLines/OrderLine/@DerivedFromOrderLineKey = '" 
                                                                + lineKey + "']");
        if(null != poOrderEle)
        {
        	String strPOStatus = poOrderEle.getAttribute("MinOrderStatus");
        	if((Double.parseDouble(strPOStatus) >= Double.parseDouble("3900")) 
                            && Double.parseDouble(strPOStatus) < Double.parseDouble("9000"))
        	{
        		return true;                          
        	}
        }
		return false;
	}
	
	/**
	 * Uses the order-level MaxOrderStatus with an exact string match, so only the literal "9000"
	 * counts; a value such as "9000.01" does not.
	 */
	public boolean checkIfPOLineCancelled(Element lineEle, Document aInputDoc) throws  Exception 
	{
		XMLUtil.getXMLString(aInputDoc);
		String lineKey = lineEle.getAttribute("OrderLineKey");
		
		Element poOrderEle = (Element) XPathUtil.getNode(aInputDoc, 
				"OrderList/Order[@DocumentType='0005' and OrderLines/OrderLine/@DerivedFromOrderLineKey = '" 
                                                                + lineKey + "']");
        if(null != poOrderEle)
        {
        	String strPOStatus = poOrderEle.getAttribute("MaxOrderStatus");
        	if(("9000").equals(strPOStatus))
        	{
        		return true;                          
        	}
        }
		return false;
	}
	
	/**
	 * Checks whether the PO of the line is received or cancelled.
	 * Received: MinOrderStatus >= "3900"; cancelled: MaxOrderStatus = "9000"
	 * @param lineEle
	 * @param aInputDoc
	 * @return
	 * @throws Exception
	 */
	public boolean checkIfPOLineReceivedOrCancelled(Element lineEle, Document aInputDoc) throws  Exception 
	{
		XMLUtil.getXMLString(aInputDoc);
		String lineKey = lineEle.getAttribute("OrderLineKey");
		
		Element poOrderEle = (Element) XPathUtil.getNode(aInputDoc, 
				"OrderList/Order[@DocumentType='0005' and OrderLines/OrderLine/@DerivedFromOrderLineKey = '" 
                                                                + lineKey + "']");
        if(null != poOrderEle)
        {
        	String strPOStatus = poOrderEle.getAttribute("MinOrderStatus");
        	if((Double.parseDouble(strPOStatus) >= Double.parseDouble("3900"))
        			|| ("9000").equals(poOrderEle.getAttribute("MaxOrderStatus")))
        			
        	{
        		return true;                          
        	}
        }
		return false;
	}
	
	/**
	 * Queries getOrderList for purchase orders (DocumentType 0005) tagged with the given host
	 * order reference, using the PO_GetOrderList.xml output template. checkIfPOLineReceived then
	 * reads the returned OrderList.
	 */
	public Document getOrderListForPO(YFSEnvironment aEnvironment, String hostOrderRef) throws Exception {

		Document getOrderListInputDoc = XMLUtil.createDocument("Order");
        Element orderEle = getOrderListInputDoc.getDocumentElement();
        orderEle.setAttribute("DocumentType", "0005");
        Element extnEle = XMLUtil.createChild(orderEle, "Extn");
        extnEle.setAttribute("ExtnHostOrderReference",hostOrderRef);
        debug("getOrderList inDoc : " + XMLUtil.getXMLString(getOrderListInputDoc));
    	return CommonUtil.invokeAPI(aEnvironment,"global/template/api" + "/" + "PO_GetOrderList.xml", "getOrderList", getOrderListInputDoc);

	}
	
	/**
	 * Checks the cached flag so the message is only passed to the logger when debug logging was on
	 * at class load.
	 */
	private void debug(String aMsg)	{
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
