package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.recall.api.HDRecallAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Work order update API. The IT event is logged for each line first. When every line is fully
 * loaded it records serials and signature, saves the work order and moves it to loaded or
 * in-transit status; otherwise it hands off to splitWO.
 */
public class HDUpdateWorkOrder extends HDBaseCustomAPI {

	/**
	 * Returns the status change result on the fully loaded path, or the result of splitWO
	 * otherwise.
	 */
	private Document updateLoadedQty(YFSEnvironment aEnvironment,
			Document aInputDoc, Document docOutWOList,String strWorkOrderKey, String strUserId, String strTranId, String strConsolidationloc,
			String strWoOverrideType,String isDMSCall)
			throws Exception {
		debug("updateLoadedQty method -Starts");
		// docTemp is an empty document passed to addEvent as its related list, so no related lines
		// are found there and the order and line data come from docOutWOList, which goes in as the
		// second list.
		Document docTemp = XMLUtil.createDocument("HDRelatedWorkOrder");
		// addEvent method call to log "IT" event for SO or TO order lines
		addEvent(aEnvironment, aInputDoc, docTemp, docOutWOList,"IT");
		NodeList nlWOProdDelList = aInputDoc
				.getElementsByTagName("WorkOrderProdDelivery");
		int iWOProdDelCount = nlWOProdDelList.getLength();
		Document docOut = null;
		boolean bLoadedAll = true;
		// Lines count as fully loaded only when two things hold. The work order list must have
		// exactly as many deliveries with QuantityRequired above zero as the input has deliveries,
		// and each input line's ExtnLoadedQty must numerically equal its OrderedQty. An input with
		// no deliveries skips the loop and counts as fully loaded.
		for (int i = 0; i < iWOProdDelCount; i++) {
			NodeList nlOutWOProdDelList = XPathUtil.getNodeList(docOutWOList,
					"//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@QuantityRequired >'0']");
			int iOutWOProdDelCount = nlOutWOProdDelList.getLength();
			if (iOutWOProdDelCount != iWOProdDelCount) {
				bLoadedAll = false;
				break;
			} else {
				Element eleProdDel = (Element) nlWOProdDelList.item(i);
				String strLineNo = eleProdDel.getAttribute("LineNo");
				String strExtnLoadedQty = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnLoadedQty");
				Element eleOutWOProdDel = (Element) XPathUtil
						.getXpathNode(
								docOutWOList,
								"//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo="
										+ toXPathLiteral(strLineNo) + "]");
				Element eleOrderLine = XMLUtil.getChildElement(eleOutWOProdDel, "OrderLine");
				String strOrderedQty = eleOrderLine.getAttribute("OrderedQty");
				// Compared as numbers, so "5" and "5.0" match; a missing or non-numeric quantity
				// throws NumberFormatException.
				if (Double.parseDouble(strExtnLoadedQty) != Double.parseDouble(strOrderedQty)) {
					bLoadedAll = false;
					break;
				}
			}
		}
		// capture serial info
				if (bLoadedAll) {
					// Serial numbers and the signature are stored only on the fully loaded path;
					// the split path skips both.
					captureSerialNumber(aEnvironment, aInputDoc,docOutWOList);
					Element eleExtnElement = XMLUtil.getChildElement(aInputDoc
							.getDocumentElement(), "Extn");
					String strSignatureBlob = eleExtnElement
							.getAttribute("ExtnSignatureBlob");
					if (null != strSignatureBlob && strSignatureBlob.length() > 0) {
						updateSigClob(aEnvironment,strWorkOrderKey, strSignatureBlob,false);
					}
					
					debug("Input to modifyWorkOrder to Update Loaded Qty : "+ XMLUtil.getXMLString(aInputDoc));
					
					//Taking a copy of input for updateSOQtyForSterlingWO call
					Document docInOriginal = XMLUtil.getDocument(XMLUtil.getXMLString(aInputDoc));

					// aInputDoc is changed below only after docInOriginal was copied from it, so
					// updateSOQtyForSterlingWO gets the input without ExtnWorkOrderNo on its
					// instructions.
					Element eleWorkOrder = aInputDoc.getDocumentElement();
					String strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
					Element eleInstructions = XMLUtil.getChildElement(
							eleWorkOrder, "Instructions");
					if (null != eleInstructions) {
						NodeList nlInstructionList = eleInstructions
								.getElementsByTagName("Instruction");
						int iInstructionCount = nlInstructionList.getLength();
						for (int i = 0; i < iInstructionCount; i++) {
							Element eleInstuction = (Element) nlInstructionList
									.item(i);
							Element eleInstuctionExtn = XMLUtil
									.getChildElement(eleInstuction,
											"Extn", true);
							// Every instruction is tagged with the work order number before
							// modifyWorkOrder saves it.
							eleInstuctionExtn.setAttribute("ExtnWorkOrderNo", strWorkOrderNo);
						}
					}
					CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", aInputDoc);
					
					//invoke to resolve exception.
					
					CommonUtil.invokeService(aEnvironment, "HDResolveShipmentNotPickedAlert", aInputDoc);
					
					Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
					Element eleInMultiAPI = docInMultiAPI
							.getDocumentElement();
					Element eleAPI = XMLUtil.createChild(eleInMultiAPI,
							"API");
					eleAPI.setAttribute("Name",
							"changeWorkOrderStatus");
					Element eleAPIInput = XMLUtil.createChild(eleAPI,
							"Input");
					Element eleWorkOrderNew = XMLUtil.createChild(
							eleAPIInput, "WorkOrder");
					eleWorkOrderNew.setAttribute(
							"WorkOrderKey", strWorkOrderKey);
					Element WorkOrderStatusAudit = XMLUtil.createChild(
							eleWorkOrderNew, "WorkOrderStatusAudit");
					String AuditUserId = (String) aEnvironment.getTxnObject("AuditUserId");
					// AuditUserId goes on the status audit only when the transaction holds a
					// non-empty value.
					if (!YFCCommon.isStringVoid(AuditUserId)) {
						WorkOrderStatusAudit
								.setAttribute("AuditUserId",
										AuditUserId);
					}
					
					debug("Checking for In Transit Transaction ::::::::::::::::::::::");
					// Putting the constant first keeps a null strTranId from throwing and sends it
					// down the LOADED path; both paths set the same BaseDropStatus and differ only
					// in TransactionId.
					if (("IN_TRANSIT.7001.ex").equals(strTranId)) {
						debug("Enetering When the Transaction id is IN_TRANSIT= IN_TRANSIT.7001.ex ::::::::::::::::::::1100.600");
						debug("Setting the status & status desc attribute  ::::::::::::::::::::");
						eleWorkOrderNew.setAttribute("TransactionId",
								"IN_TRANSIT.7001.ex");
						eleWorkOrderNew.setAttribute("BaseDropStatus",
								"1100.600");
					} else {
						eleWorkOrderNew.setAttribute("TransactionId",
								"LOADED.7001.ex");
						eleWorkOrderNew.setAttribute("BaseDropStatus",
								"1100.600");
					}
					Element eleTemplate = XMLUtil.createChild(eleAPI,"Template");
					Element eleTempWO = XMLUtil.createChild(eleTemplate, "WorkOrder");
					String templateStr = "/global/template/api/changeWorkOrderStatus.xml";
					HDRecallAPI recall = new HDRecallAPI();
					String templateXMLStr = recall
							.readTemplateXMLfromJAR(templateStr);
					Document tempDoc = XMLUtil
							.getDocument(templateXMLStr);
					Element tempRootEle = tempDoc.getDocumentElement();
					XMLUtil.copyElement(
							docInMultiAPI, tempRootEle, eleTempWO);
					docOut = CommonUtil.invokeAPI(aEnvironment, "multiApi",
							docInMultiAPI);
					
					HDUpdateDelConfObtained salesUpdate = new HDUpdateDelConfObtained();
					
					// docOut is replaced by the result of updateSOQtyForSterlingWO, which takes
					// the multiApi output and the copy made before modification.
					docOut = salesUpdate.updateSOQtyForSterlingWO(aEnvironment, docOut,docInOriginal);
					
				} else {
					// Service call to split logic
					docOut = splitWO(aEnvironment, aInputDoc, docOutWOList,
							strUserId, strTranId, strConsolidationloc, strWoOverrideType, isDMSCall);
				}
				
				debug("updateLoadedQty method -Ends");
				return docOut;
			}
	
	private void captureSerialNumber(YFSEnvironment aEnvironment,
			Document aInputDoc,Document docOutWOList)
			throws Exception {
		debug("captureSerialNumber method -Starts");
		NodeList nlWOProdDelList = aInputDoc
				.getElementsByTagName("WorkOrderProdDelivery");
		int iWOProdDelCount = nlWOProdDelList.getLength();
     	for (int i = 0; i < iWOProdDelCount; i++) {
			Element eleInWOProdDel = (Element) nlWOProdDelList.item(i);
			String strLineNo = eleInWOProdDel.getAttribute("LineNo");
			Element eleInWOProdDelExtn = XMLUtil.getChildElement(eleInWOProdDel, "Extn");
			String extnHostOrderLineRef=eleInWOProdDelExtn.getAttribute("ExtnHostOrderLineReference");
			Element eleOutWOProdDel = null;
			String strWOProdKey = null;
			String strRelatedWOProdKey = null;
			boolean isRelatedWorkOrder = false;
			NodeList relatedWorkOrderNodeList = XPathUtil.getXpathNodeList(docOutWOList,
					"//HDRelatedWorkOrderList/HDRelatedWorkOrder");
			if(relatedWorkOrderNodeList != null && relatedWorkOrderNodeList.getLength()>0){
				isRelatedWorkOrder = true;
			}
			// The LineNo lookup in WorkOrders is used only when the list has content and no
			// HDRelatedWorkOrder entries; otherwise the line is matched by host order line
			// reference in the related list.
			if(null !=docOutWOList && docOutWOList.getDocumentElement().hasChildNodes() && !isRelatedWorkOrder){
			eleOutWOProdDel = (Element) XPathUtil
					.getXpathNode(
							docOutWOList,
							"//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo="
									+ toXPathLiteral(strLineNo) + "]");
			// Only one of WorkOrderProdDeliveryKey and RelatedWOProdKey is resolved for a line,
			// and the serial records carry that one.
			if(null != eleOutWOProdDel){
				strWOProdKey = eleOutWOProdDel.getAttribute("WorkOrderProdDeliveryKey");
			}else{
				eleOutWOProdDel=(Element)XPathUtil
						.getXpathNode(
								docOutWOList,
								"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@HostOrderLineReference="
										+ toXPathLiteral(extnHostOrderLineRef) + "]");
				// A line matched in neither list aborts the call with EXTN_20061 naming the line
				// number.
				if(null == eleOutWOProdDel){
					YFSException y=new YFSException();
					y.setErrorCode("EXTN_20061");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append( ",  Prod Line No = " + strLineNo);
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}
				strRelatedWOProdKey = eleOutWOProdDel.getAttribute("RelatedWOProdKey");
			}

		}else{
			eleOutWOProdDel=(Element)XPathUtil
			.getXpathNode(
					docOutWOList,
					"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@HostOrderLineReference="
							+ toXPathLiteral(extnHostOrderLineRef) + "]");
			if(null == eleOutWOProdDel){
				YFSException y=new YFSException();
				y.setErrorCode("EXTN_20061");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append( ",  Prod Line No = " + strLineNo);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
			strRelatedWOProdKey = eleOutWOProdDel.getAttribute("RelatedWOProdKey");
		}
			
			Element eleHDDelLineSerialInfoList = XMLUtil.getChildElement(
					eleInWOProdDel, "HDDelLineSerialInfoList");
			// Lines without a serial list, or with an empty one, create no serial records.
			if (null!=eleHDDelLineSerialInfoList && eleHDDelLineSerialInfoList.hasChildNodes()) {
				NodeList nlSerialInfoList = XMLUtil.getDocumentForElement(
						eleHDDelLineSerialInfoList).getElementsByTagName(
						"HDDelLineSerialInfo");
				int iSerialInfoCount = nlSerialInfoList.getLength();
				for (int j = 0; j < iSerialInfoCount; j++) {
					Element eleInSerialInfo = (Element) nlSerialInfoList
							.item(j);
					String strSerialNumber = eleInSerialInfo.getAttribute(
							"SerialNumber");
					Document docInSerialNumberInfo=XMLUtil.createDocument("HDDelLineSerialInfo");
					Element eleInSerialNumberInfo = docInSerialNumberInfo.getDocumentElement();
					eleInSerialNumberInfo.setAttribute("WorkOrderProdDelKey", strWOProdKey);
					eleInSerialNumberInfo.setAttribute("RelatedWOProdKey", strRelatedWOProdKey);
					eleInSerialNumberInfo.setAttribute("SerialNumber", strSerialNumber);
					// One HDCreateDelSerialInfo call per serial entry; repeated serial numbers are
					// sent again, not merged.
					CommonUtil.invokeService(aEnvironment,
							"HDCreateDelSerialInfo", docInSerialNumberInfo);
				}
			}
		}
		debug("captureSerialNumber method -Ends");
	}
	
	// Logs an inventory event against each order line.
	public void addEvent(YFSEnvironment aEnvironment, Document aInputDoc,Document docOutWOList, Document docOutSterlingWOList, String strEventCode) throws Exception {
		debug("addEvent method -Starts");
		Document docInChangeOrder = XMLUtil.createDocument("Order");
		Element eleInChangeOrder = docInChangeOrder.getDocumentElement();
		Element eleOrderLines = XMLUtil.createChild(eleInChangeOrder,
				"OrderLines");
		// The order header comes from the first list and falls back to the second only when the
		// first has none.
		Element eleOrder = (Element) XPathUtil.getXpathNode(docOutWOList,
				"//WorkOrders/WorkOrder/Order");
		if (null == eleOrder
				&& null != docOutSterlingWOList
				&& docOutSterlingWOList.getDocumentElement().hasChildNodes()) {
			eleOrder = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,
					"//WorkOrders/WorkOrder/Order");
		}
		if (null != eleOrder) {
			String strOrderHeaderKey = eleOrder
					.getAttribute("OrderHeaderKey");
			eleInChangeOrder.setAttribute("OrderHeaderKey",
					strOrderHeaderKey);
			eleInChangeOrder.setAttribute("Override",
					"Y");
			eleInChangeOrder.setAttribute("SelectMethod",
					"WAIT");
			Element eleInWorkOrder = aInputDoc.getDocumentElement();
			String strShipNode = eleInWorkOrder.getAttribute("NodeKey");
			String strWorkorderNo = eleInWorkOrder.getAttribute("WorkOrderNo");
			NodeList nlWOProdDelList = aInputDoc
					.getElementsByTagName("WorkOrderProdDelivery");
			int iWOProdDelCount = nlWOProdDelList.getLength();
			boolean isEvent = false;
			for (int i = 0; i < iWOProdDelCount; i++) {
				Element eleInWOProdDel = (Element) nlWOProdDelList.item(i);
				String strLineNo = eleInWOProdDel.getAttribute("LineNo");
				Element eleInWOProdDelExtn = XMLUtil.getChildElement(
						eleInWOProdDel, "Extn");
				String extnHostOrderLineRef = null;
				if(!YFCCommon.isVoid(eleInWOProdDelExtn))
					extnHostOrderLineRef = eleInWOProdDelExtn.getAttribute("ExtnHostOrderLineReference");
				Element eleOutWOProdDel = null;
				if(!YFCCommon.isVoid(docOutWOList))
				{
					// Lines are first matched in the related list by host order line reference;
					// the second list is searched by LineNo only when that misses and the second
					// list has content.
					eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutWOList,
							"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@HostOrderLineReference="
								+ toXPathLiteral(extnHostOrderLineRef) + "]");
					if (null != docOutSterlingWOList	&& docOutSterlingWOList.getDocumentElement().hasChildNodes() && YFCCommon.isVoid(eleOutWOProdDel)) {
						isEvent = true;
						eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,
								"//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo=" + toXPathLiteral(strLineNo) + "]");
					}
				}
				String strOrderLineKey = null;
				String strUserId = null;
				if (null == eleOutWOProdDel) {
					eleOutWOProdDel = (Element) XPathUtil
							.getXpathNode(
									docOutWOList,
									"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@HostOrderLineReference="
											+ toXPathLiteral(extnHostOrderLineRef) + "]");
					// A line found in neither list aborts with EXTN_20061 naming the work order
					// and line number.
					if (null == eleOutWOProdDel) {
						YFSException y = new YFSException();
						y.setErrorCode("EXTN_20061");
						StringBuffer sbErrorDescSb = new StringBuffer();
						sbErrorDescSb.append( "WorkOrderNo = "
								+ strWorkorderNo);
						sbErrorDescSb.append( ",  Prod Line No = " + strLineNo);
						y.setErrorDescription(sbErrorDescSb.toString());
						YFCException ee = new YFCException(y);
						throw new YFSException(ee.getXMLErrorBuf());
					}
					strOrderLineKey = eleOutWOProdDel
							.getAttribute("OrderLineKey");
					Element eleSOOrderLine = (Element) XPathUtil
							.getXpathNode(
									docOutSterlingWOList,
									"//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine[@OrderLineKey="
											+ toXPathLiteral(strOrderLineKey) + "]");
					Element eleSOOrderLineExtn = XMLUtil.getChildElement(
							eleSOOrderLine, "Extn");
					strUserId = eleSOOrderLineExtn
							.getAttribute("ExtnHostUserID");
				}
				else if (isEvent && !YFCCommon.isVoid(eleOutWOProdDel)) {
					Element eleSOOrderLine = XMLUtil
							.getChildElement(eleOutWOProdDel,
									"OrderLine");
					if(!YFCCommon.isVoid(eleSOOrderLine))
					{
						strOrderLineKey = eleSOOrderLine
								.getAttribute("OrderLineKey");
						Element eleSOOrderLineExtn = XMLUtil.getChildElement(
								eleSOOrderLine, "Extn");
						if(!YFCCommon.isVoid(eleSOOrderLineExtn))
							strUserId = eleSOOrderLineExtn
								.getAttribute("ExtnHostUserID");
					}
				}
				else {
					strOrderLineKey = eleOutWOProdDel
							.getAttribute("OrderLineKey");
				}
				String strLoadedQty = null;
				// A MAMA_QTY transaction object overrides every line's quantity; otherwise
				// ExtnLoadedQty is used, then QuantityDelivered when that is empty.
				String strMamaQty = (String) aEnvironment
						.getTxnObject("MAMA_QTY");
				if (!YFCCommon.isStringVoid(strMamaQty)) {
					strLoadedQty = strMamaQty;
				} else {
					if (null != eleInWOProdDelExtn) {
						strLoadedQty = eleInWOProdDelExtn
								.getAttribute("ExtnLoadedQty");
					}
					if (YFCCommon.isStringVoid(strLoadedQty)) {
						strLoadedQty = eleInWOProdDel
								.getAttribute("QuantityDelivered");
					}
				}
				// Each event takes its own current timestamp, so lines in one call can differ
				// slightly.
				String strCurrentTS = new YFCDate()
				.getYTimestamp().getString();
				Element eleOrderLine = XMLUtil.createChild(eleOrderLines, "OrderLine");
				eleOrderLine.setAttribute("OrderLineKey", strOrderLineKey);
				Element eleOrderLineExtn = XMLUtil.createChild(eleOrderLine, "Extn");
				Element eleHDEventList = XMLUtil.createChild(eleOrderLineExtn, "HDEventList");
				Element eleHDEvent = XMLUtil.createChild(eleHDEventList, "HDEvent");
				eleHDEvent.setAttribute("EventTs", strCurrentTS);
				eleHDEvent.setAttribute("EventTrkCode", strEventCode);
				// For event code D the quantity is negated and written with Double.toString, so
				// "3" is sent as "-3.0"; other codes pass the text unchanged.
				if(strEventCode.equals("D")){
					Double dNegLoadedQty = Double.parseDouble(strLoadedQty);
					dNegLoadedQty=-dNegLoadedQty;
					String strNegLoadedQty = dNegLoadedQty.toString();
					eleHDEvent.setAttribute("MerQty", strNegLoadedQty);
				}else{
					eleHDEvent.setAttribute("MerQty", strLoadedQty);
				}				
				eleHDEvent.setAttribute("EventUserAuditID","SYSCOM");
				// NodeKey of the input work order fills both the event location and the store
				// attribute.
				eleHDEvent.setAttribute("EventLocationNbr",strShipNode);
				eleHDEvent.setAttribute(HDConstants.EVENT_STORE,strShipNode);
			}
		}
		// Runs even when no order was found, with an empty OrderLines and no OrderHeaderKey.
		CommonUtil.invokeAPI(aEnvironment,
				"changeOrder", docInChangeOrder);
		debug("addEvent method -Ends");
	}

	public boolean checkIfPOLineReceivedWithDS(String lineKey, Document aInputDoc) throws Exception{


		// Takes the first order of DocumentType '0005' that has any line derived from lineKey; no
		// such order means false.
		Element poOrderEle = (Element)XPathUtil.getNode(aInputDoc,
				"OrderList/Order[@DocumentType='0005' and OrderLines/OrderLine/@DerivedFromOrderLineKey = " + toXPathLiteral(lineKey) + "]");

		if(null != poOrderEle){
			
			String strPOStatus = poOrderEle.getAttribute("MinOrderStatus");
			// True only for a status from 3900 up to but not including 9000, compared as numbers,
			// so "3900.100" passes and "9000" does not; an absent MinOrderStatus reads as an empty
			// string and throws NumberFormatException.
			if(Double.parseDouble(strPOStatus) >= Double.parseDouble("3900") && Double.parseDouble(strPOStatus) < Double.parseDouble("9000"))
				return true;
			
		}
		
		return false;
	}
	
	private Document getExceptionList(YFSEnvironment aEnvironment,
			String aExceptionType, String aQueue, String aWorkOrderNo)
			throws Exception {
		debug("getExceptionList method -Starts");
		YFCDocument getExceptionListInputDoc = YFCDocument
				.createDocument("Inbox");
		YFCElement getExceptionListInputEle = getExceptionListInputDoc
				.getDocumentElement();
		// Only active exceptions matching the given type, queue and work order number are listed.
		getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
		getExceptionListInputEle.setAttribute("ExceptionType",
				aExceptionType);
		getExceptionListInputEle.setAttribute("QueueId", aQueue);
		getExceptionListInputEle.setAttribute("WorkOrderNo", aWorkOrderNo);
		debug("getExceptionListforOrder inDoc : "+getExceptionListInputDoc);
		Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment,
				"getExceptionListForOrder",
				getExceptionListInputDoc.getDocument());
		debug("getExceptionList method -Ends");
		return getExceptionListOpDoc;
	}

	// Renders a value as an XPath 1.0 string literal.
	private static String toXPathLiteral(String value) {
		// A null value becomes the text "null" and so only matches an attribute that literally
		// holds that text.
		String text = String.valueOf(value);
		if (text.indexOf('\'') < 0) {
			return "'" + text + "'";
		}
		// Reached only when the value has an apostrophe, so double quotes can wrap it as long as
		// it holds none of its own.
		if (text.indexOf('"') < 0) {
			return "\"" + text + "\"";
		}
		// When the value holds both quote kinds it is split at each apostrophe and rebuilt with
		// concat, e.g. a'b"c becomes concat('a', "'", 'b"c'); the -1 limit keeps trailing empty
		// pieces so a final apostrophe is not lost.
		String[] parts = text.split("'", -1);
		StringBuilder sb = new StringBuilder("concat(");
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(", \"'\", ");
			}
			sb.append('\'').append(parts[i]).append('\'');
		}
		return sb.append(')').toString();
	}

}
