/*
 * Zooms a JList by giving it List.font scaled to newZoom, then scrolls the selected item back into
 * view and repaints.
 */
package ilog.odm.studio.swing.zoom;

import java.awt.Font;

import javax.swing.JList;
import javax.swing.UIManager;

/**
 * A zoomer capable of zooming a JList.
 */
public class IloJListZoomer implements IloZoomer<JList> {

    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";


    /**
     * {@inheritDoc}
     */
    @Override
    public void setZoom(JList list, float oldZoom, float newZoom) {
        if (oldZoom == newZoom) {
            return;
        }
        Font font = UIManager.getFont("List.font");

        font = IloZoomManager.deriveFont(font, newZoom);
        list.setFont(font);

        // A larger font moves items; -1 means nothing is selected, so only a real selection is
        // scrolled to.
        int index = list.getSelectedIndex();
        if (index > -1) {
            list.ensureIndexIsVisible(index);
        }

        list.repaint();
    }
}
