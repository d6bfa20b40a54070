/*
 * Composite style that keeps an ordered list of child styles and forwards most style operations to
 * them. Template lookup, formatting checks and getStyleProperty consult only children whose
 * canStyle is true, while the style model, the application, filter setup and isPropertyDefined
 * reach every child. Order matters: getStyleProperty returns the value from the last child that
 * can style, and adding or inserting an existing child moves it instead of duplicating it.
 */
package ilog.odm.studio.views.style;

import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.utils.filter.IloFilterSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IloStyleGroup extends IloStyle<Object, Object>
{
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    private List<IloStyle> _styles = new ArrayList<IloStyle>();

    @SuppressWarnings("unchecked")
    protected IloStyleTemplate getStyleTemplate(Object object)
    {
        // Returns at once the first template whose match level for the object is 0; otherwise the
        // last non-null template found wins, not the lowest level, so children giving levels 1
        // then 3 return the level-3 template.
        IloStyleTemplate bestTemplate = null;

        for (IloStyle style : _styles)
            if (style.canStyle())
            {
                IloStyleTemplate tpl = style.getStyleTemplate(object);
                if (tpl != null)
                {
                    if (tpl.getMatchLevel(object) == 0)
                        return tpl;
                    else
                        bestTemplate = tpl;
                }
            }
        return bestTemplate;
    }

    @SuppressWarnings("unchecked")
    protected void setStyleModel(IloStyleModel styleModel)
    {
        // Passes the model down so every direct child, and through nested groups every descendant,
        // shares it.
        super.setStyleModel(styleModel);

        for (IloStyle style : _styles)
            style.setStyleModel(styleModel);
    }

    public void initialize(IloODMApplication application)
    {
        super.initialize(application);

        for (IloStyle style : _styles)
        {
            style.initialize(application);
        }
    }

    public boolean addStyle(IloStyle style)
    {
        // Adding a child already at the end returns false and changes nothing; a child held
        // elsewhere in the list is moved to the end. The child gets this group's style model only
        // if the group already has one.
        if (_styles.contains(style))
        {
            if (_styles.get(_styles.size() - 1) == style)
                return false;
            _styles.remove(style);
        }

        _styles.add(style);

        if (getStyleModel() != null)
            style.setStyleModel(getStyleModel());

        return true;
    }

    public boolean insertStyle(int index, IloStyle style)
    {
        // An index past the end is clamped to size, which means append.
        if (index > _styles.size())
            index = _styles.size();

        int checkIndex;
        int oldIndex = _styles.indexOf(style);

        if (oldIndex >= 0)
        {
            // checkIndex is where the style would end up: the given index, or the last slot when
            // index is negative or equals size; if the style already sits there, nothing changes.
            checkIndex = index >= 0 && index != _styles.size() ? index : _styles.size() - 1;
            if (checkIndex == oldIndex)
                return false;
            _styles.remove(oldIndex);
            // The index counts positions before the removal. With [A,B,C], inserting A at 2
            // removes A, lowers the index to 1 and gives [B,A,C], so A lands before the item that
            // was at index 2.
            if (index > 0 && oldIndex < index)
                index--;
        }
        if (index < 0)
            _styles.add(style);
        else
            _styles.add(index, style);

        if (getStyleModel() != null)
            style.setStyleModel(getStyleModel());

        return true;
    }

    public int indexOfStyle(IloStyle style)
    {
        return _styles.indexOf(style);
    }

    @SuppressWarnings("unchecked")
    public boolean removeStyle(IloStyle style)
    {
        // Removes only a direct child; nested groups are not searched.
        return _styles.remove(style);
    }

    public void clear()
    {
        _styles.clear();
    }

    public IloStyle[] getStyles()
    {
        return _styles.toArray(new IloStyle[_styles.size()]);
    }

    public void setStyles(IloStyle[] styles)
    {
        // Replaces the children with a new list of the array's contents and, unlike addStyle,
        // assigns them no style model; IloStyleModel.setStyles does that beforehand through
        // storeStyle.
        _styles = new ArrayList<IloStyle>(Arrays.asList(styles));
    }

    public boolean containsStyle(IloStyle style)
    {
        // Checks this style itself first, then each child's tree depth-first in list order.
        if (super.containsStyle(style))
            return true;

        for (IloStyle childStyle : _styles)
            if (childStyle.containsStyle(style))
                return true;
        return false;
    }

    public IloStyle getStyle(String name)
    {
        IloStyle style;
        // Looks up the name on this style first, then in each child's tree in list order; the
        // first match wins.
        if ( (style = super.getStyle(name)) != null)
            return style;

        for (IloStyle tmpStyle : _styles)
            if ( (style = tmpStyle.getStyle(name)) != null)
                return style;

        return null;
    }

    public void populateFilters(String type, boolean unaryPredicateOnly, IloFilterSet filterSet)
    {
        super.populateFilters(type, unaryPredicateOnly, filterSet);
        for (IloStyle style : _styles)
            style.populateFilters(type, unaryPredicateOnly, filterSet);
    }

    boolean isFormatting(String type)
    {
        for (IloStyle style : _styles)
        {
            if (style.canStyle() && style.isFormatting(type))
                return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    void getStyleProperties(Object stylable, Object object, IloStyleContext styleContext)
    {
        // Children are skipped entirely when the group itself cannot style; otherwise each child,
        // in list order, works on the same context.
        if (canStyle())
            for (IloStyle style : _styles)
                style.getStyleProperties(stylable, object, styleContext);
    }

    @SuppressWarnings("unchecked")
    public Object getStyleProperty(IloStyleProperty property, Object stylable,
            Object object, IloStyleContext styleContext)
    {
        Object lastValue = null;
        for (IloStyle style : _styles)
            if (style.canStyle())
                lastValue = style.getStyleProperty(property, stylable, object, styleContext);
        return lastValue;
    }

    @SuppressWarnings("unchecked")
    public boolean isPropertyDefined(IloStyleProperty property,
            Object stylable, IloStyleContext styleContext)
    {
        // Unlike the other queries, this asks every child without checking canStyle.
        for (IloStyle style : _styles)
        {
            if (style.isPropertyDefined(property, stylable, styleContext))
                return true;
        }
        return false;
    }
}
