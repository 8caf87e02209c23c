/*
 * Removes Demand elements whose ship date is too far ahead from an inventory inquiry's item
 * demands, editing the input document in place and returning it. This only happens when the
 * transaction object ExtnInvokExternalAvailabilityCheck is "Y". In that case, every Demand under
 * an Item's Demands element whose DemandShipDate falls after the current time plus the lead days
 * is removed. Lead days come from the LEADDAYS property given to setProperties and default to 7,
 * so setProperties must run first for an override to take effect.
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
import com.yantra.yfs.japi.ue.INVGetDemandCorrectionsUE;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDGetDemandCorrectionUE extends HDBaseCustomAPI implements
		INVGetDemandCorrectionsUE {
    private static YFCLogCategory mLogger = YFCLogCategory.instance(HDGetDemandCorrectionUE.class);
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * Stays null until setProperties receives a non-null object; while null, the 7-day default
	 * applies.
	 */
	private Properties mProperties;
    
	/**
	 * This method set property object.
	 */
	@Override
	public void setProperties(Properties aProperties) {
		// A null argument keeps whatever properties were set before.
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
	 * Item's demands are removed if their ship date comes after the lead days (LEADDAYS property, default 7).
	 */
	@SuppressWarnings("unused")
	public Document getDemandCorrections(YFSEnvironment env, Document inDoc)
			throws YFSUserExitException {
		Document outDoc = null;
		debug("Start : getDemandCorrections Method "+ XMLUtil.getXMLString(inDoc));
		// Any value other than "Y", including null, skips all corrections and returns the input
		// unchanged.
		String strExtnInvokExternalAvailabilityCheck = (String)env.getTxnObject("ExtnInvokExternalAvailabilityCheck");
		try{
			NodeList ndlistItem = XPathUtil.getXpathNodeList(inDoc, "//Item");
			Element eleItem = null;
			String strItemID = null;
			// With no Item elements the input is returned at once, so the end debug message is not
			// logged.
			if(ndlistItem.getLength() <=0){
				return inDoc;
			}
			else if(ndlistItem.getLength() > 0 && "Y".equals(strExtnInvokExternalAvailabilityCheck)){
				int ldays = 7;
				if(mProperties != null){
					String leadDays = mProperties.getProperty("LEADDAYS");
					if(leadDays != null){
						// A non-numeric LEADDAYS value throws NumberFormatException, which the
						// catch below turns into a YFSUserExitException.
						ldays = Integer.parseInt(leadDays);
					}
				}
				for (int i = 0; i < ndlistItem.getLength(); i++) {
					eleItem = (Element) ndlistItem.item(i);
					strItemID = eleItem.getAttribute("ItemID");
					Element ele = XMLUtil.getChildElement(eleItem, "Demands");
					// Items without a Demands child are left as they are.
					if(ele != null){
						NodeList nl = ele.getChildNodes();
						for (int k= 0; k <nl.getLength(); k++){
							// Only element children are read, so whitespace and text children are skipped.
							if(nl.item(k).getNodeType()==Node.ELEMENT_NODE){
								Element demandEle = (Element)nl.item(k);
								String demandShipDate = demandEle.getAttribute("DemandShipDate");
								DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
								// A missing DemandShipDate reads as an empty string and fails to
								// parse, which aborts the whole call. Text after the yyyy-MM-dd
								// part is ignored, so the parsed date is midnight of that day.
								Date dDate = formatter.parse(demandShipDate);
								Calendar cal = Calendar.getInstance();
								// The cutoff keeps the current time of day. With 7 lead days, a
								// demand dated seven days ahead parses to midnight, which is
								// before the cutoff, so it stays; one dated eight days ahead is
								// removed.
								cal.add(Calendar.DATE, ldays);
								Date dateAfterLeadDays = cal.getTime();
								if(dDate.after(dateAfterLeadDays)){
									demandEle.getParentNode().removeChild(demandEle);
									// the node list is live, so stay on the same index
									k--;
								}
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			// Only the message is carried into the user exit exception; the full stack trace is
			// just printed.
			throw new YFSUserExitException(e.getMessage());
		}
		debug("End : getDemandCorrections Method ");
		return inDoc;
	}

	/**
	 * Method to get commoncode value for LEADDAYS.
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
