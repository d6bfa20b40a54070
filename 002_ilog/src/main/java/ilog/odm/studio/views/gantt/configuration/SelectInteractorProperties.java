/*
 * Holds the seven settings of a selection interactor on a Gantt sheet as an immutable value: the
 * constructor stores each argument as given, and every accessor returns its field unchanged.
 * Nothing is checked or defaulted, so a null axis string passes straight through to whoever reads
 * it.
 */
package ilog.odm.studio.views.gantt.configuration;

/**
 * Properties of objects of the class IloSelectInteractor that interact on a
 * IlvGanttSheet.
 */
public class SelectInteractorProperties {

	public final static String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	private final boolean enabled;
	/**
	 * Kept as a free string; no set of allowed axis values is enforced here.
	 */
	private final String movementAxis;
	private final boolean moveAllowed;
	private final boolean duplicationAllowed;
	private final boolean dragAllowed;
	private final boolean editionAllowed;
	private final boolean opaqueMove;

	/**
	 * Six of the seven parameters are positional booleans, so callers must keep this exact
	 * argument order; a swapped pair still compiles.
	 */
	public SelectInteractorProperties(boolean enabled, String movementAxis,
			boolean moveAllowed, boolean duplicationAllowed,
			boolean dragAllowed, boolean editionAllowed, boolean opaqueMove) {
		this.enabled = enabled;
		this.movementAxis = movementAxis;
		this.moveAllowed = moveAllowed;
		this.duplicationAllowed = duplicationAllowed;
		this.dragAllowed = dragAllowed;
		this.editionAllowed = editionAllowed;
		this.opaqueMove = opaqueMove;
	}

	public boolean enabled() {
		return enabled;
	}

	public String movementAxis() {
		return movementAxis;
	}

	public boolean moveAllowed() {
		return moveAllowed;
	}

	public boolean duplicationAllowed() {
		return duplicationAllowed;
	}

	public boolean dragAllowed() {
		return dragAllowed;
	}

	public boolean editionAllowed() {
		return editionAllowed;
	}

	public boolean opaqueMove() {
		return opaqueMove;
	}
}
