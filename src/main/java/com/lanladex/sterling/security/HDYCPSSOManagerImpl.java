/*
 * Resolves the platform user for single sign-on from a "sessionID" request parameter.
 * isPlatformLoginNeeded and getUserData both use fetchSessionID. A request without that parameter
 * gets platform login and a null user. Otherwise the URL-encoded ID is sent in an Input/sessionId
 * document to the "HDGetUserProfile" service, and the userID under getUserProfileReturn becomes
 * the user; a reply lacking that element is raised as a YFSException carrying its faultString.
 */
package com.lanladex.sterling.security;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.ycp.japi.util.YCPSSOManager;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSException;
import com.yantra.yfs.ui.backend.IYFSAuthenticateType;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/*********************************************************************************
*
* File: HDYCPSSOManagerImpl.java
* Description: SSO manager that resolves the user ID from the "sessionID" request parameter via the "HDGetUserProfile" service.
*
**********************************************************************************/

public class HDYCPSSOManagerImpl implements YCPSSOManager, IYFSAuthenticateType {

	//Logger implementation
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDYCPSSOManagerImpl.class);
    /**
     * Read once at class load, so a later change of log level does not change what debug writes.
     */
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

    /** Method to return the user id for this SSO request
     * {@inheritDoc}
     */
	@Override
	public String getUserData(HttpServletRequest aHttpRequest, HttpServletResponse aHttpResponse) throws Exception {
		
		debug("Entering getUserData method - Start");
        String userId = null;
        String sessionID =fetchSessionID(aHttpRequest);
        if(sessionID != null){
			Document inputDocForWS = formInputDocForWS(sessionID);
			 // The input document is not printed, which keeps the session ID out of the log.
			 debug("invokeSoapWebservice inDoc : [masked]");
			 Document wsOutputDoc = CommonUtil.invokeService(CommonUtil.createEnvironment("hdusr","hdpwd"),
			                                                 "HDGetUserProfile", inputDocForWS);
			 debug("invokeSoapWebservice outDoc : " + XMLUtil.getXMLString(wsOutputDoc));  
			 YFCElement userProfileEle = YFCDocument.getDocumentFor(wsOutputDoc).getDocumentElement().getChildElement("getUserProfileReturn");
			 // A missing getUserProfileReturn element is treated as a failed lookup rather than an
			 // empty user.
			 if (YFCElement.isVoid(userProfileEle))  {
				//An error occurred...
				String faultString = YFCDocument.getDocumentFor(wsOutputDoc).getDocumentElement().getChildElement("faultString").getNodeValue();
				  throw new YFSException(faultString);
			 }
			 YFCElement userIDEle = userProfileEle.getChildElement("userID");
			 userId = userIDEle.getNodeValue();
			 debug("Leaving getUserData method - End");
		}
		
			
		// Stays null when the request has no "sessionID" parameter, so the caller falls back to
		// platform login.
		return userId;	
	}
	
	/**
	 *  formats the call for invoking "HDGetUserProfile" web service
	 *
	 * @param aSessionID
	 * @return Document
	 * @throws ParserConfigurationException
	 */
	private Document formInputDocForWS(String aSessionID) throws ParserConfigurationException
	{
		YFCDocument inputDocument = YFCDocument.createDocument("Input");
        YFCElement inputElement = inputDocument.getDocumentElement();
        YFCElement sessionIDElement = inputElement.createChild("sessionId");
        sessionIDElement.setNodeValue(aSessionID);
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

	@Override
	public boolean isPlatformLoginNeeded(HttpServletRequest aHttpRequest, HttpServletResponse aHttpResponse)
			throws Exception {
		String sessionID=	fetchSessionID(aHttpRequest);
		// Uses the same lookup as getUserData, so login is skipped exactly when getUserData will
		// call the service.
		if(sessionID != null){
			return false;
		}
		return true;
	}
	
	private String fetchSessionID(HttpServletRequest aHttpRequest ) throws Exception {
		
		
		Set<String> s = aHttpRequest.getParameterMap().keySet();
        Iterator<String> itKey=s.iterator();
        String paramName=null;
        String sessionID=null;
        while(itKey.hasNext())
		{
			paramName=itKey.next();
            // Exact, case-sensitive match; a parameter named "sessionid" is ignored.
            if(paramName.equals("sessionID"))
            {
            		// The value is URL-encoded before use, so "a b+c" reaches the service as
            		// "a+b%2Bc".
            		sessionID=URLEncoder.encode(aHttpRequest.getParameter(paramName),"UTF-8");
            		// This check only controls the debug message; a blank ID is still returned and
            		// sent on.
            		if((sessionID!=null)&&(!sessionID.trim().equals("")))
            		{
			         debug("parameter key = "+paramName+", session ID present");			
            		} 
            }
		}//end while
		// Parameter map keys are unique, so at most one key matches.
		return sessionID;
	}

}
