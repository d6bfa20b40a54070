package ilog.odm.datasvc;

/**
 * This interface defines the event passed to an IloRepositoryChangeListener
 * when an IloSharable is no more in sync.
 *
 */
public interface IloRepositoryChangeEvent {
    /**
     * The source is the sharable that has gone out of sync.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
		
	/**
	 * Get the IloSharable that is no more in sync
	 * 
	 * @return the IloSharable that is no more in sync
	 */
	public IloSharable getSource();
}
