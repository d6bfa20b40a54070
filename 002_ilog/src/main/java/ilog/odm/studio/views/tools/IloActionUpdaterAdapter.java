/*
 * Passes each updateActions call through to the updater given at construction, which
 * getActionUpdater returns unchanged.
 */
package ilog.odm.studio.views.tools;

/**
 * Adapter for {@link IloActionUpdater}.
 * Adaptee should not change.
 */
public class IloActionUpdaterAdapter implements IloActionUpdater {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * A null updater is accepted here but makes updateActions throw a NullPointerException.
	 */
	private final IloActionUpdater _updater;
	
	public IloActionUpdaterAdapter(IloActionUpdater updater) {
		_updater = updater;
	}
	
	public IloActionUpdater getActionUpdater() {
		return _updater;
	}
	
	/**
	 * @see IloActionUpdater#updateActions()
	 */
	@Override
	public void updateActions() {
		_updater.updateActions();
	}
}
