/*
 * Holds one error reported in an XML response: JAXB maps the four attributes of the Error root
 * element straight onto the fields, and the getters and setters only read and write them.
 */
package com.lanladex.sterling.sourcing.addressverifier.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Error")
public class Error {

    /**
     * An attribute missing from the XML leaves its field null, since no default is assigned.
     */
    @XmlAttribute(name = "ErrorCode")
    protected String errorCode;
    @XmlAttribute(name = "ErrorDescription")
    protected String errorDescription;
    @XmlAttribute(name = "ErrorRelatedMoreInfo")
    protected String errorRelatedMoreInfo;
    @XmlAttribute(name = "ErrorUniqueExceptionId")
    protected String errorUniqueExceptionId;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String value) {
        this.errorCode = value;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String value) {
        this.errorDescription = value;
    }

    public String getErrorRelatedMoreInfo() {
        return errorRelatedMoreInfo;
    }

    public void setErrorRelatedMoreInfo(String value) {
        this.errorRelatedMoreInfo = value;
    }

    public String getErrorUniqueExceptionId() {
        return errorUniqueExceptionId;
    }

    public void setErrorUniqueExceptionId(String value) {
        this.errorUniqueExceptionId = value;
    }

}
