/*
 * Builds createShipment inputs from order releases in status 3200 and creates one shipment per
 * release. getJobs reads the releases through getOrderReleaseList with a template, copies release
 * header attributes onto a new Shipment element and embeds the whole release under OrderReleases,
 * and executeJob passes each such document to createShipment. A static flag makes getJobs
 * alternate between returning the job list and returning null, so every second call ends the run.
 */
package com.lanladex.sterling.shipment.agent;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.ycp.japi.util.YCPBaseAgent;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Agent that fetches order releases in status 3200 and creates a shipment
 * for each of them through the createShipment API.
 * 
 *
 */

public class HDCreateShipmentAgent extends YCPBaseAgent {
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDCreateShipmentAgent.class);
	/**
	 * Read once when the class loads, so a log level changed later is not picked up by debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();	
	/**
	 * Static, so the alternation is shared by every instance of this agent in the JVM; it starts
	 * true so the first call fetches jobs.
	 */
	private static boolean executeOnceFlag = true;

	@Override
	public List<Document> getJobs(YFSEnvironment aEnvironment, Document criteria, Document lastMessageCreated)
			throws Exception {
		
		// Jobs are returned on every other call; the call in between returns null to end the run
		if(executeOnceFlag) {
			
			debug("Entering HDCreateShipmentAgent.getJobs()");
			List<Document> docList = new ArrayList<Document>();

			// Preparing InputDoc for getOrderReleaseList API
			YFCDocument getOrderReleaseListInDoc = YFCDocument.createDocument("OrderRelease");
			YFCElement getOrderReleaseListInEle = getOrderReleaseListInDoc.getDocumentElement();
			getOrderReleaseListInEle.setAttribute("Status", "3200");
			debug(" getOrderReleaseList inDoc : "+getOrderReleaseListInDoc);

			// Invoking getOrderReleaseList API
			Document getOrderReleaseListOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderReleaseList_createShip.xml", "getOrderReleaseList", getOrderReleaseListInDoc.getDocument());
			debug(" getOrderReleaseList outDoc : "+XMLUtil.getXMLString(getOrderReleaseListOutDoc));
			// Removes the template from the environment once the list call has returned.
			aEnvironment.clearApiTemplate("global/template/api/getOrderReleaseList_createShip.xml");
			YFCElement orderReleaseListEle = YFCDocument.getDocumentFor(getOrderReleaseListOutDoc).getDocumentElement();
			
			YFCIterable<YFCElement> orderReleasesItr = orderReleaseListEle.getChildren("OrderRelease");
			
			YFCElement orderReleaseEle = null;
			YFCDocument createShipInDoc = null;
			YFCElement createShipInEle = null;
			YFCElement orderReleasesEle = null;
			
			// Guards against a missing iterator; an empty list simply leaves docList empty and
			// returns it.
			if(!YFCObject.isVoid(orderReleasesItr)) {
				while(orderReleasesItr.hasNext()) {
					orderReleaseEle = orderReleasesItr.next();
					
					// Preparing createShipment Input Xml
					createShipInDoc = YFCDocument.createDocument("Shipment");
					createShipInEle = createShipInDoc.getDocumentElement();
					
					createShipInEle.setAttribute("DocumentType", orderReleaseEle.getAttribute("DocumentType"));
					createShipInEle.setAttribute("SellerOrganizationCode", orderReleaseEle.getAttribute("SellerOrganizationCode"));
					createShipInEle.setAttribute("CarrierServiceCode", orderReleaseEle.getAttribute("CarrierServiceCode"));
					createShipInEle.setAttribute("SCAC", orderReleaseEle.getAttribute("SCAC"));
					createShipInEle.setAttribute("ShipNode", orderReleaseEle.getAttribute("ShipNode"));
					// The release's ShipToKey becomes the shipment's ToAddressKey.
					createShipInEle.setAttribute("ToAddressKey", orderReleaseEle.getAttribute("ShipToKey"));
					
					orderReleasesEle = createShipInEle.createChild("OrderReleases");
					// Copies the whole release element, with everything the template returned, so
					// createShipment knows which release to ship.
					orderReleasesEle.importNode(orderReleaseEle);
					docList.add(createShipInDoc.getDocument());
					createShipInDoc = null;
					
				}
			}
			
			// Set false so the next call returns null instead of fetching the same releases again.
			executeOnceFlag = false;
			
			debug("Exiting HDCreateShipmentAgent.getJobs()");
			return docList;
			
		} else {
			
			// Reset here so the call after the null one fetches a fresh list.
			executeOnceFlag = true;
			
			debug("Exiting HDCreateShipmentAgent.getJobs()");
			return null;
		}

	}
	
	/**
	 * Runs once per document returned by getJobs; the createShipment output is ignored and any
	 * exception is passed on to the caller.
	 */
	public void executeJob(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("Entering HDCreateShipmentAgent.executeJob()");
		debug("createShipment inDoc : " + XMLUtil.getXMLString(aInputDoc));
		CommonUtil.invokeAPI(aEnvironment, "createShipment", aInputDoc);
		debug("Exiting HDCreateShipmentAgent.executeJob()");
	}
	
	private void debug(String msg) {
		if(mIsDebugEnabled) {
			mLogger.debug(msg);
		}
	}

}
