/*
 * Authenticates users and validates SSO cookies against an HTTP passport service. The base URL
 * comes from the system property thdPassportURL, and each operation's path suffix comes from the
 * properties given to setProperties (USER_AUTH_METHOD, SSO_METHOD), so setProperties must run
 * before either public method. The login path posts a URL-encoded form, maps the HTTP status and
 * body text to a description, and wraps both through formOutputDoc. The SSO path sends a GET
 * carrying the cookie and parses the reply body as XML. Each call builds its own HTTP client and
 * shuts it down, so calls share only the properties and the logger.
 */
package com.lanladex.sterling.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;

public class InvokeTHDPassportService extends HDBaseCustomAPI {

	private Properties mProperties;
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(InvokeTHDPassportService.class);
	/**
	 * Read once when the class loads, so a later change of log level does not change what debug()
	 * writes.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	@Override
	public void setProperties(Properties aProperties) {
		mProperties = aProperties;
	}

	/**
	 * Authenticates the given user and password against the passport service
	 * and returns the resulting status code and description.
	 */
	public Document invokeThdPpUserAuthService(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {

		int rCode = 0;
		String cookieString = null;
		Document responseDoc = null;
		String statusDesc = null;
		Map<String, String> cookieMap = null;

		String j_username = null;
		String j_password = null;

		debug("invokeThdPpUserAuthService invoked");

		YFCElement userEle = YFCDocument
				.getDocumentFor(aInputDoc).getDocumentElement()
				.getChildElement("userID");

		YFCElement pwdEle = YFCDocument.getDocumentFor(aInputDoc)
				.getDocumentElement().getChildElement("password");

		// The input root must have userID and password children. A child without text leaves its
		// variable null.
		if (null != userEle.getNodeValue()) {
			j_username = userEle.getNodeValue();
		}
		if (null != pwdEle.getNodeValue()) {
			j_password = pwdEle.getNodeValue();
		}
		debug("userID: " + j_username);

		// Fixed values sent with every login as j_storenumber and callingProgram.
		String realm = "9100";// hardCoded
		String callingProgram = "Sterling-COM";// hardCoded

		HttpClient client = new DefaultHttpClient();
		debug("passportURL: " + YFSSystem.getProperty("thdPassportURL"));
		debug("userAuthMethod: " + mProperties.getProperty("USER_AUTH_METHOD"));

		// Base URL and method suffix are joined with no separator, so any slash between them must
		// be part of one of the two values.
		HttpPost httppost = new HttpPost(
				YFSSystem.getProperty("thdPassportURL")
						+ mProperties.getProperty("USER_AUTH_METHOD"));
		try {

			// Add form Object
			List<NameValuePair> formValuePairs = new ArrayList<NameValuePair>(1);
			formValuePairs.add(new BasicNameValuePair("j_username", j_username));
			formValuePairs.add(new BasicNameValuePair("j_password", j_password));
			formValuePairs.add(new BasicNameValuePair("j_storenumber", realm));
			formValuePairs.add(new BasicNameValuePair("callingProgram",
					callingProgram));

			httppost.setEntity(new UrlEncodedFormEntity(formValuePairs, "UTF-8"));

			HttpResponse httpResponse = client.execute(httppost);
			StatusLine sl = httpResponse.getStatusLine();
			rCode = sl.getStatusCode();
			// The whole body is read before the status is mapped because the 401 branch searches
			// its text. readLine drops line ends, so a phrase broken across two lines will not
			// match.
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					httpResponse.getEntity().getContent()));
			String results = "";
			String inline = "";
			while ((inline = rd.readLine()) != null) {
				results = results + inline;
			}
			rd.close();

			// Examples: 200 gives "Login successful"; 401 with a body containing "Account Locked"
			// gives "Account Locked". A body holding two phrases takes the first in the order
			// checked. 412 has its own text, and any other code such as 500 gets the generic
			// failure text.
			if (rCode == 200) { // OK
				statusDesc = "Login successful";
			} else if (rCode == 401) { // Unauthorized
				// A 401 whose body holds none of these phrases leaves statusDesc null.
				if (results.indexOf("Invalid Credentials") >= 0) {
					statusDesc = "Invalid Credentials";
				} else if (results.indexOf("Account Locked") >= 0) {
					statusDesc = "Account Locked";
				} else if (results.indexOf("Account inactivated") >= 0) {
					statusDesc = "Account inactivated";
				} else if (results.indexOf("Password Expired") >= 0) {
					statusDesc = "Password Expired";
				}
			} else if (rCode == 412) {// Precondition Failed
				statusDesc = "Precondition Failed";
			} else {
				statusDesc = "Authenication failed";
			}

		} finally {
			// Runs even when execute or the read throws, so the per-call client's connections are
			// released either way.
			client.getConnectionManager().shutdown();
		}
		debug("THDPassport StatusCode:" + rCode + " StatusDescription:"
				+ statusDesc);
		// The output is built once the call above has completed.
		responseDoc = formOutputDoc(rCode, statusDesc);
		debug("invokeThdPpUserAuthService outDoc : "
				+ XMLUtil.getXMLString(responseDoc));

		return responseDoc;
	}

	/**
	 * Calls the passport SSO service with the given SSO cookie and returns
	 * the parsed response.
	 */
	public Document invokeThdPpSSOService(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		Document responseDoc = null;
		String thdsso = null;
		
		// Retrieve the thdssoCookie from the input
		// Create a new Get request to THDPassport SSO Service
		// Use the entry as cookie & execute the request
		// Parse the responseXML & return it back
		
		YFCElement thdssoEle = YFCDocument
				.getDocumentFor(aInputDoc).getDocumentElement().getChildElement("thdsso");
		
		// The input root must have a thdsso child; its text becomes the cookie value.
		thdsso = thdssoEle.getNodeValue();
		debug("thdssoCookie: " + thdsso);

		DefaultHttpClient client = new DefaultHttpClient();
		
		// Initialize the URL
		HttpGet httpget = new HttpGet(
				YFSSystem.getProperty("thdPassportURL")
						+ mProperties.getProperty("SSO_METHOD")+"?callingProgram=Sterling-COM");
		try {

			CookieStore cookieStore = new BasicCookieStore();
			// A version 1 cookie with path "/" is attached only when the request host falls under
			// the set domain.
			BasicClientCookie stdCookie = new BasicClientCookie("THDSSO", thdsso);
			stdCookie.setVersion(1);
			stdCookie.setDomain(".retailer.example");
	        stdCookie.setPath("/");
			cookieStore.addCookie(stdCookie);
			client.setCookieStore(cookieStore);

			HttpResponse response = client.execute(httpget);

			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			
			String responseXML = "";
			String line = "";
			while ((line = rd.readLine()) != null) {
				responseXML = responseXML + line;
			}
			rd.close();
			debug("responseXML: " + responseXML);
			// The reply body is expected to be XML; it is handed to XMLUtil whole.
			responseDoc = XMLUtil.getDocument(responseXML);
			debug("Parsed responseXML succesfully");
		} catch (IOException e) {
			e.printStackTrace();
			debug("Problem while parsing responseXML");
		} finally {
			client.getConnectionManager().shutdown();
		}

		return responseDoc;
	}

	/**
	 * Produces, for example, validateUserAuthResponse with statusCode 401 and statusDesc "Account
	 * Locked" as its two child elements.
	 */
	private Document formOutputDoc(int statusCode, String statusDesc)
			throws ParserConfigurationException {
		debug("Entering formInputDocForWS method - Start");

		YFCDocument outputDocument = YFCDocument
				.createDocument("validateUserAuthResponse");
		YFCElement outputElement = outputDocument.getDocumentElement();

		// form the output node elements
		YFCElement statusCodeEle = outputElement.createChild("statusCode");
		statusCodeEle.setNodeValue(statusCode);

		YFCElement statusDescEle = outputElement.createChild("statusDesc");
		statusDescEle.setNodeValue(statusDesc);

		debug("Leaving formOutputDoc method - End");
		return outputDocument.getDocument();
	}
	
	private void debug(String msg) {
		if (mIsDebugEnabled) {
			mLogger.debug(msg);
		}
	}
}
