/*
 * Decides a dynamic condition by loading the current order and checking it. The OrderHeaderKey
 * comes from the context's key map and is passed to getOrderList. The result is true only when the
 * order's DocumentType is "0001" and at least one order line has ItemGroupCode "DS". A missing
 * context, key map or key gives false, and so does any failure during the lookup.
 */
package com.lanladex.sterling.workorder.condition;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.core.YCPContext;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDDocTypeAndItemGroupCheckAPI implements YCPDynamicConditionEx {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDDocTypeAndItemGroupCheckAPI.class);
	/**
	 * Read once when the class loads, so later changes to the log level are not seen by debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * The condition takes no configured properties; the map is ignored.
	 */
	@Override
	public void setProperties(Map arg0) {

	}

	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName, Map aMapData, Document aInputDoc) {
		debug("---- evaluateCondition method Starts ---- ");

		// Starts false so that every path which skips or aborts the lookup returns false.
		boolean isDSLinePresent = false;
		YCPContext ycpCtx = null;
		// Only a YCPContext exposes the key map; any other environment leaves ycpCtx null and the
		// condition stays false.
		if (aEnvironment instanceof YCPContext) {
			ycpCtx = (YCPContext) aEnvironment;
		}
		if (!YFCCommon.isVoid(ycpCtx)) {
			Map<String, String> hmEnv = ycpCtx.getKeyMap();
			if (!YFCObject.isVoid(hmEnv)) {
				String strOrderHeaderKey = hmEnv.get("OrderHeaderKey");
				if (!YFCCommon.isStringVoid(strOrderHeaderKey)) {
					try {
						YFCDocument inpDocument = YFCDocument.createDocument("Order");
						YFCElement yeleRoot = inpDocument.getDocumentElement();
						yeleRoot.setAttribute("OrderHeaderKey", strOrderHeaderKey);

						// Output template for getOrderList: the empty attributes request only the
						// order key, document type and each line's ItemGroupCode.
						YFCDocument tempDocument = YFCDocument.createDocument("OrderList");
						YFCElement yeleOrderList = tempDocument.getDocumentElement();

						YFCElement yeleOrder = yeleOrderList.createChild("Order");
						yeleOrder.setAttribute("OrderHeaderKey", "");
						yeleOrder.setAttribute("DocumentType", "");
						YFCElement yeleOrderLines = yeleOrder.createChild("OrderLines");
						YFCElement yeleOrderLine = yeleOrderLines.createChild("OrderLine");
						yeleOrderLine.setAttribute("ItemGroupCode", "");

						if (!YFCCommon.isStringVoid(strOrderHeaderKey)) {

							Document opDocgetOrderList = CommonUtil.invokeAPI(aEnvironment, tempDocument.getDocument(),
									"getOrderList", inpDocument.getDocument());

							// Only the first Order node is examined.
							Element orderEle = (Element) XPathUtil.getNode(opDocgetOrderList, "/OrderList/Order");
							// Lines are scanned only for this exact document type; any other type
							// leaves the result false.
							if (orderEle.getAttribute("DocumentType").equals("0001")) {

								NodeList orderLines = XPathUtil.getNodeList(opDocgetOrderList,
										"/OrderList/Order/OrderLines/OrderLine");
								// Stops at the first matching line; for lines coded "X", "DS", "Y"
								// the loop ends on the second.
								for (int i = 0; i < orderLines.getLength(); i++) {
									Element orderLine = (Element) orderLines.item(i);
									if (orderLine.getAttribute("ItemGroupCode").equals("DS")) {
										isDSLinePresent = true;
										break;
									}
								}
							}
						}
					} catch (Exception e) {
						// The exception goes to standard error, not the logger, and the condition
						// returns false.
						e.printStackTrace();
					}
				}
			}
		}

		debug("---- evaluateCondition method Ends ---- ");
		return isDSLinePresent;
	}

	/**
	 * Prints debug messages
	 *
	 * @param aMsg
	 */
	private void debug(final String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
