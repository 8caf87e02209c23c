/*
 * Decides whether a shipment already exists for a work order at a node and, when none does,
 * creates one from the work order's consolidated order. checkIfShipmentExist queries
 * getShipmentList and, on an empty result, hands off to processOrderLine. That method finds the
 * order header key, clears holds on PROD lines, fetches the order, and drops lines at status 3700.
 * It then uses the first qualifying line's status to choose scheduling, release and shipment
 * creation. The same YFSEnvironment and the trimmed order list document flow through every helper,
 * and hold removal runs before the order is fetched so the fetched statuses reflect it.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.sterlingcommerce.tools.datavalidator.XmlUtils;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * HDCreateShipmentForWO class is used to check if the shipment exists for the ProductionDelivery or not  
 *
 */

public class HDCreateShipmentForWO extends HDBaseCustomAPI {
	
	/** The logger. */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDCreateShipmentForWO.class);

	/**
	 * Read once when the class loads, so a later change to the logger's level does not switch
	 * debug output on or off for this class.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Check whether Shipment exist for the provided input document.
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @param docOutWOList
	 * @param strSterlingWOKey
	 * @param strOrigNodeKey
	 * @return true/false
	 */
	public boolean checkIfShipmentExist(
			final YFSEnvironment aEnvironment, 
			final Document aInputDoc, 
			final Document docOutWOList,
			String strSterlingWOKey,
			String strOrigNodeKey)
			throws Exception {
		
		
		// Both debug calls go through the cached flag, but the string concatenation and XML
		// serialisation for the second one run even when debug is off.
		debug("Entering into checkIfShipmentExist method ");
		debug("Input to checkIfShipmentExist method\t : "
				+ XMLUtil.getXMLString(aInputDoc));
		
		/*
		 * <Shipment WorkOrderKey="201809031359071125777"
		 * ShipNode="XYZ"></Shipment>
		 */
		Document docInGetShipmentList = XMLUtil.createDocument("Shipment");
		// The query element is filtered by both the work order key and the original node, so a
		// shipment for the same work order at another node does not count here.
		Element eleInShipment = docInGetShipmentList.getDocumentElement();
		eleInShipment.setAttribute("WorkOrderKey", strSterlingWOKey);
		eleInShipment.setAttribute("ShipNode", strOrigNodeKey);
		
		// Invoke getShipmentList with the shipment input.
		Document docOutGetShipmentList = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getShipmentList_Util.xml",
				"getShipmentList", docInGetShipmentList);
	

		// An output root with no children means no shipment matched, so the order-processing path
		// runs and the method reports true after it, whether or not a shipment was actually
		// created.
		if (!YFCCommon.isVoid(docOutGetShipmentList)
				&& !docOutGetShipmentList.getDocumentElement().hasChildNodes()) {
			/*
			 * Call processOrderLine() method to check if any OrderLine has got exceptions on hold
			 * Call removeHoldFromOrderLines() API to remove Order Line Hold Exceptions
			 * Call scheduleOrderLines API for the Order Lines 
			 * Call createShipment API for the Order Lines
			 */
			processOrderLine(aEnvironment,docOutWOList,aInputDoc,strSterlingWOKey);
			// The closing debug message is logged only on the false path, because both true paths
			// return early.
			return true;
		} else if (null != docOutGetShipmentList
				&& docOutGetShipmentList.getDocumentElement().hasChildNodes()
				&& (docOutGetShipmentList.getDocumentElement()
						.getChildNodes().getLength() > 0)) {
			
			// A non-empty result still returns false unless at least one element named Shipment is
			// present, for example when the root holds only text or other elements.
			NodeList nlShipmentList = docOutGetShipmentList.getElementsByTagName("Shipment");
		    int iShipmentCount = nlShipmentList.getLength();
		    if(iShipmentCount>0)
			return true;
		}
		debug("End of checkIfShipmentExist method ");
		return false;
	}
	
	/**
	 * Processes OrderLine(s) to check if OrderLines on Exceptions on hold 
	 * Call removeHoldFromOrderLines() API to remove Order Line Hold Exceptions
	 * Call scheduleOrderLines API for the Order Lines 
	 * Call createShipment API for the Order Lines
	 * 
	 * @param env
	 * @param docWorkOrderList
	 * @param inputDocument
	 * @param WorkOrderKey
	 */
	private void processOrderLine(YFSEnvironment env, Document docWorkOrderList,
			Document inputDocument, String WorkOrderKey) throws Exception {
		
		// The work order list is read in one of two shapes: a direct WorkOrder with a nested
		// Order, or an HDRelatedWorkOrder chain whose first HDRelatedWoProdDel carries the order
		// header key.
		debug("Entering processOrderLine method - starts");
		// Get the input Document element 
		Element eleSterlingWOList = docWorkOrderList.getDocumentElement();
		Element eleWorkOrder = XMLUtil.getChildElement(eleSterlingWOList,"WorkOrder");
		Element eleOrder= null;
		String strOrderHeaderKey = null;
		// Marks the related-work-order shape; createShipment later uses it to take the loaded
		// quantity from the input instead of each line's ordered quantity.
		boolean SplitWO = false;
		if(null!=eleWorkOrder){
			eleOrder = XMLUtil.getChildElement(eleWorkOrder, "Order");
			strOrderHeaderKey = eleOrder.getAttribute("OrderHeaderKey");
		}else{
			Element eleRelatedWo = XMLUtil.getChildElement(eleSterlingWOList,"HDRelatedWorkOrder");
			Element eleRelatedProdDelList = XMLUtil.getChildElement(eleRelatedWo,"HDRelatedWoProdDelList");
			Element eleRelatedProdDel = XMLUtil.getChildElement(eleRelatedProdDelList,"HDRelatedWoProdDel");
			strOrderHeaderKey = eleRelatedProdDel.getAttribute("OrderHeaderKey");
			SplitWO=true;
		}

		// Runs before the order is fetched below, so any hold status changed through changeOrder
		// is already in place when line statuses are read.
		removeHoldFromOrderLines(env, docWorkOrderList, strOrderHeaderKey);

		Document docInGetOrderList = XMLUtil.createDocument("Order");
		Element eleInGetOrderList = docInGetOrderList.getDocumentElement();
		eleInGetOrderList.setAttribute("OrderHeaderKey",
				strOrderHeaderKey);
		Document docOutGetOrderList = CommonUtil.invokeAPI(env,
				"global/template/api/getOrderListForDelivery.xml", "getOrderList",
				docInGetOrderList);
		
		Element orderListElement = docOutGetOrderList.getDocumentElement();
		Element orderElement = XMLUtil.getChildElement(orderListElement,"Order");
		// Order-level status values are read here but the decision below uses only line-level
		// statuses.
		String strMinOrderStatus = orderElement
				.getAttribute("MinOrderStatus");
		String strMaxOrderStatus = orderElement
				.getAttribute("MaxOrderStatus");

		double dbMinOrderStatus = 0.0;
		double dbMaxOrderStatus = 0.0;
		
		//Begin:Check for isScheduled Method
		Document doc = isScheduled(env, docWorkOrderList, docOutGetOrderList);
		
		// doc is the same object as docOutGetOrderList, now without PROD lines at 3700, and it is
		// the document every later helper reads.
		Element docElement = doc.getDocumentElement();
		Element orderEle = XMLUtil.getChildElement(docElement,"Order");
		XMLUtil.getChildElement(orderEle,"OrderLines");

		NodeList orderLineList = XPathUtil.getXpathNodeList(doc,"/OrderList/Order/OrderLines/OrderLine[@ItemGroupCode='PROD']");

		double dbMinLineStatus = 0.0;
		double dbMaxLineStatus = 0.0;
		boolean isLineScheduled = false;
		boolean isLineReleased = false;
		boolean isCreateShipment = false;
			
		// Lines are examined in document order and the loop stops at the first PROD line whose
		// MinLineStatus fits a case. Examples: 1100 sets all three flags; 1500 sets release and
		// shipment; 3200 sets shipment only. A value such as 3350 or 0 matches nothing, and the
		// next line is tried.
		for (int i = 0; i < orderLineList.getLength(); i++) {
			Element orderLineElement = (Element) orderLineList.item(i);
			String strLineKey = orderLineElement.getAttribute("OrderLineKey");
			
			String strMinLineStatus = orderLineElement
			.getAttribute("MinLineStatus");
			String strMaxLineStatus = orderLineElement
			.getAttribute("MaxLineStatus");
			
			if (null != strMinLineStatus) {
				dbMinLineStatus = Double.parseDouble(strMinLineStatus);
			}
			if (null != strMaxLineStatus) {
				dbMaxLineStatus = Double.parseDouble(strMaxLineStatus);
			}
			// Any positive status below 1500 is treated as not yet scheduled. The literal strings
			// are parsed to doubles so the comparison stays numeric.
			if (dbMinLineStatus > 0.0 && dbMinLineStatus < Double.parseDouble("1500")) {
				isLineScheduled = true;
				isLineReleased = true;
				isCreateShipment = true;
				break;	
			}else if(dbMinLineStatus > 0.0 && dbMinLineStatus == Double.parseDouble("1500")){
				isLineReleased = true;
				isCreateShipment = true;
				break;
			}else if(dbMinLineStatus > 0.0 && dbMinLineStatus == Double.parseDouble("3200")){
			    isCreateShipment = true;
			    break;
				}
			}
			// The branches are exclusive and tested from the most flags to the fewest. A line
			// below 1500 is scheduled with ScheduleAndRelease set, so no separate releaseOrder
			// call is made on that path.
			if(isLineScheduled && isLineReleased && isCreateShipment){
				
				/*
				 * If the order line lies in status less than scheduled status then
				 * If order line is less in Scheduled status then schedule the order line
				 * If order line is less in Released status then release the order line
				 */
				scheduleOrderLines(env, doc, WorkOrderKey);
				createShipment(env,doc,WorkOrderKey,inputDocument,SplitWO);
				
			}else if(isLineReleased && isCreateShipment){
				// Release runs before shipment creation because createShipment looks up releases
				// at status 3200 and skips lines that have none.
				releaseOrder(env, doc);
				createShipment(env,doc,WorkOrderKey,inputDocument,SplitWO);
			}else if(isCreateShipment){
				createShipment(env,doc,WorkOrderKey,inputDocument,SplitWO);
			}
			
			// When no line set a flag, nothing is called and only this message is logged.
			debug("Leaving processOrderLine method - End");
		}
		
		/**
		 * HDScheduleOrderlinesforshipment
		 * This API prepares the input structure for scheduling Order Lines 
		 * on a Consolidated Order
		 * @param env,inDoc,WorkOrderKey
		 * @throws Exception
		 */
		@SuppressWarnings("all")	
		private void scheduleOrderLines(YFSEnvironment env, Document inDoc, String WorkOrderKey) throws Exception{

			// The promise is built from the Order element of the trimmed list: enterprise and
			// header key at the top, and one PromiseLine per matching line.
			debug("Entering createScheduleOrderLinesInput method - Starts");
			/*
			 * <Promise CheckInventory="N" EnterpriseCode=""
			 * IgnoreReleaseDate="Y" OrderHeaderKey=""
			 * ScheduleAndRelease="Y" >   
			 * <PromiseLines>   
			 * 	<PromiseLine Quantity="" ShipNode="" ShipDate=""
			 *	OrderLineKey=""/>  
			 * </PromiseLines>       
			 * </Promise>
			 */

			Element eleOrderList = inDoc.getDocumentElement();
			Element inDocEle = XMLUtil.getChildElement(eleOrderList,"Order");
			String strEnterpriseCode = inDocEle.getAttribute("EnterpriseCode");
			String orderHeaderkey = inDocEle.getAttribute("OrderHeaderKey");			
			XMLUtil.getChildElement(inDocEle,"OrderLines");

			// XPath 1.0 converts both sides of < to numbers, so this picks PROD lines whose
			// MinLineStatus is numerically below 1500 even though the literal is quoted.
			NodeList orderLineList = XPathUtil.getXpathNodeList(inDoc, "/OrderList/Order/OrderLines/OrderLine[@MinLineStatus <'1500' and @ItemGroupCode='PROD']");
			
			YFCDocument scheduleOrderLinesInDoc = YFCDocument.createDocument("Promise");
			YFCElement scheduleOrderLinesInEle = scheduleOrderLinesInDoc.getDocumentElement();
			scheduleOrderLinesInEle.setAttribute("CheckInventory", "N");
			scheduleOrderLinesInEle.setAttribute("EnterpriseCode",strEnterpriseCode);
			scheduleOrderLinesInEle.setAttribute("IgnoreReleaseDate", "Y");
			scheduleOrderLinesInEle.setAttribute("ScheduleAndRelease", "Y");
			scheduleOrderLinesInEle.setAttribute("OrderHeaderKey",orderHeaderkey);
			YFCElement promiseLinesEle = scheduleOrderLinesInEle.createChild("PromiseLines");

			for (int i = 0; i < orderLineList.getLength(); i++) {
				Element orderLineEle = (Element) orderLineList.item(i);
				Element workOrders = XMLUtil.getChildElement(orderLineEle, "WorkOrders");
				Element workOrder = XMLUtil.getChildElement(workOrders,"WorkOrder");
				// Only the WorkOrder element returned for the line's WorkOrders is compared, and a
				// line is added only when its key equals the work order being processed.
				if(!XmlUtils.isVoid(workOrder)){
					String strWOKey = workOrder.getAttribute("WorkOrderKey");
					if(strWOKey.equals(WorkOrderKey)){

						YFCElement promiseLineEle = promiseLinesEle.createChild("PromiseLine");
						promiseLineEle.setAttribute("ShipNode", orderLineEle.getAttribute("ShipNode"));
						promiseLineEle.setAttribute("Quantity", orderLineEle.getAttribute("OrderedQty"));
						// Each line's ship date is the current timestamp taken as that line is
						// built, and its quantity is the full OrderedQty.
						promiseLineEle.setAttribute("ShipDate",new YFCDate().getYTimestamp());
						promiseLineEle.setAttribute("OrderLineKey",orderLineEle.getAttribute("OrderLineKey"));
					}
				} 
			}
			debug("Input to SCheduleOrderline" + scheduleOrderLinesInDoc.getDocument());
			// scheduleOrderLines is skipped when no line matched the work order, so an empty
			// PromiseLines list is never sent.
			if(promiseLinesEle.hasChildNodes()){
				CommonUtil.invokeAPI(env, "scheduleOrderLines", scheduleOrderLinesInDoc.getDocument());
			}

			debug("Entering createScheduleOrderLinesInput method - Ends");


		}
		
		
		/**
		 * HDReleaseOrder
		 * This API prepares the input structure for releasing Consolidated Order
		 * @param env,inDoc
		 * @throws Exception
		 */
		@SuppressWarnings("all")
		private void releaseOrder(YFSEnvironment env, Document inDoc) throws Exception{
			// The release request covers the whole order by header key, with no per-line element,
			// so every releasable line on the order is eligible, not just those of this work
			// order.
			debug("Entering ReleaseOrder method - starts");
			
			/*
			 * <ReleaseOrder CheckInventory="N" DocumentType=""
			 *  EnterpriseCode="" IgnoreTransactionDependencies="Y"
			 *  IgnoreReleaseDate="Y" OrderHeaderKey=""/>
			 */
			Element eleOrderList = inDoc.getDocumentElement();
			Element inDocEle = XMLUtil.getChildElement(eleOrderList,"Order");
			String strEnterpriseCode = inDocEle.getAttribute("EnterpriseCode");
			String strDocumentType = inDocEle.getAttribute("DocumentType");
			String orderHeaderkey = inDocEle.getAttribute("OrderHeaderKey");
			
			
			
			YFCDocument releaseOrderInDoc = YFCDocument.createDocument("ReleaseOrder");
			YFCElement releaseOrderInEle = releaseOrderInDoc.getDocumentElement();
			releaseOrderInEle.setAttribute("CheckInventory", "N");
			releaseOrderInEle.setAttribute("EnterpriseCode",strEnterpriseCode);
			releaseOrderInEle.setAttribute("IgnoreTransactionDependencies", "Y");
			releaseOrderInEle.setAttribute("IgnoreReleaseDate", "Y");
			releaseOrderInEle.setAttribute("DocumentType", strDocumentType);
			releaseOrderInEle.setAttribute("OrderHeaderKey",orderHeaderkey);
			
			

			// The message label says schedule, but the document logged is the releaseOrder input
			// built above.
			debug("Input to SCheduleOrderline" + releaseOrderInDoc.getDocument());
			if(releaseOrderInDoc.getDocument()!=null){
				CommonUtil.invokeAPI(env, "releaseOrder", releaseOrderInDoc.getDocument());
			}
			debug("Entering ReleaseOrder method - ends");


		}
		
		/**
		 * isScheduled
		 * Removes the PROD order lines in status 3700 from the order list.
		 * @param env,inWorkOrderDoc,docOutGetOrderList
		 * @throws Exception
		 */
		@SuppressWarnings("all")
		private Document isScheduled(YFSEnvironment env, Document inWorkOrderDoc,Document docOutGetOrderList) throws Exception{

			// The order list document passed in is changed in place and the same object is
			// returned, so the caller's reference sees the removals as well.
			debug("Entering isScheduled method - starts");


			Element orderListElement = docOutGetOrderList.getDocumentElement();
			Element orderElement = XMLUtil.getChildElement(orderListElement,"Order");

			orderElement.getAttribute("OrderHeaderKey");

			XMLUtil.getChildElement(orderElement, "OrderLines");

			// Only PROD lines are considered; lines of other item groups stay in the document
			// whatever their status.
			NodeList orderLineList = XPathUtil.getXpathNodeList(docOutGetOrderList,"/OrderList/Order/OrderLines/OrderLine[@ItemGroupCode='PROD']");
			double dbMinLineStatus = 0.0;
			Set<Element> targetElements = new HashSet<>();// to store elements
			for (int i = 0; i < orderLineList.getLength(); i++) {
				Element orderLineElement = (Element) orderLineList.item(i);
				String strLineKey = orderLineElement.getAttribute("OrderLineKey");
				
				String strMinLineStatus = orderLineElement.getAttribute("MinLineStatus");
			
				if (null != strMinLineStatus) {
					dbMinLineStatus = Double.parseDouble(strMinLineStatus);
				}
				// Exactly 3700 is removed, so a line at, for example, 3350 or 3800 stays in the
				// list.
				if (dbMinLineStatus > 0.0 && dbMinLineStatus == Double.parseDouble("3700")) {
					targetElements.add(orderLineElement);
				} 
					
				}
			
			// Removal runs after the scan so the node list being walked is not altered during the
			// loop, and the set holds each element once.
			for (Element eleToRemove : targetElements) 
	        {
	            eleToRemove.getParentNode().removeChild(eleToRemove);
	        }

			
			debug("Entering isScheduled method - ends");
			return docOutGetOrderList;
		}
		

		
		/**
		 * createShipment
		 * @param env,inDoc
		 * @throws Exception
		 */
		@SuppressWarnings("all")
		private void createShipment(YFSEnvironment env, Document inDoc,String WorkOrderKey,Document inputDocument,boolean SplitWO) throws Exception{

			// Builds one Shipment holding a line for each PROD order line of this work order that
			// already sits on a release at status 3200; nothing is sent when no such line exists.
			debug("Entering createAndConfirmShipment method - start");
			debug("Input to createShipment\t : " + XMLUtil.getXMLString(inDoc));


			/*
			 * <Shipment DocumentType="" WorkOrderKey="" ShipNode=""
			 EnterpriseCode="" SellerOrganizationCode="">
				<ShipmentLines>
					<ShipmentLine OrderReleaseKey=""
					 OrderHeaderKey="" Quantity="" OrderLineKey="" />
				</ShipmentLines>
			 </Shipment>
			 */
			boolean createShipment = false;

			/* Input: <... NodeKey="">
			 * <WorkOrderProdDeliveries>
			 * <WorkOrderProdDelivery>
			 * <Extn ExtnLoadedQty=""/>
			 * </WorkOrderProdDelivery>
			 * </WorkOrderProdDeliveries>
			 * </...>*/
			
			Element eleinputDocument = inputDocument.getDocumentElement();
			// The input must carry WorkOrderProdDeliveries/WorkOrderProdDelivery/Extn, whose
			// ExtnLoadedQty is used as the quantity for the related-work-order shape.
			Element eleWOProdDels = XMLUtil.getChildElement(eleinputDocument, "WorkOrderProdDeliveries");
			Element eleWOProdDelivery = XMLUtil.getChildElement(eleWOProdDels,"WorkOrderProdDelivery");
			Element eleWOProdDeliveryExtn = XMLUtil.getChildElement(eleWOProdDelivery, "Extn");
			String strLoadedQty = eleWOProdDeliveryExtn.getAttribute("ExtnLoadedQty");
			
			Element eleOrderList = inDoc.getDocumentElement();
			Element inDocElement = XMLUtil.getChildElement(eleOrderList,"Order");

			YFCDocument createShipmentInDoc = YFCDocument.createDocument("Shipment");
			YFCElement createShipmentInEle = createShipmentInDoc.getDocumentElement();
			
			createShipmentInEle.setAttribute("DocumentType", inDocElement.getAttribute("DocumentType"));
			createShipmentInEle.setAttribute("WorkOrderKey", WorkOrderKey);
			// Starts as the input's NodeKey, but each matched line below overwrites it with that
			// line's ShipNode, so the last matched line decides the node.
			createShipmentInEle.setAttribute("ShipNode", eleinputDocument.getAttribute("NodeKey"));
			createShipmentInEle.setAttribute("EnterpriseCode", inDocElement.getAttribute("EnterpriseCode"));
			createShipmentInEle.setAttribute("SellerOrganizationCode", inDocElement.getAttribute("SellerOrganizationCode"));
			XMLUtil.getChildElement(inDocElement,"OrderLines");
			
			YFCElement createShipmentLinesEle = createShipmentInEle.createChild("ShipmentLines");
			Document docInGetReleaseList = XMLUtil.createDocument("OrderRelease");
			Element eleInGetReleaseList = docInGetReleaseList.getDocumentElement();
			eleInGetReleaseList.setAttribute("OrderHeaderKey", inDocElement.getAttribute("OrderHeaderKey"));
			// Only releases at status 3200 for this order are returned, so a line released but at
			// another status finds no release and is left out.
			eleInGetReleaseList.setAttribute("Status", "3200");
			
			Document docOutGetReleaseList = CommonUtil.invokeAPI(env, "global/template/api/OrderReleaseListForDel.xml","getOrderReleaseList", docInGetReleaseList);
			
			NodeList orderLineList = XPathUtil.getXpathNodeList(inDoc, "/OrderList/Order/OrderLines/OrderLine[@ItemGroupCode='PROD']");
			
			for (int i = 0; i < orderLineList.getLength(); i++) {
				Element orderLineElement = (Element) orderLineList.item(i);
				Element workOrders = XMLUtil.getChildElement(orderLineElement,
						"WorkOrders");
				Element workOrder = XMLUtil.getChildElement(workOrders,
						"WorkOrder");
				if(!XMLUtil.isVoid(workOrder)){
					String strWOKey = workOrder.getAttribute("WorkOrderKey");
					if(strWOKey.equals(WorkOrderKey)){
						
						String orderLinKey = orderLineElement.getAttribute("OrderLineKey");

						// Picks the release that contains an OrderLine with this key; with several
						// such releases, the node XPathUtil returns decides which OrderReleaseKey
						// is used.
						Element eleOutOrderRelease = (Element) XPathUtil
								.getXpathNode(docOutGetReleaseList,
										"//OrderReleaseList/OrderRelease[OrderLine/@OrderLineKey='"+ orderLinKey + "']");
						
						if (!YFCElement.isVoid(eleOutOrderRelease)) {
							
						
						
							createShipment = true;
							String strReleaseKey = eleOutOrderRelease.getAttribute("OrderReleaseKey");
							
							
							YFCElement createShipmentLineEle = createShipmentLinesEle.createChild("ShipmentLine");
							createShipmentInEle.setAttribute("ShipNode", orderLineElement.getAttribute("ShipNode"));
							// Example: with SplitWO true and ExtnLoadedQty 4, every matched line
							// ships 4 regardless of its OrderedQty; with SplitWO false, a line
							// ordered at 10 ships 10.
							if(SplitWO){
								createShipmentLineEle.setAttribute("Quantity", strLoadedQty);
							}else{
								createShipmentLineEle.setAttribute("Quantity",orderLineElement.getAttribute("OrderedQty"));
							}
							createShipmentLineEle.setAttribute("OrderHeaderKey", inDocElement.getAttribute("OrderHeaderKey"));
							createShipmentLineEle.setAttribute("OrderLineKey", orderLinKey);
							createShipmentLineEle.setAttribute("OrderReleaseKey", strReleaseKey);
					
						}
					}
				}
			}

			// The flag turns true only after a ShipmentLine has been added, so createShipment is
			// never called with an empty ShipmentLines list.
			if(createShipment){
				debug("createShipment inDoc : "+ createShipmentInDoc.getDocument());
				CommonUtil.invokeAPI(env, "createShipment",createShipmentInDoc.getDocument());
			}

			debug("Leaving createShipment method - End");


		}

		/**
		 * HDRemoveHoldFromOrderLines
		 * @param env
		 * @param inDoc
		 * @param orderHeaderKey
		 * @throws Exception
		 */
		@SuppressWarnings("all")
		private void removeHoldFromOrderLines(YFSEnvironment env, Document inDoc,String orderHeaderKey) throws Exception {
			
			// The hold query uses its own output template, separate from the one used for the
			// delivery order list.
			debug("remove Hold for OrderLines method - Starts");
			
			debug("Input to removeHoldFromOrderLines method\t : "
					+ XMLUtil.getXMLString(inDoc));
			/*
			 * <OrderList><Order OrderHeaderKey="...">
			 * <OrderLines><OrderLine OrderLineKey="..."><OrderHoldTypes>
			 * <OrderHoldType HoldType="..." Status="..."/></OrderHoldTypes></OrderLine>
			 * </OrderLines></Order></OrderList>
			 */
			int holdsCount = 0;
			
			Document docInGetOrderList = XMLUtil.createDocument("Order");
			Element eleInGetOrderList = docInGetOrderList.getDocumentElement();
			eleInGetOrderList.setAttribute("OrderHeaderKey",orderHeaderKey);
			Document docOutGetOrderList = CommonUtil.invokeAPI(env,"global/template/api/getOrderList_OrderLineHolds.xml","getOrderList",docInGetOrderList);
			Element orderListElement = docOutGetOrderList.getDocumentElement();
			Element orderEle = XMLUtil.getChildElement(orderListElement, "Order");
			XMLUtil.getChildElement(orderEle, "OrderLines");
			// Lines and their hold status are taken from the order fetched above. A line whose
			// first hold is at 1100 has that hold set to 1300, and the fetched order is then sent
			// to changeOrder.
			NodeList orderLineList = XPathUtil.getXpathNodeList(docOutGetOrderList, "/OrderList/Order/OrderLines/OrderLine[@ItemGroupCode='PROD']");

			for (int i = 0; i < orderLineList.getLength(); i++) {
				Element orderLineEle = (Element) orderLineList.item(i);
				String orderLineKey = orderLineEle.getAttribute("OrderLineKey");

				// The path starts with //, so it searches the whole output document from any
				// context node, and it returns the line's first OrderHoldType only. A line with
				// several holds is judged and changed by that first one alone.
				Element orderHoldTypeEle = (Element) XPathUtil.getNode(
						orderListElement,
						"//OrderList/Order/OrderLines/OrderLine[@OrderLineKey ='"
								+ orderLineKey
								+ "']/OrderHoldTypes/OrderHoldType");
				
				if (null != orderHoldTypeEle) {
					String holdStatus = orderHoldTypeEle.getAttribute("Status");
					// Only a hold at exactly 1100 is counted and changed; other statuses are left
					// as they are.
					if (holdStatus.equals("1100")) {
						holdsCount++;
						orderHoldTypeEle.setAttribute("Status", "1300");
			
			}
			}
			}
			
			// changeOrder runs only when at least one hold was changed, and it receives the whole
			// fetched Order element with its edited hold statuses, not a document limited to the
			// changed lines.
			if (holdsCount != 0 && docOutGetOrderList.hasChildNodes()) {
				CommonUtil.invokeAPI(env, "changeOrder", XMLUtil.getDocumentForElement(orderEle));
			}
			debug("remove Hold for OrderLines method - Ends");
		}
	
	/**
	 * Desc : Function for append message to log file
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		// Uses the flag cached at class load rather than asking the logger again on every call.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
	
	}
