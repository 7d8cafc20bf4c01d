/**
 * Qualified element form places every element of these classes, including nested ones such as
 * module, in the svn-matrix namespace under the sm prefix.
 */
@XmlSchema(namespace = "http://www.vendor.example/xml/ns/svn/svn-matrix", xmlns = @XmlNs(prefix = "sm", namespaceURI = "http://www.vendor.example/xml/ns/svn/svn-matrix"), elementFormDefault = XmlNsForm.QUALIFIED)
package com.calbetra.build.jaxb.svn;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
