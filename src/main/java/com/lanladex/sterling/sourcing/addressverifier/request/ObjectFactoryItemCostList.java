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
public class ObjectFactoryItemCostList {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package
	 * 
	 */
	public ObjectFactoryItemCostList() {
		// Like the capacity factory, this registry is not named ObjectFactory, so the context must
		// be given it explicitly or through an index.
		super();
	}

	/**
	 * Create an instance of {@link ItemCostList.ItemCost.Nodes.Node }
	 * 
	 */
	public ItemCostList.ItemCost.Nodes.Node createItemCostListItemCostNodesNode() {
		return new ItemCostList.ItemCost.Nodes.Node();
	}

	/**
	 * Create an instance of {@link ItemCostList }
	 * 
	 */
	public ItemCostList createItemCostList() {
		// Returns an empty ItemCostList. Its ItemCost, ShipToAddress and Nodes must each be
		// created with the methods here and attached separately.
		return new ItemCostList();
	}

	/**
	 * Create an instance of {@link ItemCostList.ItemCost.Nodes }
	 * 
	 */
	public ItemCostList.ItemCost.Nodes createItemCostListItemCostNodes() {
		return new ItemCostList.ItemCost.Nodes();
	}

	/**
	 * Create an instance of {@link ItemCostList.ItemCost }
	 * 
	 */
	public ItemCostList.ItemCost createItemCostListItemCost() {
		return new ItemCostList.ItemCost();
	}

	/**
	 * Create an instance of {@link ItemCostList.ItemCost.ShipToAddress }
	 * 
	 */
	public ItemCostList.ItemCost.ShipToAddress createItemCostListItemCostShipToAddress() {
		return new ItemCostList.ItemCost.ShipToAddress();
	}

}
