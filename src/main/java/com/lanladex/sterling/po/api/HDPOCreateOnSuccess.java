/*
 * Runs after a purchase order has been created and copies its details back onto the sales order it
 * was derived from. It reads the sales order key from a PO line and calls getOrderList for that
 * sales order to find its payment stage records. It then builds one changeOrder input in which
 * each PO line updates its matching sales order line with the PO number, vendor, stock number,
 * create date and special order line number. Stage records whose host line reference matches a PO
 * line are listed again with the special order line number as their LineNumber, and the
 * changeOrder output is returned to the caller.
 */
package com.lanladex.sterling.po.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Description: This class gets called on successful creation of a new PO.
 * 				This will Stage the order payment and stamp the PO details on the sales order lines
 * 
 * OOTB APIs: getOrderList, changeOrder, 
 * 
 */
public class HDPOCreateOnSuccess extends HDBaseCustomAPI
{

	/* Logging configuration */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDPOCreateOnSuccess.class);
	/**
	 * Read once when the class loads, so a later change of the logger level is not seen by
	 * debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Expects a PO document whose root has an Extn child and whose OrderLine elements each carry
	 * DerivedFromOrderLineKey and an Extn child.
	 */
	public Document createPOOnSuccess(YFSEnvironment aEnvironment, Document poOnSUccessDoc) throws Exception
	{
		mLogger.beginTimer("createPOOnSuccess");

		Element elePOOrder = poOnSUccessDoc.getDocumentElement();

		// The changeOrder input is filled in while the PO lines are read, and it is sent only
		// once, after the loop.
		Document docInChangeOrder = XMLUtil.createDocument("Order");
		Element eleInChangeOrder = docInChangeOrder.getDocumentElement();
		eleInChangeOrder.setAttribute("Override", "Y");
		eleInChangeOrder.setAttribute("SelectMethod", "WAIT");
		Element eleInChangeOrderLines= XMLUtil.createChild(eleInChangeOrder, "OrderLines");
		
		String strExtnPONumber = XMLUtil.getChildElement(elePOOrder, "Extn").getAttribute("ExtnPONumber");
		String strExtnMVendorNo = XMLUtil.getChildElement(elePOOrder, "Extn").getAttribute("ExtnMVendorNo");
		String strExtnPOCreateDate = XMLUtil.getChildElement(elePOOrder, "Extn").getAttribute("ExtnPOCreateDate");
		
		/* Get Special Order Line Number */
		String splOrdLineNo ="";
		// Only the first HDSplOrd under Extn/HDSplOrdList is read; if any level is absent the
		// number stays empty, and empty strings are then stamped below.
		Element orderExtnEle = XMLUtil.getChildElement(elePOOrder, "Extn");
		if(null != orderExtnEle)
		{
			Element hdSplOrdListEle = XMLUtil.getChildElement(orderExtnEle, "HDSplOrdList");
			if(null != hdSplOrdListEle)
			{
				Element hdSplOrdEle = XMLUtil.getChildElement(hdSplOrdListEle, "HDSplOrd");
				if(null != hdSplOrdEle)
				{
					splOrdLineNo = hdSplOrdEle.getAttribute("SplOrdLineNumber");
				}
			}
		}		
		
		// The sales order key is taken from one PO line, so every line below is changed under this
		// single OrderHeaderKey.
		Element elePOOrderLine = (Element)XPathUtil.getXpathNode(poOnSUccessDoc, "//Order/OrderLines/OrderLine");
		String strSalesOrderHeaderKey = elePOOrderLine.getAttribute("DerivedFromOrderHeaderKey");
		String strExtnHostOrderReference = XMLUtil.getChildElement(elePOOrder, "Extn").getAttribute("ExtnHostOrderReference");
		
		/* Build Input Document for changeOrder */
		eleInChangeOrder.setAttribute("OrderHeaderKey", strSalesOrderHeaderKey);
		
		
		/* Build Input for getOrderList */
		Document docInGetOrderList = XMLUtil.createDocument("Order");
		Element eleInGetOrderList = docInGetOrderList.getDocumentElement();
		eleInGetOrderList.setAttribute("OrderHeaderKey", strSalesOrderHeaderKey);
		
		debug("getOrderList inDoc : " + XMLUtil.getXMLString(docInGetOrderList));
		// Fetched once before the loop so that each PO line's stage records are matched against
		// the same output.
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "getOrderList", docInGetOrderList);
		debug("getOrderList outDoc : " + XMLUtil.getXMLString(docOutGetOrderList));
		
		Element eleOrderExtn = XMLUtil.createChild(eleInChangeOrder, "Extn");
		Element eleHDPaymentStageInfoList = XMLUtil.createChild(eleOrderExtn, "HDPaymentStageInfoList");
		
		// getElementsByTagName matches every OrderLine descendant in document order, not only the
		// direct children of OrderLines.
		NodeList nlPOOrderLineList = elePOOrder.getElementsByTagName("OrderLine");
		int iPOOrderLineCount = nlPOOrderLineList.getLength();
		for(int i=0; i <iPOOrderLineCount; i++)
		{
			Element eleOrderLine = (Element)nlPOOrderLineList.item(i);
			String strSalesOrderLineKey = eleOrderLine.getAttribute("DerivedFromOrderLineKey");
			String strExtnHostOrderLineReference = 
					XMLUtil.getChildElement(eleOrderLine, "Extn").getAttribute("ExtnHostOrderLineReference");
			
			String strExtnVendorStockNumber = 
					XMLUtil.getChildElement(eleOrderLine, "Extn").getAttribute("ExtnVendorStockNumber");
			// Selects the sales order's stage records whose HostOrderLineReference equals this PO
			// line's host line reference; when nothing matches, no stage entry is added.
			NodeList nlHDStagePaymentList = XPathUtil.getXpathNodeList(docOutGetOrderList, 
					"/OrderList/Order/Extn/HDPaymentStageInfoList/HDPaymentStageInfo [@HostOrderLineReference='"+strExtnHostOrderLineReference + "']");

			int iStageCount = nlHDStagePaymentList.getLength();
			for(int j=0; j<iStageCount; j++)
			{
				Element eleStage = (Element)nlHDStagePaymentList.item(j);
				String strStageKey = eleStage.getAttribute("HDPaymentStageInfoKey");
				Element eleHDPaymentStageInfo = XMLUtil.createChild(eleHDPaymentStageInfoList, "HDPaymentStageInfo");
				eleHDPaymentStageInfo.setAttribute("HDPaymentStageInfoKey", strStageKey);
				// Every matched stage gets the same header-level special order line number,
				// whichever PO line it matched.
				eleHDPaymentStageInfo.setAttribute("LineNumber", splOrdLineNo);
			}
			
			/* Build Input Attributes for changeOrder */
			Element eleInChangeOrderLine = XMLUtil.createChild(eleInChangeOrderLines, "OrderLine");
			eleInChangeOrderLine.setAttribute("OrderLineKey", strSalesOrderLineKey);
			eleInChangeOrderLine.setAttribute("CustomerLinePONo", strExtnPONumber);
			// Segment joins the header and line host references with no separator, so A1 and 007
			// give A1007.
			eleInChangeOrderLine.setAttribute("Segment", (strExtnHostOrderReference+strExtnHostOrderLineReference));
			
			Element eleInChangeOrderLineExtn = XMLUtil.createChild(eleInChangeOrderLine, "Extn");
			eleInChangeOrderLineExtn.setAttribute("ExtnPONumber", strExtnPONumber);
			eleInChangeOrderLineExtn.setAttribute("ExtnMVendorNo", strExtnMVendorNo);
			eleInChangeOrderLineExtn.setAttribute("ExtnVendorStockNumber", strExtnVendorStockNumber);
			eleInChangeOrderLineExtn.setAttribute("ExtnPOCreateDate", strExtnPOCreateDate);
			eleInChangeOrderLineExtn.setAttribute("ExtnSplOrderLineNumber", splOrdLineNo);
			
		} /* End of PO Lines For Loop */

		
		debug("changeOrder inDoc : " + XMLUtil.getXMLString(docInChangeOrder));
		// One call updates all lines and stage records; nothing here catches a failure, so it
		// propagates to the caller.
		Document docOutChangeOrder = CommonUtil.invokeAPI(aEnvironment, "changeOrder", docInChangeOrder);
		debug("changeOrder outDoc : " + XMLUtil.getXMLString(docOutChangeOrder));
		
		debug("Change Order Input Doc"+docInChangeOrder);
		debug("Coming Out of createPOOnSuccess Method");
		mLogger.endTimer("createPOOnSuccess");
		return docOutChangeOrder;
	}
	
	/**
	 * This method is used to print debug statements
	 * */
	private void debug(String aMsg)
	{
		// Skips the logger call when debug logging was off at class load, though the message
		// string has already been built.
		if (mIsDebugEnabled)
		{
			mLogger.debug(aMsg);
		}
	}
}
