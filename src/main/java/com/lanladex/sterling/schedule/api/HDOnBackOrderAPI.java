/*
 * Reacts to a backordered order by building a single multiApi request, whose changeOrder call
 * updates line statuses and holds, and by raising work-list alerts. doProcessingOnBackOrder
 * creates the changeOrder skeleton, then calls setDeliveryLineStatus, setWillCallLineStatus and
 * createWL in that order. The first two add OrderLine children to the shared OrderLines element
 * and fill two key lists. The getOrderList output, fetched lazily by whichever step needs it
 * first, is passed forward so it is fetched at most once. createWL passes the multiApi document to
 * the alert helper. The changeOrder call is added only if it received order lines, and multiApi
 * runs only when the document has any child.
 */
package com.lanladex.sterling.schedule.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDWillCallSVSStatusAPI;
import com.lanladex.sterling.wl.api.HDWillcallWLAPI;
import com.ibm.icu.text.SimpleDateFormat;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDOnBackOrderAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDOnBackOrderAPI.class);

	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document doProcessingOnBackOrder(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		mLogger.beginTimer("doProcessingOnBackOrder");

		YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
		String orderHdrKey = aInputDoc.getDocumentElement().getAttribute("OrderHeaderKey");
		YFCDocument apiDoc = YFCDocument.createDocument("API");
		YFCElement apiEle = apiDoc.getDocumentElement();
		apiEle.setAttribute("Name", "changeOrder");
		YFCElement inputEle = apiEle.createChild("Input");
		YFCElement orderEle = inputEle.createChild("Order");
		orderEle.setAttribute("Override", "Y");
		orderEle.setAttribute("OrderHeaderKey", orderHdrKey);
		orderEle.setAttribute("SelectMethod", "WAIT");
		YFCElement changeOrderLinesEle = orderEle.createChild("OrderLines");

		
		// willcallLineList collects HDWillCallKeys and dsLinesList collects service OrderLineKeys;
		// both are filled without duplicates by the setters and read by createWL to decide which
		// alerts to raise.
		List<String> willcallLineList = new ArrayList<String>();
		List<String> dsLinesList = new ArrayList<String>();
		
		// Must run first: the order list it may fetch is handed to setWillCallLineStatus, which
		// fetches one only if this returned null.
		Document getOrderListOutDoc = setDeliveryLineStatus(aEnvironment,aInputDoc, changeOrderLinesEle, dsLinesList,orderHdrKey);
		
		getOrderListOutDoc = setWillCallLineStatus(aEnvironment,aInputDoc, apiDoc, orderHdrKey, willcallLineList,getOrderListOutDoc);
		
		createWL(aEnvironment,aInputDoc,multiAPIInputDoc.getDocument(),orderHdrKey,willcallLineList,dsLinesList,getOrderListOutDoc);
		
		// The Extn and HDWillCallList that setWillCallLineStatus adds sit under Order, not
		// OrderLines, so they alone do not cause changeOrder to be sent.
		if (changeOrderLinesEle.hasChildNodes()) {
			multiAPIInputDoc.getDocumentElement().importNode(apiEle);
		}
		
		if (multiAPIInputDoc.getDocumentElement().hasChildNodes()){
			debug("MultiAPI inDoc : " + multiAPIInputDoc);
			CommonUtil.invokeAPI(aEnvironment,"multiApi",
				multiAPIInputDoc.getDocument());
		}
		mLogger.endTimer("doProcessingOnBackOrder");
		// Returns the input document; the method does not modify it.
		return aInputDoc;
	}

	/**
	 * Raises a WC_250 alert per will-call key and a DS_250 alert per service line key, but only
	 * when the order has no such exception yet. Existing exceptions are looked up from one
	 * getExceptionList call, so a rerun on the same order does not duplicate alerts.
	 */
	public void createWL(YFSEnvironment aEnvironment,Document aInputDoc,Document multiAPIInputDoc,String orderHdrKey,List<String> willcallLineList,List<String> dsLinesList,Document getOrderListOutDoc) throws Exception{
		
		HDPOWLUtilAPI poWLAPI = new HDPOWLUtilAPI();
		
		// The order's exceptions are fetched once and reused to check
		// whether an exception already exists for each line.
		Document getExceptionListOutDoc = null;
		
		// The exception list is fetched only when at least one list has keys, so an order with
		// neither makes no service calls here.
		if(!willcallLineList.isEmpty() || !dsLinesList.isEmpty()){
			
			getExceptionListOutDoc = poWLAPI.getExceptionList(aEnvironment, "", orderHdrKey);
			
			if(!willcallLineList.isEmpty()){
				Iterator<String> willcallLineListItr = willcallLineList.iterator();
				if(null != willcallLineListItr){
					String willCallKey = null;
					String inboxKey = null;
					HDAlertUtilAPI alertUtilAPI = new HDAlertUtilAPI();
					while(willcallLineListItr.hasNext()){
						willCallKey = willcallLineListItr.next();
						// An existing WC_250 inbox for this will-call key suppresses a new alert.
						inboxKey =poWLAPI.getInboxKey(getExceptionListOutDoc, "WC_250",  willCallKey);
						if(YFCCommon.isStringVoid(inboxKey)){
						// inboxKey is always void here, because this branch runs only when no
						// matching inbox was found.
						alertUtilAPI.createAlertwithRefAndConsolTemplte(aEnvironment, "WC_250",
								"HD_WILLCALL_WL_QUEUE", orderHdrKey, "", willCallKey, "", "",inboxKey,null,null,multiAPIInputDoc, getOrderListOutDoc,false);
						}
					}
					
				}
			}
			
		
			
			if(!dsLinesList.isEmpty()){
				Iterator<String> dsLinesListItr = dsLinesList.iterator();
				if(null != dsLinesListItr){
					String dsLineKey = null;
					String inboxKey = null;
					HDAlertUtilAPI alertUtilAPI = new HDAlertUtilAPI();
					while(dsLinesListItr.hasNext()){
						dsLineKey = dsLinesListItr.next();
						// If the exception list is null, no DS_250 alert is raised for any service
						// line.
						if(null != getExceptionListOutDoc){
							
							// Matches on both exception type and OrderLineKey, so a DS_250 for a
							// different line does not suppress this one.
							inboxKey = XPathUtil.getString(getExceptionListOutDoc,
									"InboxList/Inbox[@ExceptionType='DS_250' and @OrderLineKey='"+dsLineKey+"']/@InboxKey");
						if(YFCCommon.isStringVoid(inboxKey)){
							alertUtilAPI.createAlertwithRefAndConsolTemplte(aEnvironment, "DS_250",
									"HD_WILLCALL_WL_QUEUE", orderHdrKey, dsLineKey, "", "", "",inboxKey,null,null,multiAPIInputDoc, null,false);
						}
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Marks will-call lines in the changeOrder input: a line whose ExtnWillCallLineNum is
	 * non-empty and not "0" is given ExtnSVSLineStatus 200 if its LineType is SO, or 250 if it is
	 * SL. Other line types are skipped. Each matched line's HDWillCallKey, found through
	 * WillCallLineNum in the input's HDWillCallList, is added to willcallLineList once. For
	 * example, an SL line with ExtnWillCallLineNum "2" adds an OrderLine with status 250, plus the
	 * key of the HDWillCall whose WillCallLineNum is "2".
	 */
	public Document setWillCallLineStatus(YFSEnvironment aEnvironment,
			Document aInputDoc, YFCDocument changeOrderInDoc,
			String orderHdrKey, List<String> willcallLineList,
			Document getOrderListOutDoc) throws Exception {
		
		NodeList boLinesList = XPathUtil.getNodeList(aInputDoc,
				"Order/OrderLines/OrderLine");
		int length = boLinesList.getLength();
		
		Element lineEle = null;
		String boLineKey = null;
		String willcallLineNum = null;
		String willCallKey = null;
		String lineType = null;
		Element elemExtn = null;
		String deliveryMethod = null;
		HDWillCallSVSStatusAPI hdWillCallSVSStatusAPI = new HDWillCallSVSStatusAPI();

		YFCElement changeOrderInEle = changeOrderInDoc.getDocumentElement();
		// changeOrderInDoc must have the API/Input/Order/OrderLines shape built by
		// doProcessingOnBackOrder.
		YFCElement orderEle = changeOrderInEle.getChildElement("Input")
				.getChildElement("Order");
		YFCElement changeOrderLinesEle = orderEle.getChildElement("OrderLines");
		YFCElement changeOrderLineEle = null;
		YFCElement orderLineExtnEle = null;

		for (int i = 0; i < length; i++) {

			lineEle = (Element) boLinesList.item(i);
			boLineKey = lineEle.getAttribute("OrderLineKey");
			deliveryMethod = lineEle.getAttribute("DeliveryMethod");
			
			elemExtn = XMLUtil.getChildElement(lineEle,"Extn");
			// Each input OrderLine is expected to have an Extn child, because getAttribute is
			// called on it directly.
			willcallLineNum = elemExtn.getAttribute("ExtnWillCallLineNum");
			
			if (null != willcallLineNum && !willcallLineNum.isEmpty()
					&& !willcallLineNum.equals("0")) {
				
				lineType = lineEle.getAttribute("LineType");
				if ("SO".equalsIgnoreCase(lineType)) {
					
					changeOrderLineEle = changeOrderLinesEle
							.createChild("OrderLine");
					changeOrderLineEle.setAttribute(
							"OrderLineKey", boLineKey);
					orderLineExtnEle = changeOrderLineEle
							.createChild("Extn");

					orderLineExtnEle.setAttribute(
							"ExtnSVSLineStatus",
							"200");
					
					willCallKey = XPathUtil
							.getString(
									aInputDoc,
									"Order/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"
											+ willcallLineNum
											+ "']/@HDWillCallKey");

					if (!willcallLineList.contains(willCallKey)) {
						willcallLineList.add(willCallKey);
					}
				} 
				else if ("SL".equalsIgnoreCase(lineType)) {
					
					changeOrderLineEle = changeOrderLinesEle
							.createChild("OrderLine");
					changeOrderLineEle.setAttribute(
							"OrderLineKey", boLineKey);
					orderLineExtnEle = changeOrderLineEle
							.createChild("Extn");

					willCallKey = XPathUtil
							.getString(
									aInputDoc,
									"Order/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"
											+ willcallLineNum
											+ "']/@HDWillCallKey");
					orderLineExtnEle.setAttribute(
							"ExtnSVSLineStatus",
							"250");

					if (!willcallLineList.contains(willCallKey)) {
						willcallLineList.add(willCallKey);
					}

				}
			}
		}
		
		// Runs only when a will-call line was found. It copies the stored HDWillCallList from the
		// order list into the changeOrder Order/Extn and then lets HDWillCallSVSStatusAPI work on
		// the changeOrder document and the stored Order element.
		if(!willcallLineList.isEmpty()){
			if(null == getOrderListOutDoc){
				getOrderListOutDoc = new HDWillcallWLAPI().getOrderList(aEnvironment,orderHdrKey);
			}
			YFCElement extnEle = orderEle.createChild("Extn");
			Element hdWillCallListEle = (Element) XPathUtil
					.getNodeUsingCachedXPath(getOrderListOutDoc,
							"OrderList/Order/Extn/HDWillCallList");

			extnEle.importNode(new YFCElement(YFCDocument
					.getDocumentFor(hdWillCallListEle.getOwnerDocument()),
					hdWillCallListEle));
			hdWillCallSVSStatusAPI.setSVSOrderStatus(aEnvironment,
					changeOrderInDoc.getDocument(),
					XMLUtil.getChildElement(getOrderListOutDoc.getDocumentElement(),"Order"));
		}
		
		return getOrderListOutDoc;
	}
	
	
	/**
	 * Processes lines whose Extn has ExtnReleaseType D. Such a line gets a DELIVERY_DATE_HOLD in
	 * status 1100 when its PromisedApptStartDate is already past. Its linked service line is moved
	 * to status 250 unless the stored status is already 250. Returns the order list if one was
	 * fetched to read those stored statuses, or null if none was needed.
	 */
	public Document setDeliveryLineStatus(YFSEnvironment aEnvironment,
			Document aInputDoc, YFCElement changeOrderLinesEle,
			List<String> dsLineList,String orderHdrKey) throws Exception {
		
		NodeList delLinesList = XPathUtil
				.getXpathNodeList(
						aInputDoc,
						"Order/OrderLines/OrderLine[Extn/@ExtnReleaseType='D']");
		int length = delLinesList.getLength();
		
		Element lineEle = null;
		String prodLineKey = null;
		String dsLineKey = null;
		YFCElement changeOrderLineEle = null;
		HDScheduleOnSuccessAPI schAPI = new HDScheduleOnSuccessAPI();
		Document getOrderListOutDoc = null;
		String dbStatus = null;
		
		String promisedApptStartDate = null;
		boolean holdflag = false;
		
		for (int i = 0; i < length; i++) {
			lineEle = (Element) delLinesList.item(i);
			prodLineKey = lineEle.getAttribute("OrderLineKey");

			// Lines whose promised appointment start has already passed get a delivery date hold
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Date date = new Date();
			promisedApptStartDate = lineEle.getAttribute("PromisedApptStartDate");
			if(!YFCCommon.isVoid(promisedApptStartDate)){
				// Parsed in the pattern yyyy-MM-dd'T'HH:mm:ss in the JVM's default time zone; an
				// unparseable value throws out of the method. A promised start one hour before now
				// makes date.after(date1) true.
				Date date1 = dateFormat1.parse(promisedApptStartDate);
				if(date.after(date1)){
					holdflag = true;
				}
			}
			
			if(holdflag){
				changeOrderLineEle = changeOrderLinesEle
						.createChild("OrderLine");
				changeOrderLineEle.setAttribute(
						"OrderLineKey", prodLineKey);
				YFCElement holdsEle = changeOrderLineEle
						.createChild("OrderHoldTypes");
				YFCElement holdEle = holdsEle
						.createChild("OrderHoldType");
				holdEle.setAttribute("Status",
						"1100");
				holdEle.setAttribute("HoldType",
						"DELIVERY_DATE_HOLD");
				// Reset per line so a past date on one line does not hold the lines after it.
				holdflag = false;					
			}
				
													
			// The service line is found through the ProductServiceAssoc whose ProductLine is this
			// delivery line.
			dsLineKey = XPathUtil
					.getString(
							aInputDoc,
							"Order/ProductServiceAssocs/ProductServiceAssoc[ProductLine/@OrderLineKey='"
									+ prodLineKey
									+ "']/ServiceLine/@OrderLineKey");
			
			
			// The contains check means a service line shared by several delivery lines is changed
			// and listed only once.
			if(!YFCCommon.isStringVoid(dsLineKey) && !dsLineList.contains(dsLineKey)){
				if(null == getOrderListOutDoc){
					getOrderListOutDoc = new HDWillcallWLAPI().getOrderList(aEnvironment,orderHdrKey);
				}
				// The status comes from the stored order, not the input, to tell whether the line
				// is already at 250.
				dbStatus = XPathUtil
						.getString(
								getOrderListOutDoc,
								"OrderList/Order/OrderLines/OrderLine[@OrderLineKey='"
										+ dsLineKey
										+ "']/Extn/@ExtnSVSLineStatus");

				// Lines already at 250 are neither changed nor added to dsLineList, so createWL
				// raises no DS_250 alert for them.
				if (!"250"
								.equalsIgnoreCase(dbStatus)) {
							dsLineList.add(dsLineKey);
							changeOrderLineEle = changeOrderLinesEle
									.createChild("OrderLine");
							changeOrderLineEle.setAttribute(
									"OrderLineKey",
									dsLineKey);
							schAPI.setDelLineStatus(changeOrderLineEle, "250","Awaiting stock order");			
						}
			}
				
		}
		
		return getOrderListOutDoc;
	}
	
	/**
	 * This method logs debug messages
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
