/*
 * Unconfirms requested quantities of order lines across one order's shipments in status 1400, then
 * queues one defer-relief message for each shipment it touched. unconfirmShipment turns the input
 * lines into an OrderLineKey-to-quantity map and lists the order's shipments through
 * getShipmentList. It then uses up that map one shipment line at a time, building the
 * unconfirmShipment, splitShipment and confirmShipment inputs for each shipment. While it does so,
 * it records under each ShipmentNo a '#' separated string of host line reference and quantity
 * pairs, built by getComplexValue. After all shipment calls, sendReliefMsg decodes those strings,
 * looks up each reference in the input document and posts a DeferRelief document to a service.
 */
package com.lanladex.sterling.order.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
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
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Custom API whose entry point is unconfirmShipment; every working value lives in locals or method
 * arguments, and the only fields shown are the static logger and its debug flag.
 */
public class HDUnreleaseAPI extends HDBaseCustomAPI {

   private static YFCLogCategory mLogger = YFCLogCategory
         .instance(HDUnreleaseAPI.class);
   /**
    * Read once when the class loads, so a log level changed later does not change what debug
    * writes.
    */
   private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

   /******************* ------- unconfirmShipment ----start-----*********************/

   /**
    * Below method is used to unconfirm the shipments of the order in Sterling
    * application for the requested lines and quantities.
    * 
    * Input: Unconfirmed Shipment Document Structure:
    * <Shipment ShipNode="" OrderHeaderKey=""
    * OrderNo="" SellerOrganizationCode="" ActualDate=""
    * ActualTime="" EnterpriseCode="" ><ShipmentLines> <ShipmentLine
    * OrderHeaderKey="" OrderLineKey="">
    * <Extn ExtnHostOrderLineReference="" /> </ShipmentLine></ShipmentLines>
    * </Shipment>
    * 
    * @param aEnvironment
    * @param aInputDoc
    *            <Shipment />
    * @return
    * @throws Exception
    */
   @SuppressWarnings("unchecked")
public Document unconfirmShipment(YFSEnvironment aEnvironment,
         Document aInputDoc) throws Exception {
      mLogger.beginTimer("unconfirmShipment - Start");
      debug("unconfirmShipment method input " + XMLUtil.getXMLString(aInputDoc));

      // Entries are used up below: the stored quantity shrinks as shipment lines absorb it, and
      // the entry is removed once it is fully covered.
      HashMap<String, Double> unconfirmShipMap = formUnconfirmShipMap(aInputDoc);
      YFCElement shipmentInputEle = YFCDocument.getDocumentFor(aInputDoc)
            .getDocumentElement();
      
      // Shipments are handled in the order getShipmentList returns them, and that order decides
      // which shipment is unconfirmed first when one order line spans several shipments.
      YFCIterable<YFCElement> shipmentsItr = getShipmentListForOrder(
            aEnvironment,
            shipmentInputEle
                  .getAttribute("OrderHeaderKey"));

      YFCElement shipmentEle = null;
      YFCElement shipmentLineEle = null;
      Set<String> orderLineKeySet = null;
      Iterator<String> orderLineKeyIter = null;
      String orderLineKeyString = null;
      String shipOrderLineKeyString = null;
      String shipmentKeyString = null;
      String shipmentLineKeyString = null;
      String shipmentNo = null;
      double qtyToUnconfirm = 0.0;
      double shipmentLineQty = 0.0;
      boolean formedInputEleBool =  false;
      boolean splitShipmentBool =  false;
      YFCDocument splitShipInputDoc = null;
      YFCDocument confirmShipInputDoc = null;
      YFCDocument unconfirmShipInputDoc = null;
      YFCElement sourceEle = null;
      YFCElement splitShipmentEle = null;
      YFCElement splitShipInputEle = null;
      YFCElement confirmShipmentEle = null;
      YFCElement unconfirmShipmentEle = null;
      YFCElement splitShipmentLinesEle = null;
      YFCElement confirmShipmentLinesEle = null;
      YFCElement splitShipmentLineEle = null;
      YFCElement confirmShipmentLineEle = null;
      // Keyed by ShipmentNo; each value is a run of reference#quantity pairs such as
      // "R1#3.0#R2#5.0", decoded later by sendReliefMsg.
      HashMap<String,String> reliefUtilMap = new HashMap<String,String>();
      
      while (shipmentsItr.hasNext()) {
         shipmentEle = shipmentsItr.next();
         // Reset for each shipment, so the three API inputs are rebuilt per shipment and the calls
         // fire only for shipments that had a matching line.
         formedInputEleBool =  false;
         // Only shipments in status 1400 are processed
         if ("1400".equalsIgnoreCase(shipmentEle
               .getAttribute("Status"))) {
            // Once every requested quantity is covered the map is empty, so the remaining 1400
            // shipments are skipped and no API is called for them.
            if (!unconfirmShipMap.isEmpty()) {
            	// Stays false when every matching line of this shipment is taken whole; in that
            	// case only unconfirmShipment is invoked for it.
            	splitShipmentBool = false;
               shipmentKeyString = shipmentEle
                     .getAttribute("ShipmentKey");
               shipmentNo = shipmentEle
                       .getAttribute("ShipmentNo");
               YFCElement shipmentLinesEle = shipmentEle
                     .getChildElement("ShipmentLines");
               YFCIterable<YFCElement> shipmentLinesItr = shipmentLinesEle
                     .getChildren();
               while (shipmentLinesItr.hasNext()) {
                  shipmentLineEle = shipmentLinesItr.next();
                  shipOrderLineKeyString = shipmentLineEle
                        .getAttribute("OrderLineKey");
               // Fetch qty in each shipment lines
                  shipmentLineQty = shipmentLineEle
                          .getDoubleAttribute("Quantity");
                  // The whole map is walked for every shipment line, but only the entry whose key
                  // equals this line's OrderLineKey does any work; removing through this iterator
                  // keeps the walk valid.
                  orderLineKeySet = unconfirmShipMap.keySet();
                  orderLineKeyIter = orderLineKeySet.iterator();
                  while (orderLineKeyIter.hasNext()) {
                     orderLineKeyString = orderLineKeyIter.next();
                     qtyToUnconfirm = unconfirmShipMap.get(orderLineKeyString).doubleValue();
                     if (orderLineKeyString.equals(shipOrderLineKeyString)) {
                          
                        shipmentLineKeyString = shipmentLineEle
                              .getAttribute("ShipmentLineKey");
                          // Need to create one input, pass each shipment line to
                          // splitShipment
                          if (!formedInputEleBool) {                              
                              // The three documents are created on the first matching line and all
                              // carry the same ShipmentKey; the unconfirm document has no lines,
                              // so it names the shipment as a whole.
                              formedInputEleBool = true;
                              //Form splitShipment Input
                              splitShipInputDoc = YFCDocument.createDocument("SplitShipment");
                              splitShipInputEle = splitShipInputDoc.getDocumentElement();
                              sourceEle = splitShipInputEle.createChild("Source");
                              splitShipmentEle = sourceEle.createChild("Shipment");
                              splitShipmentEle.setAttribute("ShipmentKey", shipmentKeyString);
                              splitShipmentLinesEle = splitShipmentEle.createChild("ShipmentLines");
                              
                              //Form confirmShipment input
                              confirmShipInputDoc = YFCDocument.createDocument("Shipment");
                              confirmShipmentEle = confirmShipInputDoc.getDocumentElement();
                              confirmShipmentEle.setAttribute("ShipmentKey", shipmentKeyString );
                              confirmShipmentLinesEle = confirmShipmentEle.createChild("ShipmentLines");
                              
                              //Form unconfirmShipment input
                              unconfirmShipInputDoc = YFCDocument.createDocument("Shipment");
                              unconfirmShipmentEle = unconfirmShipInputDoc.getDocumentElement();
                              unconfirmShipmentEle.setAttribute("ShipmentKey", shipmentKeyString);
                              unconfirmShipmentEle.setAttribute("ShipmentNo", shipmentNo);
                          }
                          double deferralQty = 0.0;
                          // Example: line Quantity 5 with 3 requested gives a split line of 3, a
                          // confirm line of 5-3=2 and a deferral of 3. Equal quantities give a
                          // confirm line of 0. With 8 requested against 5, no split or confirm
                          // line is added and the whole 5 is deferred.
                          if (shipmentLineQty >= qtyToUnconfirm) {
                        	  splitShipmentBool = true;
                              //populate splitShipment and confirmShipment lines
                              splitShipmentLineEle = splitShipmentLinesEle.createChild("ShipmentLine");
                              splitShipmentLineEle.setAttribute("ShipmentLineKey", shipmentLineKeyString);
                              splitShipmentLineEle.setAttribute("Quantity", qtyToUnconfirm);
                              
                              confirmShipmentLineEle = confirmShipmentLinesEle.createChild("ShipmentLine");
                              confirmShipmentLineEle.setAttribute("ShipmentLineKey", shipmentLineKeyString);                              
                              confirmShipmentLineEle.setAttribute("Quantity", shipmentLineQty - qtyToUnconfirm);
                              deferralQty = qtyToUnconfirm;
                          }
                          else{
                        	  deferralQty = shipmentLineQty;
                          }
                          // The relief pair uses the host reference of the first input line with
                          // this OrderLineKey, not a value read from the shipment line.
                          String extnHostOrderLineReference = getEHOLRValue(aInputDoc,orderLineKeyString,deferralQty);
                          // Pairs from several lines of the same shipment accumulate under one
                          // ShipmentNo, so that shipment produces a single relief message.
                          if(reliefUtilMap.containsKey(shipmentNo)){
                        	  String reliefValue =  reliefUtilMap.get(shipmentNo);
                        	  String newReliefValue = getComplexValue(reliefValue,deferralQty,extnHostOrderLineReference);
                        	  reliefUtilMap.put(shipmentNo, newReliefValue);
                          }
                          else{
                        	  reliefUtilMap.put(shipmentNo, getComplexValue(null,deferralQty,extnHostOrderLineReference));
                          }
                          
                          // The remainder carries forward: 8 requested against a line of 5 leaves
                          // 3 in the map for the next matching line, possibly on a later shipment.
                          // 3 requested against 5 gives -2, and the entry is dropped.
                          qtyToUnconfirm = qtyToUnconfirm - shipmentLineQty;
                          if (qtyToUnconfirm > 0) {
                              // put on a key that already exists only replaces its value, which is
                              // not a structural change, so the live key iterator stays usable.
                              unconfirmShipMap.put(orderLineKeyString, qtyToUnconfirm);
                          } else {
                              // Remove the orderLinekey from the map
                              orderLineKeyIter.remove();
                          }
                      }
                  }

                  
               }
            }
            // Calls run in a fixed order: first unconfirmShipment on the whole shipment, then
            // splitShipment with the quantities to take out, then confirmShipment with the
            // remainders. Split and confirm run only when at least one line was partly
            // unconfirmed.
            if (formedInputEleBool) {

                debug("unconfirmShipment inDoc : " + unconfirmShipInputDoc);
                CommonUtil.invokeAPI(aEnvironment,
                        "unconfirmShipment", unconfirmShipInputDoc.getDocument());
                
                if (splitShipmentBool) {
                	//First splitShipment
                    debug("splitShipment inDoc : " + splitShipInputDoc);
                    CommonUtil.invokeAPI(aEnvironment,
                            "splitShipment", splitShipInputDoc.getDocument());
                    //Second confirmShipment
                    debug("confirmShipment inDoc : " + confirmShipInputDoc);
                    CommonUtil.invokeAPI(aEnvironment,
                            "confirmShipment", confirmShipInputDoc.getDocument());                    
                }
            }
         }
      }
      
      // Relief messages go out only after every shipment call has run; the input document itself
      // is returned as the API output.
      sendReliefMsg(aEnvironment, aInputDoc, reliefUtilMap);
      mLogger.endTimer("unconfirmShipment - End");
      return aInputDoc;
   }

   /*
    * Below method is to form the UnconfirmShipMap map.
    * Entry: input document. Each OrderLineKey from the shipment lines would
    * have a corresponding Quantity. Exit: Map of OrderLineKey, and Qty. Eq:
    * <Shipment ShipNode="" OrderHeaderKey=""
    * OrderNo="" SellerOrganizationCode=""
    * ActualDate="" ActualTime="" EnterpriseCode="" ><ShipmentLines><ShipmentLine
    * OrderHeaderKey="" OrderLineKey="" Quantity="">
    * <Extn ExtnHostOrderLineReference="" ExtnHostOrderReference=""
    * ExtnHostOrderSystemIdentifier="" /> </ShipmentLine></ShipmentLines> </Shipment>
    */
   @SuppressWarnings("unchecked")
   HashMap<String, Double> formUnconfirmShipMap(Document aInputDoc) {

      mLogger.beginTimer("formUnconfirmShipMap - Start");

      // Fetch OrderLineKey of shipment lines
      YFCElement shipmentInputEle = YFCDocument.getDocumentFor(aInputDoc)
            .getDocumentElement();
      // Form HashMap of OrderLineKey, Quantity
      HashMap<String, Double> unconfirmShipMap = new HashMap<String, Double>();
      // The input root must have a ShipmentLines child, because its children are read directly.
      YFCElement shipmentLinesInputEle = shipmentInputEle
            .getChildElement("ShipmentLines");
      YFCIterable<YFCElement> shipmentLinesInputIter = shipmentLinesInputEle
            .getChildren();
      YFCElement shipmentLineInputEle = null;
      YFCElement extnEle = null;
      if (!YFCObject.isVoid(shipmentLinesInputIter)) {
         while (shipmentLinesInputIter.hasNext()) {
            // Duplicate OrderLineKeys keep only the last line's Quantity, because put overwrites
            // the earlier value.
            shipmentLineInputEle = shipmentLinesInputIter.next();
            extnEle = shipmentLineInputEle.getChildElement("Extn");

            // Get OrderLineKey and put it in map
            unconfirmShipMap.put(shipmentLineInputEle
                  .getAttribute("OrderLineKey"),
                  new Double(shipmentLineInputEle
                        .getDoubleAttribute("Quantity")));
         }
      }
      mLogger.endTimer("formUnconfirmShipMap - End");
      return unconfirmShipMap;
   }

   /**
    * Below method is to fetch the lits of shipments for the order being
    * unconfirmed.
    * 
    * @param aEnvironment
    * @param orderHeaderKeyStr
    * @return
    * @throws Exception
    */
   @SuppressWarnings("unchecked")
   private YFCIterable<YFCElement> getShipmentListForOrder(
         YFSEnvironment aEnvironment, String orderHeaderKeyStr)
         throws Exception {
      mLogger.beginTimer("getShipmentListForOrder - Start");

      // Form Input
      YFCDocument getShipmentListInDoc = YFCDocument
            .createDocument("Shipment");
      YFCElement getShipmentListInEle = getShipmentListInDoc
            .getDocumentElement();
      YFCElement getShipmentListLinesEle = getShipmentListInEle
            .createChild("ShipmentLines");
      YFCElement getShipmentListLineEle = getShipmentListLinesEle
            .createChild("ShipmentLine");
      // Shipments are filtered by order through an OrderHeaderKey set on a ShipmentLine element of
      // the input.
      getShipmentListLineEle.setAttribute("OrderHeaderKey",
            orderHeaderKeyStr);

      debug("getShipmentList inDoc : " + getShipmentListInDoc);

      // The named template must return the attributes that unconfirmShipment reads: Status,
      // ShipmentKey, ShipmentNo and, on the lines, OrderLineKey, ShipmentLineKey and Quantity.
      Document getShipmentListForOrderOutDoc =
            CommonUtil.invokeAPI(aEnvironment, "global/template/api/getShipmentList_Util.xml",
                  "getShipmentList", getShipmentListInDoc.getDocument());
      // The output root is renamed to ShipmentList; only its direct Shipment children are returned
      // below.
      getShipmentListForOrderOutDoc.renameNode(getShipmentListForOrderOutDoc
            .getDocumentElement(), getShipmentListForOrderOutDoc
            .getNamespaceURI(), "ShipmentList");
     
      debug("getShipmentListForOrder outDoc : " + getShipmentListForOrderOutDoc);
      YFCElement shipmentsEle = YFCDocument.getDocumentFor(
            getShipmentListForOrderOutDoc).getDocumentElement();

      mLogger.endTimer("getShipmentListForOrder - End");
      return shipmentsEle.getChildren("Shipment");
   }

   /*
	  * Logs the message when debug logging is enabled
	  * @param aMsg
	*/
	private void debug( String aMsg )
	{
		// Callers still build the message string even when debug output is off; only the write is
		// skipped.
		if( mIsDebugEnabled )
		{
			mLogger.debug( aMsg );
		}
	}
	
	/******************* ------- unconfirmShipment ----end-----*********************/
	
	private void sendReliefMsg(YFSEnvironment aEnvironment, Document aInputDoc,HashMap<String,String> map) throws Exception {
		// One DeferRelief document is built and posted for each map entry, so each ShipmentNo gets
		// one message. Header values come from the input root and its Extn and are the same in
		// every message. Nothing is posted when the map is empty.
		mLogger.beginTimer("sendReliefMsg - Start");
	    YFCElement shipmentInputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
	    YFCElement shipmentLinesInputEle = null;
	    YFCElement shipmentLineEle = null;
	    YFCElement extnEle = null;
	    int position = 0;
	    Iterator iter =  map.entrySet().iterator();
	    while(iter.hasNext()){
	    	Map.Entry entry = (Map.Entry) iter.next();
	    	Object key = entry.getKey();
	    	Object val = entry.getValue();	    	
	    	
			    YFCDocument deferReliefShipmentDoc = YFCDocument.createDocument("DeferRelief");
			    YFCElement deferReliefShipmentEle = deferReliefShipmentDoc.getDocumentElement();
			
			    YFCElement deferReliefOrderEle = deferReliefShipmentEle.createChild("Order");
			    deferReliefOrderEle.setAttribute("DocumentType", "0001");
			    deferReliefOrderEle.setAttribute("OrderDate", shipmentInputEle.getAttribute("OrderDate"));
			    deferReliefOrderEle.setAttribute("OrderNo", shipmentInputEle.getAttribute("OrderNo"));
			    deferReliefOrderEle.setAttribute("ShipNode", shipmentInputEle.getAttribute("ShipNode"));
			    deferReliefOrderEle.setAttribute("SellerOrganizationCode", shipmentInputEle.getAttribute("SellerOrganizationCode"));
			    deferReliefOrderEle.setAttribute("EnterpriseCode", shipmentInputEle.getAttribute("EnterpriseCode"));
			    YFCElement deferReliefOrderExtnEle = deferReliefOrderEle.createChild("Extn");
			
			    // get values from the Shipment Extn EleIP
			    YFCElement shipmentExtnInputEle = shipmentInputEle.getChildElement("Extn");
			    // The key is the ShipmentNo under which unconfirmShipment grouped the pairs.
			    deferReliefOrderExtnEle.setAttribute("ExtnSterlingShipmentNo", key.toString());
			    deferReliefOrderExtnEle.setAttribute("ExtnDerivedTransactionType", "UNRELEASE");
			    deferReliefOrderExtnEle.setAttribute("ExtnHostOrderReference", shipmentExtnInputEle.getAttribute("ExtnHostOrderReference"));
			    deferReliefOrderExtnEle.setAttribute("ExtnHostOrderSystemIdentifier", shipmentExtnInputEle.getAttribute("ExtnHostOrderSystemIdentifier"));
			
			    // fetch values from Shipment Line EleIP build the Deferral Order
			    // lines ele
			    String[] arrayOrderLines = val.toString().split("#");
			    // The value splits into alternating reference and quantity, so "R1#3.0#R2#5.0"
			    // becomes [R1, 3.0, R2, 5.0]. A reference that itself contains '#' would shift
			    // every later pair.
			    YFCElement deferReliefOrderLinesEle = deferReliefOrderEle.createChild("OrderLines");
			    String HOLRNo = null;
			    String unConfirmedQty = null;
			    for(int i=0;i<arrayOrderLines.length;i++){
			    	position = i;
			    	// Only even indexes start a pair, and the quantity is read at the next index.
			    	// Changing position does not change i, so the odd iteration is skipped by this
			    	// test: i=0 handles R1/3.0 and i=2 handles R2/5.0.
			    	if (position % 2 == 0) { // This means this is EHOLR No
			    		HOLRNo = arrayOrderLines[position].toString();
			    		position = position + 1;
			    		unConfirmedQty =  arrayOrderLines[position].toString();
			    	// This finds the first input line Extn with this reference. All line data
			    	// copied below comes from its parent ShipmentLine in the input document, not
			    	// from the shipments listed from the system.
			    	Element shipmentLineExtn = (Element) XPathUtil.getNode(aInputDoc,"Shipment/ShipmentLines/ShipmentLine/Extn[@ExtnHostOrderLineReference="+toXPathLiteral(HOLRNo)+"]");
			    	YFCElement shipmentLineExtnEle = new YFCElement(YFCDocument.getDocumentFor(shipmentLineExtn.getOwnerDocument()), shipmentLineExtn);
			    	shipmentLineEle = shipmentLineExtnEle.getParentElement();
			    	YFCElement deferReliefOrderLineEle = deferReliefOrderLinesEle.createChild("OrderLine");
			    	// Quantity carries the line's OrderedQty, while the unconfirmed amount is
			    	// written to ExtnCurrentReleasedQty further down.
			    	deferReliefOrderLineEle.setAttribute("Quantity", shipmentLineEle.getAttribute("OrderedQty"));
			    	deferReliefOrderLineEle.setAttribute("ShipNode", shipmentLineEle.getAttribute("ShipNode"));
			    	deferReliefOrderLineEle.setAttribute("PrimeLineNo", shipmentLineEle.getAttribute("PrimeLineNo"));
			    	deferReliefOrderLineEle.setAttribute("LineType", shipmentLineEle.getAttribute("LineType"));
			    	deferReliefOrderLineEle.setAttribute("ReqShipDate", shipmentLineEle.getAttribute("ReqShipDate"));
			
			    	// form Item EleIP input
			    	YFCElement itemEle = shipmentLineEle.getChildElement("Item");
			    	YFCElement deferReliefOrderLineItemEle = deferReliefOrderLineEle.createChild("Item");
			    	deferReliefOrderLineItemEle.setAttribute("ItemID", itemEle.getAttribute("ItemID"));
			    	deferReliefOrderLineItemEle.setAttribute("ProductClass", itemEle.getAttribute("ProductClass"));
			    	deferReliefOrderLineItemEle.setAttribute("UnitCost", itemEle.getAttribute("UnitCost"));
			    	deferReliefOrderLineItemEle.setAttribute("UnitOfMeasure", itemEle.getAttribute("UnitOfMeasure"));
			
			    	/*
			    	 * Import the complete Extn EleIP and remove the attribs not required
			    	 */
			    	extnEle = shipmentLineEle.getChildElement("Extn");
			    	// The whole line Extn is copied. Then the reference and released quantity are
			    	// overwritten, and the tender and refund quantities and the
			    	// HDAppliedTransactionList child are stripped.
			    	deferReliefOrderLineEle.importNode(extnEle);
			    	YFCElement deferReliefOrderLineExtnEle = deferReliefOrderLineEle.getChildElement("Extn");
			    	deferReliefOrderLineExtnEle.setAttribute("ExtnHostOrderLineReference", HOLRNo);
			    	deferReliefOrderLineExtnEle.setAttribute("ExtnCurrentReleasedQty", unConfirmedQty);
			    	if (deferReliefOrderLineExtnEle.hasAttribute("ExtnTenderQuantity")) {
			    		deferReliefOrderLineExtnEle.removeAttribute("ExtnTenderQuantity");
			    	}
			    	if (deferReliefOrderLineExtnEle.hasAttribute("ExtnRefundQuantity")) {
			    		deferReliefOrderLineExtnEle.removeAttribute("ExtnRefundQuantity");
			    	}
			
			    	YFCElement shipmentLineAppTrnsEle = deferReliefOrderLineExtnEle.getChildElement("HDAppliedTransactionList");
			    	if (!YFCElement.isVoid(shipmentLineAppTrnsEle)) {
			    		deferReliefOrderLineExtnEle.removeChild(shipmentLineAppTrnsEle);
			    	}
			
			    	// form LinePriceInfo related EleIP
			    	YFCElement linePriceEle = shipmentLineEle.getChildElement("LinePriceInfo");
			    	YFCElement deferReliefLinePriceInfoEle = deferReliefOrderLineEle.createChild("LinePriceInfo");
			    	deferReliefLinePriceInfoEle.setAttribute("UnitPrice", linePriceEle.getAttribute("UnitPrice"));
			
			    	// import all the charges into new input
			    	YFCElement lineChargesEle = shipmentLineEle.getChildElement("LineCharges");
			    	// LineCharges are copied only when the input line has them.
			    	if (!YFCElement.isVoid(lineChargesEle)) {
			    		deferReliefOrderLineEle.importNode(lineChargesEle);
			    	}
			    }
			}
		    // call the post to deferral Queue
		    debug("HDPostToHandleDeferReliefQueue indoc " + XMLUtil.getXMLString(deferReliefShipmentDoc.getDocument()));
		    // The service is invoked inside the entry loop, once for each shipment's document.
		    CommonUtil.invokeService(aEnvironment, "HDPostToHandleDeferReliefQueue", deferReliefShipmentDoc.getDocument());
	    }
	    mLogger.endTimer("sendReliefMsg - End");
	}
	
	/**
	 * Returns the ExtnHostOrderLineReference of the first input ShipmentLine whose OrderLineKey
	 * matches. The key goes through toXPathLiteral so it stays a literal inside the predicate.
	 */
	private String getEHOLRValue(Document aInputDoc, String orderLineKeyString, double deferralQty) throws Exception {
		
		Element inputShipmentLineEle  = (Element)XPathUtil.getNode(aInputDoc, "Shipment/ShipmentLines/ShipmentLine[@OrderLineKey="+ toXPathLiteral(orderLineKeyString)+"]");
		Element inputShipmentLineExtnEle = XMLUtil.getChildElement(inputShipmentLineEle, "Extn");
		String extnHostOrderLineReference = inputShipmentLineExtnEle.getAttribute("ExtnHostOrderLineReference");
		
		return extnHostOrderLineReference;
	}
	// Quotes a value as an XPath string literal so that quotes in it cannot change the expression
	private static String toXPathLiteral(String value) {
		// String.valueOf turns a null value into the text "null".
		String text = String.valueOf(value);
		if (text.indexOf('\'') < 0) {
			return "'" + text + "'";
		}
		if (text.indexOf('"') < 0) {
			return "\"" + text + "\"";
		}
		// When both quote kinds appear, each single quote becomes its own double-quoted part:
		// a'b"c becomes concat('a', "'", 'b"c').
		return "concat('" + text.replace("'", "', \"'\", '") + "')";
	}
	private String getReliefUtilMapValue(String reliefValue, int seqNo) throws Exception {
		// Returns the field at seqNo, so "R1#3.0" with seqNo 1 gives "3.0"; a seqNo past the last
		// field throws ArrayIndexOutOfBoundsException.
		String[] values = reliefValue.split("#");
		return values[seqNo].toString();
	}
	// Appends "reference#qty" to the existing '#' separated relief value
	private String getComplexValue(String reliefValue, double Qty, String extnHostOrderLineReference) throws Exception {
		StringBuilder returnValue = new StringBuilder();
		double newQty = 0.0;
		double oldQty = 0.0;
		double updatesCount = 0.0;
		// A void reliefValue, whether null or empty, starts a new string with no leading '#'.
		if(!YFCObject.isVoid(reliefValue)){
			returnValue.append(reliefValue).append("#");
			}
		// The double is appended as Java renders it, so 3 becomes "3.0". For example, null, 3,
		// "R1" gives "R1#3.0", and feeding that back with 5 and "R2" gives "R1#3.0#R2#5.0".
		returnValue.append(extnHostOrderLineReference).append("#").append(Qty );
			
		return returnValue.toString();
	}	
}
