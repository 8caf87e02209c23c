package com.lanladex.sterling.recall.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.api.HDProcessPOUpdate;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * Applies a recall lock hold to a customer order.
 */

public class HDApplyRecallLock extends HDBaseCustomAPI{

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDApplyRecallLock.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * Only SelectMethod is read from these properties. This field stays null if setProperties is
	 * never called.
	 */
	Properties props;
	@Override
	public void setProperties(Properties props) {
        this.props = props;
    }
	
	/*
	 *###########################################################################
	 * Applies recall lock to a customer order
	 * 
	 * Input :
	 * <Order DocumentType="0001">
	 *   <Extn ExtnHostOrderReference="1234567" ExtnOverrideLockForRecall="N" ExtnStoreRequestingLock="9999" ExtnUserId=""/>
	 * </Order>
	 * Where:
	 * DocumentType: Only "0001" is processed
	 * ExtnHostOrderReference: Customer order that is to be locked.
	 * ExtnOverrideLockForRecall: When "Y", the order is locked even if it already holds a recall lock.
	 * ExtnStoreRequestingLock: This is the store number where the lock is requested.
	 * ExtnUserId: This the associate ID who initiated the request.
	 * 
	 * Output :
	 * No Change	 
	 * 
	 *###########################################################################
	 */
	
	public Document applyRecallLock( YFSEnvironment aEnvironment, Document docRecallInput) throws Exception{
		Document docInChangeOrder = null;
		debug("Entering applyRecallLock method");
		Element eleOrder = docRecallInput.getDocumentElement();
		String strDocumentType = XMLUtil.getAttribute(eleOrder, "DocumentType");
		// Any other document type returns the input unchanged and applies no lock.
		if ("0001".equals(strDocumentType)){

			//STEP 1 - Check before lock
			Element eleExtn = XMLUtil.getChildElement(eleOrder,"Extn");
			String strExtnHostOrderReference = XMLUtil.getAttribute(eleExtn, "ExtnHostOrderReference");
			String strExtnOverrideLockForRecall = XMLUtil.getAttribute(eleExtn, "ExtnOverrideLockForRecall");
			String strExtnLockByStore = XMLUtil.getAttribute(eleExtn, "ExtnStoreRequestingLock");
			String steExtnUserId = XMLUtil.getAttribute(eleExtn, "ExtnUserId");
			// STEP 1: Making getOrderList call to find out if the Order can be locked or not
			Element eleOutGetOrderList = checkBeforeLock(aEnvironment, strExtnHostOrderReference, strExtnOverrideLockForRecall, strExtnLockByStore);
			
			//STEP 2 - Apply recall lock
			//STEP 2a: Get the next sequence value and set it to lock sequence number
			String strSeqNo = Long.toString(((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_HD_RES_ID"));
			String strMode = null;
			// With no properties, or a blank SelectMethod, changeOrder is called without
			// SelectMethod.
			if(!YFCCommon.isVoid(props)){
				strMode = props.getProperty("SelectMethod");
			}
			//STEP 2b: Create input to changeOrder to create a hold
			String strOrderHeaderKey = eleOutGetOrderList.getAttribute("OrderHeaderKey");
			// This relies on the Extn child returned by the getOrderListForRecallHold template.
			Element eleOutGetOrderListExtn = XMLUtil.getChildElement(eleOutGetOrderList, "Extn");
			String strExtnSystemLocationReference = eleOutGetOrderListExtn.getAttribute("ExtnSystemLocationReference");
			docInChangeOrder=XMLUtil.createDocument("Order");
	    	Element eleChangeOrder=docInChangeOrder.getDocumentElement();
			eleChangeOrder.setAttribute("OrderHeaderKey", strOrderHeaderKey);
			eleChangeOrder.setAttribute("Override", "Y");
			if(!YFCCommon.isStringVoid(strMode)){
				eleChangeOrder.setAttribute("SelectMethod", strMode);
			}
			Element eleChangeOrderHoldTypes = XMLUtil.createChild(eleChangeOrder, "OrderHoldTypes");
			Element eleChangeOrderHoldType = XMLUtil.createChild(eleChangeOrderHoldTypes, "OrderHoldType");
			eleChangeOrderHoldType.setAttribute("HoldType","ORDER_RECALL_LOCK");
			// Status 1100 must match the open-lock check in checkBeforeLock. If the two differ,
			// existing locks are no longer detected and a second lock can be applied.
			eleChangeOrderHoldType.setAttribute("Status","1100");
			Element eleChangeOrderHoldTypeExtn = XMLUtil.createChild(eleChangeOrderHoldType, "Extn");
			eleChangeOrderHoldTypeExtn.setAttribute("ExtnLockID",strSeqNo);
			eleChangeOrderHoldTypeExtn.setAttribute("ExtnStore",strExtnLockByStore);
			eleChangeOrderHoldTypeExtn.setAttribute("ExtnSystemLocationReference",strExtnSystemLocationReference);
			eleChangeOrderHoldTypeExtn.setAttribute("ExtnUserId",steExtnUserId);
			Document docLockProtect = XMLUtil.createDocument("HDLockProtect");
			Element eleLockProtect = docLockProtect.getDocumentElement();
			eleLockProtect.setAttribute("OrderHeaderKey",strOrderHeaderKey);
			
			// HDCreateLockProtect runs before changeOrder. If it fails, any exception is reported
			// as EXTN_20040 with only the host order reference, and no hold is added.
			try{
				CommonUtil.invokeService(aEnvironment, "HDCreateLockProtect", docLockProtect);
			}catch(Exception e){
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20040");
				  StringBuffer sbErrorDescSb = new StringBuffer();
				  sbErrorDescSb.append(", Host Order Reference = "+strExtnHostOrderReference);
				  y.setErrorDescription(sbErrorDescSb.toString());
				  YFCException ee = new YFCException(y);
			      throw new YFSException(ee.getXMLErrorBuf());
			}
			debug("changeOrder inDoc : " + XMLUtil.getXMLString(docInChangeOrder));
	    	CommonUtil.invokeAPI(aEnvironment, "changeOrder", docInChangeOrder);
			debug("Lock ID for HostOrder" + strExtnHostOrderReference + "is" + strSeqNo);
			
		}
		
		debug("Coming out of applyRecallLock method");
		// The input comes back unchanged. The lock ID is written only to the debug log.
		return docRecallInput;
	}
	
	/*
	 *###########################################################################
	 * STEP 1: Making getOrderList call to find out if the Order can be locked or not
	 *
	 * Returns the Order element found for the host order reference. A history
	 * order is restored first. If the order already holds an open recall lock
	 * and ExtnOverrideLockForRecall is not Y, an error is thrown. If no order
	 * is found, an error is thrown as well.
	 *	 
	 *###########################################################################
	 */
		
	private Element checkBeforeLock(YFSEnvironment aEnvironment, String strExtnHostOrderReference, String strExtnOverrideLockForRecall,String strExtnLockByStore) throws Exception {
		Document docInGetOrderList;
		HDProcessPOUpdate update = new HDProcessPOUpdate();
		docInGetOrderList = update.getInputForSalesGetOrderList(strExtnHostOrderReference);
		Document docOutGetOrderList = null;
		Element eleOutGetOrderList = null;
		// An empty or null reference skips getOrderList. The element then stays null and
		// EXTN_10001 is thrown below.
		if(null != strExtnHostOrderReference && strExtnHostOrderReference.length() > 0){
	    	debug("getOrderList inDoc : " + XMLUtil.getXMLString(docInGetOrderList));
			docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderListForRecallHold.xml",
					                    "getOrderList",docInGetOrderList);
	    	debug("getOrderList outDoc : " + XMLUtil.getXMLString(docOutGetOrderList));
			 
	    	eleOutGetOrderList = (Element)XPathUtil.getNodeUsingCachedXPath(docOutGetOrderList, "OrderList/Order");
		}

		if (!XMLUtil.isVoid(eleOutGetOrderList)){

			Element eleGetOrderListOut = docOutGetOrderList.getDocumentElement();	
			Element eleOrderOutput = XMLUtil.getChildElement(eleGetOrderListOut, "Order");
			String strOrderHeaderKey =eleOrderOutput.getAttribute("OrderHeaderKey");
			// isHistory is compared case-insensitively. The lock check below still reads the
			// getOrderList output taken before the restore.
			if("Y".equalsIgnoreCase(eleOrderOutput.getAttribute("isHistory"))){
				//Restore Order
				resotreOrder(aEnvironment, strOrderHeaderKey);
			}
			
			// Existing open recall lock on the order
			Element eleOrderHoldType = (Element)XPathUtil.getNodeUsingCachedXPath(XMLUtil.getDocumentForElement(eleOutGetOrderList), "Order/OrderHoldTypes/OrderHoldType[@HoldType = 'ORDER_RECALL_LOCK'][@Status = '1100']");
			if(eleOrderHoldType!=null){
				Element eleOrderHoldExtn = XMLUtil.getChildElement(eleOrderHoldType,"Extn");
				// This reassigns only the local parameter. The store of the existing lock is used
				// just for the error text, and the caller's value is untouched.
				strExtnLockByStore = eleOrderHoldExtn.getAttribute("ExtnStore");
				String strExtnUserId = eleOrderHoldExtn.getAttribute("ExtnUserId");
				// The override must be exactly "Y". A lowercase "y" is rejected, unlike the
				// case-insensitive isHistory test.
				if(!"Y".equals(strExtnOverrideLockForRecall)){
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_20040");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append(", Host Order Reference = "+strExtnHostOrderReference);
					sbErrorDescSb.append(", Locked By Store = "+strExtnLockByStore);
					sbErrorDescSb.append(", Locked By User = "+strExtnUserId);
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}
			}
		}else{
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10001");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append("ExtnHostOrderReference = "+ strExtnHostOrderReference);
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
        }
		return eleOutGetOrderList;
	}
	
	/**
	 * Calls the restoreOrder API for the given OrderHeaderKey and discards its output.
	 */
	public void resotreOrder(YFSEnvironment aEnvironment, String strOrderHeaderKey) throws Exception {
		Document restoreOrderInputDoc = XMLUtil.createDocument("Order");
		restoreOrderInputDoc.getDocumentElement().setAttribute("OrderHeaderKey", strOrderHeaderKey);
		debug("restoreOrder inDoc : " + XMLUtil.getXMLString(restoreOrderInputDoc));
		CommonUtil.invokeAPI(aEnvironment, "restoreOrder", restoreOrderInputDoc);
	}
	
	
	 private void debug(String aMsg) {
			if (mIsDebugEnabled) {
					mLogger.debug(aMsg);
				}
	 }

}
