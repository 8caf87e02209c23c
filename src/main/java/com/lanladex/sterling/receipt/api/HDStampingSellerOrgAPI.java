package com.lanladex.sterling.receipt.api;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDStampingSellerOrgAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDStampingSellerOrgAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * Looks up the sales order by the receipt's host order reference through the
	 * HDGetOrderList service and stamps its SellerOrganizationCode on the receipt.
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return the input document with SellerOrganizationCode set
	 * @throws Exception
	 */
	public Document stampSellerOrg(YFSEnvironment aEnvironment,	Document aInputDoc) throws Exception {
		mLogger.beginTimer("stampSellerOrg - Start");
		// Receipt element to stamp.
		Element eleReceipt = aInputDoc.getDocumentElement();
		
		// Retrieve the order extension element.
		Element eleOrderExtn = (Element) XPathUtil.getNodeUsingCachedXPath(aInputDoc, "Receipt/ReceiptLines/ReceiptLine/OrderLine/Order/Extn");
		String extnHostOrderReference = eleOrderExtn.getAttribute("ExtnHostOrderReference");
		
		// Creating input document for HDGetOrderList service
		Document inDocHDGetOrderList = XMLUtil.createDocument("Order");
		Element eleExtn = XMLUtil.createChild(inDocHDGetOrderList.getDocumentElement(), "Extn");
		eleExtn.setAttribute("ExtnHostOrderReference", extnHostOrderReference);
		// Limits the lookup to sales orders.
		inDocHDGetOrderList.getDocumentElement().setAttribute("DocumentType", "0001"); 
		debug("HDGetOrderList inDoc : " + XMLUtil.getXMLString(inDocHDGetOrderList));
		
		// Invoking HDGetOrderList service
		Document outDocHDGetOrderList= CommonUtil.invokeService(aEnvironment, "HDGetOrderList", inDocHDGetOrderList);
		debug("HDGetOrderList outDoc : " + XMLUtil.getXMLString(outDocHDGetOrderList));
		
		// Get SellerOrganizationCode attribute from outDoc HDGetOrderList
		Element eleOrderList = outDocHDGetOrderList.getDocumentElement();
		// Only the first order returned is used. At least one order must come back for the
		// reference.
		Element eleOrder = XMLUtil.getChildElement(eleOrderList, "Order");
		String sellerOrgCode = eleOrder.getAttribute("SellerOrganizationCode");
		
		// Take input document and add sellerorgcode to it
		eleReceipt.setAttribute("SellerOrganizationCode", sellerOrgCode);

		mLogger.endTimer("stampSellerOrg - End");

		return aInputDoc;

	}
	
	private void debug(final String msg){		
		if(mIsDebugEnabled)
			mLogger.debug(msg);		
	}
}
