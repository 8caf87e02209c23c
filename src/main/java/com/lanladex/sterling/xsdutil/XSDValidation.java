/*
 * Validates an input document against an XML schema when the system property
 * XSD.VALIDATION.ENABLED is "Y", in any case. The schema path comes from the XSD_FILE entry of the
 * properties given to setProperties, and it is loaded as a classpath resource. Either way the same
 * document is returned unchanged. A validation or loading error is rethrown as a YFSException
 * carrying only its message. With validation on, setProperties must have run first, because props
 * is read on that path.
 */
package com.lanladex.sterling.xsdutil;

import com.lanladex.sterling.util.XMLUtil;
import com.yantra.interop.japi.YIFApi;
import com.yantra.interop.japi.YIFClientFactory;
import com.yantra.interop.japi.YIFCustomApi;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XSDValidation implements YIFCustomApi{

	/**
	 * Set by setProperties; must hold XSD_FILE for validation to run.
	 */
	private Properties props;

	YFSEnvironment env;

	private static YIFApi api;

	private static YFCLogCategory log;

	static {
		// A failure here is swallowed, so the class still loads and api stays null.
		try {
			api = YIFClientFactory.getInstance().getLocalApi();
		} catch (Exception e) {
	
		}
		log = YFCLogCategory.instance(XSDValidation.class);
	}
	public void setProperties(Properties props) {
		this.props = props;
		
	}
	public Document urbanXSDValidationForPublishedXML(YFSEnvironment env,Document inDoc) throws Exception{
		
		System.out.println("------------>Entering UrbanXSDValidationForPublishedXML.urbanXSDValidationForPublishedXML()");

		System.out.println("------------>inDoc:\n"+XMLUtil.getXMLString(inDoc));
		
		String validationStr = YFSSystem.getProperty("XSD.VALIDATION.ENABLED");
		System.out.println("validationStr========================>"+validationStr);
		
		if ("Y".equalsIgnoreCase(validationStr)){
						
		try{
				SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
				
				String xsdFile = props.getProperty("XSD_FILE");
				System.out.println("xsdFile===================================>"+xsdFile);
				// Load the schema from the classpath.
				InputSource inputSource = new InputSource();
				// A path without a leading "/" resolves relative to this class's package; one with
				// "/" resolves from the classpath root.
				inputSource.setByteStream(this.getClass().getResourceAsStream(xsdFile));
				// The system ID serves as the base for resolving relative schema includes and
				// appears in error locations.
				inputSource.setSystemId("test");
			
				Schema schema = factory.newSchema(new SAXSource(inputSource));

				Validator validator = schema.newValidator();
				// The document is serialized and re-read as UTF-8 bytes so the validator can take
				// it as a stream.
				InputStream is = new ByteArrayInputStream(XMLUtil.getXMLString(inDoc).getBytes("UTF-8"));
				Source source = new StreamSource(is,"test");
				// Throws when the document breaks the schema, which sends control to the catch
				// below.
				validator.validate(source);
				System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>XML is valid.");
				return inDoc;	
			}catch(Exception ex){
				ex.printStackTrace();
				System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>Exception while XSD validations>>>>>>>>>>>>>\n"+ex);
				// Only the message is carried over; the stack trace is printed just above.
				throw new YFSException(ex.getMessage());
			}
		}else
			System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>Exiting without validations>>>>>>>>>>>>>.");
		// Reached only when validation is disabled.
		return inDoc;
	}
}
