package ilog.odm.studio.rules.ui.util;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * A default inspector class for Java objects. 
 *
 *
 */
public class IlrDefaultInspector implements IlrInspector, Serializable
{

    public final static String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";

    /**
     * Create a <code>IlrDefaultDescription</code> using the objects toString for description name.
     */
    public IlrDescription createDescription(Object obj) {
        // A null object is named "Null" with a capital N, unlike objectToString's "null".
        if (obj == null)
            return new IlrDefaultDescription("Null", 
                                             obj);
        else
            return new IlrDefaultDescription(obj.toString(), 
                                             obj);
    }

    // --- From interface IlrInspector
    /**
     * Always returns null.
     */
    public IlrDescription createSuperclassDescription(
        IlrDescription desc)
    {
        // This inspector describes no superclass and no properties for any object.
        return null;
    }

    /**
     * Always returns false.
     */
    public boolean hasSuperclassDescription(
        IlrDescription desc)
    {
        return false;
    }

    /**
     * Always returns null.
     */
    public Enumeration createPropertyDescriptions(
        IlrDescription desc)
    {
        return null;
    }

    /**
     * Always returns false.
     */
    public boolean hasPropertyDescriptions(
        IlrDescription desc)
    {
        return false;
    }
    
    /**
     * Checks if obj2 designates the property propName of obj1, obj2 being
     * an array of 2 - 
     * 0: The object and 
     * 1: property name
     */
    public boolean equal(Object obj1, String propName, Object obj2)
    {
        // With a null propName, identity alone matches. Otherwise obj2 must be a two-element
        // Object[] of {object, property name}.
        if ( propName == null && obj1 == obj2 ) {
            return true;
        }
        if (obj2 != null && obj2.getClass().isArray()) {
            Object[] array = (Object[]) obj2;
            if ( array.length != 2 ) {
                return false;
            }
            Object array0 = array[0];
            Object array1 = array[1];
            // A description in slot 0 is compared by its object. A description in slot 1 is
            // compared by its name.
            if (array0 != null && array0 instanceof IlrDescription) {
                IlrDescription desc = (IlrDescription)array0;
                array0 = desc.getObject();
            }
            if (array1 != null && array1 instanceof IlrDescription) {
                IlrDescription desc = (IlrDescription)array1;
                array1 = desc.getName();
            }
            // The object is matched by identity and the name by equals. For example,
            // {desc(person), "age"} matches equal(person, "age", ...).
            return ( array0 == obj1 && array1.equals(propName) );
        }
        return false;
    }

    /**
     * checks if obj1 and obj2 are identical. At this time, you can compare
     * if obj2 is an instance of IlrDescription or an array of 2 - 
     * 0: The object and 
     * 1: property name
     */
    public boolean equal(Object obj1, Object obj2) {
        // Apart from identity, only a two-element array whose first slot is obj1, or a description
        // of obj1, matches. A description passed directly as obj2 is not unwrapped.
        if (obj1 == obj2) return true;
        if (obj2 != null && obj2.getClass().isArray()) {
            Object[] array = (Object[]) obj2;
            if ( array.length != 2 ) {
                return false;
            }
            Object array0 = array[0];
            if (array0 != null && array0 instanceof IlrDescription) {
                IlrDescription desc = (IlrDescription)array0;
                array0 = desc.getObject();
            }
            return ( array0 == obj1 );
        }
        return false;
    }

    /**
     * Update the property desc with the specified object.
     */
    public void updatePropertyDescription(
        IlrDescription desc, Object obj)
    {
        // Property, parent and root updates all behave the same.
        updateDescription(desc, obj);
    }

    /**
     * Update the parent desc with the specified object.
     */
    public void updateParentDescription(
        IlrDescription desc, Object obj)
    {
        updateDescription(desc, obj);
    }

    /**
     * Update the root desc with the specified object.
     */
    public void updateRootDescription(
        IlrDescription desc, Object obj)
    {
        updateDescription(desc, obj);
    }

    /**
     * Update the specified description with the specified object.
     */
    public void updateDescription(
        IlrDescription desc, Object obj)
    {
        // A null object leaves the description unchanged. Only the name is refreshed from
        // toString, never the stored object.
        if(obj == null) {
            return;
        }
        desc.setName(obj.toString());
    }

    /**
     * Return whether or not you can place a breakpoint on this object.
     */
    public boolean acceptPropertyBreakpoint(Object obj) {
        // No object accepts a property breakpoint here.
        return false;
    }
}
