/*
 * Exposes a set of list and detail lookups, each of which forwards the input document unchanged to
 * CommonUtil.invokeAPI. Each lookup names one API and one fixed output template path, and returns
 * that call's result as is. The class holds no fields and needs no properties, so instances are
 * interchangeable and methods can be called in any order.
 */
package com.lanladex.sterling.util;

import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class ValidateListAPI {

	/**
	 * Nothing to initialise; the class has no state.
	 */
	public ValidateListAPI() {
		super();
	}

	/**
	 * Runs getOrderList with the PO update template; the template path fixes which fields the
	 * output carries.
	 */
	public Document getOrderList(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/PO_Update_GetOrderList.xml", "getOrderList", inDoc);
		return docOutGetOrderList;
		
	}

	/**
	 * getShipmentList with the quantity-reduction template.
	 */
	public Document getShipmentList(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		
		Document docOutGetShipmentList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getShipmentList_ChangeOrder_Qty_Reduction.xml", "getShipmentList", inDoc);
		return docOutGetShipmentList;
		
	}
	
	/**
	 * getItemList with the SKU template; inDoc carries the search criteria.
	 */
	public Document getItemList(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		
		Document docOutGetItemList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getItemList_SKU.xml", "getItemList", inDoc);
		return docOutGetItemList;
		
	}

	/**
	 * getWorkOrderList with the recall template.
	 */
	public Document getWorkOrderList(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		
		Document docOutGetWorkOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderList_Recall.xml", "getWorkOrderList", inDoc);
		return docOutGetWorkOrderList;
		
	}
	
	/**
	 * getOrganizationList with the template named after the API.
	 */
	public Document getOrganizationList(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		
		Document docOutGetOrganizationList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrganizationList.xml", "getOrganizationList", inDoc);
		return docOutGetOrganizationList;
		
	}
	
	/**
	 * getOrderReleaseList with the create-shipment template.
	 */
	public Document getOrderReleaseList(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		
		Document docOutGetOrderReleaseList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderReleaseList_createShip.xml", "getOrderReleaseList", inDoc);
		return docOutGetOrderReleaseList;
		
	}
	
	/**
	 * getCommonCodeList with the node-update template.
	 */
	public Document getCommonCodeList(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		
		Document docOutGetCommonCodeList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getCommonCodeList_NodeUpdate.xml", "getCommonCodeList", inDoc);
		return docOutGetCommonCodeList;
		
	}
	
	/**
	 * getShipNodeList with the template named after the API.
	 */
	public Document getShipNodeList(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		
		Document docOutGetShipNodeList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getShipNodeList.xml", "getShipNodeList", inDoc);
		return docOutGetShipNodeList;
		
	}
	
	/**
	 * getConditionList with the template named after the API.
	 */
	public Document getConditionList(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		
		Document docOutGetConditionList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getConditionList.xml", "getConditionList", inDoc);
		return docOutGetConditionList;
		
	}
	
	/**
	 * getItemUOMMasterList with the item template.
	 */
	public Document getItemUOMMasterList(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		
		Document docOutGetItemUOMMasterList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getItemUOMMasterList_Item.xml", "getItemUOMMasterList", inDoc);
		return docOutGetItemUOMMasterList;
		
	}
	
	/**
	 * getShipmentListForOrder with the refund template.
	 */
	public Document getShipmentListForOrder(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		
		Document docOutGetShipmentListForOrder = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getShipmentListForOrder_Refund.xml", "getShipmentListForOrder", inDoc);
		return docOutGetShipmentListForOrder;
		
	}
	
	/**
	 * getInventoryReservationList with the template named after the API.
	 */
	public Document getInventoryReservationList(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		
		Document docOutGetInventoryReservationList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getInventoryReservationList.xml", "getInventoryReservationList", inDoc);
		return docOutGetInventoryReservationList;
		
	}
	
	/**
	 * getReceiptList with the close-receipt template.
	 */
	public Document getReceiptList(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		
		Document docOutGetReceiptList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/get_Receipt_List_Close_Receipt.xml", "getReceiptList", inDoc);
		return docOutGetReceiptList;
		
	}
	
	/**
	 * getChargeCategoryList with the template named after the API.
	 */
	public Document getChargeCategoryList(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		
		Document docOutGetChargeCategoryList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getChargeCategoryList.xml", "getChargeCategoryList", inDoc);
		return docOutGetChargeCategoryList;
		
	}
	
	/**
	 * Calls getOrderLineList, but with the template file named getOrderListForExtn, so its output
	 * follows that template.
	 */
	public Document getOrderLineList(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		
		Document docOutGetOrderLineList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderListForExtn.xml", "getOrderLineList", inDoc);
		return docOutGetOrderLineList;
		
	}
	
	/**
	 * getSourcingRuleList with the template named after the API.
	 */
	public Document getSourcingRuleList(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		
		Document docOutGetSourcingRuleList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getSourcingRuleList.xml", "getSourcingRuleList", inDoc);
		return docOutGetSourcingRuleList;
		
	}
	
	/**
	 * getResourcePoolList with the template named after the API.
	 */
	public Document getResourcePoolList(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		
		Document docOutGetResourcePoolList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getResourcePoolList.xml", "getResourcePoolList", inDoc);
		return docOutGetResourcePoolList;
		
	}
	
	/**
	 * getItemDetails with the inquiry template. Exceptions from invokeAPI propagate to the caller,
	 * as in every method here.
	 */
	public Document getItemDetails(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		
		Document docOutGetItemDetails = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getItemDetails_Inquiry.xml", "getItemDetails", inDoc);
		return docOutGetItemDetails;
		
	}

}
