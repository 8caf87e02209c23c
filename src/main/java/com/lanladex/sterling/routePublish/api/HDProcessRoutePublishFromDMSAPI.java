/*
 * Recalls a stored work order and then updates or creates its route details from the input. The
 * input's HDWORouteDetails element is located first, and the recall request is built from only the
 * root's WorkOrderNo, NodeKey and EnterpriseCode. The recalled WorkOrderKey is written onto that
 * element. If the recall also returns route details with both WORouteDetailsKey and WorkOrderKey
 * set, the element goes to HDChangeRouteDetails; otherwise it goes to HDCreateRouteDetails. The
 * input document is changed in place and sent whole to either service, and that service's output
 * is returned.
 */
package com.lanladex.sterling.routePublish.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDProcessRoutePublishFromDMSAPI extends HDBaseCustomAPI{
	
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDProcessRoutePublishFromDMSAPI.class);

	/** Constant for debug enabled */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * This method recalls the work order and then changes its route details
	 * if they already exist, or creates them otherwise
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return
	 * @throws Exception
	 */
	public Document ProcessRoutePublishFromDMS(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {

		debug("In ProcessRoutePublishFromDMS :: HDProcessInventoryCapacityReservationAPI");
		debug("Input :: " + XMLUtil.getXMLString(aInputDoc));
		
		Element hdRouteDetailsElement = null;
		String workOrderKey = null;
		String woRouteDetailsKey = null;
		Document finalResponseXML = null;
		
		
		Element workOrderEle = aInputDoc.getDocumentElement();
		NodeList hdRouteDetailsNodeList = workOrderEle.getElementsByTagName("HDWORouteDetails");
		// getElementsByTagName matches descendants at any depth in document order, so if several
		// HDWORouteDetails exist, the last element wins.
		for(int k =0; k <hdRouteDetailsNodeList.getLength();k++){
			Node hdRouteDetailsNode = hdRouteDetailsNodeList.item(k);
			if(!XMLUtil.isVoid(hdRouteDetailsNode) && hdRouteDetailsNode.getNodeType()== Node.ELEMENT_NODE){
				hdRouteDetailsElement = (Element) hdRouteDetailsNode;
			}
		}

		Document workOrderInputDoc = XMLUtil
				.createDocument("WorkOrder");
		Element workOrderElement = workOrderInputDoc.getDocumentElement();	
		workOrderElement.setAttribute("WorkOrderNo", workOrderEle.getAttribute("WorkOrderNo"));
		workOrderElement.setAttribute("NodeKey", workOrderEle.getAttribute("NodeKey"));
		workOrderElement.setAttribute("EnterpriseCode", workOrderEle.getAttribute("EnterpriseCode"));
		
		debug("Input :: " + XMLUtil.getXMLString(workOrderInputDoc));
		Document workOrderOutputDocument = CommonUtil
				.invokeService(aEnvironment,
						"HDRecallWorkOrder",	
						workOrderInputDoc);	
		debug("Output :: " + XMLUtil.getXMLString(workOrderOutputDocument));
		
		Element workOrderResponseElement = workOrderOutputDocument.getDocumentElement();	
		
	
		
		// Set before the existence check so the create path also carries the recalled work order's
		// key.
		workOrderKey = workOrderResponseElement.getAttribute("WorkOrderKey");
		hdRouteDetailsElement.setAttribute("WorkOrderKey", workOrderKey);
		
		NodeList hdRouteDetailsRecallNodeList = workOrderResponseElement.getElementsByTagName("HDWORouteDetails");
		
		// As with the input loop, the last recalled HDWORouteDetails wins, and its WorkOrderKey
		// replaces the one read from the work order root.
		for(int k =0; k <hdRouteDetailsRecallNodeList.getLength();k++){
			Node hdRouteDetailRecallNode = hdRouteDetailsRecallNodeList.item(k);
			if(!XMLUtil.isVoid(hdRouteDetailRecallNode) && hdRouteDetailRecallNode.getNodeType()== Node.ELEMENT_NODE){
				
				Element hdRouteDetailsRecallElement = (Element) hdRouteDetailRecallNode;
				woRouteDetailsKey = hdRouteDetailsRecallElement.getAttribute("WORouteDetailsKey");
				workOrderKey = hdRouteDetailsRecallElement.getAttribute("WorkOrderKey");
			}
		}
		
		// DOM getAttribute returns an empty string for a missing attribute, so the empty checks
		// decide the branch: both keys must be present for an update.
		if(woRouteDetailsKey != null && !"".equals(woRouteDetailsKey) && workOrderKey != null && !"".equals(workOrderKey)){
			hdRouteDetailsElement.setAttribute("WorkOrderKey", workOrderKey);
			// Stamping the existing WORouteDetailsKey lets the change service target the stored
			// record instead of adding a new one.
			hdRouteDetailsElement.setAttribute("WORouteDetailsKey", woRouteDetailsKey);
			debug("Input :: " + XMLUtil.getXMLString(aInputDoc));
			finalResponseXML = CommonUtil
					.invokeService(aEnvironment,
							"HDChangeRouteDetails",	
							aInputDoc);	
			debug("Output :: " + XMLUtil.getXMLString(finalResponseXML));
		}
		else{
			debug("Input :: " + XMLUtil.getXMLString(aInputDoc));
			// No stored route details were found, so the input, now carrying only the recalled
			// WorkOrderKey, is used to create them.
			finalResponseXML = CommonUtil
					.invokeService(aEnvironment,
							"HDCreateRouteDetails",	
							aInputDoc);	
			debug("Output :: " + XMLUtil.getXMLString(finalResponseXML));
		}
	
		debug("Output :: " + XMLUtil.getXMLString(finalResponseXML));	
		debug("Out HDProcessRoutePublishFromDMSAPI :: HDProcessInventoryCapacityReservationAPI");
		return finalResponseXML;
	}

	/**
	 * This method logs debug messages
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		// Skips the logger call when debug is off; callers still build the message string first.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
