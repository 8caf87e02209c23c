package com.lanladex.sterling.sourcing.reserveCapacity.request;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB finds this factory through the package name. Promise and PromiseLine each nest their own
 * ReservationParameters type, so two differently named create methods are needed.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.lanladex.sterling.sourcing.reserveCapacity.request
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CapacityReservation }
     * 
     */
    public CapacityReservation createCapacityReservation() {
        return new CapacityReservation();
    }

    /**
     * Create an instance of {@link PromiseLine.ReservationParameters }
     * 
     */
    public PromiseLine.ReservationParameters createPromiseLineReservationParameters() {
        // This type carries ExpirationDate, RequiredQty and ReservationID, unlike the Promise type
        // holding the two Allow flags.
        return new PromiseLine.ReservationParameters();
    }

    /**
     * Create an instance of {@link PromiseLine }
     * 
     */
    public PromiseLine createPromiseLine() {
        return new PromiseLine();
    }

    /**
     * Create an instance of {@link Promise }
     * 
     */
    public Promise createPromise() {
        return new Promise();
    }

    /**
     * Create an instance of {@link ShipToAddress }
     * 
     */
    public ShipToAddress createShipToAddress() {
        return new ShipToAddress();
    }

    /**
     * Create an instance of {@link PromiseLine.Extn }
     * 
     */
    public PromiseLine.Extn createPromiseLineExtn() {
        return new PromiseLine.Extn();
    }

    /**
     * Create an instance of {@link PromiseLines }
     * 
     */
    public PromiseLines createPromiseLines() {
        return new PromiseLines();
    }

    /**
     * Create an instance of {@link Promise.ReservationParameters }
     * 
     */
    public Promise.ReservationParameters createPromiseReservationParameters() {
        return new Promise.ReservationParameters();
    }

    /**
     * Create an instance of {@link CapacityReservationList }
     * 
     */
    public CapacityReservationList createCapacityReservationList() {
        return new CapacityReservationList();
    }

}
