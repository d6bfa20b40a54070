package ilog.odm.studio.swing.edits;

/**
 * API to be called by an edit notifying its progress.
 * 
 * When performed, an edit calls preEdit before doing its work and, unless it
 * is recording, updateEdit once the work is done.
 */
public interface IloEditObserver {
    public static final String COPYRIGHT_NOTICE = "Copyright Acme Labs 2005,2012"; //$NON-NLS-1$

    public void preEdit(IloReversibleEdit edit);

    /**
     * Called only when the edit is not recording; preEdit is called in both cases.
     */
    public void updateEdit(IloReversibleEdit edit);

}
