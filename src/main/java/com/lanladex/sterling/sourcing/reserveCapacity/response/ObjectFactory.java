/*
 * Registers, through @XmlRegistry, the factory methods JAXB uses to find and create this package's
 * binding classes. Each method returns a new instance from the class's no-argument constructor.
 */
package com.lanladex.sterling.sourcing.reserveCapacity.response;

import com.lanladex.sterling.sourcing.addressverifier.response.Errors;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * A JAXBContext given this class or this package reads these create methods to learn which classes
 * belong to the binding.
 */
@XmlRegistry
public class ObjectFactory {
    

    public ObjectFactory() {
    }

    public Errors createErrors() {
        return new Errors();
    }

    public Error createError() {
        return new Error();
    }

    /**
     * The nested Extn class is created here as well, so code building a PromiseLine can get its
     * Extn from the same factory.
     */
    public PromiseLine.Extn createPromiseLineExtn() {
        return new PromiseLine.Extn();
    }

    public PromiseLines createPromiseLines() {
        return new PromiseLines();
    }

    public Reservations createReservations() {
        return new Reservations();
    }

    public CapacityReservationResponseList createCapacityReservationResponseList() {
        return new CapacityReservationResponseList();
    }

    public PromiseLine createPromiseLine() {
        return new PromiseLine();
    }

    public ShipToAddress createShipToAddress() {
        return new ShipToAddress();
    }

    public Reservation createReservation() {
        return new Reservation();
    }

    public PromiseHeader createPromiseHeader() {
        return new PromiseHeader();
    }

    public CapacityReservationResponse createCapacityReservationResponse() {
        return new CapacityReservationResponse();
    }

}
