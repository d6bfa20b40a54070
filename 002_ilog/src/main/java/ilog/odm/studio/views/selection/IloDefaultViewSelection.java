/*
 * Selection of data locations kept in a private ArrayList copied from the list given at
 * construction, so later changes to the caller's list do not reach it, and read only through an
 * unmodifiable view. EMPTY is a shared selection with no locations.
 */
package ilog.odm.studio.views.selection;

import ilog.odm.datasvc.IloDataLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IloDefaultViewSelection
	implements IloViewSelection {

	public static final IloViewSelection EMPTY = new IloViewSelection() {

		public int size() { return 0; }
		public boolean isEmpty() { return true; }
		public List<IloDataLocation> getDataLocations() { return Collections.emptyList(); }
	};
	
	protected List<IloDataLocation> _dataLocations;
	
	public IloDefaultViewSelection(IloDataLocation dataLocation) {
		// A single location becomes a one-element list, and the copy accepts a null location too.
		this(Collections.singletonList(dataLocation));
	}
	
	public IloDefaultViewSelection(List<IloDataLocation> dataLocations) {
		_dataLocations = new ArrayList<IloDataLocation>(dataLocations);
	}
	
	public boolean isEmpty() {
		return _dataLocations.isEmpty();
	}

	public int size() {
		return _dataLocations.size();
	}

	public List<IloDataLocation> getDataLocations() {
		return Collections.unmodifiableList(_dataLocations);
	}
}
