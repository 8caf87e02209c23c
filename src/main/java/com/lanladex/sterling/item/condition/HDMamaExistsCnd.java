package com.lanladex.sterling.item.condition;

import com.lanladex.sterling.util.CommonUtil;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * This class checks all the associated UOMs and returns true if any of the
 * mama items exists.
 */
public class HDMamaExistsCnd implements YCPDynamicConditionEx {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDMamaExistsCnd.class);

	/**
	 * The debug state is read once, when the class loads. Changing the log level later neither
	 * enables nor silences debug output here.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment,
			String cndName, Map aMapData, Document aInputDoc) {

		boolean mamaItemExists = false;
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc)
				.getDocumentElement();

		YFCElement itemEle = inputEle.getChildElement("Item");
		YFCElement alternateUOMListEle = itemEle
				.getChildElement("AlternateUOMList");

		if (!YFCElement.isVoid(alternateUOMListEle)) {

			// Check if at least one AlternateUOM exists for the selected Item
			// and at-least one mama item exists.
			YFCIterable<YFCElement> itrAlternateUOMs = alternateUOMListEle
					.getChildren();
			YFCElement alternateUOMEle = null;

			if (!YFCObject.isVoid(itrAlternateUOMs) && itrAlternateUOMs.hasNext()) {

				// Construct the multi 'or' expression and check
				// if any item is returned.
				// API: getItemList with input as "OrganizationCode" &
				// ComplexQuery should
				// be provided.
				YFCDocument getItemListInDoc = YFCDocument
						.createDocument("Item");
				YFCElement getItemListInEle = getItemListInDoc
						.getDocumentElement();
				getItemListInEle.setAttribute("OrganizationCode",
						itemEle.getAttribute("OrganizationCode"));
				// Unpublished items are included, so an alternate item that exists but is
				// unpublished still counts as a mama.
				getItemListInEle.setAttribute("GetUnpublishedItems", "Y");
				YFCElement complexQueryEle = getItemListInEle
						.createChild("ComplexQuery");
				complexQueryEle.setAttribute("Operator", "AND");
				YFCElement orEle = complexQueryEle.createChild("Or");
				YFCElement expEle = null;
				while (itrAlternateUOMs.hasNext()) {

					alternateUOMEle = itrAlternateUOMs.next();

					expEle = orEle.createChild("Exp");
					expEle.setAttribute("Name", "ItemID");
					expEle.setAttribute("QryType", "EQ");
					expEle.setAttribute("Value", alternateUOMEle
							.getAttribute("ExtnAlternateUOMItemID"));
				}
				try {
					debug("getItemList inDoc : " + getItemListInDoc);

					YFCDocument getItemListOutDoc = YFCDocument
							.getDocumentFor(CommonUtil.invokeAPI(
									aEnvironment,
									"global/template/api/getItemList_BarcodeTranslator.xml",
									"getItemList", getItemListInDoc
											.getDocument()));

					// check if any item is returned
					YFCElement getItemListOutEle = getItemListOutDoc
							.getDocumentElement();
					// Any returned child means a mama exists. Which alternate matched, and how
					// many matched, is not checked.
					mamaItemExists = getItemListOutEle.hasChildNodes();

				} catch (Exception e) {
					// API or parsing failures abort the evaluation instead of returning false.
					// Only the message is kept.
					throw new YFSException(e.getMessage());
				}

			}

		}

		return mamaItemExists;
	}

	@Override
	public void setProperties(Map aMapData) {

	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
