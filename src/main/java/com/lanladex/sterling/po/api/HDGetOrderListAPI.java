/*
 * Fetches orders by the input's Extn/@ExtnHostOrderReference through the platform getOrderList API
 * and returns the result, with the most recently modified order first. The public getOrderList
 * extracts the reference, getGetOrderListInput builds the query, and the private overload invokes
 * the API with a fixed output template. When nothing matches, it fails with error code EXTN_20034
 * rather than returning an empty list.
 */
package com.lanladex.sterling.po.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class returns the XML from DB for the input request XML.
 */
public class HDGetOrderListAPI extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDGetOrderListAPI.class);
	/**
	 * Cached at class load, so debug() does not follow later changes to the log level.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document getOrderList(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {
		Element eleInPOOrder = aInputDoc.getDocumentElement();
		// A missing attribute yields an empty reference under standard DOM rules, and that empty
		// value is still queried.
		String strExtnHostOrderReference = XMLUtil.getChildElement(
				eleInPOOrder, "Extn").getAttribute("ExtnHostOrderReference");
		Document docOutGetOrderList = getOrderList(aEnvironment,
				strExtnHostOrderReference);
		return docOutGetOrderList;
	}

	private Document getGetOrderListInput(String strExtnHostOrderReference)
			throws Exception {
		Document docInGetOrderList = XMLUtil.createDocument("Order");
		Element eleInGetOrderList = docInGetOrderList.getDocumentElement();

		Element eleInGetOrderListExtn = XMLUtil.createChild(eleInGetOrderList,
				"Extn");
		eleInGetOrderListExtn.setAttribute("ExtnHostOrderReference",
				strExtnHostOrderReference);

		// Sorting by Modifyts descending puts the latest modified order first in the result.
		Element eleOrderBy = XMLUtil.createChild(eleInGetOrderList, "OrderBy");
		Element eleOrderByAttribute = XMLUtil.createChild(eleOrderBy,
				"Attribute");
		eleOrderByAttribute.setAttribute("Name", "Modifyts");
		eleOrderByAttribute.setAttribute("Desc", "Y");

		return docInGetOrderList;
	}

	private Document getOrderList(YFSEnvironment aEnvironment,
			String strExtnHostOrderReference) throws Exception {
		Document docInGetOrderList = getGetOrderListInput(strExtnHostOrderReference);

		debug("getOrderList inDoc : " + XMLUtil.getXMLString(docInGetOrderList));
		Document docOutGetOrderList = CommonUtil.invokeAPI(
				aEnvironment,
				"global/template/api/PO_Update_GetOrderList.xml",
				"getOrderList", docInGetOrderList);

		debug("getOrderList outDoc : "
				+ XMLUtil.getXMLString(docOutGetOrderList));
		// A zero count becomes an error whose description names the host order reference.
		if(docOutGetOrderList.getDocumentElement().getAttribute("TotalOrderList").equals("0")){
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_20034");
				  
			 StringBuffer sbErrorDescSb = new StringBuffer();
			 sbErrorDescSb.append(", Host Order  Reference = "+ strExtnHostOrderReference);
			 y.setErrorDescription(sbErrorDescSb.toString());
			  
			 // The exception is wrapped so its XML error text becomes the message of the thrown
			 // YFSException.
			 YFCException ee = new YFCException(y);
			  
			 throw new YFSException(ee.getXMLErrorBuf());
		}
		return docOutGetOrderList;
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}

}
