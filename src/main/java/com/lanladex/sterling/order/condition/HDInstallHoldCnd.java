package com.lanladex.sterling.order.condition;

import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *
 * This condition checks whether an SL OrderLine has an associated install service line that does not have a vendor no.
 */

public class HDInstallHoldCnd implements YCPDynamicConditionEx{

	private static YFCLogCategory mLogger= YFCLogCategory.instance(HDInstallHoldCnd.class);
	private static boolean mIsDebugEnabled=mLogger.isDebugEnabled();

	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName,
			Map aMapData, Document aInputDoc) {
		mLogger.beginTimer("evaluateCondition - Start");
		String strVendorNo = "";

		mLogger.debug("Input to evaluateCondition method " +XMLUtil.getXMLString(aInputDoc));
		YFCElement currentOrderLineEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		String strOrderLineKey = currentOrderLineEle.getAttribute("OrderLineKey");
		
		// Only SL lines can be held; any other line type returns false.
		if("SL".equalsIgnoreCase(currentOrderLineEle.getAttribute("LineType"))) 
		{
			try {
				// Check if there is associated service line. If yes, then get the vendor no of from Service Line. If vendor no is null, install line should be placed on hold.
				NodeList ndListOrderLineRelationship = XPathUtil.getNodeList(aInputDoc, "OrderLine/Order/OrderLineRelationships/OrderLineRelationship[@RelationshipType='Install']");
				// Paths are relative to the root, so the input root must be the OrderLine carrying
				// its Order and relationships.
				for(int k = 0; k < ndListOrderLineRelationship.getLength(); k++) 
				{
					Element orderLineRelationship = (Element) ndListOrderLineRelationship.item(k);
					
					String parentLineKey = XPathUtil.getString(orderLineRelationship, "ParentLine/@OrderLineKey");
					// Only install relationships whose parent is this line are considered.
					if(strOrderLineKey.equals(parentLineKey))
					{
						String serviceLineKey = XPathUtil.getString(orderLineRelationship, "ChildLine/@OrderLineKey");
						if(!YFCCommon.isVoid(serviceLineKey))
						{
							// The vendor number is read from the matching service line in the same
							// document.
							strVendorNo = XPathUtil.getString(aInputDoc, "OrderLine/Order/OrderLines/OrderLine[@OrderLineKey='"+ serviceLineKey + "']/Extn/@ExtnMVendorNo");
							if(YFCCommon.isVoid(strVendorNo))
							{
								// The first service line without a vendor number decides; later
								// relationships are not checked.
								return true;
							}
						}
					}
				}
			} 
			catch (Exception e) 
			{
				// Failures are rethrown as YFSException with only the message, so the condition
				// errors instead of returning false.
				YFSException y = new YFSException(e.getMessage());
				throw y;
			}			
		} 
		mLogger.endTimer("evaluateCondition - End");
		return false;
	}

	@Override
	public void setProperties(Map aMapData) 
	{
	}
}
