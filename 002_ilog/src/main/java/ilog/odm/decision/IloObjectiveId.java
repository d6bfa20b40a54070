/*
 * Identifies an objective by its name, which may be null. Equality, hashing and toString all use
 * only that name. Outside the package, instances are created through instantiate.
 */
package ilog.odm.decision;

import java.io.Serializable;

public class IloObjectiveId implements Serializable {

    /** Constructs an Id with a name.
     */
    IloObjectiveId(String name) {
        _name = name;
    }

    public static IloObjectiveId instantiate(String name) {
       return new IloObjectiveId(name);
   }

    public String toString() {
        return _name;
    }

    public boolean equals(Object o) {
        if (o instanceof IloObjectiveId) {
            IloObjectiveId obj = (IloObjectiveId)o;
            // A null name equals only another null name, so two ids built with null are equal.
            return _name == null ? obj._name == null : _name.equals(obj._name);
        }
        else
            return false;
    }

    public int hashCode() {
        // Returns 0 for a null name, matching equals so that equal ids share a hash.
        return _name == null ? 0 : _name.hashCode();
    }

    String _name;
    private static final long serialVersionUID = -8029804726261935346L;

    public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";

}
