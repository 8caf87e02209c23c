/*
 * Splits a Shipment into batches of at most SplitCount lines and posts each batch to the
 * HDPostToImmWillCallShipQueue service. Each batch has the original header and its other children,
 * plus its own ShipmentLines. The count comes from setProperties; without it nothing is posted.
 * The input document is returned after its lines have been moved out into the batches.
 */
package com.lanladex.sterling.immwillcall.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNode;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Properties;

import org.w3c.dom.Document;

public final class HDSplitCallsAPI extends HDBaseCustomAPI {
	private Properties mProperties;
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDSplitCallsAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * This method splits the shipment lines into batches of SplitCount lines
	 * and posts each batch to the HDPostToImmWillCallShipQueue service.
	 */
	public Document splitAPICalls(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		mLogger.beginTimer("splitAPICalls - Start");
		debug("Entering splitAPICalls method - Start");
		// With no properties or no SplitCount, the input is returned untouched and nothing is
		// posted.
		if (null != mProperties) {
			String count = mProperties.getProperty("SplitCount");
			if (!YFCCommon.isStringVoid(count)) {
				YFCDocument inDoc = YFCDocument.getDocumentFor(aInputDoc);
				YFCElement inEle = inDoc.getDocumentElement();
				// A header-only copy is the template that every batch is cloned from.
				YFCElement inCloneEle = (YFCElement) inEle.cloneNode(true);
				inCloneEle.removeChild(inCloneEle.getChildElement("ShipmentLines"));

				YFCElement createShipInEle = null;

				YFCElement inLinesEle = inEle.getChildElement("ShipmentLines");
				// SplitCount must parse as an integer, or this throws NumberFormatException.
				int noOfLinesinEachCalls = Integer.parseInt(count);

				YFCIterable<YFCElement> itr = inLinesEle.getChildren();
				YFCNode shipmentLineEle = null;
				YFCElement shipmentLinesEle = null;
				while (itr.hasNext()) {
					for (int j = 1; j <= noOfLinesinEachCalls; j++) {
						if (j == 1) {
							createShipInEle = (YFCElement) inCloneEle.cloneNode(true);
							shipmentLinesEle = createShipInEle.createChild("ShipmentLines");
							// Lines are removed from the source as they are copied, so a new
							// iterator always starts at the first line not yet sent.
							itr = inLinesEle.getChildren();

						}
						if (itr.hasNext()) {
							shipmentLineEle = itr.next();
							shipmentLinesEle.importNode(shipmentLineEle.cloneNode(true));
							inLinesEle.removeChild(shipmentLineEle);
						} else {
							// Jumping to the limit posts a partial batch and ends the inner loop.
							// For example, SplitCount 2 with 5 lines gives batches of 2, 2 and 1.
							j = noOfLinesinEachCalls;
						}
						// Stops a batch that received no lines from being posted.
						if (j == noOfLinesinEachCalls && shipmentLinesEle.hasChildNodes()) {
							mLogger.debug("HDPostToImmWillCallShipQueue input  " + createShipInEle);
							CommonUtil.invokeService(aEnvironment, "HDPostToImmWillCallShipQueue",
									YFCDocument.getDocumentFor(createShipInEle.toString()).getDocument());
						}
					}
					debug("Leaving postToInvUpdQ method - End");
				}
			}
		}
		debug("splitAPICalls - End");
		mLogger.endTimer("splitAPICalls - End");
		return aInputDoc;
	}

	@Override
	public void setProperties(Properties properties) {
		// A null argument leaves the current properties in place.
		if (properties != null) {
			mProperties = properties;
		}
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
