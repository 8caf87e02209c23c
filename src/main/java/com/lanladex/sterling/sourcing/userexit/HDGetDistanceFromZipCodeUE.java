/*
 * Answers the same distance user exit, but passes the trimmed ShipNode IDs and the ship-to ZipCode
 * to HDSourcingUtil.getDistanceFromZipCode. Nodes that the returned map does not contain are left
 * out of the output, so an empty map yields a root element with no children. A blank ZipCode or no
 * ShipNode elements returns null. Any exception becomes a YFSUserExitException with its message.
 */
package com.lanladex.sterling.sourcing.userexit;

import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSUserExitException;
import com.yantra.yfs.japi.ue.YFSGetDistanceForNodeListUE;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HDGetDistanceFromZipCodeUE implements YFSGetDistanceForNodeListUE
{
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDGetDistanceFromZipCodeUE.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	private void debug(final String aMsg)
	{
		if (mIsDebugEnabled)
		{
			mLogger.debug(aMsg);
		}
	}

	@Override
	public Document getDistanceForNodeList(YFSEnvironment env, Document inputDoc) throws YFSUserExitException {
		
		debug("start getDistanceForNodeList");
		debug("aInputDoc :" +  XMLUtil.getXMLString(inputDoc));

		String entCode, deliveryZipCode ;
		Document outDoc = null;

		try{    
			
			YFCDocument inputDocument = YFCDocument.getDocumentFor(inputDoc);
			YFCNodeList<YFCElement> shipNodesList = inputDocument.getElementsByTagName("ShipNode");
			int len = shipNodesList.getLength();

			/** fetching enterpriseCode */
			entCode = XPathUtil.getString(inputDoc, "/GetDistanceForNodeList/@EnterpriseCode");

			/** fetching ShipTo zipcode */
			Node shipToNode = XPathUtil.getNode(inputDoc, "/GetDistanceForNodeList/PersonInfoShipTo");
			deliveryZipCode = XPathUtil.getAttribute(shipToNode, "ZipCode");

			if(len > 0 && StringUtils.isNotBlank(deliveryZipCode))
			{
				debug("No Of Ship Nodes: "+len);
				// The array is sized to the element count and filled by position, so a missing or
				// blank ShipNode leaves its slot null rather than shifting later IDs forward.
				String shipNodeIDList[] = new String[len];
				
				for(int count = 0; count < len; count++)
				{
					YFCElement shipNodeElement = shipNodesList.item(count);
					if(shipNodeElement != null)
					{
						String shipNodeID = shipNodeElement.getAttribute("ShipNode");
						if(StringUtils.isNotBlank(shipNodeID))
						{
							// The trimmed copies are what the distance lookup receives; the output
							// loop below reads the attribute again for its map lookup.
							shipNodeIDList[count] = shipNodeID.trim();
						}
					}
				}

				/** fetching ship node list with distance details */
				Map<String,String> distanceForNodeMap = HDSourcingUtil.getDistanceFromZipCode(env, shipNodeIDList, deliveryZipCode, entCode);

				/** creation of output Document  */
				outDoc = XMLUtil.createDocument("GetDistanceForNodeList");
				if(!distanceForNodeMap.isEmpty())
				{
					Element rootEle = outDoc.getDocumentElement();
					for (YFCElement element : shipNodesList) {

						String shipNode = element.getAttribute("ShipNode");
						// Example: nodes A and B with a map of {A=12} give a single output
						// ShipNode A with Distance 12, and B is dropped.
						if(distanceForNodeMap.containsKey(shipNode))
						{
							Element shipNodeEle = XMLUtil.createChild(rootEle,"ShipNode");
							String distanceVal = distanceForNodeMap.get(shipNode);
							shipNodeEle.setAttribute("ShipNode", shipNode);
							shipNodeEle.setAttribute("Distance", distanceVal);
							shipNodeEle.setAttribute("DistanceUOM", "");
						}
					}
				}
			}
			else{
				debug("No Ship Nodes Present in Input");
			}

		}catch(Exception e){			
			throw new YFSUserExitException(e.getMessage());
		} 
		debug("end getDistanceForNodeList :" +  XMLUtil.getXMLString(outDoc));
		return outDoc;
	}
}
