/*
 * Decides which work order numbers in a WorkOrders or WorkOrder document to act on. For each one,
 * checkAndCloseActiveAlert looks up the related custom work order record with the
 * HDGetCustomWOList service. If a record is found, it is handed to the
 * HDResolveCustomWorkList_WOAssignExc service. The input document is returned unchanged.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 *For the work order(s) in the input, looks up the related custom work
 *order and, if one exists, resolves its work list alert
 */

public class HDResolveDeliveryMergeWorkList extends HDBaseCustomAPI {

    private static YFCLogCategory mLogger = YFCLogCategory.instance(HDResolveDeliveryMergeWorkList.class);
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
    
    public Document closeActiveAlert(YFSEnvironment aEnvironment, Document aIDocument)throws Exception{

		debug("closeActiveAlert method - Starts");
		Element eleInDoc = aIDocument.getDocumentElement();
		// The branches are checked in a set order: OrigWorkOrderNo wins over Action, and only when
		// neither attribute is present is each child work order checked.
		if(eleInDoc.getNodeName().equals("WorkOrders")){	
			if( eleInDoc.hasAttribute("OrigWorkOrderNo")) {
				String strWorkOrderNo = eleInDoc.getAttribute("OrigWorkOrderNo");
				checkAndCloseActiveAlert(aEnvironment, strWorkOrderNo);
			} else if(eleInDoc.hasAttribute("Action")) {	
				// If Action is present but is not "Merge", no work order is checked at all.
				if(eleInDoc.getAttribute("Action").equals("Merge")) {
					// In a merge, only the first WorkOrder marked Action MODIFY is checked; the
					// other work orders in the merge are ignored.
					Element eleModifyWorkOrder = (Element) XPathUtil.getXpathNode(aIDocument, "//WorkOrders/WorkOrder[@Action='MODIFY']");
					if (null != eleModifyWorkOrder) {
						checkAndCloseActiveAlert(aEnvironment, eleModifyWorkOrder.getAttribute("WorkOrderNo"));
					}
				}
			} else {					
				 // Children without a WorkOrderNo are skipped, and a child that repeats a number
				 // is checked again.
				 Iterator<Element> iteratorWorkOrders = XMLUtil.getChildren(eleInDoc);
				while(iteratorWorkOrders.hasNext()){
					Element eleWorkOrder = iteratorWorkOrders.next();
					if(eleWorkOrder.hasAttribute("WorkOrderNo")) {
						checkAndCloseActiveAlert(aEnvironment, eleWorkOrder.getAttribute("WorkOrderNo"));
					}						
				}
			}
		} else if(eleInDoc.getNodeName().equals("WorkOrder")) {
			if(eleInDoc.hasAttribute("WorkOrderNo")) {
				checkAndCloseActiveAlert(aEnvironment, eleInDoc.getAttribute("WorkOrderNo"));
			}
		}			
		debug("closeActiveAlert method - Ends");
		return aIDocument;
	}	   
    
    private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
    
    /**
     * The lookup searches by RelatedWorkOrderNo, so the number passed in is matched against
     * related work orders. The list document is returned, but closeActiveAlert ignores it.
     */
    private Document checkAndCloseActiveAlert(YFSEnvironment aEnvironment, String workOrderNo) 
    																throws Exception {	
		debug("checkAndCloseActiveAlert method - Starts");
		Document inDocCustomWorkOrderList = XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleCustomWOList = inDocCustomWorkOrderList.getDocumentElement();
		eleCustomWOList.setAttribute("RelatedWorkOrderNo", workOrderNo);
		Document docOutCustomWOList = CommonUtil.invokeService(aEnvironment,"HDGetCustomWOList",inDocCustomWorkOrderList);
		if (docOutCustomWOList != null) {
			// Only the first HDRelatedWorkOrder in the result is forwarded; a null service output
			// skips the resolution.
			Element customWorkOrder = XMLUtil.getChildElement(docOutCustomWOList.getDocumentElement(), "HDRelatedWorkOrder");
			if (null != customWorkOrder) {
				// The found element is wrapped into its own document, which becomes the whole
				// input of the resolving service.
				CommonUtil.invokeService(aEnvironment, "HDResolveCustomWorkList_WOAssignExc", XMLUtil.getDocumentForElement(customWorkOrder));
			}
		}		
		debug("checkAndCloseActiveAlert method - Ends");
		return docOutCustomWOList;		
	}
    
}
