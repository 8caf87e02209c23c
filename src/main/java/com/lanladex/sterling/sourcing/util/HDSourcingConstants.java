/*
 * Holds the shared values of the sourcing code as public static final fields: XML element and
 * attribute names, API and service names, common code types, template paths, property keys, SQL
 * text and default values. The class has no methods or state, so callers read each value directly,
 * for example HDSourcingConstants.UNIT_COST in DistanceComparator. Every field is a String except
 * MAX_ZIP_NODE_DISTANCE, which is an Integer. The String fields are compile-time constants, so
 * classes that use them embed the text when compiled and must be recompiled after a value changes.
 * Numeric defaults are stored as text and must be parsed before any arithmetic, and several names
 * share one value, so changing one leaves its twin as it was.
 */
package com.lanladex.sterling.sourcing.util;

public class HDSourcingConstants {
	
	
	/**
	 * This is a relative resource path to an XML file, like the other TEMPLATE_ constants, and the
	 * file must exist at exactly this path.
	 */
	public static final String TEMPLATE_GET_DISTRIBUTION_RULE_LST = "global/template/api/getDistributionRuleList.xml";
	public static final String SOURCING_RULE_HEADER = "SourcingRuleHeader";
	
	public static final String RESOURCE_POOL_CAPACITIES = "ResourcePoolCapacities";
	public static final String RESOURCE_POOL_CAPACITY = "ResourcePoolCapacity";
	public static final String ERRORS = "Errors";   
	
	public static final String GET_SOURCING_RULE_LIST = "getSourcingRuleList";
	public static final String GET_COMMON_CODE_LIST = "getCommonCodeList";
	public static final String SOURCING_RULE_HEADER_KEY = "SourcingRuleHeaderKey";
	
	public static final String OUT_OF_STOCK_ATTR = "OutOfStockMessage";
	public static final String COMMON_CODE_KEY_ATTR = "CommonCodeKey";
	
	/**
	 * VALUE2 is VALUE1 with extra words after it, so a startsWith test on VALUE1 also matches
	 * VALUE2, and only an exact equals tells the two apart.
	 */
	public static final String OUT_OF_STOCK_VALUE1 = "Assigning Ship node based on Inclusionary Rule";
	public static final String OUT_OF_STOCK_VALUE2 = "Assigning Ship node based on Inclusionary Rule found for another line";

	
	public static final String OUT_OF_STOCK_VALUE3 = "Assigning Ship node as alternate default location for selling store";
	public static final String OUT_OF_STOCK_VALUE4 = "Assigning Ship node as selling store";

	
	//Inventory Check
	public static final String ALT_DFLT_LOC = "ALT_DFLT_FLOC_";
	/**
	 * ALT_DFLT_LOC above is this text plus an underscore, so the two never compare equal, yet any
	 * string that starts with ALT_DFLT_LOC also starts with this one.
	 */
	public static final String ALT_DFLT_FLOC = "ALT_DFLT_FLOC";
	
	/* For zip code API */	
	public static final String ZIP_DENSITY_INDICATOR = "ZipDensityIndicator";
	
	/**
	 * CPCTY_ORG_CODE further down holds the same text, but it is a separate field, so editing one
	 * leaves the other unchanged.
	 */
	public static final String CAPACITY_ORG_CODE = "CapacityOrganizationCode";

	public static final String END_DATE = "EndDate";

	public static final String RESOURCE_POOL_ID = "ResourcePoolId";

	public static final String START_DATE = "StartDate";
	
	public static final String NUMBER_OF_DAYS = "NumberOfDays";
	public static final String SLOT_ID = "SlotID";
	public static final String CARRIER_SERVICE_CODE = "CarrierServiceCode";
	public static final String CARRIER_SERVICE_LEVEL = "CarrierServiceLevel";
	public static final String LEVEL_OF_SERVICE = "LevelOfService";
	/**
	 * This upper-case form has the same text as CMMN_CODE_LEVEL_OF_SERVICE, not the mixed-case
	 * LEVEL_OF_SERVICE above, and String.equals tells the two apart by case.
	 */
	public static final String C_LEVEL_OF_SERVICE = "LEVEL_OF_SERVICE";
	public static final String VEHICLE_TYPE_CODE = "VehicleTypeCode";
	
	public static final String EXTN_VEHICLE_TYPE_CODE = "ExtnVehicleTypeCode";

	public static final String VEHICLE_TYPE = "VehicleType";

	public static final String EXTN_SLOT_ID = "ExtnSlotId";

	public static final String REQ_START_DATE = "ReqStartDate";

	public static final String REQ_END_DATE = "ReqEndDate";

	/**
	 * In SimpleDateFormat notation this means a four-digit year, a literal T, 24-hour time to the
	 * second, and a Z offset written as sign plus four digits with no colon.
	 */
	public static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";
	
	/**
	 * This yields seventeen digits from the year down to milliseconds with no separators, so
	 * values of equal length sort as plain strings in time order.
	 */
	public static final String TIME_PATTERN = "yyyyMMddHHmmssSSS";
	
	
	public static final String HD_GET_SOURCING_RULE = "HDGetSourcingRule";
	public static final String HD_CREATE_SOURCING_RULE = "HDCreateSourcingRule";
	public static final String HD_UPDATE_SOURCING_RULE = "HDUpdateSourcingRule";
	public static final String HD_DELETE_SOURCING_RULE = "HDDeleteSourcingRule";

	public static final String MANAGE_SOURCING_RULE_API = "manageSourcingRule";
	public static final String DELETE_SOURCING_RULE_API = "deleteSourcingRule";

	/**
	 * This SQL condition has no WHERE keyword and refers to the aliases srcng_rule and excl_rule,
	 * which the query it is appended to must define. The literals OF, EXCL and Y are written
	 * inline, so editing RULE_GROUP_OF, EXCL_STRING or ACTIVE does not change this text, and the
	 * leading and trailing spaces allow plain concatenation.
	 */
	public static final String WHERE_CLAUSE_1 = " srcng_rule.rule_group ='OF'  and srcng_rule.rule_type='EXCL' "
			+ "and srcng_rule.is_active ='Y' and excl_rule.hd_excl_rule_id = srcng_rule.hd_rule_id ";
	public static final String TEMPLATE_GET_ORG_LIST = "global/template/api/getOrganizationList.xml";
	public static final String TEMPLATE_GET_SHIP_NODE_LIST = "global/template/api/getShipNodeList.xml";
	public static final String MIN_DIST_LIMIT = "MIN_DIST_LIMIT";
	public static final String MAX_SVC_RADIUS = "MAX_SVC_RADIUS";
	public static final String STR_MAX_SVC_RADIUS = "STR_MAX_SVC_RADIUS";
	public static final String MAX_SVC_RADIUS_DFLT = "MAX_SVC_RADIUS";
	public static final String NO_DELIVERY_SUPPORT = "NO_DELIVERY_SUPPORT";
	public static final String RM_MIN_SAV_DISTANCE = "RM_MIN_SAV_DISTANCE";
	public static final String DEFAULT_MAX_SVC_RADIUS = "99999";
	
	public static final String DEFAULT_DAYS  = "30";
	public static final String MISC_SKU_DEFAULT_DAYS  = "7";
	
	public static final String GET_ORG_LIST = "getOrganizationList";

	public static final String GET_ITEM_LIST = "getItemList";

	public static final String GET_SHIP_NODE_LIST = "getShipNodeList";

	/**
	 * This has the same text as CMMN_CODE_FULFILLMENT_TYPE below, and FULFILLMENT_TYPE_DEFAULT
	 * shares its value with DEFAULT_FULFILLMENT_TYPE.
	 */
	public static final String FULFILLMENT_TYPE = "FULFILLMENT_TYPE";
	public static final String EXTN_MISC_SKU = "ExtnMiscSku";
	public static final String EXTN_MER_TYP_IND = "ExtnMerTypeInd";
	public static final String ALIAS = "Alias";
	public static final String SHIP_TO_ADDRESS = "ShipToAddress";
	public static final String EXCLUDED_SHIPNODES = "ExcludedShipNodes";
	public static final String EXCLUDED_SHIPNODE = "ExcludedShipNode";
	public static final String SUPRESS_SOURCING = "SupressSourcing";
	
	
	public static final String TEXT = "Text";

	public static final String LATITUDE = "Latitude";

	public static final String LONGITUDE = "Longitude";

	public static final String ITEM_COST = "ItemCost";

	public static final String NODES = "Nodes";

	public static final String OVERRIDE_DEST = "OverrdDestn";

	/**
	 * ZIP_CODE further down holds this same ZipCode text, so either field matches the same
	 * attribute.
	 */
	public static final String ZIPCODE = "ZipCode";

	public static final String ORGANIZATION = "Organization";

	public static final String EXTN_MKT_NBR = "ExtnMktNbr";
	
	public static final String EXTN_BYO_NBR = "ExtnByoNbr";

	public static final String EXTN_MARKET_NO = "ExtnMarketNo";
	
	public static final String EXTN_BUYING_OFFICE = "ExtnBuyingOffice";

	public static final String MULTIPLE_ORDER_LINES = "MultipleOrderLines";

	public static final String EXTN_ORDER_LINE_KEY = "ExtnOrderLineKey";

	public static final String PROMISE = "Promise";
	
	public static final String  HD_INV_LOC_SRC_SUB_RULE= "HDOfInvLocSrcngSubRule";
	public static final String EXTN_SKU = "ExtnSKU";
	public static final String HD_INV_LOC_SRC_SUB_RULE_LIST = "HDOfInvLocSrcngSubRuleList";
	
	public static final String  RULE_GROUP_OF= "OF";
	public static final String  RULE_TYPE_SUBST= "ST";
	public static final String  ACTIVE = "Y";
	
	public static final String CMMN_CODE_FULFILLMENT_TYPE = "FULFILLMENT_TYPE";
	public static final String DEFAULT_FULFILLMENT_TYPE = "DEFAULT";
	public static final String CMMN_CODE_SOURCING_CLASSIFICATION = "ORDR_SRCNG_CLASSN";
	public static final String CMMN_CODE_LEVEL_OF_SERVICE = "LEVEL_OF_SERVICE";
	public static final String COMMON_CODE_TYPE = "CodeType";
	public static final String COMMON_CODE_VALUE = "CodeValue";
	public static final String DS_ITEM_GROUP_CODE = "DS";
	public static final String PS_ITEM_GROUP_CODE = "PS";
	
	public static final String PROD_ITEM_GROUP_CODE = "PROD";
	


	public static final String RES_POOL = "ResourcePool";
	public static final String SERVICE_SKILLS = "ServiceSkills";
	public static final String SERVICE_SKILL = "ServiceSkill";
	public static final String SERVICE_SKILL_ID = "ServiceSkillId";
	public static final String CPCTY_ORG_CODE = "CapacityOrganizationCode";
	public static final String NODE = "Node";
	public static final String RES_POOL_ID = "ResourcePoolId";
	
	/**
	 * INQUIRY is a prefix of INQUIRY-NC and INQUIRY-PK, so a startsWith test on
	 * ALLOCATION_RULE_DEL_INQUIRY matches all three, and only equals separates them.
	 */
	public static final String ALLOCATION_RULE_WCS_INQUIRY = "WCS-INQ";
	public static final String ALLOCATION_RULE_DEL_INQUIRY = "INQUIRY";
	public static final String ALLOCATION_RULE_DEL_NO_CONSTRAINTS = "INQUIRY-NC";
	public static final String ALLOCATION_RULE_PICK_INQUIRY = "INQUIRY-PK";
	public static final String ALLOCATION_RULE_PICK_NO_CONSTRAINTS = "INQUIRY-PK";
	
	
	
	public static final String DISTANCE_UOM = "MILE";
	/**
	 * This number is text, so comparing it with another distance as strings gives lexical order:
	 * 100 sorts before 50. Parse it before comparing.
	 */
	public static final String DEFAULT_DISTANCE_TO_CONSIDER = "50";
	/**
	 * FULFILLMENT_TYPE_PICK has the same text as FT_TYPE_PICK, and DS_DIST_GROUP_PREFIX is
	 * FULFILLMENT_TYPE_DELIVERY with an underscore added.
	 */
	public static final String FULFILLMENT_TYPE_DELIVERY = "DEL";
	public static final String FULFILLMENT_TYPE_PICK = "PICK";
	
	public static final String ORG_HDUS = "HDUS";
	public static final String SOURCING_PURPOSE = "SOURCING";
	public static final String EMPTY_STRING = "";
	
	
	/**
	 * Each of these values is a dotted property key, not an address, so the actual URL or timeout
	 * must be looked up under the key. The last two keys name timeouts.
	 */
	public static final String CALC_MILEAGE_WEBSERVICE_URL="HD.STERLING.CALC_MILEAGE.WEBSERVICE.URL";
	public static final String GET_GPS_WEBSERVICE_URL="HD.STERLING.GET_GPS.WEBSERVICE.URL";
	public static final String GET_CAPACITY_WEBSERVICE_URL="HD.STERLING.GET_CAPACITY.WEBSERVICE.URL";
	public static final String RESERVE_CAPACITY_WEBSERVICE_URL="HD.STERLING.RESERVE_CAPACITY.WEBSERVICE.URL";
	public static final String GET_TRACS_WEBSERVICE_URL="HD.STERLING.GET_TRACS.WEBSERVICE.URL";
	public static final String CONNECTION_TIMEOUT_URL="HD.STERLING.WEBSERVICE.CONNECTION_TIMEOUT";
	public static final String READ_TIMEOUT_URL="HD.STERLING.WEBSERVICE.READ_TIMEOUT";



	
	public static final String CODE_LONG_DESC = "CodeLongDescription";
	public static final String CODE_SHORT_DESC = "CodeShortDescription";
	public static final String CODE_VALUE = "CodeValue";
	public static final String ZIP_MAX_DISTANCE = "ZIP_MAX_DISTANCE";
	
	
	public static final String OPERATION_DELETE = "Delete";
	public static final String OPERATION_MANAGE = "Manage";
	
	
	/**
	 * Each prefix ends in an underscore, and DG_ is itself the start of DG_SC_ and DG_FT_, so any
	 * branching on startsWith has to test the two longer prefixes before DIST_GROUP_PREFIX_COMBO.
	 */
	public static final String DIST_GROUP_PREFIX_SC = "DG_SC_";
	public static final String DIST_GROUP_PREFIX_FT = "DG_FT_";
	public static final String DIST_GROUP_PREFIX_COMBO = "DG_";
	
	public static final String MIN_NOTIFICATION_TIME = "99999";
	/**
	 * DistanceComparator reads this attribute as a float, so a non-numeric value on a node makes
	 * Float.parseFloat throw during sorting.
	 */
	public static final String UNIT_COST = "UnitCost";
	public static final String ZIP_CODE = "ZipCode";
	public static final String CAPACITY_RESV_RESPONSE = "CapacityReservationResponse";

	
	public static final String SCAC_AND_SERVICE = "ScacAndService";
	
	public static final String SCAC_AND_SERVICE_KEY = "ScacAndServiceKey";

	
	public static final String CARRIER_SERVICE_KEY = "CarrierServiceKey";
	
	public static final String SKU_CODE = "SkuCode";
	
	
	/**
	 * This mixed-case FulfillmentType is a different string from the upper-case FULFILLMENT_TYPE
	 * text, so the two are not interchangeable in any case-sensitive match.
	 */
	public static final String FULFILLMENTTYPE = "FulfillmentType";
	
	public static final String ITEM_CLASSIFICATION = "ItemClassification";
	
	public static final String ITEM_CLASSIFICATION2 = "ItemClassification2";
	
	
	public static final String ITEM_CLASSIFICATION3 = "ItemClassification3";
	
	

	public static final String FROM_NODE_KEY = "FromNodeKey";
	
	
	public static final String SEQ_NO = "SeqNo";

	public static final String SOURCING_RULE_DETAIL_KEY = "SourcingRuleDetailKey";

	public static final String DISTRIBUTION_RULE_ID = "DistributionRuleId";

	public static final String OWNER_KEY = "OwnerKey";

	public static final String INCOMING_SHIP_NODE = "IncomingShipNode";

	public static final String DISTRIBUTION_RULE = "DistributionRule";
	
	public static final String PURPOSE="Purpose";
	
	public static final String ITEM_GROUP_CODE="ItemGroupCode";


	public static final String ITEM_SHIP_NODES = "ItemShipNodes";
	public static final String ITEM_SHIP_NODE = "ItemShipNode";
	
	public static final String RESET="Reset";
	
	public static final String ASSIGNMENTS="Assignments";
	
	public static final String ASSIGNMENT="Assignment";
	
	public static final String SUGGESTED_OPTION="SuggestedOption";
	
	public static final String OPTION="Option";
	
	public static final String CHECK_CAPACITY="CheckCapacity";
	
	public static final String EXTN_ORDER_HEADER_KEY="ExtnOrderHeaderKey";

	
	public static final String GET_POSSIBLE_SCHEDULES="getPossibleSchedules";
	
	public static final String MESSAGE="Message";
	
	
	public static final String SHIP_DATE="ShipDate";
	
	
	public static final String GET_DIST_FOR_NODE_LIST="GetDistanceForNodeList";
	
	
	public static final String DISTANCE="Distance";
	public static final String DISTANCEUOM="DistanceUOM";
	
	public static final String ITEM_COST_LIST="ItemCostList";
	public static final String UNAVAILABLE_REASON="UnavailableReason";
	
	
	/**
	 * API constants
	 */
	public static final String API_MANAGE_SRCNG_RULE = "manageSourcingRule";
	/**
	 * API_MANAGE_SRCNG_RULE just above and API_DELETE_SOURCING_RULE repeat the text of
	 * MANAGE_SOURCING_RULE_API and DELETE_SOURCING_RULE_API, so a rename has to touch both fields
	 * of each pair.
	 */
	public static final String API_GET_RESOURCE_POOL_LIST = "getResourcePoolList";
	public static final String API_CREATE_RESOURCE_POOL = "createResourcePool";
	public static final String API_CHANGE_RESOURCE_POOL = "changeResourcePool";	
	public static final String API_GET_SERVICE_SKILL_LIST = "getServiceSkillList";
	public static final String API_MANAGE_DIST_RULE = "manageDistributionRule";
	public static final String API_MANAGE_COMMON_CODE = "manageCommonCode";
	public static final String API_MANAGE_SERVICE_SKILL = "manageServiceSkill";
	public static final String API_DELETE_SOURCING_RULE = "deleteSourcingRule";
	public static final String API_MANAGE_ORG_HIERARCHY = "manageOrganizationHierarchy";
	public static final String API_GET_SCAC_AND_SERVICE_LIST = "getScacAndServiceList";
	public static final String API_MANAGE_NODE_NOTIFICATION_PERD = "manageNodeNotificationPeriod";
	public static final String API_GET_DIST_RULE_LIST = "getDistributionRuleList";
	
	public static final String SERVICE_GET_EXCL_NODES = "HDGetExclusionNodes";

	/**
	 * The ids and descriptions follow the same order of install, measure and delivery.
	 * RES_POOL_DMS_DEL_SERVICE_ID at the end is RP_DS plus _DMS, so RP_DS is a prefix of it.
	 */
	public static final String RES_POOL_INSTALL_SERVICE_ID = "RP_PSI";
	public static final String RES_POOL_MEASURE_SERVICE_ID = "RP_PSM";
	public static final String RES_POOL_DEL_SERVICE_ID = "RP_DS";
	public static final String RES_POOL_INSTALL_SERVICE_DESC = "Resource Pool for Installation Service";
	public static final String RES_POOL_MEASURE_SERVICE_DESC = "Resource Pool for Measure Service";
	public static final String RES_POOL_DEL_SERVICE_DESC = "Resource Pool for Delivery Service";
	public static final String RES_POOL_INSTALL_SERVICE_SLOT_GROUP_ID = "INSTALL";
	public static final String RES_POOL_MEASURE_SERVICE_SLOT_GROUP_ID = "MEASURE";
	
	public static final String INC_STRING = "INC";
	public static final String EXCL_STRING = "EXCL";
	public static final String SUB_STRING = "SUB";
	public static final String ITEM_ID = "ItemID";
	public static final String EARLIEST_SHIP_DATE = "EarliestShipDate";
	
	public static final String OPTION_NBR = "OptionNo";
	public static final String DATE = "Date";

	public static final String EXTN_CARRIER_SVC_CODE = "ExtnCarrierServiceCode";
	public static final String EXTN_DIST_RULE_ID = "ExtnDistributionRuleId";
	public static final String EXTN_REQ_DEL_DATE = "ExtnReqDeliveryDate";
	public static final String EXTN_SHIP_NODE = "ExtnShipNode";
	public static final String OVERRIDES = "Overrides";
	public static final String REQ_DEL_DATE = "ReqDeliveryDate";
	public static final String LINE_ID = "LineId";
	public static final String MAX_NOTIFI_TIME_VALUE = "24";
	
	public static final String MAX_RECORDS = "MaximumRecords";
	public static final String MAX_RECORDS_VALUE = "10";
	
	public static final String FT_TYPE_PICK = "PICK";
	public static final String DS_DIST_GROUP_PREFIX = "DEL_"; 
	public static final String RADIUS_UOM = "RadiusUOM";
	public static final String RADIUS = "Radius";

	public static final String MANHATTAN_STORE = "MANHATTAN_STORE";
	
	public static final String MANHATTAN_TRUCK_TYPE = "MANHATTAN_TRUCK_TYPE";
	public static final String MANHATTAN_DC = "MANHATTAN_DC";

	public static final String SHIP_NODES = "ShipNodes";
	public static final String SHIP_NODE = "ShipNode";
	
	public static final String FULFILLMENT_TYPE_DEFAULT = "DEFAULT";
	
	
	//PS Specific
	public static final String TABLE_HD_ZIP_NODE_DISTANCE = "HD_ZIP_NODE_DISTANCE";
	/**
	 * This holds the same table name as TABLE_HD_ZIP_NODE_DISTANCE on the line above, but as an
	 * independent field.
	 */
	public static final String TABLE_ZIP_CODE_DISTANCE = "HD_ZIP_NODE_DISTANCE";
	public static final String UE_DISTANCE_SHIP_NODE = "1000";
	public static final String FIND_INV_MAX_RECORDS = "FIND_INV_MAX_RECORDS";
	public static final String FIND_INV_MAX_RECORDS_NO_CAPACITY = "FIND_INV_MAX_REC_NC";
	
	
	public static final String ADVANCE_NOTIFICATION_TIME = "AdvanceNotificationTime";
	public static final String MAXIMUM_NOTIFICATION_TIME = "MaximumNotificationTime";
	/**
	 * Both values are decimal text: Double.parseDouble gives 1.0 and 3.0, while Integer.parseInt
	 * throws NumberFormatException on either.
	 */
	public static final String ADVANCE_NOTIFICATION_TIME_1 = "1.0";
	public static final String ADVANCE_NOTIFICATION_TIME_3 = "3.0";
	
	/**
	 * Both values are zero but differ as strings, so "0.00".equals("0") is false, and they must be
	 * compared numerically.
	 */
	public static final String MAXIMUM_NOTIFICATION_TIME_0 = "0.00";
	public static final String MINIMUM_NOTIFICATION_TIME_0 = "0";

	public static final String DEFAULT_DIST_GRP = "DEFAULT_DEL";
	
	/**
	 * Being a boxed Integer, this is not a compile-time constant and is read at run time, so
	 * comparing it with another Integer should use equals or intValue rather than ==.
	 */
	public static final Integer MAX_ZIP_NODE_DISTANCE = 70;
	
	/**
	 * This is 24-hour HH:mm:ss text that java.time.LocalTime.parse accepts as it stands.
	 */
	public static final String STORE_START_TIME = "06:00:00";
	
	/**
	 * Sourcing Lite specific data
	 */
	
	public static final String TEMPLATE_GET_ITEM_LIST_SRC_LYT = "global/template/api/getItemList_SourcingLite.xml";
	public static final String TEMPLATE_GET_SURROUNDING_NODELIST_SRC_LYT = "global/template/api/getSurroundingNodeList_SourcingLite.xml";
	/**
	 * Both check flags hold N, the same text as NO. In this block, SRC_LYT_ALLOCATION_ID,
	 * SRC_LYT_GET_ITEM_LIST and SRC_LYT_ORG_CODE_VAL repeat ALLOCATION_RULE_DEL_INQUIRY,
	 * GET_ITEM_LIST and ORG_HDUS.
	 */
	public static final String SRC_LYT_DEFAULT_CHECK_CAPACITY = "N";
	public static final String SRC_LYT_DEFAULT_CHECK_INVENTORY = "N";
	public static final String SRC_LYT_ALLOCATION_ID = "INQUIRY";
	public static final String SRC_LYT_DG_RULE_ID = "SRC_LITE_DG";
	public static final String SRC_LYT_GET_ITEM_LIST = "getItemList";
	public static final String SRC_LYT_ORG_CODE_VAL = "HDUS";
	public static final String SRC_LYT_DIST_TO_CONSIDER_UOM_VAL = "MILE";
	public static final String SRC_LYT_GET_SURROUNDING_NODELIST_API = "getSurroundingNodeList";
	public static final String SRC_LYT_DEFAULT_SHIP_NODE_DIS = "10000";
	/**
	 * EQ, Operator, And, Or, Exp, Name, QryType and Value follow the case-sensitive names of the
	 * platform's complex query XML input, and CPLX_QRY_AND and CPLX_QRY_OR repeat And and Or.
	 */
	public static final String SRC_LYT_EQ = "EQ";
	public static final String SRC_LYT_OPERATOR = "Operator";
	public static final String SRC_LYT_AND = "And";
	public static final String SRC_LYT_EXP = "Exp";
	public static final String SRC_LYT_NAME = "Name";
	public static final String SRC_LYT_QRYTYPE = "QryType";
	public static final String SRC_LYT_VALUE = "Value";
	public static final String SRC_LYT_OR = "Or";
	public static final String INQUIRY_REQ_XML = "InquiryRequestXML";
	/**
	 * Like the webservice keys above, this is a property key rather than an address.
	 */
	public static final String GET_DMS_CAPACITY_WEBSERVICE_URL = "HD.STERLING.DMS_GET_CAPACITY.WEBSERVICE.URL";
	public static final String DISPATCH_SYS_DMS = "DMS";
	public static final String DISPATCH_SYS_TRAC = "TRAC";
	public static final String CPLX_QRY_AND = "And";
	public static final String CPLX_QRY_OR = "Or";
	public static final String SRC_LYT_FULFILLMENT_TYPE = "SRC_LITE";
	/**
	 * These values are key names under which stub file locations are configured; the locations
	 * themselves are not held here.
	 */
	public static final String DMS_CAP_RESPONSE_STUB_FILE_LOC = "DMS_CAP_RESPONSE_STUB_FILE_LOC";
	public static final String TRAC_CAP_RESPONSE_STUB_FILE_LOC = "TRAC_CAP_RESPONSE_STUB_FILE_LOC";
	public static final String INQ_TYPE_NORMAL= "NORAML";
	public static final String INQ_TYPE_MISC= "MISC";
	public static final String INQ_TYPE_SPL_ORDER= "SO";
	public static final String IS_COORDINATES_AVAIL= "IsCoordinatesAvailable";
	public static final String SRC_CLASSIFICATION_DMS= "DMS";
	/**
	 * These are the Y and N flag texts, which ACTIVE and the SRC_LYT_DEFAULT_CHECK flags also use.
	 */
	public static final String YES= "Y";
	public static final String NO = "N";
	public static final String GET_SURROUNDING_NODE_LIST_DISTANCE = "GET_SURROUNDING_NODE_LIST_DISTANCE";
	public static final String TRAC_STREET_MILEAGE_RESPONSE_STUB_FILE_LOC = "TRAC_STREET_MILEAGE_RESPONSE_STUB_FILE_LOC";
	public static final String TRAC_LATITUDE_LONGITUDE_RESPONSE_STUB_FILE_LOC = "TRAC_LATITUDE_LONGITUDE_RESPONSE_STUB_FILE_LOC";
	public static final String SRC_LYT_ORG_CODE_VAL_HDRETAIL = "HDRETAIL";
	public static final String HD_GET_ZIP_CODE = "HDGetZipCode";
	public static final String SERVICE_HD_ZIP_NODE_DIST_LIST = "HDGetZipNodeDistanceList";
	public static final String HD_CONVERT_ITEM_UOM = "HDConvertItemUOM";
	public static final String RES_POOL_DMS_DEL_SERVICE_ID = "RP_DS_DMS";


}
