/*
 * Central registry of styles for the style views. A root group holds the top-level styles in
 * order, a flat list records every stored style with its parents, and change listeners are told of
 * edits. Applying a style takes three calls: startApplyStyle picks a template and creates a
 * context, applyStyle lets the root group fill that context and the template apply it, and
 * endApplyStyle closes it through the context's template. startChanges and stopChanges nest and
 * merge the change events fired between them into at most one. An expression evaluator set and one
 * shared value formatter serve expression parsing and formatting.
 */
package ilog.odm.studio.views.style;

import ilog.odm.studio.util.eval.IloExpressionEvaluator;
import ilog.odm.studio.util.eval.IloExpressionEvaluatorSet;
import ilog.odm.studio.util.eval.IloValueFormatter;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.utils.filter.IloFilter;
import ilog.odm.utils.filter.IloFilterSet;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The model holding a list of styles.
 * 
 */
public class IloStyleModel
{
    public static final String COPYRIGHT_NOTICE    = "Copyright Sample Vendor 2005,2012";

    private final IloStyleTemplate[] _styleTemplates;
    // This is a flat list of all styles, parent styles included
    private final List<IloStyle>    _allStyles    = new ArrayList<IloStyle>();
    private final IloStyleGroup     _styles       = new IloStyleGroup();
    private final List<ChangeListener> _changeListeners = new ArrayList<ChangeListener>();

    /**
     * Nesting depth of startChanges; while it is above zero, fireChangeEvent only records in
     * _changed that an event is owed.
     */
    private AtomicInteger           _lockCount    = new AtomicInteger(0);
    private boolean                 _changed      = false;

    private final IloExpressionEvaluatorSet _evaluatorSet = new IloExpressionEvaluatorSet();
    private final IloValueFormatter         _valueFormatter     = new IloValueFormatter();
	private IloODMApplication _application;

	public static final String STYLE_MANAGER_VIEW_PROPERTY = "StyleManager.ViewProperty";	

    public IloStyleModel(IloStyleTemplate[] styleTemplate)
    {
        this._styleTemplates = styleTemplate;
    }

    protected IloStyleTemplate getStyleTemplate(Object object)
    {
        // Search into the root styles for matching template
        return _styles.getStyleTemplate(object);
    }

    public IloStyleTemplate[] getStyleTemplates()
    {
        return _styleTemplates;
    }

    /**
     * Distinct template types in first-seen order: templates typed a, b, a give [a, b].
     */
    public String[] getViewTypes()
    {
        String type;
        List<String> types = new ArrayList<String>();

        for (IloStyleTemplate tpl : _styleTemplates)
            if (!types.contains(type = tpl.getType()))
                types.add(type);
        return types.toArray(new String[types.size()]);
    }

    public void initialize(IloODMApplication application)
    {
    	// Set before initializing the root group, so styles stored later through storeStyle are
    	// initialized with this application too.
    	_application = application;
    	_styles.initialize(application);
    }

    public IloODMApplication getODMApplication()
    {
        return _application;
    }
    
    public IloStyleContext startApplyStyle(Object stylable, Object object)
    {
        IloStyleTemplate tpl = getStyleTemplate(stylable);
        // The template is chosen from the stylable; the result is null when no child style offers
        // one.
        return tpl == null ? null : tpl.startApplyStyle(stylable);
    }

    public void applyStyle(Object stylable, Object object, IloStyleContext context)
    {
        IloStyleTemplate tpl = getStyleTemplate(stylable);
        // Nothing happens when no template matches or the data object is null. The root group
        // first gathers values into the context, then the template applies them, and only then do
        // Java-customized simple styles get their callback.
        if (tpl != null && object != null)
        {
            _styles.getStyleProperties(stylable, object, context);
            tpl.applyStyle(stylable, context);

            // call style applied for styles using Java
            for (IloSimpleStyle style : context.getStyles())
            {
                if (style.isStyleAppliedJavaCustomized())
                    style.callStyleApplied(stylable, object, context);
            }
        }
    }

    public void endApplyStyle(Object stylable, Object object,
            IloStyleContext context)
    {
        // Uses the template stored in the context instead of a fresh lookup, matching the one
        // chosen at start; a null context throws NullPointerException.
        context.getStyleTemplate().endApplyStyle(stylable, context);
    }

    public IloStyle[] getStyles()
    {
        return _styles.getStyles();
    }

    public void setStyles(IloStyle[] styles)
    {
        // Each style, with its parent chain, is recorded and given this model before the root
        // group takes them, and one change event covers the whole batch.
        for (IloStyle style : styles)
            storeStyle(style);

        _styles.setStyles(styles);
        fireChangeEvent();
    }

    public void addStyle(IloStyle style)
    {
        // The root group returns false only when the style is already last. A style moved from
        // elsewhere is not stored twice because storeStyle skips known styles.
        if (_styles.addStyle(style))
        {
            storeStyle(style);
            fireChangeEvent();
        }
    }

    public void insertStyle(int index, IloStyle style)
    {
        if (_styles.insertStyle(index, style))
        {
            storeStyle(style);
            fireChangeEvent();
        }
    }

    public int indexOfStyle(IloStyle style)
    {
        return _styles.indexOfStyle(style);
    }

    /**
     * Children join the new group before it joins the model, so the group's addStyle gives them no
     * model. storeStyle on the group then sets it, and the group's setStyleModel passes it on to
     * them.
     */
    public IloStyleGroup addStyles(String displayName, IloStyle... styles)
    {
        IloStyleGroup group = new IloStyleGroup();

        group.setDisplayName(displayName);
        for (IloStyle style : styles)
            group.addStyle(style);
        addStyle(group);
        return group;
    }

    private void storeStyle(IloStyle style)
    {
        // Walks up the parent chain first so parents are recorded before the child. A style
        // already in the flat list is neither re-assigned nor re-initialized, and it is
        // initialized only once an application has been supplied.
        if (style.getParentStyle() != null)
            storeStyle(style.getParentStyle());

        if (!_allStyles.contains(style))
        {
            _allStyles.add(style);
            style.setStyleModel(this);
            
            if (getODMApplication() != null)
            	style.initialize(getODMApplication());
        }
    }
    
    public boolean removeStyle(IloStyle style)
    {
        // Only styles in the flat list are removed. Removal from the root group touches direct
        // children only, and the style's model is reset to null.
        if (_allStyles.remove(style))
        {
            _styles.removeStyle(style);
            style.setStyleModel(null);
            fireChangeEvent();
            return true;
        }
        return false;
    }

    public void clear()
    {
        // Unlinks every stored style from its parent and empties both lists without firing a
        // change event.
        for (IloStyle style : _allStyles)
            style.setParentStyle(null);
        _allStyles.clear();
        _styles.clear();
    }

    @SuppressWarnings("unchecked")
    public <S extends IloStyle> S getStyle(Class<S> clazz)
    {
        // Returns the first match in storage order, where a parent comes before the child that
        // brought it in.
        for (IloStyle tmpStyle : _allStyles)
            if (clazz.isInstance(tmpStyle))
                return (S)tmpStyle;
        return null;
    }

    public IloStyle getStyle(String id)
    {
        IloStyle style;

        // Searches the root group's tree rather than the flat list.
        if ( (style = _styles.getStyle(id)) != null)
            return style;
        return null;
    }

    public boolean isFormatting(String type)
    {
        return _styles.isFormatting(type);
    }

    public void addChangeListener(ChangeListener listener)
    {
        synchronized (_changeListeners)
        {
            this._changeListeners.add(listener);
        }
    }

    /**
     * Lets a listener be placed at a chosen position, such as first, so it is notified before the
     * others.
     */
    void addChangeListener(int index, ChangeListener listener)
    {
        synchronized (_changeListeners)
        {
            this._changeListeners.add(index, listener);
        }
    }

    public void removeChangeListener(ChangeListener listener)
    {
        synchronized (_changeListeners)
        {
            this._changeListeners.remove(listener);
        }
    }

    protected void fireChangeEvent()
    {
        if (_lockCount.get() == 0)
        {
            ChangeEvent event = null;
            ChangeListener[] listeners;

            synchronized (_changeListeners)
            {
                // Listeners are copied under the lock and called outside it, so a listener may add
                // or remove listeners while being notified; the event object is built only if
                // there is at least one listener.
                listeners = _changeListeners.toArray(new ChangeListener[_changeListeners.size()]);
            }
            for (ChangeListener lst : listeners)
            {
                if (event == null)
                    event = new ChangeEvent(this);
                lst.stateChanged(event);
            }
        }
        else
            _changed = true;
    }

    public void startChanges()
    {
        _lockCount.incrementAndGet();
    }

    public void stopChanges()
    {
        // Only the outermost stopChanges fires, and only when an event was deferred: start, start,
        // fire, stop leaves the count at 1 and fires nothing, and the final stop brings it to 0
        // and fires once.
        if (_lockCount.decrementAndGet() == 0 && _changed)
        {
            fireChangeEvent();
            _changed = false;
        }
    }

    public Object getStyleProperty(IloStyleProperty property, Object stylable,
            Object object, IloStyleContext styleContext)
    {
        // Delegates to the root group, where the last child able to style supplies the value.
        return _styles.getStyleProperty(property, stylable, object,styleContext);
    }

    public boolean isPropertyDefined(IloStyleProperty property, Object stylable, IloStyleContext styleContext)
    {
        return _styles.isPropertyDefined(property, stylable, styleContext);
    }

    public IloFilter getFilter(String type, boolean unaryPredicateOnly)
    {
        IloFilterSet filterSet = new IloFilterSet();

        _styles.populateFilters(type, unaryPredicateOnly, filterSet);
        return convertToFilter(filterSet);
    }

    private IloFilter convertToFilter(IloFilterSet filterSet)
    {
        // No filters gives null, one gives that filter itself, and more give the whole set.
        switch(filterSet.getFilterCount())
        {
        case 0:
            return null;
        case 1:
            return filterSet.getFilter(0);
        default:
            return filterSet;
        }
    }
    
    public void addExpressionEvaluator(IloExpressionEvaluator evaluator)
    {
        _evaluatorSet.addExpressionEvaluator(evaluator);
    }
    
    public void removeExpressionEvaluator(IloExpressionEvaluator evaluator)
    {
        _evaluatorSet.removeExressionEvaluator(evaluator);
    }

    public Object parseExpression(String expression)
    {
        return _evaluatorSet.parseExpression(expression, this._valueFormatter);
    }

    public Object evaluateExpression(Object compiledExp, Object context)
    {
        // Text formatting is switched on before each evaluation and stays on in the shared
        // formatter afterwards.
        this._valueFormatter.setTextFormatting(true);
        return _evaluatorSet.evaluateExpression(compiledExp, context, this._valueFormatter);
    }
    
    public String evaluateExpressionAsText(Object compiledExp, Object context)
    {
        // Text formatting is switched on only for string expressions; otherwise the formatter
        // keeps its last setting, and the result is cast to String.
        if (compiledExp instanceof String)
            this._valueFormatter.setTextFormatting(true);
        return (String) _evaluatorSet.evaluateExpression(compiledExp, context, this._valueFormatter);
    }
    
    public DateFormat getDateFormat()
    {
        return this._valueFormatter.getDateFormat();
    }
    
    public void setDateFormat(DateFormat dateFormat)
    {
        this._valueFormatter.setDateFormat(dateFormat);
    }
}
