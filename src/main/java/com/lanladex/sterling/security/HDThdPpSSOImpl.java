package com.lanladex.sterling.security;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.ycp.japi.util.YCPSSOManager;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSException;
import com.yantra.yfs.ui.backend.IYFSAuthenticateType;

import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/*********************************************************************************
*
* File: HDThdPpSSOImpl.java
* Description: SSO manager that resolves the user ID from the "THDSSO" request parameter via the "HDThdPpSSO" service.
*
**********************************************************************************/

public class HDThdPpSSOImpl implements YCPSSOManager, IYFSAuthenticateType {

	//Logger implementation
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDThdPpSSOImpl.class);
    /**
     * The debug flag is read once when the class loads, so changing the logger level later does
     * not change what debug() writes in this class.
     */
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

    /** Method to return the user id for this SSO request and  null if login is needed
     * {@inheritDoc}
     */
	@Override
	public String getUserData(HttpServletRequest aHttpRequest, HttpServletResponse aHttpResponse) throws Exception {
		
		debug("Entering getUserData method - Start");
        String userId = null;
        // With no token, the service is not called and null is returned as the user ID.
        String thdSSOCookie =fetchThdSSO(aHttpRequest);
        if (thdSSOCookie!=null)
        {
			Document inputDocForWS = formInputDocForWS(thdSSOCookie);
			 // The input document carries the raw token, so it is not written to the log.
			 debug("invokeSoapWebservice inDoc : [masked]");
			 Document wsOutputDoc = CommonUtil.invokeService(CommonUtil.createEnvironment("hdusr","hdpwd"),
			                                                 "HDThdPpSSO", inputDocForWS);
			 debug("invokeSoapWebservice outDoc : " + XMLUtil.getXMLString(wsOutputDoc));  
			 // The response should hold either a UserProfile child or an Error child. If
			 // UserProfile is missing, the call fails and the Error text becomes the exception
			 // message.
			 YFCElement userProfileEle = YFCDocument.getDocumentFor(wsOutputDoc).getDocumentElement().getChildElement("UserProfile");
			 if (YFCElement.isVoid(userProfileEle))  {
				//An error occurred...
				String errorString = YFCDocument.getDocumentFor(wsOutputDoc).getDocumentElement().getChildElement("Error").getNodeValue();
				  throw new YFSException(errorString);
			 }
			 // The user ID is the text of UserProfile/UserID in the service response.
			 YFCElement userIDEle = userProfileEle.getChildElement("UserID");
			 debug("userId retrieved: " + userIDEle.getNodeValue());
			 userId = userIDEle.getNodeValue();
			 debug("Leaving getUserData method - End");
        }
		return userId;	
	}
	
	/**
	 *  formats the call for invoking "HDThdPpSSO" web service
	 *
	 * @param thdsso
	 * @return Document
	 * @throws ParserConfigurationException
	 */
	private Document formInputDocForWS(String thdsso) throws ParserConfigurationException
	{
		// For example, token "abc" gives <Input><thdsso>abc</thdsso></Input>.
		YFCDocument inputDocument = YFCDocument.createDocument("Input");		
        YFCElement inputElement = inputDocument.getDocumentElement();
        YFCElement thdssoElement = inputElement.createChild("thdsso");
        thdssoElement.setNodeValue(thdsso);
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
	/**
	 * This method is used to extract the "THDSSO" parameter present in UI request.
	 * It iterates through requestMap and tries to find a value for key "THDSSO".
	 * 
	 * @param aHttpRequest
	 * @return String
	 * @throws Exception
	 */
	private String fetchThdSSO(HttpServletRequest aHttpRequest) throws Exception {
		// Returns null when the request has no "THDSSO" parameter. The key match is
		// case-sensitive, so "thdsso" is ignored.
		Set<String> s = aHttpRequest.getParameterMap().keySet();
        Iterator<String> itKey=s.iterator();
        String paramName=null;
        String thdSSO=null;
        while(itKey.hasNext())
		{
			paramName=itKey.next();
            if(paramName.equals("THDSSO"))
            {
				thdSSO=aHttpRequest.getParameter(paramName);
				if((thdSSO!=null)&&(!thdSSO.trim().equals("")))
				{
				debug("parameter key = "+paramName+", thdSSO present");			
				}
			}
		}//end while
		return thdSSO;
		
	}

	@Override
	public boolean isPlatformLoginNeeded(HttpServletRequest aHttpRequest, HttpServletResponse aHttpResponse)
			throws Exception {
		// Only the presence of the "THDSSO" parameter decides this; the token is not checked
		// against the service here.
		String thdsso=fetchThdSSO(aHttpRequest);
		if (thdsso!=null)
		{
			return false;
		}
		
		
		return true;
	}

}
