/*
 * Extends the per-table row differences with concurrent changes that also carry a last modifier
 * and modification date. Each added change whose foreign row is known is filed under that row's
 * __EOV value, or under its __TCN when __EOV is null. Filed changes wait until setUnsetTcns fills
 * in user and date for each of them and starts an empty map. setUnsetTcns looks its users and
 * dates up by the same keys that getUnsetTcns returns.
 */
package ilog.odm.datasvc.impl.util;

import ilog.odm.datasvc.IloConcurrentChangeUpdatesSet;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowConcurrentChange;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IloConcurrentChangeUpdatesSetImpl extends IloDifferencesSetImpl implements IloConcurrentChangeUpdatesSet 
{

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * Groups pending changes by the EOV or TCN value of their foreign row; several changes can
	 * share one key.
	 */
	private Map<Long, Collection<IloRowConcurrentChange>> unsetTcnMap = new HashMap<Long, Collection<IloRowConcurrentChange>>() ; 

	public IloConcurrentChangeUpdatesSetImpl() {
		super();
	}

	@SuppressWarnings("unchecked")
	public Collection<IloRowConcurrentChange> getUpdates(IloTable table) {
		return (Collection<IloRowConcurrentChange>) (Collection) getDifferences(table);
	}

	public IloRowConcurrentChange getUpdate(IloTable table, IloRow row) {
		return (IloRowConcurrentChange) getDifference(table, row);
	}
	
	protected void addUpdate(IloTable table, IloRowConcurrentChange update, IloRow foreign_row) {
		addDifference(table, update);
		if ( foreign_row != null ) {
			Long eov = (Long) foreign_row.getValue("__EOV") ;
			// Example: __EOV 7 and __TCN 5 files the change under 7; __EOV null and __TCN 5 files
			// it under 5. If both are null the key is null, which HashMap accepts.
			Long tcn = eov == null ? (Long) foreign_row.getValue("__TCN") : eov ;
			Collection<IloRowConcurrentChange> changes = unsetTcnMap.get(tcn) ;
			if ( changes == null ) {
				unsetTcnMap.put(tcn, changes = new ArrayList<IloRowConcurrentChange>()) ;
			}
			changes.add(update) ;
		}
	}

	public void addLocalMissingRow(IloTable table, IloRow foreign_row) {
		addUpdate(table, new IloRowConcurrentChangeImpl(foreign_row, null), foreign_row) ;
	}

	public void addRemoteMissingRow(IloTable table, IloRow foreign_row, IloRow local_row) {
		// The change keeps only the local row, but foreign_row still supplies the key; with a null
		// foreign_row the change is stored yet never gets a modifier or date.
		addUpdate(table, new IloRowConcurrentChangeImpl(null, local_row), foreign_row) ;
	}

	public void addDifferentRow(IloTable table, IloRow foreign_row, IloRow local_row) {
		addUpdate(table, new IloRowConcurrentChangeImpl(foreign_row, local_row), foreign_row) ;
	}
	
	/**
	 * @return the set of Long (tcn or eov) not yet set
	 */
	public Set<Long> getUnsetTcns() {
		// A live view of the current map's keys; once setUnsetTcns or reset replaces the map, a
		// previously returned view keeps showing the old keys.
		return unsetTcnMap.keySet() ;
	}
	
	/**
	 * Sets the last modifier and modification date of the pending changes, then empties the map.
	 * @param user_map contains the IloUser to set
	 * @param date_map contains the Date to set
	 */
	public void setUnsetTcns(Map<Long, IloUser> user_map, Map<Long, Date> date_map) {
		for( Map.Entry<Long, Collection<IloRowConcurrentChange>> entry : unsetTcnMap.entrySet() ) {
			// A key missing from either map leaves null as that change's modifier or date; every
			// change must be an IloRowConcurrentChangeImpl for the casts below.
			IloUser user = user_map.get(entry.getKey());
			Date date = date_map.get(entry.getKey()) ;
			for ( IloRowConcurrentChange change : entry.getValue() ) {
				((IloRowConcurrentChangeImpl)change).setLastModifier(user) ;
				((IloRowConcurrentChangeImpl)change).setLastModificationDate(date) ;
			}
		}
		unsetTcnMap = new HashMap<Long, Collection<IloRowConcurrentChange>>() ;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.datasvc.impl.util.IloDifferencesSetImpl#reset()
	 */
	@Override
	public void reset() {
		super.reset();
		// Pending modifier lookups are dropped together with the differences.
		unsetTcnMap = new HashMap<Long, Collection<IloRowConcurrentChange>>() ;
	}
	
}
