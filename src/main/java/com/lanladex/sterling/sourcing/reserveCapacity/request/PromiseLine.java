package com.lanladex.sterling.sourcing.reserveCapacity.request;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * This is one line of a promise request, with optional ReservationParameters and Extn children in
 * any order, plus attributes. Field access means JAXB fills the fields directly, so setters are
 * bypassed for parsed XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "PromiseLine")
public class PromiseLine {

    // This is PromiseLine.ReservationParameters, carrying its own ExpirationDate, RequiredQty and
    // ReservationID. It is not the Promise-level type of the same name.
    @XmlElement(name = "ReservationParameters")
    protected ReservationParameters reservationParameters;
    // Extn holds only ExtnItemType; a null value omits the Extn element.
    @XmlElement(name = "Extn")
    protected Extn extn;
    @XmlAttribute(name = "DistributionRuleId")
    protected String distributionRuleId;
    @XmlAttribute(name = "FulfillmentType")
    protected String fulfillmentType;
    @XmlAttribute(name = "IsProcurementAllowed")
    protected String isProcurementAllowed;
    // ItemID, ProductClass and UnitOfMeasure are separate strings, and nothing here checks that
    // they belong together.
    @XmlAttribute(name = "ItemID")
    protected String itemID;
    // Nothing in this type or in PromiseLines checks that LineId values are unique across lines.
    @XmlAttribute(name = "LineId")
    protected String lineId;
    @XmlAttribute(name = "ProductClass")
    protected String productClass;
    // BigDecimal keeps the scale of the text, so 2.50 and 2.5 differ by equals but match by
    // compareTo. Compare quantities with compareTo.
    @XmlAttribute(name = "RequiredQty")
    protected BigDecimal requiredQty;
    @XmlAttribute(name = "ShipNode")
    protected String shipNode;
    @XmlAttribute(name = "UnitOfMeasure")
    protected String unitOfMeasure;

    /**
     * Gets the value of the reservationParameters property.
     * 
     * @return
     *     possible object is
     *     {@link ReservationParameters }
     *     
     */
    public ReservationParameters getReservationParameters() {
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
     * Gets the value of the extn property.
     * 
     * @return
     *     possible object is
     *     {@link Extn }
     *     
     */
    public Extn getExtn() {
        return extn;
    }

    /**
     * Sets the value of the extn property.
     * 
     * @param value
     *     allowed object is
     *     {@link Extn }
     *     
     */
    public void setExtn(Extn value) {
        this.extn = value;
    }

    /**
     * Gets the value of the distributionRuleId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDistributionRuleId() {
        return distributionRuleId;
    }

    /**
     * Sets the value of the distributionRuleId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDistributionRuleId(String value) {
        this.distributionRuleId = value;
    }

    /**
     * Gets the value of the fulfillmentType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFulfillmentType() {
        return fulfillmentType;
    }

    /**
     * Sets the value of the fulfillmentType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFulfillmentType(String value) {
        this.fulfillmentType = value;
    }

    /**
     * Gets the value of the isProcurementAllowed property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIsProcurementAllowed() {
        return isProcurementAllowed;
    }

    /**
     * Sets the value of the isProcurementAllowed property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIsProcurementAllowed(String value) {
        this.isProcurementAllowed = value;
    }

    /**
     * Gets the value of the itemID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getItemID() {
        return itemID;
    }

    /**
     * Sets the value of the itemID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setItemID(String value) {
        this.itemID = value;
    }

    /**
     * Gets the value of the lineId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLineId() {
        return lineId;
    }

    /**
     * Sets the value of the lineId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLineId(String value) {
        this.lineId = value;
    }

    /**
     * Gets the value of the productClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProductClass() {
        return productClass;
    }

    /**
     * Sets the value of the productClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProductClass(String value) {
        this.productClass = value;
    }

    /**
     * Gets the value of the requiredQty property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getRequiredQty() {
        // This may return null when the attribute was absent, so quantity arithmetic must check
        // for it first.
        return requiredQty;
    }

    /**
     * Sets the value of the requiredQty property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setRequiredQty(BigDecimal value) {
        // The line quantity is independent of ReservationParameters.RequiredQty; setting one
        // leaves the other unchanged.
        this.requiredQty = value;
    }

    /**
     * Gets the value of the shipNode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getShipNode() {
        return shipNode;
    }

    /**
     * Sets the value of the shipNode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setShipNode(String value) {
        this.shipNode = value;
    }

    /**
     * Gets the value of the unitOfMeasure property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }

    /**
     * Sets the value of the unitOfMeasure property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUnitOfMeasure(String value) {
        this.unitOfMeasure = value;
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
     *       &lt;attribute name="ExtnItemType" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Extn {

        /**
         * This is an anonymous nested type without a root annotation, so it can only be marshalled
         * as the Extn child of a PromiseLine unless wrapped in a JAXBElement.
         */
        @XmlAttribute(name = "ExtnItemType")
        protected String extnItemType;

        /**
         * Gets the value of the extnItemType property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getExtnItemType() {
            return extnItemType;
        }

        /**
         * Sets the value of the extnItemType property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setExtnItemType(String value) {
            this.extnItemType = value;
        }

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
     *       &lt;attribute name="ExpirationDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
     *       &lt;attribute name="RequiredQty" type="{http://www.w3.org/2001/XMLSchema}decimal" />
     *       &lt;attribute name="ReservationID" type="{http://www.w3.org/2001/XMLSchema}string" />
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
         * Like Extn, this nested type has no root annotation. The expiration is written in
         * XMLGregorianCalendar lexical form, which includes only the fields set on the calendar.
         */
        @XmlAttribute(name = "ExpirationDate")
        protected XMLGregorianCalendar expirationDate;
        /**
         * This decimal is separate from the line's own RequiredQty attribute. A line asking 10 can
         * carry 4 here, and nothing in this class relates the two.
         */
        @XmlAttribute(name = "RequiredQty")
        protected BigDecimal requiredQty;
        /**
         * This is a plain string, and nothing checks that the ID is non-empty or unique.
         */
        @XmlAttribute(name = "ReservationID")
        protected String reservationID;

        /**
         * Gets the value of the expirationDate property.
         * 
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public XMLGregorianCalendar getExpirationDate() {
            return expirationDate;
        }

        /**
         * Sets the value of the expirationDate property.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public void setExpirationDate(XMLGregorianCalendar value) {
            // Stores the mutable calendar itself, so later changes to it alter this expiration.
            this.expirationDate = value;
        }

        /**
         * Gets the value of the requiredQty property.
         * 
         * @return
         *     possible object is
         *     {@link BigDecimal }
         *     
         */
        public BigDecimal getRequiredQty() {
            return requiredQty;
        }

        /**
         * Sets the value of the requiredQty property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigDecimal }
         *     
         */
        public void setRequiredQty(BigDecimal value) {
            this.requiredQty = value;
        }

        /**
         * Gets the value of the reservationID property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getReservationID() {
            return reservationID;
        }

        /**
         * Sets the value of the reservationID property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setReservationID(String value) {
            this.reservationID = value;
        }

    }

}
