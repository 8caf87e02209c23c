/*
 * Trims the order lines of an ETA monitor input to those still eligible for an ETA change notice,
 * editing and returning the caller's document. filterLines checks each line against its order
 * status entry, its ship date and its minimum line status. It also checks the configured
 * ExtnETAChangeRequiredFlag and the notification number held in the last character of the root
 * Description. Separately, getNthWorkingDay steps forward over a business calendar fetched by
 * getCalendarDetails, with isWorkingDay testing each day against the shift weekday flags and the
 * off-day exceptions.
 */
package com.lanladex.sterling.po.monitor.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDFilterLinesForETAMonitorAPI extends HDBaseCustomAPI {

	/**
	 * filterLines reads ExtnETAChangeRequiredFlag from these properties, so setProperties must
	 * have supplied them before filterLines runs.
	 */
	private Properties mProperties;

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDFilterLinesForETAMonitorAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document filterLines(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{
		debug("HDFilterLinesForETAMonitorAPI Input xml :" + XMLUtil.getXMLString(aInputDoc));

		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		String description = inputEle.getAttribute("Description");
		YFCElement orderEle = inputEle.getChildElement("Order");
		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");
		// Only the final character is kept: a Description ending in "2" gives lastNotify "2". An
		// empty Description makes substring(-1, 0) throw StringIndexOutOfBoundsException.
		String lastNotify = description.substring(description.length()-1, description.length());


		if(!YFCElement.isVoid(orderLinesEle)){
			YFCIterable <YFCElement> itr = orderLinesEle.getChildren();
			if(null!=itr){
				YFCElement orderLineEle = null;
				YFCElement extnEle = null;
				String strOrderLineKey = null;
				String etaflag = null;
				Double dbminLineStatus =null;
				String strMinLineStatus = null;
				String reqShipDate = null;
				String extnLastNotifySent = null;
				
				while(itr.hasNext()){
					boolean isLastNotifyMismatch = false;
					orderLineEle =itr.next();
					strOrderLineKey = orderLineEle.getAttribute("OrderLineKey");

					reqShipDate=orderLineEle.getAttribute("ReqShipDate");
					strMinLineStatus = orderLineEle.getAttribute("MinLineStatus");
					// Every line must carry a numeric MinLineStatus; a missing or non-numeric
					// value makes Double.valueOf throw and stops the whole filter.
					dbminLineStatus = Double.valueOf(strMinLineStatus);
					Element orderStatus = (Element) XPathUtil.getNode(orderEle.getDOMNode(), "OrderStatuses/OrderStatus[@OrderLineKey='"+strOrderLineKey+"']");
					etaflag=mProperties.getProperty("ExtnETAChangeRequiredFlag");
					extnEle = orderLineEle.getChildElement("Extn");
					extnLastNotifySent = extnEle.getAttribute("ExtnLastNotifySent");
					// A line whose ExtnLastNotifySent is "0" never counts as a mismatch. Otherwise
					// the value must equal lastNotify, so with lastNotify "2" a line at "1" is
					// removed and a line at "2" may stay. The Extn element and this attribute must
					// be present.
					if(!extnLastNotifySent.equals("0") && !lastNotify.equals(extnLastNotifySent)){
							
						isLastNotifyMismatch =true;
					}
					// keep the line only when it has a status entry, a ship date, is below status 3900,
					// carries the configured ETA flag and its last notification matches the monitor's
					if(orderStatus!=null && !YFCCommon.isVoid(reqShipDate) && !(dbminLineStatus >= Double.valueOf("3900")) &&
							etaflag.equalsIgnoreCase(extnEle.getAttribute("ExtnETAChangeRequiredFlag")) &&!isLastNotifyMismatch){
					
						// Reaching here keeps the line. For example, MinLineStatus "3700.100"
						// parses to 3700.1 and passes, while "3900" or higher fails. The flag
						// comparison ignores case, so a configured "Y" matches "y".
						continue;
					}
					// A line that fails any check, including one with no OrderStatus entry for its
					// OrderLineKey, is detached from the input's OrderLines.
					orderLinesEle.removeChild(orderLineEle);
				}
			}
		}
		debug("HDFilterLinesForETAMonitorAPI Output xml :" + XMLUtil.getXMLString(aInputDoc));
		return aInputDoc;
	}

	/**
	 * Get calendar working day after n days (Exclude off days)
	 */
	public Date getNthWorkingDay(YFSEnvironment aEnvironment, Date reqShipDate, int n) throws Exception{
		// The calendar is fetched once per call and reused for every day tested.
		Document getCalendarDtlsOutDoc = getCalendarDetails(aEnvironment, "Business_calender");
		int i=1;
		Calendar c = Calendar.getInstance();
		c.setTime(reqShipDate);
		// Counting starts from the day after reqShipDate, and only days that isWorkingDay accepts
		// advance i, so n of 0 or less returns reqShipDate unchanged. For example, from a Friday
		// with Saturday and Sunday not valid and n = 2, Monday counts as 1 and Tuesday as 2. The
		// loop ends only after n accepted days, so the calendar must mark some day valid.
		while(i<=n){
			c.add(Calendar.DATE, 1);
			if(isWorkingDay(c, getCalendarDtlsOutDoc)) i++;
		}

		return c.getTime();
	}
	/*	Check whether its a working day
	 * 	@param c Date Calendar Object
	 * 	@param getCalendarDtlsOutDoc getCalendarDetails Output Document as per template
	 * 	@return isWorkingDay flag set for whether its a working day or not
	 */
	private boolean isWorkingDay(Calendar c, Document getCalendarDtlsOutDoc) throws Exception{
		boolean isWorkingDay = false;
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		String isValid = null;

		// Each weekday reads its own Valid attribute from the Shift path, and only "Y", in any
		// case, makes the day a candidate.
		switch(dayOfWeek){
		case Calendar.SUNDAY:
			isValid = XPathUtil.getString(getCalendarDtlsOutDoc, "Calendar/EffectivePeriods/EffectivePeriod/Shifts/Shift/@SundayValid");
			if("Y".equalsIgnoreCase(isValid)) isWorkingDay = true;
			break;
		case Calendar.MONDAY:
			isValid = XPathUtil.getString(getCalendarDtlsOutDoc, "Calendar/EffectivePeriods/EffectivePeriod/Shifts/Shift/@MondayValid");
			if("Y".equalsIgnoreCase(isValid)) isWorkingDay = true;
			break;
		case Calendar.TUESDAY:
			isValid = XPathUtil.getString(getCalendarDtlsOutDoc, "Calendar/EffectivePeriods/EffectivePeriod/Shifts/Shift/@TuesdayValid");
			if("Y".equalsIgnoreCase(isValid)) isWorkingDay = true;
			break;
		case Calendar.WEDNESDAY:
			isValid = XPathUtil.getString(getCalendarDtlsOutDoc, "Calendar/EffectivePeriods/EffectivePeriod/Shifts/Shift/@WednesdayValid");
			if("Y".equalsIgnoreCase(isValid)) isWorkingDay = true;
			break;
		case Calendar.THURSDAY:
			isValid = XPathUtil.getString(getCalendarDtlsOutDoc, "Calendar/EffectivePeriods/EffectivePeriod/Shifts/Shift/@ThursdayValid");
			if("Y".equalsIgnoreCase(isValid)) isWorkingDay = true;
			break;
		case Calendar.FRIDAY:
			isValid = XPathUtil.getString(getCalendarDtlsOutDoc, "Calendar/EffectivePeriods/EffectivePeriod/Shifts/Shift/@FridayValid");
			if("Y".equalsIgnoreCase(isValid)) isWorkingDay = true;
			break;
		case Calendar.SATURDAY:
			isValid = XPathUtil.getString(getCalendarDtlsOutDoc, "Calendar/EffectivePeriods/EffectivePeriod/Shifts/Shift/@SaturdayValid");
			if("Y".equalsIgnoreCase(isValid)) isWorkingDay = true;
			break;
		default:
			break;
		}
		if(isWorkingDay){
			YFCElement getCalendarDtlsOutEle = YFCDocument.getDocumentFor(getCalendarDtlsOutDoc).getDocumentElement();
			YFCElement calendarDayExceptionsEle = getCalendarDtlsOutEle.getChildElement("CalendarDayExceptions");
			YFCIterable<YFCElement> calendarDayExceptionsItr = calendarDayExceptionsEle.getChildren();
			if(null != calendarDayExceptionsItr){
				YFCElement calendarDayExceptionEle = null;
				Date offDay = null;
				while(calendarDayExceptionsItr.hasNext()){
					calendarDayExceptionEle = calendarDayExceptionsItr.next();
					// Only exceptions with ExceptionType "0" are treated as off days; any other
					// type leaves the weekday result unchanged.
					if("0".equals(calendarDayExceptionEle.getAttribute("ExceptionType"))){
						offDay = calendarDayExceptionEle.getDateAttribute("Date");
						// Date.compareTo compares full instants, so an exception matches only when
						// its Date equals c's time to the millisecond, time of day included.
						if(0 == offDay.compareTo(c.getTime())){
							isWorkingDay = false;
							break;
						}
					}
				}
			}
		}
		return isWorkingDay;
	}

	/*	Retrieving the working days details of a calendar
	 * 	@param aEnvironment the environment object
	 * 	@param calId Calendar Id
	 * 	@return Document return calendar details from OMS as per template
	 * */
	public Document getCalendarDetails(YFSEnvironment aEnvironment, String calId) throws Exception {
		Document getCalendarDtlsInputDoc = XMLUtil.createDocument("Calendar");
		Element calendarInputEle = getCalendarDtlsInputDoc.getDocumentElement();
		// The lookup always uses this fixed organization code together with the given calendar id.
		calendarInputEle.setAttribute("OrganizationCode", "HDUS");
		calendarInputEle.setAttribute("CalendarId", calId);

		debug("getCalendarDetails inDoc : " + XMLUtil.getXMLString(getCalendarDtlsInputDoc));
		Document getCalendarDtlsOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getCalendarDetails_ETaAMonitor.xml",
				"getCalendarDetails", getCalendarDtlsInputDoc);
		debug("getCalendarDayDetails outDoc : " + XMLUtil.getXMLString(getCalendarDtlsOutDoc));
		return getCalendarDtlsOutDoc;
	}	
	
	@Override
	public void setProperties(Properties properties)
	{
		// A null argument is ignored, and any earlier properties stay in place.
		if (properties != null) {
			mProperties = properties;
		}
		
	}

	
	private void debug(String aMsg){
		if(mIsDebugEnabled)
			mLogger.debug(aMsg);
	}
}
