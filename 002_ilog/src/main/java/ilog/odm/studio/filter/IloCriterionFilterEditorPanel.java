/*
 * Lays out the filter editor's controls: the active check box on the leading edge, then the
 * criterion combo, the operator combo and the parameter panel nested in BorderLayouts with 4-pixel
 * gaps. Each control is exposed through a getter that creates it on first call. The constructor
 * calls every getter, so all four fields are filled once it returns, and the editor reaches these
 * same instances through the getters to attach its listeners. The operator combo shows each
 * operator through a string looked up by its key in the resource provider.
 */
package ilog.odm.studio.filter;

import ilog.odm.filtering.IloFilterableModel;
import ilog.odm.filtering.model.IloFilterOperator;
import ilog.odm.studio.swing.util.border.IloDashedBorder;
import ilog.odm.utils.IloResourceProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Panel with views for a filter based upon a filterable criterion.
 */
public class IloCriterionFilterEditorPanel extends JPanel {
    public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

    /**
     * These stay null only until their getter first runs; the getters, not the fields, must be
     * used to reach the controls.
     */
    private JCheckBox _activeCheckBox = null;
    private JComboBox _criterionComboBox = null;
    private JComboBox _operatorComboBox = null;
    private IloCriterionFilterEditorParameterPanelHandler _parameterPanelHandler = null;
    private final IloResourceProvider _resourceProvider;
    private final IloFilterableModel _filterableModel;

    /**
     * This method initializes activeCheckBox
     * 
     * @return javax.swing.JCheckBox
     */
    public JCheckBox getActiveCheckBox() {
        if (_activeCheckBox == null) {
            // Any label set on the check box is also used as its tooltip.
            _activeCheckBox = new JCheckBox() {
                public void setText(String text) {
                    super.setText(text);
                    this.setToolTipText(text);
                }
            };
            // It starts selected; the editor's update overwrites this with the filter's enabled
            // flag.
            _activeCheckBox.setSelected(true);
            _activeCheckBox.setOpaque(false);
            // A dashed border with 1-pixel vertical and 2-pixel horizontal padding;
            // setBorderPainted(true) is needed because a JCheckBox does not paint its border by
            // default.
            _activeCheckBox.setBorder(BorderFactory.createCompoundBorder(new IloDashedBorder(_activeCheckBox),
                    BorderFactory.createEmptyBorder(1, 2, 1, 2)));
            _activeCheckBox.setBorderPainted(true);
        }
        return _activeCheckBox;
    }

    /**
     * This method initializes criterionComboBox
     * 
     * @return javax.swing.JComboBox
     */
    public JComboBox getCriterionComboBox() {
        if (_criterionComboBox == null) {
            _criterionComboBox = new ComboBoxFix("criterionComboBox");
            _criterionComboBox.setFocusable(true);

        }
        return _criterionComboBox;
    }

    /**
     * This method initializes operatorComboBox
     * 
     * @return javax.swing.JComboBox
     */
    public JComboBox getOperatorComboBox() {
        if (_operatorComboBox == null) {
            _operatorComboBox = new ComboBoxFix("operatorComboBox");
            _operatorComboBox.setFocusable(true);
            _operatorComboBox.setRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    JLabel listCellRendererComponent = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    if (value instanceof IloFilterOperator) {
                        IloFilterOperator operator = (IloFilterOperator) value;
                        // Operators are shown as the resource string for their key, formatted with
                        // no arguments; any other value keeps the default rendering.
                        listCellRendererComponent.setText(_resourceProvider.getFormattedString(operator.getKey(), null));
                    }
                    return listCellRendererComponent;
                }
            });
        }
        return _operatorComboBox;
    }

    /**
     * This method initializes parameterPanelHandler
     * 
     * @return ilog.odm.studio.filter.IloCriterionFilterEditorParameterPanelHandler
     */
    public IloCriterionFilterEditorParameterPanelHandler getParameterPanelHandler() {
        if (_parameterPanelHandler == null) {
            _parameterPanelHandler = new IloCriterionFilterEditorParameterPanelHandler(_filterableModel);
            _parameterPanelHandler.getParameterPanel().setFocusable(true);
        }
        return _parameterPanelHandler;
    }

    /**
     * Creates the panel.
     */
    public IloCriterionFilterEditorPanel(IloResourceProvider resourceProvider, IloFilterableModel filterableModel) {
        super();
        // Both final fields are assigned before the getters run below, because
        // getParameterPanelHandler passes _filterableModel to the handler it creates.
        _resourceProvider = resourceProvider;

        _filterableModel = filterableModel;
        this.setLayout(new BorderLayout());
        this.setOpaque(false);

        // BEFORE_LINE_BEGINS puts the check box at the left in a left-to-right layout and at the
        // right in a right-to-left one.
        this.add(getActiveCheckBox(), BorderLayout.BEFORE_LINE_BEGINS);

        JPanel compPanel = new JPanel(new BorderLayout(4, 4));

        compPanel.add(getCriterionComboBox(), BorderLayout.BEFORE_LINE_BEGINS);
        compPanel.setOpaque(false);

        JPanel criterionPanel = new JPanel(new BorderLayout(4, 4));
        criterionPanel.setOpaque(false);
        criterionPanel.add(getOperatorComboBox(), BorderLayout.BEFORE_LINE_BEGINS);
        criterionPanel.add(getParameterPanelHandler().getParameterPanel(), BorderLayout.CENTER);

        compPanel.add(criterionPanel, BorderLayout.CENTER);
        this.add(compPanel, BorderLayout.CENTER);
    }

    /**
     * A JComboBox whose preferred size computation is guarded against
     * reentrance: nested calls return a fixed size.
     */
    static class ComboBoxFix extends JComboBox {
        /**
         * Counts the getPreferredSize calls currently in progress on this combo.
         */
        private final AtomicInteger _reentranceCount = new AtomicInteger(0);

        ComboBoxFix(String name) {
            super();
            this.setName(name);

        }

        public Dimension getPreferredSize() {
            // The outermost call raises the count to 1 and computes the real size. If that
            // computation calls back into this method, the count reaches 2, so the nested call
            // returns 80 by 23 at once and drops the count to 1; the outer call then drops it back
            // to 0.
            if (_reentranceCount.incrementAndGet() > 1) {
                _reentranceCount.decrementAndGet();
                return new Dimension(80, 23);
            } else {
                final Dimension dim = super.getPreferredSize();
                _reentranceCount.decrementAndGet();
                return dim;
            }
        }

    }
}
