/*
 * JAXB registry of factory methods for ItemCostList and its nested classes. Each method returns a
 * fresh, unlinked instance, so building a document means creating the parts and then joining them
 * through the setters and getNode().add.
 */
package com.lanladex.sterling.sourcing.addressverifier.response;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactoryItemCostList {

    public ObjectFactoryItemCostList() {
    }

    public ItemCostList.ItemCost.Nodes createItemCostListItemCostNodes() {
        return new ItemCostList.ItemCost.Nodes();
    }

    public ItemCostList.ItemCost.Nodes.Node createItemCostListItemCostNodesNode() {
        return new ItemCostList.ItemCost.Nodes.Node();
    }

    public ItemCostList.ItemCost.ShipToAddress createItemCostListItemCostShipToAddress() {
        return new ItemCostList.ItemCost.ShipToAddress();
    }

    public ItemCostList.ItemCost createItemCostListItemCost() {
        return new ItemCostList.ItemCost();
    }

    public ItemCostList createItemCostList() {
        return new ItemCostList();
    }

}
