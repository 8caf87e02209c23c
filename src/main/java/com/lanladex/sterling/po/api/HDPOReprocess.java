/*
 * Agent that finds export records waiting for PO reprocessing and retries purchase order creation
 * for each one. getJobs asks HDGetDataFromDB for export rows joined to order headers where the
 * user reference is 'POReprocess=' followed by the order's host reference and the status is '00',
 * resuming after the ExportKey of the last message. executeJob reloads the stored PO message by
 * export key, flags it as agent triggered and calls the HDCreatePurchaseOrder service. It then
 * moves the export record to status 10 unless the result reports ExtnPOFail=Y.
 */
package com.lanladex.sterling.po.api;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDGetDataFromDB;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.ycp.japi.util.YCPBaseAgent;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Agent that re-submits purchase order creation for export records queued for PO reprocessing.
 */
public class HDPOReprocess extends YCPBaseAgent 
{
	/* Logging configuration */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDPOReprocess.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	@Override
	public List<Document> getJobs(YFSEnvironment Env, Document inXML, Document lastMessage)
	{
		mLogger.beginTimer("getJobs");
		List<Document> ls = new ArrayList<Document>();
		ResultSet rs = null;
		HDGetDataFromDB db = new HDGetDataFromDB();
		Element oLastMessageElem = null;
		String sLastMsgKey = null;

		// ROW_NUMBER from the agent criteria is passed through to the query unchanged.
		String strRowNum = inXML.getDocumentElement().getAttribute("ROW_NUMBER");
		
		// On the first batch lastMessage is null, so the key stays null.
		if(lastMessage != null)
		{
			oLastMessageElem = lastMessage.getDocumentElement();
			sLastMsgKey = oLastMessageElem.getAttribute("ExportKey");
		}
		
		try
		{
			ls = db.getHostOrderList(Env, "YFS_EXPORT EX, YFS_ORDER_HEADER OH", " where EX.user_reference = 'POReprocess=' || OH.extn_host_order_ref and status='00' ",sLastMsgKey, strRowNum);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// getJobs declares no checked exceptions, so query failures are rethrown unchecked.
			throw new RuntimeException(e);
		}
		mLogger.endTimer("getJobs");
		return ls;
	}
	
	public void executeJob(YFSEnvironment Env, Document doc) throws Exception
	{
		mLogger.beginTimer("executeJob");
		String strHostOrderReference = doc.getDocumentElement().getAttribute("ExtnHostOrderReference");
		String strExportKey = doc.getDocumentElement().getAttribute("ExportKey");
		HDGetDataFromDB db = new HDGetDataFromDB();
		
		Document docPOInput = db.getPOMessage(Env, "YFS_EXPORT", "where export_key=", strExportKey );
		
		try
		{
			Element elePO = docPOInput.getDocumentElement();
			elePO.setAttribute("ExtnIsAgentTriggered","Y" );
			Document docPoCreateOut = CommonUtil.invokeService(Env, "HDCreatePurchaseOrder", docPOInput);
			Element elePOOut = docPoCreateOut.getDocumentElement();
			debug("PO Created for Host Order"+strHostOrderReference);
			// A record left at status '00', including one whose exception is caught below, still
			// matches the getJobs filter.
			if(!elePOOut.getAttribute("ExtnPOFail").equals("Y"))
			{
				updateExportStatus(Env, strExportKey);
			}
		}
		catch(Exception e)
		{
			// The exception is printed and not rethrown, so one failed record does not make
			// executeJob throw.
			e.printStackTrace();
		}
		
		mLogger.endTimer("executeJob");
	}
	
	private void updateExportStatus(YFSEnvironment Env, String strExportKey) throws Exception
	{
		mLogger.beginTimer("updateExportStatus");
		
		Document docIn = XMLUtil.createDocument("ChangeExportDataStatus");
		Element eleIn = docIn.getDocumentElement();
		// Status 10 takes the record out of the '00' filter used by getJobs.
		eleIn.setAttribute("NewStatus", "10");
		eleIn.setAttribute("ExportKey", strExportKey);
		
		debug("changeExportDataStatus inDoc : "+XMLUtil.getXMLString(docIn));
		CommonUtil.invokeAPI(Env, "changeExportDataStatus", docIn);
		mLogger.endTimer("updateExportStatus");
	}
	
	/**
	 * This method is used to print debug statements
	 * */
	private void debug(String aMsg)
	{
		if (mIsDebugEnabled)
		{
			mLogger.debug(aMsg);
		}
	}
	

}
