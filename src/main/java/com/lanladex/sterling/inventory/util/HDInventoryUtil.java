/*
 * Prepares and runs bar code translation for a promise line and keeps the results in several
 * places the caller owns. formInputForTranslateBarCode fills a translateBarCode input from the
 * line. calltranslatebarCode then runs it, rewrites the line with the translated item and unit,
 * records the translation on an original-data element and in an alias document, and returns the
 * status and kit code. The other helpers work the same way on platform API documents: an item
 * status lookup, a reshaping of order lines into a DeferRelief document with rounding flags, and
 * an HTTP post of a document to a servlet whose reply is parsed back into XML.
 */
package com.lanladex.sterling.inventory.util;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDInventoryUtil {
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDInventoryUtil.class);

	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public void formInputForTranslateBarCode(Document translateInDoc, Element promiseLineEle) throws Exception {
		String itemIDStr = promiseLineEle.getAttribute("ItemID");
		String extnItemTypeStr = XPathUtil.getString(promiseLineEle, "Extn/@ExtnItemType");
		Element contextualInfoEle = XMLUtil.createChild(translateInDoc.getDocumentElement(), "ContextualInfo");
		// The promise line's ItemID is sent as the raw bar code to translate.
		translateInDoc.getDocumentElement().setAttribute("BarCodeData", itemIDStr);
		// The tests run in this order and the first match wins, so a type containing several of
		// these markers gets the earliest one. When none matches, BarCodeType stays unset while
		// AliasName still gets the raw type.
		if (extnItemTypeStr.contains(HDConstants.OMS_ID)) {
			translateInDoc.getDocumentElement().setAttribute("BarCodeType", "HD_OMSID");
		} else if (extnItemTypeStr.contains("STOREUPC")) {
			translateInDoc.getDocumentElement().setAttribute("BarCodeType", "HD_STOREUPC");
		} else if (extnItemTypeStr.contains("WEBUPC")) {
			translateInDoc.getDocumentElement().setAttribute("BarCodeType", "HD_WEBUPC");
		} else if (extnItemTypeStr.contains("BINBOLTID")) {
			translateInDoc.getDocumentElement().setAttribute("BarCodeType", "HD_BINBOLTID");
		} else if (extnItemTypeStr.contains("SKU")) {
			translateInDoc.getDocumentElement().setAttribute("BarCodeType", "HD_SKU");
		}
		translateInDoc.getDocumentElement().setAttribute("AliasName", extnItemTypeStr);

		// The contextual enterprise and organization are fixed and are not taken from the promise
		// line.
		contextualInfoEle.setAttribute("EnterpriseCode", "HDUS");
		contextualInfoEle.setAttribute("OrganizationCode", "HDUS");
		
		
	}

	public String getStatusOfItem(Element promiseLineEle , YFSEnvironment aEnvironment) throws Exception {
		Document getItemDetailsdoc=XMLUtil.createDocument("Item");
		getItemDetailsdoc.getDocumentElement().setAttribute("ItemID", promiseLineEle.getAttribute("ItemID"));
		getItemDetailsdoc.getDocumentElement().setAttribute("UnitOfMeasure", promiseLineEle.getAttribute("UnitOfMeasure"));
		// Only ItemID and UnitOfMeasure come from the promise line, and the organization is fixed.
		getItemDetailsdoc.getDocumentElement().setAttribute("OrganizationCode", "HDUS");
        /* Calling getItemDetails to get status */
		Document getItemDetailsOutDoc =   CommonUtil.invokeAPI(aEnvironment,
	              "global/template/api/getItemDetails_Inquiry.xml", "getItemDetails", getItemDetailsdoc);
       
     
        // The status is read from PrimaryInformation in the response shaped by the
        // getItemDetails_Inquiry template.
        String statusStr = XPathUtil.getString(getItemDetailsOutDoc, "/Item/PrimaryInformation/@Status");
		debug("HaProcessInquiry.getStatusOfItem  status of the item ID method" + statusStr+" "+XMLUtil.getElementXMLString(promiseLineEle));
		return statusStr;
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}

	public Document calltranslatebarCode(Document translateInDoc, Document aliasDoc, Element originalTranslateElement,
			Element promiseLineEle, YFSEnvironment aEnvironment) throws Exception {
		String translatedItemIDStr = null;
		String inventoryUOMStr = null;
		String bundleStr =null;
		String statusStr=null;
		Element componentEle =null;
		if(mIsDebugEnabled){
			debug("Input for translaebarCode API in HDProcessInquiry"+XMLUtil.getXMLString(translateInDoc));
		}
		// The flag is set just for the translateBarCode call and set back to N right after it, so
		// later calls in the same environment find N.
		aEnvironment.setTxnObject("WithComponentDetails", "Y");
		/*Calling translateBarCode to get translated item id*/
		Document translateBarcodOutDoc = CommonUtil.invokeAPI(aEnvironment, "translateBarCode", translateInDoc);
		 aEnvironment.setTxnObject("WithComponentDetails", "N");
		/*After translateBarCodeAPI call*/
		debug("Output of translaebarCode API in HDProcessInquiry"+XMLUtil.getXMLString(translateBarcodOutDoc));
		// Everything below runs only when the response holds ItemContextualInfo. Otherwise the
		// promise line, the original element and the alias document are left as they were, and
		// statusStr and bundleStr are still null when the Status document is built.
		if(!XMLUtil.getElementsByTagName(translateBarcodOutDoc.getDocumentElement(),HDConstants.ITEM_CONTEXT_INFO).isEmpty()){
			bundleStr = XPathUtil.getString(translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/@KitCode");
			statusStr = XPathUtil.getString(translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/@Status");
			 translatedItemIDStr = XPathUtil.getString(translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/@ItemID");
			
			 // The translation's OMSID value is passed on under the name
			 // ExtnIsAvailableForWebSale.
			 String isAvailableForWebSale = XPathUtil.getString(translateBarcodOutDoc,
						"/BarCode/Translations/Translation/ItemContextualInfo/@OMSID");
			 inventoryUOMStr = XPathUtil.getString(translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/@InventoryUOM");
			
			 // Component values are read for every translation but are used only when the kit code
			 // is BUNDLE.
			 String componentItemIDStr = XPathUtil.getString(translateBarcodOutDoc,
						"/BarCode/Translations/Translation/ItemContextualInfo/Component/@ComponentItemID");
			 
			 String componentUOMStr = XPathUtil.getString(translateBarcodOutDoc,
						"/BarCode/Translations/Translation/ItemContextualInfo/Component/@ComponentUnitOfMeasure");
			 
			 String kitQuantityStr = XPathUtil.getString(translateBarcodOutDoc,
						"/BarCode/Translations/Translation/ItemContextualInfo/Component/@KitQuantity");
			 
			
				// Buidling the alias doc to roll it back
				// Bundle items are left out of the alias doc, so they are not rolled back
				if(!bundleStr.equals("BUNDLE")){
				// Each non-bundle translation appends one Item that maps the original item and
				// unit to the translated ones.
				Element itemEle = aliasDoc.createElement("Item");
				itemEle.setAttribute(HDConstants.ORIGINAL_ITEM_ID, promiseLineEle.getAttribute("ItemID"));
				itemEle.setAttribute(HDConstants.TRANSLATED_ITEM_ID, translatedItemIDStr);
				itemEle.setAttribute(HDConstants.ORIGINAL_UOM, promiseLineEle.getAttribute("UnitOfMeasure"));
				itemEle.setAttribute(HDConstants.TRANSLATED_UOM, inventoryUOMStr);
				itemEle.setAttribute("ExtnIsAvailableForWebSale", isAvailableForWebSale);
				aliasDoc.getDocumentElement().appendChild(itemEle);
				}
			/*Setting ItemID and UOM after calling translateBarCode API */
			promiseLineEle.setAttribute("ItemID", translatedItemIDStr);
			// The promise line is rewritten in place, so later steps on the caller's document see
			// the translated item and inventory unit.
			promiseLineEle.setAttribute("UnitOfMeasure", inventoryUOMStr);

			/* Setting to send in original data with promise line XML */
			originalTranslateElement.setAttribute(HDConstants.TRANSLATED_ITEM_ID, translatedItemIDStr);
			originalTranslateElement.setAttribute(HDConstants.TRANSLATED_UOM, inventoryUOMStr);
			// The kit code is recorded for bundles and non-bundles alike, unlike the alias entry
			// above.
			originalTranslateElement.setAttribute(HDConstants.KIT_CODE, bundleStr);
			originalTranslateElement.setAttribute("ExtnIsAvailableForWebSale", isAvailableForWebSale);
			if ("BUNDLE".equals(bundleStr)) {
				// Adding component details to original translate XML
				componentEle = originalTranslateElement.getOwnerDocument().createElement("Component");
				componentEle = originalTranslateElement.getOwnerDocument().createElement("Component");
				componentEle.setAttribute("ComponentItemID", componentItemIDStr);
				componentEle.setAttribute("ComponentUnitOfMeasure", componentUOMStr);
				componentEle.setAttribute("KitQuantity", kitQuantityStr);
				// One Component child is appended carrying the component item, unit and kit
				// quantity read above.
				originalTranslateElement.appendChild(componentEle);
			}
			if(mIsDebugEnabled){
				debug("HaProcessInquiry Input after calling calltranslatebarCode method"+XMLUtil.getXMLString(promiseLineEle.getOwnerDocument()));
			}
		}
       // A new document is returned whose Status root carries the item status and the kit code,
       // and callers can tell a bundle from it.
       Document statusAndkitCodeDoc = XMLUtil.createDocument("Status");
		statusAndkitCodeDoc.getDocumentElement().setAttribute("Status", statusStr);
		statusAndkitCodeDoc.getDocumentElement().setAttribute(HDConstants.KIT_CODE, bundleStr);
		return statusAndkitCodeDoc;
	}
	
	
	/**
	 * This Method parses the double
	 * @param strVlue
	 * @return
	 */
	public double getParsedDouble(String strVlue){
		// Null or empty text gives 0.0. Other text goes through Double.valueOf, so "2.5" gives 2.5
		// and non-numeric text throws NumberFormatException.
		double doubleValue = 0.0;
		if(null!=strVlue && !strVlue.equals("")){
			doubleValue = Double.valueOf(strVlue);
		}
		return doubleValue;
	}
	
	
	public Document createDeferralReliefDoc(Document inDoc,String extnRounding,String attributeToCheck, HashMap<String,String> lineKeyQty){
		YFCDocument deferReliefDoc = YFCDocument.createDocument("DeferRelief");
		YFCElement deferReliefEle = deferReliefDoc.getDocumentElement();

		YFCDocument yfcinDoc = YFCDocument.getDocumentFor(inDoc);
		// Covers every OrderLine at any depth in inDoc, and the caller's document is changed in
		// place before it is imported.
		YFCNodeList<YFCElement> defOLList = yfcinDoc.getElementsByTagName("OrderLine");
		int olCount = defOLList.getLength();

		YFCElement lineChargesEle = null;
		for (int i = 0; i < olCount; i++) {
			YFCElement oLineEle = defOLList.item(i);
			String orderLineKey = oLineEle.getAttribute("OrderLineKey");
			// OrderedQty is renamed to Quantity by copying its value and then removing the old
			// attribute.
			oLineEle.setAttribute("Quantity", oLineEle.getAttribute("OrderedQty"));
			oLineEle.removeAttribute("OrderedQty");
			YFCElement oLineExtn = oLineEle.getChildElement("Extn");
			
			// The map supplies the non-aggregated quantity keyed by OrderLineKey, and that
			// quantity replaces the attribute named by attributeToCheck on the line's Extn.
			String nonAggregatedQty = lineKeyQty.get(orderLineKey);
			// The old value is read before the overwrite on the next line, so the rounding flag
			// below follows the incoming value and not the map's.
			String exnQtyToCheck = oLineExtn.getAttribute(attributeToCheck);
			oLineExtn.setAttribute(attributeToCheck,nonAggregatedQty);
			
			lineChargesEle = oLineEle.getChildElement("LineCharges");
			
			double extnTenderQty = getParsedDouble(exnQtyToCheck);

			// An incoming value of "0" or empty sets N on LineCharges under the attribute named by
			// extnRounding, while a value such as "3" sets Y.
			if (extnTenderQty == 0) {
				lineChargesEle.setAttribute(extnRounding, "N");
			}
			else {
				lineChargesEle.setAttribute(extnRounding, "Y");
			}

		}
		// The whole modified input root is placed under DeferRelief, so the result wraps the
		// original root.
		deferReliefEle.importNode(yfcinDoc.getDocumentElement());
		return deferReliefDoc.getDocument();
	}
	
	public Document getOutDocFromExternalSystem(Document inDoc, String API) {
		//trying to connect the servlet and get the output xml document using the input xml passed
		String data = null;
		Document outDoc = null;
		OutputStreamWriter wr = null;
		BufferedReader rd = null;
		try{
			URL url = new URL(YFSSystem.getProperty("TBD"));
			URLConnection conn = url.openConnection();
			conn.setDoOutput(true);
			wr = new OutputStreamWriter(conn.getOutputStream());
			// Posts form fields that name the API, mark it as a flow and set a user id, followed
			// by the URL-encoded XML of the input root as InteropApiData.
			data = "InteropApiName="+API+"&IsFlow=Y&YFSEnvironment.userId=admin&InteropApiData=";
			Element inEle = inDoc.getDocumentElement();
			data = data + URLEncoder.encode(XMLUtil.getElementXMLString(inEle),
	        		"UTF-8");
			wr.write(data);
			wr.flush();
			rd = new BufferedReader(new InputStreamReader(conn
					.getInputStream()));
			// Lines are joined with no separator, so line breaks in the reply are dropped before
			// parsing.
			String line = rd.readLine();
			StringBuffer outDocString = new StringBuffer();
			while(line!=null)
			{
				outDocString.append(line);
				line = rd.readLine();
			}
			wr.close();
			rd.close();
			// An empty reply leaves outDoc null.
			if(!YFCCommon.isVoid(outDocString)){
				outDoc = YFCDocument.getDocumentFor(outDocString.toString()).getDocument();
			}
		}catch(Exception e1){
			e1.printStackTrace();
		}finally{
			// The streams are closed again here so they are released even when an exception
			// skipped the closes above.
			try{
				if(wr!=null){
					wr.close();
				}
			}catch(Exception e2){
				e2.printStackTrace();
			}
			try{
				if(rd!=null){
					rd.close();
				}
			}catch(Exception e3){
				e3.printStackTrace();
			}
		}
		return outDoc;
	}
}
