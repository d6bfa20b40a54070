/*
 * Keeps one criterion filter and a panel of Swing controls in step in both directions. update
 * copies the filter's enabled flag, criterion, operator and first parameter into the check box,
 * the two combos and the parameter text. The listeners wired in makePanel() copy user edits back
 * into the filter and report them to the filter controller. The _inUpdate flag is shared by both
 * paths: while update runs, every listener returns at once, so rebuilding models and setting
 * selections never writes back into the filter. makePanel(IloFilterDescription, ...) must run
 * before setFilter, restoreFilter, setActive or update, because they all read _panel and
 * _filterModel.
 */
package ilog.odm.studio.filter;

import ilog.odm.filtering.IloFilterHelper;
import ilog.odm.filtering.IloFilterableModel;
import ilog.odm.filtering.model.IloCriterionFilter;
import ilog.odm.filtering.model.IloFilter;
import ilog.odm.filtering.model.IloFilterOperator;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.filter.IloFilterDescription;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.MutableComboBoxModel;

/**
 * A filter based upon a filterable criterion.
 */
public class IloCriterionFilterEditor implements IloFilterEditor {

    public static final String FILTER_SETTINGS_TYPE = "filter";

    /**
     * The criterion filter being edited; it is null after setFilter receives any other kind of
     * filter, and update then shows an unchecked box, an empty operator list and blank parameter
     * text.
     */
    private IloCriterionFilter _filter;
    private IloFilterDescription _filterDescription;
    private IloFilterableModel _filterModel;
    private IloFilterController _filterController;
    private IloResourceProvider _resourceProvider;
    private IloCriterionFilterEditorPanel _panel;
    private IloValueListAccessor _accessor;

    /**
     * Set for the length of update so that nested update calls and every panel listener ignore the
     * events fired by programmatic changes; volatile makes the flag's writes visible across
     * threads.
     */
    private volatile boolean _inUpdate = false; // Are we in an update method?

    // ----------------------------------------------------------------------
    //
    // Filter accessors
    //
    // ----------------------------------------------------------------------

    public IloFilter getFilter() {
        return _filter;
    }

    public void setFilter(IloFilter filter) {
        // A null or non-criterion filter clears the editor instead of failing, unlike
        // restoreFilter, which throws for the same input.
        _filter = filter instanceof IloCriterionFilter ? (IloCriterionFilter) filter : null;
        update(true);
    }

    public boolean isFilterEditable(IloFilter filter) {
        return filter instanceof IloCriterionFilter;
    }

    // ----------------------------------------------------------------------
    //
    // Activation
    //
    // ----------------------------------------------------------------------

    public boolean isActive() {
        return _filter != null && _filter.isEnabled();
    }

    public void setActive(boolean shouldBeActive) {
        _panel.getActiveCheckBox().setEnabled(shouldBeActive);
        _panel.getCriterionComboBox().setEnabled(shouldBeActive);
        _panel.getOperatorComboBox().setEnabled(shouldBeActive);
        // The parameter field needs all three conditions, so a filter that takes no parameter
        // keeps it disabled even while the other controls are enabled.
        _panel.getParameterPanelHandler().setEnabled(shouldBeActive && _filter != null && _filter.getParameterCount() > 0);
    }

    // ----------------------------------------------------------------------
    //
    // Implementation of IloFilterEditor, and delegated methods
    //
    // ----------------------------------------------------------------------

    /**
     * Updates the view from the current filter.
     */
    public void update(boolean isFilterOnly) {
        // Guards against re-entry, since setting models and selections below can fire events that
        // lead back here.
        if (_inUpdate) {
            return;
        }
        _inUpdate = true;
        boolean shouldNotifyController = false;

        // Active checkbox
        boolean shouldActivate = _filter == null ? false : _filter.isEnabled();
        _panel.getActiveCheckBox().setSelected(shouldActivate);

        // The criterion combo.
        String criterion = _filter == null ? null : _filter.getCriterion();
        JComboBox criterionJComboBox = _panel.getCriterionComboBox();

        // The criterion list is rebuilt from the filterable model on each call, and selecting a
        // null criterion leaves nothing selected.
        final DefaultComboBoxModel criterionModel = new DefaultComboBoxModel(_filterModel.getCriteria().toArray());
        criterionJComboBox.setModel(criterionModel);
        criterionModel.setSelectedItem(criterion);

        // The operator combo box.
        // ----
        IloFilterOperator operator = _filter == null ? null : _filter.getOperator();
        JComboBox operatorJComboBox = _panel.getOperatorComboBox();

        // A filter without an operator takes over the operator still selected in the old combo
        // model, but only if the filter accepts it. This must happen before the operator model is
        // replaced below, because that replacement loses the old selection.
        if (_filter != null && operator == null) {
            // Let's restore the operator.
            IloFilterOperator selectedOperator = (IloFilterOperator) operatorJComboBox.getSelectedItem();
            if (operator != selectedOperator && _filter.getOperators().contains(selectedOperator)) {
                _filter.setOperator(selectedOperator);
                operator = selectedOperator;
                shouldNotifyController = true;
            }
        }
        // Recreate the operator combo box content.
        MutableComboBoxModel operatorModel = _filter == null ? new DefaultComboBoxModel() : new DefaultComboBoxModel(_filter.getOperators().toArray());
        operatorJComboBox.setModel(operatorModel);
        operatorJComboBox.setSelectedItem(operator);

        // The parameters
        IloCriterionFilterEditorParameterPanelHandler parameterPanelHandler = _panel.getParameterPanelHandler();
        // The handler learns the criterion and operator only when a criterion is known; with a
        // null criterion it keeps what it had.
        if (criterion != null) {
            parameterPanelHandler.setCriterionOperator(criterion, operator);
        }
        // Only the first parameter is synchronised; a filter with more parameters shows only the
        // first one here.
        if (_filter != null && _filter.getParameterCount() > 0) {
            String parameter = _filter.getParameterAsString(0);
            // An empty parameter in the filter is refilled from the text already typed in the
            // panel. If the filter rejects that text, the exception is dropped and the value is
            // read back, so the field shows what the filter really holds.
            if (parameter == null || parameter.length() == 0) {
                // Let's restore the parameter from the panel.
                String panelParameter = parameterPanelHandler.getText();
                if (panelParameter != null && panelParameter.length() > 0) {
                    try {
                        _filter.setParameter(0, panelParameter);
                        shouldNotifyController = true;
                    } catch (Exception e) {
                    }
                    parameter = _filter.getParameterAsString(0);
                }
            }
            if (parameter == null) {
                parameter = "";
            }

            // The text is set only when it differs, so the field is not reset while it already
            // matches.
            if (!parameter.equals(parameterPanelHandler.getText())) {
                parameterPanelHandler.setText(parameter.toString());
            }
        } else {
            if (!"".equals(parameterPanelHandler.getText())) {
                parameterPanelHandler.setText("");
            }
        }
        // The controller is told at most once, and only when this update itself changed the filter
        // by restoring an operator or a parameter.
        if (shouldNotifyController) {
            _filterController.fireFilterChanged(_filter, false);
        }
        _inUpdate = false;
    }

    // ----------------------------------------------------------------------
    //
    // Other public methods
    //
    // ----------------------------------------------------------------------

    public IloValueListAccessor getValueListAccessor() {
        return _accessor;
    }

    public void setValueListAccessor(IloValueListAccessor accessor) {
        _accessor = accessor;
    }

    /**
     * Unlike setFilter, this refuses filters of any other type with UnsupportedOperationException
     * instead of clearing the editor.
     */
    public void restoreFilter(IloFilter filter) {
        if (filter instanceof IloCriterionFilter) {
            _filter = (IloCriterionFilter) filter;
            update(true);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Makes and returns the view.
     */
    public JComponent makePanel(IloFilterDescription filterDescription, IloFilterableModel fileterModel,
            IloFilterController filterController, final IloODMApplication application) {
        // The collaborators are stored before the panel is built because the panel constructor
        // reads _resourceProvider and _filterModel. The update that follows fills the new controls
        // from the current filter.
        _filterDescription = filterDescription;
        _filterModel = fileterModel;
        _filterController = filterController;
        _resourceProvider = application.getResourceProvider();
        _panel = makePanel();
        update(true);
        return _panel;
    }

    // ----------------------------------------------------------------------
    //
    // Swing components initialization
    //
    // ----------------------------------------------------------------------

    /*
     * Builds the panel and wires its components to the filter.
     */
    protected IloCriterionFilterEditorPanel makePanel() {
        IloCriterionFilterEditorPanel panel = new IloCriterionFilterEditorPanel(_resourceProvider, _filterModel);

        // Active checkbox
        // -------------------
        panel.getActiveCheckBox().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (_inUpdate) {
                    return;
                }
                // A user click copies the check box state into the filter and reports a change of
                // the same filter object, hence false.
                boolean shouldActivate = panel.getActiveCheckBox().isSelected();
                _filter.setEnabled(shouldActivate);
                _filterController.fireFilterChanged(_filter, false);
            }
        });

        // The criterion combo box.
        // ------------------------
        panel.getCriterionComboBox().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (_inUpdate) {
                    return;
                }
                String criterion = (String) panel.getCriterionComboBox().getModel().getSelectedItem();
                IloFilterOperator operator = (IloFilterOperator) panel.getOperatorComboBox().getModel().getSelectedItem();
                String parameter = panel.getParameterPanelHandler().getText();
                // Only a non-null criterion that differs from the current one replaces the filter
                // with a fresh one from the model. recycle gets the operator and text selected
                // before the switch, and true is passed only here, where the filter object itself
                // is replaced.
                if (criterion != null && (_filter == null || !criterion.equals(_filter.getCriterion()))) {
                    _filter = _filterModel.createCriterionFilter(criterion);
                    IloFilterHelper.recycle(_filter, operator, parameter);
                    _filterController.fireFilterChanged(_filter, true);
                }
            }
        });

        // The operator combo box.
        // -----------------------
        panel.getOperatorComboBox().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (_inUpdate) {
                    return;
                }
                IloFilterOperator operator = (IloFilterOperator) panel.getOperatorComboBox().getModel().getSelectedItem();
                // Selecting the operator the filter already has does nothing, so re-selecting the
                // current entry fires no event.
                if (operator != null && (_filter == null || !operator.equals(_filter.getOperator()))) {
                    _filter.setOperator(operator);
                    _filterController.fireFilterChanged(_filter, false);
                }
            }
        });

        // The parameters fields.
        // ----------------------
        panel.getParameterPanelHandler().addPropertyListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent event) {
                if (_inUpdate) {
                    return;
                }
                String parameter = panel.getParameterPanelHandler().getText();
                // A PARAMETER_VALIDATED event also switches a disabled filter on. For example,
                // with the filter disabled and unchanged text "5", a validation enables it and
                // notifies the controller even though the parameter stays the same.
                boolean shouldEnable = "PARAMETER_VALIDATED".equals(event.getPropertyName()) && !_filter.isEnabled();
                boolean shouldChangeParameter = !parameter.equals(_filter.getParameterAsString(0));
                if (shouldChangeParameter || shouldEnable) {
                    try {
                        if (shouldEnable) {
                            _filter.setEnabled(true);
                        }
                        if (shouldChangeParameter) {
                            _filter.setParameter(0, parameter);
                        }
                        _filterController.fireFilterChanged(_filter, false);
                    } catch (Exception e) {
                        if (shouldEnable) {
                            _filterController.fireFilterChanged(_filter, false);
                        }
                    }
                }
            }
        });
        return panel;
    }

}
