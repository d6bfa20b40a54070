/*
 * Tree cell editor whose editing row uses the same font as the rendered row and an icon chosen by
 * the icon provider, selects all of the text when editing starts and commits the edit when the
 * editing field loses focus. Editing starts only from a left double-click in the row's hit region.
 * The private DefaultTreeCellRenderer handed to the superclass is reconfigured on each edit before
 * the superclass builds the editor component.
 */
package ilog.odm.studio.swing.util;

import ilog.odm.studio.swing.util.icons.IloIconProvider;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * An enhanced tree cell editor that uses icon provider based on node.
 * 
 */
public class IloEnhancedTreeCellEditor extends DefaultTreeCellEditor {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloIconProvider _iconProvider;

    public IloEnhancedTreeCellEditor(JTree tree, IloIconProvider iconProvider) {
        super(tree, new DefaultTreeCellRenderer());
        _iconProvider = iconProvider;
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value,
                                                boolean isSelected,
                                                boolean expanded, boolean leaf,
                                                int row) {
        // The tree's own renderer is run only to copy its font, so the edited text matches the
        // displayed text.
        Component rendered = tree.getCellRenderer().getTreeCellRendererComponent(tree,
                                                                                 value,
                                                                                 isSelected,
                                                                                 expanded,
                                                                                 leaf,
                                                                                 row,
                                                                                 false);
        renderer.setFont(rendered.getFont());
        Icon iconToRender = _iconProvider.getTreeIcon(tree, value, isSelected,
                                                      expanded, leaf, row, false);
        // All three icon slots get the same icon, so the editor shows it whether the node is open,
        // closed or a leaf.
        renderer.setClosedIcon(iconToRender);
        renderer.setOpenIcon(iconToRender);
        renderer.setLeafIcon(iconToRender);
        Component result = super.getTreeCellEditorComponent(tree, value,
                                                            isSelected,
                                                            expanded, leaf, row);
        // editingComponent is reused across edits, so earlier ValidateOnFocusLost listeners are
        // removed first; otherwise each edit would add another one and stopCellEditing would run
        // several times per focus loss.
        FocusListener[] l = editingComponent.getFocusListeners();
        for (int i = 0; i < l.length; i++) {
            if (l[i] instanceof ValidateOnFocusLost) {
                editingComponent.removeFocusListener(l[i]);
            }
        }
        editingComponent.addFocusListener(new ValidateOnFocusLost());
        if (editingComponent instanceof JTextField) {
            ((JTextField) editingComponent).selectAll();
        }
        return result;
    }

    protected boolean shouldStartEditingTimer(EventObject event) {
        if (event instanceof MouseEvent && SwingUtilities.isLeftMouseButton((MouseEvent) event)) {
            MouseEvent me = (MouseEvent) event;
            // In the superclass a true result starts the editing timer; single clicks, other
            // buttons and non-mouse events return false here.
            return me.getClickCount() == 2 && inHitRegion(me.getX(), me.getY());
        }
        return false;
    }

    public class ValidateOnFocusLost extends FocusAdapter {
        public void focusLost(FocusEvent e) {
            // Leaving the field commits the edit instead of cancelling it.
            stopCellEditing();
        }
    }
}
