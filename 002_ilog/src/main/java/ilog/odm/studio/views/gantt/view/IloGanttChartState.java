package ilog.odm.studio.views.gantt.view;

import ilog.odm.studio.views.IloGanttView;
import ilog.odm.studio.views.gantt.model.IloGanttContext;
import ilog.odm.studio.views.gantt.model.IloGanttMappingModel;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvJTableColumn;
import ilog.views.gantt.swing.IlvTreeColumn;

import java.awt.Rectangle;

import javax.swing.JViewport;

/**
 * This class is used to save and restore the state of a gantt chart.
 */

public class IloGanttChartState
{
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Rows are stored as ids and looked up again on restore, so they are matched against whatever
     * model the context holds at that point.
     */
    private String _firstVisibleRowId;
    private String[] _selectedRowIds;
    private IlvTransformer _transformer;

    /**
     * Saves the current state of a gantt chart
     * 
     * @param ganttView
     * @param ganttContext
     */
    public void saveState(IloGanttView ganttView,
	IloGanttContext ganttContext)
    {
	// With no chart, nothing is saved and any previously saved state is kept.
	if (ganttContext.getGanttChart() == null)
	    return;
	saveSelectedRows(ganttView, ganttContext);
	savePosition(ganttView, ganttContext);
    }

    protected void saveSelectedRows(IloGanttView ganttView,
	IloGanttContext ganttContext)
    {
	ganttContext.getGanttChart().getTable();
	IlvHierarchyNode[] rows = ganttContext.getGanttChart()
	    .getSelectedRows();
	// The saved selection is replaced on each save. An empty selection gives an empty array, so a
	// restore selects nothing.
	_selectedRowIds = new String[rows.length];
	for (int i = 0; i < rows.length; i++)
	{
	    _selectedRowIds[i] = getRowId(rows[i], ganttView, ganttContext);
	}
    }

    protected void savePosition(IloGanttView ganttView,
	IloGanttContext ganttContext)
    {
	_transformer = ganttContext.getGanttChart().getGanttSheet()
	    .getTransformer();

	// Finds the first visible row node of the gantt chart
	_firstVisibleRowId = null;
	IlvJTable ganttTable = ganttContext.getGanttChart().getTable();
	// The first visible row is recorded only when the table sits in a viewport, and only through a
	// "Name" tree column that holds hierarchy nodes. Otherwise it stays null.
	if (ganttTable.getParent() instanceof JViewport)
	{
	    JViewport vp = (JViewport) ganttTable.getParent();
	    int row = ganttTable.rowAtPoint(vp.getViewPosition());
	    if (row >= 0)
	    {
		int col = ganttTable.getColumnIndex("Name");
		IlvJTableColumn column = col >= 0 ? ganttTable
		    .getTableColumn("Name") : null;
		if (column instanceof IlvTreeColumn)
		{
		    Object value = ganttTable.getValueAt(row, col);
		    if (value instanceof IlvHierarchyNode)
		    {
			_firstVisibleRowId = getRowId((IlvHierarchyNode) value,
			    ganttView, ganttContext);
		    }
		}
	    }
	}
    }

    /**
     * This is an empty hook. restoreRowExpandStates expands every row no matter what was saved.
     */
    protected void saveRowExpandStates(IloGanttView ganttView,
	IloGanttContext ganttContext)
    {
    }

    /**
     * Restores the previously saved state of a gantt chart
     * 
     * @param ganttView
     * @param ganttContext
     */
    public void restoreState(IloGanttView ganttView,
	IloGanttContext ganttContext)
    {
	IlvHierarchyChart gantt = ganttContext.getGanttChart();
	if (gantt == null)
	    return;

	// Expand the rows
	restoreRowExpandStates(ganttView, ganttContext);

	// when formatting by resources, update table row heights and table
	// colors between rows
	if (ganttView.getStyleModel().isFormatting("Resources"))
	{
	    ganttView.getChartCustomizer().updateTableRowHeights(gantt);
	    ganttView.getChartCustomizer().updateTableColors(gantt.getTable());
	}

	// Position is restored after the rows are expanded and their heights updated, so the row
	// bounds used for scrolling reflect the final layout.
	restorePosition(ganttView, ganttContext);
	restoreSelectedRows(ganttView, ganttContext);
    }

    protected void restoreSelectedRows(IloGanttView ganttView,
	IloGanttContext ganttContext)
    {
	IlvHierarchyChart gantt = ganttContext.getGanttChart();

	// Selected nodes of the input gantt
	if (_selectedRowIds != null)
	{
	    for (String id : _selectedRowIds)
	    {
		IlvHierarchyNode node = getRowNode(id, ganttView,
		    ganttContext);
		if (node != null)
		{
		    // Ids that are no longer found are skipped. Found rows are added to any selection
		    // already present.
		    gantt.selectRow(node, true);
		}
	    }
	}
    }

    protected void restorePosition(IloGanttView ganttView,
	IloGanttContext ganttContext)
    {
	// Restore the saved transformer
	if (_transformer != null)
	{
	    ganttContext.getGanttChart().getGanttSheet()
		.setTransformer(_transformer);
	}

	// Scroll so that the saved first visible row is visible
	IlvHierarchyNode node;
	// If the saved row is gone, only the transformer is restored.
	if ((_firstVisibleRowId != null)
	    && (null != (node = getRowNode(_firstVisibleRowId, ganttView,
		ganttContext))))
	{
	    ganttContext.getGanttChart().getTable();
	    int row = ganttContext.getGanttChart().getVisibleRowIndex(node);
	    if (row >= 0)
	    {
		Rectangle r = ganttContext.getGanttChart()
		    .getVisibleRowBounds(row);
		// The saved row's top edge is scrolled to the top of the view.
		ganttContext.getGanttChart().setVerticalPosition(r.y);
	    }
	}
    }

    protected void restoreRowExpandStates(final IloGanttView ganttView,
	final IloGanttContext ganttContext)
    {
	ganttContext.getGanttChart().expandAllRows();
    }

    /**
     * Gets a unique id for this node
     * 
     * @param node
     *            The node for which we want the id
     * @param ganttView
     *            The gantt view containing the gantt chart
     * @param ganttContext
     *            The gantt context containing this node
     * @return The node id
     */
    protected String getRowId(IlvHierarchyNode node,
	IloGanttView ganttView, IloGanttContext ganttContext)
    {
	// The mapping model's id is used when one exists, falling back to the node's own id. Any node
	// that is not an activity is cast to a resource.
	IlvGanttModel model = ganttContext.getGanttModel();
	IloGanttMappingModel mappingModel = model == null ? null : ganttView
	    .getGanttMappingModel(model);
	if (mappingModel == null)
	{
	    return node instanceof IlvActivity ? ((IlvActivity) node).getID()
		: ((IlvResource) node).getID();
	}
	else
	{
	    if (node instanceof IlvActivity)
	    {
		Object object = mappingModel.getActivity((IlvActivity) node);
		String id = object == null ? null : mappingModel.getActivityId(object);
		return id == null ? ((IlvActivity) node).getID() : id;
	    }
	    else
	    {
		Object object = mappingModel.getResource((IlvResource) node);
		String id = object == null ? null : mappingModel.getResourceId(object);
		return id == null ? ((IlvResource) node).getID() : id;
	    }
	}
    }

    /**
     * Retrieves a node from a given id
     * 
     * @param id
     *            The node id
     * @param ganttView
     *            The gantt view containing the gantt chart
     * @param ganttContext
     *            The gantt context containing this node
     * @return The IlvHierarchyNode having this id or null if not found
     */
    protected IlvHierarchyNode getRowNode(String id,
	IloGanttView ganttView, IloGanttContext ganttContext)
    {
	IlvGanttModel model = ganttContext.getGanttModel();
	if ((model == null) || (id == null) || id.length() == 0)
	    return null;
	// A resource-oriented chart searches only the resource tree; otherwise only the activity tree
	// is searched. An id saved from the other kind is not found.
	return ganttView.isResourceOrientedChart() ? (model.getRootResource() == null) ? null
	    : findResource(model.getRootResource(), id, ganttView,
		ganttContext)
	    : (model.getRootActivity() == null) ? null : findActivity(
		model.getRootActivity(), id, ganttView, ganttContext);
    }

    /**
     * This is a depth-first, pre-order search, and the first match wins, so with duplicate ids the
     * one nearest the root on the earliest branch is returned.
     */
    private IlvResource findResource(IlvResource root, String id,
	IloGanttView ganttView, IloGanttContext ganttContext)
    {
	String resId = getRowId(root, ganttView, ganttContext);
	if ((resId != null) && resId.equals(id))
	{
	    return root;
	}
	else
	{
	    IlvGanttModel model = ganttContext.getGanttModel();
	    int count = model.getChildResourceCount(root);
	    for (int iRes = 0; iRes < count; iRes++)
	    {
		IlvResource res = findResource(
		    model.getChildResource(root, iRes), id, ganttView,
		    ganttContext);
		if (res != null)
		    return res;
	    }
	}
	return null;
    }

    private IlvActivity findActivity(IlvActivity root, String id,
	IloGanttView ganttView, IloGanttContext ganttContext)
    {
	String actId = getRowId(root, ganttView, ganttContext);
	if ((actId != null) && actId.equals(id))
	{
	    return root;
	}
	else
	{
	    IlvGanttModel model = ganttContext.getGanttModel();
	    int count = model.getChildActivityCount(root);
	    for (int iAct = 0; iAct < count; iAct++)
	    {
		IlvActivity act = findActivity(
		    model.getChildActivity(root, iAct), id, ganttView,
		    ganttContext);
		if (act != null)
		    return act;
	    }
	}
	return null;

    }

}
