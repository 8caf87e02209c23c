/*
 * Runs an inventory reservation request through one entry point, processReservation. It assigns
 * reservation IDs from the database sequence SEQ_HD_RES_ID, translates each unreserved line's item
 * and unit of measure through HDInventoryUtil, calls reserveAvailableInventory, and then maps the
 * reserved items back to the identifiers the caller sent. Lines that already carry a
 * ReservationID, and every line when the dispatch owner indicator is DMS, skip the inventory call
 * and are answered with synthetic fully reserved entries. Lines whose RequiredQty is "0" are
 * pulled out before the call and added back afterwards. Translation results are kept in two
 * scratch documents, the Items document of original-to-translated records and the Alias document,
 * which the zero-quantity handling and the output rewrite both read. When no line is left for the
 * standard API, a PromiseHeader document is built by hand and returned instead.
 */
package com.lanladex.sterling.reservation.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.inventory.util.HDInventoryUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This Java class processes Reservation messages, creates ReservationIDs and
 * translates item/ uom in reservation messages, and then populates the translated items into the PromiseLine Element.
 * Finally calls the Standard API 'reserveAvailableInventory'.
 */

public class HDProcessReservationAPI extends HDBaseCustomAPI {
	/**
	 * Static, so every instance of this class writes to the same log category.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDProcessReservationAPI.class);
	/**
	 * Read once when the class loads, so a later change to the log level does not switch this
	 * class's debug output on or off; both debug() and the guards in processReservation test this
	 * flag.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
    /**
     * Filled by setProperties; processReservation reads only SellerOrgCode from it and skips that
     * lookup when the properties are void, leaving the DMS indicator as the only trigger for early
     * ID assignment.
     */
    Properties props;
	@Override
	public void setProperties(Properties props){
		this.props = props;
	}
		
	/**
	 * This Method processes input message, removes the child nodes and finally calls reserveAvailableInventory
	 */
	public Document processReservation(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		
			// Guarded here and again inside debug() so the whole input is serialized only when
			// debug logging is on; the unguarded debug calls further down build their XML strings
			// even when logging is off.
			if(mIsDebugEnabled)
				debug("Input to HDProcessReservationAPI : " + XMLUtil.getXMLString(aInputDoc));
		
			// The deep copy is taken before any line is removed or rewritten, so it keeps every
			// original line. It later receives only the new ReservationIDs and Action="Create"
			// marks, and it is the document handed to the HDProcessReservationUpdate service.
			Document cloneaInputDoc = (Document)aInputDoc.cloneNode(true);
			
			Element elePromise = aInputDoc.getDocumentElement();
			String strOrgCOde = elePromise.getAttribute("OrganizationCode");
			HDInventoryUtil hdInventoryUtil = new HDInventoryUtil();
			// Gets one OriginalTranslatedItem child per translated line, holding the original
			// ItemID and UOM; after calltranslatebarCode has been given each record, later loops
			// read its translated attributes and Component children.
			Document babyMamaItemsDoc = XMLUtil.createDocument("Items"); //will hold items which for which inventory is checked. 
			// Passed to every translation call and read afterwards as /Alias/Item entries, which
			// give the translated item and UOM used to find input lines and, after the API call,
			// to map reserved items back.
			Document aliasDoc = XMLUtil.createDocument("Alias");
			// Holds lines with RequiredQty "0" that were removed from the request; they are
			// reported back with all quantities set to zero.
			ArrayList<Element> elementsWithzeroReqQty = new ArrayList<Element>();
			// Holds lines removed from the request because they skip the inventory check; each
			// becomes a synthetic fully reserved line in the response.
			ArrayList<Element> elementsWithResID = new ArrayList<Element>();
			NodeList promiseLineList = null;
			Document translateInDoc = null; //will be scanned based on call to internal call to HDBarcodeCustom
			String extnItemTypeStr = null;
			String bundleStr = null;
			Element originalTranslatedEle = null; //refers to the item as sent by the source system
			String originalItemIDStr = null;
			String originalUOM = null;
			Document statusAndKitcodeDoc = null;
			String strSellerOrgCode = null;
			//To get seller organization from property if organization code in message is different than Seller Org
			if(!YFCCommon.isVoid(props))
			strSellerOrgCode = props.getProperty("SellerOrgCode");
			// The value "DMS", in any case, sends every line down the pre-reserved path and also
			// triggers early ID assignment below.
			String strOwnerSystemId = XPathUtil.getString(aInputDoc,"/Promise/Extn/@ExtnDispatchSystemOwnerInd");
			
			promiseLineList = XPathUtil.getXpathNodeList(aInputDoc, "/Promise/PromiseLines/PromiseLine");
			int countlen = promiseLineList.getLength();
			Element promiseLineEle = null;
			Element extnEle = null;
			Element eleClonePromiseLine = null;
			Element eleReservationPara = null;
			// Set once any line takes the pre-reserved path; only then is the update service
			// called with the clone.
			Boolean postToReservationUpdQ = false; 
			// Maps the component item ID, or the translated item ID when there is no component, to
			// its OriginalTranslatedItem record; published below as the SKU_DETAILS transaction
			// object.
			HashMap skuDetails = new HashMap();
		
			for(int count = 0; count < countlen; count++){// loop starts per promise line
				promiseLineEle = (Element)promiseLineList.item(count);
				String strLineId = promiseLineEle.getAttribute("LineId");
				promiseLineEle.getAttribute("ShipNode");
				Element reservEle = (Element)promiseLineEle.getElementsByTagName("ReservationParameters").item(0);
				
				// IDs are drawn this early only when a SellerOrgCode is configured and differs
				// from the message's OrganizationCode, or when the owner is DMS. Each new ID is
				// mirrored onto the clone line with the same LineId, so the update service sees
				// the same number.
				if((strSellerOrgCode != null && !strSellerOrgCode.equals(strOrgCOde)) || "DMS".equalsIgnoreCase(strOwnerSystemId)){
					if(!YFCCommon.isVoid(reservEle)){
						// A ReservationParameters without an ID gets one, and the clone line is
						// marked for creation; one that already has an ID is left alone and the
						// clone stays unmarked.
						if(!reservEle.hasAttribute("ReservationID") || reservEle.getAttribute("ReservationID").equals("")){
							long seqNo = ((YCPContext) aEnvironment).getNextDBSeqNo("SEQ_HD_RES_ID");
							reservEle.setAttribute("ReservationID", Long.toString(seqNo));
							
							//update ReservationElement also in the cloneDoc
							eleClonePromiseLine = (Element)XPathUtil.getXpathNode(cloneaInputDoc, "//Promise/PromiseLines/PromiseLine[@LineId='" + strLineId + "']");
							eleReservationPara = XMLUtil.getChildElement(eleClonePromiseLine, "ReservationParameters");
							eleReservationPara.setAttribute("ReservationID", Long.toString(seqNo));
							eleClonePromiseLine.setAttribute("Action", "Create");
						}
					}else{
						// The input line has no ReservationParameters here, so one is made for it
						// and given a fresh ID, and the clone line receives a matching element
						// carrying that same ID.
						Element reservParaEle1 = XMLUtil.createChild(promiseLineEle, "ReservationParameters");
						long seqNo = ((YCPContext) aEnvironment).getNextDBSeqNo("SEQ_HD_RES_ID");
						reservParaEle1.setAttribute("ReservationID", Long.toString(seqNo));
						//update ReservationElement also in the cloneDoc
						eleClonePromiseLine = (Element)XPathUtil.getXpathNode(cloneaInputDoc, "//Promise/PromiseLines/PromiseLine[@LineId='" + strLineId + "']");
						eleReservationPara = XMLUtil.getChildElement(eleClonePromiseLine, "ReservationParameters");
						
						if(YFCCommon.isVoid(eleReservationPara)){
							eleReservationPara = XMLUtil.createChild(eleClonePromiseLine, "ReservationParameters");
						}
						eleReservationPara.setAttribute("ReservationID", Long.toString(seqNo));
						XMLUtil.appendChild(promiseLineEle, reservParaEle1);
						eleClonePromiseLine.setAttribute("Action", "Create");
					}
				}	
				
				// reservEle was captured before the block above. An ID written into an existing
				// ReservationParameters there therefore sends the line to the pre-reserved branch,
				// while a ReservationParameters created there leaves reservEle null, so the line
				// is still translated. DMS lines always take the else branch.
				if(!"DMS".equalsIgnoreCase(strOwnerSystemId) && (YFCCommon.isVoid(reservEle) || YFCCommon.isStringVoid(reservEle.getAttribute("ReservationID")))){
					translateInDoc = XMLUtil.createDocument("BarCode");
					extnEle = (Element)promiseLineEle.getElementsByTagName("Extn").item(0);
					if(null != extnEle){
						extnItemTypeStr = extnEle.getAttribute("ExtnItemType");
					}

					
					//for creating inDoc for translateBarcodeCustom API
					hdInventoryUtil.formInputForTranslateBarCode(translateInDoc, promiseLineEle);
					// The caller's ItemID and UOM are captured before the translation call so the
					// record keeps the values exactly as sent; the response is later mapped back
					// to them.
					originalItemIDStr = promiseLineEle.getAttribute("ItemID");
					originalUOM = promiseLineEle.getAttribute("UnitOfMeasure");	
					originalTranslatedEle = babyMamaItemsDoc.createElement("OriginalTranslatedItem");
					originalTranslatedEle.setAttribute(HDConstants.ORIGINAL_ITEM_ID, originalItemIDStr);
					originalTranslatedEle.setAttribute(HDConstants.ORIGINAL_UOM, originalUOM);
					babyMamaItemsDoc.getDocumentElement().appendChild(originalTranslatedEle);
					
					//calling the translateBarcodeCustom API
					
					debug("Input tocalltranslatebarCode method in HDProcessReservation : "+XMLUtil.getXMLString(translateInDoc));
					// The root of the returned document carries the KitCode and Status attributes
					// that are tested below.
					statusAndKitcodeDoc = hdInventoryUtil.calltranslatebarCode(translateInDoc, aliasDoc, originalTranslatedEle, promiseLineEle, aEnvironment);
					bundleStr = statusAndKitcodeDoc.getDocumentElement().getAttribute(HDConstants.KIT_CODE);
					
					//Setting the BaryMomma SKU Details in a hashmap and setting it as a Transaction object
					String babyItemId = XPathUtil.getString(originalTranslatedEle, "Component/@ComponentItemID");
					if(babyItemId == null || "".equals(babyItemId)){
						 babyItemId =   XPathUtil.getString(originalTranslatedEle, "@TranslatedItemID");
					}
					skuDetails.put(babyItemId, originalTranslatedEle);
					//Item Not Available check
                    if(bundleStr.isEmpty() && statusAndKitcodeDoc.getDocumentElement().getAttribute("Status").isEmpty()){
                     YFSException y= new YFSException();
                     y.setErrorCode("EXTN_10019");
                     YFCException ee= new YFCException(y);
                     throw new YFSException(ee.getXMLErrorBuf());
                    }
					debug("OutPut String of tocalltranslatebarCode method in HDProcessReservation : "+bundleStr);
				}else{
					// Removing the line from the live input keeps it out of translation and out of
					// reserveAvailableInventory; the saved element is used only to build its
					// synthetic response.
					elementsWithResID.add(promiseLineEle);
					promiseLineEle.getParentNode().removeChild(promiseLineEle);
					postToReservationUpdQ = true;
				}
			}// -- ends here loop for promise line
			
			// The service receives the clone, which still holds every original line, including
			// translated and zero-quantity ones, not just the pre-reserved lines.
			if(postToReservationUpdQ){
				CommonUtil.invokeService(aEnvironment, "HDProcessReservationUpdate", cloneaInputDoc);
			}
			
			// Set on every run that gets this far, even with an empty map when no line was
			// translated.
			aEnvironment.setTxnObject("SKU_DETAILS",skuDetails);
			
			// Both node lists are taken once, after all translation calls, so the loops below see
			// every record and alias entry.
			NodeList babyMamaTranslatedItemList = XPathUtil.getXpathNodeList(babyMamaItemsDoc, "/Items/OriginalTranslatedItem/Component");
			NodeList aliasTranslatedItemList = XPathUtil.getXpathNodeList(aliasDoc, "/Alias/Item");
			
			// declaring variables outside the loop
			String convertedItemId = null;
			String convertedUom = null;
			Element promiseLineInput = null;
			String translatedUom = null;
			String translatedItemID = null;
			Element reservePromiseLineEle = null;
			
			// Alias pass: each alias entry's translated pair is looked up by its original item and
			// UOM. When two entries share those values, the XPath returns the first entry's
			// translation for both.
			for ( int transLineNo=0; transLineNo<aliasTranslatedItemList.getLength(); transLineNo++){
				
				reservePromiseLineEle = (Element)aliasTranslatedItemList.item(transLineNo);
				translatedItemID=reservePromiseLineEle.getAttribute(HDConstants.ORIGINAL_ITEM_ID);
				translatedUom = reservePromiseLineEle.getAttribute(HDConstants.ORIGINAL_UOM);
		
				convertedItemId = XPathUtil.getString(aliasDoc, "/Alias/Item[@originalItemID='" + translatedItemID + "'"+ "and @originalUOM='"+ translatedUom+"']/@TranslatedItemID");
		
				convertedUom = XPathUtil.getString(aliasDoc, "/Alias/Item[@originalItemID='" + translatedItemID + "'"+ "and @originalUOM='"+ translatedUom+"']/@TranslatedUOM");
				NodeList promiseLineInputList = XPathUtil.getXpathNodeList(
						aInputDoc, "//Promise/PromiseLines/PromiseLine[@ItemID='" + convertedItemId 
																+"'and @UnitOfMeasure='"+ convertedUom + "']");
											
				// Stops at the first matching input line without ReservationParameters; if every
				// match already has one, the loop ends on the last match, and that line is the one
				// processed below.
				for(int i = 0 ; i < promiseLineInputList.getLength(); i++){
					promiseLineInput = (Element)promiseLineInputList.item(i);
					Element eleReserverParam = XMLUtil.getChildElement(promiseLineInput,"ReservationParameters");
					if(null == eleReserverParam){
						break;
						
					}
				}
				
				
				// Quantity is compared as text, so only the exact string "0" counts as zero;
				// values such as "0.0" take the other branch and are reserved normally.
				String reqQtyStr = promiseLineInput.getAttribute("RequiredQty");
				 
				 //if requiredQty id zero..willcollect that promise line, update it's qty=0 in the finale promiseDoc after reserveAvailableInventory does a call
				if(reqQtyStr.equals("0")){
					 
					elementsWithzeroReqQty.add(promiseLineInput);
					
					//Now remove this node from input
					Element orderParentNode = (Element)promiseLineInput.getParentNode();
					// Removing the line keeps it out of reserveAvailableInventory, while the
					// element itself stays in elementsWithzeroReqQty for the response.
					XMLUtil.removeChild(orderParentNode, promiseLineInput);
				}else{
					//setting ReservationID only for the non-zero qty items.
					NodeList reservParam = promiseLineInput.getElementsByTagName("ReservationParameters");
					//check if any reservation parameters tag already exists
					if(reservParam.getLength()>0){
						Element reservParaEle1 = (Element)reservParam.item(0);
						if(!reservParaEle1.hasAttribute("ReservationID") || reservParaEle1.getAttribute("ReservationID").equals("")){
							long seqNo = ((YCPContext) aEnvironment).getNextDBSeqNo("SEQ_HD_RES_ID");
							reservParaEle1.setAttribute("ReservationID", Long.toString(seqNo));
						}
					}
					else{
							//if not, create and set parameters
							Element reservParaEle1 = aInputDoc.createElement("ReservationParameters");
							long seqNo = ((YCPContext) aEnvironment).getNextDBSeqNo("SEQ_HD_RES_ID");
							reservParaEle1.setAttribute("ReservationID", Long.toString(seqNo));
							//Now append this to the PromiseLine
							XMLUtil.appendChild(promiseLineInput, reservParaEle1);
						}
				}	 
			}
				
			
			//setting the ReservationID and translated item on the promise lines of the translated items
			String reqQtyStr = null;
			Element reservationsEleZeroQty = null;
			Element reservParaEle = null;
			int babyLen = babyMamaTranslatedItemList.getLength();
        
			for ( int translatedItemLine=0; translatedItemLine< babyLen; translatedItemLine++){
				// The Component's parent is the OriginalTranslatedItem record, so a record with
				// several Component children is visited once per component, and each visit
				// resolves the same translated input line.
				reservePromiseLineEle = (Element)babyMamaTranslatedItemList.item(translatedItemLine).getParentNode();
				translatedItemID=reservePromiseLineEle.getAttribute(HDConstants.TRANSLATED_ITEM_ID);
				translatedUom = reservePromiseLineEle.getAttribute(HDConstants.TRANSLATED_UOM);
				// Finds the first input line that carries the translated item and UOM.
				promiseLineInput= (Element)XPathUtil.getXpathNode(aInputDoc, "//Promise/PromiseLines/PromiseLine[@ItemID='" + translatedItemID 
				               + "'and @UnitOfMeasure='"+ translatedUom + "']");
				reqQtyStr = promiseLineInput.getAttribute("RequiredQty");
				 
				 //if requiredQty id zero..willcollect that promise line, update it's qty=0 in the finale promiseDoc after reserveAvailableInventory does a call
				if(reqQtyStr.equals("0")){
					reservationsEleZeroQty = babyMamaItemsDoc.createElement("Reservations");
					
					reservationsEleZeroQty.setAttribute("AvailableQty", "0");
					reservationsEleZeroQty.setAttribute("QtyToBeReserved", "0");
					reservationsEleZeroQty.setAttribute("TotalReservedQty", "0");
					String originalMamaItemId = reservePromiseLineEle.getAttribute(HDConstants.ORIGINAL_ITEM_ID);
					String originalMamaUom = reservePromiseLineEle.getAttribute(HDConstants.ORIGINAL_UOM);
					//set the promiseLineInput back to the original item ID and UOM.
					promiseLineInput.setAttribute("ItemID", originalMamaItemId);
					promiseLineInput.setAttribute("UnitOfMeasure", originalMamaUom);
					
					elementsWithzeroReqQty.add(promiseLineInput);
					
					//Now remove this node from input
					Element orderParentNode = (Element)promiseLineInput.getParentNode();
					XMLUtil.removeChild(orderParentNode, promiseLineInput);
				}else{
					//setting ReservationID only for the non-zero qty items.
					NodeList reservParam = promiseLineInput.getElementsByTagName("ReservationParameters");

					//check if any reservation parameters tag already exists
					if(reservParam.getLength()>0){
						reservParaEle = (Element)reservParam.item(0);
						// An existing ExpirationDate blocks ID assignment in this pass; such a
						// line still gets an ID in the final pass below.
						if(!reservParaEle.hasAttribute("ExpirationDate") || reservParaEle.getAttribute("ExpirationDate").equals("")){
							if(!reservParaEle.hasAttribute("ReservationID") || reservParaEle.getAttribute("ReservationID").equals("")){
								long seqNo = ((YCPContext) aEnvironment).getNextDBSeqNo("SEQ_HD_RES_ID");
								reservParaEle.setAttribute("ReservationID", Long.toString(seqNo));
							}	
						}
						
					}
					else{
						//if not, create and set parameters
						reservParaEle = aInputDoc.createElement("ReservationParameters");
						long seqNo = ((YCPContext) aEnvironment).getNextDBSeqNo("SEQ_HD_RES_ID");
						reservParaEle.setAttribute("ReservationID", Long.toString(seqNo));
						//Now append this to the PromiseLine
						XMLUtil.appendChild(promiseLineInput, reservParaEle);
					}

					promiseLineInput.setAttribute("ItemID", translatedItemID);
					promiseLineInput.setAttribute("UnitOfMeasure", translatedUom);
				}
			}
				// Final pass over the lines still in the request, so each one sent to the API
				// carries a ReservationID whichever earlier path it took.
				NodeList promiseLinesForReservation = XPathUtil.getXpathNodeList(aInputDoc, "/Promise/PromiseLines/PromiseLine");
				Document reserveAvalInvenOutputDoc = null;
				int linesCount = promiseLinesForReservation.getLength();
				
				Element promiseLine = null;
				// When no line is left because every line was zero-quantity or pre-reserved, the
				// standard API is skipped and the hand-built PromiseHeader at the end of the
				// method is returned instead.
				if(linesCount > 0)
				{	for (int k=0; k < linesCount ; k++)
					{
						promiseLine = (Element)promiseLinesForReservation.item(k);
						NodeList reservParam = promiseLine.getElementsByTagName("ReservationParameters");
						
						//check if any reservation parameters tag already exists
						if(reservParam.getLength()>0){
							reservParaEle = (Element)reservParam.item(0);
							if(!reservParaEle.hasAttribute("ReservationID") || reservParaEle.getAttribute("ReservationID").equals("")){
								long seqNo = ((YCPContext) aEnvironment).getNextDBSeqNo("SEQ_HD_RES_ID");
								reservParaEle.setAttribute("ReservationID", Long.toString(seqNo));
							}	
							
						}
						else{
								//if not, create and set parameters
								reservParaEle = aInputDoc.createElement("ReservationParameters");
								long seqNo = ((YCPContext) aEnvironment).getNextDBSeqNo("SEQ_HD_RES_ID");
								reservParaEle.setAttribute("ReservationID", Long.toString(seqNo));
								//Now append this to the PromiseLine
								XMLUtil.appendChild(promiseLine, reservParaEle);
							}
					}
				
				debug("reserveAvailableInventory inDoc : "+ XMLUtil.getXMLString(aInputDoc));
				if (!(XMLUtil.isVoid(strOwnerSystemId))
						&& strOwnerSystemId.equalsIgnoreCase("DMS")) {
					aEnvironment.setTxnObject("DISPATCH_SYSTEM", strOwnerSystemId);
				}
				
				
				Element eleInputDoc = aInputDoc.getDocumentElement();
				// The request always goes out with "N", whatever the caller sent; the
				// PromiseHeader branch copies the caller's value instead.
				eleInputDoc.setAttribute("UseLandedCost", "N");
				
				
				debug("reserveAvailableInventory inDoc : "+ XMLUtil.getXMLString(aInputDoc));
				// The output is shaped by the named template, and the rewrite below looks for
				// PromiseHeader/PromiseLines/PromiseLine anywhere in it.
				reserveAvalInvenOutputDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/reserveAvailableInventory.xml",
						"reserveAvailableInventory", aInputDoc);
				
				debug("reserveAvailableInventory outDoc : "+XMLUtil.getXMLString(reserveAvalInvenOutputDoc));
				//re-looping the translated items for the alias names
				

				NodeList resAvalInvenOutPromLineList = XPathUtil.getXpathNodeList(reserveAvalInvenOutputDoc, "//PromiseHeader/PromiseLines/PromiseLine");
				
				int promLineListSize= resAvalInvenOutPromLineList.getLength();
				
				Element reservationElement = null;
				String bundlePerentlineId = null;
				String reservedItemId = null;
				String reservedUom= null;
				int count=0;
				Element aliasMamaItemEle = null;
				Element aliasBabyItemEle= null;
				for(count =0 ; count< promLineListSize ; count++){
					
					reservePromiseLineEle= (Element)resAvalInvenOutPromLineList.item(count);
				 
				 //skipping the child bundle items
				 if(reservePromiseLineEle.hasAttribute("BundleParentLineId") &&
						 !(bundlePerentlineId=reservePromiseLineEle.getAttribute("BundleParentLineId")).equals("")){
					 XMLUtil.removeChild((Element)reservePromiseLineEle.getParentNode(), reservePromiseLineEle);
				 }else{
					 
					 reservedItemId = reservePromiseLineEle.getAttribute("ItemID");
					 reservedUom = reservePromiseLineEle.getAttribute("UnitOfMeasure");
					 
					 //searching if itemId exists as TranslatedItemId in babyMamaItems Doc
					 aliasMamaItemEle = (Element)XPathUtil.getXpathNode(babyMamaItemsDoc, "/Items/OriginalTranslatedItem[@TranslatedItemID='" + reservedItemId 
							+"'and @TranslatedUOM='"+ reservedUom + "']");
					 if(aliasMamaItemEle !=  null){
						 String originalItemid = aliasMamaItemEle.getAttribute(HDConstants.ORIGINAL_ITEM_ID);
						 String originalUom = aliasMamaItemEle.getAttribute(HDConstants.ORIGINAL_UOM);
						 
						 //update promiseLine with mama item
						 reservePromiseLineEle.setAttribute("ItemID", originalItemid);
						 reservePromiseLineEle.setAttribute("UnitOfMeasure", originalUom);
						 //update ReservationTag
						 
						Element resvationsEle = (Element)reservePromiseLineEle.getElementsByTagName("Reservations").item(0);
								
						 // Only the first Reservation under the first Reservations element is
						 // renamed; any further Reservation entries keep the translated item and
						 // UOM.
						 if(null != resvationsEle.getElementsByTagName("Reservation") && resvationsEle.getElementsByTagName("Reservation").getLength() > 0){
							 Element resvationEle = (Element)resvationsEle.getElementsByTagName("Reservation").item(0);
							 if(null != resvationEle){
								 resvationEle.setAttribute("ItemID", originalItemid);
								 resvationEle.setAttribute("UnitOfMeasure", originalUom);
							 }
						 }
						 
					 }else{//can't find itemID in babyMamaDoc, so finding it's Alias -in BabyName (for a baby)
						 // Second lookup, in the alias document, for reserved items with no
						 // matching OriginalTranslatedItem record; the same
						 // line-and-first-Reservation rewrite is applied.
						 aliasBabyItemEle= (Element)XPathUtil.getXpathNode(aliasDoc, "/Alias/Item[@TranslatedItemID='" + reservedItemId 
									+"'and @TranslatedUOM='"+ reservedUom + "']");
					if(aliasBabyItemEle!=null && !aliasBabyItemEle.equals("")){
						String babyAliasItemId = aliasBabyItemEle.getAttribute(HDConstants.ORIGINAL_ITEM_ID);
						String babyAliasUom = aliasBabyItemEle.getAttribute(HDConstants.ORIGINAL_UOM);
						
						//update promiseLine with the original alias item
						reservePromiseLineEle.setAttribute("ItemID", babyAliasItemId);
						reservePromiseLineEle.setAttribute("UnitOfMeasure", babyAliasUom);
						 //update ReservationTag
						Element reservationsElement = (Element)reservePromiseLineEle.getElementsByTagName("Reservations").item(0);
								
						 if(null != reservationsElement.getElementsByTagName("Reservation") && reservationsElement.getElementsByTagName("Reservation").getLength() > 0){
							 reservationElement = (Element)reservationsElement.getElementsByTagName("Reservation").item(0);
							 if(null != reservationElement){
								 reservationElement.setAttribute("ItemID", babyAliasItemId);
								 reservationElement.setAttribute("UnitOfMeasure", babyAliasUom);
							 }
						 }
						
					}
					 }
					 
					 
				 }
					
					
				}
				//now again adding the elementsWithzeroReqQty into the document
				
				for(Element element:elementsWithzeroReqQty){
					// The zero-quantity lines are placed under the output's root element rather
					// than under its PromiseLines, each still carrying the attributes it had when
					// it was removed.
					XMLUtil.importElement(reserveAvalInvenOutputDoc.getDocumentElement(), element);
				}
				
				elementsWithzeroReqQty.clear();
				
				if(!elementsWithResID.isEmpty()){
					Element promiseLineEleResID = null;
					Element reservationsEle = null;
					Element reservationEle = null;
					Element eleReserveAvalInvenOutput = reserveAvalInvenOutputDoc.getDocumentElement();
					// Created when the API output has no PromiseLines child, so the synthetic
					// lines always have a parent.
					Element elePromiseLines = XMLUtil.getChildElement(eleReserveAvalInvenOutput, "PromiseLines");
					if(null == elePromiseLines)
						elePromiseLines = XMLUtil.createChild(eleReserveAvalInvenOutput, "PromiseLines");
					
					// Lines that already had a ReservationID are reported as fully reserved at
					// RequiredQty without any inventory check. As in the PromiseHeader branch, an
					// incoming ExpirationDate is kept; otherwise it is now plus two hours.
					for (Element element : elementsWithResID) {
						promiseLineEleResID = XMLUtil.createChild(elePromiseLines, "PromiseLine");
						promiseLineEleResID.setAttribute("ItemID", element.getAttribute("ItemID"));
						promiseLineEleResID.setAttribute("ShipNode", element.getAttribute("ShipNode"));
						promiseLineEleResID.setAttribute("UnitOfMeasure", element.getAttribute("UnitOfMeasure"));
						promiseLineEleResID.setAttribute("ProductClass", element.getAttribute("ProductClass"));
						promiseLineEleResID.setAttribute("LineId", element.getAttribute("LineId"));
						promiseLineEleResID.setAttribute("RequiredQty", element.getAttribute("RequiredQty"));
						reservationsEle = XMLUtil.createChild(promiseLineEleResID, "Reservations");
						reservationsEle.setAttribute("AvailableQty", element.getAttribute("RequiredQty"));
						reservationsEle.setAttribute("QtyToBeReserved", element.getAttribute("RequiredQty"));
						reservationsEle.setAttribute("TotalReservedQty", element.getAttribute("RequiredQty"));
						reservationEle = XMLUtil.createChild(reservationsEle, "Reservation");
						reservationEle.setAttribute("ItemID", element.getAttribute("ItemID"));
						reservationEle.setAttribute("ShipNode", element.getAttribute("ShipNode"));
						reservationEle.setAttribute("UnitOfMeasure", element.getAttribute("UnitOfMeasure"));
						reservationEle.setAttribute("ProductClass", element.getAttribute("ProductClass"));
						reservationEle.setAttribute("LineId", element.getAttribute("LineId"));
						reservationEle.setAttribute("ReservedQty", element.getAttribute("RequiredQty"));
						// ShipDate and ProductAvailabilityDate are today's date in the JVM's
						// default time zone, formatted as yyyy-MM-dd with no time part.
						SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd"); 
				        Date sysDate = new Date();
			            String strYFCReqSYSDate = formatter.format(sysDate );
			            reservationEle.setAttribute("ShipDate", strYFCReqSYSDate);
			            reservationEle.setAttribute("ProductAvailabilityDate", strYFCReqSYSDate);
					     // Every line in this list has a ReservationParameters child, either from
					     // the caller or added in the first loop, and its ReservationID is copied
					     // into the response.
					     Element eleResParm = XMLUtil.getChildElement(element,"ReservationParameters");
				         if(!YFCCommon.isVoid(eleResParm.getAttribute("ExpirationDate"))){
				        	 reservationEle.setAttribute("ExpirationDate", eleResParm.getAttribute("ExpirationDate"));
				         }else{
				        	 reservationEle.setAttribute("ExpirationDate", getExpirationDate());
				         }
				         reservationEle.setAttribute("ExternalNode", "N");
				         reservationEle.setAttribute("IsProcured", "N");
			             reservationEle.setAttribute("IsSubstituted", "N");
			             reservationEle.setAttribute("QuantityFromUnplannedInventory", "0");
					     
					     //retaining reservation ID in the output of the API call
			              reservationEle.setAttribute("ReservationID", eleResParm.getAttribute("ReservationID"));
					}
					elementsWithResID.clear();
				}
				
				if(mIsDebugEnabled)
					debug("Output of reserveAvailableInventory API in HDProcessReservation : " +  XMLUtil.getXMLString(reserveAvalInvenOutputDoc));
				return reserveAvalInvenOutputDoc;
			}
			
			//finding promiseHeaderDoc
			Element inputDocPromiseEle = aInputDoc.getDocumentElement();
			
			// Built only when no line was left for the standard API. Seven header flags are copied
			// only when present, AllocationRuleID is fixed to INQUIRY, and EnterpriseCode falls
			// back to "HDUS" when it is absent.
			Document promiseHeaderDoc = XMLUtil.createDocument("PromiseHeader");
			Element promiseHeaderEle = promiseHeaderDoc.getDocumentElement();
			if(inputDocPromiseEle.hasAttribute("CheckInventory"))
				promiseHeaderEle.setAttribute("CheckInventory", inputDocPromiseEle.getAttribute("CheckInventory"));
			if(inputDocPromiseEle.hasAttribute("OrganizationCode"))
				promiseHeaderEle.setAttribute("OrganizationCode", inputDocPromiseEle.getAttribute("OrganizationCode"));
			if(inputDocPromiseEle.hasAttribute("DeliveryDateBased"))
				promiseHeaderEle.setAttribute("DeliveryDateBased", inputDocPromiseEle.getAttribute("DeliveryDateBased"));
			if(inputDocPromiseEle.hasAttribute("IgnorePromised"))
				promiseHeaderEle.setAttribute("IgnorePromised", inputDocPromiseEle.getAttribute("IgnorePromised"));
			if(inputDocPromiseEle.hasAttribute("UseUnplannedInventory"))
				promiseHeaderEle.setAttribute("UseUnplannedInventory", inputDocPromiseEle.getAttribute("UseUnplannedInventory"));
			if(inputDocPromiseEle.hasAttribute("IgnoreUnpromised"))
				promiseHeaderEle.setAttribute("IgnoreUnpromised", inputDocPromiseEle.getAttribute("IgnoreUnpromised"));
			if(inputDocPromiseEle.hasAttribute("UseLandedCost"))
				promiseHeaderEle.setAttribute("UseLandedCost", inputDocPromiseEle.getAttribute("UseLandedCost"));	
			promiseHeaderEle.setAttribute("AllocationRuleID","INQUIRY");	
			//adding the enterprisecode attribute 
			if(inputDocPromiseEle.hasAttribute("EnterpriseCode"))
				promiseHeaderEle.setAttribute("EnterpriseCode",inputDocPromiseEle.getAttribute("EnterpriseCode"));
			else
				promiseHeaderEle.setAttribute("EnterpriseCode","HDUS");
			
			Element promiseLinesEleZeroQty = null;
			Element promiseLineEleZeroQty = null;
			// All zero-quantity lines share one PromiseLines element. Appending it to the root
			// inside the loop only moves it, because DOM appendChild detaches an attached node
			// first, so the root ends with one such element, or none when the list is empty. These
			// entries use InventoryReservation and carry no LineId or RequiredQty.
			promiseLinesEleZeroQty = promiseHeaderDoc.createElement("PromiseLines");
			for (Element element : elementsWithzeroReqQty) {
				promiseLineEleZeroQty = promiseHeaderDoc.createElement("PromiseLine");
				
				promiseLineEleZeroQty.setAttribute("ItemID", element.getAttribute("ItemID"));
				promiseLineEleZeroQty.setAttribute("ShipNode", element.getAttribute("ShipNode"));
				promiseLineEleZeroQty.setAttribute("UnitOfMeasure", element.getAttribute("UnitOfMeasure"));
				promiseLineEleZeroQty.setAttribute("ProductClass", element.getAttribute("ProductClass"));
				
				
				reservationsEleZeroQty = promiseHeaderDoc.createElement("InventoryReservation");
				reservationsEleZeroQty.setAttribute("AvailableQty", "0");
				reservationsEleZeroQty.setAttribute("QtyToBeReserved", "0");
				reservationsEleZeroQty.setAttribute("TotalReservedQty", "0");
				
				XMLUtil.appendChild(promiseLineEleZeroQty, reservationsEleZeroQty);
			
				XMLUtil.appendChild(promiseLinesEleZeroQty, promiseLineEleZeroQty);
				
				promiseHeaderDoc.getDocumentElement().appendChild(promiseLinesEleZeroQty);
				
			}
			
			elementsWithzeroReqQty.clear();
						
			Element promiseLinesEleResID = null;
			Element promiseLineEleResID = null;
			Element reservationsEle = null;
			Element reservationEle = null;
			// A second PromiseLines for pre-reserved lines, whose TotalNumberOfRecords is the list
			// size. Like the first, it is attached only inside its loop, so with both lists
			// non-empty the root holds two PromiseLines elements, the zero-quantity one first.
			promiseLinesEleResID = promiseHeaderDoc.createElement("PromiseLines");
						
			int iTotaloRec = 0;
			iTotaloRec  = elementsWithResID.size();
			promiseLinesEleResID.setAttribute("TotalNumberOfRecords", String.valueOf(iTotaloRec));
			for (Element element : elementsWithResID) {
				promiseLineEleResID = promiseHeaderDoc.createElement("PromiseLine");
				promiseLineEleResID.setAttribute("ItemID", element.getAttribute("ItemID"));
				promiseLineEleResID.setAttribute("ShipNode", element.getAttribute("ShipNode"));
				promiseLineEleResID.setAttribute("UnitOfMeasure", element.getAttribute("UnitOfMeasure"));
				promiseLineEleResID.setAttribute("ProductClass", element.getAttribute("ProductClass"));
				promiseLineEleResID.setAttribute("LineId", element.getAttribute("LineId"));
				// The fields match the synthetic lines built in the other branch, plus
				// IsProcurementAllowed, which appears only here.
				promiseLineEleResID.setAttribute("RequiredQty", element.getAttribute("RequiredQty"));
				//intializing  promise line is procurement allowed to N.
				promiseLineEleResID.setAttribute("IsProcurementAllowed", "N");


				reservationsEle = promiseHeaderDoc.createElement("Reservations");
				reservationsEle.setAttribute("AvailableQty", element.getAttribute("RequiredQty"));
				reservationsEle.setAttribute("QtyToBeReserved", element.getAttribute("RequiredQty"));
				reservationsEle.setAttribute("TotalReservedQty", element.getAttribute("RequiredQty"));
				
				
				reservationEle = promiseHeaderDoc.createElement("Reservation");
				reservationEle.setAttribute("ItemID", element.getAttribute("ItemID"));
				reservationEle.setAttribute("ShipNode", element.getAttribute("ShipNode"));
				reservationEle.setAttribute("UnitOfMeasure", element.getAttribute("UnitOfMeasure"));
				reservationEle.setAttribute("ProductClass", element.getAttribute("ProductClass"));
				reservationEle.setAttribute("LineId", element.getAttribute("LineId"));
				reservationEle.setAttribute("ReservedQty", element.getAttribute("RequiredQty"));
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd"); 
		        Date sysDate = new Date();
	            String strYFCReqSYSDate = formatter.format(sysDate );
	            reservationEle.setAttribute("ShipDate", strYFCReqSYSDate);
	            reservationEle.setAttribute("ProductAvailabilityDate", strYFCReqSYSDate);
			     Element eleResParm = XMLUtil.getChildElement(element,"ReservationParameters");
			     
				// An incoming ExpirationDate is kept as sent; otherwise getExpirationDate supplies
				// now plus two hours.
				if(!YFCCommon.isVoid(eleResParm.getAttribute("ExpirationDate"))){
					reservationEle.setAttribute("ExpirationDate", eleResParm.getAttribute("ExpirationDate"));
				}else{
		            reservationEle.setAttribute("ExpirationDate", getExpirationDate());
				}
	            //retaining reservation ID in the output of the API call
	            reservationEle.setAttribute("ReservationID", eleResParm.getAttribute("ReservationID"));
		        reservationEle.setAttribute("ExternalNode", "N");
		        reservationEle.setAttribute("IsProcured", "N");
		        reservationEle.setAttribute("IsSubstituted", "N");
		        reservationEle.setAttribute("QuantityFromUnplannedInventory", "0");
	          
   		   XMLUtil.appendChild(reservationsEle, reservationEle);
			
		   XMLUtil.appendChild(promiseLineEleResID, reservationsEle);
			
		   XMLUtil.appendChild(promiseLinesEleResID, promiseLineEleResID);
				
		   promiseHeaderDoc.getDocumentElement().appendChild(promiseLinesEleResID);
			}
		
			return promiseHeaderDoc;
		}
	    
		/**
		 * Example: called at 22:30 local time, it returns the next day's date with time 00:30:00,
		 * because Calendar.add rolls the day over. The text has no zone offset, so it is read in
		 * whatever zone the consumer assumes.
		 */
		public String getExpirationDate() throws Exception {
	        Calendar calendar = Calendar.getInstance(); //calendar component
	        calendar.add(Calendar.HOUR, 2);	
	        Date date = calendar.getTime();
	        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	        String formatedDate = formatter.format(date); //passing the value of date to string.
	        return formatedDate;
		}
		
		/**
		 * Checks the load-time flag, so callers may pass strings that were costly to build even
		 * when nothing is logged.
		 */
		private void debug(String aMsg){
			if(mIsDebugEnabled)
				mLogger.debug(aMsg);
		}
		
	
}
