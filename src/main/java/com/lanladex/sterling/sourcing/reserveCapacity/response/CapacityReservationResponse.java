/*
 * Binds one CapacityReservationResponse XML element for JAXB: one ShipToAddress child plus
 * fourteen attributes, each held in a protected field that JAXB reads and writes directly. JAXB
 * builds instances while unmarshalling, or callers build them through the setters, and
 * CapacityReservationResponseList collects them. The accessors only read or replace a field and
 * never check, convert or default a value. An attribute missing from the XML therefore stays null,
 * and a null field is left out when marshalling.
 */
package com.lanladex.sterling.sourcing.reserveCapacity.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * FIELD access makes JAXB bind the annotated fields rather than the getter/setter pairs. Renaming
 * a Java field leaves the XML unchanged, while editing an annotation name changes which XML name
 * is read and written. The empty propOrder leaves child element order unspecified.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "CapacityReservationResponse")
public class CapacityReservationResponse {

    // This is the only child element; every other value below is an XML attribute.
    @XmlElement(name = "ShipToAddress")
    protected ShipToAddress shipToAddress;
    @XmlAttribute(name = "AllocationType")
    protected String allocationType;
    // Capacity is kept as text, not a number, so nothing is parsed or rounded on read. Callers
    // that do arithmetic with it must parse it themselves.
    @XmlAttribute(name = "Capacity")
    protected String capacity;
    @XmlAttribute(name = "CapacityHeaderReference")
    protected String capacityHeaderReference;
    @XmlAttribute(name = "CapacityLineReference")
    protected String capacityLineReference;
    @XmlAttribute(name = "CapacityOrganizationCode")
    protected String capacityOrganizationCode;
    @XmlAttribute(name = "CapacityUnitOfMeasure")
    protected String capacityUnitOfMeasure;
    // Date is converted by JAXB into an XML calendar value, so its text must be in an XML
    // date/time form to be converted. The String attributes, by contrast, keep whatever text
    // arrives.
    @XmlAttribute(name = "Date")
    protected XMLGregorianCalendar date;
    @XmlAttribute(name = "LevelOfService")
    protected String levelOfService;
    @XmlAttribute(name = "Node")
    protected String node;
    @XmlAttribute(name = "ResourcePoolId")
    protected String resourcePoolId;
    @XmlAttribute(name = "ResponseType")
    protected String responseType;
    @XmlAttribute(name = "SellerOrganizationCode")
    protected String sellerOrganizationCode;
    @XmlAttribute(name = "SlotID")
    protected String slotID;
    @XmlAttribute(name = "TruckType")
    protected String truckType;


    public ShipToAddress getShipToAddress() {
        return shipToAddress;
    }

    public void setShipToAddress(ShipToAddress value) {
        this.shipToAddress = value;
    }

    public String getAllocationType() {
        return allocationType;
    }


    public void setAllocationType(String value) {
        this.allocationType = value;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String value) {
        this.capacity = value;
    }

    public String getCapacityHeaderReference() {
        return capacityHeaderReference;
    }

    public void setCapacityHeaderReference(String value) {
        this.capacityHeaderReference = value;
    }

    public String getCapacityLineReference() {
        return capacityLineReference;
    }

    public void setCapacityLineReference(String value) {
        this.capacityLineReference = value;
    }

    public String getCapacityOrganizationCode() {
        return capacityOrganizationCode;
    }

    public void setCapacityOrganizationCode(String value) {
        this.capacityOrganizationCode = value;
    }

    public String getCapacityUnitOfMeasure() {
        return capacityUnitOfMeasure;
    }

    public void setCapacityUnitOfMeasure(String value) {
        this.capacityUnitOfMeasure = value;
    }

    // This returns the stored calendar object itself, not a copy. Because XMLGregorianCalendar has
    // setters, changes made through the returned reference alter this response.
    public XMLGregorianCalendar getDate() {
        return date;
    }

    public void setDate(XMLGregorianCalendar value) {
        this.date = value;
    }

    public String getLevelOfService() {
        return levelOfService;
    }

    public void setLevelOfService(String value) {
        this.levelOfService = value;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String value) {
        this.node = value;
    }

    public String getResourcePoolId() {
        return resourcePoolId;
    }

    public void setResourcePoolId(String value) {
        this.resourcePoolId = value;
    }

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String value) {
        this.responseType = value;
    }

    public String getSellerOrganizationCode() {
        return sellerOrganizationCode;
    }

    public void setSellerOrganizationCode(String value) {
        this.sellerOrganizationCode = value;
    }

    public String getSlotID() {
        return slotID;
    }

    public void setSlotID(String value) {
        this.slotID = value;
    }

    public String getTruckType() {
        return truckType;
    }

    public void setTruckType(String value) {
        this.truckType = value;
    }

}
