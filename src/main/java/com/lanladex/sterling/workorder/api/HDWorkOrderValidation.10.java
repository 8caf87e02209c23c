package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.api.HDSourcingLiteOutput;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.interop.japi.YIFApi;
import com.yantra.interop.japi.YIFClientCreationException;
import com.yantra.interop.japi.YIFClientFactory;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.rmi.RemoteException;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Work order validation: when scheduling cannot place all lines, it places holds and raises work
 * order assignment exceptions, and it adds new order lines to custom work orders.
 */
public class HDWorkOrderValidation extends HDBaseCustomAPI {

	/**
	 * Add new lines to existing Custom Work Order
	 * @throws Exception 
	 */
	private void addLinesToCustomWO(YFSEnvironment aEnvironment,
			Document docOutGetOrderDetails, Document docOutGetCustomWOList,
			String strWorkOrderNo, String strSterlingWorkOrderKey,
			String strOrderHeaderKey, String strServiceLineNo,
			int extstingProductServiceAssocCount,
			HashMap hmItemIDCombination) throws Exception {
		debug("In addLinesToCustomWO :: HDCreateInputForSourcingAPI");
		HDWOValidation recall = new HDWOValidation();
		Element eleOutWorkOrder = recall.getWOForRelatedWONo(aEnvironment, strWorkOrderNo);
		String strRelatedWOKey = eleOutWorkOrder.getAttribute("WorkOrderKey");
		Document docInModifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWorkOrder = docInModifyWorkOrder
				.getDocumentElement();
		eleInModifyWorkOrder.setAttribute("WorkOrderKey",
				strSterlingWorkOrderKey);
		// The override lets the added deliveries be applied even when the work order's
		// modification rules would otherwise reject the change.
		eleInModifyWorkOrder.setAttribute("OverrideModificationRules", "Y");
		Element eleWOProdDels = XMLUtil.createChild(eleInModifyWorkOrder,
				"WorkOrderProdDeliveries");
		NodeList nlProdSerAssocList = XPathUtil.getXpathNodeList(
				docOutGetOrderDetails,
				"//Order/ProductServiceAssocs/ProductServiceAssoc");
		int iProdSerAssCount = nlProdSerAssocList.getLength();

		// Entries before extstingProductServiceAssocCount are treated as already on the work
		// order, so only later ones in document order are added. If the count is at or beyond the
		// list length, no delivery is added, but modifyWorkOrder is still called with an empty
		// WorkOrderProdDeliveries.
		for (int i = extstingProductServiceAssocCount; i < iProdSerAssCount; i++) {
			Element eleProdServiceAssoc = (Element) nlProdSerAssocList.item(i);
			Element eleProdLine = XMLUtil.getChildElement(eleProdServiceAssoc,
					"ProductLine");
			String strLineKey = eleProdLine.getAttribute("OrderLineKey");
			Element eleSOOrderLine = (Element) XPathUtil.getXpathNode(
					docOutGetOrderDetails, "//Order/OrderLines/OrderLine[@OrderLineKey='"
							+ strLineKey + "']");

			// An association whose ProductLine key matches no OrderLine is skipped without error.
			if (null != eleSOOrderLine) {
				Element eleSOOrderLineExtn = XMLUtil.getChildElement(
						eleSOOrderLine, "Extn");
				String strExtnSKUCode = eleSOOrderLineExtn
						.getAttribute("ExtnSKUCode");

				String strPrimeLineNo = eleSOOrderLine
						.getAttribute("PrimeLineNo");
				String strSubLineNo = eleSOOrderLine.getAttribute("SubLineNo");
				String strQtyRequired = eleSOOrderLine
						.getAttribute("OrderedQty");

				Element eleWOProdDel = XMLUtil.createChild(eleWOProdDels,
						"WorkOrderProdDelivery");

				Element eleOrderLine = XMLUtil.createChild(eleWOProdDel,
						"OrderLine");
				eleOrderLine.setAttribute("OrderLineKey", strLineKey);
				eleOrderLine.setAttribute("PrimeLineNo", strPrimeLineNo);
				eleOrderLine.setAttribute("SubLineNo", strSubLineNo);

				Element eleWOProdDelExtn = XMLUtil.createChild(eleWOProdDel,
						"Extn");
				eleWOProdDelExtn.setAttribute("ExtnSKUCode", strExtnSKUCode);

				// A new Extn/HDRelatedWorkOrderList/HDRelatedWorkOrder chain is created under the
				// WorkOrder root for every added line. Each chain holds exactly one
				// HDRelatedWoProdDel.
				Element eleInSplitExtn = XMLUtil.createChild(
						eleInModifyWorkOrder, "Extn");
				Element eleHDRelatedWorkOrderList = XMLUtil.createChild(
						eleInSplitExtn, "HDRelatedWorkOrderList");

				Element eleHDRelatedWorkOrder = XMLUtil.createChild(
						eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
				eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey",
						strRelatedWOKey);

				Element eleInProdDelList = XMLUtil.createChild(
						eleHDRelatedWorkOrder, "HDRelatedWoProdDelList");

				Element eleInProdDel = XMLUtil.createChild(eleInProdDelList,
						"HDRelatedWoProdDel");
				HDDeliveryMerge getLineNo = new HDDeliveryMerge();
				// The base number comes from the same custom work order list on every pass, so it
				// is the same for every line added in this call.
				String strLineNo = getLineNo
						.getLineNo(docOutGetCustomWOList.getDocumentElement());
				eleInProdDel.setAttribute("OrderLineKey", strLineKey);
				eleInProdDel.setAttribute("SKUCode", strExtnSKUCode);
				eleInProdDel.setAttribute("OrderHeaderKey", strOrderHeaderKey);
				eleInProdDel.setAttribute("QuantityRequired", strQtyRequired);
				// LineNo is the base number plus the association index i, not a running count of
				// added lines. For example, base "3" and i = 2 give "5". An association skipped by
				// the null check still uses up its index, which leaves a gap. A base that is empty
				// or not numeric throws NumberFormatException.
				eleInProdDel.setAttribute("LineNo",
						String.valueOf(Integer.parseInt(strLineNo) + i));
				eleInProdDel.setAttribute("ServiceLineNo", strServiceLineNo);
				
				Document docItemdetailsOutput =null;
	            
	            // Item dimensions are copied only when the SKU maps to a non-empty item ID.
	            // Otherwise the delivery Extn carries only the SKU code.
	            if(hmItemIDCombination!=null && !hmItemIDCombination.isEmpty()){
	            	String strItemId = (String)hmItemIDCombination.get(strExtnSKUCode);
	            	if(strItemId!=null && !strItemId.equals("")){
	            		HDSourcingLiteOutput hdSourcingLiteOutput= new HDSourcingLiteOutput();
	            		docItemdetailsOutput = hdSourcingLiteOutput.getItemDetails(aEnvironment, strItemId);
	            		if(docItemdetailsOutput!=null){
	            			Element eleItemdetailsOutput = docItemdetailsOutput.getDocumentElement();
	            			String strUnitHeight = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitHeight");
	            			String strUnitHeightUOM = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitHeightUOM");
	            			String strUnitLength = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitLength");
	            			String strUnitLengthUOM = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitLengthUOM");
	            			String strUnitVolume = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitVolume");
	            			String strUnitVolumeUOM = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitVolumeUOM");
	            			String strUnitWeight = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitWeight");
	            			String strUnitWeightUOM = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitWeightUOM");
	            			String strUnitWidth = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitWidth");
	            			String strUnitWidthUOM = XPathUtil.getString(eleItemdetailsOutput, "//ItemList/Item/PrimaryInformation/@UnitWidthUOM");
	            			// Each dimension and its unit of measure is set independently. A value
	            			// can be present without its UOM, or the reverse.
	            			if (strUnitHeight != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitHeight", strUnitHeight);
		            		}
		            		if (strUnitHeightUOM != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitHeightUOM", strUnitHeightUOM);
		            		}
		            		if (strUnitLength != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitLength", strUnitLength);
		            		}
		            		if (strUnitLengthUOM != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitLengthUOM", strUnitLengthUOM);
		            		}
		            		if (strUnitVolume != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitVolume", strUnitVolume);
		            		}
		            		if (strUnitVolumeUOM != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitVolumeUOM", strUnitVolumeUOM);
		            		}
		            		if (strUnitWeight != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitWeight", strUnitWeight);
		            		}
		            		if (strUnitWeightUOM != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitWeightUOM", strUnitWeightUOM);
		            		}
		            		if (strUnitWidth != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitWidth", strUnitWidth);
		            		}
		            		if (strUnitWidthUOM != null){
		            			eleWOProdDelExtn.setAttribute("ExtnUnitWidthUOM", strUnitWidthUOM);
		            		}
	            			
	            		}
	            	}
	            }
			}
		}
		debug("docInModifyWorkOrder :: "
				+ XMLUtil.getXMLString(docInModifyWorkOrder));
		// All added deliveries and related-order entries go to the work order in a single
		// modifyWorkOrder call after the loop.
		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",
				docInModifyWorkOrder);
		debug("Out addLinesToCustomWO :: HDCreateInputForSourcingAPI");

	}

	/**
	 * Work Order Validation.
	 * 
	 * @param aEnvironment
	 * @param docInResponse
	 * @return always null
	 * @throws Exception
	 */
	public Document WOValidation(YFSEnvironment aEnvironment,
			Document docInResponse) throws Exception {

		debug("workOrderValidation Method starts");
		Element elePromiseExtn = XMLUtil.getChildElement(
				docInResponse.getDocumentElement(), "Extn");
		String strWorkOrderNo = elePromiseExtn.getAttribute("ExtnWorkOrderNo");
		String ExtnValidationType = elePromiseExtn
				.getAttribute("ExtnValidationType");
		String strWorkOrderKey = null;
		YIFApi yanAPI = null;
		YFSEnvironment oEnv = null;
		try {
			yanAPI = YIFClientFactory.getInstance().getApi();
		} catch (YIFClientCreationException exClient) {
			throw new Exception("YIFClientCreationException:"
					+ exClient.getMessage());
		}

		try {
			YFCDocument getEnvDoc = YFCDocument.createDocument("YFSEnvironment");
			YFCElement elemRoot = getEnvDoc.getDocumentElement();
			elemRoot.setAttribute("progId", "admin");
			elemRoot.setAttribute("userId", "admin");
			oEnv = yanAPI.createEnvironment(getEnvDoc.getDocument());
		} catch (RemoteException exRemote) {
			throw new Exception("Remote Exception " + exRemote.getMessage());
		} catch (YFSException exYFS) {
			throw new Exception("Remote Exception " + exYFS.getMessage());
		}

		Document docOutSchedules = getPossibleScheduleForWO(aEnvironment,
				docInResponse);

		Element eleSuggestedOption = XMLUtil.getChildElement(
				docOutSchedules.getDocumentElement(), "SuggestedOption");
		Element eleOption = XMLUtil
				.getChildElement(eleSuggestedOption, "Option");

		// Check for Unavailable Lines
		NodeList nlUnAvailableLine = XPathUtil.getNodeList(
				eleSuggestedOption, "//SuggestedOption/UnavailableLines/UnavailableLine");
		// The exception path runs when any line is unavailable, when there is no Option, or when
		// the Option has no children. Otherwise nothing is changed and the method returns null.
		if (nlUnAvailableLine.getLength() > 0 || null == eleOption
				||  !eleOption.hasChildNodes()) {
			
			// These three validation types place a hold and raise an assignment exception. Any
			// other type only raises the custom work list exception, and only when a work order
			// number is present.
			if (null != ExtnValidationType
					&& ExtnValidationType.length() > 0
					&& (ExtnValidationType.equals("AttributeUpdate")
							|| ExtnValidationType.equals("AddLine") || ExtnValidationType
								.equals("ADDRESS_UPDATE"))) {

				Document inDocCustomWorkOrderList = XMLUtil
						.createDocument("HDRelatedWorkOrder");

				Element eleCustomWOList = inDocCustomWorkOrderList
						.getDocumentElement();
				eleCustomWOList
						.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);

				Document docOutCustomWOList = CommonUtil.invokeService(
						aEnvironment, "HDGetCustomWOList",
						inDocCustomWorkOrderList);

				Element customWorkOrder = null;
				if (!YFCCommon.isVoid(docOutCustomWOList)) {
					customWorkOrder = XMLUtil.getChildElement(docOutCustomWOList
							.getDocumentElement(), "HDRelatedWorkOrder");
				}

				Document docInWorkList = XMLUtil.createDocument("WorkOrder");
				Element eleInWorkList = docInWorkList.getDocumentElement();

				// The custom work order branch needs a list with children and a first
				// HDRelatedWorkOrder that has children. Any other result falls through to the
				// standard work order path.
				if (null != docOutCustomWOList && docOutCustomWOList.getDocumentElement().hasChildNodes() && null != customWorkOrder && customWorkOrder.hasChildNodes()) {
					// Only the first HDRelatedWoProdDel is read, and its OrderHeaderKey is used
					// for the whole work list entry.
					Element eleProdLine = (Element) XPathUtil.getXpathNode(
							docOutCustomWOList,
							"HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel");
					String strOrderHeaderKey = eleProdLine
							.getAttribute("OrderHeaderKey");
					String strRelatedWOKey = customWorkOrder
							.getAttribute("RelatedWorkOrderKey");
					String strSterlingWOKey = customWorkOrder
							.getAttribute("SterlingWOKey");
					String strRelatedWorkOrderNo = customWorkOrder
							.getAttribute("RelatedWorkOrderNo");

					eleInWorkList.setAttribute("WorkOrderNo", strWorkOrderNo);
					eleInWorkList.setAttribute("RelatedWorkOrderKey",
							strRelatedWOKey);
					eleInWorkList.setAttribute("SterlingWOKey",
							strSterlingWOKey);
					eleInWorkList.setAttribute("OrderHeaderKey",
							strOrderHeaderKey);
					eleInWorkList.setAttribute("CustomWorkOrder", "Y");
					HDResolveWorkOrderAssignmentException applyCustomWorkOrderHold = new HDResolveWorkOrderAssignmentException();
					// Only AddLine gets its own hold text. AttributeUpdate and ADDRESS_UPDATE
					// share "Order Modify With Exception".
					if (ExtnValidationType.equals("AddLine")) {
						applyCustomWorkOrderHold.applyHold(aEnvironment,
								strRelatedWorkOrderNo, strSterlingWOKey,
								"ADD_MOD_EXP_HOLD", "Add Line with Exception");
					} else {
						applyCustomWorkOrderHold.applyHold(aEnvironment,
								strRelatedWorkOrderNo, strSterlingWOKey,
								"ADD_MOD_EXP_HOLD",
								"Order Modify With Exception");
					}
					Document getExceptionListOpDoc = getExceptionList(
							aEnvironment, strRelatedWOKey,
							"WORK_ORDER_ASSIGNMENT_EXCEPTION",
							"HD_DS_WORK_LIST_QUEUE", strRelatedWorkOrderNo);

					// The exception is raised only when no Inbox record exists for this exception
					// type and queue. This keeps repeated validations of the same work order from
					// raising duplicates.
					if (getExceptionListOpDoc.getElementsByTagName("Inbox")
							.getLength() == 0) {
						CommonUtil.invokeService(aEnvironment,
								"HDRaiseCustomWorkList_WOAssignExc", XMLUtil
										.getDocumentForElement(customWorkOrder));
					}
				}
				// No Related Work Order Found
				else {
					// With no related custom work order, the work order is looked up by number
					// through recall. The alert is then raised against the standard work order.
					Document docInWO = XMLUtil
							.createDocument("WorkOrder");
					Element eleInWO=docInWO.getDocumentElement();
					eleInWO.setAttribute("WorkOrderNo", strWorkOrderNo);
					
					HDWorkOrderRecall WOrecall = new HDWorkOrderRecall();

					Element eleOutRecall = WOrecall.recallWO(aEnvironment, docInWO)
							.getDocumentElement();

					String strOrderHeaderKey = XMLUtil.getChildElement(
							eleOutRecall, "Order").getAttribute("OrderHeaderKey");
					strWorkOrderKey = eleOutRecall.getAttribute("WorkOrderKey");

					eleInWorkList.setAttribute("WorkOrderNo", strWorkOrderNo);
					eleInWorkList
							.setAttribute("OrderHeaderKey", strOrderHeaderKey);
					eleInWorkList.setAttribute("WorkOrderKey", strWorkOrderKey);
					// CustomWorkOrder = "N" marks the alert input as a standard work order, not a
					// custom one.
					eleInWorkList.setAttribute("CustomWorkOrder", "N");

					applyHold(aEnvironment, strWorkOrderKey,ExtnValidationType); 

					Document getExceptionListOpDoc = getExceptionList(
							aEnvironment, strWorkOrderKey,
							"WORK_ORDER_ASSIGNMENT_EXCEPTION",
							"HD_DS_WORK_LIST_QUEUE", strWorkOrderNo);

					if (getExceptionListOpDoc.getElementsByTagName("Inbox")
							.getLength() == 0) {
						CommonUtil.invokeService(aEnvironment,
								"RaiseAlert_WorkOrderAssignmentException",
								docInWorkList);
					}

				}
			} else if (null != strWorkOrderNo) {

				Document inDocCustomWorkOrderList = XMLUtil
						.createDocument("HDRelatedWorkOrder");
				Element eleCustomWOList = inDocCustomWorkOrderList
						.getDocumentElement();
				eleCustomWOList
						.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);

				Document docOutCustomWOList = CommonUtil.invokeService(
						aEnvironment, "HDGetCustomWOList",
						inDocCustomWorkOrderList);

				// A null list result means no custom work list exception is raised at all.
				if (docOutCustomWOList != null) {

					Element customWorkOrder = XMLUtil.getChildElement(
							docOutCustomWOList.getDocumentElement(),
							"HDRelatedWorkOrder");

					if (null != customWorkOrder) {
						// The existing-exception check uses the related work order's key and
						// number, not the incoming work order number.
						Document getExceptionListOpDoc = getExceptionList(
								aEnvironment, customWorkOrder
										.getAttribute("RelatedWorkOrderKey"),
								"WORK_ORDER_ASSIGNMENT_EXCEPTION",
								"HD_DS_WORK_LIST_QUEUE",
								customWorkOrder
										.getAttribute("RelatedWorkOrderNo"));

						if (getExceptionListOpDoc.getElementsByTagName("Inbox")
								.getLength() == 0) {
							CommonUtil
									.invokeService(
											aEnvironment,
											"HDRaiseCustomWorkList_WOAssignExc",
											XMLUtil
													.getDocumentForElement(customWorkOrder));
						}
					}
				}
			}
		}
		debug("workOrderValidation Method Ends");
		return null;
	}

}
