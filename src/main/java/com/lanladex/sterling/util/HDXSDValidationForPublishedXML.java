package com.lanladex.sterling.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Properties;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** 
 * <b>Category:</b> util package for XSD validation for all the published XMLs
 *
 * <b>Description : HDXSDValidationForPublishedXML</b><br/>This class will do the following activities:<br>-XSD Validation<br>-invoke appropriate APIs to handle error condition
 */

public class HDXSDValidationForPublishedXML extends HDBaseCustomAPI {
	/**
	 * Properties that's loaded through CommonCode or property file
	 */
	private java.util.Properties mProperties;

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDXSDValidationForPublishedXML.class);

	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * Method is to call the XSDFile validation for all the XMLs based on the configured XSD file
	 *
	 * @param YFSEnvironment
	 *            : Sterling fully qualified POJO containing all of the request sent to the sterling application server
	 * @param Document
	 *            : input XML Document that needs to be XSD validated 			
	 * @return Document : Document that is successfully XSD validated.
	 */
	public Document hdXSDValidationForPublishedXML(YFSEnvironment env, Document inDoc) throws Exception {
		Document outputDoc = null;
		inDoc.getDocumentElement();
		try {
			SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			String xsdFile = mProperties.getProperty("XSD_FILE");
			InputSource inputSource = new InputSource();
			Schema schema;
			try (InputStream xsdStream = this.getClass().getResourceAsStream(xsdFile)) {
				inputSource.setByteStream(xsdStream);
				schema = factory.newSchema(new SAXSource(inputSource));
			}
			Validator validator = schema.newValidator();			
			InputStream is = new ByteArrayInputStream(XMLUtil.getXMLString(inDoc).getBytes("UTF-8"));					
			Source source = new StreamSource(is);
			validator.validate(source);
			outputDoc = inDoc;
		}catch (Exception ex){
			CommonUtil.invokeService(env, "HDXSDFailurePostQueue",inDoc);
			throw ex;
		}
	    return outputDoc;
	}

	/**
	 * This Method raises a user defined exception for an XSD validation failure.
	 *
	 * @param YFSEnvironment
	 *            : Sterling fully qualified POJO containing all of the request sent to the sterling application server
	 * 
	 * @param inDoc : Document
	 *            input xml
	 */
	public void raiseExceptionXSDFailure(YFSEnvironment env, Document inDoc)  throws Exception{
		YFSException y = new YFSException();
		y.setErrorCode("XSD VALIDATION FAILURE");
		y.setErrorDescription("XSD VALIDATION FAILURE");
		throw y;
	}

	
	private void debug(String msg) {
		if (mIsDebugEnabled) {
			mLogger.debug(msg);
		}
	}

	@Override
	public void setProperties(Properties properties) {
		if (properties != null) {
			mProperties = properties;
		}
	}

	private Document createExceptionInputEle(Document inDoc)
	{
		YFCDocument createExceptionInDoc = YFCDocument.createDocument("Inbox");
		
		YFCElement inboxEle = createExceptionInDoc.getDocumentElement();
		
		inboxEle.setAttribute("ActiveFlag", "Y");
		inboxEle.setAttribute("OrderNo", "Sample123");
		inboxEle.setAttribute("OrderHeaderKey", "111111");
		inboxEle.setAttribute("ExceptionType", "XSDValidationFailure");
		inboxEle.setAttribute("QueueID", "HD_XSD_VALIDATION_FAILURE");
		inboxEle.setAttribute("Description", "xml validation failed");
		inboxEle.setAttribute("DetailDescription", XMLUtil.getXMLString(inDoc));
		debug("Create Exception inDoc : \n" +XMLUtil.getXMLString(createExceptionInDoc.getDocument()));
		
		return createExceptionInDoc.getDocument();
		
	}

	
	public static String doc2String(Document doc) {
		    try {
		        // Use a Transformer for output
		        Source source = new DOMSource(doc);

		        StringWriter stringWriter = new StringWriter();
		        Result result = new StreamResult(stringWriter);

		        TransformerFactory factory = TransformerFactory.newInstance();
		        Transformer transformer = factory.newTransformer();
		        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		        
		        transformer.transform(source, result);
		        return stringWriter.getBuffer().toString();
		    } catch (Exception e) {
		        mLogger.error("Unable to convert document to string", e);
		    }
		    return null;
		}
	
}
