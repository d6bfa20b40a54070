package ilog.odm.studio.swing.zoom;

import ilog.ui.utils.IloSwingHelper;

import java.awt.Font;

import javax.swing.JComponent;

/**
 * A zoomer capable of zooming any {@link JComponent} by scaling the font of
 * the component and of its descendants.
 */
public class IloJComponentZoomer implements IloZoomer<JComponent> {

    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";


    /**
     * {@inheritDoc}
     */
    @Override
    public void setZoom(JComponent rootComponent, float oldZoom, float newZoom) {
        if (oldZoom == newZoom) {
            return;
        }
        IloSwingHelper.visit(rootComponent,
        new IloSwingHelper.ComponentVisitor<JComponent>() {
            @Override
            public boolean visit(JComponent component) {
                // Here the component's current font is scaled by the ratio, not rebuilt from a
                // base. For example, 12pt at old zoom 1.0 and new zoom 1.5 gives 18pt. This
                // requires current fonts to reflect oldZoom.
                Font font =
                    IloZoomManager.deriveFont(component.getFont(),
                                              newZoom / oldZoom);
                component.setFont(font);
                return true;
            }
        });
    }
}
