/*
 * Creates, updates or resolves manual alert exceptions from an inbox list document and ties them
 * to the order they concern. alertsCreateModify first sends changeException for keyed inboxes
 * whose stored and requested statuses are both not CLOSED. It then fetches orders by the first
 * inbox's host order reference through getOrderList and getOrderListForPO. For each MANUAL_ALERT
 * inbox it writes order, will call and special-order keys and reference entries into the inbox
 * element. Each such inbox then either resolves a matching open exception, goes to
 * changeException, or goes to the HDCreateException service. The inbox elements of the caller's
 * input document are edited in place, so that document ends up carrying the added keys.
 */
package com.lanladex.sterling.order.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.util.YFCUtils;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no per-call state; everything a call needs travels through the method arguments and local
 * variables.
 */
public class HDManualAlertsCreateModify extends HDBaseCustomAPI {


	/** Instance Variables *******************************************************/
	private static YFCLogCategory mLogger =  YFCLogCategory.instance(HDManualAlertsCreateModify.class);


	/**
	 * Properties object from Configurator
	 */
	private Properties mProperties;
	/**
	 * Checks if the Log level is debug
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();







	/**
	 * Callers build the message text even when debug is off; only the write to the log is skipped.
	 */
	private void debug(final String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}




	/**
	 * The input root is expected to be InboxList with Inbox children, each optionally carrying an
	 * Extn, and its EnterpriseCode attribute scopes both order lookups. Nothing is returned; every
	 * effect is an API or service call or an edit to the input elements.
	 */
	public void alertsCreateModify (final YFSEnvironment env,
			final Document inputDoc)  throws Exception{
		final String methodName = "alertsCreateModify";
		mLogger.beginTimer(methodName+" - Start");

		debug("#####Inside alertsCreateModify Start with input :"+XMLUtil.getXMLString(inputDoc));

		// changeAlert to close alert


		NodeList inboxUpdateList = XPathUtil.getNodeList(inputDoc, "InboxList/Inbox[string-length(@InboxKey) > 0 ]");
		// Only inboxes with a non-empty InboxKey are in this list, so this first pass touches
		// existing exceptions only.
		int nCount = inboxUpdateList.getLength();
		if (nCount > 0) {
			for (int i = 0; i < nCount; i++) {
				Element node = (Element) inboxUpdateList.item(i);
				Document getExpInDoc = XMLUtil.createDocument("Inbox");
				String strInboxKey = node.getAttribute("InboxKey");
				Element eledocInboxListInput = getExpInDoc.getDocumentElement();
				eledocInboxListInput.setAttribute("InboxKey", strInboxKey);
				Document changeExpInDoc = XMLUtil.createDocument(node);
				debug("getExceptionListForOrder indoc " + XMLUtil.getXMLString(getExpInDoc));
				// The stored exception is read by its key to learn its current status before
				// anything is changed.
				Document getInboxListOpDoc = CommonUtil.invokeAPI(env,
						"global/template/api/getExceptionListForOrder_Recall.xml",
						"getExceptionListForOrder", getExpInDoc);
				debug("getExceptionListForOrder outdoc " + XMLUtil.getXMLString(getInboxListOpDoc));
				Element eleRoot = getInboxListOpDoc.getDocumentElement();
				// An empty result, such as an unknown key, leaves the inbox untouched in this
				// pass.
				if (null != eleRoot && eleRoot.hasChildNodes()) {
					Element eleInbox = XMLUtil.getChildElement(eleRoot, "Inbox");
					String strInboxStatus = eleInbox.getAttribute("Status");
					String inpStrInboxStatus = node.getAttribute("Status");
					// Ignoring case, changeException runs only when neither status is CLOSED; e.g.
					// stored OPEN with input CLOSED skips this call and leaves the close to the
					// second pass below.
					if(!(strInboxStatus.equalsIgnoreCase("CLOSED")) && !("CLOSED".equalsIgnoreCase(inpStrInboxStatus))){
						debug("Input to changeException api\n" + XMLUtil.getXMLString(changeExpInDoc));
						CommonUtil.invokeAPI(env, "changeException", changeExpInDoc);
					}
				}
			}
		}

		/*
		 * Logic to get OrderHeaderKey and OrderLineKey (from Order and check HW/SPL order line Key)
		 */
		String strEnterpriseCode = inputDoc.getDocumentElement().getAttribute("EnterpriseCode");
		// getElementsByTagName collects Inbox elements at any depth, in document order, and this
		// list drives the second pass.
		NodeList inputInboxList = inputDoc.getElementsByTagName("Inbox");
		debug("#####Number of Inbox Present:"+inputInboxList.getLength());
		// The host order reference comes from the first inbox only, yet the order it fetches is
		// used for every inbox in the batch.
		Element inboxElement = (Element) inputInboxList.item(0);
		NodeList inboxExtnList = inboxElement.getElementsByTagName("Extn");
		String strHostOrdRef = "";
		if(inboxExtnList.getLength() > 0){
			Element inboxExtnElement = (Element) inboxExtnList.item(0);
			strHostOrdRef = inboxExtnElement.getAttribute("ExtnHostOrderReference");
			
			
		}
		
		
	
		
		// With no host order reference no order is fetched and the whole second pass is skipped,
		// so no exception is created or resolved there.
		if(strHostOrdRef != null && ! strHostOrdRef.equalsIgnoreCase(""))
		{
			Document ordListDocument = getOrderList(env, strEnterpriseCode, strHostOrdRef);		
			Element orderElement = XMLUtil.getChildElement(ordListDocument.getDocumentElement(), "Order");
			
			if(!YFCCommon.isVoid(orderElement)){
				debug("#####OrderRetrieved from getOrderList : " + XMLUtil.getElementXMLString(orderElement));
				String orderHeaderKey = orderElement.getAttribute("OrderHeaderKey");

				// The same reference is queried again with the other document type; this result is
				// read only for the HDSplOrd lookup by special-order line number.
				Document ordListForPODocument = getOrderListForPO(env, strEnterpriseCode, strHostOrdRef);		
				Element orderElementForPO = XMLUtil.getChildElement(ordListForPODocument.getDocumentElement(), "Order");


				debug("#####OrderRetrieved from getOrderList : " + XMLUtil.getElementXMLString(orderElement));
				for(int inboxCount = 0; inboxCount <= inputInboxList.getLength(); inboxCount++){
					
					String hdWillCallKey = null;
					String strOrderLineKey = null;
					String strSplOrderKey = null;
					
					Element inboxEle = (Element) inputInboxList.item(inboxCount);
					if(inboxEle != null){
						// inboxMod chooses changeException over creation, resolveException chooses
						// the resolve path, and isResolved records whether an open duplicate was
						// resolved.
						boolean inboxMod = false;
						boolean resolveException = false;
						boolean isResolved = false;
						Element inboxExtnElement = XMLUtil.getChildElement(inboxEle, "Extn");
						
						String inboxHostOrdRef = "";
						String inboxHostOrdLineRef = "";
						String inboxWillCallLineNum = "";
						String inboxSplOrderLineNum= "";
						String inputInboxStatus = "";
						
					

						if(!YFCCommon.isVoid(inboxExtnElement)){
							 inboxHostOrdRef = inboxExtnElement.getAttribute("ExtnHostOrderReference");
							 inboxHostOrdLineRef = inboxExtnElement.getAttribute("ExtnHostOrderLineReference");
							 inboxWillCallLineNum = inboxExtnElement.getAttribute("ExtnWillCallLineNum");
							 inboxSplOrderLineNum = inboxExtnElement.getAttribute("ExtnSplOrderLineNumber");
							
						}
						
						inputInboxStatus = inboxEle.getAttribute("Status");
						
						// Stays true until an order line matches; it decides whether the
						// special-order branch must add the order-level references itself.
						boolean isOrderLevel = true;

						

						
						debug("#####inboxHostOrdRef :"+inboxHostOrdRef);				
						debug("#####inboxHostOrdLineRef :"+inboxHostOrdLineRef);
						debug("#####inboxWillCallLineNum :"+inboxWillCallLineNum);
						debug("#####inboxSplOrderLineNum :"+inboxSplOrderLineNum);

						// Inboxes with any other ExceptionType get no processing in this loop.
						if((inboxEle.getAttribute("ExceptionType") != null) && (inboxEle.getAttribute("ExceptionType").equalsIgnoreCase("MANUAL_ALERT"))){
							String strErrorReason =  inboxEle.getAttribute("ErrorReason");
							String strExceptionType = inboxEle.getAttribute("ExceptionType");
							String strExtnLevelType = null;

							if(!YFCCommon.isVoid(inboxExtnElement)){
								strExtnLevelType = inboxExtnElement.getAttribute("ExtnAlertTransLevelType");
							}

							// Builds a query for OPEN exceptions on the same order with the same
							// ErrorReason, ExceptionType and ExtnAlertTransLevelType; these are
							// the candidates resolved when this inbox asks to be closed.
							Document getExpInDoc = XMLUtil.createDocument("Inbox");



							Element eledocInboxListInput = getExpInDoc.getDocumentElement();
							eledocInboxListInput.setAttribute("ErrorReason", strErrorReason);
							eledocInboxListInput.setAttribute("ExceptionType", strExceptionType);
							eledocInboxListInput.setAttribute("Status","OPEN");
							eledocInboxListInput.setAttribute("OrderHeaderKey",orderHeaderKey);

							Element eleInboxExtnInput = XMLUtil.createChild(eledocInboxListInput, "Extn");
							eleInboxExtnInput.setAttribute("ExtnAlertTransLevelType", strExtnLevelType);
							debug("getExceptionListForOrder indoc " + XMLUtil.getXMLString(getExpInDoc));
							Document getInboxListOpDoc = CommonUtil.invokeAPI(env,
									"global/template/api/getExceptionListForOrder_Recall.xml",
									"getExceptionListForOrder", getExpInDoc);
							debug("getExceptionListForOrder outdoc " + XMLUtil.getXMLString(getInboxListOpDoc));
							Element eleInboxListOut = getInboxListOpDoc.getDocumentElement();
							NodeList inputInboxListOut = eleInboxListOut.getElementsByTagName("Inbox");
							int inboxCount1 = inputInboxListOut.getLength();
							// The resolve path is taken only when the input asks for CLOSED and at
							// least one open duplicate exists; a CLOSED request with no duplicate
							// falls through to change or create.
							if (inboxCount1 > 0 && inputInboxStatus.equalsIgnoreCase("CLOSED")) {
								resolveException=true;
							}
							// A non-empty InboxKey means the exception already exists, so the
							// non-resolve path updates it rather than creating a new one.
							if(inboxEle.getAttribute("InboxKey") != null && !"".equals(inboxEle.getAttribute("InboxKey"))){
								inboxMod = true;
							}
							
							Element extnEle = XMLUtil.getChildElement(orderElement,"Extn");
							String extnHostOrdRef = extnEle.getAttribute("ExtnHostOrderReference");
							// Keys are copied only when both the order and the inbox carry a host
							// order reference and the two match ignoring case; otherwise the inbox
							// goes to the API with its input attributes alone.
							if(extnHostOrdRef != null && ! extnHostOrdRef.equalsIgnoreCase("") && inboxExtnElement != null && inboxHostOrdRef != null && ! inboxHostOrdRef.equalsIgnoreCase("")){
								if(extnHostOrdRef.equalsIgnoreCase(inboxHostOrdRef))
								{
									if(orderElement.getAttribute("OrderHeaderKey") != null)
									{
										orderHeaderKey = orderElement.getAttribute("OrderHeaderKey");
										inboxEle.setAttribute("OrderHeaderKey", orderHeaderKey);
										debug("#####OrderHeaderKey Found : "+inboxEle.getAttribute("OrderHeaderKey"));
									}

									// The first HDWillCall whose WillCallLineNum equals the
									// inbox's ExtnWillCallLineNum supplies ExtnWillCallReference;
									// the break ignores any later match.
									NodeList hdWillCallList = orderElement.getElementsByTagName("HDWillCall");
									for(int wc = 0; wc <= hdWillCallList.getLength(); wc++){
										Element hdWillCallElement = (Element) hdWillCallList.item(wc);
										if(hdWillCallElement != null){
											String orderWillCallNum = hdWillCallElement.getAttribute("WillCallLineNum");
											debug("####WillCallLineNum present in order : "+orderWillCallNum);
											debug("####WillCallLineNum present in Inbox : "+inboxWillCallLineNum);
											
											if(inboxWillCallLineNum.equalsIgnoreCase(orderWillCallNum)){
												 hdWillCallKey = hdWillCallElement.getAttribute("HDWillCallKey");	
												 // inboxExtnElement is non-null here because the
												 // enclosing host reference check requires it.
												 inboxExtnElement.setAttribute("ExtnWillCallReference", hdWillCallKey);
												 debug("######WillCall Reference : "+inboxExtnElement.getAttribute("ExtnWillCallReference"));
												 break;
											}
										}
									}

									Element yeleInboxRefsList = null;
								
									// Looks for the order line whose ExtnHostOrderLineReference
									// equals the inbox's line reference ignoring case; the break
									// stops at the first match.
									NodeList orderLineList = orderElement.getElementsByTagName("OrderLine");
									for(int ordLine = 0; ordLine <= orderLineList.getLength(); ordLine++){
										Element orderLineElement = (Element) orderLineList.item(ordLine);
										
										if(orderLineElement != null){

											Element ordLineExtnElement = XMLUtil.getChildElement(orderLineElement, "Extn");
											String hostOrderLineRef = ordLineExtnElement.getAttribute("ExtnHostOrderLineReference");
											Element eleWorkOrders = XMLUtil.getChildElement(orderLineElement, "WorkOrders");
											Element eleWorkOrder = null;
											String strWorkOrderKey = null;
											if(inboxHostOrdLineRef.equalsIgnoreCase(hostOrderLineRef))
											{

												// A matched line makes the alert line level, which
												// stops the special-order branch from adding
												// duplicate order-level references.
												isOrderLevel = false;
												
												// Only the first WorkOrder under WorkOrders is used;
												// with none, no WorkOrderKey reference is added.
												if(null != eleWorkOrders){
													eleWorkOrder = XMLUtil.getChildElement(eleWorkOrders, "WorkOrder");
													if(null != eleWorkOrder){
														strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
														
													}
												}

												// A line match always adds HostOrderReference and
												// HostOrderLineReference, plus OrderHeaderKey and
												// WorkOrderKey when non-empty; e.g. a line with one
												// work order yields four InboxReferences entries.
												yeleInboxRefsList = XMLUtil.createChild(inboxEle, "InboxReferencesList");
												Element yeleInboxRefernces = XMLUtil.createChild(yeleInboxRefsList, "InboxReferences");
												yeleInboxRefernces.setAttribute("Name", "HostOrderReference");
												yeleInboxRefernces.setAttribute("ReferenceType", "Text");
												yeleInboxRefernces.setAttribute("Value", inboxHostOrdRef);
												
												Element inboxReferncesHostOrderLine = XMLUtil.createChild(yeleInboxRefsList, "InboxReferences");
												inboxReferncesHostOrderLine.setAttribute("Name", "HostOrderLineReference");
												inboxReferncesHostOrderLine.setAttribute("ReferenceType", "Text");
												inboxReferncesHostOrderLine.setAttribute("Value", hostOrderLineRef);
												
												if(!YFCCommon.isStringVoid(orderHeaderKey)){
													
													yeleInboxRefernces = XMLUtil.createChild(yeleInboxRefsList, "InboxReferences");
													yeleInboxRefernces.setAttribute("Name", "OrderHeaderKey");
													yeleInboxRefernces.setAttribute("ReferenceType", "Text");
													yeleInboxRefernces.setAttribute("Value", orderHeaderKey);
												}
											
												if(!YFCCommon.isStringVoid(strWorkOrderKey)){
													
													yeleInboxRefernces = XMLUtil.createChild(yeleInboxRefsList, "InboxReferences");
													yeleInboxRefernces.setAttribute("Name", "WorkOrderKey");
													yeleInboxRefernces.setAttribute("ReferenceType", "Text");
													yeleInboxRefernces.setAttribute("Value", strWorkOrderKey);
												}
												
												

												// OrderLineKey set on the inbox is the third key
												// compared against open duplicates in the resolve
												// path.
												strOrderLineKey = orderLineElement.getAttribute("OrderLineKey");
												inboxEle.setAttribute("OrderLineKey", strOrderLineKey);

												break;
											} 
										}

									}//Closing for NodeList - Order Line
									
									// Special orders are searched only when the second lookup
									// returned an order.
									if(null != orderElementForPO) {
										// The XPath returns the first HDSplOrd under any returned
										// order whose SplOrdLineNumber equals the inbox's
										// ExtnSplOrderLineNumber.
										Node hdSplOrderNode = XPathUtil.getNode(ordListForPODocument, "OrderList/Order/Extn/HDSplOrdList/HDSplOrd[@SplOrdLineNumber = '"+inboxSplOrderLineNum+"' ]");
										if(!YFCObject.isVoid(hdSplOrderNode)) {

											Element specialOrderElement = (Element) hdSplOrderNode;
											
											String strSplOrdLineNumber = specialOrderElement.getAttribute("SplOrdLineNumber");
											if(strSplOrdLineNumber.equalsIgnoreCase(inboxSplOrderLineNum))
											{
												strSplOrderKey = specialOrderElement.getAttribute("HDSplOrdKey");
												// ExtnPurchaseOrderHeaderKey is the first key tried
												// when pairing this inbox with an open duplicate to
												// resolve.
												inboxExtnElement.setAttribute("ExtnPurchaseOrderHeaderKey", strSplOrderKey);
												debug("#####PurchaseOrderKey :"+inboxExtnElement.getAttribute("ExtnPurchaseOrderHeaderKey"));
												
												// Reuses the list made for a matched line so all
												// references sit under one InboxReferencesList, and
												// creates it when no line matched.
												if(YFCCommon.isVoid(yeleInboxRefsList)){
													yeleInboxRefsList = XMLUtil.createChild(inboxEle, "InboxReferencesList");
												}
												
												Element inboxReferencesSplOrdLine = XMLUtil.createChild(yeleInboxRefsList, "InboxReferences");
												inboxReferencesSplOrdLine.setAttribute("Name", "SplOrdLineNumber");
												inboxReferencesSplOrdLine.setAttribute("ReferenceType", "Text");
												inboxReferencesSplOrdLine.setAttribute("Value", strSplOrdLineNumber);
												
												// With no matched line, the order-level references
												// are added here instead, so a special-order alert
												// still points at its order.
												if(isOrderLevel){
													
													Element yeleInboxRefernces = XMLUtil.createChild(yeleInboxRefsList, "InboxReferences");
													yeleInboxRefernces.setAttribute("Name", "HostOrderReference");
													yeleInboxRefernces.setAttribute("ReferenceType", "Text");
													yeleInboxRefernces.setAttribute("Value", inboxHostOrdRef);
													if(!YFCCommon.isStringVoid(orderHeaderKey)){
														
														yeleInboxRefernces = XMLUtil.createChild(yeleInboxRefsList, "InboxReferences");
														yeleInboxRefernces.setAttribute("Name", "OrderHeaderKey");
														yeleInboxRefernces.setAttribute("ReferenceType", "Text");
														yeleInboxRefernces.setAttribute("Value", orderHeaderKey);
													}
													
												}
												
											}
										
										}
										
									}
									
									

								}//Closing for Order Check

							}//Closing for hostOrderRefCheck
							// The inbox is copied into its own document only after all enrichment
							// above, so the API call receives the added keys and references.
							debug("#######Inbox Input to API : "+XMLUtil.getElementXMLString(inboxEle));
							Document inboxDoc = XMLUtil.createDocument(inboxEle);
							
							// Each open duplicate is tested against PO header key, then will call
							// reference, then OrderLineKey, and the first match is resolved before
							// the loop stops. For example, with two duplicates where only the
							// second matches any test, the first is skipped and only the second is
							// resolved.
							if(resolveException){
								//spOrder PO HeaderKey resolve
								//spOrder WC HeaderKeyresolve
								//getExceptionListForOrder resolve	
								
								for (int i = 0; i < inboxCount1; i++) {
									Element resolveInboxEle = (Element) inputInboxListOut.item(i);
									String resolveInboxkey = resolveInboxEle.getAttribute("InboxKey");
									String resolveOrderLineKey = resolveInboxEle.getAttribute("OrderLineKey");
									
									Element resolveExtnInboxEle = XMLUtil.getChildElement(resolveInboxEle, "Extn");
									String strPOHKey = resolveExtnInboxEle.getAttribute("ExtnPurchaseOrderHeaderKey");
									String strWLKey = resolveExtnInboxEle.getAttribute("ExtnWillCallReference");
									String strInboxStatus = resolveInboxEle.getAttribute("Status");
									
									// An empty key on the duplicate never matches, so two
									// exceptions that both lack a PO header key are not paired
									// through it.
									if((null != strPOHKey) && (!strPOHKey.isEmpty()) && inboxExtnElement.getAttribute("ExtnPurchaseOrderHeaderKey").equals(strPOHKey)) {
										
										//Call Resolve Exception Method
										new HDAlertUtilAPI().resolveException(env, resolveInboxkey);
										isResolved = true;
										break;
										
									} else if((null != strWLKey) && (!strWLKey.isEmpty()) && strWLKey.equals(inboxExtnElement.getAttribute("ExtnWillCallReference"))) {
										
										//Call Resolve Exception Method
										new HDAlertUtilAPI().resolveException(env, resolveInboxkey);
										isResolved = true;
										break;
										
									} else if((null != resolveOrderLineKey) && (!resolveOrderLineKey.isEmpty()) && resolveOrderLineKey.equals(inboxEle.getAttribute("OrderLineKey"))) {
										
										//Call Resolve Exception Method
										new HDAlertUtilAPI().resolveException(env, resolveInboxkey);
										isResolved = true;
										break;
										
									}	//end if
									
								}	//End of iteration of result set
								
								// When no duplicate matched, the incoming exception itself is
								// resolved if it has a key; an unkeyed CLOSED request with no
								// match makes no call.
								String inboxKey = inboxEle.getAttribute("InboxKey");
								if(!isResolved && !YFCCommon.isStringVoid(inboxKey)) { 
									new HDAlertUtilAPI().resolveException(env, inboxKey);
								}
								
							}
							
							else{
								// The update path sends the enriched inbox, including any new
								// references list, to changeException.
								if(inboxMod){
									debug("####Invoking changeException#####");
									debug("changeException indoc " + XMLUtil.getXMLString(inboxDoc));
									Document inboxOutDoc = CommonUtil.invokeAPI(env, "changeException", inboxDoc);
									debug("changeException outdoc " + XMLUtil.getXMLString(inboxOutDoc));
								}else{
									debug("####Invoking createException#####");
									debug("changeException indoc " + XMLUtil.getXMLString(inboxDoc));
									
									// New exceptions take ExpirationDays from the EXP_DAYS_VALUE
									// common code, and "0" when that value is void.
									HDTransactionUtil hdUtil = new HDTransactionUtil();
									String strExpDays = hdUtil.getCommonCodeValue(env, "EXP_DAYS_VALUE");
									if(!YFCUtils.isVoid(strExpDays))
									{
										inboxDoc.getDocumentElement().setAttribute("ExpirationDays", strExpDays);
									}
									else {
										inboxDoc.getDocumentElement().setAttribute("ExpirationDays", "0");
									}
	
									// Creation goes through the HDCreateException service rather
									// than a direct API call.
									Document inboxOutDoc = CommonUtil.invokeService(env, "HDCreateException", inboxDoc);
									debug("changeException outdoc " + XMLUtil.getXMLString(inboxOutDoc));
								}
							}
						}
					}
				}
			}
		}

		mLogger.endTimer(methodName+" - ENd");
	}


	/**
	 * Returns the raw getOrderList output for the enterprise and host order reference with
	 * document type 0001 and ReadFromHistory B. The output template decides which children come
	 * back; alertsCreateModify reads Extn, HDWillCall, OrderLine and WorkOrders from it.
	 */
	public Document getOrderList(final YFSEnvironment aEnvironment, final String aOrgCode, final String hostOrderRef)
			throws Exception {
		final String sMethodName = "getOrderList";
		mLogger.beginTimer(sMethodName + " - Start");
		YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
		YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
		getOrderListInEle.setAttribute("EnterpriseCode", aOrgCode);
		getOrderListInEle.setAttribute("ReadFromHistory", "B");
		getOrderListInEle.setAttribute("DocumentType", "0001");
		YFCElement extnEle = getOrderListInEle.createChild("Extn");
		extnEle.setAttribute("ExtnHostOrderReference", hostOrderRef);
		debug("getOrderList inDoc : " + getOrderListInDoc);
		Document docOutGetOrderList = null;

		docOutGetOrderList = CommonUtil.invokeAPI(
				aEnvironment, "global/template/api/getOrderList_Manual_Alerts_Create.xml","getOrderList",
				getOrderListInDoc.getDocument()); 

		debug("getOrderList outDoc : " + XMLUtil.getXMLString(docOutGetOrderList));
		mLogger.endTimer(sMethodName + " - End");
		return docOutGetOrderList;
	}



	/**
	 * Same query and output template as getOrderList but with document type 0005;
	 * alertsCreateModify reads only the HDSplOrd entries from this result.
	 */
	public Document getOrderListForPO(final YFSEnvironment aEnvironment, final String aOrgCode, final String hostOrderRef)
			throws Exception {
		final String sMethodName = "getOrderListForPO";
		mLogger.beginTimer(sMethodName + " - Start");
		YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
		YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
		getOrderListInEle.setAttribute("EnterpriseCode", aOrgCode);
		getOrderListInEle.setAttribute("ReadFromHistory", "B");
		getOrderListInEle.setAttribute("DocumentType", "0005");
		YFCElement extnEle = getOrderListInEle.createChild("Extn");
		extnEle.setAttribute("ExtnHostOrderReference", hostOrderRef);
		debug("getOrderList inDoc : " + getOrderListInDoc);
		Document docOutGetOrderList = null;

		docOutGetOrderList = CommonUtil
				.invokeAPI(
						aEnvironment,
						"global/template/api/getOrderList_Manual_Alerts_Create.xml","getOrderList",getOrderListInDoc.getDocument());
		debug("getOrderList outDoc : " + XMLUtil.getXMLString(docOutGetOrderList));
		mLogger.endTimer(sMethodName + " - End");
		return docOutGetOrderList;
	}







}
