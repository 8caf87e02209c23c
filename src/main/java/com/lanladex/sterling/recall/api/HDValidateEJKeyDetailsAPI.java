package com.lanladex.sterling.recall.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * Validates EJ key details.
 * Looks up orders by the key built from EJRegister, EJStore, EJDate and EJSeqNo
 * (joined with ";") and reports whether a matching order exists together with
 * its host order reference.
 */
public class HDValidateEJKeyDetailsAPI extends HDBaseCustomAPI {	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDValidateEJKeyDetailsAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * Always returns a HDValidateEJKeyDetails document with EJKeyExists and HostOrderRef set.
	 */
	public Document getOrderList(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		 
		// Log API Start
		mLogger.beginTimer("HDValidateEJKeyDetailsAPI - Start");
		// Create input element.
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		
		// Validate input for void or empty elements. Return false if all the elements are empty.
		boolean isValidInput = validateInput(inputEle);
		
		// Initializing output document
		YFCDocument outDoc = YFCDocument.createDocument("HDValidateEJKeyDetails");
		
		// Creating output element.
		YFCElement outEle = outDoc.getDocumentElement();
		// These defaults stand when the input has no EJ values or no order matches.
		outEle.setAttribute("EJKeyExists", "False");
		outEle.setAttribute("HostOrderRef", "");
		
		// Perform further validations only if input is valid
		if(isValidInput) {
			
			// Creating getOrderList document
			YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
			// Creating getOrderList input element.
			YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
			
			YFCElement extnEle = getOrderListInEle.createChild("Extn");
			YFCElement hdChargeTxnAdditionalListEle = extnEle.createChild("HDChargeTxnAdditionalList");
			YFCElement hdChargeTxnAdditionalEle = hdChargeTxnAdditionalListEle.createChild("HDChargeTxnAdditional");
			// The four values keep fixed positions, e.g. register R1, store 12, date D and
			// sequence 5 give "R1;12;D;5". Only one needs a value to reach this point, but the
			// others still hold their place.
			hdChargeTxnAdditionalEle.setAttribute("ConcatenatedEJKey", inputEle.getAttribute("EJRegister", "") + ";" + inputEle.getAttribute("EJStore", "") + ";" 
			+ inputEle.getAttribute("EJDate", "") + ";" + inputEle.getAttribute("EJSeqNo", ""));
			debug("getOrderList inDoc : " + getOrderListInDoc);
			
			// Invoking getOrderList API for getting the order list based on the EJKeys
			Document getOrderListOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderList_EJKeys.xml", "getOrderList", getOrderListInDoc.getDocument());
			debug("getOrderList outDoc : " + XMLUtil.getXMLString(getOrderListOutDoc));
			
			// Creating getOrderList output element
			YFCElement getOrderListOutEle = YFCDocument.getDocumentFor(getOrderListOutDoc).getDocumentElement();

			// Creating getOrderList output element iterator 
			YFCIterable<YFCElement> orderItr = getOrderListOutEle.getChildren();
			
			if (null != orderItr) {
				YFCElement orderEle = null;
				YFCElement orderExtnEle = null;	
				// Only the first matching order is reported; further matches are ignored.
				if(orderItr.hasNext()) {				
				orderEle = orderItr.next();
					outEle.setAttribute("EJKeyExists", "True");
					// Checking for HostOrderRef
					 orderExtnEle = orderEle.getChildElement("Extn");		
	   	         
	                 // The matched order is expected to have an Extn element.
	                 outEle.setAttribute("HostOrderRef", orderExtnEle.getAttribute("ExtnHostOrderReference"));
				}
			}
		}
		
		mLogger.endTimer("HDValidateEJKeyDetailsAPI - End");
		return outDoc.getDocument();
	}
	
	/**
	* This method returns true if any of the EJ key attributes is not empty
	* 
	* @param inputEle 
	* @return boolean
	*/
	private boolean validateInput(YFCElement inputEle) {
		// The empty-string default lets a missing attribute count as empty instead of null.
		if(!inputEle.getAttribute("EJRegister", "").isEmpty()) {
			return true;
		}
		else if (!inputEle.getAttribute("EJStore", "").isEmpty()) {
			return true;
		} else if (!inputEle.getAttribute("EJDate", "").isEmpty()) {
			return true;
		} else if (!inputEle.getAttribute("EJSeqNo", "").isEmpty()) {
			return true;
		} else {
			return false;
		}
		
	}

	/**
	* This method logs the debug messages.
	* 
	* @param aMsg 
	*/
	private void debug(final String aMsg){		
	 if(mIsDebugEnabled)
	  mLogger.debug(aMsg);
	}

}
