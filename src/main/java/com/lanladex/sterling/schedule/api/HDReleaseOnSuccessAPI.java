/*
 * Runs after an order is released and resolves open worklist exceptions for will-call records and
 * delivery service lines that have reached status 1500. doProcessingOnRelease builds the delivery
 * line list first, then the will-call key list; both steps only read the input order. It passes
 * both lists to closeWL, which fetches the order's exception list once and resolves WC_250 entries
 * by will-call key and DS_250 entries by order line key. A MultiApi envelope is sent to the
 * multiApi service only when it holds child elements. The input document is returned unchanged.
 */
package com.lanladex.sterling.schedule.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDWillcallWLAPI;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Description : HDReleaseOnSuccessAPI resolves the will call and delivery
 * worklist exceptions of an order once it is released.
 */

public class HDReleaseOnSuccessAPI extends HDBaseCustomAPI {

    /**
     * Logger has been instantiated to log SOP information.
     */
    private static YFCLogCategory mLogger = YFCLogCategory.instance(HDReleaseOnSuccessAPI.class);

    /**
     * Defines whether the log category is enabled for DEBUG.
     */
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

    /**
     * Work happens through side effects on exception records; the returned document is the same
     * object that was passed in.
     */
    public Document doProcessingOnRelease(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

    	mLogger.beginTimer("doProcessingOnRelease");
    	
    	YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
    	 	
    	// The order header key scopes the single exception-list query made in closeWL.
    	final String orderHdrKey = aInputDoc.getDocumentElement().getAttribute("OrderHeaderKey");
    	
    	//Get list of Willcall lines
        List<String> dsLinesList = setDeliveryLineStatus(aEnvironment, aInputDoc);
        List<String> willcallLineList = setWillCallLineStatus(aEnvironment, aInputDoc);          	
    	
    	closeWL(aEnvironment, aInputDoc, multiAPIInputDoc.getDocument(),
				orderHdrKey, willcallLineList, dsLinesList);
    	    	
    	// Calling multiApi with an envelope that has no child elements would only add a service
    	// call, so the call is skipped when the envelope is empty.
    	if(multiAPIInputDoc.getDocumentElement().hasChildNodes()){
    		debug("MultiAPI inDoc : "+multiAPIInputDoc);	    		
    		CommonUtil.invokeAPI(aEnvironment, "multiApi", multiAPIInputDoc.getDocument());	
    	} 	
    	mLogger.endTimer("doProcessingOnRelease");
    	return aInputDoc;
    }

	/**
	 * Resolves at most one inbox entry per key: WC_250 entries for each will-call key and DS_250
	 * entries for each delivery order line key.
	 */
	private void closeWL(YFSEnvironment aEnvironment, Document aInputDoc,
			Document multiAPIInputDoc, final String orderHdrKey,
			List<String> willcallLineList, List<String> dsLinesList)
			throws Exception {

		HDPOWLUtilAPI poWLAPI = new HDPOWLUtilAPI();
    	HDAlertUtilAPI hdAlertUtilAPI = new HDAlertUtilAPI();
    	
    	Document getExceptionListOutDoc = null;
    	
    	// The exception list is fetched only when at least one list has keys, and that one result
    	// serves both loops below.
    	if(!(willcallLineList.isEmpty() && dsLinesList.isEmpty())){	        
	        getExceptionListOutDoc = poWLAPI.getExceptionList(aEnvironment,
					"", orderHdrKey);

			if (!willcallLineList.isEmpty()) {				
				Iterator<String> willcallLineListItr = willcallLineList.iterator();
				if (null != willcallLineListItr) {
					String willCallKey = null;
					String inboxKey = null;
					while (willcallLineListItr.hasNext()) {
						willCallKey = willcallLineListItr.next();
						// An empty inbox key means the will-call has no open WC_250 exception, so
						// nothing is resolved for it.
						inboxKey = poWLAPI.getInboxKey(getExceptionListOutDoc, "WC_250", willCallKey);
						if (!YFCCommon.isStringVoid(inboxKey)){ 
							hdAlertUtilAPI.resolveException(aEnvironment, inboxKey);
						}
					}
				}
			}
			if (!dsLinesList.isEmpty()) {				
				Iterator<String> dsLinesListItr = dsLinesList.iterator();
				if (null != dsLinesListItr) {
					String dsLineKey = null;
					String inboxKey = null;
					while (dsLinesListItr.hasNext()) {
						dsLineKey = dsLinesListItr.next();

						if (null != getExceptionListOutDoc) {
							// Matches on both exception type and line key; for example, dsLineKey
							// K1 queries InboxList/Inbox[@ExceptionType='DS_250' and
							// @OrderLineKey='K1']/@InboxKey.
							inboxKey = XPathUtil
									.getString(
											getExceptionListOutDoc,
											"InboxList/Inbox[@ExceptionType='DS_250' and @OrderLineKey='"
													+ dsLineKey + "']/@InboxKey");
							if (!YFCCommon.isStringVoid(inboxKey)) {
								hdAlertUtilAPI.resolveException(aEnvironment, inboxKey);
							}
						}
					}
				}
			}
		}
	}
    
    /**
     * Collects distinct will-call keys for lines whose ExtnWillCallLineNum is set and not "0",
     * whose MinLineStatus is at least 1500, whose will-call StatusCd is absent or below 402, and
     * for which checkIfReqShipDateAvble returns true.
     */
    public List<String> setWillCallLineStatus(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
    	NodeList boLinesList = XPathUtil.getNodeList(aInputDoc,"Order/OrderLines/OrderLine");	
    	
    	final int length = boLinesList.getLength();
    	Element lineEle = null;
    	String willcallLineNum = null;  
    	String willCallKey = null; 	
    	    	
    	List<String> slList = new ArrayList<String>();    	    	
    	Element willCallEle = null;
    	String willCallStatus = null;
    	
    	HDWillcallWLAPI hdWillcallWLAPI = new HDWillcallWLAPI();
    	    	    	    	
    	for (int i = 0; i < length; i++) {    		
    		lineEle = (Element)boLinesList.item(i);    		
    		willcallLineNum = XMLUtil.getChildElement(lineEle, "Extn").getAttribute("ExtnWillCallLineNum");    		
    		// A will-call line number of "0" is treated the same as no will-call.
    		if(null!=willcallLineNum && !willcallLineNum.isEmpty() && !willcallLineNum.equals("0")){
    			// MinLineStatus is parsed as a double, so "1500.00" passes the check below while
    			// "1400" skips the line; an empty or non-numeric value makes Double.valueOf throw.
    			Double dMinLineStatus = Double.valueOf(lineEle.getAttribute("MinLineStatus"));    			    		
    			
    			if(null!=dMinLineStatus && dMinLineStatus >= 1500){
    				
        			// HDWillCallKey,WillCallStatus --> WillCallList/WillCall
        			willCallEle =  (Element) XPathUtil.getXpathNode(aInputDoc, "Order/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"
    	    					+ willcallLineNum + "']");
    	    	    boolean isUpdateble = true;
    				if(!YFCCommon.isVoid(willCallEle)){
    	    			willCallKey = willCallEle.getAttribute("HDWillCallKey");
    	    			willCallStatus = willCallEle.getAttribute("StatusCd");
    	    			if(!XMLUtil.isVoid(willCallStatus) && !"".equals(willCallStatus)){
		    				// For example, a StatusCd of 402 or 450 blocks the line and 401 leaves
		    				// it updatable; a non-numeric code makes parseInt throw.
		    				if(Integer.parseInt(willCallStatus) >= 402){
		    					isUpdateble = false;
		    				}
    	    			}
    	    		}
    	    		if(isUpdateble){
	    				//Verify if all willcall lines available
	    				boolean isReqShipDateAvble = hdWillcallWLAPI.checkIfReqShipDateAvble(aEnvironment, aInputDoc, willcallLineNum);
	    				if(isReqShipDateAvble){
	    					// Several order lines can point to the same will-call record, so the
	    					// key is added only once.
	    					if(!slList.contains(willCallKey)){
	    			    		slList.add(willCallKey);
	    			    	}
	    		        }
    	    		}    		
    			}
    		}
    	}
    	
		return slList;
	}
    
    
    /**
     * Returns the OrderLineKey of each DS item group line whose associated product lines, found
     * through ProductServiceAssocs where the service line matches, all have MinLineStatus of at
     * least 1500. A DS line with no associated product lines qualifies, because the flag stays
     * true.
     */
    public List<String> setDeliveryLineStatus(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		
    	NodeList delLinesList = XPathUtil.getXpathNodeList(aInputDoc, "Order/OrderLines/OrderLine[@ItemGroupCode='DS']");
    	
    	final int length = delLinesList.getLength();    	    	
    	List<String> dsLineList = new ArrayList<String>();
    	Element lineEle = null;
    	String prodLineKey = null;
    	String dsLineKey = null;
    	NodeList  productLinesList = null;
    	int prodLineslength = 0; 
    	Element prodLineEle = null; 
    	Element productLineNode = null;
    	boolean isAllLinesScheduled = true;
    	for (int i = 0; i < length; i++) {    		
    		lineEle = (Element)delLinesList.item(i);
    		dsLineKey = lineEle.getAttribute("OrderLineKey");    		
    		// The flag is reset for each DS line so that one line failing does not carry over to
    		// the next.
    		isAllLinesScheduled = true;
    		//Verify if all associated WL lines are scheduled
    		//Get ProductServiceAssocs list/pdtline 
    		productLinesList = XPathUtil.getNodeList(aInputDoc, "Order/ProductServiceAssocs/ProductServiceAssoc[ServiceLine/@OrderLineKey='"
        					+ dsLineKey + "']/ProductLine");
    		prodLineslength = productLinesList.getLength();
    		for(int j=0; j<prodLineslength; j++){
    			productLineNode = (Element)productLinesList.item(j);
    			prodLineKey = productLineNode.getAttribute("OrderLineKey");
    			//OrderLine with status
    			prodLineEle = (Element) XPathUtil.getNode(aInputDoc, "Order/OrderLines/OrderLine[@OrderLineKey='" + prodLineKey +"']");    			
    			isAllLinesScheduled = true;
    			// For example, product lines at 1500 and 1100: the second sets the flag to false
    			// and breaks, so the DS line is left out.
    			Double dMinLineStatus = Double.valueOf(prodLineEle.getAttribute("MinLineStatus"));    			
    			if(null!=dMinLineStatus && dMinLineStatus < 1500){
    				isAllLinesScheduled = false;
    				break;
    			}
    		}
        	
        	if(isAllLinesScheduled){
	    		//Add line key to list
	        	if(!dsLineList.contains(dsLineKey)){
	        		dsLineList.add(dsLineKey);	        		
	        	}	
        	}
    	}		
    	return dsLineList;	
	}
	
    
    /**
     * Writes the given status and description onto the line's Extn, creating Extn if absent. It
     * adds a timestamp, appends one HDLineStatus history entry and sets StatusCd on the line
     * element. The history entry always records code 401 and "Scheduled", whatever arguments are
     * passed.
     */
    public void setDelLineStatus(YFCElement dsLineEle, String status, String statusDesc) {
		YFCElement changeOrderLineExtnEle = dsLineEle
				.getChildElement("Extn");
		if (null == changeOrderLineExtnEle)
			changeOrderLineExtnEle = dsLineEle.createChild("Extn");
		changeOrderLineExtnEle.setAttribute("ExtnSVSLineStatus", status);
		changeOrderLineExtnEle.setAttribute("ExtnSVSLineStatusDesc",
				statusDesc);

		Date date = new Date();
		// A new SimpleDateFormat is made per call because the class is not thread-safe; the
		// pattern gives local time to the second with no zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String formattedDate = sdf.format(date);
		
		changeOrderLineExtnEle.setAttribute(
				HDConstants.EXTN_STATUS_EFFECTIVE_TS,
				formattedDate);
		
		YFCElement eleHDLineStatusList = changeOrderLineExtnEle
				.createChild("HDLineStatusList");
		YFCElement eleHDLineStatus = eleHDLineStatusList
				.createChild("HDLineStatus");
		eleHDLineStatus.setAttribute("StatusCode", "401");
		eleHDLineStatus.setAttribute("StatusDescription", "Scheduled");
		eleHDLineStatus.setAttribute("UserAuditID", "SYSCOM");
		eleHDLineStatus.setAttribute(
				"StatusEffectiveTs", formattedDate);

		dsLineEle.setAttribute("StatusCd", status);
}

	/**
     * This method is to log the message while debugging.
     * 
     * @param aMsg Information to be logged.
     */
    private void debug(String aMsg) {
            // Checking the cached flag avoids building log calls when DEBUG is off.
            if (mIsDebugEnabled)
                    mLogger.debug(aMsg);
    }
}
