/*
 * Reports whether the input's Item has alternate UOMs: evaluateCondition reads the root's Item
 * child and returns true only when its AlternateUOMList element is present and has at least one
 * child node, while setProperties keeps nothing.
 */
package com.lanladex.sterling.item.condition;

import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * This class returns true if Item has mamas for the Baby
 *
 */
public class HDBabyMamaItemCnd implements YCPDynamicConditionEx {

	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment,
			String cndName, @SuppressWarnings("rawtypes") Map aMapData,
			Document aInputDoc) {

		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		
		boolean mamaItemExists = false;

		YFCElement itemEle = inputEle.getChildElement("Item");
		YFCElement alternateUOMListEle = itemEle.getChildElement("AlternateUOMList");
		// An AlternateUOMList that is present but has no children yields false, the same as a
		// missing list.
		if (!YFCElement.isVoid(alternateUOMListEle) && alternateUOMListEle.hasChildNodes()) {
			mamaItemExists = true;
		}

		return mamaItemExists;

	}

	@Override
	public void setProperties(@SuppressWarnings("rawtypes") Map aMapData) {

	}

}
