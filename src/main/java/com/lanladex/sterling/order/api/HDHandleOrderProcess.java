package com.lanladex.sterling.order.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.workorder.api.HDCreateWorkOrderAPI;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This custom API deals with logic for
 * 1) Set the ExtnFulfillmentAssignmentFinal flag as 'Y'
 * 2) Set the MTO segment details and the request ship dates of the order lines
 * 3) Post the order create acknowledgement
 */
public class HDHandleOrderProcess extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDHandleOrderProcess.class);
	/**
	 * The flag is read once at class load, so a log level changed later has no effect here.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	
	/**
	 * Steps run in a fixed order. Request ship dates are adjusted first, then MTO segments and the
	 * fulfillment flag are set on the same DOM, so the service call below receives all of these
	 * changes through createOrderInputDoc. Only ORDER_CREATE for DocumentType 0001 posts an
	 * acknowledgement.
	 */
	public Document processOrder(YFSEnvironment aEnvironment,
			Document createOrderInputDoc) throws Exception {
		debug("Entering processOrder Method");
		// The XML string is built before debug checks the flag, so serialization runs even when
		// debug logging is off.
		debug("Input to processOrder Method" + 
				XMLUtil.getXMLString(createOrderInputDoc));
		
		// setReqShipDate edits this element in place and returns it, so the root element stays the
		// same object.
		Element eleInput = createOrderInputDoc.getDocumentElement();
		//Method to Set reqShipDate
		eleInput =  setReqShipDate(aEnvironment, eleInput);
		
		// obtain document type
		String strDocumentType = eleInput.getAttribute("DocumentType");

		// obtain extended derived transaction type
		String strExtnDerivedTransactionType = XMLUtil
				.getChildElement(eleInput, "Extn").getAttribute(
						"ExtnDerivedTransactionType");

		// obtain extended host order reference
		String strExtnHostOrderReference = XMLUtil.getChildElement(eleInput,
		"Extn").getAttribute("ExtnHostOrderReference");

		// obtain seller organization code
		String strSellerOrgCode = eleInput.getAttribute("SellerOrganizationCode");
		
		Document docAckMessage = null;
		Document docOutService = null;
		boolean isFulfillmentAssignment = false;

		// Get product service assoc list from input
		Element prodServiceAssocsEle = XMLUtil.getChildElement(eleInput,
				"ProductServiceAssocs");

		// Form Assoc List.
		ArrayList<String> prdSvsUtilList = new ArrayList<String>();
		// Without ProductServiceAssocs the list stays empty, so only ExtnPickCompleted can set the
		// fulfillment flag.
		if (!YFCCommon.isVoid(prodServiceAssocsEle)) {
			YFCElement prodServiceAssocsYFCEle = new YFCElement(
					YFCDocument.getDocumentFor(prodServiceAssocsEle
							.getOwnerDocument()), prodServiceAssocsEle);
			formProductServiceAssocUtilList(prdSvsUtilList,
					prodServiceAssocsYFCEle);
		}
		// The below logic is invoked only for order creation and modification
		if (strDocumentType.equals("0001")
				&& (strExtnDerivedTransactionType.equals("ORDER_CREATE") || strExtnDerivedTransactionType
						.equals("ORDER_MODIFY"))) {
			// getElementsByTagName returns OrderLine elements at any depth, in document order.
			NodeList nlOrderLineList = eleInput
					.getElementsByTagName("OrderLine");
			// obtain orderline count
			int iOrderLineCount = nlOrderLineList.getLength();
			for (int i = 0; i < iOrderLineCount; i++) {
				// Reset per line so that a match on one line does not carry over to the next.
				isFulfillmentAssignment = false;
				// Obtain each orderline and its extended fields
				Element eleOrderLine = (Element) nlOrderLineList.item(i);
				String strLineType = eleOrderLine.getAttribute("LineType");
				String strItemGrpCode = eleOrderLine.getAttribute("ItemGroupCode");

				Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine,
				"Extn");
				String strExtnHostOrderLineReference = eleOrderLineExtn == null ? "" : eleOrderLineExtn
				.getAttribute("ExtnHostOrderLineReference");
				
				//Check if its SO Line and if its ExtnHostOrderLineReference
				//is present in the product service assoc list
				if(prdSvsUtilList.contains(strExtnHostOrderLineReference) && strLineType.equals("SO"))  {
					isFulfillmentAssignment = true;
				}
				
				// set MTO segment details for SO line
				if (strLineType.equals("SO")) {
					eleOrderLine.setAttribute("SegmentType",
							"MTO");
					// No separator is inserted. For example, reference "H100" and line reference
					// "L7" give Segment "H100L7".
					eleOrderLine.setAttribute("Segment",
					strExtnHostOrderReference + strExtnHostOrderLineReference);
				}
				// A missing attribute reads as an empty string, which does not equal "Y".
				String strExtnPickCompleted = eleOrderLineExtn == null ? null : eleOrderLineExtn.getAttribute("ExtnPickCompleted");
				//If the orderline came in pick completed or if its present in the product service assoc list
				//set ExtnFulfillmentAssignmentFinal as 'Y'
				if (null != eleOrderLineExtn && ((null != strExtnPickCompleted && (strExtnPickCompleted.equals("Y")))
						|| (isFulfillmentAssignment))) {
					eleOrderLineExtn.setAttribute("ExtnFulfillmentAssignmentFinal", "Y");
				}
			}

		}

		// The below logic is invoked only for order creation
		if (strDocumentType.equals("0001")
				&& strExtnDerivedTransactionType.equals("ORDER_CREATE")) {

			// Obtain the following fields for Ack message
			String strExtnStatus = "SUCCESS";
			// The ack is built before the service call, so the success and failure paths post the
			// same document, differing only in status and error.
			docAckMessage = XMLUtil.createDocument("Order");
			Element eleAckMessage = docAckMessage.getDocumentElement();
			eleAckMessage.setAttribute("ExtnHostOrderReference",strExtnHostOrderReference);
			eleAckMessage.setAttribute("ExtnDerivedTransactionType",strExtnDerivedTransactionType);
			eleAckMessage.setAttribute("SellerOrganizationCode",strSellerOrgCode);
			Calendar currentDate = Calendar.getInstance();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			// The time is taken before processing, in the JVM's default time zone with no offset,
			// so both SUCCESS and FAIL acks carry the start time.
			String strdateNow = formatter.format(currentDate.getTime());

			// Process the order create
			debug("HDProcessAllTransaction indoc " + XMLUtil.getXMLString(createOrderInputDoc));
			try {
				docOutService = CommonUtil.invokeService(aEnvironment,
						"HDProcessAllTransaction", createOrderInputDoc);
				
				debug("HDProcessAllTransaction outdoc " + XMLUtil.getXMLString(docOutService));
			}
			catch (Exception e) {
				
				// The exception message is expected to be an XML document whose root has an Error
				// child.
				try {
				String strErrorMessage= e.getMessage();
				Document docErrorMsg = XMLUtil.getDocument(strErrorMessage);
				Element eleErrorMsg = XMLUtil.getChildElement(docErrorMsg.getDocumentElement(), "Error");
				
				// replace the Stack element by one carrying the escaped stack as an attribute
				Element stackEle = XMLUtil.getChildElement(eleErrorMsg,"Stack");
				// The stack text is escaped with escapeXml and carried in a stackvalue attribute
				// of a new Stack element, which replaces the original Stack child.
				String stackVal = XMLUtil.getNodeValue(stackEle);
				XMLUtil.removeChild(eleErrorMsg, stackEle);
				Element stackchld = XMLUtil.createChild(eleErrorMsg, "Stack");
				stackchld.setAttribute("stackvalue",StringEscapeUtils.escapeXml(stackVal));
				
				// A nested Error element is dropped, so the ack carries only the outer error.
				Element intError = XMLUtil.getChildElement(eleErrorMsg,"Error");
				
				if (intError != null) {
					XMLUtil.removeChild(eleErrorMsg,intError);				
					}
				
				Element eleError = XMLUtil.createChild(eleAckMessage, "Error");
				XMLUtil.copyElement(docAckMessage, eleErrorMsg, eleError);
				} catch (Exception ex) {
					debug("Error message could not be read as XML: " + e.getMessage());
				}

				//Set order create failure message
				strExtnStatus = "FAIL";
				eleAckMessage.setAttribute("ExtnStatus", strExtnStatus);
				eleAckMessage.setAttribute("ExtnTimeStamp", strdateNow);
				//Post to ack Q
				debug("HDPostToOrderCreateAckQueue indoc " + XMLUtil.getXMLString(docAckMessage));
				// The failure ack is posted before the rethrow. The YFSException keeps only the
				// message, not the original cause or stack.
				CommonUtil.invokeService(aEnvironment,"HDPostToOrderCreateAckQueue", docAckMessage);
				// rethrow the error after posting the failure ack
				throw new YFSException(e.getMessage());

			}
			// Set order create success message
			eleAckMessage.setAttribute("ExtnStatus", strExtnStatus);
			// The failure path always throws, so ExtnStatus is still SUCCESS here.
			eleAckMessage.setAttribute("ExtnTimeStamp", strdateNow);
			// Post to ack Q
			debug("HDPostToOrderCreateAckQueue indoc " + XMLUtil.getXMLString(docAckMessage));
			CommonUtil.invokeService(aEnvironment,"HDPostToOrderCreateAckQueue", docAckMessage);
		} else {
			// Other document types and ORDER_MODIFY go straight to the service with no ack, and
			// docAckMessage stays null.
			debug("HDProcessAllTransaction indoc " + XMLUtil.getXMLString(createOrderInputDoc));
			docOutService = CommonUtil.invokeService(aEnvironment,
					"HDProcessAllTransaction", createOrderInputDoc);
			debug("HDProcessAllTransaction indoc " + XMLUtil.getXMLString(docOutService));	
		}
		
		debug("Ack Message"+docAckMessage);
		debug("Coming Out of processOrder Method");
		return docOutService;
	}
	
	/**
	 * This method is invoked to form the Product Service Assoc List.
	 * @param prdSvsUtilList
	 * @param prodServiceAssocsYFCEle
	 */
	public void formProductServiceAssocUtilList(ArrayList<String> prdSvsUtilList,
			YFCElement prodServiceAssocsYFCEle) {
		// Collects the ExtnHostOrderLineReference from each child's ProductLine/Extn, each value
		// only once. Every child is expected to have both ProductLine and Extn.
		YFCIterable<YFCElement> prodServiceAssocsItr = null;
		YFCElement prodServiceAssocEle=null;
		YFCElement productLineEle=null;
		String extnHostOrderLineRef=null;
		if (!YFCElement.isVoid(prodServiceAssocsYFCEle)) {
			prodServiceAssocsItr = prodServiceAssocsYFCEle.getChildren();
			if (!YFCObject.isVoid(prodServiceAssocsItr)) {
				while (prodServiceAssocsItr.hasNext()) {
					prodServiceAssocEle=prodServiceAssocsItr.next();
					productLineEle=prodServiceAssocEle.getChildElement("ProductLine");
					extnHostOrderLineRef=productLineEle.getChildElement("Extn").getAttribute("ExtnHostOrderLineReference");
					if (!prdSvsUtilList.contains(extnHostOrderLineRef)) {
						prdSvsUtilList.add(extnHostOrderLineRef);
					}
				}
			}
		}
	}

	/**
	 * Only lines with a non-empty ReqShipDate are touched. A line without an Extn child has a past
	 * date replaced by the current time. A line with a non-empty ExtnSlotID is checked against its
	 * slot's start and moved a day ahead once the slot has begun. Exceptions here propagate before
	 * any service call or ack.
	 */
	private Element setReqShipDate(YFSEnvironment aEnvironment,
			Element eleInput) throws Exception {
		debug("#########Started executing setReqShipDate Method########");

		//Date Format
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		// Obtain the order line count
		NodeList nlOrderLineList = eleInput.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();
		for (int i = 0; i < iOrderLineCount; i++) {
			// Obtain each orderline 
			Element eleOrderLine = (Element) nlOrderLineList.item(i);
			String strReqShipDate = eleOrderLine.getAttribute("ReqShipDate");
			String strYFCReqShipDate="";
			Element extnElement = XMLUtil.getChildElement(eleOrderLine,"Extn");
			String strSlotID=null;
			// strSlotID stays null only when there is no Extn child. An Extn without ExtnSlotID
			// gives an empty string, so that line skips both the past-date reset and the slot
			// check.
			if(null!=extnElement)
				strSlotID=extnElement.getAttribute("ExtnSlotID");
			YFCDate dtCurrentTS= new YFCDate().getYTimestamp();
			if(null != strReqShipDate && strReqShipDate.length()>0)
			{
				YFCDate dtReqStartDate = YFCDate.getYFCDate(strReqShipDate);
				// strYFCReqShipDate holds the current time in sdf format, not the line's date.
				strYFCReqShipDate=sdf.format(dtCurrentTS);
				// a past request ship date without slot is moved to now
				if(null == strSlotID && dtCurrentTS.compareTo(dtReqStartDate) > 0 )
				{
					eleOrderLine.removeAttribute("ReqShipDate");
					eleOrderLine.setAttribute("ReqShipDate", strYFCReqShipDate);

				}
				else
				{
				
					String strSlotGrouID=null;
					HDCreateWorkOrderAPI createWorkOrderinstance = new HDCreateWorkOrderAPI();
					String enterpriseCode= eleInput.getAttribute("EnterpriseCode");
					String strLineType= eleOrderLine.getAttribute("LineType");
					String itemGroupCode= eleOrderLine.getAttribute("ItemGroupCode");
					HashMap<String, String> slotMap = new HashMap<String, String>();
					// PS with ME maps to MEASURE, PS with IN to INSTALL, and DS to DS_SLOT. Any
					// other combination passes a null slot group.
					if(itemGroupCode.equals("PS") && strLineType.equals("ME"))
						strSlotGrouID="MEASURE";
					if(itemGroupCode.equals("PS") && strLineType.equals("IN"))
						strSlotGrouID="INSTALL";

					else if(itemGroupCode.equals("DS"))
						strSlotGrouID="DS_SLOT";

					String strShipNode = eleOrderLine.getAttribute("ShipNode");
					// Lines without a ShipNode use the seller organization for both the slot
					// lookup and the locale.
					if(null==strShipNode || "".equals(strShipNode))
						strShipNode=eleInput.getAttribute("SellerOrganizationCode");

					//if order line has requestedShipDate as well as slotID, then validateShipDate for slot
					if(strReqShipDate.length() > 0 && null!= strSlotID && strSlotID.length() > 0)
					{
						slotMap = createWorkOrderinstance.getSlotDetails(strReqShipDate,strSlotID,strSlotGrouID, enterpriseCode,strShipNode,aEnvironment);
						String strReqStartDate = slotMap.get("StartDate");
						// StartDate must be in yyyy-MM-dd'T'HH:mm:ss format. A missing or
						// differently formatted value makes parse throw.
						Date startDate = sdf.parse(strReqStartDate);
						long startTime = startDate.getTime();
						
						// current time in the ship node's time zone
						String strLocale= getLocale(aEnvironment,strShipNode);
						// The current time is shifted to the ship node's locale before it is
						// compared with the slot start. Both strings go through the same sdf.
						String strCurrentDate = CommonUtil.applyTimeZoneDiff(strYFCReqShipDate,strLocale);
						Date currentDate=sdf.parse(strCurrentDate);
						long currentTime = currentDate.getTime();
						
						// slot already started: move the request ship date to the next day
						if(currentTime >= startTime)
						{
							Calendar c = Calendar.getInstance();
							c.setTime(currentDate); 
							c.add(Calendar.DATE, 1);
							Date newDate= c.getTime();
							String newReqShipDate = sdf.format(newDate);
							eleOrderLine.setAttribute("ReqShipDate", newReqShipDate);

						}
					}
				}
				}

		}
		debug("Coming Out of setReqShipDate Method");
		return eleInput;
		
	}		
	
	public String getLocale(YFSEnvironment aEnvironment, String strShipNode) throws Exception {
		
		mLogger.beginTimer("getLocale - Start");
		Document docInLocale = XMLUtil.createDocument("Organization");
		Element eleInLocale = docInLocale.getDocumentElement();
		eleInLocale.setAttribute("OrganizationCode", strShipNode);
		
		debug("getOrganizationHierarchy indoc "+XMLUtil
				.getXMLString(docInLocale));
		Document docOutLocale = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getOrganizationHierarchy_NodeUpdate.xml",
				"getOrganizationHierarchy", docInLocale);
		debug("getOrganizationHierarchy outdoc "+XMLUtil.getXMLString(docOutLocale));
		Element eleOutLocale = docOutLocale.getDocumentElement();
		
		//Node
		Element eleNode = XMLUtil.getChildElement(eleOutLocale, "Node");
		String strLocaleCode= eleNode.getAttribute("Localecode");
		
		
		mLogger.endTimer("getLocale - End");
		return strLocaleCode;
	}	
			
		
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
