/*
 * Implements the platform's before-create-exception user exit by editing the incoming exception
 * document in place and handing the same document back, so the attributes set here are part of the
 * exception that gets created.
 */
package com.lanladex.sterling.order.userexit;

import com.yantra.ycp.japi.ue.YCPBeforeCreateExceptionUE;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSUserExitException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDBeforeCreateExceptionUEImpl implements
		YCPBeforeCreateExceptionUE {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDBeforeCreateExceptionUEImpl.class);
	/**
	 * The debug flag is read once when the class loads, so a later change of log level does not
	 * reach debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

	/*
	 * For UI and agent exceptions, sets these 2 attributes while creating the
	 * exception: (1) Do not consolidate. (2) Expire the exception after one
	 * day.
	 */

	@Override
	public Document beforeCreateException(YFSEnvironment env,
			Document aInputDoc) throws YFSUserExitException {

		Element eleInbox = aInputDoc.getDocumentElement();
		String strExceptionType = eleInbox.getAttribute("ExceptionType");

		// Types are matched case-sensitively; any other value, or a missing attribute, leaves the
		// document untouched.
		if ("UIEXCEPTION".equals(strExceptionType)
				|| "AGENTEXCEPTION".equals(strExceptionType)) {
			eleInbox.setAttribute("Consolidate", "N");
			eleInbox.setAttribute("ExpirationDays", "1");
		}

		return aInputDoc;
	}
}
