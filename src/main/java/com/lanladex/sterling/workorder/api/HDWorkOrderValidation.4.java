package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfs.japi.YFSEnvironment;
import java.util.HashSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class has all the required methods to validate work orders
 * 
 */
public class HDWorkOrderValidation extends HDBaseCustomAPI {

	/**
	 * This method is used to validate the modify/cancel line functionality
	 * 
	 * @param aEnvironment the environment
	 * @param docOrderModifyInput the order modify input
	 * @return "Pass" or "Fail"
	 * @throws Exception 
	 */
	public String validateCancelLine(final YFSEnvironment aEnvironment, final Document docOrderModifyInput)
			throws Exception {
		debug("---- validateCancelLine method Starts ---- ");

		// Create the return document.
		Document docReturn = XMLUtil.createDocument("WorkOrders");
		Element eleReturn = docReturn.getDocumentElement();
		Element eleInGetCustomWOList = null;
		Element eleOutGetCustomWOList = null;
		Document docIngetWOList = null;
		Document docOutWOList = null;
		Document docInGetCustomWOList = null;
		Document docOutGetCustomWOList = null;
		NodeList nlWOList = null;	
		// Shared by every order line and never reset, so the method returns the outcome of the
		// last comparison made on any line. It stays "Fail" when no comparison runs at all.
		String strValidationResult = "Fail";
		Element eleOutWOProdDel = null;
		Element eleOutWorkOrder = null;
		Element eleHDRelatedProdDelList = null;
		
		String strExtnHostOrderLineRef = null;
		String strQtyToCancel = null;
		String strQuantityRequired = null;
		String strStatus = null;
		

		// Every OrderLine in the input is checked. Lines for which getWorkOrderKeyForCancel gives
		// null are skipped and leave the result unchanged.
		NodeList nlOrderLineList = docOrderModifyInput.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();
		for (int j = 0; j < iOrderLineCount; j++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(j);
			
			// Get the work order key to be cancelled
			String strWorkOrderKey = getWorkOrderKeyForCancel(aEnvironment, docOrderModifyInput, eleOrderLine);
			if (null != strWorkOrderKey) {

				// Get HostOrderLineReference on order line
				strExtnHostOrderLineRef = ((Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOrderLine),
						"OrderLine/Extn")).getAttribute("ExtnHostOrderLineReference");

				// Get quantity to cancel on order line
				strQtyToCancel = ((Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOrderLine),
						"//OrderLine/Extn")).getAttribute("ExtnQuantityToCancel");

				// Create input to call HDGetCustomWOList
				docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
				eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
				eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);
				docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
				eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
				// Related custom work orders take precedence. The Sterling work order is read
				// through getWorkOrderList only when the service's root has no child nodes.
				if (null != eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes()) {
					// Get all related work orders for current Sterling WO
					nlWOList = docOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
					int iWOCount = nlWOList.getLength();
					for (int i = 0; i < iWOCount; i++) {
						Element eleOutWO = (Element) nlWOList.item(i);
						strStatus = eleOutWO.getAttribute("Status");

						// Iterate over each related work order for related work order line
						// check has work order line
						eleHDRelatedProdDelList = XMLUtil.getChildElement(eleOutWO, "HDRelatedWoProdDelList");
						if (eleHDRelatedProdDelList.hasChildNodes()) {
							// Fetch the element for  HDRelatedWoProdDel 
							eleOutWOProdDel = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWO),
									"//HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@HostOrderLineReference='"
											+ strExtnHostOrderLineRef + "']");
							if (null!=eleOutWOProdDel) {

								// Get the quantity of related work order for the work order line
								strQuantityRequired = eleOutWOProdDel.getAttribute("QuantityRequired");

								// Scenario 1 : Single
								// Check if quantity to cancel is less than or equal to any related work order and status is below 1100.600.
								if (Double.valueOf(strQuantityRequired) >= Double.valueOf(strQtyToCancel)
										&& CommonUtil.statusLessThan(strStatus, "1100.600")) {
									strValidationResult = "Pass";
									// The first related work order that alone covers the quantity
									// settles this line, so later ones are not checked.
									break;
								} else {
									strValidationResult = "Fail";
								}
							}
						}

					} // End of for iterating work order list
				
					//Scenario 2 : Multiple
					// If single validation fails then add up all the related work orders of the current Sterling WO
					// whose status is below 1100.600.
					if (!strValidationResult.equals("Pass")) {
						for (int i = 0; i < iWOCount; i++) {
							Element eleOutWO = (Element) nlWOList.item(i);
							strStatus = eleOutWO.getAttribute("Status");

							eleHDRelatedProdDelList = XMLUtil.getChildElement(eleOutWO, "HDRelatedWoProdDelList");
							if (eleHDRelatedProdDelList.hasChildNodes()) {
								// Fetch the element for HDRelatedWoProdDel
								eleOutWOProdDel = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWO),
										"//HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@HostOrderLineReference='"
												+ strExtnHostOrderLineRef + "']");
								if (null!=eleOutWOProdDel) {
									// Get the quantity of related work order for the work order line
									strQuantityRequired = eleOutWOProdDel.getAttribute("QuantityRequired");

									if (CommonUtil.statusLessThan(strStatus, "1100.600")) {
										// Deduct the quantity of that work order line from the quantity to be cancelled
										strQtyToCancel = String.valueOf(Double.valueOf(strQtyToCancel)
												- Double.valueOf(strQuantityRequired));

										// If remaining quantity is less than or equal to zero it means that cancellation is possible.
										if (Double.valueOf(strQtyToCancel) <= 0) {
											strValidationResult = "Pass";
											break;
										}
									}
								}
							}
						} // End of for
						
						// Add each related work order to the return document
						for (int i = 0; i < iWOCount; i++) {
							Element eleOutWO = (Element) nlWOList.item(i);
							strStatus = eleOutWO.getAttribute("Status");
							Element eleReturnWO =XMLUtil.createChild(eleReturn, "WorkOrder");
							// Set desired elements in output for UI
							Element eleReturnWOTemp= (Element) setElementForCustomWO(aEnvironment, eleOutWO);
							
							XMLUtil.copyElement(docReturn, eleReturnWOTemp, eleReturnWO);
							// Set attribute
							if (strValidationResult.equals("Pass") && CommonUtil.statusLessThan(strStatus, "1100.600")) {
								eleReturnWO.setAttribute("Validation", "Pass");
							} else {
								eleReturnWO.setAttribute("Validation", "Fail");
							}
						}
						
					}
				} else {

					// Create input to call api getWorkOrderList
					docIngetWOList = XMLUtil.createDocument("WorkOrder");
					Element eleIngetWOList = docIngetWOList.getDocumentElement();
					eleIngetWOList.setAttribute("WorkOrderKey", strWorkOrderKey);
					docOutWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml",
							"getWorkOrderList", docIngetWOList);

					eleOutWorkOrder = XMLUtil.getChildElement(docOutWOList.getDocumentElement(), "WorkOrder");

					// Get the current status
					strStatus = eleOutWorkOrder.getAttribute("Status");
					// When the status is not below 1100.600, or no delivery matches the host line
					// reference, the result is left as it was, not set to "Fail".
					if (null != strStatus && CommonUtil.statusLessThan(strStatus, "1100.600")) {
						// Scenario 3 : Single
						// Check if quantity to be cancelled is less than or equal to the quantity in that work order.
							// Get the quantity of related work order for the work order line
							eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutWOList,
									"//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[Extn/@ExtnHostOrderLineReference='"
											+ strExtnHostOrderLineRef + "']");
							if (null!=eleOutWOProdDel) {
								strQuantityRequired = eleOutWOProdDel.getAttribute("QuantityRequired");

								// Unlike scenario 1, the status is checked once above for the
								// single Sterling work order, so only the quantity is compared
								// here.
								if (Double.valueOf(strQuantityRequired) >= Double.valueOf(strQtyToCancel)) {
									strValidationResult = "Pass";

								} else {
									strValidationResult = "Fail";
								}
							}
						}
					
					//Adding for output to UI
					Element eleReturnWO =XMLUtil.createChild(eleReturn, "WorkOrder");
					Element eleReturnWOTemp = setElementForSterlingWO(eleOutWorkOrder);
					XMLUtil.copyElement(docReturn, eleReturnWOTemp, eleReturnWO);
					// This can be a result carried over from an earlier order line when no
					// comparison ran for this one.
					eleReturnWO.setAttribute("Validation", strValidationResult);
					
					
				}

			}

		} // End of for iterating order line

		debug("---- validateCancelLine method Ends ---- ");
		return strValidationResult;
	}
	
	/**
	 * Validates the cancel line and prepares the output document.
	 * 
	 * @param aEnvironment the environment
	 * @param docOrderModifyInput the order modify input
	 * @param bolIsMultiValidation not used
	 * @return the work orders with their validation result
	 * @throws Exception
	 */
	public Document validateCancelLineOutput(final YFSEnvironment aEnvironment,
			final Document docOrderModifyInput, boolean bolIsMultiValidation) throws Exception {

		// Call the validate cancel line method
		String strValidationResult = validateCancelLine(aEnvironment, docOrderModifyInput);

		// Prepare output
		Document docReturn = prepareOutputForCancel(aEnvironment, docOrderModifyInput, strValidationResult);

		// The output is rebuilt from fresh lookups in prepareOutputForCancel, and only the overall
		// result string carries over from validateCancelLine. bolIsMultiValidation is never read.
		return docReturn;
	}
	

	/**
	 * This method formats the output for cancel order line
	 * 
	 * @param aEnvironment the environment
	 * @param docOrderModifyInput the order modify input
	 * @param strValidationResult the overall validation result
	 * @return the work orders with their validation result
	 * @throws Exception 
	 */
	private Document prepareOutputForCancel(final YFSEnvironment aEnvironment, final Document docOrderModifyInput,
			final String strValidationResult) throws Exception {
		debug("---- prepareOutputForCancel method Starts ---- ");

		Document docReturn = XMLUtil.createDocument("WorkOrders");
		Element eleReturn = docReturn.getDocumentElement();
		Document docIngetWOList = null;
		Document docOutWOList = null;
		Element eleOutWorkOrder = null;
		Document docOutGetCustomWOList = null;
		Document docInGetCustomWOList = null;
		Element eleOutGetCustomWOList = null;
		Element eleInGetCustomWOList = null;
		// Keys are work order numbers from both sources, RelatedWorkOrderNo for custom ones and
		// WorkOrderNo for Sterling ones. A work order reached from several order lines is listed
		// once, and its first occurrence is kept.
		HashSet<String> hsWONoSet = new HashSet<String>();

		NodeList nlOrderLineList = docOrderModifyInput.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();
		for (int j = 0; j < iOrderLineCount; j++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(j);

			// Get the work order key to be cancelled
			String strWorkOrderKey = getWorkOrderKeyForCancel(aEnvironment, docOrderModifyInput, eleOrderLine);
			if (null != strWorkOrderKey) {

				// Create input to call HDGetCustomWOList
				docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
				eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
				eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);
				docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList",
						docInGetCustomWOList);
				eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();

				if (null != eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes()) {
					NodeList nlWOList = docOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
					int iWOCount = nlWOList.getLength();
					for (int i = 0; i < iWOCount; i++) {
						Element eleOutWO = (Element) nlWOList.item(i);
						String strStatus = eleOutWO.getAttribute("Status");
						String strWONo = eleOutWO.getAttribute("RelatedWorkOrderNo");

						// Check for set so that same work order not added twice
						if (hsWONoSet.add(strWONo)) {

							Element eleReturnWO = XMLUtil.createChild(eleReturn, "WorkOrder");
							Element eleReturnWOTemp = setElementForCustomWO(aEnvironment, eleOutWO);
							// The element built by setElementForCustomWO belongs to a separate
							// document, so it is copied into docReturn rather than appended
							// directly.
							XMLUtil.copyElement(docReturn, eleReturnWOTemp, eleReturnWO);
							// A work order is marked "Pass" only when the overall result passed
							// and its own status is below 1100.600. Orders at or past that status
							// show "Fail" even on an overall pass.
							if (strValidationResult.equals("Pass")
									&& CommonUtil.statusLessThan(strStatus, "1100.600")) {
								eleReturnWO.setAttribute("Validation", "Pass");
							} else {
								eleReturnWO.setAttribute("Validation", "Fail");
							}

						}
					}

				} else {

					// Create input to call api getWorkOrderList
					docIngetWOList = XMLUtil.createDocument("WorkOrder");
					Element eleIngetWOList = docIngetWOList.getDocumentElement();
					eleIngetWOList.setAttribute("WorkOrderKey", strWorkOrderKey);
					docOutWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml",
							"getWorkOrderList", docIngetWOList);

					eleOutWorkOrder = XMLUtil.getChildElement(docOutWOList.getDocumentElement(), "WorkOrder");

					// Get the work order number and current status
					String strStatus = eleOutWorkOrder.getAttribute("Status");
					String strWONo = eleOutWorkOrder.getAttribute("WorkOrderNo");

					// Check for set so that same work order not added twice
					if (hsWONoSet.add(strWONo)) {

						Element eleReturnWO = XMLUtil.createChild(eleReturn, "WorkOrder");
						// The element built by setElementForSterlingWO belongs to its own
						// document, so it is copied into docReturn rather than appended.
						Element eleReturnWOTemp = setElementForSterlingWO(eleOutWorkOrder);
						XMLUtil.copyElement(docReturn, eleReturnWOTemp, eleReturnWO);
						if (strValidationResult.equals("Pass")
								&& CommonUtil.statusLessThan(strStatus, "1100.600")) {
							eleReturnWO.setAttribute("Validation", "Pass");
						} else {
							eleReturnWO.setAttribute("Validation", "Fail");
						}
					}
				}
			}

		}// End of for loop

		debug("---- prepareOutputForCancel method Ends ---- ");
		return docReturn;
	}
	

	/**
	 * This method would set the values needed for ui for Custom WO
	 * 
	 * @param aEnvironment the environment
	 * @param eleOutWO the custom related work order
	 * @return the work order element for the UI
	 * @throws Exception
	 */
	private Element setElementForCustomWO(final YFSEnvironment aEnvironment, Element eleOutWO) throws Exception {
		debug("---- setElementForCustomWO method Starts ---- ");
		Element eleAppt = null;
		Document docReturnWO = XMLUtil.createDocument("WorkOrder");
		Element eleReturnWO = docReturnWO.getDocumentElement();

		// Get the elements for work order that need to be returned for UI
		String strRelatedWONo = eleOutWO.getAttribute("RelatedWorkOrderNo");
		// The UI fields come from recalling the work order named by RelatedWorkOrderNo, not from
		// the custom record itself. This costs one recall per related work order.
		Element eleOutWorkOrder = getWOForRelatedWONo(aEnvironment, strRelatedWONo);
		String strWorkOrderNo = eleOutWorkOrder.getAttribute("WorkOrderNo");
		String strNodeKey = eleOutWorkOrder.getAttribute("NodeKey");
		String strEntCode = eleOutWorkOrder.getAttribute("EnterpriseCode");
		String strApptStartDate = null;
		// Only a single appointment node is read. DeliveryDate is left off the output when the
		// work order has no appointment.
		eleAppt = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWorkOrder),
				"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment");
		if (null != eleAppt) {
			strApptStartDate = eleAppt.getAttribute("PromisedApptStartDate");
		}
		// Set the attribute to output element
		eleReturnWO.setAttribute("WorkOrderNo", strWorkOrderNo);
		eleReturnWO.setAttribute("NodeKey", strNodeKey);
		eleReturnWO.setAttribute("EnterpriseCode", strEntCode);
		if (null != strApptStartDate) {
			eleReturnWO.setAttribute("DeliveryDate", strApptStartDate);
		}

		debug("---- setElementForCustomWO method Ends ---- ");
		return eleReturnWO;
	}

	/**
	 * This method is used to get the work order details for custom related work order
	 * 
	 * @param aEnvironment the environment
	 * @param strRelatedWONo the related work order number
	 * @return the recalled work order element
	 * @throws Exception
	 */
	public Element getWOForRelatedWONo(final YFSEnvironment aEnvironment, final String strRelatedWONo) throws Exception {
		debug("---- getWOForRelatedWONo method Starts ---- ");

		Document docIn = XMLUtil.createDocument("WorkOrder");
		Element eleIn = docIn.getDocumentElement();
		eleIn.setAttribute("WorkOrderNo", strRelatedWONo);

		// Invoke recall work order api
		HDWorkOrderRecall recall = new HDWorkOrderRecall();
		Element eleRecall = recall.recallWO(aEnvironment, docIn).getDocumentElement();

		debug("---- getWOForRelatedWONo method Ends ---- ");
		return eleRecall;
	}

	/**
	 * This method would set the values needed for ui for Sterling Work order
	 * 
	 * @param eleOutWorkOrder the Sterling work order
	 * @return the work order element for the UI
	 * @throws Exception
	 */
	private Element setElementForSterlingWO(Element eleOutWorkOrder) throws Exception {
		debug("---- setElementForSterlingWO method Starts ---- ");

		Element eleAppt = null;
		Document docReturnWO = XMLUtil.createDocument("WorkOrder");
		Element eleReturnWO = docReturnWO.getDocumentElement();

		// Get the elements for work order that need to be returned for UI
		String strWorkOrderNo = eleOutWorkOrder.getAttribute("WorkOrderNo");
		String strNodeKey = eleOutWorkOrder.getAttribute("NodeKey");
		String strEntCode = eleOutWorkOrder.getAttribute("EnterpriseCode");
		String strApptStartDate = null;
		// Only a single appointment node is read. DeliveryDate is left off the output when the
		// work order has no appointment.
		eleAppt = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWorkOrder),
				"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment");
		if (null != eleAppt) {
			strApptStartDate = eleAppt.getAttribute("PromisedApptStartDate");
		}
		// Set the attribute to output element
		eleReturnWO.setAttribute("WorkOrderNo", strWorkOrderNo);
		eleReturnWO.setAttribute("NodeKey", strNodeKey);
		eleReturnWO.setAttribute("EnterpriseCode", strEntCode);
		if (null != strApptStartDate) {
			eleReturnWO.setAttribute("DeliveryDate", strApptStartDate);
		}

		debug("---- setElementForSterlingWO method Ends ---- ");
		return eleReturnWO;
	}


}
