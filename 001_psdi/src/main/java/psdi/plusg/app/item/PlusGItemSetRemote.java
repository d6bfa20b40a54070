/*
 * Internal item status values used by the regulation checks, plus the PLUSGITEMREG name.
 */
package psdi.plusg.app.item;

import psdi.app.item.ItemSetRemote;

public interface PlusGItemSetRemote  extends ItemSetRemote 
{
	/**
	 * Interface fields are implicitly public static final, so these are constants; the regulation
	 * classes treat the first four as editable.
	 */
	public String PLUSGITEM_STATUS_PENDING = "PENDING";
	public String PLUSGITEM_STATUS_PLANNING = "PLANNING";
	public String PLUSGITEM_STATUS_ACTIVE = "ACTIVE";
	public String PLUSGITEM_STATUS_PENDOBS = "PENDOBS";
	public String PLUSGITEM_STATUS_OBSOLETE = "OBSOLETE";
	public static final String PLUSGITEMREG = "PLUSGITEMREG";
}
