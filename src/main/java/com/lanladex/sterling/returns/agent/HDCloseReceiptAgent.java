/*
 * Closes open receipts that are older than a configured number of hours. getJobs reads
 * DocumentType and DaysInHours from the criteria and uses the last ReceiptHeaderKey of the
 * previous batch to build a getReceiptList query. It returns one small document per receipt found.
 * The agent framework then passes each document to executeJob, which calls closeReceipt. If
 * closeReceipt fails, executeJob calls changeReceipt to move the receipt past the date cutoff so
 * later runs skip it.
 */
package com.lanladex.sterling.returns.agent;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.japi.util.YCPBaseAgent;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDCloseReceiptAgent extends YCPBaseAgent {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDCloseReceiptAgent.class);
	
	/**
	 * Runs once for each document returned by getJobs. A failed closeReceipt is logged, not rethrown.
	 * Instead changeReceipt moves ReceiptDate far ahead, so the ReceiptDate LT cutoff in getJobs
	 * no longer selects that receipt. An exception from changeReceipt itself propagates.
	 */
	public void executeJob(YFSEnvironment env, Document outDoc) throws Exception {
		
		Element outDocEle = outDoc.getDocumentElement();
		// Both attributes come from the per-receipt document built in getJobs, whose output
		// template keeps only ReceiptHeaderKey and DocumentType.
		String receiptHeaderKey = outDocEle.getAttribute("ReceiptHeaderKey");
		String documentType = outDocEle.getAttribute("DocumentType");
		try {
            // Calling closeReceipt which closes the receipt 
			Document closeReceiptInputDoc = XMLUtil.createDocument("Receipt");
			Element closeReceiptInputReceiptEle = closeReceiptInputDoc.getDocumentElement();
			closeReceiptInputReceiptEle.setAttribute("ReceiptHeaderKey", receiptHeaderKey);
			closeReceiptInputReceiptEle.setAttribute("DocumentType", documentType);
			CommonUtil.invokeAPI(env, "closeReceipt", closeReceiptInputDoc);
		}
		catch (Exception e) {
			mLogger.error("closeReceipt failed for ReceiptHeaderKey " + receiptHeaderKey + "; it is pushed out of later selections", e);
			// Setting a futuristic Receipt Date, so that
			// in next iteration, this wouldn't be considered
			Document changeReceiptInputDoc = XMLUtil.createDocument("Receipt");
			Element changeReceiptInputEle = changeReceiptInputDoc.getDocumentElement();
			changeReceiptInputEle.setAttribute("ReceiptHeaderKey", receiptHeaderKey);
			// This fixed future date must stay later than any cutoff getJobs can compute, or the
			// failing receipt would be selected and retried on every run.
			changeReceiptInputEle.setAttribute("ReceiptDate", "2090-10-10");
			CommonUtil.invokeAPI(env, "changeReceipt", changeReceiptInputDoc);
		}
	}
	
	@Override
	public List<Document> getJobs(YFSEnvironment env, Document criteria, Document lastMessageCreated) throws Exception {
		
		// Getting all the required attribute values
		// configured in the ruel from criteria
		String docType = criteria.getDocumentElement().getAttribute("DocumentType");
		String hours = criteria.getDocumentElement().getAttribute("DaysInHours");
		// DaysInHours must be a plain integer; a missing or non-numeric value makes parseInt throw
		// NumberFormatException before any query runs.
		int hr = Integer.parseInt(hours);
		
		Element oLastMessageElem = null;
		String sLastMsgKey = "";
		// lastMessageCreated is null on the first call; on later calls it is the last document
		// returned, and its ReceiptHeaderKey feeds the GT filter below so each batch continues
		// past the previous one.
		if (lastMessageCreated != null) {
			oLastMessageElem = lastMessageCreated.getDocumentElement();
			sLastMsgKey = oLastMessageElem.getAttribute("ReceiptHeaderKey");
		}
		
		// Creates input doc for calling the getReceiptList
		Document inDoc = XMLUtil.createDocument("Receipt");
		Element inEle = inDoc.getDocumentElement();
		inEle.setAttribute("EnterpriseCode", "HDUS");
		inEle.setAttribute("OpenReceiptFlag", "Y");
		inEle.setAttribute("DocumentType", docType);
		inEle.setAttribute("Status", "1300");
		// Each call fetches at most 100 receipts; the ReceiptHeaderKey GT filter carries the
		// selection on to the next batch.
		inEle.setAttribute("MaximumRecords", "100");
		
		Element complexQry  = inDoc.createElement("ComplexQuery");
		inEle.appendChild(complexQry);
		complexQry.setAttribute("Operator", "AND");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// The cutoff is now minus hr hours, cut down to a date with no time, so with hr=48 at
		// 10:00 on day D, stringSysDate is day D-2 and LT selects receipts dated before day D-2.
		calendar.add(Calendar.HOUR, -hr);
		String stringSysDate = dateFormat.format(calendar.getTime());

		//And
		Element andElement1 = inDoc.createElement("And");
		complexQry.appendChild(andElement1);

		//receipt date
		Element expElement1 = inDoc.createElement("Exp");
		expElement1.setAttribute("Name", "ReceiptDate");
		expElement1.setAttribute("Value", stringSysDate);
		expElement1.setAttribute("QryType", "LT");
		andElement1.appendChild(expElement1);


		// The key filter is skipped on the first batch, so that query is limited only by the date
		// cutoff and the fixed attributes.
		if(!YFCCommon.isStringVoid(sLastMsgKey)){ 
			Element expElement2 = inDoc.createElement("Exp");
			expElement2.setAttribute("Name", "ReceiptHeaderKey");
			expElement2.setAttribute("Value", sLastMsgKey);
			expElement2.setAttribute("QryType", "GT");
			andElement1.appendChild(expElement2);
		}
		
		// Calls getReceiptList to get the receipt details
		List<Document> listDoc = new ArrayList<Document>();
		
		// The output template limits each Receipt to ReceiptHeaderKey and DocumentType, the only
		// values executeJob reads.
		Document templateGetReceiptList = XMLUtil.createDocument("ReceiptList");
		Element eleGetReceiptList = templateGetReceiptList.getDocumentElement();
		eleGetReceiptList.setAttribute("TotalNumberOfRecords", "");
		Element eleReceipt = XMLUtil.createChild(eleGetReceiptList, "Receipt");
		eleReceipt.setAttribute("ReceiptHeaderKey", "");
		eleReceipt.setAttribute("DocumentType","");
		
		Document outDoc = CommonUtil.invokeAPI(env, templateGetReceiptList, "getReceiptList", inDoc);
		
		// //Receipt matches Receipt elements at any depth, and each one is copied into a
		// standalone document, giving one job per receipt.
		NodeList outNodeList = XPathUtil.getNodeList(outDoc.getDocumentElement(), "//Receipt");
		int length = outNodeList.getLength();
		for(int i=0;i<length;i++) {
			listDoc.add(XMLUtil.getDocumentForElement((Element)outNodeList.item(i)));
		}
		return listDoc;
	}
}
