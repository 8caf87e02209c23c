/*
 * Resolves the line holds of an order and then hands the same input to the
 * HDProcessSVSTransactionSync service. updatePrice reads the enterprise, document type and host
 * order reference from the first Order under the root. It gathers the host line reference of every
 * order line into a map, which CommonUtil.ResolveHoldsOfOrderLine receives together with
 * ORDER_LINE_HOLDS and 1300. The input is returned unchanged.
 */
package com.lanladex.sterling.fi.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.HashMap;

import org.w3c.dom.Document;

public class HDPriceUpdateAPI extends HDBaseCustomAPI
{

  private static YFCLogCategory mLogger = YFCLogCategory.instance(HDPriceUpdateAPI.class);
  private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

  public Document updatePrice(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception
  {
    debug("Entering updatePrice method - Start");
    debug(" Input of updatePrice method : " + aInputDoc);
    HashMap extnHostOrderLineRefMap = null;
    YFCDocument yfcInputDoc = YFCDocument.getDocumentFor(aInputDoc);
    YFCElement yfcOrderEle =
        yfcInputDoc.getDocumentElement().getChildElement("Order");
    String strEnterpriseCode = yfcOrderEle.getAttribute("EnterpriseCode");
    String strDocType = yfcOrderEle.getAttribute("DocumentType");
    YFCElement yfcOrderExtnEle = yfcOrderEle.getChildElement("Extn");
    String strExtnHostOrderReference =
        yfcOrderExtnEle.getAttribute("ExtnHostOrderReference");
    YFCElement orderLinesEle = yfcOrderEle.getChildElement("OrderLines");
    YFCIterable<YFCElement> orderLineIter =	orderLinesEle.getChildren("OrderLine");
	extnHostOrderLineRefMap = new HashMap();
    // The references are map keys, so lines that share a host line reference collapse into one
    // entry. For example, three lines with references A, A and B give two keys.
    while(orderLineIter.hasNext()){
      YFCElement orderLineEle = orderLineIter.next();
      String extnHostOrderLineRef = orderLineEle.getChildElement("Extn")
    		  			.getAttribute("ExtnHostOrderLineReference");
      //The map collects the line references; the value "1" is only a placeholder
      extnHostOrderLineRefMap.put(extnHostOrderLineRef, "1");
    }
    // Holds are resolved before the service call, so the service runs after the hold step has
    // finished.
    CommonUtil.ResolveHoldsOfOrderLine(aEnvironment,strEnterpriseCode, strDocType, strExtnHostOrderReference, "ORDER_LINE_HOLDS",
               "1300", extnHostOrderLineRefMap);
    debug("Invoking  HDProcessSVSTransactionSync service with input:::" + aInputDoc);
    // The service's response is not used; the caller gets back the original input document.
    CommonUtil.invokeService(aEnvironment, "HDProcessSVSTransactionSync", aInputDoc);
    debug("Leaving updatePrice method - End");
    return aInputDoc;
  }
  
  	private void debug(String aMsg) {
	    if (mIsDebugEnabled)
	      mLogger.debug(aMsg);
	  }
  
}
