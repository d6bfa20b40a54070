package ilog.odm.datasvc;

/**
 * This interface defines a listener used to notify when an IloSharable is no more in sync
 *
 */
public interface IloRepositoryChangeListener {
    /**
     * This interface offers no callback for a return to sync.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
   
    /**
     * Triggered when the IloSharable the listener is registered on is no more in sync.
     * @param evt The repository change event
     */
   public void notifyNoMoreInSync(IloRepositoryChangeEvent evt);
}
