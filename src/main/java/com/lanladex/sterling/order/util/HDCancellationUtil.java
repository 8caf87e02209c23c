/*
 * Builds one multiApi input that cancels quantity from an order, taking it first from order-level
 * statuses and then from existing shipments. doCancellation copies the order into a changeOrder
 * API element and walks each line's statuses, splitting ExtnQuantityToCancel into order-level
 * quantity, which lowers OrderedQty in the copy, and quantity held in shipments of four statuses.
 * cancelFrmShipments fetches the order's shipments, groups their lines per order line and has
 * formChangeShipInput add changeShipment API elements that lower shipment line quantities and
 * OrderedQty further. setShipmentStatusCancel then marks emptied shipments for cancel, and the
 * changeOrder element is appended last. Other public helpers set rounding flags, refunded-cancel
 * quantities, PrimeLineNo from multiApi output and a cancel notification.
 */
package com.lanladex.sterling.order.util;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Calls getOrderList, formMapwithMatchingShipmentLines and sortXMLinMapForDescQty without defining
 * them, so they come from HDTransactionUtil.
 */
public class HDCancellationUtil extends HDTransactionUtil
{
  private static YFCLogCategory mLogger = YFCLogCategory.instance(HDCancellationUtil.class);
  /**
   * Read once when the class loads, so debug() tests a cached flag and a later change to the log
   * level is not seen.
   */
  private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();	

	public void doCancellation(YFSEnvironment aEnvironment, YFCElement inputOrderEle, YFCDocument multiAPIInputDoc) throws Exception 
	{

		mLogger.beginTimer("doCancellation - Start");
		debug("doCancellation method input "+inputOrderEle);
		// All OrderedQty edits go to this changeOrder document, not to inputOrderEle, which is
		// only read.
		YFCDocument changeOrderDoc = formChangeOrderInputForMultiAPI(inputOrderEle);
		
		String orderHeaderKeyStr = inputOrderEle.getAttribute("OrderHeaderKey");
		// Each map is keyed by OrderLineKey and sums quantity: changeOrderMap for statuses up to
		// 3200 that are not refunded, the others for shipment statuses 3350, 3350.200, 3350.800
		// and 3350.900.
		HashMap<String, Double> changeOrderMap = new HashMap<String, Double>();
		HashMap<String, Double> createdShipmentMap = new HashMap<String, Double>();
		HashMap<String, Double> pickedShipmentMap = new HashMap<String, Double>();
		HashMap<String, Double> intransitShipmentMap = new HashMap<String, Double>();
		HashMap<String, Double> confirmObtaindShipmentMap = new HashMap<String, Double>();
		YFCElement inputOrderLinesEle = inputOrderEle.getChildElement("OrderLines");
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		// Statuses are consumed in the order this sort leaves them, so it decides which statuses
		// the cancel quantity is taken from first.
		transactionUtil.sortOrderStatuses(inputOrderLinesEle, true);
		YFCIterable<YFCElement> inputOrderLinesIter = inputOrderLinesEle.getChildren();
		YFCElement inputOrderLineEle = null,inputExtnEle=null;
		YFCElement orderStatusesEle = null;
		YFCIterable<YFCElement> orderStatusesIter = null;
		YFCElement orderStatusEle = null;
		String orderlineKeyStr=null,statusStr = null,suppressFIStr=null;
		double qtyToCancel=0.0 , statusQty = 0.0 ,qtyinMap = 0.0;
		Element orderLineNodeEle = null;

		// Reset for every line that has an OrderLineKey, from that line's own reason code.
		boolean isRefundedCncl = false;

		if(!YFCObject.isVoid(inputOrderLinesIter))
		{

			while(inputOrderLinesIter.hasNext())
			{
				inputOrderLineEle = inputOrderLinesIter.next();
				orderlineKeyStr = inputOrderLineEle.getAttribute("OrderLineKey");
				// Lines without an OrderLineKey skip the status walk entirely.
				if(!YFCObject.isVoid(orderlineKeyStr))
				{
					inputExtnEle = inputOrderLineEle.getChildElement("Extn");
					// A zero quantity ends the status loop before it takes anything.
					qtyToCancel = inputExtnEle.getDoubleAttribute("ExtnQuantityToCancel");
					//cancel reason code 21 marks a refunded cancel
					if("21".equals(inputExtnEle.getAttribute("ExtnCancelReasonCode")))
					{
						isRefundedCncl = true;
					}else
					{
						isRefundedCncl = false;
					}
					// A Y on any one line sets the transaction object for the whole environment;
					// nothing here clears it.
					suppressFIStr = inputExtnEle.getAttribute("ExtnSuppressFI");
					if(!YFCObject.isVoid(suppressFIStr)&& suppressFIStr.equals("Y"))
					{
							aEnvironment.setTxnObject("ExtnSuppressFI","Y");
					}

					orderStatusesEle = inputOrderLineEle.getChildElement("OrderStatuses");
					if(null!=orderStatusesEle)
					{

						orderStatusesIter = orderStatusesEle.getChildren("OrderStatus");
						// Worked example: qtyToCancel 5 with statuses 1100 qty 3 then 3350 qty 4
						// puts 3 in changeOrderMap, caps the second at 2 for createdShipmentMap,
						// and the loop ends at 0.
						while(orderStatusesIter.hasNext() && qtyToCancel!=0.0)
						{
							orderStatusEle = orderStatusesIter.next();
							qtyinMap = 0.0;
							statusQty = orderStatusEle.getDoubleAttribute("StatusQty");
							statusStr = orderStatusEle.getAttribute("Status");
							// Zero-quantity statuses and statuses 9000 and 1400 are skipped and
							// consume none of the cancel quantity.
							if(0.0 != statusQty && !("9000".equalsIgnoreCase(statusStr))&& !("1400".equalsIgnoreCase(statusStr)))
							{
								// Never takes more from a status than is still left to cancel.
								if(statusQty > qtyToCancel)
									statusQty  = qtyToCancel;

								// Status codes are compared as strings, so "1100.70" sorts below
								// "3200" and "3200.100" sorts above it.
								if(statusStr.compareToIgnoreCase("3200")<=0 )
								{
									// A refunded cancel at order level adds nothing to
									// changeOrderMap, so OrderedQty stays, but its quantity is
									// still subtracted below.
									if(!isRefundedCncl)
									{
										if(changeOrderMap.containsKey(orderlineKeyStr))
										{
											qtyinMap = changeOrderMap.get(orderlineKeyStr).doubleValue();
										}
										changeOrderMap.put(orderlineKeyStr,new Double(qtyinMap+statusQty));
									}

								}else
								{
									if(statusStr.equalsIgnoreCase("3350"))
									{
										if(createdShipmentMap.containsKey(orderlineKeyStr))
										{
											qtyinMap = createdShipmentMap.get(orderlineKeyStr).doubleValue();
										}
										createdShipmentMap.put(orderlineKeyStr,new Double(qtyinMap+statusQty));

									}else if(statusStr.equalsIgnoreCase("3350.200"))
									{
										if(pickedShipmentMap.containsKey(orderlineKeyStr))
										{
											qtyinMap = pickedShipmentMap.get(orderlineKeyStr).doubleValue();
										}
										pickedShipmentMap.put(orderlineKeyStr,new Double(qtyinMap+statusQty));

									}else if(statusStr.equalsIgnoreCase("3350.800"))
									{
										if(intransitShipmentMap.containsKey(orderlineKeyStr))
										{
											qtyinMap = intransitShipmentMap.get(orderlineKeyStr).doubleValue();
										}
										intransitShipmentMap.put(orderlineKeyStr,new Double(qtyinMap+statusQty));

									}else if(statusStr.equalsIgnoreCase("3350.900"))
									{
										if(confirmObtaindShipmentMap.containsKey(orderlineKeyStr))
										{
											qtyinMap = confirmObtaindShipmentMap.get(orderlineKeyStr).doubleValue();
										}
										confirmObtaindShipmentMap.put(orderlineKeyStr,new Double(qtyinMap+statusQty));
									}
								}
								// Subtracted for every counted status, including ones above 3200
								// that match none of the four shipment codes and go to no map.
								qtyToCancel = qtyToCancel-statusQty;
							}
						}
					}
				}

				// Runs for every line after its status walk, using the key read for that line.
				YFCElement orderLineEle = null , orderLineTrnQtyEle=null;
				if(changeOrderMap.containsKey(orderlineKeyStr))
				{
				qtyinMap = changeOrderMap.get(orderlineKeyStr).doubleValue();
				// Finds the copied line in the changeOrder document by key, so the edit lands in
				// the multiApi input, not in the caller's order.
				orderLineNodeEle = (Element)XPathUtil.getXpathNode(changeOrderDoc.getDocument(), "API/Input/Order/OrderLines/OrderLine[@OrderLineKey = '"+orderlineKeyStr+"']");

				// Example: OrderedQty 10 with 3 cancelled at order level writes "7.0";
				// formChangeShipInput later reads this value and lowers it further.
				orderLineNodeEle.setAttribute("OrderedQty",String.valueOf(inputOrderLineEle.getDoubleAttribute("OrderedQty")-qtyinMap));
				orderLineEle = new YFCElement (YFCDocument.getDocumentFor(orderLineNodeEle.getOwnerDocument()),orderLineNodeEle);
				orderLineTrnQtyEle = orderLineEle.getChildElement("OrderLineTranQuantity");
							if( !YFCObject.isVoid(orderLineTrnQtyEle))
							{
								// OrderLineTranQuantity is dropped from any line whose OrderedQty
								// was rewritten here.
								orderLineEle.removeChild(orderLineTrnQtyEle);
							}
				}
			}

			// Runs once after every line is processed, because the shipment maps hold sums across
			// all lines.
			cancelFrmShipments(aEnvironment,orderHeaderKeyStr, createdShipmentMap,pickedShipmentMap, intransitShipmentMap,confirmObtaindShipmentMap,multiAPIInputDoc, changeOrderDoc);

			// Second pass over the copy strips OrderLineTranQuantity from refunded lines (reason
			// code 21), which neither earlier step touched.
			YFCElement orderLinesEle = changeOrderDoc.getDocumentElement().getChildElement("Input").getChildElement("Order").getChildElement("OrderLines");
			YFCElement changeOrderLineExtnEle = null;

			if(!YFCElement.isVoid(orderLinesEle))
			{
				YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();
						if(!YFCObject.isVoid(orderLinesItr))
						{
							YFCElement orderLineEle = null , orderLineTrnQtyEle=null;
							while(orderLinesItr.hasNext())
							{
								orderLineEle = orderLinesItr.next();
								changeOrderLineExtnEle = orderLineEle.getChildElement("Extn");
								if(!YFCObject.isVoid(changeOrderLineExtnEle) && "21".equals(changeOrderLineExtnEle.getAttribute("ExtnCancelReasonCode")))
								{
									orderLineTrnQtyEle = orderLineEle.getChildElement("OrderLineTranQuantity");
									if( !YFCObject.isVoid(orderLineTrnQtyEle))
									{
										orderLineEle.removeChild(orderLineTrnQtyEle);
									}
								}
							}
						}
			}
			// Appended after any changeShipment elements that cancelFrmShipments added.
			multiAPIInputDoc.getDocumentElement().importNode(changeOrderDoc.getDocumentElement());
		}
		mLogger.endTimer("doCancellation - End");
	}

	/**
	 * For each changeShipment input whose lines all have quantity 0, sets Action to Cancel when every
	 * ShipmentLine with a non-zero quantity in the matching shipment of the getShipmentList output
	 * is present in the changeShipment input.
	 * @param getShipmentListForOrderOutDoc - Output of getShipmentList API
	 * @param multiAPIInputDoc
	 * @throws Exception
	 */
	private void setShipmentStatusCancel(Document getShipmentListForOrderOutDoc,YFCDocument multiAPIInputDoc) throws Exception
	{
		mLogger.beginTimer("setShipmentStatusCancel - Start");
		NodeList changeShipmentList = null;
		changeShipmentList = XPathUtil.getXpathNodeList(multiAPIInputDoc.getDocument(), "MultiApi/API[@Name='changeShipment']/Input/Shipment");
		Node shipmentNode = null;
		Element changeShipmentElement = null;
		YFCElement changeShipmentEleLinesEle = null;
		YFCIterable<YFCElement> changeShipmentLinesItr = null;
		YFCElement changeShipmentLineEle = null;
		YFCElement shipmentLinesEle = null;
		YFCIterable<YFCElement> shipmentLinesItr = null;
		YFCElement shipmentLineEle = null;
		String shipmentKeyString = null;
		// Each entry is a Shipment under a changeShipment API element built by
		// formChangeShipInput.
		int noofChangeShipments = changeShipmentList.getLength();
		boolean isCancel = false;
		YFCElement shipmentEle= null,changeShipmentEle = null;
		Element shipmentElement = null;
		String shipmentLineKeyString = null;

		//traverse thru changeShipment input elements
		for(int counter = 0; counter < noofChangeShipments; counter++)
		{
			/*Iterate thru ChangeShipment lines element, if all the lines have quantity '0' then
			make action as cancel else return to outer loop*/
			isCancel = true;
			changeShipmentElement = (Element)changeShipmentList.item(counter);
			changeShipmentEle = new YFCElement(YFCDocument.getDocumentFor(changeShipmentElement.getOwnerDocument()), changeShipmentElement);
			changeShipmentEleLinesEle = changeShipmentEle.getChildElement("ShipmentLines");
			changeShipmentLinesItr = changeShipmentEleLinesEle.getChildren();
			while(changeShipmentLinesItr.hasNext())
			{
				changeShipmentLineEle = changeShipmentLinesItr.next();
				// A line with quantity left means the shipment keeps goods, so it is never
				// cancelled.
				if(changeShipmentLineEle.getDoubleAttribute("Quantity") > 0.0)
				{
					isCancel = false;
					break;
				}
			}

			if(isCancel)
			{
				//get the respective shipment from input getShipmentList
				shipmentKeyString = changeShipmentElement.getAttribute("ShipmentKey");
				// Works because getShipmentListForOrder renames the output root to ShipmentList.
				shipmentNode = XPathUtil.getXpathNode(getShipmentListForOrderOutDoc, "ShipmentList/Shipment[@ShipmentKey = '"+shipmentKeyString+"']");
				if(!YFCObject.isVoid(shipmentNode))
				{
					//Iterate thru each quantity of line element
					shipmentElement = (Element)shipmentNode;
					shipmentEle = new YFCElement(YFCDocument.getDocumentFor(shipmentElement.getOwnerDocument()), shipmentElement);
					shipmentLinesEle = shipmentEle.getChildElement("ShipmentLines");
					shipmentLinesItr = shipmentLinesEle.getChildren();
					if(!YFCObject.isVoid(shipmentLinesItr))
					{
						while(shipmentLinesItr.hasNext())
						{
							shipmentLineEle = shipmentLinesItr.next();
							// Zero-quantity lines in the stored shipment do not block the cancel;
							// each non-zero line must appear in the changeShipment input, where it
							// is already known to be zero. Example: stored lines A qty 2 and B qty
							// 0 with A in the input gives Cancel; a stored line C qty 1 missing
							// from the input does not.
							if(shipmentLineEle.getDoubleAttribute("Quantity") == 0.0)
								isCancel = true;
							else
							{
								isCancel = false;
								shipmentLineKeyString = shipmentLineEle.getAttribute("ShipmentLineKey");
								// Restarts over the changeShipment lines for every stored line, as
								// the first iterator was used up.
								changeShipmentLinesItr = changeShipmentEleLinesEle.getChildren();
								while(changeShipmentLinesItr.hasNext())
								{
									changeShipmentLineEle = changeShipmentLinesItr.next();
									if(changeShipmentLineEle.getAttribute("ShipmentLineKey").equals(shipmentLineKeyString))
									{
										isCancel = true;
										break;
									}

								}
								if(!isCancel)
									break; //out of shipmentlinesitr loop
							}
						}
					}
					if(isCancel)
						changeShipmentEle.setAttribute("Action", "Cancel");
				}
			}
		}	
		mLogger.endTimer("setShipmentStatusCancel - End");
	}
	/**
	 * Fetches shipments only when some shipment quantity is to be cancelled; otherwise it does
	 * nothing.
	 */
	void cancelFrmShipments(YFSEnvironment aEnvironment,String orderHeaderKeyStr, HashMap<String, Double> createdShipmentMap,HashMap<String, Double> pickedShipmentMap, HashMap<String, Double> intransitShipmentMap, HashMap<String, Double> confirmObtaindShipmentMap, YFCDocument multiAPIInputDoc, YFCDocument changeOrderDoc) throws Exception
	{

		mLogger.beginTimer("cancelFrmShipments - Start");
		boolean isCancelFrmCreatedShipment = !createdShipmentMap.isEmpty();
		boolean isCancelFrmPickedShipment = !pickedShipmentMap.isEmpty();
		boolean isCancelFrmIntransitShipment = !intransitShipmentMap.isEmpty();
		boolean isCancelFrmConfirmObtaindShipment = !confirmObtaindShipmentMap.isEmpty();

		if(isCancelFrmCreatedShipment || isCancelFrmPickedShipment || isCancelFrmIntransitShipment || isCancelFrmConfirmObtaindShipment )
		{
			Document getShipmentListForOrderOutDoc =  getShipmentListForOrder(aEnvironment,orderHeaderKeyStr);
			YFCElement shipmentsEle = YFCDocument.getDocumentFor(getShipmentListForOrderOutDoc).getDocumentElement();
			// Every shipment is checked against each status group whose map is not empty.
			YFCIterable<YFCElement> shipmentsItr = shipmentsEle.getChildren("Shipment");
			HashMap<String, YFCElement> createdMatchingLinesMap = null;
			HashMap<String, YFCElement> pickedMatchingLinesMap = null;
			HashMap<String, YFCElement> intransitMatchingLinesMap = null;
			HashMap<String, YFCElement> confirmObtaindMatchingLinesMap = null;

			if(isCancelFrmCreatedShipment)
			{
				createdMatchingLinesMap = new HashMap<String, YFCElement>();	
			}
			if(isCancelFrmPickedShipment)
			{
				pickedMatchingLinesMap = new HashMap<String, YFCElement>();
			}
			if(isCancelFrmIntransitShipment)
			{
				intransitMatchingLinesMap = new HashMap<String, YFCElement>();
			}
			if(isCancelFrmConfirmObtaindShipment)
			{
				confirmObtaindMatchingLinesMap = new HashMap<String, YFCElement>();
			}
			YFCElement shipmentEle = null;
			String statusString = null;
			String shipNode=null;
			while (shipmentsItr.hasNext())
			{
				shipmentEle =  shipmentsItr.next();
				statusString = shipmentEle.getAttribute("Status");
				shipNode = shipmentEle.getAttribute("ShipNode");
				shipmentEle.setAttribute("ShipNode",shipNode);

				// Picked, in-transit and confirm-obtained quantity all sit in in-progress
				// (1100.70.100) shipments, so such a shipment feeds each of those maps with the
				// lines of its own order lines.
				if(isCancelFrmCreatedShipment && ("1100".equals(statusString)||"1100.70".equals(statusString)))
				{
					// Created shipments are those in status 1100 or 1100.70.
					formMapwithMatchingShipmentLines(shipmentEle, createdShipmentMap, createdMatchingLinesMap);
				}else if(isCancelFrmPickedShipment && "1100.70.100".equals(statusString))
				{
					formMapwithMatchingShipmentLines(shipmentEle, pickedShipmentMap, pickedMatchingLinesMap);
				}
				if(isCancelFrmIntransitShipment && "1100.70.100".equals(statusString))
				{
					formMapwithMatchingShipmentLines(shipmentEle, intransitShipmentMap, intransitMatchingLinesMap);
				}
				if(isCancelFrmConfirmObtaindShipment && "1100.70.100".equals(statusString))
				{
					formMapwithMatchingShipmentLines(shipmentEle, confirmObtaindShipmentMap, confirmObtaindMatchingLinesMap);
				}
			}

			// Groups run created, picked, in-transit, confirm-obtained; since one in-progress
			// shipment can feed three groups, later groups go on from the ShipmentLine inputs that
			// earlier groups built.
			if(isCancelFrmCreatedShipment)
			{
				sortXMLinMapForDescQty(createdMatchingLinesMap);
				formChangeShipInput(createdMatchingLinesMap, createdShipmentMap, multiAPIInputDoc, changeOrderDoc);
			}
			if(isCancelFrmPickedShipment)
			{
				sortXMLinMapForDescQty(pickedMatchingLinesMap);
				formChangeShipInput(pickedMatchingLinesMap, pickedShipmentMap, multiAPIInputDoc, changeOrderDoc);
			}
			if(isCancelFrmIntransitShipment)
			{
				sortXMLinMapForDescQty(intransitMatchingLinesMap);
				formChangeShipInput(intransitMatchingLinesMap, intransitShipmentMap, multiAPIInputDoc, changeOrderDoc);
			}
			if(isCancelFrmConfirmObtaindShipment)
			{
				sortXMLinMapForDescQty(confirmObtaindMatchingLinesMap);
				formChangeShipInput(confirmObtaindMatchingLinesMap, confirmObtaindShipmentMap, multiAPIInputDoc, changeOrderDoc);
			}
			// Runs after every group, so the cancel check sees the final line quantities.
			setShipmentStatusCancel(getShipmentListForOrderOutDoc, multiAPIInputDoc);
		 
		}
		mLogger.endTimer("cancelFrmShipments - End");

	}

	//Adds changeShipment inputs to the multiApi input, cancelling from the matching shipment lines in their map order
	void formChangeShipInput(HashMap<String, YFCElement> matchingLinesMap, HashMap<String, Double> changeShipMap,YFCDocument multiAPIInputDoc, YFCDocument changeOrderDoc) throws Exception
	{
		// matchingLinesMap is keyed by OrderLineKey with an element whose children are shipment
		// lines carrying Quantity, ShipmentKey, ShipNode and ExtnFINeeded; changeShipMap holds the
		// quantity to cancel per line.
		mLogger.beginTimer("formChangeShipInput - Start");
		YFCElement shipmentLineInputEle = null,apiEle=null,inputEle=null;
		YFCElement matchingLinesEle = null;
		YFCElement matchingShipLineEle = null;
		YFCIterable<YFCElement> matchingLinesItr	 = null;
		YFCElement shipmentInputEle = null;
		Element shipmentLinesInputElement = null;
		YFCElement shipmentLinesInputEle = null;
		Set<String> orderLineKeySet = null;
		Iterator<String> orderLineKeyIter = null;
		Set<String> matchingLinesKeySet = null;
		Iterator<String> matchingLinesKeyIter = null;
		String orderLineKeyString = null , matchingOrderLineKeyString =null ,shipmentKeyString=null;
		double qtyToCancel = 0.0 , shipmentLineQty = 0.0,oldOrderedQty =0.0 ;
		Node shipmentNode = null;
		String ShipNodeStr = null;
		Element orderLineNodeEle = null;
		YFCElement changeOrderLineEle = null,changeOrderLineExtnEle=null,orderLineTrnQtyEle=null;

		YFCElement multiAPIInputEle = multiAPIInputDoc.getDocumentElement();

		orderLineKeySet = changeShipMap.keySet();
		orderLineKeyIter = orderLineKeySet.iterator();
		String extnFINeeded=null;
		String orderHeaderKey = XPathUtil.getString(changeOrderDoc.getDocument(), "/API/Input/Order/@OrderHeaderKey");
		String poNo = null;
		boolean isRefundedCncl=false;
		// An order line with no entry in matchingLinesMap adds nothing, since the inner loop only
		// acts on an equal key.
		while(orderLineKeyIter.hasNext())
		{
			orderLineKeyString = orderLineKeyIter.next();
			qtyToCancel = changeShipMap.get(orderLineKeyString).doubleValue();
			matchingLinesKeySet = matchingLinesMap.keySet();
			matchingLinesKeyIter = matchingLinesKeySet.iterator();
			while(matchingLinesKeyIter.hasNext())
			{
				matchingOrderLineKeyString = matchingLinesKeyIter.next();
				if(orderLineKeyString.equals(matchingOrderLineKeyString))
				{
					matchingLinesEle = matchingLinesMap.get(orderLineKeyString);
					matchingLinesItr = matchingLinesEle.getChildren();
					// Shipment lines are consumed until the quantity is used up. Example:
					// qtyToCancel 5 with lines of 3 and 4 sets the first to 0 and the second to 2,
					// lowering OrderedQty by 3 then 2.
					while(matchingLinesItr.hasNext() && qtyToCancel>0.0 )
					{
						matchingShipLineEle = matchingLinesItr.next();
						shipmentLineQty = matchingShipLineEle.getDoubleAttribute("Quantity");
						shipmentKeyString = matchingShipLineEle.getAttribute("ShipmentKey");
						ShipNodeStr =  matchingShipLineEle.getAttribute("ShipNode");
						extnFINeeded = matchingShipLineEle.getAttribute("ExtnFINeeded");
						matchingShipLineEle.getParentElement();
						// Searches every API element of the multiApi input, so one Shipment input
						// per shipment is shared by all order lines and status groups.
						shipmentNode = XPathUtil.getXpathNode(multiAPIInputEle.getOwnerDocument().getDocument(), "MultiApi/API/Input/Shipment[@ShipmentKey = '"+shipmentKeyString+"']");
						if(YFCObject.isVoid(shipmentNode))
						{
							apiEle = multiAPIInputEle.createChild("API");
							apiEle.setAttribute("Name", "changeShipment");
							inputEle = apiEle.createChild("Input");
							shipmentInputEle = inputEle.createChild("Shipment");
							shipmentInputEle.setAttribute("ShipmentKey", shipmentKeyString);
							// Each new changeShipment carries OverrideModificationRules=Y plus
							// ShipNode and ExtnFINeeded from the matching shipment line.
							shipmentInputEle.setAttribute("OverrideModificationRules", "Y");
							shipmentInputEle.setAttribute("ShipNode", ShipNodeStr);
							shipmentInputEle.setAttribute("ExtnFINeeded", extnFINeeded);
							shipmentLinesInputEle = shipmentInputEle.createChild("ShipmentLines");

						}else
						{
							// Takes the first child node as ShipmentLines, which holds for
							// Shipment inputs built by this method.
							shipmentLinesInputElement = (Element) shipmentNode.getChildNodes().item(0);
							shipmentLinesInputEle = new YFCElement((YFCDocument.getDocumentFor(shipmentLinesInputElement.getOwnerDocument())), shipmentLinesInputElement);

						}

						orderLineNodeEle = (Element)XPathUtil.getXpathNode(changeOrderDoc.getDocument(), "API/Input/Order/OrderLines/OrderLine[@OrderLineKey = '"+orderLineKeyString+"']");
						changeOrderLineEle = new YFCElement(YFCDocument.getDocumentFor(orderLineNodeEle.getOwnerDocument()), orderLineNodeEle);
						orderLineTrnQtyEle = changeOrderLineEle.getChildElement("OrderLineTranQuantity");
						changeOrderLineExtnEle = changeOrderLineEle.getChildElement("Extn");
						if(!YFCObject.isVoid(orderLineTrnQtyEle))
						{
							changeOrderLineEle.removeChild(orderLineTrnQtyEle);
						}
						if(!YFCObject.isVoid(changeOrderLineExtnEle))
						{
							// isRefundedCncl is only assigned when the line has an Extn.
							if("21".equals(changeOrderLineExtnEle.getAttribute("ExtnCancelReasonCode")))
							{
								isRefundedCncl = true;
							}else
							{
								isRefundedCncl = false;
							}
						}
						// Read fresh each pass, so reductions pile up: a line left at 7.0 by
						// doCancellation drops to 4.0 after a 3-unit shipment cancel.
						oldOrderedQty = changeOrderLineEle.getDoubleAttribute("OrderedQty");

						//Create Shipment Line input element, or reuse the one an earlier status group
						//built for this shipment line and go on from the quantity it left
						Element prevShipmentLineElement = (Element) XPathUtil.getXpathNode(shipmentLinesInputEle.getDOMNode(), "ShipmentLine[@ShipmentLineKey = '"+matchingShipLineEle.getAttribute("ShipmentLineKey")+"']");
						double prevDeltaQty = 0.0;
						if(null != prevShipmentLineElement)
						{
							shipmentLineInputEle = new YFCElement(YFCDocument.getDocumentFor(prevShipmentLineElement.getOwnerDocument()), prevShipmentLineElement);
							// On reuse, the quantity to cancel from is what an earlier group left.
							// Example: a line of 4 cut by 1 has Quantity 3 and delta 1; a further
							// 2 gives Quantity 1 and delta 3.
							shipmentLineQty = shipmentLineInputEle.getDoubleAttribute("Quantity");
							prevDeltaQty = shipmentLineInputEle.getDoubleAttribute("ExtnDeltaQuantityToCancel");
						}else
						shipmentLineInputEle = shipmentLinesInputEle.createChild("ShipmentLine");
						shipmentLineInputEle.setAttribute("ShipmentLineKey", matchingShipLineEle.getAttribute("ShipmentLineKey"));
						shipmentLineInputEle.setAttribute("OrderHeaderKey", orderHeaderKey);
						poNo = changeOrderLineEle.getAttribute("CustomerLinePONo","");
						shipmentLineInputEle.setAttribute("CustomerPoLineNo",poNo);
						
						if("Y".equalsIgnoreCase(changeOrderLineEle.getChildElement("Extn").getAttribute("ExtnSuppressFI")))
						{
							shipmentLineInputEle.setAttribute("ExternalReleaseIdentifier","Y");
						}

						// Strictly greater, so cancelling exactly the line quantity takes the else
						// branch and still ends at Quantity 0.
						if(qtyToCancel > shipmentLineQty)
						{
							shipmentLineInputEle.setAttribute("Quantity", "0");
							if(!isRefundedCncl)
							{
							orderLineNodeEle.setAttribute("OrderedQty", String.valueOf(oldOrderedQty-shipmentLineQty));
							}else {
								// A refunded cancel leaves OrderedQty alone and only flags the
								// shipment line.
								shipmentLineInputEle.setAttribute("IsRefundedCancel", "Y");
							}
							shipmentLineInputEle.setAttribute("ExtnDeltaQuantityToCancel", prevDeltaQty + shipmentLineQty);
							shipmentLineInputEle.setAttribute("OrderHeaderKey", orderHeaderKey);
							if("Y".equalsIgnoreCase(changeOrderLineEle.getChildElement("Extn").getAttribute("ExtnSuppressFI")))
							{
								shipmentLineInputEle.setAttribute("ExtnSuppressFI","Y");
								shipmentLineInputEle.setAttribute("OrderHeaderKey", orderHeaderKey);
							}

						}else
						{
							shipmentLineInputEle.setAttribute("Quantity", shipmentLineQty-qtyToCancel);
							if(!isRefundedCncl)
							{
								orderLineNodeEle.setAttribute("OrderedQty", String.valueOf(oldOrderedQty-qtyToCancel));
							}

							else
							{
								shipmentLineInputEle.setAttribute("IsRefundedCancel", "Y");

							}
							
							shipmentLineInputEle.setAttribute("ExtnDeltaQuantityToCancel", prevDeltaQty + qtyToCancel);
							shipmentLineInputEle.setAttribute("OrderHeaderKey", orderHeaderKey);
						}
						// The full line quantity is subtracted even when only part was used; the
						// result then drops to zero or below and ends the loop.
						qtyToCancel = qtyToCancel - shipmentLineQty;
					}
					
				}
			}
		}
		mLogger.endTimer("formChangeShipInput - End");
	}

	/**
	 * Returns a standalone document with root API Name=changeOrder holding a copy of the order
	 * under Input, so callers can change it before adding it to a multiApi input.
	 */
	public YFCDocument formChangeOrderInputForMultiAPI(YFCElement inputOrderEle) throws Exception
	{
		mLogger.beginTimer("formChangeOrderInputForMultiAPI - Start");
		YFCDocument apiDoc = YFCDocument.createDocument("API");
		YFCElement apiEle = apiDoc.getDocumentElement();
		apiEle.setAttribute("Name", "changeOrder");
		
		YFCElement inputEle = apiEle.createChild("Input");
		// Assumes inputOrderEle is named Order, as the next lookup finds it by that name.
		inputEle.importNode(inputOrderEle);
		
		YFCElement orderEle = inputEle.getChildElement("Order");
		// SelectMethod WAIT is set on the copied order, so it goes into the changeOrder input.
		orderEle.setAttribute("SelectMethod", "WAIT");
		setRoundingAttributes(orderEle);	
		mLogger.endTimer("formChangeOrderInputForMultiAPI - End");
		
		return apiDoc;		
	}

	/**
	 * Reads only the first HDAppliedTransaction under each line's Extn/HDAppliedTransactionList;
	 * it sets ExtnRoundingDeferred or ExtnRoundingRelieved to Y when TenderQuantity or
	 * RefundQuantity is non-zero, and never sets either flag to N.
	 */
	public void setRoundingAttributes(YFCElement orderEle) throws Exception {
		mLogger.beginTimer("setRoundingAttributes - Start");
		debug("setRoundingAttributes method input "+orderEle);
		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");
		if(!YFCElement.isVoid(orderLinesEle))
		
		{
			YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();
			YFCElement orderLineEle=null;
			YFCElement orderLineExtnEle = null;
			YFCElement hdAppliedTransEle = null,hdAppliedTransListEle=null;
			double inputTenderedQty = 0.0, inputRefundQty = 0.0; 
			while(orderLinesItr.hasNext())
			
			{
				orderLineEle=orderLinesItr.next();
				orderLineExtnEle=orderLineEle.getChildElement("Extn");
				if(!YFCObject.isVoid(orderLineExtnEle))
				{
					hdAppliedTransListEle = orderLineExtnEle.getChildElement("HDAppliedTransactionList");
					if(!YFCElement.isVoid(hdAppliedTransListEle))
					{
						hdAppliedTransEle = hdAppliedTransListEle.getChildElement("HDAppliedTransaction");
						inputTenderedQty = hdAppliedTransEle.getDoubleAttribute("TenderQuantity");
						inputRefundQty = hdAppliedTransEle.getDoubleAttribute("RefundQuantity");
						if(inputTenderedQty!=0.0){
					
							orderLineExtnEle.setAttribute("ExtnRoundingDeferred", "Y");
						}

						if(inputRefundQty!=0.0)
						{
							orderLineExtnEle.setAttribute("ExtnRoundingRelieved","Y");
						}
					}
				}
			}
		}
		mLogger.endTimer("setRoundingAttributes - End");
	}

	

	/**
	 * Queries shipments by a ShipmentLine carrying the OrderHeaderKey, using the
	 * getShipmentList_Util template for the output shape.
	 */
	public Document getShipmentListForOrder(YFSEnvironment aEnvironment, String orderHeaderKeyStr) throws Exception
	{
		mLogger.beginTimer("getShipmentListForOrder - Start");
		YFCDocument getShipmentListInDoc = YFCDocument.createDocument("Shipment");
		YFCElement getShipmentListInEle = getShipmentListInDoc.getDocumentElement();
		YFCElement getShipmentListLinesEle = getShipmentListInEle.createChild("ShipmentLines");
		YFCElement getShipmentListLineEle = getShipmentListLinesEle.createChild("ShipmentLine");
		getShipmentListLineEle.setAttribute("OrderHeaderKey", orderHeaderKeyStr);
		Document getShipmentListForOrderOutDoc = null;
		debug("getShipmentList inDoc : "+getShipmentListInDoc);
		getShipmentListForOrderOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getShipmentList_Util.xml", "getShipmentList", getShipmentListInDoc.getDocument());
		// The root is renamed to ShipmentList so the ShipmentList/Shipment XPath in
		// setShipmentStatusCancel matches.
		getShipmentListForOrderOutDoc.renameNode(getShipmentListForOrderOutDoc.getDocumentElement(), getShipmentListForOrderOutDoc.getNamespaceURI(), "ShipmentList");
		debug("getShipmentListForOrder outDoc : "+getShipmentListForOrderOutDoc);
		mLogger.endTimer("getShipmentListForOrder - End");
		return getShipmentListForOrderOutDoc;
	}




	/**
	 * Overwrites ExtnQuantityToCancel with RefundedCancelQty on every line that has an Extn;
	 * doCancellation reads ExtnQuantityToCancel, so this only affects it when called first.
	 */
	public void setCancelQtyForRefundedCancel(YFCElement inputOrderEle) {
		mLogger.beginTimer("setCancelQtyForRefundedCancel - Start");
		debug("setCancelQtyForRefundedCancel method input "+inputOrderEle);
		YFCElement orderLinesEle = inputOrderEle.getChildElement("OrderLines");
		
		if(!YFCElement.isVoid(orderLinesEle))
		{
			YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();
			
			if(!YFCObject.isVoid(orderLinesItr))
			{
				YFCElement orderLineEle = null;
				YFCElement extnEle = null;
			
				while(orderLinesItr.hasNext())
				{
					orderLineEle =orderLinesItr.next();
					extnEle = orderLineEle.getChildElement("Extn");
					if(!YFCObject.isVoid(extnEle))
					{
						extnEle.setAttribute("ExtnQuantityToCancel",extnEle.getAttribute("RefundedCancelQty"));
					}
				}
			}
			
		}	
		mLogger.endTimer("setCancelQtyForRefundedCancel - End");
	}

	/**
	 * Sets PrimeLineNo for deferral in the input document using Output of multiApi
	 * @param multiAPIOutDoc - Output of multiApi
	 * @param aInputDoc - Order document whose lines without PrimeLineNo are updated
	 * @throws Exception
	 */
	public void setPrimeLineNoForDeferral(Document multiAPIOutDoc, Document aInputDoc) throws Exception
	{
		mLogger.beginTimer("setPrimeLineNoForDeferral - Start");
		debug("setPrimeLineNoForDeferral method input "+XMLUtil.getXMLString(aInputDoc));
		YFCElement orderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");
		
		if(!YFCElement.isVoid(orderLinesEle))
		{
			YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();
			YFCElement orderLineEle = null;
			YFCElement orderLineExtnEle = null;
			Element lineTrnsQtyEle = null;
			Element matchingLineEle = null;
			String primeLineNo = null;
			String hostOrderLineRef = null;
			
			while(orderLinesItr.hasNext())
			{
				orderLineEle = orderLinesItr.next();
				primeLineNo = orderLineEle.getAttribute("PrimeLineNo","");
				// Lines that already have a PrimeLineNo are left alone.
				if(primeLineNo.isEmpty())
				{
					orderLineExtnEle = orderLineEle.getChildElement("Extn");
					if(!YFCObject.isVoid(orderLineExtnEle))
					{
						hostOrderLineRef = orderLineExtnEle.getAttribute("ExtnHostOrderLineReference");
						// Matches a line in the multiApi output by ExtnHostOrderLineReference and
						// takes the first match.
						matchingLineEle = (Element) XPathUtil.getNode(multiAPIOutDoc, "MultiApi/API/Output/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+hostOrderLineRef+"']");
						if(null!=matchingLineEle)
						{	
							primeLineNo = matchingLineEle.getAttribute("PrimeLineNo");
							// Copies PrimeLineNo and imports the matched line's
							// OrderLineTranQuantity into the input line.
							orderLineEle.setAttribute("PrimeLineNo", primeLineNo);
							lineTrnsQtyEle	= XMLUtil.getChildElement(matchingLineEle,  "OrderLineTranQuantity");
							orderLineEle.importNode(new YFCElement(YFCDocument.getDocumentFor(lineTrnsQtyEle.getOwnerDocument()), lineTrnsQtyEle));	
						}
					}
				}

			}
		}
		mLogger.endTimer("setPrimeLineNoForDeferral - End");
	}
	
	/**
	 * This method will invoke HDOrderModifyNotification service. Logic :
	 * 1. Get the attribute "OrderHeaderKey" from InputOrderEle
	 * 2. Get the order using getOrderList API and add an OrderAudit with a CANCEL audit level
	 * for every input line with ExtnQuantityToCancel greater than 0.
	 * 3. Form input for service HDOrderModifyNotification and invoke it. 
	 * */
	public void sendCancelNotify(YFSEnvironment env,YFCElement inputOrderEle,Document aInputDoc) throws Exception {
		String strOrderHdrKey = inputOrderEle.getAttribute("OrderHeaderKey");
		// Looks up the order with the getOrderList_Cancel_Notify template.
		Document getOrderListOutDoc = getOrderList(env,strOrderHdrKey,"global/template/api/getOrderList_Cancel_Notify.xml");
		
		YFCElement getOrderListOutEle = YFCDocument.getDocumentFor(getOrderListOutDoc).getDocumentElement();
		int lenOfOrderList = getOrderListOutEle.getElementsByTagName("Order").getLength();
		if(lenOfOrderList > 0)
		{
			// Only the first Order in the list gets the audit.
			YFCElement outOrderEle = getOrderListOutEle.getChildElement("Order");
			YFCElement orderAuditEle = outOrderEle.createChild("OrderAudit");
			// The audit ReasonCode comes from ExtnDerivedTransactionType on the input order's
			// Extn.
			String reasonCodeStr = inputOrderEle.getChildElement("Extn").getAttribute("ExtnDerivedTransactionType");
			orderAuditEle.setAttribute("ReasonCode", reasonCodeStr);
			YFCElement orderAuditLevelsEle = orderAuditEle.createChild("OrderAuditLevels");
			YFCElement orderLinesEle = inputOrderEle.getChildElement("OrderLines");
			if(null!=orderLinesEle)
			{
				YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();
				if(null!=orderLinesItr)
				{
					YFCElement orderLineEle = null;
					double extnQtyToCancel = 0.0;
					YFCElement orderAuditLevelEle = null,modTypesEle=null,modTypeEle=null,orderAuditDetailsEle=null,orderAuditDetailEle=null,attributesEle=null,attributeEle=null;
					while(orderLinesItr.hasNext())
					{
						orderLineEle = orderLinesItr.next();
						extnQtyToCancel = orderLineEle.getChildElement("Extn").getDoubleAttribute("ExtnQuantityToCancel");	
						if(extnQtyToCancel > 0.0)
						{
							orderAuditLevelEle = orderAuditLevelsEle.createChild("OrderAuditLevel");
							orderAuditLevelEle.setAttribute("OrderLineKey", orderLineEle.getAttribute("OrderLineKey"));
							modTypesEle = orderAuditLevelEle.createChild("ModificationTypes");
							modTypeEle = modTypesEle.createChild("ModificationType");
							modTypeEle.setAttribute("Name", "CANCEL");
							orderAuditDetailsEle = orderAuditLevelEle.createChild("OrderAuditDetails");
							orderAuditDetailEle = orderAuditDetailsEle.createChild("OrderAuditDetail");
							attributesEle = orderAuditDetailEle.createChild("Attributes");
							attributeEle = attributesEle.createChild("Attribute");
							attributeEle.setAttribute("Name", "OrderedQty");
							// Example: OrderedQty 10 and ExtnQuantityToCancel 3 give NewValue 7.0
							// and OldValue 10.0.
							attributeEle.setAttribute("NewValue", orderLineEle.getDoubleAttribute("OrderedQty") - extnQtyToCancel);
							attributeEle.setAttribute("OldValue",orderLineEle.getDoubleAttribute("OrderedQty"));
						}
					}
				}
				
				// Serialized and parsed again so the service gets a document rooted at Order
				// rather than at the list; it is only called when the input has OrderLines.
				Document inDoc = YFCDocument.getDocumentFor(outOrderEle.toString()).getDocument();
				debug("calling HDOrderModifyNotification with Input  : "+XMLUtil.getXMLString(inDoc));
				CommonUtil.invokeService(env, "HDOrderModifyNotification", inDoc);	
			}
		}
	
		
	}
	/**
	 * Wraps debug logging behind the cached flag.
	 */
	private void debug(String aMsg){
		if(mIsDebugEnabled)
			mLogger.debug(aMsg);
	}
}
