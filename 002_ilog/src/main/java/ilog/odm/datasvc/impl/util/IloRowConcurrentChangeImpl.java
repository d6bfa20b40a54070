/*
 * A row difference that also carries the user and date of the last modification, both null until
 * set, which IloConcurrentChangeUpdatesSetImpl does through setUnsetTcns.
 */
package ilog.odm.datasvc.impl.util;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowConcurrentChange;
import ilog.odm.datasvc.IloUser;

import java.util.Date;

public class IloRowConcurrentChangeImpl extends IloRowDifferenceImpl implements IloRowConcurrentChange {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private IloUser lastModifier;
	private Date lastModificationDate ;

	public IloRowConcurrentChangeImpl(IloRow foreign_row, IloRow local_row) {
		super(foreign_row, local_row);
	}

	public IloUser getLastModifier() {
		return lastModifier;
	}
	
	public void setLastModifier(IloUser last_modifier) {
		this.lastModifier = last_modifier;
	}
	
	public Date getLastModificationDate() {
		return lastModificationDate;
	}

	public void setLastModificationDate(Date last_modification_date) {
		this.lastModificationDate = last_modification_date;
	}

	public String toString() {
		// Appends modifier and date after the rows printed by the parent, showing null for values
		// not yet set.
		return super.toString() + "LastModifier : " + this.getLastModifier() + "\n" + "LastModificationDate : " + this.getLastModificationDate() + "\n" ;
	}

}
