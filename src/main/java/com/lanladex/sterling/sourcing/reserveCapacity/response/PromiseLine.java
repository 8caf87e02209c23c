/*
 * Binds one PromiseLine XML element: an optional Reservations child, an optional Extn child and
 * sixteen attributes describing the line and its item. PromiseLines holds a list of these lines.
 * To reach individual reservations, a reader goes line → getReservations() → getReservation(). The
 * static nested Extn class carries the single ExtnItemType attribute. JAXB reads and writes every
 * field directly, and the accessors do no checking, so absent attributes and children stay null.
 */
package com.lanladex.sterling.sourcing.reserveCapacity.response;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty propOrder leaves the Reservations and Extn children unordered, so either may come
 * first in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "PromiseLine")
public class PromiseLine {

    // This is null when the child is absent, so check it before calling getReservation() on it.
    @XmlElement(name = "Reservations")
    protected Reservations reservations;
    // Extn children bind to the nested class below, which ObjectFactory builds through
    // createPromiseLineExtn.
    @XmlElement(name = "Extn")
    protected Extn extn;
    @XmlAttribute(name = "AutoReplacedByPreferredSubstitute")
    protected String autoReplacedByPreferredSubstitute;
    @XmlAttribute(name = "BundleFulfillmentMode")
    protected String bundleFulfillmentMode;
    @XmlAttribute(name = "DistributionRuleId")
    protected String distributionRuleId;
    @XmlAttribute(name = "FulfillmentType")
    protected String fulfillmentType;
    // The Is* flags are plain strings, so their text passes through without any boolean
    // conversion.
    @XmlAttribute(name = "IsBundleParent")
    protected String isBundleParent;
    @XmlAttribute(name = "IsProcurementAllowed")
    protected String isProcurementAllowed;
    @XmlAttribute(name = "IsSubOnOrderAllowed")
    protected String isSubOnOrderAllowed;
    @XmlAttribute(name = "ItemGroupCode")
    protected String itemGroupCode;
    @XmlAttribute(name = "ItemID")
    protected String itemID;
    @XmlAttribute(name = "LineId")
    protected String lineId;
    @XmlAttribute(name = "NewItemID")
    protected String newItemID;
    @XmlAttribute(name = "NodeType")
    protected String nodeType;
    @XmlAttribute(name = "ProductClass")
    protected String productClass;
    // RequiredQty is the only numeric attribute on the line. JAXB converts it to BigDecimal, which
    // keeps its exact digits: "2.50" keeps scale 2 and is not equals() to 2.5, so compare
    // quantities with compareTo. A missing attribute gives null, not zero.
    @XmlAttribute(name = "RequiredQty")
    protected BigDecimal requiredQty;
    @XmlAttribute(name = "ShipNode")
    protected String shipNode;
    @XmlAttribute(name = "UnitOfMeasure")
    protected String unitOfMeasure;

    public Reservations getReservations() {
        return reservations;
    }

    public void setReservations(Reservations value) {
        this.reservations = value;
    }

    public Extn getExtn() {
        return extn;
    }

    public void setExtn(Extn value) {
        this.extn = value;
    }

    public String getAutoReplacedByPreferredSubstitute() {
        return autoReplacedByPreferredSubstitute;
    }

    public void setAutoReplacedByPreferredSubstitute(String value) {
        this.autoReplacedByPreferredSubstitute = value;
    }

    public String getBundleFulfillmentMode() {
        return bundleFulfillmentMode;
    }

    public void setBundleFulfillmentMode(String value) {
        this.bundleFulfillmentMode = value;
    }

    public String getDistributionRuleId() {
        return distributionRuleId;
    }

    public void setDistributionRuleId(String value) {
        this.distributionRuleId = value;
    }

    public String getFulfillmentType() {
        return fulfillmentType;
    }

    public void setFulfillmentType(String value) {
        this.fulfillmentType = value;
    }

    public String getIsBundleParent() {
        return isBundleParent;
    }

    public void setIsBundleParent(String value) {
        this.isBundleParent = value;
    }

    public String getIsProcurementAllowed() {
        return isProcurementAllowed;
    }

    public void setIsProcurementAllowed(String value) {
        this.isProcurementAllowed = value;
    }

    public String getIsSubOnOrderAllowed() {
        return isSubOnOrderAllowed;
    }

    public void setIsSubOnOrderAllowed(String value) {
        this.isSubOnOrderAllowed = value;
    }

    public String getItemGroupCode() {
        return itemGroupCode;
    }

    public void setItemGroupCode(String value) {
        this.itemGroupCode = value;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String value) {
        this.itemID = value;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String value) {
        this.lineId = value;
    }

    public String getNewItemID() {
        return newItemID;
    }

    public void setNewItemID(String value) {
        this.newItemID = value;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String value) {
        this.nodeType = value;
    }

    public String getProductClass() {
        return productClass;
    }

    public void setProductClass(String value) {
        this.productClass = value;
    }

    public BigDecimal getRequiredQty() {
        return requiredQty;
    }

    public void setRequiredQty(BigDecimal value) {
        this.requiredQty = value;
    }

    public String getShipNode() {
        return shipNode;
    }

    public void setShipNode(String value) {
        this.shipNode = value;
    }

    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public void setUnitOfMeasure(String value) {
        this.unitOfMeasure = value;
    }


    // Extn is static, so JAXB can instantiate it without an enclosing PromiseLine. It has no root
    // element annotation, so it is bound only through the extn field of a PromiseLine.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Extn {

        @XmlAttribute(name = "ExtnItemType")
        protected String extnItemType;

        public String getExtnItemType() {
            return extnItemType;
        }

        public void setExtnItemType(String value) {
            this.extnItemType = value;
        }

    }

}
