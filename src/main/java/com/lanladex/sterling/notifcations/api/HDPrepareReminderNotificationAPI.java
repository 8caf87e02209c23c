/*
 * Reshapes a MonitorConsolidation reminder message in place and returns it. It drops the
 * OrderStatus entries outside the status range from 3350.200 (inclusive) to 3700 (exclusive) and
 * records the OrderLineKeys of those inside it. It then calls getOrderList for the order and
 * rebuilds OrderLines from the returned lines that are both recorded and have a MinLineStatus in
 * the same range. BOSS orders get an extra flag on the root.
 */
package com.lanladex.sterling.notifcations.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNode;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class will prepare the XML for Reminder Notification message to connector and
 * returns the output document.
 * 
 * 
 */
public class HDPrepareReminderNotificationAPI extends HDBaseCustomAPI {

private static YFCLogCategory mLogger = YFCLogCategory
.instance(HDPrepareReminderNotificationAPI.class);

/**
 * Cached once at class load; debug() does not see later log-level changes.
 */
private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();



    public HDPrepareReminderNotificationAPI()
    {

    }
    /**
	 * This method will prepare the output XML for Reminder Notification message and
	 * return the output XML..
	 * 
	 * @param aEnvironment
	 *            YFSEnvironment
	 * @param aInputDoc
	 *            Document
	 * @return Document
	 * @throws Exception
	 */

    public org.w3c.dom.Document prepareReminderNotification(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{
     debug("Input to HDPrepareReminderNotificationAPI"+ XMLUtil.getXMLString(aInputDoc));
     boolean blCheck = false;
     Element eleMonitorConsolidation= aInputDoc.getDocumentElement();

     // This wraps the same input DOM, so edits made through aInputDoc below show up in the
     // returned document.
     YFCDocument yfsInDoc=YFCDocument.getDocumentFor(aInputDoc);

     Element eleOrder=(Element) XPathUtil.getXpathNode(aInputDoc, "//MonitorConsolidation/Order");
     // Expects Order/Extn to exist; its ExtnOrderType decides the BOSS flag.
     String strOrderExtnProfileType=XMLUtil.getChildElement(eleOrder, "Extn").getAttribute("ExtnOrderType");
     Element eleOrderLines=(Element) XPathUtil.getXpathNode(aInputDoc, "//MonitorConsolidation/Order/OrderLines");
     // The original OrderLines are removed so that mergeRequiredOrderLines can rebuild the element
     // only from filtered getOrderList lines.
     if(eleOrderLines !=null){
    	 eleOrderLines.getParentNode().removeChild(eleOrderLines);
     }
     String orderLineKey = null;
     String orderHeaderKey = null;
     if(strOrderExtnProfileType.equals("BOSS"))
     {
    	 // Set on the MonitorConsolidation root, not on the Order.
    	 eleMonitorConsolidation.setAttribute("ExtnChangeExtnMessageType", "Y");
     }
     // A set, so repeated statuses for one line record its key only once.
     Set<String> orderLineKeys = new HashSet<String>();
     //traverse thru all the OrderStatus and check for the required statuses
     NodeList orderStatusList = XPathUtil.getNodeList(aInputDoc,
             "/MonitorConsolidation/Order/OrderStatuses/OrderStatus");
     int orderStatusLen = orderStatusList.getLength();
     for (int count = 0; count < orderStatusLen; count++) {
             Element orderStatusEle = (Element) orderStatusList.item(count);
             orderLineKey = orderStatusEle.getAttribute("OrderLineKey");
             String minLineStatus = orderStatusEle.getAttribute("Status");
             // Double.valueOf throws NumberFormatException on a non-numeric Status, which aborts
             // the whole method.
             double minLineDouble = Double.valueOf(minLineStatus);
             // Example: 3350.200 and 3500 are kept, while 3350.100 and 3700 are removed. The else
             // branch covers every status the first test rejects.
             if (minLineDouble >= Double.valueOf("3350.200") && minLineDouble < Double.valueOf("3700")) {
                     orderLineKeys.add(orderLineKey);
             }else if(minLineDouble<Double.valueOf("3350.200") || minLineDouble>=Double.valueOf("3700")){
                     orderStatusEle.getParentNode().removeChild(orderStatusEle);
             }
             // The header key comes from the first OrderStatus even when that status was just
             // removed, because its attributes can still be read after detaching.
             if(count==0) {
                     orderHeaderKey = orderStatusEle.getAttribute("OrderHeaderKey");
             }
     }

     //create input doc and call getOrderList for orderlines
     YFCDocument inDoc = YFCDocument.createDocument("Order");
     inDoc.getDocumentElement().setAttribute("OrderHeaderKey", orderHeaderKey);
     YFCDocument yfcOrderListDoc = null;
     // With no OrderStatus elements the key stays null, and the isVoid check decides whether
     // getOrderList runs; if the call is skipped, the output has no OrderLines at all.
     if (!XMLUtil.isVoid(orderHeaderKey)) {
         debug("Calling getOrderList api with input:::"+inDoc.getDocument());
         yfcOrderListDoc = YFCDocument.getDocumentFor(CommonUtil.invokeAPI(aEnvironment,
                 "global/template/api/getOrderListForReminder.xml", "getOrderList",
                 inDoc.getDocument()));
         debug("output  getOrderList api call:::"+yfcOrderListDoc);
         mergeRequiredOrderLines(orderLineKeys, yfcOrderListDoc,yfsInDoc);
     		}

    debug("Leaving prepareNotification method - End"+yfsInDoc.getDocument());

    return yfsInDoc.getDocument();

    }

    /**
     * Appends clones of the selected getOrderList lines to a new OrderLines under the input's
     * first Order.
     */
    private void mergeRequiredOrderLines(Set<String> orderLineKeys,
             YFCDocument yfcOrderListDoc, YFCDocument yfsInDoc) {
     debug("Entering mergeRequiredOrderLines method - Start");
     debug(" Input of mergeRequiredOrderLines method : " + yfsInDoc);

     //get all the OrderLine from the output of the getOrderList that are needed.
     YFCNodeList<YFCElement> orderLinesList = yfcOrderListDoc.getElementsByTagName("OrderLine");
     int listlen = orderLinesList.getLength();
     YFCElement orderEle = yfsInDoc.getElementsByTagName("Order").item(0);
     // If the input has no Order element, no OrderLines is created and nothing is merged.
     if(null!=orderEle)
     {
     YFCElement orderLinesEle = orderEle.createChild("OrderLines");
     for (int counter = 0; counter < listlen; counter++) {
             //for each item, check if it is present in the orderLineKeys and min line status between 3350.200 and 3700
             YFCElement orderLine = orderLinesList.item(counter);
             boolean ShouldCopy = orderLineKeys.contains(orderLine.getAttribute("OrderLineKey"));
             String minLineStatus = orderLine.getAttribute("MinLineStatus");
             double minLineDouble = Double.valueOf(minLineStatus);
             // A line is copied only when its key was recorded from a kept status and its own
             // MinLineStatus is also in range. For example, a recorded key whose MinLineStatus is
             // 3700 is skipped. The single & evaluates all three tests every time.
             if (ShouldCopy & minLineDouble >= Double.valueOf("3350.200") & minLineDouble < 3700) {
                     //add it to the new OrderLines XML
                     YFCNode orderLineNode = orderLine.cloneNode(true);
                     orderLinesEle.importNode(orderLineNode);
             }
     	}
     }
     debug("Leaving mergeRequiredOrderLines method - End");
     }


    	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
