package com.lanladex.sterling.sourcing.reserveCapacity.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Field access means JAXB reads and writes the fields directly and never calls these getters and
 * setters, so a check added to a setter is skipped for parsed input. The empty propOrder lets
 * child elements appear in any order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "CapacityReservation")
public class CapacityReservation {

    // This is the only child element; a null value leaves ShipToAddress out of the marshalled
    // output entirely.
    @XmlElement(name = "ShipToAddress")
    protected ShipToAddress shipToAddress;
    // Every attribute below is a plain String except Date, so no format or allowed value is
    // checked here. Any text is accepted and written back unchanged, and a null field omits the
    // attribute.
    @XmlAttribute(name = "AllocationType")
    protected String allocationType;
    // Capacity is carried as text, not a number, so arithmetic needs explicit parsing, and a
    // non-numeric value unmarshals without complaint.
    @XmlAttribute(name = "Capacity")
    protected String capacity;
    @XmlAttribute(name = "CapacityHeaderReference")
    protected String capacityHeaderReference;
    @XmlAttribute(name = "CapacityLineReference")
    protected String capacityLineReference;
    @XmlAttribute(name = "CapacityOrganizationCode")
    protected String capacityOrganizationCode;
    @XmlAttribute(name = "CapacityReferenceType")
    protected String capacityReferenceType;
    @XmlAttribute(name = "CapacityUnitOfMeasure")
    protected String capacityUnitOfMeasure;
    // This is written in XMLGregorianCalendar's lexical form, which depends on the fields set. A
    // calendar with only year, month and day gives yyyy-MM-dd with no time part, while hours and a
    // time zone are added only when set.
    @XmlAttribute(name = "Date")
    protected XMLGregorianCalendar date;
    @XmlAttribute(name = "LevelOfService")
    protected String levelOfService;
    @XmlAttribute(name = "Node")
    protected String node;
    @XmlAttribute(name = "ResourcePoolId")
    protected String resourcePoolId;
    @XmlAttribute(name = "SellerOrganizationCode")
    protected String sellerOrganizationCode;
    // The attribute is spelled SlotID with a capital ID, unlike ResourcePoolId. The annotation
    // string, not the field name, must match the incoming XML exactly, because attribute names are
    // case sensitive.
    @XmlAttribute(name = "SlotID")
    protected String slotID;
    @XmlAttribute(name = "TruckType")
    protected String truckType;

    /**
     * Gets the value of the shipToAddress property.
     * 
     * @return
     *     possible object is
     *     {@link ShipToAddress }
     *     
     */
    public ShipToAddress getShipToAddress() {
        return shipToAddress;
    }

    /**
     * Sets the value of the shipToAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link ShipToAddress }
     *     
     */
    public void setShipToAddress(ShipToAddress value) {
        // Stores the reference as given, so later changes to the passed ShipToAddress show up in
        // this reservation.
        this.shipToAddress = value;
    }

    /**
     * Gets the value of the allocationType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAllocationType() {
        return allocationType;
    }

    /**
     * Sets the value of the allocationType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAllocationType(String value) {
        this.allocationType = value;
    }

    /**
     * Gets the value of the capacity property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCapacity() {
        return capacity;
    }

    /**
     * Sets the value of the capacity property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCapacity(String value) {
        this.capacity = value;
    }

    /**
     * Gets the value of the capacityHeaderReference property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCapacityHeaderReference() {
        return capacityHeaderReference;
    }

    /**
     * Sets the value of the capacityHeaderReference property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCapacityHeaderReference(String value) {
        this.capacityHeaderReference = value;
    }

    /**
     * Gets the value of the capacityLineReference property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCapacityLineReference() {
        return capacityLineReference;
    }

    /**
     * Sets the value of the capacityLineReference property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCapacityLineReference(String value) {
        this.capacityLineReference = value;
    }

    /**
     * Gets the value of the capacityOrganizationCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCapacityOrganizationCode() {
        return capacityOrganizationCode;
    }

    /**
     * Sets the value of the capacityOrganizationCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCapacityOrganizationCode(String value) {
        this.capacityOrganizationCode = value;
    }

    /**
     * Gets the value of the capacityReferenceType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCapacityReferenceType() {
        return capacityReferenceType;
    }

    /**
     * Sets the value of the capacityReferenceType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCapacityReferenceType(String value) {
        this.capacityReferenceType = value;
    }

    /**
     * Gets the value of the capacityUnitOfMeasure property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCapacityUnitOfMeasure() {
        return capacityUnitOfMeasure;
    }

    /**
     * Sets the value of the capacityUnitOfMeasure property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCapacityUnitOfMeasure(String value) {
        this.capacityUnitOfMeasure = value;
    }

    /**
     * Gets the value of the date property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getDate() {
        return date;
    }

    /**
     * Sets the value of the date property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setDate(XMLGregorianCalendar value) {
        // Stores the calendar object itself, and XMLGregorianCalendar is mutable, so changing it
        // after this call alters this reservation's date.
        this.date = value;
    }

    /**
     * Gets the value of the levelOfService property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLevelOfService() {
        return levelOfService;
    }

    /**
     * Sets the value of the levelOfService property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLevelOfService(String value) {
        this.levelOfService = value;
    }

    /**
     * Gets the value of the node property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNode() {
        return node;
    }

    /**
     * Sets the value of the node property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNode(String value) {
        this.node = value;
    }

    /**
     * Gets the value of the resourcePoolId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getResourcePoolId() {
        return resourcePoolId;
    }

    /**
     * Sets the value of the resourcePoolId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setResourcePoolId(String value) {
        this.resourcePoolId = value;
    }

    /**
     * Gets the value of the sellerOrganizationCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSellerOrganizationCode() {
        return sellerOrganizationCode;
    }

    /**
     * Sets the value of the sellerOrganizationCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSellerOrganizationCode(String value) {
        this.sellerOrganizationCode = value;
    }

    /**
     * Gets the value of the slotID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSlotID() {
        return slotID;
    }

    /**
     * Sets the value of the slotID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSlotID(String value) {
        this.slotID = value;
    }

    /**
     * Gets the value of the truckType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTruckType() {
        return truckType;
    }

    /**
     * Sets the value of the truckType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTruckType(String value) {
        this.truckType = value;
    }

}
