package com.lanladex.sterling.sourcing.mileage.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 *
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}ShipToAddress"/>
 *         &lt;element ref="{}ItemCost"/>
 *       &lt;/sequence>
 *       &lt;attribute name="EnterpriseCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="OrganizationCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "shipToAddress", "itemCost" })
@XmlRootElement(name = "ItemCostList")
public class ItemCostList
{

    // This class binds the same unqualified root name, ItemCostList, as the request class of the
    // same name. One JAXBContext holding both classes would map a single root name to two classes.
    // As in the request, field access bypasses the accessors, and a null address writes no
    // ShipToAddress element.
    @XmlElement(name = "ShipToAddress", required = true)
    protected ItemCostList.ShipToAddress shipToAddress;
    // One entry per ItemCost element, in document order, written after ShipToAddress. A null list
    // and an empty list both write no ItemCost element.
    @XmlElement(name = "ItemCost", required = true)
    protected List<ItemCostList.ItemCost> itemCost;
    // A null value leaves the attribute out on marshal. Required is only checked when the
    // unmarshaller has a schema.
    @XmlAttribute(name = "EnterpriseCode", required = true)
    protected String enterpriseCode;
    // The annotation name fixes the attribute; renaming the field does not change the XML.
    @XmlAttribute(name = "OrganizationCode", required = true)
    protected String organizationCode;

    /**
     * Gets the value of the shipToAddress property.
     *
     * @return possible object is {@link ItemCostList.ShipToAddress }
     *
     */
    public ItemCostList.ShipToAddress getShipToAddress()
    {
        // Null when the document carried no ShipToAddress element.
        return shipToAddress;
    }

    /**
     * Sets the value of the shipToAddress property.
     *
     * @param value
     *            allowed object is {@link ItemCostList.ShipToAddress }
     *
     */
    public void setShipToAddress(final ItemCostList.ShipToAddress value)
    {
        // Passing null drops the ShipToAddress element from the next marshal.
        this.shipToAddress = value;
    }

    /**
     * Gets the value of the itemCost property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is
     * why there is not a <CODE>set</CODE> method for the itemCost property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getItemCost().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ItemCostList.ItemCost }
     *
     *
     */
    public List<ItemCostList.ItemCost> getItemCost()
    {
        // The field stays null for new objects and for documents without ItemCost. The list is
        // created here on first access.
        if (itemCost == null)
        {
            itemCost = new ArrayList<>();
        }
        // Returns the same live list every time, so edits made through it are what gets
        // marshalled.
        return itemCost;
    }

    /**
     * Gets the value of the enterpriseCode property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getEnterpriseCode()
    {
        // Null when the attribute was absent or never set.
        return enterpriseCode;
    }

    /**
     * Sets the value of the enterpriseCode property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setEnterpriseCode(final String value)
    {
        this.enterpriseCode = value;
    }

    /**
     * Gets the value of the organizationCode property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getOrganizationCode()
    {
        // Null when the attribute was absent or never set.
        return organizationCode;
    }

    /**
     * Sets the value of the organizationCode property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setOrganizationCode(final String value)
    {
        this.organizationCode = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     *
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}Nodes"/>
     *       &lt;/sequence>
     *       &lt;attribute name="ItemID" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="ProductClass" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="UnitOfMeasure" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "nodes" })
    public static class ItemCost
    {

        // ItemCost has no @XmlRootElement, so marshalling it alone needs a JAXBElement wrapper.
        // Nodes is its only child element; a null value writes no Nodes element.
        @XmlElement(name = "Nodes", required = true)
        protected ItemCostList.ItemCost.Nodes nodes;
        // ItemID, ProductClass and UnitOfMeasure are copied through as plain strings. Any of them
        // left null is left out on marshal.
        @XmlAttribute(name = "ItemID", required = true)
        protected String itemID;
        @XmlAttribute(name = "ProductClass", required = true)
        protected String productClass;
        @XmlAttribute(name = "UnitOfMeasure", required = true)
        protected String unitOfMeasure;

        /**
         * Gets the value of the nodes property.
         *
         * @return possible object is {@link ItemCostList.ItemCost.Nodes }
         *
         */
        public ItemCostList.ItemCost.Nodes getNodes()
        {
            // Null when no Nodes element was read. Check it before calling getNode.
            return nodes;
        }

        /**
         * Sets the value of the nodes property.
         *
         * @param value
         *            allowed object is {@link ItemCostList.ItemCost.Nodes }
         *
         */
        public void setNodes(final ItemCostList.ItemCost.Nodes value)
        {
            // Replacing Nodes also drops the node list it held.
            this.nodes = value;
        }

        /**
         * Gets the value of the itemID property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getItemID()
        {
            return itemID;
        }

        /**
         * Sets the value of the itemID property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setItemID(final String value)
        {
            this.itemID = value;
        }

        /**
         * Gets the value of the productClass property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getProductClass()
        {
            return productClass;
        }

        /**
         * Sets the value of the productClass property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setProductClass(final String value)
        {
            this.productClass = value;
        }

        /**
         * Gets the value of the unitOfMeasure property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getUnitOfMeasure()
        {
            return unitOfMeasure;
        }

        /**
         * Sets the value of the unitOfMeasure property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setUnitOfMeasure(final String value)
        {
            this.unitOfMeasure = value;
        }

        /**
         * <p>
         * Java class for anonymous complex type.
         *
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         *
         * <pre>
         *
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{}Node" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "node" })
        public static class Nodes
        {

            // One entry per Node element, in document order. If this Nodes object exists but its
            // list is empty, the marshal writes an empty Nodes element, though the schema fragment
            // expects at least one Node.
            @XmlElement(name = "Node", required = true)
            protected List<ItemCostList.ItemCost.Nodes.Node> node;

            /**
             * Gets the value of the node property.
             *
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the node property.
             *
             * <p>
             * For example, to add a new item, do as follows:
             *
             * <pre>
             * getNode().add(newItem);
             * </pre>
             *
             *
             * <p>
             * Objects of the following type(s) are allowed in the list {@link ItemCostList.ItemCost.Nodes.Node }
             *
             *
             */
            public List<ItemCostList.ItemCost.Nodes.Node> getNode()
            {
                // Only the first call creates the list; later calls return that same instance.
                if (node == null)
                {
                    node = new ArrayList<>();
                }
                // Returned by reference; changes to it show up in the next marshal.
                return this.node;
            }

            /**
             * <p>
             * Java class for anonymous complex type.
             *
             * <p>
             * The following schema fragment specifies the expected content contained within this class.
             *
             * <pre>
             *
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;attribute name="Currency" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *       &lt;attribute name="MaxQty" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *       &lt;attribute name="MinQty" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *       &lt;attribute name="ShipNode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *       &lt;attribute name="UnitCost" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             *
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Node
            {

                /**
                 * Unlike the request Node, this one carries MaxQty, MinQty and UnitCost instead of
                 * Qty and InventoryUnitCost. It has attributes only, so no propOrder is needed.
                 * Currency is kept exactly as given.
                 */
                @XmlAttribute(name = "Currency", required = true)
                protected String currency;
                /**
                 * MaxQty and MinQty are text, and nothing here checks that MinQty is no larger
                 * than MaxQty. Compared as strings, "12" sorts before "5", so parse both before
                 * comparing.
                 */
                @XmlAttribute(name = "MaxQty", required = true)
                protected String maxQty;
                @XmlAttribute(name = "MinQty", required = true)
                protected String minQty;
                /**
                 * Duplicate ShipNode values in one list stay as separate entries.
                 */
                @XmlAttribute(name = "ShipNode", required = true)
                protected String shipNode;
                /**
                 * UnitCost is text, with no parsing or rounding, so "3.10" comes back as "3.10".
                 * Any arithmetic needs to parse it first.
                 */
                @XmlAttribute(name = "UnitCost", required = true)
                protected String unitCost;

                /**
                 * Gets the value of the currency property.
                 *
                 * @return possible object is {@link String }
                 *
                 */
                public String getCurrency()
                {
                    return currency;
                }

                /**
                 * Sets the value of the currency property.
                 *
                 * @param value
                 *            allowed object is {@link String }
                 *
                 */
                public void setCurrency(final String value)
                {
                    this.currency = value;
                }

                /**
                 * Gets the value of the maxQty property.
                 *
                 * @return possible object is {@link String }
                 *
                 */
                public String getMaxQty()
                {
                    // Raw text of MaxQty; null when it was absent.
                    return maxQty;
                }

                /**
                 * Sets the value of the maxQty property.
                 *
                 * @param value
                 *            allowed object is {@link String }
                 *
                 */
                public void setMaxQty(final String value)
                {
                    this.maxQty = value;
                }

                /**
                 * Gets the value of the minQty property.
                 *
                 * @return possible object is {@link String }
                 *
                 */
                public String getMinQty()
                {
                    // Raw text of MinQty; null when it was absent.
                    return minQty;
                }

                /**
                 * Sets the value of the minQty property.
                 *
                 * @param value
                 *            allowed object is {@link String }
                 *
                 */
                public void setMinQty(final String value)
                {
                    this.minQty = value;
                }

                /**
                 * Gets the value of the shipNode property.
                 *
                 * @return possible object is {@link String }
                 *
                 */
                public String getShipNode()
                {
                    return shipNode;
                }

                /**
                 * Sets the value of the shipNode property.
                 *
                 * @param value
                 *            allowed object is {@link String }
                 *
                 */
                public void setShipNode(final String value)
                {
                    this.shipNode = value;
                }

                /**
                 * Gets the value of the unitCost property.
                 *
                 * @return possible object is {@link String }
                 *
                 */
                public String getUnitCost()
                {
                    // Raw text of UnitCost; null when it was absent.
                    return unitCost;
                }

                /**
                 * Sets the value of the unitCost property.
                 *
                 * @param value
                 *            allowed object is {@link String }
                 *
                 */
                public void setUnitCost(final String value)
                {
                    this.unitCost = value;
                }

            }

        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     *
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="AddressLine1" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="AddressLine2" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="AddressLine3" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="AddressLine4" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="AddressLine5" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="AddressLine6" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="AlternateEmailID" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Beeper" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="City" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Company" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Country" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="DayFaxNo" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="DayPhone" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Department" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="EMailID" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="EveningFaxNo" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="EveningPhone" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="FirstName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="IsCommercialAddress" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="JobTitle" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="LastName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="MiddleName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="MobilePhone" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="OtherPhone" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="PersonID" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="State" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Suffix" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="TaxGeoCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Title" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="ZipCode" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedShort" />
     *       &lt;attribute name="Latitude" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Longitude" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ShipToAddress
    {

        /**
         * Every address attribute is a String except ZipCode. Each null one is left out on
         * marshal, and none is checked or trimmed.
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
         * The field is eMailID, but the XML attribute is EMailID. The name given here is what
         * fixes the attribute.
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
         * Kept as text, not as a boolean, and passed through exactly as written.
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
        /**
         * This is a primitive int with unsignedShort as its schema type. A missing attribute reads
         * as 0, and ZipCode="0" is still written on marshal. The text is parsed as a number, so
         * "02134" becomes 2134 and is written back as "2134". Values outside 0 to 65535 are not
         * rejected here.
         */
        @XmlAttribute(name = "ZipCode", required = true)
        @XmlSchemaType(name = "unsignedShort")
        protected int zipCode;
        /**
         * Latitude and Longitude are text, so a value like "45.50" passes through unparsed.
         * Convert them before any calculation, and handle null or empty values.
         */
        @XmlAttribute(name = "Latitude", required = true)
        protected String latitude;
        @XmlAttribute(name = "Longitude", required = true)
        protected String longitude;

        /**
         * Gets the value of the addressLine1 property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getAddressLine1()
        {
            // Like every String getter in this class, returns null when the attribute was absent
            // or never set.
            return addressLine1;
        }

        /**
         * Sets the value of the addressLine1 property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setAddressLine1(final String value)
        {
            this.addressLine1 = value;
        }

        /**
         * Gets the value of the addressLine2 property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getAddressLine2()
        {
            return addressLine2;
        }

        /**
         * Sets the value of the addressLine2 property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setAddressLine2(final String value)
        {
            this.addressLine2 = value;
        }

        /**
         * Gets the value of the addressLine3 property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getAddressLine3()
        {
            return addressLine3;
        }

        /**
         * Sets the value of the addressLine3 property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setAddressLine3(final String value)
        {
            this.addressLine3 = value;
        }

        /**
         * Gets the value of the addressLine4 property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getAddressLine4()
        {
            return addressLine4;
        }

        /**
         * Sets the value of the addressLine4 property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setAddressLine4(final String value)
        {
            this.addressLine4 = value;
        }

        /**
         * Gets the value of the addressLine5 property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getAddressLine5()
        {
            return addressLine5;
        }

        /**
         * Sets the value of the addressLine5 property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setAddressLine5(final String value)
        {
            this.addressLine5 = value;
        }

        /**
         * Gets the value of the addressLine6 property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getAddressLine6()
        {
            return addressLine6;
        }

        /**
         * Sets the value of the addressLine6 property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setAddressLine6(final String value)
        {
            this.addressLine6 = value;
        }

        /**
         * Gets the value of the alternateEmailID property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getAlternateEmailID()
        {
            return alternateEmailID;
        }

        /**
         * Sets the value of the alternateEmailID property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setAlternateEmailID(final String value)
        {
            this.alternateEmailID = value;
        }

        /**
         * Gets the value of the beeper property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getBeeper()
        {
            return beeper;
        }

        /**
         * Sets the value of the beeper property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setBeeper(final String value)
        {
            this.beeper = value;
        }

        /**
         * Gets the value of the city property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getCity()
        {
            return city;
        }

        /**
         * Sets the value of the city property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setCity(final String value)
        {
            this.city = value;
        }

        /**
         * Gets the value of the company property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getCompany()
        {
            return company;
        }

        /**
         * Sets the value of the company property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setCompany(final String value)
        {
            this.company = value;
        }

        /**
         * Gets the value of the country property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getCountry()
        {
            return country;
        }

        /**
         * Sets the value of the country property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setCountry(final String value)
        {
            this.country = value;
        }

        /**
         * Gets the value of the dayFaxNo property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getDayFaxNo()
        {
            return dayFaxNo;
        }

        /**
         * Sets the value of the dayFaxNo property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setDayFaxNo(final String value)
        {
            this.dayFaxNo = value;
        }

        /**
         * Gets the value of the dayPhone property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getDayPhone()
        {
            return dayPhone;
        }

        /**
         * Sets the value of the dayPhone property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setDayPhone(final String value)
        {
            this.dayPhone = value;
        }

        /**
         * Gets the value of the department property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getDepartment()
        {
            return department;
        }

        /**
         * Sets the value of the department property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setDepartment(final String value)
        {
            this.department = value;
        }

        /**
         * Gets the value of the eMailID property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getEMailID()
        {
            return eMailID;
        }

        /**
         * Sets the value of the eMailID property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setEMailID(final String value)
        {
            this.eMailID = value;
        }

        /**
         * Gets the value of the eveningFaxNo property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getEveningFaxNo()
        {
            return eveningFaxNo;
        }

        /**
         * Sets the value of the eveningFaxNo property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setEveningFaxNo(final String value)
        {
            this.eveningFaxNo = value;
        }

        /**
         * Gets the value of the eveningPhone property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getEveningPhone()
        {
            return eveningPhone;
        }

        /**
         * Sets the value of the eveningPhone property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setEveningPhone(final String value)
        {
            this.eveningPhone = value;
        }

        /**
         * Gets the value of the firstName property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getFirstName()
        {
            return firstName;
        }

        /**
         * Sets the value of the firstName property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setFirstName(final String value)
        {
            this.firstName = value;
        }

        /**
         * Gets the value of the isCommercialAddress property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getIsCommercialAddress()
        {
            return isCommercialAddress;
        }

        /**
         * Sets the value of the isCommercialAddress property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setIsCommercialAddress(final String value)
        {
            this.isCommercialAddress = value;
        }

        /**
         * Gets the value of the jobTitle property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getJobTitle()
        {
            return jobTitle;
        }

        /**
         * Sets the value of the jobTitle property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setJobTitle(final String value)
        {
            this.jobTitle = value;
        }

        /**
         * Gets the value of the lastName property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getLastName()
        {
            return lastName;
        }

        /**
         * Sets the value of the lastName property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setLastName(final String value)
        {
            this.lastName = value;
        }

        /**
         * Gets the value of the middleName property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getMiddleName()
        {
            return middleName;
        }

        /**
         * Sets the value of the middleName property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setMiddleName(final String value)
        {
            this.middleName = value;
        }

        /**
         * Gets the value of the mobilePhone property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getMobilePhone()
        {
            return mobilePhone;
        }

        /**
         * Sets the value of the mobilePhone property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setMobilePhone(final String value)
        {
            this.mobilePhone = value;
        }

        /**
         * Gets the value of the otherPhone property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getOtherPhone()
        {
            return otherPhone;
        }

        /**
         * Sets the value of the otherPhone property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setOtherPhone(final String value)
        {
            this.otherPhone = value;
        }

        /**
         * Gets the value of the personID property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getPersonID()
        {
            return personID;
        }

        /**
         * Sets the value of the personID property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setPersonID(final String value)
        {
            this.personID = value;
        }

        /**
         * Gets the value of the state property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getState()
        {
            return state;
        }

        /**
         * Sets the value of the state property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setState(final String value)
        {
            this.state = value;
        }

        /**
         * Gets the value of the suffix property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getSuffix()
        {
            return suffix;
        }

        /**
         * Sets the value of the suffix property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setSuffix(final String value)
        {
            this.suffix = value;
        }

        /**
         * Gets the value of the taxGeoCode property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getTaxGeoCode()
        {
            return taxGeoCode;
        }

        /**
         * Sets the value of the taxGeoCode property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setTaxGeoCode(final String value)
        {
            this.taxGeoCode = value;
        }

        /**
         * Gets the value of the title property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getTitle()
        {
            return title;
        }

        /**
         * Sets the value of the title property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setTitle(final String value)
        {
            this.title = value;
        }

        /**
         * Gets the value of the zipCode property.
         *
         */
        public int getZipCode()
        {
            // Returns 0 when ZipCode was absent or never set, so 0 cannot be told apart from a
            // missing value.
            return zipCode;
        }

        /**
         * Sets the value of the zipCode property.
         *
         */
        public void setZipCode(final int value)
        {
            // Accepts any int, including negative values and values above 65535, with no range
            // check.
            this.zipCode = value;
        }

        /**
         * Gets the value of the latitude property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getLatitude()
        {
            return latitude;
        }

        /**
         * Sets the value of the latitude property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setLatitude(final String value)
        {
            this.latitude = value;
        }

        /**
         * Gets the value of the longitude property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getLongitude()
        {
            return longitude;
        }

        /**
         * Sets the value of the longitude property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setLongitude(final String value)
        {
            this.longitude = value;
        }

    }

}
