package com.lanladex.sterling.common.api;

import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.Properties;

import javax.xml.transform.TransformerException;

import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Applies the Xpath_n / Attribute_n parameters from setProperties to the input document. All
 * settings come from the Properties object set by setProperties.
 */
public class AddAttributes {



	Properties oProperties = new Properties();

	/**
	 * 
	 * addAttributes
	 * 
	 * @param oEnv
	 * @param docInputXml
	 * @return docAfterAdding
	 * @throws YFSException
	 * @throws TransformerException
	 * @throws Exception
	 */
	public Document addAttributes(YFSEnvironment oEnv, Document docInputXml) throws YFSException, TransformerException,Exception {

		// The input document is changed in place, so the returned object is the same instance as
		// docInputXml.
		Document docAfterAddingAttributes = this._addAttributes(oEnv, docInputXml);

		return docAfterAddingAttributes;

	} //end of addAttributes

	/**
	 * 
	 * Sets the attributes configured as Xpath_n / Attribute_n parameters on the
	 * elements of the input document. When IsValueXpath_n is "Y", Attribute_n
	 * is an xpath whose value is read from the input document; otherwise it is
	 * the literal value.
	 * 
	 * @param oEnv
	 *            - The YFSEnvironment object
	 * @param docInput
	 *            - The Document object
	 * @return the Document object
	 * @exception Exception
	 */

	public Document _addAttributes(YFSEnvironment oEnv, Document docInput)throws TransformerException, YFSException, Exception 
	{

		CachedXPathAPI cachedXPathAPI = new CachedXPathAPI();

		/*
		 * Get Parameter value from Custom API Mapping.
		 */
		String strIsValueXpath = null;
		String strValueXpath = null;
		String strValue = null;

		getParameter("Xpath_Count");

		// Xpath_Count is required and must be an integer. A missing value gives null to parseInt,
		// which throws NumberFormatException. Parameters are numbered from 1 to the count,
		// inclusive.
		int ipXPathInfoCnt = Integer.parseInt(this.getParameter("Xpath_Count"));

		for (int i = 1; i <= ipXPathInfoCnt; i++) {

			String strXPathInfo = this.getParameter("Xpath_" + i);

			// element path ends one character before "@" (drops the "/")
			int index = strXPathInfo.indexOf("@");
			// Xpath_n must contain "@" with one separator before it. For example,
			// "Order/OrderLine/@Status" gives the element path "Order/OrderLine" and the attribute
			// "Status".
			String strXPath = strXPathInfo.substring(0, (index - 1));
			String attribute = strXPathInfo.substring((index + 1));

			Node eleNode = cachedXPathAPI.selectSingleNode(docInput,strXPath);
			// A missing or non-element match stops the whole call. Attributes already set by
			// earlier iterations stay on docInput.
			if (eleNode == null || eleNode.getNodeType() != Node.ELEMENT_NODE) {
				throw new YFSException("PROP0009");
			} else {
				Element element = (Element) eleNode;
				strIsValueXpath = this.getParameter("IsValueXpath_" + i);
				// The flag is case-insensitive, so "Y" and "y" both read Attribute_n as an xpath.
				// Any other value, or no value, uses it literally.
				if(null != strIsValueXpath && strIsValueXpath.equalsIgnoreCase("y")){
					strValueXpath = this.getParameter("Attribute_" + i);
					strValue = strGetXpathValue(strValueXpath,docInput);
				}else{				
					strValue = this.getParameter("Attribute_" + i);
				}
				// An existing attribute of the same name is overwritten.
				element.setAttribute(attribute, strValue);

			}


		}
		return docInput;
	}

	/** Returns the attribute value from Document object for given xPath
	 * @param strXpath
	 * @param DocInput
	 * @return strValue
	 * @throws YFSException
	 * @throws TransformerException
	 * @throws Exception
	 */

	private String strGetXpathValue(String strXpath, Document DocInput) throws YFSException, TransformerException,Exception{

		String strValue = "";
		// This uses the same split as Xpath_n: the element path ends one character before "@", and
		// the attribute name follows it.
		int index = strXpath.indexOf("@");
		String strXPath = strXpath.substring(0, (index - 1));
		String strAttribute = strXpath.substring((index + 1));

		Element objElement = (Element) XPathUtil.getXpathNode(DocInput,strXPath);
		if (null != objElement){
			strValue = XMLUtil.getAttribute(objElement, strAttribute);
			return strValue;
		}else{
			// A missing source element raises the same PROP0009 as a missing target element.
			throw new YFSException("PROP0009");
		}

	}




	/**
	 * This method is used to get the parameters configured in custom api
	 * 
	 */
	public String getParameter(String key) {
		// Returns null when no properties are set or the key is absent.
		String result = null;
		if (!oProperties.isEmpty())
			result = (String) oProperties.get(key);
		return result;
	}


	/**
	 * Keeps a reference to the caller's Properties, replacing the whole set.
	 */
	public void setProperties(Properties parmProperties) {
		/*
		 * Property variable is an object i.e will hold entire set parameters passed to
		 * API
		 */
		oProperties = parmProperties;
	}

}
