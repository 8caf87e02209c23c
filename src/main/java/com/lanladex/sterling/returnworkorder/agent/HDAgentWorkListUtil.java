/*
 * Runs fixed or caller-assembled SQL over work order tables through the connection held by the
 * platform environment, and turns each result row into a small XML document rooted at WorkOrder;
 * the documents are returned as a list for agents or services to act on. Every query method gets
 * its connection from getDBConnection, prepares a statement, binds its values by position, reads
 * columns by position and copies them into attributes and child elements built with XMLUtil. Rows
 * come from the HD_RELATED_WORK_ORDER table, tagged CUSTOM, from YFS_WORK_ORDER, tagged STERLING,
 * or from both merged by UNION. Exceptions are printed and swallowed, so a failing query returns
 * whatever documents were built before the failure, possibly none. The only shared state is the
 * static logger and its cached debug flag.
 */
package com.lanladex.sterling.returnworkorder.agent;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.HDGetDataFromDB;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSConnectionHolder;
import com.yantra.yfs.japi.YFSEnvironment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is to provide DB functionalities required in the Agents or Services
 */
public class HDAgentWorkListUtil extends HDBaseCustomAPI{
	
	/**
	 * One logger shared by all instances and used by debug() and the timer call in the paged
	 * queries.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDAgentWorkListUtil.class);

	/**
	 * Read once when the class loads, so a later change to the logger's level is not seen by
	 * debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	
	/**
	 * Casts the environment to YFSConnectionHolder, so an environment of another type fails with
	 * ClassCastException. The methods below close only their result sets and statements, never
	 * this connection, leaving it to the environment that owns it.
	 */
	public static Connection getDBConnection(YFSEnvironment env) {
		Connection conn = ((YFSConnectionHolder) env).getDBConnection();		
		return conn;
	}
	
	/**
	 * Returns one page of STERLING work orders that have no related order flag, are in the two
	 * listed statuses, have an appointment starting between now and the given number of hours
	 * ahead, and have no PENDING_APPROVAL inbox entry. Paging is by key: only keys greater than
	 * sLastMsgKey are read, in key order, capped at strRowNum rows. Example: key "K100" and row
	 * count "50" return at most 50 orders with keys after K100; passing the last returned key gets
	 * the next page.
	 */
	public ArrayList<Document> getWorkOrdersForWLBeforeAppointment(YFSEnvironment env,String sLastMsgKey,String strNoOfHoursBeforeApmnt, String strRowNum) {
		debug("getWorkOrdersForWLBeforeAppointment Method Starts");
		Connection conn = getDBConnection(env);
		ResultSet rs = null;
		PreparedStatement stmt = null;
		String queryString ="";
		// The ORDER BY sits in an inner query with ROWNUM outside because Oracle numbers rows
		// before sorting at the same level; wrapping it makes the cap keep the lowest keys after
		// sorting instead of an arbitrary set. Dividing the hours by 24 turns them into days for
		// date arithmetic, so "24" gives a window of one day from SYSDATE.
		queryString="SELECT * FROM (SELECT WORK_ORDER_NO, WORK_ORDER_KEY, TO_CHAR(PROMISED_APPT_START_DATE, 'yyyy-MM-dd\"T\"HH24:mi:ss'), NODE_KEY, "+
				"EXTN_HOST_ORDER_REF, 'STERLING'  FROM YFS_WORK_ORDER "+
				"WHERE EXTN_HAS_RELATED_WO_FLAG='N' AND  STATUS IN('1100.400', '1100.425') "+
				"AND PROMISED_APPT_START_DATE BETWEEN SYSDATE AND SYSDATE + ?/24  "+
				"AND WORK_ORDER_NO NOT IN (SELECT WORK_ORDER_NO FROM YFS_INBOX WHERE EXCEPTION_TYPE=?) "+
				"AND WORK_ORDER_KEY > ? "+
				"ORDER BY WORK_ORDER_KEY) WHERE ROWNUM  <= ?";
		ArrayList<Document> alWorkOrdersToRaiseWLFor = new ArrayList<Document>();
		try {
			stmt = conn.prepareStatement(queryString,
					ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			debug("SQL Query run for getWorkOrdersForWLBeforeAppointment:\n"+queryString);
			// The hour count is bound as a string and converted by the database in the division; a
			// non-numeric value makes the query fail, and the catch then returns an empty list.
			stmt.setString(1, strNoOfHoursBeforeApmnt);
			stmt.setString(2, "PENDING_APPROVAL");
			// A null or blank last key falls back to "0", so the first page starts from keys
			// greater than "0" in the column's comparison.
			if( !YFCCommon.isStringVoid(sLastMsgKey)){
				stmt.setString(3, sLastMsgKey );
			}else{
				stmt.setString(3, "0" );
			}
			stmt.setString(4, strRowNum );
			mLogger.beginTimer(queryString.toString());
			rs = stmt.executeQuery();
			// Builds one document per row, in the order the query sorted them.
			while(rs.next()){
				Document docWorkOrder = null;
				try {
					docWorkOrder = XMLUtil.createDocument("WorkOrder");
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				Element eleWorkOrder = null;
				if(!YFCCommon.isVoid(docWorkOrder)){
					eleWorkOrder = docWorkOrder.getDocumentElement();
				}
				String strCustom			="";
				String strExtnHostOrderRef 	="";
				String strNodeKey			="";
				String strPromisedApptStartDate	="";
				String strWorkOrderKey		="";
				String strWorkOrderNo		="";
				// Columns are read by position in the select list: number, key, formatted
				// appointment start, node, host order reference and the literal source tag.
				// replace removes every space, not only trailing ones, which strips padding from
				// fixed-width columns; a value such as "WO123   " becomes "WO123". Null columns
				// leave the attribute empty.
				if(null != rs.getString(1)){
					strWorkOrderNo = rs.getString(1).replace(" ", "");
				}
				if(null != rs.getString(2)){
					strWorkOrderKey = rs.getString(2).replace(" ", "");
				}
				if(null != rs.getString(3)){
					strPromisedApptStartDate = rs.getString(3).replace(" ", "");
				}
				if(null != rs.getString(4)){
					strNodeKey = rs.getString(4).replace(" ", "");
				}
				if(null != rs.getString(5)){
					strExtnHostOrderRef = rs.getString(5).replace(" ", "");
				}
				if(null != rs.getString(6)){
					// Column 6 is the literal 'STERLING' here and 'CUSTOM' in the related-order
					// queries, so consumers tell the row's source apart by the Custom attribute.
					strCustom = rs.getString(6).replace(" ", "");
				}

				if(!YFCCommon.isVoid(eleWorkOrder)){
					eleWorkOrder.setAttribute("WorkOrderNo", strWorkOrderNo);	
					eleWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
					eleWorkOrder.setAttribute("NodeKey", strNodeKey);
					eleWorkOrder.setAttribute("Custom", strCustom);
				}
				// The host order reference goes in an Extn child, and the appointment date in a
				// WorkOrderAppointments/WorkOrderAppointment pair under the root.
				Element eleRootExtn = XMLUtil.createChild(eleWorkOrder, "Extn");
				eleRootExtn.setAttribute("ExtnHostOrderReference", strExtnHostOrderRef);	

				Element eleRootWorkOrderAppointments = XMLUtil.createChild(eleWorkOrder, "WorkOrderAppointments");
				Element eleRootWorkOrderAppointment = XMLUtil.createChild(eleRootWorkOrderAppointments, "WorkOrderAppointment");
				eleRootWorkOrderAppointment.setAttribute("PromisedApptStartDate", strPromisedApptStartDate);
				
				alWorkOrdersToRaiseWLFor.add(docWorkOrder);
			}

			// Closing an already closed ResultSet or Statement is a no-op under JDBC, so the
			// finally block may close both again.
			rs.close();
			stmt.close();

		} catch ( Exception e ) {
			debug("Exception caught");
			e.printStackTrace();
		} finally {
			HDGetDataFromDB.closeQuietly(rs, stmt);
		}
		
		debug("getWorkOrdersForWLBeforeAppointment Method Ends");
		return alWorkOrdersToRaiseWLFor;
	}
	
	
	/**
	 * Same paged selection as the method above, but over related work orders joined to their
	 * appointment rows by EXTN_WORK_ORDER_NO, paging on RELATED_WORK_ORDER_KEY and tagging rows
	 * CUSTOM. It takes the same arguments with the same meaning, including the "0" fallback for a
	 * blank last key.
	 */
	public ArrayList<Document> getCustomWorkOrdersForWLBeforeAppointment(YFSEnvironment env,String sLastMsgKey,String strNoOfHoursBeforeApmnt, String strRowNum) {
		debug("getWorkOrdersForWLBeforeAppointment Method Starts");
		Connection conn = getDBConnection(env);
		ResultSet rs = null;
		PreparedStatement stmt = null;
		String queryString ="";
		// The join is written as a comma list with its condition in WHERE, so a related order with
		// several matching appointment rows appears once per row and each row counts toward the
		// ROWNUM cap.
		queryString="SELECT * FROM (SELECT RELATED_WORK_ORDER_NO, RELATED_WORK_ORDER_KEY, TO_CHAR(YFS_WORK_ORDER_APPT.PROMISED_APPT_START_DATE, 'yyyy-MM-dd\"T\"HH24:mi:ss'), "+
				" NODE_KEY, HOST_ORDER_REF, 'CUSTOM' FROM HD_RELATED_WORK_ORDER, YFS_WORK_ORDER_APPT WHERE STATUS IN('1100.400', '1100.425')  "+
				"AND YFS_WORK_ORDER_APPT.EXTN_WORK_ORDER_NO = RELATED_WORK_ORDER_NO "+
				"AND PROMISED_APPT_START_DATE BETWEEN SYSDATE AND SYSDATE + ?/24 "+
				"AND  RELATED_WORK_ORDER_NO NOT IN (SELECT WORK_ORDER_NO FROM YFS_INBOX WHERE EXCEPTION_TYPE=?) "+
				"AND RELATED_WORK_ORDER_KEY > ? "+
				"ORDER BY RELATED_WORK_ORDER_KEY) WHERE ROWNUM  <= ? ";
		ArrayList<Document> alWorkOrdersToRaiseWLFor = new ArrayList<Document>();
		try {
			stmt = conn.prepareStatement(queryString,
					ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			debug("SQL Query run for getWorkOrdersForWLBeforeAppointment:\n"+queryString);
			stmt.setString(1, strNoOfHoursBeforeApmnt);
			stmt.setString(2, "PENDING_APPROVAL");
			if( !YFCCommon.isStringVoid(sLastMsgKey)){
				stmt.setString(3, sLastMsgKey );
			}else{
				stmt.setString(3, "0" );
			}
			stmt.setString(4, strRowNum );
			mLogger.beginTimer(queryString.toString());
			rs = stmt.executeQuery();
			while(rs.next()){
				Document docWorkOrder = null;
				try {
					docWorkOrder = XMLUtil.createDocument("WorkOrder");
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				Element eleWorkOrder = null;
				if(!YFCCommon.isVoid(docWorkOrder)){
					eleWorkOrder = docWorkOrder.getDocumentElement();
				}
				String strCustom			="";
				String strExtnHostOrderRef 	="";
				String strNodeKey			="";
				String strPromisedApptStartDate	="";
				String strWorkOrderKey		="";
				String strWorkOrderNo		="";
				if(null != rs.getString(1)){
					strWorkOrderNo = rs.getString(1).replace(" ", "");
				}
				if(null != rs.getString(2)){
					strWorkOrderKey = rs.getString(2).replace(" ", "");
				}
				if(null != rs.getString(3)){
					strPromisedApptStartDate = rs.getString(3).replace(" ", "");
				}
				if(null != rs.getString(4)){
					strNodeKey = rs.getString(4).replace(" ", "");
				}
				if(null != rs.getString(5)){
					strExtnHostOrderRef = rs.getString(5).replace(" ", "");
				}
				if(null != rs.getString(6)){
					// Here the literal is 'CUSTOM', marking the row as coming from the
					// related-order table.
					strCustom = rs.getString(6).replace(" ", "");
				}

				if(!YFCCommon.isVoid(eleWorkOrder)){
					eleWorkOrder.setAttribute("WorkOrderNo", strWorkOrderNo);	
					eleWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
					eleWorkOrder.setAttribute("NodeKey", strNodeKey);
					eleWorkOrder.setAttribute("Custom", strCustom);
				}
				Element eleRootExtn = XMLUtil.createChild(eleWorkOrder, "Extn");
				eleRootExtn.setAttribute("ExtnHostOrderReference", strExtnHostOrderRef);	

				Element eleRootWorkOrderAppointments = XMLUtil.createChild(eleWorkOrder, "WorkOrderAppointments");
				Element eleRootWorkOrderAppointment = XMLUtil.createChild(eleRootWorkOrderAppointments, "WorkOrderAppointment");
				eleRootWorkOrderAppointment.setAttribute("PromisedApptStartDate", strPromisedApptStartDate);
				
				alWorkOrdersToRaiseWLFor.add(docWorkOrder);
			}

			rs.close();
			stmt.close();

		} catch ( Exception e ) {
			debug("Exception caught");
			e.printStackTrace();
		} finally {
			HDGetDataFromDB.closeQuietly(rs, stmt);
		}
		
		debug("getWorkOrdersForWLBeforeAppointment Method Ends");
		return alWorkOrdersToRaiseWLFor;
	}

	
	/**
	 * Returns, without paging or a time window, related orders and Sterling work orders in the
	 * listed statuses that have no matching inbox reference. Related orders are excluded by a
	 * PENDING_DELIVERY_LOAD entry, Sterling orders by a PENDING_APPROVAL entry. Sterling orders
	 * that have a related-order row with the same number are left out, and their order header must
	 * have the bound document type. Column 3 here is the appointment end date, and it is written
	 * to the PromisedApptStartDate attribute.
	 */
	public ArrayList<Document> getWorkOrdersForWLBeforeAppointmentForApproved(YFSEnvironment env) {
		debug("getWorkOrdersForWLBeforeAppointmentForApproved Method Starts");
		Connection conn = getDBConnection(env);
		ResultSet rs = null;
		PreparedStatement stmt = null;
		String queryString ="";
		// RTRIM on both sides makes keys match despite trailing padding, so a stored key 'K1  '
		// matches a reference value 'K1'. UNION also drops rows that are identical in all six
		// columns.
		queryString=	"SELECT RELATED_WORK_ORDER_NO, RELATED_WORK_ORDER_KEY, TO_CHAR(YFS_WORK_ORDER_APPT.PROMISED_APPT_END_DATE, "+
						"'yyyy-MM-dd\"T\"HH:mi:ss'), NODE_KEY, HOST_ORDER_REF, 'CUSTOM' FROM HD_RELATED_WORK_ORDER, YFS_WORK_ORDER_APPT WHERE "+
						"STATUS IN('1100.425','1100.450','1100.500','1100.500.10','1100.500.25','1100.500.50','1100.500.75') "+
						"and YFS_WORK_ORDER_APPT.EXTN_WORK_ORDER_NO = RELATED_WORK_ORDER_NO  AND RTRIM(RELATED_WORK_ORDER_KEY) NOT IN "+
						"(SELECT RTRIM(VALUE) FROM YFS_INBOX_REFERENCES WHERE NAME=? AND INBOX_KEY IN "+
						"(SELECT INBOX_KEY FROM YFS_INBOX WHERE  EXCEPTION_TYPE=?)) "+
						"UNION SELECT WORK_ORDER_NO, WORK_ORDER_KEY, TO_CHAR(PROMISED_APPT_END_DATE, "+
						"'yyyy-MM-dd\"T\"HH:mi:ss'), NODE_KEY, W.EXTN_HOST_ORDER_REF,  'STERLING' FROM YFS_WORK_ORDER W,yfs_order_header O "+
						"WHERE RTRIM(W.WORK_ORDER_NO) NOT IN (SELECT RTRIM(RELATED_WORK_ORDER_NO) FROM HD_RELATED_WORK_ORDER) AND "+
						"W.STATUS IN('1100.425','1100.450','1100.500','1100.500.10','1100.500.25','1100.500.50','1100.500.75')  "+
						"AND (W.ORDER_HEADER_KEY=O.ORDER_HEADER_KEY)  AND O.DOCUMENT_TYPE=? "+
						"AND RTRIM(W.WORK_ORDER_KEY) NOT IN (SELECT RTRIM(VALUE) FROM YFS_INBOX_REFERENCES WHERE NAME=? AND INBOX_KEY IN "+
						"(SELECT INBOX_KEY FROM YFS_INBOX WHERE EXCEPTION_TYPE=?))";
		ArrayList<Document> alWorkOrdersToRaiseWLFor = new ArrayList<Document>();
		try {
			stmt = conn.prepareStatement(queryString,
					ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			debug("SQL Query run for getWorkOrdersForWLBeforeAppointmentForApproved:\n"+queryString);
			// Bind order follows the placeholders: reference name and exception type for the
			// related-order branch, then the order header document type, then reference name and
			// exception type for the Sterling branch.
			stmt.setString(1, "WorkOrderKey");
			stmt.setString(2, "PENDING_DELIVERY_LOAD");
			stmt.setString(3, "0001");
			stmt.setString(4, "WorkOrderKey");
			stmt.setString(5, "PENDING_APPROVAL");
			rs = stmt.executeQuery();

			while(rs.next()){
				Document docWorkOrder = null;
				try {
					docWorkOrder = XMLUtil.createDocument("WorkOrder");
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				Element eleWorkOrder = null;
				if(!YFCCommon.isVoid(docWorkOrder)){
					eleWorkOrder = docWorkOrder.getDocumentElement();
				}
				String strCustom			="";
				String strExtnHostOrderRef 	="";
				String strNodeKey			="";
				String strPromisedApptStartDate	="";
				String strWorkOrderKey		="";
				String strWorkOrderNo		="";
				if(null != rs.getString(1)){
					strWorkOrderNo = rs.getString(1).replace(" ", "");
				}
				if(null != rs.getString(2)){
					strWorkOrderKey = rs.getString(2).replace(" ", "");
				}
				if(null != rs.getString(3)){
					strPromisedApptStartDate = rs.getString(3).replace(" ", "");
				}
				if(null != rs.getString(4)){
					strNodeKey = rs.getString(4).replace(" ", "");
				}
				if(null != rs.getString(5)){
					strExtnHostOrderRef = rs.getString(5).replace(" ", "");
				}
				if(null != rs.getString(6)){
					strCustom = rs.getString(6).replace(" ", "");
				}

				if(!YFCCommon.isVoid(eleWorkOrder)){
					eleWorkOrder.setAttribute("WorkOrderNo", strWorkOrderNo);	
					eleWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
					eleWorkOrder.setAttribute("NodeKey", strNodeKey);
					eleWorkOrder.setAttribute("Custom", strCustom);
				}
				Element eleRootExtn = XMLUtil.createChild(eleWorkOrder, "Extn");
				eleRootExtn.setAttribute("ExtnHostOrderReference", strExtnHostOrderRef);	

				Element eleRootWorkOrderAppointments = XMLUtil.createChild(eleWorkOrder, "WorkOrderAppointments");
				Element eleRootWorkOrderAppointment = XMLUtil.createChild(eleRootWorkOrderAppointments, "WorkOrderAppointment");
				eleRootWorkOrderAppointment.setAttribute("PromisedApptStartDate", strPromisedApptStartDate);
				
				alWorkOrdersToRaiseWLFor.add(docWorkOrder);
			}

			rs.close();
			stmt.close();

		} catch ( Exception e ) {
			e.printStackTrace();
		}
		debug("getWorkOrdersForWLBeforeAppointmentForApproved Method Ends");
		return alWorkOrdersToRaiseWLFor;
	}

	
	/**
	 * Returns related orders and Sterling work orders in a wider status list, for delivery
	 * confirmation, with no paging or time window. Each branch leaves out orders whose trimmed
	 * number is among the values of inbox references named WorkOrderKey under
	 * PENDING_DELIVERY_CONFIRMATION. Sterling orders that share a number with a related-order row
	 * are left out, so UNION does not also return them under the STERLING tag.
	 */
	public ArrayList<Document> getWorkOrdersForWLBeforeAppointmentForDeliveryConfirmation(YFSEnvironment env) {
		debug("getWorkOrdersForWLBeforeAppointmentForDeliveryConfirmation Method starts");
		Connection conn = getDBConnection(env);
		ResultSet rs = null;
		PreparedStatement stmt = null;
		String queryString ="";
		queryString=	"SELECT RELATED_WORK_ORDER_NO, RELATED_WORK_ORDER_KEY, TO_CHAR(YFS_WORK_ORDER_APPT.PROMISED_APPT_END_DATE,  "+
						"'yyyy-MM-dd\"T\"HH:mi:ss'), NODE_KEY, HOST_ORDER_REF, 'CUSTOM' "+
						"FROM HD_RELATED_WORK_ORDER, YFS_WORK_ORDER_APPT WHERE  STATUS IN('1100','1100.100','1100.150','1100.200','1100.225',"+
						"'1100.250','1100.400','1100.425','1100.450','1100.500', '1100.500.10','1100.500.25','1100.500.50','1100.500.75','1100.600','1100.650')  "+
						"and RTRIM(YFS_WORK_ORDER_APPT.EXTN_WORK_ORDER_NO) = RTRIM(RELATED_WORK_ORDER_NO) AND RTRIM(RELATED_WORK_ORDER_NO)  NOT IN "+
						"(SELECT VALUE FROM YFS_INBOX_REFERENCES WHERE NAME=? AND INBOX_KEY IN (SELECT INBOX_KEY FROM YFS_INBOX WHERE  EXCEPTION_TYPE=?)) "+
						"UNION SELECT WORK_ORDER_NO, WORK_ORDER_KEY, TO_CHAR(PROMISED_APPT_END_DATE, 'yyyy-MM-dd\"T\"HH:mi:ss'), NODE_KEY, EXTN_HOST_ORDER_REF, "+
						"'STERLING' FROM YFS_WORK_ORDER WHERE RTRIM(WORK_ORDER_NO) NOT IN (SELECT RTRIM(RELATED_WORK_ORDER_NO) FROM HD_RELATED_WORK_ORDER) "+
						"AND STATUS IN('1100','1100.100','1100.150','1100.200','1100.225','1100.250','1100.400','1100.425', "+
						"'1100.450','1100.500','1100.500.10','1100.500.25','1100.500.50','1100.500.75','1100.600','1100.650') "+
						"AND RTRIM(WORK_ORDER_NO)  NOT IN (SELECT VALUE FROM YFS_INBOX_REFERENCES WHERE NAME=? AND INBOX_KEY IN "+
						"(SELECT INBOX_KEY FROM YFS_INBOX WHERE EXCEPTION_TYPE=?))";
		ArrayList<Document> alWorkOrdersToRaiseWLFor = new ArrayList<Document>();
		try {
			stmt = conn.prepareStatement(queryString,
					ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			debug("SQL Query run for getWorkOrdersForWLBeforeAppointmentForDeliveryConfirmation:\n"+queryString);
			// Both branches get the same reference name and exception type, bound in the order
			// their placeholders appear.
			stmt.setString(1, "WorkOrderKey");
			stmt.setString(2, "PENDING_DELIVERY_CONFIRMATION");
			stmt.setString(3, "WorkOrderKey");
			stmt.setString(4, "PENDING_DELIVERY_CONFIRMATION");
			rs = stmt.executeQuery();

			while(rs.next()){
				Document docWorkOrder = null;
				try {
					docWorkOrder = XMLUtil.createDocument("WorkOrder");
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				Element eleWorkOrder = null;
				if(!YFCCommon.isVoid(docWorkOrder)){
					eleWorkOrder = docWorkOrder.getDocumentElement();
				}
				String strCustom			="";
				String strExtnHostOrderRef 	="";
				String strNodeKey			="";
				String strPromisedApptEndDate	="";
				String strWorkOrderKey		="";
				String strWorkOrderNo		="";
				if(null != rs.getString(1)){
					strWorkOrderNo = rs.getString(1).replace(" ", "");
				}
				if(null != rs.getString(2)){
					strWorkOrderKey = rs.getString(2).replace(" ", "");
				}
				if(null != rs.getString(3)){
					strPromisedApptEndDate = rs.getString(3).replace(" ", "");
				}
				if(null != rs.getString(4)){
					strNodeKey = rs.getString(4).replace(" ", "");
				}
				if(null != rs.getString(5)){
					strExtnHostOrderRef = rs.getString(5).replace(" ", "");
				}
				if(null != rs.getString(6)){
					strCustom = rs.getString(6).replace(" ", "");
				}

				if(!YFCCommon.isVoid(eleWorkOrder)){
					eleWorkOrder.setAttribute("WorkOrderNo", strWorkOrderNo);	
					eleWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
					eleWorkOrder.setAttribute("NodeKey", strNodeKey);
					eleWorkOrder.setAttribute("Custom", strCustom);
				}
				Element eleRootExtn = XMLUtil.createChild(eleWorkOrder, "Extn");
				eleRootExtn.setAttribute("ExtnHostOrderReference", strExtnHostOrderRef);	

				Element eleRootWorkOrderAppointments = XMLUtil.createChild(eleWorkOrder, "WorkOrderAppointments");
				Element eleRootWorkOrderAppointment = XMLUtil.createChild(eleRootWorkOrderAppointments, "WorkOrderAppointment");
				// Unlike the approved query, the end date is written to a PromisedApptEndDate
				// attribute here.
				eleRootWorkOrderAppointment.setAttribute("PromisedApptEndDate", strPromisedApptEndDate);
				
				alWorkOrdersToRaiseWLFor.add(docWorkOrder);
			}

			rs.close();
			stmt.close();

		} catch ( Exception e ) {
			e.printStackTrace();
		}
		debug("getWorkOrdersForWLBeforeAppointmentForDeliveryConfirmation Method ends");
		return alWorkOrdersToRaiseWLFor;
	}
	
	
	/**
	 * Builds the SQL by concatenating the caller's table names and clauses as given, so each
	 * clause must be complete SQL, including its WHERE keyword. Together the clauses must hold
	 * exactly as many placeholders as queryVal has entries, the first clause's before the
	 * second's. Example: clauses "WHERE STATUS = ?" and "WHERE STATUS = ?" with queryVal {"A",
	 * "B"} bind A to the related table and B to the second table. Each returned document carries
	 * only WorkOrderNo and WorkOrderType, which is 'Custom' or 'Sterling'.
	 */
	public List getWOListForTracs(YFSEnvironment env,String tableName,String whereClause,String tableName2,String whereClause2,String[] queryVal) throws Exception {
		debug("getWOListForTracs Method starts");
		Connection conn = getDBConnection(env);
		// Only a single space is placed between a table name and its clause, and UNION merges the
		// two selects and drops duplicate number and type pairs.
		String queryString = new StringBuilder(" SELECT related_work_order_no,'Custom' FROM ")
				.append(tableName).append(" ").append(whereClause)
				.append(" UNION ")
				.append(" SELECT WORK_ORDER_NO,'Sterling'  FROM ")
				.append(tableName2).append(" ").append(whereClause2).toString();
		debug("Query fired in GetDataFromDB calltranslatebarCode method"+ queryString);
		ResultSet rs = null;
		PreparedStatement stmt = null;
		List ls = new ArrayList();
		try {
			  stmt = conn.prepareStatement(queryString,ResultSet.TYPE_SCROLL_SENSITIVE,
                              ResultSet.CONCUR_READ_ONLY);
			  // JDBC parameters are 1-based, the array is 0-based
			  for(int i=1;i<=queryVal.length;i++){
				  stmt.setString(i, queryVal[i - 1]);
			  }
			  rs = stmt.executeQuery();
			  while (rs.next()){
				  Document doc=null;
	                try {
	                    doc = XMLUtil.createDocument("WorkOrder");
	                } catch (ParserConfigurationException e) {
	                    e.printStackTrace();
	                }
	                Element eleRoot = null;
	              if(!YFCCommon.isVoid(doc)){
	                eleRoot = doc.getDocumentElement();
	              }
					// trim removes leading and trailing whitespace but keeps inner spaces, unlike
					// the replace used in the earlier methods; there is no null check on this
					// column.
					String strWorkOrderNo = rs.getString(1).trim();
					String strWorkOrderType = rs.getString(2);
	                if(!YFCCommon.isVoid(eleRoot)){
	                    eleRoot.setAttribute("WorkOrderNo", strWorkOrderNo);  
	                    eleRoot.setAttribute("WorkOrderType", strWorkOrderType);
	                  }
	                ls.add(doc);
				  }

		  }catch (Exception e) {
			e.printStackTrace();
		}finally{
			    // Result set and statement are closed in separate try blocks, so a failure closing
			    // one still lets the other close.
			    try {
			      if (!YFCCommon.isVoid(rs))
			    	  rs.close();
			    } catch (SQLException e)
			    {
			      e.printStackTrace();
			    }
			      try
			      {
			        if (!YFCCommon.isVoid(stmt))
			          stmt.close();
			      } catch (SQLException e) {
			        e.printStackTrace();
			      }
			    }
		debug("getWOListForTracs Method ends");
		return ls;		
		}
	
	/**
	 * Same caller-assembled UNION and the same rules for clauses and binds as getWOListForTracs,
	 * but it also returns a key for each order: sterling_wo_key from the related table and
	 * work_order_key from the second table. The result carries WorkOrderNo, WorkOrderKey and a
	 * WorkOrderType of 'Custom' or 'Sterling'.
	 */
	public List getWOListForConfirmAgent(YFSEnvironment env,String tableName,String whereClause,String tableName2,String whereClause2,String[] queryVal) throws Exception {
		debug("getWOListForConfirmAgent Method starts");
		Connection conn = getDBConnection(env);
		String queryString = new StringBuilder(" SELECT related_work_order_no,sterling_wo_key, 'Custom' FROM ")
				.append(tableName).append(" ").append(whereClause)
				.append(" UNION ")
				.append(" SELECT work_order_no,work_order_key, 'Sterling' FROM ")
				.append(tableName2).append(" ").append(whereClause2).toString();
		debug("Query fired in GetDataFromDB calltranslatebarCode method"+ queryString);
		ResultSet rs = null;
		PreparedStatement stmt = null;
		List ls = new ArrayList();
		try {
			  stmt = conn.prepareStatement(queryString,ResultSet.TYPE_SCROLL_SENSITIVE,
                              ResultSet.CONCUR_READ_ONLY);
			  // JDBC parameters are 1-based, the array is 0-based
			  for(int i=1;i<=queryVal.length;i++){
				  stmt.setString(i, queryVal[i - 1]);
			  }
			  rs = stmt.executeQuery();
			  while (rs.next()){
				  Document doc=null;
	                try {
	                    doc = XMLUtil.createDocument("WorkOrder");
	                } catch (ParserConfigurationException e) {
	                    e.printStackTrace();
	                }
	                Element eleRoot = null;
	              if(!YFCCommon.isVoid(doc)){
	                eleRoot = doc.getDocumentElement();
	              }
					String strWorkOrderNo = rs.getString(1).trim();
					// Both number and key are trimmed; only the literal type column is taken as
					// read.
					String strWorkOrderKey = rs.getString(2).trim();
					String strWorkOrderType = rs.getString(3);
	                if(!YFCCommon.isVoid(eleRoot)){
	                    eleRoot.setAttribute("WorkOrderNo", strWorkOrderNo);
	                    eleRoot.setAttribute("WorkOrderKey", strWorkOrderKey);  
	                    eleRoot.setAttribute("WorkOrderType", strWorkOrderType);
	                  }
	                ls.add(doc);
				  }

		  }catch (Exception e) {
			e.printStackTrace();
		}finally{
			    try {
			      if (!YFCCommon.isVoid(rs))
			    	  rs.close();
			    } catch (SQLException e)
			    {
			      e.printStackTrace();
			    }
			      try
			      {
			        if (!YFCCommon.isVoid(stmt))
			          stmt.close();
			      } catch (SQLException e) {
			        e.printStackTrace();
			      }
			    }
		debug("getWOListForConfirmAgent Method ends");
		return ls;		
		}
	
	/**
	 * Returns every related order with an appointment row and every Sterling work order that is
	 * not a parent of a related order, in any status, leaving out orders with a ShipmentNotPicked
	 * inbox entry. Related rows give their parent's key and number; Sterling rows give their order
	 * header key and their own number in those positions. No paging and no time window are
	 * applied.
	 */
	public ArrayList<Document> getWorkOrdersForWLBeforeAppointmentEndForShipmentNotPicked(YFSEnvironment env) {
		debug("getWorkOrdersForWLBeforeAppointmentEndForShipmentNotPicked Method starts");
		Connection conn = getDBConnection(env);
		ResultSet rs = null;
		PreparedStatement stmt = null;
		String queryString ="";
		// Column 5 is the parent work order key for related rows and ORDER_HEADER_KEY for Sterling
		// rows, and both end up in the OrderHeaderKey attribute; NODE_KEY becomes ShipNode. NOT
		// EXISTS drops any Sterling order named as a parent by a related-order row.
		queryString="SELECT RELATED_WORK_ORDER_NO, RELATED_WORK_ORDER_KEY, TO_CHAR(YFS_WORK_ORDER_APPT.PROMISED_APPT_END_DATE, "+
					"'yyyy-MM-dd\"T\"HH:mi:ss'),NODE_KEY,PARENT_WORK_ORDER_KEY, 'CUSTOM',PARENT_WORK_ORDER_NO "+
					"FROM HD_RELATED_WORK_ORDER, YFS_WORK_ORDER_APPT WHERE  YFS_WORK_ORDER_APPT.EXTN_WORK_ORDER_NO = RELATED_WORK_ORDER_NO "+
					"AND RELATED_WORK_ORDER_NO NOT IN (SELECT WORK_ORDER_NO FROM YFS_INBOX WHERE EXCEPTION_TYPE=?)"+
					"UNION SELECT WORK_ORDER_NO, WORK_ORDER_KEY, TO_CHAR(PROMISED_APPT_END_DATE, 'yyyy-MM-dd\"T\"HH:mi:ss'), "+
					"NODE_KEY, ORDER_HEADER_KEY, 'STERLING',WORK_ORDER_NO FROM YFS_WORK_ORDER WHERE "+
					"NOT EXISTS (SELECT RELATED_WORK_ORDER_NO FROM HD_RELATED_WORK_ORDER WHERE PARENT_WORK_ORDER_KEY = WORK_ORDER_KEY ) "+
					"AND WORK_ORDER_NO NOT IN (SELECT WORK_ORDER_NO FROM YFS_INBOX WHERE EXCEPTION_TYPE=?)";
		ArrayList<Document> alWorkOrdersToRaiseWLFor = new ArrayList<Document>();
		try {
			stmt = conn.prepareStatement(queryString,
					ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			debug("SQL Query run for getWorkOrdersForWLBeforeAppointment:\n"+queryString);
			// The same exception type is bound to both inbox exclusions, one per UNION branch.
			stmt.setString(1, "ShipmentNotPicked");
			stmt.setString(2, "ShipmentNotPicked");
			rs = stmt.executeQuery();
			while(rs.next()){
				Document docWorkOrder = null;
				try {
					docWorkOrder = XMLUtil.createDocument("WorkOrder");
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				Element eleWorkOrder = null;
				if(!YFCCommon.isVoid(docWorkOrder)){
					eleWorkOrder = docWorkOrder.getDocumentElement();
				}
				String strParentWorkOrderNo ="";
				String strCustom			="";
				String strParentWorkOrderKey="";
				String strShipNode			="";
				String strPromisedApptEndDate	="";
				String strWorkOrderKey		="";
				String strWorkOrderNo		="";
				if(null != rs.getString(1)){
					strWorkOrderNo = rs.getString(1).replace(" ", "");
				}
				if(null != rs.getString(2)){
					strWorkOrderKey = rs.getString(2).replace(" ", "");
				}
				if(null != rs.getString(3)){
					strPromisedApptEndDate = rs.getString(3).replace(" ", "");
				}
				if(null != rs.getString(4)){
					strShipNode = rs.getString(4).replace(" ", "");
				}
				if(null != rs.getString(5)){
					strParentWorkOrderKey = rs.getString(5).replace(" ", "");
				}
				if(null != rs.getString(6)){
					strCustom = rs.getString(6).replace(" ", "");
				}
				if(null != rs.getString(7)){
					strParentWorkOrderNo = rs.getString(7).replace(" ", "");
				}
				// These documents have no Extn child; the parent number and ship node sit on the
				// root instead.
				if(!YFCCommon.isVoid(eleWorkOrder)){
					eleWorkOrder.setAttribute("WorkOrderNo", strWorkOrderNo);	
					eleWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
					eleWorkOrder.setAttribute("OrderHeaderKey", strParentWorkOrderKey);
					eleWorkOrder.setAttribute("Custom", strCustom);
					eleWorkOrder.setAttribute("ShipNode", strShipNode);
					eleWorkOrder.setAttribute("ParentWorkOrderNo", strParentWorkOrderNo);
				}
				Element eleRootWorkOrderAppointments = XMLUtil.createChild(eleWorkOrder, "WorkOrderAppointments");
				Element eleRootWorkOrderAppointment = XMLUtil.createChild(eleRootWorkOrderAppointments, "WorkOrderAppointment");
				eleRootWorkOrderAppointment.setAttribute("PromisedApptEndDate", strPromisedApptEndDate);
				alWorkOrdersToRaiseWLFor.add(docWorkOrder);
			}
			rs.close();
			stmt.close();
		} catch ( Exception e ) {
		    e.printStackTrace();
		}
	debug("getWorkOrdersForWLBeforeAppointmentEndForShipmentNotPicked Method ends");
	return alWorkOrdersToRaiseWLFor;
	}

/**
 * Helper method for logging as debug
 */
private void debug(String aMsg) {
    // Skips the logger call when debug was off at class load; the caller has already built the
    // message string either way.
    if (mIsDebugEnabled) {
              mLogger.debug(aMsg);
    }
}
}
