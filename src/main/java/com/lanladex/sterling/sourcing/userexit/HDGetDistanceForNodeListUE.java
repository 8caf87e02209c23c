/*
 * Answers the distance user exit for a list of ship nodes. It reads the enterprise code, the
 * ship-to ZipCode and every ShipNode element from the input, then asks HDSourcingUtil for node
 * distances within a radius taken from the MAX_SVC_RADIUS common code. It writes one output
 * ShipNode for each input ShipNode: nodes found in the returned map carry that map's distance, and
 * all others carry 1000. When the input has no ShipNode or a blank ZipCode, null is returned. Any
 * exception is rethrown as a YFSUserExitException that carries only its message.
 */
package com.lanladex.sterling.sourcing.userexit;

import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSUserExitException;
import com.yantra.yfs.japi.ue.YFSGetDistanceForNodeListUE;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HDGetDistanceForNodeListUE implements YFSGetDistanceForNodeListUE
{
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDGetDistanceForNodeListUE.class);
	/**
	 * Read once when the class loads, so a later change of log level does not change what the
	 * debug guard lets through.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	private void debug(final String aMsg)
	{
		if (mIsDebugEnabled)
		{
			mLogger.debug(aMsg);
		}
	}

	@Override
	public Document getDistanceForNodeList(YFSEnvironment env, Document inputDoc) throws YFSUserExitException {
		
			debug("start getDistanceForNodeList");
			debug("aInputDoc :" +  XMLUtil.getXMLString(inputDoc));
			
			String entCode, deliveryZipCode ;
			Document outDoc = null;
	
	        try{    
	        	
	            YFCDocument inputDocument = YFCDocument.getDocumentFor(inputDoc);
	            // getElementsByTagName matches ShipNode elements at any depth below the root, so
	            // len counts every one of them in document order.
	            YFCNodeList<YFCElement> shipNodesList = inputDocument.getElementsByTagName("ShipNode");
	            int len = shipNodesList.getLength();
	    	
	            /** fetching enterpriseCode */
	            entCode = XPathUtil.getString(inputDoc, "/GetDistanceForNodeList/@EnterpriseCode");
	    		
	            /** fetching ShipTo zipcode */
	    		Node shipToNode = XPathUtil.getNode(inputDoc, "/GetDistanceForNodeList/PersonInfoShipTo");
	    		deliveryZipCode = XPathUtil.getAttribute(shipToNode, "ZipCode");
	    			
	    		// Both conditions are needed for a lookup; when either fails, outDoc stays null
	    		// and null is returned to the caller.
	    		if(len > 0 && StringUtils.isNotBlank(deliveryZipCode))
	    		{
	    			debug("No Of Ship Nodes: "+len);
	    			
	    			/** fetching max service radius */
	    			ArrayList<String> svcRadList = HDSourcingUtil.getCommonCodes(env, entCode, "MAX_SVC_RADIUS", null);

	    			String maxDistance = "50"; // Default value
	    			// Only the first common-code value is used. With a null list, an empty list or
	    			// a null first entry, the radius stays 50.
	    			if(svcRadList != null && svcRadList.size() > 0 && svcRadList.get(0) != null)
	    			{
	    				maxDistance = svcRadList.get(0);
	    			}
	    			debug("maxDist : "+ maxDistance);
	
	    			/** fetching ship node list with distance details */
	    			Map<String,String> distanceForNodeMap = HDSourcingUtil.getDistanceForNodeList(env, deliveryZipCode, entCode, maxDistance);

	    			/** creation of output Document  */
	    			outDoc = XMLUtil.createDocument("GetDistanceForNodeList");
    				Element rootEle = outDoc.getDocumentElement();
	    			for (YFCElement element : shipNodesList) {

						String shipNode = element.getAttribute("ShipNode");
						// Example: input nodes A and B with a map of {A=12} give A with Distance
						// 12 and B with Distance 1000, so the output keeps every input node in
						// input order.
						if(!distanceForNodeMap.isEmpty() && distanceForNodeMap.containsKey(shipNode))
						{
		        				Element shipNodeEle = XMLUtil.createChild(rootEle,"ShipNode");
				        		String distanceVal = distanceForNodeMap.get(shipNode);
		        				shipNodeEle.setAttribute("ShipNode", shipNode);
		        				shipNodeEle.setAttribute("Distance", distanceVal);
		        				shipNodeEle.setAttribute("DistanceUOM", "");
						}
						else
						{				
								Element shipNodeEle = XMLUtil.createChild(rootEle,"ShipNode");
								shipNodeEle.setAttribute("ShipNode", shipNode);
								shipNodeEle.setAttribute("Distance","1000");
								shipNodeEle.setAttribute("DistanceUOM", "");
						}
	    			}		
	    		}

	    		else{
	    			debug("No Ship Nodes Present in Input");
	    		}

	        }catch(Exception e){			
	            // Only the message is carried over; the original exception and its stack trace are
	            // not attached to the user exit exception.
	            throw new YFSUserExitException(e.getMessage());
	        } 
	        debug("end getDistanceForNodeList :" +  XMLUtil.getXMLString(outDoc));
	        return outDoc;
	}

}
