/*
 * Saves a service skill through manageServiceSkill, then mirrors it as an ORDR_SRCNG_CLASSN common
 * code through manageCommonCode. The skill id becomes the code value, its description fills both
 * code descriptions, and the skill's Operation becomes the code's Action. The method returns the
 * manageCommonCode output, not the service skill output; on Delete, the Operation is copied onto
 * that output's root.
 */
package com.lanladex.sterling.serviceSkill.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Create/Update Common Code when creating/updating Service Skill.
 */
public class HDManageServiceSkillAPI extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger= YFCLogCategory.instance(HDManageServiceSkillAPI.class);

	public static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	private  void  debug(String  aMsg){
		if(mIsDebugEnabled)
			mLogger.debug(aMsg);
	}

	/**
	 * Manages the service skill and the matching sourcing classification common code.
	 */
	public Document  manageServiceSkillUpdate(YFSEnvironment aEnvironment,Document aInputDoc) throws Exception{

		debug("Entering manageServiceSkillUpdate method - Start");

		Document outDoc = null;
		debug("manageServiceSKillUpdate Input Doc :"+XMLUtil.getXMLString(aInputDoc));

		// Read from the input before any call, because this value drives both the common code
		// Action and the final Delete check.
		String operation = XPathUtil.getString(aInputDoc, "/ServiceSkills/ServiceSkill/@Operation");

		// This output is only logged; outDoc is replaced by the common code result below.
		outDoc=CommonUtil.invokeAPI(aEnvironment,"manageServiceSkill", aInputDoc);
		debug("manageServiceSkill Output Doc :"+XMLUtil.getXMLString(outDoc));
		// create common code input doc
		Document  sourcingClassificationInputDoc=XMLUtil.createDocument("CommonCode");
		Element rootEle = sourcingClassificationInputDoc.getDocumentElement();
		rootEle.setAttribute("CodeType", "ORDR_SRCNG_CLASSN");
		rootEle.setAttribute("CodeValue", XPathUtil.getString(aInputDoc, "/ServiceSkills/ServiceSkill/@ServiceSkillId"));
		rootEle.setAttribute("CodeShortDescription", XPathUtil.getString(aInputDoc, "/ServiceSkills/ServiceSkill/@Description"));
		rootEle.setAttribute("CodeLongDescription", XPathUtil.getString(aInputDoc, "/ServiceSkills/ServiceSkill/@Description"));
		rootEle.setAttribute("OrganizationCode", XPathUtil.getString(aInputDoc, "/ServiceSkills/ServiceSkill/@OrganizationCode"));
		// The common code gets the same operation value as the skill, so for example a Delete of
		// the skill is sent as Delete for the code.
		rootEle.setAttribute("Action", operation);

		debug("manageCommonCode Input Doc :"+XMLUtil.getXMLString(sourcingClassificationInputDoc));
		outDoc=CommonUtil.invokeAPI(aEnvironment,"manageCommonCode", sourcingClassificationInputDoc);

		debug("manageCommonCode Output Doc :"+XMLUtil.getXMLString(outDoc));
		if(operation.equals("Delete"))
		{
			// Pass the delete operation on in the output.
			Element serviceSkillEle = outDoc.getDocumentElement();
			// The root changed here belongs to the manageCommonCode output, since outDoc was
			// reassigned by that call.
			serviceSkillEle.setAttribute("Operation", operation);
		}
		debug("finish manageServiceSkillUpdate()");
		return  outDoc;


	}
}
