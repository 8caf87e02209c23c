/*
 * Raises, closes and records alerts and notifications for the install (IN) and measure (ME) lines
 * of one order, driven by each line's ExtnSVSLineStatus. It fetches the order through getOrderList
 * and walks the IN and ME lines. For each line it finds the work order whose service line points
 * at that line. It closes open alerts for statuses the line no longer has and creates ECC
 * notifications for selected statuses. For a fixed set of statuses it sets a queue and an
 * exception type on the work order and calls RaiseAlertForPS when no open alert of that type is
 * found. The input document is returned unchanged, so all effects happen through the services and
 * APIs it calls.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDRaiseInstallWorkList extends HDBaseCustomAPI {

	/**
	 * Shared logger for all instances; debug() writes through it.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDRaiseInstallWorkList.class);

	/**
	 * Read once when the class loads, so a later change to the logger level does not affect
	 * debug() here.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document raiseInstallWorkListforChargeback(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		
		debug("raiseInstallWorkListforChargeback method - starts");
		debug("Input to HDRaiseInstallWorkList _ raiseInstallWorkListforChargeback\t : "+XMLUtil.getXMLString(aInputDoc));
		
		YFCDocument yfcInputDoc=YFCDocument.getDocumentFor(aInputDoc);
		YFCElement yeleRoot = yfcInputDoc.getDocumentElement();
		// A WorkOrder input carries the Order as a child element
		if((yeleRoot.getNodeName()).equals("WorkOrder")){

			yeleRoot = yeleRoot.getChildElement("Order");
		}
		// The key is read from the Order root itself, or from the Order child when the root is a
		// WorkOrder.
		String strOrderHeaderKey = yeleRoot.getAttribute("OrderHeaderKey");

		Document indocgetOrderList = null;
		Element eleOrder;
		Element elegetOrderList;
		Document opDocgetOrderList = null;
		// getOrderList input holding only OrderHeaderKey, so at most the one order with that key
		// comes back.
		indocgetOrderList = XMLUtil.createDocument("Order");
		elegetOrderList = indocgetOrderList.getDocumentElement();
		elegetOrderList.setAttribute("OrderHeaderKey", strOrderHeaderKey);

		// Output template naming the Order, its Extn, and OrderLines/OrderLine with its Extn, so
		// the output carries the line type, line key and line extension attributes read below.
		YFCDocument yfcdoctempgetOrderList = YFCDocument
				.createDocument("OrderList");
		YFCElement eletempgetOrderList = yfcdoctempgetOrderList
				.getDocumentElement();
		YFCElement eleOrdertempgetOrderList = eletempgetOrderList
				.createChild("Order");
		eleOrdertempgetOrderList.createChild("Extn");

		YFCElement eleOrderLinestempgetOrderList = eleOrdertempgetOrderList
				.createChild("OrderLines");
		YFCElement eleOrderLinetempgetOrderList = eleOrderLinestempgetOrderList
				.createChild("OrderLine");
		eleOrderLinetempgetOrderList.createChild("Extn");

		//invoking getOrderList API from CommonUtil
		opDocgetOrderList = CommonUtil.invokeAPI(aEnvironment,
				yfcdoctempgetOrderList.getDocument(), "getOrderList",
				indocgetOrderList);
		eleOrder = null;
		// eleOrder stays null when the API returns nothing, and then the whole line loop is
		// skipped.
		if (!YFCCommon.isVoid(opDocgetOrderList)) {
			eleOrder = (Element)opDocgetOrderList.getDocumentElement()
					.getElementsByTagName("Order").item(0);
		}

		Element eleOrderLine = null;
		Element eleExtnOrderLine = null;
		Document opDocWOList = null;
		Element eleWorkOrder = null;
		String strOrderLineKey = null;
		String strExtnSVSLineStatus = null;
		String strExtnHostOrderLineRef = null;
		String strLineType = null;
		String strExtnTransmissionMechCode = null;
		String strExtnTransmissionType = null;

		NodeList ndlistOrderLine = null;

		if (!YFCElement.isVoid(eleOrder)) {

			// Only lines whose LineType is IN or ME are selected; all other lines get no alert or
			// notification handling.
			ndlistOrderLine = XPathUtil
					.getXpathNodeList(opDocgetOrderList,
							"//Order/OrderLines/OrderLine[@LineType='IN' or @LineType='ME']");

			if (ndlistOrderLine.getLength() > 0) {
				Document docopgetInboxList = null;
				Element eleRoot = null;
				String strExtnHostOrderReference = "";
				if (null != opDocgetOrderList) {
					// The order-level host reference is read once and passed to every notification
					// created for this order.
					strExtnHostOrderReference = XPathUtil.getString(opDocgetOrderList.getDocumentElement(),
							"//OrderList/Order/Extn/@ExtnHostOrderReference");
				}
				for (int i = 0; i < ndlistOrderLine.getLength(); i++) {
					eleOrderLine = (Element) ndlistOrderLine.item(i);

					strLineType = eleOrderLine.getAttribute("LineType");
					strOrderLineKey = eleOrderLine
							.getAttribute("OrderLineKey");

					eleExtnOrderLine = (Element) eleOrderLine
							.getElementsByTagName("Extn").item(0);

					// The reference, transmission and SVS status values are read only when the
					// line has an Extn child.
					if (!YFCElement.isVoid(eleExtnOrderLine)) {

						strExtnHostOrderLineRef = eleExtnOrderLine
								.getAttribute("ExtnHostOrderLineReference");
						strExtnTransmissionMechCode = eleExtnOrderLine
								.getAttribute("ExtnTransmissionMechCode");
						strExtnTransmissionType = eleExtnOrderLine
								.getAttribute("ExtnTransmissionTypeCode");
						strExtnSVSLineStatus = eleExtnOrderLine
								.getAttribute("ExtnSVSLineStatus");
					}
					// One notification helper per line; it is used both to check for an existing
					// notification and to create a new one.
					HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();			
					
					
					if (!YFCCommon.isStringVoid(strLineType)
							&& "IN".equals(strLineType)) {

						// The work orders of the whole order are fetched, and the XPath keeps the
						// one with a service line for this OrderLineKey; when none matches,
						// eleWorkOrder is null and every step in this branch is skipped.
						opDocWOList = CommonUtil.invokegetWorkOrderList(aEnvironment,strOrderHeaderKey);

						eleWorkOrder = (Element) XPathUtil.getXpathNode(opDocWOList,
								"/WorkOrders/WorkOrder[WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/@OrderLineKey='"
										+ strOrderLineKey + "']");
						
						
						//Status is not 352: close any open 352 alert
						if(null!=eleWorkOrder && !"352".equals(strExtnSVSLineStatus)){
							// An OPEN exception list for status 352 on this work order key; a root
							// with child nodes means such an alert is open, and the close service
							// then gets the work order element as its input.
							HDWorkOrderPublishWorkList HDgetInboxList = new HDWorkOrderPublishWorkList();
							docopgetInboxList = HDgetInboxList.getExceptionList(aEnvironment,"OPEN", "352",null,eleWorkOrder.getAttribute("WorkOrderKey"));				
							if(!YFCDocument.isVoid(docopgetInboxList) && docopgetInboxList.getDocumentElement().hasChildNodes()){
								CommonUtil.invokeService(aEnvironment, "CloseAlertINSTALL_REQUESTED_AUTOMATIC",XMLUtil.getDocumentForElement(eleWorkOrder));
							}
						}
						
						//Status is 352: notify
						if(null!=eleWorkOrder && "352".equals(strExtnSVSLineStatus)){
							
							// The work order number is the key for the duplicate check and is
							// passed to the notification, so an empty number skips both.
							String strWoNo = eleWorkOrder.getAttribute("WorkOrderNo");
							
							if(strWoNo != null && !strWoNo.equalsIgnoreCase("")){
								//Before raising the notification  check if the notification exists for the same record
								if(notificationUtil.checkForExstingRecordNotificationInfo(aEnvironment, strWoNo, "SVS-3-352-1")){							
									// Created only when the check above returns true, with code
									// SVS-3-352-1, the order header key, the work order number and
									// the INSTALL category.
									notificationUtil.createNotificationforECC(aEnvironment,strExtnHostOrderReference,"SVS-3-352-1",strOrderHeaderKey,"",null,null,strWoNo,null,null,"INSTALL");
								}
							}
							
						}
						//Status is 327: notify
						if(null!=eleWorkOrder && "327".equals(strExtnSVSLineStatus)){
							
							String strWoNo = eleWorkOrder.getAttribute("WorkOrderNo");
							
							if(strWoNo != null && !strWoNo.equalsIgnoreCase("")){
								//Before raising the notification  check if the notification exists for the same record
								if(notificationUtil.checkForExstingRecordNotificationInfo(aEnvironment, strWoNo, "SVS-3-327-1")){							
								
							// Same pattern as status 352, with code SVS-3-327-1 and the INSTALL
							// category.
							notificationUtil.createNotificationforECC(aEnvironment,strExtnHostOrderReference,"SVS-3-327-1",strOrderHeaderKey,"",null,null,strWoNo,null,null,"INSTALL");
									}
							}

							}
						//Status is not 935: close any open 935 alert
						if(null!=eleWorkOrder && !"935".equals(strExtnSVSLineStatus)){
							HDWorkOrderPublishWorkList HDgetInboxList = new HDWorkOrderPublishWorkList();
							docopgetInboxList = HDgetInboxList.getExceptionList(aEnvironment,"OPEN", "935",null,eleWorkOrder.getAttribute("WorkOrderKey"));				
							if(!YFCDocument.isVoid(docopgetInboxList) && docopgetInboxList.getDocumentElement().hasChildNodes()){
								CommonUtil.invokeService(aEnvironment, "CloseAlertINSTALL_CHARGE_SUBMITTED",XMLUtil.getDocumentForElement(eleWorkOrder));
							}
						}						
					}
					// Measure lines take the same work order lookup and handle statuses 351, 326
					// and 1300 instead.
					if (!YFCCommon.isStringVoid(strLineType)
							&& "ME".equals(strLineType)) {

						opDocWOList = CommonUtil.invokegetWorkOrderList(aEnvironment,strOrderHeaderKey);

						eleWorkOrder = (Element) XPathUtil.getXpathNode(opDocWOList,
								"/WorkOrders/WorkOrder[WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/@OrderLineKey='"
										+ strOrderLineKey + "']");
							//Status is not 351: close any open 351 alert
							if(null!=eleWorkOrder && !"351".equals(strExtnSVSLineStatus)){
								HDWorkOrderPublishWorkList HDgetInboxList = new HDWorkOrderPublishWorkList();
								// Looks up open 351 alerts; if the list root has children,
								// CloseAlertREQUESTED_AUTOMATIC runs on the work order.
								docopgetInboxList = HDgetInboxList.getExceptionList(aEnvironment,"OPEN", "351",null,eleWorkOrder.getAttribute("WorkOrderKey"));				
								if(!YFCDocument.isVoid(docopgetInboxList) && docopgetInboxList.getDocumentElement().hasChildNodes()){
									debug("Close Existing WorkList if any exists with 351 status");
									CommonUtil.invokeService(aEnvironment, "CloseAlertREQUESTED_AUTOMATIC",XMLUtil.getDocumentForElement(eleWorkOrder));
								}
							}	
							//Status is 351: notify
							if(null!=eleWorkOrder && "351".equals(strExtnSVSLineStatus)){
								
								String strWoNo = eleWorkOrder.getAttribute("WorkOrderNo");
								
								if(strWoNo != null && !strWoNo.equalsIgnoreCase("")){
									//Before raising the notification  check if the notification exists for the same record
									if(notificationUtil.checkForExstingRecordNotificationInfo(aEnvironment, strWoNo, "SVS-2-351-1")){										
									// Code SVS-2-351-1 with the MEASURE category, raised only when
									// the existence check returns true.
									notificationUtil.createNotificationforECC(aEnvironment,strExtnHostOrderReference,"SVS-2-351-1",strOrderHeaderKey,"",null,null,strWoNo,null,null,"MEASURE");									
								  }
								}				
							}	
							
							//Status is 326: notify
							if(null!=eleWorkOrder && "326".equals(strExtnSVSLineStatus)){
								
								String strWoNo = eleWorkOrder.getAttribute("WorkOrderNo");
								
								if(strWoNo != null && !strWoNo.equalsIgnoreCase("")){
									//Before raising the notification  check if the notification exists for the same record
									if(notificationUtil.checkForExstingRecordNotificationInfo(aEnvironment, strWoNo, "SVS-2-326-1")){										
										// Code SVS-2-326-1 with the MEASURE category, under the
										// same existence check.
										notificationUtil.createNotificationforECC(aEnvironment,strExtnHostOrderReference,"SVS-2-326-1",strOrderHeaderKey,"",null,null,strWoNo,null,null,"MEASURE");
									}
									}
										
							}
							
							//Status is not 326: close any open 326 alert
							if(null!=eleWorkOrder && !"326".equals(strExtnSVSLineStatus)){
								HDWorkOrderPublishWorkList HDgetInboxList = new HDWorkOrderPublishWorkList();
								// Looks up open 326 alerts; a non-empty result runs
								// CloseAlertREQUESTED_MANUAL.
								docopgetInboxList = HDgetInboxList.getExceptionList(aEnvironment,"OPEN", "326",null,eleWorkOrder.getAttribute("WorkOrderKey"));				
								if(!YFCDocument.isVoid(docopgetInboxList) && docopgetInboxList.getDocumentElement().hasChildNodes()){
									debug("Close Existing workList if any exists with 326 status");
									CommonUtil.invokeService(aEnvironment, "CloseAlertREQUESTED_MANUAL",XMLUtil.getDocumentForElement(eleWorkOrder));
								}
							}
							
							//Status is 1300: close any open 1200 alert
							if(null!=eleWorkOrder && "1300".equals(strExtnSVSLineStatus)){
								HDWorkOrderPublishWorkList HDgetInboxList = new HDWorkOrderPublishWorkList();
								docopgetInboxList = HDgetInboxList.getExceptionList(aEnvironment,"OPEN", "1200",null,eleWorkOrder.getAttribute("WorkOrderKey"));				
								if(!YFCDocument.isVoid(docopgetInboxList) && docopgetInboxList.getDocumentElement().hasChildNodes()){
									debug("Close Existing workList if any exists with 1300 status");
									CommonUtil.invokeService(aEnvironment, "CloseAlertMSR_CANCELLED",XMLUtil.getDocumentForElement(eleWorkOrder));
								}
							}
					}

					// Only statuses 925, 935, 800, 327, 326, 351 or 352 go on to the alert-raising
					// step; for example, status 1300 on an ME line is handled only by the close
					// step above.
					if (!YFCElement.isVoid(eleOrder)
							&& ( !YFCCommon.isStringVoid(strExtnSVSLineStatus))
							 	&& (("925".equals(strExtnSVSLineStatus))||("935".equals(strExtnSVSLineStatus))
								||("800".equals(strExtnSVSLineStatus))||("327".equals(strExtnSVSLineStatus))
								||("326".equals(strExtnSVSLineStatus))||("351".equals(strExtnSVSLineStatus))
								||("352".equals(strExtnSVSLineStatus)))){
					

						// The OrderLineKey is taken from the current line itself, so each line
						// resolves to its own work order.
						strOrderLineKey = eleOrderLine.getAttribute("OrderLineKey");

						// The work order list is fetched again and the work order for this line is
						// found with the same XPath as above.
						opDocWOList = CommonUtil.invokegetWorkOrderList(aEnvironment,
										strOrderHeaderKey);

						eleWorkOrder = (Element) XPathUtil
								.getXpathNode(
										opDocWOList,
										"/WorkOrders/WorkOrder[WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/@OrderLineKey='"
												+ strOrderLineKey + "']");

						if (!YFCElement.isVoid(eleWorkOrder)) {

							if (!YFCCommon.isStringVoid(strLineType)
									&& "IN".equals(strLineType)) {

								// The queue attribute is set on the work order element itself,
								// which is later passed to RaiseAlertForPS.
								eleWorkOrder.setAttribute("QueueId",
										"INSTALL_QUEUE");
							
								// The exception type is the line type, an underscore and the
								// status; for example, status 935 gives IN_935. Status 326 or 351
								// on an IN line gets the queue but no exception type here.
								if ("925".equals(strExtnSVSLineStatus)) {
									
									eleWorkOrder.setAttribute("ExceptionType",
											"IN_925");
								} else if ("935".equals(strExtnSVSLineStatus)) {
									eleWorkOrder.setAttribute("ExceptionType",
											"IN_935");
								} else if ("327".equals(strExtnSVSLineStatus)) {
									
									eleWorkOrder.setAttribute("ExceptionType",
											"IN_327");
									}
								else if ("352".equals(strExtnSVSLineStatus)) {
									eleWorkOrder.setAttribute("ExceptionType",
											"IN_352");
								}
								
								else if ("800".equals(strExtnSVSLineStatus)) {
																		
									eleWorkOrder.setAttribute("ExceptionType",
											"IN_800");
									
								}
								
								
								                
							} else if (!YFCCommon.isStringVoid(strLineType)
									&& "ME".equals(strLineType)) {

								// Only 326 and 351 get an exception type on ME lines; for example,
								// status 800 on an ME line gets MEASURE_QUEUE but no ME_800 here.
								eleWorkOrder.setAttribute("QueueId",
										"MEASURE_QUEUE");

								if ("326".equals(strExtnSVSLineStatus)) {
									eleWorkOrder.setAttribute("ExceptionType",
											"ME_326");
								}
								if ("351".equals(strExtnSVSLineStatus)) {
									eleWorkOrder.setAttribute("ExceptionType",
											"ME_351");
								}
							}
							// The open-alert lookup uses the same type string built from the line
							// type and status; for example, IN with 925 searches for IN_925.
							HDWorkOrderPublishWorkList HDgetInboxList = new HDWorkOrderPublishWorkList();
							//Look up an already open alert for this status
					if (!YFCCommon.isStringVoid(strLineType)
					&& "IN".equals(strLineType)) {
				
				docopgetInboxList = HDgetInboxList.getExceptionList(aEnvironment,"OPEN","IN_"+strExtnSVSLineStatus,null,eleWorkOrder.getAttribute("WorkOrderKey"));
			}else if(!YFCCommon.isStringVoid(strLineType)
					&& "ME".equals(strLineType)){
				
				docopgetInboxList = HDgetInboxList.getExceptionList(aEnvironment,"OPEN","ME_"+strExtnSVSLineStatus,null,eleWorkOrder.getAttribute("WorkOrderKey"));
			}
	
			// eleRoot is taken from the lookup result only when a document came back.
			if(!YFCDocument.isVoid(docopgetInboxList)){
				eleRoot = docopgetInboxList.getDocumentElement();
			}
					//Raise the alert only when its type matches the lookup and none is open yet
					if((strLineType + "_" + strExtnSVSLineStatus).equals(eleWorkOrder.getAttribute("ExceptionType"))
							&& ((YFCElement.isVoid(eleRoot)||YFCElement.isVoid(eleRoot))||!eleRoot.hasChildNodes())){
								// Raised when the work order's ExceptionType equals the line type,
								// an underscore and the status, and the lookup root is missing or
								// empty. For example, IN with 935 matches the IN_935 set above and
								// is raised when no IN_935 alert is open.
								CommonUtil.invokeService(aEnvironment, "RaiseAlertForPS",
										XMLUtil.getDocumentForElement(eleWorkOrder));
							}
						}
					}
				}
				
			}
			
			 
							}

		debug("End of HDRaiseInstallWorkList _ raiseInstallWorkListforChargeback");
		// The caller gets its own input back; nothing in it is changed.
		return aInputDoc;
	}
	
		/**
		 * Builds no log output unless debug was enabled when the class loaded, though callers
		 * still build the message string.
		 */
		private void debug(final String aMsg) {
			if (mIsDebugEnabled) {
				mLogger.debug(aMsg);
			}
		}

}
