package ilog.odm.datasvc;

/**
 * This interface defines the recycle bin. The recycle bin is a special folder in the
 * workspace. It is a place which offers facilities to empty or restore entries.
 */
public interface IloRecycleBin extends IloWorkspaceFolder {
    /**
     * restore accepts a null destination, which puts the item at the top of the workspace. A
     * failed restore surfaces as IloDataException.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
	/**
	 * Empty the entire recycle bin.
	 */
	public void empty();

	/**
	 * Restore an item, the destination folder may be null (i.e. move to the top
	 * of the workspace).
	 * @param item The item to restore
	 * @param destinationFolder The place where the item will be restored
	 * @throws IloDataException if the item cannot be restored
	 */
	public void restore(IloWorkspaceItem item, IloWorkspaceFolder destinationFolder) throws IloDataException;

    /**
     * Returns the ID of the persistent recycle bin
     * @return the ID of the persistent recycle bin
     */
    public String getPersistentID();
    

}
