package com.lanladex.sterling.sourcing.addressverifier.request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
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
@XmlType(name = "", propOrder = { "itemCost" })
@XmlRootElement(name = "ItemCostList")
public class ItemCostList {

	// Root of the request: one ItemCost plus the enterprise and organization codes as attributes.
	// With field access, JAXB reads and writes these fields directly and never calls the accessors
	// below, so logic added to a getter or setter is bypassed during marshalling and
	// unmarshalling.
	@XmlElement(name = "ItemCost", required = true)
	protected ItemCostList.ItemCost itemCost;
	// required = true describes the schema only. JAXB does no validation unless a schema is set on
	// the unmarshaller, so this can still be null after reading a document that lacks the
	// attribute.
	@XmlAttribute(name = "EnterpriseCode", required = true)
	protected String enterpriseCode;
	// A null value is left out of the output rather than written as an empty attribute.
	@XmlAttribute(name = "OrganizationCode", required = true)
	protected String organizationCode;

	/**
	 * Gets the value of the itemCost property.
	 * 
	 * @return possible object is {@link ItemCostList.ItemCost }
	 * 
	 */
	public ItemCostList.ItemCost getItemCost() {
		// Returns the held object itself, so changes made through it appear in later marshalling.
		return itemCost;
	}

	/**
	 * Sets the value of the itemCost property.
	 * 
	 * @param value allowed object is {@link ItemCostList.ItemCost }
	 * 
	 */
	public void setItemCost(ItemCostList.ItemCost value) {
		this.itemCost = value;
	}

	/**
	 * Gets the value of the enterpriseCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEnterpriseCode() {
		return enterpriseCode;
	}

	/**
	 * Sets the value of the enterpriseCode property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setEnterpriseCode(String value) {
		this.enterpriseCode = value;
	}

	/**
	 * Gets the value of the organizationCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOrganizationCode() {
		return organizationCode;
	}

	/**
	 * Sets the value of the organizationCode property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setOrganizationCode(String value) {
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
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{}ShipToAddress"/>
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
	@XmlType(name = "", propOrder = { "shipToAddress", "nodes" })
	public static class ItemCost {

		// One item to be costed. propOrder fixes the output order as ShipToAddress, then Nodes. It
		// must name every mapped element field, so an element field added without updating
		// propOrder makes JAXB context creation fail.
		@XmlElement(name = "ShipToAddress", required = true)
		protected ItemCostList.ItemCost.ShipToAddress shipToAddress;
		@XmlElement(name = "Nodes", required = true)
		protected ItemCostList.ItemCost.Nodes nodes;
		// ItemID, ProductClass and UnitOfMeasure are plain strings. No trimming or case change
		// happens here, so they are written exactly as set.
		@XmlAttribute(name = "ItemID", required = true)
		protected String itemID;
		@XmlAttribute(name = "ProductClass", required = true)
		protected String productClass;
		@XmlAttribute(name = "UnitOfMeasure", required = true)
		protected String unitOfMeasure;

		/**
		 * Gets the value of the shipToAddress property.
		 * 
		 * @return possible object is {@link ItemCostList.ItemCost.ShipToAddress }
		 * 
		 */
		public ItemCostList.ItemCost.ShipToAddress getShipToAddress() {
			return shipToAddress;
		}

		/**
		 * Sets the value of the shipToAddress property.
		 * 
		 * @param value allowed object is {@link ItemCostList.ItemCost.ShipToAddress }
		 * 
		 */
		public void setShipToAddress(ItemCostList.ItemCost.ShipToAddress value) {
			this.shipToAddress = value;
		}

		/**
		 * Gets the value of the nodes property.
		 * 
		 * @return possible object is {@link ItemCostList.ItemCost.Nodes }
		 * 
		 */
		public ItemCostList.ItemCost.Nodes getNodes() {
			return nodes;
		}

		/**
		 * Sets the value of the nodes property.
		 * 
		 * @param value allowed object is {@link ItemCostList.ItemCost.Nodes }
		 * 
		 */
		public void setNodes(ItemCostList.ItemCost.Nodes value) {
			this.nodes = value;
		}

		/**
		 * Gets the value of the itemID property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getItemID() {
			return itemID;
		}

		/**
		 * Sets the value of the itemID property.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setItemID(String value) {
			this.itemID = value;
		}

		/**
		 * Gets the value of the productClass property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getProductClass() {
			return productClass;
		}

		/**
		 * Sets the value of the productClass property.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setProductClass(String value) {
			this.productClass = value;
		}

		/**
		 * Gets the value of the unitOfMeasure property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getUnitOfMeasure() {
			return unitOfMeasure;
		}

		/**
		 * Sets the value of the unitOfMeasure property.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setUnitOfMeasure(String value) {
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
		public static class Nodes {

			// The schema expects at least one Node element, with no upper limit. The list size is
			// not checked here, so a caller must add a node before marshalling to match the
			// schema.
			@XmlElement(name = "Node", required = true)
			protected List<ItemCostList.ItemCost.Nodes.Node> node;

			/**
			 * Gets the value of the node property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
			 * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the node property.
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
			public List<ItemCostList.ItemCost.Nodes.Node> getNode() {
				// Created on first access, so this never returns null and callers can add to the
				// result directly.
				if (node == null) {
					node = new ArrayList<ItemCostList.ItemCost.Nodes.Node>();
				}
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
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;attribute name="Currency" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="InventoryUnitCost" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="Qty" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="ShipNode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class Node {

				/**
				 * One cost row per ship node. All four values are strings, including Qty and
				 * InventoryUnitCost, so no numeric or currency check happens on set. Code doing
				 * arithmetic must parse them and deal with a blank or malformed value.
				 */
				@XmlAttribute(name = "Currency", required = true)
				protected String currency;
				@XmlAttribute(name = "InventoryUnitCost", required = true)
				protected String inventoryUnitCost;
				/**
				 * Kept as text, so "2.50" is written back as "2.50" and is not normalized to 2.5.
				 */
				@XmlAttribute(name = "Qty", required = true)
				protected String qty;
				@XmlAttribute(name = "ShipNode", required = true)
				protected String shipNode;

				/**
				 * Gets the value of the currency property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getCurrency() {
					return currency;
				}

				/**
				 * Sets the value of the currency property.
				 * 
				 * @param value allowed object is {@link String }
				 * 
				 */
				public void setCurrency(String value) {
					this.currency = value;
				}

				/**
				 * Gets the value of the inventoryUnitCost property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getInventoryUnitCost() {
					return inventoryUnitCost;
				}

				/**
				 * Sets the value of the inventoryUnitCost property.
				 * 
				 * @param value allowed object is {@link String }
				 * 
				 */
				public void setInventoryUnitCost(String value) {
					this.inventoryUnitCost = value;
				}

				/**
				 * Gets the value of the qty property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getQty() {
					return qty;
				}

				/**
				 * Sets the value of the qty property.
				 * 
				 * @param value allowed object is {@link String }
				 * 
				 */
				public void setQty(String value) {
					this.qty = value;
				}

				/**
				 * Gets the value of the shipNode property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getShipNode() {
					return shipNode;
				}

				/**
				 * Sets the value of the shipNode property.
				 * 
				 * @param value allowed object is {@link String }
				 * 
				 */
				public void setShipNode(String value) {
					this.shipNode = value;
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
		 *       &lt;attribute name="ZipCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class ShipToAddress {

			/**
			 * Address with thirty attributes, all marked required. That mark is not enforced when
			 * building or marshalling, and a null field is simply not written. An output that must
			 * carry every attribute needs empty strings set rather than nulls.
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
			 * The XML name is fixed by the annotation as EMailID. Renaming the field eMailID or
			 * the getter getEMailID leaves the XML unchanged.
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
			 * This is a string, not a boolean, so any text is accepted and passed on as is.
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
			 * Held as a string, so a value such as 01234 keeps its leading zero.
			 */
			@XmlAttribute(name = "ZipCode", required = true)
			protected String zipCode;

			/**
			 * Gets the value of the addressLine1 property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getAddressLine1() {
				return addressLine1;
			}

			/**
			 * Sets the value of the addressLine1 property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setAddressLine1(String value) {
				this.addressLine1 = value;
			}

			/**
			 * Gets the value of the addressLine2 property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getAddressLine2() {
				return addressLine2;
			}

			/**
			 * Sets the value of the addressLine2 property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setAddressLine2(String value) {
				this.addressLine2 = value;
			}

			/**
			 * Gets the value of the addressLine3 property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getAddressLine3() {
				return addressLine3;
			}

			/**
			 * Sets the value of the addressLine3 property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setAddressLine3(String value) {
				this.addressLine3 = value;
			}

			/**
			 * Gets the value of the addressLine4 property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getAddressLine4() {
				return addressLine4;
			}

			/**
			 * Sets the value of the addressLine4 property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setAddressLine4(String value) {
				this.addressLine4 = value;
			}

			/**
			 * Gets the value of the addressLine5 property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getAddressLine5() {
				return addressLine5;
			}

			/**
			 * Sets the value of the addressLine5 property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setAddressLine5(String value) {
				this.addressLine5 = value;
			}

			/**
			 * Gets the value of the addressLine6 property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getAddressLine6() {
				return addressLine6;
			}

			/**
			 * Sets the value of the addressLine6 property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setAddressLine6(String value) {
				this.addressLine6 = value;
			}

			/**
			 * Gets the value of the alternateEmailID property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getAlternateEmailID() {
				return alternateEmailID;
			}

			/**
			 * Sets the value of the alternateEmailID property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setAlternateEmailID(String value) {
				this.alternateEmailID = value;
			}

			/**
			 * Gets the value of the beeper property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getBeeper() {
				return beeper;
			}

			/**
			 * Sets the value of the beeper property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setBeeper(String value) {
				this.beeper = value;
			}

			/**
			 * Gets the value of the city property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getCity() {
				return city;
			}

			/**
			 * Sets the value of the city property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setCity(String value) {
				this.city = value;
			}

			/**
			 * Gets the value of the company property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getCompany() {
				return company;
			}

			/**
			 * Sets the value of the company property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setCompany(String value) {
				this.company = value;
			}

			/**
			 * Gets the value of the country property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getCountry() {
				return country;
			}

			/**
			 * Sets the value of the country property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setCountry(String value) {
				this.country = value;
			}

			/**
			 * Gets the value of the dayFaxNo property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getDayFaxNo() {
				return dayFaxNo;
			}

			/**
			 * Sets the value of the dayFaxNo property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setDayFaxNo(String value) {
				this.dayFaxNo = value;
			}

			/**
			 * Gets the value of the dayPhone property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getDayPhone() {
				return dayPhone;
			}

			/**
			 * Sets the value of the dayPhone property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setDayPhone(String value) {
				this.dayPhone = value;
			}

			/**
			 * Gets the value of the department property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getDepartment() {
				return department;
			}

			/**
			 * Sets the value of the department property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setDepartment(String value) {
				this.department = value;
			}

			/**
			 * Gets the value of the eMailID property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getEMailID() {
				return eMailID;
			}

			/**
			 * Sets the value of the eMailID property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setEMailID(String value) {
				this.eMailID = value;
			}

			/**
			 * Gets the value of the eveningFaxNo property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getEveningFaxNo() {
				return eveningFaxNo;
			}

			/**
			 * Sets the value of the eveningFaxNo property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setEveningFaxNo(String value) {
				this.eveningFaxNo = value;
			}

			/**
			 * Gets the value of the eveningPhone property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getEveningPhone() {
				return eveningPhone;
			}

			/**
			 * Sets the value of the eveningPhone property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setEveningPhone(String value) {
				this.eveningPhone = value;
			}

			/**
			 * Gets the value of the firstName property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getFirstName() {
				return firstName;
			}

			/**
			 * Sets the value of the firstName property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setFirstName(String value) {
				this.firstName = value;
			}

			/**
			 * Gets the value of the isCommercialAddress property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getIsCommercialAddress() {
				return isCommercialAddress;
			}

			/**
			 * Sets the value of the isCommercialAddress property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setIsCommercialAddress(String value) {
				this.isCommercialAddress = value;
			}

			/**
			 * Gets the value of the jobTitle property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getJobTitle() {
				return jobTitle;
			}

			/**
			 * Sets the value of the jobTitle property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setJobTitle(String value) {
				this.jobTitle = value;
			}

			/**
			 * Gets the value of the lastName property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getLastName() {
				return lastName;
			}

			/**
			 * Sets the value of the lastName property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setLastName(String value) {
				this.lastName = value;
			}

			/**
			 * Gets the value of the middleName property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getMiddleName() {
				return middleName;
			}

			/**
			 * Sets the value of the middleName property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setMiddleName(String value) {
				this.middleName = value;
			}

			/**
			 * Gets the value of the mobilePhone property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getMobilePhone() {
				return mobilePhone;
			}

			/**
			 * Sets the value of the mobilePhone property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setMobilePhone(String value) {
				this.mobilePhone = value;
			}

			/**
			 * Gets the value of the otherPhone property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getOtherPhone() {
				return otherPhone;
			}

			/**
			 * Sets the value of the otherPhone property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setOtherPhone(String value) {
				this.otherPhone = value;
			}

			/**
			 * Gets the value of the personID property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getPersonID() {
				return personID;
			}

			/**
			 * Sets the value of the personID property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setPersonID(String value) {
				this.personID = value;
			}

			/**
			 * Gets the value of the state property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getState() {
				return state;
			}

			/**
			 * Sets the value of the state property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setState(String value) {
				this.state = value;
			}

			/**
			 * Gets the value of the suffix property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getSuffix() {
				return suffix;
			}

			/**
			 * Sets the value of the suffix property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setSuffix(String value) {
				this.suffix = value;
			}

			/**
			 * Gets the value of the taxGeoCode property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getTaxGeoCode() {
				return taxGeoCode;
			}

			/**
			 * Sets the value of the taxGeoCode property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setTaxGeoCode(String value) {
				this.taxGeoCode = value;
			}

			/**
			 * Gets the value of the title property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getTitle() {
				return title;
			}

			/**
			 * Sets the value of the title property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setTitle(String value) {
				this.title = value;
			}

			/**
			 * Gets the value of the zipCode property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getZipCode() {
				return zipCode;
			}

			/**
			 * Sets the value of the zipCode property.
			 * 
			 * @param value allowed object is {@link String }
			 * 
			 */
			public void setZipCode(String value) {
				this.zipCode = value;
			}

		}

	}

}
