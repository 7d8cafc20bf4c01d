/*
 * Holds one module's entry in the SVN matrix XML, filled by JAXB straight into the fields, so the
 * element names and their order come from the annotations and not from the getters; instances are
 * read-only to callers.
 */
package com.calbetra.build.jaxb.svn;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The version of one module: its name, its SVN url and the SVN revision number it was built from.
 */
@XmlType( name = "SvnModuleType", propOrder = { "name", "url", "revision" } )
@XmlAccessorType( XmlAccessType.FIELD )
public class SvnModule
{
    //------------------------------------------------------------------------------------------------------------
    // Fields.

    @XmlElement( name = "name" )
    private String name;

    @XmlElement( name = "url" )
    private String url;

    // A primitive, so when the revision element is absent the field stays 0 rather than null.
    @XmlElement( name = "revision" )
    private long revision;

    //------------------------------------------------------------------------------------------------------------
    // Accessors.

    public String getName()
    {
        return name;
    }

    public String getUrl()
    {
        return url;
    }

    public long getRevision()
    {
        return revision;
    }

    //------------------------------------------------------------------------------------------------------------
    // Object overrides.

    @Override
    public String toString()
    {
        // Fields are joined as is, for example name build-info and revision 42 give "build-info
        // r42 " then the url; a null name or url prints as "null".
        return name + " r" + revision + " " + url;
    }
}
