package com.lanladex.sterling.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Properties;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.w3c.dom.Document;

/**
 * Service API that wraps the children of the input root in a SOAP request and returns the reply
 * body as its own document.
 */
public class InvokeSOAPWebservice extends HDBaseCustomAPI {

	private Properties mProperties;
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(InvokeSOAPWebservice.class);
	/**
	 * Read once when the class loads, so a later change to the log level does not affect this
	 * class until it is reloaded.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	@Override
	public void setProperties(Properties aProperties) {
		mProperties = aProperties;
	}

	/**
	 * Sends the children of the input root as a SOAP call and returns the
	 * content of the response body.
	 */
	public Document invokeSoapWebservice(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {

		debug("invokeSoapWebservice inDoc : " + XMLUtil.getXMLString(aInputDoc));
		// The operation name comes from the METHOD property, but the target URL comes from the
		// system property endurl.
		SOAPMessage request = getSoapMessage(mProperties.getProperty("METHOD"), aInputDoc);	
		SOAPConnection soapConnection = getSoapConnection();
		SOAPMessage response;
		try {
			response = soapConnection.call(request, YFSSystem.getProperty("endurl"));
		} finally {
			soapConnection.close();
		}

		// SAAJ requires the body to hold exactly one child element here, or it throws
		// SOAPException; the body is emptied by the extraction.
		Document responseDoc = response.getSOAPBody().extractContentAsDocument();

		debug("invokeSoapWebservice outDoc : " + XMLUtil.getXMLString(responseDoc));
		return responseDoc;
	}
	
	private SOAPConnection getSoapConnection() throws UnsupportedOperationException,
			SOAPException {
		debug("Entering getSoapConnection method - Start");
		// Create an instance of the connection factory
		SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();

		// Create a connection from the factory
		SOAPConnection soapConnection = soapConnectionFactory.createConnection();
		debug("Leaving getSoapConnection method - End");
		return soapConnection;
	}
	
	private SOAPMessage getSoapMessage(String aMethodName, Document aInputDoc)
			throws SOAPException {
		debug("Entering getSoapMessage method - Start");

		// Create a message factory
		MessageFactory messageFactory = MessageFactory.newInstance();
		// Create a message from the message factory
		SOAPMessage soapMessage = messageFactory.createMessage();
		// Get the SOAP part so the SOAP elements can be created
		SOAPPart soapPart = soapMessage.getSOAPPart();
		// Get the envelope
		SOAPEnvelope envelope = soapPart.getEnvelope();
		// add the name space declarations
		envelope.addNamespaceDeclaration(mProperties.getProperty("REM_NAMESPACE"),
				mProperties.getProperty("REM_NAMESPACE_URL"));
		envelope.addNamespaceDeclaration(mProperties.getProperty("ENV_NAMESPACE"),
				mProperties.getProperty("ENV_NAMESPACE_URL"));
		envelope.setEncodingStyle(mProperties.getProperty("ENCODING_STYLE_URL"));
		// Get the body of the message
		SOAPBody soapBody = soapMessage.getSOAPBody();
		// form the method element and copy each child of the input xml into it
		SOAPElement loginElement = soapBody.addChildElement(aMethodName, mProperties.getProperty("REM_NAMESPACE"));
		YFCElement yeleIn = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCIterable<YFCElement> itrInput = yeleIn.getChildren();

		YFCElement yeleChild = null;
		while (itrInput.hasNext()) {
			yeleChild = itrInput.next();
			// Only direct children are copied, each as an element of the same name holding that
			// child's node value; attributes and deeper nesting are not carried over.
			loginElement.addChildElement(yeleChild.getNodeName()).addTextNode(yeleChild.getNodeValue());
		}
		// Makes the message's headers and content reflect the edits above before it is sent.
		soapMessage.saveChanges();
		debug("Leaving getSoapMessage method - End");
		return soapMessage;
	}

	private void debug(String msg) {
		if (mIsDebugEnabled) {
			mLogger.debug(msg);
		}
	}
}
