package ilog.odm.studio.views.gantt.interactors;

import ilog.odm.studio.IloStudioMessageCodes;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.SelectionEvent;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.interactor.IlvSelectInteractor;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A {@link SelectionListener} used to synchronize the selection between two
 * Gantt Charts.
 * <p>
 * It is used to synchronize the selections of 2 charts with different grouping
 * structures.
 */
public class IloSynchronizedGanttSelectionListener implements SelectionListener {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * The logger of this class.
	 */
	private static Logger logger = Logger.getLogger(IloSynchronizedGanttSelectionListener.class.getName());

	/**
	 * The level used for logging messages in this class.
	 */
	private static Level logLevel = Level.FINE;

	private final IlvHierarchyChart primaryGantt;
	private final IlvHierarchyChart secondaryGantt;
	private final boolean matchById;

	/**
	 * Creates a new listener between 2 charts.
	 * 
	 * @param primaryGantt
	 *            The chart used as primary.
	 * @param secondaryGantt
	 *            The chart used as secondary.
	 * @param matchById
	 *            Whether or not the charts are configured in such a way that
	 *            they contain objects having the same IDs.
	 */
	public IloSynchronizedGanttSelectionListener(IlvHierarchyChart primaryGantt, IlvHierarchyChart secondaryGantt,
			boolean matchById) {
		this.primaryGantt = primaryGantt;
		this.secondaryGantt = secondaryGantt;
		this.matchById = matchById;

		// The listener starts mirroring as soon as it is built; call dispose to detach it from
		// both charts.
		connect();
	}

	/**
	 * Starts listening {@link SelectionEvent} between the primary and the
	 * secondary Gantt.
	 */
	private void connect() {
		// Both selections are cleared before listening, so the two charts start from the same
		// empty selection.
		unselectAll();
		primaryGantt.addSelectionListener(this);
		secondaryGantt.addSelectionListener(this);
	}

	/**
	 * Deselects all Gantt objects.
	 */
	private void unselectAll() {
		// Only sheets whose interactor is an IlvSelectInteractor are cleared; other charts keep
		// their current selection.
		if (primaryGantt.getGanttSheet().getInteractor() instanceof IlvSelectInteractor) {
			IlvSelectInteractor interactor = (IlvSelectInteractor) primaryGantt.getGanttSheet().getInteractor();
			interactor.deSelectAll();
		}
		if (secondaryGantt.getGanttSheet().getInteractor() instanceof IlvSelectInteractor) {
			IlvSelectInteractor interactor = (IlvSelectInteractor) secondaryGantt.getGanttSheet().getInteractor();
			interactor.deSelectAll();
		}
	}

	/**
	 * Disposes the gantt selection listener.
	 */
	public void dispose() {
		// Listeners are removed before clearing, so these deselections are not mirrored back into
		// the other chart.
		primaryGantt.removeSelectionListener(this);
		secondaryGantt.removeSelectionListener(this);
		unselectAll();
	}

	/**
	 * Returns the same object as in the "originGantt" model, in the
	 * "matchingGantt" model. <br>
	 * For example, if an activity "A" is in the origin model, and if an activity
	 * "A" also exists in the "matching" gantt model, it will be returned by
	 * this method. <br>
	 * Objects are matched by ID if the charts are configured to match by ID,
	 * by name otherwise.<br>
	 * <br>
	 * When matching activities by name, it will select the first matching
	 * activity with a child count equal to the one in the origin gantt model.
	 * 
	 * @param originGanttModel
	 *            The origin gantt model
	 * @param nodeFromOriginGantt
	 *            The node from the origin gantt model, for which we seek its
	 *            equivalent in the other model.
	 * @param matchingGanttModel
	 *            The matching gantt model.
	 * @return The equivalent node in the matching gantt model, null if it was
	 *         not found.
	 */
	public IlvHierarchyNode getMatchingGanttNode(IlvGanttModel originGanttModel, IlvHierarchyNode nodeFromOriginGantt,
			IlvGanttModel matchingGanttModel) {
		// Search matching resource
		if (nodeFromOriginGantt instanceof IlvResource) {
			IlvResource resource = (IlvResource) nodeFromOriginGantt;
			Iterator<IlvResource> rIt = IlvGanttModelUtil.resourcePreorderIterator(matchingGanttModel);
			while (rIt.hasNext()) {
				IlvResource newResource = rIt.next();
				if (matchById) {
					if (newResource.getID().equals(resource.getID())) {
						return newResource;
					}
				} else {
					if (newResource.getName().equals(resource.getName())) {
						return newResource;
					}
				}
			}
		} else if (nodeFromOriginGantt instanceof IlvActivity) {
			IlvActivity activity = (IlvActivity) nodeFromOriginGantt;
			// When matching by name, the child count tells apart activities that share a name,
			// such as a summary and a leaf.
			int childCount = originGanttModel.getChildCount(nodeFromOriginGantt);
			Iterator<IlvActivity> aIt = IlvGanttModelUtil.activityPreorderIterator(matchingGanttModel);
			while (aIt.hasNext()) {
				IlvActivity newActivity = aIt.next();
				if (matchById) {
					if (newActivity.getID().equals(activity.getID())) {
						return newActivity;
					}
				} else {
					if (newActivity.getName().equals(activity.getName())) {
						int newChildCount = matchingGanttModel.getChildCount(newActivity);
						if (newChildCount == childCount) {
							return newActivity;
						}
					}
				}
			}

			// ID matching has no fallback. Name matching falls back to the first activity with
			// that name in preorder, whatever its child count.
			if (!matchById) {
				// If the matching did not work, we return the first activity
				// matching by name the origin activity appearing in the matching
				// gantt model.
				Iterator<IlvActivity> aIt1 = IlvGanttModelUtil.activityPreorderIterator(matchingGanttModel);
				while (aIt1.hasNext()) {
					IlvActivity newActivity = aIt1.next();
					if (newActivity.getName().equals(activity.getName())) {
						return newActivity;
					}
				}
			}

		}
		// Reached for unmatched nodes and for any node that is neither a resource nor an activity.
		return null;
	}

	/**
	 * Interface method implementation.
	 */
	public void selectionChanged(SelectionEvent event) {
		// The prefix joined with "electing" gives "Selecting" or "Deselecting".
		logger.log(logLevel, (event.isObjectSelected() ? "S" : "Des") + "electing " + event.getSource());

		IlvHierarchyNode node = null;

		if (event.getSource() instanceof IlvActivity) {
			node = (IlvActivity) event.getSource();
		} else if (event.getSource() instanceof IlvResource) {
			node = (IlvResource) event.getSource();
		} else if (event.getSource() instanceof IlvReservation) {
			IlvReservation reservation = (IlvReservation) event.getSource();
			// A reservation is mirrored through its resource, so the resource row is selected in
			// the other chart.
			node = reservation.getResource();
		} else if (event.getSource() instanceof IlvConstraint) {
			IloStudioMessageCodes.CIVOC0061W_SELECTED_CONSTRAINTS_NOT_IMPLEMENTED.log();
			return;
		} else if (event.getSource() != null) {
			IloStudioMessageCodes.CIVOC0062W_UNHANDLED_SOURCE_OBJECT_FOUND.log(event.getSource().getClass().getName());
			return;
		}

		IlvHierarchyChart originGantt;
		IlvHierarchyChart ganttToSelect;

		// The primary model is checked first, so a node found in both models is treated as coming
		// from the primary chart.
		if (primaryGantt.getGanttModel().contains(node)) {
			originGantt = primaryGantt;
			ganttToSelect = secondaryGantt;
		} else if (secondaryGantt.getGanttModel().contains(node)) {
			originGantt = secondaryGantt;
			ganttToSelect = primaryGantt;
		} else {
			IloStudioMessageCodes.CIVOC0063W_INCORRECT_GANTT_MODEL_OBJECT_FOUND.log(node);
			return;
		}

		IlvHierarchyNode newNode = getMatchingGanttNode(originGantt.getGanttModel(), node, ganttToSelect.getGanttModel());
		if (newNode != null) {
			// The listener is detached so the selection made here does not fire back into this
			// method and bounce between the charts. The finally block re-attaches it even if
			// selectRow throws.
			ganttToSelect.removeSelectionListener(this);
			try {
				ganttToSelect.selectRow(newNode, event.isObjectSelected());
			} finally {
				ganttToSelect.addSelectionListener(this);
			}
			if (event.isObjectSelected()) {
				// The matching row is scrolled into view only on selection, never on deselection.
				ganttToSelect.makeRowDisplayed(newNode);
			}
			logger.log(logLevel, (event.isObjectSelected() ? "S" : "Des") + "elected " + newNode + " in Gantt " + ganttToSelect);
		} else {
			IloStudioMessageCodes.CIVOC0064W_MATCHING_NODE_NOT_FOUND.log(node);
		}

	}

}
