package com.lanladex.sterling.returns.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * This API is meant for closing return receipt automatically
 */
public class HDCloseReceiptAPI extends HDBaseCustomAPI
{

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDCloseReceiptAPI.class);
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
    
	/**
	 * Closes receipts of the order once the receipt date plus the RECEIVE_ORDER_EVENT period has
	 * passed. Always returns null; closeReceipt failures propagate to the caller.
	 */
	public Document closeReceipt(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception{
		//inputDoc param in API will have following structure
		/*
		 	<MonitorConsolidation InboxKey="" InboxType="" NotificationName="" ConsolidationTemplate="" ProcessTypeKey="" ErrorNumber="" ProgressStatus="" ExceptionNo="">
			 <Order DocumentType="" OrderNo="" OrderHeaderKey="" ShipNode="">
		 		<OrderStatuses TotalNumberOfRecords="">
            		<OrderStatus InboxKey="" OrderHeaderKey="" OrderReleaseKey="" PipelineKey="" ProcessTypeKey="" Status="" Quantity="" StatusQuantity="" ShipNode="" ShortageQty="" OrderLineKey=""/>
        		</OrderStatuses>
      		</Order>
			</MonitorConsolidation>
		 */
		
		debug("Input to HDCloseReceiptAPI : "+XMLUtil.getXMLString(aInputDoc));
		// making unique list of orderStatus element
		// if there are two orderStatus with same orderHeaderKey then we don't want them to process receipt again and again. 
		// we are not sure if the status is going to change in between or not 
		NodeList OrderStatusesList = XPathUtil.getXpathNodeList(aInputDoc,
				"MonitorConsolidation/Order/OrderStatuses/OrderStatus[@Status='3900' and not(@OrderHeaderKey=preceding-sibling::OrderStatus[@Status='3900']/@OrderHeaderKey)]");
		Element orderStausEle = null;
		int OrderStatusesListsize = OrderStatusesList.getLength();
		Document getCommonCodeListOutputDoc = null;
		Element monitorConsolidationEle = aInputDoc.getDocumentElement();
		
		Document commonCodeListInputDoc = XMLUtil
				.createDocument("CommonCode");
		commonCodeListInputDoc.getDocumentElement().setAttribute("CodeType",
				"RECEIVE_ORDER_EVENT");
			
		debug("getCommonCodeList inDoc : "+ XMLUtil.getXMLString(commonCodeListInputDoc));

		getCommonCodeListOutputDoc = CommonUtil
				.invokeAPI(
						aEnvironment,
						"global/template/api/getCommonCodeList_NodeUpdate.xml",
						"getCommonCodeList", commonCodeListInputDoc);
		debug("getCommonCodeList outDoc : "+ XMLUtil.getXMLString(getCommonCodeListOutputDoc));

		// Only the first CommonCode is used, and its CodeValue is the closure period in hours.
		// With no such code configured, no receipt is looked up or closed.
		Element commonCodeListEle = (Element)XPathUtil.getXpathNode(getCommonCodeListOutputDoc,
				"CommonCodeList/CommonCode");
		
		// The key and type come from the single Order element, so every qualifying status queries
		// the same order.
		String orderHeaderKey = XPathUtil.getString(monitorConsolidationEle, "Order/@OrderHeaderKey");
		String documentType = XPathUtil.getString(monitorConsolidationEle, "Order/@DocumentType");
		// This document is shared across loop iterations. Each qualifying status appends another
		// ReceiptLines element to the same root.
		Document getReceiptListInputDoc = XMLUtil
					.createDocument("Receipt");
		Element receiptLinesEle = null;
		Element receiptLineEle = null;
		Document getReceiptListOutputDoc = null;
		boolean isCloseReceipt =false;
		// For each orderStatus check if receipt is required to be closed
		for (int count=0; count<OrderStatusesListsize; count++){
			orderStausEle = (Element)OrderStatusesList.item(count);
			String status = orderStausEle.getAttribute("Status");
			
			// Only statuses equal to 3900 lead to receipt closure.
			if ("3900".equals(status)){
				// Create getReceiptList Input doc
				if (!YFCElement.isVoid(commonCodeListEle)){
					receiptLinesEle = getReceiptListInputDoc
							.createElement("ReceiptLines");
					receiptLineEle = getReceiptListInputDoc
							.createElement("ReceiptLine");
					receiptLineEle.setAttribute("OrderHeaderKey", orderHeaderKey);
					
					XMLUtil.appendChild(receiptLinesEle,
							receiptLineEle);
					XMLUtil.appendChild(
							getReceiptListInputDoc
							.getDocumentElement(),
							receiptLinesEle);
					if(mIsDebugEnabled){
					debug("Input to getReceiptListInputDoc : "+ XMLUtil.getXMLString(getReceiptListInputDoc));
					}
					getReceiptListOutputDoc = CommonUtil.invokeAPI(aEnvironment,
                            "global/template/api/get_Receipt_List_Close_Receipt.xml",
                            "getReceiptList", getReceiptListInputDoc);
					if(mIsDebugEnabled){
					debug("Output of getReceiptListOutputDoc : "+ XMLUtil.getXMLString(getReceiptListOutputDoc));
					}		
				NodeList receiptList = XPathUtil.getXpathNodeList(
					getReceiptListOutputDoc, "ReceiptList/Receipt");
			
				int receiptListSize = receiptList.getLength();
				String receiptHeaderKey = null;
				
				for(int receiptCount=0;receiptCount<receiptListSize;receiptCount++){
					Element receiptEleFromList = (Element)receiptList.item(receiptCount);
					String receiptDate = receiptEleFromList.getAttribute("ReceiptDate");
					String receiptCloserPeriod = commonCodeListEle.getAttribute("CodeValue");	
					// A receipt whose date plus the period is not yet past stays open and is not
					// touched.
					isCloseReceipt = isCloseReceipt(receiptDate, receiptCloserPeriod);
					if(isCloseReceipt){
						receiptHeaderKey = receiptEleFromList.getAttribute("ReceiptHeaderKey");
						Document closeReceiptInputDoc = XMLUtil.createDocument("Receipt");
						Element closeReceiptInputReceiptEle = closeReceiptInputDoc.getDocumentElement();
						// The order's DocumentType is sent as the receipt's document type.
						closeReceiptInputReceiptEle.setAttribute("DocumentType", documentType);
						closeReceiptInputReceiptEle.setAttribute("ReceiptHeaderKey", receiptHeaderKey);
						if(mIsDebugEnabled){
						debug("Input to closeReceiptInputDoc : "+ XMLUtil.getXMLString(closeReceiptInputDoc));
						}
						CommonUtil.invokeAPI(aEnvironment, "closeReceipt", closeReceiptInputDoc);
					}
				}
				}
			}
		}
		return null;
	}
	
	/**
	 * Checks whether the receipt date plus the closure period lies before the current time.
	 * 
	 * @param receiptDate
	 * @param receiptCloserPeriod
	 * @return true if the receipt should be closed
	 * @throws Exception
	 */
	private boolean isCloseReceipt(String receiptDate,
			String receiptCloserPeriod)throws Exception {
		
		String dateFromInput = receiptDate.trim();
		SimpleDateFormat dateFormatWithTime = null;
		SimpleDateFormat dateFormatWithOutTime = null;
		Calendar calender = null;
		boolean isCloseReceipt = false;
		
		// A "T" selects the timestamp pattern; anything else is parsed as a bare date at local
		// midnight. parse ignores text after the pattern, such as a zone offset, and throws
		// ParseException when the start does not match.
		if(dateFromInput.contains("T")) {
			dateFormatWithTime = new SimpleDateFormat(
			          "yyyy-MM-dd'T'HH:mm:ss");
			dateFormatWithTime.parse(dateFromInput);
			// getCalendar returns the formatter's own calendar, which holds the parsed time; it is
			// modified below.
			calender = dateFormatWithTime.getCalendar();
			
		}else {
			dateFormatWithOutTime = new SimpleDateFormat(
			          "yyyy-MM-dd");
			dateFormatWithOutTime.parse(dateFromInput);
			calender = dateFormatWithOutTime.getCalendar();
		}
		Calendar currentDateCal = Calendar.getInstance(); 

		// For example, "48" gives 172800 seconds and "1.5" gives 5400. An empty value gives 0, so
		// closure is due as soon as the receipt date passes.
		int closurePeriod = getClosurePeriodInSeconds(receiptCloserPeriod);
		calender.add(Calendar.SECOND, closurePeriod);
		Date receiptDateWithClosurePeriod = calender.getTime();
		Date currentDate = currentDateCal.getTime();
		
    	// Strictly before: a due time equal to now does not close the receipt.
    	if(receiptDateWithClosurePeriod.before(currentDate)){
				isCloseReceipt = true;
		}else {
				isCloseReceipt = false;
		}
		return isCloseReceipt;
	}
    
	/**
	 * this method will return closure period in seconds
	 * 
	 * @param closurePeriodStr closure period in hours
	 * @return closure period in seconds
	 */
    private int getClosurePeriodInSeconds(String closurePeriodStr) {
    	
    	// Null or empty gives 0, and a non-numeric value throws NumberFormatException. The cast
    	// drops fractions of a second. Above about 596523 hours it saturates at Integer.MAX_VALUE.
    	double closurePeriodInseconds = 0;
    	
    	if(closurePeriodStr!=null && !closurePeriodStr.equals("")){
			closurePeriodInseconds = 3600 * Double.valueOf(closurePeriodStr);
		}
		return (int)closurePeriodInseconds ;
	}
    
    
    private void debug(String aMsg) {
        if (mIsDebugEnabled) {
            mLogger.debug(aMsg);
        }
    }
}
