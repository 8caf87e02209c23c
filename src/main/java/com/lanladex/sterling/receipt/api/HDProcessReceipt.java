/*
 * Posts an inbound receipt against its order and carries the result onto the linked sales order.
 * processReceipt finds the order by host reference and PO number and matches each ReceiptLine to
 * an order line through ExtnPOLineReference. It edits the caller's receipt document in place
 * (receiving node, OrderLineKey, dropped zero-quantity lines) before passing that same document to
 * receiveOrder. It builds two changeOrder inputs, one for the PO and one for the sales order, and
 * then takes either a full-receipt branch (any returned order at MinOrderStatus 3900 or above) or
 * a partial branch. Transaction objects set on the environment (Exp_List, OrderHeaderKey,
 * IsDeliveryAssociation) pass data to the services called later in the same transaction. The
 * result is the sales-order changeOrder output, narrowed to the lines that still hold an open
 * ORDER_LINE_HOLDS hold.
 */
package com.lanladex.sterling.receipt.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.po.api.HDPOUtilAPI;
import com.lanladex.sterling.po.api.HDProcessPOUpdAPI;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDOrderSVSStatusAPI;
import com.lanladex.sterling.wl.api.HDWillcallWLAPI;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* This is developed to process the receipt
*/
public class HDProcessReceipt extends HDBaseCustomAPI
{
	/**
	 * Shared by every instance; mIsDebugEnabled is read once when the class loads, so debug()
	 * ignores any later change to the log level.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
	.instance(HDProcessReceipt.class);

	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Expects a Receipt root with an Extn child and ReceiptLines, and changes that document as it
	 * goes. The order lookup must find an order whose MinOrderStatus is not 9000, or EXTN_20038 is
	 * thrown before any update is made.
	 */
	public Document processReceipt(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception
	{
		mLogger.beginTimer("processReceipt - Start");
		Element rootEle = aInputDoc.getDocumentElement();
		Element receiptExtn = XMLUtil.getChildElement(rootEle, "Extn");
		// The Shipment child is appended to the receipt itself, so it travels inside aInputDoc
		// into receiveOrder; OrderNo is added to it once the order is known.
		Element shipment = XMLUtil.createChild(rootEle, "Shipment");
		shipment.setAttribute("DocumentType", rootEle
				.getAttribute("DocumentType"));
		shipment.setAttribute("ReceivingNode", rootEle
				.getAttribute("ReceivingNode"));
		shipment.setAttribute("EnterpriseCode", rootEle
				.getAttribute("EnterpriseCode"));
		String extnHostOrderRef = receiptExtn
				.getAttribute("ExtnHostOrderReference");
		String extnPONumber = receiptExtn
				.getAttribute("ExtnPONumber");
		Element receiptLines = XMLUtil.getChildElement(rootEle, "ReceiptLines");
		// A Java list, so removing a ReceiptLine from the DOM later in the loop leaves this list
		// and its indexes unchanged.
		ArrayList<Element> receiptLineList = (ArrayList<Element>) XMLUtil
				.getElementsByTagName(receiptLines, "ReceiptLine");

		Document _outDocument = null;
		// isDc2StrFlag turns true when any matched line has ExtnDC2StrMerTransFlg Y.
		// orderlineKeylist gathers the distinct sales line keys of those lines for the
		// reverse-backhaul publish.
		boolean isDc2StrFlag = false;
		ArrayList orderlineKeylist=new ArrayList();

		/**
		 * Start -> Processing for PO
		 */

		Document getOrderListInputDoc = XMLUtil.createDocument("Order");
		// The lookup uses document type 0005 together with both Extn references from the receipt.
		Element rootEleIn = getOrderListInputDoc.getDocumentElement();
		rootEleIn.setAttribute("DocumentType",
				"0005");

		Element orderExtnIn = XMLUtil.createChild(rootEleIn, "Extn");
		orderExtnIn.setAttribute("ExtnHostOrderReference",
				extnHostOrderRef);
		orderExtnIn.setAttribute("ExtnPONumber", extnPONumber);

		debug("getOrderList inDoc : " + XMLUtil.getXMLString(getOrderListInputDoc));
		Document orderList = CommonUtil.invokeAPI(aEnvironment,
		"global/template/api/PO_Receipt_GetOrderList.xml", "getOrderList",
		getOrderListInputDoc);
		debug("getOrderList outDoc : " + XMLUtil.getXMLString(orderList));
		// Orders at MinOrderStatus 9000 are skipped, and the first remaining order is used.
		Element pOOrder = (Element) XPathUtil
				.getNodeUsingCachedXPath(orderList,
						"OrderList/Order[@MinOrderStatus != '9000']");
		if (XMLUtil.isVoid(pOOrder))
		{
			// The description carries the PO number and host reference. Wrapping it in a
			// YFCException gives the XML error buffer that is rethrown.
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_20038");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append(", ExtnPONumber = " + extnPONumber);
			sbErrorDescSb.append(", Host Order  Reference = "
					+ extnHostOrderRef);
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		}
		// Wraps the same DOM node so YFC helpers (child lookup with defaults, date attributes) can
		// read it.
		YFCElement orderEle = new YFCElement(YFCDocument.getDocumentFor(pOOrder
				.getOwnerDocument()), pOOrder);
		// Gives the ReceivingNode of the first order line. Example: the order holds node A, the
		// receipt says B, and the order's ExtnBillToStore is set, so the receipt root, the
		// Shipment and each matched line switch to A. When the nodes are equal or ExtnBillToStore
		// is blank, extnBillToStore stays null or empty and nothing changes.
		String dbReceivingNode = XPathUtil
				.getString(pOOrder,
						"OrderLines/OrderLine/@ReceivingNode");
		String extnBillToStore = null;
		boolean isChangeReecievingNode = false;
		if (!YFCCommon.isStringVoid(dbReceivingNode))
		{
			if (!dbReceivingNode.equalsIgnoreCase(rootEle
					.getAttribute("ReceivingNode")))
			{
				extnBillToStore = orderEle.getChildElement(
						"Extn").getAttribute(
						"ExtnBillToStore", "");
			}
			if (!YFCCommon.isStringVoid(extnBillToStore))
			{
				rootEle.setAttribute("ReceivingNode",
						dbReceivingNode);
				shipment.setAttribute("ReceivingNode",
						dbReceivingNode);
				isChangeReecievingNode = true;
			}

		}
		HDPOUtilAPI apiUtil = new HDPOUtilAPI();
		apiUtil.checkIfVEC(orderEle);

		String pOOrderHeaderKey = pOOrder
				.getAttribute("OrderHeaderKey");
		String POOrderNumber = pOOrder
				.getAttribute("OrderNo");

		// This path covers only the lines of pOOrder, the first order whose MinOrderStatus is
		// not 9000. Receipt lines are matched against them.
		NodeList poOrderLineList = XPathUtil
				.getNodeList(orderList,
						"/OrderList/Order[@MinOrderStatus != '9000'][1]/OrderLines/OrderLine");

		// The order must have at least one line here, because item(0) is read directly. Its
		// DerivedFromOrderHeaderKey names the sales order that receives the line updates.
		String soOrderheaderKey = ((Element) poOrderLineList.item(0))
				.getAttribute("DerivedFromOrderHeaderKey");

		shipment.setAttribute("OrderNo", POOrderNumber);

		// Sales-order changeOrder input. Each matched receipt line adds one OrderLine to it with
		// events, damage and location data.
		Document sOChangeOrderInput = XMLUtil
				.createDocument("Order");
		Element sOOrderInput = sOChangeOrderInput.getDocumentElement();
		sOOrderInput.setAttribute("SelectMethod", "WAIT");
		sOOrderInput.setAttribute("Override",
				"Y");
		sOOrderInput.setAttribute("Action",
				"MODIFY");
		sOOrderInput.setAttribute("OrderHeaderKey",
				soOrderheaderKey);
		Element sOOrderLinesInput = XMLUtil.createChild(sOOrderInput,
				"OrderLines");

		// PO changeOrder input. Lines are added only for damaged receipts; status and dates are
		// added later through changeOrderEle, which wraps this root.
		Document pOChangeOrderInput = XMLUtil
				.createDocument("Order");
		Element pOOrderInput = pOChangeOrderInput.getDocumentElement();
		pOOrderInput.setAttribute("Action",
				"MODIFY");
		pOOrderInput.setAttribute("OrderHeaderKey",
				pOOrderHeaderKey);
		pOOrderInput.setAttribute("Override",
				"Y");
		Element pOOrderLinesInput = XMLUtil.createChild(pOOrderInput,
				"OrderLines");
		int receiptLineListSize = receiptLineList.size();

		HDTransactionUtil transactionUtil = new HDTransactionUtil();

		// Declared outside the loop but recreated for each damaged line, so each damaged receipt
		// line adds its own PO OrderLine.
		Element pOOrderLineInput = null;
		Element pOOrderLineExtnInput = null;

		for (int i = 0; i < receiptLineListSize; i++)
		{
			Element receiptLine = receiptLineList.get(i);
			Element receiptLineExtn = XMLUtil.getChildElement(receiptLine,
					"Extn");
            // Receipt lines with no matching PO line keep their attributes as sent and are still
            // passed to receiveOrder.
            Element pOOrderLineExtn = findPOLineExtn(poOrderLineList,
					receiptLineExtn.getAttribute("ExtnPOLineReference"));
			if (!XMLUtil.isVoid(pOOrderLineExtn))
			{
				String extnPOLineReference = pOOrderLineExtn.getAttribute("ExtnPOLineReference");
					if (extnPOLineReference.equals(receiptLineExtn.getAttribute("ExtnPOLineReference")))
					{
						// Use the order's receiving node when it replaced the receipt's node above
						if(isChangeReecievingNode)
						receiptLine
						.setAttribute("ReceivingNode", dbReceivingNode);
					// The Extn's parent is the PO OrderLine. Its key is written onto the receipt
					// line, and its DerivedFromOrderLineKey points to the sales line.
					String pOOrderLineKey = ((Element) pOOrderLineExtn
							.getParentNode())
							.getAttribute("OrderLineKey");
					String sOOrderLineKey = ((Element) pOOrderLineExtn
							.getParentNode())
							.getAttribute("DerivedFromOrderLineKey");

					receiptLine.setAttribute("OrderLineKey",
							pOOrderLineKey);
					// Only Y, in any case, counts; the contains check stops a sales line key from
					// being added twice.
					String strDc2StrFlag=pOOrderLineExtn.getAttribute("ExtnDC2StrMerTransFlg");
					if(!YFCCommon.isVoid(strDc2StrFlag) && strDc2StrFlag.equalsIgnoreCase("Y"))
					{
						isDc2StrFlag=true;
						if(!orderlineKeylist.contains(sOOrderLineKey))
						{
							orderlineKeylist.add(sOOrderLineKey);
						}
					}
					String extnStoreReceivedLocation = receiptLineExtn
							.getAttribute("ExtnStoreReceivedLocation");
					Element sOOrderLineInput = XMLUtil.createChild(
							sOOrderLinesInput, "OrderLine");
					sOOrderLineInput.setAttribute(
							"OrderLineKey", sOOrderLineKey);
					Element sOOrderLineExtnInput = XMLUtil.createChild(
							sOOrderLineInput, "Extn");

					Element receiptLineTranQuantity = XMLUtil.getChildElement(receiptLine,
							"ReceiptLineTranQuantity");
					// A blank Quantity counts as 0, and a non-numeric one throws
					// NumberFormatException. ReceiptLineTranQuantity must be present.
					double receivedQuantity = (receiptLineTranQuantity.getAttribute("Quantity").trim().length()==0?0:Double.parseDouble(receiptLineTranQuantity.getAttribute("Quantity")));

					// Wraps the new sales line so addHDEvent can append its event under this
					// element.
					YFCElement changeSalesOrderLineEle = new YFCElement(YFCDocument.getDocumentFor(sOOrderLineInput
									.getOwnerDocument()), sOOrderLineInput);
					// The event quantity is ExtnActualReceivedQty when given, otherwise the parsed
					// quantity prefixed with plus. Example: Quantity 5 with no actual quantity
					// gives "+5.0", because a double is concatenated.
					String extnActualReceivedQty = receiptLineExtn.getAttribute("ExtnActualReceivedQty");
					if(!YFCCommon.isVoid(extnActualReceivedQty)){
						transactionUtil.addHDEvent(aEnvironment, changeSalesOrderLineEle, "RG", new YFCDate().getYTimestamp().getString() , rootEle
								.getAttribute("ReceivingNode"), "+" + extnActualReceivedQty, "online", extnPONumber,pOOrderLineExtn
								.getAttribute("ExtnPOLineReference"), "", "", "");
					}else{
						transactionUtil.addHDEvent(aEnvironment, changeSalesOrderLineEle, "RG", new YFCDate().getYTimestamp().getString() , rootEle
								.getAttribute("ReceivingNode"), "+" + receivedQuantity, "online", extnPONumber,pOOrderLineExtn
								.getAttribute("ExtnPOLineReference"), "", "", "");

					}

					// Reads the first HDEvent under Extn/HDEventList, which the addHDEvent call
					// above must have created, and stamps it with the key rec number and the
					// current time.
					YFCElement hdEventEle = changeSalesOrderLineEle.getChildElement("Extn")
						.getChildElement("HDEventList")
						.getChildElement("HDEvent");
					hdEventEle.setAttribute("KeyRecNumber", receiptLineExtn.getAttribute("ExtnKeyRecNumber"));
					hdEventEle.setAttribute("KeyRecDate", new YFCDate().getYTimestamp());
					// Damaged lines mark the sales line damaged, copy a non-blank store location,
					// and add a PO line that raises its stored ExtnDamagedQty.
					if ("DMG"
							.equals(receiptLine
									.getAttribute("DispositionCode")))
					{
						sOOrderLineExtnInput.setAttribute(
								"ExtnIsDamaged",
								"Y");
						if (!XMLUtil.isVoid(extnStoreReceivedLocation)
								&& (extnStoreReceivedLocation.trim().length()) > 0)
						{
							sOOrderLineExtnInput.setAttribute(
									"ExtnStoreReceivedLocation",
									extnStoreReceivedLocation);
						}
						// Add the damaged quantity of this receipt to the PO line's damaged quantity
						double extnDamagedQty = (pOOrderLineExtn.getAttribute("ExtnDamagedQty").trim().length()==0?0:Double.parseDouble(pOOrderLineExtn.getAttribute("ExtnDamagedQty")));
						// Example: stored ExtnDamagedQty 2, ExtnActualReceivedQty blank and
						// Quantity 3 write "5.0". Two damaged receipt lines for the same PO line
						// each add an entry based on the stored value, not on each other.
						double damagedReceivedQty = YFCCommon.isVoid(extnActualReceivedQty)
								|| extnActualReceivedQty.trim().length() == 0 ? receivedQuantity
								: Double.parseDouble(extnActualReceivedQty);


						pOOrderLineInput = XMLUtil.createChild(pOOrderLinesInput, "OrderLine");
						pOOrderLineInput.setAttribute("OrderLineKey", pOOrderLineKey);
						pOOrderLineExtnInput = XMLUtil.createChild(pOOrderLineInput, "Extn");
						pOOrderLineExtnInput.setAttribute("ExtnDamagedQty",String.valueOf(extnDamagedQty + damagedReceivedQty));
					}
					else if (!XMLUtil.isVoid(extnStoreReceivedLocation)
							&& (extnStoreReceivedLocation.trim().length()) > 0)
					{
						sOOrderLineExtnInput.setAttribute(
								"ExtnStoreReceivedLocation",
								extnStoreReceivedLocation);
					}
					// Exact comparison with 0.0. The zero-quantity line leaves the receipt before
					// receiveOrder, but its sales line entry and event remain.
					if (receivedQuantity==0.0)
					{
						receiptLines.removeChild(receiptLine);
					}

				}
			}
		}

		/**
		 * receiveOrder is called only when receipt lines remain
		 */

		Node eleReceiptLine = XPathUtil.getNode(rootEle,
				"/Receipt/ReceiptLines/ReceiptLine");

		Document receiveOrderOut = null;
		Node minRecOrderStatusNode = null;
		debug("receiveOrder inDoc : " + XMLUtil.getXMLString(aInputDoc));
		// With no lines left, receiveOrder is skipped, and both receiveOrderOut and
		// minRecOrderStatusNode stay null, which rules out the full-receipt branch.
		if (eleReceiptLine != null)
		{
			receiveOrderOut = CommonUtil.invokeAPI(aEnvironment,
			"global/template/api/receiveOrder_forHoldResolve.xml",
			"receiveOrder", aInputDoc);
			debug("receiveOrder outDoc : " + XMLUtil.getXMLString(receiveOrderOut));
			// The full-receipt branch is chosen when any order in the receiveOrder output has
			// MinOrderStatus 3900 or above.
			minRecOrderStatusNode = XPathUtil.getNode(receiveOrderOut,
					"/Receipt/ReceiptLines/ReceiptLine/OrderLine/Order[@MinOrderStatus>='3900']");
		}

		HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();
		HDProcessPOUpdAPI updAPI = new HDProcessPOUpdAPI();
		// Writes made through changeOrderEle land directly in pOChangeOrderInput.
		YFCElement changeOrderEle = new YFCElement(YFCDocument
				.getDocumentFor(pOOrderInput.getOwnerDocument()), pOOrderInput);
		HDPOWLUtilAPI utilAPI = new HDPOWLUtilAPI();
		HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();

		boolean isDrpShp = utilAPI.checkIfDrpShp(orderEle);
		// Fetched for both header keys and stored as transaction object Exp_List; the closeAlert
		// calls below read the document passed to them.
		Document getExceptionListOutDoc = utilAPI.getExceptionList(aEnvironment, pOOrderHeaderKey, soOrderheaderKey);
		aEnvironment.setTxnObject("Exp_List", getExceptionListOutDoc);
		boolean isChangeOrder = false;
		// The stored ExtnSVSOrderStatus is passed to each addSVSOrderStatus call as the current
		// value.
		String statusinDB = orderEle.getChildElement("Extn")
				.getAttribute("ExtnSVSOrderStatus");

  		// Stays null unless the full-receipt branch runs; being non-null is what sends the ECC
  		// notification after the PO changeOrder.
  		List<String> poLinesList=null;

		if (!XMLUtil.isVoid(minRecOrderStatusNode))
		{
			poLinesList= new ArrayList<String>();
		// Reads the receipt lines still in the document, zero-quantity ones already removed,
		// including lines that matched no PO line.
		NodeList receiptLinesList = aInputDoc.getElementsByTagName("ReceiptLine");
								for(int i=0;i<receiptLinesList.getLength();i++){							
									Element receiptLineEle = (Element) receiptLinesList.item(i);
									
									Element extnEle=XMLUtil.getChildElement(receiptLineEle, "Extn");
									String lineRefNum=extnEle.getAttribute("ExtnPOLineReference");
									poLinesList.add(lineRefNum);
								}

			// Full receipt: SVS status 1000 Done at the receiving node, the alerts are closed, and
			// the receipt-complete date is added to the PO change.
			updAPI.addSVSOrderStatus(changeOrderEle, rootEle
					.getAttribute("ReceivingNode"), "1000", "Done",statusinDB);
			closeWL(aEnvironment, aInputDoc, getExceptionListOutDoc, receiveOrderOut, pOOrderHeaderKey);
			setPOReceiveCompleteDate(changeOrderEle);
			// For each PO line, the sales header key is set as transaction object OrderHeaderKey
			// before work-list raising for the derived sales line.
			if(!XMLUtil.isVoid(poOrderLineList)){
				for (int i = 0; i < poOrderLineList.getLength(); i++) {
					Element orderLine = (Element)poOrderLineList.item(i);
					String sOOrderLineKey1 = orderLine.getAttribute("DerivedFromOrderLineKey");
					aEnvironment.setTxnObject("OrderHeaderKey", soOrderheaderKey);
					raiseNoDeliveryDateWorkList(aEnvironment,sOOrderLineKey1);
				}
			}

			isChangeOrder = true;

			HDWillcallWLAPI hdWillcallWLAPI = new HDWillcallWLAPI();
			hdWillcallWLAPI.createReadyForPickWL(aEnvironment, receiveOrderOut);

			// Closes the receipt that receiveOrder created, keyed by the ReceiptHeaderKey in its
			// output.
			Document closeReceiptInputDoc = XMLUtil.createDocument("Receipt");
			Element closeReceiptInputEle = closeReceiptInputDoc.getDocumentElement();
			closeReceiptInputEle.setAttribute("DocumentType", "0005");
			closeReceiptInputEle.setAttribute("ReceiptHeaderKey", XPathUtil.getString(receiveOrderOut, "//Receipt/@ReceiptHeaderKey"));
			CommonUtil.invokeAPI(aEnvironment, "closeReceipt", closeReceiptInputDoc);
			

		}
		// Partially received: update the SVS status and close the SPO_590A alert
		else if(!isDrpShp){
			// Partial receipt of an order that checkIfDrpShp does not flag: status 600, and alert
			// SPO_590A is closed. Flagged orders in this state get no status change.
			updAPI.addSVSOrderStatus(changeOrderEle,rootEle.getAttribute("ReceivingNode"),"600","Partially received",statusinDB);
			hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_590A", getExceptionListOutDoc);
			if(!YFCElement.isVoid(orderEle))
			{
				YFCDate maxReqShipDate = orderEle.getDateTimeAttribute("ReqShipDate");
				YFCDate currentDate = new YFCDate();
				currentDate.setBeginOfDay();
				if(!YFCElement.isVoid(maxReqShipDate)
						&& !YFCElement.isVoid(maxReqShipDate)
					&& maxReqShipDate.before(currentDate))

				{
				}
			}
			isChangeOrder = true;
		}

		// The PO changeOrder runs when damaged lines exist or either status branch ran.
		if (pOOrderLinesInput.hasChildNodes() || isChangeOrder)
		{
			debug("PO changeOrder inDoc : " + XMLUtil.getXMLString(pOChangeOrderInput));
			CommonUtil.invokeAPI(aEnvironment, "changeOrder",
					pOChangeOrderInput);
	  						if (!XMLUtil.isVoid(poLinesList))
			  				{
			  					notificationUtil.createNotificationforECC(aEnvironment, extnHostOrderRef, 
													"SVS-6-1000-4", soOrderheaderKey, pOOrderHeaderKey, "", null, 
														null, poLinesList, null, "SPECIALORDER");
			  				}

			if (isDc2StrFlag) {
			// Draws a new shipment number from the database sequence, which needs the environment
			// to be a YCPContext.
			String strShipSeqNo = Long
				.toString(((YCPContext) aEnvironment)
				.getNextDBSeqNo(
				"SEQ_YFS_SHIPMENT_NO"));

				// Looks up document type 0001 orders that carry the same host order reference.
				Document ingetOrderList = XMLUtil.createDocument("Order");
				Element ingetOrderListEle = ingetOrderList.getDocumentElement();
				ingetOrderListEle.setAttribute("DocumentType", "0001");
				Element extnEle = XMLUtil.createChild(ingetOrderListEle,
				"Extn");
				extnEle.setAttribute(
				"ExtnHostOrderReference", receiptExtn
				.getAttribute("ExtnHostOrderReference"));
				Document outdoc = CommonUtil
				.invokeAPI(
				aEnvironment,
				"global/template/api/getOrderListForReverseBackhaul.xml",
				"getOrderList", ingetOrderList);
				Element outEle = outdoc.getDocumentElement();

				// Each pass removes lines whose key differs from the current key when they are not
				// SO type or not in the list. Example: list {A,B} with lines A, B, C: pass A drops
				// C, pass B keeps A if it is SO type or has a blank type. With a list of one key,
				// that line is never examined and always stays.
				for (int i = 0; i < orderlineKeylist.size(); i++) {
				String strOrderLinekey = (String) orderlineKeylist.get(i);
				NodeList orderLinenodeList = XPathUtil.getXpathNodeList(
				outdoc,
				"//OrderList/Order/OrderLines/OrderLine[@OrderLineKey !='"
				+ strOrderLinekey + "']");
				int lenline = orderLinenodeList.getLength();
				for (int j = 0; j < lenline; j++) {
				Element orderLinenode = (Element) orderLinenodeList
				.item(j);
				String strLineType = orderLinenode.getAttribute("LineType");
				String strOrderLineKey = orderLinenode
				.getAttribute("OrderLineKey");
				if (!YFCCommon.isStringVoid(strLineType)&& !strLineType.equalsIgnoreCase("SO"))
				{
				orderLinenode.getParentNode().removeChild(orderLinenode);

				}
				else if(!orderlineKeylist.contains(strOrderLineKey))
				{
				orderLinenode.getParentNode().removeChild(orderLinenode);
				}
				}

				}
				// Only the first Order of the output is stamped with the shipment number and
				// published.
				Element orderEleFI = XMLUtil.getChildElement(outEle, "Order");
				orderEleFI.setAttribute("ShipmentNo", strShipSeqNo);
				CommonUtil.invokeService(aEnvironment, "HDPublishFIForReverseBackhaul",
				XMLUtil.getDocumentForElement(orderEleFI));
				}
		}
		// Runs only when at least one receipt line matched a PO line.
		if (sOOrderLinesInput.hasChildNodes())
		{
			if(!XMLUtil.isVoid(minRecOrderStatusNode)){
				// In the full-receipt case the sales order SVS status is set on the input before
				// changeOrder.
				new HDOrderSVSStatusAPI().setOrderSVSStatus(aEnvironment,sOChangeOrderInput);
			}
			debug("SO changeOrder inDoc : " + XMLUtil.getXMLString(sOChangeOrderInput));
			_outDocument = CommonUtil.invokeAPI(aEnvironment,
					"global/template/api/PO_Update_ChangeOrder.xml",
					"changeOrder", sOChangeOrderInput);

			Element sOOrderEle = _outDocument.getDocumentElement();
			Element extnOrder = XMLUtil.getChildElement(sOOrderEle, "Extn");
			// These flags exist only in the output document. They let prepareLinesToResolveHold
			// keep lines whose CustomerLinePONo equals the receipt's PO number.
			if(!XMLUtil.isVoid(minRecOrderStatusNode)){
				extnOrder.setAttribute("ExtnPOStatus", "RECEIVED");
				extnOrder.setAttribute("ExtnPOTempNumber", extnPONumber);
				_outDocument = prepareLinesToResolveHold(_outDocument);
			}

		}

		else
		{
			// No sales lines were changed, so the hold lines are rebuilt from the receiveOrder
			// output.
			_outDocument = constructInputToRemoveHold(aEnvironment,receiveOrderOut);
		}

		return _outDocument;

	}

	/**
	 * Closes six alert types, SPO_500 through SPO_590A, matched through the exception list
	 * document.
	 */
	private void  closeWL( YFSEnvironment aEnvironment,Document aInputDoc, 
				Document getExceptionListOutDoc, Document receiveOrderOut,
				String orderHdrKey) throws Exception
	{
		HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();

		hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_500", getExceptionListOutDoc);
		hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_595", getExceptionListOutDoc);
		hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_600", getExceptionListOutDoc);
		hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_701", getExceptionListOutDoc);
		hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_750", getExceptionListOutDoc);
		hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_590A", getExceptionListOutDoc);
	}

	/**
	 * Remove Hold Logic Start
	 */

	// Keeps only the order lines of the PO that still carry an open ORDER_LINE_HOLDS hold
	public Document prepareLinesToResolveHold(Document Order)
			throws Exception
	{

		// The first pass drops lines whose CustomerLinePONo differs from ExtnPOTempNumber, keeping
		// lines that lack the attribute. The second pass keeps only lines with a hold of type
		// ORDER_LINE_HOLDS at status 1100. Example: PO numbers P1 and P2 with target P1 leave the
		// P1 lines, and then only those holding that hold.
		Element sOOrderEle = (Element) XPathUtil
				.getNode(Order, "//Order");
		Element extnOrder = XMLUtil.getChildElement(sOOrderEle, "Extn");
		String tempCustomerLinePoNo = extnOrder.getAttribute("ExtnPOTempNumber");

		NodeList unMatchedNodes = XPathUtil.getNodeList(Order,
				"//Order/OrderLines/OrderLine");
		int unMatchedNodeSize=unMatchedNodes.getLength();
		for (int i=0;i<unMatchedNodeSize;i++) {
			Element unMatchedElement = (Element) unMatchedNodes.item(i);
			if (unMatchedElement.hasAttribute("CustomerLinePONo")
					&& !unMatchedElement.getAttribute("CustomerLinePONo").equals(tempCustomerLinePoNo)) {
				unMatchedElement.getParentNode().removeChild(unMatchedElement);
			}
		}

		// Queried again after the first pass, so only the surviving lines are checked for holds.
		NodeList MatchedNodes = XPathUtil.getNodeList(Order,
                "//Order/OrderLines/OrderLine");
		int MatchedNodeSize=MatchedNodes.getLength();

		for (int i = 0; i < MatchedNodeSize; i++) {
            Element eleOrderLine = (Element) MatchedNodes.item(i);
			Element eleHoldTypes = XMLUtil.getChildElement(eleOrderLine, "OrderHoldTypes");
			if(null != eleHoldTypes && eleHoldTypes.hasChildNodes())
			{
				Element eleHoldType = (Element)XPathUtil.getNode(eleHoldTypes,
										"OrderHoldType[@HoldType ='ORDER_LINE_HOLDS' and @Status ='1100']");
				if(null == eleHoldType)
				{
					 eleOrderLine.getParentNode().removeChild(eleOrderLine);
				}
			}
			else
			{
				eleOrderLine.getParentNode().removeChild(eleOrderLine);
			}
		}

		return Order;
	}

	// Logic to construct input for prepareLinesToResolveHold
	public Document constructInputToRemoveHold(YFSEnvironment aEnvironment,Document aInputDoc) throws Exception
	{
		Element rootele = aInputDoc.getDocumentElement();
	// Only a Receipt that reached status 3900 or above is swapped for a freshly fetched sales
	// order list; any other document is filtered as it is.
	if (rootele.getNodeName().equals("Receipt")){
		Node minRecOrderStatusNode = XPathUtil.getNode(aInputDoc,
				"/Receipt/ReceiptLines/ReceiptLine/OrderLine/Order[@MinOrderStatus>='3900']");
		if(!XMLUtil.isVoid(minRecOrderStatusNode))
		{
		Element orderLineEle = (Element) XPathUtil.getNode(aInputDoc,
				"/Receipt/ReceiptLines/ReceiptLine/OrderLine");
		Element orderEle = XMLUtil.getChildElement(orderLineEle, "Order");
		Element extnEle = XMLUtil.getChildElement(orderEle, "Extn");
		// Both values come from the first receipt line's OrderLine and its Order/Extn.
		String customerLinePONo=extnEle.getAttribute("ExtnPONumber");
		String derivedFromOrderHeaderKey = orderLineEle.getAttribute("DerivedFromOrderHeaderKey");
		aInputDoc = setFlagsToRemoveHold(aEnvironment,customerLinePONo,derivedFromOrderHeaderKey);
		}
	   }
		Document matchingOrderLines = prepareLinesToResolveHold(aInputDoc);

		return matchingOrderLines;
	}

	// Gets the order list and marks its order as received for the given PO number
	private Document setFlagsToRemoveHold(YFSEnvironment aEnvironment,String customerLinePONo,String derivedFromOrderHeaderKey) throws Exception
	{

		// Marks the first Order in the list so the hold filter keeps the lines whose
		// CustomerLinePONo matches.
		Document orderListDoc = getOrderList(aEnvironment,customerLinePONo,derivedFromOrderHeaderKey);
		debug("getOrderList outDoc : " + XMLUtil.getXMLString(orderListDoc));
		Element Order = (Element) XPathUtil.getNode(
				orderListDoc, "/OrderList/Order");

		Element extnOrder = XMLUtil.getChildElement(Order,"Extn");
		extnOrder.setAttribute("ExtnPOStatus","RECEIVED");
		extnOrder.setAttribute("ExtnPOTempNumber",customerLinePONo);

		return orderListDoc;

	}

	// get Order List based on the sent of inputs
	private Document getOrderList(YFSEnvironment aEnvironment,String customerLinePONo,String derivedFromOrderHeaderKey) throws Exception
	{

		// Queries by sales header key with an OrderLine filter on CustomerLinePONo, using the
		// PO_Update_GetOrderList template.
		Document getOrderListInputDoc = XMLUtil.createDocument("Order");
		Element rootEle = getOrderListInputDoc.getDocumentElement();
		rootEle.setAttribute("OrderHeaderKey",derivedFromOrderHeaderKey);

		Element orderLineEle = XMLUtil.createChild(rootEle,"OrderLine");
		orderLineEle.setAttribute("CustomerLinePONo",customerLinePONo);

		debug("getOrderList inDoc : " + XMLUtil.getXMLString(getOrderListInputDoc));
		Document orderList = CommonUtil
                                    .invokeAPI(aEnvironment, "global/template/api/PO_Update_GetOrderList.xml", "getOrderList",
                                                                                         getOrderListInputDoc);

		return orderList;
	}

	// Raises the no-delivery-date alerts for the work orders of the sales order line
	private void raiseNoDeliveryDateWorkList(YFSEnvironment aEnvironment,String soOrderLineKey) throws Exception
	{
		// For each work order of the sales line, a work order with no appointment raises the
		// no-delivery-date alert, with IsDeliveryAssociation set to Y first. Related custom work
		// orders at status 1100, found by parent work order number, raise their own work list.
		Document orderLineList = getOrderLineList(aEnvironment,soOrderLineKey);
		debug("getOrderLineList outDoc : " + XMLUtil.getXMLString(orderLineList));
		NodeList workList = orderLineList.getElementsByTagName("WorkOrder");
		if(!XMLUtil.isVoid(workList))
		{
			for (int i = 0; i <workList.getLength(); i++) {

				String workOrderKey = ((Element) workList.item(i)).getAttribute("WorkOrderKey");
				String workOrderNo = ((Element) workList.item(i)).getAttribute("WorkOrderNo");
				if(workOrderKey != null)
				{
					Document workOrderList = getWorkOrderList(aEnvironment,workOrderKey);
					debug("getWorkOrderList outDoc : " + XMLUtil.getXMLString(workOrderList));
					NodeList workOrder = workOrderList.getDocumentElement().getElementsByTagName("WorkOrder");

					// Only the first WorkOrder of the result is sent to the alert service.
					Element eleWorkOrder = (Element)workOrder.item(0);

					NodeList appointmentlist = workOrderList.getElementsByTagName("WorkOrderAppointment");

					if(null != eleWorkOrder && appointmentlist.getLength() <= 0)
					{
						aEnvironment.setTxnObject("IsDeliveryAssociation", "Y");
						debug("HDRaiseAlertSONoDeliveryDate inDoc : " + XMLUtil.getXMLString(XMLUtil.getDocumentForElement(eleWorkOrder)));
						CommonUtil.invokeService(aEnvironment, "HDRaiseAlertSONoDeliveryDate", XMLUtil.getDocumentForElement(eleWorkOrder));
					}
					if(workOrderNo!=null){
						Document inDocCustomWorkOrderList = XMLUtil.createDocument(
								"HDRelatedWorkOrder");
						Element eleCustomWOList = inDocCustomWorkOrderList.getDocumentElement();
						eleCustomWOList.setAttribute(
								"ParentWorkOrderNo", workOrderNo);
						debug("HDGetCustomWOList inDoc : " + XMLUtil.getXMLString(inDocCustomWorkOrderList));
						Document docOutCustomWOList = CommonUtil.invokeService(aEnvironment,
								"HDGetCustomWOList", inDocCustomWorkOrderList);
						if (docOutCustomWOList != null){
							NodeList customWorkOrders =docOutCustomWOList.getDocumentElement().
									getElementsByTagName("HDRelatedWorkOrder");
							for (int j = 0; j < customWorkOrders.getLength(); j++) {
								Element customWorkOrderEle = (Element)customWorkOrders.item(j);
								String strStatus  =customWorkOrderEle.getAttribute("Status");
								if(strStatus.equals("1100"))
								{
									debug("HDRaiseCustomWorkList_SONoDelDate inDoc : " + XMLUtil.getXMLString(XMLUtil.getDocumentForElement(customWorkOrderEle)));
									CommonUtil.invokeService(aEnvironment,
											"HDRaiseCustomWorkList_SONoDelDate",
											XMLUtil.getDocumentForElement(customWorkOrderEle));
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * The output template is built inline and lists the line key and the key and number of each
	 * work order.
	 */
	private Document getOrderLineList(YFSEnvironment aEnvironment,String soOrderLineKey) throws Exception
	{

		Document getOrderLineListInputDoc = XMLUtil.createDocument("OrderLine");
		Element rootEle = getOrderLineListInputDoc.getDocumentElement();
		rootEle.setAttribute("OrderLineKey",soOrderLineKey);

		Document getOrderLineListOutDoc = XMLUtil.createDocument("OrderLineList");
		Element rootElement = getOrderLineListOutDoc.getDocumentElement();

		Element orderLineEle = XMLUtil.createChild(rootElement,"OrderLine");
		orderLineEle.setAttribute("OrderLineKey","");

		Element workOrdersEle = XMLUtil.createChild(orderLineEle,"WorkOrders");
		workOrdersEle.setAttribute("NumberOfWorkOrders","");

		Element workOrderEle = XMLUtil.createChild(workOrdersEle,"WorkOrder");
		workOrderEle.setAttribute("WorkOrderKey","");
		workOrderEle.setAttribute("WorkOrderNo","");

		debug("getOrderLineList inDoc : " + XMLUtil.getXMLString(getOrderLineListInputDoc));
		Document orderLineList = CommonUtil
                                    .invokeAPI(aEnvironment, getOrderLineListOutDoc, "getOrderLineList",
                                    getOrderLineListInputDoc);

		return orderLineList;
	}
	
	/**
	 * The inline template asks for the work order key, number and each appointment's
	 * PromisedApptStartDate; the appointment count drives the alert decision.
	 */
	private Document getWorkOrderList(YFSEnvironment aEnvironment,String workOrderKey) throws Exception
	{

		Document getWorkOrderListInputDoc = XMLUtil.createDocument("WorkOrder");
		Element rootEle = getWorkOrderListInputDoc.getDocumentElement();
		rootEle.setAttribute("WorkOrderKey",workOrderKey);

		Document getWorkOrderListOutDoc = XMLUtil.createDocument("WorkOrders");
		Element rootElement = getWorkOrderListOutDoc.getDocumentElement();

		Element workOrderEle = XMLUtil.createChild(rootElement,"WorkOrder");
		workOrderEle.setAttribute("WorkOrderKey","");
		workOrderEle.setAttribute("WorkOrderNo","");
		Element workOrderAppointments = XMLUtil.createChild(workOrderEle,"WorkOrderAppointments");
		Element workOrderAppointment = XMLUtil.createChild(workOrderAppointments,"WorkOrderAppointment");
		workOrderAppointment.setAttribute("PromisedApptStartDate","");

		debug("getWorkOrderList inDoc : " + XMLUtil.getXMLString(getWorkOrderListInputDoc));
		Document workOrderList = CommonUtil
                                    .invokeAPI(aEnvironment, getWorkOrderListOutDoc, "getWorkOrderList",
                                    getWorkOrderListInputDoc);

		return workOrderList;
	}

	/**
	 * Adds the PO_RECEIPT_COMPLETE_DATE date to the purchase order
	 * changeOrder input.
	 */
	private void setPOReceiveCompleteDate(YFCElement changeOrdeEle) {
		debug("Entering method setPOReceiveCompleteDate");
		// Reuses an existing OrderDates element or creates one, then appends
		// PO_RECEIPT_COMPLETE_DATE with the same timestamp as actual, expected and requested date.
		YFCElement datetypesEle = changeOrdeEle.getChildElement("OrderDates");

		if (YFCElement.isVoid(datetypesEle)){
			datetypesEle = changeOrdeEle.createChild("OrderDates");
		}

		YFCElement datatypeEle = datetypesEle.createChild("OrderDate");
		datatypeEle.setAttribute("DateTypeId", "PO_RECEIPT_COMPLETE_DATE");
		YFCDate dt = new YFCDate();
		datatypeEle.setAttribute("ActualDate", dt);
		datatypeEle.setAttribute("ExpectedDate", dt);
		datatypeEle.setAttribute("RequestedDate", dt);

		debug("Coming Out of method setPOReceiveCompleteDate");

	}

	/**
	 * Returns the Extn element of the first PO order line with the given line reference.
	 */
	private Element findPOLineExtn(NodeList orderLines, String lineReference) {
		// Linear scan that returns the first match, or null when none. A receipt without a
		// reference passes an empty string, which matches only a line whose reference attribute is
		// present but empty.
		for (int i = 0; i < orderLines.getLength(); i++) {
			Element lineExtn = XMLUtil.getChildElement((Element) orderLines.item(i), "Extn");
			if (lineExtn != null && lineExtn.hasAttribute("ExtnPOLineReference")
					&& lineExtn.getAttribute("ExtnPOLineReference").equals(lineReference)) {
				return lineExtn;
			}
		}
		return null;
	}

	/**
	 * Debug method
	 */
	private void debug(String aMsg) {
		// Uses the flag cached at class load.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}

	}
}
