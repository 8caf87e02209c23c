/*
 * Binds an ItemCostList XML document to objects. The root carries enterprise and organization
 * codes plus one ItemCost, which holds the item's identifiers, a ShipToAddress and a Nodes wrapper
 * listing cost and quantity entries per node. JAXB reads and writes the fields directly because of
 * FIELD access, so the getters and setters serve only Java callers. Every value, numeric-looking
 * ones included, stays a string, so parsing and validation belong to whoever reads it. Objects
 * come either from unmarshalling or from the matching registry's create methods, and are then
 * linked through the setters and the live node list.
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

/**
 * FIELD access makes JAXB bind every non-static, non-transient field, annotated or not, so adding
 * a plain field here would add it to the XML mapping. propOrder fixes the order of child elements
 * when marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "itemCost"
})
@XmlRootElement(name = "ItemCostList")
public class ItemCostList {

    // Exactly one ItemCost child is bound. required=true shapes a generated schema and is not
    // enforced on unmarshal unless a schema is set, so a document without this element leaves the
    // field null.
    @XmlElement(name = "ItemCost", required = true)
    protected ItemCost itemCost;
    // Both codes are attributes on the root element and are independent of anything inside
    // ItemCost.
    @XmlAttribute(name = "EnterpriseCode", required = true)
    protected String enterpriseCode;
    @XmlAttribute(name = "OrganizationCode", required = true)
    protected String organizationCode;

    // Returns the bound child, or null when the document had no ItemCost element or nothing has
    // been set yet.
    public ItemCost getItemCost() {
        return itemCost;
    }

    public void setItemCost(ItemCost value) {
        this.itemCost = value;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String value) {
        this.enterpriseCode = value;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String value) {
        this.organizationCode = value;
    }

    // Static nested class with an anonymous type and no root annotation, so it is read or written
    // only as the ItemCost child of ItemCostList. propOrder writes ShipToAddress before Nodes.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "shipToAddress",
        "nodes"
    })
    public static class ItemCost {

        @XmlElement(name = "ShipToAddress", required = true)
        protected ShipToAddress shipToAddress;
        // A freshly built ItemCost returns null from getNodes, so a Nodes wrapper must be set
        // before getNodes().getNode() can be used.
        @XmlElement(name = "Nodes", required = true)
        protected Nodes nodes;
        // Item identity is spread over three attributes, ItemID, ProductClass and UnitOfMeasure,
        // and nothing here combines or checks them.
        @XmlAttribute(name = "ItemID", required = true)
        protected String itemID;
        @XmlAttribute(name = "ProductClass", required = true)
        protected String productClass;
        @XmlAttribute(name = "UnitOfMeasure", required = true)
        protected String unitOfMeasure;

        public ShipToAddress getShipToAddress() {
            return shipToAddress;
        }

        public void setShipToAddress(ShipToAddress value) {
            this.shipToAddress = value;
        }

        public Nodes getNodes() {
            return nodes;
        }

        // Replacing the wrapper swaps it whole, so a list obtained earlier from the old wrapper's
        // getNode() no longer belongs to this ItemCost.
        public void setNodes(Nodes value) {
            this.nodes = value;
        }

        public String getItemID() {
            return itemID;
        }

        public void setItemID(String value) {
            this.itemID = value;
        }

        public String getProductClass() {
            return productClass;
        }

        public void setProductClass(String value) {
            this.productClass = value;
        }

        public String getUnitOfMeasure() {
            return unitOfMeasure;
        }

        public void setUnitOfMeasure(String value) {
            this.unitOfMeasure = value;
        }

        // Wrapper that gives the XML a single Nodes element whose children are the repeated Node
        // entries.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "node"
        })
        public static class Nodes {

            // Each Node child element becomes one list entry, in document order.
            @XmlElement(name = "Node", required = true)
            protected List<Node> node;

            // Creates the list on first call, so it never returns null even when the document had
            // no Node children. It returns the live list, and there is no setter, so callers add
            // or remove entries through this reference, while JAXB fills the field directly during
            // unmarshalling.
            public List<Node> getNode() {
                if (node == null) {
                    node = new ArrayList<Node>();
                }
                return this.node;
            }

            // One ship node's line for the item, with all four values held as attributes of the
            // Node element.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Node {

                /**
                 * Currency is a bare code string attached to this node's cost, and no conversion
                 * between nodes' currencies happens here.
                 */
                @XmlAttribute(name = "Currency", required = true)
                protected String currency;
                /**
                 * Cost and quantity arrive as text, so Qty="3" stays the string 3. A reader must
                 * parse these values and handle blank or non-numeric ones itself.
                 */
                @XmlAttribute(name = "InventoryUnitCost", required = true)
                protected String inventoryUnitCost;
                @XmlAttribute(name = "Qty", required = true)
                protected String qty;
                /**
                 * Names the node this cost and quantity line belongs to, and duplicate ShipNode
                 * values across entries are not detected here.
                 */
                @XmlAttribute(name = "ShipNode", required = true)
                protected String shipNode;

                public String getCurrency() {
                    return currency;
                }

                public void setCurrency(String value) {
                    this.currency = value;
                }

                public String getInventoryUnitCost() {
                    return inventoryUnitCost;
                }

                public void setInventoryUnitCost(String value) {
                    this.inventoryUnitCost = value;
                }

                public String getQty() {
                    return qty;
                }

                public void setQty(String value) {
                    this.qty = value;
                }

                public String getShipNode() {
                    return shipNode;
                }

                /**
                 * A Node has no reference back to its ItemCost, so its context comes only from the
                 * list that holds it.
                 */
                public void setShipNode(String value) {
                    this.shipNode = value;
                }

            }

        }

        // Delivery address and contact details for the item, with every field bound as an
        // attribute of the ShipToAddress element.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class ShipToAddress {

            /**
             * The six address lines are kept separately, and nothing here joins or trims them.
             */
            @XmlAttribute(name = "AddressLine1", required = true)
            protected String addressLine1;
            @XmlAttribute(name = "AddressLine2", required = true)
            protected String addressLine2;
            @XmlAttribute(name = "AddressLine3", required = true)
            protected String addressLine3;
            @XmlAttribute(name = "AddressLine4", required = true)
            protected String addressLine4;
            @XmlAttribute(name = "AddressLine5", required = true)
            protected String addressLine5;
            @XmlAttribute(name = "AddressLine6", required = true)
            protected String addressLine6;
            /**
             * The contact values that follow, such as email, beeper, phone and fax numbers, are
             * opaque strings with no format checks.
             */
            @XmlAttribute(name = "AlternateEmailID", required = true)
            protected String alternateEmailID;
            @XmlAttribute(name = "Beeper", required = true)
            protected String beeper;
            @XmlAttribute(name = "City", required = true)
            protected String city;
            @XmlAttribute(name = "Company", required = true)
            protected String company;
            @XmlAttribute(name = "Country", required = true)
            protected String country;
            @XmlAttribute(name = "DayFaxNo", required = true)
            protected String dayFaxNo;
            @XmlAttribute(name = "DayPhone", required = true)
            protected String dayPhone;
            @XmlAttribute(name = "Department", required = true)
            protected String department;
            /**
             * The attribute name EMailID is set explicitly, so the XML name does not depend on how
             * JAXB would derive one from the field name eMailID.
             */
            @XmlAttribute(name = "EMailID", required = true)
            protected String eMailID;
            @XmlAttribute(name = "EveningFaxNo", required = true)
            protected String eveningFaxNo;
            @XmlAttribute(name = "EveningPhone", required = true)
            protected String eveningPhone;
            @XmlAttribute(name = "FirstName", required = true)
            protected String firstName;
            /**
             * This flag is held as a string, and no boolean conversion happens here, so callers
             * decide which values count as true.
             */
            @XmlAttribute(name = "IsCommercialAddress", required = true)
            protected String isCommercialAddress;
            @XmlAttribute(name = "JobTitle", required = true)
            protected String jobTitle;
            @XmlAttribute(name = "LastName", required = true)
            protected String lastName;
            @XmlAttribute(name = "MiddleName", required = true)
            protected String middleName;
            @XmlAttribute(name = "MobilePhone", required = true)
            protected String mobilePhone;
            @XmlAttribute(name = "OtherPhone", required = true)
            protected String otherPhone;
            @XmlAttribute(name = "PersonID", required = true)
            protected String personID;
            @XmlAttribute(name = "State", required = true)
            protected String state;
            @XmlAttribute(name = "Suffix", required = true)
            protected String suffix;
            @XmlAttribute(name = "TaxGeoCode", required = true)
            protected String taxGeoCode;
            @XmlAttribute(name = "Title", required = true)
            protected String title;
            @XmlAttribute(name = "ZipCode", required = true)
            protected String zipCode;
            /**
             * Latitude and longitude are strings too, so any numeric or range check on coordinates
             * has to happen where they are used.
             */
            @XmlAttribute(name = "Latitude", required = true)
            protected String latitude;
            @XmlAttribute(name = "Longitude", required = true)
            protected String longitude;

            /**
             * The accessors below are plain field reads and writes. JAXB does not call them under
             * FIELD access, so logic added to them would not run during marshalling or
             * unmarshalling.
             */
            public String getAddressLine1() {
                return addressLine1;
            }

            public void setAddressLine1(String value) {
                this.addressLine1 = value;
            }

            public String getAddressLine2() {
                return addressLine2;
            }

            public void setAddressLine2(String value) {
                this.addressLine2 = value;
            }

            public String getAddressLine3() {
                return addressLine3;
            }

            public void setAddressLine3(String value) {
                this.addressLine3 = value;
            }

            public String getAddressLine4() {
                return addressLine4;
            }

            public void setAddressLine4(String value) {
                this.addressLine4 = value;
            }

            public String getAddressLine5() {
                return addressLine5;
            }

            public void setAddressLine5(String value) {
                this.addressLine5 = value;
            }

            public String getAddressLine6() {
                return addressLine6;
            }

            public void setAddressLine6(String value) {
                this.addressLine6 = value;
            }

            public String getAlternateEmailID() {
                return alternateEmailID;
            }

            public void setAlternateEmailID(String value) {
                this.alternateEmailID = value;
            }

            public String getBeeper() {
                return beeper;
            }

            public void setBeeper(String value) {
                this.beeper = value;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String value) {
                this.city = value;
            }

            public String getCompany() {
                return company;
            }

            public void setCompany(String value) {
                this.company = value;
            }

            public String getCountry() {
                return country;
            }

            public void setCountry(String value) {
                this.country = value;
            }

            public String getDayFaxNo() {
                return dayFaxNo;
            }

            public void setDayFaxNo(String value) {
                this.dayFaxNo = value;
            }

            public String getDayPhone() {
                return dayPhone;
            }

            public void setDayPhone(String value) {
                this.dayPhone = value;
            }

            public String getDepartment() {
                return department;
            }

            public void setDepartment(String value) {
                this.department = value;
            }

            public String getEMailID() {
                return eMailID;
            }

            public void setEMailID(String value) {
                this.eMailID = value;
            }

            public String getEveningFaxNo() {
                return eveningFaxNo;
            }

            public void setEveningFaxNo(String value) {
                this.eveningFaxNo = value;
            }

            public String getEveningPhone() {
                return eveningPhone;
            }

            public void setEveningPhone(String value) {
                this.eveningPhone = value;
            }

            public String getFirstName() {
                return firstName;
            }

            public void setFirstName(String value) {
                this.firstName = value;
            }

            public String getIsCommercialAddress() {
                return isCommercialAddress;
            }

            public void setIsCommercialAddress(String value) {
                this.isCommercialAddress = value;
            }

            public String getJobTitle() {
                return jobTitle;
            }

            public void setJobTitle(String value) {
                this.jobTitle = value;
            }

            public String getLastName() {
                return lastName;
            }

            public void setLastName(String value) {
                this.lastName = value;
            }

            public String getMiddleName() {
                return middleName;
            }

            public void setMiddleName(String value) {
                this.middleName = value;
            }

            public String getMobilePhone() {
                return mobilePhone;
            }

            public void setMobilePhone(String value) {
                this.mobilePhone = value;
            }

            public String getOtherPhone() {
                return otherPhone;
            }

            public void setOtherPhone(String value) {
                this.otherPhone = value;
            }

            public String getPersonID() {
                return personID;
            }

            public void setPersonID(String value) {
                this.personID = value;
            }

            public String getState() {
                return state;
            }

            public void setState(String value) {
                this.state = value;
            }

            public String getSuffix() {
                return suffix;
            }

            public void setSuffix(String value) {
                this.suffix = value;
            }

            public String getTaxGeoCode() {
                return taxGeoCode;
            }

            public void setTaxGeoCode(String value) {
                this.taxGeoCode = value;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String value) {
                this.title = value;
            }

            public String getZipCode() {
                return zipCode;
            }

            public void setZipCode(String value) {
                this.zipCode = value;
            }

            public String getLatitude() {
                return latitude;
            }

            public void setLatitude(String value) {
                this.latitude = value;
            }

            public String getLongitude() {
                return longitude;
            }

            /**
             * No class here overrides equals or hashCode, so two addresses with identical fields
             * are still distinct objects.
             */
            public void setLongitude(String value) {
                this.longitude = value;
            }

        }

    }

}
