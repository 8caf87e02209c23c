/*
 * Raises purchase-order work-list alerts and customer notifications from order-update and monitor
 * events. The update path reads the order list and changeOrder output that earlier steps left in
 * the transaction as PO_GET_ORDERLIST and PO_CHANGE_ORDER_OUT. It takes header-level actions from
 * the order's SVS status code, then walks the input lines, matches each to its stored line by PO
 * line reference, and raises line alerts chosen by the SVS status and the line status together.
 * The three monitor handlers store the order's exception list as Exp_List, raise one header alert
 * and submit the shared Create_Exp_Input MultiApi document through multiApi. The alert helpers
 * create that shared document when it is absent.
 */
package com.lanladex.sterling.po.wl.create;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.api.HDMonitorUtilAPI;
import com.lanladex.sterling.po.api.HDPOUtilAPI;
import com.lanladex.sterling.po.api.HDProcessPOUpdAPI;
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
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDEPCWLCreateAPI extends HDBaseCustomAPI{
	/**
	 * Logger instance
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDEPCWLCreateAPI.class);
	/**
	 * Boolean variable to indicate is debug log enabled or not.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Returns the input document unchanged.
	 *
	 * @param aEnvironment
	 *            {@link YFSEnvironment}
	 * @param aInputDoc
	 *            {@link Document}
	 * @throws Exception
	 */	
	public Document createWLonPOCreate(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		return aInputDoc;
	}

	/**
	 * This method will create WL for PO gets updated
	 *
	 * @param aEnvironment
	 *            {@link YFSEnvironment}
	 * @param aInputDoc
	 *            {@link Document}
	 * @throws Exception
	 */	
	public void createWLonPOUpdate(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		mLogger.beginTimer("HDEDIWLCreateAPI : createWLonPOUpdate - Start");
		HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
		// Holds the line reference of every input line, in document order, and is passed unchanged
		// to every ECC notification raised below.
		List<String> poLinesList=new ArrayList<String>();
		HDECCNotificationUtil notificationUtil=new HDECCNotificationUtil();
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement inputOrderExtnEle = inputOrderEle.getChildElement("Extn");
		// getElementsByTagName matches OrderLine elements at any depth, and a line with no
		// ExtnPOLineReference adds an empty string to the list.
		NodeList orderLineList = aInputDoc.getElementsByTagName("OrderLine");
		for (int i = 0; i < orderLineList.getLength(); i++) {
			
			
			Element orderLineEle = (Element) orderLineList.item(i);
			Element extnEle = XMLUtil.getChildElement(orderLineEle, "Extn");
			String lineRefNum = extnEle.getAttribute("ExtnPOLineReference");
			poLinesList.add(lineRefNum);
			
		}
		String strExtnPONumber = inputOrderExtnEle.getAttribute("ExtnPONumber");
		String strHostOrderRef = inputOrderExtnEle.getAttribute("ExtnHostOrderReference");
		// Must already be stored by an earlier step of the same transaction; the PO is then picked
		// out of this list by its ExtnPONumber.
		Document docOutGetOrderList = (Document) aEnvironment.getTxnObject("PO_GET_ORDERLIST");
		Element eleOutGetOrderListPO = new HDProcessPOUpdAPI().getPOOrderList(docOutGetOrderList, strExtnPONumber,
				aInputDoc);
		YFCElement orderEle = new YFCElement(YFCDocument.getDocumentFor(eleOutGetOrderListPO.getOwnerDocument()),
				eleOutGetOrderListPO);
		String orderHdrKey = eleOutGetOrderListPO.getAttribute("OrderHeaderKey");
		// With no index, the XPath yields the value from the first matching line; the loop below
		// replaces it per line with that line's own value.
		String derivedFrmHdrKey = XPathUtil.getString(eleOutGetOrderListPO,
				"OrderLines/OrderLine/@DerivedFromOrderHeaderKey");
		// Read across the whole order list, taking the first Order whose DocumentType is 0001, not
		// only the element selected above.
		String extnPMCFlag = XPathUtil.getString(docOutGetOrderList,"OrderList/Order[@DocumentType='0001']/Extn/@ExtnPMCFlag");

		// check the ship-to address for changes
		raiseAlertForAddressChange(aEnvironment, inputOrderEle, orderEle, orderHdrKey, derivedFrmHdrKey,
				aInputDoc);
		Document poChangeOrderOutDoc = (Document) aEnvironment.getTxnObject("PO_CHANGE_ORDER_OUT");
		// get OrderList document from changeOrder output as global variable
		YFCElement orderElemnt = YFCDocument.getDocumentFor(poChangeOrderOutDoc).getDocumentElement();

		// get the svs status code of the order
		String svsStatus = hdPOWLUtilAPI.getSVSStatus(orderElemnt);
		String derivedFrmLineKey = null;
		YFCElement orderLinesEle = inputOrderEle.getChildElement("OrderLines");
		YFCElement orderLineEle = null;
		YFCElement matchingOrderLineEle = null;
		YFCElement extnEle = null;
		String orderLineKey = null;
		String strExtnPOLineReference = null;
		String strExtnHostLineReference = null;
		String status = null;
		YFCDate inputReqShipDate = null;
		boolean isDrpShp = false;
		String drpShpLoc = null;
		String poReasonCode = inputOrderExtnEle.getAttribute("ExtnPOReasonCode");
		String poStatusCode = inputOrderExtnEle.getAttribute("ExtnPOStatusCode");
		String lineReasonCode = null;
		String lineStatusCode = null;
		// Starts at 0 so the first line with a price change triggers a variance lookup; the
		// returned value is carried into later lines so the lookup is not repeated.
		double varaiance = 0.0;
		// Declared outside the line loop and never reset, so once any reject alert is raised the
		// generic SPO_485 is not raised for any later line.
		boolean rejectWLraised = false;
		// Header-level statuses are handled once, before the lines are walked; status 500 both
		// notifies and raises an alert.
		if ("380".equals(svsStatus)) {
			hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, orderHdrKey, "SPO_380", derivedFrmHdrKey, aInputDoc);
		}
		if("581".equals(svsStatus)){
			notificationUtil.createNotificationforECC(aEnvironment, strHostOrderRef, "SVS-6-581-4",derivedFrmHdrKey, orderHdrKey, "",null,null,poLinesList,null,"SPECIALORDER");
		}
		if ("500".equals(svsStatus)) {
			notificationUtil.createNotificationforECC(aEnvironment, strHostOrderRef, "SVS-6-500-4",derivedFrmHdrKey, orderHdrKey, "",null,null,poLinesList,null,"SPECIALORDER");
			hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, orderHdrKey, "SPO_500", derivedFrmHdrKey, aInputDoc);
		}
		if (!YFCElement.isVoid(orderLinesEle)) {
			YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();
			// to check if a wl is pushed for entire order
			boolean is1200WLCreated = false;
			boolean is485IACreated = false;
			boolean is485INACreated = false;
			boolean is485RSCreated = false;
			boolean is485IPOCreated = false;
			boolean is597Created = false;
			boolean is599Created = false;
			if (!YFCObject.isVoid(orderLinesItr)) {
				while (orderLinesItr.hasNext()) {
					orderLineEle = orderLinesItr.next();
					extnEle = orderLineEle.getChildElement("Extn");
					strExtnPOLineReference = extnEle.getAttribute("ExtnPOLineReference");
					// The stored line is found by the PO line reference; the reads below assume a
					// match exists.
					matchingOrderLineEle = hdPOWLUtilAPI.getOrderLineinDB(strExtnPOLineReference, docOutGetOrderList);
					orderLineKey = matchingOrderLineEle.getAttribute("OrderLineKey");
					strExtnHostLineReference = matchingOrderLineEle.getChildElement("Extn")
							.getAttribute("ExtnHostOrderLineReference");
					derivedFrmLineKey = matchingOrderLineEle.getAttribute("DerivedFromOrderLineKey");
					// Overwrites the header-level value so that each line alert carries the source
					// header of its own line.
					derivedFrmHdrKey = matchingOrderLineEle.getAttribute("DerivedFromOrderHeaderKey");

					// add price change alert in the queue
					varaiance = raiseAlertForPriceChange(aEnvironment, orderLineEle, orderHdrKey, orderLineKey,
							varaiance, matchingOrderLineEle, derivedFrmHdrKey, derivedFrmLineKey,
							strExtnHostLineReference, aInputDoc);
					// add exception in queue
					status = orderLineEle.getAttribute("Status");

					// Computed from the order element, so the result is the same on every
					// iteration.
					isDrpShp = hdPOWLUtilAPI.checkIfDrpShp(orderEle);

					// These two checks sit inside the loop, so an order of three lines in status
					// 1000 sends three notifications.
					if ("1000".equals(svsStatus)) {
						notificationUtil.createNotificationforECC(aEnvironment, strHostOrderRef, "SVS-6-1000-4",
						derivedFrmHdrKey, orderHdrKey, "",null,null,poLinesList,null,"SPECIALORDER");
					}
					if ("590".equals(svsStatus)) {
						notificationUtil.createNotificationforECC(aEnvironment, strHostOrderRef, "SVS-6-590-4",
						derivedFrmHdrKey, orderHdrKey, "",null,null,poLinesList,null,"SPECIALORDER");
					}
					// Only the first line in status 1200.900 under SVS status 1200 notifies and
					// alerts; later such lines are skipped by the flag.
					if (!is1200WLCreated && "1200".equals(svsStatus) && "1200.900".equals(status)) {
						
						notificationUtil.createNotificationforECC(aEnvironment, strHostOrderRef, "SVS-6-1200-4",
								derivedFrmHdrKey, orderHdrKey, "",null,null,poLinesList,null,"SPECIALORDER");
						// Do not raise failed to confirm exception for PMC orders
						if (extnPMCFlag == null || extnPMCFlag.equals("") || extnPMCFlag.equals("N")) {
                               hdPOWLUtilAPI.raiseAlertWithLine(aEnvironment, orderHdrKey, orderLineKey, "SPO_1200", derivedFrmHdrKey,
									derivedFrmLineKey, strExtnHostLineReference, aInputDoc);
						}
						is1200WLCreated = true;
					} else if (("485".equals(svsStatus) || "487".equals(svsStatus)) && "1200.200".equals(status)) {
						lineReasonCode = extnEle.getAttribute("ExtnPOLineReasonCode");
						lineStatusCode = extnEle.getAttribute("ExtnPOLineStatusCode");
						// Check if WL SPO_485IA is Created
						if (!is485IACreated && "487".equals(svsStatus) && ("B08".equalsIgnoreCase(poReasonCode)
								|| "A06".equalsIgnoreCase(poReasonCode))) {
							hdPOWLUtilAPI.raiseAlertWithLineNoConsol(aEnvironment, orderHdrKey, orderLineKey,
									"SPO_485IA", derivedFrmHdrKey, derivedFrmLineKey, strExtnHostLineReference,
									aInputDoc);
							is485IACreated = true;
							rejectWLraised = true;
						} else if (!is485RSCreated && "EX".equalsIgnoreCase(poStatusCode)) {
							// Check if WL SPO_485RS is Created
							hdPOWLUtilAPI.raiseAlertWithLineNoConsol(aEnvironment, orderHdrKey, orderLineKey,
									"SPO_485RS", derivedFrmHdrKey, derivedFrmLineKey, strExtnHostLineReference,
									aInputDoc);
							rejectWLraised = true;
							is485RSCreated = true;
						} else if (!is485INACreated && (("ID".equalsIgnoreCase(lineStatusCode)
								&& "REJ".equalsIgnoreCase(lineReasonCode))
								|| (("IN/REJ/IC/REJ".equalsIgnoreCase(lineStatusCode)
										&& "REJ".equalsIgnoreCase(lineReasonCode)))
								|| ("IN".equalsIgnoreCase(lineStatusCode)))) {
							// Check if WL SPO_485INA is Created
							hdPOWLUtilAPI.raiseAlertWithLineNoConsol(aEnvironment, orderHdrKey, orderLineKey,
									"SPO_485INA", derivedFrmHdrKey, derivedFrmLineKey, strExtnHostLineReference,
									aInputDoc);
							rejectWLraised = true;
							is485INACreated = true;
						} else if (!is485IPOCreated && ("UND".equalsIgnoreCase(lineReasonCode)
								|| ("W07".equalsIgnoreCase(lineReasonCode) || "WTP".equalsIgnoreCase(lineReasonCode)
										|| "P01".equalsIgnoreCase(lineReasonCode)
										|| "W15".equalsIgnoreCase(lineReasonCode)
										|| "W14".equalsIgnoreCase(lineReasonCode)))) {
							// Check if WL SPO_485IPO is Created
							hdPOWLUtilAPI.raiseAlertWithLineNoConsol(aEnvironment, orderHdrKey, orderLineKey,
									"SPO_485IPO", derivedFrmHdrKey, derivedFrmLineKey, strExtnHostLineReference,
									aInputDoc);
							rejectWLraised = true;
							is485IPOCreated = true;
						}
						// no specific reject alert raised, raise the generic one
						if (!rejectWLraised) {
							hdPOWLUtilAPI.raiseAlertWithLineNoConsol(aEnvironment, orderHdrKey, orderLineKey,"SPO_485", derivedFrmHdrKey, derivedFrmLineKey,strExtnHostLineReference, aInputDoc);
							rejectWLraised = true;
						}
					} else if ("1200.300".equals(status)) {
						if (isDrpShp) {
							drpShpLoc = hdPOWLUtilAPI.getDrpShpLocInd(orderEle);
							if (!is597Created && "597".equals(svsStatus) && "I".equalsIgnoreCase(drpShpLoc)) {
								hdPOWLUtilAPI.raiseAlertWithLine(aEnvironment, orderHdrKey, orderLineKey, "SPO_597",
										derivedFrmHdrKey, derivedFrmLineKey, strExtnHostLineReference, aInputDoc);
								is597Created = true;
							} else if (!is599Created && "599".equals(svsStatus) && "C".equalsIgnoreCase(drpShpLoc)) {
								notificationUtil.createNotificationforECC(aEnvironment, strHostOrderRef,
								"SVS-6-599-4",derivedFrmHdrKey, orderHdrKey, "",null,null,poLinesList,null,"SPECIALORDER");
								hdPOWLUtilAPI.raiseAlertWithLine(aEnvironment, orderHdrKey, orderLineKey, "SPO_599",
										derivedFrmHdrKey, derivedFrmLineKey, strExtnHostLineReference, aInputDoc);
								is599Created = true;
							}
						}
						else {
							// For orders that are not drop-ship only a notification is sent, once
							// per qualifying line, with no work-list alert.
							if ("595".equals(svsStatus)) {
								notificationUtil.createNotificationforECC(aEnvironment, strHostOrderRef,
								"SVS-6-595-4",derivedFrmHdrKey, orderHdrKey, "",null,null,poLinesList,null,"SPECIALORDER");
							}
						}
					}
				}
			}
		}

		mLogger.endTimer("HDEDIWLCreateAPI : createWLonPOUpdate - End");
	}

	/**
	 * Checks the input ship-to address for a change; when one is found it makes sure the shared
	 * Create_Exp_Input MultiApi document exists in the transaction and builds an inbox note
	 * holding the ship-to element as text.
	 */
	private void raiseAlertForAddressChange(YFSEnvironment aEnvironment, YFCElement inputOrderEle,
			YFCElement dbOrderEle, String orderHdrKey, String derivedFrmHdrKey, Document orderDoc) throws Exception {
		HDPOUtilAPI hdPOUtilAPI = new HDPOUtilAPI();
		if (hdPOUtilAPI.checkIfAddressChange(inputOrderEle)) {
			HDAlertUtilAPI hdAlertUtilAPI = new HDAlertUtilAPI();
			// The document is created lazily and then read back from the environment, so any later
			// step uses the same stored document.
			Document multiAPIDoc = (Document) aEnvironment.getTxnObject("Create_Exp_Input");
			if (null == multiAPIDoc) {
				YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
				aEnvironment.setTxnObject("Create_Exp_Input", multiAPIInputDoc.getDocument());
				multiAPIDoc = (Document) aEnvironment.getTxnObject("Create_Exp_Input");
			}

			YFCElement inboxNotesListEle = YFCDocument.createDocument("InboxNotesList").getDocumentElement();
			YFCElement inboxNotesEle = inboxNotesListEle.createChild("InboxNotes");
			inboxNotesEle.setAttribute("NoteText", inputOrderEle.getChildElement("PersonInfoShipTo").toString());
		}
	}

	/**
	 * Raises an SPO_400A alert on the work-list queue when a line's cost differs from the stored
	 * line, is not an SVS cost update and falls outside the allowed variance. It returns the
	 * variance so the caller can reuse it on the next line.
	 */
	private double raiseAlertForPriceChange(YFSEnvironment aEnvironment, YFCElement orderLineEle, String orderHdrKey,
			String orderLineKey, double varaiance, YFCElement matchingOrderLineEle, String derivedFrmHdrKey,
			String derivedFrmLineKey, String strExtnHostLineReference, Document orderDoc) throws Exception {
		HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
		HDPOUtilAPI hdPOUtilAPI = new HDPOUtilAPI();
		HDAlertUtilAPI hdAlertUtilAPI = new HDAlertUtilAPI();
		// Exception list stored in the transaction as Exp_List, used below to look up an existing
		// SPO_400A alert.
		Document getExceptionListOutDoc = (Document) aEnvironment.getTxnObject("Exp_List");

		// Same lazy creation as in the address check; whichever helper runs first creates the
		// document and the others reuse it.
		Document multiAPIDoc = (Document) aEnvironment.getTxnObject("Create_Exp_Input");
		if (null == multiAPIDoc) {
			YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
			aEnvironment.setTxnObject("Create_Exp_Input", multiAPIInputDoc.getDocument());
			multiAPIDoc = (Document) aEnvironment.getTxnObject("Create_Exp_Input");
		}

		String inboxKey = null;
		YFCElement inboxRefsEle = YFCDocument.createDocument("InboxReferencesList").getDocumentElement();
		YFCElement inboxRefEle = null;
		if (hdPOUtilAPI.checkIfPriceChange(orderLineEle, matchingOrderLineEle)) {
			// A value of zero or less counts as not yet loaded, so it is fetched; a positive value
			// passed in is kept.
			if (!(varaiance > 0)) {
				varaiance = hdPOUtilAPI.getVariance(aEnvironment);
			}
			// Both conditions must hold: a cost update coming from SVS, or a change within
			// variance, raises no alert.
			if (!hdPOUtilAPI.checkIfSVSCostUpdate(orderLineEle) && !hdPOUtilAPI.checkIfWithinVariance(orderLineEle,
					varaiance, matchingOrderLineEle)) {
				inboxRefEle = inboxRefsEle.createChild("InboxReferences");
				// The reference name carries the host line reference, so each line's input cost is
				// kept under its own name, for example InputCostForLine_7.
				inboxRefEle.setAttribute("Name", "InputCostForLine_" + strExtnHostLineReference);
				inboxRefEle.setAttribute("Value", hdPOUtilAPI.getInputCost(orderLineEle));
				inboxRefEle.setAttribute("ReferenceType", "TEXT");
				// reuse an existing SPO_400A alert for the order, if any
				inboxKey = hdPOWLUtilAPI.getInboxKey(getExceptionListOutDoc, "SPO_400A");
				
				// Hands the shared MultiApi document to the alert helper; it is not submitted
				// here.
				hdAlertUtilAPI.createAlertwithRefAndConsolTemplte(aEnvironment, "SPO_400A", "HD_PO_WL_QUEUE",
						derivedFrmHdrKey, orderLineKey, orderHdrKey, derivedFrmLineKey, strExtnHostLineReference,
						inboxKey, inboxRefsEle, null, multiAPIDoc, orderDoc, false);
				
			}
		}
		// Returns the loaded variance, or the value passed in when no lookup happened.
		return varaiance;
	}

	/**
	 * Handles a transmission-acknowledgement monitor event: stores the exception list, raises the
	 * SPO_320A header alert, submits the shared MultiApi document, then runs changeOrder for the
	 * monitor consolidation and adds an event. The multiApi call comes after the alert so that it
	 * submits the document as the alert step left it.
	 */
	public void createWLforTrnsAck(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		mLogger.beginTimer("createWLforTrnsAck - Start");
		HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();

		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		// Defaults to the empty string when the attribute is missing.
		String monConsolId = inputEle.getAttribute("MonitorConsolidationId", "");
		YFCElement orderEle = inputEle.getChildElement("Order");
		String orderHdrKey = orderEle.getAttribute("OrderHeaderKey");
		// The source header key is taken from the first order line of the MonitorConsolidation
		// input.
		String derivedFrmHdrKey = XPathUtil.getString(aInputDoc,
				"MonitorConsolidation/Order/OrderLines/OrderLine/@DerivedFromOrderHeaderKey");
		Document getExceptionListOutDoc = hdPOWLUtilAPI.getExceptionList(aEnvironment, orderHdrKey, derivedFrmHdrKey);
		// Stored before raising the alert so the alert helpers can read the current list from the
		// transaction.
		aEnvironment.setTxnObject("Exp_List", getExceptionListOutDoc);

		hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, orderHdrKey, "SPO_320A", derivedFrmHdrKey, aInputDoc);
		Document multiAPIDoc = (Document) aEnvironment.getTxnObject("Create_Exp_Input");
		debug("multiApi Input: " + XMLUtil.getXMLString(multiAPIDoc));
		CommonUtil.invokeAPI(aEnvironment, "multiApi", multiAPIDoc);

		HDMonitorUtilAPI hdMonitorUtilAPI = new HDMonitorUtilAPI();
		// Built from the order header key and the consolidation id read at the start.
		Document changeOrderInDoc = hdMonitorUtilAPI
				.formChangeOrderInput(inputEle.getChildElement("Order").getAttribute("OrderHeaderKey"), monConsolId);

		debug("changeOrder Input: " + XMLUtil.getXMLString(changeOrderInDoc));

		CommonUtil.invokeAPI(aEnvironment, "changeOrder", changeOrderInDoc);

		// Runs last, after both the multiApi and the changeOrder calls.
		new HDMonitorUtilAPI().addEvent(aEnvironment, aInputDoc);
		mLogger.endTimer("createWLforTrnsAck - End");
	}

	/**
	 * Same sequence as the transmission acknowledgement, but raises SPO_495.
	 */
	public void createWLforCncelAck(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		mLogger.beginTimer("createWLforCncelAck - Start");
		HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();

		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		String monConsolId = inputEle.getAttribute("MonitorConsolidationId", "");
		YFCElement orderEle = inputEle.getChildElement("Order");
		String orderHdrKey = orderEle.getAttribute("OrderHeaderKey");
		String derivedFrmHdrKey = XPathUtil.getString(aInputDoc,
				"MonitorConsolidation/Order/OrderLines/OrderLine/@DerivedFromOrderHeaderKey");
		Document getExceptionListOutDoc = hdPOWLUtilAPI.getExceptionList(aEnvironment, orderHdrKey, derivedFrmHdrKey);
		aEnvironment.setTxnObject("Exp_List", getExceptionListOutDoc);

		hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, orderHdrKey, "SPO_495", derivedFrmHdrKey, aInputDoc);
		Document multiAPIDoc = (Document) aEnvironment.getTxnObject("Create_Exp_Input");
		debug("multiApi Input: " + XMLUtil.getXMLString(multiAPIDoc));
		CommonUtil.invokeAPI(aEnvironment, "multiApi", multiAPIDoc);

		HDMonitorUtilAPI hdMonitorUtilAPI = new HDMonitorUtilAPI();
		Document changeOrderInDoc = hdMonitorUtilAPI
				.formChangeOrderInput(inputEle.getChildElement("Order").getAttribute("OrderHeaderKey"), monConsolId);

		debug("changeOrder Input: " + XMLUtil.getXMLString(changeOrderInDoc));

		CommonUtil.invokeAPI(aEnvironment, "changeOrder", changeOrderInDoc);

		new HDMonitorUtilAPI().addEvent(aEnvironment, aInputDoc);
		mLogger.endTimer("createWLforCncelAck - End");
	}

	/**
	 * Like the acknowledgement handlers up to the multiApi call, but raises SPO_590A and then
	 * calls serRmndrCode instead of running changeOrder or adding an event.
	 */
	public void createWLforETAMissed(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		mLogger.beginTimer("createWLforETAMissed - Start");
		HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();

		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement orderEle = inputEle.getChildElement("Order");
		String orderHdrKey = orderEle.getAttribute("OrderHeaderKey");
		String derivedFrmHdrKey = XPathUtil.getString(aInputDoc,
				"MonitorConsolidation/Order/OrderLines/OrderLine/@DerivedFromOrderHeaderKey");
		Document getExceptionListOutDoc = hdPOWLUtilAPI.getExceptionList(aEnvironment, orderHdrKey, derivedFrmHdrKey);
		aEnvironment.setTxnObject("Exp_List", getExceptionListOutDoc);

		// raise Alert
		hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, orderHdrKey, "SPO_590A", derivedFrmHdrKey, aInputDoc);
		Document multiAPIDoc = (Document) aEnvironment.getTxnObject("Create_Exp_Input");
		debug("multiApi Input: " + XMLUtil.getXMLString(multiAPIDoc));
		CommonUtil.invokeAPI(aEnvironment, "multiApi", multiAPIDoc);

		HDMonitorUtilAPI hdMonitorUtilAPI = new HDMonitorUtilAPI();

		hdMonitorUtilAPI.serRmndrCode(aEnvironment, aInputDoc);

		mLogger.endTimer("createWLforETAMissed - End");
	}

	/**
	 * prints the message depends on Log Level is Debug or not.
	 *
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		// Uses the flag cached at class load rather than asking the logger on each call.
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}
}
