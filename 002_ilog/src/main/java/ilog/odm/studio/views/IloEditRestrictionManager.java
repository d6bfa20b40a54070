package ilog.odm.studio.views;

import ilog.odm.scenario.data.IloTableId;

import java.util.HashMap;

/**
 * Table edit restriction manager.
 * <p>
 * Only one view or cell viewer can be editing a specific table at the time.
 * </p>
 * @see IloDataTableView
 * @see IloTableCellViewer
 *
 */
public class IloEditRestrictionManager {
	
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Maps a table id to the qualifier of its current editor. The map is unsynchronized, so
	 * concurrent requests need external locking.
	 */
	private final HashMap _restrictions = new HashMap();

	/**
	 * Requests the exclusive edit right on a table.
	 * @param requestQualifier the qualifier of the request entity doing this request. Usually, 
	 * this will be a view or a cell viewer.
	 * @param tableId the id of the requested table
	 * @return <code>true</code> if the edit right has been successfully acquired, <code>false</code> otherwise
	 */
	public boolean requestExclusiveEditRights(String requestQualifier, String tableId) {
		boolean requestResult = false;
		// Returns false only when this requester already holds the table. Any other requester is
		// granted the right and replaces the previous holder. A null requestQualifier throws
		// NullPointerException.
		if (requestQualifier.equals((String) _restrictions.get(tableId))) {
			requestResult = false;
		} else {
			_restrictions.put(tableId, requestQualifier);
			requestResult = true;
		}
		return requestResult;
	}

	/**
	 * @deprecated {@link #requestExclusiveEditRights(String, String)}
	 */
	@Deprecated
	public boolean requestExclusiveEditRights(String requestQualifier, IloTableId tableId) {
		// Entries are keyed by the id's toString, so this overload shares entries with the String
		// form only when the strings match.
		return this.requestExclusiveEditRights(requestQualifier, tableId.toString());
	}

	/**
	 * getExclusiveEditRight() gives the id of the object which has been registered
	 * as the current editor for this table id.
	 * @param tableId the id of the targeted table.
	 * @return the qualifier of the entity who has the edit right for this table, null if the table is not being edited.
	 */
	public String getExclusiveEditRight(String tableId) {
		// Returns null when no request has been made for this table.
		return (String) _restrictions.get(tableId);
	}
}
