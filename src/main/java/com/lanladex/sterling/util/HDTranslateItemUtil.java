package com.lanladex.sterling.util;

import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * ############################################################################
 * Package: com.lanladex.sterling.util Type: HDTranslateItemUtil 
 * 
 * This class provides the following class level services: 
 * 1.Provides 	methods for TranslateBarcode API
 * 
 * public static void formInputForTranslateBarCode(Document translateInDoc,
 * Element promiseLineEle, String extnItemTypeStr)
 * throws Exception: - This method creates the input for translateBarcode API
 * 
 * public static void calltranslatebarCode(Document translateInDoc, Document
 * aliasDoc, Element originalTranslateElement, Element promiseLineEle,
 * YFSEnvironment aEnvironment) throws
 * Exception: - This method calls translateBarcode API using input created
 * 
 * ############################################################################
 */
public class HDTranslateItemUtil {

	private static LoggerUtil logger = LoggerUtil
			.getLogger(HDTranslateItemUtil.class.getName());

	/**
	 * 
	 * This method forms input document for translate barcode API if extnItem
	 * type is available in OMSID,
	 * 
	 * STOREUPC,WEBUPC,BINBOLTID,SKU
	 * 
	 * 
	 * 
	 * @param translateInDoc
	 *            : This document is empty document that is to be formed as
	 *            input for translateBarocde API.
	 * @param promiseLineEle
	 *            : This the promiseLine element
	 * @param extnItemTypeStr
	 *            : This is the ExtnItemType
	 * 
	 * @return void : The translateInDoc gets updated
	 * @throws Exception 
	 */

	public static void formInputForTranslateBarCode(Document translateInDoc,
			Element promiseLineEle, String extnItemTypeStr) throws Exception {
		
			// fetching itemid from the input
			String itemIDStr = promiseLineEle.getAttribute("ItemID");
			Element contextualInfoEle = XMLUtil.createChild(
					translateInDoc.getDocumentElement(), "ContextualInfo");
			Element tranEle = translateInDoc.getDocumentElement();
			// setting barcodedata as itemid from promiseline
			tranEle.setAttribute("BarCodeData", itemIDStr);

			// barcode type is derived from the item type
			if (extnItemTypeStr.contains(HDConstants.OMS_ID)) {
				translateInDoc.getDocumentElement().setAttribute("BarCodeType", "HD_OMSID");
			} else if (extnItemTypeStr.contains("STOREUPC")) {
				translateInDoc.getDocumentElement().setAttribute("BarCodeType", "HD_STOREUPC");
			} else if (extnItemTypeStr.contains("WEBUPC")) {
				translateInDoc.getDocumentElement().setAttribute("BarCodeType", "HD_WEBUPC");
			} else if (extnItemTypeStr.contains("BINBOLTID")) {
				translateInDoc.getDocumentElement().setAttribute("BarCodeType",
						"HD_BINBOLTID");
			} else if (extnItemTypeStr.contains("SKU")) {
				translateInDoc.getDocumentElement().setAttribute("BarCodeType", "HD_SKU");
			} else {
				YFSException exception = HDSourcingUtil.createException("EXTN_20041",
						"Item Type:" + extnItemTypeStr
								+ ", is not valid for Item ID passed: "
								+ itemIDStr);
				throw exception;
			}
			logger.debug("BAR_CODE_TYPE : "
					+ translateInDoc.getDocumentElement().getAttribute(
							"BarCodeType"));
			String entCode = promiseLineEle.getAttribute("EnterpriseCode");
			if ((entCode != null) && (entCode.isEmpty())) {
				entCode = "HDUS";
			}
			contextualInfoEle.setAttribute("EnterpriseCode", entCode);
			contextualInfoEle.setAttribute("OrganizationCode", entCode);
		}

		/**
		 * 
		 * This method invokes translateBarcode API
		 * 
		 * 
		 * 
		 * @param translateInDoc
		 *            : This document is the created input for translate barcode
		 *            API.
		 * @param aliasDoc
		 *            : Document to which the alias of a non bundle item is
		 *            appended
		 * @param originalTranslateElement
		 *            : This contains the translatable element.
		 * @param promiseLineEle
		 *            : This the promiseLine element
		 * @param aEnvironment
		 *            : Sterling environment
		 */

		public static void calltranslatebarCode(Document translateInDoc, Document aliasDoc,
				Element originalTranslateElement, Element promiseLineEle,
				YFSEnvironment aEnvironment) throws Exception {
			String translatedItemIDStr = null;
			String inventoryUOMStr = null;
			String bundleStr = null;
			Element componentEle = null;
			logger
					.debug("Input for translaebarCode API in HDProcessInquiry"
							+ XMLUtil.getXMLString(translateInDoc));
			String originalItemIDStr = promiseLineEle.getAttribute("ItemID");
			Document translateBarcodOutDoc = null;
			aEnvironment.setTxnObject("WithComponentDetails", "Y");
			translateBarcodOutDoc = CommonUtil.invokeAPI(aEnvironment,
					"translateBarCode", translateInDoc);
			aEnvironment.setTxnObject("WithComponentDetails", "N");
			logger.debug("Output of translaebarCode API in HDProcessInquiry"
					+ XMLUtil.getXMLString(translateBarcodOutDoc));

			// Alias found
			if (!(XMLUtil.getElementsByTagName(translateBarcodOutDoc
					.getDocumentElement(), HDConstants.ITEM_CONTEXT_INFO)
					.isEmpty())) {
				// Kitcode is captured
				bundleStr = XPathUtil
						.getString(
								translateBarcodOutDoc,
								"/BarCode/Translations/Translation/ItemContextualInfo/@KitCode");

				translatedItemIDStr = XPathUtil
						.getString(
								translateBarcodOutDoc,
								"/BarCode/Translations/Translation/ItemContextualInfo/@ItemID");
				String isAvailableForWebSale = XPathUtil
						.getString(
								translateBarcodOutDoc,
								"/BarCode/Translations/Translation/ItemContextualInfo/@OMSID");

				inventoryUOMStr = XPathUtil
						.getString(
								translateBarcodOutDoc,
								"/BarCode/Translations/Translation/ItemContextualInfo/@InventoryUOM");
				// info from output xmls

				String componentItemIDStr = XPathUtil
						.getString(
								translateBarcodOutDoc,
								"/BarCode/Translations/Translation/ItemContextualInfo/Component/@ComponentItemID");
				String componentUOMStr = XPathUtil
						.getString(
								translateBarcodOutDoc,
								"/BarCode/Translations/Translation/ItemContextualInfo/Component/@ComponentUnitOfMeasure");
				String kitQuantityStr = XPathUtil
						.getString(
								translateBarcodOutDoc,
								"/BarCode/Translations/Translation/ItemContextualInfo/Component/@KitQuantity");

				String statusStr = XPathUtil
						.getString(translateBarcodOutDoc,
								"/BarCode/Translations/Translation/ItemContextualInfo/@Status");

				// To check is item is bundle or non bundle
				if (!bundleStr.equals("BUNDLE")) {
					Element itemEle = aliasDoc.createElement("Item");
					itemEle.setAttribute(HDConstants.ORIGINAL_ITEM_ID,
							promiseLineEle.getAttribute("ItemID"));
					itemEle
							.setAttribute(HDConstants.TRANSLATED_ITEM_ID,
									translatedItemIDStr);
					itemEle.setAttribute(HDConstants.ORIGINAL_UOM,
							promiseLineEle.getAttribute("UnitOfMeasure"));
					itemEle.setAttribute(HDConstants.TRANSLATED_UOM,
							inventoryUOMStr);
					itemEle.setAttribute("ExtnIsAvailableForWebSale",
							isAvailableForWebSale);

					// code appends here
					aliasDoc.getDocumentElement().appendChild(itemEle);
				}

				// inputs set in promiseLine
				promiseLineEle.setAttribute("ItemID", translatedItemIDStr);
				promiseLineEle.setAttribute("UnitOfMeasure", inventoryUOMStr);

				NodeList extnList = promiseLineEle
						.getElementsByTagName("Extn");
				if ((extnList != null) && (extnList.getLength() > 0)
						&& (extnList.item(0) != null)) {
					Element extn = (Element) extnList.item(0);
					extn.setAttribute("ExtnStatus", statusStr);

				}

				// code regards translatable element
				originalTranslateElement.setAttribute(
						HDConstants.TRANSLATED_ITEM_ID, translatedItemIDStr);
				originalTranslateElement.setAttribute(
						HDConstants.TRANSLATED_UOM, inventoryUOMStr);
				originalTranslateElement.setAttribute(HDConstants.KIT_CODE,
						bundleStr);
				originalTranslateElement.setAttribute(
						"ExtnIsAvailableForWebSale", isAvailableForWebSale);

				if ("BUNDLE".equals(bundleStr)) {
					componentEle = originalTranslateElement.getOwnerDocument()
							.createElement("Component");
					componentEle = originalTranslateElement.getOwnerDocument()
							.createElement("Component");
					componentEle.setAttribute("ComponentItemID",
							componentItemIDStr);
					componentEle.setAttribute("ComponentUnitOfMeasure",
							componentUOMStr);
					componentEle.setAttribute("KitQuantity", kitQuantityStr);
					originalTranslateElement.appendChild(componentEle);
				}

				logger
						.debug("HDProcessInquiry Input after calling calltranslatebarCode method"
								+ XMLUtil.getXMLString(promiseLineEle
										.getOwnerDocument()));

				return;
			} else {
				YFSException exception = HDSourcingUtil.createException("EXTN_10040",
						"Alias for the Item :" +originalItemIDStr + " is not Found");
				throw exception;
			}

		}

	}
