package com.lanladex.sterling.sourcing.reserveCapacity.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * No code reads or fills the address through this class, so it binds no attribute: the address
 * attributes of a ShipToAddress element are dropped on unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ShipToAddress")
public class ShipToAddress {

}
