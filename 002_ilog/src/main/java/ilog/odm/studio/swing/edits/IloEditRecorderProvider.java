package ilog.odm.studio.swing.edits;

import javax.swing.undo.CompoundEdit;

/**
 * A service that provides edit recorders to edit operations.
 */

public interface IloEditRecorderProvider {

    public static final String COPYRIGHT_NOTICE = "Copyright Acme Labs 2005,2012"; //$NON-NLS-1$

    /**
     * Supplies the CompoundEdit handed to edit operations as their recorder.
     */
    public CompoundEdit getEditRecorder();

}
