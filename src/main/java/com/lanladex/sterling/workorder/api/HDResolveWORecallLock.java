/*
 * Clears the lock ID that a work order recall set on its sales order. resolveWORecallLock accepts
 * either a WorkOrder root or a WorkOrders wrapper and picks out the lock ID, node key, enterprise
 * code and work order number. It finds the host order reference from the related work order list,
 * or else from the work order itself. It then builds an Orders document and hands it to
 * HDResolveRecallLock. If the input carries an applied POS transaction, it is also stored as a
 * transaction object. The input is returned unchanged.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.api.HDResolveRecallLock;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Resolves the lock set on the sales order when the linked
 * work order is recalled.
 */

public class HDResolveWORecallLock extends HDBaseCustomAPI {

	/**
	 * Cached once at class load; debug() checks the flag instead of asking the logger on each
	 * call.
	 */
	private static YFCLogCategory mLogger;
	private static boolean mIsDebugEnabled;
	static {
		mLogger = YFCLogCategory.instance(HDResolveWORecallLock.class);
		mIsDebugEnabled = mLogger.isDebugEnabled();
	}

	/**
	 * Implementation for Custom API
	 */

	public Document resolveWORecallLock(YFSEnvironment aEnvironment, Document docWOOrderModifyInput) throws Exception {
		debug("Entering resolveRecallHold method");
		debug("Input to resolveRecallHold :" + docWOOrderModifyInput);
		Element eleWOOrder = docWOOrderModifyInput.getDocumentElement();

		String strRootElement = docWOOrderModifyInput.getDocumentElement().getNodeName();
		String strOriginalWONo = null;
		String strNodeKey = null;

		//keep the input in the transaction when the current WO carries POS trans
		NodeList nodeList = XPathUtil.getNodeList(docWOOrderModifyInput, "//HDPosAppliedTransList/HDPosAppliedTrans");
		// An empty node list gives a null item, which isVoid treats as void. Only the first
		// HDPosAppliedTrans is examined.
		Element transEle = (Element) nodeList.item(0);

		if (!YFCObject.isVoid(transEle) && !YFCObject.isVoid(transEle.getAttribute("MessageId"))) {

			// Stored only when that first transaction has a non-empty MessageId; the whole input
			// document is kept, not just the transaction element.
			aEnvironment.setTxnObject("WORK_ORDER_POS_TRANS_UPD_INPUT", docWOOrderModifyInput);
		}
		Element eleWOOrderExtn = XMLUtil.getChildElement(eleWOOrder, "Extn");

		// For a WorkOrders wrapper, NodeKey, OrigWorkOrderNo and Extn come from the wrapper, and
		// eleWOOrder becomes its first WorkOrder child for the reads below.
		if (strRootElement.equals("WorkOrders")) {
			strNodeKey = eleWOOrder.getAttribute("NodeKey");
			strOriginalWONo = eleWOOrder.getAttribute("OrigWorkOrderNo");
			eleWOOrderExtn = XMLUtil.getChildElement(eleWOOrder, "Extn");
			eleWOOrder = XMLUtil.getChildElement(eleWOOrder, "WorkOrder");

		}
		String strExtnLockId = null;

		// With no Extn, the lock ID stays null and is still set on the Orders Extn further down.
		if (null != eleWOOrderExtn && !XMLUtil.isVoid(eleWOOrderExtn)) {
			strExtnLockId = eleWOOrderExtn.getAttribute("ExtnLockID");
		}

		String strExtnHostOrderReference = null;
		String strWorkOrderNo = null;
		// OrigWorkOrderNo wins when non-empty. For example, a wrapper with OrigWorkOrderNo WO1
		// around a WorkOrder with WorkOrderNo WO2 looks up WO1.
		if (null != strOriginalWONo && strOriginalWONo.length() > 0) {
			strWorkOrderNo = strOriginalWONo;
		} else {
			strWorkOrderNo = eleWOOrder.getAttribute("WorkOrderNo");

		}

		// A wrapper NodeKey takes precedence; otherwise the work order element's NodeKey is used.
		if (null == strNodeKey || strNodeKey.length() == 0) {
			strNodeKey = eleWOOrder.getAttribute("NodeKey");
		}
		// The enterprise code always comes from the work order element, never from the wrapper.
		String strEntCode = eleWOOrder.getAttribute("EnterpriseCode");
		// Invoking getCustomWOList service to get the related WO
		Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);
		Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList",
				docInGetCustomWOList);
		Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();

		// No child nodes in the HDGetCustomWOList output means no related work order, so the
		// reference is read from the work order record instead.
		if (!eleOutGetCustomWOList.hasChildNodes()) {
			// If there is no related WO, read the Host Order Ref
			// from the WO itself
			Document docInWOList = XMLUtil.createDocument("WorkOrder");
			Element eleInWOList = docInWOList.getDocumentElement();
			eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
			eleInWOList.setAttribute("EnterpriseCode", strEntCode);
			eleInWOList.setAttribute("NodeKey", strNodeKey);
			Document docOutWOList = CommonUtil.invokeAPI(aEnvironment,
					"global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInWOList);
			Element eleOutSterlingWO = XMLUtil.getChildElement(docOutWOList.getDocumentElement(),
					"WorkOrder");
			// When getWorkOrderList finds nothing, it throws EXTN_20047 with the work order number
			// in the description.
			if (null == eleOutSterlingWO || XMLUtil.isVoid(eleOutSterlingWO)) {
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20047");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append("WorkOrderNo = " + strWorkOrderNo);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
			strExtnHostOrderReference = XMLUtil.getChildElement(eleOutSterlingWO, "Extn").getAttribute("ExtnHostOrderReference");

		} else {
			// Get the Host Order Ref of the first related WO
			strExtnHostOrderReference = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder").getAttribute("HostOrderReference");

		}

		Document docInResolveLockOrders = XMLUtil.createDocument("Orders");

		Element eleInResolveLockOrders = docInResolveLockOrders.getDocumentElement();

		Element eleInResolveLockOrder = XMLUtil.createChild(eleInResolveLockOrders, "Order");
		eleInResolveLockOrder.setAttribute("DocumentType", "0001");
		eleInResolveLockOrder.setAttribute("EnterpriseCode", strEntCode);

		// The lock ID Extn hangs off the Orders root, while the host reference goes on the Order's
		// own Extn. Both sit in the layout passed to resolveRecallLock.
		Element eleInResolveLockOrdersExtn = XMLUtil.createChild(eleInResolveLockOrders, "Extn");
		eleInResolveLockOrdersExtn.setAttribute("ExtnLockID", strExtnLockId);

		Element eleInResolveLockOrderExtn = XMLUtil.createChild(eleInResolveLockOrder, "Extn");
		eleInResolveLockOrderExtn.setAttribute("ExtnHostOrderReference", strExtnHostOrderReference);

		// The result of resolveRecallLock is discarded; its exceptions propagate to the caller.
		HDResolveRecallLock resolveLock = new HDResolveRecallLock();
		// Invoking the Custom API to resolve the Lock ID on SO starts
		resolveLock.resolveRecallLock(aEnvironment, docInResolveLockOrders);
		// Custom API Invocation ends
		debug("Coming out of resolveWORecallHold method");

		return docWOOrderModifyInput;

	}

	/**
	 * Writes debug messages only when debug logging was enabled at class load.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
