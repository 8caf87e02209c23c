/*
 * Registry of no-argument factory methods for the ResourcePoolCapacities classes. Each method
 * returns a new empty instance linked to nothing else, so callers attach children through the
 * setters or the live list getters.
 */
package com.lanladex.sterling.sourcing.addressverifier.response;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactoryCapacity {

    public ObjectFactoryCapacity() {
    }

    public ResourcePoolCapacities.ResourcePoolCapacity.ServiceSlots.ServiceSlot createResourcePoolCapacitiesResourcePoolCapacityServiceSlotsServiceSlot() {
        return new ResourcePoolCapacities.ResourcePoolCapacity.ServiceSlots.ServiceSlot();
    }

    public ResourcePoolCapacities.ResourcePoolCapacity.ServiceSlots.ServiceSlot.Dates.Date createResourcePoolCapacitiesResourcePoolCapacityServiceSlotsServiceSlotDatesDate() {
        return new ResourcePoolCapacities.ResourcePoolCapacity.ServiceSlots.ServiceSlot.Dates.Date();
    }

    public ResourcePoolCapacities.ResourcePoolCapacity createResourcePoolCapacitiesResourcePoolCapacity() {
        return new ResourcePoolCapacities.ResourcePoolCapacity();
    }

    public ResourcePoolCapacities.ResourcePoolCapacity.ServiceSlots createResourcePoolCapacitiesResourcePoolCapacityServiceSlots() {
        return new ResourcePoolCapacities.ResourcePoolCapacity.ServiceSlots();
    }

    public ResourcePoolCapacities createResourcePoolCapacities() {
        return new ResourcePoolCapacities();
    }

    public ResourcePoolCapacities.ResourcePoolCapacity.ServiceSlots.ServiceSlot.Dates createResourcePoolCapacitiesResourcePoolCapacityServiceSlotsServiceSlotDates() {
        return new ResourcePoolCapacities.ResourcePoolCapacity.ServiceSlots.ServiceSlot.Dates();
    }

}
