package com.lanladex.sterling.inventory.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.yantra.util.YFCUtils;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * This class provides methods to raise exceptions during
 * inventory sync, including one for items left unprocessed.
 */
public class HDCreateAlertAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDCreateAlertAPI.class);

	/**
	 * Read once at class load, so a later change to the log level does not affect these messages.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * This method creates an exception listing the items flagged as
	 * Unprocessed in the input. No exception is raised when no item
	 * is flagged.
	 * 
	 * @param aEnvironment
	 *            Object of YFSEnvironment
	 * @param aInputDoc
	 *            Input document
	 * @return Input doc
	 * @throws Exception
	 *             Exception
	 */
	public Document createAlert(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {
		debug("Entering createAlert method - Start");
		YFCElement itemsEle = YFCDocument.getDocumentFor(aInputDoc)
				.getDocumentElement();
		/*
		 * Input for createException api
		 */
		YFCDocument createExceptionInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement createExceptionInputEle = createExceptionInputDoc.getDocumentElement();
		
		createExceptionInputEle.setAttribute("ActiveFlag", "Y");
		createExceptionInputEle.setAttribute("QueueId", "HD_INV_SYNC_UNPROCESSED_QUEUE");
		createExceptionInputEle.setAttribute("DetailDescription", "Exception while processing following items during inventory sync");
		createExceptionInputEle.setAttribute("ExceptionType", "INV_SYNC_ALERT");	
		String orgCode=null;
		
		/*
		 * Creating an InboxReferences list
		 */
		YFCElement yeleInboxRefsList = createExceptionInputEle.createChild("InboxReferencesList");
		// Only direct children of the root element are examined; deeper Item elements are ignored.
		YFCIterable<YFCElement> itemItr = itemsEle.getChildren();
		int counter=1;
		if (!YFCObject.isVoid(itemItr)) {    
			YFCElement itemEle = null;
			while (itemItr.hasNext()){    
				itemEle =itemItr.next();
				if("Y".equalsIgnoreCase(itemEle.getAttribute("Unprocessed"))) {
					// EnterpriseKey ends up as the code of the last flagged item. When flagged
					// items carry different organizations, only the last one is used.
					orgCode = itemEle.getAttribute("InventoryOrganizationCode");					
					// Names are numbered only over flagged items, in input order: Item1, Item2 and
					// so on. Each value reads "ItemID , UnitOfMeasure , ProductClass".
					addInboxReference(yeleInboxRefsList, "Item"+counter++, itemEle.getAttribute("ItemID")+ " , "
							+itemEle.getAttribute("UnitOfMeasure")+ " , "
							+itemEle.getAttribute("ProductClass"));
				}
			}
		}
		// orgCode is set only when at least one item is flagged "Y" (case ignored). Otherwise no
		// exception is created.
		if(null!=orgCode){
			createExceptionInputEle.setAttribute("EnterpriseKey", orgCode);
			HDTransactionUtil hdUtil=new HDTransactionUtil();
			String strExpDays = hdUtil.getCommonCodeValue(aEnvironment,
					"EXP_DAYS_VALUE");
			// A missing EXP_DAYS_VALUE common code sends ExpirationDays "0".
			if (!YFCUtils.isVoid(strExpDays)){
				createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays",strExpDays);
			}else{
				createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", "0");
			}
			debug("createException inDoc : " + createExceptionInputDoc);
			CommonUtil.invokeService(aEnvironment,
					"HDCreateException", createExceptionInputDoc.getDocument());
		}
		debug("Leaving createAlert method - End");
		// The input is returned as received; this method only has the side effect of creating the
		// exception.
		return aInputDoc;
	}
	

	/**
	 * This private method adds an InboxReferences element with the given name and value
	 * @param yeleInboxRefsList YFCElement
	 * @param aName String
	 * @param aValue String
	 */
	private void addInboxReference(YFCElement yeleInboxRefsList, String aName,
			String aValue) {
		// Each call appends a new InboxReferences element. Duplicate names are not merged.
		YFCElement yeleInboxRefernces = yeleInboxRefsList.createChild("InboxReferences");
		yeleInboxRefernces.setAttribute("Name", aName);
		yeleInboxRefernces.setAttribute("ReferenceType", "TEXT");
		yeleInboxRefernces.setAttribute("Value", aValue);
	}
	
	/**
	 * This method creates an "Inventory sync Started" exception
	 * referencing the message group id and time stamp
	 * 
	 * @param aEnvironment
	 *            Object of YFSEnvironment
	 * @param activeFlag
	 *            Active flag of the exception
	 * @param yantraMessageGroupID
	 *            Message group id
	 * @param timeStamp
	 *            Time stamp
	 * @throws Exception
	 *             Exception
	 */
	public void createSyncStartAlert(YFSEnvironment aEnvironment,String activeFlag,
			String yantraMessageGroupID,String timeStamp) throws Exception {
		debug("Entering createSyncCompletionAlert method - Start");
		/*
		 * Input for createException api
		 */
		YFCDocument createExceptionInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement createExceptionInputEle = createExceptionInputDoc.getDocumentElement();
		
		// activeFlag is passed through as given, so the caller decides whether the exception is
		// active.
		createExceptionInputEle.setAttribute("ActiveFlag", activeFlag);
		createExceptionInputEle.setAttribute("QueueId", "InventorySync");
		createExceptionInputEle.setAttribute("DetailDescription", "Inventory sync Started");
		createExceptionInputEle.setAttribute("ExceptionType", "INV_SYNC_ALERT");	
		/*
		 * Creating an InboxReferences list
		 */
		YFCElement yeleInboxRefsList = createExceptionInputEle.createChild("InboxReferencesList");
		// The single reference puts the group id in Name and the time stamp in Value. For example,
		// group G1 gives Name "YantraMessageGroupID :G1".
		addInboxReference(yeleInboxRefsList, "YantraMessageGroupID :" + yantraMessageGroupID, 
				"TimeStamp :"+timeStamp);
		debug("createException inDoc : " + createExceptionInputDoc);
		CommonUtil.invokeService(aEnvironment,
				"HDCreateException", createExceptionInputDoc.getDocument());
		debug("Leaving createSyncCompletionAlert method - End");
	}

	/**
	 * This method writes a debug message when debug logging is enabled.
	 * 
	 * @param aMsg
	 *            String
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
