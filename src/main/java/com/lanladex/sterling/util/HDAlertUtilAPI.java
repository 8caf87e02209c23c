/*
 * Builds, looks up, resolves and re-dates inbox exceptions (alerts) for orders through the
 * platform's exception and common-code APIs. The two create methods add API/Input/Inbox entries to
 * a MultiApi document owned by the caller, or merge references into an entry already in it. They
 * then strip the listed prefixes from every entry's ExceptionType and stamp a FollowupDate on
 * each; no method here runs that document. Follow-up dates come from common codes whose short
 * description names a base date and whose long description gives a day offset.
 * checkIfUpdateOfFollowUpDateRequired compares a changed order with the stored one and re-dates
 * and saves existing alerts whose dates moved.
 */
package com.lanladex.sterling.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.yantra.util.YFCUtils;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Apart from the static logger and the static prefix list, the class keeps no state, so a fresh
 * instance can be created wherever one is needed, as the static stamping code does.
 */
public final class HDAlertUtilAPI extends HDBaseCustomAPI{
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDAlertUtilAPI.class);
	/**
	 * Read once when the class loads, so a log level changed later does not affect debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();	
	
	/**
	 * Resolves every OPEN exception of type expType on the order whose Extn ExtnWillCallReference
	 * equals willCallKey. Each match is closed by its own resolveException call, so a failure part
	 * way through leaves the earlier ones resolved.
	 */
	public void closePreviousStatusAlertForWC(YFSEnvironment aEnvironment, String expType, String orderHdrKey, String willCallKey) throws Exception {
		
		Document getExpInDoc = XMLUtil.createDocument("Inbox");
		Element eleExpInDoc = getExpInDoc.getDocumentElement();
		eleExpInDoc.setAttribute("ExceptionType", expType);
		eleExpInDoc.setAttribute("Status", "OPEN");		
		eleExpInDoc.setAttribute("OrderHeaderKey", orderHdrKey);
		debug("getExceptionListForOrder inDoc : " + XMLUtil.getXMLString(getExpInDoc));
            
		 
		// The API is filtered only by type, status and order, and the recall template shapes its
		// output. That output must include Extn, or the will-call XPath below matches nothing. A
		// null output resolves nothing.
		Document getInboxListOpDoc = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getExceptionListForOrder_Recall.xml","getExceptionListForOrder",getExpInDoc);
		debug("getExceptionListForOrder outDoc : " + XMLUtil.getXMLString(getInboxListOpDoc));
		
		
		
		if (!YFCCommon.isVoid(getInboxListOpDoc)){
			NodeList eleDBInboxList = XPathUtil.getNodeList(getInboxListOpDoc, "InboxList/Inbox[Extn/@ExtnWillCallReference = '"
					+ willCallKey + "']");
			int nlLength = eleDBInboxList.getLength();
			if(nlLength>0){
				for (int i = 0; i < nlLength; i++) {
					Element eleDBInbox = (Element) eleDBInboxList.item(i);
					if (!YFCElement.isVoid(eleDBInbox)){
						String aInboxKey = eleDBInbox.getAttribute("InboxKey");
						resolveException(aEnvironment, aInboxKey);
					}
				
				}		
			}
		}
	}
	


	/**
	 * Adds one line- or header-level alert to multiAPIDoc, which must already have a root element.
	 * It first asks getInBoxRefList for a matching Inbox already in the batch. If one exists, only
	 * the new references are appended to its InboxReferencesList; otherwise a new API entry is
	 * built. orderHdrKey, orderLineKey, dervFrmLineKey and poHdrKey are read with isEmpty(), so
	 * callers pass empty strings, not null, for absent keys.
	 */
	public void createAlertwithRefAndConsolTemplte(YFSEnvironment aEnvironment, String expType, String queueId,
			String orderHdrKey, String orderLineKey, String poHdrKey, String dervFrmLineKey, String hostLineRef,
			String inboxKey, YFCElement inboxRefEle, YFCElement inboxNotesListEle,
			Document multiAPIDoc, Document orderDoc, boolean isPMC)
			throws Exception {

		// poHdrKey serves as the purchase-order, will-call or return-order key depending on the
		// prefix of expType, as the Extn handling below shows.
		Node inboxNode = getInBoxRefList(multiAPIDoc, orderHdrKey, poHdrKey, expType, dervFrmLineKey, hostLineRef);
		if(null == inboxNode){
			// An existing inboxKey with no line key means a header-level alert already exists.
			// Returning here leaves it unchanged and also skips the prefix stripping and date
			// stamping at the end of the method.
			if(null != inboxKey && !inboxKey.isEmpty() && orderLineKey.isEmpty())
			{
				//Do not change a exception on header level!!!!!
				return;
			}
			//Create Sub level Exception.
			YFCElement multiAPIInputEle = YFCDocument.getDocumentFor(multiAPIDoc).getDocumentElement();
			// The new API element gets its FlowName or Name only after the Inbox is complete, at
			// the end of this branch.
			YFCElement apiEle = multiAPIInputEle.createChild("API");
			YFCElement inputEle = apiEle.createChild("Input");
			YFCElement createExceptionInputEle = inputEle.createChild("Inbox");
			createExceptionInputEle.setAttribute("ActiveFlag", "Y");
			createExceptionInputEle.setAttribute("Consolidate", "N");
			if(!orderHdrKey.isEmpty()){
				createExceptionInputEle.setAttribute("OrderHeaderKey", orderHdrKey);
			}
			createExceptionInputEle.setAttribute("QueueId", queueId);
			createExceptionInputEle.setAttribute("ExceptionType", expType);
			YFCElement yeleInboxRefsList = null;
			// inboxRefEle is imported whole and the InboxReferencesList child is then looked up by
			// name, so inboxRefEle must itself be an InboxReferencesList element. Otherwise
			// yeleInboxRefsList is null and adding a line reference below fails.
			if (null == inboxRefEle) {
				yeleInboxRefsList = createExceptionInputEle.createChild("InboxReferencesList");
			}else{
				createExceptionInputEle.importNode(inboxRefEle);
				yeleInboxRefsList = createExceptionInputEle.getChildElement("InboxReferencesList");
			}
		
			if (null != inboxNotesListEle) {
				createExceptionInputEle.importNode(inboxNotesListEle);
			}
			
			// Reference names carry hostLineRef so several lines can share one alert. With
			// hostLineRef 12, the entries are POLine_12 holding orderLineKey and SalesLine_12
			// holding dervFrmLineKey.
			if(!orderLineKey.isEmpty()){
				YFCElement yeleInboxRef = yeleInboxRefsList.createChild("InboxReferences");
				yeleInboxRef.setAttribute("Name", "POLine_"+hostLineRef);
				yeleInboxRef.setAttribute("Value", orderLineKey);
				yeleInboxRef.setAttribute("ReferenceType", "TEXT");
			}
			
			if(!dervFrmLineKey.isEmpty()){				
				YFCElement yeleInboxRefLine = yeleInboxRefsList.createChild("InboxReferences");
				yeleInboxRefLine.setAttribute("Name", "SalesLine_"+hostLineRef); 
				yeleInboxRefLine.setAttribute("Value", dervFrmLineKey);
				yeleInboxRefLine.setAttribute("ReferenceType", "OrderLineKey");
			}



			// Reuses an Extn child if an imported element already supplied one, so attributes from
			// the caller's element are kept.
			YFCElement extnEle = createExceptionInputEle.getChildElement("Extn");
			if(null == extnEle)
				extnEle = createExceptionInputEle.createChild("Extn");

			// The prefix of the still unstripped expType picks the alert level and the key fields
			// on Extn, because stripping happens only at the end. DS and WC are matched without an
			// underscore. A type with no matching prefix gets no level, so only a CURRENT_DATE
			// follow-up rule can date it.
			if(expType.startsWith("SPO_")){
				extnEle.setAttribute("ExtnAlertTransLevelType", "SPECIALORDER");
				if(!poHdrKey.isEmpty()){
					extnEle.setAttribute("ExtnPurchaseOrderHeaderKey", poHdrKey);
				}

			}else if(expType.startsWith("O_")){
				extnEle.setAttribute("ExtnAlertTransLevelType", "ORDER");
			}else if(expType.startsWith("WL_")){
				extnEle.setAttribute("ExtnAlertTransLevelType", "WILLCALL");
				if(!poHdrKey.isEmpty()){
					extnEle.setAttribute("ExtnWillCallReference", poHdrKey);
				}
			}else if(expType.startsWith("RO_")){
				// RO_ writes all three return keys even when they are empty, and getInBoxRefList
				// matches on the same three values.
				extnEle.setAttribute("ExtnAlertTransLevelType", "RETURN");
				extnEle.setAttribute("ExtnReturnOrderHeaderKey", poHdrKey);
				extnEle.setAttribute("ExtnReturnOrderLineKey", dervFrmLineKey);
				extnEle.setAttribute("ExtnTagId", hostLineRef);
			}else if(expType.startsWith("DS")){
				extnEle.setAttribute("ExtnAlertTransLevelType", "DELIVERY");
				//Service Type
				extnEle.setAttribute("ExtnServiceType", "DS");
				// Only the delivery case puts OrderLineKey on the Inbox itself; the other levels
				// carry the line only as an InboxReferences entry.
				createExceptionInputEle.setAttribute("OrderLineKey", orderLineKey);
			}else if(expType.startsWith("WC")){
				extnEle.setAttribute("ExtnAlertTransLevelType", "WILLCALL");
				//Service Type
				extnEle.setAttribute("ExtnServiceType", "WC");
				extnEle.setAttribute("ExtnWillCallReference", poHdrKey);
			}


			if(null != inboxKey && !inboxKey.isEmpty()){
				if(orderLineKey.isEmpty()){
					apiEle.setAttribute("FlowName", "HDCreateException");
					createExceptionInputEle.setAttribute("Consolidate", "Y");
					HDTransactionUtil hdUtil = new HDTransactionUtil();
					// ExpirationDays comes from the EXP_DAYS_VALUE common code and falls back to 0
					// when that value is void.
					String strExpDays = hdUtil.getCommonCodeValue(aEnvironment, "EXP_DAYS_VALUE");
					if(!YFCUtils.isVoid(strExpDays)){
						createExceptionInputEle.setAttribute("ExpirationDays", strExpDays);
					}
					else
					{
						createExceptionInputEle.setAttribute("ExpirationDays", "0");
					}
					// The ConsolidationTemplate repeats the queue, type and order key with an
					// empty ClosedOn, plus the level's Extn keys for SPO_ and RO_ types.
					YFCElement consolTempEle = createExceptionInputEle.createChild("ConsolidationTemplate");
					YFCElement consolTempInboxEle = consolTempEle.createChild("Inbox");

					consolTempInboxEle.setAttribute("QueueId", queueId);
					consolTempInboxEle.setAttribute("ClosedOn", "");
					consolTempInboxEle.setAttribute("ExceptionType",expType);
					consolTempInboxEle.setAttribute("OrderHeaderKey", orderHdrKey);
					YFCElement consolTempExtnEle = consolTempInboxEle.createChild("Extn");
					if(expType.startsWith("SPO_")){
						consolTempExtnEle.setAttribute("ExtnPOHeaderKey", poHdrKey);
					}else if(expType.startsWith("RO_")){
						consolTempExtnEle.setAttribute("ExtnReturnOrderHeaderKey", poHdrKey);
						consolTempExtnEle.setAttribute("ExtnReturnOrderLineKey", dervFrmLineKey);
						consolTempExtnEle.setAttribute("ExtnTagId", hostLineRef); 
					}


				}else{
					// With a line key, the stored alert named by inboxKey is changed instead of a
					// new one being created. InboxKey goes on the Inbox so the changeException
					// call targets that alert.
					apiEle.setAttribute("Name", "changeException");
					createExceptionInputEle.setAttribute("InboxKey", inboxKey);

				}
			}else{
				// Potential WL trigger for PMC

				if (isPMC) {
					// isPMC only chooses the flow for new alerts that have no inboxKey.
					apiEle.setAttribute("FlowName", "HDPotentialWLTriggerCreate");
				} else{
					apiEle.setAttribute("FlowName", "HDCreateException");
				}
			}
			


		}else{

			// Add the inbox Reference to the exception.	

			Element inboxRefList = (Element) inboxNode;
			// inboxNode is the InboxReferencesList returned by getInBoxRefList. Wrapping it over
			// its own owner document means children are added in place inside multiAPIDoc.
			YFCElement yeleInboxRefsList = new YFCElement(YFCDocument.getDocumentFor(inboxRefList.getOwnerDocument()), inboxRefList);
			if(!orderLineKey.isEmpty()){
				YFCElement yeleInboxRef = yeleInboxRefsList.createChild("InboxReferences");
				yeleInboxRef.setAttribute("Name", "POLine_"+hostLineRef);
				yeleInboxRef.setAttribute("Value", orderLineKey);
				yeleInboxRef.setAttribute("ReferenceType", "TEXT");
			}

			if(!dervFrmLineKey.isEmpty()){
				YFCElement yeleInboxRefLine = yeleInboxRefsList.createChild("InboxReferences");
				yeleInboxRefLine.setAttribute("Name", "SalesLine_"+hostLineRef); 
				yeleInboxRefLine.setAttribute("Value", dervFrmLineKey);
				yeleInboxRefLine.setAttribute("ReferenceType", "OrderLineKey");
			}


			// The children of inboxRefEle are imported one at a time here, so the caller's
			// references join the existing list instead of nesting a second InboxReferencesList
			// inside it.
			if(null != inboxRefEle){
				YFCIterable<YFCElement> itr = inboxRefEle.getChildren();
				if(null != itr){
					YFCElement refEle = null;
					while(itr.hasNext()){
						refEle = itr.next();
						yeleInboxRefsList.importNode(refEle);
					}
				}

			}

			if(null != inboxNotesListEle){
				yeleInboxRefsList.importNode(inboxNotesListEle);
			}


		}
		
		// Runs over every Inbox in every API entry of the batch, not only the one touched by this
		// call, so earlier entries are processed again. Stripping is idempotent, because a
		// stripped type is no longer in the list. Follow-up dates are recomputed from the current
		// time and orderDoc.
		if(multiAPIDoc != null){
			YFCIterable<YFCElement> yfsIter = YFCDocument.getDocumentFor(multiAPIDoc).getDocumentElement()
					.getChildren("API");
			if( yfsIter != null){
				while( yfsIter.hasNext()){
					YFCElement apiEle =  yfsIter.next();
					YFCIterable<YFCElement> yfsinputItr =apiEle.getChildren("Input");
					if(yfsinputItr !=null){
						while(yfsinputItr.hasNext()){
							YFCElement inputEle = yfsinputItr.next();
							YFCIterable<YFCElement> yfsinoxItr = inputEle.getChildren("Inbox");
							if(yfsinoxItr !=null){
								while(yfsinoxItr.hasNext()){
									YFCElement creaExceInputEle = yfsinoxItr.next();
									// Stripping comes before stamping, so the FollowupDate common
									// code is looked up by the stripped type. For example, SPO_590
									// becomes 590 and the lookup uses CodeValue 590.
									removePrefixFromExceptionType(creaExceInputEle);
									stampFollowUpDateOnAlertInput(creaExceInputEle,aEnvironment,orderDoc);
								}
							}
						}
					}
				}
			}
		}
	}

	
	
	
	/*
	 * Creates alerts with Inbox Reference and without consolidation logic
	 */
	public void createAlertwithRefNoConsol(YFSEnvironment aEnvironment, String expType, String queueId,
											String orderHdrKey, String orderLineKey, String poHdrKey, String dervFrmLineKey, String hostLineRef,
											YFCElement inboxRefEle, YFCElement inboxNotesListEle,
											Document multiAPIDoc, Document orderDoc)
			throws Exception {

		// Matches the same way as createAlertwithRefAndConsolTemplte, but there is no inboxKey
		// path and no early return. A new entry is always a fresh alert sent through
		// HDCreateException with Consolidate N.
		Node inboxNode = getInBoxRefList(multiAPIDoc, orderHdrKey, poHdrKey, expType, dervFrmLineKey, hostLineRef);
		if(null == inboxNode){
				YFCElement multiAPIInputEle = YFCDocument.getDocumentFor(multiAPIDoc).getDocumentElement();
				YFCElement apiEle = multiAPIInputEle.createChild("API");
				YFCElement inputEle = apiEle.createChild("Input");
				YFCElement createExceptionInputEle = inputEle.createChild("Inbox");
				createExceptionInputEle.setAttribute("ActiveFlag", "Y");
				createExceptionInputEle.setAttribute("Consolidate", "N");
				if(!orderHdrKey.isEmpty()){
					createExceptionInputEle.setAttribute("OrderHeaderKey", orderHdrKey);
				}
				createExceptionInputEle.setAttribute("QueueId", queueId);
				createExceptionInputEle.setAttribute("ExceptionType", expType);
				YFCElement yeleInboxRefsList = null;
				if (null == inboxRefEle) {
					yeleInboxRefsList = createExceptionInputEle.createChild("InboxReferencesList");
				}else{
					createExceptionInputEle.importNode(inboxRefEle);
					yeleInboxRefsList = createExceptionInputEle.getChildElement("InboxReferencesList");
				}
			
				if (null != inboxNotesListEle) {
					createExceptionInputEle.importNode(inboxNotesListEle);
				}
				
				if(!orderLineKey.isEmpty()){
					YFCElement yeleInboxRef = yeleInboxRefsList.createChild("InboxReferences");
					yeleInboxRef.setAttribute("Name", "POLine_"+hostLineRef);
					yeleInboxRef.setAttribute("Value", orderLineKey);
					yeleInboxRef.setAttribute("ReferenceType", "TEXT");
				}
				
				if(!dervFrmLineKey.isEmpty()){				
					YFCElement yeleInboxRefLine = yeleInboxRefsList.createChild("InboxReferences");
					yeleInboxRefLine.setAttribute("Name", "SalesLine_"+hostLineRef); 
					yeleInboxRefLine.setAttribute("Value", dervFrmLineKey);
					yeleInboxRefLine.setAttribute("ReferenceType", "OrderLineKey");
				}

				// ExtnPurchaseOrderHeaderKey is written for any non-empty poHdrKey whatever the
				// prefix, so an RO_ alert carries poHdrKey both there and as
				// ExtnReturnOrderHeaderKey.
				if(!poHdrKey.isEmpty()){
					YFCElement extnEle = createExceptionInputEle.getChildElement("Extn");
					if(null == extnEle)
						extnEle = createExceptionInputEle.createChild("Extn");
					extnEle.setAttribute("ExtnPurchaseOrderHeaderKey", poHdrKey);
				}

                // Only SPO_ and RO_ types get an alert level here. Other types have no
                // ExtnAlertTransLevelType unless an imported Extn supplied one, so only a
                // CURRENT_DATE rule can date them.
                if(expType.startsWith("SPO_")){
                   YFCElement extnEle = createExceptionInputEle.getChildElement("Extn");
                    if(null == extnEle)
                        extnEle = createExceptionInputEle.createChild("Extn");
                    extnEle.setAttribute("ExtnAlertTransLevelType", "SPECIALORDER");
                } else if(expType.startsWith("RO_")){
                    YFCElement extnEle = createExceptionInputEle.getChildElement("Extn");
                    if(null == extnEle)
                        extnEle = createExceptionInputEle.createChild("Extn");
                    extnEle.setAttribute("ExtnAlertTransLevelType", "RETURN");
                    extnEle.setAttribute("ExtnReturnOrderHeaderKey", poHdrKey);
                    extnEle.setAttribute("ExtnReturnOrderLineKey", dervFrmLineKey);
                    extnEle.setAttribute("ExtnTagId", hostLineRef);
                }
				apiEle.setAttribute("FlowName", "HDCreateException");
		}else{

			// Add the inbox Reference to the exception.	

			Element inboxRefList = (Element) inboxNode;
			// Appends to the matched list in place, as in the consolidating variant.
			YFCElement yeleInboxRefsList = new YFCElement(YFCDocument.getDocumentFor(inboxRefList.getOwnerDocument()), inboxRefList);
			if(!orderLineKey.isEmpty()){
				YFCElement yeleInboxRef = yeleInboxRefsList.createChild("InboxReferences");
				yeleInboxRef.setAttribute("Name", "POLine_"+hostLineRef);
				yeleInboxRef.setAttribute("Value", orderLineKey);
				yeleInboxRef.setAttribute("ReferenceType", "TEXT");
			}

			if(!dervFrmLineKey.isEmpty()){
				YFCElement yeleInboxRefLine = yeleInboxRefsList.createChild("InboxReferences");
				yeleInboxRefLine.setAttribute("Name", "SalesLine_"+hostLineRef); 
				yeleInboxRefLine.setAttribute("Value", dervFrmLineKey);
				yeleInboxRefLine.setAttribute("ReferenceType", "OrderLineKey");
			}


			if(null != inboxRefEle){
				YFCIterable<YFCElement> itr = inboxRefEle.getChildren();
				if(null != itr){
					YFCElement refEle = null;
					while(itr.hasNext()){
						refEle = itr.next();
						yeleInboxRefsList.importNode(refEle);
					}
				}

			}

			if(null != inboxNotesListEle){
				yeleInboxRefsList.importNode(inboxNotesListEle);
			}


		}
		
		// Same final pass as in the consolidating variant: every Inbox in the batch is stripped
		// and re-dated.
		if(multiAPIDoc != null){
			YFCIterable<YFCElement> yfsIter = YFCDocument.getDocumentFor(multiAPIDoc).getDocumentElement()
					.getChildren("API");
			if( yfsIter != null){
				while( yfsIter.hasNext()){
					YFCElement apiEle =  yfsIter.next();
					YFCIterable<YFCElement> yfsinputItr =apiEle.getChildren("Input");
					if(yfsinputItr !=null){
						while(yfsinputItr.hasNext()){
							YFCElement inputEle = yfsinputItr.next();
							YFCIterable<YFCElement> yfsinoxItr = inputEle.getChildren("Inbox");
							if(yfsinoxItr !=null){
								while(yfsinoxItr.hasNext()){
									YFCElement creaExceInputEle = yfsinoxItr.next();
									removePrefixFromExceptionType(creaExceInputEle);
									stampFollowUpDateOnAlertInput(creaExceInputEle,aEnvironment,orderDoc);
								}
							}
						}
					}
				}
			}
		}
	}

	
	
	

	/**
	 * Returns the InboxReferencesList of an alert already queued in the batch for the same order,
	 * stripped exception type and level key, or null if there is none. It compares stripped types
	 * because the create methods strip every Inbox before returning. Only API entries named
	 * createException or changeException are searched, createException first. A null or empty
	 * poHdrKey skips the search and returns null, so a new alert is always built.
	 */
	private Node getInBoxRefList(Document multiAPIInputDoc,
			String orderHdrKey, String poHdrKey, String expType, String roLineKey, String tagId ) throws Exception {
		Node inboxNode = null;	
		Node inboxRefNode = null;
		String strModifiedExcType = getModifiedExcType(expType);
		XMLUtil.getXMLString(multiAPIInputDoc);
		if(null !=poHdrKey && !poHdrKey.isEmpty()){
			// For SPO_, WL_ and RO_ the XPath selects the Extn, so its parent Inbox is used to
			// reach InboxReferencesList.
			if(expType.startsWith("SPO_")){
				inboxNode = XPathUtil.getXpathNode(multiAPIInputDoc, "MultiApi/API[@Name='createException']/Input/Inbox[@OrderHeaderKey = '" + orderHdrKey + "' and @ExceptionType='"+strModifiedExcType+"']/Extn[@ExtnPurchaseOrderHeaderKey='" + poHdrKey +"']");
				if(YFCObject.isVoid(inboxNode))
					inboxNode = XPathUtil.getXpathNode(multiAPIInputDoc, "MultiApi/API[@Name='changeException']/Input/Inbox[@OrderHeaderKey = '" + orderHdrKey + "' and @ExceptionType='"+strModifiedExcType+"']/Extn[@ExtnPurchaseOrderHeaderKey='" + poHdrKey +"']");
				if(null != inboxNode){
					inboxRefNode = XMLUtil.getChildElement((Element)inboxNode.getParentNode(),"InboxReferencesList");
				}
				return inboxRefNode;
			}
			
			if(expType.startsWith("WL_")){
				inboxNode = XPathUtil.getXpathNode(multiAPIInputDoc, "MultiApi/API[@Name='createException']/Input/Inbox[@OrderHeaderKey = '" + orderHdrKey + "' and @ExceptionType='"+strModifiedExcType+"']/Extn[@ExtnWillCallReference='" + poHdrKey +"']");
				if(YFCObject.isVoid(inboxNode))
					inboxNode = XPathUtil.getXpathNode(multiAPIInputDoc, "MultiApi/API[@Name='changeException']/Input/Inbox[@OrderHeaderKey = '" + orderHdrKey + "' and @ExceptionType='"+strModifiedExcType+"']/Extn[@ExtnWillCallReference='" + poHdrKey +"']");
				if(null != inboxNode){
					inboxRefNode = XMLUtil.getChildElement((Element)inboxNode.getParentNode(),"InboxReferencesList");
				}
				return inboxRefNode;
			}
			
			if(expType.startsWith("RO_")){
				// A return alert matches only when the return header key, return line key
				// (roLineKey) and tag id are all equal.
				inboxNode = XPathUtil.getXpathNode(multiAPIInputDoc, "MultiApi/API[@Name='createException']/Input/Inbox[@OrderHeaderKey = '" + orderHdrKey + "' and @ExceptionType='"+strModifiedExcType+"']/Extn[@ExtnReturnOrderHeaderKey='" + poHdrKey +"' and @ExtnReturnOrderLineKey='"+ roLineKey +"' and @ExtnTagId='" + tagId +"']");
				if(YFCObject.isVoid(inboxNode))
					inboxNode = XPathUtil.getXpathNode(multiAPIInputDoc, "MultiApi/API[@Name='changeException']/Input/Inbox[@OrderHeaderKey = '" + orderHdrKey + "' and @ExceptionType='"+strModifiedExcType+"']/Extn[@ExtnReturnOrderHeaderKey='" + poHdrKey +"' and @ExtnReturnOrderLineKey='"+ roLineKey +"' and @ExtnTagId='" + tagId +"']");
				if(null != inboxNode){
					inboxRefNode = XMLUtil.getChildElement((Element)inboxNode.getParentNode(),"InboxReferencesList");
				}
				return inboxRefNode;
			}
			

			// All other types, DS and WC included, match on order key and stripped type alone and
			// select InboxReferencesList directly; poHdrKey only gates the search.
			inboxNode = XPathUtil.getXpathNode(multiAPIInputDoc, "MultiApi/API[@Name='createException']/Input/Inbox[@OrderHeaderKey = '" + orderHdrKey + "' and @ExceptionType='"+strModifiedExcType+"']/InboxReferencesList");
			if(YFCObject.isVoid(inboxNode))
				inboxNode = XPathUtil.getXpathNode(multiAPIInputDoc, "MultiApi/API[@Name='changeException']/Input/Inbox[@OrderHeaderKey = '" + orderHdrKey + "' and @ExceptionType='"+strModifiedExcType+"']/InboxReferencesList");
		}
		return inboxNode;
	}

	
	
	/**
	 * Runs removePrefixFromExceptionType on a throwaway element so the stripping rule lives in one
	 * place. SPO_590A gives 590A, while a type not in the list, such as SPO_999, comes back
	 * unchanged.
	 */
	public String getModifiedExcType(String expType) {
		YFCDocument docInDummy = YFCDocument.createDocument("Inbox");
		YFCElement eleInDummy = docInDummy.getDocumentElement();
		eleInDummy.setAttribute("ExceptionType", expType);
		removePrefixFromExceptionType(eleInDummy);
		String strModifiedExcType = eleInDummy.getAttribute("ExceptionType");
		return strModifiedExcType;
	}


	/**
	 * Lists open, active exceptions in queueId. derivedFrmOrderHdrKey becomes the OrderHeaderKey
	 * filter and must not be null. poOrderHdrKey may be null or empty to skip the Extn
	 * purchase-order filter.
	 */
	public Document getExceptionList(YFSEnvironment aEnvironment, 	String poOrderHdrKey, String derivedFrmOrderHdrKey, String queueId) throws Exception {
		YFCDocument getExceptionInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement getExceptionInputEle = getExceptionInputDoc.getDocumentElement();		
		getExceptionInputEle.setAttribute("ActiveFlag", "Y");
		getExceptionInputEle.setAttribute("Status", "OPEN");
		getExceptionInputEle.setAttribute("QueueId", queueId);
		if(!derivedFrmOrderHdrKey.isEmpty()){
			getExceptionInputEle.setAttribute("OrderHeaderKey", derivedFrmOrderHdrKey);
		}
		if(null !=poOrderHdrKey && !poOrderHdrKey.isEmpty()){
			// The document is new, so this lookup always misses and the purchase-order key is
			// always set when given.
			YFCElement extnEle = getExceptionInputEle.getChildElement("Extn");
			if(null == extnEle){
				extnEle = getExceptionInputEle.createChild("Extn");
				extnEle.setAttribute("ExtnPurchaseOrderHeaderKey", poOrderHdrKey);
			}
		}
		debug("getExceptionListForOrder inDoc : " + getExceptionInputDoc);
		Document getExceptionOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getExceptionListForOrder_PO.xml", "getExceptionListForOrder", getExceptionInputDoc.getDocument());

		debug("getExceptionListForOrder outDoc : " + XMLUtil.getXMLString(getExceptionOutDoc));
		return getExceptionOutDoc;
	}
	
	/**
	 * Same query as getExceptionList, narrowed further by exceptionType and orderLineKey, which
	 * are set even when empty.
	 */
	public Document getExceptionListForExcType(YFSEnvironment aEnvironment, 	String poOrderHdrKey, String derivedFrmOrderHdrKey, String orderLineKey, String queueId, String exceptionType) throws Exception {
		YFCDocument getExceptionInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement getExceptionInputEle = getExceptionInputDoc.getDocumentElement();		
		getExceptionInputEle.setAttribute("ActiveFlag", "Y");
		getExceptionInputEle.setAttribute("Status", "OPEN");
		getExceptionInputEle.setAttribute("QueueId", queueId);
		getExceptionInputEle.setAttribute("ExceptionType", exceptionType);
		getExceptionInputEle.setAttribute("OrderLineKey", orderLineKey);
		if(!derivedFrmOrderHdrKey.isEmpty()){
			getExceptionInputEle.setAttribute("OrderHeaderKey", derivedFrmOrderHdrKey);
		}
		if(null !=poOrderHdrKey && !poOrderHdrKey.isEmpty()){
			YFCElement extnEle = getExceptionInputEle.getChildElement("Extn");
			if(null == extnEle){
				extnEle = getExceptionInputEle.createChild("Extn");
				extnEle.setAttribute("ExtnPurchaseOrderHeaderKey", poOrderHdrKey);
			}
		}
		debug("getExceptionListForOrder inDoc : " + getExceptionInputDoc);
		Document getExceptionOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getExceptionListForOrder_PO.xml", "getExceptionListForOrder", getExceptionInputDoc.getDocument());

		debug("getExceptionListForOrder outDoc : " + XMLUtil.getXMLString(getExceptionOutDoc));
		return getExceptionOutDoc;
	}



	/**
	 * Closes one exception by InboxKey. The API output is discarded, and any failure propagates to
	 * the caller.
	 */
	public void resolveException(YFSEnvironment aEnvironment, String inboxKey) throws Exception{
		YFCDocument resolveExceptionInputDoc = YFCDocument.createDocument("ResolutionDetails");
		YFCElement resolveExceptionInputEle = resolveExceptionInputDoc.getDocumentElement();
		YFCElement inboxEle = resolveExceptionInputEle.createChild("Inbox");
		inboxEle.setAttribute("InboxKey", inboxKey);
		debug("resolveException  inDoc : " + resolveExceptionInputDoc);
		 CommonUtil.invokeAPI(aEnvironment, "resolveException",resolveExceptionInputDoc.getDocument());
		
	}
	

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

	
	/**
	 * This API will stamp the Follow up Date attribute of the alert to the value which will be calculated with Common Code
	 * 
	 * @param createExceptionInputEle
	 * @param aEnvironment
	 * @param orderDoc 
	 * @throws Exception
	 */
	public static void stampFollowUpDateOnAlertInput(YFCElement createExceptionInputEle, YFSEnvironment aEnvironment, Document orderDoc) throws Exception{
		// Sets FollowupDate from the FollowupDate common code whose CodeValue equals the alert's
		// ExceptionType. With no element, no type, a failed lookup or no matching code, the
		// element is left as it is. CodeShortDescription names the base date, and
		// CodeLongDescription is the whole number of days to add; a blank or non-numeric day count
		// throws NumberFormatException.
		if(createExceptionInputEle != null){
			
		String exceptionType = createExceptionInputEle.getAttribute("ExceptionType");
		String alertLevel = null;
		String extnWillCallReference = null;
		//Get extension elements
		YFCIterable<YFCElement> yfsinputItr =createExceptionInputEle.getChildren("Extn");
		if(yfsinputItr !=null){
			while(yfsinputItr.hasNext()){
				YFCElement extnEle = yfsinputItr.next();
				if(extnEle != null){
					alertLevel = extnEle.getAttribute("ExtnAlertTransLevelType");
					extnWillCallReference = extnEle.getAttribute("ExtnWillCallReference");
				}
			}
		}
		if(exceptionType != null){
			//Get the common code of Code Type = 'FollowupDate' for the exception type
			Document commonCodeList = getFollowUpDateCommonCode(exceptionType, aEnvironment);//calls common code list API
			if(commonCodeList != null){
			String followUpDate = null;
			//Find Common Code corresponding to the given exception type
			Element commonCode= (Element) XPathUtil.getXpathNode(commonCodeList,
					"/CommonCodeList/CommonCode[@CodeValue = \'" + exceptionType
							+ "\']");
			// The API was already filtered by CodeValue; this XPath and the equals check below
			// repeat that exact match on the type.
			if(commonCode != null)
			 {
			  String noOfDays = null;
			  String startDate = null;
			  //Check if the value of exception type is same as that of common code
			  if(exceptionType!= null && exceptionType.equals(commonCode.getAttribute("CodeValue"))){
				    startDate = commonCode.getAttribute("CodeShortDescription");//Start date of the algorithm
					noOfDays = commonCode.getAttribute("CodeLongDescription");//No of days to be added to the start date
			  }
					// For example, a code with short description CURRENT_DATE and long description
					// 3 gives the current time plus three days. The other rules pair an alert
					// level with a base date read from orderDoc. If orderDoc is null or that date
					// is blank, the base falls back to now before the days are added.
					if("CURRENT_DATE".equals(startDate) )
					  {
						Calendar c = Calendar.getInstance();
						c.add(Calendar.DATE,  Integer.parseInt(noOfDays));						
						// YFCDate is built from milliseconds, so the time of day is kept rather
						// than reset to midnight.
						YFCDate d = new YFCDate(c.getTimeInMillis());
						followUpDate = d.getString().toString();
					  }
					else if("INSTALL".equals(alertLevel) && "INSTALL_END_DATE".equals(startDate)) //and Alert Level is Install 
					{
						Calendar c = Calendar.getInstance();
						if(orderDoc != null){
						    // Install and measure rules read the WorkOrder appointment, so
						    // orderDoc must be a WorkOrder document for them. Dates are parsed
						    // with a pattern that has no zone, so the default time zone applies,
						    // and DateFormat.parse ignores any text after the seconds.
						    String stDate =  XPathUtil.getString(orderDoc, "/WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");
							if(stDate!= null && !stDate.equals("") ){
								Date date=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(stDate);						
								c.setTime(date);
							 }
						}						
						c.add(Calendar.DATE,  Integer.parseInt(noOfDays));					
							YFCDate d = new YFCDate(c.getTimeInMillis());
							followUpDate = d.getString().toString();						
					}				
					else if("MEASURE".equals(alertLevel) && "SCHEDULED_DATE".equals(startDate)) //and Alert Level is Measure 
					{
						Calendar c = Calendar.getInstance();
						if(orderDoc != null){
						    String stDate =  XPathUtil.getString(orderDoc, "/WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
						
							if(stDate!= null && !stDate.equals("") ){
								Date date=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(stDate);						
								c.setTime(date);
							 }
						}						
						c.add(Calendar.DATE,  Integer.parseInt(noOfDays));					
						YFCDate d = new YFCDate(c.getTimeInMillis());
						followUpDate = d.getString().toString();						
					}
					else if("DELIVERY".equals(alertLevel) && "SCHEDULED_DATE".equals(startDate)) //and Alert Level is Delivery
					{
						Calendar c = Calendar.getInstance();
						if(orderDoc != null){
							// DELIVERY uses the same appointment start date as MEASURE.
							String stDate =  XPathUtil.getString(orderDoc, "/WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");  
							if(stDate!= null && !stDate.equals("") ){
								Date date=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(stDate);						
								c.setTime(date);
							 }
						}						
						c.add(Calendar.DATE,  Integer.parseInt(noOfDays));					
						YFCDate d = new YFCDate(c.getTimeInMillis());
						followUpDate = d.getString().toString();						
					}
					else if("INSTALL".equals(alertLevel) && "IF_END_DATE_ELSE_CURRENT_DATE".equals(startDate)) //and Alert Level is Install 
					{
						Calendar c = Calendar.getInstance();
						String stDate = null;
						if(orderDoc != null){
							 // Uses the appointment end date when orderDoc has one, otherwise the
							 // current time.
							 stDate =  XPathUtil.getString(orderDoc, "/WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");    
						
						}
						if(stDate!= null &&  (stDate ==null || !stDate.equals("")) ){
							Date date=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(stDate);						
							c.setTime(date);
							c.add(Calendar.DATE,  Integer.parseInt(noOfDays));					
							YFCDate d = new YFCDate(c.getTimeInMillis());
							followUpDate = d.getString().toString();						
						}
						else{
								c.add(Calendar.DATE,  Integer.parseInt(noOfDays));					
								YFCDate d = new YFCDate(c.getTimeInMillis());
								followUpDate = d.getString().toString();
						}
					}
					else if("WILLCALL".equals(alertLevel) && "SCHEDULED_PICK_UP_DATE".equals(startDate)) //and Alert Level is Will Call
					{
						Calendar c = Calendar.getInstance();
						if(orderDoc != null){
							    YFCDocument.getDocumentFor(orderDoc).getString();
							    // WILLCALL reads ScheduledPickUpTs of the will call whose key
							    // equals the alert's ExtnWillCallReference, so orderDoc must be an
							    // Order document carrying HDWillCallList.
							    String stDate =  XPathUtil.getString(orderDoc, "//Order/Extn/HDWillCallList/HDWillCall[@HDWillCallKey = '" + extnWillCallReference + "']/@ScheduledPickUpTs"); 
								if(stDate!= null && !stDate.equals("") ){
									Date date=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(stDate);						
									c.setTime(date);
								 }
						}						
						c.add(Calendar.DATE,  Integer.parseInt(noOfDays));					
						YFCDate d = new YFCDate(c.getTimeInMillis());
						followUpDate = d.getString().toString();						
					}
					
					else if("SPECIALORDER".equals(alertLevel) && "EXPECTED_ARRIVAL_DATE".equals(startDate)) //SO
					{
						Calendar c = Calendar.getInstance();
							if(orderDoc != null){
								// EXPECTED_ARRIVAL_DATE uses the ReqShipDate of the alert's own
								// OrderLineKey. It falls back to the latest ReqShipDate over all
								// lines, and then to now. An alert without OrderLineKey finds no
								// line and takes the latest line date.
								String orderLineKey = createExceptionInputEle.getAttribute("OrderLineKey");
								String stDate =  XPathUtil.getString(orderDoc, "/Order/OrderLines/OrderLine[@OrderLineKey = '" + orderLineKey
								+ "']/@ReqShipDate");  
								if(stDate!= null && !stDate.equals("") ){
									Date date=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(stDate);						
									c.setTime(date);
								 }
								else{
									// getMaxReqShipDate is an instance method that uses no
									// instance state, so a fresh instance serves here.
									stDate = new HDAlertUtilAPI().getMaxReqShipDate(orderDoc);
									if(null != stDate && !stDate.equals("")){
										Date date=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(stDate);						
										c.setTime(date);										
									}
								}
							}						
							c.add(Calendar.DATE,  Integer.parseInt(noOfDays));					
							YFCDate d = new YFCDate(c.getTimeInMillis());
							followUpDate = d.getString().toString();						
					}
					else if("SPECIALORDER".equals(alertLevel) && "SPL_ORD_EXPECTED_ARRIVAL_DATE".equals(startDate)) //SO
					{
						Calendar c = Calendar.getInstance();
							if(orderDoc != null){
								XMLUtil.getXMLString(orderDoc);
								createExceptionInputEle.getAttribute("OrderLineKey");
								// SPL_ORD_EXPECTED_ARRIVAL_DATE reads SplOrdExpectedArrivalDate
								// from the order's HDSplOrdList without regard to the alert's
								// line.
								String stDate =  XPathUtil.getString(orderDoc, "/Order/Extn/HDSplOrdList/HDSplOrd/@SplOrdExpectedArrivalDate"); 
								if(stDate!= null && !stDate.equals("") ){
									Date date=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(stDate);						
									c.setTime(date);
								 }
							}						
							c.add(Calendar.DATE,  Integer.parseInt(noOfDays));					
							YFCDate d = new YFCDate(c.getTimeInMillis());
							followUpDate = d.getString().toString();						
					}
			 }
			// followUpDate stays null when the code's base date has no matching level rule, so an
			// existing FollowupDate is kept.
			if(followUpDate !=null)
			{
				createExceptionInputEle.setAttribute("FollowupDate",followUpDate);//Stamp Follow up Date for the put alert
			}
		
			}
		}
	  }		
	}
	
	
	/**
	 * This API will stamp the Follow up Date attribute of the alert to the value which will be calculated with Common Code
	 * 
	 * @param createExceptionInputEle
	 * @param aEnvironment
	 * @param fDate 
	 * @throws Exception
	 */
	public static void updateFollowUpDateOnAlertInput(YFCElement createExceptionInputEle, YFSEnvironment aEnvironment, String fDate) throws Exception{
		// Works like stampFollowUpDateOnAlertInput but uses UpdateFollowupDate codes and a
		// caller-supplied base date fDate instead of an order document. Only two rules exist:
		// CURRENT_DATE, and SPECIALORDER with EXPECTED_ARRIVAL_DATE. The second adds the days to
		// fDate, or to now when fDate is blank; fDate must start in the form
		// yyyy-MM-dd'T'HH:mm:ss.
		if(createExceptionInputEle != null){
			
		String exceptionType = createExceptionInputEle.getAttribute("ExceptionType");
		String alertLevel = null;
		//Get extension elements
		YFCIterable<YFCElement> yfsinputItr =createExceptionInputEle.getChildren("Extn");
		if(yfsinputItr !=null){
			while(yfsinputItr.hasNext()){
				YFCElement extnEle = yfsinputItr.next();
				if(extnEle != null){
					alertLevel = extnEle.getAttribute("ExtnAlertTransLevelType");
				}
			}
		}
		if(exceptionType != null){
			//Get all common codes of Code Type = 'UpdateFollowupDate'
			Document commonCodeList = getUpdateFollowUpDateCommonCode(aEnvironment);//calls getCommonCodeList API
			if(commonCodeList != null){
			String followUpDate = null;
			//Find Common Code corresponding to the given exception type
			Element commonCode= (Element) XPathUtil.getXpathNode(commonCodeList,
					"/CommonCodeList/CommonCode[@CodeValue = \'" + exceptionType
							+ "\']");
			if(commonCode != null)
			 {
			  String noOfDays = null;
			  String startDate = null;
			  //Check if the value of exception type is same as that of common code
			  if(exceptionType!= null && exceptionType.equals(commonCode.getAttribute("CodeValue"))){
				    startDate = commonCode.getAttribute("CodeShortDescription");//Start date of the algorithm
					noOfDays = commonCode.getAttribute("CodeLongDescription");//No of days to be added to the start date
			  }
					if("CURRENT_DATE".equals(startDate) )
					  {
						Calendar c = Calendar.getInstance();
						// Same arithmetic as the stamp path: with a day count of 2, the follow-up
						// is the current time plus two days.
						c.add(Calendar.DATE,  Integer.parseInt(noOfDays));					
						YFCDate d = new YFCDate(c.getTimeInMillis());
						followUpDate = d.getString().toString();
					  }
					else if("SPECIALORDER".equals(alertLevel) && "EXPECTED_ARRIVAL_DATE".equals(startDate)) //SO
					{
						Calendar c = Calendar.getInstance();
							if(fDate!= null && !fDate.equals("") ){
								Date date=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(fDate);						
								c.setTime(date);
							 }
						c.add(Calendar.DATE,  Integer.parseInt(noOfDays));					
						YFCDate d = new YFCDate(c.getTimeInMillis());
						followUpDate = d.getString().toString();						
					}
			 }
			if(followUpDate !=null)
			{
				createExceptionInputEle.setAttribute("FollowupDate",followUpDate);//Stamp Follow up Date for the put alert
			}
			}	
		}
	  }
	}
	
	
	/**
	 * Check if there is a change in the date at the alert level of Orders
	 * If date is changed, then update the corresponding attributes of the alert
	 * @param env
	 * @param inDoc
	 * @param alertLevel
	 * @throws Exception 
	 */
	public void checkIfUpdateOfFollowUpDateRequired(YFSEnvironment env, Document inDoc, String alertLevel) throws Exception {
			// inDoc is the changed Order, and its root must have an Extn child because
			// ExtnHostOrderReference is read without a null check. The stored order is loaded by
			// enterprise code and host order reference, and dates in inDoc are compared with it.
			// alertLevel must be WILLCALL or SPECIALORDER: any other value does nothing, and null
			// throws once a host reference is present.
			Element orderElement = inDoc.getDocumentElement();
			String strEnterpriseCode = orderElement.getAttribute("EnterpriseCode");
			Element orderExtnElement = XMLUtil.getChildElement(orderElement,
					"Extn");
			String strHostOrdRef = orderExtnElement.getAttribute("ExtnHostOrderReference");
			if (strHostOrdRef != null && !strHostOrdRef.equalsIgnoreCase(""))
			{
				Document orderListDocument = getOrderList(env, strEnterpriseCode, strHostOrdRef);
				//Check if alert with exception type belonging to alert level already exists
				Element orderListOutDocElement = orderListDocument.getDocumentElement();
				String orderHeaderKey = inDoc.getDocumentElement().getAttribute("OrderHeaderKey");
				// An empty OrderHeaderKey on inDoc is replaced by the key of the DocumentType 0005
				// order in the list. DOM getAttribute returns an empty string for a missing
				// attribute, so this covers an absent key too.
				if(null != orderHeaderKey && orderHeaderKey.equals("")){
					orderHeaderKey = XPathUtil.getString(orderListOutDocElement,
							"/OrderList/Order[@DocumentType='0005']/@OrderHeaderKey");
				}
				if(alertLevel.equals("WILLCALL"))
				{
					 // Will-call alerts are listed by order header key only, with no
					 // purchase-order filter.
					 Document exceptionListDoc = getExceptionList(env,
								null, orderHeaderKey,
								"HD_WILLCALL_WL_QUEUE");
					 
					 ArrayList<String> strWillCallKeyList = new ArrayList<String>();
					 YFCNodeList inboxList = YFCDocument
								.getDocumentFor(exceptionListDoc)
								.getElementsByTagName("Inbox");
					for (int i = 0; i < inboxList.getLength(); i++) {
						YFCElement inboxElement = (YFCElement) inboxList.item(i);
						YFCElement inboxExtnElement = inboxElement
								.getChildElement("Extn");
						// inboxExtnElement is used without a null check, so each returned Inbox
						// needs an Extn child. The will-call key links the alert to an HDWillCall
						// in both the changed and the stored order.
						String extnWillCallRef = inboxExtnElement.getAttribute("ExtnWillCallReference");
						if(null!= extnWillCallRef)
						{
							String sDate = XPathUtil.getString(inDoc,
									"/Order/Extn/HDWillCallList/HDWillCall[@HDWillCallKey = '" + extnWillCallRef
											+ "']/@ScheduledPickUpTs");//Get modified date
							if( null != sDate && !sDate.equals(""))
							{
									// ORDER_MODIFY is recorded whenever inDoc has a pickup date
									// for this will call; it becomes Y below only when that date
									// differs from the stored one.
									env.setTxnObject("ECCWillcallDateChange", "ORDER_MODIFY");
									
									String stDBDate = XPathUtil.getString(orderListOutDocElement,
											"/OrderList/Order/Extn/HDWillCallList/HDWillCall[@HDWillCallKey = '" + extnWillCallRef
													+ "']/@ScheduledPickUpTs");//Get date present in DB
									// Dates are compared as strings. On a change, the alert is
									// re-dated against inDoc and saved by changeException with the
									// inbox element itself as input.
									if(null != stDBDate && !stDBDate.equals("") && !sDate.equals("") && !stDBDate.equals(sDate)){
										// update follow up date on the alert
											stampFollowUpDateOnAlertInput(inboxElement, env,inDoc);															
											CommonUtil.invokeAPI(env, "changeException", XMLUtil.getDocumentFromElement(inboxElement).getDocument());
											env.setTxnObject("ECCWillcallDateChange", "Y");
											
											// The same list object is stored again under
											// WILL_CALL_LIST after each add, so the transaction
											// holds every changed will-call key found in this
											// call.
											strWillCallKeyList.add(extnWillCallRef);
											env.setTxnObject("WILL_CALL_LIST",strWillCallKeyList);
										}
								}
							}
						}
					}else if(alertLevel.equals("SPECIALORDER")){
					// The order's own key becomes the purchase-order filter, and the
					// DerivedFromOrderHeaderKey that XPathUtil returns for its lines becomes the
					// order filter.
					String derivedFromOrderHeaderKey = XPathUtil.getString(orderListOutDocElement,
											"/OrderList/Order[@DocumentType='0005']/OrderLines/OrderLine/@DerivedFromOrderHeaderKey");

					Document exceptionListDoc = getExceptionList(env,
									orderHeaderKey, derivedFromOrderHeaderKey,
									"HD_PO_WL_QUEUE");

					YFCNodeList inboxList = YFCDocument
										.getDocumentFor(exceptionListDoc)
										.getElementsByTagName("Inbox");

					for (int i = 0; i < inboxList.getLength(); i++) {
						YFCElement inboxElement = (YFCElement) inboxList.item(i);
						String orderLineKey = inboxElement.getAttribute("OrderLineKey");

						// Line-level alerts compare that line's ReqShipDate in inDoc with the
						// stored one and are re-dated from the new date only when the text
						// differs.
						if(null != orderLineKey && !orderLineKey.equals("")){
							String stDate = XPathUtil.getString(inDoc,
							"/Order/OrderLines/OrderLine[@OrderLineKey=" + "'" + orderLineKey + "'" +"]/@ReqShipDate");//Get modified date
						
							if( null != stDate && !stDate.equals(""))
							{
							String stDBDate = XPathUtil.getString(orderListOutDocElement,
									"/OrderList/Order[@DocumentType='0005']/OrderLines/OrderLine[@OrderLineKey=" + "'" + orderLineKey + "'" +"]/@ReqShipDate");//Get date present in DB
							if(null != stDBDate && !stDate.equals("") && !stDBDate.equals(stDate))
							{
								updateFollowUpDateOnAlertInput(inboxElement,env,stDate);
								CommonUtil.invokeAPI(env, "changeException", XMLUtil.getDocumentFromElement(inboxElement).getDocument());
							}
							}
						}
						else
						{
							// Alerts without OrderLineKey take the latest ReqShipDate in inDoc and
							// are re-dated and saved whenever one exists, with no comparison to
							// the stored order.
							String stDate = getMaxReqShipDate(inDoc);//Get modified max date	
							if( null != stDate && !stDate.equals(""))
							{
								updateFollowUpDateOnAlertInput(inboxElement,env,stDate);
								CommonUtil.invokeAPI(env, "changeException", XMLUtil.getDocumentFromElement(inboxElement).getDocument());
							}
						}
				}
	  	}
		}
	}

	/**
	 * Returns the latest non-empty ReqShipDate string among all OrderLine elements at any depth
	 * under the root, or an empty string if there is none. For lines holding empty, d1 and a later
	 * d2: the first seeds empty, the second replaces it because the running value is empty, and
	 * the third wins the after test, giving d2. The original string is returned, not a reformatted
	 * date.
	 */
	public String getMaxReqShipDate(Document inDoc) {
		String maxReqDate = "";
		Element orderElement = inDoc.getDocumentElement();
		NodeList nodeList = orderElement.getElementsByTagName("OrderLine");
		for(int i = 0;i < nodeList.getLength(); i++){
			Element orderLineElement = (Element)nodeList.item(i);			
			String strReqShipDate = orderLineElement.getAttribute("ReqShipDate");	
			// Seeding from the first line, and reseeding while the running value is empty, makes
			// sure maxDate is parsed from a non-empty value whenever a comparison runs.
			if(i == 0 || maxReqDate.equals(""))
			{
				maxReqDate = strReqShipDate;
			}
			if(null != strReqShipDate && !strReqShipDate.equals(""))
			{
				YFCDate newDate = CommonUtil.getYFCDate(strReqShipDate);
				YFCDate maxDate = CommonUtil.getYFCDate(maxReqDate);
				if(newDate.compareTo(maxDate)!= 0){
					if(newDate.after(maxDate))
						maxReqDate = strReqShipDate;
				}
			}
		}
		return maxReqDate;
	}
	
	
	/**
	 * This API will get the common codes of Code Type = 'FollowupDate' for the given exception type
	 * @param ExceptionType 
	 * @param aEnvironment
	 * @return getCommonCodeListOutDoc
	 */
	private static Document getFollowUpDateCommonCode(String ExceptionType, YFSEnvironment aEnvironment)
	{
		// Lookup failures are printed and swallowed, returning null, so a failing common-code call
		// leaves the alert undated instead of failing alert creation.
		Document getCommonCodeListOutDoc = null;	
		try{	
			
			YFCDocument getCommonCodeListInDoc = YFCDocument.createDocument("CommonCode");
			YFCElement  getCommonCodeListInEle = getCommonCodeListInDoc.getDocumentElement();

			getCommonCodeListInEle.setAttribute("CodeType", "FollowupDate");
			getCommonCodeListInEle.setAttribute("CodeValue", ExceptionType);
			//CALL getCommonList API
			getCommonCodeListOutDoc = CommonUtil.invokeAPI(aEnvironment,"getCommonCodeList",getCommonCodeListInDoc.getDocument());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
				return getCommonCodeListOutDoc;
	}
	
	/**
	 * This method will be invoked by updateFollowUpDateOnAlertInput API
	 * This API will get all common codes of Code Type = 'UpdateFollowupDate'
	 * @param aEnvironment
	 * @return getCommonCodeListOutDoc
	 */
	private static Document getUpdateFollowUpDateCommonCode(YFSEnvironment aEnvironment)
	{
		// Same error handling as getFollowUpDateCommonCode. The query has no CodeValue, so every
		// code of the type comes back.
		Document getCommonCodeListOutDoc = null;	
		try{	
			YFCDocument getCommonCodeListInDoc = YFCDocument.createDocument("CommonCode");
			YFCElement  getCommonCodeListInEle = getCommonCodeListInDoc.getDocumentElement();

			getCommonCodeListInEle.setAttribute("CodeType", "UpdateFollowupDate");
			//CALL getCommonList API
			getCommonCodeListOutDoc = CommonUtil.invokeAPI(aEnvironment,"getCommonCodeList",getCommonCodeListInDoc.getDocument());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
				return getCommonCodeListOutDoc;
	}
	
	/**
	 * Exception types whose prefix is removed before they are stored. Matching is exact and
	 * case-sensitive, so a type must appear here verbatim to be stripped. The list is public,
	 * static and mutable, and is filled once when the class loads.
	 */
	public static ArrayList<String> prefixExlcudedWorklIst = new ArrayList<String>();
	
	static {
		prefixExlcudedWorklIst.add("IN_370");
		prefixExlcudedWorklIst.add("IN_327");
		prefixExlcudedWorklIst.add("IN_352");
		prefixExlcudedWorklIst.add("SPO_350");
		prefixExlcudedWorklIst.add("SPO_325");
		prefixExlcudedWorklIst.add("SPO_590");
		prefixExlcudedWorklIst.add("SPO_590A");
		prefixExlcudedWorklIst.add("SPO_750");
		prefixExlcudedWorklIst.add("SPO_701");
		prefixExlcudedWorklIst.add("SPO_400");
		prefixExlcudedWorklIst.add("SPO_400V");
		prefixExlcudedWorklIst.add("SPO_400A");
		prefixExlcudedWorklIst.add("SPO_495");
		prefixExlcudedWorklIst.add("SPO_485");
		prefixExlcudedWorklIst.add("SPO_485INA");
		prefixExlcudedWorklIst.add("SPO_485IPO");
		prefixExlcudedWorklIst.add("SPO_485RS");
		prefixExlcudedWorklIst.add("SPO_485IA");
		prefixExlcudedWorklIst.add("SPO_320A");
		prefixExlcudedWorklIst.add("SPO_599");
		prefixExlcudedWorklIst.add("SPO_595");
		prefixExlcudedWorklIst.add("SPO_581");
		prefixExlcudedWorklIst.add("SPO_580");
		prefixExlcudedWorklIst.add("SPO_500");
		prefixExlcudedWorklIst.add("SPO_650");
		prefixExlcudedWorklIst.add("SPO_675");
		prefixExlcudedWorklIst.add("SPO_307");
		prefixExlcudedWorklIst.add("SPO_150");
		prefixExlcudedWorklIst.add("SPO_330");
		prefixExlcudedWorklIst.add("SPO_380");
		
		prefixExlcudedWorklIst.add("WL_375");
		prefixExlcudedWorklIst.add("WL_302");
		prefixExlcudedWorklIst.add("WL_353");
		prefixExlcudedWorklIst.add("WL_402");
		prefixExlcudedWorklIst.add("WL_450");

		prefixExlcudedWorklIst.add("O_100");
		prefixExlcudedWorklIst.add("O_300");
		prefixExlcudedWorklIst.add("O_310");
		prefixExlcudedWorklIst.add("O_1150");
		prefixExlcudedWorklIst.add("O_850");
		prefixExlcudedWorklIst.add("O_1100");
		prefixExlcudedWorklIst.add("O_1125");
		
		prefixExlcudedWorklIst.add("ME_326");
		prefixExlcudedWorklIst.add("ME_351");
		prefixExlcudedWorklIst.add("ME_360");
	
	}

	/**
	 * Replaces ExceptionType with the text after its first underscore, up to any second one, when
	 * the full type is in prefixExlcudedWorklIst; for example, WL_302 becomes 302. A type that is
	 * not listed, or that has no underscore, is left unchanged, as is a null element or type.
	 */
	public static void removePrefixFromExceptionType(
			YFCElement createExceptionInputEle) {

		if(createExceptionInputEle != null){

			String exceptionType = createExceptionInputEle.getAttribute("ExceptionType");
			if(exceptionType != null){
				if(prefixExlcudedWorklIst.contains(exceptionType)){
					String[] exceptionTypeSplits = exceptionType.split("_");
					if(exceptionTypeSplits.length > 1){
						createExceptionInputEle.setAttribute("ExceptionType", exceptionTypeSplits[1]);
					}
				}
			}
		}
	}


	// This API is used to get the order details for the given host order ref
	public Document getOrderList(YFSEnvironment aEnvironment,
			String aOrgCode, String hostOrderRef) throws Exception {
				
		// Looks up orders by enterprise code and host order reference; all matches come back in
		// one list.
		YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
		YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
		getOrderListInEle.setAttribute("EnterpriseCode",aOrgCode );	
		getOrderListInEle.setAttribute("ReadFromHistory", "B");
		YFCElement extnEle = getOrderListInEle.createChild("Extn");
		extnEle.setAttribute("ExtnHostOrderReference",hostOrderRef );
		debug("getOrderList inDoc : " + getOrderListInDoc);

		// The template shapes the output, which must include DocumentType, OrderLines and Extn
		// HDWillCallList data, because checkIfUpdateOfFollowUpDateRequired reads them back.
		Document  docOutGetOrderList  = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderList_ForUpdateFollowUpDate.xml", "getOrderList",  getOrderListInDoc.getDocument());

		debug("getOrderList outDoc : " + XMLUtil.getXMLString(docOutGetOrderList));
		return docOutGetOrderList;
	}

}
