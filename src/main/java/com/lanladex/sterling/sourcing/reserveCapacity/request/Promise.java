package com.lanladex.sterling.sourcing.reserveCapacity.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the root of a promise request, with optional ReservationParameters and PromiseLines
 * children in any order because propOrder is empty, plus string attributes. Field access means
 * JAXB bypasses these accessors when reading and writing XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "Promise")
public class Promise {

    // This is Promise.ReservationParameters, holding the two Allow flags. It is a different type
    // from PromiseLine.ReservationParameters despite the same element name.
    @XmlElement(name = "ReservationParameters")
    protected ReservationParameters reservationParameters;
    // Lines sit under a PromiseLines wrapper element, not directly under Promise. Unlike the list
    // getter inside PromiseLines, this getter does not create the wrapper, so it returns null
    // until one is set or parsed.
    @XmlElement(name = "PromiseLines")
    protected PromiseLines promiseLines;
    @XmlAttribute(name = "AllocationRuleID")
    protected String allocationRuleID;
    // The flag attributes here are free text with no boolean conversion; comparisons must match
    // the exact string sent, including case.
    @XmlAttribute(name = "CheckInventory")
    protected String checkInventory;
    @XmlAttribute(name = "DeliveryDateBased")
    protected String deliveryDateBased;
    // EnterpriseCode and OrganizationCode are independent attributes; setting one does not fill
    // the other.
    @XmlAttribute(name = "EnterpriseCode")
    protected String enterpriseCode;
    @XmlAttribute(name = "IgnorePromised")
    protected String ignorePromised;
    @XmlAttribute(name = "IgnoreUnpromised")
    protected String ignoreUnpromised;
    @XmlAttribute(name = "OrganizationCode")
    protected String organizationCode;

    /**
     * Gets the value of the reservationParameters property.
     * 
     * @return
     *     possible object is
     *     {@link ReservationParameters }
     *     
     */
    public ReservationParameters getReservationParameters() {
        // This may return null, so callers reading the Allow flags must check it first.
        return reservationParameters;
    }

    /**
     * Sets the value of the reservationParameters property.
     * 
     * @param value
     *     allowed object is
     *     {@link ReservationParameters }
     *     
     */
    public void setReservationParameters(ReservationParameters value) {
        this.reservationParameters = value;
    }

    /**
     * Gets the value of the promiseLines property.
     * 
     * @return
     *     possible object is
     *     {@link PromiseLines }
     *     
     */
    public PromiseLines getPromiseLines() {
        return promiseLines;
    }

    /**
     * Sets the value of the promiseLines property.
     * 
     * @param value
     *     allowed object is
     *     {@link PromiseLines }
     *     
     */
    public void setPromiseLines(PromiseLines value) {
        // Stores the given wrapper itself, so lines added to it afterwards through getPromiseLine
        // still appear in this promise.
        this.promiseLines = value;
    }

    /**
     * Gets the value of the allocationRuleID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAllocationRuleID() {
        return allocationRuleID;
    }

    /**
     * Sets the value of the allocationRuleID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAllocationRuleID(String value) {
        this.allocationRuleID = value;
    }

    /**
     * Gets the value of the checkInventory property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCheckInventory() {
        return checkInventory;
    }

    /**
     * Sets the value of the checkInventory property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCheckInventory(String value) {
        this.checkInventory = value;
    }

    /**
     * Gets the value of the deliveryDateBased property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDeliveryDateBased() {
        return deliveryDateBased;
    }

    /**
     * Sets the value of the deliveryDateBased property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDeliveryDateBased(String value) {
        this.deliveryDateBased = value;
    }

    /**
     * Gets the value of the enterpriseCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    /**
     * Sets the value of the enterpriseCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEnterpriseCode(String value) {
        this.enterpriseCode = value;
    }

    /**
     * Gets the value of the ignorePromised property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIgnorePromised() {
        return ignorePromised;
    }

    /**
     * Sets the value of the ignorePromised property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIgnorePromised(String value) {
        this.ignorePromised = value;
    }

    /**
     * Gets the value of the ignoreUnpromised property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIgnoreUnpromised() {
        return ignoreUnpromised;
    }

    /**
     * Sets the value of the ignoreUnpromised property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIgnoreUnpromised(String value) {
        this.ignoreUnpromised = value;
    }

    /**
     * Gets the value of the organizationCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrganizationCode() {
        return organizationCode;
    }

    /**
     * Sets the value of the organizationCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrganizationCode(String value) {
        this.organizationCode = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="AllowMultipleReservations" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="AllowPartialReservation" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ReservationParameters {

        /**
         * This is an anonymous nested type with no root annotation, so it is marshalled only as
         * the ReservationParameters child of Promise unless wrapped in a JAXBElement. A null value
         * means the attribute is absent, not false.
         */
        @XmlAttribute(name = "AllowMultipleReservations")
        protected String allowMultipleReservations;
        @XmlAttribute(name = "AllowPartialReservation")
        protected String allowPartialReservation;

        /**
         * Gets the value of the allowMultipleReservations property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getAllowMultipleReservations() {
            return allowMultipleReservations;
        }

        /**
         * Sets the value of the allowMultipleReservations property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setAllowMultipleReservations(String value) {
            this.allowMultipleReservations = value;
        }

        /**
         * Gets the value of the allowPartialReservation property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getAllowPartialReservation() {
            return allowPartialReservation;
        }

        /**
         * Sets the value of the allowPartialReservation property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setAllowPartialReservation(String value) {
            this.allowPartialReservation = value;
        }

    }

}
