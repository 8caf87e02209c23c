/*
 * Decides whether a message should be sent for an order document, and returns true at most once
 * per transaction. It returns true for the first order line that meets three tests: it is a BODFS
 * line, its ORDER_LINE_HOLDS hold is missing or has status 1300, and it has no WorkOrder. The
 * transaction flag BODFS_CREATEWO_MESSAGE_FLAG must also not already be "Y". Returning true sets
 * that flag to "Y", so later evaluations in the same transaction return false. Nothing is checked
 * unless the environment is a YCPContext with a non-empty key map.
 */
package com.lanladex.sterling.soc.condition;

import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.core.YCPContext;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDCheckSOCMsgForBODFS implements YCPDynamicConditionEx {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDCheckSOCMsgForBODFS.class);
	/**
	 * The debug level is read once when the class loads, so later changes to the logger level are
	 * not seen by debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName, Map aMapData, Document aInputDoc) {

		debug("---- evaluateCondition method Starts ---- ");

		// The result stays false unless a qualifying line is found.
		boolean sendSOCMsg = false;
		boolean bolIsBODFSLine = false;
		boolean bolIsHoldResolved = false;
		String sBODFSCreateWOMessagePosted = "";
		YCPContext ycpCtx = null;
		if (aEnvironment instanceof YCPContext) {
			ycpCtx = (YCPContext) aEnvironment;
		}
		if (!YFCCommon.isVoid(ycpCtx)) {
			Map<String, String> hmEnv = ycpCtx.getKeyMap();
			if (!YFCObject.isVoid(hmEnv)) {
				try {
					// The flag lives in the transaction object, so it is shared across every
					// evaluation in the same transaction.
					if (aEnvironment.getTxnObject("BODFS_CREATEWO_MESSAGE_FLAG") != null) {
						sBODFSCreateWOMessagePosted = (String) aEnvironment
								.getTxnObject("BODFS_CREATEWO_MESSAGE_FLAG");

					}
					Element inputEle = aInputDoc.getDocumentElement();
					NodeList orderLines = XPathUtil.getNodeList(inputEle, "//Order/OrderLines/OrderLine");

					for (int i = 0; i < orderLines.getLength(); i++) {
						Element orderLine = (Element) orderLines.item(i);
						// Both flags are reset here so that one line's result cannot carry over to
						// the next.
						bolIsBODFSLine = false;
						bolIsHoldResolved = false;

						String sDeliveryMethod = null;
						String sExtnOrderCreateLocationType = null;
						if (!YFCCommon.isVoid(orderLine)) {
							sDeliveryMethod = orderLine.getAttribute("DeliveryMethod");
							sExtnOrderCreateLocationType = XPathUtil.getString(orderLine,
									"Extn/@ExtnOrderCreateLocationType");
						}

						// Delivery lines created from a virtual location and direct ship lines are BODFS lines
						if (null != sDeliveryMethod && "DEL".equalsIgnoreCase(sDeliveryMethod)) {
							// Matching ignores case, so DeliveryMethod "del" with location type
							// "Virtual" also qualifies.
							if (null != sExtnOrderCreateLocationType
									&& "VIRTUAL".equalsIgnoreCase(sExtnOrderCreateLocationType)) {
								bolIsBODFSLine = true;
							}
						}

						// DOM getAttribute returns an empty string when the attribute is absent,
						// so lines without ItemGroupCode do not match.
						if (orderLine.getAttribute("ItemGroupCode").equals("DS")) {
							bolIsBODFSLine = true;
						}
						if (bolIsBODFSLine) {
							Element orderLineHold = (Element) XPathUtil.getNode(orderLine,
									"OrderHoldTypes/OrderHoldType[@HoldType='ORDER_LINE_HOLDS']");
							// A line without a line hold, or with a resolved one (status 1300), counts as resolved
							String sHoldStatus = null;
							if (!YFCCommon.isVoid(orderLineHold)) {
								sHoldStatus = orderLineHold.getAttribute("Status");
							} else {
								bolIsHoldResolved = true;
							}
							if ("1300".equalsIgnoreCase(sHoldStatus)) {
								bolIsHoldResolved = true;
							}
							if (bolIsHoldResolved) {

								// Step 1 : Check if Work Order is already created
								NodeList nlWorkOrders = XPathUtil.getNodeList(orderLine, "WorkOrders/WorkOrder");
								// A line that already has a work order needs no message, and the
								// loop goes on to the next line.
								if (0 < nlWorkOrders.getLength()) {
									sendSOCMsg = false;

								} else {
									// if Message not posted yet, then Post message.
									if (YFCCommon.isStringVoid(sBODFSCreateWOMessagePosted)
											|| !"Y".equalsIgnoreCase(sBODFSCreateWOMessagePosted)) {
										// Posting SOC Service Message
										sendSOCMsg = true;
										// The flag is set before the break, so the first
										// qualifying line ends the loop and blocks repeats.
										aEnvironment.setTxnObject("BODFS_CREATEWO_MESSAGE_FLAG", "Y");
										break;
									} else {
										sendSOCMsg = false;
									}

								}
							}

						}

					}
				} catch (Exception e) {
					// Exceptions are only printed, and the method returns whatever result was
					// reached, which is false here.
					e.printStackTrace();
				}
			}
		}
		debug("---- evaluateCondition method Ends ---- ");
		return sendSOCMsg;
	}

	@Override
	public void setProperties(Map aProperties) {

	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
