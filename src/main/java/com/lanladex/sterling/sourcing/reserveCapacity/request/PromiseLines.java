package com.lanladex.sterling.sourcing.reserveCapacity.request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the wrapper element for the lines of a Promise, and its only child is the repeated
 * PromiseLine element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "promiseLine"
})
@XmlRootElement(name = "PromiseLines")
public class PromiseLines {

    @XmlElement(name = "PromiseLine", required = true)
    protected List<PromiseLine> promiseLine;

    /**
     * Gets the value of the promiseLine property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the promiseLine property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPromiseLine().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PromiseLine }
     * 
     * 
     */
    public List<PromiseLine> getPromiseLine() {
        // The list is created lazily so callers can add through getPromiseLine().add without a
        // null check. The field itself can still be null, for example on a new instance.
        if (promiseLine == null) {
            promiseLine = new ArrayList<>();
        }
        return this.promiseLine;
    }

}
