/*
 * Holds the state used while one stylable object is being styled: one value slot per property of
 * the current template, the simple styles that contributed, free-form user properties and a data
 * model reference. Slots start at IloSimpleStyle.UNDEFINED, and package code reads and writes them
 * by template property index. IloStyleModel.applyStyle later walks the contributing styles for
 * their callbacks.
 */
package ilog.odm.studio.views.style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IloStyleContext
{
    private Object                _dataModel;
    private Object[]              _propertyValues;    // containing the values
                                                        // of the style
                                                        // properties
    private List<IloSimpleStyle>  _styles         = new ArrayList<IloSimpleStyle>();
    private Map<String, Object>   _userProperties = new HashMap<String, Object>();

    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
    private IloStyleTemplate _styleTemplate;

    protected IloStyleContext(IloStyleTemplate styleTemplate)
    {
        setStyleTemplate(styleTemplate);
    }

    public IloStyleTemplate getStyleTemplate()
    {
        return _styleTemplate;
    }

    public void setStyleTemplate(IloStyleTemplate styleTemplate)
    {
        this._styleTemplate = styleTemplate;
        // Changing the template discards every earlier value and resizes the slots to the new
        // template's property count; a null template throws NullPointerException here.
        this._propertyValues = new Object[_styleTemplate.getStyleProperties().length];
        for (int i=0;i<this._propertyValues.length;i++)
            _propertyValues[i] = IloSimpleStyle.UNDEFINED;
    }

    public boolean isEmpty()
    {
        // Compares by identity with the UNDEFINED marker, so a slot holding null counts as set.
        for (Object _propertyValue : _propertyValues)
        {
            if (_propertyValue != IloSimpleStyle.UNDEFINED)
                return false;
        }
        return true;
    }
    
    Object getPropertyValue(int index)
    {
        // The index is a template property index; one out of range throws
        // ArrayIndexOutOfBoundsException.
        return _propertyValues[index];
    }

    void setPropertyValue(int propertyIndex, Object defaultValue)
    {
        this._propertyValues[propertyIndex] = defaultValue;
    }

    public void setDefaultValue(IloStyleProperty property, Object defaultValue)
    {
        int index;
        // Properties the template does not know, with an index below zero, are ignored without
        // error, as is any call while no template is set.
        if (this._styleTemplate != null && (index = this._styleTemplate.getPropertyIndex(property)) >= 0)
            _propertyValues[index] = defaultValue;
    }

    void addStyle(IloSimpleStyle style)
    {
        _styles.add(style);
    }

    List<IloSimpleStyle> getStyles()
    {
        // Returns the list itself rather than a copy, so callers see later additions and can
        // change it.
        return _styles;
    }

    public void setUserProperty(String propertyName, Object value)
    {
        _userProperties.put(propertyName, value);
    }

    public Object getUserProperty(String propertyName)
    {
        return _userProperties.get(propertyName);
    }

    public Object getDataModel()
    {
        return _dataModel;
    }

    public void setDataModel(Object dataModel)
    {
        this._dataModel = dataModel;
    }
}
