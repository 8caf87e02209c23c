/*
 * Coordinates an inventory reservation with a delivery-capacity reservation, or the cancellation
 * of both, by calling named services through CommonUtil.invokeService and merging their XML
 * replies. The single public method reads the request's Promise, API FlowName and DeliveryCapacity
 * elements. When a Promise exists it calls HDProcessReservation first, and it calls a capacity
 * service only afterwards, so the capacity work depends on the inventory outcome. After a
 * successful reservation it stores pairs of inventory and capacity reservation IDs through
 * HDSaveInventoryCapacityReservation. After a successful cancellation it looks those pairs up and
 * deletes them. When a prerequisite fails it skips the capacity service and returns a MultiApi
 * document that carries an Errors/Error entry.
 */
package com.lanladex.sterling.capacityReservation.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The class declares no instance fields, so calls share no state beyond the two static logging
 * fields; everything else the method uses is a local variable.
 */
public class  HDProcessInventoryCapacityReservationAPI extends HDBaseCustomAPI {
	
/**
 * Class-level logger, written to only through the debug helper at the bottom of the class.
 */
private static YFCLogCategory mLogger = YFCLogCategory
	.instance(HDProcessInventoryCapacityReservationAPI.class);
	
    /**
     * Read once, when the class initialises, so a later change to the log level is not reflected
     * in whether debug writes anything.
     */
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
    
    /**
	* Processes the inventory reservation and the delivery capacity reservation, or cancels
	* both when the request's FlowName is HDCancelCapacityReservation.
	*/
    public Document processInventoryCapacityReservation(YFSEnvironment aEnvironment,
    		Document aInputDoc) throws Exception
    {
    	// Each argument passed to debug is built before the flag is checked, so the XML
    	// serialisation in these calls runs even when debug logging is off.
    	debug("In processInventoryCapacityReservation :: HDProcessInventoryCapacityReservationAPI");
    	
    	debug("Input :: " + XMLUtil.getXMLString(aInputDoc));
    	
    	// Several of these locals are shared across branches. errorElement, reservationStatus and
    	// capacityReservationID each end up holding the value from the last matching node their
    	// loop visits.
    	Element inventoryReservationElement  = null;
    	Element capacityReservationElement  = null;
    	
    	String inventoryReservationID = null;
    	String capacityReservationID = null;
    	String reservationStatus = null;
    	String capacityReservID = null;
    	Element errorElement = null;
    	
    	Document inventoryResponseXML = null;
    	Document finalResponseXML = null;
    	
    	String sourceSystem = null;
    	
    	// Both flags only ever change from false to true. The cancel flag turns true once any
    	// single reservation element reports all-zero quantities, and nothing resets it
    	// afterwards.
    	boolean isCancellation = false;
    	boolean inventoryCancelSuccess = false;
    	
    	String flowName = null;
    	
    	String invReservationExpirationDate = null; 
    	
		// Element.getElementsByTagName searches every descendant of the root, so Promise, API and
		// DeliveryCapacity are found at any depth, not only as direct children.
		Element inventoryCapacityRequestElement = aInputDoc.getDocumentElement();
    	
		// Getting the Promise to create an Inventory Reservation request
		NodeList inventoryReservationNodeList = inventoryCapacityRequestElement.getElementsByTagName("Promise");
		
		// When the request holds several Promise elements, each pass overwrites the previous one.
		// Only the last Promise is sent to HDProcessReservation, and its Extn child supplies
		// sourceSystem.
		for (int k = 0; k < inventoryReservationNodeList.getLength(); k++) {
			Node inventoryReservationNode = inventoryReservationNodeList.item(k);
			if (inventoryReservationNode.getNodeType() == Node.ELEMENT_NODE) {
				inventoryReservationElement = (Element) inventoryReservationNode;
				
				Element extnElement  = XMLUtil.getChildElement(inventoryReservationElement, "Extn");
				sourceSystem = (extnElement != null) ? extnElement.getAttribute("ExtnSourceSystem") : null;
			}
		}
		
		// A FlowName of HDCancelCapacityReservation marks a cancellation request
		NodeList apiNodeList = inventoryCapacityRequestElement.getElementsByTagName("API");
		
		// Any API element whose FlowName is the cancel name marks a cancellation, whatever its
		// position or the other API elements' values. flowName itself ends up holding the last API
		// element's value.
		for (int k = 0; k < apiNodeList.getLength(); k++) {
			Node apiNode = apiNodeList.item(k);
			if (apiNode.getNodeType() == Node.ELEMENT_NODE) {
				Element apiElement = (Element) apiNode;
				flowName = apiElement.getAttribute("FlowName");
				
				if(flowName!=null && !"".equals(flowName)){
					// The comparison is exact and case-sensitive, so a FlowName in different
					// letter case leaves the request on the reservation path.
					if(flowName.equals("HDCancelCapacityReservation")){
						isCancellation = true;
					}
					
				}
			}
		}
		
		// Without a Promise element no service is called at all, and the final else branch builds
		// an error reply.
		if(inventoryReservationElement!=null){
			Document inventoryReservationInputDocument = XMLUtil.getDocumentForElement(inventoryReservationElement);
			// HDProcessReservation receives a document built from the Promise element alone. The
			// capacity services further down are passed the whole request, aInputDoc.
			Document inventoryReservationOutputDocument = CommonUtil.invokeService(aEnvironment, "HDProcessReservation", inventoryReservationInputDocument);
			
			
			// Getting the Capacity Reservation Input
			NodeList capacityReservationNodeList = inventoryCapacityRequestElement.getElementsByTagName("DeliveryCapacity");
			
			// DeliveryCapacity is looked up in the request only after the inventory call has been
			// made. The last matching element is kept, and whether one exists decides if any
			// capacity service is called.
			for (int k = 0; k < capacityReservationNodeList.getLength(); k++) {
				Node capacityReservationNode = capacityReservationNodeList.item(k);
				if (capacityReservationNode.getNodeType() == Node.ELEMENT_NODE) {
					capacityReservationElement = (Element) capacityReservationNode;
				}
			}
			
			// On the cancellation path, success is judged from the quantities in the inventory
			// reply, not from any status attribute.
			if(isCancellation){
				NodeList reservationsNodeList = inventoryReservationOutputDocument.getElementsByTagName("Reservations");
				
				for (int i = 0; i < reservationsNodeList.getLength(); i++) {
					Node invReservationNode = reservationsNodeList.item(i);
					if (invReservationNode.getNodeType() == Node.ELEMENT_NODE) {
						Element invReservationElement = (Element) invReservationNode;
						String availableQty = invReservationElement.getAttribute("AvailableQty");
						String qtyToBeReserved = invReservationElement.getAttribute("QtyToBeReserved");
						String totalReservedQty = invReservationElement.getAttribute("TotalReservedQty");
						
						// Checking if the quantities have been set to 0
						if(availableQty != null && qtyToBeReserved != null && totalReservedQty != null){
							// Worked example: AvailableQty="0", QtyToBeReserved="0" and
							// TotalReservedQty="0" set the flag. A value of "0.0" does not set it,
							// and neither does a missing attribute, because DOM getAttribute
							// returns an empty string for it. One matching element is enough even
							// when other elements show non-zero quantities.
							if(availableQty.equals("0") && qtyToBeReserved.equals("0") && totalReservedQty.equals("0")){
								inventoryCancelSuccess = true;
							}
						}
					}
				}
				
				// The same zero test is applied to InventoryReservation elements. A match in
				// either the Reservations list or this list sets the flag.
				NodeList invReservationNodeList = inventoryReservationOutputDocument.getElementsByTagName("InventoryReservation");
				
				for (int i = 0; i < invReservationNodeList.getLength(); i++) {
					Node invReservationNode = invReservationNodeList.item(i);
					if (invReservationNode.getNodeType() == Node.ELEMENT_NODE) {
						Element invReservationElement = (Element) invReservationNode;
						String availableQty = invReservationElement.getAttribute("AvailableQty");
						String qtyToBeReserved = invReservationElement.getAttribute("QtyToBeReserved");
						String totalReservedQty = invReservationElement.getAttribute("TotalReservedQty");
						
						// Checking if the quantities have been set to 0
						if(availableQty != null && qtyToBeReserved != null && totalReservedQty != null){
							if(availableQty.equals("0") && qtyToBeReserved.equals("0") && totalReservedQty.equals("0")){
								inventoryCancelSuccess = true;
							}
						}
					}
				}
				
				// When no element showed all-zero quantities, no capacity cancel is attempted and
				// an EXTN_10051 MultiApi error is returned instead.
				if(inventoryCancelSuccess){
					// When a cancellation carries no DeliveryCapacity, no capacity service is
					// called and the inventory output is returned, as for a reservation.
					if(capacityReservationElement!=null){
						// The cancel service is passed the whole original request, not just the
						// DeliveryCapacity element.
						Document capacityReservationOutputDocument = CommonUtil.invokeService(aEnvironment, "HDCancelCapacityReservation", aInputDoc);
						
						Element capacityReservationResponseElement = capacityReservationOutputDocument.getDocumentElement();
						if(capacityReservationResponseElement != null){
							NodeList errorNodeList = capacityReservationResponseElement.getElementsByTagName("Error");
							
	    					// Only the last Error element is kept. Its presence alone, not its
	    					// content, sends the flow to the error branch.
	    					for (int errorNodeCount = 0; errorNodeCount < errorNodeList.getLength(); errorNodeCount++) {
	    						Node errorNode = errorNodeList.item(errorNodeCount);
	    						if (errorNode.getNodeType() == Node.ELEMENT_NODE) {
	    							errorElement = (Element) errorNode;	    							
	    						}
	    					}
	    					
	    					// In the error branch, the inventory reply is wrapped in API/Output
	    					// and combined with the capacity reply. No stored reservation pairs
	    					// are looked up or deleted here.
	    					if(!XMLUtil.isVoid(errorElement)){
	    		    			inventoryResponseXML = XMLUtil.createDocument("API");
	    						
	    	    				Element inventoryResponseXMLElement = inventoryResponseXML.getDocumentElement();
	    						
	    	    				Element inventoryResponseOutput = XMLUtil.createChild(inventoryResponseXMLElement, "Output");
	    	    				
	    	    				if(inventoryReservationOutputDocument.hasChildNodes()){
	    	    					XMLUtil.importElement(inventoryResponseOutput, inventoryReservationOutputDocument.getDocumentElement());
	    	    				}
	    	    				
	    	    				// The method returns the capacity service's document, not the new
	    	    				// API wrapper, so the wrapper can reach the caller only through
	    	    				// this importElement call.
	    	    				XMLUtil.importElement(capacityReservationResponseElement, inventoryResponseXMLElement);
	    	    				
	    	    				finalResponseXML = capacityReservationOutputDocument;
	    					}else{
	    						// Without an Error element, ReservationStatus and
	    						// CapacityReservationId are read from the last DeliveryCapacity
	    						// element in the cancel reply.
	    						if(capacityReservationResponseElement != null){
	    							NodeList deliveryCapacityNodeList = capacityReservationResponseElement.getElementsByTagName("DeliveryCapacity");
	    							
	    							for (int k = 0; k < deliveryCapacityNodeList.getLength(); k++) {
	    								Node deliveryCapacityNode = deliveryCapacityNodeList.item(k);
	    								if (deliveryCapacityNode.getNodeType() == Node.ELEMENT_NODE) {
	    									Element deliveryCapacityElement = (Element) deliveryCapacityNode;
	    									reservationStatus = deliveryCapacityElement.getAttribute("ReservationStatus");
	    									capacityReservationID = deliveryCapacityElement.getAttribute("CapacityReservationId");
	    								}
	    							}    							
	    						} 		    					
	    						
	    						// equalsIgnoreCase accepts "SUCCESS", "Success" and similar. Any
	    						// other status skips the deletion step, but the combined reply
	    						// below is still built.
	    						if(reservationStatus!= null && !"".equals(reservationStatus) && reservationStatus.equalsIgnoreCase("SUCCESS")){
	    							Document capacityReservationInputDoc = XMLUtil.createDocument("HDCapReservationDetails");
	    							Element capacityReservationInputElement = capacityReservationInputDoc.getDocumentElement();	
	    							capacityReservationInputElement.setAttribute("DeliveryCapacityReservationID", capacityReservationID);
	    							
	    							debug("Input :: " + XMLUtil.getXMLString(capacityReservationInputDoc));
	    							
	    							// The lookup is keyed only by the capacity reservation ID, so
	    							// every stored pair recorded under that ID is returned as a
	    							// candidate for deletion.
	    							Document capacityReservationOutputDoc = CommonUtil.invokeService(aEnvironment, "HDGetCapacityReservationID", capacityReservationInputDoc);
	    							
	    							if(capacityReservationOutputDoc != null){
	    								Element capacityReservationOutputElement = capacityReservationOutputDoc.getDocumentElement();
	    								debug("Output :: " + XMLUtil.getXMLString(capacityReservationOutputDoc));
	    								
	    								NodeList capReservationNodeList = capacityReservationOutputElement.getElementsByTagName("HDCapReservationDetails");
	    								
	    								// One HDDeleteInventoryCapacityReservation call is made
	    								// for each HDCapReservationDetails descendant of the
	    								// lookup reply's root; the root element itself is never
	    								// matched by getElementsByTagName. For example, a reply
	    								// listing three rows leads to three delete calls, each
	    								// passed one row.
	    								for (int k = 0; k < capReservationNodeList.getLength(); k++) {
	    									Node capReservationNode = capReservationNodeList.item(k);
	    									Document deleteCapacityReservationDoc = XMLUtil.createDocument(capReservationNode);
	    									
	    									debug("Input :: " + XMLUtil.getXMLString(deleteCapacityReservationDoc));
	    									CommonUtil.invokeService(aEnvironment, "HDDeleteInventoryCapacityReservation", deleteCapacityReservationDoc);							
	    								}
	    							}

	    						}
	    		    			// This reply is built whether or not the status was SUCCESS, so
	    		    			// the caller receives the capacity reply in either case.
	    		    			inventoryResponseXML = XMLUtil.createDocument("API");
	    						
	    	    				Element inventoryResponseXMLElement = inventoryResponseXML.getDocumentElement();
	    						
	    	    				Element inventoryResponseOutput = XMLUtil.createChild(inventoryResponseXMLElement, "Output");
	    	    				
	    	    				if(inventoryReservationOutputDocument.hasChildNodes()){
	    	    					XMLUtil.importElement(inventoryResponseOutput, inventoryReservationOutputDocument.getDocumentElement());
	    	    				}
	    	    				XMLUtil.importElement(capacityReservationResponseElement, inventoryResponseXMLElement);
	    	    				
	    	    				finalResponseXML = capacityReservationOutputDocument;	    						
	    					}							
						}						
					}else{
						finalResponseXML = inventoryReservationOutputDocument;
					} // end if(capacityReservationElement!=null)
				}else{
					// Failure reply for a cancellation: the inventory reply is kept under the
					// HDProcessReservation API, and the HDCancelCapacityReservation Output is left
					// empty.
					finalResponseXML = XMLUtil.createDocument("MultiApi");
					Element finalXMLElement = finalResponseXML.getDocumentElement();
					
					Element inventoryApi = XMLUtil.createChild(finalXMLElement, "API");
					inventoryApi.setAttribute("Name", "HDProcessReservation");
					Element inventoryOutput = XMLUtil.createChild(inventoryApi, "Output");
					if(inventoryReservationOutputDocument.hasChildNodes()){
						XMLUtil.importElement(inventoryOutput, inventoryReservationOutputDocument.getDocumentElement());
					}
					
					Element capacityApi = XMLUtil.createChild(finalXMLElement, "API");
					capacityApi.setAttribute("Name", "HDCancelCapacityReservation");
					XMLUtil.createChild(capacityApi, "Output");					
					
					Element errorsElement = XMLUtil.createChild(finalXMLElement, "Errors");
					Element errElement = XMLUtil.createChild(errorsElement, "Error");
					errElement.setAttribute("ErrorCode", "EXTN_10051");
					errElement.setAttribute("ErrorDescription", "No Inventory Reservation Cancelled. No call to Route Planner.");
					errElement.setAttribute("ErrorRelatedMoreInfo", "");
					errElement.setAttribute("ErrorUniqueExceptionId", "");
				}
			}else{
				// On the reservation path, the last Reservation element anywhere in the inventory
				// reply supplies the ID that decides whether inventory was reserved.
				NodeList inventoryReservationRespNodeList = inventoryReservationOutputDocument.getElementsByTagName("Reservation");
				
				for (int i = 0; i < inventoryReservationRespNodeList.getLength(); i++) {
					Node inventoryReservationResponseNode = inventoryReservationRespNodeList.item(i);
					if (inventoryReservationResponseNode.getNodeType() == Node.ELEMENT_NODE) {
						Element inventoryReservationResponseElement = (Element) inventoryReservationResponseNode;
						inventoryReservationID = inventoryReservationResponseElement.getAttribute("ReservationID");
					}
				}
				
				// An empty or absent ReservationID means the inventory call reserved nothing. In
				// that case the capacity service is not called and EXTN_10052 is returned.
				if(inventoryReservationID != null && !"".equals(inventoryReservationID)){
					if(capacityReservationElement!=null){
						
						// This is the capacity reservation ID the request already carried. When it
						// is non-empty, no HDSaveInventoryCapacityReservation calls are made
						// further down.
						capacityReservID = capacityReservationElement.getAttribute("CapacityReservationId");
						
						// Calling the HDProcessCapacityReservation
						Document capacityReservationOutputDocument = CommonUtil.invokeService(aEnvironment, "HDProcessCapacityReservation", aInputDoc);
	
						Element capacityReservationResponseElement = capacityReservationOutputDocument.getDocumentElement();
						if(capacityReservationResponseElement != null){
							NodeList errorNodeList = capacityReservationResponseElement.getElementsByTagName("Error");
							
	    					for (int errorNodeCount = 0; errorNodeCount < errorNodeList.getLength(); errorNodeCount++) {
	    						Node errorNode = errorNodeList.item(errorNodeCount);
	    						if (errorNode.getNodeType() == Node.ELEMENT_NODE) {
	    							errorElement = (Element) errorNode;	    							
	    						}
	    					}
	    					
	    					// The error branch has the same shape as on the cancellation path.
	    					// When the capacity reply holds an Error, no reservation pairs are
	    					// saved.
	    					if(!XMLUtil.isVoid(errorElement)){
	    		    			inventoryResponseXML = XMLUtil.createDocument("API");
	    						
	    	    				Element inventoryResponseXMLElement = inventoryResponseXML.getDocumentElement();
	    						
	    	    				Element inventoryResponseOutput = XMLUtil.createChild(inventoryResponseXMLElement, "Output");
	    	    				
	    	    				if(inventoryReservationOutputDocument.hasChildNodes()){
	    	    					XMLUtil.importElement(inventoryResponseOutput, inventoryReservationOutputDocument.getDocumentElement());	 
		    	    			}
	    	    				
	    	    				XMLUtil.importElement(capacityReservationResponseElement, inventoryResponseXMLElement);
	    	    				
	    	    				finalResponseXML = capacityReservationOutputDocument;
	    					}else{
	    						if(capacityReservationResponseElement != null){
	    							NodeList deliveryCapacityNodeList = capacityReservationResponseElement.getElementsByTagName("DeliveryCapacity");
	    							
	    							for (int k = 0; k < deliveryCapacityNodeList.getLength(); k++) {
	    								Node deliveryCapacityNode = deliveryCapacityNodeList.item(k);
	    								if (deliveryCapacityNode.getNodeType() == Node.ELEMENT_NODE) {
	    									Element deliveryCapacityElement = (Element) deliveryCapacityNode;
	    									reservationStatus = deliveryCapacityElement.getAttribute("ReservationStatus");
	    									capacityReservationID = deliveryCapacityElement.getAttribute("CapacityReservationId");
	    								}
	    							}    							
	    						} 						
	    						
	    						// The save step runs only when the capacity status is SUCCESS,
	    						// compared case-insensitively.
	    						if(reservationStatus!= null && !"".equals(reservationStatus) && reservationStatus.equalsIgnoreCase("SUCCESS")){
	    							// Saving the inventory and capacity reservation IDs when the request carried no Capacity Reservation ID
	    							if((capacityReservID == null || "".equals(capacityReservID)) && 
	    									inventoryReservationOutputDocument != null){
	    								
	    								// One save call is made per PromiseLine that has a
	    								// Reservation. A line with no Reservation is skipped.
	    								NodeList promiseLineNodeList = inventoryReservationOutputDocument.getDocumentElement().getElementsByTagName("PromiseLine");
	    								
	    								for (int k = 0; k < promiseLineNodeList.getLength(); k++) {
	    									Node promiseLineNode = promiseLineNodeList.item(k);
	    									if (promiseLineNode.getNodeType() == Node.ELEMENT_NODE) {
	    										Element promiseLineElement = (Element) promiseLineNode;
	    										
	    										// This search covers every descendant of the
	    										// PromiseLine. If a line has several Reservation
	    										// elements, only the last one's ReservationID and
	    										// ExpirationDate are saved for it.
	    										NodeList inventoryReservationResponseNodeList = promiseLineElement.getElementsByTagName("Reservation");
	    										
	    										for (int l = 0; l < inventoryReservationResponseNodeList.getLength(); l++) {
	    											Node inventoryReservationResponseNode = inventoryReservationResponseNodeList.item(l);
	    											if (inventoryReservationResponseNode.getNodeType() == Node.ELEMENT_NODE) {
	    												Element inventoryReservationResponseElement = (Element) inventoryReservationResponseNode;
	    												inventoryReservationID = inventoryReservationResponseElement.getAttribute("ReservationID");
	    												invReservationExpirationDate = inventoryReservationResponseElement.getAttribute("ExpirationDate");
	    											}
	    										}
	    										
	    										if (inventoryReservationResponseNodeList.getLength() == 0) {
	    											continue;
	    										}
	    										
	    										Document capacityReservationInputDoc = XMLUtil.createDocument("HDCapReservationDetails");
	    										Element capacityReservationRequestElement = capacityReservationInputDoc.getDocumentElement();
	    										// Worked example: capacity ID C1 with two lines
	    										// reserved as R1 and R2 gives two save calls, (C1,
	    										// R1) and (C1, R2), each carrying that line's own
	    										// expiration date.
	    										capacityReservationRequestElement.setAttribute("DeliveryCapacityReservationID", capacityReservationID);
	    										capacityReservationRequestElement.setAttribute("InventoryReservationID", inventoryReservationID);
	    										capacityReservationRequestElement.setAttribute("InventoryReservationExpirationDate", invReservationExpirationDate);
	    										debug("Input :: " + XMLUtil.getXMLString(capacityReservationInputDoc));
	    										
	    										// The save reply is only logged; it does not affect
	    										// what this method returns.
	    										Document capacityReservationOutputDoc = CommonUtil.invokeService(aEnvironment, "HDSaveInventoryCapacityReservation", capacityReservationInputDoc);
	    										
	    										debug("Output :: " + XMLUtil.getXMLString(capacityReservationOutputDoc));
	    									}
	    								}
	    							}
	    							
	    			    			// The combined reply is built after the saves have finished,
	    			    			// so it is produced only once every save call has returned.
	    			    			inventoryResponseXML = XMLUtil.createDocument("API");
	
	    							Element inventoryResponseXMLElement = inventoryResponseXML.getDocumentElement();
	    							
	    		    				Element inventoryResponseOutput = XMLUtil.createChild(inventoryResponseXMLElement, "Output");
	    		    				
	    		    				if(inventoryReservationOutputDocument.hasChildNodes()){
	    		    					XMLUtil.importElement(inventoryResponseOutput, inventoryReservationOutputDocument.getDocumentElement());
		    		    			}
	    		    				
	    		    				XMLUtil.importElement(capacityReservationResponseElement, inventoryResponseXMLElement);
	    		    				
	    		    				finalResponseXML = capacityReservationOutputDocument;
	    						}
	    						else{
	    			    			// When the status is not SUCCESS, the reply is built in the
	    			    			// same way but no reservation pairs were saved.
	    			    			inventoryResponseXML = XMLUtil.createDocument("API");
	    							
	    		    				Element inventoryResponseXMLElement = inventoryResponseXML.getDocumentElement();
	    							
	    		    				Element inventoryResponseOutput = XMLUtil.createChild(inventoryResponseXMLElement, "Output");
	    		    				
	    		    				if(inventoryReservationOutputDocument.hasChildNodes()){
	    		    					XMLUtil.importElement(inventoryResponseOutput, inventoryReservationOutputDocument.getDocumentElement());
		    		    			}
	    		    				
	    		    				XMLUtil.importElement(capacityReservationResponseElement, inventoryResponseXMLElement);
	    		    				
	    		    				finalResponseXML = capacityReservationOutputDocument;							
	    						}
	    					}
	    					
	    				} // end if(capacityReservationResponseElement != null)
					}else{
						// A Promise without DeliveryCapacity returns the inventory reply
						// unchanged; no capacity service is ever called.
						finalResponseXML = inventoryReservationOutputDocument;
					} // end if(capacityReservationElement!=null)
				}else{
					// Unlike the cancellation failure reply, both Output elements here are empty,
					// and the inventory reply is not included.
					finalResponseXML = XMLUtil.createDocument("MultiApi");
					Element finalXMLElement = finalResponseXML.getDocumentElement();
					
					Element inventoryApi = XMLUtil.createChild(finalXMLElement, "API");
					inventoryApi.setAttribute("Name", "HDProcessReservation");
					XMLUtil.createChild(inventoryApi, "Output");
					
					Element capacityApi = XMLUtil.createChild(finalXMLElement, "API");
					capacityApi.setAttribute("Name", "HDProcessCapacityReservation");
					XMLUtil.createChild(capacityApi, "Output");
					
					Element errorsElement = XMLUtil.createChild(finalXMLElement, "Errors");
					Element errElement = XMLUtil.createChild(errorsElement, "Error");
					errElement.setAttribute("ErrorCode", "EXTN_10052");
					errElement.setAttribute("ErrorDescription", "Inventory Reservation Failed");
					errElement.setAttribute("ErrorRelatedMoreInfo", "");
					errElement.setAttribute("ErrorUniqueExceptionId", "");
				}				
			
			}			
		}else{
			// With no Promise, no service has been called. This reply shares code EXTN_10051 with
			// the cancellation failure, so only ErrorDescription tells the two cases apart.
			finalResponseXML = XMLUtil.createDocument("MultiApi");
			Element finalXMLElement = finalResponseXML.getDocumentElement();
			
			Element inventoryApi = XMLUtil.createChild(finalXMLElement, "API");
			inventoryApi.setAttribute("Name", "HDProcessReservation");
			XMLUtil.createChild(inventoryApi, "Output");
			
			Element capacityApi = XMLUtil.createChild(finalXMLElement, "API");
			capacityApi.setAttribute("Name", "HDProcessCapacityReservation");
			XMLUtil.createChild(capacityApi, "Output");
			
			Element errorsElement = XMLUtil.createChild(finalXMLElement, "Errors");
			Element errElement = XMLUtil.createChild(errorsElement, "Error");
			errElement.setAttribute("ErrorCode", "EXTN_10051");
			errElement.setAttribute("ErrorDescription", "Promise node is mandatory to process Inventory Reservation");
			errElement.setAttribute("ErrorRelatedMoreInfo", "");
			errElement.setAttribute("ErrorUniqueExceptionId", "");
		}		
		
		// Logs whichever document the chosen branch assigned to finalResponseXML.
		debug("Output :: " + XMLUtil.getXMLString(finalResponseXML));
		
		debug("Out processInventoryCapacityReservation :: HDProcessInventoryCapacityReservationAPI");
    	
    	return finalResponseXML;
    }
    
	/**
	 * Writes the message only when debug logging was enabled at class initialisation. The caller
	 * has already built the message text by the time this check runs.
	 */
	private void debug(String aMsg)
	{
		if(mIsDebugEnabled)
			mLogger.debug(aMsg);
	}
}
