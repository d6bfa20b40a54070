package ilog.odm.viewconfig.filter;

import ilog.odm.viewconfig.IloViewDescription;

/**
 * A filter description describes how to display the filter editor for a view and
 * how to filter data in that view.
 * Instances of this class are generally provided by the Admin view
 * configuration file.
 */
public abstract class IloFilterDescription implements Cloneable {
    /**
     * Every class in these files declares this same notice string.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Default constructor for use by subclass constructors.
     */
    public IloFilterDescription() {
        // Defaults are all rows visible, filter editor hidden, and real-time filtering on (set by
        // the field initializer).
        _displayAllRowsSelected = true;
        _displayAllRowsVisible = true;
    }

    /**
     * Indicates whether filtering occurs in real time.
     * 
     * @return If true, the filter value in a cell is immediately applied. If false, the
     *         value is applied only when a cell loses focus (when Enter or Tab is sent,
     *         for example).
     */
    public boolean isFilteringInRealtime() {
        return _filteringInRealtime;
    }

    /**
     * Sets whether filtering occurs in real time.
     * 
     * @param isRealTimeFiltering
     *            If true, the filter value in a cell is immediately applied. If false, the
     *            value is applied only when a cell loses focus (when Enter or Tab is sent,
     *            for example).
     */
    public void setFilteringInRealtime(boolean isRealTimeFiltering) {
        _filteringInRealtime = isRealTimeFiltering;
    }

    /**
     * Indicates whether the filter editor is visible when the view is displayed initially.
     * 
     * @return If true, the filter editor is displayed by default when the view is opened.
     */
    public boolean isDisplayFilterEditor() {
        return _displayFilterEditor;
    }

    /**
     * Sets whether the filter editor is visible when the view is displayed initially.
     * 
     * @param displayFilterEditor
     *            If true, the filter editor is displayed by default when the view is opened.
     */
    public void setDisplayFilterEditor(boolean displayFilterEditor) {
        _displayFilterEditor = displayFilterEditor;
    }

    /**
     * Indicates whether all rows or filtered rows are displayed by default.
     * 
     * @return If true, result tables display all available rows by default. If false,
     *         result tables display filtered rows by default.
     */
    public boolean isDisplayAllRowsVisible() {
        return _displayAllRowsVisible;
    }

    /**
     * Sets whether all rows or filtered rows are displayed by default.
     * 
     * @param displayAllRowsVisible
     *            If true, result tables display all available rows by default. If false,
     *            result tables display filtered rows by default.
     */
    public void setDisplayAllRowsVisible(boolean displayAllRowsVisible) {
        _displayAllRowsVisible = displayAllRowsVisible;
    }

    /**
     * Returns the name of the Java class that describes how to construct the
     * user interface for this filter.
     * 
     * @return The name of the Java class that describes how to construct the
     *         user interface for this filter.
     */
    public abstract String getStudioImplementationClass();

    /**
     * Returns the view description associated with this filter description.
     * 
     * @return The view description associated with this filter description.
     */
    public IloViewDescription getViewDescription() {
        return _viewDescription;
    }

    /**
     * Sets the view description associated with this filter description.
     * 
     * @param viewDescription The desired viewDescription to set.
     */
    public void setViewDescription(IloViewDescription viewDescription) {
        _viewDescription = viewDescription;
    }

    /**
     * Returns the required precision when performing floating point comparisons
     * (for example, in static filter definitions).
     * 
     * @return The required precision when performing floating point comparisons
     *         (for example, in static filter definitions).
     */
    public double getComparisonPrecision() {
        // This delegates to the view description, so it throws NullPointerException until
        // setViewDescription has been called. Copies made by clone() start without one.
        return _viewDescription.getComparisonPrecision();
    }

    /**
     * This is redeclared public and abstract, so callers need no cast and handle no
     * CloneNotSupportedException. Each subclass must copy its own state and the shared flags by
     * hand.
     */
    @Override
    public abstract IloFilterDescription clone();

    /**
     * Real-time filtering is on unless the configuration turns it off.
     */
    private boolean _filteringInRealtime = true;
    private boolean _displayFilterEditor;
    private final boolean _displayAllRowsSelected;
    private boolean _displayAllRowsVisible;
    private IloViewDescription _viewDescription;
}
