package ilog.odm.studio.docview.workspaceexplorer.settings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The columns of the workspace explorer in table mode, by id: their order, width and visibility,
 * and whether the header shows.
 */
public class IloWorkspaceExplorerTableSettings {
	public static final int DEFAULT_WIDTH = 250;

	private final Map<String, Integer> _order = new HashMap<String, Integer>();
	private final Map<String, Integer> _width = new HashMap<String, Integer>();
	private final Map<String, Boolean> _visible = new HashMap<String, Boolean>();
	private boolean _showHeader = true;

	public boolean showHeader() {
		return _showHeader;
	}

	public void setShowHeader(boolean show) {
		_showHeader = show;
	}

	public void setColumnsOrder(String id, int order) {
		_order.put(id, order);
	}

	public void setColumnWidth(String id, int width) {
		_width.put(id, width);
	}

	public int getColumnWidth(String id) {
		Integer w = _width.get(id);
		return w == null ? DEFAULT_WIDTH : w;
	}

	public void setColumnVisibility(String id, boolean visible) {
		_visible.put(id, visible);
		if (!_order.containsKey(id)) {
			_order.put(id, _order.size());
		}
	}

	public boolean getVisibility(String id) {
		return Boolean.TRUE.equals(_visible.get(id));
	}

	/** The ids of the columns known, in their order. */
	public List<String> getIds() {
		List<String> ids = new ArrayList<String>(_order.keySet());
		ids.sort(Comparator.comparing(_order::get));
		return ids;
	}

	/** The ids of the visible columns, in their order. */
	public List<String> getVisibleIds() {
		List<String> ids = getIds();
		ids.removeIf(id -> !getVisibility(id));
		return ids;
	}

	/** The place of the column among the visible ones, -1 when it is not visible. */
	public int getColumnIndexById(String id) {
		return getVisibleIds().indexOf(id);
	}

	public void resetVisibility() {
		_visible.clear();
	}

	public void resetOrder() {
		_order.clear();
	}
}
