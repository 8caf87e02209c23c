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
 *         &lt;element ref="{}ResourcePoolCapacity" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="CapacityOrganizationCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="SellerOrganizationCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "resourcePoolCapacity" })
@XmlRootElement(name = "ResourcePoolCapacities")
public class ResourcePoolCapacities {

	// Root listing capacity per resource pool for one capacity organization and one seller
	// organization. Every value, dates and day counts included, is a string, so no date or number
	// format is checked on set or during marshalling. propOrder must keep naming every element
	// field, or JAXB context creation fails.
	@XmlElement(name = "ResourcePoolCapacity", required = true)
	protected List<ResourcePoolCapacities.ResourcePoolCapacity> resourcePoolCapacity;
	// required = true is not enforced without schema validation, so both codes can be null. A null
	// code is left out of the output.
	@XmlAttribute(name = "CapacityOrganizationCode", required = true)
	protected String capacityOrganizationCode;
	@XmlAttribute(name = "SellerOrganizationCode", required = true)
	protected String sellerOrganizationCode;

	/**
	 * Gets the value of the resourcePoolCapacity property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
	 * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the resourcePoolCapacity property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getResourcePoolCapacity().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ResourcePoolCapacities.ResourcePoolCapacity }
	 * 
	 * 
	 */
	public List<ResourcePoolCapacities.ResourcePoolCapacity> getResourcePoolCapacity() {
		// Created on first access, so the result is never null. The schema expects at least one
		// entry, and the size is not checked here, so a caller must add one before marshalling to
		// match it.
		if (resourcePoolCapacity == null) {
			resourcePoolCapacity = new ArrayList<ResourcePoolCapacities.ResourcePoolCapacity>();
		}
		return this.resourcePoolCapacity;
	}

	/**
	 * Gets the value of the capacityOrganizationCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCapacityOrganizationCode() {
		return capacityOrganizationCode;
	}

	/**
	 * Sets the value of the capacityOrganizationCode property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setCapacityOrganizationCode(String value) {
		this.capacityOrganizationCode = value;
	}

	/**
	 * Gets the value of the sellerOrganizationCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSellerOrganizationCode() {
		return sellerOrganizationCode;
	}

	/**
	 * Sets the value of the sellerOrganizationCode property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setSellerOrganizationCode(String value) {
		this.sellerOrganizationCode = value;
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
	 *       &lt;attribute name="EndDate" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="Node" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="ResourcePoolId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="StartDate" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="NumberOfDays" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="SlotID" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="CarrierServiceLevel" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="TruckType" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class ResourcePoolCapacity {

		/**
		 * One capacity slot for a node and resource pool. StartDate and EndDate are plain strings,
		 * so nothing here checks that EndDate does not fall before StartDate, or that NumberOfDays
		 * agrees with the span. Whatever is set is written as given.
		 */
		@XmlAttribute(name = "EndDate", required = true)
		protected String endDate;
		/**
		 * A plain string attribute named Node. It has no relation to the Node element class inside
		 * ItemCostList.
		 */
		@XmlAttribute(name = "Node", required = true)
		protected String node;
		@XmlAttribute(name = "ResourcePoolId", required = true)
		protected String resourcePoolId;
		@XmlAttribute(name = "StartDate", required = true)
		protected String startDate;
		/**
		 * Kept as text, so "7" and "07" are written as given and are not treated as the same value
		 * here.
		 */
		@XmlAttribute(name = "NumberOfDays", required = true)
		protected String numberOfDays;
		@XmlAttribute(name = "SlotID", required = true)
		protected String slotID;
		@XmlAttribute(name = "CarrierServiceLevel", required = true)
		protected String carrierServiceLevel;
		/**
		 * CarrierServiceLevel and TruckType are passed through unchanged, and no list of allowed
		 * values is applied.
		 */
		@XmlAttribute(name = "TruckType", required = true)
		protected String truckType;

		/**
		 * Gets the value of the endDate property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getEndDate() {
			return endDate;
		}

		/**
		 * Sets the value of the endDate property.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setEndDate(String value) {
			this.endDate = value;
		}

		/**
		 * Gets the value of the node property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getNode() {
			return node;
		}

		/**
		 * Sets the value of the node property.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setNode(String value) {
			this.node = value;
		}

		/**
		 * Gets the value of the resourcePoolId property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getResourcePoolId() {
			return resourcePoolId;
		}

		/**
		 * Sets the value of the resourcePoolId property.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setResourcePoolId(String value) {
			this.resourcePoolId = value;
		}

		/**
		 * Gets the value of the startDate property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getStartDate() {
			return startDate;
		}

		/**
		 * Sets the value of the startDate property.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setStartDate(String value) {
			this.startDate = value;
		}

		/**
		 * Gets the value of the numberOfDays property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getNumberOfDays() {
			return numberOfDays;
		}

		/**
		 * Sets the value of the numberOfDays property.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setNumberOfDays(String value) {
			this.numberOfDays = value;
		}

		/**
		 * Gets the value of the slotID property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getSlotID() {
			return slotID;
		}

		/**
		 * Sets the value of the slotID property.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setSlotID(String value) {
			this.slotID = value;
		}

		/**
		 * Gets the value of the carrierServiceLevel property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getCarrierServiceLevel() {
			return carrierServiceLevel;
		}

		/**
		 * Sets the value of the carrierServiceLevel property.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setCarrierServiceLevel(String value) {
			this.carrierServiceLevel = value;
		}

		/**
		 * Gets the value of the truckType property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getTruckType() {
			return truckType;
		}

		/**
		 * Sets the value of the truckType property.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setTruckType(String value) {
			this.truckType = value;
		}

	}

}
