/*
 * Binds a PromiseHeader XML element: an optional PromiseLines child and eight attributes, all
 * mapped by field access. It sits at the top of the chain PromiseHeader → PromiseLines →
 * PromiseLine → Reservations → Reservation. JAXB walks that chain through these fields when
 * marshalling or unmarshalling. The accessors store and return values unchanged.
 */
package com.lanladex.sterling.sourcing.reserveCapacity.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "PromiseHeader")
public class PromiseHeader {

    // This is null when the XML has no PromiseLines child. Unlike the list getters, nothing here
    // creates it on demand, so callers must null-check it before reading lines.
    @XmlElement(name = "PromiseLines")
    protected PromiseLines promiseLines;
    @XmlAttribute(name = "AllocationRuleID")
    protected String allocationRuleID;
    // CheckInventory, DeliveryDateBased, IgnorePromised and IgnoreUnpromised are raw strings, not
    // booleans. No value is parsed or validated here, and the XML text comes back unchanged.
    @XmlAttribute(name = "CheckInventory")
    protected String checkInventory;
    @XmlAttribute(name = "DeliveryDateBased")
    protected String deliveryDateBased;
    @XmlAttribute(name = "EnterpriseCode")
    protected String enterpriseCode;
    @XmlAttribute(name = "IgnorePromised")
    protected String ignorePromised;
    @XmlAttribute(name = "IgnoreUnpromised")
    protected String ignoreUnpromised;
    @XmlAttribute(name = "OptimizationType")
    protected String optimizationType;
    @XmlAttribute(name = "OrganizationCode")
    protected String organizationCode;

    public PromiseLines getPromiseLines() {
        return promiseLines;
    }

    // This replaces the whole child. Setting null drops the PromiseLines element, with all its
    // lines, from the next marshal.
    public void setPromiseLines(PromiseLines value) {
        this.promiseLines = value;
    }

    public String getAllocationRuleID() {
        return allocationRuleID;
    }

    public void setAllocationRuleID(String value) {
        this.allocationRuleID = value;
    }

    public String getCheckInventory() {
        return checkInventory;
    }

    public void setCheckInventory(String value) {
        this.checkInventory = value;
    }

    public String getDeliveryDateBased() {
        return deliveryDateBased;
    }

    public void setDeliveryDateBased(String value) {
        this.deliveryDateBased = value;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String value) {
        this.enterpriseCode = value;
    }

    public String getIgnorePromised() {
        return ignorePromised;
    }

    public void setIgnorePromised(String value) {
        this.ignorePromised = value;
    }

    public String getIgnoreUnpromised() {
        return ignoreUnpromised;
    }

    public void setIgnoreUnpromised(String value) {
        this.ignoreUnpromised = value;
    }

    public String getOptimizationType() {
        return optimizationType;
    }

    public void setOptimizationType(String value) {
        this.optimizationType = value;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String value) {
        this.organizationCode = value;
    }

}
