package com.lanladex.sterling.hold.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Applies the order line holds required when new lines are added to an order.
 */
public class HDAddLineHoldAPI extends HDBaseCustomAPI {

	// Logger variable
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDAddLineHoldAPI.class);

	/** Enum value to be used while generating hold for different Line Types **/
	private enum lineType {
		/**
		 * Constant names must match the LineType attribute exactly, because applyHoldForAddLine
		 * maps it with lineType.valueOf. Only SO, SL, NM, FR and DL lines get holds here; the
		 * other types pass through unchanged.
		 */
		SO, SL, ME, IN, OF, SI, DL, NM, IWC, IDL, FR, MN
	};

	// Whether debug logging is enabled for this logger
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * This method applies all the hold required at order lines level while
	 * order line add to a order.
	 * 
	 * @param aEnv
	 * @param aInputDoc
	 * @return
	 * @throws Exception
	 */
	public Document applyHoldForAddLine(YFSEnvironment aEnv, Document aInputDoc)
			throws Exception {
		// Get the order lines for which hold reference is not available
		NodeList newLinesList = XPathUtil
				.getXpathNodeList(aInputDoc,
						"Order/OrderLines/OrderLine[string-length(@OrderLineKey)=0]");
		// Only lines without an OrderLineKey are selected, so lines already on the order are never
		// given new holds. If there are none, the input document is returned untouched.
		int length = newLinesList.getLength();
		if (length > 0) {
			Element newOrderLineEle = null;
			YFCElement orderLineEle = null;
			YFCElement extnEle = null;
			String lineTypeStr = null;
			String extnWillCallLineNum = null;
			Document getOrderListOutDoc = null;
			// These lists live for the whole call. Each delivery service line is evaluated once,
			// and its result is reused for every later product line that shares it.
			List<String> dsLinesHoldList = new ArrayList<String>();
			List<String> dsLinesNoHoldList = new ArrayList<String>();
			int count;
			HDTransactionUtil transactionUtil = new HDTransactionUtil();
			// loop through each new line to apply hold.
			for (count = 0; count < length; count++) {
				newOrderLineEle = (Element) (newLinesList.item(count));
				orderLineEle = new YFCElement(YFCDocument
						.getDocumentFor(newOrderLineEle.getOwnerDocument()),
						newOrderLineEle);
				lineTypeStr = newOrderLineEle.getAttribute("LineType");
				// An empty or unlisted LineType makes valueOf throw IllegalArgumentException,
				// which aborts the whole call, including lines already processed.
				lineType inputLineType = lineType.valueOf(lineTypeStr);
				switch (inputLineType) {
				case SO:
					addOrderLineHold(newOrderLineEle, "ORDER_LINE_HOLDS");
					checkAndaddReverseBackhaulHold(newOrderLineEle);
					break;
				case SL:
					// SL lines are expected to carry an Extn child; its attributes drive every
					// branch below.
					extnEle = orderLineEle.getChildElement("Extn");
					extnWillCallLineNum = extnEle.getAttribute(
							"ExtnWillCallLineNum", "");
					// This transaction object is the persisted order list. It may be absent; only
					// the will-call check tests it for null before use.
					getOrderListOutDoc = (Document) aEnv
							.getTxnObject("PO_ORDERLIST");
					// A non-empty will-call number takes the will-call path. Otherwise only DEL
					// delivery lines are checked, and any other SL line gets no hold.
					if (!extnWillCallLineNum.isEmpty()) {
						// If the ExtnPickCompleted flag is not set then only
						// handle the hold at LSO level.
						if (!"Y".equalsIgnoreCase(extnEle
								.getAttribute("ExtnPickCompleted"))) {
							// If srouce system is BOSS then always put hold at
							// service line level
							if ("BOSS".equalsIgnoreCase(transactionUtil
									.getSourceSystemForOrderLine(aEnv,
											orderLineEle))) {
								// BOSS lines are always held at service-line level, without
								// looking for an open SO line.
								addOrderLineHold(newOrderLineEle,
										"ORDER_LINE_HOLDS");
							} else {
								checkAndaddOrderLineHoldForWillCall(aInputDoc,
										getOrderListOutDoc,
										extnWillCallLineNum, newOrderLineEle);
							}
						}
						// The repair and install checks run even when picking is already complete.
						checkAndaddRepairHold(aInputDoc, extnWillCallLineNum,
								newOrderLineEle);
						checkAndaddInstallHold(aInputDoc, getOrderListOutDoc,
								extnWillCallLineNum, newOrderLineEle);
						// This repeats the SO-line reverse backhaul rule for will-call service
						// lines.
						if ("Y".equalsIgnoreCase(extnEle
								.getAttribute("ExtnDC2StrMerTransFlg"))) {

							addOrderLineHold(newOrderLineEle,
									"REVERSE_BACKHAUL");

						}
					} else if ("DEL".equalsIgnoreCase(newOrderLineEle
							.getAttribute("DeliveryMethod"))) {
						checkAndaddOrderLineHoldForDel(aInputDoc,
								getOrderListOutDoc, newOrderLineEle,
								orderLineEle, dsLinesHoldList, dsLinesNoHoldList);
					}
					break;
				case NM:
					addOrderLineHold(newOrderLineEle, "NON_MER_LINE_HOLD");
					break;
				case FR:
					addOrderLineHold(newOrderLineEle, "NON_MER_LINE_HOLD");
					break;
				case DL:
					// DL lines are held only when their source system is BODFS.
					if ("BODFS".equalsIgnoreCase(transactionUtil
							.getSourceSystemForOrderLine(aEnv, orderLineEle))) {
						addOrderLineHold(newOrderLineEle, "ORDER_LINE_HOLDS");
					}
					break;
				}
			}
		}
		// Holds are added in place, so the caller gets the same document instance back.
		return aInputDoc;
	}

	/**
	 * This method checks if the passed Line requires Install Work Order then
	 * add a order line hold for it.
	 * 
	 * @param aInputDoc
	 * @param getOrderListOutDoc
	 * @param extnWillCallLineNum
	 * @param newOrderLineEle
	 * @throws Exception
	 */
	private void checkAndaddInstallHold(Document aInputDoc,
			Document getOrderListOutDoc, String extnWillCallLineNum,
			Element newOrderLineEle) throws Exception {
		// The install hold applies only when the line's will call is of type 'I'.
		Node willCallNode = XPathUtil
				.getNode(aInputDoc,
						"Order/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"
								+ extnWillCallLineNum
								+ "' and @WillCallType='I']");
		if (null != willCallNode) {
			// Get the parent presales line tran id to get the mVendorNo
			// information
			String strTranLineId = newOrderLineEle
					.getAttribute("TransactionalLineId");
			if (!YFCCommon.isStringVoid(strTranLineId)) {
				// Obtain the parent line relationship
				Node parentLineNode = XPathUtil
						.getXpathNode(
								aInputDoc,
								"Order/OrderLineRelationships/OrderLineRelationship[@RelationshipType='Install']/ParentLine[@TransactionalLineId='"
										+ strTranLineId + "']");
				// The Install relationship whose ParentLine is this line is assumed to exist. Its
				// ChildLine names the line whose vendor number decides the hold.
				Element relEle = (Element) parentLineNode.getParentNode();
				String psLineTranId = XPathUtil.getString(relEle,
						"ChildLine/@TransactionalLineId");
				String mVendorNo = XPathUtil
						.getString(
								aInputDoc,
								"Order/OrderLines/OrderLine[@TransactionalLineId='"
										+ psLineTranId
										+ "']/Extn/@ExtnMVendorNo");
				// If the input does not carry the vendor number, fall back to the persisted order
				// of DocumentType 0001. The hold is added only when both sources lack it.
				if (YFCCommon.isStringVoid(mVendorNo)) {
					String lineKey = XPathUtil.getString(aInputDoc,
							"Order/OrderLines/OrderLine[@TransactionalLineId='"
									+ psLineTranId + "']/@OrderLineKey");
					mVendorNo = null == getOrderListOutDoc ? null : XPathUtil
							.getString(
									getOrderListOutDoc,
									"OrderList/Order[@DocumentType='0001']/OrderLines/OrderLine[@OrderLineKey='"
											+ lineKey + "']/Extn/@ExtnMVendorNo");
					if (YFCCommon.isStringVoid(mVendorNo)) {
						addOrderLineHold(newOrderLineEle, "INSTALL_HOLD");
					}
				}
			}
		}
	}

	/**
	 * Adds an order line hold to a delivery line whose delivery service line
	 * still has an SO product line attached.
	 * 
	 * @param aInputDoc
	 * @param getOrderListOutDoc
	 * @param newOrderLineEle
	 * @param orderLineEle
	 * @param dsLinesHoldList
	 * @param dsLinesNoHoldList
	 * @throws Exception
	 */
	private void checkAndaddOrderLineHoldForDel(Document aInputDoc,
			Document getOrderListOutDoc, Element newOrderLineEle,
			YFCElement orderLineEle, List<String> dsLinesHoldList,
			List<String> dsLinesNoHoldList) throws Exception {
		// Fetch the corresponding presales line and check if there is any not
		// being resolved SO line . If yes then apply
		// ORDER_LINE_HOLDS
		String strTranLineId = orderLineEle
				.getAttribute("TransactionalLineId");
		// Find the service line this product line is associated with. All product lines of that
		// service line share one hold decision.
		String dsLineTranId = XPathUtil
				.getString(
						aInputDoc,
						"Order/ProductServiceAssocs/ProductServiceAssoc[ProductLine/@TransactionalLineId='"
								+ strTranLineId
								+ "']/ServiceLine/@TransactionalLineId");
		// Reuse a decision already made for this service line during the current call.
		if (dsLinesHoldList.contains(dsLineTranId)) {
			addOrderLineHold(newOrderLineEle,
					"ORDER_LINE_HOLDS");
		} else if (dsLinesNoHoldList.contains(dsLineTranId)) {
			// do nothing;
		} else {
			NodeList prodLineDelNL = XPathUtil
					.getNodeListUsingCachedXPath(
							aInputDoc,
							"Order/ProductServiceAssocs/ProductServiceAssoc[ServiceLine/@TransactionalLineId='"
									+ dsLineTranId + "']/ProductLine");
			String currentLineHOLR = orderLineEle.getChildElement(
					"Extn").getAttribute(
					"ExtnHostOrderLineReference");
			for (int j = 0; j < prodLineDelNL.getLength(); j++) {
				Element prodLineEle = (Element) prodLineDelNL
						.item(j);
				String holr = XPathUtil.getString(
						prodLineEle,
						"Extn/@ExtnHostOrderLineReference");
				// Skip the line being processed; only the other product lines of the service line
				// matter.
				if (currentLineHOLR.equals(holr)) {
					continue;
				} else {
					// Another product line of the same service line is still an SO line in the
					// input, so this line must be held.
					Node lineNode = XPathUtil
							.getNode(
									aInputDoc,
									"Order/OrderLines/OrderLine[@LineType='SO']/Extn[@ExtnHostOrderLineReference='"
											+ holr + "']");
					if (null != lineNode) {
						addOrderLineHold(newOrderLineEle,
								"ORDER_LINE_HOLDS");
						if (!dsLinesHoldList.contains(dsLineTranId)) {
							dsLinesHoldList.add(dsLineTranId);
						}
						// One hold is enough, so stop at the first match.
						break;
					}
				}
			}
			// If not added hold then search the order list output for
			// another product line of the service line that is still an
			// SO line.
			if (!dsLinesHoldList.contains(dsLineTranId)
					&& null != getOrderListOutDoc) {
				// The persisted associations are keyed by OrderLineKey, not TransactionalLineId,
				// so the service line's key is looked up first.
				String dsLineKey = XPathUtil
						.getString(
								aInputDoc,
								"Order/OrderLines/OrderLine[@TransactionalLineId='"
										+ dsLineTranId + "']/@OrderLineKey");
				prodLineDelNL = XPathUtil
						.getNodeListUsingCachedXPath(
								getOrderListOutDoc,
								"OrderList/Order[@DocumentType='0001']/ProductServiceAssocs/ProductServiceAssoc[ServiceLine/@OrderLineKey='"
										+ dsLineKey + "']/ProductLine");
				int length = prodLineDelNL.getLength();
				int j = 0;
				while (j < length) {
					Element prodLineEle = (Element) prodLineDelNL
							.item(j);
					String lineKey = prodLineEle
							.getAttribute("OrderLineKey");
					Node lineNode = XPathUtil
							.getNode(
									getOrderListOutDoc,
									"OrderList/Order[@DocumentType='0001']/OrderLines/OrderLine[@LineType='SO' and @OrderLineKey='"
											+ lineKey + "']");
					if (null == lineNode) {
						j++;
						continue;
					} else {
						addOrderLineHold(newOrderLineEle,
								"ORDER_LINE_HOLDS");
						if (!dsLinesHoldList.contains(dsLineTranId)) {
							dsLinesHoldList.add(dsLineTranId);
						}
						break;
					}
				}
				// Remember the no-hold result so later lines of this service line skip both
				// searches.
				if (!dsLinesHoldList.contains(dsLineTranId)
						&& !dsLinesNoHoldList.contains(dsLineTranId)) {
					dsLinesNoHoldList.add(dsLineTranId);
				}
			}

		}
	}

	/**
	 * Adds a repair line hold when the line's will call is of type 'O'.
	 * 
	 * @param aInputDoc
	 * @param extnWillCallLineNum
	 * @param newOrderLineEle
	 * @throws Exception
	 */
	private void checkAndaddRepairHold(Document aInputDoc,
			String extnWillCallLineNum, Element newOrderLineEle)
			throws Exception {
		Node willCallNode = XPathUtil
				.getNode(aInputDoc,
						"Order/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"
								+ extnWillCallLineNum
								+ "' and @WillCallType='O']");
		if (null != willCallNode) {
			addOrderLineHold(newOrderLineEle, "REPAIR_LINE_HOLD");
		}
	}

	/**
	 * This method adds hold associated with a order line from Will Call.
	 * 
	 * @param aInputDoc
	 * @param getOrderListOutDoc
	 * @param extnWillCallLineNum
	 * @param newOrderLineEle
	 * @throws Exception
	 */
	private void checkAndaddOrderLineHoldForWillCall(Document aInputDoc,
			Document getOrderListOutDoc, String extnWillCallLineNum,
			Element newOrderLineEle) throws Exception {
		// check for presales goods line from input xml
		Node lineNode = XPathUtil
				.getNode(
						aInputDoc,
						"Order/OrderLines/OrderLine[@LineType='SO']/Extn[@ExtnWillCallLineNum='"
								+ extnWillCallLineNum + "']");
		// if presales line is not present then check it in the order list output
		if (null != lineNode) {
			addOrderLineHold(newOrderLineEle, "ORDER_LINE_HOLDS");
		} else if (null != getOrderListOutDoc) {
			lineNode = XPathUtil
					.getNode(
							getOrderListOutDoc,
							"OrderList/Order[@DocumentType='0001']/OrderLines/OrderLine[@LineType='SO']/Extn[@ExtnWillCallLineNum='"
									+ extnWillCallLineNum + "']");
			if (null != lineNode) {
				addOrderLineHold(newOrderLineEle, "ORDER_LINE_HOLDS");
			}
		}
	}

	/**
	 * For SO lines, the reverse backhaul hold needs both a will-call number and
	 * ExtnDC2StrMerTransFlg set to Y.
	 */
	private void checkAndaddReverseBackhaulHold(Element eleOrderline) {
		Element extnEle = XMLUtil.getChildElement(eleOrderline, "Extn");
		String extnWillCallLineNum = extnEle
				.getAttribute("ExtnWillCallLineNum");
		if (!YFCCommon.isStringVoid(extnWillCallLineNum)
				&& "Y".equalsIgnoreCase(extnEle
						.getAttribute("ExtnDC2StrMerTransFlg"))) {
			addOrderLineHold(eleOrderline, "REVERSE_BACKHAUL");
		}

	}

	/**
	 * Method to add line hold based on hold type.
	 * 
	 * @param eleOrderline
	 * @param strHoldType
	 */
	private void addOrderLineHold(Element eleOrderline, String strHoldType) {
		// create order line hold
		Element eleOrderLineHolds = XMLUtil.createChild(eleOrderline,
				"OrderHoldTypes");
		Element eleOrderLineHold = XMLUtil.createChild(eleOrderLineHolds,
				"OrderHoldType");
		eleOrderLineHold.setAttribute("HoldType", strHoldType);
		// Every hold added by this class uses status 1100. HDValidateAndRemoveHoldAPI sets
		// ORDER_LINE_HOLDS to 1300 when resolving it.
		eleOrderLineHold.setAttribute("Status", "1100");
	}

	/**
	 * Execute debug log statements, if enabled in logger
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
