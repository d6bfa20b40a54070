package ilog.odm.newDecision.impl;

/**
 * Interface for a model to signal that something changed.
 */
public interface IloChangeListener {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	/**
	 * Callback to be signaled when a relevant change happened in the model.
	 * @param source The source of the change (often the 'this' of the model object on which this method is called)
	 */
	void notifyChanged(Object source);
}
