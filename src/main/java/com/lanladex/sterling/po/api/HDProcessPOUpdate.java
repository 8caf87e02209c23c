/*
 * Applies a purchase-order update message (DocumentType "0005") to the stored PO and its sales
 * order, then posts the result onward. processPOUpdate finds the PO by host order reference and PO
 * number, checks each message line against the stored lines, and splits the lines in two: shipped
 * lines go to changeOrderStatus through changePOStatus, and the rest go to changeOrder. The sales
 * order lines tied to the PO number then receive EJ keys and MC/MS events built by addEvent.
 * sendPOToIMS re-reads the PO and queues an IMS copy priced from the sales order lines.
 * toXPathLiteral quotes every line reference placed in an XPath predicate.
 */
package com.lanladex.sterling.po.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDValidateInputAPI;
import com.lanladex.sterling.receipt.api.HDProcessReceipt;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class contains methods for <br/>
 * Processing POUpdate message and update SO based on the change being made at PO
 */

public class HDProcessPOUpdate extends HDBaseCustomAPI {
	/**
	 * Shared by every instance; only debug() reads it.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDProcessPOUpdate.class);
	/**
	 * Read once when the class loads, so debug() does not follow later changes to the log level.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * This method will be called by Sterling Platform 
	 * Responsible for receiving the POUpdate message: <br/>
	 * For a purchase order [DocumentType="0005"] the PO lines are updated (shipped lines through changeOrderStatus,
	 * the rest through changeOrder), the related sales order lines get the EJ keys and shipping/cancel events,
	 * and the update is posted to IMS. Any other document type is returned unchanged.
	 * <br/><br/> 
	 */
	public Document processPOUpdate(YFSEnvironment aEnvironment , Document inputPOUpdate) throws Exception{
		
		debug("Entering method processPOUpdate");
		debug("Input to processPOUpdate" + XMLUtil.getXMLString(inputPOUpdate));
		
		//Maps of the Shipped and Cancelled PO Order Lines, keyed by the derived SO order line key
		Map<String,Element> shippedLineMap =new HashMap<String,Element>();
		Map<String,Element> cancelledLineMap =new HashMap<String,Element>();
		
		// Only the root's DocumentType decides the path; any other value skips to the final return
		// with the input untouched.
		Element eleInPOOrder = inputPOUpdate.getDocumentElement();
		String strDocumentType = eleInPOOrder.getAttribute("DocumentType");
		
		
		Document docOut = null;
		Document docOutSales = null;
		Document docOutPOChangeOrder = null;		
		Document docOutPOChangeOrderStatus = null;
		Document docInGetOrderListPO = null;
		
		if(strDocumentType.equals("0005")){
							
			//Create the Input XML for changeOrder API for PO
			Document docInPOChangeOrder = prepareInputForChangeOrderPO(eleInPOOrder);
			// Both change documents start as header-only copies of the input, so each input line
			// is added to exactly one of them in the loop below.
			Element eleInPOChangeOrder = docInPOChangeOrder.getDocumentElement();
			Element eleInPOChangeOrderLines = XMLUtil.createChild(eleInPOChangeOrder,"OrderLines");
			
			//Create the Input XML for changeStatus API for PO
			Document docInPOChangeOrderStatus = prepareInputForChangeOrderPO(eleInPOOrder);
			Element eleInPOChangeOrderStatus = docInPOChangeOrderStatus.getDocumentElement();
			Element eleInPOChangeOrderStatusLines = XMLUtil.createChild(eleInPOChangeOrderStatus,"OrderLines");
				
			//Output of the changeOrder API for SO	
			Document docOutSOChangeOrder = null;
			
			//Create the local DOM to store the getOrderList output of the SO
			Document docSOGetOrderListOut = XMLUtil.createDocument("Order");
			Element eleSOGetOrderListOut= docSOGetOrderListOut.getDocumentElement();
			
			//Get the PO references and look up the PO
			String strExtnPONumber = XMLUtil.getChildElement(eleInPOOrder, "Extn").getAttribute("ExtnPONumber");
			String strExtnHostOrderReference = XMLUtil.getChildElement(eleInPOOrder, "Extn").getAttribute("ExtnHostOrderReference");
		
			// The query sorts by Modifyts descending, so the first Order in the result is the most
			// recently modified matching PO.
			docInGetOrderListPO = getGetOrderListInputForPO(strExtnHostOrderReference,strExtnPONumber);
			Document docOutGetOrderListPO = CommonUtil.invokeAPI(aEnvironment, "global/template/api/PO_Update_GetOrderList.xml", "getOrderList",
					docInGetOrderListPO);
			
			// The comparison is a string test, and an Order without a MinOrderStatus attribute
			// does not match it. The result is null only when every match is at 9000 or none
			// exists.
			Element eleOutGetOrderListPO = (Element) XPathUtil.getNodeUsingCachedXPath(docOutGetOrderListPO,"OrderList/Order[@MinOrderStatus != '9000']");
			
			//Fall back to any matching PO when none is below status 9000
			if(eleOutGetOrderListPO == null){
				eleOutGetOrderListPO = (Element) XPathUtil.getNodeUsingCachedXPath(docOutGetOrderListPO,"OrderList/Order");
			}
			//check if the po exists
			if(docOutGetOrderListPO.getDocumentElement().getAttribute("TotalOrderList").equals("0"))
			{
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20034");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append(", ExtnPONumber = "+strExtnPONumber );
				sbErrorDescSb.append(", Host Order  Reference = "+strExtnHostOrderReference);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee  = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
			
			// msg generated time stamp validations
			HDValidateInputAPI validateInputAPI = new HDValidateInputAPI();
			YFCElement inputEle = YFCDocument.getDocumentFor(inputPOUpdate).getDocumentElement();
			// The date form and the raw string (empty when absent) are both passed to the
			// validator; the string is also written back onto each matched line.
			YFCDate msgGeneratedTime = inputEle.getDateTimeAttribute("ExtnMsgGeneratedTS");
			String msgGeneratedTimeStr = inputEle.getAttribute("ExtnMsgGeneratedTS", "");
			String orgCode = eleOutGetOrderListPO.getAttribute("EnterpriseCode");
			
			String strPOOrderHeaderKey = eleOutGetOrderListPO.getAttribute("OrderHeaderKey");
			
			// The PO changeOrder targets the stored PO's key, not any key in the message; Override
			// is set to "Y" on that request.
			eleInPOChangeOrder.setAttribute("OrderHeaderKey",strPOOrderHeaderKey);
			eleInPOChangeOrder.setAttribute("Override","Y");
			
			// getElementsByTagName returns every descendant OrderLine. The loop only adds
			// attributes and creates elements in other documents, so the count read here stays
			// valid.
			NodeList nlPOOrderLineList = eleInPOOrder.getElementsByTagName("OrderLine");
			int iOrderLineCount = nlPOOrderLineList.getLength();
			Element extnEle = null;
			
			for(int i=0;i<iOrderLineCount;i++){
				
				//Add all the lines in inputPOUpdate to changeOrder APIs Input
				Element elePOOrderLine = (Element)nlPOOrderLineList.item(i);
				
				String strExtnPOLineReference = XMLUtil.getChildElement(elePOOrderLine, "Extn").getAttribute("ExtnPOLineReference");
				double inputQuantity = 0.0;
				double originalQuantity =0.0;
				String inputQuantityStr = null;
				
				// Each message line must match a stored line of the selected PO by
				// ExtnPOLineReference; the value is quoted by toXPathLiteral, so quote characters
				// in it keep the predicate intact.
				Element eleMatchingPOOrderLine = (Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutGetOrderListPO), "//Order/OrderLines/OrderLine[Extn/@ExtnPOLineReference="+toXPathLiteral(strExtnPOLineReference)+"]");
				
				// error if po line reference doesnt exist
				if(eleMatchingPOOrderLine==null)
				{
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_20035");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append(", ExtnPONumber = "+strExtnPONumber );
					sbErrorDescSb.append(", Po Line Reference = "+strExtnPOLineReference);
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee  = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}
				
				//msg generated time stamp validation
				extnEle = XMLUtil.getChildElement(eleMatchingPOOrderLine, "Extn");
				// Runs once per line against the stored line's data, so a rejection on any line
				// aborts the whole message before any API call is made.
				validateInputAPI.validateInputForMsgGeneratedTS(aEnvironment,
						new YFCElement(YFCDocument.getDocumentFor(eleMatchingPOOrderLine.getOwnerDocument()),eleMatchingPOOrderLine),msgGeneratedTime, msgGeneratedTimeStr, orgCode,strExtnHostOrderReference,
						extnEle.getAttribute("ExtnHostOrderLineReference"),strExtnPONumber);
				// Stamps the stored line's Extn in the getOrderList output, not the input message.
				extnEle.setAttribute("ExtnMsgGeneratedTS", msgGeneratedTimeStr);
				
				String strPOOrderLineKey = eleMatchingPOOrderLine.getAttribute("OrderLineKey");
				// Gives the input line the stored key before it is copied into either change
				// request.
				elePOOrderLine.setAttribute("OrderLineKey", strPOOrderLineKey);
				
				String derivedOrderLineKey = eleMatchingPOOrderLine.getAttribute("DerivedFromOrderLineKey");
				inputQuantityStr=  elePOOrderLine.getAttribute("OrderedQty");
				// A missing or empty OrderedQty leaves inputQuantity at 0.0, so a shipped line
				// with no quantity counts its whole original quantity as cancelled.
				if (!XMLUtil.isVoid(inputQuantityStr) && !inputQuantityStr.isEmpty()) {
					inputQuantity =Double.parseDouble(inputQuantityStr);
				}
				// The stored line must carry a numeric OrderedQty; an empty value makes
				// parseDouble throw.
				originalQuantity =Double.parseDouble(eleMatchingPOOrderLine.getAttribute("OrderedQty"));
				String strLineStatus = elePOOrderLine.getAttribute("LineStatus");
				
				//A shipped line with less quantity than ordered has the difference cancelled
				if("Shipped".equals(strLineStatus) && inputQuantity < originalQuantity){
				  // Worked example: stored 10, shipped 6 gives tmpcancelqty "4.0" (a double turned
				  // into a string). The line then also enters shippedLineMap below, so its SO line
				  // gets both an MC and an MS event.
				  elePOOrderLine.setAttribute("tmpcancelqty",(originalQuantity-inputQuantity)+ "");
				  cancelledLineMap.put(derivedOrderLineKey, elePOOrderLine);	
				}

				
				// If LineStatus is absent, getAttribute gives an empty string, so such a line goes
				// to changeOrder.
				if(strLineStatus.equals("Shipped")){	
					//Shipped lines go through changeOrderStatus
					
					Element eleInPOChangeOrderStatusLine = XMLUtil.createChild(eleInPOChangeOrderStatusLines,"OrderLine");
					
					XMLUtil.copyElement(docInPOChangeOrderStatus, elePOOrderLine,eleInPOChangeOrderStatusLine);
					
					shippedLineMap.put(derivedOrderLineKey, elePOOrderLine);
					
				}else{
					//All other lines go through changeOrder
					Element eleInPOChangeOrderLine = XMLUtil.createChild(eleInPOChangeOrderLines,"OrderLine");
					XMLUtil.copyElement(docInPOChangeOrder, elePOOrderLine,eleInPOChangeOrderLine);
					
				}
			}
			
			// changePOStatus is skipped when no line was shipped; when it runs, it comes before
			// the PO changeOrder call.
			if(eleInPOChangeOrderStatusLines.hasChildNodes()){
			docOutPOChangeOrderStatus = changePOStatus(aEnvironment,docInPOChangeOrderStatus,eleOutGetOrderListPO,strExtnPONumber,strExtnHostOrderReference,strPOOrderHeaderKey);
			docOut = docOutPOChangeOrderStatus;
			}
			Element eleOutPOChangeOrder = null;
			
			if(docInPOChangeOrder.hasChildNodes()){
				docOutPOChangeOrder = CommonUtil.invokeAPI(aEnvironment, "global/template/api/PO_Update_ChangeOrder.xml", "changeOrder",
						docInPOChangeOrder);
				// docOut is assigned again in both branches further down, so the document finally
				// returned comes from prepareLinesToResolveHold.
				docOut = docOutPOChangeOrder;
				eleOutPOChangeOrder = docOutPOChangeOrder.getDocumentElement();
			}
			
			Document docInSales =  getInputForSalesGetOrderList(strExtnHostOrderReference);
			docOutSales = CommonUtil.invokeAPI(aEnvironment, "global/template/api/PO_Update_GetOrderList.xml", "getOrderList",
					docInSales);
			
			Element eleOutSales = docOutSales.getDocumentElement();
			
			// Takes the first sales order returned for the host reference and expects at least one
			// to exist.
			String strOrderHeaderKey = XMLUtil.getChildElement(eleOutSales, "Order").getAttribute("OrderHeaderKey");
			
			Document docInSOChangeOrder = prepareInputForChangeOrderSO(strOrderHeaderKey);
			Element eleInSOChangeOrderLines = (Element)XPathUtil.getXpathNode(docInSOChangeOrder, "Order/OrderLines");
			Element eleHDRelatedEJKeys = (Element)XPathUtil.getXpathNode(inputPOUpdate, "//HDRelatedEJKeys");
			String strEJSeqNo = null;
			String strEJRegister = null;
			String strEJStore= null;
			String strEJDate = null;
			NodeList nlSOOrderLineList = XMLUtil.getChildElement(eleOutSales, "Order").getElementsByTagName("OrderLine");
			int iSOOrderLineCount = nlSOOrderLineList.getLength();
			
			//If HDRelatedEJKeys Element exists in the received PO messages or We have Shipped/Cancelled Lines
			if(null!=eleHDRelatedEJKeys || shippedLineMap.size()>0 || cancelledLineMap.size()>0){
				if (eleHDRelatedEJKeys!= null) {
							strEJSeqNo = eleHDRelatedEJKeys.getAttribute("EJSeqNo");
							strEJRegister = eleHDRelatedEJKeys.getAttribute("EJRegister");
							strEJStore= eleHDRelatedEJKeys.getAttribute("EJStore");
							strEJDate = eleHDRelatedEJKeys.getAttribute("EJDate");
				}
				for(int i=0;i<iSOOrderLineCount;i++){
					Element eleSOOrderLine = (Element)nlSOOrderLineList.item(i);
					String strCustomerLinePONumber = eleSOOrderLine.getAttribute("CustomerLinePONo");
					String strOrderLineKey = eleSOOrderLine.getAttribute("OrderLineKey");
					String strOrderedQty = eleSOOrderLine.getAttribute("OrderedQty");
					
					// Only SO lines whose CustomerLinePONo equals the message's PO number are
					// updated. Each gets an Extn and an HDEventList, even if no event is added.
					if(strCustomerLinePONumber.equals(strExtnPONumber)){
						
						Element eleInSOChangeOrderLine = XMLUtil.createChild(eleInSOChangeOrderLines,"OrderLine");
						eleInSOChangeOrderLine.setAttribute("OrderLineKey", strOrderLineKey);
						
						//Code for process EJ redemption and shipping event
						Element eleInSOChangeOrderLineExtn =  XMLUtil.createChild(eleInSOChangeOrderLine, "Extn");
						Element hDEventListEle = XMLUtil.createChild(eleInSOChangeOrderLineExtn,"HDEventList");
						
						if (eleHDRelatedEJKeys!= null) {
							Element eleHDRelatedEJKeysList = XMLUtil.createChild(eleInSOChangeOrderLineExtn, "HDRelatedEJKeysList");
							Element eleSOHDRelatedEJKeys = XMLUtil.createChild(eleHDRelatedEJKeysList, "HDRelatedEJKeys");
							// The tender quantity is the SO line's own OrderedQty, not the PO
							// quantity.
							eleInSOChangeOrderLineExtn.setAttribute("ExtnTenderQuantity", strOrderedQty);
							eleInSOChangeOrderLineExtn.setAttribute("ExtnRoundingDeferred", "Y");
							eleSOHDRelatedEJKeys.setAttribute("EJRegister", strEJRegister);
							eleSOHDRelatedEJKeys.setAttribute("EJStore",strEJStore);
							eleSOHDRelatedEJKeys.setAttribute("EJDate",strEJDate);
							eleSOHDRelatedEJKeys.setAttribute("EJSeqNo",strEJSeqNo);
						}
						
						// MC is added before MS, so a short-shipped line lists its cancelled
						// quantity first.
						if(cancelledLineMap.containsKey(strOrderLineKey)){
							addEvent(hDEventListEle,eleSOOrderLine, cancelledLineMap.get(strOrderLineKey),strExtnPONumber,"MC");
						}
						if(shippedLineMap.containsKey(strOrderLineKey)){
							addEvent(hDEventListEle,eleSOOrderLine, shippedLineMap.get(strOrderLineKey),strExtnPONumber,"MS");
						}
					}
				}
				
			}
			
			
			Element eleOutSOChangeOrder= null;
			//Only call changeOrder for the SO when there are lines to update
			if(eleInSOChangeOrderLines.hasChildNodes()){
			docOutSOChangeOrder = CommonUtil.invokeAPI(aEnvironment, "global/template/api/PO_Update_ChangeOrder.xml", "changeOrder",
					docInSOChangeOrder);
			eleOutSOChangeOrder = docOutSOChangeOrder.getDocumentElement();
			
			//set extn attribute @ Order level
			XMLUtil.getChildElement(eleOutSOChangeOrder, "Extn").setAttribute("ExtnDerivedTransactionType" , "ORDER_MODIFY");
			
			}
			
			String strPOStatus = null;
			// strPOStatus stays null when the PO changeOrder did not return output, and the
			// RECEIVED checks below then do nothing.
			if(!YFCCommon.isVoid(eleOutPOChangeOrder)){
			 strPOStatus = eleOutPOChangeOrder.getAttribute("MinOrderStatus");
			}
			
			if(docOutSOChangeOrder != null){
				
				// RECEIVED applies for statuses from 3900 up to but not including 9000. Example:
				// "3900.100" parses to 3900.1 and qualifies, while "9000" does not.
				if(!YFCCommon.isStringVoid(strPOStatus) && Double.parseDouble("3900") <= Double.parseDouble(strPOStatus) && Double.parseDouble("9000") > Double.parseDouble(strPOStatus)){
					XMLUtil.getChildElement(eleOutSOChangeOrder, "Extn").setAttribute("ExtnPOStatus", "RECEIVED");
					}
				
				XMLUtil.getChildElement(eleOutSOChangeOrder, "Extn").setAttribute("ExtnPOTempNumber", strExtnPONumber);
		  
			if (eleHDRelatedEJKeys!= null) {
					XMLUtil.getChildElement(eleOutSOChangeOrder, "Extn").setAttribute("IsDeferralReliefRequired", "Y");
				}
			
			
			//As once updated with new ordered qty we need to ensure that all the updated lines are resolved
			
			HDProcessReceipt receipt = new HDProcessReceipt();
			docOut= receipt.prepareLinesToResolveHold(docOutSOChangeOrder);
			
			}else{
				
				// Without an SO change, the same flags are put on the first Order of the
				// getOrderList output, and that output feeds prepareLinesToResolveHold.
				Element eleOutSOGetOrderList = (Element)XPathUtil.getXpathNode(docOutSales, "OrderList/Order");
				
				if(!YFCCommon.isStringVoid(strPOStatus)  && Double.parseDouble("3900") <= Double.parseDouble(strPOStatus) && Double.parseDouble("9000") > Double.parseDouble(strPOStatus)){
					XMLUtil.getChildElement(eleOutSOGetOrderList, "Extn").setAttribute("ExtnPOStatus", "RECEIVED");
					}
				XMLUtil.getChildElement(eleOutSOGetOrderList, "Extn").setAttribute("ExtnPOTempNumber", strExtnPONumber);
				XMLUtil.copyElement(docSOGetOrderListOut, eleOutSOGetOrderList,eleSOGetOrderListOut);
				
				if (eleHDRelatedEJKeys!= null) {
						XMLUtil.getChildElement(eleOutSOGetOrderList, "Extn").setAttribute("IsDeferralReliefRequired", "Y");
					}
				
				HDProcessReceipt receipt = new HDProcessReceipt();
				docOut= receipt.prepareLinesToResolveHold(docOutSales);
			}
			
			debug("Coming Out of method processPOUpdate");

			//create message for POUpdateToIMS
			sendPOToIMS(aEnvironment,inputPOUpdate,docInGetOrderListPO,docOutSales);
			
			Document docDefRelief = XMLUtil.createDocument("DeferRelief");
			Element eleDefRelief= docDefRelief.getDocumentElement();
			Element eleDefReliefOrder = XMLUtil.createChild(eleDefRelief, "Order");
			Element eleOut = docOut.getDocumentElement();
			// The caller receives a DeferRelief root wrapping a copy of docOut's root element
			// under Order.
			XMLUtil.copyElement(docDefRelief, eleOut, eleDefReliefOrder);
			return docDefRelief;	
		}
		// Reached only for document types other than "0005".
		return inputPOUpdate;
	}
	/**
	 * This method will post the PO update for IMS to the PO update queue service
	 * 
	 * @param aEnvironment
	 * @param inputPOUpdate
	 * @param docInGetOrderListPO
	 * @param docOutSales
	 * @throws Exception
	 */
	private void sendPOToIMS(YFSEnvironment aEnvironment,Document inputPOUpdate,Document docInGetOrderListPO,Document docOutSales) throws Exception {
		
		Element eleInPOOrder = inputPOUpdate.getDocumentElement();
		// Uses a different template than processPOUpdate, and it is called after the PO updates
		// there. Its not-9000 selection with fallback repeats the one in processPOUpdate.
		Document docOutGetOrderListPO = CommonUtil.invokeAPI(aEnvironment, "global/template/api/poUpdateToIMS.xml", "getOrderList",
				docInGetOrderListPO);
		
		Element eleOutGetOrderListPO = (Element) XPathUtil.getNodeUsingCachedXPath(docOutGetOrderListPO,"OrderList/Order[@MinOrderStatus != '9000']");
		
		//Fall back to any matching PO when none is below status 9000
		if(eleOutGetOrderListPO ==null){
			eleOutGetOrderListPO = (Element) XPathUtil.getNodeUsingCachedXPath(docOutGetOrderListPO,"OrderList/Order");
		}
		if(!YFCCommon.isVoid(eleOutGetOrderListPO)){
			// MinOrderStatus is removed before the order is copied, so it does not appear in the
			// IMS message.
			eleOutGetOrderListPO.removeAttribute("MinOrderStatus");
		}
		
			String strExtnHostOrderReference = XMLUtil.getChildElement(eleInPOOrder, "Extn").getAttribute("ExtnHostOrderReference");
			Document docIMSUpdate = XMLUtil.createDocument("Order");
			Element eleIMSUpdate= docIMSUpdate.getDocumentElement();
			XMLUtil.copyElement(docIMSUpdate, eleOutGetOrderListPO, eleIMSUpdate);
			
			Element eleOrderLines = XMLUtil.getChildElement(eleIMSUpdate, "OrderLines");
			// The copied PO lines are dropped so that the IMS message holds only the lines named
			// in the incoming message, rebuilt below.
			eleIMSUpdate.removeChild(eleOrderLines);
			Element eleIMSUpdateOrderLines = XMLUtil.createChild(eleIMSUpdate, "OrderLines");
			
			// The PO's mark-for block is taken from the bill-to address of the first sales order
			// in the list.
			Element elePOMarkFor = XMLUtil.createChild(eleIMSUpdate, "PersonInfoMarkFor");
			Element elePersonInfoBillTo = (Element) XPathUtil.getXpathNode(docOutSales, "OrderList/Order/PersonInfoBillTo");
			XMLUtil.copyElement(docIMSUpdate, elePersonInfoBillTo, elePOMarkFor);
			
		NodeList nlPOOrderLineList = eleInPOOrder.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlPOOrderLineList.getLength();
		
		for(int i=0;i<iOrderLineCount;i++){
			Element elePOOrderLine = (Element)nlPOOrderLineList.item(i);
		
			Element eleMatchingOrderLine = null;
			
			// Here lines are matched by ExtnHostOrderLineReference, unlike processPOUpdate, which
			// matches by ExtnPOLineReference.
			String strExtnHostOrderLineReference = XMLUtil.getChildElement(elePOOrderLine, "Extn").getAttribute("ExtnHostOrderLineReference");
			if(eleOutGetOrderListPO != null){
					eleMatchingOrderLine = (Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutGetOrderListPO), "//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference="+toXPathLiteral(strExtnHostOrderLineReference)+"]");
			}
			Element eleMatchingSOOrderLine = (Element)XPathUtil.getXpathNode(docOutSales, "//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference="+toXPathLiteral(strExtnHostOrderLineReference)+"]");
			// Every message line must have a sales order line with the same host line reference,
			// or EXTN_10051 is raised and nothing is queued.
			if(eleMatchingSOOrderLine == null){
				//throw exception
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_10051");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append(", ExtnPONumber = "+strExtnHostOrderReference );
				sbErrorDescSb.append(", Host OrderLine Reference= "+strExtnHostOrderLineReference);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee  = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
			Element eleLineOverAllTotals =XMLUtil.getChildElement(eleMatchingSOOrderLine, "LineOverallTotals");
			
			Element eleIMSUpdateOrderLine = XMLUtil.createChild(eleIMSUpdateOrderLines, "OrderLine");
		
			Element elePOLineTotal = XMLUtil.getChildElement(elePOOrderLine, "LineOverallTotals");				
			if(elePOLineTotal != null){
				// Removes any totals from the caller's input message line, changing the input
				// document.
				elePOOrderLine.removeChild(elePOLineTotal);
			}
			
			XMLUtil.copyElement(docIMSUpdate, eleMatchingOrderLine, eleIMSUpdateOrderLine);
				if(null!=eleMatchingSOOrderLine)
				{
					// Pricing on each IMS line comes from the sales order line's totals, not from
					// the PO.
					filterAttributes(docIMSUpdate, eleIMSUpdateOrderLine, eleLineOverAllTotals);
				}
			
		}
		
		// The message is posted only after every line has matched, so a failure on one line sends
		// nothing.
		CommonUtil.invokeService(aEnvironment, "HDPostToPOUpdateQueue", docIMSUpdate);
	
	}
	
	
	/**
	 * Adds the line total and tax of the sales order line to the IMS order line
	 * 
	 * @param docIMSUpdate
	 * @param eleIMSUpdateOrderLine
	 * @param eleLineOverAllTotals
	 */
	private void filterAttributes(Document docIMSUpdate, Element eleIMSUpdateOrderLine,
			Element eleLineOverAllTotals) {
		
		// The SO line must have a LineOverallTotals child; only LineTotal and Tax are carried
		// over, and absent attributes become empty strings.
		String strLineTotal = eleLineOverAllTotals.getAttribute("LineTotal");
		String strTax = eleLineOverAllTotals.getAttribute("Tax");
		
		Element eleIMSLineTotal = XMLUtil.createChild(eleIMSUpdateOrderLine, "LineOverallTotals");
		
		eleIMSLineTotal.setAttribute("LineTotal", strLineTotal);
		eleIMSLineTotal.setAttribute("Tax", strTax);
		// Under standard DOM rules, appending a node that is already this parent's child only
		// moves it to the end, so it never appears twice.
		eleIMSUpdateOrderLine.appendChild(eleIMSLineTotal);
		
	}
/**
 * 
 * @param strOrderHeaderKey
 * @return
 * @throws Exception
 */
	private Document prepareInputForChangeOrderSO(String strOrderHeaderKey) throws Exception {
		// Gives the caller an Order with an empty OrderLines child; processPOUpdate fills it and
		// calls changeOrder only if lines were added.
		Document docInSOChangeOrder = XMLUtil.createDocument("Order");
		Element eleInSOChangeOrder = docInSOChangeOrder.getDocumentElement();
		eleInSOChangeOrder.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		XMLUtil.createChild(eleInSOChangeOrder, "OrderLines");
		return docInSOChangeOrder;
	}
	
	private Document getGetOrderListInputForPO(String strExtnHostOrderReference,String strExtnPONumber) throws Exception {
		Document docInGetOrderListPO = XMLUtil.createDocument("Order");
		Element eleInGetOrderListPO = docInGetOrderListPO.getDocumentElement();
		Element eleInGetOrderListPOExtn = XMLUtil.createChild(eleInGetOrderListPO, "Extn");
		eleInGetOrderListPOExtn.setAttribute("ExtnHostOrderReference", strExtnHostOrderReference);
		// Limits the search to purchase orders with both the host order reference and the PO
		// number.
		eleInGetOrderListPO.setAttribute("DocumentType", "0005");
		eleInGetOrderListPOExtn.setAttribute("ExtnPONumber", strExtnPONumber);
		//Latest modified order first
		Element eleOrderBy = XMLUtil.createChild(eleInGetOrderListPO,"OrderBy");
				Element eleOrderByAttribute = XMLUtil.createChild(eleOrderBy,"Attribute"); 
				eleOrderByAttribute.setAttribute("Name","Modifyts");
				eleOrderByAttribute.setAttribute("Desc","Y");
		return docInGetOrderListPO;
	}

	public Document getInputForSalesGetOrderList(
			String strExtnHostOrderReference) throws Exception
	{
		// Looks up sales orders (DocumentType "0001") by host order reference alone;
		// ReadFromHistory is set to "B".
		Document docSalesInputGetOrderList = XMLUtil.createDocument("Order");
		Element eleSalesInputGetOrderList = docSalesInputGetOrderList.getDocumentElement();
		Element eleExtnSalesInputGetOrderList = XMLUtil.createChild(eleSalesInputGetOrderList, "Extn");
		eleExtnSalesInputGetOrderList.setAttribute("ExtnHostOrderReference", strExtnHostOrderReference);
		eleSalesInputGetOrderList.setAttribute("DocumentType", "0001");
		//Added For Archival Impact
		eleSalesInputGetOrderList.setAttribute("ReadFromHistory", "B");
		
		
		return docSalesInputGetOrderList;
	}
	
/**
 * 
 * @param eleInputPOUpdate
 * @return
 * @throws Exception
 */
	private Document prepareInputForChangeOrderPO(	Element eleInputPOUpdate) throws Exception {
		Document docInputChangeOrder = XMLUtil.createDocument("Order");
		Element eleInputChangeOrder = docInputChangeOrder.getDocumentElement();
		// Copies the incoming Order and then removes its OrderLines child, if present, so the
		// caller can add only the lines it selects.
		XMLUtil.copyElement(docInputChangeOrder, eleInputPOUpdate, eleInputChangeOrder);
		Element eleInputChangeOrderLines = XMLUtil.getChildElement(eleInputChangeOrder, "OrderLines");
		
		if(eleInputChangeOrderLines != null){
			eleInputChangeOrder.removeChild(eleInputChangeOrderLines);	
		}
		return docInputChangeOrder;
	}
	/**
	 * Changes the status of the PO lines in the given input to 1200.300
	 * through the changeOrderStatus API
	 * 
	 * @param aEnvironment
	 * @param inputPOUpdate
	 * @param eleOutGetOrderListPO
	 * @param strExtnPONumber
	 * @param strExtnHostOrderReference
	 * @param strPOOrderHeaderKey
	 * @return
	 * @throws Exception
	 */
	
	public Document changePOStatus(YFSEnvironment aEnvironment,Document inputPOUpdate,
			Element eleOutGetOrderListPO,String strExtnPONumber,String strExtnHostOrderReference,String strPOOrderHeaderKey) throws Exception {
		
		Element eleInPOOrder = inputPOUpdate.getDocumentElement();
		
		// Every line is moved to status 1200.300 for all its available quantity, under transaction
		// ASN_SHIPPED.0005.ex with dependencies ignored.
		Document docInChangeOrderStatus = XMLUtil.createDocument("OrderStatusChange");
		Element eleInChangeOrderStatus = docInChangeOrderStatus.getDocumentElement();
		eleInChangeOrderStatus.setAttribute("OrderHeaderKey", strPOOrderHeaderKey);
		eleInChangeOrderStatus.setAttribute("TransactionId", "ASN_SHIPPED.0005.ex");
		eleInChangeOrderStatus.setAttribute("IgnoreTransactionDependencies","Y");
		
		Element eleOrderLines = XMLUtil.createChild(eleInChangeOrderStatus, "OrderLines");
		
		// The lines read here are copies of message lines that processPOUpdate has already
		// matched, or it would have raised EXTN_20035.
		NodeList nlPOOrderLineList = eleInPOOrder.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlPOOrderLineList.getLength();
		
		for(int i=0;i<iOrderLineCount;i++){
			Element elePOOrderLine = (Element)nlPOOrderLineList.item(i);
			
			String strExtnPOLineReference = XMLUtil.getChildElement(elePOOrderLine, "Extn").getAttribute("ExtnPOLineReference");
			
			Element eleMatchingPOOrderLine = (Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutGetOrderListPO), "//Order/OrderLines/OrderLine[Extn/@ExtnPOLineReference="+toXPathLiteral(strExtnPOLineReference)+"]");
			
			
			// The key comes from the stored PO line found by ExtnPOLineReference; a reference with
			// no match would leave this null.
			String strOrderLineKey = eleMatchingPOOrderLine.getAttribute("OrderLineKey");
			Element eleOrderLine = XMLUtil.createChild(eleOrderLines, "OrderLine");
			eleOrderLine.setAttribute("OrderLineKey", strOrderLineKey);
			eleOrderLine.setAttribute("BaseDropStatus", "1200.300");
			eleOrderLine.setAttribute("ChangeForAllAvailableQty", "Y");
		}
		// Unlike the other calls, this one is made without an output template.
		Document docOutChangeOrderStatus = CommonUtil.invokeAPI(aEnvironment,"changeOrderStatus",docInChangeOrderStatus);
		return docOutChangeOrderStatus;
	}
	
	/**
	 * Adds an HDEvent for the sales order line to the event list
	 * 
	 * @param hDEventListEle
	 * @param eleSOOrderLine
	 * @param elePOOorderLine
	 * @param strExtnPONumber
	 * @param eventCode MC for cancelled quantity, MS for shipped quantity
	 */
	private void addEvent(Element hDEventListEle,
			Element eleSOOrderLine, Element elePOOorderLine, String strExtnPONumber,String eventCode){
		Element eleSOOrderLineExtn = XMLUtil.getChildElement(eleSOOrderLine, "Extn");
		Element hDEventEle = XMLUtil.createChild(hDEventListEle, "HDEvent");
		// The SO line must have an Extn child, and its ExtnSystemReferenceTS becomes the event
		// time.
		hDEventEle.setAttribute("EventTs", eleSOOrderLineExtn.getAttribute("ExtnSystemReferenceTS"));
		hDEventEle.setAttribute("EventTrkCode", eventCode);
		if(eventCode.equals("MC")){
			// For an MC event, the quantity is the computed difference, e.g. "4.0" for stored 10
			// and shipped 6. For MS, it is the message's OrderedQty string as sent, e.g. "6".
			hDEventEle.setAttribute("MerQty", elePOOorderLine.getAttribute("tmpcancelqty"));
		}else if(eventCode.equals("MS")){
			hDEventEle.setAttribute("MerQty", elePOOorderLine.getAttribute("OrderedQty"));
		}
		hDEventEle.setAttribute("EventUserAuditID", "SYSCOM");
		// The event location is the SO line's ShipNode, and the audit user is the fixed SYSCOM
		// value.
		hDEventEle.setAttribute("EventLocationNbr", eleSOOrderLine.getAttribute("ShipNode"));
		hDEventEle.setAttribute("PONumber",strExtnPONumber);
		hDEventEle.setAttribute("POLineReference",XMLUtil.getChildElement(elePOOorderLine, "Extn").getAttribute("ExtnPOLineReference"));
	}
	
	private static String toXPathLiteral(String aValue) {
		// Wraps the value in single quotes when it contains none. Otherwise it uses double quotes
		// when the value has no double quote. Otherwise it builds concat(). Example: a'b"c becomes
		// concat('a',"'",'b"c'). An empty value yields ''.
		if (aValue.indexOf('\'') < 0) {
			return "'" + aValue + "'";
		}
		if (aValue.indexOf('"') < 0) {
			return "\"" + aValue + "\"";
		}
		// Each single quote ends a single-quoted part and is inserted as a double-quoted "'"
		// piece.
		return "concat('" + aValue.replace("'", "',\"'\",'") + "')";
	}
	
	private void debug(String aMsg) {
		// The string argument is built by the caller even when debug logging is off.
		if(mIsDebugEnabled){
			mLogger.debug(aMsg);
		}
	}
	
	
}
