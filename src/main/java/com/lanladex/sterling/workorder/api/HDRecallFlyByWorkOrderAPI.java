/*
 * Recalls every work order linked to a given work order number through relationship records by
 * calling the HDRecallWorkOrder service once per distinct number. A missing or blank input number
 * throws error EXTN_20047. Related and parent numbers from each relationship record go into a set,
 * so a number that appears in several records is recalled only once. Each service response is
 * copied into a WorkOrders output document. With no relationship records, the output is an empty
 * WorkOrders root.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.HashSet;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Calls the HDRecallWorkOrder service for a work order and the work orders related to it.
 */


public class HDRecallFlyByWorkOrderAPI extends HDBaseCustomAPI{

	/**
	 * Shared logger; debug() writes through it only when debug was enabled when the class loaded.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDRecallFlyByWorkOrderAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	public Document recallFlyByWO (final YFSEnvironment aEnvironment,
			final Document docInWORecall) throws Exception{
		debug("In recallFlyByWO :: HDRecallFlyByWorkOrderAPI");
		debug("Input XML :: "+XMLUtil.getXMLString(docInWORecall));
		
		//WorkOrderNo from input
		Element eleInput = docInWORecall.getDocumentElement();
		final String strWorkOrderNo = eleInput.getAttribute("WorkOrderNo");
		Document recallWorkDoc=null;
		Document docOutReturn = XMLUtil.createDocument("WorkOrders");
		Element eleOutReturn = docOutReturn.getDocumentElement();
		
		// Rejects null, void, empty and whitespace-only numbers; all of these go to the error
		// branch below.
		if(null != strWorkOrderNo && !XMLUtil.isVoid(strWorkOrderNo) 
				&& !strWorkOrderNo.isEmpty() && strWorkOrderNo.trim().length() > 0 ){
			// The set removes duplicates, and its iteration order is unspecified, so recalls do
			// not follow the order of the relationship records.
			HashSet<String> hsFlyByRelatedWONo = new HashSet<String>();
			//Fetch the relationships of the input work order
			HDUpdateWorkOrder hdUpdateWorkOrder = new HDUpdateWorkOrder();
			Document docGetCustomWOList = hdUpdateWorkOrder.getRelatedWOList(aEnvironment, strWorkOrderNo);	
			NodeList nlWOList = docGetCustomWOList.getElementsByTagName("HDWoRelationship");
			//Collect the related and parent work order numbers
			String strFlyByRelatedWONo = "";
			String strFlyByParentWONo = "";
			final int iWOCount = nlWOList.getLength();
			for(int i = 0; i < iWOCount; i++){
				final Element eleCustomWorkOrder = (Element) nlWOList.item(i);
				strFlyByRelatedWONo = eleCustomWorkOrder.getAttribute("RelatedWorkOrderNo");
				strFlyByParentWONo = eleCustomWorkOrder.getAttribute("ParentWorkOrderNo");
				// Both sides of each relationship are added; the input number itself is recalled
				// only if it appears in some relationship record.
				hsFlyByRelatedWONo.add(strFlyByRelatedWONo);
				hsFlyByRelatedWONo.add(strFlyByParentWONo);
			}
			//Iterate HashSet to call HDRecallWorkOrder
			for(final Iterator itCustomWO = hsFlyByRelatedWONo.iterator(); itCustomWO.hasNext();){
				String strWONo = itCustomWO.next().toString();
				// A new request document per number, carrying only WorkOrderNo on its root.
				Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrders");
				Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
				workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);
				recallWorkDoc = CommonUtil.invokeService(aEnvironment, 
						"HDRecallWorkOrder", workOrderRecalldoc);
				Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
				//Copy to docOutReturn
				Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn, "WorkOrder");
				// Every output WorkOrder is stamped with the input work order number, and the
				// recall response root is copied beneath it.
				eleOutWorkOrder.setAttribute("WorkOrderNo", strWorkOrderNo);
				XMLUtil.copyElement(docOutReturn, recallWorkDocEle, eleOutWorkOrder);
			}
			if(docOutReturn != null){
				debug("Output XML :: "+XMLUtil.getXMLString(docOutReturn));	
			}
		}
		else{
			YFSException y = new YFSException();
			// The error description carries the rejected value, so a null input shows up as the
			// text "null".
			y.setErrorCode("EXTN_20047");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append("WorkOrderNo = "+strWorkOrderNo);
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			// The exception is built from the XML error buffer, so the caller gets the code and
			// description in Sterling's error format.
			throw new YFSException(ee.getXMLErrorBuf());   
		}
			
		
		debug("Out recallFlyByWO :: HDRecallFlyByWorkOrderAPI");
		return docOutReturn;
	}
	
	private void debug(final String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
	
	

}
