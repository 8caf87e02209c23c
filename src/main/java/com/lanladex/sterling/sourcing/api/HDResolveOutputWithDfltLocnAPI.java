/*
 * Builds a promise response that ships each promise line's full RequiredQty from the input's
 * OrganizationCode, after setting the inquiry type to MISC. The input's PromiseLines are changed
 * in place: each line's Extn is removed and an Assignment is added. They are then deep-copied
 * under SuggestedOption/Option in a new Promise document that carries the input root's attributes.
 * When CheckCapacity is Y, at least one assignment has a non-empty ShipNode, and the root Extn
 * dispatch indicator is not exactly DMS, processCheckCapacity sends one capacity request per
 * distinct node through HDCheckCapacityAPI. The first ResourcePoolCapacities element it returns is
 * appended to the response root.
 */
package com.lanladex.sterling.sourcing.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.DateUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDResolveOutputWithDfltLocnAPI extends HDBaseCustomAPI {

    // logger and logger flag
    public static YFCLogCategory mLogger = YFCLogCategory
            .instance(HDResolveOutputWithDfltLocnAPI.class);
    /**
     * Read once when the class loads, so a later change to the log level does not turn debug
     * output on or off for this class.
     */
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();


    /**
     * The caller's aInputDoc is changed as a side effect, because lines lose their Extn and gain
     * Assignments before they are copied. The returned document is a separate document.
     */
    public Document resolveOutputWithDfltLocn(YFSEnvironment aEnvironment,
            Document aInputDoc) throws TransformerException, Exception {

        debug("Start resolveOutputWithDfltLocn ");
        int itemlen = 0;
        Element promiseline = null;

        NodeList promiseLineList = XPathUtil
                .getXpathNodeList(aInputDoc,
                        "/Promise/PromiseLines/PromiseLine");
        itemlen = promiseLineList.getLength();

        // Set the formulated inquiry type as MISC
        HDSourcingUtil.setInquiryType(aEnvironment,
                "MISC", true);

        // DOM getAttribute returns an empty string when the attribute is absent. Every Assignment
        // then gets ShipNode="", the string-length filter below matches nothing, and no capacity
        // check is made.
        String orgCode = aInputDoc.getDocumentElement().getAttribute(
                "OrganizationCode");

        debug("Setting seller organization  as Fulfillment node ");
        for (int itemCount = 0; itemCount < itemlen; itemCount++) {
            promiseline = (Element) promiseLineList.item(itemCount);
            Element child = XMLUtil.getChildElement(promiseline, "Extn");

            // Remove Extn from promiseline request
            if (child != null) {
                // Removing the line Extn here keeps it out of the deep copy placed in the
                // response.
                promiseline.removeChild(child);
            }

            // Each line receives one Assignment whose Quantity equals the line's RequiredQty. For
            // example, RequiredQty="3" gives Quantity="3" from the org node.
            Element assignments = XMLUtil.createChild(promiseline,
                    "Assignments");
            Element assignment = XMLUtil.createChild(assignments,
                    "Assignment");

            assignment.setAttribute("Quantity",
                    promiseline.getAttribute("RequiredQty"));
            assignment.setAttribute("ShipNode", orgCode);
        }

        // Forming PromiseLines element
        Element promiseLines = (Element) XPathUtil.getXpathNode(aInputDoc,
                "/Promise/PromiseLines");

        // Forming findInventory output document
        Element rootEle = aInputDoc.getDocumentElement();
        Document findInventoryOutput = XMLUtil
                .createDocument("Promise");
        Element promise = findInventoryOutput.getDocumentElement();
        // processCheckCapacity later reads EnterpriseCode and OrganizationCode from this root, so
        // it depends on these copied attributes.
        XMLUtil.copyAttributes(promise, rootEle);
        Element suggestedOption = XMLUtil.createChild(promise,
                "SuggestedOption");
        Element option = XMLUtil.createChild(suggestedOption,
                "Option");
        option.setAttribute("FirstDate", DateUtil.getCurrentDateTime());
        // importNode with deep=true is required because promiseLines belongs to aInputDoc. It runs
        // after the loop, so the copy already contains the new Assignments.
        option.appendChild(findInventoryOutput.importNode(promiseLines, true));

        // Check capacity only when requested in the input
        if (XPathUtil.getString(aInputDoc, "/Promise/@CheckCapacity")
                .equalsIgnoreCase("Y")) {

            // Queries the response document, not the input, so it sees the imported lines with
            // their assignments.
            NodeList assignmentList = XPathUtil
                    .getNodeList(findInventoryOutput,
                            "//Option/PromiseLines/PromiseLine/Assignments/Assignment[string-length(@ShipNode)>0]");

            // process CheckCapacity call only there is a shipnode
            // value
            if (assignmentList != null && assignmentList.getLength() > 0) {

                Element eExtn = XMLUtil.getChildElement(
                        aInputDoc.getDocumentElement(), "Extn");
                String strDispatchSystem = XMLUtil.getAttribute(eExtn,
                        "ExtnDispatchSystemOwnerInd");
                // The comparison is case sensitive: only the exact value DMS skips the check. A
                // missing indicator lets the check run.
                if (!"DMS".equals(strDispatchSystem)) {
                    //
                    // process the input and call the checkcapacity api, form the output according to the input xml.
                    //
                    processCheckCapacity(aEnvironment, aInputDoc,
                            findInventoryOutput);
                }
            }
        }// end if CheckCapacity is Y

        debug("findInventoryOutput" + XMLUtil.getXMLString(findInventoryOutput));

        debug("End resolveOutputWithDfltLocn ");
        return findInventoryOutput;
    }

    /**
     * Called only from resolveOutputWithDfltLocn. Every assignment there carries the same orgCode,
     * so the request built here holds at most one ResourcePoolCapacity.
     */
    private void processCheckCapacity(YFSEnvironment aEnvironment,
            Document aInputDoc, Document findInventoryOutput) throws Exception {

        Document checkCapacityInput = null;
        Document checkCapacityOutput = null;

        checkCapacityInput = XMLUtil.createDocument("Promise");

        Element rootEle = XMLUtil.createChild(checkCapacityInput
                .getDocumentElement(), "ResourcePoolCapacities");
        // Enterprise and seller codes come from the response root, which holds copies of the input
        // root's attributes.
        rootEle.setAttribute("CapacityOrganizationCode", findInventoryOutput
                .getDocumentElement().getAttribute("EnterpriseCode"));
        rootEle.setAttribute("SellerOrganizationCode", findInventoryOutput
                .getDocumentElement().getAttribute("OrganizationCode"));

        NodeList assignmentList = XPathUtil
                .getNodeList(findInventoryOutput,
                        "//Option/PromiseLines/PromiseLine/Assignments/Assignment[string-length(@ShipNode)>0]");
        if (assignmentList != null) {

            String startDate = null;
            String endDate = null;
            // The pattern ends with Z, so the text carries a numeric zone offset such as +0000
            // rather than a literal Z.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ssZ");
            Date d = new Date();
            Calendar c = Calendar.getInstance();

            c.setTime(d);
            // The calendar is moved 30 days past now while d is left unchanged. StartDate is
            // therefore the current moment and EndDate is exactly 30 days later.
            c.add(Calendar.DATE, 30);
            startDate = sdf.format(d);

            if (null != startDate) {
                endDate = sdf.format(c.getTime());
            }

            // Tracks nodes already added. Two assignments on the same node produce only one
            // ResourcePoolCapacity, because the second one hits continue.
            ArrayList<String> tempList = new ArrayList<String>();
            for (int count = 0; count < assignmentList.getLength(); count++) {
                Element assignment = (Element) assignmentList.item(count);
                String node = assignment.getAttribute("ShipNode");
                if (!tempList.contains(node))
                    tempList.add(node);
                else {
                    continue;
                }

                Element checkCapacityChild = XMLUtil.createChild(rootEle,
                        "ResourcePoolCapacity");
                debug("node input to CheckCapacity: " + node);
                checkCapacityChild.setAttribute("Node", node);
                // NumberOfDays is fixed at 7, while the StartDate to EndDate window set below
                // spans 30 days.
                checkCapacityChild.setAttribute("NumberOfDays",
                        "7");
                checkCapacityChild.setAttribute("LevelOfService",
                        aInputDoc.getDocumentElement().getAttribute(
                                "LevelOfService"));

                // check capacity relevant input from request
                YFCDocument inputDoc = YFCDocument.getDocumentFor(aInputDoc);
                // The request's root-level Extn supplies vehicle type and slot. When that Extn is
                // absent, both attributes are left off the capacity request.
                YFCElement inDocRootEle = inputDoc.getDocumentElement();

                YFCElement extnElement = inDocRootEle
                        .getChildElement("Extn");
                if (extnElement != null) {

                    String vehicleType = extnElement
                            .getAttribute("ExtnVehicleTypeCode");
                    checkCapacityChild.setAttribute("VehicleTypeCode",
                            vehicleType);

                    String slotId = extnElement.getAttribute("ExtnSlotId");
                    checkCapacityChild.setAttribute("SlotID", slotId);

                }// end if extn parent input not null
                if (startDate != null) {
                    debug("startDate :" + startDate);
                    checkCapacityChild.setAttribute("StartDate",
                            startDate);
                    checkCapacityChild.setAttribute("EndDate", endDate);

                }

            }// end for

        }// end if assignmentlist

        debug("checkCapacityInput final "
                + XMLUtil.getXMLString(checkCapacityInput));

        // Invoke the custom CheckCapacity API as TRAC dispatch system
        XMLUtil.setAttribute(checkCapacityInput.getDocumentElement(),
                "ExtnDispatchSystemOwnerInd", "TRAC");

        HDCheckCapacityAPI hdCheckCapacity = new HDCheckCapacityAPI();
        checkCapacityOutput = hdCheckCapacity.checkCapacity(aEnvironment,
                checkCapacityInput);

        // append output to findInventory output
        if (checkCapacityOutput != null) {
            Element findInELe = findInventoryOutput.getDocumentElement();
            debug("findInventoryOutput.getDocumentElement()"
                    + XMLUtil.getXMLString(findInELe.getOwnerDocument()));
            Element promise = checkCapacityOutput.getDocumentElement();
            // getElementsByTagName searches all descendants, and only the first match is copied.
            NodeList resourcePoolList = promise
                    .getElementsByTagName("ResourcePoolCapacities");
            if (resourcePoolList != null && resourcePoolList.getLength() > 0) {
                Element resourcePool = (Element) resourcePoolList.item(0);
                Document own = findInELe.getOwnerDocument();

                // Placed directly under the response's Promise root, as a sibling of
                // SuggestedOption.
                findInELe.appendChild(own.importNode(resourcePool, true));
                debug("checkCapacityOutput - after appending resource pool "
                        + XMLUtil.getXMLString(findInventoryOutput));
            }// end resource pool list not empty
        }// end checkcapacity output null check

    }

    /**
     * Set debug log
     * 
     * @param aMsg
     */
    private void debug(String aMsg) {
        // The static flag is checked first, so callers' string concatenation still runs, but
        // nothing is logged unless debug was enabled at class load.
        if (this.mIsDebugEnabled)
            this.mLogger.debug(aMsg);
    }
}
