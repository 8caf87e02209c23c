/*
 * Raises and closes order watch-list alerts from the customer order's current SVS status.
 * setTxnObjs fetches the order by host order reference, reads its SVS status and install and PMC
 * state, then createWL adds alerts for that status. When the input has an OrderHeaderKey, closeWL
 * next closes every alert type that no longer matches the status. Alert work is gathered in one
 * shared MultiApi document, which is sent to the multiApi API at the end. The static getOrderList
 * helpers call getOrderList with the ECC_WCLevel_Notification template, by host order reference or
 * by order header key.
 */
package com.lanladex.sterling.wl.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDFormInputUtilAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDWLUtilAPI extends HDBaseCustomAPI {

	private static final YFCLogCategory mLogger = YFCLogCategory.instance(HDWLUtilAPI.class);
	/**
	 * Read once when the class loads, so debug output follows the logger level at that time, not
	 * later changes.
	 */
	private static final boolean mIsDebugEnabled = mLogger.isDebugEnabled();


	/**
	 * Raises and closes the order WL alerts according to the current SVS
	 * status of the order.
	 * 
	 * @param aEnvironment
	 *            The YFS Environment in which this is to be executed.
	 * @param aInputDoc
	 *            XML Input Document reference.
	 * @return Returns the input document.
	 * @throws Exception
	 */
	public Document setTxnObjs(final YFSEnvironment aEnvironment,
			final Document aInputDoc) throws Exception {
		YFCDocument multiAPIInputDoc;
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc)
				.getDocumentElement();
		// isPMC can only move from false to true: first from the input's own flag, then from the
		// golden record on order modify.
		boolean isPMC=false;
		YFCElement extnEle = inputEle.getChildElement("Extn");
		// The input needs an Extn child; only an ExtnPMCFlag of exactly "Y" (case-sensitive) marks
		// the order PMC.
		String strPMCFlag = extnEle.getAttribute("ExtnPMCFlag");
		
		if(strPMCFlag !=null && !strPMCFlag.equals("") && strPMCFlag.equals("Y")){
			isPMC=true;
		}
		
		boolean isRemove = "REMOVE".equalsIgnoreCase(inputEle
				.getAttribute("Action"));
		HDTransactionUtil transactionUtil = new HDTransactionUtil();

		// Because && binds tighter than ||, a RELEASE transaction enters this block even when
		// Action is REMOVE; otherwise the input must be a 0001 document and not a REMOVE.
		if (!isRemove && ("0001".equals(inputEle.getAttribute("DocumentType"))) || (transactionUtil.checkIfSpecificTransaction(aInputDoc, "RELEASE"))) { /*0001=customer order*/

			// The order is fetched again by ExtnHostOrderReference, so status, header key and
			// lines come from stored data, not from the incoming XML.
			Document getOrderListOutDoc = getOrderList(aEnvironment, inputEle);
			String svsStatus = getCurrentSVSStatus(getOrderListOutDoc);
			String orderHdrKey = null;
			multiAPIInputDoc = YFCDocument.createDocument("MultiApi");

			Document getExceptionListOutDoc = null;
			boolean isInstall = false;


			if (isInstallOrder(getOrderListOutDoc)) {
				isInstall = true;
			}

			// On order modify, the PMC flag may also come from the customer's golden record
			if(transactionUtil.checkIfSpecificTransaction(aInputDoc, "ORDER_MODIFY")){
				// A blank golden record ID leaves isPMC as set from the input. If the golden
				// record lookup returns child nodes, its HDPmcFlag decides. Otherwise the fetched
				// order's ExtnPMCFlag is used.
				String strExtnCustGoldenRecID=XPathUtil.getString(aInputDoc,"//Order[@DocumentType='0001']/Extn/@ExtnCustGoldenRecID");

				if(!YFCCommon.isVoid(strExtnCustGoldenRecID) && !strExtnCustGoldenRecID.equals("")){
					Document docOutputForGoldenrecList=CommonUtil.getGoldenRecIdList(aEnvironment, strExtnCustGoldenRecID);
					Element eleOutputForGoldenrecList=docOutputForGoldenrecList.getDocumentElement();
					String strGetOrderlistPMCFlag=null;
					if(eleOutputForGoldenrecList.hasChildNodes()){
						strGetOrderlistPMCFlag = XPathUtil.getString(eleOutputForGoldenrecList, "//HDCustGrecInfo/@HDPmcFlag");
					}else{
						strGetOrderlistPMCFlag = XPathUtil.getString(getOrderListOutDoc, "OrderList/Order/Extn/@ExtnPMCFlag");
					}

					if(strGetOrderlistPMCFlag !=null && !strGetOrderlistPMCFlag.equals("") && strGetOrderlistPMCFlag.equals("Y")){
						isPMC=true;
					}
				}

			}

			// A draft order being created gets only the draft alert set. No exception list is
			// fetched and nothing is closed, so a brand-new order has no alerts to close.
			if ((transactionUtil.checkIfSpecificTransaction(aInputDoc,
							"ORDER_CREATE")) 
							&& ("Y".equalsIgnoreCase(inputEle
									.getAttribute("DraftOrderFlag")))) {
				orderHdrKey = getOrderHdrKey(getOrderListOutDoc);

				if (isInstallOrder(getOrderListOutDoc)) {
					isInstall = true;
				}

				createWL(aEnvironment, svsStatus, orderHdrKey, true,
						multiAPIInputDoc.getDocument(), null, isInstall, aInputDoc, isPMC);
			} else {
				// On every other path the header key comes from the input. When getAttribute
				// yields null, the key is read from the fetched order and no exception list is
				// fetched, so closeWL is skipped.
				orderHdrKey = inputEle.getAttribute("OrderHeaderKey");

				if (null == orderHdrKey) {
					orderHdrKey = getOrderHdrKey(getOrderListOutDoc);
				} else {
					getExceptionListOutDoc = new HDPOWLUtilAPI()
							.getExceptionList(aEnvironment, "", orderHdrKey);
				}

				createWL(aEnvironment, svsStatus, orderHdrKey, false,
						multiAPIInputDoc.getDocument(), getExceptionListOutDoc,
						isInstall, aInputDoc, isPMC);

				// createWL runs before closeWL, and both use the exception list fetched before any
				// new alert was raised.
				if (null != getExceptionListOutDoc) {
					closeWL(aEnvironment, svsStatus, orderHdrKey,
							getExceptionListOutDoc, isInstall);
				}


			}

			// Only the first API element with FlowName HDPotentialWLTriggerCreate that getNode
			// finds is removed from the MultiApi document before it is sent.
			Element inEle = (Element) XPathUtil.getNode(
					multiAPIInputDoc.getDocument(), "MultiApi/API[@FlowName = 'HDPotentialWLTriggerCreate']");
			
			if(!YFCCommon.isVoid(inEle)){
				multiAPIInputDoc.getDocumentElement().removeChild(inEle);
			}  

			debug("MultiAPI inDoc : " + multiAPIInputDoc);
			// The multiApi output is wrapped but not kept, and the input document is returned
			// unchanged.
			YFCDocument
					.getDocumentFor(CommonUtil.invokeAPI(aEnvironment,
							"multiApi",
							multiAPIInputDoc.getDocument()));
		}

		return aInputDoc;
	}

	/**
	 * Create WL Alert
	 * 
	 * @throws Exception
	 */
	private void createWL(final YFSEnvironment aEnvironment,
			final String svsStatus, final String orderHdrKey,
			final boolean isDraft, final Document multiAPIInputDoc,
			final Document getExceptionListOutDoc, final boolean isInstall, final Document orderDoc, final boolean isPMC)
							throws Exception {

		// Maps the SVS status to one alert type, "O_" plus the status code. In the draft branch,
		// an install order can also raise O_300, O_310 or O_320. For statuses 800 and 825, PMC
		// orders raise the alert only when a notification key exists.
		HDECCNotificationUtil notificationUtilAPI = new HDECCNotificationUtil();

		// Draft statuses 550, 100 and 600, plus the install statuses, are handled only here. In
		// the non-draft branch only 600, 1100, 1125, 1150, 800 and 825 raise anything; any other
		// status, null included, raises nothing.
		if (isDraft) {
			if ("550".equals(svsStatus)) {
				raiseAlertWithHdr(aEnvironment, orderHdrKey, "O_550",
						multiAPIInputDoc, getExceptionListOutDoc,orderDoc,false);
			} else if ("100".equals(svsStatus)) {
				raiseAlertWithHdr(aEnvironment, orderHdrKey, "O_100",
						multiAPIInputDoc, getExceptionListOutDoc,orderDoc,false);
			} else if ("600".equals(svsStatus)) {
				raiseAlertWithHdr(aEnvironment, orderHdrKey, "O_600",
						multiAPIInputDoc, getExceptionListOutDoc,orderDoc,false);
			}

			if (isInstall) {
				if ("300".equals(svsStatus)) {
					raiseAlertWithHdr(aEnvironment, orderHdrKey,
							"O_300", multiAPIInputDoc,
							getExceptionListOutDoc,orderDoc,false);
				} else if ("310".equals(svsStatus)) {
					raiseAlertWithHdr(aEnvironment, orderHdrKey,
							"O_310", multiAPIInputDoc,
							getExceptionListOutDoc,orderDoc,false);
				} else if ("320".equals(svsStatus)) {
					raiseAlertWithHdr(aEnvironment, orderHdrKey,
							"O_320", multiAPIInputDoc,
							getExceptionListOutDoc,orderDoc,false);
				}
			}
		} else if (("600".equals(svsStatus))) {
			raiseAlertWithHdr(aEnvironment, orderHdrKey, "O_600",
					multiAPIInputDoc, getExceptionListOutDoc,orderDoc,false);
		} else if (("1100".equals(svsStatus))) {
			raiseAlertWithHdr(aEnvironment, orderHdrKey, "O_1100",
					multiAPIInputDoc, getExceptionListOutDoc,orderDoc,false);
		} else if (("1125".equals(svsStatus))) {
			raiseAlertWithHdr(aEnvironment, orderHdrKey, "O_1125",
					multiAPIInputDoc, getExceptionListOutDoc,orderDoc,false);
		} else if (("1150".equals(svsStatus))) {
			raiseAlertWithHdr(aEnvironment, orderHdrKey, "O_1150",
					multiAPIInputDoc, getExceptionListOutDoc,orderDoc,false);
		} else if (("800".equals(svsStatus))) {
			if(isPMC){ 
				// For a PMC order at 800, the trigger ID must be set as a transaction object
				// earlier in the same transaction. If it is void, no alert is raised.
				String triggerID=(String)aEnvironment.getTxnObject("800_CREATE_CHANGE");
				
				if(!YFCCommon.isStringVoid(triggerID) && !triggerID.equalsIgnoreCase("") ){
					String messageID=notificationUtilAPI.getNotificationKey(aEnvironment, orderHdrKey,triggerID);
					// The trigger object is cleared before the key is checked, so a second call in
					// the same transaction finds it empty and raises no second O_800.
					aEnvironment.setTxnObject("800_CREATE_CHANGE", "");
					// A message key that is void, empty or "N" suppresses both the alert and the
					// potential-trigger input. For example, "N" leaves the MultiApi document
					// untouched.
					if(!YFCCommon.isVoid(messageID) && !messageID.equalsIgnoreCase("") && !messageID.equalsIgnoreCase("N")){
						raiseAlertWithHdr(aEnvironment, orderHdrKey,
								"O_800", multiAPIInputDoc,
								getExceptionListOutDoc,orderDoc,isPMC);
						CommonUtil.prepareInputForPotentialTrigger(aEnvironment,multiAPIInputDoc,"Order",
								svsStatus,orderHdrKey,messageID);
					}
				}
			}else{
				raiseAlertWithHdr(aEnvironment, orderHdrKey,
						"O_800", multiAPIInputDoc,
						getExceptionListOutDoc,orderDoc,isPMC);
			}
		}else if (("825".equals(svsStatus))) {
			if(isPMC){ 
				// Status 825 uses the fixed trigger ID SVS-1-825-2 rather than a transaction
				// object, so it is not consumed between calls.
				String messageID=notificationUtilAPI.getNotificationKey(aEnvironment, orderHdrKey,"SVS-1-825-2");
				if(!YFCCommon.isVoid(messageID) && !messageID.equalsIgnoreCase("") && !messageID.equalsIgnoreCase("N")){
					raiseAlertWithHdr(aEnvironment, orderHdrKey,
							"O_825", multiAPIInputDoc,
							getExceptionListOutDoc,orderDoc,isPMC);
					CommonUtil.prepareInputForPotentialTrigger(aEnvironment,multiAPIInputDoc,"Order",
							svsStatus,orderHdrKey,messageID);
				}
			}else{
				raiseAlertWithHdr(aEnvironment, orderHdrKey,
						"O_825", multiAPIInputDoc,
						getExceptionListOutDoc,orderDoc,isPMC);
			}
		}
	}

	/**
	 * Common method Raise Alert
	 * 
	 * @throws Exception
	 */
	public void raiseAlertWithHdr(final YFSEnvironment aEnvironment,
			final String orderHdrKey, final String expType,
			final Document multiAPIInputDoc,
			final Document getExceptionListOutDoc, final Document orderDoc, final boolean isPMC)
					throws Exception {
		HDAlertUtilAPI hdAlertUtilAPI = new HDAlertUtilAPI();
		HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI(); 

		// The inbox key is looked up by alert type in the prefetched exception list, which is null
		// on the draft path and when no header key was given. The alert is filed under
		// HD_ORDER_WL_QUEUE with the order header key as reference, and the shared MultiApi
		// document, the order input and the PMC flag are passed along.
		String inboxKey = hdPOWLUtilAPI.getInboxKey(
				getExceptionListOutDoc, expType);
		hdAlertUtilAPI.createAlertwithRefAndConsolTemplte(aEnvironment,
				expType, "HD_ORDER_WL_QUEUE", orderHdrKey, "", "", "", "",
				inboxKey, null, null, multiAPIInputDoc, orderDoc,isPMC);

	}

	/**
	 * Check InstallOrder
	 * 
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private boolean isInstallOrder(final Document outDoc) throws Exception {
		// Checks the first order with DocumentType 0001 in the getOrderList output and returns
		// true at the first order line that HDFormInputUtilAPI counts as an install line. No
		// OrderLines, or no lines, gives false.
		Element orderElement = (Element) XPathUtil.getNode(outDoc,
				"OrderList/Order[@DocumentType = '0001']");
		YFCElement orderEle = new YFCElement(YFCDocument.getDocumentFor(orderElement
				.getOwnerDocument()), orderElement);
		YFCElement orderLinesEle = orderEle
				.getChildElement("OrderLines");

		if (!YFCElement.isVoid(orderLinesEle)) {
			YFCIterable<YFCElement> itr = orderLinesEle.getChildren();

			if (!YFCObject.isVoid(itr)) {
				YFCElement orderLineEle = null;
				HDFormInputUtilAPI formInAPI = new HDFormInputUtilAPI();
				while (itr.hasNext()) {
					orderLineEle = itr.next();
					if (formInAPI.isInstallLine(orderLineEle)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Close WL Alert
	 * 
	 * @throws Exception
	 */
	private void closeWL(final YFSEnvironment aEnvironment,
			final String svsStatus, final String orderHdrKey,
			final Document getExceptionListOutDoc, final boolean isInstall)
					throws Exception {

		// An exception list whose root has no children means there are no open alerts, so no close
		// call is made.
		if (!getExceptionListOutDoc.getDocumentElement()
				.hasChildNodes())
		{
			return;
		}

		HDPOWLUtilAPI poWLUtilAPI = new HDPOWLUtilAPI();

		// Closes each alert type except the one matching the current status. For example, status
		// 800 on an order that is not an install order closes O_600, O_1100, O_1125, O_1150 and
		// O_825. The install types are considered only for install orders, and O_550 and O_100 are
		// never closed here.
		if (isInstall) {
			if ((!"300".equals(svsStatus))) {
				poWLUtilAPI.closeAlert(aEnvironment, "O_300",
						getExceptionListOutDoc);
			}

			if ((!"310".equals(svsStatus))) {
				poWLUtilAPI.closeAlert(aEnvironment, "O_310",
						getExceptionListOutDoc);
			}

			if ((!"320".equals(svsStatus))) {
				poWLUtilAPI.closeAlert(aEnvironment, "O_320",
						getExceptionListOutDoc);
			}
		}

		if ((!"600".equals(svsStatus))) {
			poWLUtilAPI.closeAlert(aEnvironment, "O_600",
					getExceptionListOutDoc);
		}

		if ((!"1100".equals(svsStatus))) {
			poWLUtilAPI.closeAlert(aEnvironment, "O_1100",
					getExceptionListOutDoc);
		}

		if (!"1125".equals(svsStatus)) {
			poWLUtilAPI.closeAlert(aEnvironment, "O_1125",
					getExceptionListOutDoc);
		}

		if (!"1150".equals(svsStatus)) {
			poWLUtilAPI.closeAlert(aEnvironment, "O_1150",
					getExceptionListOutDoc);
		}

		if (!"800".equals(svsStatus)) {
			poWLUtilAPI.closeAlert(aEnvironment, "O_800",
					getExceptionListOutDoc);
		}

		if (!"825".equals(svsStatus)) {
			poWLUtilAPI.closeAlert(aEnvironment, "O_825",
					getExceptionListOutDoc);
		}
	}


	/**
	 * getCurrentSVSStatus
	 * 
	 * @return String
	 */
	public String getCurrentSVSStatus(final Document getOrderListOutDoc)
			throws Exception {
		// Reads the SVS status from the first customer order (DocumentType 0001) in the list. The
		// equals checks in createWL and closeWL treat a missing value as no match.
		return XPathUtil.getString(getOrderListOutDoc,
				"OrderList/Order[@DocumentType = '0001']/Extn/@ExtnSVSOrderStatus");
	}

	/**
	 * getOrderHdrKey
	 * 
	 * @return String
	 */
	public String getOrderHdrKey(final Document getOrderListOutDoc)
			throws Exception {
		// Takes the header key from the same first customer order used for the SVS status, so both
		// values describe one order.
		return XPathUtil.getString(getOrderListOutDoc,
				"OrderList/Order[@DocumentType = '0001']/@OrderHeaderKey");
	}

	/**
	 * getOrderList
	 * 
	 * @return Document
	 */
	public Document getOrderList(final YFSEnvironment aEnvironment,
			final YFCElement inputOrderEle) throws Exception {
		Document docInGetOrderList, docOutGetOrderList;

		YFCElement extnEle = inputOrderEle.getChildElement("Extn");
		// The lookup is by host order reference alone, so several orders may come back; the XPath
		// readers above keep to DocumentType 0001.
		docInGetOrderList = getGetOrderListInput(extnEle.getAttribute("ExtnHostOrderReference"));
		debug("getOrderList inDoc : "
				+ XMLUtil.getXMLString(docInGetOrderList));
		// The WL_GetOrderList template decides which attributes, such as Extn, OrderLines and
		// ExtnSVSOrderStatus, appear in the output that the XPath readers use.
		docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/WL_GetOrderList.xml",
				"getOrderList", docInGetOrderList);
		debug("getOrderList outDoc : "
				+ XMLUtil.getXMLString(docOutGetOrderList));

		return docOutGetOrderList;
	}

	/**
	 * getGetOrderListInput
	 * 
	 * @return Document
	 */
	private Document getGetOrderListInput(final String strExtnHostOrderReference)
			throws Exception {
		Document docInGetOrderList;
		Element eleInGetOrderList, eleInGetOrderListExtn;

		// Builds the input <Order><Extn ExtnHostOrderReference="..."/></Order>. The reference is
		// set as given, even when it is null or empty.
		docInGetOrderList = XMLUtil.createDocument("Order");
		eleInGetOrderList = docInGetOrderList.getDocumentElement();

		eleInGetOrderListExtn = XMLUtil.createChild(eleInGetOrderList,
				"Extn");
		eleInGetOrderListExtn.setAttribute(
				"ExtnHostOrderReference",
				strExtnHostOrderReference);

		return docInGetOrderList;
	}	

	/**
	 * Calls getOrderList by host order reference with the will call
	 * notification template.
	 * 
	 * @throws Exception
	 */

	@SuppressWarnings("unchecked")
	public static Document prepareInputForGetOrderList(YFSEnvironment aEnvironment, 
			String strHostOrderRef)
					throws Exception
					{
		// Same input shape as getGetOrderListInput, but the result follows the
		// ECC_WCLevel_Notification template and is returned without logging.
		YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
		YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
		YFCElement extnInEle=null;
		
		extnInEle = getOrderListInEle.createChild("Extn");
		extnInEle.setAttribute("ExtnHostOrderReference", strHostOrderRef);
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/ECC_WCLevel_Notification.xml",
				"getOrderList", getOrderListInDoc.getDocument());
		return docOutGetOrderList;
					}

	/**
	 * Calls getOrderList by order header key with the will call
	 * notification template.
	 * 
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static Document prepareInputForGetOrderListOHK(YFSEnvironment aEnvironment, String orderHeaderKey)
					throws Exception
					{
		YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
		YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
		// Filters by OrderHeaderKey on the root element instead of by host order reference in
		// Extn.
		getOrderListInEle.setAttribute("OrderHeaderKey", orderHeaderKey);
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/ECC_WCLevel_Notification.xml",
				"getOrderList", getOrderListInDoc.getDocument());
		return docOutGetOrderList;
					}


	public static Document getOrderListWC(YFSEnvironment aEnvironment,Document aInputDoc,String willcalllinenum) throws Exception{

		aInputDoc.getDocumentElement();
		XPathUtil.getNodeList(aInputDoc, "OrderList/Order/HDWillCallList/HDWillCall");

		return null;

	}
	private void debug(final String aMsg) {
		// The check uses the cached flag, so the message argument is still built by the caller
		// even when debug is off.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
