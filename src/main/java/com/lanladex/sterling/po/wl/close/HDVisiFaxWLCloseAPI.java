/*
 * Closes open worklist alerts on a purchase order after a VISI FAX update. closeWLDuringUpdate
 * finds the PO in the order list cached under PO_GET_ORDERLIST. It then uses the cached exception
 * list (Exp_List) and change-order output (PO_CHANGE_ORDER_OUT) to choose which alert codes to
 * pass to HDPOWLUtilAPI.closeAlert. An alert tied to an SVS status stays open only while the order
 * still has that status.
 */
package com.lanladex.sterling.po.wl.close;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.api.HDProcessPOUpdAPI;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.HDConstants;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is used to close the necessary worklist for VISI FAX updates
 */
public class HDVisiFaxWLCloseAPI extends HDBaseCustomAPI {
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDVisiFaxWLCloseAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public void closeWLDuringUpdate(YFSEnvironment aEnvironment, Document aInputDoc) 
            throws Exception {
        mLogger.beginTimer("HDVisiFaxWLCloseAPI - Start");        
        HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
        YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
        String strExtnPONumber = inputOrderEle.getChildElement("Extn").getAttribute("ExtnPONumber");		  
        Document docOutGetOrderList = (Document) aEnvironment.getTxnObject("PO_GET_ORDERLIST");
        
        Element eleOutGetOrderListPO = (new HDProcessPOUpdAPI()).getPOOrderList(docOutGetOrderList, 
        		strExtnPONumber, aInputDoc);
        eleOutGetOrderListPO.getAttribute("OrderHeaderKey");
        Document getExceptionListOutDoc = (Document) aEnvironment.getTxnObject("Exp_List");
        // With no child exceptions there is nothing to close, so the method returns before any
        // status lookup.
        if (!getExceptionListOutDoc.getDocumentElement().hasChildNodes()) {
            return;
        }
        Document poChangeOrderOutDoc = (Document) aEnvironment.getTxnObject("PO_CHANGE_ORDER_OUT");
  
          String svsStatus = null;
          // The change-order output is optional; when it is absent, svsStatus stays null and all
          // the status-based closing below is skipped.
          if (null != poChangeOrderOutDoc) {
            YFCElement orderElemnt = YFCDocument.getDocumentFor(poChangeOrderOutDoc).getDocumentElement();
            
            svsStatus = hdPOWLUtilAPI.getSVSStatus(orderElemnt);
          }
          
          // Each test closes an alert unless the status matches it. For example, status 580 closes
          // SPO_350 and SPO_500 but leaves SPO_580 open. SPO_328 and SPO_175 stay open only for
          // the status in HDConstants.FAX_ERR_SVS_STATUS.
          if (null != svsStatus) {
            if (!"350".equals(svsStatus)) {
              hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_350", getExceptionListOutDoc);
            }
            
            if (!HDConstants.FAX_ERR_SVS_STATUS.equals(svsStatus)) {
              hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_328", getExceptionListOutDoc);
              hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_175", getExceptionListOutDoc);
            }
            
            if (!"580".equals(svsStatus)) {
              hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_580", getExceptionListOutDoc);
            }
            
            if (!"500".equals(svsStatus)) {
              hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_500", getExceptionListOutDoc);
            }
          }
          String strMinOrderStatus = eleOutGetOrderListPO.getAttribute("MinOrderStatus");
          // MinOrderStatus must parse as a decimal number, or Double.valueOf throws
          // NumberFormatException. The comparison is numeric: "1200.500" gives 1200.5 and passes,
          // while 1200.1 does not. This close runs whatever svsStatus is.
          Double dbminOrderStatus = Double.valueOf(strMinOrderStatus);
          if (dbminOrderStatus >= Double.valueOf("1200.300"))
  	    {
  	    	
        	  hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_580", getExceptionListOutDoc);
        			  
  	    }

        mLogger.endTimer("HDVisiFaxWLCloseAPI - End");
    }

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
