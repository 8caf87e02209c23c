/*
 * Adds store-local copies of date attributes to the input document. Each configured property maps
 * an XPath to a comma-separated list: the first name is the attribute that holds a ship node, and
 * the remaining names are date attributes, either on the matched element or under a nested path.
 * For each matched element, addStoreTZ resolves the node's locale through getLocalCode and caches
 * it per ship node. setStoreTZ then has applyTimeZoneDiff convert each date from the system
 * locale's time zone to that locale's time zone, and writes the result beside the original.
 * setProperties must have supplied a map first; the document is edited in place and returned.
 */
package com.lanladex.sterling.notifcations.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.ibm.icu.util.TimeZone;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCLocale;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDAddStoreTZTimeAPI extends HDBaseCustomAPI {
  
  /**
   * Keys are XPath expressions and values are comma-separated attribute lists. The field stays
   * null until setProperties gives a non-null map; while it is null, addStoreTZ returns its input
   * unchanged.
   */
  private Properties mProperties;
  private static boolean mIsDebugEnabled= false;
  private static YFCLogCategory mLogger = YFCLogCategory
    .instance(HDAddStoreTZTimeAPI.class);

  public HDAddStoreTZTimeAPI() {
  }
  
  public Document addStoreTZ(YFSEnvironment aEnvironment,
    Document aInputDoc) throws Exception {
    String localeCode = null;
    Element xpathElement = null;
    StringBuffer sb = new StringBuffer();
    String shipNode = null;
    Set argsSet = null;
    Iterator argsIter = null;
    String inputAttrName = null;
    if (mProperties == null) {
      sb = new StringBuffer();
      sb.append("No properties set ");
      sb.append("hence, returning");
      this.debug(sb.toString());
      return aInputDoc;
    }
    int argsSize = mProperties.size();
    if (argsSize > 0) {
      sb = new StringBuffer();
      sb.append("Args Length = ");
      sb.append(argsSize);
      this.debug(sb.toString());
      argsSet = mProperties.keySet();
      if (argsSet != null) {
        NodeList nodeList = null;
        NodeList argValueNodeList = null;
        Element argValueElement = null;
       
        String xpathEleStr = null;
        String attrNamesStr = null;
        
        int listLength = 0;
        int attrCount = 0;
        int argValueListLength = 0;
        //Caches the locale code per ship node
        HashMap<String, String> shipNodeLocaleMap = new HashMap<String, String>();
        
        // Iteration follows the Properties key set, whose order is not fixed, so the order in
        // which XPaths are handled can vary.
        argsIter = argsSet.iterator();
        // this while loops through different xpaths
        while (argsIter.hasNext()) {
          xpathEleStr = (String)argsIter.next();
          attrNamesStr = (String)mProperties.get(xpathEleStr);
          // attrNames contains the ShipNode attribute and the attributes 
          // which has to be modified with timezone
          String[] attrNames = attrNamesStr.split(",");
          // Entry 0 names the ship-node attribute, so a list with a single entry converts no
          // dates.
          attrCount = attrNames.length;
          nodeList = XPathUtil.getXpathNodeList(aInputDoc, xpathEleStr);
          if (!YFCObject.isVoid(nodeList)) {
            listLength = nodeList.getLength();
            for (int i=0; i<listLength; i++) {
              xpathElement = (Element)nodeList.item(i);
              // An element lacking the attribute yields an empty ship node, which is still looked
              // up and cached like any other code.
              shipNode = xpathElement.getAttribute(attrNames[0].trim());
              //gets the localeCode from the organization for the ship node passed
              if(shipNodeLocaleMap.containsKey(shipNode)){
            	  localeCode =  shipNodeLocaleMap.get(shipNode);
              }else{
	               // Only successful lookups reach the cache, so a failing node is never stored.
	               localeCode = getLocalCode(aEnvironment, shipNode);
	               // A missing or empty locale ends the whole call at once: dates already stamped
	               // stay, and later elements and XPaths get no STORETZ attributes.
	               if(null==localeCode || localeCode.isEmpty()){
	            	   return aInputDoc;
	               }
	               //Put the Shipnode and corresponding locale code to the local storage
	               shipNodeLocaleMap.put(shipNode, localeCode);
              }
              //this for loops through the input attributes to be modified
              for (int j=1; j<attrCount; j++) {
                inputAttrName = attrNames[j].trim();
                // A name containing @ is a relative path plus an attribute. For
                // /OrderDates/OrderDate/@ExpectedDate, the substring drops the first character and
                // the slash before @, giving node path OrderDates/OrderDate. The text after the
                // last @ gives ExpectedDate. The first character is therefore always discarded.
                if (inputAttrName.contains("@")) {
                  //this is nested element
                  argValueNodeList = XPathUtil.getNodeList(xpathElement, inputAttrName
                   .substring(1, inputAttrName.lastIndexOf("@")-1));
                  if (null != argValueNodeList) {
                   
                    argValueListLength = argValueNodeList.getLength();
                    inputAttrName=inputAttrName.substring(inputAttrName.lastIndexOf("@") + 1,
                                inputAttrName.length());
                    for (int k=0; k<argValueListLength; k++) {
                      argValueElement = (Element)argValueNodeList.item(k);
                      this.setStoreTZ(argValueElement, inputAttrName,
                                localeCode);
                    }
                  }
                } else {
                  // Plain names are read directly from the matched element.
                  this.setStoreTZ(xpathElement, inputAttrName, localeCode);
                }
              }
            }
          }
        }
      }
    }
    XMLUtil.getXMLString(aInputDoc);
    return aInputDoc;
  }
  
  /**
   * this teh debug method which logs the msg given as input
   * based on Debug flag
   * @param aMsg
   */
  private void debug(String aMsg) {
    // Logs only when the static flag is true.
    if (mIsDebugEnabled){ 
      mLogger.debug(aMsg);
    }
  }
  
 

  /**
   * Reads the attribute, converts it to the store zone and stores it under the same name with
   * STORETZ appended, e.g. ExpectedDate becomes ExpectedDateSTORETZ. A missing or empty attribute
   * leaves the element unchanged; an existing STORETZ value is overwritten.
   */
  private void setStoreTZ(Element xpathElement, String inputAttrName, String localeCode) {
    String inputDateStr = null;
    String outputAttrName = null;
    String convertedDate = null;
    StringBuffer sb = null;
    inputDateStr = xpathElement.getAttribute(inputAttrName);
    if (null != inputDateStr && !inputDateStr.isEmpty()) {
      convertedDate = applyTimeZoneDiff(inputDateStr, localeCode);
      sb=new StringBuffer();
      sb.append("The timezone converted Date - ");
      sb.append(convertedDate);
      this.debug(sb.toString());
      outputAttrName = inputAttrName+"STORETZ";
      xpathElement.setAttribute(outputAttrName, convertedDate);
    }
  }

  /**
   * Calls getOrganizationList with the ship node as OrganizationCode and the store-timezone output
   * template, and returns the LocaleCode of the one organization found.
   */
  private String getLocalCode(YFSEnvironment aEnvironment, String shipNode)throws Exception {
    StringBuffer sb=null;
    String localeCode=null;
    Document getOrgListInDoc = XMLUtil.createDocument("Organization");
    Element orgElem = getOrgListInDoc.getDocumentElement();
    orgElem.setAttribute("OrganizationCode", shipNode);
    sb=new StringBuffer();
    sb.append("The input to getOrganizationList() API is ");
    sb.append(XMLUtil.getXMLString(getOrgListInDoc));
    this.debug(sb.toString());
    Document getOrgListOutDoc = CommonUtil
      .invokeAPI(aEnvironment,
        "global/template/api/getOrganizationList_StoreTZ.xml",
        "getOrganizationList", getOrgListInDoc);
    sb=new StringBuffer();
    sb.append("The ouput of getOrganizationList() API is ");
    sb.append(XMLUtil.getXMLString(getOrgListOutDoc));
    this.debug(sb.toString());
    NodeList orgList = getOrgListOutDoc
      .getElementsByTagName("Organization");
    // Zero or several matches give null, which makes addStoreTZ return early. An organization
    // without LocaleCode gives an empty string, which is handled the same way.
    if (orgList.getLength() == 0) {
      sb=new StringBuffer();
      sb.append("No organization fetched and hence returning");
      this.debug(sb.toString());
      return null;
    } else if (orgList.getLength() > 1) {
      sb=new StringBuffer();
      sb.append("More than one organization fetched and hence returning");
      this.debug(sb.toString());
      return null;
    }
    Element orgOutElem = (Element)orgList.item(0);
    localeCode = orgOutElem.getAttribute("LocaleCode");
    sb=new StringBuffer();
    sb.append("The locale code for the node ");
    sb.append(shipNode);
    sb.append("is ");
    sb.append(localeCode);
    this.debug(sb.toString());
    return localeCode; 
  }
  
  /**
   * The timezone parameter carries a locale code, not a zone id. The date is parsed with the
   * pattern into a YFCDate, shifted from the zone of the system locale to the zone of the locale
   * that code names, and formatted again with the same pattern.
   */
  private String applyTimeZoneDiff(String strDate, String timezone){
    String newDate = null;
    YFCLocale toLocale = null;
    StringBuffer sb=null;
    String dateFormat = "yyyy-MM-dd'T'HH:mm:ss";
    YFCDate date=new YFCDate(strDate, dateFormat, false);
    TimeZone fromTZ = TimeZone.getTimeZone(YFCLocale
        .getSysYFCLocale().getTimezone());
     toLocale = YFCLocale.getYFCLocale(timezone);
    TimeZone toTZ = TimeZone.getTimeZone(toLocale.getTimezone());
    sb= new StringBuffer();
    sb.append("The from TimeZone is -");
    sb.append(fromTZ.getDisplayName());
    sb.append("The to TimeZone is -");
    sb.append(toTZ.getDisplayName());
    this.debug(sb.toString());
    date.applyTimeZone(fromTZ, toTZ);
    newDate = date.getString(dateFormat);
    return newDate;
  }

  @Override
  public void setProperties(Properties properties) {
    // A null map is ignored, keeping the previous configuration.
    if(properties!=null){
      this.mProperties=properties;
    }
  }

}
