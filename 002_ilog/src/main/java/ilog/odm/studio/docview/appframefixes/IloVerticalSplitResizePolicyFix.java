/*
 * Listens for hierarchy changes and, on each one, finds the nearest enclosing vertical JSplitPane
 * and sets its resize weight to 1, so extra height goes to the top component.
 */
package ilog.odm.studio.docview.appframefixes;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class IloVerticalSplitResizePolicyFix implements HierarchyListener {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /* (non-Javadoc)
     * @see java.awt.event.HierarchyListener#hierarchyChanged(java.awt.event.HierarchyEvent)
     */
    @Override
    public void hierarchyChanged (HierarchyEvent e) {
        JSplitPane pane;
        Component c = e.getComponent();
        // Horizontal panes are skipped by searching on from the pane itself; the loop stops at the
        // first vertical pane or when no ancestor remains.
        while((pane = (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, c)) != null) {
            if (pane.getOrientation() != JSplitPane.VERTICAL_SPLIT) {
                c = pane ;
                continue ;
            }
            if(pane.getResizeWeight() != 1) {
                pane.setResizeWeight(1);
            }
            break ;
        }
    }

}
