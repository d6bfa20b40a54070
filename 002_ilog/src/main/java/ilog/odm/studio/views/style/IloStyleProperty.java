package ilog.odm.studio.views.style;

import ilog.odm.resource.IloOdmResourceProvider;

/**
 * A style property for {@link IloStyleTemplate}.
 * <p>
 * A style property may be edited in an inspector.
 * 
 */
public class IloStyleProperty {
	// Copyright notice.
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Enum describing the style property output kind.
	 */
	private static enum Output {
		VALUE, TEXT, TEXT_EXPRESSION, HTML
	}

	// Property id.
	private final String _id;

	// Class of the property, for example Boolean.class.
	private final Class _propertyClass;

	/**
	 * Neither constructor sets this, so it stays false until setOnDemand is called.
	 */
	private boolean onDemand = false;
	
	private final Output _propertyOutput;

	/**
	 * Creates a property with the given id and class.
	 * <p>
	 * If the class is {@link String}, then the property is a text property.
	 * Otherwise, the property outputs a value of its class.
	 * 
	 * @param id
	 *            The id of the property.
	 * @param propertyClass
	 *            The class of the property.
	 */
	public IloStyleProperty(String id, Class propertyClass) {
		_id = id;
		_propertyClass = propertyClass;

		// String properties output text, and any other class outputs a value of that class.
		// isTextProperty depends on this choice.
		_propertyOutput = propertyClass.equals(String.class) ? Output.TEXT
				: Output.VALUE;
	}

	/**
	 * Creates a property with the given id and class whose output is HTML
	 * text; such a property is evaluated as a text expression.
	 * 
	 * @param id
	 *            The id of the property.
	 * @param propertyClass
	 *            The class of the property.
	 * @param evaluateTextExpression
	 *            Not used; the output is always HTML.
	 */
	public IloStyleProperty(String id, Class propertyClass,
			boolean evaluateTextExpression) {
		_id = id;
		_propertyClass = propertyClass;

		// HTML output makes both isTextProperty and isEvaluateTextExpression return true.
		_propertyOutput = Output.HTML;
	}

	/**
	 * Returns the id of the property.
	 * 
	 * @return The id.
	 */
	public String getId() {
		return _id;
	}

	/**
	 * Returns the class of the property.
	 * 
	 * @return The class of the property.
	 */
	public Class getPropertyClass() {
		return _propertyClass;
	}

	@Override
	public String toString() {
		return _id;
	}

	/**
	 * Returns the displayed name of the property, which can be used in UI to
	 * display this property. It may be translated.
	 * 
	 * @return The displayed name of the property.
	 */
	public String getDisplayedName() {
		// The resource key is built from the id. For example, id "color" reads
		// "StyleModel.style.color.text".
		return IloOdmResourceProvider.getResourceProvider().getString(
				"StyleModel.style." + getId() + ".text"); //$NON-NLS-1$//$NON-NLS-2$
	}

	boolean isTextProperty() {
		// TEXT, TEXT_EXPRESSION and HTML all count as text. Only VALUE does not.
		return _propertyOutput != Output.VALUE;
	}

	/**
	 * Indicates whether the property should be evaluated as a text expression.
	 * 
	 * @return <code>true</code> if the text expressions returned by this
	 *         property should be evaluated; <code>false</code> otherwise.
	 */
	protected boolean isEvaluateTextExpression() {
		return _propertyOutput == Output.TEXT_EXPRESSION
				|| _propertyOutput == Output.HTML;
	}

	/**
	 * Indicates whether the property output should be a HTML text, if any.
	 * 
	 * @return <code>true</code> if the text returned by this property is HTML
	 *         if text; <code>false</code> otherwise.
	 */
	public boolean htmlOutput() {
		return _propertyOutput == Output.HTML;
	}

	boolean isOnDemand() {
		return onDemand;
	}
	
	public void setOnDemand(boolean value) {
		onDemand = value;
	}
}
