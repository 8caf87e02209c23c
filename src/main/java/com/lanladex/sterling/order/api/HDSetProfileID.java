package com.lanladex.sterling.order.api;

import com.lanladex.sterling.util.XMLUtil;

import org.w3c.dom.Document;

/**
 * Holds the multiApi template that looks up the profile id of a ship node.
 */
public class HDSetProfileID {

	/**
	 * One getShipNodeList API; the caller copies MultiApi/API once per ship node and sets
	 * Input/ShipNode/@ShipnodeKey. The output template returns ShipnodeKey and Extn/@ExtnProfileID.
	 */
	public Document getAPIElement() throws Exception {
		return XMLUtil.getDocument("<MultiApi><API Name=\"getShipNodeList\"><Input><ShipNode/></Input>"
				+ "<Template><ShipNodeList><ShipNode ShipnodeKey=\"\"><Extn ExtnProfileID=\"\"/></ShipNode></ShipNodeList></Template>"
				+ "</API></MultiApi>");
	}

}
