/*
 * Stamps a PICKUP_NOTIFICATION_DATE on order lines through one changeOrder call built from the
 * input's OrderLine elements. checkPickUpDate walks every OrderLine, reads its keys from the
 * parent element, and for lines that isYearOneOrder accepts adds an entry to one shared OrderLines
 * element via createChangeOrderForMonitor or createChangeOrder. changeOrder runs once at the end,
 * only if some entry was added, and the input is returned as received.
 */
package com.lanladex.sterling.pick.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;

/**
 * The purpose of this class to call changeOrder API to stamp the pickup notification date on the order lines:
 * the pickup date when it lies in the future, otherwise the current date
 *
 */
public class HDCheckPickUpDateAPI extends HDBaseCustomAPI {

  private static YFCLogCategory mLogger = YFCLogCategory.instance(HDCheckPickUpDateAPI.class);

  private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

  public Document checkPickUpDate(YFSEnvironment aEnvironment, Document aInDoc)
      throws Exception
  {
    this.debug("Entered HDCheckPickUpDateAPI :method checkPickUpDate");
    boolean changeOrderCreated = false;
    YFCDocument yfcDoc = YFCDocument.getDocumentFor(aInDoc);
    YFCDocument orderDoc = null;
    YFCElement orderLines = null;
    YFCElement orderLinesChanged = null;
    YFCNodeList orderLineList = yfcDoc.getElementsByTagName("OrderLine");
    int orderLineLen = orderLineList.getLength();
    for (int count = 0; count < orderLineLen; count++) {
      boolean pickUpDateFound = false;
      boolean notifyDateStamped = false;
      YFCElement orderLine = (YFCElement) orderLineList.item(count);
      // The parent is expected to carry OrderLineKey and OrderHeaderKey, as a ShipmentLine would;
      // the OrderLine's own attributes are not read.
      YFCElement shipmentLineEle = orderLine.getParentElement();
      String orderLinekey = shipmentLineEle.getAttribute("OrderLineKey");
      String orderHeaderkey = shipmentLineEle.getAttribute("OrderHeaderKey");
      // Only the first iteration builds the request, so its OrderHeaderKey comes from the first
      // line's parent and every later line is added under that same order header.
      if (!changeOrderCreated) {
        orderDoc = YFCDocument.createDocument("Order");
        orderDoc.getDocumentElement().setAttribute("OrderHeaderKey", orderHeaderkey);
        orderDoc.getDocumentElement().setAttribute("Override", "Y");
        orderDoc.getDocumentElement().setAttribute("SelectMethod", "WAIT");
        // Created detached; it is appended to the Order element only after the loop, once
        // something has been added to it.
        orderLines = orderDoc.createElement("OrderLines");
      }
      changeOrderCreated = true;
      YFCElement orderLineExtnEle = orderLine.getChildElement("Extn");
      boolean isYearOneOrder = isYearOneOrder(aEnvironment, orderLineExtnEle);
      Calendar calendar = Calendar.getInstance();
      Date currDate = calendar.getTime();

      YFCNodeList orderDateList = orderLine.getElementsByTagName("OrderDate");
      int orderDateLen = orderDateList.getLength();
      for (int i = 0; i < orderDateLen; i++) {
        String dateType = ((YFCElement) orderDateList.item(i)).getAttribute("DateTypeId");
        // A line may hold several PICKUPDATE entries; each future one adds its own OrderLine entry
        // with the same key.
        if (dateType.equals("PICKUPDATE")) {
          pickUpDateFound = true;
          YFCElement orderDate = (YFCElement) orderDateList.item(i);
          YFCDate date = orderDate.getDateAttribute("ExpectedDate");

          // A positive result means the expected pickup date is later than now; equal or past
          // dates fall through to the current-time stamp below.
          int lesser = date.compareTo(currDate);
          if (lesser > 0 && isYearOneOrder) {
            orderLinesChanged = createChangeOrderForMonitor(orderLinekey, date, orderLines);
            notifyDateStamped = true;
          }
        }
      }
      // Only year-one lines get an entry; others get none even when their pickup date lies ahead.
      if ((!notifyDateStamped) && (isYearOneOrder)) {
        orderLinesChanged = createChangeOrder(orderLinekey, currDate, orderLines, pickUpDateFound);
      }
    }
    // orderLinesChanged stays null unless some entry was added, so nothing is sent for inputs with
    // no qualifying line.
    if (!YFCElement.isVoid(orderLinesChanged)) {
      orderDoc.getDocumentElement().appendChild(orderLinesChanged);
      CommonUtil.invokeAPI(aEnvironment, "changeOrder", orderDoc.getDocument());
    }
    this.debug("Exiting HDCheckPickUpDateAPI :method checkPickUpDate");
    return aInDoc;
  }

  /**
   * Returns false for a null Extn. Otherwise true when ExtnIsPreBOSS is Y, or the create location
   * type is VIRTUAL, or it is PHYSICAL with create source process "14"; e.g. PHYSICAL with "12"
   * gives false.
   */
  public boolean isYearOneOrder(YFSEnvironment aEnvironment, YFCElement orderLineExtnEle) throws Exception {
    if (null != orderLineExtnEle) {
      String strExtnOrderCreateLocationType = orderLineExtnEle
          .getAttribute("ExtnOrderCreateLocationType");
      String strExtnCreateSrcProcess = orderLineExtnEle.getAttribute("ExtnCreateSrcProcess");
      HDTransactionUtil transactionUtil = new HDTransactionUtil();
      String posCode = "14";
      String strIsPreBOSS = orderLineExtnEle.getAttribute("ExtnIsPreBOSS");
      if ("Y".equals(strIsPreBOSS)) {
        return true;
      }
      if ("VIRTUAL".equals(strExtnOrderCreateLocationType)) {
        return true;
      }
      if ("PHYSICAL".equals(strExtnOrderCreateLocationType) && (posCode.equals(strExtnCreateSrcProcess))) {
        return true;
      }
      
    }
    return false;
  }

  private YFCElement createChangeOrder(String orderLinekey, Date currDate, YFCElement orderLines, boolean pickUpDateFound) {
    debug("Entered createChangeOrder method in HDCheckPickUpDateAPI -Start");
    YFCElement orderLine = orderLines.createChild("OrderLine");
    orderLine.setAttribute("OrderLineKey", orderLinekey);
    YFCElement orderDates = orderLine.createChild("OrderDates");
    // The pattern has no zone offset, so the text is local time in the JVM default zone.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    String formatedDate = formatter.format(currDate);
    YFCElement orderDateNew = orderDates.createChild("OrderDate");
    orderDateNew.setAttribute("DateTypeId", "PICKUP_NOTIFICATION_DATE");
    orderDateNew.setAttribute("ExpectedDate", formatedDate);
    debug("Exiting createChangeOrder method in HDCheckPickUpDateAPI -End");

    // Returns the shared OrderLines element, not the new line, so the caller's orderLinesChanged
    // always points at the whole list.
    return orderLines;
  }

  /**
   * Same output shape as createChangeOrder but stamps the given pickup date instead of the current
   * time.
   */
  private YFCElement createChangeOrderForMonitor(String orderLinekey, Date pickUpDate, YFCElement orderLines) {
    debug("Entered createChangeOrderForMonitor method in HDCheckPickUpDateAPI -Start");
    YFCElement orderLine = orderLines.createChild("OrderLine");
    orderLine.setAttribute("OrderLineKey", orderLinekey);
    YFCElement orderDates = orderLine.createChild("OrderDates");
    YFCElement orderDate = orderDates.createChild("OrderDate");
    orderDate.setAttribute("DateTypeId", "PICKUP_NOTIFICATION_DATE");
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    String formatedDate = formatter.format(pickUpDate);
    orderDate.setAttribute("ExpectedDate", formatedDate);
    debug("Exiting createChangeOrderForMonitor method in HDCheckPickUpDateAPI -End");

    return orderLines;
  }

  private void debug(String aMsg)
  {
    if (this.mIsDebugEnabled)
      this.mLogger.debug(aMsg);
  }
}
