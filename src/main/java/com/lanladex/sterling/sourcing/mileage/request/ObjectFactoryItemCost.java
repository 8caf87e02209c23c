package com.lanladex.sterling.sourcing.mileage.request;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface in this package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived
 * interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactoryItemCost
{
    
    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package.
     * 
     */
    public ObjectFactoryItemCost()
    {
    }

    /**
     * Create an instance of {@link ItemCostList }
     * 
     */
    public ItemCostList createItemCostList()
    {
        // A context built from a package name looks for a class named exactly ObjectFactory, or a
        // jaxb.index file. This registry has a different name, so the classes must be listed
        // explicitly. The new root has every attribute null and no children.
        return new ItemCostList();
    }

    /**
     * Create an instance of {@link ItemCostList.ItemCost.Nodes.Node }
     * 
     */
    public ItemCostList.ItemCost.Nodes.Node createItemCostListItemCostNodesNode()
    {
        // All four attributes start null, and any left unset are omitted on marshal.
        return new ItemCostList.ItemCost.Nodes.Node();
    }

    /**
     * Create an instance of {@link ItemCostList.ItemCost }
     * 
     */
    public ItemCostList.ItemCost createItemCostListItemCost()
    {
        // nodes starts null, so getNodes returns null until setNodes is called.
        return new ItemCostList.ItemCost();
    }

    /**
     * Create an instance of {@link ItemCostList.ItemCost.Nodes }
     * 
     */
    public ItemCostList.ItemCost.Nodes createItemCostListItemCostNodes()
    {
        // The node list is not created until getNode is first called.
        return new ItemCostList.ItemCost.Nodes();
    }

    /**
     * Create an instance of {@link ItemCostList.ShipToAddress }
     * 
     */
    public ItemCostList.ShipToAddress createItemCostListItemCostShipToAddress()
    {
        // Strings start null and zipCode starts at 0, so ZipCode="0" is written unless it is set.
        return new ItemCostList.ShipToAddress();
    }

}
