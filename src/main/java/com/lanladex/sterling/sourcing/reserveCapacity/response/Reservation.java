/*
 * Binds a single Reservation XML element, which has attributes only and no children; Reservations
 * holds a list of these. Fifteen fields are mapped by field access. Quantities become BigDecimal
 * and ExpirationDate becomes an XMLGregorianCalendar. All the rest stay as text, including
 * ShipDate and ProductAvailabilityDate. The accessors store and return values unchanged, so a
 * missing attribute reads back as null.
 */
package com.lanladex.sterling.sourcing.reserveCapacity.response;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * No propOrder is needed because the element has no child elements, and XML attribute order never
 * matters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Reservation")
public class Reservation {

    /**
     * This is the only attribute here converted to a calendar type, so its value must be in an XML
     * date/time form. ShipDate and ProductAvailabilityDate accept any text.
     */
    @XmlAttribute(name = "ExpirationDate")
    protected XMLGregorianCalendar expirationDate;
    @XmlAttribute(name = "ExternalNode")
    protected String externalNode;
    @XmlAttribute(name = "IsProcured")
    protected String isProcured;
    @XmlAttribute(name = "IsSubstituted")
    protected String isSubstituted;
    @XmlAttribute(name = "ItemID")
    protected String itemID;
    @XmlAttribute(name = "MergeNode")
    protected String mergeNode;
    @XmlAttribute(name = "ProcureToNode")
    protected String procureToNode;
    /**
     * This is held as a String, so ordering these values is text ordering, not chronological
     * ordering. Parse them before sorting reservations by date.
     */
    @XmlAttribute(name = "ProductAvailabilityDate")
    protected String productAvailabilityDate;
    @XmlAttribute(name = "ProductClass")
    protected String productClass;
    /**
     * Quantities are BigDecimal, so fractional amounts keep their exact digits. Null means the
     * attribute was absent, not zero, so code that adds quantities must handle null on its own.
     */
    @XmlAttribute(name = "QuantityFromUnplannedInventory")
    protected BigDecimal quantityFromUnplannedInventory;
    @XmlAttribute(name = "ReservationID")
    protected String reservationID;
    /**
     * This quantity belongs to one reservation. Reservations also carries a TotalReservedQty, and
     * nothing here keeps the two consistent.
     */
    @XmlAttribute(name = "ReservedQty")
    protected BigDecimal reservedQty;
    @XmlAttribute(name = "ShipDate")
    protected String shipDate;
    @XmlAttribute(name = "ShipNode")
    protected String shipNode;
    @XmlAttribute(name = "UnitOfMeasure")
    protected String unitOfMeasure;

    /**
     * This returns the stored calendar itself. Since XMLGregorianCalendar is mutable, changes made
     * through the returned reference alter this reservation.
     */
    public XMLGregorianCalendar getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(XMLGregorianCalendar value) {
        this.expirationDate = value;
    }

    public String getExternalNode() {
        return externalNode;
    }

    public void setExternalNode(String value) {
        this.externalNode = value;
    }

    public String getIsProcured() {
        return isProcured;
    }

    public void setIsProcured(String value) {
        this.isProcured = value;
    }

    public String getIsSubstituted() {
        return isSubstituted;
    }

    public void setIsSubstituted(String value) {
        this.isSubstituted = value;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String value) {
        this.itemID = value;
    }

    public String getMergeNode() {
        return mergeNode;
    }

    public void setMergeNode(String value) {
        this.mergeNode = value;
    }

    public String getProcureToNode() {
        return procureToNode;
    }

    public void setProcureToNode(String value) {
        this.procureToNode = value;
    }

    public String getProductAvailabilityDate() {
        return productAvailabilityDate;
    }

    public void setProductAvailabilityDate(String value) {
        this.productAvailabilityDate = value;
    }

    public String getProductClass() {
        return productClass;
    }

    public void setProductClass(String value) {
        this.productClass = value;
    }

    public BigDecimal getQuantityFromUnplannedInventory() {
        return quantityFromUnplannedInventory;
    }

    public void setQuantityFromUnplannedInventory(BigDecimal value) {
        this.quantityFromUnplannedInventory = value;
    }

    public String getReservationID() {
        return reservationID;
    }

    public void setReservationID(String value) {
        this.reservationID = value;
    }

    public BigDecimal getReservedQty() {
        return reservedQty;
    }

    public void setReservedQty(BigDecimal value) {
        this.reservedQty = value;
    }

    public String getShipDate() {
        return shipDate;
    }

    public void setShipDate(String value) {
        this.shipDate = value;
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

}
