package ilog.odm.studio.swing.edits;

/**
 * A service to control the edit operations of the GUI.
 */
public interface IloGuiEditManager {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Labs 2005,2012"; //$NON-NLS-1$

	public void stopEdits();

	public void cancelEdits();

}
