/*
 * Checks and update data used when closing an order. checkForPaymentDue copies a few fields of the
 * input order into a new Order document. isRefundComplete and isTenderComplete each compare
 * quantities passed in by the caller and throw a YFSException with code EXTN_10050 and the order
 * header key when the check fails.
 */
package com.lanladex.sterling.close.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import org.w3c.dom.Document;

public class HDCloseOrderAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDCloseOrderAPI.class);
	/** Debug log toggle */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * Builds an Order document holding the order header key, the order
	 * complete flag, the current time as completion date and the Extn element
	 * of the input order.
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return Document
	 * @throws Exception
	 */
	public Document checkForPaymentDue(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		debug("Entering checkForPaymentDue method - Start");
		YFCDocument orderDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement orderEle = orderDoc.getDocumentElement();
		String orderHeaderKeyStr = orderEle.getAttribute("OrderHeaderKey");
		YFCDocument outDoc = YFCDocument.createDocument("Order");
		YFCElement outEle = outDoc.getDocumentElement();
		outEle.setAttribute("OrderHeaderKey", orderHeaderKeyStr);
		outEle.setAttribute("OrderComplete", orderEle.getAttribute("OrderComplete"));
		// The completion date is the current time when the document is built, not a value read
		// from the input.
		outEle.setAttribute("OrderCompleteDate", new YFCDate()
				.getYTimestamp());
		// Only the Extn child is carried over; the input's other children are left out.
		outEle.importNode(orderEle.getChildElement("Extn"));
		debug("Leaving checkForPaymentDue method - End");
		return outDoc.getDocument();
	}
	
	/**
	 * Throws an error when the cancelled plus returned quantity exceeds the
	 * refund quantity.
	 */
	public void isRefundComplete(YFCElement orderStatusesEle, boolean isMamaItem, 
			double conversionFactor, double refundQty,
			String orderHeaderKeyStr)  {
		double cancelledQty=0.00;
		double returnQty=0.00;
		// When there are no statuses, both sums stay zero.
		if(!YFCElement.isVoid(orderStatusesEle)){
			YFCIterable<YFCElement> orderStatusesIter= orderStatusesEle.getChildren("OrderStatus");
			YFCElement orderStatusEle=null;
			String statusStr=null;
			double statusQty=0.00;
			while(orderStatusesIter.hasNext()){
				orderStatusEle=orderStatusesIter.next();
				statusQty=orderStatusEle.getDoubleAttribute("StatusQty");
				statusStr=orderStatusEle.getAttribute("Status");
				// Status 9000 adds to the cancelled sum, 3700.01 and 3700.02 add to the returned
				// sum, and any other status is ignored.
				if("9000".equalsIgnoreCase(statusStr)){
					cancelledQty=cancelledQty+statusQty;
				}else if("3700.01".equalsIgnoreCase(statusStr)||"3700.02".equalsIgnoreCase(statusStr)){
					returnQty=returnQty+statusQty;
				}
			}
		}
		if (isMamaItem) {
			// For example, 12 cancelled with factor 6 becomes 2.
			cancelledQty = (cancelledQty / conversionFactor);
			returnQty = (returnQty / conversionFactor);
		}
		// Equality passes: refund 4 against 2 cancelled plus 2 returned is accepted, while refund
		// 3 throws.
		if (refundQty < (cancelledQty + returnQty)) {
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10050");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append("OrderHeaderKey = " + orderHeaderKeyStr);
			y.setErrorDescription(sbErrorDescSb.toString());
			// The error is wrapped in a YFCException so that its XML error buffer becomes the
			// message of the YFSException that is thrown.
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		}
	}
	
	/**
	 * Throws an error when the tendered quantity is below the ordered quantity.
	 */
	public void isTenderComplete(double orderedQtyDbl, YFCElement orderLineExtnEle,
			String orderHeaderKeyStr) throws Exception{
		// Tendered quantity equal to the ordered quantity passes; only a strictly smaller value
		// throws.
		if(orderLineExtnEle.getDoubleAttribute("ExtnTenderQuantity")<orderedQtyDbl){
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10050");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append("OrderHeaderKey = " + orderHeaderKeyStr);
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		}		
	}

	private void debug(final String aMsg) {
		// The flag is captured once, when the class loads, so later changes to the log level are
		// not seen here.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
	
}
