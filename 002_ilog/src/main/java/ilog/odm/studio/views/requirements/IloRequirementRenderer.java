/*
 * Draws requirement tree cells by delegating to a base tree renderer, then restyles rows that a
 * data-link provider reports as linked, but only while the legend manager is showing relaxation. A
 * linked row gets the legend's relaxation foreground and, as the base renderer's non-selection
 * colour, the legend's relaxation background. Its label text is also reformatted through a
 * resource string. Because that background is stored on the shared base renderer, each call first
 * restores the colour captured at construction.
 */
package ilog.odm.studio.views.requirements;


import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.studio.views.IloDataLinkProvider;
import ilog.odm.studio.views.impl.IloLegendManagerImpl;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renderer for the requirements tree. This renderer is responsible for
 * displaying relaxed requirements with the relaxation legend colors.
 */
public class IloRequirementRenderer
        implements TreeCellRenderer
{
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    private IloDataLinkProvider _connector;
    private final TreeCellRenderer _base;
    /**
     * Captured only when the base is a DefaultTreeCellRenderer; otherwise it stays null.
     */
    private Color _defaultNonSelectionBackground;

    /** constructor.
     */
    public IloRequirementRenderer(
            TreeCellRenderer base)
    {
        _base = base;
        if (base instanceof DefaultTreeCellRenderer) {
            _defaultNonSelectionBackground =
              ((DefaultTreeCellRenderer) base).getBackgroundNonSelectionColor();
        }
    }

    public void setRequirementConnector(
            IloDataLinkProvider connector)
    {
        _connector = connector;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree,
                             Object value,
                             boolean sel,
                             boolean expanded,
                             boolean leaf,
                             int row,
                             boolean hasFocus)
    {
        // Get the base renderer
        Component result = _base.getTreeCellRendererComponent(
                       tree,  value,  false /* to sel not selected */,  expanded,  leaf,  row,
                                           hasFocus);

        // Now override the style
        IloLegendManagerImpl legendManager = IloLegendManagerImpl
        .LegendManager();

        // Colours are cleared because the base may return the same component for every row, and a
        // relaxed row's foreground would otherwise carry over.
        result.setForeground(null);
        result.setBackground(null);
        // The non-selection background is restored on each call because highlightRelaxation may
        // have replaced it while drawing an earlier row.
        if (_base instanceof DefaultTreeCellRenderer) {
            ((DefaultTreeCellRenderer) _base)
              .setBackgroundNonSelectionColor(_defaultNonSelectionBackground);
        }

        if (legendManager.isShowingRelaxation()) {
            highlightRelaxation( value,  result,  legendManager);
        }
        return result;
    }


    private void highlightRelaxation(
                                     Object value,
                                     Component result,
                                     IloLegendManagerImpl legendManager) {
        // Without a connector nothing is highlighted.
        if (_connector != null) {
            // Tree values must be IloRequirementNode instances.
            IloRequirementNode node = (IloRequirementNode) value;

            if (node.getValues() == null) {
                // not yet filled.
                return;
            }
          
            // The id derived from the row's first value is the connector's lookup key.
            IloCompositeId name = node.getRequirementId();

            if (_connector.isRequirementLinked(name)) {
                // the requirement is relaxed
                // The background is set through the base renderer's
                // non-selection color rather than on the component itself.
                result.setForeground(legendManager.getRelaxForeground());
                // The base renderer must be a DefaultTreeCellRenderer, or this cast throws
                // ClassCastException.
                DefaultTreeCellRenderer renderer =
                  (DefaultTreeCellRenderer) _base;
                // Set on the renderer, not the component, because the base renderer reads this
                // colour when it paints a non-selected cell.
                renderer.setBackgroundNonSelectionColor(legendManager.getRelaxBackground());

                if (result instanceof JLabel) {
                  JLabel label = (JLabel) result;
                  // The current label text is the single argument to the resource string, which
                  // forms the relaxed-name text.
                  label.setText(IloOdmResourceProvider.getResourceProvider()
                    .getFormattedString(
                     "IloScenarioExplorerView.relaxed.tree.name",
                     new Object[] {label.getText()}));
                }
            }
        }
    }
}
