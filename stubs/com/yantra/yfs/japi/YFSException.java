// Host stand-in: the host's error, with an error code and a description. Made from the host's
// Errors XML (as YFCException.getXMLErrorBuf gives it), it reads the code and description back.
package com.yantra.yfs.japi;

import org.w3c.dom.Element;

import com.yantra.yfc.dom.YFCDocument;

public class YFSException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String errorCode = "";

	private String errorDescription = "";

	public YFSException() {
		super();
	}

	public YFSException(String message) {
		super(message);
		errorDescription = message;
		if (message != null && message.trim().startsWith("<")) {
			try {
				Element root = YFCDocument.getDocumentFor(message.trim()).getDocument().getDocumentElement();
				Element err = "Error".equals(root.getNodeName()) ? root
						: (Element) root.getElementsByTagName("Error").item(0);
				if (err != null) {
					errorCode = err.getAttribute("ErrorCode");
					errorDescription = err.getAttribute("ErrorDescription");
				}
			} catch (IllegalArgumentException notXml) {
				// a plain message
			}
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

	@Override
	public String getMessage() {
		String m = super.getMessage();
		return m != null ? m : errorCode + ": " + errorDescription;
	}
}
