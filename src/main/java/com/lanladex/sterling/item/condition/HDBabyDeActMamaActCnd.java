package com.lanladex.sterling.item.condition;

import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * This class is used to check, when the Baby is deactivated, that exactly one
 * Mama is active; otherwise an error is thrown.
 */
public class HDBabyDeActMamaActCnd implements YCPDynamicConditionEx {

	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment,
			String cndName, @SuppressWarnings("rawtypes") Map aMapData,
			Document aInputDoc) {

		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc)
				.getDocumentElement();

		//From input
		YFCElement itemEle = inputEle.getChildElement("Item");
		itemEle.getAttribute("OrganizationCode");
		
		//Get ExtnIsActive from input for Baby
		YFCElement extnEle = itemEle.getChildElement("Extn");

		// Only an Extn whose ExtnIsActive is "N", in any case, counts as deactivating the Baby. A
		// missing Extn or any other value skips the mama check and the method returns false.
		boolean babyDeactMamaAct = !YFCElement.isVoid(extnEle)
				&& "N".equalsIgnoreCase(extnEle.getAttribute("ExtnIsActive"));
		
		if (babyDeactMamaAct) {
			
			//verify that exactly one mama is active
			boolean oneMamaActive = false;

			YFCElement alternateUOMListEle = itemEle
					.getChildElement("AlternateUOMList");
			if (!YFCElement.isVoid(alternateUOMListEle)) {

				// Check if at least one AlternateUOM exists for the selected
				// Item
				// and exactly one mama exists as active.
				YFCIterable<YFCElement> itrAlternateUOMs = alternateUOMListEle
						.getChildren();
				YFCElement alternateUOMEle = null;

				if (!YFCObject.isVoid(itrAlternateUOMs)) {

					while (itrAlternateUOMs.hasNext()) {

						alternateUOMEle = itrAlternateUOMs.next();

						// check if this mama is active.
						if ("Y".equalsIgnoreCase(alternateUOMEle
								.getAttribute("ExtnIsActive"))) {
							
							//First active mama found.
							if(!oneMamaActive) {
								
								oneMamaActive = true;
								//continue to check other mamas
								
							} else {
								
								// A second active mama breaks "exactly one", so the flag is reset
								// and the loop stops. Later mamas can then no longer set it back
								// to true.
								oneMamaActive = false;
								
								break;
							}
						}
					
					}
				}
			}

			// A missing list, no alternates, no active mama, or two or more all end here and abort
			// with EXTN_10044 instead of returning false.
			if (!oneMamaActive) {

				YFSException y = new YFSException();
				y.setErrorCode("EXTN_10044");

				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append("Item ID = "
						+ itemEle.getAttribute("ItemID"));
				y.setErrorDescription(sbErrorDescSb.toString());

				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
		}

		// This is true only when exactly one mama is active.
		return babyDeactMamaAct;

	}

	@Override
	public void setProperties(@SuppressWarnings("rawtypes") Map aMapData) {

	}

}
