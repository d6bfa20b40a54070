/*
 * Supplies a Gantt select interactor whose move-selection interactor comes from a move listener
 * given at construction; each request builds a new IloGanttMoveSelectInteractor tied to that
 * listener and to this interactor.
 */
package ilog.odm.studio.views.gantt.interactors;

import ilog.views.IlvManagerViewInteractor;
import ilog.views.gantt.graphic.interactor.IlvGanttSelectInteractor;

/**
 * An {@link IlvGanttSelectInteractor} supporting move selection.
 */
public class IloGanttSelectInteractor extends IlvGanttSelectInteractor {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private static final long serialVersionUID = 1263209852743052743L;

	protected final IloGanttMoveListener moveListener;

	public IloGanttSelectInteractor(IloGanttMoveListener moveListener) {
		this.moveListener = moveListener;
	}

	protected IlvManagerViewInteractor getMoveSelectionInteractor() {
		// When the listener is null, no move interactor is built and null is returned.
		return moveListener == null ? null : new IloGanttMoveSelectInteractor(moveListener, this);
	}

}
