package ilog.odm.studio.swing.edits;

/**
 * API used to determine the style of an edit and whether the edit is to be
 * displayed.
 */
public interface IloScenarioItemEdit {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Labs 2005,2012"; //$NON-NLS-1$

	/**
	 * Returns a style object.
	 * 
	 * @return Object
	 * 
	 */
	public Object getStyle();

	/**
	 * Returns true if this edit is to be displayed.
	 * 
	 * @return boolean
	 * 
	 */
	public boolean shouldShowEdit();

}
