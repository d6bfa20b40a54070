/*
 * Applies a zoom level to a JViews legend by scaling the look-and-feel's Legend.font to newZoom
 * and repainting.
 */
package ilog.odm.studio.swing.zoom;

import ilog.views.chart.IlvLegend;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * A zoomer capable of zooming a legend from JViews Charts.
 */
public class IloIlvLegendZoomer implements IloZoomer<IlvLegend> {

    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";


    /**
     * {@inheritDoc}
     */
    @Override
    public void setZoom(IlvLegend legend, float oldZoom, float newZoom) {
        if (oldZoom == newZoom) {
            return;
        }
        // Starting from the UIManager default, not the legend's current font, keeps repeated zooms
        // from compounding.
        Font font = UIManager.getFont("Legend.font");

        font = IloZoomManager.deriveFont(font, newZoom);
        legend.setFont(font);
        legend.repaint();
    }
}
