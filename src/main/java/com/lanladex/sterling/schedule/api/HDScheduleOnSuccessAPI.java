/*
 * Runs after an order is scheduled. It marks qualifying delivery service and will-call lines with
 * an SVS line status through a changeOrder call, and resolves their worklist exceptions.
 * doProcessingOnSchedule builds a changeOrder skeleton and copies the input HDWillCallList into
 * it. setDeliveryLineStatus then appends delivery OrderLine entries, and setWillCallLineStatus
 * appends will-call entries and sets the SVS order status on the same document. closeWL resolves
 * WC_250 and DS_250 inbox entries for the returned keys. The changeOrder goes into a MultiApi
 * envelope and is invoked only if at least one order line was added.
 */
package com.lanladex.sterling.schedule.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDWillCallSVSStatusAPI;
import com.lanladex.sterling.wl.api.HDWillcallWLAPI;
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
import org.w3c.dom.NodeList;

/**
 * Shares its exception closing and delivery qualification rules with the release handler, and adds
 * the changeOrder status updates.
 */
public class HDScheduleOnSuccessAPI extends HDBaseCustomAPI {

    /**
     * Logger has been instantiated to log SOP information.
     */
    private static YFCLogCategory mLogger = YFCLogCategory.instance(HDScheduleOnSuccessAPI.class);

    /**
     * Defines whether the log category is enabled for DEBUG.
     */
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

    public Document doProcessingOnSchedule(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

    	mLogger.beginTimer("doProcessingOnSchedule");
    	
    	YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
    	 	
    	final String orderHdrKey = aInputDoc.getDocumentElement().getAttribute("OrderHeaderKey");
    	    			
		// The API element with a Name attribute and an Input child is the entry shape that the
		// multiApi envelope carries.
		YFCDocument apiDoc = YFCDocument.createDocument("API");			 		    
		YFCElement apiEle = apiDoc.getDocumentElement();
		apiEle.setAttribute("Name", "changeOrder");
		YFCElement inputEle = apiEle.createChild("Input");
		YFCElement orderEle = inputEle.createChild("Order");
		orderEle.setAttribute("Override", "Y");
		orderEle.setAttribute("OrderHeaderKey", orderHdrKey);
		orderEle.setAttribute("SelectMethod", "WAIT");

		YFCElement changeOrderLinesEle = orderEle.createChild("OrderLines");
		// Extn is always created so that the copied will-call list has a parent, even when no
		// lines are later added.
		YFCElement extnEle = orderEle.createChild("Extn");
		
		//Extn/HDWillCallList
		Element hdWillCallListEle = (Element) XPathUtil
				.getNodeUsingCachedXPath(aInputDoc,
						"Order/Extn/HDWillCallList");
		// The will-call list is imported into the changeOrder so that it is sent along with the
		// line updates.
		if (!YFCCommon.isVoid(hdWillCallListEle)){
			extnEle.importNode(new YFCElement(YFCDocument
					.getDocumentFor(hdWillCallListEle.getOwnerDocument()),
					hdWillCallListEle));
		}
    	//Get list of Willcall lines
        List<String> dsLinesList = setDeliveryLineStatus(aEnvironment, aInputDoc, changeOrderLinesEle);
        List<String> willcallLineList = setWillCallLineStatus(aEnvironment, aInputDoc, apiDoc);          	
    	
    	closeWL(aEnvironment, aInputDoc, multiAPIInputDoc.getDocument(),
				orderHdrKey, willcallLineList, dsLinesList);
    	
    	// The changeOrder is added only when a line status was set; an Extn holding only the
    	// copied will-call list is not enough, and it is dropped in that case.
    	if(changeOrderLinesEle.hasChildNodes()){
    		multiAPIInputDoc.getDocumentElement().importNode(apiEle);		    		
    	}	    	
    	// Only the changeOrder import above adds children, so multiApi runs exactly when some line
    	// was updated.
    	if(multiAPIInputDoc.getDocumentElement().hasChildNodes()){
    		debug("MultiAPI inDoc : "+multiAPIInputDoc);	    		
    		CommonUtil.invokeAPI(aEnvironment, "multiApi", multiAPIInputDoc.getDocument());	
    	} 	
    	mLogger.endTimer("doProcessingOnSchedule");
    	return aInputDoc;
    }

	/**
	 * Resolves at most one inbox entry per key: WC_250 entries for each will-call key and DS_250
	 * entries for each delivery line key.
	 */
	private void closeWL(YFSEnvironment aEnvironment, Document aInputDoc,
			Document multiAPIInputDoc, final String orderHdrKey,
			List<String> willcallLineList, List<String> dsLinesList)
			throws Exception {

		HDPOWLUtilAPI poWLAPI = new HDPOWLUtilAPI();
    	HDAlertUtilAPI hdAlertUtilAPI = new HDAlertUtilAPI();
    	
    	Document getExceptionListOutDoc = null;
    	
    	// One exception-list query serves both loops and is skipped when both lists are empty.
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
						// An empty inbox key means there is no open WC_250 exception for that
						// will-call key.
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
							// For example, dsLineKey K1 looks up
							// InboxList/Inbox[@ExceptionType='DS_250' and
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
	 * Looks only at lines whose LineType is "SL" (case-insensitive). A line needs a will-call
	 * number other than "0", MinLineStatus of at least 1500, a matching HDWillCall record with
	 * StatusCd absent or below 402, and a true result from checkIfReqShipDateAvble. Each such line
	 * gets a changeOrder OrderLine entry, and its will-call key is collected once.
	 */
	public List<String> setWillCallLineStatus(YFSEnvironment aEnvironment,
			Document aInputDoc, YFCDocument changeOrderInDoc) throws Exception {

		NodeList boLinesList = XPathUtil.getNodeList(aInputDoc,
				"Order/OrderLines/OrderLine");

		final int length = boLinesList.getLength();
		Element lineEle = null;
		String boLineKey = null;
		String willcallLineNum = null;
		String willCallKey = null;

		List<String> slList = new ArrayList<String>();
		
		HDWillCallSVSStatusAPI hdWillCallSVSStatusAPI = new HDWillCallSVSStatusAPI();
		
		YFCElement changeOrderInEle = changeOrderInDoc.getDocumentElement();
		// Expects the API/Input/Order/OrderLines shape built by doProcessingOnSchedule.
		YFCElement changeOrderLinesEle = changeOrderInEle.getChildElement("Input")
		.getChildElement("Order").getChildElement("OrderLines");
		
		YFCElement changeOrderLineEle = null;
		YFCElement orderLineExtnEle = null;
		
		Element willCallEle = null;
		String willCallStatus = null;
		String willCallType = null;
		
		HDWillcallWLAPI hdWillcallWLAPI = new HDWillcallWLAPI();
		
		String lineType = null;
		
		for (int i = 0; i < length; i++) {
			lineEle = (Element) boLinesList.item(i);
			boLineKey = lineEle.getAttribute("OrderLineKey");
			lineType = lineEle.getAttribute("LineType");
			if("SL".equalsIgnoreCase(lineType)){
				
				willcallLineNum = XMLUtil.getChildElement(lineEle, "Extn")
						.getAttribute("ExtnWillCallLineNum");
				if (null != willcallLineNum && !willcallLineNum.isEmpty()
						&& !willcallLineNum.equals("0")) {
					// "1500.00" parses to 1500.0 and passes the check below; an empty or
					// non-numeric value makes Double.valueOf throw.
					Double dMinLineStatus = Double.valueOf(lineEle.getAttribute("MinLineStatus"));
					if (null != dMinLineStatus
							&& dMinLineStatus >= 1500) {
						
						// HDWillCallKey,WillCallStatus -->
						// WillCallList/WillCall
						willCallEle = (Element) XPathUtil.getXpathNode(
								aInputDoc,
								"Order/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"
										+ willcallLineNum + "']");
						boolean isUpdateble = true;
						// Unlike the release handler, a line with no matching HDWillCall record is
						// skipped entirely here.
						if (!YFCCommon.isVoid(willCallEle)) {							
							willCallKey = willCallEle.getAttribute("HDWillCallKey");							
							willCallStatus = willCallEle.getAttribute("StatusCd");
							if (!XMLUtil.isVoid(willCallStatus) && !"".equals(willCallStatus)) {
								// A will-call already at 402 or above is left alone, so its status
								// is not set again.
								if (Integer.parseInt(willCallStatus) >= 402) {
									isUpdateble = false;
								}								
							}
							if (isUpdateble) {
								// Verify if all willcall lines available
			    				boolean isReqShipDateAvble = hdWillcallWLAPI.checkIfReqShipDateAvble(aEnvironment, aInputDoc, willcallLineNum);
			    				if(isReqShipDateAvble){
									//Update line status									
									changeOrderLineEle = changeOrderLinesEle.createChild("OrderLine");
									changeOrderLineEle.setAttribute(	"OrderLineKey", boLineKey);
									orderLineExtnEle = changeOrderLineEle.createChild("Extn");
									willCallType = willCallEle.getAttribute("WillCallType");
									if("C".equalsIgnoreCase(willCallType) || "R".equalsIgnoreCase(willCallType)) {
										orderLineExtnEle.setAttribute("ExtnSVSLineStatus", "402");
									}
									if("I".equalsIgnoreCase(willCallType)){										
										orderLineExtnEle.setAttribute("ExtnSVSLineStatus", "450");
									}									
									// The timestamp uses YFCDate's own format, not the
									// SimpleDateFormat pattern used for delivery lines.
									orderLineExtnEle.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, new YFCDate().getYTimestamp());
							    	if(!slList.contains(willCallKey)){
							    		slList.add(willCallKey);					
							    	}									  			    		
			    				}								
							}
						}											
					}
				}
			}
		}

		// The order-level SVS status is set once, after all lines, and only when at least one
		// will-call line was updated.
		if(!slList.isEmpty()){
			// Set the SVS order status on the changeOrder input
			hdWillCallSVSStatusAPI.setSVSOrderStatus(aEnvironment,
					changeOrderInDoc.getDocument(), aInputDoc
							.getDocumentElement());			
		}
		return slList;
	}
    
    
    /**
     * Applies the release handler's product line check to DS lines and appends a 401 "Scheduled"
     * OrderLine entry for each qualifying line. It skips lines whose MinLineStatus is exactly 9000
     * and lines whose ExtnSVSLineStatus is already 401.
     */
    public List<String> setDeliveryLineStatus(YFSEnvironment aEnvironment, Document aInputDoc, YFCElement changeOrderLinesEle) throws Exception {
		
    	NodeList delLinesList = XPathUtil.getXpathNodeList(aInputDoc, "Order/OrderLines/OrderLine[@ItemGroupCode='DS']");
    	
    	final int length = delLinesList.getLength();    	    	
    	List<String> dsLineList = new ArrayList<String>();
    	Element lineEle = null;
    	String prodLineKey = null;
    	String dsLineKey = null;
    	YFCElement changeOrderLineEle = null;
    	NodeList  productLinesList = null;
    	int prodLineslength = 0; 
    	Element prodLineEle = null; 
    	Element productLineNode = null;
    	boolean isAllLinesScheduled = true;
    	for (int i = 0; i < length; i++) {    		
    		lineEle = (Element)delLinesList.item(i);
    		dsLineKey = lineEle.getAttribute("OrderLineKey");    		
    		isAllLinesScheduled = true;
    		//Verify if all associated WL lines are scheduled
    		//Get ProductServiceAssocs list/pdtline 
    		String strMinLineStatus = lineEle.getAttribute("MinLineStatus");
    		// This is an exact string comparison, so only the literal value "9000" is skipped.
    		if("9000".equals(strMinLineStatus)){
    			continue;
    		}
    		
    		productLinesList = XPathUtil.getNodeList(aInputDoc, "Order/ProductServiceAssocs/ProductServiceAssoc[ServiceLine/@OrderLineKey='"
        					+ dsLineKey + "']/ProductLine");
    		prodLineslength = productLinesList.getLength();
    		for(int j=0; j<prodLineslength; j++){
    			productLineNode = (Element)productLinesList.item(j);
    			prodLineKey = productLineNode.getAttribute("OrderLineKey");
    			//OrderLine with status
    			prodLineEle = (Element) XPathUtil.getNode(aInputDoc, "Order/OrderLines/OrderLine[@OrderLineKey='" + prodLineKey +"']");    			
    			// For example, product lines at 1600 and 1200: the second clears the flag and
    			// breaks, so the DS line gets no update.
    			isAllLinesScheduled = true;
    			Double dMinLineStatus = Double.valueOf(prodLineEle.getAttribute("MinLineStatus"));    			
    			if(null!=dMinLineStatus && dMinLineStatus < 1500){
    				isAllLinesScheduled = false;
    				break;
    			}
    		}
        	
        	if(isAllLinesScheduled){
	    		//Add line key to list
	        	if(!dsLineList.contains(dsLineKey)){
	        		// Lines already at 401 are left out of both the changeOrder and the returned
	        		// list, so their DS_250 exceptions are not looked up again.
	        		if(!"401".equalsIgnoreCase(XMLUtil.getChildElement(lineEle, "Extn").getAttribute("ExtnSVSLineStatus"))){
	        			dsLineList.add(dsLineKey);
	        			//Update line status	        			
		    			changeOrderLineEle = changeOrderLinesEle.createChild("OrderLine");
		    			changeOrderLineEle.setAttribute(	"OrderLineKey", dsLineKey);
		    			setDelLineStatus(changeOrderLineEle, "401", "Scheduled");
	        		}	        		
	        	}	
        	}
    	}		
    	return dsLineList;	
	}
	
    
    /**
     * Writes the given status and description onto Extn, creating Extn if absent. It adds a
     * timestamp, appends one HDLineStatus history entry using the same status and description, and
     * sets StatusCd on the line element.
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
		// A new SimpleDateFormat is made per call because the class is not thread-safe; the output
		// is local time to the second with no zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String formattedDate = sdf.format(date);
		
		changeOrderLineExtnEle.setAttribute(
				HDConstants.EXTN_STATUS_EFFECTIVE_TS,
				formattedDate);
		
		YFCElement eleHDLineStatusList = changeOrderLineExtnEle
				.createChild("HDLineStatusList");
		YFCElement eleHDLineStatus = eleHDLineStatusList
				.createChild("HDLineStatus");
		eleHDLineStatus.setAttribute("StatusCode", status);
		eleHDLineStatus.setAttribute("StatusDescription", statusDesc);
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
