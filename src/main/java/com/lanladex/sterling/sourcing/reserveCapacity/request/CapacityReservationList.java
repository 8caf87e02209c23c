package com.lanladex.sterling.sourcing.reserveCapacity.request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the top-level request holding CapacityReservation children. Its organization codes are
 * separate attributes from the same-named ones on each child, and nothing here copies one into the
 * other.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "capacityReservation"
})
@XmlRootElement(name = "CapacityReservationList")
public class CapacityReservationList {

    // required = true only shapes the schema; an empty list still marshals, producing no
    // CapacityReservation elements.
    @XmlElement(name = "CapacityReservation", required = true)
    protected List<CapacityReservation> capacityReservation;
    @XmlAttribute(name = "CapacityOrganizationCode")
    protected String capacityOrganizationCode;
    @XmlAttribute(name = "SellerOrganizationCode")
    protected String sellerOrganizationCode;

    /**
     * Gets the value of the capacityReservation property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the capacityReservation property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCapacityReservation().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CapacityReservation }
     * 
     * 
     */
    public List<CapacityReservation> getCapacityReservation() {
        // The field can be null, for example on a new instance, so callers must go through this
        // getter to get an empty list instead of null.
        if (capacityReservation == null) {
            capacityReservation = new ArrayList<>();
        }
        return this.capacityReservation;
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

}
