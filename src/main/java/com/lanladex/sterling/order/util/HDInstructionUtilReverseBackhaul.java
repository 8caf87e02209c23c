package com.lanladex.sterling.order.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

	public class HDInstructionUtilReverseBackhaul extends HDBaseCustomAPI {
		
		private static YFCLogCategory mLogger = YFCLogCategory.instance(HDInstructionUtilReverseBackhaul.class);

		/**
		 * Captured once at class load; later log level changes are not seen.
		 */
		private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();


		/**
		 * Each configured property key is an XPath to an attribute; its value is
		 * either an XPath (evaluated against each order line) to the allowed value
		 * or the allowed value itself. Elements carrying a non-empty attribute that
		 * matches no order line's allowed value are removed from the input Document.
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
							// Order lines are fetched again for each key, and an XPath allowed
							// value is evaluated relative to each order line, not the whole
							// document.
							NodeList orderLineList= XPathUtil.getNodeList(aInputDoc, "//Order/OrderLines/OrderLine");
							int orderLinelen=orderLineList.getLength();
							Set<String> allowedVlues = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
							for(int j=0;j<orderLinelen;j++){
								Element orderlIneEle = (Element)orderLineList.item(j);
							// Prints every order line to standard output whatever the debug level.
							System.out.println("Ele "+XMLUtil.getElementXMLString(orderlIneEle));
							if(allowedVlueXpathStr.contains("@")) {
								allowedVlueStr = XPathUtil.getString(orderlIneEle, allowedVlueXpathStr).trim();
							} else {
								allowedVlueStr = allowedVlueXpathStr; 
							}
							allowedVlues.add(allowedVlueStr);
							}
							
							if(xpathStr.contains("@") && !allowedVlues.isEmpty()){
								
								// As in HDInstructionUtil, "//A/B/@Attr" yields "/A/B", so keys
								// must end in "/@Attr".
								nodeList = XPathUtil.getNodeList(aInputDoc, xpathStr.substring(1, xpathStr.lastIndexOf("@") - 1));
								if(!YFCObject.isVoid(nodeList)) {
									
									listLength = nodeList.getLength();							
									xpathStr = xpathStr.substring(xpathStr.lastIndexOf("@") + 1, xpathStr.length());
		
									for(int i = 0; i < listLength; i++) {
										
										node = (Element) nodeList.item(i);
										attrValue = node.getAttribute(xpathStr).trim();								
										
									
										// Unlike HDInstructionUtil, the ship node type plays no
										// part here; any non-empty value differing, ignoring case,
										// from every order line's allowed value is removed.
										if(!attrValue.isEmpty() && !allowedVlues.contains(attrValue))		
										{									
											parentNode = node.getParentNode();								
											// An Extn... attribute sits on an Extn child, so its
											// owning element is removed instead of the child
											// alone.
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
