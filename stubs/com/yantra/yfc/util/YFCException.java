// Host stand-in: the host's wrapping error. getXMLErrorBuf gives the error as the host's Errors XML.
package com.yantra.yfc.util;

import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfs.japi.YFSException;

public class YFCException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String errorCode = "";

	private String errorDescription;

	public YFCException() {
		this("");
	}

	public YFCException(String message) {
		super(message);
		errorDescription = message;
	}

	public YFCException(Exception cause) {
		super(cause.getMessage(), cause);
		if (cause instanceof YFSException) {
			errorCode = ((YFSException) cause).getErrorCode();
			errorDescription = ((YFSException) cause).getErrorDescription();
		} else {
			errorDescription = cause.getMessage();
		}
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	/** The error as &lt;Errors&gt;&lt;Error ErrorCode ErrorDescription/&gt;&lt;/Errors&gt;. */
	public String getXMLErrorBuf() {
		YFCDocument doc = YFCDocument.createDocument("Errors");
		YFCElement err = doc.getDocumentElement().createChild("Error");
		err.setAttribute("ErrorCode", errorCode == null ? "" : errorCode);
		err.setAttribute("ErrorDescription", errorDescription == null ? "" : errorDescription);
		return doc.getString();
	}
}
