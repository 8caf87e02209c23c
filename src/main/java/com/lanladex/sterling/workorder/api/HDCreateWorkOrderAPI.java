/*
 * Builds createWorkOrder calls for an order's lines, submits them in one multiApi call, then moves
 * each created work order to a status and raises alerts and ECC notifications. createWorkOrder
 * walks the input OrderLine elements. IN and ME lines with an empty WorkOrders element each get an
 * entry from createWorkOrderInput. The first other line starts one pass over every
 * ProductServiceAssoc pair, which builds delivery work orders with product deliveries grouped
 * under their service line. The instance maps putonWorkOrderHold, raiseSoldWorkList and
 * reqShipDateList are filled while inputs are built and read after the first multiApi, so that
 * build step must come first. getSlotDetails and getShipDateForSlot turn a slot ID and a requested
 * date into appointment start and end times.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDValidateInputAPI;
import com.lanladex.sterling.sourcing.api.HDSourcingLiteOutput;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Custom API to create Work Order for Product and Service.
 */

public class HDCreateWorkOrderAPI extends HDBaseCustomAPI {
	/**
	 * Class-wide logger; the debug helper at the end of the class writes only through this
	 * instance.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDCreateWorkOrderAPI.class);
	/**
	 * Read once when the class loads, so a log level changed later does not switch debug output on
	 * or off for this class.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * Keyed by a line's ExtnHostOrderLineReference. createWorkOrderInput stores "Y" when an IN or
	 * ME line lacks a vendor or PO number, or when an IN line's parent PO is not received. After
	 * creation, a "Y" here sends a PS work order down the scheduled branch instead of the
	 * MEASURE_SCHEDULED branch.
	 */
	HashMap<String, String> putonWorkOrderHold = new HashMap<String, String>();
	/**
	 * Keyed by ExtnHostOrderLineReference. It holds "Y" when the line has no ExtnMVendorNo or its
	 * ExtnSVSLineStatus is 175. A PS work order found here gets a queue and a RaiseAlertForPS call
	 * with ExceptionType "<LineType>_175".
	 */
	HashMap<String, String> raiseSoldWorkList = new HashMap<String, String>();
	/**
	 * Keyed by ExtnHostOrderLineReference. It holds the requested date used for an IN or ME line,
	 * which may be a CurrInstallDt value substituted in createWorkOrderInput. It is read back for
	 * the PS notification call after creation. These three maps live as long as the instance.
	 */
	HashMap<String, String> reqShipDateList = new HashMap<String, String>();

	/**
	 * This method is used to create work order for Product and Service Lines.
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 *            - Has CreateOrder Input XMl which is used to create ProdLine
	 *            and ServiceLine Elements for Work Order Creation.
	 * @return - Work Order Doc
	 * 
	 * @throws Exception
	 */

	public Document createWorkOrder(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		// The method has three stages: build every createWorkOrder input into multiAPIDoc, submit
		// it, then build and submit the changeWorkOrderStatus batch and send notifications from
		// its output.
		debug("createWorkOrder method - Starts");
		String strReqShipDate = null;
		String isInventoryCapacityValid = null;
		String strExtnDeliverySystem = null;
		String strExtnDispatchSystemOwnerInd = null;
		// isAutoApproval receives, per DMS work order, the Boolean stored in hmAutoApproval. The
		// map is keyed by the service line's ExtnHostOrderLineReference and filled while delivery
		// work orders are built.
		boolean isAutoApproval = false;
		HashMap hmAutoApproval = new HashMap();
		debug("Input to HDCreateWorkOrderAPI\t : " + XMLUtil.getXMLString(aInputDoc));
		YFCDocument yfcInDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement inEle = yfcInDoc.getDocumentElement();
		// The order root must carry an Extn child, because the next statement reads from it
		// directly.
		YFCElement inEleExtn = inEle.getChildElement("Extn");
		// ExtnHostSrcProcess is later copied to each delivery work order as ExtnModifySrcProcess.
		String strExtnCreateSourceRef = inEleExtn
				.getAttribute("ExtnHostSrcProcess");
		String ohkey = yfcInDoc.getDocumentElement()
				.getAttribute("OrderHeaderKey");
		String entCode = yfcInDoc.getDocumentElement().getAttribute(
				"EnterpriseCode");
		String sellerOrg = yfcInDoc.getDocumentElement().getAttribute(
				"SellerOrganizationCode");

		// Any DL line owned by DMS sets this order-wide marker. The marker only decides whether
		// item dimensions are fetched and copied onto product deliveries. The per-service-line DMS
		// handling uses strExtnDeliverySystem instead.
		NodeList ndlDmsList = XPathUtil
				.getXpathNodeList(aInputDoc,
						"//Order/OrderLines/OrderLine[Extn/@ExtnDispatchSystemOwnerInd='DMS' and @LineType='DL']");

		if (ndlDmsList != null && ndlDmsList.getLength() > 0) {
			strExtnDispatchSystemOwnerInd = "DMS";

		}

		// This collects every OrderLine element in the input; the loop below dispatches on each
		// one's LineType.
		YFCNodeList<YFCElement> orderlinesElementsNodeList = yfcInDoc
				.getElementsByTagName("OrderLine");
		// Below MultiApi Input doc is used to submit all the
		// createWorkOrder API's in one call
		YFCDocument multiAPIDoc = YFCDocument.createDocument("MultiApi");
		// iCounter stays at 0 until the first line that is neither IN nor ME. It then becomes 1,
		// so the ProductServiceAssoc pass runs at most once however many such lines follow.
		int iCounter = 0;
		int count = orderlinesElementsNodeList.getLength();
		String lineType = null;
		String strHostOrderLineReference = null;
		// These four lists hold service OrderLineKeys gathered while inputs are built. After
		// creation they are matched against each output work order's service line key to choose
		// which DS alerts to raise.
		ArrayList lineListNoShipNode = new ArrayList();
		ArrayList lineListNoReqShipDate = new ArrayList();
		ArrayList serviceOrderLineOfTypeSOList = new ArrayList();
		ArrayList capacityModeSplitList = new ArrayList();
		String orderLineKey = null;
		// Reassigned for every line. The delivery pass runs inside the iteration of the line that
		// triggered it, so every delivery work order gets that line's ExtnShipNodeType.
		String strExtShipNodeType = "";
		String strStr2DcFlag = "";
		String strExtnConsolidationLoc = "";

		for (int i = 0; i < count; i++) {
			YFCElement orderline = orderlinesElementsNodeList
					.item(i);
			lineType = orderline.getAttribute("LineType", "");
			orderLineKey = orderline.getAttribute("OrderLineKey");
			YFCElement extnEle = orderline.getChildElement("Extn");
			// Every OrderLine must have an Extn child, or this read fails.
			strExtShipNodeType = extnEle.getAttribute("ExtnShipNodeType");

			// The same root-level ExtnHostOrderReference is read on every iteration. It is stamped
			// on every work order built here.
			String strExtnHostOrderReference = (XMLUtil.getChildElement(
					aInputDoc.getDocumentElement(), "Extn"))
					.getAttribute("ExtnHostOrderReference");
			// IN and ME lines each get their own work order, built by createWorkOrderInput and not
			// paired with a product line.
			if ("IN".equals(lineType) || "ME".equals(lineType)) {
				YFCElement eleOrderLineWorkOrders = orderline
						.getChildElement("WorkOrders");
				// A line is skipped unless it has a WorkOrders element with no children. A line
				// that already has work orders, or has no WorkOrders element, gets no new entry.
				if (null != eleOrderLineWorkOrders) {
					if (!eleOrderLineWorkOrders.hasChildNodes()) {
						// The DerivedTransactionType transaction object is set to POCreate before
						// the entry is built. It is left set for the rest of the transaction.
						aEnvironment.setTxnObject("DerivedTransactionType",
								"POCreate");
						YFCElement apiEle = multiAPIDoc.getDocumentElement()
								.createChild("API");
						apiEle.setAttribute("Name", "createWorkOrder");
						YFCElement inputEle = apiEle.createChild("Input");

						createWorkOrderInput(inputEle, orderline, ohkey,
								entCode, sellerOrg, strExtnHostOrderReference,
								aEnvironment);
					} 
				}
			} else {
				// Any other line type reaches this branch. Only the first such line does work
				// here; it handles every product/service pair in the order at once.
				if (iCounter == 0) {

					// This collects ProductServiceAssoc elements from anywhere under the order
					// root, not only under the current line.
					YFCNodeList<YFCElement> nlProductServiceAssocList = inEle
							.getElementsByTagName("ProductServiceAssoc");
					int iProductServiceAssocCount = nlProductServiceAssocList
							.getLength();
					iCounter++;

					for (int k = 0; k < iProductServiceAssocCount; k++) {

						YFCElement eleProdSrvsLine = nlProductServiceAssocList
								.item(k);

						/*
						 * Each ProductServiceAssoc pairs a product line with
						 * its service line via ServiceLine[OrderLineKey] and
						 * ProductLine[OrderLineKey].
						 */
						YFCElement inServiceLineele = eleProdSrvsLine
								.getChildElement("ServiceLine");
						String strServiceOrderLineKey = inServiceLineele
								.getAttribute("OrderLineKey");

						YFCElement inProdLineele = eleProdSrvsLine
								.getChildElement("ProductLine");
						String strProductOrderLineKey = inProdLineele
								.getAttribute("OrderLineKey");

						// This promisedApptStartDate field will store
						// PromisedApptStartDate from the Service Order Line for
						// DMS order
						String promisedApptStartDate = null;

						// This promisedApptEndDate field will store
						// PromisedApptEndDate from the Service Order Line for
						// DMS order
						String promisedApptEndDate = null;

						// The product line is found again in the full input by OrderLineKey and
						// copied into a separate document, so changes made to the copy do not
						// touch aInputDoc.
						Document ProductOderLineDoc = XMLUtil
								.getDocumentForElement((Element) XPathUtil
										.getXpathNode(
												aInputDoc,
												"//Order/OrderLines/OrderLine[@OrderLineKey='"
														+ strProductOrderLineKey
														+ "']"));
						YFCElement ProdOrderLineEle = ((YFCDocument.getDocumentFor(ProductOderLineDoc))
								.getDocumentElement());
						YFCElement ProdOrderLineWorkOrdersEle = (ProdOrderLineEle.getChildElement("WorkOrders"));
						String prodLineType = ProdOrderLineEle
								.getAttribute("LineType");
						// When the product line's type is SO, the service key is recorded. Its
						// NoDeliveryDate alert is then suppressed even if a date hold is added
						// later.
						if ("SO".equals(prodLineType)) {
							serviceOrderLineOfTypeSOList
									.add(strServiceOrderLineKey);
						}

						// The service line is copied twice. This copy is read through the YFC API,
						// and the DOM copy below is searched for OrderDates.
						Document ServiceOrderLineDoc = XMLUtil
								.getDocumentForElement((Element) XPathUtil
										.getXpathNode(
												aInputDoc,
												"//Order/OrderLines/OrderLine[@OrderLineKey='"
														+ strServiceOrderLineKey
														+ "']"));

						YFCElement ServiceOrderLineEle = ((YFCDocument
								.getDocumentFor(ServiceOrderLineDoc))
								.getDocumentElement());

						Document eleDSDoc = XMLUtil
						.getDocumentForElement((Element) XPathUtil
								.getXpathNode(
										aInputDoc,
										"//Order/OrderLines/OrderLine[@OrderLineKey='"
												+ strServiceOrderLineKey
												+ "']"));

						Element eleDSLine = ((
								eleDSDoc.getDocumentElement()));

						// A pair is built only when both lines carry an empty WorkOrders element.
						// Otherwise the pair adds nothing to the request.
						YFCElement ServiceOrderLineWorkOrdersEle = (ServiceOrderLineEle.getChildElement("WorkOrders"));

						YFCElement ProdOrderLineEleExtn = (ProdOrderLineEle
								.getChildElement("Extn"));

						if ((null != ProdOrderLineWorkOrdersEle)
								&& (!ProdOrderLineWorkOrdersEle.hasChildNodes())
								&& (null != ServiceOrderLineWorkOrdersEle)
								&& (!ServiceOrderLineWorkOrdersEle
										.hasChildNodes())) {

							// The product line's host reference and SKU code go on its
							// WorkOrderProdDelivery Extn. The Str2DC flag and consolidation
							// location decide the Backhaul stamping further down.
							String strProdExtnHostOrderLineReference = ProdOrderLineEleExtn
									.getAttribute("ExtnHostOrderLineReference");
							String strProdExtnSKUCode = ProdOrderLineEleExtn
									.getAttribute("ExtnSKUCode");
							strStr2DcFlag = ProdOrderLineEleExtn
									.getAttribute("ExtnStr2DCMerTransFlg");
							strExtnConsolidationLoc = ProdOrderLineEleExtn
									.getAttribute("ExtnConsolidationLocation");

							// A third copy of the product line. EnterpriseCode is set only on this
							// copy, and the Item child is then read from it.
							Document ProdOrderLineDocForDMS = XMLUtil
									.getDocumentForElement((Element) XPathUtil
											.getXpathNode(
													aInputDoc,
													"//Order/OrderLines/OrderLine[@OrderLineKey='"
															+ strProductOrderLineKey
															+ "']"));

							Element ProdOrderLineDocEle = (ProdOrderLineDocForDMS
									.getDocumentElement());
							ProdOrderLineDocEle.setAttribute("EnterpriseCode",
									entCode);
							String strUnitHeight = null;
							String strUnitHeightUOM = null;
							String strUnitLength = null;
							String strUnitLengthUOM = null;
							String strUnitVolume = null;
							String strUnitVolumeUOM = null;
							String strUnitWeight = null;
							String strUnitWeightUOM = null;
							String strUnitWidth = null;
							String strUnitWidthUOM = null;
							String strExtnRestrictedTruckType = null;

							// Only for orders with a DMS-owned DL line: item dimensions come from
							// HDSourcingLiteOutput.getItemDetails. The product line must have an
							// Item child, and a blank ItemID skips the lookup.
							if ("DMS"
									.equalsIgnoreCase(strExtnDispatchSystemOwnerInd)) {
								Element itemDetails = XMLUtil
										.getChildElement(ProdOrderLineDocEle,
												"Item");

								String strItemId = itemDetails
										.getAttribute("ItemID");

								if (strItemId != null && !strItemId.equals("")) {

									HDSourcingLiteOutput hdSourcingLiteOutput = new HDSourcingLiteOutput();
									Document outDocValidateOrder = hdSourcingLiteOutput
											.getItemDetails(aEnvironment,
													strItemId);

									// The unit sizes come from PrimaryInformation.
									// ExtnRestrictedTruckType is read from the item Extn only when
									// PrimaryInformation was found, so any value still null is
									// simply left off the delivery Extn.
									Element outDocValidateOrderEle = (Element) XPathUtil
											.getNode(
													outDocValidateOrder,
													"/ItemList/Item/PrimaryInformation");
									Element outDocValidateOrderEleExtn = (Element) XPathUtil
											.getNode(outDocValidateOrder,
													"/ItemList/Item/Extn");

									if (outDocValidateOrderEle != null) {
										strUnitHeight = outDocValidateOrderEle
												.getAttribute("UnitHeight");
										strUnitHeightUOM = outDocValidateOrderEle
												.getAttribute("UnitHeightUOM");
										strUnitLength = outDocValidateOrderEle
												.getAttribute("UnitLength");
										strUnitLengthUOM = outDocValidateOrderEle
												.getAttribute("UnitLengthUOM");
										strUnitVolume = outDocValidateOrderEle
												.getAttribute("UnitVolume");
										strUnitVolumeUOM = outDocValidateOrderEle
												.getAttribute("UnitVolumeUOM");
										strUnitWeight = outDocValidateOrderEle
												.getAttribute("UnitWeight");
										strUnitWeightUOM = outDocValidateOrderEle
												.getAttribute("UnitWeightUOM");
										strUnitWidth = outDocValidateOrderEle
												.getAttribute("UnitWidth");
										strUnitWidthUOM = outDocValidateOrderEle
												.getAttribute("UnitWidthUOM");

										if (outDocValidateOrderEleExtn != null) {
											strExtnRestrictedTruckType = outDocValidateOrderEleExtn
													.getAttribute("ExtnRestrictedTruckType");
										}
									}
								}
								
							}

							// Only pairs after the first check whether an entry for this service
							// line already exists. Example: pairs (P1,S1) then (P2,S1). k=0 builds
							// a work order for S1 holding P1; at k=1 the lookup finds S1's
							// OrderLine and P2 joins that work order.
							if (k > 0) {

								Element prodServiceLineEle = (Element) XPathUtil
										.getXpathNode(
												multiAPIDoc.getDocument(),
												"//MultiApi/API/Input/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine[@OrderLineKey='"
														+ strServiceOrderLineKey
														+ "']");

								// Service line already has a work order: add
								// this product line to its deliveries.
								if (!XMLUtil.isVoid(prodServiceLineEle)) {
									// Three parent steps lead from the matched OrderLine through
									// WorkOrderServiceLine and WorkOrderServiceLines to the
									// WorkOrder element.
									Element workOrderEle = (Element) (prodServiceLineEle
											.getParentNode().getParentNode()
											.getParentNode());
									// An entry built below always has WorkOrderProdDeliveries. The
									// create branch covers a WorkOrder that lacks it.
									Element prodDeliveriesEle = XMLUtil
											.getChildElement(workOrderEle,
													"WorkOrderProdDeliveries");
									Element prodDeliveryEle = null;

									if (!YFCCommon.isVoid(prodDeliveriesEle)) {

										prodDeliveryEle = XMLUtil
												.createChild(prodDeliveriesEle,
														"WorkOrderProdDelivery");
									} else {

										prodDeliveriesEle = XMLUtil
												.createChild(workOrderEle,
														"WorkOrderProdDeliveries");

										prodDeliveryEle = XMLUtil
												.createChild(prodDeliveriesEle,
														"WorkOrderProdDelivery");
									}

									Element prodOrderLineele = XMLUtil
											.createChild(prodDeliveryEle,
													"OrderLine");
									// As in the new-entry path, the Extn sits beside the OrderLine
									// inside WorkOrderProdDelivery, not inside the OrderLine.
									Element prodOrderLineeleExtn = XMLUtil
											.createChild(prodDeliveryEle,
													"Extn");

									prodOrderLineeleExtn
											.setAttribute(
													"ExtnHostOrderLineReference",
													strProdExtnHostOrderLineReference);
									prodOrderLineeleExtn.setAttribute(
											"ExtnSKUCode", strProdExtnSKUCode);

								// Dimension attributes are copied one by one and only when found.
								// A missing value leaves no attribute instead of an empty one.
								if("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)){

										if (strUnitHeight != null) {
											prodOrderLineeleExtn
											    .setAttribute(
														"ExtnUnitHeight",
														strUnitHeight);
										}

										if (strUnitHeightUOM != null) {
											prodOrderLineeleExtn
													.setAttribute(
															"ExtnUnitHeightUOM",
															strUnitHeightUOM);
										}

										if (strUnitLength != null) {
											prodOrderLineeleExtn
											    .setAttribute(
														"ExtnUnitLength",
														strUnitLength);
										}

										if (strUnitLengthUOM != null) {
											prodOrderLineeleExtn
													.setAttribute(
															"ExtnUnitLengthUOM",
															strUnitLengthUOM);
										}

										if (strUnitVolume != null) {
											prodOrderLineeleExtn
											    .setAttribute(
														"ExtnUnitVolume",
														strUnitVolume);
										}

										if (strUnitVolumeUOM != null) {
											prodOrderLineeleExtn
													.setAttribute(
															"ExtnUnitVolumeUOM",
															strUnitVolumeUOM);
										}

										if (strUnitWeight != null) {
											prodOrderLineeleExtn
													.setAttribute(
															"ExtnUnitWeight",
															strUnitWeight);
										}

										if (strUnitWeightUOM != null) {
											prodOrderLineeleExtn
													.setAttribute(
															"ExtnUnitWeightUOM",
															strUnitWeightUOM);
										}

										if (strUnitWidth != null) {
											prodOrderLineeleExtn
													.setAttribute(
															"ExtnUnitWidth",
															strUnitWidth);
										}

										if (strUnitWidthUOM != null) {
											prodOrderLineeleExtn
													.setAttribute(
															"ExtnUnitWidthUOM",
															strUnitWidthUOM);
										}

										if (strExtnRestrictedTruckType != null) {
											prodOrderLineeleExtn
													.setAttribute(
															"ExtnRestrictedTruckType",
															strExtnRestrictedTruckType);
										}
}

									prodOrderLineele.setAttribute(
											"OrderLineKey",
											strProductOrderLineKey);

									// createChild already attached this delivery as the last
									// child, so appending it again keeps it there.
									prodDeliveriesEle
											.appendChild(prodDeliveryEle);
									// The product joined an existing work order, so building a new
									// createWorkOrder entry is skipped and the loop moves to the
									// next pair.
									continue;
								}
							}

							// A new createWorkOrder entry for this service line, with the current
							// product line as its first delivery.
							YFCElement apiEle = multiAPIDoc
									.getDocumentElement().createChild(
											"API");
							apiEle.setAttribute("Name",
									"createWorkOrder");
							YFCElement inputEle = apiEle
									.createChild("Input");

							YFCElement workOrderEle = inputEle
									.createChild("WorkOrder");
							YFCElement workOrderExtnEle = workOrderEle
									.createChild("Extn");
							workOrderExtnEle.setAttribute(
									"ExtnHostOrderReference",
									strExtnHostOrderReference);
							workOrderExtnEle.setAttribute(
									"ExtnShipNodeType",
									strExtShipNodeType);
							String strEnterpriseCode = inEle
									.getAttribute("EnterpriseCode");
							String strOHKey = yfcInDoc
									.getDocumentElement().getAttribute(
											"OrderHeaderKey");
							String strOrderNo = yfcInDoc
									.getDocumentElement().getAttribute(
											"OrderNo");

							workOrderEle.setAttribute("EnterpriseCode",
									strEnterpriseCode);
							// All four override flags are "Y" on every delivery work order.
							// Purpose starts as ORDER and is changed to DMSORDER below for
							// DMS-owned service lines.
							workOrderEle.setAttribute(
									"IgnoreProductAvailability", "Y");
							workOrderEle.setAttribute(
									"IgnoreProductLines", "Y");
							workOrderEle.setAttribute(
									"IsMultiApptRequired", "Y");
							workOrderEle.setAttribute(
									"OverrideProductsToBeDelivered", "Y");
							workOrderEle.setAttribute("Purpose",
									"ORDER");

							// The Order element identifies the parent sales order by header key,
							// enterprise and OrderNo, with DocumentType fixed at "0001".
							YFCElement orderele = workOrderEle
									.createChild("Order");
							orderele.setAttribute("OrderHeaderKey",
									strOHKey);
							orderele.setAttribute("DocumentType",
									"0001");
							orderele.setAttribute("EnterpriseCode",
									strEnterpriseCode);
							orderele.setAttribute("OrderNo", strOrderNo);

							YFCElement serviceLinesele = workOrderEle
									.createChild("WorkOrderServiceLines");
							YFCElement serviceLineele = serviceLinesele
									.createChild("WorkOrderServiceLine");
							YFCElement orderLineele = serviceLineele
									.createChild("OrderLine");
							orderLineele.setAttribute("OrderLineKey",
									strServiceOrderLineKey);

							YFCElement prodLinesele = workOrderEle
									.createChild("WorkOrderProdDeliveries");
							YFCElement prodLineele = prodLinesele
									.createChild("WorkOrderProdDelivery");
							YFCElement prodOrderLineele = prodLineele
									.createChild("OrderLine");
							prodOrderLineele.setAttribute(
									"OrderLineKey",
									strProductOrderLineKey);
							YFCElement prodOrderLineeleExtn = prodLineele
									.createChild("Extn");
							prodOrderLineeleExtn
									.setAttribute(
											"ExtnHostOrderLineReference",
											strProdExtnHostOrderLineReference);
							prodOrderLineeleExtn.setAttribute(
									"ExtnSKUCode", strProdExtnSKUCode);

							// Same conditional dimension copy as in the merge path above, applied
							// to the first product delivery of a new work order.
							if("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)){

								if(strUnitHeight != null){
									prodOrderLineeleExtn
									    .setAttribute(
												"ExtnUnitHeight",
												strUnitHeight);
								}

								if(strUnitHeightUOM != null){
									prodOrderLineeleExtn
									    .setAttribute(
												"ExtnUnitHeightUOM",
												strUnitHeightUOM);
								}

								if(strUnitLength != null){
									prodOrderLineeleExtn
									    .setAttribute(
												"ExtnUnitLength",
												strUnitLength);
								}

								if(strUnitLengthUOM != null){
									prodOrderLineeleExtn
									    .setAttribute(
												"ExtnUnitLengthUOM",
												strUnitLengthUOM);
								}

								if(strUnitVolume != null){
									prodOrderLineeleExtn
									    .setAttribute(
												"ExtnUnitVolume",
												strUnitVolume);
								}

								if(strUnitVolumeUOM != null){
									prodOrderLineeleExtn.setAttribute(
													"ExtnUnitVolumeUOM",
													strUnitVolumeUOM);
								}

								if(strUnitWeight != null){
									prodOrderLineeleExtn.setAttribute(
													"ExtnUnitWeight",
													strUnitWeight);
								}

								if(strUnitWeightUOM != null){
									prodOrderLineeleExtn.setAttribute(
													"ExtnUnitWeightUOM",
													strUnitWeightUOM);
								}

								if(strUnitWidth != null){
									prodOrderLineeleExtn.setAttribute(
													"ExtnUnitWidth",
													strUnitWidth);
								}

								if(strUnitWidthUOM != null){
									prodOrderLineeleExtn.setAttribute(
													"ExtnUnitWidthUOM",
													strUnitWidthUOM);
								}

								if(strExtnRestrictedTruckType != null){
									prodOrderLineeleExtn.setAttribute(
													"ExtnRestrictedTruckType",
													strExtnRestrictedTruckType);
								}
}

							// The rest of the work order's Extn comes from the service line.
							// LevelOfService and SCAC are read from the line element itself rather
							// than its Extn.
							YFCElement ServiceOrderLineEleExtn = ServiceOrderLineEle
									.getChildElement("Extn");

							String strExtnHostOrderLineReference = ServiceOrderLineEleExtn
									.getAttribute("ExtnHostOrderLineReference");

							String strServiceExtnSKUCode = ServiceOrderLineEleExtn
									.getAttribute("ExtnSKUCode");

							String strExtnVehicleTypeCode = ServiceOrderLineEleExtn
									.getAttribute("ExtnVehicleTypeCode");
							String strExtnServiceType = ServiceOrderLineEleExtn
									.getAttribute("ExtnServiceType");
							String strExtnTypeOfSite = ServiceOrderLineEleExtn
									.getAttribute("ExtnTypeOfSite");
							String strExtnTotalDelServTime = ServiceOrderLineEleExtn
									.getAttribute("ExtnTotalDeliveryServiceTime");
							String strExtnLevelOfService = ServiceOrderLineEle
									.getAttribute("LevelOfService");

							String strExtnSCAC = ServiceOrderLineEle
									.getAttribute("SCAC");
							String strExtnDeliveryPalletQty = ServiceOrderLineEleExtn
									.getAttribute("ExtnDeliveryPalletQty");
							String strExtnNodeDistance = ServiceOrderLineEleExtn
									.getAttribute("ExtnNodeDistance");

							String strExtnSlotType = ServiceOrderLineEleExtn
									.getAttribute("ExtnDeliveryTimeSlotType");
							String strExtnHasTransfer = ServiceOrderLineEleExtn
									.getAttribute("ExtnStr2StrMerchTransferFlg");
							String strExtnCapacityReservationID = ServiceOrderLineEleExtn
									.getAttribute("ExtnDeliveryCapacityReservationID");
							// strExtnDeliverySystem is declared at method level. After the loop it
							// holds the value of the last delivery work order built, and that
							// value alone decides whether deleteDmsReservationId runs after
							// creation.
							strExtnDeliverySystem = ServiceOrderLineEleExtn
									.getAttribute("ExtnDispatchSystemOwnerInd");

							// For DMS Call
							if ("DMS".equals(strExtnDeliverySystem)) {
								debug("if strExtnDeliverySystem = DMS, It will hit the DMS Delivery Pipeline ::::::::");
								if (!YFCCommon.isVoid(workOrderEle)) {
									workOrderEle.setAttribute("Purpose",
											"DMSORDER");
								}
								debug("Here we are stamping the value for the purpose as DMSORDER ::::::::");

								NodeList orderDatesNodeList = XPathUtil
										.getNodeListUsingCachedXPath(
												eleDSLine, "OrderDates/OrderDate");

								for (int j = 0; j < orderDatesNodeList
										.getLength(); j++) {

									Element orderDateElement = (Element) orderDatesNodeList
											.item(j);
									String dateTypeId = orderDateElement
											.getAttribute("DateTypeId");

									if ("PromisedApptStartDate"
											.equalsIgnoreCase(dateTypeId)) {

										promisedApptStartDate = orderDateElement
												.getAttribute("ActualDate");

									}
									if ("PromisedApptEndDate"
											.equalsIgnoreCase(dateTypeId)) {
										promisedApptEndDate = orderDateElement
												.getAttribute("ActualDate");
									}
								}

							}

							YFCElement serviceLineseleExtn = serviceLineele
									.createChild("Extn");
							serviceLineseleExtn.setAttribute(
									"ExtnHostOrderLineReference",
									strExtnHostOrderLineReference);
							serviceLineseleExtn.setAttribute(
									"ExtnSKUCode", strServiceExtnSKUCode);

							// A non-null vehicle type is always stamped on the work order. The
							// service key also goes into capacityModeSplitList when
							// VEHICLE_TYPE_CODE has a non-empty CodeShortDescription for that
							// code; a DS work order for that line later raises
							// RaiseAlertWO_CapacityModeSplit.
							String vehicleTypeCode = null;
							if (null != strExtnVehicleTypeCode) {
								Document docOutCommonCodeList = CommonUtil
										.getCommonCodeList(
												aEnvironment, entCode,
												"VEHICLE_TYPE_CODE",
												strExtnVehicleTypeCode);
								if (docOutCommonCodeList != null) {
									NodeList nlCommonCodes = docOutCommonCodeList
											.getElementsByTagName("CommonCode");
									if (nlCommonCodes.getLength() > 0) {
										Element eleCommonCode = (Element) nlCommonCodes
												.item(0);
										vehicleTypeCode = eleCommonCode
												.getAttribute("CodeShortDescription");
									}
								}

								if ((vehicleTypeCode != null)
										&& (!vehicleTypeCode.isEmpty())) {

									capacityModeSplitList
											.add(strServiceOrderLineKey);

								}

								workOrderExtnEle.setAttribute(
										"ExtnVehicleTypeCode",
										strExtnVehicleTypeCode);

							}

							if (null != strExtnServiceType) {
								workOrderExtnEle.setAttribute(
										"ExtnServiceType",
										strExtnServiceType);

							}
							if (null != strExtnTypeOfSite) {
								workOrderExtnEle.setAttribute(
										"ExtnTypeOfSite",
										strExtnTypeOfSite);

							}
							if (null != strExtnLevelOfService) {
								workOrderExtnEle.setAttribute(
										"ExtnLevelOfService",
										strExtnLevelOfService);

							}
							if (null != strExtnTotalDelServTime) {

								workOrderExtnEle
										.setAttribute(
												"ExtnTotalDeliveryServiceTime",
												strExtnTotalDelServTime);
							}
							if (null != strExtnSCAC) {
								workOrderExtnEle.setAttribute(
										"ExtnSCAC", strExtnSCAC);
							}
							if (null != strExtnDeliveryPalletQty) {
								workOrderExtnEle
										.setAttribute(
												"ExtnDeliveryPalletQty",
												strExtnDeliveryPalletQty);
							}
							// ExtnShipNodeType is set again here from the same variable used when
							// the Extn was created, so the earlier value stays unless it was null.
							if (null != strExtShipNodeType) {
								workOrderExtnEle.setAttribute(
										"ExtnShipNodeType",
										strExtShipNodeType);
							}
							if (null != strExtnNodeDistance) {

								workOrderExtnEle.setAttribute(
										"ExtnNodeDistance",
										strExtnNodeDistance);
							}

							// A product line flagged "Y" for ExtnStr2DCMerTransFlg, compared
							// without regard to case, adds its consolidation location and the
							// Backhaul override type.
							if (!YFCCommon.isVoid(strStr2DcFlag)
									&& strStr2DcFlag
											.equalsIgnoreCase("Y")) {
								workOrderExtnEle.setAttribute(
										"ExtnConsolidationLocation",
										strExtnConsolidationLoc);
								workOrderExtnEle.setAttribute(
										"ExtnWOOverrideType",
										"Backhaul");
							}
							if (null != strExtnSlotType) {
								workOrderExtnEle.setAttribute(
										"ExtnDeliveryTimeSlotType",
										strExtnSlotType);
							}
							if (null != strExtnHasTransfer) {
								workOrderExtnEle.setAttribute(
										"ExtnStr2StrMerchTransferFlg",
										strExtnHasTransfer);
							}
							if (null != strExtnCapacityReservationID) {
								workOrderExtnEle
										.setAttribute(
												"ExtnDeliveryCapacityReservationID",
												strExtnCapacityReservationID);
							}
							if (null != strExtnDeliverySystem) {
								workOrderExtnEle.setAttribute(
										"ExtnDispatchSystemOwnerInd",
										strExtnDeliverySystem);
							}

							// Set unconditionally, even when the order root has no
							// ExtnHostSrcProcess.
							workOrderExtnEle.setAttribute(
									"ExtnModifySrcProcess",
									strExtnCreateSourceRef);

							// ShipNode, ExtnSlotID and ExtnReqShipDate decide the work order's
							// node, holds and appointment below.
							String strShipNode = ServiceOrderLineEle
									.getAttribute("ShipNode");
							String strSlotID = ServiceOrderLineEle
									.getChildElement("Extn")
									.getAttribute("ExtnSlotID");

							// Each delivery work order overwrites the ReqShipDate transaction
							// object, so after the loop it holds the last one built.
							strReqShipDate = ServiceOrderLineEle
									.getChildElement("Extn")
									.getAttribute("ExtnReqShipDate");

							// set the ReqShipDate for the Service Order
							// to 'ReqShipDate' txn object.
							aEnvironment.setTxnObject("ReqShipDate",
									strReqShipDate);

							YFCElement HoldTypesEle = null;
							// If the service line has no ShipNode or no PersonInfoShipTo, the work
							// order is placed at the seller organization with a FULFILL_LOC_HOLD
							// hold. The key is recorded for the NoFulfillmentLocation alert.
							if (XMLUtil.isVoid(strShipNode)
									|| XMLUtil
											.isVoid(ServiceOrderLineEle
													.getChildElement("PersonInfoShipTo"))) {
								strShipNode = (inEle
										.getAttribute("SellerOrganizationCode"));
								HoldTypesEle = workOrderEle
										.createChild("WorkOrderHoldTypes");
								YFCElement HoldTypeEle = HoldTypesEle
										.createChild("WorkOrderHoldType");
								HoldTypeEle
										.setAttribute("ReasonText",
												"No ShipNode on the Service Line");
								HoldTypeEle
										.setAttribute("HoldType",
												"FULFILL_LOC_HOLD");
								lineListNoShipNode
										.add(strServiceOrderLineKey);
							}

							// For DMS Call
							if ("DMS".equals(strExtnDeliverySystem)) {

								// validateDmsReservationWorkOrder runs on the whole input for
								// every DMS service line. Its verdict is read back from the
								// IsInventoryCapacityValid transaction object.
								HDValidateInputAPI hdValidateInputAPI = new HDValidateInputAPI();

								hdValidateInputAPI
										.validateDmsReservationWorkOrder(
												aEnvironment, aInputDoc);

								isInventoryCapacityValid = (String) aEnvironment
										.getTxnObject("IsInventoryCapacityValid");

								// Auto approval is true only when both promised dates exist and
								// capacity came back "false". With both dates missing, a
								// DEL_DATE_HOLD is added and the flag is false. Example: a start
								// date without an end date takes the last branch, so it gets
								// false, no hold and, since the appointment below needs both
								// dates, no appointment.
								if (!YFCCommon
										.isVoid(promisedApptStartDate)
										&& !YFCCommon
												.isVoid(promisedApptEndDate)
										&& isInventoryCapacityValid != null
										&& isInventoryCapacityValid
												.equalsIgnoreCase("false")) {

									hmAutoApproval
											.put(strExtnHostOrderLineReference,
													true);

								} else if (YFCCommon
										.isVoid(promisedApptStartDate)
										&& YFCCommon
												.isVoid(promisedApptEndDate)) {
									// The hold container is reused if the ship-node branch already
									// created it, so both holds sit under one WorkOrderHoldTypes.
									if (null == HoldTypesEle) {
										HoldTypesEle = workOrderEle
												.createChild("WorkOrderHoldTypes");
									}
									YFCElement HoldTypeEle = HoldTypesEle
											.createChild("WorkOrderHoldType");
									HoldTypeEle
											.setAttribute(
													"ReasonText",
													"No PromisedApptStartDate and PromisedApptEndDate on the Service Line");
									HoldTypeEle
											.setAttribute(
													"HoldType",
													"DEL_DATE_HOLD");
									lineListNoReqShipDate
											.add(strServiceOrderLineKey);

									hmAutoApproval
											.put(strExtnHostOrderLineReference,
													false);
								} else {

									hmAutoApproval
											.put(strExtnHostOrderLineReference,
													false);
								}
							} else {
								// For other delivery systems, a blank ExtnReqShipDate gets a
								// DEL_DATE_HOLD and a NoDeliveryDate alert candidate.
								if (XMLUtil.isVoid(strReqShipDate)) {
									if (null == HoldTypesEle) {
										HoldTypesEle = workOrderEle
												.createChild("WorkOrderHoldTypes");
									}
									YFCElement HoldTypeEle = HoldTypesEle
											.createChild("WorkOrderHoldType");
									HoldTypeEle
											.setAttribute("ReasonText",
													"No ReqShipDate on the Service Line");
									HoldTypeEle
											.setAttribute("HoldType",
													"DEL_DATE_HOLD");
									lineListNoReqShipDate
											.add(strServiceOrderLineKey);
								}

							}
							// NodeKey is the service line's ShipNode, or the seller organization
							// when the hold branch above replaced it.
							workOrderEle.setAttribute("NodeKey",
									strShipNode);
							workOrderEle.setAttribute(
									"IgnoreProductLines", "Y");
							// DMS appointments copy the promised window as given, use the fixed
							// RP_DS_DMS pool and leave IsAppointmentOverridden empty.
							if ("DMS".equals(strExtnDeliverySystem)) {

								if (!(promisedApptStartDate == null || ""
										.equals(promisedApptStartDate))
										&& !(promisedApptEndDate == null || ""
												.equals(promisedApptEndDate))) {
									YFCElement woApptsele = workOrderEle
											.createChild("WorkOrderAppointments");
									YFCElement woApptele = woApptsele
											.createChild("WorkOrderAppointment");
									woApptele.setAttribute(
											"PromisedApptStartDate",
											promisedApptStartDate);
									woApptele.setAttribute(
											"PromisedApptEndDate",
											promisedApptEndDate);
									// Resource pool for the DMS orders
									woApptele.setAttribute(
											"ResourcePoolId",
											"RP_DS_DMS");
									woApptele.setAttribute(
											"IsAppointmentOverridden",
											"");

								}

							} else {

								// Other deliveries get an appointment only with both a slot ID and
								// a requested date. getSlotDetails throws when the slot is not in
								// the DS_SLOT group, which ends the whole method before anything
								// is submitted.
								if ((null != strSlotID)
										&& (strSlotID.length() > 0)
										&& (null != strReqShipDate)
										&& (strReqShipDate.length() > 0)) {
									YFCElement woApptsele = workOrderEle
											.createChild("WorkOrderAppointments");
									YFCElement woApptele = woApptsele
											.createChild("WorkOrderAppointment");

									HashMap<String, String> hmApptDates = getSlotDetails(
											strReqShipDate, strSlotID,
											"DS_SLOT", strEnterpriseCode,
											strShipNode, aEnvironment);
									String strStartDate = hmApptDates
											.get("StartDate");
									String strEndDate = hmApptDates
											.get("EndDate");

									woApptele
											.setAttribute(
													"PromisedApptStartDate",
													strStartDate);
									woApptele
											.setAttribute(
													"PromisedApptEndDate",
													strEndDate);
									// The resource pool name carries the vehicle type code when
									// one is present: a code "V2" gives "RP_DS_V2"; without one
									// the pool is RP_DS.
									if ((null != strExtnVehicleTypeCode)
											&& (!XMLUtil
													.isVoid(strExtnVehicleTypeCode))) {
										woApptele
												.setAttribute(
														"ResourcePoolId",
														"RP_DS_"
																+ strExtnVehicleTypeCode);
									} else {

										woApptele.setAttribute(
												"ResourcePoolId",
												"RP_DS");
									}
									woApptele.setAttribute(
											"IsAppointmentOverridden",
											"Y");

									YFCElement woAppteleExtn = woApptele
											.createChild("Extn");
									woAppteleExtn.setAttribute(
											"ExtnSlotID", strSlotID);
								}
							}
						}
					}
				}
			}
		}

		/*
		 * At this point multiAPIDoc will have all the createWorkOrder calls.
		 */
		Document outDoc = CommonUtil.invokeAPI(aEnvironment, "multiApi",
				multiAPIDoc.getDocument());

		// for DMS
		if ("DMS".equals(strExtnDeliverySystem)) {

			// Runs once after creation, based on the last built service line's delivery system,
			// and passes the whole input order.
			HDValidateInputAPI hdValidateInputAPI = new HDValidateInputAPI();

			hdValidateInputAPI.deleteDmsReservationId(aEnvironment, aInputDoc);
		}
		// The InsSeqNoInputDoc context object is accepted as either a DOM or a YFC document. Any
		// other type, or none, leaves indoctoChangeOrder null, so ExtnSVSRemEntriesReqd is never
		// found.
		Object obj = CommonUtil.getContextObject(aEnvironment,
				"InsSeqNoInputDoc");
		Document indoctoChangeOrder = null;
		Element eleInputOrderLine = null;
		Element eleInputOrderLineExtn = null;
		String strExtnSVSRemEntriesReqd = null;
		if (!YFCCommon.isVoid(obj)) {
			if (obj instanceof Document) {
				indoctoChangeOrder = (Document) obj;
			} else if (obj instanceof YFCDocument) {
				indoctoChangeOrder = ((YFCDocument) obj).getDocument();
			}
		}

		// Collects one changeWorkOrderStatus call per created PS or DS work order that has
		// appointments; all are submitted together after the loop.
		Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
		Element eleInMultiAPI = docInMultiAPI.getDocumentElement();

		// The loop visits each WorkOrder returned by the first multiApi call.
		NodeList nlDelWorkOrderList = XPathUtil.getXpathNodeList(outDoc,
				"//MultiApi/API/Output/WorkOrder");
		int iDelWOCount = nlDelWorkOrderList.getLength();
		for (int i = 0; i < iDelWOCount; i++) {
			Element eleWorkOrder = (Element) nlDelWorkOrderList.item(i);
			String strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
			String strWorkorderNo = eleWorkOrder.getAttribute("WorkOrderNo");
			// Every output work order must carry ServiceItemGroupCode, since it is compared with
			// equals below. Only "DS" and "PS" lead to alerts or status changes.
			String strServiceItemGrpCode = eleWorkOrder
					.getAttribute("ServiceItemGroupCode");

			debug("Checking for DMS Call :::::::::::::::::::");

			String isDMSCall = XMLUtil.getAttribute(eleWorkOrder, "Purpose");
			String isDMSCallflag = "";

			// isDMSCallflag is the DMSORDER purpose as Y or N; getAutoApprovalFlag receives it as
			// an argument.
			if ("DMSORDER".equals(isDMSCall)) {
				isDMSCallflag = "Y";
			} else {
				isDMSCallflag = "N";
			}

			// The output must include the service line's Extn. Its host line reference is the key
			// into hmAutoApproval and the three instance maps.
			strHostOrderLineReference = ((Element) XPathUtil
					.getXpathNode(
							XMLUtil.getDocumentForElement(eleWorkOrder),
							"WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/Extn"))
					.getAttribute("ExtnHostOrderLineReference");

			// Read ExtnSVSRemEntriesReqd from the matching input Order Line
			strExtnSVSRemEntriesReqd = null;

			// The matching line in the context document is found by host line reference, not by
			// OrderLineKey.
			if (!YFCDocument.isVoid(indoctoChangeOrder)
					&& !YFCCommon.isStringVoid(strHostOrderLineReference)) {
				eleInputOrderLine = (Element) XPathUtil
						.getXpathNode(
								indoctoChangeOrder,
								"//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"
										+ strHostOrderLineReference + "']");
				if (!YFCElement.isVoid(eleInputOrderLine)) {
					eleInputOrderLineExtn = XMLUtil.getChildElement(
							eleInputOrderLine, "Extn");
					if (!YFCElement.isVoid(eleInputOrderLineExtn)) {
						strExtnSVSRemEntriesReqd = eleInputOrderLineExtn
								.getAttribute("ExtnSVSRemEntriesReqd");
					}
				}
			}

			// LineType and OrderLineKey come from the output's service OrderLine. The key is
			// matched against the lists filled while inputs were built.
			String strLineType = ((Element) XPathUtil
					.getXpathNode(
							XMLUtil.getDocumentForElement(eleWorkOrder),
							"WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine"))
					.getAttribute("LineType");
			String strOrderLineKey = ((Element) XPathUtil
					.getXpathNode(
							XMLUtil.getDocumentForElement(eleWorkOrder),
							"WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine"))
					.getAttribute("OrderLineKey");

			// Raise alerts for delivery work orders with a capacity mode
			// split, no ship node or no delivery date.

			if ((strServiceItemGrpCode.equals("DS"))
					&& (capacityModeSplitList.size() > 0)
					&& (strOrderLineKey != null)
					&& (capacityModeSplitList.contains(strOrderLineKey))) {

				// DS work orders whose service line had a VEHICLE_TYPE_CODE description get the
				// capacity mode split alert, with the work order as input.
				CommonUtil.invokeService(aEnvironment,
						"RaiseAlertWO_CapacityModeSplit",
						XMLUtil.getDocumentForElement(eleWorkOrder));
			}

			if ((strServiceItemGrpCode.equals("DS"))
					&& (lineListNoShipNode.size() > 0)
					&& (strOrderLineKey != null)
					&& (lineListNoShipNode.contains(strOrderLineKey))) {

				// DS work orders placed at the seller organization for lack of ShipNode or
				// PersonInfoShipTo get this alert.
				CommonUtil.invokeService(aEnvironment,
						"RaiseAlertWO_NoFulfillmentLocation",
						XMLUtil.getDocumentForElement(eleWorkOrder));
			}

			if ((strServiceItemGrpCode.equals("DS"))
					&& (lineListNoReqShipDate.size() > 0)
					&& (strOrderLineKey != null)
					&& (lineListNoReqShipDate.contains(strOrderLineKey))
					&& (!serviceOrderLineOfTypeSOList
							.contains(strOrderLineKey))) {

				// DS work orders with a date hold get this alert unless their product line was of
				// type SO.
				CommonUtil.invokeService(aEnvironment,
						"RaiseAlertWO_NoDeliveryDate",
						XMLUtil.getDocumentForElement(eleWorkOrder));
			}

			if ((strServiceItemGrpCode.equals("PS"))
					|| (strServiceItemGrpCode.equals("DS"))) {

				// PS work orders flagged in raiseSoldWorkList get a queue by line type and an
				// ExceptionType such as "ME_175" before RaiseAlertForPS.
				if (strServiceItemGrpCode.equals("PS")
						&& !YFCCommon.isStringVoid(raiseSoldWorkList
								.get(strHostOrderLineReference))) {

					if (raiseSoldWorkList.get(strHostOrderLineReference)
							.equals("Y")) {
						if (strLineType.equals("ME")) {
							eleWorkOrder.setAttribute("QueueId",
									"MEASURE_QUEUE");
						} else if (strLineType.equals("IN")) {
							eleWorkOrder.setAttribute("QueueId",
									"INSTALL_QUEUE");
						}
						eleWorkOrder.setAttribute("ExceptionType", strLineType
								+ "_" + "175");

						CommonUtil
								.invokeService(aEnvironment, "RaiseAlertForPS",
										XMLUtil.getDocumentForElement(eleWorkOrder));
					}
				}

				// WorkOrderAppointments must be present in the output. A status change is queued
				// only when it has children.
				Element eleWOAppts = XMLUtil.getChildElement(eleWorkOrder,
						"WorkOrderAppointments");
				if (eleWOAppts.hasChildNodes()) {
					Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
					eleAPI.setAttribute("Name", "changeWorkOrderStatus");
					Element eleAPIInput = XMLUtil.createChild(eleAPI, "Input");
					Element eleWOUpdate = XMLUtil.createChild(eleAPIInput,
							"WorkOrder");
					eleWOUpdate.setAttribute("WorkOrderKey", strWorkOrderKey);

					// This branch is taken for a hold flag of "Y" or for a service line type other
					// than ME or IN, which covers delivery lines. Example: a DS work order on a DL
					// line goes to the scheduling logic; an IN line without a hold goes to
					// MEASURE_SCHEDULED at the outer else.
					if (((!YFCCommon.isStringVoid(putonWorkOrderHold
							.get(strHostOrderLineReference)))
							&& (putonWorkOrderHold.get(
									strHostOrderLineReference).equals("Y")))
							|| (!strLineType.equals("ME") && !strLineType
									.equals("IN"))) {

						if (strServiceItemGrpCode.equals("DS")) {
							// Update SVS line status to 401 to
							// indicate that SVS is scheduled.
							if ("Y".equals(strExtnSVSRemEntriesReqd)) {
								// When the context document's matching line asks for
								// ExtnSVSRemEntriesReqd "Y", that SVS line is moved to status 401
								// "Scheduled" before the work order's own status is decided.
								HDUpdateMESWorkOrder hdUpdateMesWorkOrder = new HDUpdateMESWorkOrder();

								hdUpdateMesWorkOrder
										.invokechangeOrderforSVSLineStatus(
												aEnvironment, ohkey,
												strOrderLineKey, null, null, "401",
												"Scheduled");
							}
							/*
							 * When the autoapproval flag is set the work order
							 * is approved, else the status will be 'Scheduled'
							 */
							HDUpdateWorkOrder getFlag = new HDUpdateWorkOrder();
							debug("isDMSCallFlag is added as parameter = And value of  isDMSCallflag = "
									+ isDMSCallflag);
							// The flag from getAutoApprovalFlag picks the target. With "Y", DMS
							// work orders go through route planning and others get APPROVED
							// 1100.425; otherwise SCHEDUE_WORK_ORDER 1100.400.
							String strAutoApprovalFlag = getFlag
									.getAutoApprovalFlag(aEnvironment,
											isDMSCallflag);

							if ((null != strAutoApprovalFlag)
									&& (!XMLUtil.isVoid(strAutoApprovalFlag))
									&& (strAutoApprovalFlag.equals("Y"))) {

								if ("DMSORDER".equals(isDMSCall)) {
									if (eleWOAppts.hasChildNodes()) {
										// For DMS work orders, a separate multiApi call applies
										// SCHEDUE_WORK_ORDER 1100.400 at once. This happens before
										// the outcome below is written into the batched status
										// call.
										Document docInDMSMultiAPI = XMLUtil
												.createDocument("MultiApi");
										Element eleInDMSMultiAPI = docInDMSMultiAPI
												.getDocumentElement();

										Element eleDMSAPI = XMLUtil.createChild(
												eleInDMSMultiAPI, "API");
										eleDMSAPI.setAttribute("Name",
												"changeWorkOrderStatus");
										Element eleDMSAPIInput = XMLUtil
												.createChild(eleDMSAPI, "Input");

										Element eleWODMSUpdate = XMLUtil
												.createChild(eleDMSAPIInput,
														"WorkOrder");
										eleWODMSUpdate.setAttribute(
												"WorkOrderKey", strWorkOrderKey);

										eleWODMSUpdate.setAttribute(
												"TransactionId",
												"SCHEDUE_WORK_ORDER.7001.ex");
										eleWODMSUpdate.setAttribute(
												"BaseDropStatus", "1100.400");
										CommonUtil.invokeAPI(aEnvironment,
												"multiApi", docInDMSMultiAPI);

										boolean isRourePlannerCallSuccess = false;
										Document inDocUpdateDelWorkOrder = XMLUtil
												.createDocument("WorkOrder");
										Element inEleUpdateDelWorkOrder = inDocUpdateDelWorkOrder
												.getDocumentElement();
										Element inEleWOExtn = XMLUtil
												.createChild(inEleUpdateDelWorkOrder,
														"Extn");

										Document outDocRecallWO = null;
										Document inDocRecallWorkOrder = XMLUtil
												.createDocument("WorkOrders");
										Element inEleRecallWorkOrder = inDocRecallWorkOrder
												.getDocumentElement();

										inEleRecallWorkOrder.setAttribute(
												"WorkOrderNo", strWorkorderNo);

										// The auto approval flag recorded for this service line's
										// host reference picks between the reservation web service
										// path and the callDMSSystem path.
										isAutoApproval = (Boolean) hmAutoApproval
												.get(strHostOrderLineReference);
										// Auto-approved: the work order is recalled and given a
										// new reservation ID from sequence SEQ_HD_CAP_RES_ID, on
										// both the recalled copy and the modifyWorkOrder input. It
										// is then sent to the reservation web service.
										// modifyWorkOrder runs whatever the result; only a SUCCESS
										// status picks SUBMITTED_AND_APPROVED 1100.500.10, and
										// anything else picks DISPATCH_REJECTED 1100.450.
										if (isAutoApproval) {
											Document outDocRecallWorkOrders = XMLUtil
													.createDocument("WorkOrders");
											outDocRecallWO = CommonUtil
													.invokeService(aEnvironment,
															"HDRecallWorkOrder",
															inDocRecallWorkOrder);
											debug("Output from HDRecallWorkOrder - outDocRecallWO : "
													+ XMLUtil
															.getXMLString(outDocRecallWO));
											long seqNo = ((YCPContext) aEnvironment)
													.getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
											Element outDocRecallWOExtnElement = null;
											if (outDocRecallWO != null) {
												outDocRecallWOExtnElement = XMLUtil
														.getChildElement(
																outDocRecallWO
																		.getDocumentElement(),
																"Extn");
											}
											// A recalled document without an Extn is dropped, so
											// no web service call is made and the work order takes
											// the rejected status.
											if (outDocRecallWOExtnElement != null) {
												outDocRecallWOExtnElement
														.setAttribute(
																"ExtnDeliveryCapacityReservationID",
																Long.toString(seqNo));
											} else {
												outDocRecallWO = null;
											}

											inEleWOExtn
													.setAttribute(
															"ExtnDeliveryCapacityReservationID",
															Long.toString(seqNo));

											inEleUpdateDelWorkOrder.setAttribute(
													"WorkOrderNo", strWorkorderNo);
											inEleUpdateDelWorkOrder.setAttribute(
													"WorkOrderKey", strWorkOrderKey);
											debug("Input to modifyWO - outDocRecallWO : "
													+ XMLUtil
															.getXMLString(inDocUpdateDelWorkOrder));

											String url = YFSSystem
													.getProperty("HD.STERLING.DMS_CREATE_GET_CAPACITY_RESERVATION.WEBSERVICE.URL");

											Document capacityReservationOutputDocument = null;
											// Without the URL system property, or without a usable
											// recall output, the call is skipped and
											// isRourePlannerCallSuccess stays false.
											if (url != null && outDocRecallWO != null) {
												XMLUtil.importElement(
														outDocRecallWorkOrders
																.getDocumentElement(),
														outDocRecallWO
																.getDocumentElement());
												outDocRecallWorkOrders
														.getDocumentElement()
														.setAttribute("Action",
																"CREATE");
												outDocRecallWorkOrders
														.getDocumentElement()
														.setAttribute("Url", url);
												// HandleRPDownWOModify is set to "Y" on the
												// transaction just before the web service is
												// invoked.
												aEnvironment.setTxnObject(
														"HandleRPDownWOModify", "Y");
												capacityReservationOutputDocument = CommonUtil
														.invokeService(
																aEnvironment,
																"HDInvokeRestWebservice",
																outDocRecallWorkOrders);

												// ReservationStatus is compared to SUCCESS ignoring
												// case. A null document or root leaves the flag
												// false.
												if (capacityReservationOutputDocument != null) {
													Element capacityReservationResponseElement = capacityReservationOutputDocument
															.getDocumentElement();
													if (capacityReservationResponseElement != null) {
														String reservationStatus = capacityReservationResponseElement
																.getAttribute("ReservationStatus");

														if (reservationStatus != null
																&& !""
																		.equals(reservationStatus)
																&& reservationStatus
																		.equalsIgnoreCase("SUCCESS")) {

															isRourePlannerCallSuccess = true;
														} else {

															isRourePlannerCallSuccess = false;
														}
													}
												}
											}
											debug("Value of boolean isRourePlannerCallSuccess :"
													+ isRourePlannerCallSuccess);

											if (isRourePlannerCallSuccess) {

												CommonUtil
														.invokeAPI(
																aEnvironment,
																"modifyWorkOrder",
																inDocUpdateDelWorkOrder);

												eleWOUpdate
														.setAttribute(
																"TransactionId",
																"SUBMITTED_AND_APPROVED.7001.ex");
												eleWOUpdate.setAttribute(
														"BaseDropStatus",
														"1100.500.10");

											} else {
												CommonUtil
														.invokeAPI(
																aEnvironment,
																"modifyWorkOrder",
																inDocUpdateDelWorkOrder);
												eleWOUpdate
														.setAttribute(
																"TransactionId",
																"DISPATCH_REJECTED.7001.ex");
												eleWOUpdate.setAttribute(
														"BaseDropStatus",
														"1100.450");

											}

										} else {
											// Not auto-approved: callDMSSystem runs for the work
											// order number, and its result is read from the
											// ROUTE_PLANNER_RESPONSE transaction object. The
											// object is cleared after reading so the next work
											// order does not see this answer.
											HDProcessCOMInitiatedSplit dmsCall = new HDProcessCOMInitiatedSplit();
											dmsCall.callDMSSystem(aEnvironment,
													strWorkorderNo);

											String strRPResponse = null;

											if (aEnvironment
													.getTxnObject("ROUTE_PLANNER_RESPONSE") != null) {
												strRPResponse = (String) aEnvironment
														.getTxnObject("ROUTE_PLANNER_RESPONSE");
												aEnvironment
														.setTxnObject(
																"ROUTE_PLANNER_RESPONSE",
																null);
											}

											// SUCCESS gives SUBMITTED_AND_APPROVED 1100.500.10 and
											// FAIL gives DISPATCH_REJECTED 1100.450. Any other or
											// missing answer leaves the queued
											// changeWorkOrderStatus without a TransactionId.
											if ((!YFCCommon
													.isStringVoid(strRPResponse))
													&& (strRPResponse
															.equalsIgnoreCase("SUCCESS"))) {

												eleWOUpdate
														.setAttribute(
																"TransactionId",
																"SUBMITTED_AND_APPROVED.7001.ex");
												eleWOUpdate.setAttribute(
														"BaseDropStatus",
														"1100.500.10");

											} else if ((!YFCCommon
													.isStringVoid(strRPResponse))
													&& (strRPResponse
															.equalsIgnoreCase("FAIL"))) {
												eleWOUpdate
														.setAttribute(
																"TransactionId",
																"DISPATCH_REJECTED.7001.ex");
												eleWOUpdate.setAttribute(
														"BaseDropStatus",
														"1100.450");
											}

										}

									} else {
										eleWOUpdate
												.setAttribute("TransactionId",
														"SCHEDUE_WORK_ORDER.7001.ex");
										eleWOUpdate.setAttribute("BaseDropStatus",
												"1100.400");
									}

								}

								else {
									eleWOUpdate.setAttribute("TransactionId",
											"APPROVED.7001.ex");
									eleWOUpdate.setAttribute("BaseDropStatus",
											"1100.425");
								}
							} else {
								eleWOUpdate.setAttribute("TransactionId",
										"SCHEDUE_WORK_ORDER.7001.ex");
								eleWOUpdate.setAttribute("BaseDropStatus",
										"1100.400");
							}
						} else {
							// PS work orders that reach the scheduling branch get
							// MEASURE_SCHEDULED 1100.250. ME and IN lines also raise
							// RaiseAlertForPS with ExceptionType ME_360 or IN_370.
							eleWOUpdate.setAttribute("TransactionId",
									"MEASURE_SCHEDULED.7001.ex");
							eleWOUpdate.setAttribute("BaseDropStatus",
									"1100.250");
							if ((!YFCCommon.isStringVoid(ohkey))
									&& (!YFCCommon.isStringVoid(strOrderLineKey))) {

								new HDUpdateMESWorkOrder();
								if ("ME".equals(strLineType)) {
									eleWorkOrder.setAttribute("QueueId",
											"MEASURE_QUEUE");
									eleWorkOrder.setAttribute("ExceptionType",
											strLineType + "_" + "360");
									CommonUtil.invokeService(aEnvironment,
											"RaiseAlertForPS",
											XMLUtil.getDocumentForElement(eleWorkOrder));
								} else if ("IN".equals(strLineType)) {
									eleWorkOrder.setAttribute("QueueId",
											"INSTALL_QUEUE");
									eleWorkOrder.setAttribute("ExceptionType",
											strLineType + "_" + "370");
									CommonUtil.invokeService(aEnvironment,
											"RaiseAlertForPS",
											XMLUtil.getDocumentForElement(eleWorkOrder));
								}
							}
						}
					} else {
						// Same status as above, but here any line type other than ME is sent to
						// INSTALL_QUEUE with ExceptionType "<LineType>_370".
						eleWOUpdate.setAttribute("TransactionId",
								"MEASURE_SCHEDULED.7001.ex");
						eleWOUpdate.setAttribute("BaseDropStatus",
								"1100.250");
						if ((!YFCCommon.isStringVoid(ohkey))
								&& (!YFCCommon.isStringVoid(strOrderLineKey))) {

							new HDUpdateMESWorkOrder();

							if (strLineType.equals("ME")) {
								eleWorkOrder.setAttribute("QueueId",
										"MEASURE_QUEUE");
								eleWorkOrder.setAttribute("ExceptionType",
										strLineType + "_" + "360");
								CommonUtil.invokeService(aEnvironment,
										"RaiseAlertForPS",
										XMLUtil.getDocumentForElement(eleWorkOrder));
							} else {
								eleWorkOrder.setAttribute("QueueId",
										"INSTALL_QUEUE");
								eleWorkOrder.setAttribute("ExceptionType",
										strLineType + "_" + "370");
								CommonUtil.invokeService(aEnvironment,
										"RaiseAlertForPS",
										XMLUtil.getDocumentForElement(eleWorkOrder));
							}
						}
					}
				}
			}
			// Each PS work order triggers invokeNotificationforWorkOrderUpdate with the date
			// stored for its line reference, whether or not a status change was queued.
			if (strServiceItemGrpCode.equals("PS")) {
				// ReqShipDate is the one recorded for this work order's line while the inputs
				// were built. The line type is read from this work order's service line.
				strReqShipDate = reqShipDateList.get(strHostOrderLineReference);

				HDUpdateMESWorkOrder hdUpdateMESWorkOrder = new HDUpdateMESWorkOrder();
				hdUpdateMESWorkOrder.invokeNotificationforWorkOrderUpdate(
						aEnvironment, ohkey, strReqShipDate,
						strHostOrderLineReference, strLineType);
			}
		}
		// The batched status changes are submitted even when no entry was added. The output
		// supplies the work orders read for notifications.
		Document outDocStatus = CommonUtil.invokeAPI(aEnvironment, "multiApi",
				docInMultiAPI);

		// Billing and Shipping Notification
		String statusNotificationProd  = "SVS-5-401-1";// Delivery notification

		String statusNotificationService = "SVS-2-360-1"; // Measure notification

		String statusNotificationInstall = "SVS-3-370-1";// Install notification

		// Each notification kind has an ECC_TRIGGERS common code. If any one of them is "Y", every
		// returned work order is checked for all three notification kinds below.
		String codeValueDel = CommonUtil.getCommonCodeValue(aEnvironment, "ECC_TRIGGERS", statusNotificationProd);
		String codeValueMes = CommonUtil.getCommonCodeValue(aEnvironment, "ECC_TRIGGERS", statusNotificationService);
		String codeValueIns = CommonUtil.getCommonCodeValue(aEnvironment, "ECC_TRIGGERS", statusNotificationInstall);

		if ((!YFCCommon.isStringVoid(codeValueDel) && codeValueDel
				.equalsIgnoreCase("Y"))
				|| (!YFCCommon.isStringVoid(codeValueMes) && codeValueMes
						.equalsIgnoreCase("Y"))
				|| (!YFCCommon.isStringVoid(codeValueIns) && codeValueIns
						.equalsIgnoreCase("Y"))) {
			// The status multiApi must return a document, since its root is read without a check.
			Element outDocStatusEle = outDocStatus.getDocumentElement();
			NodeList workorderList = XPathUtil.getNodeList(outDocStatusEle,
					"//MultiApi/API/Output/WorkOrder");
			int length = workorderList.getLength();

			if (workorderList != null && length > 0) {

				for (int i = 0; i < length; i++) {

					Element workOrderNode = (Element) workorderList.item(i);
					// The appointment window is read from the attributes of each WorkOrder in the
					// status output.
					String strPromiseApptStartDate = workOrderNode
							.getAttribute("PromisedApptStartDate");
					String strPromiseApptEndDate = workOrderNode
							.getAttribute("PromisedApptEndDate");
					String strWoNo = workOrderNode.getAttribute("WorkOrderNo");
					Document inDocRecall = XMLUtil
							.createDocument("WorkOrders");
					Element inDocRecallEle = inDocRecall.getDocumentElement();
					inDocRecallEle.setAttribute("WorkOrderNo", strWoNo);
					// Each work order is recalled to learn its service line's LineType. A blank
					// type skips notification for that work order.
					Document outDocRecal = CommonUtil.invokeService(
							aEnvironment, "HDRecallWorkOrder", inDocRecall);
					Element outDocRecalEle = outDocRecal.getDocumentElement();
					String strLineType = XPathUtil
							.getString(
									outDocRecalEle,
									"//WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/@LineType");

					if (!YFCCommon.isVoid(strLineType)) {

						String strServiceItemGrpCode = workOrderNode
								.getAttribute("ServiceItemGroupCode");
						String strExtnHostOrderReference = ((XMLUtil
								.getChildElement(workOrderNode, "Extn"))
								.getAttribute("ExtnHostOrderReference"));

						HDECCNotificationUtil notificationutil = new HDECCNotificationUtil();

						// Both appointment dates must be present. DS work orders send DELIVERY, PS
						// on ME sends MEASURE and PS on IN sends INSTALL. Each is sent only when
						// checkForExstingRecordNotificationInfo returns true for that code; at
						// most one is sent per work order.
						if ((strPromiseApptStartDate != null)
								&& (!strPromiseApptStartDate.equals(""))
								&& (strPromiseApptEndDate != null)
								&& (!strPromiseApptEndDate.equals(""))
								&& (strServiceItemGrpCode.equalsIgnoreCase("DS"))
								&& (notificationutil
										.checkForExstingRecordNotificationInfo(
												aEnvironment, strWoNo,
												statusNotificationProd))) {

							notificationutil.createNotificationforECC(
									aEnvironment, strExtnHostOrderReference,
									"SVS-5-401-1", ohkey, "", null, null, strWoNo,
									null, null, "DELIVERY");

						} else if ((strPromiseApptStartDate != null)
								&& (!strPromiseApptStartDate.equals(""))
								&& (strPromiseApptEndDate != null)
								&& (!strPromiseApptEndDate.equals(""))
								&& (strServiceItemGrpCode.equalsIgnoreCase("PS"))
								&& (notificationutil
										.checkForExstingRecordNotificationInfo(
												aEnvironment, strWoNo,
												statusNotificationService))
								&& (strLineType.equalsIgnoreCase("ME"))) {

							notificationutil.createNotificationforECC(
									aEnvironment, strExtnHostOrderReference,
									"SVS-2-360-1", ohkey, "", null, null, strWoNo,
									null, null, "MEASURE");

						} else if ((strPromiseApptStartDate != null)
								&& (!strPromiseApptStartDate.equals(""))
								&& (strPromiseApptEndDate != null)
								&& (!strPromiseApptEndDate.equals(""))
								&& (strServiceItemGrpCode.equalsIgnoreCase("PS"))
								&& (notificationutil
										.checkForExstingRecordNotificationInfo(
												aEnvironment, strWoNo,
												statusNotificationInstall))
								&& (strLineType.equalsIgnoreCase("IN"))) {

							notificationutil.createNotificationforECC(
									aEnvironment, strExtnHostOrderReference,
									"SVS-3-370-1", ohkey, "", null, null, strWoNo,
									null, null, "INSTALL");
						}
					}
				}
			}
		}
		debug("createWorkOrder method - ends");
		return outDocStatus;
	}

	private void createWorkOrderInput(YFCElement inputEle,
			YFCElement orderline, String ohkey, String entCode,
			String sellerOrg, String strExtnHostOrderReference,
			YFSEnvironment aEnvironment) throws Exception {
		// Fills one createWorkOrder Input for a single IN or ME line. It also records the line's
		// requested date, hold flag and sold-work flag in the instance maps under its
		// ExtnHostOrderLineReference.
		debug("createWorkOrderInput method - Starts");
		YFCElement workOrderEle = inputEle.createChild("WorkOrder");
		YFCElement workOrderExtnEle = workOrderEle.createChild("Extn");
		workOrderExtnEle.setAttribute("ExtnHostOrderReference",
				strExtnHostOrderReference);
		String olKey = orderline.getAttribute("OrderLineKey");
		// A missing ReqShipDate becomes "", which later means no appointment unless CurrInstallDt
		// fills it in.
		String reqShipDate = orderline.getAttribute("ReqShipDate", "");
		String strLineType = orderline.getAttribute("LineType");
		String strItemGrpCode = orderline.getAttribute("ItemGroupCode", "");
		YFCElement extnEle = orderline
				.getElementsByTagName("Extn").item(0);
		// The slot ID is fixed at AllDay, so the appointment condition below depends only on the
		// requested date.
		String slotID = "AllDay";
		String shipNode = orderline.getAttribute("ShipNode", "");
		String strExtnHostOrderLineReference = "";
		String strVendorID = null;
		String strExtnPONumber = null;
		String extnSVSLineStatus = null;

		// Without an Extn, the line reference stays "" and vendor, PO number and SVS status stay
		// null. The vendor and PO holds then apply.
		if (null != extnEle) {

			strExtnHostOrderLineReference = (extnEle
					.getAttribute("ExtnHostOrderLineReference"));
			strVendorID = extnEle.getAttribute("ExtnMVendorNo");
			strExtnPONumber = extnEle.getAttribute("ExtnPONumber");
			extnSVSLineStatus = extnEle.getAttribute("ExtnSVSLineStatus");
		}
		// Retrieve CurrInstallDt if reqShipDate is blank and Line Type is 'IN'
		String actualDate = XPathUtil.getString(
				orderline.getDOMNode(),
				"//OrderLine[Extn/@ExtnHostOrderLineReference = '"
						+ strExtnHostOrderLineReference
						+ "']/OrderDates/OrderDate[@DateTypeId = 'CurrInstallDt']/@ActualDate");
		// Only PS lines of type IN with no ReqShipDate take the CurrInstallDt ActualDate found for
		// this line reference.
		if (!YFCCommon.isVoid(actualDate) && strItemGrpCode.equals("PS")
				&& (reqShipDate == null || "".equals(reqShipDate))
				&& "IN".equals(strLineType)) {
			reqShipDate = actualDate;
		}
		// Stored even when empty; the PS notification after creation reads this value back.
		reqShipDateList.put(strExtnHostOrderLineReference, reqShipDate);

		// Put on Work Order Hold for ME and IN lines.
		new HDUpdateMESWorkOrder();
		String strParentOrderLineKey = null;
		String strLineTypeofParent = null;
		boolean isPONotReceivedHold = false;
		// For IN lines with an order reference, every parent relationship is examined. A parent of
		// type SO has its PO looked up through DerivedFromOrderLineKey, and the last such parent
		// decides isPONotReceivedHold.
		if ("IN".equals(strLineType)
				&& !YFCCommon.isStringVoid(strExtnHostOrderReference)) {

			Element eleOrderLine = XMLUtil.getDocument(orderline.getString())
					.getDocumentElement();
			NodeList ndListOrderLineRelationship = XPathUtil
					.getNodeList(
							eleOrderLine,
							"//OrderLine[@OrderLineKey='"
									+ olKey
									+ "']/ParentOrderLineRelationships/OrderLineRelationship");

			for (int j = 0; j < ndListOrderLineRelationship.getLength(); j++) {
				Element eleOrderLineRelationShip = (Element) ndListOrderLineRelationship
						.item(j);
				if (!YFCElement.isVoid(eleOrderLineRelationShip)) {
					strParentOrderLineKey = eleOrderLineRelationShip
							.getAttribute("ParentOrderLineKey");
					Element eleParentLine = XMLUtil.getChildElement(
							eleOrderLineRelationShip, "ParentLine");
					if (!YFCElement.isVoid(eleParentLine)) {
						strLineTypeofParent = eleParentLine
								.getAttribute("LineType");
						if (!YFCCommon.isStringVoid(strLineTypeofParent)
								&& strLineTypeofParent.equals("SO")
								&& !YFCCommon.isStringVoid(strParentOrderLineKey))
							// Check whether the PO of the parent SO line is
							// received
							isPONotReceivedHold = isPONotReceivedHoldRequired(
									aEnvironment, strParentOrderLineKey,
									strExtnHostOrderReference, entCode, false);
					}
				}
			}
		}

		// IN lines are held when vendor or PO number is blank, or when an SO parent's PO is not
		// received. Example: vendor and PO present but the PO line's MinLineStatus is 1100, so the
		// flag becomes "Y".
		if ("IN".equals(strLineType)
				&& ((YFCCommon.isStringVoid(strVendorID))
						|| YFCCommon.isStringVoid(strExtnPONumber) || ((!YFCCommon
						.isStringVoid(strLineTypeofParent))
						&& strLineTypeofParent.equals("SO") && isPONotReceivedHold))) {

			putonWorkOrderHold.put(strExtnHostOrderLineReference, "Y");
		}
		// ME lines are held only for a blank vendor or PO number; the PO receipt check does not
		// apply to them.
		if ("ME".equals(strLineType)
				&& ((YFCCommon.isStringVoid(strVendorID))
				|| YFCCommon.isStringVoid(strExtnPONumber))) {
			putonWorkOrderHold.put(strExtnHostOrderLineReference, "Y");
		}

		if ((YFCCommon.isStringVoid(strVendorID))
				|| ("175".equals(extnSVSLineStatus))) {
			raiseSoldWorkList.put(strExtnHostOrderLineReference, "Y");
		}

		// A hold is added when ShipNode or PersonInfoShipTo is missing, or when the line is
		// flagged above. The node falls back to the seller organization. Example: only the vendor
		// is missing, giving ReasonText "Missing:  ExtnMVendorNo " with a WORKLIST_HOLD.
		if (!(shipNode.length() > 0 && !XMLUtil.isVoid(orderline
				.getChildElement("PersonInfoShipTo")))
				|| (!YFCCommon.isStringVoid(putonWorkOrderHold
						.get(strExtnHostOrderLineReference)) && putonWorkOrderHold
						.get(strExtnHostOrderLineReference).equals("Y"))) {
			String strHoldReasonText = getWorkOrderHoldReasonText(shipNode,
					orderline.getChildElement("PersonInfoShipTo"),
					strVendorID, strExtnPONumber, strLineType,
					isPONotReceivedHold);
			shipNode = sellerOrg;

			YFCElement HoldTypesEle = workOrderEle
					.createChild("WorkOrderHoldTypes");
			YFCElement HoldTypeEle = HoldTypesEle
					.createChild("WorkOrderHoldType");
			HoldTypeEle.setAttribute("ReasonText", "Missing: "
					+ strHoldReasonText);
			HoldTypeEle.setAttribute("HoldType", "WORKLIST_HOLD");
			// The ReqShipDate transaction object is set only for held lines, to this line's date.
			aEnvironment.setTxnObject("ReqShipDate", reqShipDate);
		}
		workOrderEle.setAttribute("NodeKey", shipNode);
		workOrderEle.setAttribute("EnterpriseCode", entCode);
		// IN and ME work orders use document type 7001 and carry the order line key directly on
		// the WorkOrder.
		workOrderEle.setAttribute("DocumentType", "7001");
		workOrderEle.setAttribute("OverrideProductsToBeDelivered", "Y");
		workOrderEle.setAttribute("OrderLineKey", olKey);
		// Only IN lines get Purpose ORDER; ME lines carry no Purpose.
		if (strLineType.equals("IN")) {
		    workOrderEle.setAttribute("Purpose", "ORDER");		
		}
		YFCElement orderEle = workOrderEle.createChild("Order");
		orderEle.setAttribute("OrderHeaderKey", ohkey);
		YFCElement woServiceLinesEle = workOrderEle
				.createChild("WorkOrderServiceLines");
		YFCElement woServiceLineEle = woServiceLinesEle
				.createChild("WorkOrderServiceLine");
		YFCElement orderLineEle = woServiceLineEle.createChild("OrderLine");
		orderLineEle.setAttribute("OrderLineKey", olKey);
		YFCElement orderLineEleExtn = woServiceLineEle.createChild("Extn");
		orderLineEleExtn.setAttribute("ExtnHostOrderLineReference",
				strExtnHostOrderLineReference);
		String strSlotGrouID = null;
		HashMap<String, String> slotMap = new HashMap<String, String>();
		// The slot group is MEASURE for ME lines and INSTALL for all others.
		if (strLineType.equals("ME")) {
			strSlotGrouID = "MEASURE";
		} else {
			strSlotGrouID = "INSTALL";
		}

		// With a requested date, the AllDay slot of the group is resolved to start and end times.
		// The resource pool follows the line type, and getSlotDetails throws if the slot is
		// missing.
		if (reqShipDate.length() > 0 && slotID.length() > 0 && slotID != null) {
			slotMap = getSlotDetails(reqShipDate, slotID, strSlotGrouID,
					entCode, shipNode, aEnvironment);
			YFCElement woAppointmentsEle = workOrderEle
					.createChild("WorkOrderAppointments");
			YFCElement woAppointmentEle = woAppointmentsEle
					.createChild("WorkOrderAppointment");

			String strResourcePoolID = getResourcePoolID(strLineType);
			woAppointmentEle.setAttribute("ResourcePoolId", strResourcePoolID);

			woAppointmentEle.setAttribute("IsAppointmentOverridden", "Y");
			woAppointmentEle.setAttribute("IgnoreMinNotificationTime", "N");
			woAppointmentEle.setAttribute("IsRoutePlanningComplete", "N");
			woAppointmentEle.setAttribute("PromisedApptStartDate",
					slotMap.get("StartDate"));
			woAppointmentEle.setAttribute("PromisedApptEndDate",
					slotMap.get("EndDate"));

			YFCElement woAppteleExtn = woAppointmentEle.createChild("Extn");
			woAppteleExtn.setAttribute("ExtnSlotID", slotID);

		}
		debug("createWorkOrderInput method - Ends");
	}

	/**
	 * This method builds the hold reason text listing the missing fields,
	 * separated by commas.
	 * 
	 * @param shipNode
	 * @param childElement
	 * @param strVendorID
	 * @param strExtnPONumber
	 * @param strLineType
	 * @param isPONotReceivedHold
	 * 
	 * @return strReasonText
	 */
	private String getWorkOrderHoldReasonText(String shipNode,
			YFCElement childElement, String strVendorID,
			String strExtnPONumber, String strLineType,
			boolean isPONotReceivedHold) {
		// Builds a comma-joined list of the missing items. The PO-receipt reason is joined with
		// "and" instead. Example: blank ShipNode and no PersonInfoShipTo give " ShipNode ,
		// PersonInfoShipTo ". A blank PO number with an unreceived PO gives " ExtnPONumber and PO
		// not Recieved ".
		debug("getWorkOrderHoldReasonText method - Starts");
		String strReasonText = "";
		StringBuffer sbReasonText = new StringBuffer();
		if (YFCCommon.isStringVoid(shipNode)) {
			sbReasonText.append(" ShipNode ");
		}
		if (YFCElement.isVoid(childElement)) {
			if (sbReasonText.length() > 0) {
				sbReasonText.append(",");
			}
			sbReasonText.append(" PersonInfoShipTo ");
		}
		if (YFCCommon.isStringVoid(strVendorID)) {
			if (sbReasonText.length() > 0) {
				sbReasonText.append(",");
			}
			sbReasonText.append(" ExtnMVendorNo ");

		}
		if (YFCCommon.isStringVoid(strExtnPONumber)) {
			if (sbReasonText.length() > 0) {
				sbReasonText.append(",");
			}
			sbReasonText.append(" ExtnPONumber ");
		}

		if (("IN".equals(strLineType)) && isPONotReceivedHold) {
			if (sbReasonText.length() > 0) {
				sbReasonText.append("and");
			}
			sbReasonText.append(" PO not Recieved ");
		}

		strReasonText = sbReasonText.toString();
		debug("getWorkOrderHoldReasonText method - Ends");
		return strReasonText;

	}

	/**
	 * This method is used to get the resource pool ID based on Line Type.
	 * 
	 * @param strLineType
	 * 
	 * @return String of resource ID
	 */

	public String getResourcePoolID(String strLineType) {
		// ME maps to RP_PSM. Every other value, including null, maps to RP_PSI.
		if ("ME".equals(strLineType)) {

			return "RP_PSM";
		} else {
			return "RP_PSI";

		}

	}

	/**
	 * This method builds the slot start and end dates from the requested ship
	 * date and the slot times, adjusted to the ship node's locale.
	 * 
	 * @param aEnvironment
	 * @param reqShipDate
	 * @param strShipNode
	 * @param starTimeString
	 * @param endTimeString
	 * 
	 * @return HashMap of StartDate and EndDate
	 */
	private HashMap<String, String> getShipDateForSlot(
			YFSEnvironment aEnvironment, String reqShipDate, String strShipNode,
			String starTimeString, String endTimeString)
			throws NumberFormatException, IllegalArgumentException, Exception {

		debug("getShipDateForSlot method - Starts");
		// Only the part before the first 'T' is kept, so any time in the requested date is
		// dropped. Slot times are then added to midnight of that day.
		int iIndexOfT = reqShipDate.indexOf("T");
		String strReqShipDate = null;
		if (iIndexOfT > 0) {
			strReqShipDate = reqShipDate.substring(0, iIndexOfT);
		} else {
			strReqShipDate = reqShipDate;
		}

		Date reqStartDate = YFCDate.getYFCDate(strReqShipDate);
		Date reqEndDate = YFCDate.getYFCDate(strReqShipDate);
		HashMap<String, String> hm = new HashMap<String, String>();
		// StartTime and EndTime must have hour, minute and second fields separated by colons, or
		// indexing or parsing throws. Example: "08:00:00" adds 8 hours, 0 minutes and 0 seconds.
		String[] hhmmssStartTokens = starTimeString.split(":");
		String[] hhmmssEndTokens = endTimeString.split(":");

		reqStartDate = CommonUtil.addToDate(reqStartDate, Calendar.HOUR,
				Integer.parseInt(hhmmssStartTokens[0]));
		reqStartDate = CommonUtil.addToDate(reqStartDate, Calendar.MINUTE,
				Integer.parseInt(hhmmssStartTokens[1]));
		reqStartDate = CommonUtil.addToDate(reqStartDate, Calendar.SECOND,
				Integer.parseInt(hhmmssStartTokens[2]));

		reqEndDate = CommonUtil.addToDate(reqEndDate, Calendar.HOUR,
				Integer.parseInt(hhmmssEndTokens[0]));
		reqEndDate = CommonUtil.addToDate(reqEndDate, Calendar.MINUTE,
				Integer.parseInt(hhmmssEndTokens[1]));
		reqEndDate = CommonUtil.addToDate(reqEndDate, Calendar.SECOND,
				Integer.parseInt(hhmmssEndTokens[2]));

		// Formatted without a zone, then shifted by the ship node's locale through
		// applyTimeZoneDifference.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		String strYFCReqStartDate = sdf.format(reqStartDate);
		String strYFCReqEndDate = sdf.format(reqEndDate);

		String strReqStartDate = null;
		String strReqEndDate = null;

		// The ship node's Localecode is read from getOrganizationHierarchy. With no Node element,
		// the empty string is passed on.
		Document docInLocale = XMLUtil.createDocument("Organization");
		Element eleInLocale = docInLocale.getDocumentElement();
		eleInLocale.setAttribute("OrganizationCode", strShipNode);

		Document docOutLocale = CommonUtil
				.invokeAPI(aEnvironment,
						"global/template/api/getOrganizationHierarchy_NodeUpdate.xml",
						"getOrganizationHierarchy", docInLocale);
		Element eleOutLocale = docOutLocale.getDocumentElement();
		Element eleNode = XMLUtil.getChildElement(eleOutLocale, "Node");
		String strLocaleCode = "";

		if (!YFCCommon.isVoid(eleNode)) {

			strLocaleCode = eleNode.getAttribute("Localecode");
		}

		strReqStartDate = CommonUtil.applyTimeZoneDifference(strYFCReqStartDate,
				strLocaleCode);
		strReqEndDate = CommonUtil.applyTimeZoneDifference(strYFCReqEndDate,
				strLocaleCode);

		hm.put("StartDate", strReqStartDate);
		hm.put("EndDate", strReqEndDate);

		debug("getShipDateForSlot method - Ends");
		return hm;

	}

	/**
	 * This method looks up the service slot for the slot ID and returns its
	 * start and end dates for the requested ship date.
	 * 
	 * @param reqShipDate
	 * @param slotID
	 * @param slotGroupID
	 * @param entCode
	 * @param strShipNode
	 * @param aEnvironment
	 * 
	 * @return HashMap of StartDate and EndDate
	 */
	public HashMap<String, String> getSlotDetails(String reqShipDate,
			String slotID, String slotGroupID, String entCode,
			String strShipNode, YFSEnvironment aEnvironment) throws Exception {

		debug("getSlotDetails method - Starts");
		// All slots of the given group for the enterprise are fetched. The slot is chosen by
		// matching its ServiceSlotDesc to the slot ID.
		Document docInSlot = XMLUtil.createDocument("ServiceSlotGroup");
		Element eleInSlot = docInSlot.getDocumentElement();
		String strOrgCode = entCode;

		eleInSlot.setAttribute("OrganizationKey", strOrgCode);
		eleInSlot.setAttribute("ServiceSlotGroupId", slotGroupID);

		Document docOutSlotList = CommonUtil.invokeAPI(aEnvironment,
				"getServiceSlotGroupList", docInSlot);

		Element eleOutSlot = null;
		// The slot ID "NP" is looked up as the AM slot.
		if (slotID.equals("NP")) {
			eleOutSlot = (Element) XPathUtil
					.getXpathNode(
							docOutSlotList,
							"//ServiceSlotGroupList/ServiceSlotGroup/ServiceSlotList/ServiceSlot[@ServiceSlotDesc='AM']");
		} else {
			eleOutSlot = (Element) XPathUtil
					.getXpathNode(
							docOutSlotList,
							"//ServiceSlotGroupList/ServiceSlotGroup/ServiceSlotList/ServiceSlot[@ServiceSlotDesc='"
									+ slotID + "']");
		}

		HashMap<String, String> hashmap = new HashMap<String, String>();
		// The first matching slot supplies StartTime and EndTime. getShipDateForSlot then turns
		// them into dated, zone-adjusted values under the StartDate and EndDate keys.
		if ((null != eleOutSlot) && (!XMLUtil.isVoid(eleOutSlot))) {
			String strStartTimeString = eleOutSlot.getAttribute("StartTime");
			String strEndTimeString = eleOutSlot.getAttribute("EndTime");
			hashmap = getShipDateForSlot(aEnvironment, reqShipDate,
					strShipNode, strStartTimeString, strEndTimeString);
			debug("getSlotDetails method - Ends");
			return hashmap;
		}
		// No matching slot found

		YFSException y = new YFSException();
		// When no slot matches, the method throws a YFSException with code EXTN_20044 naming the
		// slot ID. It never returns an empty map.
		y.setErrorCode("EXTN_20044");
		StringBuffer sbErrorDescSb = new StringBuffer();
		sbErrorDescSb.append(", Slot ID = " + slotID);

		y.setErrorDescription(sbErrorDescSb.toString());
		YFCException ee = new YFCException(y);
		throw new YFSException(ee.getXMLErrorBuf());

	}

	/**
	 * This method checks the PO status and returns true when the PO line is
	 * below status 1500 or no PO is found.
	 * 
	 * @param aEnvironment
	 * @param strOrderLineKey
	 * @param strExtnHostOrderRef
	 * @param strEntCode
	 * @param isPOOrderLineKey
	 * @return
	 * @throws Exception
	 */
	public boolean isPONotReceivedHoldRequired(YFSEnvironment aEnvironment,
			String strOrderLineKey, String strExtnHostOrderRef,
			String strEntCode, boolean isPOOrderLineKey) throws Exception {
		// Looks up orders of document type "0005" with the given host order reference. The line
		// filter is either its OrderLineKey or its DerivedFromOrderLineKey, chosen by
		// isPOOrderLineKey.
		boolean isPONotReceivedHold = false;
		String strPOStatus = null;
		debug("Start HDCreateWorkOrderAPI >> isPONotReceivedHoldRequired\t : ");
		Document inDocgetOrderList = XMLUtil.createDocument("Order");
		Element eleRoot = inDocgetOrderList.getDocumentElement();
		eleRoot.setAttribute("DocumentType", "0005");
		eleRoot.setAttribute("EnterpriseCode", strEntCode);
		Element eleOrderExtn = inDocgetOrderList.createElement("Extn");
		eleOrderExtn.setAttribute("ExtnHostOrderReference",
				strExtnHostOrderRef);
		eleRoot.appendChild(eleOrderExtn);

		Element eleOrderLines = inDocgetOrderList.createElement("OrderLines");
		eleRoot.appendChild(eleOrderLines);

		Element eleOrderLine = inDocgetOrderList.createElement("OrderLine");
		if (isPOOrderLineKey) {
			eleOrderLine.setAttribute("OrderLineKey", strOrderLineKey);

		} else {
			eleOrderLine.setAttribute("DerivedFromOrderLineKey",
					strOrderLineKey);

		}
		eleOrderLines.appendChild(eleOrderLine);
		// A blank order reference skips the lookup and returns false.
		if (!YFCCommon.isStringVoid(strExtnHostOrderRef)) {
			debug("Input Document for getOrderList API "
					+ XMLUtil.getXMLString(inDocgetOrderList));

			Document opDocgetOrderList = CommonUtil.invokeAPI(aEnvironment,
					"global/template/api/getOrderListForPO.xml",
					"getOrderList", inDocgetOrderList);
			debug("Output Document of getOrderList API "
					+ XMLUtil.getXMLString(opDocgetOrderList));
			Element eleOrderList = opDocgetOrderList.getDocumentElement();
			// An empty result means no PO was found, which returns true.
			if (eleOrderList.hasChildNodes()) {
				Element eleOrder = (Element) eleOrderList
						.getElementsByTagName("Order").item(0);

				if (!YFCElement.isVoid(eleOrder)) {

					Element elePOOrderLine = null;
					if (isPOOrderLineKey) {
						elePOOrderLine = (Element) XPathUtil
								.getNode(
										eleOrder,
										"//Order/OrderLines/OrderLine[@OrderLineKey='"
												+ strOrderLineKey + "']");

					} else {
						elePOOrderLine = (Element) XPathUtil
								.getNode(
										eleOrder,
										"//Order/OrderLines/OrderLine[@DerivedFromOrderLineKey='"
												+ strOrderLineKey + "']");

					}
					// Only the first Order is searched for the line. A missing line leaves the
					// result false; a found line holds when MinLineStatus is below 1500. Example:
					// "1100" gives true and "1500" gives false.
					if (!YFCElement.isVoid(elePOOrderLine)) {
						strPOStatus = elePOOrderLine
								.getAttribute("MinLineStatus");
						if (Double.parseDouble(strPOStatus) < 1500.00) {
							isPONotReceivedHold = true;
						}
					}

				}
			} else {
				isPONotReceivedHold = true;

			}
		}
		debug("End HDCreateWorkOrderAPI >> isPONotReceivedHoldRequired\t : ");
		return isPONotReceivedHold;
	}


    /**
     * This method is used to log debug messages.
     * 
     * @param aMsg
     *            String
     */
    private void debug(String aMsg) {
        // Checks the flag cached at class load before logging.
        if (mIsDebugEnabled) {
            mLogger.debug(aMsg);
        }
    }

	
}
