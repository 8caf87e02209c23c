package com.lanladex.sterling.ecc.api;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Description: This class is responsible for receiving a FlagUpdate message
 * and updating the PMC flag of the respective Golden Record Id, inserting the
 * Golden Record Id when it does not exist yet.
 */
public class HDOrderPMCFlagUpdate {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDOrderPMCFlagUpdate.class);

	/**
	 * Read once at class load, so later log level changes do not apply.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public void pmcFlagupdate(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {

		// Process the list in batches of 20 elements

		NodeList flagUpdEleList = XPathUtil.getNodeList(aInputDoc,
				"//PMCFlgUpdList/PMCFlgUpd");

		int length = flagUpdEleList.getLength();

		// Batching only groups iterations; each record is still looked up and written on its own.
		// DOM item returns null past the end, which ends the last, partial batch.
		for (int j = 0; j < length; j += 20) {

			for (int i = j; i < j + 20; i++) {

				Element eleFlagUpd = (Element) flagUpdEleList.item(i);

				if (eleFlagUpd == null) {

					break;
				}

				String strGoldenRecID = eleFlagUpd
						.getAttribute("ExtnCustGoldenRecID");
				String strPMCFlag = eleFlagUpd.getAttribute("ExtnPMCFlag");

				Document docOutputForGoldenrecList = CommonUtil
						.getGoldenRecIdList(aEnvironment, strGoldenRecID);

				Element eleOutputForGoldenrecList = docOutputForGoldenrecList
						.getDocumentElement();

				// An existing golden record has its PMC flag updated by its key; otherwise a new
				// record is inserted with the flag.
				if (eleOutputForGoldenrecList.hasChildNodes()) {

					String strCustGrecKey = XPathUtil.getString(
							eleOutputForGoldenrecList,
							"//HDCustGrecInfo/@HDCustGrecKey");

					CommonUtil.updateHDPmcFlagAndModifyTsForGoldenRecId(
							aEnvironment, strPMCFlag, strCustGrecKey);
				}

				else {

					CommonUtil.insertGoldenRecId(aEnvironment, strGoldenRecID,
							strPMCFlag);

				}

				debug("pmcFlagupdate() method:");

			}

		}
	}

	private void debug(String aMsg) {

		if (mIsDebugEnabled) {

			mLogger.debug(aMsg);

		}

	}

}
