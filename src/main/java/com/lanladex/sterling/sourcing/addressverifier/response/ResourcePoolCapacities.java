/*
 * Binds a ResourcePoolCapacities XML document to objects. The root carries seller and capacity
 * organization codes and a list of ResourcePoolCapacity entries, each describing one node and
 * resource pool over a date range and holding ServiceSlots. Each ServiceSlot carries a time window
 * and a Dates list of per-day Capacity values. JAXB reads and writes the fields directly through
 * FIELD access, and every repeated level is exposed as a lazily created live list with no setter.
 * All attribute values, dates and capacities included, are kept as strings.
 */
package com.lanladex.sterling.sourcing.addressverifier.response;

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
    "resourcePoolCapacity"
})
@XmlRootElement(name = "ResourcePoolCapacities")
public class ResourcePoolCapacities {

    // Each ResourcePoolCapacity child element becomes one list entry, in document order.
    @XmlElement(name = "ResourcePoolCapacity", required = true)
    protected List<ResourcePoolCapacity> resourcePoolCapacity;
    // This is the root-level seller code. Each ResourcePoolCapacity also has its own
    // SellerOrganizationCode attribute, and nothing keeps the two in step.
    @XmlAttribute(name = "SellerOrganizationCode", required = true)
    protected String sellerOrganizationCode;
    @XmlAttribute(name = "CapacityOrganizationCode", required = true)
    protected String capacityOrganizationCode;

    // Never returns null, because it creates an empty list when the document had no entries or the
    // object was built by hand. It hands back the live list, so callers append pools with add.
    public List<ResourcePoolCapacity> getResourcePoolCapacity() {
        if (resourcePoolCapacity == null) {
            resourcePoolCapacity = new ArrayList<ResourcePoolCapacity>();
        }
        return this.resourcePoolCapacity;
    }

    public String getSellerOrganizationCode() {
        return sellerOrganizationCode;
    }

    public void setSellerOrganizationCode(String value) {
        this.sellerOrganizationCode = value;
    }

    public String getCapacityOrganizationCode() {
        return capacityOrganizationCode;
    }

    public void setCapacityOrganizationCode(String value) {
        this.capacityOrganizationCode = value;
    }

    // One pool's capacity for a node. Only the nested ServiceSlots is an element, and everything
    // else is an attribute of ResourcePoolCapacity.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "serviceSlots"
    })
    public static class ResourcePoolCapacity {

        // This is a single wrapper element that stays null until set or unmarshalled, so
        // getServiceSlots().getServiceSlot() needs a null check first.
        @XmlElement(name = "ServiceSlots", required = true)
        protected ServiceSlots serviceSlots;
        // StartDate, EndDate and NumberOfDays are separate strings. No date parsing happens here,
        // and nothing checks that the day count matches the range.
        @XmlAttribute(name = "EndDate", required = true)
        protected String endDate;
        // Node here is only the node code as an attribute, not a nested element.
        @XmlAttribute(name = "Node", required = true)
        protected String node;
        @XmlAttribute(name = "ResourcePoolId", required = true)
        protected String resourcePoolId;
        @XmlAttribute(name = "StartDate", required = true)
        protected String startDate;
        @XmlAttribute(name = "NumberOfDays", required = true)
        protected String numberOfDays;
        @XmlAttribute(name = "CarrierServiceLevel", required = true)
        protected String carrierServiceLevel;
        @XmlAttribute(name = "SellerOrganizationCode", required = true)
        protected String sellerOrganizationCode;
        @XmlAttribute(name = "TruckType", required = true)
        protected String truckType;

        // These accessors are plain reads and writes that JAXB bypasses under FIELD access, so
        // code placed in them runs only for Java callers.
        public ServiceSlots getServiceSlots() {
            return serviceSlots;
        }

        public void setServiceSlots(ServiceSlots value) {
            this.serviceSlots = value;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String value) {
            this.endDate = value;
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

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String value) {
            this.startDate = value;
        }

        public String getNumberOfDays() {
            return numberOfDays;
        }

        public void setNumberOfDays(String value) {
            this.numberOfDays = value;
        }

        public String getCarrierServiceLevel() {
            return carrierServiceLevel;
        }

        public void setCarrierServiceLevel(String value) {
            this.carrierServiceLevel = value;
        }

        public String getSellerOrganizationCode() {
            return sellerOrganizationCode;
        }

        public void setSellerOrganizationCode(String value) {
            this.sellerOrganizationCode = value;
        }

        public String getTruckType() {
            return truckType;
        }

        public void setTruckType(String value) {
            this.truckType = value;
        }

        // Wrapper element whose repeated ServiceSlot children form the list below.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "serviceSlot"
        })
        public static class ServiceSlots {

            @XmlElement(name = "ServiceSlot", required = true)
            protected List<ServiceSlot> serviceSlot;

            // Uses the same lazy creation as the other list getters: it returns an empty live list
            // rather than null, and entries added through it are what gets marshalled.
            public List<ServiceSlot> getServiceSlot() {
                if (serviceSlot == null) {
                    serviceSlot = new ArrayList<ServiceSlot>();
                }
                return this.serviceSlot;
            }

            // One slot of the pool. SlotID, CapacityReference and the start and end times are
            // attributes, and Dates holds the per-day capacities for this slot.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "dates"
            })
            public static class ServiceSlot {

                @XmlElement(name = "Dates", required = true)
                protected Dates dates;
                @XmlAttribute(name = "SlotID", required = true)
                protected String slotID;
                @XmlAttribute(name = "CapacityReference", required = true)
                protected String capacityReference;
                // Times are strings and are never compared, so an EndTime earlier than StartTime
                // passes through unchanged.
                @XmlAttribute(name = "EndTime", required = true)
                protected String endTime;
                @XmlAttribute(name = "StartTime", required = true)
                protected String startTime;

                public Dates getDates() {
                    return dates;
                }

                public void setDates(Dates value) {
                    this.dates = value;
                }

                public String getSlotID() {
                    return slotID;
                }

                public void setSlotID(String value) {
                    this.slotID = value;
                }

                public String getCapacityReference() {
                    return capacityReference;
                }

                public void setCapacityReference(String value) {
                    this.capacityReference = value;
                }

                public String getEndTime() {
                    return endTime;
                }

                public void setEndTime(String value) {
                    this.endTime = value;
                }

                public String getStartTime() {
                    return startTime;
                }

                public void setStartTime(String value) {
                    this.startTime = value;
                }

                // Wrapper for the repeated Date children of a slot.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "date"
                })
                public static class Dates {

                    @XmlElement(name = "Date", required = true)
                    protected List<Date> date;

                    // Returns the live list of per-day entries, creating it on first use so it is
                    // never null.
                    public List<Date> getDate() {
                        if (date == null) {
                            date = new ArrayList<Date>();
                        }
                        return this.date;
                    }

                    // Inside Dates the simple name Date means this nested class. Code outside
                    // refers to it as
                    // ResourcePoolCapacities.ResourcePoolCapacity.ServiceSlots.ServiceSlot.Dates.Date,
                    // as the registry does.
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "")
                    public static class Date {

                        /**
                         * Capacity is a number in text form, with its unit in
                         * CapacityUnitOfMeasure. For example, Capacity="12" stays the string 12
                         * and must be parsed by the reader.
                         */
                        @XmlAttribute(name = "Capacity", required = true)
                        protected String capacity;
                        /**
                         * The Date attribute shares its Java field name with the list field in
                         * Dates, but the two sit in different classes and do not clash.
                         */
                        @XmlAttribute(name = "Date", required = true)
                        protected String date;
                        @XmlAttribute(name = "CapacityUnitOfMeasure", required = true)
                        protected String capacityUnitOfMeasure;

                        public String getCapacity() {
                            return capacity;
                        }

                        public void setCapacity(String value) {
                            this.capacity = value;
                        }

                        public String getDate() {
                            return date;
                        }

                        public void setDate(String value) {
                            this.date = value;
                        }

                        public String getCapacityUnitOfMeasure() {
                            return capacityUnitOfMeasure;
                        }

                        /**
                         * No class in this tree overrides equals or hashCode, so matching pools,
                         * slots or dates means comparing their string fields.
                         */
                        public void setCapacityUnitOfMeasure(String value) {
                            this.capacityUnitOfMeasure = value;
                        }

                    }

                }

            }

        }

    }

}
