package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.util.undo.IlrAbstractUndoableEdit;
import ilog.odm.studio.rules.util.undo.IlrCannotRedoException;
import ilog.odm.studio.rules.util.undo.IlrCannotUndoException;
import ilog.odm.studio.rules.util.undo.IlrUndoSupportManager;

/**
 * This class manages the undo/redo supports for modifications of the syntax
 * tree of a grammar token model.
 */
public class IlrBRLDFUndoSupportManager
    extends IlrUndoSupportManager
{
    public static final String COPYRIGHT_NOTICE =
        "Copyright Sample Vendor 2005,2012";

    /**
     * Nested updates produce one edit. The tree is captured at the outermost beginUpdate, and the
     * edit is posted at the matching endUpdate.
     */
    public IlrBRLDFUndoSupportManager(IlrGrammarTokenModel tokenModel) {
        this.tokenModel = tokenModel;
    }

    public void reset() {
        super.reset();
        currentEdit = null;
        editChecked = false;
    }

    public boolean checkPostEdit() {
        // This only records that posting was requested. The edit is posted later, at the outermost
        // endUpdate.
        editChecked = true;
        return false;
    }

    public void beginUpdate() {
        super.beginUpdate();
        if (getUpdateLevel() == 1) {
            // outermost update: create a new edit from the current
            // syntax tree
            makeEdit();
        }
    }

    public void endUpdate() {
        super.endUpdate();
        // Updates during which checkPostEdit was never called leave no undo entry. Their edit is
        // dropped at the next outermost beginUpdate.
        if (getUpdateLevel() == 0 && currentEdit != null && editChecked) {
            IlrSyntaxTree ast = tokenModel.getSyntaxTree();
            currentEdit.setAstAfter(ast);
            postEdit(currentEdit);
            currentEdit = null;
            editChecked = false;
        }
    }

    private void makeEdit() {
        IlrSyntaxTree ast = tokenModel.getSyntaxTree();
        currentEdit = this.new SyntaxTreeEdit();
        currentEdit.setAstBefore(ast);
    }

    /**
     * This class represents an undoable modification of the syntax tree.
     */
    public class SyntaxTreeEdit
        extends IlrAbstractUndoableEdit
    {
        public void setAstBefore(IlrSyntaxTree astBefore) {
            this.astBefore = astBefore;
        }

        public void setAstAfter(IlrSyntaxTree astAfter) {
            this.astAfter = astAfter;
        }

        public void undo() throws IlrCannotUndoException {
            // Undo and redo rebuild the whole token model from the stored tree, not from a diff.
            tokenModel.buildTokenModel(astBefore);
        }

        public void redo() throws IlrCannotRedoException {
            tokenModel.buildTokenModel(astAfter);
        }

        public boolean canUndo() {
            return true;
        }

        public boolean canRedo() {
            return true;
        }

        /**
         * Gets the name of this edit that is appropriate for presentation (as
         * in a menu command) to the user.
         * 
         * @return the name of this command.
         */
        public String getPresentationName() {
            return "Syntax tree modification";
        }

        private IlrSyntaxTree astBefore;
        private IlrSyntaxTree astAfter;

    } // end of class IlrBRLDFUndoSupportManager.SyntaxTreeEdit

    /** The grammar token model we get the syntax tree from. */
    private IlrGrammarTokenModel tokenModel;

    /** The current edit we are currently editing. */
    private SyntaxTreeEdit currentEdit;

    /** If the current edit was checked for posting. */
    private boolean editChecked = false;

} // end of class IlrBRLDFUndoSupportManager
