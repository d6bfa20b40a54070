package ilog.odm.config.views;

public interface IloSimpleStyle extends IloStyle {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * @return the style selector for this style.
	 */
	IloStyleSelector getStyleSelector();

	/**
	 * Sets the style selector for this style. The style selector <em>must</em> be a sub-class of the exact type expected by the style.
	 */
	void setStyleSelector(IloStyleSelector styleSelector);

	/**
	 * Unsettable flag: isSetUseSelectorAsFilter reports whether a value, even false, was stored
	 * explicitly.
	 */
	boolean isUseSelectorAsFilter();

	void setUseSelectorAsFilter(boolean useSelectorAsFilter);

	void unsetUseSelectorAsFilter();

	boolean isSetUseSelectorAsFilter();

}
