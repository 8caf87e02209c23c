package com.lanladex.sterling.ecc.agent;

import com.lanladex.sterling.HostTestSupport;

/** The work order rows and host answers the three delivery notification agents share. */
abstract class DeliveryAgentTestBase extends HostTestSupport {

	static final String WORK_ORDERS = "INSERT INTO YFS_WORK_ORDER (WORK_ORDER_NO, WORK_ORDER_KEY, PROMISED_APPT_START_DATE, PROMISED_APPT_END_DATE,"
			+ " NODE_KEY, EXTN_HOST_ORDER_REF, STATUS, EXTN_DISPATCH_SYS_OWNER_IND) VALUES";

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
