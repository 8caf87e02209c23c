/*
 * Decides, for each order line in a pickup-notification input, which pickup reminders, auto-cancel
 * trigger or recurring BOSS re-alert are now due, and records the new notification count on the
 * line. For each line, the profile and MinLineStatus are checked, the line's interval settings
 * come from getCommonCodeList, and its age since the pickup notification date comes from getAge.
 * That age is compared with the intervals to pick a target count. The line's matching OrderStatus
 * is copied into four reminder documents built from the input header, and a changeOrder request
 * collects the raised counts. The changeOrder request is sent first, then one service call for
 * each reminder document that received any status.
 */
package com.lanladex.sterling.pick.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Custom API whose entry point is handleMultiplePickNotifications; the other methods build request
 * documents or look up values for it.
 */
public class HDHandleMultiplePickNotifications extends HDBaseCustomAPI{
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDHandleMultiplePickNotifications.class);
	/**
	 * Read once when the class loads, so a later change of log level is not seen by debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	public Document handleMultiplePickNotifications(YFSEnvironment aEnvironment,Document aInputDoc)
	throws Exception{
		
		debug("Input to HDHandleMultiplePickNotifications" + 
				XMLUtil.getXMLString(aInputDoc));
		
		Document docMultipuPickNotification=aInputDoc;
		Element eleMultipuPickNotification=docMultipuPickNotification.getDocumentElement();
		Element eleOrder_PickUpNotification= XMLUtil.getChildElement(eleMultipuPickNotification, "Order");
		// Reset for every line and set only when a BOSS re-alert is added for that line.
		boolean bUpdateBOSSCount=false;
		
		//Local container to hold values for data manipulation
		String strOrderExtnProfileType=XMLUtil.getChildElement(eleOrder_PickUpNotification, "Extn").getAttribute("ExtnOrderType");
		String strExtnHostOrderReference=XMLUtil.getChildElement(eleOrder_PickUpNotification, "Extn").getAttribute("ExtnHostOrderReference");
		String strOrderLineKey=null;
		
		// The BOSS document and reminder documents 1 to 3 start as copies of the input header with
		// an empty OrderStatuses. One line can land in several of them when earlier stages were
		// never sent.
		Document docBossReminder=XMLUtil.createDocument("MonitorConsolidation");
		Element eleBossReminder= docBossReminder.getDocumentElement();		
		eleBossReminder.setAttribute("ExtnChangeExtnMessageType", "Y");
		Element eleBossOrderStatusesNewReminder= getOrderStatusesElement(docBossReminder,eleBossReminder,eleMultipuPickNotification);

		Document docReminder1=XMLUtil.createDocument("MonitorConsolidation");
		Element eleReminder1= docReminder1.getDocumentElement();		
		Element eleOrderStatusesNewReminder1= getOrderStatusesElement(docReminder1,eleReminder1,eleMultipuPickNotification);
		
		Document docReminder2=XMLUtil.createDocument("MonitorConsolidation");
		Element eleReminder2= docReminder2.getDocumentElement();		
		Element eleOrderStatusesNewReminder2= getOrderStatusesElement(docReminder2,eleReminder2,eleMultipuPickNotification);
		
		Document docReminder3=XMLUtil.createDocument("MonitorConsolidation");
		Element eleReminder3= docReminder3.getDocumentElement();		
		Element eleOrderStatusesNewReminder3= getOrderStatusesElement(docReminder3,eleReminder3,eleMultipuPickNotification);
		
	
		//Prepare input for changeOrder API 
		Document docInChangeOrder=getInputForChangeOrder(eleOrder_PickUpNotification);
		// Gets one OrderLine for each line whose ExtnLastNotifySent must rise; changeOrder is
		// called only if at least one was added.
		Element eleOrderLinesChangeOrder=(Element)XPathUtil.getXpathNode(docInChangeOrder, "Order/OrderLines");
		
		int iIdealCount=0;
		
		// getElementsByTagName matches OrderLine elements at any depth below Order, in document
		// order.
		NodeList nlOrderLineList=eleOrder_PickUpNotification.getElementsByTagName("OrderLine");
		int iOrderLineCount=nlOrderLineList.getLength();		
		for(int i=0;i<iOrderLineCount;i++)
		{
			Element eleOrderLine = (Element)nlOrderLineList.item(i);
			// Cleared per line so the previous line's target count cannot leak into this one.
			iIdealCount=0;
			bUpdateBOSSCount=false;
			strOrderLineKey=XMLUtil.getAttribute(eleOrderLine, "OrderLineKey");
			
			//Get the possible matching element in Order Status
			Element eleMatchingOrderStatus = (Element)XPathUtil.getXpathNode(docMultipuPickNotification, "//Order/OrderStatuses/OrderStatus[@OrderLineKey='"+strOrderLineKey+"']");
			
			if(eleMatchingOrderStatus != null)
			{
				String strExtnProfileID=XMLUtil.getChildElement(eleOrderLine, "Extn").getAttribute("ExtnProfileID");
				String strLineExtnProfileType=XMLUtil.getChildElement(eleOrderLine, "Extn").getAttribute("ExtnOrderLineType");
				String strIsAutoReturn=XMLUtil.getChildElement(eleOrderLine, "Extn").getAttribute("ExtnAutoReturnRefund");
				
				//Modify the extnProfileId to appropriate MIX Profile or BOSS Profile
				if(strOrderExtnProfileType.equals("MIX_PROFILE")||strLineExtnProfileType.equals("BOSS"))
				{
					strExtnProfileID=strLineExtnProfileType;
				}
				
				//Get the minLineStatus of concerned Order and filter for 3350.200 to 3700
				String strMinOrderLineStatus=eleOrderLine.getAttribute("MinLineStatus");
				// An empty or non-numeric MinLineStatus throws NumberFormatException and ends the
				// whole call. The range includes 3350.200 and excludes 3700, so a line at 3700 is
				// skipped.
				Double dbMinOrderLineStatus=Double.valueOf(strMinOrderLineStatus);
				if(dbMinOrderLineStatus>=Double.valueOf("3350.200") && dbMinOrderLineStatus<Double.valueOf("3700"))
				{			
					//Prepare Getcommon Code list for Profile
					Document docInGetCommonCodeListApi=null;
					//Default to the MIX profile when no profile is set
					if(strExtnProfileID.isEmpty())
					{
						strExtnProfileID="MIX";
					}
					// The profile ID is used as the common code type whose CodeValue holds this
					// profile's intervals.
					docInGetCommonCodeListApi = getInputForCommonCode(strExtnProfileID);
					debug("Input to getCOmmonCodeList API : "+ XMLUtil.getXMLString(docInGetCommonCodeListApi));								
					
					//Call getcommoncodelist API
					Document docOutGetCommonCodeListApi = null;
					// After the default above the profile is never empty here, so the lookup
					// always runs.
					if(null != strExtnProfileID && strExtnProfileID.length() > 0){
						try {
							docOutGetCommonCodeListApi = CommonUtil.invokeAPI(aEnvironment, "getCommonCodeList",docInGetCommonCodeListApi);
						} catch (Exception e) {
							// A failed lookup is only logged, and the line is skipped, so it is
							// neither notified nor marked until a later run.
							e.printStackTrace();
							debug("Got exception" + e.getMessage());
							// Skips to the next order line before anything is added to the
							// reminders or to changeOrder for this one.
							continue;
						}
					}
					
					Element eleOutGetCommonCodeListApi=null;
					Element eleOutCommonCode=null;
					String strProfileValue=null;
					double iInterval1=0,iInterval2=0,iInterval3=0;
					// With no CommonCode returned, all three intervals stay 0 and strProfileValue
					// stays null.
					if(docOutGetCommonCodeListApi!=null && docOutGetCommonCodeListApi.getDocumentElement().hasChildNodes())
					{
						eleOutGetCommonCodeListApi = docOutGetCommonCodeListApi.getDocumentElement();
						eleOutCommonCode = XMLUtil.getChildElement(eleOutGetCommonCodeListApi, "CommonCode");
						strProfileValue=eleOutCommonCode.getAttribute("CodeValue");							
						
						//Split the interval values (hours) and convert them to seconds
						String[] temp;
						// CodeValue is hours separated by hyphens; for example "24-48-72" gives
						// 86400, 172800 and 259200 seconds. For BOSS only the first part is used
						// here, and the whole value is read again as a day count further down.
						temp = strProfileValue.split("-");
						
						if(!temp[0].isEmpty()){
							iInterval1=Double.parseDouble(temp[0])*3600;
						}
						
						if(!strExtnProfileID.equals("BOSS"))
						{
							if(temp.length>1 && !temp[1].isEmpty()){
								iInterval2=Double.parseDouble(temp[1])*3600;
							}
							if(temp.length>2 && !temp[2].isEmpty()){
							iInterval3=Double.parseDouble(temp[2])*3600;
							}
						}
					}
					//Last Notify Sent checks for order line
					int iLastNotifySent=0;
					// Baseline for the comparison that decides whether changeOrder must raise the
					// counter; a missing attribute counts as 0, and a non-numeric one throws.
					int iOldExtnLastNotifySent=0;
					String strLastNotifySent =XMLUtil.getChildElement(eleOrderLine, "Extn").getAttribute("ExtnLastNotifySent");	
					if(!strLastNotifySent.isEmpty()){
						iLastNotifySent=Integer.parseInt(strLastNotifySent);
						iOldExtnLastNotifySent = Integer.parseInt(strLastNotifySent);
					}					
					
					// Non-BOSS lines stop after the third step, the cancel trigger; BOSS lines are
					// checked on every run.
					if(iLastNotifySent<3 || "BOSS".equals(strExtnProfileID)){						
						/*
						* Get current date and PickUpDate
						* find out the exact age out of compare
						*  */
						
						long lnAge = getAge(eleOrderLine);	
						
						//Branching 
						if(lnAge>=iInterval3){
							//send cancel notification											 
							iIdealCount=3;
						}else if(lnAge>=iInterval2){
							//send second Notification
							iIdealCount=2;
						}else if(lnAge>=iInterval1){
							//send first notification
							iIdealCount=1;
						}
						// Whole days, truncated; 259199 seconds gives 2 days.
						long lnAgeInDays = lnAge/86400;
						//Modify if structure for Boss-tier reminder
						if(strExtnProfileID.equals("BOSS")){
							// BOSS lines skip the three-stage reminders, so the count is cleared
							// and the stage branching below adds nothing.
							iIdealCount=0;
							if(strProfileValue == null){
								continue;
							}
							// The whole CodeValue must be a whole number of days; a value like
							// "1-2" or "2.5" throws NumberFormatException out of the method.
							int iRealertInterval = Integer.parseInt(strProfileValue);						
							
							Double profTimeIntervalNew =Double.valueOf(Double.parseDouble(strProfileValue));							
							// For whole-day ages the remainder test means an exact multiple. With
							// an interval of 3, days 3, 6 and 9 re-alert and days 4 and 5 do not.
							// An interval of 0 throws ArithmeticException once the age is at least
							// 0 days.
							if((lnAgeInDays>=iRealertInterval) && (lnAgeInDays%iRealertInterval <1))
							{
								Element eleBossOrderStatusReminder= XMLUtil.createChild(eleBossOrderStatusesNewReminder, "OrderStatus");
								XMLUtil.copyElement(docBossReminder, eleMatchingOrderStatus, eleBossOrderStatusReminder);
								bUpdateBOSSCount=true;
							}
						}
						
						//Add the order status to every reminder that has not been sent yet
						if(iIdealCount==1 && iLastNotifySent!=1){
							Element eleOrderStatusReminder1= XMLUtil.createChild(eleOrderStatusesNewReminder1, "OrderStatus");
							XMLUtil.copyElement(docReminder1, eleMatchingOrderStatus, eleOrderStatusReminder1);
						}else if(iIdealCount==2 && iLastNotifySent!=2){							
							if(iLastNotifySent==1){
								Element eleOrderStatusReminder2= XMLUtil.createChild(eleOrderStatusesNewReminder2, "OrderStatus");
								XMLUtil.copyElement(docReminder2, eleMatchingOrderStatus, eleOrderStatusReminder2);
							}else if(iLastNotifySent==0){
								Element eleOrderStatusReminder1= XMLUtil.createChild(eleOrderStatusesNewReminder1, "OrderStatus");
								XMLUtil.copyElement(docReminder1, eleMatchingOrderStatus, eleOrderStatusReminder1);
								Element eleOrderLineStatusReminder2= XMLUtil.createChild(eleOrderStatusesNewReminder2, "OrderStatus");
								XMLUtil.copyElement(docReminder2, eleMatchingOrderStatus, eleOrderLineStatusReminder2);
							}
						}else if(iIdealCount==3 && iLastNotifySent!=3){
							if(iLastNotifySent==2){
								Element eleOrderStatusReminder3= XMLUtil.createChild(eleOrderStatusesNewReminder3, "OrderStatus");
								XMLUtil.copyElement(docReminder3, eleMatchingOrderStatus, eleOrderStatusReminder3);
							}else if(iLastNotifySent==1){
								Element eleOrderStatusReminder2= XMLUtil.createChild(eleOrderStatusesNewReminder2, "OrderStatus");
								XMLUtil.copyElement(docReminder2, eleMatchingOrderStatus, eleOrderStatusReminder2);
								Element eleOrderStatusReminder3= XMLUtil.createChild(eleOrderStatusesNewReminder3, "OrderStatus");
								XMLUtil.copyElement(docReminder3, eleMatchingOrderStatus, eleOrderStatusReminder3);
							}else if(iLastNotifySent==0){
								Element eleOrderStatusReminder1= XMLUtil.createChild(eleOrderStatusesNewReminder1, "OrderStatus");
								XMLUtil.copyElement(docReminder1, eleMatchingOrderStatus, eleOrderStatusReminder1);
								Element eleOrderStatusReminder2= XMLUtil.createChild(eleOrderStatusesNewReminder2, "OrderStatus");
								XMLUtil.copyElement(docReminder2, eleMatchingOrderStatus, eleOrderStatusReminder2);
								Element eleOrderStatusReminder3= XMLUtil.createChild(eleOrderStatusesNewReminder3, "OrderStatus");
								XMLUtil.copyElement(docReminder3, eleMatchingOrderStatus, eleOrderStatusReminder3);
							}
						}						
					}//:End of Check Last Notification Sent check
				
					// Each BOSS re-alert raises the stored count by one, so with last sent 4 the
					// new value is 5.
					if("BOSS".equals(strExtnProfileID) && bUpdateBOSSCount){
						iIdealCount=iLastNotifySent+1;	
					}
					// Writes only when the count rises; a target equal to or below the stored
					// value adds no changeOrder line.
					if(iIdealCount>iOldExtnLastNotifySent){
						Element eleOrderLineChangeOrder = XMLUtil.createChild(eleOrderLinesChangeOrder, "OrderLine");
						eleOrderLineChangeOrder.setAttribute("OrderLineKey",strOrderLineKey);								
						Element eleExtnChangeOrder= XMLUtil.createChild(eleOrderLineChangeOrder, "Extn");
						eleExtnChangeOrder.setAttribute("ExtnLastNotifySent", String.valueOf(iIdealCount));
					}				
				}
			}//:EndofOrderStatus Null check
		}//End of loop

		//Call changeOrder API
		if(XPathUtil.getXpathNode(docInChangeOrder, "//Order/OrderLines").hasChildNodes()){
			debug("Input to Change Order for HostOrderRef" + strExtnHostOrderReference + XMLUtil.getXMLString(docInChangeOrder));
			CommonUtil.invokeAPI(aEnvironment, "changeOrder", docInChangeOrder);
		}
		//:Call sub services
		if(XPathUtil.getXpathNode(docBossReminder, "//MonitorConsolidation/Order/OrderStatuses").hasChildNodes()){
			eleBossReminder.setAttribute("ExtnChangeExtnMessageType", "Y");
			// BOSS re-alerts use the same service as the first reminder; the document carries
			// ExtnChangeExtnMessageType set to Y.
			CommonUtil.invokeService(aEnvironment, "HDPickupRemainder1", docBossReminder);
		}
		if(XPathUtil.getXpathNode(docReminder1, "//MonitorConsolidation/Order/OrderStatuses").hasChildNodes()){
			CommonUtil.invokeService(aEnvironment, "HDPickupRemainder1", docReminder1);
			debug("Doc Reminder1 for HostOrderRef" + strExtnHostOrderReference +  XMLUtil.getXMLString(docReminder1));
		}
		if(XPathUtil.getXpathNode(docReminder2, "//MonitorConsolidation/Order/OrderStatuses").hasChildNodes()){
			CommonUtil.invokeService(aEnvironment, "HDPickupRemainder2", docReminder2);
			debug("Doc Reminder2 for HostOrderRef" + strExtnHostOrderReference +  XMLUtil.getXMLString(docReminder2));
		}
		if(XPathUtil.getXpathNode(docReminder3, "//MonitorConsolidation/Order/OrderStatuses").hasChildNodes()){
			// The third stage goes to the auto-cancel service, not to a reminder.
			CommonUtil.invokeService(aEnvironment, "HDAutoCancelTrigger", docReminder3);
			debug("Doc Auto Cancel Trigger for HostOrderRef" + strExtnHostOrderReference +  XMLUtil.getXMLString(docReminder3));
		}

		// Returns the same input document object that was passed in.
		return aInputDoc;
	}
	
	/**
	 * Returns the age in seconds of the order line's pickup notification date.
	 */
	private long getAge(Element eleOrderLine) throws Exception
	{
		Date dtPickUpNotificationDate = null ;
		// The pattern has no zone, so the date is read in the JVM default time zone; parse(String)
		// ignores any text after the matched part.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date dtCurrentDate = new Date();
		
		NodeList nlOrderDates = eleOrderLine.getElementsByTagName("OrderDate");
		for(int j=0;j<nlOrderDates.getLength();j++)
		{
			Node nOrderDate = nlOrderDates.item(j);
			Element eleOrderDate =  (Element)nOrderDate;
			String strDateTypeId = eleOrderDate.getAttribute("DateTypeId");
			// If several OrderDate elements have this type, the last one in document order wins.
			if(strDateTypeId.equals("PICKUP_NOTIFICATION_DATE"))
			{
				dtPickUpNotificationDate = dateFormat.parse(eleOrderDate.getAttribute("ExpectedDate"));
			}			
		}
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar1.setTime(dtCurrentDate);
		// With no pickup date, calendar2 keeps its own creation time, which is just after
		// dtCurrentDate, so the age is about 0 seconds.
		if(dtPickUpNotificationDate != null){					
			calendar2.setTime(dtPickUpNotificationDate);
		}			
		
		long milliseconds1 = calendar1.getTimeInMillis();
		long milliseconds2 = calendar2.getTimeInMillis();
		long diff = milliseconds1 - milliseconds2;
		// Integer division truncates toward zero; 1999 ms gives 1 second, and a future date gives
		// a negative age.
		long lnAge = diff / 1000;
		
		return lnAge;
	}
	
	/**
	 * The profile ID becomes the CodeType that getCommonCodeList filters on.
	 */
	public Document getInputForCommonCode(String strExtnProfileID)throws Exception{
		Document docInGetCommonCodeListApi = XMLUtil.createDocument("CommonCode");
		Element eleInGetCommonCodeListApi = docInGetCommonCodeListApi.getDocumentElement();
		eleInGetCommonCodeListApi.setAttribute("CodeType", strExtnProfileID);
		
		return docInGetCommonCodeListApi;
	}
	
	private Document getInputForChangeOrder(Element eleOrder) throws Exception
	{
		// Create input for changeOrder
		Document docInChangeOrder = XMLUtil.createDocument("Order");
		Element eleInChangeOrder = docInChangeOrder.getDocumentElement();
		eleInChangeOrder.setAttribute("Override", "Y");
		eleInChangeOrder.setAttribute("SelectMethod", "WAIT");
		XMLUtil.createChild(eleInChangeOrder, "OrderLines");
		// The order's OrderHeaderKey tells changeOrder which order the collected lines belong to.
		String strOrderHeaderKey = XMLUtil.getAttribute(eleOrder, "OrderHeaderKey");
		eleInChangeOrder.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		
		return docInChangeOrder;
	}
	
	/**
	 * Copies the monitor input into the reminder and replaces its order lines and
	 * order statuses with a new, empty OrderStatuses element, which is returned.
	 */
	private Element getOrderStatusesElement(Document docIn,Element eleReminder,Element eleMonitorIn){
		XMLUtil.copyElement(docIn, eleMonitorIn, eleReminder);
		Element eleOrderReminder= XMLUtil.getChildElement(eleReminder, "Order");
		Element eleOrderLinesReminder= XMLUtil.getChildElement(eleOrderReminder, "OrderLines");
		eleOrderReminder.removeChild(eleOrderLinesReminder);
		Element eleOrderStatusesReminder= XMLUtil.getChildElement(eleOrderReminder, "OrderStatuses");
		eleOrderReminder.removeChild(eleOrderStatusesReminder);	
		return XMLUtil.createChild(eleOrderReminder, "OrderStatuses");
		}
	
	/**
	 * Reads the ConditionKey from the MonitorRule of the first OrderStatus in eleOrder's document,
	 * looks it up with getConditionList and returns the ConditionID of the first Condition
	 * returned.
	 */
	public String getConditionID(YFSEnvironment aEnvironment,Element eleOrder) throws Exception{
		//Get ConditionKey
		Element eleOrderStatus = (Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOrder), "Order/OrderStatuses/OrderStatus");
		String strConditionKey = XMLUtil.getChildElement(eleOrderStatus, "MonitorRule").getAttribute("ConditionKey");
		
		//Prepare getCondition Input
		Document docInGetConditionListApi = XMLUtil.createDocument("Condition");
		Element eleInGetConditionListApi = docInGetConditionListApi.getDocumentElement();
		eleInGetConditionListApi.setAttribute("ConditionKey", strConditionKey);
		
		//Call getCondition
		Document docOutGetConditionListApi = CommonUtil.invokeAPI(aEnvironment, "getConditionList", docInGetConditionListApi);
		
		//Get ConditionID
		Element eleOutGetConditionListApi = docOutGetConditionListApi.getDocumentElement();
		String strConditionID = XMLUtil.getChildElement(eleOutGetConditionListApi, "Condition").getAttribute("ConditionID");
		
		 return strConditionID;
	}
	
	private void debug(String aMsg) {

		// The message string is already built by the caller; the check only avoids the logging
		// call.
		if (mIsDebugEnabled) {

			mLogger.debug(aMsg);
		}
	}
}
