/*
 * Prepares an incoming order document before it is saved. It stamps status timestamps, adds
 * scheduled statuses to will-call entries, drops the HDSplOrdList element, and walks each order
 * line to keep install and measure orders in step. Cancelled measure lines gather zero-quantity
 * lines for the related install order into one changeOrder document, which then gets an order
 * status from setInstallLineStatus or addLineStatus. New install lines look up their measure order
 * and either mark the order Awaiting Measurement or derive a status from the measure lines. Order
 * lookups read the order list stored in the environment as the transaction object PO_ORDERLIST, so
 * formInput expects that object to be set before it runs. createPO uses the same element helpers
 * to turn special-order entries into purchase order create documents.
 */
package com.lanladex.sterling.order.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.api.HDHandleMamaOnOrderAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.workorder.api.HDConfirmWorkOrder;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Extends HDBaseCustomAPI and keeps no per-call state: working values live in locals or in the
 * documents passed along, and the only fields are static logging settings.
 */
public class HDFormInputUtilAPI extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory
	.instance(HDFormInputUtilAPI.class);
	/**
	 * Read once when the class loads, so debug() keeps the level that was in force then, even if
	 * the logger level changes later.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Returns the same input document, edited in place; install-order changes go out through
	 * separate changeOrder calls and are not part of the returned document.
	 */
	public Document formInput(YFSEnvironment aEnvironment, Document aInputDoc)
	throws Exception {
		mLogger.beginTimer("formInput - Start");
		boolean isOrderModify = false;
		boolean isOrderCreate = false;
		YFCDocument changeInstallOrderDoc = null;
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		if (transactionUtil.checkIfSpecificTransaction(aInputDoc, "ORDER_MODIFY"))
			isOrderModify = true;
		if (transactionUtil.checkIfSpecificTransaction(aInputDoc, "ORDER_CREATE"))
			isOrderCreate = true;
		// The root must carry an Extn child, since its attributes are read below without a void
		// check.
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement inputExtnEle = inputEle.getChildElement("Extn");
		String hostOrderRef = inputExtnEle.getAttribute("ExtnHostOrderReference");
		String statusinDB = inputExtnEle.getAttribute("ExtnSVSOrderStatus","");
		String extnSVSRemEntriesReqd = inputExtnEle.getAttribute("ExtnSVSRemEntriesReqd","");
		// Both attributes are read with an empty default. So the timestamp is set when the removal
		// flag is anything but N, including absent, and the order already has a status.
		if(null != extnSVSRemEntriesReqd && !extnSVSRemEntriesReqd.equals("N") && null != statusinDB && ! "".equals(statusinDB)){
			inputExtnEle.setAttribute("ExtnStatusEffectiveTs", new YFCDate().getYTimestamp());
		}
		boolean isDraft = false;
		// Draft orders skip the will-call status entries; DraftOrderFlag is compared ignoring
		// case, so a lowercase y also counts as draft.
		if("Y".equalsIgnoreCase(inputEle.getAttribute("DraftOrderFlag")))
			isDraft = true;
		else
			addImmWillCallNos(inputExtnEle.getChildElement("HDWillCallList"),inputEle.getAttribute("SellerOrganizationCode"));
		boolean isRelatedOrderExists = false;
		String relatedOrderNo = inputExtnEle.getAttribute("ExtnRelatedOrderNo","");
		if(!relatedOrderNo.isEmpty())
			isRelatedOrderExists = true;
		// HDSplOrdList is detached from the input before the lines are processed, so the returned
		// document no longer contains it.
		YFCElement splOrderListEle = inputEle.getChildElement("HDSplOrdList");
		if(!YFCElement.isVoid(splOrderListEle))
		{
			inputEle.removeChild(splOrderListEle);
		}

		YFCElement orderLinesEle = inputEle.getChildElement("OrderLines");
		if(!YFCElement.isVoid(orderLinesEle))
		{
			YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();
			if(!YFCObject.isVoid(orderLinesItr))
			{
                 inputEle.getAttribute("EnterpriseCode");
				YFCElement orderLineEle = null;
				String derivedFrmOrderHdrKey = null;
				String derivedFrmOrderLineKey = null;
				YFCElement relatedOrderEle = null;
				YFCElement relatedMeasureeOrderEle = null;
				YFCElement relatedInstallLineEle = null;
				YFCElement installOrderLinesEle = null;
				// isOnAwaitMeasureHold turns true, and then stays true, when the related install
				// order holds AWAIT_MEASURE or a new install line's measure is not done;
				// removeHold turns false as soon as any new install line is seen.
				boolean isOnAwaitMeasureHold = false;
				boolean removeHold = true;
				boolean isMeasureCancel = false;
				boolean changeInstallOrder = false;
				// Maps a measure order's OrderHeaderKey to a semicolon-joined list of OrderLineKey
				// and related install line number pairs. getRelatedMeasureOrder fills it, and
				// setDrvdFrmKeysinRelatedMeasures turns it into MeasureDocs after the loop.
				HashMap<String,String> linesUtilMap = new HashMap<String, String>();
				// installLinesList holds the related order's install-line keys still left after
				// measure cancels. installLinesCreateList holds the install order's install-line
				// keys for new install lines and is built once, on first need.
				List<String> installLinesList = new ArrayList<String>();
				List<String> installLinesCreateList = new ArrayList<String>();

				YFCElement installOrderEle = null;
				Document getOrderListOutDoc = null;
				Element orderNode = null;
				while(orderLinesItr.hasNext())
				{
					orderLineEle = orderLinesItr.next();
					boolean isMeasureLine = false;
					String orderLineKey = orderLineEle.getAttribute("OrderLineKey","");
					
					YFCElement eleExtn = orderLineEle.getChildElement("Extn");
					
					// A cancel on a modify takes this branch even for a line without an
					// OrderLineKey, so the new-line branch below never sees cancelled lines.
					if(isOrderModify && transactionUtil.checkIfCancel(orderLineEle))
					{
						if(isMeasureLine(orderLineEle))
						{
							// The related order is looked up once and reused for later cancelled
							// measure lines; if the lookup returns null, it is retried on the next
							// cancelled measure line.
							if(YFCElement.isVoid(relatedOrderEle))
								relatedOrderEle = getRelatedOrder(aEnvironment, relatedOrderNo);
							isMeasureLine = true;
							if(!YFCElement.isVoid(relatedOrderEle))
							{
								// isMeasureCancel is set only with a non-void related order, the
								// same case in which processCancel creates changeInstallOrderDoc,
								// so the Quote call after the loop always has a document.
								isMeasureCancel = true;
								//check if atleast one of the install lines are on AWAIT_MEASURE hold
								if(!isOnAwaitMeasureHold && isInstallOnAwaitMeasureHold(relatedOrderEle))
								{
									isOnAwaitMeasureHold = true;
								}
							}
						}
						
						// The returned document replaces the local one, so every cancel in this
						// call adds its line to a single changeOrder input for the related install
						// order.
						changeInstallOrderDoc =processCancel(aEnvironment,isOnAwaitMeasureHold,installLinesList, changeInstallOrderDoc, orderLineEle, relatedOrderEle, isMeasureLine);
					}
					else if(isOrderCreate || (isOrderModify && orderLineKey.isEmpty()))
					{
						if(!isDraft)
							addEvents(aEnvironment, orderLineEle);
						if(isInstallLine(orderLineEle))
						{
							removeHold = false;
							// The order's own host reference finds measure orders that point back
							// to it through ExtnRelatedOrderNo, and this line's host line
							// reference finds the measure line; a match also records that measure
							// line in linesUtilMap.
							relatedMeasureeOrderEle = getRelatedMeasureOrder(aEnvironment, hostOrderRef, orderLineEle.getChildElement("Extn").getAttribute("ExtnHostOrderLineReference"),linesUtilMap);
							// Once one install line has set the hold flag, later install lines
							// skip status work; lines with zero or negative OrderedQty never
							// trigger it.
							if(!YFCElement.isVoid(relatedMeasureeOrderEle) && !isOnAwaitMeasureHold && orderLineEle.getDoubleAttribute("OrderedQty") > 0)
							{
								// An unfinished measure marks the whole input Awaiting Measurement
								// with status 200; the draft test here reads DraftOrderFlag again
								// instead of using isDraft.
								if(!isMeasureLineDone(relatedMeasureeOrderEle))
								{
									if(!"Y".equalsIgnoreCase(inputEle.getAttribute("DraftOrderFlag")))
									addLineStatus(inputEle,"200","Awaiting Measurement",statusinDB);
									isOnAwaitMeasureHold = true;
								}
								else
								{
									// The install order is the PO_ORDERLIST order whose
									// ExtnHostOrderReference equals this order's; its install-line
									// keys are read once and kept in installLinesCreateList for
									// later lines.
									if(installLinesCreateList.isEmpty())
									{
										getOrderListOutDoc = (Document) aEnvironment.getTxnObject("PO_ORDERLIST");
										orderNode = (Element) XPathUtil.getNode(getOrderListOutDoc,"OrderList/Order[Extn/@ExtnHostOrderReference='"+hostOrderRef+"']");
										installOrderEle = new YFCElement(YFCDocument.getDocumentFor(orderNode.getOwnerDocument()),orderNode);
										formInstallLineList(installLinesCreateList, installOrderEle);
									}
									// Here the status is written onto the input document itself,
									// not onto a separate changeOrder document.
									setInstallLineStatus(installLinesCreateList,aEnvironment,YFCDocument.getDocumentFor(aInputDoc));
								}
							}
						}
					}
					// For lines that already have a key, the first HDInstallAddnlInfo entry gets
					// the line's OrderLineKey; this runs for cancelled lines as well as changed
					// ones.
					if(isOrderModify && !orderLineKey.isEmpty()){
					
						YFCElement hDInstallMsrInfoList  = eleExtn.getChildElement("HDInstallAddnlInfoList");
						if(!YFCCommon.isVoid(hDInstallMsrInfoList) && hDInstallMsrInfoList.hasChildNodes())
						{
							YFCElement eleInstallAddInfo = hDInstallMsrInfoList.getChildElement("HDInstallAddnlInfo");
							eleInstallAddInfo.setAttribute("OrderLineKey", orderLineKey);
						}
					}
				}
				// Remaining install lines decide the related install order's status. An empty list
				// after a measure cancel, whether no hold was found or every install line was
				// cancelled, sets the install order to Quote (100).
				if(!installLinesList.isEmpty())
				setInstallLineStatus(installLinesList,aEnvironment,changeInstallOrderDoc);
				else if(isMeasureCancel)
					addLineStatus(changeInstallOrderDoc.getDocumentElement(),"100","Quote",statusinDB);
				// On a modify, changeOrder is sent only when the cancel document holds at least
				// one OrderLine.
				if(isOrderModify && !XMLUtil.isVoid(changeInstallOrderDoc))
				{
					installOrderLinesEle = changeInstallOrderDoc.getDocumentElement().getChildElement("OrderLines");
					if (installOrderLinesEle.getElementsByTagName("OrderLine").getLength() > 0)
                        CommonUtil.invokeAPI(aEnvironment,"changeOrder", changeInstallOrderDoc.getDocument());
				}
				else 
				{
					if(removeHold && isOnAwaitMeasureHold)
						changeInstallOrder = true;
					if(changeInstallOrder)
						changeInstallOrder(aEnvironment,derivedFrmOrderHdrKey,removeHold,isDraft);
					// Measure lines matched to new install lines are written under MeasureDocs in
					// the returned input, one changeOrder-shaped Order per measure order.
					setDrvdFrmKeysinRelatedMeasures(inputEle,linesUtilMap);
					if (!XMLUtil.isVoid(changeInstallOrderDoc))
					CommonUtil.invokeAPI(aEnvironment,"changeOrder", changeInstallOrderDoc.getDocument());
				}
			}
			
			
		}
		mLogger.endTimer("formInput - End");
		return aInputDoc;

	}

	/**
	 * Keeps installLinesList as the related order's install lines not yet cancelled. It is seeded
	 * with every install-line key only under an AWAIT_MEASURE hold, and each call then drops the
	 * install line tied to the cancelled measure line. Example: install lines A, B and C, with
	 * cancels tied to A and then B, leave [C]. Without a hold the list stays empty, so formInput
	 * falls back to Quote.
	 */
	private void processInstallLineList(boolean isOnAwaitMeasureHold, List<String> installLinesList,
			String derivedFrmOrderLineKey, YFCElement relatedOrderEle) {
		if(isOnAwaitMeasureHold && installLinesList.isEmpty())
			formInstallLineList(installLinesList,relatedOrderEle);
		if(installLinesList.contains(derivedFrmOrderLineKey))
			installLinesList.remove(derivedFrmOrderLineKey);
	}

	/**
	 * For each install-line key, finds the DocumentType 0001 line in PO_ORDERLIST derived from it
	 * and folds that line's status into two flags. Quote holds only if every found line has
	 * minimum and maximum status 9000; Done holds only if every found line has minimum 3700. Keys
	 * with no derived line leave both flags unchanged, so a list with no matches yields Quote.
	 * Quote wins over Done, and when neither holds, no status is written.
	 */
	private void setInstallLineStatus(List<String> installLinesList,
			YFSEnvironment aEnvironment, YFCDocument changeInstallOrderDoc) throws Exception {
		mLogger.beginTimer("setInstallLineStatus - Start");
		Document getOrderListOutDoc = (Document) aEnvironment.getTxnObject("PO_ORDERLIST");
		Iterator<String> itr = installLinesList.iterator();
		String installLineKey = null;
		Node orderLineNode = null;
		Element orderLineEle = null;
		boolean isNextStatusQuote = true;
		boolean isNextStatusDone = true;
		String minLineStatus = null;
		String maxLineStatus = null;
		// The target document must be non-null; callers pass either the input document or the
		// cancel document.
		YFCElement changeInstallOrderEle = changeInstallOrderDoc.getDocumentElement();
		while(itr.hasNext())
		{
			installLineKey = itr.next();
			orderLineNode = XPathUtil.getNode(getOrderListOutDoc,"OrderList/Order[@DocumentType = '0001']/OrderLines/OrderLine[@DerivedFromOrderLineKey = '"+installLineKey+"']");
			if(!YFCObject.isVoid(orderLineNode))
			{
				orderLineEle = (Element) orderLineNode;
				minLineStatus = orderLineEle.getAttribute("MinLineStatus");
				maxLineStatus = orderLineEle.getAttribute("MaxLineStatus");
				if(isNextStatusQuote && (!"9000".equalsIgnoreCase(minLineStatus) || !"9000".equalsIgnoreCase(maxLineStatus)))
					isNextStatusQuote = false;
				if(isNextStatusDone && !"3700".equalsIgnoreCase(minLineStatus))
					isNextStatusDone = false;
			}
		}
		// The current status comes from the PO_ORDERLIST order with the target's OrderHeaderKey,
		// so addLineStatus can skip a status the order already has.
		String orderHdrKey = changeInstallOrderEle.getAttribute("OrderHeaderKey", "");
		String statusinDB = XPathUtil.getString(getOrderListOutDoc,"OrderList/Order[@DocumentType = '0001' and @OrderHeaderKey = '"+orderHdrKey+"']/Extn/@ExtnSVSOrderStatus");  
		if(isNextStatusQuote)
			addLineStatus(changeInstallOrderEle,"100","Quote",statusinDB);
		else if(isNextStatusDone)
		{
			// The enterprise code is taken from the first matching Order in the list, not looked
			// up by the target's header key.
			String strEnterpriseCode = XPathUtil.getString(getOrderListOutDoc,"OrderList/Order/@EnterpriseCode");
			addInstallStatusAndWL(aEnvironment,strEnterpriseCode,changeInstallOrderEle,getOrderListOutDoc,statusinDB);
		}
		mLogger.endTimer("setInstallLineStatus - End");
	}

	/**
	 * Picks a measure-done status from the departments of the target order's lines in
	 * PO_ORDERLIST. Lines are checked in document order, DEPT_320 before DEPT_310 for each line,
	 * and the loop stops at the first match: DEPT_320 gives 320 and DEPT_310 gives 310. No match
	 * in any line, including an order with no lines, gives 300.
	 */
	private void addInstallStatusAndWL(YFSEnvironment aEnvironment,
			String strEnterpriseCode, YFCElement changeInstallOrderEle, Document getOrderListOutDoc,String statusinDB) throws Exception {
		mLogger.beginTimer("addInstallStatusAndWL - Start");
		String orderHeaderKey = changeInstallOrderEle.getAttribute("OrderHeaderKey");
		NodeList orderLineNodeList = XPathUtil.getNodeList(getOrderListOutDoc, "OrderList/Order[@OrderHeaderKey = '"+orderHeaderKey+"']/OrderLines/OrderLine");
		int length = orderLineNodeList.getLength();
		Node orderLineNode = null;
		String deptCode = null;
		String installType = null;
		// HDConfirmWorkOrder.invokegetCommonCodeListForDeptCode decides group membership for each
		// department code; it is called up to twice per line.
		HDConfirmWorkOrder hdConfirmWorkOrder = new HDConfirmWorkOrder();
		for(int i=0;i<length;i++)
		{
			orderLineNode = orderLineNodeList.item(i);
			deptCode = XPathUtil.getString(orderLineNode, "Extn/@ExtnDepartmentCode");
			if(hdConfirmWorkOrder.invokegetCommonCodeListForDeptCode(aEnvironment, strEnterpriseCode,"SVS_STATUS_BY_DEPT", "DEPT_320", deptCode))
			{
				// installType keeps the department code itself, so code 29 gets a second 320 call
				// below. That call rewrites the Extn attributes but finds 320 already in
				// HDOrderStatusList and adds no second entry.
				installType = deptCode;
				addLineStatus(changeInstallOrderEle, "320","Measure Done",statusinDB);
				break;
			}
			if(hdConfirmWorkOrder.invokegetCommonCodeListForDeptCode(aEnvironment, strEnterpriseCode,"SVS_STATUS_BY_DEPT", "DEPT_310", deptCode))
			{
				installType = "special";
				break;
			}
		}
		// This block runs after a DEPT_320 match too. It writes 300 only when no department
		// matched, so a DEPT_320 department keeps 320 as the last status written.
		if("29".equals(installType))
			addLineStatus(changeInstallOrderEle, "320","Measure Done",statusinDB);
		else if("special".equals(installType))
			addLineStatus(changeInstallOrderEle, "310","Measure Done",statusinDB);
		else if(null == installType)
			addLineStatus(changeInstallOrderEle, "300","Measure Done",statusinDB);
		mLogger.endTimer("addInstallStatusAndWL - End");
	}

	/**
	 * Appends, without clearing, the OrderLineKey of every install line under the given order's
	 * OrderLines. Both callers call it only while the target list is empty, so keys are not
	 * doubled.
	 */
	private void formInstallLineList(List<String> installLinesList,
			YFCElement relatedOrderEle) {
		mLogger.beginTimer("formInstallLineList - Start");
		YFCElement orderLinesEle = relatedOrderEle.getChildElement("OrderLines");
		YFCIterable<YFCElement> orderLinesItr = null;
		YFCElement orderLineEle = null;
		if(!YFCElement.isVoid(orderLinesEle))
		{
			orderLinesItr = orderLinesEle.getChildren();
			if(!YFCObject.isVoid(orderLinesItr))
			{
				while(orderLinesItr.hasNext())
				{
					orderLineEle = orderLinesItr.next();
					if(isInstallLine(orderLineEle))
					{
						installLinesList.add(orderLineEle.getAttribute("OrderLineKey"));
					}
				}
			}
		}
		mLogger.endTimer("formInstallLineList - End");
	}

	/**
	 * Turns linesUtilMap into a MeasureDocs child of the input: one Order element per measure
	 * order, with Override Y and one OrderLine per recorded pair. No MeasureDocs element is
	 * created when the map is empty, and HashMap iteration gives the Order elements no set order.
	 */
	private void setDrvdFrmKeysinRelatedMeasures(YFCElement inputEle,
			HashMap<String, String> linesUtilMap) {
		mLogger.beginTimer("setDrvdFrmKeysinRelatedMeasures - Start");
		if(!linesUtilMap.isEmpty())
		{
			YFCElement measureList = inputEle.createChild("MeasureDocs");
			Iterator<String> keysItr = linesUtilMap.keySet().iterator();
			if(null != keysItr)
			{
				String hdrKey = null;
				String lines = null;
				String[] arr = null;
				YFCDocument orderDoc = null;
				YFCElement orderEle = null;
				YFCElement orderLinesEle = null;
				while(keysItr.hasNext())
				{
					hdrKey = keysItr.next();
					lines = linesUtilMap.get(hdrKey);
					// Example: "K1;L10;K2;L20" splits into four strings, which addLines turns into
					// two OrderLine elements.
					arr = lines.split(";");
					orderDoc = createChangeOrderDoc(hdrKey);
					orderEle = orderDoc.getDocumentElement();
					orderLinesEle = orderEle.getChildElement("OrderLines");
					addLines(orderLinesEle,arr);
					measureList.importNode(orderEle);
				}
			}
		}
		mLogger.endTimer("setDrvdFrmKeysinRelatedMeasures - End");
	}

	// arr holds pairs of OrderLineKey and RelatedInstallLineNo
	private void addLines(YFCElement linesEle, String[] arr) {
		int length = arr.length;
		YFCElement lineEle = null;
		for(int i=0; i< length;i++)
		{
			lineEle  = linesEle.createChild("OrderLine");
			lineEle.setAttribute("OrderLineKey", arr[i]);
			// The index moves two places per pass, so each OrderLine takes one key and the number
			// right after it; getRelatedMeasureOrder always appends the two together.
			i++;
			lineEle.setAttribute("RelatedInstallLineNo", arr[i]);
		}
	}

	/**
	 * Builds an Order skeleton with Override Y, the given header key and an empty OrderLines
	 * element for addLines to fill.
	 */
	private YFCDocument createChangeOrderDoc(String orderHdrKey) {
		YFCDocument changeOrderDoc = YFCDocument.createDocument("Order");
		YFCElement orderEle = changeOrderDoc.getDocumentElement();
		orderEle.setAttribute("Override","Y");
		orderEle.setAttribute("OrderHeaderKey",orderHdrKey);
		orderEle.createChild("OrderLines");
		return changeOrderDoc;
	}

	/**
	 * Gives each will-call entry that is not type W, has LineType SO and has a non-empty
	 * ScheduledPickUpTs a status 402 Scheduled entry stamped now, with the seller organization as
	 * store and SYSCOM as user. A new HDWCLineStatusList is created under the entry each time,
	 * even if one exists; a void list does nothing.
	 */
	private void addImmWillCallNos(YFCElement hdWillCallList,String sellerOrgCode) {
		mLogger.beginTimer("addImmWillCallNos - Start");
		if(!YFCElement.isVoid(hdWillCallList))
		{
			YFCIterable<YFCElement> hdWillCallItr = hdWillCallList.getChildren();
			if(!YFCObject.isVoid(hdWillCallItr))
			{
				YFCElement hdWillCallEle = null;
				while(hdWillCallItr.hasNext())
				{
					hdWillCallEle = hdWillCallItr.next();
					if(!"W".equalsIgnoreCase(hdWillCallEle.getAttribute("WillCallType")) &&
							"SO".equalsIgnoreCase(hdWillCallEle.getAttribute("LineType")) &&
							!hdWillCallEle.getAttribute("ScheduledPickUpTs","").isEmpty())
					{
						YFCElement hdWCLineStatusListEle = hdWillCallEle.createChild("HDWCLineStatusList");
						YFCElement hdWCLineStatusEle = hdWCLineStatusListEle.createChild("HDWCLineStatus");
						hdWCLineStatusEle.setAttribute("StatusCode", "402");
						hdWCLineStatusEle.setAttribute("StatusEffectiveTs", new YFCDate().getYTimestamp());
						hdWCLineStatusEle.setAttribute("StatusDescription", "Scheduled");
						hdWCLineStatusEle.setAttribute("StoreNumber", sellerOrgCode);
						hdWCLineStatusEle.setAttribute("UserAuditID", "SYSCOM");
					}

				}
			}
		}
		mLogger.endTimer("addImmWillCallNos - End");
	}

	/**
	 * Writes the order-level SVS status onto the Extn of orderEle, creating Extn if absent, and
	 * records the status once in HDOrderStatusList. Nothing changes when statusinDB already equals
	 * statusCode, ignoring case. statusinDB must not be null, since equalsIgnoreCase is called on
	 * it.
	 */
	public void addLineStatus(YFCElement orderEle,String statusCode, String statusDesc,String statusinDB) {

		mLogger.beginTimer("addLineStatus - Start");

		//if the status is already the order's status, then dont update HDOrderStatus
		if(!statusinDB.equalsIgnoreCase(statusCode))
		{
			YFCElement extnEle = orderEle.getChildElement("Extn");
			if(YFCElement.isVoid(extnEle))
				extnEle = orderEle.createChild("Extn");
			extnEle.setAttribute("ExtnSVSOrderStatus", statusCode);
			extnEle.setAttribute("ExtnSVSOrderStatusDesc", statusDesc);
			String svsRemEntReqd = extnEle.getAttribute("ExtnSVSRemEntriesReqd");
			// The Extn timestamp is always refreshed for 200, 300, 310 and 320. For 100, 700, 800,
			// 825, 1000, 1125 and 1150 it is refreshed only when Extn has no ExtnSVSRemEntriesReqd
			// at all. Example: 700 with ExtnSVSRemEntriesReqd set to N gets no new timestamp,
			// while 300 with the same flag does.
			if ( 
				( 
				  (null == svsRemEntReqd ) && 
				  (
					 statusCode.equals("100") || statusCode.equals("700") || statusCode.equals("800") || statusCode.equals("825") || statusCode.equals("1000") || statusCode.equals("1125") || statusCode.equals("1150")
				)
				) || statusCode.equals("200") || statusCode.equals("300") || statusCode.equals("310") || statusCode.equals("320")
			  ) 
			{
					extnEle.setAttribute("ExtnStatusEffectiveTs", new YFCDate().getYTimestamp());
			 
			}
			// The first HDOrderStatusList under Extn is reused, or created when absent, so the
			// duplicate check and a new entry use the same list.
			YFCElement hdOrderStatusListElement = extnEle.getChildElement("HDOrderStatusList");
			if(YFCElement.isVoid(hdOrderStatusListElement))
				hdOrderStatusListElement = extnEle.createChild("HDOrderStatusList");
			YFCIterable<YFCElement> hdOrderStatusItr = hdOrderStatusListElement.getChildren();
			YFCElement hdOrderStatusEle = null;
			// A status code already in the list, matched ignoring case, is not added again; only
			// the Extn attributes above are rewritten.
			boolean isStatusExists = false;
			if(null != hdOrderStatusItr)
			{
				while(hdOrderStatusItr.hasNext())
				{
					hdOrderStatusEle = hdOrderStatusItr.next();
					if(statusCode.equalsIgnoreCase(hdOrderStatusEle.getAttribute("StatusCode")))
					{
						isStatusExists = true;
						break;
					}
				}
			}
			if(!isStatusExists)
			{
				hdOrderStatusEle = hdOrderStatusListElement.createChild("HDOrderStatus");
				hdOrderStatusEle.setAttribute("StatusCode", statusCode);
				hdOrderStatusEle.setAttribute("StatusDescription", statusDesc);
				hdOrderStatusEle.setAttribute("StoreNumber", orderEle.getAttribute("SellerOrganizationCode"));
				hdOrderStatusEle.setAttribute("StatusEffectiveTs", new YFCDate().getYTimestamp());
				hdOrderStatusEle.setAttribute("UserAuditID", "SYSCOM");
			}
		}
		mLogger.endTimer("addLineStatus - End");
	}

	/**
	 * Appends an AWAIT_MEASURE hold in status 1100, the status isInstallOnAwaitMeasureHold looks
	 * for, reusing an existing OrderHoldTypes element.
	 */
	private void addAwaitMeasureHold(YFCElement orderEle) {
		mLogger.beginTimer("addAwaitMeasureHold - Start");
		YFCElement orderHoldTypesEle = orderEle.getChildElement("OrderHoldTypes");

		if(YFCElement.isVoid(orderHoldTypesEle))
			orderHoldTypesEle = orderEle.createChild("OrderHoldTypes");
		YFCElement orderHoldTypeEle = orderHoldTypesEle.createChild("OrderHoldType");
		orderHoldTypeEle.setAttribute("HoldType", "AWAIT_MEASURE");
		orderHoldTypeEle.setAttribute("Status", "1100");
		mLogger.endTimer("addAwaitMeasureHold - End");

	}

	/**
	 * Writes AWAIT_MEASURE with status 1300 under a newly created OrderHoldTypes element, without
	 * looking for an existing one.
	 */
	private void removeAwaitMeasureHold(YFCElement orderEle) {
		YFCElement orderHoldTypesEle = orderEle.createChild("OrderHoldTypes");
		YFCElement orderHoldTypeEle = orderHoldTypesEle.createChild("OrderHoldType");
		orderHoldTypeEle.setAttribute("HoldType", "AWAIT_MEASURE");
		orderHoldTypeEle.setAttribute("Status", "1300");

	}

	/**
	 * Treats the measure order as done when MinOrderStatus is 3700, or when both MinOrderStatus
	 * and MaxOrderStatus are 9000. Example: min 3700 with max 9000 gives true; min 1100 with max
	 * 9000 gives false.
	 */
	private boolean isMeasureLineDone(YFCElement orderEle) {
		mLogger.beginTimer("isMeasureLineDone - Start");
		String minOrderStatus = orderEle.getAttribute("MinOrderStatus");
		String maxOrderStatus = orderEle.getAttribute("MaxOrderStatus");
		if(!"3700".equalsIgnoreCase(minOrderStatus) && (!"9000".equalsIgnoreCase(minOrderStatus) || !"9000".equalsIgnoreCase(maxOrderStatus)) )
		{
			mLogger.endTimer("isMeasureLineDone - End");
			return false;
		}
		return true;
	}



	/**
	 * Finds the install line a measure line points to. The InstallReferenceFromMeasureLine of the
	 * measure line's first HDInstallAddnlInfo is compared, ignoring case, with each line's
	 * ExtnHostOrderLineReference in the given order. The first match is returned, otherwise null.
	 */
	private YFCElement getRelatedInstallLine(YFCElement orderEle,
			YFCElement orderLineEle) {
		mLogger.beginTimer("getRelatedInstallLine - Start");
		YFCElement orderLineExtnEle = orderLineEle.getChildElement("Extn");
		String relatedInstallLineNo = "";
		if(!YFCElement.isVoid(orderLineExtnEle))
		{
			YFCElement hdInstallMsrInfoListEle = orderLineExtnEle.getChildElement("HDInstallAddnlInfoList");
			if(!YFCElement.isVoid(hdInstallMsrInfoListEle))
			{
				YFCElement hdInstallMsrInfoEle = hdInstallMsrInfoListEle.getChildElement("HDInstallAddnlInfo");
				relatedInstallLineNo = hdInstallMsrInfoEle.getAttribute("InstallReferenceFromMeasureLine");
			}
		}

		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");
		YFCIterable<YFCElement> orderLinesItr = null;
		YFCElement lineEle = null;
		YFCElement lineExtnEle = null;
		if(!YFCElement.isVoid(orderLinesEle))
		{
			orderLinesItr = orderLinesEle.getChildren();
			if(!YFCObject.isVoid(orderLinesItr))
			{
				while(orderLinesItr.hasNext())
				{
					lineEle = orderLinesItr.next();
					lineExtnEle = lineEle.getChildElement("Extn");
					if(!YFCElement.isVoid(lineExtnEle))
					{
						if(relatedInstallLineNo.equalsIgnoreCase(lineExtnEle.getAttribute("ExtnHostOrderLineReference")))
						{
							return lineEle;
						}
					}
				}
			}
		}
		mLogger.endTimer("getRelatedInstallLine - End");
		return null;
	}

	/**
	 * A measure line has LineType ME and ExtnReleaseType M, both compared ignoring case; the line
	 * must have an Extn child.
	 */
	private boolean isMeasureLine(YFCElement orderLineEle) {
		YFCElement extnEle = orderLineEle.getChildElement("Extn");
		if("ME".equalsIgnoreCase(orderLineEle.getAttribute("LineType")) && "M".equalsIgnoreCase(extnEle.getAttribute("ExtnReleaseType")))
			return true;
		return false;
	}

	/**
	 * An install line has LineType IN and ExtnReleaseType I, both compared ignoring case; the line
	 * must have an Extn child.
	 */
	public boolean isInstallLine(YFCElement orderLineEle) {
		YFCElement extnEle = orderLineEle.getChildElement("Extn");
		if("IN".equalsIgnoreCase(orderLineEle.getAttribute("LineType")) && "I".equalsIgnoreCase(extnEle.getAttribute("ExtnReleaseType")))
			return true;
		return false;
	}

	/**
	 * Returns the first PO_ORDERLIST order with DocumentType 0001 whose ExtnHostOrderReference
	 * equals relatedOrderNo exactly, or null when none does.
	 */
	private YFCElement getRelatedOrder(YFSEnvironment aEnvironment,
			String relatedOrderNo) {
		mLogger.beginTimer("getRelatedOrder - Start");
		Document getOrderListOutDoc = (Document) aEnvironment.getTxnObject("PO_ORDERLIST");
		YFCIterable<YFCElement> orderListItr = YFCDocument.getDocumentFor(getOrderListOutDoc).getDocumentElement().getChildren();
		if(!YFCObject.isVoid(orderListItr))
		{
			YFCElement orderEle = null;
			YFCElement orderExtnEle = null;
			while(orderListItr.hasNext())
			{
				orderEle = orderListItr.next();
				orderExtnEle = orderEle.getChildElement("Extn");
				if("0001".equals(orderEle.getAttribute("DocumentType")) &&
						relatedOrderNo.equals(orderExtnEle.getAttribute("ExtnHostOrderReference"))
						)
					return orderEle;
			}
		}
		mLogger.endTimer("getRelatedOrder - End");
		return null;
	}

	/**
	 * Scans PO_ORDERLIST for DocumentType 0001 orders whose ExtnRelatedOrderNo equals
	 * relatedOrderNo, and within them for the first line whose ExtnRelatedInstallLineNo matches
	 * relatedInstallLineNo, ignoring case. On a match it records the pair in linesUtilMap under
	 * the order's header key and returns the order. Without a match it returns null and leaves the
	 * map unchanged.
	 */
	private YFCElement getRelatedMeasureOrder(YFSEnvironment aEnvironment,
			String relatedOrderNo,String relatedInstallLineNo,HashMap<String,String> linesUtilMap) {
		mLogger.beginTimer("getRelatedMeasureOrder - Start");
		Document getOrderListOutDoc = (Document) aEnvironment.getTxnObject("PO_ORDERLIST");
		YFCIterable<YFCElement> orderListItr = YFCDocument.getDocumentFor(getOrderListOutDoc).getDocumentElement().getChildren();
		if(!YFCObject.isVoid(orderListItr))
		{
			YFCElement orderEle = null;
			YFCElement orderExtnEle = null;
			YFCElement orderLinesEle = null;
			YFCIterable<YFCElement> orderLinesItr = null;
			YFCElement lineEle = null;
			YFCElement lineExtnEle = null;
			YFCElement hdInstallMsrInfoListEle = null;
			YFCElement hdInstallMsrInfoEle  = null;
			String orderHdrKey = null;
			String linesStr = null;

			while(orderListItr.hasNext())
			{
				orderEle = orderListItr.next();
				orderHdrKey = orderEle.getAttribute("OrderHeaderKey");
				orderExtnEle = orderEle.getChildElement("Extn");
				if("0001".equals(orderEle.getAttribute("DocumentType")) &&
						relatedOrderNo.equals(orderExtnEle.getAttribute("ExtnRelatedOrderNo"))
						)
				{
					orderLinesEle = orderEle.getChildElement("OrderLines");
					if(!YFCElement.isVoid(orderLinesEle))
					{
						orderLinesItr = orderLinesEle.getChildren();
						if(!YFCObject.isVoid(orderLinesItr))
						{
							while(orderLinesItr.hasNext())
							{
								lineEle = orderLinesItr.next();
								lineExtnEle = lineEle.getChildElement("Extn");
								if(!YFCElement.isVoid(lineExtnEle))
								{
									if(relatedInstallLineNo.equalsIgnoreCase(lineExtnEle.getAttribute("ExtnRelatedInstallLineNo")))
									{
										// Example: a first match K1 for install line L10 stores
										// "K1;L10"; a later match K2 for L20 in the same order
										// makes it "K1;L10;K2;L20".
										if(linesUtilMap.containsKey(orderHdrKey))
										{
											linesStr = linesUtilMap.get(orderHdrKey);
											linesStr = linesStr + ";";
											linesStr = linesStr + lineEle.getAttribute("OrderLineKey");
											linesStr = linesStr + ";";
											linesStr = linesStr + relatedInstallLineNo;
										}
										else
										{
											linesStr = lineEle.getAttribute("OrderLineKey");
											linesStr = linesStr + ";";
											linesStr = linesStr + relatedInstallLineNo;
										}
										linesUtilMap.put(orderHdrKey,linesStr);
										return orderEle;
									}
								}
							}
						}
					}
				}
			}
		}
		mLogger.endTimer("getRelatedMeasureOrder - End");
		return null;
	}

	/**
	 * Reads OrderedQty from the line, falling back to the OrderLineTranQuantity child when the
	 * line has none; nothing is written back to the line.
	 */
	public void addEvents(YFSEnvironment aEnvironment,
			YFCElement orderLineEle) throws Exception {
		mLogger.beginTimer("addEvents - Start");
		orderLineEle.getChildElement("Extn");
		String orderedQuantity = orderLineEle.getAttribute("OrderedQty");
		if(null == orderedQuantity)
		{
			YFCElement orderLineTranQuantityElement = orderLineEle.getChildElement("OrderLineTranQuantity");
			if(!YFCElement.isVoid(orderLineTranQuantityElement)){
				orderedQuantity = orderLineTranQuantityElement.getAttribute("OrderedQty");
			}
		}
		mLogger.endTimer("addEvents - End");
	}

	/**
	 * For every child of splOrderListEle, builds a DocumentType 0005 create document, fills its
	 * header from the special-order entry and the input's host order reference, and adds the
	 * input's order lines tied to that entry. Each result goes under a new POCreateDocs child of
	 * inputEle; nothing is created when the list is void.
	 */
	public void createPO(YFSEnvironment aEnvironment,
			YFCElement splOrderListEle, YFCElement inputEle, String orgCode,
			boolean isDraft) throws Exception {
		mLogger.beginTimer("createPO - Start");
		if(!YFCElement.isVoid(splOrderListEle))
		{
			YFCIterable<YFCElement> splOrderListItr = splOrderListEle.getChildren();
			if(!YFCObject.isVoid(splOrderListItr))
			{
				YFCElement splOrderEle = null;
				YFCDocument poOrderCreateDoc = null;
				YFCElement poOrderCreateEle = null;
				YFCElement orderExtnEle = null;
				YFCElement poOrderLinesEle = null;
				YFCElement poSplOrdListEle = null;
				String splOrdLineNo = null;
				String hostOrderRef = inputEle.getChildElement("Extn").getAttribute("ExtnHostOrderReference");
				String drpShpInd = null; 
				String extnDepartmentCode = null;
				YFCElement orderLinesEle = inputEle.getChildElement("OrderLines");
				YFCIterable<YFCElement> salesOrderLineItr = null;
				if(!YFCElement.isVoid(orderLinesEle))
					salesOrderLineItr = orderLinesEle.getChildren();
				YFCElement poList = inputEle.createChild("POCreateDocs");
				YFCElement hdOrderStatusListEle = null;
				while(splOrderListItr.hasNext()) // for every splord create a PO
				{
					splOrderEle = splOrderListItr.next();
					// A fresh iterator is taken for each special order because addPOLines runs the
					// previous one to its end; without it, only the first document would get
					// lines.
					if(!YFCElement.isVoid(orderLinesEle))
						salesOrderLineItr = orderLinesEle.getChildren();
					poOrderCreateDoc = createPOInputDoc(orgCode,isDraft);
					poOrderCreateEle = poOrderCreateDoc.getDocumentElement();
					//PO Order hdr
					poOrderCreateEle.setAttribute("OrderDate", splOrderEle.getAttribute("OrderDate",""));
					orderExtnEle = poOrderCreateEle.getChildElement("Extn");
					orderExtnEle.setAttribute("ExtnHostOrderReference",hostOrderRef);
					orderExtnEle.setAttribute("ExtnPONumber", splOrderEle.getAttribute("PONumber"));
					orderExtnEle.setAttribute("ExtnMVendorNo", splOrderEle.getAttribute("MVendorNumber"));
					orderExtnEle.setAttribute("ExtnVendorName", splOrderEle.getAttribute("SplOrdVendorName"));
					orderExtnEle.setAttribute("ExtnTransmissionTypeCode", splOrderEle.getAttribute("SplOrdTransmissionTypeCode"));
					orderExtnEle.setAttribute("ExtnTransmissionMechCode", splOrderEle.getAttribute("SplOrdTransmissionMechCode"));
					orderExtnEle.setAttribute("ExtnTransmissionStatusCode", splOrderEle.getAttribute("SplOrdTransmissionStatusCode"));
					orderExtnEle.setAttribute("ExtnSVSOrderStatus", splOrderEle.getAttribute("ExtnSVSOrderStatus"));
					orderExtnEle.setAttribute("ExtnSVSOrderStatusDesc",splOrderEle.getAttribute("ExtnSVSOrderStatusDesc"));
					
					// The status timestamp uses the local clock in yyyy-MM-dd'T'HH:mm:ss form
					// rather than YFCDate, unlike the rest of this class.
					Date date = new Date();   
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); 
					String formattedDate = sdf.format(date);
					orderExtnEle.setAttribute("ExtnStatusEffectiveTs",formattedDate);
					orderExtnEle.setAttribute("ExtnHostSrcProcess", splOrderEle.getAttribute("SplOrdCordSrcProsCd"));
					poSplOrdListEle = orderExtnEle.getChildElement("HDSplOrdList");
					poSplOrdListEle.importNode(splOrderEle);
					hdOrderStatusListEle = splOrderEle.getChildElement("HDOrderStatusList");
					if(null != hdOrderStatusListEle)
						orderExtnEle.importNode(hdOrderStatusListEle);
					//PO Order lines
					poOrderLinesEle = poOrderCreateEle.getChildElement("OrderLines");
					splOrdLineNo = splOrderEle.getAttribute("SplOrdLineNumber");
					extnDepartmentCode = splOrderEle.getAttribute("SplOrdMDeptNumber","");
					// Drop-ship indicator: Y only when SplOrdIsDirectShip is Y and
					// SplOrdDeliveryLocIndicator is not S; every other case gives an empty string.
					if("Y".equalsIgnoreCase(splOrderEle.getAttribute("SplOrdIsDirectShip")))
					{
						if("S".equalsIgnoreCase(splOrderEle.getAttribute("SplOrdDeliveryLocIndicator")))
						{
							drpShpInd = "";
						}
						else
							drpShpInd = "Y";
					}
					else
						drpShpInd = "";
					addPOLines(poOrderLinesEle,salesOrderLineItr,splOrdLineNo,extnDepartmentCode,drpShpInd);
					//Instructions
					if(null != splOrderEle.getChildElement("Instructions"))
						addIns(poOrderCreateEle.getChildElement("Instructions"),
								splOrderEle.getChildElement("Instructions"));

					if(null != splOrderEle.getChildElement("HDOrdAppParmTypeList"))
						addAppParam(orderExtnEle.getChildElement("HDOrdAppParmTypeList"),
								splOrderEle.getChildElement("HDOrdAppParmTypeList"));

					if(null != splOrderEle.getChildElement("OrderHoldTypes"))
						addHoldTypes(splOrderEle.getChildElement("OrderHoldTypes"),
								poOrderCreateEle.getChildElement("OrderHoldTypes"));
					poList.importNode(poOrderCreateEle);
				}
			}
		}
		mLogger.endTimer("createPO - End");
	}

	/**
	 * Copies Value, Code, UserID and TimeStamp of each source entry into a new HDOrdAppParmType
	 * under the target list.
	 */
	private void addAppParam(YFCElement ordAppParamListEle,
			YFCElement hdAppParamListEle) {
		mLogger.beginTimer("addAppParam - Start");
		if(!YFCElement.isVoid(hdAppParamListEle))
		{
			YFCIterable<YFCElement> itr = hdAppParamListEle.getChildren();
			if(!YFCObject.isVoid(itr))
			{
				YFCElement hdAppParamEle = null;
				YFCElement ordAppParamEle = null;
				while(itr.hasNext())
				{
					hdAppParamEle = itr.next();
					ordAppParamEle = ordAppParamListEle.createChild("HDOrdAppParmType");
					ordAppParamEle.setAttribute("Value", hdAppParamEle.getAttribute("Value"));
					ordAppParamEle.setAttribute("Code", hdAppParamEle.getAttribute("Code"));
					ordAppParamEle.setAttribute("UserID", hdAppParamEle.getAttribute("UserID"));
					ordAppParamEle.setAttribute("TimeStamp", hdAppParamEle.getAttribute("TimeStamp"));
				}
			}
		}
		mLogger.endTimer("addAppParam - End");
	}

	/**
	 * Copies the type and text of each source instruction into a new Instruction under the target
	 * Instructions element.
	 */
	private void addIns(YFCElement instrcutionsEle, YFCElement hdInstructionListEle) {
		mLogger.beginTimer("addIns - Start");
		if(!YFCElement.isVoid(hdInstructionListEle))
		{
			YFCIterable<YFCElement> itr = hdInstructionListEle.getChildren();
			if(!YFCObject.isVoid(itr))
			{
				YFCElement hdInstructionEle = null;
				YFCElement insEle = null;
				while(itr.hasNext())
				{
					hdInstructionEle = itr.next(); 
					insEle = instrcutionsEle.createChild("Instruction");
					insEle.setAttribute("InstructionType", hdInstructionEle.getAttribute("InstructionType"));
					insEle.setAttribute("InstructionText", hdInstructionEle.getAttribute("InstructionText"));
				}
			}
		}
		mLogger.endTimer("addIns - End");
	}

	/**
	 * Builds the empty skeleton createPO fills: a root with DocumentType 0005, EnterpriseCode and,
	 * for drafts, DraftOrderFlag Y. It also adds the empty Extn lists, OrderLines, Instructions
	 * and OrderHoldTypes, which createPO and its helpers look up by name and expect to exist.
	 */
	private YFCDocument createPOInputDoc(String orgCode,boolean isDraft) {
		mLogger.beginTimer("createPOInputDoc - Start");
		YFCDocument poOrderCreateDoc = YFCDocument.createDocument("Order");
		YFCElement poOrderCreateEle = poOrderCreateDoc.getDocumentElement();
		poOrderCreateEle.setAttribute("DocumentType", "0005");
		poOrderCreateEle.setAttribute("EnterpriseCode", orgCode);
		if(isDraft)
			poOrderCreateEle.setAttribute("DraftOrderFlag", "Y");
		YFCElement orderExtnEle = poOrderCreateEle.createChild("Extn");
		orderExtnEle.createChild("HDSplOrdList");
		orderExtnEle.createChild("HDOrdAppParmTypeList");
		poOrderCreateEle.createChild("OrderLines");
		poOrderCreateEle.createChild("Instructions");
		poOrderCreateEle.createChild("OrderHoldTypes");
		mLogger.endTimer("createPOInputDoc - End");
		return poOrderCreateDoc;
	}

	/**
	 * Adds one line for each input line whose ExtnSplOrderLineNumber equals splOrdLineNo, ignoring
	 * case. Each line takes its receiving node from ShipNode and carries the quantity, the
	 * drop-ship indicator as ConditionVariable2, SKU and department. The host line reference is
	 * written both as ExtnHostOrderLineReference and as ExtnPOLineReference. A void iterator adds
	 * nothing.
	 */
	private void addPOLines(YFCElement poOrderLinesEle,
			YFCIterable<YFCElement> salesOrderLineItr, String splOrdLineNo, String extnDepartmentCode, String drpShpInd) {
		mLogger.beginTimer("addPOLines - Start");
		if(!YFCObject.isVoid(salesOrderLineItr))
		{
			YFCElement salesOrderLineEle = null;
			YFCElement salesOrderLineExtnEle = null;
			YFCElement hdSplOrderInfoListEle = null;
			YFCElement itemEle = null;
			YFCElement poOrderLineEle = null;
			YFCElement poOrderLineExtnEle = null;
			YFCElement salesOrdItemEle = null;
			String extnSplOrdLineNo = null;
			String hostOrderLineRef = null;
			YFCElement splOrdInfoEle = null; 
			while(salesOrderLineItr.hasNext())
			{
				salesOrderLineEle = salesOrderLineItr.next();
				salesOrderLineExtnEle = salesOrderLineEle.getChildElement("Extn");
				extnSplOrdLineNo = salesOrderLineExtnEle.getAttribute("ExtnSplOrderLineNumber");
				if(splOrdLineNo.equalsIgnoreCase(extnSplOrdLineNo)) // add po line for the respective splord id
				{
					poOrderLineEle = poOrderLinesEle.createChild("OrderLine");
					poOrderLineEle.setAttribute("ReceivingNode", salesOrderLineEle.getAttribute("ShipNode"));
					poOrderLineEle.setAttribute("OrderedQty", salesOrderLineEle.getAttribute("OrderedQty"));
					poOrderLineEle.setAttribute("ConditionVariable2", drpShpInd);
					
					poOrderLineExtnEle = poOrderLineEle.createChild("Extn");
					hostOrderLineRef = salesOrderLineExtnEle.getAttribute("ExtnHostOrderLineReference");
					poOrderLineExtnEle.setAttribute("ExtnHostOrderLineReference", hostOrderLineRef);
					poOrderLineExtnEle.setAttribute("ExtnPOLineReference", hostOrderLineRef);
					poOrderLineExtnEle.setAttribute("ExtnSKUCode", salesOrderLineExtnEle.getAttribute("ExtnSKUCode"));
					poOrderLineExtnEle.setAttribute("ExtnSKUCodeDesc", salesOrderLineExtnEle.getAttribute("ExtnSKUCodeDesc"));
					poOrderLineExtnEle.setAttribute("ExtnDepartmentCode", extnDepartmentCode);
					poOrderLineExtnEle.setAttribute("ExtnCancelReqSent", "N");
					itemEle = poOrderLineEle.createChild("Item");
					itemEle.setAttribute("ProductClass", "GOOD");
					salesOrdItemEle = salesOrderLineEle.getChildElement("Item");
					// UnitCost is copied only when the sales line's Item carries one; the sales
					// line must have an Item child.
					if(salesOrdItemEle.hasAttribute("UnitCost"))
						itemEle.setAttribute("UnitCost", salesOrdItemEle.getAttribute("UnitCost"));
					hdSplOrderInfoListEle = salesOrderLineExtnEle.getChildElement("HDSplOrderInfoList");
					// The special-order info list is brought across, and the first HDSplOrderInfo
					// supplies the vendor stock number and hazmat code.
					if(!YFCElement.isVoid(hdSplOrderInfoListEle))
					{
						poOrderLineExtnEle.importNode(hdSplOrderInfoListEle);
						splOrdInfoEle = hdSplOrderInfoListEle.getChildElement("HDSplOrderInfo");
						if(!YFCElement.isVoid(splOrdInfoEle))
						{
							poOrderLineExtnEle.setAttribute("ExtnVendorStockNumber", splOrdInfoEle.getAttribute("VendorStockNumber"));
							poOrderLineExtnEle.setAttribute("ExtnHazmatCode", splOrdInfoEle.getAttribute("HazmatCode"));
						}
					}
				}
			}
		}
		mLogger.endTimer("addPOLines - End");
	}


	/**
	 * True when any OrderHoldType has HoldType AWAIT_MEASURE, ignoring case, and Status exactly
	 * 1100; other statuses of the same hold do not count.
	 */
	private boolean isInstallOnAwaitMeasureHold(YFCElement orderEle) {
		mLogger.beginTimer("isInstallOnAwaitMeasureHold - Start");
		YFCElement orderHoldTypesEle = orderEle.getChildElement("OrderHoldTypes");
		if(!YFCElement.isVoid(orderHoldTypesEle))
		{
			YFCIterable<YFCElement> orderHoldTypesItr = orderHoldTypesEle.getChildren();
			if(!YFCObject.isVoid(orderHoldTypesItr))
			{
				YFCElement orderHoldTypeEle = null;
				while(orderHoldTypesItr.hasNext())
				{
					orderHoldTypeEle = orderHoldTypesItr.next();
					if("AWAIT_MEASURE".equalsIgnoreCase(orderHoldTypeEle.getAttribute("HoldType")) &&
							"1100".equals(orderHoldTypeEle.getAttribute("Status")))
						return true;
				}
			}
		}
		mLogger.endTimer("isInstallOnAwaitMeasureHold - End");
		return false;
	}

	/**
	 * Sends a changeOrder with Override Y and SelectMethod WAIT for the given header through the
	 * deferralRelief_Schema_ChangeOrder template. When the hold is kept and the order is not a
	 * draft, status 200 Awaiting Measurement is added, checked against that order's status in
	 * PO_ORDERLIST.
	 */
	private void changeInstallOrder(YFSEnvironment aEnvironment, String orderHdrKey,boolean removeHold,boolean isDraft) throws Exception {
		mLogger.beginTimer("changeInstallOrder - Start");
		YFCDocument changeOrderDoc = YFCDocument.createDocument("Order");
		YFCElement orderEle = changeOrderDoc.getDocumentElement();
		orderEle.setAttribute("Override","Y");
		orderEle.setAttribute("SelectMethod","WAIT");
		orderEle.setAttribute("OrderHeaderKey",orderHdrKey);
		if(!removeHold && !isDraft)
		{
			Document getOrderListOutDoc = (Document) aEnvironment.getTxnObject("PO_ORDERLIST");
			
			String statusinDB = XPathUtil.getString(getOrderListOutDoc, 
					"OrderList/Order[@DocumentType = '0001' and @OrderHeaderKey = '"+orderHdrKey+"']/Extn/@ExtnSVSOrderStatus");
			addLineStatus(orderEle,"200","Awaiting Measurement",statusinDB);
		}
		debug("changeOrder inDoc : "+changeOrderDoc);

		CommonUtil.invokeAPI(aEnvironment,"global/template/api/deferralRelief_Schema_ChangeOrder.xml","changeOrder", changeOrderDoc.getDocument());
		mLogger.endTimer("changeInstallOrder - End");
	}

	/**
	 * Handles one cancelled line. Product lines with a key record a cancel event. Measure lines
	 * with a related order add a zero-quantity cancel of the matching install line to
	 * changeInstallOrderDoc, which is created on first use and returned for the next call.
	 */
	public YFCDocument processCancel(YFSEnvironment aEnvironment,boolean isOnAwaitMeasureHold, List<String> installLinesList, YFCDocument changeInstallOrderDoc,YFCElement orderLineEle,
			YFCElement relatedOrderEle, boolean isMeasureLine) throws Exception {
		mLogger.beginTimer("processCancel - Start");
    	HDTransactionUtil transactionUtil = new HDTransactionUtil();
		YFCElement  installOrderLinesEle=null;
	 if("PROD".equals(orderLineEle.getAttribute("ItemGroupCode","")) && orderLineEle.getAttribute("OrderLineKey","").length()>0)
	 {
	    YFCElement orderLineExtnEle = orderLineEle.getChildElement("Extn");
		String cancelQty = orderLineExtnEle.getAttribute("ExtnQuantityToCancel");
		 // The quantity to cancel is divided by the conversion factor and formatted to at most two
		 // decimals; a factor of 0 leaves the raw value. Example: 10 with factor 4 gives "2.5",
		 // and 10 with factor 3 gives "3.33".
		 DecimalFormat twoDForm = new DecimalFormat("#.##");
		 double conversionFactor=	new HDHandleMamaOnOrderAPI().getMamaConversionFactor(orderLineEle);
		if(conversionFactor!=0){
			double qtyDbl = Double.parseDouble(cancelQty)/conversionFactor;
			cancelQty = twoDForm.format(qtyDbl);
			} 
      // The event is written as type C, with the quantity negated by a leading minus sign, for
      // example "-2.5".
      transactionUtil.addHDEvent(
					aEnvironment,
					orderLineEle,
					"C",
					new YFCDate().getYTimestamp().getString(),
					orderLineEle.getAttribute("ShipNode"),
					"-"+cancelQty,
					orderLineExtnEle.getAttribute("ExtnHostUserID"),
					"","","","","");
	 }
		String derivedFrmOrderLineKey = null;
		boolean isNewDoc = false;
		if(isMeasureLine && !XMLUtil.isVoid(relatedOrderEle))
		{
			if(XMLUtil.isVoid(changeInstallOrderDoc))
			{
				changeInstallOrderDoc = YFCDocument.createDocument("Order");
				isNewDoc = true;
			}
			// Only a new document gets its header set here; later cancels reuse its OrderLines, so
			// every cancel in one formInput call lands on the first related order's header.
			installOrderLinesEle = getChangeInstallOrderLines(changeInstallOrderDoc,relatedOrderEle.getAttribute("OrderHeaderKey"),isNewDoc);
			YFCElement relatedOrderLineEle = getRelatedInstallLine(relatedOrderEle, orderLineEle);
			derivedFrmOrderLineKey = relatedOrderLineEle.getAttribute("OrderLineKey");
			addChangeInstallLineCancel(installOrderLinesEle, derivedFrmOrderLineKey);
			processInstallLineList(isOnAwaitMeasureHold, installLinesList, derivedFrmOrderLineKey, relatedOrderEle);
		}
		mLogger.endTimer("processCancel - End");
		return changeInstallOrderDoc;
	}

	/**
	 * For a new document, stamps OrderHeaderKey, Override Y and SelectMethod WAIT on the root and
	 * creates OrderLines; for an existing one, returns its first OrderLines child.
	 */
	private YFCElement getChangeInstallOrderLines(
			YFCDocument changeInstallOrderDoc, String orderHdrKey,boolean isNewDoc) {
		mLogger.beginTimer("getChangeInstallOrderLines - Start");
		YFCElement installOrderEle = null;
		YFCElement installOrderLinesEle = null;
		if(isNewDoc)
		{
			installOrderEle = changeInstallOrderDoc.getDocumentElement();
			installOrderEle.setAttribute("OrderHeaderKey",orderHdrKey);
			installOrderEle.setAttribute("Override","Y");
			installOrderEle.setAttribute("SelectMethod","WAIT");
			installOrderLinesEle = installOrderEle.createChild("OrderLines");
		}
		else
			installOrderLinesEle = changeInstallOrderDoc.getDocumentElement().getChildElement("OrderLines");
		mLogger.endTimer("getChangeInstallOrderLines - End");
		return installOrderLinesEle;
	}

	/**
	 * Cancels the install line by sending it with OrderedQty 0 in the changeOrder input.
	 */
	private void addChangeInstallLineCancel(YFCElement installOrderLinesEle,
			String orderLineKey) {
		YFCElement installOrderLineEle = installOrderLinesEle.createChild("OrderLine");
		installOrderLineEle.setAttribute("OrderedQty", "0");
		installOrderLineEle.setAttribute("OrderLineKey", orderLineKey);
	}

	/**
	 * Copies HoldType, Status, ReasonText and ResolverUserId of each hold in the first argument
	 * into a new OrderHoldType under the second; createPO passes the special order's holds first
	 * and the new document's list second.
	 */
	private void addHoldTypes(YFCElement inputHoldTypesEle,
			YFCElement holdTypesEle) {
		mLogger.beginTimer("addHoldTypes - Start");
		if(!YFCElement.isVoid(inputHoldTypesEle))
		{
			YFCIterable<YFCElement> itr = inputHoldTypesEle.getChildren();
			if(!YFCObject.isVoid(itr))
			{
				YFCElement inputHoldTypeEle = null;
				YFCElement holdTypeEle = null;
				while(itr.hasNext())
				{
					inputHoldTypeEle = itr.next();
					holdTypeEle = holdTypesEle.createChild("OrderHoldType");
					holdTypeEle.setAttribute("HoldType", inputHoldTypeEle.getAttribute("HoldType"));
					holdTypeEle.setAttribute("Status", inputHoldTypeEle.getAttribute("Status"));
					holdTypeEle.setAttribute("ReasonText", inputHoldTypeEle.getAttribute("ReasonText"));
					holdTypeEle.setAttribute("ResolverUserId", inputHoldTypeEle.getAttribute("ResolverUserId"));
				}
			}
		}
		mLogger.endTimer("addHoldTypes - End");
	}



	/**
	 * Logs only when debug was enabled at class load.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}

}
