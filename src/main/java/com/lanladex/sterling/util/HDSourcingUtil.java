/*
 * Collects helpers for sourcing and item-maintenance code that runs inside a YFS environment. Most
 * methods build an XML input, call a platform API through CommonUtil.invokeAPI or the static
 * YIFApi handle, and read the answer by XPath. The others run SQL on the connection the
 * environment holds, which getDBConnection exposes. The exclusion path builds one WHERE clause per
 * promise line from organization and item attributes, runs it through getExcludedNodes, then turns
 * the market and BYO numbers it returns into organization codes. The item-maintenance methods
 * throw a YFSException carrying an EXTN error code at the first failed check, and processMamaItem
 * rewrites a manageItem document in place.
 */
package com.lanladex.sterling.util;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.yantra.interop.japi.YIFApi;
import com.yantra.interop.japi.YIFClientFactory;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSConnectionHolder;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.lang.StringUtils;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class HDSourcingUtil{
	
	/**
	 * Shared logger for every method; calls made directly on it check the log level each time.
	 */
	public static YFCLogCategory mLogger = YFCLogCategory.instance(HDSourcingUtil.class);
	/**
	 * The debug level is read once, when the class loads, and only the private debug helper
	 * consults this flag, so a later change of log level does not reach that helper.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * Static API handle, set once by the static block below; getItemDetailInfo is its only user.
	 */
	private static YIFApi api;
	/**
	 * Runs once at class load. A failure to obtain the API is logged and class loading goes on,
	 * leaving api null.
	 */
	static
	{
		try
		{
		api = YIFClientFactory.getInstance().getApi();
		mLogger.debug("api created");
		}
		catch(Exception ex)
		{
			mLogger.error("Error while instantiating YIFApi:", ex);
			mLogger.debug("caught exception in class");
		}
	}
	/**
	 * The method is used to return an empty string instead of a null interpretation.
	 * @param strInput
	 * @return String
	 */
	
	public static String convertNullToEmptyString(final String strInput) {
		
		// Only null and a string of exactly one space become empty; for example "  " (two spaces)
		// or "\t" are returned unchanged.
		if ((strInput != null) && !(strInput.equals(" "))) {
			return strInput;
		} else {
			return "";
		}
	}
	
	/**
	 * This convertStringToResponseObject method is used to convert string to response object.
	 * @param jaxbContext
	 * @param sterlingResponse
	 * @return Object
	 * @throws Exception
	 */	
	public static Object convertStringToResponseObject(
			final JAXBContext jaxbContext, final String sterlingResponse)
					throws Exception {
		// This placeholder is returned only if unmarshal succeeds, because a JAXBException is
		// logged and rethrown before the return.
		Object convertedObject = new Object();
		try {
			// A new Unmarshaller is made on each call because JAXB unmarshallers are not
			// thread-safe, while the shared JAXBContext is.
			Unmarshaller jaxbUnmarshaller = jaxbContext
					.createUnmarshaller();
			StringReader reader = new StringReader(sterlingResponse);
			convertedObject = jaxbUnmarshaller.unmarshal(reader);
		}
		catch (JAXBException e) {
			mLogger.debug("convertStringToResponseObject" + e);
			throw e;
		}
		return convertedObject;
	}
	
	/**
	 * @param jaxbContext
	 * @param responseXML
	 * @return String
	 * @throws Exception
	 */
	public static String convertObjectToResponseString(
			final JAXBContext jaxbContext, final Object responseXML)
					throws Exception {
		String convertedResponse = "";
		try {
			StringWriter writer = new StringWriter();
			Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
			// Formatted output adds line breaks and indentation, so the returned string is
			// multi-line XML rather than a single line.
			jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			jaxbMarshaller.marshal(responseXML, writer);
			// The writer's buffer holds the whole marshalled document once marshal returns.
			convertedResponse = writer.getBuffer().toString();
		}
		catch (JAXBException e) {
			mLogger.debug("convertObjectToResponseString error" + e);
			throw e;
		}
		return convertedResponse;
	}
	/**
	 * Returns the CodeValue of each child of the getCommonCodeList output, in document order. It
	 * returns null rather than an empty list when nothing matches, and wraps any failure in a
	 * RuntimeException, so callers see an unchecked exception.
	 */
	public static ArrayList<String> getCommonCodes(YFSEnvironment env, String entCode,String codeType,String codeKey){
		ArrayList<String> codelist=null;
		int nodeCount=0;
		
		try {
			
			Document getCommonCodeInput = XMLUtil.createDocument("CommonCode");
			Element rootEle=getCommonCodeInput.getDocumentElement();
			rootEle.setAttribute("CodeType", codeType);
			// With a null codeKey the key filter is left out, so every code of codeType for
			// entCode comes back; getExclusionaryNodesForNoDeliverySupport and
			// getDistanceForNodeList both call it this way.
			if(codeKey!=null)
				rootEle.setAttribute("CommonCodeKey", codeKey);
			
			rootEle.setAttribute("OrganizationCode", entCode);
			
			mLogger.debug("getCommonCodeInput" + XMLUtil.getXMLString(getCommonCodeInput));
			Document getCommonCodeOutput = CommonUtil.invokeAPI(env,
					"getCommonCodeList", getCommonCodeInput);
			
			mLogger.debug("End getCommonCodeList with output" + XMLUtil.getXMLString(getCommonCodeOutput));
	
			YFCDocument commonCodeListDoc = YFCDocument
					.getDocumentFor(getCommonCodeOutput);
			YFCIterable<YFCElement> commonCodeItr = commonCodeListDoc
					.getDocumentElement().getChildren();
	
			while (commonCodeItr.hasNext()) {
				// The list is created lazily, so an output with no children gives null and callers
				// must check for null before iterating.
				if(codelist==null)
					codelist=new ArrayList<String>();
				
				nodeCount++;
				YFCElement codeEle = commonCodeItr.next();
				String codeValue=codeEle.getAttribute("CodeValue");
				 codelist.add(codeValue);
			}
		}
		 catch (Exception e) {
			 // Checked exceptions from the API call or the XML helpers leave this method only as
			 // RuntimeException with the original as cause.
			 throw new RuntimeException(e);
		}
		return codelist;
	}
	
	/**
	 * Posts requestString as XML to uri and returns the response body only when the status is 200
	 * and the body does not contain the text "Errors". Any other status, an error body, or an
	 * exception during the call gives null to the caller instead of an exception.
	 */
	public static String callPostMethod(String requestString, String uri) throws Exception {
		Client client = null;
		ClientResponse clientResponse = null;
		WebResource webResource=null;
		String responseString=null;

		try {
			mLogger.debug("\nBefore Client Create..." + uri);

			// A new Jersey client is created per call and destroyed in the finally block, so no
			// client state carries over between calls.
			client = Client.create();
			webResource = client.resource(uri);  
			// The accept and content types are both application/xml; the body is sent as the raw
			// string given.
			clientResponse = webResource.accept("application/xml").type("application/xml"). post(ClientResponse.class, requestString);  //requeststring is the requestXML
			mLogger.debug("reponseObj status :" + clientResponse.getStatus());
			if (clientResponse.getStatus() == 200) {								 
				responseString = clientResponse.getEntity(String.class);
				mLogger.debug("reponseObj String :" + responseString);
				// This is a plain substring test, so a 200 body that contains "Errors" anywhere,
				// for example in an element name, is treated as a failure and null is returned.
				if(responseString!=null && responseString.contains("Errors")){
					mLogger.debug("Rerturned Error from WebService "+responseString );
					responseString=null;
				}
				
			}else {
				mLogger.debug("Web service hit is Failure");
			}
		} catch (Exception exObj) {
			mLogger.debug("Exception : " + exObj);
			// The exception is only logged; the return gives whatever responseString held at that
			// point, which is null if the body was never read.
			return responseString;
		}finally{
			if(client!=null){
				client.destroy();
			}
		}

		return responseString;
	}
	
	/**
	 * This method is used to get value of an attribute based on xpath input
	 * @param node
	 * @param xpath
	 * @return String
	 * @throws Exception
	 */
	public static String getValue(final Node node, final String xpath)
		throws Exception {
		// A null node, a null xpath or an xpath of only whitespace returns null without evaluating
		// anything.
		if(null == node || null == xpath || 0 == xpath.trim().length()){
			return null;
		}
		Node ret = null;
		// selectSingleNode returns the first match in document order. getNodeValue gives the text
		// for attribute or text nodes but null for an element node, so callers pass paths ending
		// in @Attribute, for example /ItemList/Item/Extn/@ExtnDepartment.
		ret = XPathAPI.selectSingleNode(node, xpath);
		return (ret == null) ? null : ret.getNodeValue();
	}
	
	/**
	 * @param node
	 * @param xpath
	 * @param val
	 * @throws Exception
	 */
	public static void setAttributeByXpath(final Node node, final String xpath, final String val)
			throws Exception {
		// Every node the XPath matches gets the value; with a path ending in @Name each matching
		// attribute is set, while element nodes ignore setNodeValue under DOM rules.
		NodeList nl = XPathUtil.getNodeList(node, xpath);
		for(int i = 0; i < nl.getLength(); i++){
			nl.item(i).setNodeValue(val);
		}
	}
	
	
	/**
	 * Returns a map from each promise line's ItemID to the organization codes its exclusion rules
	 * name. For each child of PromiseLines it looks up the selling organization and the item,
	 * builds a WHERE clause, runs getExcludedNodes, and then turns market and BYO numbers into
	 * organization codes. Any exception is logged at info level and rethrown unchanged.
	 */
	@SuppressWarnings("unused")
	public static HashMap<String,ArrayList<String>> getExclusionaryNodesFromExclusionRule(YFSEnvironment env, Document inputXML) throws Exception{
		HashMap<String,ArrayList<String>> excludedNodesMap=new HashMap<String,ArrayList<String>>();
				
		try{
			mLogger.debug("In HDExclusionaryRulesInfo::getExclusionaryNodesFromExclusionRule");
			mLogger.debug("Input to getExclusionaryNodesFromExclusionRule :"+XMLUtil.getXMLString(inputXML));
			
			YFCDocument inputDoc =YFCDocument.getDocumentFor(inputXML);
			YFCElement inputDocEle = inputDoc.getDocumentElement();
			
			String strSellingOrganizationCode = inputDocEle.getAttribute("OrganizationCode");
			mLogger.debug("OrganizationCode :"+strSellingOrganizationCode);
			
			String strEnterpriseCode = inputDocEle.getAttribute("EnterpriseCode");
			mLogger.debug("EnterpriseCode :"+strEnterpriseCode);
	        YFCElement promiseEle =inputDocEle.getChildElement("PromiseLines");
	        
	        mLogger.debug("promiseEle :"+promiseEle);
	        
	        // The input must have a PromiseLines child; each of its children is treated as one
	        // line carrying ItemID, UnitOfMeasure and an Extn element.
	        YFCIterable<YFCElement> nodesItr =promiseEle.getChildren();
	        
	        ArrayList<String> excludedNodes= new ArrayList<String>();
	        int nodesCount=0;
	        while(nodesItr.hasNext())
	        {
	        	nodesCount++;
	        	YFCElement nodeEle = nodesItr.next();
	        	
	        	
	        	mLogger.debug("nodeEle :"+nodeEle);
	        	// Each rule column test has the form "blank or equal to the value", so a blank
	        	// column in a rule row acts as a wildcard. For example, a rule that sets only
	        	// department matches every seller, SKU and storage type in that department. Null
	        	// effective dates count as today, so open-ended rules stay active. The clause is
	        	// rebuilt for each line because most conditions depend on the line.
	        	String whereClause =" srcng_rule.rule_group ='OF'  and srcng_rule.rule_type='EXCL' and srcng_rule.is_active ='Y' and excl_rule.hd_excl_rule_id = srcng_rule.hd_rule_id " +
	        			"and NVL(srcng_rule.eff_begin_date,sysdate) <= NVL(sysdate,sysdate)"+ 
	        			"and NVL(srcng_rule.eff_end_date,sysdate) >= NVL(sysdate,sysdate)"+
	        			"and (trim(excl_rule.seller_organization_code) is null or excl_rule.seller_organization_code ='"+escapeSqlLiteral(strSellingOrganizationCode)+"' )";
	        	
	        	YFCDocument org = YFCDocument.createDocument("Organization");
	        	YFCElement orgElement = org.getDocumentElement();
	        	orgElement.setAttribute("OrganizationCode", strSellingOrganizationCode);
	        	
	        	// The template is set on the environment before each call so that the output
	        	// carries the Extn attributes the XPaths below read.
	        	env.setApiTemplate("getOrganizationList", "global/template/api/getOrganizationList_NodeUpdate.xml");	
	        	Document outDoc = CommonUtil.invokeAPI(env, "getOrganizationList", org.getDocument());
	        	
	        	
	        	// When the lookup returns no document, no BYO or market condition is added, so
	        	// rules are not filtered on those columns.
	        	if(outDoc != null)
	        	{
	        		String byoNbr = XPathUtil.getString(outDoc, "/OrganizationList/Organization/Extn/@ExtnByoNbr");
	        		String mktNbr = XPathUtil.getString(outDoc, "/OrganizationList/Organization/Extn/@ExtnMktNbr");
	        		
	        		whereClause += "and (trim(excl_rule.byo_nbr) is null " + "or excl_rule.byo_nbr ='"+escapeSqlLiteral(byoNbr)+"' ) " + 
	        				"and (trim(excl_rule.mkt_nbr) is null OR excl_rule.mkt_nbr='"+escapeSqlLiteral(mktNbr)+"')";
	        	}
	        	
	        	String strItemID = nodeEle.getAttribute("ItemID");
	        	String strUom = nodeEle.getAttribute("UnitOfMeasure");
	        	
	        	mLogger.debug("ItemID :"+strItemID);
	        	mLogger.debug("UnitOfMeasure :"+strUom);
	        	
	        	mLogger.debug("Invoke getItemDetailInfo ");
	        	// The item document supplies the department, class and subclass conditions below
	        	// through getValue.
	        	Document itemDoc = getItemDetailInfo(env,strItemID,strUom,strEnterpriseCode);
	        	mLogger.debug("End getItemDetailInfo ");
	        	
	        	// Each line must carry an Extn child; its ExtnItemType decides whether ExtnSKU
	        	// feeds the SKU condition.
	        	YFCElement extn = nodeEle.getChildElement("Extn");
	        	String extnItemType =extn.getAttribute("ExtnItemType");
	        	mLogger.debug("extnItemType :"+extnItemType);
	        	String skuCode = null;
	        	// ExtnItemType "SKU" in any case selects ExtnSKU. Any other type leaves skuCode
	        	// null, and concatenating null writes the text null into the literal, so in
	        	// practice only rules with a blank sku_code match.
	        	if((extnItemType !=null)&&(extnItemType.equalsIgnoreCase("SKU")))
	        	{
	        		skuCode =extn.getAttribute("ExtnSKU");
	        	}
	        	whereClause+=" and (trim(excl_rule.sku_code) is null OR excl_rule.sku_code= '"+escapeSqlLiteral(skuCode)+"' ) ";
	        	
	        	String storageType =extn.getAttribute("ExtnMerTypeInd");
	        	
	        	mLogger.debug("storageType :"+storageType);
	        	
	        	whereClause+=" and (trim(excl_rule.storage_type) is null OR excl_rule.storage_type= '"+escapeSqlLiteral(storageType)+"' ) ";
	        	
	        	// getValue returns null when the item or attribute is absent, which reaches the
	        	// clause the same way as a null SKU.
	        	String strDepartment =getValue(itemDoc,"/ItemList/Item/Extn/@ExtnDepartment");
	        	mLogger.debug("ExtnDepartment :"+strDepartment);
	        	whereClause+=" and (trim(excl_rule.department) is null OR excl_rule.department='"+escapeSqlLiteral(strDepartment)+"' )";
	        	String strItemClass = getValue(itemDoc,"/ItemList/Item/Extn/@ExtnClass");
	        	mLogger.debug("ExtnItemClass :"+strItemClass);
	        	whereClause+=" \tand (trim(excl_rule.item_class) is null OR excl_rule.item_class='"+escapeSqlLiteral(strItemClass)+"' )";
	        	String strSubClass = getValue(itemDoc,"/ItemList/Item/Extn/@ExtnSubClass");
	        	mLogger.debug("ExtnSubClass :"+strSubClass);
	        	whereClause+="and (trim(excl_rule.sub_class) is null OR excl_rule.sub_class='"+escapeSqlLiteral(strSubClass)+"' )";
	        	mLogger.debug("whereClause :"+whereClause);
	        			
	        	// getExcludedNodes is an instance method, so this static method creates a
	        	// temporary instance to call it.
	        	HDSourcingUtil hdSourcingUtil = new HDSourcingUtil();
	        	// Reset per line so that a list from an earlier line is not stored under this
	        	// line's ItemID.
	        	excludedNodes = null;
	        	ExclusionNodes excludedNodesObj=hdSourcingUtil.getExcludedNodes(env,whereClause);
	        	if(excludedNodesObj!=null)
	        	{
	        		excludedNodes= excludedNodesObj.getExcludedNodes();
	        		
	        		// Market and BYO exclusions are resolved to organization codes
	        		if(excludedNodesObj.getMktNbrList() != null && excludedNodesObj.getMktNbrList().size() > 0)
	        		{
	        			// Each market number costs one getOrganizationList call, filtered by
	        			// Extn/@ExtnMktNbr; the OrganizationCode the XPath reads from the result
	        			// is appended to the same list as the directly excluded ship nodes.
	        			for(String mktNbr : excludedNodesObj.getMktNbrList())
	        			{
	        				YFCDocument organization = YFCDocument.createDocument("Organization");
		        			YFCElement extnElement = organization.getDocumentElement().createChild("Extn");
		        			
		        			extnElement.setAttribute("ExtnMktNbr", mktNbr);
		        			
		        			env.setApiTemplate("getOrganizationList", "global/template/api/getOrganizationList_NodeUpdate.xml");
		        			
		        			Document outputDoc = CommonUtil.invokeAPI(env, "getOrganizationList", organization.getDocument());
		        			if(outputDoc != null)
		        			{
		        				String orgCode = XPathUtil.getString(outputDoc, "/OrganizationList/Organization/@OrganizationCode");
		        				// A market number with no matching organization adds nothing.
		        				if(orgCode != null)
		        					excludedNodes.add(orgCode);
		        			}
	        			}
	        		}
	        		
	        		// BYO numbers are resolved the same way as market numbers, filtering on
	        		// Extn/@ExtnByoNbr instead.
	        		if(excludedNodesObj.getByoNbrList() != null && excludedNodesObj.getByoNbrList().size() > 0)
	        		{
	        			for(String byoNbr : excludedNodesObj.getByoNbrList())
	        			{
	        				YFCDocument organization = YFCDocument.createDocument("Organization");
		        			YFCElement extnElement = organization.getDocumentElement().createChild("Extn");
		        			extnElement.setAttribute("ExtnByoNbr", byoNbr);
		        			env.setApiTemplate("getOrganizationList", "global/template/api/getOrganizationList_NodeUpdate.xml");
		        			
		        			Document outputDoc = CommonUtil.invokeAPI(env, "getOrganizationList", organization.getDocument());
		        			
		        			if(outputDoc != null)
		        			{
		        				String orgCode = XPathUtil.getString(outputDoc, "/OrganizationList/Organization/@OrganizationCode");
		        				if(orgCode != null)
		        					excludedNodes.add(orgCode);
		        			}
	        			}
	        		}
	        	}
	        	
	        	// The map is keyed by ItemID, so when two lines share an ItemID the later line's
	        	// list replaces the earlier one.
	        	if(excludedNodes!=null)
	        	{
	        		mLogger.debug(" excludedNodes.size() : "+excludedNodes.size());
	        		excludedNodesMap.put(strItemID , excludedNodes);
	        	}
	        	
	        }
			
		}
		catch(Exception ex)
		{
			mLogger.info("exception caught in HDExclusionaryRulesInfo::getExclusionaryNodesFromExclusionRule");
			mLogger.info(ex.getMessage());
			// The exception was only logged at info level above; callers receive it unchanged.
			throw ex;
		}
		return excludedNodesMap;
	}
	
	/**
	 * Returns every NO_DELIVERY_SUPPORT code value for entCode except orgCode, compared without
	 * case, or null when none remain. For example, codes N1, N2 and n3 with orgCode "N3" give [N1,
	 * N2]. orgCode must be non-null whenever any codes exist, because equalsIgnoreCase is called
	 * on it.
	 */
	public static ArrayList<String> getExclusionaryNodesForNoDeliverySupport(YFSEnvironment env, String entCode, String orgCode) throws Exception{
		
				
		ArrayList<String> excludedNodeList = null;
				
		try
		{
			mLogger.info("In HDExclusionaryRulesInfo::getExclusionaryNodesForNoDeliverySupport");
			
			ArrayList<String> codeList = getCommonCodes(env,entCode,"NO_DELIVERY_SUPPORT",null);
			if((codeList!=null) && (codeList.size() >0))
			{
			 
			  for(String codevalue:codeList)
				  
			  {
				  // Null code values are skipped, and so is the caller's own organization, which
				  // does not exclude itself.
				  if((null!=codevalue) && !(orgCode.equalsIgnoreCase(codevalue)) )
				  {
					  mLogger.debug("node :"+codevalue);
					  // The list is made lazily, so the result stays null when nothing qualifies.
					  if(excludedNodeList==null)
						  excludedNodeList= new ArrayList<String>();
					  excludedNodeList.add(codevalue);
				  }
				  
				  
			  }	
				
			}
			
				}
		catch(Exception ex)
		{
			mLogger.info("exception caught in HDExclusionaryRulesInfo::getExclusionaryNodesFromExclusionRule");
			mLogger.info(ex.getMessage());
			throw ex;
		}
		return excludedNodeList ;
	}
	
	public static Document getItemDetailInfo(YFSEnvironment env, String strItemID,String strUom,String strEnterpriseCode) throws Exception
	{
		
		Document iDoc = null;
		try
		{
			mLogger.debug("In GetItemDetails::getItemDetailInfo");
			YFCDocument getItemDtlsYDoc =YFCDocument.createDocument("Item");
			
			Document getItemDtlsDoc=getItemDtlsYDoc.getDocument();
			
			YFCElement itemDocEle = getItemDtlsYDoc.getDocumentElement();
          
			itemDocEle.setAttribute("ItemID", strItemID);
			itemDocEle.setAttribute("UnitOfMeasure", strUom);
			itemDocEle.setAttribute("OrganizationCode", strEnterpriseCode);
			
			mLogger.info("Input to getItemList :"+XMLUtil.getXMLString(getItemDtlsDoc));
			// Empty attributes in the template mark which fields the API returns; only these three
			// Extn fields are asked for.
			YFCDocument getItemDtlsTemplateYDoc =YFCDocument.getDocumentFor("" +
					"<ItemList><Item ItemID=\"\" OrganizationCode=\"\" UnitOfMeasure=\"\"> <Extn ExtnDepartment=\"\" ExtnClass=\"\" ExtnSubClass=\"\"></Extn> </Item></ItemList> ");
						
			Document getItemDtlsTemplateDoc=getItemDtlsTemplateYDoc.getDocument();
			env.setApiTemplate("getItemList", getItemDtlsTemplateDoc);
			mLogger.info("Template for getItemList :"+XMLUtil.getXMLString(getItemDtlsTemplateDoc));
			// Calls through the static api handle instead of CommonUtil, so it depends on the
			// static block having succeeded.
			iDoc=api.getItemList(env,getItemDtlsDoc);
			mLogger.info("Output :"+XMLUtil.getXMLString(iDoc));
		}
		
		catch(Exception ex)
		{
			mLogger.info("exception caught in HDGetItemDetails::getItemDetailInfo");
			mLogger.error(ex.getMessage());
			// Logged and rethrown unchanged, so the exclusion lookup that calls this method stops
			// for all remaining lines.
			throw ex;
		}
		return iDoc;
	}
	
	/**
	 * This method validates alias (SKU, OMS ID, InStore UPC and Web UPC)
	 * integrity to ensure an alias is not assigned to multiple items.
	 * 
	 * @param aEnvironment
	 * @param aOrgCode
	 * @param aItemEle
	 * @throws Exception
	 */
	public void checkAliasIntegrityValidation(final YFSEnvironment aEnvironment, final String aOrgCode,
			final YFCElement aItemEle) throws Exception {
		
		// The base item is checked first and then each alternate UOM entry, which is named by
		// ExtnAlternateUOMItemID rather than ItemID. For each of them an SKU alias must be present
		// before the barcode checks run, and the first failure throws, so later entries are not
		// checked.
		YFCElement itemAliasListEle = aItemEle.getChildElement("ItemAliasList");
		checkIfSKUCodeEmpty(itemAliasListEle, aItemEle.getAttribute("ItemID"));
		checkAliasIntegrityValidationForItem(aEnvironment, aOrgCode, itemAliasListEle,
				aItemEle.getAttribute("ItemID"),
				aItemEle.getAttribute("UnitOfMeasure"));
		
		YFCElement alternateUOMListEle = aItemEle.getChildElement("AlternateUOMList");
		// With no AlternateUOMList only the base item is validated.
		if(!YFCElement.isVoid(alternateUOMListEle)) {
			YFCIterable<YFCElement> itrAlternateUOMs = alternateUOMListEle.getChildren();
			YFCElement alternateUOMEle = null;
			
			while(itrAlternateUOMs.hasNext()) {
				alternateUOMEle = itrAlternateUOMs.next();
				itemAliasListEle = alternateUOMEle.getChildElement("ItemAliasList");
				checkIfSKUCodeEmpty(itemAliasListEle, alternateUOMEle.getAttribute("ExtnAlternateUOMItemID"));
				checkAliasIntegrityValidationForItem(aEnvironment, aOrgCode, itemAliasListEle,
						alternateUOMEle.getAttribute("ExtnAlternateUOMItemID"),
						alternateUOMEle.getAttribute("UnitOfMeasure"));
			}
		}
	}
	/**
	 * Throws EXTN_10061 unless some alias has AliasName exactly "SKU", in any case. A void or
	 * missing alias list also throws. This is an exact match, so an alias named "SKU2" does not
	 * count here even though setBarCodeType would map it by prefix.
	 */
	public void checkIfSKUCodeEmpty(final YFCElement itemAliasListEle , final String itemId) {
		boolean isSKUSent = false;
		
		if(!YFCObject.isVoid(itemAliasListEle)) {
			YFCIterable<YFCElement> itrItemAliases = itemAliasListEle.getChildren();
			YFCElement itemAliasEle = null;
			while(itrItemAliases.hasNext()) {
				itemAliasEle = itrItemAliases.next();
				if("SKU".equalsIgnoreCase(itemAliasEle.getAttribute("AliasName"))) {
					isSKUSent = true;
					break;
				}
			}
		}
		if(!isSKUSent) {
			// Raise an error
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10061");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append("SKU is empty for item ");
			sbErrorDescSb.append(itemId);
			y.setErrorDescription(sbErrorDescSb.toString());
			// The exception goes through YFCException to get its XML error buffer, and the
			// YFSException thrown carries that XML form of the code and description.
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		}
	}
	
	/**
	 * Calls translateBarCode once per alias; every translation it returns must point to itemId
	 * with InventoryUOM equal to uom, or EXTN_10040 is thrown naming the alias. An alias with zero
	 * translations belongs to no item yet and passes. A void alias list passes.
	 */
	public void checkAliasIntegrityValidationForItem(final YFSEnvironment aEnvironment, final String aOrgCode,
			final YFCElement itemAliasListEle, final String itemId, final String uom) throws Exception {
		
		if(!YFCObject.isVoid(itemAliasListEle)) {
			YFCIterable<YFCElement> itrItemAliases = itemAliasListEle.getChildren();
			YFCElement itemAliasEle = null;
			// One BarCode document is reused for all aliases. BarCodeData is overwritten on every
			// pass, but BarCodeType changes only when the alias name matches a known prefix, so an
			// unmatched name is sent with the type left by the previous alias, or with none on the
			// first.
			YFCDocument translateBarCodeInDoc = YFCDocument.createDocument("BarCode");
			YFCElement translateBarCodeInEle = translateBarCodeInDoc.getDocumentElement();
			
			//Populating Contextual Input Ele
			YFCElement contextualInfoEle = translateBarCodeInEle.createChild("ContextualInfo");
			// The same organization code fills both EnterpriseCode and OrganizationCode of the
			// context.
			contextualInfoEle.setAttribute("EnterpriseCode", aOrgCode);
			contextualInfoEle.setAttribute("OrganizationCode", aOrgCode);
			
			YFCIterable<YFCElement> itrTranslations = null;
			YFCElement translationEle = null;
			YFCElement itemContextualInfoEle = null;
			String translateBarCodeItem = null;
			String translateBarCodeUOM = null;
			
			while(itrItemAliases.hasNext()) {
				itemAliasEle = itrItemAliases.next();
				setBarCodeType( itemAliasEle.getAttribute("AliasName"), translateBarCodeInEle);
				translateBarCodeInEle.setAttribute("BarCodeData",
						itemAliasEle.getAttribute("AliasValue"));

				/* Call translateBarCode API using the elements created above */
				
				debug("translateBarCode inDoc : " + translateBarCodeInDoc);
				
				YFCDocument translateBarCodeOutDoc = YFCDocument
						.getDocumentFor(CommonUtil.invokeAPI(aEnvironment,
								"translateBarCode",
								translateBarCodeInDoc.getDocument()));
				debug("translateBarCode outDoc : " + translateBarCodeOutDoc);
				
				YFCElement translationsEle = translateBarCodeOutDoc.getDocumentElement()
						.getChildElement("Translations");
				
				// The output must contain a Translations element; a TotalNumberOfRecords of zero
				// skips straight to the next alias.
				if(translationsEle.getIntAttribute("TotalNumberOfRecords") != 0) {
					itrTranslations = translationsEle.getChildren();
				} else {
					// No item is present for the alias.
					continue;
				}
				
				// Every translation of the alias must point to this item and UOM
				while(itrTranslations.hasNext()) {
					translationEle = itrTranslations.next();
					itemContextualInfoEle = translationEle.getChildElement("ItemContextualInfo");
					translateBarCodeItem = itemContextualInfoEle.getAttribute("ItemID");
					translateBarCodeUOM = itemContextualInfoEle.getAttribute("InventoryUOM");
					// For example, itemId 100 with uom EA passes a translation of 100/EA but fails
					// on 100/CS, since the same alias would then resolve to another UOM. itemId
					// and uom must be non-null.
					if(itemId.equals(translateBarCodeItem) && uom.equals(translateBarCodeUOM)) {
						continue;
					}
					// Raise an error
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_10040");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append("Item ID = ");
					sbErrorDescSb.append(itemId);
					sbErrorDescSb.append(", Alias Name = ");
					sbErrorDescSb.append(itemAliasEle.getAttribute("AliasName"));
					sbErrorDescSb.append(", Alias Value = ");
					sbErrorDescSb.append(itemAliasEle.getAttribute("AliasValue"));
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}
			}
		}
	}
	
	/**
	 * Maps an alias name to a bar code type by prefix, tested in this order, so "STOREUPC_2" gives
	 * HD_STOREUPC. A name matching no prefix leaves the attribute untouched. aliasName must be
	 * non-null.
	 */
	private void setBarCodeType(final String aliasName, final YFCElement translateBarCodeInEle) {
		if(aliasName.startsWith("SKU")) {
			translateBarCodeInEle.setAttribute("BarCodeType", "HD_SKU");
		} else if(aliasName.startsWith(HDConstants.OMS_ID)) {
			translateBarCodeInEle.setAttribute("BarCodeType", "HD_OMSID");
		} else if (aliasName.startsWith("STOREUPC")) {
			translateBarCodeInEle.setAttribute("BarCodeType", "HD_STOREUPC");
		} else if (aliasName.startsWith("WEBUPC")) {
			translateBarCodeInEle.setAttribute("BarCodeType", "HD_WEBUPC");
		}
		else if (aliasName.startsWith("BINBOLTID")) {
			translateBarCodeInEle.setAttribute("BarCodeType", "HD_BINBOLTID");
		}
	}
	
	/**
	 * The method checks if Baby Item ID is a component of Mama Item.<br/>
	 * If Baby Item ID is not a component of Mama Item, the API will throw an error
	 * 
	 * 
	 * @param aEnvironment
	 * @param aOrgCode
	 * @param aMamaItemEle
	 * @param aBabyItemId
	 * @throws Exception
	 */
	public void checkMamaItemIntegrityValidation(final YFSEnvironment aEnvironment, final String aOrgCode,
			final YFCElement aMamaItemEle, final String aBabyItemId)
					throws Exception {
		
		// The element's ExtnAlternateUOMItemID and its UnitOfMeasure select the item whose
		// components are read. Every Component must have ComponentItemID equal to aBabyItemId, and
		// the first mismatch throws EXTN_10043. Components [B1] with baby B1 pass, while [B1, B2]
		// fail on B2. A void Components element passes.
		YFCElement componentsEle = getComponents(aEnvironment, aOrgCode, aMamaItemEle,
				aMamaItemEle.getAttribute("ExtnAlternateUOMItemID"));
		if(!YFCElement.isVoid(componentsEle)) {
			YFCIterable<YFCElement> itrComponents = componentsEle.getChildren("Component");
			YFCElement componentEle = null;
			
			while(itrComponents.hasNext()) {
				componentEle = itrComponents.next();
				// aBabyItemId must be non-null, because equals is called on it.
				if(!aBabyItemId.equals(componentEle.getAttribute("ComponentItemID"))) {
					// Raise an error
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_10043");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append("Item ID = ");
					sbErrorDescSb.append(aBabyItemId);
					sbErrorDescSb.append(", Alternate UOM ID = ");
					sbErrorDescSb.append(aMamaItemEle.getAttribute("ExtnAlternateUOMItemID"));
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}
			}
		}
	}
	
	/**
	 * This method calls getItemList to get the components for given Alternate
	 * UOM Item ID (Mama Item ID).
	 * 
	 * @param aEnvironment
	 * @param aOrgCode
	 * @param aItemEle
	 * @param aItemId
	 * @return
	 * @throws Exception
	 */
	public YFCElement getComponents(final YFSEnvironment aEnvironment, final String aOrgCode,
			final YFCElement aItemEle, final String aItemId) throws Exception {
		
		// Looks the item up with GetUnpublishedItems=Y, so items not yet published are found too,
		// and ProductClass GOOD. It returns the first Item's Components element, or null when no
		// item or no Components element comes back.
		YFCDocument getItemListInDoc = YFCDocument.createDocument("Item");
		YFCElement itemEle = getItemListInDoc.getDocumentElement();
		itemEle.setAttribute("ItemID", aItemId);
		itemEle.setAttribute("UnitOfMeasure",
				aItemEle.getAttribute("UnitOfMeasure"));
		itemEle.setAttribute("GetUnpublishedItems", "Y");
		itemEle.setAttribute("ProductClass", "GOOD");
		itemEle.setAttribute("OrganizationCode", aOrgCode);
		
		debug("getItemList inDoc : " + getItemListInDoc);
		
		// This invokeAPI call takes an output template path as well as the API name; the component
		// template shapes the output read below.
		YFCDocument getItemListOutDoc = YFCDocument.getDocumentFor(
				CommonUtil.invokeAPI(aEnvironment, "global/template/api/getItemList_Component.xml",
						"getItemList",
						getItemListInDoc.getDocument()));
		
		debug("getItemList outDoc : " + getItemListOutDoc);
		
		YFCElement itemOutEle = getItemListOutDoc.getDocumentElement()
				.getChildElement("Item");
		YFCElement componentsEle = null;
		if(!YFCElement.isVoid(itemOutEle)) {
			componentsEle = itemOutEle.getChildElement("Components");
		}
		return componentsEle;
	}
	
	/**
	 * This method calls getInventorySupply and checks for existence of
	 * InventorySupply
	 * 
	 * @param aEnvironment
	 * @param aOrgCode
	 * @param aItemEle
	 * @return
	 * @throws Exception
	 */
	public boolean checkInventoryExists(final YFSEnvironment aEnvironment, final String aOrgCode,
			final YFCElement aItemEle) throws Exception {
		
		// Returns true when the Supplies element of the getInventorySupply output has any child
		// node. The output must contain a Supplies element.
		YFCDocument getInventorySupplyOutDoc = getInventorySupplyForItem(
				aEnvironment, aOrgCode, aItemEle);
		YFCElement suppliesEle = getInventorySupplyOutDoc.getDocumentElement()
				.getChildElement("Supplies");
		return suppliesEle.hasChildNodes();
	}
	
	/**
	 * This method calls getInventorySupply to check if InventorySupply exists
	 * for the given Item ID (Baby Item ID).
	 * 
	 * @param aEnvironment
	 * @param aOrgCode
	 * @param aItemEle
	 * @return
	 * @throws Exception
	 */
	public YFCDocument getInventorySupplyForItem(final YFSEnvironment aEnvironment, final String aOrgCode,
			final YFCElement aItemEle) throws Exception {
		
		// Builds an on-hand, GOOD-class supply query for the element's ItemID and UnitOfMeasure.
		// ConsiderAllNodes=Y means supply at any node counts, and the raw output is returned for
		// the caller to inspect.
		YFCDocument getInventorySupplyInDoc = YFCDocument
				.createDocument("InventorySupply");
		YFCElement getInventorySupplyInEle = getInventorySupplyInDoc.getDocumentElement();
		getInventorySupplyInEle.setAttribute("ItemID",
				aItemEle.getAttribute("ItemID"));
		getInventorySupplyInEle.setAttribute("UnitOfMeasure",
				aItemEle.getAttribute("UnitOfMeasure"));
		getInventorySupplyInEle.setAttribute("ConsiderAllNodes",
				"Y");
		getInventorySupplyInEle.setAttribute("OrganizationCode", aOrgCode);
		getInventorySupplyInEle.setAttribute("SupplyType", "ONHAND");
		getInventorySupplyInEle.setAttribute("ProductClass", "GOOD");
		
		
		
		debug("getInventorySupply inDoc : " + getInventorySupplyInDoc);
		
		YFCDocument getInventorySupplyOutDoc = YFCDocument.getDocumentFor(
				CommonUtil
				.invokeAPI(aEnvironment,
						"global/template/api/getInventorySupply_ManageItem.xml",
						"getInventorySupply",
						getInventorySupplyInDoc.getDocument()));
		
		debug("getInventorySupply outDoc : " + getInventorySupplyOutDoc);
		return getInventorySupplyOutDoc;
	}
	
	/**
	 * Appends one Manage Item to aManageItemEle for each alternate UOM entry of aItemEle, builds
	 * the bundle link back to the baby item, and removes entries that are deactivated. Status
	 * starts at 2000. An active entry whose baby is kept becomes a BUNDLE with the baby as its
	 * only component. When the baby is deactivated, entries marked Y move to 3000, and every
	 * deactivated or inactive entry loses its kit code and is dropped from the list.
	 */
	public void processMamaItem(final String aOrgCode,
			final YFCElement aManageItemEle, final YFCElement aItemEle, final boolean deactivateBaby) {
		
		/* Process the Alternate UOM list for generating the Mama Items */
		
		YFCElement alternateUOMListEle = aItemEle.getChildElement("AlternateUOMList");
		if(!YFCElement.isVoid(alternateUOMListEle)) {
			// Reset=Y on the list, so the alternate UOM entries left after removal are sent as the
			// full list.
			alternateUOMListEle.setAttribute("Reset", "Y");
			YFCIterable<YFCElement> itrAlternateUOMs = alternateUOMListEle.getChildren();
			YFCElement alternateUOMEle = null;
			YFCElement mamaItemEle = null;
			YFCElement primaryInformationEle = null;
			YFCElement extnEle = null;
			String mamaItemId = null;
			String mamaUOM = null;
			String babyItemId = aItemEle.getAttribute("ItemID");
			String babyItemUOM = aItemEle.getAttribute("UnitOfMeasure");
			String isActive = null;
			YFCElement mamaAliasEle = null;
			YFCElement componentsEle = null;
			YFCElement componentEle = null;
			boolean isMamaDeactive = false;
			// Removals are collected and applied after the loop, so no child is removed while its
			// siblings are still being iterated.
			List<YFCElement> removedUOMEles = new ArrayList<YFCElement>();
			
			while(itrAlternateUOMs.hasNext()) {
				alternateUOMEle = itrAlternateUOMs.next();
				// The keys are removed so that the entry is not tied to existing item and UOM
				// records when the document is sent.
				alternateUOMEle.removeAttribute("ItemKey");
				alternateUOMEle.removeAttribute("ItemUOMKey");
				mamaItemId = alternateUOMEle
						.getAttribute("ExtnAlternateUOMItemID");
				mamaUOM = alternateUOMEle.getAttribute("UnitOfMeasure");
				mamaItemEle = aManageItemEle
						.createChild("Item");
				
				mamaItemEle.setAttribute("ItemID", mamaItemId);
				mamaItemEle.setAttribute("UnitOfMeasure", mamaUOM);
				mamaItemEle.setAttribute("OrganizationCode", aOrgCode);
				mamaItemEle.setAttribute("Action",
						"Manage");
				mamaItemEle.setAttribute("ItemGroupCode",
						"PROD");
				primaryInformationEle = mamaItemEle
						.createChild("PrimaryInformation");
				primaryInformationEle.setAttribute("Status", "2000");
				setDeliveryMethodFlags(primaryInformationEle);
				
				componentsEle = mamaItemEle
						.createChild("Components");
				componentsEle.setAttribute("Reset", "Y");
				
				isActive = alternateUOMEle.getAttribute("ExtnIsActive");
				// Only "N", in any case, counts as inactive; a blank or missing ExtnIsActive is
				// treated as active.
				isMamaDeactive = "N".equalsIgnoreCase(isActive);	
				// For example, ExtnIsActive Y with deactivateBaby false gives a BUNDLE with one
				// component of KitQuantity equal to the entry's Quantity and cleared ATP rules.
				// ExtnIsActive N skips this block, and the block further down blanks the kit code
				// and removes the entry.
				if(!isMamaDeactive && !deactivateBaby){
					// populating details of itemKitEle
					primaryInformationEle
							.setAttribute(HDConstants.KIT_CODE, "BUNDLE");
					
					componentEle = componentsEle
							.createChild("Component");
					componentEle.setAttribute("ComponentItemID",
							babyItemId);
					componentEle.setAttribute("ComponentUnitOfMeasure",
							babyItemUOM);
					componentEle.setAttribute(
							"ComponentOrganizationCode", aOrgCode);
					componentEle.setAttribute("KitQuantity",
							alternateUOMEle.getAttribute("Quantity"));
					setATPRule(mamaItemEle,false);
				}
				
				// With deactivateBaby true, an entry marked Y moves to status 3000; the next block
				// then also removes it.
				if(deactivateBaby && "Y".equalsIgnoreCase(isActive)){
					primaryInformationEle.setAttribute("Status", "3000");
					setATPRule(mamaItemEle, true);
				}
				// Runs for every entry when deactivateBaby is true, and for inactive entries
				// otherwise. The kit code is blanked and the Components element stays empty, apart
				// from its Reset flag.
				if(deactivateBaby || isMamaDeactive){
					primaryInformationEle.setAttribute(HDConstants.KIT_CODE, "");
					removedUOMEles.add(alternateUOMEle);
					setATPRule(mamaItemEle, true);
				}
				extnEle = mamaItemEle
						.createChild("Extn");
				
				// The entry's flag is copied as it stands, so the new item keeps the same active
				// value as its alternate UOM entry.
				extnEle.setAttribute("ExtnIsActive",
						isActive);
				extnEle.setAttribute("ExtnRevisedUOMCode",
						alternateUOMEle.getAttribute("ExtnRevisedUOMCode"));
				
				mamaAliasEle = alternateUOMEle.getChildElement("ItemAliasList");
				if(!YFCObject.isVoid(mamaAliasEle)) {
					// The alias list is copied onto the new item so that its aliases are
					// maintained along with it.
					mamaItemEle.importNode(mamaAliasEle);
				}
			}
			for (YFCElement removedUOMEle : removedUOMEles) {
				alternateUOMListEle.removeChild(removedUOMEle);
			}
		}
	}
	
	
	/**
	 * This method sets delivery method flags for alternate UOM item to ensure that all
	 * the delivery methods are allowed for that UOM
	 * 
	 * @param primaryInfoEle
	 */
	public void setDeliveryMethodFlags(final YFCElement primaryInfoEle) {
		// All three flags are set to Y, whatever the alternate UOM entry holds.
		primaryInfoEle.setAttribute("IsPickupAllowed", "Y");
		primaryInfoEle.setAttribute("IsShippingAllowed", "Y");
		primaryInfoEle.setAttribute("IsDeliveryAllowed", "Y");
	}
	
	
	/**
	 * This method sets the appropriate ATPRule and node level inventory rule
	 * for the given item based on whether the item is a baby item or not
	 * 
	 * @param itemEle
	 * @param isBabyItem
	 */
	public void setATPRule(final YFCElement itemEle, final boolean isBabyItem) {
		// Reuses an existing InventoryParameters element, or creates one. With isBabyItem true
		// both rules are set to fixed names; with false both are set to empty. processMamaItem
		// passes false for active bundles and true for deactivated entries.
		YFCElement invParamsEle = itemEle.getChildElement("InventoryParameters");
		
		if(YFCElement.isVoid(invParamsEle)) {
			invParamsEle = itemEle.createChild("InventoryParameters");
		}
		
		if(isBabyItem) {
			invParamsEle.setAttribute("ATPRule", "HDUS_ATP_RULE");
			invParamsEle.setAttribute("NodeLevelInventoryMonitorRule", "HDMON1");
		} else {
			invParamsEle.setAttribute("ATPRule", "");
			invParamsEle.setAttribute("NodeLevelInventoryMonitorRule", "");
		}
	}
	
	
	/**
	 * This method used calling translateBarCode api
	 * @param env
	 * @param sku
	 * @return
	 * @throws Exception
	 */
	public Document getItemIdFromSku(final YFSEnvironment env, final String orgCode, final String sku) throws Exception 
	{
		// The bar code is looked up as type HD_SKU. EnterpriseCode is fixed to "HDUS", while
		// OrganizationCode comes from the caller, and the raw translateBarCode output is returned
		// without extracting an item.
		YFCDocument translateBarCodeInputDoc = YFCDocument.createDocument("BarCode");
		YFCElement rootElement = translateBarCodeInputDoc.getDocumentElement();
		rootElement.setAttribute("BarCodeData", sku);
		rootElement.setAttribute("BarCodeType", "HD_SKU");
		YFCElement contextualInfo = rootElement.createChild("ContextualInfo");
		contextualInfo.setAttribute("EnterpriseCode", "HDUS");
		contextualInfo.setAttribute("OrganizationCode", orgCode);
		
		debug(XMLUtil.getXMLString(translateBarCodeInputDoc.getDocument()));
		Document translateBarCodeOutputDoc = CommonUtil.invokeAPI(env, "translateBarCode", translateBarCodeInputDoc.getDocument());
		debug("[HDItemUtil] The output xml for method getItemList is \n" +XMLUtil.getXMLString(translateBarCodeOutputDoc));
		return translateBarCodeOutputDoc;
	}

	
	
	/**
	 * Joins the rule and exclusion tables under the caller's WHERE clause. Each row contributes at
	 * most one value, in the order ship node, then BYO number, then market number. For example, a
	 * row with ship node " N1 " and BYO B1 adds only "N1". With no rows it returns an object with
	 * an empty node list, and an SQLException surfaces as RuntimeException.
	 */
	public ExclusionNodes getExcludedNodes(YFSEnvironment env,String whereClause)
	{
		ExclusionNodes excludedNodes = null;
		
		// The connection belongs to the environment; only the statement and result set are closed
		// here.
		Connection conn = getDBConnection(env);
		
		String queryString = "SELECT  excl_byo_nbr, excl_mkt_nbr, excl_ship_node FROM hd_of_inv_loc_srcng_rule " +
				"srcng_rule,hd_of_inv_loc_srcng_excl_rule excl_rule  WHERE "+ whereClause;
		
		debug("Query fired in GetDataFromDB getExcludedNodes method" + queryString );
		
		ResultSet rs=null;
		PreparedStatement stmt=null;
			
		try
		{
			stmt = conn.prepareStatement(queryString ,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			  rs = stmt.executeQuery();
			  excludedNodes = new ExclusionNodes();
			  ArrayList<String> exclNodes = new ArrayList<String>();
			  excludedNodes.setExcludedNodes(exclNodes);
			  String shipNode, byoNbr, mktNbr;

		      // Each row excludes either a ship node, a BYO number or a market number
		      while (rs.next())
		      {
		    	  shipNode = rs.getString("excl_ship_node");
		    	  byoNbr = rs.getString("excl_byo_nbr");
		    	  mktNbr = rs.getString("excl_mkt_nbr");
		    	  // A value that is only spaces is not equal to "", so it passes this test and is
		    	  // stored trimmed to an empty string.
		    	  if(shipNode != null && !shipNode.equalsIgnoreCase(""))
		    	  {
		    		  excludedNodes.getExcludedNodes().add(shipNode.trim());
		    		  mLogger.debug("shipNode : " + shipNode);
		    	  }
		    	  else if(byoNbr != null && !byoNbr.equalsIgnoreCase(""))
		    	  {
		    		  excludedNodes.getByoNbrList().add(byoNbr.trim());
		    		  mLogger.debug("byoNbr : " + byoNbr);
		    	  }
		    	  else if(mktNbr != null && !mktNbr.equalsIgnoreCase(""))
		    	  {
		    		  excludedNodes.getMktNbrList().add(mktNbr.trim());
		    		  mLogger.debug("mktNbr : " + mktNbr);
		    	  }
		     }
		    return excludedNodes;
		     
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}finally {
			// Failures while closing are printed and ignored, so they do not replace the returned
			// value.
			try {
				if(rs!=null){
					rs.close();
				}
			} catch (SQLException e) {
				
				e.printStackTrace();
			}
			
			try {
				if(stmt!=null){
					stmt.close();
				}	
			} catch (SQLException e) { 
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @param env
	 * @param inputDoc
	 * @return 
	 */
	public boolean isCarrierServiceExist(YFSEnvironment env, final Document inputDoc) throws Exception {
		// Returns true when a yfs_carrier_service row with carrier_service_key equal to the
		// trimmed CodeValue has a non-empty carrier_service_code. When several rows match, the
		// last one read decides.
		Connection conn = getDBConnection(env);
		String carrierCode=null;
		Element inputEle = inputDoc.getDocumentElement();
		String carrierServiceCode = inputEle.getAttribute("CodeValue");
		boolean isExist = false;
		ResultSet rsSelect=null;
		PreparedStatement stmtSelect=null;
		
		try
		{
			carrierServiceCode=carrierServiceCode.trim();
			// escapeSqlLiteral doubles single quotes so the code fits inside the quoted literal;
			// for example AB'C becomes AB''C.
			String selectQuery="select carrier_service_code from yfs_carrier_service where carrier_service_key ='"+escapeSqlLiteral(carrierServiceCode)+"'";

			  stmtSelect = conn.prepareStatement(selectQuery,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			  rsSelect = stmtSelect.executeQuery();
		      while (rsSelect.next())
		      {
		    	  
		    	  carrierCode = rsSelect.getString("carrier_service_code");
		      }
		      if(!(carrierCode==null || carrierCode.equalsIgnoreCase(""))){
		    	  isExist = true;
		      }
		}
		catch (Exception e)
		{
			throw e;
		}finally {
			try {
				if(rsSelect!=null){
					rsSelect.close();
				}
			} catch (SQLException e) {
				
				e.printStackTrace();
			}
			
			try {
				if(stmtSelect!=null){
					stmtSelect.close();
				}
			} catch (SQLException e) {
				
				e.printStackTrace();
			}
			
		
		}
		return isExist;
	} 
	
	/**
	 * @param env
	 * @param inputDoc
	 */
	public void createYFSCarrierService(YFSEnvironment env, final Document inputDoc) throws Exception {
		// Keeps a yfs_carrier_service row in step with the input. Operation "Delete", in any case,
		// deletes the row if it exists. Any other operation updates code and description when the
		// row exists, or inserts one otherwise. CodeValue serves as both key and code, and
		// CodeShortDescription as the description.
		Connection conn = getDBConnection(env);
		Element inputEle = inputDoc.getDocumentElement();
		String carrierServiceCode = inputEle.getAttribute("CodeValue");
		// A missing description, or one of a single space, is stored as an empty string.
		String carrierServiceDesc = convertNullToEmptyString(inputEle.getAttribute("CodeShortDescription"));
		new YFCDate().getYDate();
		String action = inputEle.getAttribute("Operation");
		String queryString = null;
		ResultSet rs=null;
		PreparedStatement stmt=null;
		if(carrierServiceCode!=null){
			// The existence check runs before any write, and it chooses between update and insert,
			// or decides whether a delete is needed at all.
			boolean isExist = isCarrierServiceExist(env, inputDoc);
			String safeCode = escapeSqlLiteral(carrierServiceCode);
			String safeDesc = escapeSqlLiteral(carrierServiceDesc);
			try
			{
				if(action!=null && action.equalsIgnoreCase("Delete"))
				{
					// Deleting a row that does not exist leaves queryString null, so no statement
					// is run.
					if(isExist){
						queryString=" DELETE from yfs_carrier_service where carrier_service_key ='"+safeCode+"'";
					}
				}
				else {
					if(isExist){
						queryString="  UPDATE yfs_carrier_service SET carrier_service_code ='"+safeCode+"'"+
									"  , carrier_service_desc ='"+safeDesc+"' "+
									"  where carrier_service_key ='"+safeCode+"' ";
					}
					else {
						// An insert fills the remaining columns with fixed values: organization
						// DEFAULT, carrier type PARCEL, used_for_ordering N, zero distances and
						// transit days, lock id 0, and STERLING for the user and program ids.
						queryString="INSERT INTO yfs_carrier_service (carrier_service_key,carrier_service_code,carrier_service_desc,organization_code," +
								"distance_per_day,fixed_transit_days,carrier_type," +
						        "used_for_ordering,maximum_transit_days,max_nontransit_days," 
						        + "lockid,createuserid," +
						        "modifyuserid,createprogid,modifyprogid,extn_max_svc_dstn) values ('"+safeCode+"','"+safeCode+"'," +
										"'"+safeDesc+"' ,'DEFAULT',0,0,'PARCEL','N',0,null,0,"
						                + "'STERLING','STERLING','STERLING','STERLING',null)";
										
					}
				}
					debug("Query fired in GetDataFromDB  method" + queryString );
					
					// queryString is null only for a delete of a missing row.
					if (queryString != null) {
					  stmt = conn.prepareStatement(queryString);
					  stmt.executeUpdate();
					}
			    } catch (SQLException e) {
					mLogger.debug("SQLException : " + e);
					throw e;
				} finally {
					// Unlike the read methods, failures while closing are rethrown here.
					try {
						if (rs != null) {
							rs.close();
						}
					} catch (SQLException e) {
						mLogger.debug("SQLException : " + e);
						throw e;
					}
					try {
						if (stmt != null) {
							stmt.close();
						}
					} catch (SQLException e) {
						mLogger.debug("SQLException : " + e);
						throw e;
					}
				}
		}
	}
	
	/**
	 * Looks up the carrier service key for the given carrier service code.
	 * 
	 * @param env
	 * @param carrierServiceCode
	 * @return
	 * @throws Exception
	 */
	public String getCarrierServiceKey(YFSEnvironment env, final String carrierServiceCode) throws Exception {
		// Reverse of isCarrierServiceExist: it finds the key for a code. With several matches the
		// last row read wins, and with none it returns null.
		Connection conn = getDBConnection(env);
		String carrierServiceKey=null;
		String queryString = "select carrier_service_key from yfs_carrier_service where carrier_service_code ='"+escapeSqlLiteral(carrierServiceCode)+"'";
		debug("Query fired in GetDataFromDB getExcludedNodes method" + queryString );
		ResultSet rs=null;
		PreparedStatement stmt=null;
		try{
			stmt = conn.prepareStatement(queryString,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			  rs = stmt.executeQuery();
		      while (rs.next())
		      {
		    	  carrierServiceKey = rs.getString("carrier_service_key");
		     }
		}catch (SQLException e) {
			// SQL failures are wrapped in a checked Exception. An exception thrown while closing
			// in finally replaces any exception already on its way out, under Java rules.
			throw new Exception(e);
		}finally {
			try {
				if(rs!=null){
					rs.close();
				}
			} catch (SQLException e) {
				throw new Exception(e);
			}
			
			try {
				if(stmt!=null){
					stmt.close();
				}	
			} catch (SQLException e) { 
				throw new Exception(e);
			}	
		}
		return carrierServiceKey;
	}
	/**
	 * Returns a map from ship node to override distance for active substitution rules at zipCode.
	 * shipNodesString is a comma-separated list whose entries may be quoted. When two rows name
	 * the same node, the later row's distance replaces the earlier one.
	 */
	public static HashMap<String,String> getSubstitutionRules(YFSEnvironment env ,String shipNodesString, String zipCode) throws Exception
	{
		HashMap<String,String> unitDistMap = new HashMap<String,String>();
		Connection conn = getDBConnection(env);
		String shipNode = null;
		String ovrrdDstn = null;
		// Placeholders are built from the parsed list; for example "'N1','N2'" yields "?,?", and
		// the zip code binds to the marker that follows them.
		String queryString = "SELECT sub_rule.ship_node,sub_rule.overrd_dstn FROM " +
				"hd_of_inv_loc_srcng_rule srcng_rule, hd_of_inv_loc_srcng_sub_rule sub_rule " +
				"WHERE srcng_rule.hd_rule_id = sub_rule.hd_sub_rule_id AND srcng_rule.rule_group='OF' " +
				"AND srcng_rule.rule_type='SUB' AND srcng_rule.is_active='Y' " +
				"AND sub_rule.ship_node in ("+buildPlaceholders(splitSqlList(shipNodesString).size())+") " +
				"AND sub_rule.zip_code = ? " +
				"AND NVL(srcng_rule.eff_begin_date,sysdate) <= NVL(sysdate,sysdate)" +
				"AND NVL(srcng_rule.eff_end_date,sysdate) >= NVL(sysdate,sysdate)";
		mLogger.debug("Query fired in GetDataFromDB getSubstitutionRules method" + queryString );
		ResultSet rs=null;
		PreparedStatement stmt=null;
		try
		{
			stmt = conn.prepareStatement(queryString ,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			int paramIndex = 1;
			// splitSqlList gives the same list here as in the query text, so the number of bound
			// values matches the number of markers.
			for (String nodeValue : splitSqlList(shipNodesString)) {
				stmt.setString(paramIndex++, nodeValue);
			}
			// paramIndex already points one past the last node, so the zip code fills the final
			// marker.
			stmt.setString(paramIndex, zipCode);
			  rs = stmt.executeQuery();
		      while (rs.next())
		      {
		    	  shipNode = rs.getString("ship_node");
		    	  ovrrdDstn = rs.getString("overrd_dstn");
		    	  if(shipNode != null && ovrrdDstn != null)
		    	  {
		    			  unitDistMap.put(shipNode, ovrrdDstn);
		    	  }
		     }
		}catch (SQLException e) {
			throw new Exception(e);
		}finally {
			try {
				if(rs!=null){
					rs.close();
				}
			} catch (SQLException e) {
				throw new Exception(e);
			}
			
			try {
				if(stmt!=null){
					stmt.close();
				}	
			} catch (SQLException e) {
				throw new Exception(e);
			}	
		}
		return unitDistMap;
	}
	
	/**
	 * Returns a map from each of the given ship nodes to its distance to deliveryZipCode, keeping
	 * only distances below the first ZIP_MAX_DISTANCE common code. It returns null without
	 * querying when that code is missing. Node and zip values may arrive quoted and are unquoted
	 * before binding.
	 */
	public static Map<String,String> getDistanceForNodeList(YFSEnvironment environment,String[] shipNodes,String deliveryZipCode, String entCode){
		
		String queryString = "select ship_node, distance from HD_ZIP_NODE_DISTANCE where ship_node IN (%s) " +
				"AND zip_code= ? AND distance< ?";
		List<String> minDistanceSourcingList = getCommonCodes(environment,entCode ,"ZIP_MAX_DISTANCE",null);
		Map<String,String> distanceForNodeMap = null;
		
		if(minDistanceSourcingList != null)
		{
			List<String> nodeValues = new ArrayList<String>();
			if (shipNodes != null) {
				for (String shipNodeValue : shipNodes) {
					nodeValues.add(unquoteSqlValue(shipNodeValue));
				}
			}
			// String.format puts one marker per node into the IN list; for example three nodes
			// give "IN (?,?,?)".
			queryString = String.format(queryString, buildPlaceholders(nodeValues.size()));
			
			Connection conn = getDBConnection(environment);
			ResultSet rs=null;
			PreparedStatement stmt=null;
			
			try
			{
				stmt = conn.prepareStatement(queryString,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				int paramIndex = 1;
				for (String nodeValue : nodeValues) {
					stmt.setString(paramIndex++, nodeValue);
				}
				stmt.setString(paramIndex++, unquoteSqlValue(deliveryZipCode));
				// The first code value is the upper bound. It is bound as a string, and the
				// comparison with distance happens in the database.
				stmt.setString(paramIndex, unquoteSqlValue(minDistanceSourcingList.get(0)));
				rs = stmt.executeQuery();
				// The map is created only once the query has run, so a failed query ends in a
				// RuntimeException rather than a partly filled map.
				distanceForNodeMap = new HashMap<String,String>();
							
				      while (rs.next())
				      {
				    	  String shipNode = rs.getString("ship_node");
				    	  String distance = rs.getString("distance");
				    	  if(shipNode != null && distance != null)
				    		  distanceForNodeMap.put(shipNode.trim(),distance.trim());
				     }
			}catch (SQLException e) {
				throw new RuntimeException(e);
			}finally {
				try {
					if(rs!=null){
						rs.close();
					}
				} catch (SQLException e) {	
					e.printStackTrace();
				}
				
				try {
					if(stmt!=null){
						stmt.close();
					}	
				} catch (SQLException e) {
					e.printStackTrace();
				}	
			}
		}
		return distanceForNodeMap;
	}
	
	
	public static Connection getDBConnection(YFSEnvironment env)
	{
		// The environment must also implement YFSConnectionHolder, or this cast throws
		// ClassCastException. The returned connection is the environment's own, which is why
		// callers close only their statements and result sets.
		YFSConnectionHolder dbContext = (YFSConnectionHolder) env;
		Connection conn = dbContext.getDBConnection();
		return conn;
	}
	
	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL literal.
	 */
	private static String escapeSqlLiteral(final String value) {
		// For example O'Neil becomes O''Neil, so the quote stays inside the SQL literal; null is
		// returned as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Trims a list entry and removes surrounding single quotes, if any.
	 */
	private static String unquoteSqlValue(final String value) {
		if (value == null) {
			return null;
		}
		String trimmed = value.trim();
		// Only values of length two or more that are wrapped in quotes are unwrapped, and inner
		// doubled quotes are undone. For example " 'N''1' " becomes N'1, while a lone "'" is
		// returned as it is.
		if (trimmed.length() >= 2 && trimmed.startsWith("'") && trimmed.endsWith("'")) {
			trimmed = trimmed.substring(1, trimmed.length() - 1).replace("''", "'");
		}
		return trimmed;
	}
	
	/**
	 * Splits a comma separated list into its entries.
	 */
	private static List<String> splitSqlList(final String values) {
		List<String> result = new ArrayList<String>();
		if (values != null) {
			// String.split drops trailing empty entries, so "A,B," gives [A, B]; "'A', B" also
			// gives [A, B] once each entry is unquoted.
			for (String entry : values.split(",")) {
				result.add(unquoteSqlValue(entry));
			}
		}
		return result;
	}
	
	/**
	 * Builds a comma separated list of bind markers.
	 */
	private static String buildPlaceholders(final int count) {
		StringBuilder sb = new StringBuilder();
		// A count of 0 gives an empty string, and a count of 3 gives "?,?,?".
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}
	
	/**
	 * @param aEnvironment
	 * @param propertyName
	 * @return
	 * @throws Exception
	 */
	public static String getProperty(final YFSEnvironment aEnvironment, final String propertyName)
			throws Exception {
		// Returns the PropertyValue attribute of the getProperty output, or null when the call
		// returns no document. Under DOM rules an absent attribute reads as an empty string, not
		// null.
		String value = null;
		Document getPropertyInDoc = XMLUtil.createDocument("GetProperty");
		Element inputElement = getPropertyInDoc.getDocumentElement();
		inputElement.setAttribute("PropertyName", propertyName);
		Document getPropertyOutDoc = CommonUtil.invokeAPI(aEnvironment,
				"getProperty", getPropertyInDoc);
		if(getPropertyOutDoc != null){
			Element outputElement = getPropertyOutDoc.getDocumentElement();
			if(outputElement != null){
				value = outputElement.getAttribute("PropertyValue");
			}
		}
		return value;
	}
	
	private void debug(final String aMsg) {
		// Uses the level captured at class load, so instance methods that log through this helper
		// skip building nothing when debug was off at startup, but their message strings are still
		// concatenated before the call.
		if (HDSourcingUtil.mIsDebugEnabled) {
			HDSourcingUtil.mLogger.debug(aMsg);
		}
	}
	
}
