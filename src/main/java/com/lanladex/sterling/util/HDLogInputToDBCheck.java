package com.lanladex.sterling.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class HDLogInputToDBCheck extends HDBaseCustomAPI {

	/**
	 * Invokes the HDLogInputToDB service when LOG_INPUT_IN_DB is set to Y.
	 * 
	 * @return Document the unchanged input
	 * @throws Exception
	 */
	public Document getIsLogEnabled(YFSEnvironment environment, Document inXml)
			throws Exception {

		String strIsLogToDBEnabled = HDSourcingUtil.getProperty(environment,
				"LOG_INPUT_IN_DB");

		// Only Y, in any case, triggers the HDLogInputToDB service. An unset, empty or other value
		// passes the input through untouched.
		if (strIsLogToDBEnabled!= null
				&& !strIsLogToDBEnabled.equals("")) {
			if (strIsLogToDBEnabled.equalsIgnoreCase("Y")) {
				CommonUtil.invokeService(environment, "HDLogInputToDB", inXml);
			}
		}
		return inXml;
	}

}
