/*
 * Holds one style's property values for a single style template and writes them into a style
 * context when an object is styled. setStyleTemplate sizes three parallel slot arrays to the
 * template's properties plus any custom property names. setStyleProperty stores a raw value, and
 * for text-expression properties its compiled form, which waits until setStyleModel supplies a
 * model. fillProperties and getStyleProperty both go through processProperty, which evaluates the
 * stored value, lets overridable hook methods replace it, and writes the result into the context
 * by index, or by id for custom properties. The base hooks clear a flag, so an override that skips
 * them is detected, and that outcome is cached per property; styleApplied and paintStylable are
 * cached the same way.
 */
package ilog.odm.studio.views.style;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.utils.filter.IloAbstractFilter;
import ilog.odm.utils.filter.IloFilter;
import ilog.odm.utils.filter.IloFilterSet;

public class IloSimpleStyle<T, M> extends IloAbstractStyle<T, M> {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	/**
	 * Raw value per slot, parallel to _styleProperties, and UNDEFINED while unset.
	 */
	private Object[] _propertyValues;
	/**
	 * Compiled expression per slot: UNDEFINED when there is none, NOT_INITIALIZED while parsing
	 * waits for a style model.
	 */
	private Object[] _compiledPropertyValues;
	/**
	 * Per-slot cache of whether the hooks override the property: NOT_INITIALIZED until first
	 * processed, then JAVA_CUSTOMIZED or UNDEFINED.
	 */
	private Object[] _javaCustomizedProperties;
	private String[] _customProperties;
	/**
	 * First custom slot in _styleProperties, or -1 when there are no custom properties.
	 */
	private int _customPropertiesIndex = -1;
	private IloStyleProperty[] _styleProperties;
	/**
	 * Set true before a hook call; every base hook resets it, so it stays true only when an
	 * override does not reach them.
	 */
	private boolean _javaCustomized;
	/**
	 * Becomes JAVA_CUSTOMIZED or UNDEFINED after the first callStyleApplied; _processDraw does the
	 * same through callDraw.
	 */
	private Object _postProcessing = NOT_INITIALIZED;
	private Object _processDraw = NOT_INITIALIZED;
	private IloFilter _selector = null;
	private IloStyleTemplate _styleTemplate;
	/**
	 * Both markers are private-class instances compared by identity, so no stored property value
	 * can equal them.
	 */
	protected static final Object NOT_INITIALIZED = new NotInitializedMarker();
	protected static final Object JAVA_CUSTOMIZED = new JavaCustomizedMarker();

	public IloSimpleStyle(IloStyleTemplate styleTemplate) {
		setStyleTemplate(styleTemplate);
	}
	
	/**
	 * Names are assigned before setStyleTemplate because that call appends them as extra slots.
	 */
	public IloSimpleStyle(IloStyleTemplate styleTemplate,
			String[] customPropertyNames) {
		_customProperties = customPropertyNames;
		setStyleTemplate(styleTemplate);
	}

	public IloStyleTemplate getStyleTemplate() {
		return _styleTemplate;
	}

	protected String getDefaultDisplayName() {
		String type = getStyleTemplate() == null ? null : getStyleTemplate()
				.getDisplayType();
		if (type != null)
			return IloOdmResourceProvider.getResourceProvider()
					.getFormattedString("StyleModel.formatting.format",
							new Object[] { type });
		else
			return null;
	}

	/**
	 * Yields the template only when it matches stylable at a level of 0 or more.
	 */
	protected IloStyleTemplate getStyleTemplate(Object stylable) {
		return _styleTemplate != null
				&& _styleTemplate.getMatchLevel(stylable) >= 0 ? _styleTemplate
				: null;
	}

	public IloFilter getSelector() {
		return _selector;
	}

	public void setSelector(IloFilter selector) {
		_selector = selector;
	}

	/**
	 * Parents' filters are added first through super; this style's selector follows only when the
	 * type matches and, if unaryPredicateOnly, the selector is a unary predicate.
	 */
	public void populateFilters(String type, boolean unaryPredicateOnly,
			IloFilterSet filterSet) {
		if (canStyle()) {
			if (type == null
					|| (getStyleTemplate() != null && type
							.equals(getStyleTemplate().getType()))) {
				super.populateFilters(type, unaryPredicateOnly, filterSet);
				if ((_selector != null) && isFilter()
						&& (!unaryPredicateOnly || IloAbstractFilter.isUnaryPredicate(_selector))) {
					filterSet.addFilter(_selector);
				}
			}
		}
	}

	protected IloStyleTemplate getStyleTemplateFromType(String type) {
		return (getStyleTemplate() != null && type.equals(getStyleTemplate()
				.getType())) ? getStyleTemplate() : null;
	}

	/**
	 * styleTemplate is dereferenced, so it must not be null. Every call rebuilds the slots and
	 * discards values set earlier. Example: 3 template properties and 2 custom names give 5 slots,
	 * with custom index 3.
	 */
	public void setStyleTemplate(IloStyleTemplate styleTemplate) {
		_styleTemplate = styleTemplate;
		IloStyleProperty[] styleProperties = styleTemplate
				.getStyleProperties();
		if (_customProperties == null || _customProperties.length == 0) {
			_styleProperties = styleProperties;
			_customProperties = null;
			_customPropertiesIndex = -1;
		} else {
			_styleProperties = new IloStyleProperty[styleProperties.length
					+ _customProperties.length];
			System.arraycopy(styleProperties, 0, _styleProperties, 0,
					styleProperties.length);
			int index = 0, destIndex = styleProperties.length;
			while (index < _customProperties.length) {
				// Custom properties are typed Object and are created here, so callers can reach
				// them only through _styleProperties.
				_styleProperties[destIndex++] = new IloStyleProperty(
						_customProperties[index++], Object.class);
			}
			_customPropertiesIndex = styleProperties.length;
		}
		_propertyValues = new Object[_styleProperties.length];
		_compiledPropertyValues = new Object[_styleProperties.length];
		_javaCustomizedProperties = new Object[_styleProperties.length];
		for (int iProp = 0; iProp < _propertyValues.length; iProp++) {
			_propertyValues[iProp] = UNDEFINED;
			_compiledPropertyValues[iProp] = UNDEFINED;
			_javaCustomizedProperties[iProp] = NOT_INITIALIZED;
		}
	}

	/**
	 * property must be one of this style's slot instances; otherwise the index is -1 and the array
	 * store throws. Text-expression values are cast to String.
	 */
	public void setStyleProperty(IloStyleProperty property, Object value) {
		int index = getPropertyIndex(property);
		_propertyValues[index] = value;
		Object compiledExp = UNDEFINED;
		if (property.isEvaluateTextExpression()) {
			if (getStyleModel() != null) {
				compiledExp = getStyleModel().parseExpression((String) value);
				if (compiledExp == null)
					compiledExp = UNDEFINED;
			} else
				compiledExp = NOT_INITIALIZED;
		}
		_compiledPropertyValues[index] = compiledExp;
	}

	/**
	 * Matches by identity, not equals, so an equal but separate property instance returns -1.
	 */
	private int getPropertyIndex(IloStyleProperty property) {
		for (int i = 0; i < _styleProperties.length; i++) {
			if (_styleProperties[i] == property)
				return i;
		}
		return -1;
	}
	
	public boolean isPropertyDefined(IloStyleProperty property) {
		int index = getPropertyIndex(property);
		return index >= 0 && _propertyValues[index] != UNDEFINED;
	}

	/**
	 * Climbs the parent chain while parents are IloSimpleStyle instances, and returns null past
	 * that.
	 */
	public Object getEditedPropertyValue(IloStyleProperty property) {
		int index = getPropertyIndex(property);
		if (index < 0)
			return null;
		if (_propertyValues[index] != UNDEFINED)
			return _propertyValues[index];
		else if (getParentStyle() instanceof IloSimpleStyle<?, ?>)
			return ((IloSimpleStyle<?, ?>) getParentStyle())
					.getEditedPropertyValue(property);
		return null;
	}

	/**
	 * Attaching a model parses every pending slot that holds a String; detaching marks all slots
	 * pending again.
	 */
	protected void setStyleModel(IloStyleModel styleModel) {
		super.setStyleModel(styleModel);
		if (styleModel != null) {
			for (int iProp = 0; iProp < _propertyValues.length; iProp++) {
				if (_compiledPropertyValues[iProp] == NOT_INITIALIZED) {
					Object compiledExp = UNDEFINED;
					Object value = _propertyValues[iProp];
					if (value instanceof String) {
						compiledExp = styleModel
								.parseExpression((String) value);
						if (compiledExp == null)
							compiledExp = UNDEFINED;
					}
					_compiledPropertyValues[iProp] = compiledExp;
				}
			}
		} else {
			for (int iProp = 0; iProp < _propertyValues.length; iProp++) {
				_compiledPropertyValues[iProp] = NOT_INITIALIZED;
			}
		}
	}

	/**
	 * The style applies when the context uses this template or the stylable matches it. The
	 * selector is consulted only when it is an IloAbstractFilter, with object passed as both
	 * arguments.
	 */
	@SuppressWarnings("unchecked")
	protected boolean canStyleObject(Object stylable, Object object,
			IloStyleContext styleContext) {
		if (canStyle()
				&& (_styleTemplate == styleContext.getStyleTemplate() || (stylable != null && _styleTemplate
						.getMatchLevel(stylable) >= 0))
				&& acceptModelObject(object)) {
			return (!(_selector instanceof IloAbstractFilter))
					|| ((IloAbstractFilter) _selector).accept(object, object);
		}
		return false;
	}

	protected boolean acceptModelObject(Object object) {
		return true;
	}

	/**
	 * Subclasses override this to compute a value; an override that returns without calling super
	 * leaves _javaCustomized true.
	 */
	protected Object getJavaCustomizedProperty(IloStyleProperty property,
			T stylable, M object, Object defaultValue) {
		_javaCustomized = false;
		return defaultValue;
	}

	protected Object getUserProperty(String propertyName, T stylable,
			M object, Object defaultValue) {
		_javaCustomized = false;
		return defaultValue;
	}

	/**
	 * An override can return through this to use the stored value and mark the call as not
	 * customized.
	 */
	public <V> V getDefaultValue(V defaultValue) {
		_javaCustomized = false;
		return defaultValue;
	}

	public void removeStylingProperty(IloStyleProperty proprety) {
		int index = getPropertyIndex(proprety);
		_propertyValues[index] = UNDEFINED;
		_compiledPropertyValues[index] = NOT_INITIALIZED;
	}

	/**
	 * The style registers itself with the context while its post-processing or draw hooks are
	 * overridden or not yet known. On-demand properties are skipped and fetched later through
	 * getStyleProperty.
	 */
	protected synchronized void fillProperties(T stylable, M object,
			IloStyleContext styleContext) {
		if (_postProcessing != UNDEFINED || _processDraw != UNDEFINED) {
			styleContext.addStyle(this);
		}
		// With a foreign template, each property is mapped to its own slot by identity and written
		// to its position in the context; unmatched properties get -1 and are skipped.
		IloStyleProperty[] styleProps = styleContext.getStyleTemplate() == getStyleTemplate() ? _styleProperties
				: styleContext.getStyleTemplate().getStyleProperties();
		for (int index = 0; index < styleProps.length; index++) {
			IloStyleProperty styleProp = styleProps[index];
			if (!styleProp.isOnDemand()) {
				processProperty(stylable, object,
						styleProps == _styleProperties ? index
								: getPropertyIndex(styleProp), index, styleProp,
						styleContext);
			}
		}
	}

	/**
	 * The parent writes into the context first, so this style overrides it. _javaCustomized is
	 * saved and restored because processProperty changes it, and marker values come back as null.
	 */
	public synchronized Object getStyleProperty(IloStyleProperty property, Object stylable,
			Object object, IloStyleContext styleContext) {
		if (canStyleObject(stylable, object, styleContext)) {
			if (getParentStyle() != null)
				getParentStyle().getStyleProperty(property, stylable, object,
						styleContext);
			boolean oldJavaCustomize = _javaCustomized;
			int propertyIndex = getPropertyIndex(property);
			processProperty((T) stylable, (M) object, propertyIndex, propertyIndex, property,
					styleContext);
			boolean customProperty = _customProperties != null
					&& propertyIndex >= _customPropertiesIndex;
			Object value = customProperty ? styleContext
					.getUserProperty(property.getId()) : styleContext
					.getPropertyValue(propertyIndex);
			if (value == UNDEFINED || value == NOT_INITIALIZED)
				value = null;
			_javaCustomized = oldJavaCustomize;
			return value;
		}
		return null;
	}

	/**
	 * NOT_INITIALIZED counts as defined, because the hooks have not yet been shown to be absent.
	 */
	boolean isPropertyDefined(IloStyleProperty property, Object stylable,
			IloStyleContext styleContext) {
		if (canStyle()
				&& (_styleTemplate == styleContext.getStyleTemplate() || (stylable != null && _styleTemplate
						.getMatchLevel(stylable) >= 0))) {
			int propertyIndex = getPropertyIndex(property);
			if (propertyIndex >= 0) {
				return _propertyValues[propertyIndex] != UNDEFINED
						|| _javaCustomizedProperties[propertyIndex] != UNDEFINED;
			}
		}
		return false;
	}

	protected void processProperty(T stylable, M object,
			IloStyleProperty property, IloStyleContext styleContext) {
		int propertyIndex = getPropertyIndex(property);
		processProperty(stylable, object, propertyIndex, propertyIndex, property,
				styleContext);
	}

	/**
	 * A negative index means the property belongs to no slot here, so the context is left as it
	 * is. contextIndex is the property's slot in the context's template.
	 */
	private void processProperty(T stylable, M object, int propertyIndex, int contextIndex,
			IloStyleProperty property, IloStyleContext styleContext) {
		if (propertyIndex < 0)
			return;
		Object javaCustomizeValue = _javaCustomizedProperties[propertyIndex];
		boolean mustJavaCustomize = javaCustomizeValue != UNDEFINED;
		Object value;
		boolean customProperty = _customProperties != null
				&& propertyIndex >= _customPropertiesIndex;
		Object defaultValue;
		// A stored value is evaluated against object when compiled; this needs a style model to be
		// set.
		if ((defaultValue = _propertyValues[propertyIndex]) != UNDEFINED) {
			if (_compiledPropertyValues[propertyIndex] != UNDEFINED) {
				defaultValue = property.isTextProperty() ? getStyleModel()
						.evaluateExpressionAsText(
								_compiledPropertyValues[propertyIndex], object)
						: getStyleModel().evaluateExpression(
								_compiledPropertyValues[propertyIndex], object);
			}
			if (defaultValue instanceof String && property.htmlOutput())
				defaultValue = asHTML((String) defaultValue);
			// When no hook override exists, the stored value goes straight into the context.
			if (!mustJavaCustomize) {
				if (customProperty)
					styleContext.setUserProperty(property.getId(), defaultValue);
				else
					styleContext.setPropertyValue(contextIndex, defaultValue);
				return;
			}
		} else if (!mustJavaCustomize)
			return;
		else
			// just need evaluating java code
			defaultValue = customProperty ? styleContext.getUserProperty(property
					.getId()) : styleContext.getPropertyValue(contextIndex);

		_javaCustomized = true;
		
		value = customProperty ? getUserProperty(property.getId(), stylable,
				object, defaultValue == UNDEFINED ? null : defaultValue) :
				getJavaCustomizedProperty(property, stylable, object,
					defaultValue == UNDEFINED ? null : defaultValue);
		
		// Only the first outcome is cached, so later calls skip hooks that were found not to be
		// overridden.
		if (javaCustomizeValue == NOT_INITIALIZED) {
			_javaCustomizedProperties[propertyIndex] = _javaCustomized ? JAVA_CUSTOMIZED
					: UNDEFINED;
		}		
		// A String returned by an override is parsed as an expression; if parsing fails, the
		// String itself is used.
		if (_javaCustomized && property.isEvaluateTextExpression() && value instanceof String) {
			Object compiledValue = getStyleModel().parseExpression((String) value);
			if (compiledValue != null) {
				value = property.isTextProperty() ? getStyleModel()
						.evaluateExpressionAsText(compiledValue, object)
						: getStyleModel().evaluateExpression(compiledValue,
								object);
			}
			if (value instanceof String && property.htmlOutput())
				value = asHTML((String) value);
		}
		// When the hook was not overridden, the stored or inherited value is written back
		// unchanged.
		if (customProperty)
			styleContext.setUserProperty(property.getId(), _javaCustomized ? value
				: defaultValue);
		else
			styleContext.setPropertyValue(contextIndex, _javaCustomized ? value
				: defaultValue);
	}

	/**
	 * The base implementation records that styleApplied is not overridden.
	 */
	protected void styleApplied(T stylable, M object,
			IloStyleContext styleContext) {
		_postProcessing = UNDEFINED;
	}

	protected void paintStylable(T stylable, M object,
			IloStyleContext styleContext) {
		_processDraw = UNDEFINED;
	}

	/**
	 * Calling this from a hook override makes processProperty keep the stored value.
	 */
	protected void emptyMethod() {
		_javaCustomized = false;
	}

	protected void paintEmptyMethod() {
		_processDraw = UNDEFINED;
	}

	protected void noStyleAppliedApplyJavaCustomized() {
		_postProcessing = UNDEFINED;
	}

	/**
	 * If styleApplied left the marker at NOT_INITIALIZED, the override skipped the base method, so
	 * it is recorded as customized.
	 */
	synchronized void callStyleApplied(T stylable, M object,
			IloStyleContext styleContext) {
		styleApplied(stylable, object, styleContext);
		if (_postProcessing == NOT_INITIALIZED) {
			_postProcessing = JAVA_CUSTOMIZED;
		}
	}

	/**
	 * Also true before the first callStyleApplied, while the outcome is unknown.
	 */
	boolean isStyleAppliedJavaCustomized() {
		return _postProcessing != UNDEFINED;
	}

	synchronized void callDraw(T stylable, M object,
			IloStyleContext styleContext) {
		paintStylable(stylable, object, styleContext);
		if (_processDraw == NOT_INITIALIZED) {
			_processDraw = JAVA_CUSTOMIZED;
		}
	}

	/**
	 * Also true before the first callDraw, while the outcome is unknown.
	 */
	boolean isDrawJavaCustomized() {
		return _processDraw != UNDEFINED;
	}

	static class NotInitializedMarker {
	}

	static class JavaCustomizedMarker {
	}
}
