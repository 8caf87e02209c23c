/*
 * Binds a PromiseLines element: an ordered list of PromiseLine children plus a
 * TotalNumberOfRecords attribute. It is the container that PromiseHeader points to.
 */
package com.lanladex.sterling.sourcing.reserveCapacity.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "promiseLine"
})
@XmlRootElement(name = "PromiseLines")
public class PromiseLines {

    @XmlElement(name = "PromiseLine", required = true)
    protected List<PromiseLine> promiseLine;
    // This count is kept as text and is not tied to the list. Nothing updates it when lines are
    // added or removed, so it can differ from getPromiseLine().size().
    @XmlAttribute(name = "TotalNumberOfRecords")
    protected String totalNumberOfRecords;

    // Creates the list lazily on the first call and returns the live backing list. Adding to it
    // adds PromiseLine elements on the next marshal.
    public List<PromiseLine> getPromiseLine() {
        if (promiseLine == null) {
            promiseLine = new ArrayList<PromiseLine>();
        }
        return this.promiseLine;
    }

    public String getTotalNumberOfRecords() {
        return totalNumberOfRecords;
    }

    public void setTotalNumberOfRecords(String value) {
        this.totalNumberOfRecords = value;
    }

}
