package com.lanladex.sterling.sourcing.mileage.response;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB only finds a factory named ObjectFactory by package lookup, so this one must be passed to
 * JAXBContext explicitly. Keep the public no-argument constructor, because JAXB calls it
 * reflectively.
 */
@XmlRegistry
public class ObjectFactoryItemCost {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes
     * 
     */
    public ObjectFactoryItemCost() {
    }

    /**
     * Create an instance of {@link ItemCostList.ItemCost.Nodes }
     * 
     */
    public ItemCostList.ItemCost.Nodes createItemCostListItemCostNodes() {
        return new ItemCostList.ItemCost.Nodes();
    }

    /**
     * Create an instance of {@link ItemCostList.ItemCost.Nodes.Node }
     * 
     */
    public ItemCostList.ItemCost.Nodes.Node createItemCostListItemCostNodesNode() {
        return new ItemCostList.ItemCost.Nodes.Node();
    }

    /**
     * Create an instance of {@link ItemCostList.ShipToAddress }
     * 
     */
    public ItemCostList.ShipToAddress createItemCostListShipToAddress() {
        return new ItemCostList.ShipToAddress();
    }

    /**
     * Create an instance of {@link ItemCostList.ItemCost }
     * 
     */
    public ItemCostList.ItemCost createItemCostListItemCost() {
        return new ItemCostList.ItemCost();
    }

    /**
     * Create an instance of {@link ItemCostList }
     * 
     */
    public ItemCostList createItemCostList() {
        // Every create method returns a fresh instance with all properties null.
        return new ItemCostList();
    }

}
