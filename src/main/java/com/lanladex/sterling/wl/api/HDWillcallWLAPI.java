/*
 * Reacts to goods receipts, order cancellations, order create/modify events and scheduling events
 * for will-call orders. For each event it works out per-line SVS statuses and raises or resolves
 * alerts in the HD_WILLCALL_WL_QUEUE queue. The receipt, cancel, await and schedule entry points
 * fetch the sales order with getOrderList. They build a changeOrder request from
 * HDWillCallSVSStatusAPI.formChangeOrderInputForMultiAPI and write line statuses and holds into
 * it. Alert helpers append their own API elements to a shared MultiApi document, and one multiApi
 * call then runs everything collected. The status chosen depends on two checks: whether every line
 * of the will call has a ReqShipDate, and whether the will call's PO lines are received. Closing
 * paths query open inbox entries by order and will-call key and close or resolve them, and ECC
 * notifications go out through HDECCNotificationUtil.
 */
package com.lanladex.sterling.wl.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no instance state, so every public method builds its own helper objects on each call and
 * the class can be invoked repeatedly without reset.
 */
public class HDWillcallWLAPI extends HDBaseCustomAPI
{

	/**
	 * Shared by all instances; debug() writes through this category.
	 */
	private static YFCLogCategory mLogger	=	YFCLogCategory.instance(HDWillcallWLAPI.class);
	/**
	 * Read once when the class loads, so changing the log level at runtime does not turn debug
	 * output on or off for this class until it is reloaded.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * This method creates the Ready for Pick Worklist and Alert on Receipt creation
	 * @param aEnvironment
	 * @param aInputDoc
	 * @throws Exception
	 */

	public void createReadyForPickWL(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception
	{
		// Taken from the first matching receipt line only; it is used solely as the host order
		// reference on the ECC notification sent near the end.
		String hostOrderRef= XPathUtil.getString(aInputDoc, "Receipt/ReceiptLines/ReceiptLine/OrderLine/Order/Extn/@ExtnHostOrderReference");
		HDECCNotificationUtil  notificationUtilAPI = new HDECCNotificationUtil();
		String strLineType =  null;
		String strOrderCreateLocationType = null;
		// Only the first ReceiptLine's OrderLine is used to find the sales order, so a receipt is
		// expected to derive from a single sales order. The node must exist, or the getAttribute
		// call below fails.
		Element orderLineEle = (Element) XPathUtil.getNode(aInputDoc, "/Receipt/ReceiptLines/ReceiptLine/OrderLine");
		String derivedFromOrderHeaderKey = orderLineEle.getAttribute("DerivedFromOrderHeaderKey");

		// This fetched order, with its lines, Extn and HDWillCallList, is the read source for
		// every later lookup in this method; the receipt document only supplies keys and the PO
		// number.
		Document getOrderListOutDoc = getOrderList(aEnvironment, derivedFromOrderHeaderKey);
		// Also taken from the first receipt line; it selects both the will-call line number and
		// the sales line tested for BOSS below.
		String derivedFrmLineKey = XPathUtil.getString(aInputDoc, "Receipt/ReceiptLines/ReceiptLine/OrderLine/@DerivedFromOrderLineKey");
		// The will-call line number comes from the sales order line this receipt line derives
		// from. If it is empty, the line is not part of a will call, and only delivery holds are
		// removed (the remveHoldOnPOReceiveForDel call in the else branch at the end).
		String willcallLineNum = XPathUtil.getString(getOrderListOutDoc, "OrderList/Order/OrderLines/OrderLine[@OrderLineKey='" + derivedFrmLineKey + "']/Extn/@ExtnWillCallLineNum");

		/*
		 * A line of type "SO" created at a "VIRTUAL" location is a BOSS line;
		 * holds are not removed for it on receipt.
		 */
		
		Element orderLineElement = (Element) XPathUtil.getNode(getOrderListOutDoc, "OrderList/Order/OrderLines/OrderLine[@OrderLineKey='" + derivedFrmLineKey + "']");
		boolean isBoss = false;
		// The matching sales line and its Extn must be present in the fetched order, or the
		// attribute reads below fail.
		Element orderLineExtnElement = XMLUtil.getChildElement(orderLineElement,"Extn");
		strLineType = orderLineElement.getAttribute("LineType");
		strOrderCreateLocationType = orderLineExtnElement.getAttribute("ExtnOrderCreateLocationType");
    // Both attributes must be non-void before comparing. A line missing either one is treated as
    // not BOSS, e.g. LineType "SO" with no location type gives isBoss false.
    if(!XMLUtil.isVoid(strLineType)&&!XMLUtil.isVoid(strOrderCreateLocationType))
    {
    if(strLineType.equals("SO") && strOrderCreateLocationType.equals("VIRTUAL")){
    isBoss = true;
    }
    }
		
    /*
     * The PMC flag is taken from the golden record info when present,
     * otherwise from the order.
     */
    
    boolean isPMC = false; 
    
    // Only the order entry whose DocumentType is '0001' is consulted for the golden record ID.
    String strExtnCustGoldenRecID = XPathUtil.getString(getOrderListOutDoc, "//Order[@DocumentType='0001']/Extn/@ExtnCustGoldenRecID");
    if (YFCCommon.isVoid(strExtnCustGoldenRecID)) {
      isPMC = "Y".equals(XPathUtil.getString(getOrderListOutDoc,"OrderList/Order/Extn/@ExtnPMCFlag"));
    }
    
    // With a golden record ID, the PMC flag from the golden record lookup replaces the order's
    // flag entirely.
    if((!YFCCommon.isVoid(strExtnCustGoldenRecID) && !strExtnCustGoldenRecID.equals(""))){
      

      // Runs only when a golden record ID exists. Without one, the order's ExtnPMCFlag is read
      // above.
      Document docOutputForGoldenrecList = CommonUtil.getGoldenRecIdList(aEnvironment, strExtnCustGoldenRecID);
      Element eleOutputForGoldenrecList = docOutputForGoldenrecList.getDocumentElement();
      String strGetOrderlistPMCFlag = null;
      // An empty golden record result (root without children) falls back to the order's
      // ExtnPMCFlag in the else branch.
      if(eleOutputForGoldenrecList.hasChildNodes()){
        
        strGetOrderlistPMCFlag = XPathUtil.getString(eleOutputForGoldenrecList,"//HDCustGrecInfo/@HDPmcFlag");
        
      }
      //No golden record info: take the PMC flag from the order
      else{

        strGetOrderlistPMCFlag = XPathUtil.getString(getOrderListOutDoc,"OrderList/Order/Extn/@ExtnPMCFlag");

      }
      // Only an exact "Y" sets PMC. For example "y" or "N" leaves isPMC false.
      if(strGetOrderlistPMCFlag != null && !strGetOrderlistPMCFlag.equals("") && strGetOrderlistPMCFlag.equals("Y"))
       {
         isPMC=true;
       }

    }
    
		// A non-empty will-call line number means the received line belongs to a will call; the
		// else branch at the end handles all other receipts.
		if (null != willcallLineNum && !willcallLineNum.isEmpty())
		{
		// If the order's HDWillCallList has no HDWillCall with this line number, the method ends
		// without any status, alert or hold change, because the delivery-hold branch is only
		// reached for an empty line number.
		Element willCallElement = getWillCallEle(willcallLineNum,getOrderListOutDoc);
		if(null!=willCallElement) {
			// Set by the status decision in the line loop and again in the alert decision; it
			// controls hold removal once both have run.
			boolean isRemoveHold = false;
			String willCallKey =  willCallElement.getAttribute("HDWillCallKey");
			// The PO being received; lines on this PO are left out of the all-received check
			// below, because this receipt is treated as receiving them.
			String poNo = XPathUtil.getString(aInputDoc, "Receipt/ReceiptLines/ReceiptLine/OrderLine/Order/Extn/@ExtnPONumber");

			// Shared document passed to every alert call. Whatever API elements it holds when
			// multiApi is invoked below are sent in one multiApi call.
			YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
			HDAlertUtilAPI alertUtilAPI = new HDAlertUtilAPI();
			HDPOWLUtilAPI poWLAPI = new HDPOWLUtilAPI();
			HDWillCallSVSStatusAPI hdWillCallSVSStatusAPI = new HDWillCallSVSStatusAPI();

			// The order must carry an HDWillCallList, or building the YFCElement wrapper below
			// fails.
			Element hdWillCallListEle = (Element) XPathUtil.getNodeUsingCachedXPath(getOrderListOutDoc, "OrderList/Order/Extn/HDWillCallList");

			// The returned document has the shape of a multiApi API entry, with an
			// Input/Order/OrderLines path that the line loop fills in.
			YFCDocument changeOrderInDoc = hdWillCallSVSStatusAPI.formChangeOrderInputForMultiAPI(XPathUtil.getString(getOrderListOutDoc, "//Order/@OrderHeaderKey"), new YFCElement(YFCDocument.getDocumentFor(hdWillCallListEle.getOwnerDocument()), hdWillCallListEle));
			YFCElement changeOrderInEle = changeOrderInDoc.getDocumentElement();

			YFCElement changeOrderLinesEle = changeOrderInEle.getChildElement("Input").getChildElement("Order").getChildElement("OrderLines");
			YFCElement changeOrderLineEle = null;
			YFCElement orderLineExtnEle = null;
			// True only when every order line tagged with this will-call line number has a
			// non-empty ReqShipDate; it is also true when no line carries that number.
			boolean isReqShipDateAvble = checkIfReqShipDateAvble(aEnvironment, getOrderListOutDoc, willcallLineNum);
			// Checks only the will call's lines whose CustomerLinePONo is set and differs from
			// poNo. Example: lines on PO A and PO B with a receipt for A tests only the B lines;
			// with no other-PO lines the result is true.
			boolean isAllPOReceived =  checkIfAllPOsReceived(aEnvironment,  XPathUtil.getString(getOrderListOutDoc, "OrderList/Order/Extn/@ExtnHostOrderReference"),getOrderListOutDoc,  willcallLineNum,poNo);

			// Every OrderLine in the receipt gets its own changeOrder OrderLine entry, keyed by
			// the sales line it derives from.
			NodeList linesList = XPathUtil.getNodeList(aInputDoc,  "Receipt/ReceiptLines/ReceiptLine/OrderLine");
			int length = linesList.getLength();
			Element lineEle  = null;
			Element lineExtnEle = null;
			// Fetched once with an empty will-call key, so it holds the order's open alerts for
			// all will calls; each inbox key lookup below filters it by exception type and
			// will-call key.
			Document getExceptionListOutDoc = new HDPOWLUtilAPI().getExceptionList(aEnvironment,  "", derivedFromOrderHeaderKey);
			String inboxKey = null;
		
			for (int i=0; i<length; i++){
				lineEle = (Element) linesList.item(i);
				changeOrderLineEle =  changeOrderLinesEle.createChild("OrderLine");

				// Put an install hold on the line when an associated install service line has no vendor number
				Document orderDoc =  XMLUtil.createDocument(XPathUtil.getNode(getOrderListOutDoc, "/OrderList/Order"));
				String orderLineKey =	lineEle.getAttribute("DerivedFromOrderLineKey");
				// Selects only Install relationships of the sales line behind this receipt line;
				// each related service line is checked for a vendor number.
				NodeList ndListChildOrderLineRelationship = XPathUtil.getNodeList(orderDoc,  "Order/OrderLines/OrderLine[@OrderLineKey='" + orderLineKey + "']/ChildOrderLineRelationships/OrderLineRelationship[@RelationshipType='Install']");
				Element eleChildLine;
				Element serviceLineElem;
				Element eleOrderLineHolds;
				// If no Install relationship exists, the list is empty and no hold is added.
				if (ndListChildOrderLineRelationship != null){
					for(int x=0; x<ndListChildOrderLineRelationship.getLength(); x++){
						Element eleOrderLineRelationShip=(Element) ndListChildOrderLineRelationship.item(x);
						eleChildLine = XMLUtil.getChildElement(eleOrderLineRelationShip,"ChildLine");
						String strChildLineKey=eleChildLine.getAttribute("OrderLineKey");
						// The child service line and its Extn must be in the order, or the
						// ExtnMVendorNo read below throws.
						serviceLineElem = (Element) XPathUtil.getNode(orderDoc, "Order/OrderLines/OrderLine[@OrderLineKey='" + strChildLineKey + "']");
						String strVendorNo = XMLUtil.getChildElement(serviceLineElem,"Extn").getAttribute(
								"ExtnMVendorNo");
						// Each related service line without ExtnMVendorNo adds its own
						// INSTALL_HOLD entry under this changeOrder line, so two such service
						// lines give two hold entries.
						if(YFCCommon.isVoid(strVendorNo)){
							eleOrderLineHolds = XMLUtil.createChild((Element) changeOrderLineEle.getDOMNode(), "OrderHoldTypes");
							Element eleOrderLineHold = XMLUtil.createChild(eleOrderLineHolds, "OrderHoldType");
							eleOrderLineHold.setAttribute("HoldType", "INSTALL_HOLD");
							eleOrderLineHold.setAttribute("ReasonText", "VendorNo missing in the Service line associated with the Will call Installer ");
							eleOrderLineHold.setAttribute("Status", "1100");
						}
					}
				}


				changeOrderLineEle.setAttribute("OrderLineKey",orderLineKey);
				orderLineExtnEle = changeOrderLineEle.createChild("Extn");
				// The effective timestamp is stamped on every receipt line whatever status branch
				// follows, including when no status is set.
				orderLineExtnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, new YFCDate().getYTimestamp());
				if (!isReqShipDateAvble && isAllPOReceived){
					// In the first case holds are released for every will-call type, while in the
					// second case only C and R release them.
					isRemoveHold = true;
					if("C".equalsIgnoreCase(willCallElement.getAttribute("WillCallType")) || "R".equalsIgnoreCase(willCallElement.getAttribute("WillCallType"))){
						orderLineExtnEle.setAttribute("ExtnSVSLineStatus", "302");
							
					} else if ("I".equalsIgnoreCase(willCallElement.getAttribute("WillCallType"))){
						orderLineExtnEle.setAttribute("ExtnSVSLineStatus", "353");
							inboxKey = poWLAPI.getInboxKey(getExceptionListOutDoc, "WL_353", willCallKey);					
					}

				}
				else if(!isAllPOReceived){
					if("C".equalsIgnoreCase(willCallElement.getAttribute("WillCallType")) || "R".equalsIgnoreCase(willCallElement.getAttribute("WillCallType"))){
						orderLineExtnEle.setAttribute("ExtnSVSLineStatus", "307");
						isRemoveHold = true;
					}
				}
				else {
					// In the fully scheduled case, the will call's lines on other POs are moved to
					// 402 as well, each as its own changeOrder line with a fresh timestamp.
					orderLineExtnEle.setAttribute("ExtnSVSLineStatus", "402");
					// Same line filter as the 5-argument checkIfAllPOsReceived: lines with a PO
					// number other than poNo that belong to this will-call line number.
					NodeList lineList = XPathUtil.getNodeList(getOrderListOutDoc,  "OrderList/Order/OrderLines/OrderLine[string-length(@CustomerLinePONo) > 0 and @CustomerLinePONo != '"+poNo+"']/Extn[@ExtnWillCallLineNum='" + willcallLineNum + "']");
					int length1 = lineList.getLength();
					lineExtnEle  = null;
					Element soLineEle  = null;
					for (int j=0; j<length1; j++){
						lineExtnEle = (Element) lineList.item(j);
						soLineEle =  (Element) lineExtnEle.getParentNode();
						changeOrderLineEle =  changeOrderLinesEle.createChild("OrderLine");
						changeOrderLineEle.setAttribute("OrderLineKey", soLineEle.getAttribute("OrderLineKey"));
						orderLineExtnEle = changeOrderLineEle.createChild("Extn");
						orderLineExtnEle.setAttribute("ExtnSVSLineStatus", "402");
						orderLineExtnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, new YFCDate().getYTimestamp());
					}

				}

			}




			String eccTriggerWcSvsStatus = null;
			String serviceLevel = null;
			// Repeats the line loop's case choice at will-call level to raise one alert per will
			// call instead of one per receipt line.
			if (!isReqShipDateAvble && isAllPOReceived){
			
				if("C".equalsIgnoreCase(willCallElement.getAttribute("WillCallType")) || "R".equalsIgnoreCase(willCallElement.getAttribute("WillCallType"))){

				eccTriggerWcSvsStatus = "SVS-4-302-4";
				// The inbox key of an existing WL_302 alert for this will call is passed on, so
				// the alert helper can work with that entry instead of starting from none.
				inboxKey = poWLAPI.getInboxKey(getExceptionListOutDoc, "WL_302", willCallKey);
				{
				  // The partial-receipt alert (WL_307) is closed before the WL_302 alert is added,
				  // so at most one of the two stays open for this will call.
				  alertUtilAPI.closePreviousStatusAlertForWC(aEnvironment, "WL_307", derivedFromOrderHeaderKey, willCallKey);
		          
					alertUtilAPI.createAlertwithRefAndConsolTemplte(aEnvironment, "WL_302", "HD_WILLCALL_WL_QUEUE", derivedFromOrderHeaderKey, "", willCallKey, "", "", inboxKey, null, null, multiAPIInputDoc.getDocument(), aInputDoc,isPMC);
					serviceLevel = "302";
				  }
				}else if ("I".equalsIgnoreCase(willCallElement.getAttribute("WillCallType")))
				{

						inboxKey = poWLAPI.getInboxKey(getExceptionListOutDoc, "WL_353",willCallKey);
						alertUtilAPI.closePreviousStatusAlertForWC(aEnvironment, "WL_375", derivedFromOrderHeaderKey, willCallKey);
						alertUtilAPI.createAlertwithRefAndConsolTemplte(aEnvironment, "WL_353", "HD_WILLCALL_WL_QUEUE", derivedFromOrderHeaderKey, "", willCallKey, "", "", inboxKey, null, null, multiAPIInputDoc.getDocument(), aInputDoc,false);
					}
			}
			else if(!isAllPOReceived){
				if("C".equalsIgnoreCase(willCallElement.getAttribute("WillCallType")) || "R".equalsIgnoreCase(willCallElement.getAttribute("WillCallType"))){
				eccTriggerWcSvsStatus = "SVS-4-307-4";
				inboxKey = poWLAPI.getInboxKey(getExceptionListOutDoc, "WL_307",willCallKey);
				{
					// WL_307 is raised without closing any earlier alert, while WL_302 and WL_402
					// raising close WL_307 first.
					alertUtilAPI.createAlertwithRefAndConsolTemplte(aEnvironment, "WL_307", "HD_WILLCALL_WL_QUEUE", derivedFromOrderHeaderKey, "", willCallKey, "", "", inboxKey, null, null, multiAPIInputDoc.getDocument(), aInputDoc,isPMC);
					serviceLevel = "307";
				}
			}
				isRemoveHold = true;
			}
			else
			{

				// Reached when all other POs are received and every line has a ReqShipDate, for
				// any will-call type.
				eccTriggerWcSvsStatus = "SVS-4-402-4";

				inboxKey = poWLAPI.getInboxKey(getExceptionListOutDoc, "WL_402",willCallKey);
					
					// Both earlier ready-for-pickup alerts are closed before the WL_402 alert is
					// raised, with the PMC flag forced to false.
					alertUtilAPI.closePreviousStatusAlertForWC(aEnvironment, "WL_307", derivedFromOrderHeaderKey, willCallKey);
					alertUtilAPI.closePreviousStatusAlertForWC(aEnvironment, "WL_302", derivedFromOrderHeaderKey, willCallKey);

					alertUtilAPI.createAlertwithRefAndConsolTemplte(aEnvironment, "WL_402", "HD_WILLCALL_WL_QUEUE", derivedFromOrderHeaderKey, "", willCallKey, "", "", inboxKey, null, null, multiAPIInputDoc.getDocument(), aInputDoc,false);
				isRemoveHold = true;
			}

			// Status and hold changes are written into changeOrderInDoc before it is added to the
			// multiApi input by the importNode(changeOrderInEle) call below.
			hdWillCallSVSStatusAPI.setSVSOrderStatus(aEnvironment,changeOrderInDoc.getDocument(),XMLUtil.getChildElement(getOrderListOutDoc.getDocumentElement(), "Order"));
			// BOSS lines keep their holds. Otherwise both the sales-line holds and the will-call
			// holds for this line number are released into changeOrderLinesEle, which must happen
			// before it is imported below.
			if (isRemoveHold && !isBoss) {
				new HDWillCallHoldAPI().removeHoldOnPOReceiveForSOLine(getOrderListOutDoc, willcallLineNum, changeOrderLinesEle);
				new HDWillCallHoldAPI().remveHoldOnPOReceiveForWillCall(getOrderListOutDoc, willcallLineNum, changeOrderLinesEle);
			}
			// Importing copies the changeOrder into the MultiApi request, so changes made to
			// changeOrderInEle after this point would not be sent.
			multiAPIInputDoc.getDocumentElement().importNode(changeOrderInEle);
			// Potential-trigger API entries are taken out so the multiApi call does not run them.
			// The removed elements stay in outMultiApiList and are re-attached in the loop after
			// the ECC notification.
			NodeList outMultiApiList = XPathUtil.getNodeList(multiAPIInputDoc.getDocument(), "MultiApi/API[@FlowName = 'HDPotentialWLTriggerCreate']");
			int outMultiApiListlen = outMultiApiList.getLength();
			Element inEle = null;

			// The list is a snapshot taken before removal, so each entry can still be read and
			// re-attached after the multiApi call.
			for (int i=0; i<outMultiApiListlen; i++){
				inEle = (Element) outMultiApiList.item(i);
				if (!YFCCommon.isVoid(inEle)) {	
					multiAPIInputDoc.getDocumentElement().removeChild(inEle);
				}
			}

			debug("MultiAPI inDoc : " + multiAPIInputDoc);
			 	// The multiApi response is not used; a failing API throws out of this method
			 	// before any ECC notification is sent.
			 	YFCDocument.getDocumentFor(CommonUtil.invokeAPI(aEnvironment, "multiApi", multiAPIInputDoc.getDocument()));
			 	

		
      // The ECC notification is sent only after the multiApi call has succeeded, so a failed
      // status update sends no notification.
      if (!YFCCommon.isVoid(eccTriggerWcSvsStatus)) 

      {
        notificationUtilAPI.createNotificationforECC(aEnvironment,
            hostOrderRef, eccTriggerWcSvsStatus, null, null, willCallKey,
            willcallLineNum, null, null, null, "WILLCALL");
        // The notification key is looked up right after creation so it can be passed to the
        // potential-trigger preparation as the message id.
        String strMessgeId = notificationUtilAPI.getNotificationKey(aEnvironment,willCallKey,eccTriggerWcSvsStatus);


        // This loop runs once for each removed potential-trigger entry. With none removed,
        // prepareInputForPotentialTrigger is never called, even for a PMC order.
        for (int i=0; i<outMultiApiListlen; i++)
        {
          inEle = (Element) outMultiApiList.item(i);
          if (!YFCCommon.isVoid(inEle)) 
          {
            YFCElement inYfcElement = new YFCElement(multiAPIInputDoc, inEle);
            multiAPIInputDoc.getDocumentElement().importNode(inYfcElement);
          }
          Document docMultiAPIInput = multiAPIInputDoc.getDocument();
          
          // Each re-attached entry triggers a preparation call on the whole MultiApi document, but
          // only when a notification key was found and the order is PMC.
          if(strMessgeId !=null  && !strMessgeId.equals("") && isPMC)
          {
          CommonUtil.prepareInputForPotentialTrigger(aEnvironment, docMultiAPIInput,"WillCall", serviceLevel,willCallKey,strMessgeId);
          }
        }
      }
		}}
		else
		{
			// Receipts for lines outside any will call only release delivery holds on the derived
			// sales line.
			new HDWillCallHoldAPI().remveHoldOnPOReceiveForDel(aEnvironment, getOrderListOutDoc, derivedFromOrderHeaderKey, derivedFrmLineKey);
		}
	}

	/** This method creates the Ready For Pick Up worklist before and after cancellation
	 * @param aEnvironment
	 * @param aInputDoc
	 * @param dbOrderElement
	 * @throws Exception
	 */

	public void createReadyForPickWLONCancel(YFSEnvironment aEnvironment, Document aInputDoc, Element dbOrderElement) throws Exception{
		// The notification helper is used only for C and R will calls in the WL_302 path below.
		HDECCNotificationUtil  notificationUtilAPI = new HDECCNotificationUtil();
		Element eleIn=aInputDoc.getDocumentElement();
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		// The cancel input's own OrderHeaderKey selects the order, unlike the receipt path, which
		// uses the derived-from key.
		String orderHeaderKey=eleIn.getAttribute("OrderHeaderKey");

		// The fetched order supplies the host order reference, PMC flag, will-call list and PO
		// checks, while the lines to update come from dbOrderElement.
		Document getOrderListOutDoc = getOrderList(aEnvironment, orderHeaderKey);
		String hostOrderRef= XPathUtil.getString(getOrderListOutDoc, "OrderList/Order/Extn/@ExtnHostOrderReference");
    
    boolean isPMC = false;
    String strPMCFlag = XPathUtil.getString(getOrderListOutDoc, "OrderList/Order/Extn/@ExtnPMCFlag");
    // Only an exact "Y" marks the order as PMC; there is no golden record lookup in this path.
    if(strPMCFlag != null && !strPMCFlag.equals("") && strPMCFlag.equals("Y"))
     {
       isPMC=true;
     }

		// The input is either an Order with its own Extn or a wrapper whose Input/Order holds the
		// Extn; the second form is tried when the root has no Extn.
		YFCElement inputExtnEle = inputEle.getChildElement("Extn");
		if(null==inputExtnEle){
			inputEle = inputEle.getChildElement("Input").getChildElement("Order");
			inputExtnEle = inputEle.getChildElement("Extn");
		}
		// The input must list its will calls under Extn/HDWillCallList; each of them is processed
		// on its own.
		YFCElement hdWillCallListEle = inputExtnEle.getChildElement("HDWillCallList");
		YFCIterable<YFCElement> itr = hdWillCallListEle.getChildren();
		if(null!=itr) {
			YFCElement hdWillCallEle = null;
			String willcallLineNum = null;
			String willCallKey = null;
			// Declared outside the loop and reset for each will call.
			boolean isRemoveHold = false;
			while(itr.hasNext()) {
				hdWillCallEle = itr.next();
				isRemoveHold = false;
				// Will calls without a line number are skipped entirely, with no status change or
				// multiApi call.
				willcallLineNum = hdWillCallEle.getAttribute("WillCallLineNum");
				if (null != willcallLineNum && !willcallLineNum.isEmpty())	{
					willCallKey = hdWillCallEle.getAttribute("HDWillCallKey");
					// A separate MultiApi request is built and invoked for each will call, so one
					// cancel event can cause several multiApi calls.
					YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
					HDAlertUtilAPI alertUtilAPI = new HDAlertUtilAPI();
					HDPOWLUtilAPI poWLAPI = new HDPOWLUtilAPI();
					HDWillCallSVSStatusAPI hdWillCallSVSStatusAPI = new HDWillCallSVSStatusAPI();

					Element hdWillCallListElement = (Element) XPathUtil.getNodeUsingCachedXPath(getOrderListOutDoc, "OrderList/Order/Extn/HDWillCallList");

					// Built from the fetched order's HDWillCallList, which must exist, even though
					// the will call itself comes from the input.
					YFCDocument changeOrderInDoc = hdWillCallSVSStatusAPI.formChangeOrderInputForMultiAPI(XPathUtil.getString(getOrderListOutDoc, "//Order/@OrderHeaderKey"), new YFCElement(YFCDocument.getDocumentFor(hdWillCallListElement.getOwnerDocument()), hdWillCallListElement));
					YFCElement changeOrderInEle = changeOrderInDoc.getDocumentElement();

					YFCElement changeOrderLinesEle = changeOrderInEle.getChildElement("Input").getChildElement("Order").getChildElement("OrderLines");
					YFCElement changeOrderLineEle = null, orderLineExtnEle = null;

					// The 4-argument check counts a PO line as done when it is received or
					// cancelled, and it covers all the will call's lines that have a PO number.
					boolean isAllPOReceived = checkIfAllPOsReceived(aEnvironment, XPathUtil.getString(getOrderListOutDoc, "OrderList/Order/Extn/@ExtnHostOrderReference"), getOrderListOutDoc, willcallLineNum);
					// The candidate lines come from dbOrderElement, filtered to this will call's
					// line number.
					NodeList linesList = XPathUtil.getNodeListUsingCachedXPath(dbOrderElement, "OrderLines/OrderLine[Extn/@ExtnWillCallLineNum='" + willcallLineNum + "']");
					boolean isReqShipDateAvble = checkIfReqShipDateAvble(aEnvironment, getOrderListOutDoc, willcallLineNum);

					int length = linesList.getLength();
					Element lineEle = null, extnEle = null;
					String orderLineKey = null;
					Element inputLineEle = null;
					for (int i=0; i<length; i++){

						lineEle = (Element) linesList.item(i);
						changeOrderLineEle = changeOrderLinesEle.createChild("OrderLine");
						changeOrderLineEle.setAttribute("OrderLineKey",lineEle.getAttribute("OrderLineKey"));
						String pono = lineEle.getAttribute("CustomerLinePONo");
						orderLineExtnEle = changeOrderLineEle.createChild("Extn");
						orderLineKey = lineEle.getAttribute("OrderLineKey");

						// A matching input line is searched first as an OrderLine and then as a
						// ShipmentLine, so the method works for order and shipment inputs alike.
						inputLineEle = (Element) XPathUtil.getNode(aInputDoc, "//OrderLine[@OrderLineKey='" + orderLineKey + "']");

						if (null == inputLineEle){
							inputLineEle = (Element) XPathUtil.getNode(aInputDoc, "//ShipmentLine[@OrderLineKey='" + orderLineKey + "']");
						}


						// When the input has no matching line, the Extn of the dbOrderElement line
						// is used as the status source and as the target of the writes below.
						if(null==inputLineEle){
							extnEle = XMLUtil.getChildElement(lineEle, "Extn");
						}
						else{
							extnEle = XMLUtil.getChildElement(inputLineEle, "Extn"); 
						}

						String svsStatus = null;
						// A non-empty status found on the chosen Extn is copied to the changeOrder
						// line with a new timestamp; an empty one leaves the changeOrder line with
						// a bare Extn.
						if(extnEle != null)

						{						
							svsStatus = extnEle.getAttribute("ExtnSVSLineStatus");						
							if (null != svsStatus && !svsStatus.isEmpty()) {
								orderLineExtnEle.setAttribute("ExtnSVSLineStatus",svsStatus);
								orderLineExtnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, new YFCDate().getYTimestamp());
							}
						}
						boolean isPoReceived = false;

						// The timestamp is local time without zone, for example
						// 2000-01-01T08:30:00, and is recomputed for each line.
						Date date = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						String formattedDate = sdf.format(date); 
						// A line is tested only when the whole will call passed the
						// received-or-cancelled check and the line itself has a PO number.
						if(isAllPOReceived && pono!=null && pono.length()>0)
						{
							// Checks that every line of this will call on the same PO is received,
							// using the received-only test rather than received-or-cancelled.
							isPoReceived = checkPOReceived(aEnvironment,  XPathUtil.getString(getOrderListOutDoc, "OrderList/Order/Extn/@ExtnHostOrderReference"),getOrderListOutDoc,  willcallLineNum,pono);
							if(isPoReceived){
								isRemoveHold = true;
								if (isReqShipDateAvble){
									// These writes go to extnEle, which is the Extn of the input
									// line or of the dbOrderElement line, not to the changeOrder
									// entry. That is how they reach setSVSOrderStatus(aInputDoc,
									// dbOrderElement) after the line loop.
									extnEle.setAttribute("ExtnSVSLineStatus", "402");
									extnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, formattedDate);
								}	else if ("C".equalsIgnoreCase(hdWillCallEle.getAttribute("WillCallType")) || "R".equalsIgnoreCase(hdWillCallEle.getAttribute("WillCallType"))) {
									extnEle.setAttribute("ExtnSVSLineStatus", "302"); 
									extnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, formattedDate);
								}  else if( "I".equalsIgnoreCase(hdWillCallEle.getAttribute("WillCallType"))){
									extnEle.setAttribute("ExtnSVSLineStatus", "353");
									extnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, formattedDate);
								}

							}
						}

					}


					// Fetched with an empty will-call key, so the inbox key lookups see the whole
					// order's open alerts.
					Document getExceptionListOutDoc = new HDPOWLUtilAPI().getExceptionList(aEnvironment,  "", orderHeaderKey);
					String inboxKey = null;
					// Alerts are raised only in the received-but-unscheduled case; unlike the
					// receipt path, no earlier alert is closed here and no WL_402 alert is raised.
					if( isAllPOReceived && !isReqShipDateAvble){
						if("C".equalsIgnoreCase(hdWillCallEle.getAttribute("WillCallType")) || "R".equalsIgnoreCase(hdWillCallEle.getAttribute("WillCallType"))){
							// The ECC notification is created before the alert, so the key lookup
							// below can find it.
							notificationUtilAPI.createNotificationforECC(aEnvironment, hostOrderRef,	"SVS-4-302-4", null, null, willCallKey, willcallLineNum, null, null, null, "WILLCALL");

							inboxKey = poWLAPI.getInboxKey(getExceptionListOutDoc, "WL_302",willCallKey);
							alertUtilAPI.createAlertwithRefAndConsolTemplte(aEnvironment, "WL_302", "HD_WILLCALL_WL_QUEUE", orderHeaderKey, "", willCallKey, "", "", inboxKey, null, null, multiAPIInputDoc.getDocument(), aInputDoc,isPMC);
							Document docMultiAPIInput = multiAPIInputDoc.getDocument();
							String strMessgeId = notificationUtilAPI.getNotificationKey(aEnvironment,willCallKey,"SVS-4-302-4");

							// Potential-trigger preparation runs only when a notification key
							// exists and the order is PMC.
							if(strMessgeId !=null  && !strMessgeId.equals("") && isPMC)
							{
								CommonUtil.prepareInputForPotentialTrigger(aEnvironment, docMultiAPIInput,"WillCall", "302",willCallKey,strMessgeId);
							}
						} else if("I".equalsIgnoreCase(hdWillCallEle.getAttribute("WillCallType"))){

							inboxKey = poWLAPI.getInboxKey(getExceptionListOutDoc, "WL_353",willCallKey);
							alertUtilAPI.createAlertwithRefAndConsolTemplte(aEnvironment, "WL_353", "HD_WILLCALL_WL_QUEUE", orderHeaderKey, "", willCallKey, "", "", inboxKey, null, null, multiAPIInputDoc.getDocument(), aInputDoc,false);
						}

					}

					// Takes aInputDoc and dbOrderElement, which carry the Extn writes made in the
					// line loop.
					hdWillCallSVSStatusAPI.setSVSOrderStatus(aEnvironment, aInputDoc,dbOrderElement);
					// Only will-call level holds are released here; sales-line holds are not
					// touched in this path.
					if (isRemoveHold) {
						new HDWillCallHoldAPI().remveHoldOnPOReceiveForWillCall(getOrderListOutDoc, willcallLineNum, changeOrderLinesEle);
					}
					// The changeOrder is imported after hold removal so that the released holds go
					// into the request.
					multiAPIInputDoc.getDocumentElement().importNode(changeOrderInEle);

					debug("MultiAPI inDoc : " + multiAPIInputDoc);
					CommonUtil.invokeAPI(aEnvironment, "multiApi", multiAPIInputDoc.getDocument());
				}
			}
		}
	}

	/**
	 * This Method checks if PO is received or not
	 * @param aEnvironment
	 * @param hostOrderRef
	 * @param getOrderListOutDoc
	 * @param willCallLineNum
	 * @param poNo
	 * @return
	 * @throws Exception
	 */
	private boolean checkPOReceived(YFSEnvironment aEnvironment, String hostOrderRef,Document getOrderListOutDoc, String willCallLineNum, String poNo) throws Exception{
		// Selects this will call's lines whose CustomerLinePONo equals poNo. Returns false at the
		// first line that checkIfPOLineReceived rejects, and true when all pass or none match.
		NodeList lineList = XPathUtil.getNodeList(getOrderListOutDoc, "OrderList/Order/OrderLines/OrderLine[string-length(@CustomerLinePONo) > 0 and @CustomerLinePONo = '"+poNo+"']/Extn[@ExtnWillCallLineNum='" + willCallLineNum + "']");
		HDWillCallHoldAPI hdWillCallHoldAPI = new HDWillCallHoldAPI();
		// The PO order list is fetched by host order reference even when no line matches.
		Document poDoc = hdWillCallHoldAPI.getOrderListForPO(aEnvironment, hostOrderRef);
		Element lineExtnEle = null, lineEle = null;
		int length = lineList.getLength();
		for (int i=0; i<length; i++){
			lineExtnEle = (Element) lineList.item(i);
			lineEle =  (Element) lineExtnEle.getParentNode();
			if(!(hdWillCallHoldAPI.checkIfPOLineReceived(lineEle, poDoc))){
				return false;
			}
		}
		return true;
	}

	/**This method checks if all POs is received and return true or false
	 * @param aEnvironment
	 * @param hostOrderRef
	 * @param getOrderListOutDoc
	 * @param willCallLineNum
	 * @param poNo
	 * @return
	 * @throws Exception
	 */
	private boolean checkIfAllPOsReceived(YFSEnvironment aEnvironment, String hostOrderRef,Document getOrderListOutDoc, String willCallLineNum, String poNo) throws Exception{
		// The inverse PO filter of checkPOReceived: lines on any PO other than poNo. Example: poNo
		// "A" with will-call lines on "A" and "B" checks only the "B" lines.
		NodeList lineList = XPathUtil.getNodeList(getOrderListOutDoc, "OrderList/Order/OrderLines/OrderLine[string-length(@CustomerLinePONo) > 0 and @CustomerLinePONo != '"+poNo+"']/Extn[@ExtnWillCallLineNum='" + willCallLineNum + "']");
		HDWillCallHoldAPI hdWillCallHoldAPI = new HDWillCallHoldAPI();
		Document poDoc = hdWillCallHoldAPI.getOrderListForPO(aEnvironment, hostOrderRef);
		Element lineExtnEle = null, lineEle = null;
		int length = lineList.getLength();
		for (int i=0; i<length; i++){
			lineExtnEle = (Element) lineList.item(i);
			lineEle =  (Element) lineExtnEle.getParentNode();
			if(!(hdWillCallHoldAPI.checkIfPOLineReceived(lineEle, poDoc))){
				return false;
			}
		}
		return true;
	}

	/** This Method checks if all POs received / Cancelled
	 * @param aEnvironment
	 * @param hostOrderRef
	 * @param getOrderListOutDoc
	 * @param willCallLineNum
	 * @return
	 * @throws Exception
	 */
	private boolean checkIfAllPOsReceived(YFSEnvironment aEnvironment, String hostOrderRef,Document getOrderListOutDoc, String willCallLineNum) throws Exception{
		NodeList lineList = null;
		// All of the will call's lines with a PO number are checked, and each must be received or
		// cancelled; an empty list gives true.
		lineList = XPathUtil.getNodeList(getOrderListOutDoc, "OrderList/Order/OrderLines/OrderLine[string-length(@CustomerLinePONo) > 0]/Extn[@ExtnWillCallLineNum='" + willCallLineNum + "']");
		HDWillCallHoldAPI hdWillCallHoldAPI = new HDWillCallHoldAPI();
		Document poDoc = hdWillCallHoldAPI.getOrderListForPO(aEnvironment, hostOrderRef);
		Element lineExtnEle = null, lineEle = null;
		int length = lineList.getLength();
		for (int i=0; i<length; i++){
			lineExtnEle = (Element) lineList.item(i);
			lineEle =  (Element) lineExtnEle.getParentNode();
			if(!(hdWillCallHoldAPI.checkIfPOLineReceivedOrCancelled(lineEle, poDoc))){
				return false;
			}
		}
		return true;
	}

	/**This method checks Request shipdate is available or not
	 * @param aEnvironment
	 * @param getOrderListOutDoc
	 * @param willCallLineNum
	 * @return
	 * @throws Exception
	 */
	public boolean checkIfReqShipDateAvble(YFSEnvironment aEnvironment,	Document getOrderListOutDoc, String willCallLineNum) throws Exception
	{
		// Because of the leading //, lines under any Order element in the document are examined.
		// With no matching line the method returns true, so an unknown will-call line number
		// counts as fully scheduled.
		NodeList lineList = XPathUtil.getNodeList(getOrderListOutDoc, "//Order/OrderLines/OrderLine[Extn/@ExtnWillCallLineNum='" + willCallLineNum + "']" );
			
			int length = lineList.getLength();
			Element lineEle = null;
			String reqshipdate = null;

			for (int i=0; i<length; i++){
				lineEle = (Element) lineList.item(i);
				reqshipdate = lineEle.getAttribute("ReqShipDate");
				// The first line with a missing or empty ReqShipDate decides the result, and later
				// lines are not read.
				if (null == reqshipdate || reqshipdate.isEmpty())
					return false;

			}
			return true;
		

	}

	/** this method gets Willcall Element from WillCall line
	 * @param willcallLineNum
	 * @param outDoc
	 * @return
	 * @throws Exception
	 */
	public Element getWillCallEle(String willcallLineNum, Document outDoc) throws Exception {
		// Returns null when no HDWillCall has this line number; callers such as
		// createReadyForPickWL test for null before use.
		Node willCallNode = XPathUtil.getNodeUsingCachedXPath(outDoc, "OrderList/Order/Extn/HDWillCallList/HDWillCall[@WillCallLineNum= '" + willcallLineNum + "']");
		return (Element)willCallNode;

	}

	/**This method gets OrderList by calling service
	 * @param aEnvironment
	 * @param derivedFromOrderHeaderKey
	 * @return
	 * @throws Exception
	 */
	public Document  getOrderList(YFSEnvironment aEnvironment, String derivedFromOrderHeaderKey) throws Exception{
		// The request holds only the OrderHeaderKey, and the WL_GetOrderList template decides
		// which order, line, Extn and will-call data come back.
		Document getOrderListInputDoc = XMLUtil.createDocument("Order");
		Element rootEle = getOrderListInputDoc.getDocumentElement();
		rootEle.setAttribute("OrderHeaderKey", derivedFromOrderHeaderKey);
		debug("getOrderList inDoc : " + XMLUtil.getXMLString(getOrderListInputDoc));
		return CommonUtil.invokeAPI(aEnvironment, "global/template/api/WL_GetOrderList.xml", "getOrderList", getOrderListInputDoc);
	}

	/**This method is used to create worklist based on WillCall SVSStatus CD
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return
	 * @throws Exception
	 */
	public Document processWL(YFSEnvironment aEnvironment, Document aInputDoc)throws Exception{
		HDTransactionUtil transactionUtil=new HDTransactionUtil();
		//get notification util API
		HDECCNotificationUtil  notificationUtilAPI = new HDECCNotificationUtil();
		
		// The return value is not used, so the method carries on for any transaction.
		transactionUtil.checkIfSpecificTransaction(aInputDoc, "ORDER_CREATE");
		// Draft orders are skipped entirely, and the input document is returned unchanged.
		if (!"Y".equalsIgnoreCase(aInputDoc.getDocumentElement().getAttribute("DraftOrderFlag"))) {
			YFCElement orderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
			String orderHdrKey = orderEle.getAttribute("OrderHeaderKey");
			Document getOrderListOutDoc = null;
			HDWLUtilAPI hdWLUtilAPI = new HDWLUtilAPI();
			getOrderListOutDoc = hdWLUtilAPI.getOrderList(aEnvironment, orderEle);
			// The header key read from the fetched order replaces the one from the input, and
			// every later lookup filters on it.
			orderHdrKey = hdWLUtilAPI.getOrderHdrKey(getOrderListOutDoc);
			
			
			// Fetching the PMC details and store in a variable
			boolean isPMC = false;
			String strPMCFlag = XPathUtil.getString(getOrderListOutDoc, "//OrderList/Order/Extn/@ExtnPMCFlag");
	           if(strPMCFlag != null && !strPMCFlag.equals("") && strPMCFlag.equals("Y")) {
	        	   isPMC = true;
	           }
			
			orderEle.getChildElement("OrderLines");
			String willCallType = null, willcallLineNum = null, willCallKey = null, willcallSVSStatus = null;
			List<String> schedulePickTSLinesIList = new ArrayList<String>();
			List<String> schedulePickTSLinesCList = new ArrayList<String>();
			List<String> readyForPickupWorklist = new ArrayList<String>();
			List<String> readyForPickup1Worklist = new ArrayList<String>();
			List<String> readyForPartailPickupWorklist = new ArrayList<String>();
			List<String> schCloseList = new ArrayList<String>();
			// A MinOrderStatus that cannot be parsed makes Double.parseDouble throw; a missing
			// order or attribute leaves 0.0, which passes the below-3700 tests.
			Element DBOrderEle = (Element) XPathUtil.getNode(getOrderListOutDoc, "OrderList/Order[@OrderHeaderKey = '" + orderHdrKey + "']"); 
			double dbMinOrderStatusdbl = 0.0;
			if (!YFCCommon.isVoid(DBOrderEle)) {
				String dbMinOrderStatus = DBOrderEle.getAttribute("MinOrderStatus");
				if (!YFCCommon.isStringVoid(dbMinOrderStatus)) {
					// Example: "3700.100" parses to 3700.1, which is at least 3700, so no WL_402
					// or WL_450 alert is created for the order.
					dbMinOrderStatusdbl = Double.parseDouble(dbMinOrderStatus); 

				}
			}
			YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
			String hostOrderRef= XPathUtil.getString(aInputDoc, "Order/Extn/@ExtnHostOrderReference");
			// The will calls to process come from the input document, while their keys and
			// fallback statuses come from the fetched order.
			NodeList willCallNodeList = XPathUtil.getNodeList(aInputDoc, "Order/Extn/HDWillCallList/HDWillCall");
			List<String> awaitInstCloseList = new ArrayList<String>();
			List<String> awaitInstList = new ArrayList<String>();
			List<String> readyForPickUpCreateWorkList = new ArrayList<String>();
			if (null != willCallNodeList) {
				int length  = willCallNodeList.getLength();
				Element willcallEle = null;
				for (int i=0; i<length; i++){
					willcallEle = (Element) willCallNodeList.item(i);
					willCallType = willcallEle.getAttribute("WillCallType");
					willcallLineNum  = willcallEle.getAttribute("WillCallLineNum");				
					// The key is read from the fetched order by line number, not from the input
					// HDWillCall, so a will call without a stored record gets an empty key.
					willCallKey = XPathUtil.getString(getOrderListOutDoc, "OrderList/Order[@OrderHeaderKey = '" + orderHdrKey + "']/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"+ willcallLineNum + "']/@HDWillCallKey");					
					willcallSVSStatus = willcallEle.getAttribute("StatusCd");
					// The input's StatusCd wins, and the stored StatusCd is used only when the
					// input carries none.
					if (YFCElement.isVoid(willcallSVSStatus)) {
						willcallSVSStatus = XPathUtil.getString(getOrderListOutDoc, "OrderList/Order[@OrderHeaderKey = '" + orderHdrKey + "']/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"+ willcallLineNum + "']/@StatusCd");						
					}
					boolean isWCStatusGT375 = false;
					if (!XMLUtil.isVoid(willcallSVSStatus) && !"".equals(willcallSVSStatus)){
						// A non-integer StatusCd such as "402.5" makes parseInt throw
						// NumberFormatException.
						if(Integer.parseInt(willcallSVSStatus) > 375){
							isWCStatusGT375 = true;
						}
					}
					// Only will calls of type O reach the ready-for-pickup creation list built
					// here.
					if(!"I".equalsIgnoreCase(willCallType) && "O".equalsIgnoreCase(willCallType)){
						willCallKey = XPathUtil.getString(getOrderListOutDoc, "OrderList/Order[@OrderHeaderKey = '" + orderHdrKey + "']/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"+ willcallLineNum + "']/@HDWillCallKey");
						if (!readyForPickUpCreateWorkList.contains(willCallKey) ){
							readyForPickUpCreateWorkList.add(willCallKey);
						}
					}

					// Each of these lists collects will calls not at the given status. They drive
					// the alert closing in the closeReadyForPickWL calls after the loop.
					if(!"353".equals(willcallSVSStatus) && !readyForPickup1Worklist.contains(willCallKey) ) {
						readyForPickup1Worklist.add(willCallKey);
					}
					if(!"302".equals(willcallSVSStatus) && !readyForPickupWorklist.contains(willCallKey) ) {
						readyForPickupWorklist.add(willCallKey);
					}
					if(!"307".equals(willcallSVSStatus) && !readyForPartailPickupWorklist.contains(willCallKey) ) {
						readyForPartailPickupWorklist.add(willCallKey);
					}
					// Will calls above 375 get their WL_375 alert closed, while those exactly at
					// 375 get one created.
					if (isWCStatusGT375 && !awaitInstCloseList.contains(willCallKey) ){						
						awaitInstCloseList.add(willCallKey);
					}					
					if ("375".equals(willcallSVSStatus) && !awaitInstList.contains(willCallKey)){
						awaitInstList.add(willCallKey);
					}
					if (!"402".equals(willcallSVSStatus) && !schCloseList.contains(willCallKey)){
						schCloseList.add(willCallKey);
					}
						// Example: status "402" with a MinOrderStatus of 3200 adds the key to the
						// WL_402 creation list, "450" adds it to the WL_450 list, and "1000" sends
						// an ECC notification instead.
						if("402".equals(willcallSVSStatus) && !(dbMinOrderStatusdbl >= 3700) ){
							if (!schedulePickTSLinesCList.contains(willCallKey) ){
								schedulePickTSLinesCList.add(willCallKey);
							}
						} else if ("450".equals(willcallSVSStatus) && !(dbMinOrderStatusdbl >= 3700)){
							if (!schedulePickTSLinesIList.contains(willCallKey) ){
								schedulePickTSLinesIList.add(willCallKey);
							}
						}
						else if ("1000".equals(willcallSVSStatus)) {
					
							boolean notificationFlag = false;
							String statusNotification ="SVS-4-1000-4";
							 // The SVS-4-1000-4 notification is created only when
							 // checkForExstingRecordNotificationInfo returns true.
							 notificationFlag = notificationUtilAPI.checkForExstingRecordNotificationInfo(aEnvironment,willCallKey,statusNotification);
							if(notificationFlag){
							notificationUtilAPI.createNotificationforECC(aEnvironment, hostOrderRef,	"SVS-4-1000-4", null, null, willCallKey, null, null, null, null, "WILLCALL");
							}
						}
				}

				// WL_375 alerts get the input document as their order document, while WL_402 and
				// WL_450 get the fetched order list.
				createSchWL(aEnvironment, awaitInstList, "WL_375", orderHdrKey, multiAPIInputDoc, aInputDoc, "375",hostOrderRef,false);
				createSchWL(aEnvironment, schedulePickTSLinesCList, "WL_402", orderHdrKey, multiAPIInputDoc,getOrderListOutDoc, "402",hostOrderRef,isPMC);
				createSchWL(aEnvironment, schedulePickTSLinesIList, "WL_450", orderHdrKey, multiAPIInputDoc,getOrderListOutDoc, "450",hostOrderRef,false);

				if (!readyForPickUpCreateWorkList.isEmpty()) {
					List<String> readyForPickUpCreateWorkListWithStatus302 = new ArrayList<String>();
					Iterator<String> itr = readyForPickUpCreateWorkList.iterator();
					// This test uses willcallSVSStatus and willCallKey as left by the last loop
					// pass, so only the last will call processed can qualify through its input
					// status.
					if("302".equals(willcallSVSStatus) && readyForPickUpCreateWorkList.contains(willCallKey)) {
						readyForPickUpCreateWorkListWithStatus302.add(willCallKey);
					}
					while(itr.hasNext()) {
						String willcallKey = itr.next();
						// The remaining type O will calls qualify when their stored StatusCd is
						// 302.
						String wcSVSStatus = XPathUtil.getString(getOrderListOutDoc, "OrderList/Order[@OrderHeaderKey = '" + orderHdrKey + "']/Extn/HDWillCallList/HDWillCall[@HDWillCallKey='"+ willcallKey + "']/@StatusCd");
						if (!readyForPickUpCreateWorkListWithStatus302.contains(willcallKey) && "302".equals(wcSVSStatus)) {
							readyForPickUpCreateWorkListWithStatus302.add(willcallKey);
						}
					}
					createSchWL(aEnvironment, readyForPickUpCreateWorkListWithStatus302, "WL_302", orderHdrKey, multiAPIInputDoc,aInputDoc, "302",hostOrderRef,isPMC);
				}

				// Closing runs after creation. Each list holds will calls not at the matching
				// status, so a will call that has just been raised for a status is not in that
				// status's close list.
				closeReadyForPickWL(aEnvironment, readyForPickup1Worklist, "WL_353", orderHdrKey);
				closeReadyForPickWL(aEnvironment, readyForPickupWorklist, "WL_302", orderHdrKey);
				closeReadyForPickWL(aEnvironment, readyForPartailPickupWorklist, "WL_307", orderHdrKey);
				// Raises WL_1200 alerts and sends cancellation notifications through its own
				// multiApi calls, then returns the keys of will calls not at 1200, whose WL_1200
				// alerts are closed next.
				List<String> closeList = createCancelledWL(aEnvironment, aInputDoc);
				closeReadyForPickWL(aEnvironment, closeList, "WL_1200", orderHdrKey);
				closeReadyForPickWL(aEnvironment, awaitInstCloseList, "WL_375", orderHdrKey);
				closeReadyForPickWL(aEnvironment, schCloseList, "WL_402", orderHdrKey);
			}

			// An input without an OrderHeaderKey path result, such as a Shipment document, falls
			// back to the first ShipmentLine's key.
			if (YFCCommon.isStringVoid(orderHdrKey)) {
				orderHdrKey = XPathUtil.getString(aInputDoc, "Shipment/ShipmentLines/ShipmentLine/@OrderHeaderKey");
			}

			// Runs for every non-draft input, whether or not any will call was processed.
			closeSchWL(aEnvironment,orderHdrKey );
			// The shared MultiApi request is sent only when some creation list was filled; WL_1200
			// alerts are not part of it because createCancelledWL sends its own.
			if (!schedulePickTSLinesIList.isEmpty() ||!schedulePickTSLinesCList.isEmpty() ||  !awaitInstList.isEmpty()		|| !readyForPickUpCreateWorkList.isEmpty()) {
				NodeList outMultiApiList = XPathUtil.getNodeList(multiAPIInputDoc.getDocument(), "MultiApi/API[@FlowName = 'HDPotentialWLTriggerCreate']");
				int outMultiApiListlen = outMultiApiList.getLength();
				Element inEle = null;				
				// Potential-trigger entries are dropped here and, unlike the receipt path, are not
				// re-attached.
				for (int i=0; i<outMultiApiListlen; i++){
					inEle = (Element) outMultiApiList.item(i);
					if (!YFCCommon.isVoid(inEle)) {	
						multiAPIInputDoc.getDocumentElement().removeChild(inEle);
					}
				}
				
				debug("MultiAPI inDoc : " + multiAPIInputDoc);
				YFCDocument.getDocumentFor(CommonUtil.invokeAPI(aEnvironment, "multiApi", multiAPIInputDoc.getDocument()));
			}

		}
		// The input is returned as passed in, so this can sit in a service flow as a pass-through
		// step.
		return aInputDoc;
	}

	/**This method checks if Installer is available or not
	 * @param willCallLineRef
	 * @param willcallLineNum
	 * @param orderLinesEle
	 * @param awaitInstCloseList
	 * @return
	 */
	private boolean checkIfInstallerAvble(String willCallLineRef,	String willcallLineNum, YFCElement orderLinesEle, List<String> awaitInstCloseList) {
		// Returns false at the first non-SL line of the will call whose Extn has no ExtnMVendorNo;
		// lines with a vendor number add willCallLineRef to the list first. True is returned when
		// no such line exists or the element is void.
		if (!YFCElement.isVoid(orderLinesEle)){
			YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();
			if(!YFCObject.isVoid(orderLinesItr)) {
				YFCElement orderLineEle = null, orderLineExtnEle = null;
				while(orderLinesItr.hasNext()) {
					orderLineEle = orderLinesItr.next();
					String strLineType = orderLineEle.getAttribute("LineType");
					orderLineExtnEle = orderLineEle.getChildElement("Extn");
					if (null != orderLineExtnEle && !"SL".equalsIgnoreCase(strLineType)) {
						if (willcallLineNum.equals(orderLineExtnEle.getAttribute("ExtnWillCallLineNum", ""))) {
							if (orderLineExtnEle.getAttribute("ExtnMVendorNo", "").isEmpty()){
								return false;
							} else {
								if (!awaitInstCloseList.contains(willCallLineRef) && null != willCallLineRef){
									awaitInstCloseList.add(willCallLineRef);
								}
							}
						}
					}

				}
			}

		}
		return true;
	}

	/** this methos creates work list for Cancelled Lines 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return
	 * @throws Exception
	 */
	private List<String> createCancelledWL(YFSEnvironment aEnvironment,	Document aInputDoc) throws Exception{

		// Will calls are taken from the input only; statuses and keys are not looked up in the
		// stored order.
		NodeList willCallNodeList = XPathUtil.getNodeList(aInputDoc, "Order/Extn/HDWillCallList/HDWillCall");

		String hostOrderRef= XPathUtil.getString(aInputDoc, "Order/Extn/@ExtnHostOrderReference");
		List<String> closeList = new ArrayList<String>();
		if (null != willCallNodeList) {
			int length  = willCallNodeList.getLength();
			Element willcallEle = null;
			String willcallSVSStatus = null, willCallKey = null, willcallLineNum = null;
			String orderHdrKey = aInputDoc.getDocumentElement().getAttribute("OrderHeaderKey");
			List<String> linesList = new ArrayList<String>();
			List<String> cancelLinesList = new ArrayList<String>();

			for (int i=0; i<length; i++){
				willcallEle = (Element) willCallNodeList.item(i);
				willcallSVSStatus = willcallEle.getAttribute("StatusCd");
				willCallKey = willcallEle.getAttribute("HDWillCallKey");
				willcallLineNum = willcallEle.getAttribute("WillcallLineNum");
			
				// Status 1200 goes to the creation list and any other status to the close list, so
				// each key ends up in exactly one of the two.
				if ("1200".equals(willcallSVSStatus)) {
					if (!linesList.contains(willCallKey)  ) {
						linesList.add(willCallKey);
					}
				} else if (!closeList.contains(willCallKey)) {
					closeList.add(willCallKey);
				}
               
        // Status 1300 keys are also in the close list, since 1300 is not 1200.
        if ("1300".equals(willcallSVSStatus)) 
        {
          if (!cancelLinesList.contains(willCallKey)) 
          {
            cancelLinesList.add(willCallKey);

          }

        }
      
				
			}
			
			if (!linesList.isEmpty()){
				YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
				// WL_1200 alerts use the input document as their order document and are sent in
				// their own multiApi call.
				createSchWL(aEnvironment, linesList, "WL_1200", orderHdrKey, multiAPIInputDoc, aInputDoc, "1200",hostOrderRef,false);
				debug("MultiAPI inDoc : " + multiAPIInputDoc);
			 	YFCDocument.getDocumentFor(CommonUtil.invokeAPI(aEnvironment, "multiApi", multiAPIInputDoc.getDocument()));
			}
      
      if (!cancelLinesList.isEmpty()) 
      {
        YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
       
        debug("MultiAPI inDoc : " + multiAPIInputDoc);
        // The multiApi call runs before the notifications, so a failure here sends no cancellation
        // notification.
        YFCDocument.getDocumentFor(CommonUtil.invokeAPI(aEnvironment, "multiApi", multiAPIInputDoc.getDocument()));
        //Send the cancellation notification for each will call that has no existing record for it
        for (int i=0; i<cancelLinesList.size(); i++){
          
          String strWillcallKey = cancelLinesList.get(i);
          HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();
          // Each cancelled will call gets SVS-4-1300-4 only when
          // checkForExstingRecordNotificationInfo returns true.
          if(notificationUtil.checkForExstingRecordNotificationInfo(aEnvironment,strWillcallKey,"SVS-4-1300-4"))
          {
            notificationUtil.createNotificationforECC(aEnvironment, hostOrderRef, "SVS-4-1300-4", 
                null, null, strWillcallKey,  
                null, null, null, null, "WILLCALL");
          }
        }
      }

		}
		// The caller closes WL_1200 alerts for these keys.
		return closeList;
	}

	/**This method creates worklist
	 * @param aEnvironment
	 * @param schedulePickTSLinesList
	 * @param expType
	 * @param orderHdrKey
	 * @param multiAPIInputDoc
	 * @param orderDoc
	 * @throws Exception
	 */
	private void createSchWL(YFSEnvironment aEnvironment, List<String> schedulePickTSLinesList, String expType, String orderHdrKey, YFCDocument multiAPIInputDoc, Document orderDoc,String status,String hostorderRef,boolean isPMC) throws Exception {
		// Nothing is done for an empty list. The 302 and 402 paths `continue` after their own
		// alert; every other status uses the generic alert at the end of the loop with isPMC
		// false.
		if (!schedulePickTSLinesList.isEmpty()) {
			HDECCNotificationUtil  notificationUtil = new HDECCNotificationUtil();
			HDAlertUtilAPI alertUtilAPI = new HDAlertUtilAPI();
			HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
			String inboxKey = null;
			String willcallKey = null;
			Document getExceptionListOutDoc = null;
			Iterator<String> itr = schedulePickTSLinesList.iterator();

			while(itr.hasNext()){
				willcallKey = itr.next();
				// For 302, the ECC notification is created unconditionally before the alert, so
				// the key lookup below finds it for potential-trigger preparation.
				if("302".equals(status)){
					notificationUtil.createNotificationforECC(aEnvironment, hostorderRef,	"SVS-4-302-4", null, null, willcallKey, null, null, null, null, "WILLCALL");		
					
					// The exception list is queried per will call, filtered by will-call key,
					// order and queue, so the inbox key belongs to this will call only.
					getExceptionListOutDoc = getExceptionList(aEnvironment, willcallKey, orderHdrKey,"HD_WILLCALL_WL_QUEUE");
					inboxKey = hdPOWLUtilAPI.getInboxKey(getExceptionListOutDoc, expType, willcallKey);
          alertUtilAPI.createAlertwithRefAndConsolTemplte(aEnvironment, expType, "HD_WILLCALL_WL_QUEUE", orderHdrKey, "", willcallKey, "", "", inboxKey, null, null, multiAPIInputDoc.getDocument(), orderDoc,isPMC);
					
					Document docMultiAPIInput = multiAPIInputDoc.getDocument();
					String strMessgeId = notificationUtil.getNotificationKey(aEnvironment,willcallKey,"SVS-4-302-4");

					if(strMessgeId !=null  && !strMessgeId.equals("") && isPMC)
					{
					 CommonUtil.prepareInputForPotentialTrigger(aEnvironment, docMultiAPIInput,"WillCall", status,willcallKey,strMessgeId);
					}
					continue;
				}
				else if("402".equals(status)){
					
					// Transaction objects set earlier in the same transaction. When
					// ECCWillcallDateChange is "Y", WILL_CALL_LIST must be set too, or the
					// willCallList.contains check below throws.
					ArrayList<String> willCallList = (ArrayList<String>)aEnvironment.getTxnObject("WILL_CALL_LIST");
					String isTrigger = (String)aEnvironment.getTxnObject("ECCWillcallDateChange");
					if (!YFCCommon.isVoid(isTrigger) && "Y".equals(isTrigger) && willCallList.contains(willcallKey))
                    {
						// The SVS-4-402-5 variant is sent only when both transaction objects mark
						// this will call as changed within the current transaction.
						notificationUtil.createNotificationforECC(aEnvironment, hostorderRef,"SVS-4-402-5", null, null, willcallKey, null, null, null, null, "WILLCALL");  			



					}
                    else if (!YFCCommon.isVoid(isTrigger) || !"ORDER_MODIFY".equals(isTrigger))
					{

						String statusNotification ="SVS-4-402-4";
						// The SVS-4-402-4 notification is created only when
						// checkForExstingRecordNotificationInfo returns true.
						boolean outDocNotificationListFlag = notificationUtil.checkForExstingRecordNotificationInfo(aEnvironment,willcallKey,statusNotification);
						if(outDocNotificationListFlag){
							notificationUtil.createNotificationforECC(aEnvironment, hostorderRef,	"SVS-4-402-4", null, null, willcallKey, null, null, null, null, "WILLCALL");		
						}
					}
					
					getExceptionListOutDoc = getExceptionList(aEnvironment, willcallKey, orderHdrKey,	"HD_WILLCALL_WL_QUEUE");
					inboxKey = hdPOWLUtilAPI.getInboxKey(getExceptionListOutDoc, expType, willcallKey);

          alertUtilAPI.createAlertwithRefAndConsolTemplte(aEnvironment, expType, "HD_WILLCALL_WL_QUEUE", orderHdrKey, "", willcallKey, "", "", inboxKey, null, null, multiAPIInputDoc.getDocument(), orderDoc,isPMC);
					Document docMultiAPIInput = multiAPIInputDoc.getDocument();
					// The key is looked up even when no new notification was created, so one found
					// from earlier still reaches the potential-trigger preparation.
					String strMessgeId = notificationUtil.getNotificationKey(aEnvironment,willcallKey,"SVS-4-402-4");
  

					if(strMessgeId !=null  && !strMessgeId.equals("") && isPMC)
					{
					CommonUtil.prepareInputForPotentialTrigger(aEnvironment, docMultiAPIInput,"WillCall", "402",willcallKey,strMessgeId);
					}
					continue;
				}
				else if("1300".equals(status)){
					// For 1300 the ECC notification is sent and the loop then falls through to the
					// generic alert.
					notificationUtil.createNotificationforECC(aEnvironment, hostorderRef, "SVS-4-1300-4", null, null, willcallKey, null, null, null, null, "WILLCALL");
				}
				getExceptionListOutDoc = getExceptionList(aEnvironment, willcallKey, orderHdrKey,"HD_WILLCALL_WL_QUEUE");
				inboxKey = hdPOWLUtilAPI.getInboxKey(getExceptionListOutDoc, expType, willcallKey);
				// The generic path always passes isPMC as false, whatever the caller's flag.
				alertUtilAPI.createAlertwithRefAndConsolTemplte(aEnvironment, expType, "HD_WILLCALL_WL_QUEUE", orderHdrKey, "", willcallKey, "", "", inboxKey, null, null, multiAPIInputDoc.getDocument(), orderDoc,false);				

			}
		}
	}

	/** This method gets ExceptionList from OpenAPI for a given OrderHeaderkey
	 * @param aEnvironment
	 * @param willCallKey
	 * @param orderHdrKey
	 * @param queueId
	 * @return
	 * @throws Exception
	 */
	public Document  getExceptionList(YFSEnvironment aEnvironment, String willCallKey, String orderHdrKey, String  queueId) throws Exception{

		// Queries active, open inbox entries of the given queue; empty keys drop the order or
		// will-call filter. A null key throws on isEmpty, so callers pass "" to skip a filter.
		YFCDocument getExceptionInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement getExceptionInputEle = getExceptionInputDoc.getDocumentElement();
		getExceptionInputEle.setAttribute("ActiveFlag", "Y");
		getExceptionInputEle.setAttribute("Status", "OPEN");
		getExceptionInputEle.setAttribute("QueueId", queueId);
		if (!orderHdrKey.isEmpty()) {
			getExceptionInputEle.setAttribute("OrderHeaderKey", orderHdrKey);
		}
		if (!willCallKey.isEmpty()) {
			YFCElement extnEle = getExceptionInputEle.getChildElement("Extn");
			if(null == extnEle){
				extnEle = getExceptionInputEle.createChild("Extn");
				// The will-call key is matched against the inbox Extn's ExtnWillCallReference, the
				// same attribute that closeSchWLForExpType reads back.
				extnEle.setAttribute("ExtnWillCallReference", willCallKey);
			}
		}

		debug("getExceptionListForOrder inDoc : " + getExceptionInputDoc);
		// The getExceptionListForOrder_PO template shapes the InboxList output that the inbox-key
		// and close helpers search.
		Document getExceptionOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getExceptionListForOrder_PO.xml",  "getExceptionListForOrder", getExceptionInputDoc.getDocument());
		debug("getExceptionListForOrder outDoc : " + XMLUtil.getXMLString(getExceptionOutDoc));
		return getExceptionOutDoc;
	}

	public Node getInboxNode(Document getExceptionOutDoc,  String expType, String willCallLineNo) throws Exception {
		// Returns the first Inbox of the given type having any InboxReferences Value equal to the
		// given number, or null when none match.
		return XPathUtil.getNodeUsingCachedXPath(getExceptionOutDoc, "InboxList/Inbox[@ExceptionType='" + expType + "' and InboxReferencesList/InboxReferences/@Value='" + willCallLineNo + "']");
	}

	/** This method closes the work list
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return
	 * @throws Exception
	 */
	public Document closeSchWL(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{
		// Only the first ShipmentLine's OrderHeaderKey is used, and the input document is returned
		// unchanged.
		String orderHdrKey = XPathUtil.getString(aInputDoc, "Shipment/ShipmentLines/ShipmentLine/@OrderHeaderKey");
		closeSchWL(aEnvironment,orderHdrKey );
		return aInputDoc;
	}

	private void closeSchWL(YFSEnvironment aEnvironment, String orderHdrKey) throws Exception{
		HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
		// Called with an empty will-call key, so all the order's open alerts are returned, then
		// filtered by type and will call below.
		Document getExceptionListOutDoc = hdPOWLUtilAPI.getExceptionList(aEnvironment, "",    orderHdrKey);
		Element orderEle = null;
		Document getOrderListDoc = getOrderList(aEnvironment, orderHdrKey);
		if (!YFCCommon.isVoid(getOrderListDoc)){
			orderEle = (Element) XPathUtil.getNode(getOrderListDoc,	"OrderList/Order");
		}
		// Nothing is resolved when either the exception list or the order is missing.
		if (null != getExceptionListOutDoc && !YFCCommon.isVoid(orderEle)) {
			closeSchWLForExpType(aEnvironment, orderEle,	getExceptionListOutDoc, "WL_402");
			closeSchWLForExpType(aEnvironment, orderEle,	getExceptionListOutDoc, "WL_450");
			closeSchWLForExpType(aEnvironment, orderEle,	getExceptionListOutDoc, "WL_375");
			closeSchWLForExpType(aEnvironment, orderEle,	getExceptionListOutDoc, "WL_353");
			// WC_250 is searched under its own name, while the other four types are first mapped
			// through getModifiedExcType.
			closeSchWLForExpType(aEnvironment, orderEle,	getExceptionListOutDoc, "WC_250");
		}
	}

	private void closeSchWLForExpType(YFSEnvironment aEnvironment,	Element orderEle, Document getExceptionListOutDoc, String expType)	throws Exception {
		HDAlertUtilAPI hdAlertUtilAPI = new HDAlertUtilAPI();
		XMLUtil.getXMLString(getExceptionListOutDoc);
		HDAlertUtilAPI getModifiedExcp = new HDAlertUtilAPI();
		String strModifiedExcType = expType;
		if(!"WC_250".equals(expType))
			strModifiedExcType = getModifiedExcp.getModifiedExcType(expType);

		// Inbox entries are matched on the mapped exception type, not on the type passed in.
		NodeList inboxNodeList = XPathUtil.getNodeList(getExceptionListOutDoc,  "InboxList/Inbox[@ExceptionType='" + strModifiedExcType + "']");
		int length = inboxNodeList.getLength();
		Node inboxNode = null;
		String willCallKey = null, willCallLineNo = null;
		for (int i = 0; i < length; i++) {
			inboxNode = inboxNodeList.item(i);
			if (null != orderEle) {
				Element inboxElement = (Element)inboxNode;
				YFCElement inboxEle = new YFCElement(YFCDocument.getDocumentFor(inboxElement.getOwnerDocument()), inboxElement);
				YFCElement inboxExtnEle = inboxEle.getChildElement("Extn");
				// Each matching inbox must carry an Extn with the will-call reference; that key
				// leads back to the will call's line number in the order.
				willCallKey = inboxExtnEle.getAttribute("ExtnWillCallReference");
				willCallLineNo = XPathUtil.getString(orderEle,	"Extn/HDWillCallList/HDWillCall[@HDWillCallKey='" + willCallKey + "']/@WillCallLineNum");
				// An alert is resolved only when every order line of its will call has a
				// MinLineStatus in the tested range.
				if (checkIfAllLinesShippedForWillCall(orderEle,	willCallLineNo)) {
					hdAlertUtilAPI.resolveException(aEnvironment,	inboxEle.getAttribute("InboxKey"));
				}
			}
		}
	}

	private boolean checkIfAllLinesShippedForWillCall(Element orderEle,	String willCallLineNum) throws Exception {
		NodeList lineList = XPathUtil.getNodeList(orderEle,	"OrderLines/OrderLine[Extn/@ExtnWillCallLineNum='" + willCallLineNum	+ "']");
		if (null != lineList) {
			int length = lineList.getLength();
			Element lineEle = null;
			String strMinLineStatus =null;
			Double dbminLineStatus = null;
			for (int i = 0; i < length; i++) {
				lineEle = (Element) lineList.item(i);
				strMinLineStatus = lineEle.getAttribute("MinLineStatus");
				// Each line needs a numeric MinLineStatus; an empty value makes Double.valueOf
				// throw NumberFormatException.
				dbminLineStatus = Double.valueOf(strMinLineStatus);
				// Example: 3700 and 9000 pass, while 3200 or 9000.1 fail and keep the alert open.
				// A will call with no lines passes.
				if (!((dbminLineStatus >= Double.valueOf("3700")) && (dbminLineStatus <= Double.valueOf("9000")))) {
					return false;
				}
			}
		}
		return true;
	}

	/**This methos closes the worklist
	 * @param aEnvironment
	 * @param schedulePickTSLinesList
	 * @param expType
	 * @param orderHdrKey
	 * @throws Exception
	 */
	public void closeReadyForPickWL(YFSEnvironment aEnvironment, List<String> schedulePickTSLinesList, String expType, String orderHdrKey) throws Exception{
		// An empty list does nothing and makes no query.
		if (!schedulePickTSLinesList.isEmpty()) {
			HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
			Iterator<String> itr = schedulePickTSLinesList.iterator();
			String willcallKey = null;
			Document getExceptionListOutDoc =  null;
			while(itr.hasNext()){
				willcallKey = itr.next();
				// One query per will call, filtered by will-call key and order, so only that will
				// call's alerts are passed to closeAlert for the given type.
				getExceptionListOutDoc = getExceptionList(aEnvironment, willcallKey, orderHdrKey,"HD_WILLCALL_WL_QUEUE");
				hdPOWLUtilAPI.closeAlert(aEnvironment, expType, getExceptionListOutDoc);
			}
		}

	}

	/**This method sets SVS line status 200 on SO lines and 250 on SL lines of will calls
	 * @param aEnvironment
	 * @param aInputDoc
	 * @throws Exception
	 */
	public void createAwaitOrdWL(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{
		// The input's OrderHeaderKey selects the order; lines to update come from the input, while
		// their line numbers and types come from the stored order.
		String orderHdrKey = aInputDoc.getDocumentElement().getAttribute("OrderHeaderKey");
		Document getOrderListOutDoc = getOrderList(aEnvironment, orderHdrKey);
		NodeList boLinesList = XPathUtil.getNodeList(aInputDoc, "Order/OrderLines/OrderLine");
		int length = boLinesList.getLength();
		Element lineEle = null;
		String boLineKey = null, willcallLineNum=null, willCallKey = null, lineType = null;
		List<String> soList = new ArrayList<String>();
		List<String> slList = new ArrayList<String>();

		HDWillCallSVSStatusAPI hdWillCallSVSStatusAPI = new HDWillCallSVSStatusAPI();

		Element hdWillCallListEle = (Element) XPathUtil.getNodeUsingCachedXPath(getOrderListOutDoc, "OrderList/Order/Extn/HDWillCallList");

		YFCDocument changeOrderInDoc = hdWillCallSVSStatusAPI.formChangeOrderInputForMultiAPI(XPathUtil.getString(getOrderListOutDoc, "//Order/@OrderHeaderKey"), new YFCElement(YFCDocument.getDocumentFor(hdWillCallListEle.getOwnerDocument()), hdWillCallListEle));
		YFCElement changeOrderInEle = changeOrderInDoc.getDocumentElement();

		YFCElement changeOrderLinesEle = changeOrderInEle.getChildElement("Input").getChildElement("Order").getChildElement("OrderLines");
		YFCElement changeOrderLineEle = null;
		YFCElement orderLineExtnEle = null;
		for (int i=0; i<length; i++){
			lineEle = (Element) boLinesList.item(i);
			boLineKey = lineEle.getAttribute("OrderLineKey");
			willcallLineNum = XPathUtil.getString(getOrderListOutDoc, "OrderList/Order/OrderLines/OrderLine[@OrderLineKey='" + boLineKey + "']/Extn/@ExtnWillCallLineNum");
			// Every input line with a will-call line number gets a changeOrder entry, even when
			// its type is neither SO nor SL, in which case the Extn stays empty.
			if (null != willcallLineNum && !willcallLineNum.isEmpty()) {
				lineType = XPathUtil.getString(getOrderListOutDoc, "OrderList/Order/OrderLines/OrderLine[@OrderLineKey='" + boLineKey + "']/@LineType");
				changeOrderLineEle =  changeOrderLinesEle.createChild("OrderLine");
				changeOrderLineEle.setAttribute("OrderLineKey",boLineKey);
				orderLineExtnEle = changeOrderLineEle.createChild("Extn");

				if("SO".equalsIgnoreCase(lineType)) {
					orderLineExtnEle.setAttribute("ExtnSVSLineStatus", "200");
					orderLineExtnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, new YFCDate().getYTimestamp());
					willCallKey = XPathUtil.getString(getOrderListOutDoc, "OrderList/Order[@OrderHeaderKey = '" + orderHdrKey + "']/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"+ willcallLineNum + "']/@HDWillCallKey");
					// The lists only record which will calls were touched; being non-empty decides
					// whether the multiApi call is made.
					if (!soList.contains(willCallKey)) {
						soList.add(willCallKey);
					}																						
				} else if ("SL".equalsIgnoreCase(lineType)) { 
					willCallKey = XPathUtil.getString(getOrderListOutDoc, "OrderList/Order[@OrderHeaderKey = '" + orderHdrKey + "']/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"+ willcallLineNum + "']/@HDWillCallKey");					
					orderLineExtnEle.setAttribute("ExtnSVSLineStatus", "250");
					orderLineExtnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, new YFCDate().getYTimestamp());
					if (!slList.contains(willCallKey)) {
						slList.add(willCallKey);
					} 				
				}


			}
		}


		YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
		// Nothing is sent unless at least one SO or SL line was found, even though changeOrder
		// entries may exist for other line types.
		if (!soList.isEmpty() || !slList.isEmpty()) {
			// The SVS order status is applied to the changeOrder before import, so the import
			// carries those changes.
			hdWillCallSVSStatusAPI.setSVSOrderStatus(aEnvironment,changeOrderInDoc.getDocument(),XMLUtil.getChildElement(getOrderListOutDoc.getDocumentElement(), "Order"));
			multiAPIInputDoc.getDocumentElement().importNode(changeOrderInEle);

			debug("MultiAPI inDoc : " + multiAPIInputDoc);
			CommonUtil.invokeAPI(aEnvironment, "multiApi", multiAPIInputDoc.getDocument());
		}

	}

	/**This method sets SVS line status 402 or 450 on SL lines of will calls that have request ship dates
	 * @param aEnvironment
	 * @param aInputDoc
	 * @throws Exception
	 */
	public void createScheduleOrdWL(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{
		String orderHdrKey = aInputDoc.getDocumentElement().getAttribute("OrderHeaderKey");
		Document getOrderListOutDoc = getOrderList(aEnvironment, orderHdrKey);
		NodeList boLinesList = XPathUtil.getNodeList(aInputDoc, "Order/OrderLines/OrderLine");
		int length = boLinesList.getLength();
		Element lineEle = null;
		String boLineKey = null, willcallLineNum=null, willCallKey = null, lineType = null;
		List<String> slList = new ArrayList<String>();
		HDWillCallSVSStatusAPI hdWillCallSVSStatusAPI = new HDWillCallSVSStatusAPI();

		Element hdWillCallListEle = (Element) XPathUtil.getNodeUsingCachedXPath(getOrderListOutDoc, "OrderList/Order/Extn/HDWillCallList");

		YFCDocument changeOrderInDoc = hdWillCallSVSStatusAPI.formChangeOrderInputForMultiAPI(XPathUtil.getString(getOrderListOutDoc, "//Order/@OrderHeaderKey"), new YFCElement(YFCDocument.getDocumentFor(hdWillCallListEle.getOwnerDocument()), hdWillCallListEle));
		YFCElement changeOrderInEle = changeOrderInDoc.getDocumentElement();

		YFCElement changeOrderLinesEle = changeOrderInEle.getChildElement("Input").getChildElement("Order").getChildElement("OrderLines");
		YFCElement changeOrderLineEle = null;
		YFCElement orderLineExtnEle = null;
		for (int i=0; i<length; i++){
			lineEle = (Element) boLinesList.item(i);
			boLineKey = lineEle.getAttribute("OrderLineKey");
			willcallLineNum = XPathUtil.getString(getOrderListOutDoc, "OrderList/Order/OrderLines/OrderLine[@OrderLineKey='" + boLineKey + "']/Extn/@ExtnWillCallLineNum");
			// Only SL lines can get a status here; other will-call lines still get an empty
			// changeOrder entry.
			if (null != willcallLineNum && !willcallLineNum.isEmpty()) {
				lineType = XPathUtil.getString(getOrderListOutDoc, "OrderList/Order/OrderLines/OrderLine[@OrderLineKey='" + boLineKey + "']/@LineType");
				changeOrderLineEle =  changeOrderLinesEle.createChild("OrderLine");
				changeOrderLineEle.setAttribute("OrderLineKey",boLineKey);
				orderLineExtnEle = changeOrderLineEle.createChild("Extn");

				if ("SL".equalsIgnoreCase(lineType)) {							
					willCallKey = XPathUtil.getString(getOrderListOutDoc, "OrderList/Order[@OrderHeaderKey = '" + orderHdrKey + "']/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"+ willcallLineNum + "']/@HDWillCallKey");
					
					// Will calls already at status 402 or above are not updated
					String willCallStatus = XPathUtil.getString(getOrderListOutDoc, "OrderList/Order[@OrderHeaderKey = '" + orderHdrKey + "']/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"+ willcallLineNum + "']/@StatusCd");
					boolean isUpdateble = true;
					if (!XMLUtil.isVoid(willCallStatus) && !"".equals(willCallStatus)){
						// Example: stored status "375" is below 402, so the line can be updated,
						// while "402" or "450" blocks it. A non-integer status throws
						// NumberFormatException.
						if(Integer.parseInt(willCallStatus) >= 402){
							isUpdateble = false;
						}
					}
					// Every line of the will call must have a ReqShipDate before its SL line moves
					// forward.
					boolean isReqShipDateAvble = checkIfReqShipDateAvble(aEnvironment, getOrderListOutDoc, willcallLineNum);
					if (isReqShipDateAvble && isUpdateble){
						String willCallType = XPathUtil.getString(getOrderListOutDoc, "OrderList/Order[@OrderHeaderKey = '" + orderHdrKey + "']/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"+ willcallLineNum + "']/@WillCallType");
						if("C".equalsIgnoreCase(willCallType) || "R".equalsIgnoreCase(willCallType) ) {
							orderLineExtnEle.setAttribute("ExtnSVSLineStatus", "402");
						}
						if ("I".equalsIgnoreCase(willCallType)){
							orderLineExtnEle.setAttribute("ExtnSVSLineStatus", "450");
						}
						orderLineExtnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, new YFCDate().getYTimestamp());
						if (!slList.contains(willCallKey)) {
							slList.add(willCallKey);
						}
					}
				}


			}
		}


		YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
		// The multiApi call is made only when at least one SL line qualified.
		if (!slList.isEmpty()) {
			hdWillCallSVSStatusAPI.setSVSOrderStatus(aEnvironment,changeOrderInDoc.getDocument(),XMLUtil.getChildElement(getOrderListOutDoc.getDocumentElement(), "Order"));
			multiAPIInputDoc.getDocumentElement().importNode(changeOrderInEle);

			debug("MultiAPI inDoc : " + multiAPIInputDoc);
			CommonUtil.invokeAPI(aEnvironment, "multiApi", multiAPIInputDoc.getDocument());
		}

	}

	private void debug(String aMsg) {
		// The cached flag avoids building the message text only when debug output was off at class
		// load; callers still build the string before calling.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}




}
