/*
 * Holds shared string literals for the rest of the package. These are API and service names, XML
 * element and attribute names, template resource paths, status, document-type and transaction
 * codes, property keys, and a few SQL, date-pattern and message texts. There are no methods, no
 * state changes and no required call order; each public static field is read through the class
 * name, and the class also passes on every member it inherits from HDXMLLiterals. Most fields are
 * static final Strings set from literals, which javac treats as constant expressions and copies
 * into every class that reads them, so an edited value only takes effect once those readers are
 * recompiled. Many values repeat under different names, and String.equals and XML name lookups
 * compare them by exact, case-sensitive characters.
 */
package com.lanladex.sterling.util;

/**
 * This class contains all the HD specific constants that are used with in the
 * HD code
 * 
 */
public class HDConstants extends HDXMLLiterals {

	/**
	 * Each value in this run is an upper-case key equal to the constant's name with any trailing
	 * _PROP removed: METHOD_PROP holds METHOD and ENV_NAMESPACE_URL_PROP holds ENV_NAMESPACE_URL,
	 * while EXP_DAYS_VALUE keeps its whole name. The constant carries only the key, so whatever
	 * setting it names has to exist under exactly this spelling.
	 */
	public static final String METHOD_PROP = "METHOD";
	public static final String END_PT_URL_PROP = "END_PT_URL";
	public static final String REM_NAMESPACE_PROP = "REM_NAMESPACE";
	public static final String EXP_DAYS_VALUE = "EXP_DAYS_VALUE";
	public static final String ENV_NAMESPACE_PROP = "ENV_NAMESPACE";
	public static final String REM_NAMESPACE_URL_PROP = "REM_NAMESPACE_URL";
	public static final String ENV_NAMESPACE_URL_PROP = "ENV_NAMESPACE_URL";
	public static final String ENCODING_STYLE_URL_PROP = "ENCODING_STYLE_URL";
	public static final String HD_USER = "hdusr";
	public static final String HD_PWD = "hdpwd";
	public static final String SESSION_ID_WS = "HDGetSessionID";
	public static final String USER_PROFLE_WS = "HDGetUserProfile";
	public static final String MANAGE_ORG_HIERARCHY_API = "manageOrganizationHierarchy";
	public static final String GET_ORG_HIERARCHY_API = "getOrganizationHierarchy";
	/**
	 * GET_ORG_LIST_API, GET_ORGANIZATION_LIST and GET_ORG_LIST all hold getOrganizationList, so an
	 * equals test against any one of them gives the same result. Each is a separate literal,
	 * though, so editing one leaves the other two unchanged.
	 */
	public static final String GET_ORG_LIST_API = "getOrganizationList";
	
	public static final String CREATE_DISTRIBUTION_API = "createDistribution";
	public static final String DEL_DISTRIBUTION_API = "deleteDistribution";
	/**
	 * GET_COMMON_CODE_LIST_API and GET_COMMON_CODE_LIST hold identical text, so callers using
	 * either constant pass the same API name.
	 */
	public static final String GET_COMMON_CODE_LIST_API = "getCommonCodeList";
	/**
	 * Template paths here are mostly relative, with no leading slash, and end in .xml. A few
	 * further down start with a slash or lack the extension. Code that joins one to a base
	 * directory or loads it as a resource receives the characters exactly as written; this class
	 * does no normalising.
	 */
	public static final String TEMPLATE_GET_ORG_HIERARCHY = "global/template/api/getOrganizationHierarchy_NodeUpdate.xml";
	public static final String TEMPLATE_GET_ORG_LIST = "global/template/api/getOrganizationList_NodeUpdate.xml";	
	public static final String TEMPLATE_GET_COMMON_CODE_LST = "global/template/api/getCommonCodeList_NodeUpdate.xml";
	/**
	 * GET_SHIPNODE_LIST holds an API name in lower camel case, while SHIP_NODE_LIST holds the
	 * element name ShipNodeList. They differ in case and wording, so one cannot stand in for the
	 * other in an exact comparison.
	 */
	public static final String GET_SHIPNODE_LIST = "getShipNodeList";
	public static final String GET_CONDITION_LIST = "getConditionList";
	/**
	 * XML element and attribute names are case-sensitive, so Output and output are different
	 * names. Each value in this run must match the document's spelling exactly, whatever the
	 * constant's name suggests.
	 */
	public static final String OUTPUT = "Output";
	/**
	 * The value spells node with a lower-case n (ShipnodeKey), unlike SHIP_NODE (ShipNode) and
	 * NODE_KEY (NodeKey). Because name matching is case-sensitive, this exact spelling is the only
	 * one that addresses this attribute.
	 */
	public static final String SHIP_NODE_KEY = "ShipnodeKey";
	public static final String SHIP_NODE_LIST = "ShipNodeList";
	public static final String ORDER_STATUS = "OrderStatus";
	public static final String EXPECTED_DATE = "ExpectedDate";
	public static final String DATE_TYPE_ID = "DateTypeId";
	/**
	 * In Java date-pattern letters this is a four-digit year, two-digit month and day, a quoted
	 * literal T, then hours on the 24-hour clock, minutes and seconds. That gives 19 characters
	 * (4+1+2+1+2+1+2+1+2+1+2). With no zone letter, formatting and parsing use the formatter's own
	 * time zone. YYYYMMDDHHmmSS further down holds the identical text.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	public static final String MONITOR_CONSOLIDATION = "MonitorConsolidation";
	public static final String EXTN_LAST_NOTIFY_SENT = "ExtnLastNotifySent";
	public static final String ORDER_STATUSES = "OrderStatuses";
	public static final String TEMPLATE = "Template";
	public static final String DUMMY_ORDER_LINES = "DummyOrderLines";
	/**
	 * MIX is the whole value, while MIX_PROFILE holds MIX_PROFILE. An equals test against MIX
	 * therefore rejects MIX_PROFILE, but startsWith(MIX) accepts it.
	 */
	public static final String MIX = "MIX";
	public static final String EXTN_PROFILE_ID = "ExtnProfileID";
	public static final String CONDITION_ID = "ConditionID";
	public static final String CONDITION_KEY = "ConditionKey";
	public static final String MONITOR_RULE = "MonitorRule";
	public static final String CONDITION = "Condition";
	public static final String EXTN_CONDITION_CHECK_FLAG = "ExtnConditionCheckFlag";
	public static final String OPEN_STORE = "OpenStore";
	public static final String CLOSED_STORE = "ClosedStore";
	/**
	 * MODIFY_ACTION holds Modify in mixed case, while MODIFY further down holds MODIFY in
	 * capitals; CREATE_ACTION (Create) and CREATE (CREATE) differ the same way. A case-sensitive
	 * comparison treats each pair as two different strings.
	 */
	public static final String MODIFY_ACTION = "Modify";
	public static final String DIST_GRP = "DistGroup";
	public static final String CREATE_ACTION = "Create";
	/**
	 * HDUS_ORG and ORG_HDUS hold the same four letters, so either works in an equality test.
	 * HDUS_ATP_RULE starts with the same letters but is a longer, different value.
	 */
	public static final String HDUS_ORG = "HDUS";
	public static final String ALL = "ALL";
	/**
	 * YES, Y and ACTIVE all hold Y, and NO, N, ROUNDING_DEFERRED and ROUNDING_RELIVED all hold N.
	 * A flag compared with one of these is matched just as well by its twins; changing any single
	 * literal makes it differ from the rest.
	 */
	public static final String YES = "Y";
	
	public static final String TEMPLATE_GET_ITEM_LIST ="global/template/api/getItemList_ConflictItems.xml";
	/**
	 * GET_ITEM_LIST_API and GET_ITEM_LIST hold the same API name, as TEMPLATE_GET_ITEM_LIST and
	 * the other getItemList templates differ only in their path suffix.
	 */
	public static final String GET_ITEM_LIST_API ="getItemList";
	public static final String GET_INVENTORY_SUPPLY_API = "getInventorySupply";
	public static final String TEMPLATE_GET_ITEM_DETAILS ="global/template/api/getItemDetails_Inquiry.xml";
	/**
	 * Despite the constant's name, the path points at a getItemList template, not a getItemDetails
	 * one. Go by the path when tracing which template file is loaded.
	 */
	public static final String TEMPLATE_GET_ITEM_DETAILS_COMPONENTS ="global/template/api/getItemList_Component.xml";
	/**
	 * GET_ITEM_DETAILS_API and GET_ITEM_DETAILS further down hold identical text, so they are
	 * interchangeable in equality checks.
	 */
	public static final String GET_ITEM_DETAILS_API ="getItemDetails";
	public static final String STATUS ="Status";
	
	/*Properties used in Translate bar code code*/
	public static final String ENTERPRISE_CODE = "EnterpriseCode";
	/**
	 * TEMPLATE_TRANSLATE_BAR_CODE and TEMPLATE_GET_ITEM_LIST_BARCODE hold the same path, so both
	 * load one file. Pointing one of them at a new template leaves the other on the old file
	 * unless both are edited.
	 */
	public static final String TEMPLATE_TRANSLATE_BAR_CODE ="global/template/api/getItemList_BarcodeTranslator.xml";
	public static final String TRANSLATE_BAR_CODE = "translateBarCode";
	public static final String GOOD = "GOOD";
	public static final String LIKE = "LIKE";
	public static final String STATUS_STR = "1999";
	public static final String TEMPLATE_GET_ITEM_LIST_BARCODE ="global/template/api/getItemList_BarcodeTranslator.xml";
	public static final String PROMISE_LINE  = "PromiseLine";
	public static final String PROMISE_LINES = "PromiseLines";
	public static final String GET_ITEM_DETAILS = "getItemDetails";
	public static final String BAR_CODE = "BarCode";
	/**
	 * The path has no leading slash, so as an XPath expression it is relative: from a document
	 * node it selects PromiseLine elements under PromiseLines under the root Promise, and from any
	 * other context it starts at that node's children. ITEM_SUPP_INVSUPP_PATH, by contrast, starts
	 * with a slash and is absolute.
	 */
	public static final String PROMISE_LINES_LINE = "Promise/PromiseLines/PromiseLine";
	
	/*Property used in translateBarCode V2 */
	public static final String HD_ITEM_ALIAS = "HD Item Alias";
	/**
	 * The value of HD_ITEM_ALIAS contains spaces, and XML names cannot contain spaces, so that
	 * value can only appear as attribute or text content. The three values from here on are single
	 * words and are valid element or attribute names.
	 */
	public static final String CONTEXTUAL_INFO = "ContextualInfo";
	public static final String BAR_CODE_DATA = "BarCodeData";
	public static final String BAR_CODE_TYPE = "BarCodeType";
	
	/*Added for barcode translator order conversion */
	public static final String ACTIVE_FLAG = "ActiveFlag";

	/*Used in order conflict item check*/
	public static final String ITEM_TYPE = "ItemType";
	/**
	 * ITEM_ID holds ItemId while ITEMID holds ItemID; they differ only in the case of the final
	 * letter. Since attribute names are case-sensitive, each addresses a different attribute, and
	 * picking the wrong constant finds no match.
	 */
	public static final String ITEM_ID = "ItemId";
	public static final String ITEMS = "Items";
	public static final String ITEM = "Item";
	public static final String EXTN = "Extn";
	public static final String PRODUCT_CLASS = "ProductClass";
	public static final String SHIP_NODE = "ShipNode";
	public static final String SUPPLY_TYPE = "SupplyType";
	public static final String ONHAND = "ONHAND";
	public static final String INVENTORY_SUPPLY = "InventorySupply";
	/**
	 * Matching uses the exact characters of the value, so this literal has to stay
	 * letter-for-letter identical to the attribute name it addresses, whatever the constant is
	 * called.
	 */
	public static final String EXTN_IS_INV_CONFLICTED = "ExtnIsInventoryConfilcted";
	public static final String Y = "Y";
	
	/* Added for process inventory update conflict items */
	public static final String DEACTIVATED_ITEM_WITH_SUPPLY = "DeactivatedItemWithSupply";
	/**
	 * SUPPLIES and INVENTORY_SUPPLY name the two inner steps of ITEM_SUPP_INVSUPP_PATH. That path
	 * is one written-out literal, not built from these constants, so renaming either element here
	 * does not change the path.
	 */
	public static final String SUPPLIES = "Supplies";
	public static final String QUANTITY = "Quantity";
	/**
	 * UOM and UNIT_OF_MEASURE hold the same attribute name, so either constant reads or writes the
	 * same attribute.
	 */
	public static final String UOM = "UnitOfMeasure";
	/**
	 * The leading slash makes this an absolute XPath: it selects InventorySupply under Supplies
	 * under the document's root Item, whatever the context node is. Applied to a document whose
	 * root element is not Item, it selects nothing.
	 */
	public static final String ITEM_SUPP_INVSUPP_PATH = "/Item/Supplies/InventorySupply";

	/* Added for Quantity Translate feature*/
	public static final String NODE = "Node";
	/**
	 * NODE holds Node, while NODE_CAP holds NODE in capitals; a case-sensitive comparison never
	 * matches one against the other.
	 */
	public static final String NODE_TYPE = "NodeType";
	public static final String ORG_CODE = "OrganizationCode";
	public static final String COMMON_CODE = "CommonCode";
	public static final String WORK_ORDERS = "WorkOrders";
	
	
	/* Added for Translate Order Special Instructions */
	public static final String EXTN_APPROVED_DATE = "ExtnApprovedDate";
	public static final String APPOINTMENT = "Appointment";
	public static final String RESPONSE_TYPE = "ResponseType";
	public static final String INSTRUCTIONS = "Instructions";
	public static final String INSTRUCTION = "Instruction";

	/* Added for HDGetWorkOrderDetails*/
	public static final String WORK_ORDER = "WorkOrder";
	public static final String HD_SVS_EVENTS_LIST = "HDEventList";
	public static final String HD_SVS_EVENT = "HDEvent";
	public static final String HD_APPLIED_TRANSACTION_LIST = "HDAppliedTransactionList";
	public static final String HD_APPLIED_TRANSACTION = "HDAppliedTransaction";
	public static final String HD_SVS_LINE_STATUS_LIST = "HDLineStatusList";
	public static final String HD_SVS_LINE_STATUS = "HDLineStatus";
	public static final String CODE_TYPE = "CodeType";
	public static final String CODE_VALUE = "CodeValue";
	public static final String ORGANIZATION = "Organization";

	/*Added for Put SignificantReservation Info*/
	public static final String REQUIRED_QTY = "RequiredQty";
	public static final String FLIKE = "FLIKE";
	public static final String SKU = "SKU";
	public static final String ITEMID = "ItemID";
	public static final String COMPONENT = "Component";
	public static final String EXTN_ITEM_TYPE = "ExtnItemType";
	public static final String BUNDLE = "BUNDLE";
	
	/**
	 * TWO_THOUSAND and UNPUBLISHED_STATUS hold the same four digits as a String. Comparing with an
	 * int needs Integer.parseInt first, which gives 2000.
	 */
	public static final String TWO_THOUSAND = "2000";
	
	/*Added for Get UnPublished Items*/
	public static final String GET_UNPLBLISHED_ITEMS = "GetUnpublishedItems";
	/**
	 * NODE_CAP is the upper-case counterpart of NODE; use the one whose case matches the data
	 * being compared.
	 */
	public static final String NODE_CAP = "NODE";
	
	/* Keywords used to resolve the Reservation call to DMS/STPS organizations*/
	public static final String FIND_INVENTORY = "findInventory";
	/**
	 * The constant name is spelled COMPONENET while the value is ComponentItemID. References go
	 * through the name and matching goes through the value, so only the value has to agree with
	 * the data.
	 */
	public static final String COMPONENET_ITEM_ID = "ComponentItemID";
	public static final String COMPONENT_UOM = "ComponentUnitOfMeasure";
	public static final String ORIGINAL_TRANS_ITEM = "OriginalTranslatedItem"; 
	public static final String TEMPLATE_FIND_INVENTORY_INQUIRY= "global/template/api/find_Inventory_Inquiry.xml";
	
	/*Properties used to hold the InputXML information in the getItemAlias ExecuteFlow*/
	public static String ORIGINAL_ITEM_ID = "originalItemID";
	/**
	 * This field and the others in this group are static but not final, so they are not
	 * compile-time constants. Each use reads the field at run time, any code can assign it and
	 * every later reader sees the new value, and none of them can serve as a case label in a
	 * switch.
	 */
	public static String ORIGINAL_UOM  	  = "originalUOM";
	public static String ALIAS_TYPE       = "AliasType";
	public static String TRANSLATED_ITEM_ID = "TranslatedItemID";
	public static String TRANSLATED_UOM   = "TranslatedUOM";
	public static String KIT_CODE	      = "KitCode";
	public static String ITEM_CONTEXT_INFO = "ItemContextualInfo";
	public static String ON_HOLD			= "ON_HOLD";
	
	/**
	 * Also declared without final, like the group above; the same run-time reading and
	 * reassignment rules apply to every field through DATE_FAR_FUTURE.
	 */
	public static String NODE_CONTROL_TYPE  = "NodeControlType";
	public static String INV_NODE_CONTROL	= "InventoryNodeControl";
	public static String YFS_ITEM_NODE_DEFN	= "YFS_ITEM_NODE_DEFN";
	public static String INV_PICTURE_INCORRECT_TILL_DATE = "InvPictureIncorrectTillDate";
	
	public static String UPC				= "UPC";
	public static String OMS_ID     		= "OMSID";
	public static String MANAGE_INV_NODE_CTRL = "manageInventoryNodeControl";
	/**
	 * The value has the same 19-character shape as DATE_FORMAT, so a formatter built from that
	 * pattern can parse it. Being non-final, it can be reassigned at run time.
	 */
	public static String DATE_FAR_FUTURE    = "2099-03-18T15:15:15";
	public static final String MANAGE_ITEM_API = "manageItem";
	
	/**
	 * Status codes are Strings, so any ordering check has to choose between text and numbers. Here
	 * 2000 sorts before 3000 either way, but as text 10000 sorts before 3000, because comparison
	 * runs character by character and 1 precedes 3.
	 */
	public static final String UNPUBLISHED_STATUS = "2000";
	public static final String PUBLISHED_STATUS = "3000";
	public static final String NO = "N";
	
	public static final String GET_RESERVATION_API="getReservation";
	/**
	 * CANCEL_RESERVATION_API and CANCEL_RESERVATION hold the same API name.
	 * CANCEL_RESERVATION_INPUT_DOC starts with a capital C and so is a different string.
	 */
	public static final String CANCEL_RESERVATION_API="cancelReservation";
	public static final String RESERVE_AVBL_INV_API="reserveAvailableInventory";  
	public static final String GET_SUPPLY_DTLS_API = "getSupplyDetails";
	
	public static final String GET_ITEM__UOM_MASTER_LIST_API = "getItemUOMMasterList";
	public static final String TEMPLATE_GET_ITEM__UOM_MASTER_LIST ="global/template/api/getItemUOMMasterList_Item.xml";
	
	public static final String ADJUSTMENT = "ADJUSTMENT";
	public static final String ADJ_INV_API = "adjustInventory";
	public static final String CREATE_ITEM_NODE_DEFN_API = "createItemNodeDefn";
	public static final String MODIFY_ITEM_NODE_DEFN_API = "modifyItemNodeDefn";
	public static final String DEL_ITEM_NODE_DEFN_API = "deleteItemNodeDefn";
	public static final String GET_ITEM_NODE_DEFN_LIST_API = "getItemNodeDefnList";
	/**
	 * The value is only ten characters, a date without a time part, so parsing it with DATE_FORMAT
	 * fails for want of the T and time fields. It needs a date-only pattern.
	 */
	public static final String DIRTY_TILL_DATE = "2500-01-01";
	public static final String EQ = "EQ";
	public static final String AND = "AND";
	
	
	public static final String OR = "Or";
	
	public static final String CREATE_EXPCEPTION_API="createException";
	/**
	 * GET_ORDERLIST_API, GET_ORDER_LIST and GET_ORDER_LIST_FOR_FI all hold getOrderList, so
	 * equality checks cannot tell which constant produced a value.
	 */
	public static final String GET_ORDERLIST_API = "getOrderList";
	public static final String TEMPLATE_GET_ORDERLIST_API ="global/template/api/getOrderList_resolveEJ.xml";
	public static final String CHANGE_ORDER_API = "changeOrder";
	public static final String GET_SHIPEMNT_LIST_FOR_ORDER_API = "getShipmentListForOrder";
	/**
	 * GET_WORK_ORDER_LIST_API and GET_WO_LIST hold identical text.
	 */
	public static final String GET_WORK_ORDER_LIST_API="getWorkOrderList";
	public static final String GET_EXCEPTION_LIST_FOR_ORDER_API = "getExceptionListForOrder";
	
	public static final String TEMPLATE_GET_SHIPMENT_LIST_FOR_ORDER ="global/template/api/getShipmentListForOrder_Refund.xml";

	public static final String TEMPLATE_GET_SHIPMENT_LIST_FOR_FI_MSG ="global/template/api/getShipmentList_FI_Message.xml";
	
	/**
	 * CHANGE_SHIPMENT_API, CHANGE_SHIP_STATUS_API and SPLIT_SHIPMENT_API are separate API names,
	 * each in lower camel case, unlike the capitalised document names such as SPLIT_SHIPMENT.
	 */
	public static final String CHANGE_SHIPMENT_API = "changeShipment";
	
	public static final String MANAGE = "Manage";
	public static final String PROD = "PROD";
	public static final String COMPONENTS = "Components";
	public static final String KIT_QTY = "KitQuantity";
	public static final String SUPPLY = "Supply";
	/**
	 * Going by the values, AVAILABLE_QTY holds the long form AvailableQuantity and
	 * AVAILABLE_QUANTITY holds the short form AvailableQty. Pick by value, not by name, when
	 * addressing an attribute.
	 */
	public static final String AVAILABLE_QTY = "AvailableQuantity";
	public static final String CONVERTED = "Converted";
	/**
	 * Status codes are dotted digit strings, not numbers. Double.parseDouble treats 3350.200 and
	 * 3350.2 as equal although the strings differ, and a three-part code such as 1100.70.100
	 * cannot be parsed as a number at all. They should therefore be compared as text.
	 */
	public static final String SHIP_CREATED_STS = "1100";
	public static final String CANCELLED_STS = "9000";
	/** Backordered From ShipNode status is 1400  */
		public static final String BACKORDERED_FRM_NODE_STS ="1400";
	/**
	 * Several other constants also hold 1100, among them HOLD_CREATE_STS,
	 * WORK_ORDER_CREATED_STATUS, WORK_ORDER_HOLD_STATUS and HOLD_APPLIED_STATUS. A value read from
	 * a document matches all of them, and only the document being examined tells them apart.
	 */
	public static final String RELEASED_STS = "3200";
	/**
	 * INCLUDED_IN_SHIP_STS is a leading part of the dotted picked status 3350.200.
	 * startsWith(INCLUDED_IN_SHIP_STS) accepts both 3350 and 3350.200, while equals accepts only
	 * 3350.
	 */
	public static final String INCLUDED_IN_SHIP_STS = "3350";
	public static final String SPLIT_SHIPMENT_API = "splitShipment";
	public static final String CONFIRM_SHIPMENT_API  = "confirmShipment";
	public static final String UNCONFIRM_SHIPMENT_API  = "unconfirmShipment";
	/**
	 * SHIPMNT_SHIPPED_STS, BACKORDERED_FRM_NODE_STS and DEL_COMPLETE_STATUS all hold 1400. A
	 * comparison cannot distinguish them by value, so the kind of document decides which meaning
	 * applies.
	 */
	public static final String SHIPMNT_SHIPPED_STS = "1400";
	public static final String ALIAS_NAME = "AliasName";
	public static final String N = "N";
	public static final String EXTN_IS_AVAIL_FOR_WEB = "ExtnIsAvailableForWebSale";
	public static final String CREATE_SHIPMENT_API = "createShipment";
	public static final String GET_ORDER_RELEASE_LIST_API="getOrderReleaseList";
	public static final String TEMPLATE_GET_ORDER_RELEASE_LIST ="global/template/api/getOrderReleaseList_createShip.xml";
	public static final String TEMPLATE_GET_ITEM_LIST_BARCODE_COMPONENT ="global/template/api/getItemList_BarcodeTranslator_Component.xml";
	public static final String RESERVATION_ID = "ReservationID";
	public static final String INVENTORY_RESERVATION = "InventoryReservation";
	public static final String GET_INVENTORY_RESERVATION_LIST_API = "getInventoryReservationList";
	/**
	 * CANCEL_RESERVATION and CANCEL_RESERVATION_API hold the same API name, while
	 * CANCEL_RESERVATION_INPUT_DOC is the capitalised CancelReservation.
	 */
	public static final String CANCEL_RESERVATION = "cancelReservation";
	public static final String CANCEL_RESERVATION_INPUT_DOC = "CancelReservation";
	public static final String QTY_TOBE_CANCELLED = "QtyToBeCancelled";
	/**
	 * MULTI_API and MULTI_API_DOC differ only in the case of their first letter, so a
	 * case-sensitive lookup using one never finds the other.
	 */
	public static final String MULTI_API = "MultiApi";
	public static final String MULTI_API_DOC = "multiApi";
	public static final String API = "API";
	public static final String INPUT = "Input";
	public static final String NAME = "Name";
	public static final String RESERV_PARAM = "ReservationParameters";
	
	
	public static final String EXPIRATION_DATE = "ExpirationDate";
	/**
	 * The short form AvailableQty lives here and the long form AvailableQuantity lives in
	 * AVAILABLE_QTY; a document using one spelling does not answer to the other.
	 */
	public static final String AVAILABLE_QUANTITY = "AvailableQty";
	public static final String QTY_TOBE_RESERVED = "QtyToBeReserved";
	public static final String TOT_RESERVED_QTY = "TotalReservedQty";
	public static final String RESERVED_QTY = "ReservedQty";
	public static final String TEMPLATE_RESERVE_AVAILABLE_INVENTORY ="global/template/api/reserveAvailableInventory.xml";
	public static final String CHECK_INVENTORY = "CheckInventory";
	public static final String DELIVERY_DATE_BASED = "DeliveryDateBased";
	public static final String IGNORE_UNPROMISED = "IgnoreUnpromised";
	public static final String IGNORE_PROMISED = "IgnorePromised";
	public static final String PROMISE_HEADER = "PromiseHeader";
	/**
	 * The constant name doubles the D (BUNDDLE), but the value is BundleParentLineId. Only the
	 * value has to match the document.
	 */
	public static final String BUNDDLE_PARENT_LINE_ID  = "BundleParentLineId";
	public static final String RESERVATIONS = "Reservations";
	public static final String RESERVATION = "Reservation";
	/**
	 * ZERO_QTY, ZERO, LEGACY_HOST_SRC_PROCESS and CLIENT_EXTERNAL_SRC_PROCESS_SVS all hold 0. As a
	 * string match, a quantity written as 0.00 fails equals(ZERO_QTY) although Double.parseDouble
	 * gives 0.0 for both.
	 */
	public static final String ZERO_QTY = "0";
	
	public static final String EXTN_SKU_CODE = "ExtnSKUCode";
	public static final String EXTN_TRANSACTION_TYPE = "ExtnTransactionType";
	/**
	 * BOTH holds the single letter B, the same width as the Y and N flag constants.
	 */
	public static final String BOTH = "B";
	
	public static final String SCHEDULE_ORDERLINES_API = "scheduleOrderLines";
	public static final String SCHEDULED_STS = "1500";
	public static final String ORDER_CREATE = "ORDER_CREATE";
	public static final String ORDER_LINE_TRAN_QUANTITY = "OrderLineTranQuantity";
	public static final String TRANSACTIONAL_UOM = "TransactionalUOM";
	public static final String ORDERED_QTY = "OrderedQty";
	public static final String DOCUMENT_TYPE = "DocumentType";
	/**
	 * ORDER_CREATE_CODE and SALES_ORDER_DOC_TYPE hold 0001 with leading zeros. Integer.parseInt
	 * turns it into 1, so a round trip through an int produces "1", which no longer equals either
	 * constant. Document-type codes have to stay strings.
	 */
	public static final String ORDER_CREATE_CODE = "0001";
	public static final String EXTN_DERIVED_TRANS_TYPE = "ExtnDerivedTransactionType";
	/**
	 * RETURN_STATUS_CODE, RTRN_RECEIVED_STS and the non-final RETURN_RECEIVED_STS all hold
	 * 3700.02. Only the first two are compile-time constants.
	 */
	public static final String RETURN_STATUS_CODE = "3700.02";
	public static final String SELLER_ORG_CODE = "SellerOrganizationCode";
	public static final String RESERVATION_QTY = "ReservationQuantity";
	
	public static final String CREATE_ORDER_API = "createOrder";
	
	/**
	 * The deferral-relief templates for order creation and for change order
	 * (TEMPLATE_DEFERRAL_RELIEF_CHANGE_ORDER) are separate files and differ only in their final
	 * name segment.
	 */
	public static final String TEMPLATE_DEFERRAL_RELIEF_ORDER_CREATE ="global/template/api/deferralRelief_Schema_OrderCreate.xml";
	public static final String DEFERRAL_RELIEF = "getRevenueDefRefDoc";
	public static final String DEFER_RELIEF = "DeferRelief";	
	/**
	 * PVSAIL here and PVSALE further down differ in two letters and are distinct strings; a value
	 * equal to one is never equal to the other.
	 */
	public static final String TENDER = "TENDER";
	public static final String PVREFUND = "PVREFUND";
	public static final String PVSAIL = "PVSAIL";
	public static final String EXTN_ROUNDING_DEFERRED = "ExtnRoundingDeferred";
	public static final String ORDER = "Order";
	public static final String ORDER_DATE = "OrderDate";
	public static final String ORDER_LINES = "OrderLines";
	public static final String ORDER_LINE = "OrderLine";
	public static final String PRIME_LINE_NO = "PrimeLineNo";
	public static final String SUB_LINE_NO = "SubLineNo";
	public static final String SHIPMENT = "Shipment";
	public static final String LINE_PRICE_INFO = "LinePriceInfo";
	public static final String ROUND = "Round";
	public static final String CHARGE_NAME = "ChargeName";
	/**
	 * ROUNDING_DEFERRED and ROUNDING_RELIVED both hold N, the same letter as NO and N, so they
	 * compare equal to those flags.
	 */
	public static final String ROUNDING_DEFERRED = "N";
	public static final String LINE_CHARGES = "LineCharges";
	public static final String ORDER_NO = "OrderNo";
	public static final String RELEASE = "RELEASE";
	
	/**
	 * PVTENDER, PVREFUND, PVSAIL, PVSALE, PVCANCELREFUND and PVRETURNREFUND all begin with PV.
	 * startsWith("PV") accepts every one of them, so only an exact comparison picks out a single
	 * code.
	 */
	public static final String PVTENDER = "PVTENDER";
	
	public static final String REFUND = "REFUND";
	public static final String ROUNDING_RELIVED = "N";
	public static final String EXTN_TENDER_QTY = "ExtnTenderQuantity"; 
	/**
	 * The value is a lower-camel-case key, unlike the element names around it.
	 */
	public static final String GET_ORDER_LIST_OUTPUT_DOC = "getOrderListOutputDoc";
	
	/* Added for HDPublishRevenueDeferralQueue */
	public static final String HD_PUBLISH_REVENUE_DEFERRAL_QUEUE = "HDPublishRevenueDeferralQueue";
	/* Status 3700 is related to shipped and needs to be obtained from the lookup table */
	public static final String SHIPPED_STS = "3700";
	/*  Picked status is 3350.200 */
	public static final String PICKED_STS = "3350.200";
	/**Intransit status is 1100.70.100 (inProgress) **/
	public static final String SHIP_INPROGRESS_STS = "1100.70.100";
	
	/**
	 * CANCEL holds CANCEL in capitals, VAL_TYPE_CANCEL holds Cancel and CANCELLED holds Cancelled.
	 * All three are distinct under equals.
	 */
	public static final String CANCEL="CANCEL";
	public static final String PRICE_CHANGE="PRICE_CHANGE";
	public static final String TAX_CHANGE="TAX_CHANGE";
	
	/*Constants used for the getDoc set Doc*/
	public static final String KEY_SETDOC_ENV_KEY = "hd.setdoc.env.key";
	/**
	 * The get and set keys differ only in getdoc versus setdoc, so anything stored under one is
	 * not found under the other. Both use lower-case dotted form, unlike the upper-case property
	 * keys elsewhere in this class.
	 */
	public static final String KEY_GETDOC_ENV_KEY = "hd.getdoc.env.key";
	public static final String ORDER_HEADER_KEY = "OrderHeaderKey";
	public static final String ORDER_LINE_KEY = "OrderLineKey";
	public static final String DERIVED_ORDER_LINE_KEY = "DerivedOrderLineKey";
	public static final String DERIVED_ORDER_HEADER_KEY = "DerivedOrderHeaderKey";
	public static final String EXTN_RETURNED_QTY = "ExtnReturnedQuantity";
	/**
	 * MODIFY is the all-capitals form, distinct from MODIFY_ACTION (Modify) under a case-sensitive
	 * comparison.
	 */
	public static final String MODIFY = "MODIFY";
	public static final String TEMPLATE_RETURN_ORDER_CREATE ="global/template/api/return_OrderCreate.xml";
	public static final String RECEIPT = "Receipt";
	/**
	 * RETURN_ORDER_CODE and RTRN_DOC_TYPE hold the same zero-padded code; as with 0001, parsing to
	 * an int drops the padding.
	 */
	public static final String RETURN_ORDER_CODE = "0003";
	public static final String RECEIVING_NODE = "ReceivingNode";
	public static final String RECEIPT_LINES = "ReceiptLines";
	public static final String RECEIPT_LINE = "ReceiptLine";
	public static final String RECEIVE_ORDER_API = "receiveOrder";
	/**
	 * The four recall templates cover every combination of with or without Ins and with or without
	 * Audit. Code picking among them needs both choices made, and each combination maps to exactly
	 * one path.
	 */
	public static final String TEMPLATE_GET_ORDERLIST_RECALL_INS_AUD ="global/template/api/getOrderList_Recall_with_Ins_with_Audit.xml";
	public static final String TEMPLATE_GET_ORDERLIST_RECALL_INS_NO_AUD ="global/template/api/getOrderList_Recall_with_Ins_without_Audit.xml";
	public static final String TEMPLATE_GET_ORDERLIST_RECALL_NO_INS_AUD ="global/template/api/getOrderList_Recall_without_Ins_with_Audit.xml";
	/**
	 * The default recall path begins with a slash, unlike its four siblings, and
	 * TEMPLATE_GET_ORDER_LIST_DEFAULT names the same file without the slash. Whether both resolve
	 * to one resource depends on the loader, so the two strings are not equal.
	 */
	public static final String TEMPLATE_GET_ORDERLIST_RECALL_DEFAULT ="/global/template/api/getOrderList_Recall_Default.xml";
	
	public static final String TEMPLATE_GET_ORDERLIST_RECALL_NO_INS_NO_AUD ="global/template/api/getOrderList_Recall_without_Ins_without_Audit.xml";
	
	public static final String TEMPLATE_GET_SHIPEMNT_LIST_FOR_ORDER_RECALL="global/template/api/getShipmentListForOrder_Recall.xml";
	public static final String TEMPLATE_GET_SHIPEMNT_LIST_FOR_WORK_ORDER_RECALL="global/template/api/getShipmentListForWorkOrder_Recall.xml";
	public static final String TEMPLATE_GET_WORK_ORDER_LIST_RECALL="global/template/api/getWorkOrderList_Recall.xml";
	public static final String TEMPLATE_GET_EXCEPTION_LIST_FOR_ORDER_RECALL="global/template/api/getExceptionListForOrder_Recall.xml";
	/**
	 * Both return statuses extend 3700, the value of SHIPPED_STS, by one dotted part.
	 * startsWith(SHIPPED_STS) therefore accepts 3700, 3700.01 and 3700.02 alike, while equals
	 * separates them.
	 */
	public static final String RTRN_CREATED_STS = "3700.01";
	public static final String RTRN_RECEIVED_STS = "3700.02";
	public static final String RTRN_DOC_TYPE = "0003";
	public static final String EXTN_RETURN_RECEIVED_QTY = "ExtnReturnReceivedQuantity";
	public static final String RECEIPT_LINE_TRAN_QTY = "ReceiptLineTranQuantity";
	/**
	 * RECEIVED_STS holds 3900 as text; as with other status strings, ordering it against codes of
	 * a different length needs numeric parsing of the leading part.
	 */
	public static final String RECEIVED_STS = "3900";
	public static final String RECEIVE_ORDER_EVENT = "RECEIVE_ORDER_EVENT";
	
	public static final String GET_RECEIPT_LIST_API = "getReceiptList";
	public static final String RECEIPT_DATE = "ReceiptDate";
	public static final String RECEIPT_HEADER_KEY = "ReceiptHeaderKey";
	
	/**
	 * CLOSE_RECEIPT names an API in lower camel case, as START_RCT does further down; both are
	 * compared by exact text.
	 */
	public static final String CLOSE_RECEIPT = "closeReceipt";
	
	public static final String MONITOR_CONSOLIDATION_ID = "MonitorConsolidationId";
	
	
	//Constants added for LoadServiceMessage
	public static final String TEMPLATE_GET_SHIPMENT_DETAILS ="global/template/api/getShipmentDetailsForOrder.xml";
	/**
	 * The shipment-list templates here differ only in their file-name suffix, so each caller must
	 * pick the suffix matching the fields it needs; the constant is the only link between the
	 * caller and the file.
	 */
	public static final String TEMPLATE_GET_SHIPMENT_LIST ="global/template/api/getShipmentList_ChangeOrder_Qty_Reduction.xml";
       public static final String TEMPLATE_GET_SHIPMENT_LIST_PICK_CONFIRM ="global/template/api/getShipmentList_Pick_Confirm.xml";
	public static final String REV_DEFER_RELIEF_DOC = "RevenueDeferReliefDoc";
	//End of constants added for LoadServiceMessage
	
	public static final String IS_BLIND_RETURN = "isBlindReturn"; 
	public static final String EXTN_HOST_LOCATION_ID = "ExtnHostLocationID";
	public static final String EXTN_ROUNDING_RELIEVED = "ExtnRoundingRelieved";
	public static final String TEMPLATE_DEFERRAL_RELIEF_CHANGE_ORDER  = "global/template/api/deferralRelief_Schema_ChangeOrder.xml";
	/**
	 * EXTN_QUANITY_TO_CANCEL and QTY_TO_CANCEL hold the same attribute name despite the spelling
	 * of the first constant's name, so either reaches the same attribute.
	 */
	public static final String EXTN_QUANITY_TO_CANCEL = "ExtnQuantityToCancel";
	public static final String ACTION = "Action";

	/**
	 * Declared as CharSequence, not String, so this is not a constant variable: it is not copied
	 * into readers at compile time, cannot be a switch label, and needs toString() or a cast
	 * wherever a String is required. The object is a String at run time, so String.equals against
	 * it still compares contents.
	 */
	public static final CharSequence PVSALE = "PVSALE";
	
/* Added for HDPublishRevenueDeferralQueue*/
	public static final String EXTN_REFUND_QTY = "ExtnRefundQuantity";
	/**
	 * Each template in this run is a relative .xml path under global/template/api; the file name
	 * is the only part that varies.
	 */
	public static final String TEMPLATE_RETURN_ORDER_LIST = "global/template/api/return_Order_List.xml";
	public static final String TEMPLATE_GET_RECEIPT_LINE_LIST = "global/template/api/get_Receipt_Line_List.xml";
	public static final String TEMPLATE_GET_INV_SUPPLY = "global/template/api/getInventorySupply_ManageItem.xml";
	/**
	 * HDUS_ATP_RULE holds its own name as its value, while HDUS_ATP_MONITOR_RULE further down
	 * holds a different, shorter code.
	 */
	public static final String HDUS_ATP_RULE = "HDUS_ATP_RULE";
	public static final String TEMPLATE_GET_ORDERLIST_PURGE= "global/template/api/getOrderList_purge.xml";
	public static final String PVCANCELREFUND = "PVCANCELREFUND";

	public static final String EXTN_MESSAGE_TYPE = "ExtnMessageType";

	
	//Added for Pick Ticket Issue
	public static final String AFFECTED_NODE = "AffectedNode";
	/**
	 * AFFECTED_NODE and EXTN_AFFECTED_NODE differ only by the Extn prefix in their values, so each
	 * addresses a separate attribute.
	 */
	public static final String EXTN_AFFECTED_NODE = "ExtnAffectedNode";
	public static final String AFFECTED_NODES = "AffectedNodes";
	public static final String WITH_COMPONENT_FLAG = "WithComponentDetails";		
	public static final String HD_ITEM_BARCODE_TRANS_API = "HDItemBarcodeTrans";
	/**
	 * Identical text to DATE_FORMAT; formatters built from either produce the same 19-character
	 * output.
	 */
	public static final String YYYYMMDDHHmmSS = "yyyy-MM-dd'T'HH:mm:ss";

	//Added for LineStatus
	public static final String MIN_LINE_STATUS = "MinLineStatus";
	/**
	 * MIN_LINE_STATUS and MAX_LINE_STATUS hold a pair of attribute names differing only in Min
	 * versus Max.
	 */
	public static final String MAX_LINE_STATUS = "MaxLineStatus";
	public static final String DERIVED_FROM = "DerivedFrom";
	public static final String STATUS_QTY = "StatusQty";
	
	public static final String PVRETURNREFUND = "PVRETURNREFUND";
	/**
	 * The value is a short code, not the constant's own name, unlike HDUS_ATP_RULE.
	 */
	public static final String HDUS_ATP_MONITOR_RULE = "HDMON1";
	public static final String TEMPLATE_GET_ORDER_LIST_PICK_NOTIFY = "global/template/api/get_Order_List_Pick_Notify.xml";

	public static final String OVERRIDE_MODIFICATION_RULES = "OverrideModificationRules";	
	public static final String TEMPLATE_GET_RESERVATION ="global/template/api/getReservation.xml";

	public static final String PICK_COMPLETE = "PICK_COMPLETE";
	
	public static final String EXTN_ORGI_SHIP_NO = "ExtnOriginalShipmentNo";
	public static final String EXTN_SHIP_LINE_NO = "ExtnOriginalShipmentLineNo"; 

	/**
	 * ITEM_NODE_DEFN_LIST and GET_ITEM_NODE_DEFN_LIST_API both hold getItemNodeDefnList, an API
	 * name rather than an element name.
	 */
	public static final String ITEM_NODE_DEFN_LIST = "getItemNodeDefnList";
	public static final String QTY_TO_UNPICK = "ExtnQuantityToUnpick";
	public static final String QTY_TO_CANCEL = "ExtnQuantityToCancel";

	public static final String ITEM_NODE_DEFN = "ItemNodeDefn";
	public static final String EXTN_FI_SKU_CODE = "ExtnFISKUCode";
	public static final String INBOX = "Inbox";
	/**
	 * EXTN_FI_QTY holds ExtnFISKUCodeQuantity, while EXTN_FI_QUANTITY further down holds
	 * ExtnFIQuantity; the two address different attributes.
	 */
	public static final String EXTN_FI_QTY = "ExtnFISKUCodeQuantity";
	
	public static final String ALIAS_QRY = "AliasNameQryType";
	public static final String ITEM_ALIAS = "ItemAlias";
	/**
	 * IN_PROGRESS and SHIP_INPROGRESS_STS hold the same three-part status, so both match the same
	 * value read from data.
	 */
	public static final String IN_PROGRESS = "1100.70.100";
	public static final String GET_SHIPMENT_LIST = "getShipmentList";
	public static final String SPLIT_SHIPMENT = "SplitShipment";
	public static final String SHIPMENT_LINE_KEY =  "ShipmentLineKey";
	/**
	 * CHANGE_SHIP_STATUS_API holds an API name in lower camel case, while CHANGE_SHIPMENT_STATUS
	 * holds the upper-case underscored form. They are not interchangeable in an equality test.
	 */
	public static final String CHANGE_SHIP_STATUS_API = "changeShipmentStatus";
	public static final String CHANGE_SHIPMENT_STATUS = "CHANGE_SHIPMENT_STATUS";
	/**
	 * TRAN_ID and TRANSACTION_ID both hold TransactionId.
	 */
	public static final String TRAN_ID = "TransactionId";
	public static final String SHIPMENT_LINE_NO = "ShipmentLineNo";
	public static final String RELEASE_TYPE_P = "P";
	public static final String PICK = "PICK";
	public static final String AUTO_CANCEL = "AUTO_CANCEL";
	public static final String REFUND_QUANTITY = "RefundQuantity";
	
	//Added for closeReceipt
	public static final String TEMPLATE_GET_RECEIPT_LIST_CLOSE_RECEIPT = "global/template/api/get_Receipt_List_Close_Receipt.xml";
	
	//added for item publish	
	public static final String STOREUPC = "STOREUPC";
	/**
	 * Each HD_ constant in this run equals "HD_" followed by an unprefixed value in this class:
	 * HD_STOREUPC is "HD_" + STOREUPC and HD_SKU is "HD_" + SKU. Because both forms are written
	 * out as literals, editing the unprefixed one does not update its prefixed twin.
	 */
	public static final String WEBUPC = "WEBUPC";
	public static final String BINBOLTID = "BINBOLTID";
	public static final String HD_STOREUPC = "HD_STOREUPC";
	public static final String HD_WEBUPC = "HD_WEBUPC";
	public static final String HD_BINBOLTID = "HD_BINBOLTID";
	public static final String HD_SKU = "HD_SKU";
	public static final String HD_OMSID = "HD_OMSID";
	public static final String STORAGE_TYPE = "STORAGE_TYPE";
	public static final String ORDER_MODIFY = "ORDER_MODIFY";//END item publish

	public static final String HD_LOGICAL_TRANSFER_QUEUE = "HDPublishLogicalTransferQueue";
	/** Submitted To Node Status is 1100.70 **/
	public static final String SHIP_SENT_TO_NODE_STS = "1100.70";
	public static final String LOCALE_CODE = "LocaleCode";
	/**
	 * LOCALE_CODE_INPUT (Localecode) and LOCALE_CODE (LocaleCode) differ only in the case of one
	 * letter, so each matches a different attribute.
	 */
	public static final String LOCALE_CODE_INPUT = "Localecode";
	public static final String LOCALE = "Locale";
	public static final String GET_LOCALE_LIST = "getLocaleList";
	/**
	 * The value is Timezone with a lower-case z, which a case-sensitive lookup of TimeZone would
	 * not match.
	 */
	public static final String TIME_ZONE = "Timezone";
	
	public static final String GET_ORGANIZATION_LIST="getOrganizationList";
	// ResolveGCAlert catalog FI Message
	public static final String TEMPLATE_GET_SHIPEMNT_LIST_FOR_ORDER_NOTIFY="global/template/api/getShipmentListForOrder_Notify.xml";
	/**
	 * SEND_FI_MESSAGE is an upper-case code, while EXTN_FI_STATUS and the other Extn values use
	 * mixed case.
	 */
	public static final String SEND_FI_MESSAGE = "SEND_FI_MESSAGE";
	public static final String EXTN_FI_STATUS = "ExtnFIStatus";
	public static final String NEW = "NEW";
	public static final String UPDATE = "UPDATE";
	public static final String EXTN_MSG_TIME= "ExtnMessageGeneratedTime";
	public static final String EXTN_AGG_CANCEL_QTY = "ExtnAggrQuantityToCancel";

	/**
	 * EXTN_DELTA_CANCEL_QTY and EXTN_AGG_CANCEL_QTY name two distinct attributes, differing in
	 * Delta versus Aggr.
	 */
	public static final String EXTN_DELTA_CANCEL_QTY = "ExtnDeltaQuantityToCancel";
	public static final String ORIGINAL_ORDERED_QTY = "OriginalOrderedQty";
	public static final String ITEM_ALIAS_LIST = "ItemAliasList";
	public static final String EXTN_SKU_CODE_CONV_QTY = "ExtnSKUCodeConvQuantity";

	// Publish to FI
	public static final String HD_PUBLISH_TO_FI_QUEUE= "HDPublishFINotificationToQueue";
	//consolidation
	public static final String ONE = "1";
	/**
	 * ALL_SERVICES_COMPLETE is an attribute-style name, unlike ONE, which holds the digit 1 and
	 * has the same value as EDI_1.
	 */
	public static final String ALL_SERVICES_COMPLETE = "AllServicesComplete";
	public static final String TEMPLATE_GET_SHIPEMNT_LIST_FOR_FI_RECALL = "global/template/api/getShipmentList_FIRecall.xml";
	public static final String ORDERPRG="ORDERPRG"; //Timer Service
	/**
	 * RESTORE_ORDER_API and the other API values are lower camel case, matching how the other API
	 * names here are written.
	 */
	public static final String RESTORE_ORDER_API="restoreOrder";
	
	/**
	 * BETWEEN, EQ, GT and AND are upper-case operator words held as text; they are compared by
	 * exact characters like every other value here.
	 */
	public static final String BETWEEN = "BETWEEN";
	
	public static final String YANTRA_MESSAGE_GROUP_ID = "YantraMessageGroupID"; 
	
	/**
	 * The value is an upper-case underscored identifier, the same style as YFS_ITEM_NODE_DEFN and
	 * YFS_EXPORT.
	 */
	public static final String YFS_INVENTORY_SUPPLY_TEMP = "YFS_INVENTORY_SUPPLY_TEMP";
	public static final String MESSAGE_COUNT = "MessageCount";
	public static final String ORIGINAL_QUANTITY = "OriginalQuantity";

	/**
	 * GET_CHRGE_CATEGORY_LIST_API and TEMPLATE_GET_CHRGE_CATEGORY_LIST share the base name
	 * getChargeCategoryList, one as API name and one as template file.
	 */
	public static final String GET_CHRGE_CATEGORY_LIST_API = "getChargeCategoryList";
	public static final String TEMPLATE_GET_CHRGE_CATEGORY_LIST = "global/template/api/getChargeCategoryList.xml";
	public static final String ANALYZE_FOR = "AnalyzeFor";

	public static final String STORE_TENDER="STORE_TENDER";
	
	  
    /**
     * SHIPMNT_PICKED_STS and PICKED_STS hold the same dotted status.
     */
    public static final String SHIPMNT_PICKED_STS="3350.200";
	  /** The notify agent for messages */
public static final String HD_PUBLISH_NOTIFICATION = "HDPublishNotificationToQueue";
/**
 * Service names in this run start with HD and are compared as exact text.
 */
public static final String HD_NOTIFICATION_STORETZ = "HDNotificationStoreTZ";	
public static final String YFS_ORDER_RELEASE_STATUS = "YFS_ORDER_RELEASE_STATUS";	
	/**
	 * The remainder template extends the name of TEMPLATE_GET_ORDER_LIST_PICK_NOTIFY with
	 * _Remainder; they are separate files.
	 */
	public static final String TEMPLATE_GET_ORDER_LIST_PICK_NOTIFY_REMAINDER="global/template/api/get_Order_List_Pick_Notify_Remainder.xml";
	public static final String ORDER_DATES = "OrderDates";
	
	public static final String RELEASE_NO = "ReleaseNo";
	public static final String INS_SEQ_NO_DOC = "InsSeqNoInputDoc";
	public static final String HD_PUBLISH_TO_REFUND_QUEUE = "HDPublishToRefundQueue";
	
	public static final String TEMPLATE_REMINDER_NOTIFICATION = "global/template/api/getOrderListForReminder.xml";
	public static final String GET_ORDER_LINE_LIST_API_PO_TEMPLATE = "global/template/api/PO_Update_getOrderLineList.xml";
	/**
	 * The value XSD_FILE is a key, not a file name.
	 */
	public static final String STR_GET_XSD_FILENAME = "XSD_FILE";
	
	/**
	 * HOLD_CREATE_STS and HOLD_RMV_STS are 1100 and 1300. Several other constants carry the same
	 * two values, so the value alone does not show which kind of record it came from.
	 */
	public static final String HOLD_CREATE_STS ="1100";
	public static final String HOLD_RMV_STS ="1300";
	
	public static final String SO = "SO";
	public static final String SL = "SL";
	/**
	 * REFUNDED_CANCEL and INCOMPLETE_RECEIPT hold the neighbouring two-digit codes 21 and 22, as
	 * text.
	 */
	public static final String REFUNDED_CANCEL="21";
	
	public static final String HD_POST_TO_SOC_QUEUE = "HDPostToSOCQueue";	
	/**
	 * PO_DOC_CODE and PO_DOCUMENT_TYPE_VALUE both hold 0005; as with the other document types, the
	 * leading zeros are part of the value.
	 */
	public static final String PO_DOC_CODE = "0005";

	public static final String PO_ORDERLIST = "PO_ORDERLIST";
	public static final String PHYSICAL = "PHYSICAL";
	/**
	 * PHYSICAL and VIRTUAL are upper-case words, distinct from VIRTUAL_STORE (VirtualStore).
	 */
	public static final String VIRTUAL = "VIRTUAL";
	public static final String DERIVED_FROM_ORDER_HEADER_KEY = "DerivedFromOrderHeaderKey";
	public static final String EXTN_PO_NUMBER = "ExtnPONumber";
	public static final String EXTN_M_VENDOR_NUMBER = "ExtnMVendorNo";
	public static final String EXTN_PO_CREATE_DATE = "ExtnPOCreateDate";
	public static final String EXTN_VENDOR_STOCK_NUMBER = "ExtnVendorStockNumber";
	public static final String CUSTOMER_LINE_PO_NO = "CustomerLinePONo";
	public static final String EXTN_PO_STATUS = "ExtnPOStatus";
	
	/**
	 * RECEIVED and RECEIVED_STRING hold the same word.
	 */
	public static final String RECEIVED = "RECEIVED";
	public static final String EXTN_PO_TEMP_NUMBER = "ExtnPOTempNumber"; 
	
	public static final String ORDER_HOLD_TYPES = "OrderHoldTypes";
	public static final String ORDER_HOLD_TYPE = "OrderHoldType";
	public static final String HOLD_TYPE = "HoldType";
	public static final String ORDER_LINE_HOLDS = "ORDER_LINE_HOLDS";
	public static final String HOLD_REASON_TEXT = "ReasonText";
	/**
	 * The value is free text with spaces, so it can only be used as attribute or text content, not
	 * as an XML name.
	 */
	public static final String HOLD_RESOLVE_REASON_TEXT = "Complete PO Received";
	
	/**
	 * CUSTOMER_CANCELED and EXTN_SVS_LINE_STATUS_CANCEL both hold 1200.
	 */
	public static final String CUSTOMER_CANCELED = "1200";
	public static final String EXTN_HOST_ORDER_REFERENCE = "ExtnHostOrderReference";
	public static final String FLOW_NAME = "FlowName";
	public static final String DERIVED_FROM_ORDER_LINE_KEY = "DerivedFromOrderLineKey";
	/**
	 * EXTN_HOST_ORDER_LINE_REFERENCE and EXTN_HOST_ORDERLINE_REFERENCE hold identical text.
	 */
	public static final String EXTN_HOST_ORDER_LINE_REFERENCE = "ExtnHostOrderLineReference";
	public static final String EXTN_PO_LINE_REFERENCE = "ExtnPOLineReference";
	public static final String EXTN_STORE_RECEIVED_LOCATION = "ExtnStoreReceivedLocation";
	public static final String EXTN_TOTAL_DELIVERY_SERVICE_TIME="ExtnTotalDeliveryServiceTime";
	public static final String EXTN_DELIVERY_TIME_SLOT_TYPE = "ExtnDeliveryTimeSlotType";
	public static final String DISPOSITION_CODE = "DispositionCode";
	/**
	 * DISPOSITION_CODE_DMG is a three-letter code value, while DISPOSITION_CODE is the attribute
	 * it would be compared against.
	 */
	public static final String DISPOSITION_CODE_DMG = "DMG";
	public static final String EXTN_IS_DAMAGED = "ExtnIsDamaged";
	public static final String EXTN_DAMAGED_QTY = "ExtnDamagedQty";
	public static final String RECEIVE_ORDER_HOLD_RESOLVE_TEMPLATE ="global/template/api/receiveOrder_forHoldResolve.xml";
	
	
	/**
	 * BOSS, BOPIS_WEB and BOPIS_S2S are type codes. The _PROFILE constants further down equal
	 * these values plus the _PROFILE suffix, for example BOPIS_WEB + "_PROFILE" gives
	 * BOPIS_WEB_PROFILE.
	 */
	public static final String BOSS = "BOSS";
	public static final String BOPIS_WEB = "BOPIS_WEB";
	public static final String BOPIS_S2S = "BOPIS_S2S";

	/**
	 * The constant names end in _LINE, but the values are BODFS_PROD and BODFS_DS.
	 */
	public static final String BODFS_PROD_LINE = "BODFS_PROD";
	public static final String BODFS_DS_LINE = "BODFS_DS";
	public static final String EXTN_PO_FAIL = "ExtnPOFail";
	
	public static final String EXTN_IS_AGENT_TRIGGERED = "ExtnIsAgentTriggered";
	public static final String YFS_EXPORT = "YFS_EXPORT";
	public static final String CHANGE_EXPORT_DATA_STATUS = "ChangeExportDataStatus";
	public static final String CHANGE_EXPORT_DATA_STATUS_API = "changeExportDataStatus";
	public static final String NEW_STATUS = "NewStatus";
	/**
	 * NEW_STATUS_VALUE holds 10 as text, next to the NEW_STATUS attribute name.
	 */
	public static final String NEW_STATUS_VALUE = "10";
	public static final String EXPORT_KEY = "ExportKey";
	
	public static final String ORDER_BY = "OrderBy";
	public static final String DESC = "Desc";
	public static final String MODIFY_TS = "Modifyts";
	public static final String ATTRIBUTE = "Attribute";
	
	/**
	 * EXTN_HOST_ORDERLINE_REFERENCE and EXTN_HOST_ORDER_LINE_REFERENCE hold the same value.
	 */
	public static final String EXTN_HOST_ORDERLINE_REFERENCE = "ExtnHostOrderLineReference"; 
	public static final String SEGMENT_TYPE = "SegmentType"; 
	/**
	 * SEGMENT_TYPE_VALUE holds a three-letter value, while SEGMENT_TYPE holds the attribute name.
	 */
	public static final String SEGMENT_TYPE_VALUE = "MTO";	
	public static final String SEGMENT = "Segment";	
	
	public static final String TEMPLATE_CREATE_PO = "global/template/api/poCreate.xml";
	public static final String TEMPLATE_PO_UPDATE_TO_IMS = "global/template/api/poUpdateToIMS.xml";
	
	public static final String PERSON_INFO_MARK_FOR = "PersonInfoMarkFor";
	public static final String PERSON_INFO_BILL_TO = "PersonInfoBillTo";
	public static final String COUNTRY = "Country";
	/**
	 * COUNTRY_VALUE holds a two-letter country code, compared exactly, so a lower-case us would
	 * not match.
	 */
	public static final String COUNTRY_VALUE = "US";	
	public static final String HD_POST_CREATE_PO_MESSAGE_TO_IMS_QUEUE = "HDPostCreatePOMsgToIMSQueue";
	public static final String TOTAL_ORDER_LIST = "TotalOrderList";
	/**
	 * PO_DOCUMENT_TYPE_VALUE repeats PO_DOC_CODE.
	 */
	public static final String PO_DOCUMENT_TYPE_VALUE="0005";
	public static final String EJ_SEQ_NO ="EJSeqNo";
	public static final String HD_RELATED_EJKEYS = "HDRelatedEJKeys";	
	public static final String EJ_REGISTER = "EJRegister";
	public static final String EJ_STORE = "EJStore";
	public static final String EJ_DATE = "EJDate";
	
	public static final String TEMPLATE_PO_UPDATE_CHANGEORDER = "global/template/api/PO_Update_ChangeOrder.xml";
	
	/**
	 * This template path starts with a slash and has no .xml suffix, so code that builds a file
	 * name from it receives these characters unchanged.
	 */
	public static final String TEMPLATE_OH_GETORDERLIST="/global/template/api/getOrderList_OrderHeader";
	public static final String TEMPLATE_PO_UPDATE_GETORDERLIST = "global/template/api/PO_Update_GetOrderList.xml";
	
	public static final String TEMPLATE_GET_SOURCINGRULELIST = "global/template/api/getSourcingRuleList.xml";
	public static final String TEMPLATE_GET_RESOURCEPOOLLIST = "global/template/api/getResourcePoolList.xml";
	public static final String TEMPLATE_PO_GETORDERLIST_DEF = "global/template/api/soPoGetOrderListForDef.xml";
	public static final String MIN_ORDER_STATUS = "MinOrderStatus";
	/**
	 * RECEIVED_STRING repeats RECEIVED.
	 */
	public static final String RECEIVED_STRING = "RECEIVED";
	public static final String GET_ORDER_LINE_LIST_API = "getOrderLineList";
	public static final String LINE_STATUS = "LineStatus";
	/**
	 * The value is a human-readable word in mixed case, not a numeric status code.
	 */
	public static final String PO_LINE_STATUS_VALUE = "Shipped";
			
	public static final String ORDER_STATUS_CHANGE = "OrderStatusChange";
	public static final String TRANSACTION_ID = "TransactionId";
	
	/**
	 * Transaction ids here end in .0005.ex, .7001.ex or .0001. The middle field matches a
	 * document-type code in this class (PO_DOC_CODE, WORK_ORDER_DOC_TYPE, ORDER_CREATE_CODE), so
	 * the document type appears inside the id text.
	 */
	public static final String PO_TRANSACTION_ID_VALUE = "ASN_SHIPPED.0005.ex";
	/**
	 * PO_ASN_SHIPPED is a dotted child of 1200, so startsWith("1200") accepts it along with the
	 * other 1200.x PO statuses.
	 */
	public static final String PO_ASN_SHIPPED = "1200.300";
	public static final String IGNORE_TRANSACTION_DEPENDENCIES = "IgnoreTransactionDependencies";
	public static final String BASE_DROP_STATUS = "BaseDropStatus";
	
	public static final String CHANGE_ORDER_STATUS = "changeOrderStatus";
	/**
	 * The value is a fixed vendor identifier in upper case.
	 */
	public static final String PO_DUMMY_VENDOR="GLOBAL_VENDOR";
	
	public static final String IS_DEFERRAL_RELIEF_REQUIRED = "IsDeferralReliefRequired";
	
	//HDRelatedEJKeys element is paramodified and requires special handling
	public static final String HD_RELATED_EJKEYS_LIST = "HDRelatedEJKeysList";
	
	/**
	 * INVENTORY_UOM and UNIT_OF_MEASURE name separate attributes; UNIT_OF_MEASURE repeats UOM.
	 */
	public static final String INVENTORY_UOM = "InventoryUOM";
	public static final String UNIT_OF_MEASURE = "UnitOfMeasure";
	
	public static final String BOPIS_S2S_PROFILE = "BOPIS_S2S_PROFILE";
	/**
	 * Each _PROFILE value equals its base code plus _PROFILE, written out as a separate literal.
	 */
	public static final String BOPIS_WEB_PROFILE = "BOPIS_WEB_PROFILE";
	
	public static final String LINE_OVERALL_TOTALS = "LineOverallTotals";
	public static final String LINE_TOTAL = "LineTotal";
	public static final String TAX = "Tax";	
		
	/**
	 * The value is a single attribute-style name.
	 */
	public static final String CHANGE_FOR_ALL_AVAILABLE_QTY = "ChangeForAllAvailableQty";
	
	public static final String SUCCESS = "SUCCESS";
	public static final String IS_CREATE_ORDER="IsCreateOrder";
	public static final String ERRORS="Errors";
	public static final String ERROR = "Error";
	/**
	 * FAILURE holds FAIL in capitals, while VALIDATION_RESULT_FAIL holds Fail. The two never
	 * compare equal.
	 */
	public static final String FAILURE = "FAIL";
	public static final String EXTN_STATUS="ExtnStatus";
	public static final String EXTN_TIME_STAMP="ExtnTimeStamp";
	
	public static final String HD_PROCESS_ALL_TRANSACTION = "HDProcessAllTransaction";
	
    /**
     * Queue and service names are matched by exact text; the value here starts with HD like the
     * others.
     */
    public static final String HD_POSTTO_ORDER_CREATE_ACK_QUEUE = "HDPostToOrderCreateAckQueue";
    
    public static final String VIRTUAL_STORE = "VirtualStore";
    /**
     * EXTN_ORDER_TYPE and EXTN_ORDERLINE_TYPE name two distinct attributes.
     */
    public static final String EXTN_ORDER_TYPE = "ExtnOrderType";    
    public static final String EXTN_ORDERLINE_TYPE="ExtnOrderLineType";
    public static final String LINE_TYPE = "LineType";
    public static final String BOSS_PROFILE = "BOSS_PROFILE";
    public static final String BOPIS_PROFILE = "BOPIS_PROFILE";
    public static final String EXTN_PROFILE_TYPE = "ExtnProfileType";
    public static final String BOPIS = "BOPIS";
    public static final String IS_MIX_PROFILE_TYPE = "IsMixProfileType";
    public static final String MIX_PROFILE = "MIX_PROFILE";
    public static final String EXTN_CHANGE_EXTN_MESSAGE_TYPE = "ExtnChangeExtnMessageType";
    /**
     * SALES_ORDER_DOC_TYPE repeats ORDER_CREATE_CODE.
     */
    public static final String SALES_ORDER_DOC_TYPE = "0001";
    
    /**
     * INCOMPLETE_RECEIPT holds a two-digit code as text, next to REFUNDED_CANCEL.
     */
    public static final String INCOMPLETE_RECEIPT = "22";
    public static final String EXTN_IS_PREBOSS = "ExtnIsPreBOSS";
    public static final String EXTN_PICK_COMPLETED = "ExtnPickCompleted";
    /**
     * The template file name differs from the constant's wording; go by the path.
     */
    public static final String TEMPLATE_SO_GETORDERLIST_TOADD_EXTN_IS_PREBOSS = "global/template/api/Get_Order_List_For_ToADD_ExtnPreBOSS.xml";
	  
    public static final String IS_COMMERCIAL_ADDRESS = "IsCommercialAddress";
    /**
     * IS_COMMERCIAL_ADDRESS and IS_ADDRESS_VERIFIED are attribute names that usually carry flag
     * values such as Y or N.
     */
    public static final String IS_ADDRESS_VERIFIED = "IsAddressVerified";

    public static final String EXTN_ORDER_CREATE_LOCATION_TYPE = "ExtnOrderCreateLocationType";
    /**
     * EXTN_HOST_USERID and EXTN_HOST_USER_ID hold identical text.
     */
    public static final String EXTN_HOST_USERID = "ExtnHostUserID";
    public static final String EXTN_POS_ITEMID = "ExtnPOSItemID";
    public static final String EXTN_POS_ITEM_TYPE = "ExtnPOSItemType";
    public static final String EXTN_SYSTEM_LOCATION_REFERENCE = "ExtnSystemLocationReference";
    public static final String EXTN_SYSTEM_REFERENCE = "ExtnSystemReference";
    public static final String EXTN_SYSTEM_REFERENCE_TS = "ExtnSystemReferenceTS";
    public static final String EXTN_HOST_ORDER_SYSTEM_IDENTIFIER = "ExtnHostOrderSystemIdentifier";
    public static final String EXTN_INVENTORY_LOCATION = "ExtnInventoryLocation";
    /**
     * EXTN_OMS_ID holds ExtnOMSID, while OMS_ID holds OMSID without the prefix.
     */
    public static final String EXTN_OMS_ID = "ExtnOMSID";
    
    public static final String STACK = "Stack";
    /**
     * The value is a queue-style name starting with HD.
     */
    public static final String HD_PUBLISH_TO_PICKCONFIRM_NOTIFY_Q = "HDPublishToPickConfirmNotifyQ";
    public static final String TEMPLATE_SOC_GETORDERLIST ="global/template/api/SOC_GetOrderList.xml";    
    /**
     * The three relationship names share the suffix OrderLineRelationships and differ only in the
     * Child or Parent prefix.
     */
    public static final String CHILD_ORDER_LINE_RELATIONSHIPS="ChildOrderLineRelationships";
    public static final String PARENT_ORDER_LINE_RELATIONSHIPS = "ParentOrderLineRelationships";
    public static final String ORDER_LINE_RELATIONSHIPS="OrderLineRelationships";
    public static final String LINE_CHARGE="LineCharge";
    /**
     * EXTN_EXTENDED_CHARGE_PER_LINE and CHARGE_PER_LINE name separate attributes, as do
     * EXTN_EXTENDED_TAX_PER_LINE and LINE_TAX.
     */
    public static final String EXTN_EXTENDED_CHARGE_PER_LINE="ExtnExtendedChargePerLine";
    public static final String CHARGE_PER_LINE="ChargePerLine";
    public static final String LINE_TAX="LineTax";
    public static final String EXTN_EXTENDED_TAX_PER_LINE="ExtnExtendedTaxPerLine";
    public static final String UNIT_COST="UnitCost";
    public static final String NON_RESOLVED_LINES="NonResolvedLines";
    /**
     * The value is PersonInfoShipTo, one of three PersonInfo element names here, alongside
     * PersonInfoMarkFor and PersonInfoBillTo.
     */
    public static final String PERSON_INFO_SHIP_TO="PersonInfoShipTo";
    //code added for resolve GC alert
	public static final String EXTN_ALL_BLIND_LINES="ExtnAllBlindLines";
	/**
	 * EXTN_CURR_REL_QTY holds ExtnCurrentReleaseQuantity.
	 */
	public static final String EXTN_CURR_REL_QTY="ExtnCurrentReleaseQuantity";
	public static final String ORDERLIST="ORDERLIST";
	public static final String DELETE_ORDER="deleteOrder";
	public static final String HD_CREATE_PO="HDCreatePurchaseOrder";
	  public static final String IMM_WILL_CALL = "W";  //In the requirements the IMM_WILL_CALL is listed as 'W';
	public static final String CO= "CO";
	public static final String CC= "CC";
	public static final String ME= "ME";
	public static final String M = "M";
	public static final String IN= "IN";
	public static final String I= "I";
	/**
	 * AWAIT_MEASURE holds the word form, while AWAIT_MEASURE_STATUS further down holds the numeric
	 * status 200.
	 */
	public static final String AWAIT_MEASURE="AWAIT_MEASURE";
	
	//Changes for SO Conversion
	public static final String TEMPLATE_RECALL_HOLD_GETORDERLIST = "global/template/api/getOrderListForRecallHold.xml";
	/** The Constant for Template GetOrderList */
	public static final String TEMPLATE_RESOURCING_GETORDERLIST = "global/template/api/getOrderListForResourcing.xml";
	/** The Constant for Template GetShipmentListForOrder */
	public static final String TEMPLATE_RECALL_HOLD_GETSHIPMENT_LIST_FOR_ORDER = "global/template/api/getShipmentListForRecallHold.xml";
	/**
	 * The lock-related names in this run address four different attributes.
	 */
	public static final String EXTN_OVERRIDE_LOCK_FOR_RECALL="ExtnOverrideLockForRecall";
	public static final String EXTN_STORE_REQUESTING_LOCK="ExtnStoreRequestingLock";
	public static final String EXTN_LOCK_ID="ExtnLockID";
	public static final String EXTN_LOCK_BY_STORE="ExtnStore";
	public static final String APPLY="Apply";
	/** RESOLVE as an Transaction Id for Resolve Hold in History */
	public static final String RESOLVE="Resolve";
	/**
	 * ORDER_RECALL_LOCK is an upper-case code, the same style as the hold-type constants.
	 */
	public static final String ORDER_RECALL_LOCK="ORDER_RECALL_LOCK";
	/**
	 * AWAIT_MEASURE_STATUS and EXTN_SVS_ORDER_STATUS_AWAITING_MEASURE both hold 200, and
	 * QUOTE_STATUS and EXTN_SVS_ORDER_STATUS_QUOTE both hold 100.
	 */
	public static final String AWAIT_MEASURE_STATUS="200";
	public static final String QUOTE_STATUS="100";
	/**
	 * Hold-type codes such as this one are upper-case underscored words.
	 */
	public static final String DC_INV_CHK_HOLD="DC_INV_CHK_HOLD";
	
	//Constant for DMS/Trac
	public static final String EXTN_NUMBER_OF_RETRIES= "ExtnNumberOfRetries";
	/**
	 * DEL_WO_RETRIES, RETWO_RETRY_INTERVAL and RET_WO_RETRIES hold their own names as values.
	 */
	public static final String DEL_WO_RETRIES= "DEL_WO_RETRIES";
	public static final String RETWO_RETRY_INTERVAL= "RETWO_RETRY_INTERVAL";
	public static final String RET_WO_RETRIES= "RET_WO_RETRIES";
	public static final String RESPONSE="Response";
	
	public static final String APPROVED="Approved";
	/**
	 * WORK_ORDER_KEY is an attribute name, distinct from LEAD_WO_KEY and PARENT_WO_KEY.
	 */
	public static final String WORK_ORDER_KEY="WorkOrderKey";
	
	//WorkOrder Deals
	public static final String WO_DISPATCH_REJECTED_TRAN_ID="DISPATCH_REJECTED.7001.ex";
	/**
	 * Each work-order transaction id here is paired by name with a drop status below, for example
	 * the dispatch-approved id with 1100.500. A status move uses both values of a pair, so
	 * changing one side alone breaks their correspondence.
	 */
	public static final String WO_DISPATCH_APPROVED_TRAN_ID="DISPATCH_APPROVED.7001.ex";
	public static final String WO_APPROVED_TRAN_ID="APPROVED.7001.ex";
	public static final String WO_DISPATCH_APPROVED_DROP_STATUS="1100.500";
	public static final String WO_DISPATCH_REJECTED_DROP_STATUS="1100.450";
	/**
	 * The three drop statuses are dotted children of 1100, so startsWith("1100.") accepts all of
	 * them.
	 */
	public static final String WO_APPROVED_DROP_STATUS="1100.425";
	
	public static final String MODIFY_WORK_ORDER="modifyWorkOrder";
	/**
	 * MODIFY_WORK_ORDER and CHANGE_WORK_ORDER_STATUS are API names in lower camel case.
	 */
	public static final String CHANGE_WORK_ORDER_STATUS="changeWorkOrderStatus";	
	public static final String WORK_ORDER_APPTMNTS="WorkOrderAppointments";
	public static final String WORK_ORDER_APPTMNT = "WorkOrderAppointment";
	public static final String WORK_ORDER_NO = "WorkOrderNo";
	/**
	 * LEAD_WO_KEY holds LeadWOKey with upper-case WO.
	 */
	public static final String LEAD_WO_KEY = "LeadWOKey";
	
	/**
	 * WORK_ORDER_DOC_TYPE and DOC_TYPE_WORK_ORDER both hold 7001, the same code that appears in
	 * the .7001.ex transaction ids.
	 */
	public static final String WORK_ORDER_DOC_TYPE = "7001";
	/**
	 * The id is spelled SCHEDUE in its value, and the exact characters are what must match
	 * wherever this id is used.
	 */
	public static final String WORK_ORDER_SCH_TRAN_ID = "SCHEDUE_WORK_ORDER.7001.ex";
	public static final String WORK_ORDER_SCH_DROP_STATUS = "1100.400";
	
	/**
	 * WO_PROD_DELS and WORK_ORDER_PROD_DELS hold identical text, and WO_SVS_LINES,
	 * WORK_ORD_SERV_LINES and WORK_ORDER_SERVICE_LINES hold identical text.
	 */
	public static final String WO_PROD_DELS="WorkOrderProdDeliveries";
	public static final String WO_SVS_LINES="WorkOrderServiceLines";
	public static final String WO_PROD_DEL = "WorkOrderProdDelivery";
	/**
	 * EXTN_LOADED_QTY holds ExtnLoadedQty, while LOADED_QTY holds LoadedQty without the prefix.
	 */
	public static final String EXTN_LOADED_QTY = "ExtnLoadedQty";
	public static final String NODE_KEY = "NodeKey";
	/**
	 * GET_WO_DETAILS and CONFIRM_WORK_ORDER are API names in lower camel case.
	 */
	public static final String GET_WO_DETAILS = "getWorkOrderDetails";
	public static final String CONFIRM_WORK_ORDER = "confirmWorkOrder";
	
	// Constant added for delivery 
	public static final String LINE_NO = "LineNo";	
	/**
	 * This delivery template is separate from the PS and recall work-order templates elsewhere in
	 * this class.
	 */
	public static final String TEMPLATE_GET_WO_DETAILS_DEL="global/template/api/getWorkOrderDetailsForDel.xml";	
	public static final String WORK_ORDER_LOADED_TRAN_ID = "LOADED.7001.ex";
	/**
	 * WORK_ORDER_LOADED_DROP_STATUS, WO_INTRANSIT_STS and IN_TRANSIT_DROP_STATUS all hold
	 * 1100.600.
	 */
	public static final String WORK_ORDER_LOADED_DROP_STATUS = "1100.600";
	public static final String ALL_PROD_DELIVERED = "AllProductsDelivered";
	
	/**
	 * Only the constant names spell RSESRVATION; the values read CapacityReservationList and
	 * CapacityReservation.
	 */
	public static final String CAPACITY_RSESRVATION_LIST = "CapacityReservationList";
	public static final String CAPACITY_RSESRVATION = "CapacityReservation";
	/**
	 * CAPACITY_ORG_CODE and CPCTY_ORG_CODE hold identical text.
	 */
	public static final String CAPACITY_ORG_CODE = "CapacityOrganizationCode";
	public static final String PROMISED_APPT_STRT_DATE = "PromisedApptStartDate";
	public static final String DATE = "Date";
	
	/**
	 * RESOURCE_POOL_ID and RES_POOL_ID hold identical text.
	 */
	public static final String RESOURCE_POOL_ID = "ResourcePoolId";
	public static final String CAPACITY = "Capacity";
	public static final String CAPACITY_UOM = "CapacityUnitOfMeasure";
	public static final String ALLOCATION_TYPE = "AllocationType";
	public static final String CAPACITY_REF_TYPE = "CapacityReferenceType";
	
	public static final String SHIP_TO_ADDRESS = "ShipToAddress";
	public static final String PERSON_INFO = "PersonInfo";
	public static final String FIRST_NAME = "FirstName";
	public static final String LAST_NAME = "LastName";
	public static final String EXTN_SVS_LINE_INDICATOR = "ExtnSVSLineIndicator";
	
	//Added for getOrderList from spl ord lv
	public static final String HD_SPL_ORD_LIST = "HDSplOrdList";
	
	/**
	 * RETAIL_AMOUNT is an attribute name in mixed case.
	 */
	public static final String RETAIL_AMOUNT = "RetailAmount";
	/**
	 * The constant name starts with Get in mixed case, but the value is an ordinary relative
	 * template path.
	 */
	public static final String Get_ORDERLIST_REVENUE_DEFERRAL = "global/template/api/getOrderList_Revenue_Def.xml";
	
	//So Conversion
	/** The Constant for API Name */
	public static final String API_NAME = "ApiName";	
	/**
	 * RESERVE_ORDER holds ReserveOrder with an upper-case R, unlike the lower-camel-case API
	 * names.
	 */
	public static final String RESERVE_ORDER = "ReserveOrder";
	/** The Constant for Consolidate Flag */
	public static final String CONSOLIDATE = "Consolidate";
	/** The Constant for Description */
	public static final String DESCRIPTION = "Description";
	/**
	 * DETAIL_DESCRIPTION and DESCRIPTION name separate attributes.
	 */
	public static final String DETAIL_DESCRIPTION = "DetailDescription";
	/** The Constant for Error Reason which comes as part of the Exception */
	public static final String ERROR_REASON = "ErrorReason";
	/** The HDPublishData XML */
	public static final String HD_PUBLISH_DATA = "HdPublishData";
	/** The Constant for Priority */
	public static final String PRIORITY = "Priority";
	/** The Constant for HDIpod FAC Queue Consolidation Template */
	public static final String CONSOLIDATION_TEMPLATE = "ConsolidationTemplate";
	/**
	 * The three inbox reference names share the InboxReference stem and are distinguished by the
	 * List, plural and Key endings.
	 */
	public static final String INBOXREFERENCESLIST = "InboxReferencesList";
	public static final String INBOXREFERENCES = "InboxReferences";
	public static final String INBOXREFERENCEKEY = "InboxReferenceKey";
	public static final String REFERENCE_TYPE = "ReferenceType";
	public static final String STATUS_BREAKUP_FOR_BACKORDERED_QTY ="StatusBreakupForBackOrderedQty";	
	public static final String BACK_ORDERED_FROM ="BackOrderedFrom";
	public static final String BACK_ORDERED_QUANTITY = "BackOrderedQuantity";
	
	/** Service Slot Group */
	public static final String SELECT_METHOD = "SelectMethod";
	/**
	 * The value WAIT is an upper-case word.
	 */
	public static final String WAIT = "WAIT";
	public static final String SERVICE_SLOT_GRP = "ServiceSlotGroup";
	public static final String ORGANIZATION_KEY = "OrganizationKey";
	/**
	 * SERVICE_SLOT_GRP_ID and SLOT_GROUP_ID hold identical text.
	 */
	public static final String SERVICE_SLOT_GRP_ID = "ServiceSlotGroupId";
	
	
	/**
	 * Three separate literals hold WorkOrderServiceLines; editing one leaves the others unchanged.
	 */
	public static final String WORK_ORD_SERV_LINES = "WorkOrderServiceLines";
	public static final String WORK_ORD_SERV_LINE = "WorkOrderServiceLine";
	public static final String OVERRIDE_PROD_TO_DEL = "OverrideProductsToBeDelivered";
	
	/**
	 * The two hold-type names differ only by the plural s.
	 */
	public static final String WORK_ORDER_HOLD_TYPES = "WorkOrderHoldTypes";
	public static final String WORK_ORDER_HOLD_TYPE = "WorkOrderHoldType";
	
	/**
	 * The value is WORKLIST_HOLD without the underscore the constant's name has between WORK and
	 * LIST.
	 */
	public static final String WORK_LIST_HOLD = "WORKLIST_HOLD";
	
	/**
	 * WORK_ORDER_PROD_DELS repeats WO_PROD_DELS.
	 */
	public static final String WORK_ORDER_PROD_DELS="WorkOrderProdDeliveries";
	
	public static final String CREATE_WORK_ORDER = "createWorkOrder";
	/**
	 * DOC_TYPE_WORK_ORDER repeats WORK_ORDER_DOC_TYPE.
	 */
	public static final String DOC_TYPE_WORK_ORDER = "7001";
	
	/**
	 * EXTN_SLOT_ID holds ExtnSlotID, while EXTN_SLOT_Id further down holds ExtnSlotId; they differ
	 * in the case of the final letter.
	 */
	public static final String EXTN_SLOT_ID = "ExtnSlotID";
	public static final String HD_SPL_ORD = "HDSplOrd";
	/**
	 * HOST_ORDER_REF holds the long form HostOrderReference, while HOST_ORDER_REFERENCE holds the
	 * short form HostOrderRef. Go by value.
	 */
	public static final String HOST_ORDER_REF = "HostOrderReference";
	
	public static final String HD_POST_TO_HANDLE_DEFER_RELIEF_QUEUE = "HDPostToHandleDeferReliefQueue";
	
	public static final String UNRELEASE = "UNRELEASE";
	
	/**
	 * LOADED_STRING and IN_TRANSIT_DROP_STRING hold the same hyphenated description.
	 */
	public static final String LOADED_STRING = "In-Transit";
	public static final String HD_RELATED_WO_STRING = "HDRelatedWorkOrder";
	public static final String RELATED_WO_NO  = "RelatedWorkOrderNo";
	public static final String PARENT_WO_KEY = "ParentWorkOrderKey";
	/**
	 * STERLING_WO_KEY is an attribute name with an upper-case WO.
	 */
	public static final String STERLING_WO_KEY = "SterlingWOKey";
	public static final String HD_RELATED_WO_LIST ="HDRelatedWorkOrderList";
	public static final String RELATED_WO_KEY = "RelatedWorkOrderKey" ; 
	public static final String VEHICLE_TYPE_CODE = "VehicleTypeCode" ;
	public static final String STATUS_DESC = "StatusDesc";
	public static final String QTY_REQUIRED = "QuantityRequired";
	
	public static final String HD_RELATED_WO_PROD_DEL_LIST = "HDRelatedWoProdDelList";
	public static final String RELATED_WO_PROD_KEY = "RelatedWOProdKey";
	public static final String HD_RELATED_WO_PROD_DEL = "HDRelatedWoProdDel";
	/**
	 * LOADED_QTY lacks the Extn prefix that EXTN_LOADED_QTY carries.
	 */
	public static final String LOADED_QTY = "LoadedQty"; 
	
	public static final String IS_MULTIPLE_APPT_REQUIRED = "IsMultiApptRequired";
	/**
	 * The value is an upper-case sequence-style name, matched exactly.
	 */
	public static final String SEQ_YFS_WORK_ORDER_NO = "SEQ_YFS_WORK_ORDER_NO";
	public static final String PARENT_WO_NO ="ParentWorkOrderNo";
	public static final String APPT_SEQ = "AppointmentSeq"; 
	/**
	 * WO_CREATED holds text with spaces, usable only as content, not as an XML name.
	 */
	public static final String WO_CREATED = "Work Order Created";
	public static final String WO_APPT_KEY = "WorkOrderApptKey";
	/**
	 * Both paths begin with a slash, unlike most templates here; the loader receives them exactly
	 * as written.
	 */
	public static final String TEMPLATE_CHANGE_WO_STATUS = "/global/template/api/changeWorkOrderStatus.xml";
	public static final String TEMPLATE_GET_WO_LIST_FOR_DEL_RECALL  = "/global/template/api/getWorkOrderListForDeliveryRecall.xml";
	/**
	 * SERVICE_LINE_NO holds ServiceLineNo.
	 */
	public static final String SERVICE_LINE_NO = "ServiceLineNo"; 
	
	//Added for MCC New DMS: Multiple Loads For Single Customer Deal 
	public static final String SHIPMENT_CONFIRM_OBTAINED = "SHIPMNT_CONFRMN_OBTAINED.0001.ex";
	/**
	 * Both transaction ids end in .0001.ex, matching ORDER_CREATE_CODE in the middle field.
	 */
	public static final String SHIPMENT_LOADED = "SHIPMENT_LOADED.0001.ex";
	public static final String SHIPMENT_CONFIRM_OBTAINED_STATUS_VALUE="3350.900";
	/**
	 * SHIPMENT_LOADED_STATUS_VALUE and INTRANSIT_STS hold 3350.800, and
	 * SHIPMENT_CONFIRM_OBTAINED_STATUS_VALUE and SHIP_CNFRM_OBTD_STS hold 3350.900.
	 * startsWith("3350") accepts both along with the picked status.
	 */
	public static final String SHIPMENT_LOADED_STATUS_VALUE="3350.800";
	/**
	 * TEMPLATE_GET_WO_LIST_DEL and TEMPLATE_GET_WO_DETAILS_DEL point to different files.
	 */
	public static final String TEMPLATE_GET_WO_LIST_DEL = "global/template/api/getWorkOrderListForDel.xml";
	public static final String GET_WO_LIST = "getWorkOrderList";
	
	public static final String TEMPLATE_GET_DISTRIBUTION_RULE_LST = "global/template/api/getDistributionRuleList.xml";
	public static final String  TEMPLATE_GET_INVENTORY_RESERVATION_LIST = "global/template/api/getInventoryReservationList.xml";
	
	public static final String SOURCING_RULE_HEADER = "SourcingRuleHeader";
	public static final String RESOURCE_POOL_CAPACITIES = "ResourcePoolCapacities";
	public static final String RESOURCE_POOL_CAPACITY = "ResourcePoolCapacity";
	
	public static final String GET_SOURCING_RULE_LIST = "getSourcingRuleList";
	
	public static final String GET_COMMON_CODE_LIST = "getCommonCodeList";
	public static final String SOURCING_RULE_HEADER_KEY = "SourcingRuleHeaderKey";
	public static final String OUT_OF_STOCK_ATTR = "OutOfStockMessage"; 
	public static final String COMMON_CODE_KEY_ATTR = "CommonCodeKey"; 
	/**
	 * The three out-of-stock messages are full sentences with spaces, so they can only be
	 * attribute or text values.
	 */
	public static final String OUT_OF_STOCK_VALUE1 = "No inventory available assigning Ship node based on Inclusion Rule"; 
	public static final String OUT_OF_STOCK_VALUE2 = "No inventory available assigning Ship node based on Alternate Default Location"; 
	public static final String OUT_OF_STOCK_VALUE3 = "No inventory available assigning Ship node same as Selling Store"; 
	/**
	 * COMMON_CODE_KEY_VALUE ends in an underscore, so it reads as a prefix: DFLT_LOC_ + ABC gives
	 * DFLT_LOC_ABC for an illustrative suffix ABC.
	 */
	public static final String COMMON_CODE_KEY_VALUE = "DFLT_LOC_";
	/**
	 * CODE_TYPE_VALUE and ALT_DFLT_FLOC hold the same text, and ALT_DFLT_LOC equals that text
	 * followed by an underscore.
	 */
	public static final String CODE_TYPE_VALUE = "ALT_DFLT_FLOC";
	
	//Constant for New DMS changes	
	public static final String END_DATE = "EndDate";
	public static final String START_DATE = "StartDate";
	/**
	 * NUMBER_OF_DAYS is an attribute name; DEFAULT_DAYS holds a day count of 7 as text.
	 */
	public static final String NUMBER_OF_DAYS  = "NumberOfDays";
	public static final String SLOT_ID = "SlotID";	 
	
	public static final String CARRIER_SERVICE_CODE = "CarrierServiceCode";
	public static final String CARRIER_SERVICE_LEVEL = "CarrierServiceLevel";
	public static final String LEVEL_OF_SERVICE = "LevelOfService";
	/**
	 * C_LEVEL_OF_SERVICE and CMMN_CODE_LEVEL_OF_SERVICE hold the same upper-case text, while
	 * LEVEL_OF_SERVICE holds the mixed-case LevelOfService.
	 */
	public static final String C_LEVEL_OF_SERVICE = "LEVEL_OF_SERVICE";
	public static final String TRUCK_TYPE = "TruckType";
	public static final String EXTN_TRUCK_TYPE = "ExtnTruckType";
	/**
	 * VEHICLE_TYPE, VEHICLE_TYPE_CODE and VEHICLE_TYPE_CD are three different strings:
	 * VehicleType, VehicleTypeCode and VEHICLE_TYPE_CODE.
	 */
	public static final String VEHICLE_TYPE = "VehicleType";
	

	public static final String REQ_START_DATE = "ReqStartDate";
	public static final String REQ_END_DATE = "ReqEndDate";
	
	/**
	 * Same letters as DATE_FORMAT plus Z, which in Java date patterns adds a numeric zone offset
	 * such as -0500. Output is 24 characters, 19 plus 5, and parsing requires that offset to be
	 * present.
	 */
	public static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";

	public static final String HD_GET_SOURCING_RULE = "HDGetSourcingRule";
	public static final String HD_CREATE_SOURCING_RULE = "HDCreateSourcingRule";
	public static final String HD_UPDATE_SOURCING_RULE = "HDUpdateSourcingRule";
	public static final String HD_DELETE_SOURCING_RULE = "HDDeleteSourcingRule";
	/**
	 * MANAGE_SOURCING_RULE_API and API_MANAGE_SRCNG_RULE hold the same API name, as do
	 * DELETE_SOURCING_RULE_API and API_DELETE_SOURCING_RULE.
	 */
	public static final String MANAGE_SOURCING_RULE_API = "manageSourcingRule";
	public static final String DELETE_SOURCING_RULE_API = "deleteSourcingRule";
	/**
	 * An SQL condition fragment with a leading space so it can follow other text. It keeps rows
	 * with rule_group OF, rule_type EXCL and is_active Y, joined on hd_excl_rule_id equal to
	 * hd_rule_id, whose begin date is on or before and end date on or after sysdate. NVL turns a
	 * missing date into sysdate, so an open-ended range passes. The aliases srcng_rule and
	 * excl_rule must be defined by the enclosing query.
	 */
	public static final String WHERE_CLAUSE_1 =" srcng_rule.rule_group ='OF' " +
											" and srcng_rule.rule_type='EXCL' and srcng_rule.is_active ='Y' and excl_rule.hd_excl_rule_id = srcng_rule.hd_rule_id " + 
											"and NVL(srcng_rule.eff_begin_date,sysdate) <= NVL(sysdate,sysdate)" +
											"and NVL(srcng_rule.eff_end_date,sysdate) >= NVL(sysdate,sysdate)";
	
	//Related Interface Constants
	public static final String TEMP_GET_ORG_LIST = "global/template/api/getOrganizationList.xml";
	/**
	 * These two endpoints are fixed in the code, while the URL constants further down hold
	 * property keys whose values are looked up elsewhere. Changing a host or port here therefore
	 * requires recompiling every reader.
	 */
	public static final String GET_CAPACITY_URL = "http://dispatch.example:13093/DispatchService/service/getDispatchCapacity";
	public static final String CALC_MILEAGE_URL = "http://dispatch.example:13093/DispatchService/service/calculateStreetMileage";
	/**
	 * These values hold their own names and read as keys for configurable limits rather than the
	 * limits themselves.
	 */
	public static final String MIN_DIST_LIMIT = "MIN_DIST_LIMIT";  
	
	public static final String MAX_SVC_RADIUS = "MAX_SVC_RADIUS";
	public static final String MAX_SVC_RADIUS_DFLT = "MAX_SVC_RADIUS_DFLT";
	public static final String NO_DELIVERY_SUPPORT = "NO_DELIVERY_SUPPORT";
	public static final String RM_MIN_SAV_DISTANCE = "RM_MIN_SAV_DISTANCE";
	
	/**
	 * As text, this parses with Integer.parseInt to 99999, which fits comfortably in an int.
	 */
	public static final String DEFAULT_MAX_SVC_RADIUS = "99999"; //This value is in miles
	public static final String DEFAULT_DAYS = "7";
	
	public static final String GET_ORG_LIST = "getOrganizationList";
	/**
	 * GET_ITEM_LIST repeats GET_ITEM_LIST_API.
	 */
	public static final String GET_ITEM_LIST = "getItemList";
	/**
	 * SRCNG_CLASSFN and FULFILLMENT_TYPE are upper-case codes. CMMN_CODE_FULFILLMENT_TYPE repeats
	 * FULFILLMENT_TYPE, while CMMN_CODE_SOURCING_CLASSIFICATION holds a different code.
	 */
	public static final String SRCNG_CLASSFN = "SRCNG_CLASSFN";
	public static final String FULFILLMENT_TYPE = "FULFILLMENT_TYPE";
	public static final String EXTN_MISC_SKU = "ExtnMiscSku";
	public static final String EXTN_MER_TYP_IND = "ExtnMerTypeInd";
	public static final String ALIAS = "Alias";
	/**
	 * EXCLUDED_SHIPNODES and EXCLUDED_SHIPNODE differ only by the plural s.
	 */
	public static final String EXCLUDED_SHIPNODES  = "ExcludedShipNodes";
	public static final String EXCLUDED_SHIPNODE = "ExcludedShipNode";
	public static final String SUPRESS_SOURCING = "SupressSourcing";
	public static final String TEXT = "Text";
	public static final String LATITUDE = "Latitude";
	public static final String LONGITUDE = "Longitude";
	public static final String ITEM_COST = "ItemCost";  
	public static final String NODES = "Nodes";
	/**
	 * The value is an abbreviated name, OverrdDestn, and must be matched exactly as spelled.
	 */
	public static final String OVERRIDE_DEST = "OverrdDestn";
	public static final String ZIPCODE = "ZipCode";
	public static final String EXTN_MKT_NBR = "ExtnMktNbr";
	public static final String EXTN_BYO_NBR = "ExtnByoNbr";
	public static final String MULTIPLE_ORDER_LINES = "MultipleOrderLines";
	public static final String EXTN_ORDER_LINE_KEY = "ExtnOrderLineKey";
	public static final String PROMISE = "Promise";
	public static final String HD_INV_LOC_SRC_SUB_RULE = "HDOfInvLocSrcngSubRule";
	public static final String EXTN_SKU = "ExtnSKU";
	public static final String HD_INV_LOC_SRC_SUB_RULE_LIST = "HDOfInvLocSrcngSubRuleList";
														
	/**
	 * RULE_GROUP_OF and RULE_TYPE_SUBST are short codes. OF is the same group that WHERE_CLAUSE_1
	 * filters on, written there as part of a separate literal.
	 */
	public static final String RULE_GROUP_OF = "OF";	
	public static final String RULE_TYPE_SUBST = "ST";
	/**
	 * ACTIVE is a further Y twin of YES and Y.
	 */
	public static final String ACTIVE = "Y";
	public static final String CMMN_CODE_FULFILLMENT_TYPE = "FULFILLMENT_TYPE";
	/**
	 * DEFAULT_FULFILLMENT_TYPE holds the word DEFAULT.
	 */
	public static final String DEFAULT_FULFILLMENT_TYPE = "DEFAULT";
	public static final String CMMN_CODE_SOURCING_CLASSIFICATION = "ORDR_SRCNG_CLASSN";
	/**
	 * COMMON_CODE_TYPE and CODE_TYPE both hold CodeType, and COMMON_CODE_VALUE and CODE_VALUE both
	 * hold CodeValue.
	 */
	public static final String COMMON_CODE_TYPE = "CodeType";
	public static final String COMMON_CODE_VALUE = "CodeValue";
	
	//Added for EXCEL UPLOAD CR
	public static final String API_MANAGE_SRCNG_RULE = "manageSourcingRule";
	/**
	 * DS_ITEM_GROUP_CODE and PROD_ITEM_GROUP_CODE hold short group codes; PROD_ITEM_GROUP_CODE has
	 * the same value as PROD.
	 */
	public static final String DS_ITEM_GROUP_CODE = "DS";
	public static final String PROD_ITEM_GROUP_CODE = "PROD";
	public static final String RES_POOL = "ResourcePool";
	public static final String SERVICE_SKILLS = "ServiceSkills";
	public static final String SERVICE_SKILL = "ServiceSkill";
	public static final String SERVICE_SKILL_ID = "ServiceSkillId";
	/**
	 * CPCTY_ORG_CODE repeats CAPACITY_ORG_CODE.
	 */
	public static final String CPCTY_ORG_CODE = "CapacityOrganizationCode";
	/**
	 * RES_POOL_ID repeats RESOURCE_POOL_ID.
	 */
	public static final String RES_POOL_ID = "ResourcePoolId";
	public static final String API_GET_RESOURCE_POOL_LIST = "getResourcePoolList";
	public static final String API_CREATE_RESOURCE_POOL = "createResourcePool";
	public static final String API_CHANGE_RESOURCE_POOL = "changeResourcePool";
	public static final String API_MANAGE_DIST_RULE = "manageDistributionRule";
	/**
	 * The no-constraints rule value is the inquiry value with -NC appended: INQUIRY + "-NC" gives
	 * INQUIRY-NC.
	 */
	public static final String ALLOCATION_RULE_DEL_INQUIRY = "INQUIRY";
	public static final String ALLOCATION_RULE_NO_CONSTRAINTS = "INQUIRY-NC";
	/**
	 * DISTANCE_UOM holds MILE, singular and in capitals.
	 */
	public static final String DISTANCE_UOM = "MILE";
	public static final String FULFILLMENT_TYPE_DELIVERY = "DEL";
	/**
	 * ORG_HDUS repeats HDUS_ORG.
	 */
	public static final String ORG_HDUS = "HDUS";
	/**
	 * SOURCING_PURPOSE is an upper-case word.
	 */
	public static final String SOURCING_PURPOSE = "SOURCING";
	public static final String EMPTY_STRING = "";
	
	//Url properties start
	public static final String CALC_MILEAGE_WEBSERVICE_URL = "HD.STERLING.CALC_MILEAGE.WEBSERVICE.URL";
	/**
	 * These values are dotted upper-case property keys, not URLs. The URL each one names has to be
	 * supplied wherever such properties are read.
	 */
	public static final String GET_GPS_WEBSERVICE_URL = "HD.STERLING.GET_GPS.WEBSERVICE.URL";
	public static final String GET_CAPACITY_WEBSERVICE_URL =  "HD.STERLING.GET_CAPACITY.WEBSERVICE.URL";
	public static final String RESERVE_CAPACITY_WEBSERVICE_URL =  "HD.STERLING.RESERVE_CAPACITY.WEBSERVICE.URL";
	//Url properties end
	
	public static final String CODE_LONG_DESC = "CodeLongDescription";
	public static final String CODE_SHORT_DESC = "CodeShortDescription";
	/**
	 * ZIP_MAX_DISTANCE holds its own name, the same style as the limit keys above.
	 */
	public static final String ZIP_MAX_DISTANCE = "ZIP_MAX_DISTANCE";
	
	/**
	 * API_MANAGE_COMMON_CODE and MANAGE_COMMON_CODE hold identical text, and
	 * API_DELETE_SOURCING_RULE repeats DELETE_SOURCING_RULE_API.
	 */
	public static final String API_MANAGE_COMMON_CODE = "manageCommonCode";
	public static final String API_MANAGE_SERVICE_SKILL = "manageServiceSkill";
	public static final String API_DELETE_SOURCING_RULE = "deleteSourcingRule";
	/**
	 * OPERATION_DELETE holds Delete in mixed case.
	 */
	public static final String OPERATION_DELETE = "Delete";
	
	
	/**
	 * The distribution-group prefixes end in underscores and are meant to be followed by a code:
	 * DG_SC_ + X gives DG_SC_X, and DG_FT_ + X gives DG_FT_X. The combined prefix DG_ is a leading
	 * part of both, so startsWith(DIST_GROUP_PREFIX_COMBO) accepts all three forms.
	 */
	public static final String DIST_GROUP_PREFIX_SC = "DG_SC_";
	public static final String DIST_GROUP_PREFIX_FT = "DG_FT_";
	public static final String DIST_GROUP_PREFIX_COMBO = "DG_";
	/**
	 * ALT_DFLT_LOC equals ALT_DFLT_FLOC plus a trailing underscore, as two separate literals.
	 */
	public static final String ALT_DFLT_LOC = "ALT_DFLT_FLOC_";
	public static final String ALT_DFLT_FLOC = "ALT_DFLT_FLOC";
	public static final String EXTN_SLOT_Id = "ExtnSlotId";
	/**
	 * This pattern has no separators and yields 17 digits: year 4, month 2, day 2, hour 2, minute
	 * 2, second 2, millisecond 3. Text in this shape sorts in time order as a plain string.
	 */
	public static final String TIME_PATTERN = "yyyyMMddHHmmssSSS"; 
	/**
	 * CMMN_CODE_LEVEL_OF_SERVICE repeats C_LEVEL_OF_SERVICE.
	 */
	public static final String CMMN_CODE_LEVEL_OF_SERVICE = "LEVEL_OF_SERVICE";
	
	public static final String API_GET_SERVICE_SKILL_LIST = "getServiceSkillList";
	/**
	 * FULFILLMENT_TYPE_PICK and PICK both hold PICK.
	 */
	public static final String FULFILLMENT_TYPE_PICK = "PICK";
	//Added for crctl policy q Measurement and Installer
	public static final String PS_ITEM_GROUP_CODE = "PS";
	
	//Added for SVS Changes
	public static final String TRANSMISSION_MECH = "TransmissionMechCode";
	/**
	 * The constant is named VENDOR_ID but holds ExtnVendorName; go by the value.
	 */
	public static final String VENDOR_ID = "ExtnVendorName";
	public static final String MEASURE_PO_NO = "MeasurePONumber";
	/**
	 * Work-order transaction ids here pair by name with drop statuses under 1100, following the
	 * same pattern as the dispatch pairs above.
	 */
	public static final String WORK_ORDER_TRANSMITTED_TRAN_ID = "TRANSMITTED.7001.ex";
	public static final String WORK_ORDER_TRANSMITTED_DROP_STATUS = "1100.100";
	public static final String WORK_ORDER_MEASURE_SCH_TRAN_ID="MEASURE_SCHEDULED.7001.ex";
	public static final String WORK_ORDER_MEASURE_SCH_DROP_STATUS="1100.250";
	/**
	 * WORK_ORDER_CREATED_STATUS and WORK_ORDER_HOLD_STATUS both hold 1100, so the value alone
	 * cannot tell them apart.
	 */
	public static final String WORK_ORDER_CREATED_STATUS="1100";
	public static final String WORK_ORDER_HOLD_STATUS = "1100";
	public static final String WORK_ORDER_HOLD_RESOLVED_STATUS = "1300";
	public static final String ORDER_LINE_RELATIONSHIP = "OrderLineRelationship";
	/**
	 * Typed Object, so it can only be used where an Object is accepted, for example as the
	 * argument to String.equals, which still compares contents because the object is a String. It
	 * is not a compile-time constant.
	 */
	public static final Object CANCELLED = "Cancelled";
	public static final String PARENT_LINE="ParentLine";
	public static final String CHILD_LINE = "ChildLine";
	/**
	 * HD_PO_WL_QUEUE holds its own name.
	 */
	public static final String HD_PO_WL_QUEUE="HD_PO_WL_QUEUE";
	/**
	 * PO_GET_ORDER_LIST holds POGetOrderList, while PO_GET_ORDERLIST further down holds
	 * PO_GET_ORDERLIST. The names differ by one underscore and the values differ entirely.
	 */
	public static final String PO_GET_ORDER_LIST = "POGetOrderList";
	
	//LIT feedback Issue
	public static final String CLOSED_ON = "ClosedOn";
	
	/**
	 * Several PO statuses repeat with the STATUS_ constants further down: 1200.100, 1200.150,
	 * 1200.500 and 1200.550. VENDOR_ACK_STATUS holds 1200.160, while STATUS_VENDOR_ACKNOWLEDGED
	 * holds 1200.210; go by value.
	 */
	public static final String PO_TRANSMITTED_STATUS="1200.100";
	public static final String FAX_MANUAL_STATUS="1200.500";
	public static final String FAX_AUTO_STATUS ="1200.550";
	/**
	 * FAX_ERR_STATUS, PO_REJECT_STATUS and STATUS_TRANSMITTED_REJECTED all hold 1200.200.
	 */
	public static final String FAX_ERR_STATUS ="1200.200";
	public static final String TRANS_ACK_STATUS = "1200.150";
	public static final String PO_REJECT_STATUS = "1200.200";
	public static final String VENDOR_ACK_STATUS = "1200.160";
	public static final String IN_PROD_STATUS="1200.250";
	public static final String CANCEL_ACK_STATUS = "1200.900";
	public static final String PO_GET_ORDERLIST = "PO_GET_ORDERLIST";
	public static final String COST_VARIANCE = "CostVariance" ;
	//add transaction ids
	
	public static final String PO_TRANSMITTED_TRNS="PO_TRANSMIT.0005.ex";
	/**
	 * The PO transaction ids all end in .0005.ex, the PO document-type code.
	 */
	public static final String TRANS_ACK_TRNS = "PO_TRANSMIT_ACK.0005.ex";
	public static final String VENDOR_ACK_TRNS = "VENDOR_ACK.0005.ex";
	public static final String VENDOR_REJECT_TRNS = "PO_REJECT.0005.ex";
	public static final String IN_PROD_TRNS = "PO_IN_PRODUCTION.0005.ex";
	/**
	 * These SVS status values are plain integers as text, without dotted parts, so they differ in
	 * form from the order and work-order statuses.
	 */
	public static final String CHANGED_SVS_STATUS="800";
	public static final String CANCEL_DONE_SVS_STATUS="1300";
	public static final String VENDOR_ORDERED_SVS_STATUS="500";
	public static final String FAX_MANUAL_SVS_STATUS="325";
	public static final String FAX_AUTOMATIC_SVS_STATUS="350";
	public static final String NEW_EXP_DATE_C_SVS_STATUS = "701";
	public static final String AWAITING_RGA_SVS_STATUS = "1020";
	public static final String NEW_EXP_DATE_I_SVS_STATUS = "750";
	public static final String DONE_SVS_STATUS = "1000";
	public static final String PAR_REC_C_SVS_STATUS = "307";
	public static final String PAR_REC_I_SVS_STATUS = "650";
	public static final String PAR_REC_S_SVS_STATUS = "600";
	public static final String PO_REJECT_SVS_STATUS = "485";
	
	/**
	 * The exception-list templates for PO and recall are separate files.
	 */
	public static final String TEMPLATE_PO_GET_EXCEPTION_LIST = "global/template/api/getExceptionListForOrder_PO.xml";
	public static final String PO_TRANS_HOLD = "PO_TRANS_HOLD";
	//PO conversion 
	public static final String TEMPLATE_PO_COM_GETORDERLIST = "global/template/api/PO_COM_GetOrderList.xml";
	public static final String TEMPLATE_GET_CONDITIONLIST = "global/template/api/getConditionList.xml";
	public static final String TEMPLATE_PO_ORDER_CHANGE = "global/template/api/PO_Order_Change.xml";
	public static final String TEMPLATE_PO_RECIPT_GETORDERLIST = "global/template/api/PO_Receipt_GetOrderList.xml";
	
	public static final String RESOLVE_EXCEPTION_API = "resolveException";
	public static final String WORK_ORDER_SERVICE_LINE_KEY = "WorkOrderServiceLineKey";
	public static final String EXTN_SVS_LINE_STATUS = "ExtnSVSLineStatus";
	public static final String EXTN_SVS_LINE_STATUS_DESC = "ExtnSVSLineStatusDesc";
	
	/**
	 * RESOURCE_POOL holds RESOURCE_POOL, while RES_POOL holds ResourcePool.
	 */
	public static final String RESOURCE_POOL = "RESOURCE_POOL";
	
	public static final String ORDERS = "Orders";
	/**
	 * SVS_ORDER_STATUS and EXTN_SVS_ORDER_STATUS both hold ExtnSVSOrderStatus.
	 */
	public static final String SVS_ORDER_STATUS = "ExtnSVSOrderStatus";
	public static final String SVS_ORDER_STATUS_DESC = "ExtnSVSOrderStatusDesc";
	public static final String STATUS_CODE = "StatusCode";
	public static final String STATUS_CODE_DESC = "StatusDescription";
	
	/**
	 * Each transmission transaction id pairs with the drop status on the next line.
	 */
	public static final String WORK_ORDER_TRANS_ACK_TRAN_ID = "TRANSMISSION_ACK.7001.ex";
	public static final String WORK_ORDER_TRANS_ACK_DROP_STATUS = "1100.200";
	public static final String WORK_ORDER_TRANS_REJ_TRAN_ID = "TRANSMISSION_REJECT.7001.ex";
	public static final String WORK_ORDER_TRANS_REJ_DROP_STATUS = "1100.150";
	/**
	 * Unlike the other work-order transaction ids here, this value has no .7001.ex suffix.
	 */
	public static final String WORK_ORDER_CANCEL_TRAN_ID="CANCEL_WORK_ORDER";
	/**
	 * WORK_ORDER_CANCEL_DROP_STATUS holds 1600, a top-level status without dotted parts.
	 */
	public static final String WORK_ORDER_CANCEL_DROP_STATUS="1600";
	public static final String WORK_ORDER_VEN_ACK_TRAN_ID ="VENDOR_ACK.7001.ex";
	public static final String WORK_ORDER_VEN_ACK_DROP_STATUS ="1100.225";
	public static final String PUBLISH_NOTIFICATION_TO_QUEUE = "PublishNotificationToQueue";
	public static final String GET_ORDER_LIST_OPTEMP_FOR_WORK_ORDER_UPDATE = "global/template/api/getOrderList_WorkOrderNotification.xml";
	/**
	 * Each status code here is followed by its description: code 100 with Quote and code 200 with
	 * Awaiting Measure. Keeping a pair in step means editing both lines.
	 */
	public static final String EXTN_SVS_ORDER_STATUS_QUOTE = "100";
	public static final String EXTN_SVS_ORDER_STATUS_DESC_QUOTE = "Quote";
	public static final String EXTN_SVS_ORDER_STATUS_AWAITING_MEASURE = "200";
	public static final String EXTN_SVS_ORDER_STATUS_DESC_AWAITING_MEASURE = "Awaiting Measure";
	/**
	 * Three measure-done codes, 300, 310 and 320, share one description, Measure Done.
	 */
	public static final String EXTN_SVS_ORDER_STATUS_MEASURE_DONE= "300";
	public static final String EXTN_SVS_ORDER_STATUS_MEASURE_DONE_23_30_59 = "310";
	public static final String EXTN_SVS_ORDER_STATUS_MEASURE_DONE_29="320";
	
	public static final String EXTN_SVS_ORDER_STATUS_DESC_MEASURE_DONE = "Measure Done";
	/**
	 * From here on, most line-status codes come with a matching _DESC constant holding a
	 * human-readable text.
	 */
	public static final String EXTN_SVS_LINE_STATUS_SOLD = "175";
	public static final String EXTN_SVS_LINE_STATUS_DESC_SOLD = "Sold";	
	/**
	 * EXTN_SVS_LINE_STATUS_TRANS_REJ and the non-final FAX_ERR_SVS_STATUS both hold 328.
	 */
	public static final String EXTN_SVS_LINE_STATUS_TRANS_REJ = "328";
	public static final String EXTN_SVS_LINE_STATUS_DESC_TRANS_REJ = "Fax Error";
	public static final String EXTN_SVS_LINE_STATUS_TRANS_REQUEST_MANUAL = "326";
	public static final String EXTN_SVS_LINE_STATUS_DESC_TRANS_REQUEST_MANUAL = "Measure requested manually";
	public static final String EXTN_SVS_LINE_STATUS_TRANS_REQUEST_AUTOMATIC = "351";
	public static final String EXTN_SVS_LINE_STATUS_DESC_TRANS_REQUEST_AUTOMATIC = "Measure requested automatically";
	public static final String EXTN_SVS_LINE_STATUS_IN_TRANS_REQUEST_MANUAL = "327";
	public static final String EXTN_SVS_LINE_STATUS_DESC_IN_TRANS_REQUEST_MANUAL = "Install requested manually";
	public static final String EXTN_SVS_LINE_STATUS_IN_TRANS_REQUEST_AUTOMATIC = "352";
	public static final String EXTN_SVS_LINE_STATUS_DESC_IN_TRANS_REQUEST_AUTOMATIC = "Install requested automatically";
	public static final String EXTN_SVS_LINE_STATUS_MEAS_SCH = "360";
	public static final String EXTN_SVS_LINE_STATUS_DESC_MEAS_SCH = "Measure scheduled";
	public static final String EXTN_SVS_LINE_STATUS_IN_MEAS_SCH = "370";
	public static final String EXTN_SVS_LINE_STATUS_DESC_IN_MEAS_SCH = "Install scheduled";
	/**
	 * EXTN_SVS_LINE_STATUS_CANCEL repeats CUSTOMER_CANCELED.
	 */
	public static final String EXTN_SVS_LINE_STATUS_CANCEL = "1200";
	public static final String EXTN_SVS_LINE_STATUS_DESC_CANCEL = "Customer canceled";
	/**
	 * EXTN_SVS_LINE_STATUS_CONFIRM and DONE_SVS_STATUS both hold 1000.
	 */
	public static final String EXTN_SVS_LINE_STATUS_CONFIRM= "1000";	
	public static final String EXTN_SVS_LINE_STATUS_DESC_CONFIRM= "Done";
	public static final String EXTN_SVS_LINE_STATUS_CHARGEBACK_INITIATED= "925";
	public static final String EXTN_SVS_LINE_STATUS_DESC_CHARGEBACK_INITIATED= "Chargeback initiated";
	public static final String EXTN_SVS_LINE_STATUS_CHARGEBACK_SUBMITTED= "935";
	public static final String EXTN_SVS_LINE_STATUS_DESC_CHARGEBACK_SUBMITTED= "Chargeback submitted";
	/**
	 * EXTN_SVS_LINE_STATUS_NOTIFY_INSTALLER and CHANGED_SVS_STATUS both hold 800.
	 */
	public static final String EXTN_SVS_LINE_STATUS_NOTIFY_INSTALLER = "800";
	
	/**
	 * The value has four digits after the dot, so startsWith("3700") accepts it along with the
	 * other 3700 statuses.
	 */
	public static final String SO_STATUS_ORDER_DELIVERED = "3700.7777";
	/**
	 * ME_TRANS_REJECT equals "ME_" + EXTN_SVS_LINE_STATUS_TRANS_REJ, and IN_TRANS_REJECT equals
	 * "IN_" + the same code: ME_ + 328 gives ME_328. They are written as literals, so they do not
	 * follow changes to the code.
	 */
	public static final String ME_TRANS_REJECT = "ME_328";
	public static final String IN_TRANS_REJECT = "IN_328";
	public static final String STATUS_TRANSMITTED = "1200.100";
	public static final String STATUS_TRANSMITTED_ACKNOWLEDGED = "1200.150";
	public static final String STATUS_TRANSMITTED_REJECTED = "1200.200";
	public static final String STATUS_FAX_REQUESTED_MANUALLY = "1200.500";
	public static final String STATUS_FAX_REQUESTED_AUTOMATICALLY = "1200.550";
	/**
	 * STATUS_FAX_FAILED holds 1200.600, a different value from FAX_ERR_STATUS.
	 */
	public static final String STATUS_FAX_FAILED = "1200.600";
	/**
	 * STATUS_VENDOR_ACKNOWLEDGED holds 1200.210, not the 1200.160 of VENDOR_ACK_STATUS.
	 */
	public static final String STATUS_VENDOR_ACKNOWLEDGED = "1200.210";
	public static final String SHIPMENT_LINE = "ShipmentLine";
	public static final String QUANTITY_BEING_CONFIRMED = "QuantityBeingConfirmed";
	public static final String ATTEMPT_SUCCESSFUL = "AttemptSuccessful";
	/**
	 * WORK_ORDER_SERVICE_LINES repeats WO_SVS_LINES, and WORK_ORDER_SERVICE_LINE repeats
	 * WORK_ORD_SERV_LINE.
	 */
	public static final String WORK_ORDER_SERVICE_LINES = "WorkOrderServiceLines";
	public static final String WORK_ORDER_SERVICE_LINE = "WorkOrderServiceLine";
	
	public static final String WORK_ORDER_LIST = "WorkOrderList";
	//added for po cancel enhancement
	public static final String HD_RETURN_WORK_ORDER_UPDATE ="HDReturnWorkOrderUpdate";
	public static final String CANCEL_WORK_ORDER_API = "cancelWorkOrder";
	/**
	 * Typed Object and holding MAN, so it cannot be assigned to a String without a cast. equals
	 * against a String still compares contents.
	 */
	public static final Object MANUAL="MAN";
	//Fetch Conformed Changes
	public static final String RET_WO_FETCH_CONFORMED_DROP_STATUS = "1100.725";
	/**
	 * The id is spelled COMFORMED in its value, and that exact spelling must match wherever the id
	 * is used.
	 */
	public static final String RET_WO_FETCH_CONFORMED_TRANSACTION_ID = "FETCH_COMFORMED.7001.ex";
	/**
	 * The exception type and its queue differ only by the _QUEUE suffix.
	 */
	public static final String PICK_INCOMPLETE_EXCEPTION = "HD_PICK_INCOMPLETE";
	
	public static final String PICK_INCOMPLETE_EXCEPTION_QUEUE = "HD_PICK_INCOMPLETE_QUEUE";	
	
	// Generic Constants for return Appointments
	public static final String RET_WO_APPROVED_TRAN_ID = "APPROVED_RETURNS.7001.ex"; 
	/**
	 * The return-appointment transaction ids follow the .7001.ex pattern of the other work-order
	 * ids.
	 */
	public static final String RET_WO_FETCH_ATTEMPT_TRAN_ID = "FETCH_ATTEMPTED.7001.ex";
	public static final String RET_WO_FETCH_COMPLETE_TRAN_ID = "FETCH_COMPLETE.7001.ex";
	/**
	 * DEL_COMPLETE_STATUS is another 1400 alongside SHIPMNT_SHIPPED_STS and
	 * BACKORDERED_FRM_NODE_STS.
	 */
	public static final String DEL_COMPLETE_STATUS = "1400";
	/**
	 * RET_WO_FETCH_COMPLETE_DROP_STATUS is a dotted child of 1400, so
	 * startsWith(DEL_COMPLETE_STATUS) accepts it.
	 */
	public static final String RET_WO_FETCH_COMPLETE_DROP_STATUS = "1400.10";
	public static final String AUTO_APPROVAL_FLAG = "AutoApprovalFlag";
	/**
	 * Both exception attribute names are lower camel case, unlike most attribute names in this
	 * class.
	 */
	public static final String EXCEPTION_ATTRIBUTE_SHIPMENT_NO = "shipmentNo";
	public static final String EXCEPTION_ATTRIBUTE_SHIPMENT_KEY = "shipmentKey";
	
	
	//For ReceiptID Get Capacity
	public static final String TEMPLATE_GET_ITEM_LIST_SKU = "global/template/api/getItemList_SKU.xml";
	/**
	 * Both values hold their own names, so they serve as keys for URLs stored elsewhere.
	 */
	public static final String HD_GET_AVAILABILITY_CORRECTION_FOR_ITEM_LIST_URL = "HD_GET_AVAILABILITY_CORRECTION_FOR_ITEM_LIST_URL";
	public static final String HD_GET_DEMAND_CORRECTION_URL = "HD_GET_DEMAND_CORRECTION_URL";
	
	/* Added for ME and IN push */
	public static final String RESOURCE_POOL_ME = "RP_PSM";
	/**
	 * RESOURCE_POOL_ME and RESOURCE_POOL_IN hold pool ids that differ in their last letter.
	 */
	public static final String RESOURCE_POOL_IN = "RP_PSI";
	/**
	 * SCHEDULE_ORDER_API holds scheduleOrder, distinct from SCHEDULE_ORDERLINES_API.
	 */
	public static final String SCHEDULE_ORDER_API = "scheduleOrder";
	
	//Dropship
	public static final String TEMPLATE_GET_ORDER_DRPSHP = "global/template/api/getOrderList_drpshp.xml";
	
	//Early Confirmation Fee 
	public static final String GET_ORDER_LIST_FOR_FI = "getOrderList";
	/**
	 * GET_ORDER_LIST_FOR_FI is another getOrderList twin; only the template differs for this use.
	 */
	public static final String TEMPLATE_GET_ORDER_LIST_FOR_FI = "global/template/api/getOrderList_FI.xml";
	public static final String PROD_LINE = "ProductLine";
	public static final String SVC_LINE = "ServiceLine";
	public static final String CUSTOM = "Custom";
	/**
	 * HOURS_APPOINTMENT and SEND_FI_ON_RELEASE hold abbreviated codes distinct from their constant
	 * names.
	 */
	public static final String HOURS_APPOINTMENT = "HRS_APMNT";
	public static final String SEND_FI_ON_RELEASE = "FI_ON_RELEASE";
	
	//AD HOC CR - Cancel work order Service 
	public static final String HD_RECALL_WORK_ORDER_SERVICE = "HDRecallWorkOrder";
	/**
	 * HD_UPDATE_DEL_WORK_ORDER holds its own service-style name.
	 */
	public static final String HD_UPDATE_DEL_WORK_ORDER  = "HDUpdateDelWorkOrder";
	
	// Alert Changes
	public static final String HOURS_BEFORE_APPOINTMENT = "HRS_B4_APMNT";
	/**
	 * Raise and close alert services come in pairs named HDRaise... and HDClose... with matching
	 * suffixes.
	 */
	public static final String HD_RAISE_WORK_LIST_PENDINGAPPROVAL = "HDRaiseAlertWO_PendingApproval"; 
	public static final String HD_CLOSE_WORK_LIST_PENDINGAPPROVAL = "HDCloseAlertWO_PendingApproval";
	public static final String PENDING_APPROVAL = "PENDING_APPROVAL";
	public static final String HOURS_BEFORE_APPOINTMENT_APPROVED = "HRS_B4_APMNT_APPROVED";
	/**
	 * Named AGING_DELIVERY_IN_TRANSIT but holding PENDING_DELIVERY_LOAD; go by value.
	 */
	public static final String AGING_DELIVERY_IN_TRANSIT= "PENDING_DELIVERY_LOAD";
	public static final String HD_RAISE_WORK_LIST_AGINGDELIVERYINTRANSIT = "HDRaiseAlertWO_AgingDeliveryInTransit";
	public static final String PENDING_DELIVERY_CONFIRMATION = "PENDING_DELIVERY_CONFIRMATION";
	public static final String HD_RAISE_WORK_LIST_PENDINGDELIVERYCONFIRMATION = "HDRaiseAlertWO_PendingDeliveryConfirmation";
	public static final String HD_CLOSE_WORK_LIST_PENDINGDELIVERYCONFIRMATION = "HDCloseAlertWO_PendingDeliveryConfirmation";
	public static final String HOURS_AFTER_APPOINTMENT = "HRS_AFTER_APMNT";
	
	//Added for alert for no required ship date
	public static final String PROMISED_APPT_END_DATE = "PromisedApptEndDate";
	public static final String HD_RAISE_WORK_LIST_RWO_NOREQUESTEDSHIPDATE = "HDRaiseAlertRWO_NoRequestedShipDate";
	/**
	 * Free text with spaces, usable only as content.
	 */
	public static final String NO_REQ_SHIP_DATE_HOLD_REASON_TEXT="No Requested Ship Date passed for the Work Order";
	public static final String NO_DELIVERY_DATE = "NO_DELIVERY_DATE";
	/**
	 * The constant ends in _QUEUE, but its value has no QUEUE suffix.
	 */
	public static final String HD_FETCHWORKLIST_NOREQSHIPDATE_QUEUE = "HD_FETCHWORKLIST_NOREQSHIPDATE";
	
	//DS Changes 
	public static final String FOLLOW_UP_DATE = "FollowupDate";
	/**
	 * ALERT_TYPE and FOLLOW_UP_DATE name attributes; the value FollowupDate has a lower-case u.
	 */
	public static final String ALERT_TYPE= "AlertType";
	public static final String ORIG_WORK_ORDER_NO="OrigWorkOrderNo";
	/**
	 * DELIVERY_ATTEMPTED_STATUS is a dotted child of 1100.
	 */
	public static final String DELIVERY_ATTEMPTED_STATUS = "1100.650";
	public static final String ORDER_LINE_LIST = "OrderLineList";
	public static final String NUMBER_OF_WORK_ORDERS= "NumberOfWorkOrders";
	public static final String EXTN_CUSTOM_WO_NOS= "ExtnCustomWoNos";
	
	//Added for Deferral Relief
	public static final String TEMPLATE_FETCH_DEFERRAL="global/template/api/getOrderList_fetch_deferral.xml";
	
	// Added for 72 hrs window changes
	public static final String PRICE_UPDATE_SERVICE = "HDProcessSVSTransactionSync";
	/**
	 * Raise and close service names for this alert differ only by Close.
	 */
	public static final String HD_SEND_TO_TRACS_ALERT = "HDSendToTracsAlert";
	public static final String HD_CLOSE_SEND_TO_TRACS_ALERT = "HDCloseSendToTracsAlert";
	public static final String HD_GET_CUSTOM_WO_LIST = "HDGetCustomWOList";
	/**
	 * The value spells Response correctly although the constant spells RESPONCE; only the value is
	 * matched.
	 */
	public static final String HD_TRACS_RESPONCE_STUB = "HDTracsResponseStub";
	public static final String CAPACITY_RESERV_RESPONSE = "CapacityReservationResponse";
	public static final String HD_RESPONSE_FOR_RETUNR_FROM_TRACS = "HDResponceForReturnFromTracs";
	/**
	 * WORK_ORDER_FETCH_ATTEMPTED_DROP_STAT holds 1100.700, and RET_WO_FETCH_CONFORMED_DROP_STATUS
	 * holds 1100.725.
	 */
	public static final String WORK_ORDER_FETCH_ATTEMPTED_DROP_STAT = "1100.700";
	public static final String HD_POST_RET_WO_SCHL = "HDPostReturnWOSchedule";
	public static final String HD_CLOSE_FETCH_ATT_ALERT = "HDCloseFetchAttemptAlert";
	/**
	 * EXTN_VEH_TYPE_CODE and A_EXTN_VEHICAL_TYPE_CODE hold identical text.
	 */
	public static final String EXTN_VEH_TYPE_CODE = "ExtnVehicleTypeCode";
	
	public static final String GET_SERVICE_SLOT_GRP_LST="getServiceSlotGroupList";
	public static final String START_TIME = "StartTime";
	public static final String END_TIME= "EndTime";
	
	/**
	 * SLOT_GROUP_ID repeats SERVICE_SLOT_GRP_ID.
	 */
	public static final String SLOT_GROUP_ID = "ServiceSlotGroupId";
	/**
	 * IN_SLOT_GROUP_ID and ECC_TRIGGER_INSTALL both hold INSTALL, and ME_SLOT_GROUP_ID and
	 * ECC_TRIGGER_MEASURE both hold MEASURE.
	 */
	public static final String IN_SLOT_GROUP_ID = "INSTALL";
	public static final String ME_SLOT_GROUP_ID = "MEASURE";
	public static final String DS_SLOT_GROUP_ID = "DS_SLOT";
	public static final String ALL_DAY_SLOT_ID = "AllDay";
	
	//Changes for Order Release Worklist
	public static final String TEMPLATE_WL_GETORDERLIST = "global/template/api/WL_GetOrderList.xml";	
	/**
	 * Queue names here hold their own names as values.
	 */
	public static final String HD_ORDER_WL_QUEUE = "HD_ORDER_WL_QUEUE";
	
	//added for custom wo without delivery date changes
	public static final String HD_RAISE_ALERT_CUSTOM_WO_SO_NO_DEL_DATE = "HDRaiseCustomWorkList_SONoDelDate";
	/**
	 * Raise and close names differ only in Raise versus Close.
	 */
	public static final String HD_CLOSE_ALERT_CUSTOM_WO_SO_NO_DEL_DATE = "HDCloseCustomWorkList_SONoDelDate";
	//Added for CRCTL policy changes
	public static final String HD_EXTN_DAYS_BEFORE_APPT_DATE ="ExtnDaysBeforeApptDate";
	//Changes for  CAPACITY Configuration for supressing Accessorial Charges
	public static final String HD_WO_RECALL_SERVICE = "HDRecallWorkOrder"; 
	/**
	 * The template is separate from the other work-order list templates.
	 */
	public static final String TEMPLATE_GET_WO_LIST_FOR_APPT_DATE = "global/template/api/getWorkOrderListForApptDate.xml";
	/**
	 * A_EXTN_LEVEL_OF_SERVICE and EXTN_LEVEL_OF_SERVICE hold identical text.
	 */
	public static final String A_EXTN_LEVEL_OF_SERVICE = "ExtnLevelOfService";
	public static final String A_EXTN_VEHICAL_TYPE_CODE = "ExtnVehicleTypeCode";
	
	//Added for Close Receipt during converion.
	public static final String OPEN_RCT_FLAG="OpenReceiptFlag";
	/**
	 * START_RCT is an API name, the counterpart of CLOSE_RECEIPT.
	 */
	public static final String START_RCT="startReceipt";
	
	//Added for work order assignment exception on UI
	public static final String HD_RAISE_ALERT_CUSTOM_WO_WO_ASSIGN_EXC="HDRaiseCustomWorkList_WOAssignExc";
	/**
	 * The queue name holds its own name.
	 */
	public static final String HD_WILLCALL_WL_QUEUE="HD_WILLCALL_WL_QUEUE";
	/**
	 * UPD_INBOX_REF_API holds the full API name, updateExceptionReferences.
	 */
	public static final String UPD_INBOX_REF_API="updateExceptionReferences";
	/**
	 * MERG holds Merge with an upper-case M.
	 */
	public static final String MERG="Merge";
	// added for WL Change
	public static final String HD_RESOLVE_CUSTOM_WL_WO_ASSIGN_EXC="HDResolveCustomWorkList_WOAssignExc";
	/**
	 * CUSTOM_WO holds CustomWorkOrder.
	 */
	public static final String CUSTOM_WO="CustomWorkOrder";
	
	// added for cross doc alert CR
	public static final String HOURS_BEFORE_APPOINTMENT_ENDS="HRS_BEFORE_APMT_ENDS";
	/**
	 * SHIPMENT_NOT_PICKED is an upper-case code, unlike the mixed-case alert name on the next
	 * line.
	 */
	public static final String SHIPMENT_NOT_PICKED = "SHIPMENT_NOT_PICKED";
	public static final String RAISE_ALERT_WO_SHIPMENTNOTPICKED= "RaiseAlertWO_ShipmentNotPicked";
	
	/**
	 * CHANGE_EXCEPTION is an API name in lower camel case.
	 */
	public static final String CHANGE_EXCEPTION="changeException";
	
	/**
	 * SHIPMENT_LINES and SHIPMENT_LINE differ only by the plural s.
	 */
	public static final String SHIPMENT_LINES = "ShipmentLines";
	
	//added for online return in pos
	public static final String HD_CHARGE_TXN_ADDITIONAL = "HDChargeTxnAdditional";
	/**
	 * The additional-charge names differ only by the List suffix.
	 */
	public static final String HD_CHARGE_TXN_ADDITIONAL_LIST = "HDChargeTxnAdditionalList";
	public static final String PAYMENT_IDENTIFIER = "PaymentIdentifier";
	public static final String CONCATENATED_EJ_KEY = "ConcatenatedEJKey";
	public static final String REFERENCE1 = "Reference1";
	/**
	 * The value spells Approve with one A, while the constant name doubles it; only the value
	 * matters.
	 */
	public static final String PAYMENT_AAPPROVE_USER_AUDIT_ID = "PaymentApproveUserAuditId";
	public static final String PAYMENT_CREATE_TS = "PaymentCreateTs";
	public static final String PAYMENT_REASON_CODE = "PaymentReasonCode";
	public static final String PAYMENT_USER_DEF_REASON_DESC= "PaymentUserDefReasonDesc";
	public static final String PAYMENT_KEY = "PaymentKey";
	public static final String PAYMENT_CREATE_USER_ID = "PaymentCreateUserId";
	public static final String PAYMENT_METHOD = "PaymentMethod";
	public static final String PAYMENT_TYPE = "PaymentType";
	public static final String DEPST_CLTD_AMT = "DepositCollectedAmount";
	public static final String CREDIT_CARD_NO = "CreditCardNo";
	public static final String SVC_NO = "SvcNo";
	public static final String CHARGE_TRANSACTION_DETAIL = "ChargeTransactionDetail";
	public static final String ITEM_DETAILS = "ItemDetails";
	public static final String PRIMARY_INFORMATION = "PrimaryInformation";
	public static final String TAXABLE_FLAG = "TaxableFlag";
	public static final String ORIG_EJ_REGISTER = "OrigEJRegister";
	public static final String ORIG_EJ_STORE = "OrigEJStore";
	public static final String ORIG_EJ_DATE = "OrigEJDate";
	/**
	 * The four OrigEJ names mirror EJ_REGISTER, EJ_STORE, EJ_DATE and EJ_SEQ_NO with an Orig
	 * prefix.
	 */
	public static final String ORIG_EJ_SEQ_NO = "OrigEJSeqNo";
	
	//Aging Delivery in  Trasit
	public static final String HD_CLOSE_WL_PENDING_DELIVERY_LOAD="HDCloseAlertWO_AgingDeliveryInTransit";
	
	/**
	 * The value repeats HD_CLOSE_WORK_LIST_PENDINGDELIVERYCONFIRMATION.
	 */
	public static final String HD_CLOSE_Wl_PENDING_DELIVERY_CONFIRMATION="HDCloseAlertWO_PendingDeliveryConfirmation";
	
	/**
	 * Hold-type codes are upper-case underscored words.
	 */
	public static final String FULFILL_LOC_HOLD="FULFILL_LOC_HOLD";
	public static final String DEL_DATE_HOLD="DEL_DATE_HOLD";
	public static final String ADD_MOD_EXP_HOLD="ADD_MOD_EXP_HOLD";
	
	//Template name for PO Worklist Conversion
	public static final String TEMPLATE_WL_PO_MON_GETORDERLIST="global/template/api/getOrderList_POMonitor.xml";
	
	/**
	 * The value starts with HDRaise_, the same prefix as the backhaul work-list names.
	 */
	public static final String HD_RAISE_ADD_LINE_EXC = "HDRaise_AddLineException";
	
	/**
	 * Declared without final, so this and the two backhaul names after it are read at run time and
	 * can be reassigned by any code.
	 */
	public static String EXTN_LINE_TYPE = "ExtnLineType";
	public static String HD_RAISE_BACKHAUL_WL="HDRaise_BackHaulWorkList";
	public static String HD_RAISE_BACKHAUL_WL_FOR_WO="HDRaise_BackHaulWorkListForWO";
	
	//Will Call Changes
	public static final String C = "C";
	public static final String R = "R";
	public static final String IP = "IP";
	public static final String CP = "CP";
	public static final String LINE_NUMBER = "LineNumber";
	public static final String Qty = "Qty";
	
	/**
	 * EXTN_TAXABLE_FLAG and TAXABLE_FLAG differ only by the Extn prefix.
	 */
	public static final String EXTN_TAXABLE_FLAG = "ExtnTaxableFlag";
	public static final String UNIT_PRICE = "UnitPrice";
	
	//WillCall Worklist Changes
	public static final String HD_WILL_CALL_LIST = "HDWillCallList";
	/**
	 * HD_WILL_CALL_LIST and WILLCALL_LIST both hold HDWillCallList.
	 */
	public static final String HD_WILL_CALL = "HDWillCall";
	/**
	 * The TAX_ location names differ from STATE, CITY and EXTN_COUNTY only by the Tax prefix.
	 */
	public static final String TAX_RATE = "TaxRate";
	public static final String TIME_STAMP = "TimeStamp";
	public static final String TAX_FLAG = "TaxFlag";
	public static final String EXTN_COUNTY = "ExtnCounty";
	public static final String STATE = "State";
	public static final String CITY = "City";
	public static final String TAX_CITY = "TaxCity";
	public static final String TAX_COUNTY = "TaxCounty";
	public static final String TAX_STATE = "TaxState";
	public static final String POSTAL_CODE = "PostalCode";
	public static final String COUNTRY_CODE = "CountryCode";
	public static final String UNIT_NET_RETAIL = "UnitNetRetail";
	public static final String POS_TRANS_ID = "POSTransID";
	/**
	 * POS_TRANS_ID and EXTN_POS_TRANS_ID differ only by the Extn prefix.
	 */
	public static final String EXTN_POS_TRANS_ID = "ExtnPOSTransID";
	public static final String TEMPLATE_GET_ORDER_LIST ="global/template/api/getorderListHDPaymentStageInfo.xml";
	/**
	 * The value is an upper-case sequence-style name, matched exactly.
	 */
	public static final String SEQ_HD_POS_TRAN_ID = "SEQ_HD_POS_TRAN_ID";
	/**
	 * Work-list prefixes end in underscores and take an identifier after them: SPO_ + 42 gives
	 * SPO_42 for an illustrative id 42. RO_WL_PREFIX further down follows the same pattern.
	 */
	public static final String PO_WL_PREFIX = "SPO_";
	public static final String ORDER_WL_PREFIX = "O_";
	public static final String WILLCALL_WL_PREFIX = "WL_";
	public static final String SUSPEND_FLAG = "SuspendFlag";
	
	//PO Work List Changes
	public static final String INSTALL_ORDER_QUEUE="INSTALL_QUEUE";
	/**
	 * The install and measure queue names differ only in their first word.
	 */
	public static final String MEASURE_ORDER_QUEUE="MEASURE_QUEUE";
	
	/**
	 * The value is a mixed-case service name.
	 */
	public static final String RAISE_ALERT_PS_WO="RaiseAlertForPS";
	
	//Will Call Work list changes
	public static final String TRAN_RETURN_CODE = "TranReturnCode";
	
	/**
	 * The delivery and will-call alerts equal a prefix plus OUT_OF_STOCK_ALERT: DS_ + 250 gives
	 * DS_250, and WC_ + 250 gives WC_250. Each is written as its own literal.
	 */
	public static final String DEL_OUT_OF_STOCK_ALERT = "DS_250";
	public static final String WILLCALL_OUT_OF_STOCK_ALERT = "WC_250";
	public static final String OUT_OF_STOCK_ALERT = "250";
	/**
	 * Free text with spaces.
	 */
	public static final String OUT_OF_STOCK_STATUS_DESC="Awaiting stock order";
	
	
	//Product/Service Combination for Installers
	public static final String PROD_SERVICE_ASSOCS = "ProductServiceAssocs";
	/**
	 * PROD_SERVICE_ASSOC and PRODUCT_SERVICE_ASSOC hold identical text.
	 */
	public static final String PROD_SERVICE_ASSOC = "ProductServiceAssoc";
	
	//PickQuantity to be a mandatory check when Picking an Order
	public static final String PICK_QUANTITY ="PickedQuantity";
	
	/**
	 * The value is an upper-case common-code style name.
	 */
	public static final String SVS_STATUS_BY_DEPT = "SVS_STATUS_BY_DEPT";
	/**
	 * ONLINE holds online in lower case, which a case-sensitive comparison against ONLINE in
	 * capitals does not match.
	 */
	public static final String ONLINE = "online";
	public static final String DEPT_320 = "DEPT_320";
	
	public static final String DEPT_310 = "DEPT_310";
	
	
	
	/**
	 * ORDER_RELEASE_KEY is an attribute name.
	 */
	public static final String ORDER_RELEASE_KEY="OrderReleaseKey";
	/**
	 * The Extn template is separate from TEMPLATE_GET_ORDER_LIST_ORDERLINE_EXTN further down.
	 */
	public static final String TEMPLATE_GET_ORDERLIST_EXTN = "global/template/api/getOrderListForExtn.xml";
	
	//Added for KOC fixes
	public static final String EXTN_ORDER_CREATION_LOCATION_TYPE="ExtnOrderCreationLocationType";
	/**
	 * EXTN_CREATE_SRC_PROCESS and EXTN_MODIFY_SRC_PROCESS differ only in Create versus Modify.
	 */
	public static final String EXTN_CREATE_SRC_PROCESS="ExtnCreateSrcProcess";
	public static final String EXTN_MODIFY_SRC_PROCESS="ExtnModifySrcProcess";
	public static final String EXTN_TYPE_OF_SERVICE="ExtnTypeOfService";
	public static final String EXTN_SERVICE_LINE_REFERENCE_NUMBER="ExtnServiceLineReferenceNumber";
	
	/**
	 * The two-letter value is matched exactly.
	 */
	public static final String NM = "NM";
	
	/**
	 * EXTN_FI_LINE_TYPE is a separate attribute from EXTN_LINE_TYPE.
	 */
	public static final String EXTN_FI_LINE_TYPE = "ExtnFILineType";
	
	//KOC changes
	public static final String TEMPLATE_PO_GETORDERLIST="global/template/api/PO_GetOrderList.xml";
	
	//KOC Changes
	public static final String EXTN_SERVICE_TYPE = "ExtnServiceType";
	
	//KOC DEPT_320 changes
   public static final String MAN_FAX_4 ="4";
   /**
    * These codes are digit strings or short words held as text: 4, 2, VNDR, 1 and 20. EDI_1
    * repeats ONE.
    */
   public static final String VISIFAX_2 = "2";
   public static final String VNDR = "VNDR";
   public static final String EDI_1 = "1";
   public static final String EPC_20 = "20";
   
   /**
    * This FI release template is separate from TEMPLATE_GET_ORDER_LIST_FOR_FI.
    */
   public static final String TEMPLATE_GET_ORDER_LIST_FI_RELEASE = "global/template/api/getOrderList_FI_Release.xml";
   public static final String RELEASE_ORDER_API = "releaseOrder";
   /**
    * SENT_TO_NODE ends in .0001, the sales document-type code, with no .ex suffix.
    */
   public static final String SENT_TO_NODE = "SENT_TO_NODE.0001";
   /**
    * These four Extn names are separate attributes on the same record.
    */
   public static final String EXTN_SHIPMENT_STATUS="ExtnShipmentStatus";
   public static final String EXTN_PICKED_QUANTITY="ExtnPickedQuantity";
   public static final String EXTN_FI_QUANTITY="ExtnFIQuantity";
   public static final String EXTN_PICK_LOCATION="ExtnPickLocation";
   
   /**
    * HD_PICK_CONFIRMATION holds its own service-style name.
    */
   public static final String HD_PICK_CONFIRMATION = "HDPickConfirmation";
   
   //Changes for WillCall:
	public static final String EXTN_ALERT_LEVEL_TYPE = "ExtnAlertTransLevelType";
   
   //changes for close service work order change
	public static final String EXTN_WORK_ORDER_TYPE = "ExtnWorkOrderType";
	/**
	 * EXTN_CUSTOM_WO_REF holds ExtnCustomWORef, distinct from EXTN_CUSTOM_WO_NOS.
	 */
	public static final String EXTN_CUSTOM_WO_REF = "ExtnCustomWORef";
	
	/**
	 * DEFAULT_VENDOR_NODE holds its own name.
	 */
	public static final String DEFAULT_VENDOR_NODE = "DEFAULT_VENDOR_NODE";


	//Changes for Pick- Confirm
	public static final String EXTN_DELTA_REL_AFTER_PICK = "ExtnDeltaRelAfterPick";

	
	/** Added for Process Route Response  **/
	public static final String CURRENT_DATE="CURRENT_DATE";
	/**
	 * These values hold their own names and read as selector codes compared as exact text.
	 */
	public static final String INSTALL_END_DATE="INSTALL_END_DATE";
	public static final String SCHEDULED_DATE="SCHEDULED_DATE";
	public static final String IF_END_DATE_ELSE_CURRENT_DATE="IF_END_DATE_ELSE_CURRENT_DATE";
	public static final String SCHEDULED_PICK_UP_DATE="SCHEDULED_PICK_UP_DATE";
	public static final String EXPECTED_ARRIVAL_DATE="EXPECTED_ARRIVAL_DATE";
	
	
	
	
		/**
		 * Declared without final, so this and RELEASE_TRAN_ID are read at run time and can be
		 * reassigned. Both end in .0001, the sales document-type code.
		 */
		public static String SCHEDULED_TRAN_ID="SCHEDULE.0001";
		public static String RELEASE_TRAN_ID="RELEASE.0001";
		 /**
		  * Non-final and typed Object, holding 328 like EXTN_SVS_LINE_STATUS_TRANS_REJ. Assigning
		  * it to a String requires a cast.
		  */
		 public static Object FAX_ERR_SVS_STATUS="328";
		 /** For  Store to store transfer*/
		public static String EVENT_STORE="Store";
		
	//Included for Order conversion for event Work Order Status Change
 	public static String EXTN_STATUS_EFFECTIVE_TS = "ExtnStatusEffectiveTs";
 	
 	//Changes for Un schedule order
	public static final String UNSCHEDULE_ORDER_API = "unScheduleOrder";
	/**
	 * TEMPLATE_RECALL_INPUT is a relative template path like the others.
	 */
	public static final String TEMPLATE_RECALL_INPUT = "global/template/api/getRecallInput.xml";

	/**
	 * HD_DELIVERY_SIGNATURE and HD_CREATE_DELIERY_SIGNATURE hold different names; the second value
	 * spells Delivery correctly although the constant name does not.
	 */
	public static final String HD_DELIVERY_SIGNATURE = "HDDeliverySignature";
	public static final String HD_SIGNATURE_BLOB = "SignatureBlob";
	public static final String HD_CREATE_DELIERY_SIGNATURE = "HDCreateDeliverySignature";    
	public static final String HD_EXTN_SIGNATURE_BLOB = "ExtnSignatureBlob";
	public static final String HD_GET_DELIVERY_SIG_LIST = "HDGetDeliverySignatureList";
	
	//The output document XML for getOrderList call from the looper service is modified to reduce the size 
	//of the output document XML as the output document XML is too large. Creating the template on the fly, for the existing 
	//template causes the output to be too large so a new template with lesser fields  is being used.
	public static final String TEMPLATE_LOOPER_GETORDERLIST = "global/template/api/POLooper_GetOrderList.xml";
	
	//Added for  Returns Worklist Work Items 
	public static final String TEMPLATE_GET_RTRN_ORDERLIST_API = "global/template/api/getOrderList_return.xml";
	/**
	 * RO_WL_PREFIX follows the same prefix pattern as PO_WL_PREFIX.
	 */
	public static final String RO_WL_PREFIX = "RO_";
	
	//Template for chnge shipment status API
	public static final String TEMPLATE_CHANGE_SHIPEMNT_STATUS_FOR_PICK_CONFIRM="global/template/api/changeShipmentStatus.xml";
	
	//Template for getShipNodeList API
	public static final String TEMPLATE_GET_SHIPNODE_LIST ="global/template/api/getShipNodeList.xml";
	
	//Changes for Manual Alerts:
    public static final String MANUAL_ALERT="MANUAL_ALERT";	

    /**
     * This path names the same file as TEMPLATE_GET_ORDERLIST_RECALL_DEFAULT but without the
     * leading slash, so the two strings are not equal.
     */
    public static final String TEMPLATE_GET_ORDER_LIST_DEFAULT = "global/template/api/getOrderList_Recall_Default.xml";
    /**
     * The manual-alert template is a separate file from the recall default.
     */
    public static final String TEMPLATE_GET_ORDER_LIST_MANUAL_ALERT = "global/template/api/getOrderList_Manual_Alerts_Create.xml";
	//PO Resolve and Receipt
	public static final String VEC_40 = "40";
	
	/**
	 * TEMPLATE_EJKEYS_GETORDERLIST is a relative .xml path.
	 */
	public static final String TEMPLATE_EJKEYS_GETORDERLIST = "global/template/api/getOrderList_EJKeys.xml";
    
	//Template purging
	public static final String PURGE = "PURGE";
	
	//SC Voids: Adjust Repair Tasks Status on Work List
	public static final String MAX_REC_WO_LIST = "MaxRecords";
	/**
	 * Free text with a space, usable as a value only.
	 */
	public static final String WO_STATUS_DESCRIPTION = "Dispatch Approved";
	/**
	 * WO_STATUS_NAME holds StatusName, an attribute name.
	 */
	public static final String WO_STATUS_NAME = "StatusName";
	public static final String EXTN_RELATED_WO_TYPE = "ExtnRelatedWOType";
	
	//Incremental Tasks: PO fix
	public static final String TEMPLATE_GET_ORDER_LIST_FOR_PO = "global/template/api/getOrderListForPO.xml";
	/**
	 * The template name says changeOrder even though its constant begins TEMPLATE_CHANGE_ORDER;
	 * the two agree.
	 */
	public static final String TEMPLATE_CHANGE_ORDER_HOLD_RESOLVED="global/template/api/changeOrderonPOResolveHold.xml";
	
	/**
	 * CANCEL_DONE_SVS_STATUS_DESC and VAL_TYPE_CANCEL both hold Cancel.
	 */
	public static final String CANCEL_DONE_SVS_STATUS_DESC="Cancel";
	
	/**
	 * The value contains a space, so it cannot be an XML name.
	 */
	public static final String CONSOLIDATE_COUNT="Consolidate Count";
	
	
	//Incremental Tasks/Violations
	public static final String HD_GET_ORDER_LIST_UTIL_SERVICE = "HDGetOrderListUtil";
	/**
	 * The two publish templates differ only by a trailing 2.
	 */
	public static final String TEMPLATE_PUBLISH_WL_GETORDERLIST = "global/template/api/getOrderListForPublishWL.xml";
	public static final String TEMPLATE_PUBLISH_WL_GETORDERLIST2 = "global/template/api/getOrderListForPublishWL2.xml";
	
	/**
	 * The order-line-holds template is a relative .xml path.
	 */
	public static final String TEMPLATE_GET_ORDER_LIST_ORDER_LINE_HOLDS = "global/template/api/getOrderList_OrderLineHolds.xml";
	
	//ReleaseAfterPick Scenario
	public static final String USER_AUDIT_ID = "UserAuditID";
	/**
	 * USER_AUDIT_ID holds UserAuditID, while User_ID further down holds UserId.
	 */
	public static final String SYSCOM = "SYSCOM";
	/**
	 * EXTN_DELTA_REL_QTY_BEFORE_PICK and EXTN_DELTA_REL_AFTER_PICK address different attributes.
	 */
	public static final String EXTN_DELTA_REL_QTY_BEFORE_PICK = "ExtnDeltaRelQtyBeforePick";
	
		
	/**
	 * RELEASE_AFTER_PICK and RELEASE_BEFORE_PICK differ only in AFTER versus BEFORE.
	 */
	public static final String EXTN_IGNORE_PICKING = "ExtnIgnorePicking";
	public static final String RELEASE_AFTER_PICK = "RELEASE_AFTER_PICK";
	public static final String BLANK="";
	//Added for CR::Change Order
	public static final String GET_INVENTORY_ITEM_LIST_API = "getInventoryItemList";
	/**
	 * HD_GET_ITEM_LIST_SERVICE holds HDGetItemList, distinct from the API name getItemList.
	 */
	public static final String HD_GET_ITEM_LIST_SERVICE = "HDGetItemList";
	
	
	/**
	 * The value is ExtnSVSRemEntriesReqd, spelled exactly as the attribute it addresses.
	 */
	public static final String EXTN_SVS_REM_ENT_REQD = "ExtnSVSRemEntriesReqd";
	
	 
	//Incomplete CC Return Work List 
	public static final String TEMPLATE_CONFIRM_SHIP_IMM_WL = "global/template/api/confirmShipment_immWillCall.xml";
	
	/**
	 * MANAGE_TASK_Q_API holds the full API name manageTaskQueue.
	 */
	public static final String MANAGE_TASK_Q_API = "manageTaskQueue";
	
	//Added for OC Redesign
	public static final String ALIAS_VALUE = "AliasValue";
	/**
	 * SALES_TS holds Salests with a lower-case t.
	 */
	public static final String SALES_TS = "Salests";
	public static final String EXTN_POSSTG_TRANS_TS = "ExtnPOSStgTranTS";
    /**
     * NM_RELATION_SHIPS and NM_RELATION_SHIP differ only by the plural s.
     */
    public static final String NM_RELATION_SHIPS="NMRelationShips";
    public static final String NM_RELATION_SHIP="NMRelationShip";
    public static final String NM_SKU_CODE="NMSKUCode";
    public static final String REL_TYPE="RelationshipType";
    /**
     * INTRANSIT_STS repeats SHIPMENT_LOADED_STATUS_VALUE.
     */
    public static final String  INTRANSIT_STS="3350.800";
	/**
	 * SHIP_CNFRM_OBTD_STS repeats SHIPMENT_CONFIRM_OBTAINED_STATUS_VALUE.
	 */
	public static final String SHIP_CNFRM_OBTD_STS="3350.900";
	
	//User Id
	public static final String User_ID="UserId";
	
	//CR Changes for Business Logging Performance Improvement
	public static final String LIST_API_CALLED = "listAPICanBeCalled";
	/**
	 * The return template is a relative .xml path.
	 */
	public static final String TEMPLATE_GET_ORDER_LIST_FOR_ORDER_RETURN = "global/template/api/getOrderList_ForReturn.xml";
	
	/**
	 * Free text with spaces.
	 */
	public static final String WORK_ORDER_CANCELLED_STRING = "Work Order Cancelled";
	
	/**
	 * PROPORTIONAL_TO_PICK_QTY is an attribute name.
	 */
	public static final String PROPORTIONAL_TO_PICK_QTY = "ProportionalToPickQty";
	//google campaigns changes
	public static final String NON_MER_LINE_HOLD = "NON_MER_LINE_HOLD";

	// SPL CR changes 
	public static final String SPL_ORD_EXPECTED_ARRIVAL_DATE ="SPL_ORD_EXPECTED_ARRIVAL_DATE";
	/**
	 * No .xml suffix; the characters are passed on exactly as written.
	 */
	public static final String TEMPLATE_GETORDERLIST_DEFERRAL ="global/template/api/getOrderList_deferral";
	//Incremental Tasks
	public static final String EXTN_SVS_LINE_DELIVERY_ATTEMPTED_STAUS = "501";
	public static final String  EXTN_SVS_LINE_DELIVERY_ATTEMPTED_STAUS_DESC= "Delivery Attempted";
	public static final String TEMPLATE_GET_ORDER_LIST_UPDATE_FOLLOW_UPDATE ="global/template/api/getOrderList_ForUpdateFollowUpDate.xml";
	public static final String TEMPLATE_GET_ORDER_LIST_FOR_BOSS_PAYMENT_ENTRIES ="global/template/api/getOrderListHDBOSSPaymentEntries.xml";
	/**
	 * UPDATE_FOLLOW_UP_DATE holds UpdateFollowupDate, and FOLLOW_UP_DATE holds FollowupDate.
	 */
	public static final String UPDATE_FOLLOW_UP_DATE ="UpdateFollowupDate";
	public static final String HD_DS_WORK_LIST_QUEUE = "HD_DS_WORK_LIST_QUEUE";
	/**
	 * STATUS_EFFECTIVE_TS holds StatusEffectiveTs, while EXTN_STATUS_EFFECTIVE_TS adds the Extn
	 * prefix.
	 */
	public static final String STATUS_EFFECTIVE_TS  = "StatusEffectiveTs";
	public static final String TEMPLATE_GET_WO_DETAILS_PS ="global/template/api/getWorkOrderDetailsForPS.xml";
	/**
	 * EXTN_SVS_ORDER_STATUS repeats SVS_ORDER_STATUS.
	 */
	public static final String EXTN_SVS_ORDER_STATUS="ExtnSVSOrderStatus";
	public static final String TEMPLATE_GET_ORDER_LIST_ORDER_MODIFY = "global/template/api/get_Order_List_ORDER_Modify.xml";
	
	/**
	 * C_VENDOR_ORDERED holds 580, a plain three-digit code.
	 */
	public static final String C_VENDOR_ORDERED="580";
	public static final String TEMPLATE_GET_CALENDAR_DAY_DTLS = "global/template/api/getCalendarDayDetails_ETaAMonitor.xml";
	/**
	 * GET_CALENDAR_DAY_DTLS_API and GET_CALENDAR_DTLS_API are two API names differing by Day.
	 */
	public static final String GET_CALENDAR_DAY_DTLS_API="getCalendarDayDetails";

	/**
	 * PO_SHIPPED_SO_CANCELLED is a dotted child of 1200.300 and also of 1200.
	 */
	public static final String PO_SHIPPED_SO_CANCELLED="1200.310";
	/**
	 * EXTN_HOST_SRC_PROCESS is an attribute name; HOST_SRC_PROCESS further down holds a code.
	 */
	public static final String EXTN_HOST_SRC_PROCESS="ExtnHostSrcProcess";
	
	/**
	 * The constant name uses mixed case, but the value is ECC_TRIGGERS in capitals.
	 */
	public static final String ECC_Triggers = "ECC_TRIGGERS";
	/**
	 * The ECC notification templates are separate files for each level.
	 */
	public static final String TEMPLATE_GETCOMMONCODELIST_ECCNOTIFICATION = "global/template/api/getCommonCodeList_ECCNotification.xml";
	public static final String TEMPLATE_ECC_SOLEVEL_NOTIFICATION = "global/template/api/ECC_SOLevel_Notification.xml";
	public static final String TRIGGER_RULES_LIST = "TriggerRulesList";
	public static final String TRIGGER_RULE = "TriggerRule";
	public static final String MANAGE_COMMON_CODE = "manageCommonCode";
	/**
	 * TRIGGER_CONDITION_ID holds TriggerConditionId.
	 */
	public static final String TRIGGER_CONDITION_ID = "TriggerConditionId";
	public static final String ENABLED = "Enabled";
	public static final String TEMPLATE_ECC_ORDERLEVEL_NOTIFICATION  = "global/template/api/ECC_OrderLevel_Notification.xml";
	/**
	 * HD_CUST_NOTIFICATION_INFO_LIST and HD_CUST_NOTIFICATION_INFO differ only by List.
	 */
	public static final String HD_CUST_NOTIFICATION_INFO_LIST = "HDCustNotificationInfoList";
	public static final String HD_CUST_NOTIFICATION_INFO = "HDCustNotificationInfo";
	public static final String NOTIFICATION_TYPE_CODE = "NotificationTypeCode";	
	public static final String TEMPLATE_WC_NOTIFICATION = "global/template/api/ECC_WCLevel_Notification.xml";
	public static final String TEMPLATE_DELIVERYLEVEL_NOTIFICATION = "global/template/api/ECC_DelLevel_Notification.xml";
	/**
	 * HOST_ORDER_REFERENCE holds the short HostOrderRef, while HOST_ORDER_REF holds the long form.
	 */
	public static final String HOST_ORDER_REFERENCE = "HostOrderRef";
	//Adhoc Notifications Service
	public static final String ADHOC_TRIGGER_FLAG = "AdhocTriggerFlag";
	/**
	 * NOTIFICATION_LEVEL is an attribute name; ADHOC holds the value Adhoc.
	 */
	public static final String NOTIFICATION_LEVEL = "NotificationLevel";
	public static final String ADHOC = "Adhoc";
	//ecc common code update
	public static final String MESSAGE_ID = "MessageID";

	/**
	 * EXTN_LEGACY_HOST_SRC_PROCESS and EXTN_CLIENT_EXTERNAL_SRC_PROCESS are separate attributes.
	 */
	public static final String  EXTN_LEGACY_HOST_SRC_PROCESS="ExtnLegacyHostSrcProcess";
	public static final String  EXTN_CLIENT_EXTERNAL_SRC_PROCESS="ExtnClientExternalSrcProcess";
	
	/**
	 * The value is a lower-camel-case key like GET_ORDER_LIST_OUTPUT_DOC.
	 */
	public static final String GET_ORDER_LIST_OUTPUT_DOC_SOCC="getOrderListOutputForSOCC";
	/**
	 * NOTIFICATION_KEY holds NotificationKey.
	 */
	public static final String NOTIFICATION_KEY = "NotificationKey";
	
	//customer communication History
	public static final String NOTIFICATION_AUDIT = "HDNotificationEvent";
	/**
	 * NOTIFICATION_AUDIT and NOTIFICATION_EVENT_LIST differ only by List.
	 */
	public static final String NOTIFICATION_EVENT_LIST = "HDNotificationEventList";
	public static final String NOTIFICATION_METHOD = "NotificationMethod";
	public static final String NOTIFICATION_TS = "NotificationTS";
	/**
	 * CREATE_HD_COMMUNICATION_HISTORY holds createHDNotificationAudit; go by value.
	 */
	public static final String CREATE_HD_COMMUNICATION_HISTORY = "createHDNotificationAudit";
	/**
	 * WILLCALL holds WillCall in mixed case, while ECC_TRIGGER_WC holds WILLCALL in capitals.
	 */
	public static final String WILLCALL = "WillCall";
	public static final String INPUT_XML = "InputXml";
	public static final String SVC_STATUS = "SvcStatus";
	public static final String WL_REFERENCE = "WlReference";
	public static final String WL_TRIGGER_DATE = "WlTriggerDate";
	public static final String WL_TRIGGER_FLAG = "WlTriggerFlag";
	public static final String WORKLIST_CODE_PMC = "WorkListCodePMC";
	/**
	 * The two potential-trigger names differ only by List.
	 */
	public static final String HD_POTENTIAL_WL_TRIGGER = "HDPotentialWLTrigger";
	public static final String HD_POTENTIAL_WL_TRIGGER_LIST = "HDPotentialWLTriggerList";
	
	
	/**
	 * The constant name ends in a lower-case l, but the value is NotificationLevelRefNum.
	 */
	public static final String NOTIFICATION_LEVEl_REF_NUM = "NotificationLevelRefNum";
	public static final String HD_NOTIFICATION_AUDIT_UPDATE = "HDNotificationAuditUpdate";
	
	/**
	 * The get and change prod-del service names differ only in Get versus Change.
	 */
	public static final String HD_GET_PROD_DEL_LINE_LIST = "HDGetProdDelLineList";
	public static final String HD_CHANGE_PROD_DEL_LINE = "HDChangeProdDelLine";
	public static final String FR = "FR";		
	/**
	 * RELEASE_BEFORE_PICK is the counterpart of RELEASE_AFTER_PICK.
	 */
	public static final String RELEASE_BEFORE_PICK = "RELEASE_BEFORE_PICK";
	
	//Added for JAR issues
	public static final String GET_SHIPMENT_LINE_LIST= "getShipmentLineList";
	
	/**
	 * The value spells PickUp with an upper-case U, ScheduledPickUpTs.
	 */
	public static final String SCHEDULED_PICKUP_TS = "ScheduledPickUpTs"; 
	/**
	 * The ECC trigger level words are upper case: WILLCALL, SPECIALORDER, ORDER and DELIVERY.
	 */
	public static final String ECC_TRIGGER_WC = "WILLCALL";
	public static final String ECC_TRIGGER_SO = "SPECIALORDER";
	public static final String ECC_TRIGGER_ORDER = "ORDER";
	public static final String ECC_TRIGGER_DEL = "DELIVERY";
	
	/**
	 * The source-process codes are digit strings: 32, 0, 0 and 10. LEGACY_HOST_SRC_PROCESS and
	 * CLIENT_EXTERNAL_SRC_PROCESS_SVS share 0 with ZERO.
	 */
	public static final String HOST_SRC_PROCESS="32";
	public static final String LEGACY_HOST_SRC_PROCESS="0";
	public static final String CLIENT_EXTERNAL_SRC_PROCESS_SVS="0";
	public static final String CLIENT_EXTERNAL_SRC_PROCESS_DD="10";
	/**
	 * SVS_STATUS_SOLD_BAL_DUE holds 800, the same as CHANGED_SVS_STATUS.
	 */
	public static final String SVS_STATUS_SOLD_PAID_FULL="700";
	public static final String SVS_STATUS_SOLD_BAL_DUE="800";
	public static final String SVS_STATUS_REFUND_OWED="825";
	/**
	 * Trigger codes have four hyphen-separated fields, for example SVS-1-700-0 has SVS, 1, 700 and
	 * 0. The third field is the status number in the constant's name, and the first is SVS or DD.
	 * Splitting on the hyphen gives four parts for every code in this format.
	 */
	public static final String ECC_TRIGGER_ORD_SVS_STATUS_700="SVS-1-700-0";
	public static final String ECC_TRIGGER_ORD_SVS_STATUS_800="SVS-1-800-0";
	public static final String ECC_TRIGGER_ORD_DD_STATUS_700="DD-1-700-0";
	public static final String ECC_TRIGGER_ORD_DD_STATUS_800="DD-1-800-0";
	public static final String ECC_TRIGGER_ORD_SVS_STATUS_825="SVS-1-825-0";
	/**
	 * ECC_TRIGGER_ORDER_MODIFY holds OrderModify, not the hyphenated format.
	 */
	public static final String ECC_TRIGGER_ORDER_MODIFY = "OrderModify";
	//ORDER LEVEL->STATUS CHANGE TRIGGER CODES
	//SVS
			public static final String ECC_TRIGGER_ORD_SVS_STATUS_CHNG_700="SVS-1-700-2";
			public static final String ECC_TRIGGER_ORD_SVS_STATUS_CHNG_800="SVS-1-800-2";
			public static final String ECC_TRIGGER_ORD_SVS_STATUS_CHNG_825="SVS-1-825-2";
	
	//WILLCALL SVS status -> TRIGGERS
			public static final String ECC_TRIGGER_WC_SVS_STATUS_302="SVS-4-302-4";
			public static final String ECC_TRIGGER_WC_SVS_STATUS_307="SVS-4-307-4";
			public static final String ECC_TRIGGER_WC_SVS_STATUS_402="SVS-4-402-4";
			public static final String ECC_TRIGGER_WC_SVS_STATUS_1000="SVS-4-1000-4";
			/**
			 * The constant name ends in 1200, but its third field is 1300. Go by the value.
			 */
			public static final String ECC_TRIGGER_WC_SVS_STATUS_1200="SVS-4-1300-4";
			/**
			 * This value is the bare number 1300, not in the four-field format.
			 */
			public static final String ECC_TRIGGER_WC_SVS_STATUS_1300="1300";
			/**
			 * WC_STATUS_READY_FOR_PICKUP and WC_STATUS_SCHEDULED hold the bare numbers 302 and 402
			 * that appear in the third field of the will-call triggers.
			 */
			public static final String WC_STATUS_READY_FOR_PICKUP="302";
			public static final String WC_STATUS_SCHEDULED="402";
			
	//SO SVS STATUS - TRIGGERS		
			public static final String ECC_TRIGGER_SO_SVS_STATUS_581="SVS-6-581-4";	
			public static final String ECC_TRIGGER_SO_SVS_STATUS_500="SVS-6-500-4";
			public static final String ECC_TRIGGER_SO_SVS_STATUS_1200="SVS-6-1200-4";
			public static final String ECC_TRIGGER_SO_SVS_STATUS_599="SVS-6-599-4";
			public static final String ECC_TRIGGER_SO_SVS_STATUS_595="SVS-6-595-4";
			public static final String ECC_TRIGGER_SO_SVS_STATUS_701="SVS-6-701-4";
			public static final String ECC_TRIGGER_SO_SVS_STATUS_580="SVS-6-580-4";
			public static final String ECC_TRIGGER_SO_SVS_STATUS_550="SVS-6-550-4";
			
		//WILLCALL STATUS CHANGE TRIGGERS
			public static final String ECC_TRIGGER_WC_SVS_STATUS_CHNG_402="SVS-4-402-5";	
		
			/**
			 * These two codes share SVS-4-402 and differ only in the last field, 7 versus 6.
			 */
			public static final String ECC_TRIGGER_WC_SVS_STATUS_DATE_EXP_402="SVS-4-402-7";
			public static final String ECC_TRIGGER_WC_SVS_STATUS_DATE_REMNDR_402="SVS-4-402-6";
			
	//DELIVERY LEVEL SVS STATUS CHANGE -> TRIGGERS		
			
			public static final String ECC_TRIGGER_SO_SVS_STATUS_590="SVS-6-590-4";
			/**
			 * ECC_TRIGGER_SO_SVS_STATUS_1000 keeps the SO second field of 6.
			 */
			public static final String ECC_TRIGGER_SO_SVS_STATUS_1000="SVS-6-1000-4";
			/**
			 * Delivery-level triggers carry 5 in the second field.
			 */
			public static final String ECC_TRIGGER_DEL_SVS_STATUS_301="SVS-5-301-1";
			public static final String ECC_TRIGGER_DEL_SVS_STATUS_401="SVS-5-401-1";
			
			/**
			 * The DMS variant differs from the plain date-change code only in the last field, 12
			 * versus 5.
			 */
			public static final String ECC_TRIGGER_DEL_SVS_STATUS_DT_CHNG401="SVS-5-401-5";
			public static final String ECC_TRIGGER_DEL_SVS_STATUS_DT_CHNG401_DMS="SVS-5-401-12";
			public static final String ECC_TRIGGER_DEL_SVS_STATUS_DT_REM401="SVS-5-401-6";
			public static final String ECC_TRIGGER_DEL_SVS_STATUS_CONFIRM="SVS-5-1000-1";
			/**
			 * ECC_TRIGGER_DEL_SVS_STATUS_DT_REMINDER_401 and ECC_TRIGGER_DEL_SVS_STATUS_DT_REM401
			 * hold the same code.
			 */
			public static final String ECC_TRIGGER_DEL_SVS_STATUS_DT_REMINDER_401="SVS-5-401-6";
			/**
			 * ECC_TRIGGER_DEL_SVS_STATUS_1000 and ECC_TRIGGER_DEL_SVS_STATUS_CONFIRM hold the same
			 * code.
			 */
			public static final String ECC_TRIGGER_DEL_SVS_STATUS_1000="SVS-5-1000-1";
			/**
			 * Named 1200, but the third field is 1300.
			 */
			public static final String ECC_TRIGGER_DEL_SVS_STATUS_1200="SVS-5-1300-1";
			/**
			 * Measure triggers carry 2 in the second field and install triggers carry 3.
			 */
			public static final String ECC_TRIGGER_DEL_MEASURE_STATUS_360="SVS-2-360-1";
			public static final String ECC_TRIGGER_DEL_MEASURE_STATUS_360_CHG="SVS-2-360-5";
			public static final String ECC_TRIGGER_DEL_MEASURE_STATUS_360_REMINDER="SVS-2-360-6";
			public static final String ECC_TRIGGER_DEL_INSTALL_STATUS_370_CHG="SVS-3-370-5";
			public static final String ECC_TRIGGER_DEL_INSTALL_STATUS_370="SVS-3-370-1";
			public static final String ECC_TRIGGER_DEL_INSTALL_STATUS_370_REMINDER="SVS-3-370-6";
			/**
			 * ECC_TRIGGER_INSTALL and ECC_TRIGGER_MEASURE repeat IN_SLOT_GROUP_ID and
			 * ME_SLOT_GROUP_ID.
			 */
			public static final String ECC_TRIGGER_INSTALL = "INSTALL";
			public static final String ECC_TRIGGER_MEASURE = "MEASURE";
		//DEL level DONE STATUS 
			public static final String ECC_TRIGGER_DEL_INSTALL_STATUS_370_DONE="SVS-3-1000-1";
			/**
			 * This code is also held by ECC_TRIGGER_DEL_INSTALL_STATUS_360_DONE, so the two
			 * constants cannot be told apart by value.
			 */
			public static final String ECC_TRIGGER_DEL_MEASURE_SVS_STATUS_360_DONE="SVS-2-1000-1";
			/**
			 * The install and measure cancel codes differ only in the second field, 3 versus 2.
			 */
			public static final String ECC_TRIGGER_DEL_INSTALL_SVS_STATUS_1200_CANCELED="SVS-3-1200-1";
			public static final String ECC_TRIGGER_DEL_MEASURE_SVS_STATUS_1200_CANCELED="SVS-2-1200-1";
			//DEL level DONE STATUS for PO and AGENT MODE
			public static final String ECC_TRIGGER_DEL_INSTALL_SVS_STATUS_352_AUTOMATICALLY="SVS-3-352-1";
			/**
			 * The manual and automatic codes use the line-status numbers 327, 352, 326 and 351 in
			 * the third field.
			 */
			public static final String ECC_TRIGGER_DEL_INSTALL_SVS_STATUS_327_MANUALLY="SVS-3-327-1";
			public static final String ECC_TRIGGER_DEL_MEASURE_SVS_STATUS_351_AUTOMATICALLY="SVS-2-351-1";
			public static final String ECC_TRIGGER_DEL_MEASURE_SVS_STATUS_326_MANUALLY="SVS-2-326-1";
			//DMS scenarios
			public static final String ECC_TRIGGER_DEL_SVS_STATUS_700_DMS="SVS-5-700-1";
	 		/**
	 		 * The DMS in-transit and return-in-transit codes differ only in the last field, 9
	 		 * versus 8.
	 		 */
	 		public static final String ECC_TRIGGER_DEL_SVS_STATUS_401_DMS_IN_TRANSIT="SVS-5-401-9";
	 		public static final String ECC_TRIGGER_DEL_SVS_STATUS_401_DMS_RETURN_IN_TRANSIT="SVS-5-401-8";
	 		/**
	 		 * The attempted and delayed codes share SVS-5-501 and differ only in the last field,
	 		 * 10 versus 11.
	 		 */
	 		public static final String ECC_TRIGGER_DEL_SVS_STATUS_501_DMS_ATTEMPTED="SVS-5-501-10";
	 		public static final String ECC_TRIGGER_DEL_SVS_STATUS_500_DMS_READY_FOR_LOAD="SVS-5-500-1";
	 		public static final String ECC_TRIGGER_DEL_SVS_STATUS_501_DMS_DEL_DELAYED="SVS-5-501-11";
	 		
	//ORDER EXTN Template constant
	 		public static final String TEMPLATE_GET_ORDER_LIST_ORDERLINE_EXTN = "global/template/api/getOrderList_OrderLine_Extn.xml";
	 		
	 		/**
	 		 * HD_ORDER and HD_ORDER_LIST differ only by List.
	 		 */
	 		public static final String HD_ORDER = "HDOrder";
	 		public static final String HD_ORDER_LIST = "HDOrderList";
	 		/**
	 		 * GET_NOTIFICATIONDATA_LIST holds a service-style name starting with HDGet.
	 		 */
	 		public static final String GET_NOTIFICATIONDATA_LIST = "HDGetNotificationDataList";
	 		public static final String ECC_WILLCALL_DATE_CHNG = "ECCWillcallDateChange";
	 		public static final String ORDER_STATUS_LIST = "HDOrderStatusList";
	 		public static final String ORD_APP_PARM_TYPE_LIST = "HDOrdAppParmTypeList";
	 		public static final String PAYMENT_STAGE_INFO_LIST = "HDPaymentStageInfoList";
	 		public static final String ORD_CHANGE_LIST = "HDOrdChangeList";
	 		public static final String ORD_CHANGE_DESC_LIST = "HDOrdChangeDescList";
	 		public static final String CUST_DSGN_ORD_LIST = "HDCustDsgnCustOrdList";
	 		public static final String WILLCALL_LIST = "HDWillCallList";
	 		/**
	 		 * The value starts with ExtnHD, unlike the other HD list names in this run.
	 		 */
	 		public static final String STORE_PYT_INFO_LIST = "ExtnHDStorePaymentInfoList";
	 		public static final String AWARDS = "Awards";
	 		public static final String PROMOTIONS = "Promotions";
	 		/**
	 		 * ECC_WC_ORDER_MODIFY holds ECCOrderModifyAlert; go by value.
	 		 */
	 		public static final String ECC_WC_ORDER_MODIFY = "ECCOrderModifyAlert";
	 		
	 		
	 		//Estimated Delivery Date Change 
	 		public static final String DEL_DATE_REMINDER_HOURS="24";
	 		
	 		//DMS
	 		public static final String DMS_DEL_DATE_REM_HRS = "DMS_DEL_DATE_REM_HRS";
	 		/**
	 		 * WO_INTRANSIT_STS repeats IN_TRANSIT_DROP_STATUS.
	 		 */
	 		public static final String WO_INTRANSIT_STS="1100.600";
	 		
	 		/**
	 		 * Non-final, like the AVAILABLE_DATE and RETURN_RECEIVED_STS fields after it; they
	 		 * repeat RTRN_CREATED_STS and RTRN_RECEIVED_STS but are read at run time.
	 		 */
	 		public static String RETURN_CREATED_STS = "3700.01";
		public static String RETURN_RECEIVED_STS = "3700.02";
		public static String AVAILABLE_DATE="AvailableDate";
		/**
		 * The cancel-notify template is a relative .xml path.
		 */
		public static final String TEMPLATE_GET_ORDERLIST_CANCEL_NOTIFY = "global/template/api/getOrderList_Cancel_Notify.xml";
		
	/**
	 * The value ends in .xml followed by a space before the semicolon in the source; the string
	 * itself has no trailing space.
	 */
	public static final String TEMPLATE_CHECK_OVERLAY_QTY_GETORDERLIST = "global/template/api/getOrderList_CHECK_OVERLAY_QTY.xml" ;
		/**
		 * HD_GET_CAPACITY_RESERVATION_ID, HD_VALIDATE_DMS_RESERVATION and
		 * HD_VALIDATE_INVENTORY_RESERVATION hold the same name.
		 */
		public static final String HD_GET_CAPACITY_RESERVATION_ID  ="HDGetCapacityReservationID";
		public static final String HD_SAVE_INVENTORY_CAPACITY_RESERVATION = "HDSaveInventoryCapacityReservation"; 
		/**
		 * The value uses dotted upper case, like the property keys.
		 */
		public static final String CAPACITY_RESERVATION_RESPONSE = "CAPACITY.RESERVATION.RESPONSE";   
		
		/**
		 * These dotted upper-case values are property keys naming webservice URLs. The URLs
		 * themselves live wherever such properties are read.
		 */
		public static final String HD_DMS_GET_CAPACITY_RESERVATION_WEBSERVICE_URL = "HD.STERLING.DMS_GET_CAPACITY_RESERVATION.WEBSERVICE.URL"; 
		public static final String HD_DMS_GET_CAPACITY_CANCELLATION_WEBSERVICE_URL = "HD.STERLING.DMS_GET_CAPACITY_CANCELLATION.WEBSERVICE.URL";
		public static final String HD_DMS_CANCEL_CAPACITY_RESERVATION_WEBSERVICE_URL = "HD.STERLING.DMS_CANCEL_CAPACITY_RESERVATION.WEBSERVICE.URL";
		/**
		 * The stub names end in Response.
		 */
		public static final String HD_GET_CAPACITY_RESERVATION_STUB = "HDGetCapacityReservationResponse";
		public static final String HD_GET_CAPACITY_CANCELLATION_STUB = "HDGetCapacityCancellationResponse";
		// Constant for Validate Dispatch capacity web services
		public static final String HD_STERLING_DMS_GET_CAPACITY_WEBSERVICE_URL ="HD.STERLING.DMS_GET_CAPACITY.WEBSERVICE.URL"; 
		/**
		 * The validate key extends the get-capacity key with _VALIDATE.
		 */
		public static final String HD_STERLING_DMS_GET_CAPACITY_VALIDATE_WEBSERVICE_URL ="HD.STERLING.DMS_GET_CAPACITY_VALIDATE.WEBSERVICE.URL";
		/**
		 * HD_RECALL_WORK_ORDER, HD_RECALL_WORK_ORDER_SERVICE and HD_WO_RECALL_SERVICE all hold
		 * HDRecallWorkOrder.
		 */
		public static final String HD_RECALL_WORK_ORDER = "HDRecallWorkOrder";
		//Constant Added for TRACS and DMS interface
		
		public static final String HD_GET_ROUTE_DETAILS =  "HDGetRouteDetails"; 
		/**
		 * The three route-detail names differ only in Get, Create or Change.
		 */
		public static final String HD_CREATE_ROUTE_DETAILS = "HDCreateRouteDetails"; 
		public static final String HD_CHANGE_ROUTE_DETAILS = "HDChangeRouteDetails"; 
		/**
		 * ROUTE_PUBLISH is an upper-case code.
		 */
		public static final String ROUTE_PUBLISH = "ROUTE_PUBLISH"; 
		/**
		 * DISPATCH_SYS_DMS and DMS both hold DMS, while DISPATCH_SYS_TRAC holds TRAC.
		 */
		public static final String DISPATCH_SYS_DMS = "DMS"; 
		public static final String DISPATCH_SYS_TRAC = "TRAC"; 
		/**
		 * The same-day-delivery template is separate from TEMP_GET_ORG_LIST.
		 */
		public static final String TEMPLATE_GET_ORG_LIST_FOR_SAME_DAY_DEL = "global/template/api/getOrganizationList_SameDayDel.xml"; 
		//For DMS Indicator starts
		public static final String READY_FOR_LOAD = "READY_FOR_LOAD.7001.ex";
		/**
		 * The DMS drop statuses are third-level children of 1100.500 (.10, .25, .50 and .75), so
		 * startsWith("1100.500") accepts all of them and the dispatch-approved status itself.
		 */
		public static final String READY_FOR_LOAD_DROP_STATUS = "1100.500.25";
		public static final String LOADING = "LOADING.7001.ex";
		public static final String LOADING_DROP_STATUS = "1100.500.50";

		/**
		 * Each DMS transaction id pairs with the drop status on the next line and a description
		 * string.
		 */
		public static final String DMS_LOADED = "DMS_LOADED.7001.ex";
		public static final String DMS_LOADED_DROP_STATUS = "1100.500.75";
		/**
		 * The description strings contain spaces and serve as display values.
		 */
		public static final String READY_FOR_LOADED_DROP_STRING = "Ready For Load";
		public static final String LOADING_DROP_STRING = "Loading";
		public static final String LOADED_DROP_STRING = "Loaded";
		
		/**
		 * The submitted-and-approved drop status sits below the others at 1100.500.10.
		 */
		public static final String DMS_SUBMITTED_AND_APPROVED = "SUBMITTED_AND_APPROVED.7001.ex";
		public static final String DMS_SUBMITTED_AND_APPROVED_DROP_STATUS= "1100.500.10";
		public static final String DMS_SUBMITTED_AND_APPROVED_DROP_STRING= "Submitted And Approved";
		
		/**
		 * IN_TRANSIT pairs with 1100.600 and the description In-Transit.
		 */
		public static final String IN_TRANSIT = "IN_TRANSIT.7001.ex";
		public static final String IN_TRANSIT_DROP_STATUS = "1100.600";
		/**
		 * IN_TRANSIT_DROP_STRING repeats LOADED_STRING.
		 */
		public static final String IN_TRANSIT_DROP_STRING ="In-Transit";
		
		/**
		 * DMS_DISPATCH_REJECTED and WO_DISPATCH_REJECTED_TRAN_ID hold the same id, and the drop
		 * status repeats WO_DISPATCH_REJECTED_DROP_STATUS.
		 */
		public static final String DMS_DISPATCH_REJECTED = "DISPATCH_REJECTED.7001.ex";
		public static final String DMS_DISPATCH_REJECTED_DROP_STATUS = "1100.450";
		public static final String DMS_DISPATCH_REJECTED_DROP_STRING = "Dispatch Rejected";
		
		/**
		 * HD_RECALL holds HDRecall, distinct from HD_RECALL_WORK_ORDER.
		 */
		public static final String HD_RECALL = "HDRecall";
		
		/**
		 * DMS repeats DISPATCH_SYS_DMS.
		 */
		public static final String DMS = "DMS";
		/**
		 * DMS_ORDER holds DMSORDER with no separator, as DMS_RETURN does with DMSRETURN.
		 */
		public static final String DMS_ORDER = "DMSORDER";
		public static final String HD_DELETE_INVENTOTY_CAPACITY_RESERVATION = "HDDeleteInventoryCapacityReservation" ;
		public static final String HD_CREATE_CAPACITY_RESERVATION_REQUEST = "HDCreateCapacityReservationRequest" ;
		public static final String HD_WO_CREATE_DMS_INFO_SYNC = "HDWOCreateDMSInfoSync" ;
		/**
		 * HD_VALIDATE_DMS_RESERVATION holds the same name as HD_GET_CAPACITY_RESERVATION_ID.
		 */
		public static final String HD_VALIDATE_DMS_RESERVATION="HDGetCapacityReservationID";
		public static final String HD_VALIDATE_INVENTORY_RESERVATION="HDGetCapacityReservationID";
		
		//For Determining Order Level Supression of Accessorial Charges
		public static final String EXTN_ITEM_SOURCING_SAFETY_IND = "ExtnItemSourcingSafetyInd";
		/**
		 * Both Extn flags hold attribute names ending in Required.
		 */
		public static final String EXTN_CALL_MODE_SELECTOR_REQ = "ExtnCallModeSelectorRequired";
		public static final String EXTN_CALL_CAPACITY_INQUIRY_TO_DMS_REQ = "ExtnCallCapacityInquiryToDMSRequired";
		
		//Added for Cancel,Return,Refund order notification
		public static final String GET_ORDER_LIST_FOR_VALIDATE = "global/template/api/getOrderListForDelValidate.xml";
		/**
		 * The constant name says order list, but the path is a work-order list template; go by the
		 * path.
		 */
		public static final String GET_ORDER_LIST_FOR_VALIDATE_DMS = "global/template/api/getWorkOrderListForDel_DMS.xml";
		public static final String VALIDATION = "Validation";
		public static final String REASON = "Reason";
		public static final String REASON_CODE = "ReasonCode";
		
		//DMS FTD Notes Overflow
		public static final String HD_RELATED_WO_PERSON_INFO = "HDRelatedWoPersonInfo";
		/**
		 * The person-info names differ only by Key or List; the list constant's name has a double
		 * underscore that the value does not.
		 */
		public static final String HD_RELATED_WO_PERSON_INFO_KEY = "RelatedWOPersonInfoKey";
		public static final String HD_RELATED_WO_PERSON_INFO__LIST = "HDRelatedWoPersonInfoList";
		
		//DMS & TRACS Hyphenation.
		public static final String DELIVERY_DATE = "DeliveryDate";
		/**
		 * DELIVERY_DATE and DELIVERY_END_DATE differ only by End.
		 */
		public static final String DELIVERY_END_DATE = "DeliveryEndDate";
		/**
		 * HD_RECALL_WO_DMS holds HDRecallWorkOrderDMS, the recall name plus a DMS suffix.
		 */
		public static final String HD_RECALL_WO_DMS = "HDRecallWorkOrderDMS";
		
		/**
		 * The constant name spells RESERVEATION, but the value is ReservationStatus.
		 */
		public static final String RESERVEATION_STATUS = "ReservationStatus";
		//seventh call to DMS to get updated capacity 
		public static final String HD_STERLING_DMS_GET_CAPACITY_UPDATES_WEBSERVICE_URL ="HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL";
		/**
		 * The DMS inventory template extends TEMPLATE_FIND_INVENTORY_INQUIRY's file name with
		 * _DMS.
		 */
		public static final String TEMPLATE_FIND_INVENTORY_INQUIRY_DMS = "global/template/api/find_Inventory_Inquiry_DMS.xml";
		
		/**
		 * Hold SellWO cancel
		 */
		
		public static final String HD_POST_WORK_ORDER_UPDATE_MSG = "HDPostWorkOrderUpdateMsg";
		/**
		 * DEL_CONF_OBTAINED is a dotted child of 1100.
		 */
		public static final String DEL_CONF_OBTAINED = "1100.675";
		
		//SIT CR
		public static final String HD_TRANSMIT_2_3PD_SURVEY = "HDTransmitTo3PDSurvey";
		/**
		 * DEL holds DEL, the same text as FULFILLMENT_TYPE_DELIVERY.
		 */
		public static final String DEL = "DEL";
		public static final String DELIVERY_METHOD = "DeliveryMethod";
		public static final String BODFS = "BODFS";
		public static final String PROMISE_SERVICE_LINES = "PromiseServiceLines";
		
		/**
		 * SERVICE_ASSOCIATIONS holds ServiceAssociations.
		 */
		public static final String SERVICE_ASSOCIATIONS = "ServiceAssociations";
		
		
		//Added for Correct MOC
		public static final String EXTN_SOURCE_SYSTEM="ExtnSourceSystem";
		/**
		 * WCS is an upper-case source-system code.
		 */
		public static final String WCS = "WCS";
		public static final String OPTIMIZATION_TYPE="OptimizationType";
		public static final String USE_UNPLANNED_INVENTORY="UseUnplannedInventory";
		/**
		 * RP_DS_DMS holds its own name.
		 */
		public static final String RP_DS_DMS="RP_DS_DMS";
		
		//Changes for Return Sku for Reliability 
		public static final String HD_WO_ROUTE_DETAILS_LIST  = "HDWORouteDetailsList";
		/**
		 * SELLER_ADDRESS holds SellerAddress.
		 */
		public static final String SELLER_ADDRESS = "SellerAddress"; 
		/**
		 * The organization-list template is a relative .xml path.
		 */
		public static final String GET_ORGANIZATION_LIST_TEMPLATE = "global/template/api/organizationList_Template.xml";
		
		//DMS Return
		public static final String DMS_RETURN = "DMSRETURN";
		/**
		 * The return and create reservation keys differ only in RETURN versus CREATE.
		 */
		public static final String HD_DMS_RETURN_GET_CAPACITY_RESERVATION_WEBSERVICE_URL = "HD.STERLING.DMS_RETURN_GET_CAPACITY_RESERVATION.WEBSERVICE.URL";	
		public static final String HD_DMS_CREATE_GET_CAPACITY_RESERVATION_WEBSERVICE_URL = "HD.STERLING.DMS_CREATE_GET_CAPACITY_RESERVATION.WEBSERVICE.URL";
		
		//DMS Delivery delay hours constant	
		public static final String DEL_DELAY_HOURS = "DEL_DELAY_HOURS"; 
		/**
		 * SERVICE_TYPE_NOTIFICATION holds SERVICE_TYPE_NOTIFY; go by value.
		 */
		public static final String SERVICE_TYPE_NOTIFICATION = "SERVICE_TYPE_NOTIFY"; 
		/**
		 * OFF and ON are upper-case words.
		 */
		public static final String OFF = "OFF";
		public static final String ON = "ON";  // Added for RDD  
		//Pathfinder OOB CR 
		public static final String GET_POSSIBLE_SCHEDULE_API = "getPossibleSchedules";
		/**
		 * HD_OVERRIDE_TYPE_BACKHAUL and BACK_HAUL both hold Backhaul, and HD_OVERRIDE_TYPE_FLYBY
		 * and FLYBY both hold FlyBy.
		 */
		public static final String HD_OVERRIDE_TYPE_BACKHAUL = "Backhaul";
		public static final String HD_OVERRIDE_TYPE_FLYBY = "FlyBy";
		
		/**
		 * The calendar-details template is separate from TEMPLATE_GET_CALENDAR_DAY_DTLS.
		 */
		public static final String TEMPLATE_GET_CALENDAR_DTLS = "global/template/api/getCalendarDetails_ETaAMonitor.xml";
		public static final String GET_CALENDAR_DTLS_API="getCalendarDetails";
		
		//SPL DL
		public static final String DL = "DL";
		
		/**
		 * DEFAULT_REALM holds four digits as text.
		 */
		public static final String DEFAULT_REALM= "9100";  

		/**
		 * SSO_CALLING_PROGRAM is a query string that begins with a question mark, followed by
		 * callingProgram= and the same text as CALLING_PROGRAM. It is written out as its own
		 * literal, so editing CALLING_PROGRAM does not change it, and it only fits onto a URL that
		 * has no query part yet.
		 */
		public static final String CALLING_PROGRAM= "Sterling-COM";
		public static final String SSO_CALLING_PROGRAM= "?callingProgram=Sterling-COM";   
		/**
		 * Both values are upper-case keys, in the same style as the _PROP keys at the top.
		 */
		public static final String USER_AUTH_METHOD_PROP = "USER_AUTH_METHOD";
		public static final String SSO_METHOD_PROP="SSO_METHOD";
		public static final String THD_PASSPORT_URL="thdPassportURL";
		
		/**
		 * Both service names start with HDThdPp.
		 */
		public static final String THDPP_USER_AUTH_WS = "HDThdPpUserAuth";  
		public static final String THDPP_SSO_WS = "HDThdPpSSO";  
		/**
		 * The cookie name is upper case and compared exactly.
		 */
		public static final String COOKIE_THDSSO = "THDSSO";
		/**
		 * The domain value starts with a dot; under the cookie standard a leading dot is ignored
		 * and the cookie applies to that domain and its subdomains.
		 */
		public static final String COOKIE_DOMAIN = ".company.example";
		/**
		 * A cookie path of slash covers every path on the domain.
		 */
		public static final String COOKIE_PATH = "/";
		/**
		 * These result messages are free text with spaces, compared as exact strings, so a change
		 * in wording or case stops a match.
		 */
		public static final String LOGIN_SUCCESS = "Login successful";
		public static final String INVALID_CRED = "Invalid Credentials";
		public static final String ACCNT_LOCK = "Account Locked";
		public static final String ACCNT_INACT = "Account inactivated";
		public static final String PWD_EXPIRED = "Password Expired";
		public static final String PRECOND_FAIL ="Precondition Failed";
		/**
		 * The value spells Authenication as written, and that spelling is what any comparison
		 * uses.
		 */
		public static final String AUTH_FAIL = "Authenication failed";
		/**
		 * DATA_KEY, DATA_TYPE and TRANSACTION_KEY are attribute names.
		 */
		public static final String DATA_KEY="DataKey";		
		public static final String DATA_TYPE="DataType";		
		public static final String TRANSACTION_KEY="TransactionKey";
		//Magento CR
		public static final String ECC_TRIGGER_DEL_INSTALL_STATUS_360_DONE="SVS-2-1000-1";
		/**
		 * The two PMC names differ only by List.
		 */
		public static final String PMC_FLG_UPD_LIST = "PMCFlgUpdList";
		public static final String PMC_FLG_UPD = "PMCFlgUpd";
		public static final String EXTN_CUST_GOLDEN_REC_ID = "ExtnCustGoldenRecID";
		public static final String EXTN_PMC_FLAG = "ExtnPMCFlag";
		public static final String HD_POTENTIAL_TRIGGER_CREATE = "HDPotentialWLTriggerCreate";
		/**
		 * MINUS holds a single hyphen, the separator inside the ECC trigger codes.
		 */
		public static final String MINUS = "-";
		
		//LockValidations
		public static final String HD_LOCK_PROTECT = "HDLockProtect";
		/**
		 * The lock-protect names differ only by List.
		 */
		public static final String HD_LOCK_PROTECT_LIST = "HDLockProtectList";
		
		//OOB CR
		public static final String TEMPLATE_GET_ORDER_LIST_UTIL = "global/template/api/getOrderList_Util.xml";
		/**
		 * The util templates for order list and shipment list are separate files.
		 */
		public static final String TEMPLATE_GET_SHIPMENT_LIST_UTIL = "global/template/api/getShipmentList_Util.xml";
		public static final String GT = "GT";
		/**
		 * OPEN holds the upper-case word OPEN.
		 */
		public static final String OPEN = "OPEN";
		public static final String DELIVERY_WINDOW = "DeliveryWindow";
		/**
		 * TRN_OBJ_DELIVERY_WINDOW holds its own name, like the other TRN_OBJ_ keys.
		 */
		public static final String TRN_OBJ_DELIVERY_WINDOW = "TRN_OBJ_DELIVERY_WINDOW";
		
		//Added for CMD_AGENT BACKHAUL
		public static final String HD_WO_RELATIONSHIP ="HDWoRelationship";
		/**
		 * FLYBY repeats HD_OVERRIDE_TYPE_FLYBY.
		 */
		public static final String FLYBY = "FlyBy";
		/**
		 * WO_OVERRIDE_TYPE holds WOOverrideType, while OVERRIDE_TYPE further down holds
		 * ExtnWOOverrideType.
		 */
		public static final String WO_OVERRIDE_TYPE = "WOOverrideType";
		/**
		 * CONFIRM_SHIP holds ConfirmShip.
		 */
		public static final String CONFIRM_SHIP="ConfirmShip";
		/**
		 * The RO work-order status template differs from TEMPLATE_CHANGE_WO_STATUS by an _RO
		 * suffix and has no leading slash.
		 */
		public static final String  TEMP_CHANGE_WO_STATUS_RO= "global/template/api/changeWorkOrderStatus_RO.xml";
		public static final String TEMPLATE_SPLIT_SHIPMENT_API = "global/template/api/splitShipment_WO.xml";
		public static final String TEMPLATE_CREATE_SHIPMENT_API = "global/template/api/createShipment_drpshp.xml";
		public static final String JPC = "JPC";
		/**
		 * Named JPX but holding JBX; go by the value.
		 */
		public static final String JPX = "JBX";
		/**
		 * HD_EVENT_KEY holds HDEventKey.
		 */
		public static final String HD_EVENT_KEY = "HDEventKey";
		public static final String RF = "RF";
		public static final String EVENT_TRACK_CODE = "EventTrkCode";
		public static final String RO_NUMBER = "RONumber";
		/**
		 * HD_CREATE_EXCEPTION holds HDCreateException, distinct from the API name createException.
		 */
		public static final String HD_CREATE_EXCEPTION = "HDCreateException";
		
		/**
		 * DLVRY_SPL_INSTRN holds DLVRY.
		 */
		public static final String DLVRY_SPL_INSTRN = "DLVRY";
		public static final String PO_CREATE = "POCreate";

		//...OOB Exception code added
		public static final String UIEXCEPTION = "UIEXCEPTION";
		//..Agent Mode code added for backhaul
		public static final String OFR = "OFR";
		
		//Reverse Backhaul
		public static final String EXTN_REVERSE_BACKHAUL = "ExtnDC2StrMerTransFlg";
		
		//Pathfinder CR
		public static final String ADJUSTMENT_TYPE = "AdjustmentType";
		
		//Reverse Backhaul Changes
		public static final String REPAIR_LINE_HOLD = "REPAIR_LINE_HOLD";
		/**
		 * VEHICLE_TYPE_CD holds the upper-case underscored VEHICLE_TYPE_CODE, which differs from
		 * VEHICLE_TYPE_CODE's own mixed-case value.
		 */
		public static final String VEHICLE_TYPE_CD = "VEHICLE_TYPE_CODE";
		
		//Split Shipment Mode Capacity Validation CR
		public static final String MODE_CAP_VALIDATION_FAILED = "MODE_CAP_VALIDATION_FAILED";
		/**
		 * The two mode-capacity codes are upper-case words.
		 */
		public static final String MODE_CAPACITY_SPLIT = "MODE_CAPACITY_SPLIT";
		/**
		 * CREATE holds CREATE in capitals, distinct from CREATE_ACTION (Create).
		 */
		public static final String CREATE = "CREATE";
		/**
		 * EXTN_PREV_SERVICE_LINE_REF holds ExtnPrevServiceLineReference.
		 */
		public static final String EXTN_PREV_SERVICE_LINE_REF = "ExtnPrevServiceLineReference";
		public static final String EXTN_LEVEL_OF_SERVICE = "ExtnLevelOfService";
		public static final String EXTN_SCAC = "ExtnSCAC";
		public static final String SPLIT = "Split";
		//Pathfinder CR
		public static final String AUTO_SPLIT ="AutoSplit";
		/**
		 * BACK_HAUL repeats HD_OVERRIDE_TYPE_BACKHAUL.
		 */
		public static final String BACK_HAUL = "Backhaul";
		
		//AddressVerificationServiceCR
		public static final String HD_INVOKE_REST_WEBSERVICE="HDInvokeRestWebservice";
		/**
		 * URL holds Url in mixed case.
		 */
		public static final String URL="Url";
		
		//DMS Exception Changes	
		public static final String DELIVERY_SKIPPED="DEL_SKIPPED";
	/**
	 * This delivery trigger uses 900 in the third field and follows the SVS-5 pattern.
	 */
	public static final String ECC_TRIGGER_DEL_SVS_STATUS_DMS_DEL_SKIPPED="SVS-5-900-1";
	
	
	//Changes of tendered items CR
	
	public static final String GET_ORDER_DETAILS = "getOrderDetails";
	/**
	 * PRODUCT_SERVICE_ASSOCS and PROD_SERVICE_ASSOCS hold identical text.
	 */
	public static final String PRODUCT_SERVICE_ASSOCS = "ProductServiceAssocs";
	public static final String PRODUCT_SERVICE_ASSOC = "ProductServiceAssoc";
	/**
	 * EXTN_FULFILLMENT_ASSIGNMENT_FINAL holds ExtnFulfillmentAssignmentFinal.
	 */
	public static final String EXTN_FULFILLMENT_ASSIGNMENT_FINAL = "ExtnFulfillmentAssignmentFinal";
	public static final String HD_CREATE_INPUT_FOR_SOURCING = "HDCreateInputForSourcing";
	/**
	 * SKU_CODE holds SKUCode, distinct from EXTN_SKU_CODE.
	 */
	public static final String SKU_CODE = "SKUCode";
	
	
	//For DMS Exception Changes
	public static final String GET_WO_LIST_CONFIRMWO = "global/template/api/getWorkOrderList_ConfirmWO.xml";
	
	// Payment Device Flow CR
	public static final String AGENT_EXC = "AGENTEXCEPTION";
	/**
	 * The applied-transaction names differ only by List.
	 */
	public static final String HD_POS_APP_TRAN_LIST = "HDPosAppliedTransList";
	public static final String HD_POS_APP_TRAN = "HDPosAppliedTrans";
	
	//Dispatch Call Elimination Change
	
	public static final String DELIVERY_CAPACITY_RESERVATION_ID = "DeliveryCapacityReservationID";
	public static final String TOTAL_DELIVERY_SERVICE_TIME = "TotalDeliveryServiceTime";
	public static final String EXTN_DELIVERY_CAPACITY_RESERVATION_ID = "ExtnDeliveryCapacityReservationID";
	/**
	 * The TRN_OBJ_ keys hold their own names.
	 */
	public static final String TRN_OBJ_SERVICE_LINE = "TRN_OBJ_SERVICE_LINE";
	public static final String TRN_OBJ_SERVICE_LINE_LIST = "TRN_OBJ_SERVICE_LINE_LIST";
	public static final String TRN_OBJ_GET_ORDER_LIST_OUTPUT = "TRN_OBJ_GET_ORDER_LIST_OUTPUT";
	public static final String TRN_OBJ_SKIP_RP_CALL = "TRN_OBJ_SKIP_RP_CALL";
	public static final String TRN_OBJ_DISPATCH_SYS_OWNER_ID = "TRN_OBJ_DISPATCH_SYS_OWNER_ID";
	
	//COM to Xstore CR
	public static final String VAL_TYPE_ADD_LINE = "AddLine";
	/**
	 * VAL_TYPE_CANCEL holds Cancel, the same text as CANCEL_DONE_SVS_STATUS_DESC.
	 */
	public static final String VAL_TYPE_CANCEL ="Cancel";
	/**
	 * The value is spelled AtrributeUpdate, and any comparison uses exactly these characters.
	 */
	public static final String VAL_TYPE_ATTRIBUTE="AtrributeUpdate";
	public static final String VAL_TYPE_ACCESSORIAL = "AccessorialAttributeUpdate";
	public static final String VAL_TYPE_MULTI = "MULTI";
	public static final String VAL_TYPE_SHIP_NODE = "ShipNodeUpdate";
	public static final String VAL_TYPE_APPOINTMENT = "AppointmentUpdate";
	public static final String VAL_TYPE_ADDRESS = "AddressUpdate";
	/**
	 * The three TXN_OBJ_ values are mixed-case keys, unlike the upper-case TRN_OBJ_ keys.
	 */
	public static final String TXN_OBJ_MULTI_VALIDATION_MAP = "MultiValidationMap";
	public static final String TXN_OBJ_NEW_LINES_MAP = "NewLinesMap";
	public static final String TXN_OBJ_ADD_CANCEL_SCENARIO = "AddPlusCancelScenario";
	
	/**
	 * VALIDATION_RESULT_PASS and VALIDATION_RESULT_FAIL hold Pass and Fail, distinct from SUCCESS
	 * and FAILURE.
	 */
	public static final String VALIDATION_RESULT_PASS = "Pass";
	public static final String VALIDATION_RESULT_FAIL = "Fail";
	public static final String EXTN_RESOURCE_LEVEL = "ExtnReSourceLevel";
	/**
	 * EXTN_IS_TENDER_SUCCESSFUL holds ExtnIsTenderSuccessful.
	 */
	public static final String EXTN_IS_TENDER_SUCCESSFUL="ExtnIsTenderSuccessful";
	/**
	 * ZERO is another 0, alongside ZERO_QTY.
	 */
	public static final String ZERO = "0";
	public static final String TRN_OBJ_SHIPNODE_UPDATE_SCENARIO = "ShipNodeUpdateScenario";
	
	/**
	 * EXTN_TAX_RATE and TAX_RATE differ only by the Extn prefix.
	 */
	public static final String EXTN_TAX_RATE = "ExtnTaxRate";
	
	//Extended Quantity CR
	public static final String EXTN_DELIVERY_LINE_NO = "ExtnDeliveryLineNo";
	public static final String DS = "DS";
	
	/**
	 * ACTUAL_DATE holds ActualDate.
	 */
	public static final String ACTUAL_DATE="ActualDate";
	//Changes for Payment Stage info
	public static final String OVERRIDE_TYPE = "ExtnWOOverrideType";
	//Changes for OOB Enhancements
	public static final String LOG_INPUT_IN_DB ="LOG_INPUT_IN_DB";
	
	//HD_WILLCALL_FRAUD 
	public static final String FIRST_DATE = "FirstDate";
	
	/**
	 * STATUS_OF_WORK_ORDER holds its own name.
	 */
	public static final String STATUS_OF_WORK_ORDER = "STATUS_OF_WORK_ORDER";
	
	
	//Capacity Correction
	
	public static final String EXTN_ACTUAL_RECEIVED_QTY = "ExtnActualReceivedQty";
	/**
	 * IS_APPT_OVERRIDDEN holds IsAppointmentOverridden.
	 */
	public static final String IS_APPT_OVERRIDDEN = "IsAppointmentOverridden";
	
	//Changes for HttpError handling 
	public static final String SERVER_DOWN = "404"; 
	/**
	 * These are standard HTTP status codes held as text: 404 is Not Found, 408 Request Timeout,
	 * 500 Internal Server Error, 503 Service Unavailable and 504 Gateway Timeout. An int response
	 * code needs String.valueOf before it can be compared with them.
	 */
	public static final String REQUEST_TIMEOUT = "408"; 
	public static final String INTERNAL_SERVER_ERROR = "500"; 
	public static final String SERVICE_UNAVAILABLE = "503";
	public static final String GATEWAY_TIMEOUT = "504"; 
	
 	//PO Monitor 
	public static final String TEMPLATE_GET_ORDERLIST_PO_MON_SO = "global/template/api/getOrderList_POMonitor_SO.xml";
	/**
	 * EXTN_WORK_ORDER_NO holds ExtnWorkOrderNo.
	 */
	public static final String EXTN_WORK_ORDER_NO = "ExtnWorkOrderNo";
	
	//Change for Tender Flag
	public static final String TRNX_HANDLE_IT = "TRNX_HANDLE_IT";
	/**
	 * The constant spells HANDALE, but the value is ExtnHandleIt.
	 */
	public static final String EXTN_HANDALE_IT = "ExtnHandleIt"; 
	
	/**
	 * HOST_ORDER_LINE_REFERENCE holds HostOrderLineReference without the Extn prefix.
	 */
	public static final String HOST_ORDER_LINE_REFERENCE = "HostOrderLineReference";
	
	/**
	 * The customer record names differ in their suffixes: Info, Id and Key.
	 */
	public static final String HD_CUST_GREC_INFO = "HDCustGrecInfo";
	public static final String HD_CUST_GREC_ID = "HDCustGrecId";
	public static final String HD_EXTN_PMC_FLAG = "HDPmcFlag";
	/**
	 * HD_PMC_MODIFY_TS holds ModifyTS, unlike MODIFY_TS, which holds Modifyts.
	 */
	public static final String HD_PMC_MODIFY_TS = "ModifyTS";
	
	public static final String HD_CUST_GREC_KEY = "HDCustGrecKey";
	/**
	 * EXTN_ACTUAL_DELIVERY_DATE holds ExtnActualDeliveryDate.
	 */
	public static final String EXTN_ACTUAL_DELIVERY_DATE = "ExtnActualDeliveryDate";
	
	/**
	 * The queue name is abbreviated, HDPostInputToInvUpdQ.
	 */
	public static final String HD_POST_INPUT_TO_INV_UPDATE_Q = "HDPostInputToInvUpdQ";
	
	
	/**
	 * EXTN_HOST_USER_ID repeats EXTN_HOST_USERID.
	 */
	public static final String EXTN_HOST_USER_ID="ExtnHostUserID";
	
	/**
	 * EXTN_RELEASE_REASON_CODE holds ExtnReleaseReasonCode.
	 */
	public static final String EXTN_RELEASE_REASON_CODE="ExtnReleaseReasonCode";
	//Lock Protect
	public static final String HANDLE_RP_DOWN_MODIFY = "HandleRPDownWOModify";
	/**
	 * ROUTE_PLANNER_RESPONSE holds its own name.
	 */
	public static final String ROUTE_PLANNER_RESPONSE = "ROUTE_PLANNER_RESPONSE";
	
	//PMC Flag Fix
	public static final String MAXIMUM_RECORDS = "MaximumRecords";
	/**
	 * DEFAULT_MAX_RECORDS holds 100 as text; Integer.parseInt gives 100.
	 */
	public static final String DEFAULT_MAX_RECORDS = "100";
	
	// Temp Fix for Fraud - Greater than 2 Open Work Orders
	public static final String TEMPLATE_GET_ORDERLIST_HOLD_STATUS = "global/template/api/getOrderList_Hold_Status.xml";
	/**
	 * GET_ORDER_LIST is another getOrderList twin.
	 */
	public static final String GET_ORDER_LIST = "getOrderList";
	
	/**
	 * SVS holds SVS, the first field of the SVS trigger codes.
	 */
	public static final String SVS = "SVS"; 
	
	/**
	 * The delivery order-list template is a relative .xml path.
	 */
	public static final String TEMPLATE_GET_ORDER_LIST_FOR_DEL = "global/template/api/getOrderListForDelivery.xml";
	public static final String SKIP_RESERVATION_PURGE = "SKIP_RESERVATION_PURGE";
	/**
	 * CAPACITY_RESERVATION_KEY holds CapacityReservationKey.
	 */
	public static final String CAPACITY_RESERVATION_KEY = "CapacityReservationKey";
	/**
	 * RCPT_IN_PROGRESS_STATUS is another 1300, alongside the hold-resolved statuses.
	 */
	public static final String  RCPT_IN_PROGRESS_STATUS = "1300";
	/**
	 * RECEIPT_LIST holds ReceiptList.
	 */
	public static final String RECEIPT_LIST ="ReceiptList";
	//DEL - Split Shipment Issues
	public static final String SPLIT_SHIPMENT_HOLD = "SPLIT_SHIPMENT_HOLD";
	/**
	 * HOLD_APPLIED_STATUS and HOLD_RESOLUTION_STATUS repeat HOLD_CREATE_STS and HOLD_RMV_STS.
	 */
	public static final String HOLD_APPLIED_STATUS = "1100";
	public static final String HOLD_RESOLUTION_STATUS = "1300";
	
	/**
	 * UNSCHEDULE_ORDER holds UnScheduleOrder with an upper-case U, while UNSCHEDULE_ORDER_API
	 * holds unScheduleOrder.
	 */
	public static final String UNSCHEDULE_ORDER = "UnScheduleOrder";
	
	/**
	 * HD_PROCESS_ECC_TRIGGER holds HDProcessECCTrigger.
	 */
	public static final String HD_PROCESS_ECC_TRIGGER = "HDProcessECCTrigger";
	
	/**
	 * The split shipment and split schedule names differ only in their last word.
	 */
	public static final String HD_PROCESS_SPLIT_SHIPMENT = "HDProcessSplitShipment";
	public static final String HD_PROCESS_SPLIT_SCHEDULE = "HDProcessSplitSchedule";
	
	//EditFI Message
	
	public static final String HD_PROCESS_FI_FOR_WO_CONFIRM = "HDProcessFIForWOConfirm";
	/**
	 * SHIPPEDQTY and ORDERINGUOM hold ShippedQuantity and OrderingUOM.
	 */
	public static final String SHIPPEDQTY="ShippedQuantity";
	public static final String ORDERINGUOM="OrderingUOM";
	
	/**
	 * WORK_ORDER_DETAIL holds WorkOrderDetail.
	 */
	public static final String WORK_ORDER_DETAIL = "WorkOrderDetail";
	// OBC logging Console
	public static final String HD_PROCESS_ORDER_CONVERSION = "HDProcessOrderConversion";
	/**
	 * The order-conversion service names differ only in Process versus LogOrderConversionFailure.
	 */
	public static final String HD_LOG_ORDER_CONVERSION_FAILURE = "HDLogOrderConversionFailure";
	/**
	 * FOUNDATION_LOG_PATH holds its own name.
	 */
	public static final String FOUNDATION_LOG_PATH = "FOUNDATION_LOG_PATH";
	
	public static final String AM = "AM";
	public static final String PM = "PM";
	public static final String NP = "NP";
	//Ecom Link
	public static final String POSCODE="14";
	
	//Dispatch Change
	public static final String READ_TIME_OUT_FROM_ENV = "ReadTimeOutFromEnv";
	
	/**
	 * The constant spells CRETAED, but the value 1100 is the same as WORK_ORDER_CREATED_STATUS.
	 */
	public static final String WORK_ORDER_CRETAED_STATUS="1100";
	
	//Process SVS Transactions Sync CR
	public static final String HD_PROCESS_SVS_TRAN_SYNC = "HDProcessSVSTransactionSync";
	//OBC - Root Cause Analysis
	public static final String ME_TRANS_SOLD = "ME_175";
	/**
	 * IN_TRANS_SOLD equals "IN_" + EXTN_SVS_LINE_STATUS_SOLD, and ME_TRANS_SOLD equals "ME_" + the
	 * same code: IN_ + 175 gives IN_175.
	 */
	public static final String IN_TRANS_SOLD = "IN_175";
	
}
