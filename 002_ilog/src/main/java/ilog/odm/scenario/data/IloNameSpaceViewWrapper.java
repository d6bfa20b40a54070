package ilog.odm.scenario.data;

import ilog.odm.scenario.IloNamespaceView;

/**
 * This is an abstraction for a namespace view.
 * @deprecated
 */
@Deprecated
public abstract class IloNameSpaceViewWrapper implements IloComparable {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final IloNamespaceView _namespaceView;

	protected IloNameSpaceViewWrapper(IloNamespaceView namespaceView) {
		_namespaceView = namespaceView;
	}

	/**
	 * Gets the underlying namespace view.
	 * 
	 * @return the namespace view
	 */
	public IloNamespaceView getNamespaceView() {
		return _namespaceView;
	}
	
	/**
	 * Delegates to the wrapped view, so a wrapper built with a null view throws
	 * NullPointerException here.
	 */
	public ilog.odm.datasvc.IloTableContainer getTableContainer(){
		return _namespaceView.getTableContainer();
	}


	/**
	 * @see IloComparable#isEqualWith(IloComparable)
	 * @deprecated
	 */
	@Override
	@Deprecated
	public boolean isEqualWith(IloComparable other) {
		if (!(other instanceof IloNameSpaceViewWrapper)) {
			return false;
		}
		IloNameSpaceViewWrapper brother = (IloNameSpaceViewWrapper) other;
		// Only the wrapped views are compared. Two different wrapper subclasses over equal views
		// are equal.
		return _namespaceView.isEqualWith(brother._namespaceView);
	}
}
