/*
 * Holds public string constants, mostly element and attribute names, plus a few API names and
 * plain values, for sourcing XML documents. Being static final String literals, they are
 * compile-time constants that the compiler copies into each class that uses them, so a changed
 * value reaches another class only after that class is recompiled. XML names match by exact case,
 * so a changed letter case is a different name. Several constants share one value under different
 * names; these are noted below so that an edit to one is mirrored in the others.
 */
package com.lanladex.sterling.sourcing.util;

public class HDSourcingXMLLiterals {
	public static final String SKU_CODE="SKUCode";
	/**
	 * Same value as SRC_LYT_ITEM_ITEM_ID_ATTR.
	 */
	public static final String HD_ITEM_ID = "ItemID";
	public static final String HD_INV_LOC_SRCNG_RULE = "HDOfInvLocSrcngRule";
	/**
	 * Each rule kind (inclusion, exclusion, sub) has a List name and a singular name; keep the
	 * pairs consistent when renaming.
	 */
	public static final String HD_INV_LOC_INC_SRCNG_RULE_LIST = "HDOfInvLocSrcngIncRuleList";
	public static final String HD_INV_LOC_INC_SRCNG_RULE = "HDOfInvLocSrcngIncRule";
	public static final String HD_INV_LOC_EXCL_SRCNG_RULE_LIST = "HDOfInvLocSrcngExclRuleList";
	public static final String HD_INV_LOC_EXCL_SRCNG_RULE = "HDOfInvLocSrcngExclRule";
	public static final String HD_INV_LOC_SUB_SRCNG_RULE_LIST = "HDOfInvLocSrcngSubRuleList";
	/**
	 * Same value as HD_OF_INV_LOC_SRCNG_SUB_RULE.
	 */
	public static final String HD_INV_LOC_SUB_SRCNG_RULE = "HDOfInvLocSrcngSubRule";
	public static final String SOURCING_RULE_HEADER_ELEMENT = "SourcingRuleHeader";
	public static final String SOURCING_RULE_DETAILS_ELEMENT = "SourcingRuleDetails";
	public static final String SOURCING_RULE_DETAIL_ELEMENT = "SourcingRuleDetail";
	
	public static final String BARCODE_ELEMENT = "Barcode";
	
	/**
	 * Same value as ITEM_GRP_CODE.
	 */
	public static final String ITEM_GROUP_CODE = "ItemGroupCode";
	public static final String CPCTY_ORG_CODE = "CapacityOrganizationCode";
	public static final String NODE = "Node";
	public static final String RES_POOL_ID= "ResourcePoolId";
	public static final String RES_POOL_DESC= "ResourcePoolDescription";
	public static final String SERVICE_SKILLS = "ServiceSkills";
	public static final String SERVICE_SLOT_GROUP_ID = "ServiceSlotGroupId";
	/**
	 * A value rather than an element or attribute name.
	 */
	public static final String ALLOCATION_RULE_DEL_INQUIRY = "INQUIRY";
	/**
	 * Same value as SRC_LYT_ALLOCATION_ID_ATTR.
	 */
	public static final String ALLOCATION_RULE_ID = "AllocationRuleID";
	
	/**
	 * Same value as SRC_LYT_DISTANCE_TO_CONSIDER.
	 */
	public static final String DISTANCE_TO_CONSIDER = "DistanceToConsider";
	/**
	 * Differs from SRC_LYT_DIST_TO_CONSIDER_UOM ("DistanceToConsiderUOM") in word order, so the
	 * two are not interchangeable.
	 */
	public static final String DISTANCE_UOM_TO_CONSIDER = "DistanceUOMToConsider";
	public static final String EXTN_VEHICLE_TYPE_CODE = "ExtnVehicleTypeCode";
	public static final String FULFILLMENT_TYPE = "FulfillmentType";
	public static final String FLAG_CONSIDER_INCL_RULE = "ExtnConsiderInclRule";
	
	/**
	 * Order-level and line-level flags come in pairs: ship-complete and ship-single-node, each
	 * with a Line variant.
	 */
	public static final String IS_SHIP_COMPLETE = "ExtnIsShipComplete";
	public static final String IS_LINE_SHIP_COMPLETE = "ExtnIsLineShipComplete";
	public static final String IS_SHIP_SINGLE_NODE = "ExtnIsShipSingleNode";
	public static final String IS_LINE_SHIP_SINGLE_NODE = "ExtnIsLineShipSingleNode";    
	
	public static final String LEVEL_OF_SERVICE= "LevelOfService";
	public static final String SRCNG_CLASSFN = "SourcingClassification";
	public static final String DESCRIPTION = "Description";
	/**
	 * Ends in a lower-case "d", unlike SRC_LYT_DISTRIBUTION_ID_ATTR ("DistributionRuleID"); the
	 * two name different attributes.
	 */
	public static final String DIST_RULE_ID = "DistributionRuleId";
	public static final String ITEM_GRP_CODE = "ItemGroupCode";
	public static final String OWNER_KEY = "OwnerKey";
	public static final String PURPOSE = "Purpose";
	public static final String INCOMING_SHIP_NODE = "IncomingShipNode";
	public static final String OPERATION = "Operation";

	public static final String COMMON_CODE_TYPE = "CodeType";
	public static final String COMMON_CODE_VALUE = "CodeValue";
	/**
	 * Same value as CODE_SHORT_DESC.
	 */
	public static final String COMMON_CODE_SHORT_DESCRIPTION = "CodeShortDescription";
	public static final String COMMON_CODE_LONG_DESCRIPTION = "CodeLongDescription";
	/**
	 * Same value as SRC_LYT_ORG_CODE.
	 */
	public static final String ORGANIZATION_CODE = "OrganizationCode";
	public static final String ACTION = "Action";
	public static final String ORDER_SOURCING_CLASSIFICATION ="OrderSourcingClassification";
	/**
	 * The value is "Department". Code using this constant reads or writes that name, whatever the
	 * constant's name says. It is not EXTN_DEPT's "ExtnDepartment".
	 */
	public static final String ORIG_SELLER_ORG_CARRIER ="Department";

	public static final String DISTANCE ="Distance";
	
	public static final String SRC_LYT_CHECK_CAPACITY_ATTR = "CheckCapacity";
	public static final String SRC_LYT_CHECK_INVENTORY_ATTR = "CheckInventory";
	public static final String SRC_LYT_ALLOCATION_ID_ATTR = "AllocationRuleID";
	public static final String SRC_LYT_DISTRIBUTION_ID_ATTR = "DistributionRuleID";
	public static final String SRC_LYT_EXTN_GET_SERVICE_OPTIONS_ATTR = "ExtnGetServiceOptions";			
	public static final String SRC_LYT_ITEM_ITEM_ID_ATTR = "ItemID";
	public static final String SRC_LYT_ITEM_UOM_ATTR = "UnitOfMeasure";
	public static final String SRC_LYT_EXTN_ATTR = "Extn";	               
	public static final String SRC_LYT_EXTN_SKU_ATTR = "ExtnSKU";
	public static final String SRC_LYT_INVENTORY_SUPPLIES = "InventorySupplies";
	/**
	 * An API name, not an element or attribute name.
	 */
	public static final String SRC_LYT_TRANSLATE_BAR_CODE_API = "translateBarCode";
	public static final String SRC_LYT_EXTN_IS_RESOURCE_CALL_ATTR = "ExtnIsResourceCall";
	public static final String SRC_LYT_EXTN_WORK_ORDER_NO = "ExtnWorkOrderNo";
	
	/**
	 * Each Extn-prefixed dimension has a UOM partner and a counterpart without the prefix in the
	 * UnitHeight group below.
	 */
	public static final String SRC_LYT_EXTN_UNIT_HEIGHT = "ExtnUnitHeight";
	public static final String SRC_LYT_EXTN_UNIT_HEIGHT_UOM = "ExtnUnitHeightUOM";
	public static final String SRC_LYT_EXTN_UNIT_LENGTH = "ExtnUnitLength";
	public static final String SRC_LYT_EXTN_UNIT_LENGTH_UOM = "ExtnUnitLengthUOM";
	public static final String SRC_LYT_EXTN_UNIT_WIDTH = "ExtnUnitWidth";
	public static final String SRC_LYT_EXTN_UNIT_WIDTH_UOM = "ExtnUnitWidthUOM";
	public static final String SRC_LYT_EXTN_UNIT_VOLUME = "ExtnUnitVolume";
	public static final String SRC_LYT_EXTN_UNIT_VOLUME_UOM = "ExtnUnitVolumeUOM";
	public static final String SRC_LYT_EXTN_UNIT_WEIGHT = "ExtnUnitWeight";	
	public static final String SRC_LYT_EXTN_UNIT_WEIGHT_UOM = "ExtnUnitWeightUOM";
	
	public static final String SRC_LYT_PRIMARY_INFO = "PrimaryInformation";	
	public static final String SRC_LYT_UNIT_HEIGHT = "UnitHeight";
	public static final String SRC_LYT_UNIT_HEIGHT_UOM = "UnitHeightUOM";
	public static final String SRC_LYT_UNIT_LENGTH = "UnitLength";
	public static final String SRC_LYT_UNIT_LENGTH_UOM = "UnitLengthUOM";
	public static final String SRC_LYT_UNIT_WIDTH = "UnitWidth";
	public static final String SRC_LYT_UNIT_WIDTH_UOM = "UnitWidthUOM";
	public static final String SRC_LYT_UNIT_VOLUME = "UnitVolume";
	public static final String SRC_LYT_UNIT_VOLUME_UOM = "UnitVolumeUOM";
	public static final String SRC_LYT_UNIT_WEIGHT = "UnitWeight";	
	public static final String SRC_LYT_UNIT_WEIGHT_UOM = "UnitWeightUOM";
	/**
	 * The value is "ExtnRestrictedTruckType". It is separate from EXTN_VEHICLE_TYPE_CODE.
	 */
	public static final String SRC_LYT_EXTN_TRUCK_TYPE = "ExtnRestrictedTruckType";
	
	public static final String SRC_LYT_GET_SURROUND_NODE_LIST = "GetSurroundingNodeList";
	public static final String SRC_LYT_DISTANCE_TO_CONSIDER = "DistanceToConsider";
	public static final String SRC_LYT_ORG_CODE = "OrganizationCode";
	public static final String SRC_LYT_DIST_TO_CONSIDER_UOM = "DistanceToConsiderUOM";
	public static final String SRC_LYT_DIST_FRM_SHIP2ADDRESS = "DistanceFromShipToAddress";
	public static final String SRC_LYT_ITEM = "Item";
	public static final String SRC_LYT_COMPLEX_QUERY = "ComplexQuery";
	public static final String EXTN_DISPATCH_SYSTEM_OWNER_IND = "ExtnDispatchSystemOwnerInd";
	
	public static final String EXTN_IS_SAME_DAY_DEL = "ExtnSameDayDeliveryOfferedFlg";

	public static final String OPERATOR ="Operator";
	public static final String EXTN_INQ_TYPE = "ExtnInquiryType";
	public static final String LEVEL_OF_SERVICE_DESC = "LevelOfServiceDesc";
	public static final String EXTN_CLASS = "ExtnClass";
	public static final String EXTN_SUB_CLASS = "ExtnSubClass";
	public static final String EXTN_DEPT ="ExtnDepartment";
	public static final String ZIP_CODE_LOCATION ="ZipCodeLocation";
	public static final String USE_LANDED_COST = "UseLandedCost"; 
	public static final String EXTN_CATEGORY = "ExtnCategory";
	public static final String EXTN_SUB_SUB_CLASS = "ExtnSubSubClass";
	public static final String REQ_END_DATE = "ReqEndDate";
	
	public static final String	ZIP_CODE = "ZipCode";
	/**
	 * Same value as HD_INV_LOC_SUB_SRCNG_RULE.
	 */
	public static final String	HD_OF_INV_LOC_SRCNG_SUB_RULE = "HDOfInvLocSrcngSubRule";
	public static final String	HD_ZIP_NODE_LIST = "HDZipNodeList";
	public static final String	DENSITY_INDICATOR = "DensityIndicator";
	public static final String	HD_STORE_DENSITY_IN_ZIP	 = "HDStoreDensityInZipList" ;
	/**
	 * A one-letter value, not a name; it is kept as given.
	 */
	public static final String	DEFAULT_DENSITY_INDICATOR = "L";
	public static final String  COMMON_CODE = "CommonCode";
	/**
	 * Same value as COMMON_CODE_SHORT_DESCRIPTION.
	 */
	public static final String  CODE_SHORT_DESC = "CodeShortDescription";
}
