/*
 * Raises purchase-order alerts while an order is created or updated, and adds manual alerts for
 * tickler-bin instructions. Alerts are chosen from whether a sold hold was created and from the
 * status code that HDPOWLUtilAPI.getSVSStatus reads. The update path reads the PO list and the
 * change-order output that earlier steps stored in the environment. It maps the status to an SPO
 * alert, and for some codes to an ECC notification, then always starts the tickler-bin pass. That
 * pass queries the PO and its sales order and fetches the order's existing exceptions once. It
 * shares them with the header-level and line-level helpers, which create a MANUAL_ALERT only when
 * no matching one is already recorded.
 */
package com.lanladex.sterling.po.wl.create;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.api.HDProcessPOUpdAPI;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Has no instance fields, so instances carry no state between calls; each method builds its own
 * HDPOWLUtilAPI and notification helper.
 */
public class HDPOWLCreateAPI extends HDBaseCustomAPI {
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDPOWLCreateAPI.class);
	/**
	 * Read once when the class loads, so debug() ignores any later change to the log level.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * Makes two independent checks on the created order, so one call can raise both SPO_150 (sold
	 * hold created) and SPO_400 (status 400).
	 */
	public void createWLDuringCreate(YFSEnvironment env, Document inDoc) throws Exception {
		mLogger.beginTimer("HDPOWLCreateAPI : createWLonPOCreate - Start");
		YFCDocument docWLOnPOCreate = YFCDocument.getDocumentFor(inDoc);
		YFCElement docElem = docWLOnPOCreate.getDocumentElement();
		String strDerivedFrmOrderHdrKey;
		String strOrderHeaderKey;
		HDPOWLUtilAPI UtilApi = new HDPOWLUtilAPI();
		String strStatusWL = "";
		
		if (UtilApi.checkIfSoldHoldCreated(docElem)) {
			strOrderHeaderKey = docElem.getAttribute("OrderHeaderKey");
			// The derived-from key comes from the order line path rather than the header, because
			// only lines carry DerivedFromOrderHeaderKey.
			strDerivedFrmOrderHdrKey = XPathUtil.getString(inDoc,"Order/OrderLines/OrderLine/@DerivedFromOrderHeaderKey");
			UtilApi.raiseAlertWithHdr(env, strOrderHeaderKey, "SPO_150",strDerivedFrmOrderHdrKey, inDoc);
		}
		YFCDocument docElement = YFCDocument.getDocumentFor(inDoc);
		YFCElement inputOrderEle = docElement.getDocumentElement();
		strStatusWL = UtilApi.getSVSStatus(inputOrderEle);
		
		// Not an else branch of the sold-hold check: the status alert is decided on its own.
		if("400".equals(strStatusWL))
		{
			strOrderHeaderKey = docElem.getAttribute("OrderHeaderKey");
			strDerivedFrmOrderHdrKey = XPathUtil.getString(inDoc,"Order/OrderLines/OrderLine/@DerivedFromOrderHeaderKey");
			UtilApi.raiseAlertWithHdr(env, strOrderHeaderKey, "SPO_400",strDerivedFrmOrderHdrKey, inDoc);
		}
		mLogger.endTimer("HDPOWLCreateAPI : createWLonPOCreate - End");
	}
	
	
	/**
	 * Needs PO_GET_ORDERLIST in the environment, because its lookup result is used without a null
	 * check; PO_CHANGE_ORDER_OUT is optional. Without PO_CHANGE_ORDER_OUT the status stays null,
	 * so no status alert fires, but the tickler-bin pass still runs.
	 */
	public void createWLDuringUpdate(YFSEnvironment env, Document inputDoc) throws Exception
	{
		mLogger.beginTimer("HDPOWLCreateAPI : createWLDuringUpdate - Start");
		String strExtnPONumber;
		String strHostOrderRef;
		String strOrderHeaderKey;
		String strDerivedFrmOrderHdrKey;
		HDECCNotificationUtil HDECCNotificationUtil = new HDECCNotificationUtil();
		
		HDPOWLUtilAPI UtilApi = new HDPOWLUtilAPI();
		
		List<String> poLinesList = new ArrayList<String>();
		// getElementsByTagName matches OrderLine at any depth; every line that has an Extn adds
		// its ExtnPOLineReference, which may be empty. The list goes only to the ECC notifications
		// for 701 and 550.
		NodeList orderLineList = inputDoc.getElementsByTagName("OrderLine"); 
		for(int i=0;i<orderLineList.getLength();i++){
			Element orderLineEle = (Element) orderLineList.item(i);
			org.w3c.dom.Element extnEle = XMLUtil.getChildElement(orderLineEle, "Extn");
			if(!YFCElement.isVoid(extnEle)) {
				String lineRefNum = extnEle.getAttribute("ExtnPOLineReference");
				poLinesList.add(lineRefNum);
			}
		}			
		
		YFCDocument docElement = YFCDocument.getDocumentFor(inputDoc);
		YFCElement inputOrderEle = docElement.getDocumentElement();
		// The Order root must carry an Extn child here, because its attribute is read without a
		// check.
		strExtnPONumber = inputOrderEle.getChildElement("Extn").getAttribute("ExtnPONumber");
		strHostOrderRef = inputOrderEle.getChildElement("Extn").getAttribute("ExtnHostOrderReference");

		Document docOutGetOrderList = (Document) env.getTxnObject("PO_GET_ORDERLIST");		
		
		// Picks the PO for this PO number out of the cached list; its OrderHeaderKey and the
		// derived-from key of its lines become the keys for every alert raised below.
		Element eleOutGetOrderListPO = new HDProcessPOUpdAPI().getPOOrderList(docOutGetOrderList, strExtnPONumber, inputDoc);
		strOrderHeaderKey = eleOutGetOrderListPO.getAttribute("OrderHeaderKey");
		strDerivedFrmOrderHdrKey = XPathUtil.getString(eleOutGetOrderListPO,"OrderLines/OrderLine/@DerivedFromOrderHeaderKey");
		
		// The PMC flag comes from the DocumentType 0001 order in the cached list, not from the PO
		// itself.
		String extnPMCFlag = XPathUtil.getString(docOutGetOrderList,"OrderList/Order[@DocumentType='0001']/Extn/@ExtnPMCFlag");

		Document poChangeOrderOutDoc = (Document) env.getTxnObject("PO_CHANGE_ORDER_OUT");
		
		String strStatusWL = null;
		if(null != poChangeOrderOutDoc){
			YFCElement orderElemnt =  YFCDocument.getDocumentFor(poChangeOrderOutDoc).getDocumentElement();
			strStatusWL = UtilApi.getSVSStatus(orderElemnt);
		}
		
		// The status is one value, so at most one of the following blocks acts, even though the
		// first three are separate ifs and the rest form an else chain.
		if("750".equals(strStatusWL)) {
			UtilApi.raiseAlertWithHdr(env, strOrderHeaderKey, "SPO_750",strDerivedFrmOrderHdrKey, inputDoc);	
		}
		
		if("701".equals(strStatusWL)) {
			// The SPO_701 alert is raised only when the flag is null, empty or "N", but the ECC
			// notification below is sent either way. Example: flag "Y" gives only the
			// notification; flag "" gives the alert and the notification.
			if(extnPMCFlag == null || extnPMCFlag.equals("") || extnPMCFlag.equals("N")){
				UtilApi.raiseAlertWithHdr(env, strOrderHeaderKey, "SPO_701", strDerivedFrmOrderHdrKey, inputDoc);
			}			
			HDECCNotificationUtil.createNotificationforECC(env, strHostOrderRef, "SVS-6-701-4", strDerivedFrmOrderHdrKey,strOrderHeaderKey, "", null, null, poLinesList, null, "SPECIALORDER");
		}
		
		if("1020".equals(strStatusWL)) {
			UtilApi.raiseAlertWithHdr(env, strOrderHeaderKey, "SPO_1020", strDerivedFrmOrderHdrKey, inputDoc);	
		}
		if("380".equals(strStatusWL)) {
			UtilApi.raiseAlertWithHdr(env, strOrderHeaderKey, "SPO_380", strDerivedFrmOrderHdrKey, inputDoc);	
		}
		else {
			if("400".equals(strStatusWL)) {
				UtilApi.raiseAlertWithHdr(env, strOrderHeaderKey, "SPO_400", strDerivedFrmOrderHdrKey, inputDoc);	
			}
			else
			{
				if("800".equals(strStatusWL)) {
					UtilApi.raiseAlertWithHdr(env, strOrderHeaderKey, "SPO_800", strDerivedFrmOrderHdrKey, inputDoc);	
				}
				else
				{
					if("550".equals(strStatusWL)) {
						// For 550 the ECC notification is sent before the alert is raised.
						HDECCNotificationUtil.createNotificationforECC(env, strHostOrderRef, "SVS-6-550-4", strDerivedFrmOrderHdrKey,strOrderHeaderKey, "", null, null, poLinesList, null, "SPECIALORDER");
						UtilApi.raiseAlertWithHdr(env, strOrderHeaderKey, "SPO_550", strDerivedFrmOrderHdrKey, inputDoc);	
					}
				}
			}			
		}
	
		// Runs whatever the status was, including when no change-order output was found.
		createManualAlertForHotBinInstr(env, inputDoc);
		mLogger.endTimer("HDPOWLCreateAPI : createWLDuringUpdate - End");
	}
		
	/**
	 * Returns early unless the input has a PO number. The lookups that follow are made only when
	 * the input carries at least one instruction of type H with ExtnIsTicklerBin Y.
	 */
	private void createManualAlertForHotBinInstr(YFSEnvironment env,
			Document inputDoc) throws Exception {
		mLogger.beginTimer("createManualAlertForHotBinInstr - Start");
	    Element eleOrder = inputDoc.getDocumentElement();
	    Element eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
	    String extnHostOrderReference = "";
	    String extnPONumber = "";
	    if(!YFCElement.isVoid(eleOrderExtn)) {
	    	extnHostOrderReference = eleOrderExtn.getAttribute("ExtnHostOrderReference");
	    	extnPONumber = eleOrderExtn.getAttribute("ExtnPONumber");
	    }
	    // A missing order Extn leaves both values as "", so it also ends here.
	    if(null == extnPONumber || extnPONumber.isEmpty()) {
	    	mLogger.endTimer("createManualAlertForHotBinInstr - End");
	    	return;
	    }
	    // The // path finds header and line instructions together; the finer header and line
	    // splits come later.
	    NodeList nlInstrList = XPathUtil.getNodeList(inputDoc, "//Instructions/Instruction[@InstructionType = 'H' and Extn/@ExtnIsTicklerBin = 'Y']");
	    int length = nlInstrList.getLength();
	    if(length>0) {
	        // Looks up the stored PO (DocumentType 0005) by host order reference and PO number, so
	        // later steps compare against the saved instructions, not only the incoming ones.
	        Document docInGetOrderListPO = XMLUtil.createDocument("Order");
	        Element eleInGetOrderListPO = docInGetOrderListPO.getDocumentElement();
	        org.w3c.dom.Element eleInGetOrderListPOExtn = XMLUtil.createChild(eleInGetOrderListPO, "Extn");
	        eleInGetOrderListPOExtn.setAttribute("ExtnHostOrderReference", extnHostOrderReference);
	        eleInGetOrderListPO.setAttribute("DocumentType", "0005");
	        eleInGetOrderListPOExtn.setAttribute("ExtnPONumber", extnPONumber);
		    debug("getOrderList inDoc : " + XMLUtil.getXMLString(docInGetOrderListPO));
	        Document docOutGetOrderListPO = CommonUtil.invokeAPI(env, "global/template/api/PO_Update_GetOrderList.xml", "getOrderList", docInGetOrderListPO);
		    debug("getOrderList outDoc : " + XMLUtil.getXMLString(docOutGetOrderListPO));
		    
			    //Take the EnterpriseCode from the PO getOrderList output and use it to look up the sales order's OrderHeaderKey
		        String aOrgCode = XPathUtil.getString(docOutGetOrderListPO,"OrderList/Order/@EnterpriseCode");
			    // The enterprise code of the PO in the result scopes the sales-order lookup by
			    // host order reference.
			    Document getOrderListOutDoc = getSOOrderList(env, aOrgCode, extnHostOrderReference);
	 		    
	 		    // Exceptions are fetched once for the sales order and shared by both helpers,
	 		    // which use them to skip alerts already created.
	 		    String orderHeaderKey = XPathUtil.getString(getOrderListOutDoc, "OrderList/Order/@OrderHeaderKey");
		        Document getExpInDoc = XMLUtil.createDocument("Inbox");
		        Element eleExpInDoc = getExpInDoc.getDocumentElement();
		        eleExpInDoc.setAttribute("OrderHeaderKey", orderHeaderKey);
			    debug("getExceptionListForOrder inDoc : " + XMLUtil.getXMLString(getExpInDoc));
			    Document getInboxListOpDoc =  CommonUtil.invokeAPI(env, "global/template/api/getExceptionListForOrder_Recall.xml",
			        "getExceptionListForOrder", getExpInDoc);
			    debug("getExceptionListForOrder outDoc : " + XMLUtil.getXMLString(getInboxListOpDoc));		
			    
			    // Only instructions directly under the incoming Order count for the header-level
			    // pass.
			    NodeList nlPOOrderList = XPathUtil.getNodeList(inputDoc, "Order/Instructions/Instruction[@InstructionType = 'H' and Extn/@ExtnIsTicklerBin = 'Y']");
			    int OrderInstrLength = nlPOOrderList.getLength();
			    if(OrderInstrLength>0){    
			    	createMAForHBInstructionHeaderLevel(env, inputDoc, extnHostOrderReference, extnPONumber, docOutGetOrderListPO,getOrderListOutDoc, getInboxListOpDoc);					
	            }	         			
			    // Selects lines that have at least one matching instruction. A line without Extn
			    // passes an empty line reference, which then matches only stored lines whose
			    // reference is empty.
			    NodeList nlPOOrderLineList = XPathUtil.getNodeList(inputDoc, "Order/OrderLines/OrderLine[Instructions/Instruction[@InstructionType = 'H' and Extn/@ExtnIsTicklerBin = 'Y']] ");   			    
			    int linesLength = nlPOOrderLineList.getLength();
			    if(linesLength>0){
			    	for (int j = 0; j < linesLength; j++) {			    		
			    		Element elePOOrderLine = (Element) nlPOOrderLineList.item(j);
						Element elePOOrderLineExtn = XMLUtil.getChildElement(elePOOrderLine, "Extn");
						String extnPOLineReference ="";
						if(!YFCElement.isVoid(elePOOrderLineExtn)) {
			    			extnPOLineReference = elePOOrderLineExtn.getAttribute("ExtnPOLineReference");
			    		}	
						createMAForHBInstruction(env, inputDoc, extnHostOrderReference, extnPONumber, extnPOLineReference, docOutGetOrderListPO,getOrderListOutDoc, getInboxListOpDoc);			    		
			    	}
	            }				
	    }    	
    	mLogger.endTimer("createManualAlertForHotBinInstr - End");
	}
	
	/**
	 * Walks the stored header instructions of type H with ExtnIsTicklerBin Y and creates one
	 * MANUAL_ALERT per SequenceNo that has no existing exception.
	 */
	private void createMAForHBInstructionHeaderLevel(YFSEnvironment env, Document inputDoc,
			String extnHostOrderReference, String extnPONumber, Document docOutGetOrderListPO, Document getOrderListOutDoc,
			Document getInboxListOpDoc) throws Exception {
		mLogger.beginTimer("createMAForHBInstructionHeaderLevel - Start");
		NodeList nlDBInstructionList = XPathUtil.getNodeList(docOutGetOrderListPO, "OrderList/Order/Instructions/Instruction[@InstructionType = 'H' and Extn/@ExtnIsTicklerBin = 'Y']");
   	    int nlDBInstLength = nlDBInstructionList.getLength();
   	    String extnSplOrderLineNumber ="";
    	String extnHostOrderLineReference = "";   	    
   	    if(nlDBInstLength>0){   	    	
   	    	// Only the first order line of the matching PO supplies ExtnSplOrderLineNumber; with
   	    	// no line or no Extn it stays "", and the duplicate check below then looks for an
   	    	// empty value.
   	    	Element eleDBPOOrderLine = (Element) XPathUtil.getNode(docOutGetOrderListPO, "OrderList/Order[Extn/@ExtnHostOrderReference = '" + extnHostOrderReference + "' and Extn/@ExtnPONumber  = '" + extnPONumber + "']/OrderLines/OrderLine");
   	    	if(!YFCElement.isVoid(eleDBPOOrderLine)) {
    	        Element eleDBPOOrderLineExtn = XMLUtil.getChildElement(eleDBPOOrderLine, "Extn");
    	    	if(!YFCElement.isVoid(eleDBPOOrderLineExtn)) {
    	    		extnSplOrderLineNumber = eleDBPOOrderLineExtn.getAttribute("ExtnSplOrderLineNumber");
    	        	extnHostOrderLineReference = eleDBPOOrderLineExtn.getAttribute("ExtnHostOrderLineReference");
    	    	}
   	    	} 	
   	    	for (int k = 0; k < nlDBInstLength; k++) {   	    	
            	Element eleDBInstruction = (Element) nlDBInstructionList.item(k);
                String seqNo = eleDBInstruction.getAttribute("SequenceNo");               	            		
    	       	// Instructions without a SequenceNo are skipped, since it is the ErrorReason that
    	       	// identifies the alert.
    	       	if(!XMLUtil.isVoid(seqNo)) {
    	    		// Duplicate check example: seqNo "3" and line number "12" look for an Inbox
    	    		// with ErrorReason 3 holding a SplOrdLineNumber reference of 12; if one is
    	    		// found, nothing is created.
    	    		Element eleDBInbox = (Element) XPathUtil.getNode(getInboxListOpDoc, "InboxList/Inbox[@ErrorReason = '" + seqNo + "']/InboxReferencesList/InboxReferences[@Name='SplOrdLineNumber' and @Value = '" + extnSplOrderLineNumber + "']");
    		        if(YFCElement.isVoid(eleDBInbox)) {
    		        	Document inboxDocument = XMLUtil.createDocument("Inbox");
    		        	Element eleInbox = inboxDocument.getDocumentElement();
    		        	eleInbox.setAttribute("ErrorReason", seqNo);
    		        	eleInbox.setAttribute("ExceptionType", "MANUAL_ALERT");
    		        	// The follow-up date is the current time when the alert is built.
    		        	eleInbox.setAttribute("FollowUpDate", new YFCDate().getYTimestamp().getString());
    		        	Element eleInboxExtn = XMLUtil.createChild(eleInbox, "Extn");
    		        	eleInboxExtn.setAttribute("ExtnAlertTransLevelType", "SPECIALORDER");
    		        	eleInboxExtn.setAttribute("ExtnHostOrderReference", extnHostOrderReference);    		        
    		        	eleInboxExtn.setAttribute("ExtnSplOrderLineNumber", extnSplOrderLineNumber);    		        
    		        	debug("HDCreateManualAlerts inDoc : " + XMLUtil.getXMLString(inboxDocument));
    		        			CommonUtil.invokeService(env, "HDCreateManualAlerts", inboxDocument);
    		        }
    	       	}	
            }
   	    }   	    		
   	    mLogger.endTimer("createMAForHBInstructionHeaderLevel - End");
	}

	/**
	 * Handles one incoming PO line: finds its stored version and creates a MANUAL_ALERT for each
	 * stored tickler-bin instruction not yet raised for the matching sales-order line.
	 */
	private void createMAForHBInstruction(YFSEnvironment env, Document inputDoc,
			String extnHostOrderReference, String extnPONumber, String extnPOLineReference,
			Document docOutGetOrderListPO, Document getOrderListOutDoc, Document getInboxListOpDoc) throws Exception {
		mLogger.beginTimer("createMAForHBInstruction - Start");
	    
	    // The stored line must match host order reference, PO number and line reference; if none
	    // matches, nothing is created for this line.
	    Element eleDBPOOrderLine = (Element) XPathUtil.getNode(docOutGetOrderListPO, "OrderList/Order[Extn/@ExtnHostOrderReference = '" + extnHostOrderReference + "' and Extn/@ExtnPONumber  = '" + extnPONumber + "']/OrderLines/OrderLine[Extn/@ExtnPOLineReference = '" + extnPOLineReference + "'] ");
	    if(!YFCElement.isVoid(eleDBPOOrderLine)) {
		    Element eleDBPOOrderLineExtn = XMLUtil.getChildElement(eleDBPOOrderLine, "Extn");
			String extnSplOrderLineNumber = "";
	    	String extnHostOrderLineReference = "";
		    if(!YFCElement.isVoid(eleDBPOOrderLineExtn)) {
		    	extnSplOrderLineNumber = eleDBPOOrderLineExtn.getAttribute("ExtnSplOrderLineNumber");
	        	extnHostOrderLineReference = eleDBPOOrderLineExtn.getAttribute("ExtnHostOrderLineReference");
		    }
		    // getElementsByTagName returns every Instruction under the line whatever its type, so
		    // the type and tickler flag are checked in the loop.
		    NodeList nlDBInstructionList = eleDBPOOrderLine.getElementsByTagName("Instruction");
		    // Maps the PO line to the sales-order line through ExtnHostOrderLineReference; that
		    // OrderLineKey together with the sequence number is the duplicate key.
		    String orderLineKey = XPathUtil.getString(getOrderListOutDoc, "OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference = '" + extnHostOrderLineReference + "']/@OrderLineKey");		    
		    int nlDBInstLength = nlDBInstructionList.getLength();
		    if(nlDBInstLength>0){	
	            for (int k = 0; k < nlDBInstLength; k++) {	        		
	            	Element eleDBInstruction = (Element) nlDBInstructionList.item(k);
	            	if("H".equals(eleDBInstruction.getAttribute("InstructionType"))) {                		
	            		Element eleDBInstructionExtn = XMLUtil.getChildElement(eleDBInstruction, "Extn");
	        			if(!YFCElement.isVoid(eleDBInstructionExtn) && "Y".equals(eleDBInstructionExtn.getAttribute("ExtnIsTicklerBin"))) {
	        				String seqNo = eleDBInstruction.getAttribute("SequenceNo");
		        			if(!XMLUtil.isVoid(seqNo)) {
		        	    		// Example: seqNo "2" on order line key K is skipped when an Inbox
		        	    		// with ErrorReason 2 and OrderLineKey K already exists.
		        	    		Element eleDBInbox = (Element) XPathUtil.getNode(getInboxListOpDoc, "InboxList/Inbox[@ErrorReason = '" + seqNo + "' and @OrderLineKey = '" + orderLineKey + "']");
				        			if(YFCElement.isVoid(eleDBInbox)) {
				        		        	Document inboxDocument = XMLUtil.createDocument("Inbox");
				        		        	Element eleInbox = inboxDocument.getDocumentElement();
				        		        	eleInbox.setAttribute("ErrorReason", seqNo);
				        		        	eleInbox.setAttribute("ExceptionType", "MANUAL_ALERT");
				        		        	eleInbox.setAttribute("FollowUpDate", new YFCDate().getYTimestamp().getString());
				        		        	Element eleInboxExtn = XMLUtil.createChild(eleInbox, "Extn");
				        		        	eleInboxExtn.setAttribute("ExtnAlertTransLevelType", "SPECIALORDER");
				        		        	eleInboxExtn.setAttribute("ExtnHostOrderReference", extnHostOrderReference);    		        
				        		        	eleInboxExtn.setAttribute("ExtnSplOrderLineNumber", extnSplOrderLineNumber); 
				        		        	// Unlike the header-level alert, the line-level alert
				        		        	// also records the host order line reference.
				        		        	eleInboxExtn.setAttribute("ExtnHostOrderLineReference", extnHostOrderLineReference); 
				        		        	debug("HDCreateManualAlerts inDoc : " + XMLUtil.getXMLString(inboxDocument));
				        			    	CommonUtil.invokeService(env, "HDCreateManualAlerts", inboxDocument);
				        			}
		        	    	}
	        			}
	            	}
	            }
	        }
	    }
	    mLogger.endTimer("createMAForHBInstruction - End");
	}
	
	/**
	 * Queries sales orders by enterprise code and host order reference with ReadFromHistory "B".
	 * It returns the raw getOrderList output, and callers read the first Order in it.
	 */
	public Document getSOOrderList(YFSEnvironment aEnvironment, String aOrgCode, String hostOrderRef) throws Exception {
        YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
        YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();            
        getOrderListInEle.setAttribute("EnterpriseCode", aOrgCode );
        getOrderListInEle.setAttribute("ReadFromHistory", "B");
        YFCElement extnEle = getOrderListInEle.createChild("Extn");
        extnEle.setAttribute("ExtnHostOrderReference", hostOrderRef);
        
        debug("getOrderList inDoc : " + getOrderListInDoc);
        Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderList_FI_Release.xml" , "getOrderList", getOrderListInDoc.getDocument());
        debug("getOrderList outDoc : " + XMLUtil.getXMLString(docOutGetOrderList));
        
        return docOutGetOrderList;
    }	
	
	/**
	 * Skips the call to the logger when debug was off at class load; callers still build the
	 * message string first.
	 */
	private void debug(String aMsg) {
		if(mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}			
}
