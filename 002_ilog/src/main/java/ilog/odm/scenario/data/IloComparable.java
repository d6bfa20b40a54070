package ilog.odm.scenario.data;

/**
 * Interface for comparing two objects.
 *
 */
@Deprecated
public interface IloComparable {
    /**
     * Implicitly public, static and final, like every interface field.
     */
    static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    /**
     * Checks if two objects are equal.
     * 
     * @param obj The other object to compare with.
     * @return <code>true</code> if the objects are equal, <code>false</code> otherwise.
     */
    public boolean isEqualWith(IloComparable obj);
}
