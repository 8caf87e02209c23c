/*
 * Closes the open SHIPMENT_NOT_PICKED exception on HD_DS_WORK_LIST_QUEUE for a work order. resolve
 * takes WorkOrderNo and WorkOrderKey from the input root and passes them to resolveException. That
 * method gets the active inbox entries through getExceptionList and resolves the first one
 * returned. The input document is returned unchanged, and no hold or recall step follows.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDResolveShipmentNotPickedAlert {

	
		private static YFCLogCategory mLogger;
		private static boolean mIsDebugEnabled;

		static {
			mLogger = YFCLogCategory.instance(HDResolveShipmentNotPickedAlert.class);
			mIsDebugEnabled = mLogger.isDebugEnabled();
		}

		public Document resolve(YFSEnvironment aEnvironment, Document aInDoc) throws Exception {
			debug("resolve method - starts");
			debug("resolve inDoc : " + aInDoc);
			// Fixed exception type and queue for this class, used only as filter values in the
			// list query.
			String aExceptionType = "SHIPMENT_NOT_PICKED";
			String aQueue = "HD_DS_WORK_LIST_QUEUE";
			 String aWorkOrderNo = null;
			
			 String workOrderKey = null;
			Element eleRoot = aInDoc.getDocumentElement();
			// If the root is void, the number and key stay null and the lookup still runs with
			// them.
			if(!YFCElement.isVoid(eleRoot)) {
				aWorkOrderNo = XMLUtil.getAttribute(eleRoot, "WorkOrderNo");
				workOrderKey = XMLUtil.getAttribute(eleRoot, "WorkOrderKey");
				   
			}
			resolveException(aEnvironment, aExceptionType, aQueue, aWorkOrderNo, workOrderKey);

			

			debug("resolve method - Ends");
			return aInDoc;
		}

		/**
		 * This method extracts inbox (exception) key and marks exception as
		 * resolved.
		 */
		private void resolveException(YFSEnvironment aEnvironment, String aExceptionType, String aQueue,
				String aWorkOrderNo, String workOrderKey) throws Exception {
			debug("---- resolveException Start ---- ");

			// call getExceptionList()
			Document getExceptionListOpDoc = getExceptionList(aEnvironment, aExceptionType, aQueue, aWorkOrderNo,
					workOrderKey);

			// A void list result ends the method quietly, without calling resolveException.
			if (!YFCDocument.isVoid(getExceptionListOpDoc)) {

				// get inbox (exception) key
				Element eleInbox = (Element) XPathUtil.getXpathNode(getExceptionListOpDoc, "/InboxList/Inbox");

				// Resolves only the first Inbox element found; any further matches for the same
				// work order stay active.
				if (!YFCElement.isVoid(eleInbox)) {
					String aInboxKey = eleInbox.getAttribute("InboxKey");

					// create input xml for resolveException()
					YFCDocument resolveExceptionInputDoc = YFCDocument.createDocument("ResolutionDetails");
					YFCElement resolveExceptionInputEle = resolveExceptionInputDoc.getDocumentElement();
					YFCElement yeleInbox = resolveExceptionInputEle.createChild("Inbox");
					yeleInbox.setAttribute("InboxKey", aInboxKey);

					debug("resolveException inDoc : " + resolveExceptionInputDoc);

					// call resolveException()
					CommonUtil.invokeAPI(aEnvironment, "resolveException", resolveExceptionInputDoc.getDocument());
				}
			}
			debug("resolveException method - ends");
		}

		/**
		 * This method returns inbox (exception) list.
		 */
		private Document getExceptionList(YFSEnvironment aEnvironment, String aExceptionType, String aQueue,
				String aWorkOrderNo, String workOrderKey) throws Exception {
			// Builds an Inbox filter with ActiveFlag Y so that only open exceptions of the given
			// type, queue, number and key come back from getExceptionListForOrder.
			debug("getExceptionList method - Starts");

			// create input xml
			YFCDocument getExceptionListInputDoc = YFCDocument.createDocument("Inbox");
			YFCElement getExceptionListInputEle = getExceptionListInputDoc.getDocumentElement();
			getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
			getExceptionListInputEle.setAttribute("ExceptionType", aExceptionType);
			getExceptionListInputEle.setAttribute("QueueId", aQueue);
			getExceptionListInputEle.setAttribute("WorkOrderNo", aWorkOrderNo);
			getExceptionListInputEle.setAttribute("WorkOrderKey", workOrderKey);

			debug("getExceptionListforOrder inDoc : " + getExceptionListInputDoc);

			// call getExceptionListForOrder()
			Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment, "getExceptionListForOrder",
					getExceptionListInputDoc.getDocument());

			debug("getExceptionList method - Ends");
			return getExceptionListOpDoc;
		}

		/**
		 * Logs only when debug was enabled at class load, when the static block cached the flag.
		 */
		private void debug(String aMsg) {
			if (mIsDebugEnabled) {
				mLogger.debug(aMsg);
			}
		}

	}
