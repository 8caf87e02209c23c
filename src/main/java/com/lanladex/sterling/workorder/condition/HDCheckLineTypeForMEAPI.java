/*
 * A dynamic condition that returns true when the order in the current context has LineType ME. It
 * reads OrderHeaderKey from a YCPContext key map and calls getOrderList with a template limited to
 * each line's LineType. It then compares the one LineType string returned by an XPath lookup with
 * ME. The result flag is true only after that match; a missing context, an empty map, a missing
 * key or any exception leaves it false.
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

public class HDCheckLineTypeForMEAPI implements YCPDynamicConditionEx {

	/**
	 * Unlike the other line-type conditions, this logger is registered under its own class, so its
	 * debug output appears in its own category.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDCheckLineTypeForMEAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName, Map aMapData, Document aInputDoc) {

		debug("---- evaluateCondition method Starts ---- ");

		YCPContext ycpCtx = null;
		boolean checkLineTypeME = false;

		// Only a YCPContext carries the key map with the order key; for any other environment type
		// the method returns false without calling an API.
		if (aEnvironment instanceof YCPContext) {
			ycpCtx = (YCPContext) aEnvironment;
		}
		if (!YFCCommon.isVoid(ycpCtx)) {

			Map<String, String> hmEnv = ycpCtx.getKeyMap();

			if (!YFCObject.isVoid(hmEnv)) {
				String strOrderHeaderKey = hmEnv.get("OrderHeaderKey");

				if (!YFCCommon.isStringVoid(strOrderHeaderKey)) {
					try {
						// Generating the input document
						YFCDocument inpDocument = YFCDocument.createDocument("Order");
						YFCElement yeleRoot = inpDocument.getDocumentElement();
						yeleRoot.setAttribute("OrderHeaderKey", strOrderHeaderKey);

						// Generating the template document
						YFCDocument tempDocument = YFCDocument.createDocument("OrderList");
						YFCElement yeleOrderList = tempDocument.getDocumentElement();
						YFCElement yeleOrder = yeleOrderList.createChild("Order");
						yeleOrder.setAttribute("OrderHeaderKey", "");
						YFCElement yeleOrderLines = yeleOrder.createChild("OrderLines");
						YFCElement yeleOrderLine = yeleOrderLines.createChild("OrderLine");
						yeleOrderLine.setAttribute("LineType", "");

						if (!YFCCommon.isStringVoid(strOrderHeaderKey)) {
							Document opDocgetOrderList = CommonUtil.invokeAPI(aEnvironment, tempDocument.getDocument(),
									"getOrderList", inpDocument.getDocument());

							String strLineType = null;
							// The path may match every order line, but the comparison uses the one
							// string returned for it, not each line's LineType.
							strLineType = XPathUtil.getString(opDocgetOrderList,
									"/OrderList/Order/OrderLines/OrderLine/@LineType");

							debug("The Value of Line Type is : " + strLineType);
							if (strLineType.equals("ME")) {

								checkLineTypeME = true;
							} else {
								checkLineTypeME = false;
							}
						}

					} catch (Exception e) {
						// Exceptions from the API call or from comparing a missing value are
						// printed here, and the flag stays false unless it was already set.
						e.printStackTrace();
					}
				}
			}
		}

		debug("---- evaluateCondition method ends ---- ");

		return checkLineTypeME;

	}

	public void setProperties(Map aMapData) {

	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
