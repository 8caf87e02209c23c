/*
 * Stamps SVS status codes on will-call order and shipment lines, then rolls them up onto will-call
 * header entries. setWillCallSVSStatus is the entry point: release messages go through
 * setStatusDuringRelease, and order messages go through setStatusDuringCreateModify, each writing
 * ExtnSVSLineStatus into line Extn elements. When either reports a change, setSVSOrderStatus finds
 * the stored order in the transaction object "PO_ORDERLIST" by host order reference. It then hands
 * cancellations to HDWillcallWLAPI, or folds each will-call line's statuses into its HDWillCall
 * element with a status history entry. All edits go through YFC wrappers of the input DOM, so the
 * returned document carries them.
 */
package com.lanladex.sterling.wl.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Custom API run inside a Sterling transaction; it holds no per-call state, only the shared
 * logger.
 */
public class HDWillCallSVSStatusAPI extends HDBaseCustomAPI{	
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDWillCallSVSStatusAPI.class);
	/**
	 * Captured once when the class loads, so a later change to the log level does not affect
	 * debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Non-will-call input is returned untouched; otherwise lines are stamped in place and the same
	 * document is returned.
	 */
	public Document setWillCallSVSStatus(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		if(transactionUtil.checkIfWillCall(aInputDoc)){
			boolean isStatusChange = false;
			YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
			// Scenario 1 - Release
			if(transactionUtil.checkIfSpecificTransaction(aInputDoc, "RELEASE")) {
				// For a release the root element is treated as the shipment whose ShipmentLines
				// carry the line Extn data.
				isStatusChange = setStatusDuringRelease(inputEle);
			}
			else if ("0001".equals(inputEle.getAttribute("DocumentType"))) {
				// Scenario 2 - OrderCreate Complete
				if (transactionUtil.checkIfSpecificTransaction(aInputDoc, "ORDER_CREATE")
						&& !"Y".equalsIgnoreCase(inputEle.getAttribute("DraftOrderFlag"))) {
					// Only a non-draft ORDER_CREATE counts as a create; any other 0001 message,
					// including a draft create, takes the modify path below.
					isStatusChange = setStatusDuringCreateModify(aEnvironment, aInputDoc, false);
				}
				// Scenario 3 - Order Modification
				else {
					isStatusChange = setStatusDuringCreateModify(aEnvironment, aInputDoc, true);
				}			
			}
			
			// validate the corresponding changes with respect to the service order
			if (isStatusChange) {					
				// Runs only when a line status was actually set and the transaction was not
				// SVS-initiated, since both scenario methods report false in that case.
				setSVSOrderStatus(aEnvironment, aInputDoc);
			}		
		}
		return aInputDoc;
	}
	
	/**
	 * Builds a multiApi entry that calls changeOrder with Override Y and SelectMethod WAIT, an
	 * empty OrderLines and the given will-call list imported under Extn.
	 */
	public YFCDocument formChangeOrderInputForMultiAPI(String orderHdrKey, YFCElement hdWillCallListEle) {

		YFCDocument apiDoc = YFCDocument.createDocument("API");
		YFCElement apiEle = apiDoc.getDocumentElement();
		apiEle.setAttribute("Name", "changeOrder");
		
		YFCElement inputEle = apiEle.createChild("Input");
		YFCElement orderEle = inputEle.createChild("Order");
		orderEle.setAttribute("Override","Y");
		orderEle.setAttribute("OrderHeaderKey", orderHdrKey);
		orderEle.setAttribute("SelectMethod","WAIT");
		
		orderEle.createChild("OrderLines");	
		
		YFCElement extnEle = orderEle.createChild("Extn");			
		extnEle.importNode(hdWillCallListEle);

		return apiDoc;
	}
	
	private void setSVSOrderStatus(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		// Precondition: an OrderList document must already be stored under this key earlier in the
		// same transaction, because the stored order is read from it.
		Document getOrderListOutDoc = (Document) aEnvironment.getTxnObject("PO_ORDERLIST");
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement inputExtnEle = inputEle.getChildElement("Extn");
		// The input root must have an Extn child here, otherwise this call fails before any
		// lookup.
		String extnHostOrderRefStr = inputExtnEle.getAttribute("ExtnHostOrderReference");		
		XMLUtil.getXMLString(getOrderListOutDoc);
		// Selects the stored 0001 order whose host order reference equals the incoming one; the
		// value is spliced into the XPath as a quoted literal.
		Element dbOrderElement = (Element) XPathUtil.getNodeUsingCachedXPath(getOrderListOutDoc,
				"OrderList/Order[@DocumentType = '0001' and Extn/@ExtnHostOrderReference = '"
						+ extnHostOrderRefStr + "']");

		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		if (transactionUtil.checkIfCancel(aInputDoc)) {
			// Cancellations skip the status roll-up and are handled entirely by HDWillcallWLAPI.
			setSVSOrderStatusOnCancel(aEnvironment, aInputDoc, dbOrderElement);
		} else {
			setSVSOrderStatus(aEnvironment,aInputDoc, dbOrderElement);
		}
	}

	// incoming message to update the order/lines if triggered from order cancellation. 
	public void setSVSOrderStatusOnCancel(YFSEnvironment aEnvironment,
			Document aInputDoc, Element dbOrderElement) throws Exception{
		HDWillcallWLAPI hdWillcallWLAPI = new HDWillcallWLAPI();
		hdWillcallWLAPI.createReadyForPickWLONCancel(aEnvironment, aInputDoc, dbOrderElement);
	}

	// validate the corresponding changes with respect to the service order
	public void setSVSOrderStatus(YFSEnvironment aEnvironment,
			Document aInputDoc, Element dbOrderElement) throws Exception{
		// Accepts either a bare Order root or a multiApi-style root whose Order sits under
		// Input/Order, picked by whether the root has an Extn.
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement inputExtnEle = inputEle.getChildElement("Extn");
		if (null == inputExtnEle) {
			inputEle = inputEle.getChildElement("Input").getChildElement("Order");
			inputExtnEle = inputEle.getChildElement("Extn");
		}
		
		// HDWillCallList must exist under that Extn; each HDWillCall child is updated in place.
		YFCElement hdWillCallListEle = inputExtnEle.getChildElement("HDWillCallList");
		YFCIterable<YFCElement> itr = hdWillCallListEle.getChildren();
		if (null != itr) {
			YFCElement hdWillCallEle = null;
			YFCElement hdWCLineStatusList = null;
			
			String willcallLineNum = null;
			int lowestLineStatus = 0;
			while (itr.hasNext()) {
				hdWillCallEle = itr.next();
				boolean isStatusCodeExists = false;
				willcallLineNum = hdWillCallEle.getAttribute("WillCallLineNum");
				// Returns -1 when no matching line carries a status, so only a positive rolled-up
				// value is written.
				lowestLineStatus = getWillCallStatus(dbOrderElement, willcallLineNum, aInputDoc);
				if (lowestLineStatus > 0) {
					// get the status of willcall line in db
					int dbStatus = getDBStatus(dbOrderElement, willcallLineNum);
					addWillCallStatus(hdWillCallEle, lowestLineStatus, dbStatus);
				}
			}
		}
	}

	// add willcall status for the given willcall lines
	private void addWillCallStatus(YFCElement willCallEle, int status, int dbStatus) {
		// Will Call current status
		if (dbStatus != status) {
			// Nothing is written when the rolled-up status equals the stored one, which avoids a
			// duplicate history entry. Example: status 302 with stored 250 sets StatusCd 302,
			// StatusCdDesc "Ready for pick-up" and a 302 history row.
			willCallEle.setAttribute("StatusCd", status);
			String statusDesc = getStatusDesc(status);
			willCallEle.setAttribute("StatusCdDesc", statusDesc);
			willCallEle.setAttribute("StatusEffectiveTs", new YFCDate().getYTimestamp());

			// willcallStatusList
			boolean isStatusCodeExists = false;

			// The history list is created on first use; otherwise an existing entry with the same
			// code is refreshed instead of a second one being added.
			YFCElement willCallStatusListEle = willCallEle.getChildElement("HDWCLineStatusList");
			if (null == willCallStatusListEle) {
				willCallStatusListEle = willCallEle.createChild("HDWCLineStatusList");
			} 
			//if hdWCLineStatusList exists
			else if(null != willCallStatusListEle) {
				YFCIterable<YFCElement> itrHDWCLineStatus = willCallStatusListEle.getChildren();
				String strStatusCode = null;
				YFCElement hdWCLineStatus = null;
				if (null != itrHDWCLineStatus) {
					while (itrHDWCLineStatus.hasNext()) {
						hdWCLineStatus = itrHDWCLineStatus.next();
						strStatusCode = hdWCLineStatus.getAttribute("StatusCode");
						String strStatus = String.valueOf(status);
						if(strStatus.equalsIgnoreCase(strStatusCode)){
							isStatusCodeExists = true;
							//Changing the Date only if StatusCode already exists
							Date date = new Date();
							// History timestamps use local JVM time without a zone, unlike the
							// header StatusEffectiveTs set from YFCDate above.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
							String formattedDate = sdf.format(date);
							hdWCLineStatus.setAttribute("StatusEffectiveTs", formattedDate);
							hdWCLineStatus.setAttribute("UserAuditID", "SYSCOM");
							break;
						}
					}
				}	
			}
			if(!isStatusCodeExists){
				YFCElement willCallStatusEle = willCallStatusListEle.createChild("HDWCLineStatus");
				willCallStatusEle.setAttribute("StatusCode", status);
				willCallStatusEle.setAttribute("StatusDescription", statusDesc);
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				String formattedDate = sdf.format(date);
				willCallStatusEle.setAttribute("StatusEffectiveTs", formattedDate);
				willCallStatusEle.setAttribute("UserAuditID", "SYSCOM");
			}
		}
	}
	
	/**
	 * Maps known SVS codes to display text; 402 and 450 share "Scheduled", and any unlisted code
	 * yields null.
	 */
	private String getStatusDesc(int status) {

		String statusDesc = null;
		switch(status) {
		case 100 :	statusDesc = "Quote";
		break;
		case 200 :	statusDesc = "Awaiting special order";
		break;
		case 249 :	statusDesc = "Repair in progress";
		break;
		case 250 :	statusDesc = "Awaiting stock order";
		break;
		case 302 :	statusDesc = "Ready for pick-up";
		break;
		case 307 :	statusDesc = "Ready for partial pick-up";
		break;
		case 353 :	statusDesc = "Ready for pick up";
		break;
		case 375 :	statusDesc = "Awaiting installer";
		break;
		case 402 :	statusDesc = "Scheduled";
		break;
		case 450 :	statusDesc = "Scheduled";
		break;
		case 1000 :	statusDesc = "Done";
		break;
		case 1200 :	statusDesc = "Customer canceled";
		break;
		case 1300 :	statusDesc = "Canceled. Done";
		break;
		}
		return statusDesc;
	}
	
		/**
		 * Reads StatusCd of the stored HDWillCall with this line number; absent or empty gives 0,
		 * and non-numeric text throws NumberFormatException.
		 */
		int getDBStatus(Element dbOrderElement, String willCallLineNum) throws Exception{
		String dbLineStatus = XPathUtil.getString(dbOrderElement, "Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"+willCallLineNum+"']/@StatusCd");
		if(null!=dbLineStatus && !dbLineStatus.isEmpty()) {
			return Integer.parseInt(dbLineStatus);
		}

		return 0;
	}
	
	/**
	 * For each stored order line tied to the will-call line, the incoming OrderLine with the same
	 * OrderLineKey is preferred, then an incoming ShipmentLine, then the stored line itself. If
	 * the stored order has no such lines, every incoming Extn with that number is used. Each
	 * matched line needs an Extn child.
	 */
	int getWillCallStatus(Element dbOrderElement, String willCallLineNum, Document aInputDoc) throws Exception {

		int lowestLineStatus = -1;
		NodeList linesList = XPathUtil.getNodeListUsingCachedXPath(dbOrderElement, "OrderLines/OrderLine[Extn/@ExtnWillCallLineNum='"+ willCallLineNum + "']");
		int length = 0;
				
		if( null != linesList){
			length = linesList.getLength();
		}
		
		if (length > 0) {			
			Element lineEle = null;
			String orderLineKey = null;
			Element inputLineEle = null;
			Element extnEle = null;
			for (int i = 0; i < length; i++) {				
				lineEle = (Element) linesList.item(i);	
				orderLineKey = lineEle.getAttribute("OrderLineKey");
				inputLineEle = (Element)(XPathUtil.getNode(aInputDoc,"//OrderLine[@OrderLineKey='"+orderLineKey+"']"));	
				if(null == inputLineEle) {
					inputLineEle = (Element)(XPathUtil.getNode(aInputDoc,"//ShipmentLine[@OrderLineKey='"+orderLineKey+"']"));
				}
				if(null == inputLineEle) {
					extnEle = XMLUtil.getChildElement(lineEle, "Extn");
				}
				else {
					extnEle = XMLUtil.getChildElement(inputLineEle, "Extn");
				}
				lowestLineStatus = getLowestLineStatus(extnEle, lowestLineStatus);
			}
		}
		else {
			linesList = XPathUtil.getNodeListUsingCachedXPath(aInputDoc,"//Extn[@ExtnWillCallLineNum='"+ willCallLineNum + "']");	
			if(null != linesList){
				length = linesList.getLength();			
				Element extnEle = null;
				for (int i = 0; i < length; i++) {				
					extnEle = (Element) linesList.item(i);						
					lowestLineStatus = getLowestLineStatus(extnEle, lowestLineStatus);
				}
			}
		}			
		return lowestLineStatus;
	}

	/**
	 * Folds one line's status into the running result, which starts at -1 meaning "none yet".
	 * Lines without a status leave it unchanged.
	 */
	private int getLowestLineStatus(Element extnEle, int lowestLineStatus) {
		int lineStatus = 0;
		String svsStatus = extnEle.getAttribute("ExtnSVSLineStatus");
		if(null != svsStatus && !svsStatus.isEmpty()){
			lineStatus = Integer.parseInt(extnEle.getAttribute("ExtnSVSLineStatus"));
			if(-1 == lowestLineStatus){
				lowestLineStatus = lineStatus;
			}
			else {	
				//Lowest Status Priority
				//RFP
				if(302 == lineStatus || lowestLineStatus == 302) 
					return 302;
				//READY PICK UP
				else if(353 == lineStatus || lowestLineStatus == 353) 
					return 353;
				//SCHEDULED
				else if((402 == lineStatus && lowestLineStatus == 0) || 
						(lowestLineStatus == 402 && lineStatus == 0)) 
					return 402;
				//PARTIAL RFP
				else if(307 == lineStatus && (200 == lowestLineStatus || 250 == lowestLineStatus)) 
					lowestLineStatus = 307;
				// A partial pick-up (307) is kept against awaiting-order statuses 200 and 250;
				// otherwise the smaller code wins. Example: 250, then 307 gives 307, then 200
				// keeps 307, then 1000 keeps 307.
				if(307 == lowestLineStatus && (200 == lineStatus || 250 == lineStatus)){					
				}
				else if(lineStatus < lowestLineStatus) {
					lowestLineStatus = lineStatus;
				}
			}
		}			
		return lowestLineStatus;
	}
	
	/**
	 * Only lines with an Extn and a non-empty ExtnWillCallLineNum get date, create and modify
	 * statuses; the ConditionVariable1 rule below needs only the Extn.
	 */
	private boolean setStatusDuringCreateModify(YFSEnvironment aEnvironment, Document aInputDoc, boolean isorderModify)
			throws Exception {
		boolean isStatusChange = false;
		YFCElement orderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");
		if(null != orderLinesEle && orderLinesEle.hasChildNodes()) {
			// SVS origin is judged from the first line's Extn alone and applies to the whole
			// message.
			boolean isSVSInitiatedTrans = new HDTransactionUtil().isSVSInitiatedTrans(orderLinesEle
					.getFirstChildElement().getChildElement("Extn"));
			
			YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();
			if (!YFCObject.isVoid(orderLinesItr)) {
				
				YFCElement orderLineEle = null;
				YFCElement orderLineExtnEle = null;
				String willcallLineNum = null;
				String willCallType = null;
				HDTransactionUtil transactionUtil = new HDTransactionUtil();
				double extnQtyToCancel = 0;
				double orderedQty = 0;
				String sourceSystem = null;
							
				while (orderLinesItr.hasNext()) {
					orderLineEle = orderLinesItr.next();
						orderLineExtnEle = orderLineEle.getChildElement("Extn");
						if (null != orderLineExtnEle) {
							willcallLineNum = orderLineExtnEle.getAttribute("ExtnWillCallLineNum","");
							if(!willcallLineNum.isEmpty()){
								if ("Y".equalsIgnoreCase(orderLineEle.getAttribute("ReqShipDateUpd"))) { 
									if (isorderModify) {
										new HDWillCallHoldAPI().removeOrderLineHoldonDateUpd(aEnvironment, aInputDoc,
												orderLineEle);
									} 
									else if ("SO".equalsIgnoreCase(orderLineEle.getAttribute("LineType"))) {
										orderLineExtnEle.setAttribute("ExtnSVSLineStatus", "200");
										orderLineExtnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, new YFCDate().getYTimestamp());
										isStatusChange = true;
									} else {
										sourceSystem = transactionUtil.correctGetSourceSystemForOrderLine(aEnvironment, orderLineEle);
										willCallType = XPathUtil.getString(aInputDoc,"Order/Extn/HDWillCallList/HDWillCall[@WillCallLineNum= '" + willcallLineNum + "']/@WillCallType");
										if("I".equalsIgnoreCase(willCallType)) {
											orderLineExtnEle.setAttribute("ExtnSVSLineStatus", "450");
											orderLineExtnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, new YFCDate().getYTimestamp());
											isStatusChange = true;
										}
										// If WillCallType = C or R, then set line/order to Scheduled
										else if("C".equalsIgnoreCase(willCallType) || "R".equalsIgnoreCase(willCallType)) {
											orderLineExtnEle.setAttribute("ExtnSVSLineStatus", "402");
											orderLineExtnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, new YFCDate().getYTimestamp());
											isStatusChange = true;
										}
									}
								} else if(!isorderModify){
									// A create without a date update sets 200 only on SO lines
									// whose source system is not BOSS.
									sourceSystem = transactionUtil.getSourceSystemForOrderLine(aEnvironment, orderLineEle);
									if ("SO".equalsIgnoreCase(orderLineEle.getAttribute("LineType"))
											&& !"BOSS".equals(sourceSystem)) {
										orderLineExtnEle.setAttribute("ExtnSVSLineStatus", "200");
										orderLineExtnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, new YFCDate().getYTimestamp());
										isStatusChange = true;
									}
								}
								if(isorderModify){
									if(transactionUtil.checkIfCancel(orderLineEle)) {
										extnQtyToCancel = orderLineExtnEle.getDoubleAttribute("ExtnQuantityToCancel");
										orderedQty = orderLineEle.getDoubleAttribute("OrderedQty");
										if(extnQtyToCancel == orderedQty) {
											orderLineExtnEle.setAttribute("ExtnSVSLineStatus", "1300");
											orderLineExtnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, new YFCDate().getYTimestamp());
											isStatusChange = true;
										}
									} 
									else if (0 == orderLineEle.getDoubleAttribute("OrderedQty")) {
										orderLineExtnEle.setAttribute("ExtnSVSLineStatus", "1300");
										orderLineExtnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, new YFCDate().getYTimestamp());
										isStatusChange = true;
									}
								}
							}
							// ConditionVariable1 W sets 1000 last, overriding any status set for
							// the line earlier in this pass.
							if( "W".equalsIgnoreCase(orderLineEle.getAttribute("ConditionVariable1"))) {
								orderLineExtnEle.setAttribute("ExtnSVSLineStatus", "1000");
								orderLineExtnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, new YFCDate().getYTimestamp());
								isStatusChange = true;
							}
						}					
				}
			}
			// Statuses stay written on the lines, but SVS-initiated messages report no change so
			// no roll-up follows.
			if (isSVSInitiatedTrans) {
				isStatusChange = false;
			}
		}
		return isStatusChange;
	}
	
	//Release
	private boolean setStatusDuringRelease(YFCElement shipmentEle) throws Exception {
		// A will-call shipment line becomes 1000 when this release covers everything still open on
		// it.
		boolean isStatusChange = false;
		String willcallLineNum = null;
		YFCElement linesEle = shipmentEle.getChildElement("ShipmentLines");
		if (null != linesEle && linesEle.hasChildNodes()) {
			boolean isSVSInitiatedTrans = new HDTransactionUtil().isSVSInitiatedTrans(linesEle
					.getFirstChildElement().getChildElement("Extn"));
			
			YFCIterable<YFCElement> linesItr = linesEle.getChildren();
			if (!YFCObject.isVoid(linesItr)) {

				YFCElement lineEle = null;
				YFCElement extnEle = null;
				YFCElement orderStatusesEle = null;
				YFCIterable<YFCElement> orderStatusesItr = null;
				YFCElement orderStatusEle = null;
				double extnQtyToRelease = 0;
				double orderedQty = 0;
				double shippedQty = 0;
				while (linesItr.hasNext()) {					
					lineEle = linesItr.next();
					
					extnEle = lineEle.getChildElement("Extn");
					if (null != extnEle) {
						willcallLineNum = extnEle.getAttribute("ExtnWillCallLineNum","");
						if(!willcallLineNum.isEmpty()){
							shippedQty = 0;
							orderStatusesEle = lineEle.getChildElement("OrderStatuses");
							// Each will-call line must carry OrderStatuses, or this call fails.
							orderStatusesItr = orderStatusesEle.getChildren();
							// quantity already at or beyond status 3700, excluding 9000
							while (orderStatusesItr.hasNext()) {
								orderStatusEle = orderStatusesItr.next();
								if ((orderStatusEle.getDoubleAttribute("Status")>=Double.parseDouble("3700")) && 
										(orderStatusEle.getDoubleAttribute("Status")!=Double.parseDouble("9000"))) {
									// Sums quantity at status 3700 or beyond, excluding 9000, as
									// already shipped.
									shippedQty += orderStatusEle.getDoubleAttribute("StatusQty");
								}
							}

							orderedQty = lineEle.getDoubleAttribute("OrderedQty");
							extnQtyToRelease = lineEle.getDoubleAttribute("Quantity");
							// Example: OrderedQty 10 with 4 at status 3700 leaves 6 open, so
							// releasing 6 sets 1000 and releasing 5 does not.
							if(extnQtyToRelease >= (orderedQty - shippedQty)) {
								extnEle.setAttribute("ExtnSVSLineStatus", "1000");
								extnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, new YFCDate().getYTimestamp());
								
								// The status is still stamped for SVS-initiated messages, but only
								// others report a change.
								if (!isSVSInitiatedTrans) {
									isStatusChange = true;
								}
							}
						}
					}
				}
			}
		}

		return isStatusChange;
	}
	
	/**
	 * Logs only when debug was enabled at class load.
	 */
	private void debug(String aMsg) {
		if(mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
