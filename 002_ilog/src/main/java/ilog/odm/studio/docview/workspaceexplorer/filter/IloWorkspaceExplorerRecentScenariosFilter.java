/*
 * Accepts only the scenario links with the newest scenario modification dates, up to a count that
 * defaults to 5. The chosen items live in a cache list. The cache is rebuilt on every
 * acceptByFilter call and when the filter is enabled, and it is cleared whenever enablement
 * changes.
 */
package ilog.odm.studio.docview.workspaceexplorer.filter;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The recent scenarios category filter. It shows the recent scenarios.
 */
public class IloWorkspaceExplorerRecentScenariosFilter extends
		IloDisableableFilter<IloWorkspaceItem> {

	public IloWorkspaceExplorerRecentScenariosFilter(
			IloWorkspaceExplorerTreeTableModel weTreeTableModel) {
		_weTTModel = weTreeTableModel;
		_cache = new ArrayList<IloWorkspaceItem>();
		_count = DEFAULT_FILTER_COUNT;
	}

	/**
	 * Takes effect at the next cache rebuild.
	 */
	public void setCount(int count) {
		_count = count;
	}

	@Override
	protected boolean acceptByFilter(IloWorkspaceItem item) {
		// Rebuilding per call keeps the result in step with the model, at the cost of a full scan
		// and sort for each item tested.
		updateCache();

		if (_cache.contains(item)) {
			return true;
		}

		return false;
	}

	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);

		_cache.clear();

		// When disabled, the cache is left empty.
		if (enabled() == false) {
			return;
		}

		updateCache();
	}

	private void updateCache() {
		List<IloScenarioLink> rowList = new ArrayList<IloScenarioLink>();
		List<IloWorkspaceItem> items = _weTTModel.getWorkspaceItems();
		for (IloWorkspaceItem item : items) {
			if (item instanceof IloScenarioLink) {
				rowList.add((IloScenarioLink) item);
			}
		}
		// Newest first: o2 is compared to o1, giving descending modification dates.
		Collections.sort(rowList, new Comparator<IloScenarioLink>() {
			@Override
			public int compare(IloScenarioLink o1, IloScenarioLink o2) {
				return o2.getScenario().getLastModificationDate().compareTo(
						o1.getScenario().getLastModificationDate());
			}
		});

		_cache.clear();

		// Keeps the smaller of the link count and _count: 8 links with count 5 keep the newest 5,
		// 3 links keep all 3, and a count of 0 or less keeps none.
		int len = rowList.size() < _count ? rowList.size() : _count;
		for (int i = 0; i < len; i++) {
			_cache.add(rowList.get(i));
		}

	}

	private final IloWorkspaceExplorerTreeTableModel _weTTModel;
	private int _count;
	private final List<IloWorkspaceItem> _cache;

	public static final int DEFAULT_FILTER_COUNT = 5;
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

}
