/*
 * Finds the open work orders for one node and passes each one to the HDProcessOrderConversion
 * service. The node key comes from the "Node" attribute of the input root. One query selects the
 * matching work orders, and each row becomes its own WorkOrderDetail document. The service calls
 * run only after the result set and statement are closed. The input document is returned
 * unchanged.
 */
package com.lanladex.sterling.orderconversion.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDProcessConversion extends HDBaseCustomAPI{

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDProcessConversion.class);
	/**
	 * Read once when the class loads, so a later change to the log level is not seen by debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	
	/**
	 * API to get required work order detais from DB and invoke the HDProcessOrderConversion service
	 * per work order
	 * 
	 * @param aEnvironment
	 * @param conversionDoc
	 * @return Document
	 * @throws Exception
	 */
	public Document processConversion(YFSEnvironment aEnvironment, Document conversionDoc) throws Exception{
		
		debug("In processConversion :: HDProcessConversion");
		debug("Input XML :: " + XMLUtil.getXMLString(conversionDoc));
		
		Element eleConversionDoc = conversionDoc.getDocumentElement();
		
		String strNodeKey = eleConversionDoc.getAttribute("Node");
				
		Connection conn = CommonUtil.getDBConnection(aEnvironment);
		
		// Rows are buffered here so that the service calls run after the cursor is released, not
		// while the result set is open.
		List<Document> workOrderList = new ArrayList<Document>();
		
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try{
			// STATUS is compared as a string, so '1100.500' passes and '1100.600' does not.
			// TRIM(...) IS NULL keeps only rows with no dispatch owner.
			String selectQueryString = "SELECT WORK_ORDER_KEY, WORK_ORDER_NO, ORDER_HEADER_KEY, EXTN_HOST_ORDER_REF FROM YFS_WORK_ORDER WHERE NODE_KEY = ? AND STATUS < '1100.600' AND EXTN_HAS_RELATED_WO_FLAG = 'N' AND SERVICE_ITEM_GROUP_CODE='DS'"
					+ " AND TRIM(EXTN_DISPATCH_SYS_OWNER_IND) IS NULL";
			debug("Query to get workorder detail :: " + selectQueryString);
			stmt = conn.prepareStatement (selectQueryString);
			stmt.setString(1, strNodeKey);
		    rs = stmt.executeQuery();
		    while (rs.next()) {
		    	// All four columns must be non-null, because trim() is called on each of them
		    	// below.
		    	String strWorkOrderKey = rs.getString("work_order_key");
		    	String strWorkOrderNo = rs.getString("work_order_no");
		    	String strOrderHeaderKey = rs.getString("order_header_key");
		    	String strExtnHostOrderRef = rs.getString("extn_host_order_ref");
		    	
		    	Document workOrderDetail = XMLUtil.createDocument("WorkOrderDetail");
		    	Element eleWorkOrderDetail = workOrderDetail.getDocumentElement();
		    	eleWorkOrderDetail.setAttribute("WorkOrderKey", strWorkOrderKey.trim());
		    	eleWorkOrderDetail.setAttribute("WorkOrderNo", strWorkOrderNo.trim());
		    	eleWorkOrderDetail.setAttribute("OrderHeaderKey", strOrderHeaderKey.trim());
		    	eleWorkOrderDetail.setAttribute("ExtnHostOrderReference", strExtnHostOrderRef.trim());
		    	// The node key is copied as read from the input, not from the row.
		    	eleWorkOrderDetail.setAttribute("NodeKey", strNodeKey);
		    	
		    	workOrderList.add(workOrderDetail);

		    }
		}catch (SQLException e) {
			// The error is printed and rethrown, so no rows read before the failure are processed.
			e.printStackTrace();
			throw e;
		}finally{
			// The nested finally still closes the statement if closing the result set fails. Close
			// errors are printed and swallowed.
			try {
				if(rs != null)
					rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				try {
					if(stmt != null)
						stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		// The calls run one after another. An exception from one call propagates and skips the
		// remaining work orders.
		for (int i = 0; i < workOrderList.size(); i++) {
			Document workOrderDetailDoc = workOrderList.get(i);
			CommonUtil.invokeService(aEnvironment, "HDProcessOrderConversion", workOrderDetailDoc);
		}

		
		debug("Out processConversion :: HDProcessConversion");
		// The service results are discarded, and the caller gets back its own input.
		return conversionDoc;
	}
	
	/**
	 * Method used to print the message based on desired level
	 * @param aMsg
	 */
	private void debug(String aMsg){
		// Uses the flag cached at class load, not the logger's current level.
		if(mIsDebugEnabled){
			mLogger.debug(aMsg);
		}
	}

}
