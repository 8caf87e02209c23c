package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.api.HDSourcingLiteOutput;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDWorkOrderValidation extends HDBaseCustomAPI{
	/**
	 * Read once when the class loads. A later change of the logger level does not change the check
	 * that guards the full document dump below.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * The method "calltranslatebarcode" is used to call the API translatebarcode
	 * and update item id, UOM and status on the promise line
	 * @param translateInDoc
	 * @param aliasDoc
	 * @param originalTranslateElement
	 * @param promiseLineEle
	 * @param aEnvironment
	 * @throws Exception
	 */
	private void calltranslatebarCode(Document translateInDoc,
			Document aliasDoc, Element originalTranslateElement,
			Element promiseLineEle, YFSEnvironment aEnvironment) throws Exception {
		String translatedItemIDStr = null;
		String inventoryUOMStr = null;
		String bundleStr = null;
		Document translateBarcodOutDoc = null;
		Element componentEle=null;

		debug("Input for translaebarCode API in HDProcessInquiry"+ XMLUtil.getXMLString(translateInDoc));

		// Kept before the promise line is changed, so the error message names the item as it was
		// sent.
		String originalItemIDStr = promiseLineEle.getAttribute("ItemID");
		// WithComponentDetails is set to Y only around the translateBarCode call and set back to N
		// right after it. Later calls in the same transaction then run without it.
		aEnvironment.setTxnObject("WithComponentDetails" , "Y");
		translateBarcodOutDoc = CommonUtil.invokeAPI(
				aEnvironment, "translateBarCode", translateInDoc);
		aEnvironment.setTxnObject("WithComponentDetails" , "N");
		debug("Output of translaebarCode API in HDProcessInquiry"+ XMLUtil.getXMLString(translateBarcodOutDoc));
		if(!XMLUtil.getElementsByTagName(translateBarcodOutDoc.getDocumentElement(), HDConstants.ITEM_CONTEXT_INFO).isEmpty()){
			bundleStr =  XPathUtil.getString(translateBarcodOutDoc,
						"/BarCode/Translations/Translation/ItemContextualInfo/@KitCode");
			translatedItemIDStr = XPathUtil.getString(translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/@ItemID");
			String isAvailableForWebSale = XPathUtil.getString(translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/@OMSID");
			inventoryUOMStr = XPathUtil.getString(translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/@InventoryUOM");

			// component item id and uom
			String componentItemIDStr = XPathUtil.getString(translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/Component/@ComponentItemID");
			String componentUOMStr = XPathUtil.getString(translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/Component/@ComponentUnitOfMeasure");
			String kitCodeStr = XPathUtil.getString(translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/Component/@KitQuantity");
			String statusStr = XPathUtil.getString(translateBarcodOutDoc,
			"/BarCode/Translations/Translation/ItemContextualInfo/@Status");

			// Record the alias of non-bundle items
			if (!bundleStr.equals("BUNDLE")) {
				Element itemEle = aliasDoc.createElement("Item");
				// The original ItemID and UnitOfMeasure must be read here, before the promise line
				// is overwritten with the translated values further down.
				itemEle.setAttribute(HDConstants.ORIGINAL_ITEM_ID, promiseLineEle
						.getAttribute("ItemID"));
				itemEle
						.setAttribute(HDConstants.TRANSLATED_ITEM_ID, translatedItemIDStr);
				itemEle.setAttribute(HDConstants.ORIGINAL_UOM, promiseLineEle
						.getAttribute("UnitOfMeasure"));
				itemEle.setAttribute(HDConstants.TRANSLATED_UOM, inventoryUOMStr);
				itemEle.setAttribute("ExtnIsAvailableForWebSale",isAvailableForWebSale);
				aliasDoc.getDocumentElement().appendChild(itemEle);
			}
			
			//Set translated ItemID and UOM on promise line
			promiseLineEle.setAttribute("ItemID", translatedItemIDStr);
			promiseLineEle.setAttribute("UnitOfMeasure", inventoryUOMStr);
			NodeList extnList = promiseLineEle.getElementsByTagName("Extn");
			if(extnList != null  && extnList.getLength() > 0 && extnList.item(0) != null)
			{
				Element extn = (Element)extnList.item(0);
				extn.setAttribute("ExtnStatus", statusStr);
			}
			
			// The LineId and RequiredQty of the promise line are copied so that this element can
			// be matched back to its line.
			originalTranslateElement.setAttribute("LineId",
					promiseLineEle.getAttribute("LineId"));
			originalTranslateElement.setAttribute("Quantity",
					promiseLineEle.getAttribute("RequiredQty"));
			originalTranslateElement.setAttribute(HDConstants.TRANSLATED_ITEM_ID,
					translatedItemIDStr);
			originalTranslateElement.setAttribute(HDConstants.TRANSLATED_UOM,
					inventoryUOMStr);
			originalTranslateElement.setAttribute(HDConstants.KIT_CODE, bundleStr);
			originalTranslateElement.setAttribute("ExtnIsAvailableForWebSale",isAvailableForWebSale);
			// A single Component is added, carrying the component values read above.
			if("BUNDLE".equals(bundleStr)){
			componentEle =  originalTranslateElement.getOwnerDocument().createElement("Component");

			componentEle =  originalTranslateElement.getOwnerDocument().createElement("Component");
			componentEle.setAttribute("ComponentItemID", componentItemIDStr);
			componentEle.setAttribute("ComponentUnitOfMeasure", componentUOMStr);
			componentEle.setAttribute("KitQuantity", kitCodeStr);
			originalTranslateElement.appendChild(componentEle);
			}
			if (mIsDebugEnabled) {
				debug("HDProcessInquiry Input after calling calltranslatebarCode method"
						+ XMLUtil.getXMLString(promiseLineEle
								.getOwnerDocument()));
			}
			
		} else {
			YFSException exception = HDSourcingUtil.createException(
					"EXTN_10040",
					"Alias for the Item :" + originalItemIDStr
							+ " is not Found");
			throw exception;
		}
	}

	/**
	 * Calling unScheduleOrder API to unschedule the scheduled
	 * and backordered lines of each order
	 * @param environment
	 * @param docOutGetOrderList
	 * @throws Exception
	 */
	public Document unScheduleOrderLine(YFSEnvironment environment,Document docOutGetOrderList) throws Exception {

		NodeList nlOrderList=null;
		Element eleOrder=null;

		NodeList ndListOrder=XPathUtil.getXpathNodeList(docOutGetOrderList, "/OrderList/Order");
		Element eleOrderLines=null;
		String strOrderLineKey=null;
		for(int i=0;i<ndListOrder.getLength();i++){
			eleOrder=(Element)ndListOrder.item(i);
			if(!YFCElement.isVoid(eleOrder)){
				// Lines in status 3200 or 1500 (backordered)
				nlOrderList=XPathUtil.getNodeList(eleOrder,"//Order/OrderLines/OrderLine[OrderStatuses/OrderStatus/@Status='3200' or OrderStatuses/OrderStatus/@Status='1500']");
				Document ipDocUnscheduleOrder=XMLUtil.createDocument("UnScheduleOrder");
				Element eleRoot=ipDocUnscheduleOrder.getDocumentElement();
				// Override=Y goes with every unScheduleOrder input built here.
				eleRoot.setAttribute("Override","Y");
				eleRoot.setAttribute("OrderHeaderKey",eleOrder.getAttribute("OrderHeaderKey"));
				eleOrderLines=ipDocUnscheduleOrder.createElement("OrderLines");
				eleRoot.appendChild(eleOrderLines);
				for(int j=0;j<nlOrderList.getLength();j++){
					strOrderLineKey=((Element)nlOrderList.item(j)).getAttribute("OrderLineKey");
					Element eleOrderLine=ipDocUnscheduleOrder.createElement("OrderLine");
					eleOrderLine.setAttribute("OrderLineKey",strOrderLineKey);
					eleOrderLines.appendChild(eleOrderLine);
				}
				// unScheduleOrder is called only when at least one line matched. Orders without
				// such lines make no call.
				if(eleOrderLines.hasChildNodes()){
					CommonUtil.invokeAPI(environment, "unScheduleOrder", ipDocUnscheduleOrder);
				}
			}
		}
		
		// The input document is returned without changes.
		return docOutGetOrderList;
	}
			
	/**
	 * Walks every PromiseLine in the exclusion output and, for each of its ExcludedShipNode
	 * entries, adds a sourcing control to the order line with the same OrderLineKey in aInputDoc.
	 * aInputDoc is changed in place and returned. Promise lines without excluded nodes leave their
	 * order line untouched.
	 */
	public Document addExclusionNodesAPI(Document aInputDoc,Document getExclusionNodesOutDoc) throws Exception{
		debug("Input to HDAddExclusionNodesAPI\t : " + XMLUtil.getXMLString(aInputDoc));		
		NodeList exclusionNodeList = XPathUtil.getNodeList(getExclusionNodesOutDoc, "//PromiseLine");
		int len = exclusionNodeList.getLength();
		for(int i=0;i<len;i++){
			Element promiselineEle = (Element)exclusionNodeList.item(i);
			String orderLineKey = promiselineEle.getAttribute("OrderLineKey");
			NodeList excludedShipNodeList = promiselineEle.getElementsByTagName("ExcludedShipNode");
			int shipnodeLen = excludedShipNodeList.getLength();
			if(shipnodeLen >0){				
				for(int k=0;k<shipnodeLen;k++){
					Element excludedShipNodeEle = (Element) excludedShipNodeList.item(k);
					String excludeNode = excludedShipNodeEle.getAttribute("Node");
					Element orderLine = (Element) XPathUtil.getXpathNode(aInputDoc,"/Order/OrderLines/OrderLine[@OrderLineKey='"+orderLineKey+"']");
					// A new OrderLineSourcingControls is created for every excluded node. A line
					// with two excluded nodes therefore gets two containers, each with one
					// control.
					Element OrderLineSourcingCtrlsEle = XMLUtil.createChild(orderLine, "OrderLineSourcingControls");
					orderLine.appendChild(OrderLineSourcingCtrlsEle);
					attachSourceCtrl(OrderLineSourcingCtrlsEle, excludeNode);
				}
			}
		}
		debug("Output of HDAddExclusionNodesAPI\t : " + XMLUtil.getXMLString(aInputDoc));
		return aInputDoc;		
	}
	/**
	 * Each control is created with NOINV and SuppressSourcing=Y for the given node.
	 */
	private void attachSourceCtrl(Element OrderLineSourcingCtrlsEle,
			String excludeNode) {
		Element orderLineSourcingCntrlEle = XMLUtil.createChild(OrderLineSourcingCtrlsEle, "OrderLineSourcingCntrl") ;
		orderLineSourcingCntrlEle.setAttribute("Action", "Create");
		orderLineSourcingCntrlEle.setAttribute("InventoryCheckCode", "NOINV");
		orderLineSourcingCntrlEle.setAttribute("SuppressSourcing", "Y");
		orderLineSourcingCntrlEle.setAttribute("Node", excludeNode);
		OrderLineSourcingCtrlsEle.appendChild(orderLineSourcingCntrlEle);
	}
	/**
	 * Form the input document for translateBarCode API
	 * @param translateInDoc
	 * @param promiseLineEle
	 * @param extnItemTypeStr
	 * @throws Exception
	 */
	private void formInputForTranslateBarCode(Document translateInDoc, Element promiseLineEle, String extnItemTypeStr) throws Exception {
		Element contextualInfoEle;
		String itemIDStr = promiseLineEle.getAttribute("ItemID");
			
		contextualInfoEle = XMLUtil.createChild(translateInDoc.getDocumentElement(), "ContextualInfo");
		Element tranEle=translateInDoc.getDocumentElement();
		tranEle.setAttribute("BarCodeData",itemIDStr);		
		// The first matching check wins, so order matters: a type containing both "WEBUPC" and
		// "SKU" maps to HD_WEBUPC, never HD_SKU. Any type matching none of these throws
		// EXTN_20041.
		if (extnItemTypeStr.contains(HDConstants.OMS_ID)) {
			translateInDoc.getDocumentElement().setAttribute("BarCodeType","HD_OMSID");
		} else if (extnItemTypeStr.contains("STOREUPC")) {
			translateInDoc.getDocumentElement().setAttribute("BarCodeType", "HD_STOREUPC");
		} else if (extnItemTypeStr.contains("WEBUPC")) {
			translateInDoc.getDocumentElement().setAttribute("BarCodeType", "HD_WEBUPC");
		}else if (extnItemTypeStr.contains("BINBOLTID")) {
			translateInDoc.getDocumentElement().setAttribute("BarCodeType", "HD_BINBOLTID");
		}else if (extnItemTypeStr.contains("SKU")) {
			translateInDoc.getDocumentElement().setAttribute("BarCodeType", "HD_SKU");
		} else {

			YFSException exception = HDSourcingUtil.createException("EXTN_20041", "Item Type:" + extnItemTypeStr +", is not valid for Item ID passed: " + itemIDStr);
			throw exception;
		}
		debug("BAR_CODE_TYPE : " + translateInDoc.getDocumentElement().getAttribute("BarCodeType"));
		// The enterprise code comes from the root of the promise line's document and is used as
		// both EnterpriseCode and OrganizationCode.
		String entCode = promiseLineEle.getOwnerDocument().getDocumentElement().getAttribute("EnterpriseCode");
		contextualInfoEle.setAttribute("EnterpriseCode", entCode);
		contextualInfoEle.setAttribute("OrganizationCode", entCode);
	}

	/**
	 * Adds the order lines of the product service associations after the existing
	 * ones to the work order's product deliveries, with the dimensional details of
	 * their items, and calls modifyWorkOrder.
	 * @param aEnvironment
	 * @param docOutGetOrderDetails
	 * @param strWorkOrderKey
	 * @param extstingProductServiceAssocCount
	 * @param hmItemIDCombination
	 * @throws Exception
	 */
	private void addLinesToWO(YFSEnvironment aEnvironment,
			Document docOutGetOrderDetails, String strWorkOrderKey,int extstingProductServiceAssocCount, HashMap hmItemIDCombination) throws Exception {
		debug("In addLinesToWO :: HDCreateInputForSourcingAPI");
		
		Document docInModifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWorkOrder = docInModifyWorkOrder.getDocumentElement();
		eleInModifyWorkOrder.setAttribute("WorkOrderKey",strWorkOrderKey);
		eleInModifyWorkOrder.setAttribute("OverrideModificationRules","Y");
		
		Element eleWOProdDels = XMLUtil.createChild(eleInModifyWorkOrder,"WorkOrderProdDeliveries");
		
		// Init oms product service assoc list here
		NodeList nlProdSerAssocList = XPathUtil.getXpathNodeList(docOutGetOrderDetails,"//Order/ProductServiceAssocs/ProductServiceAssoc");
		int iProdSerAssCount = nlProdSerAssocList.getLength();
		// Only the associations after the existing ones are added
		for (int i = extstingProductServiceAssocCount; i < iProdSerAssCount; i++) {
			Element eleProdServiceAssoc = (Element) nlProdSerAssocList.item(i);
			Element eleProdLine = XMLUtil.getChildElement(eleProdServiceAssoc, "ProductLine");
			String strLineKey = eleProdLine.getAttribute("OrderLineKey");

		// getting order line of sell-off 
			Element eleSOOrderLine = (Element)XPathUtil.getXpathNode(docOutGetOrderDetails,
				"//Order/OrderLines/OrderLine[@OrderLineKey='"+strLineKey+"']");
			
			// An association whose product line key matches no order line is skipped and adds no
			// delivery.
			if(null != eleSOOrderLine){
			// getting extnskucode from sell-off order line
				Element eleSOOrderLineExtn = XMLUtil.getChildElement(eleSOOrderLine, "Extn");
				String strExtnSKUCode = eleSOOrderLineExtn.getAttribute("ExtnSKUCode");
				String strPrimeLineNo = eleSOOrderLine.getAttribute("PrimeLineNo");
				String strSubLineNo = eleSOOrderLine.getAttribute("SubLineNo");
				
				Element eleWOProdDel = XMLUtil.createChild(eleWOProdDels,"WorkOrderProdDelivery");				
				Element eleOrderLine = XMLUtil.createChild(eleWOProdDel,"OrderLine");
				eleOrderLine.setAttribute("OrderLineKey", strLineKey);
				eleOrderLine.setAttribute("PrimeLineNo", strPrimeLineNo);
				eleOrderLine.setAttribute("SubLineNo", strSubLineNo);

				Element eleWOProdDelExtn = XMLUtil.createChild(eleWOProdDel,"Extn");

				eleWOProdDelExtn.setAttribute("ExtnSKUCode",strExtnSKUCode);
				Document docItemdetailsOutput = null;
				
				// Copy the dimensions of the item mapped to the sku
				if (hmItemIDCombination != null && !hmItemIDCombination.isEmpty()) {
					String strItemId = (String)hmItemIDCombination.get(strExtnSKUCode);
					if (strItemId != null && !strItemId.equals("")) {
						HDSourcingLiteOutput hdSourcingLiteOutput = new HDSourcingLiteOutput();
						docItemdetailsOutput = hdSourcingLiteOutput.getItemDetails(aEnvironment, strItemId);
						if (docItemdetailsOutput != null) {
							Element eleItemdetailsOutput = docItemdetailsOutput.getDocumentElement();
							String strUnitHeight = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitHeight");
							String strUnitHeightUOM = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitHeightUOM");
							String strUnitLength = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitLength");
							String strUnitLengthUOM = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitLengthUOM");
							String strUnitVolume = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitVolume");
							String strUnitVolumeUOM = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitVolumeUOM");
							String strUnitWeight = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitWeight");
							String strUnitWeightUOM = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitWeightUOM");
							String strUnitWidth = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitWidth");
							String strUnitWidthUOM = XPathUtil.getString(eleItemdetailsOutput,"//ItemList/Item/PrimaryInformation/@UnitWidthUOM");
							// Each dimension attribute is set only when its value is non-null, so
							// the Extn gets no attribute for a value that is null.
							if (strUnitHeight != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitHeight",strUnitHeight);
							if (strUnitHeightUOM != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitHeightUOM",strUnitHeightUOM);
							if (strUnitLength != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitLength",strUnitLength);
							if (strUnitLengthUOM != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitLengthUOM", strUnitLengthUOM);
							if (strUnitVolume != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitVolume", strUnitVolume);
							if (strUnitVolumeUOM != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitVolumeUOM", strUnitVolumeUOM);
							if (strUnitWeight != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitWeight", strUnitWeight);
							if (strUnitWeightUOM != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitWeightUOM",strUnitWeightUOM);
							if (strUnitWidth != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitWidth", strUnitWidth);
							if (strUnitWidthUOM != null)
								eleWOProdDelExtn.setAttribute("ExtnUnitWidthUOM", strUnitWidthUOM);
						}
					}
				}
				
			}
		}
		
		debug("docInModifyWorkOrder :: " + XMLUtil.getXMLString(docInModifyWorkOrder));
		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",
				docInModifyWorkOrder);
		debug("Out addLinesToWO :: HDCreateInputForSourcingAPI");
	}
	
}
