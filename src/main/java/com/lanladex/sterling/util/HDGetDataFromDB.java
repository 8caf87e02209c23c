/*
 * Runs SQL against the database connection held by a YFS environment and turns the rows into
 * scalars, open result sets or small XML documents for agents and event logic. Each query method
 * first calls getDBConnection, builds SQL from fixed text and caller-supplied table and clause
 * fragments, prepares a scroll-sensitive read-only statement, binds any ? placeholders in order,
 * and reads the rows. The batch methods page with a last-processed key and an Oracle ROWNUM limit,
 * so a caller fetches the next batch by passing back the highest key it received. The connection
 * belongs to the environment and is never closed here; the two methods returning an open ResultSet
 * mark their statement closeOnCompletion and leave closing to the caller.
 */
package com.lanladex.sterling.util;

import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSConnectionHolder;
import com.yantra.yfs.japi.YFSEnvironment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds no instance fields, so one instance can be shared freely; the only state is the static
 * logger and debug flag. Callers pass an environment that also implements YFSConnectionHolder,
 * which getDBConnection relies on.
 */
@SuppressWarnings("unused")
public class HDGetDataFromDB {

    /**
     * Class-wide logger behind debug() and the exception logging in executeQueryGetNode.
     */
    private static YFCLogCategory mLogger = YFCLogCategory.instance(HDGetDataFromDB.class);
    /**
     * Read once when the class loads, so raising or lowering the log level later does not change
     * what debug() writes until the class is loaded again.
     */
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

    /**
     * This is the DB method for getting the Data from DB using the dynamic
     * condition.
     * 
     * @param env
     * @param tableName
     * @param whereClause
     * @param groupByClause
     * @param selectAttributes
     * @return
     * @throws SQLException
     */
    public ResultSet executeQueryWithGrpBy(YFSEnvironment env,
            String tableName, String whereClause, String groupByClause,
            String selectAttributes) throws SQLException {
        // The connection is the environment's and is not closed here, so it stays usable for the
        // rest of the caller's work.
        Connection conn = getDBConnection(env);
        // Fragments are joined with single spaces only, so whereClause and groupByClause must
        // carry their own WHERE and GROUP BY keywords: selectAttributes 'SUM(QTY)', table 'T',
        // where 'WHERE A=1' and group 'GROUP BY B' give 'SELECT SUM(QTY) FROM T WHERE A=1 GROUP BY
        // B'. Empty clauses only leave trailing spaces.
        String queryString = "SELECT " + selectAttributes + " FROM "
                                    + tableName + " " + whereClause + " "
                                    + groupByClause;

        debug("Query fired in GetDataFromDB " +queryString);

        // Scroll-sensitive and read-only, so the caller may move the returned cursor backwards or
        // call first() on it.
        PreparedStatement stmt = conn.prepareStatement(queryString,
                ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet rs = stmt.executeQuery();
        // closeOnCompletion makes the statement close itself once every result set it produced is
        // closed, so the caller must close rs to release both.
        stmt.closeOnCompletion();
        // The caller owns rs; it is returned open and positioned before the first row.
        return rs;

    }

    /**
     * This is the DB method for getting the Data from DB using the dynamic
     * condition.
     * 
     * @param env
     * @param tableName
     * @param whereClause
     * @param groupByClause
     * @param selectAttributes
     * @param status 
     * @param orderLineKeyStr 
     * @return
     * @throws SQLException
     */
    public Double executeQueryWithGrpBy(YFSEnvironment env,
            String tableName, String whereClause, String groupByClause,
            String selectAttributes,String orderLineKeyStr,String status) throws SQLException {
        Connection conn = getDBConnection(env);
        // Same string building as the overload above; the combined clause text must contain
        // exactly two ? placeholders, filled in the order bound below.
        String queryString = "SELECT " + selectAttributes + " FROM "
                                    + tableName + " " + whereClause + " "
                                    + groupByClause;

        debug("Query fired in GetDataFromDB " +queryString);

        // The millisecond timestamps logged around each step let the debug log show how long
        // preparing, executing and reading took.
        debug("Start time of PS!!!! " + System.currentTimeMillis());
        
        // The scrollable type is needed because rs.first() is called below; a forward-only cursor
        // would reject it.
        PreparedStatement stmt = conn.prepareStatement(queryString,
                ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        
        debug("End  time of PS!!!! " + System.currentTimeMillis());
        
        // Placeholder 1 receives orderLineKeyStr with target type NUMERIC and placeholder 2
        // receives status with target type DOUBLE, so the driver converts both strings to numbers;
        // text that does not parse raises SQLException here or at execution.
        stmt.setObject(1, orderLineKeyStr, Types.NUMERIC);
        stmt.setObject(2, status, Types.DOUBLE);
        
        debug("Start time of Execute Query !!!! " + System.currentTimeMillis());
        ResultSet rs = null;
        // Stays 0.0 when the query returns no row.
        double cumPickedQtyDbl = 0.0;
        try {
        rs = stmt.executeQuery();
        debug("END time of Execute Query !!!! " + System.currentTimeMillis());
       
        debug("Start time of Executing While block !!!! " + System.currentTimeMillis());
        // Only the first row's value is used
        if(rs.next())
        {
            // After a successful next() the cursor is already on row one, so first() leaves it
            // there.
            if(rs.first())
            {
                // getDouble maps SQL NULL to 0, so a NULL aggregate and an empty result both give
                // 0.0; a SUM over quantities 2.0 and 3.5 gives 5.5.
                cumPickedQtyDbl = rs.getDouble(1);
            }
        }
        debug("End time of completion of execution of While block !!!! " + System.currentTimeMillis());
        } finally {
        // Close failures are printed rather than thrown, so a value already read is still
        // returned; an exception from executeQuery or from reading propagates after this cleanup.
        try {
            if (rs != null) {
                rs.close();
                debug("Close time of RS!!!! " + System.currentTimeMillis());
            }
            stmt.close();
            debug("Close time of STMT!!!! " + System.currentTimeMillis());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        }
        // Autoboxed to Double, so the result is never null.
        return cumPickedQtyDbl;

    }


    /**
     * This is the DB method for getting the Data from DB using the dynamic
     * condition.
     * 
     * @param env
     * @param tableName
     * @param whereClause
     * @param groupByClause
     * @param selectAttributes
     * @param status
     * @param orderLineKeyStr
     * @return
     * @throws SQLException
     */
    public Double executeQueryWithGrpBy1(YFSEnvironment env,
            String tableName, String whereClause, String groupByClause,
            String selectAttributes,String orderLineKeyStr,String status) throws SQLException {
        Connection conn = getDBConnection(env);
        // Same query building as executeQueryWithGrpBy; this variant binds both values with
        // setString, leaving any numeric conversion to the database.
        String queryString = "SELECT " + selectAttributes + " FROM "
                                    + tableName + " " + whereClause + " "
                                    + groupByClause;

        debug("Query fired in GetDataFromDB " +queryString);

        debug("Start time of PS!!!! " + System.currentTimeMillis());

        PreparedStatement stmt = conn.prepareStatement(queryString,
                ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

        debug("End  time of PS!!!! " + System.currentTimeMillis());

        // The where or group clause must hold two ? placeholders: the first receives
        // orderLineKeyStr, the second status.
        stmt.setString(1, orderLineKeyStr);
        stmt.setString(2, status);

        debug("Start time of Execute Query !!!! " + System.currentTimeMillis());
        ResultSet  rs = stmt.executeQuery();
        debug("END time of Execute Query !!!! " + System.currentTimeMillis());
        // Kept at 0.0 when no row comes back or the first column is SQL NULL.
        double cumPickedQtyDbl = 0.0;
       
        debug("Start time of Executing While block !!!! " + System.currentTimeMillis());
        // Only the first row's value is used
        if(rs.next())
        {
            // Relies on the scroll-sensitive cursor requested at prepare time; first() is not
            // allowed on a forward-only cursor.
            if(rs.first())
            {
                cumPickedQtyDbl = rs.getDouble(1);
            }
        }
        debug("End time of completion of execution of While block !!!! " + System.currentTimeMillis());
        // Close failures are printed and swallowed so the value read above is still returned to
        // the caller.
        try {
            if (rs != null) {
                rs.close();
                debug("Close time of RS!!!! " + System.currentTimeMillis());
                stmt.close();
                debug("Close time of STMT!!!! " + System.currentTimeMillis());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cumPickedQtyDbl;

    }


    /**
     * This is the DB method for getting the Data from DB using the dynamic
     * condition.
     * 
     * @param env
     * @param tableName
     * @param whereClause
     * @return <code>ResultSet</code>
     * @throws SQLException
     */
    public  ResultSet executeQuery(YFSEnvironment env, String tableName,
            String whereClause) throws SQLException {
        Connection conn = getDBConnection(env);
        // whereClause must start with its own WHERE keyword or be empty; an empty clause selects
        // every row of tableName.
        String queryString = "SELECT * FROM " + tableName
                                    + " " + whereClause;
        debug("Query fired in GetDataFromDB calltranslatebarCode method"+queryString);

        PreparedStatement stmt = conn.prepareStatement(queryString,
                ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // Every column is selected, so callers read values by column name or by the table's own
        // column order.
        ResultSet rs = stmt.executeQuery();


        // With closeOnCompletion the statement closes when the caller closes the returned result
        // set; until then both stay open on the shared connection.
        stmt.closeOnCompletion();

        return rs;
       
    }
    /**
     * Returns the trimmed 'node' column of the first matching row inside a list, which therefore
     * holds zero or one entries: empty when no row matches or the value is SQL NULL. If tableName
     * has no column named node, getString throws SQLException, which is logged at debug level and
     * rethrown.
     */
    public ArrayList<String> executeQueryGetNode(YFSEnvironment env,
            String tableName, String whereClause) throws SQLException {
        Connection conn = getDBConnection(env);
        // Only a single space separates the table from whereClause, which supplies its own WHERE
        // keyword.
        String queryString = "SELECT * FROM " + tableName
                                    + " " + whereClause;
        ArrayList<String> nodes = new ArrayList<String>();
        String node = null;
        
        debug("Query fired in GetDataFromDB executeQueryGetNode method"+queryString);

        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try {
            stmt = conn.prepareStatement(queryString,
                            ResultSet.TYPE_SCROLL_SENSITIVE,
                            ResultSet.CONCUR_READ_ONLY);
            rs = stmt.executeQuery();
            // first() jumps straight to row one, which is why the statement is scrollable; any
            // further rows are ignored.
            if (rs.first()) {
                node = rs.getString("node");
                if (null != node) {
                    // Leading and trailing blanks are removed, so a padded value such as '  N1  '
                    // is added as 'N1'.
                    nodes.add(node.trim());
                    debug("item node defn - node : " + node);
                }
            }
        } catch (SQLException e) {
            // Logged at debug level only, then rethrown so the caller sees the failure; the
            // finally block still closes rs and stmt.
            mLogger.debug(e);
            throw e;
        } finally {
            // The result set is closed before its statement, and each close has its own try so one
            // failure does not skip the other.
            if (null != rs) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    mLogger.debug(e);
                }
            }
            if (null != stmt) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    mLogger.debug(e);
                }
            }
        }
        
        // The size logged is 0 or 1, since only the first row is read.
        debug(" After  - executeQueryGetNode nodesSize" + nodes.size());
        return nodes;
    } 
    /**
     * This is the DB method for getting the Data from DB using the dynamic
     * condition.
     * 
     * @param env
     * @param tableName
     * @param whereClause
     * @return
     * @throws SQLException
     */
    public  ResultSet executeDeleteQuery(YFSEnvironment env, String tableName,
            String whereClause) throws SQLException {
        Connection conn = getDBConnection(env);
        // The whole condition, WHERE keyword included, comes from whereClause; when it is empty
        // the statement has no condition and targets every row of tableName.
        String queryString = "DELETE FROM " + tableName
                                    + " " + whereClause;
        debug("Query fired in GetDataFromDB executeDeleteQuery method"+queryString);

        PreparedStatement stmt = conn.prepareStatement(queryString,
                ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet rs = stmt.executeQuery();

        stmt.close();
        return rs;
       
    }


    
    /**
     * Returns the database connection held by the environment.
     * 
     * @param env
     * @return <code>Connection</code>
     */

    public static Connection getDBConnection(YFSEnvironment env) {

        // The cast requires env to implement YFSConnectionHolder as well; any other environment
        // type throws ClassCastException. Every method here obtains this same connection, so all
        // their statements run on the environment's session, and none of them close it.
        Connection conn = ((YFSConnectionHolder) env).getDBConnection();
        return conn;

    }

    /**
     * Counts the rows of a table matching the given condition.
     * 
     * @param env
     * @param tableName 
     * @param whereClause
     * @return
     * @throws SQLException 
     */
    public Long getCount(YFSEnvironment env, String tableName, String whereClause) throws SQLException{

        Connection conn = getDBConnection(env);
        // Counts rows of tableName matching whereClause, WHERE keyword included: three matching
        // rows return 3, and an empty whereClause counts the whole table.
        String queryString = "SELECT count(*) FROM " + tableName
                                    + " " + whereClause;

        debug("Query fired in GetDataFromDB calltranslatebarCode method"+queryString);

        PreparedStatement stmt = conn.prepareStatement(queryString,
                ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet rs = null;
         
        // Without a GROUP BY inside whereClause, count(*) yields exactly one row, so this default
        // is normally overwritten by the value read below.
        long resultCount =0;
        try {
        rs = stmt.executeQuery();

        // Only the first row's count is used
        if(rs.next())
        {
            if(rs.first())
            {
            resultCount = rs.getLong(1);

            }
        }
        } finally {
            // closeQuietly closes the result set, then the statement, and prints close errors
            // instead of throwing them, so an SQLException from the query still reaches the caller
            // unchanged.
            closeQuietly(rs, stmt);
        }

        return resultCount;

    }

    /**
     * Fetches the host orders for one buffer.
     * 
     * @param env
     * @param tableName
     * @param whereClause
     * @param sLastMsgKey 
     * @param strRowNum 
     * @return <code>List</code> of Order documents
     */
    public List<Document> getHostOrderList(YFSEnvironment env,
            String tableName, String whereClause, String sLastMsgKey, String strRowNum) {
        // Fetches one batch of export rows ordered by export_key and turns each into an Order
        // document, so an agent can pass back the last ExportKey it received to get the next
        // batch.
        Connection conn = getDBConnection(env);

        StringBuilder queryString = new StringBuilder();
        // tableName must define the alias OH, for example 'SOME_TABLE OH', since the column is
        // qualified with it. whereClause is appended with no separating space, so it must begin
        // with a space and include the WHERE keyword.
        queryString.append(" SELECT * FROM ( SELECT OH.extn_host_order_ref , export_key FROM  "+ tableName);
        queryString.append(whereClause);
        // The key filter is joined with AND, so it relies on whereClause having opened a WHERE;
        // with no last key, the first batch starts from the lowest export_key.
        if (!YFCCommon.isStringVoid(sLastMsgKey))
            queryString.append(" AND export_key > ? ");
        queryString.append(" ORDER BY export_key ");
        // ROWNUM is applied in the outer query, after the inner ORDER BY has sorted, so the limit
        // keeps the lowest keys; within a single query block Oracle numbers rows before sorting
        // them.
        queryString.append(" ) WHERE ROWNUM <= ? ");
        debug("Query fired in GetDataFromDB calltranslatebarCode method" + queryString );

        ResultSet rs = null;
        PreparedStatement stmt = null;

        List<Document> ls = new ArrayList<Document>();

        try {
            stmt = conn.prepareStatement(queryString.toString(),
                    ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Bind the last processed key and the row limit
            int paramIndex = 1;
            // Placeholders are counted as they are bound: with last key '100' and row limit '50',
            // index 1 gets '100' and index 2 gets '50'; with no last key, index 1 gets '50'.
            if (!YFCCommon.isStringVoid(sLastMsgKey))
                stmt.setString(paramIndex++, sLastMsgKey);
            // The row limit is sent as a string and converted by the database; a non-numeric value
            // fails at execution.
            stmt.setString(paramIndex, strRowNum);
            rs = stmt.executeQuery();
           

            while(rs.next())
            {
                Document doc = null;
                try {
                    // A failure here is printed and leaves doc null; the attribute steps are then
                    // skipped and that null is still added to the list.
                    doc = XMLUtil.createDocument("Order");

                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }

                Element eleRoot = null;

                if (!YFCCommon.isVoid(doc)) {

                    eleRoot = doc.getDocumentElement();
                }

                // Column 1 is OH.extn_host_order_ref and column 2 is export_key, in the order the
                // inner select lists them.
                String strExtnHostOrderReference = rs.getString(1);

                if (!YFCCommon.isVoid(eleRoot))
                {
                    // The reference is stored with a 'POReprocess=' prefix, so 'ABC' becomes
                    // 'POReprocess=ABC'.
                    eleRoot.setAttribute("ExtnHostOrderReference", "POReprocess="+strExtnHostOrderReference);
                    eleRoot.setAttribute("ExportKey", rs.getString(2));
                }
               
                ls.add(doc);

            }

        }

        catch (Exception e) {
            e.printStackTrace();
            // Any failure, SQL or other, is printed and rethrown unchecked, so callers never
            // receive a partial list.
            throw new RuntimeException(e);

        } finally {

            try {
                // Skips closing when rs was never assigned, as happens when prepare or execute
                // failed.
                if (!YFCCommon.isVoid(rs))
                    rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                if (!YFCCommon.isVoid(stmt))
                    stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        // Empty when no row has an export_key above the last key.
        return ls;

    }
    
    /**
     * Fetches the message of an unprocessed export record as a document.
     * 
     * @param tableName
     * @param whereClause
     * @param strExportKey
     * @return Document
     */
    public Document getPOMessage(YFSEnvironment env, String tableName,
            String whereClause, String strExportKey) throws Exception {
        // Looks up one export record by key and parses its message column into a Document; returns
        // null when nothing matches.
        Connection conn = getDBConnection(env);

        // whereClause is followed directly by '?', so it must end with the comparison to fill:
        // 'WHERE export_key=' gives '... WHERE export_key=? and status='00''. The status filter is
        // fixed text and always applies.
        String queryString = "SELECT  export_key ,message  FROM " + tableName
                                    + " " + whereClause + "?"
                                    + " and status='00'";
        debug("Query fired in GetDataFromDB calltranslatebarCode method"+queryString);

        ResultSet rs = null;
        PreparedStatement stmt = null;



        try {
            stmt = conn.prepareStatement(queryString,
                    ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // The export key is the only placeholder.
            stmt.setString(1, strExportKey);
            rs = stmt.executeQuery();
            // Only the first matching row is parsed; further matches are ignored.
            if (rs.next()) {

                // Column 2 is message. Only SQLException is caught below, so a failure from
                // XMLUtil.getDocument propagates to the caller after the finally block closes rs
                // and stmt.
                Document doc = XMLUtil.getDocument(rs.getString(2));
                return doc;

            }

        } catch (SQLException e) {


            // SQL errors are printed and swallowed, so the caller gets null, the same result as a
            // missing record.
            e.printStackTrace();
        } finally {
            try {
                if (!YFCCommon.isVoid(rs))
                    rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                if (!YFCCommon.isVoid(stmt))
                    stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Reached when no row matched or an SQLException was swallowed.
        return null;

    }

    /**
     * Lists every work order at status '1100.400' from two sources as WorkOrder documents, with no
     * paging and no parameters, so the whole result is read in one call.
     */
    public ArrayList<Document> getWorkOrdersForWLBeforeAppointment(YFSEnvironment env) {
        Connection conn = getDBConnection(env);
        ResultSet rs = null;
        PreparedStatement stmt = null;
        
        // The first branch joins HD_RELATED_WORK_ORDER to YFS_WORK_ORDER_APPT on the trimmed
        // related number and tags rows 'CUSTOM'; the second takes YFS_WORK_ORDER rows whose
        // trimmed number has no related row and tags them 'STERLING'. Both drop numbers listed as
        // a WorkOrderKey reference of an inbox with exception type PENDING_APPROVAL. UNION also
        // removes identical rows. The date is formatted by the database, so 14:30 appears as
        // '...T14:30:00'.
        String queryString = "SELECT RELATED_WORK_ORDER_NO, RELATED_WORK_ORDER_KEY, TO_CHAR(YFS_WORK_ORDER_APPT.PROMISED_APPT_START_DATE, 'yyyy-MM-dd\"T\"HH24:mi:ss'), NODE_KEY, HOST_ORDER_REF, 'CUSTOM' " + 
                                    "FROM HD_RELATED_WORK_ORDER, YFS_WORK_ORDER_APPT WHERE STATUS = '1100.400' and YFS_WORK_ORDER_APPT.EXTN_WORK_ORDER_NO = " + 
                                    "TRIM(RELATED_WORK_ORDER_NO) AND TRIM(RELATED_WORK_ORDER_NO) NOT IN (SELECT VALUE FROM YFS_INBOX_REFERENCES WHERE " + 
                                    "NAME='WorkOrderKey' AND INBOX_KEY IN (SELECT INBOX_KEY FROM YFS_INBOX WHERE EXCEPTION_TYPE='PENDING_APPROVAL')) " + 
                                    "UNION " + 
                                    "SELECT WORK_ORDER_NO, WORK_ORDER_KEY, TO_CHAR(PROMISED_APPT_START_DATE, 'yyyy-MM-dd\"T\"HH24:mi:ss'), NODE_KEY, " + 
                                    "EXTN_HOST_ORDER_REF, 'STERLING' FROM YFS_WORK_ORDER WHERE TRIM(WORK_ORDER_NO) NOT IN (SELECT TRIM(RELATED_WORK_ORDER_NO) " + 
                                    "FROM HD_RELATED_WORK_ORDER) AND STATUS = '1100.400' AND TRIM(WORK_ORDER_NO) NOT IN (SELECT VALUE FROM YFS_INBOX_REFERENCES " + 
                                    "WHERE NAME='WorkOrderKey' AND INBOX_KEY IN (SELECT INBOX_KEY FROM YFS_INBOX WHERE EXCEPTION_TYPE='PENDING_APPROVAL'))";

        ArrayList<Document> alWorkOrdersToRaiseWLFor = new ArrayList<Document>();
        try {
            stmt = conn.prepareStatement(queryString,
                    ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Logged before executing, so the SQL text is in the log even when execution fails.
            debug("SQL Query run for getWorkOrdersForWLBeforeAppointment:\n" + queryString);
            rs = stmt.executeQuery();

            // Each row becomes its own document, and the list keeps the query's row order.
            while (rs.next()) {
                Document docWorkOrder = null;
                try {
                    // If creation fails the error is printed and docWorkOrder stays null, so the
                    // attribute block below is skipped for that row.
                    docWorkOrder = XMLUtil.createDocument("WorkOrder");
                } catch (ParserConfigurationException e) {                    
                    e.printStackTrace();
                }
                Element eleWorkOrder = null;
                if (!YFCCommon.isVoid(docWorkOrder)) {
                    eleWorkOrder = docWorkOrder.getDocumentElement();
                }
               
                // Each value defaults to an empty string, so a SQL NULL column becomes an empty
                // attribute rather than a missing one.
                String strCustom = "";
                String strExtnHostOrderRef = "";
                String strNodeKey = "";
                String strPromisedApptStartDate = "";
                String strWorkOrderKey = "";
                String strWorkOrderNo = "";
                
                // replace removes every space, not just padding, so ' WO 12 ' becomes 'WO12';
                // getString is called twice, once for the null test and once for the value.
                if (null != rs.getString(1)) {
                    strWorkOrderNo = rs.getString(1).replace(" ", "");
                }
                if (null != rs.getString(2)) {
                    strWorkOrderKey = rs.getString(2).replace(" ", "");
                }
                if (null != rs.getString(3)) {
                    strPromisedApptStartDate = rs.getString(3).replace(" ", "");
                }
                if (null != rs.getString(4)) {
                    strNodeKey = rs.getString(4).replace(" ", "");
                }
                if (null != rs.getString(5)) {
                    strExtnHostOrderRef = rs.getString(5).replace(" ", "");
                }
                if (null != rs.getString(6)) {
                    strCustom = rs.getString(6).replace(" ", "");
                }
                // Root attributes are WorkOrderNo, WorkOrderKey, NodeKey and the source tag in
                // Custom, 'CUSTOM' or 'STERLING'.
                if(!YFCCommon.isVoid(eleWorkOrder)) {
                    eleWorkOrder.setAttribute("WorkOrderNo", strWorkOrderNo);
                    eleWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
                    eleWorkOrder.setAttribute("NodeKey", strNodeKey); 
                    eleWorkOrder.setAttribute("Custom", strCustom);
                }
                // The host order reference goes on an Extn child and the start date on a nested
                // WorkOrderAppointments/WorkOrderAppointment element.
                Element eleRootExtn = XMLUtil.createChild(eleWorkOrder, "Extn");
                eleRootExtn.setAttribute("ExtnHostOrderReference", strExtnHostOrderRef);
                Element eleRootWorkOrderAppointments = XMLUtil.createChild(eleWorkOrder, "WorkOrderAppointments");
                Element eleRootWorkOrderAppointment = XMLUtil.createChild(eleRootWorkOrderAppointments, "WorkOrderAppointment");
                eleRootWorkOrderAppointment.setAttribute("PromisedApptStartDate", strPromisedApptStartDate);
                alWorkOrdersToRaiseWLFor.add(docWorkOrder);
            }
            // Closed here on success; closeQuietly in finally closes them again, which JDBC treats
            // as a no-op for objects already closed.
            rs.close();
            stmt.close();
        } catch (Exception e) { 
            // Any exception is printed and swallowed, so the caller receives whatever documents
            // were built before the failure.
            e.printStackTrace();
           
        } finally {
            closeQuietly(rs, stmt);
        }
        return alWorkOrdersToRaiseWLFor;
    }
    
    // Fetches the sterling work orders whose appointment starts within the given number of hours, to raise a workload warning event
    public ArrayList<Document> getWorkOrdersForWLBeforeAppointmentForApproved(YFSEnvironment env, String sLastMsgKey, String strRowNum, String strNoOfHoursBeforeApmnt) {
        Connection conn = getDBConnection(env);
        ResultSet rs = null;
        PreparedStatement stmt = null;
        
        // Selects work orders with EXTN_HAS_RELATED_WO_FLAG 'N', status '1100.500' and an order
        // header of document type '0001', whose start lies between now and now plus the given
        // hours. Oracle adds days to dates, so ?/24 turns hours into days: '6' gives 0.25, a
        // six-hour window. Rows already in YFS_INBOX under the bound exception type are left out,
        // and WORK_ORDER_KEY > ? with the sort keeps paging in key order.
        String queryString = "SELECT WORK_ORDER_NO,WORK_ORDER_KEY,TO_CHAR(PROMISED_APPT_START_DATE,'yyyy-MM-dd\"T\"HH24:mi:ss'),ywo.NODE_KEY, ywo.EXTN_HOST_ORDER_REF,'STERLING' FROM YFS_WORK_ORDER YWO , yfs_order_header yoh " 
                            +"WHERE EXTN_HAS_RELATED_WO_FLAG='N'  AND STATUS = '1100.500'  AND YWO.order_header_key=yoh.order_header_key " 
                            +"    AND yoh.document_type='0001'  AND PROMISED_APPT_START_DATE BETWEEN SYSDATE AND SYSDATE + ?/24 AND WORK_ORDER_NO NOT IN(SELECT WORK_ORDER_NO FROM YFS_INBOX WHERE EXCEPTION_TYPE=?) "
                            +"AND WORK_ORDER_KEY > ?  ORDER BY WORK_ORDER_KEY";
        // Wrapping puts ROWNUM outside the ORDER BY, so the limit keeps the lowest keys after
        // sorting rather than an arbitrary set.
        queryString = "SELECT * FROM (" + queryString + ") WHERE ROWNUM <= ?";

        ArrayList<Document> alWorkOrdersToRaiseWLFor = new ArrayList<Document>();
        try {
            stmt = conn.prepareStatement(queryString,
                    ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            debug("SQL Query run for getWorkOrdersForWLBeforeAppointmentForApproved:\n" + queryString);
            
            // Placeholders in order: hours, exception type, last key, row limit. Each is bound as
            // a string and converted by the database.
            stmt.setString(1, strNoOfHoursBeforeApmnt);
            // Work orders already in YFS_INBOX under this exception type are excluded from the
            // batch.
            stmt.setString(2, "PENDING_DELIVERY_LOAD");
            
            // With no last key, '0' is bound as the starting key; later calls pass the last
            // WorkOrderKey returned, so a limit of '100' continues after the 100th key of the
            // previous batch.
            if (!YFCCommon.isStringVoid(sLastMsgKey))
                stmt.setString(3, sLastMsgKey);
            else
                stmt.setString(3, "0");
                
            stmt.setString(4, strRowNum);
            
            
            rs = stmt.executeQuery();

            while (rs.next()) {
                Document docWorkOrder = null;
                try {
                    docWorkOrder = XMLUtil.createDocument("WorkOrder");
                } catch (ParserConfigurationException e) {                    
                    e.printStackTrace();
                }
                Element eleWorkOrder = null;
                if (!YFCCommon.isVoid(docWorkOrder)) {
                    eleWorkOrder = docWorkOrder.getDocumentElement();
                }
               
                // Empty-string defaults give empty attributes for SQL NULL columns.
                String strCustom = "";
                String strExtnHostOrderRef = "";
                String strNodeKey = "";
                String strPromisedApptStartDate = "";
                String strWorkOrderKey = "";
                String strWorkOrderNo = "";
                
                // Spaces are stripped from every column; the TO_CHAR date carries none, so a value
                // such as '...T09:00:00' passes unchanged.
                if (null != rs.getString(1)) {
                    strWorkOrderNo = rs.getString(1).replace(" ", "");
                }
                if (null != rs.getString(2)) {
                    strWorkOrderKey = rs.getString(2).replace(" ", "");
                }
                if (null != rs.getString(3)) {
                    strPromisedApptStartDate = rs.getString(3).replace(" ", "");
                }
                if (null != rs.getString(4)) {
                    strNodeKey = rs.getString(4).replace(" ", "");
                }
                if (null != rs.getString(5)) {
                    strExtnHostOrderRef = rs.getString(5).replace(" ", "");
                }
                if (null != rs.getString(6)) {
                    strCustom = rs.getString(6).replace(" ", "");
                }
                // Same document shape as getWorkOrdersForWLBeforeAppointment: root attributes, an
                // Extn child with the host order reference, and the start date on the nested
                // WorkOrderAppointment.
                if(!YFCCommon.isVoid(eleWorkOrder)) {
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
            // The second close inside closeQuietly does nothing, because closing a closed JDBC
            // object has no effect.
            rs.close();
            stmt.close();
        } catch (Exception e) { 
            // Printed and swallowed: a failure mid-loop returns the documents built so far, which
            // the caller cannot tell apart from a full batch.
            e.printStackTrace();
           
        } finally {
            closeQuietly(rs, stmt);
        }
        return alWorkOrdersToRaiseWLFor;
    }

// Fetches the custom work orders whose appointment starts within the given number of hours, to raise a workload warning event
    public ArrayList<Document> getCustomWOForWLBeforeApptForApproved(YFSEnvironment env, String sLastMsgKey, String strRowNum, String strNoOfHoursBeforeApmnt) {
        Connection conn = getDBConnection(env);
        ResultSet rs = null;
        PreparedStatement stmt = null;
        
        // Joins HD_RELATED_WORK_ORDER to YFS_WORK_ORDER_APPT on the untrimmed related number,
        // keeps status '1100.500' and a start between now and now plus hours/24, and drops related
        // numbers found in YFS_INBOX under the bound exception type. Paging and sorting use
        // RELATED_WORK_ORDER_KEY, so the last key passed in must be a WorkOrderKey from this
        // method's output, not from the sterling variant's.
        String queryString = "SELECT RELATED_WORK_ORDER_NO,RELATED_WORK_ORDER_KEY,TO_CHAR(YFS_WORK_ORDER_APPT.PROMISED_APPT_START_DATE, 'yyyy-MM-dd\"T\"HH24:mi:ss'),NODE_KEY,HOST_ORDER_REF,'CUSTOM' "
                +"FROM HD_RELATED_WORK_ORDER,  YFS_WORK_ORDER_APPT WHERE STATUS = '1100.500' and YFS_WORK_ORDER_APPT.EXTN_WORK_ORDER_NO = RELATED_WORK_ORDER_NO "
                +" AND PROMISED_APPT_START_DATE BETWEEN SYSDATE AND SYSDATE + ?/24 AND RELATED_WORK_ORDER_NO NOT IN (SELECT WORK_ORDER_NO  FROM YFS_INBOX "
                +"WHERE EXCEPTION_TYPE=?)  AND RELATED_WORK_ORDER_KEY > ?  ORDER BY RELATED_WORK_ORDER_KEY ";
        // The limit sits in the outer query so it counts sorted rows: a limit of '20' returns the
        // 20 lowest related keys above the last key.
        queryString = "SELECT * FROM (" + queryString + ") WHERE ROWNUM <= ?";

        ArrayList<Document> alWorkOrdersToRaiseWLFor = new ArrayList<Document>();
        try {
            stmt = conn.prepareStatement(queryString,
                    ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            debug("SQL Query run for getWorkOrdersForWLBeforeAppointmentForApproved:\n" + queryString);
            
            // Same four placeholders and order as the sterling variant: hours, exception type,
            // last related key, row limit.
            stmt.setString(1, strNoOfHoursBeforeApmnt);
            stmt.setString(2, "PENDING_DELIVERY_LOAD");
            
            // With no last key, '0' is bound as the starting related key.
            if (!YFCCommon.isStringVoid(sLastMsgKey))
                stmt.setString(3, sLastMsgKey);
            else
                stmt.setString(3, "0");
                
            stmt.setString(4, strRowNum);
            
            
            rs = stmt.executeQuery();

            while (rs.next()) {
                Document docWorkOrder = null;
                try {
                    docWorkOrder = XMLUtil.createDocument("WorkOrder");
                } catch (ParserConfigurationException e) {                    
                    e.printStackTrace();
                }
                Element eleWorkOrder = null;
                if (!YFCCommon.isVoid(docWorkOrder)) {
                    eleWorkOrder = docWorkOrder.getDocumentElement();
                }
               
                String strCustom = "";
                String strExtnHostOrderRef = "";
                String strNodeKey = "";
                String strPromisedApptStartDate = "";
                String strWorkOrderKey = "";
                String strWorkOrderNo = "";
                
                // Column 1 is RELATED_WORK_ORDER_NO and column 2 RELATED_WORK_ORDER_KEY, published
                // as WorkOrderNo and WorkOrderKey; spaces are stripped and NULL gives an empty
                // string.
                if (null != rs.getString(1)) {
                    strWorkOrderNo = rs.getString(1).replace(" ", "");
                }
                if (null != rs.getString(2)) {
                    strWorkOrderKey = rs.getString(2).replace(" ", "");
                }
                if (null != rs.getString(3)) {
                    strPromisedApptStartDate = rs.getString(3).replace(" ", "");
                }
                if (null != rs.getString(4)) {
                    strNodeKey = rs.getString(4).replace(" ", "");
                }
                if (null != rs.getString(5)) {
                    strExtnHostOrderRef = rs.getString(5).replace(" ", "");
                }
                // Column 6 is the constant 'CUSTOM' from the select list, so every row here
                // carries that tag.
                if (null != rs.getString(6)) {
                    strCustom = rs.getString(6).replace(" ", "");
                }
                if(!YFCCommon.isVoid(eleWorkOrder)) {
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
        } catch (Exception e) { 
            // Printed and swallowed, so a failure returns a partial batch instead of an exception.
            e.printStackTrace();
           
        } finally {
            closeQuietly(rs, stmt);
        }
        return alWorkOrdersToRaiseWLFor;
    }

    
    
    
    // Fetches the sterling work orders whose appointment ended on the day the given number of hours ago, to raise a workload warning event
    public ArrayList<Document> getWorkOrdersForWLBeforeAppointmentForDeliveryConfirmation(YFSEnvironment env, String sLastMsgKey, String strRowNum, String strNoOfHoursAfterApmnt) {
        Connection conn = getDBConnection(env);
        ResultSet rs = null;
        PreparedStatement stmt = null;
        
        // Selects work orders with EXTN_HAS_RELATED_WO_FLAG 'N' and status '1100.600' whose
        // appointment end falls on the calendar day of now minus the given hours; comparing
        // TO_CHAR day strings ignores the time of day. With '30' at 03:00, now minus 30 hours is
        // 21:00 two days earlier, so every appointment ending on that day matches. Rows in
        // YFS_INBOX under the bound exception type are excluded.
        String queryString = "SELECT WORK_ORDER_NO,WORK_ORDER_KEY, TO_CHAR(PROMISED_APPT_END_DATE,'yyyy-MM-dd\"T\"HH24:mi:ss'),NODE_KEY, EXTN_HOST_ORDER_REF,'STERLING' " 
                            +"FROM YFS_WORK_ORDER   WHERE EXTN_HAS_RELATED_WO_FLAG='N' AND  STATUS = '1100.600' AND TO_CHAR(PROMISED_APPT_END_DATE,'YYYY-MM-dd') = TO_CHAR(sysdate - ?/24,'YYYY-MM-dd')  "
                            +"AND WORK_ORDER_NO NOT IN  (SELECT WORK_ORDER_NO INBOX_KEY FROM YFS_INBOX WHERE EXCEPTION_TYPE=?)  AND WORK_ORDER_KEY > ? "
                            +"ORDER BY WORK_ORDER_KEY";
        // ROWNUM is applied outside the sorted inner query, so the batch holds the lowest keys
        // above the last key.
        queryString = "SELECT * FROM (" + queryString + ") WHERE ROWNUM <= ?";

        ArrayList<Document> alWorkOrdersToRaiseWLFor = new ArrayList<Document>();
        try {
            stmt = conn.prepareStatement(queryString,
                    ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            debug("SQL Query run for getWorkOrdersForWLBeforeAppointmentForDeliveryConfirmation:\n" + queryString);
            
            // Hours after the appointment fill the first placeholder; exception type, last key and
            // row limit follow.
            stmt.setString(1, strNoOfHoursAfterApmnt);
            // PENDING_DELIVERY_CONFIRMATION is the inbox exception type whose work orders are
            // excluded.
            stmt.setString(2, "PENDING_DELIVERY_CONFIRMATION");
            
            // With no last key '0' is bound; otherwise the last WORK_ORDER_KEY returned continues
            // the paging.
            if (!YFCCommon.isStringVoid(sLastMsgKey))
                stmt.setString(3, sLastMsgKey);
            else
                stmt.setString(3, "0");
                
            stmt.setString(4, strRowNum);
            
            
            rs = stmt.executeQuery();

            while (rs.next()) {
                Document docWorkOrder = null;
                try {
                    docWorkOrder = XMLUtil.createDocument("WorkOrder");
                } catch (ParserConfigurationException e) {                    
                    e.printStackTrace();
                }
                Element eleWorkOrder = null;
                if (!YFCCommon.isVoid(docWorkOrder)) {
                    eleWorkOrder = docWorkOrder.getDocumentElement();
                }
               
                String strCustom = "";
                String strExtnHostOrderRef = "";
                String strNodeKey = "";
                String strPromisedApptEndDate = "";
                String strWorkOrderKey = "";
                String strWorkOrderNo = "";
                
                if (null != rs.getString(1)) {
                    strWorkOrderNo = rs.getString(1).replace(" ", "");
                }
                if (null != rs.getString(2)) {
                    strWorkOrderKey = rs.getString(2).replace(" ", "");
                }
                // Column 3 is the formatted end date, written below as PromisedApptEndDate rather
                // than a start date.
                if (null != rs.getString(3)) {
                    strPromisedApptEndDate = rs.getString(3).replace(" ", "");
                }
                if (null != rs.getString(4)) {
                    strNodeKey = rs.getString(4).replace(" ", "");
                }
                if (null != rs.getString(5)) {
                    strExtnHostOrderRef = rs.getString(5).replace(" ", "");
                }
                if (null != rs.getString(6)) {
                    strCustom = rs.getString(6).replace(" ", "");
                }
                if(!YFCCommon.isVoid(eleWorkOrder)) {
                    eleWorkOrder.setAttribute("WorkOrderNo", strWorkOrderNo);
                    eleWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
                    eleWorkOrder.setAttribute("NodeKey", strNodeKey); 
                    eleWorkOrder.setAttribute("Custom", strCustom);
                }
                Element eleRootExtn = XMLUtil.createChild(eleWorkOrder, "Extn");
                eleRootExtn.setAttribute("ExtnHostOrderReference", strExtnHostOrderRef);
                Element eleRootWorkOrderAppointments = XMLUtil.createChild(eleWorkOrder, "WorkOrderAppointments");
                Element eleRootWorkOrderAppointment = XMLUtil.createChild(eleRootWorkOrderAppointments, "WorkOrderAppointment");
                eleRootWorkOrderAppointment.setAttribute("PromisedApptEndDate", strPromisedApptEndDate);
                alWorkOrdersToRaiseWLFor.add(docWorkOrder);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) { 
            // Printed and swallowed, returning the documents built before the failure.
            e.printStackTrace();
           
        } finally {
            closeQuietly(rs, stmt);
        }
        return alWorkOrdersToRaiseWLFor;
    }
    
    // Fetches the custom work orders whose appointment ended on the day the given number of hours ago, to raise a workload warning event
    public ArrayList<Document> getWOForWLBeforeApptForDelConfirm(YFSEnvironment env, String sLastMsgKey, String strRowNum, String strNoOfHoursAfterApmnt) {
        Connection conn = getDBConnection(env);
        ResultSet rs = null;
        PreparedStatement stmt = null;
                
        // Joins HD_RELATED_WORK_ORDER to YFS_WORK_ORDER_APPT: status '1100.600', end date on the
        // calendar day of now minus hours/24, related numbers in YFS_INBOX under the bound
        // exception type excluded, paged and sorted by RELATED_WORK_ORDER_KEY.
        String queryString = "SELECT RELATED_WORK_ORDER_NO,RELATED_WORK_ORDER_KEY,TO_CHAR(YFS_WORK_ORDER_APPT.PROMISED_APPT_END_DATE,'yyyy-MM-dd\"T\"HH24:mi:ss'), NODE_KEY,HOST_ORDER_REF,'CUSTOM' "
                + "FROM HD_RELATED_WORK_ORDER,YFS_WORK_ORDER_APPT  WHERE STATUS = '1100.600' AND YFS_WORK_ORDER_APPT.EXTN_WORK_ORDER_NO = RELATED_WORK_ORDER_NO "
                + "AND TO_CHAR(PROMISED_APPT_END_DATE,'YYYY-MM-dd') = TO_CHAR(sysdate - ?/24,'YYYY-MM-dd')  AND RELATED_WORK_ORDER_NO NOT IN (SELECT WORK_ORDER_NO  FROM YFS_INBOX "
                + " WHERE EXCEPTION_TYPE=?) AND RELATED_WORK_ORDER_KEY > ?  ORDER BY RELATED_WORK_ORDER_KEY ";
        // The outer ROWNUM keeps the lowest related keys after sorting.
        queryString = "SELECT * FROM (" + queryString + ") WHERE ROWNUM <= ?";

        ArrayList<Document> alWorkOrdersToRaiseWLFor = new ArrayList<Document>();
        try {
            stmt = conn.prepareStatement(queryString,
                    ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            debug("SQL Query run for getWorkOrdersForWLBeforeAppointmentForDeliveryConfirmation:\n" + queryString);
            
            // Placeholders in order: hours after the appointment, exception type, last related
            // key, row limit.
            stmt.setString(1, strNoOfHoursAfterApmnt);
            stmt.setString(2, "PENDING_DELIVERY_CONFIRMATION");
            
            // '0' is bound as the starting key when no last related key is given.
            if (!YFCCommon.isStringVoid(sLastMsgKey))
                stmt.setString(3, sLastMsgKey);
            else
                stmt.setString(3, "0");
                
            stmt.setString(4, strRowNum);
            
            
            rs = stmt.executeQuery();

            while (rs.next()) {
                Document docWorkOrder = null;
                try {
                    docWorkOrder = XMLUtil.createDocument("WorkOrder");
                } catch (ParserConfigurationException e) {                    
                    e.printStackTrace();
                }
                Element eleWorkOrder = null;
                if (!YFCCommon.isVoid(docWorkOrder)) {
                    eleWorkOrder = docWorkOrder.getDocumentElement();
                }
               
                String strCustom = "";
                String strExtnHostOrderRef = "";
                String strNodeKey = "";
                String strPromisedApptEndDate = "";
                String strWorkOrderKey = "";
                String strWorkOrderNo = "";
                
                if (null != rs.getString(1)) {
                    strWorkOrderNo = rs.getString(1).replace(" ", "");
                }
                if (null != rs.getString(2)) {
                    strWorkOrderKey = rs.getString(2).replace(" ", "");
                }
                if (null != rs.getString(3)) {
                    // The end date, not the start date, is read from column 3 and published as
                    // PromisedApptEndDate.
                    strPromisedApptEndDate = rs.getString(3).replace(" ", "");
                }
                if (null != rs.getString(4)) {
                    strNodeKey = rs.getString(4).replace(" ", "");
                }
                if (null != rs.getString(5)) {
                    strExtnHostOrderRef = rs.getString(5).replace(" ", "");
                }
                if (null != rs.getString(6)) {
                    strCustom = rs.getString(6).replace(" ", "");
                }
                if(!YFCCommon.isVoid(eleWorkOrder)) {
                    eleWorkOrder.setAttribute("WorkOrderNo", strWorkOrderNo);
                    eleWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
                    eleWorkOrder.setAttribute("NodeKey", strNodeKey); 
                    eleWorkOrder.setAttribute("Custom", strCustom);
                }
                Element eleRootExtn = XMLUtil.createChild(eleWorkOrder, "Extn");
                eleRootExtn.setAttribute("ExtnHostOrderReference", strExtnHostOrderRef);
                Element eleRootWorkOrderAppointments = XMLUtil.createChild(eleWorkOrder, "WorkOrderAppointments");
                Element eleRootWorkOrderAppointment = XMLUtil.createChild(eleRootWorkOrderAppointments, "WorkOrderAppointment");
                eleRootWorkOrderAppointment.setAttribute("PromisedApptEndDate", strPromisedApptEndDate);
                alWorkOrdersToRaiseWLFor.add(docWorkOrder);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) { 
            // Printed and swallowed, so a partial list is returned on failure.
            e.printStackTrace();
           
        } finally {
            closeQuietly(rs, stmt);
        }
        return alWorkOrdersToRaiseWLFor;
    }
 
    // Fetches the custom and sterling work orders with an appointment one to two days ahead, to raise an ECC trigger
    public ArrayList<Document> getWorkOrdersForECCTriggerBeforeAppointmentDate(YFSEnvironment env) {
        Connection conn = getDBConnection(env);
        ResultSet rs = null;
        PreparedStatement stmt = null;
        
        // Both branches keep six statuses and a start day from tomorrow through the day after,
        // inclusive. Day strings in yyyy-MM-dd sort the same as the dates, so BETWEEN on strings
        // works: a start at 23:00 tomorrow matches, one three days out does not. The custom branch
        // joins on trimmed numbers; the sterling branch takes only work orders with no related
        // row. No inbox or notification exclusion applies, so repeated runs return the same work
        // orders while they stay in range.
        String queryString = "SELECT RELATED_WORK_ORDER_NO, RELATED_WORK_ORDER_KEY, TO_CHAR(YFS_WORK_ORDER_APPT.PROMISED_APPT_START_DATE, 'yyyy-MM-dd\"T\"HH24:mi:ss'),NODE_KEY, HOST_ORDER_REF, 'CUSTOM' "+
                                "FROM HD_RELATED_WORK_ORDER, YFS_WORK_ORDER_APPT "+
                                "WHERE (TO_CHAR(YFS_WORK_ORDER_APPT.PROMISED_APPT_START_DATE, 'yyyy-MM-dd') BETWEEN TO_CHAR(sysdate+1,'yyyy-MM-dd') AND TO_CHAR(sysdate+2,'yyyy-MM-dd')) AND "+
                                "(STATUS = '1100.500.10' or STATUS = '1100.500.25' or STATUS = '1100.500.50' or STATUS = '1100.500.75' or STATUS = '1100.600' or STATUS = '1100.675') and "+
                                "TRIM(YFS_WORK_ORDER_APPT.EXTN_WORK_ORDER_NO) = TRIM(HD_RELATED_WORK_ORDER.RELATED_WORK_ORDER_NO)"+
                                "UNION "+
                                "SELECT WORK_ORDER_NO, WORK_ORDER_KEY, TO_CHAR(PROMISED_APPT_START_DATE, 'yyyy-MM-dd\"T\"HH24:mi:ss'), NODE_KEY, EXTN_HOST_ORDER_REF,'STERLING' "+
                                "FROM YFS_WORK_ORDER WHERE TRIM(WORK_ORDER_NO) NOT IN (SELECT TRIM(RELATED_WORK_ORDER_NO) FROM HD_RELATED_WORK_ORDER) "+
                                "AND (TO_CHAR(PROMISED_APPT_START_DATE, 'yyyy-MM-dd') BETWEEN TO_CHAR(sysdate+1,'yyyy-MM-dd') AND TO_CHAR(sysdate+2,'yyyy-MM-dd')) "+        
                                "AND (STATUS = '1100.500.10' or STATUS = '1100.500.25' or STATUS = '1100.500.50' or STATUS = '1100.500.75' or STATUS = '1100.600' or STATUS = '1100.675')";

        ArrayList<Document> alWorkOrdersToRaiseTriggerFor = new ArrayList<Document>();
        try {
            stmt = conn.prepareStatement(queryString,
                    ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            debug("SQL Query run for getWorkOrdersForECCTriggerBeforeAppointmentDate:\n" + queryString);
            // The query has no placeholders, so nothing is bound before execution.
            rs = stmt.executeQuery();
    
            // Rows become documents in the same shape as the appointment methods above, carrying
            // the start date.
            while (rs.next()) {
                Document docWorkOrder = null;
                try {
                    docWorkOrder = XMLUtil.createDocument("WorkOrder");
                } catch (ParserConfigurationException e) {                    
                    e.printStackTrace();
                }
                Element eleWorkOrder = null;
                if (!YFCCommon.isVoid(docWorkOrder)) {
                    eleWorkOrder = docWorkOrder.getDocumentElement();
                }
               
                String strCustom = "";
                String strExtnHostOrderRef = "";
                String strNodeKey = "";
                String strPromisedApptStartDate = "";
                String strWorkOrderKey = "";
                String strWorkOrderNo = "";
                
                if (null != rs.getString(1)) {
                    strWorkOrderNo = rs.getString(1).replace(" ", "");
                }
                if (null != rs.getString(2)) {
                    strWorkOrderKey = rs.getString(2).replace(" ", "");
                }
                if (null != rs.getString(3)) {
                    strPromisedApptStartDate = rs.getString(3).replace(" ", "");
                }
                if (null != rs.getString(4)) {
                    strNodeKey = rs.getString(4).replace(" ", "");
                }
                if (null != rs.getString(5)) {
                    strExtnHostOrderRef = rs.getString(5).replace(" ", "");
                }
                if (null != rs.getString(6)) {
                    strCustom = rs.getString(6).replace(" ", "");
                }
                if(!YFCCommon.isVoid(eleWorkOrder)) {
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
                alWorkOrdersToRaiseTriggerFor.add(docWorkOrder);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) { 
            // Printed and swallowed, so the caller gets the documents built before any failure.
            e.printStackTrace();
           
        } finally {
            closeQuietly(rs, stmt);
        }
        return alWorkOrdersToRaiseTriggerFor;
    }
    
    
    
    
    /**
     * This is the DB method for getting the WO details for TRACS ID allocation.
     * 
     * @param env
     * @param tableName
     * @param whereClause
     * @return
     * @throws Exception
     */
    public List getWOListForTracs(YFSEnvironment env, String tableName, String whereClause,
            String tableName2, String whereClause2) throws Exception {
        // Returns one WorkOrder document per row from two caller-built sources: tableName with
        // whereClause, tagged 'Custom', and tableName2 with whereClause2, tagged 'Sterling'. Each
        // clause supplies its own WHERE keyword.
        Connection conn = getDBConnection(env);
        // UNION removes duplicate number-and-tag pairs; a number present in both sources still
        // appears twice because the tags differ.
        String queryString = " SELECT related_work_order_no,'Custom' FROM "+tableName+" "+whereClause+
                             " UNION "
                             + " SELECT WORK_ORDER_NO,'Sterling'  FROM "+tableName2+" "+whereClause2;
        debug("Query fired in GetDataFromDB calltranslatebarCode method" + queryString);
        ResultSet rs = null;
        PreparedStatement stmt = null;
        
        // Raw List whose elements are the Document objects built below.
        List ls = new ArrayList();

        try {
            stmt = conn.prepareStatement(queryString,
                    ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rs = stmt.executeQuery();

            while(rs.next())
            {
                Document doc = null;
                try {
                    // A failure is printed and leaves doc null; the attribute step is then skipped
                    // and null is added to the list.
                    doc = XMLUtil.createDocument("WorkOrder");

                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }

                Element eleRoot = null;
                if (!YFCCommon.isVoid(doc)) {
                    eleRoot = doc.getDocumentElement();
                }

                // Only the number is trimmed; a NULL number throws NullPointerException here,
                // which the catch below prints and rethrows.
                String strWorkOrderNo = rs.getString(1).trim();
                String strWorkOrderType = rs.getString(2);

                // doc and eleRoot are non-null together, since eleRoot is taken from doc.
                if (!YFCCommon.isVoid(doc))
                {
                    eleRoot.setAttribute("WorkOrderNo", strWorkOrderNo);
                    eleRoot.setAttribute("WorkOrderType", strWorkOrderType);
                }
                ls.add(doc);
            }

        }

        catch (Exception e) {
            // Unlike the appointment methods, failures are rethrown after printing, so callers
            // never receive a partial list.
            e.printStackTrace();
            throw e;

        } finally {

            try {
                if (!YFCCommon.isVoid(rs))
                    rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                if (!YFCCommon.isVoid(stmt))
                    stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        return ls;
    }
    
    /**
     * For WorkOrderForConfirmAgent :: To fetch the work order records for confirmation. 
     * 
     * @param env
     * @param sLastMsgKey
     * @param strNumTasksToBuffer
     * @param tableName
     * @param whereClause 
     * @param orderBy 
     * @return <List>
     */
    public List getWOListForConfirmAgent(YFSEnvironment env, String sLastMsgKey, String strNumTasksToBuffer,
            String tableName, String whereClause, String orderBy) throws Exception {
        // Pages work_order_no and work_order_key from tableName in batches of strNumTasksToBuffer
        // rows, each returned as a WorkOrder document tagged 'Sterling'.
        Connection conn = getDBConnection(env);
        StringBuilder queryString = null;
        queryString = new StringBuilder();
        // whereClause is appended with no space, so it must begin with one and include WHERE; the
        // AND key filter below depends on that.
        queryString.append(" SELECT * FROM ( SELECT work_order_no,work_order_key, 'Sterling' FROM  "+ tableName);
        queryString.append(whereClause);
        if (!YFCCommon.isStringVoid(sLastMsgKey))
            queryString.append(" AND Work_Order_key > ? ");
        // orderBy is caller text, ORDER BY keyword included. Paging advances by key, so this
        // ordering decides which rows fall into each batch; with ORDER BY work_order_key each
        // batch continues where the previous one stopped.
        queryString.append(orderBy);        
        // ROWNUM is applied to the already ordered inner rows, so the limit counts sorted rows.
        queryString.append(" ) WHERE ROWNUM <= ? ");
        debug("Query fired in GetDataFromDB calltranslatebarCode method" + queryString);
        ResultSet rs = null;
        PreparedStatement stmt = null;

        List ls = new ArrayList();

        try {
            stmt = conn.prepareStatement(queryString.toString(),
                    ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Bind the last processed key and the row limit
            int paramIndex = 1;
            // With last key 'K' and limit '25', index 1 gets 'K' and index 2 gets '25'; without a
            // last key, index 1 gets '25'.
            if (!YFCCommon.isStringVoid(sLastMsgKey))
                stmt.setString(paramIndex++, sLastMsgKey);
            stmt.setString(paramIndex, strNumTasksToBuffer);
            rs = stmt.executeQuery();

            while(rs.next())
            {
                Document doc = null;
                try {
                    doc = XMLUtil.createDocument("WorkOrder");

                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }

                Element eleRoot = null;
                if (!YFCCommon.isVoid(doc)) {
                    eleRoot = doc.getDocumentElement();
                }
                
                // Number and key are trimmed; a NULL in either throws NullPointerException, which
                // is printed and rethrown below.
                String strWorkOrderNo = rs.getString(1).trim();
                String strWorkOrderKey = rs.getString(2).trim();
                String strWorkOrderType = rs.getString(3);

                if (!YFCCommon.isVoid(eleRoot))
                {
                    eleRoot.setAttribute("WorkOrderNo", strWorkOrderNo);
                    eleRoot.setAttribute("WorkOrderKey", strWorkOrderKey);
                    eleRoot.setAttribute("WorkOrderType", strWorkOrderType);
                }
                ls.add(doc);
            }

        }

        catch (Exception e) {
            e.printStackTrace();
            // Rethrown after printing, so the agent sees the failure instead of an empty or
            // partial batch.
            throw e;

        } finally {

            try {
                if (!YFCCommon.isVoid(rs))
                    rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                if (!YFCCommon.isVoid(stmt))
                    stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        return ls;
    }
    /**
     * For WorkOrderForConfirmAgent :: To fetch the custom work order records for confirmation. 
     * 
     * @param env
     * @param sLastMsgKey
     * @param strNumTasksToBuffer
     * @param tableName
     * @param whereClause 
     * @param orderBy 
     * @return <List>
     */
    public List getCustWOListForConfirmAgent(YFSEnvironment env, String sLastMsgKey, String strNumTasksToBuffer,
            String tableName, String whereClause, String orderBy) throws Exception {
        // Reads related_work_order_no and sterling_wo_key; paging compares sterling_wo_key, which
        // is published as WorkOrderKey, so callers pass that value back as sLastMsgKey.
        Connection conn = getDBConnection(env);
        StringBuilder queryString = null;
        queryString = new StringBuilder();
        // tableName is followed directly by whereClause, which must start with a space and hold
        // the WHERE keyword.
        queryString.append(" SELECT * FROM ( SELECT related_work_order_no,sterling_wo_key, 'Custom' FROM " + tableName);
        queryString.append(whereClause);
        if (!YFCCommon.isStringVoid(sLastMsgKey))
            queryString.append(" AND sterling_wo_key > ? ");
        // The caller's orderBy decides batch contents; ordering by sterling_wo_key keeps the key
        // filter moving forward.
        queryString.append(orderBy);        
        queryString.append(" ) WHERE ROWNUM <= ? ");
        debug("Query fired in GetDataFromDB calltranslatebarCode method" + queryString);
        ResultSet rs = null;
        PreparedStatement stmt = null;

        List ls = new ArrayList();

        try {
            stmt = conn.prepareStatement(queryString.toString(),
                    ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Bind the last processed key and the row limit
            int paramIndex = 1;
            // Placeholders are numbered as bound: last key first when present, then the row limit.
            if (!YFCCommon.isStringVoid(sLastMsgKey))
                stmt.setString(paramIndex++, sLastMsgKey);
            stmt.setString(paramIndex, strNumTasksToBuffer);
            rs = stmt.executeQuery();

            while(rs.next())
            {
                Document doc = null;
                try {
                    doc = XMLUtil.createDocument("WorkOrder");

                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }

                Element eleRoot = null;
                if (!YFCCommon.isVoid(doc)) {
                    eleRoot = doc.getDocumentElement();
                }
                
                String strWorkOrderNo = rs.getString(1).trim();
                String strWorkOrderKey = rs.getString(2).trim();
                // Column 3 is the literal 'Custom', published as WorkOrderType.
                String strWorkOrderType = rs.getString(3);

                if (!YFCCommon.isVoid(eleRoot))
                {
                    eleRoot.setAttribute("WorkOrderNo", strWorkOrderNo);
                    eleRoot.setAttribute("WorkOrderKey", strWorkOrderKey);
                    eleRoot.setAttribute("WorkOrderType", strWorkOrderType);
                }
                ls.add(doc);
            }

        }

        catch (Exception e) {
            e.printStackTrace();
            // Rethrown after printing, so failures reach the caller.
            throw e;

        } finally {

            try {
                if (!YFCCommon.isVoid(rs))
                    rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                if (!YFCCommon.isVoid(stmt))
                    stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        return ls;
    }
    
    // Fetches the sterling work orders to raise a shipment not picked workload warning event
    public ArrayList<Document> getWorkOrdersForWLBeforeAppointmentEndForShipmentNotPicked(YFSEnvironment env, String sLastMsgKey, String strRowNum) {
        Connection conn = getDBConnection(env);
        ResultSet rs = null;
        PreparedStatement stmt = null;
        
        // Selects status '1100.500' work orders with EXTN_HAS_RELATED_WO_FLAG 'N' that are not in
        // YFS_INBOX under the bound exception type; there is no date condition, and the end date
        // is only carried along. Column 7 repeats WORK_ORDER_NO, so ParentWorkOrderNo equals
        // WorkOrderNo for these rows.
        String queryString = "SELECT WORK_ORDER_NO, WORK_ORDER_KEY, TO_CHAR(PROMISED_APPT_END_DATE, 'yyyy-MM-dd\"T\"HH24:mi:ss'), NODE_KEY, ORDER_HEADER_KEY, 'STERLING',WORK_ORDER_NO PARENT_WORK_ORDER_NO "+
                             "FROM YFS_WORK_ORDER WHERE STATUS = '1100.500'  AND EXTN_HAS_RELATED_WO_FLAG = 'N'  AND WORK_ORDER_NO NOT IN (SELECT WORK_ORDER_NO FROM YFS_INBOX WHERE EXCEPTION_TYPE= ?) "+
                             "AND WORK_ORDER_KEY > ?  ORDER BY WORK_ORDER_KEY";
        // The outer ROWNUM limits the sorted rows, keeping the lowest keys above the last key.
        queryString = "SELECT * FROM (" + queryString + ") WHERE ROWNUM <= ?";


        ArrayList<Document> alWorkOrdersToRaiseWLFor = new ArrayList<Document>();
        try {
            stmt = conn.prepareStatement(queryString,
                    ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            debug("SQL Query run for getWorkOrdersForWLBeforeAppointment:\n" + queryString);
            
            // Three placeholders in order: exception type, last key, row limit.
            stmt.setString(1, "SHIPMENT_NOT_PICKED");
            
            // '0' is bound as the starting key when the caller has none.
            if (!YFCCommon.isStringVoid(sLastMsgKey))
                stmt.setString(2, sLastMsgKey);
            else
                stmt.setString(2, "0");
                
            stmt.setString(3, strRowNum);
            
            rs = stmt.executeQuery();

            while (rs.next()) {
                Document docWorkOrder = null;
                try {
                    docWorkOrder = XMLUtil.createDocument("WorkOrder");
                } catch (ParserConfigurationException e) {                    
                    e.printStackTrace();
                }
                Element eleWorkOrder = null;
                if (!YFCCommon.isVoid(docWorkOrder)) {
                    eleWorkOrder = docWorkOrder.getDocumentElement();
                }
               
                String strParentWorkOrderNo = "";
                String strCustom = "";
                String strOrderHeaderKey = "";
                String strShipNode = "";
                String strPromisedApptEndDate = "";
                String strWorkOrderKey = "";
                String strWorkOrderNo = "";
                
                if (null != rs.getString(1)) {
                    strWorkOrderNo = rs.getString(1).replace(" ", "");
                }
                if (null != rs.getString(2)) {
                    strWorkOrderKey = rs.getString(2).replace(" ", "");
                }
                if (null != rs.getString(3)) {
                    strPromisedApptEndDate = rs.getString(3).replace(" ", "");
                }
                // NODE_KEY is published as ShipNode here, not NodeKey, and no Extn child is
                // written.
                if (null != rs.getString(4)) {
                    strShipNode = rs.getString(4).replace(" ", "");
                }
                // Column 5 is ORDER_HEADER_KEY, published as OrderHeaderKey.
                if (null != rs.getString(5)) {
                    strOrderHeaderKey = rs.getString(5).replace(" ", "");
                }
                if (null != rs.getString(6)) {
                    strCustom = rs.getString(6).replace(" ", "");
                }
                if (null != rs.getString(7)) {
                    strParentWorkOrderNo = rs.getString(7).replace(" ", "");
                }
                if(!YFCCommon.isVoid(eleWorkOrder)) {
                    eleWorkOrder.setAttribute("WorkOrderNo", strWorkOrderNo);
                    eleWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
                    eleWorkOrder.setAttribute("OrderHeaderKey", strOrderHeaderKey); 
                    eleWorkOrder.setAttribute("Custom", strCustom);
                    eleWorkOrder.setAttribute("ShipNode", strShipNode);
                    eleWorkOrder.setAttribute("ParentWorkOrderNo", strParentWorkOrderNo);
                }
                // Only the end date is written, under WorkOrderAppointments/WorkOrderAppointment.
                Element eleRootWorkOrderAppointments = XMLUtil.createChild(eleWorkOrder, "WorkOrderAppointments");
                Element eleRootWorkOrderAppointment = XMLUtil.createChild(eleRootWorkOrderAppointments, "WorkOrderAppointment");
                eleRootWorkOrderAppointment.setAttribute("PromisedApptEndDate", strPromisedApptEndDate);
                alWorkOrdersToRaiseWLFor.add(docWorkOrder);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) { 
            // Printed and swallowed, returning the documents built before the failure.
            e.printStackTrace();
           
        } finally {
            closeQuietly(rs, stmt);
        }
        return alWorkOrdersToRaiseWLFor;
    }
 
    // Fetches the custom work orders to raise a shipment not picked workload warning event
    public ArrayList<Document> getCustomWOForWLBeforeApptForShipmentNotPicked(YFSEnvironment env, String sLastMsgKey, String strRowNum) {
        Connection conn = getDBConnection(env);
        ResultSet rs = null;
        PreparedStatement stmt = null;
                
        // Related work orders joined to YFS_WORK_ORDER_APPT on the untrimmed number, status
        // '1100.500', not yet in YFS_INBOX under the bound type, paged by RELATED_WORK_ORDER_KEY.
        // Column 5 is PARENT_WORK_ORDER_KEY and column 7 PARENT_WORK_ORDER_NO.
        String queryString = "SELECT RELATED_WORK_ORDER_NO, RELATED_WORK_ORDER_KEY, TO_CHAR(YFS_WORK_ORDER_APPT.PROMISED_APPT_END_DATE, 'yyyy-MM-dd\"T\"HH24:mi:ss'), NODE_KEY,PARENT_WORK_ORDER_KEY,'CUSTOM',PARENT_WORK_ORDER_NO "+
                             "FROM HD_RELATED_WORK_ORDER, YFS_WORK_ORDER_APPT  WHERE STATUS = '1100.500' AND YFS_WORK_ORDER_APPT.EXTN_WORK_ORDER_NO = RELATED_WORK_ORDER_NO "+
                             "AND RELATED_WORK_ORDER_NO NOT IN (SELECT WORK_ORDER_NO FROM YFS_INBOX WHERE EXCEPTION_TYPE= ?) AND RELATED_WORK_ORDER_KEY > ?  ORDER BY RELATED_WORK_ORDER_KEY ";
        // ROWNUM sits outside the sorted inner query so the batch holds the lowest related keys.
        queryString = "SELECT * FROM (" + queryString + ") WHERE ROWNUM <= ?";


        ArrayList<Document> alWorkOrdersToRaiseWLFor = new ArrayList<Document>();
        try {
            stmt = conn.prepareStatement(queryString,
                    ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            debug("SQL Query run for getWorkOrdersForWLBeforeAppointment:\n" + queryString);
            
            // Same placeholder order as the sterling variant: exception type, last related key,
            // row limit.
            stmt.setString(1, "SHIPMENT_NOT_PICKED");
            
            if (!YFCCommon.isStringVoid(sLastMsgKey))
                stmt.setString(2, sLastMsgKey);
            else
                stmt.setString(2, "0");
                
            stmt.setString(3, strRowNum);
            
            rs = stmt.executeQuery();

            while (rs.next()) {
                Document docWorkOrder = null;
                try {
                    docWorkOrder = XMLUtil.createDocument("WorkOrder");
                } catch (ParserConfigurationException e) {                    
                    e.printStackTrace();
                }
                Element eleWorkOrder = null;
                if (!YFCCommon.isVoid(docWorkOrder)) {
                    eleWorkOrder = docWorkOrder.getDocumentElement();
                }
               
                String strParentWorkOrderNo = "";
                String strCustom = "";
                String strParentWorkOrderKey = "";
                String strShipNode = "";
                String strPromisedApptEndDate = "";
                String strWorkOrderKey = "";
                String strWorkOrderNo = "";
                
                if (null != rs.getString(1)) {
                    strWorkOrderNo = rs.getString(1).replace(" ", "");
                }
                if (null != rs.getString(2)) {
                    strWorkOrderKey = rs.getString(2).replace(" ", "");
                }
                if (null != rs.getString(3)) {
                    strPromisedApptEndDate = rs.getString(3).replace(" ", "");
                }
                if (null != rs.getString(4)) {
                    strShipNode = rs.getString(4).replace(" ", "");
                }
                // PARENT_WORK_ORDER_KEY is written to the OrderHeaderKey attribute below, so
                // consumers find the parent key where the sterling variant puts the order header
                // key.
                if (null != rs.getString(5)) {
                    strParentWorkOrderKey = rs.getString(5).replace(" ", "");
                }
                if (null != rs.getString(6)) {
                    strCustom = rs.getString(6).replace(" ", "");
                }
                if (null != rs.getString(7)) {
                    strParentWorkOrderNo = rs.getString(7).replace(" ", "");
                }
                if(!YFCCommon.isVoid(eleWorkOrder)) {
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
        } catch (Exception e) { 
            // Printed and swallowed, so a failure returns a partial list.
            e.printStackTrace();
           
        } finally {
            closeQuietly(rs, stmt);
        }
        return alWorkOrdersToRaiseWLFor;
    }

    /**
     * Closes the result set before the statement; each close has its own try, so a failing
     * rs.close still lets stmt.close run. Null arguments are skipped and errors are printed, never
     * thrown, so calling it from a finally block does not replace an exception already in flight.
     */
    public static void closeQuietly(ResultSet rs, PreparedStatement stmt) {
        try {
            if (rs != null)
                rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            if (stmt != null)
                stmt.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * For debug log.
     * 
     * @param aMsg
     */
    private void debug(String aMsg) {
        // Callers build the message string before this check, so concatenation happens even when
        // debug output is off; only the logger call is skipped.
        if(mIsDebugEnabled)
            mLogger.debug(aMsg);
    }

    // Fetches the custom and sterling work orders not yet notified with SVS-5-700-1, to raise a window missed notification
    public ArrayList<Document> getWorkOrdersForECCTriggerWindowMissedNotification(YFSEnvironment env) {
        Connection conn = getDBConnection(env);
        ResultSet rs = null;
        PreparedStatement stmt = null;
        
        // Six statuses, no date condition. The custom branch matches EXTN_WORK_ORDER_NO to the
        // right-trimmed related number; the sterling branch takes work orders whose right-trimmed
        // number has no related row. Both drop numbers already recorded in
        // HD_CUST_NOTIFICATION_INFO with type code 'SVS-5-700-1', so a work order leaves this list
        // once such a record exists for it.
        String queryString = "SELECT RELATED_WORK_ORDER_NO, RELATED_WORK_ORDER_KEY, TO_CHAR(YFS_WORK_ORDER_APPT.PROMISED_APPT_END_DATE, 'yyyy-MM-dd\"T\"HH24:mi:ss'), NODE_KEY, HOST_ORDER_REF, 'CUSTOM' "+
                                "FROM HD_RELATED_WORK_ORDER, YFS_WORK_ORDER_APPT "+
                                "WHERE (STATUS = '1100.500.10' or STATUS = '1100.500.25' or STATUS = '1100.500.50' or STATUS = '1100.500.75' or STATUS = '1100.600' or STATUS = '1100.675') and "+
                                "YFS_WORK_ORDER_APPT.EXTN_WORK_ORDER_NO = RTRIM(RELATED_WORK_ORDER_NO) AND RTRIM(RELATED_WORK_ORDER_NO) NOT IN "+
                                "(SELECT NOTIFICATION_LEVEL_REF_NUM FROM  HD_CUST_NOTIFICATION_INFO WHERE NOTIFICATION_TYPE_CODE='SVS-5-700-1') "+
                                "UNION "+
                                "SELECT WORK_ORDER_NO, WORK_ORDER_KEY,  TO_CHAR(PROMISED_APPT_END_DATE, 'yyyy-MM-dd\"T\"HH24:mi:ss'), NODE_KEY, EXTN_HOST_ORDER_REF, 'STERLING' "+
                                "FROM YFS_WORK_ORDER WHERE RTRIM(WORK_ORDER_NO) NOT IN (SELECT RTRIM(RELATED_WORK_ORDER_NO) FROM HD_RELATED_WORK_ORDER) AND "+
                                "(STATUS = '1100.500.10' or STATUS = '1100.500.25' or STATUS = '1100.500.50' or STATUS = '1100.500.75' or STATUS = '1100.600' or STATUS = '1100.675') AND "+
                                "RTRIM(WORK_ORDER_NO) NOT IN (SELECT NOTIFICATION_LEVEL_REF_NUM FROM  HD_CUST_NOTIFICATION_INFO WHERE NOTIFICATION_TYPE_CODE='SVS-5-700-1')";

        ArrayList<Document> alWorkOrdersToSendNotificationFor = new ArrayList<Document>();
        try {
            stmt = conn.prepareStatement(queryString,
                    ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            debug("SQL Query run for getWorkOrdersForECCTriggerWindowMissedNotification:\n" + queryString);
            // No placeholders are bound; the query runs as written.
            rs = stmt.executeQuery();
    
            while (rs.next()) {
                Document docWorkOrder = null;
                try {
                    docWorkOrder = XMLUtil.createDocument("WorkOrder");
                } catch (ParserConfigurationException e) {                    
                    e.printStackTrace();
                }
                Element eleWorkOrder = null;
                if (!YFCCommon.isVoid(docWorkOrder)) {
                    eleWorkOrder = docWorkOrder.getDocumentElement();
                }
               
                String strCustom = "";
                String strExtnHostOrderRef = "";
                String strNodeKey = "";
                String strPromisedApptEndDate = "";
                String strWorkOrderKey = "";
                String strWorkOrderNo = "";
                
                if (null != rs.getString(1)) {
                    strWorkOrderNo = rs.getString(1).replace(" ", "");
                }
                if (null != rs.getString(2)) {
                    strWorkOrderKey = rs.getString(2).replace(" ", "");
                }
                if (null != rs.getString(3)) {
                    // Column 3 holds the formatted end date, published as PromisedApptEndDate.
                    strPromisedApptEndDate = rs.getString(3).replace(" ", "");
                }
                if (null != rs.getString(4)) {
                    strNodeKey = rs.getString(4).replace(" ", "");
                }
                if (null != rs.getString(5)) {
                    strExtnHostOrderRef = rs.getString(5).replace(" ", "");
                }
                if (null != rs.getString(6)) {
                    strCustom = rs.getString(6).replace(" ", "");
                }
                if(!YFCCommon.isVoid(eleWorkOrder)) {
                    eleWorkOrder.setAttribute("WorkOrderNo", strWorkOrderNo);
                    eleWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
                    eleWorkOrder.setAttribute("NodeKey", strNodeKey); 
                    eleWorkOrder.setAttribute("Custom", strCustom);
                }
                Element eleRootExtn = XMLUtil.createChild(eleWorkOrder, "Extn");
                eleRootExtn.setAttribute("ExtnHostOrderReference", strExtnHostOrderRef);
                Element eleRootWorkOrderAppointments = XMLUtil.createChild(eleWorkOrder, "WorkOrderAppointments");
                Element eleRootWorkOrderAppointment = XMLUtil.createChild(eleRootWorkOrderAppointments, "WorkOrderAppointment");
                eleRootWorkOrderAppointment.setAttribute("PromisedApptEndDate", strPromisedApptEndDate);
                alWorkOrdersToSendNotificationFor.add(docWorkOrder);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) { 
            // Printed and swallowed, returning whatever documents were built.
            e.printStackTrace();
           
        } finally {
            closeQuietly(rs, stmt);
        }
        return alWorkOrdersToSendNotificationFor;
    }

    // Fetches the custom and sterling DMS work orders with an appointment ending today, to raise a delivery delay notification
    public ArrayList<Document> getWorkOrdersForECCTriggerDeliveryDealyNotification(YFSEnvironment env) {
        Connection conn = getDBConnection(env);
        ResultSet rs = null;
        PreparedStatement stmt = null;
        
        // Both branches keep six statuses, a dispatch owner indicator of 'DMS' and an appointment
        // end whose day string equals today's, and drop numbers already in
        // HD_CUST_NOTIFICATION_INFO with type code 'SVS-5-501-11'. The tabs inside the SQL are
        // plain whitespace to the database. The sterling branch's subquery is correlated on
        // RELATED_WORK_ORDER_NO = WORK_ORDER_NO, so it excludes a work order only when a related
        // row has exactly the same untrimmed number.
        String queryString = "SELECT RELATED_WORK_ORDER_NO, RELATED_WORK_ORDER_KEY,  TO_CHAR(YFS_WORK_ORDER_APPT.PROMISED_APPT_END_DATE, 'yyyy-MM-dd\"T\"HH24:mi:ss'),  "+
                                "\t\t  NODE_KEY, HOST_ORDER_REF, 'CUSTOM' FROM HD_RELATED_WORK_ORDER, YFS_WORK_ORDER_APPT "+
                                "WHERE (STATUS = '1100.500.10' or STATUS = '1100.500.25' "+
                                "\t  or STATUS = '1100.500.50' or STATUS = '1100.500.75' or STATUS = '1100.600' or STATUS = '1100.675')  AND DISPATCH_SYS_OWNER_IND ='DMS' AND  "+
                                "\t  (TO_CHAR(YFS_WORK_ORDER_APPT.PROMISED_APPT_END_DATE, 'yyyy-MM-dd')= TO_CHAR(sysdate,'yyyy-MM-dd'))  and RTRIM(YFS_WORK_ORDER_APPT.EXTN_WORK_ORDER_NO) = RTRIM(RELATED_WORK_ORDER_NO) AND  "+
                                "RTRIM(RELATED_WORK_ORDER_NO) NOT IN (SELECT NOTIFICATION_LEVEL_REF_NUM FROM  HD_CUST_NOTIFICATION_INFO WHERE  NOTIFICATION_TYPE_CODE='SVS-5-501-11') "+
                                "UNION SELECT WORK_ORDER_NO, WORK_ORDER_KEY, TO_CHAR(PROMISED_APPT_END_DATE, 'yyyy-MM-dd\"T\"HH24:mi:ss'), NODE_KEY, EXTN_HOST_ORDER_REF, 'STERLING' FROM YFS_WORK_ORDER "+
                                "WHERE  (TO_CHAR(PROMISED_APPT_END_DATE, 'yyyy-MM-dd') = TO_CHAR(sysdate,'yyyy-MM-dd'))  AND (STATUS = '1100.500.10' or STATUS = '1100.500.25' or STATUS = '1100.500.50' or "+
                                "STATUS = '1100.500.75' or STATUS = '1100.600'  or STATUS = '1100.675') AND EXTN_DISPATCH_SYS_OWNER_IND ='DMS' AND TRIM(WORK_ORDER_NO)  "+
                                "NOT IN (SELECT TRIM(RELATED_WORK_ORDER_NO) FROM HD_RELATED_WORK_ORDER WHERE RELATED_WORK_ORDER_NO = WORK_ORDER_NO)  \t\t  "+
                                "AND TRIM(WORK_ORDER_NO) NOT IN (SELECT NOTIFICATION_LEVEL_REF_NUM FROM  HD_CUST_NOTIFICATION_INFO  WHERE NOTIFICATION_TYPE_CODE='SVS-5-501-11')";

        ArrayList<Document> alWorkOrdersToSendNotificationFor = new ArrayList<Document>();
        try {
            stmt = conn.prepareStatement(queryString,
                    ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            debug("SQL Query run for getWorkOrdersForECCTriggerDeliveryDealyNotification:\n" + queryString);
            // No parameters are bound, so the result depends only on table contents and the
            // database clock.
            rs = stmt.executeQuery();
    
            while (rs.next()) {
                Document docWorkOrder = null;
                try {
                    docWorkOrder = XMLUtil.createDocument("WorkOrder");
                } catch (ParserConfigurationException e) {                    
                    e.printStackTrace();
                }
                Element eleWorkOrder = null;
                if (!YFCCommon.isVoid(docWorkOrder)) {
                    eleWorkOrder = docWorkOrder.getDocumentElement();
                }
               
                String strCustom = "";
                String strExtnHostOrderRef = "";
                String strNodeKey = "";
                String strPromisedApptEndDate = "";
                String strWorkOrderKey = "";
                String strWorkOrderNo = "";
                
                if (null != rs.getString(1)) {
                    strWorkOrderNo = rs.getString(1).replace(" ", "");
                }
                if (null != rs.getString(2)) {
                    strWorkOrderKey = rs.getString(2).replace(" ", "");
                }
                // Column 3 is the formatted end date, written as PromisedApptEndDate.
                if (null != rs.getString(3)) {
                    strPromisedApptEndDate = rs.getString(3).replace(" ", "");
                }
                if (null != rs.getString(4)) {
                    strNodeKey = rs.getString(4).replace(" ", "");
                }
                if (null != rs.getString(5)) {
                    strExtnHostOrderRef = rs.getString(5).replace(" ", "");
                }
                if (null != rs.getString(6)) {
                    strCustom = rs.getString(6).replace(" ", "");
                }
                if(!YFCCommon.isVoid(eleWorkOrder)) {
                    eleWorkOrder.setAttribute("WorkOrderNo", strWorkOrderNo);
                    eleWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
                    eleWorkOrder.setAttribute("NodeKey", strNodeKey); 
                    eleWorkOrder.setAttribute("Custom", strCustom);
                }
                Element eleRootExtn = XMLUtil.createChild(eleWorkOrder, "Extn");
                eleRootExtn.setAttribute("ExtnHostOrderReference", strExtnHostOrderRef);
                Element eleRootWorkOrderAppointments = XMLUtil.createChild(eleWorkOrder, "WorkOrderAppointments");
                Element eleRootWorkOrderAppointment = XMLUtil.createChild(eleRootWorkOrderAppointments, "WorkOrderAppointment");
                eleRootWorkOrderAppointment.setAttribute("PromisedApptEndDate", strPromisedApptEndDate);
                alWorkOrdersToSendNotificationFor.add(docWorkOrder);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) { 
            // Printed and swallowed, so a failure returns a partial list.
            e.printStackTrace();
           
        } finally {
            closeQuietly(rs, stmt);
        }
        return alWorkOrdersToSendNotificationFor;
    }
   /**
     * For DelCapReservations PurgeAgent :: To Fetch CapReservations 
     * 
     * @param env
     * @param sLastMsgKey
     * @param strNumTasksToBuffer
     * @param tableName
     * @param whereClause 
     * @param orderBy 
     * @return <List>
     */
    public List getCapacityReservationListForPurgeAgent(YFSEnvironment env, String sLastMsgKey, String strNumTasksToBuffer,
            String tableName, String whereClause, String orderBy) throws Exception {
        // Fetches one batch of capacity reservations as HDCapReservationDetails documents, paged
        // by capacity_reservation_key.
        Connection conn = getDBConnection(env);
        StringBuilder queryString = null;
        queryString = new StringBuilder();
        // tableName is followed directly by whereClause, which must start with a space and include
        // WHERE, since ' AND ...' is appended next. The expiration date is formatted by the
        // database as yyyy-MM-ddTHH24:mi:ss.
        queryString.append(" SELECT capacity_reservation_key, del_capacity_reservation_id, inventory_reservation_id, TO_CHAR(inv_resvn_expiration_date, 'yyyy-MM-dd\"T\"HH24:mi:ss')   FROM "+ tableName );
        queryString.append(whereClause);
        if (!YFCCommon.isStringVoid(sLastMsgKey))
            queryString.append(" AND capacity_reservation_key > ? ");
        // Here ROWNUM is in the same query block as orderBy, so Oracle takes up to the limit of
        // matching rows first and then sorts only those; no wrapping subquery is used in this
        // method.
        queryString.append(" AND ROWNUM <= ? ");        
        queryString.append(orderBy);        
        debug("Query fired in GetDataFromDB calltranslatebarCode method" + queryString);
        ResultSet rs = null;
        PreparedStatement stmt = null;

        List ls = new ArrayList();

        try {
            stmt = conn.prepareStatement(queryString.toString(),
                    ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Bind the last processed key and the row limit
            int paramIndex = 1;
            // With last key 'K' and limit '10', index 1 gets 'K' and index 2 gets '10'; without a
            // last key, index 1 gets '10'.
            if (!YFCCommon.isStringVoid(sLastMsgKey))
                stmt.setString(paramIndex++, sLastMsgKey);
            stmt.setString(paramIndex, strNumTasksToBuffer);
            rs = stmt.executeQuery();


            while(rs.next())
            {
                Document doc = null;
                try {
                    doc = XMLUtil.createDocument("HDCapReservationDetails");

                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }

                Element eleRoot = null;

                if (!YFCCommon.isVoid(doc)) {

                    eleRoot = doc.getDocumentElement();

                }
                // get Data from the result set
                String strCapResvnKey = rs.getString(1).trim();
                // Each of the four columns is trimmed; a NULL in any of them throws
                // NullPointerException, which the catch below prints.
                String strDelCapResvnID = rs.getString(2).trim();
                String strInvResvnID = rs.getString(3).trim();
                String strInvIdExpDate = rs.getString(4).trim();

                if (!YFCCommon.isVoid(eleRoot))
                {
                    // The four values become attributes on the root element, keyed for the
                    // reservation purge consumer.
                    eleRoot.setAttribute("CapacityReservationKey", strCapResvnKey);
                    eleRoot.setAttribute("DeliveryCapacityReservationID", strDelCapResvnID);
                    eleRoot.setAttribute("InventoryReservationID", strInvResvnID);
                    eleRoot.setAttribute("InventoryReservationExpirationDate", strInvIdExpDate);
                  
                }
                ls.add(doc);

            }

        }

        catch (Exception e) {
            // Errors are printed and not rethrown, unlike the confirm-agent lists, so the caller
            // gets the documents built before the failure, possibly an empty list.
            e.printStackTrace();

        } finally {

            try {
                if (!YFCCommon.isVoid(rs))
                    rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                if (!YFCCommon.isVoid(stmt))
                    stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        return ls;
    }
}
