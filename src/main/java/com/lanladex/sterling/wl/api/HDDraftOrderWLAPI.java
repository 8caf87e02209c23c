/*
 * Takes an Inbox list whose root carries ExtnHostOrderReference and finds the sales order
 * (DocumentType 0001) for that reference. It then loads that order's exceptions and builds a
 * single multiApi request. Each MANUAL_ALERT entry becomes an input to the HDCreateException flow.
 * Each other entry is matched to an existing exception of the same ExceptionType, and that
 * exception gets a changeException call that copies the entry's FollowupDate. The order lookup
 * must run first, because its header key feeds the exception lookup and the created alerts.
 */
package com.lanladex.sterling.wl.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/************************************************************
 * 
 * This class is used to set the follow-up date on the order's exceptions.
 * The 'InboxKey' value is looked up based on the ExceptionType and updated
 * through changeException; MANUAL_ALERT exceptions are created through the
 * HDCreateException service instead.
 * 
 *****************************************************************/

public class HDDraftOrderWLAPI extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDDraftOrderWLAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document setFollowupDate(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		// The root element is read twice: for the host order reference used in the order lookup,
		// and for its Inbox children.
		YFCElement inboxListEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCIterable<YFCElement> inboxItr = inboxListEle.getChildren("Inbox");
		if (null != inboxItr) {
			// To get the Order Header Key
			Document getOrderListOutDoc = getOrderList(aEnvironment, inboxListEle);
			// The key comes from the first DocumentType 0001 order in the getOrderList output; the
			// same key is used for the exception lookup and for every created alert.
			String orderHdrKey = getOrderHdrKey(getOrderListOutDoc);
			HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
			// The exception list is fetched once before the loop and reused to resolve the key for
			// every non-manual entry.
			Document getExceptionListOutDoc = hdPOWLUtilAPI.getExceptionList(aEnvironment, "", orderHdrKey);
			YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
			YFCElement multiAPIInputEle = multiAPIInputDoc.getDocumentElement();
			YFCElement inboxEle = null;
			String expType = null, inboxKey = null;
			YFCElement apiEle = null, inputEle = null, changeExceptionInputEle = null;
			while (inboxItr.hasNext()) {
				inboxEle = inboxItr.next();
				// Get the exception type from inbox element
				expType = inboxEle.getAttribute("ExceptionType");
				if ("MANUAL_ALERT".equalsIgnoreCase(expType)) {
					// Any key sent in the input is dropped, so the flow gets only the alert's own
					// attributes plus the order key and queue set below.
					inboxEle.removeAttribute("InboxKey");
					inboxEle.setAttribute("OrderHeaderKey", orderHdrKey);
					inboxEle.setAttribute("QueueId", "HD_ORDER_WL_QUEUE");
					apiEle = multiAPIInputEle.createChild("API");
					apiEle.setAttribute("FlowName", "HDCreateException");
					inputEle = apiEle.createChild("Input");
					// The whole modified Inbox element, with its other attributes, is copied under
					// Input.
					inputEle.importNode(inboxEle);
				} else {
					// If the order has no exception of this type, no key comes back and the entry
					// adds nothing to the batch.
					inboxKey = hdPOWLUtilAPI.getInboxKey(getExceptionListOutDoc, expType);
					if (null != inboxKey && !inboxKey.isEmpty()) {

						apiEle = multiAPIInputEle.createChild("API");
						apiEle.setAttribute("Name", "changeException");
						inputEle = apiEle.createChild("Input");
						changeExceptionInputEle = inputEle.createChild("Inbox");
						changeExceptionInputEle.setAttribute("InboxKey", inboxKey);
						changeExceptionInputEle.setAttribute("FollowupDate", inboxEle.getAttribute("FollowupDate"));
					}
				}
			}
			debug("MultiAPI inDoc : " + multiAPIInputDoc);
			// multiApi runs only when at least one API element was added; its output is wrapped
			// but not read, and the method returns the input document.
			if (multiAPIInputEle.hasChildNodes()) {
				YFCDocument
						.getDocumentFor(CommonUtil.invokeAPI(aEnvironment, "multiApi", multiAPIInputDoc.getDocument()));

			}
		}
		return aInputDoc;
	}

	/*
	 * This method is to get the Order Header Key
	 */
	public String getOrderHdrKey(Document getOrderListOutDoc) throws Exception {
		return XPathUtil.getString(getOrderListOutDoc, "OrderList/Order[@DocumentType = '0001']/@OrderHeaderKey");
	}

	/*
	 * This method is to call getOrderList API and return the output document
	 */

	public Document getOrderList(YFSEnvironment aEnvironment, YFCElement inputEle) throws Exception {
		// Builds a request such as <Order DocumentType="0001"><Extn
		// ExtnHostOrderReference="H1"/></Order> from the root's reference value.
		Document docInGetOrderList = getGetOrderListInput(inputEle.getAttribute("ExtnHostOrderReference"));
		debug("getOrderList inDoc : " + XMLUtil.getXMLString(docInGetOrderList));
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/WL_GetOrderList.xml", "getOrderList", docInGetOrderList);
		debug("getOrderList outDoc : " + XMLUtil.getXMLString(docOutGetOrderList));
		return docOutGetOrderList;
	}

	/*
	 * This method is to get the getOrderList input value
	 */
	private Document getGetOrderListInput(String strExtnHostOrderReference) throws Exception {
		Document docInGetOrderList = XMLUtil.createDocument("Order");
		Element eleInGetOrderList = docInGetOrderList.getDocumentElement();
		eleInGetOrderList.setAttribute("DocumentType", "0001");
		Element eleInGetOrderListExtn = XMLUtil.createChild(eleInGetOrderList, "Extn");
		eleInGetOrderListExtn.setAttribute("ExtnHostOrderReference", strExtnHostOrderReference);
		return docInGetOrderList;
	}

	/*
	 * This is to print the logs
	 */

	private void debug(String aMessage) {
		// The debug flag is captured once when the class loads, so a later change to the log level
		// does not take effect here.
		if (mIsDebugEnabled) {
			mLogger.debug(aMessage);
		}
	}

}
