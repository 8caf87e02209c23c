/*
 * Raises work list alerts and ECC notifications after a purchase order update. It first collects
 * every input line's ExtnPOLineReference. It then reads two documents that the environment holds
 * as transaction objects: PO_GET_ORDERLIST, the stored order list used for header and line keys,
 * and PO_CHANGE_ORDER_OUT, whose SVS status selects the header-level 580 or 500 codes. Finally it
 * walks the input order lines, looks up each stored line, and raises the 1200, 350 and 328/175
 * codes, each at most once per call.
 */
package com.lanladex.sterling.po.wl.create;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.api.HDPOUtilAPI;
import com.lanladex.sterling.po.api.HDProcessPOUpdAPI;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDVisiFaxWLCreateAPI extends HDBaseCustomAPI {
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDVisiFaxWLCreateAPI.class);
	/**
	 * Captured once when the class loads, so debug() does not see later changes to the log level.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Raises work list alerts 350, 328, 175, 580, 500 and 1200 for a PO
	 */
	public void createWLonPOUpdate(YFSEnvironment aEnvironment, Document aInputDoc)throws Exception{
		mLogger.beginTimer("HDVisiFaxWLCreateAPI : createWLonPOUpdate - Start");
		HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
		HDPOUtilAPI hdPOUtilAPI = new HDPOUtilAPI();
		HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();
		
		// Every OrderLine element anywhere under the input contributes its reference, not only
		// direct children of OrderLines; the same list goes into each ECC notification below.
		List<String> poLinesList = new ArrayList<String>();
		NodeList orderLineList = aInputDoc.getElementsByTagName("OrderLine");
		String lineRefNum = null;
		for(int i=0;i<orderLineList.getLength();i++){
			Element orderLineEle = (Element)orderLineList.item(i);
			// Each input line is expected to carry an Extn child; the reference is added even when
			// empty, so blanks and duplicates stay in the list.
			Element extnEle = XMLUtil.getChildElement(orderLineEle, "Extn");
			lineRefNum = extnEle.getAttribute("ExtnPOLineReference");
			poLinesList.add(lineRefNum);			
		}
		
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		String strExtnPONumber = inputOrderEle.getChildElement("Extn").getAttribute("ExtnPONumber");
		String strHostOrderRef = inputOrderEle.getChildElement("Extn").getAttribute("ExtnHostOrderReference");
		
		// An earlier step in the same transaction must have stored this list; the header lookup
		// and every per-line lookup below share it.
		Document docOutGetOrderList = (Document) aEnvironment.getTxnObject("PO_GET_ORDERLIST");
		
		Element eleOutGetOrderListPO = new HDProcessPOUpdAPI().getPOOrderList(docOutGetOrderList, strExtnPONumber,aInputDoc);
		
		String orderHdrKey = eleOutGetOrderListPO.getAttribute("OrderHeaderKey");
		// The 580 and 500 codes use this header-level derived key; the line loop later overwrites
		// it with each stored line's own value.
		String derivedFrmHdrKey = XPathUtil.getString(eleOutGetOrderListPO,"OrderLines/OrderLine/@DerivedFromOrderHeaderKey");
		// A null, empty or N flag lets the 1200 alert be raised; any other value limits code 1200
		// to the ECC notification.
		String extnPMCFlag = XPathUtil.getString(docOutGetOrderList, "OrderList/Order[@DocumentType='0001']/Extn/@ExtnPMCFlag"); 
		
		YFCIterable<YFCElement> orderLinesItr = null;
		
		String derivedFrmLineKey = null;

		YFCElement orderLinesEle = inputOrderEle.getChildElement("OrderLines");
		YFCElement orderLineEle = null;
		YFCElement matchingOrderLineEle = null;
		YFCElement extnEle = null;
		String orderLineKey=null;
		String strExtnPOLineReference = null;
		String strExtnHostLineReference = null;
		// Set when the first auto-fax line is found, so SPO_350 is raised at most once per call.
		boolean faxed = false; //350

		// Set when the first fax-error line is found, so SPO_328 and SPO_175 are raised at most
		// once per call.
		boolean faxErr = false; //328
		
		// When no change order output was stored, svsStatus stays null and neither the 580 nor the
		// 500 branch runs.
		Document poChangeOrderOutDoc = (Document)aEnvironment.getTxnObject("PO_CHANGE_ORDER_OUT");
		String svsStatus = null;
		
		if(null != poChangeOrderOutDoc){
		YFCElement orderElemnt = YFCDocument.getDocumentFor(poChangeOrderOutDoc).getDocumentElement();

		svsStatus = hdPOWLUtilAPI.getSVSStatus(orderElemnt);
		}
		
		// The 580 and 500 checks run before the line loop and do not depend on it, so they fire
		// even when the input has no OrderLines.
		if("580".equals(svsStatus)){					
			notificationUtil.createNotificationforECC(aEnvironment, strHostOrderRef, "SVS-6-580-4", derivedFrmHdrKey, orderHdrKey, "", null, null, poLinesList, null,"SPECIALORDER");
			hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, orderHdrKey, "SPO_580", derivedFrmHdrKey, aInputDoc);
		}
		
		if("500".equals(svsStatus)){
			notificationUtil.createNotificationforECC(aEnvironment, strHostOrderRef, "SVS-6-500-4", derivedFrmHdrKey, orderHdrKey, "", null, null, poLinesList, null,"SPECIALORDER");
			hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, orderHdrKey, "SPO_500", derivedFrmHdrKey, aInputDoc);
		}
		
		// Only direct children of the input OrderLines element are walked here, unlike the
		// reference list built above.
		if(!YFCElement.isVoid(orderLinesEle)){
			orderLinesItr = orderLinesEle.getChildren();

		if(!YFCObject.isVoid(orderLinesItr)){
			boolean is1200WLCreated = false;
			while(orderLinesItr.hasNext()){
				
				//Processing each orderLine
				orderLineEle = orderLinesItr.next();
				extnEle = orderLineEle.getChildElement("Extn");	
				strExtnPOLineReference = extnEle.getAttribute("ExtnPOLineReference");

				// The stored line found from this reference supplies the line key, the host line
				// reference and the derived keys used by the alerts.
				matchingOrderLineEle =  hdPOWLUtilAPI.getOrderLineinDB(strExtnPOLineReference, docOutGetOrderList);
				orderLineKey = matchingOrderLineEle.getAttribute("OrderLineKey");
				strExtnHostLineReference = matchingOrderLineEle.getChildElement("Extn").getAttribute("ExtnHostOrderLineReference");
				
				derivedFrmLineKey = matchingOrderLineEle.getAttribute("DerivedFromOrderLineKey");
				// Overwrites the header-level value read earlier, so the per-line codes use the
				// derived header key of the line that triggers them.
				derivedFrmHdrKey = matchingOrderLineEle.getAttribute("DerivedFromOrderHeaderKey");
				
				// Only the exact value Y enables the 1200 check, and checkIfCancel must also
				// accept the pair of input and stored lines.
				String isServicesInitiated = (String)aEnvironment.getTxnObject("IsServicesInitiatedFlag");
				//code 1200, raised at most once per PO
				if("Y".equals(isServicesInitiated) 
						&& !is1200WLCreated && hdPOWLUtilAPI.checkIfCancel(orderLineEle,matchingOrderLineEle)){
					// The notification is sent whatever the PMC flag is, and only the work list
					// alert depends on it. For example, with ExtnPMCFlag Y only the notification
					// is sent.
					notificationUtil.createNotificationforECC(aEnvironment, strHostOrderRef, "SVS-6-1200-4", derivedFrmHdrKey, orderHdrKey, "", null, null, poLinesList, null,"SPECIALORDER");
					if(extnPMCFlag == null || extnPMCFlag.equals("")|| extnPMCFlag.equals("N")){
						hdPOWLUtilAPI.raiseAlertWithLine(aEnvironment, orderHdrKey, orderLineKey, "SPO_1200", derivedFrmHdrKey, derivedFrmLineKey, strExtnHostLineReference, aInputDoc);
					}
					// Set even when the alert was skipped, so later lines send neither the 1200
					// notification nor the alert.
					is1200WLCreated = true;
				}
				//code 350, raised at most once per PO
				if(!faxed&&hdPOUtilAPI.checkIfFaxAuto(orderLineEle,"2", false)){
					faxed = true;
					hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, orderHdrKey, "SPO_350", derivedFrmHdrKey, aInputDoc);
				}
				//codes 328 and 175 on fax error, raised at most once per PO
				if(!faxErr&&hdPOUtilAPI.checkIfFaxErr(orderLineEle)){
					faxErr = true;
					hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, orderHdrKey, "SPO_328", derivedFrmHdrKey, aInputDoc);
					hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, orderHdrKey, "SPO_175", derivedFrmHdrKey, aInputDoc);
				}
			}
		}
		}
		mLogger.endTimer("HDVisiFaxWLCreateAPI : createWLonPOUpdate - End");
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
	
	}
