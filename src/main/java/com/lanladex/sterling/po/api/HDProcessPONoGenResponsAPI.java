/*
 * Fills in the order document type, enterprise code and Override flag on the incoming order root.
 * It then sends that same document to changeOrder with the PO_Order_Change output template and
 * returns the API output.
 */
package com.lanladex.sterling.po.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDProcessPONoGenResponsAPI extends HDBaseCustomAPI{
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDProcessPONoGenResponsAPI.class);

	  private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();	
	
	public Document updatePoNoAndResolveHold(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		
		mLogger.beginTimer("updatePoNoAndResolveHold");
		Element inputOrderEle = aInputDoc.getDocumentElement();
		// These set values replace any DocumentType, EnterpriseCode or Override already present in
		// the input.
		inputOrderEle.setAttribute("DocumentType", "0005");
		inputOrderEle.setAttribute("EnterpriseCode", "HDUS");
		inputOrderEle.setAttribute("Override", "Y");
		
		debug("changeOrder inDoc : "+XMLUtil.getXMLString(aInputDoc));
		// The caller's own document is passed, so it keeps the three added attributes after the
		// call.
		Document outDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/PO_Order_Change.xml", "changeOrder",
				aInputDoc);
		debug("changeOrder outDoc : "+XMLUtil.getXMLString(outDoc));
		mLogger.endTimer("updatePoNoAndResolveHold");
		return outDoc;
		
		
	}
	
private void debug(String aMsg) {
	    if(mIsDebugEnabled) {
	      mLogger.debug(aMsg);
	    }
	  }

}
