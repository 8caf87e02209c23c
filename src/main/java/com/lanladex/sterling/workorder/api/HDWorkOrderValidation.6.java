package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.api.HDHandleMamaOnOrderAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDWorkOrderValidation extends HDBaseCustomAPI {
	/**
	 * Records every product/service pair in the input under one HDRelatedWorkOrder
	 * (strRelatedWorkOrderKey) in the Extn of work order strWorkOrderKey, then calls
	 * modifyWorkOrder once. Both references of each pair are looked up in docSODetails.
	 */
	private void addLinesToCustomWO(YFSEnvironment aEnvironment,
			Document docOrderModifyInput, Document docSODetails,
			String strWorkOrderKey, String strRelatedWorkOrderKey)
			throws Exception {
		debug("---- addLinesToCustomWO method Starts ---- ");
		// Create temp template doc like:-
		/*
		 * <WorkOrder OverrideModificationRules="Y" WorkOrderKey="">
		 *    <Extn>
		 *        <HDRelatedWorkOrderList>
		 *            <HDRelatedWorkOrder RelatedWorkOrderKey="">
		 *                <HDRelatedWoProdDelList>
		 *                    <HDRelatedWoProdDel ServiceLineNo="" HostOrderLineReference= ""/>
		 *                </HDRelatedWoProdDelList>
		 *            </HDRelatedWorkOrder>
		 * 		   </HDRelatedWorkOrderList>
		 * 	    </Extn>
		 * </WorkOrder>
		 *
		 */
		Document docInModifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWorkOrder = docInModifyWorkOrder
				.getDocumentElement();
		// Set the OverrideModificationRule attribute to Y
		eleInModifyWorkOrder.setAttribute("OverrideModificationRules", "Y");
		// Set the work order key
		eleInModifyWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
		// Create Extn element of WorkOrder element and append it to WorkOrder
		// Element
		Element eleModifyExtn = XMLUtil.createChild(eleInModifyWorkOrder,
				"Extn");
		// Create HDRelatedWorkOrderList Element and append it to Extn Element
		Element eleHDRelatedWOList = XMLUtil.createChild(eleModifyExtn,
				"HDRelatedWorkOrderList");
		// Create HDRelatedWorkOrder Element and append it to
		// HDRelatedWorkOrderList Element
		Element eleHDRelatedWO = XMLUtil.createChild(eleHDRelatedWOList,
				"HDRelatedWorkOrder");
		// Set the related work order key
		eleHDRelatedWO
				.setAttribute("RelatedWorkOrderKey", strRelatedWorkOrderKey);
		// Create HDRelatedWoProdDelList element and append it to
		// HDRelatedWorkOrder element
		Element eleHDRelatedWOProdDelList = XMLUtil.createChild(eleHDRelatedWO,
				"HDRelatedWoProdDelList");

		// Retrieve the product service assoc list from input order modify
		// document
		NodeList nlProdSerAssocList = XPathUtil.getXpathNodeList(
				docOrderModifyInput,
				"//Orders/Order/ProductServiceAssocs/ProductServiceAssoc");
		int iProdSerAssCount = nlProdSerAssocList.getLength();
		// Traverse the prod service assoc list
		for (int i = 0; i < iProdSerAssCount; i++) {
			Element eleProdServiceAssoc = (Element) nlProdSerAssocList.item(i);
			Element eleProdLine = XMLUtil.getChildElement(eleProdServiceAssoc,
					"ProductLine");
			Element eleProdLineExtn = XMLUtil.getChildElement(eleProdLine,
					"Extn");
			// Retrieve the host order line reference from input order modify
			// document
			String strInExtnHostOrderLineRef = eleProdLineExtn
					.getAttribute("ExtnHostOrderLineReference");

			Element eleServiceLine = XMLUtil.getChildElement(
					eleProdServiceAssoc, "ServiceLine");
			Element eleServiceLineExtn = XMLUtil.getChildElement(
					eleServiceLine, "Extn");
			// Retrieve the host order line reference from input order modify
			// document
			String strServiceLineExtnHostOrderLineRef = eleServiceLineExtn
					.getAttribute("ExtnHostOrderLineReference");

			Element eleSOOrderLine = (Element) XPathUtil.getXpathNode(
					docSODetails, "//OrderList/Order/OrderLines/OrderLine"
							+ "[Extn/@ExtnHostOrderLineReference='"
							+ strInExtnHostOrderLineRef + "']");

			Element eleSOServiceOrderLine = (Element) XPathUtil.getXpathNode(
					docSODetails, "//OrderList/Order/OrderLines/OrderLine"
							+ "[Extn/@ExtnHostOrderLineReference='"
							+ strServiceLineExtnHostOrderLineRef + "']");

			Element eleSOOrderLineExtn = XMLUtil.getChildElement(
					eleSOOrderLine, "Extn");
			// Retrieve the SKU Code from sales order document
			String strExtnSKUCode = eleSOOrderLineExtn
					.getAttribute("ExtnSKUCode");
			// Retrieve the order line key from sales order document
			String strLineKey = eleSOOrderLine.getAttribute("OrderLineKey");
			// Retrieve the order header key from sales order document
			String strOrderHeaderKey = eleSOOrderLine
					.getAttribute("OrderHeaderKey");
			// Retrieve the ordered quantity from sales order document

			String strOrderedQty = eleSOOrderLine.getAttribute("OrderedQty");
			// ServiceLineNo comes from the matched service line's PrimeLineNo, while every other
			// attribute comes from the product line.
			String strServiceLineNo = eleSOServiceOrderLine
					.getAttribute("PrimeLineNo");

			// Create HDRelatedWoProdDel element and append it to
			// HDRelatedWoProdDelList element
			Element eleHDRelatedWOProdDel = XMLUtil.createChild(
					eleHDRelatedWOProdDelList, "HDRelatedWoProdDel");
			// Set the OrderLineKey attribute
			eleHDRelatedWOProdDel.setAttribute("OrderLineKey", strLineKey);
			// Set the OrderHeaderKey attribute
			eleHDRelatedWOProdDel.setAttribute("OrderHeaderKey",
					strOrderHeaderKey);
			// Set the QuantityRequired attribute
			eleHDRelatedWOProdDel.setAttribute("QuantityRequired",
					strOrderedQty);
			// Set the SKUCode attribute
			eleHDRelatedWOProdDel.setAttribute("SKUCode", strExtnSKUCode);
			// Set the ServiceLineNo attribute
			eleHDRelatedWOProdDel.setAttribute("ServiceLineNo",
					strServiceLineNo);
			// Set the Host Order Line Reference
			eleHDRelatedWOProdDel.setAttribute("HostOrderLineReference",
					strInExtnHostOrderLineRef);
		}// End of product service assoc list traverse

		// Invoke modifyWorkOrder API
		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",
				docInModifyWorkOrder);
		debug("---- addLinesToCustomWO method Ends ---- ");
	}// End of addLinesToCustomWO method

	/**
	 * Adds one WorkOrderProdDelivery per product line in the input to work order strWorkOrderKey.
	 * Each line must exist in docSODetails or EXTN_20064 is thrown. modifyWorkOrder is called
	 * once, after all lines are built.
	 */
	public void addLinesToWO(YFSEnvironment aEnvironment,
			Document docOrderModifyInput, Document docSODetails,
			String strWorkOrderKey, String strExtnDispatchSystemOwnerInd)
			throws Exception {
		debug("---- addLinesToWO method Starts ---- ");
		Document docInModifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWorkOrder = docInModifyWorkOrder
				.getDocumentElement();
		// Set the attribute WorkOrderKey
		eleInModifyWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
		// Set the attribute OverrideModificationRules to "Y"
		eleInModifyWorkOrder.setAttribute("OverrideModificationRules", "Y");
		// Create WorkOrderProdDeliveries element & add it to modify workorder
		// document
		Element eleWOProdDels = XMLUtil.createChild(eleInModifyWorkOrder,
				"WorkOrderProdDeliveries");
		// Retrieve the product service assoc list from input order modify
		// document
		NodeList nlProdSerAssocList = XPathUtil.getXpathNodeList(
				docOrderModifyInput,
				"//Orders/Order/ProductServiceAssocs/ProductServiceAssoc");
		// With no associations, modifyWorkOrder is still called, with an empty
		// WorkOrderProdDeliveries.
		int iProdSerAssCount = nlProdSerAssocList.getLength();
		// Retrieve the sales order details

		Element eleSOOrder = (Element) XPathUtil.getXpathNode(docSODetails,
				"//OrderList/Order");
		// The EnterpriseCode is taken from the first Order in the sales order list and applied to
		// every line.
		String sEnterpriseCode = eleSOOrder.getAttribute("EnterpriseCode");

		// Traverse the product service assoc list
		for (int i = 0; i < iProdSerAssCount; i++) {
			Element eleProdServiceAssoc = (Element) nlProdSerAssocList.item(i);
			Element eleProdLine = XMLUtil.getChildElement(eleProdServiceAssoc,
					"ProductLine");
			Element eleProdLineExtn = XMLUtil.getChildElement(eleProdLine,
					"Extn");
			// Retrieve the host order line reference from input order modify
			// document
			String strInExtnHostOrderLineRef = eleProdLineExtn
					.getAttribute("ExtnHostOrderLineReference");
			// Retrieve the order line information from sales order detail by
			// passing host order reference
			Element eleSOOrderLine = (Element) XPathUtil.getXpathNode(
					docSODetails, "//OrderList/Order/OrderLines/OrderLine"
							+ "[Extn/@ExtnHostOrderLineReference='"
							+ strInExtnHostOrderLineRef + "']");
			Element eleProdLineFromInput = (Element) XPathUtil
					.getXpathNode(docOrderModifyInput, "//Orders/Order/OrderLines/OrderLine"
							+ "[Extn/@ExtnHostOrderLineReference='"
							+ strInExtnHostOrderLineRef + "']");
			// Null check in case sales order line is not found for given
			// product line
			if (null != eleSOOrderLine) {
				// Retrieve the Extn element from sales order line
				Element eleSOOrderLineExtn = XMLUtil.getChildElement(
						eleSOOrderLine, "Extn");
				// Retrieve the SKU Code from sales order document
				String strExtnSKUCode = eleSOOrderLineExtn
						.getAttribute("ExtnSKUCode");
				// Retrieve the order line key from sales order document
				String strLineKey = eleSOOrderLine
						.getAttribute("OrderLineKey");
				// Create WorkOrderProdDelivery element & add it to modify
				// workorder document
				Element eleWOProdDel = XMLUtil.createChild(eleWOProdDels,
						"WorkOrderProdDelivery");
				// Create the OrderLine element & add it to workorder prod
				// delivery element
				Element eleOrderLine = XMLUtil.createChild(eleWOProdDel,
						"OrderLine");
				// Add the order line key attribute to order line element
				eleOrderLine.setAttribute("OrderLineKey", strLineKey);
				// Create the Extn element & add it to workorder prod delivery
				// element
				Element eleWOProdDelExtn = XMLUtil.createChild(eleWOProdDel,
						"Extn");
				// Add ExtnHostOrderLineReference attribute to Extn element
				eleWOProdDelExtn.setAttribute("ExtnHostOrderLineReference",
						strInExtnHostOrderLineRef);
				// Add ExtnSKUCode attribute to Extn element
				eleWOProdDelExtn.setAttribute("ExtnSKUCode", strExtnSKUCode);
				
				// This writes into docOrderModifyInput itself, so the item lookup below sees the
				// sales order's EnterpriseCode on the product line.
				eleProdLineFromInput.setAttribute("EnterpriseCode", sEnterpriseCode);
				
				// Item dimensions and truck type are added only when the dispatch owner is DMS; a
				// null indicator counts as not DMS.
				if ("DMS".equals(strExtnDispatchSystemOwnerInd)) {
					setItemDetailsOnWO(aEnvironment, eleProdLineFromInput,
							docInModifyWorkOrder);
				}

			} else {// End of null check
				// if the sales order line is not found for the product line,
				// throw the exception with error number & description
				YFSException y = new YFSException();
				// This is thrown before modifyWorkOrder is invoked, so if any one product line has
				// no matching sales order line, no line is added to the work order.
				y.setErrorCode("EXTN_20064");
				StringBuffer sbErrorDescSb = new StringBuffer();
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw (new YFSException(ee.getXMLErrorBuf()));
			}
		}// End of product service assoc traverse

		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",
				docInModifyWorkOrder);
		debug("---- addLinesToWO method Ends ---- ");
	}// End of addLinesToWO method
	
	/**
	 * Fetches item details for one product line through HDCreateGetItemListInput and copies its
	 * unit dimensions, their UOMs and the restricted truck type onto the Extn of a
	 * WorkOrderProdDelivery in docInModifyWorkOrder. Values from the first Item in the ItemList
	 * are used.
	 */
	private static void setItemDetailsOnWO(YFSEnvironment aEnvironment,
			Element eleProdLine, Document docInModifyWorkOrder) throws Exception {

		// The product line is passed to the service as a standalone document.
		Document ProdOrderLineDoc = XMLUtil.getDocumentForElement(eleProdLine);

		// Invoke HDCreateGetItemListInput service to fetch the item details
		Document outDocValidateOrder = CommonUtil.invokeService(
				aEnvironment, "HDCreateGetItemListInput", ProdOrderLineDoc);

		// Retrieve the item primary information and item extn
		Element outDocValidateOrderEle = (Element) XPathUtil
				.getNode(outDocValidateOrder,
						"/ItemList/Item/PrimaryInformation");
		// PrimaryInformation and Extn are read independently; either may be missing without
		// affecting the other.
		Element outDocValidateOrderEleExtn = (Element) XPathUtil
				.getNode(outDocValidateOrder, "/ItemList/Item/Extn");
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

		// Retrieve Unit height,Unit Length,Unit Volume, Unit Weight,Unit Width
		// & Unit UOM, Unit
		// volume UOM, Unit weight UOM, Unit Width UOM & Restricted Truck type
		// from getItemList
		// output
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
		}
		if (outDocValidateOrderEleExtn != null) {
			strExtnRestrictedTruckType = outDocValidateOrderEleExtn
					.getAttribute("ExtnRestrictedTruckType");

		}
		Element workOrderEle = docInModifyWorkOrder.getDocumentElement();
		Element prodDeliveriesEle = XMLUtil.getChildElement(workOrderEle,
				"WorkOrderProdDeliveries");
		Element prodDeliveryEle = XMLUtil.getChildElement(prodDeliveriesEle,
				"WorkOrderProdDelivery");
		Element prodOrderLineeleExtn = XMLUtil.getChildElement(prodDeliveryEle,
				"Extn");

		// DOM getAttribute returns an empty string, not null, for a missing attribute. These
		// checks therefore skip only when the item element itself was absent; a present element
		// without the attribute writes an empty value.
		if (strUnitHeight != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitHeight", strUnitHeight);
		}
		if (strUnitHeightUOM != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitHeightUOM",
					strUnitHeightUOM);

		}

		if (strUnitLength != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitLength", strUnitLength);
		}
		if (strUnitLengthUOM != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitLengthUOM",
					strUnitLengthUOM);

		}

		if (strUnitVolume != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitVolume", strUnitVolume);
		}
		if (strUnitVolumeUOM != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitVolumeUOM",
					strUnitVolumeUOM);

		}

		if (strUnitWeight != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitWeight", strUnitWeight);
		}
		if (strUnitWeightUOM != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitWeightUOM",
					strUnitWeightUOM);

		}
		if (strUnitWidth != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitWidth", strUnitWidth);
		}
		if (strUnitWidthUOM != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitWidthUOM",
					strUnitWidthUOM);

		}
		if (strExtnRestrictedTruckType != null) {
			prodOrderLineeleExtn.setAttribute("ExtnRestrictedTruckType",
					strExtnRestrictedTruckType);
		}

		// In DOM, appending a node that is already a child of the same parent moves it to the end
		// rather than duplicating it.
		prodDeliveriesEle.appendChild(prodDeliveryEle);

	}

	/**
	 * Adds the input lines and product-service associations to the existing sales order through
	 * changeOrder, then returns that order as read back by getOrderList. The input document is
	 * changed in place.
	 */
	private Document addLinesToSO(YFSEnvironment aEnvironment,
			Document docOrderModifyInput) throws Exception, Exception {
		debug("---- addLinesToSO method Starts ---- ");
		// Retrieve Order element from input order modify document
		Element eleOrder = XMLUtil.getChildElement(
				docOrderModifyInput.getDocumentElement(), "Order");
		// Retrieve host order reference from input order modify doc
		String strExtnHostOrderRef = XMLUtil
				.getChildElement(eleOrder, "Extn").getAttribute(
						"ExtnHostOrderReference");
		Element eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
		// Set ExtnIsValidate to Y to indicate the sales order is newly created
		// one through
		// validation
		eleOrderExtn.setAttribute("ExtnIsValidate", "Y");
		// Retrieve the product service assoc list from input order modify
		// document
		NodeList nlProdSerAssocList = XPathUtil.getXpathNodeList(
				docOrderModifyInput,
				"//Orders/Order/ProductServiceAssocs/ProductServiceAssoc");
		int iProdSerAssCount = nlProdSerAssocList.getLength();
		for (int i = 0; i < iProdSerAssCount; i++) {
			Element eleProdServAssoc = (Element) nlProdSerAssocList.item(i);
			// Every association is marked CREATE, including ones that may already exist on the
			// sales order.
			eleProdServAssoc.setAttribute("Action", "CREATE");
		}
		// Retrieve the sales order line list from input order modify document
		NodeList nlOrderLineList = XPathUtil.getXpathNodeList(
				docOrderModifyInput, "//Orders/Order/OrderLines/OrderLine");
		int iLineCount = nlOrderLineList.getLength();
		// For each order line get the value of attribute ExtnHostOrderLineRef
		// and set it as
		// TransactionalLineId attribute to order line
		for (int i = 0; i < iLineCount; i++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(i);
			Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine,
					"Extn");
			// Retrieve the host order line reference
			String strLineRef = eleOrderLineExtn
					.getAttribute("ExtnHostOrderLineReference");
			// Set the TransactionalLineId
			eleOrderLine.setAttribute("TransactionalLineId", strLineRef);
		}// End of line list traverse
		// Invoke HDHandleMamaOnOrderAPI's processMamaOnOrder() to get the sales
		// order in
		// format which changeOrder handles it
		HDHandleMamaOnOrderAPI conversion = new HDHandleMamaOnOrderAPI();
		// Only a copy of the Order element is converted, so the ExtnIsValidate, Action and
		// TransactionalLineId changes above must be made before this call to reach changeOrder.
		Document conversionOutDoc = conversion.processMamaOnOrder(aEnvironment,
				XMLUtil.getDocumentForElement(eleOrder));
		// Invoke changeOrder API passing the document whose output is generated
		// by
		// processMamaOnOrder()
		CommonUtil.invokeAPI(aEnvironment, "changeOrder", conversionOutDoc);

		// Invoke getOrderList API passing the host order reference
		// and retrieve the sales order more information for further processing
		Document docInGetSOList = XMLUtil.createDocument("Order");
		Element eleInGetSOList = docInGetSOList.getDocumentElement();
		Element eleInGetSOListExtn = XMLUtil.createChild(eleInGetSOList,
				"Extn");
		eleInGetSOListExtn.setAttribute(
				"ExtnHostOrderReference", strExtnHostOrderRef);
		// Restricts the lookup to document type 0001 orders that have the same host order
		// reference.
		eleInGetSOList.setAttribute("DocumentType", "0001");
		// Runs after changeOrder so that the returned details include the lines just added;
		// callers match lines in it by ExtnHostOrderLineReference.
		Document docOutSOList = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getOrderListForDelValidate.xml",
				"getOrderList", docInGetSOList);
		debug("---- addLinesToSO method Ends ---- ");
		return docOutSOList;
	}// End of addLinesToSO method

	/**
	 * Returns the WorkOrderKey of the first work order on the sales order line that matches the
	 * first ServiceLine in the input. Returns null when there is no service line Extn, no matching
	 * line, or no work order on it.
	 */
	public String getWorkOrderKeyForAddLine(YFSEnvironment aEnvironment,
			Document docOrderModifyInput, Document docOutGetOrderList)
			throws Exception {
		debug("---- getWorkOrderKeyForAddLine method Starts ---- ");
		Element eleOrder = XMLUtil.getChildElement(
				docOrderModifyInput.getDocumentElement(), "Order");
		Element eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
		eleOrderExtn.getAttribute("ExtnHostOrderReference");

		// Retrieve the Service line extn from product service assoc list
		Element eleServiceLineExtn = (Element) XPathUtil.getXpathNode(
				docOrderModifyInput,
				"//Orders/Order/ProductServiceAssocs/ProductServiceAssoc/ServiceLine/Extn");
		String strServiceHostOrderLineRef = null;
		// Retrieve service line host order line reference
		if (null != eleServiceLineExtn) {
			strServiceHostOrderLineRef = eleServiceLineExtn
					.getAttribute("ExtnHostOrderLineReference");
		}
		String strWorkOrderKey = null;
		// Retrieve order line from sales order details for the given host order
		// line reference
		Element eleServiceLine = (Element) XPathUtil.getXpathNode(
				docOutGetOrderList, "//Order/OrderLines/OrderLine"
						+ "[Extn/@ExtnHostOrderLineReference='"
						+ strServiceHostOrderLineRef + "']");
		// If eleServiceLine is not null
		if (null != eleServiceLine) {
			// Fetch the work order element for the service line
			Element eleWorkOrder = (Element) XPathUtil.getXpathNode(
					XMLUtil.getDocumentForElement(eleServiceLine),
					"//OrderLine/WorkOrders/WorkOrder");
			// A service line without work orders leaves the result null.
			if (null != eleWorkOrder) {
				// set the WOrkOrderKey
				strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
			}
		}
		debug("---- getWorkOrderKeyForAddLine method Ends ---- ");
		return strWorkOrderKey;
	}// End of getWorkOrderKeyForAddLine method

}
