package com.lanladex.sterling.ecc.agent;

import com.lanladex.sterling.HostTestSupport;

/** The tables and host answers the three delivery notification agents share. */
abstract class DeliveryAgentTestBase extends HostTestSupport {

	static final String TABLES = "CREATE TABLE HD_RELATED_WORK_ORDER (RELATED_WORK_ORDER_NO VARCHAR(40), RELATED_WORK_ORDER_KEY VARCHAR(40),"
			+ " NODE_KEY VARCHAR(40), HOST_ORDER_REF VARCHAR(40), STATUS VARCHAR(40), DISPATCH_SYS_OWNER_IND VARCHAR(10));"
			+ "CREATE TABLE YFS_WORK_ORDER_APPT (EXTN_WORK_ORDER_NO VARCHAR(40), PROMISED_APPT_START_DATE TIMESTAMP, PROMISED_APPT_END_DATE TIMESTAMP);"
			+ "CREATE TABLE YFS_WORK_ORDER (WORK_ORDER_NO VARCHAR(40), WORK_ORDER_KEY VARCHAR(40), PROMISED_APPT_START_DATE TIMESTAMP,"
			+ " PROMISED_APPT_END_DATE TIMESTAMP, NODE_KEY VARCHAR(40), EXTN_HOST_ORDER_REF VARCHAR(40), STATUS VARCHAR(40), EXTN_DISPATCH_SYS_OWNER_IND VARCHAR(10));"
			+ "CREATE TABLE HD_CUST_NOTIFICATION_INFO (NOTIFICATION_LEVEL_REF_NUM VARCHAR(40), NOTIFICATION_TYPE_CODE VARCHAR(40))";

	/** The host's answers for an enabled trigger on an SVS order, down to the delivery notification. */
	void respondDelivery() throws Exception {
		respond("getOrganizationHierarchy", "<Organization><Node Localecode=\"en_US\"/></Organization>");
		respond("getOrderList", "<OrderList><Order OrderHeaderKey=\"OH1\"><Extn ExtnHostSrcProcess=\"32\""
				+ " ExtnLegacyHostSrcProcess=\"0\" ExtnClientExternalSrcProcess=\"0\"/></Order></OrderList>");
		respond("HDRecall", "<OrderList><Order OrderHeaderKey=\"OH1\"><OrderHoldTypes/><Awards/><Promotions/><Extn>"
				+ "<HDOrderStatusList><HDOrderStatus OrderHeaderKey=\"OH1\"/></HDOrderStatusList><HDOrdAppParmTypeList/>"
				+ "<HDPaymentStageInfoList/><HDOrdChangeList/><HDOrdChangeDescList/><HDChargeTxnAdditionalList/>"
				+ "<HDCustDsgnCustOrdList/><HDWillCallList/><ExtnHDStorePaymentInfoList/></Extn>"
				+ "<WorkOrders><WorkOrder WorkOrderNo=\"WO1\"/><WorkOrder WorkOrderNo=\"WO2\"/></WorkOrders></Order></OrderList>");
		respond("HDCustNotificationInfoEntry", "<HDCustNotificationInfo NotificationKey=\"NK1\"/>");
		// a later round finds every work order turned FlyBy, so the agent stops
		respond("HDRecallWorkOrder", "<WorkOrder><Extn ExtnWOOverrideType=\"FlyBy\"/></WorkOrder>");
	}
}
