package ilog.odm.studio.settings.internal;

import ilog.views.appframe.settings.IlvSettings;
import ilog.views.appframe.settings.IlvSettingsElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

/**
 * An adapter for saving an EObject.
 * 
 * @param <T>
 *            the generic type
 */
public class IloEObjectSettingsElement<T extends EObject> extends IlvSettingsElement {

	private T _object;
	private String _type;

	/**
	 * Values are copied once, in the constructor, so later changes to the object are not seen.
	 */
	protected Map<String, Object> _attributes = new HashMap<>();

	/**
	 * Creates a new IloEObjectSettingsElement for the specified parent.
	 * 
	 * @param settings
	 *            the settings
	 * @param object
	 *            the object
	 * @param type
	 *            the type
	 */
	public IloEObjectSettingsElement(IlvSettings settings, T object, String type) {
		super(settings);
		_object = object;
		_type = type;
		// Runs from the constructor, so a subclass override runs before that subclass's own fields
		// are initialized.
		computeAttributes();
	}

	/**
	 * Compute attribute.
	 */
	protected void computeAttributes() {
		// getEAllAttributes includes inherited attributes.
		EList<EAttribute> attrs = _object.eClass().getEAllAttributes();

		for (EAttribute attribute : attrs) {
			String settingsAttrName = getAttributeSettingsName(attribute.getName());
			// A null settings name leaves the attribute out.
			if (settingsAttrName != null) {
				_attributes.put(settingsAttrName, _object.eGet(attribute));
			}
		}
	}

	/**
	 * Gets the attribute value.
	 * 
	 * @param attributeName
	 *            the attribute name
	 * @return the attribute value
	 */
	public Object getAttributeValue(String attributeName) {
		return _attributes.get(attributeName);
	}

	/**
	 * Gets the attribute settings name.
	 * 
	 * @param name
	 *            the name
	 * @return the attribute settings name
	 */
	protected String getAttributeSettingsName(String name) {
		// Identity mapping by default; subclasses may rename an attribute or return null to skip
		// it.
		return name;
	}

	/**
	 * Gets the object.
	 * 
	 * @return the object
	 */
	public T getObject() {
		return _object;
	}

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	@Override
	public String getType() {
		return _type;
	}

	/**
	 * Gets the children.
	 * 
	 * @return the children
	 */
	@Override
	public IlvSettingsElement[] getChildren() {
		// A null type applies no type filter.
		return getChildren((String) null);
	}

	/**
	 * Gets the children.
	 * 
	 * @param type
	 *            the type
	 * @return the children
	 */
	@Override
	public IlvSettingsElement[] getChildren(String type) {
		List<IlvSettingsElement> result = new ArrayList<>();
		for (EObject child : getChildEObjects()) {
			IloEObjectSettingsElement elt = createChildSettingElement(child);
			// Children the factory maps to null are dropped; with a type, only children whose
			// getType matches are kept.
			if (elt != null && (type == null || type.equals(elt.getType()))) {
				result.add(elt);
			}
		}

		return result.toArray(new IlvSettingsElement[result.size()]);
	}

	/**
	 * Gets the child e objects.
	 * 
	 * @return the child e objects
	 */
	protected EObject[] getChildEObjects() {
		// With this default and the null factory below, getChildren always returns an empty array.
		return new EObject[0];
	}

	/**
	 * Gets the attribute names.
	 * 
	 * @return the attributes names
	 */
	@Override
	public String[] getAttributeNames() {
		return _attributes.keySet().toArray(new String[_attributes.size()]);
	}

	/**
	 * Gets the string.
	 * 
	 * @param attributeName
	 *            the attribute name
	 * @return the string
	 */
	@Override
	public String getString(String attributeName) {
		return convertToString(attributeName, _attributes.get(attributeName));
	}

	/**
	 * Convert to string.
	 * 
	 * @param attributeName
	 *            the attribute name
	 * @param value
	 *            the value
	 * @return the string
	 */
	protected String convertToString(String attributeName, Object value) {
		// A null value stays null rather than becoming "null".
		return value == null ? null : value.toString();
	}

	/**
	 * Creates the child setting element.
	 * 
	 * @param child
	 *            the child
	 * @return the ilo e object setting element
	 */
	protected IloEObjectSettingsElement createChildSettingElement(EObject child) {
		return null;
	}

	/**
	 * Returns the string representation.
	 * 
	 * @return the string
	 */
	public String toString() {
		// Produces an XML-like line, for example <node a="1" b="x"/>; a null value prints as null.
		StringBuffer buffer = new StringBuffer("<" + getType()); //$NON-NLS-1$
		for (String attr : getAttributeNames()) {
			buffer.append(' ');
			buffer.append(attr);
			buffer.append('=');
			buffer.append('"');
			buffer.append(getString(attr));
			buffer.append('"');
		}
		buffer.append("/>"); //$NON-NLS-1$
		return buffer.toString();
	}
}
