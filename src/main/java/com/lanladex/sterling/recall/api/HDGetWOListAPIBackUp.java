/*
 * Looks up a node's upcoming work orders and returns them as a WorkOrders XML document. getWOList
 * checks the input, turns any appointment slot ids into a quoted SQL list and builds one Oracle
 * query. The query unions plain work orders with related work orders, and the two append helpers
 * add optional filters to each branch. Thirteen parameters are then bound, and each result row
 * becomes a WorkOrder element with its appointment, service line, route details, status and person
 * info. setProperties must run before getWOList, because the row limit is read from the stored
 * properties.
 */
package com.lanladex.sterling.recall.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.shared.ycp.YFSContext;
import com.yantra.util.YFCUtils;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSConnectionHolder;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDGetWOListAPIBackUp extends HDBaseCustomAPI{
	/**
	 * The debug flag is read once here when the class loads, so later log level changes do not
	 * reach the debug helper.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDGetWOListAPIBackUp.class);
	/**
	 * Set only through setProperties and read by getWOList for MaxRecords, so it must hold a value
	 * before the first call.
	 */
	private Properties mProperties;
	private static boolean mIsDebugEnabled=mLogger.isDebugEnabled();
	
	public Document getWOList(YFSEnvironment aEnvironment, Document docInput)throws Exception{
		mLogger.debug("Entering getWOList method");
		mLogger.debug("Input to getWOList :"+ docInput);
		
		HashMap<Integer, String> woNoMap = null;
		String nodeKey=null;
		String extnDaysBeforeApptDate=null;
		String extnVehicalTypeCode=null;
		String extnLevelOfService=null;
		String extnSlotIDs=null;
		
		YFCDocument yfcWOInput = null;
		Document yfcWOOutput = null;
		YFCElement yfcWOInputRootEle = null;
		Element yfcWOOuptRootEle = null;
		YFCElement yfcWOInputExtnEle = null;
		YFCElement yfcWOInputWOAPPs = null;
		YFCIterable yfcWOAPPItor = null;
		YFCElement yfcInputWOAPPEle = null;
		StringBuilder extnSlotId = null;
		// This text is pasted straight into three ROWNUM limits in the SQL, not bound as a
		// parameter.
		String MaxRecords = (String) this.mProperties.get("MaxRecords");
		
		int recordCount = 0;
		
		yfcWOInput = YFCDocument.getDocumentFor(docInput);
		yfcWOInputRootEle = yfcWOInput.getDocumentElement();
		// NodeKey and Extn/@ExtnDaysBeforeApptDate are required; if Extn is missing the day count
		// stays null and the check below throws.
		nodeKey = yfcWOInputRootEle.getAttribute("NodeKey");
		yfcWOInputExtnEle = yfcWOInputRootEle.getChildElement("Extn");
		extnDaysBeforeApptDate = (yfcWOInputExtnEle == null) ? null : yfcWOInputExtnEle.getAttribute("ExtnDaysBeforeApptDate");
		if(extnDaysBeforeApptDate == null || nodeKey == null){
			// Raises error code EXTN_10061 with an empty description, wrapped as an XML error
			// buffer.
			YFSException y = new YFSException();
	    	y.setErrorCode("EXTN_10061");
	        StringBuffer sbErrorDescSb = new StringBuffer();
	        y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
	        throw new YFSException(ee.getXMLErrorBuf());
		}
		// Extn cannot be null here, because a missing Extn would have left the day count null and
		// thrown above.
		extnVehicalTypeCode = yfcWOInputExtnEle.getAttribute("ExtnVehicleTypeCode");
		extnLevelOfService  = yfcWOInputExtnEle.getAttribute("ExtnLevelOfService");
		
		yfcWOInputWOAPPs = yfcWOInputRootEle.getChildElement("WorkOrderAppointments");
		// Slot filtering only starts when WorkOrderAppointments exists and has child nodes;
		// otherwise extnSlotIDs stays null and the helpers add no slot clause.
		if(!YFCElement.isVoid(yfcWOInputWOAPPs) && yfcWOInputWOAPPs.hasChildNodes()){
			yfcWOAPPItor = yfcWOInputWOAPPs.getChildren("WorkOrderAppointment");
			extnSlotId = new StringBuilder();
			// Builds a comma separated list of quoted slot ids, e.g. 'A','B'
			while(yfcWOAPPItor.hasNext()){
				yfcInputWOAPPEle = (YFCElement) yfcWOAPPItor.next();
				if(!(YFCElement.isVoid(yfcInputWOAPPEle.getChildElement("Extn")))){
					String slotId = yfcInputWOAPPEle.getChildElement("Extn").getAttribute("ExtnSlotID");
					if(!YFCCommon.isVoid(slotId))
						extnSlotId.append("'").append(slotId.trim().replace("'", "''")).append("',");
				}
			}
			// Drops the trailing comma, for example "'A','B'," becomes "'A','B'". If no
			// appointment carried a slot id, the string stays empty and the slot filter is
			// skipped.
			extnSlotIDs = extnSlotId.toString().trim();
			int slotIdCount = extnSlotIDs.length();
			if(slotIdCount > 0)
				extnSlotIDs = extnSlotIDs.substring(0, slotIdCount-1);
		}
		
		
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		 
		debug("Starting to create prepared statement " + System.currentTimeMillis());
		
		try{
			mLogger.beginTimer("execSQL");
			pstmt = null;
			rs = null;
			StringBuilder queryForWOList = new StringBuilder();
			// Shape: select * from (select * from (first branch limited by ROWNUM) union (second
			// branch limited by ROWNUM) order by end date) where ROWNUM <= MaxRecords. Each branch
			// and the merged result are capped, so at most MaxRecords rows come back, soonest
			// appointment end first.
			queryForWOList.append(" ")
			.append("select * from (")
			.append("select * from (")
			.append("select * from (")
			.append("select rtrim(ywo.node_key) as node_key, rtrim(ywo.work_order_no) as work_order_no, ") 
			.append("ywo.extn_host_order_ref, ywosl.line_no,ywosl.extn_host_order_line_ref, ") 
			.append("TO_CHAR(ywoa.promised_appt_start_date,").append("'yyyy-MM-dd\"T\"HH24:mi:ss'").append(") as promised_appt_start_date ,") 
			.append("TO_CHAR(ywoa.promised_appt_end_date,").append("'yyyy-MM-dd\"T\"HH24:mi:ss'").append(") as promised_appt_end_date,") 
			.append("'' as WO_Type, '' as Parent_WO_No,")
			.append("ywo.extn_vehicle_type_code, ywo.level_of_service, ") 
			.append("ypi.first_name, ypi.last_name, ") 
			.append("ywoa.EXTN_SLOT_ID, rtrim(ywo.status) as status,")
			.append("TO_CHAR(hwrd.DEL_PICKUP_START_TIME,").append("'yyyy-MM-dd\"T\"HH24:mi:ss'").append(") as DEL_PICKUP_START_TIME, ")
			.append("TO_CHAR(hwrd.DEL_PICKUP_END_TIME,").append("'yyyy-MM-dd\"T\"HH24:mi:ss'").append(") as DEL_PICKUP_END_TIME, hwrd.DEL_ROUTE_ID, hwrd.DEL_PICKUP_STOP_NUMBER, ")
			.append("TO_CHAR(hwrd.DEL_IN_TRANSIT_START_TIME,").append("'yyyy-MM-dd\"T\"HH24:mi:ss'").append(") as DEL_IN_TRANSIT_START_TIME, ")
			.append("TO_CHAR(hwrd.DEL_IN_TRANSIT_END_TIME,").append("'yyyy-MM-dd\"T\"HH24:mi:ss'").append(") as DEL_IN_TRANSIT_END_TIME,")
			.append("hwrd.CARRIER_RESOURCE_KEY, hwrd.DEL_COMPLETE_STOP_NUMBER, hwrd.DEL_DRIVER_NAME, hwrd.CARRIER_NAME, ")
			.append("ywo.EXTN_DISPATCH_SYS_OWNER_IND  as EXTN_DISPATCH_SYS_OWNER_IND") 
			.append(" from yfs_work_order ywo, yfs_work_order_service_line ywosl, yfs_work_order_appt ywoa, ") 
			.append("yfs_person_info ypi, hd_wo_route_details hwrd where ywo.work_order_key = ywosl.work_order_key and ywo.work_order_key=hwrd.work_order_key(+) ") 
			.append("and ywo.work_order_key = ywoa.work_order_key  and ywo.service_location_address_key = ypi.person_info_key ") 
			.append("and (rtrim(ywo.status) = ? or rtrim(ywo.status) = ? or rtrim(ywo.status) = ? or rtrim(ywo.status) = ?) ") 
			.append("and rtrim(ywo.extn_has_related_wo_flag) = ? and rtrim(ywo.node_key) = ? and ywoa.promised_appt_end_date < ") 
			.append(" sysdate + ?").append(" ") 
			.append("and ywoa.promised_appt_end_date > sysdate"); 
			
			
			// Adds only literal text and no ? markers, so the bind indexes 1 to 7 for this branch
			// and 8 to 13 for the next stay fixed.
			checkAndAppendWOQuery(queryForWOList, extnSlotIDs, extnLevelOfService, extnVehicalTypeCode);
			
			// UNION takes its column names from this first branch, so the rows are read later by
			// names such as extn_host_order_ref and extn_vehicle_type_code. The second branch
			// supplies its values in the same column order, so its rows read the same way.
			queryForWOList.append(" order by ywoa.promised_appt_end_date asc )  where ROWNUM  <=").append(MaxRecords)
			.append(" union ")
			.append(" select * from (")
			.append("select rtrim(hrwo.node_key) as node_key, rtrim(hrwo.related_work_order_no) as work_order_no, ")
			.append("hrwo.HOST_ORDER_REF, ") 
			.append("ywosl.line_no,ywosl.extn_host_order_line_ref,") 
			.append("TO_CHAR(ywoa.promised_appt_start_date,").append("'yyyy-MM-dd\"T\"HH24:mi:ss'").append(") as promised_appt_start_date ,")  
			.append("TO_CHAR(ywoa.promised_appt_end_date,").append("'yyyy-MM-dd\"T\"HH24:mi:ss'").append(") as promised_appt_end_date," )
			.append("hrwo.wo_override_type as WO_Type,") 
			.append("hrwo.parent_work_order_No as Parent_WO_No,") 
			.append("hrwo.vehicle_type_code,hrwo.level_of_service,")
			.append("hrwpi.first_name,hrwpi.last_name, ") 
			.append("ywoa.EXTN_SLOT_ID, rtrim(hrwo.status) as status, ")
			.append("TO_CHAR(hwrd.DEL_PICKUP_START_TIME,").append("'yyyy-MM-dd\"T\"HH24:mi:ss'").append(") as DEL_PICKUP_START_TIME, ")
			.append("TO_CHAR(hwrd.DEL_PICKUP_END_TIME,").append("'yyyy-MM-dd\"T\"HH24:mi:ss'").append(") as DEL_PICKUP_END_TIME, hwrd.DEL_ROUTE_ID, hwrd.DEL_PICKUP_STOP_NUMBER, ")
			.append("TO_CHAR(hwrd.DEL_IN_TRANSIT_START_TIME,").append("'yyyy-MM-dd\"T\"HH24:mi:ss'").append(") as DEL_IN_TRANSIT_START_TIME,")
			.append("TO_CHAR(hwrd.DEL_IN_TRANSIT_END_TIME,").append("'yyyy-MM-dd\"T\"HH24:mi:ss'").append(") as DEL_IN_TRANSIT_END_TIME,  ") 
			.append("hwrd.CARRIER_RESOURCE_KEY, hwrd.DEL_COMPLETE_STOP_NUMBER, hwrd.DEL_DRIVER_NAME, hwrd.CARRIER_NAME, ") 
			.append("hrwo.DISPATCH_SYS_OWNER_IND as EXTN_DISPATCH_SYS_OWNER_IND") 
			.append(" from hd_related_work_order hrwo, hd_related_wo_prod_del hrwpd,") 
			.append("yfs_work_order_service_line ywosl, yfs_work_order_appt ywoa ,") 
			.append("hd_related_wo_person_info hrwpi, hd_wo_route_details hwrd" ) 
			.append(" where hrwo.related_work_order_key = hrwpd.related_work_order_key and hrwo.related_work_order_key=hwrd.work_order_key(+) " ) 
			.append("and trim(hrwo.STERLING_WO_KEY) = trim(ywosl.work_order_key) and hrwo.related_work_order_no = ywoa.extn_work_order_no and hrwo.related_work_order_key = hrwpi.related_work_order_key ") 
			.append("and (hrwo.status = ? or hrwo.status = ? or hrwo.status = ? or hrwo.status = ?) ") 
			.append("and hrwo.node_key = ? and ywoa.promised_appt_end_date <  sysdate + ") .append(" ? ").append("and ywoa.promised_appt_end_date > sysdate");

			
			// The same optional filters apply to this branch, but against the related work order
			// columns.
			checkAndAppendRWOQuery(queryForWOList, extnSlotIDs, extnLevelOfService, extnVehicalTypeCode);
		
			// The first ")" closes the union's wrapping select, and the final order by and ROWNUM
			// limit apply to the merged rows.
			queryForWOList.append(" order by promised_appt_end_date asc )  where ROWNUM  <=").append(MaxRecords).append(")")
			.append(" order by promised_appt_end_date asc )  where ROWNUM  <=").append(MaxRecords);
			mLogger.beginTimer(queryForWOList.toString());
			
			System.out.println("query sql script:"+queryForWOList.toString());
			// The connection comes from the environment and is not closed here; only the statement
			// and result set are closed in finally.
			pstmt = HDGetWOListAPIBackUp.getDBConnection(aEnvironment).prepareStatement(queryForWOList.toString());
			// Parameters 1 to 4 are the four accepted status codes, 5 requires the related work
			// order flag to be "N", 6 is the node, and 7 is the day window. The window matches
			// appointments ending after now but before now plus that many days.
			pstmt.setString(1, "1100.500");
			pstmt.setString(2, "1100.500.10");
			pstmt.setString(3, "1100.500.25");
			pstmt.setString(4, "1100.500.50");
			pstmt.setString(5, "N");
			pstmt.setString(6, nodeKey);
			// The day count is bound as a string exactly as it came in the input.
			pstmt.setString(7, extnDaysBeforeApptDate);
			
			// Parameters 8 to 13 repeat the status, node and day values for the related work order
			// branch, which has no flag condition.
			pstmt.setString(8, "1100.500");
			pstmt.setString(9, "1100.500.10");
			pstmt.setString(10, "1100.500.25");
			pstmt.setString(11, "1100.500.50");
			pstmt.setString(12, nodeKey);
			pstmt.setString(13, extnDaysBeforeApptDate);
			
			System.out.println("query sql script:"+pstmt.toString());
			debug("Prepared prepared statement " + System.currentTimeMillis());
			debug("running query now now " + System.currentTimeMillis());
			rs = pstmt.executeQuery();
			debug("got resultset now " + System.currentTimeMillis());
			// The output root is created only after the query runs, so a query failure never
			// returns a partial document.
			yfcWOOutput= XMLUtil.createDocument("WorkOrders");
			yfcWOOuptRootEle = yfcWOOutput.getDocumentElement();
			debug("Iterating through the resultset " + System.currentTimeMillis());
			// Each row yields one WorkOrder with exactly one appointment, one service line and one
			// route details child. A work order matching several service lines therefore appears
			// once per line.
			while(rs.next()){
				String NodeKey  = "";
				String WorkOrderNo  = "";
				String ExtnHostOrderRef  = "";
				String LineNo  = "";
				String HostOrderLineRef  = "";
				String PromAppStartDate  = "";
				String PromAppEndDate  = "";
				String WOType  = "";
				String ParentWONo  = "";
				String VehicleTypeCode  = "";
				String LevelOfService  = "";
				String FirstName  = "";
				String LastName  = "";
				String SlotID  = "";
				String Status  = "";
				String PickupStartTime  = "";
				String PickupEndTime  = "";
				String InTransitStartTime  = "";
				String InTransitEndTime  = "";
				String RouteId  = "";
				String StopNumber  = "";
				String CarrierResourceKey ="";
				String DeliveryCompleteStopNumber  = "";
				String DeliveryDriverName  = "";
				String CarrierName  = "";
				String ExtnDispatchSystemOwnerID  = "";
				
				NodeKey= rs.getString("NODE_KEY");
				WorkOrderNo= rs.getString("work_order_no");
				ExtnHostOrderRef= rs.getString("extn_host_order_ref");
				LineNo= rs.getString("line_no");
				HostOrderLineRef= rs.getString("extn_host_order_line_ref");
				PromAppStartDate= rs.getString("promised_appt_start_date");
				PromAppEndDate= rs.getString("promised_appt_end_date");
				// WO_Type and Parent_WO_No come from the '' columns in the first branch, which
				// Oracle returns as null, so only related work orders fill them.
				WOType= rs.getString("WO_Type");
				ParentWONo= rs.getString("Parent_WO_No");
				VehicleTypeCode= rs.getString("extn_vehicle_type_code");
				LevelOfService= rs.getString("level_of_service");
				FirstName= rs.getString("first_name");
				LastName= rs.getString("last_name");
				SlotID= rs.getString("EXTN_SLOT_ID");
				Status = rs.getString("status");
				PickupStartTime = rs.getString("DEL_PICKUP_START_TIME");
				PickupEndTime = rs.getString("DEL_PICKUP_END_TIME");
				RouteId = rs.getString("DEL_ROUTE_ID");
				StopNumber = rs.getString("DEL_PICKUP_STOP_NUMBER");
				InTransitStartTime = rs.getString("DEL_IN_TRANSIT_START_TIME");
				InTransitEndTime = rs.getString("DEL_IN_TRANSIT_END_TIME");
				CarrierResourceKey = rs.getString("CARRIER_RESOURCE_KEY");
				DeliveryCompleteStopNumber = rs.getString("DEL_COMPLETE_STOP_NUMBER");
				DeliveryDriverName = rs.getString("DEL_DRIVER_NAME");
				CarrierName = rs.getString("CARRIER_NAME");
				ExtnDispatchSystemOwnerID = rs.getString("EXTN_DISPATCH_SYS_OWNER_IND");
				
				Element woInputEle = XMLUtil.createChild(yfcWOOuptRootEle, "WorkOrder");
				
				Element woInputExtnEle =XMLUtil.createChild(woInputEle, "Extn");
				woInputExtnEle.setAttribute("ExtnHostOrderReference", ExtnHostOrderRef);
				woInputEle.setAttribute("WorkOrderNo", WorkOrderNo);
				woInputEle.setAttribute("NodeKey", NodeKey);
				// The enterprise code is a fixed value, not read from the row.
				woInputEle.setAttribute("EnterpriseCode","HDUS");
				woInputExtnEle.setAttribute("ExtnVehicleTypeCode", VehicleTypeCode);
				woInputExtnEle.setAttribute("ExtnLevelOfService", LevelOfService);
				woInputExtnEle.setAttribute("ExtnDispatchSystemOwnerInd", ExtnDispatchSystemOwnerID);
				// The override type and parent number are written only when present, which in
				// practice means rows from the related work order branch.
				if(!YFCUtils.isVoid(WOType)){
					woInputExtnEle.setAttribute("ExtnWOOverrideType", WOType);
				}
				
				if(!YFCUtils.isVoid(ParentWONo)){
					woInputEle.setAttribute("ParentWorkOrderNo", ParentWONo);
				}
				
				Element HDRouteDetailsList = XMLUtil.createChild(woInputExtnEle, "HDWORouteDetailsList");
				Element HDRouteDetails = XMLUtil.createChild(HDRouteDetailsList, "HDWORouteDetails");
				HDRouteDetails.setAttribute("DeliveryInTransitEndTime", InTransitEndTime);
				HDRouteDetails.setAttribute("DeliveryInTransitStartTime", InTransitStartTime);
				HDRouteDetails.setAttribute("DeliveryPickupEndTime", PickupEndTime);
				HDRouteDetails.setAttribute("DeliveryPickupStartTime", PickupStartTime);
				HDRouteDetails.setAttribute("DeliveryPickupStopNumber", StopNumber);
				HDRouteDetails.setAttribute("DeliveryRouteID", RouteId);
				HDRouteDetails.setAttribute("CarrierResourceKey", CarrierResourceKey);
				HDRouteDetails.setAttribute("DeliveryCompleteStopNumber", DeliveryCompleteStopNumber);
				HDRouteDetails.setAttribute("DeliveryDriverName", DeliveryDriverName);
				HDRouteDetails.setAttribute("CarrierName", CarrierName);
				
				Element woInputWOAppsEle = XMLUtil.createChild(woInputEle, "WorkOrderAppointments");
				Element woInputWOAppEle = XMLUtil.createChild(woInputWOAppsEle, "WorkOrderAppointment");
				woInputWOAppEle.setAttribute("PromisedApptStartDate", PromAppStartDate);
				woInputWOAppEle.setAttribute("PromisedApptEndDate", PromAppEndDate);
				Element woInputWOAppExtnEle = XMLUtil.createChild(woInputWOAppEle, "Extn");
				woInputWOAppExtnEle.setAttribute("ExtnSlotID", SlotID);
	
				Element woInputWOSerLinesEle = XMLUtil.createChild(woInputEle, "WorkOrderServiceLines");
				Element woInputWOSerLineEle = XMLUtil.createChild(woInputWOSerLinesEle, "WorkOrderServiceLine");
				woInputWOSerLineEle.setAttribute("LineNo", LineNo);
				Element woInputWOSerLineExtnEle = XMLUtil.createChild(woInputWOSerLineEle, "Extn");
				woInputWOSerLineExtnEle.setAttribute("ExtnHostOrderLineReference", HostOrderLineRef);
				
				
				Element woInputStatusEle = XMLUtil.createChild(woInputEle, "Status");
				
				// The three explicit codes get their own labels. Any other value, including
				// 1100.500 itself, is reported as "Dispatch Approved" with status 1100.500.
				if(Status.equals("1100.500.10")){
					woInputStatusEle.setAttribute("Description", "Submitted And Approved");
					woInputStatusEle.setAttribute("StatusName", "Submitted And Approved");
					woInputStatusEle.setAttribute("Status", "1100.500.10");

					
				}else if(Status.equals("1100.500.25")){
					woInputStatusEle.setAttribute("Description", "Ready For Load");
					woInputStatusEle.setAttribute("StatusName", "Ready For Load");
					woInputStatusEle.setAttribute("Status", "1100.500.25");

				}else if(Status.equals("1100.500.50")){
					woInputStatusEle.setAttribute("Description", "Loading");
					woInputStatusEle.setAttribute("StatusName", "Loading");
					woInputStatusEle.setAttribute("Status", "1100.500.50");
				}else{
					woInputStatusEle.setAttribute("Description", "Dispatch Approved");
					woInputStatusEle.setAttribute("StatusName", "Dispatch Approved");
					woInputStatusEle.setAttribute("Status", "1100.500");
				}
				
				Element woInputPersonInfoEle = XMLUtil.createChild(woInputEle, "PersonInfo");
				woInputPersonInfoEle.setAttribute("FirstName", FirstName);
				woInputPersonInfoEle.setAttribute("LastName", LastName);
				
			}	
			debug("Done with all in result set " + System.currentTimeMillis());
		}
		catch (Exception e) {
			// Any failure, including SQL errors, is rethrown as a YFCException, and the finally
			// block still closes resources.
			throw new YFCException(e);
		} 
		finally{
			// Only the "execSQL" timer is ended here.
			mLogger.endTimer("execSQL");
			debug("closing restset and statement " + System.currentTimeMillis());
			// Either of these can still be null if preparing or executing the statement failed.
			if (!YFCCommon.isVoid(rs))
				rs.close();
			if (!YFCCommon.isVoid(pstmt))
				pstmt.close();
		}
		return yfcWOOutput;
		
	}
	
	/**
	 * Adds optional filters on the plain work order branch. Slot ids arrive already quoted and
	 * joined, while level of service and vehicle type are wrapped in quotes here. A null or empty
	 * value adds no clause.
	 */
	private void checkAndAppendWOQuery(StringBuilder sb, String extnSlotIDs, 
			String extnLevelOfService, String extnVehicalTypeCode){
		if(null != extnSlotIDs && !"".equalsIgnoreCase(extnSlotIDs)){
			sb.append(" and ywoa.EXTN_SLOT_ID in (").append(extnSlotIDs).append(")");
		}
		// Single quotes are doubled so the values stay inside the SQL literals
		if(null != extnLevelOfService && !"".equalsIgnoreCase(extnLevelOfService)){
			sb.append(" and ywo.LEVEL_OF_SERVICE = '").append(extnLevelOfService.replace("'", "''")).append("' ");
		}
		if(null != extnVehicalTypeCode && !"".equalsIgnoreCase(extnVehicalTypeCode)){
			sb.append(" and ywo.extn_vehicle_type_code = '").append(extnVehicalTypeCode.replace("'", "''")).append("' ");
		}
	}
	
	/**
	 * Matches the helper above, but filters the related work order branch on hrwo.LEVEL_OF_SERVICE
	 * and hrwo.vehicle_type_code.
	 */
	private void checkAndAppendRWOQuery(StringBuilder sb, String extnSlotIDs, 
			String extnLevelOfService, String extnVehicalTypeCode){
		if(null != extnSlotIDs && !"".equalsIgnoreCase(extnSlotIDs)){
			sb.append(" and ywoa.EXTN_SLOT_ID in (").append(extnSlotIDs).append(")");
		}
		if(null != extnLevelOfService && !"".equalsIgnoreCase(extnLevelOfService)){
			sb.append(" and hrwo.LEVEL_OF_SERVICE = '").append(extnLevelOfService.replace("'", "''")).append("' ");
		}
		if(null != extnVehicalTypeCode && !"".equalsIgnoreCase(extnVehicalTypeCode)){
			sb.append(" and hrwo.vehicle_type_code = '").append(extnVehicalTypeCode.replace("'", "''")).append("' ");
		}
	}
	
	/**
	 * Casts the environment to YFSConnectionHolder, so an environment that does not implement it
	 * fails with ClassCastException.
	 */
	public static Connection getDBConnection(YFSEnvironment env)
	{
	Connection conn = ((YFSConnectionHolder) env).getDBConnection();
	 return conn;
	}
	
	/**
	 * Returns the environment as a YFSContext when it is one, and null otherwise.
	 */
	private YFSContext getContext(YFSEnvironment env)
	{
	if (env instanceof YFSContext)
	{
	return (YFSContext) env;
	}

	return null;
	}
	
	@Override
	public void setProperties(Properties properties){
		if(properties !=null ){
			this.mProperties = properties;
		}
		
	}
	
	/**
	 * Logs only when debug was enabled at class load; this helper skips building log calls
	 * otherwise.
	 */
	private void debug(String aMsg)
    {
        if(mIsDebugEnabled) 
        {
        	 mLogger.debug(aMsg);
        }
    }

}
