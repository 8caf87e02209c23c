/*
 * Applies a purchase order update to its sales order. Each incoming PO line is matched by
 * ExtnPOLineReference to the stored PO line and, by order type, status, date and quantity, filed
 * into maps keyed by the stored line's DerivedFromOrderLineKey. A second pass over sales order
 * lines whose CustomerLinePONo equals the PO number looks each OrderLineKey up in those maps, adds
 * HD events to a changeOrder input and invokes changeOrder when needed. setDeferralFlag then
 * stamps PO status flags and builds a DeferRelief document. The environment must already hold the
 * PO_GET_ORDERLIST and PO_CHANGE_ORDER_OUT transaction objects.
 */
package com.lanladex.sterling.po.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDResolveInputAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.receipt.api.HDProcessReceipt;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDOrderSVSStatusAPI;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Processes an updated purchase order and applies the resulting changes to the
 * related sales order: raises the matching events on the sales order lines,
 * calls changeOrder on the sales order when needed and prepares the document
 * used to resolve deferral holds.
 */

public class HDChangeSOAPI extends HDBaseCustomAPI{

	/**
	 * Shared by every instance; timers and debug output of all three processing methods go through
	 * this category.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDChangeSOAPI.class); 
	/**
	 * Read once when the class loads, so a log level changed later is not seen by debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * Compares the PO lines of the update with the PO lines in the database and
	 * collects the lines that were cancelled, shipped, had their ship date changed,
	 * were confirmed, rejected or acknowledged by the vendor. For each matching
	 * sales order line the related event is raised and changeOrder is called on the
	 * sales order. For BOSS orders a decrease of the ordered quantity is treated as a
	 * cancellation; for EPC orders ExtnUncancelledQty decides the quantity cancelled.
	 * @param aEnvironment
	 * @param inputPOUpdate
	 * @throws Exception
	 */
	public Document doSalesOrderChanges(YFSEnvironment aEnvironment, Document inputPOUpdate) throws Exception {

		// Paired with endTimer just before the return; an exception thrown in between leaves the
		// timer unended.
		mLogger.beginTimer("doSalesOrderChanges");

		// Attribute names reused throughout: the first is the join key between input and stored PO
		// lines, the second is a working attribute written onto input PO lines to carry the
		// quantity to cancel into the MC event.
		final String extnPOLineReference = "ExtnPOLineReference";
		final String tmpCancelQty = "tmpcancelqty";
		
		Element eleInPOOrder = inputPOUpdate.getDocumentElement();
		
		
		// Wraps the input root as a YFCElement so the YFC child lookup and importNode helpers can
		// be applied to the incoming PO.
		YFCElement inputEle = new YFCElement(YFCDocument.getDocumentFor(eleInPOOrder.getOwnerDocument()), eleInPOOrder);
		
		YFCElement splOrderListEle = inputEle.getChildElement("HDSplOrdList");
		
		
		// PO header Extn attributes
		String strExtnPONumber = XMLUtil.getChildElement(eleInPOOrder,"Extn").getAttribute("ExtnPONumber");
		String poReasonCode = XMLUtil.getChildElement(eleInPOOrder,"Extn").getAttribute("ExtnPOReasonCode");
		String poStatusCode = XMLUtil.getChildElement(eleInPOOrder,"Extn").getAttribute("ExtnPOStatusCode");
		//shipped lines
		Map<String, Element> shippedLineMap = new HashMap<String, Element>();
		//canceled lines
		Map<String, Element> cancelledLineMap = new HashMap<String, Element>();
		//Date change lines
		Map<String, Element> dateChngeLineMap = new HashMap<String, Element>();
		
		//EPC lines in status 1200.160
		Map<String, Element> epcMap = new HashMap<String, Element>();
		
		//Rejection Code received from Vendor
		Map<String, Element> poRejectMap = new HashMap<String, Element>();
		
		//ETA change lines
		Map<String, Element> vecMap = new HashMap<String, Element>();
		//A1
		Map<String, Element> A1Map = new HashMap<String, Element>();
		
		//B1
		Map<String, Element> B1Map = new HashMap<String, Element>();
		
		// Holds the rejection event code per DerivedFromOrderLineKey, filled alongside poRejectMap
		// and read back when the reject event is raised.
		Map<String, String> eventCodeMap = new HashMap<String, String>();
		boolean isSVSInitiatedTrans =false;
		 // Decided from the input header Extn; when true every changeOrder line gets
		 // ExtnSVSRemEntriesReqd=N and the SVS status update before the header-only changeOrder is
		 // skipped.
		 isSVSInitiatedTrans = new HDTransactionUtil().isSVSInitiatedTrans(inputEle.getChildElement("Extn"));
		
		// Order list stored in the environment earlier in the transaction; both the sales order
		// and the stored PO are extracted from it below.
		Document docOutGetOrderList = (Document) aEnvironment.getTxnObject("PO_GET_ORDERLIST");
		
		HDProcessPOUpdAPI hdProcessPOUpdAPI = new HDProcessPOUpdAPI();
		Element eleOutSales = hdProcessPOUpdAPI.getSOOrderList(docOutGetOrderList);
		// Only the first Extn found under the sales order is used; its ExtnHostOrderReference is
		// read here and the whole element is later cloned onto the changeOrder header.
		Element ordExtnEle = (Element)eleOutSales.getElementsByTagName("Extn").item(0);
		String hostOrderRef="";
		if(null != ordExtnEle){
			hostOrderRef = ordExtnEle.getAttribute("ExtnHostOrderReference");
		}
		HDResolveInputAPI resolveApi = new HDResolveInputAPI();
		// The seller organisation's location type decides the order kind: VIRTUAL marks a BOSS
		// order and skips the EPC and VEC checks entirely.
		String locType = resolveApi.getLocationType(aEnvironment, eleOutSales.getAttribute("SellerOrganizationCode"));
		// Picks the stored PO matching the ExtnPONumber of the update; its lines, dates and Extn
		// flags are the baseline every input line is compared against.
		Element eleOutGetOrderListPO = hdProcessPOUpdAPI.getPOOrderList(docOutGetOrderList,strExtnPONumber, inputPOUpdate);
		
		YFCElement poOrderDBEle = new YFCElement(YFCDocument.getDocumentFor(eleOutGetOrderListPO.getOwnerDocument()), eleOutGetOrderListPO);
		
		YFCElement dbOrderExtnEle = poOrderDBEle.getChildElement("Extn");
		
		if(YFCElement.isVoid(splOrderListEle)){
			// When the update carries no HDSplOrdList, the list from the stored PO Extn is
			// imported into the input so the input keeps it.
			inputEle.importNode(dbOrderExtnEle.getChildElement("HDSplOrdList"));
		}
		
		boolean isBOSS =false;
		boolean isEPC=false;
		boolean isVEC=false;
		boolean ejkeysPresent=false;
		HDPOUtilAPI hdPOUtilAPI = new HDPOUtilAPI();
		if("VIRTUAL".equals(locType)){
			isBOSS = true;
		}else{
			isEPC=hdPOUtilAPI.checkIfEPC(poOrderDBEle);
			isVEC=hdPOUtilAPI.checkIfVEC(poOrderDBEle);
		}
		
		// Preparing Input for the Order Line level Cancellation
		String strOrderHeaderKey = eleOutSales.getAttribute("OrderHeaderKey");

		NodeList nlPOOrderLineList = eleInPOOrder.getElementsByTagName("OrderLine");
		Element elePOOrderLine = null;
		String strExtnPOLineReference = "";
		Element eleMatchingPOOrderLine = null;
		String status = eleInPOOrder.getAttribute("Status");
		// Every OrderLine element under the input root is visited; lines with no stored
		// counterpart are skipped without any effect.
		int iOrderLineCount = nlPOOrderLineList.getLength();
		double inputQuantity = 0;
		double originalQuantity = 0;
		String inputQuantityStr = null;
		YFCDate inputReqShipDate = null;
		YFCElement matchingOrderLineEle = null;
		YFCElement orderLineEle = null;
		YFCElement extnEle = null;
		YFCElement dbExtnEle =null;
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		for(int i = 0;i<iOrderLineCount;i++){
									
			elePOOrderLine = (Element) nlPOOrderLineList.item(i);
			orderLineEle = new YFCElement(YFCDocument.getDocumentFor(elePOOrderLine.getOwnerDocument()), elePOOrderLine);
			extnEle = orderLineEle.getChildElement("Extn");
			//Quantity Validation
			strExtnPOLineReference = XMLUtil.getChildElement(elePOOrderLine, "Extn").getAttribute(extnPOLineReference);
			// The XPath takes the first stored line whose Extn ExtnPOLineReference equals the
			// input value, so a duplicated reference only ever matches its first stored line.
			eleMatchingPOOrderLine = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutGetOrderListPO),
					"//Order/OrderLines/OrderLine[Extn/@ExtnPOLineReference='" + strExtnPOLineReference + "']"); //$NON-NLS-1$ //$NON-NLS-2$
			
			if(null != eleMatchingPOOrderLine){
				matchingOrderLineEle = new YFCElement(YFCDocument.getDocumentFor(eleMatchingPOOrderLine.getOwnerDocument()), eleMatchingPOOrderLine);
				// All maps are keyed by this value, which must equal the sales order OrderLineKey
				// for an event to be raised in the second pass; a later input line with the same
				// key replaces the earlier one.
				String derivedOrderLineKey = eleMatchingPOOrderLine.getAttribute("DerivedFromOrderLineKey");
				
				// The input OrderedQty is read before the shipped, date and EPC steps overwrite it
				// with the stored quantity, so the BOSS cancel quantity reflects what the vendor
				// sent. Example: stored 10, input 6 gives tmpcancelqty "4.0"; input 10 or 12 adds
				// nothing.
				inputQuantityStr = elePOOrderLine.getAttribute("OrderedQty");
				if((isBOSS) && !XMLUtil.isVoid(inputQuantityStr) && !(inputQuantityStr).isEmpty()){
					inputQuantity = Double.parseDouble(inputQuantityStr);
					originalQuantity = Double.parseDouble(eleMatchingPOOrderLine.getAttribute("OrderedQty"));
					if(inputQuantity < originalQuantity){
						// Preparing Input for the Order Line level Cancellation
						elePOOrderLine.setAttribute(tmpCancelQty,(originalQuantity-inputQuantity)+"");
						cancelledLineMap.put(derivedOrderLineKey, elePOOrderLine);
					}
				}
				// Early Product Cancellation: check the cancel request flag on eleMatchingPOOrderLine
						
				if((isEPC)&& "1200.900".equals(status)){
					Element eleExtnMatchingOrderLineEle = XMLUtil.getChildElement(eleMatchingPOOrderLine, "Extn");
					String extnCancelReqSent="";
					if(!YFCCommon.isVoid(eleExtnMatchingOrderLineEle)){
						extnCancelReqSent=eleExtnMatchingOrderLineEle.getAttribute("ExtnCancelReqSent");
						originalQuantity = Double.parseDouble(eleMatchingPOOrderLine.getAttribute("OrderedQty"));
						String extnUncancelledQty = eleExtnMatchingOrderLineEle.getAttribute("ExtnUncancelledQty");
						if("Y".equals(extnCancelReqSent)){
							if(!XMLUtil.isVoid(extnUncancelledQty ) && !extnUncancelledQty.isEmpty()){
								// Example with stored OrderedQty 10: uncancelled 3 cancels 7.0;
								// uncancelled 10 or 12 falls to the else branch and cancels all
								// 10.0; a blank value also cancels 10.0.
								inputQuantity = Double.parseDouble(extnUncancelledQty);
								if(inputQuantity < originalQuantity){
									// Preparing Input for the Order Line level Cancellation
									elePOOrderLine.setAttribute(tmpCancelQty,(originalQuantity-inputQuantity)+"");
								}else{
									elePOOrderLine.setAttribute(tmpCancelQty,originalQuantity+"");
								}
							}else{
								elePOOrderLine.setAttribute(tmpCancelQty,originalQuantity+"");
							}
							cancelledLineMap.put(derivedOrderLineKey, elePOOrderLine);
						}
					}
					
				}
				
				/**
				 * For shipped lines the OrderedQty of the matching PO line is used.
				 */
				
				String strLineStatus = elePOOrderLine.getAttribute("LineStatus");
				// A line counts as shipped by either its LineStatus text or status 1200.300; the
				// stored OrderedQty replaces the input one so the MS event reports the full stored
				// quantity.
				if("Shipped".equals(strLineStatus) || "1200.300".equalsIgnoreCase(elePOOrderLine.getAttribute("Status"))){
					
					elePOOrderLine.setAttribute("OrderedQty", matchingOrderLineEle.getAttribute("OrderedQty"));
					shippedLineMap.put(derivedOrderLineKey, elePOOrderLine);
				}
				
				// Defaults to 0 when the stored line has no MinLineStatus, which keeps it below
				// 1200.160 and so blocks the date change event.
				Double dbStatus =0.0;
				String strStatus = matchingOrderLineEle.getAttribute("MinLineStatus");
				if(null != strStatus && !strStatus.equals("") && (strStatus.length()>0))
					dbStatus= Double.valueOf(strStatus);
				
				inputReqShipDate=orderLineEle.getDateAttribute("ReqShipDate");

				// A change is only detected when the input carries a ReqShipDate; an absent input
				// date never counts as a change, even if the stored line has one.
				if(null != inputReqShipDate && !inputReqShipDate.equals(matchingOrderLineEle.getDateAttribute("ReqShipDate"))){
							
							// Required ship date changed by the manufacturer
							elePOOrderLine.setAttribute("OrderedQty", matchingOrderLineEle.getAttribute("OrderedQty"));
							dbExtnEle = matchingOrderLineEle.getChildElement("Extn");
							// The V1 map needs an EPC order whose stored line has not yet
							// triggered ETA monitoring but is flagged as needing an ETA change;
							// the stored line must have an Extn here.
							if(isEPC && "N".equalsIgnoreCase(dbExtnEle.getAttribute("ExtnETAMonTriggered")) && "Y".equalsIgnoreCase(dbExtnEle.getAttribute("ExtnETAChangeRequiredFlag"))){
								vecMap.put(derivedOrderLineKey, elePOOrderLine);
							}
								
							// The DT map excludes input lines at 1200.160 or 1200.200, which the
							// EPC and rejection steps handle, and needs the stored line to be at
							// or past 1200.160. Example: stored 1200.3 with input 1200.5
							// qualifies; stored 1200.1 does not.
							if(!"1200.160".equalsIgnoreCase(elePOOrderLine.getAttribute("Status")) && !"1200.200".equalsIgnoreCase(elePOOrderLine.getAttribute("Status")) && (dbStatus >= Double.valueOf("1200.160")))
								dateChngeLineMap.put(derivedOrderLineKey, elePOOrderLine);
				}
					
				// For EPC orders an input status of exactly 1200.160 files the line for the MO
				// event with the stored quantity; this is independent of whether the date changed.
				if((isEPC)&& "1200.160".equalsIgnoreCase(elePOOrderLine.getAttribute("Status"))){
							
							elePOOrderLine.setAttribute("OrderedQty", matchingOrderLineEle.getAttribute("OrderedQty"));
							epcMap.put(derivedOrderLineKey, elePOOrderLine);
				}
				
				// Rejected EPC lines get an event only when getEventCodeofRejCode resolves the
				// line and header reason and status codes to a code; unmatched combinations raise
				// nothing.
				if(isEPC && "1200.200".equalsIgnoreCase(elePOOrderLine.getAttribute("Status"))){ 
					
								//To get poline ReasonCode                        
								String lineReasonCode = extnEle.getAttribute("ExtnPOLineReasonCode");
								String lineStatusCode = extnEle.getAttribute("ExtnPOLineStatusCode");
								elePOOrderLine.setAttribute("OrderedQty", matchingOrderLineEle.getAttribute("OrderedQty"));
								String eventCode = getEventCodeofRejCode(lineReasonCode,lineStatusCode,poReasonCode,poStatusCode);
								if(null != eventCode && !eventCode.isEmpty()){
									poRejectMap.put(derivedOrderLineKey, elePOOrderLine);
									eventCodeMap.put(derivedOrderLineKey, eventCode);
								}
								
				}
				
				if(isEPC){
								String inputStatus = elePOOrderLine.getAttribute("Status");
								// A blank input status is treated as 0, which can never cross the
								// 1200.150 threshold below.
								Double inStatus = 0.0;
								if(!YFCCommon.isStringVoid(inputStatus)){
									inStatus = Double.valueOf(inputStatus);
								}
								
						        // A1 applies only when this update moves the line across 1200.150:
						        // stored at or below and input above. Example: stored 1200.1,
						        // input 1200.2 qualifies; stored 1200.2, input 1200.3 does not.
						        if(dbStatus<=Double.valueOf("1200.150") && inStatus > Double.valueOf("1200.150")){
						        	// Compare the PO_ON_TIME_TRNS_ACK_DATE with the current date time
						        	YFCElement orderDatesEle = poOrderDBEle.getChildElement("OrderDates");
										        
						        	// The stored PO header must have an OrderDates child,
						        	// otherwise this call fails on a null element.
						        	YFCIterable<YFCElement> itr = orderDatesEle.getChildren();
						        	YFCElement orderDateEle=null;
									if(null != itr){
										// orderDateEle is cleared on each non-matching child, so
										// after the loop it is non-null only when a
										// PO_ON_TIME_TRNS_ACK_DATE entry was found.
										while (itr.hasNext()){
									        orderDateEle = itr.next();
									        if("PO_ON_TIME_TRNS_ACK_DATE".equalsIgnoreCase(orderDateEle.getAttribute("DateTypeId"))){
									            break;
									        }else{
									        	orderDateEle = null;
									            continue;
									        }
									    }
									}
									if(null != orderDateEle){
						        		YFCDate onTimeDate = orderDateEle.getDateTimeAttribute("ActualDate"); 
									    // The A1 event is recorded only while the current time is
									    // at or before the acknowledgement deadline; a late update
									    // or a missing date adds nothing.
									    if(new YFCDate().getYTimestamp().lte(onTimeDate.getYTimestamp())){
									    	elePOOrderLine.setAttribute("OrderedQty", matchingOrderLineEle.getAttribute("OrderedQty"));
									    	A1Map.put(derivedOrderLineKey, elePOOrderLine);
									    }
						        	}
									   
								}
								
				        Element eleExtnMatchingOrderLineEle = XMLUtil.getChildElement(eleMatchingPOOrderLine, "Extn");
				        // B1 needs a cancel request already sent and an input status of 1200.900
				        // or 1200.200; unlike A1, the deadline comes from the stored line's own
				        // OrderDates, not the PO header.
				        if("Y".equals(eleExtnMatchingOrderLineEle.getAttribute("ExtnCancelReqSent")) && ("1200.900".equalsIgnoreCase(inputStatus) || "1200.200".equalsIgnoreCase(inputStatus))){
				        	// Compare the PO_ON_TIME_CNCL_RESP_DATE with the current date time
				        	YFCElement orderDatesEle = matchingOrderLineEle.getChildElement("OrderDates");
							        
				        	YFCIterable<YFCElement> itr = orderDatesEle.getChildren();
				        	YFCElement orderDateEle=null;
				        	
							if(null != itr){		
								while (itr.hasNext()){
									orderDateEle = itr.next();
							        if("PO_ON_TIME_CNCL_RESP_DATE".equalsIgnoreCase(orderDateEle.getAttribute("DateTypeId"))){
							            break;
							        }else{
							        	orderDateEle = null;
							            continue;
							        }
							     }
							 }
							// Same rule as A1: the B1 event is recorded only while the current
							// time has not passed PO_ON_TIME_CNCL_RESP_DATE, and nothing is
							// recorded when the date entry is missing.
							if(null != orderDateEle){
						        YFCDate onTimeDate = orderDateEle.getDateTimeAttribute("ActualDate");   
							    if(new YFCDate().getYTimestamp().lte(onTimeDate.getYTimestamp())){
							    	elePOOrderLine.setAttribute("OrderedQty", matchingOrderLineEle.getAttribute("OrderedQty"));
							    	B1Map.put(derivedOrderLineKey, elePOOrderLine);
							    }
				        	}
								        
						}
							
				}
				
				
			}

		}
		
		// Header-only changeOrder document; sales order lines are appended under its OrderLines in
		// the second pass.
		Document docInSOChangeOrder = prepareInputForChangeOrderSO(strOrderHeaderKey);
		
		//to add the unique HostOrder ref to SO
		XMLUtil.importElement(docInSOChangeOrder.getDocumentElement(), (Element)ordExtnEle.cloneNode(true));

		Element eleInSOChangeOrderLines = (Element) XPathUtil.getXpathNode(docInSOChangeOrder,"Order/OrderLines");
		//collect the PO lines cancelled in the PO change order output
		Document poChangeOrderOutDoc =(Document) aEnvironment.getTxnObject("PO_CHANGE_ORDER_OUT");
		// Output of the preceding PO changeOrder; its Extn ExtnSVSOrderStatus later decides
		// whether the SVS status is set and whether changeOrder runs with no lines.
		Element poChangeOrderElement=poChangeOrderOutDoc.getDocumentElement();
		Element poChangeOrderExtnElement=XMLUtil.getChildElement(poChangeOrderElement, "Extn");
		String extnSvsOrderStatus=null;
		if(null!=poChangeOrderExtnElement){
			extnSvsOrderStatus=poChangeOrderExtnElement.getAttribute("ExtnSVSOrderStatus");
		}
		List<String> cancelledLinesArrayList=null;
		if(null != poChangeOrderOutDoc){
			
			// Requiring both MinLineStatus and MaxLineStatus to be 9000 selects only PO lines with
			// every quantity at that status; their ExtnHostOrderLineReference values are
			// collected.
			NodeList cancelledPOLinesList =XPathUtil.getNodeList(poChangeOrderOutDoc,"/Order/OrderLines/OrderLine[@MinLineStatus='9000' and @MaxLineStatus='9000']");
			int length=cancelledPOLinesList.getLength();
			if(length>0){
				cancelledLinesArrayList=new ArrayList<String>();
				Element poLineEle=null;
				for(int i=0; i<length;i++){
					poLineEle=(Element) cancelledPOLinesList.item(i);
					cancelledLinesArrayList.add(XMLUtil.getChildElement(poLineEle, "Extn").getAttribute("ExtnHostOrderLineReference"));
				}
			}
		}
		
		NodeList nlSOOrderLineList = eleOutSales.getElementsByTagName("OrderLine");
		int iSOOrderLineCount = nlSOOrderLineList.getLength();
		Element eleSOOrderLine = null;
		Element elePOOorderLine = null;
		String strCustomerLinePONumber = "";
		String strOrderLineKey = "";
		String holr ="";
		
		// The sales order lines are only walked when at least one map has an entry; otherwise
		// OrderLines stays empty and only the SVS status can still lead to a changeOrder.
		if(shippedLineMap.size()>0 || cancelledLineMap.size()>0 || epcMap.size()>0 || dateChngeLineMap.size()>0 ||vecMap.size()>0|| A1Map.size()>0|| B1Map.size()>0 || poRejectMap.size()>0){
			
			
			for(int i=0;i<iSOOrderLineCount;i++){
				
				eleSOOrderLine = (Element) nlSOOrderLineList.item(i);
				if(null != eleSOOrderLine){
					strCustomerLinePONumber = eleSOOrderLine.getAttribute("CustomerLinePONo");
					strOrderLineKey = eleSOOrderLine.getAttribute("OrderLineKey");
				}
				// Only sales order lines sourced from this PO are touched; each gets a changeOrder
				// OrderLine even when none of the maps holds its key, so one match is enough to
				// trigger the call.
				if(strCustomerLinePONumber.equals(strExtnPONumber)){
					
					if(null!=eleSOOrderLine){
						Element extnElement =XMLUtil.getChildElement(eleSOOrderLine, "Extn");
						if(null != extnElement){
							holr = extnElement.getAttribute("ExtnHostOrderLineReference");
						}
						Element eleInSOChangeOrderLine = XMLUtil.createChild(eleInSOChangeOrderLines, "OrderLine");
						eleInSOChangeOrderLine.setAttribute("OrderLineKey", strOrderLineKey);
						Element eleInSOChangeOrderLineExtn = XMLUtil.createChild(eleInSOChangeOrderLine, "Extn");
						
						if(isSVSInitiatedTrans){
							eleInSOChangeOrderLineExtn.setAttribute("ExtnSVSRemEntriesReqd","N");
						}
						
						
							// Maps are checked independently, so one sales line can receive
							// several events in this order, e.g. both MC and DT. The cancel
							// quantity is sent negated, e.g. tmpcancelqty 4.0 becomes "-4.0".
							if(cancelledLineMap.containsKey(strOrderLineKey)){
								
								 if(null != eleSOOrderLine){
									elePOOorderLine = cancelledLineMap.get(strOrderLineKey);
									transactionUtil.addHDEvent(aEnvironment, new YFCElement(YFCDocument.getDocumentFor(eleInSOChangeOrderLine.getOwnerDocument()), eleInSOChangeOrderLine), 
											"MC", new YFCDate().getYTimestamp().getString(), 
											eleSOOrderLine.getAttribute("ShipNode"), "-"+(elePOOorderLine.getAttribute(tmpCancelQty)), "online", strExtnPONumber, 
											XMLUtil.getChildElement(elePOOorderLine, "Extn").getAttribute(extnPOLineReference), "", "", "");
								 }
							}
							// The MS event reports the stored OrderedQty copied onto the input
							// line earlier, prefixed with a plus sign.
							if(shippedLineMap.containsKey(strOrderLineKey)){
								 if(null != eleSOOrderLine){
									elePOOorderLine = shippedLineMap.get(strOrderLineKey);
									transactionUtil.addHDEvent(aEnvironment, new YFCElement(YFCDocument.getDocumentFor(eleInSOChangeOrderLine.getOwnerDocument()), eleInSOChangeOrderLine), 
											"MS", new YFCDate().getYTimestamp().getString(), 
											eleSOOrderLine.getAttribute("ShipNode"),"+"+(elePOOorderLine.getAttribute("OrderedQty")), "online", strExtnPONumber, 
											XMLUtil.getChildElement(elePOOorderLine, "Extn").getAttribute(extnPOLineReference), "", "", ""); 
									
								 }
							}
							if(dateChngeLineMap.containsKey(strOrderLineKey)){
								
								 if(null != eleSOOrderLine){
									elePOOorderLine = dateChngeLineMap.get(strOrderLineKey);
									// The DT event is raised only when the PO changeOrder output
									// has an Extn element.
									if(null!=poChangeOrderExtnElement && null != elePOOorderLine){
										Double svsStatus =0.0;
										if(null != extnSvsOrderStatus && !extnSvsOrderStatus.equals("")){
											svsStatus= Double.valueOf(extnSvsOrderStatus);
										}
										transactionUtil.addHDEvent(aEnvironment, new YFCElement(YFCDocument.getDocumentFor(eleInSOChangeOrderLine.getOwnerDocument()), eleInSOChangeOrderLine), 
												"DT", new YFCDate().getYTimestamp().getString(), 
												eleSOOrderLine.getAttribute("ShipNode"), "+"+(elePOOorderLine.getAttribute("OrderedQty")), "online", strExtnPONumber, 
												XMLUtil.getChildElement(elePOOorderLine, "Extn").getAttribute(extnPOLineReference), "", "", "");
										
									}
									
				
								}
								
							}
							
							if(epcMap.containsKey(strOrderLineKey)){
								 if(null != eleSOOrderLine){
									elePOOorderLine = epcMap.get(strOrderLineKey);
									transactionUtil.addHDEvent(aEnvironment, new YFCElement(YFCDocument.getDocumentFor(eleInSOChangeOrderLine.getOwnerDocument()), eleInSOChangeOrderLine), 
											"MO", new YFCDate().getYTimestamp().getString(), 
											eleSOOrderLine.getAttribute("ShipNode"), "+"+(elePOOorderLine.getAttribute("OrderedQty")), "online", strExtnPONumber, 
											XMLUtil.getChildElement(elePOOorderLine, "Extn").getAttribute(extnPOLineReference), "", "", "");
									
								 }
							}
							// The event code comes from eventCodeMap filled with this key, and the
							// quantity is sent without a sign and under the VNDR user, unlike the
							// online events above.
							if(poRejectMap.containsKey(strOrderLineKey)){
								 if(null != eleSOOrderLine){
									elePOOorderLine = poRejectMap.get(strOrderLineKey);
									String evntCode = eventCodeMap.get(strOrderLineKey);
									transactionUtil.addHDEvent(aEnvironment, new YFCElement(YFCDocument.getDocumentFor(eleInSOChangeOrderLine.getOwnerDocument()), eleInSOChangeOrderLine), 
											evntCode, new YFCDate().getYTimestamp().getString(), 
											eleSOOrderLine.getAttribute("ShipNode"), (elePOOorderLine.getAttribute("OrderedQty")), "VNDR", strExtnPONumber, 
											XMLUtil.getChildElement(elePOOorderLine, "Extn").getAttribute(extnPOLineReference), "", "", "");
									
								 }
							}
			
							// V1, A1 and B1 all send the stored quantity with a plus sign under
							// the VNDR user.
							if(vecMap.containsKey(strOrderLineKey)){
								
								 if(null != eleSOOrderLine){
									elePOOorderLine = vecMap.get(strOrderLineKey);
									transactionUtil.addHDEvent(aEnvironment, new YFCElement(YFCDocument.getDocumentFor(eleInSOChangeOrderLine.getOwnerDocument()), eleInSOChangeOrderLine), 
											"V1", new YFCDate().getYTimestamp().getString(), 
											eleSOOrderLine.getAttribute("ShipNode"),"+"+(elePOOorderLine.getAttribute("OrderedQty")),"VNDR", strExtnPONumber, 
											XMLUtil.getChildElement(elePOOorderLine, "Extn").getAttribute(extnPOLineReference), "", "", "");
								 }
							}
							if(A1Map.containsKey(strOrderLineKey)){
								
								if(null != eleSOOrderLine){
									elePOOorderLine = A1Map.get(strOrderLineKey);
									transactionUtil.addHDEvent(aEnvironment, new YFCElement(YFCDocument.getDocumentFor(eleInSOChangeOrderLine.getOwnerDocument()), eleInSOChangeOrderLine), 
											"A1", new YFCDate().getYTimestamp().getString(), 
											eleSOOrderLine.getAttribute("ShipNode"),"+"+(elePOOorderLine.getAttribute("OrderedQty")),"VNDR", strExtnPONumber, 
											XMLUtil.getChildElement(elePOOorderLine, "Extn").getAttribute(extnPOLineReference), "", "", "");
								}
							}
							if(B1Map.containsKey(strOrderLineKey)){
								
								if(null != eleSOOrderLine){
									elePOOorderLine = B1Map.get(strOrderLineKey);
									transactionUtil.addHDEvent(aEnvironment, new YFCElement(YFCDocument.getDocumentFor(eleInSOChangeOrderLine.getOwnerDocument()), eleInSOChangeOrderLine), 
											"B1", new YFCDate().getYTimestamp().getString(), 
											eleSOOrderLine.getAttribute("ShipNode"),"+"+(elePOOorderLine.getAttribute("OrderedQty")),"VNDR", strExtnPONumber, 
											XMLUtil.getChildElement(elePOOorderLine, "Extn").getAttribute(extnPOLineReference), "", "", "");
								}
							}
						
					}
					
                }
					
			}
					
		}	
					
		
		
		Document docOutSOChangeOrder = null;
		Element eleOutSOChangeOrder = null;
		
		// changeOrder runs when at least one sales line was added. The SVS status is set on the
		// input only when the PO output SVS status is 1300 and the EJ keys branch is not taken.
		if(eleInSOChangeOrderLines.hasChildNodes()){
			if(ejkeysPresent){
				docInSOChangeOrder.getDocumentElement().setAttribute("ExtnEJkeysPresent", "Y");
				// Setting the userId
				docInSOChangeOrder.getDocumentElement().setAttribute("StatusUsrId","online");
			}else if("1300".equalsIgnoreCase(extnSvsOrderStatus)){
				new HDOrderSVSStatusAPI().setOrderSVSStatus(aEnvironment, docInSOChangeOrder);
				
			}
			debug("changeOrder inDoc : " + XMLUtil.getXMLString(docInSOChangeOrder));
			// Uses the PO_Update_ChangeOrder output template; the result's Extn is then marked as
			// ORDER_MODIFY, so the template must return an Extn element.
			docOutSOChangeOrder = CommonUtil.invokeAPI(aEnvironment,
					"global/template/api/PO_Update_ChangeOrder.xml",
					"changeOrder", docInSOChangeOrder);
			debug("changeOrder outDoc : " + XMLUtil.getXMLString(docOutSOChangeOrder));	
			
			eleOutSOChangeOrder = docOutSOChangeOrder.getDocumentElement();
			XMLUtil.getChildElement(eleOutSOChangeOrder,"Extn").setAttribute("ExtnDerivedTransactionType", "ORDER_MODIFY");
			
		}else if("1300".equalsIgnoreCase(extnSvsOrderStatus)){
			// With no lines but SVS status 1300, a header-only changeOrder still runs; an
			// SVS-initiated transaction skips setting the SVS status and only records the change.
			if(!isSVSInitiatedTrans){
				 
				 new HDOrderSVSStatusAPI().setOrderSVSStatus(aEnvironment, docInSOChangeOrder);
			 }
			 debug("changeOrder inDoc : " + XMLUtil.getXMLString(docInSOChangeOrder));
			 docOutSOChangeOrder = CommonUtil.invokeAPI(aEnvironment, "global/template/api/PO_Update_ChangeOrder.xml", "changeOrder", docInSOChangeOrder);
			 debug("changeOrder outDoc : " + XMLUtil.getXMLString(docOutSOChangeOrder));
			 
			 eleOutSOChangeOrder = docOutSOChangeOrder.getDocumentElement();
			 XMLUtil.getChildElement(eleOutSOChangeOrder,"Extn").setAttribute("ExtnDerivedTransactionType", "ORDER_MODIFY");
		}
		
		// When neither branch ran, docOutSOChangeOrder stays null and setDeferralFlag falls back
		// to the sales order from the order list.
		Document docOutPOChangeOrder=(Document)aEnvironment.getTxnObject("PO_CHANGE_ORDER_OUT");
		    String strPOStatus = docOutPOChangeOrder.getDocumentElement().getAttribute("MinOrderStatus");
		    // The sales order element is serialised and reparsed into its own document, so
		    // setDeferralFlag edits that document rather than the order list held in the
		    // environment.
		    Document docDefRelief = setDeferralFlag(docOutSOChangeOrder, inputPOUpdate,strPOStatus,YFCDocument.getDocumentFor(new YFCElement(YFCDocument.getDocumentFor(eleOutSales.getOwnerDocument()), eleOutSales).toString()).getDocument());
			

		mLogger.endTimer("doSalesOrderChanges");			
		return docDefRelief;
		
	} 
	
	/**
	 * Resolves a rejection event code by precedence: a non-blank line reason code wins, then the
	 * PO header reason code, then the line status code alone; any combination not listed returns
	 * null so no reject event is raised.
	 */
	private String getEventCodeofRejCode(String lineReasonCode, String lineStatusCode,String poReasonCode,String poStatusCode) {
		mLogger.beginTimer("getEventCodeofRejCode");
		Map<String, String> eventCodeMap = new HashMap<String, String>();
		Map<String, String> addressEventCodeMap = new HashMap<String, String>();

		// Blank strings become null so the later null checks treat an empty attribute the same as
		// a missing one.
		if("".equals(lineReasonCode)){
			lineReasonCode = null;
		}
		if("".equals(lineStatusCode)){
			lineStatusCode = null;
		}
		if("".equals(poReasonCode)){
			poReasonCode = null;
		}
		if("".equals(poStatusCode)){
			poStatusCode = null;
		}
		// Line reason codes mapped directly; lookups use the upper-cased input, so lower-case
		// codes also match.
		eventCodeMap.put("UND", "RJA");
		eventCodeMap.put("W07", "RJB");
		eventCodeMap.put("WTP", "RJC");
		eventCodeMap.put("P01", "RJD");
		eventCodeMap.put("W15", "RJE");
		eventCodeMap.put("W14", "RJF");
		eventCodeMap.put("A18", "RJG");
		eventCodeMap.put("B10", "RJH");
		eventCodeMap.put("C20", "RJI");
		eventCodeMap.put("D34", "RJJ");
		eventCodeMap.put("ZZZ", "RJK");
		eventCodeMap.put("XX8", "RJL");
		
	    // Header reason codes, consulted only when the line has no reason code of its own.
	    addressEventCodeMap.put("A06", "RJQ");
		addressEventCodeMap.put("B08", "RJR");
		addressEventCodeMap.put("A13", "RJS");
		addressEventCodeMap.put("A17", "RJT");
		addressEventCodeMap.put("A85", "RJU");
		
		// Example: line reason w07 maps to RJB; line reason REJ with status ID gives RJ2; W05 with
		// status IN gives RJO, and W05 with no status and no header reason gives RJP. A line
		// reason that matches nothing returns null without falling through to the header codes.
		if(null!=lineReasonCode){
			if(eventCodeMap.containsKey(lineReasonCode.toUpperCase())){
				 return eventCodeMap.get(lineReasonCode.toUpperCase());
			}else if("REJ".equalsIgnoreCase(lineReasonCode)){
				if(null!=lineStatusCode){
					if("DI".equalsIgnoreCase(lineStatusCode)){
						 	return "RJM";
					}else if("IC".equalsIgnoreCase(lineStatusCode)){
							return "RJN";
					}else if("ID".equalsIgnoreCase(lineStatusCode)){
							return "RJ2";
					}
				}
			}else if("W05".equalsIgnoreCase(lineReasonCode)){
				if(null != lineStatusCode && "IN".equalsIgnoreCase(lineStatusCode)){
					return "RJO";
				}else if(null==poReasonCode){
					return "RJP";
				}
			}
		}else if(null!=poReasonCode){
			// Example: no line reason and header reason A13 gives RJS; header REJ gives RJW only
			// with line status IN.
			if(addressEventCodeMap.containsKey(poReasonCode.toUpperCase())){
				return addressEventCodeMap.get(poReasonCode.toUpperCase());
			}else if("REJ".equalsIgnoreCase(poReasonCode)){
				if(null!=lineStatusCode && "IN".equalsIgnoreCase(lineStatusCode)){
					return "RJW";
				}
			}
		}else if(null!=lineStatusCode){
			// Reached only when both reason codes are blank: status DS gives RJV and IN gives RJW.
			if("DS".equalsIgnoreCase(lineStatusCode)){
				return "RJV";
			}else if("IN".equalsIgnoreCase(lineStatusCode)){
				return "RJW";
			}	
		}
		mLogger.endTimer("getEventCodeofRejCode");
		return null;
		
	}

	/*Sets the deferral relief flags on the sales order and wraps the lines to resolve holds in a DeferRelief document*/
	private Document setDeferralFlag(Document docOutSOChangeOrder, Document inputPOUpdate,String strPOStatus,Document docOutSales) throws Exception {
		// strPOStatus must be numeric, since parseDouble fails on a blank value; the same range
		// test is applied in both branches below.
		mLogger.beginTimer("setDeferralFlag");
		String strExtnPONumber = XMLUtil.getChildElement(inputPOUpdate.getDocumentElement(), "Extn").getAttribute("ExtnPONumber");
		Document docOut = null;
		
		// The presence of any HDRelatedEJKeys element in the PO update is what marks deferral
		// relief as required.
		Element eleHDRelatedEJKeys = (Element)XPathUtil.getXpathNode(inputPOUpdate,"//HDRelatedEJKeys");
		Document docSOGetOrderListOut = XMLUtil.createDocument("Order");
		Element eleSOGetOrderListOut = docSOGetOrderListOut.getDocumentElement();
		if(docOutSOChangeOrder !=null){
			Element eleOutSOChangeOrder = docOutSOChangeOrder.getDocumentElement();
			// RECEIVED is set for 3900 up to but not including 9000: 3950 qualifies, 9000 does
			// not.
			if((Double.parseDouble(strPOStatus))>=(Double.parseDouble("3900")) && (Double.parseDouble(strPOStatus))<(Double.parseDouble("9000"))){
					XMLUtil.getChildElement(eleOutSOChangeOrder, "Extn").setAttribute("ExtnPOStatus", "RECEIVED");				
					}
			XMLUtil.getChildElement(eleOutSOChangeOrder, "Extn").setAttribute("ExtnPOTempNumber", strExtnPONumber);
			if(eleHDRelatedEJKeys != null){
				XMLUtil.getChildElement(eleOutSOChangeOrder, "Extn").setAttribute("IsDeferralReliefRequired", "Y");
			}
			HDProcessReceipt receipt = new HDProcessReceipt();
			// Lines to resolve holds are derived from the changeOrder output carrying the Extn
			// flags just set.
			docOut = receipt.prepareLinesToResolveHold(docOutSOChangeOrder);
		}else{
			Element eleOutSOGetOrderList = docOutSales.getDocumentElement();
			if(Double.parseDouble(strPOStatus)>=Double.parseDouble("3900") && (Double.parseDouble(strPOStatus))<(Double.parseDouble("9000")) ){
		       XMLUtil.getChildElement(eleOutSOGetOrderList, "Extn").setAttribute("ExtnPOStatus", "RECEIVED");				
									}
			XMLUtil.getChildElement(eleOutSOGetOrderList, "Extn").setAttribute("ExtnPOTempNumber", strExtnPONumber);
			// Copies the sales order into a fresh Order document after the status and PO number
			// are stamped.
			XMLUtil.copyElement(docSOGetOrderListOut, eleOutSOGetOrderList, eleSOGetOrderListOut);
			if(eleHDRelatedEJKeys != null){
				XMLUtil.getChildElement(eleOutSOGetOrderList, "Extn").setAttribute("IsDeferralReliefRequired", "Y");
			}
			HDProcessReceipt receipt = new HDProcessReceipt();
			// The fallback reads lines from the reparsed sales order, which now carries the flags
			// set above.
			docOut = receipt.prepareLinesToResolveHold(docOutSales);
		}
		
		// Whatever prepareLinesToResolveHold returns is copied under DeferRelief/Order, giving
		// callers one fixed root whichever branch ran.
		Document docDefRelief = XMLUtil.createDocument("DeferRelief");
		Element eleDefRelief = docDefRelief.getDocumentElement();
		Element eleDefReliefOrder = XMLUtil.createChild(eleDefRelief, "Order");
		Element eleOut = docOut.getDocumentElement();
		XMLUtil.copyElement(docDefRelief, eleOut, eleDefReliefOrder);	
		mLogger.endTimer("setDeferralFlag");
		return docDefRelief;
	}

	/**
	 * This method prepares the input document for changeOrder api sent as input to change
	 * the SO order.
	 * @throws Exception 
	 */
	private Document prepareInputForChangeOrderSO(String strOrderHeaderKey) throws Exception{
		
		// Override=Y and SelectMethod=WAIT are fixed on every sales order changeOrder built here;
		// the empty OrderLines child is the container the line loop writes into.
		Document docInSOChangeOrder = XMLUtil.createDocument("Order");
		Element eleInSOChangeOrder = docInSOChangeOrder.getDocumentElement();
		eleInSOChangeOrder.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		eleInSOChangeOrder.setAttribute("Override", "Y");
		eleInSOChangeOrder.setAttribute("SelectMethod", "WAIT");
						
		XMLUtil.createChild(eleInSOChangeOrder, "OrderLines");
		
		return docInSOChangeOrder; 
	}
	
	/**
	 * Checks the cached flag first so callers can build long XML strings for logging only when
	 * debug output is enabled at class load.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
