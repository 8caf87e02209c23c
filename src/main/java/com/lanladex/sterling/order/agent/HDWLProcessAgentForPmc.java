package com.lanladex.sterling.order.agent;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.japi.util.YCPBaseAgent;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Agent that processes the due will call triggers and creates the stored
 * exception when the SVS status still matches
 *
 */
public class HDWLProcessAgentForPmc extends YCPBaseAgent {
	
	public HDWLProcessAgentForPmc(){
		
	}
	
	/**
	 * Only the WillCall and Order branches reach exceptionCreation, which resets WlTriggerFlag. A
	 * trigger with empty InputXml or another service level keeps its flag and is selected again on
	 * the next run.
	 */
	@Override
	public void executeJob(YFSEnvironment env, Document outDoc)
			throws Exception {

		Element outDocEle = outDoc.getDocumentElement();
		String stringSvsStatus = outDocEle.getAttribute("SvcStatus");
		outDocEle.getAttribute("WlReference");
		String stringInputXml = outDocEle.getAttribute("InputXml");
		
		/**
		 * To get the document from the XML String
		 */
		Document inDocException = getDocumentFromAddlnData(stringInputXml);
		if (inDocException != null) {
			/**
			 * To get the YCFDocument from the Document
			 */
			YFCDocument inYfcDocException = YFCDocument.getDocumentFor(inDocException);
			YFCElement inDocExceptionEle = inYfcDocException.getDocumentElement();

			/**
			 * Assigning the InputDoc from WL to input of createException
			 */
			Element inEleException = inDocException.getDocumentElement();
			String strOrderHeaderKey =  inEleException.getAttribute("OrderHeaderKey");
			// The comparison is case-insensitive. "WillCall" checks line statuses and "Order"
			// checks the order status.
			String strLineOrder = XPathUtil.getString(inDocException, "/Inbox/Extn/@ExtnServiceLevel");
			
			int length  = 0; 
			/**
			 * API call for getOrderList
			 */
			Document outDocGetOrderDetails = getOrderDetails(env, strOrderHeaderKey);

			/**
			 * To stamp the follow-up date on the alert input
			 */
			HDAlertUtilAPI alertUtilAPI = new HDAlertUtilAPI();
			alertUtilAPI.stampFollowUpDateOnAlertInput(inDocExceptionEle, env, outDocGetOrderDetails);
			
			Element ele = (Element) XPathUtil.getNode(inDocException, "/Inbox/Extn");
			// ExtnWillCallReference is matched against HDWillCallKey to find the will call line
			// number used in the line-level check.
			String strExtnWillCallReference = ele.getAttribute("ExtnWillCallReference");
			String willCallLineNum= XPathUtil.getString(outDocGetOrderDetails, "OrderList/Order/Extn/HDWillCallList/HDWillCall" 
					+ "[@HDWillCallKey='"	+ strExtnWillCallReference
					+"']"	+	"/@WillCallLineNum" );
			NodeList orderLineLevel = null;
			NodeList orderLevel = null;
			if(strLineOrder.equalsIgnoreCase("WillCall")){
				// A non-zero count means the order's lines matched the SVS status carried on the
				// trigger.
				orderLineLevel = XPathUtil.getNodeList(outDocGetOrderDetails, 
							 "OrderList/Order/OrderLines/OrderLine["
							+"Extn/@ExtnSVSLineStatus='"+stringSvsStatus+"' and "
							  +"Extn/@ExtnWillCallLineNum='" + willCallLineNum +"'" 
							+"]");
				
				length = orderLineLevel.getLength();
				exceptionCreation(env, length, inDocException, outDoc);
			}else if(strLineOrder.equalsIgnoreCase("Order")){
				// The key is fixed, so this yields at most one node and the count is 0 or 1.
				orderLevel =	XPathUtil.getNodeList(outDocGetOrderDetails, 
						          "OrderList["
						        +"Order/Extn/@ExtnSVSOrderStatus='"+stringSvsStatus+"' and "
						        + " Order/@OrderHeaderKey='" + strOrderHeaderKey + "'"
						        + "]");
				
				length =	orderLevel.getLength();
				exceptionCreation(env, length, inDocException, outDoc);
			}
			// This runs after createException, so that call still received ExtnServiceLevel.
			ele.removeAttribute("ExtnServiceLevel");
		}
	}

	/**
	 * Both branches set WlTriggerFlag to N and persist it, so a trigger is handled once.
	 * createException runs first. If it throws, the update is skipped and the trigger stays
	 * eligible.
	 */
	public void exceptionCreation(YFSEnvironment env, int length, Document inDocException, Document outDoc)throws Exception{
		/**
		 * API call for createException
		 */
		Element outDocEle = outDoc.getDocumentElement();
		if (length > 0) {
			CommonUtil.invokeAPI(env, "createException", inDocException);
			outDocEle.setAttribute("WlTriggerFlag", "N");
			CommonUtil.invokeService(env, "HDPotentialWLTriggerUpdate", outDoc);
		}else{
			outDocEle.setAttribute("WlTriggerFlag", "N");
			CommonUtil.invokeService(env, "HDPotentialWLTriggerUpdate", outDoc);
		}	
	}

	/**
	 * This method should be used for getting document from String for passing on to API that accept document as parameter and to be used with other methods that
	 * return document
	 * 
	 * @param strDelInstructions
	 * @return
	 * @throws Exception 
	 */
	public Document getDocumentFromAddlnData(String strDelInstructions)
			throws Exception {

		Document docInput = null;
		// Unescape the XML entities before parsing, where the text is stored escaped; text stored
		// as markup is parsed as it is
		if (!YFCCommon.isStringVoid(strDelInstructions)) {

			if (!strDelInstructions.trim().startsWith("<")) {
				strDelInstructions = strDelInstructions.replaceAll("&lt;", "<");

				strDelInstructions = strDelInstructions.replaceAll("&gt;", ">");

				strDelInstructions = strDelInstructions.replaceAll("&quot;", "\"");

				strDelInstructions = strDelInstructions.replaceAll("&amp;", "&");
			}
			docInput = XMLUtil.getDocument(strDelInstructions);

		}
		return docInput;
	}
	
	/**
	 * Selects triggers with WlTriggerDate at or before now and WlTriggerFlag = 'Y'. Each one
	 * becomes a separate job document.
	 */
	@Override
	public List<Document> getJobs(YFSEnvironment env, Document criteria,
			Document lastMessageCreated) throws Exception {
		Document inDoc = XMLUtil.createDocument("HDPotentialWLTrigger");
		Element inEle = inDoc.getDocumentElement();

		List<Document> listDoc = new ArrayList<Document>();
		
		//Section to get the system date
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date date = new Date();
		// Now is formatted in the JVM default time zone, in the same pattern as the stored trigger
		// dates.
		String stringSysDate =  dateFormat.format(date);
		
	      // Preparing query
		  Element complexQry = inDoc.createElement("ComplexQuery");
	      inEle.appendChild(complexQry);
	      complexQry.setAttribute("Operator", "AND");

	      // Adding the WlTriggerDate Query
	      // Query is constructed for fetching the trigger dates and trigger flag
	      Element andElement1 = inDoc.createElement("And");
	      complexQry.appendChild(andElement1);
	      Element expElement1 = inDoc.createElement("Exp");
	      expElement1.setAttribute("Name", "WlTriggerDate");
	      expElement1.setAttribute("Value", stringSysDate);
	      expElement1.setAttribute("QryType", "LE");
	      andElement1.appendChild(expElement1);

	      // Adding the WlTriggerFlag query
	      Element expElement2 = inDoc.createElement("Exp");
	      expElement2.setAttribute("Name", "WlTriggerFlag");
	      expElement2.setAttribute("Value", "Y");
	      expElement2.setAttribute("QryType", "EQ");
	      andElement1.appendChild(expElement2);

	      // Keys GT the last job's key continue after the triggers already returned in this run.
	      if (lastMessageCreated != null) {
	    	  Element expElement3 = inDoc.createElement("Exp");
	    	  expElement3.setAttribute("Name", "HDPotentialWLTriggerKey");
	    	  expElement3.setAttribute("Value", lastMessageCreated.getDocumentElement().getAttribute("HDPotentialWLTriggerKey"));
	    	  expElement3.setAttribute("QryType", "GT");
	    	  andElement1.appendChild(expElement3);
	      }

	      // Invoking the service
	      Document outDoc = CommonUtil.invokeService(env,
				"HDPotentialWLTriggerList",
					inDoc);

	      // Iterating through the output xml and creating a job document
	      // for each trigger
	      NodeList outNodeList = outDoc.getElementsByTagName("HDPotentialWLTrigger");
	      int length = outNodeList.getLength();
	      if (length == 0) {
			// When there are no triggers, the decision is left to the base agent.
			return super.getJobs(env, criteria, lastMessageCreated);
	      }
	      for (int i = 0; i < length; i++) {
			listDoc.add(XMLUtil.getDocumentForElement((Element) outNodeList.item(i)));
	      }
	return listDoc;
	}

	/**
	 * The argument is sent as OrderHeaderKey. The XPaths in executeJob find nothing unless the
	 * template returns Order Extn, HDWillCall and OrderLine Extn data.
	 */
	public static Document getOrderDetails(YFSEnvironment env, String stringWlReference) throws Exception{
		/**
		 * To create the getOrderList API Input
		 */
		Document inDocGetOrderDetails = XMLUtil.createDocument("Order");
		Element inEle = inDocGetOrderDetails.getDocumentElement();
		inEle.setAttribute("OrderHeaderKey", stringWlReference);
		
		/**
		 * API call for getOrderList
		 */
		Document outDocGetOrderDetails = CommonUtil.invokeAPI(env,
				"global/template/api/getOrderList_SOCC.xml",
						"getOrderList",
							inDocGetOrderDetails);
		return outDocGetOrderDetails;
		
	}	
}
