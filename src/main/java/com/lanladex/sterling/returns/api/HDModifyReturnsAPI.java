/*
 * Applies changes to an existing return order through changeOrder. modifyReturnOrder takes the
 * order document from the transaction object InsSeqNoInputDoc, not from its argument. It looks up
 * the stored return order by its host order and return references and copies the stored header and
 * line keys onto that document. For matched lines that carry return policies, it reconciles
 * RO_NO_RGA_NO alerts. Policies already stored get their key and may have their alert resolved.
 * New policies may have an alert added to a MultiApi document that is sent once per line.
 * changeOrder runs only after all alert handling for every line has finished. Every value placed
 * into an XPath expression goes through toXPathLiteral.
 */
package com.lanladex.sterling.returns.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDResolveInputAPI;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
 * Modifies an existing return order created for a multiple host order
 */

public class HDModifyReturnsAPI extends HDBaseCustomAPI {
    
    private static YFCLogCategory mLogger = YFCLogCategory
            .instance(HDResolveInputAPI.class);
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
   
  
	public void modifyReturnOrder(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("Entering modifyReturnOrder method - Start");
		// An earlier step in the same transaction must have stored the document under
		// InsSeqNoInputDoc; this method edits that same object and passes it to changeOrder at the
		// end.
		Document inputDoc = (Document)aEnvironment.getTxnObject("InsSeqNoInputDoc");		
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(inputDoc).getDocumentElement();
		// Override and SelectMethod are set directly on the shared document, so the final
		// changeOrder call carries them.
		inputOrderEle.setAttribute("Override", "Y");
		inputOrderEle.setAttribute("SelectMethod", "WAIT");
		YFCElement extnEle = inputOrderEle.getChildElement("Extn");
		// The header Extn element is required; without it extnEle is null and this line throws
		// NullPointerException.
		String strExtnReturnNumber = extnEle.getAttribute("ExtnReturnOrderReference");
		String strExtnHostOrderRef = extnEle.getAttribute("ExtnHostOrderReference");


	    //Run getOrderList on Host Order Number and Return Number
		Document getOrderListOutDoc = getOrderList(aEnvironment, inputOrderEle.getAttribute("EnterpriseCode"), strExtnReturnNumber, strExtnHostOrderRef);
		YFCElement getOrderListOutEle = YFCDocument.getDocumentFor(getOrderListOutDoc).getDocumentElement().getChildElement("Order");

		// When no Order comes back, the error is given code EXTN_10001 and both references, then
		// passed through YFCException so the thrown YFSException holds its XML error text.
		if(YFCElement.isVoid(getOrderListOutEle))//Return order not found
		{
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10001");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append("Host Order Ref = " + strExtnHostOrderRef);
			sbErrorDescSb.append("Return Order Ref = " + strExtnReturnNumber);
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		}
		// The header key starts as the first returned Order's key; a matched line below may
		// replace it.
		String orderHdrKey = getOrderListOutEle.getAttribute("OrderHeaderKey");
		inputOrderEle.setAttribute("OrderHeaderKey", orderHdrKey);
		
		YFCElement inputOrderLinesEle = inputOrderEle.getChildElement("OrderLines");
		YFCIterable<YFCElement> inputLinesItr = inputOrderLinesEle.getChildren();
		if (null != inputLinesItr) {
            YFCElement inputOrderLineEle = null;
            Element matchingOrderLineElement = null;
            YFCElement inputExtnEle = null;
            YFCElement policyListEle = null;
            String extnReturnOrderLineRef = null;
            while (inputLinesItr.hasNext()) {
            	inputOrderLineEle = inputLinesItr.next();
            	inputExtnEle = inputOrderLineEle.getChildElement("Extn");
            	extnReturnOrderLineRef = inputExtnEle.getAttribute("ExtnReturnOrderLineReference");
            	// Looks up the stored line with the same ExtnReturnOrderLineReference. Input lines
            	// with no stored match get no OrderLineKey and skip alert handling.
            	matchingOrderLineElement = (Element)XPathUtil.getXpathNode(getOrderListOutDoc, "/OrderList/Order/OrderLines/OrderLine[Extn/@ExtnReturnOrderLineReference=" + toXPathLiteral(extnReturnOrderLineRef) + "]");
            	if(null != matchingOrderLineElement) {
            		String orderHeaderKeyFromLine = matchingOrderLineElement.getAttribute("OrderHeaderKey");
            		// When a line's stored order differs from the first one returned, the header
            		// key switches to that line's order. If several lines differ, the last of them
            		// decides the header key.
            		if(!orderHdrKey.equals(orderHeaderKeyFromLine)) { //If multi-host single line, the order header key will be the root parent.
            			inputOrderEle.setAttribute("OrderHeaderKey", orderHeaderKeyFromLine);
            		}       		
            		inputOrderLineEle.setAttribute("OrderLineKey",matchingOrderLineElement.getAttribute("OrderLineKey"));//Set the Line Key from DB.
            		// The exception lookup uses the line's DerivedFromOrderHeaderKey, while the
            		// return-order side uses the first order's key (not any switched key) and this
            		// line's OrderLineKey.
            		policyListEle = inputExtnEle.getChildElement("HDReturnPolicyList");
            		//Close/Create RO_NO_RGA_NO alert
            		if (null != policyListEle) setKeysAndProcessAlert(aEnvironment, matchingOrderLineElement.getAttribute("DerivedFromOrderHeaderKey"), orderHdrKey, inputOrderLineEle.getAttribute("OrderLineKey"), policyListEle, (Element)XPathUtil.getNode(matchingOrderLineElement, "Extn/HDReturnPolicyList"));
            	}           	
            }
            
        }
		
		debug("changeOrder  inDoc : " + inputOrderEle);
        // changeOrder runs only after every line's alert calls succeed, so an exception from alert
        // handling leaves the order unchanged.
        CommonUtil.invokeAPI(aEnvironment, "changeOrder", inputDoc);
        debug("Leaving modifyReturnOrder method - End");
	}
	
	/**
	 * Matches each input policy to a stored policy by RtnPolicySequenceNo. A match gets its stored
	 * HDReturnPolicyKey and goes through closeAlert; a policy with no match goes through
	 * createAlert. All policies of the line share one MultiApi document, which is sent once after
	 * the loop.
	 */
	private void setKeysAndProcessAlert(YFSEnvironment aEnvironment, String orderHdrKey, String roOrderHdrKey, String roLineKey, 
			YFCElement inputPolicyListEle, Element dbPolicyListEle)throws Exception 
	{
		YFCIterable<YFCElement> policyListItr = inputPolicyListEle
				.getChildren();
		YFCElement policyEle = null;
		String policySeqNo = null;
		String hdReturnPolicyKey = null;
		if (null != policyListItr) {
			//Atomically close/create
			YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
			HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
			// The HD_ORDER_WL_QUEUE exception list is fetched once per line and reused for every
			// policy lookup on that line.
			Document getExceptionListOutDoc = new HDAlertUtilAPI().getExceptionList(aEnvironment, "", orderHdrKey, "HD_ORDER_WL_QUEUE");
			while (policyListItr.hasNext()) {
				policyEle = policyListItr.next();
				policySeqNo = policyEle.getAttribute("RtnPolicySequenceNo");
				hdReturnPolicyKey = XPathUtil.getString(dbPolicyListEle,
						"HDReturnPolicy[@RtnPolicySequenceNo = "
								+ toXPathLiteral(policySeqNo) + "]/@HDReturnPolicyKey");
				// An empty or missing key means this sequence number is not yet in the stored
				// list, so the policy is new.
				if (null != hdReturnPolicyKey && !hdReturnPolicyKey.isEmpty()) {
					policyEle.setAttribute("HDReturnPolicyKey",
							hdReturnPolicyKey);//Attribute it to the same line
					//Close alert
					closeAlert(aEnvironment, orderHdrKey, roOrderHdrKey, roLineKey, policyEle, getExceptionListOutDoc);
				} else {
					//Create alert, reusing the inbox key if the alert already exists
					createAlert(aEnvironment, multiAPIInputDoc, orderHdrKey, roOrderHdrKey, roLineKey, policyEle, getExceptionListOutDoc);
				}
				
			}
			//call multiAPI
			debug("MultiAPI inDoc : "
					+ multiAPIInputDoc);
			YFCDocument.getDocumentFor(CommonUtil.invokeAPI(aEnvironment, "multiApi", multiAPIInputDoc.getDocument()));
		}
	}
	
	private void closeAlert(YFSEnvironment aEnvironment, String orderHdrKey, String roOrderHdrKey, String roLineKey,  
			YFCElement hdReturnPolicyEle, Document getExceptionListOutDoc) throws Exception
	{
		// Only policies with RGARequiredFlag Y can have an RO_NO_RGA_NO alert to resolve.
		if("Y".equalsIgnoreCase(hdReturnPolicyEle.getAttribute("RGARequiredFlag"))) {
			String rgaNo = hdReturnPolicyEle.getAttribute("RGANo", "");//RGANo not received in input then receive as empty and then apply default and eliminate null check
			String tagId = hdReturnPolicyEle.getAttribute("RTVCatTagNo");
			// The alert is resolved once an RGA number arrives or the policy is being deleted;
			// otherwise it stays open.
			if(!rgaNo.isEmpty() || "Delete".equalsIgnoreCase(hdReturnPolicyEle.getAttribute("Action"))) {
				//RGANO is received or action is delete
				Node inboxNode = getInboxNode(getExceptionListOutDoc, "RO_NO_RGA_NO", roOrderHdrKey, roLineKey, tagId);
				if(null != inboxNode) {
					//Close
					HDAlertUtilAPI hdAlertUtilAPI = new HDAlertUtilAPI();
					// getInboxNode returns the Extn element, so the InboxKey is read from its
					// parent Inbox.
					hdAlertUtilAPI.resolveException(aEnvironment, ((Element)inboxNode.getParentNode()).getAttribute("InboxKey"));
				} 
			} 
			
		}
		
	}
	
	
	/**
	 * Finds an Inbox whose Extn matches the return order header key, line key and tag id all
	 * together, and returns that Extn node, or null when none matches.
	 */
	public Node getInboxNode(Document getExceptionOutDoc, String expType, String roOrderHdrKey, String roLineKey, String tagId) throws Exception
	{
		XMLUtil.getXMLString(getExceptionOutDoc);
		/*<InboxList>
		  <Inbox ExceptionType="">
		    <Extn ExtnReturnOrderLineKey="" ExtnReturnOrderHeaderKey="" ExtnTagId=""/>
		  </Inbox>
		</InboxList>*/
		Node inboxNode = XPathUtil.getNode(getExceptionOutDoc, "InboxList/Inbox/Extn[@ExtnReturnOrderHeaderKey=" + toXPathLiteral(roOrderHdrKey) + " and @ExtnReturnOrderLineKey=" + toXPathLiteral(roLineKey) + " and @ExtnTagId=" + toXPathLiteral(tagId) + "]");
		return inboxNode;
	}
	
	
	private void createAlert(YFSEnvironment aEnvironment, YFCDocument multiAPIInputDoc, String orderHdrKey, String roOrderHdrKey, String roLineKey,  YFCElement hdReturnPolicyEle, Document getExceptionListOutDoc) throws Exception
	{
		
		if("Y".equalsIgnoreCase(hdReturnPolicyEle.getAttribute("RGARequiredFlag"))) {
			HDAlertUtilAPI hdAlertUtilAPI = new HDAlertUtilAPI();
			String inboxKey = null;
			String rgaNo = hdReturnPolicyEle.getAttribute("RGANo", "");//RGANo not received in input then receive as empty and then apply default and eliminate null check
			String tagId = hdReturnPolicyEle.getAttribute("RTVCatTagNo", ""); 
			// An alert is queued only when an RGA is required, no RGANo was sent and a tag id is
			// present.
			if(rgaNo.isEmpty() && !tagId.isEmpty()) {
				Node inboxNode = getInboxNode(getExceptionListOutDoc, "RO_NO_RGA_NO", roOrderHdrKey, roLineKey, tagId);
				if(null != inboxNode) {
					// inboxKey stays null when no matching alert exists yet.
					inboxKey = ((Element)inboxNode.getParentNode()).getAttribute("InboxKey");
				} 
				hdAlertUtilAPI.createAlertwithRefAndConsolTemplte(aEnvironment, "RO_NO_RGA_NO", "HD_ORDER_WL_QUEUE",
						orderHdrKey, "", roOrderHdrKey, roLineKey, tagId, inboxKey, null, null, multiAPIInputDoc.getDocument(), null, false);
			}
		}
	}
	

    private Document getOrderList(YFSEnvironment aEnvironment, String aOrgCode, String strExtnReturnNumber, String strExtnHostOrderRef)
            throws Exception {
        
        YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
        YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
        getOrderListInEle.setAttribute("EnterpriseCode", aOrgCode);
        getOrderListInEle.setAttribute("ReadFromHistory", "B");
        getOrderListInEle.setAttribute("DocumentType", "0003");
        YFCElement extnEle = getOrderListInEle.createChild("Extn");        
        extnEle.setAttribute("ExtnHostOrderReference", strExtnHostOrderRef);
        extnEle.setAttribute("ExtnReturnOrderReference", strExtnReturnNumber);
        
        debug("getOrderList inDoc : "+ getOrderListInDoc);
        
        Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderList_return.xml",
                "getOrderList", getOrderListInDoc.getDocument());
        
        debug("getOrderList outDoc : "+ XMLUtil.getXMLString(docOutGetOrderList));
        return docOutGetOrderList;
    }

    // Quotes a value as an XPath string literal so quotes inside it cannot alter the expression
    private static String toXPathLiteral(String value) {
        // String.valueOf turns null into the text "null", so a missing value is matched against
        // that literal rather than failing.
        String text = String.valueOf(value);
        if (!text.contains("'")) {
            return "'" + text + "'";
        }
        if (!text.contains("\"")) {
            return "\"" + text + "\"";
        }
        // Text with both quote kinds is split at each single quote and rejoined with concat: a'b"c
        // becomes concat('a', "'", 'b"c').
        return "concat('" + text.replace("'", "', \"'\", '") + "')";
    }
   
    private void debug(String aMsg) {
        if (mIsDebugEnabled) {
            mLogger.debug(aMsg);
        }
    }
}
