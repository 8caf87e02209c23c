/*
 * Decides whether an incoming purchase order gets a PO transmission hold. processHold runs
 * checkIfPOTransmissionNeeded in create mode (isUpdate false). If the order is not ready, it
 * appends a PO_TRANS_HOLD hold type with status 1100. If it is ready, it may add SVS status 330
 * and then sets the PO transmission date, both through HDProcessPOUpdAPI. The input document is
 * changed in place and returned.
 */
package com.lanladex.sterling.po.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * This class decides whether a PO transmission hold has to be put on the order.
 */
public class HDProcessPOHoldAPI extends HDBaseCustomAPI{
	
	 private static YFCLogCategory mLogger = YFCLogCategory
	          .instance(HDProcessPOHoldAPI.class);

	  private static boolean mIsDebugEnabled = mLogger
	          .isDebugEnabled();
	
	  /**
	   * This method checks if a hold is required or not.
	   * @param aEnvironment
	   * @param aInputDoc
	   * @return
	   * @throws Exception
	   */
	public Document processHold(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {
		mLogger.beginTimer("processHold");
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc)
				.getDocumentElement();

		/**
		 * Following code determines the hold to be put.
		 */
		if (!checkIfPOTransmissionNeeded(inputOrderEle, false)) {

			// An existing OrderHoldTypes element is reused, so the new hold sits next to any holds
			// already in the input. The element is created only when it is missing.
			YFCElement orderHoldTypesEle = inputOrderEle.getChildElement(
					"OrderHoldTypes");
			if (YFCElement.isVoid(orderHoldTypesEle)) {
				orderHoldTypesEle = inputOrderEle.createChild("OrderHoldTypes");
			}

			// A new OrderHoldType is appended on each call, even if the input already carries a
			// PO_TRANS_HOLD.
			YFCElement orderHoldTypeEle = orderHoldTypesEle
					.createChild("OrderHoldType");
			orderHoldTypeEle.setAttribute("HoldType",
					"PO_TRANS_HOLD");
			orderHoldTypeEle.setAttribute("Status",
					"1100");

		} else {
			String transMode = XPathUtil.getString(aInputDoc,
					"Order/Extn/HDSplOrdList/HDSplOrd/@SplOrdTransmissionMechCode");

			/**
			 * If the trans mode is EPC and the transaction was not initiated by SVS,
			 * add the SVS status 330. The POTransDate is set in either case.
			 */
			HDProcessPOUpdAPI updAPI = new HDProcessPOUpdAPI();
			// Only the first order line's Extn is checked. The flag stays false when there are no
			// OrderLines or no line, so a mechanism code of 20 then still adds status 330.
			boolean isSVSInitiatedTrans = false;
			YFCElement linesEle = inputOrderEle
					.getChildElement("OrderLines");
			if (null != linesEle) {
				YFCElement lineEle = linesEle.getFirstChildElement();
				if (null != lineEle) {
					isSVSInitiatedTrans = new HDTransactionUtil().isSVSInitiatedTrans(lineEle
							.getChildElement("Extn"));
				}
			}

			// equalsIgnoreCase returns false on a null transMode, so an order without the
			// mechanism code never gets status 330.
			if ("20".equalsIgnoreCase(transMode)
					&& !isSVSInitiatedTrans) {
				String receivingNode = XPathUtil.getString(aInputDoc,
						"Order/OrderLines/OrderLine/@ReceivingNode");
				updAPI.addSVSOrderStatus(inputOrderEle, receivingNode,
						"330", "PO Sent",
						null);
			}

			// The transmission date is set whenever transmission is needed, whatever the mechanism
			// code.
			updAPI.setPOTrnsDate(aEnvironment, inputOrderEle);

		}

		mLogger.endTimer("processHold");

		// The same input document is returned, now carrying any hold or status added above.
		return aInputDoc;

	}

	
	/**
	 * This method checks if a PO tranmission is needed or not.
	 * @param orderEle
	 * @param isUpdate
	 * @return
	 * @throws Exception
	 */
	public boolean checkIfPOTransmissionNeeded(YFCElement orderEle, boolean isUpdate) throws Exception {

		// The timer is closed in the finally block, so each early return also ends it.
		mLogger.beginTimer("checkIfPOTransmissionNeeded");
		try {
		if ("Y".equalsIgnoreCase(orderEle.getAttribute("DraftOrderFlag"))) {
			return false;
		}
		HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();

		
		YFCElement extnEle = orderEle.getChildElement("Extn");
		// The order must have an Extn child. Using "" as the default makes an absent attribute
		// count the same as an empty one.
		if (extnEle.getAttribute("ExtnPONumber","").isEmpty()
				|| extnEle.getAttribute("ExtnMVendorNo","").isEmpty()) { 
			return false;
		}
		
		// In update mode, the sold-hold check, the drop-ship address check and the per-line unit
		// cost check are all skipped.
		if(!isUpdate) {
			if (hdPOWLUtilAPI.checkIfSoldHoldCreated(orderEle)) {
			return false;
			}
			
			// A drop-ship order needs a ship-to with a non-empty City. A missing ship-to or an
			// empty City blocks transmission.
			boolean isDrpShp = new HDPOWLUtilAPI().checkIfDrpShp(orderEle);
			  if(isDrpShp){
				  YFCElement shipToEle = orderEle.getChildElement("PersonInfoShipTo");
				  if(null==shipToEle){
					return false;
				  }
				  if(shipToEle.getAttribute("City","").isEmpty()){
					  return false;
				  }
			  }
		}
		YFCIterable<YFCElement> orderLinesItr = orderEle
				.getChildElement("OrderLines").getChildren();
		if(!YFCObject.isVoid(orderLinesItr)) {
			YFCElement orderLineEle = null;
			
			while (orderLinesItr.hasNext()) {
				orderLineEle = orderLinesItr.next();
				
				extnEle = orderLineEle.getChildElement("Extn");
				// Each line must carry a vendor stock number. One line without it blocks the whole
				// order.
				if (extnEle.getAttribute("ExtnVendorStockNumber","").isEmpty()) { 
					return false;
				}
				if(!isUpdate) {
					// isVoid treats both null and an empty cost as missing.
					if (YFCObject.isVoid(orderLineEle.getChildElement("Extn")
							.getAttribute("ExtnUnitCost"))) {

						return false;

					}
				}
			}
		}
		// This is reached only when every check passes. An OrderLines element with no lines also
		// passes.
		return true;
		} finally {
		mLogger.endTimer("checkIfPOTransmissionNeeded");
		}

		}
	
private void debug(String aMsg) {
	    if(mIsDebugEnabled) {
	      mLogger.debug(aMsg);
	    }
	  }

}
