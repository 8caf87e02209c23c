package com.lanladex.sterling.item.condition;

import com.lanladex.sterling.item.util.HDItemUtil;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * This class checks whether every alternate UOM item of the Item is a mama
 * pack: returns false as soon as an alternate UOM item has an empty
 * components list, true otherwise.
 */
public class HDIsAlreadyMamaCnd implements YCPDynamicConditionEx {

	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment,
			String cndName, @SuppressWarnings("rawtypes") Map aMapData,
			Document aInputDoc) {

		// This starts true, so an Item with no AlternateUOMList, no alternates, or only void
		// component lookups is treated as all mama.
		boolean isMamaItem = true;
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();

		YFCElement itemEle = inputEle.getChildElement("Item");
		String orgCode = itemEle.getAttribute("OrganizationCode");
		YFCElement alternateUOMListEle = itemEle.getChildElement("AlternateUOMList");
		
		if(!YFCElement.isVoid(alternateUOMListEle) ) {

			// Check the components of every AlternateUOM item of the selected Item.
			YFCIterable<YFCElement> itrAlternateUOMs = alternateUOMListEle.getChildren();
			YFCElement alternateUOMEle = null;
			
			if(!YFCObject.isVoid(itrAlternateUOMs) ) {
				
				while (itrAlternateUOMs.hasNext()) {
					alternateUOMEle = itrAlternateUOMs.next();
	
					YFCElement componentsEle = null;
					// Each alternate gets its own HDItemUtil. Any lookup failure aborts the
					// evaluation as a YFSException that carries only the message.
					try {
							HDItemUtil itemValidator = new HDItemUtil();
							componentsEle = itemValidator.getComponents(aEnvironment, orgCode, alternateUOMEle, 
									alternateUOMEle.getAttribute("ExtnAlternateUOMItemID"));
					} catch (Exception e) {
							throw new YFSException(e.getMessage());
					}
					
					// Void components are skipped rather than counted against the Item. Only a
					// present but childless components element returns false, and it does so at
					// once.
					if(!YFCElement.isVoid(componentsEle)) {
						
						//If at-least one is not part of kit then return false;
						isMamaItem = isMamaItem && componentsEle.hasChildNodes();
						if(!isMamaItem) {
							return false;
						}
					}
					
				}
			}
		
		}
		
		return isMamaItem;

	}

	@Override
	public void setProperties(@SuppressWarnings("rawtypes") Map aMapData) {

	}

}
