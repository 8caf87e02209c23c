/*
 * Implements the user exit called before consolidating to a shipment; it overwrites the shipment's
 * PackListType with the current time in epoch milliseconds.
 */
package com.lanladex.sterling.shipment.userexit;

import com.yantra.ydm.japi.ue.YDMBeforeConsolidateToShipment;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSUserExitException;

import org.w3c.dom.Document;

/**
 * userexit class of YDMBeforeConsolidateToShipment
 * 
 *
 */
public class HDBeforeConsolidateToShipmentUE implements YDMBeforeConsolidateToShipment {

	@Override
	public Document beforeConsolidateToShipment(YFSEnvironment aEnvironment, Document aInputDoc) throws YFSUserExitException {
		YFCElement shipmentEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		// Stamps PackListType with the current time in milliseconds
		shipmentEle.setAttribute("PackListType", System.currentTimeMillis());
		// Returns the same document that was edited in place.
		return aInputDoc;
	}
}
