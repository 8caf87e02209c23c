/*
 * Checks that a host order and its lines exist before the input order goes further.
 * validateHostOrder reads ExtnHostOrderReference from the input's Extn and runs getOrderList with
 * input built by HDProcessPOUpdate, failing with YFS10001 when nothing is found. It then requires
 * each OrderLine in the input to have a line with the same ExtnHostOrderLineReference in the
 * result, failing with EXTN_10002 otherwise. The input document is returned unchanged when all
 * checks pass.
 */
package com.lanladex.sterling.order.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.api.HDProcessPOUpdate;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDValidateHostOrder extends HDBaseCustomAPI {

    /* Logging and debugging */
    private static YFCLogCategory mLogger = YFCLogCategory
            .instance(HDValidateHostOrder.class);

    /**
     * Cached once at class load, so later log level changes are not picked up.
     */
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

    public Document validateHostOrder(YFSEnvironment aEnvironment,
            Document docInOrder) throws Exception {
        debug("Entering validateHostOrder method");
        Element eleInputOrder = docInOrder.getDocumentElement();
        Element eleInPOOrderExtn =
                XMLUtil.getChildElement(eleInputOrder, "Extn");
        String strHostOrderReference =
                eleInPOOrderExtn.getAttribute("ExtnHostOrderReference");

        // prepare getOrderList with ExtnHostOrderReference
        HDProcessPOUpdate update = new HDProcessPOUpdate();
        Document docInGetOrderList =
                update.getInputForSalesGetOrderList(strHostOrderReference);
        Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment,
                "global/template/api/PO_Update_GetOrderList.xml",
                "getOrderList", docInGetOrderList);
        // A missing TotalOrderList reads as the empty string and so does not raise this error;
        // only the exact value 0 does.
        if (docOutGetOrderList.getDocumentElement().getAttribute(
                "TotalOrderList").equals("0")) {
            YFSException y = new YFSException();
            y.setErrorCode("YFS10001");
            StringBuffer sbErrorDescSb = new StringBuffer();
            sbErrorDescSb.append("ExtnHostOrderReference = "
                    + strHostOrderReference);
            y.setErrorDescription(sbErrorDescSb.toString());
            // The YFSException is wrapped to produce an XML error buffer, which becomes the
            // message of the exception actually thrown.
            YFCException ee = new YFCException(y);
            throw new YFSException(ee.getXMLErrorBuf());
        }
        // getElementsByTagName collects OrderLine elements at any depth under the root, not only
        // the direct children of OrderLines.
        NodeList nlOrderLineList =
                eleInputOrder.getElementsByTagName("OrderLine");
        int iOrderLineCount = nlOrderLineList.getLength();

        // With no input lines, only the header check applies.
        if (iOrderLineCount > 0) {
            for (int i = 0; i < iOrderLineCount; i++) {
                Element eleOrderLine = (Element) nlOrderLineList.item(i);

                Element eleOrderLineExtn = XMLUtil
                        .getChildElement(eleOrderLine, "Extn");
                String strExtnHostOrderLineReference =
                        eleOrderLineExtn.getAttribute(
                                "ExtnHostOrderLineReference");

                // The match is searched across all lines of all orders in the getOrderList output,
                // and the reference is quoted through toXPathLiteral so embedded quotes keep the
                // expression valid.
                Element eleMatchingOrderLine =
                        (Element) XPathUtil.getXpathNode(docOutGetOrderList,
                                "//OrderList/Order/OrderLines/OrderLine[Extn/@"
                                        + "ExtnHostOrderLineReference" + "="
                                        + toXPathLiteral(strExtnHostOrderLineReference) + "]");
                if (eleMatchingOrderLine == null) {
                    YFSException y = new YFSException();
                    y.setErrorCode("EXTN_10002");
                    StringBuffer sbErrorDescSb = new StringBuffer();
                    sbErrorDescSb.append(", Host Order Line Reference = "
                            + strExtnHostOrderLineReference);
                    sbErrorDescSb.append(", Host Order Reference = "
                            + strHostOrderReference);
                    y.setErrorDescription(sbErrorDescSb.toString());
                    YFCException ee = new YFCException(y);
                    throw new YFSException(ee.getXMLErrorBuf());
                }
            }
        }
        debug("Coming out of validateHostOrder method");
        return docInOrder;
    }

    private static String toXPathLiteral(String aValue) {
        // Same quoting rule as in HDPOUpdateUtilAPI: single quotes unless the value holds one,
        // double quotes unless it holds both kinds, otherwise concat; e.g. a'b comes back as "a'b"
        // in double quotes.
        String value = String.valueOf(aValue);
        if (value.indexOf('\'') < 0) {
            return "'" + value + "'";
        }
        if (value.indexOf('"') < 0) {
            return "\"" + value + "\"";
        }
        StringBuilder sb = new StringBuilder("concat(");
        String[] parts = value.split("'", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(", \"'\", ");
            }
            sb.append('\'').append(parts[i]).append('\'');
        }
        return sb.append(')').toString();
    }

    private void debug(String aMsg) {
        if (mIsDebugEnabled) {
            mLogger.debug(aMsg);
        }
    }

}
