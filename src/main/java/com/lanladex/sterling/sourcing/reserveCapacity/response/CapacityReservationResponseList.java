/*
 * Groups a list of CapacityReservationResponse elements under one root element that also carries
 * two organization-code attributes.
 */
package com.lanladex.sterling.sourcing.reserveCapacity.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "capacityReservationResponse"
})
@XmlRootElement(name = "CapacityReservationResponseList")
public class CapacityReservationResponseList {

    // The list has no setter. Callers add or remove entries on the list the getter returns, and
    // JAXB fills it through the field while unmarshalling. required = true is binding metadata
    // only; nothing here rejects an empty list.
    @XmlElement(name = "CapacityReservationResponse", required = true)
    protected List<CapacityReservationResponse> capacityReservationResponse;
    @XmlAttribute(name = "CapacityOrganizationCode")
    protected String capacityOrganizationCode;
    @XmlAttribute(name = "SellerOrganizationCode")
    protected String sellerOrganizationCode;

    // On the first call with no list set, this creates an empty list and stores it. It therefore
    // never returns null, and repeated calls return the same live list that marshalling reads.
    public List<CapacityReservationResponse> getCapacityReservationResponse() {
        if (capacityReservationResponse == null) {
            capacityReservationResponse = new ArrayList<CapacityReservationResponse>();
        }
        return this.capacityReservationResponse;
    }

    public String getCapacityOrganizationCode() {
        return capacityOrganizationCode;
    }

    public void setCapacityOrganizationCode(String value) {
        this.capacityOrganizationCode = value;
    }

    public String getSellerOrganizationCode() {
        return sellerOrganizationCode;
    }

    public void setSellerOrganizationCode(String value) {
        this.sellerOrganizationCode = value;
    }

}
