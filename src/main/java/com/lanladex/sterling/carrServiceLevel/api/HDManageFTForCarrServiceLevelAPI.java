/*
 * Registers a carrier service level as a common code and, for levels that are not same-day, also
 * as a fulfillment type with a carrier service. manageFTForCarrServiceLevel acts only on
 * LEVEL_OF_SERVICE input that has a code value. It saves the code through manageCommonCode. For
 * values not ending in _SD it saves the code again as a FULFILLMENT_TYPE code for organization
 * HDUS and hands that output to HDSourcingUtil.createYFSCarrierService.
 */
package com.lanladex.sterling.carrServiceLevel.api;

import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDManageFTForCarrServiceLevelAPI{

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDManageFTForCarrServiceLevelAPI.class);
	public static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}

	}

   public Document manageFTForCarrServiceLevel(YFSEnvironment env, Document aInputDoc) throws Exception {
	   
	  debug("start manageSrcParamForCarrierServiceLevel");
	  final String EMPTYSTR = "";
	   Document  outDoc = null;
	   YFCDocument inputDoc = YFCDocument.getDocumentFor(aInputDoc);
	   YFCElement inputEle = inputDoc.getDocumentElement();
	   final String strCodeType = convertNullToEmptyString(inputEle.getAttribute("CodeType"));
	   final String strCodeValue = convertNullToEmptyString(inputEle.getAttribute("CodeValue"));
	   String operation = convertNullToEmptyString(inputEle.getAttribute("Action"));
	   
	   // CodeType is compared ignoring case; any other type, or an empty or single-space
	   // CodeValue, returns null without calling any API.
	   if (strCodeType.equalsIgnoreCase("LEVEL_OF_SERVICE") && !EMPTYSTR.equals(strCodeValue))
	   {
		   outDoc = CommonUtil.invokeAPI(env, "manageCommonCode",aInputDoc );
		   // Same-day levels, whose value ends in _SD such as X_SD, are only flagged IsSameDay=Y
		   // on the output and get no fulfillment type.
		   if (strCodeValue.endsWith("_SD")){
			   outDoc.getDocumentElement().setAttribute("IsSameDay", "Y");
		   }
		   debug("Output XML from manageCommonCode API to enter carrier service level");
		   debug(XMLUtil.getXMLString(outDoc));
		   if (!strCodeValue.endsWith("_SD")){
			   // Rewrites the request so that the second manageCommonCode call stores the same
			   // value as a FULFILLMENT_TYPE code for HDUS.
			   inputEle.setAttribute("OrganizationCode", "HDUS");
			   inputEle.setAttribute("CodeType", "FULFILLMENT_TYPE");
			   outDoc = CommonUtil.invokeAPI(env, "manageCommonCode",aInputDoc );
			   Element rootElement = outDoc.getDocumentElement();
			   // Only an Action of Delete, in any letter case, is passed on as Operation; every
			   // other action becomes an empty Operation for createYFSCarrierService.
			   if (operation != null && operation.equalsIgnoreCase("Delete")) {
					   rootElement.setAttribute("Operation", operation);
				   } else {
					   rootElement.setAttribute("Operation", "");
				   }
			   debug("Output XML from manageCommonCode API to enter fulfillment type");
			   debug(XMLUtil.getXMLString(outDoc));
			   HDSourcingUtil getDataObj=new HDSourcingUtil();			   
			   getDataObj.createYFSCarrierService(env,outDoc);
		   }
		   
	   }
	   return outDoc;
   }
   
   /**
    * Maps null and a single space to an empty string; other whitespace, such as two spaces, is
    * returned unchanged.
    */
   private static String convertNullToEmptyString(final String strInput) {
	   return (strInput != null && !strInput.equals(" ")) ? strInput : "";
	}


	
   
   
}
