package com.lanladex.sterling.order.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDInstructionUtil extends HDBaseCustomAPI {
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDInstructionUtil.class);

	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();


	/**
	 * Each configured property key is an XPath to an attribute; its value is
	 * either an XPath to the allowed value or the allowed value itself.
	 * Elements carrying a non-empty attribute that does not match the allowed
	 * value (when no ship node type is set), or any non-empty attribute when the
	 * ship node type is set and is not DC, are removed from the input Document.
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return The filtered Input Document
	 * @throws Exception
	 */
	public Document filterInstructions(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{
		
		debug("Entering filterInstructions method - Start");
		
		Properties props = getProperties();
		
		StringBuffer sb = null;

		if(YFCObject.isVoid(props)){
			sb = new StringBuffer();
			sb.append("No properties set ");
			sb.append("hence, returning");
			debug(sb.toString());
			return aInputDoc;
		}
		
		int argsSize = props.size();
		
		if(argsSize > 0) {
			
			sb = new StringBuffer();
			sb.append("Args Length = ");
			sb.append(argsSize);		
			debug(sb.toString());
			
			// Read once, so this ship node type governs every configured key.
			String strShipNodeType = XPathUtil.getString(aInputDoc, "//Shipments/Shipment/Extn/@ExtnShipNodeType");
			
			
			Set<Object> argsSet = props.keySet();

			if(!YFCObject.isVoid(argsSet)){			
				Iterator<Object> argsIter = argsSet.iterator();
				
				NodeList nodeList = null;
				String xpathStr = null;
				String allowedVlueXpathStr = null;
				String allowedVlueStr = null;
				String attrValue = null;
				int listLength = 0;
				Element node = null;
				Node parentNode = null;
				
				if(!YFCObject.isVoid(argsIter)){
					
					while(argsIter.hasNext()){
						xpathStr = (String) argsIter.next();
						allowedVlueXpathStr = (String)props.get(xpathStr);
						
						// A value containing "@" is an XPath read from the input document and
						// trimmed; otherwise it is used literally.
						if(allowedVlueXpathStr.contains("@")) {
							allowedVlueStr = XPathUtil.getString(aInputDoc, allowedVlueXpathStr).trim();
						} else {
							allowedVlueStr = allowedVlueXpathStr; 
						}
						
						if(xpathStr.contains("@")){
							
							// A key such as "//Shipment/Lines/Line/@Type" yields
							// "/Shipment/Lines/Line": the first character and the slash before "@"
							// are cut, so keys must end in "/@Attr".
							nodeList = XPathUtil.getNodeList(aInputDoc, xpathStr.substring(1, xpathStr.lastIndexOf("@") - 1));
							if(!YFCObject.isVoid(nodeList)) {
								
								listLength = nodeList.getLength();							
								xpathStr = xpathStr.substring(xpathStr.lastIndexOf("@") + 1, xpathStr.length());
	
								for(int i = 0; i < listLength; i++) {
									
									node = (Element) nodeList.item(i);
									attrValue = node.getAttribute(xpathStr).trim();								
									
									// Empty attributes are always kept. With no ship node type, a
									// value differing, ignoring case, from the allowed value is
									// removed; with type DC nothing is removed; any other type
									// removes every non-empty value.
									if(!attrValue.isEmpty() && ((!attrValue.equalsIgnoreCase(allowedVlueStr) && 
																	 YFCCommon.isVoid(strShipNodeType))
																 || (!YFCCommon.isVoid(strShipNodeType) &&
																	 !strShipNodeType.equalsIgnoreCase("DC"))))
									{									
										parentNode = node.getParentNode();								
										// Attributes named Extn... sit on an Extn child, so the
										// element owning that child is removed instead of the
										// child alone.
										if(xpathStr.startsWith("Extn")){
											parentNode.getParentNode().removeChild(parentNode);
										} else {
											parentNode.removeChild(node);
										}
									}
								}
							}
						}
					}

				}
				
			}
		}
	
		debug("Leaving filterInstructions method - End");
			
		return aInputDoc;
	}
	
	/**
	 * Check if debug is enabled. 
	 * If Yes, then log the msg string
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg){
		if(mIsDebugEnabled){
			mLogger.debug(aMsg);
		}
	}
}
