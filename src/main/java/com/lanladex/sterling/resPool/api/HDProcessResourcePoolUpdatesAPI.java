/*
 * Creates or updates capacity resource pools for a node from one ResourcePool input document. When
 * IsDMSNode is "Y" in any case, manageDMSResourcePool runs: it deletes the node's DS pools whose
 * ID does not end in "_DMS", then changes or creates the input pool and returns that API's output.
 * Any other value sends up to four separately cloned copies of the input through
 * manageResourcePool, one per pool type (DS, RP_DS, RP_PSI, RP_PSM). Each copy is changed when
 * getResourcePoolList finds a matching pool and created otherwise. The caller's document is
 * returned on that path.
 */
package com.lanladex.sterling.resPool.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDProcessResourcePoolUpdatesAPI extends HDBaseCustomAPI {

  private static YFCLogCategory mLogger = YFCLogCategory.instance(HDProcessResourcePoolUpdatesAPI.class);
  /**
   * Read once when the class loads, so a log level raised later does not turn on these debug
   * messages.
   */
  private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

  private void debug(String aMsg) {
    if (mIsDebugEnabled) {
      mLogger.debug(aMsg);
    }
  }

  public Document processResourcePoolUpdates(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
    debug("Entering processResourcePoolUpdates method - Start");
    YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
    String IsDMSNode = inputEle.getAttribute("IsDMSNode");
    // A missing, empty or non-"Y" value becomes "N", so only "Y" or "y" selects the DMS path.
    if (YFCObject.isNull(IsDMSNode) || YFCObject.isVoid(IsDMSNode)
        || !IsDMSNode.equalsIgnoreCase("Y"))
    {
      IsDMSNode = "N";
    }
    if (IsDMSNode.equalsIgnoreCase("Y")) {
      return manageDMSResourcePool(aEnvironment, aInputDoc);
    } else {
      String operation = HDSourcingUtil.convertNullToEmptyString(inputEle.getAttribute("Operation"));
      Document inputDoc = null;

      // 1. DS pool
      inputDoc = CommonUtil.cloneDocument(aInputDoc);
      manageResourcePool(aEnvironment, inputDoc, "DS");

      // 2. RP_DS Pool
      if (!operation.equals("Delete")) {
        inputDoc = CommonUtil.cloneDocument(aInputDoc);
        manageResourcePool(aEnvironment, inputDoc, "RP_DS");

        // 3. RP_PSI Pool
        inputDoc = CommonUtil.cloneDocument(aInputDoc);
        manageResourcePool(aEnvironment, inputDoc, "RP_PSI");

        // 4. RP_PSM Pool
        inputDoc = CommonUtil.cloneDocument(aInputDoc);
        manageResourcePool(aEnvironment, inputDoc, "RP_PSM");
      }
      debug("processResourcePoolUpdates method - End");
      // The input document is returned on this path, not any API output, so callers never see the
      // created or changed pools.
      return aInputDoc;
    }
  }

  /**
   * Unlike the non-DMS path, this works on the caller's document directly, so the provider code
   * set below stays on it.
   */
  private Document manageDMSResourcePool(YFSEnvironment aEnvironment, Document inputDoc)
      throws Exception
  {
    Element inputEle = inputDoc.getDocumentElement();
    inputEle.setAttribute("ProviderOrganizationCode", "HDUS");
    Document checkResourcePool = XMLUtil.createDocument("ResourcePool");
    Element resourcePool = checkResourcePool.getDocumentElement();
    resourcePool.setAttribute("CapacityOrganizationCode", inputEle.getAttribute("CapacityOrganizationCode"));
    resourcePool.setAttribute("Node", inputEle.getAttribute("Node"));
    // No ResourcePoolId is set, so the lookup returns every DS pool of this organization and node.
    resourcePool.setAttribute("ItemGroupCode", "DS");
    Boolean IsDMSRPExist = false;
    YFCDocument getResPoolListOutDoc = YFCDocument.getDocumentFor(
        CommonUtil.invokeAPI(aEnvironment, "getResourcePoolList", checkResourcePool));
    YFCElement resourcePoolsEle = getResPoolListOutDoc.getDocumentElement();
    if (resourcePoolsEle != null) {
      YFCIterable<YFCElement> yfcItr = resourcePoolsEle.getChildren("ResourcePool");
      while (yfcItr.hasNext()) {
        YFCElement resourcePoolEle = yfcItr.next();
        Document tmpRPDoc = XMLUtil.createDocument(resourcePoolEle.getDOMNode());
        String itemGroupCode = resourcePoolEle.getAttribute("ItemGroupCode");
        String resourcePoolId = resourcePoolEle.getAttribute("ResourcePoolId");
        if (!YFCObject.isNull(itemGroupCode) && !YFCObject.isVoid(itemGroupCode)
            && !YFCObject.isNull(resourcePoolId) && !YFCObject.isVoid(resourcePoolId)
            && itemGroupCode.equals("DS"))
        {
          // For example, "RP_DS" is deleted, "RP_DS_DMS" is kept and marks that a DMS pool exists,
          // and another ID such as "X_DMS" is kept without counting.
          if (!resourcePoolId.endsWith("_DMS")) {
            tmpRPDoc.getDocumentElement().setAttribute("Operation", "Delete");
            CommonUtil.invokeAPI(aEnvironment, "changeResourcePool", tmpRPDoc);
          } else if (resourcePoolId.equals("RP_DS_DMS")) {
            IsDMSRPExist = true;
          }
        }
      }
    }
    // The input pool goes to changeResourcePool only when RP_DS_DMS was listed, whatever
    // ResourcePoolId the input itself carries. Otherwise it goes to createResourcePool.
    if (IsDMSRPExist) {
      Document resPoolOutDoc = CommonUtil.invokeAPI(aEnvironment, "changeResourcePool", inputDoc);
      resPoolOutDoc.getDocumentElement().setAttribute("IsDMSNode", "Y");
      return resPoolOutDoc;
    } else {
      Document resPoolOutDoc = CommonUtil.invokeAPI(aEnvironment, "createResourcePool", inputDoc);
      resPoolOutDoc.getDocumentElement().setAttribute("IsDMSNode", "Y");
      return resPoolOutDoc;
    }
  }

  /**
   * Builds a lookup from the input's capacity organization and node plus type-specific pool ID and
   * item group. It rewrites inputDoc for that type, then calls changeResourcePool if the lookup
   * returns a pool and createResourcePool if not. A resPoolType outside the four handled values
   * adds no pool ID or item group to the lookup.
   */
  private void manageResourcePool(YFSEnvironment aEnvironment, Document inputDoc, String resPoolType)
      throws Exception
  {
    debug("Input to manageResourcePool method in HDProcessResourcePoolUpdatesAPI: " + XMLUtil.getXMLString(inputDoc));
    Element inputEle = inputDoc.getDocumentElement();

    Document checkResourcePool = XMLUtil.createDocument("ResourcePool");
    Element resourcePool = checkResourcePool.getDocumentElement();
    resourcePool.setAttribute("CapacityOrganizationCode", inputEle.getAttribute("CapacityOrganizationCode"));
    debug("Cpcty Org: " + inputEle.getAttribute("CapacityOrganizationCode"));
    resourcePool.setAttribute("Node", inputEle.getAttribute("Node"));
    debug("Node: " + inputEle.getAttribute("Node"));
    if (resPoolType.equals("DS")) {
      resourcePool.setAttribute("ResourcePoolId", inputEle.getAttribute("ResourcePoolId"));
      debug("Res Pool Id: " + inputEle.getAttribute("ResourcePoolId"));
      resourcePool.setAttribute("ItemGroupCode", "DS");
      // Matches the first ServiceSkills element at any depth. It is copied into the lookup so the
      // DS query also carries the skills.
      Element serviceSkills = (Element) inputEle.getElementsByTagName("ServiceSkills").item(0);
      if (serviceSkills != null) {
        resourcePool.appendChild(checkResourcePool.importNode(serviceSkills, true));
      }
    } else if (resPoolType.equals("RP_DS")) {
      resourcePool.setAttribute("ResourcePoolId", "RP_DS");
      resourcePool.setAttribute("ItemGroupCode", "DS");
      // The input's own ItemGroupCode is left as sent here, while the lookup searches under DS.
      inputEle.setAttribute("ResourcePoolDescription", "Resource Pool for Delivery Service");
      inputEle.setAttribute("ResourcePoolId", "RP_DS");
      // The XPath finds ServiceSkills only as a direct child of the root, which is what
      // removeChild on the root requires.
      Element serviceSkills = (Element) XPathUtil.getNode(inputDoc, "/ResourcePool/ServiceSkills");
      if (serviceSkills != null) {
        inputEle.removeChild(serviceSkills);
      }
    } else if (resPoolType.equals("RP_PSI")) {
      resourcePool.setAttribute("ResourcePoolId", "RP_PSI");
      resourcePool.setAttribute("ItemGroupCode", "PS");
      inputEle.setAttribute("ItemGroupCode", "PS");
      inputEle.setAttribute("ResourcePoolDescription", "Resource Pool for Installation Service");
      inputEle.setAttribute("ResourcePoolId", "RP_PSI");
      inputEle.setAttribute("ServiceSlotGroupId", "INSTALL");
      Element serviceSkills = (Element) XPathUtil.getNode(inputDoc, "/ResourcePool/ServiceSkills");
      if (serviceSkills != null) {
        inputEle.removeChild(serviceSkills);
      }
    } else if (resPoolType.equals("RP_PSM")) {
      resourcePool.setAttribute("ResourcePoolId", "RP_PSM");
      resourcePool.setAttribute("ItemGroupCode", "PS");
      inputEle.setAttribute("ItemGroupCode", "PS");
      inputEle.setAttribute("ResourcePoolDescription", "Resource Pool for Measure Service");
      inputEle.setAttribute("ResourcePoolId", "RP_PSM");
      inputEle.setAttribute("ServiceSlotGroupId", "MEASURE");
      Element serviceSkills = (Element) XPathUtil.getNode(inputDoc, "/ResourcePool/ServiceSkills");
      if (serviceSkills != null) {
        inputEle.removeChild(serviceSkills);
      }
    }
    Document resPoolOutDoc = null;
    debug("checkResourcePool: " + XMLUtil.getXMLString(checkResourcePool));
    YFCDocument getResPoolOutDoc = YFCDocument.getDocumentFor(
        CommonUtil.invokeAPI(aEnvironment, "getResourcePoolList", checkResourcePool));
    debug("getResPoolOutDoc:" + XMLUtil.getXMLString(getResPoolOutDoc.getDocument()));
    // Only the first listed pool is checked. If the list has no ResourcePool child, isVoid is true
    // and the pool is created.
    YFCElement resPoolOutEle = getResPoolOutDoc.getDocumentElement().getChildElement("ResourcePool");
    if (!YFCElement.isVoid(resPoolOutEle)) {
      debug("Invoking changeResourcePool API - Start");
      resPoolOutDoc = CommonUtil.invokeAPI(aEnvironment, "changeResourcePool", inputDoc);
      debug("changeResourcePool API - End");
    } else {
      debug("Invoking createResourcePool API - Start");
      resPoolOutDoc = CommonUtil.invokeAPI(aEnvironment, "createResourcePool", inputDoc);
      debug("createResourcePool API - End");
    }
    // The API output is only logged, and the method returns nothing.
    if (resPoolOutDoc != null) {
      debug("Output :" + XMLUtil.getXMLString(resPoolOutDoc));
    }
  }

}
