package com.lanladex.sterling.security;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSException;
import com.yantra.yfs.japi.util.YFSAuthenticator;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/*********************************************************************************
*
* File: HDThdPpUserAuthenticatorImpl.java
* Description: Authenticator that validates user credentials via the "HDThdPpUserAuth" service.
*
**********************************************************************************/

public class HDThdPpUserAuthenticatorImpl implements YFSAuthenticator {

	
	   //Logger implementation
		private static YFCLogCategory mLogger = YFCLogCategory.instance(HDThdPpUserAuthenticatorImpl.class);
	    /**
	     * The debug flag is read once when the class loads, so changing the logger level later
	     * does not change what debug() writes in this class.
	     */
	    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	    /** Method to return a set of attributes for this particular user.
	     * For our objectives it returns empty map if authentication is successfull
	     * {@inheritDoc}
	     */
		@Override
		public Map authenticate(String aUserId, String aPassword) throws Exception {
			debug("Entering authenticate method - Start");
			Map authMap=null;

				 Document inputDocForWS = formInputDocForWS(aUserId,aPassword);
				 // Only the user ID is logged. The password goes into the input document, which is
				 // not logged.
				 debug("invokeTHDPassportService inDoc for user : " + aUserId);
				 Document wsOutputDoc = CommonUtil.invokeService(CommonUtil.createEnvironment("hdusr","hdpwd"),
				                                                 "HDThdPpUserAuth", inputDocForWS);
				 debug("invokeTHDPassportService outDoc : " + XMLUtil.getXMLString(wsOutputDoc));
				 YFCElement statusCode = YFCDocument.getDocumentFor(wsOutputDoc).getDocumentElement().getChildElement("statusCode");
				 String statusCodeValue = statusCode.getNodeValue();
				 // Only a statusCode of 200 counts as success, and any other number throws with
				 // statusDesc as the message. A non-numeric statusCode makes parseInt throw a
				 // NumberFormatException.
				 if(Integer.parseInt(statusCodeValue)==200){
					 // Success is shown by a non-null, empty map, and no user attributes are
					 // returned.
					 authMap= new HashMap();
					 debug("Leaving authenticate method - End");
					 return authMap;
				 }
				 else{
					 String faultString = YFCDocument.getDocumentFor(wsOutputDoc).getDocumentElement().getChildElement("statusDesc").getNodeValue();
					  throw new YFSException(faultString);
					 
				 }
				 
			
				
		}
		
		
		/**
		 *  formats the call for invoking "HDThdPpUserAuth" web service
		 *
		 * @param aUserId
		 * @param aPassword
		 * @return Document
		 * @throws ParserConfigurationException
		 */
		private Document formInputDocForWS(String aUserId, String aPassword) throws ParserConfigurationException
		{
			debug("Entering formInputDocForWS method - Start");
			// For example, user "u1" with password "p" gives
			// <Input><userID>u1</userID><password>p</password></Input>.
			YFCDocument inputDocument = YFCDocument.createDocument("Input");
	        YFCElement inputElement = inputDocument.getDocumentElement();
	        YFCElement userElement = inputElement.createChild("userID");
	        userElement.setNodeValue(aUserId);
	        YFCElement passwordElement = inputElement.createChild("password");
	        passwordElement.setNodeValue(aPassword);
	        debug("Leaving formInputDocForWS method - End");
	      
	         
	       
	        return inputDocument.getDocument();
		}
		
		/**
		 * Logs the message only if "debug" mode is on.
		 *
		 * @param String: Content to be printed in logger.
		 * @return Nothing.
		 */
		private void debug(String msg)
		{
			if(mIsDebugEnabled)
	          mLogger.debug(msg);
		}

}
