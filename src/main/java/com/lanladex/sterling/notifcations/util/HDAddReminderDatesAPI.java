/*
 * Stamps reminder times onto order lines. For every OrderLine in the input, the OrderDate whose
 * DateTypeId is PICKUP_NOTIFICATION_DATE gets one extra attribute per configured property, holding
 * its ExpectedDate moved forward by that property's numeric value. setProperties supplies the map
 * that addReminderDates walks. Each entry passes through getReminderDate, which parses and formats
 * the date, and addToDate, which does the Calendar arithmetic. The input document is edited in
 * place and returned.
 */
package com.lanladex.sterling.notifcations.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDAddReminderDatesAPI extends HDBaseCustomAPI {
  
  /**
   * Each property key is the name of the attribute to write, and its value is a whole number of
   * hours; the field stays null until setProperties receives a non-null map.
   */
  private Properties mProperties;
  private static boolean mIsDebugEnabled= false;
  private static YFCLogCategory mLogger = YFCLogCategory
    .instance(HDAddStoreTZTimeAPI.class);

  public HDAddReminderDatesAPI() {
  }
  
  public Document addReminderDates(YFSEnvironment aEnvironment,
    Document aInputDoc) throws Exception {
    StringBuffer sb = new StringBuffer();
    String attrName=null;
    Set argsSet = null;
    Iterator argsIter = null;
    // Without a map from setProperties the document passes through unchanged.
    if (mProperties == null) {
      sb = new StringBuffer();
      sb.append("No properties set ");
      sb.append("hence, returning");
      this.debug(sb.toString());
      return aInputDoc;
    }
    int argsSize = mProperties.size();
    if (argsSize > 0) {
      sb = new StringBuffer();
      sb.append("Args Length = ");
      sb.append(argsSize);
      this.debug(sb.toString());
      // Matches OrderLine elements at any depth of the input document.
      NodeList orderLineList = XPathUtil.getNodeList(aInputDoc, "//OrderLine");
      int orderLineLen =orderLineList.getLength();
      for (int count = 0; count< orderLineLen; count++) {       
      argsSet = mProperties.keySet();
      if (argsSet != null) {
        int minutesToAdd=0;
        argsIter = argsSet.iterator();    
        while (argsIter.hasNext()) {        	
          // The same OrderDate is looked up again for every key, so all keys end up as separate
          // attributes on that one element.
          Element orderDate= (Element)XPathUtil.getNode(orderLineList.item(count), "OrderDates/OrderDate[@DateTypeId='PICKUP_NOTIFICATION_DATE']");
           attrName=(String)argsIter.next();         
          // A non-numeric property value throws NumberFormatException here, outside any catch, so
          // the whole call fails.
          minutesToAdd= Integer.valueOf(mProperties.get(attrName).toString()).intValue();
          if(!XMLUtil.isVoid(orderDate)){
          String expectedDate=orderDate.getAttribute("ExpectedDate");
          // The returned string is ignored; the result reaches the caller only through the
          // attribute set on orderDate.
          getReminderDate(minutesToAdd, expectedDate, attrName,orderDate);
          }
        }
      }
      }
       
    }
    return aInputDoc;
  }

	@Override
	public void setProperties(Properties properties) {
		// A null argument is ignored, so any map set earlier stays in force.
		if(properties!=null){
			this.mProperties=properties;
		}
	}
	
	/**
	 * Adds the given amount to the date, stores the result in the given
	 * attribute of the element and returns it
	 * @param modifyAmount
	 * @param date
	 * @param attrName
	 * @param element
	 * @return the formatted reminder date, or null if it could not be computed
	 * @throws Exception 
	 */
	private String getReminderDate(int modifyAmount, String date, String attrName,Element element) throws Exception{
		String sXMLValue=date;		
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date dtReqStartDate = null;;
		// Parsing uses the JVM default time zone. On a ParseException the element is left
		// unchanged and null is returned.
		try {
			dtReqStartDate = sdf1.parse(sXMLValue);
		} catch (ParseException e) {			
			e.printStackTrace();
		}
		if (dtReqStartDate == null) {
			return null;
		}
		String strYFCReqStartDate = sdf1.format(dtReqStartDate);
		Date yFCFormatReqStartDate = null;
		try {
			yFCFormatReqStartDate = sdf1.parse(strYFCReqStartDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 YFCDate yfcReqStartDate = new YFCDate(yFCFormatReqStartDate);
			Date reminderDate = yfcReqStartDate;
		 try {		    	
		    	// Calendar.HOUR makes modifyAmount count hours: an ExpectedDate ending T10:00:00
		    	// with value 2 is written ending T12:00:00, and with value -1 ending T09:00:00.
		    	reminderDate = addToDate(reminderDate,
		                Calendar.HOUR, modifyAmount);
		    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		    	String formatedDate = formatter.format(reminderDate);
		    		element.setAttribute(attrName, formatedDate);
		    	  return formatedDate;
			} catch (IllegalArgumentException e) {				
				e.printStackTrace();
			} catch (Exception e) {				
				e.printStackTrace();
			}				
	   return null;
	   
	}

    /**
     * Shifts a copy of inputDate by amount units of the Calendar field interval, in the default
     * time zone; Calendar.add carries into larger fields, so 23:00 plus 2 hours becomes 01:00 of
     * the next day.
     */
    public static Date addToDate(Date inputDate, int interval, int amount)
    throws IllegalArgumentException, Exception {
        final String methodName = "addToDate";
        if (inputDate == null) {
            throw new IllegalArgumentException("Input date cannot be null " +
                    "in DateUtils." + methodName + " method");
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(inputDate);
        calendar.add(interval, amount);
        return calendar.getTime();
    }
	
	/**
	 * this teh debug method which logs the msg given as input
	 * based on Debug flag
	 * @param aMsg
	 */
	private void debug(String aMsg) {
	    // Messages are dropped unless the static flag is true.
	    if (mIsDebugEnabled){ 
	      mLogger.debug(aMsg);
	    }
	  }

}
