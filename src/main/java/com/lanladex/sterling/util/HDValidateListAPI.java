package com.lanladex.sterling.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;
import com.yantra.yfs.japi.YFSUserExitException;

import java.util.Properties;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

public class HDValidateListAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
	.instance(HDValidateListAPI.class);
	/**
	 * Properties thats loaded through CommonCode or property file
	 */
	private java.util.Properties mProperties;
	
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	
	/**
	 * Get the property based on the key received
	 * 	 
	 * @param propertyName
	 * 
	 * @return String
	 */
	
	public String getProperties(String propertyName) throws Exception {
		String propertyValue= null;
		propertyValue = YFSSystem.getProperty(propertyName);
		return propertyValue;
	}

	@Override
	public void setProperties(Properties properties) {
		if (properties != null) {
			mProperties = properties;
		}
	}

	public Document checkListInput(YFSEnvironment aEnvironment, Document inDoc) throws Exception {

		debug("Entering checkListInput");
		debug("Input Document \n" + XMLUtil.getXMLString(inDoc));
		String apiName = mProperties.getProperty("API_BEING_CALLED");
		return checkListInput(apiName,inDoc);
	}
	
	public Document checkListInput(String apiName, Document inDoc) throws Exception {

		debug("Entering checkListInput");
		debug("Input Document \n" + XMLUtil.getXMLString(inDoc));
		String listAPICanBeCalled = "N";
		String csvOfAttributes = getProperties(apiName);
		debug(csvOfAttributes);
		
		// if no attributes are configured or DisableListCheck = Y, do absolutely nothing
		if ((  csvOfAttributes == null ) || (csvOfAttributes.trim().isEmpty()) || ("Y".equals(inDoc.getDocumentElement().getAttribute("DisableListCheck")))) {
			debug("Not Validating this call , either DisableListCheck is set or this apiname/flowname not in properties file or properties file is missing");
			inDoc.getDocumentElement().removeAttribute("DisableListCheck");
			return inDoc;
		}
		
		StringTokenizer tokens = new StringTokenizer (csvOfAttributes, ",");
		int totalcsvCount = tokens.countTokens();
        
		for (int csvCount = 0; csvCount < totalcsvCount && !"Y".equals(listAPICanBeCalled); csvCount++ ) {
			// tokens will return individual token with  + , each token combine with + is considered as 1.
			// So for each token , check if all of the + XPATHS are satisfied in order to validate the inDoc
			String uniqueAttributeXpaths = tokens.nextToken();

			StringTokenizer xpathsTokens = new StringTokenizer (uniqueAttributeXpaths, "+");
			int totalXpaths= xpathsTokens.countTokens();
			
			for (int xpathCount = 0; xpathCount < totalXpaths ; xpathCount++) {
				String xpathStr = xpathsTokens.nextToken();
				String attributeValue = XPathUtil.getString(inDoc, xpathStr);
				if ((attributeValue == null) || (attributeValue.trim().isEmpty())) {
					// as soon as one attributeValue is blank break out of loop
					// so the outer FOR loop continues to check next valid set of token
					break;
				}
				// This is last XPATH token, and we are here so all attributes valid
				// since we have to let API processing continue just return the input, with custom attribute set.
				// Attribute is only used internally HDValidateListAPI, no other logic
				// So return the original input, with the special attribute set.
				if (xpathCount == (totalXpaths -1)) {
					inDoc.getDocumentElement().setAttribute("listAPICanBeCalled", "Y");
					listAPICanBeCalled = "Y";
				}
			}
		}
		
		if (!"Y".equals(listAPICanBeCalled)) {
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10390");
	    	throw new YFSUserExitException (y.getMessage());

		}
		
		debug("Returning Response \n" + XMLUtil.getXMLString(inDoc));
		debug("Leaving checkListInput");
		return inDoc;
	}
	
	private void debug (String aMsg){
		if (mIsDebugEnabled){
		mLogger.debug(aMsg);
		}
	}

}
