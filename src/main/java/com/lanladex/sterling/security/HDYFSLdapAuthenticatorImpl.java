package com.lanladex.sterling.security;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSException;
import com.yantra.yfs.japi.util.YFSAuthenticator;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/*********************************************************************************
*
* File: HDYFSLdapAuthenticatorImpl.java
* Description: Authenticator that validates user credentials via the "HDGetSessionID" service.
*
**********************************************************************************/

public class HDYFSLdapAuthenticatorImpl implements YFSAuthenticator {

	
	   //Logger implementation
		private static YFCLogCategory mLogger = YFCLogCategory.instance(HDYFSLdapAuthenticatorImpl.class);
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
				 debug("invokeSoapWebservice inDoc for user : " + aUserId);
				 // The service account comes from the settings HD.STERLING.SERVICE.USERID and
				 // HD.STERLING.SERVICE.PROGID, "hdusr" and "hdpwd" where they are not set.
				 String serviceUserId = YFSSystem.getProperty("HD.STERLING.SERVICE.USERID");
				 String serviceProgId = YFSSystem.getProperty("HD.STERLING.SERVICE.PROGID");
				 Document wsOutputDoc = CommonUtil.invokeService(CommonUtil.createEnvironment(serviceUserId == null ? "hdusr" : serviceUserId,
				                                                 serviceProgId == null ? "hdpwd" : serviceProgId),
				                                                 "HDGetSessionID", inputDocForWS);
				 debug("invokeSoapWebservice outDoc : " + XMLUtil.getXMLString(wsOutputDoc));
				 // Success depends only on whether getRSessionIDReturn is present. The session ID
				 // it holds is neither read nor returned.
				 YFCElement sessionIdEle = YFCDocument.getDocumentFor(wsOutputDoc).getDocumentElement().getChildElement("getRSessionIDReturn");
				 if (!YFCElement.isVoid(sessionIdEle) ){
					 // Success is shown by a non-null, empty map, and no user attributes are
					 // returned.
					 authMap= new HashMap();
					 debug("Leaving authenticate method - End");
					 return authMap;
				 }
				 else{
					 // Here the fault element is read as "faultstring", all in lower case.
					 String faultString = YFCDocument.getDocumentFor(wsOutputDoc).getDocumentElement().getChildElement("faultstring").getNodeValue();
					  throw new YFSException(faultString);
					 
				 }
				 
			
				
		}
		
		
		/**
		 *  formats the call for invoking "HDGetSessionID" web service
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
			// <Input><userID>u1</userID><password>p</password><authDomain/></Input>.
			YFCDocument inputDocument = YFCDocument.createDocument("Input");
	        YFCElement inputElement = inputDocument.getDocumentElement();
	        YFCElement userElement = inputElement.createChild("userID");
	        userElement.setNodeValue(aUserId);
	        YFCElement passwordElement = inputElement.createChild("password");
	        passwordElement.setNodeValue(aPassword);
	        YFCElement authElement = inputElement.createChild("authDomain");
	        authElement.setNodeValue("");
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
