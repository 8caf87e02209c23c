package com.lanladex.sterling.sourcing.addressverifier.request;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface in this package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML
 * content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model
 * groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactoryCapacity {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package
	 * 
	 */
	public ObjectFactoryCapacity() {
		// JAXB finds a package registry by the class name ObjectFactory or through a jaxb.index
		// list. This class is used only when it is handed to the context directly or listed there.
		super();
	}

	/**
	 * Create an instance of {@link ResourcePoolCapacities }
	 * 
	 */
	public ResourcePoolCapacities createResourcePoolCapacities() {
		// Returns an empty instance whose ResourcePoolCapacity list is created on first access.
		return new ResourcePoolCapacities();
	}

	/**
	 * Create an instance of {@link ResourcePoolCapacities.ResourcePoolCapacity }
	 * 
	 */
	public ResourcePoolCapacities.ResourcePoolCapacity createResourcePoolCapacitiesResourcePoolCapacity() {
		return new ResourcePoolCapacities.ResourcePoolCapacity();
	}

}
