/*
 * Holds the fixed strings that other code uses to build and read XML documents: element names,
 * attribute names, a few attribute values, and several XPath expressions. Every member is a public
 * static final String set from a constant expression, so each one is a compile-time constant. The
 * compiler copies its value into every class that refers to it, and a changed value takes effect
 * there only after those classes are recompiled. Nothing here changes at run time, so callers need
 * no particular order of calls. Several constants share one value under different names, and
 * either name then yields the same tag.
 */
package com.lanladex.sterling.util;

/**
 * This class contains string literals (XML tags, values and XPaths).
 */
public class HDXMLLiterals {
	// String literals
	public static final String SESSION_ID_RTRN = "getRSessionIDReturn";
	/**
	 * The value "Input" is a plain element or attribute name. OUTPUT further down is its separate
	 * counterpart "Output"; neither value is built from the other.
	 */
	public static final String INPUT = "Input";
	public static final String EXPIRATION_DAYS = "ExpirationDays";
	/**
	 * USER_ID, PASSWORD, AUTH_DOMAIN and SESSION_ID all have lowercase-first values. USERID
	 * further down holds "UserID", which differs from "userID" only in its first letter. A lookup
	 * that uses one name will not find a node written with the other.
	 */
	public static final String USER_ID = "userID";
	public static final String PASSWORD = "password";
	public static final String AUTH_DOMAIN = "authDomain";
	public static final String SESSION_ID = "sessionId";
	public static final String USR_PRFLE_RTRN = "getUserProfileReturn";
	/**
	 * The value "faultString" is lowercase-first, so a search for "FaultString" would not match
	 * it.
	 */
	public static final String FAULT_STR = "faultString";
	public static final String OPERATION = "Operation";
	public static final String NODE = "Node";
	public static final String NODE_TYPE = "NodeType";
	/**
	 * This has the same value, "OrganizationCode", as ORGANIZATION_CODE further down. Either
	 * constant selects the same attribute.
	 */
	public static final String ORG_CODE = "OrganizationCode";
	public static final String COMMON_CODE = "CommonCode";
	/**
	 * CODE_TYPE and CODE_VALUE hold the same strings as COMMON_CODE_TYPE and COMMON_CODE_VALUE
	 * further down, so the two pairs can be swapped freely.
	 */
	public static final String CODE_TYPE = "CodeType";
	public static final String CODE_VALUE = "CodeValue";
	public static final String ORGANIZATION = "Organization";
	public static final String REQ_CHAINED_ORDER = "RequiresChainedOrder";
	public static final String PROCURE_TO_SHIP_ALLOWED = "ProcureToShipAllowed";
	public static final String REQ_TNSFR_ACCEPTANCE = "RequireTransferAcceptance";
	public static final String ITEM_SHIP_NODE = "ItemShipNode";
	public static final String DIST_RULE_ID = "DistributionRuleId";
	public static final String OWNER_KEY = "OwnerKey";
	/**
	 * The value is "ShipnodeKey", with a lowercase n, while SHIP_NODE is "ShipNode". Matching is
	 * exact, so this key cannot be formed by appending "Key" to SHIP_NODE.
	 */
	public static final String SHIP_NODE_KEY = "ShipnodeKey";
	public static final String ACTIVE_FLAG = "ActiveFlag";
	public static final String ITEM_TYPE = "ItemType";
	public static final String ITEM_ID = "ItemId";
	public static final String ITEMS = "Items";
	public static final String ITEM = "Item";
	/**
	 * XPATH_EXTNLOCKID further down uses "Extn" as a child element name under OrderHoldType. This
	 * constant therefore names an element, not an attribute prefix.
	 */
	public static final String EXTN = "Extn";
	/**
	 * This is an attribute value, not a tag name. A String.equals check against it is
	 * case-sensitive, so "good" or "Good" would not match.
	 */
	public static final String GOOD = "GOOD";
	public static final String PRODUCT_CLASS = "ProductClass";
	public static final String SHIP_NODE = "ShipNode";
	public static final String SUPPLY_TYPE = "SupplyType";
	/**
	 * This is an attribute value, not a tag, and it is compared exactly as written in uppercase.
	 */
	public static final String ONHAND = "ONHAND";
	public static final String INVENTORY_SUPPLY = "InventorySupply";
	/**
	 * This holds "ExtnIsInventoryConflicted". EXTN_INV_CONFILCTED further down holds a different
	 * string, "ExtnIsInventoryConfilcted". The two are not equal and select different attributes,
	 * so code must use whichever one the document actually contains.
	 */
	public static final String EXTN_IS_INV_CONFLICTED = "ExtnIsInventoryConflicted";
	/**
	 * This is a flag value, not a tag. Because String.equals is exact, a check against it returns
	 * false for "y", "Yes" or "true".
	 */
	public static final String Y = "Y";
	public static final String DEACTIVATED_ITEM_WITH_SUPPLY = "DeactivatedItemWithSupply";
	public static final String SUPPLIES = "Supplies";
	public static final String QUANTITY = "Quantity";
	public static final String UOM = "UnitOfMeasure";
	/**
	 * The compiler folds this concatenation into one constant. "/Item/" + "Supplies" + "/" +
	 * "InventorySupply" gives "/Item/Supplies/InventorySupply". The leading slash makes the path
	 * absolute, so it matches only when Item is the root element. A change to SUPPLIES or
	 * INVENTORY_SUPPLY also changes this path.
	 */
	public static final String ITEM_SUPP_INVSUPP_PATH = "/Item/" + SUPPLIES + "/" + INVENTORY_SUPPLY;
	public static final String PROMISE_LINE = "PromiseLine";
	/**
	 * The value "getItemDetails" is lowercase-first, like CHANGE_ORDER ("changeOrder"). That sets
	 * both apart from the capitalised element names around them.
	 */
	public static final String GET_ITEM_DETAILS = "getItemDetails";
	public static final String CONTEXTUAL_INFO = "ContextualInfo";
	public static final String ITEM_ALIAS_LIST = "ItemAliasList";
	public static final String PRIMARY_INFO = "PrimaryInformation";
	public static final String STATUS_QRY_TYPE = "StatusQryType";
	public static final String STATUS = "Status";
	public static final String ITEM_ALIAS = "ItemAlias";
	public static final String ALIAS_VLAUE = "AliasValue";
	public static final String BARCODE_DATA = "BarCodeData";
	public static final String TOTAL_NO_OF_RCDS = "TotalNumberOfRecords";
	public static final String TRANSLATIONS = "Translations";
	public static final String BARCODE_TRANS_SOURCE = "BarCodeTranslationSource";
	public static final String TRANSLATION = "Translation";
	public static final String ITEM_CONTEXTUAL_INFO = "ItemContextualInfo";
	public static final String INV_UOM = "InventoryUOM";
	public static final String KIT_CODE = "KitCode";
	public static final String NODE_ITEM_LIST = "NodeItemList";
	public static final String ADD_NODE_ITEM = "AddNodeItem";
	/**
	 * This has the same value, "ItemNodeDefn", as ITEM_NODE_DEF further down.
	 */
	public static final String ITEM_NODE_DEFN = "ItemNodeDefn";
	public static final String REMOVE_NODE_ITEM = "RemoveNodeItem";
	public static final String ALIAS_NAME_QRY_TYPE = "AliasNameQryType";
	public static final String ALIAS_NAME = "AliasName";
	/**
	 * The value "ItemID" ends in an uppercase D. ITEM_ID is "ItemId", so the two select different
	 * names. HD_ITEM_ID further down holds the same "ItemID" as this constant.
	 */
	public static final String ITEMID = "ItemID";
	public static final String EXTN_IS_ACTIVE = "ExtnIsActive";
	public static final String ALTERNATE_UOM_LIST="AlternateUOMList";
	public static final String EXTN_ALT_UOM_ITEM_ID="ExtnAlternateUOMItemID";
	public static final String ITEM_RESERVATIONS="ItemReservations";
	public static final String CANCEL_RESERVATION="CancelReservation";
	public static final String QTY_TO_BE_CANCELLED="QtyToBeCancelled";
	public static final String RESERVATION_QTY="ReservationQuantity";	
	public static final String RESERVATION_ID="ReservationID";
	public static final String EXTN_RESERVATION_ID="ExtnReservationID";
	public static final String SHIP_DATE="ShipDate";
	public static final String REQUTIRED_QTY = "RequiredQty";
	public static final String RESERVATION_PARAMS = "ReservationParameters";
	/**
	 * The value "ExpirationDate" is distinct from CAPACITY_EXPIRATION_DATE and
	 * INVENTORY_RESERVATION_EXPIRATION_DATE, which are written out in full rather than derived
	 * from this one.
	 */
	public static final String EXPIRATION_DATE = "ExpirationDate";
	public static final String PROMISE_LINES = "PromiseLines";
	public static final String PROMISE = "Promise";
	public static final String CONSIDER_ALL_NODES = "ConsiderAllNodes";
	public static final String SHIP_NODES = "ShipNodes";
	/**
	 * This has the same value, "AvailableQty", as AVAILABLE_QTY further down, so either constant
	 * reads the same attribute.
	 */
	public static final String AVBL_QTY = "AvailableQty";
	public static final String ITEM_UOM_MASTER = "ItemUOMMaster";
	public static final String QTY_UOM_ROUNDING_PRES="QtyUOMRoundingPrecision";
	public static final String ADJ_TYPE="AdjustmentType";
	public static final String STORAGE_TYPE="StorageType";
	public static final String INV_NODE_CNTRL="InventoryNodeControl";
	public static final String INV_PIC_INCORRECT_TILL_DATE="InvPictureIncorrectTillDate";
	public static final String VELOCITY_CODE="VelocityCode";
	public static final String INV_PIC_CORRECT="InventoryPictureCorrect";
	public static final String INV_PIC_CORRECT_ALL_ITEMS_AT_NODE="InventoryPictureCorrectForAllItemsAtNode";
	public static final String NODE_CNTRL_TYPE="NodeControlType";
	public static final String START_DATE="StartDate";
	public static final String GET_UNPUBLISHED_ITEMS="GetUnpublishedItems";	
	/**
	 * ComplexQuery, Operator, Name, QryType and Value are separate literals. Each keeps its own
	 * exact case, and none is built from another.
	 */
	public static final String COMPLEX_QRY="ComplexQuery";
	public static final String OPERATOR="Operator";
	public static final String NAME="Name";
	public static final String QRY_TYPE="QryType";
	public static final String VALUE="Value";	
	public static final String BARCODE="BarCode";
	public static final String BARCODE_TYPE="BarCodeType";	
	public static final String COMPONENTS = "Components";
	public static final String EXP = "Exp";
	public static final String INBOX="Inbox";
	public static final String EXCEPTION_TYPE="ExceptionType";
	public static final String QUEUE_ID="QueueId";
	public static final String ENTERPRISE_KEY="EnterpriseKey";
	public static final String DETAIL_DESC="DetailDescription";
	public static final String RESET="Reset";
	public static final String ITEM_KEY="ItemKey";
	public static final String ITEM_UOM_KEY="ItemUOMKey";
	public static final String ACTION="Action";
	/**
	 * This has the same value, "ItemGroupCode", as ITEM_GROUP_CODE further down.
	 */
	public static final String ITEM_GRP_CODE="ItemGroupCode";
	public static final String COMP_ORG_CODE="ComponentOrganizationCode";
	public static final String KIT_QTY="KitQuantity";
	
	public static final String ALLOW_MULTIPLE_RESERVATIONS="AllowMultipleReservations";
	public static final String ALLOW_PARTIAL_RESERVATION="AllowPartialReservation";
	public static final String LINE_ID="LineId";
	public static final String ORDER = "Order";	
	public static final String ORDER_HEADER_KEY = "OrderHeaderKey";
	public static final String ORDERLINES = "OrderLines";
	public static final String ORDERLINE="OrderLine";
	public static final String ORDERLINE_KEY="OrderLineKey";
	/**
	 * This value and HOST_ORDERLINE_REF differ only by the "Extn" prefix. They are distinct names,
	 * so code must pick the one that the element in question carries.
	 */
	public static final String EXTN_HOST_ORDERLINE_REF = "ExtnHostOrderLineReference";
	public static final String HOST_ORDERLINE_REF = "HostOrderLineReference";
	public static final String ORDERSTATUSES = "OrderStatuses";
	public static final String EXTN_HOST_ORDER_REF = "ExtnHostOrderReference";
	public static final String MULTI_API = "MultiApi";
	public static final String EXTN_QTY_TO_CANCEL = "ExtnQuantityToCancel";
	public static final String ORDERSTATUS="OrderStatus";
	public static final String STATUS_QTY="StatusQty";
	public static final String ORDERED_QTY="OrderedQty";
	/**
	 * The value is all uppercase, "API". A lookup for "Api" would not match.
	 */
	public static final String API="API";
	public static final String SHIPMENT="Shipment";
	public static final String SHIPMENTLINES="ShipmentLines";
	public static final String SHIPMENT_KEY="ShipmentKey";
	public static final String SHIPMENTLINE_KEY="ShipmentLineKey";
	public static final String SHIPMENTLINE="ShipmentLine";
	public static final String CANCEL_REMOVED_QTY="CancelRemovedQuantity";
	public static final String SPLIT_SHIPMENT="SplitShipment";
	public static final String SOURCE="Source";
	public static final String EXTN_QTY_TO_VOID ="ExtnQuantityToVoid";
	public static final String DOC_TYPE="DocumentType";
	public static final String ORDER_RELEASE="OrderRelease";
	public static final String ORDER_RELEASES="OrderReleases";
	public static final String SELLER_ORG_CODE = "SellerOrganizationCode";
	public static final String CARRIER_SERVICE_CODE = "CarrierServiceCode";
	public static final String SCAC = "SCAC";
	public static final String TO_ADDRESS_KEY = "ToAddressKey";
	public static final String SHIP_TO_KEY="ShipToKey";
	
	/**
	 * This string, "ExtnIsInventoryConfilcted", is not equal to EXTN_IS_INV_CONFLICTED. Only a
	 * document that uses this exact spelling will match it.
	 */
	public static final String EXTN_INV_CONFILCTED = "ExtnIsInventoryConfilcted";
	public static final String ITEM_LIST = "ItemList";
	public static final String READ_FRM_HIST = "ReadFromHistory";
	public static final String CHK_INV = "CheckInventory";
	public static final String ENTERPRISE_CODE = "EnterpriseCode";
	public static final String INGNORE_REL_DATE = "IgnoreReleaseDate";
	public static final String SCHEDULE_N_REL = "ScheduleAndRelease";
	public static final String DELIVERY_DATE = "DeliveryDate";
	public static final String EXTN_TENDER_QTY = "ExtnTenderQuantity";
	public static final String EXTN_REFUND_QTY= "ExtnRefundQuantity";
	public static final String EXTN_RETURN_RECEIVED_QTY = "ExtnReturnReceivedQuantity";
	/**
	 * The value "changeOrder" is lowercase-first, so it does not match a capitalised
	 * "ChangeOrder".
	 */
	public static final String CHANGE_ORDER = "changeOrder";
	public static final String APPLIED_TRANS_LIST = "HDAppliedTransactionList";
	public static final String APPLIED_TRANS = "HDAppliedTransaction";
	public static final String OVERRIDE = "Override";
	public static final String MATCHING_LINES = "MatchingLines";
	public static final String EXTERNAL_RELEASE_IDNTFR = "ExternalReleaseIdentifier";
	public static final String EXTN_SUPRESS_FI = "ExtnSuppressFI";
	public static final String EXTN_CANCEL_QTY = "ExtnCancelQuantity";
	public static final String EXTN_RTRN_QTY = "ExtnReturnQuantity";
	public static final String SHIPMENTS = "Shipments";
	public static final String SHIPMENT_LIST = "ShipmentList";
	public static final String EXTN_INCLUDE_INS = "ExtnIncludeInstructions";
	public static final String EXTN_INCLUDE_RELEASE_DTLS = "ExtnIncludeReleaseDetails";
	public static final String EXTN_RTRN_TOTAL = "ExtnReturnTotal";
	public static final String OVERALL_TOTALS ="OverallTotals";
	public static final String GRAND_TOTAL ="GrandTotal";
	public static final String ORDER_LIST="OrderList";
	public static final String EXTN_STERLING_SHIP_NO="ExtnSterlingShipmentNo";
	public static final String SHIPMENT_NO = "ShipmentNo";
	public static final String EXTN_ROUNDING_RELIEVED="ExtnRoundingRelieved";
	public static final String OVERRIDE_MOD_RULES="OverrideModificationRules";
	public static final String TEMPLATE="Template";
	/**
	 * HD_APPLIED_TRANS_LIST and HD_APPLIED_TRANS repeat the values of APPLIED_TRANS_LIST and
	 * APPLIED_TRANS. Either name of each pair gives the same string.
	 */
	public static final String HD_APPLIED_TRANS_LIST = "HDAppliedTransactionList";
	public static final String HD_APPLIED_TRANS = "HDAppliedTransaction";
	public static final String IS_PICKUP_ALLOWED = "IsPickupAllowed";
	public static final String IS_SHIP_ALLOWED = "IsShippingAllowed";
	public static final String IS_DELIVERY_ALLOWED = "IsDeliveryAllowed";
	public static final String INV_PARAMS = "InventoryParameters";
	public static final String ATP_RULE = "ATPRule";
	/**
	 * The value "OrderComplete" reverses the word order of the constant name. Search by the value
	 * when tracing it in XML.
	 */
	public static final String COMPLETE_ORDER = "OrderComplete";
	public static final String ENTITY_KEY="EntityKey";
	public static final String INV_MONITOR_RULE="InventoryMonitorRule";
	public static final String NODE_INV_MONITOR_RULE="NodeLevelInventoryMonitorRule";
	public static final String PRIMARY_ENTERPRISE_KEY="PrimaryEnterpriseKey";
	public static final String ORDERLINE_RESERVATIONS="OrderLineReservations";
	public static final String TOTAL_ORDER_LIST="TotalOrderList";
	/**
	 * This repeats the value of ITEM_NODE_DEFN.
	 */
	public static final String ITEM_NODE_DEF="ItemNodeDefn";
	public static final String EXTN_RELEASE_TYPE="ExtnReleaseType";
	public static final String DELIVERY_METHOD="DeliveryMethod";
	public static final String EXTN_INCLUDE_AUDIT="ExtnIncludeAuditDetails";
	public static final String EXTN_INCLUDE_WORK_ORDER="ExtnIncludeWorkOrderDetails";
	public static final String EXTN_INCLUDE_EVENT="ExtnIncludeEventDetails";
	public static final String EXTN_INCLUDE_STATUS="ExtnIncludeStatusDetails";
	public static final String EXTN_INCLUDE_ALERT="ExtnIncludeAlertDetails";
	public static final String PURGE_CODE="PurgeCode";
	public static final String EXTN_PICK_COMPLETED="ExtnPickCompleted";
	public static final String INSTRUCTIONS="Instructions";
	public static final String SEQ_NO="SequenceNo";
	public static final String EXTN_EXTD_CRGE_PER_LINE="ExtnExtendedChargePerLine";
	public static final String MIN_ORDER_STATUS="MinOrderStatus";
	public static final String EXTN_EXTD_TAX_PER_LINE="ExtnExtendedTaxPerLine";
	public static final String EXTN_DRVD_TRANS_QTY="ExtnDerivedTranQuantity";
	public static final String ORDER_HOLD_TYPES = "OrderHoldTypes";
	public static final String LINE_TYPE = "LineType";
	/**
	 * The value is "ExtnSOCSatus" exactly as written. It is not derived from STATUS, so only this
	 * spelling matches.
	 */
	public static final String EXTN_SOC_STATUS = "ExtnSOCSatus";
	/**
	 * The constant name and its value differ; the attribute actually read or written is
	 * "ExtnIsMultiStoreOrder".
	 */
	public static final String EXTN_PARTIAL_STORE_ORDER ="ExtnIsMultiStoreOrder";
	
	/**
	 * The value is "ExtnMultiNewFIsPerStore", which does not follow the words of the constant
	 * name. Go by the string when matching XML.
	 */
	public static final String EXTN_MULTIPLE_NEW_FI="ExtnMultiNewFIsPerStore";
	public static final String EXTN_IS_AUTH_SUCCESS="ExtnIsAuthorizationSuccessful";
	public static final String EXTN_CANCEL_REASON_CODE="ExtnCancelReasonCode";
	public static final String EXTN_AUTO_RTRN_REFUND="ExtnAutoReturnRefund";
	public static final String EXTN_REFUND_LOCATION="ExtnRefundLocation";
	public static final String EXTN_SELLING_LOCATION="ExtnSellingLocation";
	public static final String EXTN_MSG_GENERATED_TS="ExtnMsgGeneratedTS";
	public static final String HD_STRE_PYMNT_LIST = "HDStorePaymentInfoList";
	public static final String EXTN_PYMNT_IDENTIFIER = "ExtnPaymentIdentifier";
	public static final String EXTN_PYMNT_TYPE ="ExtnPaymentType";
	public static final String PYMNT_KEY = "PaymentKey";
	public static final String EXTN_STORE = "ExtnStore";
	public static final String EXTN_FULFILLING_STORE = "ExtnFulfillingStore";
	public static final String CUS_LINE_PO_NO = "CustomerLinePONo";
	public static final String LINE_OVERALL_TOTALS="LineOverallTotals";
	public static final String EXTN_PO_NO="ExtnPONumber";
	public static final String EXTN_M_VENDOR_NO="ExtnMVendorNo";
	/**
	 * The value is "ExtnOrderCreateLocationType". It pairs with EXTN_CREATE_LOC
	 * ("ExtnOrderCreateLocation") by adding "Type".
	 */
	public static final String EXTN_LOCATION_TYPE="ExtnOrderCreateLocationType";
	public static final String EXTN_CREATE_LOC="ExtnOrderCreateLocation";
	public static final String EXTN_PYMNT_KEY="ExtnPaymentKey";
	public static final String EXTN_HD_STRE_PYMNT_LIST = "ExtnHDStorePaymentInfoList";
	public static final String EXTN_HD_STRE_PYMNT = "ExtnHDStorePaymentInfo";
	public static final String EXTN_MAX_PYMNT_LIMIT = "ExtnMaxStorePaymentLimit";
	public static final String EXTN_DRVD_CHRG_PER_UNIT="ExtnDerivedChargePerUnitForLC";

	public static final String DRAFT_ORDER_FLAG = "DraftOrderFlag";
	public static final String IS_FLUSH_FILL = "IsFlushFill";
	public static final String HD_SPL_ORDER_LIST = "HDSplOrdList";
	public static final String EXTN_SPL_ORD_LINE_NO = "ExtnSplOrderLineNumber";
	public static final String EXTN_WILL_CALL_LINE_NO = "ExtnWillCallLineNum";
	public static final String HD_EVNT_LIST = "HDEventList";
	public static final String HD_EVNT = "HDEvent";
	public static final String EVNT_TS ="EventTs";
	public static final String EVNT_TRK_CODE ="EventTrkCode";
	public static final String MER_QTY = "MerQty";
	public static final String EVNT_USR_AUDIT_ID = "EventUserAuditID";
	public static final String EVNT_LOC_NBR = "EventLocationNbr";
	public static final String PROD_SVC_ASSOCS = "ProductServiceAssocs";
	public static final String PROD_SVC_ASSOC = "ProductServiceAssoc";
	public static final String EXTN_RELATED_ORDER_NO="ExtnRelatedOrderNo";
	public static final String RELATED_INS_LINE_NO = "RelatedInstallLineNo";
	public static final String ITEM_SERVICE_ASSOC_LIST="ItemServiceAssocList";
	public static final String ITEM_SERVICE_ASSOC="ItemServiceAssoc";
	public static final String SERVICE_ITEM_GROUP_CODE="ServiceItemGroupCode";
	public static final String SERVICE_ITEM_ID="ServiceItemId";
	public static final String SERVICE_UOM="ServiceUOM";
	/**
	 * This is a short code value, not a tag, and it is compared exactly as written.
	 */
	public static final String SERVICE_ITEM_GROUP_CODE_DS="DS";
	public static final String PO_NUMBER="PONumber";
	public static final String PO_LINE_REFERENCE="POLineReference";
	public static final String REQ_SHIP_DATE="ReqShipDate";
	public static final String EXTN_REL_REASON_CODE="ExtnReleaseReasonCode";
	public static final String DEFER_RELIEF="DeferRelief";
	public static final String EXTN_CURRENT_RELEASED_QTY="ExtnCurrentReleasedQty";
	public static final String LINE_PRICE_INFO  = "LinePriceInfo";
	public static final String LINE_CHARGES   = "LineCharges";
	public static final String EXTN_DERIVED_TRANSACTION_TYPE="ExtnDerivedTransactionType";
	public static final String EXTN_HOST_ORDER_SYS_IDENTIFIER = "ExtnHostOrderSystemIdentifier";
	public static final String SKU_CODE = "SKUCode";
	/**
	 * This repeats the value of ITEMID, "ItemID", and differs from ITEM_ID ("ItemId").
	 */
	public static final String HD_ITEM_ID = "ItemID";
	
	/**
	 * In this group, each list name is its entry name plus "List". For example,
	 * "HDOfInvLocSrcngIncRule" becomes "HDOfInvLocSrcngIncRuleList". All values are written out in
	 * full, so renaming an entry constant leaves its list constant unchanged.
	 */
	public static final String HD_INV_LOC_SRCNG_RULE = "HDOfInvLocSrcngRule";
	public static final String HD_INV_LOC_INC_SRCNG_RULE_LIST = "HDOfInvLocSrcngIncRuleList";
	public static final String HD_INV_LOC_INC_SRCNG_RULE = "HDOfInvLocSrcngIncRule";
	public static final String HD_INV_LOC_EXCL_SRCNG_RULE_LIST = "HDOfInvLocSrcngExclRuleList";
	public static final String HD_INV_LOC_EXCL_SRCNG_RULE = "HDOfInvLocSrcngExclRule";
	public static final String HD_INV_LOC_SUB_SRCNG_RULE_LIST = "HDOfInvLocSrcngSubRuleList";
	public static final String HD_INV_LOC_SUB_SRCNG_RULE = "HDOfInvLocSrcngSubRule";
	
	public static final String SOURCING_RULE_HEADER_ELEMENT = "SourcingRuleHeader";
	public static final String SOURCING_RULE_DETAILS_ELEMENT = "SourcingRuleDetails";
	public static final String SOURCING_RULE_DETAIL_ELEMENT = "SourcingRuleDetail";
	/**
	 * The value is "Barcode", with a lowercase c. BARCODE holds "BarCode", so the two select
	 * different names.
	 */
	public static final String BARCODE_ELEMENT = "Barcode";
	public static final String ITEM_GROUP_CODE = "ItemGroupCode";
	/**
	 * This has the same value as CAPACITY_ORGANIZATION_CODE further down.
	 */
	public static final String CPCTY_ORG_CODE = "CapacityOrganizationCode";
	public static final String RES_POOL_ID = "ResourcePoolId";
	public static final String SERVICE_SKILLS="ServiceSkills";
	/**
	 * This is a value to compare against, not a tag, and it is matched in uppercase exactly.
	 */
	public static final String ALLOCATION_RULE_DEL_INQUIRY = "INQUIRY";
	
	public static final String ALLOCATION_RULE_ID = "AllocationRuleID";
	public static final String DISTANCE_TO_CONSIDER = "DistanceToConsider";
	public static final String DISTANCE_UOM_TO_CONSIDER = "DistanceUOMToConsider";
	public static final String EXTN_TRUCK_TYPE = "ExtnTruckType";
	public static final String FULFILLMENT_TYPE = "FulfillmentType";
	public static final String FLAG_CONSIDER_INCL_RULE = "ExtnConsiderInclRule";
	public static final String IS_SHIP_COMPLETE = "ExtnIsShipComplete";
	public static final String IS_LINE_SHIP_COMPLETE = "ExtnIsLineShipComplete";
	public static final String IS_SHIP_SINGLE_NODE = "ExtnIsShipSingleNode";
	public static final String IS_LINE_SHIP_SINGLE_NODE = "ExtnIsLineShipSingleNode";
	public static final String LEVEL_OF_SERVICE = "LevelOfService";
	public static final String SRCNG_CLASSFN = "SourcingClassification";
	
	public static final String DESCRIPTION = "Description";
	public static final String PURPOSE = "Purpose";
	public static final String INCOMING_SHIP_NODE = "IncomingShipNode";
	
	/**
	 * These repeat the values of CODE_TYPE and CODE_VALUE. COMMON_CODE_SHORT_DESCRIPTION and
	 * COMMON_CODE_LONG_DESCRIPTION have no duplicates.
	 */
	public static final String COMMON_CODE_TYPE="CodeType";
	public static final String COMMON_CODE_VALUE="CodeValue";
	public static final String COMMON_CODE_SHORT_DESCRIPTION ="CodeShortDescription";
	public static final String COMMON_CODE_LONG_DESCRIPTION ="CodeLongDescription";
	/**
	 * This repeats the value of ORG_CODE.
	 */
	public static final String ORGANIZATION_CODE="OrganizationCode";
	
	public static final String ORDER_SOURCING_CLASSIFICATION = "OrderSourcingClassification";
	public static final String RESOLUTION_DETAILS ="ResolutionDetails";
	public static final String INBOX_KEY ="InboxKey";
	public static final String HD_SPL_ORD = "HDSplOrd";
	
	/**
	 * Returns related literals
	 */
	public static final String HD_LINE_TAX_LIST = "HDLineTaxList";
	/**
	 * HD_LINE_TAX_LIST is this entry value plus "List", following the same pattern as the rule
	 * lists above. Each value is still spelled out in full.
	 */
	public static final String HD_LINE_TAX = "HDLineTax";
	public static final String EXTN_CMPUTD_CHRGE_PER_UNIT ="ExtnComputedChargePerUnit";
	public static final String EXTN_CMPUTD_RMNDR_FRM_CONV ="ExtnCompRemainderConv";
	public static final String EXTN_TRNS_MECH_CODE="ExtnTransmissionMechCode";
	public static final String EXTN_TRNS_TYPE_CODE="ExtnTransmissionTypeCode";
	public static final String EXTN_TRNS_STATUS_CODE="ExtnTransmissionStatusCode";
	public static final String EXTN_PO_HDR_KEY="ExtnPurchaseOrderHeaderKey";
	public static final String EXTN_WILLCALL_REF ="ExtnWillCallReference";
	public static final String EXTN_RTRN_ORDER_REF="ExtnReturnOrderReference";
	public static final String EXTN_RTRN_ORDER_LINE_REF="ExtnReturnOrderLineReference";
	public static final String EXTN_WORK_ORDER_TYPE="ExtnWorkOrderType";
	
	/**
	 * Return policy literals
	 */
	public static final String HD_RTRN_POLICY_LIST ="HDReturnPolicyList";	
	/**
	 * This is the only sequence-number name specific to return policies. SEQ_NO holds the general
	 * "SequenceNo".
	 */
	public static final String RTN_POLICY_SEQ_NO = "RtnPolicySequenceNo";	
	
	/**
	 * The value "MaximumRecords" stands alone; no other constant here is built from it.
	 */
	public static final String MAX_RECORDS = "MaximumRecords";
	
	/**
	 * Install service literals
	 */
	public static final String IS_SVS_UPDATE = "IsSVSUpd";
	/**
	 * The value "ScheduledPickUpTs" ends in "Ts", as EVNT_TS ("EventTs") does.
	 */
	public static final String SHD_PCK_UP_TS = "ScheduledPickUpTs";
	/**
	 * Each of these values is a field name with "QryType" appended. "ItemID" becomes
	 * "ItemIDQryType", "SKUCode" becomes "SKUCodeQryType", and "AliasValue" becomes
	 * "AliasValueQryType". The values are literal strings, so a change to ITEMID or SKU_CODE does
	 * not carry over.
	 */
	public static final String ITEM_ID_QRY_TYPE = "ItemIDQryType";
	public static final String SKU_CODE_QRY_TYPE = "SKUCodeQryType";
	public static final String ALIAS_VALUE_QRY_TYPE = "AliasValueQryType";
	public static final String NOTIFICATION_ID="NotificationID";
	public static final String FLOW_NAME="FlowName";
	
	/**
	 * VALIDATE_USR_RESP, USER_AUTH_RESP_CD and USER_AUTH_RESP_DESC all have lowercase-first
	 * values, like the session literals near the top.
	 */
	public static final String VALIDATE_USR_RESP="validateUserAuthResponse";
	public static final String USER_AUTH_RESP_CD="statusCode";
	public static final String USER_AUTH_RESP_DESC="statusDesc";
	public static final String THDSSO = "thdsso";
	public static final String USER_PROFILE="UserProfile";
	/**
	 * The value "UserID" differs from USER_ID ("userID") only in its first letter. Each selects a
	 * different name.
	 */
	public static final String USERID="UserID";
	
	/**
	 * Delivery capacity reservation literals
	 */
	public static final String CAPACITY_RESERVATION_LIST = "CapacityReservationList";
	/**
	 * This repeats the value of CPCTY_ORG_CODE.
	 */
	public static final String CAPACITY_ORGANIZATION_CODE = "CapacityOrganizationCode";
	public static final String CAPACITY_RESERVATION = "CapacityReservation";
	/**
	 * This repeats the value of NODE, "Node". Either constant selects the same element.
	 */
	public static final String CAPACITY_NODE = "Node";
	/**
	 * This is a response value compared exactly, not a tag. Its case must match "SUCCESS".
	 */
	public static final String CAPACITY_RESPONSE_SUCCESS = "SUCCESS";
	public static final String CAPACITY_RESERVATION_RESPONSE = "CapacityReservationResponse";
	/**
	 * This value and CAPACITY_RESERV_ID and CAPACITY_RESERVATIONID are three different strings.
	 * Note that "CapacityReservationId" ends in a lowercase d, so none of them can stand in for
	 * another.
	 */
	public static final String CAPACITY_RESERVATION_ID = "DeliveryCapacityReservationID";
	public static final String CAPACITY_RESERV_ID = "CapacityReservID";
	
	public static final String HD_CAPACITY_RESERVATION = "HDCapReservationDetails";
	public static final String CAPACITY_EXPIRATION_DATE = "CapacityExpirationDate";
	public static final String CAPACITY_RESPONSE = "ResponseType";
	public static final String RESERVATION = "Reservation";
	/**
	 * INVENTORY_RESERVATION_ID and INVENTORY_RESERVATION are separate literals; neither is derived
	 * from the other.
	 */
	public static final String INVENTORY_RESERVATION_ID = "InventoryReservationID";
	public static final String SOURCE_SYSTEM = "SourceSystem";
	public static final String OUTPUT = "Output";
	public static final String HD_PROCESS_RESERVATION = "HDProcessReservation";
	public static final String HD_PROCESS_CAPACITY_RESERVATION = "HDProcessCapacityReservation";
	public static final String ERRORS = "Errors";
	public static final String ERROR = "Error";
	public static final String ERROR_CODE = "ErrorCode";
	public static final String ERROR_DESCRIPTION = "ErrorDescription";
	public static final String ERROR_RELATED_MORE_INFO = "ErrorRelatedMoreInfo";
	public static final String ERROR_UNIQUES_EXCEPTION_ID = "ErrorUniqueExceptionId";
	public static final String EXTN_SOURCE_SYSTEM = "ExtnSourceSystem";
	public static final String HD_CANCEL_RESERVATION = "HDCancelCapacityReservation";	
	public static final String INVENTORY_RESERVATION = "InventoryReservation";
	/**
	 * This repeats the value of AVBL_QTY.
	 */
	public static final String AVAILABLE_QTY = "AvailableQty";
	public static final String QTY_TO_BE_RESERVED = "QtyToBeReserved";
	public static final String TOTAL_RESERVED_QTY = "TotalReservedQty";
	public static final String RESERVATIONS = "Reservations";
	public static final String DELIVERY_CAPACITY = "DeliveryCapacity";
	/**
	 * The value "CapacityReservationId" ends in a lowercase d, unlike CAPACITY_RESERVATION_ID's
	 * "DeliveryCapacityReservationID".
	 */
	public static final String CAPACITY_RESERVATIONID = "CapacityReservationId";
	public static final String RESERVATION_STATUS = "ReservationStatus";
	
	/**
	 * Work order and route details literals
	 */
	public static final String WO_ROUTE_DETAILS_KEY = "WORouteDetailsKey";
	
	/**
	 * These values are capitalised tag names. WORKORDERS is "WorkOrders", which is WORK_ORDER with
	 * an s added.
	 */
	public static final String WORK_ORDER_KEY = "WorkOrderKey";
	public static final String WORK_ORDER = "WorkOrder";
	public static final String WORK_ORDER_NO = "WorkOrderNo";
	public static final String NODE_KEY = "NodeKey";
	public static final String HD_ROUTE_DETAILS = "HDWORouteDetails";
	public static final String EXTN_DISPATCH_SYSTEM_OWNER_IND = "ExtnDispatchSystemOwnerInd";
	public static final String WORKORDERS = "WorkOrders";
	/**
	 * ORIGINAL_WORK_ORDER_NO further down is "OrigWorkOrderNo", not a prefix added to this value.
	 */
	public static final String ORDER_NO = "OrderNo"; 
	
	public static final String EXTN_PUT_ORDERON_LOCK = "ExtnPutOrderOnLock";
	public static final String EXTN_LOCK_ID = "ExtnLockID";
	/**
	 * This holds "ExtnDeliveryCapacityReservationID", which is CAPACITY_RESERVATION_ID's value
	 * with the "Extn" prefix added. It is spelled out in full, not concatenated.
	 */
	public static final String EXTN_DELIVER_CAPACITY_RES_ID = "ExtnDeliveryCapacityReservationID";
	
	public static final String EXTN_STR2STR_MERCH_TRANS_FLG = "ExtnStr2StrMerchTransferFlg";
	public static final String EXTN_DEL_TIME_SLOT_TYPE = "ExtnDeliveryTimeSlotType";
	public static final String ORIGINAL_WORK_ORDER_NO = "OrigWorkOrderNo";	
	/**
	 * The leading "//" makes this XPath search every depth of the document. It selects the
	 * ExtnLockID attribute of each Extn child of any OrderHoldType element. It yields one
	 * attribute node per such element and none when no element matches.
	 */
	public static final String XPATH_EXTNLOCKID = "//OrderHoldType/Extn/@ExtnLockID";
	/**
	 * This selects every WorkOrder element at any depth. That includes nested ones, so a document
	 * with several work orders yields several nodes.
	 */
	public static final String XPATH_WORKORDER = "//WorkOrder";
	public static final String ORDER_LINE_RESERVATION = "OrderLineReservation";
	public static final String CHANGE_HD_ROUTE_DETAILS = "ChangeHDRouteDetails";
	
	// General Literals
	public static final String SERVICE_REQUEST_XPATH = "ResourcePoolCapacity/ServiceRequests/ServiceRequest";
	/**
	 * PROMISED_APPT_START_DATE and PROMISED_APPT_END_DATE have "Extn"-prefixed twins further down,
	 * and each twin is written out in full.
	 */
	public static final String PROMISED_APPT_START_DATE = "PromisedApptStartDate";
	public static final String PROMISED_APPT_END_DATE = "PromisedApptEndDate";
	/**
	 * This value equals the first step of SERVICE_REQUEST_XPATH. That path has no leading slash,
	 * so it is relative. Evaluated from the document node, it matches only when
	 * ResourcePoolCapacity is the root element. The path spells the name out itself, so changing
	 * this constant does not change the path.
	 */
	public static final String RESOURCE_POOL_CAPACITY = "ResourcePoolCapacity";
	public static final String SERVICE_SLOTS = "ServiceSlots";
	/**
	 * SERVICE_SLOTS is this value with an s added. Each is its own literal.
	 */
	public static final String SERVICE_SLOT = "ServiceSlot";
	public static final String END_TIME = "EndTime";
	/**
	 * START_TIME and END_TIME are paired names. Unlike START_DATE, they use "Time".
	 */
	public static final String START_TIME = "StartTime";
	public static final String DATES = "Dates";
	public static final String DATE = "Date";
	/**
	 * SHIP_DATE, REQ_SHIP_DATE and this constant are three distinct names: "ShipDate",
	 * "ReqShipDate" and "ExtnReqShipDate".
	 */
	public static final String EXTN_REQ_SHIP_DATE = "ExtnReqShipDate";
	
	public static final String SERVICE_LINE = "ServiceLine";
	public static final String PRODUCT_LINE = "ProductLine";
	public static final String EXTN_NODE_DISTANCE = "ExtnNodeDistance";
	/**
	 * These values are PROMISED_APPT_START_DATE and PROMISED_APPT_END_DATE with the "Extn" prefix
	 * added.
	 */
	public static final String EXTN_PROMISED_APPT_START_DATE = "ExtnPromisedApptStartDate";
	public static final String EXTN_PROMISED_APPT_END_DATE = "ExtnPromisedApptEndDate";
	public static final String EXTN_IS_RESOURCE_CALL = "ExtnIsResourceCall";
	/**
	 * This value is distinct from EXPIRATION_DATE and CAPACITY_EXPIRATION_DATE, and it is written
	 * out in full.
	 */
	public static final String INVENTORY_RESERVATION_EXPIRATION_DATE = "InventoryReservationExpirationDate";
}
