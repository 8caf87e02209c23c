/*
 * Checks a capacity reservation request for mandatory values and returns the same input document
 * unchanged when they are present. A blank CapacityOrganizationCode raises EXTN_10040, and a blank
 * Node on a CapacityReservation element raises EXTN_10041.
 */
package com.lanladex.sterling.capacityReservation.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDCapacityReservationValidationAPI extends HDBaseCustomAPI {
	
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDCapacityReservationValidationAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	
	
	
	public Document validateCapacityRequest(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		
		debug("In validateCapacityRequest :: HDCapacityReservationValidationAPI");
		debug("Input :: "+ XMLUtil.getXMLString(aInputDoc));
		
		String node = null;
		Element rootEle = aInputDoc.getDocumentElement();
		String organizationCode = rootEle.getAttribute("CapacityOrganizationCode");
		
		// DOM getAttribute returns an empty string for a missing attribute, so an absent
		// organization code also fails this check.
		if(organizationCode!=null && organizationCode.equals("")){
			YFSException yfsException = new YFSException();
			yfsException.setErrorCode("EXTN_10040");
			yfsException.setErrorDescription("Organization Code is mandatory");
			throw yfsException;
		}
		NodeList capacityResReqNodeList = rootEle.getElementsByTagName("CapacityReservation");
		// Only the Node of the last CapacityReservation element is kept; the earlier ones are not
		// checked.
		for (int k = 0; k < capacityResReqNodeList.getLength(); k++) {
			final Node capacityResReqNode = capacityResReqNodeList.item(k);
			if (capacityResReqNode.getNodeType() == Node.ELEMENT_NODE) {
				final Element capacityResReqElement = (Element) capacityResReqNode;
				node = capacityResReqElement.getAttribute("Node");				
			}
		}		
		// With no CapacityReservation element at all, node stays null and the request passes this
		// check.
		if(node !=null && node.equals("")){
			YFSException yfsException = new YFSException();
			yfsException.setErrorCode("EXTN_10041");
			yfsException.setErrorDescription("Node is mandatory");
			throw yfsException;
		}
		
		
		
		
		
		
		debug("Output :: "+ XMLUtil.getXMLString(aInputDoc));
		debug("Out validateCapacityRequest :: HDCapacityReservationValidationAPI");
		return aInputDoc;
	}
	
	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}

}
