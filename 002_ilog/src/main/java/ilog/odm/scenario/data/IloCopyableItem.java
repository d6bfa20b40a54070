package ilog.odm.scenario.data;

/**
 * Interface for item objects for which a copy operation can be made.
 *
 */
@Deprecated
public interface IloCopyableItem {
    /**
     * Implicitly public, static and final.
     */
    static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    /**
     * Copy an item.
     * 
     * @return A copy of the current item.
     */
    public IloCopyableItem makeCopy();
}
