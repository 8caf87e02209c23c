/*
 * Binds a Reservations element: the list of Reservation children that a PromiseLine points to,
 * plus three quantity attributes, AvailableQty, QtyToBeReserved and TotalReservedQty.
 */
package com.lanladex.sterling.sourcing.reserveCapacity.response;

import java.math.BigDecimal;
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
    "reservation"
})
@XmlRootElement(name = "Reservations")
public class Reservations {

    // There is no setter, so callers fill the list through getReservation(). required = true is
    // binding metadata that nothing here enforces.
    @XmlElement(name = "Reservation", required = true)
    protected List<Reservation> reservation;
    @XmlAttribute(name = "AvailableQty")
    protected BigDecimal availableQty;
    @XmlAttribute(name = "QtyToBeReserved")
    protected BigDecimal qtyToBeReserved;
    // This total is held apart from the list. Adding or removing Reservation entries does not
    // update it, so the sum of their ReservedQty values can differ from it.
    @XmlAttribute(name = "TotalReservedQty")
    protected BigDecimal totalReservedQty;

    // Lazily creates and keeps an empty list, so the result is never null and is the same live
    // list on every call.
    public List<Reservation> getReservation() {
        if (reservation == null) {
            reservation = new ArrayList<Reservation>();
        }
        return this.reservation;
    }

    public BigDecimal getAvailableQty() {
        return availableQty;
    }

    public void setAvailableQty(BigDecimal value) {
        this.availableQty = value;
    }

    public BigDecimal getQtyToBeReserved() {
        return qtyToBeReserved;
    }

    public void setQtyToBeReserved(BigDecimal value) {
        this.qtyToBeReserved = value;
    }

    public BigDecimal getTotalReservedQty() {
        return totalReservedQty;
    }

    public void setTotalReservedQty(BigDecimal value) {
        this.totalReservedQty = value;
    }

}
