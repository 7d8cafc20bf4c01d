/*
 * Maps the svn-matrix XML root element to an object that holds its repeated module children as a
 * list of SvnModule. BuildInfo unmarshals one from the svn-info.xml resource when the class loads.
 */
package com.calbetra.build.jaxb.svn;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB fills the modules field directly when unmarshalling, without going
 * through setModules.
 */
@XmlRootElement( name = "svn-matrix" )
@XmlType( name = "SvnMatrixType", propOrder = "modules" )
@XmlAccessorType( XmlAccessType.FIELD )
public class SvnMatrix
{
    //------------------------------------------------------------------------------------------------------------
    // Fields.

    @XmlElement( name = "module" )
    private List<SvnModule> modules;

    //------------------------------------------------------------------------------------------------------------
    // Accessors.

    public List<SvnModule> getModules()
    {
        // Returns the stored list itself rather than a copy, so changes made by callers show up
        // here.
        return modules;
    }

    public void setModules( List<SvnModule> modules )
    {
        this.modules = modules;
    }

    //------------------------------------------------------------------------------------------------------------
    // Object overrides.

    @Override
    public String toString()
    {
        // String.valueOf yields "null" instead of throwing when modules was never set; otherwise
        // the list's own formatting is used.
        return String.valueOf( getModules() );
    }
}
