/*
 * Adjusts the supplies in an inventory inquiry, editing the input document in place. This runs
 * when the transaction object ExtnInvokExternalAvailabilityCheck is "Y" or the root has a
 * non-empty OrderReference. In that case, every element under an Item's Supplies gets ShipByDate
 * set to today plus the lead days. For a resource call (RESOURCE_CALL "Y"), the per-item map
 * stored as FindInv_Data_Map supplies a required quantity, ship node and promised appointment
 * start date. An ONHAND supply at that node, whose appointment is not after the cutoff, has the
 * required quantity added to its Quantity. Lead days come from the LEADDAYS property passed to
 * setProperties, default 7. Errors are printed and swallowed, so a partly changed document can
 * still be returned.
 */
package com.lanladex.sterling.inquiry.userexit;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSUserExitException;
import com.yantra.yfs.japi.ue.INVGetSupplyCorrectionsUE;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDGetSupplyCorrectionUE extends HDBaseCustomAPI implements
		INVGetSupplyCorrectionsUE {
    private static YFCLogCategory mLogger = YFCLogCategory.instance(HDGetSupplyCorrectionUE.class);
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
    /**
     * Null until setProperties gets a non-null object; while null, the 7-day default applies.
     */
    private Properties mProperties;
    
	/**
	 * This method set property object.
	 */
	@Override
	public void setProperties(Properties aProperties) {
		// A null argument keeps the earlier properties.
		if (aProperties != null)
			mProperties = aProperties;
	}
	
	/**
	 * This method writes a debug message when debug logging is enabled.
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
	
	/**
	 * Sets ShipByDate on each of the item's supplies to today plus the lead days (LEADDAYS property, default 7)
	 * and, for resource calls, adds the required quantity to the matching ship node's on-hand supply.
	 */
	@SuppressWarnings("unused")
	public Document getSupplyCorrections(YFSEnvironment env, Document inDoc)
			throws YFSUserExitException {
		Document outDoc = null;
		debug("Start : getSupplyCorrections Method "+ XMLUtil.getXMLString(inDoc));
		String strExtnInvokExternalAvailabilityCheck = (String)env.getTxnObject("ExtnInvokExternalAvailabilityCheck");
		// Declared before the try so the default holds if LEADDAYS is absent.
		int ldays = 7;
		try{
			NodeList ndlistItem = XPathUtil.getXpathNodeList(inDoc, "//Item");
			Element eleItem = null;
			String strItemID = null;
			if(ndlistItem.getLength() <=0){
				return inDoc;
			}
			else if(ndlistItem.getLength() > 0 && ("Y".equals(strExtnInvokExternalAvailabilityCheck) || !"".equals(inDoc.getDocumentElement().getAttribute("OrderReference"))) ){
				if(mProperties != null){
					String leadDays = mProperties.getProperty("LEADDAYS");
					if(leadDays != null){
						// A non-numeric LEADDAYS throws here; the outer catch swallows it and the
						// document is returned untouched.
						ldays = Integer.parseInt(leadDays);
					}
				}
				String resourceFlag = (String) env.getTxnObject("RESOURCE_CALL");
				// Read as a map keyed by ItemID, each value a map of string entries REQUIRED_QTY,
				// SHIP_NODE and PROMISED_APP_START_DATE.
				HashMap itemsDetailsMap = (HashMap) env.getTxnObject("FindInv_Data_Map");
				for (int i = 0; i < ndlistItem.getLength(); i++) {
					eleItem = (Element) ndlistItem.item(i);
					strItemID = eleItem.getAttribute("ItemID");
					Element ele = XMLUtil.getChildElement(eleItem, "Supplies");
					if(ele != null){
						NodeList nl = ele.getChildNodes();
						for (int k= 0; k <nl.getLength(); k++){
							// Only element children are read, so whitespace and text children are skipped.
							if(nl.item(k).getNodeType()==Node.ELEMENT_NODE){
								Element supplYEle = (Element)nl.item(k);
								// The cutoff is recomputed for each supply and keeps the current
								// time of day, which the appointment check below relies on.
								Calendar cal = Calendar.getInstance();
								cal.add(Calendar.DATE, ldays);
								DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
								Date dateAfterLeadDays = cal.getTime();
								// Only the date part is written. With 7 lead days, ShipByDate
								// becomes the date seven days from today in yyyy-MM-dd form.
								String firstDate = formatter.format(dateAfterLeadDays).trim();     
								supplYEle.setAttribute("ShipByDate", firstDate);
								// Handle the promised appointment date of the resource call.
								if("Y".equals(resourceFlag) && itemsDetailsMap!=null && itemsDetailsMap.containsKey(strItemID)){
									HashMap itemMap = (HashMap) itemsDetailsMap.get(strItemID);
									if(itemMap!=null){
										String requiredQty = (String) itemMap.get("REQUIRED_QTY");
										String shipNode = (String) itemMap.get("SHIP_NODE");
										String promisedAppointStartDate = (String) itemMap.get("PROMISED_APP_START_DATE");
										// Supplies at other ship nodes, or items whose map has no
										// SHIP_NODE, only get the ShipByDate.
										if(shipNode!=null && shipNode.equals(supplYEle.getAttribute("ShipNode"))){
											
											DateFormat appDateformatter = new SimpleDateFormat("yyyy-MM-dd");
											if(promisedAppointStartDate != null){
												// An unparseable appointment date throws
												// ParseException, which stops processing of all
												// remaining supplies and items.
												Date appDate = appDateformatter.parse(promisedAppointStartDate);
												// The appointment parses to midnight while the
												// cutoff carries the current time. An appointment
												// falling on the cutoff day therefore counts as not
												// after it and qualifies.
												if(!appDate.after(dateAfterLeadDays) && "ONHAND".equals(supplYEle.getAttribute("SupplyType"))){
													//Add the required qty to the onhand qty and set it. 
													String strQuantity = supplYEle.getAttribute("Quantity");
													Double qty = (double) 0;
													try{
														// A missing or non-numeric Quantity is treated as 0,
														// and processing continues.
														qty = Double.parseDouble(strQuantity);
													}catch(Exception e){
														e.printStackTrace();
													}
													Double reqQty = (double) 0;
													try{
														// A missing or non-numeric REQUIRED_QTY also adds 0.
														reqQty = Double.parseDouble(requiredQty);
													}catch(Exception e){
														e.printStackTrace();
													}
													Double supplyQty = qty + reqQty;
													// The sum is truncated to a whole number. For
													// example, Quantity "5" plus REQUIRED_QTY "2.7"
													// gives 7.7, which is written as "7".
													supplYEle.setAttribute("Quantity", (Integer.valueOf(supplyQty.intValue())).toString());
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}catch(Exception e){
			// Failures are not rethrown, so the caller gets the document as far as it was
			// corrected.
			e.printStackTrace();
		}
		debug("End : getSupplyCorrections Method ");
		return inDoc;
	}

	/**
	 * Method to get commoncode value for LEADDAYS.
	 * 
	 * @param aEnvironment
	 * @return
	 */
	private static Document getLeadDaysCommonCode(YFSEnvironment aEnvironment) {
		// Builds a CommonCode input with CodeType LEADDAYS and calls getCommonCodeList. Any
		// failure is printed and null is returned.
		Document getCommonCodeListOutDoc = null;
		try {
			YFCDocument getCommonCodeListInDoc = YFCDocument
					.createDocument("CommonCode");
			YFCElement getCommonCodeListInEle = getCommonCodeListInDoc
					.getDocumentElement();
			getCommonCodeListInEle.setAttribute("CodeType",
					"LEADDAYS");
			getCommonCodeListOutDoc = CommonUtil.invokeAPI(aEnvironment,
					"getCommonCodeList", getCommonCodeListInDoc
							.getDocument());
		}catch(Exception e){
			e.printStackTrace();
		}
		return getCommonCodeListOutDoc;
	}
}
